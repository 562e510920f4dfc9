/*
 * Lists a device channel's recorded videos within a time range and lets the user pick files to
 * download. onCreate reads the intent extras and sends an asynchronous media-list request. The
 * registered album event handler matches the reply by request id, drops out-of-range items,
 * switches among loading, failed, empty and success views, and builds the per-category pages.
 * Check events from each list fragment update one shared selection set, are mirrored into the
 * other fragments showing the same item, and drive the size summary and download button. Both
 * download paths hand a list of items to LANVideoDownloadActivity.
 */
package com.jaltatia.ipc.ui.playback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.u;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.AppPaths;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.ipc.common.BaseActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class LANVideoListActivity extends BaseActivity
        implements TabLayout.c, LANVideoListFragment.OnVideoCheckedListener {

    private static final String EXTRA_DEVICE_ID = "device_id";
    private static final String EXTRA_CHANNEL_ID = "channel_id";
    private static final String EXTRA_START_TIME = "start_time";
    private static final String EXTRA_END_TIME = "end_time";

    /**
     * View states for updateViewState; failed and empty share one layout and differ only in its
     * text.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_FAILED = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_EMPTY = 3;

    public static final String TAG = LANVideoListActivity.class.getSimpleName();

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private View loadingLayout;
    private View loadFailLayout;
    private TextView loadFailText;
    private View loadSuccessLayout;
    private View downloadLayout;

    private TextView selectAllText;
    private TextView cancelText;
    private TextView selectedFilesText;
    private TextView remainingStorageText;
    private TextView downloadText;

    private long deviceId;
    private int channelId;
    private long startTime;
    private long endTime;
    /**
     * Free bytes under the app storage path, read once in onCreate; every later size check
     * compares against this stored value without re-reading it.
     */
    private long freeSpace = 0;

    /**
     * Id of the last media-list request; the event handler ignores replies with another id, so
     * after a retry earlier replies are dropped.
     */
    private int requestId;
    /**
     * Defaults to -1 when the extra is missing, and is passed unchanged to every appContext call
     * and to the download screen.
     */
    private int listType; //回放类型

    //选中文件的总大小
    private long selectedSize;
    //待显示的视频文件
    private List<PlaybackSearchVideoItemInfo> allVideos = new ArrayList<>();
    //带显示的 定时视频文件
    private List<PlaybackSearchVideoItemInfo> timingVideos = new ArrayList<>();
    //待显示的 动检视频文件
    private List<PlaybackSearchVideoItemInfo> motionVideos = new ArrayList<>();
    //待下载的 选中视频
    private Set<PlaybackSearchVideoItemInfo> selectedVideos = new HashSet<>();

    //列表fragment
    private List<LANVideoListFragment> fragments = new ArrayList<>();

    /**
     * Passes the query bounds as extras and slides the screen in from the bottom; finish() plays
     * the matching slide-out. The bounds must be in the unit item start times reach after being
     * multiplied by 1000.
     */
    public static void start(Activity activity, long deviceId, int channelId, long startTime, long endTime, int listType) {
        Intent intent = new Intent(activity, LANVideoListActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_START_TIME, startTime);
        intent.putExtra(EXTRA_END_TIME, endTime);
        intent.putExtra("extra_list_type", listType);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.lan_video_activity_bottom_in, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lan_video_list);

        // Registered before the request is sent so its reply event can't be missed; onDestroy
        // unregisters it.
        appContext.registerEventListener(albumEventHandler);

        deviceId = getIntent().getLongExtra(EXTRA_DEVICE_ID, 0);
        channelId = getIntent().getIntExtra(EXTRA_CHANNEL_ID, 0);
        startTime = getIntent().getLongExtra(EXTRA_START_TIME, 0);
        endTime = getIntent().getLongExtra(EXTRA_END_TIME, 0);
        listType = getIntent().getIntExtra("extra_list_type", -1);
        File file = new File(AppPaths.STORAGE_PATH);
        freeSpace = file.getFreeSpace();

        initViews();
        queryVideoList();
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.video_view_pager);
        selectAllText = (TextView) findViewById(R.id.select_all_tv);
        cancelText = (TextView) findViewById(R.id.cancel_tv);
        selectedFilesText = (TextView) findViewById(R.id.selected_files_tv);
        remainingStorageText = (TextView) findViewById(R.id.remain_storage_tv);
        downloadText = (TextView) findViewById(R.id.download_tv);
        loadingLayout = findViewById(R.id.loading_layout);
        loadFailLayout = findViewById(R.id.load_fail_layout);
        loadSuccessLayout = findViewById(R.id.load_success_layout);
        loadFailText = (TextView) findViewById(R.id.load_fail_tv);
        downloadLayout = findViewById(R.id.download_layout);

        selectAllText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        downloadText.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);

        downloadText.setEnabled(false);
        // Fills the summary for the empty starting selection, count 0 and size 0.
        showSelectedSummary(ScreenUtils.formatFileSize(selectedSize));
    }

    private void updateViewState(int state) {
        loadSuccessLayout.setVisibility(state == STATE_SUCCESS ? View.VISIBLE : View.GONE);
        loadingLayout.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        loadFailLayout.setVisibility(state == STATE_FAILED || state == STATE_EMPTY ? View.VISIBLE : View.GONE);
        // Select-all is usable only after a successful load with at least one video.
        selectAllText.setEnabled(state == STATE_SUCCESS && allVideos.size() > 0);
        loadFailText.setText(state == STATE_EMPTY ? R.string.LAN_video_empty_files : R.string.LAN_video_get_files_failed);
    }

    private void queryVideoList() {
        // Lists are emptied so a retry starts fresh; setupTabs refills the two typed lists after
        // the reply arrives.
        allVideos.clear();
        motionVideos.clear();
        timingVideos.clear();
        int ch = channelId < 0 ? 0 : channelId;
        // A negative channel is sent as channel 0, the same clamp the handler uses when reading
        // the result, and the bounds are divided by 1000, so 90500 becomes 90. The result is not
        // read here but arrives through albumEventHandler.
        requestId = appContext.albumReqInquireMediaList(deviceId, listType, startTime / 1000, endTime / 1000, new int[]{ch}, new int[]{1, 2}, new int[]{0});
    }

    /**
     * 设置分类
     */
    private void setupTabs() {
        DeviceBean deviceBean = appContext.devGetDeviceBeanById(deviceId, listType);
        for (PlaybackSearchVideoItemInfo item : allVideos) {
            // On an NVR the type is tested bit by bit, so type 3 lands in both typed lists; on
            // other devices only exact values 1 or 2 count, so type 3 lands in neither.
            if (item.getType() == 1 || (deviceBean.isNVR() && (item.getType() & 1) > 0)) {
                timingVideos.add(item);
            }
            if (item.getType() == 2 || (deviceBean.isNVR() && (item.getType() & 2) > 0)) {
                motionVideos.add(item);
            }
        }

        tabLayout.c();
        // Cleared before rebuilding so a second successful load does not stack extra pages.
        fragments.clear();

        //添加定时
        if (timingVideos.size() > 0) {
            tabLayout.a(tabLayout.b());
            // The second argument is the page's playback type (1 timing, 2 motion, 0 all), which
            // onItemChecked uses to decide which fragments mirror a check.
            fragments.add(LANVideoListFragment.newInstance((ArrayList<PlaybackSearchVideoItemInfo>)timingVideos,1)
                    .setTypeLabel(getString(R.string.video_download_type_timing)).setOnSelectionListener(this));
        }
        //添加动检
        if (motionVideos.size() > 0) {
            tabLayout.a(tabLayout.b());
            fragments.add(LANVideoListFragment.newInstance((ArrayList<PlaybackSearchVideoItemInfo>)motionVideos,2)
                    .setTypeLabel(getString(R.string.video_download_type_motion)).setOnSelectionListener(this));
        }
        //如果只有一个tab,则隐藏tablayout
        if (tabLayout.getTabCount() < 2) {
            tabLayout.setVisibility(View.GONE);
        } else {
            //添加“全部”在第一个
            tabLayout.a(tabLayout.b(), 0);
            // The all page is inserted at index 0 of fragments so it becomes the first page; it
            // exists only when both typed lists are non-empty.
            fragments.add(0, LANVideoListFragment.newInstance((ArrayList<PlaybackSearchVideoItemInfo>)allVideos,0)
                    .setTypeLabel(getString(R.string.video_download_type_all)).setOnSelectionListener(this));
        }

        // With at most three pages, a limit of two keeps every page's fragment alive from any
        // position, so mirrored checks reach fragments that are not on screen.
        viewPager.setOffscreenPageLimit(2);
        // The overrides read everything from fragments: the fragment at a position, the fragment
        // count, and that fragment's type label.
        viewPager.setAdapter(new u(i()) {
            @Override
            public Fragment a(int position) {
                return fragments.get(position);
            }

            @Override
            public int b() {
                return fragments.size();
            }

            @Override
            public CharSequence c(int position) {
                return fragments.get(position).getTypeLabel();
            }
        });

        tabLayout.a(viewPager,false);
        tabLayout.a(this);
        // Edits the tab views that exist at this point, so it must run after the tabs are built;
        // each side gets 12dp.
        setTabIndicatorMargins(tabLayout, 12, 12);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all_tv:
                //UI上为“全选”,实际逻辑为“下载所有”

                long allFilesSize = 0L;
                // Sums the sizes of the already range-filtered list and checks the total against
                // the free space read at creation.
                for (PlaybackSearchVideoItemInfo item : allVideos) {
                    allFilesSize += item.getSize();
                }

                //预计下载容量大于可用容量
                if (allFilesSize > freeSpace) {
                    // The dialog's single confirm button only dismisses it; nothing is downloaded.
                    TipsDialog.newInstance(getString(R.string.video_download_cannot_downlaod_al), null, true, true)
                            .addButton(2, getString(R.string.common_confirm))
                            .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int buttonStyle, TipsDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show(getFragmentManager(), TAG);
                } else {
                    // The whole filtered list is passed in its current order, unlike the download
                    // button path, which sorts.
                    LANVideoDownloadActivity.start(this, deviceId, channelId, (ArrayList<PlaybackSearchVideoItemInfo>) allVideos,0, listType);
                }

                break;
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.load_fail_layout:
                // Shows the loading view and sends a new request, replacing requestId so any late
                // reply to the old one is ignored.
                updateViewState(STATE_LOADING);
                queryVideoList();
                break;
            case R.id.download_tv:
                //Sort files
                List<PlaybackSearchVideoItemInfo> sortedVideos = new ArrayList<>(selectedVideos);
                // A HashSet has no order, so the selection is copied into a list and sorted by the
                // items' natural ordering before being handed over.
                Collections.sort(sortedVideos);

                LANVideoDownloadActivity.start(this, deviceId, channelId, (ArrayList<PlaybackSearchVideoItemInfo>) sortedVideos,0, listType);

                //clear selection
                selectedVideos.clear();
                // Recomputing from the now-empty set hides the download bar and disables the
                // button; each fragment then unchecks its own rows.
                updateSelectionSummary();
                for (LANVideoListFragment fragment : fragments) {
                    fragment.clearSelection();
                }
                break;
            default:
                Log.e(TAG, "default process");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(albumEventHandler);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.lan_video_activity_bottom_out);
    }

    /**
     * Because selection lives in one set, an item checked on the timing page and shown again on
     * the all page counts once toward the summary; removing an item that is not in the set does
     * nothing.
     */
    @Override
    public void onItemChecked(PlaybackSearchVideoItemInfo model, boolean isChecked, int playbackType) {
        if (isChecked) {
            selectedVideos.add(model);
        } else {
            selectedVideos.remove(model);
        }

        //刷新tab上相同item的状态
        for (LANVideoListFragment fragment : fragments) {
            // Mirrors the check into every fragment that lists the item (an NVR's type 3 is in
            // both typed lists) and into the "All" fragment (type 0). The fragment that raised the
            // event is skipped because it already shows the change.
            if (model.getType() == fragment.getPlaybackType() || fragment.getPlaybackType() == 0
                    || (fragment.getPlaybackType() == 1 && timingVideos.contains(model))
                    || (fragment.getPlaybackType() == 2 && motionVideos.contains(model))) {
                if (playbackType == fragment.getPlaybackType()) {
                    continue;
                }
                fragment.setItemChecked(model, isChecked);
            }
        }
        updateSelectionSummary();
    }

    private void updateSelectionSummary() {
        // The total is rebuilt from the set on every call rather than adjusted, so it cannot drift
        // from the selection.
        selectedSize = 0;
        for (PlaybackSearchVideoItemInfo item : selectedVideos) {
            selectedSize += item.getSize();
        }
        showSelectedSummary(ScreenUtils.formatFileSize(selectedSize));
        // Example with 1000 free bytes: a 1200-byte selection shows the storage warning and
        // disables download, while a 400-byte selection hides the warning and enables it.
        remainingStorageText.setVisibility(selectedSize > freeSpace ? View.VISIBLE : View.GONE);
        downloadText.setEnabled(selectedSize > 0 && selectedSize < freeSpace);
        // The download bar is visible only while at least one item is selected.
        downloadLayout.setVisibility(selectedVideos.size() <= 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void a(TabLayout.f tab) {

    }

    @Override
    public void b(TabLayout.f tab) {

    }

    @Override
    public void c(TabLayout.f tab) {

    }

    private IPCAppEvent.AlbumEventHandler albumEventHandler = new IPCAppEvent.AlbumEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AlbumEvent event) {
            if (requestId == event.id) {
                // A param0 of 0 is the only path that reads the list; any other value shows the
                // failed view, whose layout is also the retry button.
                if (event.param0 == 0) {
                    // Replaces allVideos with the device's list for the clamped channel; the next
                    // step filters this list in place.
                    allVideos = appContext.albumGetMediaListForChannel(deviceId, listType,channelId < 0 ? 0 : channelId);
                    removeOutOfRangeVideos();
                    if (allVideos.size() > 0) {
                        updateViewState(STATE_SUCCESS);
                        setupTabs();
                    } else {
                        updateViewState(STATE_EMPTY);
                    }
                } else {
                    updateViewState(STATE_FAILED);
                }
            }
        }
    };

    /**
     * 移除时间范围外的视频文件
     */
    private void removeOutOfRangeVideos() {
        // The iterator's remove is used because removing inside a for-each loop would throw
        // ConcurrentModificationException.
        ListIterator<PlaybackSearchVideoItemInfo> it = allVideos.listIterator();
        while(it.hasNext()) {
            PlaybackSearchVideoItemInfo item = it.next();
            long startTime = item.getStartTime() * 1000L;
            // Start times are multiplied by 1000 and kept only when inside the inclusive bounds;
            // with bounds 90000 to 95000, a start of 91 gives 91000 and stays, while 96 gives
            // 96000 and is removed.
            if (!(startTime >= this.startTime && startTime <= this.endTime)) {
                it.remove();
            }
        }
    }

    public void showSelectedSummary(String capacity) {
        int selectedFiles = selectedVideos.size();
        // The resource string is filled with the selected count and the formatted size.
        SpannableString spannableString = new SpannableString(String.format(getString(R.string.LAN_video_selected_files_detail), selectedFiles, capacity));
        // Colors the count's digits, taken to begin at character 3 of the formatted text; with 12
        // selected, characters 3 to 4 are colored (end index 5 is exclusive).
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_blue_dark)), 3, String.valueOf(selectedFiles).length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        selectedFilesText.setText(spannableString);
    }

    /**
     * 设置tablayout 指示条的宽度和位置
     */
    public static void setTabIndicatorMargins(TabLayout tabs, int leftDp, int rightDp) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // Reads the private mTabStrip field by reflection from the TabLayout's runtime class;
            // its children are the individual tab views.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics, so 12dp at a density of 2.0 gives
        // 24 pixels.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDp, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDp, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Each tab view gets zero width and weight 1, so all tabs share the strip width
            // equally, with padding removed and the given margins on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
