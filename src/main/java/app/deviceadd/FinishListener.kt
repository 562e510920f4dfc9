package app.deviceadd

internal interface FinishListener {
    /**
     * Reports completion with an integer error code.
     */
    fun onFinish(error: Int)
}
