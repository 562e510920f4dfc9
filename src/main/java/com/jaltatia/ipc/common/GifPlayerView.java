/*
 * Wraps a frame player in a FrameLayout. play either resumes the same url when it is already
 * reported playing or starts the new url. The player reports status through onStatusChanged. On
 * the playing status that method attaches the player's view as a full-size child and, in
 * scale-fill mode, swaps the loading drawable for a black background; both changes are posted to
 * the view's queue. stop pauses the player, detaches its view and cancels a staggered start, and
 * it also runs when the view is detached from its window. release frees the player and nulls it,
 * after which play must not be called.
 */
package com.jaltatia.ipc.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.media.jni.TPFramePlayer;

/**
 * Plays frame animations through a TPFramePlayer, showing a loading background until playback starts.
 */
public class GifPlayerView extends FrameLayout implements TPFramePlayer.StatusChangedListener
{
    public static final int FRAME_INTERVAL_MS = 500;
    /**
     * Same value as ViewGroup.LayoutParams.MATCH_PARENT; addView receives it as both width and
     * height.
     */
    public static final int MATCH_PARENT = -1;
    public static final int PLAYER_WIDTH = 320;
    public static final int PLAYER_HEIGHT = 180;
    public static final int STAGGER_STEP_MS = 150;
    public static final int STAGGER_SLOTS = 10;

    private String mediaUrl;
    private int mediaType;
    private boolean scaleFill;
    private boolean blackBackground;
    private boolean playing;
    private Runnable pendingPlay;
    /**
     * One player per view is created during field initialisation, using this view's context, with
     * its size and frame interval taken from the constants above.
     */
    private TPFramePlayer.TPFramePlayerConfigParam configParam = new TPFramePlayer.TPFramePlayerConfigParam(3, PLAYER_WIDTH, PLAYER_HEIGHT, -1.0f, FRAME_INTERVAL_MS);
    private TPFramePlayer player = new TPFramePlayer(this.getContext(), configParam);
    public static final String TAG = GifPlayerView.class.getSimpleName();

    public GifPlayerView(Context context)
    {
        this(context, null);
    }

    public GifPlayerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);

    }

    public GifPlayerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        showLoadingBackground();
        playing = false;
    }

    /**
     * Delays the start by (slot % 10) * 150 ms: slot 0 starts at once, slot 3 after 450 ms, slot
     * 12 after 300 ms. Only the latest runnable is kept in pendingPlay, so stop can cancel only
     * that one.
     */
    public void playStaggered(final int slot, final String url, final int type, final boolean scale)
    {
        pendingPlay = new Runnable()
        {
            @Override
            public void run()
            {
                play(url, type, scale);
            }
        };
        postDelayed(pendingPlay, (slot % STAGGER_SLOTS) * STAGGER_STEP_MS);
    }

    public void play(String url, int type, boolean scale)
    {
        scaleFill = scale;
        if (scaleFill)
        {
            player.setScaleMode(1, 0);
        }
        player.setStatusChangedListener(this);
        // Playback resumes only when the url is the same and the player last reported playing; a
        // different url, or a stopped player, starts playback afresh. url must not be null, since
        // equals is called on it.
        if (url.equals(mediaUrl) && playing)
        {
            player.resume();
            if (scaleFill)
            {
                showBlackBackground();
            }
        }
        else
        {
            mediaUrl = url;
            mediaType = type;
            player.play(mediaUrl, mediaType);
        }
    }

    public void stop()
    {
        if (player != null)
        {
            if (scaleFill)
            {
                // Restores the loading drawable so it shows once the player view has been removed.
                showLoadingBackground();
            }
            player.pause();
            removeView(player.getView());
            player.removeVideoDisplay();
            player.setStatusChangedListener(null);
            playing = false;
        }
        // Cancels a staggered start that has not run yet, so a stopped view does not start playing
        // later.
        removeCallbacks(pendingPlay);
    }

    public void release()
    {
        if (player != null)
        {
            player.release();
            // With the field null, stop skips the player block and the posted addView check skips
            // attaching anything.
            player = null;
        }
    }

    private void showLoadingBackground()
    {
        setBackground(getResources().getDrawable(R.drawable.msg_pic_loading));
        blackBackground = false;
    }

    private void showBlackBackground()
    {
        setBackgroundColor(getResources().getColor(R.color.black));
        blackBackground = true;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        Logger.log(TAG, "Detached From Window release GL memory");
        stop();
    }

    @Override
    public int onStatusChanged(int msg, int arg)
    {
        // status 2 marks the player as playing, 0 and 1 as not playing
        if (msg == 2)
        {
            // The view changes below are posted rather than made here, so they run from the view's
            // message queue.
            final TPFramePlayer result = player;
            if (result.getView().getParent() == null)
            {
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Checked again when the runnable runs, because release or an earlier
                        // posted runnable may have acted in between; the parent test keeps the
                        // view from being added twice.
                        if (player != null && player.getView().getParent() == null)
                        {
                            addView(player.getView(), MATCH_PARENT, MATCH_PARENT);
                        }
                    }
                });
            }
            playing = true;
            // The blackBackground flag keeps a repeated playing status from posting another
            // background switch.
            if (scaleFill && !blackBackground)
            {
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showBlackBackground();
                    }
                });
            }
        }
        if (msg == 1 || msg == 0)
        {
            playing = false;
        }
        return 0;
    }

}
