/*
 * Immutable UI state holding two flags, both false by default.
 */
package devicesetting.viewmodel

data class FlowCardDataUIState(
    val setRefreshing: Boolean = false,
    val updateChart: Boolean = false,
)
