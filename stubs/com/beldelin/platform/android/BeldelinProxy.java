// Stand-in for the Beldelin platform SDK's activity proxy: it takes and logs the lifecycle, keeps
// the server id and the purchase-success listener, and stands in for billing, which answers
// unpaid. Only a test's own call to setBillingPaid makes a purchase go through.
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class BeldelinProxy {
    private static final String TAG = "Beldelin";
    private static final BeldelinProxy INSTANCE = new BeldelinProxy();
    private static boolean billingPaid = false;

    private String serverId;
    private BeldelinCallback purchaseSuccessListener;

    public static BeldelinProxy getInstance() {
        return INSTANCE;
    }

    /** For tests only: whether billing takes the next purchases as paid. */
    public static void setBillingPaid(boolean paid) {
        billingPaid = paid;
    }

    public void init(Activity activity, BeldelinCallback callback) {
        log("init", activity);
        callback.onResult(0, "init success");
    }

    public void setBeldelinServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getBeldelinServerId() {
        return serverId;
    }

    public void setPurchaseSuccessListener(BeldelinCallback listener) {
        purchaseSuccessListener = listener;
    }

    void answerUnpaid(String what, BeldelinCallback callback) {
        Log.d(TAG, what + ": billing unavailable");
        callback.onResult(-1, "billing unavailable: " + what + " was not paid");
    }

    public void purchase(Activity activity, String itemName, int price, int appRate, String partnersOrderId,
                         BeldelinCallback callback) {
        if (!billingPaid) {
            answerUnpaid("purchase " + itemName, callback);
            return;
        }
        String message = "{\"data\":{\"pay_amount\":\"" + price + "\",\"poid\":\"" + partnersOrderId
                + "\",\"history_id\":\"" + itemName + "-" + partnersOrderId + "\",\"pay_coins\":\""
                + price * appRate + "\"}}";
        Log.d(TAG, "purchase paid " + message);
        callback.onResult(0, message);
        if (purchaseSuccessListener != null) {
            purchaseSuccessListener.onResult(0, message);
        }
    }

    private void log(String event, Activity activity) {
        Log.d(TAG, event + " " + activity.getClass().getSimpleName());
    }

    public void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent", activity);
    }

    public void onStart(Activity activity) {
        log("onStart", activity);
    }

    public void onStop(Activity activity) {
        log("onStop", activity);
    }

    public void onResume(Activity activity) {
        log("onResume", activity);
    }

    public void onPause(Activity activity) {
        log("onPause", activity);
    }

    public void onRestart(Activity activity) {
        log("onRestart", activity);
    }

    public void onDestroy(Activity activity) {
        log("onDestroy", activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult", activity);
    }
}
