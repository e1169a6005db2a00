/*
 * Gets one photo as a file in the output directory, either from a camera app that writes straight
 * into a new file, or from a gallery pick whose content is copied into a new file. takePhoto and
 * selectPhotoFromGallery start the external activity. The owning activity must then pass its
 * onActivityResult here, and each result carrying one of the helper's codes ends in exactly one
 * success or failure call. mPhotoFile carries the camera target between the two steps, so only the
 * latest camera request is tracked. With no listener set, results and errors are dropped silently.
 */
package com.alrilio.imagelib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets one photo from the camera or the gallery as a file in outputDir. The activity forwards its
 * onActivityResult here; codes other than the helper's own are ignored, so the helper's codes stay
 * clear of the callers' own (1, 2, 101, 233). The camera writes through the FileProvider
 * "<package>.fileprovider" from API 24 on.
 */
public class PhotoSelectHelper {

    /**
     * Only these two codes are handled; every other code returns early in onActivityResult.
     */
    private static final int REQ_CODE_TAKE_PHOTO = 3001;
    private static final int REQ_CODE_GALLERY = 3002;

    private final Activity mActivity;
    private final File mOutputDir;
    private File mPhotoFile;
    private OnPhotoSelectListener mListener;

    public PhotoSelectHelper(Activity activity, File outputDir) {
        mActivity = activity;
        mOutputDir = outputDir;
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener listener) {
        mListener = listener;
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The check comes before a target file is chosen, so a missing camera app leaves
        // mPhotoFile unchanged.
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            fail(ErrorType.ERROR_NO_CAMERA, "没有可用的相机");
            return;
        }
        // This replaces any earlier target, so a later camera result is judged against this newest
        // file.
        mPhotoFile = newPhotoFile();
        Uri output;
        try {
            // From API 24 on, a FileProvider content URI is passed instead of a file URI.
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths, and that is reported as an unknown error.
            output = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mPhotoFile)
                    : Uri.fromFile(mPhotoFile);
        } catch (IllegalArgumentException e) {
            fail(ErrorType.ERROR_UNKNOWN, e.getMessage());
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // These flags let the camera app write the photo through the URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQ_CODE_TAKE_PHOTO);
    }

    public void selectPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            fail(ErrorType.ERROR_NO_GALLERY, "没有可用的图库");
            return;
        }
        mActivity.startActivityForResult(intent, REQ_CODE_GALLERY);
    }

    /**
     * The camera's photo is already in its file; a gallery pick is copied into outputDir, so the
     * listener always gets a file of its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left to the caller and are not reported.
        if (requestCode != REQ_CODE_TAKE_PHOTO && requestCode != REQ_CODE_GALLERY) {
            return;
        }
        // Any result other than RESULT_OK, a back press included, is reported as a user cancel.
        if (resultCode != Activity.RESULT_OK) {
            fail(ErrorType.ERROR_USER_CANCELLED, "已取消");
            return;
        }
        if (requestCode == REQ_CODE_TAKE_PHOTO) {
            // The camera returns no file object, so success is judged by the target file having
            // bytes; a missing file reports length 0 and counts as a failure.
            if (mPhotoFile != null && mPhotoFile.length() > 0) {
                succeed(data, mPhotoFile);
            } else {
                fail(ErrorType.ERROR_PHOTO_NOT_EXIST, "照片不存在");
            }
            return;
        }
        // A gallery result needs a data intent that carries a URI.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            fail(ErrorType.ERROR_UNKNOWN, "没有选中图片");
            return;
        }
        // Each pick is copied into a fresh file named IMG_ followed by the current milliseconds
        // and .jpg.
        File file = newPhotoFile();
        try {
            copy(uri, file);
        } catch (IOException e) {
            // The partial copy is deleted before the failure is reported.
            file.delete();
            fail(ErrorType.ERROR_PHOTO_NOT_EXIST, "照片不存在");
            return;
        } catch (SecurityException e) {
            file.delete();
            fail(ErrorType.ERROR_UNKNOWN, e.getMessage());
            return;
        }
        succeed(data, file);
    }

    private File newPhotoFile() {
        // The directory tree is created on first use.
        if (!mOutputDir.exists()) {
            mOutputDir.mkdirs();
        }
        return new File(mOutputDir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * The content is streamed in 8 KB chunks. The input is closed when the output file cannot be
     * opened, and both streams are closed in the finally block after the copy.
     */
    private void copy(Uri uri, File file) throws IOException {
        InputStream in = mActivity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private void succeed(Intent data, File file) {
        if (mListener != null) {
            mListener.onPhotoSelectSucc(data, file);
        }
    }

    private void fail(int errorType, String errorMsg) {
        if (mListener != null) {
            mListener.onPhotoSelectFail(errorType, errorMsg);
        }
    }

    public interface OnPhotoSelectListener {

        void onPhotoSelectSucc(Intent data, File file);

        /** errorType is one of the ErrorType codes. */
        void onPhotoSelectFail(int errorType, String errorMsg);
    }
}
