package app.devicelist

import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import java.io.File

/**
 * Writes data as JSON to dir/fileName, making dir when missing; a failed write is logged and the
 * old file, if any, stays.
 */
fun saveDataToFile(dir: String, fileName: String, data: Any) {
    try {
        val folder = File(dir)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        val json = TPGson.toJson(data) ?: return
        val tmp = File(folder, "$fileName.tmp")
        tmp.writeText(json)
        tmp.renameTo(File(folder, fileName))
    } catch (e: Exception) {
        TPLog.e("devicelist_file", "save $fileName failed: $e")
    }
}

/**
 * Reads dir/fileName as JSON of type clazz; null when the file is missing or does not parse.
 */
fun <T> readJsonFromFile(dir: String, fileName: String, clazz: Class<T>): T? {
    val file = File(dir, fileName)
    if (!file.isFile) {
        return null
    }
    return try {
        TPGson.fromJson(file.readText(), clazz)
    } catch (e: Exception) {
        TPLog.e("devicelist_file", "read $fileName failed: $e")
        null
    }
}
