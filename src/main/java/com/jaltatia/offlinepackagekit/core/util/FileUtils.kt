package com.jaltatia.offlinepackagekit.core.util

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/**
 * The offline package manager's own file helpers: a folder made when missing, and a package's
 * local file opened for reading (null when there is none). Copies, deletes and unzipping go
 * through the app's TPFileUtils.
 */
object FileUtils {

    fun makeDir(dirPath: String): Boolean {
        val dir = File(dirPath)
        return dir.isDirectory || dir.mkdirs()
    }

    fun getInputStream(filePath: String?): InputStream? {
        if (filePath.isNullOrEmpty()) {
            return null
        }
        val file = File(filePath)
        return if (file.isFile) FileInputStream(file) else null
    }
}
