// Part of the backend stand-in (see BackendServer): each user's messages (parentId "0" official,
// "1" activity, "2" likes, "3" comments; status "0" unread, "1" read, "2" deleted), feedback, and the
// check of a worker number against seed.json's "sbNums". Official messages seeded with uid "" go to
// every user; send() adds one to a user's list, and others' sign-ups, likes and comments on what a
// user published become messages to them.
package backendstub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backendstub.CircleActions.*;

class MessageActions {
    static void register(final BackendServer server) {
        final Store store = server.store;
        server.on("myMessage", call -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> message : call.page(inbox(store, call.uid(), call.param("parentId")))) {
                message.put("status", "1");
                list.add(ShopActions.pick(message, "id", "nickname", "avatar", "content", "create_time", "redirectJson"));
            }
            return call.ok(list);
        });
        server.on("myNoReadMessage", call -> {
            String me = call.uid();
            return call.ok(record("g", unread(store, me, "0"), "h", unread(store, me, "1"), "d", unread(store, me, "2"),
                    "p", unread(store, me, "3")));
        });
        server.on("messageCount", call -> call.ok(record("count", String.valueOf(unread(store, call.uid(), "")))));
        server.on("messageStatus", call -> {
            Map<String, Object> message = store.find("messages", "id", call.param("messageId"));
            if (message == null || !call.uid().equals(message.get("uid")) || !call.param("status").matches("[12]")) {
                return call.fail("消息不存在");
            }
            message.put("status", call.param("status"));
            return call.answer("2", "操作成功", new ArrayList<>());
        });
        server.on("userFeedback", call -> {
            String me = call.uid();
            if (call.param("content").trim().isEmpty()) {
                return call.fail("内容不能为空");
            }
            store.table("feedback").add(record("id", store.nextId(), "uid", me, "content", call.param("content"),
                    "phone", call.param("phone"), "username", call.param("username"), "create_time", now()));
            return call.answer("2", "提交成功", new ArrayList<>());
        });
        server.on("checkSbNum", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> worker = store.find("sbNums", "sbNum", call.param("sbNum").trim());
            if (worker == null || !call.param("name").trim().equals(worker.get("name"))) {
                return call.fail("工号与姓名不符");
            }
            AccountActions.privatedata(user).put("sbNum", worker.get("sbNum"));
            AccountActions.privatedata(user).put("name", worker.get("name"));
            return call.answer("2", "验证成功", new ArrayList<>());
        });
    }

    /** Adds a message for the user, from the given user (null: the platform). */
    static void send(Store store, String uid, String parentId, Map<String, Object> from, String content, String redirectJson) {
        store.table("messages").add(record("id", store.nextId(), "uid", uid, "parentId", parentId,
                "nickname", nickname(from), "avatar", from == null ? "" : clean(from.get("avatar")), "content", content,
                "redirectJson", redirectJson, "status", "0", "create_time", now()));
    }

    /** The user's messages of one kind ("": all) that are not deleted, newest first. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> inbox(Store store, String uid, String parentId) {
        collect(store);
        for (Map<String, Object> message : new ArrayList<>(store.table("messages"))) {
            if ("".equals(message.get("uid"))
                    && !((List<String>) message.computeIfAbsent("sentTo", k -> new ArrayList<String>())).contains(uid)) {
                ((List<String>) message.get("sentTo")).add(uid);
                Map<String, Object> copy = record();
                copy.putAll(message);
                copy.remove("sentTo");
                copy.putAll(record("id", store.nextId(), "uid", uid));
                store.table("messages").add(copy);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> message : newestFirst(store.table("messages"))) {
            if (uid.equals(message.get("uid")) && !"2".equals(message.get("status"))
                    && (parentId.isEmpty() || parentId.equals(message.get("parentId")))) {
                list.add(message);
            }
        }
        return list;
    }

    /** Turns new sign-ups ("1"), likes ("2") and comments ("3") into messages to whom the activity or topic is by. */
    private static void collect(Store store) {
        for (String table : new String[]{"signups", "likes", "comments"}) {
            for (Map<String, Object> done : new ArrayList<>(store.table(table))) {
                boolean topic = "1".equals(done.get("type")) && !table.equals("signups");
                Map<String, Object> target = store.find(topic ? "topics" : "activities", "id",
                        table.equals("signups") ? done.get("activityId") : done.get("targetId"));
                Map<String, Object> from = store.users.get(String.valueOf(done.get("uid")));
                if (done.put("noticed", "1") != null || target == null || from == null || done.get("uid").equals(target.get("uid"))) {
                    continue;
                }
                String redirect = BackendServer.toJson(topic ? record("shareId", target.get("id"), "shareType",
                        clean(target.get("video")).isEmpty() ? "0" : "1", "createUid", target.get("uid"))
                        : record("activityId", target.get("id"), "createUid", target.get("uid"),
                        "label", clean(ActivityActions.info(target).get("label")), "activityType", target.get("type")));
                String what = table.equals("signups") ? "报名了你的活动" : (table.equals("likes") ? "赞了你的" : "评论了你的") + (topic ? "分享" : "活动");
                send(store, (String) target.get("uid"), table.equals("signups") ? "1" : table.equals("likes") ? "2" : "3", from,
                        nickname(from) + what, redirect);
            }
        }
    }

    private static int unread(Store store, String uid, String parentId) {
        int n = 0;
        for (Map<String, Object> message : inbox(store, uid, parentId)) {
            n += "0".equals(message.get("status")) ? 1 : 0;
        }
        return n;
    }
}
