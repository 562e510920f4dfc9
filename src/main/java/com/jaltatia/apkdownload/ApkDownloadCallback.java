package com.jaltatia.apkdownload;

import android.content.Intent;

/**
 * Told by ApkDownloadManager when the downloaded APK is ready to install (with the install
 * intent to start) and when the user cancels the download.
 */
public interface ApkDownloadCallback {
    void onApkInstall(Intent installIntent);

    void onDownloadCancel();
}
