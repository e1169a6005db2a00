/*
 * Shows up to four photo thumbnails from a comma-separated string of image addresses given at
 * construction. Tapping any thumbnail posts a ChatTypeEvent with value 1 on the default EventBus.
 * The adapter is its own click listener, attached once per holder in onCreateViewHolder. When
 * there are more than four images, the fourth cell also shows the total count.
 */
package com.lorraro.program.ui.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.event.ChatTypeEvent;
import com.lorraro.program.global.Constants;
import com.lorraro.program.utils.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：聊天消息界面
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ChatViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<String> mDataList = new ArrayList<>();

    public ChatMessageAdapter(Context context, String images) {
        this.mContext = context;
        // Splitting an empty string still yields one empty entry, which binds as a cleared image
        // rather than leaving the grid empty.
        String[] imageArr = images.split(",");
        for (int i = 0; i < imageArr.length; i++) {
            mDataList.add(imageArr[i]);
        }
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new ChatTypeEvent(1));
    }

    @Override
    public int getItemCount() {
        int count = mDataList.size();
        // Caps the grid at four cells however many addresses were given, so positions 0 to 3 are
        // the only ones ever bound.
        return count <= 4 ? count : 4;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.grid_item_chat_photo, parent, false);
        ChatViewHolder viewHolder = new ChatViewHolder(view);
        viewHolder.mImgPhoto.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        String imageUrl = mDataList.get(position);
        if (!TextUtils.isEmpty(imageUrl)) {
            Uri coverUri = Uri.parse(imageUrl);
            // The decode size is 50 density-independent pixels square, scaled by the stored screen
            // density.
            FrescoUtils.showImage(coverUri, holder.mImgPhoto, (int) (Constants.SCREEN_DENSITY * 50), (int) (Constants.SCREEN_DENSITY * 50));
        } else {
            holder.mImgPhoto.setImageURI((Uri) null);
        }

        // Only the last visible cell shows the overlay, and it shows the full total: seven images
        // give four cells with "7P" on the fourth. The else branch hides the overlay on recycled
        // cells.
        if (position == 3 && mDataList.size() > 4) {
            holder.mTvCount.setVisibility(View.VISIBLE);
            holder.mTvCount.setText(String.format("%dP", mDataList.size()));
        } else {
            holder.mTvCount.setVisibility(View.GONE);
        }
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView mImgPhoto;
        private TextView mTvCount;

        public ChatViewHolder(View itemView) {
            super(itemView);
            mImgPhoto = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Photo);
            mTvCount = (TextView) itemView.findViewById(R.id.TextView_Count);
        }
    }
}
