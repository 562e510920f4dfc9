/*
 * A dialog fragment that lets the user pick previewable devices and NVR channels, preselecting the
 * ones passed in as arguments, and hands the chosen ids to the attached context when that context
 * implements the permission callback. onViewCreated runs initData before initView. initData fills
 * the shared deviceList and initialSelectedItems. initView then builds the adapter, recycler view,
 * sticky header and buttons over those same lists. Pull-to-refresh reloads from the network or
 * local storage. refreshList then refills deviceList in place and remaps the adapter's current and
 * initial selections onto the reloaded objects by id. Confirm caps the selection at 64 and sends
 * it as parallel arrays.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.HomeTab
import app.devicelist.countChannels
import app.devicelist.findChannelById
import app.devicelist.findDeviceById
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.string as ResourceIds
import com.melsaro.ipc.R.style as StyleRes
import app.track.TrackProxy
import callbacks.ResponseHandler
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.jaltatia.deviceinfoliststorage.LoadDevListCallBack
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.list.adapter.CheckableExpandableRecyclerViewAdapter.CheckedItem
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration
import com.jaltatia.uifoundation.toast.ToastManager
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import com.jaltatia.tplibcomm.databinding.ActivityFaceListBinding
import devicelist.ServiceLocator
import devicelist.getDeviceListManager
import devicelist.ui.CheckedChannelAdapter
import devicelist.ui.StickyGroupHeader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 预览选择设备弹窗
 */
class PreviewSelectDeviceDialogFragment : DialogFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView. Every use goes through the nullable getter
     * with safe calls, so UI updates that arrive after the view is gone do nothing.
     */
    private var _binding: ActivityFaceListBinding? = null
    private val binding get() = _binding

    /**
     * Defaults to Home until initData reads the argument. MultiPreview changes both how devices
     * are loaded and how pull-to-refresh reloads.
     */
    private var entranceType: HomeTab = HomeTab.Home
    /**
     * Passed to getDeviceListByTab as the tab. On refresh, 0 selects the network reload and any
     * other value selects the local reload.
     */
    private var listType = 0
    /**
     * initData replaces this list, but afterwards it is only cleared and refilled. The instance
     * handed to the adapter and the sticky header therefore stays the same one.
     */
    private var deviceList: MutableList<DeviceForList> = ArrayList()
    /**
     * Created lazily by getMainScope and cancelled in onDestroy.
     */
    private var mainScope: CoroutineScope? = null

    private val checkedItems = mutableListOf<CheckedItem<DeviceForList, ChannelForList>>()
    /**
     * Preselection built from the argument arrays and passed to the adapter as its initial list.
     */
    private val initialSelectedItems = mutableListOf<CheckedItem<DeviceForList, ChannelForList>>()

    private var adapterForPreview: CheckedChannelAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var previewLoader: devicelist.ui.StickyGroupHeader? = null
    private var immersionBar: ImmersionBar? = null

    /**
     * Created in initData, which runs before initView, so the title bar receives a non-null
     * listener that toggles select all.
     */
    private var leftClickListener: View.OnClickListener? = null
    /**
     * Stays null when the attached context does not implement the callback; confirm then only
     * dismisses.
     */
    private var deviceListListener: DeviceListService.PermissionCallback? = null

    companion object {
        val TAG: String = PreviewSelectDeviceDialogFragment::class.java.simpleName

        /**
         * devIds and channelIds are read as parallel arrays by the same index. A channel id of -1
         * preselects the whole device, and targetType is stored as the list type.
         */
        fun newInstance(
            devIds: LongArray?,
            channelIds: IntArray?,
            targetType: Int,
            entranceType: HomeTab
        ): PreviewSelectDeviceDialogFragment {
            TPLog.d(TAG, "###newInstance")
            return PreviewSelectDeviceDialogFragment().apply {
                arguments = Bundle().apply {
                    putLongArray("bundle_dev_ids", devIds)
                    putIntArray("bundle_channel_ids", channelIds)
                    putInt("bundle_list_type", targetType)
                    // Read back with an as? cast, so a missing or mismatched value falls back to
                    // Home.
                    putSerializable("bundle_entry_type", entranceType)
                }
            }
        }

    }

    // region 初始化逻辑
    private fun initData(savedInstanceState: Bundle?) {
        // Bundle.getInt returns 0 for a missing key, so the savedInstanceState fallback is only
        // reached when arguments itself is null.
        TPLog.d(TAG, "###initData")
        listType = arguments?.getInt("bundle_list_type")
            ?: savedInstanceState?.getInt("bundle_list_type") ?: 0
        entranceType =
            arguments?.getSerializable("bundle_entry_type") as? HomeTab ?: HomeTab.Home

        deviceList = mutableListOf()

        leftClickListener = View.OnClickListener { selectAll() }
        // Loads the devices and builds initialSelectedItems. This must finish before initView,
        // because the adapter is constructed from both lists.
        updateSelectionState(false)
    }

    private fun initView() {
        // Order matters here. The adapter must exist before the recycler view attaches it and
        // before the sticky header is built from it, and updateTitleAndCount reads the adapter
        // last.
        initTitleBar()
        initPreviewAdapter()
        initRecyclerView()
        initRefreshLayout()
        initPreviewLoader()
        bindConfirmButton()
        updateTitleAndCount()
    }

    private fun initTitleBar() {
        val totalChannels = countChannels(deviceList)
        val showSelectAll = totalChannels == 0 || (checkedItems.isNotEmpty() && checkedItems.size < totalChannels)
        // In landscape the text colours are passed as 0; otherwise the primary text colour is
        // used. The right text is "cancel" and dismisses without calling the callback.
        binding?.titleBar
            ?.updateLeftImage(0, null)
            ?.updateLeftText(
                getString(if (showSelectAll) ResourceIds.selectAll else ResourceIds.deselectAll),
                if (TPScreenUtils.isLandscape(requireActivity())) 0 else ContextCompat.getColor(
                    BaseApplication.context, ColorRes.textPrimary
                ),
                leftClickListener
            )
            ?.updateCenterText(getString(ResourceIds.selectDeviceTitle))
            ?.updateRightText(
                getString(ResourceIds.cancel), if (TPScreenUtils.isLandscape(requireActivity())) 0 else ContextCompat.getColor(
                    BaseApplication.context, ColorRes.textPrimary
                )
            ) { dismiss() }
    }

    /**
     * With fromAdapter false, it reloads the devices and rebuilds initialSelectedItems from the
     * arguments. With true, it snapshots the adapter's checked and preview lists, empties them,
     * reloads the devices, then restores both lists. The restored entries are rebuilt against the
     * new device objects.
     */
    fun updateSelectionState(fromAdapter: Boolean) {
        // LinkedHashSet keeps the adapter's order and drops entries equal to one already added.
        val previousPreviewSelection = LinkedHashSet<CheckedItem<DeviceForList, ChannelForList>>()
        val previousInitialSelection = LinkedHashSet<CheckedItem<DeviceForList, ChannelForList>>()

        if (fromAdapter) {
            adapterForPreview?.let { preview ->
                previousPreviewSelection.addAll(preview.checkedList)
                // The adapter's lists are emptied before deviceList is refilled and only
                // repopulated afterwards from the snapshots.
                preview.setCheckedList(null)
                previousInitialSelection.addAll(preview.previewList)
                preview.previewList = null
            }
        }

        deviceList.clear()
        deviceList.addAll(getNormalPreviewDevices())

        if (!fromAdapter) {
            initialSelectedItems.clear()
            val devIds = arguments?.getLongArray("bundle_dev_ids")
            val channelIds = arguments?.getIntArray("bundle_channel_ids")
            // If either array is missing there is no preselection, and initialSelectedItems stays
            // empty.
            if (devIds == null || channelIds == null) return
            for (index in devIds.indices) {
                // Ids of devices that were filtered out or no longer exist are skipped.
                val deviceItem = findDeviceById(deviceList, devIds[index]) ?: continue
                // Example: devIds [10, 20] and channelIds [-1, 3] give (device 10, no channel) and
                // (device 20, channel 3). The second entry is added only if channel 3 is found on
                // device 20. channelIds must be at least as long as devIds.
                if (channelIds[index] != -1) {
                    val channelItem = findChannelById(deviceItem.getChannelList(), channelIds[index])
                    if (channelItem != null) {
                        initialSelectedItems.add(
                            CheckedItem(
                                deviceItem, channelItem
                            )
                        )
                    }
                } else {
                    initialSelectedItems.add(CheckedItem(deviceItem, null))
                }
            }
        } else {
            // Both lists are rebuilt from the snapshots, so selections survive a refresh as long
            // as the device, and for an NVR the channel, still exists.
            adapterForPreview?.previewList = buildCheckedItems(previousInitialSelection)
            adapterForPreview?.setCheckedList(buildCheckedItems(previousPreviewSelection))
        }
    }

    @SuppressLint("NewApi")
    private fun getNormalPreviewDevices(): MutableList<DeviceForList> {
        // MultiPreview always asks for tab 0, whatever listType is. It also marks multi-sensor
        // devices that report zero channels as not expandable.
        val devices = if (entranceType == HomeTab.MultiPreview) {
            ServiceLocator.accessDeviceListService().getDeviceListByTab(0, entranceType).onEach {
                if (it.isSupportMultiSensor() && it.channelNum == 0) {
                    it.isExpandable = false
                }
            }
        } else {
            ServiceLocator.accessDeviceListService().getDeviceListByTab(listType, entranceType)
        }
        // Only devices that support normal preview are listed, so preselected ids for other
        // devices are dropped in updateSelectionState.
        return devices.filter { it.isSupportNormalPreview() }.toMutableList()
    }

    @SuppressLint("NewApi")
    private fun buildCheckedItems(
        checked: Set<CheckedItem<DeviceForList, ChannelForList>>,
    ): List<CheckedItem<DeviceForList, ChannelForList>> {
        // Each entry is matched to the reloaded deviceList by device id, since the stored objects
        // come from before the reload.
        val results = mutableListOf<CheckedItem<DeviceForList, ChannelForList>>()
        checked.forEach { item ->
            val deviceItem = findDeviceById(deviceList, item.groupItem.deviceID) ?: return@forEach
            // For a non-NVR device, any stored channel is discarded and the whole device is kept.
            if (!deviceItem.isNVR()) {
                results.add(CheckedItem(deviceItem, null))
                return@forEach
            }
            // NVR entries are only kept together with their channel
            val childItem = item.childItem ?: return@forEach
            // If the channel no longer exists on the reloaded NVR, the entry is dropped.
            val channelItem = findChannel(deviceItem, childItem) ?: return@forEach
            results.add(CheckedItem(deviceItem, channelItem))
        }
        return results
    }

    private fun findChannel(deviceItem: DeviceForList, channelItem: ChannelForList): ChannelForList? {
        // The lookup is by channel id because the old channel object does not belong to the
        // reloaded device.
        return findChannelById(deviceItem.getChannelList(), channelItem.getChannelID())
    }

    private fun initPreviewAdapter() {
        adapterForPreview = CheckedChannelAdapter(
            deviceList, Int.MAX_VALUE,
            ArrayList(), initialSelectedItems
        ).apply {
            // Any check change refreshes the title, the confirm count and the sticky header.
            setOnItemChangeListener {
                updateTitleAndCount()
                adapterForPreview?.let { preview ->
                    layoutManager?.let { layout ->
                        previewLoader?.updateStickyHeader(
                            requireActivity(), preview, layout
                        )
                    }
                }
            }
        }
    }

    private fun initPreviewLoader() {
        // The sticky header is only created when the adapter exists; otherwise previewLoader stays
        // null and its updates are skipped.
        adapterForPreview?.let {
            previewLoader = devicelist.ui.StickyGroupHeader(
                requireActivity(), binding?.stickyHeaderContainer,
                it, deviceList
            )
        }
    }

    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(requireActivity())
        binding?.deviceRecyclerView?.run {
            TPViewUtils.setBackgroundColor(
                this,
                ContextCompat.getColor(
                    BaseApplication.context,
                    if (TPScreenUtils.isLandscape(requireActivity())) ColorRes.backgroundLandscape
                    else ColorRes.backgroundPortrait
                )
            )
            // The background is chosen by orientation before the divider is added.
            addItemDecoration(
                TPDividerItemDecoration(
                    requireActivity(), LinearLayoutManager.VERTICAL,
                    ContextCompat.getDrawable(requireActivity(), DrawableIds.listDivider)
                )
            )
            // The sticky header is recomputed on every scroll event from the current layout
            // position.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    adapterForPreview?.let { preview ->
                        this@PreviewSelectDeviceDialogFragment.layoutManager?.let { layout ->
                            previewLoader?.updateStickyHeader(
                                requireActivity(), preview, layout
                            )
                        }
                    }
                }
            })
            // Qualified with the fragment because inside run the RecyclerView's own layoutManager
            // and adapter properties would shadow the fragment fields.
            layoutManager = this@PreviewSelectDeviceDialogFragment.layoutManager
            adapter = this@PreviewSelectDeviceDialogFragment.adapterForPreview
        }
    }

    private fun initRefreshLayout() {
        binding?.swipeRefresh?.setOnRefreshListener {
            // MultiPreview checks the device count and then reloads local storage. List type 0
            // checks the device count and refreshes directly. Any other list type reloads local
            // storage only.
            when {
                entranceType == HomeTab.MultiPreview -> {
                    loadDeviceList(true)
                }
                listType == 0 -> {
                    loadDeviceList()
                }
                else -> {
                    loadLocalDeviceList()
                }
            }
        }
    }

    private fun bindConfirmButton() {
        binding?.confirmButton?.setOnClickListener {
            // Without a callback the click skips sending any result and only dismisses.
            if (deviceListListener != null) {
                // If the adapter is missing, the click neither sends a result nor dismisses.
                val results = adapterForPreview?.getCheckedInfoList() ?: return@setOnClickListener
                // Example: 65 selected entries show the limit toast and leave the dialog open; 64
                // are sent.
                if (results.size > 64) {
                    showToast(getString(ResourceIds.selectLimitTip, 64))
                    return@setOnClickListener
                }
                val devIds = Array(results.size) { "" }
                val channelIds = IntArray(results.size)
                val channelTypes = IntArray(results.size)
                val isNvrStrings = Array(results.size) { "" }
                // The four arrays are parallel, so entry i of each describes the same selection.
                for (index in results.indices) {
                    devIds[index] = results[index].deviceID
                    channelIds[index] = results[index].channelId
                    channelTypes[index] = results[index].channelType
                    // A channel type of 0 is marked with "0"; every other type gets an empty
                    // string.
                    isNvrStrings[index] = if (channelTypes[index] == 0) "0" else ""
                }
                deviceListListener?.onPermissionsResult(devIds, channelIds, channelTypes, isNvrStrings)
            }
            dismiss()
        }
    }
    // endregion

    // region 生命周期
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is taken from the attach context only when it implements the interface.
        if (context is DeviceListService.PermissionCallback) {
            deviceListListener = context
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity()).apply {
            window?.run {
                // requestFeature must be called before the dialog's content is set, which is why
                // it runs while the dialog is being created.
                requestFeature(Window.FEATURE_NO_TITLE)
                attributes.windowAnimations =
                    if (TPScreenUtils.isLandscape(requireActivity())) StyleRes.windowAnimationLandscape else StyleRes.windowAnimationPortrait
                // When the system bars become visible again (visibility 0) in landscape, they are
                // hidden once more.
                decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                    TPLog.v(TAG, "onSystemUiVisibilityChange::visibility = $visibility")
                    if (visibility == 0 && TPScreenUtils.isLandscape(requireContext())) {
                        hideStatusBarInLandscape()
                    }
                }
            }
        }
    }

    private fun hideStatusBarInLandscape() {
        // Does nothing until onViewCreated has created immersionBar.
        immersionBar?.reset()?.fullScreen(true)
            ?.hideBar(BarHide.FLAG_HIDE_BAR)?.fitsSystemWindows(false)?.init()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ActivityFaceListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before the first landscape hide so that call has a bar to configure.
        immersionBar = ImmersionBar.with(this)
        if (TPScreenUtils.isLandscape(requireActivity())) {
            hideStatusBarInLandscape()
        }
        initData(savedInstanceState)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any local-list refresh still queued on the scope.
        mainScope?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so later callbacks see null and skip UI work.
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        TrackProxy.hideFragment(this)
        super.onPause()
    }

    override fun onResume() {
        TrackProxy.showFragment(this)
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Window attributes are applied in onStart, once the dialog has a window. Dimming is
        // turned off. Portrait fills the screen, while landscape anchors the dialog to the right
        // at full height and keeps its width.
        dialog?.window?.apply {
            attributes.dimAmount = 0f
            if (!TPScreenUtils.isLandscape(requireActivity())) {
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            } else {
                attributes.gravity = Gravity.RIGHT
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            }
            decorView.setPadding(0, 0, 0, 0)
            setAttributes(attributes)
            // A transparent window background plus zero decor padding leaves only the layout's own
            // background visible.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
    // endregion

    // region 业务逻辑
    private fun selectAll() {
        val totalChannels = countChannels(deviceList)
        // With no channels there is nothing to toggle, and the click is ignored.
        if (totalChannels == 0) return
        adapterForPreview?.let { preview ->
            if (preview.getCheckedInfoList().size < totalChannels) {
                preview.selectAll()
            } else {
                preview.deselectAll()
            }
            // A full rebind is done because every row's check state may have changed.
            preview.notifyDataSetChanged()
            updateTitleAndCount()
            layoutManager?.let { layout ->
                previewLoader?.updateStickyHeader(requireActivity(), preview, layout)
            }
        }
    }

    fun updateTitleAndCount() {
        val totalChannels = countChannels(deviceList)
        adapterForPreview?.let { preview ->
            preview.getCheckedInfoList()?.let {
                // Example: 3 checked of 10 shows "select all", and the confirm text is formatted
                // with 3 and the 64 limit. With 10 checked it shows "deselect all".
                val showSelectAll = totalChannels == 0 || it.size < totalChannels
                binding?.titleBar?.run {
                    updateLeftText(
                        getString(if (showSelectAll) ResourceIds.selectAll else ResourceIds.deselectAll),
                        if (TPScreenUtils.isLandscape(requireActivity())) 0 else ContextCompat.getColor(
                            BaseApplication.context,  ColorRes.textPrimary
                        ),
                        leftClickListener
                    )
                }
                binding?.confirmButton?.text =
                    getString(ResourceIds.confirmSelectedCount, it.size, 64)
            }
        }
    }

    private fun refreshList() {
        // Reloads deviceList and remaps both selections first, then rebinds the rows and
        // recomputes the sticky header and counts.
        updateSelectionState(true)
        adapterForPreview?.let { preview ->
            preview.notifyDataSetChanged()
            layoutManager?.let { layout ->
                previewLoader?.updateStickyHeader(context, preview, layout)
            }
        }
        updateTitleAndCount()
        // Stops the refresh spinner once the list has been redrawn.
        binding?.swipeRefresh?.isRefreshing = false
    }

    fun loadDeviceList(reloadLocal: Boolean = false) {
        // The count request's result decides whether a reload follows. Only result 1 leads to a
        // list refresh; any other successful result just stops the spinner.
        getDeviceListManager().fetchDeviceCount(true, object :
            ResponseHandler<Int> {
            override fun onResponse(errorCode: Int, result: Int, errorMsg: String) {
                handleResult(errorCode, result, errorMsg)
            }

            fun handleResult(errorCode: Int, option: Int, errorMsg: String) {
                // Results arriving after the fragment is detached or its activity is destroyed are
                // ignored.
                if (activity?.isDestroyed == true || !isAdded) {
                    return
                }
                if (errorCode == 0) {
                    if (option == 1) {
                        // With reloadLocal, local storage is reloaded before refreshing. Otherwise
                        // the list is refreshed straight away from the device list service.
                        if (reloadLocal) {
                            loadLocalDeviceList()
                        } else {
                            binding?.swipeRefresh?.isRefreshing = false
                            refreshList()
                        }
                    } else {
                        binding?.swipeRefresh?.isRefreshing = false
                    }
                } else {
                    // Errors show the network error message for the code and stop the spinner.
                    showToast(TPNetworkContext.getErrorMessage(errorCode))
                    binding?.swipeRefresh?.isRefreshing = false
                }
            }
        })
    }

    private fun loadLocalDeviceList() {
        getDeviceListManager().devReqLoadLocalList(
            getMainScope(),
            false,
            object : LoadDevListCallBack {
                override fun onLoadDevListStatusChange(status: Int) {
                    // Status changes arriving after detach are ignored. Only status 1 triggers a
                    // refresh.
                    if (activity?.isDestroyed == true || !isAdded) {
                        return
                    }
                    if (status == 1) {
                        // MainScope dispatches on the main thread, so the UI refresh runs there
                        // whatever thread the callback uses.
                        getMainScope().launch {
                            binding?.swipeRefresh?.isRefreshing = false
                            refreshList()
                        }
                    }
                }
            })
    }

    private fun getMainScope(): CoroutineScope {
        // The first call creates the scope and later calls reuse it until onDestroy cancels it.
        return mainScope ?: MainScope().also { mainScope = it }
    }
    // endregion

    private fun showToast(msg: String) {
        // Uses the child fragment manager so the toast is tied to this dialog.
        ToastManager.showToast(msg, activity, childFragmentManager)
    }
}
