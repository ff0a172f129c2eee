/*
 * Shows a four-column grid of action types fetched from the server. Tapping one opens
 * PublishActionSelectCircleActivity with that type's name and the tribe id this screen received.
 * onCreate reads the token and id from the "config" preferences, binds the views, wires the back
 * button, starts the request and then builds the adapter over mActionTypeList. The adapter and the
 * request share that one list: the request's success callback refills it and notifies the adapter,
 * which renders each entry as an icon above a title.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.ActionTypeBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.LogUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PublishActionTypeActivity extends BaseActivity implements View.OnClickListener {

    private String uid="1";
    private String token;
    /**
     * Created in the constructor so the adapter can wrap it before any data arrives. The request
     * later clears and refills this same instance rather than replacing it, so the adapter always
     * sees the current entries.
     */
    private ArrayList<ActionTypeBean.DataBean> mActionTypeList;
    private BaseRecyclerAdapter<ActionTypeBean.DataBean> mMyAdapter;
    private RecyclerView mRecyclerView;
    private int[] mImageData;
    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private String mTribeId;

    public PublishActionTypeActivity(){
        mActionTypeList = new ArrayList<>();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_action_type);
        // Both values fall back to an empty string when the key is absent, so token.isEmpty()
        // below never sees null.
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        token = preferences.getString("token", "");
        uid = preferences.getString("id", "");
        //获取intent上的数据
        mTribeId = getIntent().getStringExtra("TRIBE_ID");
        // Only a mask is logged: "***" when a token exists and nothing when it is empty.
        LogUtils.e("tian","token:"+(token.isEmpty() ? "" : "***"));
        LogUtils.e("tian","uid"+uid);
        //执行方法
        assignViews();
        initEvent();
        // The request starts before initAdapter, yet mMyAdapter is set in time. The result is
        // delivered on the main thread, which is busy running onCreate, so the callback cannot run
        // until onCreate returns and the adapter exists.
        initDate();
        initAdapter();
        setAdapter();
    }

    private void setAdapter() {
        mRecyclerView.setAdapter(mMyAdapter);
    }

    private void initAdapter() {
        mMyAdapter = new BaseRecyclerAdapter<ActionTypeBean.DataBean>(this,
                mActionTypeList) {
            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_publish_action_type;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position,
                                 final ActionTypeBean.DataBean item) {

                        ImageView icon = (ImageView) holder.getView(R.id.iv_icon_actiontype);
                        TextView title = (TextView) holder.getView(R.id.tv_tab_title_actiontype);
                title.setText(item.getName());
                // An absent or empty logo falls back to the bundled member head image and skips
                // Glide entirely.
                if (item.getLogo() == null || "".equals(item.getLogo())) {
                    icon.setImageResource(R.mipmap.tribe_members_head);
                } else {
                    // HeadUtils.isAddHead turns the stored logo value into what Glide loads.
                    // Passing the application context ties the load to the application's lifecycle
                    // rather than this activity's.
                    Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(item.getLogo())).into(icon);
                }
                LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item_actiontype);
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(PublishActionTypeActivity.this, PublishActionSelectCircleActivity.class);
                        // The next screen receives the type's display name as "actionType", not an
                        // id.
                        String actionType = item.getName();
                        intent.putExtra("actionType",actionType);
                        // Concatenating with "" turns a missing tribe id into the text "null"
                        // rather than a null extra.
                        intent.putExtra("TRIBE_ID", mTribeId + "");
                        startActivity(intent);
                        //执行动画
                        CommonMethod.startAnim(PublishActionTypeActivity.this);
                    }
                });
            }


        };
    }

    private void initDate() {

        requesetNetDate();

    }

    private void requesetNetDate() {
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        Observable<ActionTypeBean> observerable = api.getActionType();
        observerable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ActionTypeBean>() {
                    @Override
                    public void onSuccess(ActionTypeBean actionTypeBean) {
                        String status = actionTypeBean.getStatus();
                        TokenUtils.changeTokenMethod(status,PublishActionTypeActivity.this);
                        // TokenUtils sees every response's status first. Only status "2" then
                        // fills the list; any other status leaves the current entries as they are.
                        switch (actionTypeBean.getStatus()){
                            // data.size() needs getData() to be non-null whenever the status is
                            // "2".
                            case "2":List<ActionTypeBean.DataBean> data = actionTypeBean.getData();
                                LogUtils.e("tian","条目数量"+data.size());
                                mActionTypeList.clear();
                                mActionTypeList.addAll(data);
                                mMyAdapter.notifyDataSetChanged();
                                break;
                        }
                    }
                });
    }

    private void initEvent() {

        mIvBack.setOnClickListener(this);

    }

    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_actiontype_publish);
        // Four columns per row, so nine types lay out as rows of 4, 4 and 1.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                CommonMethod.closeAnim(this);
                break;
        }
    }
}
