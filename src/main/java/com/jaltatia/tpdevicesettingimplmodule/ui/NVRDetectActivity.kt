package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import androidx.fragment.app.Fragment
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.melsaro.ipc.R.string as StringRes
import viewbinding.ActivityNvrDetectBinding

/**
 * The recorder (NVR) check screen, opened for one recorder from its settings; the application asks
 * whether it is open. Its checks (devicesetting.viewmodel.NVRDetectViewModel) are not hosted yet:
 * the screen shows its title.
 */
class NVRDetectActivity : CommonBaseActivity<ActivityNvrDetectBinding>() {

    companion object {
        private const val EXTRA_DEVICE_ID = "extra_device_id"
        private const val EXTRA_LIST_TYPE = "extra_list_type"

        fun start(fragment: Fragment, deviceId: Long, listType: Int) {
            val intent = Intent(fragment.requireContext(), NVRDetectActivity::class.java)
            intent.putExtra(EXTRA_DEVICE_ID, deviceId)
            intent.putExtra(EXTRA_LIST_TYPE, listType)
            fragment.startActivity(intent)
        }
    }

    override fun createBinding(): ActivityNvrDetectBinding = ActivityNvrDetectBinding.inflate(layoutInflater)

    override fun initView() {
        setContentView(binding.root)
        binding.titleBar.updateCenterText(getString(StringRes.nvr_detect_title)).updateLeftImage { finish() }
    }
}
