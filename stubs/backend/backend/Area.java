// A part of the backend stand-in's API (one file an area of the app), in memory like Backend.
package backend;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

abstract class Area {
    final Backend backend;

    Area(Backend backend) {
        this.backend = backend;
    }

    /** Any response for a request, before the token is checked (other hosts, pages, files); null for others. */
    MockResponse serve(RecordedRequest request, String path) throws Exception {
        return null;
    }

    /** The {code, msg, data} reply to an authenticated API call (prefix dropped), or null when the path is not this area's. */
    Map<String, Object> route(String path, Map<String, Object> in, Backend.Account me, RecordedRequest request) throws Exception {
        return null;
    }

    /** Takes a frame that the authenticated socket of the user sent; false when the frame is not this area's. */
    boolean onFrame(String userId, Map<String, Object> frame, String text) {
        return false;
    }
}
