/*
 * Shows the media that a LAN search found for one device and time range, split into tabs, and lets
 * the user download either all of it or a chosen subset. launch packs the search parameters into
 * intent extras, and initData2 reads them back; initView5 binds the views and asks the view model
 * for the media list, whose LiveData results drive changeState and setupTabs. Tab fragments report
 * checkbox changes to onItemChecked, which updates the shared selectedItems set and mirrors the
 * change into the other tabs; refreshSelection then updates the size text and buttons. Both
 * download paths check sizes against freeSpace, which is measured once at startup, before opening
 * LANVideoDownloadActivity.
 */
package com.jaltatia.tpplayimplement.ui.playback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.util.TPTransformUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.core.content.ContextCompat;
import binding.FlowDataPoint;
import com.melsaro.ipc.R;
import app.utils.AppRecoveryUtils;
import app.common.StoragePaths;
import app.track.TrackProxy;
import app.playback2.PlaybackListViewModel;

/**
 * Acts as the click, tab and item-check listener for its own views and fragments, so initView5
 * routes button clicks to onClick through setOnClickListener(this).
 */
public class LANVideoListActivity extends BaseVMActivity<PlaybackListViewModel, FlowDataPoint> implements TabLayout.OnTabSelectedListener, LANVideoListFragment.OnItemCheckedListener {

    public static final String TAG = "LANVideoListActivity";

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TextView btnDownload;
    public TextView btnCancel;
    public View loadingLayout;
    public View errorLayout;
    public View contentLayout;
    public TextView tvErrorMessage;
    public View selectionBar;
    public TextView tvSelectedInfo;
    public TextView tvSpaceWarning;
    public TextView btnDownloadSelected;

    public String deviceId;
    /**
     * Defaults to the single id -1 when the intent carries no channel array; the download buttons
     * and getChannelNameMap only act when this array is non-empty.
     */
    public int[] channelIds = {-1};
    public long startTime;
    public long endTime;
    public int listType;
    /**
     * Bytes available on the partition that holds StoragePaths.PICTURE, read once in initData2 and
     * not refreshed while the screen is open.
     */
    public long freeSpace = 0;
    /**
     * Sum of getSize over selectedItems; refreshSelection rebuilds it from scratch on every change
     * instead of adjusting it.
     */
    public long selectedSize = 0;
    public boolean needPrivacyCover;
    public int fishInstallMode;
    public int fishEyeMode;
    /**
     * One selection shared by all tabs; because it is a set, checking the same item from two tabs
     * stores it once, so its size is counted once.
     */
    public final Set<PlaybackSearchVideoItemInfo> selectedItems = new HashSet<>();
    /**
     * Kept in the same order as the pager pages and tabs, with the All tab at index 0 when it
     * exists; the adapter reads its pages from this list.
     */
    public final List<LANVideoListFragment> fragments = new ArrayList<>();

    /**
     * The extra keys written here must match the ones initData2 reads; the enter animation pairs
     * with the exit animation applied in finish.
     */
    public static void launch(Activity activity, String deviceId, int[] channelIds, long startTime, long endTime,
                              int listType, int fishInstallMode, int fishEyeMode, boolean needPrivacyCover) {
        Intent intent = new Intent(activity, LANVideoListActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_ids", channelIds);
        intent.putExtra("start_time", startTime);
        intent.putExtra("end_time", endTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_fish_install_mode", fishInstallMode);
        intent.putExtra("extra_fish_eye_mode", fishEyeMode);
        intent.putExtra("extra_need_privacy_cover", needPrivacyCover);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_enter, 0);
    }

    /**
     * Remembers whether onCreate returned early, so that onDestroy can pass that result to
     * restoreActivityState.
     */
    public boolean intercepted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When tryRecoverActivity returns true, super.onCreate is skipped and none of the base
        // setup runs.
        if (intercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) return;

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is not called.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, intercepted)) return;

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_exit);
    }

    @Override
    public void initData2(Bundle savedInstanceState) {
        deviceId = getIntent().getStringExtra("device_id");
        // The extra is read twice so that a missing array leaves the {-1} default in place instead
        // of null.
        if (getIntent().getIntArrayExtra("channel_ids") != null)
            channelIds = getIntent().getIntArrayExtra("channel_ids");
        startTime = getIntent().getLongExtra("start_time", 0);
        endTime = getIntent().getLongExtra("end_time", 0);
        listType = getIntent().getIntExtra("extra_list_type", -1);
        // When the extras are absent, fish eye mode falls back to 4, install mode to 0 and list
        // type to -1.
        fishEyeMode = getIntent().getIntExtra("extra_fish_eye_mode", 4);
        fishInstallMode = getIntent().getIntExtra("extra_fish_install_mode", 0);
        needPrivacyCover = getIntent().getBooleanExtra("extra_need_privacy_cover", false);
        File sdcardFile = new File(StoragePaths.PICTURE);
        // File.getFreeSpace returns 0 when the path does not name a partition, and then any
        // selection with a positive size fails the space checks.
        freeSpace = sdcardFile.getFreeSpace();
    }

    public void initViewModel() {
    }

    @Override
    public void observeViewModel() {
        ((PlaybackListViewModel) getViewModel()).getVideoList().observe(this, new Observer<ArrayList<PlaybackSearchVideoItemInfo>>() {
            @Override
            public void onChanged(ArrayList<PlaybackSearchVideoItemInfo> videoList) {
                // An empty result shows the error layout with the no-media text (state 3);
                // otherwise the content is shown and the tabs are rebuilt from the view model's
                // lists.
                if (videoList.isEmpty()) {
                    changeState(3);
                } else {
                    changeState(2);
                    setupTabs();
                }
            }
        });

        ((PlaybackListViewModel) getViewModel()).getErrorLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorCode) {
                // The error code is not inspected: every failure shows the same load-failed text
                // and the tappable retry area.
                changeState(1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair closes the list; any other result leaves it open.
        if (requestCode == 2802 && resultCode == 280201) {
            finish();
        }
    }

    @Override
    public FlowDataPoint createBinding() {
        return FlowDataPoint.inflate(getLayoutInflater());
    }

    @Override
    public PlaybackListViewModel createViewModel() {
        return new ViewModelProvider(this).get(PlaybackListViewModel.class);
    }

    @Override
    public void initView5(Bundle savedInstanceState) {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        btnDownload = (TextView) findViewById(R.id.btn_download);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        tvSelectedInfo = (TextView) findViewById(R.id.tv_selected_info);
        tvSpaceWarning = (TextView) findViewById(R.id.tv_space_warning);
        btnDownloadSelected = (TextView) findViewById(R.id.btn_download_selected);
        loadingLayout = findViewById(R.id.layout_loading);
        errorLayout = findViewById(R.id.layout_error);
        contentLayout = findViewById(R.id.layout_content);
        tvErrorMessage = (TextView) findViewById(R.id.tv_error);
        selectionBar = findViewById(R.id.selection_bar);

        btnDownload.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnDownloadSelected.setOnClickListener(this);
        errorLayout.setOnClickListener(this);

        btnDownloadSelected.setEnabled(false);
        // Draws the initial zero-count text before any item is checked; the query that fills the
        // list starts right after it.
        setSelectedInfo(TPTransformUtils.getSizeStringFromBytes(selectedSize));

        ((PlaybackListViewModel) getViewModel()).inquireMediaList(deviceId, startTime, endTime, channelIds, listType, 0);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        // Every click is reported to the tracker first and then dispatched by view id.
        TrackProxy.INSTANCE.trackClick(v);

        int id = v.getId();
        if (id == R.id.layout_error) {
            // Tapping the error area, in both the failed and the no-media state, shows the loading
            // view and repeats the same query.
            changeState(0);
            ((PlaybackListViewModel) getViewModel()).inquireMediaList(deviceId, startTime, endTime, channelIds, listType, 0);
        } else if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.btn_download) {
            // Totals the size of every listed item, not only the selected ones; with no list yet
            // the total stays 0 and passes the space check.
            long videoListSize = 0;
            if (((PlaybackListViewModel) getViewModel()).getVideoList().getValue() != null)
                for (PlaybackSearchVideoItemInfo info : ((PlaybackListViewModel) getViewModel()).getVideoList().getValue()) {
                    videoListSize += info.getSize();
                }
            // Example: three items of 400 MB each total 1200 MB; with 1000 MB free the dialog
            // appears and no download screen opens.
            if (videoListSize > freeSpace) {
                TipsDialog.newInstance(getString(R.string.common_lack_of_disk_space),
                        null, true, true)
                        .addButton(2, getString(R.string.text_title))
                        .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                            @Override
                            public void onButtonClickListener(int id, TipsDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show(getSupportFragmentManager(), TAG);
            } else {
                if (channelIds.length > 0)
                    LANVideoDownloadActivity.launch(this, deviceId, channelIds,
                            ((PlaybackListViewModel) getViewModel()).getVideoList().getValue(),
                            0, listType, fishInstallMode, fishEyeMode,
                            needPrivacyCover);
            }
        } else if (id == R.id.btn_download_selected) {
            if (channelIds.length > 0) {
                // Copies the set into a list and sorts it by the items' own ordering, so the
                // download order does not depend on hash order.
                ArrayList<PlaybackSearchVideoItemInfo> list = new ArrayList<>(selectedItems);
                Collections.sort(list);
                LANVideoDownloadActivity.launch(this, deviceId, channelIds, list,
                        0, listType, fishInstallMode, fishEyeMode,
                        needPrivacyCover);
                // The selection is cleared right after launching, first in the activity and then
                // in each fragment, so this screen shows nothing checked afterwards.
                selectedItems.clear();
                refreshSelection();
                for (LANVideoListFragment fragment : fragments) {
                    fragment.clearSelection();
                }
            }
        } else
            Log.e(TAG, "default process");
    }

    // 0: loading, 1: load failed, 2: content, 3: no media found
    public final void changeState(int state) {
        contentLayout.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        loadingLayout.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        // State 3 reuses the error layout, so the retry tap also works when nothing was found;
        // only the message text differs.
        errorLayout.setVisibility(state == 1 || state == 3 ? View.VISIBLE : View.GONE);
        btnDownload.setEnabled(state == 2);
        // The message is set in every state but is only visible in states 1 and 3.
        tvErrorMessage.setText(state == 3 ? R.string.playback_lan_no_media_in_search_date : R.string.general_load_fail);
    }

    @Override
    public void onItemChecked(PlaybackSearchVideoItemInfo item, boolean isChecked, int tabType) {
        // Adding to or removing from a set makes repeated events for the same item harmless.
        if (isChecked) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }

        for (LANVideoListFragment fragment : fragments) {
            // The "All" tab (list type 0) mirrors every item, and a typed tab mirrors the items it
            // lists (an NVR's type 3 is in both). The tab that raised the event is skipped because
            // it already shows the new state.
            boolean currentTabShouldUpdate = item.getType() == fragment.getListType() ||
                    (fragment.getListType() == 0)
                    || (fragment.getListType() == 1 && ((PlaybackListViewModel) getViewModel()).getVideoItems().contains(item))
                    || (fragment.getListType() == 2 && ((PlaybackListViewModel) getViewModel()).getPictureItems().contains(item));
            if (currentTabShouldUpdate && tabType != fragment.getListType()) {
                fragment.setVideoSelected(item, isChecked);
            }
        }
        // Totals are recomputed after the mirroring, so the bar matches the state of every tab.
        refreshSelection();
    }

    public final void refreshSelection() {
        // Example with 500 MB free: selecting 200 MB and 250 MB gives 450 MB, with no warning and
        // the button enabled; adding 100 MB gives 550 MB, which shows the warning and disables the
        // button.
        selectedSize = 0;
        for (PlaybackSearchVideoItemInfo info : selectedItems) {
            selectedSize += info.getSize();
        }
        setSelectedInfo(TPTransformUtils.getSizeStringFromBytes(selectedSize));
        tvSpaceWarning.setVisibility(selectedSize > freeSpace ? View.VISIBLE : View.GONE);
        // When selectedSize equals freeSpace exactly, the warning stays hidden but the button is
        // still disabled.
        btnDownloadSelected.setEnabled(selectedSize > 0 && selectedSize < freeSpace);
        selectionBar.setVisibility(selectedItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public Map<Integer, String> getChannelNameMap() {
        // Channel names are taken from the first channel id only; returns null when the array is
        // empty.
        return channelIds.length == 0 ? null : ((PlaybackListViewModel) getViewModel()).getChannelTabMap(deviceId, channelIds[0], listType);
    }

    public void setupTabs() {
        // Earlier tabs and fragments are dropped because each new video list rebuilds the pages
        // from scratch.
        tabLayout.removeAllTabs();
        fragments.clear();

        if (!((PlaybackListViewModel) getViewModel()).getVideoItems().isEmpty()) {
            // These blank tabs only count how many typed lists are non-empty; setupWithViewPager
            // later replaces all tabs with ones titled from the adapter.
            tabLayout.addTab(tabLayout.newTab());
            fragments.add(LANVideoListFragment
                    .newInstance(((PlaybackListViewModel) getViewModel()).getVideoItems(), 1)
                    .setTitle(getString(R.string.playback_search_date_video))
                    .setOnItemCheckedListener(this)
                    .setChannelNames(getChannelNameMap()));
        }

        if (!((PlaybackListViewModel) getViewModel()).getPictureItems().isEmpty()) {
            tabLayout.addTab(tabLayout.newTab());
            fragments.add(LANVideoListFragment
                    .newInstance(((PlaybackListViewModel) getViewModel()).getPictureItems(), 2)
                    .setTitle(getString(R.string.playback_search_date_picture))
                    .setOnItemCheckedListener(this)
                    .setChannelNames(getChannelNameMap()));
        }

        // With only one typed list there is no All tab and the tab strip is hidden; with both, the
        // All tab holding the full list is inserted first, giving the pages All, video, picture.
        if (tabLayout.getTabCount() < 2) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.addTab(tabLayout.newTab(), 0);
            fragments.add(0, LANVideoListFragment
                    .newInstance(((PlaybackListViewModel) getViewModel()).getVideoList().getValue(), 0)
                    .setTitle(getString(R.string.playback_search_date_all))
                    .setOnItemCheckedListener(this)
                    .setChannelNames(getChannelNameMap()));
        }

        // With at most three pages, a limit of 2 keeps every page attached, so mirrored selections
        // reach fragments that are not on screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), 1) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fragment restored by the fragment manager is reused instead of getItem, so it
                // takes the place of the new one to keep selection updates on the shown pages.
                LANVideoListFragment fragment = (LANVideoListFragment) super.instantiateItem(container, position);
                if (fragment != fragments.get(position)) {
                    // The restored fragment takes its title, listener and channel names from the
                    // one built in setupTabs.
                    fragment.setTitle(String.valueOf(fragments.get(position).getTitle()));
                    fragment.setOnItemCheckedListener(LANVideoListActivity.this);
                    fragment.setChannelNames(getChannelNameMap());
                    fragments.set(position, fragment);
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return fragments.get(position).getTitle();
            }
        });

        // Repopulates the tabs from the adapter's page titles; with autoRefresh false, later
        // adapter changes do not refresh them, and setupTabs sets a new adapter each time instead.
        tabLayout.setupWithViewPager(viewPager, false);
        tabLayout.addOnTabSelectedListener(this);
    }

    public void setSelectedInfo(String size) {
        int selectedCount = selectedItems.size();
        // The format receives the selected count and the size string produced by
        // getSizeStringFromBytes.
        String fullText = String.format(getString(R.string.playback_selected_info), selectedCount, size);
        SpannableString spannable = new SpannableString(fullText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_highlight));
        // Colours from index 3 up to 3 plus the number of digits in the count, which assumes the
        // count starts at index 3 of the formatted text; for example, a count of 12 colours
        // indices 3 to 5.
        spannable.setSpan(colorSpan, 3, String.valueOf(selectedCount).length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvSelectedInfo.setText(spannable);
    }

}
