/*
 * Fills five fields by running shell commands through TPIOUtils.execCommand. SYSTEM_MEMINFO is a
 * cat of /proc/meminfo, and APP_MEMINFO, VIRTUAL_MEMINFO and LIMITS are cats of this process's
 * maps, status and limits files. FILE_DISCRIPTION is an ls -l of the process's fd directory. Each
 * result string goes into the report unchanged.
 */
package com.jaltatia.crash.collector;

import android.content.Context;

import com.jaltatia.crash.tpfileoperate.TPIOUtils;

import java.util.ArrayList;
import java.util.List;

public class TPMemInfoCollector extends BaseInfoCollector {
    public TPMemInfoCollector() {
        super(TPCollectField.SYSTEM_MEMINFO,
                TPCollectField.APP_MEMINFO,
                TPCollectField.VIRTUAL_MEMINFO,
                TPCollectField.LIMITS,
                TPCollectField.FILE_DISCRIPTION);
    }

    @Override
    public void fieldCollect(Context context, TPCrashReportData report, Thread thread, Throwable throwable, TPCollectField field) {
        // collect passes only the fields given to the constructor, so default is reached only by a
        // direct call with another field.
        switch (field) {
            case SYSTEM_MEMINFO:
                report.put(TPCollectField.SYSTEM_MEMINFO, readMemInfo(TPCollectField.SYSTEM_MEMINFO));
                break;
            case APP_MEMINFO:
                report.put(TPCollectField.APP_MEMINFO, readMemInfo(TPCollectField.APP_MEMINFO));
                break;
            case VIRTUAL_MEMINFO:
                report.put(TPCollectField.VIRTUAL_MEMINFO, readMemInfo(TPCollectField.VIRTUAL_MEMINFO));
                break;
            case LIMITS:
                report.put(TPCollectField.LIMITS, readMemInfo(TPCollectField.LIMITS));
                break;
            case FILE_DISCRIPTION:
                report.put(TPCollectField.FILE_DISCRIPTION, listFileDescriptors());
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    private String readMemInfo(TPCollectField field) {
        List<String> args = new ArrayList<>();
        args.add("cat");
        // Paths use the current pid, so for pid 1234 APP_MEMINFO reads /proc/1234/maps.
        switch (field) {
            case SYSTEM_MEMINFO:
                args.add("/proc/meminfo");
                break;
            case APP_MEMINFO:
                args.add("/proc/" + android.os.Process.myPid() + "/maps");
                break;
            case VIRTUAL_MEMINFO:
                args.add("/proc/" + android.os.Process.myPid() + "/status");
                break;
            case LIMITS:
                args.add("/proc/" + android.os.Process.myPid() + "/limits");
                break;
            default:
                // Fields without a file here, including FILE_DISCRIPTION, get this text instead of
                // command output.
                return "Wrong Argument";
        }
        return TPIOUtils.execCommand(args);
    }

    private String listFileDescriptors() {
        List<String> args = new ArrayList<>();
        args.add("ls");
        args.add("-l");
        // ls -l shows each open descriptor number with the target it links to.
        args.add("/proc/" + android.os.Process.myPid() + "/fd");
        return TPIOUtils.execCommand(args);
    }
}
