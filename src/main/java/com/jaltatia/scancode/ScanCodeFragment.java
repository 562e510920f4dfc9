package com.jaltatia.scancode;

import android.content.Intent;

import com.google.zxing.Result;

/**
 * The scanner screens' contract with whoever takes their results.
 */
public final class ScanCodeFragment {
    private ScanCodeFragment() {
    }

    /**
     * Told what a scan came to.
     */
    public interface IOnScanCodeResultListener {
        /**
         * The scan ended with a result code for the host (and its data).
         */
        void reportScanResult(int ret, Intent intent);

        /**
         * The code was a product link.
         */
        void getProuductQuery(String productUrl);

        void handleDecode(Result rawResult);

        /**
         * The camera could not be opened.
         */
        void initCameraFail();
    }
}
