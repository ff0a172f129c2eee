/*
 * Shows a paged list of like or comment messages, chosen by the "type" extra, and lets the user
 * open the item a message points to, delete a message, pull to refresh, or scroll to load more.
 * onCreate turns the type into a title and parentId, sends the first page request, then builds and
 * attaches the adapter over messageList. Refresh, scroll-to-end and delete each adjust page and
 * messageList before calling initData. Its callbacks append the results and signal mHandler to
 * redraw, stop the spinner or show the no-data footer. page, isLoading and listGeneration are
 * shared by these paths to order requests and drop stale responses.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.application.MyApplication;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.ui.activity.AfficialActionDetailActivity;
import com.miriren.ge2_android.module.home.ui.activity.ImgDetailsActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonActionDetialsActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonSceneMatchApplyActivity;
import com.miriren.ge2_android.module.home.ui.activity.VideoDetailsActivity;
import com.miriren.ge2_android.module.mine.bean.MessageDeleteBean;
import com.miriren.ge2_android.module.mine.bean.MessageListBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeAndCommentMessageActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView mIvBack;
    private TextView mTvTitle;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecyclerview;
    private LinearLayoutManager manager;
    private AppActionImpl appAction;
    /**
     * 1-based page number sent with each list request; the scroll listener advances it before a
     * load, and a failed load steps it back so that page is retried.
     */
    private int page=1;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps working on the same instance.
     */
    private ArrayList<MessageListBean.DataBean> messageList=new ArrayList<>();
    private BaseRecyclerAdapter<MessageListBean.DataBean> mMyAdapter;
    /**
     * Raw "type" extra from the launching intent; MessageCenterActivity sends "3" or "4".
     */
    private String type;
    /**
     * Category id sent with every list request, derived from type in assignViews.
     */
    private String parentId;
    /**
     * Guards the scroll listener so only one next-page load is queued at a time.
     */
    private boolean isLoading;
    /**
     * Bumped whenever the list is cleared for a refresh, so responses to earlier requests are dropped.
     */
    private int listGeneration;

    /**
     * 列表加载完毕
     */
    private final int lOADCOMPLETE = 0;
    /**
     * 无数据
     */
    private final int NODATA = 1;

    /**
     * Binds the views and maps type to a title and parentId: "3" gives the likes title and
     * parentId "2", "4" gives the comments title and parentId "3", and any other value leaves
     * parentId null. type must be non-null here because equals is called on it.
     */
    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        manager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(manager);

        if(type.equals("3")){
            mTvTitle.setText("赞");
            parentId = "2";
        }else if(type.equals("4")){
            mTvTitle.setText("评论");
            parentId = "3";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_and_comment_message);
        // appAction and type must be set before assignViews and initData read them.
        appAction = new AppActionImpl();
        type = getIntent().getStringExtra("type");
        assignViews();
        // The first request goes out before initAdapter runs, and its callbacks use mMyAdapter, so
        // they rely on the response arriving after onCreate finishes.
        initData();
        initAdapter();
        initEvent();
        setAdapter();
    }

    /**
     * Re-attaches mMyAdapter; refresh and delete call this after clearing messageList so the view
     * rebinds against the emptied list.
     */
    private void setAdapter() {
        mRecyclerview.setAdapter(mMyAdapter);
    }
    /**
     * 初始化Adapter
     */
    private void initAdapter() {

        // Every row uses one layout and view type 0. bindData fills nickname, content, relative
        // time and avatar, and installs the long-press delete and tap-to-open handlers.
        mMyAdapter = new BaseRecyclerAdapter<MessageListBean.DataBean>(this,messageList) {

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_message_activity;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, final MessageListBean.DataBean item) {
                final View view = holder.getConvertView();
                TextView tv_mi_shu = holder.getTextView(R.id.tv_mi_shu);
                tv_mi_shu.setText(item.getNickname());
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final NiftyDialogBuilder dialogBuilder = CommonMethod.createDialog(LikeAndCommentMessageActivity.this);
                        dialogBuilder.withTitle("删除")
                                .withMessage("您确定要删除该消息吗？")
                                .withButton1Text("确定")
                                .withButton2Text("取消")
                                .setButton1Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
                                        // Deletes by the item's id with the fixed argument "2". On
                                        // success the whole list is emptied and page 1 reloaded
                                        // rather than removing one row. The dialog is dismissed
                                        // only once the server replies.
                                        appAction.requestMessageDelete(hashMap, item.getId(), "2", new ActionCallbackListener<MessageDeleteBean>() {
                                            @Override
                                            public void onSuccess(MessageDeleteBean data) {
                                                messageList.clear();
                                                page = 1;
                                                initData();
                                                setAdapter();
                                                dialogBuilder.dismiss();
                                            }

                                            @Override
                                            public void onFailure(String errorEvent, String message) {
                                                Toast.makeText(LikeAndCommentMessageActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                                dialogBuilder.dismiss();
                                            }
                                        });
                                    }
                                })
                                .setButton2Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                    }
                                })
                                .show();
                        // Returning true consumes the long press so the click does not fire.
                        return true;
                    }
                });
                // Tap opens the target described by the item's redirectJson. Activity messages
                // carry activityId, createUid, label and activityType. Type "0" opens the official
                // activity detail. Type "1" opens the scene-match page when the label equals
                // "个人情景赛" and the personal activity detail otherwise. Other types do nothing.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String redirectJson = item.getRedirectJson();
                        try {
                            // Text that is not a JSON object throws JSONException here, which the
                            // outer catch only logs, so the tap has no effect.
                            JSONObject jsonObject = new JSONObject(redirectJson);
                            try {
                                String activityId = jsonObject.getString("activityId");
                                String createUid = jsonObject.getString("createUid");
                                String label = jsonObject.getString("label");
                                String activityType = jsonObject.getString("activityType");
                                if(activityType.equals("0")){
                                    Intent intent = new Intent(LikeAndCommentMessageActivity.this,AfficialActionDetailActivity.class);
                                    intent.putExtra("activityId", activityId);
                                    startActivity(intent);
                                }else if(activityType.equals("1")){
                                    if ("个人情景赛".equals(label)){
                                        Intent intent = new Intent(LikeAndCommentMessageActivity.this,PersonSceneMatchApplyActivity.class);
                                        intent.putExtra("activityId", activityId);
                                        startActivity(intent);
                                    }else{
                                        Intent intent = new Intent(LikeAndCommentMessageActivity.this,PersonActionDetialsActivity.class);
                                        intent.putExtra("activityId", activityId);
                                        startActivity(intent);
                                    }
                                }
                            } catch (Exception e) {
                                // If any activity key is missing, getString throws and the message
                                // is read as a share instead. shareType "0" opens the image detail
                                // and "1" the video detail, both keyed by TOPIC_ID. If a share key
                                // is missing too, that JSONException leaves this block and is
                                // logged by the outer catch.
                                String shareId = jsonObject.getString("shareId");
                                String shareType = jsonObject.getString("shareType");
                                String createUid = jsonObject.getString("createUid");
                                Log.e("liu", "shareId: "+e.toString() );
                                if(!TextUtils.isEmpty(shareId)){
                                    if(shareType.equals("0")){
                                        Intent intent = new Intent(LikeAndCommentMessageActivity.this,ImgDetailsActivity.class);
                                        intent.putExtra("TOPIC_ID", shareId);
                                        startActivity(intent);
                                    }else if(shareType.equals("1")){
                                        Intent intent = new Intent(LikeAndCommentMessageActivity.this,VideoDetailsActivity.class);
                                        intent.putExtra("TOPIC_ID", shareId);
                                        startActivity(intent);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("liu", "onClick: "+e.toString() );
                            e.printStackTrace();
                        }
                    }
                });
                TextView tv_content = holder.getTextView(R.id.tv_content);
                TextView tv_time = holder.getTextView(R.id.tv_time);
                ImageView iv = holder.getImageView(R.id.iv);
                tv_content.setText(item.getContent());
                // create_time must be a decimal number string; otherwise Long.parseLong throws
                // NumberFormatException, which nothing here catches.
                tv_time.setText(DateUtils.getSimilarTime(Long.parseLong(item.getCreate_time())));
                // The avatar value passes through HeadUtils.isAddHead before Glide loads it
                // center-cropped with a cross-fade, caching the transformed result on disk.
                Glide.with(LikeAndCommentMessageActivity.this).load(HeadUtils.isAddHead(item.getAvatar())).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().into(iv);
            }
        };

        // Turns on the adapter's load-more mode; the NODATA message later calls
        // setNoDataFooterView on it.
        mMyAdapter.setLoadMore(true);
    }

    /**
     * Requests page `page` with a size of 10 for parentId. Both callbacks compare the generation
     * captured here, so a response to a request sent before a refresh bumped listGeneration is
     * discarded rather than appended to the new list.
     */
    private void initData() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        final int generation = listGeneration;
        appAction.requestMessageList(hashMap,page+"","10",parentId, new ActionCallbackListener<MessageListBean>() {
            @Override
            public void onSuccess(MessageListBean data) {
                if (generation != listGeneration) {
                    return;
                }
                String status = data.getStatus();
                TokenUtils.changeTokenMethod(status, LikeAndCommentMessageActivity.this);
                // An empty page after the first marks the end. NODATA switches the footer, and
                // isLoading is left set so scrolling requests no more. Example: pages 1 and 2
                // return 10 rows each and page 3 returns none, so NODATA is sent and the 20 rows
                // stay.
                if (page > 1 && data.getData().size() == 0) {
                    // The assignment expression evaluates to NODATA, which is the value
                    // sendEmptyMessage receives.
                    mHandler.sendEmptyMessage(Message.obtain().what = NODATA);
                } else {
                    isLoading = false;
                }
                messageList.addAll(data.getData());
                // Only a page-1 load sends LOADCOMPLETE from here, and that also stops the
                // pull-to-refresh spinner.
                if (page < 2) {
                    mHandler.sendEmptyMessage(Message.obtain().what = lOADCOMPLETE);
                }
                mMyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                if (generation != listGeneration) {
                    return;
                }
                // Stepping back undoes the scroll listener's increment, so the next scroll asks
                // for the same page: a failed page 3 leaves page at 2, and the retry requests 3.
                if (page > 1) {
                    page--;
                }
                isLoading = false;
                // Sent on every current-generation failure so the refresh spinner does not stay
                // visible.
                mHandler.sendEmptyMessage(lOADCOMPLETE);
            }
        });
    }

    /**
     * 设置数据
     */
    private Handler mHandler=new Handler() {
        // The handler is created while the activity is constructed on the main thread, so these
        // messages run on the main looper. Both cases only touch views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case lOADCOMPLETE:
                    mMyAdapter.notifyDataSetChanged();
                    mSwipe.setRefreshing(false);
                    break;
                case NODATA:
                    mMyAdapter.setNoDataFooterView();
                    break;
            }
        }
    };


    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh work runs 300 ms later on the application's handler. listGeneration
                // is bumped before the list is cleared so that any request still in flight is
                // ignored when it returns.
                MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listGeneration++;
                        page = 1;
                        messageList.clear();
                        initData();
                        setAdapter();
                    }
                },300);

            }
        });
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                // Fires when the last adapter item is visible and no load is pending. isLoading is
                // set first so further scroll events during the 300 ms delay queue no more loads.
                if (lastVisibleItemPosition + 1 == mMyAdapter.getItemCount() &&
                        !isLoading) {
                    isLoading = true;
                    MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // isLoading is cleared when the response arrives, and stays set after
                            // an empty page until page 1 is loaded again.
                            page++;
                            initData();
                            // This redraw and spinner stop happen right after the request is sent,
                            // not when its data arrives. The success callback notifies the adapter
                            // again once the rows are appended.
                            mHandler.sendEmptyMessage(Message.obtain().what = lOADCOMPLETE);
                        }
                    }, 300);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                // Result code 2 tells MessageCenterActivity to hide this category's unread dot;
                // onBackPressed returns the same code.
                setResult(2, new Intent());
                finish();
                CommonMethod.closeAnim(this);
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        setResult(2, new Intent());
        finish();
        CommonMethod.closeAnim(this);
    }
}
