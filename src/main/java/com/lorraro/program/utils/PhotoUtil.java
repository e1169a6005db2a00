/*
 * Bitmap helpers: byte size, PNG encoding, shrinking a local image into a JPEG in the image cache
 * folder, and fetching an image through Fresco to insert it into the system gallery.
 */
package com.lorraro.program.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lorraro.program.global.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片处理工具
 */
public class PhotoUtil {

    private static final String TAG = "PhotoUtil";

    // 上传前压缩：最长边、JPEG 质量
    private static final int SMALL_IMG_MAX_SIDE = 1280;
    private static final int SMALL_IMG_QUALITY = 80;

    /**
     * 图片占用的字节数
     */
    public static int sizeOf(Bitmap bitmap) {
        // Row bytes times height. For example, a 100x50 ARGB_8888 bitmap has 400-byte rows and
        // takes 20000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 图片转 PNG 字节（微信分享缩略图）
     */
    public static byte[] convertBmp2Bytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 把本地图片缩小压缩后存到图片缓存目录，返回压缩后文件路径；解码失败时返回原路径
     */
    public static String getSmallImg(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        // Doubles the sample size until the longest side fits. For 4000x3000, 4000/1 and 4000/2
        // exceed 1280 but 4000/4 = 1000 does not, so the image decodes at 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > SMALL_IMG_MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable file gives null here, and the caller keeps the original path.
        if (bitmap == null) {
            return path;
        }

        File dir = StorageUtils.getOwnCacheDirectory(context, AppConfig.IMAGE_CACHE_PATH);
        // The name comes from the source path's hash, so compressing the same path again
        // overwrites the same file.
        File file = new File(dir, "small_" + Math.abs(path.hashCode()) + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, SMALL_IMG_QUALITY, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        } finally {
            // Runs after the write has finished or failed, so the decoded bitmap is released on
            // every path.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 取出图片（网络地址或本地路径）保存到系统相册
     */
    public static void SaveImageFromDataSource(final Context context, String url) {
        // Network URLs are used as they are; anything else is taken as a file path.
        Uri uri = url.startsWith("http") ? Uri.parse(url) : Uri.parse("file://" + url);
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(ImageRequest.fromUri(uri), context);
        // CallerThreadExecutor runs the callbacks on the thread that delivers the result rather
        // than switching threads.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap != null) {
                    // Fresco keeps the bitmap valid only inside this callback, so the insert must
                    // happen here. insertImage returns the new content URI string or null.
                    String saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                            "photo_" + System.currentTimeMillis(), null);
                    Logger.d(TAG, "saved = " + saved);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                Logger.d(TAG, "save image fail");
            }
        }, CallerThreadExecutor.getInstance());
    }
}
