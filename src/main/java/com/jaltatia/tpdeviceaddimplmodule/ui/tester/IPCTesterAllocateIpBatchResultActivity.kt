/*
 * Shows the result of a batch IP allocation for a list of cameras, lets the user correct the IPs
 * of cameras that received one, and submits them for a conflict check through
 * `NvrDiscoverViewModel`. `initData2` reads the intent extras and builds `sanityResults`, one
 * entry per camera. Each row's validator writes its check into that list and re-enables or
 * disables the title's confirm text. `confirmAllocation` asks the view model to check conflicts,
 * and two observers handle the answers. Conflicting UUIDs are marked on the beans and the rows
 * rebind; a set-IP list either toasts its first error or finishes with result 1.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.tester

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDevListSetIpListBean
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.edittext.TPCommonEditText
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine
import databinding.ActivityAllocateIpBatchResultBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import device.add.NvrDiscoverViewModel

class IPCTesterAllocateIpBatchResultActivity : BaseVMActivity<NvrDiscoverViewModel, ActivityAllocateIpBatchResultBinding>(false) {
    /**
     * Stays null when the bundle extra is missing; every reader checks for null first.
     */
    private var selectedCameras: ArrayList<CameraDisplayProbeDeviceBean>? = null
    private var isDeviceAdded: Boolean = false
    /**
     * Never reset once true; from then on, rebinding no longer moves focus to the first editable
     * row.
     */
    private var hasIpConflict: Boolean = false
    private var redirected: Boolean = false
    companion object {
        private val TAG: String = IPCTesterAllocateIpBatchResultActivity::class.java.simpleName

        fun launch(
            activity: Activity,
            deviceID: Long,
            channelId: Int,
            selectedCameraList: ArrayList<CameraDisplayProbeDeviceBean>,
            isDeviceAdded: Boolean
        ) {
            val intent = Intent(activity, IPCTesterAllocateIpBatchResultActivity::class.java)
            // The channel number travels under "extra_list_type"; `initData2` reads it back into
            // `viewModel.channelNo`.
            intent.putExtra("extra_list_type", channelId)
            intent.putExtra("cpe_is_device_added", isDeviceAdded)
            intent.putExtra("extra_device_id", deviceID)
            val bundle = Bundle()
            // The camera list is wrapped in its own `Bundle`; `initData2` unwraps it in the same
            // two steps.
            bundle.putParcelableArrayList("extra_nvr_ipc_list", selectedCameraList)
            intent.putExtra("extra_nvr_ipc_list_bundle", bundle)
            // The caller receives result 1 from each path here that calls `setResult`.
            activity.startActivityForResult(intent, 1402)
        }
    }

    private val adapter = ProbeAdapter()
    /**
     * Parallel to `selectedCameras` by index: entry i holds the latest IP check for camera i.
     * Every entry starts as `SanityCheckResult(0, "")`, so all pass until an IP is edited.
     */
    private val sanityResults = ArrayList<SanityCheckResult>()

    /**
     * Stays 0 when no camera got an IP.
     */
    private var firstSuccessIndex = 0

    override fun createViewModel(): NvrDiscoverViewModel {
        return ViewModelProvider(this)[NvrDiscoverViewModel::class.java]
    }

    override fun createBinding(): ActivityAllocateIpBatchResultBinding {
        return ActivityAllocateIpBatchResultBinding.inflate(layoutInflater)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.deviceId = intent.getLongExtra("extra_device_id", -1L)
        // Falls back to 5 when the extra is absent.
        viewModel.channelNo = intent.getIntExtra("extra_list_type", 5)
        val bundle =
            intent.getBundleExtra("extra_nvr_ipc_list_bundle")
        if (bundle != null) {
            selectedCameras =
                bundle.getParcelableArrayList("extra_nvr_ipc_list")
        }
        isDeviceAdded = intent.getBooleanExtra("cpe_is_device_added", false)
        // Must run after `selectedCameras` is read; otherwise `sanityResults` stays empty and
        // every IP counts as valid.
        initSanityResults()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        updateCountText()
        initRecyclerView()
    }

    @SuppressLint("NewApi")
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getConflictUuids()
            .observe(this) { conflictUuids: ArrayList<String>? ->
                SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(
                    binding.titleBar.rightText, this
                )
                // A null or empty conflict list leaves the existing flags and the rows untouched.
                if (conflictUuids == null || conflictUuids.isEmpty()) return@observe
                if (selectedCameras != null) {
                    for (bean in selectedCameras!!) {
                        // Every flag is cleared first, so a camera that no longer conflicts loses
                        // its earlier error.
                        bean.setIsIpConflict(false)
                        if (conflictUuids.contains(bean.uuid)) {
                            hasIpConflict = true
                            bean.setIsIpConflict(true)
                        }
                    }
                }
                // A full rebind lets each row show or drop its conflict error.
                adapter.notifyDataSetChanged()
            }
        viewModel.getSetIpList().observe(this) { nvrDeviceIpListPageBeans: ArrayList<ChmDevListSetIpListBean>? ->
            SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(
                binding.titleBar.rightText, this
            )
            // A null or empty answer is reported with the message `TPNetworkContext` gives for -1.
            if (nvrDeviceIpListPageBeans == null || nvrDeviceIpListPageBeans.isEmpty()) {
                showToast2(TPNetworkContext.getErrorMessage(-1))
                return@observe
            }
            // The first non-zero code is shown and the screen stays open. For example, codes [0,
            // -5, 0] toast the message for -5; only an all-zero list reaches `setResult(1)`.
            for (i in nvrDeviceIpListPageBeans.indices) {
                val errorCode = nvrDeviceIpListPageBeans[i].errorCode
                if (errorCode != 0) {
                    showToast2(TPNetworkContext.getErrorMessage(errorCode))
                    return@observe
                }
            }
            setResult(1)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // As in the other add-device screens, the recovery check precedes `super.onCreate`, and
        // `onDestroy` receives the same flag.
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) return
        super.onDestroy()
    }

    private fun initTitleBar() {
        binding.titleBar.updateLeftText(
            getString(StringRes.allocate_ip_result_title_left)
        ) { view: View? -> finish() }
        binding.titleBar.updateLeftImage(0, null)
        // The right title text acts as the confirm button; its click goes through the same path as
        // the keyboard action.
        binding.titleBar.updateRightText(
            getString(StringRes.allocate_ip_result_title_right), ContextCompat.getColor(
                this,
                ColorRes.text_enabled
            )
        ) { view: View? -> confirmAllocation() }
        binding.titleBar.updateDividerVisibility(View.GONE)
        // On first draw every result is 0, so the confirm text starts enabled.
        updateRightTextState()
    }

    private fun initRecyclerView() {
        binding.recyclerView.setLayoutManager(LinearLayoutManager(this))
        binding.recyclerView.setAdapter(adapter)
    }

    // One sanity result per camera; remembers the first camera that got an IP
    private fun initSanityResults() {
        if (selectedCameras == null) return
        val lastIndex = selectedCameras!!.lastIndex
        var first = true
        var i = 0
        while (i <= lastIndex) {
            sanityResults.add(SanityCheckResult(0, ""))
            // For cameras [failed, succeeded, succeeded], `firstSuccessIndex` becomes 1 and later
            // successes are ignored.
            if (selectedCameras!![i].isAllocIpSuccess && first) {
                firstSuccessIndex = i
                first = false
            }
            i++
        }
    }

    @SuppressLint("NewApi")
    private fun updateCountText() {
        val countText = binding.countText
        var successCount = 0
        var failCount = 0
        if (selectedCameras != null) {
            for (bean in selectedCameras!!) {
                if (bean.isAllocIpSuccess) {
                    successCount++
                } else {
                    failCount++
                }
            }
        }
        // For example, 3 succeeded and 1 failed gives `getString(allocate_ip_result_count, 3, 1)`.
        countText.text = getString(StringRes.allocate_ip_result_count, successCount, failCount)
    }

    private fun updateRightTextState() {
        val rightText = binding.titleBar.rightText
        // The enabled state and the color both follow `allIpValid`, so they always agree.
        rightText.isEnabled = allIpValid()
        if (rightText is TextView) {
            rightText.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (allIpValid()) ColorRes.text_enabled else ColorRes.text_disabled
                )
            )
        }
    }

    private fun allIpValid(): Boolean {
        if (sanityResults.isEmpty()) return true
        for (r in sanityResults) {
            // Only a negative error code fails; zero and positive codes pass.
            if (r.errorCode < 0) return false
        }
        return true
    }

    @SuppressLint("NewApi")
    private fun hasAllocatedCamera(): Boolean {
        var has = false
        if (selectedCameras != null) {
            for (bean in selectedCameras!!) {
                // Returns true when any camera has `isAllocIpSuccess`.
                if (bean.isAllocIpSuccess) has = true
            }
        }
        return has
    }

    private fun getAllocatedCameras(): ArrayList<CameraDisplayProbeDeviceBean> {
        val list = ArrayList<CameraDisplayProbeDeviceBean>()
        if (selectedCameras != null) {
            val filtered =
                selectedCameras!!.filter { it.isAllocIpSuccess }
            list.addAll(filtered)
        }
        return list
    }

    private fun confirmAllocation() {
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(
            binding.titleBar.rightText, this
        )
        // Conflicts are checked only when every entered IP passes its check and at least one
        // camera got an IP. An invalid IP keeps the screen open; with no allocated camera it
        // closes with result 1 unchecked. The keyboard
        // action reaches this path even while the title button is disabled.
        if (!allIpValid()) return
        if (allIpValid() && hasAllocatedCamera()) {
            viewModel.checkIpConflicts(
                getAllocatedCameras(), isDeviceAdded
            )
        } else {
            setResult(1)
            finish()
        }
    }

    inner class ProbeAdapter :
        RecyclerView.Adapter<ProbeAdapter.ItemHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ItemHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutRes.item_device_modify_ip, parent, false)
            return ItemHolder(view)
        }

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            if (selectedCameras == null) return
            // A null element leaves the row unbound.
            val bean = selectedCameras!![position] ?: return

            holder.nameText.text = bean.name
            val ipEdit = holder.ipEdit
            ipEdit.registerStyleWithLineLeftHint(
                getString(StringRes.ip_address_hint),
                true, bean.isAllocIpSuccess, 0
            )
            // An empty changer replaces whatever changer a recycled holder still carries before
            // the field is filled with `bean.ip`.
            ipEdit.clearEditText
                .setTextChanger { }
            ipEdit.setTextOfClearEdt(bean.ip, 0)
            ipEdit.setShowRealTimeErrorMsg(false)

            val editText = ipEdit.clearEditText
            // Only cameras whose allocation succeeded can be edited.
            editText.isFocusableInTouchMode = bean.isAllocIpSuccess
            editText.isClickable = bean.isAllocIpSuccess
            editText.isFocusable = bean.isAllocIpSuccess
            editText.isEnabled = bean.isAllocIpSuccess

            if (bean.isAllocIpSuccess) {
                ipEdit.setRightHintText("")

                ipEdit.setEditorActionListener { _, _, _ ->
                    confirmAllocation()
                }

                ipEdit.setValidator { _, value ->
                    val result = SanityCheckUtilImpl.sanityCheckIP(value)
                    // The result is stored at the holder's current adapter position, and the
                    // confirm text is then recomputed.
                    sanityResults[holder.adapterPosition] = result
                    updateRightTextState()
                    result
                }

                ipEdit.setTextChanger {
                    if (selectedCameras != null) {
                        val b =
                            selectedCameras!![position]
                        if (b != null) {
                            // Writes the typed text back into the bean, so a later
                            // `getAllocatedCameras` submits the edited IP.
                            b.ip = holder.ipEdit.text
                        }
                    }
                }

                // Focus goes to the first editable row only until a conflict has been reported.
                if (position == firstSuccessIndex && !hasIpConflict) {
                    ipEdit.requestFocus()
                }

                // Also forces the soft keyboard to stay visible for the window.
                setNumericInput(editText)

                // The conflict error is set after the text, so it appears over the freshly filled
                // value.
                if (bean.isIpConflict) {
                    ipEdit.setErrorView(
                        getString(StringRes.ip_conflict_error),
                        ColorRes.text_error
                    )
                }
            } else {
                // Failed rows get no editor action and show a failure hint instead of accepting
                // input.
                ipEdit.setEditorActionListener(null)
                ipEdit.setRightHintText(
                    getString(StringRes.allocate_ip_failed_hint)
                )
                ipEdit.setImeOptions(EditorInfo.IME_ACTION_NONE)
            }
        }

        override fun getItemCount(): Int =
            if (selectedCameras == null) 0 else selectedCameras!!.size


        inner class ItemHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val nameText: TextView = itemView.findViewById<TextView>(IdRes.device_modify_ip_device_name)
            val ipEdit: TPCommonEditTextCombine =
                itemView.findViewById<TPCommonEditTextCombine>(IdRes.device_modify_ip_edit_item)
        }
    }

    private fun setNumericInput(text: TPCommonEditText) {
        val win = window
        if (win != null) {
            win.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            )
        }
        // The phone input class gives a keypad suited to entering digits and separators.
        val inputType = InputType.TYPE_CLASS_PHONE
        text.inputType = inputType
    }
}
