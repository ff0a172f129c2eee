/*
 * Robolectric tests that walk through the publishing screens: choosing a type, choosing an
 * audience of people or of a circle, filling in the activity form or a personal race, and editing
 * an existing activity. Each test signs a user in first, because the screens read the current
 * user's id through myId(). Screens are built from the same intents the app would send, and the
 * screens they open are answered by handing back a result through shadowOf(...).receiveResult. The
 * tests then check what ended up in the server's store through stored(...), and compare uploaded
 * bytes under server.uploads.
 */
package com.miriren.ge2_android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.luck.picture.lib.model.PictureConfig;
import com.miriren.ge2_android.module.home.ui.activity.BigBaiduSearchMap;
import com.miriren.ge2_android.module.home.ui.activity.MyCricleActivity;
import com.miriren.ge2_android.module.home.ui.activity.PublishActionSelectCircleActivity;
import com.miriren.ge2_android.module.home.ui.activity.PublishActionTypeActivity;
import com.miriren.ge2_android.module.home.ui.activity.PublishSceneMatchActivity;
import com.miriren.ge2_android.module.home.ui.activity.PublishActionPublishActivity;
import com.miriren.ge2_android.weekSelector.WheelView;
import com.yalantis.ucrop.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.miriren.ge2_android.ActivityDetailJobsTest.add;
import static com.miriren.ge2_android.ActivityDetailJobsTest.myId;
import static com.miriren.ge2_android.ActivityDetailJobsTest.popup;
import static com.miriren.ge2_android.ActivityDetailJobsTest.record;
import static com.miriren.ge2_android.ActivityDetailJobsTest.stored;
import static com.miriren.ge2_android.ActivityDetailJobsTest.tap;
import static com.miriren.ge2_android.ActivityDetailJobsTest.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing: the type, the audience (people or a circle, with their composite avatar), an activity, a personal race. */
public class PublishJobsTest extends StandInTest {

    /** The publish screen as the home tab opens it. */
    private static PublishActionPublishActivity openPublish() {
        // The extras match the home tab's entry: tribe "0", an empty action type, send_class and
        // actionPublic "0", and the signed-in user's id. A user must therefore be signed in before
        // this is called.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActionPublishActivity.class)
                .putExtra("TRIBE_ID", "0").putExtra("actionType", "").putExtra("send_class", "0")
                .putExtra("actionPublic", "0").putExtra("userId", myId());
        // setup() runs the activity through create, start and resume, so its views exist and can
        // be clicked right away.
        return Robolectric.buildActivity(PublishActionPublishActivity.class, intent).setup().get();
    }

    /** Opens the text editor from the view and hands back the text typed there, as its result does. */
    private static void typeInto(Activity activity, int viewId, String text) {
        // The click starts the text editor activity. The test does not run it: it takes the
        // request from the next started intent, so the request code matches, and delivers result
        // code 2 with the "intputContent" extra under the key the screen reads.
        activity.findViewById(viewId).performClick();
        shadowOf(activity).receiveResult(nextStarted(activity), 2, new Intent().putExtra("intputContent", text));
    }

    /** Opens the time picker from the row and picks the day that many days ahead, at the current time. */
    private static void pickDay(Activity activity, int rowId, int daysAhead) {
        // The click opens a popup with wheels. Only the first wheel is moved, so the other wheels
        // keep their starting values, which gives the current time of day.
        activity.findViewById(rowId).performClick();
        wheels((ViewGroup) popup(R.id.tv_ensure).getRootView(), new ArrayList<WheelView>()).get(0).setCurrentItem(daysAhead);
        popup(R.id.tv_ensure).performClick();
    }

    /**
     * Walks the view tree depth first and appends each WheelView to found in layout order, without
     * looking inside a WheelView. It returns the same list it was given, so index 0 is the first
     * wheel in the layout.
     */
    private static List<WheelView> wheels(ViewGroup group, List<WheelView> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WheelView) {
                found.add((WheelView) child);
            } else if (child instanceof ViewGroup) {
                wheels((ViewGroup) child, found);
            }
        }
        return found;
    }

    /** A picked picture: a small PNG in a temporary folder. */
    static LocalMedia picture(String name) throws IOException {
        // Each call makes its own temporary folder, so pictures with the same name, such as "a" in
        // two tests, never overwrite each other.
        File file = new File(Files.createTempDirectory("picked").toFile(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 blank ARGB bitmap written as PNG; PNG is lossless, so the quality argument
            // has no effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia(file.getPath(), 0, 0, 1);
        // The compress path points at the same file, so whichever path the upload reads, its bytes
        // equal the original file's bytes, as the tests assert.
        media.setCompressPath(file.getPath());
        return media;
    }

    /**
     * Idles the main looper first so that the RecyclerView lays out pending adapter changes.
     * Without that, findViewHolderForAdapterPosition can return null and the .itemView access
     * throws.
     */
    private static View pictureCell(RecyclerView grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void anActivityIsPublishedWithTagsTimesAPlaceAndPictures() throws IOException {
        newSignedInUser("发布人");
        PublishActionPublishActivity publish = openPublish();
        typeInto(publish, R.id.tv_interest_type, "骑行");
        typeInto(publish, R.id.rl_action_name_publish, "周日骑行");
        // Start is 2 days ahead, sign-up closes 1 day ahead and the end is 3 days ahead. This
        // gives end − start = 86400 s and start − apply = 86400 s, which are checked below.
        pickDay(publish, R.id.rl_start_time_publish, 2);
        pickDay(publish, R.id.rl_apply_end_time_publish, 1);
        pickDay(publish, R.id.rl_end_time_publish, 3);

        // The location row starts the map screen. Here the map screen is run for real with that
        // intent rather than answered by hand.
        publish.findViewById(R.id.rl_action_location_publish).performClick();
        Intent pick = nextStarted(publish);
        BigBaiduSearchMap map = Robolectric.buildActivity(BigBaiduSearchMap.class, pick).setup().get();
        BDLocation fix = new BDLocation();
        fix.setLatitude(39.99);
        fix.setLongitude(116.31);
        fix.setAddrStr("北京市海淀区颐和园路");
        // Hands the map a location fix. The looper is then idled so the fix's callbacks run before
        // the commit button reads the address.
        LocationClient.feed(fix);
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.ib_commit_search).performClick();
        // Forwards the map's own result code and intent to the form, the way the framework would
        // when the map finishes.
        shadowOf(publish).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertTrue(shownTexts(publish).contains("北京市海淀区颐和园路"));

        List<LocalMedia> picked = Arrays.asList(picture("a"), picture("b"), picture("c"));
        // The next picker launch returns these three pictures. Clicking cell 0 opens the picker,
        // and the grid fills with a, b and c.
        PictureConfig.feed(picked);
        RecyclerView grid = (RecyclerView) publish.findViewById(R.id.recycler_add_img);
        // The second child of the cell at position 1 is clicked twice. The first click removes b,
        // c moves to position 1, and the second click removes c, which leaves only picture a to
        // upload.
        pictureCell(grid, 0).performClick();
        ((ViewGroup) pictureCell(grid, 1)).getChildAt(1).performClick();
        ((ViewGroup) pictureCell(grid, 1)).getChildAt(1).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());

        publish.findViewById(R.id.bt_publish_publish).performClick();
        // Publishing is asynchronous. The test waits until the screen finishes and then expects
        // result code 2 and the pending-review toast.
        await(publish::isFinishing);
        assertEquals(2, shadowOf(publish).getResultCode());
        assertEquals("发布成功,等待审核", ShadowToast.getTextOfLatestToast());
        Map<String, Object> activity = stored("activities", "uid", myId());
        Map<?, ?> info = (Map<?, ?>) activity.get("info");
        assertEquals("周日骑行", info.get("activityTitle"));
        assertEquals("骑行", info.get("label"));
        // Coordinates are stored as strings, so the latitude compares against "39.99" and not a
        // double.
        assertEquals("39.99", info.get("latitude"));
        long start = Long.parseLong((String) info.get("startTime"));
        assertEquals(86400, Long.parseLong((String) info.get("endTime")) - start);
        assertEquals(86400, start - Long.parseLong((String) info.get("applyTime")));
        // Stored image paths carry the "ge_app/Uploads/" prefix. It is stripped to resolve the
        // file in server.uploads, and the bytes must equal picture a's file. Image slots 2 and 3
        // stay as empty strings.
        assertArrayEquals(Files.readAllBytes(new File(picked.get(0).getPath()).toPath()),
                Files.readAllBytes(server.uploads.resolve(((String) activity.get("image1")).substring("ge_app/Uploads/".length()))));
        assertEquals("", activity.get("image2"));
        assertEquals("", activity.get("image3"));
    }

    @Test
    public void theFormRefusesWhatIsMissingAndUploadsOnlyThePicturesKeptInThePicker() throws IOException {
        newSignedInUser("再发布");
        PublishActionPublishActivity publish = openPublish();
        // The checks come in order: the interest tag first, then the start time, then start before
        // end. Each press reports only the first problem it finds.
        publish.findViewById(R.id.bt_publish_publish).performClick();
        assertEquals("请选择至少一个兴趣标签", ShadowToast.getTextOfLatestToast());
        typeInto(publish, R.id.tv_interest_type, "徒步");
        publish.findViewById(R.id.bt_publish_publish).performClick();
        assertEquals("请选择活动开始时间", ShadowToast.getTextOfLatestToast());
        // Start at +2 days and end at +1 day make the end earlier than the start. After the
        // location is filled in, this triggers the "start must be before end" toast, and moving
        // the end to +3 days clears it.
        pickDay(publish, R.id.rl_start_time_publish, 2);
        pickDay(publish, R.id.rl_end_time_publish, 1);
        publish.findViewById(R.id.rl_action_location_publish).performClick();
        // The map screen is skipped here. Its result is handed back directly, with the extras
        // "actionLocation", "action_latitude" and "action_longtitude" spelled as the form reads
        // them.
        shadowOf(publish).receiveResult(nextStarted(publish), 2, new Intent().putExtra("actionLocation", "香山")
                .putExtra("action_latitude", "40.0").putExtra("action_longtitude", "116.2"));
        publish.findViewById(R.id.bt_publish_publish).performClick();
        assertEquals("开始时间必须小于结束时间", ShadowToast.getTextOfLatestToast());
        pickDay(publish, R.id.rl_end_time_publish, 3);

        List<LocalMedia> picked = Arrays.asList(picture("a"), picture("b"));
        RecyclerView grid = (RecyclerView) publish.findViewById(R.id.recycler_add_img);
        // First the picker returns a and b through cell 0. Cell 2 is then clicked with the picker
        // returning only a, and the count stays at 2, so the new pick replaces the grid's pictures
        // instead of adding to them. As a result only image1 is uploaded.
        PictureConfig.feed(picked);
        pictureCell(grid, 0).performClick();
        PictureConfig.feed(picked.subList(0, 1));
        pictureCell(grid, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getItemCount());
        publish.findViewById(R.id.bt_publish_publish).performClick();
        await(publish::isFinishing);
        Map<String, Object> activity = stored("activities", "uid", myId());
        assertEquals("香山", ((Map<?, ?>) activity.get("info")).get("area"));
        assertTrue(((String) activity.get("image1")).endsWith(".png"));
        assertEquals("", activity.get("image2"));
    }

    /** A new user with a complete profile (not signed in); returns the id. */
    private static String newUser(String nickname) {
        // Registers a fresh phone number, completes the profile and logs in only to read back the
        // new user's id.
        String phone = newPhone();
        register(phone, "pw");
        completeProfile(phone, "pw", nickname);
        return login(phone, "pw").getUserInfo().getId();
    }

    @Test
    public void aTypeIsChosenThenTheAudience() {
        newSignedInUser("选类型");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActionTypeActivity.class).putExtra("TRIBE_ID", "1");
        PublishActionTypeActivity types = Robolectric.buildActivity(PublishActionTypeActivity.class, intent).setup().get();
        // The type list loads asynchronously, so the test waits for "骑行" to be shown before
        // tapping it.
        await(() -> shownTexts(types).contains("骑行"));
        tap(types, "骑行");
        Intent next = nextStarted(types);
        assertEquals(PublishActionSelectCircleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("骑行", next.getStringExtra("actionType"));
        // The next screen is the audience picker, and it receives both the chosen type and the
        // TRIBE_ID passed in.
        assertEquals("1", next.getStringExtra("TRIBE_ID"));
    }

    @Test
    public void followedAndFoundPeopleMakeTheAudienceWithTheirCompositeAvatar() {
        String followed = newUser("关注的跑友");
        String found = newUser("搜到的跑友");
        // Signs in with the seed account whose id is "1". That is why the follow record uses uid
        // "1" and the audience extra ends with ",1".
        signIn("13800000000", "review123");
        add("follows", record("uid", "1", "followUid", followed));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActionSelectCircleActivity.class)
                .putExtra("actionType", "情景赛").putExtra("TRIBE_ID", "0");
        PublishActionSelectCircleActivity audience = Robolectric.buildActivity(PublishActionSelectCircleActivity.class, intent).setup().get();
        await(() -> shownTexts(audience).contains("关注的跑友"));
        tick(audience, "关注的跑友");
        EditText search = (EditText) audience.findViewById(R.id.et_actionName_search_home);
        search.setText("搜到的跑友");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search hits the server, so the test waits until the result list is shown and contains
        // the found user before ticking that user's row.
        await(() -> audience.findViewById(R.id.recycler_search_cricle_publish).isShown() && shownTexts(audience).contains("搜到的跑友"));
        tick(audience.findViewById(R.id.recycler_search_cricle_publish), "搜到的跑友");
        audience.findViewById(R.id.bt_next_circle).performClick();

        Intent next = nextStarted(audience);
        // The audience screen writes the composite avatar's path into the "config" preferences
        // under IMG_CRICLE_PATH. The test reads it from there, decodes it, then deletes the file
        // before the other assertions run.
        File composite = new File(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString("IMG_CRICLE_PATH", ""));
        Bitmap picture = BitmapFactory.decodeFile(composite.getPath());
        assertTrue(composite.delete());
        assertEquals(300, picture.getWidth());
        assertEquals(PublishSceneMatchActivity.class.getName(), next.getComponent().getClassName());
        // userId lists the followed person, then the found person, then the signed-in user's id
        // "1" last; actionPublic "1" marks a people audience.
        assertEquals(followed + "," + found + ",1", next.getStringExtra("userId"));
        assertEquals("1", next.getStringExtra("actionPublic"));
    }

    private static void tick(Activity activity, String nickname) {
        // Searches the whole window through the decor view, so the name can be in any list on the
        // screen.
        tick(activity.getWindow().getDecorView(), nickname);
    }

    /** Ticks the box of the person's row. */
    private static void tick(View list, String nickname) {
        ((View) withText(list, nickname).getParent()).findViewById(R.id.cb_select_contract_selecetcricle).performClick();
    }

    @Test
    public void aCircleOfMineIsChosenAsTheAudience() {
        newSignedInUser("选部落");
        ((List<String>) stored("circles", "id", "3").get("members")).add(myId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActionSelectCircleActivity.class)
                .putExtra("actionType", "骑行").putExtra("TRIBE_ID", "0");
        PublishActionSelectCircleActivity audience = Robolectric.buildActivity(PublishActionSelectCircleActivity.class, intent).setup().get();
        // The circle row appears once the screen has loaded, so the test waits for it before
        // clicking.
        await(() -> audience.findViewById(R.id.rl_select_circle_selectcricle) != null);
        audience.findViewById(R.id.rl_select_circle_selectcricle).performClick();
        MyCricleActivity circles = Robolectric.buildActivity(MyCricleActivity.class, nextStarted(audience)).setup().get();
        await(() -> shownTexts(circles).contains("晨跑小分队"));
        tap(circles, "晨跑小分队");
        Intent next = nextStarted(circles);
        assertEquals(PublishActionPublishActivity.class.getName(), next.getComponent().getClassName());
        // Choosing a circle goes straight to the publish form, with cricleId "3" and send_class
        // "1" in place of the people audience's extras.
        assertEquals("3", next.getStringExtra("cricleId"));
        assertEquals("1", next.getStringExtra("send_class"));
        assertEquals("骑行", next.getStringExtra("actionType"));
    }

    @Test
    public void aPersonalRaceIsPublishedForTheChosenPeopleWithTheirAvatar() throws IOException {
        String friend = newUser("比赛的朋友");
        newSignedInUser("赛事发起人");
        File avatar = new File(picture("group").getPath());
        // Writes the same preference entries that the audience screen leaves behind, so the race
        // screen finds a composite avatar to upload. commit() writes synchronously before the
        // screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("CRICLE_IMG_IS_HAVE", "1").putString("IMG_CRICLE_PATH", avatar.getPath()).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishSceneMatchActivity.class)
                .putExtra("userId", friend + "," + myId()).putExtra("actionPublic", "1").putExtra("send_class", "0").putExtra("TRIBE_ID", "0");
        PublishSceneMatchActivity race = Robolectric.buildActivity(PublishSceneMatchActivity.class, intent).setup().get();
        // Choosing 5 km shows a 75 minute limit, 15 minutes per km. That limit then sets the end
        // time: 5 * 15 * 60 = 4500 s after the start.
        tap(race, "5km");
        assertTrue(shownTexts(race).contains("75min"));
        pickDay(race, R.id.rl_start_time, 1);
        ((EditText) race.findViewById(R.id.people_num)).setText("30");
        ((EditText) race.findViewById(R.id.et_sport_word)).setText("五公里冲刺");
        race.findViewById(R.id.bt_publish_personal_match).performClick();
        assertEquals("限制1-20人", ShadowToast.getTextOfLatestToast());
        ((EditText) race.findViewById(R.id.people_num)).setText("2");
        race.findViewById(R.id.bt_publish_personal_match).performClick();
        await(race::isFinishing);

        Map<?, ?> info = (Map<?, ?>) stored("activities", "uid", myId()).get("info");
        assertEquals("五公里冲刺", info.get("activityTitle"));
        assertEquals("个人情景赛", info.get("label"));
        assertEquals("5", info.get("miles"));
        assertEquals(5 * 15 * 60, Long.parseLong((String) info.get("endTime")) - Long.parseLong((String) info.get("startTime")));
        // The race creates a circle whose id is stored in the activity. Its members put the
        // initiator first and the friend second, which is the reverse of the order in the userId
        // extra.
        Map<String, Object> circle = stored("circles", "id", info.get("circleId"));
        assertEquals(Arrays.asList(myId(), friend), circle.get("members"));
        assertArrayEquals(Files.readAllBytes(avatar.toPath()),
                Files.readAllBytes(server.uploads.resolve(((String) circle.get("logo")).substring("ge_app/Uploads/".length()))));
    }

    @Test
    public void theCreatorEditsTheActivityAndRemovesOneOfItsPictures() throws IOException {
        newSignedInUser("改活动的人");
        // Seeds an activity through the detail tests' helper. Its info is copied into a HashMap,
        // so later changes to the stored row don't alter the values kept for comparison.
        String id = ActivityDetailJobsTest.addActivity(myId(), "改之前", 2 * 86400, "0");
        Map<?, ?> before = new java.util.HashMap<>((Map<?, ?>) stored("activities", "id", id).get("info"));
        String[] images = new String[3];
        for (int i = 0; i < 3; i++) {
            // Three image paths unique to this activity are written with the upload prefix, and a
            // real PNG is copied to each one under server.uploads, so the edit screen can load
            // them.
            images[i] = "ge_app/Uploads/edit" + id + "_" + i + ".png";
            Files.copy(new File(picture("old" + i).getPath()).toPath(), server.uploads.resolve(images[i].substring("ge_app/Uploads/".length())));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActionPublishActivity.class)
                .putExtra("xiugai", "1").putExtra("img1", images[0]).putExtra("img2", images[1]).putExtra("img3", images[2])
                .putExtra("activityInfo", new com.google.gson.Gson().toJson(before)).putExtra("activityLogo", "").putExtra("activityId", id);
        PublishActionPublishActivity edit = Robolectric.buildActivity(PublishActionPublishActivity.class, intent).setup().get();
        assertTrue(shownTexts(edit).containsAll(Arrays.asList("改之前", "跑步", "夜跑", "北京市海淀区")));
        // Reads the screen's private selectMedia list by reflection. It is the live list, so the
        // await sees it grow to 3 as the pictures load.
        List<LocalMedia> shown = org.robolectric.util.ReflectionHelpers.getField(edit, "selectMedia");
        await(() -> shown.size() == 3);
        int second = 0;
        // The loaded pictures need not keep the img1..img3 order. The test therefore looks for the
        // one whose path ends with "img2.png" and deletes that cell.
        while (!shown.get(second).getPath().endsWith("img2.png")) {
            second++;
        }
        ((ViewGroup) pictureCell((RecyclerView) edit.findViewById(R.id.recycler_add_img), second)).getChildAt(1).performClick();
        typeInto(edit, R.id.rl_action_name_publish, "改之后");
        pickDay(edit, R.id.rl_end_time_publish, 5);
        edit.findViewById(R.id.bt_publish_publish).performClick();
        await(edit::isFinishing);
        assertEquals(2, shadowOf(edit).getResultCode());
        Map<?, ?> info = (Map<?, ?>) stored("activities", "id", id).get("info");
        assertEquals("改之后", info.get("activityTitle"));
        // Only the title and end time are edited. The start time must stay the same, the new end
        // must be later than the old one, and the label stays "跑步,夜跑".
        assertEquals(before.get("startTime"), info.get("startTime"));
        assertTrue(Long.parseLong((String) info.get("endTime")) > Long.parseLong((String) before.get("endTime")));
        assertEquals("跑步,夜跑", info.get("label"));
        Map<String, Object> activity = stored("activities", "id", id);
        // Removing the second picture blanks image2 only; image1 and image3 keep their original
        // paths.
        assertEquals(Arrays.asList(images[0], "", images[2]),
                Arrays.asList(activity.get("image1"), activity.get("image2"), activity.get("image3")));
    }
}
