/*
 * Robolectric tests that drive the activity detail, comment, member, vote, share, web and map
 * screens against a test server. The test setup writes records straight into `server.store` tables
 * ("activities", "signups", "comments", "likes", "ballots"), and the same tables are read back to
 * check what the screens sent. Most tests sign in a fresh user, add records, open a screen, wait
 * on what it shows, act through clicks, popups, dialogs or delivered results, and then check both
 * the screen and the store. Screens opened through `open` are recorded in a shared list so the
 * `@After` method can tear them down after each test.
 */
package com.miriren.ge2_android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.miriren.ge2_android.module.home.ui.activity.ActionIntroduceActivity;
import com.miriren.ge2_android.module.home.ui.activity.ActionMemberActivity;
import com.miriren.ge2_android.module.home.ui.activity.ActionVoteActivity;
import com.miriren.ge2_android.module.home.ui.activity.AfficialActionDetailActivity;
import com.miriren.ge2_android.module.home.ui.activity.BigBaiDuShowLocaitonMap;
import com.miriren.ge2_android.module.home.ui.activity.CommentActivity;
import com.miriren.ge2_android.module.home.ui.activity.DutyContentActivity;
import com.miriren.ge2_android.module.home.ui.activity.LikeListActivity;
import com.miriren.ge2_android.module.home.ui.activity.NoticeService;
import com.miriren.ge2_android.module.home.ui.activity.PersonActionDetialsActivity;
import com.miriren.ge2_android.module.home.ui.activity.PublishActionPublishActivity;
import com.miriren.ge2_android.module.home.ui.activity.QRcodeActivity;
import com.miriren.ge2_android.module.home.ui.activity.VoteActionIntroActivity;
import com.miriren.ge2_android.module.home.ui.activity.WebContentActivity;
import com.miriren.ge2_android.module.home.ui.activity.WeiBoShareActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity screens: details, likes, comments, sign-up, members, edit, share, votes. */
public class ActivityDetailJobsTest extends StandInTest {
    /**
     * Id counter for `add`. It is static and never reset, so ids keep rising across every test in
     * the JVM; the first record gets "90001", the next "90002".
     */
    private static int ids = 90000;

    /** An approved personal activity of the user, starting that many seconds from now and ending a day later. */
    static String addActivity(String owner, String title, long startIn, String open) {
        // Activity times are stored as strings of whole seconds since the epoch, not milliseconds.
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("activityTitle", title);
        info.put("content", title + "的介绍");
        info.put("label", "跑步,夜跑");
        info.put("area", "北京市海淀区");
        info.put("longitude", "116.30");
        info.put("latitude", "39.98");
        // With startIn = 2 * 86400 the start is two days ahead, sign-up closes 60 seconds before
        // that, and the end is three days ahead. With -3 * 86400 the whole activity lies in the
        // past and has already ended.
        info.put("startTime", String.valueOf(now + startIn));
        info.put("endTime", String.valueOf(now + startIn + 86400));
        info.put("applyTime", String.valueOf(now + startIn - 60));
        info.put("peopleCount", "100");
        info.put("public", open);
        info.put("circleId", "0");
        info.put("tribeId", "0");
        // The activity fields sit in a nested "info" map, so tests read them through
        // `info.get(...)`, as the privacy test does. Here "type" "1" marks the personal kind;
        // `openOfficial` later switches it to "0".
        Map<String, Object> activity = record("uid", owner, "type", "1", "status", "1", "info", info, "activitylogo", "",
                "image1", "", "image2", "", "image3", "", "create_time", String.valueOf(now), "update_time", String.valueOf(now));
        return add("activities", activity);
    }

    /** Adds a record with a new id to one of the stand-in's tables; returns the id. */
    static String add(String table, Map<String, Object> record) {
        // All reads and writes of the store lock the store object, so they are serialized with any
        // other code that locks the same object.
        synchronized (server.store) {
            String id = String.valueOf(++ids);
            // The caller's map is changed in place, and any "id" it already had is overwritten.
            record.put("id", id);
            server.store.table(table).add(record);
            return id;
        }
    }

    /** Signs the signed-in user up for the activity, as joining does. */
    static void signUp(String activityId) {
        // A fresh sign-up has "sign" "0", the value the sign-in tests later expect to become "1".
        add("signups", record("activityId", activityId, "uid", myId(), "teamName", "", "sign", "0", "activitydata", "0",
                "otheractivitydata", "", "create_time", "0"));
    }

    /**
     * Builds an ordered map from alternating key, value arguments, e.g. `record("uid", "1",
     * "type", "0")` gives {uid=1, type=0}. Keys must be Strings, and an odd count fails on the
     * last `pairs[i + 1]`.
     */
    static Map<String, Object> record(Object... pairs) {
        Map<String, Object> record = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            record.put((String) pairs[i], pairs[i + 1]);
        }
        return record;
    }

    /** The stand-in's record of that kind whose field has the value (null when there is none). */
    static Map<String, Object> stored(String table, String field, Object value) {
        // Returns the first match in table order. The returned map is the live stored record, so
        // `put` on it changes the server's data, as `openOfficial` does.
        synchronized (server.store) {
            for (Map<String, Object> record : server.store.table(table)) {
                // Both sides go through `String.valueOf`, so the string "1" matches a stored
                // Integer 1. A null value matches a record that lacks the field, since both become
                // "null".
                if (String.valueOf(value).equals(String.valueOf(record.get(field)))) {
                    return record;
                }
            }
            return null;
        }
    }

    /** The signed-in user's id, as the app stored it. */
    static String myId() {
        // Reads "id" from the app's "config" preferences, giving "" when nobody is signed in.
        // After a second `newSignedInUser` it returns the new user's id.
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString("id", "");
    }

    /** The shown view whose text is exactly the given one, under the root (null when none). */
    static TextView withText(View root, String text) {
        // Only shown views count, and the text must match in full. A hidden copy of the same label
        // is skipped.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Searches depth first in child order, so the earliest matching view in the tree wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with the text as a person would: its nearest ancestor that listens for taps. */
    static void tap(Activity activity, String text) {
        // Searches the whole window from its decor view. Popups and dialogs have their own windows
        // and need the `View` overload.
        tap(activity.getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no view shows " + text, view);
        // A label is often a plain TextView inside a clickable row. Climbing to the first ancestor
        // with a listener clicks what a finger would hit, so some ancestor must have a listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** A view of the popup window shown last. */
    static View popup(int id) {
        // Fails with a NullPointerException when no popup has been shown. Each options or share
        // popup replaces the previous one as the latest.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView().findViewById(id);
    }

    /**
     * A details intent carries the activity id and "LICK_NUM" "0"; other tests add more extras
     * directly.
     */
    static PersonActionDetialsActivity openDetails(String activityId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonActionDetialsActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("LICK_NUM", "0");
        return open(PersonActionDetialsActivity.class, intent);
    }

    /** The detail screens count down on a Timer thread of their own: each test closes those it opened. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * `setup()` drives the activity through create, start and resume, and the controller is kept
     * so it can be destroyed later. Screens built straight with `Robolectric.buildActivity` are
     * not recorded here.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    @After
    public void closeTheDetailScreens() {
        for (ActivityController<?> screen : opened) {
            // Pause, stop and destroy run in lifecycle order for every tracked screen. The list is
            // then cleared so the next test starts empty.
            screen.pause().stop().destroy();
        }
        opened.clear();
    }

    @Test
    public void detailsShowTheActivity() {
        newSignedInUser("看客");
        String id = addActivity("1", "周末骑行", 2 * 86400, "0");
        PersonActionDetialsActivity details = openDetails(id);
        await(() -> shownTexts(details).contains("周末骑行"));
        assertTrue(shownTexts(details).containsAll(Arrays.asList("跑步", "夜跑", "北京市海淀区", "0人已报名", "审核员", "距报名截止还有:", "报 名")));
    }

    @Test
    public void likingAddsMeToTheLikers() {
        newSignedInUser("点赞人");
        String id = addActivity("1", "晨练打卡", 86400, "0");
        PersonActionDetialsActivity details = openDetails(id);
        // The like icon is clicked only once it is enabled and the title has loaded, so the click
        // is not lost during loading.
        await(() -> details.findViewById(R.id.iv_like_num).isEnabled() && shownTexts(details).contains("晨练打卡"));
        details.findViewById(R.id.iv_like_num).performClick();
        await(() -> "1".equals(((TextView) details.findViewById(R.id.tv_like_num)).getText().toString()));
        // The like must also reach the server as a "likes" record whose targetId is this activity.
        assertNotNull(stored("likes", "targetId", id));
        details.findViewById(R.id.iv_icon_complete).performClick();
        Intent next = nextStarted(details);
        assertEquals(LikeListActivity.class.getName(), next.getComponent().getClassName());
        // The likers list is built from the intent the details screen started, and it must list
        // the new user's nickname.
        LikeListActivity likers = Robolectric.buildActivity(LikeListActivity.class, next).setup().get();
        await(() -> shownTexts(likers).contains("点赞人"));
    }

    @Test
    public void commentsOnAnEndedActivityArePostedRepliedToAndDeleted() {
        newSignedInUser("评论人");
        // Starts three days ago, so the activity has ended. The seeded comment is from user "1",
        // is top-level (fId "0"), and was posted a minute ago.
        String id = addActivity("1", "上周的越野跑", -3 * 86400, "0");
        add("comments", record("type", "0", "targetId", id, "uid", "1", "content", "欢迎大家", "fId", "0", "toNickname", "",
                "create_time", String.valueOf(System.currentTimeMillis() / 1000 - 60)));
        PersonActionDetialsActivity details = openDetails(id);
        await(() -> shownTexts(details).contains("欢迎大家"));

        // Tapping someone else's comment makes the next post a reply to it.
        tap(details, "欢迎大家");
        ((EditText) details.findViewById(R.id.et_comment)).setText("我也来");
        details.findViewById(R.id.bt_send).performClick();
        await(() -> shownTexts(details).contains("我也来"));
        assertTrue(shownTexts(details).contains("审核员"));
        // The reply is found by its content in the percent-encoded form the server keeps. Its
        // toNickname must equal user "1"'s nickname, which the screen also shows.
        Map<String, Object> reply = stored("comments", "content", "%E6%88%91%E4%B9%9F%E6%9D%A5");
        assertEquals("审核员", reply.get("toNickname"));

        // Tapping one's own comment opens a popup with a delete entry instead of starting a reply.
        tap(details, "我也来");
        popup(R.id.tv_delete).performClick();
        await(() -> !shownTexts(details).contains("我也来"));
        assertNull(stored("comments", "content", "%E6%88%91%E4%B9%9F%E6%9D%A5"));
    }

    @Test
    public void aMemberJoinsThenLeaves() {
        newSignedInUser("报名人");
        String id = addActivity("1", "环湖徒步", 2 * 86400, "0");
        PersonActionDetialsActivity details = openDetails(id);
        // A non-creator who has not signed up sees the sign-up button; after tapping, the button
        // becomes sign-in.
        await(() -> shownTexts(details).contains("报 名"));
        tap(details, "报 名");
        await(() -> shownTexts(details).contains("签 到"));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // Joining creates a sign-up record that is not yet signed in.
        assertEquals("0", stored("signups", "activityId", id).get("sign"));
        // Joining also starts NoticeService.
        assertEquals(NoticeService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // For a member, the options popup's back-out button reads "退出活动". Clicking it removes the
        // sign-up, and the button reverts to sign-up.
        details.findViewById(R.id.rl_select_options).performClick();
        assertEquals("退出活动", ((TextView) popup(R.id.bt_back_action)).getText().toString());
        popup(R.id.bt_back_action).performClick();
        await(() -> shownTexts(details).contains("报 名"));
        assertNull(stored("signups", "activityId", id));
    }

    @Test
    public void theCreatorCancelsTheActivity() {
        newSignedInUser("发起人");
        // The signed-in user owns this activity, which the privacy toggle row being shown
        // confirms.
        String id = addActivity(myId(), "取消的聚会", 2 * 86400, "0");
        PersonActionDetialsActivity details = openDetails(id);
        await(() -> details.findViewById(R.id.rl_is_open_action).isShown());
        details.findViewById(R.id.rl_select_options).performClick();
        // For the creator the same popup button reads "取消活动" and deletes the activity. The screen
        // then finishes with result code 2, and the record is gone from the store.
        assertEquals("取消活动", ((TextView) popup(R.id.bt_back_action)).getText().toString());
        popup(R.id.bt_back_action).performClick();
        await(details::isFinishing);
        assertEquals(2, shadowOf(details).getResultCode());
        assertNull(stored("activities", "id", id));
    }

    @Test
    public void theCreatorShowsTheSignInCodeAndAMemberSignsInByScanningIt() {
        newSignedInUser("签到发起人");
        String id = addActivity(myId(), "扫码签到跑", 2 * 86400, "0");
        // First as the creator, whose sign-in code row opens QRcodeActivity; that screen must
        // render an image.
        PersonActionDetialsActivity mine = openDetails(id);
        await(() -> mine.findViewById(R.id.rl_sign_qr_personal_detail).isShown());
        mine.findViewById(R.id.rl_sign_qr_personal_detail).performClick();
        Intent shown = nextStarted(mine);
        assertEquals(QRcodeActivity.class.getName(), shown.getComponent().getClassName());
        QRcodeActivity code = Robolectric.buildActivity(QRcodeActivity.class, shown).setup().get();
        assertNotNull(((android.widget.ImageView) code.findViewById(R.id.ib_qr_code)).getDrawable());
        // The scanned text is built the way this test sends it: the intent's "qrCode" extra
        // followed by its "activityId".
        String scanned = shown.getStringExtra("qrCode") + shown.getStringExtra("activityId");

        // A second signed-in user replaces the creator, so `myId()` and `signUp` now refer to the
        // scanning member.
        newSignedInUser("扫码人");
        signUp(id);
        PersonActionDetialsActivity details = openDetails(id);
        await(() -> shownTexts(details).contains("签 到"));
        // Camera permission is granted before tapping sign-in, and the tap must start
        // CaptureActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(details, "签 到");
        Intent scan = nextStarted(details);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's answer is delivered as a RESULT_OK result with a "result" extra, as if
        // scanning had finished.
        shadowOf(details).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", scanned));
        await(() -> shownTexts(details).contains("已签到"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // The member's sign-up record must now be signed in ("1").
        assertEquals("1", stored("signups", "uid", myId()).get("sign"));
    }

    @Test
    public void scanningTheActivityCodeInsteadOfTheSignInCodeSignsNothing() {
        newSignedInUser("扫错码的人");
        String id = addActivity("1", "扫错码", 2 * 86400, "0");
        signUp(id);
        PersonActionDetialsActivity details = openDetails(id);
        await(() -> shownTexts(details).contains("签 到"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(details, "签 到");
        // A result of the form "person,action,<id>" is refused with a toast, and the sign-up stays
        // at "0".
        shadowOf(details).receiveResult(nextStarted(details), Activity.RESULT_OK, new Intent().putExtra("result", "person,action," + id));
        assertEquals("请使用签到二维码签到", ShadowToast.getTextOfLatestToast());
        assertEquals("0", stored("signups", "uid", myId()).get("sign"));
    }

    @Test
    public void theCreatorMakesTheActivityPrivate() {
        newSignedInUser("改公开的人");
        String id = addActivity(myId(), "公开变私密", 2 * 86400, "0");
        PersonActionDetialsActivity details = openDetails(id);
        await(() -> details.findViewById(R.id.rl_is_open_action).isShown());
        // Clicking the privacy toggle hides the sign-in code row. In the store only "public"
        // changes, from "0" to "1"; the other info fields such as the title are kept.
        details.findViewById(R.id.rl_is_open_action).performClick();
        await(() -> !details.findViewById(R.id.rl_sign_qr_personal_detail).isShown());
        Map<?, ?> info = (Map<?, ?>) stored("activities", "id", id).get("info");
        assertEquals("1", info.get("public"));
        assertEquals("公开变私密", info.get("activityTitle"));
    }

    @Test
    public void theCreatorOpensTheEditScreenWithTheActivity() {
        newSignedInUser("要修改的人");
        String id = addActivity(myId(), "待修改活动", 2 * 86400, "0");
        PersonActionDetialsActivity details = openDetails(id);
        await(() -> details.findViewById(R.id.rl_is_open_action).isShown());
        details.findViewById(R.id.rl_select_options).performClick();
        // The edit entry starts PublishActionPublishActivity in edit mode ("xiugai" "1") with the
        // id and the activity info as a string. The details screen sets result code 2.
        popup(R.id.bt_edit_action).performClick();
        Intent edit = nextStarted(details);
        assertEquals(PublishActionPublishActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra("xiugai"));
        assertEquals(id, edit.getStringExtra("activityId"));
        assertTrue(edit.getStringExtra("activityInfo").contains("待修改活动"));
        assertEquals(2, shadowOf(details).getResultCode());
    }

    @Test
    public void membersListTheCreatorAndWhoSignedUp() {
        newSignedInUser("成员甲");
        String id = addActivity("1", "看成员", 2 * 86400, "0");
        // Signing up before opening makes the count read "1人已报名", and tapping that count opens the
        // member list.
        signUp(id);
        PersonActionDetialsActivity details = openDetails(id);
        await(() -> shownTexts(details).contains("1人已报名"));
        tap(details, "1人已报名");
        Intent next = nextStarted(details);
        assertEquals(ActionMemberActivity.class.getName(), next.getComponent().getClassName());
        ActionMemberActivity members = Robolectric.buildActivity(ActionMemberActivity.class, next).setup().get();
        await(() -> shownTexts(members).contains("成员甲"));
        // The list shows the member's and creator's nicknames, a creator label, and the
        // not-signed-in state of the member.
        assertTrue(shownTexts(members).containsAll(Arrays.asList("审核员", "发起者", "未签到")));
    }

    @Test
    public void sharingGoesToTheShareKitsAndWeiboFinishesWithoutAClient() {
        newSignedInUser("分享人");
        String id = addActivity("1", "分享一下", 2 * 86400, "0");
        PersonActionDetialsActivity details = openDetails(id);
        await(() -> shownTexts(details).contains("分享一下"));
        details.findViewById(R.id.rl_select_options).performClick();
        // The share popup is reopened for each target. The QQ tap only has to not throw; the Weibo
        // tap must start WeiBoShareActivity.
        popup(R.id.bt_share_thrid).performClick();
        popup(R.id.rl_qq).performClick();
        details.findViewById(R.id.rl_select_options).performClick();
        popup(R.id.bt_share_thrid).performClick();
        popup(R.id.rl_WeiBo).performClick();
        Intent weibo = nextStarted(details);
        assertEquals(WeiBoShareActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals("分享一下", weibo.getStringExtra("title"));
        // The shared link must end with "activityId-" plus this activity's id.
        assertTrue(weibo.getStringExtra("url").endsWith("activityId-" + id));
        WeiBoShareActivity share = Robolectric.buildActivity(WeiBoShareActivity.class, weibo).setup().get();
        // The Weibo share screen finishes by itself.
        await(share::isFinishing);
    }

    @Test
    public void anOfficialActivityIsSignedUpForAndLeft() {
        newSignedInUser("官方报名人");
        String id = addActivity("1", "官方马拉松", 3 * 86400, "0");
        // The record is switched to the official type before the official details screen opens.
        // Sign-up and back-out there must add and then remove the sign-up record.
        AfficialActionDetailActivity details = openOfficial(id);
        await(() -> shownTexts(details).contains("报 名"));
        assertTrue(shownTexts(details).contains("官方马拉松"));
        tap(details, "报 名");
        await(() -> shownTexts(details).contains("签 到"));
        assertNotNull(stored("signups", "activityId", id));
        details.findViewById(R.id.rl_select_options).performClick();
        popup(R.id.bt_back_action).performClick();
        await(() -> shownTexts(details).contains("报 名"));
        assertNull(stored("signups", "activityId", id));
    }

    @Test
    public void theCommentScreenPostsAndTheDetailsCountIt() {
        newSignedInUser("评论页");
        String id = addActivity("1", "评论页活动", 2 * 86400, "0");
        PersonActionDetialsActivity details = openDetails(id);
        await(() -> details.findViewById(R.id.rl_comment).isShown());
        // The comment row opens CommentActivity. Posting there shows the comment, and leaving by
        // back gives result code 2.
        details.findViewById(R.id.rl_comment).performClick();
        Intent next = nextStarted(details);
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, next).setup().get();
        ((EditText) comments.findViewById(R.id.et_comment)).setText("加油加油");
        comments.findViewById(R.id.bt_send).performClick();
        await(() -> shownTexts(comments).contains("加油加油"));
        comments.onBackPressed();
        assertEquals(2, shadowOf(comments).getResultCode());
        // Handing that result back to the details screen makes it reload, so its comment count
        // reads "1".
        shadowOf(details).receiveResult(next, 2, new Intent());
        await(() -> "1".equals(((TextView) details.findViewById(R.id.tv_comment_num_personal_detail)).getText().toString()));
    }

    @Test
    public void aVoteIsCastOnceForATeam() {
        newSignedInUser("投票人");
        // Vote "1" is not added by this test; its data must already exist on the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionVoteActivity.class).putExtra("voteId", "1");
        ActionVoteActivity vote = Robolectric.buildActivity(ActionVoteActivity.class, intent).setup().get();
        await(() -> shownTexts(vote).contains("投票"));
        // The participant total is read before voting so the test can check that it rose by
        // exactly one.
        String total = ((TextView) vote.findViewById(R.id.tv_jion_num)).getText().toString();
        tap(vote, "投票");
        await(() -> shownTexts(vote).contains("已投"));
        assertEquals(Integer.parseInt(total) + 1, Integer.parseInt(((TextView) vote.findViewById(R.id.tv_jion_num)).getText().toString()));
        // The ballot is stored under the signed-in user's id.
        assertNotNull(stored("ballots", "uid", myId()));
    }

    @Test
    public void theVoteIntroPageIsShownAndShared() throws Exception {
        newSignedInUser("看投票");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionVoteActivity.class).putExtra("voteId", "1");
        ActionVoteActivity vote = Robolectric.buildActivity(ActionVoteActivity.class, intent).setup().get();
        await(() -> shownTexts(vote).contains("最受欢迎跑团"));
        vote.findViewById(R.id.iv_img).performClick();
        Intent next = nextStarted(vote);
        VoteActionIntroActivity intro = Robolectric.buildActivity(VoteActionIntroActivity.class, next).setup().get();
        // The intro page's address is fetched with `read`, and the fetched page must carry the
        // vote's introduction text.
        String url = shadowOf((WebView) intro.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(read(url).contains("为你喜欢的跑团投票"));
        intro.findViewById(R.id.iv_shreThrid).performClick();
        popup(R.id.rl_qq).performClick();
        intro.findViewById(R.id.iv_shreThrid).performClick();
        popup(R.id.rl_WeiBo).performClick();
        // The Weibo share from the intro page must pass the same address the web view loaded.
        assertEquals(url, nextStarted(intro).getStringExtra("url"));
    }

    @Test
    public void theIntroductionDisclaimerAndPlacePagesOpenFromTheDetails() throws Exception {
        newSignedInUser("看介绍");
        String id = addActivity("1", "看介绍的活动", 2 * 86400, "0");
        PersonActionDetialsActivity details = openDetails(id);
        await(() -> shownTexts(details).contains("看介绍的活动"));
        // Three pages are opened in turn from one details screen, each from the intent that screen
        // started last.
        details.findViewById(R.id.rl_action_inctroduce).performClick();
        ActionIntroduceActivity intro = Robolectric.buildActivity(ActionIntroduceActivity.class, nextStarted(details)).setup().get();
        // Checks the page the introduction web view loaded, not the view's content, by fetching
        // its address.
        assertTrue(read(shadowOf((WebView) intro.findViewById(R.id.web_view)).getLastLoadedUrl()).contains("看介绍的活动的介绍"));

        details.findViewById(R.id.tv_duty_content).performClick();
        DutyContentActivity duty = Robolectric.buildActivity(DutyContentActivity.class, nextStarted(details)).setup().get();
        assertTrue(read(shadowOf((WebView) duty.findViewById(R.id.web_view)).getLastLoadedUrl()).contains("免责声明"));

        details.findViewById(R.id.rl_game_location_personal_detail).performClick();
        Intent place = nextStarted(details);
        // The place intent carries the activity's latitude as the string it was stored as.
        assertEquals("39.98", place.getStringExtra("action_latitude"));
        // GPS is switched on and packages with these names are marked installed before the map
        // screen is built, so the screen finds both.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PackageInfo baiduMaps = new PackageInfo();
        baiduMaps.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baiduMaps);
        BigBaiDuShowLocaitonMap map = Robolectric.buildActivity(BigBaiDuShowLocaitonMap.class, place).setup().get();
        assertTrue(shownTexts(map).contains("北京市海淀区"));
        BDLocation fix = new BDLocation();
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAddrStr("北京市东城区");
        // A location fix is given to the location client, and the main looper is idled so queued
        // work runs before navigation starts.
        LocationClient.feed(fix);
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.iv_daohang).performClick();
        popup(R.id.tv_baidu).performClick();
        String route = nextStarted(map).getDataString();
        // The Baidu route starts from the fix's address and coordinates and ends at the activity's
        // area.
        assertTrue(route, route.startsWith("baidumap://map/direction?origin=name:北京市东城区|latlng:39.9,116.4&destination=北京市海淀区"));

        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gaode);
        popup(R.id.tv_gaode).performClick();
        android.net.Uri amap = nextStarted(map).getData();
        // The start point in the amap URI is passed through `CoordsUtils.getBaiduCoords` and must
        // return to the fix within 1e-5 degrees.
        String[] start = com.miriren.ge2_android.utils.CoordsUtils.getBaiduCoords(amap.getQueryParameter("slat"), amap.getQueryParameter("slon"));
        assertEquals(39.9, Double.parseDouble(start[0]), 1e-5);
        assertEquals(116.4, Double.parseDouble(start[1]), 1e-5);
    }

    @Test
    public void aBannerWebPageIsShownAndShared() {
        newSignedInUser("看网页");
        // The web page address is built on the server's base URL. "other" holds title and text
        // split by "|", and the Weibo title must be the part before the bar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebContentActivity.class)
                .putExtra("html", server.baseUrl() + "ge_app/index.php?m=api3&c=Web&a=voteInfo&voteId=1")
                .putExtra("other", "最受欢迎跑团|为你喜欢的跑团投票").putExtra("image", "");
        WebContentActivity page = Robolectric.buildActivity(WebContentActivity.class, intent).setup().get();
        assertEquals(intent.getStringExtra("html"), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        page.findViewById(R.id.iv_shreThrid).performClick();
        popup(R.id.rl_WeiBo).performClick();
        Intent weibo = nextStarted(page);
        assertEquals("最受欢迎跑团", weibo.getStringExtra("title"));
    }

    /** The page at the address, as the stand-in serves it. */
    static String read(String url) throws java.io.IOException {
        // Opens the address with `java.net.URL` and decodes the whole body as UTF-8.
        // Try-with-resources closes the stream even when reading fails.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    static AfficialActionDetailActivity openOfficial(String activityId) {
        // Changes the live stored record's type to "0" before the screen loads it. The activity id
        // must exist, or `stored` returns null and `put` fails.
        stored("activities", "id", activityId).put("type", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfficialActionDetailActivity.class).putExtra("activityId", activityId);
        return open(AfficialActionDetailActivity.class, intent);
    }

    @Test
    public void anEndedOfficialActivityIsLikedAndCommentedOn() {
        newSignedInUser("官方评论人");
        // An official activity that has ended still takes likes and comments. After deleting the
        // comment none remains for this activity, but the like stays.
        String id = addActivity("1", "上月的官方赛", -3 * 86400, "0");
        AfficialActionDetailActivity details = openOfficial(id);
        await(() -> shownTexts(details).contains("上月的官方赛") && details.findViewById(R.id.iv_like_num).isEnabled());
        details.findViewById(R.id.iv_like_num).performClick();
        await(() -> "1".equals(((TextView) details.findViewById(R.id.tv_like_num)).getText().toString()));
        ((EditText) details.findViewById(R.id.et_comment)).setText("赛后感想");
        details.findViewById(R.id.bt_send).performClick();
        await(() -> shownTexts(details).contains("赛后感想"));
        tap(details, "赛后感想");
        popup(R.id.tv_delete).performClick();
        await(() -> !shownTexts(details).contains("赛后感想"));
        assertNotNull(stored("likes", "targetId", id));
        assertNull(stored("comments", "targetId", id));
    }

    @Test
    public void aMemberSignsInToAnOfficialActivityByScanningItsCode() {
        newSignedInUser("官方签到人");
        String id = addActivity("1", "官方签到", 2 * 86400, "0");
        signUp(id);
        AfficialActionDetailActivity details = openOfficial(id);
        await(() -> shownTexts(details).contains("签 到"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(details, "签 到");
        // On the official screen a scan result of the form "sign,<id>" is accepted and marks the
        // member signed in.
        shadowOf(details).receiveResult(nextStarted(details), Activity.RESULT_OK, new Intent().putExtra("result", "sign," + id));
        await(() -> shownTexts(details).contains("已签到"));
        assertEquals("1", stored("signups", "uid", myId()).get("sign"));
    }

    @Test
    public void theCreatorAndTheServiceAreContactedAfterConfirming() {
        newSignedInUser("联系人");
        String id = addActivity("1", "联系发起人", 2 * 86400, "0");
        PersonActionDetialsActivity details = openDetails(id);
        await(() -> shownTexts(details).contains("联系发起人"));
        details.findViewById(R.id.ib_message_personal_action).performClick();
        // The message button asks for confirmation in a dialog; after confirming, an SMS intent to
        // the creator's number is started.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertEquals("smsto:13800000000", nextStarted(details).getDataString());

        AfficialActionDetailActivity official = openOfficial(addActivity("1", "联系客服", 2 * 86400, "0"));
        // Calling the service needs CALL_PHONE. After the dialog is confirmed, an ACTION_CALL
        // intent with a tel: address is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        official.findViewById(R.id.rl_contact_service_afficial_detail).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        Intent call = nextStarted(official);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void anActivityUnderReviewOpenedFromMyPageIsNotOfferedForSharing() {
        newSignedInUser("待审核的人");
        String id = addActivity(myId(), "待审核活动", 2 * 86400, "0");
        // The live record is set to status "0". The extras then open the details screen as from
        // the user's own page, and the options popup there offers editing but hides sharing.
        stored("activities", "id", id).put("status", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonActionDetialsActivity.class)
                .putExtra("activityId", id).putExtra("audit", "0").putExtra("EXIST_ACTIVITY_USER", "0").putExtra("sign", "0");
        PersonActionDetialsActivity details = open(PersonActionDetialsActivity.class, intent);
        await(() -> details.findViewById(R.id.rl_is_open_action).isShown());
        details.findViewById(R.id.rl_select_options).performClick();
        assertTrue(popup(R.id.bt_edit_action).isShown());
        assertFalse(popup(R.id.bt_share_thrid).isShown());
    }
}
