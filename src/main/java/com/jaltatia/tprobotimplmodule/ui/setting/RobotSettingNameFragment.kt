/*
 * Lets the user edit the robot's device name, starting from the name of deviceForRobot, with a
 * live tip below the input and a confirm action in the title bar. Every text change runs the
 * device name sanity check, updates the tip, and enables confirm only for a valid, non-empty,
 * changed name. The confirm button's clickable flag is also what the keyboard's done action reads
 * to decide between saving and just closing the keyboard. Saving passes the name to
 * DeviceRenameViewModel, and the page finishes only when renameResultLiveData reports 1.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import databinding.TaskInfo
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.DeviceRenameViewModel
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import androidx.core.content.ContextCompat

/**
 * setting page of modifying robot device name
 *
 */
class RobotSettingNameFragment :
    RobotSettingBaseVMFragment<DeviceRenameViewModel, TaskInfo>(false) {

    override fun isTitleBarEnabled(): Boolean = false

    /**
     * Holds the last known name. It is set from the device in initData, overwritten in
     * saveDeviceName, and compared against the input to decide whether confirm is enabled. It is
     * empty when the device or its name is null.
     */
    private var deviceName: String = ""

    override fun initData() {
        deviceName = deviceForRobot?.getDeviceName() ?: ""
    }

    override fun initView() {
        initTitleBar()
        initNameEditor()
    }

    private fun initNameEditor() {
        binding?.run {
            // On gaining focus the tip resets to the normal hint. The clear button shows only
            // while the field is focused and holds at least one character.
            nameInput.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    nameTip.text = getString(ResourceIds.deviceNameTip)
                    nameTip.setTextColor(ContextCompat.getColor(nameInput.context, ColorRes.tipNormal))
                }
                nameInput.setClearBtnDrawableVisible(hasFocus && nameInput.length() >= 1)
            }

            // Prefills the current name and puts the cursor at its end. This runs before the
            // TextWatcher is added, so the prefill does not touch the tip or the confirm button.
            nameInput.setText(deviceName)
            nameInput.setSelection(nameInput.text?.length ?: 0)

            nameInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    val name = s.toString()
                    // The check runs even for empty input, but an empty name shows the dedicated
                    // empty tip in error colour instead of the check's message.
                    val result = sanityCheckName(name)
                    if (name.isEmpty()) {
                        nameTip.text = getString(ResourceIds.deviceNameEmptyTip)
                        nameTip.setTextColor(ContextCompat.getColor(nameInput.context, ColorRes.tipError))
                    } else {
                        showNameError(result)
                    }
                    // Confirm is active only when all three hold: the text is not empty, the check
                    // passed (errorCode 0 or above), and the text differs from deviceName. For
                    // example, retyping the existing name leaves confirm disabled.
                    if (name.isNotEmpty() && result.errorCode >= 0 && name != deviceName) {
                        titleBar?.updateRightText(
                            getString(ResourceIds.confirm),
                            ContextCompat.getColor(nameInput.context, ColorRes.rightTextEnabled)
                        ) {
                            saveDeviceName()
                        }
                        // This clickable flag is the state the editor action listener below reads
                        // to decide whether to save.
                        titleBar?.rightText?.isClickable = true
                    } else {
                        titleBar?.updateRightText(
                            getString(ResourceIds.confirm),
                            ContextCompat.getColor(nameInput.context, ColorRes.rightTextDisabled),
                            null
                        )
                        titleBar?.rightText?.isClickable = false
                    }
                }
            })
            nameInput.imeOptions = EditorInfo.IME_ACTION_DONE
            nameInput.setOnEditorActionListener { v, actionId, event ->
                if (event != null && event.action == KeyEvent.ACTION_DOWN && actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
                    // Saves only when confirm is currently clickable; otherwise it closes the
                    // keyboard and sends nothing. Returning true consumes the action.
                    if (titleBar?.rightText?.isClickable == true) {
                        saveDeviceName()
                    } else {
                        SoftKeyboardUtils.forceCloseSoftKeyboard(activity)
                    }
                    return@setOnEditorActionListener true
                }
                false
            }
        }
    }

    private fun initTitleBar() {
        titleBar?.run {
            updateLeftImage(0, null)
            // Cancel closes the hosting activity without saving. Confirm starts disabled with no
            // click handler until a text change enables it.
            updateLeftText(getString(ResourceIds.cancel)) {
                settingActivity?.finish()
            }
            updateCenterText(
                getString(ResourceIds.deviceNameTitle), true,
                ContextCompat.getColor(context, ColorRes.titleText), null
            )
            updateRightText(
                getString(ResourceIds.confirm),
                ContextCompat.getColor(context, ColorRes.rightTextDisabled), null
            )
        }
    }

    private fun sanityCheckName(nickNameInput: String): SanityCheckResult =
        SanityCheckUtilImpl.sanityCheckDeviceNameMax32(nickNameInput)

    /**
     * Re-reads the input and checks it again before sending. deviceName is updated first, even if
     * the check then fails and only the error tip is shown.
     */
    private fun saveDeviceName() {
        deviceName = binding?.nameInput?.text.toString()
        val checkResult = sanityCheckName(deviceName)
        if (checkResult.errorCode >= 0) {
            viewModel.renameDevice(deviceName)
        } else {
            showNameError(checkResult)
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Only a result of 1 marks the result for refresh and closes the activity; any other value
        // keeps the page open.
        viewModel.renameResultLiveData.observe(viewLifecycleOwner) { error ->
            if (error == 1) {
                setResultRefresh()
                settingActivity?.finish()
            }
        }
    }

    /**
     * Does nothing unless both the activity and the binding exist. A passing result restores the
     * normal tip, and a failing one shows its errorMsg in error colour.
     */
    private fun showNameError(checkResult: SanityCheckResult) {
        settingActivity?.let { activity ->
            binding?.let { binding ->
                if (checkResult.errorCode >= 0) {
                    binding.nameTip.text = getString(ResourceIds.deviceNameTip)
                    binding.nameTip.setTextColor(ContextCompat.getColor(activity, ColorRes.tipNormal))
                } else {
                    binding.nameTip.text = checkResult.errorMsg
                    binding.nameTip.setTextColor(ContextCompat.getColor(activity, ColorRes.tipError))
                }
            }
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): TaskInfo =
        TaskInfo.inflate(inflater, container, false)

    override fun createViewModel(): DeviceRenameViewModel =
        ViewModelProvider(this).get(DeviceRenameViewModel::class.java)
}
