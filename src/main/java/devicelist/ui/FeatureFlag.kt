/*
 * Holds a mutable JVM-field switch, default true, read by isNewFeatureEnabled.
 */
package devicelist.ui

object FeatureFlag {
    @JvmField
    var enabled = true
    
    fun isNewFeatureEnabled() = enabled
}
