/*
 * Shows a robot base station's live state and lets the user start or stop its functions (dust
 * collection, mop washing, mop drying, water pumping, light) for one device. Intent extras are
 * copied into the view model in initData2, and the view model's LiveData streams then drive the
 * icons, countdown text and dialogs through the observers set up in observeViewModel. Most button
 * handlers go through runIfChargeBaseConnected before calling setDeviceStates. Two fields
 * coordinate dialogs: dialogTag tracks the single progress dialog and currentMsgId tracks the
 * single abnormal or push dialog. Any progress dialog is refused while currentMsgId is set.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tprobotexportmodule.bean.RobotPushMsgBean
import com.jaltatia.tprobotimplmodule.bean.RobotBaseStationWorkProgressBean
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.uifoundation.dialog.dismissDialog
import com.jaltatia.uifoundation.dialog.findDialog
import com.jaltatia.uifoundation.dialog.showByManager
import com.jaltatia.util.TPViewUtils
import databinding.RobotBaseStationBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.robot.manager.RobotDialogs
import app.robot.manager.RobotMapManager
import app.utils.AppRecoveryUtils
import res.R
import app.robot.RobotHomeViewModel

/**
 * Progress dialogs all share the fragment tag "base_station_progress_dialog_tag" and abnormal or
 * push dialogs share "base_station_abnormal_dialog_tag", so at most one of each kind is looked up
 * or dismissed by tag.
 */
class RobotBaseStationActivity :
    RobotBaseVMActivity<RobotHomeViewModel, RobotBaseStationBinding>(false) {

    /**
     * Logical name of the progress dialog currently claimed, or null when none is.
     * refreshStateViews runs on every state change, and this tag stops it from reopening a dialog
     * that is already up. It is cleared by dismissProgressDialog and by some dialog button
     * handlers.
     */
    private var dialogTag: String? = null
    /**
     * Result of the recovery attempt in onCreate. onDestroy hands it back to AppRecoveryUtils so
     * that a recovered instance skips the normal teardown.
     */
    private var restored = false
    /**
     * -1 means no abnormal or push dialog is showing. Any other value is the id of the message on
     * screen. It blocks tryAcquireDialog and keeps the same id from being shown twice.
     */
    private var currentMsgId: Int = -1
    /**
     * Pending auto-close coroutine for the abnormal dialog. It is cancelled when the message is
     * reset, when a new timer replaces it, or in onDestroy.
     */
    private var dismissJob : Job? = null

    // ===== createBinding / createViewModel =====

    override fun createBinding() = RobotBaseStationBinding.inflate(layoutInflater)
    /**
     * Scoped to this activity, so the same view model instance is returned across configuration
     * changes.
     */
    override fun createViewModel() = ViewModelProvider(this)[RobotHomeViewModel::class.java]

    // ===== 生命周期 =====

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery takes over, the rest of creation, including super.onCreate, is skipped.
        restored = AppRecoveryUtils.tryRecoverActivity(this)
        if (restored) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Mirrors onCreate: a recovered instance returns here before super.onDestroy and the
        // cleanup below.
        if (AppRecoveryUtils.restoreActivityState(this, restored)) return
        super.onDestroy()
        // Stops the delayed abnormal-dialog dismissal so it cannot run after the activity is gone.
        dismissJob?.cancel()
        dismissJob = null
        binding.also {
            // Cancels any rotation started by setImagesAnimated on these icons.
            setImagesAnimated(arrayOf(it.washMopIcon, it.collectDustIcon, it.washMopSpinIcon, it.dryMopIcon), false)
        }
    }

    override fun onPause() {
        super.onPause()
        // The push listener lives only while the screen is in the foreground; onResume registers
        // it again.
        viewModel.removePushListener()
    }

    override fun onResume() {
        viewModel.registerPushListener(false)
        super.onResume()
        // statusText holds the device id that initData2 read from the intent.
        viewModel.refreshBasicState(viewModel.statusText)

        // skipStateCheck is true so the views refresh even while a station task is busy. A
        // clean-sink flag of exactly 1 jumps straight to the detail screen; any other value syncs
        // the mop mode instead.
        runIfChargeBaseConnected (true) {
            refreshStateViews()
            if (viewModel.getCleanSinkFlag() == 1) {
                startCleanSinkDetailActivity()
            } else {
                viewModel.syncMopMode()
            }
        }
    }

    override fun onBasicStateChanged(devID: String) {
        // Reloads the basic state for the reported device, then redraws only when the charge base
        // is connected.
        viewModel.refreshBasicState(devID)
        runIfChargeBaseConnected(true) {
            refreshStateViews()
        }
    }

    // ===== 初始化 =====

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing device id becomes an empty string. The channel and list type default to -1.
        // These three values are forwarded unchanged to every child screen by the start* helpers.
        val deviceId = intent.getStringExtra(EXTRA_DEVICE_ID)
        viewModel.statusText = deviceId.orEmpty()
        viewModel.currentMode = 
            intent.getIntExtra(EXTRA_CHANNEL_ID, -1)
        viewModel.pendingMode = 
            intent.getIntExtra(EXTRA_LIST_TYPE, -1)
        // Loads the initial state right away, before onResume refreshes it again.
        viewModel.refreshBasicState(viewModel.statusText)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        bindClickListeners()
        // The light button is shown only when the robot capability reports tank-light support;
        // otherwise it is GONE and cannot be tapped.
        TPViewUtils.setVisibility(
            if (viewModel.getRobotCapability().isSupportCleanTankLight) View.VISIBLE else View.GONE,
            binding.lightButton
        )
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // eventLiveData drives the wash-mop on/off groups, progressLiveData the open progress
        // dialog, modeLiveData error codes (-1 meaning none), and countdownLiveData the dry-mop
        // timer. Alarms always open a dialog, while push messages are filtered by id in
        // dispatchPushMsg.
        viewModel.eventLiveData.observe(this) { onWashMopStateChanged(it) }
        viewModel.progressLiveData.observe(this) { updateWorkProgress(it) }
        viewModel.modeLiveData.observe(this) { handleWorkErrorState(it) }
        viewModel.countdownLiveData.observe(this) { updateCountdownText(it) }
        viewModel.alarmLiveData.observe(this) { onPushMsgReceived(it) }
        viewModel.pushMsgLiveData.observe(this) { dispatchPushMsg(it) }
    }

    private fun setupTitleBar() {
        with(binding.titleBar) {
            // The back arrow simply finishes the activity.
            updateLeftImage { onBackClick(it) }
            updateCenterText(
                getString(R.string.robot_base_station_title),
                ContextCompat.getColor(context, R.color.map_set_common_title_color)
            )
            updateDividerVisibility(View.VISIBLE)
        }
    }

    // ===== 按钮点击 =====

    private fun bindClickListeners() = with(binding) {
        // Clean, water box and suggestion taps act right away. Every other button is routed
        // through runIfChargeBaseConnected, so it does nothing when the charge base is
        // disconnected or busy.
        cleanButton.setOnClickListener { onCleanClick(it) }
        waterBoxButton.setOnClickListener { onWaterBoxClick(it) }
        collectDustButton.setOnClickListener { onCollectDustClick(it) }
        washMopButton.setOnClickListener { onWashMopClick(it) }
        dryMopEnableButton.setOnClickListener { onDryMopEnableClick(it) }
        dryMopDisableButton.setOnClickListener { onDryMopDisableClick(it) }
        pumpWaterButton.setOnClickListener { onPumpWaterClick(it) }
        suggestionButton.setOnClickListener { onSuggestionClick(it) }
        cleanSinkButton.setOnClickListener { onCleanSinkClick(it) }
        lightButton.setOnClickListener { onLightToggleClick(it) }
    }

    private fun onBackClick(view: View?) = finish()

    private fun onSuggestionClick(view: View?) {
        startSuggestionActivity()
    }

    private fun onCleanSinkClick(view: View?) {
        runIfChargeBaseConnected { startCleanSinkDetailActivity() }
    }

    private fun onLightToggleClick(view: View?) {
        runIfChargeBaseConnected {
            // Sends the inverse of the light state last loaded into basicState.
            viewModel.setDeviceStates(
                light = !viewModel.basicState.isLightOn
            )
        }
    }

    private fun onCleanClick(view: View?) {
        viewModel.resetCleanState()
    }

    private fun onWaterBoxClick(view: View?) {
        startWaterBoxActivity()
    }

    private fun onCollectDustClick(view: View?) {
        runIfChargeBaseConnected {
            // Sends false only when collectDustState is exactly 1; any other value sends true. The
            // busy value 2 never gets here, because runIfChargeBaseConnected blocks the action in
            // that state.
            viewModel.setDeviceStates(
                collectDust = viewModel.basicState.collectDustState != 1
            )
        }
    }

    private fun onWashMopClick(view: View?) {
        runIfChargeBaseConnected {
            // Same toggle rule as dust collection: state 1 sends false, anything else sends true.
            // The busy value 4 is blocked before this runs.
            viewModel.setDeviceStates(
                washMop = viewModel.basicState.washMopState != 1
            )
        }
    }

    private fun onDryMopEnableClick(view: View?) {
        runIfChargeBaseConnected {
            // Drying is switched on and off by two separate buttons with fixed values, never by
            // toggling.
            viewModel.setDeviceStates(dryMop = true)
        }
    }

    private fun onDryMopDisableClick(view: View?) {
        runIfChargeBaseConnected {
            viewModel.setDeviceStates(dryMop = false)
        }
    }

    private fun onPumpWaterClick(view: View?) {
        runIfChargeBaseConnected {
            // State 1 sends false and anything else sends true. The busy value 2 is blocked by the
            // connection gate.
            viewModel.setDeviceStates(
                pumpWater = viewModel.basicState.pumpWaterState != 1
            )
        }
    }

    // ===== 跳转 =====

    private fun startCleanSinkDetailActivity() {
        // All three launchers forward the same device id, channel and list type that this screen
        // received.
        RobotBaseStationCleanSinkDetailActivity.launch(
            this, viewModel.statusText, viewModel.currentMode, viewModel.pendingMode
        )
    }

    private fun startSuggestionActivity() {
        RobotBaseStationSuggestionActivity.launch(
            this, viewModel.statusText, viewModel.currentMode, viewModel.pendingMode
        )
    }

    private fun startWaterBoxActivity() {
        RobotBaseStationWaterBoxActivity.launch(
            this, viewModel.statusText, viewModel.currentMode, viewModel.pendingMode
        )
    }

    // ===== 状态视图渲染 =====

    private fun refreshStateViews() {
        // Works from one snapshot of basicState. Each of the four state fields decides which group
        // or icon is visible and whether the icon spins, and some values also open a dialog. The
        // method runs from onResume, onBasicStateChanged and resetCurrentMsgIfMatches, so every
        // dialog it opens must tolerate repeated calls.
        val bean = viewModel.basicState

        // 2 hides the button group and spins the icon. 1 shows the group and opens the
        // collect-dust progress dialog. Any other value shows the idle group.
        when (bean.collectDustState) {
            2 -> {
                binding.collectDustGroup.visibility = View.GONE
                binding.collectDustIcon.visibility = View.VISIBLE
                setImagesAnimated(arrayOf(binding.collectDustIcon), true)
            }
            1 -> {
                binding.collectDustGroup.visibility = View.VISIBLE
                binding.collectDustIcon.visibility = View.GONE
                setImagesAnimated(arrayOf(binding.collectDustIcon), false)
                // tryAcquireDialog makes repeated refreshes while the state stays 1 a no-op after
                // the first one.
                showCollectDustDialog()
            }
            else -> {
                binding.collectDustGroup.visibility = View.VISIBLE
                binding.collectDustIcon.visibility = View.GONE
                setImagesAnimated(arrayOf(binding.collectDustIcon), false)
            }
        }

        when (bean.washMopState) {
            2 -> {
                binding.washMopGroup.visibility = View.VISIBLE
                binding.washMopSpinIcon.visibility = View.GONE
                setImagesAnimated(arrayOf(binding.washMopSpinIcon), false)
                // Reads the last error code posted to modeLiveData; null and -1 both mean none.
                // showAbnormalMsgDialog posts -1 after showing, so a later refresh in state 2 does
                // not reopen the same error.
                val errorCode = viewModel.modeLiveData.value ?: -1
                if (errorCode != -1) {
                    showAbnormalMsgDialog(errorCode)
                }
            }
            3 -> {
                binding.washMopGroup.visibility = View.VISIBLE
                binding.washMopSpinIcon.visibility = View.GONE
                setImagesAnimated(arrayOf(binding.washMopSpinIcon), false)
                // Uses the wash-mop pump tag, which showPumpProgressDialog turns into a 30-minute
                // estimate.
                showPumpProgressDialog("wash_mop_pump_dialog_tag")
            }
            1 -> {
                binding.washMopGroup.visibility = View.VISIBLE
                binding.washMopSpinIcon.visibility = View.GONE
                setImagesAnimated(arrayOf(binding.washMopSpinIcon), false)
                showWashingDialog()
            }
            // Only state 4 spins the wash-mop icon, and runIfChargeBaseConnected treats that same
            // value as busy.
            4 -> {
                binding.washMopGroup.visibility = View.GONE
                binding.washMopSpinIcon.visibility = View.VISIBLE
                setImagesAnimated(arrayOf(binding.washMopSpinIcon), true)
            }
            else -> {
                binding.washMopGroup.visibility = View.VISIBLE
                binding.washMopSpinIcon.visibility = View.GONE
                setImagesAnimated(arrayOf(binding.washMopSpinIcon), false)
            }
        }

        when (bean.dryMopState) {
            // 3 spins the drying icon and stops the countdown. 1 shows only the disable button and
            // makes the enable button unclickable. Any other value restores the enable group and
            // also stops the countdown.
            3 -> {
                binding.dryMopEnableGroup.visibility = View.GONE
                binding.dryMopDisableButton.visibility = View.GONE
                binding.dryMopIcon.visibility = View.VISIBLE
                binding.dryMopEnableButton.isClickable = true
                viewModel.stopCountdown()
                setImagesAnimated(arrayOf(binding.dryMopIcon), true)
            }
            1 -> {
                binding.dryMopEnableGroup.visibility = View.GONE
                binding.dryMopDisableButton.visibility = View.VISIBLE
                binding.dryMopIcon.visibility = View.GONE
                binding.dryMopEnableButton.isClickable = false
                // Called only while drying is in state 1. The other branches call stopCountdown
                // instead.
                viewModel.refreshWorkTime()
                setImagesAnimated(arrayOf(binding.dryMopIcon), false)
            }
            else -> {
                binding.dryMopEnableGroup.visibility = View.VISIBLE
                binding.dryMopDisableButton.visibility = View.GONE
                binding.dryMopIcon.visibility = View.GONE
                binding.dryMopEnableButton.isClickable = true
                viewModel.stopCountdown()
                setImagesAnimated(arrayOf(binding.dryMopIcon), false)
            }
        }

        // 1 opens the pump dialog under the plain pump tag (a 20-minute estimate). 2 hides the
        // group and spins the pump icon.
        when (bean.pumpWaterState) {
            1 -> {
                binding.pumpWaterGroup.visibility = View.VISIBLE
                binding.pumpWaterIcon.visibility = View.GONE
                setImagesAnimated(arrayOf(binding.pumpWaterIcon), false)
                showPumpProgressDialog("pump_water_dialog_tag")
            }
            2 -> {
                binding.pumpWaterGroup.visibility = View.GONE
                binding.pumpWaterIcon.visibility = View.VISIBLE
                setImagesAnimated(arrayOf(binding.pumpWaterIcon), true)
            }
            else -> {
                binding.pumpWaterGroup.visibility = View.VISIBLE
                binding.pumpWaterIcon.visibility = View.GONE
                setImagesAnimated(arrayOf(binding.pumpWaterIcon), false)
            }
        }

        // Picks the on or off drawable from isLightOn on every refresh.
        TPViewUtils.setImageSource(
            binding.lightIcon,
            if (bean.isLightOn) R.drawable.robot_base_station_light_on else R.drawable.robot_base_station_light_off
        )

        // The progress dialog closes only when dust, wash and pump states are all exactly 0.
        // Dry-mop state plays no part, so the drying dialog is left as is.
        if (
            bean.collectDustState == 0 &&
            bean.washMopState == 0 &&
            bean.pumpWaterState == 0
        ) {
            dismissProgressDialog()
        }

        // Only the values 1 and 2 show the tank-needs-cleaning notice; any other value hides it.
        TPViewUtils.setVisibility(
            if (bean.washTankNeedCleanStatus == 1 || bean.washTankNeedCleanStatus == 2) {
                View.VISIBLE // 要显示
            } else {
                View.GONE // 要隐藏
            },
            binding.washTankNeedCleanView
        )

        // The water-box row is redrawn last, on every refresh.
        updateWaterBoxView()
    }

    private fun updateWaterBoxView() {
        val bean = viewModel.basicState
        // The installed check comes first, so waterBoxState is read only for an inserted box.
        // State 0 uses white text and the alert icon. A value outside 0..2 matches no branch and
        // leaves the row as it was last drawn.
        when {
            !bean.isWaterBoxInstalled -> {
                binding.waterBoxText.setTextColor(ContextCompat.getColorStateList(this, R.color.map_set_common_lab))
                binding.waterBoxText.text = getString(R.string.robot_base_station_water_box_not_inserted)
                binding.waterBoxIcon.setImageResource(R.drawable.robot_base_station_water_tank)
            }
            bean.waterBoxState == 0 -> {
                binding.waterBoxText.setTextColor(ContextCompat.getColorStateList(this, R.color.common_white))
                binding.waterBoxText.text = getString(R.string.robot_base_station_water_box_soft_water)
                binding.waterBoxIcon.setImageResource(R.drawable.robot_base_station_water_tank_alert)
            }
            bean.waterBoxState == 1 -> {
                binding.waterBoxText.setTextColor(ContextCompat.getColorStateList(this, R.color.map_set_common_lab))
                binding.waterBoxText.text = getString(R.string.robot_base_station_water_box_pure_water)
                binding.waterBoxIcon.setImageResource(R.drawable.robot_base_station_water_tank)
            }
            bean.waterBoxState == 2 -> {
                binding.waterBoxText.setTextColor(ContextCompat.getColorStateList(this, R.color.map_set_common_lab))
                binding.waterBoxText.text = getString(R.string.robot_base_station_water_box_inserted)
                binding.waterBoxIcon.setImageResource(R.drawable.robot_base_station_water_tank)
            }
        }
    }

    // ===== 动画工具 =====

    private fun setImagesAnimated(images: Array<ImageView?>, animate: Boolean) {
        // Null entries are skipped. Stopping cancels and clears the view's animation, and does
        // nothing if none is set.
        for (view in images) {
            view ?: continue
            if (animate) {
                // A fresh animation is loaded for each view and each call, replacing any running
                // one, so a repeated refresh restarts the rotation from the beginning. Every
                // animated icon uses the same rotate resource.
                val animation = AnimationUtils.loadAnimation(this, R.anim.robot_dry_mop_rotate)
                view.animation = animation
                animation.start()
            } else {
                val animation = view.animation
                if (animation != null) {
                    animation.cancel()
                    view.animation = null
                }
            }
        }
    }

    // ===== 弹窗管理 =====

    private fun tryAcquireDialog(tag: String): Boolean {
        // Returns false while an abnormal or push dialog holds currentMsgId, or when this tag is
        // already claimed; otherwise it claims the tag. For example, with dialogTag
        // "pump_water_dialog_tag", a second refresh in pump state 1 gets false. Once
        // dismissProgressDialog nulls the tag, the next call gets true.
        if (currentMsgId != -1) return false
        if (dialogTag == tag) return false
        dialogTag = tag
        return true
    }

    private fun showProgressDialog(dialog: RobotProgressDialog, channel: Int) {
        // Channel 0 (the drying dialog) is display-only: there is no dismiss listener and no robot
        // command. The other channels used here are 1 for dust, 2 for washing and 5 for pumping.
        // For these, the command runs after the dialog is shown, and dismissing the dialog passes
        // the same channel to setCleanMode.
        val isInteractive = channel != 0
        if (isInteractive) {
            dialog.setDismissListener { viewModel.setCleanMode(channel) }
        }
        // Every progress dialog shares this fragment tag; dismissProgressDialog and
        // updateWorkProgress find it by that tag alone.
        dialog.showByManager(this, supportFragmentManager, "base_station_progress_dialog_tag", true)
        if (isInteractive) {
            viewModel.runRobotCommand(channel)
        }
    }

    private fun dismissProgressDialog() {
        // With nothing claimed there is no dialog to remove, so the fragment manager is not
        // touched.
        if (dialogTag == null) return
        dismissDialog(this, supportFragmentManager, "base_station_progress_dialog_tag")
        dialogTag = null
    }

    private fun resetCurrentMsgIfMatches(eventId: Int) {
        // Resets only when the id matches the message on screen, so a stale callback from an older
        // dialog cannot clear a newer one. The refresh that follows may reopen a progress dialog
        // now that currentMsgId is -1.
        if (currentMsgId == eventId) {
            currentMsgId = -1
            dismissJob?.cancel()
            dismissJob = null
            refreshStateViews()
        }
    }

    private fun dismissAbnormalDialog(isShowAssignStyle: Boolean) {
        fun dismissAction() {
            dismissDialog(this, supportFragmentManager, "base_station_abnormal_dialog_tag")
            // currentMsgId is read when this runs, so it always matches itself and this call
            // always resets the state.
            resetCurrentMsgIfMatches(currentMsgId)
        }
        if (isShowAssignStyle) {
            // Any earlier timer is cancelled first, so only one auto-close is ever pending.
            dismissJob?.cancel()
            // 5 分钟后自动关闭异常弹窗
            dismissJob = scope.launch {
                delay(300000L)
                dismissAction()
            }
        } else {
            dismissAction()
        }
    }

    // ===== 弹窗构建 =====

    private fun showAbnormalMsgDialog(msgId: Int) {
        // A repeat of the id already on screen only clears the posted error code, so no second
        // dialog opens.
        if (currentMsgId == msgId) {
            viewModel.postModeValue(-1)
            return
        }
        // Ids 84, 85 and 86 each pick their own text; any other id falls back to the text used for
        // 84.
        val msgText = when (msgId) {
            84 -> getString(R.string.robot_base_station_water_box_out)
            85 -> getString(R.string.robot_base_station_wait_dry_mop)
            86 -> getString(R.string.robot_base_station_mop_dirty)
            else -> getString(R.string.robot_base_station_water_box_out)
        }
        // currentMsgId is claimed before the progress dialog is dismissed. tryAcquireDialog then
        // refuses every progress dialog until this message is reset.
        currentMsgId = msgId
        dismissProgressDialog()
        RobotDialogs.showAssignTagDialog(
            this, supportFragmentManager, msgText, "base_station_abnormal_dialog_tag", true,
            cancelClickEvent = { viewModel.setDeviceStates(washMop = false); resetCurrentMsgIfMatches(msgId) },
            clickEvent = { viewModel.setDeviceStates(washMop = true); resetCurrentMsgIfMatches(msgId) }
        )
        // Clearing the error code keeps refreshStateViews from showing this message again. The
        // auto-close timer is then started.
        viewModel.postModeValue(-1)
        dismissAbnormalDialog(true)
    }

    private fun showPushMsgDialog(pushMsgBean: RobotPushMsgBean, iconResId: Int = 0) {
        // Same-id guard as for abnormal messages. iconResId defaults to 0 when no picture is
        // given.
        if (currentMsgId == pushMsgBean.msgID) return
        currentMsgId = pushMsgBean.msgID
        dismissProgressDialog()
        RobotDialogs.showKnownDialog(
            title = pushMsgBean.msgTitle,
            content = pushMsgBean.msgContent,
            pictureID = iconResId,
            activity = this,
            manager = supportFragmentManager,
            canceledOnTouchOutside = true,
            customTag = "base_station_abnormal_dialog_tag"
        ) {
            // Runs when the dialog closes, freeing the slot only if this message is still current.
            resetCurrentMsgIfMatches(pushMsgBean.msgID)
        }
        dismissAbnormalDialog(true)
    }

    private fun showDryMopDialog(totalHours: Int) {
        // The hour count is formatted into the title. There is no progress bar, and channel 0
        // means no command is sent.
        if (!tryAcquireDialog("dry_mop_dialog_tag")) return
        val progressDialog = RobotProgressDialog(
            title = getString(R.string.robot_base_station_dry_mop_tip, totalHours),
            message = getString(R.string.common_got_it),
            buttonText = null,
            drawableArrayResId = R.array.robot_base_station_drying,
            frameIntervalMs = 40L,
            showProgressBar = false
        )
        progressDialog.setButtonClickListener(object : RobotProgressDialog.ButtonClickListener {
            override fun onLeftBtnClick() {
                // The tag is released only if it still names this dialog. That lets a later
                // countdown request open it again.
                if (dialogTag == "dry_mop_dialog_tag") dialogTag = null
                progressDialog.dismiss()
            }
            override fun onRightBtnClick() {}
        })
        showProgressDialog(progressDialog, 0)
    }

    private fun showCollectDustDialog() {
        // Opens when collectDustState is 1 and, through channel 1, also issues the robot command.
        if (!tryAcquireDialog("collect_dust_dialog_tag")) return
        val progressDialog = RobotProgressDialog(
            title = getString(R.string.robot_base_station_progress_tip),
            message = getString(R.string.common_ok),
            buttonText = null,
            drawableArrayResId = R.array.robot_base_station_collect_dust,
            frameIntervalMs = 33L
        )
        progressDialog.setButtonClickListener(object : RobotProgressDialog.ButtonClickListener {
            override fun onLeftBtnClick() {
                // Dismissing with the left button also finishes the activity.
                progressDialog.dismiss()
                finish()
            }
            override fun onRightBtnClick() {}
        })
        showProgressDialog(progressDialog, 1)
    }

    private fun showWashingDialog() {
        // Its right button turns wash-mop off and releases the tag. The left button closes the
        // whole screen.
        if (!tryAcquireDialog("wash_mop_washing_dialog_tag")) return
        val progressDialog = RobotProgressDialog(
            title = getString(R.string.robot_base_station_washing_tip),
            message = getString(R.string.common_ok),
            buttonText = getString(R.string.robot_base_station_close_wash_mop),
            drawableArrayResId = R.array.robot_base_station_washing,
            frameIntervalMs = 40L
        )
        progressDialog.setButtonClickListener(object : RobotProgressDialog.ButtonClickListener {
            override fun onLeftBtnClick() {
                progressDialog.dismiss()
                finish()
            }
            override fun onRightBtnClick() {
                viewModel.setDeviceStates(washMop = false)
                if (dialogTag == "wash_mop_washing_dialog_tag") dialogTag = null
                progressDialog.dismiss()
            }
        })
        showProgressDialog(progressDialog, 2)
    }

    private fun showPumpProgressDialog(tag: String) {
        if (!tryAcquireDialog(tag)) return
        // The tag alone decides the estimate: "wash_mop_pump_dialog_tag" gives 30 minutes and any
        // other tag gives 20. For example, pumpWaterState 1 leads here with
        // "pump_water_dialog_tag" and a title showing 20.
        val isWashMop = tag == "wash_mop_pump_dialog_tag"
        val estimatedMinutes = if (isWashMop) 30 else 20
        val progressDialog = RobotProgressDialog(
            title = getString(R.string.robot_base_station_pump_estimated_tip, estimatedMinutes),
            message = getString(R.string.common_ok),
            buttonText = null,
            drawableArrayResId = R.array.robot_base_station_pump,
            frameIntervalMs = 40L
        )
        progressDialog.setButtonClickListener(object : RobotProgressDialog.ButtonClickListener {
            override fun onLeftBtnClick() {
                progressDialog.dismiss()
                finish()
            }
            override fun onRightBtnClick() {}
        })
        showProgressDialog(progressDialog, 5)
    }

    // ===== 其他回调 =====

    private fun onWashMopStateChanged(integer: Int?) {
        // Values 1, 0 and 2 each set the on/off groups, icon and hint. Only 0 spins the icon. Null
        // or any other value leaves the views untouched.
        val station = binding
        when (integer) {
            1 -> {
                station.washMopOnGroup.visibility = View.VISIBLE
                station.washMopOffGroup.visibility = View.GONE
                setImagesAnimated(arrayOf(station.washMopIcon), false)
                station.washMopIcon.visibility = View.GONE
                station.washMopHint.visibility = View.VISIBLE
            }
            0 -> {
                station.washMopOnGroup.visibility = View.VISIBLE
                station.washMopOffGroup.visibility = View.GONE
                station.washMopIcon.visibility = View.VISIBLE
                setImagesAnimated(arrayOf(station.washMopIcon), true)
                station.washMopHint.visibility = View.GONE
            }
            2 -> {
                station.washMopOnGroup.visibility = View.GONE
                station.washMopOffGroup.visibility = View.VISIBLE
                setImagesAnimated(arrayOf(station.washMopIcon), false)
                station.washMopIcon.visibility = View.GONE
                station.washMopHint.visibility = View.GONE
            }
        }
    }

    private fun updateWorkProgress(progressData: RobotBaseStationWorkProgressBean) {
        // Looks up the shared progress tag. If no dialog is found, or it is not a
        // RobotProgressDialog, the update is dropped.
        val progressDialog = findDialog(
            this, supportFragmentManager, "base_station_progress_dialog_tag"
        ) as? RobotProgressDialog
        progressDialog?.run {
            setProgress(progressData.baseStationWorkPercentage)
            // At exactly 100 the dialog closes; only the dust-collection dialog also shows a
            // toast. dialogTag is left unchanged here, so the same tag cannot be claimed again
            // until dismissProgressDialog runs.
            if (progressData.baseStationWorkPercentage == 100) {
                dismiss()
                if (dialogTag == "collect_dust_dialog_tag") {
                    showToast2(this@RobotBaseStationActivity.getString(R.string.robot_base_station_dry_mop_tip3))
                }
            }
        }
    }

    private fun handleWorkErrorState(errCode: Int?) {
        // Null and -1 both mean no error.
        if (errCode == null || errCode == -1) return
        // Outside wash-mop state 2 the code stays posted in modeLiveData. refreshStateViews picks
        // it up once the state becomes 2.
        if (viewModel.basicState.washMopState == 2) {
            showAbnormalMsgDialog(errCode)
        }
    }

    private fun updateCountdownText(pair: Pair<Int, Int>?) {
        // Text is shown when either value is non-negative: (-1, -1) hides the view, while (0, 5)
        // formats both numbers.
        val countdownText = if (pair != null && (pair.first >= 0 || pair.second >= 0)) {
            getString(R.string.robot_base_station_time, pair.first, pair.second)
        } else {
            null
        }
        // The first non-null pair after cleanRequested is set opens the drying dialog once. The
        // flag is then cleared, so later ticks only update the text.
        if (pair != null && viewModel.cleanRequested) {
            showDryMopDialog(viewModel.totalWorkHours)
            viewModel.cleanRequested = false
        }
        binding.countdownText.text = countdownText
        binding.countdownText.visibility = if (countdownText != null) View.VISIBLE else View.GONE
    }

    private fun onPushMsgReceived(pushMsgBean: RobotPushMsgBean) {
        // Alarms bypass the id filter and always go to the dialog path with no picture.
        showPushMsgDialog(pushMsgBean)
    }

    private fun dispatchPushMsg(pushMsgBean: RobotPushMsgBean) {
        // Listed ids show a toast, feed the error path, or open a dialog (some converted first,
        // some with the orange mark). Any id not listed is ignored.
        when (pushMsgBean.msgID) {
            90, 92, 131, 132, 146, 147, 158 -> showToast2(pushMsgBean.msgTitle)
            84, 85, 86 -> viewModel.postModeValue(pushMsgBean.msgID)
            87, 129, 130 -> {
                showPushMsgDialog(pushMsgBean.convertToDialog(), R.drawable.robot_xmark_orange)
            }
            94, 95 -> {
                showPushMsgDialog(pushMsgBean)
            }
            83, 88, 89, 113, 133, 148, 150, 151, 152, 159, 160, 161, 162 ->
                showPushMsgDialog(pushMsgBean.convertToDialog())
        }
    }

    private fun runIfChargeBaseConnected(skipStateCheck: Boolean = false, action: () -> Unit) {
        // This check comes before the connection test, so its toast wins even when the base is
        // connected.
        if (RobotMapManager.hasVideoViewRemovedSinceStart()) {
            showToast2(getString(R.string.base_station_map_none))
            return
        }
        val bean = viewModel.basicState
        if (bean.isChargeBaseConnect) {
            // When connected, event 2 is posted before the busy check, so it fires even if the
            // action is then skipped.
            viewModel.postEvent(2)
            // Any running task blocks the action unless skipStateCheck is true. For example, with
            // washMopState 4, a tap on dust collection does nothing. onResume and
            // onBasicStateChanged pass true to always redraw.
            val isBusy = !skipStateCheck &&
                    (bean.collectDustState == 2 ||
                            bean.washMopState == 4 ||
                            bean.dryMopState == 3 ||
                            bean.pumpWaterState == 2)
            if (!isBusy) action()
        } else {
            // When disconnected, only event 1 is posted and the action never runs.
            viewModel.postEvent(1)
        }
    }

    companion object {
        /**
         * These keys link the launchers below to initData2, which reads the same three extras.
         */
        private const val EXTRA_DEVICE_ID = "extra_device_id"
        private const val EXTRA_CHANNEL_ID = "extra_channel_id"
        private const val EXTRA_LIST_TYPE = "extra_list_type"
        private const val REQUEST_CODE = 3220

        /**
         * Both launchers write identical extras and the same request code; they differ only in
         * whether the fragment or the activity receives the result.
         */
        fun startFromFragment(activity: Activity, fragment: Fragment, devID: String, channelId: Int, listType: Int) {
            val intent = Intent(activity, RobotBaseStationActivity::class.java)
            intent.putExtra(EXTRA_DEVICE_ID, devID)
            intent.putExtra(EXTRA_CHANNEL_ID, channelId)
            intent.putExtra(EXTRA_LIST_TYPE, listType)
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }

        fun startFromActivity(activity: Activity, devID: String, channelId: Int, listType: Int) {
            val intent = Intent(activity, RobotBaseStationActivity::class.java)
            intent.putExtra(EXTRA_DEVICE_ID, devID)
            intent.putExtra(EXTRA_CHANNEL_ID, channelId)
            intent.putExtra(EXTRA_LIST_TYPE, listType)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
