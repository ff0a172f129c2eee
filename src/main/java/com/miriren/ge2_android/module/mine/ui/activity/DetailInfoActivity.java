/*
 * Shows whether the user's real name, ID number and address are stored in the "config"
 * preferences, and opens an editor screen for each one. onCreate opens the preferences, finds the
 * views, fills the three status labels and then attaches the click listeners. Each row starts its
 * editor for a result and passes the cached value along. When an editor returns, onActivityResult
 * reads that one key from the preferences again rather than from the returned Intent. The back
 * icon and the back key both finish with the close animation.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.common.CommonMethod;

/**
 * Description:完善真实信息Activity
 */

public class DetailInfoActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "DetailInfoActivity";
    private RelativeLayout rl_address;
    private RelativeLayout rl_id_code;
    private RelativeLayout rl_true_name;
    private TextView mTvOver3;
    private TextView mTvOver2;
    private TextView mTvOver1;
    private ImageView mIvBack;
    /**
     * Opened in onCreate before initData runs, and read again by onActivityResult, so it must be
     * set before either of them.
     */
    private SharedPreferences sp;
    /**
     * The three cached preference values are sent to the editors as extras and refreshed whenever
     * a matching result comes back.
     */
    private String trueName;
    private String idCode;
    private String address;

    /**
     * findViewById only finds these views after setContentView has inflated activity_detail_info,
     * so this runs after it.
     */
    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        rl_true_name = (RelativeLayout)findViewById(R.id.rl_true_name);
        mTvOver1 = (TextView) findViewById(R.id.tv_over1);
        rl_id_code = (RelativeLayout)findViewById(R.id.rl_id_code);
        mTvOver2 = (TextView) findViewById(R.id.tv_over2);
        rl_address = (RelativeLayout)findViewById(R.id.rl_address);
        mTvOver3 = (TextView) findViewById(R.id.tv_over3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_info);
        sp = getSharedPreferences("config", MODE_PRIVATE);

        String type = getIntent().getStringExtra("type");

        // The toast shows only when the caller's type equals this exact text. A missing extra
        // shows nothing.
        if (type!=null && !"".equals(type) && "完善真实信息".equals(type)){
           Toast.makeText(getApplicationContext(),"该活动需要完善真实信息",Toast.LENGTH_SHORT).show();
        }

        // initData writes to the labels that assignViews looks up, so the views must be found
        // first.
        assignViews();
        initData();
        initEvent();
    }

    /**
     * Each key is read with "" as the default, so a key that was never saved counts as empty. Each
     * label gets one text when its value is non-empty and another when it is empty. For example,
     * if user_idnum is absent, idCode is "", and mTvOver2 shows the not-completed text.
     */
    private void initData() {
        trueName = sp.getString("user_truename", "");
        idCode = sp.getString("user_idnum", "");
        address = sp.getString("user_address", "");
        Log.i(TAG, "initData: " + trueName);
        Log.i(TAG, "initData: " + idCode);
        Log.i(TAG, "initData: " + address);
        if (!trueName.equals("")) {
            mTvOver1.setText("已完善");
        } else {
            mTvOver1.setText("未完善");
        }
        if (!idCode.equals("")) {
            mTvOver2.setText("已完善");
        } else {
            mTvOver2.setText("未完善");
        }
        if (!address.equals("")) {
            mTvOver3.setText("已完善");
        } else {
            mTvOver3.setText("未完善");
        }

    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        rl_true_name.setOnClickListener(this);
        rl_id_code.setOnClickListener(this);
        rl_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Request codes 0, 1 and 2 pair with the editors' result codes 11, 12 and 13 in
        // onActivityResult, so keep both sides in step.
        switch (v.getId()) {
            case R.id.iv_back:
                // The back icon does the same as onBackPressed.
                finish();
                CommonMethod.closeAnim(this);
                break;
            case R.id.rl_true_name:
                Intent intent = new Intent(this, UpdateTrueNameActivity.class);
                // The editor receives the current cached value under the extra key "trueName".
                // idCode and address are sent the same way below.
                intent.putExtra("trueName", trueName);
                startActivityForResult(intent, 0);
                CommonMethod.startAnim(this);
                break;
            case R.id.rl_id_code:
                Intent intent1 = new Intent(this, UpdateIdNumActivity.class);
                intent1.putExtra("idCode", idCode);
                startActivityForResult(intent1, 1);
                CommonMethod.startAnim(this);
                break;
            case R.id.rl_address:
                Intent intent2 = new Intent(this, UpdateAddressActivity.class);
                intent2.putExtra("address",address);
                startActivityForResult(intent2,2);
                CommonMethod.startAnim(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        CommonMethod.closeAnim(this);
    }

    /**
     * A label is refreshed only when the request code and result code match. For example, request
     * 1 returning 12 reloads user_idnum and updates mTvOver2. Any other pair, such as a cancelled
     * editor, leaves every label as it was. The data Intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == 11) {
            trueName = sp.getString("user_truename", "");
            if (!trueName.equals("")) {
                mTvOver1.setText("已完善");
            } else {
                mTvOver1.setText("未完善");
            }
        } else if (requestCode == 1 && resultCode == 12) {
            idCode = sp.getString("user_idnum", "");
            if (!idCode.equals("")) {
                mTvOver2.setText("已完善");
            } else {
                mTvOver2.setText("未完善");
            }
        }else if (requestCode == 2 && resultCode == 13) {
            address = sp.getString("user_address", "");
            if (!address.equals("")) {
                mTvOver3.setText("已完善");
            } else {
                mTvOver3.setText("未完善");
            }
        }
    }
}
