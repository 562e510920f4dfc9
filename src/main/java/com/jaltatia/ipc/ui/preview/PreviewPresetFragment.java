/*
 * Shows a device channel's presets as a grid of thumbnails. A tap moves the camera to a preset, or
 * on fisheye devices applies the preset's display parameters, and a long press starts a
 * multi-select edit mode for removal. onCreate reads the arguments written by newInstance and
 * registers appEventHandler, and onCreateView builds the grid and loads the preset list from
 * appContext. Goto and remove requests return an id that is stored and later matched against
 * asynchronous events in appEventHandler, which clears the loading indicator and then refreshes
 * the list or reports an error. Selection lives in each PresetBean's select flag plus a running
 * selectedCount, reported through PresetSelectionListener, and with PTZ support a resize icon
 * slides away during scrolling and returns after it stops.
 */
package com.jaltatia.ipc.ui.preview;

import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.b.a.d;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.PresetBean;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.CommonWithPicEditTextDialog;
import com.jaltatia.ipc.core.IPCAppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class PreviewPresetFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Also used as the log tag in PresetAdapter.getView.
     */
    public static final String TAG = PreviewPresetFragment.class.getSimpleName();

    /**
     * Bundle keys written by newInstance and read back in onCreate. onCreate unboxes each value,
     * so the fragment must be created with all five set, as newInstance does.
     */
    public static final String DEVICE_ID_KEY = "bundle_device_id";
    public static final String CHANNEL_ID_KEY = "bundle_channel_id";
    public static final String LIST_TYPE_KEY = "bundle_list_type";
    public static final String IS_SUPPORT_PTZ_KEY = "bundle_is_support_ptz";
    public static final String IS_SUPPORT_FISHEYE_KEY = "bundle_is_support_fisheye";

    /**
     * Message.what value used both to post the delayed slide-back of the resize icon and to cancel
     * it while scrolling resumes.
     */
    private static final int MSG_ANIMATE_ICON = 1;
    /**
     * Wait in milliseconds after scrolling goes idle before the resize icon slides back.
     */
    private static final int ANIM_DELAY_MS = 750;
    private static final String TRANSLATION_X_PROPERTY = "translationX";
    /**
     * Length in milliseconds of both the slide-out and slide-back animations.
     */
    private static final int ANIM_DURATION_MS = 200;

    /**
     * Fetched from the application in onCreate; every preset list, request and error text goes
     * through it.
     */
    IPCAppContext appContext;

    private GridView gridView;
    private PresetAdapter adapter;
    private TextView noPresetText;
    private ImageView resizeIcon;

    private Context context;

    private long deviceId;
    private int channelId;
    private int listType;
    /**
     * Position of the preset whose goto request was last sent; the not-exist dialog uses it to
     * pick which preset's file and id to remove.
     */
    private int selectedPosition;
    /**
     * Kept in step with the beans' select flags by item clicks and long clicks, and reset to 0
     * when the list is reloaded or edit mode ends; getSingleSelectedPreset and the listener
     * callbacks rely on it.
     */
    private int selectedCount = 0;

    private PresetSelectionListener selectionListener;
    /**
     * Ids returned by appContext for the most recent goto and removal; appEventHandler compares
     * event.id with them to tell which request an event answers. A value of 0 or below means the
     * request could not be sent.
     */
    private int gotoRequestId;
    private int removeRequestId;
    private boolean inEditMode = false;
    /**
     * When false, getView rebinds checkbox, title and size but skips the thumbnail call; it is set
     * false only around direct getView calls and put back to true right after.
     */
    private boolean loadImages = true;
    private boolean supportsPtz = false;
    /**
     * True while the resize icon sits at its resting position, false after scrolling has slid it
     * out.
     */
    private boolean resizeIconShown = true;
    private boolean supportsFisheye = false;

    /**
     * Backing list of the adapter, cleared and refilled from appContext on each reload.
     */
    private ArrayList<PresetBean> presets = new ArrayList<>();

    /**
     * Runs on the main thread for every app event and dismisses the loading indicator even when
     * the event matches neither request id. For a removal result, param0 == 0 reloads the list,
     * leaves edit mode and updates the empty view; any other value shows the error text for
     * param1.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            dismissLoading();
            if (removeRequestId == event.id) {
                if (event.param0 == 0) {
                    // delete preset success, refresh data
                    refreshPresetList(true);
                    updateEditMode(false, true);
                    updateEmptyState();
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (gotoRequestId == event.id) {
                // A goto result shows param1's error text unless the request failed with lparam
                // equal to -64321, which opens the not-exist dialog instead. For example, param0=0
                // gives a toast, param0=1 with lparam=-64321 gives the dialog, and param0=1 with
                // lparam=5 gives a toast. The host must be a PreviewActivity for these casts.
                if (event.param0 == 0 || event.lparam != -64321) {
                    showToast(appContext.getErrorMessage(event.param1));

                    // After a successful goto, the motor panel is closed only if the preset panel
                    // is currently expanded.
                    if (event.param0 == 0 && ((PreviewActivity) getActivity()).isPresetPanelExpanded()) {
                        ((PreviewActivity) getActivity()).hideMotorPanel();
                    }
                } else {
                    showPresetNotExistDialog();
                }

            }

        }
    };

    /**
     * Handles the delayed MSG_ANIMATE_ICON posted when scrolling stops by sliding the icon from
     * its offset back to 0 and marking it shown. The isAdded check keeps the getResources call
     * from running on a fragment that was detached during the 750 ms wait.
     */
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isAdded()) {
                ObjectAnimator.ofFloat(resizeIcon, TRANSLATION_X_PROPERTY, getResources().getDimension(R.dimen.preview_preset_resize_icon_anim_target_value), 0)
                        .setDuration(ANIM_DURATION_MS).start();
                resizeIconShown = true;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        appContext = IPCApplication.instance.getAppContext();
        // Paired with the unregister call in onDestroy, so events reach the handler for the
        // fragment's whole lifetime.
        appContext.registerEventListener(appEventHandler);
        deviceId = (long) getArguments().get(DEVICE_ID_KEY);
        channelId = (int) getArguments().get(CHANNEL_ID_KEY);
        listType = (int) getArguments().get(LIST_TYPE_KEY);
        supportsPtz = (boolean) getArguments().get(IS_SUPPORT_PTZ_KEY);
        supportsFisheye = (boolean) getArguments().get(IS_SUPPORT_FISHEYE_KEY);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_preview_preset, container, false);
        // Kept for the adapter, which inflates cells and measures the screen with it.
        context = getActivity();

        resizeIcon = (ImageView) view.findViewById(R.id.preview_preset_resize_layout_iv);
        resizeIcon.setOnClickListener(this);
        // Has an effect only when PTZ is supported; see setResizeIconVisibility.
        setResizeIconVisibility(View.VISIBLE);

        gridView = (GridView) view.findViewById(R.id.preview_preset_gridview);
        adapter = new PresetAdapter();

        gridView.setOnItemLongClickListener(this);
        gridView.setOnItemClickListener(this);

        // The scroll-driven icon animation is attached only for PTZ devices.
        if (supportsPtz) {
            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        // 当不滚动时
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            // When scrolling goes idle, a slide-back is scheduled only if the icon
                            // is out. The delay lets a quick new scroll cancel it.
                            if (!resizeIconShown) {
                                Message msg = Message.obtain();
                                msg.what = MSG_ANIMATE_ICON;
                                animHandler.sendMessageDelayed(msg, ANIM_DELAY_MS);
                            }
                            break;
                        // 当用户滚动的时候
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            // 当滚动时
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            // The first scroll state while the icon is resting slides it out by
                            // the dimension offset. Later scroll states while it is already out
                            // remove any pending slide-back, so it waits for the next idle state.
                            if (resizeIconShown) {
                                ObjectAnimator.ofFloat(resizeIcon, TRANSLATION_X_PROPERTY, 0, getResources().getDimension(R.dimen.preview_preset_resize_icon_anim_target_value))
                                        .setDuration(ANIM_DURATION_MS).start();
                                resizeIconShown = false;
                            } else {
                                if (animHandler.hasMessages(MSG_ANIMATE_ICON)) {
                                    animHandler.removeMessages(MSG_ANIMATE_ICON);
                                }
                            }

                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }

        gridView.setAdapter(adapter);
        noPresetText = (TextView) view.findViewById(R.id.preview_preset_no_preset_tv);

        // Initial load of the list; unlike refreshPresetList it leaves selectedCount alone and
        // always rebuilds every cell through notifyDataSetChanged.
        presets.clear();
        presets.addAll(appContext.devOnGetAllPreset(deviceId, channelId, listType, supportsFisheye));
        updateEmptyState();
        for (PresetBean bean : presets) {
            // Runs once for each preset's file path, the same path getView later passes with each
            // thumbnail.
            d_2.a().f().b(bean.getFileUrl(deviceId, channelId, listType));
        }
        adapter.notifyDataSetChanged();

        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps an indicator from a still-pending request from outliving the
        // fragment.
        dismissLoading();
        appContext.unregisterEventListener(appEventHandler);
    }

    /**
     * The argument order is id, listType, channelId, which differs from the order of the bundle
     * keys, so callers must not swap the two ints.
     */
    public static PreviewPresetFragment newInstance(long id, int listType, int channelId, boolean supportsPtz, boolean supportsFisheye) {
        Bundle bundle = new Bundle();
        PreviewPresetFragment presetFragment = new PreviewPresetFragment();
        bundle.putLong(DEVICE_ID_KEY, id);
        bundle.putInt(CHANNEL_ID_KEY, channelId);
        bundle.putInt(LIST_TYPE_KEY, listType);
        bundle.putBoolean(IS_SUPPORT_PTZ_KEY, supportsPtz);
        bundle.putBoolean(IS_SUPPORT_FISHEYE_KEY, supportsFisheye);
        presetFragment.setArguments(bundle);
        return presetFragment;
    }

    public void setSelectionListener(PresetSelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * With alterPositions true every cell is rebuilt; with false only the visible cells are
     * rebound in place, without reloading thumbnails.
     */
    public void reloadPresets(boolean alterPositions) {
        refreshPresetList(alterPositions);
        updateEmptyState();
    }

    public void dismissEditDialog() {
        // Closes the edit dialog if one is shown under its tag and does nothing otherwise.
        CommonWithPicEditTextDialog editDialog = (CommonWithPicEditTextDialog) getFragmentManager().findFragmentByTag(CommonWithPicEditTextDialog.TAG);
        if (editDialog != null) {
            editDialog.dismiss();
        }
    }

    public void removeSelectedPresets() {
        // Sends the ids of every preset whose select flag is set; the outcome arrives later in
        // appEventHandler. A non-positive id means the request was not sent, so no loading
        // indicator is shown.
        removeRequestId = appContext.devReqRemovePreset(deviceId, getSelectedPresetIds(), getSelectedPresetIds().length, listType, channelId, supportsFisheye);
        if (removeRequestId > 0) {
            showLoading(null);
        } else {
            showToast(getString(R.string.preset_send_request_fail));
        }
    }

    public int getSelectedCount() {
        // Counts the beans' flags by rescanning the list rather than reading selectedCount.
        return getSelectedPresetIds().length;
    }

    public void exitEditMode() {
        setEditMode(false);
    }

    public void updateResizeIcon(boolean zoomedPreview) {
        // True shows the "down" drawable and false shows the "up" drawable.
        if (zoomedPreview) {
            ViewUtils.setImageResource(resizeIcon, R.drawable.preview_preset_launch_down);
        } else {
            ViewUtils.setImageResource(resizeIcon, R.drawable.preview_preset_launch_up);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the resize icon registers this fragment as its click listener.
            case R.id.preview_preset_resize_layout_iv:
                ((PreviewActivity) getActivity()).hideMotorPanel();
                break;
        }
    }

    private void setResizeIconVisibility(int visibility) {
        if (supportsPtz) {
            ViewUtils.setVisibility(visibility, new View[]{resizeIcon});
        }
    }

    // Helper methods for UI updates.

    private void refreshPresetList(boolean alterPositions) {
        presets.clear();
        presets.addAll(appContext.devOnGetAllPreset(deviceId, channelId, listType, supportsFisheye));
        selectedCount = 0;
        if (alterPositions) {
            adapter.notifyDataSetChanged();
        } else {
            if (!presets.isEmpty()) {
                refreshVisibleItems(false);
            }
        }
    }

    /**
     * Rebinds on-screen cells in place by passing each visible child to getView as its
     * convertView. The parameter shadows the field, is copied into it for the loop, and the field
     * is then restored to true. For example, with positions 6 to 11 visible, children 0 to 5 are
     * rebound to positions 6 to 11.
     */
    private void refreshVisibleItems(boolean loadImages) {
        this.loadImages = loadImages;
        int start = gridView.getFirstVisiblePosition();
        for (int i = start, j = gridView.getLastVisiblePosition(); i <= j; i++) {
            View view = gridView.getChildAt(i - start);
            adapter.getView(i, view, gridView);
        }
        this.loadImages = true;
    }

    private void showPresetNotExistDialog() {

        // Button id 2 is the only button added and the only case handled.
        final TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.dialog_preset_not_exist), "", true, false)
                .addButton(2, getString(R.string.common_confirm));

        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, TipsDialog dialog) {
                switch (id) {
                    case 2:
                        // selectedPosition, recorded when the goto was sent, picks the preset that
                        // produced this dialog. Its local file is deleted if present, then the
                        // device is asked to remove only that preset's id.
                        File file = new File(presets.get(selectedPosition).getFileUrl(deviceId, channelId, listType));
                        if (file.isFile() && file.exists()) {
                            file.delete();
                        }

                        removeRequestId = appContext.devReqRemovePreset(deviceId, new int[] {presets.get(selectedPosition).getPresetID()}
                                , 1, listType, channelId);
                        if (removeRequestId > 0) {
                            showLoading(null);
                        } else {
                            showToast(getString(R.string.preset_send_request_fail));
                        }

                        tipsDialog.dismiss();
                        break;
                }
            }
        });
        tipsDialog.show(getFragmentManager(), TipsDialog.TAG);
    }

    private void updateEmptyState() {
        // Keeps exactly one of the grid and the empty-list text visible.
        if (presets.isEmpty()) {
            gridView.setVisibility(View.GONE);
            noPresetText.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            noPresetText.setVisibility(View.GONE);
        }
    }

    public void setGridVisible(boolean visible) {
        // Changes only the grid, leaving the empty-list text as it was.
        gridView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setEditMode(boolean enable) {
        updateEditMode(enable, false);
    }

    /**
     * Enables or disables 'edit' mode, and notifies the selection listener of the change.
     */
    public void updateEditMode(boolean enable, boolean alterPosition) {
        // The listener hears the change before selections are cleared. Leaving edit mode clears
        // every flag and the count. With PTZ the resize icon is hidden during edit mode and shown
        // again on exit. Cells are then rebuilt fully when alterPosition is true, otherwise the
        // visible ones are rebound without thumbnails.
        inEditMode = enable;

        if (selectionListener != null) {
            selectionListener.onEditModeChanged(enable);
        }
        if (!enable) {
            setAllSelected(false);
            selectedCount = 0;
            if (supportsPtz) {
                resizeIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (supportsPtz) {
                resizeIcon.setVisibility(View.GONE);
            }
        }

        if (alterPosition) {
            adapter.notifyDataSetChanged();
        } else {
            if (!presets.isEmpty()) {
                refreshVisibleItems(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Outside edit mode, fisheye devices apply the preset's display parameters locally with no
        // request and no loading indicator. Otherwise a goto request is sent, and only if it was
        // sent are the position recorded and loading shown.
        final PresetBean bean = presets.get(position);

        if (!inEditMode) {
            // goto preset and refresh the image
            if (supportsFisheye) {
                if (getActivity() instanceof PreviewActivity) {
                    ((PreviewActivity)getActivity()).applyDisplayParams(bean);
                }
            } else {
                gotoRequestId = appContext.devReqGotoPreset(deviceId, bean.getPresetID(), listType, channelId);
                if (gotoRequestId > 0) {
                    selectedPosition = position;
                    showLoading(null);
                }
            }


        } else {
            // In edit mode a tap toggles the preset's flag and adjusts the count. Only the tapped
            // cell is rebound, with thumbnails suppressed. The listener then learns whether
            // exactly one and whether any are selected; after selecting two, single is false and
            // any is true.
            boolean currentSelected = bean.isSelect();
            if (currentSelected) {
                bean.setSelect(false);
                selectedCount--;
            } else {
                bean.setSelect(true);
                selectedCount++;
            }

            // Replace the selected frame without bothering to refresh the image
            loadImages = false;
            adapter.getView(position, view, parent);
            loadImages = true;

            if (selectionListener != null) {
                selectionListener.onSingleSelectionChanged(selectedCount == 1);
                selectionListener.onAnySelectionChanged(selectedCount != 0);
            }

        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Acts only outside edit mode. It flags the pressed preset, counts it (0 to 1, since
        // enabling edit mode does not reset the count), enters edit mode so checkboxes appear, and
        // reports the selection. Returning true consumes the press, so onItemClick does not also
        // run for it.
        if (!inEditMode) {
            // Enter edit mode in response to user interaction.
            presets.get(position).setSelect(true);
            selectedCount++;
            setEditMode(true);
            if (selectionListener != null) {
                selectionListener.onSingleSelectionChanged(selectedCount == 1);
                selectionListener.onAnySelectionChanged(selectedCount != 0);
            }
        }
        return true;
    }

    private int[] getSelectedPresetIds() {

        // Collects ids in list order; the array is empty when nothing is selected.
        ArrayList<Integer> presetsIds = new ArrayList<>();

        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).isSelect()) {
                presetsIds.add(presets.get(i).getPresetID());
            }
        }

        return ScreenUtils.toIntArray(presetsIds);
    }

    /**
     * Changes only flags that differ from the target and never touches selectedCount, which
     * callers reset themselves.
     */
    private void setAllSelected(boolean select) {
        for (PresetBean preset : presets) {
            if (select && !preset.isSelect()) {
                preset.setSelect(true);
            } else if (!select && preset.isSelect()) {
                preset.setSelect(false);
            }
        }
    }

    // Helper methods for state checking

    PresetBean getSingleSelectedPreset() {
        // Returns null unless the count is exactly 1, then returns the first flagged bean.
        if (selectedCount != 1) {
            return null;
        }
        for (PresetBean preset : presets) {
            if (preset.isSelect()) {
                return preset;
            }
        }
        return null;
    }

    // Helper classes

    interface PresetSelectionListener {
        /**
         * Called from updateEditMode, item clicks and long presses with the new edit state and
         * selection summary.
         */
        void onEditModeChanged(boolean enabled);
        void onSingleSelectionChanged(boolean selected);
        void onAnySelectionChanged(boolean selected);
    }

    class PresetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return presets.size();
        }

        @Override
        public Object getItem(int position) {
            return presets.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Reuses convertView through its ViewHolder tag and inflates a new cell only when none
            // is given. The checkbox shows only in edit mode, checked for selected beans.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_preview_preset, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.preview_preset_item_tv);
                holder.thumbView = (ImageView) convertView.findViewById(R.id.preview_preset_item_iv);
                holder.editIconView = (ImageView) convertView.findViewById(R.id.preview_preset_item_edit_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PresetBean bean = presets.get(position);

            if (inEditMode) {
                holder.editIconView.setVisibility(View.VISIBLE);
                if (bean.isSelect()) {
                    holder.editIconView.setImageResource(R.drawable.checkbox_normal);
                } else {
                    holder.editIconView.setImageResource(R.drawable.checkbox_uncheck_normal);
                }
            } else {
                holder.editIconView.setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.thumbView.getLayoutParams();
            // Screen width minus the grid padding on both sides is split into three columns, then
            // item padding on both sides is removed. For example, screen 1080, padding 12 and item
            // padding 4 give (1080 - 24) / 3 = 352, minus 8 = 344. Height equals width for
            // fisheye, otherwise 0.5625 of it, so 344 becomes 193.
            params.width = (int) ((int) (ScreenUtils.getScreenSize(context)[0]
                    - getResources().getDimension(R.dimen.preview_preset_gridview_padding) * 2) / 3
                    - getResources().getDimension(R.dimen.preview_preset_gridview_item_padding) * 2);
            if (supportsFisheye) {
                params.height = params.width;
            } else {
                params.height = (int) (params.width * 0.5625f);
            }
            holder.thumbView.setLayoutParams(params);

            holder.titleView.setText(bean.getName());
            String imageUrl = bean.getFileUrl(deviceId, channelId, listType);
            // Skipped when loadImages is false, so the view keeps whatever thumbnail it already
            // showed.
            if (loadImages) {
                d_2.a().a(imageUrl, holder.thumbView, createDisplayOptions());
            }

            Logger.debug(TAG, "### PresetAdapter: bean.getFileUrl() = " + imageUrl + "; position = " + position);

            return convertView;
        }

        /**
         * A new options object is built for every getView call that passes a thumbnail; the same
         * cover drawable is given three times.
         */
        public c_2 createDisplayOptions() {
            c_2.a builder = new c_2.a()
                    .b(false)
                    .d(false)
                    .d(R.drawable.device_cover_m_light)
                    .c(R.drawable.device_cover_m_light)
                    .b(R.drawable.device_cover_m_light)
                    .e(true)
                    .a(true)
                    .a(d.IN_SAMPLE_POWER_OF_2);
            return builder.d();
        }

        /**
         * Holds the three subviews found once per inflated cell, so rebinding avoids repeated
         * lookups.
         */
        class ViewHolder {
            TextView titleView;
            ImageView thumbView;
            ImageView editIconView;
        }
    }
}
