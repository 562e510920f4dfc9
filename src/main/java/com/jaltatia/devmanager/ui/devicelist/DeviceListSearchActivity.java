/*
 * Runs a search screen over the device list of one tab. It snapshots the tab's devices, and on tab
 * 0 also its groups and its linkage scenes that have a room order. On every text change it
 * rebuilds a result list in sections and hands it to DeviceListAdapter. buildSearchItems produces
 * both the results and the section header positions, which GroupDividerDecoration reads from the
 * shared titlePositions list. A tapped result is sent by its DeviceSearchBean type to the main
 * screen, a player, a settings screen, a plugin or a linkage dialog, and robots in list type 1
 * first go through an asynchronous renameRobot, re-authorisation and login chain.
 */
package com.jaltatia.devmanager.ui.devicelist;


import com.melsaro.ipc.R;
import static com.jaltatia.text.string.StringUtils.containsIgnoreCase;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.plugin.DeviceSetupParams;
import app.plugin.PluginLauncher;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.devmanager.ui.bean.DeviceSearchBean;
import com.jaltatia.ipc.bean.GroupBean;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService;
import com.jaltatia.tplibcomm.bean.DeviceForCover;
import com.jaltatia.tplibcomm.bean.VideoConfigureBean;
import com.jaltatia.tplibcomm.ui.activity.base.BaseSearchActivity;
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneListBean;
import com.jaltatia.tplinkageexportmodule.service.LinkageListService;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpplayexport.router.PlayService;
import com.jaltatia.tprobotexportmodule.RobotControlCallback;
import com.jaltatia.tprobotexportmodule.RobotService;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;

import java.util.ArrayList;
import java.util.List;

import app.utils.AppRecoveryUtils;

import app.resources2.ResourceIds;

import kotlin.Unit;

import app.devicelist2.GroupDividerDecoration;

import app.common.HomeTab;

import callbacks.ResponseHandler;

import devicelist.DeviceListManager;
import devicelist.DeviceListManagerKt;
import devicelist.ServiceLocator;

public class DeviceListSearchActivity extends BaseSearchActivity implements DeviceListAdapter.DeviceListItemListener{

    /**
     * Request code that launch passes to startActivityForResult, so the calling activity can
     * recognise results from this screen.
     */
    public static final int SEARCH_REQUEST_CODE = 826;

    /**
     * Starts the search for one tab; tabId is stored under the same extra key that onBeforeInit
     * reads, where a missing value falls back to 0.
     */
    public static void launch(Activity context, int tabId){
        Intent intent = new Intent(context, DeviceListSearchActivity.class);
        intent.putExtra("extra_list_type", tabId);
        context.startActivityForResult(intent, SEARCH_REQUEST_CODE);
    }

    /**
     * Tab the search covers: 0 maps to HomeTab.Home and enables group and linkage results, any
     * other value maps to HomeTab.Mine, and 1 also turns off sharing and blanks the cloud ID in
     * previews.
     */
    public int listType;
    public DeviceListManager deviceDataManager;
    /**
     * deviceList, groupList and linkageSceneList are snapshots taken once in onBeforeInit; every
     * search filters these same lists rather than querying the manager again.
     */
    public List<DeviceForList> deviceList;
    /**
     * Current results; each text change replaces this with a fresh list, which is then pushed to
     * the adapter.
     */
    public List<DeviceSearchBean> searchResults;
    public List<GroupBean> groupList;
    public List<LinkageSceneListBean> linkageSceneList;
    public LinkageListService linkageListService;

    /**
     * Indexes into the result list of entries that start a section; buildSearchItems clears and
     * refills this same instance, and the divider decoration holds a reference to it.
     */
    public List<Integer> titlePositions; // 标题位置
    public DeviceListAdapter adapter;
    /**
     * Result of the recovery attempt in onCreate, passed back to the recovery utility in
     * onDestroy.
     */
    public boolean recovering;

    /**
     * Kept in a field so that showLinkageDialog can avoid building a second dialog while one is
     * visible, and so that the button handler can dismiss it.
     */
    public TipsDialog tipsDialog;

    @Override
    public RecyclerView.Adapter createAdapter() {
        // The adapter receives whatever list searchResults holds at this moment; later searches
        // replace that field and reach the adapter only through updateSearchResults.
        adapter = new DeviceListAdapter(this, searchResults, linkageListService, getScope());
        adapter.setOnItemListener(this);
        adapter.setListType(listType);
        // Neither producer binds data because both views are static layouts; the empty view is
        // stretched to match the parent, so it fills the list area when nothing matches.
        adapter.setEmptyViewProducer(new ViewProducer() {
            @Override
            public void onBindMyViewHolder(RecyclerView.ViewHolder holder) {

            }

            @Override
            public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                View mEmptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_empty_view, parent, false);
                mEmptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                return new ViewProducer.DefaultEmptyViewHolder(mEmptyView);
            }
        });
        adapter.setFooterViewProducer(new ViewProducer() {
            @Override
            public void onBindMyViewHolder(RecyclerView.ViewHolder holder) {

            }

            @Override
            public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_footer_view, parent, false);
                return new ViewProducer.DefaultFootViewHolder(footerView);
            }
        });

        return adapter;
    }

    @Override
    public void openNvrOverview(DeviceSearchBean item) {
        // Channel results carry the NVR's ID on their channel bean, while other results carry it
        // on the device bean, so the ID is read from whichever one the type provides.
        NVROverviewActivity.startWithPlayEntrance(this, item.getType() == DeviceSearchBean.Type.CHANNEL ? item.getChannelBean().getDeviceId() : item.getDeviceBean().getDeviceID(), listType, getListSource());
    }

    @Override
    public void onBeforeInit() {
        // Order matters here: titlePositions and the three source lists must exist before
        // buildSearchItems runs, because it reads all of them and clears titlePositions.
        deviceDataManager = DeviceListManagerKt.getDeviceListManager();
        linkageListService = ServiceLocator.accessLinkageListService();
        listType = getIntent().getIntExtra("extra_list_type", 0);
        titlePositions = new ArrayList<>();
        deviceList = deviceDataManager.getDevicesByCategory(listType);
        // Groups and linkage scenes are searched only on tab 0; other tabs get empty lists, so
        // their results hold devices alone.
        groupList = listType == 0 ? deviceDataManager.getGroupBeans() : new ArrayList<>();
        linkageSceneList = listType == 0 ? filterValidScenes(linkageListService.getAllLinkageScenes()) : new ArrayList<>();
        // Builds the first result list with an empty filter, before the adapter is created from
        // it.
        searchResults = buildSearchItems("");

    }

    @Override
    public void initView() {

    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        // The decoration is given the titlePositions list itself, so header positions that later
        // searches recompute take effect without adding the decoration again.
        recyclerView.addItemDecoration(new GroupDividerDecoration(this, this.getResources().getDimensionPixelSize(R.dimen.titleDividerHeight), titlePositions));
    }

    @Override
    public void initSearchEditText() {
        super.initSearchEditText();
        // On Android 9 and later the input field requests focus during setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            searchEditText.getClearEditText().requestFocus();
        }
        // The hint follows the same rule as getListSource: tab 0 gets the Home hint and every
        // other tab gets the Mine hint.
        searchEditText.setHintText(listType == 0 ? ResourceIds.searchHintHome : ResourceIds.searchHintMine);
    }

    @Override
    public void onSearchTextChanged(String text) {
        // Each change rebuilds the whole result list from the snapshots, so clearing the text
        // restores the full list instead of narrowing an earlier result.
        searchResults = buildSearchItems(text);
        adapter.updateSearchResults(searchResults, text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery reports true, super.onCreate is skipped entirely, so none of the base
        // search screen is set up; the flag is later handed to the recovery check in onDestroy.
        recovering = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if(recovering){
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // If the recovery utility reports that it handled this instance, super.onDestroy is not
        // called.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, recovering)) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(DeviceSearchBean bean) {
        // The keyboard is closed first so that it does not stay open over the screen the tap leads
        // to.
        SoftKeyboardUtils.forceCloseSoftKeyboard(this);
        if (bean.getType() == DeviceSearchBean.Type.GROUP) {
            // A group result returns to the main activity's first tab, reusing an existing
            // instance through CLEAR_TOP and SINGLE_TOP, and passes along the group ID.
            ARouter.getInstance().build("/ModuleMain/MainActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withInt("tab_index", 0).withString("extra_group_id", bean.getGroupBean().getId()).navigation(this);
        } else {
            DeviceForList deviceBean = bean.getDeviceBean();
            // Only multi-sensor IPCs that are not dual doorbells take this branch; an IPC without
            // multi-sensor support falls through the chain to the final else, as do NVR-only,
            // channel and sensor results.
            if (bean.getType() == DeviceSearchBean.Type.IPC && deviceBean.isSupportMultiSensor() && !deviceBean.isDoorbellDualDevice()) {
                DataRecordUtils.INSTANCE.saveEntranceEvent(getString(ResourceIds.previewEntranceEvent), this);
                int tabIndex = bean.getDeviceBean().getListType();
                // The subscription uses the device's own list type, which may differ from this
                // screen's listType.
                DeviceListManagerKt.getDeviceListManager().subscribeDeviceList(tabIndex, getListSource());
                if (bean.getDeviceBean().isOthers()) {
                    VideoConfigureBean videoConfigureBean = new VideoConfigureBean();
                    if (listType == 1)
                        videoConfigureBean.setSupportShare(false);
                    PlayService playService = (PlayService) ARouter.getInstance().build("/Play/ServicePath").navigation();
                    List<ChannelForList> channelList = bean.getDeviceBean().getChannelList();
                    // A device marked as others is previewed on its first channel; with no
                    // channels nothing opens, and the tap only records the event and the
                    // subscription.
                    if(!channelList.isEmpty()){
                        playService.startPreviewActivity(this, new String[]{bean.getDeviceBean().getMac()}, new int[]{channelList.get(0).getChannelID()}, new String[]{deviceDataManager.getDeviceCloudId()}, listType, videoConfigureBean, getListSource());
                    }
                } else {
                    playIpcDevice(bean);
                }
            } else if (bean.getType() == DeviceSearchBean.Type.CONTROLLER) {
                openDeviceSettings(bean);
            } else if (bean.getType() == DeviceSearchBean.Type.ROUTER) {//路由
                DeviceSetupParams params = new DeviceSetupParams();
                params.setDevModel(bean.getDeviceBean().getDeviceModel());
                // The first argument is true only when the router's list type is 0.
                params.setEnterInfo(bean.getDeviceBean().getListType() == 0, bean.getDeviceBean().getMac(), 7);
                PluginLauncher.openRouterIndex(this, params);
            } else if (bean.getType() == DeviceSearchBean.Type.LINKAGE) {//联动
                // A DEFAULT scene that was never set asks for confirmation before its editor
                // opens; otherwise a scene whose valid flag is "1" only shows a tip, and any other
                // scene is deleted through the linkage service.
                if (bean.getLinkageBean().getIdentity().equals("DEFAULT") && !bean.getLinkageBean().isSet())
                    showLinkageDialog(bean.getLinkageBean());
                else {
                    if (bean.getLinkageBean().getValid().equals("1"))
                        showToast2(getString(ResourceIds.linkageValidTip));
                    else
                        removeLinkageScene(bean.getLinkageBean().getId());
                }
            } else if (bean.getType() == DeviceSearchBean.Type.SMARTCENTERCONTROL) {//精灵中控
                // The plugin branches build the same parameters (user name, MAC, UUID, model) and
                // differ in the launcher entry point and, for light groups, in the third argument
                // of createPluginParams (4 instead of 0).
                DeviceSetupParams params = PluginLauncher.createPluginParams(deviceDataManager.getCurrentUserName(), bean.getDeviceBean().getMac(), 0);
                params.setUuid(bean.getDeviceBean().getDeviceUuid());
                params.setDevModel(bean.getDeviceBean().getDeviceModel());
                PluginLauncher.openControl(this, params);
            } else if (bean.getType() == DeviceSearchBean.Type.SMARTLIGHT) {//精灵灯
                DeviceSetupParams params = PluginLauncher.createPluginParams(deviceDataManager.getCurrentUserName(), bean.getDeviceBean().getMac(), 0);
                params.setUuid(bean.getDeviceBean().getDeviceUuid());
                params.setDevModel(bean.getDeviceBean().getDeviceModel());
                PluginLauncher.openLight(this, params);
            } else if (bean.getType() == DeviceSearchBean.Type.SMARTLIGHTGROUP) {//精灵灯组
                DeviceSetupParams params = PluginLauncher.createPluginParams(deviceDataManager.getCurrentUserName(), bean.getDeviceBean().getMac(), 4);
                params.setUuid(bean.getDeviceBean().getDeviceUuid());
                params.setDevModel(bean.getDeviceBean().getDeviceModel());
                PluginLauncher.openLight(this, params);
            } else if (bean.getType() == DeviceSearchBean.Type.CHARGINGSTATION) {
                DeviceSetupParams params = PluginLauncher.createPluginParams(deviceDataManager.getCurrentUserName(), bean.getDeviceBean().getMac(), 0);
                params.setUuid(bean.getDeviceBean().getDeviceUuid());
                params.setDevModel(bean.getDeviceBean().getDeviceModel());
                PluginLauncher.openCharge(this, params);
            } else if (bean.getType() == DeviceSearchBean.Type.SMARTRELAY) {//精灵继电器
                DeviceSetupParams params = PluginLauncher.createPluginParams(deviceDataManager.getCurrentUserName(), bean.getDeviceBean().getMac(), 0);
                params.setUuid(bean.getDeviceBean().getDeviceUuid());
                params.setDevModel(bean.getDeviceBean().getDeviceModel());
                // Relays hand the device's user icon to openSwitchByType together with the
                // parameters.
                PluginLauncher.openSwitchByType(this, bean.getDeviceBean().getUserIcon(), params);

            }
            else if(bean.getType() == DeviceSearchBean.Type.PANELSWITCH){ //精灵开关面板
                DeviceSetupParams params = PluginLauncher.createPluginParams(deviceDataManager.getCurrentUserName(), bean.getDeviceBean().getMac(), 0);
                params.setUuid(bean.getDeviceBean().getDeviceUuid());
                params.setDevModel(bean.getDeviceBean().getDeviceModel());
                // A panel switch with known channel IDs opens by channel count; for example, three
                // IDs give openSwitchByIndex a count of 3. A null list falls back to the plain
                // switch plugin.
                List<String> channelIds = deviceDataManager.getChannelIds(bean.getDeviceBean().getDeviceUuid());
                if(channelIds != null){
                    PluginLauncher.openSwitchByIndex(this, channelIds.size(), params);
                    return;
                }
                PluginLauncher.openSwitch(this, params);
            }
            else {
                // Every remaining type records the preview entrance event and is resolved by
                // openSearchedDevice. This covers channels, NVR-only entries, sensors and IPCs
                // outside the multi-sensor branch.
                DataRecordUtils.INSTANCE.saveEntranceEvent(getString(ResourceIds.previewEntranceEvent), this);
                openSearchedDevice(bean);
            }
        }
    }

    /**
     * Opens a device result by kind. Battery doorbells and smart locks go to their own screens and
     * robots go to the robot flow. Everything else goes to the player, and a channel result is
     * first checked for a doorbell or lock attached under that NVR channel.
     */
    public final void openSearchedDevice(DeviceSearchBean bean) {
        // Only channel items are resolved through their channel bean's related device. Every
        // other type holds its device directly.
        boolean isMultiSensorChannel = bean.getType() != DeviceSearchBean.Type.CHANNEL;
        DeviceForList deviceBean = isMultiSensorChannel ? bean.getDeviceBean() : bean.getChannelBean().getRelatedDevice();
        //门铃
        if (deviceBean.isBatteryDoorbell()) {
            ServiceLocator.accessDeviceSettingService().startBatteryDoorbellHome(this, deviceBean.getDeviceID(), deviceBean.getChannelID(), deviceBean.getListType());
        }
        //门锁
        else if (deviceBean.isSmartLock()) {
            DeviceSetupParams params = new DeviceSetupParams();
            params.setEnterInfo(true, deviceBean.getMac(), 0);
            params.setHomeId(ServiceLocator.accessDeviceListService().getHomeId());
            params.setDevModel(deviceBean.getDeviceModel());
            PluginLauncher.openSmartLock(this, params);
        }
        //扫地机
        else if (deviceBean.isRobot()) {
            // Robots in list type 1 are sent through renameRobot before anything opens; robots in
            // any other list type go straight to playDevice.
            if (deviceBean.getListType() == 1) {
                DeviceForList target = deviceBean;
                RobotService service = ServiceLocator.accessRobotService();
                service.renameRobot(getScope(), deviceBean.getDevID(), deviceBean.getListType(), new RobotControlCallback() {
                    @Override
                    public void onRequest() {
                        showLoadingText("");
                    }

                    @Override
                    public void onFinish(int errCode) {
                        dismissLoading();
                        // Error code -600806 leads into the re-authorisation flow, 0 opens the
                        // device, -40404 shows a fixed robot tip, and any other code is turned
                        // into a network error message.
                        switch (errCode) {
                            case -600806:
                                controlRobotDevice(DeviceListSearchActivity.this, target);
                                break;
                            case -40404:
                                showToast2(getString(ResourceIds.robotErrorTip));
                                break;
                            case 0:
                                playDeviceFromRobot(DeviceListSearchActivity.this, target);
                                break;
                            default:
                                showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errCode));
                        }
                    }
                });
            } else {
                playDevice(deviceBean);
            }
        } else {
            // For channels the channel bean supplies the channel ID; otherwise the device's own
            // channel ID is used.
            ChannelForList channelBean = isMultiSensorChannel ? null : bean.getChannelBean();
            int channelId = channelBean == null ? deviceBean.getChannelID() : channelBean.getChannelID();
            // This local listType is the device's list type and shadows the field; it drives the
            // lookup and the subscription, whereas the preview call below uses this.listType, the
            // screen's tab.
            int listType = deviceBean.getListType();
            if (channelBean != null) {
                // The lookup finds the device attached under the NVR channel. A battery doorbell
                // or smart lock found there opens its own screen with the NVR's ID or MAC and the
                // channel, and returns before the player is involved.
                DeviceForList channelDeviceBean = DeviceListManagerKt.getDeviceListManager().getDeviceByIdAndChannel(channelBean.getDeviceIdUnderChannel(), listType, channelId);
                if (channelDeviceBean.isBatteryDoorbell()) {
                    ServiceLocator.accessDeviceSettingService().startBatteryDoorbellPlayback(this, channelDeviceBean.getDeviceID(), -1, listType, deviceBean.getDeviceID(), channelBean.getChannelID(), listType, 0);
                    return;
                } else if (channelDeviceBean.isSmartLock()) {
                    DeviceSetupParams params = new DeviceSetupParams();
                    params.setDevModel(channelDeviceBean.getModel());
                    params.setHomeId(DeviceListManagerKt.getDeviceListManager().getCurrentHomeToken());
                    params.setEnterInfo(true, channelDeviceBean.getMac(), 0);
                    params.setChnInfo(deviceBean.getMac(), channelBean.getChannelID(), listType);
                    PluginLauncher.openSmartLock(this, params);
                    return;
                }
            }
            DeviceListManagerKt.getDeviceListManager().subscribeDeviceList(listType, getListSource());
            VideoConfigureBean videoConfigureBean = new VideoConfigureBean();
            // An inactive channel opens locked to a single page, with no window-count switching
            // and no database updates.
            if (channelBean != null && !channelBean.isActive()) {
                videoConfigureBean.setLockInSinglePage(true);
                videoConfigureBean.setSupportSwitchWindowNum(false);
                videoConfigureBean.setUpdateDatabase(false);
            }
            String cloudId = deviceDataManager.getDeviceCloudId();
            // On tab 1 sharing is disabled and an empty string is sent as the cloud ID.
            if (this.listType == 1) {
                videoConfigureBean.setSupportShare(false);
                cloudId = "";
            }
            ((PlayService) ARouter.getInstance().build("/Play/ServicePath").navigation()).startPreviewActivity(this, new String[]{deviceBean.getDevID()}, new int[]{channelId}, new String[]{cloudId}, this.listType, videoConfigureBean, getListSource());
        }
    }

    /**
     * Opens a multi-sensor IPC through the synchronous preview entry, as a locked single window
     * with multi-sensor support; settings are offered only for devices not marked as others.
     */
    public final void playIpcDevice(DeviceSearchBean bean) {
        DeviceForCover deviceBean = bean.getDeviceBean();
        VideoConfigureBean videoConfigureBean = new VideoConfigureBean();
        videoConfigureBean.setSupportSwitchWindowNum(false);
        videoConfigureBean.setLockInSinglePage(true);
        videoConfigureBean.setDefaultSingleWindow(true);
        videoConfigureBean.setSupportMultiSensor(true);
        videoConfigureBean.setSupportSetting(!deviceBean.isOthers());
        // Same tab 1 rule as in openSearchedDevice: sharing off and an empty cloud ID.
        String cloudId = deviceDataManager.getDeviceCloudId();
        if (this.listType == 1) {
            videoConfigureBean.setSupportShare(false);
            cloudId = "";
        }
        ((PlayService) ARouter.getInstance().build("/Play/ServicePath").navigation()).startPreviewSyncActivity(this, deviceBean.getDevID(), cloudId, listType, videoConfigureBean, getListSource());
    }

    public final void playDevice(DeviceForList deviceBean) {
        // A robot's playback goes through the robot service's map home or capture guide entry,
        // which receives the cloud ID, device ID, channel, list type and online state.
        ServiceLocator.accessRobotService().startMapHomeOrCaptureGuide(this, deviceBean.getCloudDeviceID(), deviceBean.getDevID(), deviceBean.getChannelID(), deviceBean.getListType(), null, deviceBean.isOnline());
    }

    /**
     * Forwards to playDevice through an explicit activity reference; the robot callbacks call it.
     */
    public static void playDeviceFromRobot(DeviceListSearchActivity activityRef, DeviceForList device) {
        activityRef.playDevice(device);
    }

    /**
     * Logs into the robot with the mode picked in the re-authorisation dialog; it returns Unit
     * because it is the result of the lambda handed to showReAuthDialog.
     */
    private Unit sendRobotControl(RobotService service, DeviceForList device, String selectedMode) {
        service.loginDevice(getScope(), device.getDevID(), device.getChannelID(), device.getListType(), selectedMode, true, new RobotControlCallback() {

            @Override
            public void onRequest() {
                showLoadingText("");
            }

            @Override
            public void onFinish(int errCode) {
                dismissLoading();
                switch (errCode) {
                    // -40401 shows a robot dialog whose action calls controlRobotDevice again,
                    // which sends the user back through re-authorisation; 0 plays the device, and
                    // other codes show the network error message.
                    case -40401:
                        service.showRobotDialog(DeviceListSearchActivity.this, getSupportFragmentManager(), () ->
                                retryControl(device));
                        break;
                    case 0:
                        playDeviceFromRobot(DeviceListSearchActivity.this, device);
                        break;
                    default:
                        showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errCode));
                        break;
                }
            }

            // Returns Unit so that it can serve as the body of the dialog's action lambda.
            private Unit retryControl(DeviceForList device) {
                controlRobotDevice(DeviceListSearchActivity.this, device);
                return Unit.INSTANCE;
            }
        });
        return Unit.INSTANCE;
    }

    /**
     * Forwards to controlRobot; the renameRobot callback and the login retry call it.
     */
    public static void controlRobotDevice(DeviceListSearchActivity activityRef, DeviceForList device) {
        activityRef.controlRobot(device);
    }

    /**
     * Entry point of the re-authorisation chain: the mode picked in the dialog flows into
     * sendRobotControl, whose callback may loop back here.
     */
    public final void controlRobot(DeviceForList device) {
        RobotService service = ServiceLocator.accessRobotService();
        service.showReAuthDialog(this, getSupportFragmentManager(),
                selectedMode -> sendRobotControl(service, device, selectedMode));
    }

    /**
     * Deletes the scene and reports the outcome: a fixed success toast on error code 0, otherwise
     * the message returned by the service.
     */
    public final void removeLinkageScene(String sceneId) {
        linkageListService.deleteScene(sceneId, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoadingText("");
            }

            @Override
            public void onResponse(int err, String data, String msg) {
                dismissLoading();
                if (err == 0) {
                    DeviceListSearchActivity.this.showToast2(getString(ResourceIds.linkageActionSuccess));
                } else
                    DeviceListSearchActivity.this.showToast2(msg);
            }
        });
    }

    /**
     * Keeps, in their original order, only scenes whose room order is non-empty; for example,
     * scenes A, B and C where only B has an empty room order yield A and C.
     */
    public final List<LinkageSceneListBean> filterValidScenes(List<LinkageSceneListBean> scenes) {
        List<LinkageSceneListBean> validScenes = new ArrayList<>();
        for (LinkageSceneListBean scene : scenes) {
            if (!scene.getSceneRoomOrder().isEmpty())
                validScenes.add(scene);
        }
        return validScenes;
    }

    /**
     * Lets the dialog's button handler reach the dialog kept in the activity's field.
     */
    public static TipsDialog getTipsDialog(DeviceListSearchActivity activityRef) {
        return activityRef.tipsDialog;
    }

    /**
     * Filters the snapshots with containsIgnoreCase and returns them in the order plain devices,
     * linkage scenes, NVR entries, groups. The index of each header entry in titles is recorded in
     * titlePositions. Example: if camera "Cam A" and NVR "Cam NVR" (two channels) match "cam", and
     * no group or scene matches, the result is [Cam A, ch1, ch2]. Cam A and ch1 carry the header
     * flag, and titlePositions becomes [1], since only ch1 was added to titles.
     */
    public final List<DeviceSearchBean> buildSearchItems(String filterText) {
        List<DeviceSearchBean> resultList = new ArrayList<>();
        List<DeviceSearchBean> items = new ArrayList<>();
        List<DeviceSearchBean> nvrs = new ArrayList<>();
        List<DeviceSearchBean> groups = new ArrayList<>();
        List<DeviceSearchBean> linkages = new ArrayList<>();
        List<DeviceSearchBean> titles = new ArrayList<>();
        List<Long> titleCollection = new ArrayList<>();
        // NVRs are split by child count: one without children becomes a single NVRONLY entry
        // matched on its alias, and one with children adds an entry for each channel whose own
        // alias or the NVR's alias matches.
        for (DeviceForList curDevice : deviceList) {//添加设备
            if (curDevice.isNVR()) {
                if (curDevice.getChildCount() == 0) {
                    if (containsIgnoreCase(curDevice.getAlias(), filterText)) {
                        DeviceSearchBean item = new DeviceSearchBean(curDevice, DeviceSearchBean.Type.NVRONLY);
                        // The first entry seen for each device ID gets the header flag and is
                        // added to titles, so each NVR has a single header above its entries even
                        // when several channels match.
                        if (titleCollection.isEmpty() || !titleCollection.contains(curDevice.getDeviceID())) {
                            titleCollection.add(curDevice.getDeviceID());
                            item.setIsShowTitle(true);
                            titles.add(item);
                        }
                        nvrs.add(item);
                    }
                } else {
                    List<ChannelForList> curChannelList = curDevice.getChannelList();
                    for (ChannelForList channel : curChannelList) {
                        // A match on the NVR's alias includes every channel under it, whatever the
                        // channels are called.
                        if (containsIgnoreCase(curDevice.getAlias(), filterText) ||
                                containsIgnoreCase(channel.getAlias(), filterText)) {
                            DeviceSearchBean item = new DeviceSearchBean(channel);
                            if (titleCollection.isEmpty() || !titleCollection.contains(channel.getDeviceId())) {
                                titleCollection.add(channel.getDeviceId());
                                item.setIsShowTitle(true);
                                titles.add(item);
                            }
                            nvrs.add(item);
                        }
                    }
                }
            } else if (containsIgnoreCase(curDevice.getAlias(), filterText)) {
                // The first check that passes sets the type, so a device that passes several
                // checks takes the earliest in this chain; a device that passes none is treated as
                // an IPC.
                DeviceSearchBean.Type type = curDevice.isSolarController() ? DeviceSearchBean.Type.CONTROLLER
                        : curDevice.isRouter() ? DeviceSearchBean.Type.ROUTER
                        : curDevice.isSmartLight() ? DeviceSearchBean.Type.SMARTLIGHT
                        : curDevice.isSmartCenterControl() ? DeviceSearchBean.Type.SMARTCENTERCONTROL
                        : curDevice.isSmartLightGroup() ? DeviceSearchBean.Type.SMARTLIGHTGROUP
                        : curDevice.isSmartRelay() ? DeviceSearchBean.Type.SMARTRELAY
                        : curDevice.isPanelSwitch() ? DeviceSearchBean.Type.PANELSWITCH
                        : curDevice.isDoorSensor() ? DeviceSearchBean.Type.DOORSENSOR
                        : curDevice.isSmokeSensor() ? DeviceSearchBean.Type.SMOKESENSOR
                        : curDevice.isGasSensor() ? DeviceSearchBean.Type.GASSENSOR
                        : curDevice.isChargingStation() ? DeviceSearchBean.Type.CHARGINGSTATION
                        : DeviceSearchBean.Type.IPC;
                DeviceSearchBean searchDevice = new DeviceSearchBean(curDevice, type);
                // Only the first plain device carries the header flag; that flag is set without an
                // entry in titles.
                if (items.isEmpty())
                    searchDevice.setIsShowTitle(true);
                items.add(searchDevice);
            }
        }
        for (GroupBean curGroup : groupList) {//添加分组
            if (containsIgnoreCase(curGroup.getName(), filterText)) {
                DeviceSearchBean searchDevice = new DeviceSearchBean(curGroup);
                // Groups and linkage scenes each flag their first match as a header and record it
                // in titles.
                if (groups.isEmpty()) {
                    searchDevice.setIsShowTitle(true);
                    titles.add(searchDevice);
                }
                groups.add(searchDevice);
            }
        }
        for (LinkageSceneListBean curScene : linkageSceneList) {//添加联动
            if (containsIgnoreCase(curScene.getName(), filterText)) {
                DeviceSearchBean searchLinkage = new DeviceSearchBean(curScene);
                if (linkages.isEmpty()) {
                    searchLinkage.setIsShowTitle(true);
                    titles.add(searchLinkage);
                }
                linkages.add(searchLinkage);
            }
        }
        // The concatenation order sets the display order; changing it also moves every index
        // computed below.
        resultList.addAll(items);
        resultList.addAll(linkages);
        resultList.addAll(nvrs);
        resultList.addAll(groups);
        // Positions are computed only after the lists are joined, because a header's index depends
        // on how many entries the earlier sections put before it.
        titlePositions.clear();
        for (DeviceSearchBean title : titles)
            titlePositions.add(resultList.indexOf(title));
        return resultList;
    }

    public final void showLinkageDialog(LinkageSceneListBean scene) {
        // A new dialog is built only when none exists or the previous one is no longer visible, so
        // repeated taps do not stack dialogs.
        if (tipsDialog == null || !tipsDialog.isVisible()) {
            tipsDialog = TipsDialog.newInstance(getString(ResourceIds.linkageNotSetTitle), "", true, true)
                    .addButton(1, getString(ResourceIds.cancel))
                    .addButton(2, getString(ResourceIds.confirm), R.color.confirmButtonText)
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int btnType, TipsDialog tipsDialog) {
                            // Button 2 is the confirm button added above, and it opens the linkage
                            // editor. Either button then dismisses the dialog held in the field,
                            // not the callback parameter of the same name.
                            if (btnType == 2)
                                onLinkageSceneAction(DeviceListSearchActivity.this, scene);
                            getTipsDialog(DeviceListSearchActivity.this).dismiss();
                        }
                    });
            tipsDialog.show(this.getSupportFragmentManager());
        }
    }

    public final void toggleLinkageScene(LinkageSceneListBean scene) {
        // Opens the linkage editor for the scene under the current user name.
        ServiceLocator.accessLinkageListService().openLinkageEditor(this, DeviceListManagerKt.getDeviceListManager().getCurrentUserName(), scene.getId());
    }

    /**
     * Controller results open the battery statistics details for the device's ID and channel,
     * using this screen's list type.
     */
    public final void openDeviceSettings(DeviceSearchBean bean) {
        ((DeviceSettingService) ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation()).startBatteryStatisticsDetails(this, 0, bean.getDeviceBean().getDeviceID(), bean.getDeviceBean().getChannelID(), listType, true);
    }

    public final HomeTab getListSource() {
        // Any tab other than 0 is reported as Mine.
        return listType == 0 ? HomeTab.Home : HomeTab.Mine;
    }

    /**
     * Forwarder used by the dialog's confirm button; it only opens the scene's editor.
     */
    public static void onLinkageSceneAction(DeviceListSearchActivity activityRef, LinkageSceneListBean scene) {
        activityRef.toggleLinkageScene(scene);
    }
}
