package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import java.util.ArrayList

/**
 * 流量使用量
 * @param flows：流量列表
 */

data class FlowUsage(
    val flows: ArrayList<FlowInfo>? = null,
)
