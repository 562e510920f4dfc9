/*
 * Solar-controller variant of the 4G failure screen built on the generic DetailScrollBinding. The
 * base updateSpanViews hook puts the plan-options link in dateText. The customer-service link goes
 * in labelText through setupSolarSpan, which runs after the base setupViews. Its messages use
 * solar-specific strings, except the card-info error, which is shared with the IPC variant.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.DetailScrollBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.text.string.StringUtils

class DeviceAdd4GSolarControllerFailureFragment :
    BaseDeviceAdd4GDeviceFailureFragment<DetailScrollBinding>() {
    override fun updateSpanViews() {
        hotlineSpan?.let {
            binding?.dateText?.text = StringUtils.setClickString(
                it, StringRes.solar_flow_type_tips, StringRes.flow_type_link, context,
                ColorRes.clickable_text, null
            )
            binding?.dateText?.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun getCardInfoErrorMessage(): String {
        return getString(StringRes.setting_flow_card_info_error)
    }

    override fun getFlowTypeSelectMessage(): String {
        return getString(StringRes.solar_controller_flow_type_select)
    }

    /**
     * Runs after initData, so connectServiceSpan is already set. Without LinkMovementMethod the
     * labelText link would not respond to taps.
     */
    fun setupSolarSpan() {
        connectServiceSpan?.let {
            binding?.labelText?.text = StringUtils.setClickString(
                it, StringRes.solar_contact_service_tips, StringRes.service_phone_number, context,
                ColorRes.clickable_text, null
            )
            binding?.labelText?.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * The base setupViews runs first so the title bar, buttons and plan link are in place, then
     * the extra service link is added.
     */
    override fun setupViews(view: View) {
        super.setupViews(view)
        setupSolarSpan()
    }

    override fun bindButtons() {
        // Same as the IPC variant: the action button only calls presenter.onStop.
        binding?.actionButton?.setOnClickListener {
            presenter?.onStop()
        }
    }

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DetailScrollBinding {
        return DetailScrollBinding.inflate(inflater, container, false)
    }
}
