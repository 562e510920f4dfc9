/*
 * Stores two show flags, one for common and one for smart cloud storage. reset clears both.
 */
package cloud.dorreria

data class ShowEventRecord(
    private var isCommonShown: Boolean = false,
    private var isSmartShown: Boolean = false
) {
    var isCommonShowRecorded: Boolean
        get() = isCommonShown
        set(value) { isCommonShown = value }

    var isSmartShowRecorded: Boolean
        get() = isSmartShown
        set(value) { isSmartShown = value }

    fun reset() {
        isCommonShown = false
        isSmartShown = false
    }

    /**
     * Overridden so the text uses its own class and field labels instead of the generated
     * data-class names.
     */
    override fun toString(): String {
        return "CloudStorageShowEventRecored(" +
            "isCommonCloudStorageShowRecord=$isCommonShown, " +
            "isSmartCloudStorageShowRecord=$isSmartShown)"
    }
}
