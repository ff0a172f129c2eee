/*
 * Lets the user rename a circle and saves the new name on the server before returning it. onCreate
 * reads the current name, the open flag and the circle id from the intent. The OK button then
 * builds a request whose updateCircleInfo value is a JSON string holding the name and the open
 * flag, sent with the uid and token kept in the "config" preferences. The call runs on the IO
 * scheduler and its callbacks run on the main thread, where success returns the name with result
 * code 2 and finishes. The back image finishes without setting a result.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.UpdateCrirleBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;

import java.util.HashMap;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangeCricleNameActicity extends BaseActivity implements View.OnClickListener {


    private EditText mEtContant;
    private ImageView mIvback;
    private Button mBtOk;
    private String mContent;
    /**
     * Open flag string from the intent, sent unchanged as "public" inside the JSON payload.
     */
    private String misopen;
    /**
     * Id of the circle being renamed, sent as circleId.
     */
    private String mCricleId;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_cricle_name_layout);

        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
    }

    private void setAdapter() {

    }

    private void initAdapter() {

    }

    private void initData() {

    }

    private void initEvent() {
        mBtOk.setOnClickListener(this);
        mIvback.setOnClickListener(this);
    }

    private void getIntentData() {
        mContent = getIntent().getStringExtra("intputContent");
        misopen = getIntent().getStringExtra("cricleisOpen");
        mCricleId = getIntent().getStringExtra("cricleId");
    }

    private void assignViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        mEtContant = (EditText) findViewById(R.id.et_contant);
        mIvback = (ImageView) findViewById(R.id.iv_back);
        mBtOk = (Button) findViewById(R.id.bt_ok);

        // Only a non-empty current name is copied in; otherwise the field keeps its layout text.
        if (mContent != null && !"".equals(mContent)) {
            mEtContant.setText(mContent);
        }
    }


    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // No setResult here, so the caller gets the platform's default cancelled result.
                finish();
                CommonMethod.closeAnim(ChangeCricleNameActicity.this);
                break;
            case R.id.bt_ok:
                requestNetChangeCircleInfo();
                break;
            default:
                break;
        }
    }

    private void requestNetChangeCircleInfo() {

        // Declared final so the subscriber callback can read it later; trimming means "  Club  "
        // is both sent and returned as "Club".
        final String cricle = mEtContant.getText().toString().trim();
        // A blank or all-space entry trims to "" and only shows the toast; no request is sent.
        if (cricle != null && !"".equals(cricle)){
            //需要组装JSONObject
            HashMap<String, String> criclemap = new HashMap<>();
            // The changed fields travel as one JSON string: name "Club" with flag "1" gives an
            // object holding circledata "Club" and public "1".
            criclemap.put("circledata", "" + cricle);
            criclemap.put("public", misopen);
            JSONObject cricledatajson = new JSONObject(criclemap);
            String updateinfo = cricledatajson.toString();

            HashMap<String, String> hashMap = new HashMap<>();
            SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
            // Both values default to "" when nothing is stored, and are sent anyway.
            String token = sp.getString("token", "");
            String uid = sp.getString("id", "");
            HttpService api = RetrofitHelper.createApi(HttpService.class);
            hashMap.put("uid", uid);
            hashMap.put("token", token);
            hashMap.put("updateCircleInfo", updateinfo);
            hashMap.put("circleId", mCricleId);
            // subscribeOn moves the network call off the main thread; observeOn brings the
            // callbacks back to it so they can set the result and finish the activity.
            api.requestUpdateCircle(hashMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<UpdateCrirleBean>() {
                        // The bean is not inspected; reaching onSuccess is enough to return the
                        // name and close the screen.
                        @Override public void onSuccess(UpdateCrirleBean updateCrirleBean) {

                            Intent it = new Intent();
                            // Returns the name that was sent in the request, so the returned
                            // name matches the one saved on the server.
                            it.putExtra("intputContent", "" + cricle);
                            setResult(2, it);

                            finish();
                            CommonMethod.closeAnim(ChangeCricleNameActicity.this);


                        }

                        // Only the base handler runs, so the screen stays open with the typed name
                        // and OK can be pressed again.
                        @Override public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });

        }else{
            Toast.makeText(getApplicationContext(),"请填写修改后的圈名程",Toast.LENGTH_SHORT).show();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
