/*
 * Stand-in for the app maker's server (https://apps-maker.example), which can't be had here. It
 * answers the app's own calls on 127.0.0.1:443 with its self-signed certificate (made by
 * tools/android-res.sh); the JVM maps the name there through -Djdk.net.hosts.file=stubs/hosts.
 * Every reply is computed from stubs/data.json, and other paths serve the files in stubs/files.
 *   GET  /apps/json/ACTION.php?act=get_category|markets|category|search|get_all_news|news&...
 *   POST /contact.php  keeps the message and answers "true" when it is complete
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class MakerServer {
    /** The contact messages received, each as its posted fields. */
    public static final List<Map<String, String>> messages = new ArrayList<>();
    private static HttpsServer server;
    private static JSONObject data;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/stub/server.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return; // already served by this JVM in another Robolectric sandbox
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", MakerServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/apps/json/ACTION.php")) {
                reply(exchange, 200, action(query(exchange.getRequestURI().getRawQuery())).toString());
            } else if (path.equals("/contact.php")) {
                Map<String, String> form = query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                synchronized (messages) {
                    messages.add(form);
                }
                boolean complete = !form.getOrDefault("name", "").isEmpty() && !form.getOrDefault("email", "").isEmpty()
                        && !form.getOrDefault("message", "").isEmpty();
                reply(exchange, 200, complete ? "true" : "false");
            } else {
                Path file = Paths.get("stubs/files").resolve(path.substring(1)).normalize();
                if (file.startsWith(Paths.get("stubs/files")) && Files.isRegularFile(file)) {
                    reply(exchange, 200, Files.readAllBytes(file));
                } else {
                    reply(exchange, 404, "not found");
                }
            }
        } catch (Exception e) {
            reply(exchange, 200, "{\"error\": \"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private static JSONObject action(Map<String, String> q) throws Exception {
        String act = q.getOrDefault("act", "");
        String market = q.getOrDefault("market", "");
        List<JSONObject> apps = new ArrayList<>();
        JSONArray all = data.getJSONArray("apps");
        for (int i = 0; i < all.length(); i++) {
            JSONObject app = all.getJSONObject(i);
            if (market.isEmpty() || market.equals(app.optString("market"))) {
                apps.add(app);
            }
        }
        switch (act) {
            case "get_category":
                return new JSONObject().put("categories", data.get("categories")).put("menus", data.get("menus"))
                        .put("version", data.getInt("version"));
            case "markets":
                return page(apps, "apps", q);
            case "category":
                int category = Integer.parseInt(q.get("category"));
                apps.removeIf(app -> app.optInt("category") != category);
                return page(apps, "apps", q);
            case "search":
                String text = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                apps.removeIf(app -> !app.optString("title").toLowerCase(Locale.ROOT).contains(text));
                return page(apps, "apps", q);
            case "get_all_news":
            case "news":
                List<JSONObject> news = new ArrayList<>();
                JSONArray items = data.getJSONArray("news");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (act.equals("get_all_news") || q.getOrDefault("nid", "").equals(String.valueOf(item.getInt("nid")))) {
                        news.add(item);
                    }
                }
                if (news.isEmpty() && act.equals("news")) {
                    return new JSONObject().put("error", "no news " + q.get("nid"));
                }
                return act.equals("news") ? new JSONObject().put("news", new JSONArray(news)).put("count", 1).put("all", 1)
                        : page(news, "news", q);
            default:
                return new JSONObject().put("error", "unknown act " + act);
        }
    }

    /** Page `page` (from 0) of `count` items, with `all` the full count. */
    private static JSONObject page(List<JSONObject> items, String key, Map<String, String> q) throws Exception {
        int count = Integer.parseInt(q.get("count"));
        int from = Math.min(items.size(), Integer.parseInt(q.get("page")) * count);
        List<JSONObject> page = items.subList(from, Math.min(items.size(), from + count));
        return new JSONObject().put(key, new JSONArray(page)).put("count", page.size()).put("all", items.size());
    }

    private static Map<String, String> query(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        reply(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
