package com.jaltatia.filelistplaybackimpl.dalrania;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.bean.DalraNiaEvent;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.util.TPTimeUtils;
import com.melsaro.ipc.R;

import app.obrazo.DalraNiaManager;
import app.utils.CommonHelper;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.text.encrypt.TPEncryptUtils;
import dalrania.PlayerControl;

/**
 * One page of the collection's clip detail: the clip at a (group, index) coordinate, its cover
 * and the play button over it, and the player's video view once the clip plays. Taps outside the
 * play button go to the listener (the activity shows or hides its controls); play, pause and
 * progress are reported to it as well.
 */
public class DalraNiaDetailViewGroup extends FrameLayout implements PlayerControl {
    public final Point coord;
    public final ViewGroupListener listener;
    public final ViewGroupCallback callback;
    public final FrameLayout contentLayout;
    public final ImageView coverView;
    public final ImageView playView;
    public TPTextureGLRenderView videoView;
    public VideoPlayClickListener videoPlayClickListener;
    public int measureType;
    public boolean playing;
    public boolean started;

    public DalraNiaDetailViewGroup(Context context, Point coord, int measureType, ViewGroupListener listener,
            ViewGroupCallback callback) {
        super(context);
        this.coord = coord;
        this.measureType = measureType;
        this.listener = listener;
        this.callback = callback;
        contentLayout = new FrameLayout(context);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setImageResource(R.drawable.dalrania_detail_cover);
        contentLayout.addView(coverView, new LayoutParams(-1, -1));
        addView(contentLayout, new LayoutParams(-1, -1, Gravity.CENTER));
        playView = new ImageView(context);
        playView.setId(R.id.dalrania_detail_play);
        playView.setImageResource(R.drawable.speaker_idle_landscape);
        playView.setContentDescription(context.getString(R.string.dalrania_detail_play));
        int size = TPScreenUtils.dp2px(56, context);
        addView(playView, new LayoutParams(size, size, Gravity.CENTER));
        playView.setOnClickListener(view -> setPlaying(!playing));
        setOnClickListener(view -> listener.onDefaultClicked(view));
        init();
    }

    public DalraNiaEvent getEvent() {
        return DalraNiaManager.INSTANCE.getGroupedCollectionEvent(coord.x, coord.y);
    }

    /** The pager index of this page's clip. */
    public int getIndex() {
        return DalraNiaManager.INSTANCE.getFlatPosition(coord.x, coord.y);
    }

    public void setMeasureType(int measureType) {
        this.measureType = measureType;
        updateLayout();
    }

    public void setVideoPlayClickListener(VideoPlayClickListener videoPlayClickListener) {
        this.videoPlayClickListener = videoPlayClickListener;
    }

    /** Made the current page's player: its clip starts from the beginning on the first play. */
    public void initPlayer() {
        started = false;
        showPlayState(false);
    }

    /** Drops the video view and the listener; the page shows its cover again. */
    public void release() {
        stop();
        videoPlayClickListener = null;
    }

    @Override
    public void init() {
        showPlayState(playing);
        String cover = getEvent().getImgPath();
        if (!cover.isEmpty() && !loadCover()) {
            callback.requestGifDecode(cover);
        }
    }

    /** Shows the clip's decoded cover (this page's size, else the grid's) when it is in the cache; false while it is not. */
    public boolean loadCover() {
        String key = TPEncryptUtils.getMD5Str(getEvent().getImgPath());
        String gifPath = CommonHelper.getDetailGifPath(key);
        gifPath = gifPath != null ? gifPath : CommonHelper.getGifPath(key);
        if (gifPath == null || gifPath.isEmpty()) {
            return false;
        }
        TPImageLoaderUtil.getInstance().loadImg(getContext(), gifPath, coverView,
                new TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false).setGif(true));
        return true;
    }

    @Override
    public boolean isVideo() {
        // File type 2 is a picture: the controls hide the play button and seek bar for it.
        return getEvent().getFileType() != 2;
    }

    @Override
    public void setProgress(float percent) {
        int duration = (int) getDuration();
        int position = (int) (duration * percent / 100);
        listener.onProgressUpdate(getIndex(), (int) percent, TPTimeUtils.getDurationString(position),
                TPTimeUtils.getDurationString(duration));
    }

    /**
     * Plays or pauses this page's clip. The page asks to be made the current player first; its
     * first play starts the clip, later ones pause or resume it.
     */
    @Override
    public void setPlaying(boolean play) {
        if (!isVideo() || play == playing) {
            return;
        }
        if (videoPlayClickListener == null) {
            listener.onViewGroupReady();
        }
        if (videoPlayClickListener != null) {
            if (play && !started) {
                started = true;
                videoPlayClickListener.onFirstPlay();
            } else {
                videoPlayClickListener.onPlayClick(play);
            }
        }
        showPlayState(play);
    }

    private void showPlayState(boolean play) {
        playing = play;
        playView.setVisibility(play || !isVideo() ? View.GONE : View.VISIBLE);
        coverView.setVisibility(play && videoView != null ? View.GONE : View.VISIBLE);
        if (play) {
            listener.updatePlayingStatus();
        } else {
            listener.updatePauseStatus();
        }
    }

    @Override
    public void refresh() {
        loadCover();
        showPlayState(playing);
        updateLayout();
    }

    /** In measure type 1 the clip is as wide as the page and as tall as its display ratio gives. */
    @Override
    public void updateLayout() {
        LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
        params.height = measureType == 1 && getWidth() > 0 ? (int) (getWidth() * getEvent().getDisPlayRatio()) : -1;
        contentLayout.setLayoutParams(params);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::updateLayout);
    }

    @Override
    public boolean isControlHidden() {
        return playView.getVisibility() != View.VISIBLE;
    }

    @Override
    public boolean isLeftMost() {
        return true;
    }

    @Override
    public boolean isRightMost() {
        return true;
    }

    /** The player channel's state: 2 playing, 3 paused, 4 and 6 at its end. */
    @Override
    public void updateStatus(IPCAppBaseConstants.PlayerAllStatus status) {
        if (status.channelStatus == 2) {
            showPlayState(true);
        } else if (status.channelStatus == 3 || status.channelStatus == 4 || status.channelStatus == 6) {
            showPlayState(false);
        } else if (status.channelStatus == 5) {
            listener.onRetryClicked();
        }
    }

    @Override
    public void setVideoView(TPTextureGLRenderView view) {
        if (videoView == view) {
            return;
        }
        if (videoView != null) {
            contentLayout.removeView(videoView);
        }
        videoView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentLayout.addView(view, 0, new LayoutParams(-1, -1));
        }
        showPlayState(playing);
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public void reset() {
        started = false;
        showPlayState(false);
    }

    @Override
    public void play() {
        setPlaying(true);
    }

    @Override
    public void stop() {
        setVideoView(null);
        started = false;
        showPlayState(false);
    }

    @Override
    public void pause() {
        setPlaying(false);
    }

    /** The clip's length in seconds. */
    @Override
    public long getDuration() {
        return getEvent().getDuration() / 1000;
    }

    @Override
    public void setPlaybackRate(float rate) {
    }

    @Override
    public boolean isSeekable() {
        return isVideo();
    }

    /** A seek starts a stopped clip (the view model plays from the point sought). */
    @Override
    public void seek(int progress) {
        started = true;
    }

    @Override
    public boolean isReady() {
        return videoView != null;
    }

    @Override
    public boolean isBuffering() {
        return started && videoView == null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setMuted(boolean mute) {
    }

    /** What the page reports to the screen. */
    public interface ViewGroupListener {
        void onDefaultClicked(View view);

        void onProgressUpdate(int index, int progress, String start, String end);

        void updatePlayingStatus();

        void updatePauseStatus();

        void onRetryClicked();

        void onViewGroupReady();
    }

    /** What the page asks of the screen's view model. */
    public interface ViewGroupCallback {
        void requestGifDecode(String fileTimeStamp);
    }

    /** The page's play taps: the first one starts the clip, later ones pause or resume it. */
    public interface VideoPlayClickListener {
        void onPlayClick(boolean play);

        void onFirstPlay();
    }
}
