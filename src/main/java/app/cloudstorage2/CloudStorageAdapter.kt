/*
 * Shows cloud storage services as a multi-select list with a cap on how many may be selected, and
 * can open the meal list for a row. toggleSelection, selectAll and clearSelection keep the
 * selectedItems list and each entry's isSelected flag in step. Each of them then redraws every row
 * and reports the new count to selectionListener. convert reads both the count and the flag to
 * draw check icons and the limit mask, and disables rows whose device has an active flow-card
 * package, which selectAll also skips. The remaining helpers answer questions about the current
 * selection for the calling screen.
 */
package app.cloudstorage2

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.cloudstorage3.CloudServiceHelper
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.coupon.CouponManager
import app.flowcard2.FlowCardCache
import app.flowcard3.getCardTitle
import app.flowcard3.hasAnyActivePackage
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudMealListActivity
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
/**
 * 可多选、可跳转到「套餐列表」的适配器
 *
 * @property maxSelectCount 允许同时选中的最大数量
 */
class CloudStorageAdapter(
    context: Context,
    layoutId: Int,
    private val activity: Activity,
    private val maxSelectCount: Int,
    /** 是否使用 AI 算法套餐场景 */
    private val useAiMeal: Boolean = false,
) : BaseRecyclerAdapter<CloudStorageServiceInfo>(context, layoutId) {
    companion object

    /** 已选中的套餐缓存 */
    val selectedItems: ArrayList<CloudStorageServiceInfo> = ArrayList()

    /** 选中项目变化的监听（可选） */
    var selectionListener: OnSelectionChangedListener? = null

    /** 点击进入「套餐列表」页面 */
    fun openMealList(
        deviceBean: DeviceForService,
        info: CloudStorageServiceInfo,
        @Suppress("UNUSED_PARAMETER") view: View,
    ) {
        // The fourth argument is 5 when useAiMeal is true and 0 otherwise; the view parameter is
        // not used.
        CloudMealListActivity.launch(
            activity,
            deviceBean.getCloudDeviceID(),
            info.getChannelID(),
            if (useAiMeal) 5 else 0,
            false, false, false
        )
    }

    /** 选中 / 取消，并根据数量刷新 UI */
    fun toggleSelection(info: CloudStorageServiceInfo, @Suppress("UNUSED_PARAMETER") view: View) {
        // 1. 超限提示
        if (selectedItems.size >= maxSelectCount && !info.isSelected) {
            (activity as? CommonBaseActivity<*>)?.showToast2(
                context.getString(
                    StringRes.serviceSelectLimitTip,
                    maxSelectCount
                )
            )
            // The limit blocks only adding. With maxSelectCount 3 and three rows selected, tapping
            // a fourth row shows the toast and returns here, while tapping a selected row falls
            // through and deselects it.
            return
        }

        // 2. 操作缓存集合
        if (!info.isSelected) {
            selectedItems.add(info)
        } else {
            // ArrayList.remove drops the first element equal to info, so this relies on info
            // matching the entry that was added earlier.
            selectedItems.remove(info)
        }
        // 3. 同步数据源内的选中标记
        info.isSelected = !info.isSelected
        // A full refresh is needed because the mask on every unselected row depends on the new
        // count, not only the tapped row.
        notifyDataSetChanged()

        // 4. 抛出回调
        selectionListener?.onSelectionCountChanged(selectedItems.size)
    }

    /* -------------------------- 构建列表项 -------------------------- */
    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val info = items[position]
        val deviceBean: DeviceForService = ServiceHub.devInfoService
            .getDeviceInfo(info.getCloudDeviceID(), info.getChannelID(), 0)
        // ivSelected holds the unchecked icon and ivChecked the checked one; step 1 makes exactly
        // one of them visible.
        val ivSelected = holder.getView<ImageView>(IdRes.serviceUncheckedIv)
        val ivChecked = holder.getView<ImageView>(IdRes.serviceCheckedIv)
        val tvActionStatus = holder.getView<TextView>(IdRes.serviceStatusTv)
        val tvDevName = holder.getView<TextView>(IdRes.serviceDevNameTv)
        val tvUsageInfo = holder.getView<TextView>(IdRes.serviceInfoTv)
        val tvOperate = holder.getView<TextView>(IdRes.serviceDetailBtn)
        val vMask = holder.getView<View>(IdRes.serviceMaskView)
        val tvFlowCardInUse = holder.getView<TextView>(IdRes.serviceFlowCardTv)
        val tvDoorBellTag = holder.getView<TextView>(IdRes.serviceDoorbellTagTv)
        val tvDiscountCount = holder.getView<TextView>(IdRes.serviceCouponTv)

        // 1. 选中图标状态
        ivSelected.visibility = if (info.isSelected) View.GONE else View.VISIBLE
        ivChecked.visibility = if (info.isSelected) View.VISIBLE else View.GONE
        // 2. 设备 / 通道名称
        tvDevName.text = if (deviceBean.getType() == 0 && !deviceBean.isSupportMultiSensor()) {
            deviceBean.getAlias()
        } else {
            CloudServiceHelper.getChannelDisplayName(deviceBean, info.getChannelID())
        }

        // 3. 套餐状态 & 信息
        val isDeviceOrChannelOnline = if (deviceBean.isNVR() || deviceBean.isSupportMultiSensor()) {
            // NVR and multi-sensor devices use the online state of this entry's channel, and a
            // channel that is not found counts as offline.
            deviceBean.getChannelBeanByID(info.getChannelID())?.isOnline() ?: false
        } else {
            deviceBean.isOnline()
        }
        // Offline takes precedence: an offline device with state 2 shows only the offline tip.
        // Otherwise the text is set to empty, which clears text left on a recycled row.
        tvActionStatus.text = when {
            !isDeviceOrChannelOnline -> context.getString(StringRes.deviceIsOfflineTip)
            info.state == 2 -> context.getString(StringRes.deviceServiceStoppedTip)
            else -> ""
        }
        if (info.hasService()) {
            // An end timestamp of -1 shows the product name alone instead of the package count and
            // end time.
            tvUsageInfo.text = if (info.serviceEndTimeStamp == -1L) {
                info.productName
            } else {
                context.getString(
                    StringRes.servicePackageNumAndEndTime,
                    info.allPackageNum,
                    info.endTimestampStr
                )
            }
            tvOperate.visibility = View.VISIBLE
        } else {
            tvUsageInfo.text = context.getString(StringRes.noServiceTip)
            tvOperate.visibility = View.GONE
        }
        // The listener is set on every bind, even when the button is hidden, so it always uses
        // this row's device and entry.
        tvOperate.setOnClickListener { openMealList(deviceBean, info, it) }

        // 4. 超限遮罩
        vMask.visibility =
            if (selectedItems.size >= maxSelectCount && !info.isSelected) View.VISIBLE else View.GONE

        // 5. 点击事件
        holder.itemView.setOnClickListener { toggleSelection(info, it) }

        // 6. 流量卡标识
        val isUsingFlowCard = hasFlowCard(deviceBean)
        // For flow-card rows the item view is disabled, the card title is shown and the disabled
        // check drawable replaces the normal one.
        TPViewUtils.setEnabled(!isUsingFlowCard, holder.itemView)
        TPViewUtils.setVisibility(
            if (isUsingFlowCard) View.VISIBLE else View.GONE,
            tvFlowCardInUse
        )
        if (isUsingFlowCard) {
            TPViewUtils.setText(tvFlowCardInUse, getFlowCardInfo(deviceBean).getCardTitle(context, false))
        }
        TPViewUtils.setImageDrawable(
            ivSelected,
            ContextCompat.getDrawable(
                context, if (isUsingFlowCard) {
                    DrawableRes.service_check_disabled
                } else {
                    DrawableRes.service_check_normal
                }
            )
        )

        // 7. 门铃双设备标签
        if (deviceBean.isDoorbellDualDevice()) {
            // For dual doorbell devices the detail button is placed below the doorbell tag; the
            // cast requires the button's layout params to be RelativeLayout.LayoutParams.
            val lpOperate = tvOperate.layoutParams as RelativeLayout.LayoutParams
            lpOperate.removeRule(RelativeLayout.BELOW)
            lpOperate.addRule(RelativeLayout.BELOW, IdRes.serviceDoorbellTagTv)
            tvOperate.layoutParams = lpOperate
            TPViewUtils.setVisibility(View.VISIBLE, tvDoorBellTag)
        } else {
            TPViewUtils.setVisibility(View.GONE, tvDoorBellTag)
        }

        // 8. 优惠券计数
        val count: Int = CouponManager.instance.countDiscountCoupons(
            0,
            info.getCloudDeviceID(),
            info.getChannelID()
        )
        // Coupons stay hidden for flow-card devices. Two or more coupons show the count; exactly
        // one shows the summed discount amount instead.
        if (count > 0 && !hasFlowCard(deviceBean)) {
            TPViewUtils.setVisibility(View.VISIBLE, tvDiscountCount)
            val discountStr = if (count > 1) {
                context.getString(StringRes.couponNumTip, count)
            } else {
                context.getString(
                    StringRes.couponAmountTip,
                    CouponManager.instance.sumDiscountAmount(
                        0,
                        info.getCloudDeviceID(),
                        info.getChannelID()
                    )
                )
            }
            TPViewUtils.setText(tvDiscountCount, discountStr)
        } else {
            TPViewUtils.setVisibility(View.GONE, tvDiscountCount)
        }
    }
    /* -------------------------- 业务工具 -------------------------- */

    /** 清空所有选中状态 */
    fun clearSelection() {
        // Only entries in the current items are cleared; a selected entry that is no longer in
        // items stays in selectedItems.
        for (d in items) {
            if (d.isSelected) {
                d.isSelected = false
                selectedItems.remove(d)
            }
        }
        notifyDataSetChanged()
        selectionListener?.onSelectionCountChanged(selectedItems.size)
    }

    /** 是否全部处于未激活状态 */
    fun isAllUnused(): Boolean = selectedItems.all { it.state == 0 }

    /** 是否全部支持 AI Assistant */
    fun allSupportAiAssistant(): Boolean = selectedItems.all {
        // On an empty selection this check and the other all-based checks return true, while
        // hasUnusedService returns false. The !! throws NullPointerException if the device lookup
        // returns null.
        ServiceHub.devInfoService
            .getDeviceInfo(it.getCloudDeviceID(), it.getChannelID(), 0)!!.isSupportAIAssistant()
    }

    /** 选中项是否全部满足 isPelreRexMealNeedPresent */
    fun allNeedAiMeal(): Boolean = selectedItems.all { it.isPelreRexMealNeedPresent }
    /** 是否有流量卡 */
    fun hasFlowCard(deviceBean: DeviceForService) = getFlowCardInfo(deviceBean).hasAnyActivePackage()

    /** 获取流量卡信息 */
    fun getFlowCardInfo(deviceBean: DeviceForService) = FlowCardCache.instance.getInUseCard(
        deviceBean.getCloudDeviceID()
    )

    /** 是否有未使用的套餐 */
    fun hasUnusedService(): Boolean = selectedItems.any { it.state == 0 }

    /**
     * 全选:最多选中[maxSelectCount]个
     * */
    fun selectAll() {
        // Entries that are already selected and entries with a flow card are skipped without
        // counting toward the limit. The count is checked before the flow-card test, so once the
        // limit is reached the next unselected entry triggers the toast and stops the loop, even
        // if that entry has a flow card. Example: maxSelectCount 5, three selected and four free
        // rows: the first two are selected, and the third shows the toast.
        for (data in items) {
            if (data.isSelected) {
                continue
            }
            val selectCount = selectedItems.size
            if (selectCount < maxSelectCount) {
                val deviceBean: DeviceForService = ServiceHub.devInfoService
                    .getDeviceInfo(data.getCloudDeviceID(), data.getChannelID(), 0)
                if (hasFlowCard(deviceBean)) {
                    continue
                }
                data.isSelected = true
                selectedItems.add(data)
            } else {
                (activity as? CommonBaseActivity<*>)?.showToast2(
                    context.getString(
                        StringRes.serviceSelectAllLimitTip,
                        maxSelectCount,
                        maxSelectCount
                    )
                )
                break
            }
        }
        notifyDataSetChanged()
        selectionListener?.onSelectionCountChanged(selectedItems.size)
    }

    /**
     * Counts rows whose device has no active flow-card package, whether selected or not, meaning
     * the rows that are not disabled in convert.
     */
    fun countAvailableItems(): Int = items.count { !hasFlowCard(ServiceHub.devInfoService.getDeviceInfo(it.getCloudDeviceID(), it.getChannelID(), 0)) }

    /* -------------------------- 外部监听接口 -------------------------- */
    interface OnSelectionChangedListener {
        fun onSelectionCountChanged(count: Int)
    }
}
