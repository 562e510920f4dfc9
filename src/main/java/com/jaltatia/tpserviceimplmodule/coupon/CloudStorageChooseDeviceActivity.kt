/*
 * Lets the user pick cloud-storage service entries from a list, either to redeem coupons on them
 * or to go on to plan selection. The intent extras read in initData2 set the mode and the
 * selection cap, and the adapter is built from them there; initView5 then attaches that adapter,
 * so it relies on initData2 having run first. onCreate asks the view model to load eligible
 * devices, and the list observer copies each emission into serviceInfoList and the adapter. The
 * adapter reports selection changes back through onSelectionCountChanged, which updates the title,
 * the select-all toggle and the confirm button. Confirming opens a tips dialog; in coupon mode its
 * confirm submits through the view model, and the statusMessage observer then opens the success
 * screen.
 */
package com.jaltatia.tpserviceimplmodule.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudStorageMealSelectSwitchActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealSelectActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration
import app.binding3.ListPageBinding
import app.cloudstorage2.CloudStorageAdapter
import app.cloudstorage3.CloudServiceHelper
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import cloudstorage.viewmodel.CloudStorageViewModel

class CloudStorageChooseDeviceActivity :
    BaseVMActivity<CloudStorageViewModel, ListPageBinding>(false),
    CloudStorageAdapter.OnSelectionChangedListener {

    companion object {
        private val TAG = CloudStorageChooseDeviceActivity::class.java.simpleName
        /**
         * Key added to stringList in initView and passed to submitCoupons, so
         * ServiceHub.cancelJobs(stringList) in onDestroy covers the coupon submission started
         * under it.
         */
        private val couponInfoKey = "${TAG}_cloudStorageCouponInfo"

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, CloudStorageChooseDeviceActivity::class.java))
        }

        /**
         * The extra keys here must match those read back in initData2, or coupon mode silently
         * falls back to its defaults.
         */
        fun startWithCoupon(activity: Activity, productId: Int, productName: String?, totalCouponCount: Int) {
            activity.startActivity(
                Intent(activity, CloudStorageChooseDeviceActivity::class.java).apply {
                    putExtra("is_use_coupon", true)
                    putExtra("product_id", productId)
                    putExtra("product_name", productName)
                    putExtra("coupon_count", totalCouponCount)
                }
            )
        }

        fun startWithSmartCloudFilter(activity: Activity, filterSmartCloudDevice: Boolean) {
            activity.startActivity(
                Intent(activity, CloudStorageChooseDeviceActivity::class.java).apply {
                    putExtra("extra_filter_smart_cloud_device", filterSmartCloudDevice)
                }
            )
        }
    }

    private var adapter: CloudStorageAdapter? = null
    private var isUseCoupon: Boolean = false
    /**
     * Only replaced from the intent in coupon mode, where 59 is also the fallback when the extra
     * is absent.
     */
    private var productId = 59
    private var productName: String? = null
    private var couponCount = 0
    /**
     * Kept as one instance: each list emission clears and refills it before handing it to the
     * adapter.
     */
    private val serviceInfoList = ArrayList<CloudStorageServiceInfo>()
    /**
     * Selection cap given to the adapter: 100 outside coupon mode, otherwise the coupon count
     * clamped to 100.
     */
    private var maxSelectCount = 0
    /**
     * True when onCreate was redirected by recovery; onDestroy hands it back to
     * restoreActivityState.
     */
    private var isRedirected = false

    override fun createBinding(): ListPageBinding {
        return ListPageBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): CloudStorageViewModel {
        return ViewModelProvider(this)[CloudStorageViewModel::class.java]
    }

    override fun initView() {
        stringList.add(couponInfoKey)
    }

    override fun onSelectionCountChanged(currentSelectionCount: Int) {
        binding.titleBar.updateCenterText(getString(StringRes.selected_device_count, currentSelectionCount))
        if (!isUseCoupon) {
            // Offer "deselect all" once every selectable item or the limit of 100 is selected
            if (adapter?.countAvailableItems() == currentSelectionCount || currentSelectionCount == 100) {
                (binding.titleBar.getRightText() as? TextView)?.text = getString(StringRes.deselect_all)
            } else {
                (binding.titleBar.getRightText() as? TextView)?.text = getString(StringRes.select_all)
            }
        } else {
            // In coupon mode the button carries the count instead, e.g. three selected rows render
            // use_coupon_with_count with 3.
            binding.confirmButton.text = getString(StringRes.use_coupon_with_count, currentSelectionCount)
        }
        // Both dialogs read selectedItems[0], so they rely on this keeping confirm disabled while
        // nothing is selected.
        binding.confirmButton.isEnabled = currentSelectionCount != 0
    }

    override fun initData2(bundle: Bundle?) {
        isUseCoupon = intent.getBooleanExtra("is_use_coupon", false)
        if (isUseCoupon) {
            productId = intent.getIntExtra("product_id", 59)
            productName = intent.getStringExtra("product_name")
            couponCount = intent.getIntExtra("coupon_count", 0)
            // For example, 7 coupons allow 7 selections, while 250 coupons are capped at 100.
            maxSelectCount = if (couponCount <= 100) couponCount else 100
        } else {
            maxSelectCount = 100
        }
        // Built only after maxSelectCount is known, because the cap is fixed at construction.
        adapter = CloudStorageAdapter(
            this, LayoutRes.item_cloud_storage_device, this, maxSelectCount
        )
        adapter?.selectionListener = this
        // serviceInfoList is still empty here; rows appear once the view model's list observer
        // fills it.
        adapter?.setData(serviceInfoList)
    }

    override fun initView5(bundle: Bundle?) {
        initTitleBar()
        if (isUseCoupon) {
            binding.emptyText.visibility = View.VISIBLE
            // The over-limit hint is used when couponCount exceeds 100; both templates get
            // couponCount, productName and maxSelectCount, e.g. 250, the name and 100.
            binding.emptyText.text = getString(
                if (couponCount > 100) StringRes.coupon_count_over_limit_hint else StringRes.coupon_count_hint,
                couponCount, productName, maxSelectCount
            )
            binding.confirmButton.text = getString(StringRes.use_coupon_with_count, 0)
        } else {
            binding.emptyText.visibility = View.GONE
            binding.confirmButton.text = getString(StringRes.next_step)
        }
        // Starts disabled until onSelectionCountChanged reports at least one selection.
        binding.confirmButton.isEnabled = false
        binding.confirmButton.setOnClickListener(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        val itemDecoration = TPDividerItemDecoration(
            this, LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(this, DrawableRes.list_divider)
        )
        binding.recyclerView.addItemDecoration(itemDecoration)
        binding.recyclerView.adapter = adapter
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getServiceInfoList().observe(this) {
            // An empty emission shows bottomLayout and hides listContainer; a non-empty one does
            // the reverse.
            binding.bottomLayout.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            binding.listContainer.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            serviceInfoList.clear()
            serviceInfoList.addAll(it)
            adapter?.setData(serviceInfoList)
        }
        viewModel.statusMessage.observe(this) {
            // A blank message, or no adapter yet, is ignored, so only a real submission result
            // opens the success screen.
            if (TextUtils.isEmpty(it) || adapter == null) return@observe
            val selectedAdapter = adapter!!
            // The name comes from the first selected row: the device alias when its type is 0 and
            // it is not multi-sensor, otherwise the channel display name for that row's channel.
            val res = ServiceHub.devInfoService.getDeviceInfo(
                selectedAdapter.selectedItems[0].cloudDeviceID,
                selectedAdapter.selectedItems[0].channelID, 0
            )
            val deviceName = if (res!!.getType() == 0
                && !res!!.isSupportMultiSensor()
            ) res!!.getAlias()
            else CloudServiceHelper.getChannelDisplayName(res, selectedAdapter.selectedItems[0].channelID)
            // The selection size is passed twice, matching the two count parameters of launch.
            CouponExchangeSuccessActivity.launch(
                this, it,
                selectedAdapter.selectedItems.size,
                deviceName,
                selectedAdapter.selectedItems.size,
                productName, 0
            )
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        if (v == binding.confirmButton) {
            if (isUseCoupon) showUseCouponDialog() else showMealSelectDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Recovery is checked before super.onCreate; when it redirects, the rest of creation is
        // skipped and the flag is remembered for onDestroy.
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) return
        super.onCreate(savedInstanceState)
        // ServiceHub.paused stays true while this screen lives and is set back to false in
        // onDestroy.
        ServiceHub.paused = true
        val filterSmartCloudDevice = intent.getBooleanExtra(
            "extra_filter_smart_cloud_device", false
        )
        // The filter comes from startWithSmartCloudFilter and defaults to false; the loaded list
        // reaches the UI through the observer in observeViewModel.
        viewModel.loadEligibleDevices(filterSmartCloudDevice)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, job cancellation, the paused reset and
        // super.onDestroy are all skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) return
        ServiceHub.cancelJobs(stringList)
        ServiceHub.paused = false
        super.onDestroy()
        ServiceHub.paused = false
    }

    fun initTitleBar() {
        binding.titleBar.updateCenterText(getString(StringRes.selected_device_count, 0))
            .updateLeftImage({
                finish()
            })
        // The select-all toggle exists only outside coupon mode, where the cap is a flat 100.
        if (!isUseCoupon) {
            binding.titleBar.updateRightText(getString(StringRes.select_all)) {
                // The action is chosen by comparing the current label with select_all, a label
                // that onSelectionCountChanged rewrites after every selection change.
                if (TextUtils.equals(
                        (binding.titleBar.getRightText() as? TextView)?.text.toString(),
                        getString(StringRes.select_all)
                    )
                ) {
                    adapter?.selectAll()
                } else {
                    adapter?.clearSelection()
                }
            }
        }
    }

    fun showUseCouponDialog() {
        val selectionCount = adapter?.selectedItems?.size
        val firstSelectedItem = adapter?.let {
            val selectedAdapter = it
            ServiceHub.devInfoService.getDeviceInfo(
                selectedAdapter.selectedItems[0].cloudDeviceID,
                selectedAdapter.selectedItems[0].channelID, 0
            )
        }
        // Same naming rule as the statusMessage observer, here guarded against a null device-info
        // result.
        val deviceName = if (firstSelectedItem != null && firstSelectedItem.getType() == 0
            && !firstSelectedItem.isSupportMultiSensor()
        ) firstSelectedItem.getAlias()
        else adapter?.let {
            CloudServiceHelper.getChannelDisplayName(
                firstSelectedItem, it.selectedItems[0].channelID
            )
        }
        // More than one selection uses the multiple template with the count twice; exactly one
        // uses the single template with the device name.
        var tipMessage = selectionCount?.let {
            if (it > 1) getString(StringRes.use_coupon_tip_multiple, it, productName, it)
            else getString(StringRes.use_coupon_tip_single, it, productName, deviceName)
        }
        // isAllUnused is checked first, so the has-unused suffix is appended only when some, but
        // not all, selected rows are unused.
        if (adapter?.isAllUnused() == true) {
            tipMessage += getString(StringRes.use_coupon_tip_all_unused)
        } else if (adapter?.hasUnusedService() == true) {
            tipMessage += getString(StringRes.use_coupon_tip_has_unused)
        }
        TipsDialog.newInstance(tipMessage, null, false, false)
            .addButton(1, getString(StringRes.cancel))
            .addButton(2, getString(StringRes.confirm))
            .setOnClickListener { id, dialog: TipsDialog ->
                if (id == 2) {
                    adapter?.run {
                        // Button id 2 is confirm; the submission result comes back through the
                        // statusMessage observer.
                        viewModel.submitCoupons(productId, selectedItems, couponInfoKey)
                    }
                }
                dialog.dismiss()
            }
            .show(supportFragmentManager, className)
    }

    fun showMealSelectDialog() {
        val selectionCount = adapter?.selectedItems?.size
        val tipMessage = StringBuilder().apply {
            if (adapter?.isAllUnused() == true) {
                // The three templates differ only in how the selected rows' unused state is
                // worded; each receives the selection count.
                append(getString(StringRes.meal_select_tip_all_unused, selectionCount))
            } else if (adapter?.hasUnusedService() == true) {
                append(getString(StringRes.meal_select_tip_has_unused, selectionCount))
            } else {
                append(getString(StringRes.meal_select_tip, selectionCount))
            }
        }
        TipsDialog.newInstance(tipMessage.toString(), null, false, false)
            .addButton(1, getString(StringRes.cancel))
            .addButton(2, getString(StringRes.confirm))
            .setOnClickListener { id, dialog: TipsDialog ->
                if (id == 2) {
                    // A null adapter counts as false and takes the MealSelectActivity path.
                    if (adapter?.allSupportAiAssistant() ?: false) {
                        CloudStorageMealSelectSwitchActivity.startForBatch(
                            this, adapter?.selectedItems, 15, true
                        )
                    } else {
                        MealSelectActivity.launchBatchForAiAssistant(
                            this, adapter?.selectedItems, 0, false
                        )
                    }
                }
                dialog.dismiss()
            }
            .show(supportFragmentManager, className)
    }
}
