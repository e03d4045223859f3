/*
 * Replacement for the app's backend and update servers, which can't be had here: a small HTTP
 * server on 127.0.0.1 that answers the app's requests from stubs/server/data.json. Paths are
 * matched by their endings. See README.md, "Stand-ins".
 */
package dtuserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    private final Path dataFile;
    private final Gson gson = new Gson();
    private JsonObject data;
    private HttpServer server;

    public BackendServer(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Serves on 127.0.0.1 at the given port (0: any free one); returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The data the server answers from; changes show in the next answers. */
    public JsonObject data() {
        return data;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.endsWith("dtu.apk")) {
                sendApk(exchange);
            } else if (path.endsWith("dtuversion.txt")) {
                send(exchange, 200, data.get("version").getAsString().getBytes(StandardCharsets.UTF_8), "text/plain");
            } else if (path.endsWith("login/appLogin")) {
                sendJson(exchange, login(params));
            } else if (path.endsWith("DeviceInfoDBO/dcpowerInfoApp")) {
                sendJson(exchange, devices(params.get("userId")));
            } else if (path.endsWith("DeviceInfoDBO/updatmentAppInfo")) {
                sendJson(exchange, updatePlace(params));
            } else if (path.endsWith("RtInfoDBO/rtgzMentListApp")) {
                sendJson(exchange, readings("faults", params.get("deviceId")));
            } else if (path.endsWith("RtInfoDBO/rtMentListApp")) {
                sendJson(exchange, readings("realtime", params.get("deviceId")));
            } else {
                send(exchange, 404, new byte[0], "text/plain");
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject login(Map<String, String> params) {
        JsonObject answer = new JsonObject();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("userName").getAsString().equals(params.get("userName"))
                    && user.get("userPwd").getAsString().equals(params.get("userPwd"))) {
                answer.add("pukId", user.get("pukId"));
                answer.add("jurisdiction", user.get("jurisdiction"));
                answer.add("userName", user.get("userName"));
                return answer;
            }
        }
        answer.addProperty("result", "用户名或密码错误");
        return answer;
    }

    private JsonObject devices(String userId) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("devices")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                rows.add(e);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", rows.size());
        answer.add("rows", rows);
        return answer;
    }

    private JsonObject updatePlace(Map<String, String> params) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "false");
        for (JsonElement e : data.getAsJsonArray("devices")) {
            JsonObject device = e.getAsJsonObject();
            if (device.get("pukId").getAsString().equals(params.get("pukId"))) {
                device.addProperty("longitude", params.get("longitude"));
                device.addProperty("latitude", params.get("latitude"));
                device.addProperty("InstallationAddress", params.get("installationAddress"));
                device.addProperty("updateUser", params.get("userName"));
                device.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                answer.addProperty("result", "true");
            }
        }
        return answer;
    }

    private JsonArray readings(String kind, String deviceCode) {
        JsonElement list = data.getAsJsonObject(kind).get(deviceCode);
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    /** The whole file, or with a Range header the asked bytes and 206. */
    private void sendApk(HttpExchange exchange) throws IOException {
        byte[] apk = Files.readAllBytes(dataFile.resolveSibling(data.get("apk").getAsString()));
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null) {
            send(exchange, 200, apk, "application/vnd.android.package-archive");
            return;
        }
        String[] bounds = range.replace("bytes=", "").split("-");
        int from = Integer.parseInt(bounds[0].trim());
        int to = bounds.length > 1 ? Math.min(apk.length - 1, Integer.parseInt(bounds[1].trim())) : apk.length - 1;
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
        send(exchange, 206, Arrays.copyOfRange(apk, from, to + 1), "application/vnd.android.package-archive");
    }

    private void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, 200, gson.toJson(json).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    private void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }
}
