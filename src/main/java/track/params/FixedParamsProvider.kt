/*
 * Returns the same map given at construction for every config, whatever the config holds.
 */
package track.params

import com.jaltatia.tpdatastatistics.bean.TrackConfigBean

/**
 * 固定参数提供者。返回构造时传入的固定参数。
 */
class FixedParamsProvider(private val params: Map<String, String>?) : ParamsProvider {
    override fun resolveParams(config: TrackConfigBean): Map<String, String>? = params
}
