// Stand-in for the Beldelin platform SDK's helpers.
package com.beldelin.platform.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BeldelinUtil {
    public static JSONObject parseJson(String text) throws JSONException {
        return new JSONObject(text);
    }

    /** The app's string resource of that name, or null where there is none. */
    public static String getResourcesString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }
}
