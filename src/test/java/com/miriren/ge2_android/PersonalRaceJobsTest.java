/*
 * Tests personal scene races from the race page through racing, watching, the result and the run's
 * record. newRace inserts an approved race straight into the server's activities table, users join
 * through the app's request, and progress uploads use the same request as the racing screen, so
 * several runners can be set up before any screen opens. Race time is controlled by rewriting
 * startTime in the stored race. Screens are built through track so the After hook can close them,
 * and location, popups, dialogs and simulated runs come from TeamRaceJobsTest.
 */
package com.miriren.ge2_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.ui.activity.PersonSceneBigMapActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonSceneMatchApplyActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonSceneMatchResultActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonScenePlayingActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonSceneRecordActivity;
import com.miriren.ge2_android.module.run.ui.activity.MatchRecordListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.miriren.ge2_android.TeamRaceJobsTest.allowLocation;
import static com.miriren.ge2_android.TeamRaceJobsTest.map;
import static com.miriren.ge2_android.TeamRaceJobsTest.popup;
import static com.miriren.ge2_android.TeamRaceJobsTest.runNorth;
import static com.miriren.ge2_android.TeamRaceJobsTest.tapDialog;
import static com.miriren.ge2_android.TeamRaceJobsTest.text;
import static com.miriren.ge2_android.TeamRaceJobsTest.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal scene races: the race page (sign up, quit, cancel), racing and watching, the result and the run's record. */
@Config(qualifiers = "w360dp-h740dp")
public class PersonalRaceJobsTest extends StandInTest {
    @org.junit.After
    public void closeTheScreens() {
        // Closes the screens that the test opened through track, so the next test starts without
        // them.
        TeamRaceJobsTest.closeScreens();
    }

    /**
     * Race ids are taken from this counter, starting at 8001, so each race in the run gets its own
     * id and title.
     */
    private static int races = 8000;

    /** A 1 km scene race published by the signed-in user (as PublishSceneMatchActivity does) and approved, starting then. */
    static String newRace(long startTime) {
        // The pre-increment makes the first id "8001".
        String id = String.valueOf(++races);
        Map<String, Object> info = new LinkedHashMap<>();
        // The race is 1 km, ends an hour after it starts, closes applications at the start and
        // takes up to 10 people.
        info.putAll(map("activityTitle", "一公里情景赛" + id, "label", "个人情景赛", "miles", "1", "content", "一起跑一公里",
                "startTime", String.valueOf(startTime), "endTime", String.valueOf(startTime + 3600), "applyTime", String.valueOf(startTime),
                "peopleCount", "10", "public", "0", "circleId", "0", "area", "北京市"));
        Map<String, Object> race = new LinkedHashMap<>();
        // The creator is the user whose uid is in the current base request map, the one signed in
        // when newRace is called.
        race.putAll(map("id", id, "uid", CommonMethod.getRequestBaseMap().get("uid"), "type", "1", "status", "1",
                "activitylogo", "", "image1", "", "image2", "", "image3", "", "create_time", "1704000000"));
        race.put("info", info);
        // Every direct store edit in this class holds the store's lock, so the server does not see
        // the table mid-change.
        synchronized (server.store) {
            server.store.table("activities").add(race);
        }
        return (String) race.get("id");
    }

    private static long now() {
        // Whole epoch seconds, the unit of the race times.
        return System.currentTimeMillis() / 1000;
    }

    /** Time passes: the race began a minute ago. */
    static void startsNow(String race) {
        synchronized (server.store) {
            ((Map<String, Object>) server.store.find("activities", "id", race).get("info")).put("startTime", String.valueOf(now() - 60));
        }
    }

    static void join(String race) {
        HashMap<String, String> form = CommonMethod.getRequestBaseMap();
        form.put("activityId", race);
        // A join answered with status "2" is the accepted case.
        assertEquals("2", first(api().requsestJionAction(form)).getStatus());
    }

    /** The signed-in user's progress in the race, uploaded as the racing screen does. */
    private static void progress(String race, String state, String km) {
        HashMap<String, String> form = CommonMethod.getRequestBaseMap();
        // state "1" is shown as finished, "0" as unfinished and "2" as quit in the result test;
        // takeTime 300 is the five minutes the record screen shows as 00:05:00.
        form.putAll(map("activityId", race, "state", state, "activitydata", km, "miles", km, "takeTime", "300", "calorie", "40",
                "runData", "[{\"la\":39.9,\"lo\":116.4,\"sp\":10.0,\"st\":1},{\"la\":39.905,\"lo\":116.4,\"sp\":10.0,\"st\":1}]"));
        first(api().requestUpdatePersonScene(form));
    }

    /**
     * Returns null when the user has no signup for the race, which the quit test relies on.
     */
    static Map<String, Object> signup(String race, String uid) {
        for (Map<String, Object> signup : server.store.table("signups")) {
            if (race.equals(signup.get("activityId")) && uid.equals(signup.get("uid"))) {
                return signup;
            }
        }
        return null;
    }

    static String me() {
        return CommonMethod.getRequestBaseMap().get("uid");
    }

    private static Activity open(String race) {
        // All extras are "0", so the page's state, such as the joined or watching button, comes
        // from what it loads from the server.
        return track(Robolectric.buildActivity(PersonSceneMatchApplyActivity.class, new Intent().putExtra("activityId", race)
                .putExtra("EXIST_ACTIVITY_USER", "0").putExtra("sign", "0").putExtra("LICK_NUM", "0"))).setup().get();
    }

    @Test
    public void racePageSignsUpLikesQuitsAndItsCreatorCancelsIt() {
        newSignedInUser("发起人");
        String race = newRace(now() + 7200);
        String creator = me();
        newSignedInUser("报名者");
        Activity page = open(race);
        await(() -> "报名比赛".equals(text(page, R.id.bt_jion_game_scene_apply)) && shownTexts(page).contains("发起人"));
        page.findViewById(R.id.bt_jion_game_scene_apply).performClick();
        await(() -> "已报名比赛".equals(text(page, R.id.bt_jion_game_scene_apply)) && shownTexts(page).contains("报名者"));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // A fresh signup has sign "0"; racing to the end sets "1", quitting during the race "2",
        // and running out of time "3" in the tests below.
        assertEquals("0", signup(race, me()).get("sign"));
        page.findViewById(R.id.iv_like_num).performClick();
        await(() -> "1".equals(text(page, R.id.tv_like_num)));
        // The like must be stored against the race id for the signed-in user.
        assertTrue(server.store.table("likes").stream().anyMatch(like -> race.equals(like.get("targetId")) && me().equals(like.get("uid"))));

        page.findViewById(R.id.rl_select_options).performClick();
        assertEquals("退出比赛", ((TextView) popup().findViewById(R.id.bt_back_action)).getText().toString());
        // Quitting from the options popup deletes the signup itself, not just a flag on it.
        popup().findViewById(R.id.bt_back_action).performClick();
        await(() -> "报名比赛".equals(text(page, R.id.bt_jion_game_scene_apply)));
        assertNull(signup(race, me()));

        // Signs in as the creator, whose own page offers cancelling instead of quitting.
        signIn(server.store.users.get(creator).get("phone").toString(), "pw");
        Activity own = open(race);
        await(() -> shownTexts(own).contains("一公里情景赛" + race));
        own.findViewById(R.id.rl_select_options).performClick();
        assertEquals("取消比赛", ((TextView) popup().findViewById(R.id.bt_back_action)).getText().toString());
        popup().findViewById(R.id.bt_back_action).performClick();
        await(own::isFinishing);
        // Cancelling finishes the page with result code 2 after the race is removed from the
        // store.
        assertEquals(2, shadowOf(own).getResultCode());
        assertNull(server.store.find("activities", "id", race));
    }

    @Test
    public void runnerRacesTheDistanceSeesRivalsAndFinishes() {
        newSignedInUser("发起人乙");
        String race = newRace(now() + 7200);
        newSignedInUser("对手");
        join(race);
        newSignedInUser("参赛者");
        join(race);
        startsNow(race);
        // Signup 0 is the rival, who joined first, and uploads half a kilometre before the runner
        // opens the page.
        signIn(server.store.users.get(signupUid(race, 0)).get("phone").toString(), "pw");
        progress(race, "0", "0.50");
        // Signup 1 is the runner, who races on the screen below.
        signIn(server.store.users.get(signupUid(race, 1)).get("phone").toString(), "pw");
        allowLocation();

        Activity page = open(race);
        await(() -> "加入比赛".equals(text(page, R.id.bt_jion_game_scene_apply)) && shownTexts(page).contains("一公里情景赛" + race));
        page.findViewById(R.id.bt_jion_game_scene_apply).performClick();
        // Joining a race under way starts the racing screen and sets result code 2 on the page.
        Intent runIntent = nextStarted(page);
        assertEquals(2, shadowOf(page).getResultCode());
        Activity playing = track(Robolectric.buildActivity(PersonScenePlayingActivity.class, runIntent)).setup().get();
        await(() -> shownTexts(playing).contains("对手") && shownTexts(playing).contains("0.50km"));

        // runNorth steps 0.00018° of latitude (about 20 m) per fix, so 30 fixes cover about 0.58
        // km, enough for at least 0.5.
        runNorth(39.9, 116.4, 30);
        await(() -> Double.parseDouble((String) signup(race, me()).get("activitydata")) >= 0.5);
        // The second run starts at 39.9054, 30 steps north, and carries the total past 1 km; the
        // stored distance stops at "1.00" with sign "1".
        runNorth(39.9054, 116.4, 30);
        await(() -> "1".equals(signup(race, me()).get("sign")));
        assertEquals("1.00", signup(race, me()).get("activitydata"));
        playing.onBackPressed();
        // Confirming the exit dialog finishes the screen with result code 2.
        tapDialog("确认");
        await(playing::isFinishing);
        assertEquals(2, shadowOf(playing).getResultCode());
    }

    /**
     * Counts this race's signups in table order and returns the uid of the one at the index, e.g.
     * index 1 is the second user to join; too few signups throws with the index.
     */
    private static String signupUid(String race, int index) {
        int i = 0;
        for (Map<String, Object> signup : server.store.table("signups")) {
            if (race.equals(signup.get("activityId")) && i++ == index) {
                return (String) signup.get("uid");
            }
        }
        throw new AssertionError(index);
    }

    @Test
    public void spectatorWatchesTheLiveRankingAndRunnerExits() {
        newSignedInUser("发起人丙");
        String race = newRace(now() + 7200);
        newSignedInUser("领跑者");
        join(race);
        // The runner's uid is kept because the spectator signs in next and me() changes.
        String runner = me();
        startsNow(race);
        progress(race, "0", "0.80");
        newSignedInUser("观众");
        Activity page = open(race);
        // A signed-in user without a signup gets the watch button on a race under way.
        await(() -> "观看比赛".equals(text(page, R.id.bt_jion_game_scene_apply)));
        allowLocation();
        page.findViewById(R.id.bt_jion_game_scene_apply).performClick();
        Activity watching = track(Robolectric.buildActivity(PersonScenePlayingActivity.class, nextStarted(page))).setup().get();
        await(() -> shownTexts(watching).contains("领跑者") && shownTexts(watching).contains("0.80km"));
        // In watch mode the exit control reads as leaving the audience.
        assertEquals("退出观赛", text(watching, R.id.tv_exit_game));

        signIn(server.store.users.get(runner).get("phone").toString(), "pw");
        allowLocation();
        // Opened directly with EXIST_ACTIVITY_USER "1" and sign "0", the intent the page would
        // build for a joined runner.
        Activity running = track(Robolectric.buildActivity(PersonScenePlayingActivity.class, new Intent().putExtra("activityId", race)
                .putExtra("runningDistance", "1").putExtra("startTime", String.valueOf(now() - 60)).putExtra("endTime", String.valueOf(now() + 3600))
                .putExtra("EXIST_ACTIVITY_USER", "1").putExtra("sign", "0"))).setup().get();
        running.onBackPressed();
        tapDialog("确认");
        // Exiting during the race stores sign "2" for the runner.
        await(() -> "2".equals(signup(race, runner).get("sign")));
        assertTrue(running.isFinishing());
    }

    @Test
    public void resultRanksTheRunnersWithMineFirstAndOpensMyRunsRecord() {
        newSignedInUser("发起人丁");
        String race = newRace(now() + 7200);
        newSignedInUser("半途退赛");
        // Join order fixes signupUid indexes: 0 is the quitter, 1 the unfinished runner, 2 the
        // champion.
        join(race);
        newSignedInUser("没跑完");
        join(race);
        newSignedInUser("冠军");
        join(race);
        String champion = me();
        startsNow(race);
        progress(race, "1", "1.00");
        signIn(server.store.users.get(signupUid(race, 1)).get("phone").toString(), "pw");
        progress(race, "0", "0.30");
        signIn(server.store.users.get(signupUid(race, 0)).get("phone").toString(), "pw");
        // Signs in as signup 0 and stores a quit at 0.60 km, so the page below is viewed by this
        // runner.
        progress(race, "2", "0.60");

        Activity result = track(Robolectric.buildActivity(PersonSceneMatchResultActivity.class, new Intent().putExtra("activityId", race)
                .putExtra("runningDistance", "1"))).setup().get();
        await(() -> shownTexts(result).containsAll(Arrays.asList("冠军", "完成", "没跑完", "未完成")));
        // The title comes from runningDistance "1", while the page opened from the records list
        // later shows "1.00km".
        assertEquals("1km", text(result, R.id.tv_title));
        assertEquals("0.60", ((TextView) result.findViewById(R.id.rl_my_item).findViewById(R.id.tv_my_distance)).getText().toString());
        // This runner's 0.60 km ranks second, behind the champion's 1.00 km and ahead of 0.30 km.
        assertEquals("2", ((TextView) result.findViewById(R.id.rl_my_item).findViewById(R.id.tv_my_rank)).getText().toString());
        result.findViewById(R.id.rl_my_item).performClick();
        Activity record = track(Robolectric.buildActivity(PersonSceneRecordActivity.class, nextStarted(result))).setup().get();
        // The record shows the uploaded takeTime of 300 s as 00:05:00 and the distance with its
        // unit.
        await(() -> "00:05:00".equals(text(record, R.id.tv_time)) && "0.60km".equals(text(record, R.id.tv_distance)));

        signIn(server.store.users.get(signupUid(race, 1)).get("phone").toString(), "pw");
        Activity unfinished = track(Robolectric.buildActivity(PersonSceneMatchResultActivity.class, new Intent().putExtra("activityId", race))).setup().get();
        await(() -> unfinished.findViewById(R.id.rl_my_item) != null);
        unfinished.findViewById(R.id.rl_my_item).performClick();
        Activity noTime = track(Robolectric.buildActivity(PersonSceneRecordActivity.class, nextStarted(unfinished))).setup().get();
        // Although this runner's upload also had takeTime 300, the record of an unfinished run
        // shows zero time.
        assertEquals("00:00:00", text(noTime, R.id.tv_time));

        signIn(server.store.users.get(champion).get("phone").toString(), "pw");
        Activity records = track(Robolectric.buildActivity(MatchRecordListActivity.class)).setup().get();
        // The champion's records list holds this scene race; tapping it opens the result page from
        // the app's own intent.
        tapShownText(records.getWindow().getDecorView(), "情景赛");
        Activity mine = track(Robolectric.buildActivity(PersonSceneMatchResultActivity.class, nextStarted(records))).setup().get();
        await(() -> shownTexts(mine).contains("半途退赛") && shownTexts(mine).contains("退赛"));
        assertEquals("1.00km", text(mine, R.id.tv_title));
    }

    @Test
    public void aRunnerPastTheTimeLimitGetsTheResultUploadedAndShown() {
        newSignedInUser("发起人戊");
        String race = newRace(now() + 7200);
        newSignedInUser("迟到者");
        join(race);
        synchronized (server.store) {
            ((Map<String, Object>) server.store.find("activities", "id", race).get("info")).put("startTime", String.valueOf(now() - 16 * 60));
        }
        allowLocation();
        Activity late = track(Robolectric.buildActivity(PersonScenePlayingActivity.class, new Intent().putExtra("activityId", race)
                .putExtra("runningDistance", "1").putExtra("startTime", String.valueOf(now() - 16 * 60)).putExtra("endTime", String.valueOf(now() + 3600))
                .putExtra("EXIST_ACTIVITY_USER", "1").putExtra("sign", "0"))).setup().get();
        // The racing screen goes straight to the result page instead of racing, uploading the
        // result with sign "3".
        Intent next = nextStarted(late);
        assertEquals(PersonSceneMatchResultActivity.class.getName(), next.getComponent().getClassName());
        await(() -> "3".equals(signup(race, me()).get("sign")));
        assertEquals("比赛结束，成绩已上传", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBigMapFollowsTheRaceAndTheDialChangesSkin() {
        newSignedInUser("发起人己");
        String race = newRace(now() + 7200);
        newSignedInUser("看地图");
        join(race);
        startsNow(race);
        allowLocation();
        Activity running = track(Robolectric.buildActivity(PersonScenePlayingActivity.class, new Intent().putExtra("activityId", race)
                .putExtra("runningDistance", "1").putExtra("startTime", String.valueOf(now() - 60)).putExtra("endTime", String.valueOf(now() + 3600))
                .putExtra("EXIST_ACTIVITY_USER", "1").putExtra("sign", "0"))).setup().get();
        runNorth(39.9, 116.4, 8);
        running.findViewById(R.id.tv_change_cloth).performClick();
        // Tapping the change control switches the dial to the hollow skin resource.
        assertEquals(R.mipmap.virtualgame_challengerecord_playing_dial_chevrolet_hollow, TeamRaceJobsTest.dial(running));
        // A touch down on the small map opens the big map screen.
        running.findViewById(R.id.mapView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent bigIntent = nextStarted(running);
        Activity big = track(Robolectric.buildActivity(PersonSceneBigMapActivity.class, bigIntent)).setup().get();
        // The second run starts at 8 steps north, one step after the first run's 8 fixes ended.
        runNorth(39.9 + 8 * 0.00018, 116.4, 5);
        // Five seconds of looper time let the big map take in the new positions before its place
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The expected point is 12 steps of 0.00018° north of the start: the second run's fifth
        // fix, beginning at step 8, lands there.
        assertTrue(TeamRaceJobsTest.locatedAt(big, R.id.mapView, 39.9 + 12 * 0.00018, 116.4));
        big.onBackPressed();
        // Back leaves the big map with result code 2, which is then passed back to the racing
        // screen.
        assertEquals(2, shadowOf(big).getResultCode());
        returnResult(running, bigIntent, big);
    }
}
