/*
 * Shows a four-column grid of device media, lets the user select items within count and size
 * limits, and returns the selection to the caller. A caller launches it with start or
 * startFromFragment, passing a serialized MediaPickerOptions and, optionally, an initial
 * selection. onCreate reads those extras, builds the title bar, grid and bottom bar, then loads
 * media asynchronously into MediaPickerAdapter. Grid taps come back through onItemToggled, which
 * checks size limits before the adapter changes its selection. After the first accepted toggle,
 * selectedList is the adapter's own selection list, so both read one shared list until
 * finishWithResult puts it into the result.
 */
package com.jaltatia.tplibcomm.ui.view.mediapicker;


import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.filemanager.MultiMediaBean;
import com.jaltatia.filemanager.TPMediaFileUtils;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import app.ids.ResourceIdsG;
import app.ids.ResourceIdTable;

import app.track.TrackProxy;

import app.utils.AppRecoveryUtils;
import app.utils.UtilsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.databinding.MediaPickerBinding;

import kotlin.Unit;

/**
 * 媒体选择页面
 */
public class MediaPickerActivity extends CommonBaseActivity<MediaPickerBinding> implements MediaPickerAdapter.SelectionListener {

    /** 配置参数，从Intent中读取 */
    public MediaPickerOptions options = MediaPickerOptions.createOptions();
    /** 当前已选中的媒体列表 */
    public ArrayList<MultiMediaBean> selectedList = new ArrayList<>();
    /** 网格适配器 */
    public MediaPickerAdapter adapter;
    /** 底部确定按钮 */
    public TextView confirmButton;
    /** 底部空提示View */
    public View emptyView;
    /** 底部预览按钮 */
    public TextView previewButton;

    /**
     * True when AppRecoveryUtils handled creation itself; onCreate then skips all setup, and
     * onDestroy hands the flag back to recovery.
     */
    public boolean _alreadySuperOnCreate;

    @Override
    public void initView() {
        // no-op
    }

    @Override
    public MediaPickerBinding createBinding() {
        return MediaPickerBinding.inflate(getLayoutInflater());
    }

    /**
     * 启动媒体选择器
     */
    public static void start(Activity activity, MediaPickerOptions options, ArrayList<MultiMediaBean> initList) {
        // The initial selection and options go under the same keys readIntentExtras reads.
        // CLEAR_TOP with SINGLE_TOP reuses a picker already in the task instead of stacking a new
        // one.
        Intent intent = new Intent(activity, MediaPickerActivity.class);
        intent.putExtra("extra_select_media_list", initList);
        intent.putExtra("extra_pick_media_options", options);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, 1803);
    }

    /**
     * No initial list is passed, so readIntentExtras starts from an empty selection, and the
     * result goes to the fragment under request code 1803.
     */
    public static void startFromFragment(CommonBaseFragment fragment, MediaPickerOptions options) {
        Intent intent = new Intent(fragment.getActivity(), MediaPickerActivity.class);
        intent.putExtra("extra_pick_media_options", options);
        fragment.startActivityForResult(intent, 1803);
    }

    /** 选中状态切换回调 */
    @Override
    public void onItemToggled(int position, MultiMediaBean media, boolean isSelected) {
        // isSelected is the state before the tap, so the limit checks run only when an item is
        // about to be added; removal is never blocked here.
        boolean blocked = false;
        if (!isSelected) {
            // Type 1 is checked against the image limit, 3 against the video limit and 2 against
            // the other limit, the same codes loadMediaFiles requests; a limit of 0 disables its
            // check. With a 5 MB image limit the threshold is 5 × 1024 × 1024 = 5,242,880 bytes,
            // so a 6,000,000-byte image is rejected with a toast. The long multiplier keeps large
            // megabyte values from overflowing int.
            switch (media.getMediaType()) {
                case 2:
                    if (MediaPickerOptions.getOtherMaxSizeMb(options) > 0
                            && media.getSize() > MediaPickerOptions.getOtherMaxSizeMb(options) * 1024L * 1024L) {
                        showToast2(getString(R.string.no_more_than, MediaPickerOptions.getOtherMaxSizeMb(options)));
                        blocked = true;
                    }
                    break;
                case 1:
                    if (MediaPickerOptions.getImageMaxSizeMb(options) > 0
                            && media.getSize() > MediaPickerOptions.getImageMaxSizeMb(options) * 1024L * 1024L) {
                        showToast2(getString(R.string.image_size_limit, MediaPickerOptions.getImageMaxSizeMb(options)));
                        blocked = true;
                    }
                    break;
                case 3:
                    if (MediaPickerOptions.getVideoMaxSizeMb(options) > 0
                            && media.getSize() > MediaPickerOptions.getVideoMaxSizeMb(options) * 1024L * 1024L) {
                        showToast2(getString(R.string.video_size_limit, MediaPickerOptions.getVideoMaxSizeMb(options)));
                        blocked = true;
                    }
                    break;
                default:
                    // no-op
                    break;
            }
            // 总大小检查
            if (!blocked && MediaPickerOptions.getTotalMaxSize(options) > 0
                    && (getSelectedTotalSize() + media.getSize()) > MediaPickerOptions.getTotalMaxSize(options)) {
                // Compares bytes: with totalMaxSize 10,000,000 and 8,000,000 already selected, a
                // 3,000,000-byte item makes 11,000,000 and triggers the tip.
                if (!TextUtils.isEmpty(MediaPickerOptions.getTotalSizeTip(options))) {
                    showToast2(MediaPickerOptions.getTotalSizeTip(options));
                    blocked = true;
                }
            }
        }
        if (!blocked) {
            // toggleSelection returns the adapter's own list, so selectedList becomes that object
            // and later adapter changes are seen here; passing true lets the limit toast appear.
            selectedList = adapter.toggleSelection(position, media, isSelected);
            refreshBottomState(true);
        }
    }

    /**
     * Sums getSize over the current selection, giving 0 when it is empty.
     */
    public final long getSelectedTotalSize() {
        long total = 0L;
        for (MultiMediaBean bean : selectedList) {
            total += bean.getSize();
        }
        return total;
    }

    /** 完成并返回结果 */
    public final void finishWithResult() {
        // The list goes under the same key start uses for the initial selection, and result code 1
        // is the one onActivityResult also treats as finish.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("extra_select_media_list", selectedList);
        setResult(1, intent);
        finish();
    }

    /** 点击事件 */
    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // onlyImage is true when neither videos nor audio are enabled; the preview gets the
        // current selection.
        if (id == R.id.preview) {
            boolean onlyImage = !MediaPickerOptions.isPickVideos(options) && !MediaPickerOptions.isPickAudio(options);
            ImagePreviewActivity.launchOnlyImage(this, selectedList, onlyImage);
        } else if (id == R.id.confirm_button) {
            finishWithResult();
        } else if (id == R.id.media_picker_back_button || id == R.id.media_picker_back_btn) {
            onBackPressed();
        }
    }

    /** 返回结果回调 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1804 is handled. When data is present its list replaces selectedList,
        // and a null list becomes empty; when data is null the current selection is kept.
        if (requestCode == 1804) {
            if (data != null) {
                ArrayList<MultiMediaBean> list = data.getParcelableArrayListExtra("extra_select_media_list");
                selectedList = (list == null) ? new ArrayList<>() : list;
            }
            // Result code 0 keeps the picker open: restoreSelection keeps the adapter's selected
            // items whose paths appear in the returned list, in that list's order, and the bottom
            // bar refreshes without the limit toast.
            if (resultCode == 0) {
                // 按返回的列表恢复已选项
                selectedList = adapter.restoreSelection(selectedList);
                refreshBottomState(false);
            } else if (resultCode == 1) {
                // 直接完成选择并返回结果
                finishWithResult();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recovery runs before super.onCreate, and if it reports creation already handled, nothing
        // else here runs.
        _alreadySuperOnCreate = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (_alreadySuperOnCreate) return;
        // Order matters: the extras must be read before initViews, which uses options and
        // selectedList, and the adapter must exist before loadMediaFiles delivers data to it.
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(getBinding().getRoot());
        initViews();
        loadMediaFiles();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, _alreadySuperOnCreate)) return;
        super.onDestroy();
    }

    public final void readIntentExtras() {
        Serializable s = getIntent().getSerializableExtra("extra_pick_media_options");
        if (s instanceof MediaPickerOptions) {
            options = (MediaPickerOptions) s;
        }
        ArrayList<MultiMediaBean> initList = getIntent().getParcelableArrayListExtra("extra_select_media_list");
        // selectedList is never null after this, so later code can iterate it directly.
        selectedList = (initList == null) ? new ArrayList<>() : initList;
    }

    public final void initViews() {
        // refreshBottomState comes last because it writes to views that initBottomViews looks up.
        initTitleBar();
        initRecyclerView();
        initBottomViews();
        refreshBottomState(false);
    }

    public final void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.media_picker_title_bar);
        // An empty left title keeps the image-style back button; otherwise the image is cleared
        // and the text is shown, with this activity as the listener in both cases.
        if (MediaPickerOptions.getLeftTitle(options).isEmpty()) {
            titleBar.updateLeftImage(this);
        } else {
            titleBar.updateLeftImage(0, null);
            titleBar.updateLeftText(MediaPickerOptions.getLeftTitle(options), this);
        }
        titleBar.updateCenterText(MediaPickerOptions.getCenterTitle(options));
        titleBar.updateDividerVisibility(8);
    }

    /**
     * 初始化网格
     */
    public final void initRecyclerView() {
        RecyclerView gridView = (RecyclerView) findViewById(R.id.grid_media);
        // Four columns match the screen-width / 4 cell size the adapter computes.
        gridView.setLayoutManager(new GridLayoutManager(this, 4));
        gridView.setHasFixedSize(true);
        ArrayList<MultiMediaBean> arrayList = new ArrayList<>();
        // The adapter starts empty and gets its items from onMediaLoaded. With the default
        // maxCount of -1 the selection size never equals the limit, so the adapter's click cap and
        // masks stay off.
        MediaPickerAdapter adapter = new MediaPickerAdapter(this, arrayList, MediaPickerOptions.getMaxCount(options),
                MediaPickerOptions.isNumberedSelection(options), MediaPickerOptions.isShowVideoDuration(options), this);
        this.adapter = adapter;
        gridView.setAdapter(adapter);
    }

    /**
     * 初始化底部
     */
    public final void initBottomViews() {
        confirmButton = (TextView) findViewById(R.id.confirm_button);
        // Preview and confirm clicks route to onClick; previewButton is the same R.id.preview
        // view, looked up again for enabling.
        TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.preview), confirmButton);
        emptyView = findViewById(R.id.empty_view);
        previewButton = (TextView) findViewById(R.id.preview);
    }

    /**
     * 加载相册数据
     */
    public final void loadMediaFiles() {
        // Type codes 1, 3 and 2 request images, videos and audio. If none is enabled nothing
        // loads, no loading text appears and the grid stays empty.
        ArrayList<Integer> typeList = new ArrayList<>();
        if (MediaPickerOptions.getPickImages(options)) {
            typeList.add(Integer.valueOf(1));
        }
        if (MediaPickerOptions.isPickVideos(options)) {
            typeList.add(Integer.valueOf(3));
        }
        if (MediaPickerOptions.isPickAudio(options)) {
            typeList.add(Integer.valueOf(2));
        }
        if (!typeList.isEmpty()) {
            showLoadingText(null);
            // The query runs through runAsync on the activity scope; onMediaLoaded closes the
            // loading text opened here.
            UtilsKt.runAsync(getScope(), () -> loadCombinedList(typeList), list -> onMediaLoaded(list));
        }
    }

    /**
     * 加载合并后的媒体列表
     */
    private List loadCombinedList(ArrayList<Integer> typeList) {
        return TPMediaFileUtils.INSTANCE.getCombinedMultiMediaList(this, typeList, MediaPickerOptions.getFilterList(options));
    }

    /**
     * 媒体列表加载完成，更新适配器数据
     */
    private Unit onMediaLoaded(List<MultiMediaBean> mediaList) {
        dismissLoading();
        // The list is copied before it reaches the adapter, and the current selection goes with it
        // so matching cells show as selected on first bind.
        adapter.updateData(new ArrayList<>(mediaList), selectedList);
        return Unit.INSTANCE;
    }

    /**
     * 刷新底部按钮状态
     *
     * @param canShowTip 是否显示上限提示
     */
    public final void refreshBottomState(boolean canShowTip) {
        // With an empty selection, confirm and preview are disabled and emptyView is shown. The
        // text is the prefix alone, or the prefix plus count/max when showCount and showLimitHint
        // are both set.
        int max = MediaPickerOptions.getMaxCount(options);
        if (selectedList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(false);
            previewButton.setEnabled(false);
            if (MediaPickerOptions.isShowCount(options) && MediaPickerOptions.isShowLimitHint(options)) {
                confirmButton.setText(MediaPickerOptions.getConfirmPrefix(options) + getString(R.string.fort_space_fort, Integer.valueOf(selectedList.size()), Integer.valueOf(max)));
            } else {
                confirmButton.setText(MediaPickerOptions.getConfirmPrefix(options));
            }
        } else {
            // When showCount is off, a count-only string follows the prefix. Otherwise count/max
            // is used, and at or above max a toast names the limit only when canShowTip is true;
            // the wording differs when videos or audio may be picked. For example, with max 9,
            // tapping a ninth item shows the toast, but a restore after preview does not.
            emptyView.setVisibility(View.GONE);
            confirmButton.setEnabled(true);
            previewButton.setEnabled(true);
            if (!MediaPickerOptions.isShowCount(options)) {
                confirmButton.setText(MediaPickerOptions.getConfirmPrefix(options) + " " + getString(R.string.common_inside_button_with_para, Integer.valueOf(selectedList.size())));
            } else {
                confirmButton.setText(MediaPickerOptions.getConfirmPrefix(options) + getString(R.string.fort_space_fort, Integer.valueOf(selectedList.size()), Integer.valueOf(max)));
                if (selectedList.size() >= max && canShowTip) {
                    showToast2(getString(
                            (MediaPickerOptions.isPickVideos(options) || MediaPickerOptions.isPickAudio(options))
                                    ? R.string.you_can_only_choose_pics_videos : R.string.you_can_only_choose_md_pics,
                            Integer.valueOf(max)));
                }
            }
        }
    }

    /** 配置类，使用Builder模式构建 */
    public static class MediaPickerOptions implements Serializable {
        /** 总文件大小上限（字节） */
        public long totalMaxSize = 0;
        /** 总文件大小超限提示文案 */
        public String totalSizeTip = "";
        /** 是否支持选择图片 */
        public boolean pickImages = false;
        /** 图片单张大小上限（MB），0=不限 */
        public int imageMaxSizeMb = 0;
        /** 是否支持选择视频 */
        public boolean pickVideos = false;
        /** 视频单个大小上限（MB），0=不限 */
        public int videoMaxSizeMb = 0;
        /** 是否支持选择音频 */
        public boolean pickAudio = false;
        /** 音频(other类型)单个大小上限（MB），0=不限 */
        public int otherMaxSizeMb = 0;
        /** 视频缩略图是否显示时长 */
        public boolean showVideoDuration = false;
        /** 文件过滤列表 */
        public ArrayList<String> filterList = new ArrayList<>();
        /** 文件数量上限 */
        public int maxCount = -1;
        /** 标题 */
        public String centerTitle = "";
        /** 左侧标题 */
        public String leftTitle = "";
        /** 完成按钮前缀文案 */
        public String confirmPrefix = "";
        /** 是否展示已选数量 */
        public boolean showCount = false;
        /** 是否显示序号 */
        public boolean numberedSelection = false;
        /** 未选择时是否也显示数量 */
        public boolean showLimitHint = true;

        /**
         * Defaults: no media types, no size limits, maxCount -1 and showLimitHint true. pickAudio
         * and otherMaxSizeMb have no chained setter and change only by direct field assignment.
         */
        public static MediaPickerOptions createOptions() {
            return new MediaPickerOptions();
        }

        /** 设置是否支持图片选择及单张大小上限 */
        public MediaPickerOptions setImageOptions(boolean pickImages, int imageMaxSizeMb) {
            // Each setter writes its fields and returns this, so options can be built in one
            // chained expression.
            this.pickImages = pickImages;
            this.imageMaxSizeMb = imageMaxSizeMb;
            return this;
        }

        /** 设置是否支持视频选择及大小上限 */
        public MediaPickerOptions setVideoOptions(boolean pickVideos, int videoMaxSizeMb) {
            this.pickVideos = pickVideos;
            this.videoMaxSizeMb = videoMaxSizeMb;
            return this;
        }

        /** 设置总文件大小上限及超限提示 */
        public MediaPickerOptions setTotalSizeLimit(long totalMaxSize, String totalSizeTip) {
            // totalMaxSize is in bytes and is compared with summed getSize values, unlike the
            // per-type limits, which are in megabytes.
            this.totalMaxSize = totalMaxSize;
            this.totalSizeTip = totalSizeTip;
            return this;
        }

        /** 设置视频缩略图是否显示时长 */
        public MediaPickerOptions setShowVideoDuration(boolean showVideoDuration) {
            this.showVideoDuration = showVideoDuration;
            return this;
        }

        /** 设置是否展示已选数量 */
        public MediaPickerOptions setShowCount(boolean showCount) {
            this.showCount = showCount;
            return this;
        }

        /** 设置是否显示序号 */
        public MediaPickerOptions setNumberedSelection(boolean numberedSelection) {
            this.numberedSelection = numberedSelection;
            return this;
        }

        /** 设置标题 */
        public MediaPickerOptions setCenterTitle(String centerTitle) {
            this.centerTitle = centerTitle;
            return this;
        }

        /** 设置左侧标题 */
        public MediaPickerOptions setLeftTitle(String leftTitle) {
            this.leftTitle = leftTitle;
            return this;
        }

        /** 设置完成按钮前缀文案 */
        public MediaPickerOptions setConfirmPrefix(String confirmPrefix) {
            this.confirmPrefix = confirmPrefix;
            return this;
        }

        /** 设置未选择时是否也显示数量 */
        public MediaPickerOptions setShowLimitHint(boolean showLimitHint) {
            this.showLimitHint = showLimitHint;
            return this;
        }

        /** 设置文件过滤列表 */
        public MediaPickerOptions setFilterList(ArrayList<String> filterList) {
            // The list is stored by reference and is serialized with the options when passed in
            // the intent.
            this.filterList = filterList;
            return this;
        }

        /** 设置文件数量上限 */
        public MediaPickerOptions setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public static String getLeftTitle(MediaPickerOptions mediaPickerOptions) {
            return mediaPickerOptions.leftTitle;
        }

        public static String getCenterTitle(MediaPickerOptions mediaPickerOptions) {
            return mediaPickerOptions.centerTitle;
        }

        public static String getConfirmPrefix(MediaPickerOptions mediaPickerOptions) {
            return mediaPickerOptions.confirmPrefix;
        }

        public static int getImageMaxSizeMb(MediaPickerOptions mediaPickerOptions) {
            return mediaPickerOptions.imageMaxSizeMb;
        }

        public static int getVideoMaxSizeMb(MediaPickerOptions mediaPickerOptions) {
            return mediaPickerOptions.videoMaxSizeMb;
        }

        public static int getOtherMaxSizeMb(MediaPickerOptions mediaPickerOptions) {
            return mediaPickerOptions.otherMaxSizeMb;
        }

        public static long getTotalMaxSize(MediaPickerOptions mediaPickerOptions) {
            return mediaPickerOptions.totalMaxSize;
        }

        public static String getTotalSizeTip(MediaPickerOptions mediaPickerOptions) {
            return mediaPickerOptions.totalSizeTip;
        }

        public static ArrayList getFilterList(MediaPickerOptions mediaPickerOptions) {
            return mediaPickerOptions.filterList;
        }

        public static int getMaxCount(MediaPickerOptions mediaPickerOptions) {
            return mediaPickerOptions.maxCount;
        }

        public static boolean isNumberedSelection(MediaPickerOptions mediaPickerOptions) {
            return mediaPickerOptions.numberedSelection;
        }

        public static boolean isShowVideoDuration(MediaPickerOptions mediaPickerOptions) {
            return mediaPickerOptions.showVideoDuration;
        }

        public static boolean getPickImages(MediaPickerOptions mediaPickerOptions) {
            return mediaPickerOptions.pickImages;
        }

        public static boolean isPickVideos(MediaPickerOptions mediaPickerOptions) {
            return mediaPickerOptions.pickVideos;
        }

        public static boolean isPickAudio(MediaPickerOptions mediaPickerOptions) {
            return mediaPickerOptions.pickAudio;
        }

        public static boolean isShowCount(MediaPickerOptions mediaPickerOptions) {
            return mediaPickerOptions.showCount;
        }

        public static boolean isShowLimitHint(MediaPickerOptions mediaPickerOptions) {
            return mediaPickerOptions.showLimitHint;
        }
    }
}
