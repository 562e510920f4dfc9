package calib

/** Result of keeping the calibration on the device: the device's code, negative on failure. */
interface CalibConfigCallback {
    fun onLoading()
    fun onFinish(result: Int)
}
