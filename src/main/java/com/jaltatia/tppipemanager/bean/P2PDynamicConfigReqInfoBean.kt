/*
 * Holds optional dynamic P2P tuning values as nullable fields and converts them into a
 * P2PDynamicConfigBean, where each absent value becomes -1.
 */
package com.jaltatia.tppipemanager.bean

data class P2PDynamicConfigReqInfoBean(
    val timeout: Int? = null,
    val punchHoleNum: Int? = null,
    val punchFrequence: Int? = null,
    val punchKeepalive: Int? = null,
    val travelPredictFrequence: Int? = null,
    val travelPredictRange: Int? = null,
    val travelRandomFrequence: Int? = null,
    val travalInterval: Int? = null,
    val paramsId: Int? = null,
    val sendLowIntervalCount: Int? = null
) {
    fun toP2PDynamicConfig(): P2PDynamicConfigBean {
        // Arguments are passed by position, so their order must match the P2PDynamicConfigBean
        // constructor; for example, timeout = 30 with punchHoleNum = null gives 30 and then -1.
        return P2PDynamicConfigBean(
            timeout ?: -1,
            punchHoleNum ?: -1,
            punchFrequence ?: -1,
            punchKeepalive ?: -1,
            travelPredictFrequence ?: -1,
            travelPredictRange ?: -1,
            travelRandomFrequence ?: -1,
            travalInterval ?: -1,
            paramsId ?: -1,
            sendLowIntervalCount ?: -1
        )
    }
}
