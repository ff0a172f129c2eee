/*
 * Hosts the app's four-tab main screen, where a bottom tab bar switches among four fragments that
 * share one container by showing one fragment and hiding the rest. On creation it starts and binds
 * a step-counting service, sets the stored user id as a push alias, builds the fragments and the
 * tab bar, and requests banner data that can raise a full-screen popup of the first banner's
 * image. A handler then polls the step service every half second and writes changed counts into
 * text views that MineFragment holds statically, along with a calorie figure and a food comparison
 * derived from the count. Static fields for the tab bar, fragment manager and fragment list let
 * showFragment switch tabs without an instance. Inner classes add a foreground check that opens
 * OnePxActivity, and a Glide transformation that rounds bitmap corners.
 */
package com.miriren.ge2_android.index_ui.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.data.JPushLocalNotification;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.index_ui.fragment.CircleFragment;
import com.miriren.ge2_android.index_ui.fragment.HomeFragment;
import com.miriren.ge2_android.index_ui.fragment.MineFragment;
import com.miriren.ge2_android.index_ui.fragment.RunFragment;
import com.miriren.ge2_android.module.home.bean.BannerBean;
import com.miriren.ge2_android.module.home.ui.activity.ActionVoteActivity;
import com.miriren.ge2_android.module.home.ui.activity.AfficialActionDetailActivity;
import com.miriren.ge2_android.module.home.ui.activity.BasketBallMatchActivity;
import com.miriren.ge2_android.module.home.ui.activity.EatActionActivity;
import com.miriren.ge2_android.module.home.ui.activity.KaiDiLaKeActionActivity;
import com.miriren.ge2_android.module.home.ui.activity.OnePxActivity;
import com.miriren.ge2_android.module.home.ui.activity.TeamSceneApplyActivity;
import com.miriren.ge2_android.module.home.ui.activity.WebContentActivity;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxJavaHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class IndexActivity extends BaseActivity {
    /**
     * Static so that other classes can highlight a tab; onResume uses it with setModelIndex.
     */
    public static NavigationTabBar navigationTabBar;
    //fragment管理器
    private static FragmentManager manager;
    //fragment集合
    private static ArrayList<Fragment> frags;
    /**
     * Built once by initFragment and held by the static frags list at indexes 0 to 3, which match
     * the tab bar's model indexes.
     */
    private HomeFragment homeFragment;
    private RunFragment runFragment;
    private CircleFragment circleFragment;
    private MineFragment mineFragment;
    /**
     * Time of the back press that last showed the exit toast; it starts at 0, so the first press
     * always takes the toast branch.
     */
    private long lastBackTime;
    private long currentBackTime;
    private ArrayList<NavigationTabBar.Model> models;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds this activity as its Context, so the foreground check and the launch of OnePxActivity
     * both run against it.
     */
    private CheckTopTask mCheckTopTask = new CheckTopTask(this);
    private View popuView;
    private PopupWindow mMPopupWindow;
    private ImageView mImgPopu;
    private ImageButton mIbCancel;
    private BroadcastReceiver mScreenReceive;
    /**
     * Latest step count from the service, kept between polls so the text views are only rewritten
     * when the value changes.
     */
    public static int mStepSum;
    /**
     * The `what` code of the polling message, which onDestroy also uses to cancel a pending poll.
     */
    private static final int REFRESH_STEP_WHAT = 0;
    //循环取当前时刻的步数中间的间隔时间
    private long TIME_INTERVAL_REFRESH = 500;



    /**
     * Stays null until onServiceConnected runs; the polling callback checks for null before each
     * call.
     */
    private ISportStepInterface iSportStepInterface;


    /**
     * Built with no Looper, so the handler uses the looper of the thread that creates the activity
     * (the main thread), and step updates touch views on that thread.
     */
    private Handler mDelayHandler = new Handler(new TodayStepCounterCall());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the step service is bound first, the alias is set, and the fragments
        // are added before initUI wires the tab bar to showFragment.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        initStep();
        initBieming();
        Log.e("homefragment","Indexoncreate");
        initFragment();
        initUI();

        // Inflated once and reused as the content of every PopupWindow that requestNetLunBo
        // creates, so the image and cancel button are looked up only here.
        popuView = LayoutInflater.from(this).inflate(R.layout.popu_index_main_layout, null);
        mImgPopu = popuView.findViewById(R.id.iv_img);
        mIbCancel = popuView.findViewById(R.id.ib_cancel);
        mIbCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMPopupWindow != null) {
                    mMPopupWindow.dismiss();
                }
            }
        });

        // The request is sent after initUI, so the R.id.index_layout view the popup anchors to is
        // already in the layout.
        requestNetLunBo();
    }


    /**
     * 轮播图加载
     */
    private void requestNetLunBo() {
        //1轮播图点击，2食神点击，3开迪点击，4篮球点击
        SharedPreferences sp = this.getSharedPreferences("config", this.MODE_PRIVATE);
        // Both values default to an empty string when nothing is stored, and are sent as they are.
        final String id = sp.getString("id", "");
        String token = sp.getString("token", "");

        // circleId "0" and carouselType "1" pick which banner set the server returns; only item 0
        // of the reply is used.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", id);
        params.put("token", token);
        params.put("circleId", "0");
        params.put("carouselType", "1");


        RetrofitHelper.createApi(HttpService.class).requestBanner(params).
                compose(RxJavaHelper.observeOnMainThread()).
                subscribe(new RxSubscriber<BannerBean>() {
                    @Override
                    public void onSuccess(final BannerBean bannerBean) {
                        // The callback runs on the main thread through observeOnMainThread, which
                        // lets it touch mImgPopu and build a plain Handler below.
                        final List<BannerBean.DataBean> data = bannerBean.getData();
                        Log.e("Banner", "长度" + (data != null ? data.size() : 0));//homepagelunbo,activityid(跳转活动id),image
                        if (data != null && data.size() >= 1) {
                            Log.e("Banner", "弹窗");
                            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                            String activityId = sp.getString("HOME_POPU_ID", "");
                            // The popup is shown at most once per banner id. A new id is saved
                            // before the popup is shown, so if the stored id is "A" and the
                            // reply's first id is "B", "B" is stored and the popup follows; the
                            // next launch sees "B" again and returns early.
                            if (!bannerBean.getData().get(0).getActivityid().equals(activityId)) {//版本不一样
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putString("HOME_POPU_ID", bannerBean.getData().get(0).getActivityid());
                                // commit writes synchronously, so the new id is on disk before the
                                // popup is scheduled.
                                edit.commit();
                            } else {
                                return;
                            }

                            //判断data集合是不是为空
                            if (!TextUtils.isEmpty(data.get(0).getImage())) {
                                // Uses the application context so the load is not tied to this
                                // activity's lifecycle; a failed load falls back to
                                // main_default_img.
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(data.get(0).getImage()))
                                        .error(R.mipmap.main_default_img)
                                        .into(mImgPopu);
                            } else {
                                mImgPopu.setImageResource(R.mipmap.main_default_img);
                            }

                            // Created on the main thread, so it posts to the main looper.
                            Handler handler = new Handler();
                            // The popup is built and shown 3000 ms after the response arrives. The
                            // image load above has that long to start before the window opens, and
                            // a screen that has closed by then shows none.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    // The click listener reads bannerBean from the enclosing
                                    // callback, so a tap routes on the same data that chose the
                                    // image.
                                    mImgPopu.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {//轮播图跳转
                                            if (mMPopupWindow != null && mMPopupWindow.isShowing()) {
                                                mMPopupWindow.dismiss();
                                            }
                                            List<BannerBean.DataBean> dataBeen = bannerBean.getData();
                                            // Item 0's type is checked first, and "1" opens a web
                                            // page. Otherwise activitytype decides the target:
                                            // "0", "2", "3", "4" and "5" each pick their own
                                            // screen, and any other value, null included, goes to
                                            // TeamSceneApplyActivity.
                                            if ("1".equals(dataBeen.get(0).getType())) {// 外链
                                                Intent intent = new Intent(IndexActivity.this, WebContentActivity.class);
                                                intent.putExtra("html", dataBeen.get(0).getActivityid());//活动id
                                                intent.putExtra("other", dataBeen.get(0).getOther());
                                                intent.putExtra("image", dataBeen.get(0).getImage());
                                                startActivity(intent);
                                                CommonMethod.startAnim(IndexActivity.this);
                                            } else if ("0".equals(dataBeen.get(0).getActivitytype())) {//官方活动
                                                Intent intent = new Intent(IndexActivity.this, AfficialActionDetailActivity.class);
                                                intent.putExtra("activityId", dataBeen.get(0).getActivityid());//一级活动id，跳二级活动
                                                startActivity(intent);
                                                CommonMethod.startAnim(IndexActivity.this);
                                            } else if ("2".equals(dataBeen.get(0).getActivitytype())) {//食神，不用二级活动
                                                Intent intent = new Intent(IndexActivity.this, EatActionActivity.class);
                                                intent.putExtra("other", dataBeen.get(0).getOther());
                                                intent.putExtra("activityId", dataBeen.get(0).getActivityid());//二级活动id
                                                startActivity(intent);
                                                Log.e("Banner", "食神跳转");
                                                CommonMethod.startAnim(IndexActivity.this);
                                            } else if ("3".equals(dataBeen.get(0).getActivitytype())) {//开迪
                                                Intent intent = new Intent(IndexActivity.this, KaiDiLaKeActionActivity.class);
                                                intent.putExtra("other", dataBeen.get(0).getOther());
                                                intent.putExtra("activityId", dataBeen.get(0).getActivityid());
                                                startActivity(intent);
                                            } else if ("4".equals(dataBeen.get(0).getActivitytype())) {//篮球
                                                Intent intent = new Intent(IndexActivity.this, BasketBallMatchActivity.class);
                                                intent.putExtra("activityId", dataBeen.get(0).getActivityid());//二级活动id
                                                intent.putExtra("other", dataBeen.get(0).getOther());
                                                startActivity(intent);
                                                CommonMethod.startAnim(IndexActivity.this);
                                            } else if ("5".equals(dataBeen.get(0).getActivitytype())) {//投票
                                                Intent intent = new Intent(IndexActivity.this, ActionVoteActivity.class);
                                                intent.putExtra("voteId", dataBeen.get(0).getActivityid());//二级活动id
                                                startActivity(intent);
                                                CommonMethod.startAnim(IndexActivity.this);
                                            } else {
                                                Intent intent = new Intent(IndexActivity.this, TeamSceneApplyActivity.class);
                                                intent.putExtra("activityId", dataBeen.get(0).getActivityid());//二级活动id
                                                intent.putExtra("other", dataBeen.get(0).getOther());
                                                startActivity(intent);
                                                CommonMethod.startAnim(IndexActivity.this);
                                            }
                                        }
                                    });
                                    // The window fills the screen, and its focusable argument is
                                    // true, so it takes key events while it shows.
                                    mMPopupWindow = new PopupWindow(
                                            popuView,
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            true);
                                    mMPopupWindow.setTouchable(true);
                                    mMPopupWindow.setOutsideTouchable(true);
                                    // A background drawable, even one wrapping no bitmap, is set
                                    // alongside setOutsideTouchable so that touches outside the
                                    // content can dismiss the window on platform versions that
                                    // need a background for this.
                                    mMPopupWindow.setBackgroundDrawable(new BitmapDrawable(getApplicationContext().getResources(), (Bitmap) null));
                                    // The content view must be focusable in touch mode for the
                                    // OnKeyListener below to receive key events.
                                    mMPopupWindow.getContentView().setFocusableInTouchMode(true);
                                    mMPopupWindow.getContentView().setFocusable(true);
                                    mMPopupWindow.setAnimationStyle(R.style.PopupAnimationOpen);
                                    mMPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                                        @Override
                                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                                            boolean isQuit = false;
                                            // Only the first key-down of the MENU key closes the
                                            // popup and is consumed; repeats and every other key
                                            // return false and go on to normal handling.
                                            if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0) && event.getAction() == KeyEvent.ACTION_DOWN) {
                                                if (mMPopupWindow != null && mMPopupWindow.isShowing()) {
                                                    mMPopupWindow.dismiss();
                                                }
                                                isQuit = true;
                                            }
                                            return isQuit;
                                        }
                                    });
                                    // Centered on the window that holds R.id.index_layout; the
                                    // offsets are zero.
                                    mMPopupWindow.showAtLocation((View) findViewById(R.id.index_layout), Gravity.CENTER, 0, 0);
                                }
                            }, 3000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("Banner", "报错" + e.getMessage());
                    }
                });
    }


    /**
     * //消息推送
     */
    private void sendLocationNotice() {
        // Builds a local notification timed for 10 * 1000 ms (10 seconds) after now; its extras
        // are the two-entry map serialized as a JSON string.
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(0);
        ln.setContent("hhh");
        ln.setTitle("ln");
        ln.setNotificationId(11111111);
        ln.setBroadcastTime(System.currentTimeMillis() + 10 * 1000);
        Map<String, Object> map = new HashMap<>();
        map.put("name", "jpush");
        map.put("test", "111");
        JSONObject json = new JSONObject(map);
        ln.setExtras(json.toString());
        JPushInterface.addLocalNotification(this, ln);
    }

    /**
     * //别名设置
     */

    private void initBieming() {
        SharedPreferences sp = this.getSharedPreferences("config", MODE_PRIVATE);
        String useid = sp.getString("id", "");
        Log.e("jpush", "别名" + useid);
        // The alias is skipped when the stored id is null, empty, or the literal text "null".
        // Otherwise JPush reports the result asynchronously, and a code of 0 is logged as success.
        if (useid != null && !"null".equals(useid) && !TextUtils.isEmpty(useid)) {
            JPushInterface.setAlias(this, useid, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    if (i == 0) {
                        Log.d("jpush", "别名设置成功");
                    }
                }
            });
        }
    }


    /**
     * 初始化集合中控件
     */
    private void initFragment() {
        // frags and manager are static and are replaced each time this runs, so showFragment
        // always works on the latest activity's fragments.
        frags = new ArrayList<>();
        manager = getSupportFragmentManager();
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        // Only homeFragment is reused when it already exists; the other three are created fresh on
        // every call.
        runFragment = new RunFragment();
        circleFragment = new CircleFragment();
        mineFragment = new MineFragment();

        //清除集合
        frags.clear();
        //集合添加控件
        frags.add(homeFragment);
        frags.add(runFragment);
        frags.add(circleFragment);
        frags.add(mineFragment);

        //添加到Fragment中
        if (!frags.get(0).isAdded()) {
            // Every fragment is added to the same fl_details container, each in its own
            // transaction, and commitAllowingStateLoss lets the commits go through even after
            // state has been saved.
            manager.beginTransaction().add(R.id.fl_details, frags.get(0)).commitAllowingStateLoss();
        }
        if (!frags.get(1).isAdded()) {
            manager.beginTransaction().add(R.id.fl_details, frags.get(1)).commitAllowingStateLoss();
        }
        if (!frags.get(2).isAdded()) {
            manager.beginTransaction().add(R.id.fl_details, frags.get(2)).commitAllowingStateLoss();
        }
        if (!frags.get(3).isAdded()) {
            manager.beginTransaction().add(R.id.fl_details, frags.get(3)).commitAllowingStateLoss();
        }

        //隐藏部分Fragment
        manager.beginTransaction().hide(frags.get(1)).commitAllowingStateLoss();
        manager.beginTransaction().hide(frags.get(2)).commitAllowingStateLoss();
        manager.beginTransaction().hide(frags.get(3)).commitAllowingStateLoss();


    }

    //Fragment切换控制
    public static void showFragment(int tag) {
        // Shows the fragment at tag and hides every other one, one transaction per fragment. A tag
        // outside 0 to 3 hides all four. It requires initFragment to have set frags and manager
        // first.
        for (int i = 0; i < frags.size(); i++) {
            if (i == tag) {
                manager.beginTransaction().show(frags.get(i)).commitAllowingStateLoss();
            } else {
                manager.beginTransaction().hide(frags.get(i)).commitAllowingStateLoss();
            }
        }
    }


    /**
     * 初始化View
     */
    private void initUI() {
        getResources().getStringArray(R.array.default_preview);
        navigationTabBar = (NavigationTabBar) findViewById(R.id.ntb_horizontal);
        models = new ArrayList<>();
        // Each tab model uses a fully transparent colour (alpha 0), so only the active colour set
        // below tints the selected tab.
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.mipmap.tab_activity_normal),
                        Color.argb(0, 0, 0, 0))
                        .title("首页")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.mipmap.tab_run_normal),
                        Color.argb(0, 0, 0, 0))
                        .title("去跑步")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.mipmap.tab_shop_normal),
                        Color.argb(0, 0, 0, 0)
                ).title("健康积分")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.mipmap.tab_personal_normal),
                        Color.argb(0, 0, 0, 0)
                ).title("个人")
                        .build()
        );

        navigationTabBar.setModels(models);
        navigationTabBar.setIsBadged(false);
        navigationTabBar.setActiveColor(Color.rgb(255, 146, 49));//选中背景色
        navigationTabBar.setIsScaled(false);
        // No ViewPager is attached; a tap reaches the fragments only through the selection
        // listener below.
        navigationTabBar.setViewPager(null, 0);
        navigationTabBar.setBgColor(Color.rgb(30, 30, 44));
        navigationTabBar.setIconSizeFraction(0.4f);

        navigationTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void onStartTabSelected(NavigationTabBar.Model model, int index) {
                // Tab indexes map one to one onto frags indexes; any other index does nothing.
                switch (index) {
                    case 0:
                        showFragment(0);
                        break;
                    case 1:
                        showFragment(1);
                        break;
                    case 2:
                        showFragment(2);
                        break;
                    case 3:
                        showFragment(3);
                        break;
                }
            }

            @Override
            public void onEndTabSelected(NavigationTabBar.Model model, int index) {

            }
        });


        // After 500 ms, each model's badge is shown in turn, i * 100 ms apart, so four tabs show
        // theirs at 0, 100, 200 and 300 ms after that first delay.
        navigationTabBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < navigationTabBar.getModels().size(); i++) {
                    final NavigationTabBar.Model model = navigationTabBar.getModels().get(i);
                    navigationTabBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            model.showBadge();
                        }
                    }, i * 100);
                }
            }
        }, 500);
    }


    /*
点击2次退出动界面
 */
    @Override
    public void onBackPressed() {
        // If presses come at t=0 and t=1500 ms, the second is within 2000 ms and exits. At t=0 and
        // t=2500 ms, the second press shows the toast again and becomes the new reference time.
        currentBackTime = System.currentTimeMillis();
        if (currentBackTime - lastBackTime > 2000) {
            Toast.makeText(this, "再按一次退出动界面", Toast.LENGTH_SHORT).show();
            lastBackTime = currentBackTime;
        } else {

            // The task is moved back first, and finishAffinity then finishes this activity and
            // every activity below it with the same affinity.
            moveTaskToBack(true);
            finishAffinity();
        }
    }

    //手机从后台跳转

    @Override
    public void onResume() {
        Log.e("index", "onresume");
        super.onResume();

        // A missing "flag" extra makes getStringExtra return null, and the equals call then
        // throws. The empty catch turns that into "no tab switch".
        try {
            //获取从个人信息界面传来的返回数据
            if (getIntent().getStringExtra("flag").equals("1")) {
                //跳转到第三个碎片
                showFragment(3);
                //底部导航条设置跳转。进行点亮
                navigationTabBar.setModelIndex(3);
            }
        } catch (Exception e) {

        }

    }


    @Override
    public void onPause() {
        super.onPause();
        Log.e("index", "onPause");
        //onpause 后，把值改为0
        getIntent().putExtra("flag", "0");

    }


    /**
     * Without a call to super, no fragment or view state is written, so a recreated activity
     * builds its fragments again in initFragment instead of restoring them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存实例状态
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was assigned.
        if (mScreenReceive != null) {
            unregisterReceiver(mScreenReceive);
        }
        // Removing the pending poll stops the self-rescheduling loop in TodayStepCounterCall,
        // which would otherwise go on posting after the activity is gone.
        mDelayHandler.removeMessages(REFRESH_STEP_WHAT);
    }

    /**
     * A Runnable that, when run, opens OnePxActivity whenever this app's process is not in the
     * foreground.
     */
    class CheckTopTask implements Runnable {
        private static final String TAG = "CheckTopTask";
        private Context context;

        CheckTopTask(Context context) {
            this.context = context;
        }

        public void startForeground(Context context) {
            try {
                Intent intent = new Intent(context, OnePxActivity.class);
                // NEW_TASK allows the start from any Context, and SINGLE_TOP reuses an
                // OnePxActivity that is already at the top instead of stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "e:", e);
            }
        }

        @Override
        public void run() {
            boolean foreground = isForeground(context);
            Log.d(TAG, "foreground:" + foreground);
            if (!foreground) {
                startForeground(context);
            }
        }

        /**
         * Finds this process's entry by pid among the running processes. A lower importance value
         * is more important, so any value at or below IMPORTANCE_FOREGROUND counts as foreground.
         * With no match, a null list or an exception, the result is false.
         */
        private boolean isForeground(Context context) {
            boolean result = false;
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                if (runningAppProcesses != null) {
                    int myPid = android.os.Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                        if (runningAppProcessInfo.pid == myPid) {
                            if (runningAppProcessInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                result = true;
                            }
                            // Only one entry can match our pid, so the scan stops at the first
                            // match whatever its importance.
                            break;
                        }
                    }
                }
                return result;
            } catch (Exception e) {
                Log.e(TAG, "e:", e);
                return result;
            }
        }
    }



    private void initStep() {


        // TodayStepManager is initialised with the application before the service is started or
        // bound.
        TodayStepManager.init(getApplication());


        Intent intent = new Intent(IndexActivity.this, TodayStepService.class);

        // Starting the service as well as binding it keeps it running on its own terms, beyond the
        // lifetime of this binding.
        startService(intent);



        bindService(intent, new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
            }

            public void onServiceConnected(ComponentName name, IBinder service) {


                // The binder is wrapped as the AIDL interface, so every later call is an IPC call
                // that can throw RemoteException.
                iSportStepInterface = ISportStepInterface.Stub.asInterface(service);

                //开始交互


                try {

                    // Shows the count as soon as the service connects instead of waiting for the
                    // first poll. If this call throws, the polling still starts below.
                    mStepSum = iSportStepInterface.getCurrentTimeSportStep();

                    updateStepCount();


                } catch (RemoteException e) {
                    e.printStackTrace();


                }

                //开启计步
                mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT, TIME_INTERVAL_REFRESH);


            }
        }, Context.BIND_AUTO_CREATE);


    }


    /**
     * Polls the step service every TIME_INTERVAL_REFRESH ms. The message reschedules itself each
     * time, even when the interface is still null, until onDestroy removes it.
     */
    class TodayStepCounterCall implements Handler.Callback {

        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_STEP_WHAT: {

                    if (null != iSportStepInterface) {

                        int step = 0;
                        try {
                            // If the call throws, step stays 0. That counts as a change when
                            // mStepSum is nonzero, and the views then show 0 until a later poll
                            // succeeds.
                            step = iSportStepInterface.getCurrentTimeSportStep();
                        } catch (RemoteException e) {
                            e.printStackTrace();

                        }

                        if (mStepSum != step) {

                            mStepSum = step;

                            updateStepCount();
                        }

                    }

                    mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT, TIME_INTERVAL_REFRESH);
                    break;
                }
            }
            // Returning false marks the message as not consumed, so Handler.handleMessage also
            // runs for it.
            return false;
        }
    }


    /**
     * Writes directly to MineFragment's static text views, so those views must be assigned, by
     * MineFragment's view creation, before the first call.
     */
    private void updateStepCount() {
        MineFragment.mTvStep.setText(mStepSum + " 步");
        MineFragment.mTvKalori.setText(getKalori(mStepSum)+"kcal");
        MineFragment.mTvRice.setText(getFoodStr(mStepSum));
    }


    private int getKalori(int step) {

        // The fraction is truncated toward zero: 10000 steps give 420 kcal, and 23 steps give 0.
        return (int) (step * 0.042);

    }





    /**
     * Scales the step count into a tier value temp, and into a multiplier tempRice used by the
     * higher tiers. Below 12000 steps temp is step / 500 and tempRice is 1. From 12000 to 20999
     * temp is step / 1000 and tempRice is 2. From 21000 to 39999 temp is step / 2000 and tempRice
     * is 4. For example, 15000 steps give temp 15 and "2个蛋挞", while 30000 steps give the same temp
     * 15 with "4个蛋挞".
     */
    private String getFoodStr(int step) {
        String str = "";

        int tempPerson2 = 0,tempPerson3=0,temp=0;
        if (step < 12000){
            temp=step/500;
        }else if (step >= 12000 && step < 21000){
            tempPerson2=step/1000;
            temp=step/1000;

        }else if (step >= 21000 && step <40000){
            tempPerson3=step/2000;
            temp=step/2000;
        }
        int tempRice =1;
        // tempPerson2 and tempPerson3 are only set in their own ranges, where they are at least 12
        // and 10, so the multiplier depends only on which range the step count falls in.
        if (tempPerson2>0){
            tempRice=2;
        }
        if (tempPerson3>0){
            tempRice=4;
        }
        // A temp of 0 or 1 leaves the empty string, so fewer than 1000 steps (999 / 500 = 1) show
        // nothing, and negative counts do too.
        if (temp >= 2) {
            if (temp >= 2 && temp < 3) {
                str = "1个水饺";
            } else if (temp >= 3 && temp < 4) {
                str = "1个鸡蛋";
            } else if (temp >= 4 && temp < 5) {
                str = "1碗白粥";
            } else if (temp >= 5 && temp < 6) {
                str = "1小碗米饭";
            } else if (temp >= 6 && temp < 8) {
                str = "1听雪碧";
            } else if (temp >= 8 && temp < 9) {
                str = "1听可乐";
            } else if (temp >= 9 && temp < 10) {
                str = "1个炸鸡翅";
            } else if (temp >= 10 && temp < 11) {
                str = "1碗白米饭";
            } else if (temp >= 11 && temp < 12) {
                str = "半份盒饭";
            } else if (temp >= 12 && temp < 13) {
                str = tempRice + "个汉堡";
            } else if (temp >= 13 && temp < 14) {
                str = tempRice + "份炒米粉";
            } else if (temp >= 14 && temp < 15) {
                str = tempRice + "份卤鸡腿";
            } else if (temp >= 15 && temp < 16) {
                str = tempRice + "个蛋挞";
            }else if (temp >= 16 && temp < 17) {
                str = tempRice + "份肉炒饭";
            }else if (temp >= 17 && temp < 18) {
                str = tempRice + "杯奶昔";
            }else if (temp >= 18 && temp < 19) {
                str = (tempRice*2) + "个羊扒";
            }else if (temp >= 19 && temp < 20) {
                str = tempRice + "份鸡米花";
            }else {
                str = (tempRice*4)+"个小笼包";
            }
        }

        // At 40000 steps or more no range above sets temp, so it stays 0 and str is still empty;
        // this check then supplies the text.
        if (step >= 40000) {
            str = "一顿大餐";
        }

        return str;
    }


    /**
     * Glide圆角变换
     */
    public class GlideRoundTransform extends BitmapTransformation {
        private float radius = 0f;

        public GlideRoundTransform(Context context, int dp) {
            super(context);
            // The dp value is converted with the system display density: 4 dp at density 3.0 gives
            // a 12 px radius.
            radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        public GlideRoundTransform(Context context) {
            this(context, 4);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundCrop(pool, toTransform);
        }

        private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            if (source == null) {
                return null;
            }
            // Tries to reuse a pooled ARGB_8888 bitmap of the source's size and allocates a new
            // one when the pool has none.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The BitmapShader paints the source's pixels; CLAMP only matters outside the source
            // bounds, and the rectangle drawn below matches those bounds exactly.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The cache key includes the rounded radius, so images transformed with different
            // radii are cached separately: a 12 px radius gives the class name followed by "12".
            return getClass().getName() + Math.round(radius);
        }
    }

}
