// Stand-in for the Beldelin platform SDK's push statistics: records a push's "open" or "arrived"
// for its task id, and takes the device's push token, logged and kept where a caller reads them.
package com.beldelin.platform.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BeldelinNoticeUtil {
    private static final List<String> tracked = new ArrayList<>();
    private static String pushToken;

    public static synchronized void track(Context context, String event, String taskId) {
        Log.d("BeldelinNotice", event + " " + taskId);
        tracked.add(event + " " + taskId);
    }

    /** Each push statistic recorded, as "event taskId". */
    public static synchronized List<String> getTracked() {
        return new ArrayList<>(tracked);
    }

    public static synchronized void setPushToken(Context context, String token) {
        Log.d("BeldelinNotice", "push token " + token);
        pushToken = token;
    }

    public static synchronized String getPushToken() {
        return pushToken;
    }
}
