/*
 * Lets the user unbind their own devices, either one at a time from a button on each row or
 * several at once in an edit mode with row checkboxes and a select-all toggle. The device list
 * comes from the app context when the view is created, with entries whose isOthers() is true
 * dropped, and the nested adapter draws it while reading and writing each device's selected mask.
 * selectMode holds the overall selection state, using the STATE_ constants, and both the header
 * checkbox and the adapter's bind pass follow it. Removal requests are asynchronous: their ids are
 * stored and matched in onAppEvent, which reloads the list, refreshes the views and marks the host
 * activity's result so the caller refreshes.
 */
package com.jaltatia.ipc.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;

import java.util.ArrayList;

public class MineGeneralToolUnbindDeviceFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = MineGeneralToolUnbindDeviceFragment.class.getSimpleName();
    private View rootView;
    private RecyclerView recyclerView;
    private DeviceListAdapter adapter;
    /**
     * Host activity, cast in initData; the title bar used by this fragment belongs to it.
     */
    private MineGeneralToolActivity activity;

    private ImageView allSelectedIv;

    private LinearLayout noneLayout;
    private RelativeLayout bottomTab;
    private TextView allSelectedTv;
    private TextView unbindActionTv;

    private IPCAppContext appContext;

    /**
     * Ids returned by the app context for the pending single and batch removals; onAppEvent
     * matches incoming event ids against them, and a negative value means the request was rejected
     * at once.
     */
    private int removeSingleRequestId;
    private int removeRequestId;

    /**
     * One of STATE_NONE_SELECTED, STATE_ALL_SELECTED or STATE_PARTIAL_SELECTED; onBindViewHolder
     * uses it to decide whether to overwrite each device's selected mask.
     */
    private int selectMode;
    /**
     * True shows row checkboxes and the bottom unbind tab and hides the per-row unbind buttons.
     */
    private boolean editMode;
    private TextView titleBarRightTv;

    /**
     * Replaced on every refresh; the adapter indexes straight into it, so a notifyDataSetChanged
     * must follow each change.
     */
    private ArrayList<DeviceBean> deviceList;

    private TitleBar titleBar;
    private long[] selectedDeviceIds;

    public static final int STATE_NONE_SELECTED = 0;
    public static final int STATE_ALL_SELECTED = 1;
    public static final int STATE_PARTIAL_SELECTED = 2;

    /**
     * Events arrive on the main thread and go to onAppEvent; registered in initData and
     * unregistered in onDestroy.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            onAppEvent(event);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData must run before initViews, because the views read deviceList and attach the
        // adapter it creates.
        rootView = inflater.inflate(R.layout.fragment_general_tool_unbind_device, container, false);
        initData();
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    private void initData() {
        activity = (MineGeneralToolActivity) getActivity();
        deviceList = new ArrayList<>();
        // Starts with nothing selected.
        selectMode = 0;
        adapter = new DeviceListAdapter();
        appContext = IPCApplication.instance.getAppContext();
        appContext.registerEventListener(appEventHandler);
        refreshDeviceList();
    }

    private void refreshDeviceList() {
        if (deviceList != null) {
            deviceList.clear();
        }
        // The list is replaced wholesale; the loop then drops isOthers() entries and steps i back
        // after each removal so the element shifted into slot i is also checked, e.g. [A, B*, C*,
        // D] with starred entries removed ends as [A, D].
        deviceList = appContext.devGetDeviceList(0);
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).isOthers()) {
                deviceList.remove(i);
                i--;
            }
        }
    }

    private void initViews() {
        // initTitleBar must come before updateViewVisibility, which writes to the titleBarRightTv
        // it looks up.
        titleBar = activity.getTitleBar();
        initTitleBar();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.mine_general_tool_unbind_device_recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        allSelectedIv = (ImageView) rootView.findViewById(R.id.unbind_device_all_selected_iv);
        allSelectedIv.setOnClickListener(this);
        allSelectedTv = (TextView) rootView.findViewById(R.id.unbind_device_all_selected_tv);
        allSelectedTv.setOnClickListener(this);
        unbindActionTv = (TextView) rootView.findViewById(R.id.unbind_relationship_action_tv);
        unbindActionTv.setOnClickListener(this);
        bottomTab = (RelativeLayout) rootView.findViewById(R.id.mine_general_tool_unbind_device_bottom_tab);
        noneLayout = (LinearLayout) rootView.findViewById(R.id.mine_general_tool_unbind_device_none_layout);
        updateViewVisibility();

    }

    private void updateViewVisibility() {
        // An empty list forces edit mode off, shows the placeholder, hides the list and bottom
        // tab, and greys out the title bar button and makes it unclickable.
        boolean noDevice = deviceList.size() == 0;
        if (noDevice) {
            editMode = false;
        }
        noneLayout.setVisibility(noDevice ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(noDevice ? View.GONE : View.VISIBLE);
        bottomTab.setVisibility(noDevice ? View.GONE : (editMode ? View.VISIBLE : View.GONE));
        titleBarRightTv.setTextColor(noDevice ? getResources().getColor(R.color.black_28) : getResources().getColor(R.color.theme_highlight_on_bright_bg));
        titleBarRightTv.setText(editMode ? getString(R.string.common_cancel) : getString(R.string.general_select));
        titleBarRightTv.setClickable(!noDevice);
    }

    private void initTitleBar() {
        titleBar.setCenterText(getString(R.string.general_device_unbind));
        titleBar.setLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        titleBarRightTv = (TextView) (titleBar.findViewById(R.id.title_bar_right_tv));
        titleBar.setRightTextColor(getString(R.string.general_select), getResources().getColor(R.color.theme_highlight_on_bright_bg));
        titleBarRightTv.setOnClickListener(this);
    }

    private void onAppEvent(IPCAppEvent.AppEvent event) {
        // param0 non-zero means the request failed, and param1 then carries the code passed to
        // getErrorMessage.
        if (removeRequestId == event.id) {
            dismissLoading();
            if (event.param0 != 0) {
                showToast(appContext.getErrorMessage(event.param1));
            } else {
                // Selection is reset before reloading so the next bind pass clears every displayed
                // mask and the bottom button goes inactive.
                selectMode = STATE_NONE_SELECTED;
                setCheckboxUnchecked();
                refreshDeviceList();
                adapter.notifyDataSetChanged();
                updateViewVisibility();
                updateUnbindButton();
                setResultForRefresh();
            }
        } else if (removeSingleRequestId == event.id) {
            dismissLoading();
            if (event.param0 != 0) {
                // The list is reloaded even on failure, so the rows match what the app context now
                // reports.
                refreshDeviceList();
                adapter.notifyDataSetChanged();
                showToast(appContext.getErrorMessage(event.param1));
            } else {
                refreshDeviceList();
                adapter.notifyDataSetChanged();
                updateViewVisibility();
                updateUnbindButton();
                setResultForRefresh();
            }
        }

    }

    /**
     * Result code 1 with both refresh flags; set after each successful removal, so the last
     * success decides what the caller receives.
     */
    private void setResultForRefresh() {
        Intent data = new Intent();
        data.putExtra("setting_need_refresh", true);
        data.putExtra("devicelist_refresh", true);
        getActivity().setResult(1, data);
    }

    public void setEditMode(boolean flag) {
        this.editMode = flag;
    }

    public void setCheckboxUnchecked() {
        allSelectedIv.setImageResource(R.drawable.device_setting_checkbox_unchecked);
    }

    public void setCheckboxChecked() {
        allSelectedIv.setImageResource(R.drawable.device_setting_checkbox_checked);
    }

    public void updateUnbindButton() {
        // No selection disables and greys the bottom unbind action; all or partial enables it.
        if (selectMode == 0) {
            unbindActionTv.setClickable(false);
            unbindActionTv.setTextColor(getResources().getColor(R.color.black_28));
        } else {
            unbindActionTv.setClickable(true);
            unbindActionTv.setTextColor(getResources().getColor(R.color.black_87));
        }
    }

    private void unbindSelectedDevices(){
        // The array is sized by counting masks equal to 1, and the loop fills it with the same
        // devices in list order, so count ends equal to its length.
        selectedDeviceIds = new long[adapter.getSelectedCount()];
        int count = 0;
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).getSelectedMask() == 1) {
                selectedDeviceIds[count++] = deviceList.get(i).getDeviceID();
            }
        }
        removeRequestId = appContext.devReqRemoveDevices(selectedDeviceIds, 0);
        // A negative id means nothing was sent and doubles as the error code; otherwise the
        // loading dialog stays until onAppEvent sees the matching event.
        if (removeRequestId < 0) {
            // send error msg
            showToast(appContext.getErrorMessage(removeRequestId));
        } else {
            showLoading(null);
        }
    }

    private void unbindDevice(long devId){
        removeSingleRequestId = appContext.devReqRemoveDevice(devId, 0);
        if (removeSingleRequestId < 0) {
            // send error msg
            showToast(appContext.getErrorMessage(removeSingleRequestId));
        } else {
            showLoading(null);
        }
    }

    private void toggleSelectAll(){
        // Both none and partial move to all; only all moves back to none. The rebind then writes
        // the new choice into every bound device's mask.
        if (selectMode != 1) {
            selectMode = 1;
            allSelectedIv.setImageResource(R.drawable.device_setting_checkbox_checked);
        } else {
            selectMode = 0;
            allSelectedIv.setImageResource(R.drawable.device_setting_checkbox_unchecked);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unbind_device_all_selected_iv:
            case R.id.unbind_device_all_selected_tv:
                toggleSelectAll();
                break;
            case R.id.unbind_relationship_action_tv:
                // -1 is passed only because the batch path ignores deviceId.
                showUnbindConfirmDialog(-1, false);
                break;
            case R.id.title_bar_right_tv:
                // Leaving edit mode discards the selection and reloads the list before the flag
                // flips.
                if(editMode){
                    selectMode = 0;
                    setCheckboxUnchecked();
                    refreshDeviceList();
                }
                setEditMode(!editMode);
                bottomTab.setVisibility(editMode ? View.VISIBLE : View.GONE);
                titleBarRightTv.setText(editMode ? getString(R.string.common_cancel) : getString(R.string.general_select));
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void showUnbindConfirmDialog(final long deviceId, final boolean singleDevice){
        // Button 1 cancels and button 2 confirms; only 2 sends a request, routed by singleDevice
        // to the single or batch path.
        TipsDialog.newInstance(getString(R.string.common_hint), getString(R.string.general_unbind_devices_tips), true, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_confirm))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(final int which, final TipsDialog dialog) {
                        dialog.dismiss();
                        if (which == 2) {
                            if (singleDevice) {
                                unbindDevice(deviceId);
                            } else {
                                unbindSelectedDevices();
                            }
                        }
                    }
                }).show(getFragmentManager(), TAG);
    }

    public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

        public DeviceListAdapter() {
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DeviceViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_general_tool_unbind_device, parent, false));
        }

        @Override
        public void onBindViewHolder(final DeviceViewHolder holder, final int position) {
            // Holders are recycled and loadCover may turn a preview black with CENTER_INSIDE for
            // fish-eye devices, so the defaults from the layout are restored first.
            holder.previewIv.setBackgroundDrawable(holder.defaultPreviewBackground);
            holder.previewIv.setScaleType(holder.defaultPreviewScaleType);
            loadCover(position, deviceList.get(position).getCoverUri(), holder.previewIv);
            holder.nameTv.setText(deviceList.get(position).getAlias());
            // Rows after the first get a divider.
            holder.dividerView.setVisibility(position > 0 ? View.VISIBLE : View.GONE);

            // Called on every bind so the bottom button follows selectMode after each
            // notifyDataSetChanged.
            updateUnbindButton();

            if (editMode) {
                holder.unbindBtn.setVisibility(View.GONE);
                holder.selectedIv.setVisibility(View.VISIBLE);
            } else {
                holder.unbindBtn.setVisibility(View.VISIBLE);
                holder.selectedIv.setVisibility(View.GONE);
            }

            // In the all and none states each bound device's mask is overwritten, which is how
            // select-all reaches the masks that getSelectedCount counts; in the partial state the
            // stored masks are only shown.
            if (selectMode == 1) {
                holder.selectedIv.setImageResource(R.drawable.device_setting_checkbox_checked);
                deviceList.get(position).setSelectedMask(1);
            } else if (selectMode == 0) {
                holder.selectedIv.setImageResource(R.drawable.device_setting_checkbox_unchecked);
                deviceList.get(position).setSelectedMask(0);
            } else {
                if (deviceList.get(position).getSelectedMask() == 0) {
                    holder.selectedIv.setImageResource(R.drawable.device_setting_checkbox_unchecked);
                } else if (deviceList.get(position).getSelectedMask() == 1) {
                    holder.selectedIv.setImageResource(R.drawable.device_setting_checkbox_checked);
                }
            }

            holder.unbindBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUnbindConfirmDialog(deviceList.get(position).getDeviceID(), true);
                }
            });
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row flips its mask and recomputes the overall state; e.g. with
                    // three devices, two selected, tapping the third gives all selected, so
                    // selectMode becomes 1 and the header box is checked.
                    if (deviceList.get(position).getSelectedMask() == 0) {
                        deviceList.get(position).setSelectedMask(1);
                        if (getSelectionState() == STATE_ALL_SELECTED) {
                            selectMode = STATE_ALL_SELECTED;
                            setCheckboxChecked();
                        } else {
                            setCheckboxUnchecked();
                            selectMode = STATE_PARTIAL_SELECTED;
                        }
                    } else if (deviceList.get(position).getSelectedMask() == 1) {
                        deviceList.get(position).setSelectedMask(0);
                        setCheckboxUnchecked();
                        if (getSelectionState() == STATE_NONE_SELECTED) {
                            selectMode = STATE_NONE_SELECTED;
                        } else {
                            selectMode = STATE_PARTIAL_SELECTED;
                        }
                    }
                    notifyDataSetChanged();
                }
            });

        }

        /**
         * With no cover URI, a device of non-zero type with channel id -1 gets the NVR placeholder
         * and every other device gets the IPC placeholder; otherwise the URI is loaded, with
         * fish-eye devices letterboxed on black.
         */
        private void loadCover(int position, String coverUri, ImageView previewIv) {
            if (TextUtils.isEmpty(coverUri)) {
                if (deviceList.get(position).getType() != 0 && deviceList.get(position).getChannelID() == -1) {
                    previewIv.setImageResource(R.drawable.device_cover_nvr_default);
                } else {
                    previewIv.setImageResource(R.drawable.device_cover_ipc_default);
                }
            } else {
                if (deviceList.get(position).isSupportFishEye()) {
                    previewIv.setBackgroundColor(getResources().getColor(R.color.black));
                    previewIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                previewIv.setImageURI(Uri.parse(coverUri));
            }
        }

        /**
         * Counts masks of 0 and 1 and compares each count with the list size; e.g. masks 0,1,1
         * give none=1 and all=2, so partial. An empty list returns none, because 0 equals the
         * size.
         */
        public int getSelectionState() {
            int none = 0;
            int all = 0;
            for (int i = 0; i < deviceList.size(); i++) {
                if (deviceList.get(i).getSelectedMask() == 0) {
                    none++;
                }
                if (deviceList.get(i).getSelectedMask() == 1) {
                    all++;
                }
            }

            if (none == deviceList.size()) {
                return STATE_NONE_SELECTED;
            } else if (all == deviceList.size()) {
                return STATE_ALL_SELECTED;
            } else {
                return STATE_PARTIAL_SELECTED;
            }
        }

        public int getSelectedCount() {
            int selected = 0;
            for (int i = 0; i < deviceList.size(); i++) {
                if (deviceList.get(i).getSelectedMask() == 1) {
                    selected++;
                }
            }
            return selected;
        }

        @Override
        public int getItemCount() {
            return deviceList.size();
        }

        class DeviceViewHolder extends RecyclerView.ViewHolder {
            ImageView previewIv;
            ImageView selectedIv;
            TextView nameTv;
            TextView unbindBtn;
            View dividerView;
            RelativeLayout itemLayout;
            android.graphics.drawable.Drawable defaultPreviewBackground;
            ImageView.ScaleType defaultPreviewScaleType;

            /**
             * The preview's initial background and scale type are saved here so onBindViewHolder
             * can undo fish-eye styling on reuse.
             */
            public DeviceViewHolder(View itemView) {
                super(itemView);
                previewIv = (ImageView) itemView.findViewById(R.id.recorder_preview_iv);
                defaultPreviewBackground = previewIv.getBackground();
                defaultPreviewScaleType = previewIv.getScaleType();
                selectedIv = (ImageView) itemView.findViewById(R.id.device_selected_iv);
                nameTv = (TextView) itemView.findViewById(R.id.device_name_tv);
                unbindBtn = (TextView) itemView.findViewById(R.id.unbind_device_btn);
                dividerView = itemView.findViewById(R.id.divider_view);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemView_relativeLayout);
            }
        }
    }

}
