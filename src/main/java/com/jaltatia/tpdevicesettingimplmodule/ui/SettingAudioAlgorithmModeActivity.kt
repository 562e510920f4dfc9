/*
 * Lets the user choose audio algorithm version 0 or 1 and shows a check mark next to the active
 * one. A tap applies the choice to IPCPlayerManager, saves it in SPUtils under
 * "/AudioAlgorithmMode", and redraws the check marks. The redraw uses the version returned by
 * AppConfigManager, not the tapped value. onCreate can hand the activity to AppRecoveryUtils and
 * skip all setup; onDestroy passes the same flag back to AppRecoveryUtils. start launches the
 * screen for a result.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import databinding.SettingAudioAlgorithmModeBinding
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.util.TPViewUtils
import configsync.AppConfigManager
import androidx.core.content.ContextCompat
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes

class SettingAudioAlgorithmModeActivity :
    CommonBaseActivity<SettingAudioAlgorithmModeBinding>() {

    /**
     * Records whether onCreate was redirected by recovery; onDestroy passes it to
     * restoreActivityState.
     */
    private var isRedirected: Boolean = false

    private fun onBackClicked(view: View?) {
        finish()
    }

    fun setupTitleBar() {
        binding.titleBar.updateCenterText(
            getString(StringRes.audioAlgorithmModeTitle),
            ContextCompat.getColor(BaseApplication.getApp(), ColorRes.titleTextColor)
        )?.updateLeftImage { view: View? ->
            this.onBackClicked(
                view
            )
        }
    }

    /**
     * Setup happens in setupViews, called from onCreate after setContentView.
     */
    override fun initView() {
        // do nothing
    }

    override fun createBinding(): SettingAudioAlgorithmModeBinding {
        return SettingAudioAlgorithmModeBinding.inflate(layoutInflater)
    }

    fun setupViews() {
        setupTitleBar()
        updateModeViews()
        TPViewUtils.setOnClickListenerTo(this, binding.versionOneLayout, binding.versionZeroLayout)
    }

    /**
     * The order is: apply to the player, save, then redraw. Choosing 1 also sets the deep learning
     * model to 1; choosing 0 leaves that model unchanged.
     */
    fun setAudioAlgorithmMode(mode: Int) {
        IPCPlayerManager.setAudioAlgorithmVersion(mode)
        if (mode == 1) {
            IPCPlayerManager.setDeepLearningModel(1)
        }
        saveAudioAlgorithmMode(mode)
        updateModeViews()
    }

    fun saveAudioAlgorithmMode(mode: Int) {
        SPUtils.putInt(BaseApplication.getApp(), "/AudioAlgorithmMode", mode)
    }

    /**
     * Any version other than 0 or 1 leaves both check marks as they were.
     */
    fun updateModeViews() {
        val mode = AppConfigManager.getAudioAlgorithmVersion()

        if (mode == 0) {
            TPViewUtils.setVisibility(View.GONE, binding.versionOneCheck)
            TPViewUtils.setVisibility(View.VISIBLE, binding.versionZeroCheck)
        } else if (mode == 1) {
            TPViewUtils.setVisibility(View.VISIBLE, binding.versionOneCheck)
            TPViewUtils.setVisibility(View.GONE, binding.versionZeroCheck)
        }
    }

    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        if (view == binding.versionOneLayout) {
            setAudioAlgorithmMode(1)
        } else if (view == binding.versionZeroLayout) {
            setAudioAlgorithmMode(0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        // When recovery redirects, super.onCreate is skipped and no views are set up.
        if (isRedirected) {
            return
        }
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        setupViews()
    }

    override fun onDestroy() {
        // If restoreActivityState returns true, super.onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) {
            return
        }
        super.onDestroy()
    }

    companion object {
        fun start(activity: Activity) {
            // 4101 is the request code the caller receives in onActivityResult.
            activity.startActivityForResult(
                Intent(
                    activity,
                    SettingAudioAlgorithmModeActivity::class.java
                ), 4101
            )
        }
    }
}
