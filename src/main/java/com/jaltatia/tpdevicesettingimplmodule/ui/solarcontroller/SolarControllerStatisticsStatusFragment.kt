/*
 * Shows a solar controller's status page: battery level, location title, an environment
 * temperature row and a list of loads (attached devices). The view model pushes state through
 * LiveData observers registered in startObserve, and those observers refresh the battery bar,
 * title, load list and list state. Each load row opens a popup menu whose rename, edit and delete
 * actions either open DeviceSettingModifyActivity for a result, playback, or a confirm dialog.
 * When that activity returns, onActivityResult reloads the list. A location picker dialog is
 * created once, reused, and feeds the chosen level, code and address back through the
 * PickerListener callbacks.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding5.SolarControllerStatisticsStatusBinding
import com.melsaro.ipc.R.anim as AnimResources
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.style as PopupAnimStyleRes
import com.melsaro.ipc.R.drawable as ResourceIds
import app.filter.codes.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.common.HomeTab
import app.solar.BatteryStatusUiModel
import app.solar.SolarControllerStatisticsStatusViewModel
import app.track.TrackProxy
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdevicesettingimplmodule.bean.SolarControllerLoadInfoBean
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.ui.dialog.LocationPickerDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.view.CommonRefreshHeader
import com.jaltatia.util.TPViewUtils

/**
 * Fragment bound to SolarControllerStatisticsStatusViewModel; it also handles clicks on its header
 * views and receives picker callbacks as the LocationPickerDialog listener.
 */
class SolarControllerStatisticsStatusFragment : BaseBatteryStatusFragment<SolarControllerStatisticsStatusViewModel, SolarControllerStatisticsStatusBinding>(),
    View.OnClickListener, LocationPickerDialog.PickerListener {

    /**
     * Created lazily by showLocationPicker and kept for reuse, so later picks update the same
     * dialog instead of opening a new one.
     */
    private var locationPickerDialog: LocationPickerDialog? = null
    /**
     * Level and code from the most recent onLevelSelected call; onLocationChanged reuses both to
     * refresh the open picker. The level stays -1 until the first selection.
     */
    private var pickerLevel = -1
    private var locationCode = 0
    /**
     * Stays null when setupLoadList finds that the device cannot list loads, so updateLoadList's
     * setData call does nothing in that case.
     */
    private var loadAdapter: LoadAdapter? = null

    inner class LoadAdapter(context: Context, layoutResId: Int) :
        BaseRecyclerAdapter<SolarControllerLoadInfoBean>(context, layoutResId) {

        /**
         * Binds one row, choosing which views to show from sourceType. Any other sourceType value
         * matches no branch, so only the more button's listener is set.
         */
        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val loadInfo = items[position]
            val iconView = holder.getView<ImageView>(IdRes.loadPic)
            val shortModelText = holder.getView<TextView>(IdRes.loadUnknownText)
            val nameText = holder.getView<TextView>(IdRes.loadName)
            val statusText = holder.getView<TextView>(IdRes.loadStatus)
            val previewBtn = holder.getView<TextView>(IdRes.loadPreview)
            val moreBtn = holder.getView<ImageView>(IdRes.loadMore)
            when (loadInfo.sourceType) {
                0 -> {
                    // For sourceType 0 the row shows only a type icon, the name and the more
                    // button.
                    TPViewUtils.setVisibility(View.VISIBLE, iconView, nameText, moreBtn)
                    TPViewUtils.setVisibility(View.GONE, shortModelText, statusText, previewBtn)
                    iconView.setImageResource(getIconResource(loadInfo.type))
                    nameText.text = loadInfo.name
                }

                1 -> {
                    TPViewUtils.setVisibility(View.VISIBLE, iconView, nameText, statusText, moreBtn)
                    TPViewUtils.setVisibility(View.GONE, shortModelText)
                    // An empty factory model falls back to the device model, a missing one to ""
                    val factoryModel = loadInfo.getDevInList()?.getFactoryDeviceModel()
                    val deviceModel = when {
                        factoryModel == null -> ""
                        factoryModel.isEmpty() -> loadInfo.getDevInList()?.deviceModel ?: ""
                        else -> factoryModel
                    }
                    fragmentViewModel().showDeviceImage(iconView, deviceModel)
                    nameText.text = loadInfo.name
                    // The online flag picks both the label and its leading dot drawable, so the
                    // two always agree.
                    if (loadInfo.getDevInList()?.isOnline() == true) {
                        statusText.text = getString(StringRes.onlineText)
                        statusText.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.onlineDot, 0, 0, 0)
                    } else {
                        statusText.text = getString(StringRes.offlineText)
                        statusText.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.offlineDot, 0, 0, 0)
                    }
                    // Preview needs both flags to be true; a null device hides it. The click
                    // listener is attached even when the button is gone.
                    val showPreview = loadInfo.getDevInList()?.isStrictIPCDevice == true &&
                        loadInfo.getDevInList()?.isSupportNormalPreview() == true
                    TPViewUtils.setVisibility(if (showPreview) View.VISIBLE else View.GONE, previewBtn)
                    previewBtn.setOnClickListener { handlePlayClick(loadInfo) }
                }

                2 -> {
                    TPViewUtils.setVisibility(View.VISIBLE, nameText, moreBtn)
                    TPViewUtils.setVisibility(View.GONE, statusText, previewBtn)
                    // An unknown load shows the short model text in place of the icon. Otherwise
                    // the icon is chosen by type.
                    if (loadInfo.isUnknwon()) {
                        TPViewUtils.setVisibility(View.VISIBLE, shortModelText)
                        TPViewUtils.setVisibility(View.GONE, iconView)
                    } else {
                        TPViewUtils.setVisibility(View.GONE, shortModelText)
                        TPViewUtils.setVisibility(View.VISIBLE, iconView)
                        iconView.setImageResource(getIconResource(loadInfo.type))
                    }
                    // A blank name falls back to the localized unknown-device label.
                    nameText.text = loadInfo.name.takeIf { it.isNotEmpty() }
                        ?: getString(StringRes.unknownDeviceName)
                }
            }
            // Each bind creates a fresh popup for this row's load.
            moreBtn.setOnClickListener { LoadMenuPopup(context, loadInfo).showAsDropDown(it) }
        }

        /**
         * Maps a load type string to a drawable. Null or any unlisted type gets the default icon.
         */
        private fun getIconResource(type: String?): Int {
            return when (type) {
                "ballCamera" -> ResourceIds.ballCameraIcon
                "speaker" -> ResourceIds.speakerIcon
                else -> ResourceIds.defaultLoadIcon
            }
        }
    }

    /**
     * Popup menu for one load. The trailing true passed to PopupWindow makes the window focusable.
     */
    inner class LoadMenuPopup(context: Context, private val loadInfo: SolarControllerLoadInfoBean) :
        PopupWindow(LayoutInflater.from(context).inflate(LayoutRes.loadMenuPopup, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

        /**
         * Number of visible menu rows; showAsDropDown multiplies it by the row height to get the
         * popup height.
         */
        private var itemCount = 0
        private val popupWidthDp = 180
        private val itemHeightDp = 44
        private val marginDp = 10
        private val singleItemFlag = 1
        private val doubleItemFlag = 2

        init {
            bindMenuViews()
        }

        /**
         * Shows the menu rows for this sourceType: 0 gets edit and delete (2 rows), 1 gets rename,
         * and 2 gets edit (1 row each). Any other value leaves itemCount at 0. Every row runs its
         * handler and then dismisses the popup.
         */
        private fun bindMenuViews() {
            val renameView = contentView.findViewById<TextView>(IdRes.morePopupRename)
            val editView = contentView.findViewById<TextView>(IdRes.morePopupEdit)
            val deleteView = contentView.findViewById<TextView>(IdRes.morePopupDelete)

            when (loadInfo.sourceType) {
                0 -> {
                    itemCount = doubleItemFlag
                    TPViewUtils.setVisibility(View.VISIBLE, editView, deleteView)
                }

                1 -> {
                    itemCount = singleItemFlag
                    TPViewUtils.setVisibility(View.VISIBLE, renameView)
                }

                2 -> {
                    itemCount = singleItemFlag
                    TPViewUtils.setVisibility(View.VISIBLE, editView)
                }
            }

            renameView.setOnClickListener { handleRenameClick(loadInfo); dismiss() }
            editView.setOnClickListener { handleEditClick(loadInfo); dismiss() }
            deleteView.setOnClickListener { handleDeleteClick(loadInfo); dismiss() }
        }

        /**
         * Places the popup by hand from the anchor's screen position, not relative to it. Example
         * at a density where dp2px(180) is 540 and dp2px(10) is 30: screen width 1080 and anchorX
         * 1000 give rightSpace -460, so xOffset is 460 and mX is 490.
         */
        override fun showAsDropDown(anchor: View) {
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            val anchorX = location[0]
            val anchorY = location[1]
            val screenWidth = TPScreenUtils.getScreenSize(anchor.context)[0]
            val screenHeight = TPScreenUtils.getScreenSize(anchor.context)[1]
            val navigationBarHeight = TPScreenUtils.getNavigationBarHeight(anchor.context)

            // Height grows with the item count. At 3 px per dp, two items give 2 × 132 = 264 px.
            val popupHeight = itemCount * TPScreenUtils.dp2px(itemHeightDp)
            val popupWidth = TPScreenUtils.dp2px(popupWidthDp)
            val margin = TPScreenUtils.dp2px(marginDp)

            // Room below the anchor, measured above the navigation bar. A negative value moves the
            // popup above the anchor.
            val bottomSpace = screenHeight - navigationBarHeight - anchorY - anchor.height - popupHeight
            val rightSpace = screenWidth - anchorX - popupWidth

            val enableLeft = rightSpace >= 0
            val enableBelow = bottomSpace >= 0

            // Open to the right of the anchor when there is room, else to its left; below it when there is room, else above
            val xOffset = if (enableLeft) anchorX else anchorX - popupWidth
            // The margin is added on both sides, so a popup opened to the left sits one margin
            // closer to the anchor.
            val mX = margin + xOffset
            // Below, the popup starts at the anchor's vertical middle. Above, its bottom sits one
            // margin above the anchor's top.
            val mY = if (enableBelow) anchorY + anchor.height / 2 else anchorY - popupHeight - margin

            // The enter and exit animation style is chosen to match the quadrant that was picked,
            // so it runs from the matching corner.
            animationStyle = when {
                enableLeft && !enableBelow -> PopupAnimStyleRes.popupStyleLeftAbove
                enableLeft -> PopupAnimStyleRes.popupStyleLeftBelow
                enableBelow -> PopupAnimStyleRes.popupStyleRightBelow
                else -> PopupAnimStyleRes.popupStyleRightAbove
            }

            showAtLocation(anchor, Gravity.START or Gravity.TOP, mX, mY)
        }
    }

    private fun fragmentViewModel(): SolarControllerStatisticsStatusViewModel = viewModel

    private fun handlePlayClick(loadInfo: SolarControllerLoadInfoBean) {
        playLoad(loadInfo)
    }

    private fun handleRenameClick(loadInfo: SolarControllerLoadInfoBean) {
        openLoadSettings(loadInfo)
    }

    private fun handleEditClick(loadInfo: SolarControllerLoadInfoBean) {
        openLoadEditor(loadInfo)
    }

    private fun handleDeleteClick(loadInfo: SolarControllerLoadInfoBean) {
        showDeleteDialog(loadInfo)
    }

    /**
     * Reloads the relay status; the view argument is not used.
     */
    private fun onRetryClick(view: View) {
        viewModel.fetchRelayStatus(false)
    }

    /**
     * A new, empty bean opens the editor for adding a load.
     */
    private fun onAddLoadClick(view: View) {
        openLoadEditor(SolarControllerLoadInfoBean())
    }

    /**
     * Pull-to-refresh reloads the model and also reapplies the battery cell and temperature
     * layouts, since capability data may change.
     */
    private fun onRefreshAction(it: RefreshLayout) {
        viewModel.refresh()
        updateBatteryIcons()
        updateEnvTempLayout()
    }

    /**
     * Only the button with id 2 (confirm in showDeleteDialog) sends the load to updateLoadInfo.
     * Any button closes the dialog.
     */
    private fun onDeleteConfirm(loadInfo: SolarControllerLoadInfoBean, which: Int, dialog: TipsDialog) {
        if (which == 2) {
            viewModel.updateLoadInfo(loadInfo)
        }
        dialog.dismiss()
    }

    /**
     * The clear dialog has a single button, so any press dismisses the dialog and reloads the
     * list.
     */
    private fun onClearConfirm(which: Int, dialog: TipsDialog) {
        dialog.dismiss()
        viewModel.refreshLoadList()
    }

    private fun updateTitle(it: String) {
        // An empty address shows that none is set.
        binding?.titleText?.setText(if (it.isNotEmpty()) it else getString(StringRes.solar_status_no_location))
    }

    /**
     * The add button shows only while there are fewer loads than getNetworkPort(). For example, 2
     * loads with 3 ports show it and 3 loads hide it. updateViewState also sets this view's
     * visibility, so whichever runs last decides.
     */
    private fun updateLoadList(loadList: List<SolarControllerLoadInfoBean>) {
        loadAdapter?.setData(loadList)
        val showAdd = loadList.size < viewModel.getNetworkPort()
        TPViewUtils.setVisibility(if (showAdd) View.VISIBLE else View.GONE, binding?.addLoadView)
    }

    private fun updateListState(it: Int) {
        updateViewState(it)
    }

    /**
     * Ends the pull-to-refresh animation only once the model reports it is no longer refreshing.
     */
    private fun finishRefresh(it: BatteryStatusUiModel) {
        if (!it.refreshing) {
            binding?.refreshLayout?.finishRefresh()
        }
    }

    /**
     * Progress is clamped to 0..100, and levels of 10 or below get the low drawable. For example,
     * -1 shows an empty low bar and hides the hint, because the hint needs a non-negative level
     * and a power label other than the unset text.
     */
    private fun updateBatteryProgress(it: Int) {
        binding?.batteryProgress?.progress = it.coerceAtLeast(0).coerceAtMost(100)
        binding?.batteryProgress?.progressDrawable = if (it > 10) {
            ResourcesCompat.getDrawable(resources, ResourceIds.batteryProgressNormal, null)
        } else {
            ResourcesCompat.getDrawable(resources, ResourceIds.batteryProgressLow, null)
        }
        val showHint = it >= 0 && viewModel.powerLabel.get() != BaseApplication.instance.getString(StringRes.unsetText)
        TPViewUtils.setVisibility(if (showHint) View.VISIBLE else View.GONE, binding?.batteryHintView)
    }

    /**
     * Also driven by resultCode; it uses the same threshold of 10 to toggle the low-battery
     * warning view and set a progress drawable.
     */
    private fun updateProgressDrawable(batteryLevel: Int) {
        binding?.batteryProgress?.progressDrawable = if (batteryLevel > 10) {
            TPViewUtils.setVisibility(View.GONE, binding?.batteryLowView)
            ResourcesCompat.getDrawable(resources, ResourceIds.progressBarNormal, null)
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, binding?.batteryLowView)
            ResourcesCompat.getDrawable(resources, ResourceIds.progressBarLow, null)
        }
    }

    /**
     * Reacts only to state 1. If the picker is not on screen it is opened. Otherwise the open
     * picker's list at the stored level is refreshed from the entry whose code matches
     * locationCode, and nothing happens if no entry matches.
     */
    private fun onLocationChanged(state: Int?) {
        if (state == 1) {
            val dialog = locationPickerDialog
            if (dialog == null || !dialog.isShowing()) {
                showLocationPicker()
                return
            }
            val location = viewModel.getTimeInfoList().firstOrNull { it.code == locationCode }
            if (location == null) return
            locationPickerDialog?.updateAddressList(pickerLevel, location.getInfoNameList())
        }
    }

    /**
     * A null country code is ignored. The other parts may be null and are passed to the model as
     * they are.
     */
    override fun onAddressSelected(countryCode: String?, areaCode: String?, province: String?, city: String?, latitude: String?) {
        if (countryCode != null) {
            viewModel.updateNetworkConfig(countryCode, areaCode, province, city, latitude)
        }
    }

    /**
     * The location picker entry gets its click listener only when mode switching is allowed, so
     * onClick can reach that branch only then.
     */
    private fun setupSwitchMode() {
        val canSwitch = viewModel.canSwitchMode()
        if (canSwitch) {
            TPViewUtils.setVisibility(View.VISIBLE, binding?.switchModeLayout)
            TPViewUtils.setOnClickListenerTo(this, binding?.locationPickerEntry)
        } else {
            TPViewUtils.setVisibility(View.GONE, binding?.switchModeLayout)
        }
    }

    /**
     * Creates the adapter and wires retry and add only when the device can list loads. Otherwise
     * the whole list container is hidden.
     */
    private fun setupLoadList() {
        val canFindDevice = viewModel.canFindDevice()
        if (canFindDevice) {
            TPViewUtils.setVisibility(View.VISIBLE, binding?.loadListContainer)
            loadAdapter = context?.let { LoadAdapter(it, LayoutRes.loadItem) }
            binding?.loadRecyclerView?.let { recyclerView ->
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter = loadAdapter
            }
            binding?.retryView?.setOnClickListener { onRetryClick(it) }
            binding?.addLoadView?.setOnClickListener { onAddLoadClick(it) }
        } else {
            TPViewUtils.setVisibility(View.GONE, binding?.loadListContainer)
        }
    }

    /**
     * Stores the level and code for later updates. If the code matches an entry and the picker
     * exists, the next level's names are pushed into it; otherwise the code is sent as a string to
     * renameDevice.
     */
    override fun onLevelSelected(level: Int, code: Int) {
        pickerLevel = level
        locationCode = code
        val location = viewModel.getTimeInfoList().firstOrNull { it.code == locationCode }
        val dialog = locationPickerDialog
        if (location != null && dialog != null) {
            dialog.updateAddressList(pickerLevel, location.getInfoNameList())
        } else {
            viewModel.renameDevice(locationCode.toString())
        }
    }

    /**
     * Inflates with the fragment's layoutInflater rather than the inflater argument, never
     * attaching to the container.
     */
    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SolarControllerStatisticsStatusBinding {
        return SolarControllerStatisticsStatusBinding.inflate(layoutInflater, container, false)
    }

    override fun initVM(): SolarControllerStatisticsStatusViewModel {
        return ViewModelProvider(this).get(SolarControllerStatisticsStatusViewModel::class.java)
    }

    /**
     * Opens the load editor with request code 81, which onActivityResult checks so it can reload
     * the list.
     */
    private fun openLoadEditor(loadInfo: SolarControllerLoadInfoBean) {
        val bundle = Bundle()
        bundle.putParcelable("solar_controller_load_info", loadInfo)
        activity?.let {
            DeviceSettingModifyActivity.startFromFragmentWithBundle(
                it, this, viewModel.deviceId, viewModel.loadIndex, viewModel.sourceType,
                81, bundle
            )
        }
    }

    /**
     * Does nothing without an attached device. The list type is set on the device list service
     * before either preview is launched. Multi-sensor devices open a synced preview locked to one
     * page; others open a one-window multi-preview built from one-element MAC and channel arrays.
     */
    private fun playLoad(loadInfo: SolarControllerLoadInfoBean) {
        val devInList = loadInfo.getDevInList() ?: return
        ServiceLocator.getDeviceListService().setListType(viewModel.sourceType)
        val videoConfigureBean = VideoConfigureBean()
        videoConfigureBean.setPlayHistory(false)
        videoConfigureBean.setDefaultSingleWindow(true)
        if (devInList.isSupportMultiSensor()) {
            videoConfigureBean.setSupportSwitchWindowNum(false)
            videoConfigureBean.setSupportMultiSensor(true)
            videoConfigureBean.setLockInSinglePage(true)
            ServiceLocator.getPlayService().startPreviewSyncActivity(
                this, devInList.getDevID(), "0", devInList.listType, videoConfigureBean
            )
        } else {
            ServiceLocator.getPlayService().startMultiPreviewWithOptions(
                requireActivity(), arrayOf(devInList.mac), intArrayOf(devInList.getChannelID()),
                arrayOf("0"), devInList.listType, false, videoConfigureBean, false, HomeTab.Home
            )
        }
    }

    /**
     * Needs an attached device. It opens the settings screen with edit type 7 and request code
     * 101, which onActivityResult also checks.
     */
    private fun openLoadSettings(loadInfo: SolarControllerLoadInfoBean) {
        if (loadInfo.getDevInList() == null) {
            return
        }
        val bundle = Bundle()
        bundle.putInt("setting_edit_type", 7)
        bundle.putParcelable("solar_controller_load_info", loadInfo)
        activity?.let {
            DeviceSettingModifyActivity.startFromFragmentWithBundle(
                it, this, viewModel.deviceId, viewModel.loadIndex, viewModel.sourceType,
                101, bundle
            )
        }
    }

    /**
     * Builds a two-button dialog: id 2 confirms in the danger color and id 1 cancels. Both ids go
     * to onDeleteConfirm.
     */
    private fun showDeleteDialog(loadInfo: SolarControllerLoadInfoBean) {
        val dialog = TipsDialog.newInstance(
            getString(StringRes.deleteLoadMsg, loadInfo.name), null, false, false
        ).addButton(2, getString(StringRes.confirmText), ColorRes.dangerColor)
            .addButton(1, getString(StringRes.cancelText))
            .setOnClickListener { which, dialog ->
                onDeleteConfirm(loadInfo, which, dialog)
            }
        dialog.show(childFragmentManager)
    }

    /**
     * Shown when the page state is 3. Its one button reloads the list through onClearConfirm.
     */
    private fun showClearDialog() {
        val dialog = TipsDialog.newInstance(
            getString(StringRes.clearConfirmMsg), null, false, false
        ).addButton(2, getString(StringRes.clearButtonText), ColorRes.dangerColor)
            .setOnClickListener { which, dialog ->
                onClearConfirm(which, dialog)
            }
        dialog.show(childFragmentManager)
    }

    /**
     * Configures the dialog only on first creation. Each show reloads the location list and the
     * current location from the model, so reopening reflects fresh data.
     */
    private fun showLocationPicker() {
        if (locationPickerDialog == null) {
            locationPickerDialog = LocationPickerDialog().apply {
                setPickerListener(this@SolarControllerStatisticsStatusFragment)
                setDimAmount(0.3f)
                setShowBottom(true)
            }
        }
        locationPickerDialog?.let { dialog ->
            dialog.setLocationInfoList(viewModel.getTimeInfoList())
            dialog.setLocationBean(viewModel.getLocation())
            dialog.show(childFragmentManager)
        }
    }

    /**
     * The order matters: the view model is bound first, and the first refresh starts only when the
     * refresh layout exists. The capability-driven layouts and click wiring follow.
     */
    override fun initView(savedInstanceState: Bundle?) {
        binding?.setViewModel(viewModel)
        binding?.refreshLayout?.let { refreshLayout ->
            statusActivity?.let { refreshLayout.setRefreshHeader(CommonRefreshHeader(it)) }
            refreshLayout.setOnRefreshListener { onRefreshAction(it) }
            viewModel.refresh()
        }
        updateBatteryIcons()
        updateEnvTempLayout()
        setupSwitchMode()
        setupLoadList()
        TPViewUtils.setOnClickListenerTo(this,
            binding?.settingsEntry, binding?.helpButton)
    }

    /**
     * Mirrors the battery display count into selectedIndex, then shows cells by count: 1 shows
     * cells 1 and 4, 2 adds cells 2 and 5, and 3 shows all six. Other counts leave visibility
     * unchanged, and this method never hides a cell.
     */
    private fun updateBatteryIcons() {
        viewModel.selectedIndex.set(viewModel.solarCapability.batteryDisplayNum)
        when (viewModel.solarCapability.batteryDisplayNum) {
            1 -> TPViewUtils.setVisibility(View.VISIBLE, binding?.batteryCell1, binding?.batteryCell4)
            2 -> TPViewUtils.setVisibility(View.VISIBLE, binding?.batteryCell1, binding?.batteryCell2, binding?.batteryCell4, binding?.batteryCell5)
            3 -> TPViewUtils.setVisibility(View.VISIBLE, binding?.batteryCell1, binding?.batteryCell2, binding?.batteryCell3, binding?.batteryCell4, binding?.batteryCell5, binding?.batteryCell6)
        }
    }

    /**
     * Only result code 1 from the editor (81) or the settings screen (101) triggers a list reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1 && (requestCode == 81 || requestCode == 101)) {
            viewModel.refreshLoadList()
        }
    }

    /**
     * Records the click, then dispatches by comparing the view with the bound views. With no
     * location data, the picker is skipped and renameDevice gets null.
     */
    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        when (view) {
            binding?.settingsEntry -> activity?.let { ServiceLocator.getDeviceListService().openDeviceSettingPage(it, viewModel.getDeviceForSetting().deviceID, viewModel.sourceType) }
            binding?.helpButton -> activity?.let { BatteryHelpActivity.start(it) }
            binding?.locationPickerEntry -> {
                if (viewModel.getTimeInfoList().isEmpty()) {
                    viewModel.renameDevice(null)
                } else {
                    showLocationPicker()
                }
            }
        }
    }

    /**
     * Stops the loading spin so the animation does not outlive the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        setRefreshAnimation(false)
    }

    /**
     * When environment temperature is unsupported, the three views get new ConstraintLayout params
     * that replace all their XML constraints and margins, and the divider is hidden. When it is
     * supported, the XML layout is left alone.
     */
    private fun updateEnvTempLayout() {
        if (!viewModel.solarCapability.isSupportEnvTemp) {
            val summaryLayoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToStart = IdRes.statusCenterAnchor
                marginEnd = TPScreenUtils.dp2px(24)
            }
            binding?.envTempRow?.layoutParams = summaryLayoutParams
            binding?.envTempRow?.requestLayout()

            val valueLayoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToEnd = IdRes.statusStartAnchor
                endToStart = IdRes.statusEndAnchor
                marginEnd = TPScreenUtils.dp2px(24)
            }
            binding?.envTempValue?.layoutParams = valueLayoutParams
            binding?.envTempValue?.requestLayout()

            val separatorLayoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToEnd = IdRes.statusCenterAnchor
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            binding?.envTempIcon?.layoutParams = separatorLayoutParams
            binding?.envTempIcon?.requestLayout()

            binding?.envTempDivider?.visibility = View.GONE
        }
    }

    /**
     * Page state values: 0 shows the loading view with a spinning icon; 1 shows the empty view
     * with retry and add; 2 shows the list with retry; 3 only opens the clear dialog and leaves
     * the views as they are.
     */
    private fun updateViewState(it: Int) {
        when (it) {
            0 -> {
                TPViewUtils.setVisibility(View.VISIBLE, binding?.emptyStateView, binding?.loadingView)
                TPViewUtils.setVisibility(View.GONE, binding?.retryView, binding?.addLoadView, binding?.loadRecyclerView)
                TPViewUtils.setImageSource(binding?.loadingView, ResourceIds.loadingIcon)
                TPViewUtils.setText(binding?.statusText, StringRes.loadingText)
                setRefreshAnimation(true)
            }

            1 -> {
                TPViewUtils.setVisibility(View.VISIBLE, binding?.retryView, binding?.addLoadView, binding?.emptyStateView)
                TPViewUtils.setVisibility(View.GONE, binding?.loadingView, binding?.loadRecyclerView)
                TPViewUtils.setText(binding?.statusText, StringRes.emptyText)
                setRefreshAnimation(false)
            }

            2 -> {
                TPViewUtils.setVisibility(View.VISIBLE, binding?.retryView, binding?.loadRecyclerView)
                TPViewUtils.setVisibility(View.GONE, binding?.emptyStateView)
                setRefreshAnimation(false)
            }

            3 -> {
                showClearDialog()
            }
        }
    }

    /**
     * True starts the rotate animation on the loading view; false clears any animation on it.
     */
    private fun setRefreshAnimation(it: Boolean) {
        if (it) {
            val rotateAnimation = AnimationUtils.loadAnimation(activity, AnimResources.refreshRotate)
            TPViewUtils.startAnimation(rotateAnimation, binding?.loadingView)
            return
        }
        TPViewUtils.clearAnimation(binding?.loadingView)
    }

    /**
     * Every observer is tied to the view lifecycle, so no update reaches the view after it is
     * destroyed. resultCode feeds two observers that each set the progress drawable.
     */
    override fun startObserve() {
        super.startObserve()
        viewModel.resultEvent.observe(viewLifecycleOwner) { finishRefresh(it) }
        viewModel.resultCode.observe(viewLifecycleOwner) { updateBatteryProgress(it) }
        viewModel.resultCode.observe(viewLifecycleOwner) { updateProgressDrawable(it) }
        viewModel.switchStatusData.observe(viewLifecycleOwner) { onLocationChanged(it) }
        viewModel.address.observe(viewLifecycleOwner) { updateTitle(it) }
        viewModel.loadInfoListData.observe(viewLifecycleOwner) { updateLoadList(it) }
        viewModel.pageStateData.observe(viewLifecycleOwner) { updateListState(it) }
    }

    companion object {
        /**
         * Tag built from the class's simple name.
         */
        val TAG: String = SolarControllerStatisticsStatusFragment::class.java.simpleName
    }
}
