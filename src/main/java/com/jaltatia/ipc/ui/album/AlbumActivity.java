/*
 * Hosts three list tabs (downloaded, downloading, cloud records) in one fragment container,
 * finding each fragment by its tag. The starting tab comes from saved state or the intent extra
 * and is normalized to a valid index, defaulting to downloading. switchTab swaps fragments and
 * restyles the tab strip. The title bar doubles as select-mode controls, and its clicks are
 * forwarded to whichever fragment is active. While resumed the activity listens for app broadcasts
 * that show a badge on the downloaded tab or reload it. FooterAdapter provides a list footer
 * showing the free space in the album folder.
 */
package com.jaltatia.ipc.ui.album;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.app.AppPaths;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.EmptyStateAdapter;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.cloudStorage.CloudStorageDownloadingListFragment;
import com.jaltatia.ipc.ui.cloudStorage.CloudStorageRecordsListFragment;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 相册/云存储界面，通过三个Tab切换已下载、下载中和云上录像视图。
 */
public class AlbumActivity extends BaseActivity {

    public static final String TAG = AlbumActivity.class.getSimpleName();

    /**
     * Key used for both the launch intent and saved state; any value other than the three indices
     * is normalized to downloading.
     */
    public static final String EXTRA_TAB_INDEX = "tab_index";
    public static final int TAB_INDEX_DOWNLOADED = 0;
    public static final int TAB_INDEX_DOWNLOADING = 1;
    public static final int TAB_INDEX_CLOUD_RECORDS = 2;

    /**
     * Tab切换对应的Tag
     */
    public static final String TAB_DOWNLOADED = "downloaded";
    public static final String TAB_DOWNLOADING = "downloading";
    public static final String TAB_CLOUD_RECORDS = "cloud_records";

    /**
     * Source-retention marker on tab-index ints; it carries no list of allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TabIndex{}

    private TitleBar titleBar;
    private ImageView badgeView;
    private FooterAdapter footerAdapter;

    private View downloadedTabLayout;
    private View downloadingTabLayout;
    private View cloudRecordsTabLayout;

    private TextView downloadedTabTv;
    private TextView downloadingTabTv;
    private TextView cloudRecordsTabTv;

    /**
     * Starts at -1, so the first switchTab never matches it and always commits a transaction, and
     * the lookup for the old tag finds nothing to hide.
     */
    private int currentTab;
    private boolean selectMode;
    /**
     * Chooses between the "select all" and "deselect all" labels whenever setSelectMode redraws
     * the title bar.
     */
    private boolean allSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initState();
        setContentView(R.layout.activity_album);
        initViews();

        int tabIndex;
        // 切换至指定Tab（分“有无savedInstanceState”和“有无Intent带Extra参数”两种情形处理）
        if (savedInstanceState == null) {
            tabIndex = getIntent().getIntExtra(EXTRA_TAB_INDEX, TAB_INDEX_DOWNLOADING);
        } else {
            tabIndex = savedInstanceState.getInt(EXTRA_TAB_INDEX, TAB_INDEX_DOWNLOADING);
        }
        switchTab(normalizeTab(tabIndex));

        // 当前处于已下载Tab时，清除下载成功提醒标记
        if (currentTab == TAB_INDEX_DOWNLOADED) {
            appContext.AppConfigUpdateDownloadSuccessRemind(false);
        }

        // 恢复是否需要显示我的下载Badge Remind
        setBadgeVisible(appContext.AppConfigGetDownloadSuccessRemind());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_TAB_INDEX, currentTab);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see its extras; start uses SINGLE_TOP
        // with CLEAR_TOP, which sends a relaunch to an existing instance here.
        setIntent(intent);
        switchTab(normalizeTab(intent.getIntExtra(EXTRA_TAB_INDEX, TAB_INDEX_DOWNLOADING)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The broadcast handler is registered only between onResume and onPause; eventHandler is
        // registered in initState and released in onDestroy.
        appContext.registerEventListener(broadcastHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appContext.unregisterEventListener(broadcastHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
    }

    private void initState() {
        // 初始尚未选中任何Tab
        currentTab = -1;

        selectMode = false;
        allSelected = false;

        appContext.registerEventListener(eventHandler);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.album_title_bar);
        titleBar.setLeftBackClickListener(this);
        badgeView = (ImageView) findViewById(R.id.badge_view_iv);

        // The footer starts INVISIBLE until a fragment calls setFooterVisibility.
        footerAdapter = new FooterAdapter();

        // Puts the title bar in normal mode (back button, "select" on the right) before any tab
        // exists.
        setSelectMode(false);

        downloadedTabLayout = findViewById(R.id.downloaded_tab_layout);
        downloadedTabLayout.setOnClickListener(this);
        downloadingTabLayout = findViewById(R.id.downloading_tab_layout);
        downloadingTabLayout.setOnClickListener(this);
        cloudRecordsTabLayout = findViewById(R.id.cloud_records_tab_layout);
        cloudRecordsTabLayout.setOnClickListener(this);

        downloadedTabTv = (TextView) findViewById(R.id.downloaded_tab_tv);
        downloadingTabTv = (TextView) findViewById(R.id.downloading_tab_tv);
        cloudRecordsTabTv = (TextView) findViewById(R.id.cloud_records_tab_tv);
    }

    public FooterAdapter getFooterAdapter() {
        return footerAdapter;
    }

    public void setFooterVisibility(int visibility) {
        // Only stores the value; footer rows already bound keep their old visibility until the
        // list binds them again.
        footerAdapter.footerVisibility = visibility;
    }

    private
    @TabIndex
    int normalizeTab(@TabIndex int tabIndex) {
        // Unknown values such as 7 or -1 become downloading, so intent-driven switches always get
        // a valid index.
        switch (tabIndex) {
            case TAB_INDEX_DOWNLOADED:
                return TAB_INDEX_DOWNLOADED;
            case TAB_INDEX_CLOUD_RECORDS:
                return TAB_INDEX_CLOUD_RECORDS;
            case TAB_INDEX_DOWNLOADING:
            default:
                return TAB_INDEX_DOWNLOADING;
        }
    }

    /**
     * 切换视图（来自点击切换或者从Intent指定要显示）
     */
    private void switchTab(@TabIndex int tab) {
        String tag = tabTag(tab);
        // Rejects negative or unmapped indices; values that went through normalizeTab never reach
        // this branch.
        if (tab < 0 || TextUtils.isEmpty(tag)) {
            Logger.e(TAG, "Invalid set active tab " + tab + " , current mode is " + currentTab);
            return;
        }

        // Colours and the right text's visibility are reapplied before the equality check, so
        // repeating a switch still restyles the tab strip.
        updateTabColors(tab);
        if (currentTab == tab) {
            return;
        }

        int oldTab = currentTab;
        currentTab = tab;

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Fragment replace = fm.findFragmentByTag(tag);
        // A tab with no fragment under its tag gets a new one through replace, which also removes
        // every fragment currently added to the container; a tab removed this way is rebuilt on
        // its next visit. A fragment still found by tag is shown instead.
        if (replace == null) {
            transaction.replace(R.id.album_fragment_container, createTabFragment(currentTab), tag);
        } else {
            transaction.show(replace);
        }

        // Hides the previous tab's fragment in the same transaction, so one commit makes both
        // changes.
        String oldTag = tabTag(oldTab);
        if (!TextUtils.isEmpty(oldTag)) {
            Fragment toHide = fm.findFragmentByTag(oldTag);
            if (toHide != null) {
                transaction.hide(toHide);
            }
        }
        transaction.commit();
    }

    private void setBadgeVisible(boolean visible) {
        badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike setAllSelected, which only stores the flag, this redraws the title bar at once.
     */
    public void setSelectState(boolean selectMode, boolean selectAll) {
        this.selectMode = selectMode;
        allSelected = selectAll;

        setSelectMode(this.selectMode);
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;

        // In select mode the back icon becomes a select-all toggle, the right text becomes cancel,
        // and the tab strip is hidden so the tab cannot change mid-selection.
        if (this.selectMode) {
            titleBar.setLeftImage(-1, null);
            titleBar.setLeftTextColorAndListener(allSelected ? getString(R.string.common_deselect_all) : getString(R.string.common_select_all),
                    getResources().getColor(R.color.black_80), this);
            titleBar.setRightTextColorAndListener(getString(R.string.common_cancel), getResources().getColor(R.color.black_80), this);
            titleBar.setCenterText(getString(R.string.please_select));
            findViewById(R.id.tab_switch_layout).setVisibility(View.GONE);
        } else {
            titleBar.setLeftBackClickListener(this);
            titleBar.setLeftText("");
            titleBar.setRightTextColorAndListener(getString(R.string.general_select), getResources().getColor(R.color.black_80), this);
            findViewById(R.id.tab_switch_layout).setVisibility(View.VISIBLE);
        }
    }

    public void setSelectEnabled(boolean enabled) {
        // Has an effect only outside select mode; the disabled state greys the "select" text and
        // passes no click listener.
        if (!selectMode) {
            if (!enabled) {
                titleBar.setRightTextColorAndListener(getString(R.string.general_select), getResources().getColor(R.color.black_28), null);
            } else {
                titleBar.setRightTextColorAndListener(getString(R.string.general_select), getResources().getColor(R.color.black_80), this);
            }
        }
    }

    private void updateTabColors(int tab) {
        // The right text is shown for every tab and hidden again only in the cloud-records branch,
        // so that tab offers no select button.
        titleBar.getRightText().setVisibility(View.VISIBLE);
        if (tab == TAB_INDEX_DOWNLOADED) {
            // 已下载
            downloadedTabTv.setTextColor(getResources().getColor(R.color.white));
            downloadingTabTv.setTextColor(getResources().getColor(R.color.theme_highlight_on_bright_bg));
            cloudRecordsTabTv.setTextColor(getResources().getColor(R.color.theme_highlight_on_bright_bg));

            downloadedTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_switch_tab_bg_left));
            downloadingTabLayout.setBackgroundDrawable(null);
            cloudRecordsTabLayout.setBackgroundDrawable(null);
        } else if (tab == TAB_INDEX_DOWNLOADING) {
            // 下载中
            downloadedTabTv.setTextColor(getResources().getColor(R.color.theme_highlight_on_bright_bg));
            downloadingTabTv.setTextColor(getResources().getColor(R.color.white));
            cloudRecordsTabTv.setTextColor(getResources().getColor(R.color.theme_highlight_on_bright_bg));

            downloadedTabLayout.setBackgroundDrawable(null);
            downloadingTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_switch_tab_bg_right));
            cloudRecordsTabLayout.setBackgroundDrawable(null);
        } else {
            // 云上录像
            downloadedTabTv.setTextColor(getResources().getColor(R.color.theme_highlight_on_bright_bg));
            downloadingTabTv.setTextColor(getResources().getColor(R.color.theme_highlight_on_bright_bg));
            cloudRecordsTabTv.setTextColor(getResources().getColor(R.color.white));

            downloadedTabLayout.setBackgroundDrawable(null);
            downloadingTabLayout.setBackgroundDrawable(null);
            cloudRecordsTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_switch_tab_bg_center));
            titleBar.getRightText().setVisibility(View.GONE);
        }
    }

    /**
     * The downloading list is given the target state, while the grid toggles its own state and
     * ignores the argument.
     */
    private void applyTabSelection(boolean willSelectAll) {
        Fragment active = getFragmentManager().findFragmentByTag(tabTag(currentTab));
        if (active == null)
            return;

        if (active instanceof CloudStorageDownloadingListFragment) {
            ((CloudStorageDownloadingListFragment) active).selectAll(willSelectAll);
        } else if (active instanceof AlbumGridListFragment) {
            ((AlbumGridListFragment) active).toggleSelectAll();
        }
    }

    @Nullable
    private String tabTag(@TabIndex int tabIndex) {
        // Returns null for any other value, including -1 before the first switch.
        switch (tabIndex) {
            case TAB_INDEX_DOWNLOADED: return TAB_DOWNLOADED;
            case TAB_INDEX_DOWNLOADING: return TAB_DOWNLOADING;
            case TAB_INDEX_CLOUD_RECORDS: return TAB_CLOUD_RECORDS;
        }
        return null;
    }

    /**
     * Returns null for an unknown index; switchTab checks the index through tabTag before calling
     * this.
     */
    @Nullable
    private Fragment createTabFragment(@TabIndex int tabIndex) {
        BaseFragment fragment = null;

        switch (tabIndex) {
            case (TAB_INDEX_DOWNLOADED):
                fragment = new AlbumGridListFragment();
                break;
            case (TAB_INDEX_DOWNLOADING):
                fragment = new CloudStorageDownloadingListFragment();
                break;
            case TAB_INDEX_CLOUD_RECORDS:
                fragment = new CloudStorageRecordsListFragment();
                break;
        }
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloaded_tab_layout: // 已下载的切换
                // 切换至该Tab时，提示Badge随之消失，等待后续有提示再显示
                appContext.AppConfigUpdateDownloadSuccessRemind(false);
                setBadgeVisible(false);
                switchTab(TAB_INDEX_DOWNLOADED);
                break;
            case R.id.downloading_tab_layout: // 下载中的切换
                switchTab(TAB_INDEX_DOWNLOADING);
                break;
            case R.id.cloud_records_tab_layout: // 云上录像的切换
                switchTab(TAB_INDEX_CLOUD_RECORDS);
                break;
            case R.id.title_bar_right_tv:
                Fragment active = getFragmentManager().findFragmentByTag(tabTag(currentTab));
                if (active == null) {
                    break;
                }

                // For the downloading list the activity flips select mode itself, resets
                // all-selected and pushes the mode to the fragment; the grid fragment handles the
                // button itself.
                if (active instanceof CloudStorageDownloadingListFragment) {
                    // 点击完成/编辑，触发编辑模式的变化
                    setSelectState(!selectMode, false);
                    ((CloudStorageDownloadingListFragment) active).setEditMode(selectMode);
                } else if (active instanceof AlbumGridListFragment) {
                    // 处理相册列表的编辑/完成/取消按钮
                    ((AlbumGridListFragment) active).onTitleBarRightClicked();
                }

                break;
            // The left text appears only in select mode. Flipping the flag, forwarding it, then
            // redrawing swaps the label between select all and deselect all.
            case R.id.title_bar_left_tv:
                allSelected = !allSelected;
                applyTabSelection(allSelected);
                setSelectMode(selectMode);
                break;
            case R.id.title_bar_left_back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the grid fragment first, and default handling runs only when
        // handleBackPressed returns false; every other case uses the default.
        Fragment active = getFragmentManager().findFragmentByTag(tabTag(currentTab));
        if (active != null) {
            if (active instanceof CloudStorageDownloadingListFragment) {
                super.onBackPressed();
            } else if (active instanceof AlbumGridListFragment) {
                if (!((AlbumGridListFragment) active).handleBackPressed()) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    protected void onBroadcastEvent(IPCAppEvent.AppBroadcastEvent event) {
        // Acts only on events whose param0 is 15, and only while the badge is hidden. On the
        // downloaded tab it clears the stored remind flag and reloads the grid; on other tabs it
        // shows the badge according to the stored flag.
        if (event.param0 == 15 && badgeView.getVisibility() == View.GONE) {
            // 如果处于我的下载界面上，则不记录Badge标记，直接消除
            if (currentTab == TAB_INDEX_DOWNLOADED) {
                appContext.AppConfigUpdateDownloadSuccessRemind(false);
                Fragment active = getFragmentManager().findFragmentByTag(tabTag(currentTab));
                if (active instanceof AlbumGridListFragment) {
                    ((AlbumGridListFragment) active).reloadData();
                }
            } else {
                setBadgeVisible(appContext.AppConfigGetDownloadSuccessRemind());
            }
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so events arriving while the activity is
     * paused are not seen here.
     */
    private IPCAppEvent.AppBroadcastEventHandler broadcastHandler = new IPCAppEvent.AppBroadcastEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppBroadcastEvent event) {
            onBroadcastEvent(event);
        }
    };

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
        }
    };

    /**
     * Each bind reapplies the stored visibility and recomputes the free space, so the text
     * reflects the space available at bind time.
     */
    static class FooterAdapter implements EmptyStateAdapter {

        private int footerVisibility = View.INVISIBLE;

        /**
         * Only the activity creates the footer; fragments get it through getFooterAdapter.
         */
        private FooterAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_grid_list_footer_title, parent, false);
            return new EmptyStateAdapter.EmptyViewHolder(footerView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder) {
            holder.itemView.setVisibility(footerVisibility);
            TextView textView = (TextView) holder.itemView.findViewById(R.id.album_grid_list_footer_tv);
            // File.getFreeSpace returns 0 when the path does not name a partition, so a missing
            // album folder shows zero space.
            long freeSpace = new File(AppPaths.ALBUM_PATH).getFreeSpace();
            String freeSpaceString = ScreenUtils.formatFileSize(freeSpace);
            String freeSpaceHint = IPCApplication.instance.getString(R.string.album_remaining_space, freeSpaceString);
            textView.setText(freeSpaceHint);
        }
    }

    public static void start(Activity activity) {
        // This entry opens the downloaded tab, while an intent with no extra opens downloading.
        start(activity, TAB_INDEX_DOWNLOADED);
    }

    public static void start(Activity activity, @TabIndex int tabIndex) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        // An existing instance in the task is brought forward, with activities above it cleared,
        // and gets onNewIntent instead of a new copy being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(AlbumActivity.EXTRA_TAB_INDEX, tabIndex);
        activity.startActivity(intent);
    }
}
