/*
 * Draws a voice message bubble that shows a duration text and a frame animation icon, and reports
 * press and release to one listener. onTouchEvent turns touch actions into setPressedState calls;
 * onReleased is called only when the view was pressed, so each press gives at most one release.
 * Callers can start or stop the play animation, run an alpha and scale entrance animation, and set
 * the voice length and path, of which only the length is shown.
 */
package com.jaltatia.ipc.ui.deviceSetting;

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

import com.melsaro.ipc.R;

public class VoiceBubble extends RelativeLayout {
    public static final String TAG = VoiceBubble.class.getSimpleName();

    private View contentView;
    private TextView timeLengthTv;
    private ImageView playAnimationIv;
    private AnimationDrawable playAnimation;
    private PressedStateListener pressedStateListener;

    private int timeLength;
    private String voicePath;

    public VoiceBubble(Context context) {
        this(context, null);
    }

    public VoiceBubble(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceBubble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot true, the layout's views are added to this bubble and inflate returns
        // this bubble itself.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_voice_bubble, this, true);
        playAnimationIv = (ImageView) contentView.findViewById(R.id.voice_play_animation_iv);
        timeLengthTv = (TextView) contentView.findViewById(R.id.voice_time_length_tv);

        playAnimationIv.setBackground(getResources().getDrawable(R.drawable.animation_voice_play));
        // The cast requires R.drawable.animation_voice_play to be an animation list; it is read
        // back from the background so the same drawable is started and stopped.
        playAnimation = (AnimationDrawable) playAnimationIv.getBackground();
    }

    public void startPlayAnimation() {
        playAnimation.start();
    }

    public void stopPlayAnimation() {
        playAnimation.stop();
        // Going back to frame 0 shows the first frame as a still icon instead of whatever frame
        // was showing when stopped.
        playAnimation.selectDrawable(0);
    }

    public boolean isPlaying() {
        return playAnimation.isRunning();
    }

    public void setTimeLength(int timeLength) {
        // The int is put into the setting_voice_time_length_format string from resources.
        timeLengthTv.setText(String.format(getContext().getString(R.string.setting_voice_time_length_format), timeLength));
    }

    /**
     * The pivots are fractions of the bubble's own size because of RELATIVE_TO_SELF, so 0.5 and
     * 0.5 scale from the centre. The set shares one interpolator, and its duration applies to both
     * the fade and the scale.
     */
    public void playEntranceAnimation(float fromAlpha, float toAlpha, float fromScaleX, float toScaleX, float fromScaleY, float toScaleY, float pivotX, float pivotY, int duration) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromScaleX, toScaleX, fromScaleY, toScaleY, Animation.RELATIVE_TO_SELF, pivotX,
                Animation.RELATIVE_TO_SELF, pivotY);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(duration);
        startAnimation(animationSet);
    }


    /** 设置时间长度和路径 */
    public void setVoiceInfo(int timeLength, String voicePath) {
        this.timeLength = timeLength;
        this.voicePath = voicePath;
        setTimeLength(timeLength);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index bits so only the action type is compared.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (isEnabled()) {
                    setPressedState(true);
                } else {
                    // Returning false on ACTION_DOWN means this view gets no further events from
                    // this gesture, so a disabled bubble is never pressed.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                setPressedState(false);
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Leaving the bounds releases the bubble; moving back in does not press it again.
                // A later ACTION_UP does not call onReleased again.
                if (x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
                    setPressedState(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressedState(false);
                break;
            default:
                break;
        }
        // Every other action is consumed, so the bubble keeps getting the move, up and cancel
        // events of a gesture it accepted.
        return true;
    }

    private void setPressedState(boolean isPressed) {
        // A press calls onPressed every time it is requested, even if the view is already pressed.
        if (isPressed) {
            setPressed(true);
            if (pressedStateListener != null) {
                pressedStateListener.onPressed(this);
            }
        } else if (isPressed()) {
            setPressed(false);
            if (pressedStateListener != null) {
                pressedStateListener.onReleased(this);
            }
        }
    }

    public void setOnPressedStateChangeListener(PressedStateListener listener) {
        // Only the first listener that is not null is kept; later calls are ignored.
        if (pressedStateListener == null) {
            pressedStateListener = listener;
        }
    }

    public interface PressedStateListener {
        void onReleased(View view);

        void onPressed(View view);
    }
}
