/*
 * Lets the user pick up to three interests from a list fetched from the server and save them to
 * their profile. onCreate reads the comma-separated "interest" extra, requests the interest names
 * with getActionType, and shows them as tappable tiles in a five-column grid. interestList holds
 * every offered name, interestSelectList holds the current picks (seeded from the extra once the
 * names arrive), and checkMap records each tile position's selected state for the click handler.
 * Pressing OK joins the picks with commas and sends them as an "interest" JSON field through
 * requestUpdateUserinfo; on status "2" they are stored in the "config" preferences, result 3 is
 * set and the screen finishes.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.ActionTypeBean;
import com.miriren.ge2_android.module.mine.bean.UpdateInfoResultBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateInterestActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private RecyclerView mRecyclerviewIntrest;
    private TextView mTvOk;
    /**
     * Every interest name from the server, in response order; the adapter is built on this same
     * list, so it is filled in place and then the adapter is notified.
     */
    private ArrayList<String> interestList = new ArrayList<String>();
    /**
     * Selected state by adapter position; each bind resets the entry to false and recomputes it,
     * and the tile click handler reads and flips it.
     */
    private HashMap<Integer, Boolean> checkMap = new HashMap<>();
    private BaseRecyclerAdapter mMyAdapter;
    private AppActionImpl appAction;
    /**
     * Current picks by name, capped at three by the click handler; bindData checks it with
     * contains() and OK joins it for the request.
     */
    private ArrayList<String> interestSelectList;
    private int num  = 0;
    private String interest;
    /**
     * Result of splitting the extra on commas, e.g. "music,film" gives ["music","film"]; an empty
     * extra gives one empty entry, so its length is 1.
     */
    private String[] interests;
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_interest);
        appAction = new AppActionImpl();
        // Views are looked up first because the adapter and the click listeners use them; the
        // adapter is created before it is attached to the grid.
        assignViews();
        initData();
        initAdapter();
        setAdapter();
        initEvent();
    }
    private void assignViews() {
        mIvBack = ((ImageView) findViewById(R.id.iv_back));
        mRecyclerviewIntrest = ((RecyclerView) findViewById(R.id.recyclerview_intrest));
        mTvOk = ((TextView) findViewById(R.id.tv_ok));
        // Five tiles per row.
        mRecyclerviewIntrest.setLayoutManager(new GridLayoutManager(this,5));
    }
    private void initData() {
        interestSelectList = new ArrayList<>();
        interest = getIntent().getStringExtra("interest");
        interests = interest.split(",");
        requesetNetDate();
    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                CommonMethod.closeAnim(this);
                break;
            case R.id.tv_ok:
                // Disabled while a request is pending so a second tap cannot send it again; every
                // path below re-enables it.
                mTvOk.setEnabled(false);
                if(interestSelectList.size() > 0){
                    interest = "";
                    // Builds the list with a trailing comma, e.g. picks [music, film] give
                    // "music,film,"; the substring(0, length-1) calls below drop that final comma
                    // to get "music,film".
                    for(int i = 0;i< interestSelectList.size();i++){
                        interest += interestSelectList.get(i) +",";
                    }
                    Log.i(interest, "onClick: "+interest);
                    final SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                    HashMap<String,String> hashMap = CommonMethod.getRequestBaseMap();

                    // The body is built by hand, e.g. {"interest":"music,film"} for the picks
                    // above.
                    appAction.requestUpdateUserinfo(hashMap,"1","{\"interest\":" + "\""+ interest.substring(0,interest.length()-1)+"\"" + "}",new ActionCallbackListener<UpdateInfoResultBean>() {
                        @Override
                        public void onSuccess(UpdateInfoResultBean data) {
                            String status = data.getStatus();
                            // TokenUtils sees every status before the switch; only status "2"
                            // saves the picks and closes the screen, and any other status leaves
                            // it open with OK re-enabled.
                            TokenUtils.changeTokenMethod(status,UpdateInterestActivity.this);
                            mTvOk.setEnabled(true);
                            switch (data.getStatus()){
                                case "2":
                                    SharedPreferences.Editor editor = sp.edit();
                                    // Stores the same comma-joined string without the trailing
                                    // comma under "USER_LOGIN_INTEREST_TAG"; commit writes
                                    // synchronously before the screen finishes.
                                    editor.putString("USER_LOGIN_INTEREST_TAG",interest.substring(0,interest.length()-1));
                                    editor.commit();
                                    setResult(3);
                                    finish();
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            mTvOk.setEnabled(true);
                        }
                    });
                }else {
                    mTvOk.setEnabled(true);
                    // Nothing is sent with zero picks; a toast asks for at least one interest.
                    Toast.makeText(this,"请至少选择一个兴趣",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void setAdapter() {
        mRecyclerviewIntrest.setAdapter(mMyAdapter);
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
            public void bindData(RecyclerViewHolder holder, final int position, String data) {
                final TextView tv_intertst = (TextView) holder.getView(R.id.tv_intertst);
                tv_intertst.setText(data);
                // Reset on every bind because RecyclerView reuses holders; without it a recycled
                // tile could keep another position's state.
                checkMap.put(position,false);
                tv_intertst.setBackgroundResource(R.mipmap.login_interest_background_normal);
                // Highlight the interests selected now, which start as the ones the user already had
                if(!interestSelectList.isEmpty()){
                    // The three branches differ only in the value they give count; a highlight is
                    // applied only when the extra split into one to three names, so a longer extra
                    // leaves every tile unhighlighted.
                    if(interests.length == 1){
                        count = 1;
                        if(interestSelectList.contains(data)){
                            tv_intertst.setBackgroundResource(R.mipmap.login_interest_background_selected);
                            checkMap.put(position,true);
                        }
                    }else if(interests.length == 2){
                        count = 2;
                        if(interestSelectList.contains(data)){
                            tv_intertst.setBackgroundResource(R.mipmap.login_interest_background_selected);
                            checkMap.put(position,true);
                        }
                    }else if(interests.length == 3){
                        count = 3;
                        if(interestSelectList.contains(data)){
                            tv_intertst.setBackgroundResource(R.mipmap.login_interest_background_selected);
                            checkMap.put(position,true);
                        }
                    }
                }

                tv_intertst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a selected tile clears its highlight and removes its name from
                        // the picks; tapping an unselected one adds it, unless three are already
                        // picked, in which case only a toast appears and nothing changes.
                        if(checkMap.get(position)){
                            tv_intertst.setBackgroundResource(R.mipmap.login_interest_background_normal);
                            checkMap.put(position,false);
                            interestSelectList.remove(tv_intertst.getText().toString());
                            count--;
                        }else{
                            if(interestSelectList.size()==3){
                                Toast.makeText(mContext,"最多选择三个兴趣",Toast.LENGTH_SHORT).show();
                            }else {
                                tv_intertst.setBackgroundResource(R.mipmap.login_interest_background_selected);
                                checkMap.put(position,true);
                                interestSelectList.add(tv_intertst.getText().toString());
                                count++;
                            }
                        }
                    }
                });
            }
        };
    }
    /**
     * On status "2" appends each returned name to interestList and refreshes the grid, then seeds
     * the picks with the first three names of the extra that appear in that list, so names the
     * server no longer offers are dropped. Example: extra "music,film" with only "music" offered
     * gives picks [music]. An empty extra skips the seeding.
     */
    private void requesetNetDate() {
        appAction.getActionType(new ActionCallbackListener<ActionTypeBean>() {
            @Override
            public void onSuccess(ActionTypeBean data) {
                String status = data.getStatus();
                TokenUtils.changeTokenMethod(status,UpdateInterestActivity.this);
                switch (data.getStatus()){
                    case "2":
                        List<ActionTypeBean.DataBean> dataBeanList = data.getData();
                        for(int i=0;i<dataBeanList.size();i++){
                            interestList.add(dataBeanList.get(i).getName());
                        }
                        mMyAdapter.notifyDataSetChanged();
                        if(!interest.equals("")){
                            if(interestList.contains(interests[0])){
                                interestSelectList.add(interests[0]);
                            }

                            if(interests.length > 1 && interestList.contains(interests[1])){
                                interestSelectList.add(interests[1]);
                            }

                            if(interests.length > 2 && interestList.contains(interests[2])){
                                interestSelectList.add(interests[2]);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
        CommonMethod.closeAnim(this);
    }
}
