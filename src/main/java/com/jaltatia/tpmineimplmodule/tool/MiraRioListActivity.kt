package com.jaltatia.tpmineimplmodule.tool

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.string as StringIds
import viewbinding.ActivityMiraRioListBinding

/**
 * The tools list (Me tab, Tools): each entry opens MiraRioManagerActivity with its tool type, the
 * type the manager hosts (0 data-flow reminder, 2 unbind, 3 soft decoding, 4 permissions, 5 local
 * storage, 6 video play, 7 time-zone sync). The application asks whether this screen is open.
 */
class MiraRioListActivity : CommonBaseActivity<ActivityMiraRioListBinding>() {

    companion object {
        fun startMiraRioListActivity(activity: Activity) {
            val intent = Intent(activity, MiraRioListActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            activity.startActivityForResult(intent, 1101)
        }

        @JvmStatic
        fun navigateFromFragment(fragment: Fragment) {
            fragment.startActivityForResult(Intent(fragment.activity, MiraRioListActivity::class.java), 1101)
        }
    }

    private val toolTypes by lazy {
        mapOf(
            binding.flowRemindEntry to 0, binding.unbindEntry to 2, binding.softDecodeEntry to 3,
            binding.permissionEntry to 4, binding.localStorageEntry to 5, binding.videoPlayEntry to 6,
            binding.timeZoneSyncEntry to 7
        )
    }

    override fun createBinding(): ActivityMiraRioListBinding = ActivityMiraRioListBinding.inflate(layoutInflater)

    override fun initView() {
        setContentView(binding.root)
        binding.titleBar.updateCenterText(getString(StringIds.mine_tools_title)).updateLeftImage { finish() }
        TPViewUtils.setOnClickListenerTo(this, *toolTypes.keys.toTypedArray())
    }

    override fun onClick(v: View) {
        val type = toolTypes[v] ?: return
        MiraRioManagerActivity.launch(this, type)
    }
}
