/*
 * Lets the user pick devices, and channels of NVR devices, from the app's device list and hands
 * their ids back through SelectListener. newInstance packs the starting device and channel id
 * arrays and a list type into the arguments. onCreateView runs initData, which loads the list and
 * turns those ids into pairs, then initViews, which builds the title bar, the adapter-backed list,
 * pull-to-refresh and the confirm button. A refresh sends a load request whose id is kept in
 * requestId; the event handler registered in onCreate matches the reply and calls refreshData,
 * which reloads the list and re-finds the current selections by id. Confirm turns the checked
 * items into parallel id arrays, capped at 64 entries.
 */
package com.jaltatia.ipc.ui.preview;

import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.dialog.TipDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.DeviceChannelModel;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.ui.common.BaseDeviceAdapter;
import com.jaltatia.ipc.ui.common.SelectableDeviceAdapter;
import com.jaltatia.ipc.ui.common.StickHeaderHelper;
import com.jaltatia.ipc.ui.devicelist.DividerItemDecoration;
import com.jaltatia.ipc.util.DateUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PreviewSelectDeviceDialogFragment extends DialogFragment{
    /**
     * Argument keys; the device and channel arrays are read as parallel arrays, where index i of
     * one pairs with index i of the other, and a channel id of -1 means the device has no channel.
     */
    public static final String BUNDLE_LIST_TYPE = "bundle_list_type";
    public static final String BUNDLE_DEV_IDS = "bundle_dev_ids";
    public static final String BUNDLE_CHANNEL_IDS = "bundle_channel_ids";
    public static final String TAG = PreviewSelectDeviceDialogFragment.class.getSimpleName();

    private View rootView;
    private IPCAppContext ipcAppContext;
    private IPCAppEvent.AppEventHandler appEventHandler;
    /**
     * Id returned by the last devReqLoadList call; the event handler ignores events with any other
     * id, and a negative value is an error code rather than a request.
     */
    private int requestId;

    private TitleBar titleBar;
    private TipDialog toastDialog;
    private RecyclerView recyclerView;
    private ImmersionBar immersionBar;

    private SelectableDeviceAdapter adapter;
    private StickHeaderHelper stickHeaderHelper;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;

    private TextView confirmTextView;

    private List<DeviceChannelModel.DeviceChannelPair<DeviceBean, ChannelBean>> preselectedItems = new ArrayList<>();
    /**
     * Pairs built from the argument ids on the first load; handed to the adapter as its starting
     * selection.
     */
    private List<DeviceChannelModel.DeviceChannelPair<DeviceBean, ChannelBean>> selectedItems = new ArrayList<>();
    /**
     * One list instance shared with the adapter and the StickHeaderHelper; loadDeviceList clears
     * and refills it in place, so both see new contents without being rebuilt.
     */
    private List<DeviceBean> deviceList;

    private View.OnClickListener selectAllClickListener;


    /*************************************************************
     * <pre>
     *     选中监听器
     * </pre>
     *************************************************************/

    public interface SelectListener {

        /**
         * Index i of devIds belongs with channelIds[i]; the confirm button never sends more than
         * 64 entries.
         */
        void onDevicesSelected(long[] devIds, int[] channelIds);
    }

    private int listType;

    private SelectListener selectListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        if (ScreenUtils.isLandscape((Context) getActivity())) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.preview_select_device_animation_land;
        } else {
            dialog.getWindow().getAttributes().windowAnimations = R.style.preview_select_device_animation_port;
        }

        // requestWindowFeature has to happen before the dialog gets its content, which
        // DialogFragment sets up after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hide the system bars again whenever they become visible in landscape.
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Logger.d(TAG, "onSystemUiVisibilityChange::visibility = " + visibility);
                // A visibility of 0 means the system bars have come back, so in landscape they are
                // hidden again.
                if (visibility == 0 && ScreenUtils.isLandscape(getContext())) {
                    hideSystemBars();
                }
            }
        });

        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here because it needs the dialog; hideSystemBars does nothing while this is
        // still null.
        immersionBar = ImmersionBar.with(this, getDialog());
        if (ScreenUtils.isLandscape((Context) getActivity())) {
            hideSystemBars();
        }
    }

    public void hideSystemBars() {
        if (immersionBar != null) {
            immersionBar.reset()
                    .fullScreen(true)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .fitsSystemWindows(false)
                    .init();
            // On releases before KitKat the window is also given FLAG_FULLSCREEN directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells the preview screen a dialog is open; onDestroy sets it back to false.
        if (getActivity() instanceof PreviewActivity) {
            ((PreviewActivity)getActivity()).setDialogVisible(true);
        }
        ipcAppContext = IPCApplication.instance.getAppContext();
        appEventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                // Events for other requests are ignored; param0 of 0 means the load succeeded,
                // otherwise param1 is the error code passed to getErrorMessage.
                if (event.id == requestId) {
                    if (event.param0 == 0) {
                        refreshData();
                    } else {
                        showToast(ipcAppContext.getErrorMessage(event.param1));
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        };
        // Registered here and unregistered in onDestroy, so the handler lives exactly as long as
        // the fragment.
        ipcAppContext.registerEventListener(appEventHandler);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // No dimming, so the screen behind stays fully visible.
        layoutParams.dimAmount = 0.0f;

        if (!ScreenUtils.isLandscape((Context) getActivity())) {
            // -1 is MATCH_PARENT: portrait fills the screen, landscape docks on the right at full
            // height and keeps the layout's own width.
            layoutParams.width = -1;
            layoutParams.height = -1;
        } else {
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.height = -1;
        }

        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_preview_select_device, container, false);
        // initData must run first: it fills deviceList and selectedItems, which initViews uses to
        // build the adapter, and it calls loadDeviceList(false), the one path that does not touch
        // the still-null adapter.
        initData();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        immersionBar.destroy();
        ipcAppContext.unregisterEventListener(appEventHandler);
        if (getActivity() instanceof PreviewActivity) {
            ((PreviewActivity)getActivity()).setDialogVisible(false);
        }
    }

    /**
     * channelIDs must be at least as long as devIDs, since loadDeviceList indexes both with the
     * same index up to devIDs.length.
     */
    public static PreviewSelectDeviceDialogFragment newInstance(long[] devIDs, int[] channelIDs, int listType) {
        Logger.i(TAG, "###newInstance");
        PreviewSelectDeviceDialogFragment dialogFragment = new PreviewSelectDeviceDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putLongArray(BUNDLE_DEV_IDS, devIDs);
        bundle.putIntArray(BUNDLE_CHANNEL_IDS, channelIDs);
        bundle.putInt(BUNDLE_LIST_TYPE, listType);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * A single TipDialog is reused for every message, shown for 2000 ms and anchored to the title
     * bar.
     */
    private void showToast(String msg) {
        if (toastDialog == null) {
            toastDialog = new TipDialog(getActivity(), false);
        }
        toastDialog.show(msg, 2000, titleBar);
    }

    private void initData() {
        Logger.i(TAG, "###initData");
        listType = getArguments().getInt(BUNDLE_LIST_TYPE);
        deviceList = new ArrayList<>();
        // Toggles the whole list. Example: with 5 selectable and 3 checked it selects all; with 5
        // checked it deselects all; with 0 selectable it does nothing.
        selectAllClickListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                int selectableCount = DateUtils.getSelectableCount(deviceList);
                if( selectableCount != 0) {
                    List<SelectableDeviceAdapter.CheckedItem> selectedIpcList = adapter.getCheckedItems();
                    if (selectedIpcList.size() < selectableCount) {
                        adapter.selectAll();
                    } else {
                        adapter.deselectAll();
                    }
                    adapter.notifyDataSetChanged();
                    updateConfirmState();
                    stickHeaderHelper.update(getActivity(), adapter, layoutManager);
                }
            }
        };

        loadDeviceList(false);
    }

    /**
     * Called after a successful load reply; rebuilds the adapter's selections against the new
     * beans, then redraws the list, the sticky header and the labels, and stops the refresh
     * spinner.
     */
    private void refreshData() {
        loadDeviceList(true);
        adapter.notifyDataSetChanged();
        stickHeaderHelper.update(getContext(), adapter, layoutManager);
        updateConfirmState();
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * needRestore false is the first load, which takes its selection from the arguments; true is a
     * reload that keeps the adapter's current selected and preselected pairs. The sets drop pairs
     * that DeviceChannelPair's equals treats as equal and keep them in first-seen order.
     */
    private void loadDeviceList(boolean needRestore) {
        Set<DeviceChannelModel.DeviceChannelPair<DeviceBean, ChannelBean>> unloadedSelectedSet = new LinkedHashSet<>();
        Set<DeviceChannelModel.DeviceChannelPair<DeviceBean, ChannelBean>> unloadedPreselectedSet = new LinkedHashSet<>();

        if (needRestore) {
            List<DeviceChannelModel.DeviceChannelPair<DeviceBean, ChannelBean>> items = adapter.getSelectedPairs();
            unloadedSelectedSet.addAll(items);
            // The old pairs point at beans from the previous list, so they are copied out and
            // cleared, then rebuilt below from the ids against the fresh list.
            adapter.setSelectedPairs(null);

            List<DeviceChannelModel.DeviceChannelPair<DeviceBean, ChannelBean>> items2 = adapter.getPreselectedPairs();
            unloadedPreselectedSet.addAll(items2);
            adapter.setPreselectedPairs(null);
        }

        deviceList.clear();
        deviceList.addAll(ipcAppContext.devGetDeviceList(listType));

        if (!needRestore) {
            selectedItems.clear();
            long[] dds = getArguments().getLongArray(BUNDLE_DEV_IDS);
            int[] ccs = getArguments().getIntArray(BUNDLE_CHANNEL_IDS);
            // Ids whose device is not in the new list are skipped. Example: dds {11, 12} and ccs
            // {-1, 3} give device 11 with no channel and device 12 with its channel 3; if that
            // channel is not found, the pair is still added with a null channel.
            if (dds != null && ccs != null) {
                for (int index = 0; index < dds.length; index++) {
                    DeviceBean deviceBean = DateUtils.findDevice(deviceList, dds[index]);
                    if (deviceBean == null) {
                        continue;
                    }
                    ChannelBean channelBean = ccs[index] != -1 ? DateUtils.findChannel(deviceBean.getChannelList(), ccs[index]) : null;
                    selectedItems.add(new DeviceChannelModel.DeviceChannelPair<>(deviceBean, channelBean));
                }
            }
        } else {
            List<DeviceChannelModel.DeviceChannelPair<DeviceBean, ChannelBean>> preselectedDcPairs = new ArrayList<>();
            for (DeviceChannelModel.DeviceChannelPair<DeviceBean, ChannelBean> preselectedItem : unloadedPreselectedSet) {
                DeviceBean loadedDeviceBean = DateUtils.findDevice(deviceList, preselectedItem.getDevice().getDeviceID());
                if (loadedDeviceBean == null) {
                    continue;
                }

                // An NVR pair survives only if its channel still exists on the reloaded device. A
                // non-NVR device is always paired with a null channel, even if the old pair had
                // one.
                if (loadedDeviceBean.isNVR()) {
                    ChannelBean loadedChannelBean = null;
                    if (preselectedItem.getChannel() != null) {
                        loadedChannelBean = DateUtils.findChannel(loadedDeviceBean.getChannelList(), preselectedItem.getChannel().getChannelID());
                    }
                    if (loadedChannelBean == null) {
                        continue;
                    }
                    preselectedDcPairs.add(new DeviceChannelModel.DeviceChannelPair<>(loadedDeviceBean, loadedChannelBean));
                } else {
                    preselectedDcPairs.add(new DeviceChannelModel.DeviceChannelPair<>(loadedDeviceBean, null));
                }
            }
            // Sets the adapter's preselected pairs from the rebuilt list.
            adapter.setPreselectedPairs(preselectedDcPairs);

            List<DeviceChannelModel.DeviceChannelPair<DeviceBean, ChannelBean>> selectedDcPairs = new ArrayList<>();
            for (DeviceChannelModel.DeviceChannelPair<DeviceBean, ChannelBean> selectedItem : unloadedSelectedSet) {
                DeviceBean loadedDeviceBean = DateUtils.findDevice(deviceList, selectedItem.getDevice().getDeviceID());
                if (loadedDeviceBean == null) {
                    continue;
                }
                if (loadedDeviceBean.isNVR()) {
                    ChannelBean loadedChannelBean = null;
                    if (selectedItem.getChannel() != null) {
                        loadedChannelBean = DateUtils.findChannel(loadedDeviceBean.getChannelList(), selectedItem.getChannel().getChannelID());
                    }
                    if (loadedChannelBean == null) {
                        continue;
                    }
                    selectedDcPairs.add(new DeviceChannelModel.DeviceChannelPair<>(loadedDeviceBean, loadedChannelBean));
                } else {
                    selectedDcPairs.add(new DeviceChannelModel.DeviceChannelPair<>(loadedDeviceBean, null));
                }

            }
            // Sets the adapter's selected pairs from the rebuilt list.
            adapter.setSelectedPairs(selectedDcPairs);
        }

    }

    private void initViews(View view) {
        // 标题栏
        titleBar = (TitleBar) view.findViewById(R.id.preview_select_device_title);
        int selectableCount = DateUtils.getSelectableCount(deviceList);
        // Starting label: when there are selectable devices and preselectedItems is empty or at
        // least that large, the deselect-all text is used. updateConfirmState at the end of
        // initViews then recomputes the label from the adapter's checked items.
        boolean selectAllVisible = !(selectableCount != 0  && (preselectedItems.size() == 0 || preselectedItems.size() >= selectableCount));
        titleBar.setLeftImage(0, null)
                .setLeftTextColorAndListener(
                        selectAllVisible ? getString(R.string.common_select_all) : getString(R.string.common_deselect_all),
                        ScreenUtils.isLandscape((Context) getActivity()) ? 0 : getActivity().getResources().getColor(R.color.black_80),
                        selectAllClickListener)
                .setCenterText(getString(R.string.preview_select_device_title))
                .setRightTextColorAndListener(getString(R.string.common_cancel), ScreenUtils.isLandscape((Context) getActivity()) ? 0 : getActivity().getResources().getColor(R.color.black_80), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        recyclerView = (RecyclerView) view.findViewById(R.id.preview_select_device_recycler_view);
        // The adapter starts with an empty preselected list and with selectedItems as its
        // selection.
        adapter = new SelectableDeviceAdapter(deviceList, Integer.MAX_VALUE, new ArrayList<DeviceChannelModel.DeviceChannelPair<DeviceBean, ChannelBean>>(), selectedItems);
        // Any change to the checked items refreshes the labels and the sticky header. The callback
        // reads stickHeaderHelper when it runs, so it must not fire before that field is set
        // further down.
        adapter.setAdapterChangeListener(new BaseDeviceAdapter.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged() {
                updateConfirmState();
                stickHeaderHelper.update(getActivity(), adapter, layoutManager);
            }
        });

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider_devicelist_list)));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The sticky header follows whichever group is at the top while scrolling.
                stickHeaderHelper.update(getActivity(), adapter, layoutManager);
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.preview_select_device_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_highlight_on_bright_bg);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A negative return means the request could not be sent, so the error is shown and
                // the spinner stopped at once; otherwise the result arrives later through
                // appEventHandler.
                requestId = ipcAppContext.devReqLoadList(listType, true, "-1");
                if (requestId < 0) {
                    showToast(ipcAppContext.getErrorMessage(requestId));
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Built after the adapter, because the listeners above only call it later, when they fire.
        stickHeaderHelper = new StickHeaderHelper(getActivity(), (ViewGroup) view.findViewById(R.id.preview_select_device_recycler_view_stick_header), adapter, deviceList);

        confirmTextView = (TextView) view.findViewById(R.id.preview_select_device_comfirm_tv);
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the dialog just closes. More than 64 checked items, for
                // example 65, shows a toast and keeps the dialog open.
                if (selectListener != null) {
                    List<SelectableDeviceAdapter.CheckedItem> selectedIpcList = adapter.getCheckedItems();
                    if (selectedIpcList.size() > 64) {
                        showToast(getString(R.string.preview_select_device_exceed_toast, 64));
                        return;
                    }
                    // Checked items become two parallel arrays in the adapter's order.
                    long[] dds = new long[selectedIpcList.size()];
                    int[] ccs = new int[selectedIpcList.size()];
                    for (int index = 0 ; index < selectedIpcList.size(); ++index) {
                        dds[index] = selectedIpcList.get(index).deviceId;
                        ccs[index] = selectedIpcList.get(index).channelId;
                    }
                    selectListener.onDevicesSelected(dds, ccs);
                }
                dismiss();
            }
        });

        updateConfirmState();
    }


    /**
     * Sets the left title text to select-all when nothing is selectable or fewer than all are
     * checked, otherwise to deselect-all. The confirm text shows the checked count against 64.
     * Example: 10 selectable and 10 checked gives deselect-all.
     */
    private void updateConfirmState() {
        // This guard covers any call made before initViews has created the adapter.
        if (adapter == null) {
            Logger.e(TAG, "Null adapter.Cannot fetch deviceList info.");
        } else {
            int selectableCount = DateUtils.getSelectableCount(deviceList);

            // This local hides the field of the same name; it holds the adapter's checked items,
            // not the starting pairs.
            List<SelectableDeviceAdapter.CheckedItem> selectedItems = adapter.getCheckedItems();
            int selectedCount = selectedItems.size();

            boolean selectAllVisible = selectableCount == 0 || selectedCount < selectableCount;
            titleBar.setLeftTextColorAndListener(
                    selectAllVisible? getString(R.string.common_select_all) : getString(R.string.common_deselect_all),
                    ScreenUtils.isLandscape((Context) getActivity())? 0: getActivity().getResources().getColor(R.color.black_80),
                    selectAllClickListener);
            confirmTextView.setText(getString(R.string.devicelist_select_confirm, selectedCount, 64));
        }
    }

    /*************************************************************
     * <pre>
     *    回调
     * </pre>
     *************************************************************/

    public void setSelectListener(SelectListener listener) {
        // The listener is kept only in a field, not in the arguments, so it must be set on each
        // instance after newInstance.
        this.selectListener = listener;
    }

}
