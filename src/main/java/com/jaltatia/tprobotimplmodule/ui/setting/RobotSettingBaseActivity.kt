/*
 * Hosts a single robot setting fragment chosen by a numeric modify tag. The launchers put the
 * device id, list type, channel id, tag and an optional bundle into the intent and start for a
 * result keyed by the tag. onCreate reads those extras and loads the device, then sets up the
 * title bar and pull-to-refresh, and adds the fragment under TAG. Fragments read deviceId,
 * channelId, listType and device from this activity and toggle its refresh state. Back presses,
 * refresh swipes and activity results are forwarded to the fragment found by TAG.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.binding.device.ChannelTabs
import app.robot.manager.RobotManagerImpl
import app.utils.AppRecoveryUtils
import com.jaltatia.log.TPLog
import com.jaltatia.tprobotexportmodule.bean.DeviceForRobot
import com.jaltatia.tprobotimplmodule.R
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseActivity
import com.jaltatia.uifoundation.view.TitleBar

class RobotSettingBaseActivity : RobotBaseActivity<ChannelTabs>() {
    var deviceId: String = ""
        private set
    var listType: Int = -1
    var channelId: Int = -1
    var device: DeviceForRobot? = null
        private set
    var titleBar: TitleBar? = null
        private set
    private var isRecovered = false
    private var modifyTag = 0
    /**
     * The colour comes from extra_status_bar_color inside the setting bundle, defaulting to
     * card_bg_primary when the bundle or the key is missing.
     */
    override fun getNavigationBarColor(): Int {
            return intent.getBundleExtra("setting_device_bundle")?.getInt("extra_status_bar_color", R.color.card_bg_primary) ?: R.color.card_bg_primary
        }

    override fun initView() {
    }

    fun refreshFragment(){
        settingFragment?.onLeaveSetting()
    }
    fun dialHotLine(hotLine : String){
        onDialRequested(hotLine)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the recovery helper takes over, the method returns early, so no layout, extras or
        // fragment are set up in this pass.
        isRecovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRecovered) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        readIntentExtras()
        initComponents()
    }

    override fun onDestroy() {
        // The recovery flag from onCreate is passed back, and the method returns early when the
        // helper reports it handled the state.
        if (AppRecoveryUtils.restoreActivityState(this, isRecovered)) {
            return
        }
        super.onDestroy()
    }

    fun initComponents() {
        initTitleBar()
        initSwipeRefresh()
        addSettingFragment()
    }

    fun initTitleBar() {
        titleBar =
            findViewById<TitleBar>(R.id.title_bar)?.apply {
                updateLeftImage {
                    onBackPressed()
                }
            }
    }

    override fun createBinding(): ChannelTabs {
        return ChannelTabs.inflate(layoutInflater)
    }

    fun initSwipeRefresh() {
        binding.swipeRefreshLayout.apply {
            setColorSchemeResources(R.color.swipe_refresh_color)
            // A swipe asks the current fragment to leave the setting through onLeaveSetting; the
            // activity itself reloads nothing.
            setOnRefreshListener {
                refreshFragment()
            }
        }
    }

    fun loadDevice() {
        // The device may be null; the view model fragment copies it only when it is non-null.
        device = RobotManagerImpl.loadRobotDevice(deviceId, channelId, listType)
    }

    fun readIntentExtras() {
        deviceId = intent.getStringExtra("extra_device_id") ?: ""
        listType = intent.getIntExtra("extra_list_type", -1)
        channelId = intent.getIntExtra("extra_channel_id", -1)
        loadDevice()
    }

    fun addSettingFragment() {
        // Skips adding when a fragment with TAG already exists, such as one restored by the
        // fragment manager, so two pages never stack.
        if (settingFragment != null) {
            return
        }
        modifyTag = intent.getIntExtra("setting_device_modify_tag", -1)
        val settingBundle: Bundle? = intent.getParcelableExtra("setting_device_bundle")

        when (modifyTag) {
            // Accepted tags are the listed values plus the range 1 through 20. For example, tag 15
            // matches the range, while 25 falls to else, which only logs and leaves the content
            // area empty.
            101, 102, 401, 601, 1301, 1401, in 1..20, 201, 202, 203 ->{
                val fragment = RobotSettingInfoFragment.createFragment(modifyTag, settingBundle)
                // Registered under TAG so that settingFragment can find the page later.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.dvr_main_content, fragment, TAG)
                    .commit()
            }

            else -> {
                TPLog.d(TAG, "load robot setting page error")
                return
            }
        }
    }

    override fun onBackPressed() {
        // With no fragment, back does nothing. Otherwise the result is set first, and the activity
        // finishes only when the fragment's own onBackPressed returns true.
        settingFragment?.apply {
            setResultRefresh()
            val shouldFinish =onBackPressed()
            if(shouldFinish){
                finish()
            }
        }
    }

    val settingFragment: RobotSettingInfoFragment<*>?
        get() = supportFragmentManager.findFragmentByTag(TAG) as? RobotSettingInfoFragment<*>

    fun setRefreshEnabled(enable: Boolean) {
        binding.swipeRefreshLayout.isEnabled = enable
    }

    fun setRefreshing(refreshing: Boolean) {
        binding.swipeRefreshLayout.isRefreshing = refreshing
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on to the hosted fragment after the normal activity handling.
        settingFragment?.onActivityResult(requestCode, resultCode, data)
    }

    companion object Launcher {
        private val TAG = RobotSettingBaseActivity::class.java.simpleName
        fun startFromFragment(
            activity: Activity,
            fragment: Fragment,
            devID: String,
            channelId: Int,
            listType: Int,
            modifyTag: Int,
            bundle: Bundle?
        ) {
            val intent = Intent(activity, RobotSettingBaseActivity::class.java).apply {
                putExtra("extra_device_id", devID)
                putExtra("extra_list_type", listType)
                putExtra("extra_channel_id", channelId)
                putExtra("setting_device_modify_tag", modifyTag)
                putExtra("setting_device_bundle", bundle)
            }
            // The modify tag doubles as the request code, so the caller can tell which setting
            // page returned.
            fragment.startActivityForResult(intent, modifyTag)
        }

        fun startFromActivity(
            activity: Activity,
            devID: String,
            channelId: Int,
            listType: Int,
            modifyTag: Int,
            bundle: Bundle?
        ) {
            val intent = Intent(activity, RobotSettingBaseActivity::class.java).apply {
                putExtra("extra_device_id", devID)
                putExtra("extra_list_type", listType)
                putExtra("extra_channel_id", channelId)
                putExtra("setting_device_modify_tag", modifyTag)
                putExtra("setting_device_bundle", bundle)
            }
            activity.startActivityForResult(intent, modifyTag)
        }
    }
}
