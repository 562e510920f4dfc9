package com.jaltatia.phone.fingerprint;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * Fingerprint checks of the phone: whether it has a sensor and enrolled fingers, and a check of
 * the user's finger.
 */
@SuppressWarnings("deprecation")
public class TPFingerprintManager {
    private final FingerprintManagerCompat fingerprintManager;

    public TPFingerprintManager(Context context) {
        fingerprintManager = FingerprintManagerCompat.from(context);
    }

    public static TPFingerprintManager newInstance(Context context) {
        return new TPFingerprintManager(context);
    }

    public boolean isHardwareSupport() {
        return fingerprintManager.isHardwareDetected();
    }

    public boolean hasEnrollFingerPrints() {
        return fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Waits for a finger on the sensor and tells the callback how the check went; the signal
     * stops the wait.
     */
    public void authenticate(final FingerprintAuthenticateCallback callback, CancellationSignal cancellationSignal) {
        fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                if (callback != null) {
                    callback.onAuthenticateSuccess();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (callback != null) {
                    callback.onAuthenticateFail();
                }
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (callback != null) {
                    callback.onAuthenticateError(errMsgId, errString == null ? "" : errString.toString());
                }
            }
        }, null);
    }

    public interface FingerprintAuthenticateCallback {
        void onAuthenticateSuccess();

        void onAuthenticateFail();

        /**
         * @param errMsgId the system's error code (5: the check was cancelled)
         */
        void onAuthenticateError(int errMsgId, String errString);
    }
}
