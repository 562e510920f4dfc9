package com.jaltatia.foundation;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatia.util.TPViewUtils;

/**
 * The foundation layer's names for the null-safe view helpers of {@link TPViewUtils} (a null view is
 * skipped), with the few helpers only its callers use.
 */
public class ViewUtils {
    private static final float PRESSED_ALPHA = 0.5f;

    private ViewUtils() {
    }

    public static void setVisibility(int visibility, View... views) {
        TPViewUtils.setVisibility(visibility, views);
    }

    public static void setViewVisibility(int visibility, View... views) {
        setVisibility(visibility, views);
    }

    public static void setViewsVisibility(int visibility, View... views) {
        setVisibility(visibility, views);
    }

    /**
     * Shows the views (VISIBLE) or takes them out of the layout (GONE).
     */
    public static void setVisible(boolean visible, View... views) {
        setVisibility(visible ? View.VISIBLE : View.GONE, views);
    }

    public static void setEnabled(boolean enabled, View... views) {
        TPViewUtils.setEnabled(enabled, views);
    }

    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        TPViewUtils.setOnClickListenerTo(listener, views);
    }

    public static void setOnClickListeners(View.OnClickListener listener, View... views) {
        setOnClickListener(listener, views);
    }

    public static void setOnClickListenerTo(View.OnClickListener listener, View... views) {
        setOnClickListener(listener, views);
    }

    public static void setOnClickListenerForViews(View.OnClickListener listener, View... views) {
        setOnClickListener(listener, views);
    }

    public static void setClickListener(View.OnClickListener listener, View... views) {
        setOnClickListener(listener, views);
    }

    public static void setClickListeners(View.OnClickListener listener, View... views) {
        setOnClickListener(listener, views);
    }

    public static void setOnClick(View.OnClickListener listener, View... views) {
        setOnClickListener(listener, views);
    }

    /**
     * Sets the click listener and dims each view while it is pressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void applyTouchFeedback(View.OnClickListener listener, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(listener);
            view.setOnTouchListener((v, event) -> {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(PRESSED_ALPHA);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                return false;
            });
        }
    }

    public static void setText(TextView textView, CharSequence text) {
        TPViewUtils.setText(textView, text);
    }

    public static void setText(TextView textView, int resId) {
        TPViewUtils.setText(textView, resId);
    }

    public static void setTextColor(TextView textView, int color) {
        TPViewUtils.setTextColor(textView, color);
    }

    public static void setImageResource(ImageView imageView, int resId) {
        TPViewUtils.setImageSource(imageView, resId);
    }

    public static void setImageSource(ImageView imageView, int resId) {
        setImageResource(imageView, resId);
    }

    public static void setImage(ImageView imageView, int resId) {
        setImageResource(imageView, resId);
    }

    public static void setBackgroundResource(View view, int resId) {
        TPViewUtils.setBackgroundResource(view, resId);
    }

    /**
     * The drawable as the picture of an image view, else as the background of the view.
     */
    public static void setDrawable(View view, int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public static void startAnimation(Animation animation, View view) {
        TPViewUtils.startAnimation(animation, view);
    }

    public static void startAnimators(Animator... animators) {
        if (animators == null) {
            return;
        }
        for (Animator animator : animators) {
            if (animator != null) {
                animator.start();
            }
        }
    }

    public static void stopAnimator(Animator animator) {
        if (animator != null) {
            animator.end();
        }
    }

    public static void cancelAnimator(Animator animator) {
        TPViewUtils.cancelAnimator(animator);
    }
}
