/*
 * Shows one vote campaign: it loads the campaign details and its competing teams from the server,
 * shows them in a two-column grid, and lets the user vote for a team. onCreate reads the vote id
 * from the intent, binds views, wires pull-to-refresh and the back button, starts the main
 * request, then builds the adapter over mList and attaches it. requestNetVoteMain fills the
 * header, sets isEnd from the campaign end time and replaces mList. Each bound card then reads
 * isEnd and the team's own vote status to style its button. A successful vote from requestNetVote
 * raises the card count and the header total in place, with no reload.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.module.home.bean.ActionVoteBean;
import com.miriren.ge2_android.module.home.bean.VoteBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.LogUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 投票界面
 */
public class ActionVoteActivity extends AppCompatActivity {

    /**
     * Sent as the voteId parameter of both requests; it stays empty when the launching intent
     * carries no "voteId" extra.
     */
    private String mVoteId = "";
    private RelativeLayout mHead;
    private ImageView mIvBackCirclePublish;
    private TextView mTvTitle;
    private ImageView mIvImg;
    private TextView mTedx;
    private TextView mTvJionNum;
    private TextView mTvLookNum;
    private TextView mTvTime;
    private TextView mTvContent;
    private TextView mTexdsf;
    private TextView mTvActionTitle;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;
    /**
     * Set while a pull-to-refresh request is in flight. The refresh listener uses it to tell a new
     * pull from a second pull made during that request.
     */
    private boolean isReFresh = false;
    private BaseRecyclerAdapter<ActionVoteBean.DataBean.VoteTeamBean> mAdapter;
    /**
     * Backing list handed to the adapter by reference. requestNetVoteMain clears and refills this
     * same instance, so the adapter sees new teams without being rebuilt.
     */
    private List<ActionVoteBean.DataBean.VoteTeamBean> mList = new ArrayList<>();
    /**
     * Filled only when the server reports joinStatus "1" with a non-empty joinTeamId; otherwise it
     * keeps its previous value.
     */
    private String mTeamId = "";
    /**
     * Read when the header image is tapped, not when the click listener is created, so a refresh
     * that changes the link takes effect on the next tap.
     */
    private String mHtml = "";
    /**
     * Written by requestNetVoteMain before notifyDataSetChanged and read in bindData. Cards bound
     * after a load therefore show the ended state for every team.
     */
    private boolean isEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_vote);
        // Runs before any request so that mVoteId is set when initData builds the main request.
        getIntentData();

        assignViews();
        initEvent();
        // The response is delivered on the main thread, so it runs only after onCreate returns,
        // and mAdapter already exists by then even though initAdapter comes later.
        initData();
        initAdapter();
        setAdapter();
    }

    private void getIntentData() {
        String voteid = getIntent().getStringExtra("voteId");
        if (!TextUtils.isEmpty(voteid)) {
            mVoteId = voteid;
        }
    }

    private void setAdapter() {
        mRecycler.setAdapter(mAdapter);
    }

    private void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<ActionVoteBean.DataBean.VoteTeamBean>(this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_vote_main;
            }

            @Override
            public int getItemType(int position) {
                // Every row uses the single item_vote_main layout, so one type value is enough.
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, ActionVoteBean.DataBean.VoteTeamBean item) {
                ImageView ivImg = holder.getView(R.id.iv_img);
                TextView tvNum = holder.getView(R.id.tv_num);
                TextView tvName = holder.getView(R.id.tv_name);
                final TextView tvNumPiao = holder.getView(R.id.tv_num_piao);
                Button btVote = holder.getView(R.id.bt_vote);
                final String teamLogo = item.getTeamLogo();
                // HeadUtils.isAddHead prepares the logo path before loading; if the load fails,
                // the actiondefault image is shown instead.
                Glide.with(getApplicationContext())
                        .load(HeadUtils.isAddHead(teamLogo))
                        .error(R.mipmap.actiondefault)
                        .into(ivImg);
                final String count = item.getCount();
                if (!TextUtils.isEmpty(count)) {
                    tvNumPiao.setText(count + "票");
                } else {
                    tvNumPiao.setText("0票");
                }
                // Opens the team logo in the photo viewer, passing the logo path and the type
                // label the viewer is given for campaign images.
                ivImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActionVoteActivity.this, PicPhotoViewActivity.class);
                        intent.putExtra("sendPaths",teamLogo);
                        intent.putExtra("type","活动");
                        startActivity(intent);
                    }
                });
                final String teamId = item.getTeamId();
                String uidVoteStatus = item.getUidVoteStatus();
                LogUtils.e("tian","zhuangtaizhi"+uidVoteStatus);
                Log.e("田", "是否结束"+isEnd );
                // Button state has three cases. An ended campaign disables voting for every team,
                // whatever its status. An open campaign enables the button only when uidVoteStatus
                // is exactly "0". Any other value, including null, shows the voted state.
                if (!isEnd) {
                    if ("0".equals(uidVoteStatus)) {
                        Log.e("tian", "weitou");
                        btVote.setText("投票");
                        btVote.setEnabled(true);
                        btVote.setBackgroundResource(R.drawable.shape_vote_tag);
                        btVote.setTextColor(Color.parseColor("#FF9211"));

                    } else {
                        Log.e("tian", "yitou");
                        btVote.setText("已投");
                        btVote.setEnabled(false);
                        btVote.setBackgroundResource(R.drawable.shape_vote_tag_end);
                        btVote.setTextColor(Color.parseColor("#9c9c9c"));

                    }
                } else {
                    btVote.setText("已结束");
                    btVote.setEnabled(false);
                    btVote.setBackgroundResource(R.drawable.shape_vote_tag_end);
                    btVote.setTextColor(Color.parseColor("#9c9c9c"));
                }
                String teamName = item.getTeamName();
                if (!TextUtils.isEmpty(teamName)) {
                    tvName.setText(teamName);
                } else {
                    tvName.setText("");
                }
                // Rank label is one-based, so position 0 shows "1".
                tvNum.setText(position + 1 + "");
                btVote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Passes the count captured at bind time and the clicked button, so the
                        // success handler can update this card without rebinding it.
                        requestNetVote(teamId, mVoteId, v, tvNumPiao, count);
                    }
                });
            }
        };
    }

    /**
     * Sends the user's uid and token from the "config" preferences, along with the vote and team
     * ids. Only status "2" counts as success; any other status shows the server message as a toast
     * and leaves the card unchanged.
     */
    private void requestNetVote(String teamID, String voteId, final View v, final TextView tvNumPiao, final String count) {
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("voteId", voteId);
        hashMap.put("teamId", teamID);
        HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        httpService.requestVote(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<VoteBean>() {
                    @Override
                    public void onSuccess(VoteBean voteBean) {
                        Log.e("田", "投票mess" + voteBean.getMessage());
                        if (voteBean.getStatus().equals("2")) {
                            // an empty count is shown as 0 votes
                            int votes = TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
                            // Example: a card with count "5" shows "6票" after success, and a
                            // header total of "12" becomes "13".
                            tvNumPiao.setText(votes + 1 + "票");
                            String trim = mTvJionNum.getText().toString().trim();
                            // The header total must hold a plain integer string, as set by
                            // requestNetVoteMain.
                            mTvJionNum.setText(Integer.parseInt(trim)+1+"");

                            // v is the button that was tapped, so the cast is to the view passed
                            // in from its click listener.
                            Button btVote = (Button) v;
                            btVote.setEnabled(false);
                            btVote.setTextColor(Color.parseColor("#9c9c9c"));
                            btVote.setBackgroundResource(R.drawable.shape_vote_tag_end);
                            btVote.setText("已投");
                        } else {
                            Toast.makeText(getApplicationContext(), voteBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void initData() {
        requestNetVoteMain();
    }

    private void initEvent() {
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull made while a refresh is already running sends no new request. It stops
                // the spinner and clears the flag, so the next pull starts a fresh request.
                if (!isReFresh) {
                    isReFresh = true;
                    initData();
                } else {
                    mSwipe.setRefreshing(false);
                    isReFresh = false;
                }
            }
        });
        mIvBackCirclePublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fetches campaign info and the team list for mVoteId and updates the header, isEnd and mList.
     * Every path that reaches the end of the handler, or the early return on null data, stops the
     * spinner and clears isReFresh.
     */
    private void requestNetVoteMain() {
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("voteId", mVoteId);
        HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        httpService.requestActionVoteMain(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ActionVoteBean>() {
                    @Override
                    public void onSuccess(ActionVoteBean actionVoteBean) {
                        ActionVoteBean.DataBean data = actionVoteBean.getData();
                        Log.e("田", "投票首页mess" + actionVoteBean.getMessage() + "队伍长度" + (data != null && data.getVoteTeam() != null ? data.getVoteTeam().size() : 0));
                        Log.e("田", "Jionstatus" + (data != null && data.getVoteInfo() != null ? data.getVoteInfo().getJoinStatus() : null));
                        String status = actionVoteBean.getStatus();
                        // The status is passed to TokenUtils before any other handling, for every
                        // response.
                        TokenUtils.changeTokenMethod(status, ActionVoteActivity.this);

                        // Status "1" shows the server message but does not stop processing; any
                        // data returned is still shown.
                        if ("1".equals(status)) {
                            Toast.makeText(getApplicationContext(), actionVoteBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        if (data == null) {
                            isReFresh = false;
                            mSwipe.setRefreshing(false);
                            return;
                        }
                        // From here on, voteInfo must be non-null, because its fields are read
                        // without a check.
                        ActionVoteBean.DataBean.VoteInfoBean voteInfo = actionVoteBean.getData().getVoteInfo();
                        List<ActionVoteBean.DataBean.VoteTeamBean> voteTeam = actionVoteBean.getData().getVoteTeam();
                        String logo = voteInfo.getLogo();
                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(logo)).error(R.mipmap.actiondefault).into(mIvImg);
                        String readNum = voteInfo.getReadNum();
                        if (!TextUtils.isEmpty(readNum)) {
                            mTvLookNum.setText(readNum + "次");
                        } else {
                            mTvLookNum.setText("0次");
                        }
                        // The header total is the sum of all team counts, with empty counts
                        // skipped. Example: counts "3", "" and "4" give 7.
                        int jionNum = 0;
                        if (voteTeam != null) {
                            for (int i = 0; i < voteTeam.size(); i++) {
                                String count = voteTeam.get(i).getCount();
                                if (!TextUtils.isEmpty(count)) {
                                    jionNum += Integer.parseInt(count);
                                }
                            }
                        }
                        mTvJionNum.setText(jionNum + "");
                        String joinStatus = voteInfo.getJoinStatus();
                        if ("1".equals(joinStatus)) {
                            String joinTeamId = voteInfo.getJoinTeamId();
                            if (!TextUtils.isEmpty(joinTeamId)) {
                                mTeamId = joinTeamId;
                            }
                        }
                        // voteData is a JSON string carrying title, startTime, endTime, content
                        // and link. If any key is missing, a JSONException skips the rest of this
                        // block, but the team list below is still updated.
                        String voteData = voteInfo.getVoteData();
                        if (!TextUtils.isEmpty(voteData)) {
                            try {
                                JSONObject jsonObject = new JSONObject(voteData);
                                String title = jsonObject.getString("title");
                                mTvActionTitle.setText(title);
                                mTvTitle.setText(title);
                                String startTime = jsonObject.getString("startTime");
                                String endTime = jsonObject.getString("endTime");
                                // endTime is compared in seconds, so the current time is divided
                                // from milliseconds. Example: with endTime 1000 and curr 1000, the
                                // <= test marks the campaign as ended.
                                long curr=System.currentTimeMillis()/1000;
                                LogUtils.e("tian","curr:"+curr+"end:"+endTime);
                                if (Long.parseLong(endTime)<=curr) {
                                    isEnd = true;
                                } else {
                                    isEnd = false;
                                }
                                Log.e("田", "是否结束"+isEnd );
                                // Both times are given to DateUtils as seconds, the same unit used
                                // in the end check above.
                                mTvTime.setText(DateUtils.getNoyearTime1(Long.parseLong(startTime)) + " - " + DateUtils.getNoyearTime1(Long.parseLong(endTime)));
                                String content = jsonObject.getString("content");
                                mTvContent.setText(content);
                                mHtml = jsonObject.getString("link");
                                // The header image opens the intro screen with the campaign link.
                                // The listener is set again on each successful parse and replaces
                                // the previous one.
                                mIvImg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ActionVoteActivity.this, VoteActionIntroActivity.class);
                                        intent.putExtra("html", mHtml);
                                        startActivity(intent);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The list is replaced, not appended, so a refresh never duplicates teams.
                        // A missing team list leaves the grid empty.
                        mList.clear();
                        if (voteTeam != null) {
                            mList.addAll(voteTeam);
                        }
                        mAdapter.notifyDataSetChanged();
                        isReFresh = false;
                        mSwipe.setRefreshing(false);
                    }
                });
    }

    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBackCirclePublish = (ImageView) findViewById(R.id.iv_back_circle_publish);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mTedx = (TextView) findViewById(R.id.tedx);
        mTvJionNum = (TextView) findViewById(R.id.tv_jion_num);
        mTvLookNum = (TextView) findViewById(R.id.tv_look_num);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTexdsf = (TextView) findViewById(R.id.texdsf);
        mTvActionTitle = (TextView) findViewById(R.id.tv_action_title);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        // A two-column grid. Nested scrolling is turned off so the list scrolls together with its
        // enclosing layout instead of on its own.
        mRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        mRecycler.setNestedScrollingEnabled(false);
    }
}
