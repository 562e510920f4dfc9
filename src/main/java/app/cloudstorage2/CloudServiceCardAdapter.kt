/*
 * Binds each cloud storage service entry to a shared service card view and passes the card's taps
 * to an outside listener. For each row, convert looks up the device for the entry's device and
 * channel through ServiceHub, gives the card the entry and a style, picks the name to show, and
 * sets colors from the entry's state. It then installs a fresh card listener. actionListener is
 * read only when a tap happens, so it can be set or replaced after rows are bound; while it is
 * null, taps do nothing.
 */
package app.cloudstorage2

import android.content.Context
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService
import com.jaltatia.tpserviceimplmodule.order.TPCommonServiceCardLayout
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import app.cloudstorage3.CloudServiceHelper
import com.melsaro.ipc.R.id as IdRes
import app.cloudstorage3.ServiceHub

/* ---------------------------- CloudServiceCardAdapter ---------------------------- */
/**
 * 云存储服务卡片列表
 */
class CloudServiceCardAdapter(
    context: Context,
    layoutId: Int,
    private val displayStyle: Int = 0,
) : BaseRecyclerAdapter<CloudStorageServiceInfo>(context, layoutId) {
    var actionListener: CloudServiceActionListener? = null

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        // An out-of-range position binds nothing rather than throwing, and the recycled card keeps
        // whatever it showed before.
        val serviceInfo = items.getOrNull(position) ?: return
        val deviceForService: DeviceForService = ServiceHub.devInfoService
            .getDeviceInfo(serviceInfo.getCloudDeviceID(), serviceInfo.getChannelID(), 0)
        val cardLayout = holder.getView<TPCommonServiceCardLayout>(IdRes.serviceCardLayout)
        cardLayout.setIsBuildForList(true)
        cardLayout.setCurServiceInfo(serviceInfo)
        // 默认样式下，智能云存储服务改用样式 15
        cardLayout.setStyle(
            if (displayStyle == 0 && serviceInfo.isSmartCloudStorageService) {
                // This applies only when displayStyle is 0 and the entry is a smart cloud storage
                // service; a non-zero displayStyle is used as is for every entry.
                15
            } else {
                displayStyle
            },
        )
        cardLayout.setViewMode(2)
        // Plain single-sensor devices (type 0 without multi-sensor support) show the device alias;
        // all other devices show the channel's display name from CloudServiceHelper.
        cardLayout.devNameTv.text = if (deviceForService.getType() == 0 && !deviceForService.isSupportMultiSensor()) {
            deviceForService.getAlias()
        } else {
            CloudServiceHelper.getChannelDisplayName(deviceForService, serviceInfo.getChannelID())
        }
        // States 1 and 2 use color set 0, states 0, 3 and 5 use set 1, and any other state leaves
        // the card's colors as they were.
        when (serviceInfo.state) {
            1, 2 -> {
                cardLayout.updateStyleColors(0)
            }
            3, 5 -> {
                cardLayout.updateStyleColors(1)
            }
            0 -> {
                cardLayout.updateStyleColors(1)
            }
            else -> Unit
        }
        // A new listener is made on each bind so that it captures this row's device and entry, not
        // those of an earlier row that used the same holder.
        cardLayout.setListener(
            object : TPCommonServiceCardLayout.CardActionListener {
                override fun onInfoClick() = Unit

                override fun onContentClick() {
                    actionListener?.onServiceClick(deviceForService, serviceInfo.getChannelID(), serviceInfo)
                }

                override fun onActionClick() {
                    actionListener?.onSettingsClick(deviceForService.getCloudDeviceID(), serviceInfo.getChannelID(), serviceInfo)
                }

                override fun onSettingsClick() {
                    actionListener?.onUpgradeClick(deviceForService.getCloudDeviceID(), serviceInfo.getChannelID(), serviceInfo)
                }

                override fun onDetailClick() {
                    actionListener?.onDetailClick(deviceForService.getCloudDeviceID(), serviceInfo)
                }
            },
        )
    }

    interface CloudServiceActionListener {
        fun onServiceClick(device: DeviceForService, channelId: Int, serviceInfo: CloudStorageServiceInfo)

        fun onSettingsClick(deviceId: String, channelId: Int, serviceInfo: CloudStorageServiceInfo)

        fun onUpgradeClick(deviceId: String, channelId: Int, serviceInfo: CloudStorageServiceInfo)

        fun onDetailClick(deviceId: String, serviceInfo: CloudStorageServiceInfo)
    }
}
