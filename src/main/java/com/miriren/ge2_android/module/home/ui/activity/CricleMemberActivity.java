/*
 * Shows the members of one circle as a vertical list of avatars and nicknames. onCreate reads the
 * circle id and title from the launching intent, binds the views, wires the back button, sends the
 * circle detail request and then builds and attaches the adapter. The adapter and the request
 * callback share mList: the callback replaces its contents and calls notifyDataSetChanged. Tapping
 * a row's avatar hands the member id to InforUtils to show that member's personal info.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.CricleDetailsBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.InforUtils;
import com.miriren.ge2_android.utils.LogUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CricleMemberActivity extends BaseActivity implements View.OnClickListener {
    //返回按钮id
    private ImageView mIvback;
    //recycle
    private RecyclerView mRecycler;
    //适配器
    private BaseRecyclerAdapter<CricleDetailsBean.DataBean.ListBean> mAdapter;
    //集合
    private List<CricleDetailsBean.DataBean.ListBean> mList = new ArrayList<>();
    //布局管理器
    private LinearLayoutManager mLayoutManager;
    //标题id
    private TextView mTvTitle;
    //标题
    private String mtitle = "";
    //圈子id
    private String mCricleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cricle_member);
        // Must run before assignViews, because assignViews copies mtitle into the title view.
        getIntentData();
        assignViews();
        initEvent();
        // The request is sent before mAdapter exists. The result is delivered on the main thread,
        // so it cannot be handled until onCreate has returned and the adapter has been set.
        initData();
        initAdapter();
        setAdapter();
    }

    private void getIntentData() {
        // The id is passed into the request map as it is, even when the extra is absent.
        mCricleId = getIntent().getStringExtra("cricleId");
        //获取标题
        String title = getIntent().getStringExtra("title");
        // Without a title extra, mtitle stays empty, so assignViews leaves the layout's own title
        // text.
        if (title != null) {
            mtitle = title;
        }
    }

    //设置适配器
    private void setAdapter() {
        mRecycler.setAdapter(mAdapter);
    }

    //初始化适配器
    private void initAdapter() {
        // The adapter holds the same mList instance that the request callback later refills, so no
        // new adapter is needed when data arrives.
        mAdapter = new BaseRecyclerAdapter<CricleDetailsBean.DataBean.ListBean>(this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_cricle_member_layout;
            }

            @Override
            public int getItemType(int position) {
                // All rows share one view type and one layout.
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final CricleDetailsBean.DataBean.ListBean item) {
                //头像
                final ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon_cricle_member);
                //名字
                TextView tvName = (TextView) holder.getView(R.id.tv_name_cricle_member);
                //头像地址
                String avatar = item.getAvatar();
                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Members with a null or empty id get no info lookup, so tapping their
                        // avatar does nothing.
                        if (item.getId() != null && !"".equals(item.getId())) {
                            InforUtils inforUtils=new InforUtils();
                            inforUtils.getPersonalInfor(CricleMemberActivity.this,ivIcon,R.id.rl_cricle_member,item.getId());

                        }
                    }
                });
                //头像
                if (avatar != null && !"".equals(avatar)) {
                    // A non-empty avatar is first passed through HeadUtils.isAddHead and the
                    // result is loaded. An empty or null avatar gets the bundled default head
                    // image instead.
                    Glide.with(CricleMemberActivity.this.getApplicationContext()).load(HeadUtils.isAddHead( avatar)).into(ivIcon);
                } else {
                    Glide.with(CricleMemberActivity.this.getApplicationContext()).load(R.mipmap.tribe_members_head).into(ivIcon);
                }
                //用户名
                String userdata = item.getUserdata();
                // userdata is a JSON string holding "nickname". If it is empty, missing the key,
                // or not valid JSON, the name view is left blank.
                tvName.setText("");
                // Clearing the text first matters because holders are reused. Without it, a member
                // with no nickname would keep the previous row's name.
                if (userdata != null && !"".equals(userdata)) {
                    try {
                        String nickname = new JSONObject(userdata).getString("nickname");
                        tvName.setText(nickname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private void initData() {
        requsetNetCricleDetails();
    }

    private void initEvent() {
        //返回键
        mIvback.setOnClickListener(this);
    }


    private void requsetNetCricleDetails() {
        //获取map
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        getSharedPreferences("config", MODE_PRIVATE);
        hashMap.put("circleId", mCricleId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsetCricleDetail(hashMap)
                .subscribeOn(Schedulers.io())               // 在取数据时在子线程操作
                .observeOn(AndroidSchedulers.mainThread())  // 回调时在主线程
                .subscribe(new RxSubscriber<CricleDetailsBean>() {
                    @Override
                    public void onSuccess(CricleDetailsBean cricleDetailsBean) {
                        String status = cricleDetailsBean.getStatus();
                        //检验token
                        TokenUtils.changeTokenMethod(status, CricleMemberActivity.this);
                        LogUtils.e("tian", "stu" + status);
                        // Only status "2" updates the list. Any other status changes nothing on
                        // this screen beyond the token check.
                        switch (status) {
                            case "2":
                                List<CricleDetailsBean.DataBean.ListBean> list = cricleDetailsBean.getData().getList();
                                cricleDetailsBean.getData().getOther().getCircleName();
                                // A null or empty list leaves the rows already shown in place. For
                                // example, a reply with 0 members after an earlier one with 5
                                // still shows the 5.
                                if (list != null && list.size() > 0) {
                                    // The list is cleared before the new members are added, so a
                                    // repeated reply replaces the rows instead of appending
                                    // duplicates.
                                    mList.clear();
                                    mList.addAll(list);
                                    Log.e("tian","集合长度:"+mList.size());
                                    mAdapter.notifyDataSetChanged();
                                }
                                break;

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void assignViews() {
        //返回键id
        mIvback = (ImageView) findViewById(R.id.iv_back);
        //recyclerid
        mRecycler = (RecyclerView) findViewById(R.id.recycler_cricle_member);
        //标题
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        //布局管理器
        mLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mLayoutManager);
        // The title view is only overwritten when the intent supplied a non-empty title.
        if (!TextUtil.isEmpty(mtitle)) {
            mTvTitle.setText(mtitle);
        }
    }

    @Override
    public void onClick(View v) {
        // The back image is the only view registered with this listener, so only its id is
        // handled.
        switch (v.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                // closeAnim is called right after finish() on the same activity.
                CommonMethod.closeAnim(this);
                break;
        }
    }


}
