/*
 * Pairs a delivered list with whether it was set synchronously.
 */
package app.base.viewmodel

data class UpdateDataInfo<T>(val dataList: List<T>, val isSync: Boolean)
