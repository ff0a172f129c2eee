/*
 * Shows interest names from the action-type endpoint as a five-column grid and lets the user
 * toggle up to three of them. onCreate wires the views and click handlers, then starts the
 * request, then builds and attaches the adapter. When the response arrives it fills interestList,
 * the list the adapter already reads, and refreshes the grid. Each tile's selection is tracked in
 * checkMap and interestSelectList, with count as the running total. The complete button joins the
 * chosen names into one comma-separated result and closes the screen.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.module.home.bean.ActionTypeBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InterestTypeActivity extends AppCompatActivity {
    private ImageView mIvBack;
    private TextView mTvView;
    private RecyclerView mRecyclerviewIntrest;
    private Button mBtComplete;
    private BaseRecyclerAdapter<String> mMyAdapter;
    /**
     * Names the user has selected, in the order they were tapped; the complete button reads these.
     */
    private ArrayList<String> interestSelectList = new ArrayList<>();
    /**
     * Backing list handed to the adapter; it is appended to in place, so the adapter sees new
     * items without being rebuilt.
     */
    private ArrayList<String> interestList = new ArrayList<>();
    /**
     * Selected state per adapter position; an entry is filled with false the first time that
     * position is bound.
     */
    private HashMap<Integer, Boolean> checkMap = new HashMap<>();
    /**
     * Number of currently selected tiles, kept in step with interestSelectList and capped at 3 by
     * the tile click handler.
     */
    private int count;
    String interest = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_type);
        assignViews();
        initEvent();
        // The request is asynchronous and its result is delivered on the main thread after
        // onCreate returns, so mMyAdapter, created just below, already exists when onSuccess calls
        // notifyDataSetChanged.
        initData();
        initAdapter();
        setAdapter();
    }

    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvView = (TextView) findViewById(R.id.tv_view);
        mRecyclerviewIntrest = (RecyclerView) findViewById(R.id.recyclerview_intrest);
        mBtComplete = (Button) findViewById(R.id.bt_complete);

        mRecyclerviewIntrest = (RecyclerView) findViewById(R.id.recyclerview_intrest);
        mRecyclerviewIntrest.setLayoutManager(new GridLayoutManager(this, 5));

    }

    private void setAdapter() {
        mRecyclerviewIntrest.setAdapter(mMyAdapter);
    }

    private void initData() {
        requesetNetDate();
    }

    private void initEvent() {
        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection the screen closes without setting a result.
                if (interestSelectList.size() > 0) {
                    for (int i = 0; i < interestSelectList.size(); i++) {
                        // Each name is followed by a comma, e.g. ["A","B"] builds "A,B,"; the
                        // substring below drops the last character to give "A,B".
                        interest = interest + interestSelectList.get(i) + ",";
                    }

                    Intent intent = new Intent();
                    intent.putExtra("interestType", interest.substring(0, interest.length() - 1));
                    // Result code 2 with the joined names under the "interestType" extra.
                    setResult(2, intent);
                    finish();
                } else {
                    finish();
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(interestSelectList!=null){
            interestSelectList.clear();
        }
        if(interestList!=null){
            interestList.clear();
        }

    }

    /**
     * 请求网络数据
     */
    private void requesetNetDate() {
        HttpService api = RetrofitHelper.createApi(HttpService.class);

        api.getActionType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ActionTypeBean>() {
                    @Override
                    public void onSuccess(ActionTypeBean actionTypeBean) {
                        Log.i("===", "onSuccess: " + actionTypeBean.getStatus());
                        String status = actionTypeBean.getStatus();
                        // The status is passed to TokenUtils.changeTokenMethod before branching on
                        // it.
                        TokenUtils.changeTokenMethod(status, InterestTypeActivity.this);
                        switch (actionTypeBean.getStatus()) {
                            // Only a status of "2" fills the grid; any other status leaves
                            // interestList unchanged.
                            case "2":
                                List<ActionTypeBean.DataBean> dataBeanList = actionTypeBean.getData();
                                for (int i = 0; i < dataBeanList.size(); i++) {
                                    interestList.add(dataBeanList.get(i).getName());
                                }
                                Log.e("tiantian", "集合长度" + interestList.size());
                                mMyAdapter.notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    private void initAdapter() {

        mMyAdapter = new BaseRecyclerAdapter<String>(this, interestList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_interest;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, String item) {
                // The selected state is repainted on every bind because the views are recycled. A
                // reused tile would otherwise keep the background of the item it showed before.
                final TextView tv_intertst = (TextView) holder.getView(R.id.tv_intertst);
                tv_intertst.setText(item);

                if (!checkMap.containsKey(position)) {
                    checkMap.put(position, false);
                }
                tv_intertst.setBackgroundResource(checkMap.get(position) ? R.mipmap.login_interest_background_selected : R.mipmap.login_interest_background_normal);
                tv_intertst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deselecting removes the name by its text, so the first entry with that
                        // exact text is removed from interestSelectList.
                        if (checkMap.get(position)) {
                            tv_intertst.setBackgroundResource(R.mipmap.login_interest_background_normal);
                            checkMap.put(position, false);
                            //移除数据
                            interestSelectList.remove(tv_intertst.getText().toString());
                            count--;

                        } else {
                            // A fourth selection is refused with a toast and leaves the state
                            // unchanged.
                            if(count == 3){
                                Toast.makeText(mContext, "最多选择三个兴趣", Toast.LENGTH_SHORT).show();
                            }else{
                                tv_intertst.setBackgroundResource(R.mipmap.login_interest_background_selected);
                                checkMap.put(position, true);
                                interestSelectList.add(tv_intertst.getText().toString());
                                count++;
                            }
                        }
                    }
                });

            }


        };
    }


}
