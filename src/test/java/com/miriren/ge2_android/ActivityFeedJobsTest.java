/*
 * Robolectric tests drive the home screen's tabs and the other ways into activity screens: the
 * discover and my-page feeds, search, paging, banners, the home popup, QR scans, real-name
 * submission, start reminders and a tapped push. Each test signs in a new user and adds server
 * records through helpers imported from ActivityDetailJobsTest. It then builds a screen, simulates
 * taps or results, and checks the Intent started next, the latest toast, or what the server store
 * now holds. home selects a tab and page finds a fragment's view under it, so tests call home
 * before page. The reminder test moves the main looper's clock forward and fires alarms through
 * Robolectric shadows.
 */
package com.miriren.ge2_android;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.index_ui.fragment.FindNewTwoFragment;
import com.miriren.ge2_android.index_ui.fragment.MyNewFragment;
import com.miriren.ge2_android.module.home.bean.HomeBean;
import com.miriren.ge2_android.module.home.ui.activity.ActionVoteActivity;
import com.miriren.ge2_android.module.home.ui.activity.AfficialActionDetailActivity;
import com.miriren.ge2_android.module.home.ui.activity.AllianceNewActivity;
import com.miriren.ge2_android.module.home.ui.activity.ComTrueInfoActivity;
import com.miriren.ge2_android.module.home.ui.activity.NoticeService;
import com.miriren.ge2_android.module.home.ui.activity.PersonActionDetialsActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonSceneMatchApplyActivity;
import com.miriren.ge2_android.module.home.ui.activity.PublishActionPublishActivity;
import com.miriren.ge2_android.module.home.ui.activity.PublishSceneMatchActivity;
import com.zxing.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.miriren.ge2_android.ActivityDetailJobsTest.addActivity;
import static com.miriren.ge2_android.ActivityDetailJobsTest.myId;
import static com.miriren.ge2_android.ActivityDetailJobsTest.popup;
import static com.miriren.ge2_android.ActivityDetailJobsTest.signUp;
import static com.miriren.ge2_android.ActivityDetailJobsTest.stored;
import static com.miriren.ge2_android.ActivityDetailJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity feeds of the home tab, and what opens activities from outside: a scan, a push, a reminder. */
public class ActivityFeedJobsTest extends StandInTest {

    private static IndexActivity home(int tab) {
        // setup() runs create, start and resume, so the tabs exist before one is selected. Tests
        // here use tab 0 for the scan button, 1 for discover and 2 for my page. getTabAt returns
        // null for an index past the last tab, and select() on it would then throw.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ((TabLayout) index.findViewById(R.id.tablayout_home)).getTabAt(tab).select();
        return index;
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void theDiscoverFeedOpensEachKindOfActivityOnItsScreen() {
        newSignedInUser("发现者");
        // All three activities start a day ahead and are then set apart: the first gets type "0",
        // the second gets a label and miles in its info map, and the third stays as added. Each
        // row must therefore open a different screen.
        String official = addActivity("1", "官方骑行日", 86400, "0");
        // Overwriting type in the stored record after addActivity changes what the feed reads back
        // for this activity.
        stored("activities", "id", official).put("type", "0");
        String race = addActivity("1", "五公里挑战", 86400, "0");
        Map<String, Object> raceInfo = (Map<String, Object>) stored("activities", "id", race).get("info");
        raceInfo.put("label", "个人情景赛");
        raceInfo.put("miles", "5");
        String personal = addActivity("1", "湖边夜跑", 86400, "0");
        IndexActivity index = home(1);
        View discover = page(index, FindNewTwoFragment.class);
        // The titles are awaited before any tap because the feed fills in after setup returns.
        await(() -> shownTexts(index).containsAll(Arrays.asList("湖边夜跑", "五公里挑战", "官方骑行日")));

        // Each tap is paired with nextStarted, so every row's Intent is checked for both its
        // target class and an activityId equal to the record's id.
        tap(discover, "湖边夜跑");
        Intent next = nextStarted(index);
        assertEquals(PersonActionDetialsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(personal, next.getStringExtra("activityId"));
        tap(discover, "五公里挑战");
        next = nextStarted(index);
        assertEquals(PersonSceneMatchApplyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(race, next.getStringExtra("activityId"));
        tap(discover, "官方骑行日");
        next = nextStarted(index);
        assertEquals(AfficialActionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(official, next.getStringExtra("activityId"));
    }

    @Test
    public void theDiscoverSearchFindsByTitle() {
        newSignedInUser("搜索者");
        String undated = addActivity("1", "独一无二的登山", 86400, "0");
        ((Map<String, Object>) stored("activities", "id", undated).get("info")).put("startTime", "");
        IndexActivity index = home(1);
        await(() -> shownTexts(index).contains("独一无二的登山"));
        EditText search = (EditText) page(index, FindNewTwoFragment.class).findViewById(R.id.et_actionName_search_home);
        search.setText("没有这样的活动");
        // IME_ACTION_SEARCH runs the search as the keyboard key would. A title that matches
        // nothing ends in the not-found toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> "未找到所输入的活动".equals(ShadowToast.getTextOfLatestToast()));
        search.setText("独一无二");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The partial title must keep the matching row and drop the other titles that were shown
        // before.
        await(() -> !shownTexts(index).contains("官方组织的夜跑活动") && shownTexts(index).contains("独一无二的登山")
                && !shownTexts(index).contains("团队跑步挑战赛"));

        // Nine more matches make ten results for the same query. Scrolling to the end afterwards
        // must not call selectActivityList again, so a search result does not load further pages.
        for (int i = 1; i <= 9; i++) {
            addActivity("1", "独一无二的登山" + i, 86400, "0");
        }
        search.setText("独一无二");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> shownTexts(index).contains("独一无二的登山9"));
        RecyclerView list = (RecyclerView) page(index, FindNewTwoFragment.class).findViewById(R.id.recycler_item_home);
        // The count is read before the scroll, so any difference afterwards comes from the scroll
        // itself.
        int asked = calls("selectActivityList");
        list.scrollBy(0, 100000);
        settle();
        assertEquals(asked, calls("selectActivityList"));
    }

    @Test
    public void theDiscoverFeedAsksForAFailedPageAgain() throws JSONException {
        newSignedInUser("翻页者");
        // Twenty activities fill two pages of ten, so a second page exists that can fail and then
        // be asked for again.
        for (int i = 1; i <= 20; i++) {
            addActivity("1", "翻页活动" + i, 86400, "0");
        }
        IndexActivity index = home(1);
        await(() -> shownTexts(index).contains("翻页活动20"));
        // The same API is asked for page 2, with ten per page and type "1", to learn which title
        // ends that page.
        HashMap<String, String> form = CommonMethod.getRequestBaseMap();
        form.put("page", "2");
        form.put("perPage", "10");
        form.put("type", "1");
        List<HomeBean.DataBean> second = first(api().requsetFindAction(form)).getData();
        // activityinfo holds a JSON string of its own, so it is parsed again to read
        // activityTitle.
        String last = new JSONObject(second.get(second.size() - 1).getActivityinfo()).getString("activityTitle");
        RecyclerView list = (RecyclerView) page(index, FindNewTwoFragment.class).findViewById(R.id.recycler_item_home);
        // After a page load fails during the scroll, settling and scrolling to the end again must
        // bring in page 2, down to its last title.
        scrollPastAFailedPage(list);
        settle();
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTexts(index).contains(last));
    }

    @Test
    public void theDiscoverBannerOpensItsActivity() {
        newSignedInUser("看轮播");
        IndexActivity index = home(1);
        View discover = page(index, FindNewTwoFragment.class);
        // The banner is awaited until its ViewPager has more than one child, so there are pages to
        // choose the leftmost from.
        await(() -> discover.findViewById(R.id.viewpager_home) != null
                && ((ConvenientBanner) discover.findViewById(R.id.viewpager_home)).getViewPager().getChildCount() > 1);
        ConvenientBanner banner = (ConvenientBanner) discover.findViewById(R.id.viewpager_home);
        // After jumping to item 0 without animation, the child with the smallest left edge is
        // taken, rather than child 0 by index.
        banner.getViewPager().setCurrentItem(0, false);
        View first = banner.getViewPager().getChildAt(0);
        for (int i = 1; i < banner.getViewPager().getChildCount(); i++) {
            first = banner.getViewPager().getChildAt(i).getLeft() < first.getLeft() ? banner.getViewPager().getChildAt(i) : first;
        }
        first.performClick();
        Intent next = nextStarted(index);
        assertEquals(AfficialActionDetailActivity.class.getName(), next.getComponent().getClassName());
        // The test adds no activity, so id "1" is a record the server held before the test began.
        assertEquals("1", next.getStringExtra("activityId"));
    }

    /** The view of the home tab's page of that kind. */
    private static View page(IndexActivity index, Class<? extends Fragment> kind) {
        // The search runs two levels deep: each top-level fragment of IndexActivity, then each of
        // its child fragments. The view of the first instance of the given class is returned.
        // Finding none throws AssertionError, so the test fails there and not later on a null
        // view.
        for (Fragment home : index.getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
                if (kind.isInstance(fragment)) {
                    return fragment.getView();
                }
            }
        }
        throw new AssertionError("no page " + kind.getSimpleName());
    }

    @Test
    public void myPageListsMyCirclesAndActivitiesAndOpensThem() {
        newSignedInUser("我的页");
        ((List<String>) stored("circles", "id", "2").get("members")).add(myId());
        String id = addActivity("1", "我报名的活动", 86400, "0");
        signUp(id);
        IndexActivity index = home(2);
        await(() -> shownTexts(index).containsAll(Arrays.asList("自驾游部落", "我报名的活动")));
        View mine = page(index, MyNewFragment.class);
        tap(mine, "我报名的活动");
        Intent next = nextStarted(index);
        assertEquals(PersonActionDetialsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("activityId"));
        // EXIST_ACTIVITY_USER is "1" because signUp joined the user to the activity before my page
        // loaded.
        assertEquals("1", next.getStringExtra("EXIST_ACTIVITY_USER"));
        tap(mine, "自驾游部落");
        next = nextStarted(index);
        assertEquals(AllianceNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("TRIBE_ID"));
    }

    @Test
    public void myEmptyPageOffersToCreateAnActivity() {
        newSignedInUser("新来的");
        IndexActivity index = home(2);
        View create = page(index, MyNewFragment.class).findViewById(R.id.bt_add_action_home);
        // A user with no circles and no activities gets bt_add_action_home, so the test waits for
        // it to be shown before clicking it.
        await(create::isShown);
        create.performClick();
        Intent next = nextStarted(index);
        assertEquals(PublishActionPublishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(myId(), next.getStringExtra("userId"));
        assertEquals("0", next.getStringExtra("send_class"));
    }

    @Test
    public void theHomeBannerPopsUpOnceAndOpensTheVote() {
        newSignedInUser("弹窗");
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        ActivityController<IndexActivity> left = Robolectric.buildActivity(IndexActivity.class).setup();
        // The first launch stores HOME_POPU_ID. Once it is destroyed and five seconds pass, no
        // popup may still be showing.
        await(() -> !config.getString("HOME_POPU_ID", "").isEmpty());
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(latestPopup() == null || !latestPopup().isShowing());
        // Removing the stored id makes the next launch treat the popup as not yet seen, so it
        // shows again.
        config.edit().remove("HOME_POPU_ID").commit();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        await(() -> latestPopup() != null && latestPopup().isShowing());
        // Tapping the popup's image opens the vote with voteId "1" and must also dismiss the
        // popup.
        latestPopup().getContentView().findViewById(R.id.iv_img).performClick();
        Intent next = nextStarted(index);
        assertEquals(ActionVoteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("voteId"));
        assertFalse(latestPopup().isShowing());

        // A third launch after the tap must leave the popup hidden, even five seconds later.
        IndexActivity again = Robolectric.buildActivity(IndexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(latestPopup().isShowing());
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aScanFromHomeOpensTheActivityOrSignsIn() {
        newSignedInUser("扫码者");
        String id = addActivity("1", "扫码活动", 86400, "0");
        signUp(id);
        IndexActivity index = home(0);
        index.findViewById(R.id.ib_qr_code).performClick();
        // The first scan tap only requests CAMERA. The Intent this tap may have started is taken
        // off the queue unchecked, so the next check sees the capture screen.
        assertEquals(Manifest.permission.CAMERA, shadowOf(index).getLastRequestedPermission().requestedPermissions[0]);
        nextStarted(index);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted in the shadow, then onRequestPermissionsResult is called with
        // the recorded request code, which replays the system's reply.
        index.onRequestPermissionsResult(shadowOf(index).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = nextStarted(index);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result is a comma-separated string; "person,action,<id>" opens the detail
        // screen of that activity.
        shadowOf(index).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "person,action," + id));
        Intent next = nextStarted(index);
        assertEquals(PersonActionDetialsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("activityId"));

        // CAMERA is already granted here, so this tap goes straight to the capture screen.
        index.findViewById(R.id.ib_qr_code).performClick();
        // "person,sign,<id>" signs the user in: it opens the same activity, shows 签到成功 and sets
        // sign to "1" on the user's signup record.
        shadowOf(index).receiveResult(nextStarted(index), Activity.RESULT_OK, new Intent().putExtra("result", "person,sign," + id));
        next = nextStarted(index);
        assertEquals(id, next.getStringExtra("activityId"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", stored("signups", "uid", myId()).get("sign"));
    }

    @Test
    public void publishingFromHomeAsksForTheRealNameFirst() {
        newSignedInUser("发起者");
        IndexActivity index = home(1);
        // The publish entry shows only after the tab's content is laid out, so the test waits for
        // it.
        await(() -> index.findViewById(R.id.tv_apply_activities).isShown());
        index.findViewById(R.id.tv_apply_activities).performClick();
        // The first attempt goes through a real-name prompt, and its tv_com_info opens
        // ComTrueInfoActivity.
        popup(R.id.tv_apply_action).performClick();
        popup(R.id.tv_com_info).performClick();
        assertEquals(ComTrueInfoActivity.class.getName(), nextStarted(index).getComponent().getClassName());

        // The second attempt gets no prompt and opens the publish screen with TRIBE_ID "0". The
        // scene-match item then opens its own publish screen.
        index.findViewById(R.id.tv_apply_activities).performClick();
        popup(R.id.tv_apply_action).performClick();
        Intent next = nextStarted(index);
        assertEquals(PublishActionPublishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("TRIBE_ID"));
        index.findViewById(R.id.tv_apply_activities).performClick();
        popup(R.id.tv_apply_scene_match).performClick();
        assertEquals(PublishSceneMatchActivity.class.getName(), nextStarted(index).getComponent().getClassName());
    }

    @Test
    public void theRealNameInfoIsSubmitted() {
        // newSignedInUser returns the phone number, which is compared later with the phone in the
        // stored private data.
        String phone = newSignedInUser("实名者");
        ComTrueInfoActivity form = Robolectric.buildActivity(ComTrueInfoActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_ture_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_id_card)).setText("11010519491231002X");
        // Name and ID alone are refused with 请填写地址, since no address has been picked yet.
        form.findViewById(R.id.tv_comment).performClick();
        assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
        // Confirming the location dialog's positive button keeps its default, and the form then
        // shows 上海市.
        form.findViewById(R.id.rl_location).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTexts(form).contains("上海市"));
        ((EditText) form.findViewById(R.id.et_work_num)).setText("SGM1024");
        ((EditText) form.findViewById(R.id.et_business_name)).setText("浦东经销商");
        form.findViewById(R.id.tv_comment).performClick();
        // With every field filled the form submits and finishes. The test then reads user_truename
        // from config and each private field from the server's user.
        await(form::isFinishing);
        assertEquals("张三", RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString("user_truename", ""));
        Map<?, ?> privateData = (Map<?, ?>) server.store.users.get(myId()).get("userprivatedata");
        assertEquals("11010519491231002X", privateData.get("idNum"));
        assertEquals(phone, privateData.get("phone"));
        // teamsgm comes back "1" even though the test filled no field for it.
        assertEquals("1", privateData.get("teamsgm"));
        assertEquals("SGM1024", privateData.get("sbNum"));
        assertEquals("浦东经销商", privateData.get("teambusiness"));
    }

    @Test
    public void joinedActivitiesAreRemindedFiveMinutesBeforeTheyStartAndLeftOnesNoMore() {
        newSignedInUser("提醒我");
        // The activities start 10, 20 and 30 minutes ahead, so their reminders, five minutes
        // before each start, fall at 5, 15 and 25 minutes.
        String[] ids = {addActivity("1", "十分钟后开始", 600, "0"), addActivity("1", "二十分钟后开始", 1200, "0"),
                addActivity("1", "半小时后开始", 1800, "0")};
        for (String id : ids) {
            signUp(id);
        }
        // create() then startCommand with start id 1 makes the service schedule reminders for the
        // current signups.
        ServiceController<NoticeService> service = Robolectric.buildService(NoticeService.class).create().startCommand(0, 1);
        // A main looper task 24 or more minutes ahead shows that the 25-minute reminder of the
        // third activity is queued.
        await(() -> scheduledAhead().toMinutes() >= 24);
        // Dropping the third signup and restarting the service with start id 2 must remove that
        // reminder, leaving the latest task under 20 minutes ahead, where the 15-minute one sits.
        server.store.table("signups").remove(stored("signups", "activityId", ids[2]));
        service.startCommand(0, 2);
        await(() -> scheduledAhead().toMinutes() < 20);

        // The waits add up: 5 minutes reaches the first reminder, and 10 more reach 15 for the
        // second. Each notification's text is its title followed by 5分钟之后开始.
        assertEquals("十分钟后开始5分钟之后开始", remindAfter(Duration.ofMinutes(5)));
        assertEquals("二十分钟后开始5分钟之后开始", remindAfter(Duration.ofMinutes(10)));
        // Twenty more minutes pass 25 minutes, where the removed reminder was due, and no alarm
        // may be left scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        assertNull(shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    /** How far ahead of now the main looper's last task is set. */
    private static Duration scheduledAhead() {
        // getLastScheduledTaskTime is on the uptime clock, so subtracting uptimeMillis gives how
        // far ahead the task is. For example, a task at uptime 25 min seen at 0 gives 25 minutes.
        return shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().minusMillis(android.os.SystemClock.uptimeMillis());
    }

    /** The reminder text shown when the time has passed and the alarm then set goes off. */
    private static String remindAfter(Duration time) {
        Application app = RuntimeEnvironment.getApplication();
        // The clock is moved first so the next alarm is due. Firing it and then idling the looper
        // runs the alarm's receiver, and the text of notification id 1 is read back.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // "android.text" is the key under which Notification stores its content text.
        return shadowOf(notifications).getNotification(1).extras.getCharSequence("android.text").toString();
    }

    @Test
    public void aTappedPushOpensTheActivityItNames() {
        newSignedInUser("收推送");
        String id = addActivity("1", "推送的活动", 86400, "0");
        // The broadcast copies a JPush notification-open intent. Its EXTRA is JSON with notifyType
        // "0" and an activity whose activityinfo is itself a JSON string, which is why the quotes
        // are escaped twice.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("com.miriren.ge2_android")
                .setPackage("com.miriren.ge2_android")
                .putExtra("cn.jpush.android.EXTRA", "{\"notifyType\":\"0\",\"activity\":{\"activityId\":\"" + id
                        + "\",\"activityinfo\":\"{\\\"label\\\":\\\"跑步\\\"}\"}}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // No activity is in front, so the started Intent is read from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonActionDetialsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("activityId"));
        assertEquals("1", next.getStringExtra("point"));
    }
}
