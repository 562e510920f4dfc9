package calibration

/**
 * Calibration requests name the master and slave channels as the device counts them: the app's
 * channel index is 0-based, the device's channel numbers start at 1 (as an NVR's sub-channels do
 * in every device request).
 */
object CalibrationUtils {
    fun toProtocolValue(channelIndex: Int): Int = channelIndex + 1
}
