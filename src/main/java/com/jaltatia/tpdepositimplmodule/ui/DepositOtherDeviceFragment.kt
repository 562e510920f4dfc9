/*
 * Shows the devices held in other deposits and keeps three view states in step with the view
 * model: a loading state, the list (or an empty list layout), and a load-state layout with a retry
 * prompt. Loads go through loadDevices to requestOtherDepositList, and the loading, depositDevices
 * and status LiveData drive the refresh spinner, the list and the state layouts through the
 * observers set in startObserve. The lazy lookups for the empty image, empty text and progress bar
 * search rootView, so they can only find views after onCreateView has stored it. initView attaches
 * the adapter built in initData, so initData must run first.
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
import androidx.recyclerview.widget.LinearLayoutManager

import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration
import com.jaltatia.uifoundation.progressbar.RoundProgressBar
import com.jaltatia.util.TPViewUtils

import app.res.attrs.DepositManager
import com.melsaro.ipc.R.drawable as Drawables
import com.melsaro.ipc.R.layout as Layouts
import app.res.attrs.ServiceLocator
import com.melsaro.ipc.R.id as ViewIds

import app.track.TrackProxy

import deposit.databinding.DepositOtherDeviceBinding
import deposit.ui.DepositDeviceAdapter
import deposit.viewmodel.DepositOtherDeviceViewModel

class DepositOtherDeviceFragment :
    BaseVMFragment<DepositOtherDeviceViewModel, DepositOtherDeviceBinding>(false),
    View.OnClickListener, DepositDeviceAdapter.OnItemClickListener {
    private var rootView: View? = null
    private var adapter: DepositDeviceAdapter? = null
    private val deviceList = ArrayList<DepositDeviceBean>()

    /**
     * Stays true until the first onResume starts a load, so later resumes do not reload by
     * themselves.
     */
    private var shouldLoad = true

    /**
     * Kotlin lazy runs the lookup once and caches the result, including a null result if rootView
     * was not yet set.
     */
    private val emptyImageLazy = lazy {
        rootView?.findViewById<ImageView>(ViewIds.empty_image)
    }

    private val emptyTextLazy = lazy {
        rootView?.findViewById<TextView>(ViewIds.empty_text)
    }

    private val loadingProgressLazy = lazy {
        rootView?.findViewById<RoundProgressBar>(ViewIds.loading_progress)
    }

    private fun refreshData() {
        loadDevices(true)
    }

    private fun updateRefreshing(isRefreshing: Boolean) {
        binding?.refreshLayout?.setRefreshing(isRefreshing)
    }

    /**
     * The incoming list is copied into the fragment's own deviceList, which is the instance passed
     * to the adapter. An empty result hides the RecyclerView and shows emptyLayout instead.
     */
    private fun updateDeviceList(deviceList: List<DepositDeviceBean>) {
        binding?.deviceRecyclerView?.visibility = if (deviceList.isEmpty()) View.GONE else View.VISIBLE
        binding?.emptyLayout?.visibility = if (deviceList.isEmpty()) View.VISIBLE else View.GONE
        this.deviceList.clear()
        this.deviceList.addAll(deviceList)
        adapter?.setData(this.deviceList)
    }

    // 0: loading, 1: list shown, 2: reload prompt shown
    private fun updateViewState(status: Int?) {
        // A null status or any value other than 0, 1 or 2 changes no visibility. For example,
        // status 2 hides the refresh layout and the progress bar and shows the empty image and
        // text, which onClick treats as a retry.
        when(status) {
            0 -> {
                TPViewUtils.setVisibility(
                    View.GONE,
                    binding?.refreshLayout,
                    getEmptyImage(),
                    getEmptyText()
                )
                TPViewUtils.setVisibility(
                    View.VISIBLE,
                    binding?.loadStateLayout?.root,
                    getLoadingProgress()
                )
            }
            1 -> {
                TPViewUtils.setVisibility(
                    View.GONE,
                    binding?.loadStateLayout?.root,
                    binding?.emptyLayout
                )
                TPViewUtils.setVisibility(
                    View.VISIBLE,
                    binding?.refreshLayout
                )
            }
            2 -> {
                TPViewUtils.setVisibility(
                    View.GONE,
                    binding?.refreshLayout,
                    getLoadingProgress()
                )
                TPViewUtils.setVisibility(
                    View.VISIBLE,
                    binding?.loadStateLayout?.root,
                    getEmptyImage(),
                    getEmptyText()
                )
            }
        }
    }

    fun getEmptyText(): TextView? = emptyTextLazy.value
    fun getLoadingProgress(): RoundProgressBar? = loadingProgressLazy.value
    fun getEmptyImage(): ImageView? = emptyImageLazy.value

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DepositOtherDeviceBinding {
        return DepositOtherDeviceBinding.inflate(inflater, container, false)
    }

    override fun initVM(): DepositOtherDeviceViewModel {
        return ViewModelProvider(this).get(DepositOtherDeviceViewModel::class.java)
    }

    fun loadDevices(forceRefresh: Boolean) {
        viewModel.requestOtherDepositList(forceRefresh)
    }

    override fun onItemClick(item: DepositDeviceBean) {
        // Does nothing while the fragment has no activity. Otherwise it gets the deposit record by
        // cloudDeviceId and opens the device by its deviceID.
        activity?.let {
            val cloudDeviceId = item.cloudDeviceId
            val deviceDepositInfo = DepositManager.getDevice(cloudDeviceId, 0)
            ServiceLocator.getDeviceListService().openDevice(it, deviceDepositInfo.deviceID, 0)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Falls back to the application context when the fragment has no context yet, so the
        // adapter can always be built.
        val context = context ?: BaseApplication.instance.applicationContext
        adapter = DepositDeviceAdapter(context, Layouts.item_deposit_device, false).apply {
            setItemClickListener(this@DepositOtherDeviceFragment)
        }
        adapter?.setData(deviceList)
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding?.deviceRecyclerView?.adapter = adapter
        binding?.deviceRecyclerView?.layoutManager = LinearLayoutManager(activity)
        val itemDecoration = TPDividerItemDecoration(
            activity, 1,
            ContextCompat.getDrawable(requireContext(), Drawables.list_divider)
        )
        binding?.deviceRecyclerView?.addItemDecoration(itemDecoration)

        binding?.inputCodeButton?.setOnClickListener(this)
        // Raises the input-code button 4dp in translation Z, converted to pixels.
        TPViewUtils.setTranslationZ(
            binding?.inputCodeButton,
            TPScreenUtils.dp2px(4).toFloat()
        )

        // Pull-to-refresh is the only path here that forces a refresh. The retry views and the
        // activity result load without forcing.
        binding?.refreshLayout?.setOnRefreshListener {
            refreshData()
        }

        TPViewUtils.setOnClickListenerTo(
            this,
            getEmptyImage(),
            getEmptyText(),
            binding?.inputCodeButton
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A reload starts only when request 2701 returns result code 1. Any other pair is ignored.
        if (requestCode == 2701) {
            when(resultCode) {
                1 -> {
                    loadDevices(false)
                }
            }
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        // The empty image and empty text both act as a retry in the reload-prompt state set by
        // updateViewState.
        if (v == getEmptyImage() || v == getEmptyText()) {
            loadDevices(false)
        } else if (v == binding?.inputCodeButton) {
            DepositInputCodeActivity.launch(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Stores the root view for the lazy lookups. If super returns null, any previously stored
        // rootView is returned instead.
        if (view != null) {
            rootView = view
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        if (shouldLoad) {
            loadDevices(false)
            shouldLoad = false
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Observing with viewLifecycleOwner ties each observer to the view's lifetime, so no
        // updates reach a destroyed binding.
        viewModel.loading.observe(
            viewLifecycleOwner
        ) { isRefreshing: Boolean ->
            updateRefreshing(isRefreshing)
        }

        viewModel.depositDevices.observe(viewLifecycleOwner) {
            updateDeviceList(it)
        }

        viewModel.status.observe(viewLifecycleOwner) {
            updateViewState(it)
        }
    }
}
