/*
 * Forwards ironSource rewarded-video and interstitial callbacks to JavaScript as device events.
 * Closing either ad kind emits "adClose", and a granted reward emits "adFinish" with the
 * placement's reward amount and name. A failed interstitial load or a closed interstitial triggers
 * a new interstitial load, so one is requested again. The remaining callbacks do nothing.
 */
package com.gg.lovestory.momentspro.reactmodule;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * 广告观看和中断监听器
 */

final class ReactADListener implements RewardedVideoListener, InterstitialListener {

    private ReactApplicationContext mContext;

    ReactADListener(ReactApplicationContext mContext){
        this.mContext = mContext;
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        sendEvent("adClose", null);
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {

    }

    @Override
    public void onRewardedVideoAdStarted() {

    }

    @Override
    public void onRewardedVideoAdEnded() {

    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // The JS side receives rewardAmount and rewardName from the rewarded placement.
        WritableMap map = Arguments.createMap();
        map.putInt("rewardAmount", placement.getRewardAmount());
        map.putString("rewardName", placement.getRewardName());
        sendEvent("adFinish", map);
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {

    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {

    }

    @Override
    public void onInterstitialAdReady() {

    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        // Retries right away, with no delay or limit on attempts.
        IronSource.loadInterstitial();
    }

    @Override
    public void onInterstitialAdOpened() {

    }

    @Override
    public void onInterstitialAdClosed() {
        // Loads the next interstitial before JS learns that this one closed.
        IronSource.loadInterstitial();
        sendEvent("adClose", null);
    }

    @Override
    public void onInterstitialAdShowSucceeded() {

    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

    }

    @Override
    public void onInterstitialAdClicked() {

    }

    /**
     * Emits through RCTDeviceEventEmitter; a null params value sends the event with no payload.
     */
    private void sendEvent(String eventName, WritableMap params) {
        mContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

}
