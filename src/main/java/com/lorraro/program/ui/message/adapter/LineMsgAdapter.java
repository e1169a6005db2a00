/*
 * Renders a RecyclerView list of messages about lines, travels and travels shows, where each row
 * picks one of three layouts from its kind string. getItemViewType maps the kind to a layout id,
 * and onCreateViewHolder inflates that id. TraceViewHolder looks up only the views that layout
 * holds, and onBindViewHolder fills them per kind and writes type and id tags onto the clickable
 * views. onClick reads those tags back to open an H5 page for a user, item or comment thread. The
 * kind tests in getItemViewType and onBindViewHolder must stay in step, because a binding branch
 * may only touch holder fields that its layout filled.
 */
package com.lorraro.program.ui.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.data.entity.line.TravelsInfo;
import com.lorraro.program.data.entity.line.TravelsShowInfo;
import com.lorraro.program.data.entity.message.MsgCommentInfo;
import com.lorraro.program.data.entity.message.MsgExtraInfo;
import com.lorraro.program.data.entity.message.MsgInfo;
import com.lorraro.program.data.entity.message.MsgRcmdInfo;
import com.lorraro.program.data.entity.message.QuoteInfo;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is the one click listener shared by every holder, so per-row targets travel in view
 * tags rather than in per-row listeners.
 */
public class LineMsgAdapter extends RecyclerView.Adapter<LineMsgAdapter.TraceViewHolder> implements View.OnClickListener
{
	/**
	 * Log tag for the per-position debug line written on every bind.
	 */
	private static final String TAG = "LineMsgAdapter";
	/**
	 * Backing rows; may be null until setData or addData runs, and getItemCount then reports zero.
	 */
	private List<MsgInfo> mDataList;
	/**
	 * Used both to inflate row layouts and as the context for every activity launched from
	 * onClick.
	 */
	private Context mContext;

	public LineMsgAdapter(Context context)
	{
		mContext = context;
	}

	/**
	 * Stores the caller's list itself, not a copy, and rebinds every visible row; passing null
	 * empties the list on screen.
	 */
	public void setData(List<MsgInfo> mDataList)
	{
		this.mDataList = mDataList;
		notifyDataSetChanged();
	}

	/**
	 * Appends into whatever list setData stored, so the caller's list grows too, and creates a new
	 * list only when none is held; a null argument still triggers a full refresh.
	 */
	public void addData(List<MsgInfo> mDataList)
	{
		if (this.mDataList == null)
			this.mDataList = new ArrayList<>();
		if (mDataList != null)
			this.mDataList.addAll(mDataList);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position)
	{
		// The layout resource id doubles as the view type.
		String msgType = mDataList.get(position).getKind();
		int layoutId;
		// Kind-to-layout map: these six kinds get the big-photo layout, line_rcmd and the two
		// plain comment kinds get the small-photo layout, and any unlisted kind falls through to
		// the text layout.
		if (msgType.equals("line_copy") || msgType.equals("line_collect") || msgType.equals("line_upvote")
				|| msgType.equals("travels_publish") || msgType.equals("travels_update") || msgType.equals("travels_upvote"))
			layoutId = R.layout.list_item_line_msg_big_photo;
		else if (msgType.equals("line_rcmd") || msgType.equals("line_comment") || msgType.equals("travels_comment"))
			layoutId = R.layout.list_item_line_msg_small_photo;
		else if (msgType.equals("travels_show_comment") || msgType.equals("travels_show_upvote"))
		{
			// Travels-show kinds choose by whether the post has a photo, the same test
			// onBindViewHolder uses, so a photo post gets the small-photo holder with mImgPhoto
			// and otherwise the text holder with mLlOriginView.
			TravelsShowInfo info = mDataList.get(position).getInfo().getTravelsShow();
			if (info.isContainPhoto())
				layoutId = R.layout.list_item_line_msg_small_photo;
			else
				layoutId = R.layout.list_item_line_msg_text;
		} else
			layoutId = R.layout.list_item_line_msg_text;
		return layoutId;
	}

	@Override
	public int getItemCount()
	{
		return mDataList != null ? mDataList.size() : 0;
	}

	/**
	 * Dispatches on which view was clicked; only the avatar, the row root and the small-photo
	 * origin block have this adapter as their listener.
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.SimpleDraweeView_Avatar)
		{
			// Unboxes the Integer that onBindViewHolder stored as the avatar tag and appends it to
			// the profile URL.
			int userId = (Integer) v.getTag();
			UiHelper.toPersonalH5Activity(mContext, "https://m.journeyhub.example/tls/open/web/user/home/" + userId);
		} else if (v.getId() == R.id.LinearLayout_Root_View)
		{
			// Type and id are stored as keyed tags under two string resource ids; both are cast to
			// String, so any value bound into these tags must be a String or null.
			String type = (String) v.getTag(R.string.title);
			String lineId = (String) v.getTag(R.string.content);
			// An empty or null id means the row has no target, so the click does nothing.
			if (TextUtils.isEmpty(lineId))
				return;
			// Each type string written in onBindViewHolder picks one destination page; an
			// unrecognised type leaves the click as a no-op.
			if (type.equals("line"))
				UiHelper.toLineDetailH5Activity(mContext, "https://m.journeyhub.example/tls/open/web/line/detail?lineId=" + lineId);
			else if (type.equals("travels"))
				UiHelper.toTravelsDetailH5Activity(mContext, "https://m.journeyhub.example/tls/open/web/travels/detail?lineId=" + lineId);
			else if (type.equals("line_rcmd"))
				UiHelper.toCommonH5Activity(mContext, "https://m.journeyhub.example/tls/open/web/line/rcmd/list?lineId=" + lineId);
			else if (type.equals("line_comment"))
				UiHelper.toCommonH5Activity(mContext, "https://m.journeyhub.example/tls/open/web/line/comment/detail?lineId=" + lineId);
			else if (type.equals("travels_comment"))
				UiHelper.toCommonH5Activity(mContext, "https://m.journeyhub.example/tls/open/web/travels/comment/detail?travelsId=" + lineId);
			else if (type.equals("travels_show"))
				UiHelper.toTravelsShowH5Activity(mContext, "https://m.journeyhub.example/tls/open/web/travels/show/detail?showId=" + lineId);
		} else if (v.getId() == R.id.RelativeLayout_Origin_View)
		{
			// The origin block only ever carries the "line" or "travels" types, or null tags for
			// photo travels-show rows, which the empty check stops.
			String type = (String) v.getTag(R.string.title);
			String lineId = (String) v.getTag(R.string.content);
			if (TextUtils.isEmpty(lineId))
				return;
			if (type.equals("line"))
				UiHelper.toLineDetailH5Activity(mContext, "https://m.journeyhub.example/tls/open/web/line/detail?lineId=" + lineId);
			else if (type.equals("travels"))
				UiHelper.toTravelsDetailH5Activity(mContext, "https://m.journeyhub.example/tls/open/web/travels/detail?lineId=" + lineId);
		}
	}

	@Override
	public TraceViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		// viewType is the layout id from getItemViewType, inflated without attaching because
		// RecyclerView adds the view itself.
		View convertView = mInflater.inflate(viewType, parent, false);
		TraceViewHolder viewHolder = new TraceViewHolder(convertView, viewType);
		// Listeners are attached once per holder, not per bind, because the row identity they act
		// on is rewritten into tags on each bind.
		viewHolder.mLlRootView.setOnClickListener(this);
		viewHolder.mImgAvatar.setOnClickListener(this);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(TraceViewHolder holder, int position)
	{
		Logger.d(TAG, "position = " + position);
		// Shared part of every row: time, avatar and the message text, bound the same way for all
		// kinds.
		MsgInfo info = mDataList.get(position);
		holder.mTvTime.setText(info.getCreateTime());
		UserInfo userInfo = info.getCreateUser();
		// With no avatar URL the image is cleared.
		if (!TextUtils.isEmpty(userInfo.getAvatar()))
		{
			Uri uri = Uri.parse(userInfo.getAvatar());
			holder.mImgAvatar.setImageURI(uri);
		} else
			holder.mImgAvatar.setImageURI((Uri) null);
		// Stored boxed so onClick can cast the tag straight back to Integer.
		holder.mImgAvatar.setTag(Integer.valueOf(userInfo.getUserId()));
		// The first nickname-length characters of the content get a fixed colour, which assumes
		// the content starts with the nickname; for a nickname of 4 characters, characters 0 to 3
		// are coloured, and content shorter than the nickname makes setSpan throw.
		SpannableString spannableString = new SpannableString(info.getContent());
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(-11382190);
		spannableString.setSpan(foregroundColorSpan, 0, userInfo.getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.mTvContent.setText(spannableString);

		// From here each kind fills the layout-specific views that getItemViewType chose for it.
		MsgExtraInfo extraInfo = info.getInfo();
		String msgType = info.getKind();
		if (msgType.equals("line_copy") || msgType.equals("line_collect") || msgType.equals("line_upvote")
				|| msgType.equals("travels_publish") || msgType.equals("travels_update") || msgType.equals("travels_upvote"))
		{
			holder.mTvTitle.setText(extraInfo.getTitle());
			// In this branch only the three line_* kinds contain "line"; they read
			// getCoverImageUrl, while the travels_* kinds read getCoverImage.
			if (msgType.contains("line"))
			{
				if (!TextUtils.isEmpty(extraInfo.getCoverImageUrl()))
				{
					Uri uri = Uri.parse(extraInfo.getCoverImageUrl());
					holder.mImgCover.setImageURI(uri);
				} else
					holder.mImgCover.setImageURI((Uri) null);
				// Both sub-branches tag the root with getLineId; only the type tag decides whether
				// onClick opens the line or the travels detail page.
				holder.mLlRootView.setTag(R.string.title, "line");
				holder.mLlRootView.setTag(R.string.content, extraInfo.getLineId());
			} else
			{
				if (!TextUtils.isEmpty(extraInfo.getCoverImage()))
				{
					Uri uri = Uri.parse(extraInfo.getCoverImage());
					holder.mImgCover.setImageURI(uri);
				} else
					holder.mImgCover.setImageURI((Uri) null);
				holder.mLlRootView.setTag(R.string.title, "travels");
				holder.mLlRootView.setTag(R.string.content, extraInfo.getLineId());
			}
		} else if (msgType.equals("line_rcmd"))
		{
			// Small-photo holders are reused across line_rcmd, line_comment, travels_comment and
			// photo travels-show rows, so every branch sets each visibility itself; line_rcmd is
			// the only one showing the comment title.
			holder.mTvCommentTitle.setVisibility(View.VISIBLE);
			holder.mTvCommentDetail.setVisibility(View.VISIBLE);
			holder.mTvOriginTitle.setVisibility(View.VISIBLE);
			holder.mTvOriginDetail.setVisibility(View.VISIBLE);
			MsgRcmdInfo msgRcmdInfo = extraInfo.getReply();
			if (msgRcmdInfo.getRcmdPoiList() != null && !msgRcmdInfo.getRcmdPoiList().isEmpty())
			{
				StringBuilder stringBuilder = new StringBuilder();
				List<LineDetailNode> list = msgRcmdInfo.getRcmdPoiList();
				for (int i = 0; i < list.size(); i++)
				{
					// Builds a numbered list with two trailing spaces per entry; for POIs A and B
					// it gives "1.A  2.B  " and the substring drops the last two characters,
					// showing "1.A  2.B".
					stringBuilder.append(String.valueOf(i + 1)).append(".")
							.append(list.get(i).getName()).append("  ");
				}
				String temp = stringBuilder.toString();
				holder.mTvCommentTitle.setText(temp.substring(0, temp.length() - 2));
			} else
				holder.mTvCommentTitle.setText("");
			holder.mTvCommentDetail.setText(msgRcmdInfo.getRemark());
			LineListInfo lineListInfo = extraInfo.getLine();
			if (!TextUtils.isEmpty(lineListInfo.getCoverImageUrl()))
			{
				Uri uri = Uri.parse(lineListInfo.getCoverImageUrl());
				holder.mImgPhoto.setImageURI(uri);
			} else
				holder.mImgPhoto.setImageURI((Uri) null);
			holder.mTvOriginTitle.setText(lineListInfo.getTitle());
			// Joins the destinations with "·" and drops the final one. For example, X and Y build
			// "X·Y·", which is shown as "X·Y". An empty or null list clears the text.
			List<String> mList = lineListInfo.getPassDestinations();
			if (mList != null && !mList.isEmpty())
			{
				StringBuilder stringBuilder = new StringBuilder();
				for (String str : mList)
					stringBuilder.append(str).append("·");
				String msg = stringBuilder.toString();
				holder.mTvOriginDetail.setText(msg.substring(0, msg.length() - 1));
			} else
				holder.mTvOriginDetail.setText("");
			// The row opens the recommendation list, while the origin block below opens the
			// recommended line's detail page.
			holder.mLlRootView.setTag(R.string.title, "line_rcmd");
			holder.mLlRootView.setTag(R.string.content, lineListInfo.getLineId());
			holder.mRlOriginView.setOnClickListener(this);
			holder.mRlOriginView.setTag(R.string.title, "line");
			holder.mRlOriginView.setTag(R.string.content, lineListInfo.getLineId());
		} else if (msgType.equals("line_comment"))
		{
			// Same layout as line_rcmd but with no POI list, so the comment title is hidden and
			// the comment text fills the detail.
			holder.mTvCommentTitle.setVisibility(View.GONE);
			holder.mTvCommentDetail.setVisibility(View.VISIBLE);
			holder.mTvOriginTitle.setVisibility(View.VISIBLE);
			holder.mTvOriginDetail.setVisibility(View.VISIBLE);
			MsgCommentInfo msgCommentInfo = extraInfo.getComment();
			holder.mTvCommentDetail.setText(msgCommentInfo.getContent());
			LineListInfo lineListInfo = extraInfo.getLine();
			if (!TextUtils.isEmpty(lineListInfo.getCoverImageUrl()))
			{
				Uri uri = Uri.parse(lineListInfo.getCoverImageUrl());
				holder.mImgPhoto.setImageURI(uri);
			} else
				holder.mImgPhoto.setImageURI((Uri) null);
			holder.mTvOriginTitle.setText(lineListInfo.getTitle());
			List<String> mList = lineListInfo.getPassDestinations();
			if (mList != null && !mList.isEmpty())
			{
				StringBuilder stringBuilder = new StringBuilder();
				for (String str : mList)
					stringBuilder.append(str).append("·");
				String msg = stringBuilder.toString();
				holder.mTvOriginDetail.setText(msg.substring(0, msg.length() - 1));
			} else
				holder.mTvOriginDetail.setText("");
			// Row opens the line's comment thread and the origin block opens the line itself, both
			// keyed by the same line id.
			holder.mLlRootView.setTag(R.string.title, "line_comment");
			holder.mLlRootView.setTag(R.string.content, lineListInfo.getLineId());
			holder.mRlOriginView.setOnClickListener(this);
			holder.mRlOriginView.setTag(R.string.title, "line");
			holder.mRlOriginView.setTag(R.string.content, lineListInfo.getLineId());
		} else if (msgType.equals("travels_comment"))
		{
			holder.mTvCommentTitle.setVisibility(View.GONE);
			holder.mTvCommentDetail.setVisibility(View.VISIBLE);
			holder.mTvOriginTitle.setVisibility(View.VISIBLE);
			holder.mTvOriginDetail.setVisibility(View.VISIBLE);
			MsgCommentInfo msgCommentInfo = extraInfo.getComment();
			holder.mTvCommentDetail.setText(msgCommentInfo.getContent());
			TravelsInfo travelsInfo = extraInfo.getTravels();
			if (!TextUtils.isEmpty(travelsInfo.getCoverImage()))
			{
				Uri uri = Uri.parse(travelsInfo.getCoverImage());
				holder.mImgPhoto.setImageURI(uri);
			} else
				holder.mImgPhoto.setImageURI((Uri) null);
			holder.mTvOriginTitle.setText(travelsInfo.getTitle());
			List<String> mList = travelsInfo.getPassDestinations();
			if (mList != null && !mList.isEmpty())
			{
				StringBuilder stringBuilder = new StringBuilder();
				for (String str : mList)
					stringBuilder.append(str).append("·");
				String msg = stringBuilder.toString();
				holder.mTvOriginDetail.setText(msg.substring(0, msg.length() - 1));
			} else
				holder.mTvOriginDetail.setText("");
			// The root carries the travels id, turned into a String so onClick's cast holds, while
			// the origin block carries the travels' line id for the detail page.
			holder.mLlRootView.setTag(R.string.title, "travels_comment");
			holder.mLlRootView.setTag(R.string.content, travelsInfo.getId() + "");
			holder.mRlOriginView.setOnClickListener(this);
			holder.mRlOriginView.setTag(R.string.title, "travels");
			holder.mRlOriginView.setTag(R.string.content, travelsInfo.getLineId());
		} else if (msgType.equals("line_rcmd_comment") || msgType.equals("line_rcmd_comment_discuss"))
		{
			// Text layout: the comment text goes in the detail, and the quoted reply's numbered
			// POI list and remark fill the origin block.
			holder.mTvCommentTitle.setVisibility(View.GONE);
			holder.mTvCommentDetail.setVisibility(View.VISIBLE);
			holder.mLlOriginView.setVisibility(View.VISIBLE);
			holder.mTvOriginTitle.setVisibility(View.VISIBLE);
			holder.mTvOriginDetail.setVisibility(View.VISIBLE);
			MsgCommentInfo msgCommentInfo = extraInfo.getComment();
			holder.mTvCommentDetail.setText(msgCommentInfo.getContent());

			holder.mLlOriginView.setVisibility(View.VISIBLE);
			MsgRcmdInfo msgRcmdInfo = extraInfo.getReply();
			if (msgRcmdInfo.getRcmdPoiList() != null && !msgRcmdInfo.getRcmdPoiList().isEmpty())
			{
				StringBuilder stringBuilder = new StringBuilder();
				List<LineDetailNode> list = msgRcmdInfo.getRcmdPoiList();
				for (int i = 0; i < list.size(); i++)
				{
					stringBuilder.append(String.valueOf(i + 1)).append(".")
							.append(list.get(i).getName()).append("  ");
				}
				String temp = stringBuilder.toString();
				holder.mTvOriginTitle.setText(temp.substring(0, temp.length() - 2));
			} else
				holder.mTvOriginTitle.setText("");
			holder.mTvOriginDetail.setText(msgRcmdInfo.getRemark());

			// Opens the recommendation list of the line that the reply belongs to.
			holder.mLlRootView.setTag(R.string.title, "line_rcmd");
			holder.mLlRootView.setTag(R.string.content, msgRcmdInfo.getRcmdLine().getLineId());
		} else if (msgType.equals("line_rcmd_upvote"))
		{
			// Text layout with the origin block hidden; the POI list and remark come straight from
			// extraInfo rather than from a reply object.
			holder.mTvCommentTitle.setVisibility(View.VISIBLE);
			holder.mTvCommentDetail.setVisibility(View.VISIBLE);
			holder.mLlOriginView.setVisibility(View.GONE);
			if (extraInfo.getRcmdPoiList() != null && !extraInfo.getRcmdPoiList().isEmpty())
			{
				StringBuilder stringBuilder = new StringBuilder();
				List<LineDetailNode> list = extraInfo.getRcmdPoiList();
				for (int i = 0; i < list.size(); i++)
				{
					stringBuilder.append(String.valueOf(i + 1)).append(".")
							.append(list.get(i).getName()).append("  ");
				}
				String temp = stringBuilder.toString();
				holder.mTvCommentTitle.setText(temp.substring(0, temp.length() - 2));
			} else
				holder.mTvCommentTitle.setText("");
			holder.mTvCommentDetail.setText(extraInfo.getRemark());

			holder.mLlRootView.setTag(R.string.title, "line_rcmd");
			holder.mLlRootView.setTag(R.string.content, extraInfo.getRcmdLine().getLineId());
		} else if (msgType.equals("line_comment_discuss") || msgType.equals("travels_comment_discuss") || msgType.equals("travels_show_comment_discuss"))
		{
			// Reply-to-comment kinds show the reply text above and only the quoted comment's text
			// in the origin block.
			holder.mTvCommentTitle.setVisibility(View.GONE);
			holder.mTvCommentDetail.setVisibility(View.VISIBLE);
			holder.mLlOriginView.setVisibility(View.VISIBLE);
			holder.mTvOriginTitle.setVisibility(View.GONE);
			holder.mTvOriginDetail.setVisibility(View.VISIBLE);
			MsgCommentInfo msgCommentInfo = extraInfo.getComment();
			QuoteInfo quoteInfo = msgCommentInfo.getQuote();
			holder.mTvCommentDetail.setText(msgCommentInfo.getContent());
			holder.mTvOriginDetail.setText(quoteInfo.getContent());
			// Maps each discuss kind to the onClick type of its thread, while the id comes from
			// the comment's data id in all three cases.
			if (msgType.equals("line_comment_discuss"))
				holder.mLlRootView.setTag(R.string.title, "line_comment");
			else if (msgType.equals("travels_comment_discuss"))
				holder.mLlRootView.setTag(R.string.title, "travels_comment");
			else if (msgType.equals("travels_show_comment_discuss"))
				holder.mLlRootView.setTag(R.string.title, "travels_show");
			holder.mLlRootView.setTag(R.string.content, msgCommentInfo.getDataId());
		} else if (msgType.equals("travels_show_comment"))
		{
			TravelsShowInfo travelsShowInfo = extraInfo.getTravelsShow();
			// The photo case uses the small-photo holder and shows the first post image, so the
			// post image list must not be empty here.
			if (travelsShowInfo.isContainPhoto())
			{
				Uri uri = Uri.parse(travelsShowInfo.getPostImageList().get(0));
				holder.mImgPhoto.setImageURI(uri);
				// A reused small-photo holder may still carry the listener and tags of a comment
				// row; setting a listener makes a view clickable, so clearing it alone would leave
				// the block clickable, hence setClickable(false) as well.
				holder.mRlOriginView.setOnClickListener(null);
				holder.mRlOriginView.setClickable(false);
				holder.mRlOriginView.setTag(R.string.title, null);
				holder.mRlOriginView.setTag(R.string.content, null);
			} else
				holder.mLlOriginView.setVisibility(View.VISIBLE);
			holder.mTvCommentTitle.setVisibility(View.GONE);
			holder.mTvCommentDetail.setVisibility(View.VISIBLE);
			holder.mTvOriginTitle.setVisibility(View.GONE);
			holder.mTvOriginDetail.setVisibility(View.VISIBLE);
			MsgCommentInfo msgCommentInfo = extraInfo.getComment();
			holder.mTvCommentDetail.setText(msgCommentInfo.getContent());
			// An empty or null note is replaced with a fixed placeholder text.
			if (TextUtils.isEmpty(travelsShowInfo.getNote()))
				holder.mTvOriginDetail.setText("添加了游记图片");
			else
				holder.mTvOriginDetail.setText(travelsShowInfo.getNote());
			holder.mLlRootView.setTag(R.string.title, "travels_show");
			holder.mLlRootView.setTag(R.string.content, msgCommentInfo.getDataId());
		} else if (msgType.equals("travels_show_upvote"))
		{
			TravelsShowInfo travelsShowInfo = extraInfo.getTravelsShow();
			if (travelsShowInfo.isContainPhoto())
			{
				Uri uri = Uri.parse(travelsShowInfo.getPostImageList().get(0));
				holder.mImgPhoto.setImageURI(uri);
				holder.mRlOriginView.setOnClickListener(null);
				holder.mRlOriginView.setClickable(false);
				holder.mRlOriginView.setTag(R.string.title, null);
				holder.mRlOriginView.setTag(R.string.content, null);
			} else
				holder.mLlOriginView.setVisibility(View.VISIBLE);
			holder.mTvCommentTitle.setVisibility(View.GONE);
			// Unlike the comment kind, an upvote has no comment of its own, so only the note in
			// the origin detail is shown.
			holder.mTvCommentDetail.setVisibility(View.GONE);
			holder.mTvOriginTitle.setVisibility(View.GONE);
			holder.mTvOriginDetail.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(travelsShowInfo.getNote()))
				holder.mTvOriginDetail.setText("添加了游记图片");
			else
				holder.mTvOriginDetail.setText(travelsShowInfo.getNote());
			holder.mLlRootView.setTag(R.string.title, "travels_show");
			// The show id is turned into a String so the String cast in onClick holds; the comment
			// kind uses the comment's data id instead.
			holder.mLlRootView.setTag(R.string.content, travelsShowInfo.getTravelsShowId() + "");
		}
	}

	/**
	 * Fields that the inflated layout does not contain stay null, so a bind branch must only use
	 * the fields its layout fills.
	 */
	static class TraceViewHolder extends RecyclerView.ViewHolder
	{
		private TextView mTvTime;
		private LinearLayout mLlRootView;
		private SimpleDraweeView mImgAvatar;
		private TextView mTvContent;
		private SimpleDraweeView mImgCover;
		private TextView mTvTitle;
		private TextView mTvCommentTitle;
		private TextView mTvCommentDetail;
		private TextView mTvOriginTitle;
		private TextView mTvOriginDetail;
		private RelativeLayout mRlOriginView;
		private SimpleDraweeView mImgPhoto;
		private LinearLayout mLlOriginView;

		/**
		 * type is the layout id used as the view type, which tells the constructor which views
		 * exist.
		 */
		private TraceViewHolder(View convertView, int type)
		{
			super(convertView);
			// These four views are looked up for every layout, and onCreateViewHolder relies on
			// the root and avatar being found.
			mTvTime = (TextView) convertView.findViewById(R.id.TextView_Time);
			mLlRootView = (LinearLayout) convertView.findViewById(R.id.LinearLayout_Root_View);
			mImgAvatar = (SimpleDraweeView) convertView.findViewById(R.id.SimpleDraweeView_Avatar);
			mTvContent = (TextView) convertView.findViewById(R.id.TextView_Content);

			// Big-photo rows hold a cover and a title; the other two layouts share the comment and
			// origin text views.
			if (type == R.layout.list_item_line_msg_big_photo)
			{
				mImgCover = (SimpleDraweeView) convertView.findViewById(R.id.SimpleDraweeView_Cover);
				mTvTitle = (TextView) convertView.findViewById(R.id.TextView_Title);
			} else
			{
				mTvCommentTitle = (TextView) convertView.findViewById(R.id.TextView_Comment_Title);
				mTvCommentDetail = (TextView) convertView.findViewById(R.id.TextView_Comment_Detail);
				mTvOriginTitle = (TextView) convertView.findViewById(R.id.TextView_Origin_Title);
				mTvOriginDetail = (TextView) convertView.findViewById(R.id.TextView_Origin_Detail);
				// The small-photo layout adds a clickable origin block and photo, while the text
				// layout has a plain origin container that branches show or hide.
				if (type == R.layout.list_item_line_msg_small_photo)
				{
					mRlOriginView = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout_Origin_View);
					mImgPhoto = (SimpleDraweeView) convertView.findViewById(R.id.SimpleDraweeView_Photo);
				} else
					mLlOriginView = (LinearLayout) convertView.findViewById(R.id.LinearLayout_Origin_View);
			}
		}
	}
}
