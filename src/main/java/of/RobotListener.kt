package of

/**
 * What the robot screens hear of the bound robot while they are resumed: the base classes forward
 * each robot change event (current map, basic state, cleaning mode, clean parameter, real-time
 * video, multi-floor maps) with the device it concerns. Each does nothing unless a screen overrides
 * it.
 */
interface RobotListener {
    fun onCurrentMapChanged(devID: String) {}

    fun onBasicStateChanged(devID: String) {}

    fun onCleaningModeChanged(devID: String) {}

    fun onCleanParamChanged(devID: String) {}

    fun onRealTimeVideoChanged(devID: String) {}

    fun onMultiFloorsChanged(devID: String) {}
}
