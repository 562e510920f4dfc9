/*
 * Holds a flat, mutable snapshot of one device's connection, identity, capability and sharing
 * details, with every field starting as an empty string, empty collection, zero or false. The
 * secondary constructor fills it from a DeviceForList in a single pass, converting some values on
 * the way. Missing share information leaves the share fields at their defaults, the extension list
 * is reduced to a count, and the type list becomes an array. Every field stays settable after
 * construction.
 */
package com.jaltatia.ipc.bean

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.ShareInfoForDevList
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfo
import com.jaltatia.tplibcomm.bean.RouterMeshDiscoverDevice
import com.jaltatia.tplibcomm.bean.SmbRouterApInfo
import app.utils.convertAlarmType

/**
 * The no-argument constructor leaves every field at the defaults declared below.
 */
class TPPluginDeviceInfoExport() {
    var shouldRemindFirmware = false
    var token = ""
    var ip = ""
    var mac = ""
    var deviceId = ""
    var alias = ""
    var devModel = ""
    var username = ""
    var password = ""
    var offlineTime = ""
    var shareID = ""
    var ownerID = ""
    var routerMeshDiscoverDeviceList: List<RouterMeshDiscoverDevice> = emptyList()
    var routerWifiInfoList: List<RouterHostWifiInfo> = emptyList()
    var smbRouterApInfoList: List<SmbRouterApInfo> = emptyList()
    var uuid: String = ""
    var hostUuid: String = ""
    var type: Array<String> = arrayOf()
    var customType: String = ""
    var userIcon: String = ""
    var devType = 0
    var featureType = 0
    var isCloudManage = false
    var isInLocal = false
    var isOnline = false
    var isAdded = false
    var isSupportMesh = false
    var isSupportHyfi = false
    var isSupportWifison = false
    var isSharing = false
    var isSharedDevice = false
    var isSupportMesh3 = false
    var routerHyfiExtCount = 0

    /**
     * Calls the empty primary constructor first, so any field not assigned here keeps its default.
     */
    constructor(device: DeviceForList) : this() {
        token = device.token
        ip = device.ip
        mac = device.mac
        uuid = device.deviceUuid
        hostUuid = device.deviceHostUuid
        alias = device.getAlias()
        deviceId = device.getCloudDeviceID()
        devModel = device.deviceModel
        // The subtype is mapped through convertAlarmType, so devType holds that function's code
        // rather than the raw subtype.
        devType = convertAlarmType(device.getSubType())
        featureType = device.discoverFeatureType
        username = device.discoverUsername
        password = device.password
        // list type 0 marks a cloud-managed device
        isCloudManage = device.listType == 0
        isInLocal = device.isRemoteInLocal
        isOnline = device.isOnline()
        // Inverted flag: a device that is still only discovered counts as not added.
        isAdded = !device.isDiscover
        isSupportMesh = device.isSupportMesh
        isSupportHyfi = device.isSupportHyfi
        isSupportWifison = device.isSupportWifison
        // When shareInfo is null, isSharing and isSharedDevice become false and shareID and
        // ownerID become empty strings.
        isSharing = device.shareInfo?.isSharing ?: false
        isSharedDevice = device.shareInfo?.isShareFromOthers ?: false
        shareID = device.shareInfo?.shareID ?: ""
        ownerID = device.shareInfo?.shareOwnerName ?: ""
        isSupportMesh3 = device.isSupportMesh3
        routerMeshDiscoverDeviceList = device.routerMeshDiscoverDeviceList
        routerWifiInfoList = device.routerWifiInfoList
        // Only the number of extension entries is kept, not the entries themselves.
        routerHyfiExtCount = device.routerHyfiExtList.size
        smbRouterApInfoList = device.smbRouterApInfoList
        // toTypedArray builds a new array from deviceType's elements.
        type = device.deviceType.toTypedArray()
        customType = device.customType
        userIcon = device.userIcon
    }
}
