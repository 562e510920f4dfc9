package app.solar

/**
 * The solar controller data UI state.
 */
data class SolarControllerDataUIState(
    //Whether the data is activating refreshing state or not.
    val setRefreshing: Boolean = false,
    //Whether the data is refreshing line chart or not.
    val updateChart: Boolean = false
)
