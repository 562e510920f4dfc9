/*
 * Shows a card list of per-device cloud services with pull-to-refresh, loading and error states,
 * and routes to device choice, meal selection, settings, details, upgrade and order pages. The
 * view model exposes three LiveData streams: the service list, a refreshing flag and a load state.
 * observeViewModel wires them to updateDeviceList, updateRefreshing and updateLoadState. Reloads
 * start from initData2, from onNewIntent with refresh_view, from a swipe, from taps on the error
 * views and from request code 1615. While ServiceHub.enabled is true between onCreate and
 * onDestroy, jobs tagged with the keys in stringList are cancelled on destroy.
 */
package com.jaltatia.tpserviceimplmodule.pelrerex

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding3.RefreshHeaderBinding
import app.cloudstorage2.CloudServiceCardAdapter
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.flowcard2.showFlowCardDialog
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudMealListActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealSelectActivity
import com.jaltatia.tpserviceimplmodule.coupon.CloudStorageMainActivity
import com.jaltatia.tpserviceimplmodule.order.OrderActivity
import com.jaltatia.tpserviceimplmodule.order.VideoUploadSettingActivity
import com.jaltatia.uifoundation.progressbar.RoundProgressBar
import com.jaltatia.util.TPViewUtils
import viewmodel.CloudAIMainViewModel
import viewmodel.CloudAIMainViewModel.LoadState
import java.util.HashMap

class PelreRexMainActivity :
    BaseVMActivity<CloudAIMainViewModel, RefreshHeaderBinding>(),
    CloudServiceCardAdapter.CloudServiceActionListener {

    companion object {
        private val className2 = PelreRexMainActivity::class.java.name
        // Request key registered in initView4 and released in onDestroy
        private val enableServiceKey =
            className2 + "_cloudReqEnableService"

        /**
         * Exposes the request key to code outside this class.
         */
        fun getEnableServiceKey() = enableServiceKey

        @JvmStatic
        fun start(activity: Activity, refresh: Boolean, settingSuccess: Boolean) {
            val intent = Intent(activity, PelreRexMainActivity::class.java).apply {
                // If an instance is already in the task, the activities above it are cleared and
                // the existing instance receives the extras in onNewIntent instead of being
                // recreated.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("refresh_view", refresh)
                putExtra("setting_success", settingSuccess)
            }
            activity.startActivity(intent)
        }
    }

    private var adapter: CloudServiceCardAdapter? = null

    private var errorImage: ImageView? = null
    private var errorText: TextView? = null
    private var loadingBar: RoundProgressBar? = null
    private var redirected = false

    override fun initView() {
        // Adds the key to stringList so that cancelJobs in onDestroy also covers requests tagged
        // with it.
        stringList.add(enableServiceKey)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stops here when the recovery check has already handled this activity
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) {
            return
        }
        super.onCreate(savedInstanceState)
        ServiceHub.instance.enabled = true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent calls return these newest extras.
        setIntent(intent)
        if (intent.getBooleanExtra("refresh_view", false)) {
            refreshList(false)
        }
        if (intent.getBooleanExtra("setting_success", false)) {
            showToast(getString(StringRes.setting_success_tip))
        }
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) {
            return
        }
        // Cancels the pending jobs and turns ServiceHub off before the base teardown runs; none of
        // this happens when the recovery check returns true.
        ServiceHub.instance.run {
            cancelJobs(stringList)
            enabled = false
        }
        super.onDestroy()
    }

    override fun initData2(savedInstanceState: Bundle?) {
        refreshList(false)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        errorImage = findViewById(IdRes.error_image)
        errorText = findViewById(IdRes.error_text)
        loadingBar = findViewById(IdRes.loading_bar)


        binding.titleBar.apply {
            updateCenterText(getString(StringRes.cloud_ai_title))
            updateRightText(getString(StringRes.order_list)) {
                openOrderPage(it)
            }
            updateLeftImage { onBackClick(it) }
        }

        binding.swipeRefreshLayout.run {
            // A swipe is the only path that calls loadServiceList with true.
            setOnRefreshListener { refreshData() }
        }
        binding.footerLoading.run {
            TPViewUtils.setText(tipText, getString(StringRes.cloud_ai_footer_tip))
        }

        adapter = CloudServiceCardAdapter(this, LayoutRes.item_cloud_ai_service, 5).apply {
            // Card taps reach onServiceClick, onSettingsClick, onDetailClick and onUpgradeClick
            // through this listener.
            actionListener = this@PelreRexMainActivity
        }
        binding.recyclerView.run {
            adapter = this@PelreRexMainActivity.adapter
            layoutManager =
                LinearLayoutManager(this@PelreRexMainActivity, RecyclerView.VERTICAL, false)
            addItemDecoration(
                TopOffsetDecoration(
                    resources.getDimensionPixelOffset(DimenRes.list_top_offset)
                )
            )
        }

        // The add button, the footer title and both error views all route to onClick.
        TPViewUtils.setOnClickListenerTo(
            this, binding.click,
            binding.footerLoading.title, errorImage, errorText
        )
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getServiceListLiveData().observe(this) { list ->
            updateDeviceList(list)
        }
        viewModel.getRefreshingLiveData().observe(this) { refreshing ->
            updateRefreshing(refreshing)
        }
        viewModel.getLoadStateLiveData().observe(this) { loadState ->
            updateLoadState(loadState)
        }
    }

    override fun createBinding(): RefreshHeaderBinding =
        RefreshHeaderBinding.inflate(layoutInflater)

    override fun createViewModel(): CloudAIMainViewModel = CloudAIMainViewModel()

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // The toolbar back arrow goes through onBackPressed, so it follows the same
        // ServiceHub.running check as the system back button.
        onBackPressed()
    }

    override fun onBackPressed() {
        if (ServiceHub.instance.running) {
            // While ServiceHub reports running, back opens CloudStorageMainActivity with a refresh
            // instead of simply leaving this screen.
            CloudStorageMainActivity.launchWithRefresh(this, true, 0)
        } else {
            super.onBackPressed()
        }
    }

    private fun refreshList(showLoading: Boolean) {
        viewModel.loadServiceList(showLoading)
    }

    private fun refreshData() {
        refreshList(true)
    }

    private fun updateDeviceList(list: List<CloudStorageServiceInfo>) {
        // An empty list hides click and empty and shows loading; a non-empty list shows the first
        // two and hides loading.
        TPViewUtils.setVisibility(if (list.isEmpty()) View.GONE else View.VISIBLE, binding.click, binding.empty)
        TPViewUtils.setVisibility(if (list.isEmpty()) View.VISIBLE else View.GONE, binding.loading)
        adapter?.setData(list)
    }

    private fun updateRefreshing(refreshing: Boolean) {
        binding.run {
            swipeRefreshLayout.isRefreshing = refreshing
        }
    }

    private fun updateLoadState(loadState: LoadState?) {
        binding.run {
            // LOADING shows only the progress views, and SUCCESS shows only the list. FAIL ends
            // with the error image and text visible and both the list and progress bar hidden,
            // because the later call sets swipeRefreshLayout back to GONE. A null state changes
            // nothing.
            when (loadState) {
                LoadState.GET_LIST_STATE_LOADING -> {
                    TPViewUtils.setVisibility(
                        View.GONE, errorImage, errorText,
                        swipeRefreshLayout
                    )
                    TPViewUtils.setVisibility(View.VISIBLE, loadingBar, emptyLoading.root)
                }

                LoadState.GET_LIST_STATE_SUCCESS -> {
                    TPViewUtils.setVisibility(
                        View.GONE,
                        emptyLoading.root, errorImage, errorText,
                        loadingBar,
                    )
                    TPViewUtils.setVisibility(View.VISIBLE, swipeRefreshLayout)
                }

                LoadState.GET_LIST_STATE_FAIL -> {
                    TPViewUtils.setVisibility(
                        View.VISIBLE,
                        swipeRefreshLayout, errorImage, errorText
                    )
                    TPViewUtils.setVisibility(View.GONE, swipeRefreshLayout, loadingBar)
                }

                null -> {}
            }
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            errorImage, errorText -> {
                refreshList(false)
            }

            binding.click -> {
                PelreRexChooseActivity.start(this)
            }

            binding.footerLoading.title -> {
                PelreRexServiceActivity.launchWithIntroduce(this, false, true)
            }
        }
    }

    override fun onServiceClick(
        deviceBean: DeviceForService, index: Int,
        curServiceInfo: CloudStorageServiceInfo,
    ) {
        val cloudDeviceId = deviceBean.getCloudDeviceID()
        val fm = supportFragmentManager
        // When showFlowCardDialog returns true, the dialog takes over and no enable or
        // meal-selection step follows.
        if (showFlowCardDialog(this, cloudDeviceId, fm)) return
        // State 0 enables the service through the view model for this card index; any other state
        // opens meal selection for the device.
        if (curServiceInfo.state == 0) {
            viewModel.enableService(deviceBean, index)
        } else {
            MealSelectActivity.launchWithDevice(this, deviceBean.getCloudDeviceID(), index, 5)
        }
    }

    override fun onSettingsClick(
        deviceId: String, channelId: Int,
        curServiceInfo: CloudStorageServiceInfo,
    ) {
        viewModel.openSettings(deviceId, channelId, curServiceInfo)
    }

    override fun onDetailClick(deviceId: String, serviceInfo: CloudStorageServiceInfo) {
        CloudMealListActivity.launch(this, deviceId, serviceInfo.channelID, 5, true, false, false)
    }

    override fun onUpgradeClick(
        deviceId: String, channelId: Int,
        curServiceInfo: CloudStorageServiceInfo,
    ) {
        VideoUploadSettingActivity.start(this, deviceId, channelId, curServiceInfo)
    }

    private fun openOrderPage(@Suppress("UNUSED_PARAMETER") v: View) {
        // Records the entrance click with an empty parameter map before opening the order list.
        DataRecordUtils.trackEntranceClick(getString(StringRes.order_event_id), this, HashMap<String, String>())
        OrderActivity.startOrderReturning(this, 0, 5, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1615 triggers a reload; other results are passed to the base class and
        // otherwise ignored.
        if (requestCode == 1615) {
            refreshList(false)
        }
    }

    // Adds a top offset above the first item only
    class TopOffsetDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView, state: RecyclerView.State,
        ) {
            // Views without an adapter position, such as ones being removed, do not match 0 and so
            // get no offset. With an offset of 16 px, the item at position 0 gets a 16 px top
            // inset and every other item gets 0.
            val pos: Int = parent.getChildAdapterPosition(view)
            val topOffset = if (pos == 0) offset else 0
            outRect.set(0, topOffset, 0, 0)
        }

    }
}
