/*
 * Drives the run tab and the run screens under Robolectric against an in-process server whose
 * tables the tests read back. Each test signs in a fresh user and builds its activities through
 * track, so the After hook can close them. It then feeds location fixes with runNorth or
 * LocationClient.feed, advances the main looper, and checks the texts on screen, the intents
 * started and the rows in server.store. The helpers runTab, running, runs and saved read the uid
 * from CommonMethod.getRequestBaseMap, so newSignedInUser must have run before any of them.
 */
package com.miriren.ge2_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.module.run.ui.activity.BigBaiDuMap;
import com.miriren.ge2_android.module.run.ui.activity.MatchFreeRecordActivity;
import com.miriren.ge2_android.module.run.ui.activity.MatchFreeToRunActivity;
import com.miriren.ge2_android.module.run.ui.activity.MatchRecordListActivity;
import com.miriren.ge2_android.module.run.ui.activity.MatchShadowListActivity;
import com.miriren.ge2_android.module.run.ui.activity.ShadowMatchResultActivity;
import com.miriren.ge2_android.utils.PopuWindowUtilsADDWidth;
import com.today.step.lib.TodayStepService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import devlight.io.library.ntb.NavigationTabBar;

import static com.miriren.ge2_android.TeamRaceJobsTest.allowLocation;
import static com.miriren.ge2_android.TeamRaceJobsTest.map;
import static com.miriren.ge2_android.TeamRaceJobsTest.runNorth;
import static com.miriren.ge2_android.TeamRaceJobsTest.tabs;
import static com.miriren.ge2_android.TeamRaceJobsTest.tapDialog;
import static com.miriren.ge2_android.TeamRaceJobsTest.text;
import static com.miriren.ge2_android.TeamRaceJobsTest.texts;
import static com.miriren.ge2_android.TeamRaceJobsTest.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The run tab: free, distance and duration runs, the shadow race, run records; steps on the main screen. */
public class RunJobsTest extends StandInTest {

    /**
     * Runs after every test and closes the screens that were registered through track.
     */
    @org.junit.After
    public void closeTheScreens() {
        TeamRaceJobsTest.closeScreens();
    }

    /** The main screen on the run tab, located by one fix from the device. */
    private static IndexActivity runTab() {
        // Called before the activity is built, so the location allowance is already in place when
        // setup drives it through onCreate to onResume.
        allowLocation();
        IndexActivity index = track(Robolectric.buildActivity(IndexActivity.class)).setup().get();
        ((NavigationTabBar) index.findViewById(R.id.ntb_horizontal)).setModelIndex(1);
        shadowOf(Looper.getMainLooper()).idle();
        runNorth(39.9, 116.4, 1);
        // The wait ends only when the screen shows "已定位", which is the sign that the one fix
        // reached the run tab.
        await(() -> shownTexts(index).contains("已定位"));
        return index;
    }

    /** The run screen the run tab started, past its 3-2-1 countdown. */
    private static MatchFreeToRunActivity running(Intent intent) {
        // The focus event is delivered before idling. Six seconds of looper time cover the
        // countdown, and an enabled stop button shows that the run has begun.
        ActivityController<MatchFreeToRunActivity> controller = track(Robolectric.buildActivity(MatchFreeToRunActivity.class, intent)).setup();
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(controller.get().findViewById(R.id.tv_stop_match).isEnabled());
        return controller.get();
    }

    /** The signed-in user's runs, newest last. */
    private static List<Map<String, Object>> runs() {
        // Keeps table order and filters on the uid of the current request map, so callers take the
        // last element as the newest run.
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> run : server.store.table("runs")) {
            if (CommonMethod.getRequestBaseMap().get("uid").equals(run.get("uid"))) {
                mine.add(run);
            }
        }
        return mine;
    }

    /** A run saved as the run screen saves it. */
    private static void saved(String runType, String km, String seconds) {
        // The form the run screen posts: the base fields plus type, result 1, time, 30 calories,
        // distance and a two-point trace. The points are 0.003 degrees of latitude apart, about
        // 0.33 km, so the trace is not empty.
        HashMap<String, String> form = CommonMethod.getRequestBaseMap();
        form.putAll(map("runType", runType, "result", "1", "takeTime", seconds, "calorie", "30", "miles", km,
                "runData", "[{\"la\":39.9,\"lo\":116.4,\"sp\":10.0,\"st\":1},{\"la\":39.903,\"lo\":116.4,\"sp\":10.0,\"st\":1}]"));
        // Status "2" is what submitRunFree answers on success, so a refused save fails the test at
        // this point.
        assertEquals("2", first(api().submitRunFree(form)).getStatus());
    }

    @Test
    public void freeRunFromTheRunTabIsPausedSavedAndShowsItsTrace() {
        newSignedInUser("自由跑者");
        IndexActivity index = runTab();
        // Free mode is the default selection, so the start button alone opens a free run, carrying
        // the located latitude in its extras.
        index.findViewById(R.id.bt_start).performClick();
        Intent runIntent = nextStarted(index);
        assertEquals("自由跑", runIntent.getStringExtra("matchMode"));
        assertEquals("39.9", runIntent.getStringExtra("lat"));
        MatchFreeToRunActivity run = running(runIntent);
        runNorth(39.9, 116.4, 20);
        await(() -> "0.34km".equals(text(run, R.id.tv_my_rank)));

        // The stop button pauses the run. Fixes fed while paused must not change the shown
        // distance.
        run.findViewById(R.id.tv_stop_match).performClick();
        // 39.90342 is where the first 20 fixes ended (39.9 + 19 × 0.00018), so the paused run is
        // fed fixes that move on from the pause point.
        runNorth(39.90342, 116.4, 5);
        assertEquals("0.34km", text(run, R.id.tv_my_rank));
        // Resuming starts again from the pause point, so only the four new fixes add distance:
        // 0.34km becomes 0.40km.
        run.findViewById(R.id.tv_continue_match).performClick();
        runNorth(39.90342, 116.4, 4);
        await(() -> "0.40km".equals(text(run, R.id.tv_my_rank)));
        run.findViewById(R.id.tv_stop_match).performClick();
        // Exit asks for confirmation. After "确定" the run is saved and the record screen is
        // started.
        run.findViewById(R.id.tv_exit_match).performClick();
        tapDialog("确定");

        Intent recordIntent = nextStarted(run);
        MatchFreeRecordActivity record = track(Robolectric.buildActivity(MatchFreeRecordActivity.class, recordIntent)).setup().get();
        assertEquals("0.40km", text(record, R.id.tv_distance));
        Map<String, Object> saved = runs().get(runs().size() - 1);
        // Type "4" marks a free run in the runs table, matching the runType that saved() posts for
        // free runs.
        assertEquals("4", saved.get("type"));
        assertEquals("0.40", saved.get("miles"));
        // The record screen gets the id of the row just saved, as a string extra.
        assertEquals(String.valueOf(saved.get("id")), recordIntent.getStringExtra("run_id"));
        assertTrue(((String) saved.get("rundata")).contains("\"st\":1"));
        // The share icon opens a popup. Tapping its rl_WeiBo entry starts an activity with a fixed
        // title and content built from the distance.
        record.findViewById(R.id.iv_shreThrid).performClick();
        TeamRaceJobsTest.popup().findViewById(R.id.rl_WeiBo).performClick();
        Intent weibo = nextStarted(record);
        assertEquals("动界，自由跑", weibo.getStringExtra("title"));
        assertTrue(weibo.getStringExtra("content").startsWith("完成了0.40公里跑步，用时"));
    }

    @Test
    public void goalRunsEndByThemselvesAndTheTabChecksTheGoal() {
        newSignedInUser("目标跑者");
        IndexActivity index = runTab();
        // Distance mode with an empty goal is refused with a toast before any run is started.
        index.findViewById(R.id.rb_distance).performClick();
        index.findViewById(R.id.bt_start).performClick();
        assertEquals("请输入目标距离", ShadowToast.getTextOfLatestToast());
        ((EditText) index.findViewById(R.id.et_goal)).setText("0.2");
        index.findViewById(R.id.bt_start).performClick();
        MatchFreeToRunActivity distance = running(nextStarted(index));
        // Sixteen fixes pass the 0.2 goal. The run ends by itself and saves before the dialog is
        // dismissed, which the next line checks.
        runNorth(39.9, 116.4, 16);
        await(() -> TeamRaceJobsTest.dialogTexts().contains("目标距离已完成,跑步结束"));
        assertEquals("4", runs().get(runs().size() - 1).get("type"));
        tapDialog("确定");
        assertTrue(distance.isFinishing());

        index.findViewById(R.id.rb_duration).performClick();
        ((EditText) index.findViewById(R.id.et_goal)).setText("0.05");
        index.findViewById(R.id.bt_start).performClick();
        Intent durationIntent = nextStarted(index);
        assertEquals("3", durationIntent.getStringExtra("shichang"));
        MatchFreeToRunActivity duration = running(durationIntent);
        // No fixes are fed during this run, so when the time is up the distance is too short and
        // the dialog says the run cannot be saved.
        await(() -> TeamRaceJobsTest.dialogTexts()
                .contains("目标时长已完成,跑步结束。由于距离太短，无法保存。"));
        tapDialog("确定");
        assertTrue(duration.isFinishing());
    }

    @Test
    public void aRunTooShortIsNotSaved() {
        newSignedInUser("短跑者");
        int before = runs().size();
        // Starts the run screen directly, with the same extras the run tab passes for a free run.
        MatchFreeToRunActivity run = running(new Intent().putExtra("matchMode", "自由跑").putExtra("lat", "39.9").putExtra("lon", "116.4"));
        run.findViewById(R.id.tv_stop_match).performClick();
        run.findViewById(R.id.tv_exit_match).performClick();
        // The first dialog confirms the exit. With no distance a second dialog follows, and "结束跑步"
        // ends the run without saving.
        tapDialog("确定");
        tapDialog("结束跑步");
        assertTrue(run.isFinishing());
        // Result code 2 tells the caller that the run ended unsaved. The unchanged row count
        // confirms this.
        assertEquals(2, shadowOf(run).getResultCode());
        assertEquals(before, runs().size());
    }

    @Test
    public void shadowRaceAgainstMyOwnRunIsWonAndShowsTheResult() {
        newSignedInUser("影子跑者");
        // Two free runs. The picker must list the 1.00 km run but not the 0.30 km one.
        saved("4", "0.30", "200");
        saved("4", "1.00", "600");
        IndexActivity index = runTab();
        index.findViewById(R.id.rb_shadow).performClick();
        index.findViewById(R.id.bt_start).performClick();
        Intent pickIntent = nextStarted(index);
        MatchShadowListActivity pick = track(Robolectric.buildActivity(MatchShadowListActivity.class, pickIntent)).setup().get();
        View mine = tabs(pick).get(0).getView();
        await(() -> texts(mine).contains("1.00"));
        assertTrue(!texts(mine).contains("0.30"));
        tapShownText(mine, "1.00");
        // Hands the picker's result back to the main screen. The main screen then starts the
        // shadow run with the picked run's 600 seconds as takeTime.
        returnResult(index, pickIntent, pick);

        Intent runIntent = nextStarted(index);
        assertEquals("影子赛", runIntent.getStringExtra("matchMode"));
        assertEquals("600", runIntent.getStringExtra("takeTime"));
        MatchFreeToRunActivity run = running(runIntent);
        assertEquals("我的影子记录", text(run, R.id.tv_youname));
        run.findViewById(R.id.tv_stop_match).performClick();
        run.findViewById(R.id.tv_exit_match).performClick();
        tapDialog("确定");
        // Cancelling the second dialog keeps the run alive, so it can be resumed.
        tapDialog("取消");
        run.findViewById(R.id.tv_continue_match).performClick();
        // Fifty-five fixes are enough to cover the 1.00 km shadow goal. The run then starts the
        // result screen by itself, marked "已完成".
        runNorth(39.9, 116.4, 55);
        Intent resultIntent = nextStarted(run);
        assertEquals("已完成", resultIntent.getStringExtra("result"));
        Map<String, Object> saved = runs().get(runs().size() - 1);
        // Type "2" is a shadow race and result "1" is a win.
        assertEquals("2", saved.get("type"));
        assertEquals("1", saved.get("result"));
        ShadowMatchResultActivity result = track(Robolectric.buildActivity(ShadowMatchResultActivity.class, resultIntent)).setup()
                .windowFocusChanged(true).get();
        // The 600 seconds of the shadow run appear as 00:10:00 on the result screen.
        assertTrue(shownTexts(result).containsAll(Arrays.asList("1.00", "00:10:00", "我")));
        result.findViewById(R.id.btn_ok).performClick();
        // The OK button closes the result screen with result code 3.
        assertEquals(3, shadowOf(result).getResultCode());
    }

    @Test
    public void shadowPickerListsTheRunsOfPeopleIFollowAndFindsThemByName() {
        newSignedInUser("被关注者");
        // Twelve runs for the followed user give the list more rows than its first load shows.
        for (int i = 0; i < 11; i++) {
            saved("4", "0.50", "300");
        }
        saved("4", "1.20", "480");
        String followed = CommonMethod.getRequestBaseMap().get("uid");
        newSignedInUser("关注者");
        HashMap<String, String> form = CommonMethod.getRequestBaseMap();
        form.put("followUid", followed);
        // Following the first user is what puts their runs in the picker's second tab.
        first(api().requsetAttention(form));
        MatchShadowListActivity pick = track(Robolectric.buildActivity(MatchShadowListActivity.class)).setup().get();
        View others = tabs(pick).get(1).getView();
        await(() -> texts(others).contains("被关注者") && texts(others).contains("1.20"));
        RecyclerView list = (RecyclerView) others.findViewById(R.id.recyclerview_other_shadow_list);
        // Scrolling up a little and then far down gives the list a scroll to react to on each
        // call, and settle lets the load-more request finish.
        Runnable toTheEnd = () -> {
            list.scrollBy(0, -50);
            list.scrollBy(0, 100000);
            settle();
        };
        int rows = list.getAdapter().getItemCount();
        // The first load-more attempt fails offline. The next one, made online, must add rows.
        offline(toTheEnd);
        toTheEnd.run();
        assertTrue(list.getAdapter().getItemCount() > rows);
        toTheEnd.run();
        // Once every row is loaded, a further scroll to the end must not send selectMyFollowRun
        // again.
        int asked = calls("selectMyFollowRun");
        toTheEnd.run();
        assertEquals(asked, calls("selectMyFollowRun"));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) others.findViewById(R.id.swipe);
        // A refresh that fails offline must stop the spinner and show the poor-signal toast.
        offline(() -> pull(swipe));
        assertFalse(swipe.isRefreshing());
        assertEquals("信号不佳，请稍后再试哦~", ShadowToast.getTextOfLatestToast());
        ((EditText) others.findViewById(R.id.et_search_shadow)).setText("无此人");
        // A search with no match clears the list. A partial name then finds the followed user
        // again.
        others.findViewById(R.id.bt_serch_shadow).performClick();
        await(() -> !texts(others).contains("被关注者"));
        ((EditText) others.findViewById(R.id.et_search_shadow)).setText("被关注");
        others.findViewById(R.id.bt_serch_shadow).performClick();
        tapShownText(others, "被关注者");
        // Picking a followed user's run returns result code 1 with who "1" and that user's uid and
        // name.
        assertEquals(1, shadowOf(pick).getResultCode());
        Intent picked = shadowOf(pick).getResultIntent();
        assertEquals("1", picked.getStringExtra("who"));
        assertEquals(followed, picked.getStringExtra("uid"));
        assertEquals("被关注者", picked.getStringExtra("name"));
    }

    /** What pulling the list down does: the spinner shows and the screen's refresh listener runs. */
    private static void pull(SwipeRefreshLayout swipe) {
        try {
            // SwipeRefreshLayout has no public way to fire its listener, so the private field is
            // read. A rename of that field in the support library ends in IllegalStateException.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void runRecordsOpenEachRunsTrace() {
        newSignedInUser("记录者");
        saved("4", "2.50", "900");
        // A 0.05 km run has no usable trace. Tapping it gives a toast instead of opening the
        // record screen.
        saved("4", "0.05", "60");
        MatchRecordListActivity records = track(Robolectric.buildActivity(MatchRecordListActivity.class)).setup().get();
        await(() -> shownTexts(records).contains("2.50") && shownTexts(records).contains("0.05"));
        tapShownText(records.getWindow().getDecorView(), "0.05");
        assertEquals("您的跑步距离过短,没有轨迹", ShadowToast.getTextOfLatestToast());
        tapShownText(records.getWindow().getDecorView(), "2.50");
        MatchFreeRecordActivity record = track(Robolectric.buildActivity(MatchFreeRecordActivity.class, nextStarted(records))).setup().get();
        // The record of the 900-second run shows 00:15:00.
        await(() -> "00:15:00".equals(text(record, R.id.tv_time)));
        assertEquals("2.50km", text(record, R.id.tv_distance));
    }

    @Test
    public void theBigMapFollowsTheRunAndTheDialChangesSkin() {
        newSignedInUser("大地图");
        allowLocation();
        MatchFreeToRunActivity run = running(new Intent().putExtra("matchMode", "自由跑").putExtra("lat", "39.9").putExtra("lon", "116.4"));
        runNorth(39.9, 116.4, 10);
        // Changing the skin swaps the dial image, which TeamRaceJobsTest.dial reads back.
        run.findViewById(R.id.tv_change_cloth).performClick();
        assertEquals(R.mipmap.virtualgame_challengerecord_playing_dial_chevrolet_hollow, TeamRaceJobsTest.dial(run));
        // A touch on the small map opens the big map screen.
        run.findViewById(R.id.mapView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent bigIntent = nextStarted(run);
        BigBaiDuMap big = track(Robolectric.buildActivity(BigBaiDuMap.class, bigIntent)).setup().get();
        // The first ten fixes ended at 39.9 + 9 × 0.00018. The next five go from step 10 to step
        // 14, and after three seconds the big map must be centred on the last of them.
        runNorth(39.9 + 10 * 0.00018, 116.4, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(TeamRaceJobsTest.locatedAt(big, R.id.mapViewBig, 39.9 + 14 * 0.00018, 116.4));
        big.onBackPressed();
        // Back closes the big map with result code 2, and that result is passed back to the run
        // screen.
        assertEquals(2, shadowOf(big).getResultCode());
        returnResult(run, bigIntent, big);
    }

    @Test
    public void stepsShowOnTheMineTabAndAreUploadedWithTheRewardShown() {
        newSignedInUser("走路的人");
        // The step service reports 3000 steps. The mine tab is index 3.
        TodayStepService.feed(3000);
        ActivityController<IndexActivity> screen = track(Robolectric.buildActivity(IndexActivity.class)).setup();
        IndexActivity index = screen.get();
        ((NavigationTabBar) index.findViewById(R.id.ntb_horizontal)).setModelIndex(3);
        await(() -> shownTexts(index).contains("3000 步") && shownTexts(index).contains("126kcal"));
        // The main screen also uploads the count, so the steps table row for the user must read
        // "3000".
        await(() -> "3000".equals(todaySteps()));
        PopupWindow popup = PopuWindowUtilsADDWidth.getInstance(index).getPopupWindow();
        // At 3000 steps no reward popup is open.
        assertTrue(popup == null || !popup.isShowing());
        TodayStepService.feed(3600);
        await(() -> shownTexts(index).contains("3600 步"));
        // At 3600 steps the mine tab shows the reward line "1听雪碧".
        assertTrue(shownTexts(index).contains("1听雪碧"));

        TodayStepService.feed(10000);
        await(() -> shownTexts(index).contains("10000 步"));
        // Two minutes of looper time let the 10000-step count be uploaded and the reward popup
        // appear with the card name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        await(() -> "10000".equals(todaySteps()));
        await(() -> PopuWindowUtilsADDWidth.getInstance(index).getPopupWindow() != null
                && PopuWindowUtilsADDWidth.getInstance(index).getPopupWindow().isShowing());
        assertEquals("健身房体验券", ((TextView) PopuWindowUtilsADDWidth.getInstance(index).getPopupWindow().getContentView()
                .findViewById(R.id.tv_card_name)).getText().toString());

        // After the screen is destroyed a later feed of 0 must leave the static mStepSum at 10000.
        screen.pause().stop().destroy();
        TodayStepService.feed(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(10000, IndexActivity.mStepSum);
    }

    /** The screen that showed the dialog. */
    private static Context owner(Dialog dialog) {
        // Dialog contexts can wrap the activity in ContextWrapper layers. This unwraps them until
        // it reaches an Activity, or a context that is not a wrapper, which is then returned as
        // is.
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The signed-in user's steps today, as the stand-in holds them. */
    private static String todaySteps() {
        // Returns the steps of the first row with the user's uid, or null if none has been
        // uploaded.
        for (Map<String, Object> day : server.store.table("steps")) {
            if (CommonMethod.getRequestBaseMap().get("uid").equals(day.get("uid"))) {
                return (String) day.get("steps");
            }
        }
        return null;
    }

    @Test
    public void speedingEndsEveryKindOfRun() throws InterruptedException {
        newSignedInUser("超速者");
        // Sets up a team race and a personal race that starts now, so all three run screens below
        // can be open at once.
        TeamRaceJobsTest.join("2", "红队");
        String race = PersonalRaceJobsTest.newRace(System.currentTimeMillis() / 1000 + 7200);
        PersonalRaceJobsTest.join(race);
        PersonalRaceJobsTest.startsNow(race);
        allowLocation();
        MatchFreeToRunActivity free = running(new Intent().putExtra("matchMode", "自由跑").putExtra("lat", "39.9").putExtra("lon", "116.4"));
        Activity team = track(Robolectric.buildActivity(com.miriren.ge2_android.module.home.ui.activity.TeamScenePlayingActivity.class,
                TeamRaceJobsTest.race("2").putExtra("num", "1000").putExtra("JOIN_NUM", "1").putExtra("titleName", "红队")
                        .putExtra("runningDistance", "0.00").putExtra("befordeitance", "0.00"))).setup().get();
        Activity scene = track(Robolectric.buildActivity(com.miriren.ge2_android.module.home.ui.activity.PersonScenePlayingActivity.class,
                new Intent().putExtra("activityId", race).putExtra("runningDistance", "1").putExtra("startTime", String.valueOf(System.currentTimeMillis() / 1000 - 60))
                        .putExtra("endTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600)).putExtra("EXIST_ACTIVITY_USER", "1").putExtra("sign", "0"))).setup().get();
        // Twenty-four fast GPS fixes, each 0.000135 degrees north of the last. The looper is idled
        // after each one, with a real one-second gap between them.
        for (int i = 0; i < 24; i++) {
            BDLocation fix = new BDLocation();
            fix.setLocType(BDLocation.TypeGpsLocation);
            fix.setSpeed(40f);
            fix.setLatitude(39.9 + i * 0.000135);
            fix.setLongitude(116.4);
            LocationClient.feed(fix);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1000);
        }
        // The server marks the personal race signup with sign "2" once the speeding end has been
        // reported.
        await(() -> "2".equals(PersonalRaceJobsTest.signup(race, PersonalRaceJobsTest.me()).get("sign")));
        List<String> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Counts only dialogs that are showing and that belong to the three run screens, so
            // dialogs from earlier tests are ignored.
            if (dialog.isShowing() && Arrays.asList(free, team, scene).contains(owner(dialog))) {
                shown.addAll(texts(dialog.getWindow().getDecorView()));
            }
        }
        // Exactly one speeding dialog for each of the three screens.
        assertEquals(3, Collections.frequency(shown, "您的速度已超出正常范围，比赛结束"));
        // Confirms every open support-library alert. The team and personal race screens must then
        // finish, the team screen with result code 1.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing()) {
                ((android.support.v7.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        await(() -> team.isFinishing() && scene.isFinishing());
        assertEquals(1, shadowOf(team).getResultCode());
    }
}
