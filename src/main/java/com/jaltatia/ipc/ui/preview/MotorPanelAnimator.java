package com.jaltatia.ipc.ui.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import com.jaltatia.ipc.common.DeviceApi;

/**
 * Slides the preview's motor panel
 * (vertical offset) between its collapsed place (the start offset, 0: under the video) and its
 * expanded place (the end offset: the panel's top at the top of the parent layout), telling a
 * DeviceApi.SlideProgressListener of each frame.
 */
public class MotorPanelAnimator {

    private View panel;
    private final int duration;
    private final int parentLayoutId;
    private final DeviceApi.SlideProgressListener listener;
    private float startOffset;
    private float endOffset;
    private ValueAnimator slideAnimator;

    private MotorPanelAnimator(View panel, int duration, int parentLayoutId, DeviceApi.SlideProgressListener listener) {
        this.panel = panel;
        this.duration = duration;
        this.parentLayoutId = parentLayoutId;
        this.listener = listener;
    }

    public void attachView(View panel) {
        this.panel = panel;
    }

    /** Takes the two offsets and puts the panel back at the start offset. */
    public void setOffsets(float startOffset, float endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        if (panel != null) {
            panel.setTranslationY(startOffset);
        }
    }

    public float getStartOffset() {
        return startOffset;
    }

    /** The offset that puts the panel's top at the parent layout's top, once both are laid out. */
    public float getEndOffset() {
        if (panel != null && panel.getHeight() > 0) {
            View parent = panel.getRootView().findViewById(parentLayoutId);
            if (parent != null) {
                int[] panelLocation = new int[2];
                int[] parentLocation = new int[2];
                panel.getLocationInWindow(panelLocation);
                parent.getLocationInWindow(parentLocation);
                endOffset = startOffset - (panelLocation[1] - panel.getTranslationY() - parentLocation[1]);
            }
        }
        return endOffset;
    }

    /** Slides the panel from where it is back to the start offset. */
    public void collapse() {
        if (panel == null) {
            return;
        }
        slide(panel.getTranslationY(), startOffset);
    }

    /** The last frame has been handled: the slide is over. */
    public void onSlideFinished() {
        slideAnimator = null;
    }

    /** Stops a running slide where it is; its last frame is not told. */
    public void cancel() {
        if (slideAnimator != null) {
            ValueAnimator animator = slideAnimator;
            slideAnimator = null;
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    private void slide(final float from, final float to) {
        cancel();
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float current = animation.getAnimatedFraction() >= 1F ? to : (float) animation.getAnimatedValue();
                if (panel != null) {
                    panel.setTranslationY(current);
                }
                if (listener != null) {
                    listener.onProgress(current, from, to);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onSlideStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onSlideEnd();
                }
            }
        });
        slideAnimator = animator;
        animator.start();
    }

    public static class MotorPanelAnimatorBuilder {
        private final View panel;
        private int duration;
        private int parentLayoutId;
        private DeviceApi.SlideProgressListener listener;

        public MotorPanelAnimatorBuilder(Context context, View panel) {
            this.panel = panel;
        }

        public MotorPanelAnimatorBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public MotorPanelAnimatorBuilder setParentLayoutId(int parentLayoutId) {
            this.parentLayoutId = parentLayoutId;
            return this;
        }

        public MotorPanelAnimatorBuilder setSlideProgressListener(DeviceApi.SlideProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public MotorPanelAnimator build() {
            return new MotorPanelAnimator(panel, duration, parentLayoutId, listener);
        }
    }
}
