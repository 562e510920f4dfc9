package app.multisensor

/**
 * Where a cell sits in a multi-sensor page's grid: its column span, row, row span, column and
 * whether it fills the page.
 */
data class VideoCellGridConfig(
    val columnSpan: Int,
    val row: Int,
    val rowSpan: Int,
    val column: Int,
    val fullScreen: Boolean
)
