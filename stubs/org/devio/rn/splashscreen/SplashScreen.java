// Stand-in for react-native-splash-screen: notes that the splash is up for an activity; it draws
// nothing.
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.util.Log;

public class SplashScreen {
    private static Activity mActivity;

    public static void show(Activity activity) {
        mActivity = activity;
        Log.d("SplashScreen", "splash up for " + activity.getClass().getSimpleName());
    }

    /** The activity the splash was last put up for. */
    public static Activity getShownFor() {
        return mActivity;
    }
}
