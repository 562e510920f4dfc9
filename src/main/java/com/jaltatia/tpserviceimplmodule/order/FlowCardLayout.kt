package com.jaltatia.tpserviceimplmodule.order

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.flow.FlowCardInfoViewModel
import app.flowcard2.getSizeLeadingPart
import app.flowcard2.getSizeTrailingPart
import app.flowcard3.formatIccId
import app.flowcard3.getActivePackages
import app.flowcard3.getTotalPackageCount
import app.flowcard3.getUpcomingPackages
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes

/**
 * One SIM data (flow) card in the card list (a FlowCardAdapter row): the card's
 * state (active or not), its ICCID, the data left on the packages in use, and the entries for the
 * card's information, its packages to be used and all its packages, with the package (operate)
 * button. The caller sets the card and the click listeners, then calls updateState.
 */
class FlowCardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    var flowCardInfo: FlowCardInfoBean? = null

    /** The type of the card's device, as the caller reads it from the device list. */
    var deviceType: Int = 0

    /** Whether tapping the ICCID copies it (through copyIccidClick). */
    var allowCopyIccid: Boolean = false

    var operateClick: View.OnClickListener? = null
    var copyIccidClick: View.OnClickListener? = null
    var flowCardInfoClick: View.OnClickListener? = null
    var toBeUsedInfoClick: View.OnClickListener? = null
    var usedInfoClick: View.OnClickListener? = null

    private val statusText: TextView
    private val iccidText: TextView
    private val remainText: TextView
    private val infoText: TextView
    private val toBeUsedText: TextView
    private val usedText: TextView
    private val operateButton: Button

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(LayoutRes.cloudsvc_flow_card_layout, this, true)
        statusText = findViewById(IdRes.flow_card_layout_status)
        iccidText = findViewById(IdRes.flow_card_layout_iccid)
        remainText = findViewById(IdRes.flow_card_layout_remain)
        infoText = findViewById(IdRes.flow_card_layout_info)
        toBeUsedText = findViewById(IdRes.flow_card_layout_to_be_used)
        usedText = findViewById(IdRes.flow_card_layout_used)
        operateButton = findViewById(IdRes.flow_card_layout_operate)
        iccidText.setOnClickListener { if (allowCopyIccid) copyIccidClick?.onClick(it) }
        infoText.setOnClickListener { flowCardInfoClick?.onClick(it) }
        toBeUsedText.setOnClickListener { toBeUsedInfoClick?.onClick(it) }
        usedText.setOnClickListener { usedInfoClick?.onClick(it) }
        operateButton.setOnClickListener { operateClick?.onClick(it) }
    }

    /**
     * Shows the card set in flowCardInfo. A card with no package in use and none to be used shows
     * as inactive, without the data left; the to-be-used and all-packages entries show only when
     * the card has such packages. The button offers the free package when the card has one.
     */
    fun updateState() {
        val info = flowCardInfo ?: return
        val active = info.getActivePackages()
        val upcoming = info.getUpcomingPackages()
        val isActive = active.isNotEmpty() || upcoming.isNotEmpty()
        statusText.setText(if (isActive) StringRes.flow_card_status_active else StringRes.flow_card_status_inactive)
        iccidText.text = info.formatIccId()
        if (active.isNotEmpty()) {
            val remain = FlowCardInfoViewModel.getUsingPackage(info).remainFlowSize
            remainText.text = context.getString(
                StringRes.cloudsvc_flow_card_remain, remain.getSizeLeadingPart(), remain.getSizeTrailingPart()
            )
            remainText.visibility = View.VISIBLE
        } else {
            remainText.visibility = View.GONE
        }
        toBeUsedText.text = context.getString(StringRes.cloudsvc_flow_card_to_be_used, upcoming.size)
        toBeUsedText.visibility = if (upcoming.isEmpty()) View.GONE else View.VISIBLE
        val total = info.getTotalPackageCount()
        usedText.text = context.getString(StringRes.cloudsvc_flow_card_used, total)
        usedText.visibility = if (total == 0) View.GONE else View.VISIBLE
        operateButton.setText(if (info.hasFreePackage) StringRes.flow_card_action_free else StringRes.flow_card_action_default)
    }
}
