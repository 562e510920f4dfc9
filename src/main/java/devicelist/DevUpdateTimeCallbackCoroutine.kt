/*
 * Runs the given callback; devUpdateTimeCoroutine calls it on the main dispatcher.
 */
package devicelist

internal fun devUpdateTimeCallbackCoroutine(callback: () -> Unit) {
    callback()
}
