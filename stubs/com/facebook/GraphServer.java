// Graph replacement server: answers GET /videos/uploaded from a JSON data file on this machine,
// in place of Facebook's Graph API, which no machine here reaches.
package com.facebook;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GraphServer {

    public static final int PORT = 8093;

    /**
     * Starts serving on the port. The data file maps each id to its videos, newest first; every
     * request reads it anew.
     */
    public static HttpServer start(int port, final File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/videos/uploaded", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                int status = 200;
                try {
                    body = answer(exchange.getRequestURI().getRawQuery(),
                            new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"))).getBytes("UTF-8");
                } catch (Exception e) {
                    status = 400;
                    // The error is a bare string, not the Graph API's object with message, type
                    // and code.
                    body = ("{\"error\": " + JSONObject.quote(e.toString()) + "}").getBytes("UTF-8");
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    /** {"<id>": {"data": [...]}} for each asked id that the data holds, cut to fields and limit. */
    private static String answer(String query, JSONObject data) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        // A request without fields fails with 400 here, while the Graph API answers with default
        // fields.
        String[] fields = params.get("fields").split(",");
        int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 25;
        JSONObject result = new JSONObject();
        for (String id : params.get("ids").split(",")) {
            JSONArray videos = data.optJSONArray(id);
            if (videos == null) {
                continue;
            }
            JSONArray cut = new JSONArray();
            for (int i = 0; i < videos.length() && i < limit; i++) {
                JSONObject stored = videos.getJSONObject(i), video = new JSONObject();
                for (String field : fields) {
                    if (stored.has(field)) {
                        video.put(field, stored.get(field));
                    }
                }
                cut.put(video);
            }
            // No paging object is added, unlike the Graph API's list answers.
            result.put(id, new JSONObject().put("data", cut));
        }
        return result.toString();
    }
}
