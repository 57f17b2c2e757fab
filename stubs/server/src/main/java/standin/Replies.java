// Stand-in server for the app's API (used by tests and the start command): the shapes of its replies.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Builders for the replies: status "200" on success, "-1" with message on refusal. */
public final class Replies {
    private Replies() {
    }

    /** A JSON object reply; with() adds a top-level field (some beans read fields beside status). */
    public static final class Reply extends LinkedHashMap<String, Object> {
        public Reply with(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    /** A non-JSON reply (an HTML page, a file), sent with its content type as it is. */
    public record Raw(String contentType, byte[] body) {
    }

    /** Thrown by a handler to answer with the reply it carries. */
    public static final class Refused extends RuntimeException {
        public final Reply reply;

        public Refused(Reply reply) {
            super(String.valueOf(reply.get("message")), null, false, false);
            this.reply = reply;
        }
    }

    /** {status:"200", message:"成功", data} (data left out when null). */
    public static Reply ok(Object data) {
        return new Reply().with("status", "200").with("message", "成功").with("data", data);
    }

    /** {status:"200", message} */
    public static Reply done(String message) {
        return new Reply().with("status", "200").with("message", message);
    }

    /** {status:"-1", message} */
    public static Reply fail(String message) {
        return new Reply().with("status", "-1").with("message", message);
    }

    /**
     * A refusal that makes the screen offer renewal (any non-null vipStatus does): vipStatus is the user's
     * vip code ("0" never a member, "1" lapsed).
     */
    public static Reply vipRefusal(State.User u) {
        String code = u.vip();
        return fail("1".equals(code) ? "您的会员已到期" : "您还不是会员").with("vipStatus", code);
    }

    public static Raw html(String html) {
        return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Page pageNo (from 1) of pageSize rows; an empty list past the end. */
    public static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int size = Math.max(pageSize, 1);
        long start = (long) (Math.max(pageNo, 1) - 1) * size;
        int from = (int) Math.min(start, all.size());
        int to = (int) Math.min(start + size, all.size());
        return new ArrayList<>(all.subList(from, to));
    }

    /** A time as the app reads it: epoch milliseconds in a string. */
    public static String ms(long time) {
        return Long.toString(time);
    }
}
