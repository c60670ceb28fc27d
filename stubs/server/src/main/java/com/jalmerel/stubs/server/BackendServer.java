// Stand-in for the pedometer app's backend server (the host the app reaches on port 11005): every endpoint the app calls, backed by in-memory state.
package com.jalmerel.stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small working replacement of the app's backend. Paths are the ones the server sees (default
 * branch {@code /web}, SMS under {@code /sms}, feedback under {@code /feedback} and {@code /fb}).
 * Every JSON reply is a top-level object with HTTP status 200 and no Content-Encoding; times are
 * epoch milliseconds.
 */
public class BackendServer {
    public static final int DEFAULT_PORT = 11005;

    /** One endpoint: returns a JsonObject (sent as JSON) or a {@link Raw} body. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A non-JSON reply: HTML page, image, apk. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Raw html(String html) {
            return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private record Route(Pattern pattern, Handler handler) {
    }

    private final InetSocketAddress address;
    private final Store store = new Store();
    private final Views views = new Views(store);
    private final List<Route> routes = new ArrayList<>();
    private final SiteApi site;
    private HttpServer server;
    private ExecutorService executor;

    /** Listens on the loopback interface; port 0 picks any free port. */
    public BackendServer(int port) {
        this(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    /** Listens on the given address (for a device on the network, e.g. the wildcard address). */
    public BackendServer(InetSocketAddress address) {
        this.address = address;
        new AccountApi(store, views).register(this);
        new FeedApi(store, views).register(this);
        new SportApi(store).register(this);
        site = new SiteApi(store);
        site.register(this);
    }

    /**
     * Adds a route; {@code {}} in the pattern matches one path segment part (no '/'), e.g.
     * {@code /web/fensi/{}.htm}.
     */
    void route(String pattern, Handler h) {
        String regex = Pattern.quote(pattern).replace("{}", "\\E([^/]+?)\\Q").replace("{*}", "\\E(.+)\\Q");
        routes.add(new Route(Pattern.compile(regex), h));
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(address, 50);
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        System.out.println("[backend] listening on " + server.getAddress().getHostString() + ":" + getPort());
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            try {
                executor.awaitTermination(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = null;
            executor = null;
        }
    }

    public synchronized int getPort() {
        return server != null ? server.getAddress().getPort() : address.getPort();
    }

    /** The last SMS verification code sent to the phone, or null (also printed in the log when sent). */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            Store.SmsCode c = store.sms.get(phone);
            return c == null ? null : c.code;
        }
    }

    /** Puts a newer client on the server: queryNewest offers it, and its apk is downloadable. */
    public void setNewestClient(String version, int updateType) {
        synchronized (store) {
            site.publishClient(version, updateType);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer s = args.length > 1
                ? new BackendServer(new InetSocketAddress(InetAddress.getByName(args[1]), port))
                : new BackendServer(port);
        s.start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ dispatch

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            Object reply;
            String path = ex.getRequestURI().getRawPath();
            try {
                Req r = Req.read(ex, getPort());
                path = r.path;
                reply = dispatch(r);
            } catch (Exception e) {
                reply = Views.fail(500, "服务器错误: " + e.getMessage());
                e.printStackTrace();
            }
            if (reply instanceof Raw raw) {
                log(ex.getRequestMethod(), path, String.valueOf(raw.status));
                ex.getResponseHeaders().set("Content-Type", raw.type);
                raw.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
                send(ex, raw.status, raw.body);
            } else {
                JsonObject json = (JsonObject) reply;
                log(ex.getRequestMethod(), path, json.get("code").getAsString());
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(ex, 200, json.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private Object dispatch(Req r) throws Exception {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (m.matches()) {
                List<String> args = new ArrayList<>();
                for (int i = 1; i <= m.groupCount(); i++) {
                    args.add(m.group(i));
                }
                r.pathArgs = args;
                synchronized (store) {
                    return route.handler.handle(r);
                }
            }
        }
        return Views.fail(404, "接口不存在: " + r.path);
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void log(String method, String path, String code) {
        System.out.println("[backend] " + method + " " + path + " -> " + code);
    }
}
