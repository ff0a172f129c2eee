/*
 * Shows an activity's introduction page in a WebView and closes on the back button. onCreate must
 * read the activityId extra and bind the views before initWebView, because the page URL needs the
 * id and the WebView must already be found. initData, initAdapter and setAdapter have no body.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.constants.URLs;

/**
 *活动介绍
 */

public class ActionIntroduceActivity extends BaseActivity {
	private RelativeLayout mHead;
	private ImageView mIvBack;
	private TextView mTvTitle;
	private WebView mWebView;
	private String mActicityId;
	private String mUrl;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_introduce);
		getIntentData();
		assignViews();
		initWebView();
		initEvent();
		initData();
		initAdapter();
		setAdapter();
	}

	/**
	 * The URL joins BASE_URL, the activity id, and the user id and token read from the "config"
	 * preferences. Missing preferences become empty strings. JavaScript is enabled before loading.
	 */
	private void initWebView() {
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		String userId = sp.getString("id", "");
		String token = sp.getString("token", "");
		final WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		Log.e("dev","activityId:"+mActicityId+"uid:"+userId);
		mUrl = URLs.BASE_URL + "ge_app/index.php?m=api3&c=BehaviorActivity&a=activitynews&activityId=" + mActicityId + "&uid=" + userId + "&token=" + token;
		mWebView.loadUrl(mUrl);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// This is null if the starting intent carries no "activityId" extra, and the URL then
		// contains the text "null".
		mActicityId = intent.getStringExtra("activityId");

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

	}

	private void assignViews() {
		mHead = (RelativeLayout) findViewById(R.id.head);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mWebView = (WebView) findViewById(R.id.web_view);
	}


}
