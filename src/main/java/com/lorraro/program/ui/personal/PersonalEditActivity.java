/*
 * Shows the stored user's profile and lets the user change the avatar, nickname, gender, birthday,
 * place and summary. Every change goes into a cloned UserInfo held in mSubmitInfo, while the
 * UserInfo from DataManager is only read. Changes arrive by several routes: dialogs set fields
 * directly, the nickname and intro editors reply through onActivityResult, the birthday arrives as
 * a DateEvent on the EventBus, and camera or gallery results come through PhotoSelectHelper. On
 * submit, a local avatar file is first uploaded by UploadImageTask, and the returned address is
 * written into mSubmitInfo before PersonalPresenter submits it. A successful submit posts
 * UserInfoUpdateEvent and closes the screen.
 */
package com.lorraro.program.ui.personal;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hjy.http.upload.FileUploadManager;
import com.lorraro.program.R;
import com.lorraro.program.api.ApiConstants;
import com.lorraro.program.data.db.AreaInfo;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.common.UploadImageResponse;
import com.lorraro.program.data.event.DateEvent;
import com.lorraro.program.data.event.UserInfoUpdateEvent;
import com.lorraro.program.global.AppConfig;
import com.lorraro.program.global.AsyncTask;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.DatePickerFragment;
import com.lorraro.program.ui.personal.presenter.PersonalPresenter;
import com.lorraro.program.ui.personal.view.PersonalView;
import com.lorraro.program.utils.DateUtil;
import com.lorraro.program.utils.DialogUtil;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.StorageUtils;
import com.lorraro.program.utils.ToastUtil;
import com.alrilio.imagelib.PhotoSelectHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：编辑个人信息
 */
@ContentView(R.layout.activity_personal_edit)
public class PersonalEditActivity extends BaseActivity
        implements PersonalView, PhotoSelectHelper.OnPhotoSelectListener {
    private static final String TAG = "PersonalEditActivity";

    /**
     * Request codes for the common edit screen. onActivityResult uses them to decide which field
     * the returned "content" extra fills, and it hands any other code to the photo helper.
     */
    public static final int REQ_CODE_NICKNAME = 1;
    public static final int REQ_CODE_INTRO = 2;
    private static final int REQ_CODE_CAMERA = 100;

    @ViewInject(R.id.SimpleDraweeView_Avatar)
    private SimpleDraweeView mImgAvatar;

    @ViewInject(R.id.TextView_Nickname)
    private TextView mTvNickname;

    @ViewInject(R.id.TextView_Gender)
    private TextView mTvGender;

    @ViewInject(R.id.TextView_Birthday)
    private TextView mTvBirthday;

    @ViewInject(R.id.TextView_City)
    private TextView mTvCity;

    @ViewInject(R.id.TextView_Mobile)
    private TextView mTvMobile;

    @ViewInject(R.id.LinearLayout_Mobile)
    private LinearLayout mLlMobile;

    @ViewInject(R.id.TextView_Email)
    private TextView mTvEmail;

    @ViewInject(R.id.LinearLayout_Email)
    private LinearLayout mLlEmail;

    @ViewInject(R.id.TextView_Intro)
    private TextView mTvIntro;

    private PersonalPresenter mPresenter;
    private PhotoSelectHelper mPhotoHandler;

    /**
     * 头像图片的本地路径或网络地址
     */
    private String mCoverUrl;

    /**
     * Working copy that collects every edit and is the object submitted. Setters here touch only
     * this copy, never the DataManager instance.
     */
    private UserInfo mSubmitInfo;

    /**
     * Province name and id chosen in the first area dialog. modifyCity queries by the id and joins
     * the name with the city name to build the place string.
     */
    private String mStrProvinceName;
    private String mStrProvinceId;
    private String mStrCityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering before any date picker can post means the DateEvent from DatePickerFragment
        // reaches onEventDateSelect. It only arrives while registered.
        EventBus.getDefault().register(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here stops the bus from delivering events to, and holding, a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it updates a view. It writes the picked date to both the
     * label and mSubmitInfo, so the next submit includes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDateSelect(DateEvent ev) {
        mTvBirthday.setText(ev.getDate());

        mSubmitInfo.setBirthday(ev.getDate());
    }

    @SuppressWarnings("ConstantConditions")
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The helper saves camera or gallery output under the app's image cache directory. It
        // reports back through onPhotoSelectSucc or onPhotoSelectFail, but only after
        // onActivityResult forwards results to it.
        mPhotoHandler = new PhotoSelectHelper(this,
                StorageUtils.getOwnCacheDirectory(this, AppConfig.IMAGE_CACHE_PATH));
        mPhotoHandler.setOnPhotoSelectListener(this);

        mPresenter = new PersonalPresenter(this);

        // This call creates mSubmitInfo, which the date event, dialogs and submit all write to or
        // read.
        displayUserInfo();
    }

    /**
     * Copies the stored user into mSubmitInfo and fills every label from the stored values.
     * mCoverUrl starts as the stored avatar address, and that value later decides whether submit
     * must upload first.
     */
    private void displayUserInfo() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();

        mSubmitInfo = userInfo.clone();
        Logger.d(TAG, mSubmitInfo.toString());

        mCoverUrl = userInfo.getAvatar();

        Uri uri = Uri.parse(userInfo.getAvatar());
        mImgAvatar.setImageURI(uri);

        mTvNickname.setText(userInfo.getNickname());
        mTvGender.setText(userInfo.getGender());
        mTvBirthday.setText(userInfo.getBirthday());
        mTvCity.setText(userInfo.getPlace());

        // Rows for mobile and email are hidden when the value is null or empty. The click switch
        // has no case for them, so they are shown but not edited here.
        if (TextUtils.isEmpty(userInfo.getMobile())) {
            mLlMobile.setVisibility(View.GONE);

        } else {
            mLlMobile.setVisibility(View.VISIBLE);
            mTvMobile.setText(userInfo.getMobile());
        }

        if (TextUtils.isEmpty(userInfo.getEmail())) {
            mLlEmail.setVisibility(View.GONE);

        } else {
            mLlEmail.setVisibility(View.VISIBLE);
            mTvEmail.setText(userInfo.getEmail());
        }

        mTvIntro.setText(userInfo.getSummary());
    }

    /**
     * 统一处理页面点击事件
     */
    @Event({2131689824, 2131689826, 2131689827, 2131689829, 2131689831, 2131689833, 2131689835, 2131689837,
            2131689825})
    private void click(View v) {
        // Read from DataManager on each click, so the nickname and intro editors are seeded with
        // the stored values rather than with edits already made on this screen.
        UserInfo userInfo = DataManager.getInstance().getUserInfo();

        switch (v.getId()) {
            case R.id.SimpleDraweeView_Avatar:
                showAddImgDialog();
                break;

            case R.id.LinearLayout_Nickname:
                UiHelper.toCommEditActivity(this, REQ_CODE_NICKNAME, "修改昵称", "填写昵称...",
                        userInfo.getNickname());
                break;

            case R.id.LinearLayout_Gender:
                showGenderDialog();
                break;

            case R.id.LinearLayout_Birthday:
                showDatePickerDialog();
                break;

            case R.id.LinearLayout_City:
                modifyProvince();
                break;

            case R.id.LinearLayout_Intro:
                UiHelper.toCommEditActivity(this, REQ_CODE_INTRO, "个人介绍", "填写个人介绍...",
                        userInfo.getSummary());
                break;

            case R.id.TextView_Submit:
                if (mCoverUrl.startsWith("http")) {
                    doSubmit();

                } else {
                    doUpload();
                }
                break;
        }
    }

    private void doSubmit() {
        mPresenter.submitUserInfo(mSubmitInfo);
    }

    private void doUpload() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        // The user's token is the only task argument, and doInBackground reads it as values[0].
        new UploadImageTask().execute(userInfo.getToken());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped for every request code, so the photo helper only
        // ever receives RESULT_OK results.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQ_CODE_NICKNAME) {
            String content = data.getStringExtra("content");
            mTvNickname.setText(content);

            mSubmitInfo.setNickname(content);

        } else if (requestCode == REQ_CODE_INTRO) {
            String content = data.getStringExtra("content");
            mTvIntro.setText(content);

            mSubmitInfo.setSummary(content);

        } else {
            // Camera and gallery request codes land here. The helper then calls onPhotoSelectSucc
            // or onPhotoSelectFail.
            mPhotoHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showGenderDialog() {
        // The first option maps to label 男 with gender code 1, and the second to 女 with code 2.
        // The third callback does nothing.
        SomeOptionDialog dialog = new SomeOptionDialog(this, 2);
        dialog.setOp2Labels("男", "女");
        dialog.setOnOpListener(new SomeOptionDialog.OnOpListener() {
            @Override
            public void op1Click() {
                mTvGender.setText("男");
                mSubmitInfo.setGender(1);
            }

            @Override
            public void op2Click() {
                mTvGender.setText("女");
                mSubmitInfo.setGender(2);
            }

            @Override
            public void op3Click() {
            }
        });
        dialog.show();
    }

    public void showDatePickerDialog() {
        // The picker opens on today's date in yyyy-MM-dd form, not on the stored birthday. The
        // chosen date comes back as a DateEvent, not as a return value.
        DialogFragment fragment = DatePickerFragment.newInstance(
                DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"));
        fragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * 修改省
     */
    private void modifyProvince() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Provinces are AreaInfo rows whose type is "2". The list and the name array share
        // indexes, so the clicked index picks both the name and the area id.
        final List<AreaInfo> list = AreaInfo.find(AreaInfo.class, "type = ?", "2");

        final String[] arr = new String[list.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = list.get(i).getName();
        }

        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only the province is remembered here. The label and mSubmitInfo change after a
                // city is picked, so dismissing the city dialog keeps the previous place.
                mStrProvinceName = arr[i];
                mStrProvinceId = list.get(i).getArea_id();

                modifyCity();
            }
        });
        builder.create().show();
    }

    /**
     * 修改市
     */
    private void modifyCity() {
        if (TextUtils.isEmpty(mStrProvinceId)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Cities are rows of type "3" whose parentid equals the chosen province id.
        final List<AreaInfo> list = AreaInfo.find(AreaInfo.class,
                "type = ? and parentid = ?", "3", mStrProvinceId);

        final String[] arr = new String[list.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = list.get(i).getName();
        }

        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mStrCityName = arr[i];

                // The place is the province and city joined by one space; for example, province
                // "A" and city "B" give "A B".
                mTvCity.setText(mStrProvinceName + " " + mStrCityName);

                mSubmitInfo.setPlace(mStrProvinceName + " " + mStrCityName);
            }
        });
        builder.create().show();
    }

    private void showAddImgDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 asks for camera permission before taking a photo, and item 1 opens the
                // gallery directly. Other indexes do nothing.
                if (which == 0) {
                    checkCamera();
                } else if (which == 1) {
                    mPhotoHandler.selectPhotoFromGallery();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    private void checkCamera() {
        // Camera and both storage permissions are requested together under REQ_CODE_CAMERA. The
        // outcome returns through onRequestPermissionsResult.
        PermissionGen.with(this)
                .addRequestCode(REQ_CODE_CAMERA)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding to PermissionGen is what invokes onCameraPermissionGranted or onCameraPermissionDenied for
        // REQ_CODE_CAMERA.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = REQ_CODE_CAMERA)
    public void onCameraPermissionGranted() {
        mPhotoHandler.takePhoto();
    }

    @PermissionFail(requestCode = REQ_CODE_CAMERA)
    public void onCameraPermissionDenied() {
        ToastUtil.showToast(this, R.string.need_grant_camera_permission);
    }

    /**
     * Called when selected a photo
     */
    @Override
    public void onPhotoSelectSucc(Intent data, File savedFile) {
        // A null file leaves the previous avatar and mCoverUrl unchanged.
        if (savedFile != null) {
            mCoverUrl = savedFile.getAbsolutePath();
            Logger.d(TAG, "coverUrl = " + mCoverUrl);

            Uri coverUri = Uri.parse("file://" + mCoverUrl);
            mImgAvatar.setImageURI(coverUri);
        }
    }

    @Override
    public void onPhotoSelectFail(int code, String message) {
    }

    /**
     * Shows a progress dialog, uploads mCoverUrl synchronously off the main thread, then on
     * success stores the returned address and calls doSubmit.
     */
    private class UploadImageTask extends AsyncTask<String, Void, UploadImageResponse> {

        private Dialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mDialog = DialogUtil.showProgressDialog(PersonalEditActivity.this,
                    0, R.string.submiting_image);
        }

        @Override
        protected UploadImageResponse doInBackground(String... values) {
            String token = values[0];

            // 准备参数
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("token", token);

            // 文件名称
            String fileName = "" + mCoverUrl.hashCode();
            // 上传图片
            Object result = FileUploadManager.getInstance().uploadFileSync(paramsMap,
                    fileName, mCoverUrl, "image/*",
                    ApiConstants.URL_UPLOAD_AVATAR);

            UploadImageResponse ret = null;
            // Any result that is not an UploadImageResponse, null included, becomes null.
            // onPostExecute reports that as a failed upload.
            if (result != null && (result instanceof UploadImageResponse)) {
                ret = (UploadImageResponse) result;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(UploadImageResponse response) {
            super.onPostExecute(response);

            // The dialog is dismissed before any outcome is handled, so it closes on failure as
            // well as success.
            if (mDialog != null) {
                mDialog.dismiss();
            }

            if (response == null) {
                ToastUtil.showToast(PersonalEditActivity.this, R.string.image_submit_fail);

            } else if (response.isSuccessfull()) {
                Logger.d(TAG, "data = " + response.getData());
                // Once the remote address is stored, a later submit, for example after a failed
                // profile submit, sees "http" and skips a second upload.
                mCoverUrl = response.getData();

                mSubmitInfo.setAvatar(response.getData());

                doSubmit();

            } else {
                ToastUtil.showToast(PersonalEditActivity.this, response.getMessage());
            }
        }
    }

    @Override
    public void onResponse() {
        // Other screens learn about the change through this event before this screen closes.
        EventBus.getDefault().post(new UserInfoUpdateEvent());

        finish();
    }

    @Override
    public void showPop(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showPop(int resId) {
        ToastUtil.showToast(this, resId);
    }
}
