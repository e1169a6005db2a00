/*
 * Displays one travel line and lets the user act on it. The line id comes from the arguments or
 * the saved state, and LinePresenter loads the details. The LineDetailInfo callback then stores
 * the data, sets the owner-only add menu and builds one of two list adapters, depending on whether
 * the line is organised by days. Taps on the toolbar, the add menu and the share dialog either
 * open other screens through UiHelper or send changes through LineOpPresenter. The no-argument
 * callback posts LineOpEvent, which this fragment also receives to reload, and it finishes the
 * activity once mIsClose is set. EventBus is registered in onViewCreated and unregistered in
 * onDestroy.
 */
package com.lorraro.program.ui.line;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lorraro.program.R;
import com.lorraro.program.api.ApiConstants;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.line.LineConventToDay;
import com.lorraro.program.data.entity.line.LineDayTransInfo;
import com.lorraro.program.data.entity.line.LineDetailInfo;
import com.lorraro.program.data.entity.line.LineDetailTarget;
import com.lorraro.program.data.entity.line.LineInviteInfo;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.data.entity.line.LineRemarkInfo;
import com.lorraro.program.data.event.LineMemberUpdateEvent;
import com.lorraro.program.data.event.LineNodeDeleteEvent;
import com.lorraro.program.data.event.LineOpEvent;
import com.lorraro.program.data.event.LineUpdateEvent;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseFragment;
import com.lorraro.program.ui.common.ShareLineDialog;
import com.lorraro.program.ui.line.adapter.LineDetailNewAdapter;
import com.lorraro.program.ui.line.adapter.LineDetailNewDayAdapter;
import com.lorraro.program.ui.line.presenter.LineOpPresenter;
import com.lorraro.program.ui.line.presenter.LinePresenter;
import com.lorraro.program.ui.line.view.LineView;
import com.lorraro.program.ui.lineupdate.AddDayDialog;
import com.lorraro.program.utils.CommUtil;
import com.lorraro.program.utils.LineUtil;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;
import com.lorraro.program.wbapi.WbShareUtils;
import com.lorraro.program.wxapi.WeixinShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Both presenters are built with this fragment as their LineView, so loaded details, completed
 * operations and toast messages from either presenter arrive through the same onResponse and
 * showPop methods.
 */
@ContentView(R.layout.fragment_line_detai)
public class LineDetailFragment extends BaseFragment implements LineView {

    private static final String TAG = "LineDetailFragment";
    /**
     * Set just before a quit or delete request so that the next no-argument onResponse finishes
     * the hosting activity instead of leaving the user on a line that no longer applies to them.
     */
    private boolean mIsClose = false;
    private LinePresenter mPresenter;
    private LineOpPresenter mOpPresenter;

    @ViewInject(R.id.SwipeRefreshLayout)
    private SwipeRefreshLayout mRefreshLayout;

    @ViewInject(R.id.Toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.ImageView_Toolbar_Divider)
    private ImageView mImgToolbarDivider;

    @ViewInject(R.id.ImageView_Group)
    private ImageView mImgGroup;
    @ViewInject(R.id.ImageView_Map)
    private ImageView mImgMap;
    @ViewInject(R.id.ImageButton_Share)
    private ImageButton mImgbShare;

    @ViewInject(R.id.RelativeLayout_Add_View)
    private RelativeLayout mRlAddView;
    @ViewInject(R.id.ImageView_Add)
    private ImageView mImgAdd;

    /**
     * Only one of the two adapters is used for a given response: mAdapter for lines that are not
     * day-based, mDayAdapter for day-based ones, chosen by LineUtil.checkLineDay on the line type.
     */
    private LineDetailNewAdapter mAdapter;
    private LineDetailNewDayAdapter mDayAdapter;
    /**
     * Null until the first detail response arrives, which is why click() checks it before any
     * branch that reads line data.
     */
    private LineDetailInfo mLineDetailInfo;

    private String mLineId;

    /**
     * Tracks whether the add menu overlay is open; displayAddView turns this flag into visibility
     * and icon changes.
     */
    private boolean mIsShowAddView = false;
    /**
     * Index the list should jump to after the next detail load; 0 means no pending jump. onAddDay
     * sets it from the day adapter's item count, and onResponse consumes it and resets it to 0.
     */
    private int mSmoothScrollToPosition = 0;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        // newInstance stores the id under this key; a saved state, when present, overrides it with
        // the value written in onSaveInstanceState.
        mLineId = getArguments().getString("line_id");

        if(savedInstanceState != null) {
            mLineId = savedInstanceState.getString("line_id");
        }

        // The QQ SDK instance and its listener are created here, before any share can be
        // triggered, and are used by doShareQQ, doShareQzone and onActivityResult.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());
        mShareQQListener = new BaseUiListener();

        // initViews creates both presenters, so the event handlers below, which call them, depend
        // on onViewCreated having run to this point.
        initViews();
    }

    public static LineDetailFragment newInstance(String lineId) {
        LineDetailFragment fragment = new LineDetailFragment();
        Bundle args = new Bundle();
        args.putString("line_id", lineId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("line_id", mLineId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineUpdate(LineUpdateEvent event) {
        // Any line update reloads the full detail for the current id; the response rebuilds the
        // adapter in onResponse.
        mPresenter.loadLineDetail(mLineId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineMemberUpdate(LineMemberUpdateEvent event) {
        // Ignored before the first load. After that it reloads only while the line still has no IM
        // group id; once a group id is present, member changes do not trigger a reload here.
        if(mLineDetailInfo == null) return;
        if(TextUtils.isEmpty(mLineDetailInfo.getImGroupId())) {
            mPresenter.loadLineDetail(mLineId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineOpUpdate(LineOpEvent event) {
        // LineOpEvent is also posted by this fragment's own no-argument onResponse, so every
        // completed operation here leads to a fresh detail load.
        mPresenter.loadLineDetail(mLineId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineNodeDelete(LineNodeDeleteEvent event) {
        String nodeId = event.getNodeId();
        // Node deletion is handed to the operation presenter using only the node id carried by the
        // event.
        mOpPresenter.removeNode(nodeId);
    }

    /**
     * Wires the back navigation, creates the presenters, starts the first detail load and lets
     * pull-to-refresh repeat that same load.
     */
    private void initViews() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        mPresenter = new LinePresenter(this);
        // The first load starts here; the refresh spinner it may leave running is stopped in
        // onResponse.
        mPresenter.loadLineDetail(mLineId);

        mOpPresenter = new LineOpPresenter(this);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadLineDetail(mLineId);
            }
        });


    }

    /**
     * One xUtils click handler covers every toolbar button and both add-menu entries, dispatching
     * on the view id.
     */
    @Event({R.id.ImageButton_Share, R.id.ImageView_Map, R.id.ImageView_Group,
            R.id.RelativeLayout_Add_View, R.id.LinearLayout_Add_Node, R.id.LinearLayout_Add_Remark,
            R.id.ImageView_Add})
    private void click(View view) {
        switch (view.getId()){
            case R.id.ImageButton_Share:
                if(mLineDetailInfo == null) break;
                showShareDialog();
                break;
            case R.id.ImageView_Map:
                if(mLineDetailInfo == null) break;
                // Owners of the line, checked against the creator's user id, go to the editable
                // map screen; everyone else gets the read-only web map page for this line id.
                if(LineUtil.checkAuth(mLineDetailInfo.getCreateUser().getUserId())) {
                    UiHelper.toLineDetailEditActivity(getActivity(), mLineDetailInfo.getLineId(), 0, mLineDetailInfo.getType());
                } else {
                    String url = "https://m.travel-app.example/tls/open/web/line/map?lineId=" + mLineDetailInfo.getLineId();
                    UiHelper.toCommonH5Activity(getActivity(), url);
                }
                break;
            case R.id.ImageView_Group:
                if(mLineDetailInfo == null) break;
                // With no IM group yet, or one member or fewer, the group button leads to the
                // add-member screen instead of a chat.
                if(TextUtils.isEmpty(mLineDetailInfo.getImGroupId()) || mLineDetailInfo.getMemberCountOfLine() <= 1) {
                    UiHelper.toLineAddMemberActivity(getActivity(), mLineDetailInfo);
                } else {
                    // The group URI stays null when the cover URL is empty, so no Uri is parsed
                    // from an empty string.
                    Uri mGroupUri = null;
                    if(!TextUtils.isEmpty(mLineDetailInfo.getCoverImageUrl())) {
                        mGroupUri = Uri.parse(mLineDetailInfo.getCoverImageUrl());
                    }
                    // The RongIM group cache is refreshed with the line's id, title and cover
                    // before the chat opens, so the chat screen can show the current title and
                    // image.
                    RongIM.getInstance().refreshGroupInfoCache(new Group(mLineDetailInfo.getImGroupId(), mLineDetailInfo.getTitle(), mGroupUri));

                    RongIM.getInstance().startGroupChat(getActivity(), mLineDetailInfo.getImGroupId(), mLineDetailInfo.getTitle());
                }
                break;

            // Tapping the overlay itself and tapping the add button both flip the same flag, so
            // either one closes an open menu.
            case R.id.RelativeLayout_Add_View:
                mIsShowAddView = (!mIsShowAddView);
                displayAddView();
                break;

            case R.id.LinearLayout_Add_Node:
                if(mLineDetailInfo != null) {

                    List<LineDetailTarget> targetList = mLineDetailInfo.getLineGethers();
                    // The first target is passed as the insertion context; get(0) requires at
                    // least one entry in the target list.
                    LineDetailTarget targetInfo = targetList.get(0);

                    // For day-based lines, every target's day id is collected in list order so the
                    // add screen knows the available days. For example, targets on days d1, d2 and
                    // d3 give [d1, d2, d3]. Other lines pass null instead.
                    if(LineUtil.checkLineDay(mLineDetailInfo.getType())) {
                        List<String> dayList = new ArrayList<>();
                        for(LineDetailTarget target:targetList) {
                            dayList.add(target.getDayId());
                        }
                        LineDayTransInfo dayTrasInfo = new LineDayTransInfo(dayList);
                        UiHelper.toLineNodeAddActivity(getActivity(), targetInfo, mLineDetailInfo.getType(), dayTrasInfo);
                    } else {
                        UiHelper.toLineNodeAddActivity(getActivity(), targetInfo, mLineDetailInfo.getType(), null);
                    }
                }
                break;

            case R.id.LinearLayout_Add_Remark:
                if(mLineDetailInfo != null) {
                    // The remark screen receives the current line id together with the line type.
                    LineRemarkInfo remarkInfo = new LineRemarkInfo(mLineId);
                    remarkInfo.setLineType(mLineDetailInfo.getType());
                    UiHelper.toLineRemarkActivity(getActivity(), remarkInfo);
                }
                break;

            case R.id.ImageView_Add:
                mIsShowAddView = (!mIsShowAddView);
                displayAddView();
                break;
        }
    }

    /**
     * An open menu shows the overlay and the close icon; a closed menu hides the overlay
     * completely (GONE) and restores the plain add icon.
     */
    private void displayAddView() {
        if(mIsShowAddView) {
            mRlAddView.setVisibility(View.VISIBLE);
            mImgAdd.setImageResource(R.drawable.ic_add_day_close);
        } else {
            mRlAddView.setVisibility(View.GONE);
            mImgAdd.setImageResource(R.drawable.ic_add_day);
        }
    }


    /**
     * Called only from click() after the null check, so the dialog callbacks below read
     * mLineDetailInfo without checking it again.
     */
    private void showShareDialog() {

        // Ownership decides which actions ShareLineDialog offers; ownership is the same creator-id
        // check used for the map and add buttons.
        boolean isOwner = LineUtil.checkAuth(mLineDetailInfo.getCreateUser().getUserId());

        ShareLineDialog dialog = new ShareLineDialog(getActivity(), isOwner);
        dialog.setOnShareClick(new ShareLineDialog.OnShareClick() {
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
                UserInfo userInfo = DataManager.getInstance().getUserInfo();

                // The share title is the current user's nickname followed by a fixed phrase; the
                // invite also carries the line id, cover, line title and destination string.
                String title = userInfo.getNickname() + "分享了行程";
                LineInviteInfo inviteInfo = new LineInviteInfo(mLineDetailInfo.getLineId(),
                        mLineDetailInfo.getCoverImageUrl(), title, mLineDetailInfo.getTitle(), mLineDetailInfo.getPassDestinationStr(), "1");

                UiHelper.toFriendShareActivity(getActivity(), inviteInfo);
            }

            @Override
            public void onSetting() {
                // Copies the editable fields of the loaded detail into a LineListInfo, because
                // that is the type the line edit screen takes.
                LineListInfo lineInfo = new LineListInfo();
                lineInfo.setLineId(mLineDetailInfo.getLineId());
                lineInfo.setTitle(mLineDetailInfo.getTitle());
                lineInfo.setDepartureTime(mLineDetailInfo.getDepartureTime());
                lineInfo.setAllowCopy(mLineDetailInfo.isAllowCopy());
                lineInfo.setCoverImageUrl(mLineDetailInfo.getCoverImageUrl());
                lineInfo.setGatherTargetPoiIds(mLineDetailInfo.getGatherTargetPoiIds());
                lineInfo.setViewRight(mLineDetailInfo.getViewRight());
                lineInfo.setDayCount(mLineDetailInfo.getDayCount());
                lineInfo.setCost(mLineDetailInfo.getCost());
                lineInfo.setStartPlace(mLineDetailInfo.getStartPlace());
                lineInfo.setEndPlace(mLineDetailInfo.getEndPlace());

                UiHelper.toLineEditActivity(getActivity(), lineInfo, 2);
            }

            @Override
            public void onExit() {
                showQuitLineDialog();
            }

            @Override
            public void onDelete() {

                // Deletion is refused with a toast showing the member count when more than one
                // member is on the line; for example, 3 members produces the warning formatted
                // with 3, and no dialog appears.
                int memberCount = mLineDetailInfo.getMemberCountOfLine();
                if(memberCount > 1) {
                    ToastUtil.showToast(getActivity(), getResources().getString(R.string.line_delete_warning, memberCount));
                } else {
                    // A publish state of 0 gets the plain confirmation. Any other state gets the
                    // longer message saying the linked travel note is removed too.
                    if (mLineDetailInfo.getPublishState() == 0) {
                        showDeleteDialog(mLineDetailInfo.getLineId(), "确认删除此行程吗？");
                    } else {
                        showDeleteDialog(mLineDetailInfo.getLineId(), "该行程游记也会同步删除，确认删除该行程吗？");

                    }
                }


            }

            @Override
            public void onPdf() {
                // The PDF link is built from the API base URL and this line's id, then opened in
                // an external browser rather than downloaded in the app.
                String pdfUrl = ApiConstants.API_BASE_URL + "open/api/v1/common/download_pdf?lineId=" + mLineId;
                CommUtil.launchBrowser(getActivity(), pdfUrl);
            }
        });
        dialog.show();
    }


    /**
     * Both WeChat targets share the same detail link. A chat share sends the raw title; a moments
     * share wraps the title in 『』 and appends the remark, so a title of Tokyo with remark 5 days
     * becomes 『Tokyo』 5 days.
     */
    private void doShareWx(boolean bFriendCircle) {

        if(!bFriendCircle) {
            String shareUrl = "https://m.travel-app.example/tls/open/web/line/detail?lineId=" + mLineId;

            WeixinShareUtils.shareToWeixin(getActivity(),
                    shareUrl, mLineDetailInfo.getTitle(), mLineDetailInfo.getRemark(), mLineDetailInfo.getCoverImageUrl(), bFriendCircle);
        } else {
            String shareUrl = "https://m.travel-app.example/tls/open/web/line/detail?lineId=" + mLineId;
            String title = "『%s』";
            title = String.format(title, mLineDetailInfo.getTitle());
            title = title + " " + mLineDetailInfo.getRemark();
            WeixinShareUtils.shareToWeixin(getActivity(),
                    shareUrl, title, mLineDetailInfo.getRemark(), mLineDetailInfo.getCoverImageUrl(), bFriendCircle);
        }
    }


    /**
     * Weibo gets the plain title and a description that joins the bracketed title, the remark, the
     * detail link and a fixed mention, each separated by a space.
     */
    private void doShareWb(){

        String shareUrl = "https://m.travel-app.example/tls/open/web/line/detail?lineId=" + mLineId;

        String title = mLineDetailInfo.getTitle();
        String name = "『%s』";
        name = String.format(name, mLineDetailInfo.getTitle());
        String description = name + " " + mLineDetailInfo.getRemark() + " " + shareUrl + " @示例出行";
        String imageUrl = mLineDetailInfo.getCoverImageUrl();

        WbShareUtils.shareToWB(getActivity(), title, description, shareUrl, imageUrl);
    }

    /**
     * On confirm, mIsClose is set before the quit request, so the operation's onResponse closes
     * the screen. Cancel only dismisses the dialog and leaves the flag false.
     */
    private void showQuitLineDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("确认退出该行程");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mIsClose = true;
                mOpPresenter.quitLineBySelf(mLineDetailInfo.getLineId());
                dialogInterface.dismiss();
            }
        });


        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.create().show();
    }



    /**
     * Runs for every detail load, including refreshes and event-driven reloads, and rebuilds the
     * adapter each time from the new data.
     */
    @Override
    public void onResponse(LineDetailInfo detailInfo) {

        // Stops the pull-to-refresh spinner whether the load came from a swipe or from code.
        mRefreshLayout.setRefreshing(false);

        mLineDetailInfo = detailInfo;

        if (LineUtil.checkAuth(mLineDetailInfo.getCreateUser().getUserId())) {
            mImgAdd.setVisibility(View.VISIBLE);
            // Owners see the add button, and every reload collapses the add menu by resetting the
            // flag before redrawing it.
            mIsShowAddView = false;
            displayAddView();
        } else {
            mImgAdd.setVisibility(View.GONE);
        }

        // Lines that are not day-based expose only a day-setting action, which opens the day-count
        // dialog. Day-based lines expose adding a day and moving or sorting nodes, and those calls
        // go to the presenters.
        if(!LineUtil.checkLineDay(mLineDetailInfo.getType())) {
            mAdapter = new LineDetailNewAdapter(getActivity(), mLineDetailInfo);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnLineOpListener(new LineDetailNewAdapter.OnLineOpListener() {
                @Override
                public void onDaySetting() {
                    showSettingDayDialog();
                }

            });
        } else {
            mDayAdapter = new LineDetailNewDayAdapter(getActivity(), mLineDetailInfo);
            mRecyclerView.setAdapter(mDayAdapter);
            mDayAdapter.setOnLineOpListener(new LineDetailNewDayAdapter.OnLineOpListener() {
                @Override
                public void onAddDay() {
                    // The item count is read before the add request, so it points just past the
                    // current last row; with 5 rows, the next load scrolls to position 5.
                    mSmoothScrollToPosition = mDayAdapter.getItemCount();
                    mOpPresenter.addLineDay(mLineId, "1");
                }

                @Override
                public void moveNode(String fromDayId, String toDayId, String nodeId, String targetNodeId) {
                    mPresenter.moveNodeForDay(fromDayId, toDayId, nodeId, targetNodeId);
                }

                @Override
                public void sortNodes(String dayId, String sortedNodeIds) {
                    mPresenter.sortDayNode(dayId, sortedNodeIds);
                }
            });
        }

        // A fresh layout manager starts the list from the top, so the pending position below is
        // what brings the user back to a newly added day.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        Logger.d(TAG, "smoothScrollToPosition = " + mSmoothScrollToPosition);
        // Zero is the no-jump value, and the position is cleared after use so later reloads do not
        // jump again.
        if(mSmoothScrollToPosition != 0) {
            mRecyclerView.scrollToPosition(mSmoothScrollToPosition);
            mSmoothScrollToPosition = 0;
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logger.d(TAG, "onScrolled, dy = " + dy);
                // The toolbar style follows the direction of each scroll step rather than the
                // absolute offset. Scrolling down gives a white bar with a divider and dark icons;
                // scrolling up or standing still restores the transparent bar with white icons.
                if(dy > 0) {
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.white));

                    mImgToolbarDivider.setVisibility(View.VISIBLE);
                    mToolbar.setNavigationIcon(R.drawable.ic_top_back);

                    mImgGroup.setImageResource(R.drawable.ic_line_group_black);
                    mImgMap.setImageResource(R.drawable.ic_city_map_black);
                    mImgbShare.setImageResource(R.drawable.ic_more_black);
                } else {
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));

                    mImgToolbarDivider.setVisibility(View.GONE);
                    mToolbar.setNavigationIcon(R.drawable.ic_top_back_white);

                    mImgGroup.setImageResource(R.drawable.ic_line_group_white);
                    mImgMap.setImageResource(R.drawable.ic_city_map);
                    mImgbShare.setImageResource(R.drawable.ic_more_white);
                }
            }
        });

    }

    /**
     * The id is captured by the confirm handler. mIsClose is set before removeLine so that the
     * operation's onResponse finishes the activity.
     */
    private void showDeleteDialog(String id, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mIsClose = true;
                mOpPresenter.removeLine(id);

                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.create().show();
    }


    /**
     * Reached only through the non-day adapter's day-setting callback, so mAdapter is the adapter
     * in use when getNodeCount is read.
     */
    private void showSettingDayDialog() {
        AddDayDialog dayDialog = new AddDayDialog(getActivity());
        dayDialog.setOnAddClick(new AddDayDialog.OnAddDayClick() {
            @Override
            public void onOkClick(String dayCount) {

                int nodeCount =  mAdapter.getNodeCount();
                int count;
                try {
                    // Input that is not a number shows a toast and returns without dismissing, so
                    // the user can correct the day count in the same dialog.
                    count = Integer.parseInt(dayCount);
                } catch (NumberFormatException e) {
                    ToastUtil.showToast(getActivity(), "请输入天数");
                    return;
                }

                Logger.d(TAG, "nodeCount = " + nodeCount);

                // A line with no nodes is converted directly: one empty LineConventToDay is added
                // per day and the list is serialised with fastjson. For example, 3 gives a JSON
                // array of three objects, and 0 or less gives an empty array.
                if(nodeCount == 0) {
                    List<LineConventToDay> lists = new ArrayList<>();
                    for(int i=0; i < count; i++) {
                        lists.add(new LineConventToDay());
                    }
                    String sortJson = JSON.toJSONString(lists);

                    mPresenter.conventLineToDay(mLineId, sortJson);

                } else {
                    // When nodes exist, the user is sent to the day editing screen with the
                    // requested count instead of converting directly.
                    UiHelper.toLineEditDayActivity(getActivity(), mLineId, Integer.parseInt(dayCount));
                }

                dayDialog.dismiss();
            }
        });
        dayDialog.show();
    }

    /**
     * Completion callback for operations. It broadcasts LineOpEvent to every subscriber, including
     * this fragment, which reloads the detail.
     */
    @Override
    public void onResponse() {
        EventBus.getDefault().post(new LineOpEvent());

        // Only a quit or delete confirmed through its dialog sets mIsClose; other operations leave
        // the screen open.
        if (mIsClose) {
            getActivity().finish();
        }
    }

    @Override
    public void showPop(String text) {
        ToastUtil.showToast(getActivity(), text);
    }

    @Override
    public void showPop(int resId) {
        ToastUtil.showToast(getActivity(), resId);
    }


    /**
     * Receives QQ and Qzone share outcomes and only logs them; no result reaches the user
     * interface.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Logger.d(TAG, "onComplete");
        }

        @Override
        public void onError(UiError uiError) {
            Logger.d(TAG, "onError--code:" + uiError.errorCode
                    + ", msg:" + uiError.errorMessage
                    + ", detail:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Logger.d(TAG, "onCancel");
        }
    }

    /**
     * Both are assigned in onViewCreated and stay null before that.
     */
    private Tencent mTencent;
    private BaseUiListener mShareQQListener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results to the QQ SDK so that share outcomes reach BaseUiListener; the
        // null check skips this when onViewCreated has not run.
        if(mShareQQListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mShareQQListener);
        }
    }

    private void doShareQQ() {

        // The QQ share request sends the line title, remark, detail link and cover image URL in a
        // Bundle, with the cover as a single string.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mLineDetailInfo.getTitle());
        params.putString("summary", mLineDetailInfo.getRemark());

        String shareUrl = "https://m.travel-app.example/tls/open/web/line/detail?lineId=" + mLineId;
        params.putString("targetUrl", shareUrl);

        String imageUrl = mLineDetailInfo.getCoverImageUrl();
        params.putString("imageUrl", imageUrl);
        mTencent.shareToQQ(getActivity(), params, mShareQQListener);
    }

    /**
     * Builds the same fields as doShareQQ, apart from the image, and sends them through
     * shareToQzone with the same listener.
     */
    private void doShareQQZone() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mLineDetailInfo.getTitle());
        params.putString("summary", mLineDetailInfo.getRemark());

        String shareUrl = "https://m.travel-app.example/tls/open/web/line/detail?lineId=" + mLineId;
        params.putString("targetUrl", shareUrl);

        // Qzone takes a list of image URLs under the same key
        ArrayList<String> imageUrls = new ArrayList<>();
        String imageUrl = mLineDetailInfo.getCoverImageUrl();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(getActivity(), params, mShareQQListener);
    }

}
