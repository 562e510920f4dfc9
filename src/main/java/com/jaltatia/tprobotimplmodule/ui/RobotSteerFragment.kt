/*
 * Hosts a joystick screen for steering a robot and a start/stop button for cleaning mode 3, with
 * both kept in step with the robot's reported state. initData copies the launch arguments into the
 * view model and loads the first state, and initView wires the joystick and button. After that,
 * onBasicStateChanged and onCleaningModeChanged reload state and recompute joystick enablement,
 * the button and a one-time hint toast. Every joystick callback goes through handleStickAction,
 * which forwards movement only in remote control and otherwise disables the stick and asks the
 * view model to switch states. startObserve routes LiveData messages to the banner controller,
 * dialogs and toasts, and the push listener is active only between onResume and onPause.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tprobotexportmodule.bean.RobotPushMsgBean
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMFragment
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.JoyStick
import com.melsaro.ipc.R.string as StringResources
import databinding.FragmentRobotSteerBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.map.manage.ObvaDorAdapter
import app.obvador.BannerAlarmController
import app.robot.manager.RobotDialogs
import app.robot.manager.RobotPushMsgManager
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as ResourceIds
import com.melsaro.ipc.R.id as ViewIds
import app.robot.RobotSettingSteerViewModel

@Route(path = "/Robot/RobotMapSteerFragment")
class RobotSteerFragment : RobotBaseVMFragment<RobotSettingSteerViewModel, FragmentRobotSteerBinding>(),
    JoyStick.DirectionEventListener, ObvaDorAdapter.BannerItemListener {
    companion object {
        @JvmField
        val TAG = RobotSteerFragment::class.java.simpleName


        /**
         * Packs the arguments under the keys that initData reads back; mapId is stored under
         * "extra_list_type", so both sides must change together.
         */
        fun newInstance(devId: String, channelId: Int, mapId: Int): RobotSteerFragment {
            val args = Bundle()
            val fragment = RobotSteerFragment()
            args.putString("extra_device_id", devId)
            args.putInt("extra_channel_id", channelId)
            args.putInt("extra_list_type", mapId)
            fragment.arguments = args
            return fragment
        }
    }


    private var mJoyStick: JoyStick? = null
    private var mTvAction: TextView? = null
    /**
     * Mirrors the last value passed to setActionButtonMode; initData seeds it so initView can draw
     * the right button.
     */
    private var mIsCleaningMode = false
    /**
     * Set once the cleaning hint toast has been considered, so it is not repeated while the robot
     * stays in that state. It is cleared when a clean finishes, and it starts true when the screen
     * opens mid-clean.
     */
    private var mIsNeedShowCleaningModeHintJob = false
    /**
     * Remembers whether the previous basic-state update was remote control; the standby rule below
     * reads it before it is overwritten.
     */
    private var mWasRemoteControl = false
    /**
     * Built with this fragment; its animations are cancelled in onDestroy.
     */
    private val mBannerAlarmController = BannerAlarmController(this)


    /**
     * Reloads the basic state, then refreshes the hint, the button and the joystick from the fresh
     * values.
     */
    override fun onBasicStateChanged(devID: String) {
        viewModel.loadBasicState(devID)
        showCleaningHintIfNeeded()
        val basicStateBean = viewModel.basicState
        setActionButtonMode(
            basicStateBean.isMainStateCleaning() &&
                    viewModel.cleaningMode.mode == 3)
        // Lets a later clean in mode 3 show its hint again.
        if (basicStateBean.isCleanFinish) mIsNeedShowCleaningModeHintJob = false
        // Worked cases: in remote control the stick is enabled only once the sub-state is ready.
        // In standby straight after remote control it is enabled. In standby with the stick
        // already disabled and no remote control before, it stays disabled. Every other state
        // enables it.
        val needEnableJoyStick: Boolean = when {
            basicStateBean.isMainStateRemoteControl() -> basicStateBean.isSubStateAlready()
            basicStateBean.isMainStateStandBy() -> if (mJoyStick?.isEnabled != true && !mWasRemoteControl) false
            else true

            else -> true
        }
        // Must come after the when above, which needs the previous value.
        mWasRemoteControl = basicStateBean.isMainStateRemoteControl()
        mJoyStick?.setEnable(needEnableJoyStick)
        // Runs after setEnable so the control panel reflects the new enablement.
        updateControlPanel()
        mJoyStick?.alpha = if (needEnableJoyStick) 1f else 0.5f

        // Clearing the pending request before invoking it means it runs at most once, even if
        // invoking it leads back into this method.
        if (basicStateBean.isSubStateAlready()) {
            dismissLoading("robot_loading")
            if (basicStateBean.isMainStateStandBy() || basicStateBean.isMainStateCharging()) {
                // Run the request that was waiting for the robot to become ready
                viewModel.pendingRequest?.also {
                    viewModel.setPendingRequest(null)
                    it.invoke()
                }
            }
        }
    }


    override fun onCleaningModeChanged(devID: String) {
        viewModel.loadCleaningMode()
        showCleaningHintIfNeeded()
        setActionButtonMode(
            viewModel.cleaningMode.mode == 3 &&
                    viewModel.basicState.isMainStateCleaning()
        )
    }


    /**
     * Only remote control passes the movement through; in the other states the first press
     * disables the stick and requests a state change instead of moving. In standby before the
     * sub-state is ready the press is ignored and the stick stays enabled.
     */
    private fun handleStickAction(action: () -> Unit) {
        val joyStick = mJoyStick ?: return
        if (!joyStick.isEnabled) return
        val basicState = viewModel.basicState
        when {
            basicState.isMainStateRemoteControl() -> action()

            basicState.isMainStateAssignLocation() -> {
                joyStick.setEnable(false)
                viewModel.runTask("2") { viewModel.setDndEnabled(true) }
            }

            basicState.isMainStateExitStation() -> showToast(getString(ResourceIds.robot_exiting_station_tip))

            // Recharging or an unfinished clean needs confirmation, so disabling the stick and the
            // task switch are handed to the dialog rather than run directly.
            basicState.isMainStateRecharge() || !basicState.isCleanFinish -> showNeedStopDialog(ResourceIds.robot_steer_need_stop_tip) {
                joyStick.setEnable(false)
                viewModel.runTask("2") { viewModel.setDndEnabled(true) }
            }

            basicState.isMainStateStandBy() -> {
                if (!basicState.isSubStateAlready()) return
                joyStick.setEnable(false)
                viewModel.setDndEnabled(true)
            }

            else -> {
                joyStick.setEnable(false)
                viewModel.setDndEnabled(true)
            }
        }
    }


    override fun onDirectionRepeat(direction: JoyStick.Direction) {
        handleStickAction { viewModel.onLongPress(direction) }
    }


    override fun onDirectionHoldEnd(direction: JoyStick.Direction) {
        handleStickAction { viewModel.onLongPressUp(direction) }
    }


    // Re-enables a disabled joystick, optionally after a one-second delay
    private fun enableJoyStick(needDelay: Boolean) {
        // Acts only if the stick is disabled at call time. With a delay, it re-enables after 1000
        // ms on the main scope without checking again.
        val joyStick = mJoyStick ?: return
        if (!joyStick.isEnabled) {
            val action = {
                joyStick.setEnable(true)
                joyStick.alpha = 1f
                updateControlPanel()
            }
            if (needDelay) {
                getMainScope().launch {
                    delay(1000)
                    action()
                }
            } else action()
        }
    }


    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FragmentRobotSteerBinding =
        FragmentRobotSteerBinding.inflate(inflater, container, false)


    override fun initVM(): RobotSettingSteerViewModel =
        ViewModelProvider(this).get(RobotSettingSteerViewModel::class.java)


    private fun showNeedStopDialog(tipsId: Int, jobAction: () -> Unit) {
        RobotDialogs.showNeedStopCleaningDialog(
            getActivity(),
            childFragmentManager,
            tipsId,
            ResourceIds.robot_need_stop_confirm,
            jobAction
        )
    }


    /**
     * Shows the message in a dialog with one OK button; dismissing it re-enables the stick at
     * once, with no delay, when asked to.
     */
    private fun showGroupInterruptDialog(msgBean: RobotPushMsgBean, needEnableJoyStick: Boolean) {
        val tipsDialog = TipsDialog.newInstance(msgBean.msgTitle, msgBean.msgContent, true, false)
        tipsDialog.setTitleTextStyle(Typeface.DEFAULT)
        tipsDialog.addButton(2, getString(ResourceIds.robot_dialog_ok))
            .setOnClickListener { _, dialog ->
                dialog.dismiss()
                if (needEnableJoyStick) enableJoyStick(false)
            }
        tipsDialog.show(childFragmentManager, TAG)
    }


    /**
     * Ignored when the fragment is not attached to an activity.
     */
    override fun onMsgClicked(msgId: Int) {
        activity?.also {
            RobotPushMsgManager.jumpToMsgTarget(
                msgId,
                it,
                viewModel.devId,
                viewModel.mapId,
                viewModel.channelId
            )
        }
    }


    /**
     * Fires only in the prepare sub-state of a mode-3 clean, and only once per flag reset. The
     * flag is set even when partCleanSizeList does not hold exactly two values, so for example an
     * empty list shows no toast and suppresses the hint.
     */
    private fun showCleaningHintIfNeeded() {
        if (viewModel.basicState.isMainStateCleaning() &&
            viewModel.basicState.isSubStatePrepare() &&
            viewModel.cleaningMode.mode == 3 &&
            !mIsNeedShowCleaningModeHintJob
        ) {
            mIsNeedShowCleaningModeHintJob = true
            viewModel.partCleanSizeList.takeIf { it.size == 2 }?.also {
                showToast(getString(ResourceIds.robot_cleaning_hint_format, it[0], it[1]))
            }
        }
    }


    override fun onMsgRemoved(msgId: Int) {
        viewModel.clearAlarm(msgId)
    }


    /**
     * Remote control or assign-location goes through runTask with code "3" and then sets mode 3.
     * Recharge or an unfinished clean asks for confirmation first. Any other state sets mode 3
     * directly.
     */
    private fun onActionButtonClicked() {
        val basicState = viewModel.basicState
        when {
            basicState.isMainStateRemoteControl() || basicState.isMainStateAssignLocation() -> viewModel.runTask(
                "3"
            ) { viewModel.setCleaningMode(3) }

            basicState.isMainStateRecharge() || !basicState.isCleanFinish -> showNeedStopDialog(ResourceIds.robot_clean_need_stop_tip) {
                viewModel.runTask("3") { viewModel.setCleaningMode(3) }
            }

            else -> viewModel.setCleaningMode(3)
        }
    }


    /**
     * The stop button sends mode 6.
     */
    private fun requestCleanStop() {
        viewModel.setCleaningMode(6)
    }


    /**
     * Missing keys fall back to "" and -1; if there are no arguments at all, the view model keeps
     * whatever values it already holds.
     */
    override fun initData(savedInstanceState: Bundle?) {
        arguments?.also {
            viewModel.devId = it.getString("extra_device_id", "")
            viewModel.channelId = it.getInt("extra_channel_id", -1)
            viewModel.mapId = it.getInt("extra_list_type", -1)
        }
        viewModel.loadBasicState(viewModel.devId)
        viewModel.loadCleaningMode()
        mIsCleaningMode =
            viewModel.cleaningMode.mode == 3 && viewModel.basicState
                .isMainStateCleaning()
        // Opening the screen already in a mode-3 clean counts as the hint having been shown.
        mIsNeedShowCleaningModeHintJob = mIsCleaningMode
    }


    override fun initView(savedInstanceState: Bundle?) {
        mJoyStick = requireView().findViewById(ViewIds.joy_stick)
        mJoyStick?.apply {
            setIDirectionEventListener(this@RobotSteerFragment)
            setJoyStickOptMode(0)
        }
        mTvAction = requireView().findViewById(ViewIds.tv_action)
        // This listener is replaced by setActionButtonMode on the next line, which picks start or
        // stop.
        mTvAction?.setOnClickListener { onActionButtonClicked() }
        setActionButtonMode(mIsCleaningMode)
    }


    /**
     * The panel shows only in remote control while the stick is disabled, for example during the
     * delay before enableJoyStick re-enables it.
     */
    private fun updateControlPanel() {
        val joyStickEnabled = mJoyStick?.isEnabled ?: false
        val isRemoteControl = viewModel.basicState.isMainStateRemoteControl()
        binding?.controlPanel?.visibility = if (!joyStickEnabled && isRemoteControl) View.VISIBLE else View.GONE
    }


    /**
     * Swaps the label, background and click handler together, so the button's look always matches
     * the action it performs.
     */
    private fun setActionButtonMode(isCleaningMode: Boolean) {
        mIsCleaningMode = isCleaningMode
        mTvAction?.apply {
            if (isCleaningMode) {
                text = getString(ResourceIds.robot_action_stop)
                setBackgroundResource(DrawableRes.bg_action_stop)
                setOnClickListener { requestCleanStop() }
            } else {
                text = getString(ResourceIds.robot_action_start)
                setBackgroundResource(DrawableRes.bg_action_start)
                setOnClickListener { onActionButtonClicked() }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        mBannerAlarmController.cancelAnimations()
    }


    /**
     * Unregisters after super.onPause, mirroring onResume, which registers before super.onResume.
     */
    override fun onPause() {
        super.onPause()
        viewModel.unregisterPushListener()
    }


    override fun onResume() {
        viewModel.registerPushListener()
        super.onResume()
    }


    /**
     * All four joystick callbacks share the state gate in handleStickAction, pairing start with
     * tap-end and repeat with hold-end.
     */
    override fun onDirectionStart(direction: JoyStick.Direction) {
        handleStickAction { viewModel.onShortPress(direction) }
    }


    override fun onDirectionTapEnd(direction: JoyStick.Direction) {
        handleStickAction { viewModel.onShortPressUp(direction) }
    }


    override fun startObserve() {
        super.startObserve()
        // A control result of 1 fills push message 17 with the clean area and time from the log
        // detail, then shows it in the bottom banner; any other value, or a missing message 17,
        // shows nothing.
        viewModel.controlResultLiveData.observe(viewLifecycleOwner) {
            if (it != null && it == 1) {
                viewModel.getPushMsg(17)?.also { remoteControlMsgBean ->
                    viewModel.cleanLogDetail.also { logDetail ->
                        remoteControlMsgBean.msgContent =
                            getString(StringResources.clean_result_msg_format, logDetail.cleanArea, logDetail.cleanTime)
                        binding?.mapBinding?.bottomBanner?.also { bannerLayout ->
                            mBannerAlarmController.onNotifyReceived(
                                getMainScope(),
                                bannerLayout,
                                remoteControlMsgBean
                            )
                        }
                    }
                }
            }
        }

        // The first element of the pair feeds the top banner. The optional second element is a
        // message id whose group-interrupt flag re-enables the stick after the one-second delay.
        viewModel.alarmListLiveData.observe(viewLifecycleOwner) { msgPair ->
            val activity = activity
            if (activity != null) {
                binding?.mapBinding?.banner?.also {
                    mBannerAlarmController.onAlarmReceived(
                        getMainScope(),
                        it,
                        msgPair.first,
                        activity,
                        childFragmentManager
                    )
                }
                msgPair.second?.also { msgId ->
                    viewModel.getPushMsg(msgId)?.also { msgBean ->
                        if (msgBean.isGroupInterruptRemoteControl()) {
                            enableJoyStick(true)
                        }
                    }
                }
            }
        }

        viewModel.pushMsgLiveData.observe(viewLifecycleOwner) { msgBean ->
            binding?.mapBinding?.bottomBanner?.also {
                mBannerAlarmController.onNotifyReceived(getMainScope(), it, msgBean)
            }
        }

        // Log messages become a dialog; only group-interrupt ones re-enable the stick when
        // dismissed.
        viewModel.logMsgLiveData.observe(viewLifecycleOwner) { msgBean ->
            showGroupInterruptDialog(msgBean, msgBean.isGroupInterruptRemoteControl())
        }

        // State messages become a toast, and group-interrupt ones re-enable the stick after the
        // delay.
        viewModel.stateMsgLiveData.observe(viewLifecycleOwner) { msgBean ->
            showToast(msgBean.msgTitle)
            if (msgBean.isGroupInterruptRemoteControl()) enableJoyStick(true)
        }
    }
}
