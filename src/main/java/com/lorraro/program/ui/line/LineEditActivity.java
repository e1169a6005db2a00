/*
 * Edits a trip line's name, departure date, day count, per-person cost, departure and return
 * places, copy and public flags and cover image, then submits it through LinePresenter. onCreate
 * takes a LineListInfo from the intent or from saved state, and initViews copies it into the
 * widgets. Date and place choices come back as EventBus events and are written straight into
 * mLineInfo. On Complete, a local cover file is first uploaded by UploadImageTask, whose success
 * calls doSubmit. The presenter's onResponse then posts LineOpEvent and closes the screen.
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
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hjy.http.upload.FileUploadManager;
import com.lorraro.program.R;
import com.lorraro.program.api.ApiConstants;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.common.UploadImageResponse;
import com.lorraro.program.data.entity.line.LineDetailInfo;
import com.lorraro.program.data.entity.line.LineDetailTarget;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.data.event.DateEvent;
import com.lorraro.program.data.event.LineEditPlaceEvent;
import com.lorraro.program.data.event.LineOpEvent;
import com.lorraro.program.global.AppConfig;
import com.lorraro.program.global.AsyncTask;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.presenter.LinePresenter;
import com.lorraro.program.ui.line.view.LineView;
import com.lorraro.program.utils.DateUtil;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_line_edit)
public class LineEditActivity extends BaseActivity implements LineView, PhotoSelectHelper.OnPhotoSelectListener {

    private static final String TAG = "LineEditActivity";

    /**
     * Keys used both for the intent extras and for the saved-instance bundle, so a recreated
     * activity reads its state under the same names.
     */
    public static final String EXTRA_KEY_LINE_LIST_INFO = "line_list_info";
    public static final String EXTRA_KEY_FROM_TYPE = "from_type";

    @ViewInject(R.id.SimpleDraweeView_Cover)
    private SimpleDraweeView mSimpleDraweeViewCover;
    @ViewInject(R.id.EditText_Line_Name)
    private EditText mEtLineName;
    @ViewInject(R.id.TextView_Date)
    private TextView mTvDate;
    @ViewInject(R.id.EditText_Day_Count)
    private EditText mEtDayCount;
    @ViewInject(R.id.EditText_Per_Cost)
    private EditText mEtPerCost;
    @ViewInject(R.id.TextView_Departure_City)
    private TextView mTvDepartureCity;
    @ViewInject(R.id.TextView_Return_City)
    private TextView mTvReturnCity;
    @ViewInject(R.id.CheckBox_Copy)
    private CheckBox mCbCopy;
    @ViewInject(R.id.CheckBox_Public_line)
    private CheckBox mCbPublicLine;

    private PhotoSelectHelper mPhotoHandler;
    private LineListInfo mLineInfo;
    private LinePresenter mPresenter;
    /**
     * Holds a remote URL starting with "http", a local absolute file path, or "" after initViews.
     * The Complete handler uses this form to decide whether an upload is needed first.
     */
    private String mCoverUrl;
    /**
     * Read with a default of 1. Value 1 pre-checks both checkboxes and opens the line detail
     * screen after a successful submit.
     */
    private int mFromType;

    private static final int REQ_CODE_CAMERA = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy, so date and place events reach
        // this screen for its whole lifetime.
        EventBus.getDefault().register(this);
        mLineInfo = getIntent().getParcelableExtra(EXTRA_KEY_LINE_LIST_INFO);
        mFromType = getIntent().getIntExtra(EXTRA_KEY_FROM_TYPE, 1);
        // Saved state overrides the intent, so edits already written into mLineInfo, such as a
        // chosen date or place, survive recreation.
        if (savedInstanceState != null) {
            mLineInfo = savedInstanceState.getParcelable(EXTRA_KEY_LINE_LIST_INFO);
            mFromType = savedInstanceState.getInt(EXTRA_KEY_FROM_TYPE, 1);
        }
        // Assumes the line extra is always supplied; a missing extra leaves mLineInfo null and
        // this call throws.
        Logger.d(TAG, mLineInfo.toString());
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_LINE_LIST_INFO, mLineInfo);
        outState.putInt(EXTRA_KEY_FROM_TYPE, mFromType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDateSelect(DateEvent event) {
        String dateStr = event.getDate();
        // The model keeps the millisecond value; the formatted string is only shown.
        mLineInfo.setDepartureTime(event.getTimeInMillis());
        mTvDate.setText(dateStr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineEditPlace(LineEditPlaceEvent event) {
        Logger.d(TAG, "LineEditPlaceEvent = " + event.toString());
        LineDetailTarget target = new LineDetailTarget(event.getName(), event.getPoiId());
        // 1: departure, 2: return
        if (event.getPlaceType() == 1) {
            mLineInfo.setStartPlace(target);
            mTvDepartureCity.setText(event.getName());
            // When the return city is still blank, choosing a departure also fills the return. For
            // example, picking "Paris" as departure sets both places to Paris. Later departure
            // changes leave an already chosen return untouched.
            if (TextUtils.isEmpty(mTvReturnCity.getText().toString())) {
                mLineInfo.setEndPlace(target);
                mTvReturnCity.setText(event.getName());
            }
        } else if (event.getPlaceType() == 2) {
            mLineInfo.setEndPlace(target);
            mTvReturnCity.setText(event.getName());
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Photos taken or picked are handled by the helper using the app's own image cache
        // directory, and results come back through onPhotoSelectSucc and onPhotoSelectFail.
        mPhotoHandler = new PhotoSelectHelper(this, StorageUtils.getOwnCacheDirectory(this,
                AppConfig.IMAGE_CACHE_PATH));
        mPhotoHandler.setOnPhotoSelectListener(this);

        mPresenter = new LinePresenter(this);

        if (!TextUtils.isEmpty(mLineInfo.getTitle())) {
            mEtLineName.setText(mLineInfo.getTitle());
            // Puts the cursor after the existing title.
            mEtLineName.setSelection(mLineInfo.getTitle().length());
        }
        // A departure time of 0 means no date is set, so the field stays blank instead of showing
        // a formatted epoch date.
        if (mLineInfo.getDepartureTime() == 0) {
            mTvDate.setText("");
        } else {
            mTvDate.setText(DateUtil.format(mLineInfo.getDepartureTime(), "yyyy-MM-dd"));
        }
        mEtDayCount.setText(String.valueOf(mLineInfo.getDayCount()));
        mEtPerCost.setText(String.valueOf(mLineInfo.getCost()));
        // A line that already has an id gets a read-only day count; only a line without an id can
        // change it.
        if (!TextUtils.isEmpty(mLineInfo.getLineId())) {
            mEtDayCount.setEnabled(false);
        } else {
            mEtDayCount.setEnabled(true);
        }
        if (mLineInfo.getStartPlace() != null) {
            if (!TextUtils.isEmpty(mLineInfo.getStartPlace().getName())) {
                mTvDepartureCity.setText(mLineInfo.getStartPlace().getName());
            }
        }
        if (mLineInfo.getEndPlace() != null) {
            if (!TextUtils.isEmpty(mLineInfo.getEndPlace().getName())) {
                mTvReturnCity.setText(mLineInfo.getEndPlace().getName());
            }
        }
        // With a from type of 1 both options start checked. Otherwise they mirror the model, and
        // an empty viewRight leaves the public checkbox as the layout defines it.
        if (mFromType == 1) {
            mCbCopy.setChecked(true);
            mCbPublicLine.setChecked(true);
        } else {
            mCbCopy.setChecked(mLineInfo.isAllowCopy());
            if (!TextUtils.isEmpty(mLineInfo.getViewRight())) {
                mCbPublicLine.setChecked(mLineInfo.getViewRight().equals("public"));
            }
        }
        // Normalising a null cover to "" keeps the startsWith call in the Complete handler from
        // failing on null.
        mCoverUrl = mLineInfo.getCoverImageUrl();
        if (!TextUtils.isEmpty(mCoverUrl)) {
            Uri uri = Uri.parse(mCoverUrl);
            mSimpleDraweeViewCover.setImageURI(uri);
        } else {
            mCoverUrl = "";
        }
    }

    @Event(value = {R.id.TextView_Complete, R.id.RelativeLayout_Date, R.id.RelativeLayout_Departure_City,
            R.id.RelativeLayout_Return_City, R.id.TextView_Set_Cover}, type = View.OnClickListener.class)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.TextView_Complete:
                // a local cover file has to be uploaded before submitting
                if (mCoverUrl.startsWith("http") || TextUtils.isEmpty(mCoverUrl)) {
                    doSubmit();
                } else {
                    doUpload();
                }
                break;

            case R.id.RelativeLayout_Date:
                showDatePickerDialog();
                break;

            case R.id.RelativeLayout_Departure_City:
                // The 1 and 2 passed here are the place types that onEventLineEditPlace later
                // checks on the returned event.
                UiHelper.toLineEditPlaceTopActivity(this, 1);
                break;

            case R.id.RelativeLayout_Return_City:
                UiHelper.toLineEditPlaceTopActivity(this, 2);
                break;

            case R.id.TextView_Set_Cover:
                showAddImgDialog();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are passed on, so a cancelled camera or gallery session leaves
        // the current cover as it was.
        if (resultCode == RESULT_OK) {
            mPhotoHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void showDatePickerDialog() {
        // The current date text is passed so the picker can start from it. The chosen date comes
        // back as a DateEvent rather than as a return value.
        DialogFragment newFragment = DatePickerFragment.newInstance(mTvDate.getText().toString());
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    private void showAddImgDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 of the add_img_choice array starts the camera path behind a permission
                // check; index 1 opens the gallery directly.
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
        PermissionGen.with(this).addRequestCode(REQ_CODE_CAMERA).permissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to PermissionGen is what makes it invoke the annotated success or failure
        // method for REQ_CODE_CAMERA.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = REQ_CODE_CAMERA)
    public void onCameraPermissionGranted() {
        mPhotoHandler.takePhoto();
    }

    @PermissionFail(requestCode = REQ_CODE_CAMERA)
    public void onCameraPermissionDenied() {
        ToastUtil.showToast(LineEditActivity.this, R.string.need_grant_camera_permission);
    }

    @Override
    public void onPhotoSelectSucc(Intent data, File file) {
        // A null file is ignored and the previous cover stays in place.
        if (file != null) {
            mCoverUrl = file.getAbsolutePath();
            Logger.d(TAG, "coverUrl = " + mCoverUrl);
            Uri uri = Uri.parse("file://" + mCoverUrl);
            mSimpleDraweeViewCover.setImageURI(uri);
        }
    }

    @Override
    public void onPhotoSelectFail(int errorType, String errorMsg) {
    }

    /**
     * 发送提交
     */
    private void doSubmit() {
        // Fields are checked in order: name first, then the numbers. The title is written to
        // mLineInfo before number parsing, so it is already updated when parsing fails.
        String lineName = mEtLineName.getText().toString();
        if (TextUtils.isEmpty(lineName)) {
            ToastUtil.showToast(this, "行程名称不能为空");
            return;
        }
        mLineInfo.setTitle(lineName);
        try {
            String dayCountStr = mEtDayCount.getText().toString();
            // Blank fields become 0. For example, days "3" and cost "" give 3 and 0, while days
            // "3.5" throws, shows the toast and stops the submit.
            mLineInfo.setDayCount(TextUtils.isEmpty(dayCountStr) ? 0 : Integer.parseInt(dayCountStr));
            String costStr = mEtPerCost.getText().toString();
            mLineInfo.setCost(TextUtils.isEmpty(costStr) ? 0 : Integer.parseInt(costStr));
        } catch (NumberFormatException e) {
            ToastUtil.showToast(this, "请填写正确的天数和费用");
            return;
        }
        mLineInfo.setAllowCopy(mCbCopy.isChecked());
        // These two strings are the same values initViews compares against when restoring the
        // public checkbox.
        mLineInfo.setViewRight(mCbPublicLine.isChecked() ? "public" : "private");
        mPresenter.submitLine(mLineInfo);
    }

    /**
     * 上传照片
     */
    private void doUpload() {
        // Assumes user info is present, because its token goes into the upload request body.
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        new UploadImageTask().execute(userInfo.getToken());
    }

    @Override
    public void onResponse(LineDetailInfo info) {
        // Other subscribers are told the line changed. With a from type of 1, the detail screen
        // for the returned line id is opened before this one finishes.
        EventBus.getDefault().post(new LineOpEvent());
        if (mFromType == 1) {
            UiHelper.toLineDetailNewActivity(this, info.getLineId());
        }
        finish();
    }

    @Override
    public void onResponse() {

    }

    @Override
    public void showPop(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showPop(int resId) {
        ToastUtil.showToast(this, resId);
    }

    class UploadImageTask extends AsyncTask<String, Void, UploadImageResponse> {

        /**
         * Progress dialog shown for the duration of the upload and dismissed in onPostExecute.
         */
        private Dialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = DialogUtil.showProgressDialog(LineEditActivity.this, 0,
                    R.string.submiting_image);
        }

        @Override
        protected UploadImageResponse doInBackground(String... params) {
            String token = params[0];
            Map<String, String> rbody = new HashMap<String, String>();
            rbody.put("token", token);
            rbody.put("action", "line_cover");
            // The upload runs synchronously on the background thread. It uses the hash of the path
            // string as a file key, sends the token and action as form fields, and declares the
            // file as an image.
            Object obj = FileUploadManager.getInstance().uploadFileSync(rbody, "" + mCoverUrl.hashCode(),
                    mCoverUrl, "image/*", ApiConstants.URL_UPLOAD_IMAGE);
            UploadImageResponse response = null;
            // Any result that is not an UploadImageResponse, including null, is treated as a
            // failed upload.
            if (obj != null && obj instanceof UploadImageResponse) {
                response = (UploadImageResponse) obj;
            }
            return response;
        }

        @Override
        protected void onPostExecute(UploadImageResponse response) {
            super.onPostExecute(response);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (response == null) {
                ToastUtil.showToast(LineEditActivity.this, R.string.image_submit_fail);
                return;
            }
            if (response.isSuccessfull()) {
                Logger.d(TAG, "data = " + response.getData());
                // Replacing the local path with the returned URL means a second tap on Complete,
                // after a failed submit, goes straight to doSubmit without uploading again.
                mCoverUrl = response.getData();
                mLineInfo.setCoverImageUrl(response.getData());
                doSubmit();
            } else {
                ToastUtil.showToast(LineEditActivity.this, response.getMessage());
            }
        }
    }
}
