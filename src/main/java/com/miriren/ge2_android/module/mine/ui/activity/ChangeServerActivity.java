/*
 * Offers two server choices shown as text. Tapping one stores its base URL in the application
 * object, copies it into URLs.BASE_URL, clears RetrofitHelper's static Retrofit instance and
 * closes the screen.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.application.MyApplication;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.net.RetrofitHelper;

/**
 * 功能描述:切换服务器
 */
public class ChangeServerActivity extends AppCompatActivity implements View.OnClickListener {


    private TextView mTvDebug;
    private TextView mTvRelese;

    private void assignViews() {
        mTvDebug = (TextView) findViewById(R.id.tv_debug);
        mTvRelese = (TextView) findViewById(R.id.tv_relese);
        // The labels include the ge_app path, while the values stored on a tap end at the host
        // root with a trailing slash, as Retrofit requires of a base URL.
        mTvDebug.setText("http://server.example:4746/ge_app");
        mTvRelese.setText("http://server.example/ge_app");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_server);
        assignViews();
        initEvent();
    }

    private void initEvent() {
        mTvDebug.setOnClickListener(this);
        mTvRelese.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_debug:
                MyApplication.getInstance().setSERVER2URL("http://server.example:4746/");
                // BASE_URL is read back from the application object rather than set from the
                // literal, so the two always hold the same value after a tap.
                URLs.BASE_URL = MyApplication.getInstance().getSERVER2URL();
                // Nulling the static field drops the Retrofit object that may still carry the
                // previous base URL.
                RetrofitHelper.retrofitInstance = null;
                finish();
                break;
            case R.id.tv_relese:
                MyApplication.getInstance().setSERVER2URL("http://server.example/");
                URLs.BASE_URL = MyApplication.getInstance().getSERVER2URL();
                RetrofitHelper.retrofitInstance = null;
                finish();
                break;
        }
    }

}
