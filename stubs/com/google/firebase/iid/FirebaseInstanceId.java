// Stand-in for Firebase's instance id (Google Maven only): the push token is made once per install
// and kept in the app's preferences.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        Context app = ActivityThread.currentApplication();
        if (app == null) {
            return new Task<>(null, new IllegalStateException("no application to keep the token in"));
        }
        SharedPreferences prefs = app.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return new Task<>(new InstanceIdResult(token), null);
    }
}
