/*
 * Shows search results as place rows, reusing the node-add item layout with its checkbox hidden.
 * Two views per row take clicks, the cover and the row root; onBindViewHolder tags both with the
 * bound node and onClick reads the tag back. A cover tap opens the node's detail page through
 * UiHelper, while a root tap hands the node to OnNodeAddClickListener. setData keeps the caller's
 * list object, and clear empties that same object.
 */
package com.lorraro.program.ui.lineupdate.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.ui.UiHelper;

import java.util.List;

public class LineNodeSearchAdapter extends RecyclerView.Adapter<LineNodeSearchAdapter.NodeSearchViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Kept by reference, so clear also empties the list the caller passed in.
     */
    private List<LineDetailNode> mDataList;
    private OnNodeAddClickListener mOnNodeAddClickListener;

    public LineNodeSearchAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnNodeAddClickListener(OnNodeAddClickListener onNodeAddClickListener) {
        this.mOnNodeAddClickListener = onNodeAddClickListener;
    }

    public interface OnNodeAddClickListener {

        void onNodeAdd(LineDetailNode data);
    }

    static class NodeSearchViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRlRootView;
        private SimpleDraweeView mImgCover;
        private TextView mTvName;
        private TextView mTvNameMark;
        private TextView mTvLocal;
        private TextView mTvVisitCount;
        private CheckBox mCbSelect;

        public NodeSearchViewHolder(View itemView) {
            super(itemView);

            mRlRootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            mImgCover = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Cover);
            mTvName = (TextView) itemView.findViewById(R.id.TextView_Name);
            mTvNameMark = (TextView) itemView.findViewById(R.id.TextView_Name_Mark);
            mTvLocal = (TextView) itemView.findViewById(R.id.TextView_Local);
            mTvVisitCount = (TextView) itemView.findViewById(R.id.TextView_Visit_Count);
            mCbSelect = (CheckBox) itemView.findViewById(R.id.CheckBox_Select);
        }
    }

    public void setData(List<LineDetailNode> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Does nothing until a list has been set.
     */
    public void clear() {
        if (mDataList != null) {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Both clickable views carry the node as their tag, so this cast holds for either id.
        LineDetailNode data = (LineDetailNode) v.getTag();

        if (v.getId() == R.id.SimpleDraweeView_Cover) {
            // The same detail address as in the node-add list, filled from the tagged node's poi
            // id, group and source.
            String url = "https://m.travelsite.example/tls/open/web/poi/detail?poiId={poiId}&poiGroup={poiGroup}&source={source}"
                    .replace("{poiId}", data.getPoiId())
                    .replace("{poiGroup}", data.getPoiGroup() + "")
                    .replace("{source}", data.getSource());
            UiHelper.toDestinationH5Activity(mContext, url);

        } else if (v.getId() == R.id.RelativeLayout_Root_View) {
            // 点击整行添加节点
            if (mOnNodeAddClickListener != null) {
                mOnNodeAddClickListener.onNodeAdd(data);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public NodeSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares the add-node layout; these rows differ only in the hidden checkbox and the root
        // click.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_node_add, parent, false);
        NodeSearchViewHolder viewHolder = new NodeSearchViewHolder(itemView);
        viewHolder.mImgCover.setOnClickListener(this);
        viewHolder.mRlRootView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NodeSearchViewHolder holder, int position) {
        LineDetailNode data = mDataList.get(position);

        if (!TextUtils.isEmpty(data.getImage())) {
            Uri coverUri = Uri.parse(data.getImage());
            holder.mImgCover.setImageURI(coverUri);

        } else {
            // Fallback cover for nodes with an empty or null image.
            Uri coverUri = Uri.parse("https://s.travelsite.example/static/images/img_jingdianxiangqingmorentu2x.jpg");
            holder.mImgCover.setImageURI(coverUri);
        }

        holder.mTvName.setText(data.getName());
        holder.mTvNameMark.setText(data.getNameRemark());

        List<String> locals = data.getTargetNameList();

        if (locals != null && !locals.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();

            // Names joined by ">" with the trailing one cut: ["A","B","C"] shows "A>B>C".
            for (String local : locals) {
                stringBuilder.append(local).append(">");
            }
            String destinationStr = stringBuilder.toString();
            holder.mTvLocal.setText(destinationStr.substring(0, destinationStr.length() - 1));
        } else {
            holder.mTvLocal.setText("");
        }

        // A zero count hides the label instead of showing zero.
        if (data.getVisitCount() == 0) {
            holder.mTvVisitCount.setVisibility(View.GONE);

        } else {
            holder.mTvVisitCount.setVisibility(View.VISIBLE);
            holder.mTvVisitCount.setText(String.format("%d人去过", data.getVisitCount()));
        }

        // Hidden on every bind because the shared layout includes the checkbox.
        holder.mCbSelect.setVisibility(View.GONE);
        holder.mRlRootView.setTag(data);
        holder.mImgCover.setTag(data);
    }
}
