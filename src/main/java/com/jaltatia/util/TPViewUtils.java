/*
 * Static setters forward one value to one view or, through varargs, to each of several, alongside
 * builders for shape and state drawables, an unconstrained measure, a screen-point hit test and a
 * reflective listener check. No method keeps state except AbstractOnOnlyClickListener, whose
 * per-instance timestamp drops clicks that come within ONLY_CLICK_INTERVAL_MS of the last accepted
 * one. The varargs methods also accept a null array and then do nothing.
 */
package com.jaltatia.util;

import android.animation.Animator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * Null-safe helpers that apply one setting to one or more views. A null view is skipped.
 */
public class TPViewUtils {
    /**
     * Minimum gap in elapsed real time between two clicks that AbstractOnOnlyClickListener passes
     * on.
     */
    private static final long ONLY_CLICK_INTERVAL_MS = 500;

    private TPViewUtils() {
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

    /**
     * Only the given views change; setChildViewEnabled also walks into groups.
     */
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

    public static void setClickable(boolean clickable, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setClickable(clickable);
            }
        }
    }

    public static void setSelected(boolean selected, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setSelected(selected);
            }
        }
    }

    public static void setAlpha(float alpha, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setAlpha(alpha);
            }
        }
    }

    /**
     * Sets the elevation, given in dp, of each view.
     */
    public static void setElevation(int elevationDp, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                // Converts dp to pixels with each view's own display metrics: 4 dp at density 2
                // gives 8 px.
                view.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, elevationDp,
                        view.getResources().getDisplayMetrics()));
            }
        }
    }

    /**
     * Takes pixels, unlike setElevation, which takes dp.
     */
    public static void setTranslationZ(View view, float translationZ) {
        if (view != null) {
            view.setTranslationZ(translationZ);
        }
    }

    public static void setForeground(Drawable foreground, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setForeground(foreground);
            }
        }
    }

    public static void setOnClickListenerTo(View.OnClickListener listener, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public static void setOnOnlyClickListenerTo(AbstractOnOnlyClickListener listener, View... views) {
        // The listener is an OnClickListener, so this only narrows what callers may pass; the
        // repeat filtering lives in the listener itself.
        setOnClickListenerTo(listener, views);
    }

    public static void setOnTouchListener(View.OnTouchListener listener, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setOnTouchListener(listener);
            }
        }
    }

    /**
     * Enables or disables the view and, for a view group, every view inside it.
     */
    public static void setChildViewEnabled(boolean enabled, View view) {
        if (view == null) {
            return;
        }
        // The parent is set before its children, at any depth; children disabled earlier are
        // enabled again when enabled is true.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setChildViewEnabled(enabled, group.getChildAt(i));
            }
        }
    }

    public static void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * The int is read as a string resource id, not shown as a number.
     */
    public static void setText(TextView textView, int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }

    /**
     * An ARGB int, not a colour resource id.
     */
    public static void setTextColor(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public static void setTextAppearance(TextView textView, int styleRes) {
        if (textView != null) {
            // TextView.setTextAppearance(int) needs API 23 or later.
            textView.setTextAppearance(styleRes);
        }
    }

    /**
     * Sets the line height, in pixels, of each text view.
     */
    public static void setLineHeight(int lineHeightPx, TextView... textViews) {
        if (textViews == null) {
            return;
        }
        for (TextView textView : textViews) {
            if (textView == null) {
                continue;
            }
            // getFontMetricsInt(null) returns the font's recommended line spacing in pixels; the
            // difference is added as extra spacing, e.g. 24 px wanted on a 19 px font adds 5 px,
            // and a smaller value gives negative spacing.
            int fontHeight = textView.getPaint().getFontMetricsInt(null);
            // Equal heights make no call, so any spacing set earlier stays.
            if (lineHeightPx != fontHeight) {
                textView.setLineSpacing(lineHeightPx - fontHeight, 1f);
            }
        }
    }

    public static void setTransitionName(View view, String transitionName) {
        if (view != null) {
            view.setTransitionName(transitionName);
        }
    }

    public static void setTag(Object tag, View view) {
        if (view != null) {
            view.setTag(tag);
        }
    }

    /**
     * The key must be a resource id; View throws for other keys.
     */
    public static void setTag(int key, Object tag, View view) {
        if (view != null) {
            view.setTag(key, tag);
        }
    }

    public static void setImageSource(ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public static void setImageDrawable(ImageView imageView, Drawable drawable) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    public static void setImageURI(ImageView imageView, Uri uri) {
        if (imageView != null) {
            imageView.setImageURI(uri);
        }
    }

    public static void setScaleType(ImageView imageView, ImageView.ScaleType scaleType) {
        // A null scale type keeps the current one.
        if (imageView != null && scaleType != null) {
            imageView.setScaleType(scaleType);
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /**
     * An ARGB int, not a colour resource id.
     */
    public static void setBackgroundColor(View view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * A resId of 0 removes the background.
     */
    public static void setBackgroundResource(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * ProgressBar clamps the value to its range.
     */
    public static void updateProgress(ProgressBar progressBar, int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public static void startAnimation(Animation animation, View view) {
        // A null animation is skipped as well as a null view.
        if (view != null && animation != null) {
            view.startAnimation(animation);
        }
    }

    public static void clearAnimation(View view) {
        if (view != null) {
            // Clears a view animation started by startAnimation; Animator objects are stopped with
            // cancelAnimator.
            view.clearAnimation();
        }
    }

    public static void cancelAnimator(Animator animator) {
        if (animator != null) {
            // Cancelling leaves the animated values where they are and calls onAnimationCancel,
            // then onAnimationEnd, on the listeners.
            animator.cancel();
        }
    }

    /**
     * A filled rounded rectangle.
     */
    public static GradientDrawable getRectangularShape(int cornerRadius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The radius is in pixels.
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * A rounded rectangle outline of the given stroke width and colour, with no fill.
     */
    public static GradientDrawable getRectangularShape(int cornerRadius, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        // Set through a ColorStateList, so the transparent fill holds in every state.
        drawable.setColor(ColorStateList.valueOf(0));
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * A state list of the given drawables: disabled, then pressed, then selected, else normal.
     * A null drawable leaves its state to the normal one.
     */
    public static StateListDrawable getRectangularSelector(Drawable normal, Drawable pressed, Drawable selected,
                                                           Drawable disabled) {
        // StateListDrawable picks the first entry whose states match, so the add order sets
        // priority: a disabled view shows the disabled drawable even when pressed or selected.
        StateListDrawable selector = new StateListDrawable();
        if (disabled != null) {
            // The minus sign makes the entry match when state_enabled is absent.
            selector.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        }
        if (pressed != null) {
            selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (selected != null) {
            selector.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        if (normal != null) {
            // An empty set matches anything, so it must come last; with normal null, a view in no
            // listed state draws nothing.
            selector.addState(new int[]{}, normal);
        }
        return selector;
    }

    /**
     * Measures the view unconstrained and returns its {width, height}.
     */
    public static int[] measureView(View view) {
        // Size 0 with UNSPECIFIED lets the view take its natural size; the view's layout params
        // are not consulted, and unlike the setters a null view throws.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * The innermost visible view under the screen point (x, y) that takes clicks, or null.
     */
    public static View searchClickView(View view, int x, int y) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] location = new int[2];
        // Screen coordinates, so x and y must be screen coordinates too, such as
        // MotionEvent.getRawX and getRawY.
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        if (!rect.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, the order in which later children draw on
            // top, so the topmost match wins and ends the search.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = searchClickView(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // A group is returned only when none of its children under the point takes clicks and it
        // does itself; e.g. a clickable row with a plain text child returns the row.
        return view.isClickable() || view.hasOnClickListeners() ? view : null;
    }

    /**
     * Whether the view holds a listener in the field of that name of its ListenerInfo (for
     * example "mOnLongClickListener").
     */
    public static boolean isListenerFindByNameExisting(View view, String listenerName) {
        if (view == null || listenerName == null) {
            return false;
        }
        try {
            Field infoField = View.class.getDeclaredField("mListenerInfo");
            // Reflection on a platform class can be blocked by the runtime's non-SDK interface
            // limits; any such failure ends as false.
            infoField.setAccessible(true);
            Object listenerInfo = infoField.get(view);
            if (listenerInfo == null) {
                return false;
            }
            // The name must exactly match a field of the info object's class; an unknown name
            // throws NoSuchFieldException, which gives false.
            Field listenerField = listenerInfo.getClass().getDeclaredField(listenerName);
            listenerField.setAccessible(true);
            return listenerField.get(listenerInfo) != null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /**
     * A click listener that lets through only the first of clicks that come close together.
     */
    public abstract static class AbstractOnOnlyClickListener implements View.OnClickListener {
        /**
         * Zero until the first accepted click, which always passes.
         */
        private long lastClickTime;

        @Override
        public final void onClick(View v) {
            long now = SystemClock.elapsedRealtime();
            // A click less than 500 ms after the last accepted one is dropped without updating the
            // time, so tapping every 300 ms lets every other tap through.
            if (lastClickTime != 0 && now - lastClickTime < ONLY_CLICK_INTERVAL_MS) {
                return;
            }
            lastClickTime = now;
            onOnlyClick(v);
        }

        public abstract void onOnlyClick(View v);
    }

    /**
     * A filled rounded rectangle with a gradient of the given colours in the given direction.
     */
    public static GradientDrawable getRectangularShape(int cornerRadius, int[] colors, GradientDrawable.Orientation orientation) {
        // The colours run in the given orientation, e.g. TOP_BOTTOM puts colors[0] at the top; the
        // radius is in pixels.
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
}
