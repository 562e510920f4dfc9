/*
 * Base for collectors that each declare a fixed set of fields; collect walks those fields in order
 * and calls the subclass's fieldCollect for each one the configuration enables.
 */
package com.jaltatia.crash.collector;

import android.content.Context;

public abstract class BaseInfoCollector implements TPCollector {

    private final TPCollectField[] collectFields;

    public BaseInfoCollector(TPCollectField... fields) {
        // Copied so later changes to a caller's varargs array don't change the fields collected.
        collectFields = new TPCollectField[fields.length];
        System.arraycopy(fields, 0, collectFields, 0, fields.length);
    }

    @Override
    public void collect(Context context, TPCrashReportData report, Thread thread, Throwable throwable, TPCollectConfiguration config) {
        for (TPCollectField field : this.collectFields) {
            if (shouldCollect(config, field)) {
                fieldCollect(context, report, thread, throwable, field);
            }
        }
    }

    public boolean shouldCollect(TPCollectConfiguration config, TPCollectField field) {
        return config.containField(field);
    }

    public abstract void fieldCollect(Context context, TPCrashReportData report, Thread thread, Throwable throwable, TPCollectField field);
}
