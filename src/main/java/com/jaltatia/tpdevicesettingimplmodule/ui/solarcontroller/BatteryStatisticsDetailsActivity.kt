/*
 * Hosts the statistics screen for a battery or solar charge controller device and switches among
 * up to three fragment tabs: status, data and flow card. Callers launch it through start or
 * startFromFragment, which pass the tab index, device and channel ids, list type and mode flag as
 * extras under request code 2501. onCreate reads those extras, loads the DeviceForSetting and
 * registers it with SettingManagerContext before initViews builds the title bar, tab bar and
 * default tab, so that order must be kept. switchTab adds each fragment on first use and
 * afterwards only shows and hides them by tag, with currentTab recording the visible one. Results
 * from launched screens can close the activity or refresh the flow card fragment.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.devicesetting.DeviceSettingManagerImpl
import app.binding5.AlarmPlanApi
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.drawable as ResourceIds
import app.filter.codes.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.datepicker.TPDatePickerDialog
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpserviceexportmodule.ui.FlowCardServiceExportFragment
import com.jaltatia.uifoundation.animation.TPAnimationUtils
import com.jaltatia.util.TPViewUtils
import com.alibaba.android.arouter.launcher.ARouter
import androidx.core.content.ContextCompat

/**
 * 电池/太阳能充电控制器 - 统计 Activity
 *
 * 在 Activity 层面按 Tab 切换 Fragment。
 *
 * Tab 列表：
 * - 状态（0）  → SolarControllerStatisticsStatusFragment / BatteryStatusFragment
 * - 数据（1）  → SolarControllerStatisticsDataFragment
 * - 流量卡（2）→ FlowCardServiceExportFragment
 */
class BatteryStatisticsDetailsActivity : CommonBaseActivity<AlarmPlanApi>() {

    companion object {
        val TAG = BatteryStatisticsDetailsActivity::class.java.simpleName
        /**
         * Tag under which showDatePicker adds and replaces the single date picker fragment.
         */
        val DATE_PICKER_TAG = TPDatePickerDialog::class.java.simpleName

        /**
         * Builds the launch intent with every extra that readIntentExtras and initDefaultTab read
         * back. The result comes back to the calling activity under request code 2501.
         */
        fun start(activity: Activity, whichTag: Int, deviceId: Long, channelId: Int, listType: Int, isSolarController: Boolean) {
            val intent = Intent(activity, BatteryStatisticsDetailsActivity::class.java)
            intent.putExtra("solar_controller_tag", whichTag)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("is_solar_controller", isSolarController)
            activity.startActivityForResult(intent, 2501)
        }

        /**
         * Sends the same extras as start, but launches through the fragment, so the 2501 result
         * goes to that fragment's onActivityResult.
         */
        fun startFromFragment(activity: Activity?, fragment: Fragment, whichTag: Int, deviceId: Long, channelId: Int, listType: Int, isSolarController: Boolean) {
            val intent = Intent(activity, BatteryStatisticsDetailsActivity::class.java)
            intent.putExtra("solar_controller_tag", whichTag)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("is_solar_controller", isSolarController)
            fragment.startActivityForResult(intent, 2501)
        }
    }

    // ========== 成员变量 ==========
    private var currentTab = -1
    /**
     * The -1 defaults stay in place until readIntentExtras replaces them with the intent's values.
     */
    private var deviceId: Long = -1
    private var channelId = -1
    private var listType = -1
    private var isSolarController = false
    /**
     * Set in onCreate and read again in onDestroy, so both callbacks follow the same recovery
     * path.
     */
    private var needRedirect = false
    /**
     * Loaded once during construction and again in readIntentExtras. onActivityResult reloads it
     * after the settings screen returns.
     */
    private lateinit var deviceForSetting: DeviceForSetting

    // 流量卡 Fragment，首次使用时创建
    private val flowCardFragment: FlowCardServiceExportFragment<*, *> by lazy { createFlowCardFragment() }

    init {
        // Runs during construction, while deviceId, listType and channelId still hold their -1
        // defaults. readIntentExtras loads the device again with the intent's values.
        deviceForSetting = loadDeviceForSetting()
    }

    override fun createBinding(): AlarmPlanApi {
        return AlarmPlanApi.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the recovery helper reports a redirect, everything after this point is skipped,
        // including binding setup and tab creation.
        needRedirect = AppRecoveryUtils.tryRecoverActivity(this)
        if (needRedirect) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Must run before initViews, which reads deviceForSetting, isSolarController and listType.
        readIntentExtras()
        initViews()
    }

    private fun loadDeviceForSetting(): DeviceForSetting {
        // Stores the lookup result in the field as well as returning it, so a caller can ignore
        // the return value, as onActivityResult does.
        deviceForSetting = DeviceSettingManagerImpl.getDeviceSettingById(deviceId, listType, channelId)
        return deviceForSetting
    }

    private fun readIntentExtras() {
        deviceId = intent.getLongExtra("extra_device_id", -1)
        channelId = intent.getIntExtra("extra_channel_id", -1)
        listType = intent.getIntExtra("extra_list_type", -1)
        // A missing extra defaults to solar controller mode. This flag is separate from
        // deviceForSetting.isSolarController(), which gates the flow card features.
        isSolarController = intent.getBooleanExtra("is_solar_controller", true)
        deviceForSetting = loadDeviceForSetting()
        // Publishes the current device so SettingManagerContext calls, such as
        // getBatteryCapability in initViews, refer to it.
        SettingManagerContext.setCurrentDevice(deviceForSetting.getDevID(), listType, channelId)
        if (deviceForSetting.isSolarController() && deviceForSetting.isSupportLTE) {
            // The query runs only for LTE-capable solar controllers. Until it answers, the flow
            // card entry reflects the locally cached card data.
            queryFlowCardInfo()
        }
    }

    private fun initViews() {
        // Solar controller mode shows the device alias and a settings button. Battery mode shows a
        // fixed title and no right-hand button.
        if (isSolarController) {
            binding.titleBar.updateCenterText(deviceForSetting.getAlias())
                .updateDividerVisibility(View.GONE)
                .updateLeftImage { onLeftBackClick() }
                .updateRightImage(ResourceIds.ic_title_bar_setting) { onSettingsClick() }
        } else {
            binding.titleBar.updateCenterText(getString(StringRes.battery_statistics_title))
                .updateDividerVisibility(View.GONE)
                .updateLeftImage { onBackButtonClick() }
        }

        // The content area is re-anchored below either the tab bar or the title bar, so it never
        // leaves a gap for a hidden tab bar.
        val layoutParams = binding.contentLayout.layoutParams as? ConstraintLayout.LayoutParams
        // 设备不支持历史电量显示时隐藏 Tab 栏
        val hideStatistic =
            if (!deviceForSetting.isSupportBatteryCapability) {
                // A device without battery capability support never hides the statistics tabs.
                false
            } else {
                val batteryCapability = SettingManagerContext.getBatteryCapability()
                // Hides the tabs only when a capability object exists and flags history power
                // display as unsupported. A null capability keeps them visible.
                batteryCapability != null && batteryCapability.isUnSupportHistoryPowerDisplay
            }
        // The tab bar appears only for list type 0. For example, listType 1 or a device flagged
        // without history display anchors the content directly under the title bar.
        if (listType == 0 && !hideStatistic) {
            binding.tabLayout.visibility = View.VISIBLE
            layoutParams?.topToBottom = IdRes.tab_layout
        } else {
            binding.tabLayout.visibility = View.GONE
            layoutParams?.topToBottom = IdRes.title_bar
        }
        binding.contentLayout.layoutParams = layoutParams
        // Sets the flow card tab from cached data now, and queryFlowCardInfo may change it later.
        updateFlowCardEntry()
        // Registers this activity as the click listener for the three tab views, which onClick
        // then dispatches.
        TPViewUtils.setOnClickListenerTo(this, binding.statusTabLayout, binding.dataTabLayout, binding.flowCardTabLayout)
        initDefaultTab()
    }

    private fun initDefaultTab() {
        // 仅在未找到已有 Fragment 时切换到 Intent 指定的初始 Tab
        val existingFragment = findCurrentFragment()
        // After a restore the FragmentManager already holds the tab fragments. findCurrentFragment
        // has set currentTab, so only the styles need refreshing and no second fragment is added.
        if (existingFragment != null) {
            updateTabStyles(currentTab)
            return
        }
        val initialTab = intent.getIntExtra("solar_controller_tag", -1)
        // With the extra missing, -1 is passed and switchTab returns without showing any fragment.
        switchTab(initialTab)
    }

    // ========== Tab 切换 ==========

    /**
     * 按 Tab 位置切换 Fragment。
     * 维持已存在的 Fragment 实例，隐藏旧的 Fragment，显示新的。
     */
    fun switchTab(whichTab: Int) {
        val targetFragmentTag = getTabTag(whichTab)
        // Rejects indexes outside 0..2 and tabs without a tag, leaving currentTab and the styles
        // unchanged.
        if (!(whichTab in 0..2 && targetFragmentTag != null && !TextUtils.isEmpty(targetFragmentTag))) {
            return
        }

        if (currentTab != whichTab) {
            val preTab = currentTab
            // currentTab is updated before createTabFragment because that call is given currentTab
            // rather than whichTab.
            currentTab = whichTab
            val fm = supportFragmentManager
            val ft = fm.beginTransaction()
            // 显示目标 Fragment，不存在时新建并添加
            var targetFragment = fm.findFragmentByTag(targetFragmentTag)
            // A fragment is created only the first time its tag is missing. Later switches reuse
            // the instance, so its state survives switching tabs.
            if (targetFragment == null) {
                targetFragment = createTabFragment(currentTab) ?: return
                ft.add(IdRes.fragment_container, targetFragment, targetFragmentTag)
            } else {
                ft.show(targetFragment)
            }
            // 隐藏之前显示的 Fragment
            val preTag = getTabTag(preTab)
            // On the first switch preTab is -1, getTabTag returns null and nothing is hidden. For
            // example, moving from 0 to 1 shows or adds the data fragment and hides the status
            // fragment in one commit.
            if (preTag != null && !TextUtils.isEmpty(preTag)) {
                val preFragment = fm.findFragmentByTag(preTag)
                if (preFragment != null) {
                    ft.hide(preFragment)
                }
            }
            ft.commit()
        }
        updateTabStyles(currentTab)
    }

    fun setTabClickListener(clickListener: () -> Unit) {
        // The callback fires when the popup mask is tapped, not the tab views.
        binding.popupMaskView.setOnClickListener { clickListener() }
    }

    /**
     * 隐藏 Tab 栏与内容区域，改为显示空布局
     */
    fun hideOverlays() {
        binding.tabLayout.visibility = View.GONE
        binding.contentLayout.visibility = View.GONE
        binding.emptyLayout.visibility = View.VISIBLE
    }

    fun toggleOverlay(toShow: Boolean) {
        binding.bottomPopupLayout.apply {
            // Visibility is set right after the animation starts. When hiding, the view becomes
            // GONE immediately while the out animation is still running.
            startAnimation(if (toShow) TPAnimationUtils.getInFromBottomAnimation(context) else TPAnimationUtils.getOutFromBottomAnimation(context))
            visibility = if (toShow) View.VISIBLE else View.GONE
        }
        binding.popupMaskView.apply {
            startAnimation(if (toShow) TPAnimationUtils.getShowAlphaAnimation() else TPAnimationUtils.getHiddenAlphaAnimation())
            visibility = if (toShow) View.VISIBLE else View.GONE
        }
    }

    private fun createTabFragment(tabIndex: Int): Fragment? {
        return when (tabIndex) {
            0 -> {
                // The choice must match getTabTag(0), so that later lookups by tag find this same
                // fragment.
                if (isSolarController) {
                    SolarControllerStatisticsStatusFragment()
                } else {
                    BatteryStatusFragment()
                }
            }

            1 -> {
                SolarControllerStatisticsDataFragment()
            }

            2 -> {
                // Returns the lazily created instance. It is built only when no flow card fragment
                // is already registered under its tag.
                flowCardFragment
            }

            else -> null
        }
    }

    private fun getTabTag(whichTab: Int): String? {
        return when (whichTab) {
            // Each index maps to the tag used for add, show, hide and lookup, and tab 0 depends on
            // the mode flag exactly as createTabFragment does.
            0 -> if (isSolarController) SolarControllerStatisticsStatusFragment.TAG else BatteryStatusFragment.TAG
            1 -> SolarControllerStatisticsDataFragment.TAG
            2 -> FlowCardServiceExportFragment.getTag()
            else -> null
        }
    }

    // ========== 流量卡入口 ==========

    private fun queryFlowCardInfo() {
        showLoadingText("")
        // The loading indicator is dismissed on every response. Only errorCode 0 re-evaluates the
        // entry, so after a failure it keeps its cached state.
        ServiceLocator.getServiceService().cloudReqGetFlowCardInfo(scope, deviceForSetting.getDevID()) { errorCode, _ ->
            dismissLoading()
            if (errorCode == 0) {
                updateFlowCardEntry()
            }
        }
    }

    private fun updateFlowCardEntry() {
        val serviceBean = ServiceLocator.getServiceService().findFlowCardByDevId(deviceForSetting.getDevID())
        // The tab shows only for an LTE solar controller whose service record is a TP card. A null
        // service record hides it.
        TPViewUtils.setVisibility(if (deviceForSetting.isSolarController() && deviceForSetting.isSupportLTE && serviceBean?.isTPCard == true) View.VISIBLE else View.GONE, binding.flowCardTabLayout)
    }

    // ========== 事件处理 ==========

    private fun onSettingsClick() {
        DeviceSettingActivity.start(this, deviceId, listType, channelId)
    }

    private fun onLeftBackClick() {
        finish()
    }

    private fun onBackButtonClick() {
        finish()
    }

    private fun updateTitle() {
        // Battery mode keeps its fixed string title, so only the alias title is refreshed.
        if (isSolarController) {
            binding.titleBar.updateCenterText(deviceForSetting.getAlias())
        }
    }

    private fun updateTabStyles(currentTab: Int) {
        binding.apply {
            // The selected tab gets bold text, the selected color and a visible indicator, and the
            // other two are reset. Values outside 0..2 leave the styles as they are.
            when (currentTab) {
                0 -> {
                    statusTabTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    statusTabTv.setTextColor(ContextCompat.getColor(this@BatteryStatisticsDetailsActivity, ColorRes.tab_text_selected))
                    statusTabIndicator.visibility = View.VISIBLE
                    dataTabTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    dataTabTv.setTextColor(ContextCompat.getColor(this@BatteryStatisticsDetailsActivity, ColorRes.tab_text_normal))
                    dataTabIndicator.visibility = View.GONE
                    flowCardTabTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    flowCardTabTv.setTextColor(ContextCompat.getColor(this@BatteryStatisticsDetailsActivity, ColorRes.tab_text_normal))
                    flowCardTabIndicator.visibility = View.GONE
                }

                1 -> {
                    statusTabTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    statusTabTv.setTextColor(ContextCompat.getColor(this@BatteryStatisticsDetailsActivity, ColorRes.tab_text_normal))
                    statusTabIndicator.visibility = View.GONE
                    dataTabTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    dataTabTv.setTextColor(ContextCompat.getColor(this@BatteryStatisticsDetailsActivity, ColorRes.tab_text_selected))
                    dataTabIndicator.visibility = View.VISIBLE
                    flowCardTabTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    flowCardTabTv.setTextColor(ContextCompat.getColor(this@BatteryStatisticsDetailsActivity, ColorRes.tab_text_normal))
                    flowCardTabIndicator.visibility = View.GONE
                }

                2 -> {
                    statusTabTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    statusTabTv.setTextColor(ContextCompat.getColor(this@BatteryStatisticsDetailsActivity, ColorRes.tab_text_normal))
                    statusTabIndicator.visibility = View.GONE
                    dataTabTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    dataTabTv.setTextColor(ContextCompat.getColor(this@BatteryStatisticsDetailsActivity, ColorRes.tab_text_normal))
                    dataTabIndicator.visibility = View.GONE
                    flowCardTabTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    flowCardTabTv.setTextColor(ContextCompat.getColor(this@BatteryStatisticsDetailsActivity, ColorRes.tab_text_selected))
                    flowCardTabIndicator.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Accessors for the ids read from the launch intent, available to the hosted fragments.
     */
    fun getSettingDeviceId() = deviceId

    fun getChannelId() = channelId

    fun getListType() = listType

    // ========= 创建流量卡 Fragment ===========

    private fun createFlowCardFragment(): FlowCardServiceExportFragment<*, *> {
        val args = Bundle().apply {
            // The device id is passed under both the device and the cloud device keys.
            putString("extra_device_id", deviceForSetting.getDevID())
            putInt("extra_channel_id", channelId)
            putString("extra_cloud_device_id", deviceForSetting.getDevID())
            putBoolean("extra_cloud_refresh", true)
            putBoolean("need_show_order_layout", true)
        }
        // ARouter resolves the route path to a fragment instance, which is cast to the export
        // fragment type. The cast throws if the route yields another type.
        val flowCardFragment = ARouter.getInstance().build("/Service/FlowCardServiceFragment").navigation() as FlowCardServiceExportFragment<*, *>
        flowCardFragment.arguments = args
        return flowCardFragment
    }

    // ========== Activity 回调结果 ==========

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var needRefreshFlowCard = false
        // 设置页删除设备后需要关闭当前 Activity 并刷新列表
        if (resultCode == 1 && requestCode == 402) {
            loadDeviceForSetting()
            updateTitle()
            if (data != null && data.getBooleanExtra("setting_delete_success", false)) {
                val refreshIntent = Intent()
                refreshIntent.putExtra("setting_need_refresh", true)
                setResult(1, refreshIntent)
                finish()
            }
        }
        when (requestCode) {
            // Request 1609 refreshes the flow card only when extra_to_finish is true. Request 1610
            // refreshes it whatever the result code or data.
            1609 -> {
                if (null != data) {
                    val needRefresh = data.getBooleanExtra("extra_to_finish", false)
                    if (needRefresh) {
                        needRefreshFlowCard = true
                    }
                }
            }

            1610 -> {
                needRefreshFlowCard = true
            }
        }
        if (needRefreshFlowCard) {
            // Only an attached flow card fragment is refreshed; one created later loads fresh data.
            (supportFragmentManager.findFragmentByTag(FlowCardServiceExportFragment.getTag()) as? FlowCardServiceExportFragment<*, *>)?.onResult(true, deviceForSetting.getDevID())
        }
    }

    // ========== 辅助方法 ==========

    private fun findCurrentFragment(): Fragment? {
        // The lookup uses the tab tags and takes the restored fragment that is not hidden.
        for (tab in 0..2) {
            // Tabs are checked in order 0, 1, 2, and the first visible fragment wins. Setting
            // currentTab here is what initDefaultTab relies on.
            val tag = getTabTag(tab) ?: continue
            val fragment = supportFragmentManager.findFragmentByTag(tag)
            if (fragment != null && !fragment.isHidden) {
                currentTab = tab
                return fragment
            }
        }
        return null
    }

    fun showDatePicker(datePickerDialog: TPDatePickerDialog) {
        val fm = supportFragmentManager
        // Any picker already shown is removed in the same transaction, so only one picker exists
        // under the tag.
        val existing = fm.findFragmentByTag(DATE_PICKER_TAG)
        val ft = supportFragmentManager.beginTransaction()
        if (existing != null) {
            ft.remove(existing)
        }
        ft.add(IdRes.date_picker_container, datePickerDialog, DATE_PICKER_TAG)
        // Allowing state loss avoids an exception when this runs after state is saved, but the
        // change may then be missing after a restore.
        ft.commitAllowingStateLoss()
    }

    /**
     * Left empty because onCreate performs all view setup through initViews.
     */
    override fun initView() {
    }

    override fun onClick(v: View) {
        // Every click is tracked before dispatch. Views are compared by identity with the bound
        // tab layouts.
        TrackProxy.trackClick(v)
        when (v) {
            binding.statusTabLayout -> switchTab(0)
            binding.dataTabLayout -> switchTab(1)
            binding.flowCardTabLayout -> switchTab(2)
        }
    }

    override fun onDestroy() {
        // Follows the recovery decision made in onCreate. When the helper handles it,
        // super.onDestroy is not reached.
        if (AppRecoveryUtils.restoreActivityState(this, needRedirect)) {
            return
        }
        super.onDestroy()
    }

}
