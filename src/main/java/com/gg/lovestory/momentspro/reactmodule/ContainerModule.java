/*
 * Opens the help center screen over the current activity for JS. It passes the app id, language
 * and the role id, name and level, then reports the result code and message back through the
 * callback.
 */
package com.gg.lovestory.momentspro.reactmodule;

import android.os.Bundle;

import center.helps.sdk.android.HelpsCenter;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ContainerModule extends ReactContextBaseJavaModule {
    /**
     * Static and assigned by the constructor. It is read only to find the current activity when
     * help opens.
     */
    private static ReactApplicationContext context;

    public ContainerModule(ReactApplicationContext context) {
        super(context);

        this.context = context;
    }

    @ReactMethod
    public void OpenHelp(String appId, String lang, String roleId, String roleName, String roleLevel, Callback callback){
        // The app id and language are set on the shared HelpsCenter instance before showHelp, so
        // each call overrides the values from the call before.
        HelpsCenter.getInstance().setAppId(appId);

        Bundle bundle = new Bundle();
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        bundle.putString("roleLevel", roleLevel);
        HelpsCenter.getInstance().setLang(lang);

        HelpsCenter.getInstance().showHelp(context.getCurrentActivity(), bundle, (code, msg) -> {
            if(callback != null) {
                callback.invoke(code, msg);
            }
        });
    }

    @Override
    public String getName() {
        return "Container";
    }
}
