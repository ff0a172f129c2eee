// Part of the backend stand-in (see BackendServer): accounts. Version check, SMS codes (made at
// random and written to the log in place of an SMS gateway), registration, logins, password reset,
// phone binding, profile updates, interest labels and avatars.
package backendstub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class AccountActions {
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * A refused login, shaped so that LoginActivity's check (its onError) recognises it: "data" is an
     * array where the bean expects an object, at the column that the check names.
     */
    private static final String LOGIN_REFUSED = "{\"status\":\"1001\",\"message\":\"\\u767b\\u5f55\\u5931\\u8d25,"
            + "\\u8d26\\u53f7\\u6216\\u5bc6\\u7801\\u9519\\u8bef\",\"data\":[]}";

    static void register(final BackendServer server) {
        final Store store = server.store;
        server.on("checkVersion", call -> {
            Map<String, Object> latest = store.table("version").get(0);
            Map<String, Object> data = new LinkedHashMap<>();
            boolean newer = compareVersions(String.valueOf(latest.get("max")), call.param("appVersion")) > 0;
            data.put("status", newer ? latest.get("status") : "1");
            data.put("k", newer ? "1" : "0");
            data.put("url", latest.get("url"));
            data.put("max", latest.get("max"));
            return call.ok(data);
        });
        server.on("sendCode", call -> {
            String phone = call.param("phone");
            if (!phone.matches("1\\d{10}")) {
                return call.fail("手机号格式错误");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            store.codes.put(phone, code);
            server.log("SMS to " + phone + ": code " + code);
            return call.ok(new ArrayList<>());
        });
        server.on("userRegister", call -> {
            Map<?, ?> data = BackendServer.fromJson(call.param("receiveData"), Map.class);
            String phone = String.valueOf(data.get("phone"));
            if (!takeCode(store, phone, String.valueOf(data.get("code")))) {
                return call.fail("验证码错误");
            }
            if (store.userByPhone(phone) != null) {
                return call.fail("该手机号已注册");
            }
            newUser(store, phone, String.valueOf(data.get("password")));
            return call.ok(new ArrayList<>());
        });
        server.on("phoneLogin", call -> {
            Map<String, Object> user = store.userByPhone(call.param("phone"));
            if (user == null || !call.param("password").equals(user.get("password"))) {
                return LOGIN_REFUSED;
            }
            return call.ok(login(user, false));
        });
        server.on("thirdPartyLogin", call -> {
            Map<?, ?> data = BackendServer.fromJson(call.param("receiveData"), Map.class);
            String openId = data.get("identityType") + ":" + data.get("openId");
            Map<String, Object> user = null;
            for (Map<String, Object> candidate : store.users.values()) {
                if (openId.equals(candidate.get("openId"))) {
                    user = candidate;
                }
            }
            if (user == null) {
                user = newUser(store, null, null);
                user.put("openId", openId);
                user.put("avatar", data.get("avatar"));
                userdata(user).put("nickname", data.get("nickname"));
                userdata(user).put("sex", String.valueOf(data.get("sex")));
            }
            return call.ok(login(user, true));
        });
        server.on("userPasswordForget", call -> {
            Map<String, Object> user = store.userByPhone(call.param("phone"));
            if (user == null) {
                return call.fail("该手机号未注册");
            }
            if (!takeCode(store, call.param("phone"), call.param("code"))) {
                return call.fail("验证码错误");
            }
            user.put("password", call.param("newPassword"));
            return call.ok(new ArrayList<>());
        });
        server.on("bindingPhone", call -> {
            Map<String, Object> user = call.user();
            String phone = call.param("bindingPhone");
            if (!takeCode(store, phone, call.param("code"))) {
                return call.fail("验证码错误");
            }
            Map<String, Object> owner = store.userByPhone(phone);
            if (owner != null && owner != user) {
                return call.fail("该手机号已绑定其他账号");
            }
            user.put("phone", phone);
            privatedata(user).put("phone", phone);
            return call.ok(new ArrayList<>());
        });
        server.on("updateInfo", call -> {
            Map<String, Object> user = call.user();
            Map<?, ?> changes = BackendServer.fromJson(call.param("updateData"), Map.class);
            Map<String, Object> target = "1".equals(call.param("updateType")) ? userdata(user) : privatedata(user);
            for (Map.Entry<?, ?> change : changes.entrySet()) {
                target.put(String.valueOf(change.getKey()), String.valueOf(change.getValue()));
            }
            if (!"1".equals(call.param("updateType"))) {
                target.put("isUpdate", "1");
            }
            return call.ok(new ArrayList<>());
        });
        server.on("selectLabel", call -> call.ok(store.table("labels")));
        server.on("userAvatar", call -> {
            Map<String, Object> user = call.user();
            List<String> images = call.files("image");
            if (images.isEmpty()) {
                return call.fail("没有图片");
            }
            user.put("1".equals(call.param("type")) ? "background" : "avatar", images.get(0));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("avatar", images.get(0));
            return call.ok(data);
        });
    }

    /** A code matches once: the one last sent to the phone. */
    private static boolean takeCode(Store store, String phone, String code) {
        if (code.isEmpty() || !code.equals(store.codes.get(phone))) {
            return false;
        }
        store.codes.remove(phone);
        return true;
    }

    static Map<String, Object> newUser(Store store, String phone, String password) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", store.nextId());
        user.put("phone", phone);
        user.put("password", password);
        user.put("avatar", "");
        user.put("background", "");
        store.users.put((String) user.get("id"), user);
        userdata(user);
        privatedata(user);
        return user;
    }

    /** The public profile: nickname, birthDay, interest, sex, admin (all strings). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> userdata(Map<String, Object> user) {
        Map<String, Object> data = (Map<String, Object>) user.get("userdata");
        if (data == null) {
            data = new LinkedHashMap<>();
            for (String key : new String[]{"nickname", "birthDay", "interest", "sex", "admin"}) {
                data.put(key, key.equals("sex") || key.equals("admin") ? "0" : "");
            }
            user.put("userdata", data);
        }
        return data;
    }

    /** The private profile: real name, id number, address, car and team data (all strings). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> privatedata(Map<String, Object> user) {
        Map<String, Object> data = (Map<String, Object>) user.get("userprivatedata");
        if (data == null) {
            data = new LinkedHashMap<>();
            for (String key : new String[]{"isUpdate", "phone", "idNum", "name", "address", "sex", "birthDay", "sbNum",
                    "teambusiness", "teamsgm", "mCarLoge", "mCarPrice", "mCarGetTime", "mYearTest", "mMiles",
                    "mProductFactory", "mCarType"}) {
                data.put(key, key.equals("isUpdate") || key.equals("sex") ? "0" : "");
            }
            data.put("phone", user.get("phone") == null ? "" : user.get("phone"));
            user.put("userprivatedata", data);
        }
        return data;
    }

    /** A new token for the user, and the login answer's data. */
    private static Map<String, Object> login(Map<String, Object> user, boolean withCredentials) {
        user.put("token", UUID.randomUUID().toString());
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user.get("id"));
        info.put("avatar", user.get("avatar"));
        info.put("background", user.get("background"));
        info.put("userdata", BackendServer.toJson(userdata(user)));
        info.put("userprivatedata", BackendServer.toJson(privatedata(user)));
        if (withCredentials) {
            info.put("phone", user.get("phone"));
            info.put("password", user.get("password"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", user.get("token"));
        data.put("userInfo", info);
        return data;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
