/*
 * Robolectric tests of the review screens, used by the reviewer account from the seed. The helpers
 * put pending rows straight into server.store, sign the reviewer in through the login screen,
 * reach the review entry from the mine tab, find a page fragment once its view exists, and confirm
 * the popup each decision asks for. Status values read back through status() are "0" while
 * pending, "1" once approved and "2" once refused. Each test rebuilds the list screen from the
 * same intent to check that decided rows move to the approved or refused pages, and that a
 * decision can be reversed there.
 */
package com.miriren.ge2_android;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.index_ui.activity.LoginActivity;
import com.miriren.ge2_android.module.home.ui.activity.ActionAuditDetails;
import com.miriren.ge2_android.module.home.ui.activity.ActionAuditListActivity;
import com.miriren.ge2_android.module.home.ui.activity.CarAuditInfoActivity;
import com.miriren.ge2_android.module.home.ui.activity.ClabAuditActivity;
import com.miriren.ge2_android.module.home.ui.activity.ClabAuditDetailsActivity;
import com.miriren.ge2_android.module.home.ui.activity.SmallClabActivity;
import com.miriren.ge2_android.module.home.ui.activity.TopicAuditListActivity;
import com.miriren.ge2_android.module.home.ui.fragment.ActionAuditFalseFragment;
import com.miriren.ge2_android.module.home.ui.fragment.ActionAuditOkFragment;
import com.miriren.ge2_android.module.home.ui.fragment.ActionUnAuditFragment;
import com.miriren.ge2_android.module.home.ui.fragment.AlreadyAuditFalseFragment;
import com.miriren.ge2_android.module.home.ui.fragment.AlreadyAuditOkFragment;
import com.miriren.ge2_android.module.home.ui.fragment.TopicAuditOkFragment;
import com.miriren.ge2_android.module.home.ui.fragment.TopicAuditFalseFragment;
import com.miriren.ge2_android.module.home.ui.fragment.TopicUnAuditFragment;
import com.miriren.ge2_android.module.home.ui.fragment.UnAuditFragment;
import com.miriren.ge2_android.module.mine.ui.activity.ExamineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import devlight.io.library.ntb.NavigationTabBar;

import static com.miriren.ge2_android.CircleJobsTest.addCircle;
import static com.miriren.ge2_android.CircleJobsTest.clickRow;
import static com.miriren.ge2_android.CircleJobsTest.inRow;
import static com.miriren.ge2_android.CircleJobsTest.otherUser;
import static com.miriren.ge2_android.CircleJobsTest.popup;
import static com.miriren.ge2_android.CircleJobsTest.record;
import static com.miriren.ge2_android.CircleJobsTest.smallClab;
import static com.miriren.ge2_android.CircleJobsTest.text;
import static com.miriren.ge2_android.TopicJobsTest.addTopic;
import static com.miriren.ge2_android.TopicJobsTest.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviews by the reviewer account from the seed: circles applied for, topics posted and activities published. */
@Config(qualifiers = "w360dp-h1200dp")
public class ReviewJobsTest extends StandInTest {
    /**
     * A static counter shared by every test in the JVM. Ids handed out start at 87001 and grow by
     * one per pending activity.
     */
    private static int ids = 87000;

    /** A member's own activity waiting for review. */
    static String pendingActivity(String owner, String title) {
        // All times are Unix seconds. With now = 1000, the start is 87400, the end 173800 and
        // sign-up closes at 4600, one hour after now.
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> info = record("activityTitle", title, "content", title + "的介绍", "label", "骑行", "area", "北京市海淀区",
                "startTime", String.valueOf(now + 86400), "endTime", String.valueOf(now + 2 * 86400),
                "applyTime", String.valueOf(now + 3600), "peopleCount", "20", "public", "0", "circleId", "0", "tribeId", "0");
        // The increment and the insert happen under the store's lock, so other code that locks the
        // same store never sees the new id without its row.
        synchronized (server.store) {
            String id = String.valueOf(++ids);
            server.store.table("activities").add(record("id", id, "uid", owner, "type", "1", "status", "0", "info", info,
                    "activitylogo", "", "image1", "", "image2", "", "image3", "", "create_time", String.valueOf(now),
                    "update_time", String.valueOf(now)));
            return id;
        }
    }

    /** The reviewer from the seed signs in on the login screen; the main screen it opens. */
    static IndexActivity reviewerSignsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_num)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_psw)).setText("review123");
        login.findViewById(R.id.btn_login).performClick();
        // Logging in starts the main screen; it is built from that started intent, so it runs with
        // the reviewer's session.
        return Robolectric.buildActivity(IndexActivity.class, nextStarted(login)).setup().get();
    }

    /** The review entry of the main screen's mine tab, opened. */
    static ExamineActivity reviewEntry(IndexActivity index) {
        ((NavigationTabBar) index.findViewById(R.id.ntb_horizontal)).setModelIndex(3);
        // Index 3 switches the tab bar to the mine tab. The review entry only appears once that
        // tab has loaded, so the test waits for it to be shown.
        await(() -> index.findViewById(R.id.rl_examine).isShown());
        index.findViewById(R.id.rl_examine).performClick();
        return Robolectric.buildActivity(ExamineActivity.class, nextStarted(index)).setup().get();
    }

    /** The view of the host's page (fragment) of that class, once it is there. */
    static View page(FragmentActivity host, Class<? extends Fragment> type) {
        // Pages are created asynchronously. The test waits until a fragment of that class exists
        // and has a view, so the get() below cannot fail.
        await(() -> host.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return host.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    static Object status(String table, String id) {
        return server.store.find(table, "id", id).get("status");
    }

    /** Confirms the question the screen asks in its popup. */
    static void confirm() {
        // Every decision opens a popup asking for confirmation; nothing is sent until its OK view
        // is clicked.
        popup(R.id.tv_ok).performClick();
    }

    @Test
    public void theReviewEntryShowsOnlyForTheReviewer() {
        newSignedInUser("普通会员");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ((NavigationTabBar) index.findViewById(R.id.ntb_horizontal)).setModelIndex(3);
        // ll_focus being shown proves the mine tab has loaded, so the hidden review entry is a
        // real result and not a screen still loading.
        await(() -> index.findViewById(R.id.ll_focus).isShown());
        assertFalse(index.findViewById(R.id.rl_examine).isShown());
        // The same entry must then appear for the reviewer. reviewEntry waits for it to be shown.
        reviewEntry(reviewerSignsIn());
    }

    @Test
    public void reviewerApprovesAndRefusesTopicsAndChangesHisMind() throws Exception {
        String member = otherUser("发话题的");
        String circle = addCircle("1", "1", "审核话题跑团", member);
        // Only the first topic has an image. Clicking that image must start the viewer with the
        // image's full URL, built from URLs.BASE_URL and the stored path.
        String good = addTopic(member, circle, "待审的晨跑照", "0", uploaded("morning.jpg"), "");
        String bad = addTopic(member, circle, "待审的广告", "0", "", "");
        ExamineActivity examine = reviewEntry(reviewerSignsIn());
        examine.findViewById(R.id.rl_examine_topic).performClick();
        Intent lists = nextStarted(examine);
        TopicAuditListActivity list = Robolectric.buildActivity(TopicAuditListActivity.class, lists).setup().get();
        View pending = page(list, TopicUnAuditFragment.class);
        await(() -> text(pending, "待审的晨跑照") != null && text(pending, "待审的广告") != null);
        inRow(pending, "待审的晨跑照", R.id.iv_img1).performClick();
        assertEquals(Collections.singletonList(URLs.BASE_URL + "ge_app/Uploads/morning.jpg"),
                nextStarted(list).getStringArrayListExtra("paths"));
        inRow(pending, "待审的晨跑照", R.id.bt_audit_ok).performClick();
        // A decided topic leaves the pending page, so the test waits for its row to disappear
        // before deciding the next one.
        await(() -> text(pending, "待审的晨跑照") == null);
        inRow(pending, "待审的广告", R.id.bt_audit_false).performClick();
        await(() -> text(pending, "待审的广告") == null);
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(status("topics", good), status("topics", bad)));

        TopicAuditListActivity again = Robolectric.buildActivity(TopicAuditListActivity.class, lists).setup().get();
        ((TabLayout) again.findViewById(R.id.tablayout_home)).getTabAt(2).select();
        View approved = page(again, TopicAuditOkFragment.class);
        View refused = page(again, TopicAuditFalseFragment.class);
        await(() -> text(approved, "待审的晨跑照") != null && text(refused, "待审的广告") != null);
        // A row offers only the opposite decision: approved topics hide the approve button, and
        // refused topics hide the refuse button.
        assertFalse(inRow(approved, "待审的晨跑照", R.id.bt_audit_ok).isShown());
        assertFalse(inRow(refused, "待审的广告", R.id.bt_audit_false).isShown());
        inRow(approved, "待审的晨跑照", R.id.bt_audit_false).performClick();
        inRow(refused, "待审的广告", R.id.bt_audit_ok).performClick();
        // Reversing both decisions flips the statuses to "2" and "1".
        await(() -> Arrays.asList("2", "1").equals(Arrays.asList(status("topics", good), status("topics", bad))));
    }

    /** In the activity review list's page: opens the activity, decides with the button, confirms, goes back. */
    static void decide(ActionAuditListActivity list, View page, String title, int button) {
        clickRow(page, title, R.id.ll_home_personal);
        Intent open = nextStarted(list);
        // Rows on the pending page open the details screen with status "0".
        assertEquals("0", open.getStringExtra("auditStauts"));
        ActionAuditDetails details = Robolectric.buildActivity(ActionAuditDetails.class, open).setup().get();
        await(() -> shownTexts(details).containsAll(Arrays.asList(title, "北京市海淀区")));
        details.findViewById(button).performClick();
        confirm();
        // The decision has gone through once its button turns disabled. Only then does the test go
        // back.
        await(() -> !details.findViewById(button).isEnabled());
        details.findViewById(R.id.iv_back).performClick();
        // Passes the details screen's result back to the list, as the framework would. Its
        // handling is what removes the row waited on below.
        shadowOf(list).receiveResult(open, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        await(() -> text(page, title) == null);
    }

    @Test
    public void reviewerApprovesAndRefusesMembersActivities() {
        String member = otherUser("办活动的");
        String good = pendingActivity(member, "待审的骑行活动");
        String bad = pendingActivity(member, "待审的违规活动");
        ExamineActivity examine = reviewEntry(reviewerSignsIn());
        examine.findViewById(R.id.rl_examine_activity).performClick();
        Intent lists = nextStarted(examine);
        ActionAuditListActivity list = Robolectric.buildActivity(ActionAuditListActivity.class, lists).setup().get();
        View pending = page(list, ActionUnAuditFragment.class);
        await(() -> text(pending, "待审的骑行活动") != null && text(pending, "待审的违规活动") != null);
        // With both rows shown, the loading footer must be gone.
        assertNull(text(pending, "正在加载..."));
        decide(list, pending, "待审的骑行活动", R.id.bt_audit_ok);
        decide(list, pending, "待审的违规活动", R.id.bt_audit_false);
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(status("activities", good), status("activities", bad)));

        ActionAuditListActivity again = Robolectric.buildActivity(ActionAuditListActivity.class, lists).setup().get();
        ((TabLayout) again.findViewById(R.id.tablayout_home)).getTabAt(2).select();
        View approved = page(again, ActionAuditOkFragment.class);
        View refused = page(again, ActionAuditFalseFragment.class);
        await(() -> text(approved, "待审的骑行活动") != null && text(refused, "待审的违规活动") != null);
        clickRow(refused, "待审的违规活动", R.id.ll_home_personal);
        Intent open = nextStarted(again);
        // Rows on the refused page open the details screen with this activity's id and status "2".
        assertEquals(Arrays.asList(bad, "2"), Arrays.asList(open.getStringExtra("activityId"), open.getStringExtra("auditStauts")));
    }

    /** A member's application for a circle under the tribe, with the owner's and car's details. */
    static String application(String member, String tribe, String name) {
        String applied = addCircle(member, tribe, name);
        // addCircle's row is changed into a pending application. Its otherinfo JSON carries the
        // applicant details that the details screen shows and the car brand that the car screen
        // shows.
        server.store.find("circles", "id", applied).put("status", "0");
        server.store.find("circles", "id", applied).put("otherinfo", "{\"trueName\":\"李申请\",\"idCard\":\"11010519491231002X\","
                + "\"phoneNum\":\"13912345678\",\"intro\":\"爱跑步\",\"mCarLoge\":\"凯迪拉克\",\"mCarType\":\"1\"}");
        return applied;
    }

    /** In the circle review list's page: opens the application, decides with the button and confirms. */
    static ClabAuditDetailsActivity decide(ClabAuditActivity audit, View page, String name, int button) {
        clickRow(page, name, R.id.rl_item_main);
        ClabAuditDetailsActivity details = Robolectric.buildActivity(ClabAuditDetailsActivity.class, nextStarted(audit)).setup().get();
        await(() -> shownTexts(details).containsAll(Arrays.asList(name, "李申请", "13912345678", "爱跑步")));
        details.findViewById(button).performClick();
        confirm();
        await(() -> !details.findViewById(button).isEnabled());
        return details;
    }

    @Test
    public void tribeOwnerReviewsCircleApplicationsWithTheirOwnerAndCar() {
        String member = otherUser("申请建群的");
        String tribe = addCircle("1", "0", "审核的部落");
        String good = application(member, tribe, "申请中的跑团");
        String bad = application(member, tribe, "不合格的跑团");
        server.store.find("circles", "id", good).put("label", "跑步,");
        // Only the sign-in matters here. Its session is used by the screens built after it, and
        // the returned main screen is not needed.
        reviewerSignsIn();
        SmallClabActivity small = Robolectric.buildActivity(SmallClabActivity.class, smallClab(tribe, "1")).setup().get();
        // The create icon opens a popup whose audit row leads to the circle review list.
        small.findViewById(R.id.iv_create_clan).performClick();
        popup(R.id.rl_clab_audit).performClick();
        Intent lists = nextStarted(small);
        ClabAuditActivity audit = Robolectric.buildActivity(ClabAuditActivity.class, lists).setup().get();
        View pending = page(audit, UnAuditFragment.class);
        await(() -> text(pending, "申请中的跑团") != null && text(pending, "不合格的跑团") != null);

        ClabAuditDetailsActivity details = decide(audit, pending, "申请中的跑团", R.id.bt_audit_ok);
        details.findViewById(R.id.rl_car_type).performClick();
        CarAuditInfoActivity car = Robolectric.buildActivity(CarAuditInfoActivity.class, nextStarted(details)).setup().get();
        assertTrue(shownTexts(car).contains("凯迪拉克"));
        // The refuse button's id is spelled "bt_aduit_fasle", as the layout declares it.
        decide(audit, pending, "不合格的跑团", R.id.bt_aduit_fasle);
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(status("circles", good), status("circles", bad)));

        ClabAuditActivity again = Robolectric.buildActivity(ClabAuditActivity.class, lists).setup().get();
        ((TabLayout) again.findViewById(R.id.tablayout_home)).getTabAt(2).select();
        View approved = page(again, AlreadyAuditOkFragment.class);
        View refused = page(again, AlreadyAuditFalseFragment.class);
        await(() -> text(approved, "申请中的跑团") != null && text(refused, "不合格的跑团") != null);
        clickRow(refused, "不合格的跑团", R.id.rl_item_main);
        // Refused applications open their details with status "2".
        assertEquals("2", nextStarted(again).getStringExtra("auditStauts"));
    }
}
