/*
 * Shows a bottom-anchored dialog that lists a fixed set of battery doorbell models and starts the
 * add-device flow for the model the user taps. Arguments from newInstance give the list type and
 * add type. These are read in onCreate, along with any Wi-Fi device stored by setWifiDevice, and
 * the adapter built there is attached to the list once the view exists. Each pick sets a step on
 * the shared AddDeviceProducer, starts it for the list type and records the model. It then either
 * launches Wi-Fi onboarding, when the add type is Wi-Fi, or moves on through DeviceAddNavigator. A
 * link under the list opens QR code adding instead.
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
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.phone.network.TPWifiScanResult
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQrcodeActivity
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment
import deviceadd.DeviceAddNavigator
import deviceadd.DeviceModelAdapter
import com.jaltatia.ipc.producer.AddDeviceProducer
import res.Colors
import res.Ids
import res.Layouts
import res.Strings
import res.Styles
import scan.ScanDeviceAddType

class DeviceAddBatteryDoorbellByTypeFragment: SafeStateDialogFragment(),
    DeviceModelAdapter.Listener {
    /**
     * Every entry here has its own branch in onModelSelected, so a model added here but not to
     * that when does nothing when tapped.
     */
    private val deviceModels = listOf(
        "TL-DB53A 1.0",
        "TL-DB53A 2.0",
        "TL-DB53E",
        "TL-DB52C",
        "TL-DB13C",
        "TL-DB13A",
        "TL-DB635A",
        "TL-DB55C-DOUBLE-STREAM"
    )

    private var adapter: DeviceModelAdapter? = null

    /**
     * Stays -1 when no arguments were given, and is passed on unchanged to the producer,
     * onboarding and the QR code screen.
     */
    private var listType = -1

    private var addType: Int = ScanDeviceAddType.NONE.value

    private var wifiDevice: TPWifiScanResult? = null

    companion object {
        @JvmField
        val TAG: String = DeviceAddBatteryDoorbellByTypeFragment::class.java.simpleName

        /**
         * The bundle keys written here must match those read in initData, or the fragment falls
         * back to -1 and the NONE add type.
         */
        @JvmStatic
        fun newInstance(listType: Int, addType: Int): DeviceAddBatteryDoorbellByTypeFragment {
            val fragment = DeviceAddBatteryDoorbellByTypeFragment()

            val bundle = Bundle()
            bundle.putInt("extra_list_type", listType)
            bundle.putInt("extra_sacn_device_add_type", addType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before onCreateView, so the adapter already exists when initView attaches it.
        initData()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity())
            .apply {
                window?.attributes?.windowAnimations = Styles.dialogAnimation
                // requestWindowFeature must come before content is set, and the DialogFragment
                // adds the view only after this dialog is returned.
                requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(Layouts.fragmentDeviceAddBatteryDoorbellByType, container, false)
    }

    override fun onStart() {
        super.onStart()

        // The dialog's window exists only after onCreateDialog, so it is sized here. It gets full
        // width and content height, is pinned to the bottom, has no decor padding, and has a
        // transparent background so that only the inflated layout is drawn.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            val layoutParams = attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            decorView.setPadding(0, 0, 0, 0)
            attributes = layoutParams
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    private fun initData() {
        listType = arguments?.getInt("extra_list_type", -1) ?: -1
        addType = arguments?.getInt("extra_sacn_device_add_type", ScanDeviceAddType.NONE.value) ?: ScanDeviceAddType.NONE.value
        // Keeps the current field when the arguments hold no Wi-Fi device.
        wifiDevice = arguments?.getSerializable("extra_wifi_device") as? TPWifiScanResult ?: wifiDevice

        adapter = DeviceModelAdapter(requireContext(), Layouts.itemDeviceModel).apply {
            setModels(deviceModels)
        }
        adapter?.setListener(this)
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(Ids.deviceModelRecyclerView).run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@DeviceAddBatteryDoorbellByTypeFragment.adapter
        }

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                DeviceAddByQrcodeActivity.start(
                    activity, listType
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }

        requireView().findViewById<TextView>(Ids.addByQrcodeTextView).run {
            text = StringUtils.setClickString(
                clickableSpan,
                Strings.addByQrcodeHint, Strings.addByQrcodeLink, context,
                Colors.linkTextColor, null
            )
            // Without a LinkMovementMethod, the TextView does not pass taps on to the
            // ClickableSpan.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Call this before a model is picked. The value is kept in the arguments, so a dialog the
     * system recreates hands the same Wi-Fi device to onboarding. In the Wi-Fi add type, a null
     * value here is handed to onboarding as is.
     */
    fun setWifiDevice(wifiDevice: TPWifiScanResult) {
        this.wifiDevice = wifiDevice
        // If there are no arguments, as in a fragment not built by newInstance, only the field
        // keeps the value, and it is lost when the dialog is recreated.
        arguments?.putSerializable("extra_wifi_device", wifiDevice)
    }

    override fun onModelSelected(deviceModel: String) {
        // Every branch runs the same sequence: set a step number, start the producer with an empty
        // id and the list type, store the model name, then hand over to onboarding or the
        // navigator. TL-DB53A 1.0 uses step 7, TL-DB53A 2.0 and TL-DB53E use 10, and the rest use
        // 11. TL-DB13C and TL-DB13A open step 0 directly, and the others open the next step. For
        // example, TL-DB53E goes through startAddDeviceFlow with step 10; with the Wi-Fi add type
        // it starts OnBoardingActivity and skips the navigator.
        when (deviceModel) {
            "TL-DB53A 1.0" -> {
                AddDeviceProducer.getInstance().setAddStep(7)
                AddDeviceProducer.getInstance().start("", false, listType)
                AddDeviceProducer.getInstance().baseProducer.deviceModel = deviceModel
                if (!handleWifiAddType()) {
                    navigateToNextStep()
                }
            }

            "TL-DB53A 2.0", "TL-DB53E" -> {
                startAddDeviceFlow(deviceModel)
            }

            "TL-DB52C" -> {
                startAddingDevice("", deviceModel)
            }

            "TL-DB13C" -> {
                AddDeviceProducer.getInstance().setAddStep(11)
                AddDeviceProducer.getInstance().start("", false, listType)
                AddDeviceProducer.getInstance().baseProducer.deviceModel = deviceModel
                if (!handleWifiAddType()) {
                    activity?.let { DeviceAddNavigator.openStep(it, 0) }
                }
            }

            "TL-DB13A" -> {
                AddDeviceProducer.getInstance().setAddStep(11)
                AddDeviceProducer.getInstance().start("", false, listType)
                AddDeviceProducer.getInstance().baseProducer.deviceModel = deviceModel
                if (!handleWifiAddType()) {
                    activity?.let { DeviceAddNavigator.openStep(it, 0) }
                }
            }

            "TL-DB635A" -> {
                startAddingDevice("", deviceModel)
            }

            "TL-DB55C-DOUBLE-STREAM" -> {
                AddDeviceProducer.getInstance().setAddStep(11)
                AddDeviceProducer.getInstance().start("", false, listType)
                AddDeviceProducer.getInstance().baseProducer.deviceModel = deviceModel
                if (!handleWifiAddType()) {
                    navigateToNextStep()
                }
            }
        }
    }

    private fun startAddDeviceFlow(deviceModel: String) {
        AddDeviceProducer.getInstance().setAddStep(10)
        AddDeviceProducer.getInstance().start("", false, listType)
        AddDeviceProducer.getInstance().baseProducer.deviceModel = deviceModel
        if (!handleWifiAddType()) {
            navigateToNextStep()
        }
    }

    /**
     * pid goes to the producer's start, and both callers pass an empty string.
     */
    private fun startAddingDevice(pid: String, deviceModel: String) {
        AddDeviceProducer.getInstance().setAddStep(11)
        AddDeviceProducer.getInstance().start(pid, false, listType)
        AddDeviceProducer.getInstance().baseProducer.deviceModel = deviceModel
        if (!handleWifiAddType()) {
            navigateToNextStep()
        }
    }

    // Returns true when the Wi-Fi onboarding flow was started instead
    private fun handleWifiAddType() = if (addType == ScanDeviceAddType.WIFI.value) {
        OnBoardingActivity.start(
            activity, listType, addType,
            wifiDevice
        )
        true
    } else {
        false
    }

    private fun navigateToNextStep() {
        // When the fragment is detached, activity is null and no step is opened.
        activity?.let { DeviceAddNavigator.openNextStep(it, 0) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
