/*
 * A switch widget that inflates a layout holding a background image and a circle image, then
 * slides the circle sideways to show on or off. animateSwitch swaps the drawables and animates the
 * circle's translationX to distance dp, converted to pixels, for on, or back to 0 for off, over
 * duration milliseconds. setTranslation only changes those two values for later animations.
 * Subclasses can swap the layout through getInflateID, but it must still contain both image ids.
 */
package com.jaltatia.ipc.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.app.IPCApplication;

public class AnimationSwitch extends RelativeLayout {
    /**
     * By default the circle travels 22 dp in 200 ms.
     */
    private static final int defaultDistance = 22;
    private static final int defaultDuration = 200;
    private int distance = defaultDistance;
    private int duration = defaultDuration;

    private View container;
    private ImageView bgImage;
    private ImageView circleImage;

    public AnimationSwitch(Context context) {
        this(context, null);
    }

    public AnimationSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view, so container is the switch itself.
        // getInflateID runs inside the constructor, so a subclass override runs before that
        // subclass's own fields are initialised.
        container = inflater.inflate(getInflateID(), this, true);
        bgImage = (ImageView) container.findViewById(R.id.animation_switch_bg_iv);
        circleImage = (ImageView) container.findViewById(R.id.animation_switch_circle_iv);
    }

    protected int getInflateID(){
        return R.layout.view_animation_switch;
    }

    /**
     * distanceDp stays in dp and is converted only when animateSwitch runs. Calling this does not
     * move the circle.
     */
    public void setTranslation(int distanceDp, int duration) {
        this.distance = distanceDp;
        this.duration = duration;
    }

    /**
     * The delay is a fixed 200 ms, separate from the animation duration.
     */
    public void setCheckedDelayed(final boolean checked) {
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateSwitch(checked);
            }
        }, 200);
    }

    public void animateSwitch(boolean toOn) {
        // A single-value ObjectAnimator starts from the circle's current translationX. Calling it
        // twice with the same state animates nothing visible.
        ObjectAnimator translationAnim = toOn ?
                ObjectAnimator.ofFloat(circleImage, "translationX",
                        ScreenUtils.dpToPx(distance, IPCApplication.instance)) :
                ObjectAnimator.ofFloat(circleImage, "translationX", 0);
        if (toOn){
            bgImage.setImageResource(R.drawable.switch_bg_on);
            circleImage.setImageResource(R.drawable.switch_circle_on);
        } else {
            bgImage.setImageResource(R.drawable.switch_bg_off);
            circleImage.setImageResource(R.drawable.switch_circle_on);
        }
        translationAnim.setDuration(duration);
        translationAnim.start();
    }

}
