/*
 * Shows the message home page: an optional service-message row, a title row with the current
 * home's name, and one row per device with its latest event, all rendered by the inner
 * MessageListAdapter. Data flows from MessageFragmentViewModel's deviceList and serviceMsg into
 * the adapter through notifyAdapterUpdateData, which runs on start, on login change and whenever
 * either LiveData emits. A long press opens a fingertip menu anchored at the raw coordinates that
 * onTouch recorded on the last ACTION_DOWN. While that menu is showing, list updates and refreshes
 * are held back through isUpdateData and isNeedUpdate, and the dismiss listener replays them.
 * Network status arrives as a bus event, registered in onCreate and unregistered in onDestroy, and
 * toggles the header banner.
 */
package com.jaltatia.tpmsgimplmodule.ui

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.base.viewmodel.BaseView
import androidx.core.content.ContextCompat
import app.crash.LaunchCrashRecoveryManager
import app.home.HomeSelectPopup
import app.message.text.MessageTextHelper
import app.message2.MessageFragmentViewModel
import androidx.core.app.NotificationManagerCompat
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import app.res2.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.ui.binding.MainPageBinding
import app.track.TrackProxy
import app.utils.CommonHelper
import app.utils.formatRelativeTime
import app.utils.getScaleTypeForRatio
import callbacks.ResponseHandler
import com.jaltatia.busevent.BusEvent
import com.jaltatia.constant.NetworkConnectedStatus
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.ipc.bean.ServiceMsgBean
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.phone.system.TPSystemUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpaccountexportmodule.router.StartAccountActivity
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.fragment.base.BaseCommonMainActivityFragment
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow
import com.jaltatia.util.TPViewUtils
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The fragment is its own listener for clicks, item clicks and long clicks, touches, bus events
 * and dialog buttons, so most wiring passes `this`.
 */
class MessageFragment :
    BaseCommonMainActivityFragment<BaseView, MessageFragmentViewModel, MainPageBinding>(), BaseView,
    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
    View.OnClickListener,
    BusEvent<NetworkConnectedStatus>, TipsDialog.TipsDialogOnClickListener, View.OnTouchListener {

    /**
     * Layout of the long-pressed row; it is highlighted when the menu opens and given back its
     * normal background by the menu's dismiss listener.
     */
    private var msgItemLayout: LinearLayout? = null
    /**
     * Created in initView only when an activity is attached; every use goes through a safe call,
     * so a null adapter turns those calls into no-ops.
     */
    private var deviceAdapter: MessageListAdapter? = null
    /**
     * Its isShowing state is what updateView checks to decide whether a refresh must be deferred.
     */
    private var menuPopupWindow: FingertipPopupWindow? = null
    private var networkPopupWindow: PopupWindow? = null
    private var deleteDialog: TipsDialog? = null
    /**
     * Set by updateView when a refresh arrives while the menu is open; the dismiss listener then
     * runs refreshView(true), and refreshView clears the flag.
     */
    private var isNeedUpdate = false
    /**
     * Raw screen coordinates from the most recent ACTION_DOWN on the list, used as the anchor
     * point when the long-press menu is built.
     */
    private var touchX = 0f
    private var touchY = 0f
    /**
     * The adapter keeps a reference to this same object after setData, so in-place changes such as
     * homeName or isSelecting show up on the next bind; replacing it in updateTitleData only
     * reaches the adapter on the next setData.
     */
    private var messageTitleData: MessageTitle? = null
    /**
     * Item under the long-press menu, either a ServiceMsgBean, a DeviceBeanForMessageSelect, a
     * MessageTitle or an empty string from getItem; the menu actions dispatch on its runtime type
     * and then reset it to null.
     */
    private var menuPopupWindowItem: Any? = null
    /**
     * Mirrors the visibility last applied to leftPanel in onScroll, so the scroll callback only
     * touches the view when the state actually flips.
     */
    private var isTitleBarVisible: Boolean = true

    /**
     * Home state copied from deviceListService by updateTitleData; isSingleHome hides the home
     * picker in both the bottom card and the title row.
     */
    private var homeList: List<HomeBean> = ArrayList()
    private var currentHomeId: String = ""
    private var isSingleHome = true

    /**
     * Resolved through ARouter on first access, which only happens when the login button is tapped
     * while logged out.
     */
    private val startAccountActivity: StartAccountActivity by lazy {
        ARouter.getInstance().build("/Account/StartActivityService").navigation() as StartAccountActivity
    }

    // 长按菜单显示期间暂停刷新列表
    private var isUpdateData = true

    companion object {
        private val TAG = MessageFragment::class.java.simpleName
        /**
         * The same tag is passed with each undefined-message query in getView and handed to
         * setFilterTag in onDestroy.
         */
        private val REQ_UNDEFINED_MESSAGE = TAG + "_cloudReqUndefinedMessage"

        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms; the notification hint stays hidden for this long
         * after the user closes it.
         */
        private const val ONE_DAY_MILLISECONDS: Long = 24 * 60 * 60 * 1000

        /**
         * Row view types returned by the adapter; all three share one inflated layout, and getView
         * toggles which section of it is visible.
         */
        const val TYPE_SERVICE = 0
        const val TYPE_TITLE = 1
        const val TYPE_MESSAGE = 2
        const val MAX_UNREAD_MESSAGE = 99

        /**
         * Row offsets before the first device: with a service message, row 0 is the service, row 1
         * the title and device k sits at k + 2; without one, the title is row 0 and device k sits
         * at k + 1.
         */
        private const val TITLE_BAR_SIZE = 1
        private const val SERVICE_AND_TITLE_BAR_SIZE = 2

        @JvmStatic
        fun newInstance(): MessageFragment {
            return MessageFragment()
        }
    }

    /**
     * Dismisses the network popup and drops the reference so a later popup starts fresh.
     */
    private val hideToast = Runnable {
        networkPopupWindow?.dismiss()
        networkPopupWindow = null
    }

    /**
     * Header state shared by the title bar and the adapter's title row; the default messageTitle
     * is read from the application's resources when each instance is constructed, and isSelecting
     * picks the up or down arrow.
     */
    data class MessageTitle(
        var homeName: String,
        var messageTitle: String = BaseApplication.BASEINSTANCE
            .getString(StringRes.message_title),
        var isSelecting: Boolean = false
    )

    override fun checkIViewInstance(): BaseView {
        return this;
    }

    /**
     * Loads home id, home list and title data, which updateTitleView and the adapter's title row
     * both read.
     */
    override fun initData(savedInstanceState: Bundle?) {
        updateTitleData()
    }

    /**
     * Binds the list, its adapter and listeners, then sets up header, footer and login-dependent
     * visibility.
     */
    override fun initView(savedInstanceState: Bundle?) {
        binding?.secondaryText?.setOnClickListener(this)
        updateTitleView()
        // leftPanel starts visible only when there is no service message; onScroll keeps it in
        // step afterwards.
        TPViewUtils.setVisibility(
            if (viewModel.serviceMsg == null) View.VISIBLE else View.GONE,
            binding?.leftPanel
        )
        activity?.let {
            deviceAdapter = MessageListAdapter(it)
        }
        binding?.listView?.apply {
            activity?.let {
                setDivider(ColorDrawable(ContextCompat.getColor(it, ColorRes.list_divider)))
            }
            // Divider is half a density-independent pixel truncated to whole pixels: density 3.0
            // gives 1 px, while density 1.0 gives 0.5, which toInt turns into 0.
            dividerHeight = (resources.displayMetrics.density * 0.5).toInt()
            onItemLongClickListener = this@MessageFragment
            onItemClickListener = this@MessageFragment
            adapter = deviceAdapter
            isNestedScrollingEnabled = true
        }
        // Fills the adapter with whatever the view model holds now, before any LiveData emission.
        notifyAdapterUpdateData()
        // Lets onTouch see every press on the list so a later long press knows where the finger
        // was.
        TPViewUtils.setOnTouchListener(this, binding?.listView)
        binding?.listView?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // With a service message and the list at its top (first visible row 0), leftPanel
                // is hidden; in every other case it is shown. The early returns skip the call when
                // the state is unchanged.
                if (viewModel.serviceMsg != null && firstVisibleItem <= 0) {
                    if (!isTitleBarVisible) {
                        return
                    }
                    isTitleBarVisible = false
                    TPViewUtils.setVisibility(View.GONE, binding?.leftPanel)
                } else {
                    if (isTitleBarVisible) {
                        return
                    }
                    isTitleBarVisible = true
                    TPViewUtils.setVisibility(View.VISIBLE, binding?.leftPanel)
                }
            }
        })
        // Applies the application's current network status once so the header banner is correct
        // without waiting for a bus event.
        onReceiveEvent(BaseApplication.BASEINSTANCE.networkStatus)
        TPViewUtils.setOnClickListenerTo(
            this,
            binding?.footerLayout?.messageNotifyCloseIv,
            binding?.footerLayout?.messageNotifySettingBtn
        )
        // Logged out: the list and right panel are hidden and topCard is shown instead;
        // refreshView applies the same layout on later refreshes.
        binding?.takeIf {
            !viewModel.accountService.isLoggedIn()
        }?.apply {
            TPViewUtils.setVisibility(View.GONE, rightPanel, listView)
            TPViewUtils.setVisibility(View.VISIBLE, topCard)
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            IdRes.message_login_btn -> {
                // The login flow is started only when the user is not already logged in.
                if (!isLogin()) {
                    activity?.let {
                        startAccountActivity.startAccountForResult(it, 1012)
                    }
                }
            }

            IdRes.message_menu_delete_tv -> {
                showDeleteDialog()
            }

            IdRes.message_menu_read_tv -> {
                // Copied into a local so the smart casts below hold. A service item resets
                // messages; a device item has its messages handled over every channel id from
                // getAllChannelIdList.
                val item = menuPopupWindowItem
                if (item is ServiceMsgBean) {
                    viewModel.resetMessages()
                } else if (item is DeviceBeanForMessageSelect) {
                    viewModel.deleteDeviceMessages(
                        item.cloudDeviceID,
                        getAllChannelIdList(item)
                    )
                }
                // Dismissing runs the dismiss listener set in onItemLongClick, which restores the
                // row background, resumes updates and replays a deferred refresh.
                menuPopupWindow?.dismiss()
                menuPopupWindowItem = null
            }
            // 使用 List<HomeBean> 展示 PopupWindow 并传入起始 ID
            IdRes.message_home_select_layout -> {
                // Anchors the home picker on the bottom card; the null holder means no list row
                // needs its arrow updated.
                binding?.bottomCard?.let { showHomeMorePopupWindow(it, null) }
            }

            IdRes.message_notify_close_iv -> {
                // Hides the footer and stores the close time, which checkNotifySetting compares
                // against ONE_DAY_MILLISECONDS to keep the hint hidden for a day.
                updateNotificationStatus(false)
                SPUtils.putLong(
                    BaseApplication.BASEINSTANCE,
                    "message_permission_hint_time", System.currentTimeMillis()
                )
            }

            IdRes.message_notify_setting_btn -> {

                activity?.let {
                    TPSystemUtils.gotoNotificationSettingPage(it)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy; network events reach onReceiveEvent between the
        // two.
        BaseApplication.BASEINSTANCE.busManager.register(NetworkConnectedStatus::class.java, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BaseApplication.BASEINSTANCE.busManager.unregister(NetworkConnectedStatus::class.java, this)
        // Passes the undefined-message request tag to the view model as the fragment goes away.
        viewModel.setFilterTag(REQ_UNDEFINED_MESSAGE)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Title rows fall through the when and do nothing; only the service row and device rows
        // navigate.
        when (deviceAdapter?.getItemViewType(position)) {
            TYPE_SERVICE -> {
                activity?.let {
                    MessageServiceListActivity.start(it)
                }
            }
            TYPE_MESSAGE -> {
                // The device bean is sent under the "message_device_info" extra; a row whose item
                // is not a device bean starts nothing.
                activity?.let {
                    (deviceAdapter?.getItem(position) as? DeviceBeanForMessageSelect)?.let { deviceBean ->
                        val intent = Intent(it, MessageEventListActivity::class.java)
                        intent.putExtra("message_device_info", deviceBean)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Builds the long-press menu for a row, asks the view model for read state so the second menu
     * entry can be labelled, highlights the row and shows the menu at the recorded touch point.
     */
    override fun onItemLongClick(
        parent: AdapterView<*>?,
        view: View,
        position: Int,
        id: Long
    ): Boolean {
        // Returning true marks the long press as consumed even when nothing is shown, so the list
        // does not treat it as a click as well.
        if (activity == null) {
            return true
        }
        val inflater = LayoutInflater.from(activity)
        val contentView = inflater.inflate(LayoutIds.message_list_pop_menu, null)

        // Kept in a field because the dismiss listener, which runs later, has to restore this
        // row's background.
        msgItemLayout = view.findViewById<View>(IdRes.message_item_layout) as? LinearLayout
        val delete =
            contentView.findViewById<TextView>(IdRes.message_menu_delete_tv)
        val reset =
            contentView.findViewById<TextView>(IdRes.message_menu_read_tv)
        when (deviceAdapter?.getItemViewType(position)) {
            TYPE_MESSAGE -> {
                (deviceAdapter?.getItem(position) as? DeviceBeanForMessageSelect)?.let {
                    // Asks for message state across all the device's channels;
                    // ReceiveStatusCallback relabels the reset entry when the answer comes back.
                    viewModel.queryChannelMessages(
                        it.cloudDeviceID,
                        getAllChannelIdList(it),
                        ReceiveStatusCallback(reset, this)
                    )
                }
            }

            TYPE_TITLE -> {
                // The title row gets no menu; returning here also skips the highlight and the
                // update pause.
                return true
            }

            TYPE_SERVICE -> {
                // The service row labels its reset entry from the message count through
                // MessageRequestCallback.
                viewModel.queryMessageCount(
                    true,
                    MessageRequestCallback(reset, this)
                )
            }
        }
        TPViewUtils.setOnClickListenerTo(this, delete, reset)
        TPViewUtils.setBackgroundResource(msgItemLayout, ColorRes.message_item_pressed_bg)
        menuPopupWindow = FingertipPopupWindow(
            activity,
            contentView,
            view,
            touchX.toInt(),
            touchY.toInt()
        )
        // From here until dismiss, LiveData emissions skip the adapter so rows don't shift under
        // the open menu.
        isUpdateData = false
        menuPopupWindow?.setOnDismissListener {
            TPViewUtils.setBackgroundResource(msgItemLayout, ColorRes.message_item_normal_bg)
            isUpdateData = true
            // A refresh that updateView deferred while the menu was open runs now, with a network
            // request.
            if (isNeedUpdate) refreshView(true)
        }
        // Stored for the menu click handlers and the delete dialog, which act on it after this
        // method returns.
        menuPopupWindowItem = deviceAdapter?.getItem(position)
        return true
    }

    override fun onLoginStatusChanged() {
        // Drops the previous account's devices and rebinds straight away, so the list does not
        // show stale rows.
        viewModel.clearDeviceList()
        notifyAdapterUpdateData()
    }

    override fun onMyResume() {
        super.onMyResume()
        // Header banner is re-evaluated from live connectivity on each resume, then the list
        // refreshes and the notification hint is rechecked.
        LaunchCrashRecoveryManager.finishRecovery()
        TPViewUtils.setVisibility(
            if (TPNetworkUtils.hasNetworkConnection(context)) View.GONE else View.VISIBLE,
            binding?.headerLayout?.root
        )
        updateView(true)
        checkNotifySetting()
    }

    /**
     * Only ACTION_DOWN updates the stored point; returning false leaves the event to the list, so
     * scrolling, clicks and long clicks still work.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchX = event.rawX
            touchY = event.rawY
        }
        return false
    }

    /**
     * Redraws the header and, when isRequest is true, asks the view model to reload everything;
     * logged out it only shows topCard and returns.
     */
    fun refreshView(isRequest: Boolean) {
        if (!isLogin()) {
            binding?.apply {
                TPViewUtils.setVisibility(View.GONE, listView, leftPanel, rightPanel)
                TPViewUtils.setVisibility(View.VISIBLE, topCard)
            }
            return
        }
        // A home change made elsewhere is picked up here: title data and title view are rebuilt
        // and the shared flag is cleared so this runs once per change.
        if (ServiceLocator.deviceListService.isHomeChanged()) {
            updateTitleData()
            updateTitleView()
            ServiceLocator.deviceListService.setHomeChanged(false)
        }
        // The title reads message_title when there are unread messages and message_receiving
        // otherwise.
        messageTitleData?.messageTitle = if (viewModel.hasUnread()) getString(StringRes.message_title) else getString(StringRes.message_receiving)
        binding?.titleText?.apply {
            TPViewUtils.setText(this, messageTitleData?.messageTitle)
        }
        if (isRequest) {
            viewModel.refreshAll()
        }
        // Any deferred refresh is now satisfied, so the dismiss listener won't repeat it.
        isNeedUpdate = false
    }

    /**
     * Both observers rebind the adapter and the empty-state label, but only while no long-press
     * menu is open.
     */
    override fun startObserve() {
        super.startObserve()
        viewModel.serviceMsgLiveData.observe(viewLifecycleOwner) {
            if (isUpdateData) {
                notifyAdapterUpdateData()
                updateNoMsgLabel()
            }
        }
        viewModel.deviceListLiveData.observe(viewLifecycleOwner) {
            if (isUpdateData) {
                notifyAdapterUpdateData()
                updateNoMsgLabel()
            }
        }
    }

    /**
     * With the menu showing, the refresh is only flagged and runs after dismiss; otherwise
     * refreshView runs now, so a resume during an open menu costs one deferred refresh instead of
     * a reshuffled list.
     */
    fun updateView(isRequest: Boolean) {
        menuPopupWindow?.takeIf { it.isShowing }?.apply {
            isNeedUpdate = true
        } ?: run {
            refreshView(isRequest)
        }
    }

    override fun initVB(layoutInflater: LayoutInflater, container: ViewGroup?): MainPageBinding {
        return MainPageBinding.inflate(layoutInflater, container, false)
    }

    override fun initVM(): MessageFragmentViewModel {
        return ViewModelProvider(this).get(MessageFragmentViewModel::class.java)
    }

    override fun onReceiveEvent(event: NetworkConnectedStatus) {
        // Only the two definite states change the banner; any other status value is ignored.
        when (event) {
            NetworkConnectedStatus.AVAILABLE_NETWORK -> {
                updateNetworkStatus(true)
            }

            NetworkConnectedStatus.UNAVAILABLE_NETWORK -> {
                updateNetworkStatus(false)
            }

            else -> {}
        }
    }

    /**
     * Builds and shows the delete confirmation for the item under the menu, then dismisses the
     * menu in every path past the first check.
     */
    private fun showDeleteDialog() {
        // Returns when the activity is missing (the safe call yields null) or already destroyed.
        if (activity?.isDestroyed != false) {
            return
        }
        // A new dialog is built only when none is currently visible, so repeated taps don't stack
        // dialogs.
        if (deleteDialog?.isVisible != true) {
            deleteDialog =
                    TipsDialog.newInstance(
                        getString(if (menuPopupWindowItem is ServiceMsgBean) StringRes.message_service_delete_content else StringRes.message_device_delete_content),
                        "",
                        true,
                        true
                    )
                        .addButton(1, getString(StringRes.common_cancel))
                        .addButton(2, getString(StringRes.common_delete), ColorRes.dialog_delete_text)
                        .setOnClickListener { selectedBtn, tipsDialog ->
                            if (selectedBtn == 2) {
                                (menuPopupWindowItem as? ServiceMsgBean)?.let {
                                    viewModel.runAndRefresh()
                                } ?: run {
                                    (menuPopupWindowItem as? DeviceBeanForMessageSelect)?.apply {
                                        // A null cloudDeviceID is passed on as an empty string
                                        // along with the row's single channelID.
                                        viewModel.deleteMessage(this.cloudDeviceID ?: "", channelID)
                                    }
                                }
                            }
                            menuPopupWindowItem = null
                            tipsDialog.dismiss()
                        }
            activity?.apply {
                deleteDialog?.show(supportFragmentManager, TAG)
            }
        }
        // Dismissing here runs the menu's dismiss listener, so updates resume while the dialog is
        // up.
        menuPopupWindow?.dismiss()
    }

    override fun onButtonClickListener(button: Int, tipsDialog: TipsDialog) {
        deleteDialog?.dismiss()
    }

    /**
     * Pushes login state, devices, service message and title data in one call; the adapter copies
     * the device list and redraws.
     */
    private fun notifyAdapterUpdateData() {
        deviceAdapter?.setData(
            isLogin(),
            viewModel.deviceList,
            viewModel.serviceMsg,
            messageTitleData
        )
    }

    private fun updateNetworkStatus(isAvailable: Boolean) {
        TPViewUtils.setVisibility(
            if (isAvailable) View.GONE else View.VISIBLE,
            binding?.headerLayout?.root
        )
    }

    /**
     * Empty state: with zero devices and no service message, leftPanel and rightPanel show and the
     * list hides; otherwise the reverse. topCard is always hidden here.
     */
    private fun updateNoMsgLabel() {
        binding?.apply {
            TPViewUtils.setVisibility(View.GONE, topCard)
            val isNoMsg =
                viewModel.deviceCount == 0 && viewModel.serviceMsg == null
            TPViewUtils.setVisibility(
                if (isNoMsg) View.VISIBLE else View.GONE,
                leftPanel, rightPanel
            )
            TPViewUtils.setVisibility(
                if (isNoMsg)
                    View.GONE
                else View.VISIBLE,
                listView
            )
        }
    }

    private fun updateNotificationStatus(isEnable: Boolean) {
        val state = if (isEnable) View.VISIBLE else View.GONE
        TPViewUtils.setVisibility(state, binding?.footerLayout?.root)
    }

    /**
     * The footer shows only when notifications are off and the hint was last closed more than a
     * day ago; with no stored time the default 0 makes the gap huge, so a first run shows it
     * whenever notifications are off.
     */
    private fun checkNotifySetting() {
        context?.let {
            val isNotifyEnable: Boolean = NotificationManagerCompat.from(it).areNotificationsEnabled()
            val lastHintTime = SPUtils.getLong(
                BaseApplication.BASEINSTANCE,
                "message_permission_hint_time", 0
            )
            val hintTimeInInterval: Boolean =
                System.currentTimeMillis() - lastHintTime <= ONE_DAY_MILLISECONDS
            updateNotificationStatus(!isNotifyEnable && !hintTimeInInterval)
        }
    }

    /**
     * The home picker in the bottom card appears only with more than one home; its click lands in
     * onClick under message_home_select_layout.
     */
    private fun updateTitleView() {
        binding?.apply {
            if (isSingleHome) {
                TPViewUtils.setVisibility(View.GONE, bottomCard)
            } else {
                TPViewUtils.setVisibility(View.VISIBLE, bottomCard)
                TPViewUtils.setText(subtitleText, messageTitleData?.homeName)
                TPViewUtils.setOnClickListenerTo(this@MessageFragment, bottomCard)
            }
        }
    }

    /**
     * isSingleHome is true only for exactly one home, so an empty home list counts as multi-home
     * and shows the picker.
     */
    private fun updateTitleData() {
        currentHomeId = ServiceLocator.deviceListService.getHomeId()
        homeList = ServiceLocator.deviceListService.getHomeList()
        messageTitleData = MessageTitle(getHomeNameById(currentHomeId))
        isSingleHome = homeList.size == 1
    }

    /**
     * Returns an empty name when no home matches the id.
     */
    private fun getHomeNameById(id: String): String = homeList.find { it.groupId == id }?.name ?: ""

    /**
     * Single-layout adapter: each row inflates message_list_item and shows one of its three
     * sections, chosen by getItemViewType.
     */
    inner class MessageListAdapter(private val context: Context) : BaseAdapter() {

        private val devices = ArrayList<DeviceBeanForMessageSelect>()
        private var serviceMsg: ServiceMsgBean? = null
        private var titleData: MessageTitle? = null
        private var loggedIn = false

        /**
         * Logged in, the count is devices plus one title row plus one service row if present: 3
         * devices with a service message give 5, without give 4. Logged out the list is empty.
         */
        override fun getCount(): Int {
            return if (loggedIn) {
                devices.size + if (null != serviceMsg) TITLE_BAR_SIZE + 1 else TITLE_BAR_SIZE
            } else {
                0
            }
        }

        /**
         * With a service message, position 0 is the service bean, 1 the title data and k ≥ 2
         * device k − 2. A null titleData at position 1 falls through to the lookup below.
         * Out-of-range positions yield an empty string instead of throwing.
         */
        override fun getItem(position: Int): Any {
            serviceMsg?.let {
                val item = when (position) {
                    0 -> it
                    1 -> titleData
                    else -> devices.getOrNull(position - SERVICE_AND_TITLE_BAR_SIZE) ?: ""
                }
                if (null != item) {
                    return item
                }
            }
            // Without a service message, device k sits at position k + 1; position 0 resolves to
            // index −1, so it returns the empty string.
            return devices.getOrNull(position - TITLE_BAR_SIZE) ?: ""
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Position 0 is the service row if one exists, else the title; position 1 is the title if
         * a service exists, else a device; every later position is a device.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                serviceMsg?.let {
                    TYPE_SERVICE
                } ?: run {
                    TYPE_TITLE
                }
            } else if (position == 1) {
                serviceMsg?.let {
                    TYPE_TITLE
                } ?: run {
                    TYPE_MESSAGE
                }
            } else {
                TYPE_MESSAGE
            }
        }

        /**
         * The device list is copied into the adapter's own list, so later changes to the caller's
         * list don't reach the rows until the next setData.
         */
        fun setData(
            logged: Boolean,
            deviceList: List<DeviceBeanForMessageSelect>,
            serviceMsg: ServiceMsgBean?,
            title: MessageTitle?
        ) {
            loggedIn = logged
            devices.clear()
            devices.addAll(deviceList)
            this.serviceMsg = serviceMsg
            titleData = title
            notifyDataSetChanged()
        }

        override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
            val convertView = view ?: LayoutInflater.from(context)
                .inflate(LayoutIds.message_list_item, viewGroup, false)
            // A recycled view reuses the holder stored in its tag; a fresh view gets its child
            // views looked up once and the holder attached as its tag.
            val holder = if (view != null) {
                view.tag as? ViewHolder ?: ViewHolder()
            } else ViewHolder().apply {
                iconView =
                    convertView.findViewById(IdRes.message_item_cover_iv)
                unreadBadge =
                    convertView.findViewById(IdRes.message_item_unread_iv)
                aliasText =
                    convertView.findViewById(IdRes.message_item_device_alias_tv)
                channelText =
                    convertView.findViewById(IdRes.message_item_channel_alias_tv)
                messageText =
                    convertView.findViewById(IdRes.message_item_content_tv)
                timeText =
                    convertView.findViewById(IdRes.message_item_time_tv)
                itemLayout =
                    convertView.findViewById(IdRes.message_item_layout)
                serviceLayout =
                    convertView.findViewById(IdRes.message_service_layout)
                titleLayout =
                    convertView.findViewById(IdRes.message_title_layout)
                titleSubText =
                    convertView.findViewById(IdRes.message_title_tv)
                homeNameText =
                    convertView.findViewById(IdRes.message_home_name_tv)
                homeArrow =
                    convertView.findViewById(IdRes.message_home_arrow_iv)
                moreButton =
                    convertView.findViewById(IdRes.message_home_more_layout)
                serviceTitleText =
                    convertView.findViewById(IdRes.message_service_title_tv)
                subtitleText =
                    convertView.findViewById(IdRes.message_service_content_tv)
                stateIcon =
                    convertView.findViewById(IdRes.message_service_unread_iv)
                convertView.tag = this
            }
            when (getItemViewType(i)) {
                TYPE_SERVICE -> {
                    TPViewUtils.setVisibility(
                        View.GONE,
                        holder.itemLayout,
                        holder.titleLayout
                    )
                    TPViewUtils.setVisibility(View.VISIBLE, holder.serviceLayout)
                    TPViewUtils.setText(holder.serviceTitleText, getText(StringRes.message_service_title))
                    serviceMsg?.let { TPViewUtils.setText(holder.subtitleText, it.title) }
                    // Each bind of the service row asks for the message count again; the callback
                    // shows or hides the unread dot on this holder.
                    viewModel.queryMessageCount(
                        true,
                        UnreadCountCallback(this@MessageFragment, holder)
                    )
                }

                TYPE_TITLE -> {
                    TPViewUtils.setVisibility(
                        View.GONE,
                        holder.itemLayout,
                        holder.serviceLayout
                    )
                    TPViewUtils.setVisibility(View.VISIBLE, holder.titleLayout)
                    TPViewUtils.setText(holder.homeNameText, titleData?.homeName)
                    TPViewUtils.setText(holder.titleSubText, titleData?.messageTitle)
                    // The home dropdown button appears only with several homes; its arrow follows
                    // isSelecting.
                    if (isSingleHome) {
                        TPViewUtils.setVisibility(View.GONE, holder.moreButton)
                    } else {
                        TPViewUtils.setVisibility(View.VISIBLE, holder.moreButton)
                        TPViewUtils.setImageSource(
                            holder.homeArrow,
                            if (titleData?.isSelecting == true) DrawableRes.arrow_up else DrawableRes.arrow_down
                        )
                        // The listener is set on every bind, replacing the previous one on a
                        // recycled view, and passes the holder so the popup can update this row's
                        // arrow.
                        holder.moreButton?.setOnClickListener { v ->
                            showHomeMorePopupWindow(
                                v,
                                holder
                            )
                        }
                    }
                }

                TYPE_MESSAGE -> {
                    TPViewUtils.setVisibility(
                        View.GONE,
                        holder.serviceLayout,
                        holder.titleLayout
                    )
                    TPViewUtils.setVisibility(View.VISIBLE, holder.itemLayout)
                    // Same offsets as getItem: with a service message row 3 maps to devices[1],
                    // without one to devices[2]. A missing device leaves the row with only its
                    // sections toggled.
                    val index = if (null == serviceMsg) i - TITLE_BAR_SIZE else i - SERVICE_AND_TITLE_BAR_SIZE
                    val item = devices.getOrNull(index) ?: return convertView
                    val type = item.deviceType
                    val subType = item.deviceSubType
                    val subInDevAlias = item.alias
                    val channelId = item.channelID
                    val aliasText = if (TextUtils.isEmpty(subInDevAlias)) getString(StringRes.message_default_device_alias) else subInDevAlias
                    val hd = ServiceLocator.deviceListService.getDeviceByChannel(item.cloudDeviceID, 0, channelId)
                    // A channel id other than −1 on a device that is not an IPC is shown as two
                    // lines: the device alias above, the channel name below. Otherwise only the
                    // alias line is used.
                    val isMultiSensor = channelId != -1 && !hd.isIPC
                    if (isMultiSensor) {
                        TPViewUtils.setVisibility(View.VISIBLE, holder.aliasText)
                        TPViewUtils.setText(holder.aliasText, aliasText)
                        hd.getChannelBeanByID(channelId)?.apply {
                            val tmpName = getAlias().ifEmpty {
                                // Channel names fall back to a formatted label with a one-based
                                // number, so channel 0 reads as 1.
                                String.format(getString(StringRes.nvr_detect_chn_osd_channel_id), channelId + 1)
                            }
                            TPViewUtils.setText(holder.channelText, tmpName)
                        }
                    } else {
                        TPViewUtils.setVisibility(View.GONE, holder.aliasText)
                        TPViewUtils.setText(holder.channelText, aliasText)
                    }
                    val icon = viewModel.getDeviceCover(hd, channelId)
                    holder.iconView?.run {
                        setBackgroundColor(ContextCompat.getColor(this@MessageListAdapter.context, ColorRes.message_cover_bg))
                    }

                    // Computed from the latest message's type and first sub type; together with
                    // defaultCover it swaps the type 0 and 1 placeholder for the camera display
                    // cover.
                    val isLightBulb = item.latestType == 2 && item.latestSubType.isNotEmpty() && item.latestSubType[0] == 13

                    val defaultCover = hd.isCameraDisplay

                    // Corridor-capable devices use FIT_CENTER; others derive a scale type from
                    // their height-to-width ratio.
                    val scaleType = if (item.isSupportCorridor) ImageView.ScaleType.FIT_CENTER else getScaleTypeForRatio(item.heightWidthRatio)
                    // A placeholder background is used only when the scale type is not FIT_XY, an
                    // icon path exists, and the row is not a type 1 device with channel −1;
                    // otherwise the image is stretched with FIT_XY over the default background.
                    val needPlaceholder =
                        scaleType != ImageView.ScaleType.FIT_XY
                                && !TextUtils.isEmpty(icon)
                                && (type != 1 || channelId != -1)
                    // The drawable the recycled view was showing is captured before clearing, so
                    // it can serve as the loading image when the same cover loads again.
                    var oldBm: Drawable? = null
                    // 刷新限定缩放类型
                    holder.iconView?.run {
                        TPViewUtils.setScaleType(this, if (!needPlaceholder) ImageView.ScaleType.FIT_XY else scaleType)
                        TPViewUtils.setBackground(this, if (needPlaceholder) ContextCompat.getDrawable(context, DrawableRes.cover_placeholder_bg) else ContextCompat.getDrawable(context, DrawableRes.cover_default_bg))
                        // 复用外部缓存图
                        oldBm = drawable
                        TPViewUtils.setImageSource(this, 0)
                        TPImageLoaderUtil.getInstance().clearImg(this)
                    }
                    // Sub type 13 gets a fixed cover and skips every per-type branch below.
                    if (subType == 13) {
                        TPViewUtils.setImageSource(
                            holder.iconView,
                            DrawableRes.cover_sub_type13
                        )
                        TPViewUtils.setBackground(
                            holder.iconView,
                            holder.iconView?.context?.let { ContextCompat.getDrawable(it, DrawableRes.cover_default_bg) }
                        )
                    } else {
                        when (type) {
                            0, 1 -> {
                                // The item layout's tag holds the icon path last loaded into this
                                // view; the old drawable is reused only when the path matches, so
                                // a recycled row never shows another device's cover while loading.
                                val iconTag = holder.itemLayout?.tag
                                val oldBitmap = if (iconTag == null || iconTag != icon) null else oldBm
                                val defaultIcon =
                                    if (type == 0) DrawableRes.cover_type0_default else DrawableRes.cover_type1_default
                                holder.iconView?.setImageResource(if (isLightBulb || defaultCover) DrawableRes.cover_camera_display else defaultIcon)

                                // A remote cover is loaded only when there is a path and the row
                                // is not a type 1 device on channel −1; the path is then stored in
                                // the tag for the check above.
                                if (!(type == 1 && channelId == -1) && !TextUtils.isEmpty(icon)) {
                                    loadImgAsNoCacheQuicklyAnimation(
                                        BaseApplication.BASEINSTANCE,
                                        icon,
                                        holder.iconView,
                                        oldBitmap,
                                        true
                                    )
                                    holder.itemLayout?.tag = icon
                                }
                            }

                            5 -> {
                                holder.iconView?.run {
                                    TPViewUtils.setScaleType(this, ImageView.ScaleType.CENTER_INSIDE)
                                    TPViewUtils.setBackground(this, ContextCompat.getDrawable(context, DrawableRes.cover_default_bg))
                                    TPViewUtils.setImageSource(this, DrawableRes.cover_type5)
                                }
                            }

                            19 -> {
                                TPViewUtils.setScaleType(
                                    holder.iconView,
                                    ImageView.ScaleType.CENTER_INSIDE
                                )
                                TPViewUtils.setBackground(
                                    holder.iconView,
                                    ContextCompat.getDrawable(context, DrawableRes.cover_default_bg)
                                )
                                TPViewUtils.setImageSource(
                                    holder.iconView,
                                    DrawableRes.cover_type19
                                )
                            }

                            26 -> {
                                TPViewUtils.setScaleType(
                                    holder.iconView,
                                    ImageView.ScaleType.CENTER_INSIDE
                                )
                                TPViewUtils.setBackground(
                                    holder.iconView,
                                    ContextCompat.getDrawable(context, DrawableRes.cover_default_bg)
                                )
                                TPViewUtils.setImageSource(
                                    holder.iconView,
                                    DrawableRes.cover_type26
                                )
                            }

                            14, 15 -> {
                                TPViewUtils.setImageSource(
                                    holder.iconView,
                                    DrawableRes.cover_type14
                                )
                            }
                        }
                    }
                    // 智能锁中的一些消息类型使用门锁推送报警类型图标
                    if (MessageTextHelper.isPushableAlert(hd.isSmartLock(), item.latestType, item.latestSubType)) {
                        TPViewUtils.setScaleType(holder.iconView, ImageView.ScaleType.CENTER_INSIDE)
                        TPViewUtils.setBackground(
                            holder.iconView,
                            ContextCompat.getDrawable(context, DrawableRes.cover_default_bg)
                        )
                        TPViewUtils.setImageSource(holder.iconView, DrawableRes.cover_smart_lock_alarm)
                    }
                    // The time text is formatted relative to now from the latest message time.
                    TPViewUtils.setText(
                        holder.timeText,
                        formatRelativeTime(item.latestTime)
                    )
                    val sb = StringBuilder()
                    val msgType = item.latestType
                    val msgSubTypeArr = item.latestSubType
                    val messageExtend = item.latestMessageExtend
                    // Base text for the latest message, used unless the message turns out to be
                    // undefined.
                    var msgText = MessageTextHelper.getMessageTypeString(
                        msgType,
                        msgSubTypeArr,
                        context,
                        null,
                        messageExtend
                    )
                    // 对未知类型且不支持的消息类型进行云请求处理
                    var isUndefined = false
                    if (msgSubTypeArr.isNotEmpty()) {
                        val msgSubType = msgSubTypeArr[0]
                        // Only the first sub type is checked; saveMessageExtend's result decides
                        // whether the text has to come from the cloud.
                        isUndefined = viewModel.saveMessageExtend(msgType, msgSubType, messageExtend)
                    }
                    if (isUndefined) {
                        // The reply either comes from cache, in which case its text is appended to
                        // the builder that is written at the end, or it is written straight into
                        // messageText when the callback runs.
                        viewModel.queryUndefinedMessages(
                            msgType,
                            msgSubTypeArr[0],
                            REQ_UNDEFINED_MESSAGE
                        ) { fromCache, (_, _, undefinedText) ->
                            if (fromCache) {
                                sb.append(undefinedText)
                            } else {
                                TPViewUtils.setText(holder.messageText, undefinedText)
                            }
                        }
                    }
                    // For sub type 0 and message type 1, a first sub type of 65 replaces the text
                    // with the special event string.
                    if (subType == 0 && msgType == 1) {
                        if (msgSubTypeArr.getOrNull(0) == 65) {
                            msgText = getString(StringRes.message_special_event_content)
                        }
                    }
                    if (!isUndefined) {
                        sb.append(msgText)
                    }
                    // Only single-sub-type messages of type 1 get extra text: sub type 17 adds a
                    // face comment, with an empty or placeholder comment shown as the stranger
                    // string, and sub type 24 adds the joined visitor names.
                    if (item.latestType == 1 && msgSubTypeArr.size == 1) {
                        if (CommonHelper.containsInt(
                                msgSubTypeArr,
                                17
                            )
                        ) {
                            val faceComment = item.latestMessageExtend.faceComment
                            sb.append(" ").append(
                                getString(
                                    StringRes.message_face_comment_format,
                                    if (TextUtils.isEmpty(faceComment) || faceComment.equals(
                                            getString(StringRes.message_face_comment_placeholder)
                                        )
                                    ) getString(StringRes.message_face_stranger) else faceComment
                                )
                            )
                        } else if (CommonHelper.containsInt(
                                msgSubTypeArr,
                                24
                            )
                        ) {
                            sb.append(MessageTextHelper.joinNameList(item.latestMessageExtend.visitorComment))
                        }
                    }

                    TPViewUtils.setText(holder.messageText, sb)
                    // INVISIBLE rather than GONE keeps the badge's space, so rows line up whether
                    // or not they have unread messages.
                    TPViewUtils.setVisibility(
                        if (item.unreadCount != 0) View.VISIBLE else View.INVISIBLE,
                        holder.unreadBadge
                    )
                }
            }
            return convertView
        }

        /**
         * Shows the service row's unread dot when the count is above zero; the reply is ignored
         * once the activity is destroyed, and errorCode is not checked.
         */
        private inner class UnreadCountCallback(
            private val fragment: MessageFragment,
            private val holder: ViewHolder
        ) : ResponseHandler<Int> {
            override fun onRequest() {

            }

            override fun onResponse(errorCode: Int, data: Int, msg: String) {
                fragment.activity?.apply {
                    if (isDestroyed) {
                        return
                    }
                    TPViewUtils.setVisibility(
                        if (data > 0) View.VISIBLE else View.GONE,
                        holder.stateIcon
                    )
                }
            }
        }

        /**
         * Holds the views of all three row sections, since every row inflates the same layout.
         */
        inner class ViewHolder {
            var itemLayout: LinearLayout? = null
            var iconView: ImageView? = null
            var unreadBadge: ImageView? = null
            var aliasText: TextView? = null
            var channelText: TextView? = null
            var messageText: TextView? = null
            var timeText: TextView? = null
            var serviceLayout: RelativeLayout? = null
            var titleLayout: RelativeLayout? = null
            var titleSubText: TextView? = null
            var homeNameText: TextView? = null
            var homeArrow: ImageView? = null
            var moreButton: View? = null
            var serviceTitleText: TextView? = null
            var subtitleText: TextView? = null
            var stateIcon: ImageView? = null
        }
    }

    /**
     * Labels the menu's second entry as mark-read when the count is above zero and mark-unread
     * otherwise, whatever errorCode says.
     */
    class MessageRequestCallback(
        private val view: TextView,
        private val fragment: MessageFragment
    ) : ResponseHandler<Int> {
        override fun onResponse(errorCode: Int, data: Int, msg: String) {
            TPViewUtils.setText(
                view,
                fragment.getString(if (data > 0) StringRes.message_mark_read else StringRes.message_mark_unread)
            )
        }
    }

    /**
     * Same labelling as MessageRequestCallback, but only on errorCode 0; on error the entry keeps
     * its inflated text.
     */
    class ReceiveStatusCallback(
        private val view: TextView,
        private val fragment: MessageFragment
    ) : ResponseHandler<Int> {
        override fun onResponse(errorCode: Int, data: Int, msg: String) {
            if (errorCode == 0) {
                TPViewUtils.setText(
                    view,
                    fragment.getString(if (data > 0) StringRes.message_mark_read else StringRes.message_mark_unread)
                )
            }
        }
    }

    /**
     * Opens the home picker below the given view; the arrow and isSelecting are turned up before
     * showing and back down on dismiss, and a non-null holder gets its title row refreshed both
     * times.
     */
    private fun showHomeMorePopupWindow(view: View, holder: MessageListAdapter.ViewHolder?) {
        if (activity == null) {
            return
        }
        binding?.apply {
            TPViewUtils.setImageSource(iconView, DrawableRes.arrow_up)
        }
        messageTitleData?.apply {
            isSelecting = true
        }
        holder?.apply {
            updateItem(this)
        }
        context?.let {
            val popup = HomeSelectPopup(it, homeList, currentHomeId)
            popup.setSelectListener(object : HomeSelectPopup.OnHomeSelectListener {
                // Selection updates the id, the shared title data and the bottom card's subtitle,
                // then asks the view model to switch family; the list rows pick up the new name on
                // their next bind.
                override fun onHomeSelected(homeId: String) {
                    val name = getHomeNameById(homeId)
                    currentHomeId = homeId
                    messageTitleData?.homeName = name
                    TPViewUtils.setText(binding?.subtitleText, name)
                    viewModel.changeCurrentFamily(currentHomeId)
                }
            })
            popup.setDismissListener(object : HomeSelectPopup.OnPopupDismissListener {
                override fun onDismiss() {
                    binding?.apply {
                        TPViewUtils.setImageSource(iconView, DrawableRes.arrow_down)
                    }
                    messageTitleData?.apply {
                        isSelecting = false
                    }
                    holder?.apply {
                        updateItem(this)
                    }
                }
            })
            popup.showAsDropDown(view)
        }
    }
    /**
     * Writes the shared title data straight into a row's views so the arrow flips without a full
     * adapter rebind.
     */
    private fun updateItem(holder: MessageListAdapter.ViewHolder) {
        messageTitleData?.apply {
            TPViewUtils.setText(holder.homeNameText, this.homeName)
            TPViewUtils.setText(holder.titleSubText, this.messageTitle)
            TPViewUtils.setImageSource(holder.homeArrow, if (isSelecting) DrawableRes.arrow_up else DrawableRes.arrow_down)
        }
    }

    /**
     * Loads a cover with disk and memory caching both off, so every bind fetches it again;
     * loadingDrawable, the view's previous image, stays on screen until the new one arrives.
     */
    private fun loadImgAsNoCacheQuicklyAnimation(
        context: Context,
        filepath: String,
        imgView: ImageView?,
        loadingDrawable: Drawable?,
        noAnimation: Boolean
    ) {
        TPImageLoaderUtil.getInstance().loadImg(
            context,
            filepath,
            imgView,
            TPImageLoaderOptions()
                .setDiskCache(false).setMemoryCache(false)
                .setLoadingPic(loadingDrawable)//加载时复用旧图
                .setNoAnimation(noAnimation)
        )
    }

    /**
     * Lists the channels whose messages belong to a device row: with merged messages, every id in
     * channelIdList plus a trailing −1 (for [0, 2] the result is [0, 2, −1]); otherwise just the
     * row's own channelID.
     */
    private fun getAllChannelIdList(it: DeviceBeanForMessageSelect): IntArray {
        val hd = ServiceLocator.devInfoServiceForMsg.queryMessagesByDevice(it.cloudDeviceID, it.channelID, 0)
        return if (hd.isSupportMergeMessage) {
            val size = hd.channelIdList.size + 1
            IntArray(size) { i ->
                if (i == size - 1) -1 else hd.channelIdList[i].toInt()
            }
        } else {
            intArrayOf(it.channelID)
        }
    }
}
