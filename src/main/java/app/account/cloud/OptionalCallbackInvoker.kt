/*
 * Wraps a nullable callback as an action that does nothing when the callback is null.
 */
package app.account.cloud

internal class OptionalCallbackInvoker(private val callback: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        callback?.invoke()
    }
}
