/*
 * Keeps an ordered list of devices found by four scans (cloud router discovery, HyFi routers, mesh
 * routers and open Wi-Fi networks) that are not yet bound locally, and binds each one to a row
 * with a title, icon, MAC and an add button. Each update method drops scanned devices already in
 * the local device list, unless that entry is a mesh or discover one. It merges the rest into
 * items by MAC, ignoring case, and adds that scan's capability flag to the entry. It moves the
 * entry when that flag becomes its highest, then strips the flag from entries absent from the scan
 * and deletes entries left with none. Items stay sorted by highest capability: mesh first, then
 * HyFi, discover and Wi-Fi; addDiscoverDevice and reorderByCapability both rely on that order.
 * After each update the count listener receives the full item count, while getItemCount shows at
 * most five rows until setExpanded(true).
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.content.Context
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.adddevice.DeviceNetworkType
import app.common.HomeTab
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import app.devicelist.shouldShowAlarm
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.ipc.bean.TPPluginDeviceInfoExport
import com.jaltatia.log.TPLog
import com.jaltatia.phone.network.TPWifiScanResult
import com.jaltatia.tpdeviceaddimplmodule.bean.DeviceForScanDiscover
import com.jaltatia.tpdeviceaddimplmodule.bean.ScanDiscoverUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DeviceCloudRouterDiscover
import com.jaltatia.tplibcomm.bean.RouterMeshDiscoverDevice
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils
import device.add.DeviceAddTag
import device.add2.DeviceAddImages
import devicelist.accessDeviceListService
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

/**
 * Read through a getter, so DeviceAddTag.getTag() is called again on every log statement.
 */
private val TAG: String get() = DeviceAddTag.getTag()

/**
 * scope is used only to launch device image loads in convert; layoutId is the row layout handed to
 * the base adapter.
 */
class ScanDiscoverAdapter(
    context: Context, layoutId: Int, private val scope: CoroutineScope
) : BaseRecyclerAdapter<DeviceForScanDiscover>(context, layoutId) {
    // Maps a device type code to a title string; convert falls back to the IPC title for codes not
    // listed here.
    private val titleResIds = SparseIntArray()
    // Maps a device type code to a drawable; -1 and 0 both use the IPC icon, 14 and 15 share one,
    // and convert falls back to the IPC icon for unlisted codes.
    private val iconResIds = SparseIntArray()

    // Keys are not appended in ascending order; SparseIntArray.append then falls back to a sorted
    // insert, so the get lookups in convert still find every key.
    init {
        titleResIds.append(-1, StringRes.device_add_type_default)
        titleResIds.append(0, StringRes.device_add_type_ipc)
        titleResIds.append(12, StringRes.device_add_type_12)
        titleResIds.append(9, StringRes.device_add_type_9)
        titleResIds.append(13, StringRes.device_add_type_13)
        // 10 and 11 share one title, as do 14 and 15.
        titleResIds.append(10, StringRes.device_add_type_10_11)
        titleResIds.append(11, StringRes.device_add_type_10_11)
        titleResIds.append(15, StringRes.device_add_type_14_15)
        titleResIds.append(14, StringRes.device_add_type_14_15)
        titleResIds.append(19, StringRes.device_add_type_19)
        titleResIds.append(18, StringRes.device_add_type_18)
        titleResIds.append(21, StringRes.device_add_type_21)
        titleResIds.append(23, StringRes.device_add_type_23)
        titleResIds.append(25, StringRes.device_add_type_25)
        titleResIds.append(3, StringRes.device_add_type_3)

        iconResIds.append(-1, DrawableRes.device_type_icon_ipc)
        iconResIds.append(0, DrawableRes.device_type_icon_ipc)
        iconResIds.append(12, DrawableRes.device_type_icon_12)
        iconResIds.append(9, DrawableRes.device_type_icon_9)
        iconResIds.append(13, DrawableRes.device_type_icon_13)
        iconResIds.append(
            10, DrawableRes.device_type_icon_10
        )
        iconResIds.append(
            11, DrawableRes.device_type_icon_11
        )
        iconResIds.append(
            15,
            DrawableRes.device_type_icon_14_15
        )
        iconResIds.append(
            14,
            DrawableRes.device_type_icon_14_15
        )
        iconResIds.append(3, DrawableRes.device_type_icon_3)
        iconResIds.append(19, DrawableRes.device_type_icon_19)
        iconResIds.append(18, DrawableRes.device_type_icon_18)
        iconResIds.append(21, DrawableRes.device_type_icon_21)
        iconResIds.append(
            23,
            DrawableRes.device_type_icon_23
        )
        iconResIds.append(
            25, DrawableRes.device_type_icon_25
        )
    }

    private var onDeviceActionListener: OnDeviceActionListener? = null
    private var onCountChangeListener: OnCountChangeListener? = null
    // While true, getItemCount caps the visible rows at five; setExpanded changes it.
    private var limited = true

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val data = items[position]
        val tv_title = holder.getView<TextView>(IdRes.scan_discover_list_type_iv)
        val tv_mac = holder.getView<TextView>(IdRes.scan_discover_list_mac_iv)
        val iv = holder.getView<ImageView>(IdRes.scan_discover_list_left_iv)
        val btn = holder.getView<Button>(IdRes.scan_discover_list_btn)
        val v = holder.getView<View>(IdRes.scan_discover_list_item_divider)
        // Only the first row hides its divider, so dividers appear between rows only.
        TPViewUtils.setVisibility(if (position == 0) View.GONE else View.VISIBLE, v)

        // A title carried by the item wins; otherwise the title for devType is used, or the IPC
        // title if the type has no entry.
        val title = data.getTitle() ?: BaseApplication.BASEINSTANCE.getString(
            titleResIds.get(
                data.devType, StringRes.device_add_type_ipc
            )
        )
        TPViewUtils.setText(tv_title, title)
        val iconRes = iconResIds.get(data.devType, DrawableRes.device_type_icon_ipc)
        // With a model name the image is loaded in scope, with the type icon as fallback; without
        // one the type icon is set directly.
        if (!TextUtils.isEmpty(data.devModel)) {
            DeviceAddImages.loadDeviceImage(scope, data.devModel, iv, iconRes, 800)
        } else {
            TPViewUtils.setImageSource(iv, iconRes)
        }
        TPViewUtils.setText(tv_mac, data.mac)
        // The listener is read at click time, so one set after binding still receives clicks.
        btn.setOnClickListener { onDeviceActionListener?.onDeviceClick(data) }
    }

    /**
     * 按能力优先级插入设备
     */
    fun addDiscoverDevice(data: DeviceForScanDiscover, bestCapability: DeviceNetworkType) {
        // 查询当前能力的插入位置
        val pos = items.filter {
            // The insert index is the number of items ranked above the new capability. For
            // example, with two items whose capability is at least MESH.flag, a new HYFI device
            // gets pos 2 and lands right after them.
            when (bestCapability) {
                // Mesh devices always go to the top.
                DeviceNetworkType.MESH -> {
                    false
                }
                DeviceNetworkType.HYFI -> {
                    it.capability >= DeviceNetworkType.MESH.flag
                }
                DeviceNetworkType.DISCOVER -> {
                    it.capability >= DeviceNetworkType.HYFI.flag
                }
                DeviceNetworkType.WIFI -> {
                    it.capability >= DeviceNetworkType.DISCOVER.flag
                }
                else -> {
                    // Any other capability counts every item, so the device is appended at the
                    // end.
                    true
                }
            }
        }.size
        // A count works as an index only because items stay sorted, so the counted items form a
        // prefix of the list.
        items.add(pos, data)
        notifyDataSetChanged()
    }

    /**
     * 更新分布式路由
     */
    fun updateDiscoverDevices(newDevList: List<DeviceCloudRouterDiscover>) {
        // Bound devices are taken from list 0 plus the Home tab of list 1, fetched again on every
        // call; each update method builds the same snapshot.
        val localDevList = mutableListOf<DeviceForList>().apply {
            accessDeviceListService().getDeviceList(0)
                .let { addAll(it) }
            accessDeviceListService().getDeviceListByTab(1, HomeTab.Home)
                .let { addAll(it) }
        }

        // 过滤掉本地已添加的设备（Mesh/Discover设备除外）
        newDevList.filterNot { element ->
            localDevList.any {
                // A local match excludes the scanned device only when that local entry is neither
                // mesh-discover nor discover.
                it.mac.equals(element.mac, true) && !it.isMeshDiscover && !it.isDiscover
            }
        }.forEach { netDev ->
            if (ScanDiscoverUtils.isSupportDiscoverScanAdding(netDev.subType)) {
                val netModel = netDev.mac
                // Stored MACs are uppercased, so matching ignores case to accept scan data in
                // either case.
                val pos = items.indexOfFirst { localDevice -> localDevice.mac.equals(netModel, true) }
                // A device not yet listed becomes a new item with only DISCOVER, its MAC
                // uppercased.
                if (pos == -1) {
                    val capability = DeviceNetworkType.DISCOVER
                    TPLog.d(
                        TAG,
                        "add new discover capbility: ${netDev.mac}. pos is: ${items.size}. current capability is: $capability"
                    )
                    addDiscoverDevice(
                        DeviceForScanDiscover(
                            capability.flag,
                            netDev.alias,
                            netDev.devModel,
                            netDev.subType,
                            mac = netDev.mac.uppercase(Locale.US),
                            ip = netDev.ip,
                            featureType = netDev.featureType,
                            activateType = netDev.activateType,
                            uuid = netDev.uuid
                        ), capability
                    )
                } else {
                    val localDevice = items[pos]
                    val capability = DeviceNetworkType.DISCOVER
                    // Devices that already carry DISCOVER are left untouched, so repeated scans
                    // change nothing for them.
                    if (!localDevice.isSupportCapability(capability)) {
                        items[pos].addCapability(capability)
                        // Scan data overwrites the item only when DISCOVER is now its best add
                        // type; a device whose best type comes from another source keeps that
                        // source's fields.
                        if (items[pos].getBestAddType() == capability) {
                            items[pos].alias = netDev.alias
                            items[pos].devModel = netDev.devModel
                            items[pos].devType = netDev.subType
                            items[pos].featureType = netDev.featureType
                            items[pos].mac = netDev.mac.uppercase(Locale.US)
                            items[pos].ip = netDev.ip
                            items[pos].activateType = netDev.activateType
                            items[pos].uuid = netDev.uuid
                        }
                        TPLog.d(
                            TAG,
                            "add discover capbility: ${netDev.mac}. pos is: ${items.indexOf(localDevice)}. current capability is: ${localDevice.capability}"
                        )
                        // Moves the item only if DISCOVER became its highest capability.
                        reorderByCapability(localDevice, capability)
                    }
                }
            }
        }
        // 若在已有路由中查不到，则移除该设备的附加能力
        removeStaleCapability(newDevList.map { it.mac }, DeviceNetworkType.DISCOVER)
        // Reports items.size, which can exceed the five rows shown while collapsed.
        onCountChangeListener?.onCountChanged(items.size)
    }

    /**
     * 更新Hifi路由
     */
    fun updateHyfiDevices(newDevListMap: Map<String, List<DeviceCloudRouterDiscover>>) {
        val localDevList = mutableListOf<DeviceForList>().apply {
            accessDeviceListService().getDeviceList(0)
                .let { addAll(it) }
            accessDeviceListService().getDeviceListByTab(1, HomeTab.Home)
                .let { addAll(it) }
        }

        // 过滤掉本地已添加的设备（Mesh/Discover设备除外）
        newDevListMap.entries.forEach { deviceMap ->
            deviceMap.value.filterNot { element ->
                localDevList.any {
                    it.mac.equals(element.mac, true) && !it.isMeshDiscover && !it.isDiscover
                }
            }.forEach { netDev ->
                val netModel = netDev.mac
                // Unlike the discover path, HyFi devices are not checked against a supported-type
                // list.
                val pos =
                    items.indexOfFirst { localDevice ->
                        localDevice.mac.equals(
                            netModel,
                            true
                        )
                    }

                // New entries start with HYFI and a router list holding this map key; the alias
                // also fills devModel, and the SSID comes from type and uppercased MAC.
                if (pos == -1) {
                    val capability = DeviceNetworkType.HYFI
                    TPLog.d(
                        TAG,
                        "add new hyfi capbility: ${netDev.mac}. pos is: 0. hyfiMainRouterMacList: ${
                            listOf(deviceMap.key)
                        }"
                    )
                    addDiscoverDevice(
                        DeviceForScanDiscover(
                            capability.flag,
                            netDev.alias,
                            netDev.alias,
                            netDev.subType,
                            ScanDiscoverUtils.getSsidFromData(
                                netDev.type,
                                netDev.mac.uppercase(Locale.US)
                            ),
                            netDev.mac.uppercase(Locale.US),
                            netDev.ip,
                            netDev.featureType,
                            netDev.activateType,
                            arrayListOf(deviceMap.key),
                        ), capability
                    )
                } else {
                    val localMacList = items[pos].hyfiMainRouterMacList
                    // The check is per main router, not per capability: a device seen under
                    // another router's key is handled again, gaining that key in its list.
                    if (localMacList.none {
                            it.equals(
                                deviceMap.key,
                                true
                            )
                        }) {
                        // The later append casts hyfiMainRouterMacList to ArrayList; entries
                        // created in this method pass arrayListOf, which satisfies the cast.
                        val localDevice = items[pos]
                        val capability = DeviceNetworkType.HYFI
                        items[pos].addCapability(capability)
                        // Fields are replaced only when HYFI is now the best add type.
                        if (items[pos].getBestAddType() == capability) {
                            items[pos].alias = netDev.alias
                            items[pos].devModel = netDev.alias
                            items[pos].devType = netDev.subType
                            items[pos].featureType = netDev.featureType
                            items[pos].mac = netDev.mac.uppercase(Locale.US)
                            items[pos].ssid = ScanDiscoverUtils.getSsidFromData(
                                netDev.type,
                                netDev.mac.uppercase(Locale.US)
                            )
                            items[pos].ip = netDev.ip
                            items[pos].activateType = netDev.activateType
                        }
                        // 绑定多个HFi路由的信息
                        (localDevice.hyfiMainRouterMacList as ArrayList).add(deviceMap.key)
                        TPLog.d(
                            TAG,
                            "add hyfi capbility: ${netDev.mac}. pos is: ${items.indexOf(localDevice)}. current capability is: ${localDevice.capability}. hyfiMainRouterMacList: ${localDevice.hyfiMainRouterMacList}"
                        )
                        reorderByCapability(localDevice, capability)
                    }
                }
            }
        }
        // 若在已有路由中查不到，则移除该设备的附加能力
        val macList: MutableList<String> = mutableListOf()
        // Gathers MACs from all routers for the stale check; duplicates do no harm because only
        // presence is tested.
        newDevListMap.values.forEach { list ->
            list.forEach {
                macList.add(it.mac)
            }
        }
        removeStaleCapability(macList, DeviceNetworkType.HYFI)
        onCountChangeListener?.onCountChanged(items.size)
    }

    /**
     * 更新Mesh路由扫描到的设备
     */
    fun updateMeshDevices(routerList: List<TPPluginDeviceInfoExport>) {
        val localDevList = mutableListOf<DeviceForList>().apply {
            accessDeviceListService().getDeviceList(0)
                .let { addAll(it) }
            accessDeviceListService().getDeviceListByTab(1, HomeTab.Home)
                .let { addAll(it) }
        }
        // Converted mesh candidates from all routers, collected before any merge into items.
        val NetList = mutableListOf<DeviceForScanDiscover>()
        // The dedupe check runs before a router's survivors are appended, so it compares only
        // against entries from earlier routers.
        routerList.forEach { export ->
            export.routerMeshDiscoverDeviceList.filterNot {
                // 1.转换前后排重
                NetList.any { element -> element.mac.equals(it.mac, true) }
            }.filterNot {
                // 2.过滤掉已经绑定的
                localDevList.any { element ->
                    element.mac.equals(it.mac, true) && !element.isMeshDiscover && !element.isDiscover
                }
            }.filter {
                // Keeps only types for which shouldShowAlarm returns true, given this router's
                // HyFi extender count.
                shouldShowAlarm(it.type, export.routerHyfiExtCount, true)
            }.forEach { netDev ->
                val capability = DeviceNetworkType.MESH
                NetList.add(
                    DeviceForScanDiscover(
                        capability.flag,
                        devModel = netDev.modelName,
                        devType = ScanDiscoverUtils.getDevTypeByDeviceDiscoverType(netDev.type),
                        ssid = ScanDiscoverUtils.getSsidFromData(netDev.type, netDev.mac),
                        mac = netDev.mac.uppercase(Locale.US),
                    )
                )
            }
        }

        NetList.forEach { netDev ->
            val netModel = netDev.mac
            val pos = items.indexOfFirst { localDevice -> localDevice.mac.equals(netModel, true) }
            // New mesh devices are inserted at index 0 by addDiscoverDevice.
            if (pos == -1) {
                val capability = DeviceNetworkType.MESH
                TPLog.d(
                    TAG,
                    "add new mesh capbility: ${netDev.mac}. pos is: 0. current capability is: $capability"
                )
                addDiscoverDevice(netDev, capability)
            } else {
                val localDevice = items[pos]
                val capability = DeviceNetworkType.MESH
                if (!localDevice.isSupportCapability(capability)) {
                    // Unlike the other sources, mesh data replaces model, type, MAC and SSID with
                    // no best-type check.
                    items[pos].addCapability(capability)
                    items[pos].devModel = netDev.devModel
                    items[pos].devType = netDev.devType
                    // netDev.mac was already uppercased during conversion.
                    items[pos].mac = netDev.mac
                    items[pos].ssid = netDev.ssid
                    TPLog.d(
                        TAG,
                        "add mesh capbility: ${netDev.mac}. current capability is: ${localDevice.capability}"
                    )
                    reorderByCapability(localDevice, capability)
                }
            }
        }

        // 若在已有路由中查不到，则移除该设备的附加能力
        removeStaleCapability(NetList.map { it.mac }, DeviceNetworkType.MESH)
        onCountChangeListener?.onCountChanged(items.size)
    }

    /**
     * 更新免密设备（WIFI）
     */
    fun updateWifiDevices(newDevList: List<TPWifiScanResult>) {
        val localDevList = mutableListOf<DeviceForList>().apply {
            accessDeviceListService().getDeviceList(0)
                .let { addAll(it) }
            accessDeviceListService().getDeviceListByTab(1, HomeTab.Home)
                .let { addAll(it) }
        }
        // 过滤非免密设备
        newDevList.filter {
            it.encryption == 0
        }.forEach { netDev ->
            val mac = ScanDiscoverUtils.getMacFromData(netDev.ssid, netDev.bssid)
                .uppercase(Locale.US)
            val devType =
                ScanDiscoverUtils.getDevTypeFromData(netDev.ssid, netDev.bssid)
            // Both MAC and type are derived from SSID and BSSID; types not supported for Wi-Fi
            // adding are skipped.
            if (ScanDiscoverUtils.isSupportWiFiScanAdding(devType)) {
                // 本地设备已经存在，则舍弃
                if (!localDevList.any { it.mac.equals(mac, true) && !it.isMeshDiscover && !it.isDiscover }) {
                    val pos = items.indexOfFirst { localDevice ->
                        localDevice.mac.equals(
                            mac,
                            true
                        )
                    }
                    // New Wi-Fi devices are placed after every item whose capability is at least
                    // DISCOVER.flag.
                    if (pos == -1) {
                        val capability = DeviceNetworkType.WIFI
                        val newDev = DeviceForScanDiscover(
                            capability.flag,
                            devType = devType,
                            ssid = netDev.ssid,
                            mac = mac
                        )
                        TPLog.d(
                            TAG,
                            "add new wifi capbility: ${mac}. pos is: ${items.size}.  current capability is: $capability"
                        )
                        addDiscoverDevice(newDev, capability)
                    } else {
                        val localDevice = items[pos]
                        val capability = DeviceNetworkType.WIFI
                        // Unlike the other sources, WIFI is added and reordering attempted even
                        // when the device already has it.
                        items[pos].addCapability(capability)
                        items[pos].ssid = netDev.ssid
                        // Type is filled only while still unknown (-1), so a type from another
                        // source is kept.
                        if (items[pos].devType == -1)
                            items[pos].devType = devType

                        TPLog.d(
                            TAG,
                            "add wifi capbility: ${mac}. pos is: ${items.indexOf(localDevice)}. current capability is: ${localDevice.capability}"
                        )
                        reorderByCapability(items[pos], capability)
                    }
                }
            }
        }

        // 若在已有路由中查不到，则移除该设备的附加能力
        removeStaleCapability(newDevList.filter {
            // The stale list is rebuilt from open networks only, without the supported-type or
            // bound-device filters.
            it.encryption == 0
        }.map {
            ScanDiscoverUtils.getMacFromData(it.ssid, it.bssid).uppercase(Locale.US)
        }, DeviceNetworkType.WIFI)
        onCountChangeListener?.onCountChanged(items.size)
    }

    // Expects capability to have just been added to localDevice, which must still be in items.
    fun reorderByCapability(
        localDevice: DeviceForScanDiscover,
        capability: DeviceNetworkType
    ) {
        // The remainder after subtracting the new flag holds the device's other capabilities; only
        // when it is below the flag does the new capability rank highest and the item move.
        // Otherwise a higher capability already fixed its place.
        if (localDevice.capability - capability.flag < capability.flag) {
            // 新增能力为设备当前最高能力时，按该能力重新调整位置
            val oldPos = items.indexOf(localDevice)
            // Same prefix count as in addDiscoverDevice, taken while the device is still in the
            // list.
            val newPos = items.filter {
                when (capability) {
                    DeviceNetworkType.MESH -> {
                        false
                    }
                    DeviceNetworkType.HYFI -> {
                        it.capability >= DeviceNetworkType.MESH.flag
                    }
                    DeviceNetworkType.DISCOVER -> {
                        it.capability >= DeviceNetworkType.HYFI.flag
                    }
                    DeviceNetworkType.WIFI -> {
                        it.capability >= DeviceNetworkType.DISCOVER.flag
                    }
                    else -> {
                        true
                    }
                }
            }.size
            // removeAt runs before add. For example, an item at index 3 gaining HYFI behind two
            // mesh items gets newPos 2 and ends at index 2.
            items.add(newPos, items.removeAt(oldPos))
            notifyDataSetChanged()
        }
    }

    // Strips capability from every item whose MAC, ignoring case, is missing from newDevMacList,
    // and deletes items left with no capability.
    fun removeStaleCapability(
        newDevMacList: List<String>,
        capability: DeviceNetworkType
    ) {
        // Walks backwards so removeAt never shifts items not yet visited; pos is one past the
        // current index.
        for (pos in items.size downTo 1) {
            val localDevice = items[pos - 1]
            if (!newDevMacList.any {
                    it.equals(
                        localDevice.mac,
                        true
                    )
                } && localDevice.isSupportCapability(capability)) {
                localDevice.removeCapability(capability)
                TPLog.d(TAG, "remove capbility(${capability}) of ${localDevice.mac}")
                // Items that still hold other capabilities stay, keeping their current position.
                if (localDevice.isEmptyCapability()) {
                    TPLog.d(TAG, "REMOVE pos: ${pos - 1}")
                    items.removeAt(pos - 1)
                    notifyDataSetChanged()
                }
            }
        }
    }

    fun setActionListener(listener: OnDeviceActionListener?) {
        this.onDeviceActionListener = listener
    }

    fun setCountListener(listener: OnCountChangeListener?) {
        this.onCountChangeListener = listener
    }

    // Passing true shows every item; false caps the list at five rows again.
    fun setExpanded(selected: Boolean) {
        this.limited = !selected
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // With 8 items, collapsed shows 5 and expanded shows 8; with 3 items both show 3.
        return if (super.getItemCount() > 5 && limited) 5 else super.getItemCount()
    }

    // Receives the tapped row's item from the add button.
    interface OnDeviceActionListener {
        fun onDeviceClick(device: DeviceForScanDiscover)
    }

    // Called at the end of each update method with the full item count, not the visible one.
    interface OnCountChangeListener {
        fun onCountChanged(num: Int)
    }

    companion object
}
