/*
 * Shows a bottom-anchored, full-width push-to-talk dialog for a channel. The host registers a
 * Listener and feeds channel states into updateChannelStatus, which enables or disables the talk
 * button and sets the status text. Pressing and releasing the talk button update the text and call
 * onTalkStarted and onTalkStopped. The cancel button and any dismissal are forwarded to the same
 * listener. Every view access goes through the nullable binding, so calls made after onDestroyView
 * change nothing.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.uifoundation.button.TouchButton
import com.jaltatia.uifoundation.dialog.BaseDialog
import databinding.NVRAudioBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as ResourceIds
import app.track.TrackProxy

/**
 * 频道对讲聊天界面
 */
class NVRAudioDialog : BaseDialog(), TouchButton.OnUpdateButtonStatus {

    /**
     * Set in createView and cleared in onDestroyView. Safe calls make later UI updates no-ops
     * instead of crashes.
     */
    private var binding: NVRAudioBinding? = null
    /**
     * Ensures the press-to-talk hint is written only once while the status stays 2. Any status
     * other than 1 or 2 clears the flag so the hint appears again.
     */
    private var isHintShown: Boolean = false
    private var listener: Listener? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        binding = NVRAudioBinding.inflate(inflater, container, false)
        // Requested in createView, before the content view is returned.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return binding?.root
    }

    override fun onStart() {
        super.onStart()
        // Size, gravity and background are reapplied each time the dialog starts.
        adjustWindowLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.talkButton?.setCallback(this)
        binding?.cancelButton?.setOnClickListener {
            listener?.onCancelClicked()
        }
    }

    override fun getCanceledOnTouchOutside(): Boolean = true

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDialogDismissed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        TrackProxy.showFragment(this)
        super.onResume()
    }

    override fun onPause() {
        TrackProxy.hideFragment(this)
        super.onPause()
    }

    /* UI 刷新 */
    fun updateChannelStatus(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
        // Example: statuses 2, 2 write the hint once. Statuses 2, 0, 2 write it twice. Status 1
        // always overwrites the text, but it leaves isHintShown as it was.
        when (playerAllStatus.channelStatus) {
            2 -> {
                binding?.talkButton?.apply {
                    isEnabled = true
                    setImageResource(DrawableIds.talkButtonEnabled)
                }
                if (!isHintShown) {
                    isHintShown = true
                    binding?.statusText?.text = getString(ResourceIds.audioPressToTalk)
                }
            }
            1 -> {
                binding?.talkButton?.apply {
                    isEnabled = false
                    setImageResource(DrawableIds.talkButtonDisabled)
                }
                binding?.statusText?.text = getString(ResourceIds.audioConnecting)
            }
            else -> {
                isHintShown = false
            }
        }
    }

    /* 触摸监听 */
    override fun onTouchButton(v: View) {
        // Only the talk button reports here. Other views using this callback are ignored.
        if (v.id == IdRes.talkButton) {
            binding?.statusText?.text = getString(ResourceIds.audioTalking)
            listener?.onTalkStarted()
        }
    }

    override fun onReleaseButton(v: View) {
        if (v.id == IdRes.talkButton) {
            binding?.statusText?.text = getString(ResourceIds.audioPressToTalk)
            listener?.onTalkStopped()
        }
    }

    /* 设置 Listener */
    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /* Dialog 显示设置 */
    private fun adjustWindowLayout() {
        val window = dialog?.window
        // When there is no window, params is null and the block below is skipped.
        val params = window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        window?.apply {
            attributes = params
            // Clearing the decor padding lets the content span the full screen width.
            decorView.setPadding(0, 0, 0, 0)
            setBackgroundDrawableResource(ColorRes.transparent)
        }
    }

    /* 监听器接口 */
    interface Listener {
        fun onTalkStarted()
        fun onTalkStopped()
        fun onDialogDismissed()
        fun onCancelClicked()
    }
}
