/*
 * Shows the cloud-storage coupon groups for one coupon status, optionally tied to a device and
 * channel taken from the fragment arguments. initData reads the arguments, looks up the device
 * when an id is given, and builds the adapter over the couponGroups list. initView sets up views
 * whose visibility depends on the status, and startObserve reacts to the view model's loading,
 * list, count, message and status-code data. requestCoupons starts a query, and onResume repeats
 * it only while shouldRefresh is set. Tapping a group opens a flow-card dialog, an exchange dialog
 * or device selection, depending on whether a device is known.
 */
package com.jaltatia.tpserviceimplmodule.coupon

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.cloudstorage3.CloudServiceHelper
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService
import com.jaltatia.tpserviceimplmodule.bean.CouponGroupBean
import com.jaltatia.tpserviceimplmodule.coupon.adapter.CloudStorageCouponAdapter
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration
import com.jaltatia.uifoundation.progressbar.RoundProgressBar
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import app.binding3.RecyclerRefreshBinding
import app.flowcard2.showFlowCardDialog
import cloudstorage.CloudStorageServiceManagerImpl
import app.track.TrackProxy
import cloudstorage.viewmodel.CouponViewModel

/**
 * 描述优惠券页面Fragment
 */
class CloudStorageCouponFragment : BaseVMFragment<CouponViewModel, RecyclerRefreshBinding>(true),
    CloudStorageCouponAdapter.CouponGroupListener, View.OnClickListener {
    companion object {
        val TAG = CloudStorageCouponFragment::class.java.simpleName
        private const val EXTRA_COUPON_STATUS = "coupon_status"
        private const val EXTRA_DEVICE_ID = "extra_device_id"
        private const val EXTRA_CHANNEL_ID = "extra_channel_id"
        /**
         * Packs the status, device id and channel id into the arguments. The defaults, an empty id
         * and channel -1, make initData skip the device lookup and make naming use the device
         * alias instead of a channel name.
         */
        fun newInstance(
            couponStatus: Int,
            deviceId: String = "",
            channelId: Int = -1
        ): CloudStorageCouponFragment {
            val args = Bundle().apply {
                putInt(EXTRA_COUPON_STATUS, couponStatus)
                putString(EXTRA_DEVICE_ID, deviceId)
                putInt(EXTRA_CHANNEL_ID, channelId)
            }
            return CloudStorageCouponFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Created in initData, so it is null until the fragment's data is initialised.
     */
    private var adapter: CloudStorageCouponAdapter? = null
    /**
     * Assigned in onCreateView; the lazy views below read it, so they must not be touched before
     * the view exists.
     */
    private lateinit var rootView: View
    private var device: DeviceForService? = null
    private var channelId = -1
    private var couponStatus = 0
    private var deviceId = "" // 设备id
    /**
     * The adapter is given this same list instance, and the groupList observer refills it in
     * place.
     */
    private val couponGroups = mutableListOf<CouponGroupBean>()
    private val iconView by lazy { rootView.findViewById<ImageView>(IdRes.reload_iv) }
    private val titleView by lazy { rootView.findViewById<TextView>(IdRes.reload_tv) }
    private val progressBar by lazy { rootView.findViewById<RoundProgressBar>(IdRes.loading_pb) }
    /**
     * Starts true so the first onResume loads coupons. requestCoupons clears it, and leaving for
     * the transfer screen sets it again so the list reloads on return.
     */
    private var shouldRefresh = true
    /**
     * Kept from the last exchange so the message observer can pass it to the result screen.
     */
    private var productName = ""
    private var exchangeType = 0

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): RecyclerRefreshBinding {
        return RecyclerRefreshBinding.inflate(inflater, container, false)
    }

    override fun initVM(): CouponViewModel {
        return ViewModelProvider(this).get(CouponViewModel::class.java)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val extras = arguments
        // Missing arguments fall back to status 0, no device and channel -1.
        couponStatus = extras?.getInt(
            EXTRA_COUPON_STATUS,
            0
        ) ?: 0
        deviceId = extras?.getString(EXTRA_DEVICE_ID) ?: ""
        channelId = extras?.getInt(EXTRA_CHANNEL_ID, -1) ?: -1
        if (!TextUtils.isEmpty(deviceId)) {
            device = ServiceHub.devInfoService.getDeviceInfo(deviceId, channelId, 0)
        }
        // Uses the application instance when the fragment has no context yet.
        adapter = CloudStorageCouponAdapter(context ?: BaseApplication.BASEINSTANCE, LayoutRes.item_coupon_group)
        adapter?.listener = this
        adapter?.setData(couponGroups)
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding?.viewModel = viewModel
        TPViewUtils.setTranslationZ(
            binding?.actionText,
            resources.getDimensionPixelSize(DimenRes.footer_translation_z).toFloat()
        )
        // Status 2 shows the usage info, status 0 shows the subtitle and coupon links, and status
        // 1 gets the expiring title.
        binding?.useInfo?.visibility = if (couponStatus == 2) View.VISIBLE else View.GONE
        binding?.subtitleText?.visibility = if (couponStatus == 0) View.VISIBLE else View.GONE
        binding?.couponText?.visibility = if (couponStatus == 0) View.VISIBLE else View.GONE
        binding?.titleText?.setText(
            if (couponStatus == 1) StringRes.coupon_title_expiring else StringRes.coupon_title_default
        )
        binding?.couponList?.adapter = adapter
        binding?.couponList?.layoutManager = LinearLayoutManager(activity)
        binding?.couponList?.addItemDecoration(
            TPDividerItemDecoration(
                activity,
                1,
                ContextCompat.getDrawable(requireContext(), DrawableRes.coupon_list_divider)
            )
        )
        // For example, status 0 reserves 104dp at the bottom and every other status reserves 40dp.
        val focusedViewsBottomPadding =
            TPScreenUtils.dp2px(if (couponStatus == 0) 104 else 40, context) // 底部按钮存在时留出的空间
        binding?.nsvContent?.setPadding(0, 0, 0, focusedViewsBottomPadding)
        // Pull-to-refresh queries with autoRefresh true; the reload views and onResume pass false.
        binding?.couponRefresh?.setOnRefreshListener { requestCoupons(true) }
        TPViewUtils.setOnClickListenerTo(
            this,
            binding?.subtitleText, binding?.couponText, binding?.actionText,
            iconView, titleView
        )
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            // The reload icon and text are shown by status code 2 and retry the query.
            iconView, titleView -> requestCoupons(false)
            // Opens the coupon screen with status 1 on top of this one.
            binding?.subtitleText, binding?.couponText -> activity?.let { CloudStorageCouponActivity.startWithCoupon(it, 1) }
            binding?.actionText -> {
                // Forces a reload in onResume after the user comes back from the transfer screen.
                shouldRefresh = true
                (activity)?.let { CouponTransferActivity.start(it) }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Keeps the view built by the base class so the lazy findViewById lookups can reach the
        // reload and progress views.
        super.onCreateView(inflater, container, savedInstanceState)?.let { rootView = it }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        if (shouldRefresh) {
            requestCoupons(false)
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Mirrors the view model's loading flag on the swipe-refresh spinner.
        viewModel.loading.observe(viewLifecycleOwner) { refreshing ->
            binding?.couponRefresh?.isRefreshing = refreshing
        }
        viewModel.groupList.observe(viewLifecycleOwner) { groups ->
            binding?.actionText?.visibility = if (groups.isNotEmpty() && couponStatus == 0) View.VISIBLE else View.GONE
            binding?.nestedScroll?.visibility = if (groups.isEmpty()) View.GONE else View.VISIBLE
            binding?.noDataLayout?.visibility = if (groups.isNotEmpty()) View.GONE else View.VISIBLE
            // Clears and refills rather than replacing the list, so the adapter keeps the same
            // instance and then gets setData again.
            couponGroups.clear()
            couponGroups.addAll(groups)
            adapter?.setData(couponGroups)
        }
        // The value is forwarded only when the host is CloudStorageMainActivity; other hosts
        // ignore it.
        viewModel.groupIndex.observe(viewLifecycleOwner) { total ->
            (activity as? CloudStorageMainActivity)?.updateCouponCount(total)
        }
        // Any non-empty message opens the exchange result screen with the device name, the
        // exchangeType and productName saved by the last exchange.
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            if (!TextUtils.isEmpty(it)) {
                // Channel -1 uses the device alias (empty when there is no device); otherwise the
                // channel's display name is used.
                val deviceShowName: String = if (channelId == -1) {
                    device?.getAlias() ?: ""
                } else {
                    CloudServiceHelper.getChannelDisplayName(device, channelId)
                }
                activity?.let { it1 ->
                    CouponExchangeSuccessActivity.launch(
                        it1, it, 1, deviceShowName,
                        exchangeType, productName, 0
                    )
                }
            }
        }
        // Every status change first hides the no-data layout and the action button. If it arrives
        // after a list update, the button stays hidden until the list is posted again.
        viewModel.statusCode.observe(viewLifecycleOwner) { status ->
            TPViewUtils.setVisibility(
                View.GONE,
                binding?.noDataLayout,
                binding?.actionText
            )
            when (status) {
                // Status 0 shows the placeholder with the progress bar and hides the list and
                // reload views.
                0 -> {
                    TPViewUtils.setVisibility(
                        View.GONE,
                        binding?.couponRefresh,
                        iconView,
                        titleView
                    )
                    TPViewUtils.setVisibility(
                        View.VISIBLE,
                        binding?.noDataModel?.root,
                        progressBar
                    )
                }
                // Status 1 shows the refreshable list. Values other than 0, 1 and 2 only hide the
                // two views above.
                1 -> {
                    TPViewUtils.setVisibility(View.GONE, binding?.noDataModel?.root)
                    TPViewUtils.setVisibility(View.VISIBLE, binding?.couponRefresh)
                }
                // Status 2 shows the placeholder with the reload icon and text instead of the
                // progress bar.
                2 -> {
                    TPViewUtils.setVisibility(
                        View.GONE,
                        binding?.couponRefresh,
                        progressBar
                    )
                    TPViewUtils.setVisibility(
                        View.VISIBLE,
                        binding?.noDataModel?.root,
                        iconView,
                        titleView
                    )
                }
            }
        }
    }

    /**
     * With a known device, the exchange dialog opens only when showFlowCardDialog returns false
     * for the device's cloud id. Without a device, the user chooses one, passing the group's
     * product id, name and coupon count.
     */
    override fun onGroupDetailClick(couponGroupBean: CouponGroupBean) {
        activity?.let { fragmentActivity ->
            device?.let {
                val deviceId = it.getCloudDeviceID()
                if (!showFlowCardDialog(fragmentActivity, deviceId, childFragmentManager)) {
                    showExchangeDialog(couponGroupBean)
                }
            } ?: CloudStorageChooseDeviceActivity.startWithCoupon(
                fragmentActivity, couponGroupBean.productId, couponGroupBean.productName, couponGroupBean.getCouponCount()
            )
        }
    }

    override fun onCheckedCountChanged(count: Int) {
        // do nothing
    }

    /**
     * Does nothing when no device was resolved in initData.
     */
    private fun showExchangeDialog(couponGroupBean: CouponGroupBean) {
        device?.let {
            val channelName = if (channelId == -1) {
                it.getAlias()
            } else {
                CloudServiceHelper.getChannelDisplayName(it, channelId)
            } // 通道设备使用通道显示名，其余设备使用设备名
            // Saved for the result screen that the message observer opens after the request.
            productName = couponGroupBean.productName ?: ""
            // The dialog's last flag is true only when service info exists and its state is 0.
            val serviceInfo = CloudStorageServiceManagerImpl.getServiceInfo(it.getCloudDeviceID(), channelId)
            val exchangeDialog =
                CouponExchangeDialog(
                    channelName,
                    couponGroupBean.productName,
                    couponGroupBean.getCouponCount(),
                    serviceInfo != null && serviceInfo.state == 0
                )
            exchangeDialog.exchangeCallback = object : CouponExchangeDialog.ExchangeCallback {
                // Stores the chosen type for the result screen before sending the request with
                // this group's product, the device, the channel and the shared coupon key.
                override fun onExchangeConfirmed(couponType: Int) {
                    exchangeType = couponType
                    viewModel.requestCoupon(
                        couponGroupBean.productId, couponType, it, channelId,
                        CloudStorageCouponActivity.couponInfoKey
                    )
                }
            }
            // Shown as a bottom sheet with 0.3 dim through the child fragment manager.
            exchangeDialog.setDimAmount(0.3f)
                .setShowBottom(true)
                .show(childFragmentManager)
        }
    }

    /**
     * Queries coupons for this fragment's status with the shared coupon key. It clears
     * shouldRefresh so the next onResume does not repeat the query.
     */
    fun requestCoupons(autoRefresh: Boolean) {
        viewModel.queryCouponStatus(
            couponStatus, autoRefresh,
            CloudStorageCouponActivity.couponInfoKey
        )
        shouldRefresh = false
    }
}
