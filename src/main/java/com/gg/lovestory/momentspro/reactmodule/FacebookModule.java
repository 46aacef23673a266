/*
 * Starts the Facebook SDK and keeps a pending deep-link path in a static field until JS collects
 * it. init fetches the deferred app link in the background and stores only the path part of its
 * target. setDeepLinkingData lets other code store a path the same way. GetDeepLinkingData hands
 * the stored path to JS once and then clears it.
 */
package com.gg.lovestory.momentspro.reactmodule;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.gg.lovestory.momentspro.SparkTools;

public class FacebookModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext context;
    private static String m_dlDataPath;

    public FacebookModule(ReactApplicationContext context) {
        super(context);

        this.context = context;
    }

    public static void init(Context context){
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();

        // The fetch completes asynchronously, so a JS call made before it finishes gets an empty
        // string.
        AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(@Nullable AppLinkData appLinkData) {
                Log.d("reactnative", "appLinkData, " + (appLinkData == null));
                if (appLinkData != null) {
                    Bundle arguments = appLinkData.getArgumentBundle();
                    String urlString = arguments.getString("com.facebook.platform.APPLINK_NATIVE_URL", "");

                    Uri appLinkTarget = Uri.parse(urlString);
                    Log.d("reactnative", "fetchDeferredAppLinkData(), " + appLinkTarget.toString());
                    if (appLinkTarget != null) {
                        // Only the path is kept, and scheme, host and query are dropped.
                        m_dlDataPath = appLinkTarget.getPath();
                    }
                }
            }
        });
    }

    @ReactMethod
    public void GetDeepLinkingData(Callback callback){
        String result = "";
        if(SparkTools.isNotNullEmpty(m_dlDataPath)){
            result = m_dlDataPath;
            // Clearing makes the path one-shot, so a second call returns an empty string until a
            // new path is stored.
            m_dlDataPath = null;
        }

        Log.v("reactnative", "GetDeepLinkingData = " + result);
        if(callback != null) {
            callback.invoke(result);
        }
    }

    public static void setDeepLinkingData(String data){
        m_dlDataPath = data;
    }

    @Override
    public String getName() {
        return "Facebook";
    }
}
