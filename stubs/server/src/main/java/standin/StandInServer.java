// Stand-in server for the app's API, used by tests and the start command (both start it on a free port in the
// same JVM). It answers the paths of the app's UrlStrings from in-memory state.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** An HTTP server on 127.0.0.1 answering form-encoded POSTs (and GETs) with JSON computed from its State. */
public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final State state = State.fromSeed();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;

    private StandInServer(int port) throws IOException {
        // Every area registers its paths here.
        HomeApi.register(this);
        AccountApi.register(this);
        ProfileApi.register(this);
        MoneyApi.register(this);
        InquiryApi.register(this);
        CustomApi.register(this);
        AssistantApi.register(this);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on the port (0: a free one), bound to 127.0.0.1. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", the value for the app's jy365.domain. */
    public String domain() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public State state() {
        return state;
    }

    /**
     * Registers the handler of a path given without leading "/" and without "?", e.g. "mfgg/api/ggPage"; returns
     * the handler it replaces, or null.
     */
    public Endpoint on(String path, Endpoint e) {
        return endpoints.put(path, e);
    }

    // ---- test control: only tests call these (nothing in the app can) -----------------------------

    public void setAppVersion(String versionNumber, String content) {
        synchronized (state) {
            state.appVersion.versionNumber = versionNumber;
            state.appVersion.content = content;
        }
    }

    /** The SMS code last sent to this mobile, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (state) {
            return state.lastSmsCode(mobile);
        }
    }

    /** A registered person (userType "2", not VIP) with the default favourites folder. */
    public State.User addUser(String username, String mobile, String password) {
        return addUser(username, mobile, password, "2");
    }

    /** The same with a userType ("1" company, "2" person, "4"). */
    public State.User addUser(String username, String mobile, String password, String userType) {
        synchronized (state) {
            if (state.findUser(username) != null || state.userByMobile(mobile) != null) {
                throw new IllegalArgumentException("user exists: " + username + " / " + mobile);
            }
            State.User u = state.createUser(username, mobile, password);
            u.userType = userType;
            return u;
        }
    }

    /** true: a member for a year from now (vip "2"); false: never a member (vip "0"). */
    public void setVip(String username, boolean vip) {
        synchronized (state) {
            State.User u = state.findUser(username);
            if (u == null) {
                throw new IllegalArgumentException("no user " + username);
            }
            u.vipUntil = vip ? System.currentTimeMillis() + 365 * State.DAY : 0;
        }
    }

    /** Credits or sets the user's balance (money only a test may give). */
    public void setBalance(String username, double amount) {
        synchronized (state) {
            moneyUser(username).balance = amount;
        }
    }

    /** Gives the user an unused coupon worth mianZhi, valid for days from now (0 or less: already expired); its guid. */
    public String addCoupon(String username, double mianZhi, String mingCheng, int days) {
        synchronized (state) {
            MoneyApi.Coupon c = new MoneyApi.Coupon();
            c.guid = State.newId();
            c.mianZhi = mianZhi;
            c.mingCheng = mingCheng;
            c.yongTu = "开通免费公告VIP可用";
            c.guoQiTime = System.currentTimeMillis() + days * State.DAY;
            moneyUser(username).coupons.add(c);
            return c.guid;
        }
    }

    /** The payment provider's confirmation of an unpaid online order (recharge or VIP), which only a test may give. */
    public void payOrder(String outTradeNo) {
        synchronized (state) {
            MoneyApi.Order o = state.orders.get(outTradeNo);
            if (o == null || o.paid || !"online".equals(o.payType)) {
                throw new IllegalArgumentException("no unpaid online order " + outTradeNo);
            }
            MoneyApi.settle(state, o);
        }
    }

    private State.User moneyUser(String username) {
        State.User u = state.findUser(username);
        if (u == null) {
            throw new IllegalArgumentException("no user " + username);
        }
        return u;
    }

    // ---- HTTP ------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            path = path.replaceAll("^/+", "").replaceAll("[/?]+$", "");
            Endpoint e = endpoints.get(path);
            if (e == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = new LinkedHashMap<>();
            try {
                parseForm(ex.getRequestURI().getRawQuery(), params);
                if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
            } catch (IllegalArgumentException bad) {
                send(ex, 400, "text/plain; charset=utf-8", "bad form encoding".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request r = new Request(this, path, params, body, contentType);
            Object reply;
            try {
                synchronized (state) {
                    reply = e.handle(r);
                }
            } catch (Replies.Refused refused) {
                reply = refused.reply;
            } catch (Throwable failure) {
                System.err.println("stand-in server: " + path + " failed");
                failure.printStackTrace();
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(failure).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (reply instanceof Replies.Raw raw) {
                send(ex, 200, raw.contentType(), raw.body());
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
