/*
 * Hosts one tool settings fragment, picked by the int extra "mine_general_tool_setting", which
 * both launch methods also use as the request code. onCreate sets the layout and sets up the title
 * bar, which it exposes through titleBar for the hosted fragment. It then adds the fragment under
 * TAG. A fragment already found under TAG is kept, so a recreated activity does not replace it.
 */
package com.jaltatia.tpmineimplmodule.tool

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringIds
import app.utils.AppRecoveryUtils
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.uifoundation.view.TitleBar
import viewbinding.ActivityMiraRioManagerBinding

class MiraRioManagerActivity : CommonBaseActivity<ActivityMiraRioManagerBinding>() {

    companion object {
        /**
         * Fragment tag for the single hosted tool fragment.
         */
        val TAG: String = MiraRioManagerActivity::class.java.simpleName

        fun launchForFragment(context: Activity?, fragment: Fragment, settingType: Int) {
            val intent = Intent(
                context,
                MiraRioManagerActivity::class.java
            )
            intent.putExtra(
                "mine_general_tool_setting",
                settingType
            )
            // settingType doubles as the request code, so the result reaches
            // fragment.onActivityResult with requestCode equal to the tool type.
            fragment.startActivityForResult(intent, settingType)
        }

        fun launch(context: Activity, settingType: Int) {
            val intent = Intent(
                context,
                MiraRioManagerActivity::class.java
            )
            intent.putExtra(
                "mine_general_tool_setting",
                settingType
            )
            context.startActivityForResult(intent, settingType)
        }
    }
    /**
     * Read by hosted fragments such as MiraRioLocalStorageFragment; null until setupContent runs.
     */
    var titleBar: TitleBar? = null
        private set
    private var toolType: Int = 0
    private var compatHandled = false

    private fun findToolFragment(): CommonBaseFragment<*>? =
        supportFragmentManager.findFragmentByTag(TAG) as? CommonBaseFragment<*>

    override fun initView() {
    }

    override fun createBinding(): ActivityMiraRioManagerBinding =
        ActivityMiraRioManagerBinding.inflate(layoutInflater)

    private fun setupContent() {
        // Assigned before showToolFragment, so the fragment can read it when its view is built.
        titleBar = binding.titleBar
        binding.titleBar.updateCenterText(getString(StringIds.title_common_tools)).updateLeftImage {
            finish()
        }
        showToolFragment()
    }

    private fun showToolFragment() {
        // When a fragment already exists under TAG, nothing is added and toolType keeps its
        // default 0.
        val fragment = findToolFragment()
        if (fragment != null) {
            return
        }

        // Example: a missing extra gives -1, which falls to the else branch.
        toolType = intent.getIntExtra("mine_general_tool_setting", -1)
        val targetFragment: CommonBaseFragment<*>? = when (toolType) {
            0 -> {
                MiraRioFlowRemindFragment()
            }
            1 -> {
                MiraRioChooseDataFlowFragment()
            }
            2 -> {
                MiraRioUnbindDeviceFragment()
            }
            3 -> {
                MiraRioSoftDecodeFragment()
            }
            4 -> {
                MiraRioPermissionListFragment.create()
            }
            5 -> {
                MiraRioLocalStorageFragment()
            }
            6 -> {
                MiraRioVideoPlayFragment()
            }
            7 -> {
                MiraRioTimeZoneSyncFragment()
            }
            else -> {
                // findToolFragment already returned null above, so this yields null and nothing is
                // committed. Any type outside 0 to 7 leaves the container empty.
                findToolFragment()
            }
        }
        if (targetFragment != null) {
            supportFragmentManager.beginTransaction()
                .replace(IdRes.tool_fragment_container, targetFragment, TAG)
                .commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        compatHandled = AppRecoveryUtils.tryRecoverActivity(this)
        // When tryRecoverActivity returns true, neither the layout nor the fragment is set up.
        if (compatHandled) return
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupContent()
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, compatHandled)) return
        super.onDestroy()
    }

}
