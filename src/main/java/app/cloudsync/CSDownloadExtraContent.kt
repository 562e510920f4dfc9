/*
 * Holds two flags for a download and compares them by value: two instances are equal when both
 * flags match, and the hash comes from the two flags.
 */
package app.cloudsync

class CSDownloadExtraContent(
    val isAesCover: Boolean,
    val needPrivacyCover: Boolean
) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CSDownloadExtraContent) return false

        if (isAesCover != other.isAesCover) return false
        if (needPrivacyCover != other.needPrivacyCover) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: flags true and false hash to 31*1+0 = 31, while false and true hash to 1.
        var result = if (isAesCover) 1 else 0
        result = 31 * result + if (needPrivacyCover) 1 else 0
        return result
    }

    override fun toString(): String {
        return "CSDownloadExtraContentBean(isAesCover=$isAesCover, needPrivacyCover=$needPrivacyCover)"
    }

}
