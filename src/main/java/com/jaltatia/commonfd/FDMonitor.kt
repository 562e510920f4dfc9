/*
 * Reports on the current process's open file descriptors by listing /proc/<pid>/fd. The tpapm-fd
 * native library is loaded once, on first use of the object, to read the fd limit and to name each
 * descriptor. If loading throws, loaded stays false and both native calls are skipped. The limit
 * then falls back to 1024, and each name falls back to the resolved path.
 */
package com.jaltatia.commonfd

import android.os.Process
import androidx.annotation.Keep
import com.jaltatia.foundation.Logger
import java.io.File
import java.io.IOException

object FDMonitor {

    private var loaded: Boolean

    init {
        loaded = true
        try {
            System.loadLibrary("tpapm-fd")
        } catch (throwable: Throwable) {
            loaded = false
            Logger.error("TPAPM.FD", throwable, "")
        }
    }

    fun countFds(): Int {
        val files = File(getFdDirPath()).listFiles()
        // An unreadable or missing fd directory makes listFiles return null, which is counted as
        // 0.
        return files?.size ?: 0
    }

    fun getFdLimit(): Int {
        return if (!loaded) 1024 else getFDLimitNative()
    }

    fun getFdInfo(): String {
        val files = File(getFdDirPath()).listFiles() ?: return ""
        val fds = mutableListOf<String>()
        // A failing canonicalPath ends the loop early, yet fd_count still reports every listed
        // entry.
        try {
            for (file in files) {
                fds.add("${file.canonicalPath}, ${getFdName(file.canonicalPath)}")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val sb = StringBuilder(
            """
             fd_count = ${files.size}
             
             """.trimIndent()
        )
        for (item in fds) {
            sb.append(item)
            sb.append("\n")
        }
        return sb.toString()
    }

    private fun getFdName(path: String): String {
        var fdName = path
        if (!loaded) return fdName
        val name = getFdNameByPathNative(path)
        if (name.isNotEmpty()) {
            fdName = name
        }
        return fdName
    }

    private fun getFdDirPath(): String {
        return "/proc/" + Process.myPid() + "/fd"
    }

    @Keep
    private external fun getFdNameByPathNative(path: String): String

    @Keep
    private external fun getFDLimitNative(): Int
}
