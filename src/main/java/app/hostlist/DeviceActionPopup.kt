/*
 * An action-sheet popup for a discovered device that offers two ways to continue setup. Both
 * options build DeviceSetupParams and open the router index through PluginLauncher, then dismiss.
 * They differ in the third setEnterInfo argument (11 or 10), and only the first option passes the
 * main-router MAC list. The cancel button and the mask both just dismiss. The device image loads
 * in the coroutine scope given to the constructor.
 */
package app.hostlist

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.plugin.DeviceSetupParams
import app.plugin.PluginLauncher
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as ResourceIds
import devicelist.ServiceLocator

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.uifoundation.popupwindow.BaseActionSheetPopupWindow

import kotlinx.coroutines.CoroutineScope

class DeviceActionPopup(
    private val activity: Activity,
    private val device: DeviceForList,
    private val mainHyfiRouterMacList: ArrayList<String>,
    scope: CoroutineScope,
) : BaseActionSheetPopupWindow(
    LayoutInflater.from(activity).inflate(LayoutRes.mesh_discover_add_select, null),
    -1,
    -1,
    true,
) {
    init {
        // The name falls back only on empty strings: alias, then model, then SSID. For example, an
        // empty alias with model "X" shows "X".
        contentView.findViewById<TextView>(IdRes.meshDiscoverAddNameTv).text =
            device.getAlias().ifEmpty { device.model.ifEmpty { device.SSID } }
        val wifiCount = contentView.findViewById<TextView>(IdRes.meshDiscoverAddCountTv)
        // The count is the size of the main-router MAC list plus the number of distinct device
        // MACs in meshDiscoverMainRouterWifiList. For example, a 2-entry list plus wifi entries
        // with MACs A, A and B gives 2 + 2 = 4.
        val count = mainHyfiRouterMacList.size + device.meshDiscoverMainRouterWifiList
            .distinctBy { it.device.mac }
            .size
        wifiCount.text = contentView.resources.getString(ResourceIds.meshDiscoverDeviceCount, count)

        contentView.findViewById<View>(IdRes.meshDiscoverAddMeshLayout).setOnClickListener {
            val params = DeviceSetupParams().apply {
                // The first argument is true only when listType is 0.
                setEnterInfo(device.listType == 0, device.mac, 11)
                // The MAC list is attached only when it has at least one entry.
                if (mainHyfiRouterMacList.size > 0) {
                    setMainHyfiRouterMacList(mainHyfiRouterMacList)
                }
                setDevModel(device.deviceModel)
                setSsid(device.SSID)
            }
            PluginLauncher.openRouterIndex(activity, params)
            dismiss()
        }

        contentView.findViewById<TextView>(IdRes.meshDiscoverAddRouterTv).setOnClickListener {
            val params = DeviceSetupParams().apply {
                setEnterInfo(device.listType == 0, device.mac, 10)
                setDevModel(device.deviceModel)
                setSsid(device.SSID)
            }
            PluginLauncher.openRouterIndex(activity, params)
            dismiss()
        }

        contentView.findViewById<View>(IdRes.meshDiscoverAddCancelBtn).setOnClickListener { dismiss() }
        contentView.findViewById<View>(IdRes.meshDiscoverAddMaskView).setOnClickListener { dismiss() }

        // deviceDefaultIcon goes into the call together with the model and the target ImageView.
        val deviceAddService = ServiceLocator.accessDeviceAddService()
        deviceAddService.loadDeviceImg(
            scope,
            device.model,
            contentView.findViewById<View>(IdRes.meshDiscoverAddTypeImg) as ImageView,
            DrawableIds.deviceDefaultIcon,
        )
    }

    /**
     * The base class uses this mask view; it is the same view whose click dismisses the popup
     * above.
     */
    override fun getMaskView(): View? = contentView.findViewById(IdRes.meshDiscoverAddMaskView)

    override fun getMenuView(): View = contentView.findViewById(IdRes.meshDiscoverAddSelectContainer)
}
