/*
 * Gives callers the shared DefaultNorlaLioWindow singleton controller.
 */
package app.norlalio

fun getDefaultWindow() = DefaultNorlaLioWindow.getInstance()
