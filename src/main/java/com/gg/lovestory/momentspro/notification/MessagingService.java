/*
 * Receives Firebase push messages, reads the first object of the "custom_params" JSON array into a
 * NotificationBean, and schedules a local notification through
 * NotificationUtil.AddLocalNotification with a delay in seconds. If the bean's display time falls
 * inside its do-not-disturb window, the delay is pushed to the end of that window. New push tokens
 * are forwarded to SparkTools for registration. NotificationReceiver hands each notification it
 * posts back through ReceiveNotification into two static fields. A screen-state receiver,
 * registered in onCreate, re-posts that stored notification once when the user unlocks the device
 * and then clears it.
 */
package com.gg.lovestory.momentspro.notification;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.gg.lovestory.momentspro.SparkTools;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.beldelin.platform.android.BeldelinNoticeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MessagingService extends FirebaseMessagingService {
    private static final String TAG = "notification";

    /**
     * Last notification posted by NotificationReceiver, held until the next unlock; null when
     * nothing is pending. It is static so the receiver can set it without a service instance.
     */
    private static Notification notification;
    /**
     * Id paired with the stored notification; 0 means none, and the unlock check requires a value
     * above 0.
     */
    private static int notificationId;

    /**
     * Overwrites any earlier pair, so only the most recent notification is re-posted at unlock.
     */
    public static void ReceiveNotification(Notification n, int id) {
        notificationId = id;
        notification = n;
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.v(TAG, "firebase token:" + token);
        SparkTools.registerFirebaseToken(this, token);
    }

    private BroadcastReceiver mScreenStatusReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, "MessagingService.onCreate :" + getPackageName());


        // The screen on and off branches do nothing; only the unlock broadcast acts.
        mScreenStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.v(TAG, "mScreenStatusReceiver.onReceive :" + action);
                if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏

                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏

                } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                    // Re-posting with the same id replaces the shown notification rather than
                    // adding a second one. Clearing afterwards limits the re-post to one per
                    // stored notification.
                    if (notification != null && notificationId > 0) {
                        NotificationManagerCompat.from(context).notify(notificationId, notification);
                        notification = null;
                        notificationId = 0;
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on and off broadcasts reach only receivers registered at runtime, so this
        // receiver lives as long as the service and is removed in onDestroy.
        registerReceiver(mScreenStatusReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; this needs a successful onCreate first.
        unregisterReceiver(mScreenStatusReceiver);
        mScreenStatusReceiver = null;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        String pushText = data.get("text");
        String customParams = data.get("custom_params");
        Log.v(TAG, "pushText: " + pushText + "\ncustom_params:" + customParams);
        // custom_params must be a JSON array whose first element is an object. Later elements are
        // ignored. A push without one has nothing to show.
        JsonArray jsonArray = customParams == null ? new JsonArray() : new JsonParser().parse(customParams).getAsJsonArray();
        if (jsonArray.size() == 0) {
            Log.w(TAG, "push without custom_params");
            return;
        }
        JsonObject obj = jsonArray.get(0).getAsJsonObject();
        // "arrival" is taken out before the Gson mapping. Its raw object later supplies msgId and
        // is passed on as a string.
        JsonElement arrival = obj.remove("arrival"); // 移除到达统计
        NotificationBean bean = new Gson().fromJson(obj, NotificationBean.class);

        // With no dateTime, the notification is due now.
        Date showDate = new Date();
        //免打扰提醒
        Date disturbStart = null;
        Date disturbEnd = null;
        try {
            String disturb = bean.getDisturb();
            if (SparkTools.isNotNullEmpty(disturb)) {
                //免打扰时间段  HH:mm-HH:mm
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                // The window's times are set on today's date. For "22:00-07:00", the start is
                // today 22:00 and the end is today 07:00, which the check below moves to tomorrow
                // 07:00.
                String nowDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(showDate);

                String[] split = disturb.split("-");
                //开始时间
                disturbStart = format.parse(nowDate + " " + split[0]);
                //结束时间
                disturbEnd = format.parse(nowDate + " " + split[1]);
                //结束时间如果在开始之前,说明结束时间为第二自然天
                if (disturbEnd.before(disturbStart)) {
                    // 86,400,000 ms, one day.
                    disturbEnd.setTime(disturbEnd.getTime() + 24 * 60 * 60 * 1000);
                }
            }
            // dateTime is a time of day in HH:mm:ss, placed on today's date. Both parses share one
            // try block, so a failure in the disturb part also skips this part and leaves showDate
            // at now.
            String dateTimeStr = bean.getDateTime();
            if (SparkTools.isNotNullEmpty(dateTimeStr)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String nowDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(showDate);
                showDate = format.parse(nowDate + " " + dateTimeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A window past midnight also covers today's early hours, as the window that began
        // yesterday: for "22:00-07:00", 03:00 becomes 07:00 today.
        if (disturbStart != null && disturbEnd != null && showDate.getTime() < disturbEnd.getTime() - 24 * 60 * 60 * 1000) {
            disturbStart.setTime(disturbStart.getTime() - 24 * 60 * 60 * 1000);
            disturbEnd.setTime(disturbEnd.getTime() - 24 * 60 * 60 * 1000);
        }
        // Both comparisons are strict, so a time exactly at the start or end is not moved. For the
        // window 22:00 to 07:00 tomorrow, 23:30 becomes 07:00 tomorrow.
        if (disturbStart != null && disturbEnd != null && showDate.after(disturbStart) && showDate.before(disturbEnd)) {
            showDate = disturbEnd; //免打扰时间段内,统一提醒到免打扰结束后
        }
        //通知延迟提醒的时间(毫秒)
        long sendLocalNotificationDelayTime = showDate.getTime() - System.currentTimeMillis();
        // A time already past is clamped to 0, so the notification is scheduled at once.
        if (sendLocalNotificationDelayTime <= 0L) {
            sendLocalNotificationDelayTime = 0L;
        }

        String action = bean.getMomentsAction();
        // 任务 id, 用于到达统计
        String taskId = data.get("app_private_taskid");
        // When a task id is present, it is appended after "|" to the action, and arrival is
        // tracked before the foreground check. The tracking therefore happens even if nothing is
        // shown.
        if (SparkTools.isNotNullEmpty(taskId)) {
            action += "|" + taskId;
            BeldelinNoticeUtil.track(this, "arrived", taskId);
        }

        // Shown when isForce is 1 or the main activity is not in the foreground; otherwise the
        // push is dropped here.
        if (bean.isIsForce() == 1 || !SparkTools.isForeground(this, SparkTools.getMainActivityName(this))) {
            if (!SparkTools.isNotNullEmpty(bean.getNotifyArg().getContent())) {
                bean.getNotifyArg().setContent(pushText);
            }
            // msgId is the id passed to AddLocalNotification. A nonzero hideParam replaces only
            // the notificationId written into the serialized arg.
            int msgId = arrival.getAsJsonObject().getAsJsonPrimitive("msgId").getAsInt();
            if (bean.getHideParam() == 0) {
                bean.getNotifyArg().setNotificationId(msgId);
            } else {
                bean.getNotifyArg().setNotificationId(bean.getHideParam());
            }
            String arg = new Gson().toJson(bean.getNotifyArg());
            // The delay is turned into whole seconds by integer division, so 90,500 ms becomes 90.
            NotificationUtil.AddLocalNotification(this, msgId, pushText, Math.abs(sendLocalNotificationDelayTime / 1000), 0,
                    action, arg, arrival.toString());
        }
    }
}
