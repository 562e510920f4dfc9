/*
 * Shows a tester device screen with two tabs: a live power-readings panel and a list of the
 * device's active channels. A request to the repository fills the power panel. While the power tab
 * is active and the activity is resumed, a main-thread Handler repeats that request every two
 * seconds. The channel tab rebuilds deviceList from the repository after each device-status load
 * or channel change, and ChannelAdapter renders it. Item taps, the settings dialog and long-press
 * popups start preview, settings, network, upgrade-check, disable or remove flows, and each of
 * these reloads the list when it succeeds. Results from screens opened here come back through
 * onActivityResult, which also reloads the list.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.tester

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.LoadingCallback
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdeviceaddimplmodule.bean.TesterIPCameraPowerInfo
import com.jaltatia.tpdeviceaddimplmodule.ui.NVRDiscoverCameraActivity
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.uifoundation.list.viewholder.ViewProducer
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow
import com.jaltatia.uifoundation.view.CommonRefreshHeader
import com.jaltatia.util.TPViewUtils
import app.common.HomeTab
import databinding.ChannelItemBinding
import databinding.EmptyItemBinding
import databinding.TimeLapseMissionStore
import device4.Device
import device4.DeviceChannel
import com.melsaro.ipc.R.color as ColorRes
import app.deviceadd.DeviceAddRepository
import app.deviceadd.DeviceInfoCallback
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.deviceadd.PowerInfoCallback
import app.deviceadd.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import com.melsaro.ipc.R.array as ArrayRes
import java.util.Locale
import kotlin.math.abs
import app.device.callback.StatusListener
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import androidx.core.content.ContextCompat
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class TesterIPCListActivity : CommonBaseActivity<TimeLapseMissionStore>(), OnRefreshListener {

    /**
     * These stay -1 until readIntentExtras copies them from the launching Intent, and they stay -1
     * if an extra is absent. Every repository and service call in this class passes them on.
     */
    private var deviceId = -1L
    private var channelId = -1
    private var listType = -1

    /**
     * The adapter reads deviceList directly, so any change to that list needs a
     * notifyDataSetChanged call before the UI shows it.
     */
    private val adapter = ChannelAdapter()
    /**
     * Holds only the channels whose isActive() is true, as filtered in reloadChannelList. Its size
     * drives the 100-channel add limit and the visibility of the operate bar.
     */
    private val deviceList = mutableListOf<DeviceChannel>()
    /**
     * This is first looked up through ServiceLocator in readIntentExtras and then replaced by
     * repository.getDevice on every reloadChannelList. Many methods return early while it is null.
     */
    private var testerDevice: Device? = null
    private val repository = DeviceAddRepository
    /**
     * Filled from a string array resource and indexed by DeviceChannel.vender when a channel row
     * is bound.
     */
    private val brandNames = mutableListOf<String>()
    private var emptyViewProducer: ViewProducer? = null

    /**
     * When true, back simply finishes this activity. Otherwise back opens the device list page.
     */
    private var enterFromTesterList = false
    /**
     * Decides which channel ids syncAddedChannels sends. It starts as the inverse of the
     * DEVICE_ADD_CHANNEL_SUCCESS extra and is set to true again after every enableChannels result
     * and every failed device-status load.
     */
    private var addChannelFailed = false
    private var addChannelSuccess = false
    /**
     * Ids of freshly added channels that get a "new" tag in the list. An id is removed when its
     * channel is opened for preview.
     */
    private var addChannelIds = arrayListOf<Int>()

    /**
     * Either MODE_POWER or MODE_CHANNEL. It is written only by setListMode and selects the panel,
     * the refresh action and whether polling restarts on resume.
     */
    private var listMode = MODE_POWER
    /**
     * True between startPolling and stopPolling. loadPowerInfo checks it before calling onFinish,
     * so it also gates rescheduling.
     */
    private var polling = false
    /**
     * Bumped on each startPolling call. A poll response whose captured value no longer matches it
     * does not reschedule, which stops two overlapping chains from doubling the polling rate.
     */
    private var pollGeneration = 0
    /**
     * Records whether onCreate returned early through AppRecoveryUtils, so onDestroy can pass the
     * same flag back.
     */
    private var activityRecovered = false
    /**
     * Posting to the main looper keeps pollingTask and its view updates on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Reloads the power info and schedules the next poll once it has arrived
    private val pollingTask = object : Runnable {
        override fun run() {
            // The next poll is queued only when loadPowerInfo calls onFinish, which happens only
            // on a successful response while polling is true, and only if no later startPolling
            // call has begun a newer chain. A failed response or a stopPolling
            // call ends the chain until startPolling runs again. The 2 s delay counts from the
            // response, not from the request.
            val generation = pollGeneration
            loadPowerInfo(false) { if (generation == pollGeneration) handler.postDelayed(this, POLL_INTERVAL_MS) }
        }
    }

    /**
     * The steps run in a fixed order: register request tags, read extras (which also resolves
     * testerDevice and fills deviceList), build views from that state, then start the first power
     * and device-status loads. onResume runs after this and starts polling if the power tab is
     * shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery reports true, the method returns before super.onCreate and before any view
        // or data setup.
        activityRecovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (activityRecovered) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The tags must be in stringList before any request that uses them, so that
        // repository.cancelJobs in onDestroy can find and cancel those jobs.
        initRequestTags()
        readIntentExtras()
        setupViews()
        // The first load passes showLoading = true, so it shows a loading dialog instead of using
        // the pull-to-refresh header.
        loadPowerInfo(true)
        fetchDeviceInfo(true)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy and job cancellation are both
        // skipped.
        if (AppRecoveryUtils.restoreActivityState(this, activityRecovered)) {
            return
        }
        super.onDestroy()
        // Cancels the repository jobs registered under the tags added in initRequestTags.
        repository.cancelJobs(stringList)
    }

    override fun onPause() {
        super.onPause()
        // Polling stops whenever the screen leaves the foreground. No power request is queued
        // while paused, though one already in flight can still deliver its result.
        stopPolling()
    }

    override fun onResume() {
        super.onResume()
        // The !polling check keeps a resume from restarting a chain that is already running.
        // Channel mode never polls.
        if (listMode == MODE_POWER && !polling) {
            startPolling()
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed is never called, so the default back handling never runs.
        if (enterFromTesterList) finish() else ServiceLocator.getDeviceListService().openDeviceListPage(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-to-refresh passes showLoading = false, so the loaders finish the refresh header
        // instead of a loading dialog.
        refreshData(false)
    }

    override fun createBinding(): TimeLapseMissionStore =
        TimeLapseMissionStore.inflate(layoutInflater)

    override fun initView() {}

    /**
     * These tags are later used as keys for cancellation. REQ_GET_TESTER_POWER is also passed with
     * each power request.
     */
    private fun initRequestTags() {
        stringList.add(REQ_DISPLAY_DEL_DEV)
        stringList.add(REQ_GET_TESTER_POWER)
        stringList.add(REQ_CHECK_FIRMWARE_UPGRADE)
    }

    /**
     * Handles the header buttons, the tab labels and the add button inside the adapter's empty
     * view.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            IdRes.tester_ipc_add_btn, IdRes.empty_add_btn -> {
                // Adding is refused once 100 active channels are listed. The count comes from the
                // filtered deviceList.
                if (deviceList.size < 100) {
                    NVRDiscoverCameraActivity.start(this, deviceId, listType)
                } else {
                    showToast(getString(StringRes.tester_ipc_max_count_reached))
                }
            }
            IdRes.tester_ipc_edit_btn -> TesterEditIPCListActivity.start(this, deviceId, listType)
            IdRes.tester_power_tab -> {
                // Switching tabs starts a new polling chain. startPolling clears any queued run
                // first, so tapping the power tab twice does not double the rate.
                setListMode(MODE_POWER)
                startPolling()
            }
            IdRes.tester_channel_tab -> {
                setListMode(MODE_CHANNEL)
                stopPolling()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 301 reloads the list whatever the result code is. All other codes below are
        // handled only when the result is RESULT_FIRST_USER.
        if (requestCode == 301) {
            reloadChannelList()
            adapter.notifyDataSetChanged()
        }
        if (resultCode != Activity.RESULT_FIRST_USER) return

        when (requestCode) {
            49, 101, 411 -> {
                reloadChannelList()
                adapter.notifyDataSetChanged()
            }
            // The returned Intent carries "tester_ipc_edit_type" (default 0) and, for type 2,
            // "tester_ipc_num". Types 2 and 3 and any other value reload the list, while type 1
            // only shows a tip.
            2907 -> {
                if (data == null) return
                val resultType = data.getIntExtra("tester_ipc_edit_type", 0)
                when (resultType) {
                    1 -> showToast(getString(StringRes.tester_ipc_edit_type1_tip))
                    2 -> {
                        reloadChannelList()
                        adapter.notifyDataSetChanged()
                        val count = data.getIntExtra("tester_ipc_num", 0)
                        // The count decides between two messages. For example, a count of 3
                        // formats the counted message with 3, while a missing extra defaults to 0
                        // and gives the plain success text.
                        val msg = if (count <= 0) {
                            getString(StringRes.tester_ipc_delete_success)
                        } else {
                            getString(StringRes.tester_ipc_delete_count_success, count)
                        }
                        showToast(msg)
                    }
                    3 -> {
                        showToast(getString(StringRes.tester_ipc_edit_type3_tip))
                        reloadChannelList()
                        adapter.notifyDataSetChanged()
                    }
                    else -> {
                        reloadChannelList()
                        adapter.notifyDataSetChanged()
                        showToast(getString(StringRes.common_operate_success))
                    }
                }
            }
            // The tips dialog is shown before the list reload. Its single button only dismisses
            // the dialog.
            1401 -> {
                TipsDialog.newInstance(getString(StringRes.tester_ipc_tips), null, false, false)
                    .addButton(2, getString(StringRes.common_known))
                    .setOnClickListener { btnType, dialog -> dismissDialog(btnType, dialog) }
                    .show(supportFragmentManager, TAG)
                reloadChannelList()
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Both parameters are ignored apart from dismissing the given dialog.
     */
    private fun dismissDialog(btnType: Int, dialog: TipsDialog) {
        dialog.dismiss()
    }

    private fun readIntentExtras() {
        deviceId = intent.getLongExtra(EXTRA_DEVICE_ID, -1L)
        channelId = intent.getIntExtra(EXTRA_CHANNEL_ID, -1)
        listType = intent.getIntExtra(EXTRA_LIST_TYPE, -1)
        enterFromTesterList = intent.getBooleanExtra(EXTRA_ENTER_FROM_TESTER_LIST, false)

        // The extra list replaces addChannelIds only when it is present. Otherwise the empty
        // default list stays.
        intent.getIntegerArrayListExtra(EXTRA_ADD_CHANNEL_ID_LIST)?.let { addChannelIds = it }
        // This lookup runs before reloadChannelList, which replaces it with repository.getDevice.
        testerDevice = ServiceLocator.getDevInfoServiceForDeviceAdd().getDeviceInfoById(deviceId, channelId, listType)
        brandNames.addAll(resources.getStringArray(ArrayRes.tester_ipc_brand_list))
        // listMode is still MODE_POWER at this point, so the operate bar is hidden until
        // setListMode runs in setupViews.
        reloadChannelList()

        // Without DEVICE_ADD_CHANNEL_SUCCESS, addChannelFailed starts true, so the first
        // syncAddedChannels sends [-1] instead of the added ids.
        addChannelSuccess = intent.getBooleanExtra(DEVICE_ADD_CHANNEL_SUCCESS, false)
        addChannelFailed = !addChannelSuccess
    }

    /**
     * Must run after readIntentExtras, because the title bar needs testerDevice and the starting
     * tab depends on addChannelSuccess.
     */
    private fun setupViews() {
        setupTitleBar()
        setupRecyclerView()
        initPowerLabels()
        // Launching with added channels opens on the channel tab. Every other launch opens on the
        // power tab.
        setListMode(if (addChannelSuccess) MODE_CHANNEL else MODE_POWER)

        // This activity is passed as the OnRefreshListener listener, whose A5 drives pull-to-refresh.
        binding.refreshLayout.setOnRefreshListener(this)
        binding.refreshLayout.setRefreshHeader(CommonRefreshHeader(this))

        // The empty view fills the RecyclerView and routes its add button to onClick, where it
        // behaves like the header add button.
        emptyViewProducer = object : ViewProducer {
            override fun onBindMyViewHolder(viewHolder: RecyclerView.ViewHolder) {
                viewHolder.itemView.findViewById<View>(IdRes.empty_add_btn).setOnClickListener(this@TesterIPCListActivity)
            }

            override fun onCreateMyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
                val emptyBinding = EmptyItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // MATCH_PARENT on both axes lets the empty placeholder take the whole list area
                // instead of wrapping its content.
                emptyBinding.root.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
                return ViewProducer.DefaultEmptyViewHolder(emptyBinding.root)
            }
        }
        adapter.setEmptyViewProducer(emptyViewProducer!!)

        binding.addChannelBtn.setOnClickListener(this)
        binding.editChannelBtn.setOnClickListener(this)
        binding.powerTab.setOnClickListener(this)
        binding.channelTab.setOnClickListener(this)
    }

    private fun setupTitleBar() {
        // With no device, the title bar is left with no title or button handlers.
        val device = testerDevice ?: return
        binding.titleBar.updateCenterText(device.getAlias())
            .updateLeftImage { onBackClick(it) }
            .updateRightImage(DrawableRes.title_bar_setting) { openDeviceSettings(device, it) }
            .updateDividerVisibility(View.INVISIBLE)
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun openDeviceSettings(device: Device, view: View) {
        // Passes the current active channel count and -1 along with the device id and list type.
        ServiceLocator.getDeviceSettingService().startSecurityTesterDeviceSetting(this, device.deviceID, listType, -1, deviceList.size)
    }

    private fun setupRecyclerView() {
        binding.channelRecyclerView.apply {
            setHasFixedSize(true)
            adapter = this@TesterIPCListActivity.adapter
            // Vertical scrolling is turned off in the layout manager, so the list itself never
            // scrolls vertically.
            layoutManager = object : LinearLayoutManager(this@TesterIPCListActivity) {
                override fun canScrollVertically(): Boolean = false
            }
        }
    }

    /**
     * Fills every power label with zero values and the type3 text, so the panel shows formatted
     * placeholders before the first response and while the device is offline.
     */
    private fun initPowerLabels() {
        val power = binding.powerInfoLayout
        val placeholder = getString(StringRes.tester_output_current, 0.0)
        val placeholderMa = getString(StringRes.tester_output_power, 0.0)
        TPViewUtils.setText(power.outputCurrentTv, placeholder)
        TPViewUtils.setText(power.outputPowerTv, placeholderMa)
        TPViewUtils.setText(power.inputVoltageTv, getString(StringRes.tester_input_voltage, 0.0))
        TPViewUtils.setText(power.pseOutputCurrentTv, getString(StringRes.tester_pse_output_current, 0.0))
        TPViewUtils.setText(power.pseOutputPowerTv, getString(StringRes.tester_pse_output_power, 0.0))

        // The type3 string serves as the placeholder for both the protocol and the power-line
        // type, matching the fallback in showPseInputPower.
        val unknownPower = getString(StringRes.tester_device_poe_power_line_type3)
        val protocolText = getString(StringRes.tester_pse_input_protocol, getString(StringRes.tester_device_poe_power_line_type3))
        TPViewUtils.setText(power.pseInputProtocolTv, protocolText)
        TPViewUtils.setText(power.poeInputVoltageTv, getString(StringRes.tester_poe_input_voltage, 0.0))
        TPViewUtils.setText(power.powerLineTypeTv, getString(StringRes.tester_device_poe_power_line, unknownPower))
    }

    /**
     * Only the active tab's data is refreshed: power info in power mode, device status and
     * channels in channel mode.
     */
    private fun refreshData(showLoading: Boolean) {
        if (listMode == MODE_POWER) {
            loadPowerInfo(showLoading)
        } else {
            fetchDeviceInfo(showLoading)
        }
    }

    /**
     * onFinish runs only on a successful response while polling is true. pollingTask uses it to
     * queue the next run, and other callers rely on the empty default.
     */
    private fun loadPowerInfo(showLoading: Boolean, onFinish: () -> Unit = {}) {
        repository.loadChmStatus(deviceId, listType, channelId, object : PowerInfoCallback {
            override fun onLoading() {
                // Callbacks arriving after the activity is destroyed are dropped before they touch
                // any views.
                if (isDestroyed) return
                if (showLoading) showLoadingText("")
            }

            override fun onPowerInfo(result: DevResponse, data: TesterIPCameraPowerInfo) {
                if (isDestroyed) return
                // Every non-dialog load, polled ones included, calls finishRefresh. This also
                // closes a pull-to-refresh header if one is showing.
                if (showLoading) dismissLoading() else binding.refreshLayout.finishRefresh()
                if (result.error == 0) {
                    // The labels update only while the device reports online. Otherwise they keep
                    // their last values or placeholders.
                    if (testerDevice?.isOnline() == true) {
                        showOutputPower(data)
                        showInputPower(data)
                        showPseOutputPower(data)
                        showPseInputPower(data)
                    }
                    // The polling check comes after the labels are updated, so a response that
                    // arrives after stopPolling still refreshes the labels but schedules nothing.
                    if (polling) {
                        onFinish()
                    }
                }
            }
        }, REQ_GET_TESTER_POWER)
    }

    private fun showOutputPower(info: TesterIPCameraPowerInfo) {
        // The raw value is scaled by 0.001, and results below 0.01 show as 0. For example, 1500
        // becomes 1.5, while 5 becomes 0.005 and displays 0.0.
        val currentMa = info.outputCurrent * 0.001
        val currentA = if (currentMa < 0.01) 0.0 else currentMa
        val currentText = getString(StringRes.tester_output_current, currentA)
        // outputPower is formatted as received, with no scaling.
        val powerMw = getString(StringRes.tester_output_power, info.outputPower)

        val power = binding.powerInfoLayout
        TPViewUtils.setText(power.outputCurrentTv, currentText)
        TPViewUtils.setText(power.outputPowerTv, powerMw)
    }

    /**
     * Uses the same 0.001 scale and 0.01 floor as showOutputPower. For example, 12000 shows 12.0.
     */
    private fun showInputPower(info: TesterIPCameraPowerInfo) {
        val voltageV = info.inputVoltage * 0.001
        val voltage = if (voltageV < 0.01) 0.0 else voltageV
        val voltageText = getString(StringRes.tester_input_voltage, voltage)
        val power = binding.powerInfoLayout
        TPViewUtils.setText(power.inputVoltageTv, voltageText)
    }

    /**
     * Uses the same scaling and floor as showOutputPower, applied to the PSE fields.
     */
    private fun showPseOutputPower(info: TesterIPCameraPowerInfo) {
        val currentMa = info.pseOutputCurrent * 0.001
        val currentA = if (currentMa < 0.01) 0.0 else currentMa
        val currentText = getString(StringRes.tester_pse_output_current, currentA)
        val powerMw = getString(StringRes.tester_pse_output_power, info.pseOutputPower)

        val power = binding.powerInfoLayout
        TPViewUtils.setText(power.pseOutputCurrentTv, currentText)
        TPViewUtils.setText(power.pseOutputPowerTv, powerMw)
    }

    /**
     * Defaults are used when fewer than four readings arrive: voltage 0.0, an empty protocol
     * string and the default power-line text.
     */
    private fun showPseInputPower(info: TesterIPCameraPowerInfo) {
        var voltage = 0.0
        var protocol = ""
        var pd = getString(StringRes.tester_device_poe_power_line_default)

        // The four readings form two pairs, [0,1] and [2,3]. The absolute difference of each pair
        // is compared.
        if (info.pseInputVoltageList.isNotEmpty() && info.pseInputVoltageList.size >= 4) {
            val v1 = abs(info.pseInputVoltageList[0].toDouble() - info.pseInputVoltageList[1])
            val v2 = abs(info.pseInputVoltageList[2].toDouble() - info.pseInputVoltageList[3])
            // The larger pair difference, scaled by 0.001, is shown, and which pair won picks the
            // line type. For example, [48000, 0, 0, 0] gives v1 = 48000 and v2 = 0, so the display
            // shows 48.0 with type1. On a tie, type2 is chosen.
            voltage = if (v1 > v2) v1 * 0.001 else v2 * 0.001
            pd = if (v1 > v2) {
                getString(StringRes.tester_device_poe_power_line_type1)
            } else {
                getString(StringRes.tester_device_poe_power_line_type2)
            }

            // Readings under 0.5 after scaling are shown as 0.
            voltage = if (voltage < 0.5) 0.0 else voltage
            // Below 40 the protocol and line type both fall back to the type3 text, and the
            // protocol code is ignored. For example, [30000, 0, 0, 0] gives 30.0 and type3 for
            // both.
            if (voltage < 40.0) {
                protocol = getString(StringRes.tester_device_poe_power_line_type3)
                pd = getString(StringRes.tester_device_poe_power_line_type3)
            } else {
                // Codes 0, 1 and 2 map to fixed labels. Any other code shows the type3 text.
                protocol = when (info.pseInputProtocol) {
                    0 -> "IEEE802.3af"
                    1 -> "IEEE802.3at"
                    2 -> "MCU"
                    else -> getString(StringRes.tester_device_poe_power_line_type3)
                }
            }
        }

        val protocolText = getString(StringRes.tester_pse_input_protocol, protocol)
        val voltageText = getString(StringRes.tester_poe_input_voltage, voltage)
        val pdText = getString(StringRes.tester_device_poe_power_line, pd)

        TPViewUtils.setText(binding.powerInfoLayout.pseInputProtocolTv, protocolText)
        TPViewUtils.setText(binding.powerInfoLayout.poeInputVoltageTv, voltageText)
        TPViewUtils.setText(binding.powerInfoLayout.powerLineTypeTv, pdText)
    }

    /**
     * The first poll is posted immediately, not after the interval.
     */
    private fun startPolling() {
        polling = true
        pollGeneration++
        handler.removeCallbacks(pollingTask)
        // Any queued run was removed just before this post, so exactly one task is pending
        // afterwards.
        handler.post(pollingTask)
    }

    /**
     * This cancels only queued runs. A request already in flight completes, but because polling is
     * false it does not reschedule.
     */
    private fun stopPolling() {
        polling = false
        handler.removeCallbacks(pollingTask)
    }

    /**
     * A successful load rebuilds the list and then runs syncAddedChannels, so the enable request
     * always follows a fresh device status.
     */
    private fun fetchDeviceInfo(showLoading: Boolean) {
        // With no resolved device, nothing is requested and a pull-to-refresh header is left as it
        // is.
        val device = testerDevice ?: return
        repository.loadDeviceStatus(scope, device.getDevID(), listType, object : DeviceInfoCallback {
            override fun onResult(result: DevResponse) {
                if (result.error == 0) {
                    reloadChannelList()
                    adapter.notifyDataSetChanged()
                    syncAddedChannels(showLoading)
                } else {
                    if (!showLoading) {
                        binding.refreshLayout.finishRefresh()
                    }
                    addChannelFailed = true
                    showToast(TPNetworkContext.getErrorMessage(result.error))
                }
            }

            override fun onLoading() {
                if (!showLoading) {
                    binding.refreshLayout.autoRefreshAnimationOnly()
                }
            }
        })
    }

    /**
     * The ids sent are either the single value -1, when addChannelFailed is true, or the added ids
     * from the launch Intent. For example, after launchWithAddedChannels with [3, 4], the first
     * sync sends [3, 4].
     */
    private fun syncAddedChannels(showLoading: Boolean) {
        val channelIds = arrayListOf<Int>()
        if (addChannelFailed) {
            channelIds.add(-1)
        } else {
            channelIds.addAll(addChannelIds)
        }

        testerDevice?.let { device ->
            repository.enableChannels(scope, device.getDevID(), channelIds, listType, object : LoadingCallback {
                override fun onLoading() {
                    if (!showLoading) binding.refreshLayout.autoRefreshAnimationOnly()
                }

                // addChannelFailed becomes true in every outcome, so any later sync sends [-1]
                // instead of addChannelIds.
                override fun onFinish(errorCode: Int) {
                    if (!showLoading) binding.refreshLayout.finishRefresh()
                    addChannelFailed = true
                    if (errorCode == 0) {
                        reloadChannelList()
                        adapter.notifyDataSetChanged()
                    } else {
                        showToast(TPNetworkContext.getErrorMessage(errorCode))
                        addChannelFailed = true
                    }
                }
            })
        }
    }

    /**
     * Rebuilds deviceList from the repository's current device and keeps only active channels.
     * Callers must call notifyDataSetChanged afterwards.
     */
    private fun reloadChannelList() {
        deviceList.clear()
        // testerDevice is replaced here and may become null if the repository no longer holds the
        // device.
        testerDevice = repository.getDevice(deviceId, listType)
        testerDevice?.channelList?.filter { it.isActive() }?.let { deviceList.addAll(it) }
        // The operate bar shows only in channel mode with at least one channel. This mirrors the
        // rule in setListMode.
        TPViewUtils.setVisibility(if (deviceList.size == 0 || listMode == MODE_POWER) View.GONE else View.VISIBLE, binding.channelOperateLayout)
    }

    /**
     * Switches the visible panel and tab styling. Polling is handled by the callers, not here.
     */
    private fun setListMode(mode: Int) {
        listMode = mode
        TPViewUtils.setVisibility(if (mode == MODE_CHANNEL) View.VISIBLE else View.GONE, binding.channelRecyclerView)
        // The operate bar depends on deviceList being current, so it is only correct after
        // reloadChannelList has run.
        TPViewUtils.setVisibility(if (mode == MODE_CHANNEL && deviceList.size != 0) View.VISIBLE else View.GONE, binding.channelOperateLayout)
        TPViewUtils.setVisibility(if (mode == MODE_POWER) View.VISIBLE else View.GONE, binding.powerInfoLayout.root)
        TPViewUtils.setVisibility(if (mode == MODE_CHANNEL) View.INVISIBLE else View.VISIBLE, binding.powerTabIndicator)
        TPViewUtils.setVisibility(if (mode == MODE_CHANNEL) View.VISIBLE else View.INVISIBLE, binding.channelTabIndicator)

        // The selected tab gets the selected colour and a bold typeface, and the other tab gets
        // the unselected colour and a normal typeface.
        if (mode == MODE_CHANNEL) {
            binding.channelTab.setTextColor(ContextCompat.getColor(this, ColorRes.tab_text_selected))
            binding.channelTab.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            binding.powerTab.setTextColor(ContextCompat.getColor(this, ColorRes.tab_text_unselected))
            binding.powerTab.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        } else {
            binding.powerTab.setTextColor(ContextCompat.getColor(this, ColorRes.tab_text_selected))
            binding.powerTab.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            binding.channelTab.setTextColor(ContextCompat.getColor(this, ColorRes.tab_text_unselected))
            binding.channelTab.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    /**
     * Holds the view binding of one channel row.
     */
    class ChannelViewHolder(val binding: ChannelItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * An inner class, so it reads deviceList, addChannelIds and brandNames straight from the
     * activity instead of keeping its own copy.
     */
    inner class ChannelAdapter : BaseRecyclerViewAdapter<ChannelViewHolder>() {
        /**
         * Raw screen coordinates of the latest ACTION_DOWN, where the delete popup is anchored.
         */
        private var downX = 0f
        private var downY = 0f
        /**
         * Only one popup exists at a time. A long press while it is showing is ignored.
         */
        private var popupWindow: FingertipPopupWindow? = null

        /**
         * Every channel row uses a single view type.
         */
        override fun getViewType(position: Int): Int = 0

        /**
         * The count is read live from deviceList, so the adapter only changes when
         * notifyDataSetChanged is called.
         */
        override fun getCount(): Int = deviceList.size

        override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
            val itemBinding = ChannelItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ChannelViewHolder(itemBinding)
        }

        /**
         * Listeners are reattached on every bind, so recycled rows act on their current channel.
         */
        override fun onBindCustomizeViewHolder(holder: ChannelViewHolder, position: Int) {
            val channel = deviceList[position]
            val binding = holder.binding
            val activity = this@TesterIPCListActivity

            // Texts are filled only for active channels. deviceList already holds only active
            // ones, so this check passes for every row built from it.
            if (channel.isActive()) {
                val name = channel.getAlias()
                // Everything after the first hyphen is shown. For example, "Cam-Front" becomes
                // "Front". Without a hyphen, indexOf returns -1 and the start is 0, so the full
                // name shows. For "Cam-", the start equals the length and the full name is kept.
                val startIndex = name.indexOf("-") + 1
                TPViewUtils.setText(binding.nameTv, if (startIndex < name.length) name.substring(startIndex) else name)
                TPViewUtils.setText(binding.ipTv, activity.getString(StringRes.tester_ipc_ip_label) + channel.getIP())
                TPViewUtils.setText(binding.macTv, activity.getString(StringRes.tester_ipc_mac_label) + channel.mac)
                binding.coverView.updateCover(channel, false, false)
                TPViewUtils.setVisibility(View.VISIBLE, binding.settingBtn, binding.detailLayout)
                // vender indexes brandNames directly, so it must lie within the bounds of the
                // brand array resource.
                val brandText =
                    activity.getString(StringRes.tester_ipc_brand_label) + brandNames[deviceList[position].vender] + activity.getString(
                        StringRes.tester_ipc_separator
                    ) + activity.getString(StringRes.tester_ipc_port_label) + deviceList[position].connectPort
                TPViewUtils.setText(binding.brandPortTv, brandText)
            }

            // Tapping a row opens preview, the gear button opens the settings dialog, touches
            // record the finger position and a long press offers the delete popup.
            binding.root.setOnClickListener { view -> onItemClick(activity, channel, view) }
            binding.settingBtn.setOnClickListener { view -> onItemSettingsClick(activity, channel, view) }
            binding.root.setOnTouchListener { view, event -> onItemTouch(view, event) }
            binding.root.setOnLongClickListener { view -> onItemLongClick(activity, channel, view) }

            // The bottom spacer appears only under the last row.
            TPViewUtils.setVisibility(
                if (position == deviceList.size - 1) View.VISIBLE else View.GONE,
                binding.bottomSpace
            )
            // The "new" tag needs the channel id to be in addChannelIds. Opening a preview removes
            // the id, but the row is not rebound there, so the tag stays until the next list
            // notify.
            TPViewUtils.setVisibility(
                if (addChannelIds.contains(channel.getChannelID()) && channel.isActive()) View.VISIBLE else View.GONE,
                binding.newTagTv
            )
        }

        /**
         * Both parameters other than the channel are ignored, apart from routing the call to the
         * activity.
         */
        private fun onItemClick(activity: TesterIPCListActivity, channel: DeviceChannel, view: View) {
            activity.Channels_Preview(channel)
        }

        private fun onItemSettingsClick(activity: TesterIPCListActivity, channel: DeviceChannel, view: View) {
            activity.showChannelSettingsDialog(channel)
        }

        // Remembers the touch position so the long-press popup appears under the finger
        private fun onItemTouch(view: View, event: MotionEvent): Boolean {
            // Only ACTION_DOWN is recorded, because that is where the finger rests when a long
            // press fires.
            if (event.action == MotionEvent.ACTION_DOWN) {
                downX = event.rawX
                downY = event.rawY
            }
            // Returning false leaves the event unconsumed, so click and long-click still fire.
            return false
        }

        private fun onItemLongClick(activity: TesterIPCListActivity, channel: DeviceChannel, view: View): Boolean {
            // Returns true so the long press stays consumed even when no new popup is made.
            if (popupWindow?.isShowing == true) return true
            // The popup is anchored to the row and placed at the coordinates recorded in
            // onItemTouch.
            popupWindow = FingertipPopupWindow(activity, LayoutRes.popup_tester_ipc_delete, view, downX.toInt(), downY.toInt())
            popupWindow?.setOnClickListener {
                popupWindow?.dismiss()
                // The popup action disables the channel (enable = false). This differs from the
                // settings dialog's delete, which removes the channel and then enables it.
                activity.setChannelEnabled(channel, false)
            }
            // Consuming the long press stops the row's click from also opening a preview.
            return true
        }
    }

    /**
     * Requests a channel's enabled state to be changed, with a loading dialog. On success, the
     * list is reloaded and a toast chosen by the enable flag is shown.
     */
    private fun setChannelEnabled(channel: DeviceChannel, enable: Boolean) {
        testerDevice?.let { device ->
            ServiceLocator.getDeviceListService().requestSetChannelEnabled(scope, device.getDevID(), listType, channel.getChannelID(), enable, object : LoadingCallback {
                override fun onLoading() {
                    showLoadingText("")
                }

                override fun onFinish(errorCode: Int) {
                    dismissLoading()
                    if (errorCode == 0) {
                        reloadChannelList()
                        adapter.notifyDataSetChanged()
                        // enable = true shows the delete-success text, which is the text
                        // removeChannelFromDevice ends on. enable = false shows the generic
                        // success text.
                        showToast(getString(if (enable) StringRes.tester_ipc_delete_success else StringRes.common_operate_success))
                    } else {
                        showToast(TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            })
        }
    }

    /**
     * Runs when the dialog's upgrade item is chosen. It refreshes the device and channel through
     * refreshDevice, then opens the setting-modify screen with 14 and the channel id on success.
     */
    private fun deleteChannel(channel: DeviceChannel) {
        testerDevice?.let { device ->
            ServiceLocator.getDeviceSettingService().refreshDevice(device.getDevID(), channel.getChannelID(), listType, false, object : StatusListener {
                override fun onFinish(errorCode: Int) {
                    dismissLoading()
                    // Error code 5 has its own message. Any other non-zero code is mapped through
                    // TPNetworkContext.
                    if (errorCode == 0) {
                        ServiceLocator.getDeviceSettingService().startDeviceSettingModify(
                            this@TesterIPCListActivity,
                            device.deviceID,
                            listType,
                            14,
                            channel.getChannelID(),
                            null
                        )
                    } else if (errorCode == 5) {
                        showToast(getString(StringRes.firmware_upgrade_check_failed))
                    } else {
                        showToast(TPNetworkContext.getErrorMessage(errorCode))
                    }
                }

                override fun onLoading() {
                    showLoadingText(getString(StringRes.firmware_upgrade_checking))
                }
            })
        }
    }

    /**
     * Builds a bottom dialog of per-channel actions. Each handler dismisses the dialog before
     * starting its action.
     */
    private fun showChannelSettingsDialog(channel: DeviceChannel) {
        val device = testerDevice ?: return
        val settingDialog = CustomLayoutDialog.init()
        // settingDialog and dialog are the same builder chain. The inner handlers keep a reference
        // to settingDialog so they can dismiss it.
        val dialog = settingDialog
            .setLayoutId(LayoutRes.dialog_tester_ipc_setting)
            .setConvertViewHolder { holder, _ ->
                holder.setOnClickListener(IdRes.ipc_setting_function_item) {
                    // The function and other items open the same modify screen, one with 49 and
                    // the other with 101.
                    settingDialog.dismiss()
                    ServiceLocator.getDeviceSettingService().startDeviceSettingModify(
                        this@TesterIPCListActivity,
                        device.deviceID,
                        listType,
                        49,
                        channel.getChannelID(),
                        null
                    )
                }
                holder.setOnClickListener(IdRes.ipc_setting_info_item) {
                    settingDialog.dismiss()
                    ServiceLocator.getDeviceSettingService().startTesterIPCDeviceSetting(this@TesterIPCListActivity, deviceId, listType, channel.getChannelID())
                }
                holder.setOnClickListener(IdRes.ipc_setting_other_item) {
                    settingDialog.dismiss()
                    ServiceLocator.getDeviceSettingService().startDeviceSettingModify(
                        this@TesterIPCListActivity,
                        device.deviceID,
                        listType,
                        101,
                        channel.getChannelID(),
                        null
                    )
                }
                holder.setOnClickListener(IdRes.ipc_setting_change_network_item) {
                    settingDialog.dismiss()
                    IPCTesterChangeNetworkActivity.startWithChannelBean(this@TesterIPCListActivity, device.deviceID, listType, channel, true)
                }
                holder.setOnClickListener(IdRes.ipc_setting_upgrade_item) {
                    settingDialog.dismiss()
                    deleteChannel(channel)
                }
                holder.setOnClickListener(IdRes.ipc_setting_delete_item) {
                    settingDialog.dismiss()
                    confirmRemoveChannel(channel)
                }
                // The delete item shows only when the device supports channel removal.
                holder.setVisibility(if (device.isChannelRemovalSupported()) View.VISIBLE else View.GONE, IdRes.ipc_setting_delete_item)
                // The network item is hidden only for ONVIF ports, in any letter case. For
                // example, "onvif" becomes "ONVIF" and is hidden, while a null port compares as
                // not equal and stays visible.
                holder.setVisibility(
                    if ("ONVIF" != channel.connectPort?.uppercase(Locale.ROOT)) View.VISIBLE else View.GONE,
                    IdRes.ipc_setting_change_network_item
                )
            }
            .setShowBottom(true)
        dialog.show(supportFragmentManager)
    }

    /**
     * Removes a single channel, tagged with the current account id. A successful removal continues
     * into setChannelEnabled(channel, true), which reloads the list and shows the delete-success
     * toast.
     */
    private fun removeChannelFromDevice(channel: DeviceChannel) {
        val device = testerDevice ?: return
        ServiceLocator.getDeviceListService().removeChannels(
            device.getDevID(), listType, arrayListOf(channel.getChannelID()), object : LoadingCallback {
                override fun onLoading() {
                    showLoadingText("")
                }

                override fun onFinish(errorCode: Int) {
                    dismissLoading()
                    if (errorCode == 0) {
                        // Loading is dismissed first, and setChannelEnabled then shows its own
                        // loading dialog for the follow-up request.
                        setChannelEnabled(channel, true)
                    } else {
                        showToast(getString(StringRes.tester_ipc_delete_failed))
                    }
                }
            }, ServiceLocator.getAccountService().getAccountId()
        )
    }

    /**
     * Confirms a channel removal. Button type 2 is the delete action, and type 1 only cancels.
     */
    private fun confirmRemoveChannel(channel: DeviceChannel) {
        TipsDialog.newInstance(
            getString(StringRes.tester_ipc_delete_confirm),
            "",
            false,
            false
        ).addButton(
            2,
            getString(StringRes.common_delete),
            ColorRes.dialog_delete_text
        ).addButton(
            1,
            getString(StringRes.common_cancel)
        ).setOnClickListener { btnType, dialog ->
            dialog.dismissAllowingStateLoss()
            // Every button first dismisses the dialog with state loss allowed. Only type 2
            // continues.
            if (btnType == 2) {
                // The channel's isDeletable check decides between the removal request and an
                // unsupported-action toast.
                if (channel.isDeletable()) {
                    removeChannelFromDevice(channel)
                } else {
                    showToast(getString(StringRes.tester_ipc_delete_unsupported))
                }
            }
        }.show(supportFragmentManager, TAG)
    }

    /**
     * Opens a single-channel preview, but only when listType is 5. For any other list type, the
     * method only clears the new-channel mark.
     */
    private fun Channels_Preview(channel: DeviceChannel) {
        // Opening the preview clears the channel's "new" mark from addChannelIds.
        if (addChannelIds.contains(channel.getChannelID())) {
            addChannelIds.remove(channel.getChannelID())
        }
        // The preview is locked to one page, without window-count switching or database updates.
        // Sharing is also turned off for list type 5.
        val config = VideoConfigureBean()
        config.setLockInSinglePage(true)
        config.setSupportSwitchWindowNum(false)
        config.setUpdateDatabase(false)
        // A missing device mac is sent as an empty string.
        if (listType == 5) {
            config.setSupportShare(false)
            testerDevice?.let {
                ServiceLocator.getPlayService().startPreviewActivity(
                    this,
                    arrayOf(it.mac ?: ""),
                    intArrayOf(channel.getChannelID()),
                    arrayOf(""),
                    listType,
                    config,
                    HomeTab.Home
                )
            }
        }
    }

    /**
     * Holds the request tags, Intent extra keys, tab modes and launch helpers.
     */
    companion object {
        private val TAG = TesterIPCListActivity::class.java.simpleName
        /**
         * Each tag is prefixed with the class's simple name. Tags are registered in
         * initRequestTags so onDestroy can cancel their jobs.
         */
        private val REQ_DISPLAY_DEL_DEV = "${TAG}_reqDisplayDelDev"
        private val REQ_GET_TESTER_POWER = "${TAG}_reqGetTesterPower"
        private val REQ_CHECK_FIRMWARE_UPGRADE = "${TAG}_devReqCheckFirmwareUpgrade"
        /**
         * The delay between one power response and the next request, in milliseconds.
         */
        private const val POLL_INTERVAL_MS = 2000L

        private const val EXTRA_DEVICE_ID = "extra_device_id"
        private const val EXTRA_CHANNEL_ID = "extra_channel_id"
        private const val EXTRA_LIST_TYPE = "extra_list_type"
        private const val EXTRA_ENTER_FROM_TESTER_LIST = "extra_enter_from_tester_list"
        private const val EXTRA_ADD_CHANNEL_ID_LIST = "extra_add_channel_id_list"
        private const val DEVICE_ADD_CHANNEL_SUCCESS = "device_add_channel_success"

        private const val MODE_POWER = 0
        private const val MODE_CHANNEL = 1

        /**
         * Opens the screen on the power tab. With no added-channel extra, the first sync sends
         * [-1].
         */
        fun launch(activity: Activity, deviceId: Long, channelId: Int, listType: Int) {
            val intent = Intent(activity, TesterIPCListActivity::class.java).apply {
                putExtra(EXTRA_DEVICE_ID, deviceId)
                putExtra(EXTRA_CHANNEL_ID, channelId)
                putExtra(EXTRA_LIST_TYPE, listType)
                // CLEAR_TOP reuses an existing instance of this activity in the task and finishes
                // the activities above it.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            activity.startActivity(intent)
        }

        /**
         * The only launcher that sets DEVICE_ADD_CHANNEL_SUCCESS. It opens on the channel tab,
         * marks the given ids as new and sends them to enableChannels on the first sync.
         */
        fun launchWithAddedChannels(
            activity: Activity,
            deviceId: Long,
            channelId: Int,
            listType: Int,
            newAddChannelList: ArrayList<Int>
        ) {
            val intent = Intent(activity, TesterIPCListActivity::class.java).apply {
                putExtra(EXTRA_DEVICE_ID, deviceId)
                putExtra(EXTRA_CHANNEL_ID, channelId)
                putExtra(EXTRA_LIST_TYPE, listType)
                putExtra(EXTRA_ADD_CHANNEL_ID_LIST, newAddChannelList)
                putExtra(DEVICE_ADD_CHANNEL_SUCCESS, true)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            activity.startActivity(intent)
        }

        /**
         * The only launcher that passes EXTRA_ENTER_FROM_TESTER_LIST, which controls whether back
         * just finishes.
         */
        fun launchForResult(
            activity: Activity,
            deviceId: Long,
            channelId: Int,
            listType: Int,
            enterFromTesterList: Boolean
        ) {
            val intent = Intent(activity, TesterIPCListActivity::class.java).apply {
                putExtra(EXTRA_DEVICE_ID, deviceId)
                putExtra(EXTRA_CHANNEL_ID, channelId)
                putExtra(EXTRA_LIST_TYPE, listType)
                putExtra(EXTRA_ENTER_FROM_TESTER_LIST, enterFromTesterList)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            // The caller receives the result under request code 1001.
            activity.startActivityForResult(intent, 1001)
        }
    }
}
