/*
 * Resolves the current process's name by trying four sources in turn and returning the first
 * non-null result. The sources are Application.getProcessName on API 28 and later,
 * ActivityThread.currentProcessName through reflection, the /proc/<pid>/cmdline file, and finally
 * the ActivityManager's list of running app processes. Each source logs its exception and returns
 * null on failure, which lets the elvis chain fall through to the next source.
 */
package com.jaltatia.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import com.jaltatia.log.TPLog
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.lang.reflect.Method

object ProcessUtils {
    private val tag: String = ProcessUtils::class.java.simpleName

    // read process name from proc file
    private fun readProcCmdline(): String? {
        try {
            val file = File("/proc/" + android.os.Process.myPid() + "/cmdline")
            val bufferedReader: BufferedReader = BufferedReader(FileReader(file))
            bufferedReader.use {
                // cmdline holds NUL-separated arguments, so trimming every char up to space strips
                // the trailing NUL padding from the name.
                val processName = it.readLine().trim { c -> c <= ' ' }
                return processName
            }
        } catch (ex: Exception) {
            TPLog.e(tag, ex.toString())
            return null
        }
    }

    private fun getCurrentProcessNameByReflection(): String? {
        try {
            val clazz: Class<*> = Class.forName("android.app.ActivityThread", false, Application::class.java.classLoader)
            val method: Method = clazz.getDeclaredMethod("currentProcessName", *arrayOfNulls<Class<*>>(0))
            method.isAccessible = true
            // The method is static, so it is invoked with a null receiver; a result that is not a
            // String yields null.
            val invoke: Any? = method.invoke(null, *arrayOfNulls<Any>(0))
            var processName: String? = null
            if (invoke is String) {
                processName = invoke as String?
            }
            return processName
        } catch (ex: Exception) {
            TPLog.e(tag, ex.toString())
            return null
        }
    }

    private fun getProcessNameApi28(): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else null
    }

    @JvmStatic
    val processId: Int
        get() = android.os.Process.myPid()

    @JvmStatic
    fun getProcessName(context: Context): String? {
        return getProcessNameApi28() ?: getCurrentProcessNameByReflection() ?: readProcCmdline() ?: getProcessNameFromActivityManager(context)
    }

    private fun getProcessNameFromActivityManager(context: Context): String? {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        return try {
            val pid = processId
            // first throws when no entry has this pid, and the catch turns that into null; a null
            // process list also gives null.
            activityManager.runningAppProcesses?.first { it.pid == pid }?.processName
        } catch (ex: Exception) {
            TPLog.e(tag, ex.toString())
            null
        }
    }
}
