/*
 * A KClassMarker that can return the Java Class it holds.
 */
package app.kotlin.internal

import app.base.KClassMarker

internal interface JvmClassHolder : KClassMarker {
    fun getJClass(): Class<*>
}
