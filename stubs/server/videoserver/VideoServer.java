// Stand-in for the app's video server (the host that AppController's URLs name isn't here).
// A JDK HttpServer on 127.0.0.1 that answers .../listvideo/video/{appid,categories,search,related}
// from the made-up categories and videos in stubs/server/videos.json, and serves the thumbnails in
// stubs/server/thumbs. The app reaches it through the JVM's HTTP proxy setting (useAsProxy).
package videoserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoServer {
    private static final String DIR = "stubs/server/";

    /** The endpoint of each request, in the order they came: "appid", "categories", ... */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer server;
    private final JsonArray categories;
    private final JsonArray videos;

    public VideoServer() throws IOException {
        String text = new String(Files.readAllBytes(new File(DIR + "videos.json").toPath()), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text).getAsJsonObject();
        categories = data.getAsJsonArray("categories");
        videos = data.getAsJsonArray("videos");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's HTTP (Volley's and Picasso's) at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/thumbs/")) {
            File file = new File(DIR + "thumbs/" + endpoint);
            if (file.isFile()) {
                reply(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        requests.add(endpoint);
        // The query is Base64 text sent unescaped: read it as it stands, '+' is no space.
        String rawQuery = exchange.getRequestURI().getRawQuery();
        JsonObject answer = null;
        if (rawQuery != null && rawQuery.startsWith("q=")) {
            answer = answer(endpoint, parse(decodeQuery(rawQuery.substring(2))));
        }
        if (answer == null) {
            reply(exchange, 404, "text/plain", "unknown request".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String endpoint, Map<String, List<String>> params) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        switch (endpoint) {
            case "appid":
                answer.addProperty("id_app", 1 + Math.abs(first(params, "app_name", "").hashCode() % 1000));
                return answer;
            case "categories":
                answer.add("categories", categories);
                return answer;
            case "search": {
                int category = Integer.parseInt(first(params, "id_category", "-1"));
                String keyword = first(params, "keyword", "").toLowerCase(Locale.ROOT);
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement element : videos) {
                    JsonObject video = element.getAsJsonObject();
                    if ((category == -1 || video.get("id_category").getAsInt() == category)
                            && text(video).contains(keyword)) {
                        found.add(video);
                    }
                }
                answer.addProperty("id_category", category);
                answer.add("videos", page(found, params));
                return answer;
            }
            case "related": {
                List<String> tags = params.containsKey("tag") ? params.get("tag") : new ArrayList<String>();
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement element : videos) {
                    JsonObject video = element.getAsJsonObject();
                    for (JsonElement tag : video.getAsJsonArray("tags")) {
                        if (tags.contains(tag.getAsJsonObject().get("id").getAsString())) {
                            found.add(video);
                            break;
                        }
                    }
                }
                answer.add("videos", page(found, params));
                return answer;
            }
            default:
                return null;
        }
    }

    /** The page-th slice of limit videos; empty past the last page. */
    private static JsonArray page(List<JsonObject> found, Map<String, List<String>> params) {
        int page = Integer.parseInt(first(params, "page", "0"));
        int limit = Integer.parseInt(first(params, "limit", "18"));
        JsonArray slice = new JsonArray();
        for (int i = page * limit; i < Math.min(found.size(), (page + 1) * limit); i++) {
            slice.add(found.get(i));
        }
        return slice;
    }

    private static String text(JsonObject video) {
        StringBuilder text = new StringBuilder(video.get("title").getAsString()).append(' ')
                .append(video.get("description").getAsString());
        for (JsonElement tag : video.getAsJsonArray("tags")) {
            text.append(' ').append(tag.getAsJsonObject().get("name").getAsString());
        }
        return text.toString().toLowerCase(Locale.ROOT);
    }

    /** Undoes Encrypt.encode_query, the protocol's encoding: the moved 9 characters, then Base64 three times. */
    static String decodeQuery(String query) {
        String s = query.substring(0, 3) + query.substring(query.length() - 9) + query.substring(3, query.length() - 9);
        for (int i = 0; i < 3; i++) {
            s = new String(Base64.getDecoder().decode(s.trim()), StandardCharsets.UTF_8);
        }
        return s;
    }

    private static Map<String, List<String>> parse(String query) {
        Map<String, List<String>> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq);
                if (!params.containsKey(key)) {
                    params.put(key, new ArrayList<String>());
                }
                params.get(key).add(pair.substring(eq + 1));
            }
        }
        return params;
    }

    private static String first(Map<String, List<String>> params, String key, String fallback) {
        return params.containsKey(key) ? params.get(key).get(0) : fallback;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
