/*
 * Enumerates the tabs a home screen can show, in ordinal order.
 */
package app.common

enum class HomeTab {
    Home, // 0
    Mine,
    BatteryDoorbellHome,
    SmartLockHome,
    RobotHome,
    MultiPreview
    ;
}
