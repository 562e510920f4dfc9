/*
 * Lets the user name a device that has just been added: the field is prefilled with a default
 * alias, recommended names appear as tappable tags, and the chosen name is sent to the
 * device-setting service. onCreate reads the device id and list type from the intent, loads the
 * device settings into device, then builds the views; most helpers read device and fall back to
 * empty text or the common tag list while it is null. AliasTextWatcher turns each edit into an
 * input status that sets text size, hint and whether apply is enabled. Apply or the keyboard Done
 * action runs submitName, which checks the alias and calls saveAlias; cancel and back lead to
 * checkPendingDialogs.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import app.audio2.ViewSource
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import app.device.callback.StatusListener
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpdeviceaddimplmodule.ui.common.FlowTagLayout
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.deviceinfoliststorage.DeviceBean
import app.deviceadd.DeviceAddRepository
import deviceadd.R
import app.deviceadd.ServiceLocator
import java.math.BigInteger
import java.util.regex.Pattern
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import viewbinding.ActivityFaceListBinding

class DeviceAddSetNameActivity : BaseDeviceAddActivity<ActivityFaceListBinding>() {
    /**
     * Settings for the device being named, loaded in readIntent; null when the repository returns
     * none, in which case saveAlias does nothing.
     */
    private var device: DeviceBean? = null
    /**
     * Set when recovery takes over in onCreate, and passed back to the recovery helper in
     * onDestroy.
     */
    private var intercepted: Boolean = false

    private fun readIntent() {
        // deviceId falls back to -1 and channelIndex to 1 when the extras are missing; both are
        // read later by saveAlias, nextDefaultAliasNum and checkPendingDialogs.
        deviceId = intent.getLongExtra("extra_device_id", -1)
        channelIndex = intent.getIntExtra("extra_list_type", 1)
        // Must run before initViews, because the default alias, tag list and button labels all
        // read device.
        device = DeviceAddRepository.getSettings(deviceId, channelIndex)
    }

    override fun createBinding(): ActivityFaceListBinding {
        return ActivityFaceListBinding.inflate(layoutInflater)
    }

    override fun shouldFitsSystemWindows(): Boolean {
        return true
    }

    private fun initViews() {
        setupButtons()
        bindNameInput()
        setupRecommendTags()
        // Strict IPC and NVR devices get cancel/confirm labels in place of the layout's own button
        // text.
        device?.let { dev ->
            if (dev.isStrictIPCDevice || dev.isStrictNVRDevice) {
                binding.cancelBtnTv.text = getString(R.string.common_cancel)
                binding.applyBtnTv.text = getString(R.string.common_confirm)
            }
        }
    }

    private fun setupButtons() {
        binding.cancelBtnTv.setOnClickListener(this)
        binding.applyBtnTv.setOnClickListener(this)
    }

    private fun bindNameInput() {
        // The watcher is attached only below, so this setText does not fire it; status 1 is
        // therefore set by hand, enabling apply and showing clear even when the default alias is
        // empty.
        updateEditText(defaultAlias)
        updateInputStatus(1)
        val editText = binding.nicknameValueEdt
        editText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            onAliasFocusChanged(editText, view, hasFocus)
        }
        // Puts the caret after the prefilled text.
        editText.setSelection(editText.text?.length ?: 0)
        editText.addTextChangedListener(AliasTextWatcher(editText, this))
        editText.imeOptions = EditorInfo.IME_ACTION_DONE
        editText.setOnEditorActionListener { v, actionId, event ->
            onAliasEditorAction(v, actionId, event)
        }
        binding.nicknameClearTv.setOnClickListener(this)
    }

    private fun setupRecommendTags() {
        // Robots get no recommendation row at all.
        if (device?.isRobot == true) {
            binding.recommendNameTv.visibility = View.GONE
            binding.deviceNameFl.visibility = View.GONE
            return
        }
        val tagLayout = binding.deviceNameFl
        // One tag view is built per recommendList entry; recommendList is a getter, so each call
        // re-reads the string array from resources.
        tagLayout.setAdapter(object : ViewSource {
            override fun createView(position: Int, parent: ViewGroup): View {
                val view = LayoutInflater.from(this@DeviceAddSetNameActivity)
                    .inflate(R.layout.item_slot_tlv, parent, false)
                val textView = view.findViewById<TextView>(R.id.tv_slot_name)!!
                textView.text = recommendList[position]
                return view
            }

            override fun getCount(): Int {
                return recommendList.size
            }
        })
        tagLayout.setOnTagClickListener(object : FlowTagLayout.OnTagClickListener {
            override fun onTagClick(position: Int, parent: ViewGroup) {
                // Focusing the tapped tag triggers the focus listener's styling; the tag text is
                // then copied into the field, which fires the watcher.
                val child = parent.getChildAt(position)
                child.requestFocusFromTouch()
                val textView = child.findViewById<TextView>(R.id.tv_slot_name)!!
                updateEditText(textView.text.toString())
            }
        })
        tagLayout.setOnTagFocusChangeListener(object : FlowTagLayout.OnTagFocusChangeListener {
            override fun onTagFocusChange(hasFocus: Boolean, position: Int, parent: ViewGroup) {
                val textView = parent.getChildAt(position).findViewById<TextView>(R.id.tv_slot_name)!!
                // The focused tag is filled, dark and bold; an unfocused one returns to a grey
                // outline and normal weight.
                if (hasFocus) {
                    textView.setBackgroundResource(R.drawable.shape_bg_black_fill_tab_corner)
                    textView.setTextColor(ContextCompat.getColor(this@DeviceAddSetNameActivity, R.color.deep_black))
                    textView.typeface = Typeface.DEFAULT_BOLD
                } else {
                    textView.setBackgroundResource(R.drawable.shape_bg_corner_stroke_gray00)
                    textView.setTextColor(ContextCompat.getColor(this@DeviceAddSetNameActivity, R.color.common_tip_color_00_black))
                    textView.typeface = Typeface.DEFAULT
                }
            }
        })
    }

    private fun onAliasEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Matches a key-down event with IME_NULL or Done, and also Done on its own even when event
        // is null; any match is consumed by returning true.
        if (event != null && event.action == KeyEvent.ACTION_DOWN && (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) ||
            actionId == EditorInfo.IME_ACTION_DONE
        ) {
            // With apply disabled, which happens only for an empty field, the keyboard is just
            // closed.
            if (binding.applyBtnTv.isEnabled) {
                submitName()
            } else {
                SoftKeyboardUtils.forceCloseSoftKeyboard(this)
            }
            return true
        }
        return false
    }

    private fun onAliasFocusChanged(editText: AppCompatEditText, view: View?, hasFocus: Boolean) {
        // The clear button shows only while the field has focus and holds text.
        binding.nicknameClearTv.visibility = if (
            hasFocus && editText.text != null && editText.text!!.isNotEmpty()
        ) View.VISIBLE else View.GONE
    }

    /**
     * Strict IPC and NVR devices keep their current alias; other devices get a generated name with
     * the next free number. A null device or alias gives "".
     */
    private val defaultAlias: String
        get() {
            device?.let { dev ->
                var newAlias: String? = null
                if (dev.isStrictIPCDevice || dev.isStrictNVRDevice) {
                    newAlias = dev.alias
                } else {
                    newAlias = getDefaultAliasByNum(nextDefaultAliasNum)
                }
                if (newAlias != null) {
                    return newAlias
                }
            }
            return ""
        }

    /**
     * Returns 0 when no other device already uses the bare base name, so no number is appended;
     * otherwise returns the smallest n ≥ 2 not taken by an existing "base(n)" alias.
     */
    private val nextDefaultAliasNum: BigInteger
        get() {
            val deviceList = ServiceLocator.getDevInfoServiceForDeviceAdd().getDeviceList(mode)
            // Index 0 gives the bare name, because getDefaultAliasByNum adds a suffix only for
            // index 2 and above.
            val baseAlias = getDefaultAliasByNum(BigInteger.valueOf(0L))
            val nameSet = HashSet<BigInteger>()
            var hasSameAlias = false
            for (device in deviceList) {
                // A listed device's name is its alias.
                val alias = device.deviceName.orEmpty()
                // The device being named is skipped, so its own current alias never counts as
                // taken.
                if (device.deviceID != deviceId) {
                    if (alias == baseAlias) {
                        hasSameAlias = true
                    }
                    // Collects the numbers of existing aliases shaped like "baseAlias(n)"
                    if (alias.length > baseAlias.length + 2) {
                        // The length check above guarantees at least one character between the
                        // parentheses, so indexStr is never empty here.
                        if (alias.substring(0, baseAlias.length + 1) == "$baseAlias(" &&
                            alias.last() == ')'
                        ) {
                            val indexStr = alias.substring(baseAlias.length + 1, alias.lastIndex)
                            if (Pattern.compile("\\d*").matcher(indexStr).matches()) {
                                val index = BigInteger(indexStr)
                                // Values below 2 are dropped, and so are forms with leading zeros:
                                // "02" parses to 2, whose string has length 1 against 2.
                                if (index >= BigInteger.valueOf(2) && index.toString().length == indexStr.length) {
                                    nameSet.add(BigInteger(indexStr))
                                }
                            }
                        }
                    }
                }
            }
            return if (hasSameAlias) {
                // Smallest number from 2 upwards that is not taken yet
                var count = BigInteger.valueOf(2)
                // Walking the sorted set stops at the first gap; with base "X" and others "X",
                // "X(2)", "X(3)", "X(5)", the set {2,3,5} yields 4. An empty set yields 2.
                val iterator = nameSet.sorted().iterator()
                while (iterator.hasNext() && iterator.next() == count) {
                    count = count.add(BigInteger.ONE)
                }
                count
            } else {
                BigInteger.valueOf(0L)
            }
        }

    /**
     * K234V1 solar controllers always get one fixed name and ignore index. Other devices get a
     * type word, the prefix unless they are robots, and a number suffix only when index ≥ 2, so
     * index 0 or 1 gives the bare name.
     */
    private fun getDefaultAliasByNum(index: BigInteger): String {
        device?.let { dev ->
            if (dev.isSolarControllerK234V1) {
                val solarName = getString(R.string.nicknamek234)
                return solarName
            }
            val prefix = getString(R.string.nicknamedevice)
            // The first matching flag wins, so a device with several flags (robot and doorbell,
            // say) takes the earlier branch.
            var deviceTypeStr = when {
                dev.isRobot -> getString(R.string.nicknameipc_robot)
                dev.isDoorbellMate -> getString(R.string.blue_device_name_doorbell)
                dev.isCameraDisplay -> getString(R.string.nicknameipc)
                dev.isDoorBell || dev.isBatteryDoorbell -> getString(R.string.nicknameknvr)
                dev.isSolarController -> if (dev.isSupportLTE) {
                    getString(R.string.view_device_4g_systems)
                } else {
                    getString(R.string.nicknamek234)
                }
                dev.isNVR -> getString(R.string.nicknamenvr)
                else -> getString(R.string.nicknamenvr_set_channel_name)
            }
            if (!dev.isRobot) {
                deviceTypeStr = "$prefix$deviceTypeStr"
            }
            val min = BigInteger.valueOf(2)
            if (index >= min) {
                val postfix = getString(R.string.device_add_default_name_with_number, index)
                deviceTypeStr = deviceTypeStr + postfix
            }
            return deviceTypeStr
        }
        return ""
    }

    /**
     * The first matching flag chooses the array; robots get an empty one, and a null device falls
     * through to the common list.
     */
    private val recommendList: Array<String>
        get() {
            return when {
                device?.isCameraDisplay == true ->
                    resources.getStringArray(R.array.display_recommend_name)
                device?.isDoorBell == true ->
                    resources.getStringArray(R.array.door_bell_recommend_name)
                device?.isBatteryDoorbell == true ->
                    resources.getStringArray(R.array.battery_doorbell_recommend_name)
                device?.isSolarController == true ->
                    resources.getStringArray(R.array.solar_rpanel_recommend_name)
                device?.isNVR == true ->
                    resources.getStringArray(R.array.nvr_recommend_name)
                device?.isRobot == true ->
                    arrayOf()
                else ->
                    resources.getStringArray(R.array.common_recommend_name)
            }
        }

    private fun checkAlias(alias: String): SanityCheckResult {
        // K234V1 solar controllers use the Max21 check and all other devices the Max32 check;
        // submitName treats an errorCode of 0 or more as a pass.
        return if (device?.isSolarControllerK234V1 == true) {
            SanityCheckUtilImpl.sanityCheckDeviceNameMax21(alias)
        } else {
            SanityCheckUtilImpl.sanityCheckDeviceNameMax32(alias)
        }
    }

    private fun submitName() {
        SoftKeyboardUtils.forceCloseSoftKeyboard(this)
        val name = binding.nicknameValueEdt.text.toString()
        if (checkAlias(name).errorCode >= 0) {
            saveAlias(binding.nicknameValueEdt.text.toString())
        } else {
            // On failure the check's message replaces the hint, shown in red, and nothing is sent.
            binding.nicknameValueTv.text = checkAlias(name).errorMsg
            binding.nicknameValueTv.setTextColor(ContextCompat.getColor(this@DeviceAddSetNameActivity, R.color.red_default))
        }
    }

    private fun saveAlias(alias: String) {
        device?.let { dev ->
            val deviceId = if (channelIndex == 0) dev.cloudDeviceID else dev.devID
            ServiceLocator.getDeviceSettingService().reqModifyDeviceAlias(
                scope, deviceId, alias, channelIndex, -1, dev.type, 0,
                object : StatusListener {
                    override fun onLoading() {
                        showLoadingText("")
                    }

                    override fun onFinish(result: Int) {
                        dismissLoading()
                        // Result 0 counts as success: the local alias is updated, the device list
                        // is refreshed only for channel index 0, pending dialogs are checked using
                        // the activity's own deviceId, and device info is refreshed. Any other
                        // result shows the network error message as a toast.
                        if (result == 0) {
                            ServiceLocator.getDeviceSettingService().updateDeviceAlias(
                                deviceId, "", -1, channelIndex, alias
                            )
                            if (channelIndex == 0) {
                                ServiceLocator.getDeviceListService().refreshDeviceList(channelIndex)
                            }
                            checkPendingDialogs(this@DeviceAddSetNameActivity.deviceId, channelIndex)
                            ServiceLocator.getDeviceSettingService().refreshDeviceInfo(
                                deviceId, "", -1, channelIndex
                            )
                        } else {
                            showToast2(TPNetworkContext.getErrorMessage(result))
                        }
                    }
                },
                DEV_REQ_MODIFY_DEVICE_ALIAS
            )
        }
    }

    private fun updateEditText(alias: String) {
        // Once the watcher is attached, this setText fires it, so the input status and hint follow
        // every call.
        binding.nicknameValueEdt.setText(Editable.Factory.getInstance().newEditable(alias))
    }

    /**
     * false shows the length tip (the K234 variant for K234V1 devices) in the normal tip colour;
     * true shows the special-character text in red.
     */
    private fun updateHint(flag: Boolean) {
        if (!flag) {
            if (device?.isSolarControllerK234V1 == true) {
                binding.nicknameValueTv.text = getString(R.string.nicknamek234_hint)
            } else {
                binding.nicknameValueTv.text = getString(R.string.device_add_nicknamelimittip)
            }
            binding.nicknameValueTv.setTextColor(
                ContextCompat.getColor(this@DeviceAddSetNameActivity, R.color.common_tip_color_00)
            )
        } else {
            if (device?.isSolarControllerK234V1 == true) {
                binding.nicknameValueTv.text =
                    getString(R.string.sdcard_set_name_disable_special_char_k234)
            } else {
                binding.nicknameValueTv.text =
                    getString(R.string.sdcard_set_name_disable_special_char)
            }
            binding.nicknameValueTv.setTextColor(
                ContextCompat.getColor(this@DeviceAddSetNameActivity, R.color.red_default)
            )
        }
    }

    private fun updateInputStatus(status: Int) {
        // Status 0 means empty and disables apply and hides clear; 1 means 1–20 characters at
        // 20dip; 2 means 21–32 at 15dip; 3 follows truncation and uses the red hint. Other values
        // change nothing.
        when (status) {
            0 -> {
                binding.nicknameValueEdt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
                updateHint(false)
                binding.applyBtnTv.isEnabled = false
                binding.nicknameClearTv.visibility = View.GONE
            }
            1 -> {
                binding.nicknameValueEdt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
                updateHint(false)
                binding.applyBtnTv.isEnabled = true
                binding.nicknameClearTv.visibility = View.VISIBLE
            }
            2 -> {
                binding.nicknameValueEdt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f)
                updateHint(false)
                binding.applyBtnTv.isEnabled = true
                binding.nicknameClearTv.visibility = View.VISIBLE
            }
            3 -> {
                binding.nicknameValueEdt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f)
                updateHint(true)
                binding.applyBtnTv.isEnabled = true
                binding.nicknameClearTv.visibility = View.VISIBLE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request codes lead to checkPendingDialogs; other codes are ignored.
        when (requestCode) {
            512 -> checkPendingDialogs(deviceId, channelIndex)
            1609 -> checkPendingDialogs(deviceId, channelIndex)
        }
    }

    /**
     * super.onBackPressed is not called, so what happens next is whatever checkPendingDialogs
     * does.
     */
    override fun onBackPressed() {
        SoftKeyboardUtils.forceCloseSoftKeyboard(this)
        checkPendingDialogs(deviceId, channelIndex)
    }

    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        // The base class handles the click first; the views are then matched by identity, not by
        // id.
        super.onClick(view)
        val cancelBtn = binding.cancelBtnTv
        if (view === cancelBtn) {
            onBackPressed()
        } else {
            val applyBtn = binding.applyBtnTv
            if (view === applyBtn) {
                submitName()
            } else {
                val clearTv = binding.nicknameClearTv
                if (view === clearTv) {
                    // Emptying the field makes the watcher set status 0, which disables apply.
                    updateEditText("")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The recovery check runs before super.onCreate; when it intercepts, the intent is not
        // read and no views are built.
        intercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (intercepted) {
            return
        }
        super.onCreate(savedInstanceState)
        readIntent()
        initViews()
    }

    override fun onDestroy() {
        // When the recovery helper returns true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, intercepted)) {
            return
        }
        super.onDestroy()
    }

    /**
     * Nested in the activity so it can call the activity's private status, edit and check helpers.
     */
    private class AliasTextWatcher(
        private val text: AppCompatEditText,
        private val activity: DeviceAddSetNameActivity,
    ) : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            val alias = editable.toString()
            // Example: a 40-character paste is cut to 32 and written back, and that setText
            // re-enters this method and sets status 2. Back in the outer call, status 3 is then
            // set, so the red hint wins.
            if (alias.length == 0) {
                activity.updateInputStatus(0)
            } else if (alias.length in 1..20) {
                activity.updateInputStatus(1)
            } else if (alias.length in 21..32) {
                activity.updateInputStatus(2)
            } else {
                alias.substring(0, 32).let { truncated ->
                    activity.updateEditText(truncated)
                    activity.updateInputStatus(3)
                }
            }
            // K234V1 devices also run the alias check on every edit, and its error replaces the
            // hint; over 32 characters it checks the untruncated string.
            if (activity.device?.isSolarControllerK234V1 == true) {
                if (activity.checkAlias(alias).errorCode < 0) {
                    activity.binding.nicknameValueTv.text = activity.checkAlias(alias).errorMsg
                    activity.binding.nicknameValueTv.setTextColor(
                        ContextCompat.getColor(text.context, R.color.red_default)
                    )
                }
            }
            // Statuses 1–3 show clear regardless of focus, so it is hidden again here when the
            // field is not focused.
            if (!text.hasFocus()) {
                activity.binding.nicknameClearTv.visibility = View.GONE
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // start + count is the end of the newly inserted text, so the caret follows each edit.
            text.setSelection(start + count)
        }
    }

    companion object {
        private val TAG = DeviceAddSetNameActivity::class.java.simpleName
        val DEV_REQ_MODIFY_DEVICE_ALIAS = "${TAG}_devReqModifyDeviceAlias"

        @JvmStatic
        fun start(activity: Activity, deviceId: Long, typeId: Int) {
            val intent = Intent(activity, DeviceAddSetNameActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_list_type", typeId)
            activity.startActivity(intent)
        }
    }
}
