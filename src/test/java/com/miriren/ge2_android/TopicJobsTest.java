/*
 * Drives the topic screens under Robolectric against the test server's store: helpers seed topic
 * rows, uploaded pictures, picked media and fake video files, and each test builds an activity,
 * acts on its views, waits for the asynchronous outcome, then checks toasts, started intents and
 * rows in server.store. The tests share the static ids counter, the store tables topics, likes and
 * comments, and the server.uploads directory, and they reuse community helpers from
 * CircleJobsTest. Order matters: a signed-in user and a circle must exist before a topic is added.
 * The topic must be in the store before openTopic loads the community page, because that page is
 * expected to list it.
 */
package com.miriren.ge2_android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.VideoView;

import com.luck.picture.lib.model.PictureConfig;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.module.home.ui.activity.AllianceNewActivity;
import com.miriren.ge2_android.module.home.ui.activity.ApplyImgActivity;
import com.miriren.ge2_android.module.home.ui.activity.ApplyVedioActivity;
import com.miriren.ge2_android.module.home.ui.activity.GroupPhotoViewActivity;
import com.miriren.ge2_android.module.home.ui.activity.ImgDetailsActivity;
import com.miriren.ge2_android.module.home.ui.activity.LikeListActivity;
import com.miriren.ge2_android.module.home.ui.activity.VedioActivity;
import com.miriren.ge2_android.module.home.ui.activity.VideoDetailsActivity;
import com.miriren.ge2_android.module.home.ui.activity.VideoNetActivity;
import com.miriren.ge2_android.module.home.ui.activity.WeiBoShareActivity;
import com.yalantis.ucrop.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static com.miriren.ge2_android.CircleJobsTest.addCircle;
import static com.miriren.ge2_android.CircleJobsTest.clickRow;
import static com.miriren.ge2_android.CircleJobsTest.myId;
import static com.miriren.ge2_android.CircleJobsTest.openCommunity;
import static com.miriren.ge2_android.CircleJobsTest.otherUser;
import static com.miriren.ge2_android.CircleJobsTest.pictureFile;
import static com.miriren.ge2_android.CircleJobsTest.popup;
import static com.miriren.ge2_android.CircleJobsTest.record;
import static com.miriren.ge2_android.CircleJobsTest.screen;
import static com.miriren.ge2_android.CircleJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topics: post a picture or video topic to a community, topic details, the photo and video viewers. */
@Config(qualifiers = "w360dp-h1200dp")
public class TopicJobsTest extends StandInTest {
    /**
     * Pre-incremented before use, so the first topic gets "85001". Being static, the counter keeps
     * rising across every test in the run, so no two topics seeded here share an id.
     */
    private static int ids = 85000;

    /** A topic of the user in the community, in that review state ("1" approved); pictures and video as stored names. */
    static String addTopic(String owner, String tribeId, String text, String status, String images, String video) {
        // Locking the store keeps the counter increment and the row insert together with respect
        // to any other code that synchronizes on the same store.
        synchronized (server.store) {
            String id = String.valueOf(++ids);
            // Content is stored URL-encoded as UTF-8, so readers of it decode with URLDecoder.
            // videoImage is filled only when a video path is given, so video "" gives videoImage
            // "". create_time is in seconds, not milliseconds.
            server.store.table("topics").add(record("id", id, "uid", owner, "tribeId", tribeId,
                    "content", URLEncoder.encode(text, StandardCharsets.UTF_8), "images", images, "video", video,
                    "videoImage", video.isEmpty() ? "" : "ge_app/Uploads/cover.jpg", "status", status,
                    "create_time", String.valueOf(System.currentTimeMillis() / 1000)));
            // Callers keep this id to match likes and comments by targetId and to check deletion
            // with server.store.find.
            return id;
        }
    }

    /** A picture already on the server, under ge_app/Uploads/; its stored name. */
    static String uploaded(String name) throws IOException {
        // REPLACE_EXISTING lets several tests upload the same fixture name without failing. The
        // bare name is returned because topic images are stored as comma-joined names, e.g.
        // "hill.jpg,river.jpg".
        Files.copy(pictureFile(name).toPath(), server.uploads.resolve(name), StandardCopyOption.REPLACE_EXISTING);
        return name;
    }

    /** A picture picked in the picture selector, compressed as it hands them back. */
    static LocalMedia picked(String name) {
        File file = pictureFile(name);
        LocalMedia media = new LocalMedia(file.getPath(), 0, 0, 1);
        // The compress path is set to the original file, so code that reads the compressed path of
        // a picked item gets a real file.
        media.setCompressPath(file.getPath());
        return media;
    }

    /** A short video on the device; its size, length and frames (first and middle) known to the media retriever as a decoder would. */
    static File video(String name, long bytes) throws IOException {
        // The file lives in the app cache dir and is filled with exactly bytes zero bytes, so size
        // checks see that number: 2048000 for big.mp4 versus 4000 for run.mp4. Its content is
        // never a real video; the shadow metadata below stands in for decoding.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), new byte[(int) bytes]);
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // Metadata is keyed by absolute path, so the activity must open the retriever with that
        // same path to see the 320x240 size and the 8000 ms duration.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        // Frame times are in microseconds, so 4000000 is the middle of the 8000 ms clip (8,000,000
        // µs / 2). Time 0 is the first frame.
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 4000000L, frame);
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 0L, frame);
        return file;
    }

    /** Opens the community page of a member and taps the topic's row there; the intent it starts. */
    static Intent openTopic(String circle, String managerId, String text, int rowId) {
        // The community page loads asynchronously, so the wait on the topic text is needed before
        // clickRow can find a row to tap.
        AllianceNewActivity page = openCommunity(circle, "话题跑团", managerId, circle);
        await(() -> shownTexts(page).contains(text));
        clickRow(screen(page), text, rowId);
        // The returned intent is the one the row tap started; tests pass it to
        // Robolectric.buildActivity to open the details screen as the app would.
        return nextStarted(page);
    }

    /**
     * Linear scan of the topics table that returns the first row owned by uid, or null if none.
     * Each test signs in a fresh user, so that first row is the one the test posted.
     */
    static Map<String, Object> topicOf(String uid) {
        for (Map<String, Object> topic : server.store.table("topics")) {
            if (uid.equals(topic.get("uid"))) {
                return topic;
            }
        }
        return null;
    }

    private static View cell(RecyclerView grid, int position) {
        // Idling the main looper lets pending layout and adapter updates run first. Without it,
        // findViewHolderForAdapterPosition can return null for a fresh item, and .itemView then
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void memberPostsAPictureTopicForReview() throws Exception {
        newSignedInUser("晒图的");
        String circle = addCircle("1", "1", "晒图跑团", myId());
        ApplyImgActivity post = Robolectric.buildActivity(ApplyImgActivity.class,
                new Intent().putExtra("TRIBE_ID", circle)).setup().get();
        // With neither content nor pictures, the post is refused at once, so the toast can be
        // checked without waiting.
        post.findViewById(R.id.bt_apply_img).performClick();
        assertEquals("内容和图片至少有一个不能为空", ShadowToast.getTextOfLatestToast());

        // feed queues the media the picture selector will hand back. Tapping the first grid cell
        // opens the selector and receives these two items.
        PictureConfig.feed(Arrays.asList(picked("sunrise.jpg"), picked("lake.jpg")));
        RecyclerView grid = (RecyclerView) post.findViewById(R.id.recycler_add_img);
        cell(grid, 0).performClick();
        // 3 = two picked pictures plus the add cell that stays at the end of the grid.
        await(() -> grid.getAdapter().getItemCount() == 3);
        ((EditText) post.findViewById(R.id.et_content)).setText("湖边的日出");
        post.findViewById(R.id.bt_apply_img).performClick();
        await(post::isFinishing);
        assertEquals("发布成功,等待审核", ShadowToast.getTextOfLatestToast());
        // Result code 2 tells the calling screen that a topic was posted.
        assertEquals(2, shadowOf(post).getResultCode());

        Map<String, Object> topic = topicOf(myId());
        // Status "0" means the post awaits review; approved topics seeded by addTopic use "1".
        // Content is URL-decoded before comparing.
        assertEquals(Arrays.asList(circle, "0", "湖边的日出"), Arrays.asList(topic.get("tribeId"), topic.get("status"),
                URLDecoder.decode((String) topic.get("content"), "UTF-8")));
        String[] images = ((String) topic.get("images")).split(",");
        assertEquals(2, images.length);
        // The second stored name must point at a non-empty file in uploads, showing the picture
        // bytes themselves reached the server.
        assertTrue(Files.size(server.uploads.resolve(images[1])) > 0);

        // This circle is created without the signed-in user as a member, so the server rejects the
        // post; the activity shows 上传失败 and stays open.
        ApplyImgActivity refused = Robolectric.buildActivity(ApplyImgActivity.class,
                new Intent().putExtra("TRIBE_ID", addCircle("1", "1", "别人的跑团"))).setup().get();
        ((EditText) refused.findViewById(R.id.et_content)).setText("不是成员");
        refused.findViewById(R.id.bt_apply_img).performClick();
        await(() -> ShadowToast.showedToast("上传失败"));
        assertFalse(refused.isFinishing());
    }

    @Test
    public void picturesDeletedFromTheGridAreNotPosted() {
        newSignedInUser("删图的");
        String circle = addCircle("1", "1", "删图跑团", myId());
        ApplyImgActivity post = Robolectric.buildActivity(ApplyImgActivity.class,
                new Intent().putExtra("TRIBE_ID", circle)).setup().get();
        PictureConfig.feed(Arrays.asList(picked("one.jpg"), picked("two.jpg"), picked("three.jpg")));
        RecyclerView grid = (RecyclerView) post.findViewById(R.id.recycler_add_img);
        cell(grid, 0).performClick();
        await(() -> grid.getAdapter().getItemCount() == 4);
        ((ViewGroup) cell(grid, 0)).getChildAt(1).performClick();
        ((ViewGroup) cell(grid, 0)).getChildAt(1).performClick();
        // Three pictures plus the add cell made 4; two deletions leave one picture plus the add
        // cell, so 2.
        assertEquals(2, grid.getAdapter().getItemCount());
        post.findViewById(R.id.bt_apply_img).performClick();
        await(post::isFinishing);
        // Only the surviving picture is uploaded, so exactly one name appears in images.
        assertEquals(1, ((String) topicOf(myId()).get("images")).split(",").length);
    }

    @Test
    public void memberPostsAShortMp4VideoTopicButNoRefusedOneAndPreviewsIt() throws Exception {
        newSignedInUser("拍视频的");
        String circle = addCircle("1", "1", "视频跑团", myId());
        ApplyVedioActivity post = Robolectric.buildActivity(ApplyVedioActivity.class,
                new Intent().putExtra("TRIBE_ID", circle)).setup().get();
        RecyclerView grid = (RecyclerView) post.findViewById(R.id.recycler_add_img);
        // The .avi file is refused on its format, before its size is considered.
        PictureConfig.feed(Arrays.asList(new LocalMedia(video("run.avi", 1000).getPath(), 0, 8000, 2)));
        cell(grid, 0).performClick();
        await(() -> "视频格式不支持,请上传mp4格式的视频".equals(ShadowToast.getTextOfLatestToast()));
        // At 2048000 bytes this mp4 passes the format check but is refused as too large.
        PictureConfig.feed(Arrays.asList(new LocalMedia(video("big.mp4", 2048000).getPath(), 0, 8000, 2)));
        cell(grid, 0).performClick();
        await(() -> "视频文件过大,请上传小视频".equals(ShadowToast.getTextOfLatestToast()));
        // Posting with no accepted video shows a toast. The wait also requires the button to be
        // enabled again, so a refused post must not leave it disabled.
        post.findViewById(R.id.bt_apply_img).performClick();
        await(() -> "请选择一个视频".equals(ShadowToast.getTextOfLatestToast()) && post.findViewById(R.id.bt_apply_img).isEnabled());
        File clip = video("run.mp4", 4000);
        PictureConfig.feed(Arrays.asList(new LocalMedia(clip.getPath(), 0, 8000, 2)));
        cell(grid, 0).performClick();
        // Once a video is accepted, the grid holds a single item and no longer shows an add cell.
        await(() -> grid.getAdapter().getItemCount() == 1);

        cell(grid, 0).performClick();
        // Tapping the chosen video opens a local preview that receives the file path in the "path"
        // extra.
        Intent preview = nextStarted(post);
        assertEquals(clip.getPath(), preview.getStringExtra("path"));
        VedioActivity player = Robolectric.buildActivity(VedioActivity.class, preview).setup().get();
        VideoView view = (VideoView) player.findViewById(R.id.videoView);
        assertEquals(clip.getAbsolutePath(), shadowOf(view).getVideoPath());
        // The player scales the video to the screen width of 360 from the @Config qualifiers: 240
        // * 360 / 320 = 270 for the 320x240 metadata.
        assertEquals(240 * 360 / 320, view.getLayoutParams().height);

        ((EditText) post.findViewById(R.id.et_content)).setText("晨跑记录");
        post.findViewById(R.id.bt_apply_img).performClick();
        await(post::isFinishing);
        assertEquals("发布成功,等待审核", ShadowToast.getTextOfLatestToast());
        Map<String, Object> topic = topicOf(myId());
        // The video column holds "ge_app/Uploads/" plus the stored name. Stripping the prefix
        // finds the uploaded file, whose 4000 bytes must match the clip.
        assertEquals(4000, Files.size(server.uploads.resolve(((String) topic.get("video")).substring("ge_app/Uploads/".length()))));
        // A cover image must be recorded alongside the video.
        assertFalse(((String) topic.get("videoImage")).isEmpty());
    }

    @Test
    public void pictureTopicShowsItsPicturesFullScreen() throws Exception {
        newSignedInUser("看图的");
        String circle = addCircle("1", "1", "看图跑团", myId());
        // The second topic stores "lake.jpg," with a trailing comma, so the screen must still list
        // the first topic's two pictures correctly next to it.
        addTopic("1", circle, "两张风景照", "1", uploaded("hill.jpg") + "," + uploaded("river.jpg"), "");
        addTopic("1", circle, "一张湖景照", "1", uploaded("lake.jpg") + ",", "");
        ImgDetailsActivity details = Robolectric.buildActivity(ImgDetailsActivity.class,
                openTopic(circle, "1", "两张风景照", R.id.rl_img_layout)).setup().get();
        await(() -> shownTexts(details).containsAll(Arrays.asList("两张风景照", "审核员")));
        RecyclerView pictures = (RecyclerView) details.findViewById(R.id.recycler_img);
        // Two picture rows correspond to hill.jpg and river.jpg of the opened topic.
        await(() -> pictures.getChildCount() == 2);

        pictures.getChildAt(1).findViewById(R.id.iv_img).performClick();
        Intent open = nextStarted(details);
        // The viewer gets full URLs, each formed from BASE_URL plus the stored path, in the
        // topic's order.
        assertEquals(Arrays.asList(URLs.BASE_URL + "ge_app/Uploads/hill.jpg", URLs.BASE_URL + "ge_app/Uploads/river.jpg"),
                open.getStringArrayListExtra("paths"));
        GroupPhotoViewActivity viewer = Robolectric.buildActivity(GroupPhotoViewActivity.class, open).setup().get();
        ViewPager pages = (ViewPager) viewer.findViewById(R.id.viewpager_group_photo);
        assertEquals(2, pages.getAdapter().getCount());
        // The viewer starts on the picture that was tapped, index 1 of 2.
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void theMultipartShareRequestPostsATopicWithItsPhoto() throws Exception {
        newSignedInUser("传图的");
        String circle = addCircle("1", "1", "传图跑团", myId());
        Map<String, RequestBody> fields = new HashMap<>();
        // Each base request field is wrapped as a RequestBody with a null media type, as a
        // multipart form part.
        for (Map.Entry<String, String> field : CommonMethod.getRequestBaseMap().entrySet()) {
            fields.put(field.getKey(), RequestBody.create(null, field.getValue()));
        }
        fields.put("tribeId", RequestBody.create(null, circle));
        fields.put("content", RequestBody.create(null, "湖边"));
        MultipartBody.Part photo = MultipartBody.Part.createFormData("image1", "lake.jpg", RequestBody.create(null, pictureFile("lake.jpg")));
        // The request goes straight through the API interface, bypassing the screens. A response
        // JSON containing status "2" counts as success here.
        assertTrue(api().requestClabShareretofit(fields, photo).execute().body().string().contains("\"status\":\"2\""));
        // Content sent through this request is stored exactly as sent, unlike addTopic rows, which
        // hold URL-encoded text.
        assertEquals("湖边", topicOf(myId()).get("content"));
        assertFalse(String.valueOf(topicOf(myId()).get("images")).isEmpty());
    }

    @Test
    public void likingATopicCountsOnceAndShowsTheLiker() {
        String author = otherUser("被赞的");
        newSignedInUser("点赞的");
        String circle = addCircle(author, "1", "点赞跑团", myId());
        String topic = addTopic(author, circle, "求点赞", "1", "", "");
        ImgDetailsActivity details = Robolectric.buildActivity(ImgDetailsActivity.class,
                openTopic(circle, author, "求点赞", R.id.rl_img_layout)).setup().get();
        // The like button must be enabled before it is tapped; checking only the text could tap it
        // while it is still disabled.
        await(() -> shownTexts(details).contains("求点赞") && details.findViewById(R.id.iv_like_num).isEnabled());
        details.findViewById(R.id.iv_like_num).performClick();
        // After a like, the count shows "1" and the button is disabled, so it cannot be tapped a
        // second time.
        await(() -> shownTexts(details).contains("1") && !details.findViewById(R.id.iv_like_num).isEnabled());
        assertEquals(1, server.store.table("likes").stream().filter(l -> topic.equals(l.get("targetId"))).count());
        details.findViewById(R.id.iv_icon_complete).performClick();
        Intent likers = nextStarted(details);
        assertEquals(LikeListActivity.class.getName(), likers.getComponent().getClassName());
        // The likers list is keyed by the topic id, with type "1" sent in the type extra.
        assertEquals(Arrays.asList(topic, "1"), Arrays.asList(likers.getStringExtra("activityId"), likers.getStringExtra("type")));

        // Reopening with the same intent must show the already-liked state, which can only come
        // from the server since this is a new activity.
        ImgDetailsActivity again = Robolectric.buildActivity(ImgDetailsActivity.class, details.getIntent()).setup().get();
        await(() -> shownTexts(again).contains("求点赞") && !again.findViewById(R.id.iv_like_num).isEnabled());
    }

    @Test
    public void commentsRepliesAndDeletingOnesOwnComment() {
        String author = otherUser("先评论的");
        newSignedInUser("回复的");
        String circle = addCircle(author, "1", "评论跑团", myId());
        String topic = addTopic(author, circle, "大家说说", "1", "", "");
        // fId "0" makes this a top-level comment by the author. Its content is URL-encoded like
        // topic content.
        server.store.table("comments").add(record("id", "c" + topic, "type", "1", "targetId", topic, "uid", author,
                "content", URLEncoder.encode("你们好", StandardCharsets.UTF_8), "fId", "0", "toNickname", "", "create_time", "1704067200"));
        ImgDetailsActivity details = Robolectric.buildActivity(ImgDetailsActivity.class,
                openTopic(circle, author, "大家说说", R.id.rl_img_layout)).setup().get();
        await(() -> shownTexts(details).contains("你们好"));
        details.findViewById(R.id.bt_send).performClick();
        // An empty comment is refused synchronously, before any request is sent.
        assertEquals("输入的内容不能为空", ShadowToast.getTextOfLatestToast());

        // Tapping a comment row makes the next send a reply to that comment.
        clickRow(screen(details), "你们好", R.id.rl_item_comment);
        ((EditText) details.findViewById(R.id.et_comment)).setText("你好呀");
        details.findViewById(R.id.bt_send).performClick();
        // A reply is shown with 回复 and the nickname of the person replied to.
        await(() -> shownTexts(details).containsAll(Arrays.asList("你好呀", "回复", "先评论的")));

        clickRow(screen(details), "你好呀", R.id.rl_item_comment);
        // The delete entry is offered in a popup for the user's own reply.
        popup(R.id.tv_delete).performClick();
        await(() -> !shownTexts(details).contains("你好呀"));
        // Only the seeded comment remains for this topic, so the deleted reply is removed from the
        // server and not just from the screen.
        assertEquals(1, server.store.table("comments").stream().filter(c -> topic.equals(c.get("targetId"))).count());
    }

    @Test
    public void aCommentPageThatFailedIsAskedForAgain() {
        newSignedInUser("翻评论");
        String circle = addCircle("1", "1", "评论多的跑团", myId());
        String topic = addTopic("1", circle, "评论很多", "1", "", "");
        // Twenty-five comments are more than the first loaded page, so further pages must be
        // requested.
        for (int i = 1; i <= 25; i++) {
            server.store.table("comments").add(record("id", "c" + topic + "-" + i, "type", "1", "targetId", topic, "uid", "1",
                    "content", "评论" + i, "fId", "0", "toNickname", "", "create_time", String.valueOf(1704067200 + i)));
        }
        ImgDetailsActivity details = Robolectric.buildActivity(ImgDetailsActivity.class,
                openTopic(circle, "1", "评论很多", R.id.rl_img_layout)).setup().get();
        RecyclerView comments = (RecyclerView) details.findViewById(R.id.recycler);
        await(() -> comments.getAdapter().getItemCount() >= 10);
        // The count is captured before scrolling, so the later wait checks growth of at least ten
        // rows, e.g. from 10 to at least 20.
        int rows = comments.getAdapter().getItemCount();
        scrollPastAFailedPage(comments);
        await(() -> comments.getAdapter().getItemCount() >= rows + 10);
    }

    @Test
    public void authorDeletesATopicAndOthersMayNot() {
        newSignedInUser("删话题的");
        String circle = addCircle("1", "1", "删除跑团", myId());
        String mine = addTopic(myId(), circle, "我的话题", "1", "", "");
        addTopic("1", circle, "别人的话题", "1", "", "");
        ImgDetailsActivity others = Robolectric.buildActivity(ImgDetailsActivity.class,
                openTopic(circle, "1", "别人的话题", R.id.rl_img_layout)).setup().get();
        // iv_shreThrid opens the topic menu. On another member's topic the delete button must not
        // be shown.
        others.findViewById(R.id.iv_shreThrid).performClick();
        assertFalse(popup(R.id.bt_delete_topic).isShown());

        ImgDetailsActivity details = Robolectric.buildActivity(ImgDetailsActivity.class,
                openTopic(circle, "1", "我的话题", R.id.rl_img_layout)).setup().get();
        await(() -> shownTexts(details).contains("我的话题"));
        details.findViewById(R.id.iv_shreThrid).performClick();
        popup(R.id.bt_delete_topic).performClick();
        await(details::isFinishing);
        // Result code 2 tells the caller to refresh, and the topic row must be gone from the
        // store.
        assertEquals(2, shadowOf(details).getResultCode());
        assertNull(server.store.find("topics", "id", mine));
    }

    @Test
    public void sharingATopicReachesTheShareScreen() {
        newSignedInUser("分享话题的");
        String circle = addCircle("1", "1", "分享话题跑团", myId());
        String topic = addTopic("1", circle, "值得分享", "1", "", "");
        ImgDetailsActivity details = Robolectric.buildActivity(ImgDetailsActivity.class,
                openTopic(circle, "1", "值得分享", R.id.rl_img_layout)).setup().get();
        await(() -> shownTexts(details).contains("值得分享"));
        details.findViewById(R.id.iv_shreThrid).performClick();
        popup(R.id.bt_share).performClick();
        popup(R.id.rl_WeiBo).performClick();
        Intent share = nextStarted(details);
        assertEquals(WeiBoShareActivity.class.getName(), share.getComponent().getClassName());
        // The shared link must end with "topicId-" followed by the topic id.
        assertTrue(share.getStringExtra("url").endsWith("topicId-" + topic));
    }

    @Test
    public void videoTopicShowsAndPlaysItsVideo() throws Exception {
        newSignedInUser("看视频的");
        String circle = addCircle("1", "1", "放映跑团", myId());
        String topic = addTopic("1", circle, "五公里视频", "1", "", "ge_app/Uploads/five.mp4");
        ActivityController<VideoDetailsActivity> details = Robolectric.buildActivity(VideoDetailsActivity.class,
                openTopic(circle, "1", "五公里视频", R.id.rl_video)).setup();
        await(() -> shownTexts(details.get()).containsAll(Arrays.asList("五公里视频", "审核员")));
        details.get().findViewById(R.id.iv_video).performClick();
        Intent play = nextStarted(details.get());
        assertEquals(VideoNetActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the stored relative path, not a full URL.
        assertEquals("ge_app/Uploads/five.mp4", play.getStringExtra("video"));

        String url = URLs.BASE_URL + "ge_app/Uploads/five.mp4";
        // The frame is registered under the full URL with empty headers, matching how the network
        // player asks the retriever for a frame.
        ShadowMediaMetadataRetriever.addFrame(url, new java.util.HashMap<String, String>(), 0L,
                Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        VideoNetActivity player = Robolectric.buildActivity(VideoNetActivity.class, play).setup().get();
        VideoView view = (VideoView) player.findViewById(R.id.videoView);
        // Height follows the frame size: 180 * 360 / 320 = 202 with integer division.
        await(() -> view.getLayoutParams().height == 180 * 360 / 320);
        assertEquals(url, shadowOf(view).getVideoURIString());
        assertNotNull(topic);
    }
    @Test
    public void videoTopicIsLikedCommentedAndDeletedByItsAuthor() {
        newSignedInUser("视频作者");
        String circle = addCircle("1", "1", "视频互动跑团", myId());
        String topic = addTopic(myId(), circle, "我的跑步视频", "1", "", "ge_app/Uploads/mine.mp4");
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class,
                openTopic(circle, "1", "我的跑步视频", R.id.rl_video)).setup().get();
        await(() -> shownTexts(details).contains("我的跑步视频") && details.findViewById(R.id.iv_like_num).isEnabled());
        details.findViewById(R.id.iv_like_num).performClick();
        // After a like the button disables and the count "1" appears.
        await(() -> !details.findViewById(R.id.iv_like_num).isEnabled() && shownTexts(details).contains("1"));
        ((EditText) details.findViewById(R.id.et_comment)).setText("拍得真好");
        details.findViewById(R.id.bt_send).performClick();
        await(() -> shownTexts(details).contains("拍得真好"));
        assertEquals(1, server.store.table("likes").stream().filter(l -> topic.equals(l.get("targetId"))).count());

        details.findViewById(R.id.iv_shreThrid).performClick();
        // The author gets the delete button on a video topic as well.
        popup(R.id.bt_delete_topic).performClick();
        await(details::isFinishing);
        assertEquals(2, shadowOf(details).getResultCode());
        assertNull(server.store.find("topics", "id", topic));
        // Deleting the topic also removes its comments from the store.
        assertNull(server.store.find("comments", "targetId", topic));
    }
}
