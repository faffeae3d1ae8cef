// Stand-in for the company's API servers, which can't be had: one served path. A route gets the
// request's query parameters and the server's state and returns the reply (see Reply).
package stubserver;

import java.util.Map;

public interface Route {
    Object handle(Map<String, String> query, State state);
}
