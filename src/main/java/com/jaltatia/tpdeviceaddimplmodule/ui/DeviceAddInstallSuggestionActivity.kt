/*
 * Reuses the install-scene video screen as a suggestion screen whose model comes from the current
 * DevAddStateHelper state instead of the repository. The inherited longest-match lookup still
 * picks the media. initView lets the parent build the player, then swaps the back icon, texts and
 * button styling and sets portrait locking from the state. Back only finishes, bypassing the
 * parent's full-screen and cleanup handling.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import com.jaltatia.util.TPViewUtils
import devadd.state.DevAddStateHelper

class DeviceAddInstallSuggestionActivity : DeviceAddInstallSceneActivity() {
    override val deviceModel: String
        get() {
            // Empty when there is no state, so no supported model matches and no media is loaded.
            return DevAddStateHelper.getInstance().state?.model ?: ""
        }

    override fun initView() {
        super.initView()
        binding.titleBar.apply {
            updateLeftImage { onBackIconClicked(it) }
            updateDividerVisibility(View.GONE)
        }
        TPViewUtils.setText(binding.infoText, getString(StringRes.add_music_replay))
        TPViewUtils.setText(binding.subtitleText, getString(StringRes.add_music_more))
        TPViewUtils.setText(binding.titleText, getString(StringRes.add_doorbell_second_light))
        with(binding.titleText) {
            setBackgroundResource(ColorRes.dev_add_confirm_button_with_radius_shape)
            setTextColor(getColor(ColorRes.tplink_white))
            typeface = Typeface.DEFAULT
        }
        // Replaces the parent's forced portrait; it is false only when the state reports
        // isSubFour.
        binding.videoView.forcePortrait = shouldForcePortrait()
    }

    override fun onBackPressed() {
        finish()
    }

    fun onBackIconClicked(view: View) {
        onBackPressed()
    }


    private fun shouldForcePortrait(): Boolean {
        return !(DevAddStateHelper.getInstance().state?.isSubFour() ?: false)
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, DeviceAddInstallSuggestionActivity::class.java)
            // Together these bring an existing instance to the top instead of stacking a new one.
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Checked before the parent's onCreate; a true result skips all setup, and onDestroy
        // reuses isGuarded2.
        isGuarded2 = AppRecoveryUtils.tryRecoverActivity(this)
        if (isGuarded2) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isGuarded2)) return
        super.onDestroy()
    }

    private var isGuarded2 = false
}
