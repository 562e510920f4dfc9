package com.jaltatia.foundation;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * Fingerprint checks of the foundation layer: whether the phone can check a finger, and a check.
 */
@SuppressWarnings("deprecation")
public class FingerprintHelper {
    private final FingerprintManagerCompat manager;

    private FingerprintHelper(Context context) {
        manager = FingerprintManagerCompat.from(context);
    }

    public static FingerprintHelper getInstance(Context context) {
        return new FingerprintHelper(context);
    }

    public static FingerprintHelper from(Context context) {
        return new FingerprintHelper(context);
    }

    public boolean isAvailable() {
        return manager.isHardwareDetected();
    }

    /**
     * Whether the phone has a sensor and at least one finger enrolled.
     */
    public boolean isFingerprintAvailable() {
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public boolean hasEnrolledFingerprints() {
        return manager.hasEnrolledFingerprints();
    }

    /**
     * Waits for a finger and tells the callback how the check went; the signal stops the wait.
     */
    public void authenticate(final AuthenticationCallback callback, CancellationSignal cancellationSignal) {
        manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                callback.onAuthenticationSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                callback.onAuthenticationError(errMsgId, errString == null ? "" : errString.toString());
            }
        }, null);
    }

    public abstract static class AuthenticationCallback {
        public abstract void onAuthenticationSucceeded();

        public abstract void onAuthenticationFailed();

        public abstract void onAuthenticationError(int code, String error);
    }
}
