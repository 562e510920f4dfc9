/*
 * Shows the devices of one selected group as a grid or an expandable list inside a
 * swipe-to-refresh recycler view, with a floating header that pins an expandable device's row
 * while its content scrolls. Clicks, menus and lifecycle callbacks start asynchronous requests on
 * the app context and keep each returned session ID in a field; the registered event handler later
 * compares incoming event IDs with those fields and runs the matching handler, which opens a
 * screen, flips a flag or rebuilds the list. The group list and device list are shared fields that
 * the adapters and popups are given, so each rebuild clears and refills them in place and then
 * notifies the adapters. App broadcasts and connectivity changes feed the same rebuild and
 * partial-update paths. The chosen group and layout mode are saved on pause and restored when the
 * login state changes.
 */
package com.jaltatia.ipc.ui.devicelist;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.app.AppPaths;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.GroupBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.IPCWindowConfig;
import com.jaltatia.ipc.bean.ParamBean;
import com.jaltatia.ipc.bean.ShareDeviceBean;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.EmptyStateAdapter;
import com.jaltatia.ipc.ui.account.AccountLoginActivity;
import com.jaltatia.ipc.ui.cloudStorage.Order.CloudServiceActivity;
import com.jaltatia.ipc.ui.device.add.AddDeviceBySmartConfigActivity;
import com.jaltatia.ipc.ui.device.add.DeviceAddEntranceActivity;
import com.jaltatia.ipc.ui.device.add.DeviceAddOfflineHelpActivity;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingActivity;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingModifyActivity;
import com.jaltatia.ipc.ui.deviceSetting.NVROverviewActivity;
import com.jaltatia.ipc.ui.devicegroup.GroupEditActivity;
import com.jaltatia.ipc.ui.devicegroup.GroupNameActivity;
import com.jaltatia.ipc.ui.devicegroup.GroupSelectCameraActivity;
import com.jaltatia.ipc.ui.devicelist.DeviceItemViewHolders.GridItemHolder;
import com.jaltatia.ipc.ui.devicelist.DeviceItemViewHolders.ListItemHolder;
import com.jaltatia.ipc.ui.main.MainActivityFragment;
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity;
import com.jaltatia.ipc.ui.share.ShareDeviceDetailActivity;
import shareentry.ShareEntryType;
import com.jaltatia.ipc.util.DataGetter;
import com.jaltatia.ipc.util.DataRecordUtils;
import com.jaltatia.ipc.util.DateUtils;
import com.jaltatia.ipc.util.PermissionUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the permission callback so that the camera permission request made from the
 * add-device title icon reports back to onPermissionGranted or onPermissionDenied on this
 * fragment.
 */
public class DeviceListFragment extends MainActivityFragment implements PermissionUtil.PermissionCallback {

    public static final String TAG = DeviceListFragment.class.getSimpleName();

    /**
     * LIST_MODE_INVALID is the mode before any layout has been chosen: initData sets it, and
     * onMyResume treats it as the sign of a first resume and switches to grid.
     */
    public static final int LIST_MODE_INVALID = 0;
    public static final int LIST_MODE_LIST = 1;
    public static final int LIST_MODE_GRID = 2;

    /**
     * Both durations are in milliseconds: the toast one is passed to postDelayed and the animation
     * one to Animation.setDuration.
     */
    public static final int MODE_CHANGE_TOAST_DURATION = 2000;
    public static final int MODE_CHANGE_ANIMATION_DURATION = 200;
    /**
     * Group alarm modes as read from GroupBean.getActiveMode; only HOME and OUT set the alarm
     * toast's colour and text in onGroupAlarmConfigChanged, and NONE is what every clearing path
     * resets to.
     */
    public static final int ALARM_MODE_NONE = 0;
    public static final int ALARM_MODE_HOME = 1;
    public static final int ALARM_MODE_OUT = 2;
    // 标题栏的高度，单位是dp
    public static int TITLE_BAR_HEIGHT_IN_DP = 44;


    /**
     * Refilled from the request API on every logged-in rebuild; its per-group loading flags decide
     * whether a group switch waits for the end-of-load broadcast or reads devices at once.
     */
    private List<GroupBean> mGroupList = new ArrayList<>();
    /**
     * Final and only cleared and refilled in place; this same object is passed to both adapter
     * constructors, and every change is followed by adapter notifications rather than by handing
     * over a new list.
     */
    private final List<DeviceBean> mDeviceList = new ArrayList<>();

    private Animation mTopEnterAnimation;
    private Animation mTopOutAnimation;

    private TitleBar2 mTitleBar;
    private String mCurrentGroupID;
    private DeviceListRequestApi mDeviceListManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private DeviceListAdapter mListAdapter;
    private DeviceGridAdapter mGridAdapter;
    private RecyclerView mDeviceRecyclerView;
    private FloatingStickyListHeader mFloatingStickyListHeader;
    private EmptyStateAdapter mEmptyViewProducer;
    private EmptyStateAdapter mListFootViewProducer;
    private EmptyStateAdapter mHeadViewProducer;
    private DeviceListAdapter.OnListClickListener mOnListModeListClickListener;
    private DeviceGridAdapter.OnGridClickListener mOnGridModeListClickListener;
    private DividerItemDecoration mGridItemDecoration;
    private View.OnClickListener mOnTitleClickListener;
    private MoreToolPopup.Listener mOnMoreToolClickListener;
    /**
     * One of the LIST_MODE_ values; it decides which adapter is attached, which adapter gets
     * partial updates and how the sticky header is built and offset.
     */
    private int mListMode;
    private int mGroupAlarmMode;
    /**
     * Each session ID holds the ID returned by the latest request of its kind; a reply is handled
     * only when its event ID equals the stored value, so a newer request of the same kind makes
     * the older reply stop matching this field.
     */
    private int mLoadListSessionID;
    private int mLoadSettingID;
    private int mLoadChannelSettingID;
    private int mSwitchAlarmSessionID;
    private int mSwitchChannelAlarmSessionID;
    private int mUpdateDeviceAlarmConfigSessionID;
    private int mRemoveDeviceFromGroupSessionID;
    private int mGetSDInfoSessionID;
    private int mGetQRCodeSessionID;
    /**
     * Weak references to the bean a pending request is about; the reply handler calls get(), and
     * when that returns null it opens nothing instead of acting on a bean that is no longer held
     * elsewhere.
     */
    private WeakReference<DeviceBean> mDeviceBeanForSetting;
    private WeakReference<ChannelBean> mChannelBeanForSetting;
    private WeakReference<DeviceBean> mDeviceBeanForAlarmSwitching;
    private WeakReference<ChannelBean> mChannelBeanForSwitchAlarm;
    private WeakReference<DeviceBean> mDeviceBeanForReonboard;
    private WeakReference<DeviceBean> mDeviceBeanForCloudStorage;
    private TextView mAlarmToast;
    private IPCAppEvent.AppEventHandler mAppEventHandler;
    private IPCAppEvent.AppBroadcastEventHandler mAppBroadcastEventHandler;
    private Runnable mAlarmToastRunnable;
    private TextView mRecentView;

    /**
     * Registered in onCreate for connectivity changes and unregistered in onDestroy on the same
     * activity.
     */
    private BroadcastReceiver mNetworkChangeReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData must run before the registrations below because it creates the two event
        // handlers and the receiver they register; onDestroy undoes each of the three
        // registrations.
        super.onCreate(savedInstanceState);
        initData();
        mIPCAppContext.registerEventListener(mAppEventHandler);
        mIPCAppContext.registerEventListener(mAppBroadcastEventHandler);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mNetworkChangeReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView builds the adapters, the title bar and the sticky header that the event
        // handlers and resume logic later touch, so they exist before onMyResume runs.
        View root = inflater.inflate(R.layout.fragment_devicelist, container, false);
        initView(root);
        return root;
    }

    @Override
    protected void onMyResume() {
        // Each resume resets the status bar colour and the app's list-type setting to 0 before
        // deciding between the first-time layout switch and a plain sticky-header rebind.
        super.onMyResume();
        ScreenUtils.setStatusBarColor(getActivity(), R.color.white);
        mIPCAppContext.AppConfigSetListType(0);
        //这里用mode来判断是否是第一次刷新ui
        if (mListMode == LIST_MODE_INVALID) {
            // The first switch also builds the sticky header for the grid layout through
            // switchListMode; later resumes only rebind the header to the current top item without
            // forcing.
            switchListMode(LIST_MODE_GRID);
        } else {
            updateStickyView(false);
        }
    }

    @Override
    protected void onMyPause() {
        // Saves whether grid mode is active and the current group ID; updateLoginMode reads the
        // setting back, taking integer param 1 as grid and the string param as the group to
        // reopen. Nothing is saved while logged out.
        super.onMyPause();
        if (mIPCAppContext.appIsLogin()) {
            Logger.info(TAG, "update GroupSetting listMode = " + (mListMode == LIST_MODE_GRID) + " ,groupID = " + mCurrentGroupID);
            mIPCAppContext.AppConfigUpdateGroupSetting(mListMode == LIST_MODE_GRID, mCurrentGroupID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The runnable is created lazily on the first alarm-mode change, so it may be null here;
        // removing it stops a pending hide from touching the toast after destruction.
        if (mAlarmToastRunnable != null) {
            mAlarmToast.removeCallbacks(mAlarmToastRunnable);
        }
        mIPCAppContext.unregisterEventListener(mAppEventHandler);
        mIPCAppContext.unregisterEventListener(mAppBroadcastEventHandler);
        getActivity().unregisterReceiver(mNetworkChangeReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returned result rebuilds the list at once while keeping the current group,
        // whatever the request code; after that, result codes 60301 or 60101 carrying a non-empty
        // group ID move to that group.
        super.onActivityResult(requestCode, resultCode, data);
        updateDeviceList(false);
        Logger.info(TAG, "onActivityResult " + requestCode + " " + resultCode);
        if ((resultCode == 60301 || resultCode == 60101) && data != null) {
            String gid = data.getStringExtra("devicelist_recent_groupID");
            Logger.info(TAG, "switch group to " + gid);
            if (!TextUtils.isEmpty(gid)) {
                // setListMode is false, so an ID not in the freshly loaded group list is only
                // logged and the current group stays selected.
                switchGroup(gid, false);
            }
        }
    }

    /**
     * Rebuilds from the request API's cached groups right away, keeping the current group when it
     * still exists and falling back to the group with ID "-1" otherwise.
     */
    public void refreshDeviceListImmediately() {
        updateDeviceListImmediately(true);
    }

    /*
    dismiss the more tool menus of both adapters
     */
    public void dismissMoreMenu() {
        if (mGridAdapter != null) {
            mGridAdapter.dismissMoreMenu();
        }
        if (mListAdapter != null) {
            mListAdapter.dismissMoreMenu();
        }
    }

    /**
     * Sets up non-view state only; views are not created yet, so nothing here may touch the
     * adapters or the recycler view.
     */
    private void initData() {
        mDeviceListManager = DataGetter.DEVICE_LIST_TRIGGER_API();
        mListMode = LIST_MODE_INVALID;
        mGroupAlarmMode = ALARM_MODE_NONE;
        // Starts at -1 while the other session IDs keep their default of 0.
        mLoadListSessionID = -1;

        mAppEventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                // The IDs are compared in this fixed order and only the first match runs, so one
                // event never reaches two handlers.
                if (event.id == mLoadListSessionID) {
                    handleLoadListEvent(event);
                } else if (event.id == mLoadSettingID) {
                    handleLoadSettingEvent(event);
                } else if (event.id == mLoadChannelSettingID) {
                    handleLoadChannelSettingEvent(event);
                }else if (event.id == mSwitchAlarmSessionID) {
                    handleSwitchAlarmEvent(event);
                } else if (event.id == mUpdateDeviceAlarmConfigSessionID) {
                    handleUpdateAlarmConfigEvent(event);
                } else if (event.id == mRemoveDeviceFromGroupSessionID) {
                    handleRemoveDeviceFromGroupEvent(event);
                } else if (event.id == mGetSDInfoSessionID) {
                    handleLoadSdcardAssistantInfoEvent(event);
                } else if (event.id == mGetQRCodeSessionID) {
                    handleGetQrcodeEvent(event);
                } else if (event.id == mSwitchChannelAlarmSessionID) {
                    handleSwitchChannelAlarmEvent(event);
                }
            }
        };

        mAppBroadcastEventHandler = new IPCAppEvent.AppBroadcastEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppBroadcastEvent event) {
                // For event 9, logged as the end of a group device load, every group's loading
                // flag is cleared while the current group's previous flag is remembered.
                if (9 == event.param0) {
                    Logger.info(TAG, "receive load group device end broadcast");
                    boolean loading = false;
                    for (GroupBean item : mGroupList) {
                        if (item.getId().equals(mCurrentGroupID)) {
                            //记录当前组的loading状态，同时清除所有组的loading状态
                            loading = item.isLoading();
                        }
                        item.setLoading(false);
                    }
                    //只有当前组处于loading时才结束刷新并重新加载该组数据
                    if (loading) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Reloads the current group's devices, which also refills the adapters and
                        // rebinds the sticky header.
                        onLoadGroupBeanSuccess(mCurrentGroupID);
                    }
                } else if (10 == event.param0) {
                    Logger.info(TAG, "receive end broadcast: " + event.param0);
                    // Event 10 takes the immediate rebuild path, keeping the current group if it
                    // still exists.
                    updateDeviceList(false);
                } else if (13 == event.param0 || 14 == event.param0) {
                    // Events 13 and 14 rebind every adapter item with a payload object instead of
                    // a full refresh, so holders can update just the part the payload names.
                    Object param;
                    if (13 == event.param0) {
                        param = AppPaths.PAYLOAD_MESSAGE_PUSH;
                    } else {
                        param = AppPaths.PAYLOAD_FW_NEW;
                        // For event 14 each device's new-firmware flag is re-read from the app
                        // context first, and the sticky header is force-rebound because it shows a
                        // device row that the adapter notification does not reach.
                        for (DeviceBean deviceBean: mDeviceList) {
                            deviceBean.setFwNewNotify(mIPCAppContext.devGetHasFWNewNotify(deviceBean.getDeviceID(), 0));
                        }
                        updateStickyView(true);
                    }
                    if (mListMode == LIST_MODE_LIST) {
                        // Only the adapter currently attached is notified; the other one gets a
                        // full notifyDataSetChanged when it is attached again after a mode switch
                        // or rebuild.
                        mListAdapter.notifyItemRangeChanged(0, mListAdapter.getItemCount(), param);
                    } else if (mListMode == LIST_MODE_GRID) {
                        mGridAdapter.notifyItemRangeChanged(0, mGridAdapter.getItemCount(), param);
                    }
                }
            }
        };

        mNetworkChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Connectivity is re-checked on each broadcast rather than read from the intent,
                // and the result toggles the offline header.
                updateNetworkStatus(ScreenUtils.isNetworkConnected(getActivity()));
            }
        };

        mAlarmToastRunnable = null;
        // The enter animation scales height from 0 to 1 and the exit from 1 to 0 with the pivot at
        // the view's top edge, so the toast unrolls downward and rolls back up.
        mTopEnterAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mTopEnterAnimation.setDuration(MODE_CHANGE_ANIMATION_DURATION);
        mTopOutAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mTopOutAnimation.setDuration(MODE_CHANGE_ANIMATION_DURATION);

    }

    @Override
    public void onPermissionGranted(List<String> permissions) {
        // The camera permission is checked again because the granted list may contain other
        // permissions; when camera is still missing nothing opens.
        if (PermissionUtil.hasPermission(this, Manifest.permission.CAMERA))
            DeviceAddEntranceActivity.startFromFragment(this, 0);

    }

    @Override
    public void onPermissionDenied(List<String> permissions, boolean never) {
        // The settings dialog is shown on every denial, whether or not the user asked never to be
        // asked again.
        showSettingPermissionDialog(getString(R.string.permission_go_setting_content_camera));
    }

    @Override
    protected void onLoginStatusChanged() {
        // Clearing the recycler tag makes the next onLoadGroupBeanSuccess scroll to the top once,
        // so a new login starts at the first item.
        mDeviceRecyclerView.setTag(null);
        updateLoginMode(isLogin());
        refreshDeviceList();
    }

    @Override
    protected void onTriggerRefresh() {
        refreshDeviceList();
    }

    /**
     * Asks the app context for the running load-list task's ID; for example 7 shows the spinner
     * and waits for the matching load-list event, while 0 or a negative value rebuilds from cached
     * data at once.
     */
    private void refreshDeviceList() {
        if (mIPCAppContext.appIsLogin()) {
            mLoadListSessionID = mIPCAppContext.devGetLoadListTaskID(0);
            updateDeviceList(mLoadListSessionID > 0);
        }
    }

    private void updateDeviceList(boolean requestLayout) {
        // With requestLayout true only the spinner starts; the rebuild happens later when the
        // load-list event arrives and calls back here with false.
        if (requestLayout) {
            mSwipeRefreshLayout.setRefreshing(true);
        } else {
            updateDeviceListImmediately(true);
        }
    }

    private void updateDeviceListImmediately(boolean refreshLoadList) {
        // Logged out, switchGroup(null) clears the devices and title. Logged in, the group list is
        // reloaded and the current group is kept only when refreshLoadList is true and it still
        // exists; otherwise the group with ID "-1" is chosen.
        if (!mIPCAppContext.appIsLogin()) {
            switchGroup((GroupBean) null);
        } else {
            Logger.info(TAG, "update device list.");
            mGroupList.clear();
            mGroupList.addAll(mDeviceListManager.devGetGroupList());
            GroupBean selectedGroup;
            // Example: with groups "-1" and "5" and current ID "5", refreshLoadList true keeps "5"
            // while false selects "-1"; if "5" was deleted, true also falls back to "-1".
            if (refreshLoadList && mGroupList.size() != 0) {
                selectedGroup = null;
                for (GroupBean item : mGroupList) {
                    if (item.getId().equals(mCurrentGroupID)) {
                        selectedGroup = item;
                        break;
                    }
                }
            } else {
                selectedGroup = null;
            }
            //未找到当前组时选中ID为"-1"的组
            if (selectedGroup == null) {
                // The loop does not break, so with several "-1" groups the last one wins; with
                // none, selectedGroup stays null and switchGroup clears the screen as it does when
                // logged out.
                for (GroupBean item : mGroupList) {
                    if (item.getId().equals("-1")) {
                        selectedGroup = item;
                    }
                }
            }
            switchGroup(selectedGroup);
        }
    }

    private void initView(View root) {
        // The title bar, recent view and swipe layout must exist before initRecyclerView, whose
        // adapters and sticky header are used by later calls that also touch those views.
        initTitleBar(root);
        initRecentView(root);
        initSwipeRefreshLayout(root);
        initRecyclerView(root);
        mAlarmToast = (TextView) root.findViewById(R.id.fragment_devicelist_protection_mode_change_toast);
    }

    private void updateLoginMode(boolean n) {
        // Rebuilds with refreshLoadList false, so the "-1" group is selected first; the saved
        // group is applied later only when logged in.
        updateDeviceListImmediately(false);
        mSwipeRefreshLayout.setRefreshing(false);
        ParamBean groupSetting = mIPCAppContext.AppConfigGetGroupSetting();
        Logger.info(TAG, "AppConfigGroupSetting " + groupSetting);
        // Restores the saved layout: integer param 1 gives grid, any other value gives list.
        switchListMode(groupSetting.getIParam0() == 1 ? LIST_MODE_GRID : LIST_MODE_LIST);
        if (n) {
            // The more-tool popup opens only while the title bar reports the tool as expanded;
            // opening it shows the folded icon, and the popup's onDismiss listener restores the
            // expanded icon.
            mTitleBar.setLeftMoreToolVisible(true, mTitleBar.isMoreToolExpanded(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mTitleBar.isMoreToolExpanded()) {
                        mTitleBar.setLeftIconExpanded(false);
                        MoreToolPopup moreToolPopup = new MoreToolPopup(view.getContext(), mOnMoreToolClickListener, mGroupAlarmMode, mListMode);
                        moreToolPopup.show(mTitleBar.getLeftMoreToolIcon());
                    }
                }
            });
            mTitleBar.setRightIconVisible(true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without camera permission a request is made and the add screen is opened
                    // later from onPermissionGranted; with it the add screen opens directly.
                    if (!PermissionUtil.hasPermission(DeviceListFragment.this, Manifest.permission.CAMERA))
                        PermissionUtil.requestPermission(DeviceListFragment.this, DeviceListFragment.this, Manifest.permission.CAMERA);
                    else
                        DeviceAddEntranceActivity.startFromFragment(DeviceListFragment.this, 0);
                }
            });
            // Reopens the saved group; passing true means an unknown saved ID falls back to the
            // "-1" group.
            switchGroup(groupSetting.getStrParam0(), true);
            // The add-device guide shows at most once per install, guarded by a preference flag
            // set before showing, and only while the group is empty; its dismissal chains to the
            // more-tools guide, otherwise that guide is tried directly.
            if (mDeviceList.isEmpty() &&
                    !SPUtils.getBoolean(getActivity(), "spk_devicelist_device_add_guide", false)) {
                SPUtils.putBoolean(getActivity(), "spk_devicelist_device_add_guide", true);
                DateUtils.showGuideTip(getActivity(), mTitleBar.getRightIcon(), new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        showMoreToolsPopupWindowGuide();
                    }
                });
            } else {
                showMoreToolsPopupWindowGuide();
            }
        } else {
            // Logged out, both icons are hidden and their click listeners are replaced with null.
            mTitleBar.setLeftMoreToolVisible(false, mTitleBar.isMoreToolExpanded(), null);
            mTitleBar.setRightIconVisible(false, null);
        }
    }

    private void showMoreToolsPopupWindowGuide() {
        // Shown at most once and only when devices exist; the flag is written before the tip is
        // shown, so a crash during display still counts as shown.
        if (!mDeviceList.isEmpty()) {
            if (!SPUtils.getBoolean(getActivity(), "spk_devicelist_show_more_tools_guide", false)) {
                SPUtils.putBoolean(getActivity(), "spk_devicelist_show_more_tools_guide", true);
                // The tip's y offset is the title bar height converted to pixels plus the status
                // bar height; for example 132 px and 72 px put it at 204 px, just below the title
                // bar.
                DateUtils.showGuideTipAt(getActivity(), getActivity().getWindow().getDecorView(), 0, ScreenUtils.dpToPx(TITLE_BAR_HEIGHT_IN_DP, getActivity()) + ScreenUtils.getStatusBarHeight(getActivity()));
            }
        }
    }

    // 无网络时显示列表头部提示
    private void updateNetworkStatus(boolean connected) {
        // Both adapters get the header setting so that a later mode switch keeps the offline
        // notice, but only the attached adapter is refreshed, after its more menu is dismissed so
        // no popup points at a rebound item.
        mGridAdapter.setHeadViewProducer(connected ? null : mHeadViewProducer);
        mListAdapter.setHeadViewProducer(connected ? null : mHeadViewProducer);
        if (mListMode == LIST_MODE_GRID) {
            mGridAdapter.dismissMoreMenu();
            mGridAdapter.notifyDataSetChanged();
        } else if (mListMode == LIST_MODE_LIST) {
            mListAdapter.dismissMoreMenu();
            mListAdapter.notifyDataSetChanged();
        }
        if (!connected) {
            mDeviceRecyclerView.d(0);
        }
    }

    private void handleLoadListEvent(IPCAppEvent.AppEvent event) {
        Logger.info(TAG, "loadListEvent : " + event);
        // A non-zero param0 is a failure whose error code is in param1; the spinner is stopped in
        // both branches, so a failed load never leaves it running.
        if (event.param0 != 0) {
            showToast(mIPCAppContext.getErrorMessage(event.param1));
        } else {
            updateDeviceList(false);
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void handleLoadSettingEvent(IPCAppEvent.AppEvent event) {
        Logger.info(TAG, "loadSettingEvent : " + event);
        // The loading dialog shown when the request was sent is dismissed before either outcome.
        dismissLoading();
        if (event.param0 == 0) {
            DeviceBean deviceBean = mDeviceBeanForSetting.get();
            if (deviceBean != null) {
                // The event buffer is turned into a string with the platform default charset and
                // passed as the loaded settings; channel -1 marks a device-level settings screen.
                DeviceSettingActivity.startFromFragment(this, deviceBean.getDeviceID(), 0, -1, new String(event.buffer));
            }
        } else {
            showToast(mIPCAppContext.getErrorMessage(event.param1));
        }
    }

    private void handleLoadChannelSettingEvent(IPCAppEvent.AppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            ChannelBean channelBean = mChannelBeanForSetting.get();
            if (channelBean != null) {
                // Same as the device path but for an NVR channel, passing the channel's own device
                // ID and channel ID.
                DeviceSettingActivity.startFromFragment(this, channelBean.getDeviceId(), 0, channelBean.getChannelID(), new String(event.buffer));
            }
        } else {
            showToast(mIPCAppContext.getErrorMessage(event.param1));
        }
    }

    private void handleGetQrcodeEvent(IPCAppEvent.AppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            DeviceBean reonboardBean = mDeviceBeanForReonboard.get();
            // The device is looked up again by ID from the app context instead of reusing the
            // weakly held bean, so the QR code used next comes from the app context's current
            // bean.
            DeviceBean deviceBean = reonboardBean == null ? null : mIPCAppContext.devGetDeviceBeanById(reonboardBean.getDeviceID(), 0);
            if (deviceBean != null) {
                mIPCAppContext.onboardSetQRCode(deviceBean.getQRCode(), false);
                AddDeviceBySmartConfigActivity.start(this, 0, deviceBean.getDeviceID());
            }
        } else {
            showToast(mIPCAppContext.getErrorMessage(event.param1));
        }
    }

    private void handleSwitchAlarmEvent(IPCAppEvent.AppEvent event) {
        Logger.info(TAG, "handleSwitchAlarmEvent : " + event);
        dismissLoading();
        if (event.param0 == 0) {
            DeviceBean device = mDeviceBeanForAlarmSwitching.get();
            if (device != null) {
                // The request asked for the opposite of the current state, so on success the local
                // flag is flipped instead of reloading the whole list.
                device.setMessagePushOn(!device.isMessagePushOn());
                // getPositionOfDevice maps an index in mDeviceList to that adapter's item
                // position; both adapters are notified so the inactive one is also up to date when
                // attached again.
                int devIdx = mDeviceList.indexOf(device);
                if (devIdx >= 0) {
                    mGridAdapter.notifyItemChanged(mGridAdapter.getPositionOfDevice(devIdx));
                    mListAdapter.notifyItemChanged(mListAdapter.getPositionOfDevice(devIdx));
                }
                if (mGridAdapter != null) {
                    mGridAdapter.onMessagePushSwitched(device.isMessagePushOn());
                }
                if (mListAdapter != null) {
                    mListAdapter.onMessagePushSwitched(device.isMessagePushOn());
                }
            } else {
                Logger.error(TAG, "Error!Could not find related DeviceBean.");
            }
        } else {
            showToast(mIPCAppContext.getErrorMessage(event.param1));
        }
    }

    private void handleSwitchChannelAlarmEvent(IPCAppEvent.AppEvent event) {
        Logger.info(TAG, "handleChannelSwitchAlarmEvent : " + event);
        dismissLoading();
        if (event.param0 == 0) {
            ChannelBean channel = mChannelBeanForSwitchAlarm.get();
            if (channel != null) {
                channel.setChannelMessagePushStatus(!channel.getChannelMessagePushStatus());
                // Channel rows sit right after their device row in the list adapter, so the
                // channel's position is the device's position plus its channel index plus 1; for
                // example device at position 4 and channel index 2 give position 7.
                int devIdx = mDeviceList.indexOf(channel.getRelatedDevice());
                if (devIdx >= 0) {
                    int chanIdx = mListAdapter.getPositionOfDevice(devIdx);
                    chanIdx += channel.getRelatedDevice().getChannelList().indexOf(channel) + 1;
                    mListAdapter.notifyItemChanged(chanIdx);
                }
                if (mListAdapter!=null){
                    mListAdapter.onMessagePushSwitched(channel.getChannelMessagePushStatus());
                }
            } else {
                Logger.error(TAG, "Error!Could not find related ChannelBean.");
            }
        } else {
            showToast(mIPCAppContext.getErrorMessage(event.param1));
        }
    }

    private void handleUpdateAlarmConfigEvent(IPCAppEvent.AppEvent event) {
        Logger.info(TAG, "updateAlarmConfigEvent : " + event);
        dismissLoading();
        if (event.param0 == 0) {
            dismissLoading();
            // The rebuild runs before the toast because onLoadGroupBeanSuccess refreshes
            // mGroupAlarmMode from the group's active mode, which onGroupAlarmConfigChanged then
            // reads; if the group is still loading the mode keeps its old value.
            updateDeviceListImmediately(true);
            onGroupAlarmConfigChanged();
        } else {
            showToast(mIPCAppContext.getErrorMessage(event.param1));
        }
    }

    private void onGroupAlarmConfigChanged() {
        // The runnable is created once and reused so removeCallbacks can cancel the earlier
        // pending hide; each change restarts the 2000 ms timer, so two changes 1.5 s apart hide
        // the toast 2 s after the second.
        if (mAlarmToastRunnable == null) {
            mAlarmToastRunnable = new Runnable() {
                @Override
                public void run() {
                    ViewUtils.startAnimation(mTopOutAnimation, mAlarmToast);
                    ViewUtils.setVisibility(View.GONE, mAlarmToast);
                }
            };
        }
        mAlarmToast.removeCallbacks(mAlarmToastRunnable);
        // For ALARM_MODE_NONE neither branch runs and the toast reappears with whatever text and
        // colour it last had.
        if (mGroupAlarmMode == ALARM_MODE_HOME) {
            mAlarmToast.setBackgroundResource(R.color.device_list_open_home_mode);
            mAlarmToast.setText(R.string.devicelist_group_alarm_home_mode);
        } else if (mGroupAlarmMode == ALARM_MODE_OUT) {
            mAlarmToast.setBackgroundResource(R.color.device_list_open_out_mode);
            mAlarmToast.setText(R.string.devicelist_group_alarm_out_mode);
        }
        ViewUtils.startAnimation(mTopEnterAnimation, mAlarmToast);
        ViewUtils.setVisibility(View.VISIBLE, mAlarmToast);
        mAlarmToast.postDelayed(mAlarmToastRunnable, MODE_CHANGE_TOAST_DURATION);
    }

    private void handleRemoveDeviceFromGroupEvent(IPCAppEvent.AppEvent event) {
        Logger.info(TAG, "removeDeviceFromGroupEvent : " + event);
        dismissLoading();
        if (event.param0 == 0) {
            dismissLoading();
            // Rebuilding with refreshLoadList true keeps the current group, so its device count
            // and rows reflect the removal.
            updateDeviceListImmediately(true);
        } else {
            showToast(mIPCAppContext.getErrorMessage(event.param1));
        }
    }

    private void handleLoadSdcardAssistantInfoEvent(IPCAppEvent.AppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            // The SD card reply reuses mDeviceBeanForSetting, which onSdcardClicked sets just
            // before sending the request.
            DeviceBean deviceBean = mDeviceBeanForSetting.get();
            if (deviceBean != null) {
                gotoSDCardSettingActivity(deviceBean);
            }
        } else {
            showToast(mIPCAppContext.getErrorMessage(event.param1));
        }
    }

    private void switchListMode(int newMode) {
        // Switching to the mode already active does nothing, so the grid decoration is added
        // exactly once per switch into grid and removed once per switch out.
        if (mListMode != newMode) {
            mListMode = newMode;
            switch (mListMode) {
                case LIST_MODE_LIST:
                    // The adapter is detached before the decoration changes and the new adapter is
                    // attached after them.
                    mDeviceRecyclerView.setAdapter(null);
                    mDeviceRecyclerView.removeItemDecoration(mGridItemDecoration);
                    mDeviceRecyclerView.setAdapter(mListAdapter);
                    break;
                case LIST_MODE_GRID:
                    mDeviceRecyclerView.setAdapter(null);
                    mDeviceRecyclerView.addItemDecoration(mGridItemDecoration);
                    mDeviceRecyclerView.setAdapter(mGridAdapter);
                    break;
                default:
                    return;
            }
            // The sticky header is rebuilt for the new layout, and its layout request is posted so
            // it runs in a later main-thread message rather than inside this call.
            mFloatingStickyListHeader.setupItemView();
            mDeviceRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mFloatingStickyListHeader.container.requestLayout();
                }
            });
        }
    }

    private void initTitleBar(final View root) {
        mTitleBar = new TitleBar2(root.findViewById(R.id.fragment_devicelist_titlebar));
        mOnTitleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup gets the shared group list and current ID; choosing the group already
                // shown does nothing, and the edit and create entries open their own screens.
                GroupSelectPopup groupSelectPopup = new GroupSelectPopup(view.getContext(), mGroupList, mCurrentGroupID, new GroupSelectPopup.Listener() {
                    @Override
                    public void onGroupSelected(GroupBean group) {
                        if (!group.getId().equals(mCurrentGroupID)) {
                            switchGroup(group);
                        }
                    }

                    @Override
                    public void onEditGroupClicked() {
                        GroupEditActivity.startForResult(DeviceListFragment.this);
                    }

                    @Override
                    public void onCreateGroupClicked() {
                        GroupNameActivity.startCreate(DeviceListFragment.this);
                    }
                });
                groupSelectPopup.show(root.findViewById(R.id.fragment_devicelist_titlebar));
            }
        };
        mOnMoreToolClickListener = new MoreToolPopup.Listener() {

            @Override
            public void onAlarmModeSelected(int mode) {
                // A negative ID is an error code shown as a toast; any other value, 0 included,
                // shows the loading dialog until the update-config event arrives.
                mUpdateDeviceAlarmConfigSessionID = mIPCAppContext.cloudReqUpdateModeForGroup(mCurrentGroupID, mode);
                if (mUpdateDeviceAlarmConfigSessionID < 0)
                    showToast(mIPCAppContext.getErrorMessage(mUpdateDeviceAlarmConfigSessionID));
                else
                    showLoading("");
            }

            @Override
            public void onListModeSwitched(int currentListMode) {
                // The argument is ignored; the new mode is derived from mListMode, so LIST becomes
                // GRID and GRID or INVALID becomes LIST.
                int newListMode = mListMode == LIST_MODE_LIST ? LIST_MODE_GRID : LIST_MODE_LIST;
                switchListMode(newListMode);
            }

            @Override
            public void onSortClicked() {
                DeviceListSortActivity.start(DeviceListFragment.this, mListMode, 0, mCurrentGroupID);
            }

            @Override
            public void onSearchClicked() {
                DeviceListSearchActivity.launch(getActivity(), 0);
            }

            @Override
            public void onDismiss() {
                mTitleBar.setLeftIconExpanded(true);
            }
        };
    }

    private void initRecentView(View root) {
        mRecentView = (TextView) root.findViewById(R.id.fragment_devicelist_recent_view);
        mRecentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens preview in history mode for the devices and channels saved in the preview
                // window config, using a single window only when exactly one valid device is
                // selected.
                VideoConfigureBean configureBean = new VideoConfigureBean();
                configureBean.setPlayHistory(true);
                IPCWindowConfig windowConfig = mIPCAppContext.AppConfigGetPreviewWindowConfig(true);
                configureBean.setDefaultSingleWindow(windowConfig.getValidSelectedDevicesSize() == 1);
                PreviewActivity.startFromFragment(DeviceListFragment.this, ScreenUtils.toLongArray(windowConfig.getCurrentSelectedDevices()), ScreenUtils.toIntArray(windowConfig.getCurrentSelectedChannels()), 0, 0, configureBean);
            }
        });
    }

    public void switchGroup(String groupID, boolean setListMode) {
        // Looks up the ID in the loaded group list; with setListMode true an unknown ID retries
        // once with "-1", and that retry passes false so it cannot repeat.
        for (GroupBean item : mGroupList) {
            if (item.getId().equals(groupID)) {
                switchGroup(item);
                return;
            }
        }
        Logger.error(TAG, "Cannot find valid group ID : " + groupID);
        if (setListMode) {
            switchGroup("-1", false);
        }
    }

    private void switchGroup(GroupBean newGroup) {
        // A null group clears the current ID, the devices, the recent view, the grid footer and
        // the alarm mode, and shows the "all" title with no click listener.
        if (newGroup == null) {
            mCurrentGroupID = null;
            setRecentViewVisible(false);
            mDeviceList.clear();
            mGridAdapter.setFootViewProducer((EmptyStateAdapter) null);
            mListAdapter.notifyDataSetChanged();
            mGridAdapter.notifyDataSetChanged();
            mGroupAlarmMode = ALARM_MODE_NONE;
            mTitleBar.setTitle(getString(R.string.devicelist_group_all), 0, null);
        } else {
            mCurrentGroupID = newGroup.getId();
            Logger.info(TAG, "switchGroup " + newGroup);
            boolean login = mIPCAppContext.appIsLogin();
            // The title shows the group's device count, and the title opens the group popup only
            // when logged in.
            mTitleBar.setTitle(newGroup.getName(), newGroup.getDeviceCount(), login ? mOnTitleClickListener : null);
            if (login) {
                // A group still loading only starts the spinner; the end-of-load broadcast later
                // clears the flag and calls onLoadGroupBeanSuccess.
                if (newGroup.isLoading()) {
                    Logger.info(TAG, newGroup.getName() + " is still loading,wait for broadcast");
                    mSwipeRefreshLayout.setRefreshing(true);
                } else {
                    onLoadGroupBeanSuccess(mCurrentGroupID);
                }
            } else {
                mDeviceList.clear();
                setRecentViewVisible(false);
                mListAdapter.notifyDataSetChanged();
                mGridAdapter.notifyDataSetChanged();
                mGroupAlarmMode = ALARM_MODE_NONE;
            }
        }
    }

    private void onLoadGroupBeanSuccess(String groupID) {
        // The device list is refilled in place for the group, and the recent view is shown only
        // when the preview window config has at least one valid selected device.
        mDeviceList.clear();
        mDeviceList.addAll(mDeviceListManager.devGetGroupDeviceListForMainActivity(groupID));
        IPCWindowConfig windowConfig = mIPCAppContext.AppConfigGetPreviewWindowConfig(true);
        boolean showRecent = windowConfig.getValidSelectedDevicesSize() > 0;
        setRecentViewVisible(showRecent);
        mListAdapter.notifyDataSetChanged();
        mGridAdapter.notifyDataSetChanged();
        // The grid adapter gets the footer only when there are devices, so an empty grid shows the
        // empty view without a footer below it.
        if (mDeviceList.isEmpty()) {
            mGridAdapter.setFootViewProducer((EmptyStateAdapter) null);
        } else {
            mGridAdapter.setFootViewProducer(mListFootViewProducer);
        }
        // The tag marks that the top scroll has already happened; it is null only before the first
        // load and after a login change, so later reloads keep the scroll position.
        if (mDeviceRecyclerView.getTag() == null) {
            scrollToTop();
        }
        // The alarm mode is taken from the matching group; with no match it keeps its previous
        // value.
        for (GroupBean item : mGroupList) {
            if (item.getId().equals(groupID)) {
                mGroupAlarmMode = item.getActiveMode();
                break;
            }
        }
        updateStickyView(false);
    }

    private void scrollToTop() {
        // The tag is set before the check so that a list with nothing to scroll also counts as
        // scrolled once.
        mDeviceRecyclerView.setTag(TAG);
        if (mDeviceRecyclerView.getLayoutManager().G() > 0) {
            mDeviceRecyclerView.f(0);
        }
    }

    private void initSwipeRefreshLayout(View root) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.fragment_devicelist_swiperefreshlayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_highlight_on_bright_bg);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Logged out, pulling just stops the spinner since there is nothing to load.
                if (mIPCAppContext.appIsLogin()) {
                    GroupBean selectGroup = null;
                    for (GroupBean item : mGroupList) {
                        if (item.getId().equals(mCurrentGroupID)) {
                            selectGroup = item;
                            break;
                        }
                    }
                    //当前组仍在loading时，由load结束的broadcast结束刷新
                    if (selectGroup != null && selectGroup.isLoading()) {
                        return;
                    }

                    // Requests a forced reload of the current group; a negative result is an error
                    // code, shown and followed by stopping the spinner, while a valid ID leaves
                    // the spinner running until handleLoadListEvent stops it.
                    mLoadListSessionID = mDeviceListManager.devReqLoadList(0, true, mCurrentGroupID);
                    Logger.info(TAG, "mLoadListSessionID " + mLoadListSessionID);
                    if (mLoadListSessionID < 0) {
                        showToast(mIPCAppContext.getErrorMessage(mLoadListSessionID));
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void initRecyclerView(View root) {
        mFloatingStickyListHeader = new FloatingStickyListHeader((ViewGroup) root.findViewById(R.id.fragment_devicelist_recyclerview_stick_header));
        mDeviceRecyclerView = (RecyclerView) root.findViewById(R.id.fragment_devicelist_recyclerview);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mDeviceRecyclerView.setLayoutManager(mLayoutManager);
        mDeviceRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Each scroll step rebinds and repositions the sticky header, without forcing, so it
        // follows the top visible device.
        mDeviceRecyclerView.a(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateStickyView(false);
            }
        });
        mGridItemDecoration = new DividerItemDecoration(getResources().getDrawable(R.drawable.divider_devicelist_grid));
        // This listener serves the grid adapter and is also passed to the list adapter and to the
        // sticky grid holder, so its actions are the same from every place a device row appears.
        mOnGridModeListClickListener = new DeviceGridAdapter.OnGridClickListener() {

            @Override
            public void onSettingClicked(DeviceBean deviceBean) {
                DeviceListFragment.this.onSettingClicked(deviceBean);
            }

            @Override
            public void onCloudStorageClicked(DeviceBean deviceBean) {
                CloudServiceActivity.startFromFragment(getActivity(), DeviceListFragment.this, deviceBean.getDeviceID(), deviceBean.getChannelID(), false);
                HashMap<String, String> map = new HashMap<>();
                // The analytics map marks device type 0 as "ipc" and any other type as "nvr".
                map.put("dety", deviceBean.getType() == 0 ? "ipc" : "nvr");
                DataRecordUtils.record(getString(R.string.operands_cloud_status), getString(R.string.action_click), mIPCAppContext.getUsername(), getActivity(), map);

            }

            @Override
            public void onShareClicked(DeviceBean device, int channelID) {
                DataRecordUtils.record(getString(R.string.operands_share), getString(R.string.action_click), mIPCAppContext.getUsername(), getActivity(), new HashMap<String, String>());
                ShareDeviceBean shareDeviceBean = ShareDeviceBean.buildFrom(device);
                shareDeviceBean.setServiceType(channelID);
                ShareDeviceDetailActivity.start((BaseActivity) getActivity(), ShareEntryType.SHARE_DEVICE_LIST_SELECT, shareDeviceBean);
            }

            @Override
            public void onDeviceModifyClicked(DeviceBean deviceBean) {
                DeviceSettingModifyActivity.startModifyActivity(getActivity(), DeviceListFragment.this, deviceBean.getDeviceID(), deviceBean.getChannelID(), 0, 14, null);
            }


            @Override
            public void onAlarmSwitchClicked(DeviceBean deviceBean) {
                // The bean is kept before sending so the reply handler can find it; the request
                // asks for the opposite of the device's current push state on its own channel.
                mDeviceBeanForAlarmSwitching = new WeakReference<>(deviceBean);
                mSwitchAlarmSessionID = mIPCAppContext.devReqSetMessagePush(deviceBean.getDeviceID(), !deviceBean.isMessagePushOn(), 0, deviceBean.getChannelID());
                if (mSwitchAlarmSessionID < 0)
                    showToast(mIPCAppContext.getErrorMessage(mSwitchAlarmSessionID));
                else
                    showLoading("");
            }

            @Override
            public void onItemClicked(DeviceBean deviceBean) {
                startPreview(deviceBean, null);
            }

            @Override
            public boolean onItemLongClicked(DeviceBean deviceBean) {
                return false;
            }


            @Override
            public void onOfflineHelpClicked(long deviceId) {
                DeviceAddOfflineHelpActivity.start(DeviceListFragment.this, 0, deviceId);
            }

            @Override
            public void onChannelClicked(DeviceBean device, ChannelBean channelBean) {
                startPreview(device, channelBean);
            }

            @Override
            public void onSdcardClicked(DeviceBean device) {
                mDeviceBeanForSetting = new WeakReference<>(device);
                mGetSDInfoSessionID = mIPCAppContext.devReqLoadStorageAssistantInfo(device.getDeviceID(), 0);
                // Here only a positive ID counts as started; 0 or a negative value is shown as an
                // error.
                if (mGetSDInfoSessionID > 0) {
                    showLoading("");
                } else {
                    showToast(mIPCAppContext.getErrorMessage(mGetSDInfoSessionID));
                }
            }

            @Override
            public void onReonboardClicked(DeviceBean device) {
                mDeviceBeanForReonboard = new WeakReference<>(device);
                // An empty QR code is fetched from the cloud first and the add flow starts from
                // handleGetQrcodeEvent; a device that already has one starts the add flow right
                // away.
                if (mDeviceBeanForReonboard.get().getQRCode().equals("")) {
                    mGetQRCodeSessionID = mIPCAppContext.cloudReqGetQrcodeByDeviceID(mDeviceBeanForReonboard.get().getCloudDeviceID());
                    if (mGetQRCodeSessionID > 0)
                        showLoading("");
                    else
                        showToast(mIPCAppContext.getErrorMessage(mGetQRCodeSessionID));
                } else {
                    mIPCAppContext.onboardSetQRCode(device.getQRCode(), false);
                    AddDeviceBySmartConfigActivity.start(DeviceListFragment.this, 0, device.getDeviceID());
                }
            }
        };
        mGridAdapter = new DeviceGridAdapter(mDeviceList, mOnGridModeListClickListener);
        mOnListModeListClickListener = new DeviceListAdapter.OnListClickListener() {


            @Override
            public void onDeviceClicked(DeviceBean deviceBean) {
                // Expandable devices toggle their channel rows by index in mDeviceList and rebind
                // the sticky header; other devices open preview.
                if (deviceBean.isExpandable()) {
                    int devIndex = mDeviceList.indexOf(deviceBean);
                    if (mListAdapter.isExpanded(devIndex)) {
                        mListAdapter.collapse(devIndex);
                    } else {
                        mListAdapter.expand(devIndex);
                    }
                    updateStickyView(false);
                } else {
                    startPreview(deviceBean, null);
                }
            }

            @Override
            public boolean onDeviceLongClicked(DeviceBean deviceBean) {
                return false;
            }

            @Override
            public void onChannelClicked(DeviceBean device, ChannelBean channel) {
                startPreview(device, channel);
            }

            @Override
            public void onSettingClicked(DeviceBean device) {
                DeviceListFragment.this.onSettingClicked(device);
            }

            @Override
            public void onChannelSettingClicked(DeviceBean device, ChannelBean channel) {
                DeviceListFragment.this.onChannelSettingClicked(device, channel);
            }

            @Override
            public void onSdcardClicked(DeviceBean device) {
                gotoSDCardSettingActivity(device);
            }

            @Override
            public void onChannelCloudStorageClicked(ChannelBean channelBean) {
                CloudServiceActivity.startFromFragment(getActivity(), DeviceListFragment.this, channelBean.getDeviceId(), channelBean.getChannelID(), false);
                HashMap<String, String> map = new HashMap<>();
                map.put("dety", channelBean.getRelatedDevice().getType() == 0 ? "ipc" : "nvr");
                DataRecordUtils.record(getString(R.string.operands_cloud_status), getString(R.string.action_click), mIPCAppContext.getUsername(), getActivity(), map);
            }

            @Override
            public void onChannelShareClicked(ChannelBean channelShare, int channelType) {
                DataRecordUtils.record(getString(R.string.operands_share), getString(R.string.action_click), mIPCAppContext.getUsername(), getActivity(), new HashMap<String, String>());
                ShareDeviceBean shareDeviceBean = ShareDeviceBean.buildFrom(channelShare);
                shareDeviceBean.setServiceType(channelType);
                ShareDeviceDetailActivity.start((BaseActivity) getActivity(), ShareEntryType.SHARE_DEVICE_LIST_SELECT, shareDeviceBean);
            }

            @Override
            public void onChannelModifyClicked(ChannelBean channelBean) {
                DeviceSettingModifyActivity.startModifyActivity(getActivity(), DeviceListFragment.this, channelBean.getDeviceId(), channelBean.getChannelID(), 0, 14, null);
            }

            @Override
            public void onChannelAlarmSwitchClicked(ChannelBean channelSwitchAlarm) {
                mChannelBeanForSwitchAlarm = new WeakReference<>(channelSwitchAlarm);
                // Like the device switch, this asks for the opposite of the channel's current push
                // state, addressed by the owning device's ID and the channel ID.
                mSwitchChannelAlarmSessionID = mIPCAppContext.devReqSetMessagePush(channelSwitchAlarm.getRelatedDevice().getDeviceID(), !channelSwitchAlarm.getChannelMessagePushStatus(), 0, channelSwitchAlarm.getChannelID());
                if (mSwitchChannelAlarmSessionID > 0) {
                    showLoading("");
                } else {
                    showToast(mIPCAppContext.getErrorMessage(mSwitchChannelAlarmSessionID));
                }
            }
        };

        // The list adapter gets both listeners, so device-level actions in list mode go through
        // the same grid listener.
        mListAdapter = new DeviceListAdapter(mDeviceList, mOnListModeListClickListener, mOnGridModeListClickListener);

        mEmptyViewProducer = new EmptyStateAdapter() {

            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
                // The empty view fills the whole recycler view by using MATCH_PARENT in both
                // directions.
                View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_devicelist_empty_view, parent, false);
                root.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                return new EmptyViewHolder(root);
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder viewHolder) {
                View offlineSection = viewHolder.itemView.findViewById(R.id.devicelist_empty_view_offline);
                View onlineDefaultSection = viewHolder.itemView.findViewById(R.id.devicelist_empty_view_online_default);
                View onlineGroupSection = viewHolder.itemView.findViewById(R.id.devicelist_empty_view_online_group);
                // All three sections are hidden first because a reused holder may still show the
                // section chosen for a previous login or group state.
                ViewUtils.setVisibility(View.GONE, offlineSection, onlineDefaultSection, onlineGroupSection);
                if (!mIPCAppContext.appIsLogin()) {
                    offlineSection.setVisibility(View.VISIBLE);
                    View loginTv = offlineSection.findViewById(R.id.devicelist_empty_view_offline_login_tv);
                    loginTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AccountLoginActivity.start(getActivity(), 1011);
                        }
                    });
                } else {
                    // Logged in, the "-1" group shows the default empty section, while any other
                    // group shows the section whose button adds cameras to the current group.
                    if ("-1".equals(mCurrentGroupID)) {
                        onlineDefaultSection.setVisibility(View.VISIBLE);
                    } else {
                        onlineGroupSection.setVisibility(View.VISIBLE);
                        View addDeviceTv = onlineGroupSection.findViewById(R.id.devicelist_empty_view_online_group_add_device_tv);
                        addDeviceTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GroupSelectCameraActivity.startAddCameraForResult(DeviceListFragment.this, mCurrentGroupID);
                            }
                        });
                    }
                }
            }
        };

        // Footer and header producers only inflate fixed layouts; their bind methods have nothing
        // to update.
        mListFootViewProducer = new EmptyStateAdapter() {

            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
                return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_devicelist_foot_view, parent, false));
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder viewHolder) {
            }
        };
        mHeadViewProducer = new EmptyStateAdapter() {
            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
                return new FaceItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_devicelist_header_view, parent, false));
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder viewHolder) {
            }
        };
        // The list adapter always has the footer set here, while the grid adapter's footer is set
        // or cleared on each group load by device count.
        mListAdapter.setEmptyViewProducer(mEmptyViewProducer);
        mListAdapter.setFootViewProducer(mListFootViewProducer);
        mGridAdapter.setEmptyViewProducer(mEmptyViewProducer);
    }

    private void gotoSDCardSettingActivity(DeviceBean deviceBean) {
        // Opens the modify screen directly for the device with page value 7; the list-mode SD card
        // click comes straight here without the storage info request the grid path makes.
        DeviceSettingModifyActivity.startDeviceModifyActivity(getActivity(), DeviceListFragment.this, deviceBean.getDeviceID(), 0, 7, null);
    }

    private void updateStickyView(boolean force) {
        // Picks the device whose row is at topPosition and binds the sticky header to it, hiding
        // the header when that position maps to no device index.
        int topPosition = mLayoutManager.s();
        int devIndex = -1;
        switch (mListMode) {
            case LIST_MODE_LIST:
                devIndex = mListAdapter.getDeviceIndex(topPosition);
                if (devIndex < 0 || devIndex >= mDeviceList.size()) {
                    mFloatingStickyListHeader.bindDevice(null, force);
                    return;
                }
                mFloatingStickyListHeader.bindDevice(mDeviceList.get(devIndex), force);
                break;
            case LIST_MODE_GRID:
                devIndex = mGridAdapter.getDeviceIndex(topPosition);
                if (devIndex < 0 || devIndex >= mDeviceList.size()) {
                    mFloatingStickyListHeader.bindDevice(null, force);
                    return;
                }
                mFloatingStickyListHeader.bindDevice(mDeviceList.get(devIndex), force);
                break;
            default:
                break;
        }
        // When the layout manager's other position equals topPosition the header sits at its
        // normal place; otherwise it is pushed up by the next item reaching it.
        if (mLayoutManager.u() == topPosition) {
            mFloatingStickyListHeader.container.setTranslationY(0);
        } else {
            if (mListMode == LIST_MODE_LIST) {
                // In list mode the header is pushed only when the next row belongs to a different
                // device; rows of the same device leave it in place.
                if (mListAdapter.getDeviceIndex(topPosition + 1) != devIndex) {
                    View bottomChild = mLayoutManager.c(topPosition + 1);
                    if (bottomChild != null) {
                        // The shift is the next row's top minus the header height, capped at 0 so
                        // the header never moves down; for example a 120 px header and a row top
                        // of 80 px give -40.
                        int offset = bottomChild.getTop() - mFloatingStickyListHeader.container.getHeight();
                        mFloatingStickyListHeader.container.setTranslationY(Math.min(0, offset));
                    }
                } else {
                    mFloatingStickyListHeader.container.setTranslationY(0);
                }
            } else if (mListMode == LIST_MODE_GRID) {
                View bottomChild = mLayoutManager.c(topPosition + 1);
                if (bottomChild != null) {
                    // Grid mode always measures against the next item and also subtracts the
                    // divider height, so with a 10 px divider the same numbers give -50.
                    int offset = bottomChild.getTop() - mFloatingStickyListHeader.container.getHeight() - mGridItemDecoration.getDividerHeight();
                    mFloatingStickyListHeader.container.setTranslationY(Math.min(0, offset));
                }
            }
        }
    }

    protected void onSettingClicked(DeviceBean deviceBean) {
        // NVR devices open the NVR overview for the current group; other devices go through the
        // IPC settings path.
        if (deviceBean.isNVR()) {
            NVROverviewActivity.startFromFragment(this, mCurrentGroupID, deviceBean.getCloudDeviceID(), 0);
        } else {
            onIPCSettingClicked(deviceBean);
        }
    }

    protected void onChannelSettingClicked(DeviceBean deviceBean, ChannelBean channelBean) {
        // Only NVR channels are handled. An online channel that is not marked as others loads
        // settings first and opens the screen from the reply; any other channel opens settings at
        // once with an empty settings string.
        if (deviceBean != null && deviceBean.isNVR()) {//NVR channel
            mChannelBeanForSetting = new WeakReference<>(channelBean);
            if (channelBean != null && channelBean.isOnline() && !channelBean.isOthers()) {
                mLoadChannelSettingID = mIPCAppContext.devReqLoadSettings(channelBean.getDeviceId(), 0);
                if (mLoadChannelSettingID > 0)
                    showLoading("");
                else
                    showToast(mIPCAppContext.getErrorMessage(mLoadChannelSettingID));
            } else {
                DeviceSettingActivity.startFromFragment(DeviceListFragment.this, channelBean.getDeviceId(), 0, channelBean.getChannelID(), "");
            }
        }
    }

    protected void onIPCSettingClicked(DeviceBean deviceBean) {
        // The bean is stored before loading so the reply, and the SD card reply that shares this
        // field, can find it.
        mDeviceBeanForSetting = new WeakReference<>(deviceBean);
        if (deviceBean.isOnline() && !deviceBean.isOthers()) {
            loadDeviceSetting(deviceBean);
        } else {
            DeviceSettingActivity.startFromFragment(DeviceListFragment.this, deviceBean.getDeviceID(), 0, deviceBean.getChannelID(), "");
        }
    }

    private void setRecentViewVisible(boolean visible) {
        mRecentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void loadDeviceSetting(DeviceBean deviceBean) {
        // A positive session ID shows the loading dialog until the reply; 0 or a negative value is
        // shown as an error message.
        mLoadSettingID = mIPCAppContext.devReqLoadSettings(deviceBean.getDeviceID(), 0);
        if (mLoadSettingID > 0)
            showLoading("");
        else
            showToast(mIPCAppContext.getErrorMessage(mLoadSettingID));

    }

    private void startPreview(DeviceBean deviceBean, @Nullable ChannelBean channelBean) {
        // Without a channel the device's own channel ID is used. An inactive channel opens locked
        // to one page, without window-number switching and without updating the database.
        int channelID = channelBean == null ? deviceBean.getChannelID() : channelBean.getChannelID();
        VideoConfigureBean videoConfigureBean = new VideoConfigureBean();
        if (channelBean != null && !channelBean.isActive()) {
            videoConfigureBean.setLockInSinglePage(true);
            videoConfigureBean.setSupportSwitchWindowNum(false);
            videoConfigureBean.setUpdateDatabase(false);
        }
        PreviewActivity.startFromFragment(this, new long[]{deviceBean.getDeviceID()}, new int[]{channelID}, 0, 0, videoConfigureBean);
    }

    /**
     * The floating header is a copy of one device row laid over the recycler view; mListMode
     * decides whether it holds a list or a grid holder, and only one of the two is non-null after
     * setupItemView.
     */
    class FloatingStickyListHeader {

        final ViewGroup container;
        ListItemHolder listHolder;
        GridItemHolder gridHolder;
        /**
         * The device last bound; null means the header is hidden, and bindDevice compares against
         * it to skip rebinding the same device.
         */
        volatile DeviceBean boundDevice;

        FloatingStickyListHeader(ViewGroup c) {
            container = c;
        }

        private void setupItemView() {
            // Clears the previous layout and holders, then inflates the row layout for the current
            // mode and sets the container height from that mode's dimension.
            container.removeAllViews();
            gridHolder = null;
            listHolder = null;
            ViewGroup.LayoutParams containerLayoutParams = container.getLayoutParams();
            switch (mListMode) {
                case LIST_MODE_LIST:
                    containerLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.devicelist_listmode_item_height);
                    LayoutInflater.from(getActivity()).inflate(R.layout.layout_devicelist_list_group_item, container);
                    container.setLayoutParams(containerLayoutParams);
                    listHolder = new ListItemHolder(container);
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In list mode a click on an expandable row hides the header first,
                            // then toggles that device's expansion; a plain device opens preview.
                            if (boundDevice.isExpandable()) {
                                container.setVisibility(View.GONE);
                                int devIndex = mDeviceList.indexOf(boundDevice);
                                if (mListAdapter.isExpanded(devIndex)) {
                                    mListAdapter.collapse(devIndex);
                                } else {
                                    mListAdapter.expand(devIndex);
                                }
                            } else {
                                startPreview(boundDevice, null);
                            }
                        }
                    });
                    break;
                case LIST_MODE_GRID:
                    containerLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.devicelist_gridmode_item_header_height);
                    LayoutInflater.from(getActivity()).inflate(R.layout.layout_devicelist_grid_item, container);
                    container.setLayoutParams(containerLayoutParams);
                    gridHolder = new GridItemHolder(container);
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In grid mode a click toggles expansion by bean and rebinds at once;
                            // clicks on non-expandable devices do nothing.
                            if (boundDevice.isExpandable()) {
                                if (mGridAdapter.isExpanded(boundDevice)) {
                                    mGridAdapter.collapse(boundDevice);
                                } else {
                                    mGridAdapter.expand(boundDevice);
                                }
                                updateStickyView(false);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
            // Every rebuild starts hidden and unbound, so the next updateStickyView binds
            // whichever device is then on top.
            bindDevice(null, true);
        }

        void bindDevice(DeviceBean deviceBean, boolean force) {
            // A null device hides the header and forgets the binding, so the next non-null device
            // is always treated as new.
            if (deviceBean == null) {
                container.setVisibility(View.GONE);
                boundDevice = null;
                return;
            }
            // A new device, or force, rebinds the holder through the adapter's bindExpandable;
            // non-expandable devices never show the header.
            if (force || deviceBean != boundDevice) {
                boundDevice = deviceBean;
                if (listHolder != null) {//list item for single device
                    if (boundDevice.isExpandable()) {
                        if (mListAdapter != null)
                            mListAdapter.bindExpandable(listHolder, boundDevice, true, mOnListModeListClickListener);
                        ViewCompat.n(container, getResources().getDimensionPixelSize(R.dimen.devicelist_nvr_sticky_view_z));
                        // When the device is collapsed, list mode uses INVISIBLE, which keeps the
                        // container's layout space, while grid mode uses GONE.
                        container.setVisibility(mListAdapter.isExpanded(mDeviceList.indexOf(deviceBean)) ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        container.setVisibility(View.GONE);
                    }
                }
                if (gridHolder != null) {//grid item for single device
                    if (boundDevice.isExpandable()) {
                        DeviceGridAdapter.bindExpandable(gridHolder, boundDevice, true, mOnGridModeListClickListener);
                        ViewCompat.n(container, getResources().getDimensionPixelSize(R.dimen.devicelist_nvr_sticky_view_z));
                        container.setVisibility(mGridAdapter.isExpanded(boundDevice) ? View.VISIBLE : View.GONE);
                    } else {
                        container.setVisibility(View.GONE);
                    }
                }
            } else {
                // For the same device without force only visibility is synced with the expansion
                // state; on becoming visible a layout request is posted so the container is
                // measured again.
                if (boundDevice.isExpandable()) {
                    if (listHolder != null) {
                        if (container.getVisibility() == View.VISIBLE) {
                            if (!mListAdapter.isExpanded(mDeviceList.indexOf(boundDevice))) {
                                container.setVisibility(View.GONE);
                            }
                        } else {
                            if (mListAdapter.isExpanded(mDeviceList.indexOf(boundDevice))) {
                                container.setVisibility(View.VISIBLE);
                                ViewCompat.n(container, getResources().getDimensionPixelSize(R.dimen.devicelist_nvr_sticky_view_z));
                                container.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        container.requestLayout();
                                    }
                                });
                            }
                        }
                    }
                    if (gridHolder != null) {
                        if (container.getVisibility() == View.VISIBLE) {
                            if (!mGridAdapter.isExpanded(boundDevice)) {
                                container.setVisibility(View.GONE);
                            }
                        } else {
                            if (mGridAdapter.isExpanded(boundDevice)) {
                                container.setVisibility(View.VISIBLE);
                                ViewCompat.n(container, getResources().getDimensionPixelSize(R.dimen.devicelist_nvr_sticky_view_z));
                                container.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        container.requestLayout();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Wraps the title bar views found in the given root; the fragment changes the title, icons and
     * listeners only through these methods.
     */
    private class TitleBar2 {
        private LinearLayout centerLayout;
        private TextView centerTitle;
        private TextView centerSubTitle;
        private ImageView centerIcon;

        private ImageView rightIcon;

        private ImageView leftMoreToolIcon;

        private boolean moreToolExpanded;

        TitleBar2(View titleBar) {
            centerLayout = (LinearLayout) titleBar.findViewById(R.id.devicelist_title_bar_center_layout);
            centerTitle = (TextView) titleBar.findViewById(R.id.devicelist_title_bar_center_tv);
            centerSubTitle = (TextView) titleBar.findViewById(R.id.devicelist_title_bar_center_sub_tv);
            centerIcon = (ImageView) titleBar.findViewById(R.id.devicelist_title_bar_center_iv);
            rightIcon = (ImageView) titleBar.findViewById(R.id.devicelist_title_bar_right_iv);
            leftMoreToolIcon = (ImageView) titleBar.findViewById(R.id.devicelist_title_bar_left_more_tool_iv);
            // Starts expanded; only setLeftMoreToolVisible changes this flag, while
            // setLeftIconExpanded changes just the icon.
            moreToolExpanded = true;
        }

        void setTitle(String title, int subTitleNum, View.OnClickListener listener) {
            // Logged out, only the title text shows; logged in, the icon and a subtitle built from
            // the device count also show, for example the formatted string with 3.
            if (!mIPCAppContext.appIsLogin()) {
                ViewUtils.setVisibility(View.GONE, centerIcon, centerSubTitle);
                ViewUtils.setText(centerTitle, title);
            } else {
                ViewUtils.setVisibility(View.VISIBLE, centerIcon, centerSubTitle);
                ViewUtils.setText(centerTitle, title);
                ViewUtils.setText(centerSubTitle, getString(R.string.devicelist_group_name_with_num, subTitleNum));
            }
            // The listener is applied in both states, so passing null replaces any earlier one.
            ViewUtils.setClickListener(listener, centerLayout);
        }

        void setRightIconVisible(boolean visible, View.OnClickListener listener) {
            if (visible) {
                ViewUtils.setVisibility(View.VISIBLE, rightIcon);
            } else {
                ViewUtils.setVisibility(View.GONE, rightIcon);
            }
            ViewUtils.setClickListener(listener, rightIcon);
        }

        void setLeftMoreToolVisible(boolean visible, boolean expand, View.OnClickListener listener) {
            // The expanded flag is stored even when the icon is being hidden, so a later check
            // still sees the last requested value.
            moreToolExpanded = expand;
            if (visible) {
                ViewUtils.setVisibility(View.VISIBLE, leftMoreToolIcon);
                setLeftIconExpanded(expand);
            } else {
                ViewUtils.setVisibility(View.GONE, leftMoreToolIcon);
            }
            ViewUtils.setClickListener(listener, leftMoreToolIcon);
        }

        void setLeftIconExpanded(boolean expanded) {
            if (expanded) {
                leftMoreToolIcon.setImageResource(R.drawable.selector_device_list_more_tool_expand);
            } else {
                leftMoreToolIcon.setImageResource(R.drawable.selector_device_list_more_tool_fold);
            }
        }

        ImageView getRightIcon() {
            return rightIcon;
        }

        ImageView getLeftMoreToolIcon() {
            return leftMoreToolIcon;
        }

        boolean isMoreToolExpanded() {
            return moreToolExpanded;
        }

    }

    /**
     * Creates the fragment with an empty arguments bundle; all state is set up in onCreate and
     * later callbacks.
     */
    public static DeviceListFragment newInstance() {

        Bundle args = new Bundle();

        DeviceListFragment fragment = new DeviceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both markers use SOURCE retention, so they are dropped by the compiler and are not present
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnlyMarkerA {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceOnlyMarkerB {
    }

}
