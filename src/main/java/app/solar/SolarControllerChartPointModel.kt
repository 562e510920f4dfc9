package app.solar

/**
 * The line chart point model.
 */
data class SolarControllerChartPointModel(
    val time: Long = 0L,
    val value: Double = 0.0,
)
