package com.jaltatia.devmanager.ui.devicelist

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.busevent.BusEvent
import com.jaltatia.constant.NetworkConnectedStatus
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.PairDeviceListEvent
import com.jaltatia.tplibcomm.bean.TokenExpiredEvent
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.ui.fragment.base.BaseCommonMainActivityFragment
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean
import com.jaltatia.uifoundation.dialog.TipsDialog
import databinding.DeviceListFragmentBinding
import deviceevent.DeleteDeviceEvent
import devicelist.ServiceLocator
import devicelist.getDeviceListManager
import app.devicelist2.BaseGroupViewModel
import app.devicelist2.DeviceListAllViewModel
import app.devicelist2.DeviceListView2
import app.common.HomeTab
import app.ids2.LoadingState
import app.ids2.LocalDeviceState
import app.ids2.StatusCode
import listtype.isDefaultListType
import app.plugin.DeviceSetupParams
import app.plugin.PluginLauncher
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import startup.AppStartupRecorder
import app.utils.CommonHelper
import java.util.HashMap

@PageRecord(name = "OnlineDeviceList")
class DeviceListAllFragment :
    BaseCommonMainActivityFragment<DeviceListView2, DeviceListAllViewModel, DeviceListFragmentBinding>(),
    DeviceListView2,
    BusEvent<LoadingState>
{
    private var hasReadLastGroupID = false
    private var isAddDeviceGuideVisible = false

    var isDiscovering = false
        private set

    var isResumedToDiscover = false
        private set
    /**
     * This starts at construction time and is reset in initData when logged out.
     */
    private var lastLocalListRefreshStartTimestamp = System.currentTimeMillis()
    var firstBroadcast = true
        private set
    private val deviceListEventReceiver = DeviceListEventReceiver(this)
    private val deleteDeviceReceiver = DeviceEventListener(this)
    private val localDeviceListStatusReceiver = LocalDeviceListStatusReceiver(this)
    private val mesh3PairDeviceListReceiver: Mesh3PairDeviceListReceiver =
        Mesh3PairDeviceListReceiver(this)
    private val tokenExpiredEventReceiver: TokenExpiredEventReceiver =
        TokenExpiredEventReceiver(this)

    private fun toPlayback(bean: DeviceForList, channelID: Int) {
        activity?.let {
            // The home list subscription and retry count are set before either playback screen is
            // launched.
            getDeviceListManager().subscribeDeviceList(bean.listType, HomeTab.Home)
            getDeviceListManager().setDeviceRetryCount(bean.deviceID, bean.channelID, bean.listType)
            val videoConfigureBean = VideoConfigureBean()
            videoConfigureBean.isPlayHistory = false
            videoConfigureBean.isSupportSpeed = bean.isSupportPlaybackScale
            videoConfigureBean.isSupportSwitchWindowNum = false
            videoConfigureBean.isSupportShare = false
            videoConfigureBean.isSupportSetting = false
            // Playback is locked to a single page unless the device is a strict NVR.
            videoConfigureBean.isLockInSinglePage = !bean.isStrictNVRDevice
            videoConfigureBean.isUpdateDatabase = false

            val playbackConfigurationBean = VideoConfigureBean().apply {
                isPlayHistory = false
                isDefaultSingleWindow = true
            }
            // 当前通道未激活时屏蔽相关功能
            if (channelID >= 0) {
                bean.getChannelBeanByID(channelID)?.let { channelBean ->
                    if (!channelBean.isActive()) {
                        playbackConfigurationBean.apply {
                            isLockInSinglePage = true
                            isSupportSwitchWindowNum = false
                            isUpdateDatabase = false
                        }
                    }
                }
            }
            DataRecordUtils
                .saveEntranceEvent(getString(ResourceIds.playback_enid_device_list), it)

            val isDoorbellMate = bean.isDoorbellMate
            // A channelID of -1 means the entry is the device itself rather than one of its
            // channel rows.
            val isChannelList = (channelID != -1)
            val isDBMchannel = isDoorbellMate && isChannelList
            // This branch runs only at device level, so channelID passed to the sensor query here
            // is always -1.
            val isNvrDBM = bean.isSupportMultiSensor && !isChannelList
            val sensorIdList: IntArray? = when {
                    isDBMchannel -> {
                        bean.getChannelSensorIDList(channelID)
                    }
                    isNvrDBM -> {
                        ServiceLocator.accessDeviceInfoServiceForPlay().queryChannelSensorIdList(bean.getDeviceID(), channelID, bean.listType).sensorIdList
                    }
                    else -> {
                        null
                    }
                }
            // Only two or more sensor IDs go to the multi-sensor detail screen. Null, empty or
            // single-sensor lists fall through to the ordinary multi-playback fragment. The return
            // keeps both screens from opening.
            if(sensorIdList!=null && sensorIdList.size>=2) {
                videoConfigureBean.isSupportMultiSensor = true
                ServiceLocator.accessPlayService().startPlaybackDetailActivity(
                    requireActivity(),
                    bean.devID,
                    sensorIdList,
                    "0",
                    -1,
                    bean.listType,
                    videoConfigureBean,
                    playbackConfigurationBean,
                    false,
                    bean.isSupportFishEye,
                    HomeTab.Home,
                    bean.getDeviceID(),
                    channelID,
                    bean.getListType()
                )
                return
            }
            ServiceLocator.accessPlayService().startMultiPlaybackFragment(
                it, this, arrayOf(bean.devID), intArrayOf(channelID),
                arrayOf((viewModel as DeviceListAllViewModel).selectedGroupId),
                -1L, bean.listType, true, videoConfigureBean, playbackConfigurationBean, false,
                bean.isSupportFishEye, HomeTab.Home,bean.deviceID, channelID, bean.listType)
        }
    }



    fun toRobotMapActivity(bean: DeviceForList) {
        ServiceLocator.accessRobotService().openRobotMap(this,
            bean.getCloudDeviceID(),
            bean.devID,
            bean.channelID,
            bean.listType,
            null,
            bean.isOnline
        )
    }

    private fun toRouterSettingActivityWhenUnauth(
        reponseResultErrorCode: Int,
        bean: DeviceForList,
    ) {
        // The router setup page opens only for error -40401 on a device that is remote-in-local or
        // has list type 1. Every other case does nothing.
        if ((reponseResultErrorCode == -40401)
            && (bean.isRemoteInLocal || bean.listType == 1)
        ) {
            val params = DeviceSetupParams()
            params.setDevModel(bean.getDeviceModel())
            params.setEnterInfo(
                bean.isDefaultListType(),
                bean.getMac(),
                6
            )
            PluginLauncher.openRouterIndexFragment(this, params)
        }
    }

    private fun updateAllGroupAndDeviceList(
        reuseGroupId: Boolean = true,
        refreshGroups: Boolean = true
    ) {
        TPLog.d(
            "DeviceList",
            "$TAG updateAllGroupAndDeviceList reuseGroupID:$reuseGroupId"
        )
        val vm = viewModel as DeviceListAllViewModel
        // Without a refresh, the view model is disabled and its current group list is republished
        // instead of reloaded. Either way the target group is the saved selection or, when
        // reuseGroupId is false, the cloud ID.
        if (refreshGroups)
            vm.loadGroupList()
        else {
            vm.enabled = false
            vm.publishGroupList()
        }
        switchGroup(findTargetGroup(vm.groups,
            if (reuseGroupId) vm.selectedGroupId else getDeviceListManager().getDeviceCloudId()))
    }

    private fun updateDeviceListAllGuide() {
        (viewModel as DeviceListAllViewModel).isBusy = false
        // The add-device guide shows at most once. Its flag is stored before the popup appears, so
        // it won't repeat even if the popup never anchors. The drag-sort guide follows the popup's
        // dismissal, or runs at once, so the two never overlap.
        if (!SPUtils.getBoolean(
                activity,
                "spk_devicelist_device_add_guide", false
            ) && appIsLogin() && getDeviceListManager().isDeviceListSynced()
        ) {
            isAddDeviceGuideVisible = true
            SPUtils.putBoolean(activity, "spk_devicelist_device_add_guide", true)
            binding?.fragmentDeviceListTitlebar?.rightImage?.let { targetView ->
                CommonHelper.showDropDownAtAnchor(activity, targetView) {
                    isAddDeviceGuideVisible =
                        false
                    showDragCardSortGuide()
                }
            }
        } else {
            showDragCardSortGuide()
        }
    }

    private fun updateDeviceOrder(
        groupId: String,
        oldList: List<DeviceForList>,
        newList: List<DeviceForList>
    ) {
        (viewModel as DeviceListAllViewModel).updateDeviceOrder(groupId, oldList, newList, null)
        getCurrentSingleIView()?.viewModel?.refreshScenes()
        // Devices are reloaded only when the reordered group is the one keyed by the current user
        // name. Scenes are reloaded for every group.
        if (groupId == getDeviceListManager().getCurrentUserName())
            getCurrentSingleIView()?.viewModel?.refreshDevices()
    }

    private fun updateLinkageOrder(
        groupId: String,
        oldList: List<LinkageSceneInHomeBean>,
        newList: List<LinkageSceneInHomeBean>
    ) {
        (viewModel as DeviceListAllViewModel).updateSceneOrder(groupId, oldList, newList, null)
        getCurrentSingleIView()?.viewModel?.refreshScenes()
    }

    private fun updateLoginMode() {
        TPLog.d("DeviceList", "$TAG updateLoginMode")
        val isLogin = appIsLogin()

        updateTitleBar(isLogin)

        if (isLogin) {
            binding?.fragmentDeviceListLoginIv?.visibility = View.VISIBLE
            // The saved group ID is read once per fragment instance, defaulting to "0". initData
            // sets the same flag, so a later login does not overwrite a selection already made.
            if (!hasReadLastGroupID) {
                (viewModel as DeviceListAllViewModel).selectedGroupId = SPUtils.getString(
                    requireContext(),
                    getSharedPrefKeyForGroupID(), "0"
                )
                hasReadLastGroupID = true
            }
            TPLog.d(
                "DeviceList",
                "$TAG updateLoginMode currentGroupID:${(viewModel as DeviceListAllViewModel).selectedGroupId}"
            )
        } else {
            binding?.fragmentDeviceListLoginIv?.visibility = View.INVISIBLE
        }
    }

    private fun updateMultiScreenPreviewIcon() {
        binding?.apply {
            if ((viewModel as DeviceListAllViewModel).hasPreviewDevice()) {
                fragmentDeviceListTitlebar.updateAdditionalRightImage(DrawableIds.multi_screen_preview) {
                    onClickTitleBarAdditionalRightImage()
                }
            } else {
                fragmentDeviceListTitlebar.updateAdditionalRightImage(0, null)
            }
        }
    }

    private fun updateTitleBar(isLogin: Boolean) {
        updateMultiScreenPreviewIcon()
        binding?.fragmentDeviceListTitlebar?.apply {
            leftIv.visibility = View.GONE
            leftTv.visibility = View.GONE
            updateDividerVisibility(View.GONE)

            if (isLogin) {
                updateLeftImage(DrawableIds.more_tools) {
                    // 更多工具弹出窗
                    showMoreToolPopupWindow((viewModel as DeviceListAllViewModel).progress)
                }

                // 限制左侧文字的最大宽度，过长时省略
                val textView = leftTv
                // Width left for the home name. For example, a 1080 px screen, leftIv.right of 120
                // and 72 dp at density 3 (216 px) give 1080 - 120 - 216 = 744 px.
                val maxWidth =
                    TPScreenUtils.getScreenSize(textView.context)[0] - leftIv.right - TPScreenUtils.dp2px(
                        72
                    )
                textView.maxWidth = maxWidth
                textView.ellipsize = TextUtils.TruncateAt.END
                textView.isSingleLine = true

                // The home name appears only when there is more than one home. Otherwise null is
                // passed.
                updateLeftText(if (getDeviceListManager().getHomeBeans().size > 1) {
                    getDeviceListManager().getCurrentDeviceId()
                } else {
                    null
                })
            }
            updateRightImage(DrawableIds.add_device) {
                if (isLogin) {
                    ServiceLocator.accessStartDeviceAddActivity()
                        .startDeviceAdd(this@DeviceListAllFragment, 0)
                } else {
                    TipsDialog.newInstance(getString(ResourceIds.add_device_login_tips), "", true, true)
                        .addButton(1, getString(ResourceIds.common_cancel))
                        .addButton(2, getString(ResourceIds.common_login))
                        .setOnClickListener { id, dialog ->
                            dialog.dismiss()

                            // 2 matches the login button added above, and 101 is the request code
                            // for the login page. Cancel only dismisses.
                            if(id==2){
                                activity?.let {
                                    ServiceLocator.accessAccountService().openLoginPage(
                                        it,
                                        101,
                                    )
                                }
                            }
                        }
                        .show(childFragmentManager)
                }
            }
        }
    }

    /**
     * With no binding, the pager reports item 0.
     */
    override val pagerCurrentItem: Int
        get() = binding?.fragmentDeviceListViewpager?.currentItem ?: 0
    /**
     * With no binding, the off-screen limit is 1.
     */
    override val pagerOffScreenLimit: Int
        get() = binding?.fragmentDeviceListViewpager?.offscreenPageLimit ?: 1

    override fun checkIViewInstance(): DeviceListView2 {
        return this
    }

    override fun getViewModel(): BaseGroupViewModel {
        return super.getViewModel() as BaseGroupViewModel
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (appIsLogin()) {
            (viewModel as DeviceListAllViewModel).selectedGroupId = SPUtils.getString(
                requireContext()
                , getSharedPrefKeyForGroupID()
                , "0")
            hasReadLastGroupID = true
        } else {
            // When logged out, the local refresh start time is taken just before the local list
            // request.
            lastLocalListRefreshStartTimestamp = System.currentTimeMillis()
            getDeviceListManager().requestLocalDeviceList(
                (viewModel as DeviceListAllViewModel).viewModelScope,
                true
            )
        }
        // The fragment itself takes LoadingState. Each other event type has its own receiver, each
        // built with this fragment.
        BaseApplication.getInstance().busManager.let {
            it.register(LoadingState::class.java, this)
            it.register(StatusCode::class.java, deviceListEventReceiver)
            it.register(DeleteDeviceEvent::class.java, deleteDeviceReceiver)
            it.register(LocalDeviceState::class.java, localDeviceListStatusReceiver)
            it.register(TokenExpiredEvent::class.java, tokenExpiredEventReceiver)
            it.register(PairDeviceListEvent::class.java, mesh3PairDeviceListReceiver)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val networkStatus = BaseApplication.getInstance().networkStatus
        // Only AVAILABLE_NETWORK and AVAILABLE_WIFI count as connected. Any other status shows the
        // no-network layout.
        val hasNetwork = (networkStatus == NetworkConnectedStatus.AVAILABLE_NETWORK)
                || (networkStatus == NetworkConnectedStatus.AVAILABLE_WIFI)
        binding?.apply {
            fragmentDeviceListNoNetworkLayout.root.visibility = if (hasNetwork) View.GONE else View.VISIBLE
            fitUpdateIcon(fragmentDeviceListTitlebar)
        }

        updateTitleBar(appIsLogin())
        initGroupNameLine()
        initViewPager()
        // This depends on LoadingState ordinal order. Any state at or after LOADING_CACHE_READ
        // means groups can be shown. The startup phase is recorded here only when offline.
        if ((viewModel as DeviceListAllViewModel).loadingState.ordinal >= LoadingState.LOADING_CACHE_READ.ordinal) {
            actForGroupListLoaded()
            AppStartupRecorder.run {
                if (!isNetworkConnected()) {
                    recordAsyncPhase("LoadDeviceList", 0, null) // 设备列表加载
                    recordAppStartup(0)
                }
            }
        }
        (viewModel as DeviceListAllViewModel).run {
            // Refreshing is flagged once loading has fully finished or any device is already
            // present.
            if (loadingState == LoadingState.LOADING_ALL_FINISH || deviceCount != 0)
                isRefreshing = true
        }
    }

    override fun onAIAssistantClicked(bean: DeviceForList, channelId: Int) {
        if ((viewModel as DeviceListAllViewModel).isGroupsLoaded) {
            return
        }
        ServiceLocator.accessServiceService().startAiAssistant(
            requireActivity(), this, bean.cloudDeviceID, channelId, false
        )
        HashMap<String, String>().let {
            // Any non-zero type is tracked as "nvr". Only 0 is tracked as "ipc".
            if (bean.type != 0) {
                it["dety"] = "nvr"
            } else {
                it["dety"] = "ipc"
            }
            DataRecordUtils.trackFragmentAction(
                getString(ResourceIds.operands_ai_assistant),
                getString(ResourceIds.operate_action_click), this, it
            )
        }
    }

    override fun onAccessDeviceClicked(bean: DeviceForList) {
        // Add method 2 opens the remote-device add screen with the device ID and list type. Every
        // other value goes to channel settings.
        when (ServiceLocator.accessDeviceAddService().getDeviceAddInfo(bean.getDevID(), bean.getListType()).iSupportAddDeviceMethod) {
            2  -> {
                ARouter.getInstance().build("/DeviceAdd/DisplayAddRemoteDevActivity").withLong(
                    "extra_device_id", bean.getDeviceID()).withInt("extra_list_type", bean.getListType()).navigation(activity)
            }
            else                         -> {
                onChannelSettingClicked(bean)
            }
        }
    }

    fun bindRouter(mac: String) {
        if (ServiceLocator.accessAccountService().isLoggedIn) {
            showRouterBindVerifyPwdDialog(mac)
        } else {
            val vm = viewModel as DeviceListAllViewModel
            vm.bindRouterByMac(mac)
        }
    }

    fun dismissMoreMenu() {
        getCurrentSingleIView()?.dismissMoreMenu()
    }

    companion object {

        @JvmStatic
        fun newInstance(): DeviceListAllFragment {
            return DeviceListAllFragment().apply {
                // An empty Bundle is attached so the fragment's arguments are never null.
                arguments = Bundle()
            }
        }
    }
}
