/*
 * Exposes IronSource interstitial and rewarded-video ads to JS as "ADHelperModule", where adType 1
 * selects interstitials and 2 selects rewarded video. The constructor registers one
 * ReactADListener for both ad kinds. The static init starts the SDK with an activity and the app
 * key from string resources.
 */
package com.gg.lovestory.momentspro.reactmodule;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.gg.lovestory.momentspro.R;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;

public class ADHelperModule extends ReactContextBaseJavaModule {
    public ADHelperModule(ReactApplicationContext context) {
        super(context);

        ReactADListener adListener = new ReactADListener(context);
        IronSource.setRewardedVideoListener(adListener);
        IronSource.setInterstitialListener(adListener);
    }

    public static void init(Activity activity){
        IronSource.init(activity, activity.getString(R.string.ironSourceAppKey));
    }

    @ReactMethod
    public void show(String placementName, int adType){
        // An interstitial that isn't ready triggers a load and shows nothing, so JS has to call
        // show again later. Any adType other than 1 or 2 does nothing.
        if(adType == 1){
            if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial(placementName);
            }
            else{
                IronSource.loadInterstitial();
            }
        }
        else if(adType == 2){
            // A rewarded video that isn't available is neither shown nor requested here.
            if (IronSource.isRewardedVideoAvailable()) {
                IronSource.showRewardedVideo(placementName);
            }
        }
    }

    @ReactMethod
    public void isReady(String placementName, int adType, Callback callback){
        boolean ready = false;
        // Any adType other than 1 or 2 reports false.
        if(adType == 1){
            //插屏
            ready = IronSource.isInterstitialReady();
        }
        else if(adType == 2){
            //视频
            ready = IronSource.isRewardedVideoAvailable();
        }

        if(callback != null) {
            callback.invoke(ready);
        }
    }

    @ReactMethod
    public void getRewardVideoAward(String placementName, Callback callback){
        Placement placement = IronSource.getRewardedVideoPlacementInfo(placementName);
        if(callback != null) {
            callback.invoke(placement.getRewardAmount(), placement.getPlacementName());
        }
    }

    @ReactMethod
    public void loadInterstitial(){
        IronSource.loadInterstitial();
    }

    @Override
    public String getName() {
        return "ADHelperModule";
    }

}
