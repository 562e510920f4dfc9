/*
 * Shows a selectable list of data-card entries, one row per device, and keeps the selection
 * consistent. The first entry picked into an empty selection fixes an orientation and a device
 * type, and later picks must share that orientation and, when it is 1, that type. The row click
 * handler, selectAll and clearSelection each change the shared selectedDevices,
 * selectedOrientation and selectedType, update the per-item isSelected and isSelectable flags,
 * then redraw the whole list and report count, orientation and type to the SelectionListener.
 * Binding looks up each entry's device to fill name, online status and icon, and uses isLandscape
 * to choose between two service-summary layouts.
 */
package app.flowcard

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.flowcard3.formatDateString
import app.flowcard3.bagTotalNumber
import app.flowcard3.getLatestEndDateOverall
import app.flowcard3.getTotalPackageCount
import app.flowcard3.hasLifeTimePackage
import app.flowcard3.isLandscapePage as isLandscape
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBeanForChooseDevice
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.util.TPViewUtils

/**
 * maxSelectCount caps how many entries can be ticked. Every listener call uses a safe call, so
 * with a null listener the toasts, tips and selection callbacks are dropped.
 */
class ChooseDeviceAdapter constructor(
    private val context: Context,
    flowCardInfoList: MutableList<FlowCardInfoBeanForChooseDevice>,
    private val maxSelectCount: Int,
    private val listener: SelectionListener?
) : BaseRecyclerViewAdapter<ChooseDeviceAdapter.DeviceViewHolder>() {

    /**
     * Holds the caller's list itself, not a copy, so the isSelected and isSelectable flags written
     * here are visible to whoever passed it in.
     */
    private val flowCardList = flowCardInfoList
    /**
     * Orientation of the first entry picked into an empty selection. Null means nothing is
     * selected, and binding then treats every row as enabled. Only this adapter can change it.
     */
    var selectedOrientation: Int? = null
        private set
    /**
     * Device type recorded together with the orientation; it is compared only when that
     * orientation is 1.
     */
    private var selectedType: Int? = null
    /**
     * Entries currently ticked, in the order they were picked. Its size is checked against
     * maxSelectCount and sent to the listener.
     */
    val selectedDevices = ArrayList<FlowCardInfoBeanForChooseDevice>()

    /**
     * Every row uses the same layout, so one view type is enough.
     */
    override fun getViewType(position: Int): Int {
        return 0
    }

    override fun getCount(): Int {
        return flowCardList.size
    }

    override fun onCreateCustomizeViewHolder(parent: ViewGroup?, viewType: Int): DeviceViewHolder? {
        val view =
            LayoutInflater.from(parent?.context).inflate(LayoutRes.item_choose_device, parent, false)
        return DeviceViewHolder(view)
    }

    /**
     * The device looked up here is captured by the click handler below, so the handler uses the
     * device as it was when the row was bound.
     */
    override fun onBindCustomizeViewHolder(vh: DeviceViewHolder?, position: Int) {
        val item = flowCardList[position]
        val device =
            ServiceHub.instance.deviceListService.getDeviceByChannel(item.cloudDeviceId, 0, -1)
        vh?.let { holder ->
            holder.itemView.setOnClickListener {
                // 如果已达到最大值，提示用户
                if (selectedDevices.size >= maxSelectCount && item.isSelected.not()) {
                    // The limit only blocks adding. With maxSelectCount 3 and three entries
                    // ticked, tapping a fourth shows the tip and changes nothing, while tapping a
                    // ticked entry still unticks it.
                    listener?.showToast(context.getString(StringRes.choose_device_max_tip, maxSelectCount))
                    return@setOnClickListener
                }

                // 更新选中状态
                item.isSelected = !item.isSelected

                // 处理默认选中项
                if (item.isSelected) {
                    // 如果当前没有默认选中项，设置这个项目为默认项
                    if (selectedDevices.isEmpty()) {
                        // 设置新的默认选中值
                        selectedOrientation = item.orientation
                        // Only a pick into an empty selection sets the reference values. If the
                        // first pick is later unticked while others stay ticked, the values it set
                        // are kept.
                        selectedType = device.type
                    }
                    selectedDevices.add(item)
                } else {
                    selectedDevices.remove(item)
                    // 如果取消选中后没有任何选中项，清空默认值
                    if (selectedDevices.isEmpty()) {
                        selectedOrientation = null
                        selectedType = null
                    }
                }

                // 更新所有项目的可选状态
                flowCardList.forEach { device1 ->
                    val deviceInfo =
                        ServiceHub.instance.deviceListService.getDeviceByChannel(
                            device1.cloudDeviceId,
                            0,
                            -1
                        )
                    // Every entry's flag is recomputed after each click, ticked ones included.
                    // Example: if the first pick has orientation 1 and type 5, an entry with
                    // orientation 1 and type 5 stays selectable, while one with orientation 1 and
                    // type 3, or with orientation 0, is disabled. Had the first pick had
                    // orientation 2, every orientation-2 entry would be selectable whatever its
                    // type.
                    when (val orientation = selectedOrientation) {
                        // 如果当前没有选中任何方向，所有项目都可选
                        null -> device1.isSelectable = true
                        // 方向相同才可选，方向为 1 时设备类型也需相同
                        else -> device1.isSelectable =
                            (device1.orientation == orientation) &&
                                (orientation != 1 || deviceInfo.type == selectedType)
                    }
                }

                // 刷新显示
                notifyDataSetChanged()

                // 通知选择状态变化
                listener?.onSelectionChanged(
                    selectedDevices.size,
                    selectedOrientation,
                    selectedType
                )
            }
            // 更新UI状态
            val isSelectable = item.isSelectable || selectedOrientation == null
            // The value just computed enables every row while nothing is selected, even a row
            // whose stored flag is still false. Styling is reapplied on each bind because holders
            // are recycled.
            applyItemStyle(holder, isSelectable)
            // A disabled row stops taking clicks, so entries of another orientation or type cannot
            // be ticked until the selection is emptied.
            TPViewUtils.setClickable(isSelectable, holder.itemView)

            // 根据是否被选中显示不同图标
            holder.checkedIcon.visibility = if (item.isSelected) View.VISIBLE else View.GONE
            // Both icons are set on every bind because a recycled holder may still show the
            // previous row's state.
            holder.uncheckedIcon.visibility =
                if (item.isSelected) View.GONE else View.VISIBLE
            // For multi-SIM devices, the card number string is appended after a space to the
            // alias; other devices show the alias alone.
            val name =
                if (device.isMultipleSIMCardDevice) device.getAlias() + " " + context.getString(
                    StringRes.device_card_num,
                    item.cardNum
                ) else device.getAlias()
            TPViewUtils.setText(holder.nameText, name)
            // Status text(在线/离线)
            holder.statusText.text = when (device.isOnline()) {
                // Online status is read when the row is bound and is not refreshed until the row
                // is bound again.
                true -> holder.statusText.context.getString(StringRes.device_online) // 在线
                false -> holder.statusText.context.getString(StringRes.device_offline) // 离线
            }
            // Tips text（点击查看详情）
            holder.tipsText.text = context.getString(StringRes.service_detail_tips)
            // 绑定服务提示（根据设备方向来判断）
            if (item.isLandscape()) {
                // The card layout shows one total across packages, while the package layout shows
                // packages and bags on separate lines.
                bindCardSummary(item, holder)
            } else {
                bindPackageSummary(item, holder)
            }
            // 设置查看详情点击事件
            holder.tipsText.setOnClickListener {
                // Detail taps go only to the listener and do not change the selection; ticking is
                // handled by the row's own click listener.
                listener?.onDeviceDetailClicked(item)
            }
            // 设置设备图标（根据是否是太阳能设备）
            val deviceDrawable = if (device.isSolarController()) ContextCompat.getDrawable(
                context,
                DrawableRes.ic_solar_controller
            ) else ContextCompat.getDrawable(context, DrawableRes.ic_device_default)
            // Solar controllers get their own icon; every other device gets the default one.
            TPViewUtils.setImageDrawable(holder.deviceIcon, deviceDrawable)
        }
    }

    /**
     * Ticks, in list order, every unticked entry that fits the current orientation, type and
     * limit. Already ticked entries are skipped but still count toward the limit. Example with
     * maxSelectCount 2 and three orientation-0 entries: the first sets orientation 0 and is
     * ticked, the second is ticked, and the third hits the limit and shows the max tip once.
     */
    @SuppressLint("NewApi")
    fun selectAll() {
        // Becomes false once any entry is rejected for orientation or type. It then suppresses the
        // max tip and triggers the type tip after the loop.
        var isEnableSelectAll = true
        // Keeps the max tip to one toast per call, however many entries are over the limit.
        var isMaxTipShown = false
        // 遍历所有设备，依次选中
        flowCardList.forEach { item ->
            val device =
                ServiceHub.instance.deviceListService.getDeviceByChannel(item.cloudDeviceId, 0, -1)
            if (item.isSelected) return@forEach

            // The reference values are set before the limit check, so the first candidate defines
            // them and is then compared against them in the mismatch check below.
            if (selectedDevices.isEmpty()) {
                // 设置新的默认选中值
                selectedOrientation = item.orientation
                selectedType = device.type
            }
            // 如果已达到最大值，提示用户
            if (selectedDevices.size >= maxSelectCount) {
                // The max tip appears only if no mismatch has been met earlier in this pass;
                // otherwise only the type tip at the end is shown.
                if (isEnableSelectAll && !isMaxTipShown) {
                    isMaxTipShown = true
                    listener?.showToast(
                        context.getString(
                            StringRes.select_all_device_max_tip,
                            maxSelectCount, maxSelectCount
                        )
                    )
                }
                return@forEach
            }

            // 是否与当前已选择的设备项方向或类型不一致
            val isMismatched = selectedOrientation?.let { selectedOrientation ->
                when (item.orientation) {
                    // These rules follow the click handler. Another orientation always mismatches.
                    // The same orientation mismatches only when it is 1 and the types differ or no
                    // type is recorded. E.g. with reference (1, type 5), entry (1, 5) is taken,
                    // and (1, 3) and (0, any type) are rejected.
                    selectedOrientation -> {
                        when (selectedOrientation) {
                            1 -> selectedType == null || device.type != selectedType
                            else -> false
                        }
                    }

                    else -> true
                }
            } ?: false
            // Rejected entries are only disabled, and matching entries keep their earlier
            // isSelectable value. The loop continues, so later matching entries can still be
            // ticked.
            if (isMismatched) {
                isEnableSelectAll = false
                item.isSelectable = false
                return@forEach
            }

            // 更新选中状态
            item.isSelected = true
            selectedDevices.add(item)
        }

        // 刷新显示
        notifyDataSetChanged()

        // 通知选择状态变化
        listener?.onSelectionChanged(
            selectedDevices.size,
            selectedOrientation,
            selectedType
        )
        // 是否有不支持全选的设备
        if (!isEnableSelectAll) {
            // Shown once per call, after the redraw and the selection callback, if at least one
            // entry was left out for orientation or type.
            listener?.showTip(context.getString(StringRes.select_all_type_same_tip))
        }

    }


    /**
     * Unticks the flagged entries and re-enables every row. It clears the reference values,
     * redraws, and reports the resulting count with null orientation and type.
     */
    @SuppressLint("NewApi")
    fun clearSelection() {
        // 清空所有选中状态
        flowCardList.forEach { item ->
            // 重置选中状态
            if (item.isSelected) {
                item.isSelected = false
                selectedDevices.remove(item)
            }
            // 重置可选状态为true
            if (!item.isSelectable) {
                item.isSelectable = true
            }
        }

        // 清空记录的默认值
        selectedOrientation = null
        selectedType = null

        // 刷新显示
        notifyDataSetChanged()

        // 通知选择状态变化
        listener?.onSelectionChanged(
            selectedDevices.size,
            selectedOrientation,
            selectedType
        )
    }

    /**
     * 根据选择状态设置样式
     */
    fun applyItemStyle(holder: DeviceViewHolder, isSelectable: Boolean) {
        // Enabled rows get a fully opaque background (alpha 255) and the normal text colors.
        // Disabled rows get roughly half opacity (127 of 255) and the disabled colors on all five
        // texts.
        if(isSelectable) {
            holder.itemLayout.background.alpha = 255
            holder.nameText.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorRes.text_primary
                )
            )
            holder.serviceSummaryText.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorRes.text_secondary
                )
            )
            holder.subServiceSummaryText.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorRes.text_secondary
                )
            )
            holder.statusText.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorRes.text_primary
                )
            )
            holder.tipsText.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorRes.tips_text
                )
            )
        } else {
            // Both branches set every styled view, so a recycled holder never keeps the other
            // branch's colors.
            holder.itemLayout.background.alpha = 127
            holder.nameText.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorRes.text_disabled
                )
            )
            holder.serviceSummaryText.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorRes.text_disabled
                )
            )
            holder.subServiceSummaryText.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorRes.text_disabled
                )
            )
            holder.statusText.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorRes.text_disabled
                )
            )
            holder.tipsText.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorRes.tips_text_disabled
                )
            )
        }

    }

    /**
     * 数据卡服务文案(Package)
     */
    fun bindPackageSummary(
        item: FlowCardInfoBeanForChooseDevice,
        vh: DeviceViewHolder?
    ) {
        // Chooses one of five layouts by what the card holds. A lifetime package shows the package
        // count alone. Packages plus bags show a package line and a bag line. Packages only show
        // the package line. Bags only show just the bag line. An empty card shows the no-service
        // text and hides the detail tip.
        vh?.let { holder ->
            // 套餐包
            if (item.packageList.size > 0) {
                // 是否是终身套餐
                if (item.hasLifeTimePackage()) {
                    holder.serviceSummaryText.visibility = View.VISIBLE
                    holder.serviceSummaryText.text =
                        holder.serviceSummaryText.context.getString(
                            StringRes.flow_card_lifetime_package,
                            item.getTotalPackageCount()
                        )
                    TPViewUtils.setVisibility(View.GONE, holder.subServiceSummaryText)
                    TPViewUtils.setVisibility(View.VISIBLE, holder.tipsText)
                }
                // 是否存在流量包
                else if (item.bagList.size > 0) {
                    // The line shows the package count and the end date of the last package in the
                    // list, so the date depends on the list's order.
                    val text =
                        String.format(
                            holder.serviceSummaryText.context.getString(StringRes.transfer_summary_text_format),
                            item.packageList.size,
                            item.packageList.last().endDate.formatDateString()
                        )
                    holder.serviceSummaryText.visibility = View.VISIBLE
                    holder.serviceSummaryText.text = text
                    // The bag line uses bagTotalNumber as its count, together with the last bag's
                    // end date.
                    val text2 =
                        String.format(
                            holder.subServiceSummaryText.context.getString(StringRes.flow_card_bag_summary_format), item.bagTotalNumber,
                            item.bagList.last().endDate.formatDateString()
                        )
                    holder.subServiceSummaryText.visibility = View.VISIBLE
                    holder.subServiceSummaryText.text = text2
                    holder.tipsText.visibility = View.VISIBLE
                } else {
                    // Same package line as the mixed case, with the bag line hidden.
                    val text =
                        String.format(
                            holder.serviceSummaryText.context.getString(StringRes.transfer_summary_text_format),
                            item.packageList.size,
                            item.packageList.last().endDate.formatDateString()
                        )
                    holder.serviceSummaryText.visibility = View.VISIBLE
                    holder.serviceSummaryText.text = text
                    holder.subServiceSummaryText.visibility = View.GONE
                    holder.tipsText.visibility = View.VISIBLE
                }
            } // 流量包
            else if (item.bagList.size > 0) {
                val text =
                    String.format(
                        holder.subServiceSummaryText.context.getString(StringRes.flow_card_bag_summary_format), item.bagTotalNumber,
                        item.bagList.last().endDate.formatDateString()
                    )
                holder.serviceSummaryText.visibility = View.GONE
                holder.subServiceSummaryText.visibility = View.VISIBLE
                holder.subServiceSummaryText.text = text
                holder.tipsText.visibility = View.VISIBLE
            } // 空卡(无套餐/流量包)
            else {
                holder.serviceSummaryText.visibility = View.VISIBLE
                holder.serviceSummaryText.text =
                    holder.serviceSummaryText.context.getString(StringRes.flow_card_no_service)
                holder.subServiceSummaryText.visibility = View.GONE
                // The detail tip is hidden for an empty card, as in bindCardSummary's empty case.
                holder.tipsText.visibility = View.GONE
            }
        }

    }

    /**
     * 数据卡服务文案(Card)
     */
    fun bindCardSummary(
        item: FlowCardInfoBeanForChooseDevice,
        vh: DeviceViewHolder?
    ) {
        // Uses a single summary line; the second line is hidden up front and never shown here. The
        // empty check runs before the lifetime check. The general case totals every package and
        // uses the latest end date overall, not the last item of a list.
        vh?.let { holder ->
            TPViewUtils.setVisibility(View.VISIBLE, holder.serviceSummaryText)
            TPViewUtils.setVisibility(View.GONE, holder.subServiceSummaryText)
            // 套餐包、流量包都没有
            if (item.packageList.isEmpty() && item.bagList.isEmpty()) {
                holder.serviceSummaryText.text =
                    holder.serviceSummaryText.context.getString(StringRes.flow_card_no_service)
                TPViewUtils.setVisibility(View.GONE, holder.tipsText)
            } // 终身套餐
            else if (item.hasLifeTimePackage()) {
                holder.serviceSummaryText.visibility = View.VISIBLE
                holder.serviceSummaryText.text =
                    holder.serviceSummaryText.context.getString(
                        StringRes.flow_card_lifetime_package,
                        item.getTotalPackageCount()
                    )
                TPViewUtils.setVisibility(View.GONE, holder.subServiceSummaryText)
                TPViewUtils.setVisibility(View.VISIBLE, holder.tipsText)
            } // 有其他服务
            else {
                holder.serviceSummaryText.text =
                    String.format(
                        holder.serviceSummaryText.context.getString(StringRes.transfer_summary_text_format),
                        item.getTotalPackageCount(),
                        item.getLatestEndDateOverall().formatDateString()
                    )
                TPViewUtils.setVisibility(View.VISIBLE, holder.tipsText)
            }
        }

    }


    /**
     * Finds each child view once, when the holder is created, so binding only sets values.
     */
    inner class DeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemLayout: RelativeLayout = view.findViewById(IdRes.choose_device_list_item_layout)
        val nameText: TextView = view.findViewById(IdRes.choose_device_name_tv)
        val serviceSummaryText: TextView = view.findViewById(IdRes.choose_device_service_summary)
        val subServiceSummaryText: TextView = view.findViewById(IdRes.choose_device_sub_service_summary)
        val statusText: TextView = view.findViewById(IdRes.choose_device_status_tv)
        val checkedIcon: ImageView = view.findViewById(IdRes.choose_device_list_item_checked_iv)
        val uncheckedIcon: ImageView = view.findViewById(IdRes.choose_device_list_item_unchecked_iv)
        val tipsText: TextView = view.findViewById(IdRes.choose_device_service_detail_tips_tv)
        val deviceIcon: ImageView = view.findViewById(IdRes.choose_device_iv)
    }

    /**
     * onSelectionChanged follows every click that changes the selection and every selectAll and
     * clearSelection call. showToast and showTip receive ready-formatted text.
     */
    interface SelectionListener {
        /**
         * orientation and type are null when the selection is empty.
         */
        fun onSelectionChanged(selectedCount: Int, orientation: Int?, type: Int?)
        // The screens' own toast (CommonBaseActivity.showToast) answers this.
        fun showToast(message: String?)
        fun showTip(message: String)
        fun onDeviceDetailClicked(item: FlowCardInfoBeanForChooseDevice)
    }
}
