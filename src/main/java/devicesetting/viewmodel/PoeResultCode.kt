/*
 * Enumerates three PoE result kinds: success, general failure, device offline.
 */
package devicesetting.viewmodel

enum class PoeResultCode {
    SUCCESS, GENERAL_FAIL, DEVICE_OFFLINE,
}
