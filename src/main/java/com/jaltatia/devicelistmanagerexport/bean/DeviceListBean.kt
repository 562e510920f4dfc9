/*
 * Holds one device entry of the cloud device list, which DeviceList carries together with
 * nextIndex. Its var fields, such as online, statusRetry, urlForDevice and the tag-server values,
 * can be reassigned after construction. Most optional fields default to null, but uuid and
 * hostUuid default to an empty string and isDissociate defaults to true.
 */
package com.jaltatia.devicelistmanagerexport.bean

/**
 * As a data class, equals and hashCode cover every constructor property, including the var ones,
 * so changing online or alias changes the hash of an instance already stored in a hash-based set
 * or map.
 */
data class DeviceListBean(
    val deviceId: String,
    val devTag: GetDeviceTagList,                   //devTag字段（分享设备来自、共享设备来自、分享去向的信息）
    val relation: String,
    var online: Boolean,
    var deviceName: String? = null,
    val deviceType: String, //  设备的类型 例如IPC
    var alias: String? = null, //  设备的别名
    var mac: String,
    //  设备对应的硬件ID
    var hwId: String? = null,
    var offlineTimestamp: Long? = null,
    var deviceModel: String? = null, //  设备的型号
    var hwVer: String? = null, //  产品的硬件版本
    var fwId: String? = null,   //  固件ID，标识固件的类型，当iot设备时有效
    var fwVer: String? = null,  //  固件版本号
    val isSupportShadow: Boolean,                     //	当前设备是否支持影子模式
    //  设备的UUID
    val uuid: String = "",
    //  设备所在的家庭或房子的UUID
    val hostUuid: String = "",
    //  设备的扩展字段
    val extends: Extend,
    var statusRetry: Boolean? = null,   // 用来标识设备是否因为客户端网络超时出现的离线状态
    var urlForDevice: String? = null,   // 拼装后的url请求设备的cgi，带token和device_id
    var type: ArrayList<String>? = null,    // 从Tag server拿到的设备类型（如：mainDevice表示主设备，subDevice表示子设备，bleDevice表示蓝牙设备）
    var isDissociate: Boolean? = true,    // 从Tag Server 拿到的，该设备是否允许解绑
    var userIcon: String? = null,   // 从tag sever拿到的用户自定义icon
    var customType: String? = null, // 从tag server拿到的用户设置的设备类型url（如网络摄像机）
    var timeZone : String? = null
)
