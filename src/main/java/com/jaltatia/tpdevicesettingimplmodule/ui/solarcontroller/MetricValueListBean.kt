package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

// Bean class to hold metric values related to the solar controller
data class MetricValueListBean(
    // List of lists of double values representing battery energy percentage
    val batteryEnergyPercentage: List<List<Double>>? = null,

    // List of lists of double values representing input power (in Watts)
    val inputPowerInWatt: List<List<Double>>? = null,

    // List of lists of double values representing output power (in Watts)
    val outputPowerInWatt: List<List<Double>>? = null,

    // List of lists of double values representing battery temperature
    val batteryTemperature: List<List<Double>>? = null
)
