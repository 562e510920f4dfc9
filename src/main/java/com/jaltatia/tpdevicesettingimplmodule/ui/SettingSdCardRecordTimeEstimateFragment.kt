/*
 * Shows a settings screen that estimates how long an SD card can record, with a contact hint whose
 * phone number opens the dialer, an estimate button and a cloud-service entry. initView builds the
 * layout from brand, device and view model state, and onClick routes the two buttons. The estimate
 * button opens a confirm dialog that calls loadRecordTimeEstimate, and startObserve reacts to the
 * view model's LiveData. A true successLiveData refreshes the result texts, and a non-empty
 * recordTimeLiveData string is handed to the shop jump.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import databinding.SdCardRecordTimeEstimateBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResourceIds
import app.filter.codes.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.CommonHelper
import com.jaltatia.text.string.StringUtils
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import devicesetting.viewmodel.SdCardRecordTimeViewModel

class SettingSdCardRecordTimeEstimateFragment :
    BaseDeviceDetailSettingVMFragment<SdCardRecordTimeViewModel, SdCardRecordTimeEstimateBinding>(false),
    View.OnClickListener {

    /**
     * Span placed on the phone part of the tips text; clearing the underline leaves only the
     * colour passed to setClickString to mark it as clickable.
     */
    private val dialSpan = object : ClickableSpan() {
        override fun onClick(widget: View) = dialNumber("tel:${getString(StringRes.service_phone_number)}")
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    private fun dialNumber(number: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(number)
        startActivity(intent)
    }

    private fun initTitleBar() {
        titleBar.updateLeftImage(ResourceIds.ic_top_back) {
            settingActivity.finish()
        }
        titleBar.updateDividerVisibility(View.GONE)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SdCardRecordTimeEstimateBinding =
        SdCardRecordTimeEstimateBinding.inflate(inflater, container, false)

    override fun createViewModel(): SdCardRecordTimeViewModel {
        return ViewModelProvider(this).get(SdCardRecordTimeViewModel::class.java)
    }

    override fun initData() {
        viewModel.buySdCard()
    }

    override fun initView() {
        initTitleBar()
        // The estimate button is shown only when CommonHelper.isDefaultBrand() is true. Otherwise
        // it is GONE and can never be clicked.
        TPViewUtils.setVisibility(
            if (CommonHelper.isDefaultBrand())
                View.VISIBLE else View.GONE, binding?.estimateBtn
        )
        // One listener serves both buttons; onClick tells them apart by comparing the clicked view
        // with the binding's views.
        TPViewUtils.setOnClickListenerTo(this, binding?.estimateBtn, binding?.cloudServiceBtn)
        binding?.tipsTv?.text =
            StringUtils.setClickString(
                dialSpan,
                StringRes.record_time_estimate_contact_tips,
                StringRes.record_time_estimate_contact_phone,
                context,
                ColorRes.clickable_text,
                null
            )
        // Without LinkMovementMethod the TextView would draw the ClickableSpan but never pass taps
        // to it.
        binding?.tipsTv?.movementMethod = LinkMovementMethod.getInstance()
        // All three conditions must hold. A device with cloud support on channel 0 that has an SD
        // card hides the layout, and so does any nonzero channelId.
        binding?.cloudStorageLayout?.visibility =
            if (deviceForSetting.isSupportCloudStorage() && channelId == 0 && !viewModel.hasSdCard()
            ) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        // Every click is tracked before dispatch, including clicks that match neither button.
        TrackProxy.trackClick(v)
        when (v) {
            binding?.estimateBtn -> showStorageTipsDialog()
            binding?.cloudServiceBtn -> {
                // With no attached activity the cloud-service screen is not started and the click
                // does nothing more.
                activity?.run {
                    ServiceLocator.getServiceService()
                        .startCloudServiceActivity(
                            this,
                            this@SettingSdCardRecordTimeEstimateFragment,
                            deviceForSetting.getCloudDeviceID(),
                            channelId,
                            false,
                            false
                        )
                }
            }
        }
    }

    private fun showStorageTipsDialog() {
        val dialog = TipsDialog.newInstance(getString(StringRes.record_time_estimate_dialog_title), null, false, false)
        dialog.addButton(1, getString(StringRes.common_cancel))
        dialog.addButton(2, getString(StringRes.record_time_estimate_dialog_confirm), ColorRes.dialog_highlight_button)
        // Both buttons dismiss the dialog, but only button 2, the confirm button added above,
        // starts the estimate load.
        dialog.setOnClickListener { which, _ ->
            dialog.dismiss()
            if (which == 2) {
                viewModel.loadRecordTimeEstimate()
            }
        }
        // If fragmentManager is null the dialog is never shown.
        fragmentManager?.let { dialog.show(it, tag) }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.recordTimeLiveData.observe(viewLifecycleOwner) {
            if (it.isNotEmpty()) {
                CommonHelper.jumpToShopIfDefaultBrand(activity, it)
            }
        }
        viewModel.successLiveData.observe(viewLifecycleOwner) {
            if (it) {
                refreshEstimateTexts()
            }
        }
    }

    /**
     * loadEstimates runs before the four level fields are read, so they hold its values. When
     * estimateLevel1 is "-", the contact tips text and the hidden result layout are left as they
     * were, and all four levels are skipped.
     */
    private fun refreshEstimateTexts() {
        viewModel.loadEstimates()
        if (viewModel.estimateLevel1 != "-") {
            binding?.tipsTv?.text = getString(StringRes.record_time_estimate_result_tips)
            binding?.estimateResultLayout?.visibility = View.VISIBLE
            binding?.estimateLevel1Tv?.text = getString(StringRes.record_time_estimate_value_format, viewModel.estimateLevel1)
            binding?.estimateLevel2Tv?.text = getString(StringRes.record_time_estimate_value_format, viewModel.estimateLevel2)
            binding?.estimateLevel3Tv?.text = getString(StringRes.record_time_estimate_value_format, viewModel.estimateLevel3)
            binding?.estimateLevel4Tv?.text = getString(StringRes.record_time_estimate_value_format, viewModel.estimateLevel4)
        }
    }

    companion object
}
