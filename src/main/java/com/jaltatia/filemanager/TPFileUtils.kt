/*
 * Provides a singleton of file helpers for sizing, copying, reading, hashing, deleting and
 * unzipping files on local storage and from Android assets or raw resources. Most helpers catch
 * I/O failures, log them through TPLog and report the outcome as a Boolean or an empty string,
 * while the @Throws stream openers, readByteArrayFromFile and unZip pass exceptions on. Folder
 * size and bulk deletion go through native functions from the filemanager library, which is loaded
 * when the object is first used. The zip helpers share getNextZipEntry and readZipChunk, which
 * turn I/O errors into null and the sentinel -2. The two extractors check every entry path with
 * isInsideDir before writing.
 */
package com.jaltatia.filemanager

import android.content.Context
import android.graphics.BitmapFactory
import com.jaltatia.applibs.util.TPFileManagerJNI.FileOperateCallback
import com.jaltatia.log.TPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.StandardOpenOption
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object TPFileUtils {
    /**
     * Runs once when the object is first accessed, so the native library must load before any
     * member can be used, including the pure Java helpers.
     */
    init {
        System.loadLibrary("filemanager")
    }

    private val TAG = TPFileUtils::class.java.simpleName

    /**
     * These are the characters that toValidFileName replaces with an underscore: backslash, slash,
     * colon, asterisk, question mark, double quote, less-than, greater-than and vertical bar.
     */
    private const val INVALID_FILE_NAME_CHAR = "\\/:*?\"<>|"

    /**
     * 计算文件夹大小
     */
    private external fun reqGetDirFileSizeNative(path: String, layer: Boolean): Long

    /**
     * Delegates to the native size walk. The layer flag is passed through unchanged, and what it
     * selects is decided by the native code.
     */
    fun reqGetDirFilesSize(path: String, layer: Boolean = false): Long {
        return reqGetDirFileSizeNative(path, layer)
    }

    /**
     * 计算文件夹大小, 使用java原生判断遍历每个文件夹并累加大小
     */
    fun getTotalSizeOfFilesInDir(file: File): Long {
        // This is the recursive pure-Java alternative. A missing path counts as 0 and a regular
        // file adds its length. For example, a folder holding files of 10 and 20 bytes plus a
        // subfolder with one 5-byte file sums to 35.
        if (!file.exists()) return 0
        if (file.isFile) return file.length()

        // listFiles returns null when the directory cannot be read, so such a directory adds
        // nothing instead of failing the whole total.
        val children = file.listFiles()
        var total: Long = 0
        children?.forEach {
            total += getTotalSizeOfFilesInDir(it)
        }
        return total
    }

    /**
     * open a assets file and write to dir
     * @param context
     * @param assetsFileName assets file name
     * @param fileName file write to native name
     * @param assetsFileFolder assets file in folder
     * @param fileDir file write to folder path
     */
    fun writeAssetsToNativeFile(context: Context,
                       assetsFileName: String,
                       fileName: String,
                       assetsFileFolder: String,
                       fileDir: String) {
        // The target is fileDir/assetsFileFolder/fileName. For example, fileDir "/data/app",
        // folder "fonts" and fileName "a.ttf" give "/data/app/fonts/a.ttf", while the asset is
        // read from "fonts/" plus assetsFileName.
        val targetFilePath = "$fileDir${File.separator}$assetsFileFolder${File.separator}$fileName"
        val targetFile = File(targetFilePath)
        // An existing target is never overwritten, so a second call with the same names does
        // nothing.
        if (targetFile.exists()) return
        val parentFile = targetFile.parentFile
        if (parentFile != null && !parentFile.exists()) {
            // If the parent folders cannot be created, the copy is skipped without any log entry.
            if (!parentFile.mkdirs()) {
                return
            }
        }
        try {
            val inputStream = context.assets.open("${assetsFileFolder}${File.separator}${assetsFileName}")
            // Both streams are closed by use, and bytes are copied in 1024-byte chunks until read
            // returns -1.
            inputStream.use {
                targetFile.outputStream().use {
                    var buffer = ByteArray(1024)
                    var read: Int = inputStream.read(buffer)
                    while (read != -1) {
                        it.write(buffer, 0, read)
                        read = inputStream.read(buffer)
                    }
                    it.flush()
                }
            }
        } catch (e: IOException) {
            // Open and copy failures are only logged, so callers get no result to check.
            TPLog.e(TAG, e.toString())
        }
    }

    /**
     * copy assets path content to other path (not include sub dir)
     */
    fun copyAssetsResourceToLocalFile(context: Context,
                                      assetsDir: String,
                                      fileFormat: String,
                                      fileDir: String) {
        try {
            // list returns only the direct children of assetsDir, so nested folders are not
            // descended into.
            val contents: Array<String>? = context.assets.list(assetsDir)
            contents?.forEach {
                // The match is a plain substring test, so fileFormat ".json" also selects a name
                // like "a.json.bak". Each match keeps its asset name as the target name.
                if (it.contains(fileFormat)) {
                    writeAssetsToNativeFile(context, it, it, assetsDir, fileDir)
                }
            }
        } catch (e: IOException) {
            TPLog.e(TAG, e.toString())
        }
    }

    @Throws(IOException::class)
    fun getFileBufferedReader(sourceFile: File): BufferedReader {
        // Decodes as UTF-8 whatever the device default charset is. The caller owns the reader and
        // must close it.
        return BufferedReader(InputStreamReader(getInputStream(sourceFile), StandardCharsets.UTF_8))
    }

    @JvmStatic
    @Throws(IOException::class)
    fun getFileBufferedReader(sourcePath: String): BufferedReader {
        return getFileBufferedReader(File(sourcePath))
    }

    /**
     * 获取文件输入流
     */
    @Throws(IOException::class)
    fun getInputStream(sourcePath: String): InputStream {
        return getInputStream(File(sourcePath))
    }

    @Throws(IOException::class)
    fun getInputStream(sourceFile: File): InputStream {
        // NIO opening throws NoSuchFileException, which is an IOException, when the path is
        // missing.
        return Files.newInputStream(sourceFile.toPath())
    }

    @Throws(IOException::class)
    fun getFileBufferedWriter(sourceFile: File, append: Boolean): BufferedWriter {
        return BufferedWriter(OutputStreamWriter(getOutputStream(sourceFile, append), StandardCharsets.UTF_8))
    }

    @Throws(IOException::class)
    fun getFileBufferedWriter(sourcePath: String, append: Boolean): BufferedWriter {
        return getFileBufferedWriter(File(sourcePath), append)
    }

    @Throws(IOException::class)
    fun getOutputStream(targetFile: File, append: Boolean): OutputStream {
        // Append mode creates the file if needed and writes after the existing content. Otherwise
        // the NIO defaults create or truncate the file before writing.
        return if (append) {
            Files.newOutputStream(targetFile.toPath(), StandardOpenOption.APPEND, StandardOpenOption.CREATE)
        } else {
            Files.newOutputStream(targetFile.toPath())
        }
    }

    @Throws(IOException::class)
    fun getOutputStream(targetPath: String, append: Boolean): OutputStream {
        return getOutputStream(File(targetPath), append)
    }

    /**
     * 校验文件MD5，忽略大小写
     */
    fun isMD5Correct(md5: String, path: String): Boolean {
        // getFileMD5 produces lowercase hex, so the case-insensitive compare accepts an expected
        // value written in either case.
        val actualMD5 = getFileMD5(File(path))
        return actualMD5.equals(md5, true)
    }

    /**
     * 复制文件夹
     */
    fun copyFolder(oldPath: String, newPath: String): Boolean {
        // ret carries each step's outcome, and any failed step returns false at once, leaving
        // whatever was already copied in place.
        var ret = true
        try {
            var newDir = File(newPath)
            // Existing destination content is removed first, so the copy replaces rather than
            // merges.
            if (newDir.exists()) {
                ret = deleteDir(newDir)
            }
            if (!ret) return false
            ret = newDir.mkdirs()
            if (!ret) return false
            var oldFile = File(oldPath)
            // list gives bare names. Null means oldPath is not a readable directory.
            var files: Array<String>? = oldFile.list()
            if (null == files) return false
            var temp: File
            var separator: String = File.separator
            files.forEach { file ->
                if (oldPath.endsWith(separator)) {
                    temp = File(oldPath + file)
                } else {
                    temp = File(oldPath + separator + file)
                }
                if (temp.isFile) {
                    ret = copyFileByChannel(temp, File(newPath + separator + temp.name))
                    if (!ret) return ret
                }
                if (temp.isDirectory) {
                    // Subfolders are copied by recursion, which deletes and recreates each
                    // destination subfolder in turn.
                    ret = copyFolder("$oldPath$separator$file", "$newPath$separator$file")
                    if (!ret) return ret
                }
            }
        } catch (e: Exception) {
            // An exception is logged and the method falls through to return the last ret value,
            // which may still be true.
            TPLog.e(TAG, e.toString())
        }
        return ret
    }

    /** 通过FileChannel复制文件 */
    fun copyFileByChannel(src: File, dest: File): Boolean {
        // Copies the whole file with a single transferTo call starting at offset 0.
        // FileOutputStream creates or truncates dest.
        var ret = false
        var srcStream: FileInputStream? = null
        var destStream: FileOutputStream? = null
        var srcChannel: FileChannel? = null
        var dstChannel: FileChannel? = null
        try {
            srcStream = FileInputStream(src)
            destStream = FileOutputStream(dest)
            srcChannel = srcStream.channel
            dstChannel = destStream.channel
            if (srcChannel.transferTo(0, srcChannel.size(), dstChannel) != -1L) ret = true
        } catch (e: IOException) {
            // 复制失败时返回false
        } finally {
            // Streams are closed before their channels. Closing a file stream also closes the
            // channel obtained from it.
            try {
                srcStream?.close()
                srcChannel?.close()
                destStream?.close()
                dstChannel?.close()
            } catch (e: IOException) {
                TPLog.e(TAG, e.toString())
            }
        }
        return ret
    }

    /**
     * 将输入流写入指定路径的文件，完成后关闭输入流
     */
    fun copyFile(newPath: String?, inputStream: InputStream) {
        // The caller's stream is read to the end and then closed in finally on every path, so it
        // must not be used afterwards.
        try {
            FileOutputStream(newPath).use { fs ->
                val buffer = ByteArray(1024)
                var byteRead = inputStream.read(buffer) //读取的字节数
                while (byteRead != -1) {
                    fs.write(buffer, 0, byteRead)
                    byteRead = inputStream.read(buffer)
                }
                fs.flush()
            }
        } catch (e: IOException) {
            TPLog.e(TAG, e.toString())
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                TPLog.e(TAG, e.toString())
            }
        }
    }

    fun copyFile(oldFile: File?, newFile: File?) {
        try {
            // Copies until read returns a non-positive count. Any exception, including a missing
            // source, is only logged.
            FileInputStream(oldFile).use { inChannel ->
                FileOutputStream(newFile).use { outChannel ->
                    val buffer = ByteArray(1024)
                    var byteRead = 0 //读取的字节数
                    while (inChannel.read(buffer).apply { byteRead = this } > 0) {
                        outChannel.write(buffer, 0, byteRead)
                    }
                }
            }
        } catch (e: Exception) {
            TPLog.e(TAG, e.toString())
        }
    }

    fun copyImageFile(sourceFile: File, targetFile: File): Boolean {
        // Unlike the copyFile overloads, this reports the outcome: true after a full copy and
        // false after any exception. The target is truncated first.
        return try {
            getInputStream(sourceFile).use { input ->
                getOutputStream(targetFile, false).use { output ->
                    val buffer = ByteArray(1024)
                    var byteRead = input.read(buffer) //读取的字节数
                    while (byteRead > 0) {
                        output.write(buffer, 0, byteRead)
                        byteRead = input.read(buffer)
                    }
                }
            }
            true
        } catch (e: Exception) {
            TPLog.e(TAG, e.toString())
            false
        }
    }

    /**
     * id是JSON类型的text的id
     */
    fun getResRawJsonFileToString(context: Context, id: Int): String {
        // Reads the raw resource line by line and joins the lines without separators; for example,
        // "{" and "\"a\":1}" become "{\"a\":1}", which JSON parsing does not need.
        var inStream = context.resources.openRawResource(id)
        var stringBuilder = StringBuilder()
        var reader01 = BufferedReader(InputStreamReader(inStream, StandardCharsets.UTF_8))
        try {
            var line: String? = reader01.readLine()
            while (line != null) {
                stringBuilder.append(line)
                line = reader01.readLine()
            }
        } catch (e: IOException) {
            TPLog.e(TAG, e.toString())
        } finally {
            try {
                // Closing the underlying resource stream also ends the reader, which wraps nothing
                // else.
                inStream.close()
            } catch (e: IOException) {
                TPLog.e(TAG, e.toString())
            }

        }
        return stringBuilder.toString()
    }

    /**
     * 判断一个文件是否存在
     *
     * @param fileName String 文件名
     * @return boolean
     */
    fun fileIsExists(fileName: String?): Boolean {
        // Null, a missing path and any exception raised while checking all give false.
        if (fileName == null) return false
        try {
            val file = File(fileName)
            if (!file.exists()) {
                return false
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }


    /**
     * 重命名sourceName => targetName
     * @return 源文件存在时返回重命名结果，源文件不存在时返回true
     */
    fun renameFileIfExist(sourceName: String, targetName: String): Boolean {
        // A missing source counts as success. When the source exists, the renameTo result is
        // returned, and an exception gives false.
        if (fileIsExists(sourceName)) {
            val sourceFile = File(sourceName)
            val targetFile = File(targetName)
            try {
                return sourceFile.renameTo(targetFile)
            } catch (e: Exception) {
                TPLog.e(TAG, e.toString())
            }
            return false
        }
        return true
    }

    /**
     * create a directory and if its parents not exists, create them
     * for example
     * "parentPath/xxx/yyy/name" means we want to create directory "name"
     * but "name"'s parents "xxx" and "yyy" not exists
     * so do createDir("parentPath/xxx/yyy/name") would create "xxx" and "yyy"
     */
    fun createDir(dirPath: String): String {
        // Builds missing ancestors by recursion before calling mkdir on the target. Failures are
        // logged and never reported.
        try {
            val targetDir = File(dirPath)
            val parent = targetDir.parentFile
            // The returned value depends on the path taken. After creating missing parents it
            // returns dirPath as passed, and after a direct mkdir it returns the absolute path.
            // When the directory already exists, mkdir fails or there is no parent, it falls back
            // to dirPath. For example, with only "/x" present, createDir("/x/y/z") first creates
            // "/x/y", then creates "/x/y/z" and returns "/x/y/z".
            if (parent != null) {
                if (!parent.exists()) {
                    createDir(parent.absolutePath)
                    targetDir.mkdir()
                    return dirPath
                } else if (targetDir.mkdir()) {
                    return targetDir.absolutePath
                }
            }
        } catch (e: Exception) {
            TPLog.e(TAG, e.toString())
        }
        return dirPath
    }

    /**
     * 删除指定文件
     *
     * @param fileName
     * @return
     */
    fun deleteFile(fileName: String): Boolean {
        // Only regular files are deleted. A directory or a missing path gives false.
        var isDeleted = false
        val file = File(fileName)
        if (file.exists() && file.isFile) {
            isDeleted = file.delete()
        }
        return isDeleted
    }

    fun deleteDir(dir: File): Boolean {
        // Works depth-first, removing children before their parent. The first failure stops the
        // walk and leaves any remaining entries in place. A missing path reaches delete and gives
        // false.
        if (dir.isDirectory) {
            dir.list()?.forEach {
                val success = deleteDir(File(dir, it))
                if (!success) {
                    return false
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete()
    }

    /**
     * 删除文件夹以及目录下的文件
     *
     * @param dir 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    fun deleteDirectory(dir: String): Boolean {
        // Works on the path with a trailing separator added; for example, "/a/b" becomes "/a/b/".
        var absoluteFilePath = dir
        var flag = false
        //如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dir.endsWith(File.separator)) {
            absoluteFilePath += File.separator
        }
        val dirFile = File(absoluteFilePath)
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory) return false
        var childDeleted = true
        //删除文件夹下的所有文件(包括子目录)
        val files = dirFile.listFiles()
        // A null listing leaves childDeleted true, so deleting the directory itself is still
        // attempted.
        if (files != null) {
            // Stops at the first child that cannot be removed, then leaves the directory in place
            // and returns false.
            for (file in files) {
                if (file.isFile) {
                    childDeleted = deleteFile(file.absolutePath)
                    if (!childDeleted) break
                } else if (file.isDirectory) {
                    childDeleted = deleteDirectory(file.absolutePath)
                    if (!childDeleted) break
                }
            }
        }

        //删除当前目录
        if (childDeleted) {
            flag = dirFile.delete()
        }
        return flag
    }

    fun getFileMD5(file: File?): String {
        var inStream: FileInputStream? = null
        try {
            // Streams the file through MD5 in 8192-byte blocks, so memory use does not grow with
            // file size.
            val buffer = ByteArray(8192)
            val digest = MessageDigest.getInstance("MD5")
            inStream = FileInputStream(file)
            var len: Int = inStream.read(buffer)
            while (len != -1) {
                digest.update(buffer, 0, len)
                len = inStream.read(buffer)
            }
            val md5Bytes = digest.digest()
            val hexString = StringBuilder(2 * md5Bytes.size)
            for (b in md5Bytes) {
                // Masks each byte to 0..255 so negative bytes print correctly, and pads values
                // below 0x10; for example, byte -1 gives "ff" and byte 10 gives "0a". A successful
                // result is 32 lowercase hex characters.
                val v = b.toInt() and 0xFF
                if (v < 0x10)
                    hexString.append("0")

                hexString.append(Integer.toHexString(v))
            }
            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            // A failed algorithm lookup is rethrown unchecked. A read failure below is only
            // logged.
            throw RuntimeException("NoSuchAlgorithmException", e)
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("UnsupportedEncodingException", e)
        } catch (e: IOException) {
            TPLog.e(TAG, e.toString())
        } finally {
            if (inStream != null) {
                try {
                    inStream.close()
                } catch (e: IOException) {
                    TPLog.e(TAG, e.toString())
                }
            }
        }
        return ""
    }

    /**
     * 复制单个文件
     *
     * @param inStream InputStream 输入流对象
     * @param newPath  String  复制后路径 如：f:/fqf.txt
     * @return true or false
     */
    fun copyFile(inStream: InputStream, newPath: String): Boolean {
        // Replaces newPath by deleting an existing file, creating missing parents and creating a
        // fresh file, then copies in 16 KB chunks. Any failed step returns false.
        var flag = true
        try {
            val targetFile = File(newPath)
            if (targetFile.exists()) { //如果文件存在则删除
                flag = targetFile.delete()
            }
            if (!flag)
                return false
            val parentFile = targetFile.parentFile
            if (parentFile != null && !parentFile.exists()) {
                val created = parentFile.mkdirs()
                if (!created) return false
            }

            flag = targetFile.createNewFile()
            if (!flag) return false

            targetFile.outputStream().use {
                val buffer = ByteArray(1024 * 16)
                var read = inStream.read(buffer) //读取的字节数
                while (read != -1) {
                    it.write(buffer, 0, read)
                    read = inStream.read(buffer)
                }
                it.flush()
            }
            return flag
        } catch (e: Exception) {
            TPLog.e(TAG, e.toString())
            return false
        } finally {
            // The input stream is closed on every path, including early returns and exceptions.
            safeCloseFile(inStream)
        }
    }

    /**
     * Returns whether close completed. An IOException is swallowed and reported as false, while
     * other exceptions propagate.
     */
    fun safeCloseFile(file: Closeable): Boolean {
        var closed = false
        try {
            file.close()
            closed = true
        } catch (e: IOException) {
            closed = false
        }
        return closed
    }

    /**
     * 读取zip中 "首层目录/index.json" 的内容
     */
    fun getStringForZip(inStream: InputStream?): String? {
        var zipInStream: ZipInputStream
        var zipName: String = ""
        var entry: ZipEntry?
        try {
            // Returns null only when the ZipInputStream cannot be built. No entries, a missing
            // index.json or a failed close each give an empty string.
            zipInStream = ZipInputStream(inStream)
        } catch (e: Exception) {
            return null
        }

        //zipInStream读取第一个zipEntry
        entry = getNextZipEntry(zipInStream)
        if (entry == null) {
            safeCloseFile(zipInStream)
            return ""
        }

        //获取RESOURCE_MIDDLE_PATH
        var path = entry.name
        //取entry路径的第一段作为zipName
        val split = path.split(Regex("\\/")).dropLastWhile { it.isEmpty() }.toTypedArray()
        // The folder name comes from the first entry; for example, "theme/" splits into "theme"
        // plus an empty tail that is dropped, so the search targets "theme/index.json".
        zipName = split[0]

        TPLog.e(TAG, "zipName >>> $zipName" )

        //拿到zipName对应的index.json的entry
        while (entry != null) {
            path = entry.name
            TPLog.e(TAG, "RESOURCE_MIDDLE_PATH >>> $zipName" )

            // The name must match exactly. File.separator is "/" on Android, the same separator
            // zip entry names use. An entry such as "theme/sub/index.json" does not match.
            if (path == "${zipName}${File.separator}index.json") {
                break
            }
            entry = getNextZipEntry(zipInStream)

        }

            // An empty string is returned when no entry matched or when a read error from
            // getNextZipEntry ended the scan.
            if (entry == null) {
                safeCloseFile(zipInStream)
                return ""
            }

        //最后才开始读取我们想要的inputStream流
        var byteOutput = ByteArrayOutputStream()
        var buffer = ByteArray(1024)
        while (true) {
            // Reading stops at the end of the entry (-1) or on an I/O error (-2). After an error,
            // the bytes read so far are still returned.
            var byteRead = readZipChunk(zipInStream, buffer)
            if (byteRead == -1) { //字节为-1代表读完了一个zipEntry
                break
            } else if (byteRead == -2) { //文件读取错误
                break
            }
            //先缓存读取出来的字节，读完后统一转换成string，避免多字节字符被拆开
            byteOutput.write(buffer, 0, byteRead)
        }
        var closed = safeCloseFile(zipInStream)
        // If closing fails, the content is discarded and an empty string is returned.
        return if (closed) String(byteOutput.toByteArray(), Charsets.UTF_8) else ""
    }


    /**
     * 按行读取文件内容并拼接为字符串
     */
    fun getStringFromFile(fileName: String): String {
        // Line separators are dropped while joining. A read failure is logged and returns whatever
        // was read before it.
        var stringBuilder = StringBuilder()

        try {
            var reader = getFileBufferedReader(fileName)
            reader.use {
                var line: String? = reader.readLine()
                while (line != null) {
                    stringBuilder.append(line)
                    line = reader.readLine()
                }
            }
        } catch (e: IOException) {
            TPLog.e(TAG, e.toString())
        }

        return stringBuilder.toString()
    }

    /**
     * Removes only regular files. A directory is walked recursively, but the directories
     * themselves remain, leaving an empty tree. Null is ignored, and a SecurityException is
     * logged.
     */
    fun deleteFile(file: File?) {
        if (file == null) return
        try {
            if (file.isDirectory) {
                file.listFiles()?.forEach {
                    deleteFile(it)
                }
            } else if (file.exists()) {
                file.delete()
            }
        } catch (e: SecurityException) {
            TPLog.e(TAG, e.toString())
        }
    }

    @Throws(IOException::class)
    fun readByteArrayFromFile(fileName: String): ByteArray {
        var targetFile: File = File(fileName)
        if (!targetFile.exists()) {
            throw FileNotFoundException(fileName)
        }

        // Presizes the output buffer from the file length, then reads the bytes in 1024-byte
        // chunks.
        var byteOutputStream: ByteArrayOutputStream = ByteArrayOutputStream(targetFile.length().toInt())
        var bufferedInput: BufferedInputStream? = null
        try {
            bufferedInput = BufferedInputStream(getInputStream(targetFile))
            val buffer = ByteArray(1024)
            var len: Int = bufferedInput.read(buffer, 0, 1024)
            while (len != -1) {
                byteOutputStream.write(buffer, 0, len)
                len = bufferedInput.read(buffer, 0, 1024)
            }
            return byteOutputStream.toByteArray()
        } catch (e: IOException) {
            TPLog.e(TAG, e.toString())
            // Read failures are logged and then rethrown to the caller.
            throw e
        } finally {
            try {
                bufferedInput?.close()
                byteOutputStream.close()
            } catch (e: IOException) {
                TPLog.e(TAG, e.toString())
            }
        }
    }

    /**
     * Performs the native bulk delete of the given paths. reqDelFiles treats any result of 0 or
     * more as success.
     */
    internal external fun reqDelFilesNative(deleteFilesPath: Array<String>): Int


    fun reqDelFiles(scope: CoroutineScope,
                       allDeletePath: Array<String>,
                       specialDeletePath: Array<String>,
                        callback: FileOperateCallback
    ) {
        // Runs in the caller's scope: onOperateStart and the final callback run on that scope's
        // dispatcher, while deletion runs on Dispatchers.IO.
        scope.launch {
            callback.onOperateStart()
            var coverResult = true
            val res = withContext(Dispatchers.IO) {
                if (specialDeletePath.isNotEmpty()) {
                    specialDeletePath.forEach { coverPath ->
                        when (coverPath.endsWith("cover")) {
                            true -> {
                                // Calling the delete before the && keeps it running for every
                                // cover path even after an earlier failure. A single failure still
                                // leaves coverResult false.
                                coverResult = deleteInvalidCoverPicture(coverPath) && coverResult
                            }
                            false -> { }
                        }
                    }
                }
                // Native deletion of allDeletePath runs whatever the cover outcome was, and its
                // Int becomes the block's result.
                reqDelFilesNative(allDeletePath)
            }
            // Success needs a non-negative native result and a successful cleanup of every cover
            // folder.
            when (res >= 0 && coverResult) {
                true -> callback.onOperateSuccess()
                false -> callback.onOperateFail()
            }
        }
    }


    fun verifyImgValid(filePath: String, deleteIfInvalid: Boolean): Boolean {
        val imgFile = File(filePath)
        if (imgFile.exists()) {
            // A file counts as valid when BitmapFactory can decode it. The decoded bitmap is
            // recycled at once to free its memory.
            val bm = BitmapFactory.decodeFile(filePath)
            bm?.let {
                it.recycle()
                return true
            }
            // A missing file gives false without deleting anything. An undecodable file is deleted
            // only when deleteIfInvalid is true.
            if (deleteIfInvalid) {
                imgFile.delete()
            }
        }
        return false
    }

    /**
     * 将文件名中的非法字符替换为"_"
     */
    fun toValidFileName(fileName: String): String {
        var validName = fileName
        // Checks each of the nine characters in turn and replaces every occurrence. Pattern.quote
        // makes characters like * and ? literal; for example, "a:b?.txt" becomes "a_b_.txt".
        for (i in INVALID_FILE_NAME_CHAR.indices) {
            if (validName.contains(INVALID_FILE_NAME_CHAR[i].toString())) {
                validName = Regex(Pattern.quote(INVALID_FILE_NAME_CHAR[i].toString())).replace(validName, "_")
            }
        }
        return validName
    }


    @Throws(IOException::class)
    fun unZip(zipFileString:String, outPathString:String) {
        // Extracts into outPathString without clearing it, creating the folder when missing. use
        // closes the zip stream on every exit.
        ZipInputStream(getInputStream(zipFileString)).use { inZip ->
            var zipEntry:ZipEntry? = inZip.nextEntry
            var name:String
            var BUFFER = 1024
            var data:ByteArray
            var zipEntryFile:File
            var directoryFile:File?
            var create:Boolean
            var outPathFile:File = File(outPathString + File.separator)
            if (!outPathFile.exists()) {
                createDir(outPathFile.absolutePath)
            }
            var out:FileOutputStream

            while (zipEntry != null) {
                name = zipEntry.name
                // The canonical path check rejects entries such as "../x" that resolve outside
                // outPathString. It throws, which ends extraction.
                if (!isInsideDir(outPathString, File(outPathString + File.separator + name))) {
                    throw IOException("Zip entry is outside of the target dir: $name")
                }
                if (zipEntry.isDirectory) {
                    // Directory entry names end with "/", which is stripped before mkdirs.
                    name = name.substring(0, name.length-1)
                    create = File(outPathString + File.separator + name).mkdirs()
                    // mkdirs returns false for a directory that already exists, so extraction
                    // returns there without an exception. Files already written remain.
                    if (!create) {
                        return
                    }
                } else {
                    zipEntryFile = File(outPathString + File.separator + name)
                    directoryFile = zipEntryFile.parentFile
                    if (directoryFile != null) {
                        if (!directoryFile.exists()) {
                            createDir(directoryFile.absolutePath)
                        }
                    }
                    // createNewFile returns false when the file already exists, which also ends
                    // extraction, so existing files are never overwritten.
                    create = zipEntryFile.createNewFile()
                    if (!create) {
                        return
                    }
                    out = FileOutputStream(zipEntryFile)
                    out.use {
                        // Copies the current entry only, because ZipInputStream.read returns -1 at
                        // the end of each entry rather than at the end of the archive.
                        data = ByteArray(BUFFER)
                        var count = inZip.read(data)
                        while (count != -1) {
                            out.write(data, 0, count)
                            out.flush()
                            count = inZip.read(data)
                        }
                    }
                }
                zipEntry = inZip.nextEntry
            }
        }
    }

    fun unZipFolder(zipFileString:String, outPathString:String) :Boolean {
        // Clears the output folder first, then extracts. It returns true for an empty archive and
        // false on any failure, leaving any partial output in place.
        var RETURN_SUCCESS = true
        var RETURN_FAIL = false
        val inZip: ZipInputStream = try {
            // openZipAndClearDir returns null when the zip is missing or the output folder cannot
            // be deleted. deleteDir gives false for a folder that does not exist, so outPathString
            // must exist beforehand.
            openZipAndClearDir(zipFileString, outPathString)
        } catch (e: Exception) {
            TPLog.e(TAG, e.toString())
            return RETURN_FAIL
        } ?: return RETURN_FAIL
        try {
            inZip.use {
                var zipEntry:ZipEntry? = getNextZipEntry(inZip)
                if (zipEntry == null) {
                    return RETURN_SUCCESS
                }
                var name:String
                var zipEntryFile:File
                var create = true
                while (zipEntry != null) {
                    name = zipEntry.name
                    // Uses the same canonical containment check as unZip, but here an outside
                    // entry is logged and turned into a false result instead of an exception.
                    if (!isInsideDir(outPathString, File(outPathString + File.separator + name))) {
                        TPLog.e(TAG, "zip entry is outside of the target dir: $name")
                        create = false
                        break
                    }
                    if (zipEntry.isDirectory) {

                        // The trailing "/" is stripped. mkdirs also recreates outPathString, which
                        // openZipAndClearDir removed.
                        name = name.substring(0, name.length - 1)
                        create =
                                File(outPathString + File.separator + name).mkdirs()
                        if (!create) {
                            break
                        }
                    } else {
                        zipEntryFile =
                                File(outPathString + File.separator + name)
                        // A missing file is created along with its parents. An existing file is
                        // overwritten by writeZipEntryToFile.
                        if (!zipEntryFile.exists()) {
                            create = createFileWithParents(outPathString, name)
                        }
                        if (!create) {
                            break
                        }
                        create = writeZipEntryToFile(inZip, zipEntryFile)
                    }
                    if (!create) {
                        break
                    }
                    // nextEntry is called directly here, so an I/O error while advancing is caught
                    // below and gives false. The first entry, by contrast, was read through
                    // getNextZipEntry.
                    zipEntry = inZip.nextEntry
                }
                return create
            }
        } catch (e: Exception) {
            TPLog.e(TAG, e.toString())
            return RETURN_FAIL
        }
    }

    private fun deleteInvalidCoverPicture(
            picturePath:String):Boolean {
        // Deletes files directly inside picturePath whose names end with ")" followed by one
        // character and "jpg", such as "cover(2).jpg". Subfolders are not searched.
        var returnResult:Boolean = true
        var pictureFile = File(picturePath)
        var fileList:Array<File>? = pictureFile.listFiles()
        // An unlistable or missing folder returns true. A failed delete still lets the remaining
        // files be tried before false is returned.
        if (fileList != null) {
            fileList.forEach {file ->
                var isCoverFilePicture = file.name.matches(Regex("^.*\\).jpg$"))
                if (isCoverFilePicture) {
                    var cover = file.delete()
                    if (!cover) {
                        returnResult = false
                    }
                }
            }
        }

        return returnResult
    }

    private fun createFileWithParents(outPath: String, zipEntryName: String): Boolean {
        // Returns false when the parents cannot be made, when the file already exists, or when
        // createNewFile throws an IOException.
        var result = true
        var zipEntryFile = File(outPath + File.separator + zipEntryName)
        var parentFile = zipEntryFile.parentFile
        if (parentFile != null && !parentFile.exists()) {
            result = parentFile.mkdirs()
        }
        if (!result) return false
        return try {
            zipEntryFile.createNewFile()
        } catch (e:IOException) {
            false
        }
    }

    private fun openZipAndClearDir(zipFileString:String, outPathString:String):ZipInputStream? {
        var inZip:ZipInputStream? = null
        try {
            // The zip is opened before the folder is deleted, so a missing archive leaves the
            // output folder untouched.
            inZip = ZipInputStream(FileInputStream(zipFileString))
            // The open stream is returned only when the recursive delete succeeds. Otherwise it is
            // closed here and null is returned.
            if (deleteDir(File(outPathString))) {
                return inZip
            }
        } catch (e:FileNotFoundException) {
            inZip?.let { safeCloseFile(it) }
            return null
        }
        inZip?.let { safeCloseFile(it) }
        return null
    }

    private fun writeZipEntryToFile(
            inZip:ZipInputStream,
            zipEntryFile: File): Boolean {
        var result: Boolean = true
        var buffer = ByteArray(1024)
        var byteRead = 0
        // FileOutputStream truncates an existing file, so each entry fully replaces earlier
        // content.
        val out: FileOutputStream = try {
            FileOutputStream(zipEntryFile)
        } catch (e: IOException) {
            //创建输出流失败
            TPLog.e(TAG, e.toString())
            return false
        }
        try {
            out.use {
                byteRead = readZipChunk(inZip, buffer)
                // A first read of -1 means the entry holds no bytes. The empty file is kept, and
                // only a read error counts as failure.
                result = byteRead != -2
                if (!result) {
                    return false
                }
                // Each chunk is written and flushed. A write, flush or read error ends the loop
                // with false, while -1 ends it with true.
                while (byteRead != -1) {
                    try {
                        out.write(buffer, 0, byteRead)
                    } catch (e: IOException) {
                        result = false
                    }
                    if (!result) break
                    try {
                        out.flush()
                    } catch (e: IOException) {
                        result = false
                    }
                    if (!result) break

                    byteRead = readZipChunk(inZip, buffer)
                    if (byteRead == -2) {
                        result = false
                        break
                    }
                }
            }
        } catch (e: IOException) {
            TPLog.e(TAG, e.toString())
            return false
        }

        return result
    }

    @Throws(IOException::class)
    private fun isInsideDir(outPath: String, target: File): Boolean {
        // Both paths are canonical, which resolves ".." and symbolic links. For example, base
        // "/data/out" and entry "../x" give "/data/x", which lies outside.
        val basePath = File(outPath + File.separator).canonicalPath
        // The trailing separator in the prefix keeps "/data/outside" from counting as inside
        // "/data/out". The equality test accepts the base itself.
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        val targetPath = target.canonicalPath
        return targetPath == basePath || targetPath.startsWith(prefix)
    }

    private fun getNextZipEntry(inZip: ZipInputStream): ZipEntry? {
        return try {
            // An I/O error becomes null, which callers cannot tell apart from the end of the
            // archive.
            inZip.nextEntry
        } catch (e: IOException) {
            null
        }
    }

    private fun readZipChunk(inZip: ZipInputStream, buffer: ByteArray?): Int {
        return try {
            // Passes through read's byte count and its -1 at the end of an entry. An IOException
            // maps to -2 so callers can tell errors from the end of an entry.
            inZip.read(buffer)
        } catch (e: IOException) {
            -2
        }
    }

}
