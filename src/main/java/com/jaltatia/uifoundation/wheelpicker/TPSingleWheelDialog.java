/*
 * Builds a bottom dialog entirely in code: a title bar with cancel and confirm texts, an optional
 * tip line, and one WheelPicker row with an optional unit label after it. Builder collects the
 * labels, flags, strings and listener, and build() hands it to the private constructor, which lays
 * out every view at once. Use showFromBottom rather than plain show to get the full-width bottom
 * placement, since the window settings are only applied there. Confirm looks up the wheel's
 * current position in the builder's list and passes that label on; cancel notifies and closes.
 */
package com.jaltatia.uifoundation.wheelpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaltatia.uifoundation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom dialog with one wheel (with an optional unit after it) under a title bar: confirm
 * hands the listener the label chosen, cancel just closes.
 */
public class TPSingleWheelDialog extends Dialog {

    public interface OnTitleClickListener {
        void onCancelClicked();

        void onConfirmClicked(String label);
    }

    private final Builder builder;
    private WheelPicker wheelPicker;

    /**
     * The builder is kept, not copied, and the click handlers read its listener and data when
     * clicked, so a listener set on the builder after build still takes effect, while the wheel
     * keeps the data it was given here.
     */
    private TPSingleWheelDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        initView();
    }

    private void initView() {
        Context context = getContext();
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels, e.g. density 2.0 gives 32 px of padding.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = new TextView(context);
        cancel.setText(R.string.ui_cancel);
        cancel.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText(builder.title);
        TextView confirm = new TextView(context);
        confirm.setText(R.string.ui_confirm);
        confirm.setTextColor(ContextCompat.getColor(context, R.color.theme_highlight_on_bright_bg));
        confirm.setPadding(pad, pad, pad, pad);
        titleBar.addView(cancel);
        // Zero width with weight 1 gives the title all the width left over, pushing cancel and
        // confirm to the two ends.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(confirm);
        root.addView(titleBar);
        if (builder.tips != null) {
            TextView tips = new TextView(context);
            tips.setText(builder.tips);
            tips.setGravity(Gravity.CENTER);
            tips.setTextColor(ContextCompat.getColor(context, R.color.text_black_54));
            root.addView(tips);
        }

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        wheelPicker = new WheelPicker(context);
        wheelPicker.setCyclic(builder.cyclic);
        wheelPicker.setData(builder.data);
        // Never negative here, since Builder.add clamps the index at 0.
        wheelPicker.setSelectedItemPosition(builder.selectedIndex);
        wheelPicker.setIndicator(true);
        wheelPicker.setSelectedItemTextColor(ContextCompat.getColor(context, R.color.text_black_87));
        wheelPicker.setItemTextColor(ContextCompat.getColor(context, R.color.text_black_28));
        row.addView(wheelPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (builder.unit != null) {
            TextView unit = new TextView(context);
            unit.setText(builder.unit);
            unit.setPadding(0, 0, pad, 0);
            row.addView(unit);
        }
        root.addView(row);
        setContentView(root);
        // A tap outside cancels the dialog without calling either listener method.
        setCanceledOnTouchOutside(true);

        cancel.setOnClickListener(v -> {
            if (builder.listener != null) {
                builder.listener.onCancelClicked();
            }
            dismiss();
        });
        confirm.setOnClickListener(v -> {
            int position = wheelPicker.getCurrentItemPosition();
            // The bounds check means an empty list or a position of -1 skips the listener, but the
            // dialog still closes.
            if (builder.listener != null && position >= 0 && position < builder.data.size()) {
                builder.listener.onConfirmClicked(builder.data.get(position));
            }
            dismiss();
        });
    }

    public void showFromBottom() {
        show();
        // Plain show() keeps the default window, so gravity, full width, a transparent background
        // (leaving only the root's white) and the slide animation are set here.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.ui_dialog_bottom_animation);
        }
    }

    /**
     * Defaults: an empty label list, not cyclic, index 0, and null title, unit and tip; a null
     * unit or tip means that view is never added.
     */
    public static class Builder {
        final Context context;
        List<String> data = new ArrayList<>();
        boolean cyclic;
        int selectedIndex;
        String title;
        String unit;
        String tips;
        OnTitleClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder add(List<String> data, boolean cyclic, int selectedIndex) {
            this.data = data;
            this.cyclic = cyclic;
            // A negative index becomes 0, e.g. -3 gives 0; the list is stored by reference.
            this.selectedIndex = Math.max(0, selectedIndex);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** A tip shown under the title. */
        public Builder setTipsTv(String tips) {
            this.tips = tips;
            return this;
        }

        public Builder setUnitTv(String unit) {
            this.unit = unit;
            return this;
        }

        public Builder setOnTitleClickListener(OnTitleClickListener listener) {
            this.listener = listener;
            return this;
        }

        public TPSingleWheelDialog build() {
            // Each call makes a new dialog sharing this one builder.
            return new TPSingleWheelDialog(this);
        }
    }
}
