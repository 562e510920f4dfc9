/*
 * Per-device stage: INIT when added, UPGRADING when launched, then FAIL or SUCCESS.
 */
package mine.manager

/**
 * DESC : DeviceUpgradeStatus
 */
enum class DeviceUpgradeStatus {
    INIT,
    UPGRADING,
    FAIL,
    SUCCESS
}
