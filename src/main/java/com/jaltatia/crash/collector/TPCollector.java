/*
 * One source of crash data, which writes its fields into the shared report.
 */
package com.jaltatia.crash.collector;

import android.content.Context;

public interface TPCollector {
    void collect(Context context, TPCrashReportData report, Thread uncaughtExceptionThread, Throwable throwable, TPCollectConfiguration config);
}
