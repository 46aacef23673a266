/*
 * Captures 16-bit mono PCM from the voice-communication microphone source in 10 ms chunks and
 * hands each chunk to native code through a direct buffer whose address native code caches. The
 * expected order is construct, then initRecord (which returns frames per chunk), then startRecord,
 * then stopRecord; stopRecord releases the recorder so initRecord can run again. A background
 * AudioRecordThread shares mByteBuffer and the native handle with the outer object. It signals
 * each full chunk with its byte count and signals the end with 0. Static helpers pick record and
 * playout sample rates, set the audio mode and join threads.
 */
package com.beldelin.kchat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class KAudioRecord
{
    private static final boolean DEBUG = true;
    private static final String TAG = "KChat";

    private static final long AUDIO_RECORD_THREAD_JOIN_TIMEOUT_MS = 2000;

    public static final int BYTES_PER_SAMPLE = 2; // Lets record at 16-bit PCM format.
    public static final int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO; // Record 1 channel audio.
    public static final int AUDIO_CHANNEL_COUNT = 1;
    public static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    public static final int BUFFERS_PER_SECOND = 100; // Lets record 100 buffers per second.

    /**
     * Opaque native handle passed back as the first argument of every native call.
     */
    private final long mNativeAudioRecord;
    private final Context mContext;
    /**
     * Allocated direct in initRecord so native code can read the samples at the cached address.
     * The recording thread overwrites it on every read.
     */
    private ByteBuffer mByteBuffer;
    private AudioRecord mAudioRecord = null;
    private AudioRecordThread mAudioThread = null;
    /**
     * Stays null when KAudioEffects.create returns null; AEC and NS are then reported as
     * unsupported and skipped.
     */
    private KAudioEffects mEffects = null;

    private static final int BUFFER_SIZE_FACTOR = 2;

    /**
     * AEC and NS are requested here, before any recorder exists; initRecord later passes the
     * session id to mEffects.enable.
     */
    KAudioRecord(Context context, long nativeAudioRecord) {
        this.mContext = context;
        this.mNativeAudioRecord = nativeAudioRecord;
        this.mEffects = KAudioEffects.create();

        enableBuiltInAEC(true);
        enableBuiltInNS(true);
    }

    private boolean enableBuiltInAEC(boolean enable) {
        if (mEffects == null) {
            Log.e(TAG, "Built-in AEC is not supported on this platform");
            return false;
        }
        return mEffects.setAEC(enable);
    }

    private boolean enableBuiltInNS(boolean enable) {
        if (mEffects == null) {
            Log.e(TAG, "Built-in NS is not supported on this platform");
            return false;
        }
        return mEffects.setNS(enable);
    }

    /**
     * Returns frames per 10 ms chunk on success and -1 on any failure. Example: 48000 Hz gives 480
     * frames and a 960-byte buffer (480 frames × 2 bytes).
     */
    public int initRecord(int sampleRate) {
        Log.d(TAG, "initRecord sampleRate=" + sampleRate);
        // A recorder that is still held means stopRecord or a failed start has not released it
        // yet.
        if (mAudioRecord != null) {
            Log.e(TAG, "InitRecord() called twice without StopRecord()");
            return -1;
        }
        final int bytesPerFrame = AUDIO_CHANNEL_COUNT * BYTES_PER_SAMPLE;
        final int framesPerBuffer = sampleRate / BUFFERS_PER_SECOND;
        mByteBuffer = ByteBuffer.allocateDirect(bytesPerFrame * framesPerBuffer);

        if (DEBUG) {
            Log.d(TAG, "byteBuffer.capacity: " + mByteBuffer.capacity());
        }

        // The platform reports ERROR or ERROR_BAD_VALUE when it cannot record this rate, channel
        // and encoding combination.
        final int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AUDIO_CHANNEL, AUDIO_ENCODING);
        if (minBufferSize == AudioRecord.ERROR || minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            Log.e(TAG, "AudioRecord.getMinBufferSize failed: " + minBufferSize);
            return -1;
        }
        if (DEBUG) {
            Log.d(TAG, "AudioRecord.getMinBufferSize: " + minBufferSize);
        }

        // Use an extra multiple buffer size internally
        final int bufferSizeInBytes = Math.max(BUFFER_SIZE_FACTOR * minBufferSize, mByteBuffer.capacity());
        // Example: a minimum of 3840 bytes gives max(7680, 960) = 7680. The larger internal buffer
        // gives the reader thread slack before samples are lost.
        Log.d(TAG, "bufferSizeInBytes: " + bufferSizeInBytes);

        try {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                    sampleRate,
                    AUDIO_CHANNEL,
                    AUDIO_ENCODING,
                    bufferSizeInBytes);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
            return -1;
        }
        // A constructor that does not throw can still leave the recorder uninitialized, so its
        // state is checked as well.
        if (mAudioRecord == null || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "Failed to create a new AudioRecord instance");
            mAudioRecord = null;
            return -1;
        }
        // The platform may substitute settings; any mismatch with what was requested is treated as
        // failure and the recorder is released.
        if (!areParametersValid(sampleRate)) {
            Log.e(TAG, "At least one audio record parameter is invalid.");
            mAudioRecord.release();
            mAudioRecord = null;
            return -1;
        }
        if (mEffects != null) {
            mEffects.enable(mAudioRecord.getAudioSessionId());
        }
        // Native code must know the buffer address before startRecord launches the thread that
        // fills it.
        nativeCacheDirectBufferAddress(mNativeAudioRecord, mByteBuffer);

        Log.d(TAG, "AudioRecord session ID: "
                + mAudioRecord.getAudioSessionId()
                + ", audio format: "
                + mAudioRecord.getAudioFormat()
                + ", channels: "
                + mAudioRecord.getChannelCount()
                + ", sample rate: "
                + mAudioRecord.getSampleRate());

        return framesPerBuffer;
    }

    /**
     * Needs a successful initRecord and no running thread, otherwise it throws AssertionError.
     * A failed start releases the recorder, so initRecord must run again.
     */
    public boolean startRecord() {
        Log.d(TAG, "startRecord");
        assertTrue(mAudioRecord != null);
        assertTrue(mAudioThread == null);

        try {
            mAudioRecord.startRecording();
        } catch (IllegalStateException e) {
            Log.e(TAG, "AudioRecord.startRecording failed: " + e.getMessage());
            releaseRecorder();
            return false;
        }
        // startRecording can return without throwing and still not be recording, so the state is
        // checked here too.
        if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            Log.e(TAG, "AudioRecord.startRecording failed");
            releaseRecorder();
            return false;
        }
        mAudioThread = new AudioRecordThread("AudioRecordJavaThread");
        mAudioThread.start();

        return true;
    }

    public boolean stopRecord() {
        Log.d(TAG, "stopRecord");
        // Requires a running thread from startRecord; otherwise assertTrue throws AssertionError.
        assertTrue(mAudioThread != null);
        mAudioThread.stopThread();
        // On timeout the thread may still be reading; the recorder is released anyway, and that
        // late read then fails.
        if (!threadJoinUninterruptibly(mAudioThread, AUDIO_RECORD_THREAD_JOIN_TIMEOUT_MS)) {
            Log.e(TAG, "Join of AudioRecordJavaThread timed out");
        }
        mAudioThread = null;
        releaseRecorder();
        // Always reports success; a join timeout is only logged.
        return true;
    }

    /** Releases the effects and the recorder, so that initRecord can run again. */
    private void releaseRecorder() {
        if (mEffects != null) {
            mEffects.release();
        }
        // Assumes a recorder exists; all callers reach this only after one was created.
        mAudioRecord.release();
        mAudioRecord = null;
    }

    private boolean areParametersValid(int sampleRate) {
        // Compares each setting the recorder actually uses with the requested encoding, channel
        // mask, source, rate and channel count.
        return mAudioRecord.getAudioFormat() == AUDIO_ENCODING &&
                mAudioRecord.getChannelConfiguration() == AUDIO_CHANNEL &&
                mAudioRecord.getAudioSource() == MediaRecorder.AudioSource.VOICE_COMMUNICATION &&
                mAudioRecord.getSampleRate() == sampleRate &&
                mAudioRecord.getChannelCount() == AUDIO_CHANNEL_COUNT;
    }

    /**
     * Returns 0 when RECORD_AUDIO is not granted. Otherwise it tries the preferred rate, then
     * 44100, 16000 and 8000, and returns the first one whose probe recorder initializes, or 0 if
     * none does.
     */
    public static int getRecordSampleRate(Context context, int preferSampleRate) {
        int sampleRate = 0;

        if (!hasPermission(context, android.Manifest.permission.RECORD_AUDIO)) {
            Log.e(TAG, "RECORD_AUDIO permission is missing");
            return sampleRate;
        }

        ArrayList<Integer> rates = new ArrayList<>();
        rates.add(preferSampleRate);
        rates.add(44100);
        rates.add(16000);
        rates.add(8000);

        for (int i = 0; i < rates.size(); i++) {
            try {
                sampleRate = rates.get(i);
                int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                // Other error codes reach the constructor. Any IllegalArgumentException it throws
                // is printed, and the next rate is tried.
                if (bufferSize == AudioRecord.ERROR_BAD_VALUE) {
                    continue;
                }
                AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                        sampleRate,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        bufferSize);

                // Each probe recorder is released on both paths so it does not hold the
                // microphone.
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord.release();
                    return sampleRate;
                }
                audioRecord.release();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Emulators get 8000 Hz.
     */
    public static int getPlayOutSampleRate(Context context) {
        int sampleRate;
        if (isOnEmulator()) {
            Log.d(TAG, "Running emulator, overriding sample rate to 8 kHz.");
            sampleRate = 8000;
        }
        else {
            // 16 kHz by default; on API 17+ the device output sample rate is used.
            sampleRate = 16000;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                sampleRate = getSampleRateOnJellyBeanMR1OrHigher(context);
            }
        }
        Log.d(TAG, "Playout sample rate is " + sampleRate + " Hz");
        return sampleRate;
    }

    /**
     * Returns the previous mode so the caller can restore it later. The log shows whether the new
     * mode took effect.
     */
    public static int setAudioMode(Context context, int mode)
    {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int oldMode = audioManager.getMode();
        audioManager.setMode(mode);
        Log.d(TAG, "Audio mode, prev: " + oldMode + ", current: " + audioManager.getMode() + ", expect: " + mode);
        return oldMode;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static int getSampleRateOnJellyBeanMR1OrHigher(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String sampleRateString = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        // Falls back to 16000 when the property is absent. A non-numeric value would make parseInt
        // throw NumberFormatException.
        return (sampleRateString == null) ? 16000 : Integer.parseInt(sampleRateString);
    }

    // Helper method which throws an exception when an assertion has failed.
    private static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    
    public static boolean hasPermission(Context context, String permission) {
        // Checks the permission for this process's own pid and uid.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /** Waits up to the timeout for the thread to end, ignoring interrupts meanwhile; returns true if it ended.*/
    public static boolean threadJoinUninterruptibly(Thread thread, long timeoutMs) {
        final long startTimeMs = SystemClock.elapsedRealtime();
        long timeRemainingMs = timeoutMs;
        boolean wasInterrupted = false;
        // Example: a 2000 ms timeout interrupted after 500 ms continues with 1500 ms. A timeout of
        // 0 or less skips waiting and just reports whether the thread is alive.
        while (timeRemainingMs > 0) {
            try {
                thread.join(timeRemainingMs);
                break;
            } catch (InterruptedException e) {
                // Someone is asking us to return early at our call-site, but we want to
                // keep waiting until the thread terminates.
                wasInterrupted = true;
                final long elapsedTimeMs = SystemClock.elapsedRealtime() - startTimeMs;
                timeRemainingMs = timeoutMs - elapsedTimeMs;
            }
        }
        if (wasInterrupted) {
            // Restore the interrupted status by reinterrupting the thread.
            Thread.currentThread().interrupt();
        }
        return !thread.isAlive();
    }

    /*
    * This method returns true if the device is an emulator.
    *
    * Specifically, it checks the hardware characteristic and returns true if
    * both characteristics return a true result.
    */
    private static boolean isOnEmulator() {
        return Build.HARDWARE.equals("goldfish") && Build.BRAND.startsWith("generic_");
    }

    // Reads recorded audio into the direct buffer and hands each full buffer to native code.
    private class AudioRecordThread extends Thread {
        /**
         * Volatile so that a write from stopThread on another thread is seen by the loop.
         */
        private volatile boolean keepAlive = true;
        /**
         * The recorder this thread reads. stopRecord may release and drop mAudioRecord while a
         * late read is still running; a released recorder's read fails and ends the loop.
         */
        private final AudioRecord audioRecord = mAudioRecord;

        public AudioRecordThread(String name) {
            super(name);
        }

        @Override
        public void run()
        {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

            Log.d(TAG, "AudioRecordThread begin ...");

            // startRecord creates this thread only after confirming the recorder is recording.
            assertTrue(audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);

            // Each read asks for one full chunk, for example 960 bytes at 48000 Hz.
            int bytesToWrite = mByteBuffer.capacity();
            while (keepAlive) {
                // Blocks until the chunk is filled or an error code is returned.
                int bytesRead = audioRecord.read(mByteBuffer, bytesToWrite);

                if (bytesRead == bytesToWrite) {
                    nativeOnDataRecorded(mNativeAudioRecord, bytesRead);
                } else {
                    // ERROR_INVALID_OPERATION, as from a released recorder, ends the loop. Other
                    // short reads or errors are logged, and the loop keeps reading.
                    if (bytesRead == AudioRecord.ERROR_INVALID_OPERATION) {
                        keepAlive = false;
                    } else {
                        Log.e(TAG, "AudioRecord.read failed: " + bytesRead);
                    }
                }
            }

            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "AudioRecord.stop failed: " + e.getMessage());
            }

            // A status of 0 tells native code that no further data will arrive.
            nativeOnDataRecorded(mNativeAudioRecord, 0);
        }

        // Stops the inner thread loop and also calls AudioRecord.stop().
        // Does not block the calling thread.
        public void stopThread() {
            Log.d(TAG, "stopAudioThread");
            keepAlive = false;
        }
    }

    private static native void nativeCacheDirectBufferAddress(long nativeAudioRecord, ByteBuffer byteBuffer);
    private static native void nativeOnDataRecorded(long nativeAudioRecord, int status);

}
