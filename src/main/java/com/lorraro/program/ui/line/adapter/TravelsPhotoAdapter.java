/*
 * Backs a grid for choosing up to nine travel photos, where each stored string is a remote address
 * or a local file path shown as a thumbnail with a delete badge. While fewer than nine photos are
 * held, one extra cell after them shows an add icon. Callers fill the list with setData or
 * addData. getView stores each cell's position as the tag on both child views, and onClick reads
 * it back. A thumbnail or add-cell tap goes to OnTravelsPhotoListener; a badge tap removes that
 * entry in place and redraws.
 */
package com.lorraro.program.ui.line.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.global.Constants;
import com.lorraro.program.utils.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

public class TravelsPhotoAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Caches the two child views of a recycled cell, so getView only calls findViewById right
     * after inflating.
     */
    static class ViewHolder {
        private SimpleDraweeView mImgPhoto;
        private ImageView mImgDelete;
    }

    /**
     * Held by reference: setData stores the caller's own list, so later adds and removals here
     * change that list too, and getDataList hands the same object back.
     */
    private List<String> mDataList;
    private LayoutInflater mInflater;
    private OnTravelsPhotoListener mOnTravelsPhotoListener;

    public interface OnTravelsPhotoListener {
        /**
         * Receives the tapped cell's position; on the add cell this equals the current photo
         * count.
         */
        void onAddPhoto(int index);
    }

    public TravelsPhotoAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setOnTravelsPhotoListener(OnTravelsPhotoListener listener) {
        mOnTravelsPhotoListener = listener;
    }

    public void setData(List<String> data) {
        mDataList = data;
        this.notifyDataSetChanged();
    }

    /**
     * Creates an empty list first if none was set, so appending works before any setData call; a
     * null argument only triggers a redraw.
     */
    public void addData(List<String> data) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (data != null) {
            mDataList.addAll(data);
        }
        this.notifyDataSetChanged();
    }

    public void removeData(int index) {
        mDataList.remove(index);
        this.notifyDataSetChanged();
    }

    public List<String> getDataList() {
        return mDataList;
    }

    public int getPhotoCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        Integer pos = (Integer) v.getTag();
        if (v.getId() == R.id.SimpleDraweeView_Photo) {
            if (mOnTravelsPhotoListener != null) {
                mOnTravelsPhotoListener.onAddPhoto(pos);
            }
        } else if (v.getId() == R.id.ImageView_Delete) {
            String path = mDataList.get(pos);
            // Removal is by value, so if the same path appears twice, the first equal entry is
            // removed, which may not be the tapped one.
            mDataList.remove(path);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        int count = mDataList != null ? mDataList.size() : 0;
        // One extra cell for the "add photo" button while fewer than 9 photos are present
        count = count < 9 ? count + 1 : count;
        // For example, 3 photos give 4 cells, 9 photos give 9 cells, and a null list gives 1 cell
        // holding only the add icon.
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = mInflater.inflate(R.layout.grid_item_travels_photo_edit, null);
            ViewHolder holder = new ViewHolder();
            holder.mImgPhoto = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Photo);
            holder.mImgDelete = (ImageView) itemView.findViewById(R.id.ImageView_Delete);

            // The square cell side is a quarter of the screen width left after 56 dp; on a 1080 px
            // wide screen at density 3 that is (1080 - 168) / 4 = 228 px.
            int width = (int) ((Constants.SCREEN_WIDTH - 56 * Constants.SCREEN_DENSITY) / 4);
            ViewGroup.LayoutParams params = holder.mImgPhoto.getLayoutParams();
            params.width = width;
            params.height = width;
            holder.mImgPhoto.setLayoutParams(params);

            itemView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) itemView.getTag();
        Uri uri = null;
        if (mDataList == null) {
            holder.mImgPhoto.setImageResource(R.drawable.ic_add_travels_photo);
            holder.mImgDelete.setVisibility(View.GONE);
        } else if (position < mDataList.size()) {
            String path = (String) getItem(position);
            if (!TextUtils.isEmpty(path)) {
                if (path.startsWith("http")) {
                    uri = Uri.parse(path);
                } else {
                    uri = Uri.parse("file://" + path);
                }
                displayPhoto(holder.mImgPhoto, uri);
            } else {
                holder.mImgPhoto.setImageURI((Uri) null);
            }
            holder.mImgDelete.setVisibility(View.VISIBLE);
        } else if (position == mDataList.size() && mDataList.size() < 9) {
            holder.mImgPhoto.setImageResource(R.drawable.ic_add_travels_photo);
            holder.mImgDelete.setVisibility(View.GONE);
        } else {
            String path = (String) getItem(position);
            if (!TextUtils.isEmpty(path)) {
                if (path.startsWith("http")) {
                    uri = Uri.parse(path);
                } else {
                    uri = Uri.parse("file://" + path);
                }
                displayPhoto(holder.mImgPhoto, uri);
            } else {
                holder.mImgPhoto.setImageURI((Uri) null);
            }
            holder.mImgDelete.setVisibility(View.VISIBLE);
        }
        // Listeners and position tags are set again on every bind, because a recycled cell may
        // have served another position.
        holder.mImgPhoto.setOnClickListener(this);
        holder.mImgDelete.setOnClickListener(this);
        holder.mImgPhoto.setTag(position);
        holder.mImgDelete.setTag(position);
        return itemView;
    }

    private void displayPhoto(SimpleDraweeView simpleDraweeView, Uri uri) {
        // Decodes at a fixed 80 dp square, e.g. 240 px at density 3, regardless of the cell size
        // computed in getView.
        int width = (int) (80 * Constants.SCREEN_DENSITY);
        int height = width;
        FrescoUtils.showImage(uri, simpleDraweeView, width, height);
    }
}
