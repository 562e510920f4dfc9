/*
 * Declares a single cancel operation for work that can be stopped.
 */
package callbacks

interface Cancellable {
    fun cancel()
}
