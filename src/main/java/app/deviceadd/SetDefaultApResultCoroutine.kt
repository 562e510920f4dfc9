/*
 * Passes the set-default-AP response straight to the listener.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse

internal suspend fun setDefaultApResult(
    listener: DeviceInfoCallback, devRes: DevResponse
) = listener.onResult(devRes)
