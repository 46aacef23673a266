/*
 * Schedules local notifications as alarms that fire a broadcast to NotificationReceiver, cancels
 * shown notifications and pending alarms, and turns a JSON notifyArg into a finished notification.
 * AddLocalNotification packs the content, action, notifyArg and arrival strings into the alarm
 * intent under pendIntentId. RemoveAlarm later finds the same PendingIntent by that id.
 * BuildNotificationAsync parses notifyArg, starts from the common builder made by
 * GetNotificationBuilder, applies at most one expanded style and hands the result to a
 * NotificationBuilderListener. All lasting state lives in the system AlarmManager and
 * NotificationManager, not in this class.
 */
package com.gg.lovestory.momentspro.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.gg.lovestory.momentspro.R;
import com.gg.lovestory.momentspro.SparkTools;
import com.google.gson.GsonBuilder;

import java.util.List;

public final class NotificationUtil {
    private static final String TAG = "notification";

    //添加本地通知
    public static void AddLocalNotification(Context context, int pendIntentId, String content, long delaySeconds, long loopSeconds, String action, String notifyArg, String arrival) {
        // The alarm intent names NotificationReceiver explicitly. pendIntentId is used both as the
        // PendingIntent request code and as an extra the intent carries back.
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Intent alarmIntent = new Intent(context, NotificationReceiver.class);
        alarmIntent.putExtra("pendIntentId", pendIntentId);
        alarmIntent.putExtra("content", content);
        alarmIntent.putExtra("action", action);
        alarmIntent.putExtra("notifyArg", notifyArg);
        alarmIntent.putExtra("arrival", arrival);

        // With FLAG_UPDATE_CURRENT, scheduling again with the same pendIntentId reuses the
        // existing PendingIntent and overwrites its extras. AlarmManager replaces any alarm
        // already set for an equal PendingIntent, so each id holds at most one pending alarm.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, pendIntentId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Delays are seconds converted to wall-clock milliseconds. For example, delaySeconds 90
        // gives now + 90,000 ms, and zero schedules for the current moment.
        long time = System.currentTimeMillis() + delaySeconds * 1000;
        // A positive loopSeconds repeats the alarm every loopSeconds. Zero or negative schedules a
        // single alarm.
        if(loopSeconds > 0){
            // RTC_WAKEUP wakes the device at the wall-clock time. loopSeconds 3600 gives an
            // interval of 3,600,000 ms. From API 19 the system may shift repeating alarms to batch
            // them.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, loopSeconds * 1000,  pendingIntent);
        }
        else {
            // From API 19, set() may be deferred by the system, so setExact keeps a one-shot alarm
            // at the requested time. Older releases treat set() as exact already.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
            else{
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }
    }

    public static void RemoveNotification(Context context, int notificationId){
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only removes a notification already shown under this id. A pending alarm is untouched,
        // and RemoveAlarm is the call that cancels those.
        nm.cancel(notificationId);
    }

    public static void RemoveAllNotification(Context context){
        // Clears every notification this app has shown, but scheduled alarms are not cancelled.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //清除所有通知
        nm.cancelAll();
    }

    public static void RemoveAlarm(Context context, int pendIntentId){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // PendingIntent matching ignores extras, so a bare intent for NotificationReceiver with
        // the same request code finds the one built in AddLocalNotification. If nothing was
        // scheduled under this id, FLAG_NO_CREATE returns null instead of creating a
        // PendingIntent.
        PendingIntent pi = PendingIntent.getBroadcast(context, pendIntentId, new Intent(context, NotificationReceiver.class), PendingIntent.FLAG_NO_CREATE);
        if(pi != null){
            // Cancels both one-shot and repeating alarms that use this PendingIntent.
            alarmManager.cancel(pi);
        }
    }

    //通知栏通知
    private static NotificationCompat.Builder GetNotificationBuilder(Context context, @Nullable String title, String content, PendingIntent pendingIntent){
        // From API 26 every notification needs a channel, so the channel is registered on each
        // call. Registering an existing id again leaves its importance as it is, so user changes
        // to the channel are kept.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if(manager != null) {
                NotificationChannel notificationChannel = new NotificationChannel("lovestory_id", "lovestory_name", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setShowBadge(true);
                manager.createNotificationChannel(notificationChannel);
            }
        }
        // The channel id passed here, and again through setChannelId, must match the one
        // registered above. Releases before API 26 ignore it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "lovestory_id");
        // Auto-cancel removes the notification when the user taps it and fires pendingIntent.
        // Sound and vibration use the system defaults.
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.logo_notice)
                .setContentText(content)
                .setColor(Color.parseColor("#c0325c"))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
         .setChannelId("lovestory_id")
        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
        .setNumber(10)
        .setVisibility(android.app.Notification.VISIBILITY_PUBLIC)
        .setDefaults(android.app.Notification.DEFAULT_SOUND | android.app.Notification.DEFAULT_VIBRATE);

        // A null or empty title is left unset rather than set to an empty string.
        if(SparkTools.isNotNullEmpty(title)){
            builder.setContentTitle(title);
        }
        return builder;
    }

    /**
     * Receives the finished notification together with the notificationId read from notifyArg.
     * This class never posts the notification itself.
     */
    public interface NotificationBuilderListener{
        void OnBuilder(android.app.Notification notification, int notifyId);
    }

    /**
     * Does nothing for a null or empty notifyArg. The listener, which may be null, gets the built
     * notification and the notificationId from the JSON. For the picture and custom styles it is
     * called only after the image download returns, which is after this method has returned. Any
     * failure is logged and the listener is never called.
     */
    static void BuildNotificationAsync(Context applicationContext, PendingIntent pendingIntent, String notifyArg, @Nullable NotificationBuilderListener listener){
        if(!SparkTools.isNotNullEmpty(notifyArg)){
            return;
        }

        try {
            // Malformed JSON throws here and ends in the catch below, so no notification is built.
            NotificationBean.NotifyArgBean notifyBean = new GsonBuilder().create().fromJson(notifyArg, NotificationBean.NotifyArgBean.class);
            // The download callbacks below capture this builder and finish it only when their
            // image arrives.
            NotificationCompat.Builder builder = GetNotificationBuilder(applicationContext, notifyBean.getTitle(), notifyBean.getContent(), pendingIntent);

            String subText = notifyBean.getSubText();
            if(SparkTools.isNotNullEmpty(subText)){
                builder.setSubText(subText);
            }

            // An ongoing notification cannot be swiped away by the user.
            builder.setOngoing(notifyBean.isOngoing());
            if(notifyBean.isFullScreen()){
                // The full-screen flag only sets a ticker with the app's display name and sets
                // priority 4.
                builder.setTicker(SparkTools.getDisplayName(applicationContext)).
                        setPriority(4);
            }

            NotificationBean.NotifyArgBean.BigTextStyleBean bigTextStyleBean = notifyBean.getBigTextStyle();
            NotificationBean.NotifyArgBean.InBoxStyleBean inBoxStyleBean = notifyBean.getInBoxStyle();
            NotificationBean.NotifyArgBean.BigPictureStyleBean bigPictureStyleBean = notifyBean.getBigPictureStyle();
            final NotificationBean.NotifyArgBean.CustomStyleBean customStyleBean = notifyBean.getCustomStyle();
            // Only one expanded style is applied, with precedence big picture, then custom, then
            // big text, then inbox. For example, a notifyArg with both bigPictureStyle and
            // bigTextStyle gets only the picture.
            if(bigPictureStyleBean != null){
                //下载图片
                NetworkBitmap.NetworkBitmapListener bitmapListener = new NetworkBitmap.NetworkBitmapListener() {
                    @Override
                    public void onPostComplete(Bitmap bitmap) {
                        // The expanded title and summary are applied only when non-empty.
                        // Otherwise the collapsed title and text stay in the expanded view.
                        String bigContentTitle = bigPictureStyleBean.getBigContentTitle();
                        String summaryText = bigPictureStyleBean.getSummaryText();

                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                        if(SparkTools.isNotNullEmpty(bigContentTitle)) {
                            bigPictureStyle.setBigContentTitle(bigContentTitle);
                        }
                        if(SparkTools.isNotNullEmpty(summaryText)) {
                            bigPictureStyle.setSummaryText(summaryText);
                        }

                        bigPictureStyle.bigPicture(bitmap);
                        builder.setStyle(bigPictureStyle);

                        if(listener != null){
                            listener.OnBuilder(builder.build(), notifyBean.getNotificationId());
                        }
                    }
                };
                // Starts the image download. The rest of this build continues in onPostComplete
                // above.
                new NetworkBitmap(bitmapListener).start(bigPictureStyleBean.getUrl());
            }
            else if(customStyleBean != null){
                //下载图片
                NetworkBitmap.NetworkBitmapListener bitmapListener = new NetworkBitmap.NetworkBitmapListener() {
                    @Override
                    public void onPostComplete(Bitmap bitmap) {
                        // iconMargin chooses where the image goes. Zero or negative uses the
                        // bitmap only as the large icon, 1 puts it on the left of the custom
                        // layout and 2 on the right. Any other positive value, for example 3,
                        // shows the custom layout with no image.
                        if(customStyleBean.getIconMargin() <= 0){
                            builder.setLargeIcon(bitmap);
                        }
                        else {
                            // The custom layout is filled with icon, display name, title and
                            // content here because setContent below replaces the standard content
                            // view.
                            RemoteViews notificationLayoutExpand = new RemoteViews(applicationContext.getPackageName(), R.layout.notification_custom);

                            notificationLayoutExpand.setImageViewResource(R.id.custom_push_smallIcon, R.mipmap.logo_notice);
                            notificationLayoutExpand.setTextViewText(R.id.custom_push_appName, SparkTools.getDisplayName(applicationContext));
                            notificationLayoutExpand.setTextViewText(R.id.custom_push_title, notifyBean.getTitle());
                            notificationLayoutExpand.setTextViewText(R.id.custom_push_content, notifyBean.getContent());

                            // Both image slots are hidden first so that only the chosen side
                            // becomes visible.
                            notificationLayoutExpand.setInt(R.id.custom_push_left_image, "setVisibility", View.GONE);
                            notificationLayoutExpand.setInt(R.id.custom_push_right_image, "setVisibility", View.GONE);

                            if(customStyleBean.getIconMargin() == 1){
                                notificationLayoutExpand.setImageViewBitmap(R.id.custom_push_left_image, bitmap);
                                notificationLayoutExpand.setInt(R.id.custom_push_left_image, "setVisibility", View.VISIBLE);
                            }
                            else if(customStyleBean.getIconMargin() == 2){
                                notificationLayoutExpand.setImageViewBitmap(R.id.custom_push_right_image, bitmap);
                                notificationLayoutExpand.setInt(R.id.custom_push_right_image, "setVisibility", View.VISIBLE);
                            }
                            builder.setContent(notificationLayoutExpand);
                        }

                        if(listener != null){
                            listener.OnBuilder(builder.build(), notifyBean.getNotificationId());
                        }
                    }
                };
                new NetworkBitmap(bitmapListener).start(customStyleBean.getUrl());
            }
            else {
                if (bigTextStyleBean != null) {
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    String bigContentTitle = bigTextStyleBean.getBigContentTitle();
                    String summaryText = bigTextStyleBean.getSummaryText();
                    if (SparkTools.isNotNullEmpty(bigContentTitle)) {
                        bigTextStyle.setBigContentTitle(bigContentTitle);
                    }
                    String bigText = bigTextStyleBean.getBigText();
                    if (SparkTools.isNotNullEmpty(summaryText)) {
                        bigTextStyle.setSummaryText(summaryText);
                    }
                    // If bigText is empty, the normal content text is reused as the expanded text.
                    bigTextStyle.bigText(SparkTools.isNotNullEmpty(bigText) ? bigText : notifyBean.getContent());

                    builder.setStyle(bigTextStyle);
                } else if (inBoxStyleBean != null) {
                    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                    String bigContentTitle = inBoxStyleBean.getBigContentTitle();
                    String summaryText = inBoxStyleBean.getSummaryText();
                    if (SparkTools.isNotNullEmpty(bigContentTitle)) {
                        inboxStyle.setBigContentTitle(bigContentTitle);
                    }
                    if (SparkTools.isNotNullEmpty(summaryText)) {
                        inboxStyle.setSummaryText(summaryText);
                    }

                    List<String> lines = inBoxStyleBean.getLines();
                    // At most five lines are added. For example, seven lines give only the first
                    // five.
                    int maxCount = 5;
                    int len = lines.size();
                    for (int i = 0; i < len && i < maxCount; ++i) {
                        inboxStyle.addLine(lines.get(i));
                    }

                    builder.setStyle(inboxStyle);
                }

                // Without an image style, the notification is built and the listener is called
                // before this method returns. A notifyArg with no style at all gets the plain
                // builder.
                if (listener != null) {
                    listener.OnBuilder(builder.build(), notifyBean.getNotificationId());
                }
            }
        }
        catch (Exception e){
            Log.e(TAG, "notification not built", e);
        }
    }
}
