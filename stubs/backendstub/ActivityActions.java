// Part of the backend stand-in (see BackendServer): activities (official ones and team races from
// seed.json, type "0"; users' own, type "1", which wait for review: status "0", "1" approved, "2"
// refused), their sign-ups and sign-ins, comments and likes (on activities, type "0", and topics,
// type "1"), and votes. An activity keeps what createactive received as activityInfo in "info".
package backendstub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static backendstub.CircleActions.*;

class ActivityActions {
    private static final String[] DETAIL_KEYS = {"activityTitle", "content", "label", "area", "longitude", "latitude",
            "public", "startTime", "endTime", "applyTime", "peopleCount", "isValidate", "teamClassify", "miles", "circleId", "tribeId"};

    static void register(final BackendServer server) {
        final Store store = server.store;
        server.on("createactive", call -> {
            String me = call.uid();
            Map<String, Object> info = jsonMap(call.param("activityInfo"));
            if (info == null || number(info.get("startTime")) <= 0 || number(info.get("endTime")) <= 0) {
                return call.fail("请填写活动时间");
            }
            String circleId = clean(info.get("circleId"));
            if ("1".equals(info.get("public")) && Arrays.asList("", "0", "-1").contains(circleId) && !clean(info.get("usersId")).isEmpty()) {
                // A closed activity for chosen users: they and the creator form its small circle.
                Set<String> ids = new LinkedHashSet<>(Arrays.asList(clean(info.get("usersId")).split(",")));
                ids.retainAll(store.users.keySet());
                ids.remove(me);
                List<String> names = new ArrayList<>();
                names.add(nickname(store.users.get(me)));
                for (String id : ids) {
                    names.add(nickname(store.users.get(id)));
                }
                Map<String, Object> circle = newCircle(store, me, "-1", String.join("、", names), first(call.files("circleLogo")), "1");
                members(circle).addAll(ids);
                info.put("circleId", circle.get("id"));
            }
            store.table("activities").add(record("id", store.nextId(), "uid", me, "type", "1", "status", "0", "info", info,
                    "activitylogo", first(call.files("activityLogo")), "image1", first(call.files("image1")),
                    "image2", first(call.files("image2")), "image3", first(call.files("image3")),
                    "create_time", now(), "update_time", now()));
            return call.answer("2", "发布成功,等待审核", new ArrayList<>());
        });
        server.on("updateActivity", call -> {
            String me = call.uid();
            Map<String, Object> activity = store.find("activities", "id", call.param("activityId"));
            Map<String, Object> changes = jsonMap(call.param("activityInfo"));
            if (activity == null || !me.equals(activity.get("uid"))) {
                return call.fail("只有创建者可以修改活动");
            }
            if (changes != null) {
                info(activity).putAll(changes);
            }
            // Each picture is a new file, the old path sent back as text, or left out (removed).
            for (String part : new String[]{"activityLogo", "image1", "image2", "image3"}) {
                activity.put(part.equals("activityLogo") ? "activitylogo" : part,
                        call.files(part).isEmpty() ? clean(call.param(part)) : first(call.files(part)));
            }
            activity.put("update_time", now());
            return call.answer("2", "修改成功", new ArrayList<>());
        });
        server.on("selectActivityList", call -> {
            String me = call.uid();
            boolean official = "0".equals(call.param("type"));
            return call.ok(items(store, call, me, a -> visible(store, a, me) && (!official || "0".equals(a.get("type")))));
        });
        server.on("searchActivity", call -> {
            String me = call.uid();
            String name = call.param("activityName").trim();
            return call.ok(items(store, call, me, a -> visible(store, a, me) && clean(info(a).get("activityTitle")).contains(name)));
        });
        server.on("myActivityList", call -> {
            String me = call.uid();
            return call.ok(items(store, call, me, a -> me.equals(a.get("uid")) || signup(store, a, me) != null));
        });
        server.on("selectActivityDetails", call -> {
            String me = call.uid();
            Map<String, Object> activity = store.find("activities", "id", call.param("activityId"));
            if (activity == null) {
                return call.fail("活动不存在");
            }
            Map<String, Object> creator = store.users.get(String.valueOf(activity.get("uid")));
            Map<String, Object> info = info(activity);
            Map<String, Object> data = record("uid", activity.get("uid"), "nickname", nickname(creator),
                    "avatar", creator == null ? "" : creator.get("avatar"),
                    "phone", clean(info.get("phone")).isEmpty() && creator != null ? clean(creator.get("phone")) : clean(info.get("phone")));
            for (String key : DETAIL_KEYS) {
                data.put(key, clean(info.get(key)));
            }
            Map<String, Object> signup = signup(store, activity, me);
            data.putAll(record("activitylogo", activity.get("activitylogo"), "image1", activity.get("image1"),
                    "image2", activity.get("image2"), "image3", activity.get("image3"), "activityinfo", BackendServer.toJson(info),
                    "activityPeopleCount", String.valueOf(signups(store, activity).size()),
                    "likesCount", count(store, "likes", "0", activity.get("id")), "commentCount", count(store, "comments", "0", activity.get("id")),
                    "existActivityUser", signup == null ? "0" : "1", "sign", signup == null ? "0" : signup.get("sign")));
            return call.ok(data);
        });
        server.on("selectActivityPeopleUserId", call -> {
            call.uid();
            Map<String, Object> activity = store.find("activities", "id", call.param("activityId"));
            if (activity == null) {
                return call.fail("活动不存在");
            }
            // The creator first, then who signed up, then the closed activity's circle members still out.
            // A personal scene race (one with miles) lists its runners first, by result.
            boolean race = !clean(info(activity).get("miles")).isEmpty();
            List<Map<String, Object>> joined = signups(store, activity);
            Set<String> ids = new LinkedHashSet<>();
            if (race) {
                joined.sort(RaceActions.BY_RESULT);
            } else {
                ids.add((String) activity.get("uid"));
            }
            for (Map<String, Object> signup : joined) {
                ids.add((String) signup.get("uid"));
            }
            ids.add((String) activity.get("uid"));
            if ("1".equals(info(activity).get("public"))) {
                ids.addAll(members(store.find("circles", "id", info(activity).get("circleId"))));
            }
            List<Object> list = new ArrayList<>();
            for (String id : ids) {
                Map<String, Object> user = store.users.get(id);
                Map<String, Object> signup = signup(store, activity, id);
                if (user != null) {
                    Map<String, Object> item = userItem(user);
                    item.remove("id");
                    item.putAll(record("uid", id, "isExist", signup == null ? "0" : "1", "sign", signup == null ? "0" : signup.get("sign"),
                            "activityid", activity.get("id"), "activitydata", signup == null ? "0" : clean(signup.get("activitydata")),
                            "otheractivitydata", signup == null ? "" : clean(signup.get("otheractivitydata"))));
                    list.add(item);
                }
            }
            return call.ok(list);
        });
        server.on("joinActivity", call -> {
            String me = call.uid();
            Map<String, Object> activity = store.find("activities", "id", call.param("activityId"));
            if (activity == null || !"1".equals(activity.get("status"))) {
                return call.fail("活动不存在或未通过审核");
            }
            if (signup(store, activity, me) != null) {
                return call.fail("已经报名了");
            }
            Map<String, Object> info = info(activity);
            long deadline = number(info.get("applyTime")) > 0 ? number(info.get("applyTime")) : number(info.get("startTime"));
            if (number(now()) > deadline) {
                return call.fail("报名时间已过,无法报名");
            }
            if (number(info.get("peopleCount")) > 0 && signups(store, activity).size() >= number(info.get("peopleCount"))) {
                return call.fail("报名人数已满");
            }
            store.table("signups").add(record("activityId", activity.get("id"), "uid", me, "teamName", call.param("teamName"),
                    "sign", "0", "activitydata", "0", "otheractivitydata", "", "create_time", now()));
            return call.answer("2", "报名成功", new ArrayList<>());
        });
        server.on("quitActivity", call -> {
            String me = call.uid();
            Map<String, Object> activity = store.find("activities", "id", call.param("activityId"));
            Map<String, Object> signup = activity == null ? null : signup(store, activity, me);
            if (signup == null) {
                return call.fail("没有报名该活动");
            }
            if (number(now()) >= number(info(activity).get("startTime"))) {
                return call.fail("活动已开始,无法退出");
            }
            store.table("signups").remove(signup);
            return call.answer("2", "退出成功", new ArrayList<>());
        });
        server.on("activitySignState", call -> {
            String me = call.uid();
            Map<String, Object> activity = store.find("activities", "id", call.param("activityId"));
            Map<String, Object> signup = activity == null ? null : signup(store, activity, me);
            if (signup == null) {
                return call.fail("没有报名该活动,无法签到");
            }
            if ("1".equals(signup.get("sign"))) {
                return call.fail("已经签到过了");
            }
            signup.put("sign", "1");
            return call.answer("2", "签到成功", new ArrayList<>());
        });
        server.on("deleteActivity", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> activity = store.find("activities", "id", call.param("activityId"));
            if (activity == null || !(user.get("id").equals(activity.get("uid")) || isAdmin(user))) {
                return call.fail("只有创建者可以删除活动");
            }
            store.table("activities").remove(activity);
            store.table("signups").removeIf(s -> activity.get("id").equals(s.get("activityId")));
            forget(store, "0", activity.get("id"));
            return call.answer("2", "删除成功", new ArrayList<>());
        });
        server.on("activityCheck", call -> {
            Map<String, Object> activity = store.find("activities", "id", call.param("activityId"));
            if (!isAdmin(call.user()) || activity == null || !(call.param("status").equals("1") || call.param("status").equals("2"))) {
                return call.fail("没有审核权限");
            }
            activity.put("status", call.param("status"));
            return call.answer("2", "审核完成", new ArrayList<>());
        });
        server.on("activityCheckList", call -> {
            String me = call.uid();
            if (!isAdmin(call.user())) {
                return call.fail("没有审核权限");
            }
            return call.ok(items(store, call, me, a -> "1".equals(a.get("type")) && call.param("status").equals(a.get("status"))));
        });

        server.on("selectActivityComment", call -> {
            call.uid();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> comment : newestFirst(store.table("comments"))) {
                if (call.param("type").equals(comment.get("type")) && call.param("activityId").equals(comment.get("targetId"))) {
                    Map<String, Object> user = store.users.get(String.valueOf(comment.get("uid")));
                    list.add(record("id", comment.get("id"), "uid", comment.get("uid"), "nickname", nickname(user),
                            "avatar", user == null ? "" : user.get("avatar"), "toNickname", comment.get("toNickname"),
                            "content", comment.get("content"), "create_time", comment.get("create_time")));
                }
            }
            return call.ok(call.page(list));
        });
        server.on("activityComment", call -> {
            String me = call.uid();
            if (target(store, call.param("type"), call.param("activityId")) == null) {
                return call.fail("评论的内容不存在");
            }
            if (call.param("content").trim().isEmpty()) {
                return call.fail("评论内容不能为空");
            }
            Map<String, Object> to = "0".equals(call.param("fId")) ? null : jsonMap(call.param("commentUserInfo"));
            store.table("comments").add(record("id", store.nextId(), "type", call.param("type"), "targetId", call.param("activityId"),
                    "uid", me, "content", call.param("content"), "fId", call.param("fId"),
                    "toNickname", to == null ? "" : clean(to.get("nickname")), "create_time", now()));
            return call.answer("2", "评论成功", new ArrayList<>());
        });
        server.on("delComment", call -> {
            String me = call.uid();
            boolean removed = store.table("comments").removeIf(c -> call.param("commentId").equals(c.get("id")) && me.equals(c.get("uid")));
            return removed ? call.answer("2", "删除成功", new ArrayList<>()) : call.fail("只能删除自己的评论");
        });
        server.on("likeClimbMountain", call -> {
            String me = call.uid();
            if (target(store, call.param("type"), call.param("activityId")) == null) {
                return call.fail("点赞的内容不存在");
            }
            if (like(store, call, me) != null) {
                return call.fail("已经点赞过了");
            }
            store.table("likes").add(record("type", call.param("type"), "targetId", call.param("activityId"), "uid", me, "create_time", now()));
            return call.answer("2", "点赞成功", new ArrayList<>());
        });
        server.on("isUidLike", call -> call.ok(record("isLike", like(store, call, call.uid()) == null ? "0" : "1")));
        server.on("likeUserAvatar", call -> {
            call.uid();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> like : newestFirst(store.table("likes"))) {
                Map<String, Object> user = store.users.get(String.valueOf(like.get("uid")));
                if (user != null && call.param("type").equals(like.get("type")) && call.param("activityId").equals(like.get("targetId"))) {
                    list.add(userItem(user));
                }
            }
            return call.ok(call.page(list));
        });

        server.on("voteIndex", call -> {
            String me = call.uid();
            Map<String, Object> vote = store.find("votes", "id", call.param("voteId"));
            if (vote == null) {
                return call.answer("1", "投票不存在", record("voteInfo", record("logo", "", "readNum", "0", "joinStatus", "0",
                        "joinTeamId", "", "voteData", ""), "voteTeam", new ArrayList<>()));
            }
            vote.put("readNum", String.valueOf(number(vote.get("readNum")) + 1));
            String joinTeam = "";
            List<Map<String, Object>> teams = new ArrayList<>();
            for (Map<String, Object> team : teams(vote)) {
                int count = 0;
                boolean mine = false;
                for (Map<String, Object> ballot : store.table("ballots")) {
                    if (vote.get("id").equals(ballot.get("voteId")) && team.get("teamId").equals(ballot.get("teamId"))) {
                        count++;
                        mine |= me.equals(ballot.get("uid"));
                    }
                }
                joinTeam = mine && joinTeam.isEmpty() ? (String) team.get("teamId") : joinTeam;
                teams.add(record("teamId", team.get("teamId"), "teamName", team.get("teamName"), "teamLogo", team.get("teamLogo"),
                        "count", String.valueOf(count), "uidVoteStatus", mine ? "1" : "0"));
            }
            teams.sort((a, b) -> Long.compare(number(b.get("count")), number(a.get("count"))));
            // A vote without a link of its own links to its page here.
            Map<String, Object> voteData = record();
            voteData.putAll((Map<String, Object>) vote.get("info"));
            if (clean(voteData.get("link")).isEmpty()) {
                voteData.put("link", server.baseUrl() + "ge_app/index.php?m=api3&c=Web&a=voteInfo&voteId=" + vote.get("id"));
            }
            return call.ok(record("voteInfo", record("logo", vote.get("logo"), "readNum", vote.get("readNum"),
                    "joinStatus", joinTeam.isEmpty() ? "0" : "1", "joinTeamId", joinTeam, "voteData", BackendServer.toJson(voteData)),
                    "voteTeam", teams));
        });
        // The pages ActionIntroduceActivity, DutyContentActivity and VoteActionIntroActivity show.
        server.on("page:activitynews", call -> {
            Map<String, Object> activity = store.find("activities", "id", call.param("activityId"));
            return activity == null ? page("活动不存在", "") : page(info(activity).get("activityTitle"), info(activity).get("content"));
        });
        // The disclaimer (newsId 16) and any other article of the seed's news.
        server.on("page:news", call -> {
            Map<String, Object> news = store.find("news", "id", call.param("newsId"));
            return news == null ? page("文章不存在", "") : page(news.get("title"), news.get("content"));
        });
        server.on("page:voteInfo", call -> {
            Map<String, Object> vote = store.find("votes", "id", call.param("voteId"));
            return vote == null ? page("投票不存在", "") : page(((Map<?, ?>) vote.get("info")).get("title"), ((Map<?, ?>) vote.get("info")).get("content"));
        });
        server.on("uidVote", call -> {
            String me = call.uid();
            Map<String, Object> vote = store.find("votes", "id", call.param("voteId"));
            boolean team = false;
            for (Map<String, Object> t : teams(vote)) {
                team |= call.param("teamId").equals(t.get("teamId"));
            }
            if (!team) {
                return call.fail("投票不存在");
            }
            Map<?, ?> info = (Map<?, ?>) vote.get("info");
            if (number(now()) < number(info.get("startTime")) || number(now()) >= number(info.get("endTime"))) {
                return call.fail("不在投票时间内");
            }
            for (Map<String, Object> ballot : store.table("ballots")) {
                if (vote.get("id").equals(ballot.get("voteId")) && call.param("teamId").equals(ballot.get("teamId")) && me.equals(ballot.get("uid"))) {
                    return call.fail("已经投过票了");
                }
            }
            store.table("ballots").add(record("voteId", vote.get("id"), "teamId", call.param("teamId"), "uid", me, "create_time", now()));
            return call.answer("2", "投票成功", new ArrayList<>());
        });
    }

    /** A page with a title and a text, for the WebViews. */
    private static String page(Object title, Object text) {
        String escapedTitle = clean(title).replace("&", "&amp;").replace("<", "&lt;");
        return "<html><head><meta charset=\"utf-8\"><title>" + escapedTitle + "</title></head><body><h3>" + escapedTitle + "</h3><p>"
                + clean(text).replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
    }

    /** What createactive received as activityInfo (seeded activities have it too). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> info(Map<String, Object> activity) {
        return (Map<String, Object>) activity.computeIfAbsent("info", k -> record());
    }

    /** Shown to its creator always; once approved, to all if public ("0"), else to its circle and sign-ups. */
    static boolean visible(Store store, Map<String, Object> activity, String me) {
        return me.equals(activity.get("uid")) || "1".equals(activity.get("status"))
                && (!"1".equals(info(activity).get("public")) || signup(store, activity, me) != null
                || members(store.find("circles", "id", info(activity).get("circleId"))).contains(me));
    }

    /** An activity as the feeds show it: HomeBean's items, and with ints for AllianceListBean's. */
    static Map<String, Object> item(Store store, Map<String, Object> activity, String me, boolean ints) {
        Map<String, Object> creator = store.users.get(String.valueOf(activity.get("uid")));
        Map<String, Object> signup = signup(store, activity, me);
        String sign = signup == null ? "0" : clean(signup.get("sign"));
        List<String> images = new ArrayList<>();
        for (String key : new String[]{"image1", "image2", "image3"}) {
            if (!clean(activity.get(key)).isEmpty()) {
                images.add(clean(activity.get(key)));
            }
        }
        return record("id", activity.get("id"), "activityId", activity.get("id"), "topicId", "", "type", activity.get("type"),
                "status", activity.get("status"), "uid", activity.get("uid"), "nickname", nickname(creator),
                "avatar", creator == null ? "" : creator.get("avatar"), "circleId", clean(info(activity).get("circleId")),
                "activityinfo", BackendServer.toJson(info(activity)), "activitylogo", activity.get("activitylogo"),
                "content", clean(info(activity).get("content")), "images", String.join(",", images), "video", "", "videoImage", "",
                "create_time", activity.get("create_time"), "update_time", activity.get("update_time"),
                "public", clean(info(activity).get("public")), "commitCount", count(store, "comments", "0", activity.get("id")),
                "likesCount", count(store, "likes", "0", activity.get("id")), "applyCount", String.valueOf(signups(store, activity).size()),
                "existActivityUser", ints ? (Object) (signup == null ? 0 : 1) : signup == null ? "0" : "1",
                "sign", ints ? (Object) (int) number(sign) : sign);
    }

    private static List<Object> items(Store store, Call call, String me, Predicate<Map<String, Object>> test) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> activity : newestFirst(store.table("activities"))) {
            if (test.test(activity)) {
                list.add(item(store, activity, me, false));
            }
        }
        return call.page(list);
    }

    static List<Map<String, Object>> signups(Store store, Map<String, Object> activity) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> signup : store.table("signups")) {
            if (activity.get("id").equals(signup.get("activityId"))) {
                list.add(signup);
            }
        }
        return list;
    }

    static Map<String, Object> signup(Store store, Map<String, Object> activity, String uid) {
        for (Map<String, Object> signup : signups(store, activity)) {
            if (uid.equals(signup.get("uid"))) {
                return signup;
            }
        }
        return null;
    }

    /** The activity ("0") or topic ("1") that a comment or like is for. */
    private static Map<String, Object> target(Store store, String type, String id) {
        return "0".equals(type) || "1".equals(type) ? store.find("0".equals(type) ? "activities" : "topics", "id", id) : null;
    }

    private static Map<String, Object> like(Store store, Call call, String me) {
        for (Map<String, Object> like : store.table("likes")) {
            if (call.param("type").equals(like.get("type")) && call.param("activityId").equals(like.get("targetId")) && me.equals(like.get("uid"))) {
                return like;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> teams(Map<String, Object> vote) {
        return vote == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) vote.get("teams");
    }
}
