// Part of the backend stand-in (see BackendServer): its whole state, in memory. Users by id, SMS
// codes by phone and purpose, and one list of records per kind of thing (circles, activities,
// goods, ...). What the app has no screen to create comes from seed.json.
package backendstub;

import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private int lastId = 1000;

    Store() {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            Map<String, List<Map<String, Object>>> seed = new com.google.gson.Gson().fromJson(reader,
                    new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() { }.getType());
            for (Map.Entry<String, List<Map<String, Object>>> entry : seed.entrySet()) {
                if (entry.getKey().equals("users")) {
                    for (Map<String, Object> user : entry.getValue()) {
                        users.put((String) user.get("id"), user);
                    }
                } else {
                    tables.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** The records of one kind (created empty on first use). */
    public List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(name, table);
        }
        return table;
    }

    /** The record of that kind whose field "id" (or the given key field) has the value. */
    public Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> record : table(table)) {
            if (String.valueOf(value).equals(String.valueOf(record.get(key)))) {
                return record;
            }
        }
        return null;
    }

    String nextId() {
        return String.valueOf(++lastId);
    }

    Map<String, Object> userByPhone(String phone) {
        for (Map<String, Object> user : users.values()) {
            if (phone.equals(user.get("phone"))) {
                return user;
            }
        }
        return null;
    }
}
