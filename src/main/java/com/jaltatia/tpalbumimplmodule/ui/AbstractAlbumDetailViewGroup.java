/*
 * Builds the detail view for one album item, read from MediaEngine at the coordinates in position.
 * createViewGroup picks a photo, fish-eye video or normal video subclass. The constructor starts a
 * background frame load through initFrame. It then picks display values from one of four cases:
 * fish-eye enabled, the ready/flag case, a stored ratio, or the default. When the load finishes,
 * loadFrame posts refreshRunnable so the subclass's onLoaded runs on the UI thread with
 * loadResult. onMeasure fixes the height from measureType in portrait, and onAttachedToWindow
 * shows or hides the overlay controls by orientation.
 */
package com.jaltatia.tpalbumimplmodule.ui;

import com.melsaro.ipc.R;
import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.services.MediaEngine;
import app.thumb.FishEyeConfig;
import app.thumb.FishEyeUtils;
import app.track.TrackProxy;

import com.jaltatia.log.TPLog;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.jni.TPDisplayInfoFishEye;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.thread.TPThreadUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;


public abstract class AbstractAlbumDetailViewGroup extends FrameLayout implements FishEyeConfig {
    public static final String TAG = AbstractAlbumDetailViewGroup.class.getSimpleName();

    public final Point position;
    public final int channelIndex;
    public final MediaEngine albumData;
    public OnDetailViewClickListener detailListener;
    public AlbumDetailControls.ControlCallback controlListener;
    public TPAVFrame frame;
    public View bottomControlView;
    public ImageView modeImage;
    public TextView modeText;
    public View topControlView;
    public ImageView topIcon;
    public TextView topTitle;
    public TextView bottomButton;
    public OnVideoPlayClickListener videoPlayClickListener;
    public boolean isExpanded;
    public Runnable refreshRunnable;
    public TextView timeText;
    public boolean shouldRefreshProgress;

    public int displayMode;
    public TPDisplayInfoFishEye fishEyeInfo;    //用于全景图加载需要的参数值
    public int mirrorMode;

    public int scaleType;
    public float aspectRatio;
    public int displayState;
    public float zoomRatio;
    public boolean adjustMode = true;
    public ImageView coverImage;
    public int loadResult;
    public boolean shouldShowSeekLoading = true;
    public int measureType = 1;
    public double measureRatio = 0.0;

    public AbstractAlbumDetailViewGroup(Context context, Point position, int channelIndex, MediaEngine albumData, OnDetailViewClickListener listener) {
        super(context);

        this.position = position;
        this.channelIndex = channelIndex;
        this.albumData = albumData;
        this.detailListener = listener;
        // Posted from the worker thread in loadFrame, so onLoaded always runs on the UI thread. It
        // reads the loadResult that was written just before the post.
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                onLoaded(loadResult);
                removeCallbacks(this);
            }
        };

        // position, channelIndex and albumData are assigned above, because the background
        // loadFrame started here reads them.
        initFrame(position);

        // True when a channel is given and the item is ready, or when the item has the flag and
        // channelIndex is exactly 1. With channelIndex 1 this can be true even when isReady is
        // false.
        boolean isDoorbellSnapshot = (channelIndex != -1 && albumData.isReady(position.x, position.y)) || (albumData.hasFlag(position.x, position.y, channelIndex) && channelIndex == 1);
        // Same test as isFishEyeMode and as createViewGroup's choice of AlbumFishVideoViewGroup.
        // Only this branch creates the top controls and fishEyeInfo.
        if (channelIndex != -1 && albumData.isEnabledWith(position.x, position.y, channelIndex)) {
            initTopControls();
            updateDisplayModes(albumData);
            this.scaleType = 0;
            this.aspectRatio = 0.0f;
            this.displayState = 0;
            // The first two values go through isFlagOn, so only a raw 1 counts as on. The last
            // three floats are truncated to int, so 2.9 becomes 2.
            this.fishEyeInfo = new TPDisplayInfoFishEye(
                    isFlagOn(albumData.getIntResult(position.x, position.y)),
                    isFlagOn(albumData.getIntInfo(position.x, position.y)),
                    albumData.getFloatInfo(position.x, position.y),
                    (int) albumData.getFloatValue(position.x, position.y),
                    (int) albumData.getFloatParam(position.x, position.y),
                    (int) albumData.getFloatIndex(position.x, position.y));
        } else if (isDoorbellSnapshot) {
            // Mode controls exist only when isReady is true. When the branch is entered through
            // the flag case alone, modeImage and modeText stay null.
            if (albumData.isReady(position.x, position.y)) {
                initModeControls();
            }

            this.displayMode = 0;
            this.scaleType = 1;
            this.aspectRatio = 0.28125f;
            this.displayState = 0;
        } else if (albumData.getDoubleValue(position.x, position.y) != 0) {
            this.displayMode = 0;
            this.scaleType = 1;
            // The stored value is inverted, so 2.0 gives aspectRatio 0.5.
            this.aspectRatio = (float) (1 / albumData.getDoubleValue(position.x, position.y));
            this.displayState = 0;
        } else {
            this.displayMode = 0;
            this.scaleType = 1;
            // Fallback ratio 9/16 = 0.5625.
            this.aspectRatio = 9.0f / 16;
            this.displayState = 0;
        }

        // zoomRatio is 1/reciprocal for a positive value and 0 otherwise. So 1.5 gives about
        // 0.667, and 0 or a negative value gives 0.
        double reciprocal = albumData.isActive(position.x, position.y) ? albumData.getDoubleOf(position.x, position.y, channelIndex) : albumData.getDoubleValue(position.x, position.y);
        zoomRatio = (float) (reciprocal > 0 ? 1 / reciprocal : 0);
    }

    /**
     * Any value other than exactly 1, including 2 or -1, counts as off.
     */
    public static boolean isFlagOn(int flag) {
        return flag == 1;
    }

    /**
     * Photo support is tested first, so a supported item gets the photo view even when fish-eye is
     * enabled. Only the photo and fish-eye groups receive controlListener.
     */
    public static AbstractAlbumDetailViewGroup createViewGroup(
            Context context,
            Point position,
            int channelIndex,
            MediaEngine albumData,
            OnDetailViewClickListener listener,
            AlbumDetailControls.ControlCallback controlListener) {
        AbstractAlbumDetailViewGroup group;
        if (albumData.isSupported(position.x, position.y)) {
            group = new AlbumDetailPhotoViewGroup(context, position, channelIndex, albumData, listener, controlListener);
        } else {
            if (channelIndex != -1 && albumData.isEnabledWith(position.x, position.y, channelIndex)) {
                group = new AlbumFishVideoViewGroup(context, position, channelIndex, albumData, listener, controlListener);
            } else {
                group = new AlbumNormalVideoViewGroup(context, position, channelIndex, albumData, listener);
            }
        }
        return group;
    }

    public abstract void onLoaded(int result);

    /**
     * Only logs. toggleMode calls it after flipping its state.
     */
    public void notSupportSplitScreen() {
        TPLog.e(TAG, "Do not support split screen mode " + this);
    }

    /**
     * Removes only a run that is already queued. A loadFrame that finishes later posts
     * refreshRunnable again.
     */
    public void stopRefresh() {
        removeCallbacks(refreshRunnable);
    }

    /**
     * A raw 1 becomes 3, any negative value becomes 7, and other values are kept, so -2 gives 7. A
     * negative mirror setting becomes 0.
     */
    public final void updateDisplayModes(MediaEngine albumData) {
        this.displayMode = albumData.getIntIndex(position.x, position.y);
        displayMode = displayMode == 1 ? 3 : displayMode;
        if (displayMode < 0) {
            this.displayMode = 7;
        }
        this.mirrorMode = albumData.getIntSetting(position.x, position.y);
        if (mirrorMode < 0) {
            this.mirrorMode = 0;
        }
    }

    /**
     * Formats quotedTime with a pattern taken from string resources, then replaces each occurrence
     * of one resource string with another. timeText must already exist from initTimeText.
     */
    public void updateTimeText(long quotedTime) {
        String timeString = TPTimeUtils.getTimeStringWithTimeZone(
                BaseApplication.instance.getString(R.string.album_editor_password_layout_title), quotedTime);
        timeText.setVisibility(VISIBLE);
        timeText.setText(timeString.replace(getContext().getString(R.string.common_day), getContext().getString(R.string.common_mdhmfromdhm)));
    }

    @Override
    public void onAdjustChanged(boolean adjust) {

    }

    @Override
    public int getInstallMode() {
        return -1;
    }

    /**
     * The base value 0 is what onAttachedToWindow passes to FishEyeUtils.applyFishEyeMode unless a
     * subclass overrides it.
     */
    @Override
    public int getFishEyeMode() {
        return 0;
    }

    @Override
    public boolean isFishEyeMode() {
        if (channelIndex != -1 && albumData.isEnabledWith(position.x, position.y, channelIndex)) {
            return true;
        }
        return false;
    }

    public boolean isExpandedState() {
        return isExpanded;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    /**
     * True only when the stored code is exactly 1.
     */
    public boolean isFixedRatio() {
        return albumData.getIntCode(position.x, position.y) == 1;
    }

    /**
     * Rereads the modes first, then passes mirrorMode as the installMode argument. In the base
     * class onFishEyeModeChanged only logs.
     */
    @Override
    public void refreshFishEye() {
        if (isFishEyeMode()) {
            updateDisplayModes(albumData);
            onFishEyeModeChanged(mirrorMode, displayMode);
        }
    }

    @Override
    public void onFishEyeModeChanged(int installMode, int displayMode) {
        TPLog.e(TAG, "Do not support fish eye mode " + this);
    }

    /**
     * Expanded sets displayMode 10, scaleType 0 and aspectRatio 0. Collapsed restores 0, 1 and
     * 0.28125, the values the constructor's second branch sets. It dereferences modeImage and
     * modeText, so initModeControls must have run.
     */
    public void toggleMode() {
        isExpanded = !isExpanded;
        displayMode = isExpanded ? 10 : 0;
        scaleType = isExpanded ? 0 : 1;
        aspectRatio = isExpanded ? 0 : 0.28125f;

        notSupportSplitScreen();
        modeImage.setImageResource(isExpanded ? R.drawable.ic_album_mode_split : R.drawable.ic_album_mode_normal);
        modeText.setText(isExpanded ? R.string.album_mode_split : R.string.album_mode_normal);
    }

    public FrameLayout.LayoutParams createCoverLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    /**
     * Format 10 is set and synced to native before the worker starts, so writeFrame sees the
     * prepared frame.
     */
    public void initFrame(Point position) {
        this.frame = new TPAVFrame();
        frame.format = 10;
        frame.syncToNative();
        TPThreadUtils.INSTANCE.execute(() -> loadFrame());
        this.shouldRefreshProgress = true;
    }

    /**
     * Runs on the TPThreadUtils worker. writeFrame fills frame, and its return value is handed to
     * onLoaded through loadResult and the posted refreshRunnable.
     */
    private void loadFrame() {
        loadResult = albumData.writeFrame(position.x, position.y, frame, channelIndex, albumData.isEnabledFor(position.x, position.y));
        post(refreshRunnable);
    }

    public String getUrl() {
        return "";
    }

    @Override
    public long getDuration() {
        return 0;
    }

    public boolean isPlayable() {
        return albumData.isFeatureEnabled(position.x, position.y);
    }

    @Override
    public void seek(int position) {

    }

    @Override
    public int getDisplayMode() {
        return displayMode;
    }

    @Override
    public boolean isAdjustMode() {
        return adjustMode;
    }

    @Override
    public void stop() {

    }

    /**
     * Returns early until initTimeText has created timeText. initTimeText calls it right after
     * creating the view. The size is 20dp only in landscape when the item is not active, and 14dp
     * otherwise.
     */
    @Override
    public void updateTextSize() {
        if (timeText == null) {
            return;
        }
        if (TPScreenUtils.isLandscape(getContext()) && !albumData.isActive(position.x, position.y)) {
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        } else {
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        }
    }

    @Override
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setVideoPlayClickListener(OnVideoPlayClickListener listener) {
        this.videoPlayClickListener = listener;
    }

    /**
     * Inflated without attaching, so the params built here apply on addView: bottom-left, 16dp
     * left and 10dp bottom margin. A click flips the mode through toggleMode.
     */
    public final void initModeControls() {
        bottomControlView = LayoutInflater.from(getContext()).inflate(R.layout.album_detail_mode, this, false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = TPScreenUtils.dp2px(16, getContext());
        layoutParams.bottomMargin = TPScreenUtils.dp2px(10, getContext());
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

        modeImage = bottomControlView.findViewById(R.id.album_detail_mode_iv);
        modeText = bottomControlView.findViewById(R.id.album_detail_mode_tv);
        addView(bottomControlView, layoutParams);
        bottomControlView.setOnClickListener(this::onModeClicked);
    }

    private void onModeClicked(View v) {
        toggleMode();
    }

    /**
     * Starts GONE, and only updateTimeText makes it visible. It sits top-left with a 24dp top and
     * 8dp left margin.
     */
    public void initTimeText() {
        timeText = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        layoutParams.topMargin = TPScreenUtils.dp2px(24, getContext());
        layoutParams.leftMargin = TPScreenUtils.dp2px(8, getContext());
        timeText.setVisibility(GONE);
        updateTextSize();
        timeText.setTypeface(BaseApplication.osdTypeface);
        timeText.setTextColor(ContextCompat.getColor(getContext(), R.color.album_detail_time_text));
        timeText.setShadowLayer(0.5f, TPScreenUtils.dp2px(1, getContext()), TPScreenUtils.dp2px(1, getContext()), ContextCompat.getColor(getContext(), R.color.album_detail_time_shadow));
        addView(timeText, layoutParams);
    }

    /**
     * In landscape the overlay controls are hidden, and in portrait they are shown. This check
     * runs each time the view is attached. The cover is reset to match-parent and centered.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (TPScreenUtils.isLandscape(getContext())) {
            TPViewUtils.setVisibility(View.GONE, topControlView, bottomButton, bottomControlView);
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, topControlView, bottomButton, bottomControlView);
        }
        if (isFishEyeMode()) {
            FishEyeUtils.applyFishEyeMode(getFishEyeMode(), topTitle, topIcon, getContext());
        }

        if (coverImage != null) {
            coverImage.setLayoutParams(createCoverLayoutParams());
        }
    }

    /**
     * If the width mode is UNSPECIFIED, the specs go to super unchanged. Otherwise both sizes are
     * forced to EXACTLY. An UNSPECIFIED height is only logged, and its spec size is still used.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (measureWidthMode != MeasureSpec.EXACTLY && measureWidthMode != MeasureSpec.AT_MOST) {
            TPLog.e(TAG, "UNSPECIFIED! Please check the ViewGroup's width measure mode.");
        } else {
            int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (measureHeightMode == MeasureSpec.UNSPECIFIED) {
                TPLog.e(TAG, "UNSPECIFIED! Please check the ViewGroup's height measure mode.");
            }

            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // In portrait the height follows the width according to the measure type
            if (!TPScreenUtils.isLandscape(getContext())) {
                // With width 1080: type 2 gives 1080, and type 3 gives 1215. Type 4 with ratio 1.5
                // gives 720. Type 5 gives 2*1080*0.5625 = 1215 plus the divide margin of an
                // AlbumSyncVideoViewGroup. Other types keep the spec height.
                switch (measureType) {
                    case 2:
                        height = width;
                        break;
                    case 3:
                        height = (int) (width * 1.125f);
                        break;
                    case 4:
                        // A ratio of 0 keeps the spec height rather than dividing by zero.
                        if (measureRatio != 0) {
                            height = (int) (width / measureRatio);
                        }
                        break;
                    case 5:
                        height = (int) (2.0f * width * (9.0f / 16) + (this instanceof AlbumSyncVideoViewGroup ? ((AlbumSyncVideoViewGroup) this).getDivideMargin() : 0));
                        break;
                    default:
                        break;
                }
            }

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setShouldShowSeekLoading(boolean shouldShowSeekLoading) {
        this.shouldShowSeekLoading = shouldShowSeekLoading;
    }

    /**
     * Requests layout only when the type actually changes.
     */
    public void setMeasureType(int measureType) {
        if (this.measureType != measureType) {
            this.measureType = measureType;
            requestLayout();
        }
    }

    /**
     * Does not request layout, so a new ratio applies on the next measure, and only when
     * measureType is 4.
     */
    public void setMeasureRatio(double measureRatio) {
        this.measureRatio = measureRatio;
    }

    /**
     * Both views are added with bottom gravity, left with margins of 16dp and 10dp, and right with
     * margins of 15dp and 10dp. Each click is tracked before calling controlListener, which is
     * used without a null check, so it must be set first.
     */
    public final void initTopControls() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        topControlView = inflater.inflate(R.layout.album_detail_title, this, false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = TPScreenUtils.dp2px(16, getContext());
        layoutParams.bottomMargin = TPScreenUtils.dp2px(10, getContext());
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        topIcon = topControlView.findViewById(R.id.album_detail_title_iv);
        topTitle = topControlView.findViewById(R.id.album_detail_title_tv);
        addView(topControlView, layoutParams);
        topControlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                controlListener.onRotateClicked();
            }
        });
        bottomButton = (TextView) inflater.inflate(R.layout.album_detail_bottom_button, this, false);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.rightMargin = TPScreenUtils.dp2px(15, getContext());
        layoutParams.bottomMargin = TPScreenUtils.dp2px(10, getContext());
        addView(bottomButton, layoutParams);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                controlListener.onTitleClicked();
            }
        });
    }

    public void setOnDetailViewClickListener(OnDetailViewClickListener onDetailViewClickListener) {
        this.detailListener = onDetailViewClickListener;
    }

    public void setShouldRefreshProgress(boolean shouldRefreshProgress) {
        this.shouldRefreshProgress = shouldRefreshProgress;
    }

    public interface OnDetailViewClickListener {
        void onDefaultClicked(View view);

        void onPlayStarted();

        void onPlayStopped();

        void onVideoRemoved();

        void onProgressUpdated(int time, String recordID, String streamID);

    }

    public interface OnVideoPlayClickListener {
        void onVideoPlayClick(boolean show);
    }
}
