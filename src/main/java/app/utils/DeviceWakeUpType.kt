package app.utils

/**
 * Kinds of battery device that are woken before use, each with its own wake-up dialog.
 */
enum class DeviceWakeUpType {
    SPYHOLE_DOORBELL,
    DRY_DOORBELL,
    SMART_LOCK
}
