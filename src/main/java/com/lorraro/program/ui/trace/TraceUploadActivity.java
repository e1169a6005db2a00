/*
 * Scans the device's JPEG and PNG images for EXIF GPS coordinates and a capture time, and offers
 * to submit them as footprints. The Start button asks for read-storage permission. When it is
 * granted, LoadImageTask queries MediaStore and passes each file path to getPhotoLocation, which
 * adds every valid TraceUploadInfo to mUploadList. When the scan ends, the screen either shows a
 * toast and closes, or shows a confirmation dialog. Confirming serializes the list to JSON and
 * hands it to TraceListPresenter. The no-argument onResponse then posts an update event, may open
 * the user's footprint page, and closes the screen.
 */
package com.lorraro.program.ui.trace;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.trace.ResidentInfo;
import com.lorraro.program.data.entity.trace.TraceListWrapper;
import com.lorraro.program.data.entity.trace.TraceUploadInfo;
import com.lorraro.program.data.event.TraceUpdateEvent;
import com.lorraro.program.global.AsyncTask;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.trace.presenter.TraceListPresenter;
import com.lorraro.program.ui.trace.view.TraceListView;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_trace_upload)
public class TraceUploadActivity extends BaseActivity implements TraceListView {

    private static final String TAG = "TraceUploadActivity";
    /**
     * Intent and saved-state key for the entry mode. Value 1 makes onResponse() open the user's
     * footprint page before closing. TraceCountAdapter's header button passes 1 to
     * UiHelper.toTraceUploadActivity.
     */
    public static final String EXTRA_KEY_FORM_TYPE = "from_type";
    private static final int REQ_CODE_STORAGE = 100;
    @ViewInject(R.id.LinearLayout_Upload)
    private LinearLayout mLlUpload;
    @ViewInject(R.id.Button_Start)
    private Button mBtnStart;
    /**
     * Filled only by getPhotoLocation. onPostExecute reads it for the empty check, and the dialog
     * reads it for the count and the JSON payload.
     */
    private List<TraceUploadInfo> mUploadList = new ArrayList<>();
    private int mFromType;
    private TraceListPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 2 when the intent has no extra, so any value other than 1 just closes the
        // screen after a successful upload.
        mFromType = getIntent().getIntExtra(EXTRA_KEY_FORM_TYPE, 2);
        // On recreation, the value written by onSaveInstanceState replaces the one from the
        // intent.
        if (savedInstanceState != null) {
            mFromType = savedInstanceState.getInt(EXTRA_KEY_FORM_TYPE);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_KEY_FORM_TYPE, mFromType);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Receives this activity as its TraceListView, which is the object it reports results to
        // through the onResponse and showPop overrides.
        mPresenter = new TraceListPresenter(this);
    }

    @Event({R.id.Button_Start})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.Button_Start:
                checkPermission();
                break;
        }
    }

    private void checkPermission() {
        PermissionGen.with(this)
                .addRequestCode(REQ_CODE_STORAGE)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to PermissionGen, which calls whichever annotated method
        // matches the request code and the outcome.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = REQ_CODE_STORAGE)
    public void onStoragePermissionGranted() {
        // Replaces the Start button with the upload progress layout for the length of the scan;
        // onPostExecute hides the layout again.
        mBtnStart.setVisibility(View.GONE);
        mLlUpload.setVisibility(View.VISIBLE);
        new LoadImageTask().execute();
    }

    @PermissionFail(requestCode = REQ_CODE_STORAGE)
    public void onStoragePermissionDenied() {
        // A denial shows a toast and closes the screen; no retry is offered.
        showPop(R.string.need_grant_camera_permission);
        finish();
    }

    @Override
    public void onResponse(TraceListWrapper wrapper) {

    }

    @Override
    public void onResponse(List<ResidentInfo> data) {

    }

    /**
     * The update event goes out before finish(), whatever the entry mode.
     */
    @Override
    public void onResponse() {
        // 通知我的足迹页刷新
        EventBus.getDefault().post(new TraceUpdateEvent());
        // 如果是从我的足迹页进来，则跳到我的足迹详情
        if (mFromType == 1) {
            UserInfo info = DataManager.getInstance().getUserInfo();
            UiHelper.toFootprintMyH5Activity(this, "https://m.travel-app.example/tls/open/web/footprint/show?userId=" + info.getUserId());
        }
        finish();
    }

    @Override
    public void showPop(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public void showPop(int resId) {
        ToastUtil.showToast(this, resId);
    }

    /**
     * Returns 0 when the MediaStore query gives no cursor, and 1 after visiting every row. A 1
     * says nothing about whether any photo had a location, so onPostExecute also checks
     * mUploadList.
     */
    private class LoadImageTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = TraceUploadActivity.this.getContentResolver();
            // Matches rows whose mime type is JPEG or PNG; the two placeholders take the selection
            // arguments in order.
            String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
            // Rows are sorted by DATE_MODIFIED with no direction given, so they come back
            // ascending and mUploadList is filled in that order.
            Cursor mCursor = mContentResolver.query(mImageUri, null, selection, new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
            if (mCursor == null) {
                return 0;
            }
            while (mCursor.moveToNext()) {
                // The DATA column holds the file path that ExifInterface opens in
                // getPhotoLocation.
                String imagePath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                getPhotoLocation(imagePath);
            }
            mCursor.close();
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // A failed query and a scan that found no valid entries end the same way: a toast,
            // then the screen closes.
            if (result == 0 || mUploadList.isEmpty()) {
                showPop("无带地点的照片，请手动添加足迹");
                finish();
            } else {
                // Hides the progress layout before the dialog appears; the Start button stays
                // hidden.
                mLlUpload.setVisibility(View.GONE);
                showUploadDiaoog();
            }
        }
    }

    /**
     * Any missing tag makes a later call throw, because a null string gets split, searched or
     * compared. The catch then skips that photo. A photo is therefore added only when it has
     * latitude, longitude, both reference tags and a date-time, and isValid() accepts the result.
     */
    public void getPhotoLocation(String imagePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            String dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            String attrLATITUDE = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String attrLATITUDE_REF = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String attrLONGITUDE = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String attrLONGITUDE_REF = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

            TraceUploadInfo uploadInfo = new TraceUploadInfo();
            uploadInfo.setLat(convertRationalLatLonToFloat(attrLATITUDE, attrLATITUDE_REF) + "");
            uploadInfo.setLng(convertRationalLatLonToFloat(attrLONGITUDE, attrLONGITUDE_REF) + "");
            // EXIF gives "yyyy:MM:dd HH:mm:ss". Only the part before the first space gets its
            // colons replaced, which yields "yyyy-MM-dd HH:mm:ss". substring(index) keeps the
            // leading space, so the two parts join with it.
            int index = dateTime.indexOf(" ");
            String date = dateTime.substring(0, index).replaceAll(":", "-");
            String time = dateTime.substring(index);
            uploadInfo.setTripTime(date + time);
            // Entries that isValid() rejects are dropped silently.
            if (uploadInfo.isValid()) {
                mUploadList.add(uploadInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns an EXIF degree/minute/second rational string into signed decimal degrees. For example,
     * "31/1,14/1,3000/100" with ref "N" gives 31 + 14/60 + 30/3600 = 31.2416667. With ref "S" it
     * gives -31.2416667. Input with fewer than three parts, a missing slash or a non-numeric value
     * throws, and the caller's catch handles it.
     */
    private static float convertRationalLatLonToFloat(String rationalString, String ref) {
        String[] parts = rationalString.split(",");
        String[] pair;
        pair = parts[0].split("/");
        double degrees = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());
        pair = parts[1].split("/");
        double minutes = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());
        pair = parts[2].split("/");
        double seconds = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());
        double result = (minutes / 60) + degrees + (seconds / 3600);
        // Only "S" and "W" negate the value; every other ref, including "N" and "E", leaves it
        // positive.
        return (float) ((ref.equals("S") || ref.equals("W")) ? -result : result);
    }

    private void showUploadDiaoog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message shows the number of entries collected.
        builder.setMessage("有" + mUploadList.size() + "个足迹可以导入\n" + "(只读取坐标，不会上传照片)");
        builder.setPositiveButton("确认导入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the whole list as one JSON array. The dialog closes, but the activity
                // stays open until onResponse() finishes it.
                String footprints = JSON.toJSONString(mUploadList);
                Logger.d(TAG, "footprints = " + footprints);
                mPresenter.submitTraceList(footprints);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Closes the screen without submitting anything.
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        // A touch outside does not dismiss the dialog. The back key cancels it and closes the
        // screen, like the cancel button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
