/*
 * IPC variant of the 4G failure screen. It inflates its own binding and turns two tip strings into
 * clickable text. Those spans open the base class's plan-options and customer-service dialogs, and
 * the recharge button calls presenter.onStop.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.DeviceAdd4GIPCFailureBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.text.string.StringUtils

open class DeviceAdd4GIPCFailureFragment :
    BaseDeviceAdd4GDeviceFailureFragment<DeviceAdd4GIPCFailureBinding>() {

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): DeviceAdd4GIPCFailureBinding {
        return DeviceAdd4GIPCFailureBinding.inflate(inflater, container, false)
    }

    override fun updateSpanViews() {
        // The spans are null only if initData has not run. The base onViewCreated calls it before
        // setupViews, so both links are set on a normal start.
        hotlineSpan?.let {
            binding?.textHotline?.text = StringUtils.setClickString(
                it, StringRes.ipc_flow_type_tips, StringRes.flow_type_link, context,
                ColorRes.clickable_text, null
            )
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and
            // the link would do nothing.
            binding?.textHotline?.movementMethod = LinkMovementMethod.getInstance()
        }

        connectServiceSpan?.let {
            binding?.connectServiceTips?.text = StringUtils.setClickString(
                it, StringRes.ipc_contact_service_tips, StringRes.service_phone_number, context,
                ColorRes.clickable_text, null
            )
            binding?.connectServiceTips?.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun bindButtons() {
        // The recharge button only stops the presenter; this class takes no other action on the
        // tap.
        binding?.btnRecharge?.setOnClickListener { presenter?.onStop() }
    }

    override fun getCardInfoErrorMessage(): String {
        return getString(StringRes.setting_flow_card_info_error)
    }

    override fun getFlowTypeSelectMessage(): String {
        return getString(StringRes.setting_flow_type_select)
    }
}
