// Stand-in for the app's HTTP server (the real one can't be had), written from the app's Retrofit
// interfaces (com.ixtaro.etcommon.domain.http.api.*, com.jalrivik.domain.http.*): HTTP plumbing,
// routing and the entry point.
//
// Demo account of the default seed (main): phone 13800000000, password 123456 — verified real name
// (张三), owner of room 101 in 1号楼 of "Demo community"
// (locks ET-Gate, ET-B1-Door, ED-B1-Face, EC-B1-Reader, ...).
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The server: every answer is HTTP 200 with ServerResponse{Code, Message, Data} (Code 1 on
 * success), the caller is known by the "token" header. Unknown paths get a plain 404.
 *
 * <p>For tests: {@code Server s = new Server(0).start(); s.url()} gives "http://127.0.0.1:PORT/"
 * (set it as the app's base URL); seed through {@link #store()} ({@code seedDefault()},
 * {@code seedUser(phone, password)}, ...); read SMS codes with {@link #lastSmsCode(String)} and
 * the captcha text with {@link #captchaCode(String)}; {@link #stop()} at the end.
 */
public class Server {
    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";

    /** Starts on args[0] (default 8080) with the default seed and prints the URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Server server = new Server(port);
        server.logRequests = true;
        server.store().seedDefault();
        server.start();
        System.out.println("Server listening at " + server.url());
        System.out.println("Demo account: " + DEMO_PHONE + " / " + DEMO_PASSWORD);
        System.out.flush();
    }

    interface Handler {
        Object handle(Req req);
    }

    /** A handler result written as is, not wrapped in the envelope. */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private ExecutorService executor;
    /** Prints one line per request to stdout (main turns it on). */
    public volatile boolean logRequests;
    /** While set, the server can't be reached: every connection is dropped unanswered (the phone is offline). */
    public volatile boolean down;

    /** Binds 127.0.0.1:port (0 = any free port); call start() to serve. */
    public Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        store.baseUrl = url();
        new UserHandlers(store, this).register();
        new CommunityHandlers(store, this).register();
        new MemberHandlers(store, this).register();
        new DeviceHandlers(store, this).register();
        new MiscHandlers(store, this).register();
    }

    public Server start() {
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", the base URL the app's RetrofitUtil takes. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    /** The SMS code last sent to the phone (what the SMS gateway delivered), or null. */
    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    /** The text drawn in the captcha image with this key (null once used or unknown). */
    public String captchaCode(String key) {
        return store.captchaCode(key);
    }

    /** Key of the newest captcha image. */
    public String lastCaptchaKey() {
        return store.lastCaptchaKey();
    }

    public Store.Account seedUser(String phone, String password) {
        return store.seedUser(phone, password);
    }

    // ----------------------------------------------------------------------------- routing

    /** path like "rke/app/room/member/list/{memberId}"; method "*" matches any. */
    void route(String method, String path, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        StringBuilder regex = new StringBuilder("/");
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last))).append("/?");
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        if (down) {
            ex.close();
            return;
        }
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath();
        try {
            Route found = null;
            Matcher matched = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (r.method.equals("*") || r.method.equals(method)) {
                    found = r;
                    matched = m;
                    break;
                }
            }
            if (found == null) {
                log(method, path, pathKnown ? "405" : "404");
                send(ex, pathKnown ? 405 : 404, "text/plain; charset=utf-8",
                        (pathKnown ? "Method Not Allowed" : "Not Found").getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Object data;
            int code = 1;
            String message = "操作成功";
            try {
                Req req = new Req(store, ex, body);
                for (int i = 0; i < found.names.size(); i++) {
                    req.pathVars.put(found.names.get(i), URLDecoder.decode(matched.group(i + 1), StandardCharsets.UTF_8));
                }
                synchronized (store) {
                    data = found.handler.handle(req);
                }
            } catch (ApiError e) {
                data = null;
                code = e.code;
                message = e.getMessage();
            } catch (RuntimeException e) {
                e.printStackTrace();
                data = null;
                code = 500;
                message = "服务器内部错误：" + e;
            }
            if (data instanceof Raw) {
                Raw raw = (Raw) data;
                log(method, path, String.valueOf(raw.status));
                send(ex, raw.status, raw.contentType, raw.body);
                return;
            }
            JsonObject envelope = new JsonObject();
            envelope.addProperty("Code", code);
            envelope.addProperty("Message", message);
            envelope.add("Data", gson.toJsonTree(data));
            log(method, path, code + (code == 1 ? "" : " " + message));
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void log(String method, String path, String result) {
        if (logRequests) System.out.println("HTTP " + method + " " + path + " -> " + result);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    // ----------------------------------------------------------------------------- request

    /** One request: path variables, query, form or JSON body, multipart parts and the caller. */
    static final class Req {
        final Store store;
        final String method;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> pathVars = new LinkedHashMap<>();
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        JsonElement json;
        private Store.Account user;

        Req(Store store, HttpExchange ex, byte[] body) {
            this.store = store;
            this.method = ex.getRequestMethod().toUpperCase();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), query);
            String type = headers.getOrDefault("content-type", "").toLowerCase();
            if (body.length == 0) return;
            if (type.startsWith("application/x-www-form-urlencoded")) {
                Map<String, List<String>> f = new LinkedHashMap<>();
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), f);
                f.forEach((k, v) -> form.put(k, v.get(0)));
            } else if (type.startsWith("multipart/")) {
                parseMultipart(headers.get("content-type"), body);
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{") || text.startsWith("[")) {
                    try {
                        json = JsonParser.parseString(text);
                    } catch (RuntimeException e) {
                        throw new ApiError(1001, "请求体不是有效的JSON");
                    }
                }
            }
        }

        /** The logged-in caller (token header), or ApiError 2003 / 2004. */
        Store.Account user() {
            if (user == null) user = store.authenticate(headers.get("token"));
            return user;
        }

        String token() {
            return headers.get("token");
        }

        /** A parameter from the path, the query, the form or a JSON object body, in that order. */
        String str(String name) {
            if (pathVars.containsKey(name)) return pathVars.get(name);
            List<String> q = query.get(name);
            if (q != null && !q.isEmpty()) return q.get(0);
            if (form.containsKey(name)) return form.get(name);
            if (json != null && json.isJsonObject()) {
                JsonElement e = json.getAsJsonObject().get(name);
                if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        String str(String name, String fallback) {
            String v = str(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        String need(String name) {
            String v = str(name);
            if (v == null || v.trim().isEmpty()) throw new ApiError(1001, "缺少参数：" + name);
            return v.trim();
        }

        int integer(String name, int fallback) {
            String v = str(name);
            if (v == null || v.trim().isEmpty()) return fallback;
            try {
                return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Long.parseLong(v.trim())));
            } catch (NumberFormatException e) {
                try {
                    return (int) Double.parseDouble(v.trim());
                } catch (NumberFormatException e2) {
                    throw new ApiError(1001, "参数格式错误：" + name);
                }
            }
        }

        double number(String name, double fallback) {
            String v = str(name);
            if (v == null || v.trim().isEmpty()) return fallback;
            try {
                return Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(1001, "参数格式错误：" + name);
            }
        }

        /** Repeated query values, or a JSON array member. */
        List<String> list(String name) {
            List<String> out = new ArrayList<>();
            List<String> q = query.get(name);
            if (q != null) out.addAll(q);
            if (json != null && json.isJsonObject() && json.getAsJsonObject().get(name) instanceof JsonArray) {
                for (JsonElement e : json.getAsJsonObject().getAsJsonArray(name)) out.add(e.getAsString());
            }
            return out;
        }

        <T> T body(Class<T> type) {
            if (json == null) throw new ApiError(1001, "缺少请求体");
            try {
                return new Gson().fromJson(json, type);
            } catch (RuntimeException e) {
                throw new ApiError(1001, "请求体格式错误");
            }
        }

        private static void parseUrlEncoded(String raw, Map<String, List<String>> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        /** Text parts go to form, file parts (with a filename) to files. */
        private void parseMultipart(String contentType, byte[] body) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!m.find()) throw new ApiError(1001, "multipart 缺少 boundary");
            byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delimiter, start);
                if (next < 0) break;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > next) break;
                String partHeaders = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataStart = headerEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
                byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(partHeaders);
                if (name.find()) {
                    if (partHeaders.contains("filename=")) files.put(name.group(1), data);
                    else form.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
