/*
 * Shows a read-only summary of one time-lapse mission. start passes the Parcelable mission as an
 * intent extra. onCreate reads it back, sets the title bar, and fills a single text view with its
 * start and end times, interval, picture count, video duration and frame rate. The same recovery
 * check as the other activities can make onCreate and onDestroy skip their normal work.
 */
package com.jaltatia.filelistplaybackimpl.timelapsephotography

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jaltatia.filelistplaybackimpl.bean.TimeLapseMission
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import app.databinding.TimeLapseAlbumInfoBinding
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils

class TimeLapseAlbumInfoActivity : CommonBaseActivity<TimeLapseAlbumInfoBinding>() {

    /**
     * Null when the extra is missing; then only the title bar is filled.
     */
    private var mission: TimeLapseMission? = null
    private var isRecovered = false

    override fun createBinding(): TimeLapseAlbumInfoBinding = TimeLapseAlbumInfoBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        // On a true recovery result, nothing is inflated or read.
        isRecovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRecovered) { return }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        readMission()
        showMissionInfo()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRecovered)) {
            return
        }
        super.onDestroy()
    }

    private fun readMission() {
        // The target type is inferred from the field, so the extra must hold a TimeLapseMission.
        mission = intent.getParcelableExtra("time_lapse_mission")
    }

    override fun initView() {}

    private fun showMissionInfo() {
        binding.titleBar.run {
            updateCenterText(getString(StringRes.time_lapse_album_info_title))
            // The back arrow routes to onBackClick, which only finishes.
            updateLeftImage { onBackClick() }
        }
        mission?.also {
            // The date pattern comes from a string resource rather than the code. Both mission
            // times are scaled from seconds before formatting; for example, 60 becomes 60000 ms.
            val sdf = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(getString(StringRes.time_lapse_album_info_date_format))
            // mission times are in seconds
            TPViewUtils.setText(
                binding.albumInfoTv,
                getString(
                    StringRes.time_lapse_album_info_content,
                    sdf.format(it.missionStartTime * 1000),
                    sdf.format(it.missionEndTime * 1000),
                    it.interval,
                    it.picNum,
                    it.videoDuration,
                    it.fpsNum
                )
            )
        }
    }

    /**
     * Any View arguments are ignored; every call just finishes the activity.
     */
    private fun onBackClick(vararg v: View?) {
        finish()
    }

    companion object {

        /**
         * Uses startActivity, so no result comes back to the caller.
         */
        fun start(activity: Activity, mission: TimeLapseMission) {
            val intent = Intent(activity, TimeLapseAlbumInfoActivity::class.java).apply {
                putExtra("time_lapse_mission", mission)
            }
            activity.startActivity(intent)
        }
    }

}
