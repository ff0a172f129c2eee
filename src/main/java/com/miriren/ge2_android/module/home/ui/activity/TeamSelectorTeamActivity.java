/*
 * Lets the user pick exactly one team for an activity and returns its name to the screen that
 * started this one. The team list for the intent's activity id is fetched once and shown with a
 * checkbox per row. Single choice is kept by the checkbox click handler, which unchecks every
 * other row's model and records the chosen name in applyTeamName. Confirming returns result code 1
 * with the name in the "team" extra; the back icon and the system back key both return
 * RESULT_CANCELED.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.TeamSceneApplyBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 团队赛报名获得数据
 */
public class TeamSelectorTeamActivity extends AppCompatActivity {
    private RelativeLayout mHead;
    /**
     * 返回
     */
    private ImageView mIvBack;
    private TextView mTvTitle;
    /**
     * 分享
     */
    private ImageView mIvShreThrid;
    private RecyclerView mRecycler;
    /**
     * 确定
     */
    private Button mBtOk;
    /**
     * Backing list shared with the adapter; each item's isChecked flag is the source of truth for
     * its checkbox.
     */
    private List<TeamSceneApplyBean.DataBean.ListBean> mList = new ArrayList<>();
    private BaseRecyclerAdapter<TeamSceneApplyBean.DataBean.ListBean> mAdapterPopu;
    /**
     * Empty string means no team is chosen, which makes the confirm button refuse to return.
     */
    private String applyTeamName = "";
    private String mActivityId = "";
    private String mTitle = "";


    /**
     * getIntentData runs before assignViews because assignViews applies mTitle. initData runs
     * before initAdapter, which works because the response arrives on the main thread only after
     * onCreate has built the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_selector_team);
        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();

    }

    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRecycler = (RecyclerView) findViewById(R.id.recycle);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mBtOk = (Button) findViewById(R.id.bt_ok);
        // With no title extra the layout's own title text stays.
        if (!TextUtils.isEmpty(mTitle)) {
            //设置标题
            mTvTitle.setText(mTitle);
        }
    }


    /**
     * 获得数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // A missing extra sets mActivityId to null, replacing its empty default.
        mActivityId = intent.getStringExtra("activityId");
        String title = intent.getStringExtra("title");
        if (title != null && !TextUtils.isEmpty(title)) {
            mTitle = title;
        }
    }

    /**
     * 申请联赛获得组队
     */
    private void requestNetTeamSceneDetails() {
        HashMap<String, String> map = CommonMethod.getRequestBaseMap();
        getSharedPreferences("config", MODE_PRIVATE);
        map.put("activityId", mActivityId);
        HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        httpService.requesTeamSceneApply(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TeamSceneApplyBean>() {
                    @Override
                    public void onSuccess(TeamSceneApplyBean teamSceneApplyBean) {
                        String status = teamSceneApplyBean.getStatus();
                        TokenUtils.changeTokenMethod(status, TeamSelectorTeamActivity.this);
                        TeamSceneApplyBean.DataBean data = teamSceneApplyBean.getData();
                        // A missing data object is treated like a missing list.
                        List<TeamSceneApplyBean.DataBean.ListBean> list = data == null ? null : data.getList();
                        Log.e("tiantian", "状态" + teamSceneApplyBean.getStatus() + "message" + teamSceneApplyBean.getMessage() + "长度" + (list == null ? 0 : list.size()));
                        // Only a non-empty list replaces the rows; an empty or missing list leaves
                        // the current rows, which are empty after the first load.
                        if (list != null && !"null".equals(list) && list.size() > 0) {
                            mList.clear();
                            mList.addAll(list);
                            mAdapterPopu.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged, so the screen stays with no teams and
                        // confirm keeps asking for a selection.
                        super.onError(e);
                        Log.e("tiantian", "团体赛详情失败" + e.getMessage());
                    }
                });
    }

    private void setAdapter() {
        mRecycler.setAdapter(mAdapterPopu);
    }

    private void initAdapter() {
        mAdapterPopu = new BaseRecyclerAdapter<TeamSceneApplyBean.DataBean.ListBean>(this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.popu_item_team_apply_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, TeamSceneApplyBean.DataBean.ListBean item) {
                TextView tvTeamName = (TextView) holder.getView(R.id.tv_name);
                final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_team);

                final String teamName = item.getTeamName();
                if (teamName != null && !"null".equals(teamName) && !"".equals(teamName)) {
                    tvTeamName.setText(teamName);
                }
                // The checkbox is driven from the model flag, so a recycled row shows the state of
                // the item it now holds.
                checkBox.setChecked(item.getIsChecked());
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The CheckBox has already toggled itself when onClick runs, so this is
                        // the new state.
                        boolean checked = ((CheckBox) v).isChecked();
                        // Example: with three rows, checking row 1 sets it true and rows 0 and 2
                        // false; tapping row 1 again unchecks it and leaves all three false.
                        for (int i = 0; i < mList.size(); i++) {
                            if (i == position) {
                                mList.get(i).setIsChecked(checked);
                            } else {
                                mList.get(i).setIsChecked(false);
                            }
                        }
                        // Redraws every row so any previously checked row now shows unchecked.
                        mAdapterPopu.notifyDataSetChanged();
                        if (checked) {
                            //赋值给全局
                            applyTeamName = teamName;
                        } else {
                            applyTeamName = "";
                        }
                    }
                });
            }
        };
    }


    /**
     * 初始化数据
     */
    private void initData() {
        //请求报名联赛数据
        requestNetTeamSceneDetails();
    }


    @Override
    public void onBackPressed() {
        // The system back key returns the same cancelled result as the back icon.
        setResult(RESULT_CANCELED,new Intent());
        finish();
    }

    private void initEvent() {
        mBtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is returned until a team is checked.
                if (TextUtils.isEmpty(applyTeamName)) {
                    Toast.makeText(getApplicationContext(), "请选择一个队伍", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("team", applyTeamName);
                    // The result code is 1, not RESULT_OK (-1), so the caller must check for 1 to
                    // read the "team" extra.
                    setResult(1, intent);
                    finish();
                }
            }
        });
     // Same cancelled result as the system back key.
     mIvBack.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             setResult(RESULT_CANCELED,new Intent());
             finish();
         }
     });
    }


}
