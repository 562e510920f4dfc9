/*
 * Shows a full-screen, swipeable detail view of collection items from a ViewModel and lets the
 * user play, seek, download, tag and delete the item on screen. A VideoPager backed by
 * DalraNiaPagerAdapter holds one view group per item, and currentPlayer points at the view group
 * of the selected page, found again on every page change and once after the first resume. LiveData
 * from the ViewModel is routed to currentPlayer and to the playback controls, which report user
 * actions back through the listener methods. Callers launch it with start(), whose extras drive
 * the starting page and a scale-and-fade enter animation from the thumbnail's screen rectangle. On
 * a configuration change the views are rebuilt with initView5 while the pager and playback state
 * are carried over. Result flags for the caller accumulate in one shared result Intent.
 */
package com.jaltatia.filelistplaybackimpl.dalrania;

import com.melsaro.ipc.R;
import com.alibaba.android.arouter.launcher.ARouter;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.busevent.BusEvent;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem;
import com.jaltatia.filelistplaybackimpl.bean.DownloadResultBean;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpalbumexportmodule.core.AlbumService;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.DalraNiaEvent;
import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo;
import com.jaltatia.tplibcomm.bean.GifDecodeBean;
import com.jaltatia.tplibcomm.bean.PushMsgBean;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.dialog.DialogManagerKt;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.gesture.DragCloseGesture;
import com.jaltatia.uifoundation.viewpager.VideoPager;
import com.jaltatia.uifoundation.viewpager.ViewPager;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import app.album2.AlbumDragCloseGesture;
import app.playback.CloudTagAdapter;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import app.obrazo.DalraNiaManager;
import callbacks.ResponseHandler;
import dalrania.DalraNiaDetailViewModel;
import dalrania.PlayerControl;
import dalrania.TagListAdapter;

import java.util.ArrayList;

import databinding.ActivityCloudSpaceDetailBinding;

public class DalraNiaDetailActivity extends BaseVMActivity<DalraNiaDetailViewModel, ActivityCloudSpaceDetailBinding>
        implements DalraNiaPlaybackControls.PlaybackListener, DalraNiaDetailViewGroup.ViewGroupListener,
        DalraNiaDetailViewGroup.ViewGroupCallback, SeekBar.OnSeekBarChangeListener {
    /**
     * Used both as the log tag and as the fragment tag for every TipsDialog this activity shows.
     */
    public static final String TAG = "DalraNiaDetailActivity";
    /**
     * Recreated by initPlaybackControls on every initView5 call, so a configuration change
     * replaces it; onConfigurationChanged copies the old playback state across before that
     * happens.
     */
    public DalraNiaPlaybackControls playbackControls;
    /**
     * Created only once by initVideoPager; later calls detach it from its old parent and add it to
     * the freshly inflated container, so pages and players survive a configuration change.
     */
    public VideoPager videoPager;
    public DalraNiaPagerAdapter pagerAdapter;
    /**
     * Looked up again on each initView5, so after a configuration change it refers to the new
     * layout and the drag-close gesture is told about it.
     */
    public RelativeLayout rootLayout;
    public View downloadTipView;
    /**
     * True from the moment a download starts until a result arrives; toggleControls uses it to
     * decide whether the download tip comes back with the controls.
     */
    public boolean isDownloading;
    /**
     * Created on first use and reused, so the refresh, tag-refresh and tag-collection flags
     * accumulate in one Intent rather than replacing each other.
     */
    public Intent resultIntent;
    /**
     * The view group of the selected page, used through the PlayerControl interface and cast to
     * View for animation and layout. It stays null until findCurrentPlayer runs, so every use is
     * null-guarded.
     */
    public PlayerControl currentPlayer;
    public TPScreenUtils.OrientationListener orientationListener;
    public AlbumDragCloseGesture dragCloseGesture;
    public CloudTagAdapter tagAdapter;
    /**
     * Set when AppRecoveryUtils takes over creation; onDestroy passes it back so recovery can skip
     * normal teardown.
     */
    public boolean skipLifecycle;
    /**
     * Chooses what a tap on the download tip opens: the album when the last download succeeded,
     * otherwise the download list. It is cleared whenever the tip is hidden.
     */
    public boolean isDownloadSuccess = false;
    /**
     * Set at the end of onConfigurationChanged and consumed by the next onPageSelected, which then
     * asks the new current player to redo its layout.
     */
    public boolean isConfigurationChanged = false;
    /**
     * Bound to the main looper so the delayed hide of the download tip touches views on the UI
     * thread; all its callbacks are dropped in onDestroy.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance is kept so showDownloadTip can cancel a pending hide before posting a new
     * one.
     */
    public final Runnable hideDownloadTipRunnable = () -> hideDownloadTip();
    /**
     * Registered with the application event bus in initData2 and unregistered in onDestroy.
     */
    public final BusEvent<DownloadResultBean> downloadResultEvent = new BusEvent<DownloadResultBean>() {
        private void onDownloadResult(DownloadResultBean resultBean) {
            if (!DalraNiaDetailActivity.this.isDestroyed()) {
                // Counts as a success only when exactly one item succeeded; a count of 0 or 2 both
                // take the failure branch of showDownloadTip.
                showDownloadTip(true, resultBean.getSuccessCount() == 1);
            }
        }

        @Override
        public void onReceiveEvent(DownloadResultBean resultBean) {
            // Hops to the UI thread before touching views, since the bus callback gives no thread
            // guarantee in this code.
            DalraNiaDetailActivity.this.runOnUiThread(() -> onDownloadResult(resultBean));
        }
    };
    /**
     * Lets onResume look up the current player only once, after the first layout; later resumes
     * only re-apply immersive mode.
     */
    public boolean isFirstResume = true;
    public boolean isSeekBarTracking = false;
    public boolean isScrollForward = true;
    /**
     * Page index last seen by onPageSelected; comparing it with the new index gives the swipe
     * direction.
     */
    public int currentPosition = 0;
    /**
     * Cleared once the enter animation has started, after which the pre-draw listener removes
     * itself.
     */
    public boolean needEnterAnimation = true;
    /**
     * True while the pager reports any non-zero scroll state; the drag-close gesture is blocked
     * during that time.
     */
    public boolean isPageScrolling = false;
    /**
     * Set when the user confirms a delete and cleared only on cancel or failure; it blocks a
     * second delete and blocks drag-to-close meanwhile.
     */
    public boolean isDeleting = false;
    /**
     * Read-only tag strip under the item in portrait; it is fed straight from the ViewModel's tag
     * list.
     */
    public final TagListAdapter bottomTagAdapter = new TagListAdapter(this, R.layout.item_cloud_space_tag);
    /**
     * Built lazily on the first tag click and reused after that; tagAdapter is only created when
     * this dialog's views are first bound.
     */
    public CustomLayoutDialog tagDialog = null;
    /**
     * Only the end callback acts. Android animators also call onAnimationEnd after a cancel, so a
     * cancelled shrink still goes on to the delete request.
     */
    public final Animator.AnimatorListener deleteAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            deleteCurrentItem();
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }
    };

    private void onDownloadTipClicked(View view) {
        // The listener that calls this is attached only in landscape, and the check is repeated
        // here.
        if (isLandscape()) {
            if (isDownloadSuccess) {
                getViewModel().getAlbumService().startAlbumActivity(this, 0);
            } else {
                getViewModel().getAlbumService().openDownloadListPage(this);
            }
        }
    }

    private void hideDownloadTip() {
        // The tip is touched only while the activity is alive and the tip is showing; the success
        // flag is reset either way.
        if ((!isFinishing() && !isDestroyed()) && downloadTipView.getVisibility() == View.VISIBLE) {
            TPViewUtils.setVisibility(View.GONE, downloadTipView);
        }
        isDownloadSuccess = false;
    }

    private void onTagDialogCancelClicked(View view) {
        tagDialog.dismiss();
    }

    private void onTagDialogConfirmClicked(View view) {
        tagDialog.dismiss();
        // Maps the current page index to its two-value coordinate, which the ViewModel expects as
        // a Point list.
        int[] coord = getViewModel().getChannelPair(videoPager.getCurrentItem());
        ArrayList<Point> points = new ArrayList<>();
        // Skips the update when the coordinate has fewer than two values or the dialog's adapter
        // was never created.
        if (coord.length > 1 && tagAdapter != null) {
            points.add(new Point(coord[0], coord[1]));
            getViewModel().updateTags(points, tagAdapter.getSelectedTagIds());
        }
    }

    private void onTagDialogAddClicked(View view) {
        showAddTagDialog();
    }

    /**
     * Binds the tag-selection dialog: it wires the three buttons, builds tagAdapter with the
     * manager's tag list and preselects the tags the current event already has.
     */
    private void initTagDialogView(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dialog) {
        holder.setOnClickListener(R.id.select_tag_cancel, view -> onTagDialogCancelClicked(view));
        holder.setOnClickListener(R.id.select_tag_confirm, view -> onTagDialogConfirmClicked(view));
        holder.setOnClickListener(R.id.select_tag_add, view -> onTagDialogAddClicked(view));
        tagAdapter = new CloudTagAdapter(this, R.layout.item_cloud_space_select_tag);
        tagAdapter.setCallback(new CloudTagAdapter.SelectionListener() {
            @Override
            public void onDataChanged() {
                ConstraintLayout constraintLayout = (ConstraintLayout) holder.getView(R.id.collection_add_tag_layout);
                // The height is adjusted only when the add-tag row sits in a LinearLayout; any
                // other parent keeps its size.
                if (constraintLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) constraintLayout.getLayoutParams();
                    // With no tags the add row grows to 80dp so it fills the empty list; once any
                    // tag exists it shrinks to 36dp.
                    layoutParams.height = TPScreenUtils.dp2px(tagAdapter.getItemCount() == 0 ? 80 : 36);
                    constraintLayout.setLayoutParams(layoutParams);
                }
                // With a maximum of 10 tags, 8 listed tags gives 8 + 2 = 10 and hides the add
                // button, while 7 gives 9 and keeps it visible.
                TPViewUtils.setVisibility(tagAdapter.getItemCount() + 2 >= DalraNiaManager.INSTANCE.getMaxTagCount()
                        ? View.GONE : View.VISIBLE, holder.getView(R.id.select_tag_add));
            }

            @Override
            public void onSelectionChanged() {
                // Confirm is enabled only while at least one tag is selected.
                TPViewUtils.setEnabled(!tagAdapter.getSelectedTagIds().isEmpty(), holder.getView(R.id.select_tag_confirm));
            }
        });
        // Data is set before the selection so that updateSelectedTags marks rows that already
        // exist.
        tagAdapter.setData(DalraNiaManager.INSTANCE.getTagInfoList());
        updateSelectedTags();
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.select_tag_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(tagAdapter);
    }

    /**
     * Static because it only dismisses the dialog and needs no activity state.
     */
    public static void onNoNetworkDialogClicked(int which, TipsDialog dialog) {
        dialog.dismiss();
    }

    private void onMobileDownloadDialogClicked(CloudStorageDownloadItem item, int which, TipsDialog dialog) {
        // Button 2 is the "continue" button added in downloadItem. Choosing it records permission
        // for mobile data, so later downloads on mobile data skip this dialog.
        if (which == 2) {
            getViewModel().setMobileDownloadAllowed(true);
            startDownload(item);
        }
        dialog.dismiss();
    }

    private void onAddTagConfirmed(PicEditTextDialog dialog) {
        dialog.dismiss();
        // The new tag's name comes straight from the dialog's text field; the reply arrives
        // through the tag-list LiveData.
        getViewModel().createTag(dialog.getEditText().getText().toString());
    }

    public static void onDownloadFailDialogClicked(int which, TipsDialog dialog) {
        dialog.dismiss();
    }

    /**
     * The ViewModel's render view is handed to whichever page is current; if no player has been
     * found yet the view is ignored.
     */
    private void onVideoViewChanged(TPTextureGLRenderView view) {
        PlayerControl playerControl = currentPlayer;
        if (playerControl != null) {
            playerControl.setVideoView(view);
        }
    }

    /**
     * Progress is applied only to a video player, so image pages ignore playback progress.
     */
    private void onPlayProgressChanged(Float progress) {
        PlayerControl playerControl = currentPlayer;
        if (playerControl != null && playerControl.isVideo()) {
            currentPlayer.setProgress(progress);
        }
    }

    /**
     * A true pause-status value is treated as the end of playback: the bar is forced to 100 and
     * the player is marked stopped.
     */
    private void onPlayFinished(Boolean finished) {
        if (finished) {
            PlayerControl playerControl = currentPlayer;
            if (playerControl != null && playerControl.isVideo()) {
                currentPlayer.setProgress(100.0F);
                currentPlayer.setPlaying(false);
            }
        }
    }

    private void onPlayerStatusChanged(IPCAppBaseConstants.PlayerAllStatus status) {
        PlayerControl playerControl = currentPlayer;
        if (playerControl != null) {
            playerControl.updateStatus(status);
        }
    }

    /**
     * The decoded bean is not read; a finished decode only makes the current page redraw.
     */
    private void onGifDecoded(GifDecodeBean gifDecodeBean) {
        PlayerControl playerControl = currentPlayer;
        if (playerControl != null) {
            playerControl.refresh();
        }
    }

    /**
     * A successful tag edit flags the caller through the result intent and reloads the tags of the
     * page on screen.
     */
    private void onTagCollected(Boolean isCollected) {
        if (isCollected) {
            setTagCollectionSuccessResult();
            getViewModel().loadCloudTags(videoPager.getCurrentItem());
        }
    }

    private void onTagNeedRefresh(Boolean isNeedRefresh) {
        if (isNeedRefresh) {
            setTagNeedRefreshResult();
        }
    }

    /**
     * Refreshes the open dialog's tag list. A pending selected tag id from the ViewModel is added
     * to the selection, and that id is cleared even when no dialog adapter exists.
     */
    private void onDialogTagListChanged(ArrayList dalraNiaTagInfoList) {
        CloudTagAdapter cloudTagAdapter = this.tagAdapter;
        if (cloudTagAdapter != null) {
            cloudTagAdapter.setData(dalraNiaTagInfoList);
            if (getViewModel().getSelectedTagId() != null) {
                this.tagAdapter.addSelectedTag(getViewModel().getSelectedTagId());
            }
        }
        getViewModel().setSelectedTagId(null);
    }

    /**
     * Writes the same static field that initVideoPager later overwrites from the intent extra.
     */
    public static void setLocationBundle(Bundle bundle) {
        AlbumDragCloseGesture.albumExtras = bundle;
    }

    /**
     * Launches through the fragment so the result goes back to it with request code 902. The
     * coordinate chooses the first page, the count sizes the adapter and the bundle holds the
     * thumbnail rectangle for the enter animation.
     */
    public static void start(Activity activity, Fragment fragment, int itemCount, Point coord, Bundle locationBundle) {
        Intent intent = new Intent(activity, DalraNiaDetailActivity.class);
        intent.putExtra("extra_album_coord", coord);
        intent.putExtra("extra_album_item_count", itemCount);
        intent.putExtra("extra_album_rv_location_bundle", locationBundle);
        intent.setFlags(603979776);
        fragment.startActivityForResult(intent, 902);
        // The default window transition is turned off so that startEnterAnimation is the only
        // visible entrance.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onPlayClicked(boolean play) {
        PlayerControl playerControl = currentPlayer;
        if (playerControl != null) {
            playerControl.setPlaying(play);
        }
    }

    /**
     * Runs after the shrink animation. A loading indicator stays up while the ViewModel queries
     * the item's channel indexes; a result of 0 ends the activity with a refresh flag, and any
     * other result restores the item and shows a failure toast.
     */
    public final void deleteCurrentItem() {
        showLoading(null, 0);
        int[] coord = getViewModel().getChannelPair(videoPager.getCurrentItem());
        // Assumes the coordinate has at least two values, unlike the tag path, which checks the
        // length.
        Point point = new Point(coord[0], coord[1]);
        getViewModel().queryChannelIndexes(point, new ResponseHandler<ArrayList<Integer>>() {
            @Override
            public void onResponse(int result, ArrayList<Integer> list, String msg) {
                DalraNiaDetailActivity.this.dismissLoading();
                if (result == 0) {
                    finishAfterDelete();
                } else {
                    DalraNiaDetailActivity.this.onDeleteFailed();
                }
            }

            @Override
            public void onRequest() {
                DalraNiaDetailActivity.this.showLoading(null, 0);
            }
        });
    }

    /**
     * Places the pager over the thumbnail's rectangle and animates it back to full size in 200ms
     * while the controls and root fade in. It does nothing when the location array is missing or
     * has fewer than two values.
     */
    public final void startEnterAnimation(Bundle bundle, float heightRatio) {
        int width = bundle.getInt("extra_album_rv_location_width");
        int height = bundle.getInt("extra_album_rv_location_height");
        int[] intArray = bundle.getIntArray("extra_album_rv_location_xy");
        if (intArray != null && intArray.length > 1) {
            float startX = intArray[0];
            float itemWidth = width;
            float startY = intArray[1];
            float itemHeight = height;
            float centerX = videoPager.getWidth() * 0.5F;
            // The status bar height is added because the thumbnail's y comes from screen
            // coordinates while the pager's height does not include the bar.
            float centerY = (videoPager.getHeight() + TPScreenUtils.getStatusBarHeight(this)) * 0.5F;
            // Example: pager 1080 wide and 2000 high, status bar 80, thumbnail at (100, 300) sized
            // 200x200. The centers are 540 and 1040, so translationX = 100 + 100 - 540 = -340 and
            // translationY = 300 + 100 - 1040 = -640.
            float translationX = startX + itemWidth * 0.5F - centerX;
            float translationY = startY + itemHeight * 0.5F - centerY;
            // Continuing the example with a height ratio of 0.75: scaleX = 200 / 1080 ≈ 0.185 and
            // scaleY = 200 / (1080 * 0.75) ≈ 0.247, so the pager starts at the thumbnail's size.
            float scaleX = itemWidth * 1.0F / videoPager.getWidth();
            float scaleY = itemHeight * 1.0F / (videoPager.getWidth() * heightRatio);
            // For these two ratios the horizontal scale is derived from the thumbnail height
            // divided by the ratio instead of the thumbnail width.
            if (TPTransformUtils.equalsFloat(heightRatio, 1.5625F) || TPTransformUtils.equalsFloat(heightRatio, 1.125F)) {
                scaleX = itemHeight / heightRatio / videoPager.getWidth();
            }
            // The start transform is applied at once so the first drawn frame already matches the
            // thumbnail rather than flashing full size.
            videoPager.setTranslationX(translationX);
            videoPager.setTranslationY(translationY);
            videoPager.setScaleX(scaleX);
            videoPager.setScaleY(scaleY);
            PropertyValuesHolder translationXHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, translationX, 0.0F);
            PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, translationY, 0.0F);
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, scaleX, 1.0F);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleY, 1.0F);
            Animator pagerAnimator = ObjectAnimator.ofPropertyValuesHolder(videoPager, translationXHolder,
                    translationYHolder, scaleXHolder, scaleYHolder);
            // f(t) = (t-1)^2 * (2(t-1)+1) + 1 gives f(0) = 0 and f(1) = 1, reaches 1 by t = 0.5
            // and overshoots slightly in between, for example f(0.75) ≈ 1.031, so the pager
            // bounces just past full size before settling.
            pagerAnimator.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    float offset = input - 1.0F;
                    return offset * offset * (offset * 2.0F + 1.0F) + 1.0F;
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(pagerAnimator);
            ObjectAnimator titleBarAnimator = playbackControls.createTopAlphaAnimator(0.0F, 1.0F);
            if (titleBarAnimator != null) {
                animators.add(titleBarAnimator);
            }
            ObjectAnimator bottomBarAnimator = playbackControls.createBottomAlphaAnimator(0.0F, 1.0F);
            if (bottomBarAnimator != null) {
                animators.add(bottomBarAnimator);
            }
            ObjectAnimator sideBarAnimator = playbackControls.createCenterAlphaAnimator(0.0F, 1.0F);
            if (sideBarAnimator != null) {
                animators.add(sideBarAnimator);
            }
            // The root was set transparent in initView5; this fade reveals it together with the
            // pager.
            animators.add(ObjectAnimator.ofFloat(rootLayout, View.ALPHA, 0.0F, 1.0F));
            animatorSet.playTogether(animators);
            animatorSet.setDuration(200L);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Once the entrance is done, the black drag background is replaced by the
                    // color matching the controls' visibility.
                    setBackgroundForState(false);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Maps the pager index to a coordinate, then to a channel index and an image path, which the
     * adapter uses to find the page's view group. As a side effect it sets the ViewModel's current
     * event. A missing group is logged and returned as null.
     */
    public final PlayerControl findCurrentPlayer() {
        int[] coord = getViewModel().getChannelPair(videoPager.getCurrentItem());
        DalraNiaDetailViewGroup group = pagerAdapter.findViewGroup(DalraNiaManager.INSTANCE.getCollectionImgPath(getViewModel().getChannelIndex(coord[0], coord[1])));
        getViewModel().setCurrentEvent(DalraNiaManager.INSTANCE.getGroupedCollectionEvent(coord[0], coord[1]));
        if (group == null) {
            TPLog.e(TAG, "error , cannot find current albumDetailViewGroup.");
        }
        return group;
    }

    /**
     * Shrinks and fades the current player to nothing in 300ms around its center. It returns null,
     * and animates nothing, when no player is current.
     */
    public final ObjectAnimator startDeleteAnimation() {
        if (currentPlayer == null) {
            return null;
        }
        // The pivot is set to the view's center below so the item collapses toward its middle
        // rather than its top-left corner.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0F, 0.0F);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0F, 0.0F);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0F, 0.0F);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(currentPlayer, scaleXHolder, scaleYHolder, alphaHolder);
        PlayerControl playerControl = currentPlayer;
        ((View) playerControl).setPivotX(((View) playerControl).getWidth() * 0.5F);
        PlayerControl playerControl2 = currentPlayer;
        ((View) playerControl2).setPivotY(((View) playerControl2).getHeight() * 0.5F);
        animator.setDuration(300L).start();
        return animator;
    }

    /**
     * Creates fresh controls and sets the window background to match whether they start out
     * visible.
     */
    public final void initPlaybackControls() {
        playbackControls = new DalraNiaPlaybackControls(this, this);
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, playbackControls.isControlsVisible()
                ? R.color.detail_background_default : R.color.detail_background_immersive));
    }

    @Override
    public ActivityCloudSpaceDetailBinding createBinding() {
        return ActivityCloudSpaceDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    public DalraNiaDetailViewModel createViewModel() {
        return new ViewModelProvider(this).get(DalraNiaDetailViewModel.class);
    }

    // Height ratio of the item, overridden for the known special aspect ratios
    private float getItemHeightRatio(int x, int y) {
        // The ViewModel's ratio is kept unless one of the listed capabilities applies; the checks
        // run in order, so fish-eye wins over the others.
        float heightRatio = getViewModel().getDisplayRatio(x, y);
        if (getViewModel().supportsFishEye(x, y)) {
            heightRatio = 1.0F;
        } else if (getViewModel().supportsDualStitch(x, y)) {
            heightRatio = 0.28125F;
        } else if (getViewModel().supportsOnly4To3Ratio(x, y)) {
            heightRatio = 0.75F;
        } else if (getViewModel().supportsStream9To16Ratio(x, y)) {
            heightRatio = 1.7777778F;
        }
        return heightRatio;
    }

    /**
     * Builds the pager, gesture, adapter and page listener on the first call only; every call then
     * attaches the pager to the current layout's container, arms the enter animation and binds the
     * current item's info.
     */
    public final void initVideoPager() {
        VideoPager pager = videoPager;
        if (pager == null) {
            videoPager = new VideoPager(this);
            dragCloseGesture = new AlbumDragCloseGesture(this, rootLayout, videoPager);
            // The static extras are refreshed from this launch's intent, overriding any value left
            // by setLocationBundle.
            AlbumDragCloseGesture.albumExtras = getIntent().getBundleExtra("extra_album_rv_location_bundle");
            dragCloseGesture.setDragCloseListener(new DragCloseGesture.DragCloseListener() {
                @Override
                public void dragOrRotateCancel() {
                    onDragCancel();
                }

                @Override
                public void dragStart() {
                    onDragStart();
                }

                @Override
                public void endExitAnimation() {
                }

                @Override
                public boolean intercept() {
                    // The drag-close gesture is blocked while a video shows its controls, while
                    // the pager is scrolling or while a delete is running. Java evaluates the &&
                    // group before the ||.
                    return currentPlayer != null && !currentPlayer.isControlHidden() && currentPlayer.isVideo()
                            || isPageScrolling || isDeleting;
                }

                @Override
                public void onDraging(float dragDistanceRatio) {
                    // Drag progress becomes the controls' alpha, so they fade as the item is
                    // pulled away.
                    playbackControls.setControlsAlpha(dragDistanceRatio);
                }

                @Override
                public void onRotating(float rotatedAngleRadian) {
                    playbackControls.setControlsAlpha(rotatedAngleRadian);
                }

                @Override
                public void rotateStart() {
                    onDragStart();
                }

                @Override
                public void startExitAnimation(float ratio, int duration) {
                    // The exit fades the controls from the current drag ratio to zero over 200ms
                    // on a black background.
                    setBackgroundForState(true);
                    AnimatorSet animatorSet = new AnimatorSet();
                    ArrayList<Animator> animators = new ArrayList<>();
                    ObjectAnimator titleBarAnimator = playbackControls.createTopAlphaAnimator(ratio, 0.0F);
                    if (titleBarAnimator != null) {
                        animators.add(titleBarAnimator);
                    }
                    ObjectAnimator bottomBarAnimator = playbackControls.createBottomAlphaAnimator(ratio, 0.0F);
                    if (bottomBarAnimator != null) {
                        animators.add(bottomBarAnimator);
                    }
                    ObjectAnimator sideBarAnimator = playbackControls.createCenterAlphaAnimator(ratio, 0.0F);
                    if (sideBarAnimator != null) {
                        animators.add(sideBarAnimator);
                    }
                    animatorSet.playTogether(animators);
                    animatorSet.setDuration(200L).start();
                }
            });
            // Lets the current player decide when a swipe may turn the page instead of acting
            // inside the player.
            videoPager.setIInterceptTouchListener(new VideoPager.TouchInterceptListener() {
                @Override
                public boolean canScrollBackward() {
                    // Swiping back is allowed only when the player reports it is at its left-most
                    // position; with no player neither direction is allowed.
                    return currentPlayer != null && currentPlayer.isLeftMost();
                }

                @Override
                public boolean canScrollForward() {
                    return currentPlayer != null && currentPlayer.isRightMost();
                }

                @Override
                public boolean consumesTouch(MotionEvent event) {
                    // The pager takes the touch when there is no player, the controls are hidden
                    // or the item is not a video; a video with visible controls keeps it.
                    return currentPlayer == null || currentPlayer.isControlHidden() || !currentPlayer.isVideo();
                }
            });
            videoPager.setMeasureType(1);
            // The item count from the launch intent sizes the adapter; a missing extra gives an
            // empty pager.
            int itemCount = getIntent().getIntExtra("extra_album_item_count", 0);
            DalraNiaPagerAdapter adapter = pagerAdapter = new DalraNiaPagerAdapter(this, itemCount, this, this);
            videoPager.setAdapter(adapter);
            videoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // Any non-zero state counts as scrolling.
                    isPageScrolling = state != 0;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Going from page 3 to page 2 marks the swipe as backward, and from 2 to 3 as
                    // forward; a jump of more than one page leaves the flag unchanged.
                    if (currentPosition == position + 1) {
                        isScrollForward = false;
                    } else if (currentPosition == position - 1) {
                        isScrollForward = true;
                    }
                    currentPosition = position;
                    // Playback of the page being left is stopped before the new page's player is
                    // looked up.
                    getViewModel().stopPlayback();
                    if (currentPlayer != null && currentPlayer.isPlaying()) {
                        currentPlayer.stop();
                    }
                    int[] coord = getViewModel().getChannelPair(position);
                    currentPlayer = findCurrentPlayer();
                    // The controls are re-bound only when the pager's current item matches the
                    // selected position's coordinate, so a stale callback does not overwrite them.
                    if (currentCoord().equals(new Point(coord[0], coord[1]))) {
                        updateCurrentItemInfo();
                    }
                    // The manager's selected event follows the visible page.
                    DalraNiaManager.INSTANCE.setSelectedEvent(DalraNiaManager.INSTANCE.getGroupedCollectionEvent(coord[0], coord[1]));
                    if (currentPlayer != null) {
                        currentPlayer.refresh();
                    }
                    if (dragCloseGesture != null) {
                        // The gesture needs the new item's height ratio so the drag-close
                        // animation matches its shape.
                        dragCloseGesture.updateHeightRatio(getItemHeightRatio(coord[0], coord[1]));
                    }
                    if (isConfigurationChanged) {
                        isConfigurationChanged = false;
                        if (currentPlayer != null) {
                            currentPlayer.updateLayout();
                        }
                    }
                    // Cloud tags are reloaded only in portrait, where the bottom tag strip exists.
                    if (!DalraNiaDetailActivity.this.isLandscape()) {
                        getViewModel().loadCloudTags(videoPager.getCurrentItem());
                    }
                }
            });
            // The launch coordinate picks the first page by converting it to a channel index.
            Point point = (Point) getIntent().getParcelableExtra("extra_album_coord");
            if (point != null) {
                videoPager.setCurrentItem(getViewModel().getChannelIndex(point.x, point.y));
                if (point.x == 0 && point.y == 0 && currentCoord().equals(new Point(point.x, point.y))) {
                    updateCurrentItemInfo();
                }
            }
        } else {
            ((ViewGroup) pager.getParent()).removeView(videoPager);
        }
        ((ViewGroup) findViewById(R.id.album_vp_container)).addView(videoPager, new FrameLayout.LayoutParams(-1, -1, 17));
        // The root is looked up again on every initView5, so the gesture must be pointed at the
        // current one.
        dragCloseGesture.updateParentV(rootLayout);
        // Runs the enter animation on the first pre-draw, once the pager has a measured size. The
        // listener is removed when the location bundle exists, or once the animation has run. If
        // the coordinate extra is missing after removal, needEnterAnimation stays true but the
        // animation never runs.
        videoPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (needEnterAnimation) {
                    Bundle bundleExtra = DalraNiaDetailActivity.this.getIntent()
                            .getBundleExtra("extra_album_rv_location_bundle");
                    if (bundleExtra != null) {
                        videoPager.getViewTreeObserver().removeOnPreDrawListener(this);
                        Point point = (Point) DalraNiaDetailActivity.this.getIntent()
                                .getParcelableExtra("extra_album_coord");
                        if (point == null) {
                            return true;
                        }
                        startEnterAnimation(bundleExtra, getItemHeightRatio(point.x, point.y));
                        needEnterAnimation = false;
                    }
                } else {
                    videoPager.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
        // Binds the controls to the current item once it is confirmed to match its coordinate.
        int[] coord = getViewModel().getChannelPair(videoPager.getCurrentItem());
        if (currentCoord().equals(new Point(coord[0], coord[1]))) {
            updateCurrentItemInfo();
        }
    }

    @Override
    public void requestGifDecode(String fileTimeStamp) {
        // Only the timestamp comes from the caller; the other fields of the decode request are
        // fixed here.
        getViewModel().enqueueGifDecode(new GifDecodeBean(fileTimeStamp, "", -1, 1), false);
    }

    @Override
    public void showPushMessage(PushMsgBean pushMsgBean) {
        super.showPushMessage(pushMsgBean);
        // The 200ms delay lets the push message's own window changes finish before landscape
        // immersive mode is applied again.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TPScreenUtils.isLandscape(DalraNiaDetailActivity.this)) {
                    setImmersive(true);
                }
            }
        }, 200L);
    }

    /**
     * Stops playback, flags the caller to refresh its list and closes the activity.
     */
    public final void finishAfterDelete() {
        getViewModel().stopPlayback();
        PlayerControl playerControl = currentPlayer;
        if (playerControl != null && playerControl.isPlaying()) {
            currentPlayer.stop();
        }
        setNeedRefreshResult();
        finish();
    }

    @Override
    public void onTagClicked() {
        // The dialog's views are bound through initTagDialogView when it first converts its
        // layout; a reused dialog only needs its selection brought up to date.
        if (tagDialog == null) {
            tagDialog = CustomLayoutDialog.init().setLayoutId(R.layout.dialog_cloud_space_select_tag)
                    .setConvertViewHolder((holder, dialog) -> initTagDialogView(holder, dialog));
        } else {
            updateSelectedTags();
        }
        tagDialog.setShowBottom(true).setDimAmount(0.3F);
        DialogManagerKt.showByManager(tagDialog, this, getSupportFragmentManager(), "select_cloud_space_tag_dialog_tag", false);
    }

    @Override
    public int getStatusBarColor() {
        return R.color.black;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // The drag-close gesture sees every event first; normal dispatch runs only when the
            // gesture does not claim the event.
            if (!dragCloseGesture.handleEvent(event) && !super.dispatchTouchEvent(event)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            TPLog.e(TAG, e.toString());
            return false;
        }
    }

    public final void updateCurrentItemInfo() {
        // Points the controls at the event of the page the pager is showing.
        playbackControls.bindEvent(getViewModel().getDalraNiaEvent(videoPager.getCurrentItem()));
    }

    /**
     * A cancelled drag restores the normal background and makes the controls fully visible again.
     */
    public final void onDragCancel() {
        setBackgroundForState(false);
        playbackControls.setControlsAlpha(1.0F);
    }

    @Override
    public void onDownloadClicked() {
        // The download targets the page currently on screen.
        int[] coord = getViewModel().getChannelPair(videoPager.getCurrentItem());
        downloadItem(new Point(coord[0], coord[1]));
    }

    /**
     * The drag background turns black and any playback stops before the item moves.
     */
    public final void onDragStart() {
        setBackgroundForState(true);
        getViewModel().stopPlayback();
        PlayerControl playerControl = currentPlayer;
        if (playerControl != null && playerControl.isPlaying()) {
            currentPlayer.stop();
        }
    }

    @Override
    public void onDeleteClicked() {
        // Ignores repeated taps while a delete is already in progress.
        if (isDeleting) {
            return;
        }
        PlayerControl playerControl = currentPlayer;
        if (playerControl != null && playerControl.isPlaying()) {
            // Playback pauses while the confirmation dialog is up, and stops fully if the user
            // confirms.
            currentPlayer.setPlaying(false);
        }
        TipsDialog.newInstance(getString(R.string.album_delete_or_not), "", false, false)
                .addButton(2, getString(R.string.common_delete), R.color.text_warning)
                .addButton(1, getString(R.string.common_cancel)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int which, TipsDialog dialog) {
                dialog.dismiss();
                // Button 2 is the delete button added above.
                if (which == 2) {
                    isDeleting = true;
                    getViewModel().stopPlayback();
                    if (currentPlayer != null && currentPlayer.isPlaying()) {
                        currentPlayer.stop();
                    }
                    // The shrink is posted to the player's view so it starts after the dialog
                    // dismissal has been processed; its end triggers deleteCurrentItem.
                    if (currentPlayer != null) {
                        ((View) currentPlayer).post(new Runnable() {
                            @Override
                            public void run() {
                                Animator animator = startDeleteAnimation();
                                if (animator != null) {
                                    animator.addListener(deleteAnimatorListener);
                                }
                            }
                        });
                    } else {
                        // With no current player, startDeleteAnimation returns null, so the delete
                        // request is sent at once without an animation.
                        Animator animator = startDeleteAnimation();
                        if (animator != null) {
                            animator.addListener(deleteAnimatorListener);
                        } else {
                            deleteCurrentItem();
                        }
                    }
                } else {
                    // On cancel, the delete flag is cleared and immersive mode is restored in
                    // landscape.
                    isDeleting = false;
                    setImmersive(TPScreenUtils.isLandscape(DalraNiaDetailActivity.this));
                }
            }
        }).show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void initBeforeLayout() {
    }

    public final void downloadItem(Point point) {
        // The download item is built from the manager's grouped event for the coordinate before
        // any network check.
        DalraNiaEvent event = DalraNiaManager.INSTANCE.getGroupedCollectionEvent(point.x, point.y);
        CloudStorageDownloadItem item = new CloudStorageDownloadItem("", event.getDeviceID(),
                event.getChannelID(), event.getStartTimeStamp(), event.getEndTimeStamp(), 0L, 2, event.getEncryptKey(),
                event.getBaseUrl(), event.getImgPath(), event.getDuration(), String.valueOf(event.getFileSize()), 1, 0);
        item.setAesCover(event.isAesCover());
        item.setFileID(event.getFileId());
        item.setDownloadWitchCover(event.getNeedCover());
        item.setAVSyncMode(event.getEventAVSyncMode());
        item.setFileType(event.getCollectionType());
        // Without any connection only a notice is shown and nothing is queued.
        if (!TPNetworkUtils.hasNetworkConnection(this)) {
            TipsDialog.newInstance(getString(R.string.public_network_exception), getString(R.string.public_check_network),
                    false, false).addButton(2, getString(R.string.btn_confirm))
                    .setOnClickListener((which, dialog) -> onNoNetworkDialogClicked(which, dialog))
                    .show(getSupportFragmentManager(), TAG);
            return;
        }
        // Mobile data needs prior consent from the continue dialog; Wi-Fi downloads start
        // directly.
        if (!TPNetworkUtils.hasWiFiConnection(this)) {
            if (getViewModel().isMobileDownloadAllowed()) {
                startDownload(item);
            } else {
                TipsDialog.newInstance(getString(R.string.public_network_exception_mobile_title),
                        getString(R.string.public_network_exception_mobile_content), false, false)
                        .addButton(1, getString(R.string.common_cancel))
                        .addButton(2, getString(R.string.album_download_continue))
                        .setOnClickListener((which, dialog) -> onMobileDownloadDialogClicked(item, which, dialog))
                        .show(getSupportFragmentManager(), TAG);
            }
        } else {
            startDownload(item);
        }
    }

    @Override
    public void updatePauseStatus() {
        playbackControls.showPlayIcon();
    }

    /**
     * Sets the caller's refresh flag with result code 1, keeping any flags already in
     * resultIntent.
     */
    public final void setNeedRefreshResult() {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        resultIntent.putExtra("extra_album_need_refresh", true);
        setResult(1, resultIntent);
    }

    /**
     * The adapter reports that a page's view group is ready, and the current player is initialized
     * then.
     */
    @Override
    public void onViewGroupReady() {
        initCurrentViewGroup();
    }

    public final void setTagNeedRefreshResult() {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        resultIntent.putExtra("extra_cloud_space_tag_need_refresh", true);
        setResult(1, resultIntent);
    }

    @Override
    public void initData2(Bundle savedInstanceState) {
        // The orientation listener is disabled again in onDestroy.
        orientationListener = new TPScreenUtils.OrientationListener(this);
        orientationListener.enable();
        // Paired with the unregister call in onDestroy, so download results reach only a live
        // activity.
        BaseApplication.Companion.getEventBus().register(DownloadResultBean.class, downloadResultEvent);
        getViewModel().initPlayer(this);
    }

    public final void updateSelectedTags() {
        // Preselects every known tag that the current event already carries; with no current event
        // nothing is selected.
        ArrayList<DalraNiaTagInfo> tagInfoList = (ArrayList<DalraNiaTagInfo>) getViewModel().getTagList().getValue();
        if (tagAdapter != null && tagInfoList != null) {
            ArrayList<Long> tagIds = new ArrayList<>();
            for (int i = 0; i < tagInfoList.size(); i++) {
                Long tagId = tagInfoList.get(i).getTagId();
                if (tagId != null && getViewModel().getCurrentEvent() != null && getViewModel().getCurrentEvent().getTags().contains(tagId)) {
                    tagIds.add(tagId);
                }
            }
            tagAdapter.setSelectedTagIds(tagIds);
        }
    }

    public final void setTagCollectionSuccessResult() {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        resultIntent.putExtra("extra_cloud_space_tag_collection_success", true);
        setResult(1, resultIntent);
    }

    @Override
    public void initView5(Bundle savedInstanceState) {
        // Called again from onConfigurationChanged after setContentView, so every lookup here
        // binds to the newly inflated layout.
        rootLayout = (RelativeLayout) findViewById(R.id.album_detail_root);
        // Only portrait gets the default background on the root; landscape leaves the root's color
        // as it is.
        if (!TPScreenUtils.isLandscape(this)) {
            rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.detail_background_default));
        }
        // Landscape is always immersive and portrait never is.
        setImmersive(TPScreenUtils.isLandscape(this));
        initPlaybackControls();
        setBackgroundForState(true);
        // The root starts transparent so the enter animation, or onConfigurationChanged, can bring
        // it to full opacity.
        rootLayout.setAlpha(0.0F);
        // Must follow initPlaybackControls, because the page listener and enter animation use
        // playbackControls.
        initVideoPager();
        PlayerControl playerControl = currentPlayer;
        if (playerControl != null) {
            playerControl.init();
        }
        downloadTipView = findViewById(R.id.widget_add_to_tag);
        TextView tipView = (TextView) findViewById(R.id.widget_add_to_tag_tip);
        tipView.setBackground(TPViewUtils.getRectangularSelector(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(14,
                this), TPScreenUtils.dp2px(1, this), ContextCompat.getColor(this, R.color.detail_background_default)), null, null, null));
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                // The album service is resolved through ARouter each time the tip is tapped.
                AlbumService service = (AlbumService) ARouter.getInstance().build("/Album/AlbumService").navigation();
                if (isDownloadSuccess) {
                    service.startAlbumActivity(DalraNiaDetailActivity.this, 0);
                } else {
                    service.openDownloadListPage(DalraNiaDetailActivity.this);
                }
            }
        });
        // In landscape the whole tip area also responds, using the held ViewModel's album service
        // instead.
        if (isLandscape()) {
            TPViewUtils.setOnClickListenerTo(view -> onDownloadTipClicked(view), downloadTipView);
        }
        if (!isLandscape()) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.album_bottomflow_rv);
            // A horizontal, non-selectable strip showing the current item's tags.
            recyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
            recyclerView.setAdapter(bottomTagAdapter);
            bottomTagAdapter.setSelectable(false);
            getViewModel().loadCloudTags(videoPager.getCurrentItem());
        }
    }

    /**
     * Collects the names of all known tags, skipping nulls, and passes them to the add-tag dialog
     * together with the title and input settings.
     */
    public final void showAddTagDialog() {
        ArrayList<DalraNiaTagInfo> tagInfoList = DalraNiaManager.INSTANCE.getTagInfoList();
        ArrayList<String> tagNames = new ArrayList<>();
        for (int i = 0; i < tagInfoList.size(); i++) {
            String tagName = tagInfoList.get(i).getTagName();
            if (tagName != null) {
                tagNames.add(tagName);
            }
        }
        CommonWithPicEditTextDialog.newWithTagList(getString(R.string.cloud_space_add_tag), false, false, 18, null, "", tagNames)
                .setOnConfirmClickListener(dialog -> onAddTagConfirmed(dialog))
                .show(getSupportFragmentManager(), "add_tag_dialog_tag");
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        getViewModel().getVideoView().observe(this, view -> onVideoViewChanged(view));
        getViewModel().getProgress().observe(this, progress -> onPlayProgressChanged(progress));
        getViewModel().getPauseStatus().observe(this, finished -> onPlayFinished(finished));
        getViewModel().getPlayerStatus().observe(this, status -> onPlayerStatusChanged(status));
        getViewModel().getGifDecodeLiveData().observe(this, bean -> onGifDecoded(bean));
        getViewModel().getEditStatus().observe(this, isCollected -> onTagCollected(isCollected));
        getViewModel().getRequestStatus().observe(this, isNeedRefresh -> onTagNeedRefresh(isNeedRefresh));
        // The bottom strip gets the raw tag list without further handling.
        getViewModel().getTagList().observe(this, bottomTagAdapter::setData);
        // Separate from getTagList: this stream feeds the selection dialog through
        // onDialogTagListChanged.
        getViewModel().getTagListLiveData().observe(this, list -> onDialogTagListChanged(list));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with result 1 hides the download tip.
        if (requestCode == 906 && resultCode == 1) {
            TPViewUtils.setVisibility(View.GONE, downloadTipView);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back rotates to portrait instead of leaving the screen.
        if (TPScreenUtils.isLandscape(this)) {
            setRequestedOrientation(1);
            return;
        }
        getViewModel().stopPlayback();
        PlayerControl playerControl = currentPlayer;
        if (playerControl != null && playerControl.isPlaying()) {
            currentPlayer.stop();
        }
        // With a drag-close gesture the activity leaves through its exit animation; otherwise it
        // finishes with the close transition.
        AlbumDragCloseGesture albumDragCloseGesture = this.dragCloseGesture;
        if (albumDragCloseGesture != null) {
            albumDragCloseGesture.exitWithAnimation();
        } else {
            finish();
            overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflates from the existing binding root for the new configuration.
        setContentView(getBinding().getRoot());
        // The state is captured before initView5 replaces playbackControls with a fresh instance,
        // and applied to the new one afterwards.
        DalraNiaPlaybackControls.PlaybackState playbackState = playbackControls.buildState();
        initView5(null);
        // Undoes the black background and transparent root that initView5 sets for the entrance,
        // since no enter animation runs here.
        setBackgroundForState(false);
        rootLayout.setAlpha(1.0F);
        playbackControls.applyState(playbackState);
        PlayerControl playerControl = currentPlayer;
        // The layout request is posted so it runs after the new view hierarchy has been attached.
        if (playerControl != null) {
            ((View) playerControl).post(new Runnable() {
                @Override
                public void run() {
                    TPLog.d(TAG, Build.DEVICE + "  " + Build.MODEL + "  " + Build.BRAND);
                    ((View) currentPlayer).requestLayout();
                }
            });
        }
        // The new controls get the play or pause icon that matches the player, and image players
        // redo their layout at once; video players wait for the next page selection.
        PlayerControl player = currentPlayer;
        if (player != null) {
            if (player.isPlaying()) {
                updatePlayingStatus();
            } else {
                updatePauseStatus();
            }
            if (!currentPlayer.isVideo()) {
                currentPlayer.updateLayout();
            }
        }
        isConfigurationChanged = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery handles the activity, super.onCreate is skipped, and none of the usual
        // init callbacks run.
        skipLifecycle = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (skipLifecycle) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDefaultClicked(View view) {
        toggleControls();
    }

    @Override
    public void onDestroy() {
        // The recovery helper decides, using skipLifecycle, whether normal teardown runs at all.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, skipLifecycle)) {
            return;
        }
        super.onDestroy();
        // Teardown stops both the ViewModel playback and the current player, releases every page
        // view and drops pending tip callbacks before unregistering from the bus.
        orientationListener.disable();
        getViewModel().stopPlayback();
        PlayerControl playerControl = currentPlayer;
        if (playerControl != null) {
            playerControl.stop();
        }
        DalraNiaPagerAdapter dalraNiaPagerAdapter = pagerAdapter;
        if (dalraNiaPagerAdapter != null) {
            dalraNiaPagerAdapter.releaseAllViews();
        }
        handler.removeCallbacksAndMessages(null);
        BaseApplication.Companion.getEventBus().unregister(DownloadResultBean.class, downloadResultEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerControl playerControl = currentPlayer;
        // Leaving the foreground pauses the current item but does not stop it.
        if (playerControl != null && playerControl.isPlaying()) {
            currentPlayer.setPlaying(false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            PlayerControl playerControl = currentPlayer;
            if (playerControl != null) {
                int duration = (int) playerControl.getDuration();
                // The seek position is a percentage of the duration: 25 on a duration of 60000
                // gives 60000 * 25 / 100 = 15000. Only the labels change here; the seek itself
                // happens when tracking stops.
                int position = duration * progress / 100;
                playbackControls.updateProgress(progress, TPTimeUtils.getDurationString(position),
                        TPTimeUtils.getDurationString(duration));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            // Posted so the lookup runs after the pager has laid out its pages.
            videoPager.post(new Runnable() {
                @Override
                public void run() {
                    currentPlayer = findCurrentPlayer();
                }
            });
            isFirstResume = false;
        } else {
            setImmersive(TPScreenUtils.isLandscape(this));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeekBarTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeekBarTracking = false;
        // The final bar value is sent to both the ViewModel and the player.
        getViewModel().seekTo(seekBar.getProgress());
        PlayerControl playerControl = currentPlayer;
        if (playerControl != null) {
            playerControl.seek(seekBar.getProgress());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press outside any child toggles the controls and consumes the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            toggleControls();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public final void startDownload(CloudStorageDownloadItem item) {
        // A negative value from the ViewModel means the item was not queued; any other value shows
        // the in-progress tip.
        if (getViewModel().downloadItem(item) < 0) {
            TipsDialog.newInstance(getString(R.string.album_download_failure), getString(R.string.public_network_retry_tip),
                    false, false).addButton(2, getString(R.string.btn_confirm))
                    .setOnClickListener((which, dialog) -> onDownloadFailDialogClicked(which, dialog))
                    .show(getSupportFragmentManager(), TAG);
        } else {
            showDownloadTip(false, false);
        }
    }

    @Override
    public void updatePlayingStatus() {
        playbackControls.showPauseIcon();
    }

    /**
     * Restores the scale and alpha that the delete animation removed, and allows deleting again.
     */
    public void onDeleteFailed() {
        PlayerControl playerControl = currentPlayer;
        if (playerControl != null) {
            ((View) playerControl).setScaleX(1.0F);
            ((View) currentPlayer).setScaleY(1.0F);
            ((View) currentPlayer).setAlpha(1.0F);
        }
        isDeleting = false;
        showToast(getString(R.string.album_delete_fail));
    }

    public final void initCurrentViewGroup() {
        PlayerControl playerControl = currentPlayer;
        // Only a player that is a view group is initialized here; it gets the current event, its
        // own player and click routing to the ViewModel.
        if (playerControl != null && playerControl instanceof DalraNiaDetailViewGroup) {
            DalraNiaDetailViewGroup group = (DalraNiaDetailViewGroup) playerControl;
            getViewModel().setCurrentEvent(getViewModel().getDalraNiaEvent(videoPager.getCurrentItem()));
            group.initPlayer();
            group.setVideoPlayClickListener(new DalraNiaDetailViewGroup.VideoPlayClickListener() {
                @Override
                public void onPlayClick(boolean play) {
                    getViewModel().togglePlayback();
                }

                @Override
                public void onFirstPlay() {
                    // The first play starts the cloud event stored as current; later clicks only
                    // toggle playback.
                    getViewModel().playCloudEvent(getViewModel().getCurrentEvent());
                }
            });
        }
    }

    @Override
    public void onFullScreenClicked() {
        // Switches between portrait and landscape.
        setRequestedOrientation(TPScreenUtils.isLandscape(this) ? 1 : 0);
    }

    public final void toggleControls() {
        // The background and tip change only when the controls report that they actually toggled.
        if (playbackControls.toggleControls()) {
            animateBackground(playbackControls.isControlsVisible());
            // The download tip is visible only while the controls are visible and a download is
            // running.
            TPViewUtils.setVisibility(playbackControls.isControlsVisible() && isDownloading ? View.VISIBLE : View.GONE,
                    downloadTipView);
        }
    }

    public void animateBackground(boolean isControlsVisible) {
        // Animates the window background from the old state's color to the new one, for example
        // from the immersive color to the default color when the controls appear.
        ObjectAnimator.ofArgb(getWindow().getDecorView(), "backgroundColor",
                ContextCompat.getColor(this, isControlsVisible ? R.color.detail_background_immersive : R.color.detail_background_default),
                ContextCompat.getColor(this, isControlsVisible ? R.color.detail_background_default : R.color.detail_background_immersive))
                .start();
    }

    @Override
    public boolean shouldFitsSystemWindows() {
        return false;
    }

    /**
     * finished false shows progress with the count of running downloads; finished with success
     * shows success and hides after 5 seconds; finished without success shows failure and stays
     * until hidden.
     */
    public final void showDownloadTip(boolean finished, boolean success) {
        // Any pending hide is cancelled first, so a new state is never removed by an earlier
        // timer.
        handler.removeCallbacks(hideDownloadTipRunnable);
        ImageView iconView = (ImageView) findViewById(R.id.widget_add_to_tag_icon);
        TextView textView = (TextView) findViewById(R.id.widget_add_to_tag_text);
        if (!finished) {
            isDownloading = true;
            downloadTipView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_download_progress, null));
            textView.setText(String.format(getString(R.string.cloud_space_download_progress),
                    Integer.valueOf(DalraNiaManager.INSTANCE.countDownloading())));
        } else if (success) {
            isDownloading = false;
            isDownloadSuccess = true;
            iconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_download_success, null));
            textView.setText(String.format(getString(R.string.cloud_space_download_success), Integer.valueOf(1)));
            // Only the success state schedules an automatic hide.
            handler.postDelayed(hideDownloadTipRunnable, 5000L);
        } else {
            isDownloading = false;
            iconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_download_fail, null));
            textView.setText(String.format(getString(R.string.cloud_space_download_fail), Integer.valueOf(1)));
        }
    }

    public Point currentCoord() {
        // Assumes the coordinate for the current index has at least two values.
        int[] coord = getViewModel().getChannelPair(videoPager.getCurrentItem());
        return new Point(coord[0], coord[1]);
    }

    @Override
    public void onProgressUpdate(int index, int progress, String start, String end) {
        // Progress is ignored while the user drags the bar, and for pages other than the visible
        // one.
        if (!isSeekBarTracking && index == videoPager.getCurrentItem()) {
            playbackControls.updateProgress(progress, start, end);
        }
    }

    public final void setBackgroundForState(boolean isDragging) {
        if (isDragging) {
            // Black is used while dragging or animating; otherwise the color follows the controls'
            // visibility.
            getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        } else {
            getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, playbackControls.isControlsVisible()
                    ? R.color.detail_background_default : R.color.detail_background_immersive));
        }
    }

    @Override
    public void onRetryClicked() {
        // Retry reuses the ViewModel's playback toggle.
        getViewModel().togglePlayback();
    }
}
