package com.jaltatia.offlinepackagekit.core.util

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * File helpers of the offline package manager: folders, copies, unzipping and reading the local
 * files of a package.
 */
object FileUtils {

    fun makeDir(dirPath: String): Boolean {
        val dir = File(dirPath)
        return dir.isDirectory || dir.mkdirs()
    }

    fun deleteDir(file: File): Boolean {
        if (!file.exists()) {
            return true
        }
        return file.deleteRecursively()
    }

    fun copyFile(inputStream: InputStream, destinationFilePath: String): Boolean {
        return try {
            File(destinationFilePath).parentFile?.mkdirs()
            FileOutputStream(destinationFilePath).use { inputStream.copyTo(it) }
            true
        } catch (e: IOException) {
            File(destinationFilePath).delete()
            false
        }
    }

    fun safeCloseFile(inputStream: InputStream?) {
        try {
            inputStream?.close()
        } catch (e: IOException) {
        }
    }

    fun unZipFolder(zipFilePath: String, outDirPath: String): Boolean {
        val outDir = File(outDirPath)
        return try {
            ZipInputStream(FileInputStream(zipFilePath)).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    val target = File(outDir, entry.name)
                    if (entry.isDirectory) {
                        target.mkdirs()
                    } else {
                        target.parentFile?.mkdirs()
                        FileOutputStream(target).use { zip.copyTo(it) }
                    }
                    entry = zip.nextEntry
                }
            }
            true
        } catch (e: IOException) {
            false
        }
    }

    fun getInputStream(filePath: String?): InputStream? {
        if (filePath.isNullOrEmpty()) {
            return null
        }
        val file = File(filePath)
        return if (file.isFile) FileInputStream(file) else null
    }
}
