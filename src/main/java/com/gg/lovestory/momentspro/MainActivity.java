/*
 * Launch activity for the React Native app: it shows the splash screen, starts the app's native
 * modules, and reads deep-link and notification data from the launching intent and from each later
 * one. Launch options built in the delegate reach the JavaScript root component as initial values:
 * device, version, locale, notch and install-tracking details plus game settings from resources.
 * IronSource hears of resume and pause after the base class has handled them.
 */
package com.gg.lovestory.momentspro;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.gg.lovestory.momentspro.reactmodule.ADHelperModule;
import com.gg.lovestory.momentspro.reactmodule.FacebookModule;
import com.gg.lovestory.momentspro.reactmodule.BeldelinSDKModule;
import com.gg.lovestory.momentspro.reactmodule.NotificationModule;
import com.gg.lovestory.momentspro.reactmodule.TrackModule;
import com.ironsource.mediationsdk.IronSource;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinNoticeUtil;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import java.util.Locale;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends BeldelinActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Called before super.onCreate, so the splash is up before React starts loading.
    SplashScreen.show(this);
    super.onCreate(savedInstanceState);
      // These static init calls follow super.onCreate; ProcessExtraData comes last because it
      // passes data to FacebookModule and NotificationModule.
      BeldelinSDKModule.init(this);
      TrackModule.init(getApplication());
      NotificationModule.init(this);
      FacebookModule.init(this);
      ADHelperModule.init(this);
      ProcessExtraData();
  }

  @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected ReactRootView createRootView() {
                return new RNGestureHandlerEnabledRootView(MainActivity.this);
            }


            @Override
            protected Bundle getLaunchOptions() {
                // React Native hands this bundle to the root component as its initial properties,
                // so these keys are the names JavaScript sees.
                Bundle bundle = new Bundle();
                MainActivity act = MainActivity.this;

                bundle.putInt("SDK_INT", Build.VERSION.SDK_INT);
                bundle.putString("versionName", SparkTools.getVersionName(act));
                bundle.putInt("versionCode", SparkTools.getVersionCode(act));
                bundle.putString("languageCode", Beldelin.getSystemLang(act));
                bundle.putString("locationCode", Beldelin.getSystemLocation(act).toUpperCase(Locale.getDefault()));
                // 0 when the screen has no notch, so JavaScript always gets a number.
                bundle.putInt("notchHeight", ScreenDetector.HasNotch(act) ? ScreenDetector.GetNotchHeight(act) : 0);
                bundle.putString("afUID", AppsFlyerLib.getInstance().getAppsFlyerUID(act));
                Resources res = getResources();
                bundle.putString("supportCenter", res.getString(R.string.supportCenter));
                bundle.putString("game_baseURL", res.getString(R.string.game_baseURL));
                bundle.putString("game_serverid", res.getString(R.string.game_serverid));
                bundle.putString("game_define", res.getString(R.string.game_define));
                bundle.putInt("game_version", res.getInteger(R.integer.game_version));
                bundle.putString("game_lang", res.getString(R.string.game_lang));
                bundle.putString("game_unit", res.getString(R.string.game_unit));
                return bundle;
            }
        };
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("reactnative", "onNewIntent(), intent = " + intent);
        super.onNewIntent(intent);
        // Replaces the stored intent; without it getIntent in ProcessExtraData would still return
        // the launch intent.
        setIntent(intent);
        ProcessExtraData();
    }

    private void ProcessExtraData() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only a VIEW intent with data carries a deep link, and only its path, not the full URI,
        // goes to FacebookModule.
        if(Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            Log.d("reactnative", "ProcessExtraData(), action = " + action + ", uri = " + uri);
            if(uri != null) {
                FacebookModule.setDeepLinkingData(uri.getPath());
            }
        }
        String ext = intent.getStringExtra("action");
        Log.v("reactnative", "ProcessExtraData(), action = " + ext);
        if(ext != null){
            // The extra may be "name|taskId"; the bar is escaped because split takes a regex.
            // "a|42" gives ext "a" and taskid "42"; with no bar ext stays whole and taskid stays
            // empty, and because split drops trailing empties, "a|" also keeps ext as "a|".
            String[] substr = ext.split("\\|");
            String taskid = "";
            if(substr.length > 1) {
                ext = substr[0];
                taskid = substr[1];
            }
            NotificationModule.setNotificationInfo(ext);
            Log.v("reactnative", "onNewIntent(), ext = " + ext + " taskid = " + taskid);
            if(SparkTools.isNotNullEmpty(taskid)) {
                BeldelinNoticeUtil.track(this, "open", taskid);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, so BeldelinProxy sees the resume first.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also after super, so BeldelinProxy's pause runs before IronSource's.
        IronSource.onPause(this);
    }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "NovelLite";
  }
}
