package app.common

/**
 * Marks the device-setting helpers that the setting screens listen to; it adds no members.
 */
interface DeviceSettingListener
