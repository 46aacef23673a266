// Stand-in for React Native's com.facebook.react.ReactRootView: keeps the component name and the
// launch options that JavaScript's AppRegistry would run.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private String mJSModuleName;
    private Bundle mAppProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        // Nothing renders here; React Native's root view attaches to the manager to draw the
        // component.
        reactInstanceManager.createReactContextInBackground();
        Log.d("ReactNative", "Running \"" + moduleName + "\" with " + initialProperties);
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public Bundle getAppProperties() {
        return mAppProperties;
    }
}
