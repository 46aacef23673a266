// Stand-in for React Native's com.facebook.react.ReactInstanceManager. The JavaScript engine can't
// load on this JVM: the manager makes the one ReactApplicationContext, asks each package for its
// native modules and view managers, and keeps the modules by the names JavaScript calls them by.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private ReactApplicationContext mCurrentReactContext;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        mApplicationContext = applicationContext;
        mPackages = packages;
    }

    public void createReactContextInBackground() {
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplicationContext);
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                NativeModule old = mModules.put(module.getName(), module);
                if (old != null) {
                    throw new IllegalStateException("Native module " + module.getName() + " tried to override "
                            + old.getClass().getName());
                }
            }
            reactPackage.createViewManagers(context);
        }
        Log.d("ReactNative", "Native modules: " + mModules.keySet());
        mCurrentReactContext = context;
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /** The module JavaScript reaches by this name, or null. */
    public NativeModule getNativeModule(String name) {
        return mModules.get(name);
    }

    public Map<String, NativeModule> getNativeModules() {
        return mModules;
    }

    public void onHostResume(Activity activity) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.setCurrentActivity(activity);
        }
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentReactContext != null && mCurrentReactContext.getCurrentActivity() == activity) {
            mCurrentReactContext.setCurrentActivity(null);
        }
    }
}
