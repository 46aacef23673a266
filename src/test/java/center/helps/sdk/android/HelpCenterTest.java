/*
 * Robolectric tests that reach the help center through the app's "Container" React module, check
 * ConfirmDialog's layout and click delivery, and run downloads against a loopback HttpServer whose
 * response stalls behind a shared gate future. Download outcomes are read back from the log lines
 * HelpsCenter writes, and the main looper is idled by hand so that posted work runs.
 */
package center.helps.sdk.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import center.helps.sdk.android.widget.ConfirmDialog;
import com.facebook.react.ReactApplication;
import com.gg.lovestory.momentspro.MainActivity;
import com.gg.lovestory.momentspro.R;
import com.gg.lovestory.momentspro.reactmodule.ContainerModule;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {
    /**
     * The arguments of each callback call, e.g. {0, "success"}.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private final List<String> clicks = new ArrayList<>();
    /**
     * The server handler waits on this before it sends the rest of the body.
     */
    private final CompletableFuture<Object> gate = new CompletableFuture<>();
    private ActivityController<MainActivity> main;
    private ContainerModule container;
    private HttpServer server;
    private File file;

    @After
    public void release() {
        // Releases any handler still blocked on the gate before the server stops; completing it
        // twice does nothing.
        gate.complete(null);
        if (server != null) server.stop(0);
    }

    @Test
    public void openHelpShowsPageThenFailsWithoutActivity() {
        WebView web = openHelp();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // With the query removed, the loaded address must equal the resource exactly.
        assertEquals(main.get().getString(R.string.supportCenter), url.buildUpon().clearQuery().build().toString());
        // Each parameter decodes back to what was passed, including the role name that contains
        // "&".
        assertEquals(List.of("app7", "fr", "r42", "Ann & Bo", "9"), Stream.of("appId", "lang", "roleId",
                "roleName", "roleLevel").map(url::getQueryParameter).toList());
        assertArrayEquals(new Object[]{0, "success"}, calls.get(0));

        // After the activity is destroyed, the same call must fail with a non-zero code and a
        // non-empty message.
        main.pause().stop().destroy();
        container.OpenHelp("app7", "fr", "r42", "Ann", "9", calls::add);
        Object[] failed = calls.get(1);
        assertNotEquals(0, failed[0]);
        assertFalse(((String) failed[1]).isEmpty());
    }

    @Test
    public void confirmDialogOrdersButtonsAndRunsClickedListener() {
        ConfirmDialog d = new ConfirmDialog(Robolectric.buildActivity(Activity.class).setup().get());
        // Records whether the dialog itself was passed, and the which value.
        DialogInterface.OnClickListener l = (di, which) -> clicks.add((di == d) + " " + which);
        d.setTitle("Rate");
        d.setMessage("Enjoy?");
        d.setNegativeButton("Never", l);
        d.setNeutralButton("Later", l);
        d.setPositiveButton("Yes", l);
        d.show();
        idle();
        // Buttons appear as positive, neutral, negative whatever order they were set in.
        assertEquals(List.of("Rate", "Enjoy?", "Yes", "Later", "Never"), shown(d));
        // Each row totals about 270 dp: three buttons give 3×83+2×10=269, two give 2×130+10=270,
        // and one gives 270.
        assertRow(button(d, "Yes"), 83);

        for (String b : new String[]{"Never", "Yes", "Later"}) button(d, b).performClick();
        // Clicks travel as handler messages, so nothing runs until the looper idles.
        assertTrue(clicks.isEmpty());
        idle();
        // The standard which values: -2 negative, -1 positive, -3 neutral, in click order.
        assertEquals(List.of("true -2", "true -1", "true -3"), clicks);

        // An empty or null text hides that button, and the remaining ones widen.
        d.setNeutralButton("", l);
        idle();
        assertEquals(List.of("Rate", "Enjoy?", "Yes", "Never"), shown(d));
        assertRow(button(d, "Yes"), 130);
        d.setPositiveButton(null, l);
        idle();
        assertRow(button(d, "Never"), 270);
    }

    @Test
    public void confirmDialogHidesUnsetRowsReplacesButtonsSkipsNullListener() throws Exception {
        ConfirmDialog d = new ConfirmDialog(Robolectric.buildActivity(Activity.class).setup().get());
        d.setMessage("Saved");
        d.setPositiveButton("Old", (di, which) -> clicks.add("old"));
        // Setting positive again replaces both its text and its listener; with a null listener a
        // click runs nothing and the dialog stays open.
        d.setPositiveButton("OK", null);
        d.show();
        idle();
        assertEquals(List.of("Saved", "OK"), shown(d));
        assertRow(button(d, "OK"), 270);
        button(d, "OK").performClick();
        idle();
        assertTrue(clicks.isEmpty());
        assertTrue(d.isShowing());

        // Set from another thread, the button shows only once the main looper has idled.
        CompletableFuture.runAsync(() -> d.setNegativeButton("Back", null)).get();
        idle();
        assertEquals(List.of("Saved", "OK", "Back"), shown(d));
    }

    @Test
    public void hiddenDownloadFinishesThenCancelDoesNothing() throws Exception {
        // Seeded, so the bytes are the same on every run, and far more than the 8192 sent before
        // the gate.
        byte[] body = new byte[300_000];
        new Random(7).nextBytes(body);
        Dialog d = download(body);
        assertEquals(List.of("Download", "guide.pdf", "Hide", "Cancel"), shown(d));
        // Hide dismisses the dialog while the download goes on.
        button(d, "Hide").performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals(List.of("1 start"), stats());

        gate.complete(null);
        waitFor(() -> stats().size() == 2);
        assertEquals(List.of("1 start", "0 " + file.getPath()), stats());
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));

        // A Cancel after completion must neither delete the file nor report again.
        button(d, "Cancel").performClick();
        idle();
        assertTrue(file.exists());
        assertEquals(2, stats().size());
    }

    @Test
    public void cancelStopsDownloadAndDropsFile() throws Exception {
        Dialog d = download(new byte[20_000]);
        // Waits until the first 8192 bytes have been written, so Cancel hits a running download.
        waitFor(() -> file.length() > 0);
        button(d, "Cancel").performClick();
        idle();
        assertFalse(d.isShowing());
        assertFalse(file.exists());
        assertEquals(List.of("1 start", "-102 cancel"), stats());

        gate.complete(null);
        // Opening the gate lets the stalled read return, and joining makes sure the thread's last
        // delete has happened before the checks.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("Downloader")) t.join(10_000);
        idle();
        assertFalse(file.exists());
        assertEquals(2, stats().size());
    }

    private WebView openHelp() {
        Application app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        container = (ContainerModule) ((ReactApplication) app).getReactNativeHost()
                .getReactInstanceManager().getNativeModule("Container");
        container.OpenHelp("app7", "fr", "r42", "Ann & Bo", "9", calls::add);
        // The WebView is the first child of the dialog's content frame.
        return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The help page offers a file that stalls after 8 KB till the gate opens; its dialog. */
    private Dialog download(byte[] body) throws Exception {
        // Port 0 takes any free port on loopback.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/guide.pdf", ex -> {
            // Length 0 makes the response chunked, so the client cannot tell its end until close.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(body, 0, 8192);
            ex.getResponseBody().flush();
            gate.completeOnTimeout(null, 10, TimeUnit.SECONDS).join();
            ex.getResponseBody().write(body, 8192, body.length - 8192);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/guide.pdf";
        // Calls the listener as the WebView would, with a null disposition, so the name comes from
        // the URL and MIME type.
        shadowOf(openHelp()).getDownloadListener().onDownloadStart(url, "UA", null, "application/pdf", 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ConfirmDialog && d.isShowing());
        file = new File(main.get().getFilesDir(), "guide.pdf");
        idle();
        return d;
    }

    /** What the help page's downloads reported, as "code msg". */
    private static List<String> stats() {
        // substring(9) drops the "download " prefix, leaving e.g. "1 start".
        return ShadowLog.getLogsForTag("HelpsCenter").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("download ")).map(m -> m.substring(9)).toList();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms for up to 10 s, idling the looper so that onFinished's posted report
        // runs.
        for (long end = System.nanoTime() + 10_000_000_000L; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.nanoTime() < end);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each button in b's row is dp wide; all but the first have a 10 dp left margin. */
    private static void assertRow(TextView b, int dp) {
        ViewGroup row = (ViewGroup) b.getParent();
        float dip = Resources.getSystem().getDisplayMetrics().density;
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView v = (TextView) row.getChildAt(i);
            // The width is read as the TextView's maximum width, rounded from dp.
            assertEquals(Math.round(dp * dip), v.getMaxWidth());
            assertEquals(Math.round(i == 0 ? 0 : 10 * dip), ((LinearLayout.LayoutParams) v.getLayoutParams())
                    .leftMargin);
        }
    }

    private static TextView button(Dialog d, String text) {
        return texts(d.getWindow().getDecorView()).filter(v -> v.getText().toString().equals(text)).findFirst().get();
    }

    private static List<String> shown(Dialog d) {
        return texts(d.getWindow().getDecorView()).filter(View::isShown).map(v -> v.getText().toString()).toList();
    }

    private static Stream<TextView> texts(View v) {
        // A depth-first walk that yields leaf TextViews in layout order.
        return v instanceof ViewGroup g
                ? IntStream.range(0, g.getChildCount()).boxed().flatMap(i -> texts(g.getChildAt(i)))
                : v instanceof TextView t ? Stream.of(t) : Stream.empty();
    }
}
