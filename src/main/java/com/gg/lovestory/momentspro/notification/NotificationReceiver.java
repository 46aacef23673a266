/*
 * Builds and posts a notification from a broadcast's extras. The launcher intent to the main
 * activity carries the "action" extra and is wrapped in a PendingIntent keyed by "pendIntentId".
 * NotificationUtil.BuildNotificationAsync builds from the "notifyArg" JSON, and its callback posts
 * the result and stores it in MessagingService for re-posting at unlock. The callback then sends
 * the "arrival" string to a stats endpoint on a new thread.
 */
package com.gg.lovestory.momentspro.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.gg.lovestory.momentspro.SparkTools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "notification";

    @Override
    public void onReceive(final Context context, Intent intent) {
        final Bundle data = intent.getExtras();
        // A broadcast without extras posts nothing.
        if (data == null) {
            return;
        }

        Intent pendingIntent = new Intent();
        pendingIntent.setClassName(context, SparkTools.getMainActivityName(context));
        pendingIntent.setAction(Intent.ACTION_MAIN);
        pendingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        pendingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

        String action = data.getString("action", "");
        if (SparkTools.isNotNullEmpty(action)) {
            pendingIntent.putExtra("action", action);
            // A non-empty action replaces ACTION_MAIN, so intents for different actions do not
            // match each other when PendingIntents are looked up.
            pendingIntent.setAction(action);
        }
        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code and
        // matching intent take these new extras. A missing "pendIntentId" defaults to 0.
        PendingIntent pi = PendingIntent.getActivity(context, data.getInt("pendIntentId"), pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationUtil.BuildNotificationAsync(
                context, pi, data.getString("notifyArg", ""), (notification, id) -> {
                    NotificationManagerCompat.from(context).notify(id, notification);
                    // 保存通知, 解锁屏幕时再次显示
                    MessagingService.ReceiveNotification(notification, id);
                    // The request runs on its own thread because network calls may not run on the
                    // main thread, which delivers broadcasts.
                    new Thread(() -> SendLogRecord(data.getString("arrival", ""))).start();
                });
    }

    void SendLogRecord(String sData) {
        Log.v(TAG, "到达统计:" + sData);
        // A missing or empty arrival string sends nothing.
        if (!SparkTools.isNotNullEmpty(sData))
            return;

        HttpURLConnection connection = null;
        BufferedWriter writer = null;
        BufferedReader reader = null;
        try {
            URL url = new URL("http://stats.example/");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.connect();

            writer = new BufferedWriter(
                    new OutputStreamWriter(connection.getOutputStream(), Charset.forName("UTF-8")));
            // The arrival string is appended as-is after "p=".
            writer.write("_a=push.pushData&p=" + sData);
            writer.flush();

            // Reading the status code completes the request; only a 200 response body is read and
            // logged.
            int responseCode = connection.getResponseCode();
            Log.v(TAG, "请求状态码:" + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                    result.append(System.getProperty("line.separator"));
                }
                Log.i(TAG, "请求结果:\n" + result.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the writer, the reader and the connection on every path; a failure while
            // closing is only printed.
            try {
                if (writer != null) {
                    writer.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
