package feature

/**
 * A simple bean to store data for feature.
 * @param feature id of feature
 * @param weight index of feature when displayed in list.
 * @param imageResourceId preview image resource id.
 * @param textResource name of feature.
 * @param checkStatus check state displayed in the right of item.
 */
class FeatureDataBean(val feature: Int, var weight: Int, val imageResourceId: Int, val textResource: String, var checkStatus: Int) {
    /**
     * All five fields count, including the mutable weight and checkStatus. Changing either one
     * changes equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeatureDataBean) return false

        if (feature != other.feature) return false
        if (weight != other.weight) return false
        if (imageResourceId != other.imageResourceId) return false
        if (textResource != other.textResource) return false
        if (checkStatus != other.checkStatus) return false

        return true
    }

    /**
     * Uses the same fields as equals. The hash changes when weight or checkStatus changes, so
     * don't mutate instances held in hash-based collections.
     */
    override fun hashCode(): Int {
        var result = feature.hashCode()
        result = 31 * result + weight.hashCode()
        result = 31 * result + imageResourceId.hashCode()
        result = 31 * result + textResource.hashCode()
        result = 31 * result + checkStatus.hashCode()
        return result
    }

    override fun toString(): String {
        return "FeatureDataBean(feature=$feature, weight=$weight, imageResourceID=$imageResourceId, textResource=$textResource, checkStatus=$checkStatus)"
    }
}
