// Stand-in for the Facebook SDK's deferred app links (its server is not reached). A deferred link
// is pending only when a test's own call sets one; each fetch answers on another thread.
package com.facebook.applinks;

import android.content.Context;
import android.os.Bundle;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private static String pendingLink;
    private final Bundle argumentBundle = new Bundle();

    private AppLinkData(String url) {
        argumentBundle.putString("com.facebook.platform.APPLINK_NATIVE_URL", url);
    }

    /** For tests only: the deferred link the next fetch gives. */
    public static synchronized void setPendingLink(String url) {
        pendingLink = url;
    }

    private static synchronized String takePendingLink() {
        String url = pendingLink;
        pendingLink = null;
        return url;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        new Thread(() -> {
            String url = takePendingLink();
            handler.onDeferredAppLinkDataFetched(url == null ? null : new AppLinkData(url));
        }, "AppLinkData").start();
    }

    public Bundle getArgumentBundle() {
        return argumentBundle;
    }
}
