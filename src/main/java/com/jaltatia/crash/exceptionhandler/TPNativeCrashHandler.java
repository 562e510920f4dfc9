package com.jaltatia.crash.exceptionhandler;

import android.app.Application;

import com.jaltatia.crash.TPCrashReportConstant;
import com.jaltatia.crash.collector.TPCollectConfiguration;
import com.jaltatia.crash.collector.TPCollectorExecutor;

/**
 * Called by the native crash catcher once it has written a dump: writes the Java side's report
 * (threads, logcat, memory) beside it and tells the end handler. A SIGQUIT or debugger signal is
 * an ANR, whose report gets the ANR suffix.
 */
public class TPNativeCrashHandler {
    private final TPCollectorExecutor executor;
    private final TPNativeEndApplicationHandler nativeEndHandler;

    public TPNativeCrashHandler(Application application, TPCollectConfiguration configuration,
                                TPNativeEndApplicationHandler nativeEndHandler) {
        this.nativeEndHandler = nativeEndHandler;
        executor = new TPCollectorExecutor(application, null, configuration, null,
                TPCrashReportConstant.CRASH, nativeEndHandler);
    }

    /**
     * Called from native code.
     */
    public void onNativeCrash(String dumpFilePath, int signal, int siCode, int fromMyself) {
        boolean anr = signal == TPCrashReportConstant.NATIVE_SIGNAL_SI_QUIT
                || signal == TPCrashReportConstant.NATIVE_SIGNAL_SI_BIONIC_SIGNAL_DEBUGGER;
        executor.setDumpFilePath(dumpFilePath);
        // handed to the end handler in this order: signal, si_code, fromMyself
        executor.setNativeSiInfo(signal, siCode, fromMyself);
        executor.setCrashInfo(Thread.currentThread(), null);
        executor.setReportExtension(anr ? TPCrashReportConstant.SUFFIX_ANR + TPCrashReportConstant.REPORTFILE_EXTENSION
                : TPCrashReportConstant.REPORTFILE_EXTENSION);
        executor.execute();
    }

    public boolean isAppBackground() {
        return nativeEndHandler != null && nativeEndHandler.isAppBackground();
    }
}
