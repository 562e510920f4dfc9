package devicesetting.viewmodel

/**
 * 流量卡套餐使用情况流量数据
 */
data class FlowCardFlowData(
    //日期
    val time: String = "",
    //使用流量
    val value: Double = 0.0
)
