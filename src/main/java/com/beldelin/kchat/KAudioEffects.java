package com.beldelin.kchat;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

/**
 * The platform's echo canceller and noise suppressor for one recording session.
 */
class KAudioEffects
{
    private static final String TAG = "KChat";

    private AcousticEchoCanceler mAec = null;
    private NoiseSuppressor mNs = null;
    private boolean mShouldEnableAec = false;
    private boolean mShouldEnableNs = false;

    /** Null where the platform has neither effect. */
    static KAudioEffects create() {
        if (!AcousticEchoCanceler.isAvailable() && !NoiseSuppressor.isAvailable()) {
            return null;
        }
        return new KAudioEffects();
    }

    /** Keeps the wish; returns whether the platform has the effect. */
    boolean setAEC(boolean enable) {
        mShouldEnableAec = enable;
        return AcousticEchoCanceler.isAvailable();
    }

    boolean setNS(boolean enable) {
        mShouldEnableNs = enable;
        return NoiseSuppressor.isAvailable();
    }

    /** Makes each available effect for the session and turns it on or off as wished. */
    void enable(int audioSession) {
        if (AcousticEchoCanceler.isAvailable()) {
            mAec = AcousticEchoCanceler.create(audioSession);
            if (mAec != null && mAec.setEnabled(mShouldEnableAec) != AcousticEchoCanceler.SUCCESS) {
                Log.e(TAG, "Failed to set the AcousticEchoCanceler state");
            }
        }
        if (NoiseSuppressor.isAvailable()) {
            mNs = NoiseSuppressor.create(audioSession);
            if (mNs != null && mNs.setEnabled(mShouldEnableNs) != NoiseSuppressor.SUCCESS) {
                Log.e(TAG, "Failed to set the NoiseSuppressor state");
            }
        }
    }

    void release() {
        if (mAec != null) {
            mAec.release();
            mAec = null;
        }
        if (mNs != null) {
            mNs.release();
            mNs = null;
        }
    }
}
