package com.jaltatia.foundation;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Null-safe helpers of the foundation layer that apply one setting to one or more views; a null
 * view is skipped.
 */
public class ViewUtils {
    private static final float PRESSED_ALPHA = 0.5f;

    private ViewUtils() {
    }

    public static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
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
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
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
        if (textView != null) {
            textView.setText(text);
        }
    }

    public static void setText(TextView textView, int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }

    public static void setTextColor(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public static void setImageResource(ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public static void setImageSource(ImageView imageView, int resId) {
        setImageResource(imageView, resId);
    }

    public static void setImage(ImageView imageView, int resId) {
        setImageResource(imageView, resId);
    }

    public static void setBackgroundResource(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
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
        if (view != null && animation != null) {
            view.startAnimation(animation);
        }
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
        if (animator != null) {
            animator.cancel();
        }
    }
}
