/*
 * Shows one row per SIM card from a map keyed by card index, starting at 1. Each row shows name,
 * description, status, ICCID, carrier, remaining data and a recharge button, depending on whether
 * the card is in use, whether it is isTPCard, and whether its type is "external". The device's
 * online state decides the status line for an in-use isTPCard card. updateData swaps the map and
 * device together and rebinds everything. A recharge click handler is attached only if
 * setOnRechargeClickListener was called before the row bound, and it reports the adapter position
 * rather than the map key.
 */
package app.audio

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.filter.codes.R
import app.flow.FlowCardInfoViewModel
import app.flowcard3.hasLifeTimePackage
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.SIMCardInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.util.TPViewUtils

/**
 * getItemCount uses the map size while binding looks up position + 1, so keys must run 1..size.
 * {1: a, 2: b} gives two rows bound to a and b, whereas {1, 3} leaves the second row without data.
 */
class SimCardAdapter(
    simCardInfoMap: Map<Int, SIMCardInfoBean>,
    deviceBean: DeviceForSetting
) : RecyclerView.Adapter<SimCardAdapter.SimCardViewHolder>() {

    private var simCardInfoMap: Map<Int, SIMCardInfoBean>
    /**
     * Null until setOnRechargeClickListener; while null, bound rows get no recharge click handler.
     */
    private var listener: OnRechargeClickListener? = null
    private var deviceBean: DeviceForSetting
    
    /**
     * Application context used for string lookups that do not depend on a view.
     */
    private val application = BaseApplication.getInstance()

    init {
        this.simCardInfoMap = simCardInfoMap
        this.deviceBean = deviceBean
    }

    inner class SimCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.setting_sim_card_name_tv)
        val descriptionView: TextView = view.findViewById(R.id.setting_sim_card_description_tv)
        val usingLabelView: TextView = view.findViewById(R.id.setting_sim_card_using_label_tv)
        val statusView: TextView = view.findViewById(R.id.setting_sim_card_status_tv)
        val carrierView: TextView = view.findViewById(R.id.setting_sim_card_carrier_info_tv)
        val iccidView: TextView = view.findViewById(R.id.setting_sim_card_iccid_tv)
        val remainingFlowView: TextView = view.findViewById(R.id.setting_sim_card_remaining_flow_tv)
        val rechargeView: TextView = view.findViewById(R.id.setting_sim_card_flow_recharge)
        val detailLayout: ConstraintLayout = view.findViewById(R.id.setting_sim_card_detail_info_layout)
    }

    /**
     * A card with a lifetime package gets a fixed description. Any other card gets the second
     * element of the label pair for its remaining-data status.
     */
    fun getCardDescription(bean: FlowCardInfoBean): String {
        return if (bean.hasLifeTimePackage()) {
            application.getString(R.string.flow_card_describe_content)
        } else {
            FlowCardInfoViewModel.getRemainStatusLabel(application, FlowCardInfoViewModel.getRemainStatus(bean)).second
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimCardViewHolder {
        return SimCardViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.listitem_setting_sim_card, parent, false))
    }

    override fun getItemCount(): Int {
        return simCardInfoMap.size
    }

    override fun onBindViewHolder(holder: SimCardViewHolder, position: Int) {
        // Card indexes in the map start at 1
        simCardInfoMap[position + 1]?.let { sim ->
            TPViewUtils.setVisibility(
                if (sim.inUse) View.VISIBLE else View.GONE,
                holder.usingLabelView,
                holder.detailLayout
            )
            TPViewUtils.setText(
                holder.nameView,
                application.getString(R.string.setting_sim_card_name, sim.cardIndex)
            )
            // With two built-in SIMs the description is formatted from the card index; otherwise
            // it comes from the card's type string.
            if (SettingUtil.hasTwoBuiltinSim()) {
                TPViewUtils.setText(
                    holder.descriptionView,
                    application.getString(R.string.setting_sim_card_builtin_description, sim.cardIndex)
                )
            } else {
                TPViewUtils.setText(
                    holder.descriptionView,
                    SettingUtil.getCardTypeDescription(sim.type)
                )
            }

            // The status branch is chosen in order: an in-use isTPCard card comes first, shown
            // only while the device is offline; then any card of type "external"; otherwise the
            // status is hidden. Every branch sets visibility because recycled rows would otherwise
            // keep the status from a previous binding.
            if (sim.inUse && sim.flowCardInfoBean.isTPCard) {
                if (deviceBean.isOnline()) {
                    holder.statusView.visibility = View.GONE
                } else {
                    holder.statusView.visibility = View.VISIBLE
                    holder.statusView.text = holder.statusView.context.getString(R.string.setting_sim_card_status_offline)
                    holder.statusView.setTextColor(
                        ContextCompat.getColor(
                            holder.statusView.context,
                            R.color.sim_card_status_abnormal
                        )
                    )
                }
            } else if (TextUtils.equals(sim.type, "external")) {
                holder.statusView.visibility = View.VISIBLE
                // slotInsert picks both the text and the colour: true gives inserted with the
                // normal colour, false gives not inserted with the abnormal colour.
                holder.statusView.text = holder.statusView.context.getString(if (sim.slotInsert) {
                    R.string.setting_sim_card_status_inserted
                } else {
                    R.string.setting_sim_card_status_not_inserted
                })
                holder.statusView.setTextColor(
                    ContextCompat.getColor(
                        holder.statusView.context,
                        if (sim.slotInsert) {
                            R.color.sim_card_status_normal
                        } else {
                            R.color.sim_card_status_abnormal
                        }
                    )
                )
            } else {
                holder.statusView.visibility = View.GONE
            }

            // Detail fields appear only for the card in use. Other cards hide all four, which also
            // clears anything left visible by a recycled row.
            if (sim.inUse) {
                holder.iccidView.visibility = View.VISIBLE
                // The ICCID is read from SettingManagerContext.imeiInfo rather than from the card
                // bean.
                holder.iccidView.text = holder.iccidView.context.getString(
                    R.string.setting_sim_card_iccid,
                    SettingManagerContext.imeiInfo.iccid
                )
                // The carrier and remaining-data lines are visible only for isTPCard cards, though
                // their text is set in either case.
                holder.carrierView.visibility = if (sim.flowCardInfoBean.isTPCard) View.VISIBLE else View.GONE
                holder.carrierView.text = holder.carrierView.context.getString(
                    R.string.setting_sim_card_carrier_info,
                    SettingUtil.getPhoneInfo()
                )
                holder.remainingFlowView.visibility = if (sim.flowCardInfoBean.isTPCard) View.VISIBLE else View.GONE
                holder.remainingFlowView.text = holder.remainingFlowView.context.getString(
                    R.string.setting_sim_card_remaining_flow,
                    getCardDescription(sim.flowCardInfoBean)
                )
                // Recharge is offered only for isTPCard cards without a lifetime package, the same
                // condition getCardDescription uses to choose the fixed text.
                holder.rechargeView.visibility = if (sim.flowCardInfoBean.isTPCard &&
                    !sim.flowCardInfoBean.hasLifeTimePackage()
                ) View.VISIBLE else View.GONE
            } else {
                TPViewUtils.setVisibility(
                    View.GONE,
                    holder.iccidView,
                    holder.carrierView,
                    holder.remainingFlowView,
                    holder.rechargeView
                )
            }
        }

        // Runs even when the map has no entry for this position. A handler is attached only if a
        // listener exists at bind time.
        listener?.let { l ->
            holder.rechargeView.setOnClickListener {
                // The position is read when the click happens, so it follows moves since binding.
                // It is 0-based, one less than the map key.
                l.onRecharge(holder.adapterPosition)
            }
        }
    }

    /**
     * Affects only rows bound after this call; handlers already attached stay in place.
     */
    fun setOnRechargeClickListener(listener: OnRechargeClickListener?) {
        this.listener = listener
    }

    /**
     * Online state and card data are read only while binding, so changes appear only after this
     * call triggers a full rebind.
     */
    fun updateData(infoMap: Map<Int, SIMCardInfoBean>, device: DeviceForSetting) {
        simCardInfoMap = infoMap
        deviceBean = device
        notifyDataSetChanged()
    }

    /**
     * Receives the 0-based adapter position of the row whose recharge button was tapped.
     */
    interface OnRechargeClickListener {
        fun onRecharge(position: Int)
    }
}
