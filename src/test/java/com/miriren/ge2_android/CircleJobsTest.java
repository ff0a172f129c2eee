/*
 * Robolectric tests cover communities and circles: the community page, a tribe's circles, joining,
 * leaving and dissolving, a community's feed and its paging, and circle info and members. They
 * also cover renaming, the public switch, creating and editing with pictures and owner info, the
 * follow list's drag and swipe, my circles, and the interest picker. Static helpers add circles
 * and follows directly to server.store and find views by their shown text, then climb to a row or
 * an id. answer plays a screen through to its result: it builds the screen from the caller's next
 * started Intent, lets the test fill it in, waits for it to finish and hands back its result code
 * and Intent. pickAndCrop runs the whole chain of picture button, gallery result, crop screen and
 * crop result.
 */
package com.miriren.ge2_android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.index_ui.fragment.ClabNewFragment;
import com.miriren.ge2_android.module.home.ui.activity.AddCricleMemberActivity;
import com.miriren.ge2_android.module.home.ui.activity.AfficialActionDetailActivity;
import com.miriren.ge2_android.module.home.ui.activity.AllianceNewActivity;
import com.miriren.ge2_android.module.home.ui.activity.ApplyImgActivity;
import com.miriren.ge2_android.module.home.ui.activity.PublishActionPublishActivity;
import com.miriren.ge2_android.module.home.ui.activity.ChangeContentActicity;
import com.miriren.ge2_android.module.home.ui.activity.ChangeCricleNameActicity;
import com.miriren.ge2_android.module.home.ui.activity.ClabInfoActivity;
import com.miriren.ge2_android.module.home.ui.activity.ClipImageActivity;
import com.miriren.ge2_android.module.home.ui.activity.ComTrueInfoActivity;
import com.miriren.ge2_android.module.home.ui.activity.CreateNewClabActivity;
import com.miriren.ge2_android.module.home.ui.activity.CricleDetailsActivity;
import com.miriren.ge2_android.module.home.ui.activity.CricleMemberActivity;
import com.miriren.ge2_android.module.home.ui.activity.DeleteCricleMemberActivity;
import com.miriren.ge2_android.module.home.ui.activity.ImgDetailsActivity;
import com.miriren.ge2_android.module.home.ui.activity.InterestTypeActivity;
import com.miriren.ge2_android.module.home.ui.activity.PicPhotoViewActivity;
import com.miriren.ge2_android.module.home.ui.activity.SmallClabActivity;
import com.miriren.ge2_android.module.home.ui.activity.WebContentActivity;
import com.miriren.ge2_android.module.home.ui.activity.WeiBoShareActivity;
import com.miriren.ge2_android.module.home.ui.activity.WriteClabManagerInfoActivity;
import com.miriren.ge2_android.module.mine.ui.activity.FocusMemberListActivity;
import com.miriren.ge2_android.module.mine.ui.activity.MyCricleListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Communities: the community page, circles, members, create / edit / dissolve, join / leave, my circles, follows. */
@Config(qualifiers = "w360dp-h1200dp")
public class CircleJobsTest extends StandInTest {
    /**
     * Source of new circle ids. addCircle pre-increments it, so the first circle made gets 80001.
     * It is static, so ids keep rising across every test in the run.
     */
    private static int ids = 80000;

    /** A stand-in record from key, value pairs. */
    static Map<String, Object> record(Object... pairs) {
        // Pairs are read as key at even index and value at the next. An odd count throws
        // ArrayIndexOutOfBoundsException, and a repeated key keeps its last value at the place it
        // was first put, so ("a",1,"a",2) gives {a=2}.
        Map<String, Object> record = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            record.put((String) pairs[i], pairs[i + 1]);
        }
        return record;
    }

    /** An approved circle of the owner under the parent ("0": a tribe), with these members besides the owner. */
    static String addCircle(String owner, String parent, String name, String... members) {
        // Whole seconds since the epoch, as text, used for both create_time and update_time.
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        List<String> all = new ArrayList<>();
        // The owner always comes first in members, so member lists checked later start with the
        // owner's id.
        all.add(owner);
        all.addAll(Arrays.asList(members));
        // The id bump and the insert both run under server.store's lock, and ids changes nowhere
        // else, so two callers cannot take the same id.
        synchronized (server.store) {
            String id = String.valueOf(++ids);
            // status "1" makes the circle approved; public "0", the empty logo and the empty
            // otherinfo are the defaults that tests change when they need to.
            server.store.table("circles").add(record("id", id, "f_id", parent, "uid", owner, "circledata", name, "logo", "",
                    "intro", name + "的介绍", "label", "跑步,夜跑", "area", "北京市", "public", "0", "otherinfo", "", "status", "1",
                    "sorting", "0", "members", all, "create_time", now, "update_time", now));
            return id;
        }
    }

    /** The signed-in user's id. */
    static String myId() {
        // Reads id from the config preferences; it is empty when that key is absent.
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString("id", "");
    }

    @SuppressWarnings("unchecked")
    static List<String> members(String circleId) {
        // Tests add to or remove from the list returned here to change a circle's membership on
        // the server.
        return (List<String>) server.store.find("circles", "id", circleId).get("members");
    }

    /** The shown TextView (or Button) under the root whose text is exactly that; null when none. */
    static TextView text(View root, String text) {
        // A hidden subtree is skipped as a whole, so a view is returned only if it and all its
        // ancestors are shown.
        if (!root.isShown()) {
            return null;
        }
        // The match is on the whole text; a Button matches too, since it extends TextView.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // The search is depth-first in child order, so the first match in layout order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view with that id that holds the shown text (a list row, a cell). */
    static void clickRow(View root, String text, int rowId) {
        // The climb goes up from the text until a view has rowId. If the text is missing or no
        // ancestor has that id, the helper throws instead of clicking.
        View view = text(root, text);
        while (view.getId() != rowId) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The view with that id in the popup that showed last. */
    static View popup(int id) {
        // This reads the last PopupWindow shown in the application, so it is called right after
        // the tap that opens the popup. If that tap showed none, an older popup would be searched.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Taps the first page of the banner on the screen, once the banner has its pages. */
    static void tapBanner(View root) {
        ViewGroup pager = ((ConvenientBanner) root.findViewById(R.id.viewpager_home)).getViewPager();
        // The pager is awaited until it has at least one child, then child 0 is tapped.
        await(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
    }

    /** Types into the edit text and presses the keyboard's search key. */
    static void search(View root, int editId, String words) {
        EditText edit = (EditText) root.findViewById(editId);
        edit.setText(words);
        // IME_ACTION_SEARCH runs the edit text's action listener as the keyboard's search key
        // would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The view with that id in the same row (the nearest ancestor holding one) as the shown text. */
    static View inRow(View root, String text, int id) {
        // Climbs from the text to the first ancestor holding a view with that id and returns that
        // view, such as the checkbox next to a name in a member row.
        View view = text(root, text);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    /** A new user with a complete profile (not signed in); the id. */
    static String otherUser(String nickname) {
        // Registers with password "pw" and fills in the nickname. login is called only for its
        // reply, from which the new user's id is taken.
        String phone = newPhone();
        register(phone, "pw");
        completeProfile(phone, "pw", nickname);
        return login(phone, "pw").getUserInfo().getId();
    }

    static Intent circleDetails(String circleId) {
        return new Intent(RuntimeEnvironment.getApplication(), CricleDetailsActivity.class).putExtra("cricleId", circleId);
    }

    /** A small picture file the way a camera or the gallery holds one. */
    static File pictureFile(String name) {
        // A 64×48 ARGB bitmap is saved as a JPEG at quality 90 in the cache directory, giving a
        // small, non-empty file for the picture tests.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // An IOException becomes an unchecked IllegalStateException, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
        return file;
    }

    /**
     * Taps the screen's picture button (ib_add_ima), then in its photo popup: the gallery, the picture picked there,
     * the crop screen confirmed; waits for the compressed picture to show.
     */
    static void pickAndCrop(Activity screen, File picture) {
        ImageView shown = (ImageView) screen.findViewById(R.id.ib_add_ima);
        // The drawable shown before is kept; the final wait compares by reference, so any new
        // drawable counts.
        Drawable before = shown.getDrawable();
        shown.performClick();
        popup(R.id.btn_photo).performClick();
        Intent gallery = nextStarted(screen);
        // The gallery's Intent gets the file's Uri as its result data, and the screen then starts
        // the crop screen.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent clip = nextStarted(screen);
        // The crop screen is built from the Intent the caller started, confirmed with tv_ok, and
        // its result code and Intent are handed back to the caller.
        ClipImageActivity crop = Robolectric.buildActivity(ClipImageActivity.class, clip).setup().get();
        crop.findViewById(R.id.tv_ok).performClick();
        shadowOf(screen).receiveResult(clip, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        await(() -> shown.getDrawable() != before);
    }

    /** Opens the screen for its result, lets the test fill it in, hands its result back. */
    static <T extends Activity> T answer(Activity caller, Class<T> type, Consumer<T> fill) {
        Intent intent = nextStarted(caller);
        // The target class is checked before the screen is built, so a wrong screen fails with a
        // plain assertion.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        fill.accept(screen);
        // fill must end by finishing the screen, or this wait cannot succeed.
        await(screen::isFinishing);
        shadowOf(caller).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    static Map<String, Object> circleNamed(String name) {
        // A linear scan by circledata returns the first circle with exactly that name, or null
        // when none has it.
        for (Map<String, Object> circle : server.store.table("circles")) {
            if (name.equals(circle.get("circledata"))) {
                return circle;
            }
        }
        return null;
    }

    static void follow(String uid, String other) {
        // Adds a follow record directly to the store, meaning uid follows followUid.
        server.store.table("follows").add(record("uid", uid, "followUid", other));
    }

    /** A finger put on the list row, held (a long press) or not, moved by dx, dy in steps and lifted; the row settles on screen. */
    static void drag(RecyclerView list, View row, float dx, float dy, boolean hold) {
        // The touch starts a quarter of the way across and halfway down the row, in the list's
        // coordinates, since a child's left and top are relative to its parent.
        float x = row.getLeft() + row.getWidth() / 4f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A hold of one simulated second passes Android's long-press timeout, 500 ms by default,
        // before any move.
        if (hold) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        // Twenty moves 16 ms apart, each a twentieth of the way. For example, a dy of 150 moves
        // 7.5 px per step and ends at the full 150.
        for (int i = 1; i <= 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 20, y + dy * i / 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // One more second lets animations run after the finger lifts. Drawing the list into a
        // throwaway bitmap then runs a draw pass, including any item decoration's drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The screen of the dialog that shows next after the one given (null: the first), waited for. */
    static View dialogAfter(Dialog before) {
        // The wait needs a showing dialog other than the one passed in. Passing the last dialog
        // seen therefore skips it when a new tap should open another.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static View row(RecyclerView list, String text) {
        View view = text(list, text);
        // Climbs from the text to the list's direct child, the row view whose adapter position
        // tests read.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void communityPageListsSearchesAndOpensCommunities() {
        newSignedInUser("社群访客");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        await(() -> shownTexts(index).contains("自驾游部落"));
        View page = null;
        // Searches the child fragments of each top-level fragment for a ClabNewFragment. The last
        // match wins, and page stays null if none is found.
        for (Fragment home : index.getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
                page = fragment instanceof ClabNewFragment ? fragment.getView() : page;
            }
        }
        View list = page;

        // The search for 自驾 must drop 奔跑吧部落 while 自驾游部落 stays; a name that matches nothing gives
        // the not-found toast.
        search(list, R.id.et_actionName_search_home, "自驾");
        await(() -> !shownTexts(index).contains("奔跑吧部落"));
        assertTrue(shownTexts(index).contains("自驾游部落"));
        search(list, R.id.et_actionName_search_home, "没有这个社群");
        await(() -> "未找到所输入的活动".equals(ShadowToast.getTextOfLatestToast()));

        // The row passes the tribe's id, manager id and labels. These come from circle "2" as the
        // server held it before the test.
        clickRow(list, "自驾游部落", R.id.rl_item_main);
        Intent open = nextStarted(index);
        assertEquals(SmallClabActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("tribeId"));
        assertEquals("1", open.getStringExtra("ManagerId"));
        assertEquals("自驾,徒步", open.getStringExtra("ACTIVITY_LABEL"));

        // The community page's banner opens official activity "1"; the row's icon opens the
        // picture viewer.
        tapBanner(list);
        open = nextStarted(index);
        assertEquals(AfficialActionDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("activityId"));
        inRow(list, "自驾游部落", R.id.iv_icon).performClick();
        assertEquals(PicPhotoViewActivity.class.getName(), nextStarted(index).getComponent().getClassName());
    }

    @Test
    public void smallCommunityPageListsSearchesAndOpensCircles() {
        newSignedInUser("部落访客");
        // A tribe with parent "0" and one circle under it. The tribe's banner has type "1" and a
        // URL in activityid, so tapping it opens web content with that URL as html.
        String tribe = addCircle("1", "0", "访客的部落");
        String circle = addCircle("1", tribe, "部落里的小圈");
        server.store.table("banners").add(record("circleId", tribe, "carouselType", "0", "type", "1", "activitytype", "",
                "activityid", "http://127.0.0.1/notice.html", "image", "", "other", "部落通知|内容"));
        SmallClabActivity small = Robolectric.buildActivity(SmallClabActivity.class, smallClab(tribe, "1")).setup().get();
        await(() -> shownTexts(small).contains("部落里的小圈"));
        // The tribe itself must not be listed among its own circles.
        assertFalse(shownTexts(small).contains("访客的部落"));
        tapBanner(screen(small));
        Intent web = nextStarted(small);
        assertEquals(WebContentActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice.html", web.getStringExtra("html"));
        inRow(screen(small), "部落里的小圈", R.id.iv_image).performClick();
        assertEquals(PicPhotoViewActivity.class.getName(), nextStarted(small).getComponent().getClassName());

        search(screen(small), R.id.et_actionName_search_home, "没有这个社群");
        await(() -> "未找到所输入的活动".equals(ShadowToast.getTextOfLatestToast()));

        small.findViewById(R.id.iv_create_clan).performClick();
        Intent create = nextStarted(small);
        assertEquals(CreateNewClabActivity.class.getName(), create.getComponent().getClassName());
        // Creating from this screen passes the tribe as FU_TRIBE_ID, the parent of the new circle.
        assertEquals(tribe, create.getStringExtra("FU_TRIBE_ID"));

        clickRow(screen(small), "部落里的小圈", R.id.rl_new_find_item_layout);
        Intent open = nextStarted(small);
        assertEquals(AllianceNewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(circle, open.getStringExtra("TRIBE_ID"));
        // isBelongClab is "0" because the signed-in user is not among the circle's members.
        assertEquals("0", open.getStringExtra("isBelongClab"));
    }
    /** The list of a tribe's circles as the community page opens it. */
    static Intent smallClab(String tribeId, String managerId) {
        return new Intent(RuntimeEnvironment.getApplication(), SmallClabActivity.class).putExtra("title", "部落")
                .putExtra("tribeId", tribeId).putExtra("ManagerId", managerId).putExtra("ACTIVITY_LABEL", "跑步");
    }

    /** The community page as SmallClabActivity opens it for the circle. */
    static Intent alliance(String circleId, String name, String managerId, String belong) {
        // Tests pass "0" as belong for a non-member and the circle's id for a member. The other
        // extras repeat the fields that addCircle stores.
        return new Intent(RuntimeEnvironment.getApplication(), AllianceNewActivity.class).putExtra("titleName", name)
                .putExtra("TRIBE_ID", circleId).putExtra("TRICE_MANAGER_ID", managerId).putExtra("isBelongClab", belong)
                .putExtra("image", "").putExtra("content", name + "的介绍").putExtra("label", "跑步,夜跑").putExtra("title", name);
    }

    static AllianceNewActivity openCommunity(String circleId, String name, String managerId, String belong) {
        return Robolectric.buildActivity(AllianceNewActivity.class, alliance(circleId, name, managerId, belong)).setup().get();
    }

    /** Opens the community page's options menu and taps the item. */
    static void menu(AllianceNewActivity page, int item) {
        page.findViewById(R.id.rl_options).performClick();
        // The options popup is the latest one shown when popup(item) looks up the item.
        popup(item).performClick();
    }

    @Test
    public void joinAndLeaveACommunity() {
        newSignedInUser("入群者");
        String circle = addCircle("1", "1", "河边跑团");
        AllianceNewActivity page = openCommunity(circle, "河边跑团", "1", "0");
        // A circle holding only its owner shows 1人. Joining adds the user to members and raises
        // the count to 2人, and leaving through the menu undoes both.
        await(() -> shownTexts(page).contains("1人"));
        page.findViewById(R.id.bt_jion_clab).performClick();
        await(() -> shownTexts(page).contains("2人"));
        assertEquals("加入社群成功", ShadowToast.getTextOfLatestToast());
        assertTrue(members(circle).contains(myId()));

        menu(page, R.id.bt_exit_clab);
        await(() -> shownTexts(page).contains("1人"));
        assertEquals("退出社群成功", ShadowToast.getTextOfLatestToast());
        assertFalse(members(circle).contains(myId()));
    }

    @Test
    public void ownerDissolvesACommunityAndTheListForgetsIt() {
        newSignedInUser("解散者");
        String tribe = addCircle("1", "0", "解散者的部落");
        // Here the signed-in user owns the circle, so the same exit item dissolves it after a
        // confirm dialog.
        String circle = addCircle(myId(), tribe, "短命跑团");
        ActivityController<SmallClabActivity> small = Robolectric.buildActivity(SmallClabActivity.class, smallClab(tribe, "1")).setup();
        await(() -> shownTexts(small.get()).contains("短命跑团"));
        clickRow(screen(small.get()), "短命跑团", R.id.rl_new_find_item_layout);
        Intent open = nextStarted(small.get());
        AllianceNewActivity page = Robolectric.buildActivity(AllianceNewActivity.class, open).setup().get();
        await(() -> shownTexts(page).contains("1人"));

        menu(page, R.id.bt_exit_clab);
        text(dialogAfter(null), "确认").performClick();
        await(page::isFinishing);
        assertEquals("社群已解散", ShadowToast.getTextOfLatestToast());
        // Once dissolved, the circle's record is gone from the store.
        assertEquals(null, server.store.find("circles", "id", circle));
        // The page's result is handed back to the list by hand, then pause and resume let the list
        // reload without the dissolved circle.
        shadowOf(small.get()).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        small.pause().resume();
        await(() -> !shownTexts(small.get()).contains("短命跑团"));
    }
    @Test
    public void communityFeedShowsTopicsAndOpensThem() {
        newSignedInUser("看动态");
        String circle = addCircle(myId(), "1", "动态跑团");
        String topic = TopicJobsTest.addTopic(myId(), circle, "今天跑了十公里", "1", "", "");
        // The topic added with "0" in that argument must stay hidden, and only the one with "1"
        // shows.
        TopicJobsTest.addTopic("1", circle, "还没审核的话题", "0", "", "");
        // Activities of type "0" and "1" are tied to the circle through tribeId, with startTime
        // and endTime set to the text "null". Both must still appear in the feed.
        for (String type : new String[]{"0", "1"}) {
            Map<String, Object> activity = ActivityDetailJobsTest.stored("activities", "id",
                    ActivityDetailJobsTest.addActivity("1", "待定的活动" + type, 86400, "0"));
            activity.put("type", type);
            ((Map<String, Object>) activity.get("info")).putAll(record("tribeId", circle, "startTime", "null", "endTime", "null"));
        }
        AllianceNewActivity page = openCommunity(circle, "动态跑团", myId(), circle);
        await(() -> shownTexts(page).containsAll(Arrays.asList("今天跑了十公里", "待定的活动0", "待定的活动1")));
        assertFalse(shownTexts(page).contains("还没审核的话题"));
        clickRow(screen(page), "今天跑了十公里", R.id.rl_img_layout);
        Intent open = nextStarted(page);
        assertEquals(ImgDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(topic, open.getStringExtra("TOPIC_ID"));
    }

    @Test
    public void aCommunityFeedPageThatFailedIsAskedForAgain() {
        newSignedInUser("翻话题");
        String circle = addCircle(myId(), "1", "翻页跑团");
        // Twenty-five topics make more than two pages of ten, so the feed has a page to fail and
        // ask for again.
        for (int i = 1; i <= 25; i++) {
            TopicJobsTest.addTopic(myId(), circle, "话题" + i, "1", "", "");
        }
        AllianceNewActivity page = openCommunity(circle, "翻页跑团", myId(), circle);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler);
        await(() -> list.getAdapter().getItemCount() >= 10);
        int rows = list.getAdapter().getItemCount();
        scrollPastAFailedPage(list);
        // After the failed page the adapter must still grow by at least ten rows.
        await(() -> list.getAdapter().getItemCount() >= rows + 10);
    }

    @Test
    public void communityPageOpensItsInfoAndSharesIt() {
        newSignedInUser("分享者");
        String circle = addCircle("1", "1", "分享跑团", myId());
        AllianceNewActivity page = openCommunity(circle, "分享跑团", "1", circle);
        await(() -> shownTexts(page).contains("2人"));
        // rl_new_find_item_layout on the page opens the circle's info screen with its id.
        page.findViewById(R.id.rl_new_find_item_layout).performClick();
        Intent info = nextStarted(page);
        assertEquals(ClabInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(circle, info.getStringExtra("TRIBE_ID"));

        menu(page, R.id.bt_share_thrid);
        popup(R.id.rl_WeiBo).performClick();
        Intent share = nextStarted(page);
        assertEquals(WeiBoShareActivity.class.getName(), share.getComponent().getClassName());
        // The shared url ends with circleId- followed by the circle's id.
        assertTrue(share.getStringExtra("url").endsWith("circleId-" + circle));
    }

    @Test
    public void publishMenuAsksOnceForRealNameThenOpensThePublishScreens() {
        newSignedInUser("发布者");
        String circle = addCircle("1", "1", "发布跑团", myId());
        AllianceNewActivity page = openCommunity(circle, "发布跑团", "1", circle);
        await(() -> shownTexts(page).contains("2人"));
        menu(page, R.id.bt_apply);
        // The first publish attempt shows the real-name prompt, and the second goes straight to
        // ApplyImgActivity with the circle's id.
        popup(R.id.tv_apply_img).performClick();
        popup(R.id.tv_com_info).performClick();
        assertEquals(ComTrueInfoActivity.class.getName(), nextStarted(page).getComponent().getClassName());

        menu(page, R.id.bt_apply);
        popup(R.id.tv_apply_img).performClick();
        Intent publish = nextStarted(page);
        assertEquals(ApplyImgActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(circle, publish.getStringExtra("TRIBE_ID"));

        // The label is cleared in the store and the extra removed from the Intent, to check that
        // the action publish item still opens its screen when the circle has no label.
        server.store.find("circles", "id", circle).put("label", "");
        Intent link = alliance(circle, "发布跑团", "1", circle);
        link.removeExtra("label");
        AllianceNewActivity linked = Robolectric.buildActivity(AllianceNewActivity.class, link).setup().get();
        await(() -> shownTexts(linked).contains("2人"));
        menu(linked, R.id.bt_apply);
        popup(R.id.tv_apply_action).performClick();
        assertEquals(PublishActionPublishActivity.class.getName(), nextStarted(linked).getComponent().getClassName());
    }
    @Test
    public void circleInfoShowsMembersAndGivesTheOwnerItsTools() {
        newSignedInUser("圈主甲");
        String circle = addCircle(myId(), "1", "圈主的跑团", "1");
        // A label with a trailing comma must still show 跑步 on the edit screen, as checked below.
        server.store.find("circles", "id", circle).put("label", "跑步,");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClabInfoActivity.class)
                .putExtra("TRICE_MANAGER_ID", myId()).putExtra("TRIBE_ID", circle);
        ClabInfoActivity info = Robolectric.buildActivity(ClabInfoActivity.class, intent).setup().get();
        // 审核员 is how member "1" shows here. The count includes the owner, and the area line comes
        // from addCircle's 北京市.
        await(() -> shownTexts(info).containsAll(Arrays.asList("圈主甲", "审核员", "2人", "地区: 北京市")));

        info.findViewById(R.id.bt_edit).performClick();
        Intent edit = nextStarted(info);
        assertEquals(CreateNewClabActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra("isxiugai"));
        assertEquals("圈主的跑团", edit.getStringExtra("title"));
        assertTrue(shownTexts(Robolectric.buildActivity(CreateNewClabActivity.class, edit).setup().get()).contains("跑步"));
        info.findViewById(R.id.iv_add_contract).performClick();
        Intent add = nextStarted(info);
        assertEquals(AddCricleMemberActivity.class.getName(), add.getComponent().getClassName());
        // The member list handed to the add screen holds both members, the owner and "1".
        assertEquals(2, ((List<?>) add.getSerializableExtra("lis")).size());
        info.findViewById(R.id.iv_delete_contract).performClick();
        assertEquals(DeleteCricleMemberActivity.class.getName(), nextStarted(info).getComponent().getClassName());

        // An owner uid and a manager id that are both empty must still list the signed-in member
        // by nickname.
        String ownerless = addCircle("", "1", "无主的跑团", myId());
        ClabInfoActivity other = Robolectric.buildActivity(ClabInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ClabInfoActivity.class).putExtra("TRICE_MANAGER_ID", "").putExtra("TRIBE_ID", ownerless)).setup().get();
        await(() -> shownTexts(other).contains("圈主甲"));
    }

    @Test
    public void aBigCircleListsAllItsMembers() {
        List<String> many = new ArrayList<>();
        // Twenty-five other users plus owner "1" make 26. The info screen shows 26人, and the full
        // member screen's adapter holds all 26 rows.
        for (int i = 0; i < 25; i++) {
            many.add(otherUser("成员" + i));
        }
        newSignedInUser("看成员");
        String circle = addCircle("1", "1", "大跑团", many.toArray(new String[0]));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClabInfoActivity.class)
                .putExtra("TRICE_MANAGER_ID", "1").putExtra("TRIBE_ID", circle);
        ClabInfoActivity info = Robolectric.buildActivity(ClabInfoActivity.class, intent).setup().get();
        await(() -> shownTexts(info).contains("26人"));
        info.findViewById(R.id.show_more_member_cricle_details).performClick();
        CricleMemberActivity all = Robolectric.buildActivity(CricleMemberActivity.class, nextStarted(info)).setup().get();
        await(() -> shownTexts(all).containsAll(Arrays.asList("社群成员", "审核员", "成员0")));
        assertEquals(26, ((RecyclerView) all.findViewById(R.id.recycler_cricle_member)).getAdapter().getItemCount());
    }

    @Test
    public void ownerAddsFollowedAndFoundUsersToACircle() {
        String followed = otherUser("被关注的");
        String found = otherUser("搜到的人");
        newSignedInUser("拉人的");
        follow(myId(), followed);
        String circle = addCircle(myId(), "0", "拉人跑团");
        ActivityController<CricleDetailsActivity> details =
                Robolectric.buildActivity(CricleDetailsActivity.class, circleDetails(circle)).setup();
        await(() -> shownTexts(details.get()).contains("拉人的"));
        details.get().findViewById(R.id.iv_add_contract).performClick();
        Intent addIntent = nextStarted(details.get());
        AddCricleMemberActivity add = Robolectric.buildActivity(AddCricleMemberActivity.class, addIntent).setup().get();
        // The followed user is offered before any search. A search matching no one toasts 未找到用户,
        // and a partial nickname finds the other user.
        await(() -> shownTexts(add).contains("被关注的"));
        inRow(screen(add), "被关注的", R.id.cb_select_contract_selecetcricle).performClick();
        search(screen(add), R.id.et_actionName_search_home, "谁也不是");
        await(() -> "未找到用户".equals(ShadowToast.getTextOfLatestToast()));
        search(screen(add), R.id.et_actionName_search_home, "搜到的");
        await(() -> shownTexts(add).contains("搜到的人"));
        inRow(screen(add), "搜到的人", R.id.cb_select_contract_selecetcricle).performClick();
        // Taking the owner out of members makes the add fail with 只有社群成员可以添加成员, and the screen
        // stays open.
        members(circle).remove(myId());
        add.findViewById(R.id.bt_ok).performClick();
        await(() -> "只有社群成员可以添加成员".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // The owner goes back at index 0, so the final list reads owner, then the users in the
        // order they were selected.
        members(circle).add(0, myId());
        add.findViewById(R.id.bt_ok).performClick();
        await(add::isFinishing);
        assertEquals(Arrays.asList(myId(), followed, found), members(circle));

        // Only the result code is handed back, with no Intent, and the details screen must then
        // show both new members.
        shadowOf(details.get()).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        await(() -> shownTexts(details.get()).containsAll(Arrays.asList("被关注的", "搜到的人")));
    }

    @Test
    public void ownerFindsAndRemovesMembersButNeverHimself() {
        String leaving = otherUser("要走的");
        String staying = otherUser("留下的");
        newSignedInUser("清人的");
        String circle = addCircle(myId(), "0", "清人跑团", leaving, staying);
        ActivityController<CricleDetailsActivity> details =
                Robolectric.buildActivity(CricleDetailsActivity.class, circleDetails(circle)).setup();
        await(() -> shownTexts(details.get()).contains("要走的"));
        details.get().findViewById(R.id.iv_delete_contract).performClick();
        Intent deleteIntent = nextStarted(details.get());
        DeleteCricleMemberActivity delete = Robolectric.buildActivity(DeleteCricleMemberActivity.class, deleteIntent).setup().get();
        await(() -> shownTexts(delete).contains("要走的"));
        // The search narrows the list to 要走的, and exit_search_searchcricle brings back every
        // member.
        search(screen(delete), R.id.et_actionName_search_home, "要走");
        await(() -> !shownTexts(delete).contains("留下的"));
        inRow(screen(delete), "要走的", R.id.cb_select_contract_selecetcricle).performClick();
        delete.findViewById(R.id.exit_search_searchcricle).performClick();
        await(() -> shownTexts(delete).contains("留下的"));
        // The owner is ticked too. With user "1" set as creator the removal fails with
        // 只有创建者可以移除成员.
        inRow(screen(delete), "清人的", R.id.cb_select_contract_selecetcricle).performClick();
        server.store.find("circles", "id", circle).put("uid", "1");
        delete.findViewById(R.id.bt_ok).performClick();
        await(() -> "只有创建者可以移除成员".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(delete.isFinishing());
        // With the owner restored as creator, the removal drops only 要走的 and keeps the owner even
        // though he was ticked.
        server.store.find("circles", "id", circle).put("uid", myId());
        delete.findViewById(R.id.bt_ok).performClick();
        await(delete::isFinishing);
        assertEquals(Arrays.asList(myId(), staying), members(circle));

        shadowOf(details.get()).receiveResult(deleteIntent, shadowOf(delete).getResultCode(), null);
        await(() -> !shownTexts(details.get()).contains("要走的"));
    }

    @Test
    public void ownerRenamesACircle() {
        newSignedInUser("改名的");
        String circle = addCircle(myId(), "0", "旧名跑团");
        ActivityController<CricleDetailsActivity> details =
                Robolectric.buildActivity(CricleDetailsActivity.class, circleDetails(circle)).setup();
        await(() -> shownTexts(details.get()).contains("旧名跑团"));
        details.get().findViewById(R.id.rl_cricle_name_cricle_details).performClick();
        Intent renameIntent = nextStarted(details.get());
        ChangeCricleNameActicity rename = Robolectric.buildActivity(ChangeCricleNameActicity.class, renameIntent).setup().get();
        ((EditText) rename.findViewById(R.id.et_contant)).setText("");
        rename.findViewById(R.id.bt_ok).performClick();
        assertEquals("请填写修改后的圈名程", ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.et_contant)).setText("新名跑团");
        rename.findViewById(R.id.bt_ok).performClick();
        await(rename::isFinishing);
        assertEquals("新名跑团", server.store.find("circles", "id", circle).get("circledata"));

        // The result is handed back and checked with no wait, so the details screen must show the
        // new name as soon as it receives the result.
        shadowOf(details.get()).receiveResult(renameIntent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertTrue(shownTexts(details.get()).contains("新名跑团"));
    }

    @Test
    public void ownerSwitchesWhetherACircleIsPublic() {
        newSignedInUser("开关的");
        String circle = addCircle(myId(), "0", "公开跑团");
        CricleDetailsActivity details = Robolectric.buildActivity(CricleDetailsActivity.class, circleDetails(circle)).setup().get();
        await(() -> shownTexts(details).contains("公开跑团"));
        // rl_isopen_cricle_details shows the switch and bt_change confirms it. The first change
        // stores public "1", and flipping the switch then stores "0".
        details.findViewById(R.id.rl_isopen_cricle_details).performClick();
        details.findViewById(R.id.bt_change).performClick();
        await(() -> "1".equals(server.store.find("circles", "id", circle).get("public")));
        details.findViewById(R.id.ib_cricle_switch_cricle_details).performClick();
        details.findViewById(R.id.bt_change).performClick();
        await(() -> "0".equals(server.store.find("circles", "id", circle).get("public")));
    }
    @Test
    public void createACommunityWithItsOwnerInfoForReview() {
        newSignedInUser("建群者");
        // CAMERA and WRITE_EXTERNAL_STORAGE are granted up front, so picking a picture asks for
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateNewClabActivity.class)
                .putExtra("FU_TRIBE_ID", "1").putExtra("ACTIVITY_LABEL", "跑步");
        CreateNewClabActivity create = Robolectric.buildActivity(CreateNewClabActivity.class, intent).setup().get();
        // The location is checked first, so an empty form is refused for it alone.
        create.findViewById(R.id.bt_create_clan).performClick();
        assertEquals("请输入社群地点", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.rl_location).performClick();
        // The location dialog's positive button keeps its default, 上海市, which the final check
        // expects in area.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) create.findViewById(R.id.et_interest_name)).setText("新建的跑团");
        ((EditText) create.findViewById(R.id.et_interest_content)).setText("周末一起跑");
        create.findViewById(R.id.tv_interest_type2).performClick();
        // The label screen returns 夜跑, which joins the 跑步 passed in to give 跑步,夜跑.
        answer(create, ChangeContentActicity.class, label -> {
            ((EditText) label.findViewById(R.id.et_contant)).setText("夜跑");
            label.findViewById(R.id.bt_ok).performClick();
        });
        pickAndCrop(create, pictureFile("logo.jpg"));
        // With the logo and fields set but no owner info, the create is refused with 请完善群主信息.
        create.findViewById(R.id.bt_create_clan).performClick();
        assertEquals("请完善群主信息", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.rl_clab_info).performClick();
        answer(create, WriteClabManagerInfoActivity.class, owner -> {
            pickAndCrop(owner, pictureFile("owner.jpg"));
            ((EditText) owner.findViewById(R.id.et_true_name)).setText("张跑跑");
            ((EditText) owner.findViewById(R.id.et_id_card)).setText("110105194912310021");
            ((EditText) owner.findViewById(R.id.et_per_intro)).setText("跑过十次马拉松");
            // The first ID number is refused with a format toast, and the one ending in X is
            // accepted, which finishes the owner screen.
            owner.findViewById(R.id.bt_finish).performClick();
            assertEquals("请填写正确格式的身份证号", ShadowToast.getTextOfLatestToast());
            ((EditText) owner.findViewById(R.id.et_id_card)).setText("11010519491231002X");
            owner.findViewById(R.id.bt_finish).performClick();
        });
        List<Map<String, Object>> circles = server.store.table("circles");
        Map<String, Object> parent = server.store.find("circles", "id", "1");
        // Parent circle "1" is removed so the create fails with 上级部落不存在 and the screen stays open.
        // It is then put back at the same index, so table order is as before.
        int at = circles.indexOf(parent);
        circles.remove(at);
        create.findViewById(R.id.bt_create_clan).performClick();
        await(() -> "上级部落不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
        circles.add(at, parent);
        create.findViewById(R.id.bt_create_clan).performClick();
        await(create::isFinishing);

        Map<String, Object> circle = circleNamed("新建的跑团");
        // The new circle sits under parent "1" with status "0", awaiting review, and keeps the
        // joined labels, the area and the intro as typed.
        assertEquals(Arrays.asList("1", "0", "跑步,夜跑", "上海市", "周末一起跑"), Arrays.asList(circle.get("f_id"),
                circle.get("status"), circle.get("label"), circle.get("area"), circle.get("intro")));
        assertTrue(((String) circle.get("otherinfo")).contains("\"trueName\":\"张跑跑\""));
        // The stored logo path starts with ge_app/Uploads/; without that prefix it names a file
        // under server.uploads, which must be non-empty.
        assertTrue(new File(server.uploads.toFile(), ((String) circle.get("logo")).substring("ge_app/Uploads/".length())).length() > 0);
        assertFalse(((String) circle.get("trueAvatar")).isEmpty());
        // A successful create finishes with result code 2.
        assertEquals(2, shadowOf(create).getResultCode());
    }
    @Test
    public void ownerEditsACommunityAndTheCommunityListShowsTheChange() {
        newSignedInUser("改群的");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String tribe = addCircle("1", "0", "改群者的部落");
        String circle = addCircle(myId(), tribe, "编辑前的跑团");
        ActivityController<SmallClabActivity> small = Robolectric.buildActivity(SmallClabActivity.class, smallClab(tribe, "1")).setup();
        await(() -> shownTexts(small.get()).contains("编辑前的跑团"));
        clickRow(screen(small.get()), "编辑前的跑团", R.id.rl_new_find_item_layout);
        // Opening the circle once and then resuming the list must make its iv_point invisible.
        nextStarted(small.get());
        small.pause().resume();
        await(() -> inRow(screen(small.get()), "编辑前的跑团", R.id.iv_point).getVisibility() == View.INVISIBLE);
        clickRow(screen(small.get()), "编辑前的跑团", R.id.rl_new_find_item_layout);
        nextStarted(small.get());
        // The second open leaves the list paused, so a later resume reloads it after the edit.
        small.pause();

        ClabInfoActivity info = Robolectric.buildActivity(ClabInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ClabInfoActivity.class).putExtra("TRICE_MANAGER_ID", myId()).putExtra("TRIBE_ID", circle)).setup().get();
        await(() -> shownTexts(info).contains("编辑前的跑团"));
        info.findViewById(R.id.bt_edit).performClick();
        CreateNewClabActivity edit = Robolectric.buildActivity(CreateNewClabActivity.class, nextStarted(info)).setup().get();
        assertEquals("编辑前的跑团", ((EditText) edit.findViewById(R.id.et_interest_name)).getText().toString());
        pickAndCrop(edit, pictureFile("newlogo.jpg"));
        ((EditText) edit.findViewById(R.id.et_interest_name)).setText("编辑后的跑团");
        // With the server unreachable the save shows 更新失败 and the screen stays, so the same edit
        // can be saved again.
        offline(() -> edit.findViewById(R.id.bt_create_clan).performClick());
        await(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.bt_create_clan).performClick();
        await(edit::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals("编辑后的跑团", server.store.find("circles", "id", circle).get("circledata"));
        assertFalse(((String) server.store.find("circles", "id", circle).get("logo")).isEmpty());

        // Resuming the paused list must show the new name.
        small.resume();
        await(() -> shownTexts(small.get()).contains("编辑后的跑团"));
    }
    @Test
    public void followsListReordersAndUnfollowsBySwipe() {
        String first = otherUser("先关注的");
        String second = otherUser("后关注的");
        newSignedInUser("关注者");
        follow(myId(), first);
        follow(myId(), second);
        FocusMemberListActivity follows = Robolectric.buildActivity(FocusMemberListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) follows.findViewById(R.id.recycleview);
        await(() -> shownTexts(follows).containsAll(Arrays.asList("先关注的", "后关注的")));
        // A held drag of one and a half row heights moves the first follow down to position 1.
        drag(list, row(list, "先关注的"), 0, row(list, "先关注的").getHeight() * 1.5f, true);
        await(() -> list.getChildAdapterPosition(row(list, "先关注的")) == 1);

        // A swipe the list's full width, with no hold, asks for confirmation; 取消 keeps both
        // follows in the store and on screen.
        drag(list, row(list, "后关注的"), list.getWidth(), 0, false);
        text(dialogAfter(null), "取消").performClick();
        await(() -> shownTexts(follows).contains("后关注的"));
        assertEquals(2, server.store.table("follows").stream().filter(f -> myId().equals(f.get("uid"))).count());

        // The cancelled dialog is kept, so after the second swipe the wait accepts only a new one.
        Dialog asked = ShadowDialog.getLatestDialog();
        drag(list, row(list, "后关注的"), list.getWidth(), 0, false);
        View dialog = dialogAfter(asked);
        assertTrue(text(dialog, "您确定要取消关注吗?") != null);
        text(dialog, "确定").performClick();
        // Confirming removes the follow from the store first and then the row from the list, while
        // the other follow stays.
        await(() -> server.store.table("follows").stream().noneMatch(f -> second.equals(f.get("followUid"))));
        await(() -> !shownTexts(follows).contains("后关注的") && shownTexts(follows).contains("先关注的"));
    }

    @Test
    public void myCirclesListsTheCirclesIBelongToAndOpensOne() {
        newSignedInUser("圈子多");
        MyCricleListActivity empty = Robolectric.buildActivity(MyCricleListActivity.class).setup().get();
        // With no circles, the list shows the toast 您暂时没有圈子.
        await(() -> "您暂时没有圈子".equals(ShadowToast.getTextOfLatestToast()));
        String mine = addCircle("1", "0", "我加入的圈", myId());
        addCircle("1", "0", "别人的圈");
        MyCricleListActivity circles = Robolectric.buildActivity(MyCricleListActivity.class).setup().get();
        await(() -> shownTexts(circles).contains("我加入的圈"));
        // Only circles whose members include the user are listed.
        assertFalse(shownTexts(circles).contains("别人的圈"));
        row((RecyclerView) circles.findViewById(R.id.recyclerview_circle_list), "我加入的圈").performClick();
        Intent open = nextStarted(circles);
        assertEquals(CricleDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(mine, open.getStringExtra("cricleId"));
    }

    @Test
    public void interestPickerTakesAtMostThreeLabels() {
        newSignedInUser("选标签");
        InterestTypeActivity pick = Robolectric.buildActivity(InterestTypeActivity.class).setup().get();
        await(() -> shownTexts(pick).containsAll(Arrays.asList("跑步", "骑行", "自驾", "徒步")));
        // Tapping four labels refuses the fourth with a toast. Tapping 骑行 again deselects it, so
        // 跑步 and 自驾 remain and come back joined by a comma, with result code 2.
        for (String label : new String[]{"跑步", "骑行", "自驾", "徒步"}) {
            text(screen(pick), label).performClick();
        }
        assertEquals("最多选择三个兴趣", ShadowToast.getTextOfLatestToast());
        text(screen(pick), "骑行").performClick();
        pick.findViewById(R.id.bt_complete).performClick();
        assertEquals(2, shadowOf(pick).getResultCode());
        assertEquals("跑步,自驾", shadowOf(pick).getResultIntent().getStringExtra("interestType"));
    }
}
