/*
 * Lets the user enter a single-frame interval as a number plus a unit (second, minute or hour) and
 * sends it through SettingLowPowerModeViewModel. initData splits the stored duration into a value
 * and a unit and looks up that unit's upper bound. initView fills the edit text and wires its
 * focus, text and editor-action listeners. Input is checked against the range 1..maxIntervalValue
 * when the field loses focus and again on confirm, and only a value that passes is sent with
 * reqSetSleepInterval. Picking a unit in the bottom dialog resets the bound and clears the text,
 * and a successful set observed in startObserve finishes the activity.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.util.TPTransformUtils
import com.jaltatia.util.TPViewUtils
import devicesetting.viewmodel.IntervalUnit
import devicesetting.viewmodel.SettingLowPowerModeViewModel
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import app.binding5.SettingLowPowerSingleFrameIntervalsBinding

class SettingLowPowerSingleFrameIntervalsFragment :
    BaseDeviceDetailSettingVMFragment<SettingLowPowerModeViewModel, SettingLowPowerSingleFrameIntervalsBinding>(false),
    DialogInterface.OnDismissListener {

    /**
     * These hold 0, SECOND and 1 until initData overwrites them from the stored duration.
     */
    private var intervalValue = 0
    private var intervalUnit = IntervalUnit.SECOND
    /**
     * This is the upper bound of the accepted range for the current unit. When buildUnitLimits has
     * no entry for the unit it falls back to 1, so 1 becomes the only value that passes.
     */
    private var maxIntervalValue = 1

    override fun initView() {
        initTitleBar()
        binding?.let { binding ->
            binding.unitTv.text = intervalUnit.label()
            binding.unitSelectIv.setOnClickListener { showUnitDialog() }
            binding.intervalsEditText.apply {
                // Gaining focus shows the range hint. Losing focus validates the text, and the
                // clear button shows only while the field is focused and holds at least one
                // character.
                onFocusChangeListener =
                    View.OnFocusChangeListener { _, havFocus ->
                        if (havFocus)
                            showDefaultHint()
                        else {
                            // Only a negative error code is shown; a code of zero or more leaves
                            // the hint text as it is.
                            validateInterval(TPTransformUtils.editableToString(binding.intervalsEditText.text)).let { result ->
                                if (result.errorCode < 0)
                                    showValidationResult(result)
                            }
                        }
                        setClearBtnDrawableVisible(havFocus && this.length() >= 1)
                    }
                setText(intervalValue.toString())
                // Puts the cursor after the prefilled value, so "15" puts it at index 2.
                setSelection(TPTransformUtils.editableToString(text).length)
                addTextChangedListener(object : TextWatcher {
                    // This only checks for emptiness. Any text enables the right title text in the
                    // enabled colour with confirmInput as its handler, while empty text disables
                    // it with a null handler, and the range check waits for confirmInput.
                    override fun afterTextChanged(s: Editable) {
                        if (s.toString().isNotEmpty())
                            titleBar.updateRightText(
                                getString(StringRes.titleRightText),
                                ContextCompat.getColor(
                                    BaseApplication.getAppContext(),
                                    ColorRes.titleRightEnabledColor
                                )
                            ) { confirmInput() }
                        else
                            titleBar.updateRightText(
                                getString(StringRes.titleRightText),
                                ContextCompat.getColor(
                                    BaseApplication.getAppContext(),
                                    ColorRes.titleRightDisabledColor
                                ),
                                null
                            )
                    }

                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) = Unit

                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) = Unit
                })
                imeOptions = EditorInfo.IME_ACTION_DONE
                // A hardware Enter key comes in as IME_NULL with a key-down event, while the
                // keyboard's done button sends IME_ACTION_DONE. Both cases return true, so the
                // event is consumed even when the keyboard is only closed.
                setOnEditorActionListener { _, actionId, event ->
                    // Enter key pressed or the keyboard's done action
                    if (((event != null && event.action == KeyEvent.ACTION_DOWN
                            && actionId == EditorInfo.IME_NULL)
                                || actionId == EditorInfo.IME_ACTION_DONE)
                    ) {
                        // The clickable state of the right title text decides between sending and
                        // just closing the keyboard. initTitleBar sets it to false at the start.
                        if (titleBar.getRightText().isClickable)
                            confirmInput()
                        else
                            activity?.let { SoftKeyboardUtils.forceCloseSoftKeyboard(it) }
                        true
                    } else
                        false
                }
                // Focus is requested up front only on Android P (API 28) and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    requestFocus()
            }
            // Tapping outside the field closes the keyboard and moves focus onto the layout. The
            // edit text then loses focus, so its focus listener runs the range check and shows any
            // error.
            binding.contentLayout.setOnClickListener {
                activity?.let { activity ->
                    SoftKeyboardUtils.forceCloseSoftKeyboard(activity)
                }
                it.isFocusable = true
                it.requestFocusFromTouch()
            }
        }
    }

    /**
     * Closes the keyboard and moves focus to the right title text, which makes the edit text's
     * focus listener show any error. It then validates again and sends the value only when
     * errorCode >= 0. For example, with maxIntervalValue 60, "75" sends nothing, while "30" sends
     * 30 with the current unit.
     */
    private fun confirmInput() {
        activity?.let { SoftKeyboardUtils.forceCloseSoftKeyboard(it) }
        titleBar.getRightText().apply {
            isFocusable = true
            requestFocusFromTouch()
        }
        validateInterval(TPTransformUtils.editableToString(binding?.intervalsEditText?.text)).let { result ->
            if (result.errorCode >= 0) {
                viewModel.reqSetSleepInterval(
                    binding?.intervalsEditText?.text.toString().toIntSafe(),
                    intervalUnit
                )
            }
        }
    }

    /**
     * Checks that the input lies in 1..maxIntervalValue. Any non-zero code gets its message
     * replaced by the range error with the bound filled in, but callers only treat negative codes
     * as failures.
     */
    private fun validateInterval(input: String): SanityCheckResult {
        return SanityCheckUtilImpl.sanityCheckNumberRangeLimit(input, 1, maxIntervalValue)
            .apply {
                if (errorCode != 0) {
                    errorMsg = getString(StringRes.intervalsRangeError, maxIntervalValue)
                }
            }
    }

    override fun initData() {
        // splitDuration returns a pair of (value, unit), and the bound is looked up for the unit
        // that comes back.
        viewModel.splitDuration(SettingManagerContext.getStoredDuration()).let {
            intervalValue = it.first
            intervalUnit = it.second
            maxIntervalValue = viewModel.buildUnitLimits()[intervalUnit] ?: 1
        }
    }

    /**
     * Sets the arrow to its expanded image, and onDismiss puts back the collapsed one. The unit
     * limits are read once, when the dialog opens.
     */
    private fun showUnitDialog() {
        binding?.unitSelectIv?.setImageResource(ResourceIds.unitArrowExpanded)
        val customLayoutDialog = CustomLayoutDialog.init()
        val unitLimits = viewModel.buildUnitLimits()
        customLayoutDialog
            .setLayoutId(LayoutRes.dialogIntervalUnit)
            .setConvertViewHolder { holder, _ ->
                // Only units that have a range limit are offered
                TPViewUtils.setVisibility(
                    if (unitLimits[IntervalUnit.SECOND] != null) View.VISIBLE else View.GONE,
                    holder.getmConvertView().findViewById(IdRes.intervalUnitSecond)
                )
                holder.setOnClickListener(IdRes.intervalUnitSecond) {
                    intervalUnit =
                        IntervalUnit.SECOND; onUnitChanged(); customLayoutDialog.dismiss()
                }

                TPViewUtils.setVisibility(
                    if (unitLimits[IntervalUnit.MINUTE] != null) View.VISIBLE else View.GONE,
                    holder.getmConvertView().findViewById(IdRes.intervalUnitMinute)
                )
                holder.setOnClickListener(IdRes.intervalUnitMinute) {
                    intervalUnit =
                        IntervalUnit.MINUTE; onUnitChanged(); customLayoutDialog.dismiss()
                }

                TPViewUtils.setVisibility(
                    if (unitLimits[IntervalUnit.HOUR] != null) View.VISIBLE else View.GONE,
                    holder.getmConvertView().findViewById(IdRes.intervalUnitHour)
                )
                holder.setOnClickListener(IdRes.intervalUnitHour) {
                    intervalUnit =
                        IntervalUnit.HOUR; onUnitChanged(); customLayoutDialog.dismiss()
                }

                // Cancel only dismisses the dialog, so the unit and the text stay as they were.
                holder.setOnClickListener(IdRes.intervalUnitCancel) { customLayoutDialog.dismiss() }
            }
            .setDimAmount(0.3f)
            .setShowBottom(true)
            .show(childFragmentManager)
    }

    /**
     * Puts back the collapsed arrow image set against the expanded one from showUnitDialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        binding?.unitSelectIv?.setImageResource(ResourceIds.unitArrowCollapsed)
    }

    override fun startObserve() {
        // On success the activity gets result code 1 with an empty Intent and finishes; a false
        // value changes nothing.
        viewModel.getSetSuccessLive().observe(viewLifecycleOwner) { isSuccess ->
            if (isSuccess) {
                settingActivity.setResult(1, Intent())
                settingActivity.finish()
            }
        }
    }

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SettingLowPowerSingleFrameIntervalsBinding {
        // Passes false for attachToParent, so the layout is inflated against the container but not
        // added to it.
        return SettingLowPowerSingleFrameIntervalsBinding.inflate(
            inflater,
            container, false
        )
    }

    override fun createViewModel(): SettingLowPowerModeViewModel {
        // ViewModelProvider(this) scopes the view model to this fragment rather than to the
        // activity.
        return ViewModelProvider(this).get(SettingLowPowerModeViewModel::class.java)
    }

    private fun showValidationResult(result: SanityCheckResult) {
        // This uses the same rule as the focus listener: negative codes turn the hint into the
        // error colour, and other codes bring back the range hint.
        if (result.errorCode < 0)
            binding?.hintTv?.let { stateInfo ->
                stateInfo.text = result.errorMsg
                stateInfo.setTextColor(
                    ContextCompat.getColor(BaseApplication.getAppContext(), ColorRes.errorTextColor)
                )
            }
        else
            showDefaultHint()
    }

    /**
     * Clearing the text fires afterTextChanged with empty input, which disables the right title
     * text until a new value is typed. If the new unit has no limit entry, the bound drops to 1.
     */
    private fun onUnitChanged() {
        maxIntervalValue = viewModel.buildUnitLimits()[intervalUnit] ?: 1
        binding?.unitTv?.text = intervalUnit.label()
        binding?.intervalsEditText?.setText("")
        showDefaultHint()
    }

    /**
     * The hint shows the current maxIntervalValue, so it must be called after the bound changes in
     * order to match.
     */
    private fun showDefaultHint() {
        binding?.hintTv?.let { stateInfo ->
            stateInfo.text = getString(
                StringRes.intervalsRangeHint,
                maxIntervalValue
            )
            stateInfo.setTextColor(
                ContextCompat.getColor(BaseApplication.getAppContext(), ColorRes.hintTextColor)
            )
        }
    }

    /**
     * The left text finishes the activity. The right text starts in the disabled colour with no
     * handler and is marked not clickable until text is entered.
     */
    private fun initTitleBar() {
        titleBar.updateCenterText(getString(StringRes.singleFrameIntervalsTitle))
            .updateLeftText(
                getString(StringRes.titleLeftText),
                ContextCompat.getColor(BaseApplication.getAppContext(), ColorRes.titleLeftTextColor)
            ) { settingActivity.finish() }
            .updateRightText(
                getString(StringRes.titleRightText),
                ContextCompat.getColor(BaseApplication.getAppContext(), ColorRes.titleRightDisabledColor),
                null
            )
        titleBar.getRightText().isClickable = false
    }

    override fun onFirstShow() {
        // Shows the range hint once, on first show; sending waits for the user to confirm.
        showDefaultHint()
    }
}
