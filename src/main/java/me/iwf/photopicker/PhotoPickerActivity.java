/*
 * Builds a photo grid from MediaStore and returns the chosen file paths. loadPhotos fills mPhotos
 * and mTakenTimes before the adapter is set. Each grid tap goes through toggle, which edits
 * mSelected, redraws the grid and updates the counter and done button. done packs mSelected and
 * the first pick's taken time into the result, while the adapter builds each cell in code and
 * reads mPhotos and mSelected on every bind.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lorraro.program.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the device's images from MediaStore, newest first, and lets the user pick up to the
 * builder's count. "完成" returns the picks in the order they were tapped (see PhotoPicker for
 * the result extras); back returns RESULT_CANCELED.
 */
public class PhotoPickerActivity extends Activity {

    private TextView mTvCount;
    private Button mBtnDone;

    /**
     * Selection limit from the intent, 9 when absent.
     */
    private int mMaxCount;
    /**
     * Paths in grid order, newest added first; grid positions index this list.
     */
    private final List<String> mPhotos = new ArrayList<>();
    /**
     * Taken time in ms per path, 0 where MediaStore has none.
     */
    private final Map<String, Long> mTakenTimes = new HashMap<>();
    /**
     * Chosen paths in tap order, without duplicates and never longer than mMaxCount.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    private PhotoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        mMaxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, PhotoPicker.DEFAULT_MAX_COUNT);
        boolean showGif = getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, true);

        mTvCount = (TextView) findViewById(R.id.TextView_PickerCount);
        mBtnDone = (Button) findViewById(R.id.Button_PickerDone);
        GridView gridView = (GridView) findViewById(R.id.GridView_PickerPhotos);
        gridView.setEmptyView(findViewById(R.id.TextView_PickerEmpty));

        // Loading finishes before the adapter is created, since getCount reads mPhotos directly
        // and nothing notifies the grid afterwards.
        loadPhotos(showGif);
        mAdapter = new PhotoAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(mPhotos.get(position));
            }
        });
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        updateCount();
    }

    // Rows whose file is gone are skipped.
    private void loadPhotos(boolean showGif) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN};
        // Without GIFs, the query excludes rows whose MIME type is image/gif.
        String selection = showGif ? null : MediaStore.Images.Media.MIME_TYPE + " != ?";
        String[] args = showGif ? null : new String[]{"image/gif"};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, so the grid shows its empty view.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                mPhotos.add(path);
                // A null DATE_TAKEN is stored as 0, so done always has a value for listed paths.
                mTakenTimes.put(path, cursor.isNull(1) ? 0L : cursor.getLong(1));
            }
        } finally {
            cursor.close();
        }
    }

    private void toggle(String path) {
        // Tapping a selected photo removes it even at the limit. A new photo is refused with a
        // toast once the size reaches mMaxCount, for example on the tenth pick with a maximum of
        // 9.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mMaxCount) {
            Toast.makeText(this, getString(R.string.photo_picker_max, mMaxCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(path);
        }
        // The whole grid is redrawn so the checkboxes match mSelected.
        mAdapter.notifyDataSetChanged();
        updateCount();
    }

    private void updateCount() {
        mTvCount.setText(getString(R.string.photo_picker_count, mSelected.size(), mMaxCount));
        // Disabling the button while nothing is picked means done always finds an element at index
        // 0.
        mBtnDone.setEnabled(!mSelected.isEmpty());
    }

    private void done() {
        Intent data = new Intent();
        data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, mSelected);
        // Only the first tapped photo's time is returned, or 0 if the map has no entry.
        Long takenTime = mTakenTimes.get(mSelected.get(0));
        data.putExtra(PhotoPicker.KEY_PHOTO_TIME, takenTime != null ? takenTime : 0L);
        setResult(RESULT_OK, data);
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return mPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 方格：宽度为列宽，高度与宽度相同
            int size = Math.max(1, (parent.getWidth() > 0 ? parent.getWidth()
                    : getResources().getDisplayMetrics().widthPixels) / 3);
            ViewHolder holder;
            if (convertView == null) {
                FrameLayout cell = new FrameLayout(PhotoPickerActivity.this);
                holder = new ViewHolder();
                holder.image = new SimpleDraweeView(PhotoPickerActivity.this);
                cell.addView(holder.image, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.check = new CheckBox(PhotoPickerActivity.this);
                // The checkbox is for display only; left clickable or focusable, it would take the
                // taps the grid needs for item clicks.
                holder.check.setClickable(false);
                holder.check.setFocusable(false);
                cell.addView(holder.check, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.RIGHT));
                // The square size is set only when a cell is created; recycled cells keep the size
                // they got then.
                cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                cell.setTag(holder);
                convertView = cell;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = mPhotos.get(position);
            // Reusing the old controller and decoding at cell size keeps memory low while
            // scrolling.
            holder.image.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.image.getController())
                    .setImageRequest(ImageRequestBuilder
                            .newBuilderWithSource(Uri.fromFile(new File(path)))
                            .setResizeOptions(new ResizeOptions(size, size))
                            .build())
                    .build());
            // Sets the check state on each bind, since a recycled cell may still carry another
            // photo's state.
            holder.check.setChecked(mSelected.contains(path));
            return convertView;
        }
    }

    /**
     * The child views of one cell, stored as the cell's tag so they can be reused.
     */
    private static class ViewHolder {
        SimpleDraweeView image;
        CheckBox check;
    }
}
