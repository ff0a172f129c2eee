/*
 * Shows a pull-to-refresh, paged list of circles fetched from the server with circleStatus "1" and
 * the parentCircleId taken from the host activity's "tribeId" extra. initView reads that extra and
 * builds the views, initData requests page 1, and requestNetCricleList sends each request and
 * merges the answer into mList, which backs mAdapter. A swipe restarts at page 1, and scrolling to
 * the end asks for the next page. The shared flags isRefresh and isLoading block a second request
 * while one is in flight and tell the response handler whether to replace the list or append to
 * it. Tapping a row or its button opens ClabAuditDetailsActivity for a result, and a result code
 * of 2 reloads the list from page 1.
 */
package com.miriren.ge2_android.module.home.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseFragment2;
import com.miriren.ge2_android.module.home.bean.CricleListBean;
import com.miriren.ge2_android.module.home.ui.activity.ClabAuditDetailsActivity;
import com.miriren.ge2_android.module.home.ui.activity.PicPhotoViewActivity;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlreadyAuditOkFragment extends BaseFragment2 implements View.OnClickListener {

    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycle;
    private BaseRecyclerAdapter<CricleListBean.DataBean> mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Sent as parentCircleId; it stays empty when the host intent has no non-empty "tribeId".
     */
    private String mTribeId = "";
    /**
     * One-based page number. It is raised before a scroll load and lowered again if that load
     * brings nothing back.
     */
    private int mPage = 1;
    /**
     * Set when the next response must replace the list rather than append to it.
     */
    private boolean isRefresh = false;
    /**
     * Set while a next-page request is pending. The page rollback in the response handlers depends
     * on it.
     */
    private boolean isLoading = false;
    private List<CricleListBean.DataBean> mList = new ArrayList<>();
    /**
     * Request code shared by both launches of the details screen, matched in onActivityResult.
     */
    private int CLAB_DETAILS_CODE = 456;
    /**
     * Sent as circleStatus. Any value other than "0" marks every received item as audited.
     */
    private String mAuditStatus = "1";
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from the details screen triggers a reload. Other results leave the
        // list unchanged.
        if (requestCode == CLAB_DETAILS_CODE && resultCode == 2) {
            if (!isRefresh && !isLoading) {
                // The spinner is turned on here by hand because this reload does not start from a
                // swipe gesture. The response handler turns it off again.
                mSwipe.setRefreshing(true);
                mPage = 1;
                isRefresh = true;
                requestNetCricleList();
            }
        }
    }

    @Override
    protected void setAdapter() {
        mRecycle.setAdapter(mAdapter);
    }

    @Override
    protected void initAdapter() {
        // The adapter is built around mList itself, so every change to mList must be followed by a
        // notify call.
        mAdapter = new BaseRecyclerAdapter<CricleListBean.DataBean>(getActivity(), mList) {

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_clab_audit_layout;
            }

            @Override
            public int getItemType(int position) {
                // All rows use one view type.
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final CricleListBean.DataBean item) {
                //圈子名称
                TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
                //位置
                TextView tvLocation = (TextView) holder.getView(R.id.tv_location);
                //审核按钮
                Button btAudit = (Button) holder.getView(R.id.bt_audit);
                ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);

                TextView tv_tag1 = (TextView) holder.getView(R.id.tv_tag1);
                TextView tv_tag2 = (TextView) holder.getView(R.id.tv_tag2);
                TextView tv_tag3 = (TextView) holder.getView(R.id.tv_tag3);
                RelativeLayout rl_item_main = (RelativeLayout) holder.getView(R.id.rl_item_main);

                String update_time = item.getUpdate_time();

                TextView tvTime = (TextView) holder.getView(R.id.tv_time);
                // The empty branches below clear the text, because a recycled holder would
                // otherwise keep the previous row's values.
                if (!TextUtils.isEmpty(update_time)){
                    tvTime.setText(DateUtils.getDate3(update_time));
                } else {
                    tvTime.setText("");
                }
                // The button label is fixed for every row in this list.
                btAudit.setText("通过");
                //图标
               final Object circlelogo = item.getCirclelogo();
                // The button and the whole row open the same details screen with the same three
                // extras. The result comes back through onActivityResult with CLAB_DETAILS_CODE.
                btAudit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ClabAuditDetailsActivity.class);
                        intent.putExtra("cricleId",item.getId());
                        intent.putExtra("fuCricleId",item.getF_id());
                        intent.putExtra("auditStauts","1");
                        startActivityForResult(intent,CLAB_DETAILS_CODE);
                    }
                });

                rl_item_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ClabAuditDetailsActivity.class);
                        intent.putExtra("cricleId",item.getId());
                        intent.putExtra("fuCricleId",item.getF_id());
                        intent.putExtra("auditStauts","1");
                        startActivityForResult(intent,CLAB_DETAILS_CODE);
                    }
                });
                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The logo is cast to String here. A null logo or the literal text "null"
                        // opens the viewer with an empty path instead.
                        if (circlelogo != null && !"null".equals((String)circlelogo)){
                            Intent intent = new Intent(getActivity(), PicPhotoViewActivity.class);
                            intent.putExtra("sendPaths",(String)circlelogo);
                            intent.putExtra("type","活动");
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(getActivity(), PicPhotoViewActivity.class);
                            intent.putExtra("sendPaths","");
                            intent.putExtra("type","活动");
                            startActivity(intent);
                        }
                    }
                });

                // Glide loads only a logo that is not null, not "null" and not empty, and it falls
                // back to actiondefault on failure. Every other case sets that default directly,
                // so a reused row does not keep an old image.
                if (circlelogo != null && !"null".equals(circlelogo) && !"".equals(circlelogo)){
                    Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead((String)circlelogo)).error(R.mipmap.actiondefault).into(ivIcon);
                } else{
                    ivIcon.setImageResource(R.mipmap.actiondefault);
                }
                String circledata = item.getCircledata();
                if (!TextUtils.isEmpty(circledata)){
                    tvTitle.setText(circledata);
                } else {
                    tvTitle.setText("");
                }
                //地址
                String area = item.getArea();
                if (!TextUtils.isEmpty(area)){
                    tvLocation.setText(area);
                } else {
                    tvLocation.setText("");
                }
                //处理标签
                String label = item.getLabel();
                // A label that is null, empty or the literal "null" hides all three tag views.
                if (label != null && !"".equals(label) && !"null".equals(label)) {
                    // Labels are comma-separated. String.split drops trailing empty parts, so
                    // "a,b," yields two tags and "," yields a zero-length array, which is case 0.
                    if (label.contains(",")) {
                        String[] split = label.split(",");
                        switch (split.length) {
                            case 0:
                                tv_tag1.setVisibility(View.INVISIBLE);
                                tv_tag2.setVisibility(View.INVISIBLE);
                                tv_tag3.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                tv_tag1.setVisibility(View.VISIBLE);
                                tv_tag2.setVisibility(View.INVISIBLE);
                                tv_tag3.setVisibility(View.INVISIBLE);
                                tv_tag1.setText(split[0]);
                                break;
                            case 2:
                                tv_tag1.setVisibility(View.VISIBLE);
                                tv_tag2.setVisibility(View.VISIBLE);
                                tv_tag3.setVisibility(View.INVISIBLE);
                                tv_tag1.setText(split[0]);
                                tv_tag2.setText(split[1]);
                                break;
                            case 3:
                                tv_tag1.setVisibility(View.VISIBLE);
                                tv_tag2.setVisibility(View.VISIBLE);
                                tv_tag3.setVisibility(View.VISIBLE);
                                tv_tag1.setText(split[0]);
                                tv_tag2.setText(split[1]);
                                tv_tag3.setText(split[2]);
                                break;
                            // More than three parts show only the first three. For example,
                            // "a,b,c,d" shows a, b and c.
                            default:
                                tv_tag1.setVisibility(View.VISIBLE);
                                tv_tag2.setVisibility(View.VISIBLE);
                                tv_tag3.setVisibility(View.VISIBLE);
                                tv_tag1.setText(split[0]);
                                tv_tag2.setText(split[1]);
                                tv_tag3.setText(split[2]);
                                break;
                        }

                    } else {
                        tv_tag1.setVisibility(View.VISIBLE);
                        tv_tag2.setVisibility(View.INVISIBLE);
                        tv_tag3.setVisibility(View.INVISIBLE);
                        tv_tag1.setText(label);

                    }
                } else {
                    tv_tag1.setVisibility(View.INVISIBLE);
                    tv_tag2.setVisibility(View.INVISIBLE);
                    tv_tag3.setVisibility(View.INVISIBLE);
                }

            }
        };
    }

    @Override
    protected void initEvent() {
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe during a pending request is ignored. In that case this handler does not
                // turn the spinner off.
                if (!isRefresh && !isLoading){
                    isRefresh = true;
                    mPage = 1;
                    requestNetCricleList();
                }
            }
        });
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll paging starts only once the list holds at least 10 rows, the page size
                // sent with each request.
                if (mList.size() < 10){
                    return;
                }
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                // Fires when the last visible position is the adapter's final item, meaning the
                // bottom has been reached.
                if ((lastVisibleItemPosition+1) == mAdapter.getItemCount()){
                    if (!isLoading && !isRefresh){
                        isLoading = true;
                        Log.e("dev","滚动加载");
                        // The page is raised before the request. If the request fails or returns
                        // no rows, the response handlers lower it again.
                        mPage++;
                        requestNetCricleList();
                    }
                }
            }
        });
    }

    private void getIntentData() {
        // Reads from the hosting activity's intent, not from fragment arguments.
        Intent intent = getActivity().getIntent();
        String tribeId = intent.getStringExtra("tribeId");
        if (!TextUtils.isEmpty(tribeId)){
            mTribeId = tribeId;
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Must run before any request so that mTribeId is set when initData fires.
        getIntentData();
        View view = inflater.inflate(R.layout.fragment_audit_layout, null);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecycle = (RecyclerView) view.findViewById(R.id.recycle);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycle.setLayoutManager(mLayoutManager);
        return view;
    }

    @Override
    public void initData() {
        mPage = 1;
        // Marks the first load as a refresh so the response replaces whatever mList already holds.
        isRefresh = true;
        requestNetCricleList();
    }


    private void requestNetCricleList() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Credentials come from the "config" preferences. Missing values are sent as empty
        // strings.
        SharedPreferences sp = getActivity().getSharedPreferences("config",Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid",uid);
        hashMap.put("token",token);
        hashMap.put("page",""+mPage);
        // Fixed page size, which matches the 10-row threshold used for scroll paging and the
        // footer.
        hashMap.put("perPage","10");
        hashMap.put("parentCircleId",mTribeId);
        hashMap.put("circleStatus",mAuditStatus);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        // The call runs on the IO scheduler, and its callbacks run on the main thread so they can
        // touch views and mList.
        api.requestCricleList(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<CricleListBean>() {
                    @Override
                    public void onSuccess(CricleListBean cricleListBean) {
                        String status = cricleListBean.getStatus();
                        // The status is passed to TokenUtils before the success check, whatever
                        // its value.
                        TokenUtils.changeTokenMethod(status, getActivity());
                        // Only status "2" is handled as success. Any other status leaves the list
                        // as it was.
                        if ("2".equals(status)){
                            Log.e("dev","圈子列表成功");
                            //解析数据
                            List<CricleListBean.DataBean> data = cricleListBean.getData();
                            // A refresh clears the list even when data later turns out to be null,
                            // so an empty answer to a refresh leaves the list empty.
                            if (isRefresh){
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            if (data != null){
                                // Runs before the new rows are appended, so mList.size() counts
                                // only the rows held before this page. After a refresh that count
                                // is 0.
                                isLoadFooter(data.size());

                                if ("0".equals(mAuditStatus)){
                                    for (int i=0; i < data.size(); i++){
                                        CricleListBean.DataBean dataBean = data.get(i);
                                        dataBean.setIsAudit(false);
                                    }
                                } else {
                                    for (int i=0; i < data.size(); i++){
                                        CricleListBean.DataBean dataBean = data.get(i);
                                        dataBean.setIsAudit(true);
                                    }
                                }
                                mList.addAll(data);

                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // Rolls back a failed or empty next page. For example, if mPage went from
                        // 2 to 3 and page 3 came back empty, mPage returns to 2, so the next
                        // scroll asks for page 3 again.
                        if (isLoading && (!"2".equals(status) || cricleListBean.getData() == null || cricleListBean.getData().isEmpty())) {
                            mPage--;
                        }
                        // Both flags are cleared after every response, which lets a new swipe or
                        // scroll load start.
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()){
                            mSwipe.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On an error, only a scroll load undoes its page increment. A refresh was
                        // already at page 1.
                        if (isLoading) {
                            mPage--;
                        }
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()){
                            mSwipe.setRefreshing(false);
                        }
                        Log.e("dev","圈子列表失败"+e.getMessage());
                    }

                });

    }

    /**
     * 判断是否需要加载尾布局
     */
    private void isLoadFooter(int size) {
        // The load-more footer is turned off when fewer than 10 rows were held before this page or
        // when the page is empty. Otherwise it is turned on.
        if (mList.size() < 10 || size <=0){
            mAdapter.setLoadMore(false);
        } else {
            mAdapter.setLoadMore(true);
        }
    }
}
