/*
 * Callbacks for the two ways a linkage can be added, manual or automatic.
 */
package linkage

interface LinkageListener {
    fun onAddManualLinkage()
    fun onAddAutoLinkage()
}
