/*
 * A stand-in for the app's PHP backend (api.php and wap.php), which can't be had: the real server
 * moves money, so the app is run against this plain local server instead. It answers every action
 * the app calls with replies in the shape the app's reply classes read, signed as the app checks,
 * and keeps its state in memory, computed from what the app sends. Payment channels never report
 * a payment: every order stays unpaid, as a billing stand-in does.
 */
package com.jalnorel.alicungu.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server. Routes:
 * <ul>
 * <li>/api.php?m=..&amp;a=.. — JSON actions, by module (m) and action (a), see the Module classes;</li>
 * <li>/wap.php?m=..&amp;a=.. and /wap.php/m/a/key/value/... — HTML pages;</li>
 * <li>/uploads/NAME — files the app uploaded; /img/NAME.png — placeholder pictures for the seed;
 * /standin/qr.png?text=.. — a QR code of the text;</li>
 * <li>/standin/codes[?mobile=..] — the SMS codes handed out (also written to the log);</li>
 * <li>/standin/state — a summary of the users, for looking at by hand.</li>
 * </ul>
 * Start it with start(port), or run main: the port comes from the system property
 * "alicungu.backend.port" (default 8089). It binds to 127.0.0.1 only.
 */
public final class BackendStandIn {

    public static final String PORT_PROPERTY = "alicungu.backend.port";
    public static final String SEED_PROPERTY = "alicungu.backend.seed";
    public static final int DEFAULT_PORT = 8089;

    private final Store store;
    private final Map<String, Map<String, Module.Action>> api = new LinkedHashMap<>();
    private final Map<String, Map<String, Module.Action>> wap = new LinkedHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public BackendStandIn() {
        this(loadSeed());
    }

    BackendStandIn(JsonObject seed) {
        this.store = new Store(seed);
        register(new UserModule(store));
        register(new LevelModule(store));
        register(new AccountModule(store));
        register(new MsgModule(store));
        register(new FileModule(store));
        register(new AuditModule(store));
        register(new PayModule(store));
        register(new MallModule(store));
    }

    private void register(Module module) {
        merge(api, module.actions(), "api.php");
        merge(wap, module.wapActions(), "wap.php");
    }

    private static void merge(Map<String, Map<String, Module.Action>> into, Map<String, Map<String, Module.Action>> from,
                              String script) {
        for (Map.Entry<String, Map<String, Module.Action>> e : from.entrySet()) {
            Map<String, Module.Action> actions = into.computeIfAbsent(e.getKey(), k -> new LinkedHashMap<>());
            for (Map.Entry<String, Module.Action> a : e.getValue().entrySet()) {
                if (actions.put(a.getKey(), a.getValue()) != null) {
                    throw new IllegalStateException(script + " m=" + e.getKey() + "&a=" + a.getKey() + " registered twice");
                }
            }
        }
    }

    /** Starts listening on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        int bound = server.getAddress().getPort();
        log("backend stand-in listening on http://127.0.0.1:" + bound + "/");
        return bound;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            log("backend stand-in stopped");
        }
    }

    public synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The SMS codes handed out for a mobile, newest last (the same as GET /standin/codes). */
    public List<String> codesFor(String mobile) {
        List<String> out = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> e : store.codeLog) {
                if (mobile.equals(e.get("mobile"))) {
                    out.add(String.valueOf(e.get("code")));
                }
            }
        }
        return out;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        final BackendStandIn standIn = new BackendStandIn();
        standIn.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
        Thread.currentThread().join();
    }

    static void log(String line) {
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(new Date());
        System.out.println("[backend " + time + "] " + line);
    }

    // ---- routing ----

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        Call call = null;
        try {
            call = Call.read(exchange);
            reply = route(call);
        } catch (ApiError e) {
            reply = Reply.fail(e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            reply = Reply.fail(Reply.CODE_FAIL, "服务器错误: " + e);
        }
        if (reply != null) {
            log((call == null ? exchange.getRequestURI().toString() : call.toString()) + " -> " + summary(reply));
        }
        send(exchange, reply);
    }

    private static String summary(Reply reply) {
        String b = reply.body == null ? "" : reply.body;
        return reply.status + " " + (b.length() > 300 ? b.substring(0, 300) + "..." : b);
    }

    private Reply route(Call call) {
        String path = call.path;
        if (path.equals("/standin/codes")) {
            return codes(call);
        }
        if (path.equals("/standin/state")) {
            return state();
        }
        if (path.startsWith("/uploads/")) {
            return null;
        }
        if (path.startsWith("/img/") || path.equals("/standin/qr.png")) {
            return null;
        }
        int api = path.indexOf("api.php");
        if (api >= 0) {
            return dispatch(this.api, call, false);
        }
        int wapAt = path.indexOf("wap.php");
        if (wapAt >= 0) {
            String rest = path.substring(wapAt + "wap.php".length());
            String[] parts = rest.split("/");
            List<String> segs = new ArrayList<>();
            for (String p : parts) {
                if (!p.isEmpty()) {
                    segs.add(p);
                }
            }
            if (segs.size() >= 2) {
                call.params.putIfAbsent("m", segs.get(0));
                call.params.putIfAbsent("a", segs.get(1));
                for (int i = 2; i + 1 < segs.size(); i += 2) {
                    call.params.putIfAbsent(segs.get(i), segs.get(i + 1));
                }
            }
            return dispatch(this.wap, call, true);
        }
        return Reply.text(404, "not found: " + path);
    }

    private Reply dispatch(Map<String, Map<String, Module.Action>> table, Call call, boolean page) {
        Map<String, Module.Action> module = table.get(call.module());
        Module.Action action = module == null ? null : module.get(call.action());
        if (action == null) {
            String what = "m=" + call.module() + "&a=" + call.action();
            if (page) {
                return Reply.html("页面不存在", "<p>" + Reply.escape(what) + "</p>");
            }
            return Reply.fail(Reply.CODE_UNKNOWN, "未知接口 " + what);
        }
        synchronized (store) {
            call.user = store.userForSession(call.get("access_token"), call.get("usid"));
            return action.run(call);
        }
    }

    private Reply codes(Call call) {
        String mobile = call.get("mobile");
        List<Object> out = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> e : store.codeLog) {
                if (mobile.isEmpty() || mobile.equals(e.get("mobile"))) {
                    out.add(e);
                }
            }
        }
        return Reply.json(Reply.obj("list", out));
    }

    private Reply state() {
        List<Object> users = new ArrayList<>();
        synchronized (store) {
            for (Store.User u : store.usersById.values()) {
                users.add(Reply.obj("id", u.id, "mobile", u.mobile, "lfid", u.lfid, "status", u.status,
                        "cards", u.cards.size(), "addresses", u.addresses.size(), "cart", u.cart.size(),
                        "mall_orders", u.mallOrders.size(), "pay_orders", u.payOrders.size(),
                        "cashes", u.cashes.size()));
            }
        }
        return Reply.json(Reply.obj("users", users));
    }

    private void send(HttpExchange exchange, Reply reply) throws IOException {
        byte[] bytes;
        String type;
        int status;
        if (reply == null) {
            Object[] file = file(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery());
            if (file == null) {
                bytes = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
                status = 404;
            } else {
                bytes = (byte[]) file[0];
                type = (String) file[1];
                status = 200;
            }
        } else {
            bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            type = reply.contentType;
            status = reply.status;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object[] file(String path, String query) {
        if (path.equals("/standin/qr.png")) {
            Map<String, String> q = new LinkedHashMap<>();
            Call.parseUrlEncoded(query, q);
            return new Object[]{FileModule.qrPng(q.getOrDefault("text", "")), "image/png"};
        }
        if (path.startsWith("/uploads/")) {
            synchronized (store) {
                Store.Upload u = store.uploads.get(path.substring("/uploads/".length()));
                return u == null ? null : new Object[]{u.bytes, u.contentType};
            }
        }
        if (path.startsWith("/img/")) {
            return new Object[]{Placeholder.png(path.substring("/img/".length())), "image/png"};
        }
        return null;
    }

    // ---- seed ----

    /**
     * Reads seed.json: from the system property alicungu.backend.seed, else stubs/backend/seed.json
     * under the working directory, else next to the compiled classes' project, else from the
     * class path.
     */
    static JsonObject loadSeed() {
        List<File> candidates = new ArrayList<>();
        String prop = System.getProperty(SEED_PROPERTY);
        if (prop != null) {
            candidates.add(new File(prop));
        }
        candidates.add(new File("stubs/backend/seed.json"));
        try {
            File here = new File(BackendStandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (File d = here; d != null; d = d.getParentFile()) {
                candidates.add(new File(d, "stubs/backend/seed.json"));
            }
        } catch (URISyntaxException | RuntimeException ignored) {
            // no code source: fall back to the class path
        }
        for (File f : candidates) {
            if (f.isFile()) {
                try {
                    log("seed: " + f.getAbsolutePath());
                    return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                            .getAsJsonObject();
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + f, e);
                }
            }
        }
        InputStream in = BackendStandIn.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json not found (set -D" + SEED_PROPERTY + "=path)");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }
}
