/*
 * Shows a bottom-anchored dialog that lists doorbell sub-models and starts the matching add-device
 * flow when one is picked. Arguments from createFragment are read in onCreate to choose the DP or
 * DB model list and build the adapter; onViewCreated then attaches the adapter and a clickable
 * QR-code link. A pick arrives through onModelSelected. For device type 0, each model name maps to
 * an index written into the shared DevAddStateHelper, the model is recorded, and then either
 * onboarding opens with a Wi-Fi scan result or a navigator step opens; type 1 goes to smart
 * config. A lazily created coroutine scope is handed to the adapter and cancelled in onDestroy.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import app.adddevice.DeviceNetworkType
import binding.HeaderItemBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import com.melsaro.ipc.R.style as StyleRes
import app.track.TrackProxy
import com.jaltatia.phone.network.TPWifiScanResult
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQrcodeActivity
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment
import com.jaltatia.util.TPViewUtils
import device.add.BatteryDoorbellTypeAdapter
import device.add.DoorbellAddNavigator
import devadd.state.DevAddStateHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * 型号选择弹窗。
 * 以 Dialog Fragment 形式展示门铃子型号列表，通过 BatteryDoorbellTypeAdapter.ModelSelectListener 接收选择结果。
 */
class DeviceAddBySubTypeFragment : SafeStateDialogFragment(),
    BatteryDoorbellTypeAdapter.ModelSelectListener {
    /**
     * Shown when deviceAddDeviceType is 1; the picked entry is passed unchanged to
     * handleDp2cModel.
     */
    private val dpModels: List<String> =
        listOf(
            "TL-DP2",
            "TL-DP2C"
        )
    /**
     * Shown for any other device type; the strings must match the when branches in
     * handleModelSelection exactly, because a name with no branch does nothing.
     */
    private val dbModels: List<String> =
        listOf(
            "TL-DB53A 1.0",
            "TL-DB53A 2.0",
            "TL-DB53E",
            "TL-DB52C",
            "TL-DB13C", "TL-DB13A", "TL-DB635A",
            "TL-DB637A", "TL-DB55C-DOUBLE-STREAM", "TL-DB54H"
        )

    private var binding: HeaderItemBinding? = null
    /**
     * Passed through to setState and to every navigation call; -1 when no argument was supplied.
     */
    private var listType = -1
    private var adapter: BatteryDoorbellTypeAdapter? = null
    /**
     * Compared with DeviceNetworkType.WIFI.flag in launchWifiFlowIfNeeded to decide whether
     * onboarding starts with a scan result.
     */
    private var scanDeviceAddType = DeviceNetworkType.NONE.flag
    /**
     * A value of 1 selects the DP list and title and sends picks to handleDp2cModel; values other
     * than 0 and 1 show the DB list, but onModelSelected ignores their picks.
     */
    private var deviceAddDeviceType = -1  //0表示门铃
    /**
     * createFragment never sets this; it comes from setWifiDevice or a saved argument, and stays
     * null if neither supplied one.
     */
    private var wifiDevice: TPWifiScanResult? = null
    /**
     * Created on demand by getMainScope and cancelled in onDestroy, which ends any coroutines
     * still running in it.
     */
    private var mainScope: CoroutineScope? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Data is prepared in onCreate, before onCreateView, so the adapter already exists when
        // initView attaches it.
        initData()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity())
        dialog.window?.attributes?.windowAnimations = StyleRes.dialogWindowAnimations
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = HeaderItemBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        mainScope?.let { it.cancel() }
        mainScope = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared together with the view; later access through binding?. then does nothing.
        binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        TrackProxy.hideFragment(this)
        super.onPause()
    }

    override fun onResume() {
        TrackProxy.showFragment(this)
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Window attributes are applied in onStart, once the dialog window exists: full width,
        // content height, pinned to the bottom, with no padding and a transparent background.
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            val params = it.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.decorView.setPadding(0, 0, 0, 0)
            it.attributes = params
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initData() {
        // Each read falls back to the same default when the arguments are missing.
        listType = arguments?.getInt("extra_list_type", -1) ?: -1
        scanDeviceAddType = arguments?.getInt("extra_sacn_device_add_type", DeviceNetworkType.NONE.flag) ?: DeviceNetworkType.NONE.flag
        deviceAddDeviceType = arguments?.getInt("extra_device_add_devcie_type", -1) ?: -1
        // If the argument is absent or not a TPWifiScanResult, the current field value is kept.
        wifiDevice = arguments?.getSerializable("extra_wifi_device") as? TPWifiScanResult ?: wifiDevice
        adapter = BatteryDoorbellTypeAdapter(
            requireContext(),
            LayoutRes.textAlarmLabel,
            getMainScope(),
            deviceAddDeviceType
        )
        if (deviceAddDeviceType == 1) {
            adapter?.setData(dpModels)
        } else {
            adapter?.setData(dbModels)
        }
        adapter?.setItemClickListener(this)
    }

    fun initView() {
        if (deviceAddDeviceType == 1) {
            // Only the DP case replaces the title; the other types keep the layout's title.
            TPViewUtils.setText(binding?.titleText, getString(StringRes.dpModelSelectTitle))
        }
        
        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@DeviceAddBySubTypeFragment.adapter
        }

        binding?.componentDpcSupportText?.apply {
            this.text = StringUtils.setClickString(
                // 可点击文本的点击事件监听
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Opens the QR-code add page with the same list type.
                        DeviceAddByQrcodeActivity.startWithFlags(activity, listType)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        //链接文字没有下划线
                        ds.setUnderlineText(false)
                    }
                },
                StringRes.qrcodeAddContent, StringRes.qrcodeAddClickable, context, ColorRes.clickableText, null
            )
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * The value is kept in the arguments, so a dialog the system recreates hands the same Wi-Fi
     * device to onboarding.
     */
    fun setWifiDevice(wifiDevice: TPWifiScanResult) {
        this.wifiDevice = wifiDevice
        // If the fragment has no arguments, only the field is set.
        arguments?.putSerializable("extra_wifi_device", wifiDevice)
    }

    companion object {
        private val TAG: String = DeviceAddBySubTypeFragment::class.java.simpleName

        @JvmStatic
        fun createFragment(listType: Int, scanDeviceAddType: Int, deviceAddDeviceType: Int): DeviceAddBySubTypeFragment {
            val fragment = DeviceAddBySubTypeFragment()
            val bundle = Bundle()
            bundle.putInt("extra_list_type", listType)
            bundle.putInt("extra_sacn_device_add_type", scanDeviceAddType)
            bundle.putInt("extra_device_add_devcie_type", deviceAddDeviceType)
            // All three values go into the arguments, which initData reads back in onCreate.
            fragment.arguments = bundle
            return fragment
        }

    }

    private fun getMainScope(): CoroutineScope {
        // The first call creates a MainScope, and later calls reuse it until onDestroy clears it.
        var scope = mainScope
        if (null == scope) {
            scope = MainScope()
            mainScope = scope
        }
        return scope
    }

    /**
     * 启动设备添加向导流程。
     */
    private fun launchDeviceAddStep(step: Int = 0) {
        // Does nothing when the fragment is no longer attached to an activity.
        activity?.let { DoorbellAddNavigator.openOnboardStep(it, step) }
    }

    /**
     * 设置状态后启动设备添加流程（WiFi 扫描结果页或直接启动向导）。
     */
    private fun launchSetupFlow(model: String) {
        // Index 10 flow; it differs from startDeviceFlow only in the index, the empty state string
        // and the fixed start step 0.
        DevAddStateHelper.getInstance().setIndex(10)
        DevAddStateHelper.getInstance().setState("", false, listType)
        DevAddStateHelper.getInstance().state.model = model

        if (launchWifiFlowIfNeeded()) {
            return
        }
        launchDeviceAddStep()
    }

    /**
     * 若为 WiFi 扫描添加方式，则带扫描结果启动 OnBoardingActivity。
     * @return 是否已跳转。
     */
    private fun launchWifiFlowIfNeeded(): Boolean {
        // When this returns true the caller stops, so a Wi-Fi scan add never reaches the
        // navigator; wifiDevice is passed even if it is null.
        if (scanDeviceAddType == DeviceNetworkType.WIFI.flag) {
            OnBoardingActivity.startWithScanResult(activity, listType, scanDeviceAddType, wifiDevice)
            return true
        }
        return false
    }

    /**
     * 启动设备添加流程：设置状态机 index → 写入 state → WiFi 扫描或直接启动向导。
     */
    private fun startDeviceFlow(state: String, model: String, step: Int = 0) {
        // Writes index 11, the given state string and the model, then takes the Wi-Fi scan route
        // or opens the navigator at the given step.
        DevAddStateHelper.getInstance().setIndex(11)
        DevAddStateHelper.getInstance().setState(state, false, listType)
        DevAddStateHelper.getInstance().state.model = model

        if (launchWifiFlowIfNeeded()) {
            return
        }
        launchDeviceAddStep(step)
    }

    /**
     * 处理 DP 型号选择，进入 AddDeviceBySmartConfigActivity。
     */
    private fun handleDp2cModel(model: String) {
        // Index 3 followed directly by list-type smart config; there is no Wi-Fi scan check, so
        // scanDeviceAddType has no effect for DP models.
        DevAddStateHelper.getInstance().setIndex(3)
        DevAddStateHelper.getInstance().setState("", false, listType)
        DevAddStateHelper.getInstance().state.model = model
        AddDeviceBySmartConfigActivity.startWithListType(activity, listType)
    }

    private fun handleModelSelection(deviceModel: String) {
        // Mapping: TL-DB637A gives index 11 and navigator step 9; TL-DB53A 1.0 gives index 7 and
        // step 0; TL-DB13C and TL-DB13A give index 11 and then smart config page 0; TL-DB53A 2.0
        // and TL-DB53E give index 10; the rest give index 11 and step 0. Each branch tries the
        // Wi-Fi scan route first.
        when (deviceModel) {
            "TL-DB52C" -> startDeviceFlow("", deviceModel)

            "TL-DB53A 1.0" -> {
                DevAddStateHelper.getInstance().setIndex(7)
                DevAddStateHelper.getInstance().setState("", false, listType)
                DevAddStateHelper.getInstance().state.model = deviceModel

                if (launchWifiFlowIfNeeded()) return
                launchDeviceAddStep()
            }

            "TL-DB13C", "TL-DB13A" -> {
                DevAddStateHelper.getInstance().setIndex(11)
                DevAddStateHelper.getInstance().setState("", false, listType)
                DevAddStateHelper.getInstance().state.model = deviceModel

                if (launchWifiFlowIfNeeded()) return
                activity?.let { DoorbellAddNavigator.openSmartConfig(it, 0) }
            }

            "TL-DB635A" -> startDeviceFlow("", deviceModel)

            "TL-DB637A" -> startDeviceFlow("", deviceModel, 9)

            "TL-DB54H" -> {
                DevAddStateHelper.getInstance().setIndex(11)
                DevAddStateHelper.getInstance().setState("", false, listType)
                DevAddStateHelper.getInstance().state.model = deviceModel

                if (launchWifiFlowIfNeeded()) return
                launchDeviceAddStep()
            }

            "TL-DB53A 2.0", "TL-DB53E" -> launchSetupFlow(deviceModel)

            "TL-DB55C-DOUBLE-STREAM" -> {
                DevAddStateHelper.getInstance().setIndex(11)
                DevAddStateHelper.getInstance().setState("", false, listType)
                DevAddStateHelper.getInstance().state.model = deviceModel

                if (launchWifiFlowIfNeeded()) return
                launchDeviceAddStep()
            }
        }
    }

    override fun onModelSelected(model: String) {
        // The branch is chosen by the device type read from the arguments, not by the model name.
        when (deviceAddDeviceType) {
            0 -> handleModelSelection(model)

            1 -> handleDp2cModel(model)
        }
    }
}
