/*
 * Shows the playback file list in a dialog window; its full layout is built only when the host
 * activity is in landscape. When the view is created, the host activity supplies the playback view
 * model, and initViews embeds a FileListFragment child, wires clicks, syncs filter checks and
 * event-type labels, and sets up the masking layer. onClick sends each tap either to the host
 * activity or to the view model. After a change, refreshUi brings the buttons and date text back
 * in line with the view model. In landscape, the system bars are kept hidden through ImmersionBar
 * plus an insets or system-UI listener registered in onCreateDialog.
 */
package com.jaltatia.filelistplaybackimpl.filelist;

import com.melsaro.ipc.R;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.jaltatia.filelistplaybackimpl.base.BasePlaybackListActivity;
import com.jaltatia.filelistplaybackimpl.bean.WeldaLorEventType;
import com.jaltatia.filelistplaybackimpl.filelist.cloudstorage.CloudStoragePlaybackActivity;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import com.jaltatia.uifoundation.layout.BlurBackgroundMaskingLayout;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;


import app.track.TrackProxy;

import cloudstorage.viewmodel2.CloudStorageViewModel;

import pridetor.CloudStoragePlaybackViewModel;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Acts as the single click listener for every control it wires, dispatching on view id in onClick.
 */
public class FileListLandscapeDialog extends SafeStateDialogFragment implements View.OnClickListener {
    public static final String TAG = "FileListLandscapeDialog";

    /**
     * Inflated in onCreateView; nearly every helper calls findViewById on it, so they can only run
     * after the view exists.
     */
    public View rootView;
    public ConstraintLayout bottomBar;
    public TextView descriptionText;
    /**
     * Null until initViews runs in landscape, which is why the setOptionXChecked methods check for
     * null first.
     */
    public CheckedTextView optionOneCheck, optionTwoCheck, optionThreeCheck, optionFourCheck;
    public TextView dateText;
    public ImageView filterToggleIcon;
    public NestedScrollView filterScrollView;
    public RelativeLayout headerLayout;
    public RelativeLayout bottomLayout;
    /**
     * Taken from the host's getTaskInfo; it stays null when the host is not a
     * BasePlaybackListActivity. Most methods use it directly, so they assume the host supplied it.
     */
    public CloudStoragePlaybackViewModel presenter;
    /**
     * Created in onViewCreated; hideSystemBars does nothing while it is still null.
     */
    public ImmersionBar immersionBar;
    /**
     * Written by setSelectedTime and passed to the child list; initViews hands it to
     * onRecordsChanged, so it is 0 there unless setSelectedTime ran earlier.
     */
    public long selectedTime;
    /**
     * Looked up in setupMaskingLayout; isMaskingShown treats a null value as hidden.
     */
    public CloudStorageListMaskingLayout maskingLayout;

    /**
     * Takes no arguments; all state comes from the host activity once the view is created.
     */
    public static FileListLandscapeDialog newInstance() {
        return new FileListLandscapeDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view model is fetched before inflating because initViews reads it.
        BasePlaybackListActivity activity = getPlaybackActivity();
        if (activity != null) {
            presenter = activity.getTaskInfo();
        }
        rootView = inflater.inflate(R.layout.dialog_file_list_landscape, container, false);
        // Looked up outside the landscape check in initViews, so it is set in portrait too; the
        // masking listener returns it as the view below the mask.
        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        initViews(rootView);
        return rootView;
    }

    /**
     * Used on API 30 and newer. If the system bars become visible while the device is in
     * landscape, they are hidden again, and the insets still go through the view's default
     * handling.
     */
    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        boolean visible = insets.isVisible(WindowInsets.Type.systemBars());
        TPLog.v(TAG, "onApplyWindowInsetsListener::visible = " + visible);
        if (visible && TPScreenUtils.isLandscape(BaseApplication.instance)) {
            hideSystemBars();
        }
        return v.onApplyWindowInsets(insets);
    }

    /**
     * Counterpart for older API levels, where a visibility of SYSTEM_UI_FLAG_VISIBLE means the
     * bars have reappeared.
     */
    private void onSystemUiVisibilityChanged(int visibility) {
        TPLog.v(TAG, "onSystemUiVisibilityChange::visibility = " + visibility);
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && TPScreenUtils.isLandscape(BaseApplication.instance)) {
            hideSystemBars();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound once the view exists, and in landscape the bars are hidden at once rather than
        // waiting for a listener callback.
        immersionBar = ImmersionBar.with(this);
        if (TPScreenUtils.isLandscape(requireActivity())) {
            hideSystemBars();
        }
    }

    /**
     * Sizes the window each time the dialog starts. A dimAmount of 0 leaves the screen behind
     * undarkened. Portrait fills the screen. Landscape pins the window to the right edge, takes
     * its width from the second entry of TPScreenUtils.getScreenSize, and spans the full height.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.dimAmount = 0.f;
                if (!TPScreenUtils.isLandscape(requireActivity())) {
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                } else {
                    params.gravity = Gravity.RIGHT;
                    params.width = TPScreenUtils.getScreenSize(requireActivity())[1];
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                }
                window.setAttributes(params);
                // A transparent window background means only the layout's own views are drawn.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    /**
     * Every step below runs only in landscape; in portrait, only rootView and bottomLayout are set
     * and the other view fields stay null. The child list starts at the view model's current time.
     * commit schedules the transaction rather than running it, so the lookups below check for a
     * null fragment.
     */
    public final void initViews(View rootView) {
        if (getActivity() != null && TPScreenUtils.isLandscape(getActivity())) {
            getChildFragmentManager().beginTransaction().replace(R.id.file_list_container,
                    FileListFragment.newInstance(false, 0, presenter.getCurrentTimeMillis()), FileListFragment.FRAGMENT_TAG).commit();

            headerLayout = rootView.findViewById(R.id.header_layout);
            dateText = rootView.findViewById(R.id.date_tv);
            // Query and view-all both go through onClick, which asks the host to switch playback
            // mode.
            View queryButton = rootView.findViewById(R.id.query_btn);
            View viewAll = rootView.findViewById(R.id.view_all_btn);
            TPViewUtils.setOnClickListenerTo(this, queryButton, viewAll);

            View subtractButton = rootView.findViewById(R.id.previous_btn);
            View addButton = rootView.findViewById(R.id.next_btn);
            // The date text is clickable as well as the previous and next buttons.
            TPViewUtils.setOnClickListenerTo(this, subtractButton, dateText, addButton);

            optionOneCheck = rootView.findViewById(R.id.option_one_ctv);
            optionTwoCheck = rootView.findViewById(R.id.option_two_ctv);
            optionThreeCheck = rootView.findViewById(R.id.option_three_ctv);
            optionFourCheck = rootView.findViewById(R.id.option_four_ctv);
            // Check states and option visibility are synced only for a CloudStorageViewModel.
            // Options one to four are shown according to human tag, motion event, pet detection
            // and consecutive event, in that order.
            if (presenter instanceof CloudStorageViewModel) {
                CloudStorageViewModel model = ((CloudStorageViewModel) presenter);
                optionOneCheck.setChecked(model.isFilterOneEnabled());
                optionTwoCheck.setChecked(model.isFilterTwoEnabled());
                optionThreeCheck.setChecked(model.isFilterThreeEnabled());
                optionFourCheck.setChecked(model.isFilterFourEnabled());
                updateFilterChecks(model.hasHumanTag(), model.hasMotionEvent(),
                        model.isPetDetectOpen(), model.hasConsecutiveEvent());
            }

            // Listeners are set whatever the view model type is.
            TPViewUtils.setOnClickListenerTo(this, optionOneCheck, optionTwoCheck, optionThreeCheck, optionFourCheck);


            if (presenter != null) {
                // The current event is read from the LiveData value and is null if nothing has
                // been posted yet.
                CloudStorageEvent event = presenter.getEventLive().getValue();
                if (getFileListFragment() != null) {
                    getFileListFragment().onRecordsChanged(selectedTime);
                    if (event != null) {
                        getFileListFragment().setCurrentEvent(event, true);
                    }
                }
            }
            bottomBar = rootView.findViewById(R.id.bottom_bar_layout);
            descriptionText = rootView.findViewById(R.id.description_tv);
            filterToggleIcon = rootView.findViewById(R.id.filter_toggle_iv);
            filterScrollView = rootView.findViewById(R.id.filter_scroll_view);

            // The bottom bar toggles the filter list, and each of the eight event rows selects its
            // own event type in onClick.
            TPViewUtils.setOnClickListenerTo(this, bottomBar, rootView.findViewById(R.id.all_events_layout),
                    rootView.findViewById(R.id.visitor_show_up_layout), rootView.findViewById(R.id.doorbell_call_layout),
                    rootView.findViewById(R.id.acquaintance_visit_layout), rootView.findViewById(R.id.stranger_visit_layout),
                    rootView.findViewById(R.id.force_demolition_alarm_layout), rootView.findViewById(R.id.doorbell_video_layout),
                    rootView.findViewById(R.id.express_arrival_and_take_layout));

            // The bottom bar shows only for isDoorbellDualDevice2 devices whose device setting is
            // not enabled.
            TPViewUtils.setVisibility(presenter.isDoorbellDualDevice2() && !presenter.isDeviceSettingEnabled() ? View.VISIBLE : View.GONE, bottomBar);
            TPViewUtils.setVisibility(presenter.isPlaybackTypeFive() ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.express_arrival_and_take_layout));

            // When the device lacks people-visit follow support, the acquaintance row gets the
            // no-follow label.
            if (!presenter.getDeviceInfo().isSupportPeopleVisitFollow()) {
                TextView textView = rootView.findViewById(R.id.acquaintance_visit_tv);
                textView.setText(R.string.acquaintance_visit_no_follow);
            }

            // These run after all the fields above are found. setupMaskingLayout comes last and
            // reads headerLayout, which is set earlier in this method.
            updateDescription();
            refreshEventTextColors();
            refreshUi();
            setupMaskingLayout();
        }
    }

    /**
     * The service listener reports isFreeUpgradeSupported as the cloud-storage selection and
     * forwards close to the host. The masking listener is queried when the layout needs it, so it
     * reads the current header height and lock state. Initial mask visibility follows
     * isPlaybackLocked.
     */
    public final void setupMaskingLayout() {
        maskingLayout = rootView.findViewById(R.id.masking_layout);
        maskingLayout.bindServiceListener(new CloudStorageListMaskingLayout.ServiceListener() {
            @Override
            public boolean isCloudStorageSelected() {
                return presenter.isFreeUpgradeSupported();
            }

            @Override
            public void onCloseClicked() {
                BasePlaybackListActivity activity = getPlaybackActivity();
                if (activity != null) {
                    activity.onCloseClicked();
                }
            }
        }, new BlurBackgroundMaskingLayout.MaskingViewListener() {
            @Override
            public Rect onGetMaskingOffsetRect() {
                // Only the top is offset, by the header height, so the mask starts below the
                // header.
                return new Rect(0, headerLayout.getHeight(), 0, 0);
            }

            @Override
            public View onGetViewBelowMasking() {
                // The bottom layout is reported as lying below the mask only in landscape while
                // playback is locked; otherwise the result is null.
                return TPScreenUtils.isLandscape(FileListLandscapeDialog.this.requireActivity()) && presenter.isPlaybackLocked() ? bottomLayout : null;
            }
        });
        setMaskingVisible(presenter.isPlaybackLocked());
    }

    @Override
    public void onClick(View view) {
        // The click is tracked before dispatch, so every wired control is tracked, including ids
        // that match no branch.
        TrackProxy.INSTANCE.trackClick(view);

        int i = view.getId();

        BasePlaybackListActivity activity = getPlaybackActivity();
        if (i == R.id.query_btn) {
            reportClick(getString(R.string.record_query_click));
            // Query asks for mode 1 and view-all for mode 2; a host of any other type only logs an
            // error.
            if (getActivity() instanceof BasePlaybackListActivity) {
                ((BasePlaybackListActivity) getActivity()).switchPlaybackMode(1);
            } else {
                TPLog.e(TAG, "invalid state for activity use");
            }

        } else if (i == R.id.view_all_btn) {
            reportClick(getString(R.string.record_view_all_click));
            if (getActivity() instanceof BasePlaybackListActivity) {
                ((BasePlaybackListActivity) getActivity()).switchPlaybackMode(2);
            } else {
                TPLog.e(TAG, "invalid state for activity use");
            }

        } else if (i == R.id.previous_btn) {
            // Previous passes true and next passes false to setPlaybackMode.
            setPlaybackMode(true);

        } else if (i == R.id.date_tv) {

            // The dialog is dismissed first, then the host is asked to update the time range. Both
            // the buttons and the host controls are disabled until something re-enables them.
            if (activity != null) {
                dismiss();
                activity.updateTimeRange();
                setButtonsEnabled(false);
                activity.updateControlsState(false);
            }

        } else if (i == R.id.next_btn) {

            setPlaybackMode(false);

        } else if (i == R.id.option_one_ctv) {

            // Each option forwards to a different host method, and only when the clicked view
            // really is a CheckedTextView.
            reportClick(getString(R.string.record_option_one_click));
            if (activity != null && view instanceof CheckedTextView) {
                activity.onCheckedItemSelected((CheckedTextView) view);
            }

        } else if (i == R.id.option_two_ctv) {

            if (activity != null && view instanceof CheckedTextView) {
                activity.onCheckedItemChanged((CheckedTextView) view);
            }

        } else if (i == R.id.option_three_ctv) {

            reportClick(getString(R.string.record_option_three_click));
            if (activity != null && view instanceof CheckedTextView) {
                activity.onCheckedTextViewClick((CheckedTextView) view);
            }


        } else if (i == R.id.option_four_ctv) {

            reportClick(getString(R.string.record_option_four_click));
            if (activity != null && view instanceof CheckedTextView) {
                activity.onCheckedTextClick((CheckedTextView) view);
            }

        } else if (i == R.id.bottom_bar_layout) {

            // Visibility is compared against GONE only, so an INVISIBLE filter list counts as
            // shown and a click hides it.
            setFilterVisible(filterScrollView.getVisibility() == View.GONE);

        } else if (i == R.id.all_events_layout) {

            onEventTypeSelected(WeldaLorEventType.ALL_EVENTS);


        } else if (i == R.id.visitor_show_up_layout) {

            onEventTypeSelected(WeldaLorEventType.VISITOR_SHOW_UP);

        } else if (i == R.id.doorbell_call_layout) {

            onEventTypeSelected(WeldaLorEventType.DOORBELL_CALL);

        } else if (i == R.id.acquaintance_visit_layout) {

            onEventTypeSelected(WeldaLorEventType.ACQUAINTANCE_VISIT);

        } else if (i == R.id.stranger_visit_layout) {

            onEventTypeSelected(WeldaLorEventType.STRANGER_VISIT);

        } else if (i == R.id.force_demolition_alarm_layout) {

            onEventTypeSelected(WeldaLorEventType.FORCE_DEMOLITION_ALARM);


        } else if (i == R.id.doorbell_video_layout) {

            onEventTypeSelected(WeldaLorEventType.DOORBELL_VIDEO);

        } else if (i == R.id.express_arrival_and_take_layout) {

            onEventTypeSelected(WeldaLorEventType.EXPRESS_ARRIVAL_AND_TAKE);

        }

    }

    /**
     * In player state zero, the view model moves one day back (true) or forward (false), and the
     * host reloads data and the record list. Otherwise a CloudStorageViewModel toggles its
     * expanded view whatever the direction. Either way the UI is refreshed and the buttons and
     * host controls are disabled. Nothing happens without a host.
     */
    public final void setPlaybackMode(boolean isBack) {
        BasePlaybackListActivity activity = getPlaybackActivity();
        if (activity != null) {
            if (presenter.isPlayerStateZero()) {
                if (isBack) {
                    presenter.moveToPreviousDay();
                } else {
                    presenter.moveToNextDay();
                }
                getPlaybackActivity().refreshData();
                getPlaybackActivity().refreshRecordList();
            } else {
                if (presenter instanceof CloudStorageViewModel) {
                    ((CloudStorageViewModel) presenter).toggleExpandedView();
                }
            }
            refreshUi();

            setButtonsEnabled(false);
            getPlaybackActivity().updateControlsState(false);
        }
    }

    /**
     * Puts the child list into its no-record state, and does nothing if the child is not attached.
     */
    public void refreshList() {
        if (getFileListFragment() != null) {
            getFileListFragment().showNoRecordState();
        }
    }

    public void hideSystemBars() {
        if (immersionBar == null) {
            return;
        }
        // reset clears the earlier ImmersionBar setup before full screen, hiding both bars and not
        // fitting system windows are applied.
        immersionBar.reset().fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).fitsSystemWindows(false).init();

    }

    public int getBottomBarHeight() {
        // Returns 0 unless the bar is VISIBLE, so GONE and INVISIBLE both count as no height.
        return bottomBar.getVisibility() == View.VISIBLE ? bottomBar.getHeight() : 0;
    }

    public FileListFragment getFileListFragment() {
        // Returns null before the add transaction runs and after onDestroyView removes the child.
        return (FileListFragment) getChildFragmentManager().findFragmentById(R.id.file_list_container);
    }

    /**
     * The host is told the chosen type first, then the filter list collapses.
     */
    public final void onEventTypeSelected(WeldaLorEventType weldaLorEventType) {
        if (getPlaybackActivity() != null) {
            getPlaybackActivity().onWeldaLorSelected(weldaLorEventType);
        }
        setFilterVisible(false);
    }

    public final void updateEventTypeColor(TextView view, WeldaLorEventType weldaLorEventType) {
        // The label gets the selected color only when the view model's doorbell event type is this
        // one, compared with ==.
        if (presenter.getDoorbellEventType() == weldaLorEventType) {
            view.setTextColor(ContextCompat.getColor(BaseApplication.instance, R.color.event_type_selected));
        } else {
            view.setTextColor(ContextCompat.getColor(BaseApplication.instance, R.color.event_type_unselected));
        }
    }


    public void updateDescription() {
        // Checked for null because the description view exists only after initViews in landscape.
        if (descriptionText != null) {
            descriptionText.setText(presenter.getEventTypeName());
        }
    }

    /**
     * The view model's sub-record list must not be null. In player state zero, the day arrows
     * show, the date text updates and the host re-evaluates its date control. In any other state,
     * the actions row is hidden, a CloudStorageViewModel shows or hides the record-sync row, and
     * the date text becomes the storage hint.
     */
    public final void refreshUi() {
        boolean isListEmpty = presenter.getSubRecordList().isEmpty();
        BasePlaybackListActivity activity = getPlaybackActivity();
        if (activity != null) {
            // View-all is shown only while the host's seek bar is enabled.
            TPViewUtils.setVisibility(activity.isSeekBarEnabled() ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.view_all_btn));
            // Query and view-all need a non-empty sub-record list and an unlocked playback. Each
            // also has its own activity check: isOthersDevice for view-all and
            // isDepositFromOthers for query.
            TPViewUtils.setEnabled(!isListEmpty && !presenter.isPlaybackLocked() && !activity.isOthersDevice(), rootView.findViewById(R.id.view_all_btn));
            TPViewUtils.setEnabled(!isListEmpty && !presenter.isPlaybackLocked() && !activity.isDepositFromOthers(), rootView.findViewById(R.id.query_btn));

            long currentTime = presenter.getCurrentTimeMillis();
            if (presenter.isPlayerStateZero()) {
                TPViewUtils.setVisibility(View.VISIBLE, rootView.findViewById(R.id.previous_btn),
                        rootView.findViewById(R.id.next_btn));
                updateDateText(currentTime);
                getPlaybackActivity().updateDateEnabled();
            } else {
                TPViewUtils.setVisibility(View.GONE, rootView.findViewById(R.id.actions_layout));
                if (presenter instanceof CloudStorageViewModel) {
                    TPViewUtils.setVisibility(presenter.isRecordSyncEnabled() ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.record_sync_layout));
                }
                updateStorageText();
            }
        }
    }

    /**
     * The date text shows the record hint instead of a date. The arrows are made mutually
     * exclusive with INVISIBLE, which keeps their space: when isDisplayHourViewComputed is true,
     * previous is visible and next is hidden; when it is false, the reverse holds.
     */
    public final void updateStorageText() {
        if (presenter instanceof CloudStorageViewModel) {
            TPViewUtils.setText(dateText, ((CloudStorageViewModel) presenter).getRecordHint());
            boolean isGone = ((CloudStorageViewModel) presenter).isDisplayHourViewComputed();
            TPViewUtils.setVisibility(isGone ? View.VISIBLE : View.INVISIBLE, rootView.findViewById(R.id.previous_btn));
            TPViewUtils.setVisibility(isGone ? View.INVISIBLE : View.VISIBLE, rootView.findViewById(R.id.next_btn));
        }

    }

    /**
     * Outside player state zero, the whole actions row is hidden and the option views are left as
     * they were. In state zero, the row shows if any flag is true. For example, (true, false,
     * false, false) shows the row with option one only.
     */
    public void updateFilterChecks(boolean f1, boolean f2, boolean f3, boolean f4) {
        if (!presenter.isPlayerStateZero()) {
            setActionsVisible(false);
            return;
        }
        setActionsVisible(f1 || f2 || f3 || f4);
        TPViewUtils.setVisibility(f1 ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.option_one_ctv));
        TPViewUtils.setVisibility(f2 ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.option_two_ctv));
        TPViewUtils.setVisibility(f3 ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.option_three_ctv));
        TPViewUtils.setVisibility(f4 ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.option_four_ctv));
    }

    /**
     * View-all and query are always enabled or disabled together.
     */
    public void setButtonsEnabled(boolean isEnable) {
        TPViewUtils.setEnabled(isEnable, rootView.findViewById(R.id.view_all_btn),
                rootView.findViewById(R.id.query_btn));

    }

    public void setTitle(String title) {
        TPViewUtils.setText((TextView) rootView.findViewById(R.id.title_tv), title);
    }

    public void setActionsVisible(boolean isActionVisible) {
        TPViewUtils.setVisibility(isActionVisible ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.actions_layout));
    }


    /**
     * The time is stored even before the view exists, so initViews can pass it on later. The UI
     * refresh needs both the view and the view model, while the child list refresh needs only the
     * child.
     */
    public void setSelectedTime(long time) {
        this.selectedTime = time;
        if (rootView != null && presenter != null) {
            refreshUi();
        }
        if (getFileListFragment() != null) {
            getFileListFragment().refreshList(selectedTime);
        }
    }

    /**
     * Both the given time and now are cut to the start of their day, so a time earlier or later on
     * the current day matches and shows the today string. Any other day is formatted with the
     * date_format pattern through the time-zone formatter.
     */
    public void updateDateText(long time) {
        Calendar calendar = TPTimeUtils.ignoreTimeInADay(time);
        Calendar calendarToday = TPTimeUtils.ignoreTimeInADay(TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis());
        if (calendar.getTimeInMillis() == calendarToday.getTimeInMillis()) {
            TPViewUtils.setText(dateText, getString(R.string.today));
        } else {
            SimpleDateFormat dateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(getString(R.string.date_format));
            String timeString = TPTimeUtils.getTimeStringFromUTCLong(dateFormat, time);
            TPViewUtils.setText(dateText, timeString);
        }

    }

    /**
     * Shows the child list's loading state.
     */
    public void onNextPage() {
        if (getFileListFragment() != null) {
            getFileListFragment().showLoadingState();
        }
    }

    /**
     * Option visibility is recomputed here from the host's flags, whereas initViews uses the view
     * model's. The bottom bar then returns to its default background.
     */
    public void refreshBackground() {
        BasePlaybackListActivity activity = getPlaybackActivity();
        if (activity != null) {
            updateFilterChecks(activity.isSpecialModeActive(), activity.isSpaceEnabled(),
                    activity.isSytaToOnly(), activity.supportsFullScreenMode());
        }
        TPViewUtils.setBackgroundColor(bottomBar, ContextCompat.getColor(BaseApplication.instance, R.color.bottom_bar_background));

    }

    /**
     * Hides the actions row and switches the bottom bar to the no-tip background color.
     */
    public void hideCloudStorageTip() {
        TPViewUtils.setVisibility(View.GONE, rootView.findViewById(R.id.actions_layout));
        TPViewUtils.setBackgroundColor(bottomBar, ContextCompat.getColor(BaseApplication.instance, R.color.bottom_bar_background_no_tip));

    }

    /**
     * Reports only for a CloudStoragePlaybackActivity host, with the device title under the key
     * devId.
     */
    public final void reportClick(String value) {
        if (getPlaybackActivity() instanceof CloudStoragePlaybackActivity) {
            HashMap<String, String> map = new HashMap<String, String>(1);
            map.put("devId", getPlaybackActivity().getDeviceTitle());
            DataRecordUtils.INSTANCE.trackEntranceClick(value, getPlaybackActivity(), map);
        }
    }

    /**
     * Shows the child list's content state.
     */
    public void onPreviousPage() {
        if (getFileListFragment() != null) {
            getFileListFragment().showContentState();
        }
    }

    /**
     * Shows the child list's empty state.
     */
    public void onRefreshClick() {
        if (getFileListFragment() != null) {
            getFileListFragment().showEmptyState();
        }
    }

    public void setBottomBarVisible(boolean isVisible) {
        TPViewUtils.setVisibility(isVisible ? View.VISIBLE : View.GONE, bottomBar);
    }

    public void setFilterVisible(boolean isVisible) {
        TPViewUtils.setVisibility(isVisible ? View.VISIBLE : View.GONE, filterScrollView);
        // The toggle icon is switched together with the list, so the two stay in sync.
        TPViewUtils.setImageSource(filterToggleIcon, isVisible ? R.drawable.ic_filter_expanded : R.drawable.ic_filter_collapsed);
    }

    public boolean isMaskingShown() {
        return maskingLayout != null && maskingLayout.getVisibility() == View.VISIBLE;
    }

    public void setMaskingVisible(boolean isVisible) {
        TPViewUtils.setVisibility(isVisible ? View.VISIBLE : View.GONE, maskingLayout);

    }

    /**
     * Each of the eight event labels is colored against the view model's current type, so at most
     * the matching one is highlighted.
     */
    public void refreshEventTextColors() {
        updateEventTypeColor(rootView.findViewById(R.id.all_events_tv), WeldaLorEventType.ALL_EVENTS);
        updateEventTypeColor(rootView.findViewById(R.id.visitor_show_up_tv), WeldaLorEventType.VISITOR_SHOW_UP);
        updateEventTypeColor(rootView.findViewById(R.id.doorbell_call_tv), WeldaLorEventType.DOORBELL_CALL);
        updateEventTypeColor(rootView.findViewById(R.id.acquaintance_visit_tv), WeldaLorEventType.ACQUAINTANCE_VISIT);
        updateEventTypeColor(rootView.findViewById(R.id.stranger_visit_tv), WeldaLorEventType.STRANGER_VISIT);
        updateEventTypeColor(rootView.findViewById(R.id.express_arrival_and_take_tv), WeldaLorEventType.EXPRESS_ARRIVAL_AND_TAKE);
        updateEventTypeColor(rootView.findViewById(R.id.force_demolition_alarm_tv), WeldaLorEventType.FORCE_DEMOLITION_ALARM);
        updateEventTypeColor(rootView.findViewById(R.id.doorbell_video_tv), WeldaLorEventType.DOORBELL_VIDEO);
    }

    /**
     * Returns null when the fragment is detached, since instanceof is false for null, or when the
     * host is some other activity.
     */
    public final BasePlaybackListActivity getPlaybackActivity() {
        if (getActivity() instanceof BasePlaybackListActivity) {
            return (BasePlaybackListActivity) getActivity();
        } else {
            return null;
        }
    }

    public void setOptionOneChecked(boolean checked) {
        if (optionOneCheck != null) {
            optionOneCheck.setChecked(checked);
        }
    }

    public void setOptionTwoChecked(boolean checked) {
        if (optionTwoCheck != null) {
            optionTwoCheck.setChecked(checked);
        }
    }

    public void setOptionThreeChecked(boolean checked) {
        if (optionThreeCheck != null) {
            optionThreeCheck.setChecked(checked);
        }
    }

    public void setOptionFourChecked(boolean checked) {
        if (optionFourCheck != null) {
            optionFourCheck.setChecked(checked);
        }
    }

    /**
     * Enables or disables the next-day button.
     */
    public void setOptionFiveEnabled(boolean isEnabled) {
        TPViewUtils.setEnabled(isEnabled, rootView.findViewById(R.id.next_btn));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The full setup applies only while the activity exists and is not destroyed. Otherwise a
        // plain dialog is built on the application's base context, with no animation, no
        // full-screen flags and no listeners.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            Dialog dialog = new Dialog(getActivity());
            if (dialog.getWindow() != null) {
                if (TPScreenUtils.isLandscape(getActivity())) {
                    dialog.getWindow().getAttributes().windowAnimations = R.style.landscape_dialog_animation;
                } else {
                    dialog.getWindow().getAttributes().windowAnimations = R.style.portrait_dialog_animation;
                }
                if (TPScreenUtils.isLandscape(getActivity())) {
                    //设置无标题
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // requestWindowFeature runs here, before the fragment sets the dialog's
                    // content view.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    //设置全屏
                    dialog.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
                }
                // API 30 and newer watch window insets; older versions use the deprecated
                // system-UI visibility callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    dialog.getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> onApplyInsets(v, insets));
                } else {
                    dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> onSystemUiVisibilityChanged(visibility));
                }
            }
            return dialog;
        } else {
            return new Dialog(BaseApplication.instance.getBaseContext());
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The child list is removed along with the view, and initViews adds a fresh one the next
        // time a landscape view is created. commitAllowingStateLoss lets the removal run even
        // after state has been saved.
        FileListFragment fileListFragment = (FileListFragment) getChildFragmentManager().findFragmentById(R.id.file_list_container);
        if (fileListFragment != null) {
            getChildFragmentManager().beginTransaction().remove(fileListFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Visibility is reported to tracking before the base class handles the change.
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // Tracking is told the fragment is hidden before the base class pauses it.
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Tracking is told the fragment is shown before the base class resumes it.
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
    }
}
