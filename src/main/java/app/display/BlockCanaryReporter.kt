/*
 * Receives block reports through dataCallback and sends each one to a JSON file in the app's crash
 * directory, to a custom tracking event, to both or to neither. The choice depends on the
 * destinations held in crashPaths. applyConfig must run first: it fills that shared state and
 * passes the callback to VideoPlayerManager.initialize.
 */
package app.display

import android.text.TextUtils
import app.player.VideoPlayerManager
import app.report.ReportData
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.BlockCanaryConfig
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 卡顿信息上报工具
 */
object BlockCanaryReporter {

    /**
     * Caps how many .blockInfo files crashDir may hold before new ones are skipped; null means no
     * cap, and then the directory is not listed at all.
     */
    var reportFileThreshold: Int? = null
    private val crashPaths = CopyOnWriteArrayList<String>()
    private var uploadBackgroundBlock = true

    private val crashDir = (BaseApplication.instance.filesDir.toString() + File.separator + "crash")
    /**
     * A file is skipped only when uploadBackgroundBlock is false and isUpgrading() is true; the
     * database path ignores both flags.
     */
    private val dataCallback: (ReportData) -> Unit = { data ->
        // 判断是否需要写入文件
        if (crashPaths.contains(ReportDestination.FILE.value)
            && (uploadBackgroundBlock || !BaseApplication.instance.isUpgrading())) {
            data.writeBlockInfoFile()
        }
        // 判断是否需要写入数据库
        if (crashPaths.contains(ReportDestination.DATABASE.value)) {
            data.reportToDatabase()
        }
    }

    private fun ReportData.reportToDatabase() {
        val properties = hashMapOf(
            // 阻塞时间
            "cost" to cost.toString(),
            // 关键函数栈
            "key_method_info" to stackKey.removeSuffix("|"),
            // 是否后台阻塞
            "background" to BaseApplication.instance.isUpgrading().toString()
        )
        DataRecordUtils.instance.trackCustomEventWithPath("Exception.block", "", properties)
    }

    private fun ReportData.writeBlockInfoFile() {
        if (!TextUtils.isEmpty(crashDir)) {
            // With threshold 5 and five existing .blockInfo files, 5 < 5 is false, so nothing is
            // written; a null listing counts as 0 files.
            val files = reportFileThreshold?.let { File(crashDir).listFiles(::isBlockInfoFile) }?.size ?: 0
            if (files < (reportFileThreshold ?: Integer.MAX_VALUE)) {
                // The name holds the current time in millis and the block cost, for example
                // "<millis>-250ms.blockInfo" for a 250 ms block.
                val fileName = "${System.currentTimeMillis()}-${cost}ms.blockInfo"
                val logPath = crashDir + File.separator + fileName
                val logFile = File(logPath)
                logFile.parentFile?.apply {
                    if (!exists()) {
                        mkdirs()
                    }
                }
                // The whole ReportData is serialized with TPGson; if that yields null, the file is
                // still created but left empty.
                logFile.outputStream().use {
                    val fileData = TPGson.toJson(this)
                    if (fileData != null) {
                        it.write(fileData.toByteArray())
                    }
                }
            }
        }
    }

    private fun isBlockInfoFile(file: File, name: String): Boolean {
        return name.endsWith(".blockInfo")
    }

    fun applyConfig(config: BlockCanaryConfig) {
        reportFileThreshold = config.reportFileThreshold
        // 设置阻塞信息保存方式
        crashPaths.clear()
        config.cachePolicy?.apply {
            crashPaths.addAll(this)
        }
        // 是否上报后台阻塞信息
        uploadBackgroundBlock = config.ifUploadBackgroundBlock ?: true
        // The player manager gets the converted config together with dataCallback, and this is how
        // reports reach this object.
        VideoPlayerManager.initialize(
            BaseApplication.instance,
            false,
            config.toTPBlockCanaryConfig(dataCallback)
        )
    }

}
