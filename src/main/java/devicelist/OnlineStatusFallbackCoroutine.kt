/*
 * Reports failure to the online-status callback as code -1 with no status.
 */
package devicelist

class OnlineStatusFallbackCoroutine(
    private val callback: (Int, Boolean?) -> Unit,
) {
    operator fun invoke() {
        callback.invoke(-1, null)
    }
}
