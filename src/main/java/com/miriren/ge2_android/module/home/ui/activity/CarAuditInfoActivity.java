/*
 * Shows vehicle details passed in as a JSON string in the "carInfo" intent extra. onCreate reads
 * the extra first. assignViews then binds the views and calls initValue, which parses the JSON
 * into OtherInfoBean with Gson and fills each TextView. Missing fields show as empty text, and the
 * gear code is mapped to a label. The back button, which finishes the activity, is the only
 * interaction.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.module.home.bean.OtherInfoBean;

public class CarAuditInfoActivity extends AppCompatActivity{

    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RelativeLayout mRlCarLoge;
    private TextView mTvCarLoge;
    private RelativeLayout mRlCarPrice;
    private TextView mTvCatPrice;
    private RelativeLayout mRlGetTime;
    private ImageView mRightRaw2;
    private TextView mTvGetTime;
    private RelativeLayout mRlYearTest;
    private ImageView mRightRaw5;
    private TextView mTvYearTest;
    private RelativeLayout mRlMiles;
    private TextView mTvMiles;
    private RelativeLayout mRlProductFactory;
    private TextView mTvProducetFactory;
    private RelativeLayout mRlTeamComInfo;
    /**
     * Raw JSON from the intent. It stays null when the extra is missing or empty.
     */
    private String mOtherInfo;
    private TextView mTvCarType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_audit_info);
        // Must precede assignViews, because assignViews calls initValue, which reads mOtherInfo.
        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        String carInfo = intent.getStringExtra("carInfo");
        // TextUtils.isEmpty treats null and "" alike, so either case leaves mOtherInfo null.
        if (!TextUtils.isEmpty(carInfo)){
            mOtherInfo = carInfo;
        }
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

        mRlTeamComInfo = (RelativeLayout)  findViewById(R.id.rl_team_com_info);
        mHead = (RelativeLayout)  findViewById(R.id.head);
        mIvBack = (ImageView)  findViewById(R.id.iv_back);
        mTvTitle = (TextView)  findViewById(R.id.tv_title);
        mRlCarLoge = (RelativeLayout)  findViewById(R.id.rl_car_loge);
        mTvCarLoge = (TextView)  findViewById(R.id.tv_car_loge);
        mRlCarPrice = (RelativeLayout)  findViewById(R.id.rl_car_price);
        mTvCatPrice = (TextView)  findViewById(R.id.tv_cat_price);
        mRlGetTime = (RelativeLayout)  findViewById(R.id.rl_get_time);
        mRightRaw2 = (ImageView)  findViewById(R.id.right_raw2);
        mTvGetTime = (TextView)  findViewById(R.id.tv_get_time);
        mRlYearTest = (RelativeLayout)  findViewById(R.id.rl_year_test);
        mRightRaw5 = (ImageView)  findViewById(R.id.right_raw5);
        mTvYearTest = (TextView)  findViewById(R.id.tv_year_test);
        mRlMiles = (RelativeLayout)  findViewById(R.id.rl_miles);
        mTvMiles = (TextView)  findViewById(R.id.tv_miles);
        mRlProductFactory = (RelativeLayout)  findViewById(R.id.rl_product_factory);
        mTvProducetFactory = (TextView)  findViewById(R.id.tv_producet_factory);
        mTvCarType = (TextView) findViewById(R.id.tv_car_type);
        // Called after every findViewById, so all the TextViews it writes are already bound.
        initValue();
    }

    private void initValue() {
        // Without info, every label keeps its layout default.
        if (!TextUtils.isEmpty(mOtherInfo)){
            Gson gson = new Gson();
            // Gson throws JsonSyntaxException on malformed JSON, which is not caught here.
            OtherInfoBean otherInfoBean = gson.fromJson(mOtherInfo, OtherInfoBean.class);
            String carLoge = otherInfoBean.getCarLoge();
            if (!TextUtils.isEmpty(carLoge)){
                mTvCarLoge.setText(carLoge);
            }else{
                // Missing fields are set to "" explicitly, clearing any text from the layout. The
                // same applies to each field below.
                mTvCarLoge.setText("");
            }

            String getCarPrice = otherInfoBean.getCarPrice();
            if (!TextUtils.isEmpty(getCarPrice)){
                mTvCatPrice.setText(getCarPrice);
            }else{
                mTvCatPrice.setText("");
            }

            String getCarGetTime = otherInfoBean.getCarGetTime();
            if (!TextUtils.isEmpty(getCarGetTime)){
                mTvGetTime.setText(getCarGetTime);
            }else{
                mTvGetTime.setText("");
            }

            String getYearTest = otherInfoBean.getYearTest();
            if (!TextUtils.isEmpty(getYearTest)){
                mTvYearTest.setText(getYearTest);
            }else{
                mTvYearTest.setText("");
            }

            String getMiles = otherInfoBean.getMiles();
            if (!TextUtils.isEmpty(getMiles)){
                mTvMiles.setText(getMiles);
            }else{
                mTvMiles.setText("");
            }

            String getProductFactory = otherInfoBean.getProductFactory();
            if (!TextUtils.isEmpty(getProductFactory)){
                mTvProducetFactory.setText(getProductFactory);
            }else{
                mTvProducetFactory.setText("");
            }
            String getCarType = otherInfoBean.getCarType();
            if (!TextUtils.isEmpty(getCarType)){
                // Gear codes: "0" is automatic, "1" manual, "2" combined manual/automatic. Any
                // other code, e.g. "5", shows automatic.
                switch (getCarType){
                    case "0":
                        mTvCarType.setText("自动挡");
                        break;
                    case "1":
                        mTvCarType.setText("手动挡");
                        break;
                    case "2":
                        mTvCarType.setText("手自一体");
                        break;
                    default:
                        mTvCarType.setText("自动挡");
                        break;
                }
            }else{
                // A missing or empty gear code also shows automatic.
                mTvCarType.setText("自动挡");
            }
        }

    }


}
