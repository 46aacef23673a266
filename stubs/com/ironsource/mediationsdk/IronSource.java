// Stand-in for the IronSource ad SDK (not on Maven Central; ad services are not rebuilt). It shows
// nothing: it runs the listener callbacks an ad's load and show would give, in their order.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Shows no ad: each load or show runs the listener's callbacks at once, in an ad's order, unlike
 * the IronSource SDK, which displays ads.
 */
public class IronSource {
    private static final String TAG = "IronSource";
    private static final String REWARD_NAME = "coins";
    private static final int REWARD_AMOUNT = 10;

    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static boolean initialized;
    private static boolean interstitialReady;

    public static void init(Activity activity, String appKey) {
        Log.d(TAG, "init " + appKey);
        initialized = true;
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
        }
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        if (!initialized) {
            Log.e(TAG, "loadInterstitial: init must be called first");
            return;
        }
        interstitialReady = true;
        interstitialListener.onInterstitialAdReady();
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial(String placementName) {
        if (!interstitialReady) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "no interstitial to show"));
            return;
        }
        interstitialReady = false;
        Log.d(TAG, "interstitial shown at " + placementName);
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
        interstitialListener.onInterstitialAdClosed();
    }

    /**
     * True once init has run, with no video loaded, unlike the SDK.
     */
    public static boolean isRewardedVideoAvailable() {
        return initialized;
    }

    public static void showRewardedVideo(String placementName) {
        Log.d(TAG, "rewarded video shown at " + placementName);
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        rewardedVideoListener.onRewardedVideoAdEnded();
        rewardedVideoListener.onRewardedVideoAdRewarded(getRewardedVideoPlacementInfo(placementName));
        rewardedVideoListener.onRewardedVideoAdClosed();
    }

    /**
     * Every placement gives a fixed 10 coins, unlike the SDK's configured rewards.
     */
    public static Placement getRewardedVideoPlacementInfo(String placementName) {
        return new Placement(placementName, REWARD_NAME, REWARD_AMOUNT);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
    }
}
