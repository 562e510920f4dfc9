/*
 * Lets the user turn capacity expansion on or off and choose one of four modes, showing the record
 * days for the chosen mode. start passes the cloud device id, list type, a record-days array, the
 * current mode and the on flag, using request code 3401. initData2 reads these extras and hands
 * the id and list type to the view model. Each click in onClick updates the local expandMode or
 * expandEnabled and then sends both values to viewModel.setSettings. When settingsSavedData
 * reports true, the selected mode's row and check mark are shown and its days text is refreshed.
 * Until then, picking a mode does not change what is displayed.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.view.AnimationSwitch
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.TPViewUtils
import databinding.NVRCapacityExpandBinding
import app.devicelist2.NVROverviewViewModel
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as ResourceIds
import app.track.TrackProxy

class NVRCapacityExpandActivity :
    BaseVMActivity<NVROverviewViewModel, NVRCapacityExpandBinding>() {

    /**
     * Modes are 1 to 4. The default 0 matches no branch in updateDaysText or updateModeVisibility,
     * so nothing is selected.
     */
    private var expandMode: Int = 0
    /**
     * Indexed directly by mode number, so entry 0 is only read for mode 0, and that text is never
     * shown.
     */
    private var recordDays: IntArray? = null
    private var expandEnabled: Boolean = false
    private var titleBar: TitleBar? = null
    private var expandSwitch: AnimationSwitch? = null
    private var expandLayout: RelativeLayout? = null
    private var mode1Check: ImageView? = null
    private var mode2Check: ImageView? = null
    private var mode3Check: ImageView? = null
    private var mode4Check: ImageView? = null
    private var mode1Layout: LinearLayout? = null
    private var mode2Layout: LinearLayout? = null
    private var mode3Layout: LinearLayout? = null
    private var mode4Layout: LinearLayout? = null
    private var isRedirected = false

    companion object {

        fun start(
            fragment: Fragment,
            cloudDeviceId: String,
            listType: Int,
            recordDaysArray: IntArray,
            expandMode: Int,
            expandIsOn: Boolean
        ) {
            val intent = Intent(fragment.context, NVRCapacityExpandActivity::class.java)
            intent.putExtra("extra_cloud_device_id", cloudDeviceId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra(
                "setting_device_setting_hard_disk_record_day",
                recordDaysArray
            )
            intent.putExtra(
                "setting_device_setting_hard_disk_expand_mode",
                expandMode
            )
            intent.putExtra("setting_device_setting_hard_disk_expand_on", expandIsOn)
            fragment.startActivityForResult(
                intent,
                3401
            )
        }
    }

    override fun createBinding(): NVRCapacityExpandBinding {
        return NVRCapacityExpandBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): NVROverviewViewModel {
        return ViewModelProvider(this).get(NVROverviewViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) return

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) return

        super.onDestroy()
    }

    override fun initData2(savedInstanceState: Bundle?) {
        val extra = intent
        recordDays = extra.getIntArrayExtra("setting_device_setting_hard_disk_record_day")
        expandMode = extra.getIntExtra("setting_device_setting_hard_disk_expand_mode", 0)
        expandEnabled = extra.getBooleanExtra("setting_device_setting_hard_disk_expand_on", false)

        viewModel.setDeviceIds(
            extra.getIntExtra("extra_list_type", 0),
            extra.getStringExtra("extra_cloud_device_id") ?: ""
        )
    }

    override fun initView5(savedInstanceState: Bundle?) {
        titleBar = findViewById(IdRes.titleBar)
        titleBar?.apply {
            updateCenterText(getString(ResourceIds.nvrCapacityExpandTitle))
            // The back arrow uses onBackPressed instead of finishing directly.
            updateLeftImage { onBackPressed() }
        }
        expandSwitch = findViewById(IdRes.expandSwitch)
        expandSwitch?.initAnimationSwitch(expandEnabled)

        expandLayout = findViewById(IdRes.expandLayout)
        // The layout is shown only while expansion is on, and hidden with GONE otherwise.
        expandLayout?.visibility = View.VISIBLE.takeIf { expandEnabled } ?: View.GONE

        // This activity handles clicks for the switch and the four mode options. Each of them ends
        // up in onClick.
        TPViewUtils.setOnClickListenerTo(
            this,
            expandSwitch,
            findViewById(IdRes.mode1Option),
            findViewById(IdRes.mode2Option),
            findViewById(IdRes.mode3Option),
            findViewById(IdRes.mode4Option)
        )

        mode1Layout = findViewById(IdRes.mode1Layout)
        mode2Layout = findViewById(IdRes.mode2Layout)
        mode3Layout = findViewById(IdRes.mode3Layout)
        mode4Layout = findViewById(IdRes.mode4Layout)

        mode1Check = findViewById(IdRes.mode1Check)
        mode2Check = findViewById(IdRes.mode2Check)
        mode3Check = findViewById(IdRes.mode3Check)
        mode4Check = findViewById(IdRes.mode4Check)

        if (expandEnabled) {
            expandLayout?.visibility = View.VISIBLE
            // The initial mode from the intent is displayed right away, without waiting for a
            // save.
            updateDaysText(expandMode)
            updateModeVisibility(expandMode)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.settingsSavedData.observe(this) { isSaved ->
            if (isSaved) {
                // Mode choices made in onClick only reach the screen through this observer, once a
                // save is reported.
                updateModeVisibility(expandMode)
                updateDaysText(expandMode)
            }
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            IdRes.mode1Option -> expandMode = 1
            IdRes.mode2Option -> expandMode = 2
            IdRes.mode3Option -> expandMode = 3
            IdRes.mode4Option -> expandMode = 4
            IdRes.expandSwitch -> {
                // Turning expansion on re-renders the days text for the current mode. Turning it
                // off only hides the layout and keeps expandMode.
                expandEnabled = !expandEnabled
                expandSwitch?.startSwitchAnimation(expandEnabled)
                expandLayout?.visibility = View.VISIBLE.takeIf { expandEnabled } ?: View.GONE
                if (expandEnabled) {
                    updateDaysText(expandMode)
                }
            }
        }
        // This runs for every click that reaches onClick, even when the view id matches none of
        // the branches.
        viewModel.setSettings(expandEnabled, expandMode)
    }

    private fun updateDaysText(expandMode: Int) {
        // getOrNull covers a null or short array. Example: recordDays [0, 7, 14, 30, 60] with mode
        // 2 gives 14, which is formatted into the days string. A missing or negative value uses
        // the not-available text instead.
        val days = recordDays?.getOrNull(expandMode)
        val text = if (days != null && days >= 0) {
            String.format(getString(ResourceIds.nvrRecordTimeExpandDays), days)
        } else {
            getString(ResourceIds.nvrRecordTimeExpandDaysNotGet)
        }

        // Only the chosen mode's text view is written. The other three keep their previous text.
        when (expandMode) {
            1 -> findViewById<TextView>(IdRes.mode1Days).text = text
            2 -> findViewById<TextView>(IdRes.mode2Days).text = text
            3 -> findViewById<TextView>(IdRes.mode3Days).text = text
            4 -> findViewById<TextView>(IdRes.mode4Days).text = text
        }
    }

    private fun updateModeVisibility(mode: Int) {
        // All eight views are hidden first, then only the selected pair is shown. A mode outside 1
        // to 4 leaves everything hidden.
        TPViewUtils.setVisibility(
            View.GONE,
            mode1Layout, mode2Layout, mode3Layout, mode4Layout,
            mode1Check, mode2Check, mode3Check, mode4Check
        )
        when (mode) {
            1 -> TPViewUtils.setVisibility(View.VISIBLE, mode1Layout, mode1Check)
            2 -> TPViewUtils.setVisibility(View.VISIBLE, mode2Layout, mode2Check)
            3 -> TPViewUtils.setVisibility(View.VISIBLE, mode3Layout, mode3Check)
            4 -> TPViewUtils.setVisibility(View.VISIBLE, mode4Layout, mode4Check)
        }
    }
}
