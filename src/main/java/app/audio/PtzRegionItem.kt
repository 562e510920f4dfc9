package app.audio

/**
 * One PTZ region slot of the region list: the region's id and whether a region has been set in it.
 */
class PtzRegionItem(private val regionId: Int, private var hasSetRegion: Boolean) {

    fun getRegionId(): Int = regionId

    fun isHasSetRegion(): Boolean = hasSetRegion

    fun setHasSetRegion(hasSet: Boolean) {
        hasSetRegion = hasSet
    }
}
