/*
 * Lets the user pick cloud-storage device channels, then either open one channel's settings or
 * send the whole selection to batch notification setup. The view model supplies the service list
 * and a cached selection list. The observers push list changes into the adapter, and every state
 * change ends in refreshUi, which redraws the title bar and select-all controls from
 * isAfterPurchase, isSelectMode and the cache. In after-purchase mode the screen starts in select
 * mode, back closes it, and it finishes with result 1 once batch setup reports success. Otherwise
 * select mode is entered and left from the title bar, and leaving it empties the cache.
 */
package com.jaltatia.tpserviceimplmodule.cloudnotification

import cloudstorage.ui.CloudDeviceSelectAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding3.ActivityCloudReminderDeviceSelectBinding
import ralrorex.CloudStorageViewModel
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudStorageBatchPrivilegeIntroduceActivity
import com.jaltatia.util.TPViewUtils
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy

class CloudReminderDeviceSelectActivity :
    BaseVMActivity<CloudStorageViewModel, ActivityCloudReminderDeviceSelectBinding>(),
    CloudDeviceSelectAdapter.OnItemClickListener {
    /**
     * Created in initView5, so every use goes through the null-safe call and does nothing before
     * then.
     */
    private var adapter: CloudDeviceSelectAdapter? = null
    /**
     * Only setSelectMode writes this; while it is true, item taps toggle cached entries instead of
     * opening device settings.
     */
    private var isSelectMode = false
    /**
     * Read from the launch intent in initData2; every refresh method branches on it to choose
     * between the after-purchase layout and the regular one.
     */
    private var isAfterPurchase = false

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        // Views are matched by identity against the four views registered in initView5; any other
        // view falls through with no action beyond the base handling.
        when (v) {
            binding.e -> {
                openBatchSetNotification()
            }

            binding.g.c -> {
                TPViewUtils.setVisibility(View.GONE, binding.g.root)
            }

            binding.g.b -> {
                CloudStorageBatchPrivilegeIntroduceActivity.startWithTab(this, false, 0, 1)
            }

            binding.d -> {
                toggleSelectAll()
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.apply {
            // Each new service list replaces the adapter data and redraws the title bar and select
            // controls.
            storageServices.observe(this@CloudReminderDeviceSelectActivity) { list ->
                updateAdapterData(list)
            }
            // Each update re-evaluates whether binding.g.root is shown.
            pushInfoList.observe(this@CloudReminderDeviceSelectActivity) { list ->
                updateBottomBarVisibility(list)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 is acted on; any other code, including the platform's RESULT_OK (-1),
        // leaves the screen unchanged.
        if (resultCode == 1) {
            when (requestCode) {
                REQUEST_CODE_BATCH_SET_NOTIFICATION -> {
                    // After purchase, success is passed on to the caller as result 1 and the
                    // screen closes; otherwise select mode is left, which clears the cached
                    // selection through updateTitleBar, and the list is reloaded.
                    if (isAfterPurchase) {
                        setResult(1)
                        finish()
                    } else {
                        setSelectMode(false)
                        viewModel.loadStorageServices()
                    }
                }

                REQUEST_CODE_DEVICE_SETTING -> {
                    // Unlike batch setup, the mode is left as it is here and only the list is
                    // reloaded.
                    viewModel.loadStorageServices()
                }
            }
        }
    }

    override fun onBackPressed() {
        // In the regular flow, back first leaves select mode; in after-purchase mode, or outside
        // select mode, it closes the screen without setting a result here.
        if (!isAfterPurchase && isSelectMode) {
            setSelectMode(false)
        } else {
            finish()
        }
    }

    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.loadStorageServices()
        // The extra defaults to false, so a launch without it gets the regular flow.
        isAfterPurchase = intent.getBooleanExtra(EXTRA_IS_AFTER_PURCHASE, false)
    }

    override fun onItemClick(serviceInfo: CloudStorageServiceInfo) {
        if (isSelectMode) {
            // Toggles membership in the list the view model returns: tapping the same item twice
            // adds it and then removes it.
            val cachedServiceInfos = viewModel.getCachedStorageServices()
            if (cachedServiceInfos.contains(serviceInfo)) {
                cachedServiceInfos.remove(serviceInfo)
            } else {
                cachedServiceInfos.add(serviceInfo)
            }
            refreshUi()
            // Re-evaluated after every toggle; for example, removing the last selected item
            // disables binding.e.
            TPViewUtils.setEnabled(viewModel.getCachedStorageServices().isNotEmpty(), binding.e)
        } else {
            // Outside select mode, a tap resolves the device from the entry's cloud device ID and
            // channel and opens that device's setting screen.
            with(ServiceHub) {
                val deviceInfo = deviceListService.getDeviceByChannel(
                    serviceInfo.cloudDeviceID,
                    0,
                    serviceInfo.channelID
                )
                deviceSettingService.startDeviceSettingModifyByType(this@CloudReminderDeviceSelectActivity, deviceInfo.deviceID, 0, 2, serviceInfo.channelID)
            }
        }
    }

    /**
     * Pushes the mode to the adapter and derives binding.e from it: always hidden after purchase,
     * otherwise shown only in select mode, and enabled only when the selection is non-empty.
     */
    private fun setSelectMode(selectMode: Boolean) {
        isSelectMode = selectMode
        adapter?.setSelectMode(isSelectMode)
        val showBottomBtn = if (isAfterPurchase) {
            View.GONE
        } else {
            if (isSelectMode) View.VISIBLE else View.GONE
        }
        TPViewUtils.setVisibility(showBottomBtn, binding.e)
        TPViewUtils.setEnabled(viewModel.getCachedStorageServices().isNotEmpty(), binding.e)
        // refreshUi runs last so the title bar sees the new mode; in the regular flow, leaving
        // select mode clears the cache there.
        refreshUi()
    }

    private fun toggleSelectAll() {
        // isCacheSynced sets the direction: when true, the cache and the adapter selection are
        // both emptied; otherwise the cache is refilled and every adapter row is marked, so
        // repeated taps alternate.
        if (viewModel.isCacheSynced()) {
            viewModel.clearCachedServices()
            adapter?.clearSelection()
        } else {
            viewModel.refreshCachedServices()
            adapter?.selectAll()
        }
        refreshUi()
        TPViewUtils.setEnabled(viewModel.getCachedStorageServices().isNotEmpty(), binding.e)
    }

    private fun openBatchSetNotification() {
        // The title bar's Next handler is registered even when the selection is empty, so this
        // check is what keeps an empty batch from being opened.
        if (viewModel.getCachedStorageServices().isNotEmpty()) {
            // Builds two parallel lists that pair by index: cached entries (A, channel 0) and (B,
            // channel 3) give deviceIds [A, B] and channelIds [0, 3].
            val deviceIds = arrayListOf<String>()
            viewModel.getCachedStorageServices().forEach {
                deviceIds.add(it.cloudDeviceID)
            }
            val channelIds = arrayListOf<Int>()
            viewModel.getCachedStorageServices().forEach {
                channelIds.add(it.channelID)
            }
            CloudReminderBatchSetNotificationActivity.start(this, deviceIds, channelIds, isAfterPurchase)
        }
    }

    private fun updateEmptyState() {
        // binding.d is shown only after purchase and only when the loaded list has entries; a null
        // or empty list hides it, and it always stays hidden in the regular flow.
        if (isAfterPurchase) {
            val serviceInfo = viewModel.storageServices.value
            TPViewUtils.setVisibility(
                if (serviceInfo.isNullOrEmpty()) View.GONE else View.VISIBLE,
                binding.d
            )
        } else {
            TPViewUtils.setVisibility(View.GONE, binding.d)
        }
        // The image follows isCacheSynced, the same check that picks the branch toggleSelectAll
        // takes next.
        TPViewUtils.setImageSource(
            binding.b,
            if (viewModel.isCacheSynced()) DrawableRes.cloud_reminder_select_all_pre else DrawableRes.cloud_reminder_select_all_nor
        )
    }

    private fun refreshUi() {
        updateTitleBar()
        updateEmptyState()
    }

    /**
     * Three layouts: after purchase, a count title with a Next action greyed while empty; in
     * select mode, the count with select-all or unselect-all and cancel; otherwise a plain title
     * with an enter-select action only while a storage service is active.
     */
    private fun updateTitleBar() {
        if (isAfterPurchase) {
            with(binding.h) {
                TPViewUtils.setVisibility(View.GONE, leftIv)
                // With three cached entries, the title string is formatted with 3.
                updateCenterText(getString(StringRes.cloud_reminder_select_mode_center_title, viewModel.getCachedStorageServices().size))
                updateRightText(
                    getString(StringRes.common_next), ContextCompat.getColor(
                        this@CloudReminderDeviceSelectActivity,
                        if (viewModel.getCachedStorageServices().isEmpty()) {
                            ColorRes.common_grey_4
                        } else {
                            ColorRes.common_orange_1
                        }
                    )
                ) {
                    onNextClick(it)
                }
                updateLeftImage {
                    onCloseClick(it)
                }
            }
        } else if (isSelectMode) {
            with(binding.h) {
                TPViewUtils.setVisibility(View.GONE, leftIv)
                updateCenterText(getString(StringRes.cloud_reminder_select_mode_center_title, viewModel.getCachedStorageServices().size))
                updateLeftText(
                    getString(
                        if (viewModel.isCacheSynced()) {
                            StringRes.common_select_all
                        } else {
                            StringRes.common_unselect_all
                        }
                    )
                ) {
                    onToggleAllClick(it)
                }
                updateRightText(getString(StringRes.cloud_reminder_cancel_select_mode)) {
                    onCancelSelectClick(it)
                }
            }
        } else {
            // The regular layout empties the selection every time it is drawn, so any refreshUi
            // outside select mode and outside after-purchase discards it.
            viewModel.getCachedStorageServices().clear()
            with(binding.h) {
                TPViewUtils.setVisibility(View.GONE, leftTv)
                updateCenterText(getString(StringRes.cloud_common_device_selected))
                if (viewModel.isStorageServiceActive()) {
                    updateRightText(getString(StringRes.cloud_reminder_must_select_title)) {
                        onEnterSelectClick(it)
                    }
                } else {
                    // Passing null drops the right action while no storage service is active.
                    updateRightText(null)
                }
                updateLeftImage {
                    onBackClick(it)
                }
            }
        }
    }

    private fun updateAdapterData(serviceInfo: MutableList<CloudStorageServiceInfo>?) {
        adapter?.setData(serviceInfo)
        refreshUi()
    }

    private fun updateBottomBarVisibility(
        pushInfoList: List<*>?
    ) {
        // Always hidden after purchase; otherwise visible only while the view model reports a
        // missing storage service.
        val visibility = if (isAfterPurchase) {
            View.GONE
        } else {
            if (viewModel.hasMissingStorageService()) View.VISIBLE else View.GONE
        }
        TPViewUtils.setVisibility(visibility, binding.g.root)
    }

    override fun createBinding(): ActivityCloudReminderDeviceSelectBinding {
        return ActivityCloudReminderDeviceSelectBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): CloudStorageViewModel {
        // Scoped to this activity, so the same instance, together with its cached selection, is
        // returned across configuration changes.
        return ViewModelProvider(this)[CloudStorageViewModel::class.java]
    }

    override fun initView5(savedInstanceState: Bundle?) {
        refreshUi()
        adapter = CloudDeviceSelectAdapter(this, LayoutRes.cloud_reminder_device_item)
        adapter?.setItemClickListener(this)
        binding.f.adapter = adapter
        binding.f.layoutManager = LinearLayoutManager(this)
        TPViewUtils.setOnClickListenerTo(
            this,
            binding.e,
            binding.g.c,
            binding.g.b,
            binding.d
        )
        // After purchase the screen starts in select mode, which also keeps binding.e hidden, and
        // the adapter is told to hide smart status.
        if (isAfterPurchase) {
            setSelectMode(true)
            adapter?.setHideSmartStatus(true)
        }
    }

    /**
     * This handler and the ones below are handed to the title bar as lambdas in updateTitleBar;
     * their View argument is ignored.
     */
    fun onToggleAllClick(@Suppress("UNUSED_PARAMETER") view: View) {
        toggleSelectAll()
    }

    fun onCancelSelectClick(@Suppress("UNUSED_PARAMETER") view: View) {
        setSelectMode(false)
    }

    fun onEnterSelectClick(@Suppress("UNUSED_PARAMETER") view: View) {
        setSelectMode(true)
    }

    fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    fun onNextClick(@Suppress("UNUSED_PARAMETER") view: View) {
        openBatchSetNotification()
    }

    fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    private var isRedirected = false

    // Skips normal creation when the activity is being recovered elsewhere
    override fun onCreate(savedInstanceState: Bundle?) {
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, the base onDestroy is skipped, matching
        // onCreate, which skips the base onCreate when redirected.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) return
        super.onDestroy()
    }

    companion object CloudReminderDeviceSelectActivityLauncher {
        private const val EXTRA_IS_AFTER_PURCHASE = "is_after_purchase"
        private const val REQUEST_CODE_DEVICE_SETTING = 2
        private const val REQUEST_CODE_BATCH_SET_NOTIFICATION = 1622
        /**
         * start launches with this code, so setResult(1) after a successful batch setup reaches
         * the launching activity's onActivityResult under it.
         */
        private const val REQUEST_CODE_GET_SERVICES_AFTER_PURCHASE = 1623

        /**
         * Must be started from an Activity, because the caller receives result 1 through
         * startActivityForResult when after-purchase batch setup succeeds.
         */
        fun start(activity: Activity, isAfterPurchase: Boolean) {
            with(Intent(activity, CloudReminderDeviceSelectActivity::class.java)) {
                putExtra(EXTRA_IS_AFTER_PURCHASE, isAfterPurchase)
                activity.startActivityForResult(this, REQUEST_CODE_GET_SERVICES_AFTER_PURCHASE)
            }
        }


    }
}
