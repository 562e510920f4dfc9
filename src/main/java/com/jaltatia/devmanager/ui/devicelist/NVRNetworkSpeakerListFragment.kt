/*
 * Lists a device's network speakers with their volumes, supports pull-to-refresh, and opens a
 * detail page per speaker plus a batch-operation page. The view model comes from the host
 * activity's provider, so this fragment shares it with that activity. loadSpeakerList runs at data
 * init and on every refresh. Three LiveData streams (the speaker list, the volumes and a loading
 * flag) feed the adapter and the refresh spinner. An empty list switches to the empty state and
 * hides the batch button. Returning from any started activity re-applies the current LiveData
 * values to the adapter.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerVolumeBean
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.util.TPViewUtils
import databinding.NVRNetworkSpeakerListBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import app.devicelist2.NetworkSpeakerAdapter
import app.devicelist2.NetworkSpeakerViewModel
import app.track.TrackProxy

class NVRNetworkSpeakerListFragment :
    BaseVMFragment<NetworkSpeakerViewModel, NVRNetworkSpeakerListBinding>(),
    NetworkSpeakerAdapter.SpeakerClickListener,
    View.OnClickListener {

    /**
     * Set in onCreate by a safe cast; it stays null if the host is some other activity type.
     */
    private var parentActivity: NVRNetworkSpeakerActivity? = null
    private var speakerAdapter: NetworkSpeakerAdapter? = null
    private var rootView: View? = null

    override fun initVB(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): NVRNetworkSpeakerListBinding {
        return NVRNetworkSpeakerListBinding.inflate(layoutInflater, viewGroup, false)
    }

    override fun initVM(): NetworkSpeakerViewModel {
        // Without an attached activity, a fresh instance is created that is not shared with any
        // host.
        return activity?.let {
            ViewModelProvider(it).get(NetworkSpeakerViewModel::class.java)
        } ?: NetworkSpeakerViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentActivity = activity as? NVRNetworkSpeakerActivity
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.loadSpeakerList()
    }

    override fun initView(savedInstanceState: Bundle?) {
        setupRecyclerView()
        setupRefreshLayout()
        TPViewUtils.setOnClickListenerTo(this, binding?.batchOperationBtn)
        // The empty state stays until the first non-empty speaker list arrives.
        showEmptyState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Caches the base view; if super returns null, the previously cached rootView is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)?.let { rootView = it }
        return rootView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every request and result code and re-applies the cached LiveData values without
        // reloading from the view model.
        speakerAdapter?.setSpeakers(viewModel.getSpeakerInfoLive().value ?: emptyList())
        speakerAdapter?.setVolumes(viewModel.getSpeakerVolumeLive().value ?: emptyList())
    }

    override fun startObserve() {
        super.startObserve()
        // Observing with viewLifecycleOwner removes these observers when the fragment's view is
        // destroyed.
        viewModel.getSpeakerInfoLive().observe(viewLifecycleOwner, Observer { handleSpeakerList(it) })
        viewModel.getSpeakerVolumeLive().observe(viewLifecycleOwner, Observer { handleVolumeList(it) })
        viewModel.getLoadingLive().observe(viewLifecycleOwner, Observer { handleLoading(it) })
    }

    override fun onSpeakerClick(position: Int) {
        // Falls back to an empty id when the adapter or the bean yields null.
        val speakerId = speakerAdapter?.getSpeaker(position)?.id ?: ""
        // viewModel.channelId goes into launch's listType parameter, which the detail page passes
        // on to setDevice.
        NVRNetworkSpeakerDetailActivity.launch(
            this,
            viewModel.deviceId,
            viewModel.channelId,
            speakerId
        )
    }

    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        if (view.id == IdRes.batchOperationBtn) {
            activity?.let {
                NVRNetworkSpeakerBatchOperationActivity.start(
                    it,
                    viewModel.deviceId,
                    viewModel.channelId,
                    2
                )
            }
        }
    }

    private fun setupRecyclerView() {
        speakerAdapter = NetworkSpeakerAdapter(this)
        binding?.speakerRv?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = speakerAdapter
        }
    }

    private fun setupRefreshLayout() {
        binding?.refreshLayout?.let { refreshLayout ->
            refreshLayout.setColorSchemeResources(ColorRes.themeColor)
            // Each swipe reloads the list, and the spinner is stopped through the loading LiveData
            // in handleLoading.
            refreshLayout.setOnRefreshListener { viewModel.loadSpeakerList() }
            refreshLayout.isEnabled = true
        }
    }

    private fun handleSpeakerList(speakerList: List<NetworkSpeakerInfoBean>?) {
        // Null and empty lists both lead to the empty state.
        if (!speakerList.isNullOrEmpty()) {
            TPViewUtils.setVisibility(View.VISIBLE, binding?.batchOperationBtn, binding?.speakerRv)
            speakerAdapter?.setSpeakers(speakerList)
            TPViewUtils.setVisibility(View.GONE, binding?.emptyIv, binding?.emptyTv)
        } else {
            // Only the list view is hidden; the adapter keeps its previous items.
            binding?.speakerRv?.visibility = View.GONE
            showEmptyState()
        }
    }

    private fun handleVolumeList(volumeList: List<NetworkSpeakerVolumeBean>) {
        speakerAdapter?.setVolumes(volumeList)
    }

    private fun handleLoading(isLoading: Boolean) {
        binding?.refreshLayout?.isRefreshing = isLoading
    }

    /**
     * Hides the batch button but leaves the list's visibility unchanged.
     */
    private fun showEmptyState() {
        TPViewUtils.setVisibility(View.VISIBLE, binding?.emptyIv, binding?.emptyTv)
        TPViewUtils.setVisibility(View.GONE, binding?.batchOperationBtn)
    }
}
