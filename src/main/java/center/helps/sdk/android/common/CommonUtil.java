package center.helps.sdk.android.common;

import android.util.Log;

/**
 * Logging shared by the help-center SDK.
 */
public final class CommonUtil {

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }
}
