/*
 * Lets the user give a travel note a cover image, name, member count and per-person cost, then
 * publish it. The note's data arrives as a parcelable extra or is restored from saved state, and
 * initViews copies it into the form. On publish, a local cover is first uploaded on a background
 * task, which replaces mCoverUrl with the returned remote address and then calls doSubmit. A cover
 * that already starts with http goes straight to doSubmit. The presenter reports success through
 * onResponse(), which posts an update event and closes the screen, or reports errors through
 * showPop.
 */
package com.lorraro.program.ui.line;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hjy.http.upload.FileUploadManager;
import com.lorraro.program.R;
import com.lorraro.program.api.ApiConstants;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.common.UploadImageResponse;
import com.lorraro.program.data.entity.line.TravelsInfo;
import com.lorraro.program.data.entity.line.TravelsPublishTrasInfo;
import com.lorraro.program.data.event.LineTravelsUpdateEvent;
import com.lorraro.program.global.AppConfig;
import com.lorraro.program.global.AsyncTask;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.presenter.TravelsPresenter;
import com.lorraro.program.ui.line.view.TravelsView;
import com.lorraro.program.utils.DialogUtil;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.StorageUtils;
import com.lorraro.program.utils.ToastUtil;
import com.alrilio.imagelib.PhotoSelectHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_line_travels_publish)
public class LineTravelsPublishActivity extends BaseActivity implements TravelsView, PhotoSelectHelper.OnPhotoSelectListener {
    private static final int REQ_CODE_CAMERA = 100;
    private static final String TAG = "LineTravelsPublishActivity";

    /**
     * Key for both the intent extra and the saved-state entry. A caller must supply this extra
     * because initViews dereferences mPublishTrasInfo without a null check.
     */
    public static final String EXTRA_KEY_PUBLISH_TRAVELS = "publish_travels";
    @ViewInject(R.id.SimpleDraweeView_Cover)
    private SimpleDraweeView mSimpleDraweeViewCover;
    @ViewInject(R.id.EditText_Count)
    private EditText mEtCount;
    @ViewInject(R.id.EditText_Cost)
    private EditText mEtCost;

    private TravelsPublishTrasInfo mPublishTrasInfo;

    private PhotoSelectHelper mPhotoHandler;

    /**
     * Holds either a local absolute file path or a remote address beginning with http. The publish
     * click uses that prefix to decide whether an upload is still needed.
     */
    private String mCoverUrl;

    private TravelsPresenter mPresenter;

    @ViewInject(R.id.EditText_Travels_Name)
    private EditText mEtTravelsName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPublishTrasInfo = getIntent().getParcelableExtra(EXTRA_KEY_PUBLISH_TRAVELS);
        // Saved state overrides the intent extra, so after recreation the object stored in
        // onSaveInstanceState is used, including any cover address set on it by an earlier upload.
        if (savedInstanceState != null) {
            mPublishTrasInfo = savedInstanceState.getParcelable(EXTRA_KEY_PUBLISH_TRAVELS);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_PUBLISH_TRAVELS, mPublishTrasInfo);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        Logger.d(TAG, "PublishTrasInfo = " + mPublishTrasInfo.toString());
        // Photos taken or picked are handled by the helper using the app's own image cache
        // directory, and results come back through onPhotoSelectSucc or onPhotoSelectFail.
        mPhotoHandler = new PhotoSelectHelper(this, StorageUtils.getOwnCacheDirectory(this, AppConfig.IMAGE_CACHE_PATH));
        mPhotoHandler.setOnPhotoSelectListener(this);
        mPresenter = new TravelsPresenter(this);

        // The title is only filled when present; setSelection puts the cursor at the end of the
        // prefilled text.
        if (!TextUtils.isEmpty(mPublishTrasInfo.getTitle())) {
            mEtTravelsName.setText(mPublishTrasInfo.getTitle());
            mEtTravelsName.setSelection(mPublishTrasInfo.getTitle().length());
        }

        // Member count and cost are read as strings here and must be non-null, since length() is
        // called on them.
        mEtCount.setText(mPublishTrasInfo.getMemberCount());
        mEtCount.setSelection(mPublishTrasInfo.getMemberCount().length());

        mEtCost.setText(mPublishTrasInfo.getPerCost());
        mEtCost.setSelection(mPublishTrasInfo.getPerCost().length());

        mCoverUrl = mPublishTrasInfo.getCoverImage();

        // A null or empty stored cover is normalised to "", so the startsWith check in click never
        // receives null.
        if (!TextUtils.isEmpty(mCoverUrl)) {
            Uri uri = Uri.parse(mCoverUrl);
            mSimpleDraweeViewCover.setImageURI(uri);
        } else {
            mCoverUrl = "";
        }
    }

    /**
     * Receives clicks registered through the xUtils Event annotation and dispatches on the clicked
     * view's id.
     */
    @Event(value = {2131689786, 2131689755, 2131689766})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.TextView_Set_Cover:
                showAddImgDialog();
                break;
            case R.id.TextView_Publish:
                // An http prefix means the cover is already remote, either passed in or returned
                // by an earlier upload in this screen. Any other value, including "", goes through
                // doUpload, which calls doSubmit only after a successful upload.
                if (mCoverUrl.startsWith("http")) {
                    //已上传成功
                    doSubmit();
                } else {
                    doUpload();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the photo helper; a cancelled camera or gallery screen is
        // ignored.
        if(resultCode == RESULT_OK) {
            mPhotoHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showAddImgDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Indexes follow the order of the add_img_choice array: 0 starts the camera flow
                // through the permission check, 1 opens the gallery, and any other index does
                // nothing.
                if (which == 0) {
                    // 拍照
                    checkCamera();
                } else if (which == 1) {
                    // 调用相册
                    mPhotoHandler.selectPhotoFromGallery();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The camera is never started here, only from onCameraPermissionGranted once all three
     * permissions are granted.
     */
    private void checkCamera() {
        // REQ_CODE_CAMERA links this request to onCameraPermissionGranted on success and onCameraPermissionDenied on
        // failure.
        PermissionGen.with(this)
                .addRequestCode(REQ_CODE_CAMERA)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets PermissionGen invoke the method annotated with the matching
        // request code.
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

    @Override
    public void onPhotoSelectSucc(Intent intent, File file) {
        // A null file leaves the current cover unchanged. A new local path replaces any earlier
        // remote address, so the next publish uploads again.
        if (file != null) {
            mCoverUrl = file.getAbsolutePath();
            Logger.d(TAG, "coverUrl = " + mCoverUrl);
            Uri coverUri = Uri.parse("file://" + mCoverUrl);
            mSimpleDraweeViewCover.setImageURI(coverUri);
        }
    }

    @Override
    public void onPhotoSelectFail(int errorType, String errorMsg) {

    }

    /**
     * Validates the form, copies it into mPublishTrasInfo and hands it to the presenter. An empty
     * count or cost keeps the value already on the object.
     */
    private void doSubmit() {
        String title = mEtTravelsName.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(this, "请填写游记名称");
            return;
        }

        // The title is stored before number parsing, so it is kept on the object even if parsing
        // then fails.
        mPublishTrasInfo.setTitle(title);

        try {
            String memcount = mEtCount.getText().toString();
            if (!TextUtils.isEmpty(memcount)) {
                mPublishTrasInfo.setMemberCount(Integer.parseInt(memcount));
            }
            String cost = mEtCost.getText().toString();
            if (!TextUtils.isEmpty(cost)) {
                mPublishTrasInfo.setPerCost(Integer.parseInt(cost));
            }
        } catch (NumberFormatException e) {
            ToastUtil.showToast(this, "请填写正确的人数和费用");
            return;
        }
        mPresenter.publishTravels(mPublishTrasInfo);
    }

    /**
     * Uploads the file at mCoverUrl, reading the field when doInBackground runs. The single
     * parameter is the user's token.
     */
    class UploadImageTask extends AsyncTask<String, Void, UploadImageResponse> {
        private Dialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = DialogUtil.showProgressDialog(LineTravelsPublishActivity.this, 0, R.string.submiting_image);
        }

        @Override
        protected UploadImageResponse doInBackground(String... params) {
            String token = params[0];
            Map<String, String> params2 = new HashMap<>();
            params2.put("token", token);
            params2.put("action", "line_cover");
            String action = ApiConstants.URL_UPLOAD_IMAGE;
            // The upload name is the path's hashCode as text; for example, a hash of -12345 gives
            // "-12345". The form fields carry the token and the line_cover action.
            Object object = FileUploadManager.getInstance().uploadFileSync(params2, mCoverUrl.hashCode() + "", mCoverUrl, "image/*", action);
            // Any result that is not an UploadImageResponse, including null, is returned as null
            // and shown as a failed upload.
            if (object != null && object instanceof UploadImageResponse) {
                return (UploadImageResponse) object;
            } else {
                return null;
            }

        }

        @Override
        protected void onPostExecute(UploadImageResponse response) {
            super.onPostExecute(response);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (response == null) {
                ToastUtil.showToast(LineTravelsPublishActivity.this, R.string.image_submit_fail);
            } else {
                // mCoverUrl now starts with http, so if doSubmit stops on a validation error, the
                // next publish tap skips the upload.
                if (response.isSuccessfull()) {
                    Logger.d(TAG, "data = " + response.getData());
                    mCoverUrl = response.getData();
                    mPublishTrasInfo.setCoverImage(response.getData());
                    LineTravelsPublishActivity.this.doSubmit();
                } else {
                    ToastUtil.showToast(LineTravelsPublishActivity.this, response.getMessage());
                }
            }

        }
    }

    /**
     * Relies on DataManager holding a logged-in user, since its token is read without a null
     * check.
     */
    private void doUpload() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        new UploadImageTask().execute(userInfo.getToken());
    }

    @Override
    public void onResponse(TravelsInfo travelsInfo) {

    }

    @Override
    public void onResponse() {
        //通知刷新游记列表
        EventBus.getDefault().post(new LineTravelsUpdateEvent());
        finish();
    }

    @Override
    public void showPop(String error) {
        ToastUtil.showToast(this, error);
    }

    @Override
    public void showPop(int errorResId) {
        ToastUtil.showToast(this, errorResId);
    }
}
