/*
 * Shows the my-device deposit list inside the deposit pager and reacts to the view model's
 * LiveData. loading drives the swipe spinner, depositDevices fills the adapter and the empty
 * state, status switches between the loading, content and reload layouts, and success opens batch
 * verification. The adapter is built in initData around the fragment's own deviceList, which the
 * depositDevices observer clears and refills. Loads start on the first resume, on pull-to-refresh,
 * on a reload icon or text click, on an activity result of 1, and when the host activity calls
 * refreshDevices.
 */
package com.jaltatia.tpdepositimplmodule.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import com.melsaro.ipc.R.drawable as DrawableRes
import app.res.attrs.DepositManager
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import databinding.FragmentDepositMyDeviceBinding
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration
import com.jaltatia.uifoundation.progressbar.RoundProgressBar
import com.jaltatia.util.TPViewUtils
import deposit.ui.DepositDeviceAdapter
import deposit.viewmodel.DepositMyDeviceViewModel

class DepositMyDeviceFragment : BaseVMFragment<DepositMyDeviceViewModel, FragmentDepositMyDeviceBinding>(false),
    View.OnClickListener, DepositDeviceAdapter.OnItemClickListener {

    private var rootView: View? = null
    /**
     * These lazies search rootView on first access and cache the result, so touching them before
     * onCreateView sets rootView would store null permanently.
     */
    private val iconView by lazy { rootView?.findViewById<ImageView>(ViewIds.reload_icon) }
    private val titleView by lazy { rootView?.findViewById<TextView>(ViewIds.reload_text) }
    private val progressBar by lazy { rootView?.findViewById<RoundProgressBar>(ViewIds.loading_progress) }
    private var adapter: DepositDeviceAdapter? = null
    private val deviceList = ArrayList<DepositDeviceBean>()
    /**
     * Limits the automatic load to the first onResume; later resumes rely on the explicit refresh
     * paths.
     */
    private var isFirstResume = true
    
    // 刷新数据的方法
    fun refreshDevices(showLoading: Boolean) {
        // The host activity calls this with false after a deposit change or a refresh intent;
        // within this fragment, only pull-to-refresh passes true.
        viewModel.requestMyDepositList(showLoading)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FragmentDepositMyDeviceBinding {
        return FragmentDepositMyDeviceBinding.inflate(inflater, container, false)
    }

    override fun initVM(): DepositMyDeviceViewModel {
        return ViewModelProvider(this).get(DepositMyDeviceViewModel::class.java)
    }

    override fun onItemClick(depositDeviceBean: DepositDeviceBean) {
        DepositManager.getDevice(depositDeviceBean.cloudDeviceId, 0)
        // 打开该设备的托管设置页
        DepositSettingActivity.startFromFragment(this, depositDeviceBean.cloudDeviceId)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Falls back to the application context when the fragment has no context, so the adapter
        // can still be created.
        val context = this.context ?: BaseApplication.instance.applicationContext
        adapter = DepositDeviceAdapter(context, LayoutRes.item_deposit_device).apply {
            setItemClickListener(this@DepositMyDeviceFragment)
        }
        adapter?.setData(deviceList)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val baseView = super.onCreateView(inflater, container, savedInstanceState)
        // rootView stays null if the base class returns null, which also leaves the three lazy
        // views null.
        baseView?.let { rootView = it }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            refreshDevices(false)
            isFirstResume = false
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding?.recyclerView?.adapter = adapter
        binding?.recyclerView?.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)

        // 添加分隔线
        val dividerItemDecoration =
            TPDividerItemDecoration(
                activity,
                DividerItemDecoration.VERTICAL,
                ContextCompat.getDrawable(requireContext(), DrawableRes.list_divider)
            )
        binding?.recyclerView?.addItemDecoration(dividerItemDecoration)

        binding?.tvBuy?.setOnClickListener(this)
        TPViewUtils.setTranslationZ(binding?.tvBuy, TPScreenUtils.dp2px(4).toFloat())

        // Pull-to-refresh is the only path here that requests with showLoading true; the loading
        // observer mirrors the view model's flag into isRefreshing.
        binding?.myDeviceSwipe?.setOnRefreshListener {
            refreshDevices(true)
        }

        val clickableViews = arrayOf<View?>(
            iconView, titleView, binding?.tvBuy
        )
        TPViewUtils.setOnClickListenerTo(this, *clickableViews)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode 1 triggers a reload; RESULT_OK (-1) and RESULT_CANCELED (0) do nothing
        // here.
        if (resultCode == 1) {
            refreshDevices(false)
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            iconView, titleView -> viewModel.requestMyDepositList(false)
            binding?.tvBuy -> {
                // With zero devices, tapping buy only shows a toast. Otherwise it sends the
                // verify-code request and records the entrance click with an empty parameter map,
                // and navigation then depends on the success observer.
                if (viewModel.getDeviceCount() == 0) {
                    // 如果没有设备，Toast提示
                    showToast(getString(StringRes.deposit_no_device_toast))
                } else {
                    viewModel.requestVerifyCode()
                    activity?.let {
                        DataRecordUtils.trackEntranceClick(getString(StringRes.mine_start_entrust_click), it, HashMap<String, String>())
                    }
                }
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding?.myDeviceSwipe?.isRefreshing = loading
        }
        viewModel.success.observe(viewLifecycleOwner) { success ->
            if (success) {
                // Only true launches batch verification; false does nothing.
                activity?.let { DepositVerifyAccountActivity.startBatchVerify(it) }
            }
        }
        viewModel.depositDevices.observe(viewLifecycleOwner) { devices ->
            binding?.recyclerView?.visibility = if (devices.isEmpty()) View.GONE else View.VISIBLE
            binding?.deviceListLayout?.visibility = if (devices.isEmpty()) View.VISIBLE else View.GONE
            
            // Copying into deviceList, rather than passing devices directly, keeps the adapter
            // working on the list instance created in initData.
            deviceList.clear()
            deviceList.addAll(devices)
            adapter?.setData(deviceList)
        }
        // Status 0 shows the loading layout with its progress bar, 1 shows the swipe container
        // with the list, and 2 reuses the loading layout with the reload icon and text, whose
        // clicks request again. Any other value changes nothing.
        viewModel.status.observe(viewLifecycleOwner) { status ->
            if (status == 0) {
                TPViewUtils.setVisibility(View.GONE, binding?.myDeviceSwipe, iconView, titleView)
                TPViewUtils.setVisibility(View.VISIBLE, binding?.loadingLayout?.root, progressBar)
            } else if (status == 1) {
                TPViewUtils.setVisibility(View.GONE, binding?.loadingLayout?.root, binding?.deviceListLayout)
                TPViewUtils.setVisibility(View.VISIBLE, binding?.myDeviceSwipe)
            } else if (status == 2) {
                TPViewUtils.setVisibility(View.GONE, binding?.myDeviceSwipe, progressBar)
                TPViewUtils.setVisibility(View.VISIBLE, binding?.loadingLayout?.root, iconView, titleView)
            }
        }
    }
}
