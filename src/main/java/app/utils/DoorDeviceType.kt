package app.utils

/**
 * Kinds of door device. The constants carry only their name and order.
 */
enum class DoorDeviceType {
    /** .猫眼门铃 */
    SPYHOLE_DOORBELL,

    /** .传统有线门铃 */
    DRY_DOORBELL,

    /** .智能锁 */
    SMART_LOCK;
}
