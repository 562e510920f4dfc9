/*
 * Pairs a region id with whether that region has been set.
 */
package app.audio

data class PTZRegionItem(
    val id: Int,
    var hasSetRegion: Boolean
)
