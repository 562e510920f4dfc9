/*
 * Shows, in landscape, the cloud-storage event list for one device channel on one day as a panel
 * beside the playback screen. The device id, channel and day come from the arguments set by
 * newInstance, and a CloudStorageManager is built from the host PlaybackCloudStorageActivity to
 * tell whether that day has events. The panel hosts a child CloudStorageDownloadedListFragment,
 * which it reloads, highlights and refreshes, and which dismisses the dialog before playing. Day
 * navigation, the date picker and the record counts all go through the host activity, which
 * getPlaybackActivity looks up with instanceof each time. Window style and the full-screen mode
 * depend on orientation, which is checked during creation and again in onStart.
 */
package com.jaltatia.ipc.ui.cloudStorage;

import android.app.Dialog;
import androidx.fragment.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.foundation.dialog.TipDialog;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.ui.playback.PlaybackCloudStorageActivity;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.ipc.util.DateUtils;
import com.jaltatia.util.TPTimeUtils;

import java.util.Calendar;
import java.util.HashMap;

public class CloudStorageRecordsListLandscapeDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = CloudStorageRecordsListLandscapeDialog.class.getSimpleName();

    /**
     * Keys for the arguments Bundle; newInstance writes the device, channel and current-time
     * entries, and initDialogData reads them back.
     */
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_CURRENT_TIME = "current_time";
    public static final String KEY_PLAYING_TIME = "playing_time";

    private IPCAppContext appContext;
    /**
     * Created only when the host is a PlaybackCloudStorageActivity; refreshDateAndButtons asks it
     * for the day's events and whether the face type is set.
     */
    private CloudStorageManager dataHelper;

    private String deviceId;
    private int channelId;
    /**
     * The displayed day in milliseconds; the previous and next buttons move it by 86,400,000 (24 ×
     * 3600 × 1000), which fits in an int.
     */
    private long currentTime;
    private TipDialog tipDialog;

    private ImmersionBar immersionBar;

    private RelativeLayout topLayout;
    private TextView dateTv;
    private View rootView;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window animation depends on orientation; in landscape the dialog also goes full
        // screen with no title and with immersive system UI flags that hide the status and
        // navigation bars.
        Dialog dialog = new Dialog(getActivity());

        if (ScreenUtils.isLandscape((Context) getActivity())) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.preview_select_device_animation_land; // animations
        } else {
            dialog.getWindow().getAttributes().windowAnimations = R.style.preview_select_device_animation_port; // animations
        }

        if (ScreenUtils.isLandscape((Context) getActivity())) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View decorView = dialog.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }

        // Whenever the system bars become visible again (visibility equals SYSTEM_UI_FLAG_VISIBLE)
        // while in landscape, full screen is applied once more to hide them.
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Logger.debug(TAG, "onSystemUiVisibilityChange::visibility = " + visibility);
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    if (ScreenUtils.isLandscape(IPCApplication.instance)) {
                        applyFullScreen();
                    }
                }
            }
        });


        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // applyFullScreen does nothing until immersionBar is set here, so calls from the
        // visibility listener before this point have no effect.
        immersionBar = ImmersionBar.with(this);
        if (ScreenUtils.isLandscape((Context) getActivity())) {
            applyFullScreen();
        }
    }

    /**
     * Resets ImmersionBar to full screen with the bars hidden and without fitting system windows;
     * below API 19 FLAG_FULLSCREEN is also set on the dialog window.
     */
    public void applyFullScreen() {
        if (immersionBar != null) {
            immersionBar.reset()
                    .fullScreen(true)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .fitsSystemWindows(false)
                    .init();
            if (Build.VERSION.SDK_INT < 19) {
                getDialog().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the ids, the time and dataHelper are ready when
        // initDialogViews calls refreshDateAndButtons.
        initDialogData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // No dimming behind the dialog; in portrait it fills the screen, and in landscape it is
        // anchored to the right with a width equal to the second value from
        // ScreenUtils.getScreenSize.
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.0f;
        if (!ScreenUtils.isLandscape((Context) getActivity())) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.gravity = Gravity.RIGHT;
            params.width = ScreenUtils.getScreenSize(getActivity())[1];
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(params);
        // A transparent window background means only the inflated layout draws.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_cloud_storage_records_list, container, false);
        initDialogViews(rootView);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The child list is removed when the view goes away; commitAllowingStateLoss lets the
        // removal go ahead even after state has been saved.
        CloudStorageDownloadedListFragment cloudStorageDownloadedListFragment = (CloudStorageDownloadedListFragment) getChildFragmentManager().findFragmentById(R.id.cloud_storage_record_list_fragment);
        if (cloudStorageDownloadedListFragment != null) {
            getChildFragmentManager().beginTransaction().remove(cloudStorageDownloadedListFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImmersionBar.destroy(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.former_day_iv:
                if (getPlaybackActivity() != null) {
                    if (appContext != null && appContext.appIsLogin()) {
                        DataRecordUtils.instance.trackActivityAction(getString(R.string.operands_switch_day), getString(R.string.action_click),
                                getActivity(), new HashMap<String, String>());
                    }
                    // Steps back one day, passes the new time to the host and reloads its list,
                    // updates the date and buttons, disables download and delete, and leaves edit
                    // mode in the child list.
                    currentTime -= 24 * 3600 * 1000;
                    getPlaybackActivity().setCurrentTime(currentTime);
                    getPlaybackActivity().refreshRecordList();
                    refreshDateAndButtons();
                    setDownloadDeleteVisible(false);
                    if (getRecordsFragment() != null) {
                        getRecordsFragment().setEditMode(false);
                    }
                }
                break;
            case R.id.current_date_tv:
                if (getPlaybackActivity() != null) {
                    if (appContext != null && appContext.appIsLogin()) {
                        DataRecordUtils.instance.trackActivityAction(getString(R.string.operands_date), getString(R.string.action_click),
                                getActivity(), new HashMap<String, String>());
                    }
                    // The dialog is dismissed before the host's date picker is toggled.
                    dismiss();
                    getPlaybackActivity().toggleDatePicker();
                    setDownloadDeleteVisible(false);
                    if (getRecordsFragment() != null) {
                        getRecordsFragment().setEditMode(false);
                    }
                }
                break;
            case R.id.next_day_iv:
                if (getPlaybackActivity() != null) {
                    if (appContext != null && appContext.appIsLogin()) {
                        DataRecordUtils.instance.trackActivityAction(getString(R.string.operands_switch_day), getString(R.string.action_click),
                                getActivity(), new HashMap<String, String>());
                    }
                    // Same sequence as the previous-day branch, moving forward one day.
                    currentTime += 24 * 3600 * 1000;
                    getPlaybackActivity().setCurrentTime(currentTime);
                    getPlaybackActivity().refreshRecordList();
                    refreshDateAndButtons();
                    setDownloadDeleteVisible(false);
                    if (getRecordsFragment() != null) {
                        getRecordsFragment().setEditMode(false);
                    }
                }
                break;
            case R.id.download_iv://批量下载
                if (getPlaybackActivity() != null && appContext != null && appContext.appIsLogin()) {
                    DataRecordUtils.instance.trackActivityAction(getString(R.string.operands_download_list), getString(R.string.action_click),
                            getActivity(), new HashMap<String, String>());
                }
                // Passes 1 where the delete branch passes 2; the arguments cast getActivity()
                // directly, so this branch requires the host to be a PlaybackCloudStorageActivity.
                CloudStorageRecordFilesOperationActivity.start(getActivity(), 1,
                        deviceId,
                        ((PlaybackCloudStorageActivity)getActivity()).getPlaybackDeviceId(),
                        channelId,
                        currentTime,
                        getPlaybackActivity() != null ? getPlaybackActivity().getCurrentEventTime() : 0,
                        ((PlaybackCloudStorageActivity)getActivity()).getBusinessType(),
                        ((PlaybackCloudStorageActivity)getActivity()).getListType());
                break;
            case R.id.delete_iv://批量删除
                if (getPlaybackActivity() != null && appContext != null && appContext.appIsLogin()) {
                    DataRecordUtils.instance.trackActivityAction(getString(R.string.operands_delete_list), getString(R.string.action_click),
                            getActivity(), new HashMap<String, String>());
                }
                CloudStorageRecordFilesOperationActivity.start(getActivity(), 2,
                        deviceId,
                        ((PlaybackCloudStorageActivity)getActivity()).getPlaybackDeviceId(),
                        channelId,
                        currentTime,
                        getPlaybackActivity() != null ? getPlaybackActivity().getCurrentEventTime() : 0,
                        ((PlaybackCloudStorageActivity)getActivity()).getBusinessType(),
                        ((PlaybackCloudStorageActivity)getActivity()).getListType());
                break;
        }
    }

    /**
     * Returns null for any other host, and every caller checks for that before using it.
     */
    private PlaybackCloudStorageActivity getPlaybackActivity() {
        return getActivity() instanceof PlaybackCloudStorageActivity ? (PlaybackCloudStorageActivity) getActivity() : null;
    }

    /**
     * Builds the arguments that initDialogData reads; getArguments() there has no null check, so
     * the dialog must be created through this method.
     */
    public static CloudStorageRecordsListLandscapeDialog newInstance(String deviceId, int channelId, long currentTime) {
        Bundle args = new Bundle();
        args.putString(KEY_DEVICE_ID, deviceId);
        args.putInt(KEY_CHANNEL_ID, channelId);
        args.putLong(KEY_CURRENT_TIME, currentTime);

        CloudStorageRecordsListLandscapeDialog cloudStorageRecordsListLandscapeDialog = new CloudStorageRecordsListLandscapeDialog();
        cloudStorageRecordsListLandscapeDialog.setArguments(args);
        return cloudStorageRecordsListLandscapeDialog;
    }

    /**
     * 设置当前日期，刷新日期和按钮
     */
    public void setCurrentTime(long startTime) {
        // Besides the date and buttons, this also tells the child list to refresh its data for the
        // new day.
        currentTime = startTime;
        refreshDateAndButtons();

        if (getRecordsFragment() != null) {
            getRecordsFragment().refreshData(currentTime);
        }
    }

    public void requestRecordDevices() {
        if (getPlaybackActivity() != null) {
            getPlaybackActivity().refreshRecordList();
        }
    }

    public void requestDayEventCountOfDialog() {
        if (getPlaybackActivity() != null) {
            // Asks the host for the date range of the year and month that contain currentTime,
            // with the month taken as Calendar.MONTH returns it.
            Calendar calendar = ScreenUtils.getCalendar(currentTime);
            getPlaybackActivity().inquireDateRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        }
    }

    public void showDialogLoadingState() {
        if (getRecordsFragment() != null) {
            getRecordsFragment().showLoading();
        }
    }

    /**
     * Looked up by container id each time, so it is null before the child exists and after
     * onDestroyView removes it.
     */
    public CloudStorageDownloadedListFragment getRecordsFragment() {
        return (CloudStorageDownloadedListFragment) getChildFragmentManager().findFragmentById(R.id.cloud_storage_record_list_fragment);
    }

    public void updateDateText(long startTime) {
        // Day-start milliseconds are compared, so any two times on the same calendar day match and
        // show "today"; other days are formatted through a GMT time-zone formatter.
        if (ScreenUtils.getDayCalendar(startTime).getTimeInMillis() == ScreenUtils.getDayCalendar(DateUtils.getCalendar().getTimeInMillis()).getTimeInMillis()) {
            ViewUtils.setText(dateTv, getString(R.string.chart_date_text_today));
        } else {
            String currentDate = ScreenUtils.formatTime(TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(getString(R.string.playback_date_formatter)), startTime);
            ViewUtils.setText(dateTv, currentDate);
        }
    }

    public void setDownloadDeleteVisible(boolean isShow) {
        // Changes the enabled state of both buttons, not their visibility.
        ViewUtils.setEnabled(isShow, rootView.findViewById(R.id.delete_iv), rootView.findViewById(R.id.download_iv));
    }

    public void setNextDayVisible(boolean isShow) {
        ViewUtils.setEnabled(isShow, rootView.findViewById(R.id.next_day_iv));
    }

    private void refreshDateAndButtons() {
        updateDateText(currentTime);
        // Download is enabled only when the manager holds events for the day; delete also needs
        // the host to report that the device is not someone else's.
        boolean isEventEmpty = dataHelper.getEventsOfDay(currentTime).isEmpty();
        ViewUtils.setEnabled(!isEventEmpty, rootView.findViewById(R.id.download_iv));
        if (getPlaybackActivity() != null) {
            if (dataHelper.isFaceType()) {
                // For the face type the delete button is hidden, yet its enabled state is still
                // updated on the next line.
                ViewUtils.setVisibility(View.GONE, rootView.findViewById(R.id.delete_iv));
            }
            ViewUtils.setEnabled(!isEventEmpty && !getPlaybackActivity().isOthersDevice(), rootView.findViewById(R.id.delete_iv));
            // The host decides whether the next-day button is enabled.
            getPlaybackActivity().updateNextDayButton();
        }
    }

    private void initDialogData() {
        appContext = IPCApplication.instance.getAppContext();
        deviceId = getArguments().getString(KEY_DEVICE_ID);
        channelId = getArguments().getInt(KEY_CHANNEL_ID);
        currentTime = getArguments().getLong(KEY_CURRENT_TIME);
        if (getPlaybackActivity() != null) {
            dataHelper = CloudStorageManager.getInstance(getPlaybackActivity().getBusinessType(), appContext, channelId, getPlaybackActivity().getPlaybackDeviceId(), getPlaybackActivity().getListType());
        }
    }

    private void initDialogViews(View v) {
        // In portrait none of these fields or listeners are set, and the child list is not
        // reloaded.
        if (ScreenUtils.isLandscape((Context) getActivity())) {
            requestRecordDevices();
            topLayout = v.findViewById(R.id.download_and_delete_top_layout);

            dateTv = v.findViewById(R.id.current_date_tv);
            ViewUtils.setOnClickListener(this, v.findViewById(R.id.download_iv), v.findViewById(R.id.delete_iv));
            ViewUtils.setOnClickListener(this, v.findViewById(R.id.former_day_iv), dateTv, v.findViewById(R.id.next_day_iv));

            CloudStorageEvent selectedEvent = null;
            if (getPlaybackActivity() != null) {
                // The event at the host's current event time is highlighted in the child list
                // after it reloads.
                selectedEvent = getPlaybackActivity().findEventAt(getPlaybackActivity().getCurrentEventTime(), false);
            }
            if (getRecordsFragment() != null && getPlaybackActivity() != null) {
                getRecordsFragment().reload(deviceId, channelId, getPlaybackActivity().getListType(), getPlaybackActivity().getBusinessType(),
                        currentTime);
                getRecordsFragment().highlightEvent(selectedEvent, true);
                // The child calls onBeforePlay before it plays a chosen event, which closes this
                // dialog.
                getRecordsFragment().setCallback(new CloudStorageDownloadedListFragment.Callback() {
                    @Override
                    public void onBeforePlay() {
                        dismiss();
                    }
                });
            }
            refreshDateAndButtons();
        }

    }

}
