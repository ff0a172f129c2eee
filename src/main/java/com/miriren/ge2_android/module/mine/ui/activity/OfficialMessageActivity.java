/*
 * Shows a server-fetched list of messages for one of two categories, chosen by the "type" intent
 * extra, with pull-to-refresh, page-by-page loading of ten items as the user scrolls to the end,
 * and deletion by long press. Every load goes through initData, which requests the current page
 * and appends the results to messageList, the list the adapter displays. The fields page,
 * isLoading and listGeneration are shared between the refresh, scroll and delete paths. UI updates
 * are posted to mHandler as either a "load complete" or a "no more data" message. onCreate must
 * run assignViews before initData so that parentId is set, and initAdapter before setAdapter.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.application.MyApplication;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.mine.bean.MessageDeleteBean;
import com.miriren.ge2_android.module.mine.bean.MessageListBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements View.OnClickListener only to handle the back arrow; every other view id falls through
 * to the default branch.
 */
public class OfficialMessageActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecyclerview;
    private BaseRecyclerAdapter<MessageListBean.DataBean> mMyAdapter;
    private AppActionImpl appAction;
    /**
     * One-based number of the page being requested. It is advanced before a scroll-triggered load
     * and rolled back when that load fails.
     */
    private int page = 1;
    /**
     * The same list instance is handed to the adapter. It is cleared and refilled in place rather
     * than replaced, so the adapter keeps seeing the current contents.
     */
    private ArrayList<MessageListBean.DataBean> messageList = new ArrayList<>();
    /**
     * Sent with every list request as the category filter: "0" for type "1" and "1" for type "2".
     */
    private String parentId;
    private String type;
    private LinearLayoutManager manager;
    /**
     * The scroll listener sets this to true. A response clears it, except when a page after the
     * first comes back empty.
     */
    private boolean isLoading;//是否正在加载，保证滑动时不频繁加载数据
    /**
     * Bumped whenever the list is cleared for a refresh, so responses to earlier requests are dropped.
     */
    private int listGeneration;

    /**
     * Message codes for mHandler: lOADCOMPLETE redraws the list and stops the refresh spinner, and
     * NODATA shows the end-of-list footer.
     */
    private final int lOADCOMPLETE = 0;
    private final int NODATA = 1;

    /**
     * A Handler built with no arguments binds to the looper of the thread creating the activity,
     * so handleMessage runs on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case lOADCOMPLETE:
                    mMyAdapter.notifyDataSetChanged();
                    mSwipe.setRefreshing(false);//取消下拉刷新
                    break;
                case NODATA:
                    mMyAdapter.setNoDataFooterView();//没有更新数据
                    break;
            }
        }
    };

    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        manager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(manager);
        CommonMethod.SwipeConfig(mSwipe);

        // If type is neither "1" nor "2", parentId stays null and the title keeps its layout text.
        if (type.equals("1")) {
            mTvTitle.setText("官方通知");
            parentId = "0";
        } else if (type.equals("2")) {
            mTvTitle.setText("活动通知");
            parentId = "1";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_message);
        appAction = new AppActionImpl();
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // assignViews must run first because it derives parentId from type, and initData sends
        // parentId with its request.
        assignViews();
        initData();
        initAdapter();
        initEvent();
        setAdapter();
    }

    private void setAdapter() {
        mRecyclerview.setAdapter(mMyAdapter);
    }

    private void initAdapter() {
        // The adapter shares messageList, so notifyDataSetChanged after any change to that list is
        // enough to redraw.
        mMyAdapter = new BaseRecyclerAdapter<MessageListBean.DataBean>(this, messageList) {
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
                TextView tv_content = holder.getTextView(R.id.tv_content);
                TextView tv_time = holder.getTextView(R.id.tv_time);
                tv_content.setText(item.getContent());
                // create_time is parsed as a long before formatting, so a non-numeric value throws
                // NumberFormatException during binding.
                tv_time.setText(DateUtils.getSimilarTime(Long.parseLong(item.getCreate_time())));

                // 长按删除

                View view = holder.getConvertView();
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final NiftyDialogBuilder dialogBuilder = CommonMethod.createDialog(OfficialMessageActivity.this);
                        dialogBuilder.withTitle("删除")
                                .withMessage("您确定要删除该消息吗？")
                                .withButton1Text("确定")
                                .withButton2Text("取消")
                                .setButton1Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
                                        // If the delete succeeds, the list is emptied and page 1
                                        // is requested again. If it fails, the server message is
                                        // shown in a toast. The dialog is dismissed either way.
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
                                                Toast.makeText(OfficialMessageActivity.this, message, Toast.LENGTH_SHORT).show();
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
                        // Returning false leaves the long press unconsumed by this listener.
                        return false;
                    }
                });
            }
        };
        // Loading more is enabled from the start, and NODATA later switches the adapter to its
        // no-data footer.
        mMyAdapter.setLoadMore(true);//首先设置可以上拉加载
    }

    private void initData() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        // Captures the generation at request time so the callbacks can recognise responses that
        // arrive after a refresh.
        final int generation = listGeneration;
        appAction.requestMessageList(hashMap, page + "", "10", parentId, new ActionCallbackListener<MessageListBean>() {
            @Override
            public void onSuccess(MessageListBean data) {
                // A refresh has bumped listGeneration since this request was sent, so appending
                // its items would mix old pages into the new list.
                if (generation != listGeneration) {
                    return;
                }
                String status = data.getStatus();
                TokenUtils.changeTokenMethod(status, OfficialMessageActivity.this);

                // When a later page comes back empty, isLoading is left true, so the scroll
                // listener requests no further pages until a refresh resets page.
                if (page > 1 && data.getData().size() == 0) {
                    //无更多数据
                    mHandler.sendEmptyMessage(Message.obtain().what = NODATA);
                } else {
                    isLoading = false;
                }
                messageList.addAll(data.getData());
                if (page == 1) {
                    // The assignment expression evaluates to the constant, so sendEmptyMessage
                    // receives lOADCOMPLETE as the message code. Only the first page stops the
                    // refresh spinner here.
                    mHandler.sendEmptyMessage(Message.obtain().what = lOADCOMPLETE);
                }
                mMyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                if (generation != listGeneration) {
                    return;
                }
                // Undoes the scroll listener's increment. For example, if page 3 fails, page
                // returns to 2, and the next scroll to the end requests page 3 again.
                if (page > 1) {
                    page--;
                }
                isLoading = false;
                mHandler.sendEmptyMessage(Message.obtain().what = lOADCOMPLETE);
            }
        });
    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset runs 300 ms later on the application-wide handler rather than inside
                // the refresh callback.
                MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Bumping the generation before clearing the list makes any response still
                        // in flight drop its items.
                        listGeneration++;
                        page = 1;
                        messageList.clear();
                        initData();
                        setAdapter();
                    }
                }, 300);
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
                // This fires when the last visible row is the adapter's last position. For
                // example, with 10 items, a last visible position of 9 gives 9 + 1 == 10.
                if (lastVisibleItemPosition + 1 == mMyAdapter.getItemCount()
                        && !isLoading) {
                    isLoading = true;
                    MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The page number is advanced before the request, and isLoading is
                            // cleared when its response arrives.
                            page++;
                            initData();
                            // Requests a redraw as soon as the request is issued, so the adapter
                            // updates before the new page arrives.
                            mHandler.sendEmptyMessage(Message.obtain().what = lOADCOMPLETE);
                        }
                    }, 300);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Returns result code 2 with an empty intent to the calling activity, then plays
                // the closing animation.
                setResult(2, new Intent());
                finish();
                CommonMethod.closeAnim(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back button takes the same exit path as the back arrow, so the caller
        // receives result code 2 either way.
        setResult(2, new Intent());
        finish();
        CommonMethod.closeAnim(this);
    }

}
