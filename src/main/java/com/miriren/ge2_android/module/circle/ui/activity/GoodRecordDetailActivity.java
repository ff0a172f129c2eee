/*
 * Shows the details of one redeemed goods record, using only string extras from the launching
 * Intent. onCreate copies every extra into a field and binds the views. It then fills them along
 * one of two paths, chosen by goodsType. The value "0" goes to initData, which shows the CD key
 * and remark. Any other value goes to initRealGoodsData, which hides those views and shows a fixed
 * notice instead. Both paths load the logo with Glide from URLs.BASE_URL plus the logo path, and
 * both back routes finish with CommonMethod.closeAnim.
 */
package com.miriren.ge2_android.module.circle.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;

public class GoodRecordDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private ImageView mIvShopGoods;
    private TextView mTvGoodsName;
    private TextView mTvCost;
    private ImageView mIv;
    private TextView mTvTitle;
    private TextView mTvCdKey;
    private TextView mTvContent;
    private String goodsName;
    private String goodsLogo;
    private String takeIntegral;
    private String content;
    private String cdkey;
    private String createTime;
    private String remark;
    private TextView tv_address;
    private TextView tv_cd_key_view;
    /**
     * Only the value "1" hides the cost text and its icon, and only on the goodsType "0" path.
     */
    private String tag;
    private TextView view1;
    /**
     * Picks the fill path in onCreate; it is compared against "0".
     */
    private String goodsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_record_detail);
        goodsName = getIntent().getStringExtra("goodsName");
        goodsLogo = getIntent().getStringExtra("goodsLogo");
        takeIntegral = getIntent().getStringExtra("takeIntegral");
        content = getIntent().getStringExtra("content");
        cdkey = getIntent().getStringExtra("cdkey");
        createTime = getIntent().getStringExtra("createTime");
        remark = getIntent().getStringExtra("remark");
        tag = getIntent().getStringExtra("tag");
        goodsType = getIntent().getStringExtra("goodsType");

        // Must run before either fill method, because both write straight into the view fields
        // that this call assigns.
        assignViews();
        // The "0" path shows the key and remark views. The other path hides them and ignores
        // cdkey, remark and tag.
        if(goodsType.equals("0")){
            initData();
        }else{
            initRealGoodsData();
        }

        initEvent();
    }

    /**
     * Cost and icon visibility are left as the layout sets them. createTime is read in onCreate
     * but not displayed on either path.
     */
    private void initRealGoodsData() {
        mTvTitle.setText(goodsName);
        mTvGoodsName.setText(goodsName);
        mTvCost.setText(takeIntegral);
        Glide.with(this)
                .load(URLs.BASE_URL+goodsLogo)
                .placeholder(R.mipmap.activity_placeholder)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(mIvShopGoods);
        // The fixed notice replaces whatever view1 holds in the layout; initData never touches
        // view1.
        view1.setText("小编会在十个工作日寄送商品");
        mTvContent.setText(content);
        tv_address.setVisibility(View.GONE);
        mTvCdKey.setVisibility(View.GONE);
        tv_cd_key_view.setVisibility(View.GONE);
    }

    private void initData() {
        mTvTitle.setText(goodsName);
        mTvGoodsName.setText(goodsName);
        mTvCost.setText(takeIntegral);
        // When no tag extra was passed, both views keep their layout visibility.
        if (null != tag) {
            if (tag.equals("1")) {
                mTvCost.setVisibility(View.GONE);
                mIv.setVisibility(View.GONE);
            } else {
                mTvCost.setVisibility(View.VISIBLE);
                mIv.setVisibility(View.VISIBLE);
            }
        }

        // When an extra is absent, getStringExtra gives null, and that null is what gets passed to
        // setText here.
        mTvCdKey.setText(cdkey);
        mTvContent.setText(content);
        tv_address.setText(remark);

        Glide.with(this)
                .load(URLs.BASE_URL+goodsLogo)
                .placeholder(R.mipmap.activity_placeholder)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(mIvShopGoods);
    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
    }

    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvShopGoods = (ImageView) findViewById(R.id.iv_shop_goods);
        // The height is set to the screen width in pixels, so the image area is square. For
        // example, a 1080 px wide screen gives a 1080 × 1080 box. New params replace the XML ones,
        // so any margins set in the layout for this view are dropped.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().
                getDisplayMetrics().widthPixels);
        mIvShopGoods.setLayoutParams(p);
        mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mIv = (ImageView) findViewById(R.id.iv);
        mTvCost = (TextView) findViewById(R.id.tv_cost);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvCdKey = (TextView) findViewById(R.id.tv_cd_key);
        tv_cd_key_view = (TextView) findViewById(R.id.tv_cd_key_view);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        tv_address = (TextView) findViewById(R.id.tv_address);
        view1 = (TextView) findViewById(R.id.view1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Same exit as onBackPressed, so both routes show the shared close animation.
                finish();
                CommonMethod.closeAnim(this);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called; finishing here lets closeAnim apply to the system back too.
        finish();
        CommonMethod.closeAnim(this);
    }
}
