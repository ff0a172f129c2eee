// Part of the backend stand-in (see BackendServer): one request, its fields and uploaded files,
// the signed-in user it names, and the answer envelope the app's beans read.
package backendstub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Call {
    /** Thrown when uid/token don't name a signed-in user; answered with status "-100". */
    static class BadToken extends RuntimeException {
    }

    final BackendServer server;
    final Store store;
    final String action;
    final Map<String, String> params;
    final Map<String, List<String>> files = new HashMap<>();

    Call(BackendServer server, String action, Map<String, String> params) {
        this.server = server;
        this.store = server.store;
        this.action = action;
        this.params = params;
    }

    /** The field's value, or "" when it was not sent. */
    String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The uploaded files' paths under the field's name (empty when none). */
    List<String> files(String name) {
        List<String> list = files.get(name);
        return list == null ? new ArrayList<String>() : list;
    }

    /** The user that the call's uid and token name; BadToken when they don't match. */
    Map<String, Object> user() {
        Map<String, Object> user = store.users.get(param("uid"));
        if (user == null || param("token").isEmpty() || !param("token").equals(user.get("token"))) {
            throw new BadToken();
        }
        return user;
    }

    String uid() {
        return (String) user().get("id");
    }

    /** One page of a list, by the "page" (from 1) and "perPage" fields. */
    <T> List<T> page(List<T> all) {
        int perPage = intParam("perPage", 10);
        int from = (intParam("page", 1) - 1) * perPage;
        return new ArrayList<>(all.subList(Math.min(Math.max(from, 0), all.size()), Math.min(Math.max(from, 0) + perPage, all.size())));
    }

    Map<String, Object> answer(String status, String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    Map<String, Object> ok(Object data) {
        return answer("2", "成功", data);
    }

    Map<String, Object> fail(String message) {
        return answer("1", message, new ArrayList<>());
    }
}
