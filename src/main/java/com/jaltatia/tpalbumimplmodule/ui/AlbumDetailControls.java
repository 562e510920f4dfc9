/*
 * Drives the overlay controls of the album detail screen. It looks up the top bar, bottom seek
 * bar, right panel and their buttons from the activity, fills them from the MediaEngine for one
 * group and channel in bindData, and forwards taps to a ControlCallback through onClick.
 * Visibility is tracked in controlsVisible and changed by sliding the bars off and back on screen
 * with ObjectAnimator. A delayed hideTask posted on the play button hides the bars one second
 * after showPlayingState or scheduleHide. ProgressInfo snapshots the seek bar, time labels and
 * fish-eye mode so applyProgressInfo can put them back.
 */
package com.jaltatia.tpalbumimplmodule.ui;

import com.melsaro.ipc.R;
import androidx.core.content.ContextCompat;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.services.MediaEngine;
import app.thumb.FishEyeConfig;
import app.thumb.FishEyeUtils;
import app.track.TrackProxy;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

public class AlbumDetailControls implements View.OnClickListener {
    /**
     * Tag value put on the play button while it shows the pause icon; onClick checks only whether
     * the tag is null, so the string's content does not matter.
     */
    public static final String TAG = "a";

    /**
     * Starts true in the constructor so the first toggle hides the bars; hideControls and
     * showControls change it only when their animations actually start.
     */
    public boolean controlsVisible;

    public final AlbumDetailActivity activity;
    public final MediaEngine dataSource;
    public final ControlCallback callback;
    public final View topBar;
    public final View bottomBar;
    public final SeekBar seekBar;
    public final TextView seekTotalText;
    public final TextView seekCurrentText;
    public final ImageView btnPlay;
    public final ImageView modeButton;
    public final TextView muteLabel;
    public final TextView fishEyeToggle;
    public final TextView topStamp;
    public final ImageView rotateButton;
    public final TextView topTitle;
    public final ImageView muteButton;
    public final ImageView previousButton;
    public final ImageView nextButton;
    public final View rightPanel;
    public final View settingsButton;
    public final Runnable hideTask;
    /**
     * Formatted total length set in bindData for items where isSupported is false, and shown as
     * the seek bar's total time.
     */
    public String durationText;
    /**
     * Last mode passed to setFishEyeMode, kept so captureProgressInfo can save it.
     */
    public int fishEyeMode;

    public AlbumDetailControls(AlbumDetailActivity activity, MediaEngine dataSource, ControlCallback callback) {
        this.activity = activity;
        this.dataSource = dataSource;
        this.callback = callback;

        topStamp = activity.findViewById(R.id.album_detail_time_tv);
        previousButton = activity.findViewById(R.id.album_detail_previous_iv);
        nextButton = activity.findViewById(R.id.album_detail_next_iv);

        btnPlay = activity.findViewById(R.id.album_detail_play_iv);
        rotateButton = activity.findViewById(R.id.album_detail_rotate_iv);
        topTitle = activity.findViewById(R.id.album_detail_title_tv);
        fishEyeToggle = activity.findViewById(R.id.album_detail_fish_eye_tv);
        modeButton = activity.findViewById(R.id.album_detail_mode_iv);
        settingsButton = activity.findViewById(R.id.album_detail_settings_layout);
        muteButton = activity.findViewById(R.id.album_detail_mute_iv);
        muteLabel = activity.findViewById(R.id.album_detail_mute_tv);

        topBar = activity.findViewById(R.id.album_detail_top_bar);
        bottomBar = activity.findViewById(R.id.album_detail_bottom_bar);
        rightPanel = activity.findViewById(R.id.album_detail_right_panel);
        // The seek bar is looked up inside the bottom bar rather than across the whole activity.
        seekBar = bottomBar.findViewById(R.id.album_detail_seek_bar);
        seekTotalText = activity.findViewById(R.id.album_detail_total_time_tv);
        seekCurrentText = activity.findViewById(R.id.album_detail_current_time_tv);

        // The activity itself listens for seek changes; this class only sets progress values.
        seekBar.setOnSeekBarChangeListener(activity);
        activity.findViewById(R.id.album_detail_back_iv).setOnClickListener(this);
        // Registers this class as click listener for the back button and each control button;
        // onClick then dispatches on the view id.
        TPViewUtils.setOnClickListenerTo(this, activity.findViewById(R.id.album_detail_back_iv),
                previousButton, nextButton, modeButton, btnPlay, rotateButton, topTitle,
                muteButton, muteLabel, fishEyeToggle, settingsButton);

        // Auto-hide step: it acts only while controls are visible, and tells the activity to
        // animate its background only when toggleControls really hid them, passing the new
        // visibility, which is then false.
        hideTask = new Runnable() {
            @Override
            public void run() {
                if (isControlsVisible() && toggleControls()) {
                    getActivity(AlbumDetailControls.this).animateBackgroundColor(isControlsVisible());
                }
            }
        };
        controlsVisible = true;
    }

    /**
     * Static accessor that hideTask uses to reach the owning activity.
     */
    public static AlbumDetailActivity getActivity(AlbumDetailControls controls) {
        return controls.activity;
    }

    /**
     * Restores a snapshot from captureProgressInfo; the mode goes through setFishEyeMode so the
     * title and rotate button are restyled as well.
     */
    public void applyProgressInfo(ProgressInfo info) {
        seekBar.setProgress(ProgressInfo.getProgress(info));
        seekCurrentText.setText(ProgressInfo.getCurrentTime(info));
        seekTotalText.setText(ProgressInfo.getTotalTime(info));
        setFishEyeMode(ProgressInfo.getFishEyeMode(info));
    }

    /**
     * Immutable snapshot of the seek bar position, both time labels and the fish-eye mode.
     */
    public static class ProgressInfo {
        public final int progress;
        public final String currentTime;
        public final String totalTime;
        public final int fishEyeMode;

        public ProgressInfo(int progress, String currentTime, String totalTime, int fishEyeMode) {
            this.progress = progress;
            this.currentTime = currentTime;
            this.totalTime = totalTime;
            this.fishEyeMode = fishEyeMode;
        }

        public static int getProgress(ProgressInfo info) {
            return info.progress;
        }

        public static String getCurrentTime(ProgressInfo info) {
            return info.currentTime;
        }

        public static String getTotalTime(ProgressInfo info) {
            return info.totalTime;
        }

        public static int getFishEyeMode(ProgressInfo info) {
            return info.fishEyeMode;
        }
    }

    public ProgressInfo captureProgressInfo() {
        // Reads the current widget state back; applyProgressInfo with the result puts the same
        // values on screen again.
        return new ProgressInfo(seekBar.getProgress(), seekCurrentText.getText().toString(), seekTotalText.getText().toString(), this.fishEyeMode);
    }

    /**
     * Uses the top bar's translation rather than controlsVisible as the visibility test. Only a
     * top bar at rest (0) is slid up by its own height, while the right panel and bottom bar slide
     * down by theirs and the bottom bar fades out. Returns false, changing nothing, if the top bar
     * is already displaced.
     */
    public final boolean hideControls() {
        if (topBar.getTranslationY() == 0) {
            ObjectAnimator.ofFloat(topBar, "translationY", 0, -topBar.getHeight()).start();
            if (rightPanel != null) {
                ObjectAnimator.ofFloat(rightPanel, "translationY", 0, rightPanel.getHeight()).start();
            }
            if (bottomBar != null) {
                ObjectAnimator.ofFloat(bottomBar, "translationY", 0, bottomBar.getHeight()).start();
                ObjectAnimator.ofFloat(bottomBar, "alpha", 1, 0).start();
            }
            controlsVisible = false;
            return true;
        }
        return false;
    }

    public boolean isControlsVisible() {
        return controlsVisible;
    }

    public void bindData(int group, int channel, FishEyeConfig config) {
        // Orientation picks both the date format and the span layout below.
        boolean isLandscape = TPScreenUtils.isLandscape(activity);
        // getLongValue is multiplied by 1000 before formatting, so it is treated as seconds; for
        // example 90 becomes 90000 ms.
        String timeStr = TPTimeUtils.getTimeStringFromUTCLong(TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(
                activity.getString(isLandscape ? R.string.album_detail_time_format_landscape : R.string.album_detail_time_format_portrait)),
                dataSource.getLongValue(group, channel) * 1000L);
        SpannableString spannable = new SpannableString(timeStr);
        if (!isLandscape) {
            // Portrait format is split into two lines with different styles
            int newLine = timeStr.indexOf('\n');
            // Text before the newline gets 17dp size, the primary colour and bold; these spans end
            // exactly at the newline index.
            spannable.setSpan(new AbsoluteSizeSpan(TPScreenUtils.dp2px(17, this.activity)), 0, newLine, 18);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.activity, R.color.album_detail_time_primary_text)), 0, newLine, 18);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, newLine, 18);

            // The newline and everything after it get 11dp size, normal style and the secondary
            // colour.
            spannable.setSpan(new AbsoluteSizeSpan(TPScreenUtils.dp2px(11, this.activity)), newLine, timeStr.length(), 33);
            spannable.setSpan(new StyleSpan(Typeface.NORMAL), newLine, timeStr.length(), 33);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.activity, R.color.album_detail_time_secondary_text)), newLine, timeStr.length(), 33);
        } else {
            // Landscape text is one line, so the whole string gets the 17dp bold primary style.
            spannable.setSpan(new AbsoluteSizeSpan(TPScreenUtils.dp2px(17, this.activity)), 0, timeStr.length(), 18);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.activity, R.color.album_detail_time_primary_text)), 0, timeStr.length(), 18);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, timeStr.length(), 18);
        }
        topStamp.setText(spannable);
        // isSupported items show the mode button and hide the play button and bottom bar; others
        // get playback controls, with the seek bar reset to 0 and the total time taken from
        // getIntStatus.
        if (dataSource.isSupported(group, channel)) {
            TPViewUtils.setVisibility(View.VISIBLE, modeButton);
            TPViewUtils.setVisibility(View.GONE, bottomBar, btnPlay);
        } else {
            TPViewUtils.setVisibility(View.GONE, modeButton);
            TPViewUtils.setVisibility(View.VISIBLE, btnPlay, bottomBar);
            durationText = TPTimeUtils.getDurationString(dataSource.getIntStatus(group, channel));
            setProgressAndTimes(0, TPTimeUtils.getDurationString(0), durationText);
        }

        // Fish-eye controls depend on isEnabledWith with 0 when isOpened is false and with 1 when
        // it is true; mute controls are updated only in the first case and keep their earlier
        // visibility otherwise.
        if (!dataSource.isOpened(group, channel)) {
            if (dataSource.isEnabledWith(group, channel, 0)) {
                TPViewUtils.setVisibility(View.VISIBLE, rotateButton, topTitle, fishEyeToggle);
                // A given config overrides the engine's getIntIndex for the mode; the toggle is
                // highlighted only when a config is present and in adjust mode.
                setFishEyeMode(config == null ? dataSource.getIntIndex(group, channel) : config.getFishEyeMode());
                setFishEyeToggleSelected(config != null && config.isAdjustMode());
            } else {
                TPViewUtils.setVisibility(View.GONE, rotateButton, topTitle, fishEyeToggle);
            }

            if (dataSource.isReady(group, channel)) {
                TPViewUtils.setVisibility(View.VISIBLE, muteButton, muteLabel);
                updateMuteButton();
            } else {
                TPViewUtils.setVisibility(View.GONE, muteButton, muteLabel);
            }
        } else {
            if (dataSource.isEnabledWith(group, channel, 1)) {
                TPViewUtils.setVisibility(View.VISIBLE, rotateButton, topTitle, fishEyeToggle);
                setFishEyeMode(config == null ? dataSource.getIntIndex(group, channel) : config.getFishEyeMode());
                setFishEyeToggleSelected(config != null && config.isAdjustMode());
            } else {
                TPViewUtils.setVisibility(View.GONE, rotateButton, topTitle, fishEyeToggle);
            }
        }
    }

    /**
     * Only swaps the toggle background; the selected state is not stored anywhere.
     */
    public void setFishEyeToggleSelected(boolean fishEyeEnabled) {
        if (fishEyeToggle != null) {
            fishEyeToggle.setBackgroundResource(fishEyeEnabled
                    ? R.drawable.album_detail_fish_eye_selected_bg : R.drawable.album_detail_fish_eye_normal_bg);
        }
    }

    /**
     * Sets the seek bar and both labels without touching fishEyeMode, unlike applyProgressInfo.
     */
    public void setProgressAndTimes(int value, String string, String string2) {
        seekBar.setProgress(value);
        seekCurrentText.setText(string);
        seekTotalText.setText(string2);
    }

    /**
     * Back to the play icon with a null tag, so the next tap passes true to onPlayPauseClicked;
     * any pending auto-hide is also cancelled.
     */
    public void resetPlayButton() {
        btnPlay.setImageResource(R.drawable.album_detail_play);
        btnPlay.setTag(null);
        btnPlay.removeCallbacks(hideTask);
    }

    public void cancelScheduledHide() {
        btnPlay.removeCallbacks(hideTask);
    }

    /**
     * Posts hideTask one second later on the play button's message queue, and only while the
     * controls are visible.
     */
    public void scheduleHide() {
        if (isControlsVisible())
            btnPlay.postDelayed(hideTask, 1000L);
    }

    /**
     * Switches to the pause icon and, if the controls are shown, schedules the same one-second
     * auto-hide as scheduleHide.
     */
    public void showPlayingState() {
        btnPlay.setImageResource(R.drawable.album_detail_pause);
        // A non-null tag marks the play button as playing
        btnPlay.setTag(TAG);
        if(isControlsVisible())
            btnPlay.postDelayed(hideTask, 1000L);
    }

    public void removePendingHide() {
        btnPlay.removeCallbacks(hideTask);
    }

    /**
     * Mirror of hideControls: acts only when the top bar is displaced, sliding each bar back to 0
     * from its own height and fading the bottom bar in; returns false if the top bar is already at
     * 0.
     */
    public final boolean showControls() {
        if (topBar.getTranslationY() != 0) {
            ObjectAnimator.ofFloat(topBar, "translationY", -topBar.getHeight(), 0).start();
            if (rightPanel != null) {
                ObjectAnimator.ofFloat(rightPanel, "translationY", rightPanel.getHeight(), 0).start();
            }
            if (bottomBar != null) {
                ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getHeight(), 0).start();
                ObjectAnimator.ofFloat(bottomBar, "alpha", 0, 1).start();
            }
            controlsVisible = true;
            return true;
        }
        return false;
    }

    public boolean toggleControls() {
        // Any pending auto-hide is dropped first so it cannot fire right after a manual toggle.
        btnPlay.removeCallbacks(hideTask);
        return controlsVisible ? hideControls() : showControls();
    }

    @Override
    public void onClick(View view) {
        // Each click is reported to TrackProxy before it is dispatched.
        TrackProxy.INSTANCE.trackClick(view);
        int viewId = view.getId();
        if (viewId == R.id.album_detail_back_iv) {
            activity.onBackPressed();
        } else if (viewId == R.id.album_detail_back_layout) {
            activity.onBackPressed();
        } else if (viewId == R.id.album_detail_previous_iv) {
            callback.onPreviousClicked();
        } else if (viewId == R.id.album_detail_next_iv) {
            callback.onNextClicked();
        } else if (viewId == R.id.album_detail_mode_iv) {
            callback.onFishEyeModeClicked();
        } else if (viewId == R.id.album_detail_play_iv) {
            // Passes true when the tag is null, that is after resetPlayButton, and false after
            // showPlayingState.
            callback.onPlayPauseClicked(btnPlay.getTag() == null);
        } else if (viewId == R.id.album_detail_rotate_iv || viewId == R.id.album_detail_title_tv) {
            callback.onRotateClicked();
        } else if (viewId == R.id.album_detail_mute_iv || viewId == R.id.album_detail_mute_tv) {
            callback.onMuteClicked();
            // Refreshed after the callback so the icon and label show the state the callback
            // leaves in the activity.
            updateMuteButton();
        } else if (viewId == R.id.album_detail_settings_layout) {
            callback.onSettingsClicked();
        } else if (viewId == R.id.album_detail_fish_eye_tv) {
            // The fish-eye toggle text reports through onTitleClicked, not a dedicated fish-eye
            // callback.
            callback.onTitleClicked();
        }
    }


    /**
     * Receives the control taps; in this class onClick is its only caller.
     */
    public static interface ControlCallback {
        void onPreviousClicked();

        void onNextClicked();

        void onFishEyeModeClicked();

        void onPlayPauseClicked(boolean isPlaying);

        void onMuteClicked();

        void onRotateClicked();

        void onTitleClicked();

        void onSettingsClicked();
    }


    /**
     * Creates but does not start the animator, and returns null when the right panel is missing,
     * so callers must check for null.
     */
    public ObjectAnimator createRightPanelAlphaAnimator(float startValue, float endValue) {
        return this.rightPanel != null
                ? ObjectAnimator.ofFloat(this.rightPanel, View.ALPHA, startValue, endValue)
                : null;
    }

    /**
     * Stores the mode for captureProgressInfo and lets FishEyeUtils restyle the title and rotate
     * button for it.
     */
    public void setFishEyeMode(int fishEyeMode) {
        this.fishEyeMode = fishEyeMode;
        FishEyeUtils.applyFishEyeMode(fishEyeMode, this.topTitle, this.rotateButton, this.activity);
    }

    /**
     * Same contract as createRightPanelAlphaAnimator, for the bottom bar.
     */
    public ObjectAnimator createBottomBarAlphaAnimator(float startValue, float endValue) {
        return this.bottomBar != null
                ? ObjectAnimator.ofFloat(this.bottomBar, View.ALPHA, startValue, endValue)
                : null;
    }

    /**
     * Icon and label both follow activity.isCurrentGroupActive(), and each view is null-checked
     * separately.
     */
    public final void updateMuteButton() {
        boolean active = activity.isCurrentGroupActive();
        if (muteButton != null) {
            muteButton.setImageResource(active
                    ? R.drawable.album_detail_mute_active
                    : R.drawable.album_detail_mute_inactive);
        }
        if (muteLabel != null) {
            muteLabel.setText(active
                    ? R.string.album_detail_mute_active
                    : R.string.album_detail_mute_inactive);
        }
    }

    /**
     * Sets alpha at once on each bar that is present, without animation and without changing
     * controlsVisible.
     */
    public void setAllAlpha(float alpha) {
        if (this.topBar != null) {
            this.topBar.setAlpha(alpha);
        }
        if (this.rightPanel != null) {
            this.rightPanel.setAlpha(alpha);
        }
        if (this.bottomBar != null) {
            this.bottomBar.setAlpha(alpha);
        }
    }

    /**
     * Same contract as createRightPanelAlphaAnimator, for the top bar.
     */
    public ObjectAnimator createTopBarAlphaAnimator(float startValue, float endValue) {
        return this.topBar != null
                ? ObjectAnimator.ofFloat(this.topBar, View.ALPHA, startValue, endValue)
                : null;
    }
}
