/*
 * Shows one device channel's people captures or face gallery for a single day, with day stepping,
 * a date picker, an attribute filter drawer and, on capture devices, a time-of-day section bar for
 * fast scrolling. createViewModel reads the launch extras and decides whether the capture view
 * model and capture grid adapter are used; initView5 then builds the views and either switches to
 * the starting tab or runs refreshPage. Data flows through the view model: requestCapability fills
 * the filter list, loadPictures asks for the selected day in seconds, and the three observers set
 * in observeViewModel drive the loading, retry, list and empty views. refreshPage and
 * updateStorageState check cloud service or SD card state first, and while emptyLayout shows one
 * of their tips, loadPictures does nothing, so those checks must settle before a load can run.
 */
package com.jaltatia.filelistplaybackimpl.filelist.people;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import app.playback.PeopleGalleryAdapter;
import app.databinding.CloudServiceBinding;
import app.download.DownloadBean2;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import app.filter.people.PeopleCaptureViewModel;
import app.filter.people.PeopleFilterAdapter;
import app.res.BaseThumbDownloadViewModel;
import app.res.CloudThumbDownloadViewModel;
import device2.DeviceCapabilities;
import net.melsatia.ProgressCallback;
import net.melsatia.ResultCallback;

import com.jaltatia.datepicker.AbstractDayMessageHandler;
import com.jaltatia.datepicker.TPDatePickerDialog;
import com.jaltatia.filelistplaybackimpl.bean.PeopleAttrCapabilityBean;
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureBean;
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureGroupInfo;
import com.jaltatia.filelistplaybackimpl.filelist.FileListFragment;
import com.jaltatia.filelistplaybackimpl.filelist.FileListLandscapeDialog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForFileList;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo;
import com.jaltatia.tpdownloader.DownloadCallbackWithID;
import com.jaltatia.tpdownloader.DownloadResponseBean;
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage;
import com.jaltatia.tplibcomm.bean.PeopleGalleryBean;
import com.jaltatia.tplibcomm.bean.VideoConfigureBean;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tplibcomm.ui.dialog.FormatSDCardProgressDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.uifoundation.animation.TPAnimationUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.TPRecycleViewLoadMore;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.view.sectionaxisbar.SectionAxisAmplifyBar;
import com.jaltatia.uifoundation.view.sectionaxisbar.SectionAxisBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import com.melsaro.ipc.R;

import java.util.ArrayList;
import java.util.Calendar;

import kotlin.Triple;

/**
 * The selected day lives in calendar and the applied filter in attrCapability. The day buttons,
 * date picker, filter actions and tab switch cancel pending requests before calling loadPictures;
 * load more, activity results and the filter-ready state call it directly.
 */
public class PeopleListActivity extends BaseVMActivity<PeopleAlbumViewModel, CloudServiceBinding>
        implements TPDatePickerDialog.OnDateSetListener, TPDatePickerDialog.OnMonthRecycleViewScrollListener, TPRecycleViewLoadMore.RecyclerViewLoadMoreListener {

    public static final String TAG = PeopleListActivity.class.getSimpleName();
    public static final String DATE_PICKER_TAG = TPDatePickerDialog.class.getSimpleName();

    public DrawerLayout drawerLayout;
    public TitleBar titleBar;
    public ImageView prevDayButton;
    public ImageView nextDayButton;
    public TextView dateText;
    public TextView titleText;
    public TextView statusText;
    public TPRecycleViewLoadMore loadMoreList;
    public RecyclerView recyclerView;
    public View noDataView;
    public View placeholderView;
    public TextView actionText;
    public TextView emptyHintText;
    public RelativeLayout loadingLayout;
    public RoundProgressBar progressBar;
    public LinearLayout retryLayout;
    public View emptyLayout;
    public TextView primaryTip;
    public TextView secondaryTip;
    /**
     * Last argument passed to resizeSecondaryTip, so repeated calls with the same value skip the
     * layout update; it starts false, so a first resizeSecondaryTip(false) leaves the layout's own
     * size in place.
     */
    public boolean isSecondaryTipLarge = false;

    /**
     * Selected day; loads and date checks strip its time with ignoreTimeInADay, so only the date
     * part matters.
     */
    public Calendar calendar = TPTimeUtils.getCalendarInGMTByTimeZone();
    public TPDatePickerDialog datePicker;
    /**
     * Newest selectable moment from the launch intent; it is the date picker's maximum and,
     * through its month end, the limit for the next-day button.
     */
    public long latestTime;
    public ArrayList<DevStorageInfoForFileList> deviceStorageList = new ArrayList<>();
    public View datePickerContainer;
    public View datePickerView;

    public boolean isDatePickerVisible = false;
    public PeopleFilterAdapter galleryAdapter;
    /**
     * Set once the filter list arrives; the storage callback uses it to enable or disable the
     * filter drawer icon.
     */
    public boolean isDataLoaded = false;
    /**
     * True when the launch time falls on a different day from now; cleared after the first notice
     * toast so the notice shows only once.
     */
    public boolean isNotToday = false;
    // Attribute filter applied to the people list
    public PeopleAttrCapabilityBean attrCapability;
    public PeopleGalleryBean selectedGalleryBean;
    public PeopleCaptureBean selectedCaptureBean;


    /**
     * Feeds the date picker's day markers: days the view model reports as having messages return
     * state 2 and use the unread colour, all other days return 1, and the read colour is 0.
     */
    public AbstractDayMessageHandler dayMessageHandler = new AbstractDayMessageHandler() {
        @Override
        public int msgDefineColorWithReadMessage() {
            return 0;
        }

        @Override
        public int msgDefineColorWithUnreadMessage() {
            return ContextCompat.getColor(PeopleListActivity.this, R.color.calendar_unread_message);
        }

        @Override
        public int msgGetMessageDateState(final int year, final int month, final int day) {
            return getViewModel().hasMessageOnDate(year, month, day) ? 2 : 1;
        }
    };
    public GridLayoutManager gridLayoutManager;
    public TextView tabAlbum;
    public TextView tabPicture;
    /**
     * When true, a load shows showLoadingText and ends with dismissLoading instead of swapping in
     * the full loading and retry views; the date picker and filter actions set it, day stepping
     * and tab switches clear it.
     */
    public boolean isFromCalendar = false;
    public PeopleCaptureListAdapter peopleAdapter;
    public LinearLayout sectionBarLayout;
    public SectionAxisBar sectionAxisBar;
    public PeopleGalleryAdapter simpleAdapter;
    /**
     * Set in createViewModel: true only when the channel supports people capture and isOthers is
     * false. It picks the capture view model, the grid adapter and the loading hint;
     * isPeopleCaptureSupported leaves out the isOthers check, so the two can differ.
     */
    public boolean isPeopleCapture = false;
    public String deviceId;
    public int channelId;
    public int listType;
    public int captureType;
    public SectionAxisAmplifyBar sectionAmplifyBar;
    /**
     * Thumbnail download view model handed to the capture list adapter; created in createViewModel
     * before the adapters exist.
     */
    public BaseThumbDownloadViewModel tipViewModel;
    /**
     * Set when the tip bar is closed on the album tab or on a device without people capture;
     * updateCloudTip then keeps the tip hidden.
     */
    public boolean isLandscapeOpened = false;
    /**
     * Set when the tip bar is closed on the picture tab; showFaceAlbumTip then keeps it hidden.
     */
    public boolean isAlbumPreviewOpened = false;
    /**
     * Result of the recovery check in onCreate; onDestroy passes it back so both lifecycle hooks
     * take the same path.
     */
    public boolean isInterceptedOnCreate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the recovery utility takes over, return before super.onCreate, so no binding, view
        // model or request is created for this instance.
        isInterceptedOnCreate = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isInterceptedOnCreate) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The capability request comes first; its success (state 2 in onTipStateChanged) loads the
        // filters and, on gallery devices, the first picture list.
        requestInitialData();
    }


    @Override
    public void onDestroy() {
        // Returns without super.onDestroy when the recovery utility handles this instance,
        // matching the early return in onCreate.
        if(AppRecoveryUtils.INSTANCE.restoreActivityState(this, isInterceptedOnCreate)){
            return;
        }
        // Drops the tagged people requests before the views are torn down.
        cancelPendingRequests();
        super.onDestroy();
        if (null != sectionAmplifyBar) {
            sectionAmplifyBar.checkRemoveCallbacks();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (sectionAmplifyBar != null && sectionAmplifyBar.getVisibility() == View.VISIBLE) {
            // Window coordinates are used because at this level the event's coordinates are
            // relative to the window too, so the bounds compare directly.
            int[] location = {0, 0};
            sectionAmplifyBar.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = sectionAmplifyBar.getWidth() + left;
            int bottom = sectionAmplifyBar.getHeight() + top;
            // A touch outside the amplified bar closes it
            if (event.getX() < left || event.getX() > right || event.getY() < top || event.getY() > bottom) {
                sectionAmplifyBar.checkCloseSectionBar();
                return true;
            }
            // While the bar is held after a long press, forward the events to it
            if (isSectionBarPressed) {
                // Shifts the event into the bar's own coordinates; for a bar at (0, 600), a touch
                // at (50, 650) becomes (50, 50).
                event.offsetLocation(-left, -top);
                sectionAmplifyBar.dispatchTouchEvent(event);
                // Lifting the finger ends the forwarding, so the next gesture inside the bar goes
                // through normal dispatch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isSectionBarPressed = false;
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * A single listener for every registered view, chosen by id; day steps, date picking and
     * filter actions each end in a reload.
     */
    @Override
    public void onClick(View view) {
        // Tracks the click before the base class and the branches below handle it.
        TrackProxy.INSTANCE.trackClick(view);
        super.onClick(view);
        int id = view.getId();

        if (id == R.id.title_bar_left_back_iv) {
            finish();
        } else if (id == R.id.title_bar_right_iv) {
            PeopleAlbumSettingActivity.start(this, deviceId, channelId, listType);
        } else if (id == R.id.title_bar_second_right_iv) {
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
            } else {
                drawerLayout.openDrawer(GravityCompat.END);
            }
        } else if (id == R.id.prev_date_button) {
            cancelPendingRequests();
            // Moves back exactly one day's milliseconds (86,400,000) and keeps the time of day, so
            // 15:00 on one day becomes 15:00 on the day before.
            calendar.setTimeInMillis(calendar.getTimeInMillis() - 86400000L);
            updateDateText();
            updateNextDayEnabled();
            // Gallery devices drop the attribute filter when the day changes; capture devices keep
            // it across days.
            if (!isPeopleCaptureSupported()) {
                resetAttrCapability();
            }
            // Day stepping uses the full loading and retry views rather than the overlay.
            isFromCalendar = false;
            loadPictures();
        } else if (id == R.id.date_text) {
            onCalendarClick();
        } else if (id == R.id.next_date_button) {
            cancelPendingRequests();
            // Forward step; updateNextDayEnabled disables this button once the selected day
            // reaches the month end of latestTime.
            calendar.setTimeInMillis(calendar.getTimeInMillis() + 86400000L);
            updateDateText();
            updateNextDayEnabled();
            if (!isPeopleCaptureSupported()) {
                resetAttrCapability();
            }
            isFromCalendar = false;
            loadPictures();
        } else if (id == R.id.empty_action_text || id == R.id.title_center_title) {
            // Clears the filter and reloads using the overlay-style loading.
            resetAttrCapability();
            isFromCalendar = true;
            cancelPendingRequests();
            loadPictures();
        } else if (id == R.id.title_secondary_text) {
            // Applies the filters selected in the drawer; the drawer closes when the load reports
            // state 1 or 2 in onUiStateChanged.
            attrCapability = galleryAdapter.buildAttrCapability();
            isFromCalendar = true;
            cancelPendingRequests();
            loadPictures();
        } else if (id == R.id.tp_date_picker_mask) {
            onCalendarClick();
        } else if (id == R.id.load_fail_layout) {
            // Retry restarts from the capability request, whose success again loads the filters
            // and, on gallery devices, the list.
            showLoading();
            requestInitialData();
        } else if (id == R.id.tv_tab_album) {
            switchTab(true, false);
        } else if (id == R.id.tv_tab_picture) {
            switchTab(false, false);
        } else if (id == R.id.iv_face_album_tip_close_iv) {
            TPViewUtils.setVisibility(View.GONE, findViewById(R.id.face_album_tip_layout));
            // Records which tip was closed: the album tab or a gallery-only device sets
            // isLandscapeOpened, read by updateCloudTip; the picture tab sets
            // isAlbumPreviewOpened, read by showFaceAlbumTip.
            if(getViewModel().isAlbumSelected() || !isPeopleCaptureSupported()){
                isLandscapeOpened = true;
            }else{
                isAlbumPreviewOpened = true;
            }
            // With the tip bar gone, an attached file list fragment gets a header height of 44dp
            // when the view model reports header tabs, otherwise 0.
            FileListFragment fg = (FileListFragment) getSupportFragmentManager()
                    .findFragmentByTag(FileListFragment.FRAGMENT_TAG);
            if(fg != null){
                if(getViewModel().hasHeaderTab()){
                    fg.updateHeaderHeight(TPScreenUtils.dp2px(44, this));
                }else{
                    fg.updateHeaderHeight(TPScreenUtils.dp2px(0, this));
                }
            }
        } else if (id == R.id.tv_face_album_tip_other_button) {
            // Album tab or gallery-only device: the tip's button opens the cloud service page; on
            // the picture tab it opens the SD card recording settings.
            if (getViewModel().isAlbumSelected() || !isPeopleCaptureSupported()) {
                getViewModel().getCloudStorageService().startCloudServicePage(this, deviceId, channelId);
            } else {
                openSdCardSetting();
            }
        }
    }

    /**
     * Cancels in-flight people requests by tag, using two fixed request names plus the view
     * model's detected and gallery-attribute tags. Called before new loads so that requests made
     * for the previous day, tab or filter are dropped before the new one starts.
     */
    public final void cancelPendingRequests() {
        ArrayList<String> tags = new ArrayList<>();
        tags.add("VisitorManager_devReqGetPeopleGalleryPeopleListByAttr");
        tags.add(PeopleAlbumViewModel.Companion.getDetectedTag());
        tags.add(PeopleAlbumViewModel.Companion.getGalleryAttrTag());
        tags.add("VisitorManager_devReqGetPictureListByAttr");
        getViewModel().cancelDownloads(tags);
    }

    /**
     * Replaces the filter with an empty bean and clears the drawer selection so the applied filter
     * and the drawer agree; galleryAdapter must already exist, which setupRecyclerView ensures.
     */
    public final void resetAttrCapability() {
        attrCapability = new PeopleAttrCapabilityBean();
        galleryAdapter.clearSelection();
    }


    /**
     * Opens the cloud storage detail page; it is the secondary tip's action when the cloud state
     * is 0.
     */
    private void onCloudSettingClick(View v) {
        getViewModel().getCloudStorageService().gotoCloudStorageDetail(this, getViewModel().getDeviceId(), getViewModel().getChannelId(), false);
    }

    /**
     * The result comes back through getCapabilityStatus and is handled in onTipStateChanged.
     */
    public final void requestInitialData() {
        getViewModel().requestCapability();
    }

    @Override
    public void onLoadMore() {
        loadPictures();
    }

    @Override
    public void onScrolling(int year, int month) {
    }

    @Override
    public void onScrollStop(int year, int month) {
        Log.v(TAG, "onScrollStop # year = " + year + "; month = " + month);
        getViewModel().reqEventCalendar(year, month);
    }

    @Override
    public CloudServiceBinding createBinding() {
        return CloudServiceBinding.inflate(getLayoutInflater());
    }

    /**
     * Reads the launch extras (channel id and list type default to -1, capture type to 0, latest
     * time to now) and hands the device identity to the view model before anything below queries
     * it.
     */
    @Override
    public void initData2(Bundle savedInstanceState) {
        deviceId = getIntent().getStringExtra("extra_cloud_device_id");
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", -1);
        captureType = getIntent().getIntExtra("extra_people_capture_type", 0);
        getViewModel().setDeviceInfo(deviceId, channelId, listType);
        latestTime = getIntent().getLongExtra("extra_latest_time",
                TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis());
        calendar.setTimeInMillis(latestTime);
        getViewModel().onStopSytaTo();
        attrCapability = new PeopleAttrCapabilityBean();
        // Compares dates only: a launch time of 23:00 yesterday and the current time have
        // different midnights, so isNotToday becomes true.
        isNotToday = TPTimeUtils.ignoreTimeInADay(latestTime).getTimeInMillis()
                != TPTimeUtils.ignoreTimeInADay(TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis()).getTimeInMillis();

        // On devices without people capture, stores the value 2 under this device's per-storage
        // face album key.
        String spKey = StringUtils.generateSpecificDevConfigKeyWithPrefix("preview_saved_face_album_type",
                deviceId, getViewModel().getDevice().getStorageType());
        if (!isPeopleCaptureSupported()) {
            SPUtils.putInt(this, spKey, 2);
        }
        getViewModel().clearRecords();
    }

    /**
     * Returns a calendar set to the given date, with the month zero-based as in
     * java.util.Calendar, so (2000, 0, 1) is the first day of the first month of 2000; the time of
     * day stays at the moment of creation.
     */
    public Calendar createCalendar(int year, int month, int day) {
        Calendar calendar = TPTimeUtils.getCalendarInGMTByTimeZone();
        calendar.set(year, month, day);
        return calendar;
    }


    /**
     * Finds the views and registers this activity as their click listener, then builds the date
     * picker, the list adapter and the filter drawer before any load starts; setupGridOrList
     * relies on isPeopleCapture already being set in createViewModel.
     */
    @Override
    public void initView5(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.video_list_title_bar);
        // Capture devices get the capture title and no settings icon; other devices get the face
        // album title and a settings icon that opens the album settings.
        titleBar.updateCenterText(getString(isPeopleCaptureSupported() ? R.string.people_capture_title : R.string.face_album_title))
                .updateLeftImage(R.drawable.title_back, this)
                .updateRightImage(R.drawable.title_setting, this)
                .updateDividerVisibility(View.GONE)
                .updateRightImageVisibility(isPeopleCaptureSupported() ? View.GONE : View.VISIBLE);
        drawerLayout = findViewById(R.id.video_list_drawer_layout);
        prevDayButton = findViewById(R.id.prev_date_button);
        nextDayButton = findViewById(R.id.next_date_button);
        dateText = findViewById(R.id.date_text);
        titleText = findViewById(R.id.title_center_title);
        statusText = findViewById(R.id.title_secondary_text);
        loadMoreList = findViewById(R.id.rv_tool_bar_people_list);
        recyclerView = findViewById(R.id.video_list_recycler_view);
        noDataView = findViewById(R.id.empty_no_person);
        placeholderView = findViewById(R.id.empty_text_01);
        actionText = findViewById(R.id.empty_action_text);
        loadingLayout = findViewById(R.id.loading_layout);
        progressBar = findViewById(R.id.load_progressbar);
        emptyHintText = findViewById(R.id.load_hint);
        retryLayout = findViewById(R.id.load_fail_layout);
        emptyLayout = findViewById(R.id.empty_layout);
        primaryTip = findViewById(R.id.empty_text02);
        secondaryTip = findViewById(R.id.empty_text03);
        TPViewUtils.setOnClickListenerTo(this,
                prevDayButton, nextDayButton, dateText, actionText, titleText, statusText, retryLayout);
        setupDatePicker();
        setupGridOrList();
        setupRecyclerView();
        updateDateText();
        setupViews();
        if (isPeopleCaptureSupported()) {
            // Gives the list a 31dp end margin on capture devices, where the section bar is shown.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) loadMoreList.getLayoutParams();
            params.setMarginEnd(TPScreenUtils.dp2px(31));
            loadMoreList.setLayoutParams(params);
            // The SD card tip and its close button appear only for storage type 0 on an online
            // device.
            if (getViewModel().getDevice().getStorageType() == 0 && getViewModel().getDevice().isOnline()) {
                findViewById(R.id.ll_sd_tip).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_sdcard_tip_close).setVisibility(View.VISIBLE);
            }
            tabAlbum = findViewById(R.id.tv_tab_album);
            tabPicture = findViewById(R.id.tv_tab_picture);
            TPViewUtils.setOnClickListenerTo(this, tabAlbum, tabPicture);
            setupSectionBar();
            // isOnCreate true makes switchTab run even when the view model already has this tab
            // selected; a capture type of 1 from the launcher opens the album tab.
            switchTab(captureType == 1, true);
        } else {
            // Devices without people capture have no tabs and go straight to the state checks.
            refreshPage();
        }

    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        getViewModel().getCapabilityStatus().observe(this, this::onTipStateChanged);
        getViewModel().getPeopleListStatus().observe(this, this::onUiStateChanged);
        getViewModel().getCalendarStatusLive().observe(this, this::onDataComplete);
    }

    /**
     * Opens device settings with code 26 and both SD card flags true; 26 is also one of the
     * request codes onActivityResult refreshes on.
     */
    public final void openSdCardSetting() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("setting_sdcard_enable_status", true);
        bundle.putBoolean("setting_sdcard_record_enable_status", true);
        getViewModel().getDeviceSettingService().startDeviceSettingModify(
                this, getViewModel().getDevice().getDeviceID(), listType, 26, channelId, bundle);
    }

    /**
     * Builds a fresh list from the setting service's storage entries for this device, keeping each
     * entry's status and disk name plus a computed abnormal flag.
     */
    public final ArrayList<DevStorageInfoForFileList> getDeviceStorageList() {
        ArrayList<DevStorageInfoForFileList> storageList = new ArrayList<>();
        for (DeviceStorageInfo deviceStorageInfo : getViewModel().getDeviceSettingService().getDeviceStorageInfoList(deviceId, channelId, listType)) {
            boolean isSDCardAbnormal = false;
            // An entry counts as abnormal only when it is not marked invalid and it has status 6,
            // write protection, read-only mode or detect status 2, 3, 4, 7 or 8.
            if (!deviceStorageInfo.isStorageInvalid() &&
                    (deviceStorageInfo.getStatus() == 6 || deviceStorageInfo.isWriteProtect() || deviceStorageInfo.isReadOnly() || deviceStorageInfo.getDetectStatus() == 4 ||
                            deviceStorageInfo.getDetectStatus() == 3 || deviceStorageInfo.getDetectStatus() == 2 ||
                            deviceStorageInfo.getDetectStatus() == 7 || deviceStorageInfo.getDetectStatus() == 8)) {
                isSDCardAbnormal = true;
            }
            storageList.add(new DevStorageInfoForFileList(deviceStorageInfo.getStatus(), isSDCardAbnormal, deviceStorageInfo.getDiskName()));
        }
        return storageList;
    }

    /**
     * Only request codes 7, 26, 1902 and 1603 together with result code 1 trigger a refresh of the
     * cloud tip, then the storage or cloud checks, then the list with full loading; 7 and 26 are
     * the setting codes used by showNoStorageState and openSdCardSetting.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean updated = (requestCode == 7
                || requestCode == 26
                || requestCode == 1902
                || requestCode == 1603) && resultCode == 1;
        if (updated) {
            updateCloudTip();
            refreshPage();
            isFromCalendar = false;
            loadPictures();
        }
    }

    /**
     * True only for the capture view model when it reports an empty capture result; it makes
     * onUiStateChanged choose showEmptyState over the no-data view and lets switchTab hide the
     * empty layout.
     */
    public final boolean hasCloudStorageService() {
        return getViewModel() instanceof PeopleCaptureViewModel && ((PeopleCaptureViewModel) getViewModel()).isCaptureEmpty();
    }

    /**
     * Switches between the album and picture tabs, updating selection, the saved preview type and
     * the state checks before loading the list.
     */
    public final void switchTab(boolean isFaceAlbum, boolean isOnCreate) {
        // Tapping the current tab again does nothing, except when called from initView5.
        if (getViewModel().isAlbumSelected() == isFaceAlbum && !isOnCreate) {
            return;
        }
        cancelPendingRequests();
        // Clears the empty-capture tip so it cannot block loadPictures on the new tab.
        if (hasCloudStorageService()) {
            TPViewUtils.setVisibility(View.GONE, emptyLayout);
        }
        tabAlbum.setSelected(isFaceAlbum);
        tabPicture.setSelected(!isFaceAlbum);
        getViewModel().setAlbumSelected(isFaceAlbum);
        updateCloudTip();
        savePreviewType(isFaceAlbum);
        // The picture tab first fetches storage info asynchronously, which ends in refreshPage;
        // the album tab checks cloud state synchronously through refreshPage.
        if (!isFaceAlbum) {
            loadStorageInfo();
        } else {
            refreshPage();
        }
        isFromCalendar = false;
        // Runs at once; if the checks above left emptyLayout visible, loadPictures returns without
        // loading.
        loadPictures();
    }

    /**
     * Maps the flat adapter position to group and child indexes, e.g. [1, 2] for the third capture
     * in the second group, and opens single playback at that capture's video start; the last
     * argument is 1 on the album tab and 2 on the picture tab.
     */
    private void onCaptureItemClick(int position) {
        int[] groupAndChild = peopleAdapter.getGroupAndChild(position);
        selectedCaptureBean = (PeopleCaptureBean) ((PeopleCaptureGroupInfo) peopleAdapter.getGroups()
                .get(groupAndChild[0]))
                .getItemInfos()
                .get(groupAndChild[1]);

        VideoConfigureBean param = new VideoConfigureBean();
        param.setSupportSwitchWindowNum(false);
        param.setSupportSetting(false);
        param.setSupportShare(false);
        param.setLockInSinglePage(true);
        SinglePeopleAlbumPlaybackActivity.startWithCapture(
                this,
                deviceId,
                channelId,
                selectedCaptureBean.getVideoStartTimestamp(),
                0L,
                listType,
                true,
                true,
                selectedCaptureBean,
                param,
                getViewModel().isAlbumSelected() ? 1 : 2);
    }

    /**
     * Opens playback for the tapped gallery entry starting at the selected day's calendar time
     * rather than at a capture time.
     */
    private void onGalleryItemClick(int position) {
        selectedGalleryBean = simpleAdapter.getBean(position);
        VideoConfigureBean param = new VideoConfigureBean();
        param.setSupportSwitchWindowNum(false);
        param.setSupportSetting(false);
        param.setSupportShare(false);
        param.setLockInSinglePage(true);
        SinglePeopleAlbumPlaybackActivity.startWithGallery(
                this,
                deviceId,
                channelId,
                calendar.getTimeInMillis(),
                0L,
                listType,
                false,
                true,
                selectedGalleryBean,
                param,
                0);
    }

    /**
     * Opens the cloud storage detail page; it is the secondary tip's action when the cloud state
     * is 5.
     */
    private void onCloudSettingRetryClick(View v) {
        getViewModel().getCloudStorageService().gotoCloudStorageDetail(
                this,
                getViewModel().getDeviceId(),
                getViewModel().getChannelId(),
                false);
    }

    /**
     * Toggles the picker; the event calendar for the selected day's month is requested only when
     * opening.
     */
    public void onCalendarClick() {
        if (!isDatePickerVisible) {
            getViewModel().reqEventCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        }
        showDatePicker(!isDatePickerVisible);
    }

    /**
     * Shows the today string when the selected day's midnight equals today's midnight, otherwise
     * the formatted date, and then refreshes the next-day button.
     */
    public final void updateDateText() {
        long current = TPTimeUtils.ignoreTimeInADay(calendar.getTimeInMillis()).getTimeInMillis();
        long today = TPTimeUtils.ignoreTimeInADay(TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis()).getTimeInMillis();
        if (current == today) {
            TPViewUtils.setText(dateText, getString(R.string.cloud_storage_service_face_album_today));
        } else {
            TPViewUtils.setText(dateText, TPTimeUtils.getFormatDateString(calendar.getTimeInMillis()));
        }
        updateNextDayEnabled();
        TPViewUtils.setOnClickListenerTo(this, nextDayButton);
    }

    /**
     * Enabled while the selected day is before the last day of latestTime's month; for latestTime
     * on day 10 of a 30-day month, day 29 is enabled and day 30 is not.
     */
    public void updateNextDayEnabled() {
        boolean enabled = TPTimeUtils.ignoreTimeInADay(calendar.getTimeInMillis()).getTimeInMillis()
                < getMonthEnd(TPTimeUtils.ignoreTimeInADay(latestTime).getTimeInMillis()).getTimeInMillis();
        // In landscape the control is the landscape dialog's fifth option; if that dialog is not
        // attached, nothing changes.
        if (isLandscape()) {
            if (getLandscapeDialog() != null) {
                getLandscapeDialog().setOptionFiveEnabled(enabled);
            }
        } else {
            TPViewUtils.setEnabled(enabled, nextDayButton);
        }
    }

    /**
     * Moves to the last day of the given time's month and keeps its time of day; day 10 of a
     * 30-day month gives day 30.
     */
    public final Calendar getMonthEnd(long time) {
        Calendar calendar = TPTimeUtils.getCalendarInGMTByTimeZone();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar;
    }

    public final FileListLandscapeDialog getLandscapeDialog() {
        return (FileListLandscapeDialog) getSupportFragmentManager()
                .findFragmentByTag(FileListLandscapeDialog.TAG);
    }

    /**
     * Any date is accepted here; the range limits come from setMinDate and setMaxDate in
     * setupDatePicker.
     */
    @Override
    public boolean isAllowDateSet(int year, int month, int day) {
        return true;
    }

    /**
     * Applies the picked day, hides the picker and reloads with the overlay-style loading.
     */
    @Override
    public void onDateSet(TPDatePickerDialog view, int year, int month, int day) {
        cancelPendingRequests();
        if (calendar.get(Calendar.YEAR) != year
                || calendar.get(Calendar.MONTH) != month
                || calendar.get(Calendar.DATE) != day) {
            // Writes the calendar only when the day differs; calendar.set keeps the earlier time
            // of day.
            calendar.set(year, month, day);
        }
        showDatePicker(false);
        updateDateText();
        // Gallery devices drop the attribute filter on a date change, as the day buttons do.
        if (!isPeopleCaptureSupported()) {
            resetAttrCapability();
        }
        isFromCalendar = true;
        loadPictures();
    }

    public final void showFaceAlbumTip(boolean hasDefect) {
        RelativeLayout faceAlbumTipLayout = findViewById(R.id.face_album_tip_layout);
        // The tip bar is hidden when the flag is true or when it was already closed on the picture
        // tab; otherwise it shows an SD card detection prompt whose button onClick routes to the
        // SD card settings.
        boolean isShow = hasDefect || isAlbumPreviewOpened;
        if (isShow) {
            TPViewUtils.setVisibility(View.GONE, faceAlbumTipLayout);
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, faceAlbumTipLayout);
            ((TextView) findViewById(R.id.tv_face_album_tip_title)).setText(getString(R.string.cloud_storage_service_face_album_bottom_bar_info));
            TextView button = findViewById(R.id.tv_face_album_tip_other_button);
            TPViewUtils.setVisibility(View.VISIBLE, button);
            button.setText(getString(R.string.cloud_storage_service_face_album_detect_sdcard));
            button.setBackground(
                    TPViewUtils.getRectangularSelector(
                            TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(14, this), ContextCompat.getColor(this, R.color.theme_color)),
                            null,
                            null,
                            null
                    )
            );
            TPViewUtils.setOnClickListenerTo(this,
                    button, findViewById(R.id.iv_face_album_tip_close_iv));
        }
    }

    /**
     * Loads the selected day into the picker before it slides in; the tracked flag is what
     * onCalendarClick toggles on.
     */
    public void showDatePicker(boolean show) {
        if (show) {
            datePickerView.startAnimation(TPAnimationUtils.getInFromBottomAnimation(this));
            datePicker.setCalendar(calendar);
            TPViewUtils.setVisibility(View.VISIBLE, datePickerContainer, datePickerView);
        } else {
            datePickerView.startAnimation(TPAnimationUtils.getOutFromBottomAnimation(this));
            TPViewUtils.setVisibility(View.GONE, datePickerContainer, datePickerView);
        }
        isDatePickerVisible = show;
    }

    /**
     * Resets the tips and the empty layout and then rebuilds them: the album tab checks cloud
     * storage state and the picture tab checks SD card state. Runs on create for gallery devices,
     * on tab switches, after activity results and after storage loads.
     */
    public void refreshPage() {
        TPViewUtils.setVisibility(View.GONE, emptyLayout);
        TPViewUtils.setVisibility(View.GONE, primaryTip, secondaryTip);
        TPViewUtils.setTextColor(primaryTip, ContextCompat.getColor(this, R.color.text_hint_color));
        // Gallery devices lose the filter icon here until a check succeeds and puts it back.
        if (!isPeopleCapture) updateRightImages(false, false);
        titleBar.updateDividerVisibility(View.GONE);
        if (isPeopleCaptureSupported()) {
            View faceAlbumTipLayoutEmpty = emptyLayout.findViewById(R.id.empty_text01_02);
            TPViewUtils.setVisibility(View.GONE, faceAlbumTipLayoutEmpty);
        }
        if (getViewModel().isAlbumSelected()) {
            updateCloudStorageTip();
        } else {
            updateStorageState();
        }
    }

    /**
     * Decides from the first storage entry only whether to show an SD card tip or to ask the
     * device for its flag; with no entries it loads storage info, which calls refreshPage again on
     * success.
     */
    public final void updateStorageState() {
        deviceStorageList = getDeviceStorageList();
        if (!deviceStorageList.isEmpty()) {
            int status = deviceStorageList.get(0).getStatus();
            boolean needFetch;
            // Status 0, 5 or 8 shows a reload tip; 2, 3, 4, 7 or 10 goes on to fetch the flag; 1
            // offers formatting; any other value shows the no-storage tip.
            switch (status) {
                case 0:
                case 5:
                case 8:
                    TPViewUtils.setVisibility(View.VISIBLE, primaryTip);
                    TPViewUtils.setText(primaryTip, getString(R.string.device_sdcard_none_reload));
                    hideRightImages();
                    needFetch = false;
                    break;
                case 2:
                case 3:
                case 4:
                case 7:
                case 10:
                    needFetch = true;
                    break;
                case 1:
                    TPViewUtils.setVisibility(View.VISIBLE, primaryTip, secondaryTip);
                    TPViewUtils.setText(primaryTip, getString(R.string.device_sdcard_none_format));
                    TPViewUtils.setText(secondaryTip, getString(R.string.device_sdcard_none_format_reload));
                    resizeSecondaryTip(false);
                    // The secondary tip starts SD card formatting through formatSdCard.
                    TPViewUtils.setOnClickListenerTo(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TrackProxy.INSTANCE.trackClick(v);
                                    formatSdCard();
                                }
                            },
                            secondaryTip);
                    hideRightImages();
                    needFetch = false;
                    break;
                default:
                    needFetch = false;
                    showNoStorageState();
                    break;
            }
            // An abnormal card overrides every status except 1, replacing any pending fetch with
            // the no-storage tip.
            if (status != 1 && deviceStorageList.get(0).isSDCardAbnormal()) {
                needFetch = false;
                showNoStorageState();
            }
            if (needFetch) {
                // Asks the device for its flag; onRequest shows loading, and onResult picks the
                // tips and reveals the list.
                getViewModel().getDeviceSettingService().fetchFlag(
                        getViewModel().getDeviceId(),
                        getViewModel().getChannelId(),
                        getViewModel().getDevice().getStorageType(),
                        new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(int errno, Boolean flag, String msg) {
                                // Only capture devices show the SD card detection tip, driven by
                                // the returned flag.
                                if (isPeopleCaptureSupported()) {
                                    showFaceAlbumTip(flag);
                                }
                                // A true flag, or any capture device, leads to the cloud
                                // availability check; gallery devices with a false flag get the
                                // recording-disabled tip with a link to SD card settings.
                                if (flag || isPeopleCaptureSupported()) {
                                    // Without cloud availability, a permission tip links to the
                                    // album settings and the filter icon is removed.
                                    if (!getViewModel().isCloudAvailable()) {
                                        TPViewUtils.setVisibility(View.VISIBLE, primaryTip, secondaryTip);
                                        TPViewUtils.setText(primaryTip, getString(R.string.cloud_face_album_permission_filed));
                                        TPViewUtils.setText(secondaryTip, getString(R.string.cloud_sdcard_view_local));
                                        resizeSecondaryTip(false);
                                        TPViewUtils.setOnClickListenerTo(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        TrackProxy.INSTANCE.trackClick(v);
                                                        PeopleAlbumSettingActivity.start(PeopleListActivity.this, deviceId, channelId, listType);
                                                    }
                                                }
                                                , secondaryTip);
                                        updateRightImages(false, false);
                                    } else {
                                        // With cloud available, clearing the empty layout lets
                                        // loadPictures run; gallery devices get an enabled filter
                                        // icon, and the second right image is enabled only if the
                                        // filters have loaded.
                                        TPViewUtils.setVisibility(View.GONE, emptyLayout);
                                        titleBar.updateDividerVisibility(View.VISIBLE);
                                        if (!isPeopleCaptureSupported()) {
                                            updateRightImages(true, true);
                                        }
                                        TPViewUtils.setEnabled(isDataLoaded, titleBar.getSecondRightImage());
                                        if (isPeopleCaptureSupported()) {
                                            titleBar.updateDividerVisibility(View.GONE);
                                        }
                                        // Shows the earlier-day notice once, then clears the flag.
                                        if (isNotToday) {
                                            isNotToday = false;
                                            showToast2(getString(R.string.cloud_storage_service_before_no_face_album_title));
                                        }
                                    }
                                } else {
                                    if (!isPeopleCaptureSupported()) {
                                        TPViewUtils.setVisibility(View.VISIBLE, primaryTip, secondaryTip);
                                        TPViewUtils.setText(primaryTip, getString(R.string.device_sdcard_record_disabled));
                                        TPViewUtils.setText(secondaryTip, getString(R.string.cloud_sdcard_view_local));
                                        resizeSecondaryTip(false);
                                        TPViewUtils.setOnClickListenerTo(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        TrackProxy.INSTANCE.trackClick(v);
                                                        openSdCardSetting();
                                                    }
                                                }
                                                , secondaryTip);
                                    }

                                }
                                // Any tip made visible in this callback brings the empty layout
                                // back.
                                if (primaryTip.getVisibility() == View.VISIBLE || secondaryTip.getVisibility() == View.VISIBLE) {
                                    TPViewUtils.setVisibility(View.VISIBLE, emptyLayout);
                                }
                                // Reveals the list unless the people list status is 0, the state
                                // in which onUiStateChanged shows loading.
                                if (getViewModel().getPeopleListStatus().getValue() == null ||
                                        getViewModel().getPeopleListStatus().getValue() != 0) {
                                    showList();
                                }
                            }

                            @Override
                            public void onRequest() {
                                showLoading();
                            }
                        });
            }
            // Without a fetch the tip is already decided, so the empty layout shows now; with a
            // fetch it shows only if a tip is already visible, and the callback decides the rest.
            if (!needFetch || primaryTip.getVisibility() == View.VISIBLE || secondaryTip.getVisibility() == View.VISIBLE) {
                TPViewUtils.setVisibility(View.VISIBLE, emptyLayout);
            }
        } else {
            // No storage entries yet: fetching them ends in refreshPage, which runs this check
            // again.
            loadStorageInfo();
        }
    }

    /**
     * Loads storage info in the activity's scope; onRequest shows loading while it runs.
     */
    public final void loadStorageInfo() {
        getViewModel().loadStorageInfo(
                getScope(),
                new ResultCallback<ArrayList<DevStorageInfoForFileList>>() {

                    @Override
                    public void onResult(int errno, ArrayList<DevStorageInfoForFileList> storageList, String msg) {
                        if (errno == 0) {
                            showList();
                            deviceStorageList = storageList;
                            // The album tab, or any non-empty list, goes back through refreshPage;
                            // the picture tab with no storage shows the no-storage tip instead.
                            if (getViewModel().isAlbumSelected() || (storageList != null && !storageList.isEmpty())) {
                                refreshPage();
                            } else {
                                showNoStorageState();
                                TPViewUtils.setVisibility(View.VISIBLE, emptyLayout);
                            }
                        } else {
                            // A failure shows the retry view and the error message for the
                            // returned errno.
                            showContent();
                            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errno));
                        }
                    }

                    @Override
                    public void onRequest() {
                        showLoading();
                    }
                }
        );
    }

    /**
     * true sets a 238dp width and false a 138dp width, with a 36dp height in both cases; two calls
     * in a row with the same value change nothing after the first.
     */
    public final void resizeSecondaryTip(boolean toSmall) {
        if (toSmall == isSecondaryTipLarge) {
            return;
        }
        ViewGroup.LayoutParams params = secondaryTip.getLayoutParams();
        params.height = TPScreenUtils.dp2px(36, this);
        params.width = TPScreenUtils.dp2px(toSmall ? 238 : 138, this);
        secondaryTip.setLayoutParams(params);
        isSecondaryTipLarge = toSmall;
    }

    /**
     * Uses the view model's clamped channel id. Cloud state 0 shows an invalid-service tip linking
     * to cloud details, state 5 a fetch-failure tip with the same link, and anything else,
     * including no info, hides the empty layout so loading can go ahead.
     */
    public final void updateCloudStorageTip() {
        TPViewUtils.setVisibility(View.VISIBLE, emptyLayout);
        CloudStorageServiceInfo info = getViewModel()
                .getCloudStorageService()
                .getCloudStorageInfo(getViewModel().getDeviceId(), getViewModel().getChannelIdClamped());
        if (info != null && info.getState() == 0) {
            TPViewUtils.setVisibility(View.VISIBLE, primaryTip, secondaryTip);
            TPViewUtils.setText(primaryTip, getString(R.string.cloud_sdcard_service_invalid));
            TPViewUtils.setText(secondaryTip, getString(R.string.device_cloud_storage_title));
            resizeSecondaryTip(true);
            TPViewUtils.setOnClickListenerTo(
                    view -> onCloudSettingClick(view),
                    secondaryTip);
            hideRightImages();
        } else if (info != null && info.getState() == 5) {
            TPViewUtils.setVisibility(View.VISIBLE, primaryTip, secondaryTip);
            TPViewUtils.setText(primaryTip, getString(R.string.cloud_sdcard_service_invalid));
            TPViewUtils.setText(secondaryTip, getString(R.string.cloud_storage_service_face_album_state_fetching_failed));
            resizeSecondaryTip(false);
            TPViewUtils.setOnClickListenerTo(
                    view -> onCloudSettingRetryClick(view),
                    secondaryTip);
            hideRightImages();
        } else {
            TPViewUtils.setVisibility(View.GONE, emptyLayout);
            if (isNotToday) {
                isNotToday = false;
                showToast2(getString(R.string.cloud_storage_service_before_no_face_album_title));
            }
        }
    }

    /**
     * Only capture-mode screens remove the filter icon here.
     */
    public final void hideRightImages() {
        if (isPeopleCapture) {
            updateRightImages(false, false);
        }
    }

    /**
     * Shows the cloud package tip bar on the album tab only, choosing its text from the service
     * state; the picture tab always hides it.
     */
    public final void updateCloudTip() {
        RelativeLayout tipLayout = findViewById(R.id.face_album_tip_layout);
        if (!getViewModel().isAlbumSelected()) {
            TPViewUtils.setVisibility(View.GONE, tipLayout);
            return;
        }
        CloudStorageServiceInfo info = getViewModel().getCloudStorageService().getCloudStorageInfo(deviceId, channelId);
        TextView textView = findViewById(R.id.tv_face_album_tip_title);
        TextView button = findViewById(R.id.tv_face_album_tip_other_button);
        button.setText(getString(R.string.cloud_storage_service_face_album_purchase_cloud));
        // Devices flagged isOthers, or screens where this tip was already closed, keep it hidden.
        if (getViewModel().getDevice().isOthers() || isLandscapeOpened) {
            tipLayout.setVisibility(View.GONE);
            return;
        }
        button.setBackground(
                TPViewUtils.getRectangularSelector(
                        TPViewUtils.getRectangularShape(
                                TPScreenUtils.dp2px(14, this),
                                ContextCompat.getColor(this, R.color.theme_color)
                        ),
                        null,
                        null,
                        null
                )
        );
        // With no service info, the tip bar's visibility is left as it was.
        if (info != null) {
            if (info.getState() == 2) {
                textView.setText(getString(R.string.cloud_package_expired));
                button.setVisibility(View.GONE);
                tipLayout.setVisibility(View.VISIBLE);
            } else if (info.getState() == 1
                    && info.getOrigin() != 2
                    && info.getRemainDay() <= 7
                    && !info.isSubscriptionProduct()) {
                textView.setText(String.format(getString(R.string.cloud_storage_service_alert_message3), info.getRemainDay()));
                button.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.VISIBLE);
            } else if (info.getState() == 3) {
                // The observer writes any fetched subtitle into the tip; removing earlier
                // observers first keeps repeated calls from stacking them.
                getViewModel().requestCloudTipText();
                getViewModel().getCloudTipText().removeObservers(this);
                getViewModel().getCloudTipText().observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String subTitle) {
                        textView.setText(subTitle);
                    }
                });
                textView.setText(getString(R.string.cloud_purchase_got_free_trial2));
                button.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.VISIBLE);
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        }
        // Routes the tip's button and close icon to onClick, which chooses their action by tab.
        TPViewUtils.setOnClickListenerTo(this,
                button, findViewById(R.id.iv_face_album_tip_close_iv));
    }

    /**
     * Stores 1 for the album tab and 0 for the picture tab under a key specific to this device and
     * storage type.
     */
    public final void savePreviewType(boolean isFaceAlbum) {
        String spKey = StringUtils.generateSpecificDevConfigKeyWithPrefix(
                "preview_saved_people_capture_type",
                deviceId,
                getViewModel().getDevice().getStorageType());
        SPUtils.putInt(
                this,
                spKey,
                isFaceAlbum ? 1 : 0);
    }

    /**
     * Removes any picker fragment already attached under the same tag, such as one restored after
     * recreation, in the same transaction that adds the new one, so only one stays attached.
     */
    public final void setupDatePicker() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prevDatePicker = fm.findFragmentByTag(DATE_PICKER_TAG);
        if (prevDatePicker != null) {
            ft.remove(prevDatePicker);
        }
        datePicker = new TPDatePickerDialog.DatePickerAttrsBuilder()
                .setOnDateSetListener(this)
                .setMonthRecycleViewScrollListener(this)
                .setDayMessageHandler(dayMessageHandler)
                .build();
        // The selectable range runs from the first day of 2000 to latestTime.
        datePicker.setMinDate(createCalendar(2000, 0, 1));
        Calendar latestCal = TPTimeUtils.getCalendarInGMTByTimeZone();
        latestCal.setTimeInMillis(latestTime);
        datePicker.setMaxDate(latestCal);
        datePicker.setCalendar(calendar);
        ft.add(R.id.tp_date_picker_container, datePicker, DATE_PICKER_TAG);
        ft.commit();

        datePickerContainer = findViewById(R.id.tp_date_picker_mask);
        datePickerView = findViewById(R.id.tp_date_picker_container);
        // Tapping the mask outside the picker goes to onCalendarClick, which closes it.
        TPViewUtils.setOnClickListenerTo(this, datePickerContainer);
    }

    /**
     * Wires the compact time bar: a long press or touch opens the amplified bar and scrolls the
     * list to the touched time of day.
     */
    public final void setupSectionBar() {
        sectionAxisBar = findViewById(R.id.section_axis_bar);
        sectionBarLayout = findViewById(R.id.layout_bar);
        setupAmplifyBar();
        TPViewUtils.setVisibility(View.VISIBLE, sectionBarLayout);
        sectionAxisBar.setOnTouchBarListener(new SectionAxisBar.OnBarTouchListener() {
            @Override
            public void onLongPress() {
                // The compact bar is disabled and the amplified bar opens; the pressed flag makes
                // dispatchTouchEvent forward the rest of the gesture to it.
                setSectionBarClickable(false);
                if (null != sectionAmplifyBar) {
                    sectionAmplifyBar.updateVisibility(true, null);
                    isSectionBarPressed = true;
                }
            }

            @Override
            public void onTouch(float progress) {
                setSectionBarClickable(false);
                if (null != sectionAmplifyBar) {
                    sectionAmplifyBar.updateVisibility(true, progress);
                    // Progress is a fraction of a day: 0.5 × 86,400,000 = 43,200,000 ms, i.e.
                    // 12:00 on the selected day.
                    scrollToTime((long) (progress * 8.64E07F));
                }
            }
        });
    }

    /**
     * Toggles the compact bar and its layout together; onDismiss of the amplified bar re-enables
     * them.
     */
    public void setSectionBarClickable(boolean isClickable) {
        sectionAxisBar.updateVisibility(isClickable);
        TPViewUtils.setClickable(isClickable, sectionBarLayout);
    }

    /**
     * True from a long press on the compact bar until the finger lifts; dispatchTouchEvent reads
     * it.
     */
    public boolean isSectionBarPressed = false;

    public final void setupAmplifyBar() {
        sectionAmplifyBar =
                findViewById(R.id.section_axis_amplify_bar);
        sectionAmplifyBar.setOnSectionAxisBarListener(new SectionAxisAmplifyBar.OnSectionAxisBarListener() {
            @Override
            public void onActionUp(long currentTimestamp) {
            }

            @Override
            public void onTouch(long currentTimestamp) {
                // The amplified bar reports milliseconds from the start of the day, which
                // scrollToTime takes as is.
                scrollToTime(currentTimestamp);
            }

            @Override
            public void onDismiss() {
                setSectionBarClickable(true);
            }
        });
    }


    /**
     * Turns the capture groups into non-overlapping segments on a 0–1 day scale for both bars,
     * hiding the bars when there are no captures. Example: captures 06:00–07:00 and 06:30–08:00
     * give 0.25–0.292, then 0.292–0.333, because the second start is clamped to the previous end.
     */
    public final void updateSectionIndex() {
        if (getViewModel().getCaptureGroups().isEmpty()) {
            TPViewUtils.setVisibility(View.GONE, sectionBarLayout);
            return;
        }
        TPViewUtils.setVisibility(View.VISIBLE, sectionBarLayout);
        ArrayList<Triple<Float, Float, Integer>> indexList = new ArrayList<>();
        float lastEnd = 0.0f;
        for (PeopleCaptureGroupInfo capture : getViewModel().getCaptureGroups()) {
            for (PeopleCaptureBean item : capture.getItemInfos()) {
                float start = getDayProgress(item.getVideoStartTimestamp());
                // A capture whose end is not before the view model's current time extends to the
                // end of the bar (1.0).
                float end = item.getVideoEndTimestamp() < getViewModel().getCurrentTimeMillis()
                        ? getDayProgress(item.getVideoEndTimestamp()) : 1.0f;
                // Segments ending at or before the previous end add nothing and are skipped.
                if (end <= lastEnd) {
                    continue;
                }
                lastEnd = start <= lastEnd? lastEnd : start;
                indexList.add(new Triple<>(lastEnd, end, 1));
                lastEnd = end;
            }
        }
        sectionAxisBar.updateIndexList(indexList);
        if (null != sectionAmplifyBar) {
            sectionAmplifyBar.updateIndexList(indexList);
        }
    }

    /**
     * Fraction of the day elapsed at the timestamp: 06:00 is 21,600,000 / 86,400,000 = 0.25.
     */
    public final float getDayProgress(final long timestamp) {
        long start = TPTimeUtils.ignoreTimeInADay(timestamp).getTimeInMillis();
        long intervals = timestamp - start;
        return intervals / 8.64E07F;
    }

    /**
     * Scrolls the grid to the capture nearest the given offset into the selected day; the offset
     * runs from 0 to a full day in milliseconds.
     */
    public final void scrollToTime(long timeFromStartOfThisDay) {
        if (getViewModel().getCaptureGroups().isEmpty()) {
            return;
        }
        long targetTime = TPTimeUtils.ignoreTimeInADay(calendar.getTimeInMillis()).getTimeInMillis() + timeFromStartOfThisDay;
        long minInterval = 0L;
        int index = 0;
        // Start of the day, or a target the view model treats as the first event, goes to the top;
        // a full day, or the last event, goes to the last item.
        if (timeFromStartOfThisDay == 0 || getViewModel().isFirstEvent(targetTime)) {
            scrollToPositionWithOffset(0);
            return;
        }
        if (timeFromStartOfThisDay == 86400000L || getViewModel().isLastEvent(targetTime)) {
            scrollToPositionWithOffset(peopleAdapter.getItemCount() - 1);
            return;
        }
        // Example: captures at 10:00 (flat position 3) and 10:20 with a target of 10:05: the first
        // capture after the target is 15 minutes away, more than the 5 minutes back to 10:00, so
        // position 3 is used.
        ArrayList<PeopleCaptureGroupInfo> captures = getViewModel().getCaptureGroups();
        for (PeopleCaptureGroupInfo capture : captures) {
            for (PeopleCaptureBean item : capture.getItemInfos()) {
                if (item.getCaptureTimestamp() > targetTime) {
                    // Scroll to whichever neighbouring capture is nearer to the target time
                    scrollToPositionWithOffset(item.getCaptureTimestamp() - targetTime > minInterval
                            ? index
                            : peopleAdapter.getFlatPosition(
                                    captures.indexOf(capture),
                                    capture.getItemInfos().indexOf(item)));
                    return;
                }
                // Remembers the flat position of the last capture before the target and how far
                // before the target it lies.
                index = peopleAdapter.getFlatPosition(
                        captures.indexOf(capture),
                        capture.getItemInfos().indexOf(item));
                minInterval = targetTime - item.getCaptureTimestamp();
            }
        }
    }

    /**
     * Scrolls through both the load-more list and the grid manager; offset 0 puts the item at the
     * top edge.
     */
    public final void scrollToPositionWithOffset(int position) {
        loadMoreList.scrollToPosition(position);
        gridLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * false removes the filter icon; true shows a disabled icon when enable is false in capture
     * mode with no filter selected, otherwise the selected or normal icon with a click listener.
     */
    public final void updateRightImages(boolean shouldUpdate, boolean enable) {
        if (shouldUpdate) {
            if (!enable && isPeopleCapture && !galleryAdapter.hasSelection()) {
                titleBar.updateAdditionalRightImage(R.drawable.title_filter_disabled, null)
                        .setEnabled(false);
            } else {
                titleBar.updateAdditionalRightImage(
                        galleryAdapter.hasSelection() ? R.drawable.title_filter_selected : R.drawable.title_filter_normal, this);
            }
        } else {
            titleBar.updateAdditionalRightImage(0, this);
        }
    }

    /**
     * Stops the load-more spinner and allows pulling for more only on the capture view model while
     * it reports more captures.
     */
    public final void updateLoadMoreState() {
        loadMoreList.stopLoadMore();
        loadMoreList.setPullLoadEnable(
                getViewModel() instanceof PeopleCaptureViewModel &&
                        ((PeopleCaptureViewModel) getViewModel()).hasMoreCaptures());
    }


    /**
     * Loads the selected day as whole seconds: midnight T ms gives T/1000 to (T +
     * 86,399,999)/1000, i.e. start + 86,399. Does nothing while emptyLayout shows a tip.
     */
    public final void loadPictures() {
        if (emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        long dayFrom = TPTimeUtils.ignoreTimeInADay(calendar.getTimeInMillis()).getTimeInMillis();
        long dayTo = dayFrom + 86400000L - 1;
        dayFrom /= 1000L;
        dayTo /= 1000L;
        getViewModel().loadPeopleList(attrCapability, dayFrom, dayTo);
    }

    /**
     * State 0 shows loading, 1 shows the retry view, and 2 fills the filter drawer and enables its
     * icon.
     */
    private void onTipStateChanged(Integer state) {
        switch (state) {
            case 0:
                showLoading();
                break;
            case 1:
                showContent();
                break;
            case 2:
                galleryAdapter.setData(getViewModel().getPeopleFilters());
                isDataLoaded = true;
                TPViewUtils.setEnabled(true, titleBar.getSecondRightImage());
                isFromCalendar = false;
                // Capture devices load through switchTab from initView5 instead.
                if (!isPeopleCaptureSupported()) {
                    loadPictures();
                }
                break;
        }
    }


    /**
     * Renders the people list status: 0 while loading, 1 on failure, 2 when data is ready; a
     * load-more page only refreshes the footer and is not allowed to replace the list with
     * full-screen views.
     */
    private void onUiStateChanged(Integer state) {
        // True for capture pages after the first, so paging does not swap in the full loading or
        // retry views.
        boolean isLoadingMore = getViewModel() instanceof PeopleCaptureViewModel && !((PeopleCaptureViewModel) getViewModel()).isFirstPage();
        switch (state) {
            case 0:
                if(!isLoadingMore){
                    if(isFromCalendar){
                        showLoadingText("");
                    }else {
                        showLoading();
                    }
                }
                break;
            case 1:
                if (isLoadingMore) {
                    updateLoadMoreState();
                } else {
                    // A finished load closes the filter drawer opened for filtering.
                    drawerLayout.closeDrawer(GravityCompat.END);
                    if (isFromCalendar) {
                        dismissLoading();
                    }else{
                        showContent();
                    }
                }
                break;
            case 2:
                drawerLayout.closeDrawer(GravityCompat.END);
                if (isFromCalendar) {
                    dismissLoading();
                }else{
                    showList();
                }
                // Without cloud availability the filter icon is removed; gallery devices with
                // cloud get it enabled.
                if (!getViewModel().isCloudAvailable()) {
                    updateRightImages(false, false);
                }else if(!isPeopleCapture) {
                    updateRightImages(true, true );
                }
                if (isPeopleCapture) {
                    // No captures: with a filter selected, the placeholder shows instead of the
                    // no-data view; without one, either the empty-capture tip or the no-data view
                    // with a disabled filter icon.
                    if (getViewModel().getCaptureGroups().isEmpty()) {
                        TPViewUtils.setVisibility(galleryAdapter.hasSelection()? View.VISIBLE : View.GONE, placeholderView);
                        if(galleryAdapter.hasSelection()){
                            TPViewUtils.setVisibility(View.GONE, noDataView);
                        }else if(hasCloudStorageService()){
                            showEmptyState();
                        }else{
                            TPViewUtils.setVisibility(View.VISIBLE, noDataView);
                            updateRightImages(true, false);
                        }
                        TPViewUtils.setVisibility(View.GONE, loadMoreList);
                    } else {
                        TPViewUtils.setVisibility(View.VISIBLE, loadMoreList);
                        TPViewUtils.setVisibility(View.GONE, placeholderView, noDataView);
                        updateRightImages(true, true);
                        peopleAdapter.notifyDataSetChanged();
                    }
                    // The time bars and paging state are recomputed after each capture load,
                    // including empty ones.
                    updateSectionIndex();
                    updateLoadMoreState();
                } else {
                    // Gallery data: empty results show the placeholder when a filter is selected
                    // and the no-data view otherwise, and a non-empty list goes into the gallery
                    // adapter.
                    if (getViewModel().getGalleryList().isEmpty()) {
                        TPViewUtils.setVisibility(
                                galleryAdapter.hasSelection() ? View.VISIBLE : View.GONE,
                                placeholderView);
                        TPViewUtils.setVisibility(galleryAdapter.hasSelection() ? View.GONE : View.VISIBLE, noDataView);
                        TPViewUtils.setVisibility(View.GONE, loadMoreList);
                    } else {
                        TPViewUtils.setVisibility(View.GONE, placeholderView, noDataView);
                        TPViewUtils.setVisibility(View.VISIBLE, loadMoreList);
                        simpleAdapter.setData(getViewModel().getGalleryList());
                    }
                }
                break;
        }
    }

    /**
     * Tells the date picker its day markers are ready when the calendar status is 0.
     */
    private void onDataComplete(Integer state) {
        if (state.intValue() == 0) {
            datePicker.onDataMessageReqComplete();
        }
    }

    /**
     * Shows the empty-capture tip unless the empty layout is already showing a different tip,
     * which it would otherwise overwrite.
     */
    public final void showEmptyState() {
        if(emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE){
            return;
        }
        updateRightImages(false, false);
        TPViewUtils.setVisibility(View.VISIBLE, emptyLayout, primaryTip);
        TPViewUtils.setVisibility(View.GONE, secondaryTip);
        TPViewUtils.setText(primaryTip, getString(R.string.people_capture_empty_tip));
        TPViewUtils.setTextColor(primaryTip, ContextCompat.getColor(this, R.color.text_tip_color));
    }


    /**
     * Shows the no-storage tip, worded by capture support, with a link that opens device settings
     * with code 7.
     */
    public final void showNoStorageState() {
        TPViewUtils.setVisibility(View.VISIBLE, primaryTip, secondaryTip);
        TPViewUtils.setText(primaryTip, getString(isPeopleCaptureSupported() ? R.string.cloud_storage_service_bottom_bar_info_no : R.string.cloud_face_album_not_support));
        if (isPeopleCaptureSupported()) {
            TPViewUtils.setTextColor(primaryTip, ContextCompat.getColor(this, R.color.theme_color));
        }
        TPViewUtils.setText(secondaryTip, getString(R.string.cloud_face_album_go_to_set));
        resizeSecondaryTip(false);
        TPViewUtils.setOnClickListenerTo(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                getViewModel().getDeviceSettingService().startDeviceSettingModify(
                        PeopleListActivity.this,
                        getViewModel().getDevice().getDeviceID(),
                        listType,
                        7,
                        channelId,
                        null);
            }
        }, secondaryTip);
        hideRightImages();
    }

    /**
     * Checks only the device's capture support, without the isOthers check used for
     * isPeopleCapture.
     */
    public final boolean isPeopleCaptureSupported() {
        return getViewModel().getDevice().isSupportPeopleCapture();
    }

    /**
     * INVISIBLE rather than GONE keeps the list's layout size while the loading view covers it.
     */
    public void showLoading() {
        TPViewUtils.setVisibility(View.VISIBLE, loadingLayout, progressBar);
        if (isPeopleCapture) {
            emptyHintText.setText(getString(R.string.cloud_storage_service_face_album_people_capture_loading_tip));
            TPViewUtils.setVisibility(View.VISIBLE, emptyHintText);
        }
        TPViewUtils.setVisibility(View.GONE, retryLayout);
        TPViewUtils.setVisibility(View.INVISIBLE, loadMoreList);
    }

    /**
     * Failure view: the loading layout stays with the retry layout instead of the spinner; tapping
     * retry calls requestInitialData.
     */
    public void showContent() {
        TPViewUtils.setVisibility(View.VISIBLE, loadingLayout, retryLayout);
        TPViewUtils.setVisibility(View.GONE, progressBar);
        if (isPeopleCapture) {
            TPViewUtils.setVisibility(View.GONE, emptyHintText);
        }
        TPViewUtils.setVisibility(View.INVISIBLE, loadMoreList);
    }

    /**
     * Hides the loading layout and shows the list; setupViews calls it so the screen starts in
     * this state.
     */
    public void showList() {
        TPViewUtils.setVisibility(View.GONE, loadingLayout);
        TPViewUtils.setVisibility(View.VISIBLE, loadMoreList);
    }

    /**
     * Builds the filter drawer's list from the view model's filters, which onTipStateChanged
     * refreshes once capabilities arrive.
     */
    public final void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        galleryAdapter = new PeopleFilterAdapter(
                this,
                R.layout.item_people_filter,
                isPeopleCaptureSupported());
        galleryAdapter.setData(getViewModel().getPeopleFilters());
        recyclerView.setAdapter(galleryAdapter);
    }



    /**
     * Uses a 5-column grid for both modes; capture mode adds paging and a span lookup, the gallery
     * mode turns paging off.
     */
    public final void setupGridOrList() {
        gridLayoutManager = new GridLayoutManager(this, 5);
        if (isPeopleCapture) {
            peopleAdapter = new PeopleCaptureListAdapter(
                    false,
                    (PeopleCaptureViewModel) getViewModel(),
                    tipViewModel,
                    false,
                    this::bindCaptureItem);
            peopleAdapter.updateHeader(false, false);
            peopleAdapter.setItemListener(this::onCaptureItemClick);
            // Only capture cells (view type 4, not the footer) take one column; headers and the
            // footer span all 5.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return peopleAdapter.getViewType(position) == 4
                            && !peopleAdapter.isFooterPosition(position)
                            ? 1
                            : gridLayoutManager.getSpanCount();
                }
            });
            loadMoreList.setLayoutManager(gridLayoutManager);
            loadMoreList.setAdapter(peopleAdapter);
            // Registers this activity for load-more events, which call onLoadMore.
            loadMoreList.setRecyclerListener(this);
            peopleAdapter.notifyDataSetChanged();
        } else {
            loadMoreList.setPullLoadEnable(false);
            simpleAdapter = new PeopleGalleryAdapter(this, this::bindGalleryItem);
            simpleAdapter.setItemClickListener(this::onGalleryItemClick);
            loadMoreList.setLayoutManager(gridLayoutManager);
            loadMoreList.setAdapter(simpleAdapter);
        }
    }

    /**
     * Requests the thumbnail for the bound item. A cached result is drawn at once; otherwise the
     * request id goes into the holder's tag so updateDownloadedItem can match the callback to the
     * holder that asked.
     */
    public final void bindItemImage(BaseRecyclerViewHolder holder, int position) {
        // Clears any id left from an earlier binding so a recycled holder ignores the old
        // request's callback.
        holder.itemView.setTag(67108863, null);
        DownloadCallbackWithID callback = (status, p, f, path, id) -> onDownloadResult(
                holder,
                status,
                p,
                f,
                path,
                id);
        DownloadResponseBean response;
        if (isPeopleCapture) {
            ArrayList<PeopleCaptureGroupInfo> data = getViewModel().getCaptureGroups();
            int[] location = peopleAdapter.getGroupAndChild(position);
            PeopleCaptureBean bean = data.get(location[0]).getItemInfos().get(location[1]);
            // The album tab downloads from the capture URL, the picture tab from the item's path.
            response = getViewModel().downloadPeopleVideo(
                    bean.getCacheKey(),
                    getViewModel().isAlbumSelected()? bean.getCaptureUrl() : bean.getPath(),
                    callback);
        } else {
            ArrayList<PeopleGalleryBean> data = getViewModel().getGalleryList();
            response = getViewModel().downloadPeopleVideo(
                    data.get(position).getCacheKey(),
                    data.get(position).getPath(),
                    callback);
        }
        long id = response.getReqId();
        if (response.isExistInCache() && response.getCachePath() != null) {
            if (isPeopleCapture) {
                if (null != peopleAdapter) {
                    peopleAdapter.bindCaptureImage(holder, response.getCachePath());
                }
            } else {
                if (null != simpleAdapter) {
                    simpleAdapter.loadCachedImage(holder, response.getCachePath());
                }
            }
        } else {
            // Stores the request id as a Long, which updateDownloadedItem reads back.
            holder.itemView.setTag(67108863, Long.valueOf(id));
        }
    }

    private void bindCaptureItem(RecyclerView.ViewHolder holder, int position) {
        // Skips binding while there is no capture data to index into.
        if(getViewModel().getCaptureGroups().isEmpty()){
            return;
        }
        bindItemImage((BaseRecyclerViewHolder) holder, position);
    }

    private void bindGalleryItem(RecyclerView.ViewHolder holder, int position) {
        // Skips binding while the gallery list is empty.
        if(getViewModel().getGalleryList().isEmpty()){
            return;
        }
        bindItemImage((BaseRecyclerViewHolder) holder, position);
    }

    /**
     * Forwards only the request id, status and file path; progress and file length are not used.
     */
    private void onDownloadResult(
            BaseRecyclerViewHolder viewHolder,
            int status,
            int progress,
            long fileLength,
            String filePath,
            long id) {

        updateDownloadedItem(viewHolder, new DownloadBean2(id, status, filePath));
    }

    /**
     * Draws the file only when the holder still waits for this request id, the id is non-zero and
     * the status is 5; a holder rebound to another item holds a different id and ignores the
     * callback.
     */
    public final void updateDownloadedItem(BaseRecyclerViewHolder holder, DownloadBean2 bean) {
        long id = holder.itemView.getTag(67108863) != null?
                (Long) holder.itemView.getTag(67108863) : 0L;
        if (bean.getReqId() == id
                && id != 0L
                && bean.getStatus() == 5) {
            if(isPeopleCapture){
                if(null != peopleAdapter){
                    peopleAdapter.bindCaptureImage(holder, bean.getPath());
                }
            }else{
                if(null != simpleAdapter){
                    simpleAdapter.loadCachedImage(holder, bean.getPath());
                }
            }
        }
    }

    /**
     * Formats the first storage entry's disk through the view model, showing a progress dialog and
     * a result dialog; with no usable entry it shows the error text for -1.
     */
    public final void formatSdCard() {
        deviceStorageList = getDeviceStorageList();
        if (deviceStorageList.isEmpty() || deviceStorageList.get(0) == null) {
            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(-1));
            return;
        }
        getViewModel().downloadRecordVideo(
                getScope(),
                deviceStorageList.get(0).getDiskName(),
                new ProgressCallback() {
                    @Override
                    public void onProgress(int progress) {
                        formatDialog.updateProgressWithTitle(
                                getString(R.string.cloud_storage_service_formating_sdcare_title),
                                progress + "%", progress);
                    }

                    @Override
                    public void onFinish(int errno) {
                        // 0xA2 ends in success, and 0xA3 or any negative code in failure; other
                        // codes leave the dialog open.
                        if (errno == 0xA2) {
                            setFormatFinished(true);
                        } else if (errno == 0xA3) {
                            setFormatFinished(false);
                        } else if (errno < 0) {
                            setFormatFinished(false);
                        }
                    }

                    @Override
                    public void onRequest() {
                        // The progress dialog is created here, so onProgress relies on onRequest
                        // having run first.
                        formatDialog = FormatSDCardProgressDialog.newInstance();
                        formatDialog.show(getSupportFragmentManager(), TAG);
                        isFormatErrorShown = false;
                    }
                });

    }

    /**
     * Progress dialog for the current format run, created in onRequest.
     */
    public FormatSDCardProgressDialog formatDialog;
    /**
     * Set when a run's result dialog is shown, so a second finish report for the same run is
     * ignored; reset in onRequest.
     */
    public boolean isFormatErrorShown;

    /**
     * Closes the progress dialog, shows a success or failure dialog with a cancel button, and
     * reloads storage info; success also clears the empty layout and reloads the list.
     */
    public final void setFormatFinished(boolean success) {
        if (isFormatErrorShown) {
            return;
        }
        isFormatErrorShown = true;
        formatDialog.dismiss();
        String title = success ? getString(R.string.cloud_storage_service_format_success_title) : getString(R.string.cloud_storage_service_formating_sdcare_fail_reconnect_title);
        String content = success ? "" : getString(R.string.cloud_storage_service_format_error_reconnect_msg);
        TipsDialog dialog = TipsDialog.newInstance(title, content, false, false)
                .addButton(2, getString(R.string.common_cancel));
        dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int index, TipsDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), TAG);
        loadStorageInfo();
        if (success) {
            TPViewUtils.setVisibility(View.GONE, emptyLayout);
            loadPictures();
        }
    }

    /**
     * Styles the loading and failure views and starts with the list visible; the failure layout's
     * click goes to requestInitialData.
     */
    public final void setupViews() {
        ImageView statusIcon = findViewById(R.id.load_fail_icon);
        TextView statusText = findViewById(R.id.load_fail_text);
        loadingLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.loading_background));
        progressBar.setProgressColor(ContextCompat.getColor(this, R.color.loading_progress));
        statusIcon.setImageResource(R.drawable.ic_load_fail);
        statusText.setTextColor(ContextCompat.getColor(this, R.color.text_tip_color));
        showList();
        TPViewUtils.setOnClickListenerTo(this, retryLayout);
    }

    /**
     * Launches this screen from a fragment with request code 1901; the extra keys match those read
     * in createViewModel and initData2, and operationFrom becomes the capture type, where 1 opens
     * the album tab.
     */
    public static void startActivity2(Fragment fragment,
                                      String deviceId,
                                      int channelId,
                                      int listType,
                                      long latestTimestamp,
                                      int operationFrom) {
        Intent peopleIntent = new Intent(fragment.getContext(), PeopleListActivity.class);
        peopleIntent.putExtra("extra_cloud_device_id", deviceId);
        peopleIntent.putExtra("extra_channel_id", channelId);
        peopleIntent.putExtra("extra_list_type", listType);
        peopleIntent.putExtra("extra_latest_time", latestTimestamp);
        peopleIntent.putExtra("extra_people_capture_type", operationFrom);
        fragment.startActivityForResult(peopleIntent, 1901);
    }

    /**
     * Reads the device extras and asks the device info service for the channel's capabilities to
     * set isPeopleCapture, then returns the capture or album view model from this activity's
     * ViewModelProvider.
     */
    @Override
    public PeopleAlbumViewModel createViewModel() {
        deviceId = getIntent().getStringExtra("extra_cloud_device_id");
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", -1);
        // Looks up the device info service through ARouter by its route path.
        DeviceInfoServiceForCloudStorage deviceInfoServiceForCloudStorage = (DeviceInfoServiceForCloudStorage)
                ARouter.getInstance()
                        .build("/DevInfoManager/DevInfoForCloudStorage")
                        .navigation();
        DeviceCapabilities capability = deviceInfoServiceForCloudStorage.getCloudStorageChannel(
                deviceId, channelId, listType);
        isPeopleCapture = capability.isSupportPeopleCapture() && !capability.isOthers();
        // The thumbnail view model is initialised here, before setupGridOrList passes it to the
        // capture adapter.
        tipViewModel = new ViewModelProvider(this).get(CloudThumbDownloadViewModel.class);
        ((CloudThumbDownloadViewModel) tipViewModel).initLoader(false);
        return isPeopleCapture?
                new ViewModelProvider(this).get(PeopleCaptureViewModel.class)
                : new ViewModelProvider(this).get(PeopleAlbumViewModel.class);
    }
}
