/*
 * Home screen fragment that hosts three child pages (ClabNewFragment, FindNewTwoFragment,
 * MyNewFragment) in a ViewPager tied to a TabLayout, plus header buttons for QR scanning,
 * creating, and applying. initView builds and caches the root view once, but it inflates two popup
 * views again on every call: a prompt to complete personal info, and an apply menu that leads to
 * the action or scene-match publish screens. Before either publish screen opens, conInfoMethod
 * checks the "config" SharedPreferences and may show the prompt instead. Scan results come back
 * through onActivityResult, where keywords in the text route to detail screens or to a sign-in
 * request. onResume reads a "gotomy" flag from the same preferences and uses it to jump to the
 * third tab.
 */
package com.miriren.ge2_android.index_ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseFragment;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.ActionSignBean;
import com.miriren.ge2_android.module.home.ui.activity.AfficialActionDetailActivity;
import com.miriren.ge2_android.module.home.ui.activity.BasketBallMatchActivity;
import com.miriren.ge2_android.module.home.ui.activity.ComTrueInfoActivity;
import com.miriren.ge2_android.module.home.ui.activity.CreateNewClabActivity;
import com.miriren.ge2_android.module.home.ui.activity.EventMessage;
import com.miriren.ge2_android.module.home.ui.activity.PersonActionDetialsActivity;
import com.miriren.ge2_android.module.home.ui.activity.PublishActionPublishActivity;
import com.miriren.ge2_android.module.home.ui.activity.PublishSceneMatchActivity;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.PopuWindowUtils;
import com.miriren.ge2_android.utils.PopuWindowUtilsADDWidth;
import com.zxing.activity.CaptureActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Stays true until the first onStart posts the indicator adjustment, so setIndicator runs only
     * once per fragment instance and not on every restart.
     */
    private boolean isFrist = true;
    /**
     * Cached root view, so the tabs, pager and child pages are built only on the first initView
     * call and reused after that.
     */
    private View mView;
    private ImageButton mIbQrCode;
    private ImageView mIvCreateClan;
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private MytabAdapter mMytabAdapter;
    /**
     * Backing list for MytabAdapter. Its order must match the adapter's titles array, and onResume
     * and the tab listener refer to positions in it.
     */
    private List<Fragment> fragmentList = new ArrayList<>();



    // 请求扫码相关
    private final int REQUEST_QR_CODE = 451;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy. It must happen before any
        // EventMessage can reach onEventMainThread.
        EventBus.getDefault().register(this);
        Log.e("homefragment", "oncreate");

    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void initEvent() {
        // These views are assigned in initView, so this method relies on initView having run
        // first; otherwise the fields are still null.
        mTvApplyAction.setOnClickListener(this);
        mIbQrCode.setOnClickListener(this);
        mIvCreateClan.setOnClickListener(this);
    }

    @Override
    protected void initAdapter() {

    }


    /**
     * 设置指示器间隔
     *
     * @param tabs
     * @param leftDip
     * @param rightDip
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Uses reflection to read TabLayout's private mTabStrip field, which the code treats as
        // the LinearLayout holding one child view per tab.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dip to pixels with the system display metrics, then truncates to int. For
        // example, 20 dip at density 2.0 gives 40 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Gives each tab zero width and weight 1, so all tabs share the strip equally. The
            // left and right margins are then taken out of each tab's own share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            // Asks each tab view to redraw with its new layout params.
            child.invalidate();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("homefragment", "onstart");
        if (isFrist) {
            // Posted to the tab layout's message queue, so the adjustment runs later on the UI
            // thread instead of inside onStart itself.
            mTablayout.post(new Runnable() {
                @Override
                public void run() {
                    setIndicator(mTablayout, 20, 20);
                }
            });
            // Cleared right after posting, so later onStart calls do not post the adjustment
            // again.
            isFrist = false;
        }
    }

    /**
     * 打开扫码界面扫码
     */
    private void openQRCode() {
        // Starts the scanner with REQUEST_QR_CODE, so the decoded text comes back to
        // onActivityResult in this fragment.
        Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
        startActivityForResult(openCameraIntent, REQUEST_QR_CODE);
        CommonMethod.startAnim(getActivity());
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Only the first call inflates and wires the pager. Later calls skip this block and return
        // the cached mView, but they still re-inflate the two popup views below.
        if (mView == null) {
            Log.e("homefragment", "initview");
            mView = inflater.inflate(R.layout.fragment_home, null);
            mIvCreateClan = (ImageView) mView.findViewById(R.id.iv_create_clan);
            mIbQrCode = (ImageButton) mView.findViewById(R.id.ib_qr_code);
            mTvApplyAction = (TextView) mView.findViewById(R.id.tv_apply_activities);

            //初始化新的tablayout
            mTablayout = (TabLayout) mView.findViewById(R.id.tablayout_home);
            mTablayout.setTabMode(TabLayout.MODE_FIXED);
            mViewPager = (ViewPager) mView.findViewById(R.id.viewpager_home);

            // Clearing before refilling keeps the list at exactly three pages if this block ever
            // runs again.
            fragmentList.clear();
            ClabFragment clabFragment = new ClabFragment();
            FindNewFragment findNewFragmetn = new FindNewFragment();
            ClabNewFragment clabNewFragment = new ClabNewFragment();
            FindNewTwoFragment findNewTwoFragment = new FindNewTwoFragment();
            MyNewFragment myNewFragment = new MyNewFragment();
            // Page order is 0, 1, 2, matching the titles "社群", "发现", "我的". Index 1 shows the apply
            // link, and index 2 is the target of the "gotomy" jump in onResume.
            fragmentList.add(clabNewFragment);
            fragmentList.add(findNewTwoFragment);
            fragmentList.add(myNewFragment);

            // Uses the child fragment manager, so the pages are nested under this fragment and not
            // the host activity.
            mMytabAdapter = new MytabAdapter(getChildFragmentManager());
            mViewPager.setAdapter(mMytabAdapter);
            // Binds the tabs to the pager, so the tabs take their titles from the adapter's
            // getPageTitle.
            mTablayout.setupWithViewPager(mViewPager);//夹在上到一起


// 添加按钮点击事件
            mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Log.e("lin2", "otabSelected条目" + tab.getPosition());
                    int position = tab.getPosition();
                    // This listener moves the pager itself, so tapping a tab switches pages.
                    mViewPager.setCurrentItem(position);
                    // The apply link is visible only while the second tab ("发现") is selected and
                    // hidden on the other two.
                    if (position == 1) {
                        mTvApplyAction.setVisibility(View.VISIBLE);

                    } else {
                        mTvApplyAction.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        }
        // Popup asking the user to complete true info. It is shown by conInfoMethod, and its
        // confirm button opens ComTrueInfoActivity.
        mComTrueInfoPopu = LayoutInflater.from(getActivity()).inflate(R.layout.popu_com_infor_dialog, null);
        TextView tvCom = (TextView) mComTrueInfoPopu.findViewById(R.id.tv_com_info);
        TextView tvCancel = (TextView) mComTrueInfoPopu.findViewById(R.id.tv_cancel);

        tvCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null check needed because mMPopuWindowUtilsADDWidth is assigned only when
                // conInfoMethod actually shows this popup.
                if (mMPopuWindowUtilsADDWidth != null) {
                    mMPopuWindowUtilsADDWidth.dismiss();
                }
                startActivity(new Intent(getActivity(), ComTrueInfoActivity.class));

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMPopuWindowUtilsADDWidth != null) {
                    mMPopuWindowUtilsADDWidth.dismiss();
                }
            }
        });

        //初始化action申请的界面
        mPopuViewApply = LayoutInflater.from(getActivity()).inflate(R.layout.popu_new_find_apply_layout, null);
        TextView tvApplyAction = (TextView) mPopuViewApply.findViewById(R.id.tv_apply_action);
        TextView tvApplyScene = (TextView) mPopuViewApply.findViewById(R.id.tv_apply_scene_match);
        TextView tvcancel = (TextView) mPopuViewApply.findViewById(R.id.tv_cancel);


        tvApplyScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mInstance is set in onClick when the menu is shown. Dismissing it first closes
                // the menu before conInfoMethod may open the info prompt.
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                // 先判断信息是否完善
                boolean isgo = conInfoMethod();
                // A true result means conInfoMethod has just shown the info prompt, so no publish
                // screen is started on this tap.
                if (isgo) {
                    //   弹出内容填写框
                } else {
                    // Launched with request code 101. If this screen returns result code 2,
                    // onActivityResult sets the "find" preference to "1".
                    Intent intent = new Intent(getActivity(), PublishSceneMatchActivity.class);
                    intent.putExtra("send_class", "0");
                    intent.putExtra("actionPublic", "0");
                    intent.putExtra("TRIBE_ID", "0");
                    startActivityForResult(intent, 101);
                }


            }
        });
        tvApplyAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                // 活动申请  先判断信息是否完善
                boolean isgo = conInfoMethod();
                if (isgo) {
                    // 弹出内容填写框
                } else {
                    // The user id comes from the "config" preferences and falls back to an empty
                    // string when no "id" is stored.
                    String uid = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getString("id", "");
                    Intent intent = new Intent(getActivity(), PublishActionPublishActivity.class);
                    intent.putExtra("TRIBE_ID", "0");
                    intent.putExtra("actionType", "");
                    intent.putExtra("send_class", "0");
                    intent.putExtra("actionPublic", "0");
                    intent.putExtra("userId", uid);
                    startActivityForResult(intent, 101);
                }


            }
        });
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInstance != null) {
                    mInstance.dismiss();
                }
            }
        });

        return mView;
    }

    /**
     * 申请判断申请人信息是否完善
     *
     * @return
     */
    private boolean conInfoMethod() {
        // Reads four profile fields, each stored in a user variant and a TEAM_ variant. A field
        // counts as filled when either variant is non-empty.
        SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        String phone = sp.getString("userLoginPhone", "");
        String teamphone = sp.getString("TEAM_USER_LOGIN_PHONE", "");
        String idnum = sp.getString("user_idnum", "");
        String teamidnum = sp.getString("TEAM_USER_IDNUM", "");
        String add = sp.getString("user_address", "");
        String teamadd = sp.getString("TEAM_USER_ADDRESS", "");
        String name = sp.getString("user_truename", "");
        String teamname = sp.getString("TEAM_USER_TRUENAME", "");

        // 只记录各项是否已填写，不输出个人信息
        Log.e("林", "姓名" + !TextUtils.isEmpty(name) + "team" + !TextUtils.isEmpty(teamname)
                + "电话" + !TextUtils.isEmpty(phone) + "team" + !TextUtils.isEmpty(teamphone)
                + "身份证" + !TextUtils.isEmpty(idnum) + "team" + !TextUtils.isEmpty(teamidnum)
                + "地址" + !TextUtils.isEmpty(add) + "team" + !TextUtils.isEmpty(teamadd)
        );

        boolean isOpen = false;
        // Info counts as incomplete when any one of the four pairs is empty in both variants. For
        // example, an empty user phone with a stored TEAM phone still counts as a phone.
        if ((TextUtils.isEmpty(phone) && TextUtils.isEmpty(teamphone))
                || (TextUtils.isEmpty(idnum) && TextUtils.isEmpty(teamidnum))
                || (TextUtils.isEmpty(add) && TextUtils.isEmpty(teamadd))
                || (TextUtils.isEmpty(name) && TextUtils.isEmpty(teamname))) {

            // TRUE_INFO_COM holds the epoch time in seconds of the last time the prompt was shown.
            // It is empty if the prompt has never been shown.
            String trueinfo = sp.getString("TRUE_INFO_COM", "");
            if (TextUtils.isEmpty(trueinfo)) {
                //首先就没有提交过，直接显示弹窗
                Log.e("林", "完善");
                SharedPreferences.Editor edit = sp.edit();
                // Records the current time in seconds, which starts the seven-day wait before the
                // prompt can appear again.
                edit.putString("TRUE_INFO_COM", (System.currentTimeMillis() / 1000) + "");
                edit.commit();
                isOpen = true;
                mMPopuWindowUtilsADDWidth = PopuWindowUtilsADDWidth.getInstance(getActivity());
                mMPopuWindowUtilsADDWidth.showPopuWindow(mComTrueInfoPopu, getActivity().findViewById(R.id.index_layout), Gravity.CENTER);
            } else {
                //看时间是否显示弹窗
                long nowtime = System.currentTimeMillis() / 1000;
                // The threshold is 7 × 86400 = 604800 seconds. A stored 1000 and a current 605801
                // differ by 604801, so the prompt shows; a difference of exactly 604800 does not.
                if (nowtime - Long.parseLong(trueinfo) > (7 * 86400)) {
                    Log.e("林", "完善");
                    //如果相差7天就弹窗
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("TRUE_INFO_COM", (System.currentTimeMillis() / 1000) + "");
                    edit.commit();
                    isOpen = true;
                    mMPopuWindowUtilsADDWidth = PopuWindowUtilsADDWidth.getInstance(getActivity());
                    mMPopuWindowUtilsADDWidth.showPopuWindow(mComTrueInfoPopu, getActivity().findViewById(R.id.ll_alliance), Gravity.CENTER);
                }
            }
        }

        // Returns true only when the prompt was shown during this call. Complete info, or a prompt
        // shown within the last seven days, returns false, so the caller goes on to the publish
        // screen.
        return isOpen;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private TextView mTvApplyAction;
    private PopuWindowUtils mInstance;
    private View mPopuViewApply;
    private View mComTrueInfoPopu;
    private PopuWindowUtilsADDWidth mMPopuWindowUtilsADDWidth;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_qr_code:
                // Without camera permission, asks for it with request code 1 and defers scanning
                // to onRequestPermissionsResult. With permission already granted, the scanner
                // opens right away.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Uses the fragment's own requestPermissions, so the result comes back to this
                    // fragment's onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    openQRCode();
                }
                break;
            case R.id.iv_create_clan:
                Intent intent = new Intent(getActivity(), CreateNewClabActivity.class);
                intent.putExtra("TRIBE_ID", "0");
                startActivity(intent);
                CommonMethod.startAnim(getActivity());
                break;
            case R.id.tv_apply_activities:
                //弹出申请
                mInstance = PopuWindowUtils.getInstance(getActivity());
                mInstance.showPopuWindow(mPopuViewApply, getActivity().findViewById(R.id.index_layout), Gravity.BOTTOM);

                break;
            default:
        }
    }

    //event事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage messageEvent) {
        if (messageEvent.name.equals("wode") && messageEvent.content.equals("刷新我的数据")) {


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("homefragment", "onResume");
        // A "gotomy" value of "1" in the "config" preferences asks for a jump to the third tab. A
        // missing value defaults to "0".
        SharedPreferences config = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        String togo = config.getString("gotomy", "0");
        if (togo.equals("1")) {
            //去到我的界面
            mViewPager.setCurrentItem(2);
            mTablayout.getTabAt(2).select();
            //处理完就要重置
            SharedPreferences.Editor edit = config.edit();
            // Resets the flag after handling it, so the jump happens only once per time the flag
            // is set.
            edit.putString("gotomy", "0");
            edit.commit();

        }
    }

    /*
        处理发布结果和扫码结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from a publish screen started with 101 stores "find" = "1" in the "config"
        // preferences.
        if (requestCode == 101 && resultCode == 2) {
            SharedPreferences config = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = config.edit();
            edit.putString("find", "1");
            edit.commit();
        }



        // 结果回传成功
        if (requestCode == REQUEST_QR_CODE && resultCode == Activity.RESULT_OK) {
            // The scanner returns the decoded text in the "result" extra of the reply intent.
            String result = data.getExtras().getString("result");
            // The text is sorted by keyword: "person" is checked first, then "basketball", and
            // anything else counts as official. Inside each branch, "sign" and "action" are
            // checked separately, so text containing both triggers both paths.
            if (result.contains("person")) {
                // 个人活动的签到
                if (result.contains("sign")) {
                    int index = result.indexOf("sign");
                    // The id is whatever follows "sign" plus one separator character (4 + 1 = 5).
                    // For "person/sign/123", "sign" starts at index 7, 7 + 5 = 12, and the id is
                    // "123". Math.min caps the start index, so text ending in "sign" gives an
                    // empty id.
                    String ActivityId = result.substring(Math.min(index + 5, result.length()));
                    // The second argument is a kind code: 0 for person, 2 for basketball, 1 for
                    // official. requestNetSignAction uses it to choose which detail screen opens
                    // after sign-in.
                    requestNetSignAction(ActivityId, 0);
                    Log.e("lin", "个人活动的签到的id" + ActivityId);

                }
                // 个人活动
                if (result.contains("action")) {
                    int index = result.indexOf("action");
                    // Same rule as for "sign", with the 6-letter "action" plus one separator
                    // character, giving an offset of 7.
                    String ActivityId = result.substring(Math.min(index + 7, result.length()));
                    Log.e("lin", "个人活动的活动id" + ActivityId);
                    Intent intent = new Intent(getActivity(), PersonActionDetialsActivity.class);
                    intent.putExtra("activityId", ActivityId);
                    startActivity(intent);
                }


            } else if (result.contains("basketball")) {
                // 篮球的签到
                if (result.contains("sign")) {
                    int index = result.indexOf("sign");
                    String ActivityId = result.substring(Math.min(index + 5, result.length()));
                    requestNetSignAction(ActivityId, 2);
                    Log.e("lin", "篮球的签到的id" + ActivityId);

                }
                // 活动
                if (result.contains("action")) {
                    int index = result.indexOf("action");
                    String ActivityId = result.substring(Math.min(index + 7, result.length()));
                    Log.e("lin", "篮球的活动id" + ActivityId);
                    Intent intent = new Intent(getActivity(), BasketBallMatchActivity.class);
                    intent.putExtra("activityId", ActivityId);
                    startActivity(intent);
                }

            } else {
                //官方活动
                if (result.contains("action")) {
                    int index = result.indexOf("action");
                    Intent intent = new Intent(getActivity(), AfficialActionDetailActivity.class);
                    intent.putExtra("activityId", result.substring(Math.min(index + 7, result.length())));
                    startActivity(intent);
                }
                // 签到
                if (result.contains("sign")) {
                    int index = result.indexOf("sign");
                    String ActivityId = result.substring(Math.min(index + 5, result.length()));
                    requestNetSignAction(ActivityId, 1);
                }
            }


        }

    }

    private void requestNetSignAction(String scanResult, int activityKind) {
        // Starts from CommonMethod's base request map and adds the activity id. The call runs on
        // the io scheduler, and its result is delivered on the Android main thread.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        hashMap.put("activityId", scanResult);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestSignAction(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ActionSignBean>() {
                    @Override
                    public void onSuccess(ActionSignBean actionSignBean) {
                        // The response may arrive after the fragment has detached, when
                        // getActivity returns null. Returning early avoids starting an activity
                        // with no context.
                        if (getActivity() == null) {
                            return;
                        }
                        String status = actionSignBean.getStatus();
                        // The server message is shown whatever the status. The detail screen for
                        // the given kind then opens in every success case.
                        Toast.makeText(getActivity().getApplicationContext(), actionSignBean.getMessage(), Toast.LENGTH_SHORT).show();
                        if (activityKind == 0) {
                            Intent intent = new Intent(getActivity(), PersonActionDetialsActivity.class);
                            intent.putExtra("activityId", scanResult);
                            startActivity(intent);
                        } else if (activityKind == 2) {
                            Intent intent = new Intent(getActivity(), BasketBallMatchActivity.class);
                            intent.putExtra("activityId", scanResult);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), AfficialActionDetailActivity.class);
                            intent.putExtra("activityId", scanResult);
                            startActivity(intent);
                        }


                        switch (status) {
                            case "1":
                                if (actionSignBean.getMessage().equals("无需重复签到")) {
                                }
                                break;
                            case "2":
                                if (actionSignBean.getMessage().equals("签到成功")) {
                                }
                                break;
                            default:
                        }
                        Log.e("lin", "活动签到stua" + actionSignBean.getStatus());

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("lin", "活动签到错误" + e.toString());
                    }
                });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 comes from the QR button in onClick. The scanner opens only when the
        // first result is granted; a denial does nothing.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openQRCode();
                }
                break;
            default:
        }
    }

    /**
     * Pager adapter that reads pages from the enclosing fragment's fragmentList by position and
     * returns titles from its own array. The titles array must have at least as many entries as
     * the list, or getPageTitle fails for the extra positions.
     */
    class MytabAdapter extends FragmentPagerAdapter {

        /**
         * Index-aligned with fragmentList: index 0 is "社群", 1 is "发现", 2 is "我的".
         */
        String[] titles = new String[]{"社群", "发现", "我的"};

        public MytabAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Overridden with an empty body, so the base adapter does not detach pages scrolled off
         * screen, and each page stays attached once it has been created.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

}
