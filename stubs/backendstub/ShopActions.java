// Part of the backend stand-in (see BackendServer): points, the shop, steps and tasks. Points are
// records per user ("integral": type "0" income, "1" spending), the balance their difference. Goods,
// pickup stores and tasks come from seed.json. An exchange takes points and stock and adds a record
// (converttype "0"); a task done (a day's steps, sign-ins, runs) grants its points and its reward,
// a record (converttype "1") that waits to be claimed (status "0") with getGoods.
package backendstub;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backendstub.CircleActions.*;

class ShopActions {
    private static final long SIGN_POINTS = 10;

    static void register(final BackendServer server) {
        final Store store = server.store;
        server.on("myIntegralNum", call -> call.ok(record("integralNum", String.valueOf(balance(store, call.uid())))));
        server.on("page:integralRule", call -> {
            StringBuilder page = new StringBuilder("<html><body><h3>积分规则</h3><p>每日签到 +" + SIGN_POINTS + " 积分</p>");
            for (Map<String, Object> task : store.table("tasks")) {
                page.append("<p>").append(task.get("intro")).append("</p>");
            }
            return page.append("<p>积分可在积分商城兑换商品</p></body></html>").toString();
        });
        server.on("userIntegral", call -> {
            String me = call.uid();
            String type = call.param("userIntegralType").isEmpty() ? "0" : call.param("userIntegralType");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> points : newestFirst(store.table("integral"))) {
                if (me.equals(points.get("uid")) && type.equals(points.get("type"))) {
                    list.add(pick(points, "remark", "create_time", "integral_num"));
                }
            }
            return call.ok(record("myIntegral", call.page(list)));
        });
        server.on("everyDaySign", call -> {
            String me = call.uid();
            if (signDays(store, me).contains(today())) {
                return call.fail("今天已经签到过了");
            }
            addPoints(store, me, "0", SIGN_POINTS, "每日签到").put("signDay", today());
            checkTasks(store, me);
            return call.answer("2", "签到成功,积分+" + SIGN_POINTS, new ArrayList<>());
        });
        server.on("goodsName", call -> {
            call.uid();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> goods : store.table("goods")) {
                if ("1".equals(goods.get("sale"))) {
                    list.add(pick(goods, "goods_id", "goods_name", "goods_logo", "images", "content", "take_integral",
                            "goods_type", "total", "converted_num"));
                }
            }
            return call.ok(call.page(list));
        });
        server.on("exchangeAddress", call -> {
            call.uid();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> shop : store.table("stores")) {
                if (clean(shop.get("goods_id")).isEmpty() || call.param("goodsId").equals(shop.get("goods_id"))) {
                    list.add(pick(shop, "area", "telephone", "phone"));
                }
            }
            return call.ok(list);
        });
        server.on("convertGoods", call -> {
            Map<String, Object> user = call.user();
            String me = (String) user.get("id");
            Map<String, Object> goods = store.find("goods", "goods_id", call.param("goodsId"));
            String error = goods == null || !"1".equals(goods.get("sale")) ? "商品不存在"
                    : number(goods.get("converted_num")) >= number(goods.get("total")) ? "商品已兑完"
                    : balance(store, me) < number(goods.get("take_integral")) ? "积分不足"
                    : call.param("exchangeAddress").trim().isEmpty() ? "请填写兑换地址" : null;
            if (error != null) {
                // The screen asks convertGoodsDetails next whatever the status: it shows this reason.
                user.put("convertError", error);
                return call.answer("1", error, record("recordId", 0));
            }
            user.remove("convertError");
            goods.put("converted_num", String.valueOf(number(goods.get("converted_num")) + 1));
            addPoints(store, me, "1", number(goods.get("take_integral")), "兑换" + goods.get("goods_name"));
            Map<String, Object> exchange = newRecord(store, me, goods, "0");
            deliver(exchange, call);
            return call.ok(record("recordId", (int) number(exchange.get("id"))));
        });
        server.on("getGoods", call -> {
            String me = call.uid();
            Map<String, Object> reward = store.find("convertRecords", "id", call.param("convertRecordId"));
            String error = reward == null || !me.equals(reward.get("uid")) || "0".equals(reward.get("converttype")) ? "奖励不存在"
                    : "1".equals(reward.get("status")) ? "奖励已领取"
                    : call.param("exchangeAddress").trim().isEmpty() ? "请填写领取地址" : null;
            if (error != null) {
                return call.answer("1", error, record("recordId", 0));
            }
            deliver(reward, call);
            return call.ok(record("recordId", (int) number(reward.get("id"))));
        });
        server.on("convertGoodsDetails", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> exchange = store.find("convertRecords", "id", call.param("recordId"));
            if (exchange == null || !user.get("id").equals(exchange.get("uid"))) {
                Object error = user.remove("convertError");
                return call.answer("1", error == null ? "兑换记录不存在" : (String) error, recordItem(store, record()));
            }
            return call.ok(recordItem(store, exchange));
        });
        server.on("convertGoodsRecord", call -> {
            String me = call.uid();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> exchange : newestFirst(store.table("convertRecords"))) {
                Map<String, Object> item = recordItem(store, exchange);
                if (me.equals(exchange.get("uid")) && (call.param("goodsType").isEmpty() || call.param("goodsType").equals(item.get("goods_type")))) {
                    list.add(item);
                }
            }
            return call.ok(call.page(list));
        });
        server.on("saveStep", call -> {
            String me = call.uid();
            long steps = number(call.param("stepNum"));
            Map<String, Object> day = null;
            for (Map<String, Object> record : store.table("steps")) {
                day = me.equals(record.get("uid")) && today().equals(record.get("day")) ? record : day;
            }
            if (day == null) {
                day = record("uid", me, "day", today(), "time", String.valueOf(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
                store.table("steps").add(day);
            }
            day.put("steps", String.valueOf(Math.max(steps, number(day.get("steps")))));
            Map<String, Object> reward = checkTasks(store, me);
            return call.ok(record("show", reward == null ? 0 : 1, "goodsName", reward == null ? "" : recordItem(store, reward).get("goods_name"),
                    "convertRecordId", reward == null ? 0 : (int) number(reward.get("id"))));
        });
        server.on("userTask", call -> {
            String me = call.uid();
            checkTasks(store, me);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> task : store.table("tasks")) {
                Map<String, Object> item = pick(task, "taskId", "content", "undone_logo", "completed_logo");
                item.put("completed", done(store, me, task) == null ? "0" : "1");
                list.add(item);
            }
            return call.ok(list);
        });
        server.on("userTaskProgress", call -> {
            String me = call.uid();
            Map<String, Object> task = store.find("tasks", "taskId", call.param("taskId"));
            if (task == null) {
                return call.answer("1", "任务不存在", record("taskText1", "", "taskText2", "", "taskText3", ""));
            }
            String progress = done(store, me, task) != null ? "已完成"
                    : "当前进度: " + Math.min(progress(store, me, task), number(task.get("target"))) + "/" + task.get("target");
            return call.ok(record("taskText1", task.get("intro"), "taskText2", progress, "taskText3", task.get("content")));
        });
    }

    static long balance(Store store, String uid) {
        long balance = 0;
        for (Map<String, Object> points : store.table("integral")) {
            if (uid.equals(points.get("uid"))) {
                balance += ("1".equals(points.get("type")) ? -1 : 1) * number(points.get("integral_num"));
            }
        }
        return balance;
    }

    static Map<String, Object> addPoints(Store store, String uid, String type, long points, String remark) {
        Map<String, Object> record = record("id", store.nextId(), "uid", uid, "type", type, "remark", remark,
                "integral_num", String.valueOf(points), "create_time", now());
        store.table("integral").add(record);
        return record;
    }

    /** Marks the user's tasks that are now reached as done, with their points and reward; the last reward or null. */
    static Map<String, Object> checkTasks(Store store, String uid) {
        Map<String, Object> reward = null;
        for (Map<String, Object> task : store.table("tasks")) {
            if (done(store, uid, task) == null && progress(store, uid, task) >= number(task.get("target"))) {
                store.table("taskDone").add(record("uid", uid, "taskId", task.get("taskId"), "create_time", now()));
                if (number(task.get("integral")) > 0) {
                    addPoints(store, uid, "0", number(task.get("integral")), "完成任务:" + task.get("content"));
                }
                Map<String, Object> goods = store.find("goods", "goods_id", task.get("goods_id"));
                if (goods != null) {
                    reward = newRecord(store, uid, goods, "1");
                }
                MessageActions.send(store, uid, "0", null, "恭喜你完成任务「" + task.get("content") + "」", "");
            }
        }
        return reward;
    }

    private static Map<String, Object> done(Store store, String uid, Map<String, Object> task) {
        for (Map<String, Object> done : store.table("taskDone")) {
            if (uid.equals(done.get("uid")) && task.get("taskId").equals(done.get("taskId"))) {
                return done;
            }
        }
        return null;
    }

    /** Kinds: "step" the best day's steps, "sign" the days signed in, "run" the runs recorded. */
    private static long progress(Store store, String uid, Map<String, Object> task) {
        if ("sign".equals(task.get("kind"))) {
            return signDays(store, uid).size();
        }
        boolean steps = "step".equals(task.get("kind"));
        long progress = 0;
        for (Map<String, Object> record : store.table(steps ? "steps" : "runs")) {
            if (uid.equals(record.get("uid"))) {
                progress = steps ? Math.max(progress, number(record.get("steps"))) : progress + 1;
            }
        }
        return progress;
    }

    private static List<Object> signDays(Store store, String uid) {
        List<Object> days = new ArrayList<>();
        for (Map<String, Object> points : store.table("integral")) {
            if (uid.equals(points.get("uid")) && points.get("signDay") != null) {
                days.add(points.get("signDay"));
            }
        }
        return days;
    }

    private static Map<String, Object> newRecord(Store store, String uid, Map<String, Object> goods, String converttype) {
        Map<String, Object> record = record("id", store.nextId(), "uid", uid, "goods_id", goods.get("goods_id"),
                "converttype", converttype, "status", "0", "cdkey", "", "remark", "", "create_time", now());
        store.table("convertRecords").add(record);
        return record;
    }

    /** Fills in where and to whom the goods go; a virtual one (goods_type "0") gets its code. */
    private static void deliver(Map<String, Object> exchange, Call call) {
        Map<String, Object> goods = call.store.find("goods", "goods_id", exchange.get("goods_id"));
        exchange.putAll(record("status", "1", "remark", call.param("exchangeAddress"), "myName", call.param("myName"),
                "myPhone", call.param("myPhone"), "mallPhone", call.param("mallPhone"), "cdkey", goods != null && "0".equals(goods.get("goods_type"))
                        ? UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase() : ""));
    }

    /** A record with its goods' fields, as ExchangeRecordBean and UserTaskExchangeBean read it. */
    private static Map<String, Object> recordItem(Store store, Map<String, Object> exchange) {
        Map<String, Object> goods = store.find("goods", "goods_id", exchange.get("goods_id"));
        Map<String, Object> item = pick(goods == null ? record() : goods, "goods_id", "goods_name", "goods_logo", "images",
                "content", "take_integral", "goods_type", "start_time", "end_time");
        item.putAll(pick(exchange, "converttype", "status", "cdkey", "remark", "create_time"));
        item.put("recordId", clean(exchange.get("id")));
        return item;
    }

    /** The named fields of a record, as text ("" when missing). */
    static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> item = record();
        for (String key : keys) {
            item.put(key, clean(from.get(key)));
        }
        return item;
    }

    static String today() {
        return LocalDate.now().toString();
    }
}
