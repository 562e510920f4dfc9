/*
 * Walks the user through adding a security tester over a direct Wi-Fi link: it scans for networks
 * accepted by CtesterWifiMatcher, joins the one the user taps, probes the LAN for a matching
 * device, logs in to it, then opens SecurityTesterDeviceAddSuccessTipActivity. Scan and connect
 * results arrive asynchronously through a TPWifiManager subscriber, and onWifiEvent keeps only
 * events whose reqID matches the latest scanRequestId or connectRequestId. scanResults is one list
 * shared with WifiScanAdapter, so it is refilled in place and the adapter is notified. The login
 * reads port and password from fields that the probe, the port dialog and onConfirm set before
 * they call addDeviceToLocal. Probe and login run under job tags that onDestroy cancels.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.tester

import device.add2.DeviceAddUtils
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.deviceinfoliststorage.DevLoginResponse
import com.jaltatia.log.TPLog
import com.jaltatia.phone.network.TPWifiManager
import com.jaltatia.phone.network.TPWifiScanResult
import com.jaltatia.phone.system.TPSystemUtils
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import com.jaltatia.tpdeviceaddimplmodule.ui.WifiScanAdapter
import com.jaltatia.tpdeviceaddimplmodule.ui.wifidirect.WiFiDirectEnterDevicePasswordDialog
import com.jaltatia.tpdeviceaddimplmodule.ui.wifidirect.WiFiDirectHelpActivity
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.CommonRefreshHeader
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.color as ColorRes
import app.deviceadd.DeviceAddRepository
import app.deviceadd.DeviceProbeListener
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import app.deviceadd.LoginCallback
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import viewbinding.RobotMapBinding
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * 操作流程：
 * 1.扫描安全测试仪的WiFi
 * 2.连接到安全测试仪的WiFi网络
 * 3.扫描局域网内的安全测试仪
 * 4.添加安全测试仪
 * 5.跳转到安全测试仪添加成功提示页
 */
class SecurityTesterAddByWiFiDirectActivity : CommonBaseActivity<RobotMapBinding>(),
    WifiScanAdapter.OnWifiItemClickListener, WiFiDirectEnterDevicePasswordDialog.PasswordCallback, OnRefreshListener {

    //Wi-Fi
    private var wifiSubscriber: TPWifiManager.WifiEventSubscriber? = null
    /**
     * Created in initWifiSubscriber and handed to the adapter as the same instance; onWifiEvent
     * clears and refills it, so assigning a new list here would leave the adapter showing the old
     * one.
     */
    private var scanResults: ArrayList<TPWifiScanResult>? = null
    private var adapter: WifiScanAdapter? = null
    /**
     * Id returned by the last scan call; scan events with any other reqID are ignored, and a
     * negative value means the scan did not start.
     */
    private var scanRequestId = 0
    /**
     * Id of the last connect call; connect events from older attempts are dropped by comparing
     * against it.
     */
    private var connectRequestId = 0
    /**
     * Network the user last tapped; connectWithPassword writes the typed Wi-Fi password into it
     * before connecting.
     */
    private var selectedResult: TPWifiScanResult? = null
    private var passwordDialog: WiFiDirectEnterDevicePasswordDialog? = null

    //设备添加
    private var deviceId: Long = -1
    /**
     * Device login password used by addDeviceToLocal, not the Wi-Fi password; a probe resets it to
     * empty and onConfirm replaces it.
     */
    private var password: String = ""
    /**
     * Login port, 80 unless the user enters another in the port dialog after a -2 or -15 login
     * error; a probe resets it to 80.
     */
    private var port: Int = 80

    /**
     * True when AppRecoveryUtils took over onCreate; onDestroy passes it back, so setup and
     * teardown are skipped together.
     */
    private var recovered = false

    companion object {
        private val TAG: String = SecurityTesterAddByWiFiDirectActivity::class.java.simpleName
        /**
         * Job tag used to cancel the probe in onDestroy. It is listed in stringList by initView.
         */
        private val reqDiscoverDevice: String = "${TAG}_reqDiscoverDevice"
        /**
         * Job tag for the login; onDestroy cancels it together with the probe tag.
         */
        private val reqAddDeviceToLocal: String = "${TAG}_reqAddDeviceToLocal"
        /**
         * Launches the flow with no extras, so all state starts from the field defaults.
         */
        fun start(activity: Activity) {
            Intent(activity, SecurityTesterAddByWiFiDirectActivity::class.java).apply {
            }.also {
                activity.startActivity(it)
            }
        }
    }

    /**
     * Registers both job tags in stringList so onDestroy can cancel any probe or login that is
     * still running.
     */
    override fun initView() {
        stringList.apply {
            add(reqDiscoverDevice)
            add(reqAddDeviceToLocal)
        }
    }

    /**
     * When recovery takes over, super.onCreate and the rest of setup are skipped. The subscriber
     * and list must exist before setupViews, which starts the first scan and builds the adapter
     * over scanResults.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        recovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (recovered) {
            return
        }
        super.onCreate(savedInstanceState)
        initWifiSubscriber()
        setupViews()
    }

    /**
     * Registers with the shared TPWifiManager instance on the application context; the subscriber
     * must be removed in onDestroy, or it would keep calling onWifiEvent on a finished activity.
     */
    private fun initWifiSubscriber() {
        scanResults = ArrayList()
        wifiSubscriber = TPWifiManager.WifiEventSubscriber { onWifiEvent(it) }.also {
            TPWifiManager.getInstance(applicationContext).registerSubscriber(it)
        }
    }

    /**
     * Teardown mirrors onCreate: while recovery is active nothing else runs. Otherwise the Wi-Fi
     * subscriber is removed and every tag in stringList is cancelled in both DevAddContext and
     * DeviceAddRepository.
     */
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, recovered)) {
            return
        }
        super.onDestroy()
        wifiSubscriber?.let {
            TPWifiManager.getInstance(applicationContext).unRegisterSubscriber(it)
        }
        DevAddContext.cancelJobs(stringList)
        DeviceAddRepository.cancelJobs(stringList)
    }

    override fun createBinding() = RobotMapBinding.inflate(layoutInflater)


    /**
     * The scan starts before the adapter is set, which still works because results come back
     * through onWifiEvent and the adapter call there is null-safe. The loading layout and its
     * rotating image stay up until finishRefresh or setEmptyVisible(false) hides them.
     */
    private fun setupViews() {
        setContentView(binding.root)
        binding.titleBar.updateLeftImage(DrawableRes.titleBack) {
            onBackClick(it)
        }
        binding.titleBar.updateDividerVisibility(View.INVISIBLE)
        binding.refreshLayout.setRefreshHeader(CommonRefreshHeader(this))
        binding.refreshLayout.setOnRefreshListener(this)
        startWifiScan()
        adapter = this.scanResults?.let { WifiScanAdapter(this, it, this, false) }
        binding.wifiRecyclerView.also {
            it.adapter = adapter
            it.layoutManager =  LinearLayoutManager(this)
        }
        binding.emptyLayout.also {
            it.permissionSettingTv.setOnClickListener(this)
            it.helpTv.setOnClickListener(this)
            it.locationSettingTv.setOnClickListener(this)
        }
        TPViewUtils.setVisibility(View.VISIBLE, binding.loadingLayout)
        DeviceAddUtils.RotateAnimHelper.startRotateAnimation(binding.wifidirectSecuritytesterlistLoadImg)
    }

    private fun onBackClick(it: View) {
        finish()
    }

    /**
     * Pull to refresh hides the empty page and rescans; the refresh indicator stops when the
     * matching scan event arrives or when the scan fails to start.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        binding.refreshLayout.autoRefresh(0, 0, 0F, true)
        //隐藏空页面提示
        setEmptyVisible(false)
        //更新wi-fi数据
        startWifiScan()
    }

    /**
     * A negative id from scan means no event will come, so the spinner is stopped at once instead
     * of waiting for one.
     */
    private fun startWifiScan() {
        scanRequestId = TPWifiManager.getInstance(applicationContext).scan(CtesterWifiMatcher(), null)
        if (scanRequestId < 0) {
            finishRefresh()
        }
    }

    private fun finishRefresh() {
        binding.refreshLayout.finishRefresh()
        TPViewUtils.setVisibility(View.GONE, binding.loadingLayout)
    }

    /**
     * Chooses how to reach the tapped network. If the phone is already on that SSID it probes
     * straight away, and an open network (auth 0) connects with no password. Otherwise Android 10
     * and later ask for the password first, while older releases call connect with false and treat
     * -1 as an immediate failure.
     */
    override fun onItemClick(position: Int) {
        selectedResult = scanResults?.get(position)
        selectedResult?.also { wifi ->
            if (TPWifiManager.getInstance(applicationContext).isWifiConnected) {
                if (wifi.ssid == TPWifiManager.getInstance(applicationContext).currentSSID) {
                    //已经连接到要添加的WiFi
                    probeCameras()
                    return
                }
            }
            if (wifi.auth == 0) {
                //开放Wi-Fi不需要密码
                wifi.password = null
                //连接Wi-Fi
                connectRequestId = TPWifiManager.getInstance(applicationContext).connect(
                    wifi,
                    true
                )
                showLoadingText(null)
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //Android 10 及以上弹出密码输入框
                showPasswordDialog()
            } else {
                //需要密码
                connectRequestId = TPWifiManager.getInstance(applicationContext).connect(
                    wifi,
                    false
                )
                if (connectRequestId == -1) {
                    showToast2(getString(StringRes.connectWifiFailed))
                } else {
                    showLoadingText(null)
                }
            }
        }
    }

    override fun onCancel() {
        dismissPasswordDialog()
    }

    /**
     * Called by WiFiDirectEnterDevicePasswordDialog with a device login password; it retries the
     * login at the gateway with that password and the current port.
     */
    override fun onConfirm(password: String) {
        this.password = password
        addDeviceToLocal()
        showLoadingText(null)
    }

    /**
     * Each click is tracked before the base class handles it; the help page opens with list type
     * 5, the same value this flow passes to the probe, the login and the success page.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        when (v.id) {
            IdRes.appSetting -> {
                TPSystemUtils.getAppDetailSettingIntent(this)
            }

            IdRes.wifiHelp -> {
                WiFiDirectHelpActivity.startWithListType(
                    this,
                    5
                )
            }

            IdRes.locationSetting -> {
                TPSystemUtils.goToLocationServiceSettingPage(this)
            }

            IdRes.rescanWifi -> {
                TPViewUtils.setText(binding.searchTipTv, getString(StringRes.searchingWifi))
                startWifiScan()
            }
        }
    }

    private fun dismissPasswordDialog() {
        passwordDialog?.dismiss()
    }

    /**
     * A scan event refills the shared list: when param1 is 0 the payload is added and the content
     * shown; any other value leaves the list empty and shows the empty page. For a connect event,
     * an auth error reopens the password dialog, success starts the LAN probe, and a timeout or
     * any other code shows the device-add dialog.
     */
    private fun onWifiEvent(event: TPWifiManager.WifiEvent) {
        when (event.msgID) {
            //扫描结果
            0 -> {
                if (event.reqID == scanRequestId) {
                    finishRefresh()
                    this.scanResults?.clear()
                    if (event.param1 == 0) {
                        this.scanResults?.addAll(event.payload)
                        setEmptyVisible(false)
                    } else {
                        setEmptyVisible(true)
                    }
                    this.adapter?.notifyDataSetChanged()
                }
            }
            //连接结果
            1 -> {
                if (event.reqID == connectRequestId) {
                    when (event.param1) {
                        //响应Wi-Fi密码错误
                        -3 -> {
                            dismissLoading()
                            TPLog.d(TAG, "wifi auth error")
                            showPasswordDialog()
                        }
                        //响应Wi-Fi超时
                        -2 -> {
                            TPLog.d(TAG, "wifi connect timeout")
                            dismissLoading()
                            DeviceAddUtils.showDeviceAddDialog(
                                this,
                                TAG,
                                5
                            )
                        }
                        //响应成功
                        0 -> {
                            probeCameras()
                        }
                        else -> {
                            dismissLoading()
                            DeviceAddUtils.showDeviceAddDialog(
                                this,
                                TAG,
                                5
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Scan filter built from TPWifiManager.DefaultWifiMatcher with a single string pattern; only
     * networks it accepts appear in the list.
     */
    private inner class CtesterWifiMatcher : TPWifiManager.DefaultWifiMatcher(arrayOf("MERCURY_CTESTER_"))


    /**
     * Runs under the reqDiscoverDevice tag. Both result callbacks hide the loading view first and
     * return if the activity is destroyed, so no toast or login starts on a dead screen.
     */
    private fun probeCameras() {
        DeviceAddRepository.probeDevices(
            5,
            object : DeviceProbeListener {
                override fun onStart() {
                    showLoadingText(null)
                }

                override fun onFailed(error: Int) {
                    dismissLoading()
                    if (isDestroyed) {
                        return
                    }
                    showToast2(TPNetworkContext.getErrorMessage(error))
                }

                override fun onDevicesFound(devs: ArrayList<DeviceBeanFromOnvif>) {
                    dismissLoading()
                    if (isDestroyed) {
                        return
                    }
                    val filterDevs = ArrayList<DeviceBeanFromOnvif>()
                    // Keeps only devices that report isNVR and subType 6, and only the first match
                    // is added. Example: three devices found, one passes the filter, and that one
                    // is logged in to.
                    filterDevs.addAll(ArrayList(devs.filter { device -> device.isNVR() && device.subType == 6 }))
                    if (filterDevs.size == 0) {
                        showToast2(getString(StringRes.noTesterFound))
                    } else {
                        //添加安全测试仪
                        setDeviceId(filterDevs[0].id)
                        // Port and password are reset to their defaults so values left from an
                        // earlier attempt are not reused for this device.
                        setPort(80)
                        setPassword("")
                        addDeviceToLocal()
                    }
                }
            },
            reqDiscoverDevice
        )
    }

    /**
     * Logs in as admin at the gateway address of the current Wi-Fi, using the port and password
     * fields, under the reqAddDeviceToLocal tag. Error 0 opens the success page with the probed
     * device id, -2 or -15 offers a port change, and any other code shows the network error
     * message.
     */
    private fun addDeviceToLocal() {
        DeviceAddRepository.connectCameraByIp(
            TPWifiManager.getInstance(applicationContext).gateWayString,
            this.port,
            "admin",
            this.password,
            "",
            0,
            0,
            5,
            0,
            object : LoginCallback {
                override fun onLoginResult(res: DevLoginResponse) {
                    dismissLoading()
                    if (res.error == 0) {
                        //安全测试仪添加成功提示页
                        SecurityTesterDeviceAddSuccessTipActivity.start(
                            this@SecurityTesterAddByWiFiDirectActivity,
                            getTesterDeviceId(), 5)
                    } else if (res.error == -2 || res.error == -15) {
                        //更新端口弹窗提示
                        TipsDialog.newInstance(
                            getString(StringRes.loginFailedTitle),
                            getString(StringRes.checkPortTip), false, false
                        ).addButton(
                            1,
                            getString(StringRes.modifyPort)
                        ).addButton(
                            2,
                            getString(StringRes.cancel)
                        ).setOnClickListener { which, dialog ->
                            dialog.dismiss()
                            // Choosing to modify the port opens an input dialog; confirming calls
                            // addDeviceToLocal again, so the login repeats until it succeeds,
                            // fails with another code or the user cancels.
                            if (which == 1) {
                                CommonWithPicEditTextDialog.newWithTip(getString(StringRes.portInputTitle),
                                    getString(StringRes.portInputTip, getTesterDeviceId()),
                                    true,
                                    false, 1)
                                    .setOnConfirmClickListener {
                                        it.dismiss()
                                        val inputPort = it.editText.clearEditText.text.toString()
                                        // Empty input or text that is not an Int keeps the
                                        // current port.
                                        inputPort.toIntOrNull()?.let { p -> setPort(p) }
                                        addDeviceToLocal()
                                        showLoadingText(null)
                                    }.show(supportFragmentManager, TAG)
                            }
                        }.show(supportFragmentManager, TAG)
                    } else {
                        showToast2(TPNetworkContext.getErrorMessage(res.error))
                    }
                }

                override fun onLoginFailed() {
                    showLoadingText(null)
                }
            },
            reqAddDeviceToLocal
        )
    }

    /**
     * Switches between the empty page and the list. Hiding the empty page also hides the loading
     * layout, while showing it fills in the no-Wi-Fi image and text.
     */
    fun setEmptyVisible(visible: Boolean) {
        binding.emptyLayout.root.visibility = if (visible) View.VISIBLE else View.GONE
        binding.emptyLayout.root.setBackgroundResource(ColorRes.emptyBackground)
        binding.contentLayout.visibility = if (visible) View.GONE else View.VISIBLE
        if (visible) {
            binding.emptyLayout.also {
                it.emptyIv.setImageResource(DrawableRes.emptyWifi)
                it.emptyTv.setText(StringRes.noWifiFound)
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, binding.loadingLayout)
        }

    }

    private fun setDeviceId(id: Long) {
        this.deviceId = id
    }

    /**
     * Returns -1 until a probe has found a tester.
     */
    private fun getTesterDeviceId() = this.deviceId

    /**
     * Asks for the Wi-Fi password of the selected network, not the device password, and hands it
     * to connectWithPassword.
     */
    private fun showPasswordDialog() {
        CommonWithPicEditTextDialog.newTitleOnly(
            getString(StringRes.wifiPasswordInputTitle),
            true,
            false, 2).setOnConfirmClickListener {
                it.dismiss()
                connectWithPassword(it.editText.clearEditText.text.toString())
            }
            .show(supportFragmentManager, TAG)
    }

    /**
     * If no network is selected no connect is issued, but the loading text is still shown.
     */
    private fun connectWithPassword(enterPassword: String) {
        this.selectedResult?.apply {
            this.password = enterPassword
            connectRequestId = TPWifiManager.getInstance(applicationContext).connect(
                this,
                true
            )
        }
        showLoadingText(null)
    }

    private fun setPassword(password: String) {
        this.password = password
    }

    private fun setPort(port: Int) {
        this.port = port
    }
}
