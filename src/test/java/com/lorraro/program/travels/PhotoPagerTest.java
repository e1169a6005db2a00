/*
 * Shows that tapping an entry's second photo opens the viewer at that photo, and that its download
 * button writes the image into the device gallery. The test uploads two JPEGs directly through
 * sServer and saves one travels entry whose postImage lists both URLs, comma-joined. It then opens
 * the Travels tab and taps the entry's second photo view. The nested Gallery provider receives
 * what the app writes to MediaStore. Its static sSaved file is shared by the provider and the
 * test, which polls that file's length.
 */
package com.lorraro.program.travels;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorraro.program.R;
import com.lorraro.program.ui.common.PhotoDownloadDialog;
import com.lorraro.program.ui.line.LineDetailNewActivity;
import com.lorraro.program.ui.line.LineTravelsFragment;
import com.lorraro.program.ui.line.PhotoPagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The photo viewer: opened from an entry's photo at that photo, with the uploader; it saves the
 * photo shown. (Real bitmaps: Fresco decodes into reused bitmaps.)
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPagerTest extends LineTestBase {

    @Test
    public void openFromEntryAndSave() throws Exception {
        givenLine("13900803001");
        // saveFile answers a string that is then placed in postImage, so the entry refers to
        // stored files instead of local ones.
        String a = sServer.saveFile(Files.readAllBytes(jpeg("p1.jpg").toPath()), "jpg");
        String b = sServer.saveFile(Files.readAllBytes(jpeg("p2.jpg").toPath()), "jpg");
        // The entry is attached to the first zone of the travels detail.
        JSONObject t = travels();
        api("inner/api/v2/travels/save_travels_show", mUser.getToken(), "travelsId", t.getString("id"),
                "lineZoneId", t.getJSONArray("list").getJSONObject(0).getString("zoneId"),
                "note", "雍和宫", "postImage", a + "," + b);
        LineDetailNewActivity line = openLine(R.id.BottomTab_Travels);
        RecyclerView list = fragment(line, LineTravelsFragment.class).getView().findViewById(R.id.RecyclerView);

        // The second photo view is tapped, so the viewer must open at index 2 of 2.
        click(row(list, withText(R.id.TextView_Show_Note, "雍和宫")).findViewById(R.id.SimpleDraweeView_Photo2));
        PhotoPagerActivity pager = Robolectric.buildActivity(PhotoPagerActivity.class,
                started(PhotoPagerActivity.class)).setup().get();
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.TextView_Title)).getText().toString());
        // The uploader line is the entry author's nickname followed by a fixed suffix.
        assertEquals(mUser.getNickname() + " 上传", ((TextView) pager.findViewById(R.id.TextView_Nickname)).getText().toString());

        // Registers Gallery under "media", MediaStore's authority, so the app's inserts reach it.
        // Setup also runs onCreate, which clears the file; this must happen before the download
        // click.
        Robolectric.setupContentProvider(Gallery.class, "media");
        click(pager.findViewById(R.id.ImageButton_Download));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhotoDownloadDialog);
        // A file that does not exist has length 0, so the loop ends only once the app has written
        // bytes.
        waitUntil("the photo to be saved", 10000, () -> Gallery.sSaved.length() > 0);
    }

    /** The device's gallery (MediaStore): keeps the one image written to it. */
    public static class Gallery extends ContentProvider {
        /**
         * Null until the provider is created; the test reads it after setupContentProvider.
         */
        static File sSaved;

        @Override
        public boolean onCreate() {
            sSaved = new File(getContext().getCacheDir(), "gallery.jpg");
            // Removes a file left by an earlier run, so a stale image can't satisfy the length
            // check.
            sSaved.delete();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Stores nothing; it only answers an item URI (the given URI plus "/1") that the app
            // can then open for writing.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Every URI maps to the same file, so the provider keeps only the last image written.
            // The mode string, such as "w", is converted into the flags that open() needs.
            return ParcelFileDescriptor.open(sSaved, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one updated row without storing anything.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG image.
            return "image/jpeg";
        }
    }
}
