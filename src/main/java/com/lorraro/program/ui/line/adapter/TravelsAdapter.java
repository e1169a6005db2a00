/*
 * Shows one travels record as a RecyclerView list: a single fixed header row at adapter position
 * 0, then a flat list in which each target or day entry is a header row followed by its show
 * entries. The constructor builds that flat list once through initList, and every later lookup
 * reads it at adapter position minus one. getItemViewType returns a layout resource id, which
 * onCreateViewHolder inflates directly and the view holder uses to decide which views to look up.
 * The adapter is the click listener for all clickable views: binding stores the row's show entry
 * and position as view tags, and onClick reads them back and forwards them to OnTravelsListener,
 * except photo taps, which open the photo pager itself.
 */
package com.lorraro.program.ui.line.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.common.PhotoPagerInfo;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.entity.line.TravelsInfo;
import com.lorraro.program.data.entity.line.TravelsShowInfo;
import com.lorraro.program.data.entity.line.TravelsTargetInfo;
import com.lorraro.program.global.Constants;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.utils.DateUtil;
import com.lorraro.program.utils.FrescoUtils;
import com.lorraro.program.utils.LineUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One listener instance serves every row, so onClick tells the buttons apart only by view id and
 * gets row data from tags set during binding.
 */
public class TravelsAdapter extends RecyclerView.Adapter<TravelsAdapter.TravelsViewHolder> implements View.OnClickListener {
    private Context mContext;
    private TravelsInfo mTravelsInfo;
    /**
     * Stays null when the chosen target list is null or empty; getItemCount then reports only the
     * header row, and no other method reads this list in that case.
     */
    private List<TravelsShowInfo> mDataList;
    /**
     * Slash-joined target names built by initList; stays "" when there are no targets.
     */
    private String mDestinationStr = "";
    private OnTravelsListener mOnTravelsListener;

    /**
     * The list is built here and never rebuilt, so a changed TravelsInfo needs a new adapter.
     */
    public TravelsAdapter(Context context, TravelsInfo travelsInfo) {
        mContext = context;
        mTravelsInfo = travelsInfo;
        initList();
    }

    /**
     * Flattens targets and their shows into mDataList in display order. Example: target A with
     * shows s1 and s2, then target B with no shows, gives [A header, s1, s2, B header] and a label
     * of "A/B". The day list or the plain list is chosen by LineUtil.checkLineDay on the travels
     * type.
     */
    private void initList() {
        List<TravelsTargetInfo> targetList;
        if (LineUtil.checkLineDay(mTravelsInfo.getType())) {
            targetList = mTravelsInfo.getDaylist();
        } else {
            targetList = mTravelsInfo.getList();
        }

        if (targetList != null && !targetList.isEmpty()) {
            mDataList = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < targetList.size(); i++) {
                TravelsTargetInfo targetInfo = targetList.get(i);
                // Every name is followed by "/", so the last one leaves a trailing slash that is
                // cut off after the loop.
                sb.append(targetInfo.getName()).append("/");
                //新的model
                TravelsShowInfo showInfo = new TravelsShowInfo(targetInfo.getGatherTargetPoiId(), targetInfo.getZoneId(),
                        targetInfo.getName(), targetInfo.getNameRemark(), true);
                // The index in the target list, not in mDataList; day rows show it as "DAY n" with
                // n = index + 1.
                showInfo.setPosition(i);
                showInfo.setDayId(targetInfo.getDayId());
                //辅助信息
                showInfo.setZoneNameSort(targetInfo.getZoneNameSort());
                showInfo.setCurrentDate(targetInfo.getCurrentDate());
                mDataList.add(showInfo);

                List<TravelsShowInfo> showList = targetInfo.getTravelsShowList();
                if (showList != null && !showList.isEmpty()) {
                    //辅助信息，用于添加晒图
                    for (TravelsShowInfo info : showList) {
                        // Each show entry gets its target's zone, day, poi id and name, so a tap
                        // on a show row's add button passes on enough data to add a new show under
                        // the same target. These show objects are changed in place and then added
                        // to mDataList.
                        info.setZoneId(targetInfo.getZoneId());
                        info.setDayId(targetInfo.getDayId());
                        info.setGatherTargetPoiId(targetInfo.getGatherTargetPoiId());
                        info.setName(targetInfo.getName());
                    }
                    mDataList.addAll(showList);
                }
            }

            String str = sb.toString();
            // Safe only because this branch needs a non-empty list, so at least one "/" was added;
            // for example "A/B/" becomes "A/B".
            mDestinationStr = str.substring(0, str.length() - 1);
        }
    }

    public void setOnTravelsListener(OnTravelsListener onTravelsListener) {
        mOnTravelsListener = onTravelsListener;
    }

    public int getTravelsId() {
        return mTravelsInfo.getId();
    }

    public String getDestinationLabel() {
        return mDestinationStr;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.LinearLayout_Note_Empty || v.getId() == R.id.TextView_Note) {
            //添加或编辑描述
            UserInfo owner = mTravelsInfo.getOwnerUser();
            // The note is edited only when LineUtil.checkAuth passes for the owner, even though
            // the note text view gets this listener for every user.
            if (LineUtil.checkAuth(owner.getUserId())) {
                if (mOnTravelsListener != null) {
                    mOnTravelsListener.addNote(0);
                }
            }
        } else if (v.getId() == R.id.ImageView_Target_Add_Travels_Show || v.getId() == R.id.ImageView_Add_Travels_Show) {
            //添加晒图
            TravelsShowInfo travelsShowInfo = (TravelsShowInfo) v.getTag(R.string.title);
            // This is the adapter position, header row included, not an index into mDataList.
            Integer position = (Integer) v.getTag(R.string.content);
            if (mOnTravelsListener != null) {
                mOnTravelsListener.add(travelsShowInfo, position);
            }
        } else if (v.getId() == R.id.ImageView_More_Op) {
            //更多操作
            TravelsShowInfo travelsShowInfo = (TravelsShowInfo) v.getTag(R.string.title);
            Integer position = (Integer) v.getTag(R.string.content);
            // Set during binding: 2 when the current user passes checkAuth as the uploader, 1 when
            // only as the record's owner.
            Integer type = (Integer) v.getTag(R.string.detail);
            if (mOnTravelsListener != null) {
                mOnTravelsListener.moreOp(travelsShowInfo, position, type);
            }
        } else if (v.getId() == R.id.SimpleDraweeView_Photo || v.getId() == R.id.SimpleDraweeView_Photo1
                || v.getId() == R.id.SimpleDraweeView_Photo2 || v.getId() == R.id.SimpleDraweeView_Photo3
                || v.getId() == R.id.SimpleDraweeView_Photo4 || v.getId() == R.id.SimpleDraweeView_Photo5
                || v.getId() == R.id.SimpleDraweeView_Photo6 || v.getId() == R.id.SimpleDraweeView_Photo7
                || v.getId() == R.id.SimpleDraweeView_Photo8 || v.getId() == R.id.SimpleDraweeView_Photo9) {
            //查看大图
            int position = (int) v.getTag(R.string.title);
            // Photo views reverse the tag order of the other buttons, so the photo index comes
            // from title and the show entry from content.
            TravelsShowInfo travelsShowInfo = (TravelsShowInfo) v.getTag(R.string.content);
            UserInfo userInfo = travelsShowInfo.getUser();
            PhotoPagerInfo pagerPhotoInfo = new PhotoPagerInfo(userInfo.getUserId(), userInfo.getAvatar(), userInfo.getNickname());
            pagerPhotoInfo.setPosition(position);
            // The pager gets the show's full image list and starts at the tapped index, so images
            // past the ninth grid cell still appear there.
            pagerPhotoInfo.setPhotoList(travelsShowInfo.getPostImageList());
            pagerPhotoInfo.setFromType(2);
            UiHelper.toPhotoPagerActivity(mContext, pagerPhotoInfo);
        } else if (v.getId() == R.id.TextView_Like || v.getId() == R.id.TextView_Comment) {
            //透传到详情
            TravelsShowInfo travelsShowInfo = (TravelsShowInfo) v.getTag(R.string.title);
            // Like and comment do not act here; they only pass the entry and adapter position on
            // to the listener.
            Integer position = (Integer) v.getTag(R.string.content);
            if (mOnTravelsListener != null) {
                mOnTravelsListener.toShowDetail(travelsShowInfo, position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int layoutId;
        if (position == 0) {
            layoutId = R.layout.layout_travels_header;
        } else {
            TravelsShowInfo showInfo = mDataList.get(position - 1);
            layoutId = showInfo.isHeader() ? R.layout.list_item_travels_target : R.layout.list_item_travels_show;
        }
        return layoutId;
    }

    @Override
    public int getItemCount() {
        // The extra row is the record header, which is shown even when there are no targets.
        return mDataList == null ? 1 : mDataList.size() + 1;
    }

    @Override
    public TravelsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is already a layout id from getItemViewType, so it is inflated as it is.
        View itemView = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        TravelsViewHolder viewHolder = new TravelsViewHolder(itemView, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TravelsViewHolder holder, int position) {
        if (position == 0) {
            //标题封面
            if (!TextUtils.isEmpty(mTravelsInfo.getCoverImage())) {
                Uri uri = Uri.parse(mTravelsInfo.getCoverImage());
                holder.mImgCover.setImageURI(uri);
            }
            //标题
            if (mTravelsInfo.getPublishState() != 1) {
                //未发布就没有标题
                holder.mTvTitle.setVisibility(View.GONE);
            } else {
                // The title is shown only when the publish state equals 1.
                holder.mTvTitle.setVisibility(View.VISIBLE);
                holder.mTvTitle.setText(mTravelsInfo.getTitle());
            }
            //标题描述
            UserInfo owner = mTravelsInfo.getOwnerUser();
            // With no note, the empty placeholder is visible and clickable only to a user who
            // passes checkAuth as owner; everyone else sees neither view.
            if (TextUtils.isEmpty(mTravelsInfo.getNote())) {
                if (LineUtil.checkAuth(owner.getUserId())) {
                    holder.mLlNoteEmpty.setVisibility(View.VISIBLE);
                    holder.mLlNoteEmpty.setOnClickListener(this);
                } else {
                    holder.mLlNoteEmpty.setVisibility(View.GONE);
                }
                holder.mTvNote.setVisibility(View.GONE);
            } else {
                holder.mLlNoteEmpty.setVisibility(View.GONE);
                holder.mTvNote.setVisibility(View.VISIBLE);
                if (LineUtil.checkAuth(owner.getUserId())) {
                    // A trailing space and a "*" are added, and an ImageSpan replaces only the "*"
                    // with the edit icon. For the note "Hi" the text is "Hi *", note.length() is
                    // 3, and the span covers index 3 to 4.
                    String note = mTravelsInfo.getNote() + " ";
                    String str = note + "*";
                    SpannableStringBuilder spanStr = new SpannableStringBuilder(str);
                    spanStr.setSpan(new ImageSpan(mContext, R.drawable.ic_travels_note_edit), note.length(), note.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.mTvNote.setText(spanStr);
                } else {
                    holder.mTvNote.setText(mTravelsInfo.getNote());
                }
                // Set for owners and other users alike; onClick checks the owner again before
                // calling addNote.
                holder.mTvNote.setOnClickListener(this);
            }
        } else {
            // Shifted by one because adapter position 0 is the record header and has no entry in
            // mDataList.
            TravelsShowInfo showInfo = mDataList.get(position - 1);
            if (showInfo.isHeader()) {
                //目的地
                if (LineUtil.checkLineDay(mTravelsInfo.getType())) {
                    holder.mImgTravelsType.setImageResource(R.drawable.ic_travels_day);
                    // Day rows are labeled by index in the day list, so index 0 becomes "DAY 1".
                    holder.mTvTargetName.setText(String.format("DAY %d", showInfo.getPosition() + 1));
                    // The remark row is hidden only when date and zone text are both empty.
                    // Trimming drops the two-space separator when one side is empty, so "" and "X"
                    // give "X".
                    if (TextUtils.isEmpty(showInfo.getCurrentDate() + showInfo.getZoneNameSort())) {
                        holder.mTvTargetNameRemark.setVisibility(View.GONE);
                    } else {
                        holder.mTvTargetNameRemark.setVisibility(View.VISIBLE);
                        holder.mTvTargetNameRemark.setText((showInfo.getCurrentDate() + "  " + showInfo.getZoneNameSort()).trim());
                    }
                } else {
                    holder.mImgTravelsType.setImageResource(R.drawable.ic_travels_target);
                    holder.mTvTargetName.setText(showInfo.getName());
                    if (TextUtils.isEmpty(showInfo.getNameRemark())) {
                        holder.mTvTargetNameRemark.setVisibility(View.GONE);
                    } else {
                        holder.mTvTargetNameRemark.setVisibility(View.VISIBLE);
                        holder.mTvTargetNameRemark.setText(showInfo.getNameRemark());
                    }
                }
                //添加晒图
                holder.mImgTargetAddTravelsShow.setOnClickListener(this);
                // The header row's add button carries the header entry, whose ids were copied from
                // its target in initList.
                holder.mImgTargetAddTravelsShow.setTag(R.string.title, showInfo);
                holder.mImgTargetAddTravelsShow.setTag(R.string.content, position);
            } else {
                //足迹头部
                UserInfo uploader = showInfo.getUser();
                if (!TextUtils.isEmpty(uploader.getAvatar())) {
                    Uri uri = Uri.parse(uploader.getAvatar());
                    holder.mImgAvatar.setImageURI(uri);
                } else {
                    holder.mImgAvatar.setImageURI((Uri) null);
                }
                holder.mTvNickname.setText(uploader.getNickname());
                UserInfo owner = mTravelsInfo.getOwnerUser();
                // Like and comment counts and their click tags exist only for a published record;
                // otherwise the whole row is hidden.
                if (mTravelsInfo.getPublishState() == 1) {
                    holder.mLlMoreView.setVisibility(View.VISIBLE);
                    //点赞
                    holder.mTvShowLike.setText(String.valueOf(showInfo.getUpvoteCount()));
                    //评论
                    holder.mTvShowComment.setText(String.valueOf(showInfo.getCommentCount()));

                    holder.mTvShowLike.setOnClickListener(this);
                    holder.mTvShowComment.setOnClickListener(this);
                    holder.mTvShowLike.setTag(R.string.title, showInfo);
                    holder.mTvShowLike.setTag(R.string.content, position);
                    holder.mTvShowComment.setTag(R.string.title, showInfo);
                    holder.mTvShowComment.setTag(R.string.content, position);
                } else {
                    holder.mLlMoreView.setVisibility(View.GONE);
                }
                //更多操作
                if (LineUtil.checkAuth(uploader.getUserId())) {
                    //如果我是上传者
                    holder.mImgMoreOp.setVisibility(View.VISIBLE);
                    // The uploader check runs first, so a user who is both uploader and owner gets
                    // type 2.
                    holder.mImgMoreOp.setTag(R.string.detail, 2);
                } else if (LineUtil.checkAuth(owner.getUserId())) {
                    //如果我是路书创建者
                    holder.mImgMoreOp.setVisibility(View.VISIBLE);
                    holder.mImgMoreOp.setTag(R.string.detail, 1);
                } else {
                    holder.mImgMoreOp.setVisibility(View.GONE);
                }
                // The listener and tags are set even while the button is hidden; a hidden view
                // gets no taps, so this has no effect then.
                holder.mImgMoreOp.setOnClickListener(this);
                holder.mImgMoreOp.setTag(R.string.title, showInfo);
                holder.mImgMoreOp.setTag(R.string.content, position);
                //显示照片
                List<String> postImageList = showInfo.getPostImageList();
                // No images hides both photo views, one image uses the single large view, and two
                // or more use the grid. The grid has only nine cells, so a tenth image or later is
                // not shown in it.
                if (postImageList == null || postImageList.isEmpty()) {
                    holder.mImgPhoto.setVisibility(View.GONE);
                    holder.mGlPhoto.setVisibility(View.GONE);
                } else if (postImageList.size() == 1) {
                    holder.mImgPhoto.setVisibility(View.VISIBLE);
                    holder.mGlPhoto.setVisibility(View.GONE);
                    String photoUrl = postImageList.get(0);
                    if (!TextUtils.isEmpty(photoUrl)) {
                        Uri uri = Uri.parse(photoUrl);
                        holder.mImgPhoto.setImageURI(uri);
                    } else {
                        holder.mImgPhoto.setImageURI((Uri) null);
                    }
                    holder.mImgPhoto.setOnClickListener(this);
                    holder.mImgPhoto.setTag(R.string.title, 0);
                    holder.mImgPhoto.setTag(R.string.content, showInfo);
                } else {
                    holder.mImgPhoto.setVisibility(View.GONE);
                    holder.mGlPhoto.setVisibility(View.VISIBLE);
                    // Each grid cell is one third of the screen width minus a margin scaled by
                    // SCREEN_DENSITY; with SCREEN_WIDTH 1080 and SCREEN_DENSITY 3 this is (1080 -
                    // 96) / 3 = 328.
                    int photoWidth = (int) ((Constants.SCREEN_WIDTH - 32 * Constants.SCREEN_DENSITY) / 3);
                    int len = postImageList.size();
                    // Runs over all nine cells so that cells left over from a recycled row with
                    // more images are hidden.
                    for (int i = 0; i < 9; i++) {
                        if (i < len) {
                            holder.mImgPhotos[i].setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = holder.mImgPhotos[i].getLayoutParams();
                            params.width = photoWidth;
                            params.height = photoWidth;
                            holder.mImgPhotos[i].setLayoutParams(params);
                            String photoUrl = postImageList.get(i);
                            if (!TextUtils.isEmpty(photoUrl)) {
                                Uri uri = Uri.parse(photoUrl);
                                // The grid goes through FrescoUtils.showImage with both sizes set
                                // to 80 times SCREEN_DENSITY, 240 at density 3, while the single
                                // photo view sets its URI directly.
                                FrescoUtils.showImage(uri, holder.mImgPhotos[i], (int) (Constants.SCREEN_DENSITY * 80), (int) (Constants.SCREEN_DENSITY * 80));
                            } else {
                                holder.mImgPhotos[i].setImageURI((Uri) null);
                            }
                            holder.mImgPhotos[i].setOnClickListener(this);
                            // The index i lets the pager open at the tapped photo.
                            holder.mImgPhotos[i].setTag(R.string.title, i);
                            holder.mImgPhotos[i].setTag(R.string.content, showInfo);
                        } else {
                            holder.mImgPhotos[i].setVisibility(View.GONE);
                        }
                    }
                }
                //节点信息：是否展示该区域
                LineDetailNode nodeInfo = showInfo.getLineNode();
                // The content block is hidden only when there is no node and the action time is 0;
                // otherwise the node row and time row are each shown or hidden on their own.
                if (nodeInfo == null && showInfo.getActionTime() == 0) {
                    holder.mLlContentView.setVisibility(View.GONE);
                } else {
                    holder.mLlContentView.setVisibility(View.VISIBLE);
                    if (nodeInfo == null) {
                        holder.mLlNodeView.setVisibility(View.GONE);
                    } else {
                        holder.mLlNodeView.setVisibility(View.VISIBLE);
                        //节点名称
                        holder.mTvNodeName.setText(nodeInfo.getName());
                    }
                    if (showInfo.getActionTime() == 0) {
                        holder.mLlTimeView.setVisibility(View.GONE);
                    } else {
                        holder.mLlTimeView.setVisibility(View.VISIBLE);
                        // An action time of 0 means no time row, so any nonzero value is shown
                        // with the pattern yyyy-MM-dd HH:mm.
                        holder.mTvTime.setText(DateUtil.format(showInfo.getActionTime(), "yyyy-MM-dd HH:mm"));
                    }
                }
                //备注
                if (TextUtils.isEmpty(showInfo.getNote())) {
                    holder.mTvShowNote.setVisibility(View.GONE);
                } else {
                    holder.mTvShowNote.setVisibility(View.VISIBLE);
                    holder.mTvShowNote.setText(showInfo.getNote());
                }
                //添加晒图
                holder.mImgAddTravelsShow.setOnClickListener(this);
                holder.mImgAddTravelsShow.setTag(R.string.title, showInfo);
                holder.mImgAddTravelsShow.setTag(R.string.content, position);
            }
        }
    }

    /**
     * Only the fields for the layout type it was built with are filled; all others stay null. This
     * is safe only because onBindViewHolder takes the same position-0 and isHeader branches that
     * getItemViewType used to pick the layout.
     */
    static class TravelsViewHolder extends RecyclerView.ViewHolder {
        //标题头部
        private SimpleDraweeView mImgCover;
        private TextView mTvTitle;
        private LinearLayout mLlNoteEmpty;
        private TextView mTvNote;
        //目的地头部
        private ImageView mImgTravelsType;
        private TextView mTvTargetName, mTvTargetNameRemark;
        private ImageView mImgTargetAddTravelsShow;
        //足迹头部
        private SimpleDraweeView mImgAvatar;
        private TextView mTvNickname;
        private LinearLayout mLlMoreView;
        private TextView mTvShowLike;
        private TextView mTvShowComment;
        private ImageView mImgMoreOp;
        //照片
        private SimpleDraweeView mImgPhoto;
        private GridLayout mGlPhoto;
        /**
         * Nine slots, matching the nine grid views found in the constructor and the loop bound in
         * onBindViewHolder.
         */
        private SimpleDraweeView[] mImgPhotos = new SimpleDraweeView[9];
        //内容
        private LinearLayout mLlContentView;
        private LinearLayout mLlNodeView;
        private TextView mTvNodeName;
        private LinearLayout mLlTimeView;
        private TextView mTvTime;
        private TextView mTvShowNote;

        private ImageView mImgAddTravelsShow;

        /**
         * type is the layout id from getItemViewType; the last branch covers every layout that is
         * neither the record header nor the target header.
         */
        public TravelsViewHolder(View itemView, int type) {
            super(itemView);
            if (type == R.layout.layout_travels_header) {
                //标题头部
                mImgCover = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Cover);
                mTvTitle = (TextView) itemView.findViewById(R.id.TextView_Title);
                mLlNoteEmpty = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Note_Empty);
                mTvNote = (TextView) itemView.findViewById(R.id.TextView_Note);
            } else if (type == R.layout.list_item_travels_target) {
                //目的地头部
                mImgTravelsType = (ImageView) itemView.findViewById(R.id.ImageView_Travels_Type);
                mTvTargetName = (TextView) itemView.findViewById(R.id.TextView_Target_Name);
                mTvTargetNameRemark = (TextView) itemView.findViewById(R.id.TextView_Target_Name_Remark);
                mImgTargetAddTravelsShow = (ImageView) itemView.findViewById(R.id.ImageView_Target_Add_Travels_Show);
            } else {
                //足迹头部
                mImgAvatar = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Avatar);
                mTvNickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
                mLlMoreView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_More_View);
                mTvShowLike = (TextView) itemView.findViewById(R.id.TextView_Like);
                mTvShowComment = (TextView) itemView.findViewById(R.id.TextView_Comment);
                mImgMoreOp = (ImageView) itemView.findViewById(R.id.ImageView_More_Op);
                //照片
                mImgPhoto = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Photo);
                mGlPhoto = (GridLayout) itemView.findViewById(R.id.GridLayout_Photo);
                mImgPhotos[0] = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Photo1);
                mImgPhotos[1] = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Photo2);
                mImgPhotos[2] = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Photo3);
                mImgPhotos[3] = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Photo4);
                mImgPhotos[4] = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Photo5);
                mImgPhotos[5] = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Photo6);
                mImgPhotos[6] = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Photo7);
                mImgPhotos[7] = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Photo8);
                mImgPhotos[8] = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Photo9);
                //内容
                mLlContentView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Content_View);
                mLlNodeView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Node_View);
                mTvNodeName = (TextView) itemView.findViewById(R.id.TextView_Node_Name);
                mLlTimeView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Time_View);
                mTvTime = (TextView) itemView.findViewById(R.id.TextView_Time);
                mTvShowNote = (TextView) itemView.findViewById(R.id.TextView_Show_Note);
                mImgAddTravelsShow = (ImageView) itemView.findViewById(R.id.ImageView_Add_Travels_Show);
            }
        }
    }

    /**
     * Callbacks fired from onClick; every position passed in is an adapter position with the
     * record header counted, and addNote always gets 0 from this adapter.
     */
    public interface OnTravelsListener {
        public void addNote(int actionType);

        public void add(TravelsShowInfo showInfo, int position);

        /**
         * type is 2 when the current user uploaded the entry and 1 when the user only owns the
         * record.
         */
        public void moreOp(TravelsShowInfo showInfo, int position, int type);

        public void toShowDetail(TravelsShowInfo showInfo, int position);
    }
}
