/*
 * Builds share requests and hands them to the WeChat SDK, the QQ SDK or a Weibo screen through one
 * shared instance. WeChat shares wrap the link in a webpage or video object; when a picture
 * address is given, Glide fetches the thumbnail first and the request is sent from its callback,
 * so sending finishes after the method returns. QQ shares are a default-type Bundle with title,
 * summary, target link and an optional remote or local picture. Weibo shares only start
 * WeiBoShareActivity with the texts as extras.
 */
package com.miriren.ge2_android.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.miriren.ge2_android.module.home.ui.activity.WeiBoShareActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Sharing of a link (activity, topic, run trace) to WeChat friends or Moments, QQ and Weibo. The
 * screens call regWeiXin() or regQQ() first. Links may come without "http://" (it is added);
 * picture paths may be server paths (BASE_URL is added as for avatars). Weibo goes through
 * WeiBoShareActivity, which reads the extras url, title, content, imgUrl and, for a local file,
 * type.
 */
public class ThridShareUtils {
    /**
     * The same placeholder ids as LoginActivity's WX_APPID and APP_ID.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Thumbnail side in pixels: Glide is asked for this size, and sendToWeiXin stretches any
     * bitmap to exactly 150 by 150.
     */
    private static final int THUMB_SIZE = 150;
    private static ThridShareUtils sInstance;
    /**
     * Screen from the latest getInstance call; it supplies the application context, QQ's share
     * call and the Weibo launch.
     */
    private Activity mActivity;
    /**
     * Set only by regWeiXin; every WeChat send goes through it.
     */
    private IWXAPI mWxApi;
    /**
     * Set only by regQQ; shareToQQ needs it.
     */
    private Tencent mTencent;

    private ThridShareUtils() {
    }

    /**
     * The shared instance, now working for the given screen.
     */
    public static ThridShareUtils getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new ThridShareUtils();
        }
        // Overwritten on every call, while mWxApi and mTencent are kept, so a client registered
        // from one screen also serves later ones.
        sInstance.mActivity = activity;
        return sInstance;
    }

    public void regWeiXin() {
        // Built on the application context; true asks the SDK to check the app signature.
        mWxApi = WXAPIFactory.createWXAPI(mActivity.getApplicationContext(), WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
    }

    public void regQQ() {
        mTencent = Tencent.createInstance(QQ_APP_ID, mActivity.getApplicationContext());
    }

    private static String fullUrl(String url) {
        return url != null && !url.startsWith("http") ? "http://" + url : url;
    }

    public void shareNetImgToWeiXin(String url, String title, String description, String imgUrl) {
        // WXSceneSession sends to a chat; the FriendCricle variants use WXSceneTimeline, the
        // Moments feed.
        shareWithNetThumb(webpage(url), title, description, imgUrl, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareNetImgToFriendCricle(String url, String title, String description, String imgUrl) {
        shareWithNetThumb(webpage(url), title, description, imgUrl, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * The caller already holds the bitmap, so the message is sent at once, without Glide.
     */
    public void shareContentToWeiXin(String url, String title, String description, Bitmap bitmap) {
        sendToWeiXin(webpage(url), title, description, bitmap, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareContentToFriendCricle(String url, String title, String description, Bitmap bitmap) {
        sendToWeiXin(webpage(url), title, description, bitmap, SendMessageToWX.Req.WXSceneTimeline);
    }

    public void shareNetVideoToWeiXin(String url, String title, String description, String imgUrl) {
        shareWithNetThumb(video(url), title, description, imgUrl, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareNetVideoToFriendCricle(String url, String title, String description, String imgUrl) {
        shareWithNetThumb(video(url), title, description, imgUrl, SendMessageToWX.Req.WXSceneTimeline);
    }

    private WXMediaMessage.IMediaObject webpage(String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = fullUrl(url);
        return webpage;
    }

    private WXMediaMessage.IMediaObject video(String url) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = fullUrl(url);
        return video;
    }

    /**
     * Loads the thumbnail first; without a picture, or when it cannot be loaded, the message goes
     * without one.
     */
    private void shareWithNetThumb(final WXMediaMessage.IMediaObject media, final String title,
                                   final String description, String imgUrl, final int scene) {
        // The text "null" is treated like an empty address, and the message is sent at once
        // without a thumbnail.
        if (TextUtils.isEmpty(imgUrl) || "null".equals(imgUrl)) {
            sendToWeiXin(media, title, description, null, scene);
            return;
        }
        // Loaded through the application context, so the request follows the application's
        // lifecycle rather than the screen's.
        Glide.with(mActivity.getApplicationContext())
                .load(HeadUtils.isAddHead(imgUrl))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(THUMB_SIZE, THUMB_SIZE) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        sendToWeiXin(media, title, description, resource, scene);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // A failed load still sends the message, only without a thumbnail.
                        sendToWeiXin(media, title, description, null, scene);
                    }
                });
    }

    private void sendToWeiXin(WXMediaMessage.IMediaObject media, String title, String description, Bitmap thumb, int scene) {
        WXMediaMessage message = new WXMediaMessage(media);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            // Scales to 150 by 150 whatever the source shape, e.g. a 300 by 200 picture is
            // squeezed to a square.
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // WeChat returns the transaction in its reply; the millisecond send time makes it differ
        // between shares.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // mWxApi is null until regWeiXin has run.
        mWxApi.sendReq(req);
    }

    /**
     * @param imgUrl picture address or server path, may be empty
     */
    public void shareContentToQQ(String title, String imgUrl, String summary, String url) {
        Bundle params = qqParams(title, summary, url);
        // Without a picture the image key is left out of the Bundle.
        if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, HeadUtils.isAddHead(imgUrl));
        }
        shareToQQ(params);
    }

    /**
     * @param localPath a picture file on this device
     */
    public void shareContentToQQLocal(String title, String localPath, String summary, String url) {
        Bundle params = qqParams(title, summary, url);
        // The device path goes under the local-image key and skips HeadUtils.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, localPath);
        shareToQQ(params);
    }

    /**
     * Shares the video's page (url), with the video's picture; the page plays videoUrl.
     */
    public void shareVideoToQQ(String title, String imgUrl, String summary, String url, String videoUrl) {
        // Sends the same default-type Bundle as a link share, so QQ shows a card that opens url
        // with imgUrl as its picture.
        shareContentToQQ(title, imgUrl, summary, url);
    }

    private Bundle qqParams(String title, String summary, String url) {
        Bundle params = new Bundle();
        // Default type is a text-and-picture card that opens the target link; the link gets
        // fullUrl like the WeChat ones.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, fullUrl(url));
        return params;
    }

    private void shareToQQ(Bundle params) {
        // mTencent is null until regQQ has run; the listener only logs errors and ignores
        // completion and cancel.
        mTencent.shareToQQ(mActivity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(UiError e) {
                LogUtils.e("ThridShareUtils", "QQ share: " + e.errorMessage);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * @param imgUrl picture address or server path, may be empty (then the app icon is shared)
     */
    public void shareContentToWeiBo(String url, String title, String content, String imgUrl) {
        // Link and picture go as given; neither fullUrl nor HeadUtils is applied on this path.
        mActivity.startActivity(weiBoIntent(url, title, content, imgUrl));
    }

    /**
     * @param localPath a picture file on this device
     */
    public void shareContentToWeiBoLocal(String url, String title, String content, String localPath) {
        Intent intent = weiBoIntent(url, title, content, localPath);
        // Marks imgUrl as a device path; remote Weibo shares carry no type extra.
        intent.putExtra("type", "local");
        mActivity.startActivity(intent);
    }

    private Intent weiBoIntent(String url, String title, String content, String imgUrl) {
        Intent intent = new Intent(mActivity, WeiBoShareActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("imgUrl", imgUrl);
        return intent;
    }
}
