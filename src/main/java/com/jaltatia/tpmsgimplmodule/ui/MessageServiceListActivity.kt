/*
 * Shows the user's service messages in a RecyclerView and sends each tap to the cloud, share,
 * flow-card, device-setting or dial screen that the message calls for. The view model holds the
 * messages and maps each one to a ServiceAction through getServiceCategory, which is called with 0
 * for the row icon, 1 for the button label and 2 for the tap action. A tap stores currentPosition.
 * isServiceAvailable, openServiceTarget, openDeviceDetail and the share observer read the message
 * back from that position, so they refer to the last tapped row. A long press opens a delete or
 * mark-read popup for selectedPosition. While the popup shows, list touches are swallowed and
 * refreshes wait in refreshPending until the popup closes or scrolling stops.
 */
package com.jaltatia.tpmsgimplmodule.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.ipc.bean.ServiceMsgBean
import com.jaltatia.log.TPLog
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpshareexportmodule.bean.ChannelForShare
import com.jaltatia.tpshareexportmodule.bean.ShareDeviceBeanInfo
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow
import com.jaltatia.util.TPViewUtils
import device.DeviceBean2
import app.flowcard3.isLandscapePage
import app.common.HomeTab
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.layout as LayoutIds
import app.res2.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import com.melsaro.ipc.R.id as ViewIds
import app.plugin.DeviceSetupParams
import app.plugin.PluginLauncher
import app.track.TrackProxy
import androidx.core.content.ContextCompat
import app.utils.AppRecoveryUtils
import app.utils.formatRelativeTime
import app.ui.binding.RecyclerListBinding
import app.message2.MessageServiceViewModel

@PageRecord(name = "ServiceMsg")
class MessageServiceListActivity() : BaseMessageActivity<MessageServiceViewModel, RecyclerListBinding>() {
    /**
     * Created on first access. It keeps no list of its own and reads every row and the item count
     * from the view model by position.
     */
    private val adapter by lazy { MessageAdapter() }
    /**
     * Raw screen coordinates of the last ACTION_DOWN on the list. The item touch listener records
     * them and showItemMenu uses them to place the popup at the fingertip.
     */
    private var touchX: Float = 0.0f
    private var touchY: Float = 0.0f
    /**
     * Row that was long-pressed. Delete and mark-read in onClick act on this row, which can differ
     * from currentPosition, the last tapped row.
     */
    private var selectedPosition: Int = 0

    /**
     * True from showItemMenu until onMenuDismissed. The item touch listener returns it, so every
     * touch on the list is intercepted while the popup is up.
     */
    private var menuShowing = false
    /**
     * Set when a refresh was wanted while the popup was showing. onMenuDismissed or the
     * idle-scroll listener clears it and runs the refresh; delete and mark-read clear it without
     * refreshing.
     */
    private var refreshPending = false
    private var menuPopup: FingertipPopupWindow? = null
    /**
     * Row of the last tap, set first thing in onItemClick and read by the availability check,
     * openServiceTarget, openDeviceDetail and the share-result observer.
     */
    private var currentPosition: Int = 0

    /**
     * Action and device of the latest flow-card request, read back when the asynchronous card load
     * replies. A second request made before the reply overwrites both, so the reply acts on the
     * newest pair.
     */
    private var pendingAction: ServiceAction? = null
    private var pendingDevice: DeviceBean2? = null

    /**
     * Shows a bottom-sheet dialog with 0.3 dim. Its call button closes the dialog before it hands
     * the hotline string to onDialRequested.
     */
    fun showDialDialog() {
        val dialog = CustomLayoutDialog.init().apply {
            setLayoutId(LayoutIds.dialog_dial_service)

            setConvertViewHolder { holder, dialog ->
                holder.setOnClickListener(
                    ViewIds.tv_btn_call
                ) {
                    dialog.dismiss()
                    onDialRequested(getString(StringRes.service_hotline))
                }
            }

            setShowBottom(true)
            setDimAmount(0.3f)
        }
        dialog.show(supportFragmentManager)
    }

    /**
     * Devices with deviceID -1, devices owned by others and devices without LTE support skip the
     * card lookup entirely and open cloud usage detail with arguments 0 and -3.
     */
    fun handleFlowCardAction(deviceBean: DeviceBean2, action: ServiceAction) {
        if (deviceBean.deviceID == -1L || deviceBean.isOthers || !deviceBean.isSupportLTE) {
            ServiceLocator.serviceService.gotoCloudUsageDetail(this, 0, -3)
            return
        }

        pendingAction = action
        pendingDevice = deviceBean

        // The callback stops quietly when no "inUse" card is found. It shows a toast for a
        // non-zero status (the network error text) and for a card that is not a TP card.
        viewModel.loadFlowCards(deviceBean) { status, infoBeanList ->
            if (status != 0) {
                showToast2(TPNetworkContext.getErrorMessage(status))
                return@loadFlowCards
            }

            // A null card list becomes an empty list, so the lookup finds no card and the callback
            // returns.
            val infoBean = ServiceLocator.serviceService.findFlowCardInfo(infoBeanList ?: ArrayList(), "inUse") ?: return@loadFlowCards

            if (!infoBean.isTPCard) {
                showToast2(getString(StringRes.tpmsg_service_only_tp_flow_card_tip))
                return@loadFlowCards
            }

            // Reads the stored device rather than the parameter, so the reply always uses the
            // device of the newest request.
            val targetDeviceBean = pendingDevice ?: return@loadFlowCards

            when (pendingAction) {
                ServiceAction.FLOW_CARD -> {
                    // A null cloudDeviceID is checked as an empty string. Cloud devices get a
                    // toast; all others open the order page with the last argument true.
                    if (ServiceLocator.serviceService.isCloudDevice(targetDeviceBean.cloudDeviceID ?: "")) {
                        showToast2(getString(StringRes.homebase_cloud_alters_order))
                    } else {
                        ServiceLocator.serviceService.gotoCloudOrderPage(this, targetDeviceBean.devID, targetDeviceBean.channelID, targetDeviceBean.cloudDeviceID ?: "", true)
                    }
                }
                ServiceAction.FLOW_CARD_RECHARGE -> {
                    // The recharge page opens only while the card has fewer than six packages. For
                    // example, five packages open the device page, while six or more show the tip
                    // formatted with 6.
                    if (infoBean.packageList.size < 6) {
                        ServiceLocator.serviceService.gotoCloudDevicePage(this, targetDeviceBean.devID, targetDeviceBean.channelID, infoBean.iccID, false, infoBean.supplier)
                    } else {
                        showToast2(getString(StringRes.send_again_num_tips, 6))
                    }
                }
                ServiceAction.FLOW_CARD_ADD_TO_CARD -> {
                    // The card's landscape check picks the route: landscape cards go to the device
                    // page and the rest go to the web page, both with the card's ICCID and
                    // supplier.
                    val isLand = infoBean.isLandscapePage()

                    if (isLand) {
                        ServiceLocator.serviceService.gotoCloudDevicePage(this, targetDeviceBean.devID, targetDeviceBean.channelID, infoBean.iccID, false, infoBean.supplier)
                    } else {
                        ServiceLocator.serviceService.gotoCloudWebPage(this, targetDeviceBean.devID, targetDeviceBean.channelID, infoBean.iccID, infoBean.supplier)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Returns false for a null bean or deviceID -1. Because && binds tighter than ||, devices
     * owned by others are rejected only when checkShare is true. NVRs pass on NVR_OVERVIEW or when
     * the tapped message's channel exists on the device, strict multi-sensor IPCs need that
     * channel, and all other devices pass only if they are an IPC, smart lock or charging station.
     */
    fun isServiceAvailable(devBean: DeviceBean2?, action: ServiceAction, checkShare: Boolean): Boolean {
        if (devBean == null) return false

        if (devBean.deviceID == -1L || checkShare && devBean.isOthers) {
            return false
        }

        return if (devBean.isNVR) {
            action == ServiceAction.NVR_OVERVIEW || devBean.getChannelBeanByID(adapter.getItem(currentPosition).channelId) != null
        } else if (devBean.isMultiSensorStrictIPC) {
            devBean.getChannelBeanByID(adapter.getItem(currentPosition).channelId) != null
        } else {
            devBean.isIPC || devBean.isSmartLock || devBean.isChargingStation
        }
    }

    /**
     * Sets the tapped message's channelId to -1 for smart locks and for type-0 devices without
     * multi-sensor support, then routes on the first subType; an empty subType array opens
     * nothing.
     */
    fun openServiceTarget(devBean: DeviceBean2) {
        val msgBean = adapter.getItem(currentPosition)

        val devType = devBean.type
        if (devType == 0 && !devBean.isSupportMultiSensor || devBean.isSmartLock) {
            msgBean.channelId = -1
        }

        val subTypes = msgBean.subType
        if (subTypes.isNotEmpty()) {
            when (subTypes[0]) {
                // For subtype 14, battery doorbells, smart locks, robots and charging stations
                // each open their own home screen. Any other device refreshes the Home tab list
                // and opens a single-page preview with sharing, window switching and database
                // updates turned off. The preview uses the device MAC (empty if null) and the
                // message's channel.
                14 -> {
                    if (devBean.isBatteryDoorbell) {
                        ServiceLocator.deviceSettingService.startBatteryDoorbellHomeWithTab(this, devBean.deviceID, devBean.channelID, 0, 0, 1)
                    } else if (devBean.isSmartLock) {
                        PluginLauncher.openSmartLock(this, DeviceSetupParams().apply { setEnterInfo(true, devBean.mac, 0) })
                    } else if (devBean.isRobot) {
                        ServiceLocator.robotService.startMapHomeOrCaptureGuide(this, devBean.cloudDeviceID ?: "", devBean.devID, devBean.channelID, 0, null, devBean.isOnline)
                    } else if (devBean.isChargingStation) {
                        PluginLauncher.openCharge(this, DeviceSetupParams().apply { uuid = devBean.deviceUuid; setEnterInfo(true, devBean.mac, 0) })
                    } else {
                        val homeTab = HomeTab.Home
                        ServiceLocator.deviceListService.refreshDeviceListByTab(0, homeTab)
                        val config = VideoConfigureBean().apply {
                            setSupportSwitchWindowNum(false)
                            setSupportShare(false)
                            setLockInSinglePage(true)
                            setUpdateDatabase(false)
                        }
                        ServiceLocator.playService.startPreviewActivity(this, arrayOf(devBean.mac ?: ""), intArrayOf(msgBean.channelId), arrayOf("0"), 0, config, homeTab)
                    }
                }
                // For subtype 15, robots open the robot settings home; every other device opens
                // device settings on the message's channel.
                15 -> {
                    if (devBean.isRobot) {
                        ServiceLocator.robotService.startSettingHome(this, devBean.cloudDeviceID ?: "", devBean.channelID, 0)
                    } else {
                        ServiceLocator.deviceSettingService.startDeviceSetting(this, devBean.deviceID, 0, msgBean.channelId)
                    }
                }
                13 -> {
                    // For subtype 13, the method returns without a screen when no share record
                    // matches the message's device and channel.
                    val share = ServiceLocator.devInfoServiceForShare.findShareDevice(msgBean.deviceId, 0, msgBean.channelId) ?: return

                    // Single-channel devices, smart locks and charging stations share the whole
                    // device with channel -1 and the share alias. Other devices share the
                    // channel's related device under the channel name. If the channel is not a
                    // ChannelForShare, an info with empty strings, -1 ids and false flags is
                    // passed instead.
                    val shareDevBean: ShareDeviceBeanInfo = if (devBean.type == 0 && !devBean.isSupportMultiSensor || devBean.isSmartLock || devBean.isChargingStation) {
                        ShareDeviceBeanInfo(share.getCloudDeviceID(), share.getDeviceID(), -1, share.getAlias(), share.getDeviceShare(), share.isSupportFishEye(), share.isSupportMultiSensor(), share.isDoorbellDualDevice(), share.isSupportLTE(), share.getSubType())
                    } else {
                        val channel = share.getChannelBeanById(msgBean.channelId)
                        if (channel is ChannelForShare) {
                            val related = channel.getRelatedDevice()
                            ShareDeviceBeanInfo(related.getCloudDeviceID(), related.getDeviceID(), msgBean.channelId, channel.getName(), related.getDeviceShare(), related.isSupportFishEye(), related.isSupportMultiSensor(), related.isDoorbellDualDevice(), related.isSupportLTE(), related.getSubType())
                        } else {
                            ShareDeviceBeanInfo("", -1L, -1, "", 0, false, false, false, false, -1)
                        }
                    }

                    ServiceLocator.shareService.startShareFlow(this, null, shareDevBean, 1)
                }
            }
        }
    }

    /**
     * Looks the device up with channel -1 and checks it without the owned-by-others restriction.
     * If it is unavailable, a toast reports it unbound; otherwise the device setting page opens.
     */
    fun openDeviceDetail() {
        val bean = adapter.getItem(currentPosition)
        val devBean: DeviceBean2 = devInfoService.queryMessagesByDevice(bean.deviceId, -1, 0)

        if (!isServiceAvailable(devBean, viewModel.getServiceCategory(2, bean), false)) {
            showToast2(getString(StringRes.appmsg_devicelist_had_unbinded))
        } else {
            ServiceLocator.deviceListService.openDeviceSettingPage(this, devBean.deviceID, 0)
        }
    }

    override fun createBinding(): RecyclerListBinding {
        return RecyclerListBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): MessageServiceViewModel {
        return ViewModelProvider(this).get(MessageServiceViewModel::class.java)
    }

    /**
     * The back arrow's clicks go to this activity's onClick. The list uses a vertical linear
     * layout and the lazily built adapter.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        findViewById<View>(ViewIds.iv_back).run {
            TPViewUtils.setOnClickListenerTo(this@MessageServiceListActivity, this)
        }
        findViewById<TextView>(ViewIds.tv_title).run {
            TPViewUtils.setText(this, getString(StringRes.tpmsg_service))
        }
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(this@MessageServiceListActivity)
            adapter = this@MessageServiceListActivity.adapter
            addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                // Action 0 is ACTION_DOWN, so every press records where it started even when the
                // touch is not intercepted. Returning menuShowing swallows touches while the popup
                // is up, and onTouchEvent then ignores them.
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    if (e.action == 0) {
                        touchX = e.rawX
                        touchY = e.rawY
                    }
                    return menuShowing
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                }

                override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) {
                }
            })
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The deferred refresh runs only once scrolling is idle and RecyclerView is
                    // not computing a layout, so the refresh never lands mid-scroll or mid-layout.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !binding.recyclerView.isComputingLayout) {
                        if (refreshPending) {
                            refreshPending = false
                            viewModel.refreshList()
                        }
                    }
                }
            })
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // A true share result re-queries the tapped device with the message's channel. If the
        // device is unavailable it shows the unshared toast; otherwise it opens the message
        // target.
        viewModel.getShareResultLive().observe(this, Observer { success ->
            if (success) {
                val bean = adapter.getItem(currentPosition)
                val devBean = devInfoService.queryMessagesByDevice(bean.deviceId, bean.channelId, 0)
                if (!isServiceAvailable(devBean, viewModel.getServiceCategory(2, bean), false)) {
                    showToast2(getString(StringRes.appmsg_device_had_unshared))
                } else {
                    openServiceTarget(devBean)
                }
            }
        })
        viewModel.getRefreshResultLive().observe(this, Observer { success ->
            if (!isDestroyed && success) {
                adapter.notifyDataSetChanged()
            }
        })
        viewModel.getUnshareResultLive().observe(this, Observer { success ->
            if (success) {
                openDeviceDetail()
            }
        })
    }

    /**
     * Tracks device type 0 as "ipc" and every other type as "nvr". The activity id is a string
     * chosen by action, and actions not listed are tracked with an empty activity id.
     */
    fun trackServiceOperate(bean: ServiceMsgBean, action: ServiceAction) {
        val trackParams = HashMap<String, String>(1)
        val devBean = ServiceLocator.devInfoServiceForMsg.queryMessagesByDevice(bean.deviceId, bean.channelId, 0)
        val devType = if (devBean.type == 0) "ipc" else "nvr"
        trackParams.put("dety", devType)

        var activityId = ""
        when (action) {
            ServiceAction.CLOUD_RENEW, ServiceAction.VOUCHER_TO_USE -> {
                activityId = getString(StringRes.operands_cloud_storage_item)
            }
            ServiceAction.SHARE_RENEW -> {
                activityId = getString(StringRes.service_renewal_subscribe_share)
            }
            ServiceAction.CLOUD_AI_RENEW -> {
                activityId = getString(StringRes.operands_ai_assistant)
            }
            ServiceAction.FLOW_CARD -> {
                activityId = getString(StringRes.operands_flow_card_page)
            }
            ServiceAction.FLOW_CARD_RECHARGE -> {
                activityId = getString(StringRes.service_renewal_subscribe_flowcard_retry)
            }
            ServiceAction.FLOW_CARD_ADD_TO_CARD -> {
                activityId = getString(StringRes.service_renewal_subscribe_flowcard_add)
            }
            else -> {
            }
        }

        val sval = getString(StringRes.operate_action_click)
        DataRecordUtils.trackActivityAction(activityId, sval, this, trackParams)
    }

    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        if (view.getId() == ViewIds.iv_back) {
            finish()
        } else if (view.getId() == ViewIds.tv_menu_delete || view.getId() == ViewIds.tv_delete) {
            // Clears the pending refresh before dismissing the popup, so onMenuDismissed does not
            // start a second refresh on top of the delete or mark-read.
            refreshPending = false
            viewModel.deleteMessages(intArrayOf(selectedPosition))
            menuPopup?.dismiss()
        } else if (view.getId() == ViewIds.tv_mark_read) {
            refreshPending = false
            // Mark-read flips the current state, so an already read message becomes unread.
            val isRead = viewModel.getMessage(selectedPosition).read
            viewModel.markMessages(intArrayOf(selectedPosition), !isRead)
            menuPopup?.dismiss()
        }
    }

    /**
     * True when AppRecoveryUtils took over creation. In that case super.onCreate is skipped, and
     * onDestroy passes the flag on to restoreActivityState.
     */
    private var createIntercepted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        createIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (createIntercepted) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, both super.onDestroy and
        // dismissPreviousPushPopup are skipped.
        if (AppRecoveryUtils.restoreActivityState(this, createIntercepted)) return
        super.onDestroy()
        dismissPreviousPushPopup()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume unless the popup is showing. In that case the refresh waits
        // for the popup to close, so rows do not change under an open menu.
        if (menuPopup == null) {
            viewModel.refreshList()
        } else if (menuPopup!!.isShowing) {
            refreshPending = true
        } else {
            viewModel.refreshList()
        }
    }

    /**
     * Stores the tapped row, sets the message's channel to -1 for single-channel type-0 devices,
     * and marks an unread message read before dispatching. A DEFAULT action is logged but still
     * handled below, and tracking happens before any availability check.
     */
    fun onItemClick(position: Int) {
        currentPosition = position
        val bean = adapter.getItem(position)
        val devBean = devInfoService.queryMessagesByDevice(bean.deviceId, bean.channelId, 0)
        if (devBean.type == 0 && !devBean.isSupportMultiSensor) {
            bean.channelId = -1
        }

        if (!bean.read) {
            viewModel.markMessages(intArrayOf(position), true)
        }

        val action = viewModel.getServiceCategory(2, bean)
        if (action == ServiceAction.DEFAULT) {
            TPLog.e(className, "the type is not exist or subType's length is 0.")
        }
        trackServiceOperate(bean, action)
        // An unavailable device stops here only for subtype 13. Every other subtype still reaches
        // the action switch, where each branch does its own check.
        if (!isServiceAvailable(devBean, action, false)) {
            if (bean.subType.getOrNull(0) == 13) {
                showToast2(getString(StringRes.appmsg_shared_device_had_unshared))
                return
            }
        }

        when (action) {
            ServiceAction.CLOUD_RENEW -> {
                // Renew-style actions check again with checkShare true, so a device owned by
                // others gets the unshared toast instead of the cloud page.
                if (isServiceAvailable(devBean, action, true)) {
                    // Subtype 47 opens cloud login only when the permission check returns false;
                    // otherwise it does nothing more here.
                    if (bean.subType.getOrNull(0) == 47) {
                        if (!ServiceLocator.serviceService.checkCloudPermission(this, bean.deviceId, supportFragmentManager)) {
                            ServiceLocator.serviceService.gotoCloudLogin(this, bean.deviceId, bean.channelId)
                        }
                    } else {
                        ServiceLocator.serviceService.gotoCloudDeviceSettings(this, bean.deviceId, bean.channelId, false)
                    }
                } else {
                    showToast2(getString(StringRes.appmsg_shared_device_had_unshared))
                }
            }
            ServiceAction.VOUCHER_TO_USE -> {
                if (isServiceAvailable(devBean, action, true)) {
                    ServiceLocator.serviceService.gotoCloudDeviceSettings(this, bean.deviceId, bean.channelId, false)
                } else {
                    showToast2(getString(StringRes.appmsg_shared_device_had_unshared))
                }
            }
            ServiceAction.SHARE_RENEW -> {
                if (isServiceAvailable(devBean, action, true)) {
                    ServiceLocator.serviceService.gotoCloudRecordPage(this, bean.deviceId, bean.channelId, 1, false)
                } else {
                    showToast2(getString(StringRes.appmsg_shared_device_had_unshared))
                }
            }
            ServiceAction.BUSINESS_SHARE_RENEW -> {
                ServiceLocator.serviceService.gotoCloudPlanDetail(this, 3)
            }
            ServiceAction.CLOUD_AI_RENEW -> {
                if (isServiceAvailable(devBean, action, true)) {
                    ServiceLocator.serviceService.gotoCloudFeatureDetail(this, bean.deviceId, bean.channelId, false)
                } else {
                    showToast2(getString(StringRes.appmsg_shared_device_had_unshared))
                }
            }
            ServiceAction.FLOW_CARD, ServiceAction.FLOW_CARD_RECHARGE, ServiceAction.FLOW_CARD_ADD_TO_CARD -> {
                handleFlowCardAction(devBean, action)
            }
            // For text-type messages, an unavailable device calls toggleShare(true), subtypes 14
            // and 15 call toggleShare(false), and other subtypes open the target directly.
            // Non-text messages open the text detail screen, except subtype 61.
            ServiceAction.TXT, ServiceAction.DEFAULT -> {
                if (viewModel.isTxtType(bean)) {
                    if (!isServiceAvailable(devBean, action, false)) {
                        viewModel.toggleShare(true)
                    } else {
                        val subType = bean.subType.getOrNull(0)
                        if (subType == 14 || subType == 15) {
                            viewModel.toggleShare(false)
                        } else {
                            openServiceTarget(devBean)
                        }
                    }
                } else {
                    val subType = bean.subType.getOrNull(0)
                    if (subType != 61) {
                        MessageServiceTextActivity.start(this, bean)
                    }
                }
            }
            ServiceAction.CLOUD_SPACE -> {
                ServiceLocator.serviceService.openCloudHelp(this)
            }
            ServiceAction.COUPON, ServiceAction.COUPON_TO_USE -> {
                ServiceLocator.serviceService.gotoCloudFlowCard(this, 0, "", -1)
            }
            ServiceAction.COUPON_HISTORY -> {
                ServiceLocator.serviceService.gotoCloudFlowCard(this, 1, "", -1)
            }
            ServiceAction.CLOUD_ORDER -> {
                ServiceLocator.serviceService.gotoCloudUsageDetail(this, 0, 0)
            }
            ServiceAction.DIAL_SERVICE -> {
                showDialDialog()
            }
            ServiceAction.NVR_OVERVIEW -> {
                // When the NVR is unavailable, unshareDevice is called; when it is available, its
                // setting page opens.
                if (!isServiceAvailable(devBean, action, false)) {
                    viewModel.unshareDevice()
                } else {
                    ServiceLocator.deviceListService.openDeviceSettingPage(this, devBean.deviceID, 0)
                }
            }
            ServiceAction.ORDER_TO_PAY -> {
                ServiceLocator.serviceService.gotoCloudUsageDetail(this, 1, -1)
            }
            ServiceAction.CLOUD_REMINDER -> {
                ServiceLocator.serviceService.openCloudPlanList(this)
            }
            ServiceAction.CLOUD_REMINDER_RENEW -> {
                ServiceLocator.serviceService.finishCloudActivity(this)
            }
            else -> {
            }
        }
    }

    /**
     * Sets menuShowing before building the popup so touches are intercepted at once. Read messages
     * get a delete-only layout and unread ones get delete plus mark-read. The pressed row takes
     * the long-press background until onMenuDismissed restores it.
     */
    fun showItemMenu(anchorView: View, position: Int) {
        menuShowing = true
        val bean = viewModel.getMessage(position)
        val popupView: View
        if (bean.read) {
            popupView = LayoutInflater.from(this).inflate(LayoutIds.msg_item_long_published, null)
            val tvDelete = popupView.findViewById<View>(ViewIds.tv_delete)
            TPViewUtils.setOnClickListenerTo(this, tvDelete)
        } else {
            popupView = LayoutInflater.from(this).inflate(LayoutIds.msg_item_long_un_published, null)
            val tvDelete = popupView.findViewById<TextView>(ViewIds.tv_menu_delete)
            val tvMarkRead = popupView.findViewById<TextView>(ViewIds.tv_mark_read)
            TPViewUtils.setOnClickListenerTo(this, tvDelete, tvMarkRead)
            TPViewUtils.setText(tvMarkRead, if (bean.read) StringRes.tpmsg_mark_as_unread else StringRes.tpmsg_mark_as_read)
        }
        // The popup is anchored to the list at the fingertip point recorded by the last
        // ACTION_DOWN.
        menuPopup = FingertipPopupWindow(this, popupView, binding.recyclerView, touchX.toInt(), touchY.toInt())
        val item = anchorView.findViewById<View>(ViewIds.ll_item)
        item.setBackgroundResource(DrawableIds.long_press_bg)
        menuPopup?.setOnDismissListener { onMenuDismissed(item) }
        selectedPosition = position
    }

    /**
     * Restores the row background, lets touches through again and runs any refresh deferred while
     * the menu was open.
     */
    fun onMenuDismissed(item: View) {
        item.setBackgroundResource(DrawableIds.msg_background)
        menuShowing = false
        if (refreshPending) {
            refreshPending = false
            viewModel.refreshList()
        }
    }

    override fun initData2(savedInstanceState: Bundle?) {
    }

    /**
     * Inner so it can read the activity's view model. It has one view type, and each holder
     * forwards taps and long presses to the activity.
     */
    inner class MessageAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        fun getItem(position: Int): ServiceMsgBean {
            return viewModel.getMessage(position)
        }

        override fun getItemCount(): Int {
            return viewModel.getUnreadCount()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_service_msg, parent, false)
            return ServiceViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder !is ServiceViewHolder) {
                return
            }
            val bean = viewModel.getMessage(position)

            TPViewUtils.setImageSource(holder.typeIcon, getIconRes(bean))
            TPViewUtils.setText(holder.titleView, bean.title)
            // 8 is View.GONE and 0 is View.VISIBLE, so the unread dot shows only for unread
            // messages.
            TPViewUtils.setVisibility(if (bean.read) 8 else 0, holder.unreadDot)
            TPViewUtils.setText(holder.timeView, formatRelativeTime(bean.cloudTime))
            TPViewUtils.setText(holder.describeView, bean.content)
            bindOperateButton(bean, holder.detailButton, holder.detailLayout, holder.detailDivider)
        }

        /**
         * Uses category mode 0. VOUCHER_TO_USE shares the cloud icon, and any category not listed
         * gets the generic icon.
         */
        fun getIconRes(bean: ServiceMsgBean): Int {
            val action = viewModel.getServiceCategory(0, bean)
            return when (action) {
                ServiceAction.CLOUD -> DrawableIds.iv_service_msg_cloud
                ServiceAction.SHARE -> DrawableIds.iv_service_msg_share
                ServiceAction.BUSINESS_SHARE -> DrawableIds.iv_service_msg_business_share
                ServiceAction.CLOUD_AI -> DrawableIds.iv_service_msg_cloud_ai
                ServiceAction.FLOW_CARD -> DrawableIds.iv_service_msg_flow_card
                ServiceAction.CLOUD_SPACE -> DrawableIds.iv_service_msg_cloud_space
                ServiceAction.DEPOSIT -> DrawableIds.iv_service_msg_deposit
                ServiceAction.CLOUD_REMINDER -> DrawableIds.iv_service_msg_cloud_reminder
                ServiceAction.VOUCHER_TO_USE -> DrawableIds.iv_service_msg_cloud
                else -> DrawableIds.iv_service_msg_other
            }
        }

        fun bindOperateButton(bean: ServiceMsgBean, detailButton: TextView, detailLayout: View, detailDivider: View) {
            val action = viewModel.getServiceCategory(1, bean)
            // Shows the button row before choosing a label, because holders are recycled and a row
            // hidden for a deposit or subtype 45 or 61 message must reappear when reused.
            TPViewUtils.setVisibility(0, detailLayout, detailDivider)
            when (action) {
                ServiceAction.CLOUD_RENEW, ServiceAction.SHARE_RENEW, ServiceAction.BUSINESS_SHARE_RENEW, ServiceAction.CLOUD_AI_RENEW -> {
                    TPViewUtils.setText(detailButton, StringRes.tpmsg_renew)
                    TPViewUtils.setTextColor(detailButton, ContextCompat.getColor(this@MessageServiceListActivity, ColorRes.color_ff4800))
                }
                ServiceAction.COUPON_TO_USE, ServiceAction.VOUCHER_TO_USE -> {
                    TPViewUtils.setText(detailButton, StringRes.alter_service_userable)
                    TPViewUtils.setTextColor(detailButton, ContextCompat.getColor(this@MessageServiceListActivity, ColorRes.color_ff4800))
                }
                ServiceAction.DIAL_SERVICE -> {
                    TPViewUtils.setText(detailButton, StringRes.homebase_cloud_plan_call)
                    TPViewUtils.setTextColor(detailButton, ContextCompat.getColor(this@MessageServiceListActivity, ColorRes.color_ff4800))
                }
                ServiceAction.FLOW_CARD_RECHARGE -> {
                    TPViewUtils.setText(detailButton, StringRes.tpmsg_to_recharge)
                    TPViewUtils.setTextColor(detailButton, ContextCompat.getColor(this@MessageServiceListActivity, ColorRes.color_ff4800))
                }
                ServiceAction.FLOW_CARD_ADD_TO_CARD -> {
                    TPViewUtils.setText(detailButton, StringRes.recharge)
                    TPViewUtils.setTextColor(detailButton, ContextCompat.getColor(this@MessageServiceListActivity, ColorRes.color_ff4800))
                }
                else -> {
                    val subType = bean.subType.getOrNull(0)
                    // Branches run in order. For example, a DEPOSIT message or any subtype 45
                    // message hides the row before the later checks are reached.
                    if (action == ServiceAction.DEPOSIT || subType == 45) {
                        TPViewUtils.setVisibility(8, detailLayout, detailDivider)
                    } else if (action == ServiceAction.TXT && subType == 14) {
                        // For a TXT message with subtype 14, robots and charging stations show a
                        // more label and other devices show a play label, both in the theme color.
                        val devBean = ServiceLocator.devInfoServiceForList.getDeviceByChannel(bean.deviceId, bean.channelId, 0)
                        TPViewUtils.setText(detailButton, if (isRobotOrChargingStation(devBean)) StringRes.tpmsg_more else StringRes.tpmsg_play)
                        TPViewUtils.setTextColor(detailButton, ContextCompat.getColor(this@MessageServiceListActivity, ColorRes.theme))
                    } else if (action == ServiceAction.ORDER_TO_PAY) {
                        TPViewUtils.setText(detailButton, StringRes.service_order_to_pay)
                        TPViewUtils.setTextColor(detailButton, ContextCompat.getColor(this@MessageServiceListActivity, ColorRes.color_ff4800))
                    } else if (subType == 61) {
                        TPViewUtils.setVisibility(8, detailLayout, detailDivider)
                    } else if (action == ServiceAction.CLOUD_REMINDER_RENEW) {
                        TPViewUtils.setText(detailButton, StringRes.tpmsg_to_recharge)
                        TPViewUtils.setTextColor(detailButton, ContextCompat.getColor(this@MessageServiceListActivity, ColorRes.theme))
                    } else if (action == ServiceAction.CLOUD_REMINDER_TO_PAY) {
                        TPViewUtils.setText(detailButton, StringRes.service_pay)
                        TPViewUtils.setTextColor(detailButton, ContextCompat.getColor(this@MessageServiceListActivity, ColorRes.theme))
                    } else {
                        TPViewUtils.setText(detailButton, StringRes.tpmsg_more)
                        TPViewUtils.setTextColor(detailButton, ContextCompat.getColor(this@MessageServiceListActivity, ColorRes.theme))
                    }
                }
            }
        }

        private fun isRobotOrChargingStation(devBean: DeviceForList): Boolean {
            return devBean.isRobot() || devBean.isChargingStation()
        }

        /**
         * Looks up its child views once at creation so binding does not search the layout again on
         * each bind.
         */
        inner class ServiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnLongClickListener {
            val typeIcon: ImageView = itemView.findViewById(ViewIds.typeIcon)
            val titleView: TextView = itemView.findViewById(ViewIds.titleView)
            val unreadDot: ImageView = itemView.findViewById(ViewIds.unreadDot)
            val timeView: TextView = itemView.findViewById(ViewIds.timeView)
            val describeView: TextView = itemView.findViewById(ViewIds.describeView)
            val detailButton: TextView = itemView.findViewById(ViewIds.detailButton)
            val detailLayout: View = itemView.findViewById(ViewIds.detailLayout)
            val detailDivider: View = itemView.findViewById(ViewIds.detailDivider)

            init {
                itemView.setOnClickListener(this)
                itemView.setOnLongClickListener(this)
            }

            override fun onClick(view: View) {
                TrackProxy.trackClick(view)
                // Uses the layout position, the row as drawn when tapped, to index the view
                // model's list.
                onItemClick(getLayoutPosition())
            }

            override fun onLongClick(view: View): Boolean {
                TrackProxy.trackLongClick(view)
                showItemMenu(view, getLayoutPosition())
                // Returning true consumes the long press, so the same gesture does not also
                // deliver a click.
                return true
            }
        }
    }

    /**
     * Some values only pick a row icon, some a button label and some a tap route, depending on the
     * mode passed to getServiceCategory.
     */
    enum class ServiceAction {
        DEFAULT, TXT, CLOUD, SHARE, BUSINESS_SHARE, CLOUD_AI, COUPON, COUPON_HISTORY, FLOW_CARD, CLOUD_SPACE, CLOUD_REMINDER, CLOUD_RENEW, SHARE_RENEW, BUSINESS_SHARE_RENEW, CLOUD_AI_RENEW, CLOUD_SPACE_RENEW, CLOUD_REMINDER_RENEW, CLOUD_REMINDER_TO_PAY , CLOUD_ORDER, COUPON_TO_USE, DIAL_SERVICE, DEPOSIT, NVR_OVERVIEW, FLOW_CARD_RECHARGE, FLOW_CARD_ADD_TO_CARD, ORDER_TO_PAY, VOUCHER_TO_USE
    }

    companion object {
        val TAG: String = MessageServiceListActivity::class.java.simpleName
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageServiceListActivity::class.java))
        }

        /**
         * Combines the platform's clear-top and single-top intent flags. An instance already on
         * the back stack is brought forward and the activities above it are closed.
         */
        fun startClearTop(context: Context) {
            val intent = Intent(context, MessageServiceListActivity::class.java)
            intent.flags = 67108864 or 536870912
            context.startActivity(intent)
        }
    }
}
