/*
 * Passes the value the shared IntRef holds when invoked, not when constructed, to the callback.
 */
package cloudstorage

import kotlin.jvm.internal.Ref

internal class IntHolderNotifier(
    private val callback: (Int) -> Unit,
    private val holder: Ref.IntRef
) : () -> Unit {

    fun notifyWithValue() {
        callback(holder.element)
    }

    override fun invoke() {
        notifyWithValue()
    }
}
