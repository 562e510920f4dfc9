/*
 * Shows a scrolling list of live preview cells for the devices the view model has selected, and
 * starts playback only in the cells on screen plus one cell on either side. The view model builds
 * the device list in initData2, and the adapter gets that list in initView5. Player, password,
 * wake-up and flow-card callbacks from the cells come into this activity and are passed to the
 * view model. The view model's LiveData results come back through observeViewModel and go to the
 * adapter. The visible range is refreshed after scrolling stops, after a layout pass, and on
 * resume; onPause releases every player. The player manager's remind state may be changed here and
 * is restored in onDestroy.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.HomeTab
import app.devicelist2.DeviceSyncPreviewViewModel
import app.devicelist2.SyncPlayerCell
import app.devicelist2.SyncPlayerHolder
import app.devicelist2.VideoPlayerListAdapter
import flowcard.shouldRechargeFlowCard
import devmanager.R
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import devicelist.getDeviceListManager
import devicelist.ServiceLocator
import databinding.DeviceSyncPreviewBinding

/**
 * Implements the global layout listener and both cell listener interfaces, so the adapter and its
 * holders call straight back into this activity.
 */
class DeviceSyncPreviewActivity :
    BaseVMActivity<DeviceSyncPreviewViewModel, DeviceSyncPreviewBinding>(),
    ViewTreeObserver.OnGlobalLayoutListener,
    SyncPlayerHolder.SyncPlayerListener,
    SyncPlayerCell.Listener {

    /**
     * The cellularDialogShown flag keeps a second threshold dialog from opening while one is on
     * screen; the dialog's click handler clears the flag.
     */
    override fun onCellularLimit() {
        if (!cellularDialogShown) showCellularThresholdDialog()
    }


    /**
     * Acts only when the remind state is 2 or 4, the two values this activity writes when the user
     * cancels one of its prompts, and the phone is on cellular only.
     */
    private fun allowCellularIfNeeded() {
        if (IPCPlayerManager.getRemindState() == 2 ||
            IPCPlayerManager.getRemindState() == 4) {
            if (isCellularOnly()) IPCPlayerManager.allowCellularTrafficUsage()
        }
    }

    override fun onOfflineHelp(position: Int) {
        // A position that no longer maps to a device returns silently; the same guard is used by
        // the other position-based handlers.
        val device = viewModel.getDeviceAt(position) ?: return
        ServiceLocator.accessStartDeviceAddActivity()
            .startDeviceAddOfflineHelpActivity(this, device.listType, device.deviceID, false, true)
    }

    override fun attachPlayer(player: IPCMediaPlayer) {
        viewModel.addPlayer(player)
    }

    override fun onCellClick(pos: Int) {
        onPlayClicked(pos)
    }

    override fun onIdleStatus(position: Int, player: IPCMediaPlayer) {
        viewModel.startPreview(position, player)
    }

    /**
     * Public accessor, so code that holds this activity reaches the same view model instance the
     * activity observes.
     */
    fun getSyncPreviewViewModel(): DeviceSyncPreviewViewModel {
        return viewModel
    }

    override fun getPlayerStatus(position: Int): IPCAppBaseConstants.PlayerAllStatus? {
        return viewModel.getPlayerStatus(position)
    }

    /**
     * Set only in onActivityResult after a finished flow-card order with an ICC id; getRemindInfo
     * reads it once and then clears it.
     */
    private var pendingPlayCheck = false

    override fun getRemindInfo(position: Int): Pair<Int, String> {
        // Because the flag is cleared right after this call, only the first cell that asks after a
        // completed order gets the play check; later cells see false.
        val result = viewModel.getFlowCardStatus(position, pendingPlayCheck)
        pendingPlayCheck = false
        return result
    }

    override fun onPlayClicked(position: Int) {
        val device = viewModel.getDeviceAt(position) ?: return
        val listType = device.listType
        // List type 0 is treated as shareable: it turns on sharing in the config and passes "0"
        // instead of an empty string in the per-device array.
        val isShareable = listType == 0
        // Subscribes to the device list of this list type on the Home tab before starting the
        // single-window preview with play history turned off.
        getDeviceListManager().subscribeDeviceList(listType, HomeTab.Home)
        val config = VideoConfigureBean().apply {
            setPlayHistory(false)
            setDefaultSingleWindow(true)
            setSupportShare(isShareable)
        }
        ServiceLocator.accessPlayService().startPreviewActivity(
            this, arrayOf(device.devID), intArrayOf(device.channelID),
            arrayOf(if (isShareable) "0" else ""), device.listType, config
        )
    }

    /**
     * Kept so the retry button of the password-error dialog can reopen the dialog for the same
     * cell and request type.
     */
    private var selectedPosition = -1
    private var selectedType = 0

    private fun showPasswordDialog(position: Int, type: Int) {
        val device = viewModel.getDeviceAt(position) ?: return
        selectedPosition = position
        selectedType = type

        // With media encryption, type 1 gets the device-password hint and every other type gets
        // the media-password hint; without it, the device-password hint is always used.
        val hintId = if (device.isDeviceSupportMediaEncrypt) {
            if (type == 1) R.string.device_password_hint else R.string.device_media_password_hint
        } else {
            R.string.device_password_hint
        }

        // The forget link shows only when verification-based password change is supported, the
        // device is not one of others, the account is logged in and the list type is 0. For
        // multi-sensor devices the support flag comes from the PTZ move status queried with
        // channel -1.
        val supportForget = (if (device.isSupportMultiSensor) {
            ServiceLocator.accessDeviceInfoServiceForPlay()
                .getPtzMoveStatus(device.devID, -1, device.listType)
                .isSupportVerificationChangePwd
        } else {
            device.isSupportVerificationChangePwd
        }) && !device.isOthers && ServiceLocator.accessAccountService().isLoggedIn() && device.listType == 0

        val dialog = CommonWithPicEditTextDialog.newWithHelpText(
            getString(R.string.device_password_title), true, false, 4,
            getString(R.string.device_password_title), getString(hintId), supportForget
        )

        dialog.setOnConfirmClickListener {
            // The text is read before dismissing. The result comes back through the
            // getPreviewAuthData observer, which either restarts cells or shows the error dialog.
            val password = dialog.editText.text
            it.dismiss()
            viewModel.authenticateDevice(position, password)
        }

        dialog.setOnJumpClickListener {
            // Opens password reset with the cloud device id, not devID.
            ServiceLocator.accessDeviceSettingService()
                .startResetDevicePwd(this, device.cloudDeviceID, device.channelID, 0)
        }

        dialog.show(supportFragmentManager, "input_password_dialog")
    }

    override fun onAuthRequested(position: Int, type: Int) {
        showPasswordDialog(position, type)
    }

    override fun onPlayerDetached(player: IPCMediaPlayer) {
        viewModel.stopPreview(player)
    }

    override fun onRefreshFlowCard(position: Int) {
        viewModel.requestFlowCardInfo(position)
    }

    /**
     * Assigned once in initView5, so it is null before then, which is why every use is null-safe.
     */
    var adapter: VideoPlayerListAdapter? = null
        private set

    /**
     * True from drag or settle until idle, so a layout pass during a fling does not restart
     * players.
     */
    private var scrolling = false
    private var cellularDialogShown = false
    /**
     * Remembered by the flow-card buy and recharge actions, and used when request 1609 returns to
     * refresh that cell's flow-card info.
     */
    private var selectedFlowPosition = -1
    /**
     * A value of -1 means the activity never changed the remind state. It is set on each no-Wi-Fi
     * cancel and written back in onDestroy.
     */
    private var savedRemindState = -1

    override fun createBinding() = DeviceSyncPreviewBinding.inflate(layoutInflater)

    override fun createViewModel() =
        ViewModelProvider(this).get(DeviceSyncPreviewViewModel::class.java)

    private fun showCellularThresholdDialog() {
        // The flag is set and every cell is told its state changed before the dialog shows, so the
        // cells refresh while the prompt is up.
        cellularDialogShown = true
        adapter?.notifyAllStateChanged()

        TipsDialog.newInstance(
            getString(R.string.cellular_threshold_title), getString(R.string.cellular_threshold_content), false, false
        )
            .addButton(2, getString(R.string.cellular_threshold_continue),
                R.color.dialog_highlight_text)
            .addButton(1, getString(R.string.cellular_threshold_cancel))
            .setOnClickListener { which, dialog ->
                if (which == 2) {
                    // Continue (button 2) closes the cellular remind and turns autoplay back on.
                    // Cancel sets remind state 4 and stops autoplay, which allowCellularIfNeeded
                    // later recognises.
                    IPCPlayerManager.closeCellularRemind()
                    enableCellularAndRefresh()
                } else {
                    IPCPlayerManager.setRemindState(4)
                    adapter?.autoPlay = false
                }
                dialog.dismiss()
                cellularDialogShown = false
            }
            .show(supportFragmentManager, "cellular_threshold_dialog")
    }

    private fun showFilterDialog() {
        // A filter dialog with this tag that is currently visible is dismissed first, so two
        // visible copies do not stack.
        val existing = supportFragmentManager.findFragmentByTag("filter_device_dialog")
        val dialog = existing as? DeviceSyncPreviewFilterDialogFragment
        if (dialog != null && dialog.isVisible) {
            dialog.dismiss()
        }
        DeviceSyncPreviewFilterDialogFragment.newInstance()
            .show(supportFragmentManager, "filter_device_dialog")
    }

    private fun refreshHeader() {
        // The filter icon and the count string both follow the filter state. For example, 5
        // selected devices with a filter active format the filtered-count string with 5.
        val isFiltered = viewModel.isFilterActive()
        binding.titleBar.updateAdditionalRightImage(
            if (isFiltered) R.drawable.ic_filter_selected else R.drawable.ic_filter,
            this
        )
        val countText = getString(
            if (isFiltered) R.string.sync_preview_filtered_count else R.string.sync_preview_count,
            viewModel.getSelectedDevices().size
        )
        TPViewUtils.setText(binding.countText, countText)
    }

    private fun enableCellularAndRefresh() {
        // Autoplay must be true before refreshing, because the adapter's auto-play flag is what
        // lets cells start. The refresh covers one item before the first visible cell to one item
        // after the last.
        adapter?.autoPlay = true
            adapter?.refreshRange(firstVisiblePosition, lastVisiblePosition)
    }

    override fun showOsd(position: Int, cell: VideoCellView?, time: Long) {
        val device = viewModel.getDeviceAt(position) ?: return
        // Only fisheye-capable devices with a positive timestamp show the time overlay. The week
        // word in the formatted time is swapped for its alias string.
        if (!device.isSupportFishEye || time <= 0L) return

        val timeStr = TPTimeUtils.getTimeStringWithTimeZone(
            getString(R.string.osd_time_format), time)
        cell?.showNoticeTextWithLayout(
            timeStr.replace(
                getString(R.string.common_week), getString(R.string.common_week_alias)
            ),
            true
        )
    }

    override fun getCoverBitmap(position: Int): android.graphics.Bitmap? {
        return viewModel.getCoverBitmap(position)
    }

    private fun showNoWifiDialog() {
        TipsDialog.newInstance(
            getString(R.string.no_wifi_connected_title), null, false, false
        )
            .addButton(2, getString(R.string.no_wifi_continue),
                R.color.dialog_highlight_text)
            .addButton(1, getString(R.string.no_wifi_cancel))
            .setOnClickListener { which, dialog ->
                if (which == 2) {
                    // Continue allows cellular traffic when the remind state is 2 or 4, then turns
                    // autoplay on and refreshes the visible range.
                    allowCellularIfNeeded()
                    enableCellularAndRefresh()
                } else {
                    // Cancel saves the current remind state before forcing it to 2, so onDestroy
                    // can put it back.
                    savedRemindState = IPCPlayerManager.getRemindState()
                    IPCPlayerManager.setRemindState(2)
                }
                dialog.dismiss()
            }
            .show(supportFragmentManager, "no_wifi_connected_dialog")
    }

    private fun showPasswordErrorDialog() {
        TipsDialog.newInstance(
            getString(R.string.password_error_title), null, true, false)
            .addButton(1, getString(R.string.dialog_cancel))
            .addButton(2, getString(R.string.dialog_retry))
            .setOnClickListener { which, dialog ->
                dialog.dismiss()
                // Retry reuses the position and type stored by showPasswordDialog; cancel only
                // closes the dialog.
                if (which == 2) showPasswordDialog(selectedPosition,
                    selectedType)
            }
            .show(supportFragmentManager, "input_password_error_dialog")
    }

    override fun onWakeUpRequested(position: Int) {
        viewModel.startWakeUpTimer(position)
    }

    override fun onCellSelected(position: Int) {
        // Marks the chosen cell in the adapter. The play-all button reads this value to pick the
        // starting device.
        adapter?.playingPosition = position
    }

    override fun onShowWakeUpHelp(count: Int) {
        TipsDialog.newInstance(
            getString(R.string.wake_up_help_title), getString(R.string.wake_up_help_content, count), true, false
        )
            .addButton(2, getString(R.string.dialog_known))
            .setOnClickListener { _, dialog -> dialog.dismiss() }
            .show(supportFragmentManager, "wake_up_help_dialog")
    }

    /**
     * The right icon and the extra right icon use this activity as their click listener and are
     * handled in onClick by view id.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.apply {
            updateCenterText(getString(R.string.sync_preview_title), true, 0, null)
            updateLeftImage { finish() }
            updateRightImage(R.drawable.ic_play_all, this@DeviceSyncPreviewActivity)
            updateAdditionalRightImage(R.drawable.ic_filter, this@DeviceSyncPreviewActivity)
            updateDividerVisibility(View.GONE)
        }

        binding.recyclerView.apply {
            // The adapter is kept in the activity field as well, because the RecyclerView's own
            // adapter property is of the base type.
            adapter = VideoPlayerListAdapter(
                context,
                R.layout.item_device_sync_preview, this@DeviceSyncPreviewActivity, this@DeviceSyncPreviewActivity
            ).also {
                this@DeviceSyncPreviewActivity.adapter = it
                it.setData(viewModel.getSelectedDevices())
            }
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(ItemSpacing())
            // Players are refreshed only once scrolling reaches idle; drag and settle just mark
            // scrolling so layout passes skip the refresh.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(rv, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            scrolling = false
                            refreshVisibleRange()
                        }
                        RecyclerView.SCROLL_STATE_DRAGGING,
                        RecyclerView.SCROLL_STATE_SETTLING,
                        -> {
                            scrolling = true
                        }
                    }
                }
            })
            // A one-shot listener: onGlobalLayout removes it, so the first refresh runs after the
            // list has real visible positions.
            viewTreeObserver.addOnGlobalLayoutListener(this@DeviceSyncPreviewActivity)
        }
        refreshHeader()

        // On cellular only, autoplay starts off and the no-Wi-Fi prompt decides whether playback
        // may begin.
        val wifiOff = isCellularOnly()
        adapter?.autoPlay = !wifiOff
        if (wifiOff) {
            showNoWifiDialog()
        }
    }

    private fun refreshVisibleRange() {
        // Uses the extended range, first visible minus one to last visible plus one, which the two
        // properties below compute.
        adapter?.notifyRangeRefreshed(firstVisiblePosition, lastVisiblePosition)
    }

    override fun onBuyFlow(position: Int) {
        val device = viewModel.getDeviceAt(position) ?: return
        selectedFlowPosition = position
        val info = viewModel.getFlowCardInfo(position)
        // Whether the flow card needs a recharge picks the page: the recharge page, or the cloud
        // web page built from the card's ICC id and supplier.
        if (shouldRechargeFlowCard(info)) {
            onFlowCardRecharge(position)
        } else {
            ServiceLocator.accessServiceService()
                .gotoCloudWebPage(this, device.devID, device.channelID, info.iccID, info.supplier)
        }
    }

    /**
     * Remembers the position too, so the same cell's flow card is queried again when the purchase
     * flow returns.
     */
    override fun onFlowCardRecharge(position: Int) {
        val device = viewModel.getDeviceAt(position) ?: return
        selectedFlowPosition = position
        val info = viewModel.getFlowCardInfo(position)
        ServiceLocator.accessServiceService()
            .gotoCloudDevicePage(this, device.devID, device.channelID, info.iccID, false,
                info.supplier)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // Builds the device list the adapter reads in initView5.
        viewModel.initPreviewDeviceList()
    }

    @SuppressLint("NewApi")
    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.getSelectionChangedData().observe(this) { changed ->
            if (changed) {
                // After the selection changes, the listener is added again so the range refresh
                // runs once the new list has laid out. The playing position is reset because old
                // indices no longer match.
                binding.recyclerView.viewTreeObserver.addOnGlobalLayoutListener(this)
                adapter?.resetPlayingPosition()
                refreshHeader()
                refreshVisibleRange()
            }
        }

        viewModel.getWakeUpStatusData().observe(this) { position ->
            adapter?.updateItemStatus(position)
        }

        viewModel.getPreviewAuthData().observe(this) { response ->
            if (response.first) {
                // Only cells in the extended visible range are restarted. For example, with range
                // 2..6 and response positions [1, 3, 7], only 3 restarts.
                val range = firstVisiblePosition..lastVisiblePosition
                response.second.filter { it in range }.forEach { adapter?.restartItem(it) }
            } else {
                // A failed authentication opens the retry dialog, which reopens the password
                // prompt for the last position and type.
                showPasswordErrorDialog()
            }
        }

        viewModel.getFlowCardRefreshData().observe(this) { position ->
            adapter?.releaseItem(position)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 301 with result code 1 gives a device id and channel. The match needs both, and
        // gives -1 when nothing matches, so nothing scrolls.
        if (requestCode == 301) {
            if (resultCode == 1 && data != null) {
                val selectedDevId = data.getStringExtra("extra_selected_device_id")
                    ?: return
                val selectedChannelId = data.getIntExtra("extra_selected_channel_id",
                    -1)
                val deviceList = viewModel.getSelectedDevices()
                val newIndex = deviceList.indices.firstOrNull {
                    TextUtils.equals(selectedDevId, deviceList[it].devID) &&
                            selectedChannelId == deviceList[it].channelID
                } ?: -1
                if (newIndex in 0 until viewModel.getSelectedDevices().size) {
                    adapter?.playingPosition = newIndex
                    binding.recyclerView.apply {
                        scrollToPosition(newIndex)
                        // The 100 ms delay lets the scroll lay out before the visible positions
                        // are read. The refresh runs only while autoplay is on.
                        postDelayed({
                            this@DeviceSyncPreviewActivity.adapter?.takeIf { a -> a.autoPlay }?.refreshRange(
                                firstVisiblePosition, lastVisiblePosition
                            )
                        }, 100L)
                    }
                }
            }
        }
        // Cleared on every result, then set again only when request 1609 returns a finished order
        // with a non-empty ICC id.
        pendingPlayCheck = false
        if (requestCode == 1609) {
            val orderInfo = ServiceLocator.accessServiceService().getCloudStorageOrder() ?: return
            val iccIdValid = orderInfo.orderType == CloudStorageOrderBean.OrderType.OrderFinish && 
                    !TextUtils.isEmpty(orderInfo.iccID)
            if (iccIdValid) {
                pendingPlayCheck = true
                val count = viewModel.getSelectedDevices().size
                // The bounds check guards against a stored position of -1 or a list that shrank
                // while the purchase page was open.
                if (selectedFlowPosition in 0 until count) {
                    viewModel.requestFlowCardInfo(selectedFlowPosition)
                }
            }
        }
    }

    override fun onClick(v: View) {
        // The click is tracked before dispatch, for both title-bar icons.
        TrackProxy.trackClick(v)
        when (v.id) {
            R.id.title_bar_right_iv -> {
                // Device statuses for the Home tab are updated before opening the multi-window
                // preview, which is set not to update its database.
                getDeviceListManager().updateDeviceStatuses(
                    HomeTab.Home, 0, 1
                )
                val config = VideoConfigureBean().apply {
                    isDefaultSingleWindow = false
                    isUpdateDatabase = false
                }

                // The too-many tip takes priority. For example, 70 devices with a filter active
                // get the too-many text, while 10 filtered devices get the filtered tip.
                val appendedTip = when {
                    viewModel.getAllDevices().size > 64 -> getString(R.string.sync_preview_too_many_devices)
                    viewModel.isFilterActive() -> getString(R.string.sync_preview_filtered_tip)
                    else -> null
                }

                // The adapter's playing position is mapped to an index by the view model; if the
                // adapter is null, null is passed.
                val targetIndex = adapter?.let { a ->
                    viewModel.findIndexOfDevice(a.playingPosition)
                }
                ServiceLocator.accessPlayService().startPreviewActivityWithSelection(
                    this, viewModel.getDevIds(), viewModel.getChannelIds(),
                    viewModel.getListTypes(), 0, targetIndex, config, true, appendedTip, HomeTab.Home
                )
            }

            R.id.title_bar_second_right_iv -> showFilterDialog()
        }
    }

    /**
     * Holds the result of the recovery attempt so onDestroy can pass it to the matching restore
     * call.
     */
    private var skipCreate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery handles the activity, super.onCreate is skipped, so none of the base
        // activity's setup runs.
        skipCreate = AppRecoveryUtils.tryRecoverActivity(this)
        if (!skipCreate) super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // A true result ends here without calling super.onDestroy or restoring the remind state.
        if (AppRecoveryUtils.restoreActivityState(this, skipCreate)) return
        if (savedRemindState >= 0) IPCPlayerManager.setRemindState(savedRemindState)
        super.onDestroy()
    }

    override fun onGlobalLayout() {
        binding.recyclerView.apply {
            // A ViewTreeObserver that is no longer alive throws when used, so the listener is
            // removed only while the observer is alive.
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnGlobalLayoutListener(this@DeviceSyncPreviewActivity)
                if (!scrolling) refreshVisibleRange()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Cells are notified before the players are released, so they can update their state
        // first. onResume refreshes the range so playback restarts.
        adapter?.notifyAllStateChanged()
        viewModel.releasePlayers()
    }

    override fun onResume() {
        super.onResume()
        refreshVisibleRange()
    }

    // One item before the first visible one, so it is prepared ahead of scrolling.
    private val firstVisiblePosition: Int
        get() = (binding.recyclerView.layoutManager as? LinearLayoutManager)
            ?.findFirstVisibleItemPosition()
            ?.let { if (it > 0) it - 1 else it }
            ?: -1

    // One item after the last visible one, bounded by the list size.
    private val lastVisiblePosition: Int
        get() = (binding.recyclerView.layoutManager as? LinearLayoutManager)
            ?.findLastVisibleItemPosition()
            ?.let { last ->
                if (last < viewModel.getSelectedDevices().size - 1) last + 1 else last
            }
            ?: -1

    private fun isCellularOnly(): Boolean {
        // Counts as cellular-only when the player manager reports network type 3, or whenever
        // there is no Wi-Fi connection, including no network at all.
        return IPCPlayerManager.getNetworkType() == 3 ||
                !TPNetworkUtils.hasWiFiConnection(this)
    }

    /**
     * Gives every item 16 dp on the left, top and right and none at the bottom, so the 16 dp gap
     * between items comes from each item's top inset.
     */
    class ItemSpacing : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            val horizontalSpacing = TPScreenUtils.dp2px(16)
            outRect.set(
                horizontalSpacing, horizontalSpacing, horizontalSpacing, 0
            )
        }
    }

    /**
     * Starts the activity with no extras; the device list comes from the view model, not from the
     * intent.
     */
    companion object Launcher {
        fun start(activity: Activity) {
            activity.startActivity(
                Intent(
                    activity,
                    DeviceSyncPreviewActivity::class.java
                )
            )
        }
    }
}
