/*
 * Carries out a single Weibo share from values passed in the Intent and then closes itself. Its
 * window is shrunk to one pixel at the top-left so it stays out of sight while the share runs.
 * onCreate registers the share handler and builds a text-and-image message from the url, title,
 * content and imgUrl extras, then sends it. Depending on the extras, the image comes from the
 * bundled icon, from BitmapUtils, or from an asynchronous Glide load. The Weibo result comes back
 * through onNewIntent, and each of the three share callbacks finishes the activity.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.utils.BitmapUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiBoShareActivity extends AppCompatActivity implements WbShareCallback{

    private WbShareHandler shareHandler;
    private Oauth2AccessToken mAccessToken;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the returned Intent to the handler along with this activity as the WbShareCallback
        // that receives the outcome.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_px);
        //让Activity在左上角

        Window window = getWindow();
        // A 1x1 window at 0,0 keeps this activity effectively invisible over whatever launched it.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = 0;
        attributes.height = 1;
        attributes.width = 1;
        window.setAttributes(attributes);
        //接收传递过来的分享内容
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String imgUrl = intent.getStringExtra("imgUrl");
        String type = intent.getStringExtra("type");
        Log.e("tian2","oncreate");

        // 创建微博分享接口实例
        shareHandler = new WbShareHandler(this);
        // registerApp is called before any shareMessage call in the branches below.
        shareHandler.registerApp();
        Log.e("tian2","分享的内容:"+"标题"+title+"imgurl"+imgUrl+"内容"+content+"网址"+url);
        // Finishes without sharing when all four extras are missing, or when all four are the
        // literal text "null".
        if ((title == null && imgUrl == null && content == null&& url ==null) || ("null".equals(title)&& "null".equals(imgUrl)&& "null".equals(url)&&"null".equals(content))){
            //直接销毁
            Log.e("tian2","销毁");
            finish();
        }else {

            // With no usable image URL (null, empty or "null"), the bundled app icon is used. If
            // decoding it returns null, the ImageObject is sent without a bitmap.
            if (imgUrl == null || "".equals(imgUrl) || "null".equals(imgUrl)) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_512);
                ImageObject imageobj = new ImageObject();
                if (bitmap !=null){
                    imageobj.setImageObject(bitmap);
                }
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                // Content and title that are null, empty or "null" fall back to fixed default
                // strings.
                if (content != null && !"".equals(content) && !"null".equals(content)){
                    textObject.text = content;
                }else {
                    textObject.text = "动界欢迎你的加入";
                }
                Log.e("tian2","标题"+title);
                if (title != null && !"".equals(title) && !"null".equals(title)){
                    textObject.title = title;
                }else {
                    textObject.title = "动界";
                }

                textObject.actionUrl = url != null ? "http://"+url : null;
                weiboMessage.textObject = textObject;
                weiboMessage.imageObject = imageobj;

                shareHandler.shareMessage(weiboMessage, true);

            } else {
                // When a "type" extra is present, the bitmap comes straight from
                // BitmapUtils.getBitmap with no Glide load and no scaling, and the share is sent
                // at once.
                if (type != null){
                    Bitmap bitmap = BitmapUtils.getBitmap(imgUrl);


                    ImageObject imageobj = new ImageObject();
                    if (bitmap !=null){
                        imageobj.setImageObject(bitmap);
                    }

                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                    TextObject textObject = new TextObject();
                    if (content != null && !"".equals(content) && !"null".equals(content)){
                        textObject.text = content;
                    }else {
                        textObject.text = "动界欢迎你的加入";
                    }

                    if (title != null && !"".equals(title) && !"null".equals(title)){
                        textObject.title = title;
                    }else {
                        textObject.title = "动界";
                    }


                    textObject.actionUrl = url != null ? "http://"+url : null;
                    weiboMessage.textObject = textObject;
                    weiboMessage.imageObject = imageobj;

                    shareHandler.shareMessage(weiboMessage, true);
                }else {

                    // Without "type", Glide loads the image after passing the URL through
                    // HeadUtils.isAddHead. The message is sent only when the bitmap arrives, so
                    // onCreate returns before anything is shared.
                    Glide.with(getApplicationContext())
                            .load(HeadUtils.isAddHead(imgUrl))
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // The loaded image is forced to 400x400 before sharing,
                                    // whatever its original aspect ratio.
                                    Bitmap bitmap = Bitmap.createScaledBitmap(resource, 400, 400, true);

                                    ImageObject imageobj = new ImageObject();
                                    if (bitmap !=null){
                                        imageobj.setImageObject(bitmap);
                                    }

                                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                                    TextObject textObject = new TextObject();
                                    if (title != null && !"".equals(title) && !"null".equals(title)){
                                        textObject.title = title;
                                    }else {
                                        textObject.title = "动界";
                                    }
                                    if (content != null && !"".equals(content) && !"null".equals(content)){
                                        textObject.text = content;
                                    }else {
                                        textObject.text = "动界欢迎你的加入";
                                    }


                                    textObject.actionUrl = url != null ? "http://"+url : null;
                                    weiboMessage.textObject = textObject;
                                    weiboMessage.imageObject = imageobj;

                                    shareHandler.shareMessage(weiboMessage, true);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    // If the image fails to load, shareMessage is never reached,
                                    // so the activity closes here instead of waiting for a share
                                    // callback.
                                    finish();
                                }
                            });




                }

            }
        }


    }


    /**
     * Success, cancel and failure all close the activity, since its only job was this one share.
     */
    @Override
    public void onWbShareSuccess() {
        finish();
    }

    @Override
    public void onWbShareCancel() {
        finish();
    }

    @Override
    public void onWbShareFail() {
        finish();
    }
}
