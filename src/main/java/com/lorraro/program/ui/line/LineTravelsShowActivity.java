/*
 * Lets the user compose and send a travel post for a line, either as text only (upload type 1) or
 * as text with photos. A TravelsShowTrasInfo arrives as an intent extra and is saved across
 * recreation. The screen fills it with the note, time and position, and the chosen position comes
 * back through a TravelsPoiSelectEvent on the EventBus. On send, any local photos are uploaded by
 * UploadImageTask and their URLs are joined into a comma-separated string in that object before
 * TravelsPresenter saves it. The presenter's onResponse then broadcasts LineTravelsUpdateEvent
 * and, when the post has a group id, sends a group chat message before finishing.
 */
package com.lorraro.program.ui.line;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.hjy.http.upload.FileUploadManager;
import com.lorraro.program.R;
import com.lorraro.program.api.ApiConstants;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.common.PhotoPagerInfo;
import com.lorraro.program.data.entity.common.UploadImageResponse;
import com.lorraro.program.data.entity.line.GeoInfo;
import com.lorraro.program.data.entity.line.LineDetailTarget;
import com.lorraro.program.data.entity.line.TravelsInfo;
import com.lorraro.program.data.entity.line.TravelsShowTrasInfo;
import com.lorraro.program.data.event.LineTravelsUpdateEvent;
import com.lorraro.program.data.event.TravelsPoiSelectEvent;
import com.lorraro.program.global.AsyncTask;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.adapter.TravelsPhotoAdapter;
import com.lorraro.program.ui.line.presenter.TravelsPresenter;
import com.lorraro.program.ui.line.view.TravelsView;
import com.lorraro.program.ui.message.entity.TravelsShowChatMessage;
import com.lorraro.program.utils.DateUtil;
import com.lorraro.program.utils.DialogUtil;
import com.lorraro.program.utils.GeoUtil;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.PhotoUtil;
import com.lorraro.program.utils.ToastUtil;
import com.lorraro.program.widget.CommonGridView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_line_travels_show)
public class LineTravelsShowActivity extends BaseActivity implements TravelsView {
    private static final String TAG = "LineTravelsShowActivity";
    /**
     * The same key names the intent extra and the saved-state entry, so both paths read and write
     * one Parcelable.
     */
    public static final String EXTRA_KEY_TRAVELS_SHOW = "travels_show";
    @ViewInject(R.id.EditText_Content)
    private EditText mEtContent;
    @ViewInject(R.id.TextView_Position)
    private TextView mTvPosition;
    @ViewInject(R.id.TextView_Time)
    private TextView mTvTime;
    @ViewInject(R.id.GridView_Photo)
    private CommonGridView mGridView;
    @ViewInject(R.id.TextView_Send)
    private TextView mTvSend;

    private TravelsPhotoAdapter mPhotoAdapter;
    private TravelsShowTrasInfo mShowTrasInfo;
    private TimePickerView mPvTime; // 时间选择器

    /**
     * Any value other than 1 shows the photo grid and creates mPhotoAdapter; only the value 2
     * collects photo coordinates when picking a position.
     */
    private int mUploadType; // 上传类型，1：只有文字
    /**
     * Maps each photo path, local or http, to the URL to post. It lives on the activity rather
     * than in UploadImageTask, so a retry after a failed upload skips images that already got a
     * URL.
     */
    private Map<String, String> mUploadKeyMap = new HashMap<>();

    private TravelsPresenter mPresenter;

    /**
     * Rebuilt on every position-select click from the EXIF GPS tags of local photos, and passed on
     * as JSON.
     */
    private List<GeoInfo> mGeoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so POI selections are received for the
        // whole activity lifetime, including while another screen is on top.
        EventBus.getDefault().register(this);
        mShowTrasInfo = getIntent().getParcelableExtra(EXTRA_KEY_TRAVELS_SHOW);
        // After recreation the saved copy replaces the intent extra, so edits such as the chosen
        // POI and time are not lost.
        if (savedInstanceState != null) {
            mShowTrasInfo = savedInstanceState.getParcelable(EXTRA_KEY_TRAVELS_SHOW);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_TRAVELS_SHOW, mShowTrasInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTravelsPoiSelect(TravelsPoiSelectEvent event) {
        Logger.d(TAG, "event = " + event.toString());
        mShowTrasInfo.setPoiId(event.getPoiId());
        mShowTrasInfo.setPoiGroup(event.getPoiGroup());
        mShowTrasInfo.setSource(event.getSource());
        mShowTrasInfo.setName(event.getName());
        mShowTrasInfo.setTargetPoiId(event.getTargetPoiId());
        mTvPosition.setText(event.getName());
    }

    private void initViews() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.Toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The presenter reports back through this activity as TravelsView, via onResponse and
        // showPop.
        mPresenter = new TravelsPresenter(this);
        Logger.d(TAG, "mShowTrasInfo = " + mShowTrasInfo.toString());
        mUploadType = mShowTrasInfo.getUploadType();
        // In text-only mode the adapter is never created, so every later use of mPhotoAdapter sits
        // behind a check that the upload type is not 1.
        if (mUploadType == 1) {
            mEtContent.setHint("说说游玩时的想法吧...");
            mGridView.setVisibility(View.GONE);
        } else {
            mEtContent.setHint("说说这些照片的故事吧...");
            mGridView.setVisibility(View.VISIBLE);
            mPhotoAdapter = new TravelsPhotoAdapter(this);
            mGridView.setAdapter(mPhotoAdapter);
            mPhotoAdapter.setData(mShowTrasInfo.getPostImageList());
            mPhotoAdapter.setOnTravelsPhotoListener(new TravelsPhotoAdapter.OnTravelsPhotoListener() {
                @Override
                public void onAddPhoto(int position) {
                    List<String> imgList = mPhotoAdapter.getDataList();
                    // A position at or past the end of the image list is not an existing photo, so
                    // it asks for permissions and then opens the picker. Any other position opens
                    // the full-size pager at that image.
                    if (imgList == null || position >= imgList.size()) {
                        checkPermission();
                    } else { // 看大图
                        PhotoPagerInfo pagerInfo = new PhotoPagerInfo(imgList, position);
                        pagerInfo.setFromType(1);
                        UiHelper.toPhotoPagerActivity(LineTravelsShowActivity.this, pagerInfo);
                    }
                }
            });
        }
        mEtContent.setText(mShowTrasInfo.getNote());
        if (!TextUtils.isEmpty(mShowTrasInfo.getName())) {
            mTvPosition.setText(mShowTrasInfo.getName());
        }
        if (!TextUtils.isEmpty(mShowTrasInfo.getActionTime())) {
            mTvTime.setText(mShowTrasInfo.getActionTime());
        }
    }

    // 检查权限
    private void checkPermission() {
        // Request code 100 links this request to the @PermissionSuccess and @PermissionFail
        // handlers below.
        PermissionGen.with(this)
                .addRequestCode(100).permissions(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionGen dispatches the result to the method annotated with the matching request
        // code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * The picker allows only the remaining slots up to nine. For example, with 4 photos already
     * present it allows up to 5 more. Code 233 identifies the result in onActivityResult.
     */
    @PermissionSuccess(requestCode = 100)
    public void onCameraPermissionGranted() {
        // 选择图片，支持拍照和多选，最多九张
        PhotoPicker.builder()
                .setPhotoCount(9 - mPhotoAdapter.getPhotoCount()) // 还能选的图片张数  maxCount
                .setShowCamera(true) // bool类型  showCamera
                .setShowGif(false) // bool类型  showGif
                .setPreviewEnabled(true) // bool类型  previewEnabled
                .start(this, 233);
    }

    @PermissionFail(requestCode = 100)
    public void onCameraPermissionDenied() {
        ToastUtil.showToast(this, R.string.need_grant_camera_permission);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's own request code with a successful result is handled; the selected
        // paths are appended to the adapter's list.
        if (resultCode == RESULT_OK && requestCode == 233 && data != null) {
            // 获取图片地址数组
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            Logger.d(TAG, "photos = " + photos.toString());
            mPhotoAdapter.addData(photos);
        }
    }

    @Event({R.id.TextView_Send, R.id.LinearLayout_Select_Time, R.id.LinearLayout_Select_Position})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.TextView_Send:
                // Text mode requires non-empty content. Photo mode keeps the previously stored
                // note when the field is left empty, and then goes through checkUpload.
                String content = mEtContent.getText().toString();
                if (mUploadType == 1) {
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showToast(this, "内容不能为空");
                    } else {
                        mShowTrasInfo.setNote(content);
                        doSubmit();
                    }
                } else {
                    if (!TextUtils.isEmpty(content)) {
                        mShowTrasInfo.setNote(content);
                    }
                    checkUpload();
                }
                break;
            case R.id.LinearLayout_Select_Time:
                // A new picker is built on every click, so it opens at the stored action timestamp
                // each time.
                initPv();
                mPvTime.show();
                break;
            case R.id.LinearLayout_Select_Position:
                // Builds the target for the node-selection screen from the line's zone, day and
                // target POI, and passes the current POI id so it can be preselected.
                LineDetailTarget target = new LineDetailTarget();
                target.setLineId(mShowTrasInfo.getLineId());
                target.setGatherTargetPoiId(mShowTrasInfo.getTargetPoiId());
                target.setName(mShowTrasInfo.getTargetName());
                target.setZoneId(mShowTrasInfo.getLineZoneId());
                target.setDayId(mShowTrasInfo.getLineDayId());

                // Cleared first so repeated clicks do not accumulate duplicate coordinates.
                mGeoList.clear();
                if (mUploadType == 2) {
                    List<String> imgList = mPhotoAdapter.getDataList();
                    if (imgList != null && !imgList.isEmpty()) {
                        for (String imgPath : imgList) {
                            // Only local files are read for EXIF, because http entries are already
                            // uploaded URLs and not files on the device.
                            if (!imgPath.startsWith("http")) {
                                getPhotoLocation(imgPath);
                            }
                        }
                    }
                }
                // An empty string is sent when no photo yielded coordinates.
                String geoString = mGeoList.isEmpty() ? "" : JSON.toJSONString(mGeoList);
                UiHelper.toLineTravelsAddNodeActivity(this, target, mShowTrasInfo.getPoiId(), geoString);
                break;
        }
    }

    /**
     * 获取图片的拍摄地址经纬度
     *
     * @param imagePath 图片路径
     */
    public void getPhotoLocation(String imagePath) {
        // Reads the GPS latitude and longitude rationals and their hemisphere refs and converts
        // each pair with GeoUtil. Any exception, such as an unreadable file, is printed and that
        // image adds no entry.
        try {

            ExifInterface exif = new ExifInterface(imagePath);

            String latValue = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String lonValue = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String latRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String lonRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            double lat = GeoUtil.convertRationalLatLonToFloat(latValue, latRef);
            double lon = GeoUtil.convertRationalLatLonToFloat(lonValue, lonRef);
            GeoInfo geoInfo = new GeoInfo(lat, lon);
            mGeoList.add(geoInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPv() {
        // 时间选择器
        mPvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        // A timestamp of 0 means no time was set yet, so the picker starts at the current time.
        if (mShowTrasInfo.getActionTimestamp() != 0) {
            mPvTime.setTime(new Date(mShowTrasInfo.getActionTimestamp()));
        } else {
            mPvTime.setTime(new Date());
        }
        // 不循环
        mPvTime.setCyclic(false);
        mPvTime.setCancelable(true);
        mPvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Stores minute precision as a formatted string; the TextView and the post share
                // this same value.
                String time = DateUtil.format(date.getTime(), "yyyy-MM-dd HH:mm");
                mTvTime.setText(time);
                mShowTrasInfo.setActionTime(time);
            }
        });
    }

    // 检查要不要上传图片
    private void checkUpload() {
        // Photo mode needs at least one image. If any entry is a local path, everything goes
        // through UploadImageTask. Otherwise the URLs are joined directly.
        List<String> imgUrls = mPhotoAdapter.getDataList();
        if (imgUrls == null || imgUrls.isEmpty()) {
            ToastUtil.showToast(this, "图片不能为空");
        } else {
            boolean isUpload = false;
            for (String s : imgUrls) { // 判断有没有本地图片，有则就是说要上传
                if (!s.startsWith("http")) {
                    isUpload = true;
                }
            }
            if (isUpload) {
                doUpload();
            } else {
                // The URLs are joined with trailing commas and the last character is dropped. For
                // example, u1 and u2 give "u1,u2".
                StringBuilder imgStrBuilder = new StringBuilder();
                for (String imgUrl : imgUrls) {
                    imgStrBuilder.append(imgUrl).append(",");
                }
                String postImage = imgStrBuilder.toString();
                mShowTrasInfo.setPostImage(postImage.substring(0, postImage.length() - 1));
                doSubmit();
            }
        }
    }

    // 提交行程秀
    private void doSubmit() {
        // The send button stays disabled while the save is pending, which blocks double submits;
        // onResponse re-enables it.
        mTvSend.setText("发送中...");
        mTvSend.setEnabled(false);
        mPresenter.saveTravelsShow(mShowTrasInfo);
    }

    private void doUpload() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        // The user token is passed as the single task parameter and sent with each upload.
        new UploadImageTask().execute(userInfo.getToken());
    }

    @Override
    public void onResponse(TravelsInfo info) {
    }

    @Override
    public void onResponse() {
        mTvSend.setText(R.string.send);
        mTvSend.setEnabled(true);
        // Tells other screens listening on the EventBus that the travel list changed.
        EventBus.getDefault().post(new LineTravelsUpdateEvent());

        // Without a chat group the activity finishes at once; otherwise it finishes from the
        // message callback.
        if (TextUtils.isEmpty(mShowTrasInfo.getImGroupId())) {
            finish();
        } else {
            // 发送群消息
            sendGroupMessage();
        }
    }

    private void sendGroupMessage() {
        // 创建消息内容
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        TravelsShowChatMessage showMessage = new TravelsShowChatMessage(mShowTrasInfo.getLineId(),
                userInfo.getNickname() + "发布了游记", mShowTrasInfo.getNote(), mShowTrasInfo.getPostImage());

        // The post's group id is the target of a GROUP conversation, and the message carries the
        // line id, note and joined image URLs.
        Message message = Message.obtain(mShowTrasInfo.getImGroupId(), Conversation.ConversationType.GROUP, showMessage);
        RongIM.getInstance().sendMessage(message, userInfo.getNickname() + "发布了游记", mShowTrasInfo.getNote(),
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        Logger.d(TAG, "send onAttached");
                    }

                    @Override
                    public void onSuccess(Message message) {
                        Logger.d(TAG, "send success");
                        // The activity finishes on success and on error alike, because the post
                        // itself was already saved.
                        finish();
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Logger.d(TAG, "send onError");
                        finish();
                    }
                });
    }

    @Override
    public void showPop(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showPop(int msgResid) {
        ToastUtil.showToast(this, msgResid);
    }

    /**
     * Uploads each local photo synchronously on a background thread, recording path-to-URL pairs
     * in mUploadKeyMap, then joins the URLs and submits on the UI thread.
     */
    private class UploadImageTask extends AsyncTask<String, Void, UploadImageResponse> {

        private Dialog mDialog;
        private List<String> mImgPathList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The image list is read on the UI thread before the background work starts, and a
            // progress dialog blocks the screen meanwhile.
            mImgPathList = mPhotoAdapter.getDataList();
            mDialog = DialogUtil.showProgressDialog(LineTravelsShowActivity.this, 0, R.string.submiting_image);
        }

        @Override
        protected UploadImageResponse doInBackground(String... params) {
            String token = params[0];
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("token", token);
            paramMap.put("action", "travels_show");
            for (String imgPath : mImgPathList) {
                // Paths already mapped, by an earlier successful run, are not uploaded again.
                if (mUploadKeyMap.containsKey(imgPath)) {
                    continue;
                }
                // Remote images map to themselves, so the later join can treat every entry alike.
                if (imgPath.startsWith("http")) {
                    mUploadKeyMap.put(imgPath, imgPath);
                } else {
                    // The uploaded file is the one returned by PhotoUtil.getSmallImg, not the
                    // original path, and the path's hashCode string is used as the upload key.
                    String smallImgPath = PhotoUtil.getSmallImg(getApplicationContext(),imgPath);
                    Object object = FileUploadManager.getInstance().uploadFileSync(paramMap, "" + imgPath.hashCode(),
                            smallImgPath, "image/*", ApiConstants.URL_UPLOAD_IMAGE);
                    if (object != null && object instanceof UploadImageResponse) {
                        UploadImageResponse resp = (UploadImageResponse) object;
                        mUploadKeyMap.put(imgPath, resp.getData());
                        Logger.d(TAG, "resp url = " + resp.getData());
                    } else {
                        // The first failed upload stops the loop and returns null. Entries mapped
                        // so far stay in mUploadKeyMap for the next attempt.
                        return null;
                    }
                }
            }
            // The returned object carries no data; it is only a non-null marker that every image
            // was handled.
            UploadImageResponse resp = new UploadImageResponse();
            return resp;
        }

        @Override
        protected void onPostExecute(UploadImageResponse uploadImageResponse) {
            super.onPostExecute(uploadImageResponse);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (uploadImageResponse == null) {
                ToastUtil.showToast(LineTravelsShowActivity.this, R.string.image_submit_fail);
            } else if (mUploadKeyMap.size() >= mImgPathList.size()) {
                StringBuilder imgStrBuilder = new StringBuilder();
                for (int i = 0; i < mImgPathList.size(); i++) {
                    String imgUrl = mUploadKeyMap.get(mImgPathList.get(i));
                    imgStrBuilder.append(imgUrl).append(",");
                }
                String imgStr = imgStrBuilder.toString();
                mShowTrasInfo.setPostImage(imgStr.substring(0, imgStr.length() - 1));
                doSubmit();
            }
        }
    }

}
