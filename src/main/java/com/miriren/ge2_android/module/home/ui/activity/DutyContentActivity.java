/*
 * Loads the page address passed in the "html" intent extra into a WebView with JavaScript enabled,
 * and offers a bottom share panel for that address. onCreate reads the extra, looks up the views,
 * loads the page, and then wires the listeners. The share panel is inflated once and shown through
 * PopuWindowUtils on each tap of the share icon. Each target row in the panel passes mUrl, mTitle,
 * mContent and mImage to ThridShareUtils and then closes the popup through the shared mInstance
 * field.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.utils.PopuWindowUtils;
import com.miriren.ge2_android.utils.ThridShareUtils;

public class DutyContentActivity extends BaseActivity implements View.OnClickListener {

    private String mTitle = "";
    private String mContent = "";
    /**
     * Popup helper taken on the first share-icon tap; it is null until then, which is why every
     * dismiss call checks it first.
     */
    private PopuWindowUtils mInstance;
    /**
     * Address given to every share target; initWebView copies it from mHtml, so it stays null when
     * the intent had no "html" extra.
     */
    private String mUrl;
    private String mImage;
    private String mOther;
    /**
     * Share panel view, inflated once in assignViews and handed to the popup again on every
     * share-icon tap.
     */
    private View mPopuwindowviewThrid;
    private String mHtml;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private WebView mWebView;
    private RelativeLayout mHead;
    private ImageView mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duty_content_layout);
        // This must run before initWebView, which reads mHtml. assignViews must also come before
        // initWebView and initEvent, because both use the views it looks up.
        getIntentData();
        assignViews();
        initWebView();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
    }

    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without the extra nothing is loaded and mUrl stays null, which the rl_qq branch checks
        // before taking a substring.
        if (mHtml != null) {
            mUrl = mHtml;
            mWebView.loadUrl(mUrl);
        }
    }

    private void getIntentData() {
        mHtml = getIntent().getStringExtra("html");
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

        mOptions = (ImageView) findViewById(R.id.iv_shreThrid);
        // Inflated with no parent because the popup, not this layout, hosts the panel when it is
        // shown.
        mPopuwindowviewThrid = LayoutInflater.from(this).inflate(R.layout.thrid_share_layout, null);
        Button btExit = (Button) mPopuwindowviewThrid.findViewById(R.id.bt_exit);

        RelativeLayout rlQQ = mPopuwindowviewThrid.findViewById(R.id.rl_qq);
        RelativeLayout rlweixinCricle = mPopuwindowviewThrid.findViewById(R.id.rl_weixincricle);
        RelativeLayout rlWeiXin = mPopuwindowviewThrid.findViewById(R.id.rl_weixin);
        RelativeLayout rlWeiBo = mPopuwindowviewThrid.findViewById(R.id.rl_WeiBo);
        rlQQ.setOnClickListener(this);
        rlweixinCricle.setOnClickListener(this);
        rlWeiXin.setOnClickListener(this);
        rlWeiBo.setOnClickListener(this);


        // Hides the share popup. The check covers the exit button being pressed before any popup
        // was obtained.
        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInstance != null) {
                    mInstance.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The share icon and the four target rows all register this activity as their listener, so
        // one switch on the view id serves them all.
        switch (v.getId()) {
            case R.id.iv_shreThrid:
                // Kept in mInstance so the exit button and the target rows can later dismiss this
                // same popup.
                mInstance = PopuWindowUtils.getInstance(this);
                mInstance.showPopuWindow(mPopuwindowviewThrid, findViewById(R.id.ll_hetm), Gravity.BOTTOM);
                break;
            case R.id.rl_weixin:
                ThridShareUtils weiXinShare = ThridShareUtils.getInstance(this);
                weiXinShare.regWeiXin();
                weiXinShare.shareNetImgToWeiXin(mUrl, mTitle, mContent, mImage);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                break;


            case R.id.rl_qq:
                ThridShareUtils qqShare = ThridShareUtils.getInstance(this);
                qqShare.regQQ();
                if (mUrl != null) {
                    qqShare.shareContentToQQ(mTitle, mImage, mContent, mUrl.substring(7));
                }
                if (mInstance != null) {
                    mInstance.dismiss();
                    break;
                }


            case R.id.rl_weixincricle:
                ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(this);
                thridShareUtils.regWeiXin();
                thridShareUtils.shareNetImgToFriendCricle(mUrl, mTitle, mContent, mImage);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                break;

            case R.id.rl_WeiBo:
                ThridShareUtils weiBoShare = ThridShareUtils.getInstance(this);
                weiBoShare.shareContentToWeiBo(mUrl, mTitle, mContent + mUrl, mImage);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
