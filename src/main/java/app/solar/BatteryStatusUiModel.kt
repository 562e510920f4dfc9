package app.solar

/**
 * What the status pages' view models post about a refresh: whether it is still running.
 */
data class BatteryStatusUiModel(val refreshing: Boolean)
