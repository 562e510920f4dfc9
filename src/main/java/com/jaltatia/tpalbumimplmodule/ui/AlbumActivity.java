/*
 * Hosts the album screen: a title bar, a row of tab headers and a fragment container that shows
 * one of three tab fragments at a time (index 0, 1 or 2, tagged "downloaded", "downloading" and
 * "cloud_records"). The requested index comes from the intent extra or from saved state and is
 * passed through mapTabIndex. setActiveTab then adds or shows the matching fragment and hides the
 * previous one. Child fragments report back through the PlaybackListener callbacks, which drive
 * the title bar's edit and select-all labels, and they register FragmentCallback listeners that
 * are notified on edit toggles, select-all and back presses. A save-completed LiveData from
 * AlbumManagerImpl drives the download reminder icon, and the view model's cloud storage info
 * drives the status text.
 */
package com.jaltatia.tpalbumimplmodule.ui;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.album.AlbumViewModel;
import app.playback.callback.FragmentCallback;
import app.playback.callback.PlaybackListener;
import androidx.core.content.ContextCompat;
import databinding.AlbumBinding;
import app.utils.AppRecoveryUtils;
import app.services.ServiceHolder;
import app.common.StoragePaths;
import app.track.TrackProxy;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.log.TPLog;
import com.jaltatia.share.util.TPShareUtils;
import com.jaltatia.tpalbumimplmodule.core.AlbumManagerImpl;
import com.jaltatia.tpdatastatistics.annotation.PageRecord;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册主界面
 */
@PageRecord(name = "Album")
@Route(path = "/Album/AlbumActivity")
public class AlbumActivity extends BaseVMActivity<AlbumViewModel, AlbumBinding> implements PlaybackListener {
    public static final String TAG = AlbumActivity.class.getSimpleName();

    /**
     * Shared key for the intent extra and the saved-state bundle. onCreate and onNewIntent read
     * it, and onSaveInstanceState writes it.
     */
    private static final String KEY_SELECTED_TAB = "extra_album_tab_index";

    /**
     * 以 CLEAR_TOP | SINGLE_TOP 方式打开相册的指定标签页
     */
    public static void start(Activity activity, int tabIndex) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        // With CLEAR_TOP | SINGLE_TOP, an existing instance on top of the task receives the intent
        // in onNewIntent instead of a new instance being created. onNewIntent is where the tab
        // switch and the tab-0 reload happen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_SELECTED_TAB, tabIndex);
        activity.startActivity(intent);
    }

    /**
     * Opens tab 1 for a result with request code 906. No flags are set, so the launch goes through
     * onCreate rather than onNewIntent.
     */
    public static void startOnDownloadTab(Activity activity) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra(KEY_SELECTED_TAB, 1);
        activity.startActivityForResult(intent, 906);
    }

    /**
     * Same launch as startOnDownloadTab, but started from the fragment, so the result is delivered
     * to that fragment.
     */
    public static void startFromFragment(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), AlbumActivity.class);
        intent.putExtra(KEY_SELECTED_TAB, 1);
        fragment.startActivityForResult(intent, 906);
    }

    /**
     * Static flag shared by every instance, and set only by startForResult. finishWithDeletedItems
     * resets it once it has returned a result.
     */
    public static boolean sWaitingForResult = false;
    /**
     * onFilesSelected replaces this list with a copy of the child's list, and
     * finishWithDeletedItems empties it after returning it.
     */
    public ArrayList<String> deletedInCloudList = new ArrayList<>();

    public static void startForResult(Activity activity, int tabIndex) {
        sWaitingForResult = true;
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra(KEY_SELECTED_TAB, tabIndex);
        activity.startActivityForResult(intent, 1612);
    }

    /**
     * Acts only when the static flag is set and the list is non-empty. The list is copied into the
     * result intent before being cleared, so clearing does not affect the delivered extra. In
     * every other case it does nothing and the caller carries on with its own finish path.
     */
    public final void finishWithDeletedItems() {
        if (sWaitingForResult && !deletedInCloudList.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("extra_list_deleted_in_cloud_space", new ArrayList<>(deletedInCloudList));
            setResult(70403, intent);
            sWaitingForResult = false;
            deletedInCloudList.clear();
            finish();
        }
    }

    /**
     * 当前活动tab的标签碎片索引
     */
    public int currentTabIndex;

    public boolean editMode;
    public boolean selectAllState;
    public boolean configurationChanged = false;

    @Override
    public void initData2(Bundle savedInstanceState) {
        // -1 marks "no tab yet". The first setActiveTab call therefore never hits the
        // unchanged-index early return, and getTabTag(-1) gives null, so no old fragment is
        // hidden.
        currentTabIndex = -1;
        editMode = false;
        selectAllState = false;
        configurationChanged = false;
        // registerFragmentCallback and unregisterFragmentCallback ignore calls while this list is
        // still null.
        childListeners = new ArrayList<>();
    }

    public boolean isRedirected;
    @Override
    public AlbumBinding createBinding() {
        return AlbumBinding.inflate(getLayoutInflater());
    }

    @Override
    public AlbumViewModel createViewModel() {
        return new ViewModelProvider(this).get(AlbumViewModel.class);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        configurationChanged = true;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the recovery helper redirects the launch, onCreate returns before super.onCreate.
        // onDestroy checks the same flag to decide whether to skip its normal cleanup.
        isRedirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isRedirected) {
            return;
        }
        super.onCreate(savedInstanceState);

        int selectedTabIndex;
        // A fresh launch reads the intent extra, and a recreation reads the value saved in
        // onSaveInstanceState. Both go through mapTabIndex, so 7 or a saved -1 both become tab 1.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            selectedTabIndex = mapTabIndex(intent.getIntExtra(KEY_SELECTED_TAB, 0));
        } else {
            selectedTabIndex = mapTabIndex(savedInstanceState.getInt(KEY_SELECTED_TAB, 0));
        }

        // The tab must be set before registerAlbumObserver, because that method checks
        // currentTabIndex == 0 to clear the download reminder.
        setActiveTab(selectedTabIndex);
        registerAlbumObserver();
    }

    @Override
    public void onDestroy() {
        // When restoreActivityState returns true, super.onDestroy, the observer removal and the
        // share release are all skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isRedirected)) {
            return;
        }
        super.onDestroy();
        AlbumManagerImpl.INSTANCE.getSaveCompletedState().removeObserver(refreshObserver);
        TPShareUtils.releaseUMShareAPI(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent replaces the stored intent so that getIntent returns the new extras from here
        // on.
        setIntent(intent);
        Intent newIntent = getIntent();
        int newTabIndex = mapTabIndex(newIntent.getIntExtra(KEY_SELECTED_TAB, 0));
        // Only a repeat request for tab 0 while tab 0 is showing reloads the grid. In that case
        // setActiveTab returns early for the unchanged index and would not touch the list.
        if (currentTabIndex == newTabIndex && currentTabIndex == 0) {
            // 再次进入相册标签页时刷新列表
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(getTabTag(currentTabIndex));
            if (fragment instanceof AlbumGridListFragment) {
                ((AlbumGridListFragment) fragment).loadData();
            }
        }
        setActiveTab(newTabIndex);
        // LiveData ignores a second observe call with the same observer and owner, so this call
        // mainly re-evaluates the reminder icon for the new tab.
        registerAlbumObserver();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Cloud info is re-requested on every resume, but only when the service layer reports
        // cloud storage info. The answer reaches updateCloudStorageStatus through the observer set
        // in observeViewModel.
        if ((ServiceHolder.INSTANCE.getServiceService().getCloudStorageServiceInfo() != null)) {
            getViewModel().requestCloudStorageInfo();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves -1 if no tab was ever activated; mapTabIndex turns that into 1 on restore.
        outState.putInt(KEY_SELECTED_TAB, currentTabIndex);
    }

    /**
     * Being on tab 0 counts as having seen new downloads, so the remind flag is cleared before it
     * is read back to decide the icon visibility.
     */
    public final void registerAlbumObserver() {
        if (currentTabIndex == 0) {
            getViewModel().setDownloadSuccessRemind(this, false);
        }
        setBannerVisible(getViewModel().isDownloadSuccessRemindEnabled(this));
        AlbumManagerImpl.INSTANCE.getSaveCompletedState().observe(this, refreshObserver);
    }

    public TextView downloadedTab;
    public TextView cloudRecordsTab;

    public ConstraintLayout cloudStorageBanner;
    public TextView cloudStorageStatusText;

    public final void setActiveTab(int index) {
        String tag = getTabTag(index);
        // A negative index, or one with no tag such as 3, only logs and leaves the current tab
        // unchanged.
        if (index < 0 || TextUtils.isEmpty(tag)) {
            TPLog.e(TAG, "Invalid set active tab " + index + " , current mode is " + currentTabIndex);
            return;
        }

        // The header is refreshed even when the index is unchanged, so the selection and title
        // still reflect the requested tab.
        updateTabHeader(index);
        if (currentTabIndex == index) {
            return;
        }
        int oldIndex = currentTabIndex;
        currentTabIndex = index;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Fragments are found by tag, so instances the FragmentManager restored after recreation
        // are reused rather than duplicated. Hidden tabs are shown again instead of being rebuilt,
        // which keeps their state.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createTabFragment(currentTabIndex);
            // A null result from createTabFragment adds nothing; the old fragment is still hidden.
            if (fragment != null) {
                fragmentTransaction.add(R.id.fragment_container, fragment, tag);
            }
        } else {
            fragmentTransaction.show(fragment);
        }

        // For oldIndex -1 the tag is null, so the first activation hides nothing.
        String oldTag = getTabTag(oldIndex);
        if (!TextUtils.isEmpty(oldTag)) {
            fragment = fragmentManager.findFragmentByTag(oldTag);
            if (fragment != null) {
                fragmentTransaction.hide(fragment);
            }
        }

        // commit is asynchronous, so a findFragmentByTag call made right after it may not yet see
        // the added fragment.
        fragmentTransaction.commit();
    }

    /**
     * Index 0 selects the downloaded header, and index 2 selects the cloud header and hides the
     * edit text. Any other value (1 after mapTabIndex) hides the whole tab row and shows the
     * download-list title. The right text is made visible again at the start of every call.
     */
    public final void updateTabHeader(int index) {
        titleBar.getRightText().setVisibility(View.VISIBLE);
        if (index == 0) {
            downloadedTab.setSelected(true);
            cloudRecordsTab.setSelected(false);
        } else if (index == 2) {
            downloadedTab.setSelected(false);
            cloudRecordsTab.setSelected(true);
            // 云录像不支持编辑
            titleBar.getRightText().setVisibility(View.GONE);
        } else {
            findViewById(R.id.album_tab_layout).setVisibility(View.GONE);
            titleBar.updateCenterText(getString(R.string.download_list_title));
        }
    }

    /**
     * Tab 0 is built directly, while tabs 1 and 2 are resolved from ARouter paths and cast to
     * Fragment. Building tab 1 also hides the cloud storage banner.
     */
    public final Fragment createTabFragment(int index) {
        Fragment fragment;
        switch (index) {
            case 0:
                fragment = new AlbumGridListFragment();
                break;

            case 1:
                TPViewUtils.setVisibility(View.GONE, cloudStorageBanner);
                fragment = (Fragment) ARouter.getInstance()
                        .build("/CloudStorage/DownloadList")
                        .navigation();
                break;

            case 2:
                fragment = (Fragment) ARouter.getInstance()
                        .build("/CloudStorage/CloudRecordFragment")
                        .navigation();
                break;

            default:
                fragment = null;
                break;
        }

        return fragment;
    }

    /**
     * These tags are the keys for every lookup of the current fragment and for finding restored
     * fragments, so they must stay distinct and unchanged.
     */
    public final String getTabTag(int index) {
        switch (index) {
            case 0:
                return "downloaded";

            case 1:
                return "downloading";

            case 2:
                return "cloud_records";

            default:
                return null;
        }
    }

    /**
     * Indices 0 to 2 pass through unchanged and anything else becomes 1, so a bad extra opens the
     * download list instead of failing the validation in setActiveTab.
     */
    public int mapTabIndex(int index) {
        switch (index) {
            case 0:
                return 0;

            case 1:
                return 1;

            case 2:
                return 2;

            default:
                return 1;
        }
    }

    public TitleBar titleBar;

    public ImageView statusImage;

    /**
     * Only stores the value; it takes effect the next time a list binds the footer holder.
     */
    public void setFooterVisibility(int visibility) {
        storageFooter.footerVisibility = visibility;
    }

    public StorageFooterProducer getStorageFooter() {
        return storageFooter;
    }

    /**
     * Supplies a RecyclerView footer row that shows the free space left on the picture storage
     * path.
     */
    public static class StorageFooterProducer implements ViewProducer {
        public int footerVisibility = View.INVISIBLE;

        @Override
        public void onBindMyViewHolder(@NonNull RecyclerView.ViewHolder holder) {
            // The visibility is re-read from the field on each bind, which is how
            // setFooterVisibility reaches rows that are already created.
            holder.itemView.setVisibility(footerVisibility);
            TextView tvFreeSpace = holder.itemView.findViewById(R.id.free_space_tv);
            // File.getFreeSpace returns the bytes free on the partition holding the picture path.
            // It is recomputed on every bind and formatted into the string resource.
            tvFreeSpace.setText(holder.itemView.getResources().getString(
                    R.string.free_space_format,
                    TPTransformUtils.getSizeStringFromBytes(new File(StoragePaths.PICTURE).getFreeSpace())
            ));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateMyViewHolder(@NonNull ViewGroup parent) {
            View freeSpaceView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.free_space_footer, parent, false);

            return new DefaultEmptyViewHolder(freeSpaceView);
        }
    }

    /**
     * Created in initView5; before that it is null, as is the value returned by getStorageFooter.
     */
    public StorageFooterProducer storageFooter;

    public final void updateCloudStorageStatus(CloudStorageServiceInfo serviceInfo) {
        if (serviceInfo == null) {
            return;
        }

        // The text colour is reset to normal first, so an earlier warning colour does not carry
        // over. For a state that falls to the default branch, the previous text stays with the
        // normal colour.
        TPViewUtils.setTextColor(cloudStorageStatusText, ContextCompat.getColor(this, R.color.status_text_normal));
        switch (serviceInfo.getState()) {
            case 0:
            case 5: {
                TPViewUtils.setText(cloudStorageStatusText, R.string.cloud_storage_not_in_service);
                break;
            }

            case 1: {
                // A non-lifetime service with at most 7 days left shows the days-left text in the
                // warning colour; for example, remainDay 3 is formatted into the string. With 8
                // days left, or a lifetime service, the plain in-service text is shown.
                if (!serviceInfo.isLifeTimeService() && serviceInfo.getRemainDay() <= 7L) {
                    TPViewUtils.setText(cloudStorageStatusText, String.format(getString(R.string.cloud_storage_remain_days_format), serviceInfo.getRemainDay()));
                    TPViewUtils.setTextColor(cloudStorageStatusText, ContextCompat.getColor(this, R.color.status_text_warning));
                } else {
                    TPViewUtils.setText(cloudStorageStatusText, R.string.cloud_storage_in_service);
                }
                break;
            }

            case 3: {
                TPViewUtils.setText(cloudStorageStatusText, R.string.cloud_storage_abnormal);
                TPViewUtils.setTextColor(cloudStorageStatusText, ContextCompat.getColor(this, R.color.status_text_warning));
                break;
            }

            default:
                break;
        }
    }

    /**
     * Reacts only to true emissions of the save-completed LiveData; false is ignored.
     */
    public final Observer<Boolean> refreshObserver = refresh -> {
        if (refresh) {
            onDownloadStarted();
        }
    };

    public final void setBannerVisible(boolean visible) {
        statusImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the remind flag first. If the icon is hidden and tab 0 is showing, the flag is cleared
     * again and the grid reloads, since the user is looking at the list. On other tabs the icon is
     * shown from the flag just set. If the icon is already visible, nothing more happens.
     */
    @Override
    public void onDownloadStarted() {
        getViewModel().setDownloadSuccessRemind(this, true);
        if (statusImage.getVisibility() == View.GONE) {
            if (currentTabIndex == 0) {
                getViewModel().setDownloadSuccessRemind(this, false);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(getTabTag(currentTabIndex));
                if (fragment instanceof AlbumGridListFragment) {
                    ((AlbumGridListFragment) fragment).loadData();
                }
            } else {
                setBannerVisible(getViewModel().isDownloadSuccessRemindEnabled(this));
            }
        }
    }

    @Override
    public void onFilesSelected(@NonNull ArrayList<String> deletedList) {
        // Keeps its own copy, so later changes to the caller's list do not affect the result
        // returned by finishWithDeletedItems.
        deletedInCloudList = new ArrayList<>(deletedList);
    }

    @Override
    public void onPlaybackLooped(boolean isLooping) {
        // The flag passed in is stored as editMode and selects which title bar layout is drawn
        // below.
        this.editMode = isLooping;
        if (editMode) {
            // 隐藏返回键，左键显示全选，右键显示取消
            titleBar.updateLeftImage(-1, null);
            // The left label reads deselect-all when selectAllState is true. Passing this as the
            // listener routes taps on the title bar texts to onClick.
            titleBar.updateLeftText(getString(selectAllState ? R.string.deselect_all : R.string.select_all), ContextCompat.getColor(this, R.color.title_text_enabled), this);
            titleBar.updateRightText(getString(R.string.cancel), ContextCompat.getColor(this, R.color.title_text_enabled), this);
            titleBar.updateCenterText(getString(R.string.select_items_title));
            findViewById(R.id.album_tab_layout).setVisibility(View.GONE);
        } else {
            // 左键返回，右键编辑
            titleBar.updateLeftImage(this);
            titleBar.updateLeftText("");
            titleBar.updateCenterText("");
            titleBar.updateRightText(getString(R.string.edit), ContextCompat.getColor(this, R.color.title_text_enabled), this);
            // Outside edit mode, tab 1 keeps the download-list title. Otherwise the tab row is
            // shown only when cloud storage info exists; without it the plain album title is used.
            if (currentTabIndex == 1) {
                titleBar.updateCenterText(getString(R.string.download_list_title));
            } else if ((ServiceHolder.INSTANCE.getServiceService().getCloudStorageServiceInfo() != null)) {
                TPViewUtils.setVisibility(View.VISIBLE, findViewById(R.id.album_tab_layout));
            } else {
                TPViewUtils.setVisibility(View.GONE, findViewById(R.id.album_tab_layout));
                titleBar.updateCenterText(getString(R.string.album_title));
            }
        }
    }

    @Override
    public void onPlaybackMuted(boolean isMuted) {
        // Applies only outside edit mode. When the flag is false, the edit text is greyed and
        // given a null listener so taps do nothing; when it is true, the text is re-enabled.
        if (!editMode) {
            if (!isMuted) {
                // 不可编辑时右键置灰且不响应点击
                titleBar.updateRightText(getString(R.string.edit), ContextCompat.getColor(this, R.color.title_text_disabled), null);
            } else {
                titleBar.updateRightText(getString(R.string.edit), ContextCompat.getColor(this, R.color.title_text_enabled), this);
            }
        }
    }

    @Override
    public void onPlaybackPaused(boolean isPaused) {
        // Stored so that the next onPlaybackLooped call draws the matching left label.
        this.selectAllState = isPaused;
    }

    /**
     * 视图模型观察器
     */
    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // Null info values are ignored by updateCloudStorageStatus.
        getViewModel().getCloudStorageInfo().observe(this, this::updateCloudStorageStatus);
    }

    public ArrayList<FragmentCallback> childListeners;

    @Override
    public void registerFragmentCallback(FragmentCallback listener) {
        if (childListeners != null) {
            childListeners.add(listener);
        }
    }

    /**
     * Nothing happens when no fragment carries the current tab's tag. Otherwise every registered
     * callback receives the state and the current fragment, and a grid fragment additionally runs
     * selectAll itself.
     */
    public final void notifySelectionChanged(boolean selectAllState) {
        Fragment current = getSupportFragmentManager().findFragmentByTag(getTabTag(currentTabIndex));
        if (current == null) {
            return;
        }

        for (FragmentCallback callback : childListeners) {
            callback.onFragmentVisibilityChanged(selectAllState, current);
        }

        if (current instanceof AlbumGridListFragment) {
            ((AlbumGridListFragment) current).selectAll();
        }
    }

    @Override
    public void unregisterFragmentCallback(FragmentCallback listener) {
        if (childListeners != null) {
            childListeners.remove(listener);
        }
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        if (view.getId() == R.id.cloud_records_tab_tv) {
            setActiveTab(2);
        } else if (view.getId() == R.id.downloaded_tab_tv) {
            // Opening the downloaded tab counts as seeing the new downloads, so the flag is
            // cleared and the icon hidden before the switch.
            getViewModel().setDownloadSuccessRemind(this, false);
            setBannerVisible(false);
            setActiveTab(0);
        } else if (view.getId() == R.id.title_bar_left_iv) {
            // Back icon: any pending deleted-items result is delivered first, then result code 1
            // is set and the activity finishes.
            finishWithDeletedItems();
            setResult(1);
            finish();
        } else if (view.getId() == R.id.title_bar_right_tv) {
            // clicked "edit" now click "cancel"
            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(getTabTag(currentTabIndex));
            // The edit toggle needs a current fragment; without one the tap is ignored.
            if (currentFragment == null) {
                return;
            }

            // 通知子Fragment改变状态
            for (FragmentCallback callback : childListeners) {
                setEditMode(!editMode, false);
                callback.onFragmentSelected(editMode, currentFragment);
            }

            // The grid fragment switches its own selection mode in addition to the callback
            // notifications.
            if (currentFragment instanceof AlbumGridListFragment) {
                ((AlbumGridListFragment) currentFragment).toggleSelectMode();
            }
        } else if (view.getId() == R.id.title_bar_left_tv) {
            // clicked "all"/"none" now click "none"/"all"
            selectAllState = !selectAllState;
            // Order matters: listeners are notified with the flipped value, then the title bar is
            // redrawn so the left label matches it.
            notifySelectionChanged(selectAllState);
            onPlaybackLooped(editMode);
        } else if (view.getId() == R.id.cloud_storage_banner_layout) {
            ServiceHolder.INSTANCE.getServiceService().openCloudSupport(this);
        }
    }

    /**
     * Resets selectAllState along with editMode and redraws the title bar for the new mode.
     */
    public void setEditMode(boolean editMode, boolean selectAllState) {
        this.editMode = editMode;
        this.selectAllState = selectAllState;
        onPlaybackLooped(editMode);
    }

    @Override
    public void initView5(Bundle savedInstanceState) {
        // titleBar must be assigned before onPlaybackLooped(false) runs, because that method
        // writes to it.
        titleBar = findViewById(R.id.title_bar);
        titleBar.updateLeftImage(this);
        statusImage = findViewById(R.id.download_remind_iv);

        storageFooter = new StorageFooterProducer();
        onPlaybackLooped(false);

        downloadedTab = findViewById(R.id.downloaded_tab_tv);
        cloudRecordsTab = findViewById(R.id.cloud_records_tab_tv);

        cloudStorageBanner = findViewById(R.id.cloud_storage_banner_layout);
        cloudStorageStatusText = findViewById(R.id.cloud_storage_status_tv);

        TPViewUtils.setOnClickListenerTo(this, downloadedTab, cloudRecordsTab, cloudStorageBanner);

        // Without cloud storage info, the tab row and the banner are hidden and the plain album
        // title is shown.
        if (!(ServiceHolder.INSTANCE.getServiceService().getCloudStorageServiceInfo() != null)) {
            TPViewUtils.setVisibility(View.GONE, findViewById(R.id.album_tab_layout), cloudStorageBanner);
            titleBar.updateCenterText(getString(R.string.album_title));
        }
    }

    public void onInitialized() {
    }

    @Override
    public void onBackPressed() {
        // A pending deleted-items result is delivered first. Then tab 1 finishes with result 1; a
        // grid fragment can consume the press if its onBackPressed returns true; and for other
        // fragments, super.onBackPressed runs for each listener that reports the child as not
        // attached. With no current fragment, back proceeds normally.
        finishWithDeletedItems();
        Fragment child = getSupportFragmentManager().findFragmentByTag(getTabTag(currentTabIndex));
        if (child != null) {
            if (currentTabIndex == 1) {
                setResult(1);
                super.onBackPressed();
            } else if (child instanceof AlbumGridListFragment) {
                if (!((AlbumGridListFragment) child).onBackPressed()) {
                    super.onBackPressed();
                }
            } else {
                // 外部支持的fragment复写onBackPress方法
                for (FragmentCallback listener : childListeners) {
                    if (!listener.isFragmentAttached(child)) {
                        super.onBackPressed();
                    }
                }
            }
        } else {
            super.onBackPressed();
        }
    }
}
