/*
 * Loads an image into a SimpleDraweeView through Fresco, asking the pipeline to decode it scaled
 * down toward a given size.
 */
package com.lorraro.program.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco 图片加载
 */
public class FrescoUtils {

    /**
     * 按 width x height（px）缩小解码后显示图片
     */
    public static void showImage(Uri uri, SimpleDraweeView view, int width, int height) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }
}
