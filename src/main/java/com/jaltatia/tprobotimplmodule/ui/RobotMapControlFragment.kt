/*
 * Hosts a robot map screen where the user enters or leaves a cleaning mode 3 preview, picks a map
 * point for the robot, and sees alarms and push messages. initData copies the arguments into the
 * view model and loads the basic state and cleaning mode. initView then adds the child map
 * fragment and binds the action button and preview title. While the fragment is resumed, bus
 * events reload state through handleBasicStateChange and handleCleaningModeChange. These refresh
 * the loading dialog, preview text and action button. LiveData observers send pushes to banners,
 * dialogs, toasts or host callbacks depending on mExportFormat, and map callbacks switch the
 * loading, empty and map overlays.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.busevent.BusEvent
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotCurrentMapBean
import com.jaltatia.tprobotexportmodule.bean.RobotPushMsgBean
import com.jaltatia.tprobotexportmodule.ui.RobotMapControlExportFragment
import com.jaltatia.tprobotimplmodule.ui.setting.RobotSettingSteerFragment
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils

import databinding.RobotMapControlBinding
import app.map.manage.ObvaDorAdapter
import app.res3.R
import app.robot.RobotControlViewModel2
import app.robot.RobotMapChangeListener
import app.robot.manager.RobotDialogs
import app.robot.manager.RobotPushMsgManager
import app.obvador.BannerAlarmController
import app.state.DeviceViewState
import app.state.InitStage
import com.melsaro.ipc.R.string as StringResources
import app.track.TrackProxy

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Registered with ARouter under this path, so the fragment can be built by route lookup as well as
 * by newInstance.
 */
@Route(path = "/Robot/RobotMapControlFragment")
class RobotMapControlFragment
    :
    RobotMapControlExportFragment<RobotControlViewModel2, RobotMapControlBinding>(),
    View.OnClickListener,
    ObvaDorAdapter.BannerItemListener,
    RobotMapChangeListener {

    // 监听机器人基础状态变化
    private val basicStateChangeListener = object : BusEvent<RobotBasicStateChangeEvent> {
        override fun onReceiveEvent(event: RobotBasicStateChangeEvent) {
            // Uses the device id carried by the event, so state is reloaded for whichever device
            // the event names.
            handleBasicStateChange(event.devID)
        }
    }

    // 监听清扫模式变化
    private val cleaningModeChangeListener = object : BusEvent<RobotCleaningModeChangeEvent> {
        override fun onReceiveEvent(event: RobotCleaningModeChangeEvent) {
            // The event payload is ignored; the mode is always re-read from the view model.
            handleCleaningModeChange()
        }
    }

    // Fields
    private var basicState: RobotBasicStateBean = RobotBasicStateBean()
    // Limits the part-clean size toast in checkPrepareTip to once per run. It is seeded true when
    // the screen opens during a mode 3 run and cleared when isCleanFinish is seen.
    private var isPrepareTipShown = false
    // Holds a point given before the map fragment exists; initMapFragment passes it on once and
    // then clears it.
    private var pendingPoint: FloatArray? = null
    // Start time of the most recent showTimingLoading call; the timeout job compares against it so
    // that only the latest call's timer dismisses the loading dialog.
    private var loadingStartTime: Long = 0
    private var loadingJob: Job? = null
    private var interruptCallback: (() -> Unit)? = null
    private var pushConfirmCallback: ((Boolean) -> Unit)? = null
    private var mapFragment: RobotMapFragment? = null
    private var hintView: TextView? = null
    private var hintDivider: View? = null
    private var actionBtn: TextView? = null
    private var previewTitle: TextView? = null
    private var mCurrentMap = RobotCurrentMapBean()
    // -1 means setExportFormat was never called; 0, 1 and 2 select the styling and how pushes and
    // alarms are routed.
    private var mExportFormat = -1
    private var isCleaning = false
    // Message ids whose push dialog is currently open; showPushDialog skips ids already listed,
    // and cancelling a dialog removes its id so that message may show again.
    private val shownMsgIds = ArrayList<Int>()

    // 横幅
    private val bannerAlarmController = BannerAlarmController(this)

    override fun setOnCompleteCallback(callback: (() -> Unit)?) {
        // Invoked from the alarmList observer when format 1 or 2 sees an interrupting alarm.
        interruptCallback = callback
    }

    override fun setOnResultCallback(callback: ((Boolean) -> Unit)?) {
        // Receives true from shouldShowMsg for interrupt messages in format 1, and false when such
        // a dialog is cancelled.
        pushConfirmCallback = callback
    }

    override fun getExportRegion(): FloatArray? {
        // Null until initMapFragment has created the map fragment.
        return mapFragment?.getPointToGoDst()
    }

    override fun setExportRegion(point: FloatArray?) {
        // Only buffered; initMapFragment is the sole reader of pendingPoint.
        pendingPoint = point
    }

    override fun startExport() {
        // Chooses how to enter mode 3 from the main state. Remote control and assign location go
        // through startTask("3"), and assign location also turns on draw mode. A finished clean
        // that is not recharging sets the mode directly. Any other state first asks the user to
        // confirm stopping the current cleaning.
        when {
            basicState.isMainStateRemoteControl() -> {
                viewModel.startTask("3") {
                    viewModel.setCleaningMode(3)
                }
            }

            basicState.isMainStateAssignLocation() -> {
                viewModel.startTask("3") {
                    mapFragment?.setDrawMode(true, true)
                    viewModel.setCleaningMode(3)
                }
            }

            !basicState.isMainStateRecharge() && basicState.isCleanFinish -> {
                viewModel.setCleaningMode(3)
            }

            else -> {
                showOperationDialog(R.string.robot_manual_control2clean) {
                    viewModel.startTask("3") {
                        viewModel.setCleaningMode(3)
                    }
                }
            }
        }
    }

    override fun cancelExport() {
        // Mode 6 is the value this screen sends to leave the preview.
        viewModel.setCleaningMode(6)
    }

    override fun setExportFormat(format: Int) {
        // Stored before the view check so initView can apply a format that arrived before the
        // views were bound.
        mExportFormat = format
        // hintView is null until initView runs, and initView re-calls this method with the stored
        // value.
        if (hintView == null) return
        binding?.apply {
            when (format) {
                // Format 0: visible hint, wall selection allowed, the *_dark loading and failure
                // icons and text colours on the light loading background.
                0 -> {
                    hintView?.visibility = View.VISIBLE
                    hintView?.setTextColor(ContextCompat.getColor(requireContext(), R.color.robot_map_hint_dark))
                    hintDivider?.visibility = View.VISIBLE
                    mapFragment?.setAllowWallSelect(true)
                    flMapLoading.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.robot_map_light))
                    ivUpdate.setImageResource(R.drawable.robot_map_loading_dark)
                    tvText.setTextColor(ContextCompat.getColor(requireContext(), R.color.robot_map_text_dark))
                    ivOperationIcon.setImageResource(R.drawable.robot_map_load_fail_dark)
                    tvOperationText.setTextColor(ContextCompat.getColor(requireContext(), R.color.robot_map_text_dark))
                }

                // Format 1: no hint or divider, wall selection off, light icons and text on the
                // gray background.
                1 -> {
                    hintView?.visibility = View.GONE
                    hintDivider?.visibility = View.GONE
                    mapFragment?.setAllowWallSelect(false)
                    flMapLoading.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.robot_map_bg_gray))
                    ivUpdate.setImageResource(R.drawable.robot_map_loading_light)
                    tvText.setTextColor(ContextCompat.getColor(requireContext(), R.color.robot_map_light))
                    ivOperationIcon.setImageResource(R.drawable.robot_map_load_fail_light)
                    tvOperationText.setTextColor(ContextCompat.getColor(requireContext(), R.color.robot_map_light))
                }

                // Format 2: visible hint, wall selection allowed, light icons and text on the dark
                // background; any other value changes no view.
                2 -> {
                    hintView?.visibility = View.VISIBLE
                    hintView?.setTextColor(ContextCompat.getColor(requireContext(), R.color.robot_map_light))
                    hintDivider?.visibility = View.VISIBLE
                    mapFragment?.setAllowWallSelect(true)
                    flMapLoading.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.robot_map_bg_dark))
                    ivUpdate.setImageResource(R.drawable.robot_map_loading_light)
                    tvText.setTextColor(ContextCompat.getColor(requireContext(), R.color.robot_map_light))
                    ivOperationIcon.setImageResource(R.drawable.robot_map_load_fail_light)
                    tvOperationText.setTextColor(ContextCompat.getColor(requireContext(), R.color.robot_map_light))
                }
            }
        }
    }

    override fun onMapUpdated() {}

    override fun onMapCleared() {}

    override fun onMapEditModeChanged(editMode: Boolean) {}

    override fun onCurrentMapChanged(
        preCurrentMap: RobotCurrentMapBean,
        curCurrentMap: RobotCurrentMapBean
    ) {
        // A map id of -2 is treated as no map, so the empty placeholder is shown.
        mCurrentMap = curCurrentMap
        if (mCurrentMap.mapID == -2) {
            updateViewState(DeviceViewState.EMPTY)
        }
    }

    override fun onMapObjectSelected(objectType: InitStage) {
        // READY shows the map and LOADING the spinner. CONFIG_READY shows the map only for map id
        // -2 while the clean is unfinished. All other stages leave the overlay unchanged.
        when (objectType) {
            InitStage.LOADING -> updateViewState(DeviceViewState.LOADING)
            InitStage.READY -> updateViewState(DeviceViewState.SHOW)
            InitStage.CONFIG_READY -> {
                if (mCurrentMap.mapID == -2 && !basicState.isCleanFinish) {
                    updateViewState(DeviceViewState.SHOW)
                }
            }

            else -> {}
        }
    }

    override fun onMsgClicked(msgId: Int) {
        // The jump target is built from the routing values initData stored in the view model;
        // nothing happens if the fragment is detached.
        activity?.let { activity ->
            RobotPushMsgManager.jumpToMsgTarget(
                msgId,
                activity,
                viewModel.taskType,
                viewModel.selectedGroup,
                viewModel.selectedPosition
            )
        }
    }

    override fun onMsgRemoved(msgId: Int) {
        // Dismissing a banner message acknowledges it to the robot side through the view model.
        viewModel.acknowledgePush(msgId)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): RobotMapControlBinding {
        return RobotMapControlBinding.inflate(inflater, container, false)
    }

    override fun initVM(): RobotControlViewModel2 {
        return ViewModelProvider(this).get(RobotControlViewModel2::class.java)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Keys and -1 defaults match what newInstance writes: extra_device_id goes to taskType,
        // extra_channel_id to selectedPosition and extra_list_type to selectedGroup.
        arguments?.let {
            viewModel.taskType = it.getString("extra_device_id", "")
            viewModel.selectedPosition = it.getInt("extra_channel_id", -1)
            viewModel.selectedGroup = it.getInt("extra_list_type", -1)
        }
        // The basic state must be loaded before it is copied into the local field on the next
        // line.
        viewModel.loadBasicState(viewModel.taskType)
        basicState = viewModel.basicState
        viewModel.loadCleaningMode()
        // The button starts in exit mode only when the mode is 3 and the main state is cleaning;
        // the same rule is used in handleCleaningModeChange.
        isCleaning =
            viewModel.cleaningMode.mode == 3 && viewModel.basicState.isMainStateCleaning()
        // Opening mid-run marks the tip as shown, so the size toast is not repeated for a run
        // already in progress.
        isPrepareTipShown = isCleaning
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The map fragment is created first, because the format reapplied below calls into
        // mapFragment.
        initMapFragment()
        hintView = requireView().findViewById(R.id.tipTv)
        hintDivider = requireView().findViewById(R.id.dividerView)
        actionBtn = requireView().findViewById(R.id.actionBtn)
        previewTitle = requireView().findViewById(R.id.previewTitleTv)
        TPViewUtils.setOnClickListenerTo(this, actionBtn, previewTitle)
        // Reapplies a format set before the views existed, which the earlier call skipped because
        // hintView was null.
        if (mExportFormat != -1) {
            setExportFormat(mExportFormat)
        }
        updateActionButton(isCleaning)
        updatePreviewText()
    }

    override fun onRefresh() {
    }

    // Private functions
    private fun initMapFragment() {
        mapFragment = RobotMapFragment.newInstance(
            viewModel.taskType, viewModel.selectedPosition, viewModel.selectedGroup
        )
        // mapFragment was assigned on the previous statement, so the non-null assertion holds
        // here.
        childFragmentManager.beginTransaction().add(R.id.mapFrameLt, mapFragment!!, RobotMapFragment.getTag())
            .commit()
        // The pending point is restored with true for every format except 1 and is then dropped so
        // it is used only once.
        mapFragment?.restorePendingGoDst(pendingPoint, mExportFormat != 1)
        pendingPoint = null
    }

    private fun showTimingLoading(resStr: Int, tag: String) {
        // Each call stamps a fresh start time and cancels the previous timer. After 60000 ms,
        // which is 60 s, the dialog is dismissed only if no newer call replaced the stamp. For
        // example, a call at 0 s followed by another at 10 s leaves only the second timer, which
        // fires at 70 s.
        val startTime = System.currentTimeMillis()
        loadingStartTime = startTime
        loadingJob?.cancel()
        showLoading(getString(resStr), tag = tag)
        loadingJob = getMainScope().launch {
            delay(60000L)
            if (loadingStartTime == startTime) {
                dismissLoading()
            }
        }
    }

    private fun requestPoint(block: (FloatArray) -> Unit) {
        // With no chosen point the user is prompted; a point that does not have exactly two
        // coordinates is silently ignored.
        when (val point = mapFragment?.getPointToGoDst()) {
            null -> showToast(getString(R.string.robot_please_choose_dst))
            else -> if (point.size == 2) block(point)
        }
    }

    private fun showPushDialog(bean: RobotPushMsgBean, needReplyCleanLog: Boolean) {
        if (shownMsgIds.contains(bean.msgID)) return
        shownMsgIds.add(bean.msgID)
        // The dialog has a single button of type 2 labelled cancel.
        val dialog = TipsDialog.newInstance(bean.msgTitle, bean.msgContent, true, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        dialog.addButton(2, getString(R.string.common_cancel))
            .setOnClickListener { _, clickedDialog ->
                clickedDialog.dismiss()
                shownMsgIds.remove(bean.msgID)
                // Only interrupt messages in format 1 report false, telling the host the user
                // declined.
                if (needReplyCleanLog) {
                    pushConfirmCallback?.invoke(false)
                }
            }
        dialog.show(childFragmentManager, this.TAG)
    }

    private fun shouldShowMsg(bean: RobotPushMsgBean): Boolean {
        // In formats other than 1, remote-control group messages are hidden. In format 1,
        // interrupt messages notify the host with true and are still shown, and barrier push types
        // are hidden. Because both the errorPush and statusPush observers call this, each such
        // interrupt message triggers the callback.
        if (mExportFormat != 1) {
            if (bean.isGroupRemoteControl()) {
                return false
            }
        } else if (bean.isGroupInterruptRemoteControl()) {
            pushConfirmCallback?.invoke(true)
        } else if (viewModel.isBarrierPushType(bean.msgID)) {
            return false
        }
        return true
    }

    fun setHintVisible(visible: Boolean) {
        hintView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun updatePreviewText() {
        // Does nothing until the sub state is ready, so the title, hint and button keep their last
        // values meanwhile.
        if (!basicState.isSubStateAlready()) return

        when (basicState.mainState) {
            // Main state 0: the map shows only in mode 3, and only then is the button switched to
            // exit; otherwise the button state is left untouched.
            0 -> {
                if (viewModel.cleaningMode.mode == 3) {
                    mapFragment?.setMapVisible(true)
                    updateActionButton(true)
                }
                mapFragment?.apply {
                    setMapMarkVisible(true)
                    setMapVisible(viewModel.cleaningMode.mode == 3)
                }
                previewTitle?.text = getString(R.string.robot_real_map)
                hintView?.text = getString(R.string.preview_robot_map_hint)
                (parentFragment as? RobotSettingSteerFragment)?.setTitleText(getString(R.string.preview_robot_map_hint))
            }

            // Main state 8: the current map is shown with the go-here hint, and the button returns
            // to enter.
            8 -> {
                mapFragment?.apply {
                    setMapMarkVisible(true)
                    setMapVisible(true)
                }
                previewTitle?.text = getString(R.string.robot_current_map)
                hintView?.text = getString(R.string.preview_robot_go_here_tip)
                (parentFragment as? RobotSettingSteerFragment)?.setTitleText(getString(R.string.preview_robot_go_here_tip))
                updateActionButton(false)
            }

            else -> {
                mapFragment?.apply {
                    setMapMarkVisible(true)
                    setMapVisible(false)
                }
                previewTitle?.text = getString(R.string.robot_real_map)
                hintView?.text = getString(R.string.preview_robot_map_hint)
                (parentFragment as? RobotSettingSteerFragment)?.setTitleText(getString(R.string.preview_robot_map_hint))
                updateActionButton(false)
            }
        }
    }

    // 更新控制按钮状态
    private fun updateActionButton(isCleaning: Boolean) {
        // setOnClickListener replaces any listener set earlier on actionBtn, so a click runs
        // cancelExport or startExport directly.
        this.isCleaning = isCleaning
        actionBtn?.apply {
            if (isCleaning) {
                text = getString(R.string.robot_exit_preview)
                setBackgroundResource(R.drawable.selector_robot_btn_orange_exit)
                setOnClickListener { cancelExport() }
            } else {
                text = getString(R.string.robot_enter_preview)
                setBackgroundResource(R.drawable.tp_selector_btn)
                setOnClickListener { startExport() }
            }
        }
    }

    //更新视图状态
    private fun updateViewState(viewState: DeviceViewState) {
        // flMap is made INVISIBLE rather than GONE, so it keeps its layout size while an overlay
        // covers it; states not listed and a null binding change nothing.
        binding?.apply {
            when (viewState) {
                DeviceViewState.LOADING -> {
                    flMapLoading.visibility = View.VISIBLE
                    flMap.visibility = View.INVISIBLE
                    ivUpdate.visibility = View.VISIBLE
                    tvText.visibility = View.GONE
                    layoutLoadFail.visibility = View.GONE
                    // Only LOADING starts the spinner; every other listed state stops it.
                    setRotateAnimation(ivUpdate, true)
                }

                DeviceViewState.LOAD_FAIL -> {
                    flMapLoading.visibility = View.VISIBLE
                    flMap.visibility = View.INVISIBLE
                    ivUpdate.visibility = View.GONE
                    tvText.visibility = View.GONE
                    layoutLoadFail.visibility = View.VISIBLE
                    setRotateAnimation(ivUpdate, false)
                }

                DeviceViewState.EMPTY -> {
                    flMapLoading.visibility = View.VISIBLE
                    flMap.visibility = View.INVISIBLE
                    ivUpdate.visibility = View.GONE
                    tvText.visibility = View.VISIBLE
                    layoutLoadFail.visibility = View.GONE
                    setRotateAnimation(ivUpdate, false)
                }

                DeviceViewState.SHOW -> {
                    flMapLoading.visibility = View.GONE
                    flMap.visibility = View.VISIBLE
                    ivUpdate.visibility = View.GONE
                    tvText.visibility = View.GONE
                    layoutLoadFail.visibility = View.GONE
                    setRotateAnimation(ivUpdate, false)
                }

                else -> {}
            }
        }
    }

    private fun setRotateAnimation(imageView: ImageView?, isStart: Boolean) {
        imageView?.run {
            if (isStart) {
                // A new rotation is loaded on every start call and replaces any animation already
                // attached.
                val animation = AnimationUtils.loadAnimation(this@RobotMapControlFragment.context, R.anim.robot_map_loading_rotate)
                setAnimation(animation)
                animation.start()
            } else {
                val animation = getAnimation()
                // Stopping cancels and detaches only when an animation is attached, so repeated
                // stop calls are harmless.
                if (animation != null) {
                    animation.cancel()
                    setAnimation(null)
                }
            }
        }
    }

    private fun checkPrepareTip() {
        // Reads the view model's state rather than the local copy, so it sees the state just
        // loaded by the caller.
        if (viewModel.basicState.isMainStateCleaning() && viewModel.basicState.isSubStatePrepare()
            && viewModel.cleaningMode.mode == 3 && !isPrepareTipShown
        ) {
            // Set before the size check, so a run whose sizes do not have exactly two entries
            // shows no toast and will not try again.
            isPrepareTipShown = true
            viewModel.partCleanSizes
                .takeIf { it.size == 2 }
                ?.let { (height, width) ->
                    showToast(getString(R.string.robot_manual_control_tip, height, width))
                }
        }
    }
    // Observer functions
    private fun handleBasicStateChange(devID: String) {
        // Loads first so checkPrepareTip sees the new state, then refreshes the local copy that
        // the rest of this method and startExport read.
        viewModel.loadBasicState(devID)
        checkPrepareTip()
        basicState = viewModel.basicState
        if (basicState.isCleanFinish) {
            // Reset when a run finishes, so the next mode 3 run can show the size toast again.
            isPrepareTipShown = false
        }
        when {
            // The first matching branch wins. Assign-location preparation and relocation share the
            // robot_loading tag, so either replaces the other's dialog and timer. Sub state 0
            // clears both.
            basicState.isMainStateAssignLocation() && basicState.isSubStatePrepare() -> {
                showTimingLoading(
                    R.string.robot_point_clean2map_hint,
                    "robot_loading"
                )
            }
            basicState.isSubStateRelocate() -> {
                showTimingLoading(
                    R.string.plan_map_reposition,
                    "robot_loading"
                )
            }
            basicState.subState == 0 -> {
                loadingJob?.cancel()
                loadingJob = null
                dismissLoading("robot_loading")
            }
        }
        // Preview text and the button follow the new state on every event, whether or not loading
        // changed.
        updatePreviewText()

        // 机器人待命或充电时执行挂起的请求
        if (basicState.isSubStateAlready() && (basicState.isMainStateStandBy() || basicState.isMainStateCharging())) {
            // The request is cleared before it is invoked, so a later state event cannot run the
            // same request again.
            viewModel.pendingRequest?.let {
                viewModel.pendingRequest = null
                it.invoke()
            }
        }
    }

    private fun handleCleaningModeChange() {
        viewModel.loadCleaningMode()
        checkPrepareTip()
        // Recomputed from the freshly loaded mode and the view model's basic state, using the same
        // rule as initData.
        isCleaning =
            viewModel.cleaningMode.mode == 3 && viewModel.basicState.isMainStateCleaning()
        updateActionButton(isCleaning)
    }

    // LiveDate Observer
    override fun startObserve() {
        super.startObserve()
        viewModel.cleanLogResult.observe(viewLifecycleOwner) {
            // The clean-log banner needs result 1, a visible action button and format 0; it uses
            // push message type 17 as a template and stops if that message is missing.
            if (it == 1
                && actionBtn != null
                && actionBtn!!.isShown
                && mExportFormat == 0
            ) {
                val bannerBean = viewModel.getPushMessage(17) ?: return@observe
                val detailBean = viewModel.getCleanLogDetail()
                // Fills the template with the area and time from the clean-log detail before
                // posting it to the message banner.
                bannerBean.msgContent =
                    getString(StringResources.robot_alarm_clean_log_suc, detailBean.cleanArea, detailBean.cleanTime)
                binding?.mapBannerBox?.msgBanner?.let { bannerView ->
                    bannerAlarmController
                        .onNotifyReceived(getMainScope(), bannerView, bannerBean)
                    bannerView.isClickable = true
                }
            }
        }
        viewModel.alarmList.observe(viewLifecycleOwner) {
            activity?.let { activity ->
                when (mExportFormat) {
                    1 -> {
                        val msgType = it.second as? Int ?: return@observe
                        val bannerBean = viewModel.getPushMessage(msgType)
                        if (bannerBean != null && bannerBean.isGroupInterruptRemoteControl()) {
                            interruptCallback?.invoke()
                        }
                    }

                    2 -> {
                        if (it.second as? Int != null) {
                            interruptCallback?.invoke()
                        }
                    }

                    else -> {
                        binding?.mapBannerBox?.alarmBanner?.let { bannerView ->
                            bannerAlarmController
                                .onAlarmReceived(getMainScope(), bannerView, it.first, activity, childFragmentManager)
                        }
                    }
                }
            }
        }
        viewModel.taskPush.observe(viewLifecycleOwner) {
            // Task pushes appear as banners only when the format is neither 1 nor 2.
            if (mExportFormat == 1 || mExportFormat == 2) return@observe
            binding?.mapBannerBox?.msgBanner?.let { bannerView ->
                bannerAlarmController
                    .onNotifyReceived(getMainScope(), bannerView, it)
            }
        }
        viewModel.errorPush.observe(viewLifecycleOwner) {
            if (shouldShowMsg(it)) {
                showPushDialog(
                    bean = it,
                    needReplyCleanLog = mExportFormat == 1
                            && it.isGroupInterruptRemoteControl()
                )
            }
        }
        viewModel.statusPush.observe(viewLifecycleOwner) {
            if (shouldShowMsg(it)) {
                showToast(it.msgTitle)
            }
        }
    }

    // OnClick event
    private fun onMapPointClicked() {
        // Remote control is wrapped in startTask("1"), and assign location sends false with a zero
        // point. Leaving the station only prompts the user to wait, and a finished clean that is
        // not recharging sends the point directly. Any other state checks the point before
        // confirming, so no dialog appears without a chosen point.
        when {
            basicState.isMainStateRemoteControl() -> {
                viewModel.startTask("1") {
                    requestPoint { point ->
                        viewModel.sendCleanPoints(true, point)
                    }
                }
            }

            basicState.isMainStateAssignLocation() -> {
                viewModel.sendCleanPoints(false, floatArrayOf(0.0f, 0.0f))
            }

            basicState.isMainStateExitStation() -> {
                showToast(getString(R.string.robot_discharging_please_wait))
            }

            !basicState.isMainStateRecharge() && basicState.isCleanFinish -> {
                requestPoint { point ->
                    viewModel.sendCleanPoints(true, point)
                }
            }

            else -> {
                requestPoint { point ->
                    showOperationDialog(R.string.robot_exit2clean) {
                        viewModel.startTask("1") {
                            viewModel.sendCleanPoints(true, point)
                        }
                    }
                }
            }
        }
    }

    // Shared confirmation used by startExport and onMapPointClicked; callback runs only if the
    // user accepts the dialog.
    private fun showOperationDialog(tipsResId: Int, callback: () -> Unit) {
        RobotDialogs.showNeedStopCleaningDialog(
            activity,
            childFragmentManager,
            tipsResId,
            R.string.common_strategy,
            callback
        )
    }

    override fun onClick(v: View) {
        // Each click is tracked first; views other than tvOperation and ivOperation are only
        // tracked.
        TrackProxy.trackClick(v)
        binding?.let {
            when (v) {
                it.tvOperation -> startExport()
                it.ivOperation -> onMapPointClicked()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops banner and spinner animations so none keep running after destruction.
        bannerAlarmController.cancelAnimations()
        setRotateAnimation(binding?.ivUpdate, false)
    }

    override fun onPause() {
        super.onPause()
        // While paused, the view model's push listener is registered and the bus listeners are
        // removed; onResume does the reverse.
        viewModel.registerPushListener()
        BaseApplication.instance.busManager.run {
            unregister(RobotBasicStateChangeEvent::class.java, basicStateChangeListener)
            unregister(RobotCleaningModeChangeEvent::class.java, cleaningModeChangeListener)
        }
    }

    override fun onResume() {
        // Runs before super.onResume, so the view model's push listener is off before the screen
        // is resumed.
        viewModel.unregisterPushListener()
        super.onResume()
        BaseApplication.instance.busManager.run {
            register(RobotBasicStateChangeEvent::class.java, basicStateChangeListener)
            register(RobotCleaningModeChangeEvent::class.java, cleaningModeChangeListener)
        }
    }

    companion object {
        /**
         * Also used as the dialog tag in showPushDialog.
         */
        val TAG: String = RobotMapControlFragment::class.java.simpleName
        /**
         * Writes the keys initData reads back, including the -1 defaults it expects when a key is
         * missing.
         */
        fun newInstance(devID: String, selectGroup: Int, selectItem: Int): RobotMapControlFragment {
            val args = Bundle().apply {
                putString("extra_device_id", devID)
                putInt("extra_channel_id", selectGroup)
                putInt("extra_list_type", selectItem)
            }
            return RobotMapControlFragment().also {
                it.arguments = args
            }
        }
    }
}
