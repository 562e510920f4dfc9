/*
 * Pairs name and drawable resource ids, each defaulting to 0.
 */
package app.daltavel

data class DeviceTypeBean (val nameResId: Int = 0,val drawableResId:Int = 0)
