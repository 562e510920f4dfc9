/*
 * Bridges React Native crash and coverage reporting into native storage and analytics. Each
 * recording entry point stamps TPCrashReport.reportDate with the current GMT+8 time. It then turns
 * the JS params into a string extras map plus a plugin id/version pair, saves the text with
 * TPIOUtils.saveRNCrashInfo under a pluginId_pluginVersion_ prefix, and reports the file path
 * through DataRecordUtils. JS and React exceptions are tracked and flushed at once, and a JS
 * exception also shows a reload toast. Coverage data is zipped first and only the zip is reported.
 * initCoverageEnv runs DeviceSettingManager's setup at most once per module instance.
 */
package com.jaltatia.tppluginmanagerimplmodule.rnpackage

import android.content.res.Resources
import android.view.Gravity
import android.widget.Toast
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.UiThreadUtil
import com.jaltatia.crash.TPCrashReport
import com.jaltatia.crash.tpfileoperate.TPIOUtils
import com.jaltatia.log.TPLog
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tppluginmanagerimplmodule.R
import reactnative.DeviceSettingManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.TimeZone
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class CrashModule(mContext: ReactApplicationContext) : ReactContextBaseJavaModule(mContext) {

    /**
     * JS code reaches this module through the bridge under this name.
     */
    override fun getName(): String {
        return "TRNCrashModule"
    }

    /**
     * With null params the plugin id and version stay "unknown", so the file prefix becomes
     * "unknown_unknown_js_crash".
     */
    @ReactMethod
    fun recordException(name: String, message: String, stack: String) {
        recordJSException(name, message, stack, null)
    }

    @ReactMethod
    fun recordExceptionWithParams(name: String, message: String, stack: String, params: ReadableMap) {
        recordJSException(name, message, stack, params)
    }

    @ReactMethod
    fun recordJSCoverage(coverageData: ReadableMap, params: ReadableMap) {
        TPCrashReport.reportDate = GregorianCalendar(
            TimeZone.getTimeZone("GMT+8")
        )
        val extras: HashMap<String, String> = HashMap<String, String>(1)
        val pluginInfo = combineParamsAndGetPluginInfo(params, extras)
        // Set after the params are merged, so a caller key named "exty" is overwritten here.
        extras["exty"] = "Exception.jscoverage"
        // Number params arrive as doubles, so pluginId "abc" with pluginVersion 2 gives the prefix
        // "abc_2.0_". A null result skips zipping and tracking entirely.
        val coverage = TPIOUtils.saveRNCrashInfo(
            reactApplicationContext,
            // strip the "{ NativeMap: ... }" wrapper from the map's string form
            coverageData.toString().removeSurrounding("{ NativeMap: ", " }"),
            pluginInfo.first + "_" + pluginInfo.second + "_",
            ".jscoverage"
        )
        coverage?.let {
            if (it.isFile) {
                // zipFile logs errors and removes any partial archive, so only a complete
                // ".zip" is tracked.
                zipFile(it, coverage.path + ".zip")
                if (File(coverage.path + ".zip").isFile) {
                    DataRecordUtils.trackCrashEvent(
                        "Exception.jscoverage",
                        coverage.path + ".zip",
                        extras
                    )
                    // The unzipped file is removed only when zipping succeeded.
                    it.delete()
                }
            }
        }
    }

    private fun recordJSException(name: String, message: String, stack: String, params: ReadableMap?) {
        TPCrashReport.reportDate = GregorianCalendar(
            TimeZone.getTimeZone("GMT+8")
        )
        val extras: HashMap<String, String> = HashMap<String, String>(1)
        val pluginInfo = combineParamsAndGetPluginInfo(params, extras)
        extras["exty"] = "Exception.js"
        // Name, message and stack are joined into one line of text, which becomes the saved file's
        // content.
        val exceptionInfo = "JSException.name is $name, JSException.message is $message, JSException.stack is $stack"
        val jsCrashFile = TPIOUtils.saveRNCrashInfo(
            reactApplicationContext,
            exceptionInfo,
            pluginInfo.first + "_" + pluginInfo.second + "_js_crash",
            ".JSCrash"
        )
        // The event is tracked even when the file could not be saved, with an empty path in that
        // case.
        DataRecordUtils.trackCrashEvent(
            "Exception.js",
            jsCrashFile?.path ?: "",
            extras
        )
        DataRecordUtils.flushCache()
        // The toast is built inside this block because runOnUiThread runs it on the UI thread
        // rather than the bridge thread that called this method.
        UiThreadUtil.runOnUiThread {
            // Converts 80 dp to pixels with the system display density, rounding to nearest:
            // density 2.0 gives 160.5, stored as 160.
            val y = (Resources.getSystem().getDisplayMetrics().density * 80 + 0.5).toInt()
            Toast.makeText(
                reactApplicationContext,
                reactApplicationContext.getString(R.string.plugin_info_page_alert_reload),
                Toast.LENGTH_SHORT
            ).apply {
                setGravity(Gravity.BOTTOM, 0, y)
                show()
            }
        }
    }

    @ReactMethod
    fun recordReactException(name: String, message: String, stack: String, params: ReadableMap) {
        recordJSReactException(name, message, stack, params)
    }

    /**
     * Follows the same steps as recordJSException, but with the ".ReactCrash" suffix and the
     * "Exception.react" type, and it shows no toast.
     */
    private fun recordJSReactException(name: String, message: String, stack: String, params: ReadableMap?) {
        TPCrashReport.reportDate = GregorianCalendar(
            TimeZone.getTimeZone("GMT+8")
        )
        val extras: HashMap<String, String> = HashMap<String, String>(1)
        val pluginInfo = combineParamsAndGetPluginInfo(params, extras)
        extras["exty"] = "Exception.react"
        val exceptionInfo = "ReactException.name is $name, ReactException.message is $message, ReactException.stack is $stack"
        val jsReactCrashFile = TPIOUtils.saveRNCrashInfo(
            reactApplicationContext,
            exceptionInfo,
            pluginInfo.first + "_" + pluginInfo.second + "_react_crash",
            ".ReactCrash"
        )
        DataRecordUtils.trackCrashEvent(
            "Exception.react",
            jsReactCrashFile?.path ?: "",
            extras
        )
        DataRecordUtils.flushCache()
    }

    /**
     * Copies every param into extras as text and returns (pluginId, pluginVersion), each "unknown"
     * unless present. With null params, extras is left unchanged.
     */
    private fun combineParamsAndGetPluginInfo(params: ReadableMap?, extras: HashMap<String, String>): Pair<String, String> {
        var pluginId = PARAM_DEFAULT_VALUE
        var pluginVersion = PARAM_DEFAULT_VALUE
        var value: String?
        if (params != null) {
            var iterator = params.keySetIterator()
            while (iterator.hasNextKey()) {
                val key = iterator.nextKey()
                value = when (params.getType(key)) {
                    ReadableType.String -> params.getString(key)
                    // getDouble renders integers with a decimal part, so 3 becomes "3.0".
                    ReadableType.Number -> params.getDouble(key).toString()
                    ReadableType.Boolean -> params.getBoolean(key).toString()
                    else -> PARAM_DEFAULT_VALUE
                }
                // Only a null from getString reaches here as null. That key is then neither added
                // to extras nor used for the plugin info.
                if (value != null) {
                    extras[key] = value
                    if (key == PARAM_PLUGIN_ID) {
                        pluginId = value
                    } else if (key == PARAM_PLUGIN_VERSION) {
                        pluginVersion = value
                    }
                }
            }
        }
        return Pair(pluginId, pluginVersion)
    }

    @ReactMethod
    fun initCoverageEnv() {
        // The flag lives on this instance, so later calls do nothing once the first call has
        // returned.
        if (!isCoverageEnvInit) {
            DeviceSettingManager.initCoverageEnv()
            isCoverageEnvInit = true
        }
    }

    /**
     * Writes one zip entry named after the source file and copies it in 1024-byte chunks. On any
     * exception it logs and deletes whatever was written at zipFilePath.
     */
    private fun zipFile(srcFile: File, zipFilePath: String) {
        try {
            // The nested use blocks close the input first and then the zip stream, and closing the
            // zip stream finishes the archive.
            ZipOutputStream(FileOutputStream(zipFilePath)).use { zipOutputStream ->
                FileInputStream(srcFile).use { fis ->
                    zipOutputStream.putNextEntry(ZipEntry(srcFile.name))
                    val buffer = ByteArray(INPUT_STREAM_BUFFER_LENGTH)
                    var len: Int
                    // read returns -1 at end of file. Otherwise len holds the byte count, and only
                    // that many bytes are written.
                    while (fis.read(buffer).also { len = it } != -1) {
                        zipOutputStream.write(buffer, 0, len)
                    }
                }
            }
        } catch (e: Exception) {
            TPLog.e(TAG, "$e")
            File(zipFilePath).delete()
        }
    }

    var isCoverageEnvInit = false

    companion object {
        private val TAG: String = CrashModule::class.java.simpleName
        const val PARAM_PLUGIN_ID = "pluginId"
        const val PARAM_PLUGIN_VERSION = "pluginVersion"
        const val PARAM_DEFAULT_VALUE = "unknown"
        const val INPUT_STREAM_BUFFER_LENGTH = 1024
    }
}
