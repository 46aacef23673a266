// Stand-in for the Facebook SDK's initialisation (its core needs Facebook's servers).
package com.facebook;

import android.util.Log;

public class FacebookSdk {
    private static boolean autoInitEnabled;

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void fullyInitialize() {
        Log.d("FacebookSdk", "initialized, auto init " + autoInitEnabled);
    }
}
