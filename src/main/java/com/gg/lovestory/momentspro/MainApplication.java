/*
 * Sets up React Native for the app: it keeps itself as a static instance, loads native libraries,
 * gives the React host its packages and JavaScript entry module, and counts started activities.
 * The count rises on each start and falls on each stop, so getActNum above zero means some
 * activity of the app is started.
 */
package com.gg.lovestory.momentspro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.reactnative.unity.view.UnityViewPackage;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {

/**
 * Null until onCreate runs.
 */
private static MainApplication _instance = null;
public static MainApplication getInstance() {
    return _instance;
}

/**
 * Changed only in lifecycle callbacks, which run on the main thread. Switching from activity A to
 * B goes 1, 2, 1, since B starts before A stops.
 */
private int mCount = 0;
public int getActNum() {
    return mCount;
}

  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          // Dev menu and dev-server loading are on only in debug builds.
          return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();
          // Packages that cannot be autolinked yet can be added manually here
          packages.add(new NovelLitePackage());
          packages.add(new UnityViewPackage());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    _instance = this;
    // Must run before React loads its native libraries.
    SoLoader.init(this, /* native exopackage */ false);
    initializeFlipper(this);
    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityStarted(Activity activity) {
            ++mCount;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            --mCount;
        }
    });
  }

  private static void initializeFlipper(Context context) {
  }
}
