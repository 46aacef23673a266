// Stand-in for Play Billing's com.android.billingclient.api.SkuDetails (not on Maven Central).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String mOriginalJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        new JSONObject(jsonSkuDetails);
        mOriginalJson = jsonSkuDetails;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }
}
