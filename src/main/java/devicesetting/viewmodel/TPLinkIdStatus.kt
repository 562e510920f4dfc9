/*
 * Status values that checkTplinkId in DeviceAccountViewModel posts for an account id lookup.
 */
package devicesetting.viewmodel

enum class TPLinkIdStatus {
    NORMAL,
    UNREGISTERED,
    LOCKED,
    FAIL
}
