// Stand-in for Google Drive, the server (not reachable here): a small working replacement on
// 127.0.0.1 for the three calls the app makes through the real Drive client: files.list (q by
// name and mimeType), files.get with alt=media, and files.create with a resumable upload. It keeps
// what is uploaded while it runs. The app reaches it when the system property drive.rootUrl holds
// rootUrl().
package drive;

import com.google.api.client.util.DateTime;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class DriveStandIn {

    private final HttpServer server;
    private final Map<String, Map<String, Object>> files = new LinkedHashMap<>();
    private final Map<String, byte[]> contents = new HashMap<>();

    private DriveStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                reply(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    public static DriveStandIn start() throws IOException {
        return new DriveStandIn();
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        byte[] body = ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()).readAllBytes();
        String method = exchange.getRequestMethod();
        if (method.equals("GET") && path.equals("/drive/v3/files")) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> file : files.values()) {
                if (contents.containsKey(file.get("id")) && matches(file, query.getOrDefault("q", ""))) {
                    found.add(file);
                }
            }
            // Every match comes back in one unpaged list with all stored fields, whereas Drive
            // pages its results and returns only the fields asked for.
            json(exchange, Map.of("files", found));
        } else if (method.equals("GET") && path.startsWith("/drive/v3/files/") && "media".equals(query.get("alt"))) {
            byte[] content = contents.get(path.substring("/drive/v3/files/".length()));
            reply(exchange, content == null ? 404 : 200, content == null ? new byte[0] : content);
        } else if (method.equals("POST") && path.equals("/upload/drive/v3/files")) {
            Map<String, Object> file = new LinkedHashMap<>(new Gson().fromJson(new String(body, StandardCharsets.UTF_8), Map.class));
            // IDs count 1, 2, 3 in the order uploads start, unlike Drive's opaque IDs.
            String id = String.valueOf(files.size() + 1);
            file.put("id", id);
            files.put(id, file);
            exchange.getResponseHeaders().set("Location", rootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + id);
            reply(exchange, 200, new byte[0]);
        } else if (method.equals("PUT") && path.equals("/upload/drive/v3/files") && files.containsKey(query.get("upload_id"))) {
            Map<String, Object> file = files.get(query.get("upload_id"));
            contents.put((String) file.get("id"), body);
            file.put("modifiedTime", new DateTime(System.currentTimeMillis()).toStringRfc3339());
            json(exchange, file);
        } else {
            reply(exchange, 404, new byte[0]);
        }
    }

    /** q as the Drive client writes it: conditions "field = 'value'" joined by "and". */
    private static boolean matches(Map<String, Object> file, String q) {
        // Only conditions of the form field = 'value' are checked. Any other condition in q, such
        // as one without quotes, is ignored, where Drive would apply it.
        Matcher condition = Pattern.compile("(\\w+) = '([^']*)'").matcher(q);
        while (condition.find()) {
            if (!condition.group(2).equals(file.get(condition.group(1)))) {
                return false;
            }
        }
        return true;
    }

    private static void json(HttpExchange exchange, Object value) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        reply(exchange, 200, new Gson().toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
