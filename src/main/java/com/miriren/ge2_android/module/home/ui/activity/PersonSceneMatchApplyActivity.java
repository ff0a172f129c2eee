/*
 * Shows the detail screen of one scheduled match and lets the user sign up, quit, cancel, like,
 * comment on, share or start it. The match is identified by an activityId taken from a deep-link
 * query parameter or an intent extra. onCreate reads the intent, binds views and starts separate
 * network loads for the like state, the detail record and the liker avatars. The detail callback
 * sets the flags for creator, joined, ended and manager that the click handlers, the countdown and
 * the member list all read. Every request runs on the io scheduler and delivers its result on the
 * main thread, so callbacks write fields only on the UI thread.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.module.home.bean.ActionDetailsBean;
import com.miriren.ge2_android.module.home.bean.ActionMemberInfoBean;
import com.miriren.ge2_android.module.home.bean.DeleteActionBean;
import com.miriren.ge2_android.module.home.bean.ExitActionBean;
import com.miriren.ge2_android.module.home.bean.IsLikeBean;
import com.miriren.ge2_android.module.home.bean.JoinActionBean;
import com.miriren.ge2_android.module.home.bean.LikeIconBean;
import com.miriren.ge2_android.module.home.bean.PointLikeBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.InforUtils;
import com.miriren.ge2_android.utils.PopuWindowUtils;
import com.miriren.ge2_android.utils.ThridShareUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the single click listener for the header, the body, the options popup buttons and the
 * share rows, and dispatches on view id in onClick. The share rows are inflated from another
 * layout and are still routed back to this class.
 */
public class PersonSceneMatchApplyActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Reassigned to each row's avatar view as rows are bound, so it refers to the most recently
     * bound row's view rather than a fixed one.
     */
    private ImageView mItemIvIcon;
    /**
     * First of seven fixed avatar slots for users who liked the match, filled in list order by
     * requestNetLikeIcon. Slots past the list length are set INVISIBLE rather than GONE, so the
     * row keeps its layout width.
     */
    private ImageView mlikeIcon1;
    private ImageView mlikeIcon2;
    private ImageView mlikeIcon3;
    private ImageView mlikeIcon4;
    private ImageView mlikeIcon5;
    private ImageView mlikeIcon6;
    private ImageView mlikeIcon7;
    private ImageView mIvComplete;
    private ImageView mIvLike;
    /**
     * Holds the like count as text. requestNetpointLike parses it back into an int to add one
     * locally, so it must stay a plain number or be empty.
     */
    private TextView mTvLikeNum;
    /**
     * Tapping this row opens CommentActivity for a result with request code 10, which makes
     * onActivityResult reload the details.
     */
    private RelativeLayout mRlComment;
    /**
     * Row that holds the liker avatars. initData hides it when the like count is "0", empty or the
     * literal "null".
     */
    private RelativeLayout mRlLike;
    private String mActivityTitle;
    private String mActivitylogo;
    private String mActivityContent;
    private String mCircleId;
    private String mCreateId;
    /**
     * Creator's user id from the detail record. It is compared with the stored user id to set
     * isCreateActionPerson, and it is the profile opened when the creator avatar is tapped.
     */
    private String mSign;
    /**
     * Sign value from the detail record, passed through unchanged to the playing screen by
     * goPlaying.
     */
    private String mStartTime;
    /**
     * Start and end are Unix times in seconds, kept as strings and compared with
     * System.currentTimeMillis()/1000. Several branches call Long.parseLong on mStartTime, so they
     * depend on initData having stored a numeric value first.
     */
    private String mEndTime;
    /**
     * Created at most once, because the single task field can be scheduled on a Timer only once.
     * onDestroy cancels the timer and clears the field.
     */
    private Timer mTimer;
    private TextView mTvApplyNumSceneApply;
    private TextView tv_time;
    private SwipeRefreshLayout mSwipe;
    private LinearLayoutManager mLinearLayoutManager;
    private Button mBtJionGameSceneApply;
    private RecyclerView mRecyclerSceneApply;
    private BaseRecyclerAdapter<ActionMemberInfoBean.DataBean> mAdapter;
    /**
     * Filled synchronously at the top of initData and later reused by requsetNetActionMemberInfo.
     * The other request methods read fresh token and id values from the same "config" preferences
     * instead.
     */
    private String token;
    private String uid;
    /**
     * Scratch map that the countdown tick fills with day, hour, minute and second strings before
     * choosing a display format.
     */
    private HashMap<String, String> remaintimemap;
    private RelativeLayout mRlBelongCricleSceneApply;
    private ImageView mCuizi;
    private ImageView mIvIconCreateSceneApply;
    private TextView mMaxApplyNum;
    private TextView mTvNameCreateSceneApply;
    /**
     * Created lazily on the first tap of the options row, then reused and toggled between shown
     * and dismissed.
     */
    private PopupWindow mPopupWindow;
    /**
     * Options popup content, inflated once in assignViews so its quit/cancel and share buttons
     * exist before the popup is first shown. initData sets their visibility and text even if the
     * popup has never opened.
     */
    private View mPopupView;
    private ImageView mMbtSelectOptions;
    private Button mbt_shareThrid;
    private Button mbt_back_action;
    private TextView mTvTitleSceneApply;
    private TextView mTvFallTimeSceneApply;
    private TextView mTvMilesSceneApply;
    private RelativeLayout mRlSelecttions;
    private TextView mTvCommentSceneApply;
    private ImageView mIvPoint;
    private ImageView mIvCommentSceneApply;
    private PopuWindowUtils mInstance;
    private String mMiles;
    /**
     * Seconds left until the start time. It is set once when the timer is created and decremented
     * by one on each tick; the values 3, 2, 1 and 0 trigger the overlay.
     */
    private long remainTime;
    private TextView mKm;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private RelativeLayout mHead;
    /**
     * True when the logged-in user id equals the creator id in the detail record. Creators always
     * count as joined, can cancel rather than quit, and are sent straight to the playing screen
     * when the countdown ends.
     */
    private boolean isCreateActionPerson;
    private PopupWindow mThridPopu;
    /**
     * Request code that, like code 10, makes onActivityResult reload the detail record.
     */
    private final int GOTO_RUN_CODE=110;
    private String mActivityId;
    private List<ActionMemberInfoBean.DataBean> mList=new ArrayList<>();
    /**
     * Whether the user takes part in the match. It is set from the detail record, set true after a
     * successful sign-up and set false after a successful quit. It decides whether the join button
     * and the countdown end open the playing screen.
     */
    private boolean isJoined=false;
    /**
     * Server's membership value for this user. The strings "null" and "0" mean not signed up, "1"
     * means signed up, and any other value counts as signed up for the quit button but leaves the
     * join label unchanged.
     */
    private String mExitActiviyUser;
    private Typeface typeFace1;
    /**
     * Set by initData when the current time is at or past the end time. While true, the join
     * button opens the results screen and the quit/cancel button is hidden.
     */
    private boolean mMatchIsEnd=false;
    private String mAttentionId;
    /**
     * Skips the reload on the first onResume, because onCreate has already started initData.
     */
    private boolean isFirst=true;
    /**
     * True when the launching intent carried point "1". It controls the marker view mIvPoint, and
     * any later resume clears it.
     */
    private boolean ishavepoint;
    /**
     * Non-null only when the screen was opened through a deep link. In that case back navigation
     * starts IndexActivity instead of simply finishing.
     */
    private Uri uri;
    /**
     * Optional manager id from the TRICE_MANAGER_ID extra. It stays empty when the extra is
     * missing or empty, and in that case the manager check in initData never matches.
     */
    private String mManagerId="";
    /**
     * True when mManagerId is non-blank and equals the stored user id. A manager gets the cancel
     * action, which deletes the match just as it does for the creator.
     */
    private boolean isManager=false;

    /**
     * The new intent is not stored with setIntent, so getIntent, the activityId and the loaded
     * match stay as they were.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_match_apply);
        typeFace1 = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueLTPro-BdExO.otf");
        // Intent data must be read first, because assignViews uses ishavepoint and starts the
        // like-state request with mActivityId.
        getIntentDate();
        assignViews();
        initEvent();
        // initData's result arrives through the main looper only after onCreate returns. By then
        // initAdapter below has built mAdapter, which the member list callback later notifies.
        initData();
        initAdapter();
        setAdapter();
        requestNetLikeIcon();
    }

    /**
     * Loads the first page of users who liked the match and fills the seven avatar slots. The
     * switch on list size makes the first n slots visible and loads avatars in order. Seven to ten
     * entries fill all seven slots, and entries after the seventh are not shown. A null list hides
     * every slot. Errors are only logged, so the slots keep their previous state.
     */
    private void requestNetLikeIcon() {
        final HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String  uid = sp.getString("id", "");
        hashMap.put("uid",uid);
        hashMap.put("token",token);
        // Sends type "0", the same value the like-state, like and like-list calls on this screen
        // send with the activityId.
        hashMap.put("activityId",mActivityId);
        hashMap.put("page","1");
        hashMap.put("perPage","10");
        hashMap.put("type","0");
        Log.e("tian2","id"+mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestLikeIcon(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<LikeIconBean>() {
                    @Override
                    public void onSuccess(LikeIconBean likeIconBean) {
                         Log.e("tian2","喜欢头像获取status"+likeIconBean.getStatus()+"message:"+likeIconBean.getMessage());
                         List<LikeIconBean.DataBean> data = likeIconBean.getData();
                         // A non-null list goes through the size switch. For example, three
                         // entries make slots one to three visible with avatars from items 0, 1
                         // and 2, and make slots four to seven invisible.
                         if (data!=null){
                             switch (data.size()){
                                 case 0:
                                     mlikeIcon1.setVisibility(View.INVISIBLE);
                                     mlikeIcon2.setVisibility(View.INVISIBLE);
                                     mlikeIcon3.setVisibility(View.INVISIBLE);

                                     mlikeIcon4.setVisibility(View.INVISIBLE);
                                     mlikeIcon5.setVisibility(View.INVISIBLE);
                                     mlikeIcon6.setVisibility(View.INVISIBLE);
                                     mlikeIcon7.setVisibility(View.INVISIBLE);

                                     break;
                                 case 1:
                                     mlikeIcon1.setVisibility(View.VISIBLE);
                                     mlikeIcon2.setVisibility(View.INVISIBLE);
                                     mlikeIcon3.setVisibility(View.INVISIBLE);
                                     mlikeIcon4.setVisibility(View.INVISIBLE);
                                     mlikeIcon5.setVisibility(View.INVISIBLE);
                                     mlikeIcon6.setVisibility(View.INVISIBLE);
                                     mlikeIcon7.setVisibility(View.INVISIBLE);

                                     LikeIconBean.DataBean dataBean1 = data.get(0);
                                     String avatar1 = dataBean1.getAvatar();
                                     // A null, empty or literal "null" avatar string falls back to
                                     // the default head drawable. Every slot below repeats this
                                     // check before passing the value through HeadUtils.isAddHead
                                     // to Glide.
                                     if (avatar1!=null&&!"".equals(avatar1)&&!"null".equals(avatar1)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar1)).into(mlikeIcon1);
                                     }else {
                                         mlikeIcon1.setImageResource(R.mipmap.head);
                                     }
                                     break;
                                 case 2:
                                     mlikeIcon1.setVisibility(View.VISIBLE);
                                     mlikeIcon2.setVisibility(View.VISIBLE);
                                     mlikeIcon3.setVisibility(View.INVISIBLE);
                                     mlikeIcon4.setVisibility(View.INVISIBLE);
                                     mlikeIcon5.setVisibility(View.INVISIBLE);
                                     mlikeIcon6.setVisibility(View.INVISIBLE);
                                     mlikeIcon7.setVisibility(View.INVISIBLE);

                                     LikeIconBean.DataBean data2Bean1 = data.get(0);
                                     String avatar2Bean = data2Bean1.getAvatar();
                                     if (avatar2Bean!=null&&!"".equals(avatar2Bean)&&!"null".equals(avatar2Bean)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar2Bean)).into(mlikeIcon1);
                                     }else {
                                         mlikeIcon1.setImageResource(R.mipmap.head);
                                     }

                                     LikeIconBean.DataBean data2Bean2 = data.get(1);
                                     String avatar2Bean2 = data2Bean2.getAvatar();
                                     if (avatar2Bean2!=null&&!"".equals(avatar2Bean2)&&!"null".equals(avatar2Bean2)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar2Bean2)).into(mlikeIcon2);
                                     }else {
                                         mlikeIcon2.setImageResource(R.mipmap.head);
                                     }
                                     break;
                                 case 3:
                                     mlikeIcon1.setVisibility(View.VISIBLE);
                                     mlikeIcon2.setVisibility(View.VISIBLE);
                                     mlikeIcon3.setVisibility(View.VISIBLE);
                                     mlikeIcon4.setVisibility(View.INVISIBLE);
                                     mlikeIcon5.setVisibility(View.INVISIBLE);
                                     mlikeIcon6.setVisibility(View.INVISIBLE);
                                     mlikeIcon7.setVisibility(View.INVISIBLE);


                                     LikeIconBean.DataBean data3Bean1 = data.get(0);
                                     String avat3ar1 = data3Bean1.getAvatar();
                                     if (avat3ar1!=null&&!"".equals(avat3ar1)&&!"null".equals(avat3ar1)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat3ar1)).into(mlikeIcon1);
                                     }else {
                                         mlikeIcon1.setImageResource(R.mipmap.head);
                                     }

                                     LikeIconBean.DataBean data3Bean2 = data.get(1);
                                     String avat3ar2 = data3Bean2.getAvatar();
                                     if (avat3ar2!=null&&!"".equals(avat3ar2)&&!"null".equals(avat3ar2)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat3ar2)).into(mlikeIcon2);
                                     }else {
                                         mlikeIcon2.setImageResource(R.mipmap.head);
                                     }
                                     LikeIconBean.DataBean data3Bean3 = data.get(2);
                                     String avat3ar3 = data3Bean3.getAvatar();
                                     if (avat3ar3!=null&&!"".equals(avat3ar3)&&!"null".equals(avat3ar3)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat3ar3)).into(mlikeIcon3);
                                     }else {
                                         mlikeIcon3.setImageResource(R.mipmap.head);
                                     }
                                     break;
                                 case 4:
                                     mlikeIcon1.setVisibility(View.VISIBLE);
                                     mlikeIcon2.setVisibility(View.VISIBLE);
                                     mlikeIcon3.setVisibility(View.VISIBLE);
                                     mlikeIcon4.setVisibility(View.VISIBLE);

                                     mlikeIcon5.setVisibility(View.INVISIBLE);
                                     mlikeIcon6.setVisibility(View.INVISIBLE);
                                     mlikeIcon7.setVisibility(View.INVISIBLE);


                                     LikeIconBean.DataBean data4Bean1 = data.get(0);
                                     String avat4ar1 = data4Bean1.getAvatar();
                                     if (avat4ar1!=null&&!"".equals(avat4ar1)&&!"null".equals(avat4ar1)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat4ar1)).into(mlikeIcon1);
                                     }else {
                                         mlikeIcon1.setImageResource(R.mipmap.head);
                                     }

                                     LikeIconBean.DataBean data4Bean2 = data.get(1);
                                     String avat4ar2 = data4Bean2.getAvatar();
                                     if (avat4ar2!=null&&!"".equals(avat4ar2)&&!"null".equals(avat4ar2)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat4ar2)).into(mlikeIcon2);
                                     }else {
                                         mlikeIcon2.setImageResource(R.mipmap.head);
                                     }
                                     LikeIconBean.DataBean data4Bean3 = data.get(2);
                                     String avat4ar3 = data4Bean3.getAvatar();
                                     if (avat4ar3!=null&&!"".equals(avat4ar3)&&!"null".equals(avat4ar3)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat4ar3)).into(mlikeIcon3);
                                     }else {
                                         mlikeIcon3.setImageResource(R.mipmap.head);
                                     }
                                     LikeIconBean.DataBean data4Bean4 = data.get(3);
                                     String avat4ar4 = data4Bean4.getAvatar();
                                     if (avat4ar4!=null&&!"".equals(avat4ar4)&&!"null".equals(avat4ar4)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat4ar4)).into(mlikeIcon4);
                                     }else {
                                         mlikeIcon4.setImageResource(R.mipmap.head);
                                     }
                                     break;
                                 case 5:
                                     mlikeIcon1.setVisibility(View.VISIBLE);
                                     mlikeIcon2.setVisibility(View.VISIBLE);
                                     mlikeIcon3.setVisibility(View.VISIBLE);
                                     mlikeIcon4.setVisibility(View.VISIBLE);
                                     mlikeIcon5.setVisibility(View.VISIBLE);
                                     mlikeIcon6.setVisibility(View.INVISIBLE);
                                     mlikeIcon7.setVisibility(View.INVISIBLE);


                                     LikeIconBean.DataBean data5Bean1 = data.get(0);
                                     String avat5ar1 = data5Bean1.getAvatar();
                                     if (avat5ar1!=null&&!"".equals(avat5ar1)&&!"null".equals(avat5ar1)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat5ar1)).into(mlikeIcon1);
                                     }else {
                                         mlikeIcon1.setImageResource(R.mipmap.head);
                                     }

                                     LikeIconBean.DataBean data5Bean2 = data.get(1);
                                     String avat5ar2 = data5Bean2.getAvatar();
                                     if (avat5ar2!=null&&!"".equals(avat5ar2)&&!"null".equals(avat5ar2)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat5ar2)).into(mlikeIcon2);
                                     }else {
                                         mlikeIcon2.setImageResource(R.mipmap.head);
                                     }
                                     LikeIconBean.DataBean data5Bean3 = data.get(2);
                                     String avat5ar3 = data5Bean3.getAvatar();
                                     if (avat5ar3!=null&&!"".equals(avat5ar3)&&!"null".equals(avat5ar3)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat5ar3)).into(mlikeIcon3);
                                     }else {
                                         mlikeIcon3.setImageResource(R.mipmap.head);
                                     }
                                     LikeIconBean.DataBean data5Bean4 = data.get(3);
                                     String avat5ar4 = data5Bean4.getAvatar();
                                     if (avat5ar4!=null&&!"".equals(avat5ar4)&&!"null".equals(avat5ar4)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat5ar4)).into(mlikeIcon4);
                                     }else {
                                         mlikeIcon4.setImageResource(R.mipmap.head);
                                     }
                                     LikeIconBean.DataBean data5Bean5 = data.get(4);
                                     String avat5ar5 = data5Bean5.getAvatar();
                                     if (avat5ar5!=null&&!"".equals(avat5ar5)&&!"null".equals(avat5ar5)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat5ar5)).into(mlikeIcon5);
                                     }else {
                                         mlikeIcon5.setImageResource(R.mipmap.head);
                                     }
                                     break;
                                 case 6:
                                     mlikeIcon1.setVisibility(View.VISIBLE);
                                     mlikeIcon2.setVisibility(View.VISIBLE);
                                     mlikeIcon3.setVisibility(View.VISIBLE);
                                     mlikeIcon4.setVisibility(View.VISIBLE);
                                     mlikeIcon5.setVisibility(View.VISIBLE);
                                     mlikeIcon6.setVisibility(View.VISIBLE);
                                     mlikeIcon7.setVisibility(View.INVISIBLE);

                                     LikeIconBean.DataBean data6Bean1 = data.get(0);
                                     String avat6ar1 = data6Bean1.getAvatar();
                                     if (avat6ar1!=null&&!"".equals(avat6ar1)&&!"null".equals(avat6ar1)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat6ar1)).into(mlikeIcon1);
                                     }else {
                                         mlikeIcon1.setImageResource(R.mipmap.head);
                                     }

                                     LikeIconBean.DataBean data6Bean2 = data.get(1);
                                     String avat6ar2 = data6Bean2.getAvatar();
                                     if (avat6ar2!=null&&!"".equals(avat6ar2)&&!"null".equals(avat6ar2)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat6ar2)).into(mlikeIcon2);
                                     }else {
                                         mlikeIcon2.setImageResource(R.mipmap.head);
                                     }
                                     LikeIconBean.DataBean data6Bean3 = data.get(2);
                                     String avat6ar3 = data6Bean3.getAvatar();
                                     if (avat6ar3!=null&&!"".equals(avat6ar3)&&!"null".equals(avat6ar3)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat6ar3)).into(mlikeIcon3);
                                     }else {
                                         mlikeIcon3.setImageResource(R.mipmap.head);
                                     }
                                     LikeIconBean.DataBean data6Bean4 = data.get(3);
                                     String avat6ar4 = data6Bean4.getAvatar();
                                     if (avat6ar4!=null&&!"".equals(avat6ar4)&&!"null".equals(avat6ar4)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat6ar4)).into(mlikeIcon4);
                                     }else {
                                         mlikeIcon4.setImageResource(R.mipmap.head);
                                     }
                                     LikeIconBean.DataBean data6Bean5 = data.get(4);
                                     String avat6ar5 = data6Bean5.getAvatar();
                                     if (avat6ar5!=null&&!"".equals(avat6ar5)&&!"null".equals(avat6ar5)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat6ar5)).into(mlikeIcon5);
                                     }else {
                                         mlikeIcon5.setImageResource(R.mipmap.head);
                                     }
                                     LikeIconBean.DataBean data6Bean6 = data.get(5);
                                     String avat6ar6 = data6Bean6.getAvatar();
                                     if (avat6ar6!=null&&!"".equals(avat6ar6)&&!"null".equals(avat6ar6)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat6ar6)).into(mlikeIcon6);
                                     }else {
                                         mlikeIcon6.setImageResource(R.mipmap.head);
                                     }
                                     break;
                                 // Lists of seven to ten entries share one branch, which fills all
                                 // seven slots from items 0 to 6.
                                 case 7:
                                 case 8:
                                 case 9:
                                 case 10:
                                     mlikeIcon1.setVisibility(View.VISIBLE);
                                     mlikeIcon2.setVisibility(View.VISIBLE);
                                     mlikeIcon3.setVisibility(View.VISIBLE);
                                     mlikeIcon4.setVisibility(View.VISIBLE);
                                     mlikeIcon5.setVisibility(View.VISIBLE);
                                     mlikeIcon6.setVisibility(View.VISIBLE);
                                     mlikeIcon7.setVisibility(View.VISIBLE);

                                     LikeIconBean.DataBean data7Bean1 = data.get(0);
                                     String avat7ar1 = data7Bean1.getAvatar();
                                     if (avat7ar1!=null&&!"".equals(avat7ar1)&&!"null".equals(avat7ar1)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat7ar1)).into(mlikeIcon1);
                                     }else {
                                         mlikeIcon1.setImageResource(R.mipmap.head);
                                     }

                                     LikeIconBean.DataBean data7Bean2 = data.get(1);
                                     String avat7ar2 = data7Bean2.getAvatar();
                                     if (avat7ar2!=null&&!"".equals(avat7ar2)&&!"null".equals(avat7ar2)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat7ar2)).into(mlikeIcon2);
                                     }else {
                                         mlikeIcon2.setImageResource(R.mipmap.head);
                                     }
                                     LikeIconBean.DataBean data7Bean3 = data.get(2);
                                     String avat7ar3 = data7Bean3.getAvatar();
                                     if (avat7ar3!=null&&!"".equals(avat7ar3)&&!"null".equals(avat7ar3)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat7ar3)).into(mlikeIcon3);
                                     }else {
                                         mlikeIcon3.setImageResource(R.mipmap.head);
                                     }
                                     LikeIconBean.DataBean data7Bean4 = data.get(3);
                                     String avat7ar4 = data7Bean4.getAvatar();
                                     if (avat7ar4!=null&&!"".equals(avat7ar4)&&!"null".equals(avat7ar4)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat7ar4)).into(mlikeIcon4);
                                     }else {
                                         mlikeIcon4.setImageResource(R.mipmap.head);
                                     }
                                     LikeIconBean.DataBean data7Bean5 = data.get(4);
                                     String avat7ar5 = data7Bean5.getAvatar();
                                     if (avat7ar5!=null&&!"".equals(avat7ar5)&&!"null".equals(avat7ar5)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat7ar5)).into(mlikeIcon5);
                                     }else {
                                         mlikeIcon5.setImageResource(R.mipmap.head);
                                     }
                                     LikeIconBean.DataBean data7Bean6 = data.get(5);
                                     String avat7ar6 = data7Bean6.getAvatar();
                                     if (avat7ar6!=null&&!"".equals(avat7ar6)&&!"null".equals(avat7ar6)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat7ar6)).into(mlikeIcon6);
                                     }else {
                                         mlikeIcon6.setImageResource(R.mipmap.head);
                                     }
                                     LikeIconBean.DataBean data7Bean7 = data.get(6);
                                     String avat7ar7 = data7Bean7.getAvatar();
                                     if (avat7ar7!=null&&!"".equals(avat7ar7)&&!"null".equals(avat7ar7)){
                                         Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat7ar7)).into(mlikeIcon7);
                                     }else {
                                         mlikeIcon7.setImageResource(R.mipmap.head);
                                     }
                                     break;
                             }

                         }else {
                             // A missing data list is treated like an empty one, and all seven
                             // slots are hidden.
                             mlikeIcon1.setVisibility(View.INVISIBLE);
                             mlikeIcon2.setVisibility(View.INVISIBLE);
                             mlikeIcon3.setVisibility(View.INVISIBLE);

                             mlikeIcon4.setVisibility(View.INVISIBLE);
                             mlikeIcon5.setVisibility(View.INVISIBLE);
                             mlikeIcon6.setVisibility(View.INVISIBLE);
                             mlikeIcon7.setVisibility(View.INVISIBLE);
                         }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("tian2","喜欢头像获取失败"+e.getMessage());
                    }
                });
    }

    /**
     * Reads the activity id, the marker flag and the optional manager id from the launching
     * intent. A deep-link Uri takes priority: the activityId comes from its query string and the
     * extra is ignored.
     */
    private void getIntentDate() {
        Intent intent = getIntent();
        uri = intent.getData();
        if (uri != null) {
            mActivityId = uri.getQueryParameter("activityId");
        } else {
            mActivityId = intent.getStringExtra("activityId");
        }
        String point = intent.getStringExtra("point");
        // Only the exact string "1" turns the marker on. A missing extra or any other value turns
        // it off.
        if (point!=null&&"1".equals(point)){
            ishavepoint=true;
        }else {
            ishavepoint=false;
        }
        String managerid = intent.getStringExtra("TRICE_MANAGER_ID");
        // An empty or missing manager id keeps the "" default, so the later trim comparison cannot
        // match a user.
        if (!TextUtils.isEmpty(managerid)){
            mManagerId=managerid;
        }
    }

    /**
     * Attaches the adapter built by initAdapter. It must run after initAdapter, otherwise a null
     * adapter would be set.
     */
    private void setAdapter() {
        mRecyclerSceneApply.setAdapter(mAdapter);
    }

    /**
     * Builds a single-layout adapter over mList. The list is mutated in place by
     * requsetNetActionMemberInfo and is never replaced, so notifyDataSetChanged picks up each
     * change.
     */
    private void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<ActionMemberInfoBean.DataBean>(this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_scene_apply_layout;
            }

            @Override
            public int getItemType(int position) {
                // Every row uses the same layout, so a constant view type is enough.
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, ActionMemberInfoBean.DataBean item) {
                TextView memberName = holder.getView(R.id.tv_name_member_scene_apply);
                mItemIvIcon = holder.getView(R.id.iv_icon_member_scene_apply);
                String userdata = item.getUserdata();
                // Avatar check here treats only null and empty strings as missing. A literal
                // "null" string, unlike in the liker slots, is still passed to Glide.
                if (item.getAvatar() != null && !"".equals(item.getAvatar())) {
                    Glide.with(getApplicationContext()).load(HeadUtils.isAddHead((String) item.getAvatar())).into(mItemIvIcon);
                } else {
                    mItemIvIcon.setImageResource(R.mipmap.tribe_members_head);
                }
                // Captured per row so each avatar's click handler opens the profile of the user
                // bound to that row.
                final String uid = item.getUid();
                mItemIvIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InforUtils inforUtils = new InforUtils();
                        inforUtils.getPersonalInfor(PersonSceneMatchApplyActivity.this,mItemIvIcon,R.id.ll_scene_match_apply,uid);
                    }
                });
                // userdata is a JSON string whose nickname field gives the shown name. If parsing
                // fails or the field is absent, the exception is printed and the name view keeps
                // whatever text it had.
                try {
                    JSONObject jsonObject = new JSONObject(userdata);
                    String nickname = jsonObject.getString("nickname");
                    memberName.setText("" + nickname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Loads the detail record and derives all screen state from it. That state covers the like
     * row, the creator avatar, the time status or countdown, the creator flag, the quit/cancel
     * button, the counters, the join button, the manager override and the options icon. Only
     * status "2" is applied; other statuses change nothing. It is called from onCreate, later
     * resumes, returns from other screens, a successful quit or sign-up, and the end of the
     * countdown for users who have not joined.
     */
    private void initData() {
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // Stores token and uid in fields before the request, because requsetNetActionMemberInfo,
        // called from the callback and from swipe refresh, reads them from there.
        token = sp.getString("token", "");
        uid = sp.getString("id", "");
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestActionDetails(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ActionDetailsBean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("tian", "活动详情错误" + e.toString());
                    }

                    @Override
                    public void onSuccess(ActionDetailsBean bean) {
                        //更改用户token
                        TokenUtils.changeTokenMethod(bean.getStatus(),PersonSceneMatchApplyActivity.this);
                        switch (bean.getStatus()) {
                            case "2":
                                ActionDetailsBean.DataBean data = bean.getData();
                                if (data != null) {
                                    String publicX = data.getPublicX();
                                    // On any successful load the share button in the options popup
                                    // is made visible.
                                    mbt_shareThrid.setVisibility(View.VISIBLE);
                                    //0是不公开,1是公开
                                    if (publicX == null || "".equals(publicX) || publicX.equals("0")) {

                                    } else if (publicX.equals("1")) {

                                    }
                                    String likesCount = data.getLikesCount();
                                    // A positive count shows the avatar row. "0" hides the row but
                                    // still shows the number, while an empty or "null" count shows
                                    // "0" and hides the row.
                                    if (!TextUtils.isEmpty(likesCount)&&!"null".equals(likesCount)){
                                        if ("0".equals(likesCount)){
                                            mRlLike.setVisibility(View.GONE);
                                        }else {
                                            mRlLike.setVisibility(View.VISIBLE);
                                        }
                                        mTvLikeNum.setText(likesCount);
                                    }else {
                                        mTvLikeNum.setText("0");
                                        mRlLike.setVisibility(View.GONE);
                                    }

                                    String avatar = data.getAvatar();
                                    if (avatar != null && !"".equals(avatar)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(mIvIconCreateSceneApply);
                                    } else {
                                        mIvIconCreateSceneApply.setImageResource(R.mipmap.tribe_members_head);
                                    }
                                    mExitActiviyUser = data.getExistActivityUser();
                                    mSign = data.getSign();
                                    mStartTime = data.getStartTime();
                                    mEndTime = data.getEndTime();
                                    Log.e("ppp","开始时间"+mStartTime+"结束时间"+mEndTime);
                                    // The time status has three cases. With start 1000 and end
                                    // 2000: at now 2500 the match is marked ended, at now 1500 it
                                    // is shown as in progress, and at now 900 a countdown starts
                                    // with 100 seconds remaining. If either time is missing, none
                                    // of these run.
                                    if (mStartTime != null && mEndTime != null && !mStartTime.equals("") && !mEndTime.equals("")) {
                                        long currentTime = System.currentTimeMillis() / 1000;
                                        long start = Long.parseLong(mStartTime);
                                        long end = Long.parseLong(mEndTime);
                                        Log.e("tian", "activityid" + mActivityId);
                                        Log.e("tian", "开始时间:" + start);
                                        Log.e("tian", "结束时间:" + end);
                                        Log.e("tian", "现在时间" + currentTime);
                                        if (currentTime >= end) {
                                            mMatchIsEnd = true;
                                            mTvFallTimeSceneApply.setText("比赛已经结束");
                                        } else if (currentTime >= start) {
                                            mTvFallTimeSceneApply.setText("比赛正在进行");
                                        } else {
                                            // The null check keeps the single task from being
                                            // scheduled twice on a reload. The first tick comes
                                            // after one second and then repeats every second.
                                            if (mTimer == null) {
                                                mTimer = new Timer();
                                                remainTime = start - currentTime;
                                                mTimer.schedule(task, 1000, 1000);
                                            }
                                        }
                                    }
                                    mCreateId = data.getUid();
                                    // The creator is always treated as joined, so for the creator
                                    // both the countdown end and the join button lead to the
                                    // playing screen.
                                    if (uid.equals(mCreateId)) {
                                        isJoined=true;
                                        isCreateActionPerson = true;
                                    } else {
                                        isCreateActionPerson = false;
                                    }

                                    // Visibility of the quit/cancel button. Before the end time it
                                    // is shown only to a signed-up user while the match has not
                                    // started yet; a signed-up user who reopens the screen after
                                    // the start does not see it. The label is chosen by role, but
                                    // the manager check further down can still override both.
                                    if (mMatchIsEnd) {//比赛已经结束
                                        mbt_back_action.setVisibility(View.GONE);
                                    } else {
                                        if (!"null".equals(mExitActiviyUser) && !mExitActiviyUser.equals("0")) {//已报名(包含观看，正在进行，和已经报名)
                                            long currentTime = System.currentTimeMillis() / 1000;
                                            long start = Long.parseLong(mStartTime);
                                            if (currentTime >= start) {//正在进行比赛
                                                mbt_back_action.setVisibility(View.GONE);
                                            } else {
                                                mbt_back_action.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            mbt_back_action.setVisibility(View.GONE);
                                        }
                                        if (isCreateActionPerson) {//是创建者
                                            mbt_back_action.setText("取消比赛");
                                        } else {
                                            mbt_back_action.setText("退出比赛");
                                        }
                                    }
                                    // Empty, null or "null" comment counts show a blank label
                                    // rather than "0".
                                    String commentCount = data.getCommentCount();
                                    if (commentCount != null && !"null".equals(commentCount) && !"".equals(commentCount)) {
                                        mTvCommentSceneApply.setText(commentCount);
                                    } else {
                                        mTvCommentSceneApply.setText("");
                                    }
                                    mActivityTitle = data.getActivityTitle();
                                    mActivitylogo = data.getActivitylogo();
                                    mActivityContent = data.getContent();
                                    String nickname = data.getNickname();
                                    mTvNameCreateSceneApply.setText("" + nickname);
                                    mCircleId = data.getCircleId();
                                    mCreateId = data.getUid();
                                    mMiles = data.getMiles();
                                    mTvMilesSceneApply.setText("" + mMiles);
                                    String activityTitle = data.getActivityTitle();
                                    mTvTitleSceneApply.setText("" + activityTitle);
                                    String activityPeopleCount = data.getActivityPeopleCount();
                                    mTvApplyNumSceneApply.setText(activityPeopleCount);
                                    String peopleCount = data.getPeopleCount();
                                    mMaxApplyNum.setText("/" + peopleCount);

                                    // Reloads the member list each time details arrive, so the
                                    // list and the counters above are refreshed together.
                                    requsetNetActionMemberInfo();
                                    // Chooses the join button state. An ended match shows results
                                    // for everyone. Before the start, a creator sees no button,
                                    // while an ordinary user sees "报名比赛" when not signed up or
                                    // "已报名比赛" when signed up. After the start, a creator or
                                    // signed-up user sees "加入比赛" and others see "观看比赛".
                                    if (mMatchIsEnd) {
                                        mBtJionGameSceneApply.setText("比赛结果");
                                        mBtJionGameSceneApply.setVisibility(View.VISIBLE);
                                        mBtJionGameSceneApply.setEnabled(true);
                                    } else {
                                        long currentTime = System.currentTimeMillis()/1000;
                                        if (isCreateActionPerson){//是组织者
                                            if (currentTime>=Long.parseLong(mStartTime)){//比赛已经开始
                                                mBtJionGameSceneApply.setVisibility(View.VISIBLE);
                                                mBtJionGameSceneApply.setEnabled(true);
                                                mBtJionGameSceneApply.setText("加入比赛");
                                            }else {//比赛还没有开始
                                                mBtJionGameSceneApply.setVisibility(View.GONE);
                                                mBtJionGameSceneApply.setEnabled(false);
                                            }
                                        }else {//普通用户
                                            mBtJionGameSceneApply.setVisibility(View.VISIBLE);
                                            mBtJionGameSceneApply.setEnabled(true);
                                            // Only the value "1" sets isJoined and relabels the
                                            // button. Any other non-zero, non-"null" value keeps
                                            // the button enabled with its previous label.
                                            if (!"null".equals(mExitActiviyUser)&&!"0".equals(mExitActiviyUser)){//已报名(包含观看，正在进行，和已经报名)
                                               if ("1".equals(mExitActiviyUser)){
                                                   isJoined=true;
                                                   if (currentTime>=Long.parseLong(mStartTime)){//正在进行比赛
                                                       mBtJionGameSceneApply.setText("加入比赛");
                                                   }else {//已报名
                                                       mBtJionGameSceneApply.setText("已报名比赛");

                                                   }
                                               }
                                            }else {//未报名
                                                if (currentTime>=Long.parseLong(mStartTime)){
                                                    mBtJionGameSceneApply.setText("观看比赛");
                                                    isJoined=false;
                                                }else {
                                                    mBtJionGameSceneApply.setText("报名比赛");
                                                    isJoined=false;
                                                }
                                            }
                                        }
                                    }
                                    SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                                    String  userId = sp.getString("id", "");
                                    Log.e("tian2","群主id"+mManagerId+"用户id"+userId);
                                    // Both ids are trimmed before comparing. A match forces the
                                    // quit/cancel button visible with the cancel label, even after
                                    // the start, and later taps take the delete path.
                                    if (!TextUtils.isEmpty(mManagerId.trim()) && userId.trim().equals(mManagerId.trim())){
                                        isManager=true;
                                        int visibility = mbt_back_action.getVisibility();
                                        if (View.GONE==visibility){
                                            mbt_back_action.setVisibility(View.VISIBLE);
                                        }
                                        //设置退出或者取消按钮可见
                                        mbt_back_action.setText("取消比赛");
                                    }else {
                                        isManager=false;
                                    }
                                    // The options icon is hidden and its row disabled only when
                                    // both popup buttons are GONE, so there is never a popup with
                                    // nothing in it.
                                    int sharevisibility = mbt_shareThrid.getVisibility();
                                    int backvisibility = mbt_back_action.getVisibility();
                                    if (sharevisibility == View.GONE && backvisibility==View.GONE) {
                                        mRlSelecttions.setEnabled(false);
                                        mMbtSelectOptions.setVisibility(View.INVISIBLE);
                                    }else {
                                        mRlSelecttions.setEnabled(true);
                                        mMbtSelectOptions.setVisibility(View.VISIBLE);
                                    }

                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }
    /**
     * Countdown tick run by mTimer on its own thread. It posts to the UI thread, formats
     * remainTime, decrements it and, at 3, 2, 1 and 0, starts the matching overlay animation.
     * Being a single field instance, it can be scheduled only once for the life of the activity.
     */
    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() { // UI thread
                @Override
                public void run() {

                    if (remaintimemap == null) {

                        remaintimemap = new HashMap<String, String>();
                    }
                    // Splits the remaining seconds into parts. For 90061 seconds: day =
                    // 90061/86400 = 1, hour = 3661/3600 = 1, minute = 61/60 = 1, second = 1.
                    long day = remainTime / 60 / 24 / 60;
                    remaintimemap.put("day", day + "");

                    int hour = (int) (remainTime % (24 * 60 * 60) / 60 / 60);
                    remaintimemap.put("hour", hour + "");

                    int minute = (int) (remainTime % (60 * 60)) / 60;
                    remaintimemap.put("minute", minute + "");

                    int second = (int) ((remainTime % (60 * 60)) % 60);
                    remaintimemap.put("second", second + "");
                    // Drops leading zero units. For 90061 seconds the text is "1天1时1分", which
                    // omits seconds. For 125 seconds it is "2分5秒", and below one minute only the
                    // seconds are shown.
                    if (!remaintimemap.get("day").equals("0")) {
                        mTvFallTimeSceneApply.setText(remaintimemap.get("day") + "天" + remaintimemap.get("hour") + "时" + remaintimemap.get("minute") + "分");
                    } else if (!remaintimemap.get("hour").equals("0")) {
                        mTvFallTimeSceneApply.setText(remaintimemap.get("hour") + "时" + remaintimemap.get("minute") + "分" + remaintimemap.get("second") + "秒");
                    } else if (!remaintimemap.get("minute").equals("0")) {
                        mTvFallTimeSceneApply.setText(remaintimemap.get("minute") + "分" + remaintimemap.get("second") + "秒");
                    } else {
                        mTvFallTimeSceneApply.setText(remaintimemap.get("second") + "秒");
                    }

                    // The shown value comes before the decrement. With 5 seconds left, "5秒" is
                    // shown and remainTime becomes 4; on the next tick "4秒" is shown and the value
                    // 3 brings up the large "3" overlay. The value 0 runs ThreeGo.
                    remainTime--;
                    switch ((int) remainTime) {
                        case 3:

                            tv_time.setVisibility(View.VISIBLE);
                            tv_time.setTextSize(80);
                            ThreeTwoOneGo("3");
                            break;
                        case 2:

                            ThreeTwoOneGo("2");
                            break;
                        case 1:

                            ThreeTwoOneGo("1");
                            break;
                        case 0:

                            ThreeGo("GO");
                            break;
                    }
                }
            });
        }
    };


    /**
     * Shows the final "GO" flash and acts when it ends. The end handler hides the overlay and
     * marks the match as in progress. The creator and joined users then go to the playing screen
     * if location permission is granted, or a request is made with code 10. Anyone else gets a
     * reload of the details.
     */
    private void ThreeGo(String text) {
        tv_time.setText(text);
        if ("GO".equals(text)) {
            tv_time.setTextSize(100);
        }
        // A zero-duration set snaps the text to full opacity and full size, so each flash starts
        // from a visible state.
        AnimatorSet set = new AnimatorSet();
        set.setDuration(0);

        set.play(ObjectAnimator.ofFloat(tv_time, "alpha", new float[]{0f, 1f}));
        set.play(ObjectAnimator.ofFloat(tv_time, "scaleX", new float[]{0f, 1f}));
        set.play(ObjectAnimator.ofFloat(tv_time, "scaleY", new float[]{0f, 1f}));
        set.start();

        // The visible flash: over one second the text fades to transparent and shrinks to 0.2 of
        // its size.
        AnimatorSet set2 = new AnimatorSet();
        set2.setDuration(1000);
        set2.play(ObjectAnimator.ofFloat(tv_time, "alpha", new float[]{1f, 0f}));
        set2.play(ObjectAnimator.ofFloat(tv_time, "scaleX", new float[]{1f, 0.2f}));
        set2.play(ObjectAnimator.ofFloat(tv_time, "scaleY", new float[]{1f, 0.2f}));
        set2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Stops the countdown as the GO flash begins, so no further ticks post to the UI
                // after remainTime reaches zero.
                mTimer.cancel();
                mTimer.purge();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tv_time.setVisibility(View.GONE);
                mTvFallTimeSceneApply.setText("比赛正在进行");
                Log.e("asds","isJoined"+isJoined);
                if (isCreateActionPerson) {
                    if (ContextCompat.checkSelfPermission(PersonSceneMatchApplyActivity.this,//检测定位权限有没有打开
                            Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PersonSceneMatchApplyActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                10);
                    } else {
                        goPlaying();
                    }
                } else {
                    if (isJoined) {
                        if (ContextCompat.checkSelfPermission(PersonSceneMatchApplyActivity.this,//检测定位权限有没有打开
                                Manifest.permission.ACCESS_FINE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(PersonSceneMatchApplyActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    10);
                        } else {
                            goPlaying();
                        }
                    }else {
                        // A user who has not joined stays on this screen. After the reload the
                        // start time has passed, so the button reads "观看比赛".
                        initData();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set2.start();
    }

    /**
     * Opens PersonScenePlayingActivity with the distance, id, start and end times, membership
     * value and sign from the last detail load. It then sets result code 2 for the caller and
     * finishes this screen.
     */
    private void goPlaying() {
        Intent intent = new Intent(PersonSceneMatchApplyActivity.this, PersonScenePlayingActivity.class);
        intent.putExtra("runningDistance", mMiles);
        intent.putExtra("activityId", mActivityId);
        intent.putExtra("startTime", mStartTime);
        intent.putExtra("endTime", mEndTime);
        intent.putExtra("EXIST_ACTIVITY_USER", mExitActiviyUser);
        intent.putExtra("sign", mSign);
        startActivity(intent);
        setResult(2,new Intent());
        finish();
    }

    /**
     * Flashes one countdown digit with the same snap-then-fade animation as ThreeGo but with no
     * listener, so the timer keeps ticking. Its "GO" text-size branch is reached only if it is
     * called with "GO".
     */
    private void ThreeTwoOneGo(String text) {
        tv_time.setText(text);
        if ("GO".equals(text)) {
            tv_time.setTextSize(100);
        }
        AnimatorSet set = new AnimatorSet();
        set.setDuration(0);

        set.play(ObjectAnimator.ofFloat(tv_time, "alpha", new float[]{0f, 1f}));
        set.play(ObjectAnimator.ofFloat(tv_time, "scaleX", new float[]{0f, 1f}));
        set.play(ObjectAnimator.ofFloat(tv_time, "scaleY", new float[]{0f, 1f}));
        set.start();

        AnimatorSet set2 = new AnimatorSet();
        set2.setDuration(1000);
        set2.play(ObjectAnimator.ofFloat(tv_time, "alpha", new float[]{1f, 0f}));
        set2.play(ObjectAnimator.ofFloat(tv_time, "scaleX", new float[]{1f, 0.2f}));
        set2.play(ObjectAnimator.ofFloat(tv_time, "scaleY", new float[]{1f, 0.2f}));
        set2.start();
    }

    /**
     * Replaces the member list with only the entries whose isExist is "1". A missing or empty list
     * clears mList. The swipe indicator is stopped in both cases.
     */
    private void requsetNetActionMemberInfo() {
        // Uses the token and uid fields set by initData rather than reading the preferences again.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("uid", uid);
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestActionMember(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ActionMemberInfoBean>() {
                    @Override
                    public void onSuccess(ActionMemberInfoBean actionMemberInfoBean) {
                        String status = actionMemberInfoBean.getStatus();
                        Log.e("tian", "活动成员status" + status);
                        int size = actionMemberInfoBean.getData() == null ? 0 : actionMemberInfoBean.getData().size();
                        Log.e("tian", "活动成员数目" + size);
                        // Keeps only members whose isExist is "1". For example, a response with
                        // isExist values "1", "0", "1" leaves two rows.
                        if (actionMemberInfoBean.getData() != null && size > 0) {
                            List<ActionMemberInfoBean.DataBean> data = actionMemberInfoBean.getData();
                            if (data != null && data.size() > 0) {
                                mList.clear();
                                for (int i = 0;i<data.size();i++){
                                    String isExist = data.get(i).getIsExist();
                                    if ("1".equals(isExist)){
                                        mList.add(data.get(i));
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                                mSwipe.setRefreshing(false);
                            }
                        } else {
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                            mSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Registers the click and refresh handlers on the views found by assignViews, so it must run
     * after assignViews.
     */
    private void initEvent() {
        mIvLike.setOnClickListener(this);
        // Swipe refresh reloads only the member list, not the detail record, so counters and
        // buttons stay as they are.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requsetNetActionMemberInfo();
            }
        });
        mIvBack.setOnClickListener(this);
        mBtJionGameSceneApply.setOnClickListener(this);
        mIvIconCreateSceneApply.setOnClickListener(this);
        mRlBelongCricleSceneApply.setOnClickListener(this);
        mRlSelecttions.setOnClickListener(this);
        mRlComment.setOnClickListener(this);

    }

    /**
     * Finds the screen views and inflates the options popup content. It also sets the marker from
     * ishavepoint and starts the like-state request, so getIntentDate must have run first.
     */
    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mMbtSelectOptions = (ImageView) findViewById(R.id.mbt_select_options);
        mRlSelecttions = (RelativeLayout) findViewById(R.id.rl_select_options);
        mTvTitleSceneApply = (TextView) findViewById(R.id.tv_title_scene_apply);
        mTvFallTimeSceneApply = (TextView) findViewById(R.id.tv_fall_time_scene_apply);
        mKm = (TextView) findViewById(R.id.km);
        mTvMilesSceneApply = (TextView) findViewById(R.id.tv_miles_scene_apply);
        mTvCommentSceneApply = (TextView) findViewById(R.id.tv_comment_scene_apply);
        mIvCommentSceneApply = (ImageView) findViewById(R.id.iv_comment_scene_apply);
        mRlComment = (RelativeLayout) findViewById(R.id.rl_comment);
        mIvPoint = (ImageView) findViewById(R.id.iv_point);
        mRlBelongCricleSceneApply = (RelativeLayout) findViewById(R.id.rl_belong_cricle_scene_apply);
        mCuizi = (ImageView) findViewById(R.id.cuizi);
        mIvIconCreateSceneApply = (ImageView) findViewById(R.id.iv_icon_create_scene_apply);
        mTvNameCreateSceneApply = (TextView) findViewById(R.id.tv_name_create_scene_apply);
        mMaxApplyNum = (TextView) findViewById(R.id.max_apply_num_scene_apply);
        mTvApplyNumSceneApply = (TextView) findViewById(R.id.tv_apply_num_scene_apply);
        mRecyclerSceneApply = (RecyclerView) findViewById(R.id.recycler_scene_apply);
        mBtJionGameSceneApply = (Button) findViewById(R.id.bt_jion_game_scene_apply);
        // The member list uses a vertical linear layout manager. It is set before setAdapter
        // attaches the adapter.
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerSceneApply.setLayoutManager(mLinearLayoutManager);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe_scene_apply);
        tv_time = (TextView) findViewById(R.id.tv_time);
        mTvLikeNum = (TextView) findViewById(R.id.tv_like_num);
        mIvLike = (ImageView) findViewById(R.id.iv_like_num);
        initViewLickIcon();//赞的人的头像
        // Inflating the popup content here lets initData and onClick reach its buttons before any
        // popup exists. Both buttons report to this activity's onClick.
        mPopupView = getLayoutInflater().inflate(R.layout.share_back_layout, null);
        mbt_back_action = (Button) mPopupView.findViewById(R.id.bt_back_action);
        mbt_shareThrid = (Button) mPopupView.findViewById(R.id.bt_share_thrid);
        mbt_back_action.setOnClickListener(this);
        mbt_shareThrid.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the marker's space when there is no marker.
        if(ishavepoint){
            mIvPoint.setVisibility(View.VISIBLE);
        }else {
            mIvPoint.setVisibility(View.INVISIBLE);
        }
        // The like state is requested here, separately from the detail record and the liker
        // avatars, so the like button's image and enabled state come only from this request.
        requestTNetIsLike();
    }

    /**
     * Binds the like row and its seven avatar slots. The trailing image opens LikeListActivity
     * with this activity id and type "0".
     */
    private void initViewLickIcon() {
        mRlLike = (RelativeLayout) findViewById(R.id.rl_likeIcon);
        mIvComplete = (ImageView) findViewById(R.id.iv_icon_complete);
        mlikeIcon1 = (ImageView) findViewById(R.id.iv_img1);
        mlikeIcon2 = (ImageView) findViewById(R.id.iv_img2);
        mlikeIcon3 = (ImageView) findViewById(R.id.iv_img3);
        mlikeIcon4 = (ImageView) findViewById(R.id.iv_img4);
        mlikeIcon5 = (ImageView) findViewById(R.id.iv_img5);
        mlikeIcon6 = (ImageView) findViewById(R.id.iv_img6);
        mlikeIcon7 = (ImageView) findViewById(R.id.iv_img7);
        mIvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonSceneMatchApplyActivity.this, LikeListActivity.class);
                intent.putExtra("activityId",mActivityId);
                intent.putExtra("type","0");
                startActivity(intent);
            }
        });
    }
    /**
     * 请求网络接口 得到自己是否喜欢
     */
    private void requestTNetIsLike(){
        // Shares the type "0" and activityId parameters with the like call. The result only sets
        // the like button's image and whether it can be tapped.
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid",uid);
        hashMap.put("token",token);
        hashMap.put("type","0");
        hashMap.put("activityId",mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestIsLike(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<IsLikeBean>() {
                    @Override
                    public void onSuccess(IsLikeBean isLikeBean) {
                        IsLikeBean.DataBean data = isLikeBean.getData();
                        String isLike = data.getIsLike();
                        Log.e("tian2","status"+isLikeBean.getStatus()+"mes"+isLikeBean.getMessage()+"isLike"+isLike);
                        // An existing like shows the selected image and disables the button so the
                        // same user cannot like twice. Any other value keeps the button active.
                        if (isLike.equals("1")){
                            mIvLike.setImageResource(R.mipmap.home_like_selected_button);
                            mIvLike.setEnabled(false);
                        }else{
                            mIvLike.setImageResource(R.mipmap.home_like_nomal_button);
                            mIvLike.setEnabled(true);
                        }
                    }
                });
    }
    /**
     * Reloads details on every resume except the first, because onCreate already did the first
     * load. A later resume also clears the marker, so it is shown only on the first display.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst){
            isFirst=false;
        }else {
            mIvPoint.setVisibility(View.INVISIBLE);
            ishavepoint=false;
            initData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // Cancelling here keeps the timer thread from posting ticks to a destroyed activity.
        // Clearing mTimer lets the null guard in initData see that no timer is active.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Both the comment screen (request code 10) and GOTO_RUN_CODE lead to a fresh detail load, so
     * counts and button states reflect changes made elsewhere. The result code and data are not
     * examined.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 10://评论界面回来
               initData();
                Log.e("tiantian","刷新执行");
                break;
            case GOTO_RUN_CODE:
                initData();
                break;

        }

    }

    /**
     * Request code 10 here belongs to the location permission prompts, which reuse the comment
     * screen's number in a different callback. Only a granted first result opens the playing
     * screen; a denial leaves the user on this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goPlaying();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A screen opened from a deep link starts IndexActivity before finishing, so back leads to the
     * index screen instead of simply closing. Otherwise it finishes with the closing animation.
     */
    @Override
    public void onBackPressed() {
        if (uri != null) {
            Intent intent = new Intent(this, IndexActivity.class);
            startActivity(intent);
            finish();
            CommonMethod.startAnim(this);
        } else {
            finish();
            CommonMethod.closeAnim(this);
        }
    }

    /**
     * Sends a like and updates the screen without reloading details. On status "2" the like row is
     * shown, the selected image is set, the counter goes up by one and the avatars are refetched.
     * Any other status or an error restores the unliked image and re-enables the button for
     * another try.
     */
    private void requestNetpointLike() {
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid",uid);
        hashMap.put("token",token);
        hashMap.put("type","0");
        hashMap.put("activityId",mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestPointLike(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<PointLikeBean>() {
                    @Override
                    public void onSuccess(PointLikeBean pointLikeBean) {
                        Log.e("tian2","status"+pointLikeBean.getStatus()+"mes"+pointLikeBean.getMessage());
                        String status = pointLikeBean.getStatus();
                        if ("2".equals(status)){
                            mRlLike.setVisibility(View.VISIBLE);
                            mIvLike.setImageResource(R.mipmap.home_like_selected_button);
                            String likeNum = mTvLikeNum.getText().toString().trim();
                            if (!TextUtils.isEmpty(likeNum)){
                                // Increments the text shown by initData. For example, "4" becomes
                                // "5", and an empty label becomes "1".
                                int i = Integer.parseInt(likeNum);
                                mTvLikeNum.setText(""+(i+1));
                            }else {
                                mTvLikeNum.setText("1");
                            }
                            mIvLike.setEnabled(false);
                            // Refetches avatars so the new liker can appear in the slots.
                            requestNetLikeIcon();
                        }else {
                            mIvLike.setImageResource(R.mipmap.home_like_nomal_button);
                            mIvLike.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mIvLike.setImageResource(R.mipmap.home_like_nomal_button);
                        mIvLike.setEnabled(true);
                    }
                });
    }


    /**
     * Dispatches every registered click by view id. Buttons that start requests are disabled first
     * and re-enabled by the request callbacks, which blocks repeated taps while a request is in
     * flight.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same navigation as onBackPressed: a deep-link launch returns to IndexActivity, and
            // any other launch just finishes.
            case R.id.iv_back://返回键
                if (uri != null) {
                    Intent intent = new Intent(this, IndexActivity.class);
                    startActivity(intent);
                    finish();
                    CommonMethod.startAnim(this);
                } else {
                    finish();
                    CommonMethod.closeAnim(this);
                }
                break;
            case R.id.rl_select_options://其他选项
                // The options popup is focusable and wrap-sized and is created only once. A second
                // tap on the options row dismisses it instead of showing it again.
                if (mPopupWindow == null) {
                    mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    mPopupWindow.setTouchable(true);
                    mPopupWindow.setOutsideTouchable(true);
                    // A non-null background drawable is set together with outside-touchable, so
                    // taps outside the popup can dismiss it.
                    mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                }

                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    mPopupWindow.showAsDropDown(mRlSelecttions);
                }
                break;
            // Disabling before the request blocks double taps. requestNetpointLike's callbacks
            // decide whether the button becomes active again.
            case R.id.iv_like_num:
                //赞 点击事件
                mIvLike.setEnabled(false);
                requestNetpointLike();
                break;
            case R.id.rl_comment: //评论
                Intent intent = new Intent(PersonSceneMatchApplyActivity.this, CommentActivity.class);
                intent.putExtra("activityId", mActivityId);
                // Opens comments for a result with code 10, so onActivityResult reloads the counts
                // on return.
                startActivityForResult(intent, 10);
                break;
            case R.id.rl_belong_cricle_scene_apply: //点击所属圈子
                Intent intents = new Intent(PersonSceneMatchApplyActivity.this, CricleDetailsActivity.class);
                intents.putExtra("cricleId", mCircleId);
                startActivity(intents);
                // Opens the details of the circle whose id came from the detail record, using the
                // opening transition animation.
                CommonMethod.startAnim(PersonSceneMatchApplyActivity.this);
                break;
            case R.id.iv_icon_create_scene_apply: //点击创建人头像 -》 进入个人界面

                // Shows the creator's profile through InforUtils, anchored to the root layout,
                // using the creator id from the last detail load.
                mAttentionId = mCreateId;
                InforUtils inforUtils = new InforUtils();
                inforUtils.getPersonalInfor(this,mIvIconCreateSceneApply,R.id.ll_scene_match_apply,mAttentionId);
                break;
            // The join button has several roles. After the end it opens the results screen. After
            // the start it goes to the playing screen, for joined and unjoined users alike, once
            // location permission is granted. Before the start it signs an unjoined user up or
            // restates the signed-up label. It is disabled on entry and re-enabled in every branch
            // except sign-up, where the request callbacks re-enable it.
            case R.id.bt_jion_game_scene_apply: //加入比赛 或者开始比赛 -》 比赛结果
                mBtJionGameSceneApply.setEnabled(false);
                long currentTime = System.currentTimeMillis()/1000;
                if (mMatchIsEnd){//比赛结束
                    Intent intent1 = new Intent(PersonSceneMatchApplyActivity.this, PersonSceneMatchResultActivity.class);
                    intent1.putExtra("activityId", mActivityId);
                    intent1.putExtra("runningDistance", mMiles);
                    startActivity(intent1);
                    mBtJionGameSceneApply.setEnabled(true);
                }else {
                    if (isJoined){//已经加入比赛
                         // Permission code 10 routes a granted result to goPlaying through
                         // onRequestPermissionsResult.
                         if (currentTime>=Long.parseLong(mStartTime)){//比赛已经开始
                             mBtJionGameSceneApply.setEnabled(true);
                             if(ContextCompat.checkSelfPermission(PersonSceneMatchApplyActivity.this,//检测定位权限有没有打开
                                     Manifest.permission.ACCESS_FINE_LOCATION)!=
                                     PackageManager.PERMISSION_GRANTED){
                                 ActivityCompat.requestPermissions(PersonSceneMatchApplyActivity.this,
                                         new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                         10);
                             }else {
                                 goPlaying();
                             }
                         }else {//比赛还没有开始
                             mBtJionGameSceneApply.setText("已报名比赛");
                             mBtJionGameSceneApply.setEnabled(true);
                         }
                    }else {//还没有加入比赛
                        if (currentTime>=Long.parseLong(mStartTime)){//开始比赛
                            mBtJionGameSceneApply.setEnabled(true);
                            if(ContextCompat.checkSelfPermission(PersonSceneMatchApplyActivity.this,//检测定位权限有没有打开
                                    Manifest.permission.ACCESS_FINE_LOCATION)!=
                                    PackageManager.PERMISSION_GRANTED){
                                ActivityCompat.requestPermissions(PersonSceneMatchApplyActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        10);
                            }else {
                                goPlaying();
                            }
                        }else {//报名比赛
                            // Sign-up goes through requestNetJionAction, whose success reloads
                            // details and flips the label to "已报名比赛".
                            requestNetJionAction();
                        }
                    }
                }
                break;
            // Shows the share sheet at the bottom of the root layout through PopuWindowUtils. Its
            // four target rows are routed back to this onClick, and the exit button only dismisses
            // the sheet.
            case R.id.bt_share_thrid: //分享好友
                mInstance = PopuWindowUtils.getInstance(this);
                View popuwindowview = LayoutInflater.from(this).inflate(R.layout.thrid_share_layout, null);
                Button btExit = ((Button) popuwindowview.findViewById(R.id.bt_exit));//退出第三方分享对话框
                RelativeLayout rlQQ = ((RelativeLayout) popuwindowview.findViewById(R.id.rl_qq));
                RelativeLayout rlweixinCricle = ((RelativeLayout) popuwindowview.findViewById(R.id.rl_weixincricle));
                RelativeLayout rlWeiXin = ((RelativeLayout) popuwindowview.findViewById(R.id.rl_weixin));
                RelativeLayout rlWeiBo = ((RelativeLayout) popuwindowview.findViewById(R.id.rl_WeiBo));
                mThridPopu = mInstance.getPopupWindow();
                rlQQ.setOnClickListener(this);
                rlweixinCricle.setOnClickListener(this);
                rlWeiXin.setOnClickListener(this);
                rlWeiBo.setOnClickListener(this);
                btExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInstance.dismiss();
                    }
                });
                mInstance.showPopuWindow(popuwindowview, findViewById(R.id.ll_scene_match_apply), Gravity.BOTTOM);
                break;
            // The same button quits or cancels depending on role. A manager or the creator deletes
            // the match; anyone else only leaves it.
            case R.id.bt_back_action: //退出比赛
                mbt_back_action.setEnabled(false);
                if (isManager){//取消比赛,群管
                    requsetNetDeleteAction();
                }else {
                    if (isCreateActionPerson) {//取消比赛,创建者
                        requsetNetDeleteAction();
                    } else {//退出比赛
                        requestNetExitAction();
                    }
                }
                break;
            // Each share target builds its link by appending "activityId-" and the id to a fixed
            // base, sends the last loaded title, content and logo, then closes both the share
            // sheet and the options popup.
            case R.id.rl_weixin: //分享到微信好友
                ThridShareUtils instance1 = ThridShareUtils.getInstance(this);
                instance1.regWeiXin();
                String netimg = "share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=scene_game&platform=android&parameter=";
                instance1.shareNetImgToWeiXin(netimg + "activityId-" + mActivityId, mActivityTitle, mActivityContent, mActivitylogo);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                if (null != mPopupWindow && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.rl_weixincricle://分享到微信朋友圈
                ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(this);
                thridShareUtils.regWeiXin();
                String sharecricle = "share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=scene_game&platform=android&parameter=";
                thridShareUtils.shareNetImgToFriendCricle(sharecricle + "activityId-" + mActivityId, mActivityTitle, mActivityContent, mActivitylogo);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                if (null != mPopupWindow && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.rl_qq:
                //分享到QQ
                ThridShareUtils instance2 = ThridShareUtils.getInstance(this);
                instance2.regQQ();
                Log.e("tian","title"+mActivityTitle+"logo"+mActivitylogo+"content"+mActivityContent);
                instance2.shareContentToQQ(""+mActivityTitle, mActivitylogo, mActivityContent, "share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=scene_game&platform=android&parameter=" + "activityId-" + mActivityId);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                if (null != mPopupWindow && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.rl_WeiBo:
                //分享到微博
                ThridShareUtils mInstance3 = ThridShareUtils.getInstance(this);
                // When the content is empty or "null", a fixed greeting replaces it in front of
                // the link, so the post text is never just the link.
                if (TextUtils.isEmpty(mActivityContent) || "null".equals(mActivityContent)) {
                    mInstance3.shareContentToWeiBo("share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=scene_game&platform=android&parameter=" + "activityId-" + mActivityId, mActivityTitle, "动界欢迎你的加入" + "share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=scene_game&platform=android&parameter=" + "activityId-" + mActivityId, mActivitylogo);

                } else
                    mInstance3.shareContentToWeiBo("share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=scene_game&platform=android&parameter=" + "activityId-" + mActivityId, mActivityTitle, mActivityContent + "share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=scene_game&platform=android&parameter=" + "activityId-" + mActivityId, mActivitylogo);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                if (null != mPopupWindow && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 取消比赛
     */
    private void requsetNetDeleteAction() {
        // Deletes the match for the creator or a manager. On status "2" it starts NoticeService,
        // returns result code 2 and closes this screen. Status "1" and other statuses only
        // re-enable the button, which an error also does.
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("token", token);
        hashMap.put("uid", uid);
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestDeleteAction(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DeleteActionBean>() {
                    @Override
                    public void onSuccess(DeleteActionBean deleteActionBean) {
                        mbt_back_action.setEnabled(true);
                        String status = deleteActionBean.getStatus();
                        Log.e("tian2", "status" + deleteActionBean.getStatus() + "mess" + deleteActionBean.getMessage());
                        // The button was disabled in onClick, and both callbacks re-enable it
                        // before acting.
                        switch (status) {
                            case "1":
                                break;
                            case "2":
                                Intent i=new Intent(getApplicationContext(), NoticeService.class);
                                getApplicationContext().startService(i);
                                setResult(2,new Intent());
                                finish();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mbt_back_action.setEnabled(true);
                        Log.e("tian", "删除活动错误" + e.toString());
                    }
                });
    }

    /**
     * 退出比赛
     */
    private void requestNetExitAction() {
        // Removes the user from the match. On status "2" it clears isJoined, starts NoticeService,
        // dismisses the options popup and reloads details, so the buttons switch back to the
        // sign-up state. Other statuses and errors only re-enable the button.
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsestExitAction(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ExitActionBean>() {
                    @Override
                    public void onSuccess(ExitActionBean exitActionBean) {
                        mbt_back_action.setEnabled(true);
                        String status = exitActionBean.getStatus();
                        switch (status) {
                            case "1":
                                break;
                            case "2":
                                isJoined=false;
                                Intent i=new Intent(getApplicationContext(), NoticeService.class);
                                getApplicationContext().startService(i);
                                if (null != mPopupWindow) {
                                    mPopupWindow.dismiss();
                                }
                                initData();
                                break;
                            default:
                                break;
                        }
                        Log.e("tian", "退出活动stua" + exitActionBean.getStatus());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mbt_back_action.setEnabled(true);
                        Log.e("tian", "退出活动错误" + e.toString());
                    }
                });
    }

    /**
     * 加入比赛
     */
    private void requestNetJionAction() {
        // Signs the user up and always shows the server message as a toast, whatever the status.
        // On status "2" it sets isJoined, starts NoticeService and reloads details. The join
        // button is re-enabled on every outcome, errors included.
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("token", token);
        hashMap.put("uid", uid);
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsestJionAction(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<JoinActionBean>() {
                    @Override
                    public void onSuccess(JoinActionBean joinActionBean) {
                        Toast.makeText(getApplicationContext(), joinActionBean.getMessage(), Toast.LENGTH_SHORT).show();
                        mBtJionGameSceneApply.setEnabled(true);
                        String status = joinActionBean.getStatus();
                        switch (status) {
                            case "1":
                                break;
                            // isJoined is set before the reload, so a tap arriving before the new
                            // details are applied already takes the joined branch.
                            case "2":
                                isJoined=true;
                                Intent i=new Intent(getApplicationContext(), NoticeService.class);
                                getApplicationContext().startService(i);
                                initData();
                                break;
                            default:
                                break;
                        }
                        Log.e("tian", "加入比赛stua" + joinActionBean.getStatus());
                        if (!joinActionBean.getMessage().equals("报名时间已过,无法报名")){
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBtJionGameSceneApply.setEnabled(true);
                        Log.e("tian", "加入比赛错误" + e.toString());
                    }
                });
    }
}
