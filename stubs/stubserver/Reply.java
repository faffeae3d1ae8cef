// Stand-in for the company's API servers, which can't be had: the reply envelope
// {Result, Msg, errorCode, ReturnValue} every path answers with. Result is the string "1" (ok) or "0":
// the app reads it both with getString and getInt, and org.json turns the string "1" into 1.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class Reply {

    /** Thrown by a route (or State.auth) to answer with a failure envelope. */
    public static class Failure extends RuntimeException {
        final String errorCode;

        public Failure(String errorCode, String msg) {
            super(msg);
            this.errorCode = errorCode;
        }
    }

    public static Map<String, Object> ok(Object returnValue) {
        return envelope("1", "成功", "0", returnValue);
    }

    public static Map<String, Object> ok(String msg, Object returnValue) {
        return envelope("1", msg, "0", returnValue);
    }

    public static Map<String, Object> fail(String errorCode, String msg) {
        return envelope("0", msg, errorCode, null);
    }

    static Map<String, Object> envelope(String result, String msg, String errorCode, Object returnValue) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Result", result);
        reply.put("Msg", msg);
        reply.put("errorCode", errorCode);
        reply.put("ReturnValue", returnValue);
        return reply;
    }
}
