// Part of the backend stand-in (see BackendServer): races and runs. A team race is an activity
// (ActivityActions) with "teams" and an "sbType": "1" distance (km run, uploaded with
// updateTeamActivityData), "2" eating (topics shared in the race's time), "3" Cadillac (steps from
// saveStep in a time window), "4" basketball (signed in). Each runner's progress is kept in their
// sign-up; teams and runners are ranked by it. A personal scene race (runUpdateActivityData) keeps
// each runner's distance, state (sign "0" running, "1" finished, "2" exited, "3" timed out) and
// result. Every run keeps its trace ("runs": type "1" scene, "2" shadow, "3" team race, "4" free run).
package backendstub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backendstub.ActivityActions.info;
import static backendstub.ActivityActions.signup;
import static backendstub.ActivityActions.signups;
import static backendstub.CircleActions.*;
import static backendstub.ShopActions.pick;

class RaceActions {
    static void register(final BackendServer server) {
        final Store store = server.store;
        BackendServer.Action teamRank = call -> {
            String me = call.uid();
            Map<String, Object> activity = store.find("activities", "id", call.param("activityId"));
            Map<String, Object> info = activity == null ? record() : info(activity);
            Map<String, Object> signup = activity == null ? null : signup(store, activity, me);
            Map<String, Object> other = pick(info, "activityTitle", "intro", "target", "peopleCount", "applyTime", "startTime",
                    "endTime", "sbPassword");
            other.putAll(record("activitylogo", activity == null ? "" : clean(activity.get("activitylogo")),
                    "sign", signup == null ? "0" : clean(signup.get("sign")), "teamName", signup == null ? "" : clean(signup.get("teamName")),
                    "myScore", signup == null ? "0" : format(activity, score(store, activity, signup, window(call, activity))),
                    "existActivityUser", signup == null ? 0 : 1));
            List<Object> list = new ArrayList<>();
            if (activity != null) {
                list.addAll(teams(store, activity, window(call, activity)));
            }
            return call.answer(activity == null ? "1" : "2", activity == null ? "活动不存在" : "成功", record("other", other, "list", list));
        };
        server.on("selectTeamRank", teamRank);
        server.on("selectTeamRankCadillac", teamRank);
        server.on("selectTeamPeopleRank", call -> {
            call.uid();
            Map<String, Object> activity = store.find("activities", "id", call.param("activityId"));
            List<Map<String, Object>> rows = new ArrayList<>();
            long totalShare = 0;
            for (Map<String, Object> signup : activity == null ? new ArrayList<Map<String, Object>>() : signups(store, activity)) {
                Map<String, Object> user = store.users.get(String.valueOf(signup.get("uid")));
                if (user == null || !call.param("teamName").isEmpty() && !call.param("teamName").equals(signup.get("teamName"))) {
                    continue;
                }
                long shares = shares(store, activity, signup);
                totalShare += shares;
                if (nickname(user).contains(call.param("likes").trim())) {
                    rows.add(record("uid", user.get("id"), "userdata", BackendServer.toJson(AccountActions.userdata(user)),
                            "avatar", user.get("avatar"), "sign", clean(signup.get("sign")), "signCount", count(signup),
                            "shareCount", String.valueOf(shares),
                            "activitydata", format(activity, score(store, activity, signup, window(call, activity)))));
                }
            }
            rows.sort(Comparator.comparingDouble(r -> -decimal(r.get("activitydata"))));
            List<Map<String, Object>> page = call.page(rows);
            Object data = "2".equals(call.param("sbType")) ? record("totalShare", String.valueOf(totalShare), "list", page) : page;
            return call.answer(activity == null ? "1" : "2", activity == null ? "活动不存在" : "成功", data);
        });
        server.on("updateTeamActivityData", call -> {
            String me = call.uid();
            Map<String, Object> activity = store.find("activities", "id", call.param("activityId"));
            Map<String, Object> signup = activity == null ? null : signup(store, activity, me);
            String error = signup == null || activity.get("teams") == null ? "没有报名该团体赛"
                    : number(now()) < number(info(activity).get("startTime")) ? "活动还没开始"
                    : number(now()) > number(info(activity).get("endTime")) ? "活动已结束"
                    : decimal(call.param("miles")) <= 0 ? "跑步距离过短" : null;
            if (error != null) {
                return call.answer("1", error, list(record("show", "0", "title", "", "content", "")));
            }
            signup.put("activitydata", format(null, decimal(signup.get("activitydata")) + decimal(call.param("miles"))));
            signup.put("signCount", String.valueOf(number(count(signup)) + 1));
            addRun(store, me, "3", activity.get("id"), call);
            ShopActions.checkTasks(store, me);
            Object teamSum = "0";
            for (Map<String, Object> team : teams(store, activity, window(call, activity))) {
                teamSum = signup.get("teamName").equals(team.get("teamName")) ? team.get("sumData") : teamSum;
            }
            String content = String.format(Locale.ROOT, "本次跑步%.2f公里,你已累计%s公里,%s累计%s公里", decimal(call.param("miles")),
                    signup.get("activitydata"), signup.get("teamName"), teamSum);
            return call.ok(list(record("show", "1", "title", "跑步成绩已上传", "content", content)));
        });
        server.on("runUpdateActivityData", call -> {
            String me = call.uid();
            Map<String, Object> activity = store.find("activities", "id", call.param("activityId"));
            if (activity == null) {
                return call.answer("1", "比赛不存在", new ArrayList<>());
            }
            Map<String, Object> signup = signup(store, activity, me);
            String error = signup == null ? "没有报名该比赛" : !"0".equals(signup.get("sign")) ? "你的比赛已结束"
                    : number(now()) < number(info(activity).get("startTime")) ? "比赛还没开始" : null;
            if (error == null) {
                double distance = decimal(call.param("activitydata"));
                signup.put("activitydata", format(null, distance));
                if (call.param("state").matches("[123]")) {
                    // Finished only when the race's distance is covered.
                    signup.put("sign", "1".equals(call.param("state")) && distance < decimal(info(activity).get("miles")) ? "3" : call.param("state"));
                    signup.put("takeTime", String.valueOf(number(call.param("takeTime"))));
                    signup.put("otheractivitydata", BackendServer.toJson(record("miles", format(null, decimal(call.param("miles"))),
                            "calorie", String.valueOf(number(call.param("calorie"))), "takeTime", signup.get("takeTime"))));
                    addRun(store, me, "1", activity.get("id"), call);
                    ShopActions.checkTasks(store, me);
                }
            }
            return call.answer(error == null ? "2" : "1", error == null ? "成功" : error, ranking(store, activity));
        });
        server.on("runSelectActivityData", call -> {
            call.uid();
            Map<String, Object> activity = store.find("activities", "id", call.param("activityId"));
            return activity == null ? call.answer("1", "比赛不存在", new ArrayList<>()) : call.ok(ranking(store, activity));
        });
        server.on("runActivitySelectRunData", call -> {
            call.uid();
            Map<String, Object> run = store.find("runs", "id", call.param("runId"));
            Map<String, Object> condition = jsonMap(call.param("condition"));
            for (Map<String, Object> r : condition == null ? new ArrayList<Map<String, Object>>() : store.table("runs")) {
                run = clean(condition.get("activityid")).equals(r.get("activityid")) && clean(condition.get("uid")).equals(r.get("uid")) ? r : run;
            }
            return run == null ? call.answer("1", "跑步记录不存在", record("type", "", "rundata", "[]", "calorie", "0", "miles", "0", "taketime", "0"))
                    : call.ok(pick(run, "type", "rundata", "calorie", "miles", "taketime"));
        });
        server.on("addFreeRun", call -> {
            String me = call.uid();
            if (!call.param("runType").matches("[24]") || decimal(call.param("miles")) <= 0) {
                return call.fail("跑步距离过短,无法保存");
            }
            Map<String, Object> run = addRun(store, me, call.param("runType"), "", call);
            ShopActions.checkTasks(store, me);
            String message = "4".equals(call.param("runType")) ? "保存成功" : "1".equals(call.param("result")) ? "挑战成功,成绩已保存" : "挑战失败,成绩已保存";
            return call.answer("2", message, list(record("runId", (int) number(run.get("id")))));
        });
        server.on("myRunData", call -> {
            String me = call.uid();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> run : newestFirst(store.table("runs"))) {
                if (me.equals(run.get("uid")) && decimal(run.get("miles")) >= decimal(call.param("minMiles"))) {
                    list.add(pick(run, "id", "type", "activityid", "miles", "taketime", "calorie", "create_time"));
                }
            }
            return call.ok(call.page(list));
        });
        server.on("selectMyFollowRun", call -> {
            String me = call.uid();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> run : newestFirst(store.table("runs"))) {
                Map<String, Object> user = store.users.get(String.valueOf(run.get("uid")));
                boolean followed = store.table("follows").stream().anyMatch(f -> me.equals(f.get("uid")) && run.get("uid").equals(f.get("followUid")));
                if (followed && user != null && nickname(user).contains(call.param("searchName").trim())) {
                    Map<String, Object> item = pick(run, "id", "uid", "miles", "taketime", "create_time");
                    item.putAll(record("avatar", user.get("avatar"), "userdata", BackendServer.toJson(AccountActions.userdata(user))));
                    list.add(item);
                }
            }
            return call.ok(call.page(list));
        });
    }

    /** The teams of a race, with their runners' count, total and average, best first. */
    private static List<Map<String, Object>> teams(Store store, Map<String, Object> activity, long[] window) {
        List<Map<String, Object>> list = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<Object> names = activity.get("teams") == null ? new ArrayList<>() : (List<Object>) activity.get("teams");
        for (Object name : names) {
            int joined = 0;
            double sum = 0;
            for (Map<String, Object> signup : signups(store, activity)) {
                if (name.equals(signup.get("teamName"))) {
                    joined++;
                    sum += score(store, activity, signup, window);
                }
            }
            list.add(record("teamName", name, "joinCount", String.valueOf(joined), "sumData", format(activity, sum),
                    "avgData", format(activity, joined == 0 ? 0 : sum / joined)));
        }
        list.sort(Comparator.comparingDouble(team -> -decimal(team.get("sumData"))));
        return list;
    }

    /** A runner's score by the race's kind (see the top), in the time window. */
    private static double score(Store store, Map<String, Object> activity, Map<String, Object> signup, long[] window) {
        String kind = clean(activity.get("sbType"));
        if ("2".equals(kind)) {
            return shares(store, activity, signup);
        } else if ("4".equals(kind)) {
            return "1".equals(signup.get("sign")) ? 1 : 0;
        } else if (!"3".equals(kind)) {
            return decimal(signup.get("activitydata"));
        }
        long steps = 0;
        for (Map<String, Object> day : store.table("steps")) {
            long time = number(day.get("time"));
            steps += signup.get("uid").equals(day.get("uid")) && time >= window[0] && time < window[1] ? number(day.get("steps")) : 0;
        }
        return steps;
    }

    /** The topics the runner shared while the race ran. */
    private static long shares(Store store, Map<String, Object> activity, Map<String, Object> signup) {
        long[] window = {number(info(activity).get("startTime")), number(info(activity).get("endTime"))};
        return store.table("topics").stream().filter(t -> signup.get("uid").equals(t.get("uid"))
                && number(t.get("create_time")) >= window[0] && number(t.get("create_time")) <= window[1]).count();
    }

    /** The race's time, or the part of it between the startTime and endTime fields when sent (the end not included). */
    private static long[] window(Call call, Map<String, Object> activity) {
        long start = number(info(activity).get("startTime")), end = number(info(activity).get("endTime"));
        return new long[]{Math.max(start, number(call.param("startTime"))), call.param("endTime").isEmpty() ? end : Math.min(end, number(call.param("endTime")))};
    }

    /** Km with two decimals (distance races, null); whole numbers for the other kinds. */
    private static String format(Map<String, Object> activity, double value) {
        return activity == null || clean(activity.get("sbType")).matches("1?")
                ? String.format(Locale.ROOT, "%.2f", value) : String.valueOf(Math.round(value));
    }

    /** A scene race's sign-ups by result: the finished ones by time, then the others by distance. */
    static final Comparator<Map<String, Object>> BY_RESULT = Comparator.comparing((Map<String, Object> s) -> !"1".equals(s.get("sign")))
            .thenComparingLong(s -> "1".equals(s.get("sign")) ? number(s.get("takeTime")) : 0)
            .thenComparingDouble(s -> -decimal(s.get("activitydata")));

    /** A scene race's runners, ranked by result. */
    private static List<Object> ranking(Store store, Map<String, Object> activity) {
        List<Map<String, Object>> runners = signups(store, activity);
        runners.sort(BY_RESULT);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> runner : runners) {
            list.add(record("uid", runner.get("uid"), "sign", clean(runner.get("sign")), "activitydata",
                    clean(runner.get("activitydata")), "rank", String.valueOf(list.size() + 1)));
        }
        return list;
    }

    private static Map<String, Object> addRun(Store store, String uid, String type, Object activityId, Call call) {
        String trace = call.param("runData").trim();
        Map<String, Object> run = record("id", store.nextId(), "uid", uid, "type", type, "activityid", activityId,
                "result", call.param("result"), "miles", format(null, decimal(call.param("miles"))), "taketime", String.valueOf(number(call.param("takeTime"))),
                "calorie", String.valueOf(number(call.param("calorie"))), "rundata", trace.startsWith("[") ? trace : "[]", "create_time", now());
        store.table("runs").add(run);
        return run;
    }

    private static String count(Map<String, Object> signup) {
        return clean(signup.get("signCount")).isEmpty() ? "0" : clean(signup.get("signCount"));
    }

    /** A decimal number from text (a comma taken as the decimal point), 0 when it is none. */
    static double decimal(Object value) {
        try {
            return Double.parseDouble(clean(value).trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<Object> list(Object item) {
        List<Object> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
