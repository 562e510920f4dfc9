/*
 * Lifecycle hooks with empty bodies; calling them has no effect.
 */
package tracking

object NoOpTracker {
    fun onStart(){}

    fun onStop(){}

    fun onResume(){}
}
