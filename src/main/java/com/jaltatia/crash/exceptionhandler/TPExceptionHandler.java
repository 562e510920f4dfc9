package com.jaltatia.crash.exceptionhandler;

import android.app.Application;

import com.jaltatia.crash.TPCrashReportConstant;
import com.jaltatia.crash.collector.TPCollectConfiguration;
import com.jaltatia.crash.collector.TPCollectorExecutor;

/**
 * Installs itself as the default handler of uncaught exceptions: writes a crash report into the
 * app's crash folder, tells the end handler, then hands the exception to the handler that was
 * installed before.
 */
public class TPExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final TPCollectorExecutor executor;

    public TPExceptionHandler(Application application, TPCollectConfiguration configuration,
                              TPJavaEndApplicationHandler javaEndHandler) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        executor = new TPCollectorExecutor(application, previous, configuration, javaEndHandler,
                TPCrashReportConstant.CRASH, null);
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        executor.setCrashInfo(thread, throwable);
        executor.setReportExtension(TPCrashReportConstant.REPORTFILE_EXTENSION);
        executor.execute();
    }
}
