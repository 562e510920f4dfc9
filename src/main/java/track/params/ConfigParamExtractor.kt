/*
 * Collects tracking parameters for one event by resolving each configured data path against a
 * single entrance object. Results build up in one map that is also handed to every resolver, so
 * later paths can use values fetched by earlier ones. At the end every value is flattened into a
 * string map.
 */
package track.params

import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdatastatistics.bean.DataPathParseException
import com.jaltatia.tpdatastatistics.bean.TrackConfigBean

/**
 * 数据路径参数提取器。从 [entranceObj] 对象中
 * 根据 dataPath 提取参数值，转换为 [Map<String, String>]。
 *
 * 每个路径解析结果独立 try/catch——某个路径失败不影响其它路径的采集。
 */
class ConfigParamExtractor(val entranceObj: Any) : ParamsProvider {
    override fun resolveParams(config: TrackConfigBean): Map<String, String>? {
        val fetchParams = HashMap<String, Any?>()
        val dataPaths = config.dataPaths
        dataPaths?.forEach { path ->
            try {
                // The map still being filled is passed in, so the order of dataPaths decides which
                // earlier values a path can use.
                fetchParams[path.key] = DataPathResolver.create(path.value, fetchParams).resolve(entranceObj)
            } catch (e: DataPathParseException) {
                // A failed path is reported as its own custom event, tagged with the event ID and
                // parameter name, and then skipped.
                e.eventID = config.eventID ?: ""
                e.paramName = path.key
                DataRecordUtils.trackCustomEventWithPath("App.Track.DataPathExc", "", e.toParams())
            }
        }
        val result = HashMap<String, String>()
        fetchParams.forEach {
            // 非基本类型的值只记录其类名
            val isPrimitive = it.value is Boolean || it.value is Int || it.value is Float || it.value is Long || it.value is String || it.value == null
            // Example: 5 becomes "5", null becomes "null", and a Double, which is not in the list,
            // is stored as "Double".
            val value = if (isPrimitive) it.value.toString() else it.value?.javaClass?.simpleName.toString()
            result[it.key] = value
        }
        // Both no configured paths and no stored values give null rather than an empty map.
        return if (result.isEmpty()) null else result
    }
}
