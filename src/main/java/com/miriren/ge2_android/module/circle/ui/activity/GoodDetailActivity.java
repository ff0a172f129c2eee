/*
 * Shows one exchangeable good from intent extras, with an auto-turning image banner, and runs the
 * exchange through popups shown from the bottom. onCreate reads the extras and the saved login
 * phone and nickname, binds the views, starts loading the pickup store list, builds the banner and
 * wires the back and exchange buttons. The exchange button branches on goodsType: "0" opens a
 * popup where a store row must be picked, and that row writes addressName, mellPhone and
 * exchangeAddress into shared fields before the request is sent; any other value opens a form
 * asking for name, phone and address. A completed exchange is followed by a record lookup, whose
 * success opens GoodRecordDetailActivity and finishes this screen; isChange makes back navigation
 * return result code 1.
 */
package com.miriren.ge2_android.module.circle.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutTranformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.module.circle.bean.ConvertGoodsBean;
import com.miriren.ge2_android.module.circle.bean.ExchangeAdreessBean;
import com.miriren.ge2_android.module.mine.bean.UserTaskExchangeBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DensityUtils;
import com.miriren.ge2_android.utils.NetworkImageHolderView;
import com.miriren.ge2_android.utils.PopuWindowUtils;
import com.miriren.ge2_android.utils.PopuWindowUtilsADDWidth;
import com.miriren.ge2_android.utils.TokenUtils;
import com.miriren.ge2_android.utils.Validator;

import java.util.ArrayList;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoodDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private String goodsName;
    private String goodsLogo;
    private String takeIntegral;
    private String content;
    private ImageView iv;
    private TextView mTvGoodsName;
    private TextView mTvCost;
    private TextView mTvContent;
    private Button mBtnExchange;
    /**
     * Centered store picker popup, taken from PopuWindowUtilsADDWidth each time the select text is
     * tapped; its cancel and OK buttons dismiss it.
     */
    private PopupWindow mPopu;
    private ImageView mIvShopGoods;
    private PopuWindowUtilsADDWidth mInstance1;
    private PopuWindowUtils mInstance;
    private String goodsID;
    private View popuwindowview;
    private String exchangType;
    private ConvenientBanner viewPager;
    /**
     * Bottom exchange popup currently showing, either the store form or the address form; it is
     * reassigned every time the exchange button opens a popup.
     */
    private PopupWindow mThridPopu;
    private View mPopuView;
    private RecyclerView mRecyclerPopu;
    private TextView tv_title;
    private ABaseTransformer transforemer;
    private BaseRecyclerAdapter<ExchangeAdreessBean.DataBean> mAdapterPopu;
    private String nickName;
    private String phone;
    /**
     * Pickup stores filled once by initAddressData and shared by reference with the picker
     * adapter, which toggles each entry's checked flag in place.
     */
    private ArrayList<ExchangeAdreessBean.DataBean> exchangeAdreessList = new ArrayList<>();
    /**
     * Area name of the tapped store row; the empty string means no store is chosen, and both the
     * picker OK button and the exchange button test for it. Dismissing the store popup resets it
     * to empty.
     */
    private String addressName = "";
    /**
     * Phone of the tapped store row (item.getPhone()), sent as "mallPhone"; it stays empty until a
     * row is tapped and is not reset on dismiss.
     */
    private String mellPhone="";
    private TextView et_name;
    private TextView et_phone_num;
    /**
     * Text built from the tapped row's area and telephone, sent as the exchange address in the
     * store flow.
     */
    private String exchangeAddress = "";
    /**
     * Record id from the intent; the reward exchange sends it and then looks the record up with
     * it.
     */
    private String convertRecordId;
    /**
     * Set once an exchange response has status "2"; back navigation then sets result code 1 so the
     * caller can see that an exchange took place.
     */
    private boolean isChange;
    /**
     * Full banner image URLs, built by initBanner from the comma-separated images extra.
     */
    private ArrayList<String> imgs = new ArrayList<>();
    private String images;
    private AppActionImpl appAction;
    private SharedPreferences sp;
    private Button btCancel;
    private Button btOk;
    private String goodsType;

    /**
     * Binds the screen views and writes goodsName, takeIntegral and content into them, so it has
     * to run after onCreate has read those extras. For a reward exchange it hides the cost and its
     * icon and relabels the button; INVISIBLE rather than GONE keeps the space they take in the
     * layout.
     */
    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        iv = (ImageView) findViewById(R.id.iv);

        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels);

        mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mTvCost = (TextView) findViewById(R.id.tv_cost);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mBtnExchange = (Button) findViewById(R.id.btn_exchange);

        viewPager = (ConvenientBanner) findViewById(R.id.viewpager_home);

        mTvTitle.setText(goodsName);
        mTvGoodsName.setText(goodsName);
        mTvCost.setText(takeIntegral);
        mTvContent.setText(content);

        // exchangType is null for an ordinary points exchange, so it is checked before equals;
        // only the reward value "奖励兑换" changes the layout.
        if (exchangType != null) {
            if (exchangType.equals("奖励兑换")) {
                mTvCost.setVisibility(View.INVISIBLE);
                iv.setVisibility(View.INVISIBLE);
                mBtnExchange.setText("立即领取");
            }
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before assignViews and the banner setup look their views up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail);
        appAction = new AppActionImpl();
        // Login phone and nickname come from the private "config" preferences, defaulting to ""
        // when absent; they prefill the store picker and are what the store flow sends unless the
        // picker replaces them.
        sp = getSharedPreferences("config", MODE_PRIVATE);
        phone = sp.getString("userLoginPhone", "");
        nickName = sp.getString("USER_LOGIN_NICKNAME", "");
        // Each extra is null when the caller left it out; goodsType, images and the texts are used
        // later without a null check.
        goodsName = getIntent().getStringExtra("goodsName");
        goodsLogo = getIntent().getStringExtra("goodsLogo");
        takeIntegral = getIntent().getStringExtra("takeIntegral");
        content = getIntent().getStringExtra("content");
        goodsID = getIntent().getStringExtra("goodsID");
        exchangType = getIntent().getStringExtra("exchangType");
        convertRecordId = getIntent().getStringExtra("convertRecordId");
        images = getIntent().getStringExtra("images");
        goodsType = getIntent().getStringExtra("goodsType");
        Log.i("===", "onCreate: " + images);

        // Order matters: views need the extras above, and initEvent attaches listeners to views
        // bound here.
        assignViews();
        // The store request is asynchronous, so the picker can open while exchangeAdreessList is
        // still empty; rows appear only if the picker is opened after the response arrives.
        initAddressData();
        //为轮播的图片赋值
        initBanner();
        initEvent();

    }

    /**
     * Turns the comma-separated images extra into URLs under URLs.BASE_URL; for example
     * "a.jpg,b.jpg" gives two pages, BASE_URL + "a.jpg" and BASE_URL + "b.jpg". A value with no
     * comma gives a single page.
     */
    private void initBanner() {

        String[] strs = images.split(",");
        for (int i = 0; i < strs.length; i++) {
            imgs.add(URLs.BASE_URL + strs[i]);
        }

        try {
            // The transformer class is found by reflection from the package name plus the simple
            // name of ZoomOutTranformer and built with its no-argument constructor. Any exception
            // is only logged, and the banner setup below still runs.
            Class<?> cls = Class.forName("com.ToxicBakery.viewpager.transforms."
                    + ZoomOutTranformer.class.getSimpleName());
            transforemer = null;
            transforemer = (ABaseTransformer) cls.newInstance();
            viewPager.getViewPager().setPageTransformer(true, transforemer);

            //部分3D特效需要调整滑动速度
            if (CubeOutTransformer.class.getSimpleName().equals("StackTransformer")) {
                viewPager.setScrollDuration(1200);
            }
        } catch (Exception e) {
            Log.i("11111", "initData: " + e.toString());
        }


        viewPager.getViewPager().setPageTransformer(true, transforemer);
        // Each page is a NetworkImageHolderView made by the creator, bound to one URL from imgs,
        // with a two-image indicator (normal and focused) centered horizontally.
        viewPager.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, imgs)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        // Auto turning starts with a 5000 ms interval, and only when the banner is not already
        // turning, so a second call does not restart the timer.
        if (!viewPager.isTurning()) {
            //开始自动翻页
            viewPager.startTurning(5000);
        }

    }

    /**
     * Requests the stores for goodsID with the common base parameters. On success the response
     * status is handed to TokenUtils.changeTokenMethod and the data is appended to
     * exchangeAdreessList, which the picker adapter then shows; on failure the server message is
     * toasted and the list stays as it was.
     */
    private void initAddressData() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        appAction.requestExchangeAdreess(hashMap,goodsID,new ActionCallbackListener<ExchangeAdreessBean>() {
            @Override
            public void onSuccess(ExchangeAdreessBean exchangeAdreessBean) {
                String status = exchangeAdreessBean.getStatus();
                TokenUtils.changeTokenMethod(status, GoodDetailActivity.this);
                exchangeAdreessList.addAll(exchangeAdreessBean.getData());
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                Toast.makeText(GoodDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both clickable views route to this activity's onClick, which tells them apart by view id.
     */
    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mBtnExchange.setOnClickListener(this);
    }

    /**
     * The back arrow mirrors onBackPressed: result 1 when an exchange succeeded, then finish with
     * the closing animation. The exchange button fetches the PopuWindowUtils instance first
     * because both popup builders show through mInstance; goodsType "0" picks the store flow and
     * every other value the address form.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (isChange) {
                    this.setResult(1);
                }
                finish();
                CommonMethod.closeAnim(this);
                break;
            case R.id.btn_exchange:
                mInstance = PopuWindowUtils.getInstance(this);
                if(goodsType.equals("0")){
                    changeVirtualGoods();
                }else {
                     changeRealGoods();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the address form at the bottom, anchored to the back arrow, and dims the window to
     * 0.3. Only the close icon restores full alpha here, since this popup gets no dismiss
     * listener.
     */
    private void changeRealGoods() {
        popuwindowview = LayoutInflater.from(this).inflate(R.layout.shop_exchange_real_goods_layout, null);

        EditText et_name = (EditText) popuwindowview.findViewById(R.id.et_name);
        EditText et_tel = (EditText) popuwindowview.findViewById(R.id.et_tel);
        EditText et_address = (EditText) popuwindowview.findViewById(R.id.et_address);
        Button btn_exchange = (Button) popuwindowview.findViewById(R.id.btn_exchange);
        ImageView iv_close = (ImageView) popuwindowview.findViewById(R.id.iv_close);

        mInstance.showPopuWindow(popuwindowview, mIvBack, Gravity.BOTTOM);
        mThridPopu = mInstance.getPopupWindow();
        backgroundAlpha(0.3f);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mThridPopu.dismiss();
                backgroundAlpha(1f);
            }
        });

        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first failure, which toasts and focuses that
                // field: name not empty, phone exactly 11 characters, address not empty. A
                // 10-character phone such as "1380013800" fails the second check.
                if (et_name.getText().toString().equals("")) {
                    Toast.makeText(GoodDetailActivity.this, "收件人姓名不能为空", Toast.LENGTH_SHORT).show();
                    et_name.requestFocus();
                } else if (et_tel.getText().toString().equals("")||et_tel.getText().toString().length()!=11) {
                    Toast.makeText(GoodDetailActivity.this, "收件人手机号不合法", Toast.LENGTH_SHORT).show();
                    et_tel.requestFocus();
                }  else if (et_address.getText().toString().equals("")) {
                    Toast.makeText(GoodDetailActivity.this, "收件地址不能为空", Toast.LENGTH_SHORT).show();
                    et_address.requestFocus();
                } else {
                    // The button stays disabled while the request is in flight so repeated taps
                    // send no second request; onSuccess and onError both enable it again.
                    btn_exchange.setEnabled(false);
                    HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
                    hashMap.put("myPhone",et_tel.getText().toString());
                    // In this flow mellPhone is only set if a store row was tapped in the same
                    // screen, so it is normally the empty string.
                    hashMap.put("mallPhone",mellPhone);
                    hashMap.put("exchangeAddress",et_address.getText().toString());
                    hashMap.put("myName",et_name.getText().toString());
                    hashMap.put("goodsId",goodsID);


                    // The request runs on the IO scheduler and delivers on the Android main
                    // thread, so the callbacks can touch views and show toasts directly.
                    RetrofitHelper.createApi(HttpService.class).requestConvertGoods(hashMap)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RxSubscriber<ConvertGoodsBean>() {
                                @Override
                                public void onSuccess(ConvertGoodsBean convertGoodsBean) {
                                    btn_exchange.setEnabled(true);
                                    // Only status "2" marks the exchange as done for the back
                                    // result, but the record lookup below runs for any status,
                                    // using the returned record id turned into a string.
                                    if (convertGoodsBean.getStatus().equals("2")) {
                                        isChange = true;
                                    }
                                    HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
                                    appAction.requestUserTaskExchange(hashMap, "" + convertGoodsBean.getData().getRecordId(), new ActionCallbackListener<UserTaskExchangeBean>() {
                                        @Override
                                        public void onSuccess(UserTaskExchangeBean userTaskExchangeBean) {
                                            // Lookup status "1" shows the server message and keeps
                                            // this screen; any other status copies the record into
                                            // extras for GoodRecordDetailActivity with tag "0",
                                            // starts it and finishes here.
                                            if (userTaskExchangeBean.getStatus().equals("1")) {
                                                Toast.makeText(GoodDetailActivity.this, userTaskExchangeBean.getMessage(), Toast.LENGTH_SHORT).show();
                                            } else {
                                                goodsName = userTaskExchangeBean.getData().getGoods_name();
                                                goodsLogo = userTaskExchangeBean.getData().getGoods_logo();
                                                takeIntegral = userTaskExchangeBean.getData().getTake_integral();
                                                content = userTaskExchangeBean.getData().getContent();
                                                String cdkey = userTaskExchangeBean.getData().getCdkey();
                                                String remark = userTaskExchangeBean.getData().getRemark();
                                                String createTime = userTaskExchangeBean.getData().getCreate_time();

                                                Intent intent = new Intent(GoodDetailActivity.this, GoodRecordDetailActivity.class);
                                                intent.putExtra("goodsName", goodsName);
                                                intent.putExtra("goodsLogo", goodsLogo);
                                                intent.putExtra("takeIntegral", takeIntegral);
                                                intent.putExtra("content", content);
                                                intent.putExtra("cdkey", cdkey);
                                                intent.putExtra("createTime", createTime);
                                                intent.putExtra("remark", remark);
                                                intent.putExtra("tag", "0");
                                                intent.putExtra("goodsType", goodsType);

                                                startActivity(intent);
                                                CommonMethod.startAnim(GoodDetailActivity.this);
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onFailure(String errorEvent, String message) {
                                            Toast.makeText(GoodDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // The form is dismissed right after the lookup is started,
                                    // without waiting for its result.
                                    mThridPopu.dismiss();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.i("ssss", "onFailure: " + e.toString());
                                    btn_exchange.setEnabled(true);
                                }
                            });

                }

            }
        });


    }

    /**
     * Builds the store popup: logo loaded by Glide from BASE_URL plus goodsLogo with every disk
     * cache level, cost and name from the fields. A reward exchange hides the cost and its icon
     * and relabels the button. The dismiss listener unchecks every store and clears addressName,
     * so each reopening starts with no store chosen.
     */
    private void changeVirtualGoods() {

        popuwindowview = LayoutInflater.from(this).inflate(R.layout.shop_exchange_layout, null);

        TextView tv_cost = (TextView) popuwindowview.findViewById(R.id.tv_cost);
        Button btn_exchange = (Button) popuwindowview.findViewById(R.id.btn_exchange);
        TextView tv_goods_name = (TextView) popuwindowview.findViewById(R.id.tv_goods_name);
        TextView tv_select = (TextView) popuwindowview.findViewById(R.id.tv_select);
        ImageView iv_shop_goods = (ImageView) popuwindowview.findViewById(R.id.iv_shop_goods);
        ImageView iv_view = (ImageView) popuwindowview.findViewById(R.id.iv_view);
        ImageView iv_close = (ImageView) popuwindowview.findViewById(R.id.iv_close);

        Glide.with(this).load(URLs.BASE_URL + goodsLogo).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(iv_shop_goods);
        tv_cost.setText(takeIntegral);
        tv_goods_name.setText(goodsName);

        // The window is dimmed before the popup appears; the dismiss listener below restores alpha
        // 1.
        backgroundAlpha(0.3f);

        if (exchangType != null) {
            if (exchangType.equals("奖励兑换")) {
                tv_cost.setVisibility(View.INVISIBLE);
                iv_view.setVisibility(View.INVISIBLE);
                btn_exchange.setText("确认领取");
            }
        }
        mInstance.showPopuWindow(popuwindowview, mIvBack, Gravity.BOTTOM);
        mThridPopu = mInstance.getPopupWindow();
        // Runs on every dismissal, from the close icon, from a successful request or from outside
        // the popup; mellPhone and exchangeAddress are left as they are and get overwritten by the
        // next row tap.
        mThridPopu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                for (int i=0;i<exchangeAdreessList.size();i++){
                    exchangeAdreessList.get(i).setIsChecked(false);
                }
                addressName ="";
                backgroundAlpha(1f);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mThridPopu.dismiss();
                // The dismiss listener already clears addressName; this assignment repeats it
                // after dismiss().
                addressName ="";
            }
        });

        //选择地址（门店）按钮点击下拉弹窗
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The picker is inflated again on every tap. Name and phone are prefilled from
                // the phone and nickName fields, and btOk keeps what was typed in them.
                mPopuView = LayoutInflater.from(GoodDetailActivity.this).inflate(R.layout.team__scene_popu_apply_layout1, null);
                mRecyclerPopu = (RecyclerView) mPopuView.findViewById(R.id.recycler_popu);

                et_name = (TextView) mPopuView.findViewById(R.id.et_name);
                et_name.setText(nickName);
                et_phone_num = (TextView) mPopuView.findViewById(R.id.et_phone_num);
                et_phone_num.setText(phone);

                mRecyclerPopu.setLayoutManager(new LinearLayoutManager(GoodDetailActivity.this));
                //只有当数据足够多的时候才给重新指定高度
                if (exchangeAdreessList.size() >= 5) {
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtils.dp2px(GoodDetailActivity.this, 250));
                    mRecyclerPopu.setLayoutParams(p);
                }
                // A new adapter is built over the shared list on every open, so the rows show
                // whatever checked flags the entries hold at that time.
                initAdapter();
                mRecyclerPopu.setAdapter(mAdapterPopu);
                btCancel = (Button) mPopuView.findViewById(R.id.bt_cancel);
                tv_title = (TextView) mPopuView.findViewById(R.id.tv_title);
                tv_title.setText("完善兑换信息");
                btOk = (Button) mPopuView.findViewById(R.id.bt_ok);

                // Shown centered, anchored to the cancel button of the view being displayed.
                mInstance1 = PopuWindowUtilsADDWidth.getInstance(GoodDetailActivity.this);
                mInstance1.showPopuWindow(mPopuView, btCancel, Gravity.CENTER);
                mPopu = mInstance1.getPopupWindow();

                // Cancel only dismisses the picker; a row tap has already written addressName, so
                // a store tapped before cancelling still counts as chosen for the exchange button.
                btCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopu.dismiss();
                    }
                });

                btOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("ssss", "onClick: " + addressName);
                        // Checks stop at the first failure: a store must be tapped, the phone must
                        // pass Validator.isMobile, and the name must not be empty. On success the
                        // select text shows the chosen area name.
                        if (addressName.equals("")) {
                            Toast.makeText(GoodDetailActivity.this, "请选择一个门店", Toast.LENGTH_SHORT).show();
                        } else if (!Validator.isMobile(et_phone_num.getText().toString())) {
                            Toast.makeText(GoodDetailActivity.this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                        } else if (et_name.getText().toString().equals("")) {
                            Toast.makeText(GoodDetailActivity.this, "请填写姓名", Toast.LENGTH_SHORT).show();
                        } else {
                            mPopu.dismiss();
                            phone = et_phone_num.getText().toString();
                            nickName = et_name.getText().toString();
                            tv_select.setText(addressName);
                        }
                    }
                });
            }
        });


        //兑换按钮点击事件
        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to block double taps; when no store is chosen it is enabled
                // again right away and nothing is sent.
                btn_exchange.setEnabled(false);
                if (addressName.equals("")) {
                    btn_exchange.setEnabled(true);
                    Toast.makeText(GoodDetailActivity.this, "请选择一个门店", Toast.LENGTH_SHORT).show();
                } else {
                    // Only a null exchangType (points exchange) or "奖励兑换" (reward exchange) sends
                    // a request from this button. The request sends phone and nickName as
                    // accepted in the store picker.
                    if (exchangType != null) {
                        if (exchangType.equals("奖励兑换")) {
                            HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
                            //奖励兑换
                            appAction.requestMycardExchange(hashMap, phone, mellPhone, exchangeAddress, nickName, convertRecordId, new ActionCallbackListener<ConvertGoodsBean>() {
                                @Override
                                public void onSuccess(ConvertGoodsBean convertGoodsBean) {
                                    btn_exchange.setEnabled(true);
                                    // Only status "2" continues to the record lookup, which uses
                                    // convertRecordId from the intent rather than an id taken from
                                    // the response; other statuses just dismiss the popup below.
                                    if(convertGoodsBean.getStatus().equals("2")){
                                        //奖励兑换成功
                                        isChange = true;
                                        Log.e("===", "onSuccess: "+convertGoodsBean.getData().getRecordId() );
                                        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
                                        appAction.requestUserTaskExchange(hashMap, convertRecordId
                                                , new ActionCallbackListener<UserTaskExchangeBean>() {
                                                    @Override
                                                    public void onSuccess(UserTaskExchangeBean userTaskExchangeBean) {
                                                        // Lookup status "1" toasts the message; otherwise
                                                        // the record opens in GoodRecordDetailActivity with
                                                        // tag "1", which sets reward records apart from the
                                                        // "0" sent by the points paths, and this screen
                                                        // finishes.
                                                        if (userTaskExchangeBean.getStatus().equals("1")) {
                                                            Toast.makeText(GoodDetailActivity.this, userTaskExchangeBean.getMessage(), Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            goodsName = userTaskExchangeBean.getData().getGoods_name();
                                                            goodsLogo = userTaskExchangeBean.getData().getGoods_logo();
                                                            takeIntegral = userTaskExchangeBean.getData().getTake_integral();
                                                            content = userTaskExchangeBean.getData().getContent();
                                                            String cdkey = userTaskExchangeBean.getData().getCdkey();
                                                            String remark = userTaskExchangeBean.getData().getRemark();
                                                            String createTime = userTaskExchangeBean.getData().getCreate_time();

                                                            Intent intent = new Intent(GoodDetailActivity.this, GoodRecordDetailActivity.class);

                                                            intent.putExtra("goodsName", goodsName);
                                                            intent.putExtra("goodsLogo", goodsLogo);
                                                            intent.putExtra("takeIntegral", takeIntegral);
                                                            intent.putExtra("content", content);
                                                            intent.putExtra("cdkey", cdkey);
                                                            intent.putExtra("goodsType", goodsType);
                                                            intent.putExtra("createTime", createTime);
                                                            intent.putExtra("remark", remark);
                                                            intent.putExtra("tag", "1");

                                                            startActivity(intent);
                                                            CommonMethod.startAnim(GoodDetailActivity.this);
                                                            finish();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(String errorEvent, String message) {
                                                        Toast.makeText(GoodDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    }
                                    // Reached for every success response whatever its status; on
                                    // failure only the log is written and the button is enabled
                                    // again, leaving the popup open.
                                    mThridPopu.dismiss();

                                }

                                @Override
                                public void onFailure(String errorEvent, String message) {
                                    Log.i("ssss", "onFailure: " + message);
                                    btn_exchange.setEnabled(true);
                                }
                            });
                        }
                    } else {
                        //积分兑换
                        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
                        Log.i("2222", "onClick: "+phone);
                        Log.i("2222", "onClick: "+mellPhone);
                        Log.i("2222", "onClick: "+exchangeAddress);
                        Log.i("2222", "onClick: "+nickName);
                        Log.i("2222", "onClick: "+convertRecordId);

                        // Same keys as the address form request, but every value comes from fields
                        // set in the picker: phone and name accepted by OK, and store phone and
                        // address from the tapped row.
                        hashMap.put("myPhone",phone);
                        hashMap.put("mallPhone",mellPhone);
                        hashMap.put("exchangeAddress",exchangeAddress);
                        hashMap.put("myName",nickName);
                        hashMap.put("goodsId",goodsID);


                        RetrofitHelper.createApi(HttpService.class).requestConvertGoods(hashMap)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new RxSubscriber<ConvertGoodsBean>() {
                                    @Override
                                    public void onSuccess(ConvertGoodsBean convertGoodsBean) {
                                        btn_exchange.setEnabled(true);
                                        // As in the address form, status "2" only sets isChange;
                                        // the lookup runs for any status with the record id from
                                        // the response data.
                                        if(convertGoodsBean.getStatus().equals("2")) {
                                            isChange = true;
                                        }

                                        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
                                        appAction.requestUserTaskExchange(hashMap, ""+convertGoodsBean.getData().getRecordId(), new ActionCallbackListener<UserTaskExchangeBean>() {
                                            @Override
                                            public void onSuccess(UserTaskExchangeBean userTaskExchangeBean) {
                                                // Status "1" keeps the user here with the server
                                                // message; otherwise the record opens with tag "0"
                                                // and this screen finishes.
                                                if (userTaskExchangeBean.getStatus().equals("1")) {
                                                    Toast.makeText(GoodDetailActivity.this, userTaskExchangeBean.getMessage(), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    goodsName = userTaskExchangeBean.getData().getGoods_name();
                                                    goodsLogo = userTaskExchangeBean.getData().getGoods_logo();
                                                    takeIntegral = userTaskExchangeBean.getData().getTake_integral();
                                                    content = userTaskExchangeBean.getData().getContent();
                                                    String cdkey = userTaskExchangeBean.getData().getCdkey();
                                                    String remark = userTaskExchangeBean.getData().getRemark();
                                                    String createTime = userTaskExchangeBean.getData().getCreate_time();

                                                    Intent intent = new Intent(GoodDetailActivity.this, GoodRecordDetailActivity.class);
                                                    intent.putExtra("goodsName", goodsName);
                                                    intent.putExtra("goodsLogo", goodsLogo);
                                                    intent.putExtra("takeIntegral", takeIntegral);
                                                    intent.putExtra("content", content);
                                                    intent.putExtra("cdkey", cdkey);
                                                    intent.putExtra("createTime", createTime);
                                                    intent.putExtra("remark", remark);
                                                    intent.putExtra("tag", "0");
                                                    intent.putExtra("goodsType", goodsType);
                                                    startActivity(intent);
                                                    CommonMethod.startAnim(GoodDetailActivity.this);
                                                    finish();
                                                }
                                            }

                                            @Override
                                            public void onFailure(String errorEvent, String message) {
                                                Toast.makeText(GoodDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        // The popup is closed right after the lookup starts;
                                        // onError below leaves it open and only re-enables the
                                        // button.
                                        mThridPopu.dismiss();

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.i("ssss", "onFailure: " + e.toString());
                                        btn_exchange.setEnabled(true);
                                    }
                                });

                    }
                }
            }
        });
    }

    /**
     * Builds the store list adapter over exchangeAdreessList with one row layout and a single view
     * type. Each row shows the area and telephone and mirrors the item's checked flag in its
     * checkbox; tapping a row makes it the only checked store and copies its values into
     * addressName, mellPhone and exchangeAddress.
     */
    private void initAdapter() {


        mAdapterPopu = new BaseRecyclerAdapter<ExchangeAdreessBean.DataBean>(this, exchangeAdreessList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_team_apply_popu_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, final ExchangeAdreessBean.DataBean item) {
                TextView tvTeamName = (TextView) holder.getView(R.id.tv_name);
                TextView tv_tel = (TextView) holder.getView(R.id.tv_tel);
                final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_team);
                RelativeLayout check_layout = (RelativeLayout) holder.getView(R.id.check_layout);
                final String teamName = item.getArea();
                final String telephone = item.getTelephone();
                // Blank areas, and the literal text "null", leave the name TextView empty.
                if (teamName != null && !"null".equals(teamName) && !"".equals(teamName)) {
                    tvTeamName.setText(teamName);
                } else {
                    tvTeamName.setText("");
                }
                // The telephone is concatenated as it is, so a null value appears as the text
                // "null" after the label.
                tv_tel.setText("联系电话:" + telephone);
                checkBox.setChecked(item.getIsChecked());

                // The whole row is the tap target, not just the checkbox. The loop checks the
                // tapped position and unchecks every other one, keeping at most one store checked.
                // The address text joins area and telephone, for area "A" and telephone "123"
                // giving "A（电话:123 )".
                check_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //选中之后的点击事件
                        checkBox.setChecked(true);
                        for (int i = 0; i < exchangeAdreessList.size(); i++) {
                            if (i == position) {
                                exchangeAdreessList.get(i).setIsChecked(true);
                                addressName = teamName;
                                mellPhone=item.getPhone();
                                exchangeAddress=item.getArea()+"（电话:"+telephone+" )";
                            } else {
                                exchangeAdreessList.get(i).setIsChecked(false);
                            }
                        }
                        // A full refresh is needed because the unchecked rows elsewhere in the
                        // list must redraw their checkboxes.
                        mAdapterPopu.notifyDataSetChanged();
                    }
                });

            }
        };


    }

    @Override
    public void onBackPressed() {
        if (isChange) {
            this.setResult(1);
        }
        finish();
        CommonMethod.closeAnim(this);

    }

    /**
     * 控制背景的透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window: 0.3 while a popup is shown, 1 to restore
        // it. The attributes object is changed and then set again so the window applies the new
        // value.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


}
