package calib

/** Progress of a gun-ball calibration run: the percent done and the step (group) being calibrated. */
interface CalibProgressCallback {
    fun onLoading()
    fun onProgress(progress: Int, step: Int)
    fun onSuccess()
    fun onFailed(errorCode: Int)
}
