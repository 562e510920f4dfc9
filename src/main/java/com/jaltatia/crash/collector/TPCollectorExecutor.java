/*
 * Drives one crash report. The constructor gathers every TPCollector registered for ServiceLoader.
 * The crash handler then sets the crash thread and throwable, or the native signal details and
 * dump path, and calls execute. execute stamps the report time, runs all collectors in parallel on
 * the TPThreadUtils pool into one TPCrashReportData and saves it through TPIOUtils. clearApp then
 * passes the saved file to the end handlers and the crash to the previous default handler.
 */
package com.jaltatia.crash.collector;

import android.content.Context;

import com.jaltatia.crash.TPCrashReport;
import com.jaltatia.crash.TPCrashReportConstant;
import com.jaltatia.crash.exceptionhandler.TPJavaEndApplicationHandler;
import com.jaltatia.crash.exceptionhandler.TPNativeEndApplicationHandler;
import com.jaltatia.crash.tpfileoperate.TPIOUtils;
import com.jaltatia.thread.TPThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.ServiceLoader;
import java.util.TimeZone;
import java.util.concurrent.Future;

public class TPCollectorExecutor {
    private final Context context;
    private final ArrayList<TPCollector> collectors;
    private final Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    private final TPCollectConfiguration collectConfiguration;

    private Thread crashThread;
    private Throwable crashThrowable;

    private final TPJavaEndApplicationHandler javaEndHandler;
    private final String crashDirName;
    private String reportExtension = TPCrashReportConstant.REPORTFILE_EXTENSION;
    private final TPNativeEndApplicationHandler nativeEndHandler;
    private File reportFile;
    private String dumpFilePath;
    private int nativeSiCode;
    private int nativeSiSigno;
    private int nativeSiErrno;

    public TPCollectorExecutor(Context context,
                               Thread.UncaughtExceptionHandler handler,
                               TPCollectConfiguration config,
                               TPJavaEndApplicationHandler javaEndApplicationHandler,
                               String name,
                               TPNativeEndApplicationHandler nativeEndHandler) {
        this.context = context;
        this.uncaughtExceptionHandler = handler;
        this.collectConfiguration = config;

        crashThread = null;
        crashThrowable = null;
        this.javaEndHandler = javaEndApplicationHandler;
        this.crashDirName = name;
        this.nativeEndHandler = nativeEndHandler;

        reportFile = null;
        dumpFilePath = null;

        collectors = new ArrayList<>();
        // Implementations are found through service registration files visible to this class's
        // loader, and collectors are submitted in the order found.
        Iterable<TPCollector> builtInCollectors = ServiceLoader.load(TPCollector.class,
                getClass().getClassLoader());
        for (TPCollector collector : builtInCollectors) {
            collectors.add(collector);
        }
    }

    /**
     * Must be called before execute; collectors read these values, and clearApp forwards the crash
     * only when both are non-null.
     */
    public void setCrashInfo(Thread crashThread, Throwable crashThrowable) {
        this.crashThread = crashThread;
        this.crashThrowable = crashThrowable;
    }

    public void setNativeSiInfo(int siCode, int siSigno, int siErrno) {
        this.nativeSiCode = siCode;
        this.nativeSiSigno = siSigno;
        this.nativeSiErrno = siErrno;
    }

    public void setDumpFilePath(String dumpFilePath) {
        this.dumpFilePath = dumpFilePath;
    }


    public void setReportExtension(String reportExtension) {
        this.reportExtension = reportExtension;
    }

    /**
     * Calls the Java end handler, then the native end handler, then the previous default handler.
     * reportFile is null if no report was saved, and the native values are zero if setNativeSiInfo
     * was never called.
     */
    public void clearApp() {
        if (javaEndHandler != null) {
            javaEndHandler.onApplicationEnd(reportFile);
        }
        if (nativeEndHandler != null) {
            nativeEndHandler.onApplicationEnd(reportFile, dumpFilePath, nativeSiCode, nativeSiSigno, nativeSiErrno);
        }
        if (uncaughtExceptionHandler != null) {
            if (crashThread != null && crashThrowable != null) {
                uncaughtExceptionHandler.uncaughtException(crashThread, crashThrowable);
            }
        }
    }

    public void execute() {
        // Set before collection so collectors and getReportTimeString see this crash's time.
        TPCrashReport.reportDate = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
        saveReport(collectData());
        clearApp();
    }

    /**
     * Forwards straight to the previous handler without collecting a report.
     */
    public void handExceptionByDefaultHandler(Thread thread, Throwable throwable) {
        if (uncaughtExceptionHandler != null
                && thread != null
                && throwable != null) {
            uncaughtExceptionHandler.uncaughtException(thread, throwable);
        }
    }

    private TPCrashReportData collectData() {
        TPCrashReportData mReport = new TPCrashReportData();
        ArrayList<Future<?>> futures = new ArrayList<>();
        for (TPCollector collector : collectors) {
            // All collectors write into the same report at once, which relies on
            // TPCrashReportData.put being synchronized.
            futures.add(
                    TPThreadUtils.INSTANCE.submit(() -> {
                        runCollector(collector,
                                mReport);
                    })
            );
        }

        for (Future<?> future : futures) {
            // get blocks until the task ends, and its exceptions are swallowed. An interrupted
            // wait leaves the task unfinished, so the loop calls get again. A collector that threw
            // simply leaves its fields out of the report.
            while (!future.isDone()) {
                try {
                    future.get();
                } catch (Exception e) {
                }
            }
        }
        return mReport;
    }


    private void runCollector(TPCollector collector, TPCrashReportData mReport) {
        collector.collect(context, mReport, crashThread, crashThrowable, collectConfiguration);
    }

    private void saveReport(TPCrashReportData mReport) {

        // Kept for clearApp, which hands it to the end handlers.
        reportFile = TPIOUtils.saveCrashInfo(context,
                mReport, crashDirName, reportExtension);

    }
}
