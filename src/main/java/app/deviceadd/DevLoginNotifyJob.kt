package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevLoginResponse

/** Delivers a device login result to [callback]; run on the main thread. */
internal fun devLoginNotifyJob(callback: (DevLoginResponse) -> Unit, res: DevLoginResponse) {
    // Called inside withContext(Dispatchers.Main) by addDeviceToLocalJob.
    callback(res)
}
