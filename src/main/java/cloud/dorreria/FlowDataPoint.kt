package cloud.dorreria

/**
 * One refresh of the cloud-service data page: which of its record types have reported back.
 * Types outside the set it was made with are not counted.
 */
class FlowDataPoint(types: Set<CloudType>) {
    private val loadedTypes = types.associateWith { false }.toMutableMap()

    fun setLoaded(type: CloudType, loaded: Boolean) {
        if (loadedTypes.containsKey(type)) {
            loadedTypes[type] = loaded
        }
    }

    fun isAllLoaded(): Boolean = loadedTypes.values.all { it }
}
