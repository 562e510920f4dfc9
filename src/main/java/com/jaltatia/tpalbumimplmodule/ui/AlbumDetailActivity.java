/*
 * A full-screen pager of album items, one page per item. Each page index maps through
 * MediaEngine.getIntArray to an (x, y) coordinate, and from there to a detail view group held by
 * the pager adapter. onCreate builds the long-lived parts (media engine, selection tracker,
 * orientation listener) once, then initViews builds the presenter and attaches the pager. On
 * rotation, onConfigurationChanged re-inflates the layout and runs initViews again; the existing
 * pager is moved into the new container and the presenter's progress is carried over.
 * currentDetailView is shared state that page changes, deletion and resume update. Playback,
 * export, delete, share and fish-eye dialog callbacks all act on it and on the AlbumDetailControls
 * presenter.
 */
package com.jaltatia.tpalbumimplmodule.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.ipc.bean.PushMsgBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.tpalbumimplmodule.core.AlbumManagerImpl;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.viewpager.VideoPager;
import com.jaltatia.uifoundation.viewpager.ViewPager;
import com.jaltatia.ipc.ui.album.selection.AlbumDetailCallback;
import com.jaltatia.ipc.ui.album.selection.AlbumSelectionController;
import com.jaltatia.util.TPViewUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import app.services.MediaEngine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AlbumDetailActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
        AbstractAlbumFishControlViewGroup.FishControlListener,
        AlbumDetailCallback, AlbumDetailControls.ControlCallback,
        AbstractAlbumDetailViewGroup.OnDetailViewClickListener {

    private static final String TAG = AlbumDetailActivity.class.getSimpleName();

    /**
     * Shared by all instances; the pattern string and locale are fixed when the class first loads.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat(
            IPCApplication.instance.getString(R.string.chart_heatmap_osd_format), Locale.getDefault());

    /**
     * Separates the first onResume, when views are freshly built, from later resumes that only
     * need the bar mode reapplied.
     */
    private boolean firstResume = true;

    private RelativeLayout detailLayout;
    // Detail view pager.
    private VideoPager pager;
    // Whether user is currently seeking video
    private boolean seeking = false;
    // Whether resume playback after export action finishes.
    private boolean resumeAfterExport = false;
    // Used to monitor device's rotation.
    private TPScreenUtils.OrientationListener orientationListener;

    private TextView heatmapOsdView;
    private AlbumDetailPagerAdapter pagerAdapter;
    private AbstractAlbumDetailViewGroup currentDetailView;
    private MediaEngine mediaList;
    // Manages selection state.
    private AlbumSelectionController selectionController;
    // Contains business logic to manage the view.
    private AlbumDetailControls presenter;
    // Set by the album grid before it opens this screen: where the tapped cell sits.
    private static Bundle locationBundle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_detail_activity);
        initComponents();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            // Posting defers the lookup until after queued UI work, so the pager has had a chance
            // to build its current page; getCurrentDetailView logs and returns null if it has not.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    currentDetailView = getCurrentDetailView();
                }
            });
            firstResume = false;
        } else {
            setLandscapeMode(ScreenUtils.isLandscape(this));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Save state of dialogs since dialogs cannot survive rotation.
        boolean rDismissFishDialog = false;
        int rFishSelectedmode = -1;
        boolean rDismissShareDialog = false;

        AlbumFishControlDialogFragment fishControlDialog = (AlbumFishControlDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(AlbumFishControlDialogFragment.TAG);
        if (fishControlDialog != null) {
            rDismissFishDialog = true;
            // The saved mode is later passed as the installMode argument of showFishControlDialog.
            rFishSelectedmode = fishControlDialog.getMode();
            fishControlDialog.dismissAllowingStateLoss();
        }

        Fragment fileShareDialogFragment = getSupportFragmentManager().findFragmentByTag(FileShareDialogFragment.TAG);
        if (fileShareDialogFragment != null) {
            rDismissShareDialog = true;
            ((FileShareDialogFragment) fileShareDialogFragment).dismissAllowingStateLoss();
        }

        // Replacing the content view drops every view; only the pager survives, because it is kept
        // in a field and reattached by initPager.
        setContentView(R.layout.activity_file_detail_activity);
        // Captured before initViews, because initViews replaces presenter with a new
        // AlbumDetailControls; the state is then applied to that new instance.
        AlbumDetailControls.ProgressInfo state = presenter.captureProgressInfo();
        initViews();
        presenter.applyProgressInfo(state);
        if (currentDetailView != null) {
            // The relayout request is posted, so it runs after the reattached pager is in the new
            // hierarchy.
            currentDetailView.post(new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, Build.DEVICE + "  " +
                            Build.MODEL + "  " +
                            Build.BRAND);
                    currentDetailView.requestLayout();
                }
            });
        }

        if (currentDetailView != null) {
            onOsdUpdate(getCurrentCoordinate());
            // Rebuilds the new presenter's play button from the view: a locked view is shown as
            // playing, otherwise as paused.
            if (currentDetailView.isLocked()) {
                onPlayStarted();
            } else {
                onPlaybackPaused();
            }
            currentDetailView.updateTextSize();
        }

        // Show dialogs after views are re-initialized.
        if (rDismissFishDialog) {
            // Reopens the fish dialog with the saved mode and the view's current fish-eye mode.
            showFishControlDialog(rFishSelectedmode, currentDetailView.getFishEyeMode());
        }
        if (rDismissShareDialog) {
            onShareRequested();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AbstractAlbumDetailViewGroup detailViewGroup = getCurrentDetailView();
        if (detailViewGroup != null) {
            // Passing false is the same call used to pause before export and delete.
            detailViewGroup.onAdjustChanged(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what initComponents created; the orientation listener is disabled to match its
        // enable there.
        selectionController.release();
        orientationListener.disable();
        if (currentDetailView != null) {
            currentDetailView.stop();
        }
        if (pagerAdapter != null) {
            pagerAdapter.releaseViewGroups();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only rotates to portrait; a second press stops a locked view and
        // finishes.
        if (ScreenUtils.isLandscape(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (currentDetailView != null && currentDetailView.isLocked()) {
                currentDetailView.stop();
            }
            finish();
            // Same animation pair the launch methods use, so the screen slides out the way it came
            // in.
            overridePendingTransition(R.anim.view_bottom_in, R.anim.view_bottom_out);
        }
    }

    @Override
    protected @ColorRes
    int getBackgroundColorRes() {
        return R.color.transparent;
    }

    @Override
    protected boolean useDefaultBackground() {
        return false;
    }

    public void onPushMessage(PushMsgBean msg) {
        // After 200 ms, full-screen bar mode is reapplied, but only if the screen is in landscape.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ScreenUtils.isLandscape(AlbumDetailActivity.this)) {
                    setLandscapeMode(true);
                }
            }
        }, 200);
    }

    private void initComponents() {
        mediaList = AlbumManagerImpl.INSTANCE;
        // The selection controller is AlbumCoordinateTracker and needs init before updateSelection
        // or notifyCoordinate are called.
        selectionController = new AlbumCoordinateTracker(this, mediaList);
        selectionController.init();
        orientationListener = new TPScreenUtils.OrientationListener(this);
        orientationListener.enable();
    }

    private void initViews() {
        detailLayout = (RelativeLayout) findViewById(R.id.file_detail_layout);
        // Bar mode is applied from the current orientation before the presenter and pager are
        // built.
        setLandscapeMode(ScreenUtils.isLandscape(this));

        initPresenter();
        initPager();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled here; playback progress arrives through onProgressUpdated
        // instead.
        if (!fromUser) {
            return;
        }
        AbstractAlbumDetailViewGroup detailViewGroup = getCurrentDetailView();
        if (detailViewGroup != null) {
            long duration = detailViewGroup.getDuration();
            // progress is a percentage of duration. For example, duration 120 and progress 25 give
            // (120 * 25) / 100 = 30, shown as the current time.
            int secondsProgress = ((int) duration * progress) / 100;

            presenter.setProgressAndTimes(progress, ScreenUtils.formatDuration(secondsProgress),
                    ScreenUtils.formatDuration((int) duration));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While seeking is true, onProgressUpdated drops playback updates so they do not fight the
        // drag.
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        AbstractAlbumDetailViewGroup detailViewGroup = getCurrentDetailView();
        if (detailViewGroup != null) {
            // Seeks with the percentage from the bar once the finger lifts.
            detailViewGroup.seek(seekBar.getProgress());
        }
    }

    private void initPager() {
        // The pager is null only on the first call. On rotation the existing pager is detached
        // from its old parent, since a view can have only one parent, and then re-added below.
        if (pager == null) {
            pager = new VideoPager(this);
            pager.setMeasureType(1);
            pager.setIInterceptTouchListener(new VideoPager.TouchInterceptListener() {
                @Override
                public boolean consumesTouch(MotionEvent event) {
                    // Use child view's state to decide whether to intercept touch events.
                    if (currentDetailView != null) {
                        // Decides whether the pager takes the gesture. In fish-eye mode it takes
                        // it unless adjust mode is on. Outside fish-eye it takes it only when the
                        // view is idle, and with no view it always does.
                        if (currentDetailView.isFishEyeMode()) {
                            if (currentDetailView.isAdjustMode()) {
                                return false;
                            } else {
                                return true;
                            }
                        } else {
                            return currentDetailView.isIdle();
                        }
                    } else {
                        return true;
                    }
                }

                @Override
                public boolean canScrollBackward() {
                    // Paging to a neighbour is allowed only when the current view is idle or
                    // absent; the same rule applies forward.
                    return currentDetailView == null || currentDetailView.isIdle();
                }

                @Override
                public boolean canScrollForward() {
                    return currentDetailView == null || currentDetailView.isIdle();
                }
            });
            pagerAdapter = new AlbumDetailPagerAdapter(this, mediaList,
                    getIntent().getIntExtra("extra_size", mediaList.getIntSize()), this, this);
            pager.setAdapter(pagerAdapter);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(
                        int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (currentDetailView != null) {
                        // Stops the outgoing page before currentDetailView is switched to the new
                        // one.
                        currentDetailView.stop();
                    }

                    int[] newCoord = mediaList.getIntArray(position);
                    currentDetailView = getCurrentDetailView();
                    if (currentDetailView != null) {
                        currentDetailView.refreshFishEye();
                    }
                    // The new page's coordinate goes to the selection controller, first as the
                    // selection and then as a coordinate notice.
                    selectionController.updateSelection(new Point(newCoord[0], newCoord[1]));
                    selectionController.notifyCoordinate(new Point(newCoord[0], newCoord[1]));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Both launch methods put extra_coord; the coordinate is turned into a page index by
            // getIntCount.
            Point coord = getIntent().getParcelableExtra("extra_coord");
            pager.setCurrentItem(mediaList.getIntCount(coord.x, coord.y));
            if (coord.x == 0 && coord.y == 0) {
                selectionController.notifyCoordinate(new Point(coord.x, coord.y));
            }
        } else {
            ((ViewGroup) pager.getParent()).removeView(pager);
        }
        ViewGroup container = (ViewGroup) findViewById(R.id.file_detail_container_layout);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The pager fills the container and is centred in it.
        container.addView(pager, params);

        int[] coord = mediaList.getIntArray(pager.getCurrentItem());
        // Runs on every build, including after rotation, so the selection controller always learns
        // the current page's coordinate.
        selectionController.notifyCoordinate(new Point(coord[0], coord[1]));
    }

    /**
     * Retrieve current media detail view groups according to current view pager position.
     *
     * @return current detail view group.
     */
    private AbstractAlbumDetailViewGroup getCurrentDetailView() {
        // Page index is mapped to a coordinate, then to the string value the adapter uses as its
        // lookup key. The result is null when no view group matches, and callers check for that.
        int currentPos = pager.getCurrentItem();
        int[] coord = mediaList.getIntArray(currentPos);
        AbstractAlbumDetailViewGroup viewGroup = pagerAdapter.findViewGroup(mediaList
                .getStringValue(coord[0], coord[1]));
        if (viewGroup == null) {
            Logger.e(TAG, "error , cannot find current albumDetailViewGroup.");
        }
        return viewGroup;
    }

    public void addHeatmapOsdView(boolean isPlaybackOsd) {
        // Creates a new view on each call; onOsdUpdate removes the old one first, so only one sits
        // in the layout.
        heatmapOsdView = new TextView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Bottom margin is 60 dp in landscape; in portrait it is 104 dp for the playback OSD and
        // 60 dp otherwise.
        if (ScreenUtils.isLandscape(this)) {
            lp.bottomMargin = ScreenUtils.dp2px(60, this);
        } else {
            if (isPlaybackOsd) {
                lp.bottomMargin = ScreenUtils.dp2px(104, this);
            } else {
                lp.bottomMargin = ScreenUtils.dp2px(60, this);
            }
        }
        heatmapOsdView.setLayoutParams(lp);
        heatmapOsdView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        int standardMargin = ScreenUtils.dp2px(4, this);
        // Padding is 8 dp left and right and 4 dp top and bottom, all derived from the 4 dp unit.
        heatmapOsdView.setPadding(standardMargin * 2, standardMargin, standardMargin * 2, standardMargin);
        heatmapOsdView.setBackgroundResource(R.drawable.background_album_heatmap_osd_button);
        // Stays hidden until showHeatmapOsdTime sets text.
        heatmapOsdView.setVisibility(View.GONE);

        // Depends on detailLayout, which initViews sets.
        detailLayout.addView(heatmapOsdView, lp);
    }

    public void showHeatmapOsdTime(long startTime, long endTime) {
        StringBuilder sb = new StringBuilder();
        // The text reads "start to end"; an endTime of 0 or less shows "-" in place of the end.
        sb.append(ScreenUtils.formatTimestamp(timeFormat, startTime));
        sb.append(" ").append(getString(R.string.common_to)).append(" ");
        if (endTime > 0) {
            sb.append(ScreenUtils.formatTimestamp(timeFormat, endTime));
        } else {
            sb.append("-");
        }
        heatmapOsdView.setVisibility(View.VISIBLE);
        heatmapOsdView.setText(sb.toString());
    }

    public void removeHeatmapOsdView() {
        if (heatmapOsdView != null) {
            detailLayout.removeView(heatmapOsdView);
        }
    }

    private void initPresenter() {
        // A new presenter is made on each initViews; the export, share and delete buttons route to
        // onClick.
        presenter = new AlbumDetailControls(this, mediaList, this);
        TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.album_detail_export_iv),
                findViewById(R.id.album_detail_share_iv), findViewById(R.id.album_detail_delete_iv));
        // White when the controls are visible and black otherwise, the same mapping
        // animateBackgroundColor ends on.
        getWindow().getDecorView().setBackgroundColor(
                ActivityCompat.getColor(
                        this, presenter.isControlsVisible() ? R.color.white : R.color.black));
    }

    void animateBackgroundColor(boolean advisedIsOn) {
        // Above API 21 the colour is animated from the opposite colour; true runs black to white.
        // Older versions set the end colour directly.
        if (Build.VERSION.SDK_INT > 21) {
            ObjectAnimator.ofArgb(getWindow().getDecorView(), "backgroundColor",
                    advisedIsOn ? ActivityCompat.getColor(this, R.color.black)
                            : ActivityCompat.getColor(this, R.color.white),
                    advisedIsOn ? ActivityCompat.getColor(this, R.color.white)
                            : ActivityCompat.getColor(this, R.color.black)).start();
        } else {
            getWindow().getDecorView().setBackgroundColor(
                    advisedIsOn ? ActivityCompat.getColor(this, R.color.white)
                            : ActivityCompat.getColor(this, R.color.black));
        }
    }

    private void setResultNeedRefresh() {
        Intent i = new Intent();
        i.putExtra("extra_album_need_refresh", true);
        // RESULT_FIRST_USER with the refresh extra tells the caller that started this screen with
        // request 902 to reload.
        setResult(Activity.RESULT_FIRST_USER, i);
    }

    @Override
    public void onDetailDismissed() {
        showLoading((String) null);
    }

    @Override
    public void onCoordinateSelected(Point coord) {
        // Ignores notices for any coordinate other than the current page's.
        if (getCurrentCoordinate().equals(coord)) {
            refreshDetailState();
        }
    }

    @Override
    public void onOsdUpdate(Point coord) {
        if (getCurrentCoordinate().equals(coord)) {
            // Enabled items get the playback-style OSD (104 dp in portrait), items with code 1 get
            // the 60 dp one, and all others lose it. Times are seconds times 1000, so 90 becomes
            // 90000 ms.
            if (mediaList.isFeatureEnabled(coord.x, coord.y)) {
                removeHeatmapOsdView();
                addHeatmapOsdView(true);
                showHeatmapOsdTime(mediaList.getTimestamp(coord.x, coord.y)
                        * 1000L, mediaList
                        .getLongStatus(coord.x, coord.y)
                        * 1000L);

            } else if (mediaList.getIntCode(coord.x, coord.y) == 1) {
                removeHeatmapOsdView();
                addHeatmapOsdView(false);
                showHeatmapOsdTime(
                        mediaList.getTimestamp(coord.x, coord.y)
                                * 1000L,
                        mediaList.getLongStatus(coord.x, coord.y) * 1000L);
            } else {
                // Hide heatmap osd view if necessary.
                removeHeatmapOsdView();
            }
        }
    }

    private void refreshDetailState() {
        int[] coord = mediaList.getIntArray(pager.getCurrentItem());
        // Passes currentDetailView as it stands, which may be null.
        presenter.bindData(coord[0], coord[1], currentDetailView);
    }

    @Override
    public Point getCurrentCoordinate() {
        int currentPosition = pager.getCurrentItem();
        int[] coord = mediaList.getIntArray(currentPosition);
        return new Point(coord[0], coord[1]);
    }

    @Override
    public void onDeleteFailed() {
        dismissLoading();
        showToast(getString(R.string.album_delete_fail));
    }

    @Override
    public void onDeleteSucceeded() {
        // The page count is refreshed first so getCount reflects the deletion. The result is
        // marked before the possible finish, so the caller reloads even when the last item is
        // gone.
        pagerAdapter.refreshPageCount();
        setResultNeedRefresh();
        dismissLoading();
        int currentPos = pager.getCurrentItem();
        showToast(getString(R.string.album_delete_success));
        if (pagerAdapter.getCount() == 0) {
            finish();
        } else {
            // Say we are going to delete item at position 2, then:
            // 1) The 3rd element will be removed, so all elements are shifted up one position;
            // 2) If the one originally at 2 is deleted, use that one now at 2;
            // otherwise, use previous one i.e., 1.
            pager.setCurrentItem(Math.max(0, currentPos - 1));
            currentDetailView = getCurrentDetailView();
            // Deleting at position 0 gives max(0, -1) = 0, the same index, so the current view and
            // coordinate are re-read here directly rather than relying on a page change.
            selectionController.notifyCoordinate(getCurrentCoordinate());
            if (!presenter.isControlsVisible()) {
                updateBackgroundOnTouch();
            }
        }
    }

    @Override
    public void onTitleClicked() {
        // Flips adjust mode and mirrors it on the fish-eye toggle; currentDetailView must not be
        // null.
        boolean isOpened = !currentDetailView.isAdjustMode();
        currentDetailView.setAdjustMode(isOpened);
        presenter.setFishEyeToggleSelected(isOpened);
    }

    public void onExportRequested() {
        // A locked view is paused for the export and flagged, so it resumes only once the export
        // reports back.
        if (currentDetailView != null && currentDetailView.isLocked()) {
            resumeAfterExport = true;
            currentDetailView.onAdjustChanged(false);
        }
        ArrayList<Point> list = new ArrayList<>(1);
        list.add(getCurrentCoordinate());
        FileExportDialogFragment.show2(list, false, new FileExportDialogFragment.ExportListener() {
            @Override
            public void onSuccess(int successCount, int failedCount) {
                // Picks the toast from the counts. For example, 3 ok and 0 failed is success, 0 ok
                // and 2 failed is failure, and 3 ok and 2 failed is partial.
                if (failedCount <= 0) {
                    showToast(getString(R.string.album_export_success, successCount));
                } else if (successCount <= 0) {
                    showToast(getString(R.string.album_export_fail));
                } else {
                    showToast(getString(R.string.album_export_partial, successCount, failedCount));
                }
                // Resume playback only when exporting process completes.
                if (currentDetailView != null && resumeAfterExport) {
                    currentDetailView.onAdjustChanged(true);
                    resumeAfterExport = false;
                }
            }

            @Override
            public void onError(String s) {
                showToast(s);
                if (currentDetailView != null && resumeAfterExport) {
                    currentDetailView.onAdjustChanged(true);
                }
                resumeAfterExport = false;
            }
        }, getSupportFragmentManager());
    }

    public void showDeleteConfirm() {
        // Pauses only; no resume flag is set, so playback stays paused after the dialog.
        if (currentDetailView != null && currentDetailView.isLocked()) {
            currentDetailView.onAdjustChanged(false);
        }
        TipsDialog.newInstance(getString(R.string.common_hint),
                getString(R.string.album_file_detail_delete_content), false, false)
                .addButton(2, getString(R.string.common_confirm))
                .addButton(1, getString(R.string.common_cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int btnType, TipsDialog dialog) {
                        dialog.dismiss();
                        // Type 2 is the confirm button added above and type 1 is cancel.
                        if (btnType == 2) {
                            if (currentDetailView != null) {
                                // The view is stopped first, and deletion is posted so it runs
                                // after that stop is handled.
                                currentDetailView.stop();
                                currentDetailView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        selectionController.deleteSelected();
                                    }
                                });
                            } else {
                                selectionController.deleteSelected();
                            }
                        }

                        // Bar mode is reapplied after either button.
                        refreshOrientation();
                    }
                }).show(getSupportFragmentManager(), TAG);
    }

    public void onShareRequested() {
        Point coord = getCurrentCoordinate();
        ArrayList<String> list = new ArrayList<>();
        // Unsupported items only get a toast; otherwise the list holds the item's single string
        // value.
        if (!mediaList.isSupported(coord.x, coord.y)) {
            showToast(
                    getString(R.string.album_cannot_share_video));
        } else {
            list.add(mediaList.getStringValue(coord.x, coord.y));
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.add(FileShareDialogFragment.newInstance(list),
                    FileShareDialogFragment.TAG);
            // State loss is allowed, so the dialog can also be added from onConfigurationChanged.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onPlayPauseClicked(boolean isPlaying) {
        AbstractAlbumDetailViewGroup detailViewGroup = getCurrentDetailView();
        if (detailViewGroup != null) {
            // The play/pause state from the controls is passed straight to onAdjustChanged.
            detailViewGroup.onAdjustChanged(isPlaying);
        }
    }

    @Override
    public void onFishEyeModeClicked() {
        // Forces the opposite of the current orientation.
        setRequestedOrientation(ScreenUtils.isLandscape(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onRotateClicked() {
        if (!presenter.isControlsVisible()) {
            updateBackgroundOnTouch();
        }
        // Opens the dialog with the view's install and fish-eye modes; currentDetailView must not
        // be null.
        showFishControlDialog(currentDetailView.getInstallMode(), currentDetailView.getFishEyeMode());
    }

    private void showFishControlDialog(int installMode, int library) {
        Point coord = getCurrentCoordinate();
        AlbumFishControlDialogFragment dialogFragment = AlbumFishControlDialogFragment
                .newInstance(installMode, library, coord.x, coord.y);
        dialogFragment.setFishModeListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(dialogFragment, AlbumFishControlDialogFragment.TAG);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // A touch that starts on the activity toggles the controls and consumes the gesture; other
        // actions go to the default handler.
        if (action == MotionEvent.ACTION_DOWN) {
            updateBackgroundOnTouch();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onDefaultClicked(View view) {
        updateBackgroundOnTouch();
    }

    private void updateBackgroundOnTouch() {
        // The background animates only when toggleControls reports a change, and it follows the
        // new visibility.
        if (presenter.toggleControls()) {
            animateBackgroundColor(presenter.isControlsVisible());
        }
    }

    @Override
    public void onPlayStarted() {
        presenter.showPlayingState();
    }

    public void onPlaybackPaused() {
        presenter.resetPlayButton();
    }

    @Override
    public void onPlayStopped() {
        presenter.resetPlayButton();
    }

    @Override
    public void onProgressUpdated(int progress, String currentPos, String totalTime) {
        // Ignore progress updates while the user is seeking.
        if (!seeking) {
            presenter.setProgressAndTimes(progress, currentPos, totalTime);
        }
    }

    @Override
    public void onTopMountedFeature6Checked(boolean close) {
        // Each fish dialog callback passes a (from, mode) pair to setFishViewMode and closes the
        // dialog only when close is true; this one passes (0, 7).
        setFishViewMode(0, 7);
        if (close) {
            dismissFishControlDialog();
        }
    }

    @Override
    public void onFeature7Checked(boolean close) {
        setFishViewMode(0, 6);
        if (close) {
            dismissFishControlDialog();
        }
    }

    @Override
    public void onFeature8Checked(boolean close) {
        setFishViewMode(0, 2);
        if (close) {
            dismissFishControlDialog();
        }
    }

    @Override
    public void onFeature9Checked(boolean close) {
        setFishViewMode(0, 3);
        if (close) {
            dismissFishControlDialog();
        }
    }

    @Override
    public void onFeature6Checked(boolean close) {
        // This callback and onFeature10Checked and onFeature11Checked pass from as 1; the
        // desktop-mount callbacks pass 2.
        setFishViewMode(1, 8);
        if (close) {
            dismissFishControlDialog();
        }
    }

    @Override
    public void onFeature10Checked(boolean close) {
        setFishViewMode(1, 4);
        if (close) {
            dismissFishControlDialog();
        }
    }

    @Override
    public void onDesktopMountChanged(boolean close) {
        setFishViewMode(2, 8);
        if (close) {
            dismissFishControlDialog();
        }
    }

    @Override
    public void onFeature11Checked(boolean close) {
        setFishViewMode(1, 9);
        if (close) {
            dismissFishControlDialog();
        }
    }

    @Override
    public void onDesktopMountedFeature10Checked(boolean close) {
        setFishViewMode(2, 4);
        if (close) {
            dismissFishControlDialog();
        }
    }

    private void setFishViewMode(int from, int mode) {
        if (currentDetailView != null) {
            // The view is updated only when present, but the presenter's fish-eye mode is set
            // either way.
            currentDetailView.onFishEyeModeChanged(from, mode);
        }
        presenter.setFishEyeMode(mode);
    }

    private boolean dismissFishControlDialog() {
        AlbumFishControlDialogFragment dialogFragment
                = (AlbumFishControlDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(AlbumFishControlDialogFragment.TAG);
        if (dialogFragment != null) {
            // Returns whether a dialog was found; the callers here ignore the result.
            dialogFragment.dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * Landscape shows the pages full screen (the system bars hidden); portrait shows the bars
     * again.
     */
    private void setLandscapeMode(boolean landscape) {
        // Full-screen with bars hidden in landscape; bars shown again in portrait.
        ImmersionBar.with(this).fullScreen(landscape)
                .hideBar(landscape ? BarHide.FLAG_HIDE_BAR : BarHide.FLAG_SHOW_BAR).init();
    }

    public void refreshOrientation() {
        setLandscapeMode(ScreenUtils.isLandscape(this));
    }

    public static void start2(Activity from, Point point) {
        Intent intent = new Intent(from, AlbumDetailActivity.class);
        intent.putExtra("extra_coord", point);
        // Request code 902 is shared with launchFromFragment.
        from.startActivityForResult(intent, 902);
        from.overridePendingTransition(R.anim.view_bottom_in, R.anim.view_bottom_out);
    }

    /**
     * Same as start2, but the result is delivered to the fragment while the transition runs on the
     * activity. size is the pager's page count, the album's item count when the grid opened it.
     */
    public static void launchFromFragment(Activity from, Fragment fragment, int size, Point point, Bundle bundle) {
        Intent intent = new Intent(from, AlbumDetailActivity.class);
        intent.putExtra("extra_coord", point);
        intent.putExtra("extra_size", size);
        // Started from the fragment so it receives the result.
        fragment.startActivityForResult(intent, 902);
        from.overridePendingTransition(R.anim.view_bottom_in, R.anim.view_bottom_out);
    }

    public static void setLocationBundle(Bundle bundle) {
        // Kept in a static field, so it is shared across instances.
        locationBundle = bundle;
    }

    /**
     * The split-screen state of the current page (a stitched item's "mode" control, shown by the
     * detail controls for such items).
     */
    public boolean isCurrentGroupActive() {
        return currentDetailView != null && currentDetailView.isExpandedState();
    }

    @Override
    public void onMuteClicked() {
        if (currentDetailView != null) {
            // The mute callback is routed to toggleMode on the current view.
            currentDetailView.toggleMode();
        }
    }

    @Override
    public void onPreviousClicked() {
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    @Override
    public void onNextClicked() {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    @Override
    public void onSettingsClicked() {
        // The settings button opens the same fish control dialog as rotate.
        onRotateClicked();
    }

    @Override
    public void onVideoRemoved() {
        // Removing the video resets the play button through onPlayStopped.
        onPlayStopped();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // These three ids are the buttons whose listener initPresenter sets.
        if (id == R.id.album_detail_export_iv) {
            onExportRequested();
        } else if (id == R.id.album_detail_share_iv) {
            onShareRequested();
        } else if (id == R.id.album_detail_delete_iv) {
            showDeleteConfirm();
        }
    }
}
