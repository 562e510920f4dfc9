/*
 * A two-image on/off switch. Its layout is inflated from an overridable resource id. A change of
 * state swaps the background drawable and slides the circle image along translationX with an
 * ObjectAnimator. switchOn is updated at the start of each animation, so getSwitchStatus reports
 * the last requested state. initAnimationSwitch schedules the first animation after a fixed delay.
 */
package com.jaltatia.uifoundation.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.R;

public class AnimationSwitch extends RelativeLayout {
    private final View rootView;
    private final ImageView bgImageView;
    private final ImageView circleImageView;
    private boolean switchOn = false;
    /**
     * These defaults can be changed with setAnimationDistanceAndTime. A change applies only to
     * animations started afterwards.
     */
    private int animationDistance = 22;
    private int animationDuration = 200;

    public AnimationSwitch(Context context) {
        this(context, null);
    }

    public AnimationSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rootView = LayoutInflater.from(context).inflate(getInflateID(), this, true);
        bgImageView = rootView.findViewById(R.id.animation_switch_bg_iv);
        circleImageView = rootView.findViewById(R.id.animation_switch_circle_iv);
    }

    public int getInflateID() {
        return R.layout.view_animation_switch;
    }

    public boolean getSwitchStatus() {
        return switchOn;
    }

    /**
     * startSwitchAnimation runs through postDelayed with a 200 ms delay. Until it runs, switchOn
     * keeps its previous value, so getSwitchStatus called right away still returns the old state.
     */
    public void initAnimationSwitch(final boolean isOn) {
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSwitchAnimation(isOn);
            }
        }, 200);
    }

    public void setAnimationDistanceAndTime(int distance, int duration) {
        animationDistance = distance;
        animationDuration = duration;

    }

    /**
     * ofFloat with a single value starts from the circle's current translationX. A switch that is
     * already off therefore animates from 0 to 0 and does not jump. The background is swapped at
     * once, not at the end of the slide. The circle drawable is the same in both states.
     */
    public void startSwitchAnimation(boolean isOn) {
        switchOn = isOn;
        ObjectAnimator animation;
        if (isOn) {
            animation = ObjectAnimator.ofFloat(circleImageView, "translationX",
                    TPScreenUtils.dp2px(animationDistance));
            bgImageView.setImageResource(R.drawable.switch_bg_on);

        } else {
            animation = ObjectAnimator.ofFloat(circleImageView, "translationX", 0f);
            bgImageView.setImageResource(R.drawable.switch_base_off);
        }
        circleImageView.setImageResource(R.drawable.switch_circle_on);
        animation.setDuration(animationDuration);
        animation.start();

    }
}
