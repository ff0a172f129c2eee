package com.miriren.ge2_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.ui.activity.TeamAllRankActivity;
import com.miriren.ge2_android.module.home.ui.activity.TeamBigMapActivity;
import com.miriren.ge2_android.module.home.ui.activity.TeamComInfoActivity;
import com.miriren.ge2_android.module.home.ui.activity.TeamSceneApplyActivity;
import com.miriren.ge2_android.module.home.ui.activity.TeamSceneDistanceDetials;
import com.miriren.ge2_android.module.home.ui.activity.TeamScenePlayingActivity;
import com.miriren.ge2_android.module.home.ui.activity.TeamSelectorTeamActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Team races: the race page, sign-up, cancel, running, rankings (distance, eating, Cadillac, basketball). */
public class TeamRaceJobsTest extends StandInTest {

    /** The intent the feeds and banners open a race page with. */
    static Intent race(String activityId) {
        // Only the activityId extra is set; the page under test has to fetch the race, its teams
        // and the user's sign-up for that id on its own.
        return new Intent().putExtra("activityId", activityId);
    }

    /**
     * Shared by all tests in the class: track fills it while a test runs, and closeScreens empties
     * it after each test, so it never carries controllers over into the next test.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Keeps the screen to close after the test, so its timers and location updates stop with it. */
    static <T extends Activity> ActivityController<T> track(
            ActivityController<T> screen) {
        // The controller is returned unchanged, so a call can be wrapped around buildActivity and
        // still be chained into setup() and get().
        screens.add(screen);
        return screen;
    }

    /** Closes the screens a test opened, as leaving them would. */
    static void closeScreens() {
        for (ActivityController<?> screen : screens) {
            try {
                // Goes from resumed to destroyed in lifecycle order, which lets each screen's
                // onPause, onStop and onDestroy handlers run as they would on a device.
                screen.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // A screen that fails to close (or was never fully opened) keeps no test from running.
            }
        }
        // Clearing the list stops the next test from closing these controllers a second time.
        screens.clear();
    }

    @org.junit.After
    public void closeTheScreens() {
        closeScreens();
    }

    /**
     * Ids of made races start above this value, so the first newRace call returns "7001". These
     * ids stay apart from the small fixed ids ("2", "4", "5") that the tests open directly.
     */
    private static int races = 7000;

    /** A team race (kind sbType: "1" distance, "2" eating, "3" Cadillac, "4" basketball) made as the seed makes them. */
    static String newRace(String sbType, long startTime, String... teams) {
        // The counter is incremented before it is used, so it always holds the last id handed out.
        String id = String.valueOf(++races);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("activityTitle", "测试团体赛" + id);
        info.put("intro", "测试用的团体赛");
        info.put("label", "团体赛");
        info.put("startTime", String.valueOf(startTime));
        // endTime and applyTime share one fixed value, which is larger than both start times the
        // tests pass (1704067200 and 4000000000). A race made here therefore has not ended,
        // whichever of the two it starts with.
        info.put("endTime", "4102444800");
        info.put("applyTime", "4102444800");
        info.put("peopleCount", "100");
        info.put("target", "100");
        // The Cadillac sign-up test types this same password, "8888", into the race-password popup
        // for race "4" and expects it to be accepted.
        info.put("sbPassword", "8888");
        Map<String, Object> race = new LinkedHashMap<>();
        race.put("id", id);
        race.put("uid", "1");
        race.put("type", "0");
        race.put("status", "1");
        race.put("sbType", sbType);
        // Wraps the varargs in an ArrayList so the stored team list can be resized; the list that
        // Arrays.asList returns has a fixed size.
        race.put("teams", new ArrayList<Object>(Arrays.asList(teams)));
        race.put("activitylogo", "");
        race.put("create_time", "1704000000");
        race.put("info", info);
        // The row is added while holding the store's monitor, so the addition cannot interleave
        // with other code that locks the same store object.
        synchronized (server.store) {
            server.store.table("activities").add(race);
        }
        return id;
    }

    /** The signed-in user joins the race's team through the app's own request. */
    static void join(String activityId, String team) {
        // No user appears among the arguments: the base map decides who joins, so callers sign a
        // user in first, as runner and the tests do with newSignedInUser.
        HashMap<String, String> form = CommonMethod.getRequestBaseMap();
        form.put("activityId", activityId);
        form.put("teamName", team);
        // Every successful answer in these tests carries status "2"; any other status fails the
        // test at once instead of leaving a later wait to time out.
        assertEquals("2", first(api().requsestJionAction(form)).getStatus());
    }

    /** A new user who joins the team and has run the km in the race. */
    static void runner(String nickname, String activityId, String team, String km) {
        newSignedInUser(nickname);
        join(activityId, team);
        HashMap<String, String> form = CommonMethod.getRequestBaseMap();
        // takeTime "600" is stored with the run; the run-record test expects it shown as
        // "00:10:00", which is 600 seconds, or 10 minutes. runData is left empty, so the stored
        // run carries no trace.
        form.putAll(map("activityId", activityId, "runData", "", "miles", km, "takeTime", "600", "calorie", "50"));
        assertEquals("2", first(api().requestTeamSecceneUpdate(form)).getStatus());
    }

    static HashMap<String, String> map(String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        // Reads the arguments as key, value pairs: ("a","1","b","2") gives {a=1, b=2}. An odd
        // count throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps
        // its last value.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Fixes as a phone running north at 10 km/h gives them, 20 m apart, from the point. */
    static void runNorth(double lat, double lon, int fixes) {
        for (int i = 0; i < fixes; i++) {
            BDLocation fix = new BDLocation();
            fix.setLocType(BDLocation.TypeGpsLocation);
            fix.setGpsAccuracyStatus(BDLocation.GPS_ACCURACY_GOOD);
            fix.setSpeed(10f);
            // A step of 0.00018 degrees of latitude is about 20 m, since one degree of latitude is
            // roughly 111 km. Fix i lies i steps north of the start, so a run resumed from lat + n
            // * 0.00018 continues where n earlier fixes stopped.
            fix.setLatitude(lat + i * 0.00018);
            fix.setLongitude(lon);
            // Fixes are handed over one after another with no looper run in between. The single
            // idle that follows runs whatever the location callbacks posted to the main thread.
            LocationClient.feed(fix);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void allowLocation() {
        // The run screens need fine location; without this grant, the fed fixes would reach no
        // screen that is waiting for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Taps the button with the text on the dialog shown last. */
    static void tapDialog(String text) {
        // tapShownText waits until the text appears in the dialog's window, so a dialog that is
        // still filling in does not fail the tap; the idle then runs what the click posted.
        tapShownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the big map shows its own location at the point, as it does while following the fixes. */
    static boolean locatedAt(Activity big, int mapId, double lat, double lon) {
        // The map's own location is read from the BaiduMap's private field by reflection, because
        // the test needs the last point the map was given.
        com.baidu.mapapi.map.MyLocationData shown = org.robolectric.util.ReflectionHelpers.getField(
                ((com.baidu.mapapi.map.MapView) big.findViewById(mapId)).getMap(), "myLocationData");
        // The points are compared within 1e-9 instead of with ==, because sums such as 39.9 + 14 *
        // 0.00018 can differ in their last bits depending on how they were computed.
        return Math.abs(shown.latitude - lat) < 1e-9 && Math.abs(shown.longitude - lon) < 1e-9;
    }

    /** The picture the run screen's dial shows. */
    static int dial(Activity run) {
        // getCreatedFromResId gives the resource id that the dial's drawable was inflated from,
        // which the theme test compares with a mipmap id.
        return shadowOf(((ImageView) run.findViewById(R.id.iv_patle_hollow)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills the sign-up form (the phone comes from the login) with pickers as a person would, and finishes it. */
    static void fillForm(Activity form) {
        form.findViewById(R.id.iv_is_sgm).performClick();
        ((EditText) form.findViewById(R.id.et_true_name)).setText("张跑跑");
        ((EditText) form.findViewById(R.id.et_id_card)).setText("11010519491231002X");
        form.findViewById(R.id.rl_sex).performClick();
        tapShownText(popup(), "男");
        form.findViewById(R.id.bt_finish).performClick();
        // Name, ID number and sex have passed at this point, so finishing stops at the next empty
        // field, the birth date, which is then filled.
        assertEquals("请选择出生年月", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.rl_birthday).performClick();
        // The birthday and location pickers are accepted with whatever they show by default; only
        // the positive button is pressed.
        okDialog();
        form.findViewById(R.id.rl_location).performClick();
        okDialog();
        // The second finish is expected to start the team picker, which pickTeam and the first
        // sign-up test pick up next with nextStarted.
        form.findViewById(R.id.bt_finish).performClick();
    }

    /** Picks the team in the team picker the form opened and hands the choice back through the form to the race page. */
    static void pickTeam(Activity page, Intent formIntent, Activity form, Class<? extends Activity> picker, String team) {
        Intent teamsIntent = nextStarted(form);
        Activity teams = track(Robolectric.buildActivity(picker, teamsIntent)).setup().get();
        RecyclerView list = (RecyclerView) teams.findViewById(R.id.recycle);
        await(() -> list.getChildCount() > 0 && shownTexts(teams).contains(team));
        // Only rows that are laid out are searched, because getChildCount counts attached children
        // and not all adapter items; each laid-out row with a matching name gets its checkbox
        // clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (team.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                list.getChildAt(i).findViewById(R.id.cb_team).performClick();
            }
        }
        teams.findViewById(R.id.bt_ok).performClick();
        // Results go back in two hops: picker to form, then form to race page. returnResult
        // asserts that each child is finishing, so the form must finish once it gets the picker's
        // result, or the second hop fails.
        returnResult(form, teamsIntent, teams);
        returnResult(page, formIntent, form);
    }

    /** The signed-in user shares a post in the first community (joining it first). */
    static void sharePost(String content) {
        HashMap<String, String> form = CommonMethod.getRequestBaseMap();
        form.put("circleId", "1");
        // The answer to joining the community is awaited but not checked; the post that follows is
        // what the eating ranking counts.
        first(api().requestJionClab(form));
        form = CommonMethod.getRequestBaseMap();
        form.putAll(map("tribeId", "1", "content", content, "type", "1"));
        first(api().requestClabShare(form));
    }

    /** The signed-in user's steps today, uploaded as the mine tab does. */
    static void walk(int steps) {
        HashMap<String, String> form = CommonMethod.getRequestBaseMap();
        form.put("stepNum", String.valueOf(steps));
        // Only the step count is sent; the day it counts for is left to the request's handling,
        // which the Cadillac tests read back per period.
        first(api().requestSaveStep(form));
    }

    /** The pages of a tab host, in order. */
    static List<Fragment> tabs(AppCompatActivity host) {
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            // Keeps only the app's own fragments, in the manager's order, and drops any fragments
            // from other packages that the manager also holds.
            if (fragment.getClass().getName().startsWith("com.miriren")) {
                tabs.add(fragment);
            }
        }
        return tabs;
    }

    /** The texts of the dialog shown last (none yet: empty). */
    static List<String> dialogTexts() {
        // With no dialog shown yet, the result is a new empty list, so callers can use contains
        // without a null check.
        return ShadowDialog.getLatestDialog() == null ? new ArrayList<String>() : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The texts of the TextViews under the view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects texts depth first: a view's own text comes before its children's, in child
        // order. indexOf on the result therefore follows layout order, and unlike shownTexts,
        // views are not checked for visibility.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The content of the popup shown last. */
    static View popup() {
        // The popup is read from the application's shadow, which records the last PopupWindow
        // shown anywhere in the app.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps OK on the dialog shown last (a picker's). */
    private static void okDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's record of the user with the phone. */
    private static Map<String, Object> user(String phone) {
        for (Map<String, Object> user : server.store.users.values()) {
            if (phone.equals(user.get("phone"))) {
                return user;
            }
        }
        throw new AssertionError(phone);
    }

    /** The user's sign-up for the race, as the stand-in holds it (null: none). */
    private static Map<String, Object> signup(String activityId, String phone) {
        Object uid = user(phone).get("id");
        for (Map<String, Object> signup : server.store.table("signups")) {
            if (activityId.equals(signup.get("activityId")) && uid.equals(signup.get("uid"))) {
                return signup;
            }
        }
        return null;
    }

    /**
     * Race "2" is opened directly. It already holds 红队 and 蓝队 and has started, so a finished
     * sign-up turns the button into "开始跑步".
     */
    @Test
    public void teamRaceShowsTeamsAndSignUpJoinsThePickedTeam() {
        String phone = newSignedInUser("队员甲");
        TeamSceneApplyActivity apply = track(Robolectric.buildActivity(TeamSceneApplyActivity.class,
                race("2"))).setup().get();
        await(() -> shownTexts(apply).contains("红队") && shownTexts(apply).contains("蓝队"));
        assertEquals("报名", ((TextView) apply.findViewById(R.id.bt_apply)).getText().toString());

        apply.findViewById(R.id.bt_apply).performClick();
        Intent formIntent = nextStarted(apply);
        TeamComInfoActivity form = track(Robolectric.buildActivity(TeamComInfoActivity.class, formIntent)).setup().get();
        form.findViewById(R.id.bt_finish).performClick();
        // The form's checks are passed one at a time: empty name, then a malformed ID number, then
        // the four-digit phone, and each failure is read from its toast.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_true_name)).setText("张跑跑");
        ((EditText) form.findViewById(R.id.et_id_card)).setText("110105194912310021");
        form.findViewById(R.id.bt_finish).performClick();
        assertEquals("请填写正确格式的身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_phone_num)).setText("1234");
        form.findViewById(R.id.bt_finish).performClick();
        assertEquals("请填写正确格式的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_phone_num)).setText(phone);
        fillForm(form);

        Intent teamsIntent = nextStarted(form);
        TeamSelectorTeamActivity teams = track(Robolectric.buildActivity(TeamSelectorTeamActivity.class, teamsIntent)).setup().get();
        teams.findViewById(R.id.bt_ok).performClick();
        // Confirming with no team checked must be refused with a toast, before the list has even
        // been awaited.
        assertEquals("请选择一个队伍", ShadowToast.getTextOfLatestToast());
        RecyclerView list = (RecyclerView) teams.findViewById(R.id.recycle);
        // Exactly two rows are expected, one per team of race "2"; the second row's name is kept
        // so the stored signup can be compared with whatever that row shows.
        await(() -> list.getChildCount() == 2);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.cb_team)).performClick();
        String team = ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString();
        teams.findViewById(R.id.bt_ok).performClick();
        returnResult(form, teamsIntent, teams);
        returnResult(apply, formIntent, form);

        await(() -> "开始跑步".equals(((TextView) apply.findViewById(R.id.bt_apply)).getText().toString()));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertEquals(team, signup("2", phone).get("teamName"));
        Map<?, ?> privatedata = (Map<?, ?>) user(phone).get("userprivatedata");
        assertEquals("张跑跑", privatedata.get("name"));
        assertEquals("1", privatedata.get("teamsgm"));
    }

    @Test
    public void teamRunAddsItsDistanceToTheTeamAndShowsTheResult() {
        String phone = newSignedInUser("队员丁");
        // Joining by request, with no form, is enough to make the race page offer "开始跑步".
        join("2", "蓝队");
        allowLocation();
        TeamSceneApplyActivity apply = track(Robolectric.buildActivity(TeamSceneApplyActivity.class,
                race("2"))).setup().get();
        await(() -> "开始跑步".equals(text(apply, R.id.bt_apply)));
        apply.findViewById(R.id.bt_apply).performClick();
        Intent runIntent = nextStarted(apply);
        ActivityController<TeamScenePlayingActivity> run = track(Robolectric.buildActivity(TeamScenePlayingActivity.class, runIntent)).setup();
        runNorth(39.9, 116.4, 14);
        // The run screen is recreated halfway through. The second batch of fixes starts 14 steps
        // north, where the first batch ended, so the run continues across the recreation.
        TeamScenePlayingActivity playing = run.recreate().get();
        runNorth(39.9 + 14 * 0.00018, 116.4, 17);
        // The run's own distance must reach "0.50" from the 31 fixes fed across both halves.
        await(() -> "0.50".equals(text(playing, R.id.tv_my_complete)));

        playing.findViewById(R.id.tv_exit_game).performClick();
        tapDialog("确认");
        await(playing::isFinishing);
        returnResult(apply, runIntent, playing);
        await(() -> text(apply, R.id.tv_my_distance).equals("0.50"));
        assertEquals("跑步成绩已上传", ((TextView) popup().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("0.50", signup("2", phone).get("activitydata"));
        // After a finished upload, the stored team-race id is reset to an empty string.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString("teamactivityId", ""));
        List<Map<String, Object>> runs = server.store.table("runs");
        List<?> trace = new Gson().fromJson(String.valueOf(runs.get(runs.size() - 1).get("rundata")), List.class);
        // The uploaded trace has to begin below the point where the second half started, so fixes
        // from before the recreation were kept in it.
        assertTrue((Double) ((Map<?, ?>) trace.get(0)).get("la") < 39.9 + 14 * 0.00018);
    }

    @Test
    public void aRunLeftWithoutUploadIsUploadedWhenTheRacePageOpens() {
        String phone = newSignedInUser("队员戊");
        join("2", "红队");
        // Stands in for a run that was interrupted before its upload: the race id and the run's
        // distance and time are left in the "config" preferences, where the race page looks for
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("teamactivityId", "2")
                .putString("TEAM_DISTANCE_RECYCLE", "1234.5").putString("TEAM_MY_SELF_DISTANCE", "1.23")
                .putString("TEAM_MY_SELF_TIME", "600").commit();
        TeamSceneApplyActivity apply = track(Robolectric.buildActivity(TeamSceneApplyActivity.class,
                race("2"))).setup().get();
        await(() -> "1.23".equals(text(apply, R.id.tv_my_distance)));
        assertEquals("1.23", signup("2", phone).get("activitydata"));
        // With the default "x", the assertion only passes if the key is stored as an empty string;
        // a removed key would return "x".
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString("TEAM_MY_SELF_DISTANCE", "x"));
    }

    @Test
    public void rankingsListRunnersBestFirstAndFindThemByName() {
        // A fresh race, so that only the three runners below count toward its totals.
        String race = newRace("1", 1704067200L, "红队", "蓝队");
        runner("慢跑者", race, "红队", "1.50");
        runner("快跑者", race, "红队", "3.00");
        runner("蓝队员", race, "蓝队", "2.00");
        TeamSceneApplyActivity apply = track(Robolectric.buildActivity(TeamSceneApplyActivity.class,
                race(race))).setup().get();
        // The red team's total 1.50 + 3.00 gives "4.50", and "2/100" pairs its two members with
        // the race's peopleCount of 100.
        await(() -> shownTexts(apply).contains("4.50") && shownTexts(apply).contains("2/100"));
        // Red totals 4.50 against blue's 2.00, so red has to be listed before blue.
        assertTrue(shownTexts(apply).indexOf("红队") < shownTexts(apply).indexOf("蓝队"));

        tapShownText(apply.getWindow().getDecorView(), "红队");
        TeamSceneDistanceDetials team = track(Robolectric.buildActivity(TeamSceneDistanceDetials.class, nextStarted(apply))).setup().get();
        await(() -> shownTexts(team).contains("快跑者") && shownTexts(team).contains("慢跑者"));
        assertTrue(shownTexts(team).indexOf("快跑者") < shownTexts(team).indexOf("慢跑者"));
        assertTrue(!shownTexts(team).contains("蓝队员"));

        apply.findViewById(R.id.rl_rank).performClick();
        TeamAllRankActivity all = track(Robolectric.buildActivity(TeamAllRankActivity.class, nextStarted(apply))).setup().get();
        await(() -> shownTexts(all).containsAll(Arrays.asList("快跑者", "蓝队员", "慢跑者")));
        ((EditText) all.findViewById(R.id.et_serarch)).setText("蓝队");
        ((EditText) all.findViewById(R.id.et_serarch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> !shownTexts(all).contains("快跑者"));
        assertTrue(shownTexts(all).contains("蓝队员"));
        ((EditText) all.findViewById(R.id.et_serarch)).setText("无此人");
        ((EditText) all.findViewById(R.id.et_serarch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> "未查找到该用户".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) all.findViewById(R.id.et_serarch)).setText(" ");
        ((EditText) all.findViewById(R.id.et_serarch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A blank term is refused at once with a toast; no await is needed because no request is
        // made.
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) all.findViewById(R.id.et_serarch)).setText("快跑");
        // The search button must behave like the keyboard's search action.
        all.findViewById(R.id.bt_serch).performClick();
        await(() -> shownTexts(all).contains("快跑者") && !shownTexts(all).contains("蓝队员"));
    }

    /** The ranking of a team of twelve: 快跑者 first, then 少跑1 to 少跑10, and 慢跑者 last, on the second page. */
    private static TeamSceneDistanceDetials teamOfTwelve() {
        // A fresh race, so the red team holds exactly these twelve runners, ranked by distance:
        // 5.00, then ten at 3.00, then 1.00.
        String race = newRace("1", 1704067200L, "红队", "蓝队");
        runner("快跑者", race, "红队", "5.00");
        for (int i = 1; i <= 10; i++) {
            runner("少跑" + i, race, "红队", "3.00");
        }
        runner("慢跑者", race, "红队", "1.00");
        TeamSceneApplyActivity apply = track(Robolectric.buildActivity(TeamSceneApplyActivity.class,
                race(race))).setup().get();
        tapShownText(apply.getWindow().getDecorView(), "红队");
        TeamSceneDistanceDetials team = track(Robolectric.buildActivity(TeamSceneDistanceDetials.class, nextStarted(apply))).setup().get();
        await(() -> shownTexts(team).contains("快跑者"));
        return team;
    }

    @Test
    public void aTeamRankingSearchKeepsItsTermOnTheNextPage() {
        TeamSceneDistanceDetials team = teamOfTwelve();
        ((EditText) team.findViewById(R.id.et_serarch)).setText("少跑");
        ((EditText) team.findViewById(R.id.et_serarch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> !shownTexts(team).contains("快跑者"));
        RecyclerView list = (RecyclerView) team.findViewById(R.id.recycler);
        int asked = calls("selectTeamPeopleRank");
        list.scrollBy(0, 100000);
        await(() -> calls("selectTeamPeopleRank") > asked);
        settle();
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        // The next page was asked for with the term "少跑" still applied, so 慢跑者, who does not match
        // it, must not appear.
        assertFalse(shownTexts(team).contains("慢跑者"));
    }

    @Test
    public void aTeamRankingPageThatFailedIsAskedForAgain() {
        TeamSceneDistanceDetials team = teamOfTwelve();
        RecyclerView list = (RecyclerView) team.findViewById(R.id.recycler);
        scrollPastAFailedPage(list);
        // More than 11 items means the retried page arrived, bringing all twelve runners.
        await(() -> list.getAdapter().getItemCount() > 11);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTexts(team).contains("慢跑者"));
    }

    @Test
    public void theBigMapFollowsTheTeamRunAndTheDialChangesSkin() {
        newSignedInUser("队员己");
        join("2", "红队");
        allowLocation();
        // The run screen is opened directly, with the extras it would get from the race page, so
        // no race page is needed in this test.
        TeamScenePlayingActivity playing = track(Robolectric.buildActivity(TeamScenePlayingActivity.class,
                race("2").putExtra("num", "1000").putExtra("JOIN_NUM", "1").putExtra("titleName", "红队")
                        .putExtra("runningDistance", "0.00").putExtra("befordeitance", "0.00"))).setup().get();
        runNorth(39.9, 116.4, 10);
        playing.findViewById(R.id.iv_change_theme).performClick();
        // One tap on the theme control must switch the dial to its Buick hollow picture.
        assertEquals(R.mipmap.virtualgame_challengerecord_playing_dial_buick_hollow, dial(playing));
        View map = playing.findViewById(R.id.mapView);
        // A single ACTION_DOWN on the small map at (10, 10) is expected to open the big map.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent bigIntent = nextStarted(playing);
        TeamBigMapActivity big = track(Robolectric.buildActivity(TeamBigMapActivity.class, bigIntent)).setup().get();
        // Five more fixes continue from 10 steps north, so the last one lies at 10 + 4 = 14 steps,
        // the point the big map has to show.
        runNorth(39.9 + 10 * 0.00018, 116.4, 5);
        // Five seconds of the main looper give the big map time to take the latest fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(locatedAt(big, R.id.mapView, 39.9 + 14 * 0.00018, 116.4));
        big.onBackPressed();
        // Going back has to set result code 2, and that result is then handed to the run screen.
        assertEquals(2, shadowOf(big).getResultCode());
        returnResult(playing, bigIntent, big);
    }

    @Test
    public void eatingRaceSignUpAndTheTeamsMembersRankedByPosts() {
        String race = newRace("2", 1704067200L, "川菜队", "粤菜队");
        // The first user joins by request and shares one post; the second signs up through the
        // form, so the ranking holds one member with a post and one without.
        newSignedInUser("美食家");
        join(race, "川菜队");
        sharePost("今天的健康午餐");
        String phone = newSignedInUser("吃货甲");
        Activity eat = track(Robolectric.buildActivity(com.miriren.ge2_android.module.home.ui.activity.EatActionActivity.class,
                race(race))).setup().get();
        await(() -> "报名".equals(text(eat, R.id.bt_apply)) && shownTexts(eat).contains("川菜队"));
        eat.findViewById(R.id.bt_apply).performClick();
        Intent formIntent = nextStarted(eat);
        Activity form = track(Robolectric.buildActivity(TeamComInfoActivity.class, formIntent)).setup().get();
        fillForm(form);
        pickTeam(eat, formIntent, form, TeamSelectorTeamActivity.class, "川菜队");
        // An eating race shows "已报名" after sign-up, where a distance race shows "开始跑步" and a
        // basketball race shows "取消报名".
        await(() -> "已报名".equals(text(eat, R.id.bt_apply)));
        assertEquals("川菜队", signup(race, phone).get("teamName"));
        // teamsgm is awaited rather than asserted, because it is saved by a separate request that
        // may still be in flight.
        await(() -> "1".equals(((Map<?, ?>) user(phone).get("userprivatedata")).get("teamsgm")));

        tapShownText(eat.getWindow().getDecorView(), "川菜队");
        Activity rank = track(Robolectric.buildActivity(com.miriren.ge2_android.module.home.ui.activity.EatPersonRankActivity.class, nextStarted(eat))).setup().get();
        await(() -> shownTexts(rank).contains("美食家") && shownTexts(rank).contains("吃货甲"));
        // The member with one post comes before the one with none, and the count is shown as
        // "发布内容: 1条".
        assertTrue(shownTexts(rank).indexOf("美食家") < shownTexts(rank).indexOf("吃货甲"));
        assertTrue(shownTexts(rank).contains("发布内容: 1条"));
        ((EditText) rank.findViewById(R.id.et_serarch)).setText("吃货");
        ((EditText) rank.findViewById(R.id.et_serarch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> !shownTexts(rank).contains("美食家"));
    }

    @Test
    public void cadillacSignUpNeedsTheRacePasswordThenTheFormWithCarAndTeam() {
        String phone = newSignedInUser("车主甲");
        Activity page = track(Robolectric.buildActivity(com.miriren.ge2_android.module.home.ui.activity.KaiDiLaKeActionActivity.class,
                race("4"))).setup().get();
        await(() -> "报名".equals(text(page, R.id.bt_apply)) && shownTexts(page).contains("凯迪一队"));
        page.findViewById(R.id.bt_apply).performClick();
        // The race-password popup is confirmed empty, then with a wrong password, then with the
        // right one; each refusal is read from its toast.
        popup().findViewById(R.id.tv_ok).performClick();
        assertEquals("您输入的口令不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) popup().findViewById(R.id.et_password)).setText("1234");
        popup().findViewById(R.id.tv_ok).performClick();
        assertEquals("您输入的口令不正确", ShadowToast.getTextOfLatestToast());
        ((TextView) popup().findViewById(R.id.et_password)).setText("8888");
        popup().findViewById(R.id.tv_ok).performClick();

        Intent formIntent = nextStarted(page);
        Activity form = track(Robolectric.buildActivity(com.miriren.ge2_android.module.home.ui.activity.KaiDoLaKeCompleteInfoActivity.class, formIntent)).setup().get();
        form.findViewById(R.id.rl_car_info).performClick();
        Intent carIntent = nextStarted(form);
        Activity car = track(Robolectric.buildActivity(com.miriren.ge2_android.module.home.ui.activity.TeamCarInfoActivity.class, carIntent)).setup().get();
        ((EditText) car.findViewById(R.id.et_car_loge)).setText("凯迪拉克CT5");
        ((EditText) car.findViewById(R.id.et_miles)).setText("12000");
        // The car form's second choice is expected to be stored as mCarType "1", as checked at the
        // end of this test.
        car.findViewById(R.id.cb_two).performClick();
        car.findViewById(R.id.bt_finish).performClick();
        await(car::isFinishing);
        // The car screen's result has to reach the form before fillForm, so the form holds the car
        // details when it is finished.
        returnResult(form, carIntent, car);
        fillForm(form);
        pickTeam(page, formIntent, form, com.miriren.ge2_android.module.home.ui.activity.KaiDiLaKeSelectorTeamActivity.class, "凯迪二队");

        await(() -> "已报名".equals(text(page, R.id.bt_apply)));
        assertEquals("凯迪二队", signup("4", phone).get("teamName"));
        Map<?, ?> privatedata = (Map<?, ?>) user(phone).get("userprivatedata");
        assertEquals("凯迪拉克CT5", privatedata.get("mCarLoge"));
        assertEquals("1", privatedata.get("teamsgm"));
        assertEquals("1", privatedata.get("mCarType"));
    }

    @Test
    public void cadillacRankingsSumTheStepsOfTeamsAndMembersByPeriod() {
        String race = newRace("3", 1704067200L, "凯迪一队", "凯迪二队");
        newSignedInUser("走路少");
        join(race, "凯迪一队");
        walk(4000);
        newSignedInUser("走路多");
        join(race, "凯迪二队");
        walk(8000);
        Activity page = track(Robolectric.buildActivity(com.miriren.ge2_android.module.home.ui.activity.KaiDiLaKeActionActivity.class,
                race(race))).setup().get();
        // Steps are counted per team: 8000 for 凯迪二队 must be shown, and 凯迪二队 must come before 凯迪一队
        // with its 4000.
        await(() -> shownTexts(page).contains("8000") && shownTexts(page).contains("6.0"));
        assertTrue(shownTexts(page).indexOf("凯迪二队") < shownTexts(page).indexOf("凯迪一队"));

        page.findViewById(R.id.rl_rank).performClick();
        AppCompatActivity teams = (AppCompatActivity) track(Robolectric.buildActivity(
                com.miriren.ge2_android.module.home.ui.activity.KaiDiLaKeTeamRankActivity.class, nextStarted(page))).setup().get();
        // Each period tab of the team ranking is awaited on its own, because every tab loads its
        // list separately.
        for (Fragment tab : tabs(teams)) {
            await(() -> texts(tab.getView()).contains("8000") && texts(tab.getView()).contains("3.00"));
        }
        View day = tabs(teams).get(0).getView();
        day.findViewById(R.id.rl_left).performClick();
        // Going one day back shows the teams without today's 8000 steps, but the team is still
        // listed.
        await(() -> !texts(day).contains("8000") && texts(day).contains("凯迪二队"));

        page.findViewById(R.id.rl_person_rank).performClick();
        AppCompatActivity people = (AppCompatActivity) track(Robolectric.buildActivity(
                com.miriren.ge2_android.module.home.ui.activity.KaiDiLaKePersonRankActivity.class, nextStarted(page))).setup().get();
        for (Fragment tab : tabs(people)) {
            await(() -> texts(tab.getView()).contains("走路多") && texts(tab.getView()).contains("走路少"));
        }
        // The fourth tab, at index 3, is used for the order and search checks.
        View year = tabs(people).get(3).getView();
        assertTrue(texts(year).indexOf("走路多") < texts(year).indexOf("走路少"));
        ((EditText) year.findViewById(R.id.et_actionName_search_home)).setText("少");
        ((EditText) year.findViewById(R.id.et_actionName_search_home)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> !texts(year).contains("走路多") && texts(year).contains("走路少"));

        tapShownText(page.getWindow().getDecorView(), "凯迪二队");
        Activity members = track(Robolectric.buildActivity(com.miriren.ge2_android.module.home.ui.activity.KaiDiLaKeTeamPersonRankActivity.class, nextStarted(page))).setup().get();
        await(() -> shownTexts(members).contains("走路多") && shownTexts(members).contains("8000"));
        // The team's member ranking lists only 凯迪二队's member; 走路少 belongs to the other team.
        assertTrue(!shownTexts(members).contains("走路少"));
    }

    @Test
    public void aPersonRankingSearchKeepsItsTermOnTheNextPage() {
        String race = newRace("3", 1704067200L, "凯迪一队", "凯迪二队");
        newSignedInUser("跑得快");
        join(race, "凯迪二队");
        walk(9000);
        for (int i = 1; i <= 10; i++) {
            // Ten members whose names contain "少", enough to fill more than a short page, while
            // 跑得快 and 走路多 do not match the search.
            newSignedInUser("少走" + i);
            join(race, "凯迪一队");
            walk(8000);
        }
        newSignedInUser("走路多");
        join(race, "凯迪二队");
        walk(100);
        AppCompatActivity people = (AppCompatActivity) track(Robolectric.buildActivity(
                com.miriren.ge2_android.module.home.ui.activity.KaiDiLaKePersonRankActivity.class, race(race))).setup().get();
        View day = tabs(people).get(0).getView();
        await(() -> texts(day).contains("跑得快"));
        ((EditText) day.findViewById(R.id.et_actionName_search_home)).setText("少");
        ((EditText) day.findViewById(R.id.et_actionName_search_home)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> !texts(day).contains("跑得快") && texts(day).contains("少走1"));
        RecyclerView list = (RecyclerView) day.findViewById(R.id.recyclerview);
        int shown = list.getAdapter().getItemCount();
        list.scrollBy(0, 100000);
        // Waits for either the list's end-of-data text or more items, then requires no more items:
        // the next page, asked for with the term "少", must add nothing.
        await(() -> texts(day).contains("没有更多数据了") || list.getAdapter().getItemCount() > shown);
        assertEquals(shown, list.getAdapter().getItemCount());
    }

    @Test
    public void basketballSignUpThenSignInByScanningTheCode() {
        // A start time of 4000000000 is later than the other start used here, 1704067200, so
        // sign-up happens before the match, and the button then offers "取消报名".
        String race = newRace("4", 4000000000L, "猛龙队", "飞鹰队");
        String phone = newSignedInUser("球员甲");
        Activity page = track(Robolectric.buildActivity(com.miriren.ge2_android.module.home.ui.activity.BasketBallMatchActivity.class,
                race(race))).setup().get();
        await(() -> "报名".equals(text(page, R.id.bt_apply)) && shownTexts(page).contains("飞鹰队"));
        page.findViewById(R.id.bt_apply).performClick();
        Intent formIntent = nextStarted(page);
        Activity form = track(Robolectric.buildActivity(TeamComInfoActivity.class, formIntent)).setup().get();
        fillForm(form);
        pickTeam(page, formIntent, form, TeamSelectorTeamActivity.class, "飞鹰队");
        await(() -> "取消报名".equals(text(page, R.id.bt_apply)));
        assertEquals("飞鹰队", signup(race, phone).get("teamName"));
        await(() -> "1".equals(((Map<?, ?>) user(phone).get("userprivatedata")).get("teamsgm")));

        // Race "5" is joined by request and then opened, where the button offers "签到" for
        // check-in.
        join("5", "猛龙队");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity match = track(Robolectric.buildActivity(com.miriren.ge2_android.module.home.ui.activity.BasketBallMatchActivity.class,
                race("5"))).setup().get();
        await(() -> "签到".equals(text(match, R.id.bt_apply)));
        match.findViewById(R.id.bt_apply).performClick();
        Intent scan = nextStarted(match);
        assertEquals(com.zxing.activity.CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner is not run; its result is handed back directly with a payload naming the
        // check-in for race "5".
        shadowOf(match).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "team,sign,5"));
        await(() -> "已签到".equals(text(match, R.id.bt_apply)));
        assertEquals("1", signup("5", phone).get("sign"));
        tapShownText(match.getWindow().getDecorView(), "猛龙队");
        Activity team = track(Robolectric.buildActivity(com.miriren.ge2_android.module.home.ui.activity.BasketBallTeamDetailsActivity.class, nextStarted(match))).setup().get();
        await(() -> shownTexts(team).contains("球员甲") && shownTexts(team).contains("已签到"));
    }

    @Test
    public void signUpIsCancelledOnEachRacePageBeforeTheStart() {
        String phone = newSignedInUser("队员丙");
        Class<?>[] pages = {TeamSceneApplyActivity.class, com.miriren.ge2_android.module.home.ui.activity.EatActionActivity.class,
                com.miriren.ge2_android.module.home.ui.activity.KaiDiLaKeActionActivity.class,
                com.miriren.ge2_android.module.home.ui.activity.BasketBallMatchActivity.class};
        // kind is both the race's sbType and, minus one, the index of its page class, so each page
        // is tried with its own kind of race.
        for (int kind = 1; kind <= 4; kind++) {
            // Every race starts at 4000000000, so each page still counts down to the start and
            // allows cancelling.
            String race = newRace(String.valueOf(kind), 4000000000L, "红队", "蓝队");
            join(race, "红队");
            @SuppressWarnings("unchecked")
            Activity page = track(Robolectric.buildActivity((Class<Activity>) pages[kind - 1], race(race))).setup().get();
            await(() -> "取消报名".equals(text(page, R.id.bt_apply)));
            assertEquals("距活动开始还有:", text(page, R.id.tv_hint));
            page.findViewById(R.id.bt_apply).performClick();
            await(() -> "报名".equals(text(page, R.id.bt_apply)));
            assertEquals(null, signup(race, phone));
        }
    }

    @Test
    public void eachRacePageSharesItsLinkToWeibo() {
        newSignedInUser("分享者");
        Class<?>[] pages = {TeamSceneApplyActivity.class, com.miriren.ge2_android.module.home.ui.activity.EatActionActivity.class,
                com.miriren.ge2_android.module.home.ui.activity.KaiDiLaKeActionActivity.class,
                com.miriren.ge2_android.module.home.ui.activity.BasketBallMatchActivity.class};
        String[] titles = {"团队跑步挑战赛", "食神争霸赛", "凯迪拉克步数挑战", "篮球联赛"};
        for (int i = 0; i < pages.length; i++) {
            @SuppressWarnings("unchecked")
            Activity page = track(Robolectric.buildActivity((Class<Activity>) pages[i], race(String.valueOf(i + 2)))).setup().get();
            await(() -> "活动已开始".equals(text(page, R.id.tv_hint)));
            page.findViewById(R.id.iv_shreThrid).performClick();
            popup().findViewById(R.id.rl_WeiBo).performClick();
            Intent weibo = nextStarted(page);
            assertEquals(com.miriren.ge2_android.module.home.ui.activity.WeiBoShareActivity.class.getName(), weibo.getComponent().getClassName());
            // The shared link has to end with the race's id, and the title must be the one that
            // page kind uses.
            assertTrue(weibo.getStringExtra("url").endsWith("activityId-" + (i + 2)));
            assertEquals(titles[i], weibo.getStringExtra("title"));
        }
    }

    @Test
    public void teamRunRecordShowsTheRunAndTheTeamsRanking() {
        String race = newRace("1", 1704067200L, "红队", "蓝队");
        // The runner's stored takeTime of 600 seconds is the run that the record screen must show
        // as "00:10:00".
        runner("记录队员", race, "蓝队", "2.00");
        Activity records = track(Robolectric.buildActivity(com.miriren.ge2_android.module.run.ui.activity.MatchRecordListActivity.class)).setup().get();
        // "团体赛" is the label newRace gives the race, and the records list shows it as the entry to
        // tap.
        tapShownText(records.getWindow().getDecorView(), "团体赛");
        Activity record = track(Robolectric.buildActivity(com.miriren.ge2_android.module.mine.ui.activity.TeamSceneRecordActivity.class,
                nextStarted(records))).setup().get();
        // Both teams, the blue team's "1/100" for one member out of 100, and the 2.00 km run must
        // all be shown.
        await(() -> shownTexts(record).containsAll(Arrays.asList("蓝队", "红队", "1/100", "2.00")));
        assertEquals("00:10:00", text(record, R.id.tv_take_time));
    }
}
