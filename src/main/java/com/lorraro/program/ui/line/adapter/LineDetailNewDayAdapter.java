/*
 * Builds the scrolling list for a travel line's detail screen. The list has one header row with
 * the cover, title, like and comment counts and the line remark, then a day row followed by that
 * day's node rows for each day, then a footer row for adding a day. initData flattens the day list
 * of LineDetailInfo into mDataList once, at construction, and getItemViewType and onBindViewHolder
 * map adapter positions onto that list with an offset of one for the header. Clicks go through a
 * single onClick by view id, reading tags set during binding. Long presses open an owner menu or a
 * visitor navigation prompt; reordering and moving are reported through OnLineOpListener, deletion
 * through an EventBus event, and navigation launches an installed map app with the point held in
 * mGeo.
 */
package com.lorraro.program.ui.line.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.destination.Point;
import com.lorraro.program.data.entity.line.LineDayTransInfo;
import com.lorraro.program.data.entity.line.LineDetailInfo;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.entity.line.LineDetailTarget;
import com.lorraro.program.data.entity.line.LineRemarkInfo;
import com.lorraro.program.data.event.LineNodeDeleteEvent;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.utils.LineUtil;
import com.lorraro.program.utils.MapUtil;
import com.lorraro.program.utils.ToastUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * The adapter is its own click and long-click listener, so every bound view shares one handler
 * that tells them apart by view id.
 */
public class LineDetailNewDayAdapter extends RecyclerView.Adapter<LineDetailNewDayAdapter.LineDetailViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = "LineDetailNewDayAdapter";
    private Context mContext;
    /**
     * Source of every row. Its day list is flattened into mDataList only in the constructor, while
     * the click and menu handlers read the day lists directly each time.
     */
    private LineDetailInfo mDetailInfo;
    /**
     * Flat sequence of day entries and node entries in display order. A synthetic day entry always
     * comes before the nodes of its day.
     */
    private List<LineDetailNode> mDataList;//线路数据列表
    /**
     * Set just before a navigation dialog is shown and read by the three start*Nav methods, so it
     * must hold a point with a name before checkMap runs.
     */
    private Point mGeo;//导航目标点
    /**
     * Set by showMoreOpNodeDialog to the day holding the long-pressed node. moveDayNode and
     * sortDayNode read it, so they depend on that menu having been built first.
     */
    private LineDetailTarget mCurrTargetInfo;//当前节点所在天的信息
    /**
     * May be null, in which case add-day, sort and move requests are dropped without any feedback.
     */
    private OnLineOpListener mOnLineOpListener;

    public LineDetailNewDayAdapter(Context context, LineDetailInfo detailInfo) {
        this.mContext = context;
        this.mDetailInfo = detailInfo;
        // Must run before the first getItemCount or bind, since both read mDataList.
        initData();
    }

    public void setOnLineOpListener(OnLineOpListener onLineOpListener) {
        mOnLineOpListener = onLineOpListener;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Example: with two days, the first holding nodes n1 and n2 and the second holding none,
        // mDataList becomes [day0, n1, n2, day1] and getItemCount returns 6.
        List<LineDetailTarget> targetList = mDetailInfo.getLineGethers();//所有目的地
        mDataList = new ArrayList<>();
        for (int i = 0; i < targetList.size(); i++) {
            LineDetailTarget targetInfo = targetList.get(i);
            List<LineDetailNode> nodeList = targetInfo.getList();//当前目的地下面的节点
            // DAY
            LineDetailNode nodeInfo = new LineDetailNode(targetInfo.getDayId(), i, targetInfo.getZoneNameSort(), true);
            nodeInfo.setCurrentDate(targetInfo.getCurrentDate());//当前日期
            // A null node list counts as zero, so the day row can show the add or empty
            // placeholder without scanning the nodes.
            nodeInfo.setNodeCount(nodeList == null ? 0 : nodeList.size());//节点个数
            mDataList.add(nodeInfo);
            if (nodeList != null && !nodeList.isEmpty()) {
                mDataList.addAll(nodeList);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewId;
        // The view type is the layout resource id itself, so onCreateViewHolder can inflate it
        // directly and the holder constructor can use it to pick which views to look up.
        if (position == 0) {//顶部线路描述View
            viewId = R.layout.layout_line_detail_new_header;
        } else if (position <= mDataList.size()) {
            LineDetailNode nodeInfo = mDataList.get(position - 1);
            if (nodeInfo.isHeader())//当前Item视图类型判断
                viewId = R.layout.list_item_line_new_day;
            else
                viewId = R.layout.list_item_line_new_node;
        } else {
            viewId = R.layout.layout_line_detail_new_day_footer;//底部添加DAYView
        }
        return viewId;
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the header and the footer. With no list, only those two are
        // shown.
        return mDataList != null ? mDataList.size() + 2 : 2;
    }

    @Override
    public void onClick(View v) {
        // The tags read below are set in onBindViewHolder: an Integer day index for the edit and
        // add buttons, and the LineDetailNode itself for node and remark rows. The casts rely on
        // that.
        if (v.getId() == R.id.TextView_Like) {//点赞按钮
            // 跳转点赞页面
            UiHelper.toCommonH5Activity(mContext, "https://m.routes.example/tls/open/web/upvote/list?dataId={lineId}&kind=line".replace("{lineId}", mDetailInfo.getLineId()));
        } else if (v.getId() == R.id.TextView_Comment) {//评论按钮
            //跳转评论页面
            UiHelper.toCommonH5Activity(mContext, "https://m.routes.example/tls/open/web/line/comment/detail?lineId=" + mDetailInfo.getLineId());
        } else if (v.getId() == R.id.LinearLayout_Remark_Empty_View || v.getId() == R.id.LinearLayout_Remark_Content_View) {//线路备注View
            // 跳转备注页面
            UiHelper.toLineDetailRemarkActivity(mContext, mDetailInfo);
        } else if (v.getId() == R.id.ImageView_Edit) {//Day编辑图片编辑按钮
            // 跳转Day编辑页面
            int position = (Integer) v.getTag();
            // The tag is the day index stored in the synthetic day entry, passed as the day to
            // edit.
            UiHelper.toLineDetailEditActivity(mContext, mDetailInfo.getLineId(), position, "day");
        } else if (v.getId() == R.id.TextView_Node_Add) {//节点添加按钮
            //跳转添加页面
            int position = (Integer) v.getTag();
            // Every day's id is collected so the add screen can offer all days, while the tapped
            // day is passed as the target.
            List<LineDetailTarget> targetList = mDetailInfo.getLineGethers();
            LineDetailTarget targetInfo = targetList.get(position);
            List<String> dayList = new ArrayList<>();
            for (LineDetailTarget target : targetList) {
                dayList.add(target.getDayId());
            }
            LineDayTransInfo dayTrasInfo = new LineDayTransInfo(dayList);
            UiHelper.toLineNodeAddActivity(mContext, targetInfo, mDetailInfo.getType(),dayTrasInfo);
        } else if (v.getId() == R.id.RelativeLayout_Node_View) {//当前节点点击
            LineDetailNode data = (LineDetailNode) v.getTag();
            // Nodes with no poi type are opened by source and nodeId; typed nodes are opened by
            // poiId, poiGroup and source.
            if (TextUtils.isEmpty(data.getPoiType())) {
                // 跳转Web端节点详情
                String url = "https://m.routes.example/tls/open/web/poi/detail?source={source}&nodeId={nodeId}".replace("{source}", data.getSource())
                        .replace("{nodeId}", data.getNodeId());
                UiHelper.toDestinationH5Activity(mContext, url);
            } else {
                // 跳转通用目的地详情页面
                String url = "https://m.routes.example/tls/open/web/poi/detail?poiId={poiId}&poiGroup={poiGroup}&source={source}".replace("{poiId}", data.getPoiId())
                        .replace("{poiGroup}", data.getPoiGroup() + "")
                        .replace("{source}", data.getSource());
                UiHelper.toDestinationH5Activity(mContext, url);
            }
        } else if (v.getId() == R.id.RelativeLayout_Target_Remark_View) {//当前节点备注
            LineDetailNode data = (LineDetailNode) v.getTag();
            // 跳转备注
            if (!(LineUtil.checkAuth(mDetailInfo.getCreateUser().getUserId()))) {
                //非创建者跳转备注查看页面
                UiHelper.toLineRemarkPreviewActivity(mContext,data.getRemark());
            } else {
                LineRemarkInfo remarkInfo = new LineRemarkInfo(data.getZoneId(),
                        data.getDayId(), data.getNodeId(), data.getRemark());
                UiHelper.toLineRemarkActivity(mContext, remarkInfo);
            }
        } else if (v.getId() == R.id.LinearLayout_Add_Day) {//添加DAY
            // The footer's add-day action is left entirely to the host through the listener.
            if (mOnLineOpListener != null) {
                mOnLineOpListener.onAddDay();
            }
        }
    }

    @Override
    public LineDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself while still applying the parent's
        // layout params.
        View itemView = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        return new LineDetailViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(LineDetailViewHolder holder, int position) {
        // The creator is read once per bind. checkAuth on the creator's id selects the owner or
        // visitor branch in the header, day and footer rows.
        UserInfo owner = mDetailInfo.getCreateUser();
        if (position == 0) {
            // The cover is set only for a non-empty URL; otherwise the view keeps what it had.
            if (!TextUtils.isEmpty(mDetailInfo.getCoverImageUrl())) {
                Uri coverUri = Uri.parse(mDetailInfo.getCoverImageUrl());
                holder.mImgCover.setImageURI(coverUri);
            }
            holder.mTvLineName.setText(mDetailInfo.getTitle());//线路名称
            holder.mTvDestination.setText(mDetailInfo.getPassDestinationStr());//线路经过目的地
            // The count goes into a %d pattern, so 12 upvotes shows as "12点赞".
            holder.mTvLike.setText(String.valueOf(String.format("%d点赞", mDetailInfo.getUpvoteCount())));
            holder.mTvComment.setText(String.valueOf(String.format("%d评论", mDetailInfo.getCommentCount())));

            //备注内容
            if (LineUtil.checkAuth(owner.getUserId())) {//行程创建者查看
                // OWNER
                if (TextUtils.isEmpty(mDetailInfo.getRemark())) {
                    holder.mLlRemarkEmptyView.setVisibility(View.VISIBLE);
                    holder.mLlRemarkContentView.setVisibility(View.GONE);
                    holder.mLlRemarkEmptyView.setOnClickListener(this);
                } else {
                    holder.mLlRemarkEmptyView.setVisibility(View.GONE);
                    holder.mLlRemarkContentView.setVisibility(View.VISIBLE);
                    // The remark is stored HTML-escaped and is unescaped for display, e.g. "a
                    // &amp; b" shows as "a & b".
                    holder.mTvRemark.setText(StringEscapeUtils.unescapeHtml4(mDetailInfo.getRemark()));
                    holder.mLlRemarkContentView.setOnClickListener(this);
                }
            } else {//非行程创建者查看
                // VISITOR
                if (TextUtils.isEmpty(mDetailInfo.getRemark())) {
                    holder.mLlRemarkEmptyView.setVisibility(View.GONE);
                    holder.mLlRemarkContentView.setVisibility(View.GONE);
                } else {
                    holder.mLlRemarkEmptyView.setVisibility(View.GONE);
                    holder.mLlRemarkContentView.setVisibility(View.VISIBLE);
                    holder.mTvRemark.setText(StringEscapeUtils.unescapeHtml4(mDetailInfo.getRemark()));
                }
            }

            // The like and comment listeners are set on every header bind; onClick sends both to
            // web pages keyed by the line id.
            holder.mTvLike.setOnClickListener(this);
            holder.mTvComment.setOnClickListener(this);
        } else if (position <= mDataList.size()) {
            LineDetailNode nodeInfo = mDataList.get(position - 1);
            if (nodeInfo.isHeader()) {
                // The stored day index is zero-based, so index 0 shows as "DAY 1".
                holder.mTvDayName.setText(String.format("DAY %d", nodeInfo.getPosition() + 1));
                // The joined string is tested, so the description hides only when both parts are
                // empty. With an empty date and zone "X", the text "  X" is trimmed to "X".
                if (TextUtils.isEmpty(nodeInfo.getCurrentDate() + nodeInfo.getZoneNameSort())) {//日期和名称为空
                    holder.mTvDayDesc.setVisibility(View.GONE);
                } else {
                    holder.mTvDayDesc.setVisibility(View.VISIBLE);
                    holder.mTvDayDesc.setText((nodeInfo.getCurrentDate() + "  " + nodeInfo.getZoneNameSort()).trim());
                }

                // 需要考虑线路的拥有者和非拥有者发生的变化
                if (LineUtil.checkAuth(owner.getUserId())) {
                    // OWNER
                    holder.mImgEdit.setVisibility(View.VISIBLE);//图标编辑按钮
                    // Each visibility is set explicitly in both branches because holders are
                    // recycled between days of different owners and node counts.
                    holder.mImgEdit.setOnClickListener(this);
                    // The tag is the day index that onClick reads back for the edit screen.
                    holder.mImgEdit.setTag(nodeInfo.getPosition());
                    // 节点为空
                    if (nodeInfo.getNodeCount() == 0) {
                        holder.mRlNodeAdd.setVisibility(View.VISIBLE);
                        holder.mTvNodeAdd.setVisibility(View.VISIBLE);
                        holder.mTvNodeEmpty.setVisibility(View.GONE);
                        // 设置点击事件
                        holder.mTvNodeAdd.setOnClickListener(this);
                        // The add button carries the same day index, which onClick uses to pick
                        // the target day.
                        holder.mTvNodeAdd.setTag(nodeInfo.getPosition());
                    } else {//节点非空
                        holder.mRlNodeAdd.setVisibility(View.GONE);
                    }
                } else {
                    // VISITOR
                    holder.mImgEdit.setVisibility(View.GONE);
                    if (nodeInfo.getNodeCount() == 0) {
                        holder.mRlNodeAdd.setVisibility(View.VISIBLE);
                        holder.mTvNodeAdd.setVisibility(View.GONE);
                        holder.mTvNodeEmpty.setVisibility(View.VISIBLE);
                    } else {
                        holder.mRlNodeAdd.setVisibility(View.GONE);
                    }
                }
            } else {
                // "passage" entries are remarks between nodes. They use the node layout but show
                // only the remark block, with the node as tag for click and long-click.
                if (nodeInfo.getNodeType().equals("passage")) {//多个节点之间的备注
                    holder.mRlNodeView.setVisibility(View.GONE);
                    holder.mRlRemarkView.setVisibility(View.VISIBLE);
                    holder.mTvTargetRemark.setText(nodeInfo.getRemark());
                    holder.mRlRemarkView.setOnClickListener(this);
                    holder.mRlRemarkView.setOnLongClickListener(this);
                    holder.mRlRemarkView.setTag(nodeInfo);
                } else {
                    holder.mRlNodeView.setVisibility(View.VISIBLE);
                    holder.mRlRemarkView.setVisibility(View.GONE);
                    // Nodes without a poi type get the unknown icon. displayNodeType leaves the
                    // icon unchanged for types it does not list.
                    if (TextUtils.isEmpty(nodeInfo.getPoiType())) {
                        holder.mImgType.setImageResource(R.drawable.ic_line_unknown);
                    } else {
                        displayNodeType(holder.mImgType, nodeInfo.getPoiType());
                    }
                    // Nodes without an image fall back to a fixed default cover.
                    if (!TextUtils.isEmpty(nodeInfo.getImage())) {
                        Uri coverUri = Uri.parse(nodeInfo.getImage());
                        holder.mImgNodeCover.setImageURI(coverUri);
                    } else {
                        // 放置一张默认图片
                        Uri coverUri = Uri.parse("https://s.routes.example/static/images/img_jingdianxiangqingmorentu2x.jpg");
                        holder.mImgNodeCover.setImageURI(coverUri);
                    }
                    holder.mTvNodeName.setText(nodeInfo.getName());
                    // The name remark line is hidden when empty so the row does not keep a blank
                    // line.
                    if (TextUtils.isEmpty(nodeInfo.getNameRemark())) {
                        holder.mTvNodeNameMark.setVisibility(View.GONE);
                    } else {
                        holder.mTvNodeNameMark.setVisibility(View.VISIBLE);
                        holder.mTvNodeNameMark.setText(nodeInfo.getNameRemark());
                    }
                    // The node is set as tag so onClick and onLongClick can read its ids, type and
                    // geo.
                    holder.mRlNodeView.setOnClickListener(this);
                    holder.mRlNodeView.setOnLongClickListener(this);
                    holder.mRlNodeView.setTag(nodeInfo);
                }

                // 设置距离
                if (nodeInfo.getDistance() == 0.0) {
                    holder.mTvDistance.setVisibility(View.GONE);
                } else {
                    holder.mTvDistance.setVisibility(View.VISIBLE);
                    holder.mTvDistance.setText(String.format("距离%skm", String.valueOf(nodeInfo.getDistance())));
                }

                // 设置分割线
                LineDetailNode topNodeInfo = mDataList.get(position - 2);
                // The divider shows only when the previous row is also a node and this row has no
                // distance. For example, the second node of a day with distance 0 gets a divider,
                // while the first node after a day row does not.
                if (!topNodeInfo.isHeader() && nodeInfo.getDistance() == 0.0)
                    holder.mImgNodeDivider.setVisibility(View.VISIBLE);
                else
                    holder.mImgNodeDivider.setVisibility(View.GONE);
            }

        } else {
            // OWNER
            if (LineUtil.checkAuth(owner.getUserId())) {
                holder.mLlAddDay.setVisibility(View.VISIBLE);
                holder.mLlAddDay.setOnClickListener(this);
            } else {
                holder.mLlAddDay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断当前目的地类型
     *
     * @param imageView
     * @param poiType
     */
    private void displayNodeType(ImageView imageView, String poiType) {
        // Maps the poi type to an icon; any other value leaves the image as it was.
        if ("point".equals(poiType)) {//景点
            imageView.setImageResource(R.drawable.ic_line_point);
        } else if ("hotel".equals(poiType)) {//酒店
            imageView.setImageResource(R.drawable.ic_line_hotel);
        } else if ("eat".equals(poiType)) {//餐饮
            imageView.setImageResource(R.drawable.ic_line_eat);
        } else if ("play".equals(poiType)) {//玩
            imageView.setImageResource(R.drawable.ic_line_play);
        } else if ("buy".equals(poiType)) {//购物
            imageView.setImageResource(R.drawable.ic_line_buy);
        } else if ("traffic".equals(poiType)) {//交通
            imageView.setImageResource(R.drawable.ic_line_traffic);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The tag is the node set in onBindViewHolder, on both node and passage rows.
        LineDetailNode data = (LineDetailNode) v.getTag();
        // 需要考虑线路的拥有者和非拥有者发生的变化
        UserInfo owner = mDetailInfo.getCreateUser();
        // The owner always gets the operations menu and the press is consumed. A visitor gets
        // navigation only for typed, non-private nodes; otherwise the method returns false so the
        // press is not consumed.
        if (LineUtil.checkAuth(owner.getUserId())) {
            // OWNER
            showMoreOpNodeDialog(data);
        } else {
            // VISITOR
            if (TextUtils.isEmpty(data.getPoiType()) || data.getSource().equals("PRIVATE")) {
                // 没有类型或私有地点，不可以导航
                return false;
            } else {
                // 可以导航
                mGeo = data.getGeo();
                // The node name is copied onto the point, because the map launchers use it as
                // title and destination text.
                mGeo.setName(data.getName());
                showMapDialog();
            }
        }
        // Reached for the owner and for visitors with a navigable node, marking the long press as
        // handled.
        return true;
    }

    /**
     * 展示更多的操作: 导航、删除、上下移动、移动到其他天
     *
     * @param nodeInfo
     */
    private void showMoreOpNodeDialog(final LineDetailNode nodeInfo) {
        // The menu always has "删除". "导航" comes first only for typed, non-private nodes. Example: a
        // typed public node in the middle of three nodes in a single day gets 导航, 删除, 上移, 下移.
        List<String> itemList = new ArrayList<>();
        // 是否可以导航：三方的地点都能导航，私有地点无法导航
        if (TextUtils.isEmpty(nodeInfo.getPoiType()) || nodeInfo.getSource().equals("PRIVATE")) {
            itemList.add("删除");
        } else {
            itemList.add("导航");
            itemList.add("删除");
        }
        List<LineDetailTarget> targetList = mDetailInfo.getLineGethers();
        // With a single day, only moves within that day are offered, and that day becomes the
        // current target.
        if (targetList.size() == 1) {
            // 同一天内部只有上下移动
            mCurrTargetInfo = targetList.get(0);
            List<LineDetailNode> nodeList = mCurrTargetInfo.getList();
            int nodeSize = nodeList.size();
            // A day with one node offers no reordering entries.
            if (nodeList.size() > 1) {
                // Nodes are matched by nodeId against the first and last entries. With exactly two
                // nodes, the first can only move down and the second only up.
                if (nodeInfo.getNodeId().equals(nodeList.get(0).getNodeId())) {
                    // 该Day的第一个,只能下移
                    itemList.add("下移");
                } else if (nodeInfo.getNodeId().equals(nodeList.get(nodeSize - 1).getNodeId())) {
                    // 该Day的最后一个,只能上移
                    itemList.add("上移");
                } else {
                    // 两个都允许
                    itemList.add("上移");
                    itemList.add("下移");
                }
            }
        } else {
            // 多天时可移到其他天, 禁止移动到同一天
            itemList.add("移到其他天");
            for (LineDetailTarget targetInfo : targetList) {
                if (targetInfo.getDayId().equals(nodeInfo.getDayId())) {
                    mCurrTargetInfo = targetInfo;
                }
            }
            List<LineDetailNode> nodeList = mCurrTargetInfo.getList();
            int nodeSize = nodeList.size();
            if (nodeList.size() > 1) {
                if (nodeInfo.getNodeId().equals(nodeList.get(0).getNodeId())) {
                    // 该Day的第一个,只能下移
                    itemList.add("下移");
                } else if (nodeInfo.getNodeId().equals(nodeList.get(nodeSize - 1).getNodeId())) {
                    // 该Day的最后一个,只能上移
                    itemList.add("上移");
                } else {
                    // 两个都允许
                    itemList.add("上移");
                    itemList.add("下移");
                }
            }
        }

        // The labels are copied into an array for setItems. The handler compares label text, so
        // the strings here and in onClick must match exactly.
        final String[] items = new String[itemList.size()];
        for (int i = 0; i < itemList.size(); i++) {
            items[i] = itemList.get(i);
        }
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choices are dispatched by label rather than index, because which entries appear
                // and their order vary per node.
                if (items[which].equals("删除")) {
                    // 删除节点
                    EventBus.getDefault().post(new LineNodeDeleteEvent(nodeInfo.getNodeId()));
                } else if (items[which].equals("导航")) {
                    // 导航
                    mGeo = nodeInfo.getGeo();
                    mGeo.setName(nodeInfo.getName());
                    // The owner's navigate goes straight to the map app check, skipping the
                    // visitor's showMapDialog step.
                    checkMap();
                } else if (items[which].equals("移到其他天")) {
                    // 选择目的地，移动节点到其他天
                    moveDayNode(nodeInfo);
                } else if (items[which].equals("上移")) {
                    // 上移
                    sortDayNode(nodeInfo, 1);
                } else if (items[which].equals("下移")) {
                    // 下移
                    sortDayNode(nodeInfo, 2);
                }
            }
        }).create().show();

    }

    /**
     * 移动到其他天
     *
     * @param nodeInfo
     */
    private void moveDayNode(final LineDetailNode nodeInfo) {
        // The choices are every day except the node's current one, labeled with their original
        // numbers. With three days and the node on day 2, the labels are "DAY 1" and "DAY 3".
        List<String> itemList = new ArrayList<>();
        final List<LineDetailTarget> targetSelectList = new ArrayList<>();
        List<LineDetailTarget> targetList = mDetailInfo.getLineGethers();
        // 不能选择节点当前所在的天
        for (int i = 0; i < targetList.size(); i++) {
            // Days are compared by dayId against mCurrTargetInfo, which showMoreOpNodeDialog set
            // just before.
            if (!targetList.get(i).getDayId().equals(mCurrTargetInfo.getDayId())) {
                itemList.add(String.format("DAY %d", i + 1));
                // targetSelectList is kept parallel to the labels, so the dialog index picks the
                // matching target.
                targetSelectList.add(targetList.get(i));
            }
        }

        final String[] items = new String[itemList.size()];
        for (int i = 0; i < itemList.size(); i++) {
            items[i] = itemList.get(i);
        }
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mOnLineOpListener != null) {
                    LineDetailTarget toTargetInfo = targetSelectList.get(which);
                    String lastNodeId;
                    List<LineDetailNode> nodeList = toTargetInfo.getList();
                    // lastNodeId is the id of the destination day's final node, or "" when that
                    // day has a null or empty list.
                    int nodeSize = nodeList == null ? 0 : nodeList.size();
                    lastNodeId = nodeSize == 0 ? "" : nodeList.get(nodeSize - 1).getNodeId();
                    // The move is only requested from the host; no list here is changed by it.
                    mOnLineOpListener.moveNode(nodeInfo.getDayId(), toTargetInfo.getDayId(), nodeInfo.getNodeId(), lastNodeId);
                }
            }
        }).create().show();
    }

    /**
     * 对节点进行上下排序
     *
     * @param nodeInfo
     * @param type     1：上移 2：下移
     */
    private void sortDayNode(LineDetailNode nodeInfo, int type) {
        // Finds the node by nodeId in the current day's list, swaps it with its neighbour in
        // place, then reports the new order. Example: [a, b, c] with b moved up gives [b, a, c],
        // reported as "b,a,c".
        List<LineDetailNode> nodeList = mCurrTargetInfo.getList();
        int index = 0;
        for (int i = 0; i < nodeList.size(); i++) {
            if (nodeList.get(i).getNodeId().equals(nodeInfo.getNodeId())) {
                index = i;
                break;
            }
        }
        // The menu offers 上移 only when the node is not first and 下移 only when it is not last,
        // which keeps index - 1 and index + 1 inside the list.
        if (type == 1) {
            nodeList.set(index, nodeList.get(index - 1));
            nodeList.set(index - 1, nodeInfo);
        } else if (type == 2) {
            nodeList.set(index, nodeList.get(index + 1));
            nodeList.set(index + 1, nodeInfo);
        }
        // Each id is followed by a comma, so "b,a,c," is built and the final comma is cut below.
        StringBuilder builder = new StringBuilder();
        for (LineDetailNode node : nodeList) {
            builder.append(node.getNodeId()).append(",");
        }
        String nodeSort = builder.toString();
        if (mOnLineOpListener != null) {
            // The list holds at least the moved node, so the built string is non-empty and the
            // substring drops exactly the trailing comma.
            mOnLineOpListener.sortNodes(nodeInfo.getDayId(), nodeSort.substring(0, nodeSort.length() - 1));
        }
    }


    /**
     * 显示地图选项对话框
     */
    private void showMapDialog() {
        // The options come from a string array resource, and any choice goes on to the
        // installed-map check.
        String[] items = mContext.getResources().getStringArray(R.array.line_node_map);
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkMap();
            }
        }).create().show();
    }

    /**
     * 判断当前手机支持的地图
     */
    private void checkMap() {
        List<String> mapList = new ArrayList<>();
        // Each of the three map apps is detected by its package name, and a label is added for it
        // in a fixed order. The navigation dialog later dispatches by text within these labels.
        if (MapUtil.isAvilible(mContext, "com.baidu.BaiduMap")) {
            mapList.add("百度地图导航");
        }
        if (MapUtil.isAvilible(mContext, "com.autonavi.minimap")) {
            mapList.add("高德地图导航");
        }
        if (MapUtil.isAvilible(mContext, "com.google.android.apps.maps")) {
            mapList.add("谷歌地图导航");
        }

        // If no map app is found, a toast is shown and no dialog opens.
        if (mapList.isEmpty()) {
            ToastUtil.showToast(mContext, "未检测到任何地图软件");
        } else {
            showNavigationDialog(mapList);
        }
    }

    /**
     * 显示需要选择的地图导航
     *
     * @param list
     */
    private void showNavigationDialog(List<String> list) {
        int length = list.size();
        final String[] items = new String[length];
        for (int i = 0; i < length; i++) {
            items[i] = list.get(i);
        }

        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Labels containing "百度" or "高德" go to those apps; anything else goes to the
                // Google Maps launch.
                if (items[which].contains("百度")) {
                    startBaiduNav();
                } else if (items[which].contains("高德")) {
                    startGaodeNav();
                } else {
                    startGoogleNav();
                }
            }
        }).create().show();
    }

    private void startBaiduNav() {
        Intent intent;
        try {
            // Intent.getIntent parses an intent: URI carrying the bdapp scheme and the Baidu Maps
            // package. The location is given as lat,lng and the point's name is URL-encoded as
            // title and content.
            intent = Intent.getIntent("intent://map/marker?" +
                    "location=" + mGeo.getLat() + "," + mGeo.getLng() +
                    "&title=" + Uri.encode(mGeo.getName()) +
                    "&content=" + Uri.encode(mGeo.getName()) +
                    "&src=exampleCompany|ExampleApp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            mContext.startActivity(intent);
        } catch (URISyntaxException e) {
            // If the URI cannot be parsed, the exception is only printed and nothing is launched.
            e.printStackTrace();
        }
    }

    private void startGaodeNav() {
        Intent intent;
        try {
            // Uses the androidamap viewMap URI with the encoded name and separate lat and lon
            // values.
            intent = Intent.getIntent("androidamap://viewMap?sourceApplication=示例应用&poiname=" + Uri.encode(mGeo.getName()) + "&" + "lat=" + mGeo.getLat() + "&lon=" + mGeo.getLng() + "&dev=0");
            mContext.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void startGoogleNav() {
        // Google navigation sends ACTION_VIEW for a maps URL whose destination is the encoded name
        // alone, not the coordinates. The system chooses which app handles it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("http://maps.google.com/maps?daddr=" + Uri.encode(mGeo.getName()));
        intent.setData(uri);
        mContext.startActivity(intent);
    }


    /**
     * One holder class serves all four layouts. Only the fields for its view type are looked up
     * and the rest stay null, so binding must touch only the fields of the row's type.
     */
    static class LineDetailViewHolder extends RecyclerView.ViewHolder {

        // HEADER
        private SimpleDraweeView mImgCover;//图片描述
        private TextView mTvLineName;//线路名称
        private TextView mTvDestination;//经过目的地
        private TextView mTvLike;//喜欢
        private TextView mTvComment;//评论
        private LinearLayout mLlRemarkEmptyView;//线路备注
        private LinearLayout mLlRemarkContentView;//线路描述
        private TextView mTvRemark;//备注

        // DAY
        private TextView mTvDayName;
        private TextView mTvDayDesc;
        private ImageView mImgEdit;//编辑
        private RelativeLayout mRlNodeAdd;
        private TextView mTvNodeAdd;//添加节点图标
        private TextView mTvNodeEmpty;//节点为空

        // Node
        private TextView mTvDistance;
        private RelativeLayout mRlNodeView;
        private ImageView mImgType;
        private SimpleDraweeView mImgNodeCover;
        private TextView mTvNodeName;
        private TextView mTvNodeNameMark;

        // Remark
        private RelativeLayout mRlRemarkView;
        private TextView mTvTargetRemark;

        private ImageView mImgNodeDivider;//分割线
        private LinearLayout mLlAddDay;//添加日程

        /**
         * viewType is the layout id returned by getItemViewType, which is why it is compared with
         * R.layout constants.
         */
        public LineDetailViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == R.layout.layout_line_detail_new_header) {//线路描述
                mImgCover = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Cover);
                mTvLineName = (TextView) itemView.findViewById(R.id.TextView_Line_Name);
                mTvDestination = (TextView) itemView.findViewById(R.id.TextView_Destination);
                mTvLike = (TextView) itemView.findViewById(R.id.TextView_Like);
                mTvComment = (TextView) itemView.findViewById(R.id.TextView_Comment);

                mLlRemarkEmptyView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Remark_Empty_View);
                mLlRemarkContentView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Remark_Content_View);
                mTvRemark = (TextView) itemView.findViewById(R.id.TextView_Remark);
            } else if (viewType == R.layout.list_item_line_new_day) {//Day title 描述
                mTvDayName = (TextView) itemView.findViewById(R.id.TextView_Day_Name);
                mTvDayDesc = (TextView) itemView.findViewById(R.id.TextView_Day_Desc);
                // 只有拥有者才可以编辑
                mImgEdit = (ImageView) itemView.findViewById(R.id.ImageView_Edit);
                // 分为两类：拥有者和非拥有者
                mRlNodeAdd = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Node_Add);
                mTvNodeAdd = (TextView) itemView.findViewById(R.id.TextView_Node_Add);
                mTvNodeEmpty = (TextView) itemView.findViewById(R.id.TextView_Node_Empty);
            } else if (viewType == R.layout.list_item_line_new_node) {//POI节点描述
                // Node and passage rows share this layout, so both the node block and the remark
                // block are looked up and binding toggles between them.
                mTvDistance = (TextView) itemView.findViewById(R.id.TextView_Distance);
                mRlNodeView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Node_View);
                mImgType = (ImageView) itemView.findViewById(R.id.ImageView_Type);
                mImgNodeCover = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Node_Cover);
                mTvNodeName = (TextView) itemView.findViewById(R.id.TextView_Node_Name);
                mTvNodeNameMark = (TextView) itemView.findViewById(R.id.TextView_Node_Name_Mark);

                // Remark
                mRlRemarkView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Target_Remark_View);
                mTvTargetRemark = (TextView) itemView.findViewById(R.id.TextView_Target_Remark);

                mImgNodeDivider = (ImageView) itemView.findViewById(R.id.ImageView_Node_Divider);
            } else {//Day余下描述
                // Any other type is the footer, which holds only the add-day control.
                mLlAddDay = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Add_Day);
            }
        }
    }

    /**********************
     * 操作回调
     *******************/
    public interface OnLineOpListener {
        /**
         * Host callbacks that carry out the actual changes. The adapter only collects the ids
         * involved.
         */
        public void onAddDay();

        /**
         * nodeSort lists every node id of the day, comma-separated, in the new order.
         */
        public void sortNodes(String dayId, String nodeSort);

        /**
         * lastNodeId is "" when the destination day has no nodes.
         */
        public void moveNode(String oldDayId, String newDayId, String nodeId, String lastNodeId);

    }
}
