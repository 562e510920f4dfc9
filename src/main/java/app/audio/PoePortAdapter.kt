/*
 * Renders PoE port rows by building, for each PoePortInfoBean, four strings and a text color from
 * the port's power-enable flag and its numeric powerSupplyStatus, using the application context
 * for resources. The four helpers share one rule: a disabled port gets the default text and color,
 * and only an enabled port is looked up by status. Statuses 3 to 6 form a group that shows zero
 * power draw and the warning color. updatePorts replaces the list and rebinds every row.
 */
package app.audio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.color as Colors
import com.melsaro.ipc.R.id as Ids
import com.melsaro.ipc.R.layout as Layouts
import com.melsaro.ipc.R.string as Strings
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.PoePortInfoBean
import com.jaltatia.tplibcomm.app.BaseApplication

class PoePortAdapter(poePortList: List<PoePortInfoBean>) : RecyclerView.Adapter<PoePortAdapter.PoePortViewHolder>() {
    /**
     * Resources come from the application instance rather than a row's context, so the text
     * helpers can run without a view.
     */
    private val context = BaseApplication.getInstance()
    private var ports = poePortList // PoePortInfoBean 列表

    var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    inner class PoePortViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val portIdTv: TextView = view.findViewById(Ids.port_id_tv)
        val costStatusTv: TextView = view.findViewById(Ids.port_cost_status_tv)
        val prioritySupplyTv: TextView = view.findViewById(Ids.port_power_supply_priority_tv)
        val supportStatusTv: TextView = view.findViewById(Ids.port_power_support_status_tv)
    }

    /**
     * For an enabled port, status 0 gives the linked-without-power text when ipcLinkstatus is 1
     * and costPower is 0, otherwise the no-power text. Any status outside 0 and 3 to 6 shows
     * costPower divided by 1000, so 2500 is passed to formatFloat as 2.5f.
     */
    fun getPortStatusText(bean: PoePortInfoBean): String {
        return if (!bean.isPortPowerEnable) {
            context.getString(Strings.poe_port_disenable)
        } else {
            when (bean.powerSupplyStatus) {
                3, 4, 5, 6 -> context.getString(Strings.poe_port_cost_power, SettingUtil.formatFloat(0f))
                0 -> {
                    if (bean.ipcLinkstatus == 1 && bean.costPower == 0) {
                        context.getString(Strings.poe_port_linked_no_power)
                    } else {
                        context.getString(Strings.poe_port_no_power)
                    }
                }
                else -> context.getString(Strings.poe_port_cost_power, SettingUtil.formatFloat(bean.costPower / 1000f))
            }
        }
    }

    /**
     * Only statuses 1, 4, 5 and 6 show the port's priority string; every other status shows the
     * same default text as a disabled port.
     */
    fun getPowerPriorityText(bean: PoePortInfoBean): String {
        return if (!bean.isPortPowerEnable) {
            context.getString(Strings.poe_power_priority_default)
        } else {
            when (bean.powerSupplyStatus) {
                1, 4, 5, 6 -> context.getString(Strings.poe_power_priority, bean.powerSupplyPriorityStr)
                else -> context.getString(Strings.poe_power_priority_default)
            }
        }
    }

    fun getSupplyStatusText(bean: PoePortInfoBean): String {
        return if (!bean.isPortPowerEnable) {
            context.getString(Strings.poe_power_supply_status_default)
        } else {
            // Status 1 uses the bean's own mode string, 3 to 6 use fixed messages, and any other
            // status uses a dash; the chosen text is then wrapped in the supply-status template.
            val supplyModeStr = when (bean.powerSupplyStatus) {
                1 -> bean.powerSupplyModeStr
                3 -> context.getString(Strings.poe_power_supply_short_out)
                4 -> context.getString(Strings.poe_power_upper_limit_reached)
                5 -> context.getString(Strings.poe_power_supply_exception)
                6 -> context.getString(Strings.poe_power_upper_limit_exceeded)
                else -> "-"
            }
            context.getString(Strings.poe_power_supply_status, supplyModeStr)
        }
    }

    /**
     * The warning color marks exactly statuses 3 to 6 of an enabled port, the same group that
     * getPortStatusText reports as zero power.
     */
    fun getStatusColor(bean: PoePortInfoBean): Int {
        return if (!bean.isPortPowerEnable) {
            ContextCompat.getColor(context, Colors.text_normal)
        } else {
            if (bean.powerSupplyStatus == 3
                || bean.powerSupplyStatus == 4
                || bean.powerSupplyStatus == 5
                || bean.powerSupplyStatus == 6) {
                return ContextCompat.getColor(context, Colors.text_warning)
            } else {
                return ContextCompat.getColor(context, Colors.text_normal)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoePortViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(Layouts.item_poe_port, parent, false)
        return PoePortViewHolder(v)
    }

    override fun getItemCount() = ports.size

    override fun onBindViewHolder(holder: PoePortViewHolder, position: Int) {
        val bean = ports[position]
        holder.portIdTv.text = holder.itemView.context.getString(Strings.poe_port_id, bean.id)
        holder.costStatusTv.text = getPortStatusText(bean)
        holder.prioritySupplyTv.text = getPowerPriorityText(bean)
        holder.supportStatusTv.text = getSupplyStatusText(bean)
        holder.supportStatusTv.setTextColor(getStatusColor(bean))
        // 设置点击事件
        listener?.let { listener ->
            holder.itemView.setOnClickListener {
                listener.onItemClick(holder.adapterPosition)
            }
        }
    }

    fun updatePorts(infoList: List<PoePortInfoBean>) {
        ports = infoList
        notifyDataSetChanged()
    }
}
