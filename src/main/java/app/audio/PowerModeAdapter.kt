/*
 * Binds power-mode rows by mapping each row's integer type to an icon and a description, marking
 * the row whose type equals currentType, and showing the auto-switch entry only on the type 0 row
 * while type 0 is current. The three boolean constructor flags choose between description and
 * label variants. setCurrentType and setAutoSwitchStyle redraw every row. Click handlers are
 * attached during binding only if a listener is set at that moment, so setPowerModeListener needs
 * to be called before rows bind.
 */
package app.audio

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tplibcomm.bean.PowerModeListItem
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder

class PowerModeAdapter(
    context: Context,
    itemResourceId: Int,
    private var currentType: Int,
    private var autoSwitchStyle: Int,
    private val isSolarBattery: Boolean,
    private val isOnlySupportTimeAutoSwitch: Boolean,
    private val isSupportPirDet: Boolean,
) : BaseRecyclerAdapter<PowerModeListItem>(context, itemResourceId) {

    fun setCurrentType(currentType: Int) {
        this.currentType = currentType
        notifyDataSetChanged()
    }

    fun setAutoSwitchStyle(autoSwitchStyle: Int) {
        this.autoSwitchStyle = autoSwitchStyle
        notifyDataSetChanged()
    }

    private var powerModeListener: PowerModeListener? = null

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val listItem = items[position]
        val icon = holder.getView<ImageView>(IdRes.power_mode_item_icon_iv)
        val name = holder.getView<TextView>(IdRes.power_mode_item_name_tv)
        val description = holder.getView<TextView>(IdRes.power_mode_item_desc_tv)
        val checked = holder.getView<ImageView>(IdRes.power_mode_item_checked_iv)
        val timeAutoSwitch = holder.getView<TextView>(IdRes.power_mode_item_auto_switch_tv)

        icon.setImageResource(getTypeIconRes(listItem.type))

        name.text = listItem.getNameStr()

        val desc = getTypeDescription(listItem.type)
        description.text = desc

        // INVISIBLE rather than GONE keeps the check mark's layout space reserved on unchecked
        // rows.
        checked.visibility = if (listItem.type == currentType) View.VISIBLE else View.INVISIBLE

        timeAutoSwitch.run {
            text = getAutoSwitchStyleText(autoSwitchStyle)
            // 仅当条目类型与当前类型都为 0 时显示自动切换入口
            visibility = if (listItem.type == 0 &&
                currentType == 0
            ) View.VISIBLE else View.GONE
        }

        // A row tap reports that row's type, and a tap on the auto-switch text reports a switch
        // request; with no listener, this bind sets no handlers.
        powerModeListener?.let { listener ->
            holder.itemView.setOnClickListener { listener.onTypeSelected(listItem.type) }
            timeAutoSwitch.setOnClickListener { listener.onSwitchClicked() }
        }
    }

    /**
     * In time-only mode the style is ignored and a fixed time-edit label is returned. Otherwise
     * the style name is inserted into the format string: style 1 fills it with the style-1 text,
     * and any style other than 0 or 1 fills it with a dash.
     */
    private fun getAutoSwitchStyleText(autoSwitchStyle: Int): String {
        val styleStr = when (autoSwitchStyle) {
            0 -> context.getString(StringRes.power_mode_auto_switch_style_0)
            1 -> context.getString(StringRes.power_mode_auto_switch_style_1)
            else -> "-"
        }
        return if (isOnlySupportTimeAutoSwitch) {
            context.getString(StringRes.power_mode_auto_switch_style_time_edit)
        } else {
            context.getString(StringRes.power_mode_auto_switch_style_format, styleStr)
        }
    }

    /**
     * Types 1 to 3 pick a solar variant when isSolarBattery is set. Types 4 and 6 pick a PIR
     * variant when isSupportPirDet is set, and type 0 picks a time-only variant when
     * isOnlySupportTimeAutoSwitch is set. Types 7, 8 and any other unlisted type get an empty
     * description.
     */
    private fun getTypeDescription(type: Int): String {
        return when (type) {
            0 -> {
                if (isOnlySupportTimeAutoSwitch) {
                    context.getString(StringRes.power_mode_type0_time_only_desc)
                } else {
                    context.getString(StringRes.power_mode_type0_desc)
                }
            }
            1 -> {
                if (isSolarBattery) {
                    context.getString(StringRes.power_mode_type1_solar_desc)
                } else {
                    context.getString(StringRes.power_mode_type1_desc)
                }
            }
            2 -> {
                if (isSolarBattery) {
                    context.getString(StringRes.power_mode_type2_solar_desc)
                } else {
                    context.getString(StringRes.power_mode_type2_desc)
                }
            }
            3 -> {
                if (isSolarBattery) {
                    context.getString(StringRes.power_mode_type3_solar_desc)
                } else {
                    context.getString(StringRes.power_mode_type3_desc)
                }
            }
            4 -> {
                if (isSupportPirDet) {
                    context.getString(StringRes.power_mode_type4_pir_desc)
                } else {
                    context.getString(StringRes.power_mode_type4_desc)
                }
            }
            5 -> context.getString(StringRes.power_mode_low_doorbell_desc)
            6 -> {
                if (isSupportPirDet) {
                    context.getString(StringRes.power_mode_type6_pir_desc)
                } else {
                    context.getString(StringRes.power_mode_type6_desc)
                }
            }
            9 -> context.getString(StringRes.power_mode_aov_desc)
            10 -> context.getString(StringRes.standard_power_supply_desc)
            11 -> context.getString(StringRes.solar_power_supply_desc)

            else -> ""
        }
    }

    /**
     * Some types share icons: 5 uses the type-2 icon and 10 uses the type-1 icon. Unlisted types
     * return 0 as the resource id.
     */
    private fun getTypeIconRes(type: Int): Int {
        return when (type) {
            0 -> ResourceIds.power_mode_type0_icon
            1 -> ResourceIds.power_mode_type1_icon
            2 -> ResourceIds.power_mode_type2_icon
            3 -> ResourceIds.power_mode_type3_icon
            4 -> ResourceIds.power_mode_type4_icon
            5 -> ResourceIds.power_mode_type2_icon
            6 -> ResourceIds.power_mode_type6_icon
            9 -> ResourceIds.power_mode_aov_icon
            10 -> ResourceIds.power_mode_type1_icon
            11 -> ResourceIds.power_mode_solar_supply_icon
            else -> 0
        }
    }

    /**
     * Takes effect from the next bind on; rows that are already bound keep the handlers they got
     * earlier.
     */
    fun setPowerModeListener(powerModeListener: PowerModeListener?) {
        this.powerModeListener = powerModeListener
    }

    /**
     * onTypeSelected receives the tapped row's type even when that type is already current.
     */
    interface PowerModeListener {
        fun onTypeSelected(type: Int)

        fun onSwitchClicked()
    }
}
