/*
 * Base for dialog fragments whose content is a layout resource and whose width, height, margin,
 * dim, bottom placement, animation and outside-cancel flag are set through chained setters before
 * showing. onCreate takes the layout id from getLayoutResId and, when a saved bundle exists,
 * restores all eight settings from it; onSaveInstanceState writes the same eight under the same
 * keys, so the two lists must stay in step. onCreateView inflates the layout, wraps it in a
 * DialogViewHolder and hands it to the subclass's bindView. Window parameters are applied in
 * onStart, so setters called afterwards take effect only at the next onStart.
 */
package com.jaltatia.ipc.ui.common;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.q;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.dialog.TipDialog;

public abstract class BaseCustomLayoutDialog extends DialogFragment {

    private static final String MARGIN_KEY = "margin";
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "mHeight";
    private static final String DIM_AMOUNT_KEY = "dim_amount";
    private static final String SHOW_BOTTOM_KEY = "show_bottom";
    private static final String OUT_CANCEL_KEY = "out_cancel";
    private static final String ANIM_STYLE_KEY = "anim_style";
    private static final String LAYOUT_ID_KEY = "layout_id";

    /**
     * Sizes in dp; 0 selects the defaults described on applyWindowParams.
     */
    private int margin;
    private int width;
    private int height;

    /**
     * Dim behind the dialog, 0.5 unless set or restored.
     */
    private float dimAmount = 0.5f;
    private boolean showBottom;
    /**
     * Defaults to true and is passed on at the end of applyWindowParams.
     */
    private boolean outCancel = true;

    /**
     * 0 means none chosen; applyWindowParams replaces 0 with the pop style when showBottom is set.
     */
    @StyleRes
    private int animStyle;

    /**
     * Set from getLayoutResId in onCreate, then overwritten by the saved value when restoring.
     */
    @LayoutRes
    protected int layoutResId;
    private TipDialog tipDialog;

    /**
     * Called from onCreate to pick the layout to inflate.
     */
    public abstract int getLayoutResId();
    /**
     * Called from each onCreateView with a holder over the freshly inflated view, to wire up its
     * children.
     */
    public abstract void bindView(DialogViewHolder holder, final BaseCustomLayoutDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(STYLE_NO_TITLE, R.style.ShareDialog);
        // Read before the bundle, so a restored layout id wins over the subclass's answer.
        layoutResId = getLayoutResId();
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt(MARGIN_KEY);
            width = savedInstanceState.getInt(WIDTH_KEY);
            height = savedInstanceState.getInt(HEIGHT_KEY);
            dimAmount = savedInstanceState.getFloat(DIM_AMOUNT_KEY);
            showBottom = savedInstanceState.getBoolean(SHOW_BOTTOM_KEY);
            outCancel = savedInstanceState.getBoolean(OUT_CANCEL_KEY);
            animStyle = savedInstanceState.getInt(ANIM_STYLE_KEY);
            layoutResId = savedInstanceState.getInt(LAYOUT_ID_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(layoutResId, container, false);
        DialogViewHolder holder = DialogViewHolder.create(v);
        bindView(holder, this);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs at every start, so the window settings are applied again after a restore.
        applyWindowParams();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(MARGIN_KEY, margin);
        outState.putInt(WIDTH_KEY, width);
        outState.putInt(HEIGHT_KEY, height);
        outState.putFloat(DIM_AMOUNT_KEY, dimAmount);
        outState.putBoolean(SHOW_BOTTOM_KEY, showBottom);
        outState.putBoolean(OUT_CANCEL_KEY, outCancel);
        outState.putInt(ANIM_STYLE_KEY, animStyle);
        outState.putInt(LAYOUT_ID_KEY, layoutResId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tip dialog exists only once showToast has been called.
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    /**
     * width, height and margin are in dp, and 0 means MATCH_PARENT (less margin on each side) for
     * width or WRAP_CONTENT for height.
     * For example, a width of 300 becomes dpToPx(300). If showBottom is set and no animation was
     * given, the pop animation style is used.
     */
    private void applyWindowParams() {
        Window window = c().getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = dimAmount;
            if (showBottom) {
                layoutParams.gravity = Gravity.BOTTOM;
                // The pop style is used only if no animation was set, and it is stored back into
                // animStyle, so it is also saved with the rest.
                if (animStyle == 0) {
                    animStyle = R.style.SharePopDialogAnimation;
                }
            }

            if (width == 0) {
                // Example: margin 16 on a screen 1080 px wide where 16 dp is 48 px gives 1080 - 96
                // = 984 px.
                layoutParams.width = margin == 0 ? ViewGroup.LayoutParams.MATCH_PARENT
                        : getResources().getDisplayMetrics().widthPixels
                        - 2 * ScreenUtils.dpToPx(margin, getContext());
            } else {
                layoutParams.width = ScreenUtils.dpToPx(width, getContext());
            }

            if (height == 0) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = ScreenUtils.dpToPx(height, getContext());
            }

            window.setWindowAnimations(animStyle);
            window.setAttributes(layoutParams);
        }
        b(outCancel);
    }

    public void showToast(String msg) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(getActivity(), false);
        }
        // One TipDialog is created lazily and reused for later messages, and onDestroy dismisses
        // it.
        tipDialog.show(msg, 2000, getView());
    }

    /**
     * Each setter returns this so settings can be chained before showDialog.
     */
    public BaseCustomLayoutDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseCustomLayoutDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseCustomLayoutDialog setHeight(int height) {
        this.height = height;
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

    public BaseCustomLayoutDialog setAnimStyle(@StyleRes int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public BaseCustomLayoutDialog showDialog(q manager) {
        // The tag is the current time in milliseconds, so dialogs shown in different milliseconds
        // get different tags.
        super.a(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }

}
