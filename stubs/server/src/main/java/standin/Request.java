// Stand-in server for the app's API (used by tests and the start command): one request's parameters.
package standin;

import java.util.Collections;
import java.util.Map;

/** The parameters of one call: the form body (UTF-8, URL-decoded) merged over the query string. */
public final class Request {
    public final String path;
    public final Map<String, String> params;
    /** The raw body, e.g. for a multipart upload (its parts are not parsed into params). */
    public final byte[] body;
    public final String contentType;
    private final StandInServer server;

    Request(StandInServer server, String path, Map<String, String> params, byte[] body, String contentType) {
        this.server = server;
        this.path = path;
        this.params = Collections.unmodifiableMap(params);
        this.body = body;
        this.contentType = contentType;
    }

    /** The parameter's value, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter's value trimmed, or "" when absent. */
    public String text(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** The parameter as an int, or def when absent, blank or not a number. */
    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(text(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public State state() {
        return server.state();
    }

    public StandInServer server() {
        return server;
    }

    /** "http://127.0.0.1:PORT/": the base of absolute URLs this server hands out. */
    public String domain() {
        return server.domain();
    }

    /** The user whose authcode the request carries, or null. */
    public State.User user() {
        return server.state().userByAuthcode(param("authcode"));
    }

    /** The user whose authcode the request carries; without one the call is refused with "请先登录". */
    public State.User requireUser() {
        State.User u = user();
        if (u == null) {
            throw new Replies.Refused(Replies.fail("请先登录"));
        }
        return u;
    }
}
