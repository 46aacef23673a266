package com.gg.lovestory.momentspro.reactmodule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * React module "NativeTools". JavaScript calls no method of it.
 */
public class NativeTools extends ReactContextBaseJavaModule {

    public NativeTools(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NativeTools";
    }
}
