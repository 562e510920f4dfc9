package devicesetting.viewmodel

/**
 * Adds nothing to RegionDetectViewModel; it exists only as a separate type.
 */
class DefaultViewModel : RegionDetectViewModel() {

    /**
     * Whether the regions being edited differ from the device's (the list refreshLists read them
     * from, as many of its last entries as fit).
     */
    fun isModified(): Boolean {
        val saved = if (detectType == 0) repository2.getRegionInfos() else repository2.getRegionInfoList()
        return areaInfos != saved.takeLast(getMaxRegionCount())
    }
}
