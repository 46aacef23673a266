package com.gg.lovestory.momentspro;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.beldelin.platform.android.BeldelinNoticeUtil;

/**
 * Small helpers over the app's package information, shared by the modules and the notification
 * code.
 */
public final class SparkTools {

    public static boolean isNotNullEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * The application's meta-data string under that key, or null.
     */
    public static String getPackageMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The class name of the activity the launcher starts.
     */
    public static String getMainActivityName(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
    }

    /**
     * The app's label as the launcher shows it.
     */
    public static String getDisplayName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Whether the activity of that name is in front. The app has one activity, the main one, and
     * MainApplication counts it while it is started.
     */
    public static boolean isForeground(Context context, String activityName) {
        MainApplication app = MainApplication.getInstance();
        return app != null && app.getActNum() > 0 && activityName.equals(getMainActivityName(context));
    }

    /**
     * Hands the push token to the Beldelin platform, whose push server reaches this device by it.
     */
    public static void registerFirebaseToken(Context context, String token) {
        BeldelinNoticeUtil.setPushToken(context, token);
    }
}
