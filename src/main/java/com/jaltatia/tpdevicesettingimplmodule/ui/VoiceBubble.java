/*
 * A RelativeLayout that shows a voice message bubble: an icon whose background is a frame
 * animation played during playback, a duration label, and a helper that runs a combined fade and
 * scale animation on the whole bubble. Touches go through onTouchEvent into setPressedState, which
 * updates the pressed state and reports the press and its single release to one
 * OnPressedStateChangeListener. The frame animation and the press tracking are separate, so
 * callers start and stop playback themselves, for example from the press callbacks.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jaltatia.tpdevicesettingimplmodule.R;


/**
 * 播放声音气泡
 */
public class VoiceBubble extends RelativeLayout
{
    public final View rootView;
    // 声音播放动画显示
    public final ImageView iconView;
    public final TextView timeTextView;
    public final AnimationDrawable voiceAnimation;

    public OnPressedStateChangeListener pressListener;

    public VoiceBubble(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VoiceBubble(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Inflates with attachToRoot true, so rootView is this bubble itself and the child views
        // are found inside it.
        rootView = LayoutInflater.from(context).inflate(R.layout.voice_bubble, this, true);
        iconView = rootView.findViewById(R.id.bubble_icon);
        timeTextView = rootView.findViewById(R.id.bubble_time);
        iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_voice_bubble_anim));
        // The cast requires bg_voice_bubble_anim to be an animation-list drawable; it is read back
        // from the background so the instance drawn is the one that gets started and stopped.
        voiceAnimation = (AnimationDrawable) iconView.getBackground();
    }

    /**
     * 是否正在播放
     * @return true：正在播放
     */
    public boolean isAnimating()
    {
        return voiceAnimation.isRunning();
    }

    public void startFadeScaleAnimation(float startAlpha, float endAlpha, float startX, float endX, float startY, float endY, float pivotX, float pivotY, int durationMillis)
    {
        // The argument true makes the alpha and scale parts share one interpolator, and the single
        // duration applies to both. Pivots are fractions of the bubble's own size, so 0.5 and 0.5
        // scale around its center.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        ScaleAnimation scaleAnimation = new ScaleAnimation(startX, endX, startY, endY,
                Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(durationMillis);
        startAnimation(animationSet);
    }

    public void startVoiceAnimation()
    {
        voiceAnimation.start();
    }

    public void stopVoiceAnimation()
    {
        voiceAnimation.stop();
        // Going back to frame 0 makes a stopped bubble show its first frame instead of the frame
        // where playback stopped.
        voiceAnimation.selectDrawable(0);
    }

    public final void setPressedState(boolean pressed)
    {
        // A press reports onPressed each time it is called, but a release reports onReleased only
        // when the view is still pressed, so each press has at most one release.
        if (pressed) {
            setPressed(true);
            if (pressListener != null) {
                pressListener.onPressed(this);
            }
        } else if (isPressed()) {
            setPressed(false);
            if (pressListener != null) {
                pressListener.onReleased(this);
            }
        }
    }


    /**
     * Returns true for every event so the rest of the gesture keeps coming here. A move outside
     * the bounds releases the press, and the later UP does not call onReleased again. A disabled view
     * refuses only ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Masking removes the pointer index bits, so pointer-specific actions fall to default and
        // are ignored.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (!isEnabled()) {
                    return false;
                }
                setPressedState(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Coordinates are cut to ints and the edges count as inside, so x equal to
                // getWidth() keeps the press.
                if (x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
                    setPressedState(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                setPressedState(false);
                break;
            // Cancel also releases the press; it falls through to default, which does nothing
            // more.
            case MotionEvent.ACTION_CANCEL:
                setPressedState(false);
            default:
                break;
        }
        return true;
    }

    public void setOnPressedStateChangeListener(@NonNull OnPressedStateChangeListener listener)
    {
        // Only the first listener is kept; later calls are ignored while one is set.
        if (pressListener == null) {
            pressListener = listener;
        }
    }

    public void setTimeLength(int seconds)
    {
        Context context = getContext();
        // The seconds value is formatted into the duration string resource, so the resource must
        // take one integer argument.
        timeTextView.setText(String.format(context.getString(R.string.device_setting_message_duration_xxx), seconds));
    }

    /**
     * 按下状态改变监听器
     */
    public interface OnPressedStateChangeListener
    {
        /**
         * 按钮被按下时的回调
         *
         * @param view 被按下的View
         */
        void onPressed(View view);

        /**
         * 按钮被释放时的回调
         *
         * @param view 被释放的View
         */
        void onReleased(View view);
    }
}
