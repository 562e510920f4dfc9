/*
 * A process-wide singleton that serves locally stored offline-package files as WebView responses,
 * backed by a native library loaded when the object is first used. init must run first: it creates
 * the storage and asset directories, copies bundled assets out of the APK, and stores the native
 * context that native initialisation returns. getResource passes that context to the native
 * lookup, then wraps the matched local file in a WebResourceResponse. Without a context it returns
 * null.
 */
package com.jaltatia.offlinepackagekit.core

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.webkit.WebResourceResponse
import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.offlinepackagekit.core.util.FileUtils
import java.io.File
import java.io.InputStream

object PackageManager {
    var packageName: String = ""
    var terminalUUID: String = ""

    /**
     * The shared C++ runtime is loaded before the library that links against it, so the dependent
     * library's symbols can resolve.
     */
    init {
        System.loadLibrary("c++_shared")
        System.loadLibrary("offlinepackage")
    }

    /**
     * Stays null until nativeInit returns. It is passed back to every native lookup and also acts
     * as the already-initialised flag.
     */
    private var nativeContextPointer: Long? = null
    private var packageThread: HandlerThread? = null
    private var packageHandler: Handler? = null

    private fun createDirectory(dirPath: String): Boolean {
        return FileUtils.makeDir(dirPath)
    }

    private fun deleteFile(filePath: String): Boolean {
        return TPFileUtils.deleteDir(File(filePath))
    }

    private fun isFileExist(filePath: String): Boolean {
        return File(filePath).exists()
    }

    /**
     * For example, fileName "a.zip" becomes assetsTempDir + "/a.zip". Files already at the
     * destination are skipped, so repeated calls do not copy them again.
     */
    private fun performLoadAssets(context: Context, assetsTempDir: String, fileNameArray: Array<String>) {
        for (fileName in fileNameArray) {
            val destinationFilePath: String = assetsTempDir + File.separator + fileName
            if (isFileExist(destinationFilePath)) {
                continue
            }

            var inputStream: InputStream? = null
            try {
                // An asset that cannot be opened leaves inputStream null, and the loop simply
                // moves on to the next name.
                inputStream = context.getAssets().open(fileName)
            } catch (e: Exception) {
            }

            if (null != inputStream) {
                TPFileUtils.copyFile(inputStream, destinationFilePath)
                TPFileUtils.safeCloseFile(inputStream)
            }
        }
    }

    private fun unzipFile(filePath: String, assetsTempDir: String): Boolean {
        return TPFileUtils.unZipFolder(filePath, assetsTempDir)
    }

    /**
     * Builds the native context for the storage directory, plugin IDs and provider, and returns it
     * as a pointer value.
     */
    private external fun nativeInit(
        storageDir: String,
        pluginIDs: Array<String>,
        packageProvider: PackageProviderInterface?
    ): Long

    /**
     * Returns null when the native side has no resource for this plugin and URL.
     */
    private external fun resourceForPluginWithURL(contextPointer: Long, pluginID: String, url: String): ResourceInfo?

    fun init(context: Context, configs: OfflinePackageConfigs) {
        // Later calls return early, so configs passed after a successful init are ignored.
        if (null != nativeContextPointer) {
            return
        }

        val storageDir: String = configs.storageDir
        val assetsTempDir: String = configs.assetsTempDir
        // A directory failure returns before any state is set, leaving the pointer null so that a
        // later init can try again.
        if (!isFileExist(storageDir) && !createDirectory(storageDir)) {
            return;
        }
        if (!isFileExist(assetsTempDir) && !createDirectory(assetsTempDir)) {
            return
        }
        packageName = configs.packageName
        terminalUUID = configs.terminalUUID
        performLoadAssets(context, assetsTempDir, configs.assetsFileNameArray)
        // This is set last, so the pointer only becomes non-null once directories and assets are
        // ready.
        nativeContextPointer = nativeInit(storageDir, configs.pluginIDArray, configs.packageProvider)
    }

    fun getResource(pluginID: String, url: String): WebResourceResponse? {
        val contextPointer: Long? = nativeContextPointer
        var resourceInfo: ResourceInfo? = null
        // A zero pointer is treated the same as no context, and no native call is made.
        if (null != contextPointer && 0L != contextPointer) {
            resourceInfo = resourceForPluginWithURL(contextPointer, pluginID, url)
        }
        var webResourceResponse: WebResourceResponse? = null

        // Only a non-empty local path leads to a response. A null resourceInfo or an empty path
        // yields null.
        if (null != resourceInfo?.urlLocalPath && resourceInfo.urlLocalPath.isNotEmpty()) {
            Log.d("PackageManager", "getResource: $resourceInfo?.urlLocalPath")
            val inputStream: InputStream? = FileUtils.getInputStream(resourceInfo?.urlLocalPath)
            val mimeType: String? = resourceInfo?.mimeType
            // If the file cannot be opened, the method returns null instead of an empty response.
            if (null != inputStream) {
                // Both headers let pages on any origin read the response. The capacity of 2
                // matches the two entries.
                val headerMap = HashMap<String, String>(2)
                headerMap["Access-Control-Allow-Origin"] = "*"
                headerMap["Access-Control-Allow-Headers"] = "Content-Type"
                // The response is always status 200 with UTF-8 encoding, whatever the MIME type.
                webResourceResponse = WebResourceResponse(
                    mimeType,
                    "UTF-8",
                    200,
                    "OK",
                    headerMap,
                    inputStream
                )
            }
        }

        return webResourceResponse
    }
}
