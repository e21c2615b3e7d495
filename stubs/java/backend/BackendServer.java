/*
 * Stand-in for the app's backend (the base URLs of app.common.ApiUrls and the addresses that the
 * presenters name), which can't be had here: a small HTTP server on this machine that does the
 * real work of each endpoint the app calls, in memory. The start command and the tests start it;
 * it sets the system property combest.server, so that the NoHttp stand-in sends every request here.
 * Each part of the app adds its endpoints in its own *Api class, registered in start().
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One endpoint: answers the "data" of a reply, or throws ApiError for a failed status. */
    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /** A failed status: {"status":{"code":code,"message":message}}. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply sent as it is, without the status wrapper. */
    public static class Raw {
        final Object body;

        public Raw(Object body) {
            this.body = body;
        }
    }

    /** What a request brings: its JSON body, form or query fields, uploaded files and signed-in user. */
    public static class Call {
        public final String path;
        public final JSONObject body;
        public final Map<String, String> fields;
        public final Map<String, byte[]> files;
        public final Integer userId;

        Call(String path, JSONObject body, Map<String, String> fields, Map<String, byte[]> files, Integer userId) {
            this.path = path;
            this.body = body;
            this.fields = fields;
            this.files = files;
            this.userId = userId;
        }

        /** A field of the JSON body, or of the form or query where there is no body. */
        public String get(String key) {
            Object value = body.get(key);
            return value != null ? String.valueOf(value) : fields.get(key);
        }

        public int getInt(String key, int defaultValue) {
            String value = get(key);
            return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
        }

        public int user() {
            return userId;
        }
    }

    private static class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static BackendServer instance;

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Sign-in tokens and the user each belongs to. */
    final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    final String address;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** Starts the server once and points the app at it; answers its address. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            AccountApi.register(instance);
            // news
            NewsApi.register(instance);

            // product
            ProductApi.register(instance);
            // join
            JoinApi.register(instance);

            // device hub
            DeviceApi.register(instance);

            // air purifier
            PurifierApi.register(instance);

            // electric bed
            BedApi.register(instance);
            // mattress
            MattressApi.register(instance);

            // mattress 2024 and VIP24
            Matt2024Api.register(instance);

            // pillow
            PillowApi.register(instance);

            // bra
            BraApi.register(instance);

            // evvidex, chat, service, share
            ChatApi.register(instance);
            EvviDexDevice.start();
        }
        System.setProperty("combest.server", instance.address);
        return instance;
    }

    public String address() {
        return address;
    }

    /** An endpoint anyone may call. */
    public void open(String path, Handler handler) {
        routes.put(path, new Route(false, handler));
    }

    /** An endpoint that needs a signed-in user's token. */
    public void signedIn(String path, Handler handler) {
        routes.put(path, new Route(true, handler));
    }

    /** Keeps bytes and answers the address they are served at. */
    public String saveFile(String name, byte[] bytes) {
        String key = UUID.randomUUID().toString().replace("-", "") + "_" + name;
        files.put(key, bytes);
        return address + "/files/" + key;
    }

    public String newToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public void dropTokens(int userId) {
        tokens.values().removeIf(id -> id == userId);
    }

    /** Rows pageNo (from 0) of pageSize. */
    public static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.min(all.size(), Math.max(0, pageNo) * pageSize);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] bytes = files.get(path.substring("/files/".length()));
                send(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes, "application/octet-stream");
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(exchange, 404, ("no endpoint " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            byte[] request = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> fields = new HashMap<>(form(exchange.getRequestURI().getRawQuery()));
            Map<String, byte[]> uploads = new HashMap<>();
            JSONObject body = new JSONObject();
            if (type != null && type.startsWith("application/json") && request.length > 0) {
                body = JSON.parseObject(new String(request, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                multipart(request, type.substring(type.indexOf("boundary=") + 9), fields, uploads);
            } else if (request.length > 0) {
                fields.putAll(form(new String(request, StandardCharsets.UTF_8)));
            }
            Integer userId = null;
            String authorization = exchange.getRequestHeaders().getFirst("X-Authorization");
            if (authorization != null && authorization.startsWith("Bearer ")) {
                userId = tokens.get(authorization.substring(7));
            }
            Object reply;
            if (route.auth && userId == null) {
                reply = status(4002, "登录已失效，请重新登录", null);
            } else {
                try {
                    Object data = route.handler.handle(new Call(path, body, fields, uploads, userId));
                    reply = data instanceof Raw ? ((Raw) data).body : status(0, "成功", data);
                } catch (ApiError e) {
                    reply = status(e.code, e.getMessage(), null);
                }
            }
            send(exchange, 200, JSON.toJSONString(reply, com.alibaba.fastjson.serializer.SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static Map<String, Object> status(int code, String message, Object data) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", code);
        status.put("message", message);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null || text.isEmpty()) return fields;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            int nameAt = head.indexOf("name=\"");
            if (nameAt < 0) continue;
            String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
            if (head.contains("filename=\"")) {
                files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
