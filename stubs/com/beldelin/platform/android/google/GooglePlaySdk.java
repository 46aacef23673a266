// Stand-in for the Beldelin platform SDK's Google Play billing: product details for the ids asked;
// subscriptions answer unpaid and nothing is owned.
package com.beldelin.platform.android.google;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.beldelin.platform.android.BeldelinCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GooglePlaySdk {
    private static final GooglePlaySdk INSTANCE = new GooglePlaySdk();
    private Bundle lastSubsQuery;

    public interface SkuDetailsCallback {
        void onResult(int code, List<SkuDetails> skuDetailsList);
    }

    public static GooglePlaySdk getInstance() {
        return INSTANCE;
    }

    public void getSkuDetails(Activity activity, List<String> skuIds, String skuType, SkuDetailsCallback callback) {
        List<SkuDetails> list = new ArrayList<>();
        try {
            for (String id : skuIds) {
                list.add(new SkuDetails(new JSONObject().put("productId", id).put("type", skuType).toString()));
            }
        } catch (JSONException e) {
            callback.onResult(-1, null);
            return;
        }
        callback.onResult(0, list);
    }

    public void updateSubsPurchases(Activity activity, String oldPurchases, String newPurchases, BeldelinCallback callback) {
        Log.d("Beldelin", "update subscriptions " + oldPurchases + " -> " + newPurchases + ": billing unavailable");
        callback.onResult(-1, "billing unavailable: subscription " + newPurchases + " was not paid");
    }

    /** Owned subscriptions are looked up with these extras; none are owned. */
    public void getSubsPurchases(Activity activity, Bundle extras) {
        Log.d("Beldelin", "subscriptions owned for " + extras + ": none");
        lastSubsQuery = extras;
    }

    public Bundle getLastSubsQuery() {
        return lastSubsQuery;
    }
}
