/*
 * Shows the people the user follows, loaded from the server, in a recycler that supports drag and
 * swipe. onCreate creates the network helper, sets up the recycler, reads token and id from the
 * "config" preferences, and then runs initData, initEvent, initAdapter and setAdapter. Dragging a
 * row swaps entries in the shared list. Swiping a row asks for confirmation before an unfollow
 * request is sent. Tapping a row opens a personal info view, and the list reloads when that view
 * closes. Leaving the screen sets result code 1 for the caller.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.gson.Gson;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.index_ui.bean.UserDataBean;
import com.miriren.ge2_android.module.home.bean.ExitAttentionBean;
import com.miriren.ge2_android.module.home.bean.QueryAttentionPersonBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.InforUtils;
import com.miriren.ge2_android.utils.TokenUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public  class FocusMemberListActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private SwipeMenuRecyclerView mRecycleview;
    /**
     * This list is handed to the adapter in initAdapter. requestData clears and refills this same
     * object in place, so the adapter always reads the current rows. Drag moves reorder its
     * entries directly.
     */
    private List<QueryAttentionPersonBean.DataBean> dataBean = new ArrayList<>();
    private BaseRecyclerAdapter<QueryAttentionPersonBean.DataBean> mMyAdapter;
    private AppActionImpl appAction;
    private LinearLayoutManager mLinearLayoutManager;
    private String token;
    private String uid;

    private void assignViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mRecycleview = (SwipeMenuRecyclerView) findViewById(R.id.recycleview);
        mLinearLayoutManager = new LinearLayoutManager(this);

        // With long-press drag enabled, moves go to onItemMove. With item swipe enabled, swipes go
        // to onItemDismiss, both in initEvent.
        mRecycleview.setLayoutManager(mLinearLayoutManager);
        mRecycleview.setLongPressDragEnabled(true);// 开启拖拽。
        mRecycleview.setItemViewSwipeEnabled(true); // 开启滑动删除。
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_member_list);

        // Both requestData and requestNetExitAttention send their requests through this one
        // instance.
        appAction = new AppActionImpl();

        assignViews();

        SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
        token = sp.getString("token","");
        uid = sp.getString("id","");

        initData();//添加数据设置
        initEvent();//添加各种监听设置
        initAdapter();//配置MyAdapter信息
        setAdapter();//加载MyAdapter
    }

    private void initEvent() {
        iv_back.setOnClickListener(this);


        mRecycleview.setOnItemMoveListener(new OnItemMoveListener() {
            // Returning true accepts the move. For example, dragging row 0 onto row 1 swaps
            // entries 0 and 1 in dataBean. The new order stays only in this list, because nothing
            // here sends it to the server.
            @Override
            public boolean onItemMove(final int fromPosition, final int toPosition) {
                // 直接交换数据，让Item顺利的交换位置。
                Collections.swap(dataBean, fromPosition, toPosition);
                // Adapter需要刷新一次，否则Item/Menu错乱。
                mMyAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(final int position) {
                final NiftyDialogBuilder dialogBuilder = CommonMethod.createDialog(FocusMemberListActivity.this);
                dialogBuilder
                        .withTitle("取消关注")
                        .withMessage("您确定要取消关注吗?")
                        .withButton1Text("确定")
                        .withButton2Text("取消")
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                                // The position was captured when the swipe happened, and the id is
                                // read from dataBean when the button is pressed.
                                requestNetExitAttention(FocusMemberListActivity.this,dataBean.get(position).getId());
                            }
                        })
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                                mRecycleview.setAdapter(mMyAdapter);
                            }
                        }).show();

            }
        });
    }


    //加载MyAdapter
    private void setAdapter() {
        mRecycleview.setAdapter(mMyAdapter);
    }

    /**
     * There is one view type, 0, so every row is inflated from item_focus_member.
     */
    private void initAdapter() {
        mMyAdapter = new BaseRecyclerAdapter<QueryAttentionPersonBean.DataBean>(this, dataBean) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_focus_member;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, QueryAttentionPersonBean.DataBean item) {

                // The row is read from dataBean by position instead of the item parameter. Both
                // come from the same list.
                final QueryAttentionPersonBean.DataBean member = dataBean.get(position);
                TextView tv_focus_member_name = holder.getTextView(R.id.tv_focus_member_name);

                final ImageView iv_focus_member = holder.getImageView(R.id.iv_focus_member);

                String data = member.getUserdata();
                Log.i("===", "bindData: "+data);
                Gson gson = new Gson();
                // userdata is a JSON string parsed into UserDataBean. Gson returns null for a null
                // input, and the check below handles that case.
                UserDataBean userDataBean = gson.fromJson(data,UserDataBean.class);

                Log.i("===", "bindData: " + member.getAvatar());

                // The name and avatar are set only when userdata was parsed. Otherwise these views
                // are left as they are.
                if (userDataBean!=null){

                    // If reading or setting the nickname throws, the row falls back to a fixed
                    // placeholder name.
                    try {
                        tv_focus_member_name.setText(userDataBean.getNickname());
                    } catch (Exception e) {
                        tv_focus_member_name.setText("未知");
                    }


                    // The avatar URL goes through HeadUtils.isAddHead first. R.mipmap.head shows
                    // while the image loads, and DiskCacheStrategy.ALL keeps both the source and
                    // the resized image on disk.
                    Glide.with(FocusMemberListActivity.this)
                            .load(HeadUtils.isAddHead(member.getAvatar()))
                            .placeholder(R.mipmap.head)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_focus_member);
                }

                // A tap opens the member's info, anchored on the avatar view and the root layout
                // id. When it is dismissed, requestData reloads the list so changes made there
                // appear.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //请求用户详细信息
                        InforUtils inforUtils = new InforUtils();
                        inforUtils.getPersonalInfor(FocusMemberListActivity.this,iv_focus_member, R.id.activity_focus_member_list,member.getId());

                        inforUtils.setOnDismissListener(new InforUtils.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                requestData();//刷新网络数据
                            }
                        });
                    }
                });

            }

        };
    }

    //添加数据设置
    private void initData() {
        requestData();
    }

    //请求关注列表数据
    private void requestData() {
        // The list is emptied only when a status of "2" arrives, so a failure or another status
        // keeps the rows already shown.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        // TokenUtils.changeTokenMethod receives the status of every successful response before the
        // "2" check.
        appAction.requestFindAttentionPerson(hashMap, new ActionCallbackListener<QueryAttentionPersonBean>() {
            @Override
            public void onSuccess(QueryAttentionPersonBean data) {

                String status = data.getStatus();
                TokenUtils.changeTokenMethod(status, FocusMemberListActivity.this);

                if (status.equals("2")) {

                    dataBean.clear();
                    dataBean.addAll(data.getData());

                    // Setting the adapter again and then notifying it redraws all rows from the
                    // refilled list.
                    mRecycleview.setAdapter(mMyAdapter);
                    mMyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // A failure only shows the server's message, and the current rows stay.
                Toast.makeText(FocusMemberListActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * 取消关注
     *
     * @param context
     * @param followUid
     */
    private void requestNetExitAttention(final Activity context,  String followUid) {
        HashMap<String, String> params = CommonMethod.getRequestBaseMap();
        appAction.requestExitAttention(params, followUid, new ActionCallbackListener<ExitAttentionBean>() {
            @Override
            public void onSuccess(ExitAttentionBean data) {
                // On success the full list is reloaded instead of removing the row locally. On
                // failure the adapter is re-set so the swiped row reappears.
                requestData();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                mRecycleview.setAdapter(mMyAdapter);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // setResult(1) is called before finish so the caller receives result code 1 with
                // no data. onBackPressed does the same.
                setResult(1);
                finish();
                CommonMethod.closeAnim(this);
                break;

        }

    }

    @Override
    public void onBackPressed() {
        setResult(1);
        finish();
        CommonMethod.closeAnim(this);
    }
}
