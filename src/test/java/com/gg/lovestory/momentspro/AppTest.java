/*
 * Robolectric tests that start MainActivity and check what reaches JavaScript through the React
 * root view, the native modules and the events they emit. Each test calls launch() first, because
 * the React instance manager and its modules are taken from the application only after an activity
 * is set up. Bridge methods that answer through callbacks go through call(), which clears the
 * shared calls list, records every callback invocation and insists on exactly one. Emitted events
 * are read in order from the current React context. Failure callbacks in the sign-in test write to
 * the same list, so a failure shows up as an extra call.
 */
package com.gg.lovestory.momentspro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.DisplayCutout;
import android.view.ViewGroup;

import com.appsflyer.AppsFlyerLib;
import com.beldelin.platform.android.BeldelinNoticeUtil;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.google.GooglePlaySdk;
import com.facebook.applinks.AppLinkData;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.gg.lovestory.momentspro.reactmodule.ADHelperModule;
import com.gg.lovestory.momentspro.reactmodule.BeldelinSDKModule;
import com.gg.lovestory.momentspro.reactmodule.FacebookModule;
import com.gg.lovestory.momentspro.reactmodule.NotificationModule;
import com.gg.lovestory.momentspro.reactmodule.TrackModule;

import org.devio.rn.splashscreen.SplashScreen;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Cleared at the start of each call(). Any callback that adds to it while a call() is running
     * counts toward that call's single expected invocation.
     */
    private final List<Object[]> calls = new ArrayList<>();

    private ActivityController<MainActivity> launch(Intent intent) {
        // setup() runs create, start and resume, so the root view and the React context exist when
        // the caller continues.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private ActivityController<MainActivity> launch() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private ReactInstanceManager manager() {
        return ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
    }

    /**
     * The cast is unchecked, so a wrong target type fails only where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    private <T> T module(String jsName) {
        return (T) manager().getNativeModule(jsName);
    }

    private List<Pair<String, Object>> events() {
        return manager().getCurrentReactContext().getEmittedEvents();
    }

    private List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (Pair<String, Object> event : events()) {
            names.add(event.first);
        }
        return names;
    }

    /**
     * Passes a recording callback into the bridge method and returns the argument array of its
     * only invocation. Zero invocations, or more than one, fail the size check.
     */
    private Object[] call(java.util.function.Consumer<com.facebook.react.bridge.Callback> method) {
        calls.clear();
        method.accept(args -> calls.add(args));
        assertEquals(1, calls.size());
        return calls.get(0);
    }

    private ReactRootView rootView(Activity activity) {
        return (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String deepLink() {
        // The first callback argument is the pending link path. As the link test shows, it is an
        // empty string once the path has been read.
        return (String) call(cb -> ((FacebookModule) module("Facebook")).GetDeepLinkingData(cb))[0];
    }

    private String notificationInfo() {
        return (String) call(cb -> ((NotificationModule) module("NotificationManager")).GetNotificationInfo(cb))[0];
    }

    private Intent view(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
    }

    private List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startHandsNovelLiteItsLaunchOptionsAndCountsTheActivity() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        assertEquals(activity, SplashScreen.getShownFor());
        ReactRootView root = rootView(activity);
        assertEquals("NovelLite", root.getJSModuleName());
        Bundle options = root.getAppProperties();
        // Sorting the keys through a TreeSet makes the check independent of insertion order, while
        // still requiring exactly these 14 keys.
        assertEquals("[SDK_INT, afUID, game_baseURL, game_define, game_lang, game_serverid, game_unit, game_version, "
                + "languageCode, locationCode, notchHeight, supportCenter, versionCode, versionName]",
                new TreeSet<>(options.keySet()).toString());
        assertEquals("1.1.5", options.getString("versionName"));
        assertEquals(17, options.getInt("versionCode"));
        assertEquals("US", options.getString("locationCode"));
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(app), options.getString("afUID"));
        assertEquals(app.getString(R.string.supportCenter), options.getString("supportCenter"));
        // No display cutout is configured here, so the notch height reported is 0.
        assertEquals(0, options.getInt("notchHeight"));
        // The application counts started activities: setup leaves it at 1, and pause then stop
        // bring it back to 0.
        assertEquals(1, MainApplication.getInstance().getActNum());
        controller.pause().stop();
        assertEquals(0, MainApplication.getInstance().getActNum());
    }

    @Test
    public void startOnAScreenWithACutoutGivesItsSafeTopInsetAsNotchHeight() {
        // A cutout whose top inset is 96 px, with its bounding rectangle inside that band, must
        // come through to JavaScript as notchHeight 96.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayCutout(
                new DisplayCutout(Insets.of(0, 96, 0, 0), null, new Rect(400, 0, 680, 96), null, null));
        assertEquals(96, rootView(launch().get()).getAppProperties().getInt("notchHeight"));
    }

    @Test
    public void modulesAreRegisteredUnderTheirJavaScriptNames() {
        launch();
        // Compares an ordered list, so the registration order of the modules is checked as well as
        // their names.
        assertEquals(Arrays.asList("BeldelinSdk", "Track", "NotificationManager", "Facebook", "NativeTools",
                "Container", "ADHelperModule"), new ArrayList<>(manager().getNativeModules().keySet()));
        // Every @ReactMethod must return void unless it is declared blocking synchronous. The
        // failing method's name is the assertion message.
        for (NativeModule module : manager().getNativeModules().values()) {
            for (Method method : module.getClass().getMethods()) {
                ReactMethod bridged = method.getAnnotation(ReactMethod.class);
                assertTrue(method.getName(), bridged == null || method.getReturnType() == void.class
                        || bridged.isBlockingSynchronousMethod());
            }
        }
    }

    @Test
    public void aLinkReachesJavaScriptOnceOnStartAndOnReopen() {
        ActivityController<MainActivity> controller = launch(view("ls://immomentspro/intopage?storyid=22"));
        assertEquals("/intopage", deepLink());
        assertEquals("", deepLink());
        controller.newIntent(view("ls://immomentspro/story?storyid=23"));
        assertEquals("/story", deepLink());
        // A reopen that carries no data clears the link, so the read returns "" rather than the
        // earlier "/story".
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        assertEquals("", deepLink());
    }

    @Test
    public void aDeferredLinkFetchedAtStartReachesJavaScript() throws InterruptedException {
        // The deferred link is fetched in the background at start. The loop polls every 20 ms, up
        // to 100 times (about 2 s), until a non-empty path arrives.
        AppLinkData.setPendingLink("ls://immomentspro/deferred?storyid=5");
        launch();
        String path = "";
        for (int i = 0; i < 100 && path.isEmpty(); i++) {
            Thread.sleep(20);
            path = deepLink();
        }
        assertEquals("/deferred", path);
    }

    @Test
    public void aNotificationTapGivesItsInfoOnceAndTracksTheOpenForItsTask() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The action "news|42" splits at the bar: "news" goes to JavaScript and "42" is the task
        // whose open is tracked as "open 42".
        ActivityController<MainActivity> controller = launch(intent.putExtra("action", "news|42"));
        assertEquals("news", notificationInfo());
        assertEquals("", notificationInfo());
        assertTrue(BeldelinNoticeUtil.getTracked().contains("open 42"));
        int tracked = BeldelinNoticeUtil.getTracked().size();
        // An action with no bar is passed whole as "story". The unchanged tracked count shows that
        // no further open is recorded for it.
        controller.newIntent(new Intent().putExtra("action", "story"));
        assertEquals("story", notificationInfo());
        assertEquals(tracked, BeldelinNoticeUtil.getTracked().size());
    }

    @Test
    public void signInIsNewOnlyTheFirstTimeAndTheServerIdKeepsAnEmptyOneOut() {
        launch();
        BeldelinSDKModule sdk = module("BeldelinSdk");
        // The failure callback adds a ["fail", args] entry to calls, so a failed sign-in makes
        // call() see two invocations and stop.
        Object[] first = call(cb -> sdk.loginWithUUID(cb, args -> calls.add(new Object[] {"fail", args})));
        assertEquals(5, first.length);
        for (Object value : first) {
            assertNotNull(value);
        }
        // The fifth value is 1 on the first sign-in and 0 on the repeat, while the first four
        // values must match between the two.
        assertEquals(1, first[4]);
        Object[] again = call(cb -> sdk.loginWithUUID(cb, args -> calls.add(new Object[] {"fail", args})));
        assertArrayEquals(Arrays.copyOf(first, 4), Arrays.copyOf(again, 4));
        assertEquals(0, again[4]);
        assertEquals(0, call(sdk::logout).length);
        sdk.initServer("s7");
        // An empty server id is ignored, so the id set just before, "s7", stays in place.
        sdk.initServer("");
        assertEquals("s7", BeldelinProxy.getInstance().getBeldelinServerId());
        assertEquals("en", sdk.getSystemLang());
    }

    @Test
    public void anUnpaidPurchaseFailsAndAPaidOneReportsItsValues() {
        launch();
        BeldelinSDKModule sdk = module("BeldelinSdk");
        // The arguments are the server id, the product, the amount, the multiplier and the order
        // id. With billing unpaid, the only event is onPurchaseFail, whose string payload names
        // the product.
        sdk.purchase("9", "gem", 499, 10, "order-1");
        assertEquals(Arrays.asList("onPurchaseFail"), eventNames());
        assertTrue(((String) events().get(0).second).contains("gem"));
        // The paid flag is set through a static call, so it outlives this test. The finally block
        // resets it even when the purchase throws.
        BeldelinProxy.setBillingPaid(true);
        try {
            sdk.purchase("9", "gem", 499, 10, "order-2");
        } finally {
            BeldelinProxy.setBillingPaid(false);
        }
        assertEquals("onPurchaseSuccess", events().get(1).first);
        Map<String, Object> paid = ((ReadableMap) events().get(1).second).toHashMap();
        // The amount comes through as the string "499", pay_coins is 499 × 10 = "4990", and
        // historyid joins product and order as "gem-order-2".
        assertEquals("499", paid.get("pay_amount"));
        assertEquals("order-2", paid.get("poid"));
        assertEquals("gem-order-2", paid.get("historyid"));
        assertEquals("4990", paid.get("pay_coins"));
    }

    @Test
    public void productInfoGivesOneJsonPerIdAsked() throws Exception {
        launch();
        BeldelinSDKModule sdk = module("BeldelinSdk");
        // The ids are ["gem_1", "gem_2"], and the result array holds one JSON string per id in the
        // same order, each with type "inapp".
        Object[] result = call(cb -> sdk.GetInfoWithProductIds(Arguments.makeNativeArray(Arrays.asList("gem_1", "gem_2")), cb));
        List<Object> skus = ((ReadableArray) result[0]).toArrayList();
        assertEquals(2, skus.size());
        assertEquals("gem_2", new JSONObject((String) skus.get(1)).getString("productId"));
        assertEquals("inapp", new JSONObject((String) skus.get(0)).getString("type"));
    }

    @Test
    public void subscriptionsReportFailureAndPassTheirQueryOnAsStrings() {
        launch();
        BeldelinSDKModule sdk = module("BeldelinSdk");
        sdk.PrepareSingleChannelPurchase("vip_month", "offer_1");
        sdk.UpdateSubsPurchases("vip_month", "vip_year", "1");
        // Both subscription calls end in onPurchaseFail here, giving two events in call order.
        assertEquals(Arrays.asList("onPurchaseFail", "onPurchaseFail"), eventNames());
        sdk.GetSubsPurchases(Arguments.makeNativeMap(Map.of("sku", "vip_month", "count", 2)));
        Bundle query = GooglePlaySdk.getInstance().getLastSubsQuery();
        assertEquals("vip_month", query.getString("sku"));
        // Bridge maps hold numbers as doubles, so the count 2 is passed on as the string "2.0".
        assertEquals("2.0", query.getString("count"));
    }

    @Test
    public void adsLoadShowAndRewardThroughTheirEvents() {
        launch();
        ADHelperModule ads = module("ADHelperModule");
        // Readiness depends on the ad type: before any load, type 2 is ready while types 1 and 3
        // are not.
        assertEquals(false, call(cb -> ads.isReady("p", 1, cb))[0]);
        assertEquals(true, call(cb -> ads.isReady("p", 2, cb))[0]);
        assertEquals(false, call(cb -> ads.isReady("p", 3, cb))[0]);
        // Showing an ad that is not ready emits nothing, but it leaves type 1 ready afterwards.
        ads.show("p", 1);
        assertTrue(events().isEmpty());
        assertEquals(true, call(cb -> ads.isReady("p", 1, cb))[0]);
        ads.show("p", 1);
        assertEquals(Arrays.asList("adClose"), eventNames());
        // A rewarded show emits adFinish, carrying rewardAmount 10 and rewardName "coins", and
        // then adClose, after the earlier adClose.
        ads.show("bonus", 2);
        assertEquals(Arrays.asList("adClose", "adFinish", "adClose"), eventNames());
        Map<String, Object> reward = ((ReadableMap) events().get(1).second).toHashMap();
        assertEquals(10, reward.get("rewardAmount"));
        assertEquals("coins", reward.get("rewardName"));
        assertArrayEquals(new Object[] {10, "bonus"}, call(cb -> ads.getRewardVideoAward("bonus", cb)));
        ads.show("p", 1);
        // After an interstitial has been shown, loadInterstitial makes type 1 ready again.
        ads.loadInterstitial();
        assertEquals(true, call(cb -> ads.isReady("p", 1, cb))[0]);
    }

    @Test
    public void trackingSendsEventsAndPurchasesToAppsFlyer() {
        launch();
        TrackModule track = module("Track");
        // The nested list and map are forwarded as they are, but the number 3 arrives as 3.0
        // because bridge numbers are doubles.
        track.TrackEvent("level_up", Arguments.makeNativeMap(Map.of("level", 3, "tags", List.of("a"), "story", Map.of("id", "s1"))));
        track.TrackPurchaseEvent("4.99", "gem", "gem_1", "USD");
        List<Pair<String, Map<String, Object>>> sent = AppsFlyerLib.getInstance().getTrackedEvents();
        // The last two tracked events are, in order, the custom event and the purchase, which is
        // mapped to af_purchase with af_-prefixed keys.
        Pair<String, Map<String, Object>> event = sent.get(sent.size() - 2);
        assertEquals("level_up", event.first);
        assertEquals(Map.of("level", 3.0, "tags", List.of("a"), "story", Map.of("id", "s1")), event.second);
        assertEquals(Pair.create("af_purchase", Map.of("af_revenue", "4.99", "af_content_type", "gem",
                "af_content_id", "gem_1", "af_currency", "USD")), sent.get(sent.size() - 1));
    }

    @Test
    public void everyLifecycleEventReachesBeldelinAndResumeAndPauseReachIronSource() {
        ActivityController<MainActivity> controller = launch();
        Activity activity = controller.get();
        Intent request = new Intent(Intent.ACTION_GET_CONTENT);
        // The request, answered by receiveResult, produces the onActivityResult entry that sits
        // between the first resume and the new intent.
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        controller.newIntent(new Intent()).pause().stop().restart().resume().pause().stop().destroy();
        // Idling the main looper runs any posted lifecycle work before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("init MainActivity", "onStart MainActivity", "onResume MainActivity",
                "onActivityResult MainActivity", "onNewIntent MainActivity", "onPause MainActivity",
                "onStop MainActivity", "onRestart MainActivity", "onStart MainActivity", "onResume MainActivity",
                "onPause MainActivity", "onStop MainActivity", "onDestroy MainActivity"), logs("Beldelin"));
        // The first IronSource log entry is skipped. Only the resume and pause entries are
        // checked, in the order the controller drove them.
        assertEquals(Arrays.asList("onResume MainActivity", "onPause MainActivity", "onResume MainActivity",
                "onPause MainActivity"), logs("IronSource").subList(1, 5));
    }
}
