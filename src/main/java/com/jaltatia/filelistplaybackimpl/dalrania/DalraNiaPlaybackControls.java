/*
 * Drives the playback screen's controls inside DalraNiaDetailActivity: it looks up the bars,
 * buttons and texts, repaints them for portrait, fills them from a DalraNiaEvent, and routes
 * clicks to the activity or to a PlaybackListener. The top, center and bottom bars, the voice
 * message layout and the footer slide and fade together; hideControls and showControls test the
 * top bar's translation, while controlsVisible records the last change for toggleControls and the
 * auto-hide runnable. The speaker button's tag tracks whether the active icon is shown, which
 * decides the play flag sent on a click. PlaybackState snapshots the seek bar and time texts so
 * they can be put back with applyState.
 */
package com.jaltatia.filelistplaybackimpl.dalrania;

import com.melsaro.ipc.R;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import android.animation.ObjectAnimator;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.track.TrackProxy;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.bean.DalraNiaEvent;
import com.jaltatia.tplibcomm.ui.view.VoiceMessageContentLayout;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

public class DalraNiaPlaybackControls implements View.OnClickListener{

    // Tag set on the speaker button while it shows the active icon
    public static final String PLAY_TAG = "a";

    /**
     * Starts true; only hideControls and showControls change it, and only when their animation
     * actually runs.
     */
    public boolean controlsVisible;
    public final TextView timeText;

    public final ImageView previousButton;
    public final ImageView playButton;
    public final ImageView nextButton;
    public final ImageView speakerButton;
    public final ImageView fullscreenButton;
    public final TextView titleText;
    public final TextView nameText;
    public final View menuButton;
    public final View topBar;
    public final View bottomBar;
    public final View centerBar;
    public final SeekBar seekBar;
    public final TextView durationText;
    public final TextView positionText;
    public final TextView actionText;
    public final VoiceMessageContentLayout voiceLayout;
    public final ConstraintLayout footerLayout;

    /**
     * Hides the controls only if they are visible, and calls animateBackground only when the hide
     * took effect. showPlayIcon and toggleControls cancel it with speakerButton.removeCallbacks,
     * so it can only be cancelled if it was posted on speakerButton.
     */
    public final Runnable hideRunnable;


    public final DalraNiaDetailActivity activity;

    public final PlaybackListener listener;

    /**
     * Copied into every snapshot made by buildState.
     */
    public int fileType;

    /**
     * Formatted total length of the current event, set by bindEvent.
     */
    public String durationString;

    /**
     * The activity's layout must already be in place: bottomBar and seekBar are dereferenced right
     * away, and a missing view throws a NullPointerException.
     */
    public DalraNiaPlaybackControls(DalraNiaDetailActivity dalraNiaDetailActivity, PlaybackListener playbackCallback) {
        this.activity = dalraNiaDetailActivity;
        this.listener = playbackCallback;
        this.timeText = (TextView) this.activity.findViewById(R.id.time_text);
        this.previousButton = (ImageView) this.activity.findViewById(R.id.previous_button);
        this.playButton = (ImageView) this.activity.findViewById(R.id.play_button);
        this.nextButton = (ImageView) this.activity.findViewById(R.id.next_button);
        this.speakerButton = (ImageView) this.activity.findViewById(R.id.speaker_button);
        this.fullscreenButton = (ImageView) activity.findViewById(R.id.fullscreen_button);
        this.titleText = (TextView) activity.findViewById(R.id.title_text);
        this.nameText = (TextView) activity.findViewById(R.id.name_text);
        this.menuButton = activity.findViewById(R.id.menu_button);
        this.topBar = activity.findViewById(R.id.top_bar);
        this.bottomBar = activity.findViewById(R.id.bottom_bar);
        this.centerBar = activity.findViewById(R.id.center_bar);
        // The seek bar is looked up inside bottomBar, not the whole activity.
        seekBar = (SeekBar) this.bottomBar.findViewById(R.id.seek_bar);
        this.durationText = (TextView) this.activity.findViewById(R.id.duration_text);
        this.positionText = (TextView) this.activity.findViewById(R.id.position_text);
        // The activity receives the seek events, so it must implement
        // SeekBar.OnSeekBarChangeListener.
        this.seekBar.setOnSeekBarChangeListener(this.activity);
        // 8 is View.GONE; these two views stay hidden for the life of the screen.
        TPViewUtils.setVisibility(8, this.activity.findViewById(R.id.hidden_view_primary), this.activity.findViewById(R.id.hidden_view_secondary));
        ImageView view = (ImageView) this.activity.findViewById(R.id.back_button);
        // Only in portrait are colors, icons and the seek bar drawable replaced; in landscape the
        // layout's own values stay.
        if (!TPScreenUtils.isLandscape(this.activity)) {
            view.setImageResource(R.drawable.back_icon_portrait);
            this.topBar.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.background_light));
            this.centerBar.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.background_light));
            this.timeText.setTextColor(ContextCompat.getColor(this.activity, R.color.text_primary));
            this.previousButton.setImageResource(R.drawable.previous_icon_portrait);
            this.playButton.setImageResource(R.drawable.play_icon_portrait);
            this.speakerButton.setImageResource(R.drawable.speaker_idle_portrait);
            this.positionText.setTextColor(ContextCompat.getColor(this.activity, R.color.text_primary));
            this.durationText.setTextColor(ContextCompat.getColor(this.activity, R.color.text_primary));
            this.seekBar.setProgressDrawable(ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.seek_bar_progress_portrait, null));
            ((ImageView) this.menuButton).setImageResource(R.drawable.menu_icon_portrait);
            this.bottomBar.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.background_light));
        }
        voiceLayout = (VoiceMessageContentLayout) this.activity.findViewById(R.id.voice_message_layout);
        footerLayout = (ConstraintLayout) this.activity.findViewById(R.id.footer_layout);
        actionText = (TextView) this.activity.findViewById(R.id.footer_action_text);
        // Back, previous, play, speaker, menu, footer action text and fullscreen all report to
        // onClick below.
        TPViewUtils.setOnClickListenerTo(this, view, this.previousButton, this.playButton, this.speakerButton, this.menuButton,actionText, this.fullscreenButton);

        this.hideRunnable=new Runnable() {
            @Override
            public void run() {
                // The && means toggleControls runs only while visible, so here it can only hide;
                // the background animates only if the bars really moved.
                if (DalraNiaPlaybackControls.this.isControlsVisible() && DalraNiaPlaybackControls.this.toggleControls()) {
                    DalraNiaPlaybackControls.getActivity(DalraNiaPlaybackControls.this).animateBackground(DalraNiaPlaybackControls.this.isControlsVisible());
                }
            }
        };
        // Matches the bars' starting translation of 0, which hideControls reads as shown.
        this.controlsVisible = true;

    }

    public static DalraNiaDetailActivity getActivity(DalraNiaPlaybackControls dalraNiaPlaybackControls) {

        return dalraNiaPlaybackControls.activity;
    }



    /**
     * Restores seek progress and both time texts; the snapshot's fileType is not applied.
     */
    public void applyState(PlaybackState playbackState) {
        this.seekBar.setProgress(PlaybackState.getProgress(playbackState));
        this.positionText.setText(PlaybackState.getPositionText(playbackState));
        this.durationText.setText(PlaybackState.getDurationText(playbackState));
    }

    /**
     * For example, progress 40 with texts "00:12" and "01:05" gives a snapshot that applyState can
     * put back unchanged.
     */
    public PlaybackState buildState() {
        return new PlaybackState(this.seekBar.getProgress()
                , this.positionText.getText().toString(),
                this.durationText.getText().toString(), this.fileType);
    }



    // Slides the bars out of view; returns false when they are already hidden
    public final boolean hideControls() {
        // The top bar's translation, not controlsVisible, decides; mid-animation the translation
        // is neither 0 nor the full offset, so this returns false.
        if (this.topBar.getTranslationY() == 0f) {
            // The top bar moves up by its height; the other bars move down by theirs.
            ObjectAnimator.ofFloat(this.topBar, "translationY", new float[]{0f, (float) (-this.topBar.getHeight())}).start();
            if (this.centerBar != null) {
                ObjectAnimator.ofFloat(this.centerBar, "translationY", new float[]{0f, (float) (this.centerBar.getHeight())}).start();
            }
            if (this.bottomBar != null) {
                ObjectAnimator.ofFloat(this.bottomBar, "translationY", new float[]{0f, (float) this.bottomBar.getHeight()}).start();
                ObjectAnimator.ofFloat(this.bottomBar, "alpha", new float[]{1f, 0f}).start();
            }
            // voiceLayout has no null check, so the layout must contain it.
            ObjectAnimator.ofFloat(this.voiceLayout, "translationY", new float[]{0f, (float) this.voiceLayout.getHeight()}).start();
            ObjectAnimator.ofFloat(this.voiceLayout, "alpha", new float[]{1f, 0f}).start();
            if (footerLayout != null) {
                ObjectAnimator.ofFloat(this.footerLayout, "translationY", new float[]{0f, (float) this.footerLayout.getHeight()}).start();
                ObjectAnimator.ofFloat(this.footerLayout, "alpha", new float[]{1f, 0f}).start();
            }
            this.controlsVisible = false;
            return true;
        }
        return false;
    }

    public boolean isControlsVisible() {
        return controlsVisible;
    }

    /**
     * Formats the collected timestamp with the date pattern for the current orientation, styles
     * it, and resets message, visibility, margins and progress for the new event.
     */
    public void bindEvent(DalraNiaEvent dalraNiaEvent) {
        boolean isLandscape = TPScreenUtils.isLandscape(activity);
        String resultTime = TPTimeUtils.getTimeStringFromUTCLong(TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(activity.getString(isLandscape ? R.string.dalrania_detail_date_landscape : R.string.dalrania_detail_date_portrait)), dalraNiaEvent.getCollectedTimestamp());
        SpannableString timeResult = new SpannableString(resultTime);
        if (!isLandscape) {
            // Portrait format has two lines: styled first line, smaller second line
            int spaceIndex = resultTime.indexOf('\n');
            timeResult.setSpan(new AbsoluteSizeSpan(TPScreenUtils.dp2px(17, activity)), 0, spaceIndex, 18);
            timeResult.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_primary)), 0, spaceIndex, 18);
            timeResult.setSpan(new StyleSpan(1), 0, spaceIndex, 18);
            // 33 is SPAN_EXCLUSIVE_EXCLUSIVE; the second range starts at the newline itself and
            // gets 11dp normal secondary text.
            timeResult.setSpan(new AbsoluteSizeSpan(TPScreenUtils.dp2px(11, activity)), spaceIndex, resultTime.length(), 33);
            timeResult.setSpan(new StyleSpan(0), spaceIndex, resultTime.length(), 33);
            timeResult.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_secondary)), spaceIndex, resultTime.length(), 33);
        } else {
            // Landscape styles the whole string as one 17dp bold run.
            timeResult.setSpan(new AbsoluteSizeSpan(TPScreenUtils.dp2px(17, activity)), 0, resultTime.length(), 18);
            timeResult.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.background_light)), 0, resultTime.length(), 18);
            timeResult.setSpan(new StyleSpan(1), 0, resultTime.length(), 18);
        }
        String text = dalraNiaEvent.getText();
        // XOR with true negates, so hasText is false for both null and empty text.
        boolean hasText = true ^ TextUtils.isEmpty(text);
        voiceLayout.showMessage(hasText, text);
        this.timeText.setText(timeResult);
        // For file type 2 the speaker button and the bottom bar, seek bar included, are hidden;
        // for any other type both are shown.
        if (dalraNiaEvent.getFileType() == 2) {
            TPViewUtils.setVisibility(8, speakerButton, bottomBar);
        } else {
            TPViewUtils.setVisibility(0, speakerButton, bottomBar);
        }
        // Margins change only when voiceLayout sits in a RelativeLayout; otherwise its placement
        // is left as it is.
        if (this.voiceLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) this.voiceLayout.getLayoutParams();
            // In portrait with a footer, the footer is shown and placed 44dp up for type 2 or 88dp
            // otherwise, and the voice layout is raised to 132dp; in every other case the voice
            // layout gets 80dp.
            if (!isLandscape && this.footerLayout != null) {
                TPViewUtils.setVisibility(0, footerLayout);
                if (this.footerLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.footerLayout.getLayoutParams();
                    layoutParams2.bottomMargin = TPScreenUtils.dp2px(dalraNiaEvent.getFileType() == 2 ? 44 : 88);
                    footerLayout.setLayoutParams(layoutParams2);
                }
                layoutParams1.bottomMargin = TPScreenUtils.dp2px(132);
            } else {
                layoutParams1.bottomMargin = TPScreenUtils.dp2px(80);
            }
            this.voiceLayout.setLayoutParams(layoutParams1);
        }
        // Duration is divided by 1000 and truncated to int; masking with 0xffffffffL and casting
        // back leaves that int unchanged, so 65000 becomes 65.
        this.durationString = TPTimeUtils.getDurationString((int) (((long) ((int) (dalraNiaEvent.getDuration() / 1000))) & 0xffffffffL));

        // Progress restarts at 0, with position formatted from 0 and the new total duration.
        updateProgress(0, TPTimeUtils.getDurationString(0), this.durationString);
        // These four views are hidden after every bind.
        TPViewUtils.setVisibility(8, fullscreenButton, titleText, nameText, nextButton);

    }

    /**
     * Callers pass strings already formatted, and progress in the seek bar's range.
     */
    public void updateProgress(int progress, String position, String duration) {
        this.seekBar.setProgress(progress);
        this.positionText.setText(position);
        this.durationText.setText(duration);
    }

    /**
     * Clearing the tag makes the next speaker click report play as true; any pending auto-hide is
     * cancelled as well.
     */
    public void showPlayIcon() {
        speakerButton.setImageResource(!TPScreenUtils.isLandscape(activity) ? R.drawable.speaker_idle_portrait : R.drawable.speaker_idle_landscape);
        speakerButton.setTag(null);
        speakerButton.removeCallbacks(hideRunnable);
    }

    /**
     * With the tag set, the next speaker click reports play as false; the auto-hide is neither
     * posted nor cancelled here.
     */
    public void showPauseIcon() {
        speakerButton.setImageResource(!TPScreenUtils.isLandscape(activity) ? R.drawable.speaker_active_portrait : R.drawable.speaker_active_landscape);
        speakerButton.setTag(PLAY_TAG);
    }

    // Slides the bars back into view; returns false when they are already shown
    public final boolean showControls() {
        // Any nonzero top bar translation counts as hidden, so this also runs while a hide is
        // still animating.
        if (topBar.getTranslationY() != 0f) {
            ObjectAnimator.ofFloat(topBar, "translationY", new float[]{(float)(-topBar.getHeight()), 0f}).start();
            if (centerBar != null) {
                ObjectAnimator.ofFloat(centerBar, "translationY", new float[]{(float) centerBar.getHeight(), 0f}).start();
            }
            if (bottomBar != null) {
                ObjectAnimator.ofFloat(bottomBar, "translationY", new float[]{(float)bottomBar.getHeight(), 0f}).start();
                ObjectAnimator.ofFloat(bottomBar, "alpha", new float[]{0f, 1f}).start();
            }
            ObjectAnimator.ofFloat(voiceLayout, "translationY", new float[]{(float) voiceLayout.getHeight(), 0f}).start();
            ObjectAnimator.ofFloat(voiceLayout, "alpha", new float[]{0f, 1f}).start();
            if (footerLayout != null) {
                ObjectAnimator.ofFloat(footerLayout, "translationY", new float[]{(float) footerLayout.getHeight(), 0f}).start();
                ObjectAnimator.ofFloat(footerLayout, "alpha", new float[]{0f, 1f}).start();
            }
            controlsVisible = true;
            return true;
        }
        return false;
    }

    /**
     * A pending auto-hide is cancelled first, so it cannot undo this manual change; returns
     * whether an animation started.
     */
    public boolean toggleControls() {
        speakerButton.removeCallbacks(hideRunnable);
        if (controlsVisible) {
            return hideControls();
        }
        return showControls();
    }

    /**
     * Returns an unstarted animator, or null with no center bar, so callers must null-check and
     * start it.
     */
    public ObjectAnimator createCenterAlphaAnimator(float from, float to) {
        if (centerBar != null) {
            return ObjectAnimator.ofFloat(centerBar, View.ALPHA, new float[]{from, to});
        }
        return null;
    }

    public ObjectAnimator createBottomAlphaAnimator(float from, float to) {
        if (bottomBar != null) {
            return ObjectAnimator.ofFloat(bottomBar, View.ALPHA, new float[]{from, to});
        }
        return null;
    }

    /**
     * Applied at once and only to the three bars; voiceLayout and the footer keep their alpha.
     */
    public void setControlsAlpha(float alpha) {
        if (topBar != null) topBar.setAlpha(alpha);
        if (centerBar != null) centerBar.setAlpha(alpha);
        if (bottomBar != null) bottomBar.setAlpha(alpha);
    }

    public ObjectAnimator createTopAlphaAnimator(float from, float to) {
        if (topBar != null) {
            return ObjectAnimator.ofFloat(topBar, View.ALPHA, new float[]{from, to});
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Every click is tracked before being dispatched.
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.back_button) {
            activity.onBackPressed();
        } else if (id == R.id.back_layout) {
            activity.onBackPressed();
        } else if (id == R.id.previous_button) {
            listener.onDownloadClicked();
        } else if (id == R.id.play_button) {
            listener.onDeleteClicked();
        } else if (id == R.id.speaker_button) {
            // A null tag means the idle icon is showing, so the click asks to play.
            listener.onPlayClicked(speakerButton.getTag() == null);
        } else if (id == R.id.menu_button) {
            listener.onTagClicked();
        } else if (id == R.id.footer_action_text) {
            listener.onTagClicked();
        } else if (id == R.id.fullscreen_button) {
            listener.onFullScreenClicked();
        }
    }


    /**
     * Immutable snapshot of the seek progress, both time texts and the file type, made by
     * buildState and read back through the static getters.
     */
    public static class PlaybackState {

        public final int progress;
        public final String positionText;
        public final String durationText;
        public final int fileType;


        public PlaybackState(int progress, String positionText, String durationText, int fileType) {
            this.progress= progress;
            this.positionText=positionText;
            this.durationText=durationText;
            this.fileType=fileType;
        }

        public static int getProgress(PlaybackState playbackState) {
            return playbackState.progress;
        }

        public static String getPositionText(PlaybackState playbackState) {
            return playbackState.positionText;
        }


        public static String getDurationText(PlaybackState playbackState) {
            return playbackState.durationText;
        }

    }


    /**
     * Implemented by the owner to receive the button clicks that onClick routes out.
     */
    public interface PlaybackListener {

        /**
         * play is true when the speaker button shows the idle icon, false when it shows the active
         * one.
         */
        void onPlayClicked(boolean play);

        void onDownloadClicked();

        void onDeleteClicked();

        void onTagClicked();

        void onFullScreenClicked();
    }
}
