/*
 * Lists the devices of one device-list type and lets the user open, reconnect, delete or
 * batch-format them. Loading runs through the device list manager on an IO coroutine, and each
 * status comes back to the UI thread, where it refreshes the adapter's backing list. Tapping an
 * offline device starts a Wi-Fi scan; handleWifiEvent matches the scan and connect events by
 * request ID, asks for a password when needed, and opens a preview on success. A load status of 2
 * starts a format pass that tracks the progress of each device in progressMap until every format
 * has ended.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.LoadingCallback
import com.jaltatia.deviceinfoliststorage.LoadDevListCallBack
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devmanager.ui.DeviceListServiceImp
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.phone.network.TPWifiManager
import com.jaltatia.phone.network.TPWifiScanResult
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.tplibcomm.ui.dialog.FormatSDCardProgressDialog
import com.jaltatia.tplibcomm.ui.view.devicecover.MultiSensorDeviceCover
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration
import com.jaltatia.uifoundation.list.viewholder.ViewProducer
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.TPViewUtils
import app.common.HomeTab
import databinding.WifiDirectDeviceListBinding
import devicelist.ServiceLocator
import devicelist.getDeviceListManager
import app.devicelist.OnDeviceListUpdatedListener
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil.hasStorageAt
import app.devicelist.showUnformatSdDialog
import net.melsatia.ProgressCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.melsaro.ipc.R
import app.device.callback.StatusListener
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper

/**
 * Touch and long-click listeners are set on list rows without a performClick override, which this
 * annotation silences.
 */
@SuppressLint("ClickableViewAccessibility")
class WiFiDirectDeviceListActivity : CommonBaseActivity<WifiDirectDeviceListBinding>(), OnRefreshListener {
    /**
     * Set once the format prompt has been shown and cleared when a format pass ends, so later
     * status-2 events do not open another prompt.
     */
    private var isFormatting = false
    private var emptyViewProducer: ViewProducer? = null
    private var selectedDevice: DeviceForList? = null
    /**
     * Holds the device chosen from the delete popup until fetchChannelInfo reports back and it can
     * be removed from deviceList.
     */
    private var pendingDevice: DeviceForList? = null
    private var selectedWifi: TPWifiScanResult? = null
    private var popupWindow: FingertipPopupWindow? = null
    /**
     * connectReqId and scanReqId keep the IDs returned by the latest connect and scan calls, so
     * events from older requests are ignored.
     */
    private var connectReqId = 0
    private var scanReqId = 0
    private var clickedPosition = 0
    /**
     * Keeps a second load from starting while one is still running; only onLoadFinished clears it.
     */
    private var isLoadingDeviceList = false
    /**
     * failedCount and successCount tally the finished devices in the current format pass and are
     * reset to zero after the summary dialog appears.
     */
    private var failedCount = 0
    private var successCount = 0
    private var shouldFinish = false
    private val deviceList = ArrayList<DeviceForList>()
    private var adapter = WifiDeviceAdapter()
    /**
     * Maps a cloud device ID to the last reported format percentage, only for formats that are
     * still running.
     */
    private var progressMap = HashMap<String, Int>()
    private var progressDialog = FormatSDCardProgressDialog.newInstance()
    /**
     * Copied from the launch extra; it decides which load status ends the loading state.
     */
    private var fromDeviceListRefresh = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Wi-Fi scan and connect events reach handleWifiEvent through this subscriber, which is
     * registered in initData and removed in onDestroy.
     */
    private val wifiSubscriber = TPWifiManager.WifiEventSubscriber(::handleWifiEvent)

    companion object {
        private val TAG: String = WiFiDirectDeviceListActivity::class.java.simpleName

        // FLAG_ACTIVITY_CLEAR_TOP reuses an instance already on the back stack and closes the
        // activities above it. The refresh flag defaults to true here, while initData reads it
        // with false as the default.
        fun launch(activity: Activity, refresh: Boolean = true) {
            val intent = Intent(activity, WiFiDirectDeviceListActivity::class.java)
            intent.putExtra("devicelist_refresh", refresh)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(intent)
        }
    }

    override fun createBinding(): WifiDirectDeviceListBinding {
        return WifiDirectDeviceListBinding.inflate(layoutInflater)
    }

    /**
     * Pull-to-refresh calls loadDeviceList, so the isLoadingDeviceList guard drops a pull made
     * during a load.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadDeviceList()
    }

    private fun initData() {
        successCount = 0
        failedCount = 0
        progressMap = HashMap()
        // Subscribing before initViews starts loading means no Wi-Fi event can arrive before the
        // handler is ready.
        TPWifiManager.getInstance(applicationContext).registerSubscriber(wifiSubscriber)
        fromDeviceListRefresh = intent.getBooleanExtra("devicelist_refresh", false)
    }

    private fun initViews() {
        setContentView(binding.root)
        findViewById<TitleBar>(R.id.wifi_direct_title_bar).apply {
            updateDividerVisibility(View.INVISIBLE)
            updateLeftImage { finish() }
            updateCenterText(getString(R.string.wifi_direct_device_manage))
            updateRightImage(R.drawable.title_bar_add) {
                ServiceLocator.accessStartDeviceAddActivity().closeDeviceAddPage(this@WiFiDirectDeviceListActivity)
            }
        }
        binding.refreshDeviceListDl.apply {
            setOnRefreshListener(this@WiFiDirectDeviceListActivity)
            setRefreshHeader(DeviceListRefreshHeader(this@WiFiDirectDeviceListActivity))
        }
        showLoading(true)
        // The list is filled from cached data at once only when the manager already reports it
        // loaded and the screen was not opened with a refresh request. The spinner stays visible
        // until a load status arrives.
        if (isWifiDirectSupported() && !fromDeviceListRefresh) refreshList()
        loadDeviceList()
        findViewById<RecyclerView>(R.id.wifi_direct_device_list_rv).apply {
            layoutManager = LinearLayoutManager(this@WiFiDirectDeviceListActivity)
            adapter = this@WiFiDirectDeviceListActivity.adapter
            addItemDecoration(TPDividerItemDecoration(this@WiFiDirectDeviceListActivity, RecyclerView.VERTICAL))
        }
        emptyViewProducer = EmptyViewProducer()
        // The adapter shows this producer's view when deviceList is empty.
        adapter.setEmptyViewProducer(emptyViewProducer)
    }

    private fun loadDeviceList() {
        if (isLoadingDeviceList) return
        isLoadingDeviceList = true
        // A new scope is created for each load. The callback may run on a background thread, so
        // each status is posted to the UI thread.
        CoroutineScope(Dispatchers.IO).launch {
            getDeviceListManager().loadDeviceList(2, object : LoadDevListCallBack {
                override fun onLoadDevListStatusChange(status: Int) {
                    runOnUiThread { handleLoadStatus(status) }
                }
            })
        }
    }

    /**
     * Statuses arriving after destroy are dropped so that no views or dialogs are touched.
     * Example: when opened with refresh true, status 0 is ignored and status 1 ends loading and
     * refreshes; when opened with false, status 0 ends loading and status 1 only refreshes the
     * list.
     */
    private fun handleLoadStatus(status: Int) {
        if (isDestroyed) return
        when (status) {
            0 -> {
                if (!fromDeviceListRefresh) {
                    getDeviceListManager().setDeviceListLoaded(true)
                    onLoadFinished()
                    refreshList()
                }
            }

            1 -> {
                if (fromDeviceListRefresh) {
                    getDeviceListManager().setDeviceListLoaded(true)
                    onLoadFinished()
                }
                refreshList()
            }

            2 -> {
                checkUnformatHdd()
            }
        }
    }

    /**
     * The list is redrawn first so the devices shown match the state in which the prompt is built.
     * The prompt is shown once, then blocked by isFormatting.
     */
    private fun checkUnformatHdd() {
        refreshList()
        if (!isFormatting) {
            // The listener gets the devices the user chose to format. A fresh progress dialog is
            // made for each batch, and its title carries the number of devices.
            showUnformatSdDialog(this, 2, supportFragmentManager, TAG, object : OnDeviceListUpdatedListener {
                override fun onDeviceListUpdated(unformatDevices: List<DeviceForList>) {
                    progressDialog = FormatSDCardProgressDialog.newInstance()
                    progressDialog.updateTitle(getString(R.string.un_format_sd_detect_device_list, unformatDevices.size))
                    progressDialog.show(supportFragmentManager, TAG)
                    unformatDevices.forEach {
                        unformatDevice(it)
                    }
                    // If nothing is in progressMap by the time every device has been dispatched,
                    // the summary appears at once with the current counts, and the pass state is
                    // reset.
                    if (progressMap.size == 0) {
                        progressDialog.dismiss()
                        CommonHelper.showCountTipsDialog(failedCount, successCount, false, this@WiFiDirectDeviceListActivity, supportFragmentManager, TAG)
                        successCount = 0
                        failedCount = 0
                        isFormatting = false
                    }
                }
            })
            isFormatting = true
        }
    }

    /**
     * A settings call runs first. On success, the storage list is read again: a device without
     * storage at index 0 counts as a success, and otherwise its first disk is formatted. A failed
     * settings call increments neither counter.
     */
    private fun unformatDevice(device: DeviceForList) {
        ServiceLocator.accessDeviceSettingService().setContrast(scope, device.getDevID(), device.getChannelID(), 2, object : StatusListener {
            override fun onFinish(errorCode: Int) {
                dismissLoading()
                if (errorCode == 0) {
                    val deviceStorageInfoList = ServiceLocator.accessDeviceSettingService().getDeviceStorageInfoList(device.getCloudDeviceID(), device.getChannelID(), 2)
                    if (!hasStorageAt(deviceStorageInfoList, 0)) {
                        ++successCount
                    } else {
                        // The disk name falls back to an empty string when it is null.
                        ServiceLocator.accessDeviceSettingService().formatStorage(scope, device.getCloudDeviceID(), device.getChannelID(), 0, deviceStorageInfoList[0].diskName ?: "", object : ProgressCallback {
                            override fun onProgress(progress: Int) {
                                // Each progress report overwrites that device's entry, so the map
                                // always holds the latest percentage per device.
                                progressMap[device.getCloudDeviceID()] = progress
                            }

                            override fun onFinish(code: Int) {
                                progressMap.remove(device.getCloudDeviceID())
                                // A negative code counts as a failure and any other code as a
                                // success, after the device has left progressMap.
                                if (code < 0) ++failedCount else ++successCount
                                if (progressMap.size == 0) {
                                    progressDialog.dismiss()
                                    CommonHelper.showCountTipsDialog(failedCount, successCount, false, this@WiFiDirectDeviceListActivity, supportFragmentManager, TAG)
                                    successCount = 0
                                    failedCount = 0
                                    isFormatting = false
                                } else {
                                    var progress = 0
                                    for (value in progressMap.values) progress += value
                                    // The overall percentage counts every finished device as 100
                                    // and averages over all devices in the pass. Example: 1
                                    // failed, 1 succeeded, two running at 40 and 60 give (100 +
                                    // 200) / 4 = 75.
                                    progress = (progress + (failedCount + successCount) * 100) / (failedCount + successCount + progressMap.size)
                                    progressDialog.updateProgress("$progress%", progress)
                                }
                            }

                            override fun onRequest() {}
                        })
                    }
                }
            }

            override fun onLoading() {
                showLoadingText("")
            }
        })
    }

    /**
     * The base class hook is left empty because the views are built in initViews, called from
     * onCreate.
     */
    override fun initView() {}

    /**
     * When the recovery helper returns true, onCreate returns before super.onCreate and before any
     * setup, and the flag is kept for onDestroy.
     */
    override fun onCreate(bundle: Bundle?) {
        shouldFinish = AppRecoveryUtils.tryRecoverActivity(this)
        if (shouldFinish) {
            return
        }
        super.onCreate(bundle)
        initData()
        initViews()
    }

    /**
     * Returning from any launched screen rebuilds the list from the manager, so edits made there
     * appear here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        refreshList()
    }

    override fun onDestroy() {
        // The recovery flag from onCreate is passed back; if the helper returns true, no teardown
        // runs.
        if (AppRecoveryUtils.restoreActivityState(this, shouldFinish)) {
            return
        }
        super.onDestroy()
        TPWifiManager.getInstance(applicationContext).unRegisterSubscriber(wifiSubscriber)
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * msgID 0 is a scan result and msgID 1 a connect result. Each is handled only when its reqID
     * matches the latest request made here.
     */
    private fun handleWifiEvent(event: TPWifiManager.WifiEvent) {
        when (event.msgID) {
            0 -> {
                if (event.reqID == scanReqId) {
                    if (event.param1 != 0) {
                        dismissLoading()
                        showToast2(getString(R.string.common_get_hotspot_list_fail))
                        return
                    }
                    val list = event.payload
                    // The scan payload is searched for the first network whose SSID equals the
                    // selected device's SSID; without a match the user gets a toast and the flow
                    // stops.
                    selectedWifi = null
                    for (result in list) {
                        if (selectedDevice?.ssid == result.ssid) {
                            selectedWifi = result
                            break
                        }
                    }
                    if (selectedWifi == null) {
                        dismissLoading()
                        showToast2(getString(R.string.wifi_direct_scan_fail))
                        return
                    }
                    // Networks with auth 0 are joined at once with an empty password. Other
                    // networks prompt for a password on Android 10 (Q) and later, and on older
                    // versions call connect with false and no password.
                    if (selectedWifi?.auth == 0) {
                        selectedWifi?.setPassword("")
                        connectReqId = TPWifiManager.getInstance(applicationContext).connect(selectedWifi, true)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        dismissLoading()
                        showPasswordDialog()
                    } else {
                        connectReqId = TPWifiManager.getInstance(applicationContext).connect(selectedWifi, false)
                    }
                }
            }

            1 -> {
                if (event.reqID == connectReqId) {
                    dismissLoading()
                    // Result 0 marks the device online in storage and opens the preview, and -3
                    // asks for the password again. Every other code, -2 included, shows the Wi-Fi
                    // settings tip for the SSID.
                    when (event.param1) {
                        0 -> {
                            selectedDevice?.let {
                                TPDeviceInfoStorageContext.setOnlineStatus(it.getDevID(), it.getChannelID(), it.listType, 1)
                            }
                            previewDevice()
                        }

                        -3 -> {
                            showPasswordDialog()
                        }

                        -2 -> {
                            CommonHelper.showWifiSettingTips(this, TAG, selectedWifi?.ssid)
                        }

                        else -> {
                            CommonHelper.showWifiSettingTips(this, TAG, selectedWifi?.ssid)
                        }
                    }
                }
            }
        }
    }

    /**
     * The password is set on the scan result that was matched. A return of -1 from connect counts
     * as an immediate failure, so no spinner is left waiting for an event.
     */
    private fun connectWithPassword(pwd: String) {
        selectedWifi?.setPassword(pwd)
        connectReqId = TPWifiManager.getInstance(applicationContext).connect(selectedWifi, true)
        if (connectReqId != -1) showLoadingText(null) else showToast2(getString(R.string.common_connect_hotspot_fail))
    }

    private fun showPasswordDialog() {
        CommonWithPicEditTextDialog.newTitleOnly(getString(R.string.wifi_direct_connect_wifi), true, false, 2)
            .setOnConfirmClickListener {
                it.dismiss()
                // The dialog is dismissed before connecting, and its text is read at confirm time.
                connectWithPassword(it.getEditText().clearEditText.text.toString())
            }.show(supportFragmentManager, TAG)
    }

    /**
     * Device info is loaded again before the preview opens. The config locks the preview to a
     * single page and turns off window switching, speech, sharing and database updates.
     */
    private fun previewDevice() {
        selectedDevice?.let {
            showLoadingText("")
            getDeviceListManager().reqLoadDeviceInfo(scope, it.getDevID(), 2) {
                dismissLoading()
                val configBean = VideoConfigureBean().apply {
                    setSupportSwitchWindowNum(false)
                    setSupportSpeech(false)
                    setSupportShare(false)
                    setLockInSinglePage(true)
                    setUpdateDatabase(false)
                }
                // Multi-sensor devices open the synced preview with the MAC alone. Others open the
                // standard preview with a one-item array of the MAC, channel -1 and "0".
                if (it.isSupportMultiSensor()) {
                    configBean.setSupportMultiSensor(true)
                    ServiceLocator.accessPlayService().startPreviewSyncActivity(this, it.mac, "", 2, configBean)
                } else {
                    ServiceLocator.accessPlayService().startPreviewActivity(this, arrayOf(it.mac), intArrayOf(-1), arrayOf("0"), 2, configBean, HomeTab.Mine)
                }
            }
        }
    }

    /**
     * fetchChannelInfo runs through a new service instance. On result 0 the device held in
     * pendingDevice, not the argument, is removed from deviceList; any other result shows the
     * network error message.
     */
    private fun deleteDevice(device: DeviceForList) {
        DeviceListServiceImp().fetchChannelInfo(device.getDevID(), 2, object : LoadingCallback {
            override fun onFinish(result: Int) {
                dismissLoading()
                emptyViewProducer?.let { adapter.setEmptyViewProducer(it) }
                if (result == 0) {
                    pendingDevice?.let { deviceList.remove(it) }
                    adapter.notifyDataSetChanged()
                } else {
                    showToast2(TPNetworkContext.getErrorMessage(result))
                }
            }

            override fun onLoading() {
                showLoadingText("")
            }
        })
    }

    /**
     * The list is cleared and refilled from the manager, with nulls dropped. When it comes out
     * empty, the drop-down from the title bar's add button is shown once, because the preference
     * is set before it is shown.
     */
    private fun refreshList() {
        deviceList.clear()
        deviceList.addAll(getDeviceListManager().getDevicesByType(2).filterNotNull())
        adapter.notifyDataSetChanged()
        if (deviceList.isEmpty() && !SPUtils.getBoolean(this, "spk_wifidirect_device_show_guide", false)) {
            SPUtils.putBoolean(this, "spk_wifidirect_device_show_guide", true)
            binding.titleBar.rightImage?.let {
                CommonHelper.showDropDownAtAnchor(this, it, null)
            }
        }
    }

    /**
     * Returns only the manager's loaded flag.
     */
    private fun isWifiDirectSupported(): Boolean {
        return getDeviceListManager().isDeviceListLoaded()
    }

    /**
     * Ends the pull-to-refresh animation, clears the load guard and replaces the spinner with the
     * list.
     */
    private fun onLoadFinished() {
        isLoadingDeviceList = false
        binding.refreshDeviceListDl.finishRefresh()
        showLoading(false)
    }

    private fun showLoading(show: Boolean) {
        if (show) {
            binding.refreshDeviceListDl.setVisibility(View.GONE)
            binding.loadingIv.visibility = View.VISIBLE
            // The rotation is attached to the ImageView and started by hand. The hide branch
            // cancels it and clears it so it stops.
            AnimationUtils.loadAnimation(this, R.anim.loading_rotate).apply {
                binding.loadingIv.animation = this
                start()
            }
        } else {
            binding.refreshDeviceListDl.setVisibility(View.VISIBLE)
            binding.loadingIv.animation?.let {
                it.cancel()
                binding.loadingIv.animation = null
            }
            binding.loadingIv.visibility = View.GONE
        }
    }

    /**
     * Scan filter built from two SSID strings. A new instance is passed to each scan started by a
     * row click.
     */
    class DeviceMatcher : TPWifiManager.DefaultWifiMatcher("MERCURY_IPC", "MERCURY_DB_")

    inner class WifiDeviceAdapter : BaseRecyclerViewAdapter<WifiDeviceAdapter.ViewHolder>() {
        /**
         * Raw screen coordinates of the last ACTION_DOWN on a row, used to place the delete popup
         * under the finger.
         */
        var downX = 0f
        var downY = 0f

        /**
         * All rows use one view type.
         */
        override fun getViewType(position: Int): Int = 0

        override fun getCount(): Int = deviceList.size

        override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(this@WiFiDirectDeviceListActivity).inflate(R.layout.listitem_wifi_direct_device, parent, false))
        }

        /**
         * Rows are recycled, so every bind sets each optional view's visibility again: offlineTv
         * is hidden first and shown again only for an offline device with a cover image.
         */
        override fun onBindCustomizeViewHolder(viewHolder: ViewHolder?, position: Int) {
            val deviceForList = deviceList[position]
            viewHolder?.let {
                with(it) {
                    offlineTv?.visibility = View.GONE
                    if (deviceForList.isSupportMultiSensor()) {
                        TPViewUtils.setVisibility(View.VISIBLE, multiSensorCover)
                        TPViewUtils.setVisibility(View.GONE, iconIv)
                        multiSensorCover?.bindDevice(deviceForList)
                        if (!deviceForList.isOnline()) multiSensorCover?.setOfflineHint(getString(R.string.window_disconnect))
                    } else {
                        TPViewUtils.setVisibility(View.GONE, multiSensorCover)
                        TPViewUtils.setVisibility(View.VISIBLE, iconIv)
                        // With no cover URI, a built-in online or offline image is used.
                        // Otherwise, fisheye, dual-stitch and corridor covers get a special
                        // background; fisheye is center-cropped, the other two are fitted, and all
                        // other covers are stretched.
                        if (TextUtils.isEmpty(deviceForList.coverUri)) {
                            iconIv?.setImageResource(if (deviceForList.isOnline()) R.drawable.device_cover_online else R.drawable.device_cover_offline)
                        } else {
                            if (deviceForList.isSupportFishEye() || deviceForList.isSupportDualStitch() || deviceForList.isSupportCorridor()) {
                                iconIv?.setBackgroundColor(ContextCompat.getColor(this@WiFiDirectDeviceListActivity, R.color.device_cover_fisheye_bg))
                                iconIv?.scaleType = if (deviceForList.isSupportFishEye()) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
                            } else {
                                iconIv?.setBackgroundColor(ContextCompat.getColor(this@WiFiDirectDeviceListActivity, R.color.device_cover_bg))
                                iconIv?.scaleType = ImageView.ScaleType.FIT_XY
                            }
                            TPImageLoaderUtil.getInstance().loadImg(this@WiFiDirectDeviceListActivity, deviceForList.coverUri, iconIv,
                                TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false))
                            offlineTv?.visibility = if (deviceForList.isOnline()) View.GONE else View.VISIBLE
                        }
                    }
                    deviceNameTv?.text = deviceForList.getAlias()
                    deviceSsidTv?.text = getString(R.string.wifi_direct_device_ssid_fmt, deviceForList.ssid)
                    sdCardWarnIv?.visibility = if (deviceForList.isShowSDCardWarning) View.VISIBLE else View.GONE
                    // The warning tap opens the device settings screen of type 7 with a value of
                    // -1; a row without the warning hides the icon.
                    if (deviceForList.isShowSDCardWarning) {
                        sdCardWarnIv?.setOnClickListener {
                            ServiceLocator.accessDeviceSettingService().startDeviceSettingModifyByType(this@WiFiDirectDeviceListActivity, deviceForList.deviceID, 2, 7, -1)
                        }
                    }
                    // An online device opens its preview directly. An offline one starts a scan
                    // whose result comes back through handleWifiEvent, and a negative scan ID
                    // removes the spinner at once.
                    containerCv?.setOnClickListener {
                        selectedDevice = deviceForList
                        if (selectedDevice?.isOnline() == true) previewDevice()
                        else {
                            this@WiFiDirectDeviceListActivity.showLoadingText(null)
                            scanReqId = TPWifiManager.getInstance(applicationContext).scan(DeviceMatcher(), null)
                            if (scanReqId < 0) dismissLoading()
                        }
                    }
                    containerCv?.setOnTouchListener { _, e ->
                        // Remember the touch point so the popup can be shown at the finger position
                        if (e.action == MotionEvent.ACTION_DOWN) {
                            downX = e.rawX
                            downY = e.rawY
                        }
                        // Returning false lets the click and long-click listeners still receive
                        // the gesture.
                        false
                    }
                    containerCv?.setOnLongClickListener { v ->
                        clickedPosition = it.layoutPosition
                        popupWindow = FingertipPopupWindow(this@WiFiDirectDeviceListActivity, R.layout.popup_wifi_direct_device_delete, v, downX.toInt(), downY.toInt())
                        popupWindow?.setOnClickListener {
                            // The tapped device goes into pendingDevice before the delete call so
                            // that the callback can remove it from deviceList.
                            showLoadingText(null)
                            pendingDevice = deviceForList
                            pendingDevice?.apply { deleteDevice(this) }
                            popupWindow?.dismiss()
                        }
                        true
                    }
                }
            }
        }

        /**
         * Every view lookup is nullable, so every use in the bind goes through a safe call.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val deviceNameTv: TextView? = view.findViewById(R.id.item_device_name_tv)
            val deviceSsidTv: TextView? = view.findViewById(R.id.item_device_ssid_tv)
            val iconIv: ImageView? = view.findViewById(R.id.item_device_icon_iv)
            val multiSensorCover: MultiSensorDeviceCover? = view.findViewById(R.id.item_device_multi_sensor_cover)
            val sdCardWarnIv: ImageView? = view.findViewById(R.id.item_device_sd_warn_iv)
            val offlineTv: TextView? = view.findViewById(R.id.item_device_offline_tv)
            val containerCv: ViewGroup? = view.findViewById(R.id.item_device_container)
        }
    }

    /**
     * Builds and fills the empty-state row shown while deviceList is empty.
     */
    private class EmptyViewProducer : ViewProducer {
        override fun onBindMyViewHolder(holder: RecyclerView.ViewHolder) {
            holder.itemView.findViewById<TextView>(R.id.empty_view_tv).setText(R.string.wifi_direct_device_list_empty)
        }

        override fun onCreateMyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_wifi_direct_device_list_empty, parent, false)
            // MATCH_PARENT in both directions makes the empty message fill the RecyclerView and
            // not shrink to its content.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return ViewProducer.DefaultEmptyViewHolder(view)
        }
    }
}
