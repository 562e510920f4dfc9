/*
 * Stores each received Int into the shared IntRef, replacing its previous value.
 */
package cloudstorage

import kotlin.jvm.internal.Ref

internal class IntHolderSetter(private val holder: Ref.IntRef) : (Int) -> Unit {
    fun setValue(value: Int) {
        holder.element = value
    }

    override fun invoke(value: Int) {
        setValue(value)
    }
}
