/*
 * A dialog fragment base class that inflates a layout chosen by a subclass, passes the root view
 * to the subclass's bindView, and sizes and positions its window from public fields. Callers set
 * the fields through chainable setters before showing the dialog. onCreate takes layoutId from
 * getLayoutId(), then overwrites every field from saved state when the fragment is recreated.
 * onSaveInstanceState writes the same keys that onCreate reads back. onStart applies dim, gravity,
 * size, animation and cancelability to the dialog window.
 */
package com.jaltatia.tplibcomm.ui.dialog;


import com.melsaro.ipc.R;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;

import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;

public abstract class BaseCustomLayoutDialog extends SafeStateDialogFragment {

    //todo 以下参数是否只需要一个data 就能综合在一起 减少方法的嵌套个数
    public float dimAmount = 0.5f;

    public int margin;

    /**
     * Width in dp; 0 makes the window match its parent's width.
     */
    public int width;

    /**
     * Height in dp; 0 makes the window wrap its content.
     */
    public int height;

    /**
     * When true, onStart puts the window at the bottom and supplies a bottom animation if
     * animStyle is still 0.
     */
    public boolean showBottom;

    /**
     * Passed to setCancelable in onStart, so it overrides any earlier setCancelable call each time
     * the fragment starts.
     */
    public boolean cancelOnOutside = true;

    /**
     * Style resource for window animations; 0 is passed to the window unchanged unless showBottom
     * replaces it.
     */
    public int animStyle;

    /**
     * Filled from getLayoutId() in onCreate, and replaced by the saved value on recreation.
     */
    public int layoutId;

    public abstract int getLayoutId();

    public abstract void bindView(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dialog);

    public BaseCustomLayoutDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseCustomLayoutDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseCustomLayoutDialog setCancelOnOutside(boolean cancelOnOutside) {
        this.cancelOnOutside = cancelOnOutside;
        return this;
    }

    public BaseCustomLayoutDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public BaseCustomLayoutDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, and onCreate comes before that.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.customDialog);
        // Assigned before the restore block, so a saved layout id wins over whatever getLayoutId()
        // returns after recreation.
        layoutId = getLayoutId();
        // Each key here must match its key in onSaveInstanceState; "mHeight" is spelled
        // differently from the rest but still matches.
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt("margin");
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("mHeight");
            dimAmount = savedInstanceState.getFloat("dim_amount");
            showBottom = savedInstanceState.getBoolean("show_bottom");
            cancelOnOutside = savedInstanceState.getBoolean("out_cancel");
            animStyle = savedInstanceState.getInt("anim_style");
            layoutId = savedInstanceState.getInt(("layout_id"));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated against the container for its layout params but is not attached to
        // it.
        View rootView = inflater.inflate(layoutId, container, false);
        bindView(CustomLayoutDialogViewHolder.create(rootView), this);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("margin", margin);
        outState.putInt("width", width);
        outState.putInt("mHeight", height);
        outState.putFloat("dim_amount", dimAmount);
        outState.putBoolean("show_bottom", showBottom);
        outState.putBoolean("out_cancel", cancelOnOutside);
        outState.putInt("anim_style", animStyle);
        outState.putInt("layout_id", layoutId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, and this runs on every start, so the field values are
        // reapplied after each restart.
        applyWindowParams();
    }

    private void applyWindowParams() {
        Window window = null;
        if (getDialog() != null) {
            window = getDialog().getWindow();
        }
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            params.dimAmount = dimAmount;

            if (showBottom) {
                params.gravity = Gravity.BOTTOM;
                if (animStyle == 0) {
                    // Written back to the field, so the bottom animation is also saved in state
                    // and restored.
                    animStyle = R.style.bottomDialogAnimation;
                }
            }

            if (width == 0) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                // A width of 280 becomes TPScreenUtils.dp2px(280) pixels; only nonzero values are
                // converted.
                params.width = TPScreenUtils.dp2px(width);
            }

            if (height == 0) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = TPScreenUtils.dp2px(height);
            }
            window.setWindowAnimations(animStyle);
            window.setAttributes(params);
        }
        // Runs even when there is no window, so cancelability is still set.
        setCancelable(cancelOnOutside);
    }
}
