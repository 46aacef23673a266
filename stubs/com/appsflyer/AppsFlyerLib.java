// Stand-in for the AppsFlyer attribution SDK (not on Maven Central at this API): events are
// logged and kept where a caller reads them; the AppsFlyer id is made once per install.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private final List<Pair<String, Map<String, Object>>> trackedEvents = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void startTracking(Application application, String devKey) {
        Log.d(TAG, "startTracking " + devKey);
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "event " + eventName + " " + eventValues);
        trackedEvents.add(Pair.create(eventName, eventValues));
    }

    public synchronized List<Pair<String, Map<String, Object>>> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
