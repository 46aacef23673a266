/*
 * Robolectric tests of KAudioRecord with its native methods shadowed to record what they receive,
 * a scripted microphone, and a settable primary output rate. The expected numbers show init
 * returning rate/100 frames with a direct buffer of twice that many bytes (48000 gives 480 and
 * 960, 16000 gives 160 and 320), and that only full reads reach native before a final 0 status.
 */
package com.beldelin.kchat;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.media.AudioManager.MODE_IN_COMMUNICATION;
import static android.media.AudioManager.MODE_NORMAL;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioSystem;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioSystem;

/**
 * instrumentedPackages lets Robolectric apply the Native shadow to a class outside the framework.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.beldelin.kchat",
        shadows = {KAudioRecordTest.Native.class, KAudioRecordTest.Device.class})
public class KAudioRecordTest {

    /** The library's native half: keeps what it is given. */
    @Implements(KAudioRecord.class)
    public static class Native {
        static volatile ByteBuffer buffer;
        static volatile int last;
        /**
         * Counts the positive statuses, i.e. full buffers delivered.
         */
        static final AtomicInteger full = new AtomicInteger();
        static final Set<Integer> statuses = ConcurrentHashMap.newKeySet();
        static final Set<Long> handles = ConcurrentHashMap.newKeySet();
        @Implementation protected static void nativeCacheDirectBufferAddress(long handle, ByteBuffer b) {
            handles.add(handle);
            buffer = b;
        }
        @Implementation protected static void nativeOnDataRecorded(long handle, int status) {
            handles.add(handle);
            statuses.add(status);
            if (status > 0) full.incrementAndGet();
            last = status;
        }
    }

    /** The device's output rate (Robolectric's: none, 0). */
    @Implements(AudioSystem.class)
    public static class Device extends ShadowAudioSystem {
        static int outputRate;
        @Implementation protected static int getPrimaryOutputSamplingRate() { return outputRate; }
    }

    /** A microphone that won't start: in place of Robolectric's recorder, whose start always succeeds. */
    @Implements(AudioRecord.class)
    public static class Refused {
        @Implementation protected static int native_get_min_buff_size(int rate, int channels, int format) { return 3840; }
        @Implementation protected int native_start(int syncEvent, int sessionId) { return AudioRecord.ERROR; }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        Native.buffer = null;
        // -1 means nothing has been reported yet, distinct from the final 0.
        Native.last = -1;
        Native.full.set(0);
        Native.statuses.clear();
        Native.handles.clear();
        Device.outputRate = 0;
    }

    /** The microphone: each read returns the next size (the last repeats). */
    private static void mic(int... sizes) {
        AtomicInteger n = new AtomicInteger();
        ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInDirectBuffer(ByteBuffer b, int size, boolean blocking) {
                // Marks the last byte of the requested region, so a test can see that native's
                // buffer holds the read data.
                b.put(size - 1, (byte) 7);
                // The index clamps, so mic(960) returns 960 on every read.
                return sizes[Math.min(n.getAndIncrement(), sizes.length - 1)];
            }
        });
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 5 ms for up to 5 s; the last assert reports a timeout.
        long end = System.nanoTime() + 5_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) Thread.sleep(5);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void recordSampleRate() {
        shadowOf(app).denyPermissions(RECORD_AUDIO);
        // Without RECORD_AUDIO the rate is 0; a rate that cannot open, such as 1 Hz, falls back to
        // 44100.
        assertEquals(0, KAudioRecord.getRecordSampleRate(app, 48000));
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        assertEquals(48000, KAudioRecord.getRecordSampleRate(app, 48000));
        assertEquals(44100, KAudioRecord.getRecordSampleRate(app, 1)); // 1 Hz does not open
    }

    @Test
    public void initStartStopRecord() throws Exception {
        mic(960);
        KAudioRecord rec = new KAudioRecord(app, 42);
        assertEquals(480, rec.initRecord(48000));
        ByteBuffer first = Native.buffer;
        assertTrue(first.isDirect());
        assertEquals(960, first.capacity());
        // A second init while initialised returns -1 and keeps the cached buffer.
        assertEquals(-1, rec.initRecord(48000));
        assertSame(first, Native.buffer);
        assertTrue(rec.startRecord());
        await(() -> Native.full.get() >= 3);
        assertTrue(rec.stopRecord());
        // The final 0 has arrived by the time stopRecord returns.
        assertEquals(0, Native.last); // stopRecord waited for the 0
        assertEquals(Set.of(960, 0), Native.statuses);
        assertEquals(7, first.get(959)); // native sees the recorded bytes
        // Every native call carries the constructor's 42 as its handle.
        assertEquals(Set.of(42L), Native.handles);
        assertEquals(160, rec.initRecord(16000));
        assertNotSame(first, Native.buffer);
        assertEquals(320, Native.buffer.capacity());
    }

    @Test
    public void onlyFullBuffersReachNative() throws Exception {
        // Expecting 2 full buffers means the short 480 read and ERROR are skipped without ending
        // the loop, while ERROR_INVALID_OPERATION ends it.
        mic(960, 480, AudioRecord.ERROR, 960, AudioRecord.ERROR_INVALID_OPERATION);
        KAudioRecord rec = new KAudioRecord(app, 42);
        assertEquals(480, rec.initRecord(48000));
        assertTrue(rec.startRecord());
        await(() -> Native.last == 0); // ended by itself, before stopRecord
        assertEquals(2, Native.full.get());
        assertEquals(Set.of(960, 0), Native.statuses);
        assertTrue(rec.stopRecord());
    }

    @Test
    public void failedInitLeavesNoTrace() {
        KAudioRecord rec = new KAudioRecord(app, 42);
        // A failed init caches no buffer, and a later init still works.
        assertEquals(-1, rec.initRecord(1));
        assertNull(Native.buffer);
        assertEquals(441, rec.initRecord(44100));
        assertEquals(882, Native.buffer.capacity());
    }

    // A refused start must return false, and another init at the same rate must succeed rather
    // than return -1.
    @Test
    @Config(shadows = Refused.class)
    public void refusedStartLeavesNoTrace() {
        KAudioRecord rec = new KAudioRecord(app, 42);
        assertEquals(480, rec.initRecord(48000));
        assertFalse(rec.startRecord());
        assertEquals(480, rec.initRecord(48000));
    }

    @Test
    public void playOutRateAndAudioMode() {
        // 16000 when the device reports 0.
        assertEquals(16000, KAudioRecord.getPlayOutSampleRate(app));
        Device.outputRate = 48000;
        assertEquals(48000, KAudioRecord.getPlayOutSampleRate(app));
        // setAudioMode returns the previous mode and applies the new one.
        assertEquals(MODE_NORMAL, KAudioRecord.setAudioMode(app, MODE_IN_COMMUNICATION));
        assertEquals(MODE_IN_COMMUNICATION, KAudioRecord.setAudioMode(app, MODE_NORMAL));
        assertEquals(MODE_NORMAL, app.getSystemService(AudioManager.class).getMode());
    }
}
