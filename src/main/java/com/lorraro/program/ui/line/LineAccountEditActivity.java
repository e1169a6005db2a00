/*
 * Edits or creates one bill record (LineAccountInfo) for a line. The form covers amount, currency
 * unit, one of five spend types, an optional photo, a note, a time and related members. The record
 * arrives as a parcelable in the intent, or from saved state after recreation, and is held in
 * mAccountInfo. It is shown by initViews/displayAccountInfo, changed by click handlers and
 * activity results, and written back when the form is saved. mSpendType and mImagePath carry the
 * type and photo choices until then. Saving runs click → doUpload (only for a local photo) →
 * UploadImageTask → doSubmit → presenter.saveAccount, and the presenter's onResponse posts
 * LineAccountUpdateEvent and closes the screen.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.githang.statusbar.StatusBarCompat;
import com.hjy.http.upload.FileUploadManager;
import com.lorraro.program.R;
import com.lorraro.program.api.ApiConstants;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.common.PhotoPagerInfo;
import com.lorraro.program.data.entity.common.UploadImageResponse;
import com.lorraro.program.data.entity.line.LineAccountInfo;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.data.event.LineAccountUpdateEvent;
import com.lorraro.program.global.AppConfig;
import com.lorraro.program.global.AsyncTask;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.adapter.LineAccountDetailAvatarAdapter;
import com.lorraro.program.ui.line.presenter.LineAccountPresenter;
import com.lorraro.program.ui.line.view.LineAccountView;
import com.lorraro.program.utils.DateUtil;
import com.lorraro.program.utils.DialogUtil;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.StorageUtils;
import com.lorraro.program.utils.ToastUtil;
import com.alrilio.imagelib.PhotoSelectHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 记账编辑界面
 */

@ContentView(R.layout.activity_line_account_edit)
public class LineAccountEditActivity extends BaseActivity
        implements PhotoSelectHelper.OnPhotoSelectListener, LineAccountView {

    /**
     * Key for the LineAccountInfo parcelable in both the launching intent and the saved state; a
     * record whose id is empty is treated as new.
     */
    public static final String EXTRA_KEY_ACCOUNT_INFO = "account_info";

    /**
     * Log tag for the photo path debug lines.
     */
    private static final String TAG = "LineAccountEditActivity";

    /**
     * 相机权限请求码
     */
    private static final int REQ_CODE_CAMERA = 100;

    /**
     * 选择成员请求码
     */
    private static final int REQ_CODE_SELECT_MEMBER = 101;

    /**
     * 储存金额的输入框
     */
    @ViewInject(R.id.EditText_Amount)
    private EditText mEtAmount;

    /**
     * Horizontal row of related-member avatars, backed by mAdapter.
     */
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;

    /**
     * 文字备注
     */
    @ViewInject(R.id.TextView_Remark)
    private TextView mTvRemark;
    /**
     * Placeholder label shown while there is no note; exactly one of it and mTvRemark is visible
     * at a time.
     */
    @ViewInject(R.id.TextView_Remark_Label)
    private TextView mTvRemarkLabel;

    /**
     * Preview of the attached photo; tapping its container opens either the add-photo or the
     * photo-options dialog.
     */
    @ViewInject(R.id.SimpleDraweeView_Photo)
    private SimpleDraweeView mImgPhoto;

    /**
     * 时间
     */
    @ViewInject(R.id.TextView_Time)
    private TextView mTvTime;

    /**
     * 币种显示文字
     */
    @ViewInject(R.id.TextView_Unit)
    private TextView mTvUnit;

    /**
     * 五种类型
     */
    @ViewInject(R.id.RelativeLayout_Point)
    private RelativeLayout mRlPoint;
    @ViewInject(R.id.RelativeLayout_Buy)
    private RelativeLayout mRlBuy;
    @ViewInject(R.id.RelativeLayout_Eat)
    private RelativeLayout mRlEat;
    @ViewInject(R.id.RelativeLayout_Traffic)
    private RelativeLayout mRlTraffic;
    @ViewInject(R.id.RelativeLayout_Other)
    private RelativeLayout mRlOther;

    /**
     * 五种类型view的集合,用于切换状态
     */
    private List<RelativeLayout> mSpendViews;

    /**
     * 记账信息
     */
    private LineAccountInfo mAccountInfo;

    /**
     * Performs the save and reports back through the LineAccountView callbacks at the bottom of
     * this class.
     */
    private LineAccountPresenter mPresenter;

    /**
     * Holds the related members; doSubmit reads getRelatedUser from it, so members added or
     * deleted here are what gets saved.
     */
    private LineAccountDetailAvatarAdapter mAdapter;

    /**
     * Camera and gallery helper; its results reach it through the fall-through branch of
     * onActivityResult and come back via onPhotoSelectSucc.
     */
    private PhotoSelectHelper mPhotoHandler;

    /**
     * Key of the chosen type, one of "point", "buy", "eat", "traffic" or "other", or empty while
     * none is chosen; doSubmit refuses to save when empty.
     */
    private String mSpendType;
    /**
     * Empty when no photo, an absolute local path right after selection, or a value starting with
     * "http"; that prefix decides whether saving uploads first.
     */
    private String mImagePath = "";

    /**
     * Rebuilt by initPv on every tap of the time row.
     */
    private TimePickerView mPvTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colors the status bar and makes the content root fit system windows so the layout is
        // padded below it.
        StatusBarCompat.setStatusBarColor(this, -13814465, false);
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(android.R.id.content);
        View parentView = contentFrameLayout.getChildAt(0);
        if (parentView != null) {
            parentView.setFitsSystemWindows(true);
        }

        // The list must exist before initViews fills it; an empty type means nothing is selected
        // yet.
        mSpendViews = new ArrayList<>();
        mSpendType = "";

        // Saved state, when present, replaces the intent extra so edits to the record survive
        // recreation.
        mAccountInfo = getIntent().getParcelableExtra(EXTRA_KEY_ACCOUNT_INFO);
        if (savedInstanceState != null) {
            mAccountInfo = savedInstanceState.getParcelable(EXTRA_KEY_ACCOUNT_INFO);
        }
        // Must run before restoreEditState, which needs mSpendViews filled and the views set up.
        initViews();
        if (savedInstanceState != null) {
            restoreEditState(savedInstanceState);
        }
    }

    /**
     * Reapplies the saved choices on top of what initViews displayed. The type key is matched
     * against the same order as mSpendViews, e.g. "eat" → index 2 → the eat row highlighted.
     */
    private void restoreEditState(Bundle state) {
        mSpendType = state.getString("spend_type", "");
        String[] types = {"point", "buy", "eat", "traffic", "other"};
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(mSpendType)) {
                changeSpendType(i);
            }
        }
        mImagePath = state.getString("image_path", "");
        if (!TextUtils.isEmpty(mImagePath)) {
            mImgPhoto.setImageURI(Uri.parse(mImagePath.startsWith("http")
                    ? mImagePath : "file://" + mImagePath));
        }
        // The shown time goes back into both the view and the record so the submitted time matches
        // the screen.
        String time = state.getString("spend_time");
        if (!TextUtils.isEmpty(time)) {
            mTvTime.setText(time);
            mAccountInfo.setSpendTimeStr(time);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The account info, spend type, image path and shown time survive recreation.
        outState.putParcelable(EXTRA_KEY_ACCOUNT_INFO, mAccountInfo);
        outState.putString("spend_type", mSpendType);
        outState.putString("image_path", mImagePath);
        // Saves the displayed text rather than a value from the record; restoreEditState writes it
        // back into both.
        outState.putString("spend_time", mTvTime.getText().toString());
    }

    /**
     * Wires the toolbar, type rows, initial display, photo helper, presenter and member list;
     * onCreate relies on it filling mSpendViews.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Insertion order defines the index used by changeSpendType, click, displayAccountInfo and
        // restoreEditState: 0 point, 1 buy, 2 eat, 3 traffic, 4 other.
        mSpendViews.add(mRlPoint);
        mSpendViews.add(mRlBuy);
        mSpendViews.add(mRlEat);
        mSpendViews.add(mRlTraffic);
        mSpendViews.add(mRlOther);

        // A non-empty id means an existing record whose fields are displayed; a new record instead
        // defaults its time to now, e.g. "2024-01-05 09:30:00" in the yyyy-MM-dd HH:mm:ss pattern.
        if (!TextUtils.isEmpty(mAccountInfo.getId())) {
            displayAccountInfo();
        } else {
            String spendTimeStr = DateUtil.format(System.currentTimeMillis(),
                    "yyyy-MM-dd HH:mm:ss");
            mTvTime.setText(spendTimeStr);
            mAccountInfo.setSpendTimeStr(spendTimeStr);
        }

        // Taken or picked photos go into the app's image cache directory.
        mPhotoHandler = new PhotoSelectHelper(this,
                StorageUtils.getOwnCacheDirectory(this, AppConfig.IMAGE_CACHE_PATH));
        mPhotoHandler.setOnPhotoSelectListener(this);

        mPresenter = new LineAccountPresenter(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new LineAccountDetailAvatarAdapter(this, true);
        // The adapter starts from the record's related users, so existing members appear before
        // any editing.
        mAdapter.setData(mAccountInfo.getRelatedUserList());

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLineMemberListener(new LineAccountDetailAvatarAdapter.OnLineMemberListener() {
            @Override
            public void addMenber() {
                // The member picker returns through onActivityResult under REQ_CODE_SELECT_MEMBER,
                // scoped to this record's line id.
                UiHelper.toSelectMemberActivity(LineAccountEditActivity.this,
                        REQ_CODE_SELECT_MEMBER, mAccountInfo.getLineId());
            }

            @Override
            public void deleteMember(LineMemberInfo memberInfo) {
                showDeleteMemberDialog(memberInfo);
            }
        });
    }

    /**
     * Fills the form from an existing record and sets mSpendType and mImagePath from it, so a save
     * without changes resubmits the same values.
     */
    private void displayAccountInfo() {
        String amount = String.valueOf(mAccountInfo.getAmount());
        mEtAmount.setText(amount);
        // Puts the cursor after the prefilled amount.
        mEtAmount.setSelection(amount.length());

        mTvUnit.setText(mAccountInfo.getUnit());

        // Maps the stored key to its row index; a key outside the five leaves every row in the
        // normal state while mSpendType keeps the value.
        mSpendType = mAccountInfo.getSpendType();
        if (mSpendType.equals("point")) {
            changeSpendType(0);
        } else if (mSpendType.equals("buy")) {
            changeSpendType(1);
        } else if (mSpendType.equals("eat")) {
            changeSpendType(2);
        } else if (mSpendType.equals("traffic")) {
            changeSpendType(3);
        } else if (mSpendType.equals("other")) {
            changeSpendType(4);
        }

        if (!TextUtils.isEmpty(mAccountInfo.getImage())) {
            // A record's image is parsed as a URI unchanged; if it starts with "http", saving
            // skips the upload.
            mImagePath = mAccountInfo.getImage();
            Uri coverUri = Uri.parse(mImagePath);
            mImgPhoto.setImageURI(coverUri);
        }

        if (TextUtils.isEmpty(mAccountInfo.getNote())) {
            mTvRemarkLabel.setVisibility(View.VISIBLE);
            mTvRemark.setVisibility(View.GONE);
        } else {
            mTvRemarkLabel.setVisibility(View.GONE);
            mTvRemark.setVisibility(View.VISIBLE);
            mTvRemark.setText(mAccountInfo.getNote());
        }

        // Uses the same pattern as a new record, and the string form is what the record carries to
        // the save.
        String spendTimeStr = DateUtil.format(mAccountInfo.getSpendTime(),
                "yyyy-MM-dd HH:mm:ss");
        mTvTime.setText(spendTimeStr);
        mAccountInfo.setSpendTimeStr(spendTimeStr);
    }

    /**
     * Single-item dialog; choosing it removes the member from the adapter and so from the related
     * users sent on save.
     */
    private void showDeleteMemberDialog(final LineMemberInfo memberInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final String items[] = {"删除"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAdapter.deleteData(memberInfo);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Event({R.id.Button_Save, R.id.TextView_Unit, R.id.RelativeLayout_Point,
            R.id.RelativeLayout_Buy, R.id.RelativeLayout_Eat, R.id.RelativeLayout_Traffic,
            R.id.RelativeLayout_Other, R.id.RelativeLayout_Photo_View,
            R.id.LinearLayout_Remark_Label, R.id.RelativeLayout_Time})
    private void click(View v) {
        // Click handler bound by the Event annotation for every listed id.
        switch (v.getId()) {
            case R.id.Button_Save:
                // Uploads only when a photo exists and is not already remote: "/sdcard/a.jpg"
                // uploads first, while "http…" or an empty path submits directly.
                if (!TextUtils.isEmpty(mImagePath)) {
                    if (!mImagePath.startsWith("http")) {
                        doUpload();
                    } else {
                        doSubmit();
                    }
                } else {
                    doSubmit();
                }
                break;
            case R.id.TextView_Unit:
                changeUnit();
                break;
            case R.id.RelativeLayout_Point:
                // Each type row sets the highlight and the key together, so the two never
                // disagree.
                changeSpendType(0);
                mSpendType = "point";
                break;
            case R.id.RelativeLayout_Buy:
                changeSpendType(1);
                mSpendType = "buy";
                break;
            case R.id.RelativeLayout_Eat:
                changeSpendType(2);
                mSpendType = "eat";
                break;
            case R.id.RelativeLayout_Traffic:
                changeSpendType(3);
                mSpendType = "traffic";
                break;
            case R.id.RelativeLayout_Other:
                changeSpendType(4);
                mSpendType = "other";
                break;
            case R.id.RelativeLayout_Photo_View:
                Logger.d(TAG, "imagePath = " + mImagePath);
                if (TextUtils.isEmpty(mImagePath)) {
                    showAddImgDialog();
                } else {
                    showOpImgDialog();
                }
                break;
            case R.id.LinearLayout_Remark_Label:
                // Request code 1 marks the note editor result in onActivityResult; the current
                // note is passed in for editing.
                UiHelper.toCommEditActivity(this, 1,
                        "备注", "备注...", mAccountInfo.getNote());
                break;
            case R.id.RelativeLayout_Time:
                // A fresh picker is built each time, starting at the current time rather than the
                // displayed one.
                initPv();
                mPvTime.show();
                break;
        }
    }

    /**
     * Highlights the row at the given index and resets the other four; an index outside 0–4 leaves
     * all five normal.
     */
    private void changeSpendType(int spendType) {
        for (int i = 0; i < 5; i++) {
            if (i == spendType) {
                mSpendViews.get(i).setBackgroundResource(R.drawable.bg_oval_account_active);
            } else {
                mSpendViews.get(i).setBackgroundResource(R.drawable.bg_oval_account_normal);
            }
        }
    }

    /**
     * Offers the currency array; the chosen entry updates both the label and the record at once.
     */
    private void changeUnit() {
        final String items[] = getResources().getStringArray(R.array.currency_unit);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                mTvUnit.setText(items[which]);
                mAccountInfo.setUnit(items[which]);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Choice 0 goes through the camera permission check, choice 1 opens the gallery; both report
     * back through onPhotoSelectSucc.
     */
    private void showAddImgDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {       //来自拍摄
                    checkCamera();
                } else if (which == 1) {        //来自照片库
                    mPhotoHandler.selectPhotoFromGallery();
                }
            }
        });

        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Offered only when a photo exists: choice 0 opens the pager with this single image at
     * position 0, choice 1 reopens the add dialog to replace it.
     */
    private void showOpImgDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(R.array.op_img_choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {       //查看大图
                    List<String> list = new ArrayList<String>();
                    list.add(mImagePath);
                    PhotoPagerInfo pagerInfo = new PhotoPagerInfo(list, 0);
                    pagerInfo.setFromType(1);
                    UiHelper.toPhotoPagerActivity(LineAccountEditActivity.this, pagerInfo);
                } else if (which == 1) {        //重新获取图片
                    showAddImgDialog();
                }
            }
        });

        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Asks for camera and storage access together; PermissionGen then calls the method annotated
     * with the result for REQ_CODE_CAMERA.
     */
    private void checkCamera() {
        PermissionGen.with(this)
                .addRequestCode(REQ_CODE_CAMERA)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing results to PermissionGen is what triggers onCameraPermissionGranted or
        // onCameraPermissionDenied.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = REQ_CODE_CAMERA)
    public void onCameraPermissionGranted() {
        // Photo capture starts only after all requested permissions are granted.
        mPhotoHandler.takePhoto();
    }

    @PermissionFail(requestCode = REQ_CODE_CAMERA)
    public void onCameraPermissionDenied() {
        ToastUtil.showToast(this, R.string.need_grant_camera_permission);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled: code 1 is the note, REQ_CODE_SELECT_MEMBER the
        // picked members, and any other code goes to the photo helper.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // A returned note swaps the placeholder label for the note text.
                mTvRemarkLabel.setVisibility(View.GONE);
                mTvRemark.setVisibility(View.VISIBLE);
                String content = data.getStringExtra("content");
                mTvRemark.setText(content);
                mAccountInfo.setNote(content);
            } else if (requestCode == REQ_CODE_SELECT_MEMBER) {
                ArrayList<LineMemberInfo> selectList = data.getParcelableArrayListExtra("select_member");
                // The picked members are added to the adapter, so the next save includes them.
                mAdapter.addData(selectList);
            } else {
                mPhotoHandler.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onPhotoSelectSucc(Intent intent, File file) {
        if (file != null) {
            mImagePath = file.getAbsolutePath();
            Logger.d(TAG, "mImagePath = " + mImagePath);
            Uri avatarUri = Uri.parse("file://" + mImagePath);
            mImgPhoto.setImageURI(avatarUri);
        }
    }

    @Override
    public void onPhotoSelectFail(int errorType, String errorMsg) {

    }

    /**
     * Sets up the full date-and-time picker without wraparound; the choice updates both the label
     * and the record's time string.
     */
    private void initPv() {
        mPvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        mPvTime.setTime(new Date());
        mPvTime.setCyclic(false);
        mPvTime.setCancelable(true);

        mPvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                String time = DateUtil.format(date.getTime(), "yyyy-MM-dd HH:mm:ss");
                mTvTime.setText(time);
                mAccountInfo.setSpendTimeStr(time);
            }
        });
    }

    /**
     * 上传图片UploadImageTask
     */
    private void doUpload() {
        // The current user's token is handed to the task as its only parameter.
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        new UploadImageTask().execute(userInfo.getToken());
    }

    /**
     * Shows a progress dialog, uploads mImagePath synchronously off the main thread, then back on
     * the main thread either reports failure or stores the returned value and continues with
     * doSubmit.
     */
    class UploadImageTask extends AsyncTask<String, Void, UploadImageResponse> {

        private Dialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mDialog = DialogUtil.showProgressDialog(LineAccountEditActivity.this,
                    0, R.string.submiting_image);
        }

        @Override
        protected UploadImageResponse doInBackground(String... params) {
            String token = params[0];

            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("action", "bill_image");
            // The upload name is the decimal hashCode of the local path, so the same path always
            // yields the same name.
            Object obj = FileUploadManager.getInstance().uploadFileSync(
                    map, mImagePath.hashCode() + "", mImagePath, "image/*",
                    ApiConstants.URL_UPLOAD_IMAGE);
            // A null result or any other type counts as failure and leads to the failure toast.
            if (obj != null && (obj instanceof UploadImageResponse)) {
                return (UploadImageResponse) obj;
            }

            return null;
        }

        @Override
        protected void onPostExecute(UploadImageResponse response) {
            super.onPostExecute(response);
            // The progress dialog is closed on every outcome before the result is examined.
            if (mDialog != null) {
                mDialog.dismiss();
            }

            if (response == null) {
                ToastUtil.showToast(LineAccountEditActivity.this, R.string.image_submit_fail);
                return;
            }
            if (response.isSuccessfull()) {
                Logger.d(TAG, "data = " + response.getData());
                // The server's value replaces the local path, so doSubmit saves that value in the
                // record instead of the file path.
                mImagePath = response.getData();
                doSubmit();
            } else {
                ToastUtil.showToast(LineAccountEditActivity.this, response.getMessage());
            }
        }

    }

    /**
     * 提交保存记账信息
     */
    private void doSubmit() {
        // Checks run in order: empty amount, unparsable amount (e.g. "12.5" → 12.5, "abc" →
        // toast), then missing type. A parsed amount is already stored in the record even if the
        // type check then fails.
        String amount = mEtAmount.getText().toString();
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.showToast(this, "请输入金额");
            return;
        }

        try {
            mAccountInfo.setAmount(Double.parseDouble(amount));
        } catch (NumberFormatException e) {
            ToastUtil.showToast(this, "请输入金额");
            return;
        }
        if (TextUtils.isEmpty(mSpendType)) {
            ToastUtil.showToast(this, "请选择记账类型");
            return;
        }

        // Form state is copied into the record only here, just before the presenter saves it.
        mAccountInfo.setSpendType(mSpendType);
        mAccountInfo.setImage(mImagePath);
        mAccountInfo.setRelatedUser(mAdapter.getRelatedUser());
        mPresenter.saveAccount(mAccountInfo);
    }

    @Override
    public void onResponse(List<LineAccountInfo> result) {

    }

    @Override
    public void onResponse() {
        EventBus.getDefault().post(new LineAccountUpdateEvent());
        finish();
    }

    @Override
    public void showPop(String text) {
        ToastUtil.showToast(this, text);
    }

    @Override
    public void showPop(int res) {
        ToastUtil.showToast(this, res);
    }
}
