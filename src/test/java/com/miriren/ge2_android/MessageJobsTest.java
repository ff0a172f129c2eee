/*
 * Drives the mine tab, the task screens, the message center and its lists, and the feedback screen
 * under Robolectric against the local backend. Each test signs in a new or known user, seeds state
 * through the app's own API calls passed to first, builds the activities and waits with await for
 * their asynchronous loads before asserting. What the app sent or changed is read back from the
 * server's in-memory tables through server.store. Shared helpers for tabs, texts and points come
 * from ShopJobsTest, and the private helpers at the end find store rows and read dialog texts.
 */
package com.miriren.ge2_android;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.IntentKeyUtils;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.index_ui.fragment.CircleFragment;
import com.miriren.ge2_android.index_ui.fragment.MineFragment;
import com.miriren.ge2_android.module.home.ui.activity.ImgDetailsActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonActionDetialsActivity;
import com.miriren.ge2_android.module.mine.ui.activity.ExamineActivity;
import com.miriren.ge2_android.module.mine.ui.activity.FocusMemberListActivity;
import com.miriren.ge2_android.module.mine.ui.activity.LikeAndCommentMessageActivity;
import com.miriren.ge2_android.module.mine.ui.activity.MessageCenterActivity;
import com.miriren.ge2_android.module.mine.ui.activity.MyCardActivity;
import com.miriren.ge2_android.module.mine.ui.activity.OfficialMessageActivity;
import com.miriren.ge2_android.module.mine.ui.activity.PhotoViewActivity;
import com.miriren.ge2_android.module.mine.ui.activity.SettingActivity;
import com.miriren.ge2_android.module.mine.ui.activity.SuggestionActivity;
import com.miriren.ge2_android.module.mine.ui.activity.UserTaskActivity;
import com.miriren.ge2_android.module.mine.ui.activity.UserTaskDetailActivity;
import com.miriren.ge2_android.module.run.ui.activity.MatchRecordListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.miriren.ge2_android.ShopJobsTest.givePoints;
import static com.miriren.ge2_android.ShopJobsTest.points;
import static com.miriren.ge2_android.ShopJobsTest.tab;
import static com.miriren.ge2_android.ShopJobsTest.text;
import static com.miriren.ge2_android.ShopJobsTest.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab, tasks, the message center with its lists, and feedback. */
public class MessageJobsTest extends StandInTest {

    @Test
    public void mineTabShowsThePointsTheFollowCountAndAnUnreadDot() {
        newSignedInUser("消息甲");
        givePoints(30);
        HashMap<String, String> follow = CommonMethod.getRequestBaseMap();
        follow.put("followUid", "1");
        // Following user 1 through the API before the screen opens puts the follow on the server,
        // so the follow count loads as 1.
        first(api().requsetAttention(follow));
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        View mine = tab(index, 3, MineFragment.class);
        await(() -> "30".equals(text(mine, R.id.tv_score)) && "1".equals(text(mine, R.id.tv_focus))
                && mine.findViewById(R.id.iv_shape_circle).isShown());
        // The examine row stays hidden because this user has no admin flag; the menu test sets
        // that flag to reach it.
        assertFalse(mine.findViewById(R.id.rl_examine).isShown());

        // Reading the list of kind "0" through the app's own request is what clears the unread
        // state that drives the dot.
        readMessages("0");
        // Leaving the mine tab and coming back makes the fragment load again, which is how the
        // dot's disappearance is seen without a new activity.
        tab(index, 2, CircleFragment.class);
        tab(index, 3, MineFragment.class);
        await(() -> mine.isShown() && !mine.findViewById(R.id.iv_shape_circle).isShown());
    }

    @Test
    public void dailySignInAddsPointsOnceADay() {
        newSignedInUser("消息乙");
        View mine = tab(Robolectric.buildActivity(IndexActivity.class).setup().get(), 3, MineFragment.class);
        await(() -> "0".equals(text(mine, R.id.tv_score)));
        mine.findViewById(R.id.tv_sign_in).performClick();
        // Only the first two dialog texts, the title and the message, are compared, because the
        // dialog also shows other texts such as its button.
        assertEquals(Arrays.asList("每日签到", "签到成功,积分+10"), dialogTexts().subList(0, 2));
        // The button changes to its signed-today label and disables at once, before the dialog is
        // dismissed; the score refresh waits until after the dismiss.
        assertEquals("今日已签到", text(mine, R.id.tv_sign_in));
        assertFalse(mine.findViewById(R.id.tv_sign_in).isEnabled());
        tapShownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了");
        await(() -> "10".equals(text(mine, R.id.tv_score)));

        // The same day where nothing was stored (another phone): the stand-in refuses a second sign-in.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().remove("time").commit();
        View again = tab(Robolectric.buildActivity(IndexActivity.class).setup().get(), 3, MineFragment.class);
        await(() -> again.findViewById(R.id.tv_sign_in).isEnabled());
        again.findViewById(R.id.tv_sign_in).performClick();
        assertTrue(dialogTexts().contains("今天已经签到过了"));
        assertEquals(10, points());
    }

    @Test
    public void mineMenuOpensEachScreenAndThePointsTab() {
        signIn("13800000000", "review123");
        // Admin flag "1" makes the examine row visible, so the last menu entry can be clicked.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString(IntentKeyUtils.USER_IS_ADMIN, "1").commit();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        View mine = tab(index, 3, MineFragment.class);
        Object[][] menu = {{R.id.iv_face, PhotoViewActivity.class}, {R.id.layout_message, MessageCenterActivity.class},
                {R.id.ll_focus, FocusMemberListActivity.class}, {R.id.ll_record, MatchRecordListActivity.class},
                {R.id.ll_target, UserTaskActivity.class}, {R.id.ll_my_card, MyCardActivity.class},
                {R.id.ll_setting, SettingActivity.class}, {R.id.rl_examine, ExamineActivity.class}};
        // Each click must start exactly the paired activity; getNextStartedActivity removes the
        // intent it returns, so each assertion sees only that click's intent, recorded on the
        // hosting IndexActivity.
        for (Object[] entry : menu) {
            mine.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        }
        // The points row switches the index to the circle tab instead of starting an activity, so
        // the wait is on the fragment swap.
        mine.findViewById(R.id.ll_score).performClick();
        await(() -> ShopJobsTest.fragmentView(index, CircleFragment.class).isShown() && !mine.isShown());
    }

    @Test
    public void tasksShowTheirProgressAndDetails() {
        newSignedInUser("消息丙");
        // One sign-in through the API gives the seven-day sign-in task a progress of 1 out of 7,
        // checked on its detail screen.
        first(api().requestSignIn(CommonMethod.getRequestBaseMap()));
        // Walking 10000 steps meets the single-day step task, so its detail shows the completed
        // state.
        ShopJobsTest.walk(10000);
        UserTaskActivity tasks = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
        await(() -> shownTexts(tasks).containsAll(Arrays.asList("单日步数达到10000步", "累计签到7天", "完成第一次跑步")));
        tapShownText(tasks.getWindow().getDecorView(), "累计签到7天");
        Intent signTask = shadowOf(tasks).getNextStartedActivity();
        // The seven-day sign-in task is passed to its detail screen with task id "2".
        assertEquals("2", signTask.getStringExtra("taskId"));
        Activity detail = Robolectric.buildActivity(UserTaskDetailActivity.class, signTask).setup().get();
        await(() -> shownTexts(detail).containsAll(Arrays.asList("每日签到累计7天,奖励50积分", "当前进度: 1/7")));
        // The task list is still usable after the detail screen is built, because each Robolectric
        // activity here is built on its own.
        tapShownText(tasks.getWindow().getDecorView(), "单日步数达到10000步");
        Activity done = Robolectric.buildActivity(UserTaskDetailActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
        await(() -> shownTexts(done).contains("已完成"));
    }

    @Test
    public void messageCenterShowsADotPerKindAndClearsOneOnReturn() {
        // Leaves the publisher signed in, with unread official, like and comment messages.
        publishAndGetLiked();
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        int[] dots = {R.id.iv_shape_circle, R.id.iv_shape_circle2, R.id.iv_shape_circle3, R.id.iv_shape_circle4};
        // The first, third and fourth dots must show and the second must not; only the first is
        // cleared later, so the others show the clear is per kind.
        await(() -> center.findViewById(dots[0]).isShown() && center.findViewById(dots[2]).isShown()
                && center.findViewById(dots[3]).isShown());
        assertFalse(center.findViewById(dots[1]).isShown());

        center.findViewById(R.id.rl1).performClick();
        Intent started = shadowOf(center).getNextStartedActivity();
        assertEquals("1", started.getStringExtra("type"));
        OfficialMessageActivity official = Robolectric.buildActivity(OfficialMessageActivity.class, started).setup().get();
        // More than one row means the official list has loaded from the server rather than showing
        // an empty list.
        await(() -> rows(official).getChildCount() > 1);
        official.onBackPressed();
        // Feeds the finished official screen's result back to the center, as the system would on
        // return; the dot checks after it depend on this.
        returnResult(center, started, official);
        assertFalse(center.findViewById(dots[0]).isShown());
        assertTrue(center.findViewById(dots[2]).isShown() && center.findViewById(dots[3]).isShown());
    }

    @Test
    public void officialMessagesAreListedAndDeleted() {
        newSignedInUser("消息丁");
        // Completing the step task makes the server add a task-completed official message for this
        // user.
        ShopJobsTest.walk(10000);
        Intent intent = new Intent().putExtra("type", "1");
        OfficialMessageActivity official = Robolectric.buildActivity(OfficialMessageActivity.class, intent).setup().get();
        String done = "恭喜你完成任务「单日步数达到10000步」";
        await(() -> shownTexts(official).containsAll(Arrays.asList("官方通知", done)));
        // The store row is taken before deletion, because deleting marks it with status "2"
        // instead of removing it, as asserted at the end.
        Map<String, Object> newest = message(done);
        // Row 0 holds the newest message, the task-completed one, so the long press targets it
        // rather than the welcome message.
        rows(official).getChildAt(0).performLongClick();
        tapShownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The welcome message must remain, which shows that only the long-pressed message was
        // deleted.
        await(() -> !shownTexts(official).contains(done) && shownTexts(official).stream().anyMatch(t -> t.startsWith("欢迎加入")));
        assertEquals("2", newest.get("status"));
    }

    @Test
    public void likeAndCommentMessagesOpenWhatTheyAreAboutAndAreDeleted() {
        // owner holds the published activity's id, then the shared post's id.
        String[] owner = publishAndGetLiked();
        Intent likes = new Intent().putExtra("type", "3");
        LikeAndCommentMessageActivity liked = Robolectric.buildActivity(LikeAndCommentMessageActivity.class, likes).setup().get();
        tapShownText(liked.getWindow().getDecorView(), "点赞者赞了你的活动");
        // A like message opens the liked activity's detail screen with its id as activityId.
        Intent target = shadowOf(liked).getNextStartedActivity();
        assertEquals(PersonActionDetialsActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(owner[0], target.getStringExtra("activityId"));

        Intent comments = new Intent().putExtra("type", "4");
        LikeAndCommentMessageActivity commented = Robolectric.buildActivity(LikeAndCommentMessageActivity.class, comments).setup().get();
        tapShownText(commented.getWindow().getDecorView(), "点赞者评论了你的分享");
        // A comment message opens the shared post's image detail screen, passing the post id as
        // TOPIC_ID.
        target = shadowOf(commented).getNextStartedActivity();
        assertEquals(ImgDetailsActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(owner[1], target.getStringExtra("TOPIC_ID"));

        // Taken before deletion so the status change to "2" can be checked on the same row
        // afterwards.
        Map<String, Object> like = message("点赞者赞了你的活动");
        rows(liked).getChildAt(0).performLongClick();
        tapShownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(() -> !shownTexts(liked).contains("点赞者赞了你的活动"));
        assertEquals("2", like.get("status"));
    }

    @Test
    public void feedbackIsSentWithTheContactGiven() {
        String phone = newSignedInUser("消息戊");
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        // The contact phone is prefilled with the signed-in user's number.
        assertEquals(phone, text(suggestion.getWindow().getDecorView(), R.id.et_phone_num));
        ((TextView) suggestion.findViewById(R.id.et_name)).setText("小戊");
        ((TextView) suggestion.findViewById(R.id.et_content)).setText("希望增加骑行任务");
        suggestion.findViewById(R.id.tv_ok).performClick();
        await(() -> "意见提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send clears the content field, and the last feedback row in the store is
        // the one just sent.
        assertEquals("", text(suggestion.getWindow().getDecorView(), R.id.et_content));
        Map<String, Object> sent = feedback().get(feedback().size() - 1);
        assertEquals(Arrays.asList("希望增加骑行任务", phone, "小戊"), Arrays.asList(sent.get("content"), sent.get("phone"), sent.get("username")));
    }

    @Test
    public void feedbackIsRefusedWhenEmptyWithABadPhoneOrWithSensitiveWords() {
        newSignedInUser("消息己");
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        TextView content = (TextView) suggestion.findViewById(R.id.et_content);
        // The feedback count before any attempt; none of the three refused sends below may add a
        // row.
        int sent = feedback().size();
        suggestion.findViewById(R.id.tv_ok).performClick();
        // The empty check runs before any request, so its toast is there right after the click
        // without waiting.
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        content.setText("哪里有赌博");
        suggestion.findViewById(R.id.tv_ok).performClick();
        // This refusal arrives asynchronously, hence the wait, and the content field is rewritten
        // with the filtered text.
        await(() -> "您输入的内容有敏感词,已过滤.请重新提交!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("哪里有**", content.getText().toString());
        ((TextView) suggestion.findViewById(R.id.et_phone_num)).setText("12345");
        suggestion.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        // An always-true condition gives any request the clicks may have queued a chance to reach
        // the store before the count is compared.
        await(() -> true);
        assertEquals(sent, feedback().size());
    }

    @Test
    public void feedbackScreenCopiesTheContactsOnLongPress() {
        // No user is signed in; the contact texts and the copy on long press do not depend on one.
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) suggestion.getSystemService(Context.CLIPBOARD_SERVICE);
        suggestion.findViewById(R.id.tv_email).performLongClick();
        assertEquals("feedback@example.com", clipboard.getText().toString());
        suggestion.findViewById(R.id.tv_phone).performLongClick();
        assertEquals("010-00000000", clipboard.getText().toString());
        // The same confirmation toast follows each copy; only the latest is checked.
        assertEquals("加入粘贴管理器成功,可长按选择\"粘贴\"", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A user who published an activity and shared a post in a community, both liked or commented
     * on by another user, signed in again; returns the activity's and the post's ids.
     */
    private static String[] publishAndGetLiked() {
        // The publisher creates an activity, joins community 1 and shares a post there; a second
        // user then likes the activity and comments on the post, and the publisher signs back in.
        String phone = newSignedInUser("发布者");
        HashMap<String, String> form = CommonMethod.getRequestBaseMap();
        // Times are epoch seconds well after the present: the end is 86400 s (one day) after the
        // start, and applications close 172800 s (two days) before the start.
        form.put("activityInfo", "{\"activityTitle\":\"周末约跑\",\"label\":\"跑步\",\"area\":\"北京市\",\"startTime\":\"4071081600\","
                + "\"endTime\":\"4071168000\",\"applyTime\":\"4070908800\",\"public\":\"0\",\"circleId\":\"0\"}");
        first(api().publishAction(form));
        form = CommonMethod.getRequestBaseMap();
        form.put("circleId", "1");
        first(api().requestJionClab(form));
        form = CommonMethod.getRequestBaseMap();
        form.put("tribeId", "1");
        form.put("content", "今天跑了十公里");
        first(api().requestClabShare(form));
        // newest picks each table's last row by this publisher, so the ids are those of the
        // activity and post just created.
        String[] owner = {newest("activities", uid()), newest("topics", uid())};

        newSignedInUser("点赞者");
        form = CommonMethod.getRequestBaseMap();
        // Type "0" likes the activity, while the comment below uses type "1" with the post's id,
        // with fId "0" and empty commentUserInfo.
        form.put("type", "0");
        form.put("activityId", owner[0]);
        first(api().requestPointLike(form));
        form = CommonMethod.getRequestBaseMap();
        form.putAll(map("type", "1", "activityId", owner[1], "content", "厉害", "fId", "0", "commentUserInfo", ""));
        first(api().requestUpdateComment(form));
        // Signs the publisher back in with the "pw" password these accounts are signed in with, so
        // the messages are read as the owner.
        signIn(phone, "pw");
        return owner;
    }

    /**
     * Keys and values alternate in the array; an odd count throws on the last key.
     */
    private static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Rows are scanned in table order and each match overwrites id, so the last row with this uid
     * wins; with no match the result is null.
     */
    private static String newest(String table, String uid) {
        String id = null;
        for (Map<String, Object> record : server.store.table(table)) {
            id = uid.equals(record.get("uid")) ? (String) record.get("id") : id;
        }
        return id;
    }

    /** Reads the user's messages of the kind, through the app's own request. */
    private static void readMessages(String parentId) {
        // parentId selects the kind of message read; the first page of up to 10 is requested.
        HashMap<String, String> form = CommonMethod.getRequestBaseMap();
        form.putAll(map("page", "1", "perPage", "10", "parentId", parentId));
        first(api().requestMessageList(form));
    }

    /** The signed-in user's message with the content in the stand-in. */
    private static Map<String, Object> message(String content) {
        for (Map<String, Object> message : server.store.table("messages")) {
            if (uid().equals(message.get("uid")) && content.equals(message.get("content"))) {
                return message;
            }
        }
        throw new AssertionError("no message " + content);
    }

    private static List<Map<String, Object>> feedback() {
        // The store's live list, so its size can be read before and after a send.
        return server.store.table("feedback");
    }

    private static RecyclerView rows(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerview);
    }

    /** The texts the latest dialog shows, waited for. */
    private static List<String> dialogTexts() {
        // Waits until some dialog has been shown and is still showing, then reads its decor view.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        List<String> texts = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Unlike shownTexts, empty texts are skipped, and ViewGroups are descended even when hidden,
     * each child's own isShown check still applying.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
