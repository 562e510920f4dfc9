/*
 * Shows one video's detail screen: a player, its title, like, favorite and comment counts, a
 * comment list, and share and "more" dialogs. initData2 reads the VideoListItem and optional
 * player info from the launching intent, starts the comment fetch and reports a view. initView5
 * then builds the player, loads the saved like and favorite state and creates the dialogs. Player
 * taps arrive through TPMediaVideoView.DetailListener and go mostly to VideoPlayerViewModel, whose
 * LiveData streams are observed and pushed back into the player view. onPause and onResume pause
 * and resume playback around the lifecycle and report seconds watched through
 * FavoriteShareManager.
 */
package com.jaltatia.tpdiscover.ui.video

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdiscover.bean.CommentListResult
import com.jaltatia.tpdiscover.bean.isFavoriteVideo
import com.jaltatia.tpdiscover.bean.isItemThumbUp
import com.jaltatia.tpdiscover.bean.saveFavoriteVideo
import com.jaltatia.tpdiscover.bean.isAllowFlowPlay
import com.jaltatia.tpdiscover.entity.VideoComment
import com.jaltatia.tpdiscover.entity.VideoListItem
import com.jaltatia.tpdiscover.ui.base.BaseDiscoverActivity
import com.jaltatia.tplibcomm.ui.view.TPMediaVideoView
import com.jaltatia.util.TPViewUtils
import callbacks.ResponseHandler
import app.dialog2.ResultViewModel
import common.VideoMoreDialog
import androidx.core.content.ContextCompat
import databinding.VideoDetailBinding
import app.dialog.ActionSheetDialog
import app.dialog.InputDialog
import app.dialog.ShareDialog
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
import app.favorite.FavoriteShareManager
import app.track.TrackProxy
import app.util.CountFormatter
import app.util.setViewInvisible
import app.util.showView
import app.utils.AppRecoveryUtils
import app.utils.OrientationController
import app.videolist.VideoCommentAdapter
import app.videolist.VideoPlayerViewModel

/**
 * Acts as the player view's detail listener, so play, pause, seek, replay, share, more and
 * full-screen taps on the player reach this screen.
 */
class VideoDetailActivity : BaseDiscoverActivity<VideoPlayerViewModel, VideoDetailBinding>(),
    TPMediaVideoView.DetailListener {
    /**
     * Item read from the "video_detail_bean" extra; it is null when the extra is missing or has
     * another type, and then setupPlayer, refreshItemState and the like and favorite toggles all
     * do nothing.
     */
    private var videoItem: VideoListItem? = null
    /**
     * Holds the last non-empty comment list; an empty or failed later fetch leaves it unchanged.
     */
    private var videoComments: List<VideoComment>? = null
    /**
     * Created lazily by showCommentInput, so it stays null until the comment input is first
     * opened.
     */
    private var commentDialog: InputDialog? = null
    /**
     * Built inside setupPlayer, so it stays null when there is no item.
     */
    private var bottomBar: VideoMoreDialog? = null
    /**
     * Set from the "video_comment_bean" extra and cleared at the end of onResume, so the comment
     * input opens on the first resume and not on later ones.
     */
    private var showCommentOnStart: Boolean = false
    /**
     * Set in onConfigurationChanged so that createBinding reuses the current binding; initData2
     * resets it to false.
     */
    private var isConfigChanging: Boolean = false
    /**
     * True only when onPause paused a playing or loading video, so onResume does not resume a
     * video the user paused.
     */
    private var isVideoPlaying: Boolean = false
    private var shareDialog: ShareDialog? = null
    private var fullShareDialog: ShareDialog? = null
    private var popupDialog: ActionSheetDialog? = null
    /**
     * Wall-clock milliseconds of the last onResume; onPause subtracts it to get the seconds
     * watched.
     */
    private var resumeTimestamp: Long = 0L
    /**
     * Result of the recovery attempt in onCreate, passed back to AppRecoveryUtils in onDestroy.
     */
    private var recovered: Boolean = false
    private val commentAdapter: VideoCommentAdapter = VideoCommentAdapter(this)

    /**
     * Goes through onBackPressed, so an open share or comment dialog is closed first and the
     * screen is left only when none is open.
     */
    override fun onFullScreenClick() {
        onBackPressed()
    }

    override fun onStartPlay() {
        viewModel.play()
    }

    /**
     * Collapsed: the more sheet is filled with the current item and shown; otherwise the plain
     * share dialog opens.
     */
    override fun onShareToggled(isCollapsed: Boolean) {
        if (isCollapsed) {
            bottomBar?.show(videoItem)?.show()
        } else {
            shareDialog?.show()
        }
    }

    /**
     * Only sets the shared isAllowFlowPlay flag to true; it makes no call to the view model.
     */
    override fun onReplayClick() {
        isAllowFlowPlay = true
    }

    /**
     * Submitted text goes straight to sendComment.
     */
    private fun initCommentDialog() {
        commentDialog = InputDialog(this).apply {
            setInputHint(getString(StringRes.comment_dialog_input_hint))
            onSubmit = { sendComment(it) }
        }
    }

    /**
     * Same as onShareToggled, except that the expanded case opens the share dialog that has like
     * and favorite buttons.
     */
    override fun onMoreToggled(isCollapsed: Boolean) {
        if (isCollapsed) {
            bottomBar?.show(videoItem)?.show()
        } else {
            fullShareDialog?.show()
        }
    }

    /**
     * Reloads like and favorite from stored history keyed by videoUrl, then writes the title,
     * counts and selection state to the bottom bar; it also runs when the full share dialog
     * closes, so the bar matches any change made inside it.
     */
    private fun refreshItemState() {
        videoItem?.run {
            isFavor = isFavoriteVideo(this@VideoDetailActivity, videoUrl)
            isThumbUp = isItemThumbUp(this@VideoDetailActivity, videoUrl, "thumbup_video_history")
            // The shown like count is the server count plus one if this user has liked it; for
            // example, thumbUps 41 and liked gives 42.
            localThumbUps = thumbUps
            if (isThumbUp) localThumbUps++

            binding.videoDetailTitleTv.text = title
            binding.videoDetailBottomBar.run {
                thumbUpTv.text = CountFormatter.formatCount(this@VideoDetailActivity.resources, localThumbUps)
                commentTv.text = CountFormatter.formatCount(this@VideoDetailActivity.resources, comments)
                thumbUpTv.isSelected = isThumbUp
                favorTv.isSelected = isFavor
            }
            binding.videoDetailCommentRlv.adapter = commentAdapter
        }
    }

    /**
     * Must run after refreshItemState, because the full share dialog's icons copy the item's
     * isThumbUp and isFavor flags once, at creation.
     */
    private fun initDialogs() {
        fullShareDialog = ShareDialog(this@VideoDetailActivity, true, ShareDialog.ShowType.VIDEO).apply {
            setItems(videoItem = videoItem)
            binding.shareForMoreThumpUpIv.isSelected = videoItem?.isThumbUp ?: false
            binding.shareForMoreFavoriteIv.isSelected = videoItem?.isFavor ?: false
            // Closing this dialog re-runs refreshItemState so the bottom bar picks up likes or
            // favorites toggled in it.
            setOnDismissListener { onDialogDismissed(this@VideoDetailActivity, it) }
            binding.shareForMoreFavoriteIv.setOnClickListener { onFavorClicked(this@VideoDetailActivity, it) }
            binding.shareForMoreThumpUpIv.setOnClickListener { onThumbUpClicked(this@VideoDetailActivity, it) }
        }
        shareDialog = ShareDialog(this@VideoDetailActivity, false, ShareDialog.ShowType.VIDEO).apply {
            setItems(videoItem = videoItem)
        }
    }

    /**
     * During a configuration change with an existing binding, the same binding is returned instead
     * of inflating a new view tree.
     */
    override fun createBinding(): VideoDetailBinding {
        return if (isConfigChanging && isBindingInitialized()) binding else VideoDetailBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): VideoPlayerViewModel {
        return ViewModelProvider(this).get(VideoPlayerViewModel::class.java)
    }

    override fun getNavigationBarColor(): Int = ColorRes.video_detail_navigation_bar

    /**
     * Sets up player, sizing, orientation handling and the app bar for the current item; nothing
     * happens when videoItem is null.
     */
    private fun setupPlayer() {
        videoItem?.let {
            // Characters in the allow list stay as they are, so the URL's separators and existing
            // percent escapes survive while spaces and other characters are escaped.
            val encodedUrl = Uri.encode(it.videoUrl, "._-$,:;~()/%?")
            with(binding.videoDetailPlayerView) {
                forcePortrait = !it.isHorizontal
                setTitle(it.title)
                setOnDetailPlayerListener(this@VideoDetailActivity)
            }
            viewModel.setDataSource(encodedUrl, it.videoTimeStamp)
            // Player info handed over by the launching list, if any; its currentPosition lets
            // playback continue where the list left off, and a null position is passed when there
            // is none.
            val playerInfo = intent.getParcelableExtra<Parcelable>("video_detail_player") as? TPMediaVideoView.PlayerInfo
            viewModel.play(playerInfo?.currentPosition)

            bottomBar = VideoMoreDialog(this).apply {
                setMoreFavoriteListener { toggleFavorAction() }
                setMoreThumbUpListener { toggleThumbUpAction() }
            }

            // Height follows the video's shape: on a 1080 px wide screen a horizontal video gets
            // 1080 × 0.5625 = 607 px and a vertical one 1080 × 1.3333 = 1439 px.
            val layoutParams = binding.videoDetailPlayerView.layoutParams as ConstraintLayout.LayoutParams
            val screenWidth = TPScreenUtils.getScreenSize(this)[0]
            val landscapeRatio = 0.5625f
            val portraitRatio = 1.3333f

            layoutParams.height = if (it.isHorizontal) {
                (screenWidth * landscapeRatio).toInt()
            } else {
                (screenWidth * portraitRatio).toInt()
            }

            // Minimum is one pixel under the horizontal height, 606 px for that screen, which is
            // the smallest the player can collapse to.
            binding.videoDetailPlayerView.minimumHeight = (screenWidth * landscapeRatio).toInt() - 1
            // Top layout minimum is its measured height minus the player's full height plus the
            // player's minimum; for example 1800 − 1439 + 606 = 967, so scrolling shrinks only the
            // player part.
            val commentHeight = TPViewUtils.measureView(binding.videoDetailTopLayout)[1]
            binding.videoDetailTopLayout.minimumHeight =
                commentHeight - binding.videoDetailPlayerView.layoutParams.height + binding.videoDetailPlayerView.minimumHeight

            // Only vertical videos make the app bar lift on scroll.
            binding.videoDetailAppBar.setLiftOnScroll(!it.isHorizontal)

            // Only horizontal videos get rotation handling; the lock keeps the screen from
            // rotating while any of the five dialogs is showing.
            if (it.isHorizontal) {
                val orientationController = OrientationController(this, binding.videoDetailPlayerView).apply {
                    // rotation is locked while any dialog is showing
                    lockCheck = {
                        bottomBar?.isShowing == true ||
                                shareDialog?.isShowing == true ||
                                fullShareDialog?.isShowing == true ||
                                popupDialog?.isShowing == true ||
                                commentDialog?.isShowing == true
                    }
                }
                binding.videoDetailPlayerView.setOrientationUtil(orientationController)
            }

            (binding.videoDetailAppBar.layoutParams as CoordinatorLayout.LayoutParams).behavior.run {
                (this as AppBarLayout.Behavior).setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                    // Returning false stops the app bar from being dragged directly; it still
                    // moves with the scrolling content.
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                        return false
                    }
                })
            }
        }
    }

    /**
     * Falls back to an empty token when no hooks are set and to id 0 when there is no item.
     */
    private fun sendComment(content: String) {
        viewModel.postComment(
            FavoriteShareManager.activityHooks?.getToken().orEmpty(),
            videoItem?.id ?: 0,
            content
        )
    }

    /**
     * Flips the flag on the item at once and sends the matching action; the count and icons are
     * redrawn later, when thumbUpStateData emits true.
     */
    private fun toggleThumbUpAction() {
        videoItem?.let {
            it.isThumbUp = !it.isThumbUp
            val action = if (it.isThumbUp) "THUMBUP" else "CANCELTHUMBUP"
            viewModel.sendVideoAction(this, it, action, it.id)
        }
    }

    /**
     * The result decides the panel: null result shows the error panel, a null or empty list shows
     * the empty text, otherwise the list is handed to the adapter and shown; onRequest shows the
     * spinner first.
     */
    private fun loadComments() {
        viewModel.fetchComments(videoItem?.id, object : ResponseHandler<CommentListResult?> {
            override fun onResponse(code: Int, result: CommentListResult?, error: String) {
                if (result != null) {
                    val comments = result.comments
                    if (comments.isNullOrEmpty()) {
                        dismissLoading(true, true)
                    } else {
                        videoComments = comments
                        commentAdapter.setComments(comments)
                        dismissLoading(true, false)
                    }
                } else {
                    dismissLoading(false, false)
                }
            }

            override fun onRequest() {
                showLoading()
            }
        })
    }

    override fun onPlayClick() {
        viewModel.resumePlayback()
    }

    /**
     * Only an explicit false from the hooks opens the action sheet; null hooks or true open the
     * comment input. Both dialogs are created once and reused.
     */
    private fun showCommentInput() {
        if (FavoriteShareManager.activityHooks?.isTabEnabled() == false) {
            if (popupDialog == null) {
                popupDialog = ActionSheetDialog(this)
            }
            popupDialog?.show()
        } else {
            if (commentDialog == null) {
                initCommentDialog()
            }
            commentDialog?.show()
        }
        // Clears the pressed state left on the comment button when a dialog opens over it.
        binding.videoDetailBottomBar.commentTv.isPressed = false
    }

    /**
     * Comments load and a view is reported even without an item, then with id null for the fetch
     * and 0 for the report.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        isConfigChanging = false
        videoItem = intent.getParcelableExtra<Parcelable>("video_detail_bean") as? VideoListItem
        showCommentOnStart = intent.getBooleanExtra("video_comment_bean", false)
        showCommentOnStart = intent.getBooleanExtra("video_comment_bean", false)
        loadComments()
        viewModel.reportVideoViews(videoItem?.id ?: 0)
        viewModel.setFullScreen(false)
    }

    override fun onPauseClick() {
        viewModel.pausePlayback()
    }

    /**
     * Player first, then state, then dialogs, so the dialogs see the loaded like and favorite
     * flags; the comment error panel is also a click target, used to retry.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        setupPlayer()
        refreshItemState()
        initDialogs()
        TPViewUtils.setOnClickListenerTo(
            this,
            binding.videoDetailBottomBar.commentTv,
            binding.videoDetailBottomBar.favorTv,
            binding.videoDetailBottomBar.shareTv,
            binding.videoDetailBottomBar.thumbUpTv,
            binding.videoDetailCommentErrFl
        )
        // Starts the detail scroll view at the top.
        binding.videoDetailScrollView.scrollTo(0, 0)
        ContextCompat.getDrawable(this, DrawableRes.bottom_bar_item_foreground)?.let {
            TPViewUtils.setForeground(
                it,
                binding.videoDetailBottomBar.favorTv,
                binding.videoDetailBottomBar.shareTv,
                binding.videoDetailBottomBar.commentTv,
                binding.videoDetailBottomBar.thumbUpTv
            )
        }
    }

    /**
     * Each view model stream is passed straight to the matching player-view call through the small
     * helpers below.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.thumbUpStateData.observe(this) {
            // A false value is ignored, so the like views are redrawn only on true.
            if (!it) return@observe
            updateThumbUpState(this)
        }
        viewModel.renderViewData.observe(this) {
            setVideoViewFromLive(this, it)
        }
        viewModel.playStateData.observe(this) {
            updatePlayerState(this, it)
        }
        viewModel.progressData.observe(this) {
            updateProgress(this, it)
        }
        viewModel.scrollEndData.observe(this) {
            playFromLive(this, it)
        }
        viewModel.seekProgressData.observe(this) {
            setPlaybackSpeed(this, it)
        }
        viewModel.singleTapData.observe(this) {
            startFromLive(this, it)
        }
        viewModel.muteData.observe(this) {
            setMutedState(this, it)
        }
        viewModel.durationData.observe(this) {
            updateProgressInfo(this, it)
        }
    }

    /**
     * Closes the share dialog, the full share dialog or the comment input, in that order, before
     * leaving; the more sheet and the action sheet are not checked here.
     */
    override fun onBackPressed() {
        when {
            shareDialog?.isShowing == true -> {
                shareDialog?.dismiss()
            }

            fullShareDialog?.isShowing == true -> {
                fullShareDialog?.dismiss()
            }

            commentDialog?.isShowing == true -> {
                commentDialog?.dismiss()
            }

            else -> {
                super.onBackPressed()
                // Leaving slides this screen out to the right.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            }
        }
    }

    /**
     * The click is tracked before dispatch; a tap on the error panel fetches comments again.
     */
    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        when (view) {
            binding.videoDetailBottomBar.commentTv -> showCommentInput()
            binding.videoDetailBottomBar.favorTv -> toggleFavorAction()
            binding.videoDetailBottomBar.thumbUpTv -> toggleThumbUpAction()
            binding.videoDetailBottomBar.shareTv -> shareDialog?.show()
            binding.videoDetailCommentErrFl -> loadComments()
        }
    }

    /**
     * Flag is set before super so that a binding re-created during the change is reused.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        isConfigChanging = true
        super.onConfigurationChanged(newConfig)
    }

    /**
     * When recovery handles the activity, super.onCreate is skipped entirely and no setup runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        recovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (recovered) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Same as onCreate: when recovery restores state, super.onDestroy is skipped.
     */
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, recovered)) {
            return
        }
        super.onDestroy()
    }

    /**
     * Pauses only a playing or loading video and remembers it for onResume.
     */
    override fun onPause() {
        if (binding.videoDetailPlayerView.playerState == TPMediaVideoView.PlayerState.PLAYING ||
            binding.videoDetailPlayerView.playerState == TPMediaVideoView.PlayerState.LOADING) {
            viewModel.pausePlayback()
            isVideoPlaying = true
        }

        super.onPause()

        videoItem?.let {
            // Whole seconds since the last resume; for example resumed at 10000 ms and paused at
            // 75500 ms gives 65, as integer division drops the rest.
            val playDuration = (System.currentTimeMillis() - resumeTimestamp) / 1000L
            FavoriteShareManager.run {
                // A non-negative position sends the time to the favorite listener with that
                // position; otherwise it goes to the click callback.
                if (position >= 0) {
                    favoriteListener?.onFavoriteRemove(it.title, it.id, position, it.videoUrl, playDuration)
                } else {
                    clickCallback?.onClick(it.title, it.id, it.videoUrl, playDuration)
                }
            }
        }

        // On finishing, the position is reset to -1, so the next report goes to the click callback
        // unless a position is set again.
        if (isFinishing) {
            FavoriteShareManager.position = -1
        }
    }

    override fun onRestartPlay() {
        viewModel.reload()
    }

    /**
     * Timestamp is taken before anything else so onPause measures the whole visible time.
     */
    override fun onResume() {
        resumeTimestamp = System.currentTimeMillis()
        super.onResume()

        if (showCommentOnStart) {
            showCommentInput()
        }

        // Resumes only when the player is in MANUAL_PAUSE and onPause was the one that paused it.
        if (binding.videoDetailPlayerView.playerState == TPMediaVideoView.PlayerState.MANUAL_PAUSE && isVideoPlaying) {
            viewModel.resumePlayback()
            isVideoPlaying = false
        }

        showCommentOnStart = false
    }

    /**
     * Flips and stores the favorite, updates the icon in the full share dialog, the more sheet and
     * the bottom bar, then shows a toast.
     */
    private fun toggleFavorAction() {
        videoItem?.let {
            it.isFavor = !it.isFavor
            saveFavoriteVideo(this, it, it.isFavor)
            fullShareDialog?.binding?.shareForMoreFavoriteIv?.isSelected = it.isFavor
            bottomBar?.moreFavoriteIv?.isSelected = it.isFavor
            binding.videoDetailBottomBar.favorTv.isSelected = it.isFavor
            showToast(getString(if (it.isFavor) StringRes.favor_success else StringRes.favor_cancel))
        }
    }

    override fun onFullScreenChanged(isFullScreen: Boolean) {
        setImmersive(isFullScreen)
    }

    /**
     * response false shows the error panel; response true with empty shows the empty text;
     * response true and not empty shows the list. The spinner is hidden in each case.
     */
    override fun dismissLoading(response: Boolean, empty: Boolean) {
        if (response) {
            if (empty) {
                binding.videoDetailCommentLoadingIv.hide()
                showView(binding.videoDetailCommentNullTv)
                setViewInvisible(binding.videoDetailCommentRlv)
                setViewInvisible(binding.videoDetailCommentErrFl)
            } else {
                binding.videoDetailCommentLoadingIv.hide()
                setViewInvisible(binding.videoDetailCommentNullTv)
                showView(binding.videoDetailCommentRlv)
                setViewInvisible(binding.videoDetailCommentErrFl)
            }
        } else {
            binding.videoDetailCommentLoadingIv.hide()
            setViewInvisible(binding.videoDetailCommentNullTv)
            setViewInvisible(binding.videoDetailCommentRlv)
            showView(binding.videoDetailCommentErrFl)
        }
    }

    override fun isStatusBarDarkIcon(): Boolean = false

    /**
     * showBg is not used; the spinner is shown and the other three comment views are hidden.
     */
    override fun showLoading(showBg: Boolean) {
        binding.videoDetailCommentLoadingIv.show()
        setViewInvisible(binding.videoDetailCommentNullTv)
        setViewInvisible(binding.videoDetailCommentRlv)
        setViewInvisible(binding.videoDetailCommentErrFl)
    }

    override fun onResultState(state: ResultViewModel.ResultState) {
        // NOP
    }

    override fun onSeekTo(time: Long) {
        viewModel.seekTo(time)
    }

    /**
     * Writes localThumbUps to the bottom bar and sets isThumbUp on the three like icons, any of
     * which may be null.
     */
    private fun updateThumbUpState(activity: VideoDetailActivity) {
        activity.videoItem?.let {
            TPViewUtils.setText(
                activity.binding.videoDetailBottomBar.thumbUpTv,
                CountFormatter.formatCount(activity.resources, it.localThumbUps)
            )
            TPViewUtils.setSelected(
                it.isThumbUp,
                activity.binding.videoDetailBottomBar.thumbUpTv,
                activity.fullShareDialog?.binding?.shareForMoreThumpUpIv,
                activity.bottomBar?.moreThumbUpIv
            )
        }
    }

    private fun setVideoViewFromLive(activity: VideoDetailActivity, view: TPTextureGLRenderView) {
        activity.binding.videoDetailPlayerView.setVideoView(view)
    }

    private fun updatePlayerState(activity: VideoDetailActivity, state: TPMediaVideoView.PlayerState) {
        activity.binding.videoDetailPlayerView.setState(state)
    }

    private fun updateProgress(activity: VideoDetailActivity, progress: Long) {
        activity.binding.videoDetailPlayerView.updateProgress(progress)
    }

    /**
     * Only a true value calls finishSeek.
     */
    private fun playFromLive(activity: VideoDetailActivity, play: Boolean) {
        if (play) {
            activity.binding.videoDetailPlayerView.finishSeek()
        }
    }

    /**
     * The value from seekProgressData is passed to seekByDrag.
     */
    private fun setPlaybackSpeed(activity: VideoDetailActivity, speed: Float) {
        activity.binding.videoDetailPlayerView.seekByDrag(speed)
    }

    /**
     * Only a true value toggles the player controls.
     */
    private fun startFromLive(activity: VideoDetailActivity, start: Boolean) {
        if (start) {
            activity.binding.videoDetailPlayerView.toggleControls()
        }
    }

    private fun setMutedState(activity: VideoDetailActivity, muted: Boolean) {
        activity.binding.videoDetailPlayerView.updatePlayPauseIcon(muted)
    }

    private fun updateProgressInfo(activity: VideoDetailActivity, duration: Long) {
        activity.binding.videoDetailPlayerView.setProgressInfo(duration)
    }

    /**
     * The dialog, and the view in the two helpers below, are ignored; each helper just calls the
     * matching method on the given activity.
     */
    private fun onDialogDismissed(activity: VideoDetailActivity, dialog: DialogInterface) {
        activity.refreshItemState()
    }

    private fun onFavorClicked(activity: VideoDetailActivity, view: View) {
        activity.toggleFavorAction()
    }

    private fun onThumbUpClicked(activity: VideoDetailActivity, view: View) {
        activity.toggleThumbUpAction()
    }

    /**
     * Two launchers start from a fragment with request code 5, so the result goes to that
     * fragment; start opens the screen without player info, so playback gets no start position
     * from the list.
     */
    companion object {
        fun startForResult(
            activity: Activity,
            fragment: Fragment,
            item: VideoListItem?,
            info: TPMediaVideoView.PlayerInfo? = null
        ) {
            val intent = Intent(activity, VideoDetailActivity::class.java)
            intent.putExtra("video_detail_bean", item)
            intent.putExtra("video_detail_player", info)
            fragment.startActivityForResult(intent, 5)
        }

        @JvmStatic
        fun start(activity: Activity, item: VideoListItem?) {
            val intent = Intent(activity, VideoDetailActivity::class.java)
            intent.putExtra("video_detail_bean", item)
            activity.startActivity(intent)
        }

        fun startForComment(
            activity: Activity,
            fragment: Fragment,
            item: VideoListItem?,
            info: TPMediaVideoView.PlayerInfo?
        ) {
            val intent = Intent(activity, VideoDetailActivity::class.java)
            intent.putExtra("video_detail_bean", item)
            // Extra read into showCommentOnStart, which opens the comment input on first resume.
            intent.putExtra("video_comment_bean", true)
            intent.putExtra("video_detail_player", info)
            fragment.startActivityForResult(intent, 5)
        }
    }
}
