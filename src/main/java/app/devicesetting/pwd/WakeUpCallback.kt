package app.devicesetting.pwd

/**
 * Result of waking a sleeping device: the error code (0 is success).
 */
interface WakeUpCallback {
    fun onResult(errCode: Int)
}
