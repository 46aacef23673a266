// Stand-in for the Beldelin platform SDK's account and subscription calls. Sign-in is by a UUID
// made once for this device and kept in its preferences; billing answers unpaid (BeldelinProxy).
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Locale;
import java.util.UUID;

public class Beldelin {
    public interface RegistCallback {
        void onResult(int code, String msg, BeldelinEntity entity);
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static String getSystemLang(Context context) {
        return locale(context).getLanguage();
    }

    public static String getSystemLocation(Context context) {
        return locale(context).getCountry();
    }

    public static void autoRegist(Context context, RegistCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("beldelin", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        boolean isNewUser = uuid == null;
        if (isNewUser) {
            uuid = UUID.randomUUID().toString();
        }
        prefs.edit().putString("uuid", uuid).apply();
        Log.d("Beldelin", "signed in " + uuid + (isNewUser ? " (new)" : ""));
        callback.onResult(0, "success", new BeldelinEntity(uuid, isNewUser));
    }

    public static void logout(Context context) {
        Log.d("Beldelin", "signed out");
    }

    public static void prepareSingleChannelPurchase(Context context, String offerId, BeldelinCallback callback) {
        BeldelinProxy.getInstance().answerUnpaid("prepare " + offerId, callback);
    }

    public static void googlePlaySubsPurchase(Activity activity, String purchaseId) {
        Log.d("Beldelin", "subscription purchase " + purchaseId + ": billing unavailable, nothing bought");
    }
}
