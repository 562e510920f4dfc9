/*
 * Receives the crash library's end-of-application callback. It records the native crash on a
 * NativeCrashThread and waits for it, then ends the process through onMessage unless the thread
 * marked an ANR.
 */
package com.jaltatia.superapp.app;

import com.jaltatia.crash.bean.TPNativeConfigBean;
import com.jaltatia.crash.exceptionhandler.TPNativeEndApplicationHandler;

import java.io.File;

public class NativeCrashHandler implements TPNativeEndApplicationHandler {
    public final IPCApplication application;

    public final TPNativeConfigBean bean;

    public volatile boolean anr;

    NativeCrashHandler(IPCApplication application, TPNativeConfigBean bean) {
        this.application = application;
        this.bean = bean;
        anr = false;
    }

    @Override
    public boolean isAppBackground() {
        return application.isUpgrading();
    }

    @Override
    public void onApplicationEnd(File javaCrashFile, String dumpPath, int signal, int si_code, int fromMyself) {
        Thread nativeCrashRunnable = new NativeCrashThread(this, signal, si_code, fromMyself, javaCrashFile, dumpPath);
        nativeCrashRunnable.start();
        try {
            nativeCrashRunnable.join();
        } catch (Throwable t) {
            //totally ignore it
        }
        // When the thread set anr, this method leaves the process running.
        if (!anr) {
            application.onMessage("Crash");
        }
    }
}
