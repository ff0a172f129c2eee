// Stand-in for the app's backend server, which can't be had here: a small HTTP server on 127.0.0.1
// that answers the app's form posts (ge_app/index.php?...&a=<action>), its multipart uploads
// (ge_app/Img/Interface/<name>), serves the uploaded files (ge_app/Uploads/...) and plain pages for
// the WebViews. State lives in memory (Store), seeded from seed.json; SMS codes go to its log.
package backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {
    /** One action of the server: takes the call, answers an object sent as JSON (a String as it is). */
    public interface Action {
        Object handle(Call call) throws IOException;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    public final Store store;
    public final Path uploads;
    private final HttpServer server;
    private final Map<String, Action> actions = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private BackendServer(int port) throws IOException {
        store = new Store();
        uploads = Files.createTempDirectory("backendstub-uploads");
        AccountActions.register(this);
        CircleActions.register(this);
        ActivityActions.register(this);
        ShopActions.register(this);
        MessageActions.register(this);
        RaceActions.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** Starts a server on 127.0.0.1 and the given port (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    void on(String action, Action handler) {
        actions.put(action, handler);
    }

    /** Writes a line to the server's log (standard output and the list that log() returns). */
    void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Call call;
            if (path.startsWith("/ge_app/Uploads/")) {
                Path file = uploads.resolve(path.substring("/ge_app/Uploads/".length())).normalize();
                if (file.startsWith(uploads) && Files.isRegularFile(file)) {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            } else if (path.startsWith("/ge_app/Img/Interface/")) {
                String action = path.substring("/ge_app/Img/Interface/".length());
                call = new Call(this, action, params);
                if (type != null && type.startsWith("multipart/form-data")) {
                    Multipart.parse(body, type, call);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
            } else if (path.equals("/ge_app/index.php") && params.containsKey("a")
                    && "POST".equals(exchange.getRequestMethod())) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
                call = new Call(this, params.get("a"), params);
            } else {
                // A page that an action "page:<a>" makes (its answer is the HTML), or a plain one.
                Action maker = actions.get("page:" + params.get("a"));
                Object page = "<html><body><h3>" + params.getOrDefault("a", path) + "</h3></body></html>";
                synchronized (store) {
                    page = maker == null ? page : maker.handle(new Call(this, params.get("a"), params));
                }
                send(exchange, 200, "text/html; charset=utf-8", String.valueOf(page).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Action action = actions.get(call.action);
            Object answer;
            if (action == null) {
                answer = call.fail("unknown action " + call.action);
            } else {
                try {
                    synchronized (store) {
                        if (!call.param("uid").isEmpty() && call.params.containsKey("token")) {
                            call.user();
                        }
                        answer = action.handle(call);
                    }
                } catch (Call.BadToken e) {
                    answer = call.answer("-100", "token invalid", null);
                }
            }
            log(call.action + " " + call.params.keySet());
            String json = answer instanceof String ? (String) answer : GSON.toJson(answer);
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log("error " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static String toJson(Object value) {
        return GSON.toJson(value);
    }

    static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
