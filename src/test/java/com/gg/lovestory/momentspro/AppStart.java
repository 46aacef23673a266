/*
 * Starts the app the way Android would, then prints what it hands to JavaScript. It begins from
 * the manifest's launcher intent, swaps in a VIEW intent when the "link" property is set, adds an
 * "action" extra when that property is set, and starts whichever activity resolves under
 * Robolectric. It then reads the React root view from the started activity and prints its
 * component name and its launch options in sorted order. Last, it lists the native modules and
 * asks the Facebook and NotificationManager modules for their pending values through callbacks
 * that print the first argument.
 */
package com.gg.lovestory.momentspro;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.gg.lovestory.momentspro.reactmodule.FacebookModule;
import com.gg.lovestory.momentspro.reactmodule.NotificationModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeSet;

/**
 * The start command: launches the app from its manifest as Android does, from the launcher, from a
 * link (-Dlink=...) or from a notification tap (-Daction="info|taskid"), and prints what the app
 * hands to JavaScript. Run by name: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String link = System.getProperty("link");
        if (link != null && !link.isEmpty()) {
            // A link replaces the launcher intent entirely. setPackage limits resolution to this
            // app's own intent filters.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        }
        String action = System.getProperty("action");
        if (action != null && !action.isEmpty()) {
            // The extra goes onto whichever intent was chosen above, so a link and an action can
            // be combined in one run.
            intent.putExtra("action", action);
        }
        // resolveActivity returns null when no manifest entry matches the intent, and this line
        // then throws.
        String activity = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Intent: " + intent + (action != null ? " action=" + action : ""));
        System.out.println("Activity: " + activity);
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Activity> type = (Class<? extends android.app.Activity>) Class.forName(activity);
        // setup() takes the activity through create, start and resume, so the React root view
        // exists before it is read below.
        android.app.Activity started = Robolectric.buildActivity(type, intent).setup().get();

        ViewGroup content = started.findViewById(android.R.id.content);
        // Relies on the React root being the first child of the content view.
        ReactRootView root = (ReactRootView) content.getChildAt(0);
        System.out.println("JS component: " + root.getJSModuleName());
        Bundle options = root.getAppProperties();
        // A TreeSet sorts the keys, so the printed order does not depend on the Bundle's internal
        // order.
        for (String key : new TreeSet<>(options.keySet())) {
            System.out.println("  launch option " + key + " = " + options.get(key));
        }
        ReactInstanceManager manager = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        // The module map is keyed by each module's JavaScript name, and the lookups below use
        // those same keys.
        System.out.println("Native modules: " + manager.getNativeModules().keySet());
        ((FacebookModule) manager.getNativeModule("Facebook")).GetDeepLinkingData(
                args -> System.out.println("Facebook.GetDeepLinkingData -> \"" + args[0] + "\""));
        ((NotificationModule) manager.getNativeModule("NotificationManager")).GetNotificationInfo(
                args -> System.out.println("NotificationManager.GetNotificationInfo -> \"" + args[0] + "\""));
    }
}
