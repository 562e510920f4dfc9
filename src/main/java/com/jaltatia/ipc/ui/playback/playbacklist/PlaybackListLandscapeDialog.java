/*
 * Shows a side panel with the cloud-recording list for one device channel and day, hosted by a
 * PlaybackListBaseActivity, with previous-day, next-day, date-picker, download and delete
 * controls. newInstance stores device, channel and time in the arguments. onCreate copies them
 * into fields before any view exists, and onCreateView then initViews wire the controls and the
 * nested PlaybackListFragment, but only when the activity is in landscape. Day changes shift
 * currentTime, pass it back to the activity's calendar, request new records and refresh the button
 * states through updateViews. The host activity drives the nested list through the public reload,
 * reset, load and setCurrentTime methods.
 */
package com.jaltatia.ipc.ui.playback.playbacklist;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import shared.core.app.manager.playback.PlaybackManager;
import shared.core.app.manager.record.DataRecordManager;
import shared.core.util.AppUtils;
import shared.core.util.Logger;
import shared.core.util.ViewUtils;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.melsaro.ipc.R;
import com.jaltatia.foundation.dialog.CommonDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.CloudStorageEvent;
import com.jaltatia.ipc.util.AppEventUtil;
import com.jaltatia.ipc.util.DataRecordUtils;

import java.util.HashMap;

public class PlaybackListLandscapeDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = PlaybackListLandscapeDialog.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back by initArguments.
     */
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_CURRENT_TIME = "current_time";

    public static final String KEY_PLAYING_TIME = "playing_time";

    // 设备ID、通道ID
    private String deviceId;
    private int channelId;
    // 云录像的时间戳
    private long currentTime;

    /**
     * Root view inflated in onCreateView; updateViews and setActionsVisible find their buttons
     * through it, so they must run after onCreateView.
     */
    private View contentView;

    private RelativeLayout downloadAndDeleteTopLayout;
    private TextView currentDateTv;

    /**
     * Created in onViewCreated from the host activity and released in onDestroy; resetImmersionBar
     * does nothing while it is still null.
     */
    private ImmersionBar mImmersionBar;

    private CommonDialog commonDialog;

    /**
     * The values go through a Bundle so they survive the system recreating the fragment, which
     * uses the no-argument constructor and restores getArguments.
     */
    public static PlaybackListLandscapeDialog newInstance(String deviceId, int channelId, long currentTime) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DEVICE_ID, deviceId);
        bundle.putInt(KEY_CHANNEL_ID, channelId);
        bundle.putLong(KEY_CURRENT_TIME, currentTime);

        PlaybackListLandscapeDialog fragment = new PlaybackListLandscapeDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns null when the dialog is detached or hosted by another activity type, which is why
     * each caller checks it before use.
     */
    private PlaybackListBaseActivity getPlaybackActivity() {
        if (getActivity() instanceof PlaybackListBaseActivity) {
            return (PlaybackListBaseActivity) getActivity();
        } else {
            return null;
        }
    }

    private void initArguments() {
        deviceId = getArguments().getString(KEY_DEVICE_ID);
        channelId = getArguments().getInt(KEY_CHANNEL_ID);
        currentTime = getArguments().getLong(KEY_CURRENT_TIME);
    }

    /**
     * isToday is true when PlaybackManager holds no events for the shown day. Download is disabled
     * in that case. Delete is disabled in that case too, or when the activity forbids deletion,
     * and it is shown at all only if the activity supports deletion. The activity is then asked to
     * refresh its list state.
     */
    private void updateViews() {
        updateDateText(currentTime);

        boolean isToday = PlaybackManager.getInstance().getEventsOfDay(currentTime).isEmpty();
        ViewUtils.setEnabled(isToday ? false : true, contentView.findViewById(R.id.download_iv));
        if (getPlaybackActivity() != null) {
            ViewUtils.setVisibility(getPlaybackActivity().isDeleteSupported() ? View.VISIBLE : View.GONE,
                    contentView.findViewById(R.id.delete_iv));
            ViewUtils.setEnabled(!isToday && !getPlaybackActivity().isDeleteForbidden(),
                    contentView.findViewById(R.id.delete_iv));
            getPlaybackActivity().refreshListState();
        }
    }

    /**
     * Resets the bar helper to full screen with the bars hidden and content not fitted to the
     * system windows. It runs on first view creation in landscape and again whenever the system
     * bars come back.
     */
    public void resetImmersionBar() {
        if (mImmersionBar == null) {
            return;
        }

        mImmersionBar.reset()
                .fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fitsSystemWindows(false)
                .init();
    }

    /**
     * Looks the list fragment up by its container id, so it returns null when the layout holding
     * it is not inflated or onDestroyView has removed it.
     */
    public PlaybackListFragment getRecordListFragment() {
        return (PlaybackListFragment) getFragmentManager().findFragmentById(R.id.cloud_storage_record_list_fragment);
    }

    /**
     * Switches the nested list to its loading-failed view; does nothing when no list fragment is
     * present.
     */
    public void reloadRecordList() {
        if (getRecordListFragment() != null) {
            getRecordListFragment().showLoadingFailed();
        }
    }

    public void resetRecordList() {
        if (getRecordListFragment() != null) {
            getRecordListFragment().showLoading();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog is dismissed before the date picker is toggled. The download and delete
            // buttons and the activity's bottom tabs are then disabled.
            case R.id.current_date_tv:
                if (getPlaybackActivity() != null) {
                    if (DataRecordManager.getInstance().isRecordEnabled()) {
                        DataRecordUtils.record(getString(R.string.operands_date), getString(
                                R.string.action_click), DataRecordManager.getInstance().getRecordTarget(),
                                getActivity(), new HashMap<String, String>());
                    }
                    dismiss();
                    getPlaybackActivity().toggleDatePicker();
                    setActionsVisible(false);
                    getPlaybackActivity().setBottomTabsEnabled(false);
                }
                break;

            case R.id.former_day_iv:
                if (getPlaybackActivity() != null) {
                    if (DataRecordManager.getInstance().isRecordEnabled()) {
                        DataRecordUtils.record(getString(R.string.operands_switch_day), getString(
                                R.string.action_click), DataRecordManager.getInstance().getRecordTarget(),
                                getActivity(), new HashMap<String, String>());
                    }
                    // 86400000 ms is 24 hours, so a day D at 10:00 becomes day D-1 at 10:00. The
                    // new time goes to the activity's calendar first, then records are requested
                    // and the buttons refreshed, with actions and bottom tabs disabled.
                    currentTime -= 86400000L;
                    getPlaybackActivity().setCalendarTime(currentTime);
                    getPlaybackActivity().requestCloudRecords();
                    updateViews();
                    setActionsVisible(false);
                    getPlaybackActivity().setBottomTabsEnabled(false);
                }
                break;
            case R.id.next_day_iv:
                if (getPlaybackActivity() != null) {
                    if (DataRecordManager.getInstance().isRecordEnabled()) {
                        DataRecordUtils.record(getString(R.string.operands_switch_day), getString(
                                R.string.action_click), DataRecordManager.getInstance().getRecordTarget(),
                                getActivity(), new HashMap<String, String>());
                    }
                    // Same 24-hour step forward; the activity can disable this button through
                    // setNextDayVisible.
                    currentTime += 86400000L;
                    getPlaybackActivity().setCalendarTime(currentTime);
                    getPlaybackActivity().requestCloudRecords();
                    updateViews();
                    setActionsVisible(false);
                    getPlaybackActivity().setBottomTabsEnabled(false);
                }
                break;
            case R.id.download_iv:
                // Only the analytics record depends on the activity check; the start call below
                // casts getActivity() to PlaybackListBaseActivity directly.
                if (getPlaybackActivity() != null && DataRecordManager.getInstance().isRecordEnabled()) {
                    DataRecordUtils.record(getString(R.string.operands_download_list), getString(
                            R.string.action_click), DataRecordManager.getInstance().getRecordTarget(),
                            getActivity(), new HashMap<String, String>());
                }
                // Passes 1 as the operation argument, where the delete button passes 2. It also
                // passes the device, the activity's channel id and this dialog's channel id, the
                // day, the activity's selected time (0 without an activity) and its window index.
                PlaybackListFilesOperationActivity.start(getActivity(),
                        1,
                        deviceId, ((PlaybackListBaseActivity) getActivity()).getChannelId(), channelId, currentTime,
                        getPlaybackActivity() != null ? getPlaybackActivity().getSelectedTime() : 0,
                        ((PlaybackListBaseActivity) getActivity()).getWindowIndex());
                break;
            case R.id.delete_iv:
                if (getPlaybackActivity() != null && DataRecordManager.getInstance().isRecordEnabled()) {
                    DataRecordUtils.record(getString(R.string.operands_delete_list), getString(
                            R.string.action_click), DataRecordManager.getInstance().getRecordTarget(),
                            getActivity(), new HashMap<String, String>());
                }

                PlaybackListFilesOperationActivity.start(getActivity(),
                        2,
                        deviceId, ((PlaybackListBaseActivity) getActivity()).getChannelId(), channelId, currentTime,
                        getPlaybackActivity() != null ? getPlaybackActivity().getSelectedTime() : 0,
                        ((PlaybackListBaseActivity) getActivity()).getWindowIndex());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstaceState) {

        // Builds a plain Dialog and picks the slide-in animation by orientation. In landscape it
        // also goes full screen with no title and hides the status and navigation bars through
        // immersive system UI flags.
        Dialog dialog = new Dialog(getActivity());
        Window dialogWindow = dialog.getWindow();
        if (AppUtils.isLandscape(getActivity())) {
            dialogWindow.getAttributes().windowAnimations = R.style.preview_select_device_animation_land;
        } else {
            dialogWindow.getAttributes().windowAnimations = R.style.preview_select_device_animation_port;
        }

        if (AppUtils.isLandscape(getActivity())) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // requestWindowFeature must be called before the dialog gets content, which is why it
            // happens here in onCreateDialog.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            View decorView = dialog.getWindow().getDecorView();
            int uiOptions =
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            //全屏
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            //隐藏导航栏
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            decorView.setSystemUiVisibility(uiOptions);
        }

        // When the user swipes the bars back in, visibility becomes SYSTEM_UI_FLAG_VISIBLE (0); in
        // landscape the bars are then hidden again through resetImmersionBar.
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Logger.d(TAG, "onSystemUiVisibilityChange::visibility = " + visibility);
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && AppUtils.isLandscape(IPCApplication.instance)) {
                    resetImmersionBar();
                }
            }
        });

        return dialog;
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_cloud_storage_records_list, container, false);

        initViews(contentView);

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mImmersionBar.destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 移除record_list的Fragment
        PlaybackListFragment fragment = (PlaybackListFragment) getFragmentManager().findFragmentById(R.id.cloud_storage_record_list_fragment);
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Lets the activity move the dialog to another day: the date text and buttons are refreshed
     * first, then the list reloads at that time.
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
        updateViews();
        if (getRecordListFragment() != null) {
            getRecordListFragment().reloadByTime(this.currentTime);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Window size and position are set in onStart, once the dialog window exists. A dimAmount
        // of 0 leaves the screen behind undimmed, and the transparent background lets only the
        // inflated layout show.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.0f;
        // Move to right
        if (AppUtils.isLandscape(getActivity())) {
            // In landscape the panel sits at the right edge at full height, with its width taken
            // from the second entry of AppUtils.getScreenSize.
            params.gravity = Gravity.RIGHT;
            params.width = AppUtils.getScreenSize(getActivity())[1];
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImmersionBar = ImmersionBar.with(getActivity());
        if (AppUtils.isLandscape(getActivity())) {
            resetImmersionBar();
        }
    }

    public void updateDateText(long today) {
        // Shows the "today" string when AppUtils.toCalendar gives the same millis for the argument
        // and for AppEventUtil's current calendar time. Otherwise it formats the argument with the
        // playback date pattern.
        if (AppUtils.toCalendar(today).getTimeInMillis()
                == AppUtils.toCalendar(AppEventUtil.getCalendar().getTimeInMillis()).getTimeInMillis()) {
            ViewUtils.setText(currentDateTv, getString(R.string.chart_date_text_today));
        } else {
            String dateTextString = AppUtils.formatTime(AppEventUtil.getDateFormat(getString(R.string.playback_date_formatter)),
                    today);
            ViewUtils.setText(currentDateTv, dateTextString);
        }
    }

    public void loadRecordData() {
        if (getRecordListFragment() != null) {
            getRecordListFragment().showContentView();
        }
    }

    public void setActionsVisible(boolean isVisible) {
        // Enables or disables delete and download together; it changes the enabled state, not
        // visibility.
        ViewUtils.setEnabled(isVisible, contentView.findViewById(R.id.delete_iv), contentView.findViewById(R.id.download_iv));
    }

    public void setNextDayVisible(boolean isVisible){
        // Changes only the enabled state of the next-day button.
        ViewUtils.setEnabled(isVisible, contentView.findViewById(R.id.next_day_iv));
    }

    private void initViews(View view) {
        // All wiring happens only in landscape; in portrait the date view and the click listeners
        // stay unset. The list is first put in its loading state, then reloaded for the device,
        // channel, window index and day. It is given the event at the activity's selected time and
        // told to dismiss this dialog when its content listener completes.
        if (AppUtils.isLandscape(getActivity())) {
            resetRecordList();

            downloadAndDeleteTopLayout = (RelativeLayout) view.findViewById(R.id.download_and_delete_top_layout);
            currentDateTv = (TextView) view.findViewById(R.id.current_date_tv);

            ViewUtils.setOnClickListener(this, view.findViewById(R.id.download_iv), view.findViewById(R.id.delete_iv));

            ViewUtils.setOnClickListener(this,view.findViewById(R.id.former_day_iv),
                    currentDateTv, view.findViewById(R.id.next_day_iv));

            CloudStorageEvent event = null;
            if (getPlaybackActivity() != null) {
                event = PlaybackManager.getInstance().getEvent(getPlaybackActivity().getSelectedTime(), false);
            }
            if (getRecordListFragment() != null && getPlaybackActivity() != null) {
                getRecordListFragment().reloadWithDevice(deviceId, channelId, getPlaybackActivity().getWindowIndex(),
                        currentTime);
                getRecordListFragment().showEvent(event, true);
                getRecordListFragment().setContentListener(new PlaybackListFragment.ContentListener() {
                    @Override
                    public void onComplete() {
                        dismiss();
                    }
                });
            }

            /** refresh the view data and text style **/
            updateViews();
        }
    }
}
