// Part of the backend stand-in (see BackendServer): users and follows; communities (tribes with
// f_id "0", their child circles, and the small circles an activity's invitees form, f_id "-1")
// with their members; topics (the picture and video shares of a tribe); banners. Circles and
// topics that users create wait for review (status "0"; "1" approved, "2" refused). Also the
// little helpers that ActivityActions shares.
package backendstub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class CircleActions {
    static void register(final BackendServer server) {
        final Store store = server.store;
        server.on("getUsers", call -> {
            String me = call.uid();
            List<Object> list = new ArrayList<>();
            for (String id : call.param("userIds").split(",")) {
                Map<String, Object> user = store.users.get(id.trim());
                if (user != null) {
                    Map<String, Object> item = userItem(user);
                    item.put("background", user.get("background"));
                    item.put("follow", follows(store, me, id.trim()) ? 1 : 0);
                    list.add(item);
                }
            }
            return list.isEmpty() ? call.fail("用户不存在") : call.ok(list);
        });
        server.on("searchUsers", call -> {
            String me = call.uid();
            String like = call.param("like").trim();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> user : store.users.values()) {
                if (!me.equals(user.get("id")) && (nickname(user).contains(like) || like.equals(user.get("phone")))) {
                    list.add(userItem(user));
                }
            }
            return call.ok(call.page(list));
        });
        server.on("getFollow", call -> {
            String me = call.uid();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> follow : store.table("follows")) {
                Map<String, Object> user = store.users.get(String.valueOf(follow.get("followUid")));
                if (me.equals(follow.get("uid")) && user != null) {
                    list.add(userItem(user));
                }
            }
            return call.ok(list);
        });
        server.on("updateFollow", call -> {
            String me = call.uid();
            String other = call.param("followUid");
            if (me.equals(other) || !store.users.containsKey(other)) {
                return call.fail("不能关注该用户");
            }
            if (!follows(store, me, other)) {
                store.table("follows").add(record("uid", me, "followUid", other));
            }
            return call.answer("2", "关注成功", new ArrayList<>());
        });
        server.on("delFollow", call -> {
            String me = call.uid();
            String other = call.param("followUid");
            boolean removed = store.table("follows").removeIf(f -> me.equals(f.get("uid")) && other.equals(f.get("followUid")));
            return removed ? call.answer("2", "ok", new ArrayList<>()) : call.fail("没有关注该用户");
        });

        server.on("tribeList1", call -> call.ok(call.page(circles(store, call.uid(), c -> "0".equals(c.get("f_id"))))));
        server.on("childCircle", call -> {
            String parent = call.param("circleId");
            return call.ok(call.page(circles(store, call.uid(), c -> parent.equals(c.get("f_id")))));
        });
        server.on("searchCircle", call -> {
            String likes = call.param("likes").trim();
            return call.ok(call.page(circles(store, call.uid(),
                    c -> !"-1".equals(c.get("f_id")) && clean(c.get("circledata")).contains(likes))));
        });
        server.on("myCircle", call -> {
            String me = call.uid();
            return call.ok(call.page(circles(store, me, c -> members(c).contains(me))));
        });
        server.on("circleUsersId", call -> {
            call.uid();
            Map<String, Object> circle = store.find("circles", "id", call.param("circleId"));
            if (circle == null) {
                return call.fail("社群不存在");
            }
            List<Object> list = new ArrayList<>();
            for (String id : members(circle)) {
                if (store.users.containsKey(id)) {
                    list.add(userItem(store.users.get(id)));
                }
            }
            Map<String, Object> other = record("circleName", circle.get("circledata"), "circlelogo", circle.get("logo"),
                    "intro", circle.get("intro"), "label", circle.get("label"), "area", circle.get("area"),
                    "ownUserId", circle.get("uid"), "public", circle.get("public"));
            return call.ok(record("other", other, "list", list));
        });
        server.on("joinCircle", call -> {
            String me = call.uid();
            Map<String, Object> circle = store.find("circles", "id", call.param("circleId"));
            if (circle == null || !"1".equals(circle.get("status"))) {
                return call.fail("社群不存在或未通过审核");
            }
            if (members(circle).contains(me)) {
                return call.fail("已经加入该社群");
            }
            members(circle).add(me);
            return call.answer("2", "加入成功", new ArrayList<>());
        });
        server.on("leaveCircle", call -> {
            String me = call.uid();
            Map<String, Object> circle = store.find("circles", "id", call.param("circleId"));
            if (circle == null || !members(circle).contains(me)) {
                return call.fail("没有加入该社群");
            }
            if (me.equals(circle.get("uid"))) {
                return call.fail("创建者不能退出社群");
            }
            members(circle).remove(me);
            return call.answer("2", "退出成功", new ArrayList<>());
        });
        server.on("circleAddUser", call -> {
            String me = call.uid();
            Map<String, Object> circle = store.find("circles", "id", call.param("circleId"));
            if (circle == null || !members(circle).contains(me)) {
                return call.fail("只有社群成员可以添加成员");
            }
            for (String id : call.param("addUsersId").split(",")) {
                if (store.users.containsKey(id.trim()) && !members(circle).contains(id.trim())) {
                    members(circle).add(id.trim());
                }
            }
            return call.answer("2", "添加成功", new ArrayList<>());
        });
        server.on("circleDelUser", call -> {
            String me = call.uid();
            Map<String, Object> circle = store.find("circles", "id", call.param("circleId"));
            if (circle == null || !me.equals(circle.get("uid"))) {
                return call.fail("只有创建者可以移除成员");
            }
            for (String id : call.param("delUsersId").split(",")) {
                if (!me.equals(id.trim())) {
                    members(circle).remove(id.trim());
                }
            }
            return call.answer("2", "移除成功", new ArrayList<>());
        });
        server.on("updateCircleInfo", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> circle = store.find("circles", "id", call.param("circleId"));
            Map<String, Object> changes = jsonMap(call.param("updateCircleInfo"));
            if (circle == null || changes == null || !(user.get("id").equals(circle.get("uid")) || isAdmin(user))) {
                return call.fail("只有创建者可以修改社群");
            }
            for (String key : new String[]{"circledata", "intro", "label", "public"}) {
                if (changes.containsKey(key)) {
                    circle.put(key, clean(changes.get(key)));
                }
            }
            if (!call.param("area").isEmpty()) {
                circle.put("area", call.param("area"));
            }
            circle.put("update_time", now());
            return call.answer("2", "修改成功", new ArrayList<>());
        });
        server.on("dissolutionCircle", call -> {
            String me = call.uid();
            Map<String, Object> circle = store.find("circles", "id", call.param("circleId"));
            if (circle == null || !me.equals(circle.get("uid"))) {
                return call.fail("只有创建者可以解散社群");
            }
            store.table("circles").remove(circle);
            return call.answer("2", "社群已解散", new ArrayList<>());
        });
        server.on("createTribe", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> info = jsonMap(call.param("circleInfo"));
            if (info == null || clean(info.get("circledata")).trim().isEmpty()) {
                return call.fail("请填写社群名称");
            }
            String parent = clean(info.get("f_id")).isEmpty() ? "0" : clean(info.get("f_id"));
            if (!"0".equals(parent) && store.find("circles", "id", parent) == null) {
                return call.fail("上级部落不存在");
            }
            Map<String, Object> circle = newCircle(store, (String) user.get("id"), parent, clean(info.get("circledata")),
                    first(call.files("logo")), "0");
            for (String key : new String[]{"intro", "label", "area", "otherinfo"}) {
                circle.put(key, clean(info.get(key)));
            }
            circle.put("trueAvatar", first(call.files("trueAvatar")));
            return call.answer("2", "创建成功,等待审核", new ArrayList<>());
        });
        server.on("circleLogo", call -> {
            String me = call.uid();
            Map<String, Object> circle = store.find("circles", "id", call.param("circleId"));
            if (circle == null || !me.equals(circle.get("uid")) || call.files("circleLogo").isEmpty()) {
                return call.fail("只有创建者可以修改社群头像");
            }
            circle.put("logo", first(call.files("circleLogo")));
            return call.answer("2", "上传成功", new ArrayList<>());
        });
        server.on("circleCheckList", call -> {
            Map<String, Object> user = call.user();
            String parent = call.param("parentCircleId").isEmpty() ? "0" : call.param("parentCircleId");
            if (!mayReview(store, user, parent)) {
                return call.fail("没有审核权限");
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> circle : newestFirst(store.table("circles"))) {
                if (parent.equals(circle.get("f_id")) && call.param("circleStatus").equals(circle.get("status"))) {
                    list.add(record("id", circle.get("id"), "f_id", circle.get("f_id"), "circledata", circle.get("circledata"),
                            "circlelogo", circle.get("logo"), "area", circle.get("area"), "label", circle.get("label"),
                            "update_time", circle.get("update_time")));
                }
            }
            return call.ok(call.page(list));
        });
        server.on("circleCheckInfo", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> circle = store.find("circles", "id", call.param("circleId"));
            if (circle == null || !(mayReview(store, user, (String) circle.get("f_id")) || user.get("id").equals(circle.get("uid")))) {
                return call.fail("没有审核权限");
            }
            return call.ok(record("circledata", circle.get("circledata"), "circlelogo", circle.get("logo"),
                    "label", circle.get("label"), "area", circle.get("area"), "intro", circle.get("intro"),
                    "otherinfo", clean(circle.get("otherinfo"))));
        });
        server.on("circleCheck", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> circle = store.find("circles", "id", call.param("checkCircleId"));
            String status = call.param("circleSetStatus");
            if (circle == null || !(status.equals("1") || status.equals("2"))) {
                return call.fail("社群不存在");
            }
            if (!mayReview(store, user, (String) circle.get("f_id"))) {
                return call.fail("没有审核权限");
            }
            circle.put("status", status);
            circle.put("update_time", now());
            return call.answer("2", "审核完成", new ArrayList<>());
        });

        server.on("createCircleShare", call -> {
            String me = call.uid();
            Map<String, Object> tribe = store.find("circles", "id", call.param("tribeId"));
            if (tribe == null || !members(tribe).contains(me)) {
                return call.fail("请先加入社群");
            }
            List<String> images = new ArrayList<>();
            for (int i = 1; i <= 9; i++) {
                for (String path : call.files("image" + i)) {
                    images.add(path.substring("ge_app/Uploads/".length()));
                }
            }
            store.table("topics").add(record("id", store.nextId(), "uid", me, "tribeId", tribe.get("id"),
                    "content", call.param("content"), "images", String.join(",", images), "video", first(call.files("video")),
                    "videoImage", first(call.files("videoImage")), "status", "0", "create_time", now()));
            return call.answer("2", "发布成功,等待审核", new ArrayList<>());
        });
        server.on("tribeNewsActivity", call -> {
            String me = call.uid();
            String tribe = call.param("tribeId");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> topic : store.table("topics")) {
                if (tribe.equals(topic.get("tribeId")) && ("1".equals(topic.get("status")) || me.equals(topic.get("uid")))) {
                    found.add(topic);
                }
            }
            for (Map<String, Object> activity : store.table("activities")) {
                if (tribe.equals(ActivityActions.info(activity).get("tribeId")) && ActivityActions.visible(store, activity, me)) {
                    found.add(activity);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> item : call.page(newestFirst(found))) {
                list.add(item.containsKey("info") ? ActivityActions.item(store, item, me, true) : topicItem(store, item));
            }
            return call.ok(list);
        });
        server.on("topicDetails", call -> {
            call.uid();
            Map<String, Object> topic = store.find("topics", "id", call.param("topicId"));
            return topic == null ? call.answer("1", "话题不存在", topicItem(store, new LinkedHashMap<>()))
                    : call.ok(topicItem(store, topic));
        });
        server.on("delTribeNewsActivity", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> topic = store.find("topics", "id", call.param("topicId"));
            Map<String, Object> tribe = topic == null ? null : store.find("circles", "id", topic.get("tribeId"));
            if (topic == null || !(user.get("id").equals(topic.get("uid")) || isAdmin(user)
                    || tribe != null && user.get("id").equals(tribe.get("uid")))) {
                return call.fail("没有删除权限");
            }
            store.table("topics").remove(topic);
            forget(store, "1", topic.get("id"));
            return call.answer("2", "删除成功", new ArrayList<>());
        });
        server.on("checkTopic", call -> {
            Map<String, Object> topic = store.find("topics", "id", call.param("topicId"));
            if (!isAdmin(call.user()) || topic == null || !(call.param("status").equals("1") || call.param("status").equals("2"))) {
                return call.fail("没有审核权限");
            }
            topic.put("status", call.param("status"));
            return call.answer("2", "审核完成", new ArrayList<>());
        });
        server.on("checkTopicList", call -> {
            if (!isAdmin(call.user())) {
                return call.fail("没有审核权限");
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> topic : newestFirst(store.table("topics"))) {
                if (call.param("status").equals(topic.get("status"))) {
                    list.add(topicItem(store, topic));
                }
            }
            return call.ok(call.page(list));
        });

        server.on("carousel", call -> {
            call.uid();
            String circle = call.param("circleId").isEmpty() ? "0" : call.param("circleId");
            String type = call.param("carouselType").isEmpty() ? "0" : call.param("carouselType");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> banner : store.table("banners")) {
                if (circle.equals(banner.get("circleId")) && type.equals(banner.get("carouselType"))) {
                    list.add(record("type", banner.get("type"), "activitytype", banner.get("activitytype"),
                            "activityid", banner.get("activityid"), "image", banner.get("image"), "other", banner.get("other")));
                }
            }
            return call.ok(list);
        });
    }

    /** The approved circles that pass the test, as the items of ClabListBean and MyCricleBean. */
    private static List<Object> circles(Store store, String me, Predicate<Map<String, Object>> test) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> circle : store.table("circles")) {
            if ("1".equals(circle.get("status")) && test.test(circle)) {
                list.add(circleItem(store, circle, me));
            }
        }
        return list;
    }

    private static Map<String, Object> circleItem(Store store, Map<String, Object> circle, String me) {
        String id = (String) circle.get("id");
        String lastTopic = "0";
        String lastActivity = "0";
        List<String> images = new ArrayList<>();
        for (Map<String, Object> topic : newestFirst(store.table("topics"))) {
            if (id.equals(topic.get("tribeId")) && "1".equals(topic.get("status"))) {
                lastTopic = "0".equals(lastTopic) ? (String) topic.get("create_time") : lastTopic;
                for (String image : clean(topic.get("images")).split(",")) {
                    if (!image.isEmpty() && images.size() < 4) {
                        images.add(image);
                    }
                }
            }
        }
        for (Map<String, Object> activity : newestFirst(store.table("activities"))) {
            if (id.equals(ActivityActions.info(activity).get("tribeId")) && "1".equals(activity.get("status"))) {
                lastActivity = (String) activity.get("create_time");
                break;
            }
        }
        List<String> members = members(circle);
        return record("tribeId", id, "uid", circle.get("uid"), "name", circle.get("circledata"), "logo", circle.get("logo"),
                "intro", circle.get("intro"), "label", circle.get("label"), "area", circle.get("area"),
                "sorting", clean(circle.get("sorting")).isEmpty() ? "0" : circle.get("sorting"),
                "countPeople", String.valueOf(members.size()), "circleusers", String.join(",", members),
                "circleImages", String.join(",", images), "isMyCircleId", members.contains(me) ? id : "0",
                "lastTopicTime", lastTopic, "lastActivityTime", lastActivity);
    }

    static Map<String, Object> newCircle(Store store, String owner, String parent, String name, String logo, String status) {
        List<String> members = new ArrayList<>();
        members.add(owner);
        Map<String, Object> circle = record("id", store.nextId(), "f_id", parent, "uid", owner, "circledata", name,
                "logo", logo, "intro", "", "label", "", "area", "", "public", "0", "otherinfo", "", "status", status,
                "sorting", "0", "members", members, "create_time", now(), "update_time", now());
        store.table("circles").add(circle);
        return circle;
    }

    /** The member ids of a circle (the owner among them). */
    @SuppressWarnings("unchecked")
    static List<String> members(Map<String, Object> circle) {
        return circle == null ? new ArrayList<String>() : (List<String>) circle.computeIfAbsent("members", k -> new ArrayList<String>());
    }

    /** Circles under the parent ("0": the tribes) are reviewed by the parent's owner or an admin. */
    private static boolean mayReview(Store store, Map<String, Object> user, String parent) {
        Map<String, Object> circle = store.find("circles", "id", parent);
        return isAdmin(user) || circle != null && user.get("id").equals(circle.get("uid"));
    }

    private static Map<String, Object> topicItem(Store store, Map<String, Object> topic) {
        Map<String, Object> user = store.users.get(String.valueOf(topic.get("uid")));
        return record("type", "", "status", clean(topic.get("status")), "uid", clean(topic.get("uid")),
                "nickname", nickname(user), "avatar", user == null ? "" : user.get("avatar"), "topicId", clean(topic.get("id")),
                "content", clean(topic.get("content")), "images", clean(topic.get("images")), "video", clean(topic.get("video")),
                "videoImage", clean(topic.get("videoImage")), "activityId", "", "activityinfo", "", "activitylogo", "",
                "create_time", clean(topic.get("create_time")), "commitCount", count(store, "comments", "1", topic.get("id")),
                "likesCount", count(store, "likes", "1", topic.get("id")), "applyCount", "0", "existActivityUser", 0, "sign", 0);
    }

    private static boolean follows(Store store, String uid, String other) {
        for (Map<String, Object> follow : store.table("follows")) {
            if (uid.equals(follow.get("uid")) && other.equals(follow.get("followUid"))) {
                return true;
            }
        }
        return false;
    }

    // ---- helpers shared with ActivityActions ----

    /** A record from key, value pairs. */
    static Map<String, Object> record(Object... pairs) {
        Map<String, Object> record = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            record.put((String) pairs[i], pairs[i + 1]);
        }
        return record;
    }

    /** A user as the lists show one: id, avatar, and userdata as JSON text. */
    static Map<String, Object> userItem(Map<String, Object> user) {
        return record("id", user.get("id"), "userdata", BackendServer.toJson(AccountActions.userdata(user)), "avatar", user.get("avatar"));
    }

    static String nickname(Map<String, Object> user) {
        return user == null ? "" : clean(AccountActions.userdata(user).get("nickname"));
    }

    static boolean isAdmin(Map<String, Object> user) {
        return "1".equals(AccountActions.userdata(user).get("admin"));
    }

    /** The text of a value; "" for null and for the "null" the app sends for unset fields. */
    static String clean(Object value) {
        return value == null || "null".equals(value) ? "" : String.valueOf(value);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String first(List<String> paths) {
        return paths.isEmpty() ? "" : paths.get(0);
    }

    /** The JSON object text as a map (string values stay strings), or null when it is not one. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> jsonMap(String json) {
        try {
            return BackendServer.fromJson(json, LinkedHashMap.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A copy sorted by create_time, then id, newest first. */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> records) {
        List<Map<String, Object>> sorted = new ArrayList<>(records);
        Comparator<Map<String, Object>> order = Comparator.comparingLong(r -> number(r.get("create_time")));
        sorted.sort(Collections.reverseOrder(order.thenComparingLong(r -> number(r.get("id")))));
        return sorted;
    }

    static long number(Object value) {
        try {
            return Long.parseLong(clean(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** How many comments or likes ("comments" / "likes") one activity ("0") or topic ("1") has. */
    static String count(Store store, String table, String type, Object target) {
        int n = 0;
        for (Map<String, Object> record : store.table(table)) {
            if (type.equals(record.get("type")) && String.valueOf(target).equals(record.get("targetId"))) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    /** Drops the comments and likes of a deleted activity ("0") or topic ("1"). */
    static void forget(Store store, String type, Object target) {
        for (String table : new String[]{"comments", "likes"}) {
            store.table(table).removeIf(r -> type.equals(r.get("type")) && String.valueOf(target).equals(r.get("targetId")));
        }
    }
}
