/*
 * Shows the user's cloud storage services as a refreshable list of cards, one per service entry,
 * and sends each card action to another screen or to the view model. Every load goes through
 * loadServiceInfo to viewModel.updateCloudStorageStatusInfos, and the results come back on four
 * LiveData streams observed in startObserve, which set the list, the loading and empty views, and
 * the dialogs. When opened from a short message, the first load waits until the device list is
 * ready, either in onResume or when a LoadingState bus event arrives. The needRefresh flag reloads
 * the list in onResume after the user returns from choosing a device or after the host sets it.
 */
package com.jaltatia.tpserviceimplmodule.coupon

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding3.RefreshListBinding
import app.cloudstorage2.CloudServiceCardAdapter
import serviceimpl.R
import app.cloudstorage3.ServiceHub
import app.flowcard2.showFlowCardDialog
import app.ids2.LoadingState
import app.track.TrackProxy
import app.utils.CommonHelper
import cloudstorage.viewmodel.CloudStorageStatusViewModel
import com.jaltatia.busevent.BusEvent
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService
import com.jaltatia.tpserviceexportmodule.bean.UpgradePackageInfo
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudMealListActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudStorageBatchPrivilegeIntroduceActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudStorageMealSelectSwitchActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealSelectActivity
import com.jaltatia.tpserviceimplmodule.order.VideoUploadSettingActivity
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.progressbar.RoundProgressBar
import com.jaltatia.util.TPViewUtils

/**
 * 云服务状态页
 */
@PageRecord(name = "MineCloudService")
class CloudStorageStatusFragment : BaseVMFragment<CloudStorageStatusViewModel, RefreshListBinding>(true), View.OnClickListener, CloudServiceCardAdapter.CloudServiceActionListener, BusEvent<LoadingState> {

    /**
     * Built in initData and given the same serviceInfoList instance, so later edits to that list
     * are what the adapter shows.
     */
    lateinit var statusAdapter: CloudServiceCardAdapter
    /**
     * Kept as one list object: onServiceListChanged clears and refills it instead of replacing it.
     */
    private val serviceInfoList = mutableListOf<CloudStorageServiceInfo>()
    /**
     * Read from the arguments in initData and cleared after the first deferred load, in
     * refreshOnResume or onReceiveEvent, so that load runs only once.
     */
    private var fromShortMessage = false

    /**
     * Assigned in onCreateView; the lazy views below look up their ids in it on first access, so
     * they must not be read before the view exists.
     */
    private lateinit var rootView: View
    private val titleView by lazy {
        rootView.findViewById<TextView>(R.id.title_view)
    }
    private val iconView by lazy {
        rootView.findViewById<ImageView>(R.id.icon_view)
    }
    private val progressBar by lazy {
        rootView.findViewById<RoundProgressBar>(R.id.progress_bar)
    }

    /**
     * Created on the first showUpgradeDialog call and reused after that.
     */
    private var layoutDialog: CustomLayoutDialog? = null

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): RefreshListBinding {
        return RefreshListBinding.inflate(inflater, container, false)
    }

    override fun initVM(): CloudStorageStatusViewModel {
        return ViewModelProvider(this)[CloudStorageStatusViewModel::class.java]
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Falls back to the application instance when the fragment has no context yet.
        statusAdapter = CloudServiceCardAdapter(context ?: BaseApplication.BASEINSTANCE, R.layout.layout_coupon_service_details_card_2).apply {
            actionListener = this@CloudStorageStatusFragment
        }
        // Passes the mutable backing list, so the clear and addAll calls in onServiceListChanged
        // reach the adapter before its setData is called again.
        statusAdapter.setData(serviceInfoList)
        fromShortMessage = arguments?.getBoolean(FROM_SHORT_MESSAGE) ?: false

        // Paired with the unregister call in onDestroyView.
        BaseApplication.BASEINSTANCE.getBusManager().register(LoadingState::class.java, this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding?.model = viewModel
        binding?.recyclerView?.apply {
            adapter = statusAdapter
            layoutManager = LinearLayoutManager(activity)
            // The decoration adds space only above the first card.
            addItemDecoration(ItemSpacingDecoration(resources.getDimensionPixelOffset(R.dimen.cs_0_5dp)))
        }
        // Pull-to-refresh is the only path that passes true to loadServiceInfo.
        binding?.swipeRefreshLayout?.setOnRefreshListener { requestRefresh() }
        // One listener serves all four views; onClick tells them apart by reference identity.
        TPViewUtils.setOnClickListenerTo(this, iconView, titleView, binding?.click, binding?.footerLoading?.title)
        if (CommonHelper.isDefaultBrand()) {
            TPViewUtils.setVisibility(View.GONE, binding?.footerLoading?.root)
        }
    }

    private fun requestRefresh() {
        loadServiceInfo(true)
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when {
            // The icon and title are shown as a retry target in status 2; a tap reloads without
            // the pull-down flag.
            v === iconView || v === titleView -> {
                loadServiceInfo(false)
            }
            v === binding?.click -> {
                activity?.let { act ->
                    if ((act as? CloudStorageMainActivity)?.hasCouponsAvailable() == true) {
                        showUpgradeDialog()
                    } else {
                        needRefresh = true
                        CloudStorageChooseDeviceActivity.start(act)
                    }
                }
            }
            v === binding?.footerLoading?.title -> {
                (activity as? CloudStorageMainActivity)?.run {
                    // Runs only when the host is CloudStorageMainActivity, and passes its coupon
                    // availability and count.
                    CloudStorageBatchPrivilegeIntroduceActivity.start(this, hasCouponsAvailable(), getCouponCount())
                }
            }
        }
    }

    /**
     * Left empty, so no extra show-event parameters are added.
     */
    override fun recordShowEventWithParams(params: HashMap<String, String>) {
    }

    /**
     * Caches the root view for the lazy lookups; if super returns null, the previously cached root
     * is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)?.also {
            rootView = it
        } ?: rootView
    }

    override fun onResume() {
        super.onResume()
        // The short-message path takes priority and leaves needRefresh untouched. For example, on
        // a first resume with fromShortMessage false and needRefresh at its initial true, the list
        // loads and the flag drops to false.
        if (fromShortMessage) {
            refreshOnResume()
        } else if (needRefresh) {
            loadServiceInfo(false)
            needRefresh = false
        }
    }

    private fun refreshOnResume() {
        // Without a device list it shows the loading state and leaves fromShortMessage set, so
        // onReceiveEvent does the load later.
        if (ServiceHub.deviceListService.hasDeviceList()) {
            loadServiceInfo(false)
            fromShortMessage = false
        } else {
            // 等待加载完成事件后再刷新
            showLoading()
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel.getLoadingLiveData().observe(viewLifecycleOwner) {
            onRefreshingChanged(it)
        }
        viewModel.getCloudStorageInfosLiveData().observe(viewLifecycleOwner) {
            onServiceListChanged(it)
        }
        viewModel.getStatusLiveData().observe(viewLifecycleOwner) {
            onStatusChanged(it)
        }
        viewModel.getUpgradeResultLiveData().observe(viewLifecycleOwner) { result ->
            onUpgradeInfoChanged(result)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters here even though registration happened in initData.
        BaseApplication.BASEINSTANCE.getBusManager().unregister(LoadingState::class.java, this)
    }

    private fun onRefreshingChanged(isRefreshing: Boolean) {
        binding?.swipeRefreshLayout?.isRefreshing = isRefreshing
    }

    private fun onServiceListChanged(serviceInfoList: List<CloudStorageServiceInfo>) {
        binding?.run {
            // All three visibilities depend only on whether the new list is empty.
            click.visibility = if (serviceInfoList.isEmpty()) View.GONE else View.VISIBLE
            empty.visibility = if (serviceInfoList.isEmpty()) View.GONE else View.VISIBLE
            loading.visibility = if (serviceInfoList.isEmpty()) View.VISIBLE else View.GONE
        }
        // Copies into the shared list so the adapter's reference stays valid.
        this.serviceInfoList.clear()
        this.serviceInfoList.addAll(serviceInfoList)
        statusAdapter.setData(this.serviceInfoList)
    }

    private fun onStatusChanged(status: Int?) {
        // 0 shows the spinner, 1 shows the list, and 2 shows the empty area with the icon and
        // title but no progress bar; null and other values change nothing.
        when (status) {
            0 -> {
                showLoading()
            }
            1 -> {
                TPViewUtils.setVisibility(View.GONE, binding?.emptyLoading?.root)
                TPViewUtils.setVisibility(View.VISIBLE, binding?.swipeRefreshLayout)
            }
            2 -> {
                TPViewUtils.setVisibility(View.GONE, binding?.swipeRefreshLayout, progressBar)
                TPViewUtils.setVisibility(View.VISIBLE, binding?.emptyLoading?.root, iconView, titleView)
            }
        }
    }

    private fun onUpgradeInfoChanged(result: Pair<Boolean, UpgradePackageInfo?>) {
        result.run {
            // A false first value is ignored. A true value with package info opens a tips dialog
            // built from the product name, the duration string and fileDuration, and a true value
            // with null shows a failure toast.
            if (first) {
                if (second != null) {
                    TipsDialog.newInstance(
                        getString(R.string.order_device_not_support_upgrade_tips, second?.productName, second?.getFormatDurationStr(), second?.fileDuration),
                        null,
                        false, false
                    ).addButton(2, getString(R.string.common_ok))
                        .setOnClickListener { btnType, dialog -> onTipsDismiss(btnType, dialog) }
                        .show(childFragmentManager, TAG)
                } else {
                    showToast(getString(R.string.status_failed_load_service_info))
                }
            }
        }
    }

    override fun onReceiveEvent(event: LoadingState) {
        when (event) {
            // Any of these four states triggers the deferred load, but only while fromShortMessage
            // is still set.
            LoadingState.LOADING_DEV_CONNECT_GET_MODULE_SPEC_FINISH,
            LoadingState.LOADING_DEV_CONNECT_GET_ALL_INFO_FINISH,
            LoadingState.LOADING_DEV_CONNECT_CHECK_FIRMWARE_UPGRADE,
            LoadingState.LOADING_ALL_FINISH -> {
                if (fromShortMessage) {
                    loadServiceInfo(false)
                    fromShortMessage = false
                }
            }
            else -> {}
        }
    }

    override fun onServiceClick(deviceBean: DeviceForService, channelIndex: Int, curServiceInfo: CloudStorageServiceInfo) {
        (activity as? CloudStorageMainActivity)?.let { mainAct ->
            val fromShortMessage = mainAct.isFromShortMessage() && curServiceInfo.state != 0
            val params = HashMap<String, String>().apply {
                put("dety", if (deviceBean.isIPC()) "ipc" else "nvr")
                if (fromShortMessage) {
                    // The entrance id comes from shared preferences and defaults to an empty
                    // string.
                    put("enid", SPUtils.getString(mainAct, "cloud_storage_entrance_event", ""))
                }
            }
            DataRecordUtils.trackFragmentAction(
                getString(R.string.operands_pay),
                getString(R.string.operate_action_click),
                this@CloudStorageStatusFragment, params
            )
        }

        activity?.let {
            // If showFlowCardDialog reports that it handled the tap, nothing else happens.
            if (showFlowCardDialog(it, curServiceInfo.cloudDeviceID, childFragmentManager)) {
                return
            }
        }

        // State 0 or free-upgrade support goes to viewModel.upgradeDevice, whose result arrives
        // through onUpgradeInfoChanged. Otherwise an active subscription gets a confirmation
        // dialog first, and any other case opens package selection directly.
        if (curServiceInfo.state == 0 || curServiceInfo.isSupportFreeUpgrade()) {
            viewModel.upgradeDevice(deviceBean, channelIndex, curServiceInfo)
        } else {
            if (curServiceInfo.isSubscriptionMealInUse()) {
                showSubscriptionTips(deviceBean, channelIndex, curServiceInfo)
            } else {
                openMealSelect(deviceBean, channelIndex, curServiceInfo)
            }
        }
    }

    private fun showSubscriptionTips(deviceBean: DeviceForService, channelIndex: Int, serviceInfo: CloudStorageServiceInfo) {
        TipsDialog.newInstance(
            getString(R.string.v2_renew_service_tips),
            "",
            false, false
        ).addButton(1, getString(R.string.common_cancel))
            .addButton(2, getString(R.string.sure), R.color.CS_h_0)
            .setOnClickListener { btnType, dialog ->
                onTipsConfirm(deviceBean, channelIndex, serviceInfo, btnType, dialog)
            }
            .show(childFragmentManager, TAG)
    }

    private fun onTipsConfirm(deviceBean: DeviceForService, channelIndex: Int, serviceInfo: CloudStorageServiceInfo, btnType: Int, dialog: TipsDialog) {
        // Only button type 2, the confirm button added in showSubscriptionTips, continues to
        // package selection; every button press dismisses the dialog.
        if (btnType == 2) {
            openMealSelect(deviceBean, channelIndex, serviceInfo)
        }
        dialog.dismiss()
    }

    override fun onDetailClick(deviceId: String, serviceInfo: CloudStorageServiceInfo) {
        activity?.let { act ->
            CloudMealListActivity.launchWithLifetime(
                act, deviceId, serviceInfo.channelID, 0, true, true, false, serviceInfo.isSupportLifeTimeService()
            )
        }
    }

    override fun onUpgradeClick(deviceId: String, channelIndex: Int, curServiceInfo: CloudStorageServiceInfo) {
        activity?.let {
            VideoUploadSettingActivity.start(it, deviceId, channelIndex, curServiceInfo)
        }
    }

    override fun onSettingsClick(deviceId: String, channelIndex: Int, curServiceInfo: CloudStorageServiceInfo) {
        // requireContext throws if the fragment is detached; the subscription starts only when no
        // flow card dialog was shown.
        if (!showFlowCardDialog(requireContext(), deviceId, childFragmentManager)) {
            viewModel.startServiceSubscription(deviceId, channelIndex, curServiceInfo)
        }
    }

    private fun openMealSelect(deviceBean: DeviceForService, channelIndex: Int, serviceInfo: CloudStorageServiceInfo) {
        activity?.let {
            // Devices with smart cloud storage open the switch screen with 15 as the last
            // argument; other devices open MealSelectActivity with 0.
            if (deviceBean.isSupportSmartCloudStorage()) {
                CloudStorageMealSelectSwitchActivity.startForDevice(
                    it, deviceBean.getCloudDeviceID(), channelIndex, 15
                )
            } else {
                MealSelectActivity.launchWithDevice(
                    it, deviceBean.getCloudDeviceID(), channelIndex, 0
                )
            }
        }
    }

    private fun onTipsDismiss(btnType: Int, dialog: TipsDialog) {
        dialog.dismiss()
    }

    private fun loadServiceInfo(isPullDownRefresh: Boolean) {
        // The single entry point for every reload, whether from pull-to-refresh, a retry tap,
        // onResume or a bus event.
        viewModel.updateCloudStorageStatusInfos(isPullDownRefresh)
    }

    private fun showLoading() {
        // The reverse of status 2: it hides the list and the retry icon and title, and shows the
        // empty area with the progress bar.
        TPViewUtils.setVisibility(View.GONE, binding?.swipeRefreshLayout, iconView, titleView)
        TPViewUtils.setVisibility(View.VISIBLE, binding?.emptyLoading?.root, progressBar)
    }

    /**
     * Lets the host request a reload; the flag is used and cleared in the next onResume unless
     * fromShortMessage is still set.
     */
    fun setNeedRefresh(needRefresh: Boolean) {
        this.needRefresh = needRefresh
    }

    private fun showUpgradeDialog() {
        // Configured once as a bottom sheet with 0.3 dim; bindDialogView runs when the dialog
        // binds its layout.
        if (layoutDialog == null) {
            layoutDialog = CustomLayoutDialog.init().apply {
                setLayoutId(R.layout.layout_cloud_storage_top_up_entrance)
                setConvertViewHolder { holder, dialog ->
                    bindDialogView(this, holder, dialog)
                }
                setShowBottom(true)
                setDimAmount(0.3f)
            }
        }
        layoutDialog?.show(childFragmentManager)
    }

    private fun bindDialogView(
        customDialog: CustomLayoutDialog,
        holder: CustomLayoutDialogViewHolder,
        baseDialog: BaseCustomLayoutDialog
    ) {
        // The heading is formatted with the coupon count from the dialog's activity; the count is
        // null if that activity is not CloudStorageMainActivity.
        holder.getView<TextView>(R.id.tvHead).text = customDialog.getString(R.string.top_up_head, (customDialog.activity as? CloudStorageMainActivity)?.getCouponCount())
        holder.getView<View>(R.id.coupon_layout).setOnClickListener { onCouponClick(customDialog, it) }
        holder.getView<View>(R.id.device_layout).setOnClickListener { onChooseDeviceClick(customDialog, it) }
    }

    private fun onCouponClick(customDialog: CustomLayoutDialog, view: View) {
        // Both dialog actions dismiss the cached dialog before starting the next screen.
        layoutDialog?.dismiss()
        customDialog.getActivity()?.let {
            CloudStorageCouponActivity.startWithCoupon(it, 2)
        }
    }

    private fun onChooseDeviceClick(customDialog: CustomLayoutDialog, view: View) {
        layoutDialog?.dismiss()
        customDialog.getActivity()?.let {
            CloudStorageChooseDeviceActivity.start(it)
        }
    }

    /**
     * Starts as true, so the first resume without a short-message entry loads the list.
     */
    private var needRefresh: Boolean = true

    class ItemSpacingDecoration(private val topSpacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Position 0 gets topSpacing, which is the cs_0_5dp dimension in pixels; every other
            // position, including RecyclerView.NO_POSITION, gets 0.
            val position = parent.getChildAdapterPosition(view)
            outRect.set(
                0,
                if (position == 0) topSpacing else 0,
                0,
                0
            )
        }
    }

    companion object {
        private const val FROM_SHORT_MESSAGE = "from_short_message"

        /**
         * Stores the flag under FROM_SHORT_MESSAGE, and initData reads it back from the arguments.
         */
        fun create(fromShortMessage: Boolean): CloudStorageStatusFragment {
            val bundle = Bundle()
            val fragment = CloudStorageStatusFragment()
            bundle.putBoolean(FROM_SHORT_MESSAGE, fromShortMessage)
            fragment.arguments = bundle
            return fragment
        }
    }
}
