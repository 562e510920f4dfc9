/*
 * Sets up a dialog fragment whose view is inflated from a layout id and bound by a subclass.
 * Subclasses return the layout from intLayoutId and fill in the views in convertView, while
 * callers tune the window with the chained setters before the dialog starts. onCreate applies the
 * style and restores the options, onCreateView inflates and binds the view, and onStart writes the
 * options into the window attributes. A setter called after onStart therefore takes effect only
 * the next time the dialog starts.
 */
package com.jaltatia.uifoundation.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.R;
import com.jaltatia.uifoundation.toast.ToastManager;

/**
 * A dialog whose content is a layout (intLayoutId) bound by convertView. The window is set up in
 * onStart from the options: dim amount, bottom placement (with its slide animation), width and
 * height in dp (0 means full width / content height), side margin in dp, and whether touching
 * outside cancels it. The options survive recreation.
 */
public abstract class BaseCustomLayoutDialog extends SafeStateDialogFragment {

    /**
     * Bundle keys under which onSaveInstanceState stores each option and onCreate reads it back.
     */
    private static final String MARGIN = "margin";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String DIM = "dim_amount";
    private static final String BOTTOM = "show_bottom";
    private static final String OUT_CANCEL = "out_cancel";
    private static final String ANIM = "anim_style";
    private static final String LAYOUT = "layout_id";

    /**
     * Defaults when nothing is set: half dimming, no margin, full width, content height, not at
     * the bottom, cancelled by an outside touch, and animStyle 0.
     */
    protected float dimAmount = 0.5f;
    protected int margin;
    protected int width;
    protected int height;
    protected boolean showBottom;
    protected boolean outCancel = true;
    protected int animStyle;
    @LayoutRes
    protected int layoutId;

    public abstract int intLayoutId();

    public abstract void convertView(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dialog);

    /** Whether onCreate applies the dialog theme (no title, transparent window). */
    public boolean useSetStyle() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useSetStyle()) {
            setStyle(STYLE_NO_TITLE, R.style.ui_custom_layout_dialog);
        }
        // Read first so that a layout id saved before recreation can take its place below.
        layoutId = intLayoutId();
        // On recreation the saved options replace the defaults; with no saved state, the values
        // from the setters stand.
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt(MARGIN);
            width = savedInstanceState.getInt(WIDTH);
            height = savedInstanceState.getInt(HEIGHT);
            dimAmount = savedInstanceState.getFloat(DIM);
            showBottom = savedInstanceState.getBoolean(BOTTOM);
            outCancel = savedInstanceState.getBoolean(OUT_CANCEL);
            animStyle = savedInstanceState.getInt(ANIM);
            layoutId = savedInstanceState.getInt(LAYOUT);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Falls back to intLayoutId if the id is still 0 at this point.
        if (layoutId == 0) {
            layoutId = intLayoutId();
        }
        View view = inflater.inflate(layoutId, container, false);
        convertView(new CustomLayoutDialogViewHolder(view), this);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MARGIN, margin);
        outState.putInt(WIDTH, width);
        outState.putInt(HEIGHT, height);
        outState.putFloat(DIM, dimAmount);
        outState.putBoolean(BOTTOM, showBottom);
        outState.putBoolean(OUT_CANCEL, outCancel);
        outState.putInt(ANIM, animStyle);
        outState.putInt(LAYOUT, layoutId);
    }

    @Override
    public void onStart() {
        super.onStart();
        initParams();
    }

    private void initParams() {
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = dimAmount;
            if (showBottom) {
                lp.gravity = Gravity.BOTTOM;
                // A bottom dialog with no animation chosen gets the bottom animation style and
                // keeps it on later starts, because animStyle itself is updated.
                if (animStyle == 0) {
                    animStyle = R.style.ui_dialog_bottom_animation;
                }
            }
            if (width == 0) {
                // Width 0 means the screen width less the margin on both sides; where dp2px(16) is
                // 48 px, a 1080 px screen with margin 16 gives 1080 - 96 = 984 px.
                lp.width = getScreenWidth() - 2 * TPScreenUtils.dp2px(margin);
            } else {
                lp.width = TPScreenUtils.dp2px(width);
            }
            if (height == 0) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                lp.height = TPScreenUtils.dp2px(height);
            }
            window.setWindowAnimations(animStyle);
            window.setAttributes(lp);
        }
        // outCancel decides both whether the dialog can be cancelled at all and whether an outside
        // touch cancels it.
        setCancelable(outCancel);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(outCancel);
        }
    }

    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The setters return this so options can be chained; they only store values, which initParams
     * applies on the next onStart.
     */
    public BaseCustomLayoutDialog setMargin(int marginInDp) {
        this.margin = marginInDp;
        return this;
    }

    public BaseCustomLayoutDialog setWidthInDp(int widthInDp) {
        this.width = widthInDp;
        return this;
    }

    public BaseCustomLayoutDialog setHeightInDp(int heightInDp) {
        this.height = heightInDp;
        return this;
    }

    public BaseCustomLayoutDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseCustomLayoutDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public BaseCustomLayoutDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    /** Shows message as the app's toast over the dialog's activity. */
    public void showToast(String message) {
        ToastManager.INSTANCE.showToast(message, getActivity(), null, null);
    }

    public BaseCustomLayoutDialog setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }
}
