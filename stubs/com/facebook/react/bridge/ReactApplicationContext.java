// Stand-in for React Native's com.facebook.react.bridge.ReactApplicationContext. JavaScript can't
// run here: events sent to it are logged and kept in order, where a caller reads them.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.util.Pair;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class ReactApplicationContext extends ContextWrapper {
    private final List<Pair<String, Object>> mEmittedEvents = new ArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter mEmitter = (eventName, data) -> {
        Log.d("ReactNativeJS", "event " + eventName + ": " + data);
        synchronized (mEmittedEvents) {
            mEmittedEvents.add(Pair.create(eventName, data));
        }
    };
    private Activity mCurrentActivity;

    public ReactApplicationContext(Context context) {
        super(context);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    /** Only the device event emitter is a JavaScript module here. */
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mEmitter);
    }

    /** Each event emitted to JavaScript, by name with its data, in order. */
    public List<Pair<String, Object>> getEmittedEvents() {
        synchronized (mEmittedEvents) {
            return new ArrayList<>(mEmittedEvents);
        }
    }
}
