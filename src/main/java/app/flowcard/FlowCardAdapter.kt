/*
 * Binds flow card entries to RecyclerView rows and turns taps inside each row into actions: the
 * card detail screen, package purchase, the pending and used package screens, device flow info,
 * and copying the ICCID to the clipboard. Each bind looks up the card's device through ServiceHub
 * and passes the card data and click handlers to the row's FlowCardLayout. Callers refresh the
 * list through setData, which reorders the cards before redrawing. The list given to the
 * constructor is shown in its original order. Purchase taps go either to the external
 * OnOperateListener or straight to the meal selection screen.
 */
package app.flowcard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cloudstorage3.R
import app.cloudstorage3.ServiceHub
import app.flowcard3.getActivePackages
import app.flowcard3.getUpcomingPackages as getStartedPackages
import app.flowcard3.getTotalPackageCount
import app.flowcard3.hasLifeTimePackage
import app.flowcard3.isLandscapePage as isLandscape
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBeanWithDevID
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealSelectActivity
import com.jaltatia.tpserviceimplmodule.flowcard.FlowCardPackageToBeUsedActivity
import com.jaltatia.tpserviceimplmodule.flowcard.FlowCardPackageUsedActivity
import com.jaltatia.tpserviceimplmodule.flowcard.FlowCardServiceActivity
import com.jaltatia.tpserviceimplmodule.order.FlowCardLayout

class FlowCardAdapter(
    private val activity: CommonBaseActivity<*>,
    private var dataList: List<FlowCardInfoBeanWithDevID>,
    var listener: OnOperateListener?
) : RecyclerView.Adapter<FlowCardAdapter.FlowCardViewHolder>(){
    // Cards without active or started packages go last
    private fun sortFlowCards(list: List<FlowCardInfoBeanWithDevID> ) = list.sortedWith(
        compareBy { it.hasNoPackages }
    )

    /**
     * True only when both the active and the started package lists are empty. compareBy orders
     * false before true and sortedWith is stable, so cards that keep either kind of package stay
     * first, in their given order.
     */
    private val FlowCardInfoBeanWithDevID.hasNoPackages: Boolean
        get() = getActivePackages().isEmpty() && getStartedPackages().isEmpty()

    /**
     * Receives purchase taps only for landscape cards without a free package. When the listener is
     * null, those taps do nothing.
     */
    interface OnOperateListener {
        fun onOperate(flowCardInfoBean: FlowCardInfoBeanWithDevID)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlowCardViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.flow_card_status, parent, false)
        return FlowCardViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Runs on every rebind and replaces each listener with closures over the current card and
     * device, so a recycled row never acts on an earlier card. The device is looked up by the
     * card's cloudDeviceId on every bind.
     */
    override fun onBindViewHolder(holder: FlowCardViewHolder, position: Int) {
        val flowCardInfoBean = dataList[position]
        val device = ServiceHub.instance.deviceListService.getDevice(flowCardInfoBean.cloudDeviceId)
        with(holder.flowCardLayout){
            this.flowCardInfo = flowCardInfoBean
            deviceType = device.type
            // The card data and device type are assigned before updateState so that the refreshed
            // state uses them.
            updateState()
            allowCopyIccid = true
            setOnClickListener {
                openServiceActivity(device, flowCardInfoBean)
            }

            operateClick = View.OnClickListener {
                // this@with is the FlowCardLayout, passed on so its resources can supply the toast
                // text.
                onOperateClick(flowCardInfoBean, device, this@with)
            }

            copyIccidClick = View.OnClickListener {
                onCopyIccidClick(flowCardInfoBean, this@with)
            }

            flowCardInfoClick = View.OnClickListener {
                onFlowCardInfoClick(device)
            }

            toBeUsedInfoClick = View.OnClickListener {
                openToBeUsedActivity(device, flowCardInfoBean)
            }

            usedInfoClick = View.OnClickListener {
                openUsedActivity(flowCardInfoBean)
            }
        }
    }

    /**
     * 点击查看流量卡详情
     */
    private fun openServiceActivity(
        device: DeviceForList,
        flowCardInfoBean: FlowCardInfoBeanWithDevID
    ) {
        // Opens the card detail screen for a result with cloud refresh requested. The pending
        // packages screen is started with the same arguments.
        FlowCardServiceActivity.startForResult(
            activity = activity, deviceID = device.getDevID(), channelId = device.getChannelID(),
            cloudDeviceID = device.getCloudDeviceID(), iccId = flowCardInfoBean.iccID, cloudRefresh = true
        )
    }

    /**
     * 点击办理套餐
     */
    private fun onOperateClick(
        flowCardInfoBean: FlowCardInfoBeanWithDevID,
        device: DeviceForList,
        layout: FlowCardLayout
    ) {
        // Six or more packages blocks a new purchase: a toast formatted with the same limit of 6
        // is shown and no screen opens.
        if (flowCardInfoBean.packageList.size >= 6) {
            activity.showToast2(layout.resources.getString(R.string.flow_card_no_more_package, 6))
        } else {
            // Example: a landscape card whose hasFreePackage is false goes to the listener. A card
            // that is not landscape, or that has a free package, opens MealSelectActivity with
            // false and the card's supplier.
            if (flowCardInfoBean.isLandscape() && !flowCardInfoBean.hasFreePackage) {
                listener?.onOperate(flowCardInfoBean)
            } else {
                MealSelectActivity.launchFlowCardWithIgnore(
                    activity, device.getDevID(), device.getChannelID(),
                    flowCardInfoBean.iccID, false, flowCardInfoBean.supplier
                )
            }
        }
    }

    /**
     * 复制ICCID
     */
    private fun onCopyIccidClick(flowCardInfoBean: FlowCardInfoBeanWithDevID, layout: FlowCardLayout) {
        // The safe cast gives null if the service is not a ClipboardManager. In that case nothing
        // is copied and no toast appears.
        val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val mClipData =
            ClipData.newPlainText("clipboard_iccid", flowCardInfoBean.iccID)
        if (cm != null) {
            cm.setPrimaryClip(mClipData)
            activity.showToast2(layout.resources.getString(R.string.copy_clipboard_hint))
        }
    }

    /**
     * 查看设备信息
     */
    private fun onFlowCardInfoClick(device: DeviceForList) {
        ServiceHub.instance.deviceSettingService.startFlowCardInfo(activity, device.getCloudDeviceID(), device.getChannelID())
    }

    /**
     * 点击即将生效套餐
     */
    private fun openToBeUsedActivity(
        device: DeviceForList,
        flowCardInfoBean: FlowCardInfoBeanWithDevID
    ) {
        FlowCardPackageToBeUsedActivity.startForResult(
            activity = activity, deviceID = device.getDevID(), channelId = device.getChannelID(),
            cloudDeviceID = device.getCloudDeviceID(), iccId = flowCardInfoBean.iccID, cloudRefresh = true
        )
    }

    /**
     * 点击已使用套餐
     */
    private fun openUsedActivity(
        flowCardInfoBean: FlowCardInfoBeanWithDevID
    ) {
        // The used packages screen is skipped only for a card that holds a lifetime package and
        // has at most one package in total. For example, a single lifetime package makes the tap
        // do nothing, while a lifetime package plus one more opens the screen.
        if (!flowCardInfoBean.hasLifeTimePackage() || flowCardInfoBean.getTotalPackageCount() > 1) {
            FlowCardPackageUsedActivity.start(activity = activity, flowCardInfo = flowCardInfoBean)
        }
    }

    /**
     * Sorts before storing, then redraws every row because any position may have moved.
     */
    fun setData(data: List<FlowCardInfoBeanWithDevID>) {
        dataList = sortFlowCards(data)
        notifyDataSetChanged()
    }

    class FlowCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder so binding does not search the view tree again.
         */
        val flowCardLayout: FlowCardLayout = itemView.findViewById(R.id.flow_card_layout)
    }
}
