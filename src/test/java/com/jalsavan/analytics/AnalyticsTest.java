/*
 * Exercises analytics storage and upload under Robolectric against an HTTP server on a free
 * loopback port. The server records each request body in posts and answers with the next status
 * queued in statuses, so a test can make a chosen upload fail. Rows saved by SaveInfoExec are read
 * back through HMTInfoService. GetInfoFromFile is driven by calling run() directly, so each pass
 * finishes before the next assertion.
 */
package com.jalsavan.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.jalsavan.analytics.common.HMTConstants;
import com.jalsavan.analytics.dao.GetInfoFromFile;
import com.jalsavan.analytics.dao.Poster;
import com.jalsavan.analytics.dao.SaveInfoExec;
import com.jalsavan.analytics.objects.PostObjAction;
import com.jalsavan.analytics.objects.PostObjTag;
import com.jalsavan.analytics.util.HMTInfo;
import com.jalsavan.analytics.util.HMTInfoService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsTest {

    private final List<String> posts = new CopyOnWriteArrayList<>();
    /**
     * These are thread-safe collections because the handler runs on the server's thread, not the
     * test thread.
     */
    private final Queue<Integer> statuses = new ConcurrentLinkedQueue<>(); // then 200
    private Context context;
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back into url after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Integer status = statuses.poll();
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status == null ? 200 : status, -1);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private List<String> rows(String table) {
        List<String> rows = new ArrayList<>();
        // Reads up to 100 rows as type=info, so both the key and the value are compared, in stored
        // order.
        for (HMTInfo info : new HMTInfoService(context).getScrollData(table, 100)) {
            rows.add(info.getType() + "=" + info.getInfo());
        }
        return rows;
    }

    @Test
    public void saveExecStoresEachElementUnderItsKey() throws Exception {
        // Each array element becomes its own row under the array's key: an object as its JSON
        // text, a string as-is, a number as its digits.
        SaveInfoExec.saveExec(context, new JSONObject("{\"act\":[{\"a\":1},\"b c\"],\"tag\":[3]}"), "events");
        assertEquals(Arrays.asList("act={\"a\":1}", "act=b c", "tag=3"), rows("events"));
    }

    @Test
    public void tableUploadsInBatchesAndWritesFailedBatchBack() throws Exception {
        // With two rows per batch, the five rows make three posts, and the second post is answered
        // 500.
        HMTConstants.sendSize = 2;
        SaveInfoExec.saveExec(context, new JSONObject("{\"e\":[{\"a\":1},2,3,4,\"b c\"]}"), "events");
        statuses.addAll(Arrays.asList(200, 500));
        new GetInfoFromFile(context, "events", url).run();
        assertEquals(Arrays.asList("{\"e\":[{\"a\":1},2]}", "{\"e\":[3,4]}", "{\"e\":[\"b c\"]}"), posts);
        // Only the failed batch [3,4] is written back; the batches that were answered 200 are gone
        // from the table.
        assertEquals(Arrays.asList("e=3", "e=4"), rows("events"));
        // the next pass sends the written-back rows once and leaves the table empty
        new GetInfoFromFile(context, "events", url).run();
        // posts still holds the three earlier bodies, so only what came after them is compared.
        assertEquals(Arrays.asList("{\"e\":[3,4]}"), posts.subList(3, posts.size()));
        assertEquals(Arrays.asList(), rows("events"));
    }

    @Test
    public void clientDataIsPostedOnceADay() throws Exception {
        HMTConstants.preUrl = url;
        // The first client-data post gets 500 and later ones get the default 200.
        statuses.add(500);
        new GetInfoFromFile(context, 0).run(); // failed: does not count as the day's post
        new GetInfoFromFile(context, 0).run();
        new GetInfoFromFile(context, 0).run(); // same day: not posted
        assertEquals(2, posts.size());
        // Index 1 is the successful second post, the one whose payload is checked.
        JSONObject clientData = new JSONObject(posts.get(1)).getJSONArray("client_data_list").getJSONObject(0);
        assertFalse(clientData.getString("device_id").isEmpty());
        assertEquals(true, clientData.get("is_mobile_device"));
        // Moving the saved upload time back one day (86400000 ms) makes the next pass post again.
        context.getSharedPreferences("hmt_init_savetime", Context.MODE_PRIVATE).edit()
                .putLong("upload_save_time", System.currentTimeMillis() - 86400000L).commit();
        new GetInfoFromFile(context, 0).run(); // saved yesterday: posted again
        assertEquals(3, posts.size());
    }

    @Test
    public void posterFillsTagAndEventObjects() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PostObjTag tag = Poster.GenerateTagObj(activity, "runner");
        assertEquals("runner", tag.getTagName());
        assertFalse(tag.getDeviceId().isEmpty());
        assertFalse(tag.getTs() == 0);
        PostObjAction action = new PostObjAction("start_run");
        PostObjAction event = Poster.GenerateEventObj(activity, action);
        assertEquals(Arrays.asList("start_run", Activity.class.getName(), "1.0"),
                Arrays.asList(event.getEvent(), event.getActivity(), event.getAppVersion()));
        // The action passed in keeps a null activity; only the returned event carries the activity
        // name.
        assertNull(action.getActivity());
    }
}
