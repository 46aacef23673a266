/*
 * Exposes local notification scheduling and removal to JS as "NotificationManager" and forwards
 * each call to NotificationUtil with the stored React context. init fetches the Firebase instance
 * token and registers it through SparkTools. A payload stored by setNotificationInfo waits in a
 * static field until GetNotificationInfo hands it to JS once.
 */
package com.gg.lovestory.momentspro.reactmodule;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.gg.lovestory.momentspro.SparkTools;
import com.gg.lovestory.momentspro.notification.NotificationUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class NotificationModule extends ReactContextBaseJavaModule {
    /**
     * Static so that the forwarding methods share the context assigned in the constructor.
     */
    private static ReactApplicationContext mContext;

    private static String m_notifExt;

    public NotificationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    public static void init(final Activity activity){
        // The token arrives asynchronously. A failed fetch is only logged, and nothing is
        // registered.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if(!task.isSuccessful()) {
                    Log.d("Unity", "getInstanceId failed", task.getException());
                }
                else {
                    String token = task.getResult().getToken();
                    SparkTools.registerFirebaseToken(activity, token);
                }
            }
        });
    }

    @ReactMethod
    public void addLocalNotification(int pendIntentId, String content,long delaySeconds, long loopSeconds, String action, String notifyArg, String arrival){
        // delaySeconds and loopSeconds are in seconds. A loopSeconds of zero or less schedules a
        // single alarm, and reusing a pendIntentId replaces the earlier alarm.
        NotificationUtil.AddLocalNotification(mContext, pendIntentId, content, delaySeconds, loopSeconds, action, notifyArg, arrival);
    }

    @ReactMethod
    public void removeNotification(int notifyId) {
        // notifyId is the id a notification was shown under, which is separate from the
        // pendIntentId of its alarm.
        NotificationUtil.RemoveNotification(mContext, notifyId);
    }

    @ReactMethod
    public void removeAllNotification() {
        NotificationUtil.RemoveAllNotification(mContext);
    }

    @ReactMethod
    public void removeNotificationAlarm(int pendIntentId) {
        NotificationUtil.RemoveAlarm(mContext, pendIntentId);
    }

    @ReactMethod
    public void GetNotificationInfo(Callback callback){
        String result = "";

        if(SparkTools.isNotNullEmpty(m_notifExt)){
            result = m_notifExt;
            // Cleared after reading, so a second call returns an empty string unless a new payload
            // was set.
            m_notifExt = null;
        }

        Log.v("unity", "GetNotificationInfo = " + result);
        if(callback != null) {
            callback.invoke(result);
        }
    }

    public static void setNotificationInfo(String notifyExt){
        m_notifExt = notifyExt;
    }

    @Override
    public String getName() {
        return "NotificationManager";
    }
}
