/*
 * Lets the user pick exactly one team from the list for a given activity and returns its name to
 * the calling screen. The activity id and an optional title come from the launching Intent. A
 * request built from CommonMethod.getRequestBaseMap plus that id loads the teams into mList, which
 * the adapter displays. Ticking a row's checkbox makes it the only checked item and records its
 * name in applyTeamName. The OK button returns that name with result code 1. Back, by either the
 * button or the header icon, returns RESULT_CANCELED.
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
import com.miriren.ge2_android.module.home.bean.KaiDiLaKeDetailsBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KaiDiLaKeSelectorTeamActivity extends AppCompatActivity {
    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvShreThrid;
    private RecyclerView mRecycler;
    private Button mBtOk;
    /**
     * Rows shown by the adapter; each row's isChecked flag is the single source of the checkbox
     * state.
     */
    private List<KaiDiLaKeDetailsBean.DataBean.ListBean> mList = new ArrayList<>();
    private BaseRecyclerAdapter<KaiDiLaKeDetailsBean.DataBean.ListBean> mAdapterPopu;
    /**
     * Name of the currently checked team, or empty when none is checked; OK refuses to finish
     * while it is empty.
     */
    private String applyTeamName = "";
    private String mActivityId = "";
    private String mTitle = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_selector_team);
        // Runs before assignViews so that mTitle is already set when the header text is applied.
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
        if(!TextUtils.isEmpty(mTitle)){
            mTvTitle.setText(mTitle);
        }

    }

    private void getIntentData() {
        Intent intent = getIntent();
        mActivityId = intent.getStringExtra("activityId");
        String title = intent.getStringExtra("title");
        // A missing or empty title keeps the default empty string, and the layout's own header
        // text stays.
        if(title!=null && !TextUtils.isEmpty(title)){
            mTitle = title;
        }

    }
    private void requestNetTeamSceneDetails() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        // Fixed strings for the start and end of the time range are sent with every request.
        getSharedPreferences("config", MODE_PRIVATE);
        hashMap.put("activityId", mActivityId);
        hashMap.put("startTime", "1");
        hashMap.put("endTime", "9999999999");
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestKaiDiLaKeDetails(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<KaiDiLaKeDetailsBean>() {
                    @Override
                    public void onSuccess(KaiDiLaKeDetailsBean teamSceneApplyBean) {

                        String status = teamSceneApplyBean.getStatus();
                        TokenUtils.changeTokenMethod(status, KaiDiLaKeSelectorTeamActivity.this);
                        Log.e("tiantian", "状态" + teamSceneApplyBean.getStatus() + "message" + teamSceneApplyBean.getMessage() + "长度" + (teamSceneApplyBean.getData() != null && teamSceneApplyBean.getData().getList() != null ? teamSceneApplyBean.getData().getList().size() : 0));
                        KaiDiLaKeDetailsBean.DataBean data = teamSceneApplyBean.getData();
                        List<KaiDiLaKeDetailsBean.DataBean.ListBean> list = data != null ? data.getList() : null;
                        // An empty or missing list leaves mList as it was, so the current rows
                        // stay on screen.
                        if (list != null && !"null".equals(list) && list.size() > 0) {
                            mList.clear();
                            mList.addAll(list);
                            mAdapterPopu.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("tiantian", "团体赛详情失败" + e.getMessage());
                    }
                });

    }

    private void setAdapter() {
        mRecycler.setAdapter(mAdapterPopu);
    }

    private void initAdapter() {
        mAdapterPopu = new BaseRecyclerAdapter<KaiDiLaKeDetailsBean.DataBean.ListBean>(this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.popu_item_team_apply_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, KaiDiLaKeDetailsBean.DataBean.ListBean item) {
                TextView tvTeamName = (TextView) holder.getView(R.id.tv_name);
                final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_team);



                // The row keeps its own teamName so the click handler can store it without looking
                // up the list again.
                final String teamName = item.getTeamName();
                // Empty or literal "null" names show an empty text view.
                if(teamName!=null&&!"null".equals(teamName)&&!"".equals(teamName)){
                    tvTeamName.setText(teamName);
                }else{
                    tvTeamName.setText("");
                }

                // Rebinding restores the state from the item, since the views are recycled.
                checkBox.setChecked(item.getIsChecked());
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The checkbox has already toggled itself when onClick runs, so isChecked
                        // gives the new state.
                        boolean checked = ((CheckBox) v).isChecked();
                        // Every other row is cleared, giving single selection: checking row 2
                        // while row 0 is checked leaves only row 2 checked after the refresh.
                        for (int i = 0; i < mList.size(); i++) {

                            if (i == position) {
                                mList.get(i).setIsChecked(checked);
                            } else {
                                mList.get(i).setIsChecked(false);
                            }
                        }

                        mAdapterPopu.notifyDataSetChanged();
                        // A checked row with an empty team name stores "", so OK still asks the
                        // user to pick a team.
                        if(checked){
                            applyTeamName = teamName;
                        }else{
                            applyTeamName = "";
                        }

                    }
                });
            }


        };
    }

    private void initData() {
        requestNetTeamSceneDetails();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The hardware back key returns the same cancelled result as the header back icon.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void initEvent() {
        mBtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(applyTeamName)){
                    Toast.makeText(getApplicationContext(),"请选择一个队伍",Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("team",applyTeamName);
                    // Result code 1 with the chosen name under the "team" extra.
                    setResult(1, intent);
                    finish();
                }

            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                setResult(RESULT_CANCELED,intent);
                finish();
            }
        });
    }
}
