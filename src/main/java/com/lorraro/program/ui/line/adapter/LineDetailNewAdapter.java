/*
 * Turns a LineDetailInfo into a RecyclerView list with one header row, a row per target followed
 * by that target's nodes, and one footer row. initData flattens the targets into mDataList once,
 * and getItemViewType, onCreateViewHolder and onBindViewHolder all split positions the same way: 0
 * is the header, 1..size maps to mDataList[position - 1], and the last row is the footer. The
 * adapter listens for clicks and long clicks on the bound views itself and reads back what each
 * view's tag holds, either a LineDetailNode or an Integer target index. A long press stores the
 * node's Point in mGeo before the map-choice dialogs open, and the navigation launchers read it
 * later.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.destination.Point;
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
 * Acts as its own click and long-click listener, so every bound view routes to onClick or
 * onLongClick, which tell views apart by id and read the tag set during binding.
 */
public class LineDetailNewAdapter extends RecyclerView.Adapter<LineDetailNewAdapter.LineDetailViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    private Context mContext;
    private LineDetailInfo mDetailInfo;
    private List<LineDetailNode> mDataList;
    /**
     * Sum of node counts across all targets, not counting target header rows; filled only by
     * initData.
     */
    private int mNodeCount;
    /**
     * Set by onLongClick just before a map dialog is shown and read later by the navigation
     * launchers, so it holds the most recently long-pressed node.
     */
    private Point mGeo;
    /**
     * Optional; onClick checks it for null before forwarding a day-setting press.
     */
    private OnLineOpListener mOnLineOpListener;

    /**
     * Flattens the data right away, so detailInfo must already hold its target list; later changes
     * to it are not reflected in mDataList.
     */
    public LineDetailNewAdapter(Context context, LineDetailInfo detailInfo) {
        mContext = context;
        mDetailInfo = detailInfo;
        initData();
    }

    public void setOnLineOpListener(OnLineOpListener onLineOpListener) {
        mOnLineOpListener = onLineOpListener;
    }

    /**
     * Builds mDataList as target row, then that target's nodes, in order. Example: target A with 2
     * nodes and target B with none gives [A, n1, n2, B], 6 adapter rows, and mNodeCount 2. Because
     * every node follows its own target row, index 0 is always a target row, which
     * onBindViewHolder relies on when it looks one row back.
     */
    private void initData() {
        List<LineDetailTarget> targetList = mDetailInfo.getLineGethers();
        mDataList = new ArrayList<>();
        for (int i = 0; i < targetList.size(); i++) {
            LineDetailTarget targetInfo = targetList.get(i);
            List<LineDetailNode> nodeList = targetInfo.getList();

            // The synthetic row is flagged as a header and keeps the loop index i, which later
            // serves as the view tag for the edit and add-node actions and as the index back into
            // getLineGethers().
            LineDetailNode nodeInfo = new LineDetailNode(targetInfo.getName(), targetInfo.getNameRemark(), targetInfo.getPoiGroup(),targetInfo.getTargetNameList(), i, targetInfo.getVisitFriendCount(), true);
            nodeInfo.setGatherTargetPoiId(targetInfo.getGatherTargetPoiId());
            // A null node list counts as zero, which is what makes the target row show its add or
            // empty prompt.
            nodeInfo.setNodeCount(nodeList == null ? 0 : nodeList.size());
            mNodeCount += nodeList == null ? 0 : nodeList.size();
            mDataList.add(nodeInfo);
            if (nodeList != null && !nodeList.isEmpty()) {
                mDataList.addAll(nodeList);
            }
        }
    }

    /**
     * Returns the total computed in initData; it is not recomputed, so it matches the data given
     * to the constructor.
     */
    public int getNodeCount() {
        return mNodeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Layout resource ids double as view types, so onCreateViewHolder can inflate viewType
        // directly and the view holder uses it to choose which ids to look up.
        int itemViewType;
        if (position == 0) {
            itemViewType = R.layout.layout_line_detail_new_header;
        } else if (position <= mDataList.size()) {
            // Shifted by one because adapter position 0 is the header row, not mDataList[0].
            LineDetailNode nodeInfo = mDataList.get(position - 1);
            itemViewType = nodeInfo.isHeader() ? R.layout.list_item_line_new_target : R.layout.list_item_line_new_node;
        } else {
            itemViewType = R.layout.layout_line_detail_new_footer;
        }
        return itemViewType;
    }

    /**
     * With the example above (4 data rows) this returns 6: header at 0, data at 1 to 4, footer at
     * 5.
     */
    @Override
    public int getItemCount() {
        // one header row and one footer row around the data rows
        return mDataList != null ? mDataList.size() + 2 : 2;
    }

    /**
     * Each branch matches the id set during binding and opens a screen or web page; branches that
     * read a tag expect the type bound for that view, an Integer index for edit and add-node, a
     * LineDetailNode for the rest.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_Like) {
            // The line id is substituted into the upvote-list page address with a plain text
            // replace, without URL encoding.
            String url = "https://m.travel-app.example/tls/open/web/upvote/list?dataId={lineId}&kind=line".replace("{lineId}", mDetailInfo.getLineId());
            UiHelper.toCommonH5Activity(mContext, url);
        } else if (v.getId() == R.id.TextView_Comment) {
            String url = "https://m.travel-app.example/tls/open/web/line/comment/detail?lineId=" + mDetailInfo.getLineId();
            UiHelper.toCommonH5Activity(mContext, url);
        } else if (v.getId() == R.id.LinearLayout_Remark_Empty_View
                || v.getId() == R.id.LinearLayout_Remark_Content_View) {
            UiHelper.toLineDetailRemarkActivity(mContext, mDetailInfo);
        } else if (v.getId() == R.id.LinearLayout_Target_View) {
            // The tag is the synthetic target row, so its poi id is the gather-target id copied in
            // initData.
            LineDetailNode nodeInfo = (LineDetailNode) v.getTag();

            // Target rows always send a fixed source value, while node rows below use the node's
            // own source.
            String url = "https://m.travel-app.example/tls/open/web/poi/detail?poiId={poiId}&poiGroup={poiGroup}&source={source}"
                    .replace("{poiId}", nodeInfo.getGatherTargetPoiId())
                    .replace("{poiGroup}", "" + nodeInfo.getPoiGroup())
                    .replace("{source}", "MFW");
            UiHelper.toDestinationH5Activity(mContext, url);
        } else if (v.getId() == R.id.ImageView_Edit) {
            // Unboxes the Integer target index stored at binding.
            int index = (int) v.getTag();
            UiHelper.toLineDetailEditActivity(mContext, mDetailInfo.getLineId(), index, "zone");
        } else if (v.getId() == R.id.TextView_Node_Add) {
            int index = (int) v.getTag();
            // Looks up the full target again by index, since the synthetic row lacks the target's
            // node list.
            LineDetailTarget targetInfo = mDetailInfo.getLineGethers().get(index);
            UiHelper.toLineNodeAddActivity(mContext, targetInfo, mDetailInfo.getType(), null);
        } else if (v.getId() == R.id.RelativeLayout_Friend_Visit_Count) {
            // Builds a LineDetailTarget holding only the name and gather-target poi id taken from
            // the header row.
            LineDetailNode nodeInfo = (LineDetailNode) v.getTag();
            LineDetailTarget targetInfo = new LineDetailTarget();
            targetInfo.setName(nodeInfo.getName());
            targetInfo.setGatherTargetPoiId(nodeInfo.getGatherTargetPoiId());
            UiHelper.toTargetVisitActivity(mContext, targetInfo);
        } else if (v.getId() == R.id.RelativeLayout_Node_View) {
            LineDetailNode data = (LineDetailNode) v.getTag();
            // A node with no poi type is opened by node id and source; one with a poi type is
            // opened by poi id and group.
            if(TextUtils.isEmpty(data.getPoiType())){
                String url = "https://m.travel-app.example/tls/open/web/poi/detail?source={source}&nodeId={nodeId}"
                        .replace("{source}", data.getSource())
                        .replace("{nodeId}", data.getNodeId());
                UiHelper.toDestinationH5Activity(mContext, url);
            }else{
                String url = "https://m.travel-app.example/tls/open/web/poi/detail?poiId={poiId}&poiGroup={poiGroup}&source={source}"
                        .replace("{poiId}", data.getPoiId())
                        .replace("{poiGroup}", "" + data.getPoiGroup())
                        .replace("{source}", data.getSource());
                UiHelper.toDestinationH5Activity(mContext, url);
            }
        } else if (v.getId() == R.id.RelativeLayout_Target_Remark_View) {
            LineDetailNode data = (LineDetailNode) v.getTag();
            // When checkAuth rejects the creator's id, the passage remark opens read-only;
            // otherwise it opens an editor with the zone, day and node ids.
            if(!LineUtil.checkAuth(mDetailInfo.getCreateUser().getUserId())) {
                UiHelper.toLineRemarkPreviewActivity(mContext, data.getRemark());
            } else {
                LineRemarkInfo remarkInfo = new LineRemarkInfo(data.getZoneId(), data.getDayId(), data.getNodeId(), data.getRemark());
                UiHelper.toLineRemarkActivity(mContext, remarkInfo);
            }
        } else if(v.getId() == R.id.Button_Day_Setting) {
            // The footer button only reports the press; what happens next is up to the registered
            // listener.
            if(mOnLineOpListener != null) {
                mOnLineOpListener.onDaySetting();
            }
        }
    }


    @Override
    public LineDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id, as returned by getItemViewType.
        View itemView = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        return new LineDetailViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(LineDetailViewHolder holder, int position) {
        LineDetailNode nodeInfo;
        // The creator's id feeds LineUtil.checkAuth in the header, target and footer branches to
        // decide which edit controls appear.
        UserInfo owner = mDetailInfo.getCreateUser();
        if (position == 0) {
            if (!TextUtils.isEmpty(mDetailInfo.getCoverImageUrl())) {
                Uri coverUri = Uri.parse(mDetailInfo.getCoverImageUrl());
                holder.mImgCover.setImageURI(coverUri);
            }
            holder.mTvLineName.setText(mDetailInfo.getTitle());
            holder.mTvDestination.setText(mDetailInfo.getPassDestinationStr());
            holder.mTvLike.setText(String.valueOf(String.format("%d点赞", mDetailInfo.getUpvoteCount())));
            holder.mTvComment.setText(String.valueOf(String.format("%d评论", mDetailInfo.getCommentCount())));

            // When checkAuth passes, the remark area is always clickable: an empty remark shows a
            // placeholder to add one, a filled remark shows HTML-unescaped text.
            if(LineUtil.checkAuth(owner.getUserId())) {
                if(TextUtils.isEmpty(mDetailInfo.getRemark())) {
                    holder.mLlRemarkEmptyView.setVisibility(View.VISIBLE);
                    holder.mLlRemarkContentView.setVisibility(View.GONE);
                    holder.mLlRemarkEmptyView.setOnClickListener(this);
                } else {
                    holder.mLlRemarkEmptyView.setVisibility(View.GONE);
                    holder.mLlRemarkContentView.setVisibility(View.VISIBLE);
                    holder.mTvRemark.setText(StringEscapeUtils.unescapeHtml4(mDetailInfo.getRemark()));
                    holder.mLlRemarkContentView.setOnClickListener(this);
                }
            } else {
                // When checkAuth fails, an empty remark hides the whole area, and a filled one is
                // shown without a click listener.
                if(TextUtils.isEmpty(mDetailInfo.getRemark())) {
                    holder.mLlRemarkEmptyView.setVisibility(View.GONE);
                    holder.mLlRemarkContentView.setVisibility(View.GONE);
                } else {
                    holder.mLlRemarkEmptyView.setVisibility(View.GONE);
                    holder.mLlRemarkContentView.setVisibility(View.VISIBLE);
                    holder.mTvRemark.setText(StringEscapeUtils.unescapeHtml4(mDetailInfo.getRemark()));
                }
            }

            holder.mTvLike.setOnClickListener(this);
            holder.mTvComment.setOnClickListener(this);
        } else if (position <= mDataList.size()) {
            // Target and node rows share this branch but use different layouts, so only the view
            // holder fields for that layout are non-null.
            nodeInfo = mDataList.get(position - 1);
            if (nodeInfo.isHeader()) {
                holder.mTvTargetName.setText(nodeInfo.getName());
                if(TextUtils.isEmpty(nodeInfo.getNameRemark())) {
                    holder.mTvTargetNameMark.setVisibility(View.GONE);
                } else {
                    holder.mTvTargetNameMark.setVisibility(View.VISIBLE);
                    holder.mTvTargetNameMark.setText(nodeInfo.getNameRemark());
                }

                // When checkAuth passes, the edit icon is tagged with the target index, and an
                // empty target shows the add-node prompt.
                if (LineUtil.checkAuth(owner.getUserId())) {
                    holder.mImgEdit.setVisibility(View.VISIBLE);
                    holder.mImgEdit.setOnClickListener(this);
                    // Tagged with the target index from initData, not the adapter position, so
                    // onClick can index getLineGethers() directly.
                    holder.mImgEdit.setTag(nodeInfo.getPosition());
                    if (nodeInfo.getNodeCount() == 0) {
                        holder.mRlNodeAdd.setVisibility(View.VISIBLE);
                        holder.mTvNodeAdd.setVisibility(View.VISIBLE);
                        holder.mTvNodeEmpty.setVisibility(View.GONE);
                        holder.mTvNodeAdd.setOnClickListener(this);
                        holder.mTvNodeAdd.setTag(nodeInfo.getPosition());
                    } else {
                        holder.mRlNodeAdd.setVisibility(View.GONE);
                    }
                } else {
                    holder.mImgEdit.setVisibility(View.GONE);
                    // When checkAuth fails, an empty target shows the empty notice in place of the
                    // add button.
                    if(nodeInfo.getNodeCount() == 0) {
                        holder.mRlNodeAdd.setVisibility(View.VISIBLE);
                        holder.mTvNodeAdd.setVisibility(View.GONE);
                        holder.mTvNodeEmpty.setVisibility(View.VISIBLE);
                    } else {
                        holder.mRlNodeAdd.setVisibility(View.GONE);
                    }
                }

                // The friend row is only clickable when the count is non-zero, and is tagged with
                // the whole header row.
                if (nodeInfo.getVisitFriendCount() == 0) {
                    holder.mRlFriendVisitCount.setVisibility(View.GONE);
                } else {
                    holder.mRlFriendVisitCount.setVisibility(View.VISIBLE);
                    holder.mTvFriendVisitCount.setText(String.format("已有%d个好友去过", nodeInfo.getVisitFriendCount()));
                    holder.mRlFriendVisitCount.setOnClickListener(this);
                    holder.mRlFriendVisitCount.setTag(nodeInfo);
                }

                holder.mLlTargetView.setOnClickListener(this);
                holder.mLlTargetView.setTag(nodeInfo);
            } else {
                // Passage nodes show only the remark box; any other type shows the poi card. Both
                // get a long-click listener.
                if(nodeInfo.getNodeType().equals("passage")) {
                    holder.mRlNodeView.setVisibility(View.GONE);
                    holder.mRlRemarkView.setVisibility(View.VISIBLE);
                    holder.mTvTargetRemark.setText(nodeInfo.getRemark());
                    holder.mRlRemarkView.setOnClickListener(this);
                    holder.mRlRemarkView.setOnLongClickListener(this);
                    holder.mRlRemarkView.setTag(nodeInfo);
                } else {
                    holder.mRlNodeView.setVisibility(View.VISIBLE);
                    holder.mRlRemarkView.setVisibility(View.GONE);
                    // An empty poi type gets the unknown icon; displayNodeType leaves the image
                    // unchanged for type strings it does not know.
                    if (TextUtils.isEmpty(nodeInfo.getPoiType())) {
                        holder.mImgType.setImageResource(R.drawable.ic_line_unknown);
                    } else {
                        displayNodeType(holder.mImgType, nodeInfo.getPoiType());
                    }

                    // A node without an image falls back to a fixed static cover URL.
                    if (!TextUtils.isEmpty(nodeInfo.getImage())) {
                        Uri coverUri = Uri.parse(nodeInfo.getImage());
                        holder.mImgNodeCover.setImageURI(coverUri);
                    }else{
                        Uri coverUri = Uri.parse("https://s.travel-app.example/static/images/img_jingdianxiangqingmorentu2x.jpg");
                        holder.mImgNodeCover.setImageURI(coverUri);
                    }

                    holder.mTvNodeName.setText(nodeInfo.getName());
                    if (TextUtils.isEmpty(nodeInfo.getNameRemark())) {
                        holder.mTvNodeNameMark.setVisibility(View.GONE);
                    } else {
                        holder.mTvNodeNameMark.setVisibility(View.VISIBLE);
                        holder.mTvNodeNameMark.setText(nodeInfo.getNameRemark());
                    }

                    holder.mRlNodeView.setOnClickListener(this);
                    holder.mRlNodeView.setOnLongClickListener(this);
                    holder.mRlNodeView.setTag(nodeInfo);
                }

                // A distance of 0 hides the label; other values are shown as the raw number with a
                // km suffix.
                if(nodeInfo.getDistance() == 0) {
                    holder.mTvDistance.setVisibility(View.GONE);
                } else {
                    holder.mTvDistance.setVisibility(View.VISIBLE);
                    holder.mTvDistance.setText(String.format("距离%skm", String.valueOf(nodeInfo.getDistance())));
                }

                // Reads the row above; position - 2 is at least 0 because a node is always
                // preceded by its target row, so a node at position 2 reads the target row at
                // index 0.
                LineDetailNode topNodeInfo = mDataList.get(position - 2);
                // The divider shows only between two consecutive nodes where the lower has no
                // distance label; the first node under a target never gets one.
                if (!topNodeInfo.isHeader() && nodeInfo.getDistance() == 0) {
                    holder.mImgNodeDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.mImgNodeDivider.setVisibility(View.GONE);
                }
            }
        } else {
            // The footer day-setting area is visible only when checkAuth passes for the creator.
            if (LineUtil.checkAuth(owner.getUserId())) {
                holder.mLlSettingDayView.setVisibility(View.VISIBLE);
                holder.mBtnDaySetting.setOnClickListener(this);
            } else {
                holder.mLlSettingDayView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps the known poi type strings to icons; any other value, including mixed case, leaves the
     * previous image in place.
     */
    private void displayNodeType(ImageView imageView, String poiType) {
        if ("point".equals(poiType)) {
            imageView.setImageResource(R.drawable.ic_line_point);
        } else if ("hotel".equals(poiType)) {
            imageView.setImageResource(R.drawable.ic_line_hotel);
        } else if ("eat".equals(poiType)) {
            imageView.setImageResource(R.drawable.ic_line_eat);
        } else if ("play".equals(poiType)) {
            imageView.setImageResource(R.drawable.ic_line_play);
        } else if ("buy".equals(poiType)) {
            imageView.setImageResource(R.drawable.ic_line_buy);
        } else if ("traffic".equals(poiType)) {
            imageView.setImageResource(R.drawable.ic_line_traffic);
        }
    }

    /**
     * Looks up only the views of the layout named by viewType; fields for other layouts stay null,
     * so binding must touch only those for the row's type.
     */
    static class LineDetailViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView mImgCover;
        private TextView mTvLineName;
        private TextView mTvDestination;
        private TextView mTvLike;
        private TextView mTvComment;
        private LinearLayout mLlRemarkEmptyView;
        private LinearLayout mLlRemarkContentView;
        private TextView mTvRemark;
        private LinearLayout mLlTargetView;
        private TextView mTvTargetName;
        private TextView mTvTargetNameMark;
        private ImageView mImgEdit;
        private RelativeLayout mRlFriendVisitCount;
        private TextView mTvFriendVisitCount;
        private RelativeLayout mRlNodeAdd;
        private TextView mTvNodeAdd;
        private TextView mTvNodeEmpty;
        private TextView mTvDistance;
        private RelativeLayout mRlNodeView;
        private ImageView mImgType;
        private SimpleDraweeView mImgNodeCover;
        private TextView mTvNodeName;
        private TextView mTvNodeNameMark;
        private RelativeLayout mRlRemarkView;
        private TextView mTvTargetRemark;

        private ImageView mImgNodeDivider;
        private LinearLayout mLlSettingDayView;
        private Button mBtnDaySetting;

        /**
         * The final else catches every view type not named above, which in practice is the footer
         * layout.
         */
        public LineDetailViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == R.layout.layout_line_detail_new_header) {
                mImgCover = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Cover);
                mTvLineName = (TextView) itemView.findViewById(R.id.TextView_Line_Name);
                mTvDestination = (TextView) itemView.findViewById(R.id.TextView_Destination);
                mTvLike = (TextView) itemView.findViewById(R.id.TextView_Like);
                mTvComment = (TextView) itemView.findViewById(R.id.TextView_Comment);
                mLlRemarkEmptyView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Remark_Empty_View);
                mLlRemarkContentView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Remark_Content_View);
                mTvRemark = (TextView) itemView.findViewById(R.id.TextView_Remark);
            } else if (viewType == R.layout.list_item_line_new_target) {
                mLlTargetView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Target_View);
                mTvTargetName = (TextView) itemView.findViewById(R.id.TextView_Name);
                mTvTargetNameMark = (TextView) itemView.findViewById(R.id.TextView_Name_Mark);
                mImgEdit = (ImageView) itemView.findViewById(R.id.ImageView_Edit);
                mRlFriendVisitCount = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Friend_Visit_Count);
                mTvFriendVisitCount = (TextView) itemView.findViewById(R.id.TextView_Friend_Visit_Count);
                mRlNodeAdd = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Node_Add);
                mTvNodeAdd = (TextView) itemView.findViewById(R.id.TextView_Node_Add);
                mTvNodeEmpty = (TextView) itemView.findViewById(R.id.TextView_Node_Empty);
            } else if(viewType == R.layout.list_item_line_new_node) {
                mTvDistance = (TextView) itemView.findViewById(R.id.TextView_Distance);
                mRlNodeView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Node_View);
                mImgType = (ImageView) itemView.findViewById(R.id.ImageView_Type);
                mImgNodeCover = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Node_Cover);
                mTvNodeName = (TextView) itemView.findViewById(R.id.TextView_Node_Name);
                mTvNodeNameMark = (TextView) itemView.findViewById(R.id.TextView_Node_Name_Mark);
                mRlRemarkView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Target_Remark_View);
                mTvTargetRemark = (TextView) itemView.findViewById(R.id.TextView_Target_Remark);
                mImgNodeDivider = (ImageView) itemView.findViewById(R.id.ImageView_Node_Divider);
            } else {
                mLlSettingDayView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Setting_Day_View);
                mBtnDaySetting = (Button) itemView.findViewById(R.id.Button_Day_Setting);
            }
        }
    }

    /**
     * Reached from node cards and passage remark boxes, whose tag is the LineDetailNode. Returning
     * true consumes the press; false lets it pass on.
     */
    @Override
    public boolean onLongClick(View v) {
        LineDetailNode data = (LineDetailNode) v.getTag();
        UserInfo owner = mDetailInfo.getCreateUser();
        if(LineUtil.checkAuth(owner.getUserId())) {
            // When checkAuth passes, a node without poi type or with source PRIVATE can only be
            // deleted; other nodes get the map-or-delete menu.
            if(TextUtils.isEmpty(data.getPoiType()) || data.getSource().equals("PRIVATE")) {
                showDeleteNodeDialog(data.getNodeId());
            } else {
                // mGeo must be set before the dialog because the navigation launchers read it
                // after the user picks an app; the node's name is written onto that Point.
                mGeo = data.getGeo();
                mGeo.setName(data.getName());
                showOpDialog(data.getNodeId());
            }
        } else {
            if(TextUtils.isEmpty(data.getPoiType()) || data.getSource().equals("PRIVATE")) {
                // When checkAuth fails, nodes without map data are not handled, so the long press
                // is left unconsumed.
                return false;
            } else {
                mGeo = data.getGeo();
                mGeo.setName(data.getName());
                showMapDialog();
            }
        }

        return true;
    }

    /**
     * Item 0 leads to map navigation, and any other choice posts a delete event on the default
     * EventBus carrying the node id; a subscriber elsewhere does the deletion.
     */
    private void showOpDialog(final String nodeId) {
        String[] items = mContext.getResources().getStringArray(R.array.line_node_option);
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0) {
                    checkMap();
                } else {
                    EventBus.getDefault().post(new LineNodeDeleteEvent(nodeId));
                }
            }
        }).create().show();
    }

    /**
     * Any item in this menu goes to map navigation, whatever its index.
     */
    private void showMapDialog() {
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
     * Any item posts the delete event, so the first choice in the array already deletes the node.
     */
    private void showDeleteNodeDialog(final String nodeId) {
        String[] items = mContext.getResources().getStringArray(R.array.line_node_delete);
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(new LineNodeDeleteEvent(nodeId));
            }
        }).create().show();
    }

    /**
     * Adds one label per map app that MapUtil reports as installed, checked in a fixed order of
     * three package names.
     */
    private void checkMap() {
        List<String> mapList = new ArrayList<>();
        if(MapUtil.isAvilible(mContext, "com.baidu.BaiduMap")) {
            mapList.add("百度地图导航");
        }

        if(MapUtil.isAvilible(mContext, "com.autonavi.minimap")) {
            mapList.add("高德地图导航");
        }

        if(MapUtil.isAvilible(mContext, "com.google.android.apps.maps")) {
            mapList.add("谷歌地图导航");
        }

        // With none installed, a toast is shown and no dialog opens.
        if(mapList.isEmpty()) {
            ToastUtil.showToast(mContext, "未检测到任何地图软件");
        } else {
            showNavigationDialog(mapList);
        }

    }

    /**
     * Copies the labels to an array because the dialog takes String[]; the array is final so the
     * click callback can read it.
     */
    private void showNavigationDialog(List<String> list) {
        int length = list.size();
        final String[] items = new String[length];
        for(int i = 0; i < length; i++) {
            items[i] = list.get(i);
        }
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen app is found by a substring of its label, so the labels here and in
                // checkMap must stay consistent; anything not matching the first two falls to the
                // last launcher.
                if(items[which].contains("百度")) {
                    startBaiduNav();
                } else if(items[which].contains("高德")) {
                    startGaodeNav();
                } else {
                    startGoogleNav();
                }
            }
        }).create().show();
    }

    /**
     * Builds an intent URI with mGeo's lat, lng and encoded name as title and content; a
     * URISyntaxException is printed and nothing starts.
     */
    private void startBaiduNav() {
        try {
            Intent intent = Intent.getIntent("intent://map/marker?location="
                    + mGeo.getLat() + "," + mGeo.getLng() + "&title="
                    + Uri.encode(mGeo.getName()) + "&content=" + Uri.encode(mGeo.getName())
                    + "&src=demoCompany|DemoTrip#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            mContext.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the map app by URI scheme with the encoded name and the lat and lon from mGeo; a parse
     * failure is printed and nothing starts.
     */
    private void startGaodeNav() {
        try {
            Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication=DemoTrip&poiname="+ Uri.encode(mGeo.getName()) +"&lat="+ mGeo.getLat() +"&lon="+ mGeo.getLng() +"&dev=0");
            mContext.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses only the place name as the destination, not mGeo's coordinates, and lets any app
     * handling ACTION_VIEW take the link.
     */
    private void startGoogleNav() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("http://maps.google.com/maps?daddr=" + mGeo.getName());
        intent.setData(uri);
        mContext.startActivity(intent);
    }

    /**
     * Lets the host screen handle the footer day-setting button, which the adapter cannot act on
     * itself.
     */
    public interface OnLineOpListener {
        void onDaySetting();
    }

}
