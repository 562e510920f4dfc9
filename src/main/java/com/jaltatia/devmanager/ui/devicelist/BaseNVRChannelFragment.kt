/*
 * Shows the channels of one NVR or camera-display device as a swipe-to-refresh list, along with
 * add/play buttons and a deposit banner, all driven by an NVROverviewViewModel that is normally
 * shared with the host activity. initData copies identifiers from the view model, initView wires
 * the views and posts the first refreshDeviceChannels call, and startObserve then reacts to the
 * view model's LiveData. Each deviceListData value sets device, re-sorts the channels into the
 * adapter and updates button visibility. Each loadingData value toggles refresh state, and
 * latestTimeData drives the deposit countdown. Clicks lead to add flows, playback, deposit pages
 * or a delete dialog, and onActivityResult refreshes the list when those pages return.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import app.devicelist.getSortedChannels
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devmanager.R
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.tplibcomm.ui.view.devicecover.ChannelCover
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.uifoundation.list.viewholder.ViewProducer
import com.jaltatia.util.TPViewUtils
import app.common.HomeTab
import devicelist.ServiceLocator
import devicelist.getDeviceListManager
import app.plugin.DeviceSetupParams
import app.plugin.PluginLauncher
import app.track.TrackProxy
import app.devicelist2.NVROverviewViewModel

/**
 * Subclasses only supply the view binding type; all list, button and deposit behaviour lives here
 * and in the inner classes, which read the fragment's device, channelMode and addedChannelIds
 * directly.
 */
abstract class BaseNVRChannelFragment<VB: ViewBinding> : BaseVMFragment<NVROverviewViewModel, VB>(false), View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {


    /**
     * Kept from onCreateView and used for every findViewById here; it keeps its old value if the
     * superclass returns no view.
     */
    private var rootView: View? = null
    private var addButton: TextView? = null
    private var playButton: TextView? = null
    private var secondaryButton: TextView? = null

    private var recyclerView: RecyclerView? = null
    private var depositLayout: View? = null
    private var countdownView: TextView? = null
    /**
     * Set by refreshDepositView and cleared when the countdown expires, when the cloud device ID
     * is empty or when clearDepositInfo runs; when null, updateDepositCountdown skips clearing the
     * deposit service.
     */
    private var depositDevice: DepositDeviceBean? = null

    private var adapter: ChannelAdapter? = null
    private var addChannelFooterProducer: ViewProducer? = null
    private var emptyFooterProducer: ViewProducer? = null

    /**
     * Only written by the deviceListData observer, so it stays null until the first value arrives
     * and methods that read it do nothing or fall back to 0 before then.
     */
    var device: DeviceForList? = null
        private set
    /**
     * Branches below treat 0 and 1 differently: the deposit banner, the add-way dialog and the
     * playback-before-delete step exist only for 0, while 1 disables sharing and uses the detailed
     * status text.
     */
    private var channelMode = 0
    /**
     * Copied from viewModel.deviceId; passed to the remote add page and to the doorbell settings
     * page.
     */
    private var sourceId: Long = 0
    /**
     * Holds viewModel.cloudDeviceId and is handed to the deposit page when the deposit banner is
     * tapped.
     */
    private var deviceName: String = ""
    /**
     * Channel IDs read from the host intent; a channel listed here and active shows the "newly
     * added" badge, and tapping it removes the ID so the badge goes away.
     */
    private var addedChannelIds: ArrayList<Int>? = null
    /**
     * Holds a channel ID, not a list position; -1 until a delete is confirmed in
     * showChannelDialog, and read only in the 205 branch of onActivityResult.
     */
    private var pendingChannelIndex = -1

    /**
     * Mirrors viewModel.hasFilter after each deviceListData value and selects which footer the
     * adapter shows.
     */
    private var showAddChannel = false
    private var previewSource: String? = null

    private var refreshLayout: SwipeRefreshLayout? = null

    /**
     * Set in onCreate by a safe cast, so it is null when the host is another activity; every
     * navigation guarded by activity?.let is then skipped silently.
     */
    private var activity: NVROverviewActivity? = null

    private var playScene = HomeTab.Home

    /**
     * Uses the activity-scoped ViewModelProvider so that fragment and host share one instance; if
     * activity is null, a new instance is created that shares no state with the host.
     */
    override fun initVM(): NVROverviewViewModel {
        return activity?.let {
            ViewModelProvider(it)[NVROverviewViewModel::class.java]
        } ?: NVROverviewViewModel()
    }

    /**
     * Snapshots view-model values into fields; later changes to those view-model properties are
     * not seen here until initData runs again.
     */
    override fun initData(savedInstanceState: Bundle?) {
        channelMode = viewModel.channelIndex

        sourceId = viewModel.deviceId

        deviceName = viewModel.cloudDeviceId

        previewSource = viewModel.keyword

        addedChannelIds = activity?.intent?.getIntegerArrayListExtra("extra_add_channel_id_list")

        playScene = viewModel.playEntranceType
    }

    /**
     * Order matters: the adapter and footers must exist before the first deviceListData value
     * reaches startObserve, and the deposit view reads channelMode, which initData has already
     * set.
     */
    override fun initView(savedInstanceState: Bundle?) {
        refreshLayout = rootView?.findViewById(R.id.refresh_layout)
        refreshLayout?.setColorSchemeResources(R.color.refresh_progress_color)
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.isEnabled = true
        // Posting defers the first load until the refresh layout has processed its queue, after
        // the rest of initView has finished wiring views.
        refreshLayout?.post {
            viewModel.refreshDeviceChannels()
        }

        adapter = ChannelAdapter()
        addChannelFooterProducer = ChannelFooterProducer()
        emptyFooterProducer = EmptyFooterProducer()
        // showAddChannel is still false here on a fresh fragment, so this starts with the empty
        // footer; the observer swaps producers once hasFilter is known.
        adapter?.setFooterViewProducer(if (showAddChannel) addChannelFooterProducer else emptyFooterProducer)
        adapter?.setEmptyViewProducer(EmptyViewProducer())
        recyclerView = rootView?.findViewById(R.id.channel_list_view)
        recyclerView?.let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(it.context)
        }

        addButton = rootView?.findViewById(R.id.add_device_button)
        TPViewUtils.setElevation(2, addButton)

        playButton = rootView?.findViewById(R.id.play_channel_btn)
        secondaryButton = rootView?.findViewById(R.id.all_play_channel_btn)

        depositLayout = rootView?.findViewById(R.id.deposit_layout)
        // Only these two buttons get this listener here; the deposit layout gets it in
        // refreshDepositView, and only for owners.
        TPViewUtils.setOnClickListenerTo(this, addButton, playButton)

        // device is null on first creation, so this call has no effect then; it matters when the
        // view is rebuilt and device is kept from an earlier observation.
        updateChannelViewVisibility()
        refreshDepositView()

        // A camera display that is online and has no active channels goes straight into the add
        // flow, without waiting for a user tap.
        if (viewModel.deviceForList?.isCameraDisplay == true && viewModel.deviceForList?.activeChannelNum == 0) {
            if (viewModel.deviceForList?.isOnline() == true) {
                startDeviceAdd()
            }
        }
    }

    /**
     * Computes which buttons show from the channel counts; for example, with channelNum 4 and
     * activeChannelNum 4, isShowPlay is false. A strict NVR then hides its add button, while a
     * camera display shows the secondary button and a disabled play button. Devices matching none
     * of the branches keep their current visibility.
     */
    fun updateChannelViewVisibility() {
        device?.let {
            val isShowPlay = it.activeChannelNum < it.channelNum
            if (channelMode == 0 && it.isOthers()) {
                TPViewUtils.setVisibility(View.GONE, addButton, playButton, secondaryButton)
            } else if (it.isStrictNVRDevice) {
                TPViewUtils.setVisibility(View.GONE, playButton, secondaryButton)
                TPViewUtils.setVisibility(if (isShowPlay) View.VISIBLE else View.GONE, addButton)
            } else if (it.isCameraDisplay) {
                TPViewUtils.setVisibility(View.GONE, addButton)
                TPViewUtils.setVisibility(View.VISIBLE, playButton)
                TPViewUtils.setVisibility(if (!isShowPlay) View.VISIBLE else View.GONE, secondaryButton)
                TPViewUtils.setEnabled(isShowPlay, playButton)
            }
        }
    }

    /**
     * Shows the deposit banner only in mode 0 and only when the view model reports a non-empty
     * cloud device ID. Owners get a clickable banner with an arrow, and the text names the owner,
     * the deposit account, or the deposit code when the account is empty. A positive remainTime
     * asks the view model for the latest time, which comes back through latestTimeData into
     * updateDepositCountdown.
     */
    fun refreshDepositView() {
        if (channelMode != 0) {
            depositLayout?.visibility = View.GONE
            return
        }

        depositDevice = viewModel.getDepositDeviceInfo()
        if (TextUtils.isEmpty(depositDevice?.cloudDeviceId)) {
            depositDevice = null
            depositLayout?.visibility = View.GONE
            return
        }

        val imgView = rootView?.findViewById<ImageView>(R.id.down_arrow_image)
        depositLayout?.visibility = View.VISIBLE
        if (depositDevice?.isOwner == true) {
            imgView?.visibility = View.VISIBLE
            depositLayout?.setOnClickListener(this)
        } else {
            imgView?.visibility = View.GONE
            depositLayout?.setOnClickListener(null)
        }

        val textView = rootView?.findViewById<TextView>(R.id.deposit_text_view)
        countdownView = rootView?.findViewById(R.id.countdown_view)
        val depositText: String = if (depositDevice?.isOwner != true) {
            getString(R.string.device_deposit_share, depositDevice?.ownerAccount)
        } else {
            if (TextUtils.isEmpty(depositDevice?.depositAccount)) getString(R.string.device_deposit_to_unknown, depositDevice?.depositCode) else getString(R.string.device_deposit_share_to, depositDevice?.depositAccount)
        }
        textView?.text = depositText
        if ((depositDevice?.remainTime ?: 0L) > 0L) {
            viewModel.refreshLatestTime()
        }
    }

    /**
     * Receives the remaining time in milliseconds. A negative value means the deposit has ended,
     * so the service is cleared once and the banner is hidden. Otherwise the text is formatted:
     * for 3,725,000 ms, the hour form gives 1 h, 3,725,000 % 3,600,000 / 60,000 = 2 min and
     * 125,000 % 60,000 / 1,000 = 5 s. The minute form uses the same remainder and drops the hour
     * entirely, giving 2 min 5 s.
     */
    private fun updateDepositCountdown(latestTime: Long) {
        // The body runs through the host activity on the UI thread; if activity is null, nothing
        // is updated.
        activity?.runOnUiThread {
            if (latestTime < 0) {
                if (depositDevice != null) {
                    ServiceLocator.accessDepositService().clearDeposits()
                }
                depositDevice = null
                depositLayout?.visibility = View.GONE
                return@runOnUiThread
            }

            depositLayout?.visibility = View.VISIBLE
            if (device?.isDepositFromOthers != true && TextUtils.isEmpty(
                    depositDevice?.depositAccount)) {
                countdownView?.text = activity?.getString(R.string.device_deposit_record_duration_min_sec,
                    latestTime % 3600000L / 60000L, latestTime % 60000L / 1000L)
            } else {
                countdownView?.text = activity?.getString(R.string.device_deposit_record_duration_h_m_s,
                    latestTime / 3600000L, latestTime % 3600000L / 60000L,
                    latestTime % 60000L / 1000L)
            }
        }
    }

    /**
     * Clears the deposit service and hides the banner immediately, without waiting for the
     * countdown to go negative.
     */
    fun clearDepositInfo() {
        ServiceLocator.accessDepositService().clearDeposits()

        depositDevice = null
        depositLayout?.visibility = View.GONE
    }

    /**
     * Called from onResume while the device is flagged as factory state, so the dialog appears
     * again on each resume until that flag changes.
     */
    fun showNvrFactoryDialog(deviceForList: DeviceForList?) {
        getActivity()?.supportFragmentManager?.let { manager ->
            TipsDialog.newInstance(getString(R.string.add_device_no_channel_tip), "", false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.add_device_add_channel))
                .setOnClickListener { type, tipsDialog ->
                    when (type) {
                        // Cancelling closes the whole host activity, not just the dialog.
                        1 -> activity?.finish()
                        2 -> activity?.let {
                            // Passes deviceID 0 when deviceForList is null.
                            ServiceLocator.accessStartDeviceAddActivity().startDeviceAddPwd(
                                it, 2, deviceForList?.deviceID ?: 0L, channelMode, false)
                        }
                    }
                    tipsDialog.dismiss()
                }
                .show(manager, TAG)
        }
    }

    /**
     * Subscribes the device list for the current mode and scene before launching preview. An
     * inactive channel opens locked to a single page, without window switching and without
     * database updates. Mode 1 disables sharing and sends an empty source, while other modes send
     * previewSource or "0". A null channel still runs the subscription but starts no preview.
     */
    fun playChannel(channelForList: ChannelForList?) {
        getDeviceListManager().subscribeDeviceList(channelMode, playScene)
        val videoConfigureBean = VideoConfigureBean()
        if (channelForList != null && !channelForList.isActive()) {
            videoConfigureBean.setLockInSinglePage(true)
            videoConfigureBean.setSupportSwitchWindowNum(false)
            videoConfigureBean.setUpdateDatabase(false)
        }
        val source: String = if (channelMode == 1) {
            videoConfigureBean.setSupportShare(false)
            ""
        } else {
            previewSource ?: "0"
        }
        if (channelForList != null) {
            // A null device MAC is sent as an empty string; a single channel is previewed per
            // call.
            ServiceLocator.accessPlayService().startPreviewActivity(this, arrayOf(device?.mac ?: ""),
                intArrayOf(channelForList.getChannelID()), arrayOf(source), channelMode, videoConfigureBean, playScene)
        }
    }

    /**
     * Rebuilds the adapter list from the cached view-model channels without a network refresh;
     * with no device yet, the list becomes empty.
     */
    fun refreshChannelList() {
        val channelList: MutableList<ChannelForList> = ArrayList()
        device?.let {
            channelList.addAll(getSortedChannels(it, viewModel.channelList))
        }
        adapter?.let { a ->
            a.setData(channelList)
            a.notifyDataSetChanged()
        }

    }
    fun reloadChannels() {
        // Passes the current filter flag, so a filtered list stays filtered.
        viewModel.refreshChannels(showAddChannel)
    }

    /**
     * Disabling the list view and the isRefreshing checks in the item click handlers both keep
     * taps from acting on a list that is about to change.
     */
    fun setRefreshing(isRefreshing: Boolean) {
        refreshLayout?.isRefreshing = isRefreshing
        val deviceListView = rootView?.findViewById<View>(R.id.channel_list_view)
        deviceListView?.isEnabled = !isRefreshing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity = getActivity() as? NVROverviewActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Keeps any earlier rootView when the superclass returns null, so the method can return
        // the previous view instead of null.
        if (view != null) {
            rootView = view
        }
        return rootView
    }
    override fun onResume() {
        super.onResume()

        if (device?.isNVRFactory == true) {
            showNvrFactoryDialog(device)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After these pages return, an online device is fetched again in full, while an offline
        // one only re-filters its cached channels; 3502 is the request code used for the
        // smart-lock page opened from a channel tap.
        if (requestCode == 301 || requestCode == 1703 || requestCode == 3502) {
            device?.let {
                if (it.isOnline()) {
                    viewModel.refreshDeviceChannels()
                } else {
                    viewModel.refreshChannels(viewModel.hasFilter)
                }
            }
        }
        // This is the second step of deleting a channel in mode 0: when the verify result matches,
        // the channel ID saved in pendingChannelIndex is deleted.
        if (requestCode == 205 && resultCode == 1
            && data?.getIntExtra("extra_terminal_bind_verify_type", -1) == 3) {
            device?.getDevID()?.let { viewModel.deleteChannel(it, pendingChannelIndex) }
        }
    }

    override fun onRefresh() {
        viewModel.refreshDeviceChannels()
    }

    /**
     * Both buttons lead to the same add logic: devices with sub type 1 open the config page, and
     * all others go through startDeviceAdd. The deposit layout only receives clicks when
     * refreshDepositView has found the user to be the owner.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        if (v.id == R.id.add_device_button || v.id == R.id.play_channel_btn) {
            val devid: Long? = device?.deviceID
            if (device?.getSubType() == 1 && devid != null) {
                activity?.let {
                    ServiceLocator.accessStartDeviceAddActivity().startDeviceAddConfig(it, devid,
                        channelMode)
                }
            } else {
                startDeviceAdd()
            }
        } else if (v.id == R.id.deposit_layout) {
            activity?.let {
                ServiceLocator.accessStartDepositActivity().startDepositPage(it, deviceName)
            }
        }
    }

    /**
     * A confirmed delete (button 0) stores the channel ID first. Mode 0 then calls
     * viewModel.startPlayback, and the actual delete waits for the 205 result in onActivityResult;
     * other modes delete at once. Cancel only dismisses the dialog.
     */
    fun showChannelDialog(channelForList: ChannelForList) {
        val dialogText: String =
            if (device?.isStrictNVRDevice == true && channelForList.isSupportMultiSensor()) {
                getString(R.string.device_add_no_account_dialog_delete_multi_sensor_msg, channelForList.getName())
            } else {
                getString(R.string.device_add_no_account_dialog_delete_msg, channelForList.getName())
            }
        getActivity()?.supportFragmentManager?.let { manager ->
            val channelId: Int = channelForList.getChannelID()
            TipsDialog.newInstance(getString(R.string.device_add_no_account_dialog_delete_title), dialogText, false, false)
                .addButton(1, getString(R.string.common_cancel), R.color.dialog_cancel_btn_color)
                .addButton(0, getString(R.string.common_setting_channel_delete), R.color.dialog_delete_btn_color)
                .setOnClickListener { type, tipsDialog ->
                    tipsDialog.dismissAllowingStateLoss()
                    if (type != 0) return@setOnClickListener

                    pendingChannelIndex = channelId
                    if (channelMode == 0) {
                        context?.let { viewModel.startPlayback(it, this, channelId, TAG) }
                    } else {
                        device?.getDevID()?.let { viewModel.deleteChannel(it, channelId) }
                    }
                }
                .show(manager, TAG)
        }
    }

    /**
     * In mode 0 with remote play support, a bottom sheet offers online add or remote add by
     * sourceId; otherwise online add opens directly. The sheet path reads the fragment's device ID
     * and the direct path reads viewModel.deviceForList, and both fall back to 0 when it is null.
     */
    fun startDeviceAdd() {
        if (channelMode == 0 && viewModel.deviceForList?.isSupportRemotePlay == true) {
            val customLayoutDialog = CustomLayoutDialog.init()
            getActivity()?.supportFragmentManager?.let {
                customLayoutDialog.setLayoutId(R.layout.device_add_select_way_dialog_layout)
                    .setConvertViewHolder { holder: CustomLayoutDialogViewHolder, baseCustomLayoutDialog: BaseCustomLayoutDialog ->
                        holder.setOnClickListener(R.id.add_online_device) {
                            customLayoutDialog.dismiss()
                            activity?.let {
                                ServiceLocator.accessStartDeviceAddActivity().startDeviceAddResult(it, device?.deviceID ?: 0L, channelMode)
                            }
                        }
                        holder.setOnClickListener(R.id.remote_add_device) {
                            customLayoutDialog.dismiss()
                            activity?.let {
                                ServiceLocator.accessStartDeviceAddActivity().startDeviceAddWithId(it, sourceId)
                            }
                        }
                    }
                    .setDimAmount(0.3f)
                    .setShowBottom(true).run {
                        show(it)
                    }
            }
        } else {
            activity?.let {
                ServiceLocator.accessStartDeviceAddActivity().startDeviceAddResult(it, viewModel.deviceForList?.deviceID ?: 0L, channelMode)
            }

        }
    }

    /**
     * Re-reads the added-channel IDs from the intent and hands them to the view model as the
     * selection, in place of select-all, before a full refresh.
     */
    fun reloadAddedChannels() {
        viewModel.selectAllChannels = false
        addedChannelIds = activity?.intent?.getIntegerArrayListExtra("extra_add_channel_id_list")
        viewModel.selectedChannelIds = addedChannelIds

        viewModel.refreshDeviceChannels()
    }

    override fun startObserve() {
        super.startObserve()
        // Each device value rebuilds the sorted list, picks the footer from the current filter and
        // refreshes the button visibility.
        viewModel.deviceListData.observe(viewLifecycleOwner) {
            this.device = it
            val channelList: MutableList<ChannelForList> = ArrayList()
            device?.let { device ->
                channelList.addAll(getSortedChannels(device, viewModel.channelList))
            }
            showAddChannel = viewModel.hasFilter
            adapter?.let { a ->
                a.setFooterViewProducer(if (showAddChannel) addChannelFooterProducer else emptyFooterProducer)
                // Re-attaching the adapter makes RecyclerView discard its current item views and
                // bind again, so a changed footer producer takes effect.
                recyclerView?.adapter = a
                a.setData(channelList)
            }
            updateChannelViewVisibility()
        }

        viewModel.loadingData.observe(viewLifecycleOwner) {
            setRefreshing(it == true)
        }
        viewModel.latestTimeData.observe(viewLifecycleOwner) {
            // Null time values are ignored.
            it?.let { time -> updateDepositCountdown(time) }
        }
    }

    /**
     * Keeps its own copy of the channels that setData replaces; every row uses view type 0 and the
     * channel layout.
     */
    internal inner class ChannelAdapter : BaseRecyclerViewAdapter<ChannelViewHolder>() {

        val channelForLists = ArrayList<ChannelForList>()
        override fun getViewType(position: Int): Int {
            return 0
        }

        override fun onCreateCustomizeViewHolder(viewGroup: ViewGroup, viewType: Int): ChannelViewHolder {
            val layoutDeviceListChannel = R.layout.device_list_channel
            return ChannelViewHolder(LayoutInflater.from(viewGroup.context).inflate(layoutDeviceListChannel, viewGroup, false))
        }

        /**
         * The status row is made visible first and hidden at the end only when the status, hide
         * and unbind views are all gone. Active channels show a status text with a success or
         * error icon, and there is no icon when the fragment has no context.
         */
        override fun onBindCustomizeViewHolder(holder: ChannelViewHolder, position: Int) {
            val channelForList = channelForLists[position]

            val layout = holder.statusLayout
            layout.visibility = View.VISIBLE

            if (channelForList.isActive()) {
                holder.statusView.visibility = View.VISIBLE
                val drawableContext = this@BaseNVRChannelFragment.context
                var drawable : Drawable? = null
                if (drawableContext != null) {
                    drawable = if (channelForList.isOnline()) {
                        ContextCompat.getDrawable(drawableContext, com.jaltatia.devmanager.R.drawable.bar_right_success)
                    } else {
                        ContextCompat.getDrawable(drawableContext, com.jaltatia.devmanager.R.drawable.bar_right_error)
                    }
                }

                holder.statusView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                holder.statusView.setText(getStatusResId(channelForList))
            } else {
                holder.statusView.visibility = View.GONE
            }

            holder.aliasView.text = channelForList.getAlias()
            holder.hideView.visibility = if (channelForList.isHidden()) View.VISIBLE else View.GONE
            holder.coverView.updateCover(
                channelForList, device?.isSupportDeposit() ?:false, device?.isSleep() ?: false)

            val channelBean = device?.getChannelBeanByID(channelForList.getChannelID())
            // The unbind hint needs a logged-in account, an online and active channel, a
            // camera-display parent and a known channel bean; the lookup returns deviceID -1 when
            // it finds nothing.
            val isLoginVisibility = ServiceLocator.accessAccountService().isLoggedIn() && channelForList.isOnline() && channelForList.isActive()
            // only channels whose device is not yet in the device list show the unbind hint
            val isBindVisibility = isLoginVisibility && device?.isCameraDisplay == true && channelBean != null
                    && getDeviceListManager().getDeviceByIdAndType(channelBean.getDeviceIdUnderChannel(), 0).deviceID == -1L
            holder.unbindView.visibility = if (isBindVisibility) View.VISIBLE else View.GONE
            if (holder.unbindView.visibility == View.GONE &&
                holder.hideView.visibility == View.GONE &&
                holder.statusView.visibility == View.GONE) {
                holder.statusLayout.visibility = View.GONE
            }

            // The tap handler reads the holder's current adapterPosition rather than the bound
            // position, since rows can move; getOrNull returns null for -1 or stale positions, so
            // such taps do nothing.
            holder.itemView.setOnClickListener {
                if (refreshLayout?.isRefreshing == true) {
                    return@setOnClickListener
                }
                channelForLists.getOrNull(holder.adapterPosition)?.let {
                    if (addedChannelIds?.contains(it.getChannelID()) == true) {
                        addedChannelIds?.remove(it.getChannelID())
                        TPViewUtils.setVisibility(View.GONE, holder.newAddIcon)
                        notifyItemChanged(holder.adapterPosition)
                    }
                    // An active special channel on a remote camera display opens its bound device:
                    // battery doorbells open settings with request code 3, and smart locks open
                    // the plugin with 3502. Other bound device types do nothing, and with no bound
                    // device found (-1) the channel plays instead.
                    if (it.isSpecialChannelInRemoteCameraDisplay() && it.isActive()) {
                        val bindDeviceBean =
                            getDeviceListManager().getDeviceByIdAndChannel(it.getDeviceIdUnderChannel(), channelMode, -1)
                        if (bindDeviceBean.deviceID != -1L) {
                            if (bindDeviceBean.isBatteryDoorbell()) {
                                ServiceLocator.accessDeviceSettingService().startDeviceSettingForResult(this@BaseNVRChannelFragment,
                                    bindDeviceBean.deviceID, -1, channelMode, sourceId, it.getChannelID(), channelMode, 3)
                            } else if (bindDeviceBean.isSmartLock()) {
                                val deviceForList = device
                                if (deviceForList != null) {
                                    val setupParams = DeviceSetupParams()
                                    setupParams.devModel = bindDeviceBean.deviceModel
                                    setupParams.homeId = getDeviceListManager().getCurrentHomeId()
                                    setupParams.setEnterInfo(true, bindDeviceBean.mac, 0)
                                    setupParams.setChnInfo(deviceForList.getDevID(), it.getChannelID(), channelMode)
                                    PluginLauncher.openSmartLockFragmentForResult(this@BaseNVRChannelFragment,
                                        setupParams, 3502)
                                }
                            }
                        } else {
                            playChannel(it)
                        }
                    } else {
                        playChannel(it)
                    }
                }
            }
            // Long press is offered only on devices that are not "others" and always consumes the
            // event, even when it is ignored during a refresh or for inactive channels.
            if (device?.isOthers() != true) {
                holder.itemView.setOnLongClickListener {
                    if (refreshLayout?.isRefreshing != true) {
                        if (channelForList.isActive()) {
                            showChannelDialog(channelForList)
                        }
                    }
                    true
                }
            } else {
                holder.itemView.setOnLongClickListener(null)
            }
            holder.newAddIcon.visibility =
                if (addedChannelIds?.contains(channelForList.getChannelID()) == true && channelForList.isActive()) View.VISIBLE else View.GONE
        }

        override fun getCount(): Int {
            return channelForLists.size
        }

        /**
         * Copies the items, so later changes to the caller's list do not reach the adapter.
         */
        fun setData(data: List<ChannelForList>) {
            channelForLists.clear()
            channelForLists.addAll(data)
            notifyDataSetChanged()
        }

        /**
         * In mode 1, an online channel that was added remotely only, on a device supporting remote
         * play, gets its own label, and offline always wins. In other modes, only online or
         * offline matters.
         */
        fun getStatusResId(channelForList: ChannelForList): Int {
            return if (channelMode == 1) {
                if (!channelForList.isOnline()) {
                    R.string.device_is_offline
                } else if (device?.isSupportRemotePlay == true && channelForList.isDevRemoteAddedOnly()) {
                    R.string.device_multi_sensor_add_remote_device
                } else {
                    R.string.device_is_active
                }
            } else if (channelForList.isOnline()) {
                R.string.device_is_active
            } else {
                R.string.device_is_offline
            }
        }
    }

    /**
     * Footer shown while the list is filtered; its button clears the filter both locally and in
     * the view model, then reloads all channels.
     */
    internal inner class ChannelFooterProducer : ViewProducer {
        override fun onCreateMyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.device_add_channel_empty_cell, parent, false)
            return ViewProducer.DefaultEmptyViewHolder(itemView)
        }

        override fun onBindMyViewHolder(holder: RecyclerView.ViewHolder) {
            val showAll = holder.itemView.findViewById<View>(R.id.btn_show_all_channel)
            showAll.setOnClickListener {
                showAddChannel = false
                viewModel.hasFilter = false
                viewModel.refreshChannels(showAddChannel)
            }
        }
    }

    /**
     * Full-width, full-height empty view, so the empty message fills the list area when there are
     * no channels.
     */
    internal class EmptyViewProducer : ViewProducer {
        override fun onCreateMyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val layoutHeightDrawerEmpty = R.layout.layout_empty_view
            val itemView = LayoutInflater.from(parent.context).inflate(layoutHeightDrawerEmpty, parent, false)
            itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
            return ViewProducer.DefaultEmptyViewHolder(itemView)
        }

        override fun onBindMyViewHolder(holder: RecyclerView.ViewHolder) {
            val textView = holder.itemView.findViewById<View>(R.id.iot_ssd_list_empty_text_view) as? TextView
            textView?.setText(R.string.iot_common_empty_describe)
        }
    }

    /**
     * Inflates a fixed footer layout and binds nothing into it.
     */
    internal class EmptyFooterProducer : ViewProducer {
        override fun onCreateMyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val layoutHeightDrawerEmpty = R.layout.device_add_channel_empty_footer
            val itemView = LayoutInflater.from(parent.context).inflate(layoutHeightDrawerEmpty, parent, false)
            return ViewProducer.DefaultEmptyViewHolder(itemView)
        }

        override fun onBindMyViewHolder(holder: RecyclerView.ViewHolder) {

        }
    }

    /**
     * Looks up the row views once per holder; init sets the cover's hint size to 12 and hides its
     * play and status icons, while status is shown by statusView instead.
     */
    class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val aliasView: TextView = itemView.findViewById(R.id.channel_alias_view)
        val statusView: TextView = itemView.findViewById(R.id.device_status_view)
        val coverView: ChannelCover = itemView.findViewById(R.id.channel_cover_view)
        val hideView: TextView = itemView.findViewById(R.id.device_hide_view)
        private val dividerLine: View = itemView.findViewById(R.id.channel_divider_line)
        val newAddIcon: ImageView = itemView.findViewById(R.id.newly_added_icon)
        val unbindView: TextView = itemView.findViewById(R.id.tv_channel_unbind)
        val statusLayout: LinearLayout = itemView.findViewById(R.id.ll_channel_status)
        private val settingIcon: ImageView = itemView.findViewById(R.id.setting_icon)

        init {
            coverView.setHintSize(12)
            coverView.setPlayIconVisible(false)
            coverView.setStatusIconVisible(false)
        }

        companion object {
        }
    }

    companion object {
    }
}
