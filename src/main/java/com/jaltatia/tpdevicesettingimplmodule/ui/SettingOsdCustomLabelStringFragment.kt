/*
 * Edits one OSD text for a channel: the channel name when the label index argument is 0, or custom
 * label N when it is N > 0. The current string is read from the view model's label list at that
 * index and checked on every edit. The check uses one of two validators chosen by index. Confirm
 * becomes enabled once the text differs from the stored string, and saving goes through
 * setCustomLabelString. A successful save sets RESULT_FIRST_USER and closes the activity, which
 * makes the list screen rebuild.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import app.utils.showConfirmDialog
import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import app.binding5.OsdLabelStringBinding
import androidx.core.content.ContextCompat
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import devicesetting.viewmodel.OsdInfoViewModel

class SettingOsdCustomLabelStringFragment : BaseDeviceDetailSettingVMFragment<OsdInfoViewModel, OsdLabelStringBinding>(false) {

    /**
     * 0 selects the channel name. Values above 0 are the 1-based indexes the list screen sends,
     * and they address osdCustomLabelStrList directly because its entry 0 is the channel name.
     */
    private var labelIndex = 0
    override fun initVB(
        layoutInflater: LayoutInflater,
        container: ViewGroup?
    ): OsdLabelStringBinding = OsdLabelStringBinding.inflate(layoutInflater, container, false)


    override fun createViewModel(): OsdInfoViewModel = ViewModelProvider(this).get(OsdInfoViewModel::class.java)

    override fun initData() {
        // When the argument is missing, the index falls back to 0, which is channel-name mode.
        labelIndex = arguments?.getInt("extra_osd_label_index", 0) ?: 0
        viewModel.refreshState()
    }

    override fun initView() {
        val channelTip = getString(StringRes.channel_index_format, channelId + 1)
        val tipText = if (labelIndex > 0) {
            getString(StringRes.osd_custom_label_title_format,labelIndex)
        } else {
            getString(StringRes.osd_set_channel_name)
        }
        titleBar.updateLeftText(getString(StringRes.cancel)) { settingActivity.finish() }
            .updateDividerVisibility(View.VISIBLE)
            .updateCenterText(tipText)
            .updateRightText(
                getString(StringRes.confirm),
                ContextCompat.getColor(settingActivity, ColorRes.title_right_text_color)
            ) {
                saveLabel()
            }
        // The selector colour lets the disabled confirm text look different from the enabled one.
        titleBar.getRightText().let{
            if (it is TextView){
                it.setTextColor(ContextCompat.getColor(settingActivity,ColorRes.title_right_text_color_selector))
            }
        }
        // Confirm starts disabled, and afterTextChanged enables it only once the text differs from
        // the stored label.
        titleBar.getRightText().setEnabled(false)
        binding?.channelTip?.let {
            // The channel tip is shown only in channel-name mode with a non-negative channelId.
            it.visibility = if (channelId >= 0 && labelIndex == 0) View.VISIBLE else View.GONE
            it.setTextSafely(if (labelIndex == 0 && channelId >= 0) channelTip else "")
        }
        setupInput()
    }

    private fun setupInput() {
        val tipText = if (labelIndex > 0) {
            getString(StringRes.osd_custom_label_input_tip)
        } else {
            getString(StringRes.channel_name_input_tip)
        }
        binding?.errorText?.let {
            it.text=tipText
            it.setTextColor(ContextCompat.getColor(settingActivity, ColorRes.tip_text_color))
        }
        binding?.inputEdit?.let { input ->
            input.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                input.setClearBtnDrawableVisible(hasFocus && input.length() >= 1)
            }
            val currentLabel = customLabelStrs()
            input.setTextSafely(currentLabel)
            // Puts the cursor after the loaded text.
            input.setSelection(binding?.inputEdit?.text?.length ?: 0)
            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable) {
                    val currentText = editable.toString()
                    // Nothing here disables confirm again, so it stays enabled even if the text is
                    // changed back to the stored value.
                    if (currentText != customLabelStrs()) {
                        titleBar.getRightText().setEnabled(true)
                    }
                    showErrorResult(checkInput(currentText))
                }
            })
            input.imeOptions = EditorInfo.IME_ACTION_DONE
            // Handles both the Done action and a hardware Enter key-down reported as IME_NULL. It
            // saves if confirm is enabled and otherwise only closes the keyboard. Returning true
            // consumes the event.
            input.setOnEditorActionListener { _, actionId, event ->
                if (event != null && event.action == KeyEvent.ACTION_DOWN && actionId == EditorInfo.IME_NULL ||
                    actionId == EditorInfo.IME_ACTION_DONE
                ) {
                    if (titleBar.getRightText().isEnabled()) {
                        saveLabel()
                    } else {
                        SoftKeyboardUtils.forceCloseSoftKeyboard(activity)
                    }
                    return@setOnEditorActionListener true
                }
                false
            }
        }
    }




    override fun startObserve() {
        super.startObserve()
        // The loading flag is passed on as needLoadData, so a true value reloads the field from
        // the view model.
        viewModel.loadingStatus.observe(viewLifecycleOwner,::refreshResponse)
        viewModel.saveStatus.observe(viewLifecycleOwner) {
            refreshResponse(it)
            if (it)
                // Only a true save status closes the screen; a false one just refreshes the state.
                dealSetInfoResponse()
        }
        viewModel.multiSensorFailed.observe(viewLifecycleOwner){
            if (it){
                showConfirmDialog(childFragmentManager,"SettingOsdCustomLabelStringFragment_dialog")
            }
        }
    }

    private fun refreshResponse(needLoadData : Boolean){
        viewModel.refreshState()
        if (needLoadData){
            // Replacing the text fires afterTextChanged, which enables confirm only if the
            // reloaded text differs from customLabelStrs.
            binding?.inputEdit?.setTextSafely(customLabelStrs())
        }
    }
    private fun checkInput(input: String): SanityCheckResult {
        // Custom labels use the OSD content check, and the channel name uses the 32-limit
        // device-name check.
        return if (labelIndex > 0) SanityCheckUtilImpl.sanityCheckModifyOSDContent(input) else SanityCheckUtilImpl.sanityCheckDeviceNameMax32(input)
    }

    private fun saveLabel() {
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(titleBar.getRightText(), settingActivity)
        val inputText = binding?.inputEdit?.text
        val check = checkInput(inputText.toString())
        // Error code -8 does not block saving
        when {
            // Any other negative code, for example -1, shows the error and skips saving; -8 and
            // all codes of 0 or above go on to save.
            check.errorCode < 0 && check.errorCode != -8 -> {
                showErrorResult(check)
            }

            else -> {
                // labelIndex is passed without any offset, so 0 saves the channel name and N saves
                // label N.
                viewModel.setCustomLabelString(labelIndex, binding?.inputEdit?.text.toString())
            }
        }
    }

    private fun showErrorResult(result: SanityCheckResult) {
        binding?.errorText?.let {
            // -8 is shown as the normal tip only for custom labels. In channel-name mode it shows
            // in the error colour, although saveLabel still saves in that case.
            if (result.errorCode >= 0 || (labelIndex > 0 && result.errorCode == -8)) {
                it.text=if (labelIndex > 0) getString( StringRes.osd_custom_label_input_tip)
                else getString(StringRes.channel_name_input_tip)
                it.setTextColor(ContextCompat.getColor(settingActivity, ColorRes.tip_text_color))
            } else {
                it.text=result.errorMsg
                it.setTextColor(ContextCompat.getColor(settingActivity, ColorRes.error_text_color))
            }
        }

    }
    override fun needsTitleBar(): Boolean = false

    /**
     * Sets the text as a new Editable built from the string.
     */
    private fun TextView.setTextSafely(info: String){
        this.text = Editable.Factory.getInstance()
            .newEditable(info)
    }

    /**
     * Returns an empty string when the list has no entry at labelIndex, for example before data
     * has loaded.
     */
    private fun customLabelStrs() = viewModel.osdCustomLabelStrList.getOrNull(labelIndex) ?: ""
    private fun dealSetInfoResponse() {
        // The list fragment rebuilds on any result, so this code only marks that the activity
        // returned.
        activity?.setResult(Activity.RESULT_FIRST_USER)
        settingActivity.finish()
    }
}
