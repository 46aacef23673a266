/*
 * Bridges the Beldelin platform SDK and its Google Play billing helper to JS. It covers guest
 * login and logout, product lookup, one-off purchases, subscription purchase, upgrade and query,
 * server selection and system language. The constructor stores the React context in a static
 * field, and every bridge call and emitted event goes through it, so events reach JS only after
 * the module is built. init installs the purchase success listener inside the SDK init callback,
 * and only that listener reports successful purchases; the purchase methods report failures alone.
 */
package com.gg.lovestory.momentspro.reactmodule;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.gg.lovestory.momentspro.SparkTools;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.android.google.GooglePlaySdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * React module "BeldelinSdk" for login, in-app purchases and subscriptions. Purchase results reach
 * JS as "onPurchaseSuccess" or "onPurchaseFail" device events.
 */
public class BeldelinSDKModule extends ReactContextBaseJavaModule {
    /**
     * Static so that the static init callbacks can emit events. It is null until the module is
     * constructed.
     */
    private static ReactApplicationContext mContext = null;

    public BeldelinSDKModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    /**
     * Emits a device event with a map payload. The String overload below sends a raw message and
     * is used for failures.
     */
    private static void sendEvent(String eventName, WritableMap params) {
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    private static void sendEvent(String eventName, String params){
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    public static void init(Activity activity){
        BeldelinProxy.getInstance().init(activity,
                (initCode, initResult) -> {
                    // The success listener is set only after init completes, whatever initCode
                    // reports.
                    BeldelinProxy.getInstance().setPurchaseSuccessListener((resultCode, resultMsg) -> {
                        if (resultCode == 0) {
                            try {
                                // resultMsg is a JSON string whose "data" object holds the order
                                // fields, and history_id is renamed historyid for JS. A missing
                                // field or malformed JSON is printed, and no event is sent for
                                // that result.
                                JSONObject json = BeldelinUtil.parseJson(resultMsg);
                                JSONObject data = json.getJSONObject("data");

                                WritableMap map = Arguments.createMap();
                                map.putString("pay_amount", data.getString("pay_amount"));
                                map.putString("poid", data.getString("poid"));
                                map.putString("historyid", data.getString("history_id"));
                                map.putString("pay_coins", data.getString("pay_coins"));
                                sendEvent("onPurchaseSuccess", map);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any non-zero code passes the SDK message through unchanged.
                            sendEvent("onPurchaseFail", resultMsg);
                        }
                    });
                });
    }

    @ReactMethod
    public void initServer(String serverId){
        // A null or empty id keeps whatever server id was set before.
        if (SparkTools.isNotNullEmpty(serverId)) {
            BeldelinProxy.getInstance().setBeldelinServerId(serverId);
        }
    }

    @ReactMethod
    public void loginWithUUID(final Callback successCallback, final Callback failCallback) {
        // Code 0 calls successCallback with KLSSO, KLPERSON, user name, user id and isNewUser as 1
        // or 0. Every other code calls failCallback with the message, so one of the two runs per
        // response.
        Beldelin.autoRegist(mContext, (int code, String msg, BeldelinEntity entity) -> {
            switch(code){
                case 0:
                    successCallback.invoke(entity.getKLSSO(), entity.getKLPERSON(), entity.getUname(), entity.getUserId(), entity.getIsNewUser() ? 1 : 0);
                    break;
                default:
                    failCallback.invoke(msg);
                    break;
            }
        });
    }

    @ReactMethod
    public void logout(Callback callback) {
        // The callback runs right after logout returns, with no arguments.
        Beldelin.logout(mContext);
        if(callback != null) {
            callback.invoke();
        }
    }

    @ReactMethod
    public void GetInfoWithProductIds(ReadableArray skuArray, Callback callback){
        // Each product id is converted with toString, and the lookup asks for in-app products
        // only, not subscriptions.
        List<String> skuList = new ArrayList<String>();
        List<Object> array = skuArray.toArrayList();
        for(Object o : array){
            skuList.add(o.toString());
        }
        GooglePlaySdk.getInstance().getSkuDetails(mContext.getCurrentActivity(), skuList, BillingClient.SkuType.INAPP, (resultCode, skuDetailsList) -> {
            // On success JS gets an array of each SkuDetails raw JSON string. With a non-zero
            // resultCode the callback is not invoked.
            if(resultCode == 0){
                WritableArray skus = new WritableNativeArray();
                for(Object details : skuDetailsList){
                    skus.pushString(((SkuDetails) details).getOriginalJson());
                }
                callback.invoke(skus);
            }
        });
    }

    @ReactMethod
    public void purchase(String paycode, String itemName, int price, int appRate, String partnersOrderId) {
        // paycode names the string resource "spark_paycode_" + paycode. When it exists, the
        // channel meta-data decides whether the item name is extended or replaced. For example,
        // itemName "pack" with resource value "gold" becomes "pack_gold" for the channel matched
        // below and "gold" for any other channel. With no resource the name is unchanged.
        String temp = BeldelinUtil.getResourcesString(mContext, "spark_paycode_" + paycode);
        if (SparkTools.isNotNullEmpty(temp)) {
            String channel = SparkTools.getPackageMetaData(mContext, "Beldelin.channel");
            if(channel.equals("buka")){
                itemName += ("_" + temp);
            }
            else {
                itemName = temp;
            }
        }

        BeldelinUtil.logd("beldelin",
                String.format(Locale.getDefault(),
                        "Purchase (itemName:%s, price:%d, appRate:%d, partnersOrderId:%s)",
                        itemName, price, appRate, partnersOrderId));
        final String finalItemName = itemName;
        // Only failures are reported here. A successful purchase reaches JS through the listener
        // installed in init.
        BeldelinProxy.getInstance().purchase(mContext.getCurrentActivity(), finalItemName, price, appRate, partnersOrderId, (resultCode, resultMsg) -> {
            if (resultCode != 0) {
                sendEvent("onPurchaseFail", resultMsg);
            }
        });
    }

    @ReactMethod
    public void PrepareSingleChannelPurchase(String purchaseId, String offerId){
        // The subscription purchase is launched right after prepare starts, without waiting for
        // its callback. A prepare failure is still sent as onPurchaseFail.
        Beldelin.prepareSingleChannelPurchase(mContext, offerId, (resultCode, resultMsg) -> {
            if(resultCode != 0){
                sendEvent("onPurchaseFail", resultMsg);
            }
        });
        Beldelin.googlePlaySubsPurchase(mContext.getCurrentActivity(), purchaseId);
    }

    @ReactMethod
    public void UpdateSubsPurchases(String oldPurchases, String newPurchases,String replaceSkusProrationMode){
        // The old and new purchase strings go to the billing helper as given, and only a failure
        // is reported back.
        GooglePlaySdk.getInstance().updateSubsPurchases(mContext.getCurrentActivity(), oldPurchases, newPurchases, (resultCode, resultMsg) -> {
            if(resultCode != 0){
                sendEvent("onPurchaseFail", resultMsg);
            }
        });
    }

    @ReactMethod
    public void GetSubsPurchases(ReadableMap maps){
        Bundle extra = new Bundle();

        // Every value, whatever its JS type, is stored in the Bundle as its toString form. For
        // example, a JS number 1 arrives as a Double and becomes "1.0".
        for(Iterator<Map.Entry<String,Object>> iterator=maps.getEntryIterator(); iterator.hasNext();) {
            Map.Entry<String,Object> entry = iterator.next();
            extra.putString(entry.getKey(), entry.getValue().toString());
        }

        // Nothing is returned to JS from this call.
        GooglePlaySdk.getInstance().getSubsPurchases(mContext.getCurrentActivity(), extra);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getSystemLang(){
        return Beldelin.getSystemLang(mContext);
    }

    @Override
    public String getName() {
        return "BeldelinSdk";
    }
}
