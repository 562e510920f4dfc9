package com.jaltatia.tpdeviceaddimplmodule.bean

/**
 * A channel's state in the batch firmware upgrade: not started, upgrading, upgraded, already on
 * the latest firmware, or failed.
 */
enum class UpgradeStatus {
    STATUS_INVALID,
    STATUS_LOADING,
    STATUS_SUCCESS,
    STATUS_IS_LATEST_VERSION,
    STATUS_FAILED
}
