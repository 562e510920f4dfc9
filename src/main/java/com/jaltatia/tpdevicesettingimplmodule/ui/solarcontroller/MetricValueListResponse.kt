package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

// Data class to represent the response containing a list of metric values
data class MetricValueListResponse(
    // The list of metric values, represented by the MetricValueListBean class
    val metricValueList: MetricValueListBean? = null
)
