/*
 * Wraps native file-management routines whose libraries load when the object is first used. Size
 * queries call native code directly on the caller's thread. Deletion runs in a main-thread
 * coroutine: it reports start, then on the IO dispatcher removes matching cover pictures from
 * special folders and asks native code to delete the other paths, and finally reports one result
 * that combines both outcomes.
 */
package com.jaltatia.applibs.util

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 封装C++文件管理相关JNI方法
 */
object TPFileManagerJNI {

    interface FileOperateCallback {
        fun onOperateStart()

        fun onOperateSuccess()

        fun onOperateFail()
    }

    /**
     * Runs once, on first access of the object, before any external function can be called.
     */
    init {
        System.loadLibrary("c++_shared")
        System.loadLibrary("AppLibs")
    }

    /**
     * 云端AI的需要删除的封面的文件夹名字
     */
    const val COVER_FOLDER_NAME = "cover"

    /**
     * 需要删除的无效封面的正则
     */
    const val REGEX_OF_UNNECESSARY_COVER_PICTURE = "^.*\\).jpg$"

    /**
     * Blocks the calling thread for the whole native call.
     */
    fun fileManagerGetDirFilesSize(path: String, isSD: Boolean = false): Long {
        return fileManagerReqDirFilesSizeNative(path, isSD)
    }

    /**
     * @return false 删除失败；true 删除成功
     */
    internal fun deleteInvalidCoverPicture(path: String): Boolean {
        // If the path is not a readable directory, listFiles returns null, the loop is skipped and
        // the result stays true.
        val coverFolder = File(path)
        val pictureList = coverFolder.listFiles()
        var result = true
        pictureList?.forEach {
            val name = it.name
            // For example, "a (1).jpg" matches and is deleted, while "a.jpg" is kept; a new Regex
            // is compiled for each file.
            if (Regex(REGEX_OF_UNNECESSARY_COVER_PICTURE).matches(name)) {
                // The delete is evaluated before the &&, so every match is attempted even after a
                // failure, and a single failure leaves the result false.
                result = it.delete() && result
            }
        }
        return result
    }

    fun fileManagerReqDelFiles(allDeletePath: Array<String>, specialDeletePath: Array<String>, callback: FileOperateCallback) {
        CoroutineScope(Dispatchers.Main).launch {

            callback.onOperateStart()
            var deleteSpecialFolderResult = true
            val res = withContext(Dispatchers.IO) {
                if (specialDeletePath.isNotEmpty()) {
                    specialDeletePath.forEach {
                        // Only special paths containing "cover" anywhere are cleaned; other
                        // entries are skipped and do not affect the result.
                        if (it.contains(COVER_FOLDER_NAME)) {
                            deleteSpecialFolderResult = deleteInvalidCoverPicture(it) && deleteSpecialFolderResult
                        }
                    }
                }
                fileManagerReqDelFilesNative(allDeletePath)
            }
            // Success needs both a non-negative native result and every cover cleanup to succeed.
            if (res >= 0 && deleteSpecialFolderResult) {
                callback.onOperateSuccess()
            } else {
                callback.onOperateFail()
            }
        }

    }

    private external fun fileManagerReqDirFilesSizeNative(path:String, isSD:Boolean):Long

    /**
     * @return
     * 不小于0：删除成功
     * 小于0：删除失败
     */
    internal external fun fileManagerReqDelFilesNative(paths:Array<String>):Int
}
