package devicesetting.viewmodel

/** The SIM data card statistics screen's state: a load under way, the charts to draw anew. */
data class FlowCardUiState(val refreshing: Boolean = false, val updateChart: Boolean = false)
