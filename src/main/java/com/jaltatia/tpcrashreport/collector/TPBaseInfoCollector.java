/*
 * Gives collectors a fixed list of report fields. On collect, it passes each field that the config
 * enables to the subclass's fieldCollect, in the order the fields were given to the constructor.
 */
package com.jaltatia.tpcrashreport.collector;

import android.content.Context;
import android.support.annotation.NonNull;

public abstract class TPBaseInfoCollector implements TPCollector {

    private final CrashCollectorType[] mReportFields;

    public TPBaseInfoCollector(@NonNull final CrashCollectorType... fields) {
        // A copy is kept so that later writes to a caller's array cannot change which fields are
        // collected.
        mReportFields = new CrashCollectorType[fields.length];
        System.arraycopy(fields, 0, mReportFields, 0, fields.length);
    }

    /**
     * Subclasses may override this to add their own conditions. By default it defers only to the
     * config.
     */
    public boolean shouldCollect(@NonNull final CollectConfig config, @NonNull final CrashCollectorType field) {
        return config.isCollectEnabled(field);
    }

    @Override
    public void collect(@NonNull Context context, CrashReport crashReport, Thread errorThread, Throwable error, CollectConfig config) {
        // Every entry is visited, so a field listed twice is collected twice.
        for (final CrashCollectorType field : mReportFields) {
            if (shouldCollect(config, field)) {
                fieldCollect(context, crashReport, errorThread, error, field);
            }
        }
    }

    /**
     * 采集每个字段信息
     */
    public abstract void fieldCollect(@NonNull final Context context, final CrashReport crashReport,
                                      Thread errorThread, Throwable error,
                                      final CrashCollectorType field);
}
