/*
 * React Native module exposed to JavaScript as "Track", forwarding tracking calls to AppsFlyer.
 * init starts tracking with the dev key from string resources and must run from the Application.
 * The constructor stores the context in a static field, which both tracking methods use.
 */
package com.gg.lovestory.momentspro.reactmodule;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.gg.lovestory.momentspro.R;
import com.beldelin.platform.android.BeldelinUtil;

import java.util.HashMap;

/**
 * 用户跟踪回调
 */

public class TrackModule extends ReactContextBaseJavaModule {

  /**
   * Static and overwritten by each construction, so the most recently created module's context is
   * used.
   */
  private static ReactApplicationContext context;


  public TrackModule(ReactApplicationContext reactContext) {

    super(reactContext);
    context = reactContext;
  }

  /**
   * 注意：此方法必须要在Application内调用
   */
  public static void init(Application application) {
    /* AppsFlyer */
    AppsFlyerLib.getInstance().startTracking(application, application.getString(R.string.afDevKey));
  }


  @Override
  public String getName() {
    //表示当前的name是Track
    return "Track";
  }


  /**
   * 用户跟踪事件
   */
  @ReactMethod
  public void TrackEvent(String eventName, ReadableMap data) {
    // The JS map is converted to a HashMap and sent under the caller's event name.
    AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventName, data.toHashMap());
  }

  /**
   * 用户内购支付跟踪
   */
  @ReactMethod
  public void TrackPurchaseEvent(String revenue, String contentType, String contentId, String currency) {
    BeldelinUtil.logd("SparkSDK", "Purchase: revenue = " + revenue + ", contentType = " + contentType + ", contentId = " + contentId + ", currency = " + currency);

    // All four values are passed as strings under AppsFlyer's af_ keys.
    HashMap<String, Object> eventValue = new HashMap<String, Object>();
    eventValue.put("af_revenue", revenue);
    eventValue.put("af_content_type", contentType);
    eventValue.put("af_content_id", contentId);
    eventValue.put("af_currency", currency);

    AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_purchase", eventValue);
  }
}
