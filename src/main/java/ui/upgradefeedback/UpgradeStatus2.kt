package ui.upgradefeedback

/**
 * Status of a device in the batch upgrade list
 */
enum class UpgradeStatus2 {
    /** The device is selected */
    CHECKED,

    /** The device is not selected */
    UNCHECKED,

    /** The device is being upgraded */
    UPGRADING,

    /** The device has been upgraded successfully */
    SUCCESS,

    /** The device failed to be upgraded */
    FAIL
}
