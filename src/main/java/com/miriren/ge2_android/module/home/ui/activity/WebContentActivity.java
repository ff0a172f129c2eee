/*
 * Displays a web page named by the "html" Intent extra inside a BaseActivity and offers a share
 * popup for QQ, WeChat chat, WeChat Moments and Weibo. The Intent extras are read first and the
 * views bound next. Only then is the page loaded and the listeners attached. The popup layout is
 * inflated once, and its rows and the header icon all go to this activity's onClick. That handler
 * forwards the saved URL, title, content and image to ThridShareUtils and then dismisses the
 * popup.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.utils.PopuWindowUtils;
import com.miriren.ge2_android.utils.ThridShareUtils;

public class WebContentActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private WebView mWebView;
    private String mHtml;
    /**
     * Set from the "html" extra when the page is loaded. It is null if that extra was absent, and
     * the QQ share checks for that.
     */
    private String mUrl;
    private String mOther;
    private String mImage;
    /**
     * Defaults of "" keep share arguments non-null when the "other" extra is missing or has no
     * pipe.
     */
    private String mTitle = "";
    private String mContent = "";
    /**
     * Popup helper, obtained only on a tap of the share icon; the dismiss sites check it for null
     * first.
     */
    private PopuWindowUtils mInstance;
    private ImageView mOptions;
    private View mPopuwindowviewThrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_layout);

        // The order matters: initWebView needs mHtml from getIntentData and mWebView from
        // assignViews, and initEvent needs the views bound by assignViews.
        getIntentData();
        assignViews();
        initWebView();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        if (mHtml != null){
            mUrl = mHtml;
            mWebView.loadUrl(mUrl);
        }

    }

    private void getIntentData() {
        mHtml = getIntent().getStringExtra("html");
        Intent intent = getIntent();
         mOther = intent.getStringExtra("other");
        String image = intent.getStringExtra("image");
        if (image != null){
            mImage = image;
        }


        // The title is the text before the first pipe and the content is the text after it.
        // "Ride|Come along" gives "Ride" and "Come along". "|Come along" gives an empty title, and
        // "Ride|" keeps content "" because trailing empty pieces are dropped.
        if (mOther != null && !TextUtils.isEmpty(mOther)){
            if (mOther.contains("|")){
                String[] split = mOther.split("\\|");
                mTitle = split[0];
                if (split.length > 1){
                    mContent = split[1];
                }
            }
        }
        Log.e("tian2","other"+mOther+"title"+mTitle+"other"+mContent);


    }

    private void setAdapter() {

    }

    private void initAdapter() {
    }

    private void initData() {

    }

    private void initEvent() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        mOptions.setOnClickListener(this);
    }

    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        mWebView = (WebView) findViewById(R.id.web_view);
        mTvTitle.setText("");
        //分享
        mOptions = (ImageView) findViewById(R.id.iv_shreThrid);

        // The share view is created once with a null parent and reused on each popup show. Its
        // rows get their listeners here, so they work the first time it appears.
        mPopuwindowviewThrid = LayoutInflater.from(this).inflate(R.layout.thrid_share_layout, null);
        //退出按钮
        Button btExit = (Button) mPopuwindowviewThrid.findViewById(R.id.bt_exit);
        //分享中的QQ控件
        RelativeLayout rlQQ = (RelativeLayout) mPopuwindowviewThrid.findViewById(R.id.rl_qq);
        //分享中的微信朋友圈控件
        RelativeLayout rlweixinCricle = (RelativeLayout) mPopuwindowviewThrid.findViewById(R.id.rl_weixincricle);
        //分享中的微信好友聊天控件
        RelativeLayout rlWeiXin = (RelativeLayout) mPopuwindowviewThrid.findViewById(R.id.rl_weixin);
        //分享中的微博控件
        RelativeLayout rlWeiBo = (RelativeLayout) mPopuwindowviewThrid.findViewById(R.id.rl_WeiBo);

        //分享的点击事件
        rlQQ.setOnClickListener(this);
        rlweixinCricle.setOnClickListener(this);
        rlWeiXin.setOnClickListener(this);
        rlWeiBo.setOnClickListener(this);
        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mInstance != null){
                    mInstance.dismiss();
                }
            }
        });
    }

    /**
     * Dispatches on view id between the share icon and the four rows inside the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shreThrid:
                //分享弹出框提示用户选择分享
                mInstance = PopuWindowUtils.getInstance(this);

                // The shared view is displayed at the bottom, anchored on the ll_hetm view.
                mInstance.showPopuWindow(mPopuwindowviewThrid, findViewById(R.id.ll_hetm), Gravity.BOTTOM);
                break;
            case R.id.rl_weixin:

                ThridShareUtils weixinUtils = ThridShareUtils.getInstance(this);
                weixinUtils.regWeiXin();
                weixinUtils.shareNetImgToWeiXin(mUrl, mTitle, mContent, mImage);
                if(mInstance != null){
                    mInstance.dismiss();
                }

                break;
            case R.id.rl_qq:
                ThridShareUtils qqUtils = ThridShareUtils.getInstance(this);
                qqUtils.regQQ();
                if (mUrl != null) {
                    qqUtils.shareContentToQQ(mTitle, mImage, mContent, mUrl.substring(7));
                }

                if(mInstance != null){
                    mInstance.dismiss();
                    break;
                }

            case R.id.rl_weixincricle:
                ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(this);
                thridShareUtils.regWeiXin();
                thridShareUtils.shareNetImgToFriendCricle(mUrl, mTitle, mContent, mImage);

                if(mInstance != null){
                    mInstance.dismiss();
                }
                break;

            case R.id.rl_WeiBo:
                ThridShareUtils weiboShareUtils = ThridShareUtils.getInstance(this);
                weiboShareUtils.shareContentToWeiBo(mUrl, mTitle, mContent+mUrl, mImage);

                if(mInstance != null){
                    mInstance.dismiss();
                }
                break;


        }
    }

}
