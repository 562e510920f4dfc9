package com.jaltatia.apkdownload;

/**
 * The buttons of the download popup: pause/resume and cancel.
 */
public interface ApkDownloadPopupWindowListener {
    void onPauseClicked();

    void onCancelClicked();
}
