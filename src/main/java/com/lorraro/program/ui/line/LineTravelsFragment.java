/*
 * Shows and edits the travelogue of one line, identified by the line id passed to newInstance.
 * TravelsPresenter loads the data and calls onResponse(TravelsInfo), which rebuilds the list
 * adapter and the overflow popup, sets the toolbar by publish state and ownership, and copies
 * server fields into mPublishTrasInfo. The publish, share, like and comment actions all read from
 * mPublishTrasInfo. Adapter callbacks save the row position and build mTravelsShowTrasInfo, which
 * the add-image path carries through the permission request, the photo picker and onActivityResult
 * into the entry editor. EventBus events and the presenter's no-argument onResponse reload
 * everything; initViews must run before any of them.
 */
package com.lorraro.program.ui.line;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.entity.line.LineInviteInfo;
import com.lorraro.program.data.entity.line.TravelsInfo;
import com.lorraro.program.data.entity.line.TravelsNoteTrasInfo;
import com.lorraro.program.data.entity.line.TravelsPublishTrasInfo;
import com.lorraro.program.data.entity.line.TravelsShowInfo;
import com.lorraro.program.data.entity.line.TravelsShowTrasInfo;
import com.lorraro.program.data.event.LineDetailChangeTabEvent;
import com.lorraro.program.data.event.LineOpEvent;
import com.lorraro.program.data.event.LineTravelsUpdateEvent;
import com.lorraro.program.data.event.TravelsShowUpdateEvent;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseFragment;
import com.lorraro.program.ui.common.ShareChatDialog;
import com.lorraro.program.ui.line.adapter.TravelsAdapter;
import com.lorraro.program.ui.line.presenter.TravelsPresenter;
import com.lorraro.program.ui.line.view.TravelsView;
import com.lorraro.program.utils.DateUtil;
import com.lorraro.program.utils.LineUtil;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;
import com.lorraro.program.wbapi.WbShareUtils;
import com.lorraro.program.wxapi.WeixinShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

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

/**
 * @description：旅游日志
 */
@ContentView(R.layout.fragment_line_travels)
public class LineTravelsFragment extends BaseFragment implements TravelsView {

    /**
     * Log tag passed to Logger for every debug line in this fragment.
     */
    private final static String TAG = "LineTravelsFragment";

    @ViewInject(R.id.Toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.ImageButton_More)
    private ImageButton mImgbOp;
    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
    @ViewInject(R.id.ImageView_Toolbar_Divider)
    private ImageView mImgToolbarDivider;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.SwipeRefreshLayout)
    private SwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.LinearLayout_Publish_View)
    private LinearLayout mLlPublishView;
    @ViewInject(R.id.TextView_Publish)
    private TextView mTvPublish;
    @ViewInject(R.id.TextView_Like_Count)
    private TextView mTvLikeCount;
    @ViewInject(R.id.TextView_Comment_Count)
    private TextView mTvCommentCount;

    /**
     * Created in onViewCreated and used by doShareQQ and doShareQzone to start QQ and Qzone
     * shares.
     */
    private com.tencent.tauth.Tencent mTencent;

    private TravelsPresenter mPresenter;
    /**
     * Built in initViews from mLineId, and its line id is the key for every reload. onResponse
     * fills in travels id, group, note, cover and optional fields, and the publish, setting,
     * share, like and comment actions read them from here.
     */
    private TravelsPublishTrasInfo mPublishTrasInfo;
    /**
     * Replaced with a new adapter on every onResponse.
     */
    private TravelsAdapter mAdapter;
    private String mLineId;
    /**
     * Stays null until the first onResponse builds it, so the More button does nothing before the
     * first load finishes.
     */
    private PopupWindow mPopOp;

    /**
     * Adapter position saved before leaving for another screen, so the next reload scrolls back to
     * it. A value of 0 means no scroll, and pull-to-refresh resets it to 0.
     */
    private int mSmoothScrollToPosition = 0;
    /**
     * Set on each onResponse from the owner check, and read by initOpPop to show or hide the
     * Setting row.
     */
    private boolean mIsOwner = false;
    /**
     * The entry being added or edited. The adapter's add callback or showUpdate sets it before the
     * add dialog, onActivityResult or the editor reads it.
     */
    private TravelsShowTrasInfo mTravelsShowTrasInfo;
    /**
     * Last entry opened with toShowDetail. onEventShowUpdate replays an edit of this entry.
     */
    private TravelsShowInfo mTravelsShowInfo;
    /**
     * One listener shared by the QQ and Qzone shares and by the result forwarding in
     * onActivityResult.
     */
    private BaseUiListener mShareQQListener;

    /**
     * Stores the id under the "line_id" key, which onViewCreated reads and onSaveInstanceState
     * writes back.
     */
    public static LineTravelsFragment newInstance(String lineId) {
        LineTravelsFragment fragment = new LineTravelsFragment();
        Bundle args = new Bundle();
        args.putString("line_id", lineId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered only in onDestroy.
        EventBus.getDefault().register(this);

        mLineId = getArguments().getString("line_id");
        // After recreation, the saved id replaces the argument. Both use the same "line_id" key.
        if (savedInstanceState != null) {
            mLineId = savedInstanceState.getString("line_id");
        }
        // Builds the QQ SDK entry point from the app id and the application context.
        mTencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", this.getActivity().getApplicationContext());
        mShareQQListener = new BaseUiListener();
        // Must come after mLineId is set, because initViews builds mPublishTrasInfo from it and
        // starts the first load.
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the line id so the check in onViewCreated can restore it.
        outState.putString("line_id", mLineId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the reload ends in onResponse, which touches views. Any
     * update event reloads the whole travelogue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTravelsUpdate(LineTravelsUpdateEvent event) {
        mPresenter.loadTravelsDetail(mPublishTrasInfo.getLineId());
    }

    /**
     * A line operation event also reloads the full travelogue for the same line id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineOpUpdate(LineOpEvent event) {
        mPresenter.loadTravelsDetail(mPublishTrasInfo.getLineId());
    }

    /**
     * Reopens the editor for the entry last viewed in detail, at the position saved when it was
     * opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShowUpdate(TravelsShowUpdateEvent event) {
        showUpdate(mTravelsShowInfo, mSmoothScrollToPosition);
    }

    /**
     * Back navigation posts a LineDetailChangeTabEvent instead of finishing the activity. After
     * wiring it up, this creates the presenter with this fragment as its view and starts the first
     * load.
     */
    private void initViews() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new LineDetailChangeTabEvent());
            }
        });
        mPublishTrasInfo = new TravelsPublishTrasInfo(mLineId);
        mPresenter = new TravelsPresenter(this);
        mPresenter.loadTravelsDetail(mPublishTrasInfo.getLineId());
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before reloading so a manual refresh leaves the list at the top instead of
                // jumping back to the last entry touched.
                mSmoothScrollToPosition = 0;
                mPresenter.loadTravelsDetail(mPublishTrasInfo.getLineId());
            }
        });
    }

    private void checkPermission() {
        PermissionGen.with(LineTravelsFragment.this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .request();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to PermissionGen. Without this call, neither annotated handler
        // for code 100 would run.
        PermissionGen.onRequestPermissionsResult(
                LineTravelsFragment.this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void onCameraPermissionGranted() {
        Logger.d(TAG, "PermissionSuccess");
        // Lets the user pick up to 9 photos, with a camera tile, no GIFs and preview on. The
        // result comes back to this fragment's onActivityResult with code 233.
        PhotoPicker.builder()
                .setPhotoCount(9)
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .start(getActivity(), LineTravelsFragment.this, 233);
    }

    @PermissionFail(requestCode = 100)
    public void onCameraPermissionDenied() {
        ToastUtil.showToast(getActivity(), R.string.need_grant_camera_permission);
    }

    /**
     * Two kinds of result arrive here. Request code 233 is the photo picker started in
     * onCameraPermissionGranted. Any other code is handed to the Tencent SDK so the shared listener hears how a
     * QQ or Qzone share ended. Results other than RESULT_OK reach neither branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 233) {
                if (data != null) {
                    // The picker returns paths under "SELECTED_PHOTOS" and a capture time under
                    // "PHOTO_TIME". The default 0 means no time was given.
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    long photoTime = data.getLongExtra("PHOTO_TIME", 0);
                    Logger.d(TAG, "photos = " + photos.toString());
                    Logger.d(TAG, "photoTime = " + photoTime);
                    // Upload type 2 marks an image entry, and 1 marks text only, as in showUpdate
                    // and showAddDialog.
                    mTravelsShowTrasInfo.setUploadType(2);
                    mTravelsShowTrasInfo.setPostImageList(photos);
                    // With a photoTime of 0, the action time keeps whatever value it already had.
                    if (photoTime != 0) {
                        mTravelsShowTrasInfo.setActionTime(DateUtil.format(photoTime, "yyyy-MM-dd HH:mm"));
                    }
                    UiHelper.toLineTravelsShowActivity(getActivity(), mTravelsShowTrasInfo);
                }
            } else {
                // Codes other than 233 are passed to the Tencent SDK, which reports the share
                // outcome to the shared listener.
                if (mShareQQListener != null) {
                    Tencent.onActivityResultData(requestCode, resultCode, data, mShareQQListener);
                }
            }
        }
    }

    /**
     * xUtils binds this one handler to the click events of the four views listed in the
     * annotation.
     */
    @Event({R.id.ImageButton_More, R.id.TextView_Publish, R.id.TextView_Like_Count, R.id.TextView_Comment_Count})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.ImageButton_More:
                // The popup is built in onResponse, so a tap here before the first load is
                // ignored. After that, each tap toggles the popup.
                if (mPopOp == null) {
                    break;
                }
                if (mPopOp.isShowing()) {
                    mPopOp.dismiss();
                } else {
                    mPopOp.showAsDropDown(mImgbOp);
                }
                break;
            case R.id.TextView_Publish:
                // Opens the publish editor with the current mPublishTrasInfo, the same editor the
                // popup's Setting item opens.
                UiHelper.toLineTravelsPublishActivity(getActivity(), mPublishTrasInfo);
                break;
            case R.id.TextView_Like_Count:
                // The like list and the comment list are web pages keyed by the travels id that
                // onResponse copied into mPublishTrasInfo.
                UiHelper.toCommonH5Activity(getActivity(), "https://m.travelapp.example/tls/open/web/upvote/list?dataId={travelsId}&kind=travels".replace("{travelsId}", String.valueOf(mPublishTrasInfo.getTravelsId())));
                break;
            case R.id.TextView_Comment_Count:
                UiHelper.toCommonH5Activity(getActivity(), "https://m.travelapp.example/tls/open/web/travels/comment/detail?travelsId=" + mPublishTrasInfo.getTravelsId());
                break;
        }
    }

    /**
     * Rebuilt on every onResponse, so the Setting row follows the latest ownership check. The
     * fourth constructor argument makes the popup focusable.
     */
    private void initOpPop() {
        View topOpView = getActivity().getLayoutInflater().inflate(R.layout.pop_op_travels, null);
        mPopOp = new PopupWindow(topOpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopOp.setOutsideTouchable(false);
        TextView tvPreview = (TextView) topOpView.findViewById(R.id.TextView_Preview);
        TextView tvShare = (TextView) topOpView.findViewById(R.id.TextView_Share);
        LinearLayout llSettingView = (LinearLayout) topOpView.findViewById(R.id.LinearLayout_Setting_View);
        TextView tvSetting = (TextView) topOpView.findViewById(R.id.TextView_Setting);
        // Only the owner sees the Setting row.
        if (mIsOwner) {
            llSettingView.setVisibility(View.VISIBLE);
        } else {
            llSettingView.setVisibility(View.GONE);
        }
        tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOp.dismiss();
                // The preview page is keyed by line id, not by travels id.
                UiHelper.toTravelsDetailH5Activity(getActivity(), "https://m.travelapp.example/tls/open/web/travels/detail?lineId=" + mLineId);
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOp.dismiss();
                showShareDialog();
            }
        });

        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOp.dismiss();
                UiHelper.toLineTravelsPublishActivity(getActivity(), mPublishTrasInfo);
            }
        });
    }

    /**
     * Each share channel in the dialog goes to its own do* method. Friend share builds its invite
     * inside this method instead.
     */
    private void showShareDialog() {
        ShareChatDialog dialog = new ShareChatDialog(getActivity());
        dialog.setOnShareClick(new ShareChatDialog.OnShareClick() {
            @Override
            public void onWxShare() {
                doShareWx(false);
            }

            @Override
            public void onCirclesShare() {
                doShareWx(true);
            }

            @Override
            public void onWbShare() {
                doShareWb();
            }

            @Override
            public void onQQShare() {
                doShareQQ();
            }

            @Override
            public void onQQZoneShare() {
                doShareQQZone();
            }

            @Override
            public void onFriendShare() {
                // The invite title is the user's nickname plus a fixed suffix. The destination
                // label comes from the current adapter, so this needs a completed onResponse.
                UserInfo userInfo = DataManager.getInstance().getUserInfo();
                String title = userInfo.getNickname() + "分享了游记";
                LineInviteInfo inviteInfo = new LineInviteInfo(
                        mPublishTrasInfo.getLineId(), mPublishTrasInfo.getCoverImage(),
                        title, mPublishTrasInfo.getTravelsNote(),
                        mAdapter.getDestinationLabel(),
                        "2");
                UiHelper.toFriendShareActivity(getActivity(), inviteInfo);
            }
        });
        dialog.show();
    }

    /**
     * Builds the same detail link, cover and nickname text for both WeChat targets. Only the title
     * differs between a chat share and a Moments share.
     */
    private void doShareWx(boolean shareToFriendCircle) {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        String url = "https://m.travelapp.example/tls/open/web/travels/detail?lineId=" + mPublishTrasInfo.getLineId();
        String title = mPublishTrasInfo.getTitle();
        String desc = userInfo.getNickname() + "又去哪儿浪了？速来围观！";
        String imgUrl = mPublishTrasInfo.getCoverImage();
        if (!shareToFriendCircle) {
            WeixinShareUtils.shareToWeixin(getActivity(), url, title, desc, imgUrl, shareToFriendCircle);
        } else {
            // For Moments, the title puts the travelogue title in 『』 and appends the description.
            // For example, a title of "Tibet" gives "『Tibet』" followed by the nickname text.
            String str = String.format("『%s』", mPublishTrasInfo.getTitle()) + desc;
            WeixinShareUtils.shareToWeixin(getActivity(), url, str, desc, imgUrl, shareToFriendCircle);
        }
    }

    /**
     * For Weibo, the description holds the bracketed title, the nickname text, the link itself and
     * a trailing mention tag. The link and cover are also passed separately.
     */
    private void doShareWb() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        String url = "https://m.travelapp.example/tls/open/web/travels/detail?lineId=" + mPublishTrasInfo.getLineId();
        String title = mPublishTrasInfo.getTitle();
        String desc = String.format("『%s』", mPublishTrasInfo.getTitle())
                + " " + userInfo.getNickname() + "又去哪儿浪了？速来围观！" + url + " @ExampleTrip";
        String imgUrl = mPublishTrasInfo.getCoverImage();
        WbShareUtils.shareToWB(getActivity(), title, desc, url, imgUrl);
    }

    /**
     * Default-type QQ share carrying title, summary, link and cover. The SDK reports the result
     * through onActivityResult to mShareQQListener.
     */
    private void doShareQQ() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        Bundle bundle = new Bundle();
        bundle.putInt(com.tencent.connect.share.QQShare.SHARE_TO_QQ_KEY_TYPE,
                com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_DEFAULT);

        bundle.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TITLE, mPublishTrasInfo.getTitle());

        bundle.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_SUMMARY, userInfo.getNickname() + "又去哪儿浪了？速来围观！");

        bundle.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TARGET_URL, "https://m.travelapp.example/tls/open/web/travels/detail?lineId=" + mPublishTrasInfo.getLineId());

        bundle.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_IMAGE_URL, mPublishTrasInfo.getCoverImage());

        mTencent.shareToQQ(getActivity(), bundle, mShareQQListener);
    }

    /**
     * The Qzone image-and-text type takes image URLs as a list, so the single cover URL is wrapped
     * in a one-element list.
     */
    private void doShareQQZone() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        final Bundle params = new Bundle();
        params.putInt(com.tencent.connect.share.QzoneShare.SHARE_TO_QZONE_KEY_TYPE,
                com.tencent.connect.share.QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(com.tencent.connect.share.QzoneShare.SHARE_TO_QQ_TITLE, mPublishTrasInfo.getTitle());
        params.putString(com.tencent.connect.share.QzoneShare.SHARE_TO_QQ_SUMMARY, userInfo.getNickname() + "又去哪儿浪了？速来围观！");
        params.putString(com.tencent.connect.share.QzoneShare.SHARE_TO_QQ_TARGET_URL, "https://m.travelapp.example/tls/open/web/travels/detail?lineId=" + mPublishTrasInfo.getLineId());
        ArrayList<String> imageUrlList = new ArrayList<>();
        imageUrlList.add(mPublishTrasInfo.getCoverImage());
        params.putStringArrayList(com.tencent.connect.share.QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrlList);
        mTencent.shareToQzone(getActivity(), params, mShareQQListener);
    }

    /**
     * Only logs how a QQ or Qzone share ended. No outcome shows anything to the user.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Logger.d(TAG, "onComplete");
        }

        @Override
        public void onError(UiError uiError) {
            Logger.d(TAG, "onError--code:" + uiError.errorCode
                    + ", msg:"
                    + uiError.errorMessage
                    + ", detail:"
                    + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Logger.d(TAG, "onCancel");
        }
    }

    @Override
    public void onResponse(final TravelsInfo travelsInfo) {
        // Stops the refresh spinner whether this load came from a swipe, an event or the initial
        // call.
        mRefreshLayout.setRefreshing(false);
        UserInfo owner = travelsInfo.getOwnerUser();
        mIsOwner = LineUtil.checkAuth(owner.getUserId());
        // The popup must be rebuilt after mIsOwner is updated so that its Setting row matches.
        initOpPop();
        // For any publish state other than 1, the title shows, counts are hidden and only the
        // owner gets the Publish button. State 1 hides both and shows the like and comment counts.
        if (travelsInfo.getPublishState() != 1) {
            mTvTitle.setVisibility(View.VISIBLE);
            if (LineUtil.checkAuth(owner.getUserId())) {
                mTvPublish.setVisibility(View.VISIBLE);
            } else {
                mTvPublish.setVisibility(View.GONE);
            }
            mLlPublishView.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.GONE);
            mTvPublish.setVisibility(View.GONE);
            mLlPublishView.setVisibility(View.VISIBLE);
            mTvLikeCount.setText(String.valueOf(travelsInfo.getUpvoteCount()));
            mTvCommentCount.setText(String.valueOf(travelsInfo.getCommentCount()));
        }
        // A new adapter and layout manager are set on every response, which resets the list to the
        // top. The saved position is then restored. For example, 5 scrolls to row 5 and 0 leaves
        // the list at the top.
        mAdapter = new TravelsAdapter(getActivity(), travelsInfo);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        Logger.d(TAG, "total count = " + mAdapter.getItemCount());
        Logger.d(TAG, "smoothScrollToPosition = " + mSmoothScrollToPosition);
        if (mSmoothScrollToPosition != 0) {
            mRecyclerView.scrollToPosition(mSmoothScrollToPosition);
        }

        // The toolbar style follows the sign of the last scroll step, not the offset. Any step
        // with dy greater than 0 gives a white bar with dark icons, and any step with dy at or
        // below 0 gives a transparent bar with white icons.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logger.d(TAG, "onScrolled, dy = " + dy);
                if (dy > 0) {
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
                    mImgToolbarDivider.setVisibility(View.VISIBLE);
                    mTvTitle.setTextColor(getResources().getColor(R.color.titleColor));
                    mToolbar.setNavigationIcon(R.drawable.ic_top_back);
                    mTvPublish.setTextColor(getResources().getColor(R.color.titleColor));
                    showLeftDrawable(mTvLikeCount, R.drawable.ic_like);
                    showLeftDrawable(mTvCommentCount, R.drawable.ic_comment);
                    mTvLikeCount.setTextColor(getResources().getColor(R.color.titleColor));
                    mTvCommentCount.setTextColor(getResources().getColor(R.color.titleColor));
                    mImgbOp.setImageResource(R.drawable.ic_more_black);
                } else {
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mImgToolbarDivider.setVisibility(View.GONE);
                    mTvTitle.setTextColor(getResources().getColor(R.color.white));
                    mToolbar.setNavigationIcon(R.drawable.ic_top_back_white);
                    mTvPublish.setTextColor(getResources().getColor(R.color.white));
                    showLeftDrawable(mTvLikeCount, R.drawable.ic_like_white);
                    showLeftDrawable(mTvCommentCount, R.drawable.ic_comment_white);
                    mTvLikeCount.setTextColor(getResources().getColor(R.color.white));
                    mTvCommentCount.setTextColor(getResources().getColor(R.color.white));
                    mImgbOp.setImageResource(R.drawable.ic_more_white);
                }
            }
        });
        mAdapter.setOnTravelsListener(new TravelsAdapter.OnTravelsListener() {
            @Override
            public void add(TravelsShowInfo showInfo, int position) {
                // Saves the row so the reload that follows a successful add returns to it.
                mSmoothScrollToPosition = position;
                int travelsId = mAdapter.getTravelsId();
                // Keyed by the tapped entry's show id, zone, target POI, name and day. The add
                // dialog then chooses between the image path and the text path.
                mTravelsShowTrasInfo = new TravelsShowTrasInfo(
                        mPublishTrasInfo.getLineId(), mPublishTrasInfo.getImGroupId(), travelsId,
                        showInfo.getZoneId(), showInfo.getTravelsShowId());
                mTravelsShowTrasInfo.setTargetPoiId(showInfo.getGatherTargetPoiId());
                mTravelsShowTrasInfo.setTargetName(showInfo.getName());
                mTravelsShowTrasInfo.setLineDayId(showInfo.getDayId());
                showAddDialog();
            }

            @Override
            public void moreOp(final TravelsShowInfo showInfo, final int position, int mode) {
                // Mode 1 offers only delete, and mode 2 offers edit or delete. Any other mode does
                // nothing.
                if (mode == 1) {
                    showSingleOpDialog(showInfo);
                } else if (mode == 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    String[] items = {"编辑", "删除"};
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 1 is the second item, delete. Index 0, edit, goes to
                            // showUpdate with the row's position.
                            if (which == 1) {
                                showDeleteDialog(showInfo.getTravelsShowId());
                            } else {
                                showUpdate(showInfo, position);
                            }
                        }
                    });
                    builder.create().show();
                }
            }

            @Override
            public void addNote(int position) {
                // Opens the note editor with the travelogue id and its current note. The position
                // is saved for the reload afterwards.
                mSmoothScrollToPosition = position;
                TravelsNoteTrasInfo noteTrasInfo = new TravelsNoteTrasInfo(
                        travelsInfo.getId(), travelsInfo.getNote());
                UiHelper.toLineTravelsNoteActivity(getActivity(), noteTrasInfo);
            }

            @Override
            public void toShowDetail(TravelsShowInfo showInfo, int position) {
                // Saved so that a later TravelsShowUpdateEvent can reopen this entry in the
                // editor.
                mTravelsShowInfo = showInfo;
                mSmoothScrollToPosition = position;
                UiHelper.toTravelsShowH5Activity(getActivity(), "https://m.travelapp.example/tls/open/web/travels/show/detail?showId=" + showInfo.getTravelsShowId());
            }
        });
        // The group, travels id, note and cover are always overwritten. The title, member count,
        // per-person cost and start time change only when the server value is non-empty or
        // non-zero, so otherwise the earlier values stay.
        mPublishTrasInfo.setImGroupId(travelsInfo.getImGroupId());
        mPublishTrasInfo.setTravelsId(travelsInfo.getId());
        mPublishTrasInfo.setTravelsNote(travelsInfo.getNote());
        if (!TextUtils.isEmpty(travelsInfo.getTitle())) {
            mPublishTrasInfo.setTitle(travelsInfo.getTitle());
        }
        mPublishTrasInfo.setCoverImage(travelsInfo.getCoverImage());
        if (travelsInfo.getMemberCount() != 0) {
            mPublishTrasInfo.setMemberCount(travelsInfo.getMemberCount());
        }
        if (travelsInfo.getPerCost() != 0) {
            mPublishTrasInfo.setPerCost(travelsInfo.getPerCost());
        }
        if (!TextUtils.isEmpty(travelsInfo.getStartTime())) {
            mPublishTrasInfo.setStartTime(travelsInfo.getStartTime());
        }
    }

    /**
     * Builds the editor input from an existing entry. Show id 0 is passed to the constructor and
     * the real id is set by setter further down. The upload type is 2 when the entry has images
     * and 1 otherwise.
     */
    private void showUpdate(TravelsShowInfo showInfo, int position) {
        mSmoothScrollToPosition = position;
        int travelsId = mAdapter.getTravelsId();
        mTravelsShowTrasInfo = new TravelsShowTrasInfo(
                mPublishTrasInfo.getLineId(), mPublishTrasInfo.getImGroupId(), travelsId,
                showInfo.getZoneId(), 0);
        mTravelsShowTrasInfo.setTargetPoiId(showInfo.getGatherTargetPoiId());
        mTravelsShowTrasInfo.setTargetName(showInfo.getName());
        List<String> postImageList = showInfo.getPostImageList();
        if (postImageList != null && !postImageList.isEmpty()) {
            mTravelsShowTrasInfo.setPostImageList(postImageList);
            mTravelsShowTrasInfo.setUploadType(2);
        } else {
            mTravelsShowTrasInfo.setUploadType(1);
        }
        mTravelsShowTrasInfo.setTravelsShowId(showInfo.getTravelsShowId());
        mTravelsShowTrasInfo.setNote(showInfo.getNote());
        // An action time of 0 leaves both the formatted time and the raw timestamp unset.
        if (showInfo.getActionTime() != 0) {
            mTravelsShowTrasInfo.setActionTime(DateUtil.format(showInfo.getActionTime(), "yyyy-MM-dd HH:mm"));
            mTravelsShowTrasInfo.setActionTimestamp(showInfo.getActionTime());
        }
        mTravelsShowTrasInfo.setLineDayId(showInfo.getDayId());
        LineDetailNode node = showInfo.getLineNode();
        // When the entry has a line node, its name, POI, group, source and node id are copied, and
        // its target POI replaces the one set from the entry above.
        if (node != null) {
            mTravelsShowTrasInfo.setName(node.getName());
            mTravelsShowTrasInfo.setPoiId(node.getPoiId());
            mTravelsShowTrasInfo.setPoiGroup(node.getPoiGroup());
            mTravelsShowTrasInfo.setSource(node.getSource());
            mTravelsShowTrasInfo.setTargetPoiId(node.getGatherTargetPoiId());
            mTravelsShowTrasInfo.setNodeId(node.getNodeId());
        }
        UiHelper.toLineTravelsShowActivity(getActivity(), mTravelsShowTrasInfo);
    }

    /**
     * With a single item, any choice goes straight to the delete confirmation.
     */
    private void showSingleOpDialog(final TravelsShowInfo showInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] items = {"删除"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDeleteDialog(showInfo.getTravelsShowId());
            }
        });
        builder.create().show();
    }

    /**
     * Nothing is removed until the positive button is pressed. The presenter then handles the
     * removal by id.
     */
    private void showDeleteDialog(final int travelsShowId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("确认删除此游记？");
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mPresenter.removeTravelsShow(travelsShowId);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Depends on mTravelsShowTrasInfo having just been set by the adapter's add callback, because
     * both branches use it.
     */
    private void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] items = {"添加图片", "添加文字"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 adds images: the flow continues in onCameraPermissionGranted, then in onActivityResult
                // with code 233. Index 1 goes straight to the editor as a text entry.
                if (which == 0) {
                    checkPermission();
                } else {
                    // Text-only entries skip the permission request and the photo picker.
                    mTravelsShowTrasInfo.setUploadType(1);
                    UiHelper.toLineTravelsShowActivity(getActivity(), mTravelsShowTrasInfo);
                }
            }
        });
        builder.create().show();
    }

    /**
     * setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized to its
     * minimum width and height before it is attached on the left.
     */
    private void showLeftDrawable(TextView textView, int resId) {
        Drawable likeDrawable = getResources().getDrawable(resId);
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
        textView.setCompoundDrawables(likeDrawable, null, null, null);
    }

    @Override
    public void onResponse() {
        mPresenter.loadTravelsDetail(mPublishTrasInfo.getLineId());
    }

    @Override
    public void showPop(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void showPop(int msgId) {
        ToastUtil.showToast(getActivity(), msgId);
    }
}
