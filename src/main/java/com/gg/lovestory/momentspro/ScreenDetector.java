package com.gg.lovestory.momentspro;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Reads the notch from the display cutout (API 28 and up); on API 29 and up from the display
 * itself, so it is known before the window is attached.
 */
public final class ScreenDetector {

    private static DisplayCutout getCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return activity.getWindowManager().getDefaultDisplay().getCutout();
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public static boolean HasNotch(Activity activity) {
        return getCutout(activity) != null;
    }

    /**
     * The cutout's top safe inset in pixels, or 0 without a cutout.
     */
    public static int GetNotchHeight(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
