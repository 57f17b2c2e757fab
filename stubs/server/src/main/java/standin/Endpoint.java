// Stand-in server for the app's API (used by tests and the start command): one handler of one path.
package standin;

/** Answers one path. The returned object is sent as JSON (or as is, when it is a Replies.Raw). */
@FunctionalInterface
public interface Endpoint {
    Object handle(Request r) throws Exception;
}
