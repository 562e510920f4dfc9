/*
 * Common contract for sources of event parameters, where a null result means there are none.
 */
package track.params

import com.jaltatia.tpdatastatistics.bean.TrackConfigBean

/**
 * 参数解析器接口。返回 [Map<String, String>] 类型的参数。
 */
interface ParamsProvider {
    fun resolveParams(config: TrackConfigBean): Map<String, String>?
}
