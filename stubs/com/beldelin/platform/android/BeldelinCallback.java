// Stand-in for the Beldelin platform SDK (the maker's sign-in, billing and push-statistics
// service, not rebuilt here): the answer to an init, a purchase or a subscription call.
package com.beldelin.platform.android;

public interface BeldelinCallback {
    void onResult(int code, String msg);
}
