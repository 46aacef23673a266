package com.gg.lovestory.momentspro.notification;

import static android.app.Notification.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beldelin.platform.android.BeldelinNoticeUtil;
import com.facebook.react.ReactApplication;
import com.gg.lovestory.momentspro.MainActivity;
import com.gg.lovestory.momentspro.R;
import com.gg.lovestory.momentspro.reactmodule.NotificationModule;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private HttpServer stats;

    @Before
    public void serveStats() throws Exception {
        // An empty body means the response carries no body. The server keeps running until stop()
        // in @After, so the reports list stays shared for the whole test.
        stats = serve(80, new byte[0]);
    }

    @After
    public void stop() {
        stats.stop(0);
    }

    @Test
    public void alarmPostsNotificationThatOpensAppAndReportsArrival() throws Exception {
        NotificationModule m = module();
        long now = System.currentTimeMillis();
        // Call 11 asks for 60 and 0 and call 12 for 30 and 600. The checks below show the first
        // number is a delay in seconds (now + 60000 ms) and the second a repeat interval in
        // seconds (600000 ms).
        m.addLocalNotification(11, "c", 60, 0, "news|7",
                j("{'notificationId':111,'title':'T','content':'C','subText':'S','ongoing':true,'bigTextStyle':{'bigText':'B'}}"),
                j("{'msgId':11}"));
        m.addLocalNotification(12, "c", 30, 600, "", j("{'notificationId':112}"), "");
        // Alarms are matched by PendingIntent request code, which is the first argument to
        // addLocalNotification.
        ScheduledAlarm exact = alarm(11), loop = alarm(12);
        assertEquals(AlarmManager.RTC_WAKEUP, exact.type);
        assertEquals(now + 60000, exact.triggerAtTime, 1000.0);
        // A window length of 0 means an exact alarm, whereas call 12 repeats.
        assertEquals(0, exact.getWindowLengthMs());
        assertEquals(now + 30000, loop.triggerAtTime, 1000.0);
        assertEquals(600000, loop.interval);

        // Alarm 11 posts notification 111, the notificationId taken from the style JSON rather
        // than the alarm code.
        Notification n = fire(11, 111);
        assertEquals("T", text(n, EXTRA_TITLE));
        assertEquals("C", text(n, EXTRA_TEXT));
        assertEquals("S", text(n, EXTRA_SUB_TEXT));
        assertEquals("B", text(n, EXTRA_BIG_TEXT));
        assertTrue((n.flags & FLAG_ONGOING_EVENT) != 0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("news|7", open.getStringExtra("action"));
        // The arrival JSON {"msgId":11} must reach the stats server as a push.pushData report.
        reported(11);
    }

    @Test
    public void removeCancelsOnlyWhatItNames() throws Exception {
        NotificationModule m = module();
        // Each id serves as both the alarm request code and the notification id.
        for (int id = 21; id <= 24; id++) add(m, id, "");
        fire(21, 21);
        fire(22, 22);
        // Cancelling alarm 23 leaves alarm 24 scheduled, and removing notification 21 leaves 22
        // posted.
        m.removeNotificationAlarm(23);
        assertNull(alarm(23));
        assertNotNull(alarm(24));
        m.removeNotification(21);
        assertNull(nm().getNotification(21));
        assertNotNull(nm().getNotification(22));
        m.removeAllNotification();
        assertEquals(0, nm().size());
    }

    @Test
    public void stylesGoByPrecedencePicturesFromUrl() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3×2 PNG is served on a free port (port 0), and its width later confirms the downloaded
        // picture was used.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer img = serve(0, png.toByteArray());
        try {
            String url = "'url':'http://127.0.0.1:" + img.getAddress().getPort() + "/p.png'";
            String text = ",'bigTextStyle':{'bigText':'B'},'inBoxStyle':{'lines':['L']}";
            NotificationModule m = module();
            // Precedence: big picture over custom, custom over big text and inbox, and big text
            // over inbox. Case 31 has all of them and shows the big picture, 32 drops it and shows
            // the custom layout, and 34 shows big text.
            add(m, 31, ",'bigPictureStyle':{" + url + ",'bigContentTitle':'P'},'customStyle':{" + url + ",'iconMargin':1}" + text);
            add(m, 32, ",'customStyle':{" + url + ",'iconMargin':1}" + text);
            add(m, 33, ",'customStyle':{" + url + ",'iconMargin':2}");
            add(m, 34, text);

            Notification p = fire(31, 31);
            assertEquals("P", text(p, EXTRA_TITLE_BIG));
            assertEquals(3, ((Bitmap) p.extras.getParcelable(EXTRA_PICTURE)).getWidth());
            assertImageOn(fire(32, 32), R.id.custom_push_left_image, R.id.custom_push_right_image);
            // iconMargin 1 puts the image on the left view and 2 on the right view, hiding the
            // other view.
            assertImageOn(fire(33, 33), R.id.custom_push_right_image, R.id.custom_push_left_image);
            assertEquals("B", text(fire(34, 34), EXTRA_BIG_TEXT));
        } finally {
            img.stop(0);
        }
    }

    @Test
    public void inboxShowsAtMostFiveLines() throws Exception {
        NotificationModule m = module();
        String five = ",'inBoxStyle':{'lines':['1','2','3','4','5'";
        add(m, 41, five + "]}");
        // Six lines are cut to the first five, so both notifications show the same lines.
        add(m, 42, five + ",'6']}");
        for (int id = 41; id <= 42; id++) {
            assertEquals("[1, 2, 3, 4, 5]", Arrays.toString(fire(id, id).extras.getCharSequenceArray(EXTRA_TEXT_LINES)));
        }
    }

    @Test
    public void pushBecomesLocalNotification() throws Exception {
        // The arrival msgId (51) becomes the alarm request code. The content falls back to the
        // push's text extra, and the action joins moments_action with the task id, giving
        // "story|tk-p1".
        push("tk-p1", "{'moments_action':'story','notifyArg':{'title':'T'},'arrival':{'msgId':51}}");
        // hideParam 77 replaces msgId 52 as the notification id, while the alarm still uses 52.
        push("tk-p2", "{'notifyArg':{'content':'own'},'hideParam':77,'arrival':{'msgId':52}}");
        assertTrue(BeldelinNoticeUtil.getTracked().containsAll(Arrays.asList("arrived tk-p1", "arrived tk-p2")));
        Notification n = fire(51, 51);
        assertEquals("pushed text", text(n, EXTRA_TEXT));
        assertEquals("story|tk-p1", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("action"));
        assertEquals("own", text(fire(52, 77), EXTRA_TEXT));
        reported(51);
        reported(52);
    }

    @Test
    public void pushWithoutParamsPostsNothingAndParsedParamsSerialize() throws Exception {
        // A push with empty params, and a service start without custom_params, schedule no alarm.
        push("tk-e1", "");
        Robolectric.buildService(MessagingService.class, new Intent().putExtra("text", "t")).create().startCommand(0, 1);
        assertTrue(am().getScheduledAlarms().isEmpty());

        // A bean holding every style must survive Java serialization, and its inbox lines must
        // come back intact.
        NotificationBean bean = new Gson().fromJson(j("{'notifyArg':{'bigPictureStyle':{},'bigTextStyle':{},"
                + "'inBoxStyle':{'lines':['L']},'customStyle':{}}}"), NotificationBean.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(bean);
        bean = (NotificationBean) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(List.of("L"), bean.getNotifyArg().getInBoxStyle().getLines());
    }

    @Test
    public void pushWaitsWhileAppIsInFrontUnlessForced() {
        // module() leaves MainActivity in the foreground. The unforced push is tracked as arrived
        // but gets no alarm, while isForce 1 schedules one.
        module();
        push("tk-f1", "{'notifyArg':{},'arrival':{'msgId':61}}");
        push("tk-f2", "{'notifyArg':{},'isForce':1,'arrival':{'msgId':62}}");
        assertTrue(BeldelinNoticeUtil.getTracked().contains("arrived tk-f1"));
        assertNull(alarm(61));
        assertNotNull(alarm(62));
    }

    @Test
    public void quietWindowMovesPushToItsEnd() {
        // assertDue replaces the default zone, so the original zone is restored even when an
        // assertion fails.
        TimeZone zone = TimeZone.getDefault();
        try {
            assertDue(12, null, "11:00-13:00", 13);
            // At 12:00 with dateTime 23:00 inside the 22:00-07:00 window, the push moves to 07:00
            // the next day, which is 31 hours after midnight.
            assertDue(12, "23:00:00", "22:00-07:00", 24 + 7);
            assertDue(3, null, "22:00-07:00", 7);
            // A dateTime of 14:00 lies outside the window, so it is kept as given.
            assertDue(12, "14:00:00", "22:00-07:00", 14);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void unlockRepostsTheKeptNotificationOnce() throws Exception {
        // The kept notification (msgId 81) is re-posted after the first unlock only. The second
        // unlock leaves the manager empty.
        push("tk-u1", "{'notifyArg':{'title':'U'},'arrival':{'msgId':81}}");
        fire(81, 81);
        reported(81);
        unlock();
        assertEquals("U", text(nm().getNotification(81), EXTRA_TITLE));
        unlock();
        assertEquals(0, nm().size());
    }

    @Test
    public void pushTokensReachThePlatform() {
        module();
        // The token is forwarded when the module starts, and onNewToken forwards a renewed token.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, BeldelinNoticeUtil.getPushToken());
        Robolectric.buildService(MessagingService.class).create().get().onNewToken("renewed");
        assertEquals("renewed", BeldelinNoticeUtil.getPushToken());
    }

    private void assertDue(int hour, String dateTime, String disturb, int dueHour) {
        // midnight is chosen so that now reads hour:00:30. For example, with hour 12 and now at
        // 15:00:30 UTC, midnight is 03:00 UTC, so r is 3 h and the offset is -3 h.
        long now = System.currentTimeMillis(), day = 86400000L, midnight = now - hour * 3600000L - 30000;
        long r = Math.floorMod(midnight, day); // a default zone whose clock reads hour:00:30 now
        // Keeping the offset within ±12 h of r makes the chosen midnight read 00:00 in the new
        // zone.
        TimeZone.setDefault(new SimpleTimeZone((int) (r > day / 2 ? day - r : -r), "Q"));
        // Gives each case its own id, for example hour 12 with due hour 13 gives 700 + 1200 + 13 =
        // 1913.
        int msgId = 700 + hour * 100 + dueHour;
        push("tk-q" + msgId, "{'notifyArg':{}," + (dateTime == null ? "" : "'dateTime':'" + dateTime + "',")
                + "'disturb':'" + disturb + "','arrival':{'msgId':" + msgId + "}}");
        // The alarm must fall on midnight plus the due hour, within 2 s.
        assertEquals(midnight + dueHour * 3600000L, alarm(msgId).triggerAtTime, 2000.0);
    }

    private NotificationModule module() {
        Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        return (NotificationModule) ((ReactApplication) app).getReactNativeHost().getReactInstanceManager()
                .getNativeModule("NotificationManager");
    }

    private static void add(NotificationModule m, int id, String style) {
        // Uses no delay, no repeat, and an empty action and arrival, so firing the alarm only
        // posts the notification.
        m.addLocalNotification(id, "c", 0, 0, "", j("{'notificationId':" + id + style + "}"), "");
    }

    private void push(String taskId, String params) {
        // The params are wrapped in a JSON array, so empty params arrive as "[]".
        Robolectric.buildService(MessagingService.class, new Intent().putExtra("text", "pushed text")
                .putExtra("custom_params", j("[" + params + "]")).putExtra("app_private_taskid", taskId)).create().startCommand(0, 1);
    }

    private void unlock() {
        // Clearing posted notifications first lets the assertions see only what the USER_PRESENT
        // broadcast re-posts.
        app.getSystemService(NotificationManager.class).cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ScheduledAlarm alarm(int requestCode) {
        // Returns null when no scheduled alarm carries the request code.
        return am().getScheduledAlarms().stream().filter(a -> shadowOf(a.operation).getRequestCode() == requestCode)
                .findFirst().orElse(null);
    }

    private Notification fire(int requestCode, int notificationId) throws Exception {
        am().fireAlarm(alarm(requestCode));
        // Posting can finish off the main thread, for example after an image download, so the
        // check polls instead of reading once.
        await(() -> nm().getNotification(notificationId) != null);
        return nm().getNotification(notificationId);
    }

    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Fails after 10 s. The main looper is idled on each round so posted work runs, and the
        // condition is checked before the first sleep.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void reported(int msgId) throws InterruptedException {
        // Requires an exact body match, so a report with extra fields does not count.
        await(() -> reports.contains("_a=push.pushData&p={\"msgId\":" + msgId + "}"));
    }

    private ShadowAlarmManager am() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private ShadowNotificationManager nm() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    private void assertImageOn(Notification n, int shown, int hidden) {
        assertEquals(R.layout.notification_custom, n.contentView.getLayoutId());
        // Inflates the RemoteViews so visibility and drawables can be inspected as real views.
        View v = n.contentView.apply(app, new FrameLayout(app));
        ImageView image = v.findViewById(shown);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        assertEquals(View.GONE, v.findViewById(hidden).getVisibility());
    }

    private static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into "null", so the assertion reports it instead of
        // throwing.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    private static String j(String json) {
        return json.replace('\'', '"');
    }

    private HttpServer serve(int port, byte[] body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            reports.add(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // A length of -1 sends the headers with no body, which is what the empty stats
            // response needs.
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }
}
