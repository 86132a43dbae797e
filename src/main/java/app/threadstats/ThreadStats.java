/*
 * Value object for SDK and app thread counts and their maxima, turned into a JSONObject under
 * snake_case keys.
 */
package app.threadstats;

import org.json.JSONObject;

public final class ThreadStats {
    public int sdkThreadNum;
    public int sdkMaxThreadNum;
    public int appThreadNum;
    public int appMaxThreadNum;

    public ThreadStats(final int sdkThreadNum, final int sdkMaxThreadNum, final int appThreadNum, final int appMaxThreadNum) {
        this.sdkThreadNum = sdkThreadNum;
        this.sdkMaxThreadNum = sdkMaxThreadNum;
        this.appThreadNum = appThreadNum;
        this.appMaxThreadNum = appMaxThreadNum;
    }

    /**
     * Builds a new object on each call; if a put throws, the trace is printed and the keys added
     * so far are still returned.
     */
    public final JSONObject toJson() {
        final JSONObject object = new JSONObject();
        try {
            object.put("sdk_thread_num", sdkThreadNum);
            object.put("sdk_max_thread_num", sdkMaxThreadNum);
            object.put("app_thread_num", appThreadNum);
            object.put("app_max_thread_num", appMaxThreadNum);
        } catch (final Throwable e) {
            e.printStackTrace();
        }
        return object;
    }
}
