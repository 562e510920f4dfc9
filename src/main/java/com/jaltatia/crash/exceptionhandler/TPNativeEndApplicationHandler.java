package com.jaltatia.crash.exceptionhandler;

import java.io.File;

/**
 * Told, after a native crash or ANR is handled, where its Java report and its dump lie, with the
 * signal information of the native side.
 */
public interface TPNativeEndApplicationHandler {
    /**
     * Whether the app is in a state (such as upgrading in the background) where a crash is
     * reported on its own.
     */
    boolean isAppBackground();

    void onApplicationEnd(File javaCrashFile, String dumpPath, int signal, int siCode, int fromMyself);
}
