/*
 * Shares either a web page with title, description and thumbnail, or a single image, to Moments or
 * a chat depending on shareToFriendCircle. With no image URL the launcher icon is used and the
 * request is sent at once. Otherwise the image is fetched through Fresco's pipeline and the
 * request is finished and sent from the fetch callbacks, after the method has already returned.
 * Both paths set a millisecond transaction id and pick the scene the same way. WXEntryActivity
 * later receives the share result.
 */
package com.lorraro.program.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lorraro.program.R;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.PhotoUtil;
import com.lorraro.program.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinShareUtils {


    public static boolean shareToWeixin(Context context, String webpageUrl, String title, String desc, String imgUrl,
                                        final boolean shareToFriendCircle) {
        // Stays false when WeChat is missing; only the synchronous path below replaces it with the
        // sendReq result.
        boolean share = false;

        final IWXAPI weixinApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        weixinApi.registerApp("YOUR_WX_APP_ID");

        if (!weixinApi.isWXAppInstalled()) {
            ToastUtil.showToast(context, "请先安装微信客户端！");
        } else {

            Logger.d("weixin", "" + webpageUrl);
            Logger.d("weixin", "" + title);
            Logger.d("weixin", "" + desc);
            Logger.d("weixin", "" + imgUrl);

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;

            final WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = desc;

            // A null or empty imgUrl uses the launcher icon as thumbnail and falls through to the
            // synchronous send below.
            if (TextUtils.isEmpty(imgUrl)) {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                msg.setThumbImage(thumb);
            } else {

                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(imgUrl))
                        .setProgressiveRenderingEnabled(true)
                        .build();
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                // The fetch is asynchronous; msg and weixinApi are final so the subscriber can
                // finish and send the message after this method returns.
                DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);
                // CallerThreadExecutor runs these callbacks on whatever thread delivers the
                // result, so sendReq may be called off the main thread.
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        if (bitmap != null) {

                            // Size is whatever PhotoUtil.sizeOf reports divided by 1024. For
                            // example, 49152 gives 48.0, which is above 32 and gets scaled down,
                            // while 16384 gives 16.0 and is used whole.
                            float sizeSource = PhotoUtil.sizeOf(bitmap) / 1024.0f;

                            Logger.d("ShareMagager", "resource size = " + sizeSource);
                            if (sizeSource > 32) {
                                try {
                                    // extractThumbnail centre-crops and scales to exactly 80 by 80
                                    // pixels; if this or the conversion throws, thumbData stays
                                    // unset and the page is still shared.
                                    Bitmap bmp = ThumbnailUtils.extractThumbnail(bitmap, 80, 80);
                                    float size = PhotoUtil.sizeOf(bmp) / 1024.0f;
                                    Logger.d("ShareMagager", "bitmap size = " + size);
                                    msg.thumbData = PhotoUtil.convertBmp2Bytes(bmp, true);
                                    Logger.d("ShareMagager", "thumbData length = " + msg.thumbData.length);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                msg.thumbData = PhotoUtil.convertBmp2Bytes(bitmap, true);
                                Logger.d("ShareMagager", "thumbData length = " + msg.thumbData.length);
                            }

                        }
                        // Reached for both a null bitmap and any size, so a missing thumbnail
                        // never blocks the share.
                        sendShareReq(weixinApi, msg, shareToFriendCircle);
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        // A failed fetch still shares the page, just without a thumbnail.
                        sendShareReq(weixinApi, msg, shareToFriendCircle);
                    }
                }, CallerThreadExecutor.getInstance());
                // The request is sent from the callbacks above once the thumbnail fetch finishes.
                return true;
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // The current time in milliseconds gives each request its own transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());

            // WXSceneTimeline posts to Moments; WXSceneSession sends to a chat.
            req.scene = shareToFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            share = weixinApi.sendReq(req);
            Logger.d("share", "share weixin " + share);
        }

        // False when WeChat is not installed. With an image URL it is true once the fetch starts;
        // otherwise this is the sendReq result, which tells
        // whether the request was handed to WeChat, not whether the user shared.
        return share;
    }

    /**
     * Shares an image rather than a page: the fetched bitmap itself becomes the WXImageObject, and
     * a reduced copy becomes the thumbnail.
     */
    public static boolean sharePhotoToWeixin(final Context context, String imgUrl, final boolean shareToFriendCircle) {
        boolean share = false;

        final IWXAPI weixinApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        weixinApi.registerApp("YOUR_WX_APP_ID");

        if (!weixinApi.isWXAppInstalled()) {
            ToastUtil.showToast(context, "请先安装微信客户端！");
        } else {


            Logger.d("weixin", "" + imgUrl);

            // Starts with no media object; every path below sets one before the request is sent.
            final WXMediaMessage msg = new WXMediaMessage();

            if (TextUtils.isEmpty(imgUrl)) {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                msg.mediaObject = new WXImageObject(thumb);
                msg.setThumbImage(thumb);
            } else {

                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(imgUrl))
                        .setProgressiveRenderingEnabled(true)
                        .build();
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        if (bitmap != null) {
                            // The full bitmap is attached before any resizing, so the shared image
                            // keeps its size and only thumbData is reduced.
                            msg.mediaObject = new WXImageObject(bitmap);

                            float sizeSource = PhotoUtil.sizeOf(bitmap) / 1024.0f;

                            Logger.d("ShareMagager", "resource size = " + sizeSource);
                            // Same rule as shareToWeixin: images over 32 get an 80 by 80
                            // thumbnail, smaller ones are used whole.
                            if (sizeSource > 32) {
                                try {
                                    Bitmap bmp = ThumbnailUtils.extractThumbnail(bitmap, 80, 80);
                                    float size = PhotoUtil.sizeOf(bmp) / 1024.0f;
                                    Logger.d("ShareMagager", "bitmap size = " + size);
                                    msg.thumbData = PhotoUtil.convertBmp2Bytes(bmp, true);
                                    Logger.d("ShareMagager", "thumbData length = " + msg.thumbData.length);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                msg.thumbData = PhotoUtil.convertBmp2Bytes(bitmap, true);
                                Logger.d("ShareMagager", "thumbData length = " + msg.thumbData.length);
                            }
                        }
                        // A null bitmap leaves mediaObject unset, so the launcher icon is filled
                        // in before sending.
                        setLauncherIconIfNoMedia(context, msg);
                        sendShareReq(weixinApi, msg, shareToFriendCircle);
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        // On fetch failure the launcher icon is shared in place of the requested
                        // image.
                        setLauncherIconIfNoMedia(context, msg);
                        sendShareReq(weixinApi, msg, shareToFriendCircle);
                    }
                }, CallerThreadExecutor.getInstance());
                // The request is sent from the callbacks above once the image fetch finishes.
                return true;
            }

            if (msg.mediaObject == null) {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                msg.mediaObject = new WXImageObject(thumb);
                msg.setThumbImage(thumb);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.transaction = String.valueOf(System.currentTimeMillis());

            req.scene = shareToFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            share = weixinApi.sendReq(req);
            Logger.d("share", "share weixin " + share);
        }

        return share;
    }

    /**
     * Sets the launcher icon as both image and thumbnail only when mediaObject is still null,
     * leaving a fetched image untouched.
     */
    private static void setLauncherIconIfNoMedia(Context context, WXMediaMessage msg) {
        if (msg.mediaObject == null) {
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            msg.mediaObject = new WXImageObject(thumb);
            msg.setThumbImage(thumb);
        }
    }

    /**
     * Sends requests for the asynchronous paths with the same transaction and scene rules as the
     * inline code; the result is logged, but the callbacks that call this ignore it.
     */
    private static boolean sendShareReq(IWXAPI weixinApi, WXMediaMessage msg, boolean shareToFriendCircle) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = shareToFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        boolean share = weixinApi.sendReq(req);
        Logger.d("share", "share weixin " + share);
        return share;
    }
}
