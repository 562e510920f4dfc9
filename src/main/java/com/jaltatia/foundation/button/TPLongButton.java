/*
 * A compound view that inflates a layout into itself, keeps its text view for later text changes,
 * and passes its enabled state on to an inner layout view.
 */
package com.jaltatia.foundation.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;

public class TPLongButton extends LinearLayout {

    private TextView textView;

    public TPLongButton(Context context) {
        super(context);
        initView(context);
    }

    public TPLongButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors call this. Passing this view as the attach parent puts the layout inside
     * it, and findViewById must run after inflating, or textView stays null and setText throws.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_common_long_button, this, true);
        textView = (TextView) findViewById(R.id.common_long_button_tv);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Also sets the inner layout view, so its enabled state matches the one set on this view.
        findViewById(R.id.common_long_button_layout).setEnabled(enabled);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }
}
