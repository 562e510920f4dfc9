/*
 * Fills the STACK_TRACE field. With a throwable, it prints the throwable and each cause in turn.
 * Without one, it formats the current stack of the given thread, one at class.method(file:line)
 * line per frame.
 */
package com.jaltatia.crash.collector;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public class TPStacktraceCollector extends BaseInfoCollector {
    public TPStacktraceCollector() {
        super(TPCollectField.STACK_TRACE);
    }

    @Override
    public void fieldCollect(Context context,
                             TPCrashReportData report,
                             Thread thread,
                             Throwable throwable,
                             TPCollectField field) {
        switch (field) {
            case STACK_TRACE:
                report.put(TPCollectField.STACK_TRACE, formatStackTrace(throwable, thread));
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    private String formatStackTrace(Throwable throwable, Thread thread) {
        // Both null gives an empty string, as does a thread with no frames.
        if (throwable == null) {
            if (thread == null) {
                return "";
            }
            StackTraceElement[] stackTraceElements = thread.getStackTrace();
            if (stackTraceElements.length > 0) {
                StringBuilder crashInfo = new StringBuilder();
                for (StackTraceElement stack : stackTraceElements) {
                    if (stack.isNativeMethod()) {
                        // Native frames carry no file or line number, so only class and method are
                        // shown.
                        crashInfo.append(String.format("at %1$s.%2$s (Native Method)\n",
                                stack.getClassName(),
                                stack.getMethodName()));
                    } else {
                        // Locale.CHINA fixes how %d renders the line number instead of using the
                        // device default.
                        crashInfo.append(String.format(Locale.CHINA,
                                "at %1$s.%2$s(%3$s:%4$d)\n",
                                stack.getClassName(),
                                stack.getMethodName(),
                                stack.getFileName(),
                                stack.getLineNumber()));
                    }
                }
                return crashInfo.toString();
            }
            return "";
        } else {
            Throwable cause;
            StringWriter result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            // printStackTrace already prints the Caused by sections, so every cause appears inside
            // its parent's trace and again on its own; for A caused by B, B's trace is written
            // twice.
            for (cause = throwable; cause != null; cause = cause.getCause()) {
                cause.printStackTrace(printWriter);
            }
            String stacktraceAsString = result.toString();
            printWriter.close();
            return stacktraceAsString;
        }
    }
}
