/*
 * Measures device and app storage and reports it as one analytics event. Directory sizes come from
 * a native helper and are divided into megabytes; volume space comes from the data and root
 * directories and is divided into gigabytes. reportStorageStats formats each of the four figures
 * to two decimals with a unit suffix.
 */
package metrics

import android.content.Context
import android.os.Environment
import com.jaltatia.applibs.util.TPFileManagerJNI
import com.jaltatia.tpdatastatistics.DataRecordUtils

object StorageStats {

    /**
     * 获取应用缓存的大小（单位为MB）
     * 1M = 1048576
     * @param context 上下文环境
     * @return 应用的缓存大小
     */
    fun getCacheSize(context: Context): Float {
        // A missing external cache directory counts as 0 bytes; for example, 5242880 internal
        // bytes and no external cache give 5.0.
        return (TPFileManagerJNI.fileManagerGetDirFilesSize(context.cacheDir.absolutePath, true) +
                (context.externalCacheDir?.let {
                    TPFileManagerJNI.fileManagerGetDirFilesSize(it.absolutePath, true)
                } ?: 0L)) / 1048576f
    }

    /**
     * 获取应用程序数据存储目录的大小（单位为MB）
     * 1M = 1048576
     * @param context 上下文环境
     * @return 应用程序数据存储目录的大小
     */
    fun getAppDataSize(context: Context): Float {
        // Sizes the parents of the files directories, so the whole app data directory is counted,
        // not only its files; a missing external directory adds 0.
        return ((context.filesDir.parent?.let {
            TPFileManagerJNI.fileManagerGetDirFilesSize(it, true)
        } ?: 0L) + (context.getExternalFilesDir(null)?.parent?.let {
            TPFileManagerJNI.fileManagerGetDirFilesSize(it, true)
        } ?: 0L)) / 1048576f
    }

    /**
     * 获取数据目录的剩余空间（单位为GB）
     * @return 剩余空间（单位为GB）
     */
    fun getFreeSpace2(): Float {
        return Environment.getDataDirectory().freeSpace / 1073741824f
    }

    /**
     * 获取数据目录与系统根目录的总空间之和（单位为GB）
     * @return 总空间（单位为GB）
     */
    fun getTotalSpace2(): Float {
        // Adds the root volume's total to the data volume's total, so the result is larger than
        // the data volume alone.
        return (Environment.getDataDirectory().totalSpace + Environment.getRootDirectory().totalSpace) / 1073741824f
    }

    /**
     * 上报总空间、剩余空间、应用占用空间、缓存空间
     */
    internal fun reportStorageStats(context: Context) {
        val dataDisk = HashMap<String, String>().let { params ->
            params["totalSpace"] = String.format("%.2f%s",getTotalSpace2(), "GB")
            params["freeSpace"] = String.format("%.2f%s", getFreeSpace2(), "GB")
            params["appOccupiedSpace"] = String.format("%.2f%s", getAppDataSize(context), "MB")
            params["appCacheSpace"] = String.format("%.2f%s", getCacheSize(context), "MB")
            params
        }
        DataRecordUtils
            .trackCustomEventWithMap("Kernel.Performance.Disk", dataDisk)
    }
}
