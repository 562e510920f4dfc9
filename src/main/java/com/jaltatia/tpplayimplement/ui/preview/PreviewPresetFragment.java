/*
 * Shows a device channel's saved presets as a three-column grid of cover images and lets the user
 * go to a preset, select and delete presets, and run a backlash calibration. Presets are read from
 * PresetManager into the shared `presets` list, which PresetGridAdapter renders. Slow device
 * requests run on TPThreadUtils workers and post results back through `gridView`, while
 * calibration uses coroutine callbacks on the main scope. `selectionMode`, `selectedCount` and
 * each bean's select flag are shared between click handlers, the adapter and the delete flow.
 * `setListener` must be called before the view is created for `isPresetSwitchEnabled` to affect
 * the PTZ button.
 */
package com.jaltatia.tpplayimplement.ui.preview;

import kotlin.Unit;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.thread.TPThreadUtils;
import com.jaltatia.tplibcomm.player.IPCPlayerManager;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpplayexport.bean.PanoramaMultiPointRecordBean;
import com.jaltatia.tpplayexport.bean.PresetBean;
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay;
import com.jaltatia.tpplayimplement.PresetManager;
import com.jaltatia.tpplayimplement.ui.BaseVideoActivity;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.melsaro.ipc.R;

import app.ui.binding2.GridPanelBinding;

import me.DeviceInfo2;

import tour.PanoramaTourState;

import kotlinx.coroutines.Job;

import java.util.concurrent.CancellationException;


import app.track.TrackProxy;

/**
 * 预览页预置点列表 Fragment
 */
public class PreviewPresetFragment extends CommonBaseFragment<GridPanelBinding> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    /**
     * Log tag, also used for the adapter's per-row cover URL log.
     */
    public static final String TAG = "PreviewPresetFragment";

    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String BUNDLE_DEVICE_ID = "bundle_device_id";
    private static final String BUNDLE_CHANNEL_ID = "bundle_channel_id";
    private static final String BUNDLE_LIST_TYPE = "bundle_list_type";
    private static final String BUNDLE_IS_SUPPORT_PTZ = "bundle_is_support_ptz";
    private static final String BUNDLE_IS_SUPPORT_FISHEYE = "bundle_is_support_fisheye";
    private static final String BUNDLE_SET_COVER_FIT_CENTER = "bundle_set_cover_fit_center";
    /**
     * Message `what` code for the delayed PTZ slide-back; the scroll listener posts with `what =
     * 1` and cancels by this id, so the two values must stay equal.
     */
    private static final int IMAGE_LOADER_TRANSLATION_ID = 1;
    /**
     * Delay in milliseconds between scrolling becoming idle and the PTZ button sliding back in.
     */
    private static final int DELAY_SENDER = 750;
    /**
     * Polling job for calibration progress; it is cancelled when replaced or when a stop succeeds,
     * and cleared when polling reports an end state.
     */
    private Job calibrationTask;


    // ==================== 外部交互回调 ====================

    public interface PresetEventListener {
        /**
         * Called on every selection-mode change, before the selection flags are cleared on exit.
         */
        void onSelectionModeChanged(boolean selectionMode);

        /**
         * Receives true while at least one preset is counted as selected.
         */
        void updateSelectButton(boolean canDelete);

        void onSingleSelectionChanged(boolean isSingle);

        void onPresetsChanged();

        /**
         * When this returns false, a long press does not enter selection mode.
         */
        default boolean isSelectionAllowed() {
            return true;
        }

        /**
         * @return false 时 PTZ 按钮隐藏
         */
        default boolean isPresetSwitchEnabled() { return true; }
    }

    /**
     * Stores the grid index of the preset last moved to, which the adapter reads to show the
     * "current" marker.
     */
    public interface PresetPositionListener {
        void setCurrentPosition(int position);
        int getCurrentPosition();
    }

    // ==================== 状态字段 ====================

    private Context context;
    private GridView gridView;
    private TextView emptyView; // 空状态提示文字
    /**
     * True while grid taps toggle selection flags instead of moving the camera.
     */
    private boolean selectionMode = false;
    /**
     * True while a delete or go-to request holds the loading dialog, so onDestroy knows to dismiss
     * it.
     */
    private boolean loading;
    private BacklashCalibProgressDialog calibProgressDialog;
    /**
     * Posts to the main looper and holds the fragment weakly, so delayed slide-back messages do
     * not keep it alive.
     */
    private final Handler handler = new PreviewHandler(this);
    private ImageView ptzButton; // PTZ 按钮（仅支持 PTZ 时显示）
    /**
     * Running count kept by the tap and long-press handlers; getSingleSelectedPreset trusts it,
     * while getSelectedCount recounts the flags.
     */
    private int selectedCount = 0;
    /**
     * Gate read by the adapter: when false, getView rebinds text and markers but skips loading the
     * cover image.
     */
    private boolean refreshEnabled = true;
    private boolean isSupportPtz = false;
    /**
     * True while the PTZ button sits at its normal place, false while it is slid out during a
     * scroll.
     */
    private boolean iconVisible = true;
    private boolean isSupportFisheye = false;

    private String deviceId;
    private int channelId;
    private int listType;
    private DeviceInfoServiceForPlay deviceInfoService;

    private PresetEventListener listener;
    private PresetPositionListener positionListener;
    /**
     * Index of the last preset tapped outside selection mode; the invalid-file dialog uses it to
     * find that preset.
     */
    private int selectedPosition;

    private final ArrayList<PresetBean> presets = new ArrayList<>();
    private PresetGridAdapter adapter;

    private ConstraintLayout bottomBar;
    private ImageView closeButton;
    private Button calibrateButton;
    private DeviceInfo2 capabilityInfo;
    /**
     * Set once the user closes the calibration bar, after which leaving selection mode no longer
     * shows it again.
     */
    private boolean bottomBarDismissed = false;
    /**
     * Starts true so the calibration bar stays hidden until the device reports a status that is
     * not "done".
     */
    private boolean calibDone = true;
    /**
     * Set after a successful stop so late progress callbacks from the polling job are ignored;
     * startCalibration resets it.
     */
    private boolean calibCancelled = false;

    /**
     * When true, non-fisheye covers use FIT_CENTER with a background color instead of stretching
     * with FIT_XY.
     */
    private boolean coverFitCenter = false;

    @NonNull
    public static PreviewPresetFragment newInstance(@NonNull String deviceId, int listType, int channelId, boolean isSupportPtz, boolean isSupportFisheye, boolean setCoverFitCenter) {
        Bundle args = new Bundle();
        PreviewPresetFragment fragment = new PreviewPresetFragment();
        args.putString(BUNDLE_DEVICE_ID, deviceId);
        args.putInt(BUNDLE_CHANNEL_ID, channelId);
        args.putInt(BUNDLE_LIST_TYPE, listType);
        args.putBoolean(BUNDLE_IS_SUPPORT_PTZ, isSupportPtz);
        args.putBoolean(BUNDLE_IS_SUPPORT_FISHEYE, isSupportFisheye);
        args.putBoolean(BUNDLE_SET_COVER_FIT_CENTER, setCoverFitCenter);
        fragment.setArguments(args);
        return fragment;
    }

    // ==================== 对外方法 ====================

    public void setGridVisible(boolean visible) {
        gridView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(@Nullable PresetEventListener listener) {
        this.listener = listener;
    }

    public void setPositionListener(@Nullable PresetPositionListener positionListener) {
        this.positionListener = positionListener;
    }

    public void exitSelectionMode() {
        setSelectionMode(false);
    }

    public int getSelectedCount() {
        // Counts the select flags directly rather than reading `selectedCount`.
        return getSelectedIds().length;
    }

    public PresetBean getSingleSelectedPreset() {
        // Relies on `selectedCount`; if it is not exactly 1, null is returned even when one flag
        // is set.
        if (selectedCount == 1) {
            for (PresetBean p : presets) {
                if (p.isSelect()) return p;
            }
        }
        return null;
    }

    /**
     * 同步 ptz icon 状态
     */
    public void updatePtzIcon(boolean visible) {
        // Only swaps the drawable; whether the button is shown is handled by setPtzIconVisibility.
        if (visible) {
            TPViewUtils.setImageSource(ptzButton, R.drawable.ptz_icon_on);
        } else {
            TPViewUtils.setImageSource(ptzButton, R.drawable.ptz_icon_off);
        }
    }

    /**
     * 重载预置点列表并刷新 GridView
     */
    public void reloadAndRefresh(boolean isComposite) {
        // `isComposite` chooses between a full adapter refresh and an in-place rebind of visible
        // rows without reloading covers.
        reloadPresets(isComposite);
        updateEmptyView();
    }

    public void setSelectionMode(boolean selected) {
        applySelectionMode(selected, false);
    }

    /**
     * Leaving selection mode clears every flag, resets the count and shows the PTZ icon again; the
     * calibration bar comes back only if motion is supported, the user has not closed it and
     * calibration is not done. Entering hides both the PTZ icon and the bar. A full refresh
     * rebinds everything, otherwise only visible rows are rebound without image loads, and nothing
     * is rebound when the list is empty.
     */
    public void applySelectionMode(boolean inSelectionMode, boolean forceFullRefresh) {
        selectionMode = inSelectionMode;
        if (listener != null) {
            listener.onSelectionModeChanged(inSelectionMode);
        }
        if (!inSelectionMode) {
            setAllSelected(false);
            selectedCount = 0;
            setPtzIconVisibility(View.VISIBLE);
            if (capabilityInfo.isMotionSupported() && !bottomBarDismissed && !calibDone) {
                TPViewUtils.setVisibility(View.VISIBLE, bottomBar);
            }
        } else {
            setPtzIconVisibility(View.GONE);
            TPViewUtils.setVisibility(View.GONE, bottomBar);
        }
        if (forceFullRefresh) {
            adapter.notifyDataSetChanged();
        } else if (!presets.isEmpty()) {
            refreshVisibleItems(false);
        }
    }

    public final void setPtzIconVisibility(int visibility) {
        // Changes visibility only for PTZ-capable devices hosted by PreviewActivity; otherwise the
        // call does nothing.
        if (isSupportPtz && getActivity() instanceof PreviewActivity) {
            TPViewUtils.setVisibility(visibility, ptzButton);
        }
    }

    // ==================== 内部方法 ====================

    public final void updateEmptyView() {
        if (presets.isEmpty()) {
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds visible rows only when a position listener exists, since the "current" marker reads
     * from it.
     */
    public final void notifyPositionChanged(int position) {
        if (positionListener != null) {
            positionListener.setCurrentPosition(position);
            refreshVisibleItems(false);
        }
    }

    /**
     * Runs getView on each visible child so checkboxes and markers update in place without
     * notifyDataSetChanged. With `enableRefresh` false, covers are not reloaded; the gate is
     * always restored to true afterwards so later normal binding loads images.
     */
    public final void refreshVisibleItems(boolean enableRefresh) {
        this.refreshEnabled = enableRefresh;
        int firstPos = gridView.getFirstVisiblePosition();
        int lastPos = gridView.getLastVisiblePosition();
        for (int i = firstPos; i <= lastPos; i++) {
            // Child indexes are relative to the first visible row: with rows 6 to 11 visible, rows
            // 6 to 11 map to children 0 to 5.
            View visibleView = gridView.getChildAt(i - firstPos);
            adapter.getView(i, visibleView, gridView);
        }
        refreshEnabled = true;
    }

    public final void setAllSelected(boolean selected) {
        // Writes a flag only when it differs from the target; `selectedCount` is left for the
        // caller to reset.
        for (PresetBean preset : presets) {
            if (selected && !preset.isSelect()) {
                preset.setSelect(true);
            } else if (!selected && preset.isSelect()) {
                preset.setSelect(false);
            }
        }
    }

    /**
     * The loading flag is set before the worker starts so onDestroy can dismiss the dialog if the
     * fragment goes away mid-request.
     */
    public void deleteSelectedPresets() {
        showLoading(null);
        loading = true;
        TPThreadUtils.INSTANCE.execute(this::deletePresetsInBackground);
    }

    /**
     * Runs on a worker thread and collects the ids of flagged presets. Fisheye devices only update
     * local storage, so the result stays 0. Other devices send the ids through setPresetOrder and
     * drop the local copies only when it returns 0. The result is then posted to the UI thread.
     */
    private void deletePresetsInBackground() {
        ArrayList<Integer> selectedIds = new ArrayList<>();
        int deleteResult = 0;
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).isSelect()) {
                selectedIds.add(presets.get(i).getPresetID());
            }
        }
        if (isSupportFisheye) {
            removePresets(selectedIds, true);
        } else {
            deleteResult = deviceInfoService.setPresetOrder(deviceId, channelId, listType, selectedIds);
            if (deleteResult == 0) {
                removePresets(selectedIds, false);
            }
        }
        if (!isDetached()) {
            final int resultCopy = deleteResult;
            gridView.post(() -> onSaveFinished(resultCopy));
        }
    }

    /**
     * On success the list is reloaded from storage, selection mode is left with a full refresh and
     * the empty view is updated; on failure the error text for the code is shown.
     */
    private void onSaveFinished(int result) {
        dismissLoading();
        loading = false;
        if (result == 0) {
            reloadPresets(true);
            applySelectionMode(false, true);
            updateEmptyView();
        } else {
            // A failed delete from the invalid-file dialog leaves no flag behind for a later
            // selection.
            if (!selectionMode) {
                setAllSelected(false);
            }
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(result));
        }
    }

    /**
     * Presets are re-read from PresetManager's store, and every selection count is dropped.
     */
    public final void reloadPresets(boolean forceFullRefresh) {
        presets.clear();
        presets.addAll(PresetManager.Companion.getInstance().loadPresets(deviceId, channelId, true));
        selectedCount = 0;
        if (forceFullRefresh) {
            adapter.notifyDataSetChanged();
        } else if (!presets.isEmpty()) {
            refreshVisibleItems(false);
        }
    }

    /**
     * Returns ids in list order: if positions 0 and 2 are flagged with ids 5 and 9, the result is
     * [5, 9].
     */
    public final int[] getSelectedIds() {
        ArrayList<Integer> selectedIds = new ArrayList<>();
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).isSelect()) {
                selectedIds.add(presets.get(i).getPresetID());
            }
        }
        return TPTransformUtils.listToArrayInt(selectedIds);
    }

    // ==================== 视图绑定 ====================

    @Override
    @NonNull
    public GridPanelBinding initVB(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return GridPanelBinding.inflate(inflater, container, false);
    }

    // ==================== 生命周期 ====================

    @Override
    public void onClick(View v) {
        // Tracking runs for every click before the handler is chosen by view id.
        TrackProxy.INSTANCE.trackClick(v);
        // The PTZ button starts playback only when the host is PreviewActivity.
        if (v.getId() == R.id.grid_image_third && getActivity() instanceof PreviewActivity) {
            ((PreviewActivity)getActivity()).startMediaPlayer();
        } else if (v.getId() == R.id.grid_action_button) {
            showCalibrateDialog();
        } else if (v.getId() == R.id.grid_image_second) {
            // Closing the bar also sets a flag so applySelectionMode does not show it again.
            bottomBarDismissed = true;
            TPViewUtils.setVisibility(View.GONE, bottomBar);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looks up the device-info service by router path; every device request here goes through
        // it.
        deviceInfoService = (DeviceInfoServiceForPlay) ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay").navigation();
        Bundle arguments = getArguments();
        if (arguments != null) {
            deviceId = arguments.getString(BUNDLE_DEVICE_ID);
            channelId = arguments.getInt(BUNDLE_CHANNEL_ID);
            listType = arguments.getInt(BUNDLE_LIST_TYPE);
            isSupportPtz = arguments.getBoolean(BUNDLE_IS_SUPPORT_PTZ);
            isSupportFisheye = arguments.getBoolean(BUNDLE_IS_SUPPORT_FISHEYE);
            coverFitCenter = arguments.getBoolean(BUNDLE_SET_COVER_FIT_CENTER);
        } else {
            // Without arguments, fallback values are used so the later device calls still get
            // non-null inputs.
            deviceId = "";
            channelId = -1;
            listType = -1;
            isSupportPtz = false;
            isSupportFisheye = false;
            coverFitCenter = false;
        }

        // Fetched here because onCreateView and applySelectionMode read it without a null check,
        // so onCreate must run first.
        capabilityInfo = deviceInfoService.getPtzMoveStatus(deviceId, channelId, listType);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            return null;
        }
        // The host activity serves as the inflation and screen-size context for the adapter.
        context = getActivity();

        ptzButton = contentView.findViewById(R.id.grid_image_third);
        ptzButton.setOnClickListener(this);
        // PTZ 按钮显隐：listener 可通过 isPresetSwitchEnabled 关闭，未注册则默认显示
        setPtzIconVisibility(listener != null && !listener.isPresetSwitchEnabled() ? View.GONE : View.VISIBLE);
        gridView = contentView.findViewById(R.id.grid_view);
        adapter = new PresetGridAdapter();
        gridView.setOnItemLongClickListener(this);
        gridView.setOnItemClickListener(this);
        // The slide-away behaviour is only set up for PTZ-capable devices, the only case where the
        // button can be shown.
        if (isSupportPtz) {
            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:
                            // Once scrolling stops with the button slid out, the slide-back is
                            // scheduled DELAY_SENDER (750 ms) later.
                            if (!iconVisible) {
                                Message msg = Message.obtain();
                                msg.what = 1;
                                handler.sendMessageDelayed(msg, DELAY_SENDER);
                            }
                            break;
                        case SCROLL_STATE_FLING:
                        case SCROLL_STATE_TOUCH_SCROLL:
                            // At the first scroll movement the button slides right by
                            // `ptzSlideOffset` over 200 ms. If it is already out, any pending
                            // slide-back is removed so it does not return during a new scroll.
                            if (iconVisible) {
                                ObjectAnimator.ofFloat(ptzButton, "translationX", 0, getResources().getDimension(R.dimen.ptzSlideOffset)).setDuration(
                                        200).start();
                                iconVisible = false;
                            } else if (handler.hasMessages(IMAGE_LOADER_TRANSLATION_ID)) {
                                handler.removeMessages(IMAGE_LOADER_TRANSLATION_ID);
                            }
                            break;
                        default: break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // 滚动中不处理
                }
            });
        }
        gridView.setAdapter(adapter);

        emptyView = contentView.findViewById(R.id.grid_title_text);
        bottomBar = contentView.findViewById(R.id.grid_content_layout);
        calibrateButton = contentView.findViewById(R.id.grid_action_button);
        closeButton = contentView.findViewById(R.id.grid_image_second);
        TPViewUtils.setOnClickListenerTo(this, calibrateButton, closeButton);
        // Calibration status is only asked for when motion is supported; the reply decides whether
        // the bottom bar shows.
        if (capabilityInfo.isMotionSupported()) {
            deviceInfoService.devReqGetBacklashCalibStatus(getMainScope(), deviceId, channelId, listType, this::onCalibrationStatus);
        }

        // The initial load fills the list and then does a full refresh so every row binds its
        // cover.
        presets.clear();
        presets.addAll(PresetManager.Companion.getInstance().loadPresets(deviceId, channelId, true));
        updateEmptyView();
        adapter.notifyDataSetChanged();

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending slide-back messages so none run after the fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (loading) {
            dismissLoading();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside selection mode a tap moves to the preset: fisheye devices hand it to the host
        // activity, others store the position, mark it current and send the move request from a
        // worker. In selection mode the tap toggles the preset's flag and count.
        PresetBean preset = presets.get(position);
        if (!selectionMode) {
            if (isSupportFisheye) {
                if (getActivity() instanceof BaseVideoActivity) {
                    ((BaseVideoActivity) getActivity()).gotoFisheyePreset(preset);
                }
            } else {
                selectedPosition = position;
                notifyPositionChanged(position);
                showLoading(null);
                loading = true;
                TPThreadUtils.INSTANCE.execute(() -> gotoPresetInBackground(preset));
            }
        } else {
            if (preset.isSelect()) {
                preset.setSelect(false);
                selectedCount--;
            } else {
                preset.setSelect(true);
                selectedCount++;
            }
            // Only the tapped row is rebound, with cover loading turned off for that single
            // getView call.
            refreshEnabled = false;
            adapter.getView(position, view, parent);
            refreshEnabled = true;
            // With two presets flagged and one untapped, the count goes from 2 to 1, so single
            // selection becomes true and the button stays enabled.
            if (listener != null) {
                listener.onSingleSelectionChanged(selectedCount == 1);
                listener.updateSelectButton(selectedCount != 0);
            }
        }
    }

    /**
     * Sends the preset id through setPtzMode off the main thread and posts the result code back to
     * the UI thread.
     */
    private void gotoPresetInBackground(PresetBean preset) {
        int result = deviceInfoService.setPtzMode(deviceId, channelId, listType, preset.getPresetID());
        if (!isDetached()) {
            gridView.post(() -> onGotoPresetResult(result));
        }
    }

    private void onGotoPresetResult(int result) {
        // The posted result can arrive after the fragment is removed, so it is dropped then.
        if (!isAdded()) {
            return;
        }
        dismissLoading();
        if (result == 0) {
            // On success, playback is restarted only when the PreviewActivity host reports
            // isPlaying2 as true.
            if (getActivity() instanceof PreviewActivity && ((PreviewActivity) getActivity()).isPlaying2()) {
                ((PreviewActivity) getActivity()).startMediaPlayer();
            }
            showToast(getString(R.string.presetGotoSuccess));
        } else if (result == -64321) {
            showDeletePresetFileDialog();
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(result));
        }
    }

    /**
     * Confirming (button 2) deletes the local cover file of the preset at `selectedPosition`. Only
     * when the file exists and is deleted is that preset flagged and the normal delete flow
     * started, which also removes it on the device.
     */
    public final void showDeletePresetFileDialog() {
        TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.presetFileInvalid), "", true, false).addButton(2, getString(R.string.presetDeleteConfirm));
        tipsDialog.setOnClickListener((which, dialog) -> {
            if (which == 2) {
                IPCPlayerManager ipcPlayerManager = IPCPlayerManager.INSTANCE;
                String url = ipcPlayerManager.getPresetUrl(deviceId, channelId, presets.get(selectedPosition).getPresetID());
                File file = new File(url);
                if (file.isFile() && file.exists()) {
                    if (file.delete()) {
                        presets.get(selectedPosition).setSelect(true);
                        deleteSelectedPresets();
                    }
                }
                tipsDialog.dismiss();
            }
        });
        tipsDialog.show(getParentFragmentManager(), "TipsDialog");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press enters selection mode only when a listener exists and allows it, flagging
        // the pressed preset first.
        if (!selectionMode && listener != null && listener.isSelectionAllowed()) {
            presets.get(position).setSelect(true);
            selectedCount++;
            setSelectionMode(true);
            listener.onSingleSelectionChanged(selectedCount == 1);
            listener.updateSelectButton(selectedCount != 0);
        }
        // Returns true so the long press is consumed and no tap event fires for the same touch.
        return true;
    }

    // ==================== 校准 ====================

    private Unit onCalibrationStatus(Integer result, String status) {
        // A "done" status hides the bar and marks calibration done; any other status shows the
        // bar. A failed request only shows a toast.
        if (result == 0) {
            TPViewUtils.setVisibility(Objects.equals(status, "done") ? View.GONE : View.VISIBLE, bottomBar);
            calibDone = Objects.equals(status, "done");
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(result));
        }

        return Unit.INSTANCE;
    }

    /**
     * After the device accepts the start, the progress dialog opens and a polling job is started
     * that reports status and progress to onCalibrationProgress.
     */
    private Unit onCalibrationStartResult(Integer result) {
        dismissLoading();
        if (result == 0) {
            showCalibrationProgressDialog();
            // Any earlier task is cancelled before it is replaced by the new one.
            if (calibrationTask != null) {
                calibrationTask.cancel((CancellationException) null);
            }
            calibrationTask = deviceInfoService.devReqGetBacklashCalibStatusByInterval(getMainScope(), deviceId, channelId, listType, this::onCalibrationProgress);
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(result));
        }
        return Unit.INSTANCE;
    }

    /**
     * "done" clears the job, closes the progress dialog, shows success and hides the bar for good.
     * "work" updates the progress value. Any other status is treated as failure and offers a
     * retry.
     */
    private Unit onCalibrationProgress(String status, Integer progress) {
        if (calibCancelled) {
            return Unit.INSTANCE;
        }
        if (Objects.equals(status, "done")) {
            calibrationTask = null;
            if (calibProgressDialog != null) {
                calibProgressDialog.dismiss();
            }
            showCalibrationSuccessDialog();
            calibDone = true;
            TPViewUtils.setVisibility(View.GONE, bottomBar);
        } else if (Objects.equals(status, "work")) {
            if (calibProgressDialog != null) {
                calibProgressDialog.setProgress(progress);
            }
        } else {
            calibrationTask = null;
            if (calibProgressDialog != null) {
                calibProgressDialog.dismiss();
            }
            showCalibrateFailDialog();
        }
        return Unit.INSTANCE;
    }

    /**
     * A successful stop cancels polling. `calibCancelled` is only set when a progress dialog
     * exists, so progress callbacks already queued are then ignored.
     */
    private Unit onCalibrationStopResult(Integer result) {
        dismissLoading();
        if (result == 0) {
            if (calibrationTask != null) {
                calibrationTask.cancel((CancellationException) null);
                calibrationTask = null;
            }
            if (calibProgressDialog != null) {
                calibProgressDialog.dismiss();
                calibCancelled = true;
            }
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(result));
        }

        return Unit.INSTANCE;
    }

    /**
     * Edits the manager's preset list directly: each preset whose id is in `presetIds` is removed
     * together with its local cover file. For non-fisheye devices, tour points with that id are
     * also removed. The edited list is saved for this device and channel, then the listener is
     * told.
     */
    public final void removePresets(List<Integer> presetIds, boolean fisheye) {
        ArrayList<PresetBean> localPresets = PresetManager.Companion.getInstance().getPresetList();
        Iterator<PresetBean> iterator = localPresets.iterator();
        while (iterator.hasNext()) {
            PresetBean preset = iterator.next();
            for (Integer id : presetIds) {
                // `break` stops the inner loop after a match, because the iterator has already
                // removed this preset.
                if (id == preset.getPresetID()) {
                    iterator.remove();
                    String presetFileUrl = PresetManager.Companion.getInstance().getPresetFileUrl(deviceId, channelId, id);
                    File presetFile = new File(presetFileUrl);
                    if (presetFile.exists()) {
                        boolean deleted = presetFile.delete();
                        if (!deleted) {
                            TPLog.d(TAG, "local presetFile delete failed");
                        }
                    }
                    if (!fisheye) {
                        PanoramaTourState tourState = PanoramaTourState.Companion.getInstance();
                        tourState.getPoints().removeIf(bean -> matchesPresetId(id, bean));
                    }
                    break;
                }
            }
        }
        PresetManager.Companion.getInstance().savePresets(deviceId, channelId, localPresets);
        if (listener != null) {
            listener.onPresetsChanged();
        }
    }

    /**
     * Button 2 is the retry button; every button dismisses the dialog first.
     */
    private void onCalibrateFailClick(int which, TipsDialog dialog) {
        dialog.dismiss();
        if (which == 2) {
            startCalibration();
        }
    }

    /**
     * Button 2 is the confirm button on the calibration prompt; cancel only dismisses.
     */
    private void onCalibrateConfirmed(int which, TipsDialog dialog) {
        dialog.dismiss();
        if (which == 2) {
            startCalibration();
        }
    }

    /**
     * Finds the picture-edit dialog by its tag in the parent fragment manager and closes it if
     * shown.
     */
    public void dismissPicEditDialog() {
        CommonWithPicEditTextDialog dialogBig = (CommonWithPicEditTextDialog) getParentFragmentManager().findFragmentByTag(CommonWithPicEditTextDialog.TAG);
        if (dialogBig != null) {
            dialogBig.dismiss();
        }
    }

    /**
     * Predicate used by removeIf to drop tour points tied to a deleted preset.
     */
    public static boolean matchesPresetId(int presetId, PanoramaMultiPointRecordBean pointRecord) {
        return pointRecord.getPresetId() == presetId;
    }

    public final void showCalibrateDialog() {
        TipsDialog.newInstance(getString(R.string.calibrateTip), "", false, false)
                .addButton(2, getString(R.string.calibrateConfirm))
                .addButton(1, getString(R.string.cancel))
                .setOnClickListener(this::onCalibrateConfirmed)
                .show(getParentFragmentManager(), "preset_calibrate_dialog_tag");
    }

    public final void showCalibrateFailDialog() {
        TipsDialog.newInstance(getString(R.string.calibFailTitle), getString(R.string.calibFailContent), false, false)
                .addButton(2, getString(R.string.calibRetry))
                .addButton(1, getString(R.string.cancel))
                .setOnClickListener(this::onCalibrateFailClick)
                .show(getParentFragmentManager(), "backlash_calib_fail_dialog_tag");
    }

    /**
     * The same move call with `false` asks the device to stop calibration; its result goes to
     * onCalibrationStopResult.
     */
    private void stopCalibration() {
        showLoading("");
        deviceInfoService.startPtzMoveAsync(getMainScope(), deviceId, channelId, listType, false, this::onCalibrationStopResult);
    }

    /**
     * The cancel flag is reset before starting so progress from this run is not ignored.
     */
    public final void startCalibration() {
        calibCancelled = false;
        showLoading("");
        deviceInfoService.startPtzMoveAsync(getMainScope(), deviceId, channelId, listType, true, this::onCalibrationStartResult);
    }

    /**
     * Cancelling the progress dialog sends the stop request through stopCalibration.
     */
    public final void showCalibrationProgressDialog() {
        calibProgressDialog = new BacklashCalibProgressDialog();
        calibProgressDialog.setCancelListener(this::stopCalibration);
        calibProgressDialog.show(getParentFragmentManager(), "backlash_calib_progress_dialog_tag");
    }

    public final void showCalibrationSuccessDialog() {
        TipsDialog.newInstance(getString(R.string.calibSuccessTitle), null, false, false)
                .addButton(2, getString(R.string.calibSuccessConfirm))
                .setOnClickListener((which, dialog) -> dismissDialog(which, dialog))
                .show(getParentFragmentManager(), "backlash_calib_success_dialog_tag");
    }

    /**
     * The only button on the success dialog just closes it.
     */
    public static void dismissDialog(int which, TipsDialog dialog) {
        dialog.dismiss();
    }

    /**
     * 滚动停止后将 PTZ 按钮移回原位
     */
    public static class PreviewHandler extends Handler {
        /**
         * Weak reference so a message still waiting on the main looper does not keep a destroyed
         * fragment alive.
         */
        public final WeakReference<PreviewPresetFragment> fragmentRef;

        public PreviewHandler(PreviewPresetFragment fragment) {
            super(Looper.getMainLooper());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Each message slides the PTZ button back from `ptzSlideOffset` to 0 over 200 ms and marks
         * it visible, unless the fragment is gone or detached.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            PreviewPresetFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            ObjectAnimator.ofFloat(fragment.ptzButton, "translationX", fragment.getResources().getDimension(R.dimen.ptzSlideOffset) , 0).setDuration(
                    200).start();
            fragment.iconVisible = true;
        }
    }

    /**
     * Renders `presets` straight from the fragment, so every change to the list must be followed
     * by a refresh or a rebind of visible rows.
     */
    public class PresetGridAdapter extends BaseAdapter {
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
            // Ids are positions, so they are not stable across reloads or deletes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;

            // Recycled rows reuse the holder stored in the view tag to avoid repeated findViewById
            // calls.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.preset_grid_item, parent, false);
                holder.titleView = view.findViewById(R.id.itemTitle);
                holder.imageView = view.findViewById(R.id.itemCover);
                holder.checkView = view.findViewById(R.id.itemCheck);
                holder.currentView = view.findViewById(R.id.itemCurrent);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            PresetBean bean = presets.get(position);

            // In selection mode the checkbox shows the flag; otherwise it is hidden and the
            // "current" marker shows only on the position the position listener reports.
            if (selectionMode) {
                holder.checkView.setVisibility(View.VISIBLE);
                if (bean.isSelect()) {
                    holder.checkView.setImageResource(R.drawable.checkbox_checked);
                } else {
                    holder.checkView.setImageResource(R.drawable.checkbox_unchecked);
                }
            } else {
                holder.checkView.setVisibility(View.GONE);
                TPViewUtils.setVisibility(positionListener != null && positionListener.getCurrentPosition() == position ? View.VISIBLE : View.GONE, holder.currentView);
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            // Cover width is a third of the screen width minus both grid margins, minus two item
            // margins. Example: screen 1080, grid margin 16, item margin 4 gives (1080 − 32) / 3 =
            // 349, then 349 − 8 = 341. Non-fisheye height is 341 × 0.5625 = 191.8, cut to 191;
            // fisheye covers are square.
            params.width = (int) ((int)(TPScreenUtils.getScreenSize(context)[0] - getResources().getDimension(R.dimen.gridHorizontalMargin) * 2) / 3 - getResources().getDimension(R.dimen.itemMargin) * 2);
            if (isSupportFisheye) {
                params.height = params.width;
            } else {
                params.height = (int) (params.width * 0.5625f);
            }
            holder.imageView.setLayoutParams(params);
            // Fisheye covers use CENTER_INSIDE, fit-center covers use FIT_CENTER; both get a
            // background color behind the unfilled area.
            if (isSupportFisheye || coverFitCenter) {
                holder.imageView.setScaleType(isSupportFisheye ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_CENTER);
                if (getContext() != null) {
                    holder.imageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.coverBackground));
                }
            } else {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            holder.titleView.setText(bean.getName());

            IPCPlayerManager ipcPlayerManager = IPCPlayerManager.INSTANCE;
            // The cover path comes from the player manager by device, channel and preset id,
            // matching the file deleted in the invalid-file dialog.
            String fileUrl = ipcPlayerManager.getPresetUrl(deviceId, channelId, bean.getPresetID());
            // Caching is off so a cover rewritten on disk always shows its latest image; a failed
            // load shows the error cover.
            if (refreshEnabled) {
                TPImageLoaderUtil.getInstance().loadImg(PreviewPresetFragment.this, fileUrl, holder.imageView, new TPImageLoaderOptions()
                        .setDiskCache(false).setMemoryCache(false).setErrPic(ContextCompat.getDrawable(requireContext(), R.drawable.preset_cover_error)));
            }
            TPLog.d(TAG, "### PresetAdapter: bean.getFileUrl() = " + fileUrl + "; position = " + position);
            return view;
        }

        public class ViewHolder {
            public TextView titleView;
            public ImageView imageView;
            public ImageView checkView;
            public ImageView currentView;
        }
    }
}
