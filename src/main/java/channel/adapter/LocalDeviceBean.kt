/*
 * DeviceBean subclass that fills in the base and settings info from a small set of arguments and
 * records the user type and name. Those two fields are public to read but change only through
 * setDeviceInfo.
 */
package channel.adapter

import com.jaltatia.deviceinfoliststorage.DeviceBean

class LocalDeviceBean : DeviceBean() {

    var userType: Int = 0
        private set
    var username: String = ""
        private set

    fun setDeviceInfo(
        deviceId: Long,
        type: Int,
        subType: Int,
        alias: String,
        ip: String,
        qrcode: String,
        mac: String,
        userType: Int,
        username: String
    ) {
        // Arguments are positional, so their order must match setBaseInfo exactly. Only id, type,
        // subtype, alias, ip and qrcode vary; every flag and remaining field gets a fixed value.
        setBaseInfo(
            deviceId,
            type,
            subType,
            alias,
            ip,
            qrcode,
            "",
            true,
            true,
            false, false, false, false, false, false, false, false,
            false, "", false, false, false, false, false, false, false, false, false, false, false, false, false,
            false, 0, "", false, false, false, false, false, false, false, false, 0, false, false, false, false,
            false, false, false, false, false, false, false, false, false, false
        )
        // Of the settings fields, only mac comes from the caller; the rest are empty strings or 0.
        setSettingInfo("", "", 0, mac, 0, "", "", "")
        this.userType = userType
        this.username = username
    }
}
