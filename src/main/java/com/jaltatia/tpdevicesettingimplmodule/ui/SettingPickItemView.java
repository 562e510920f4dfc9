/*
 * A tappable row with a title and a check icon that reports taps to one listener. The title comes
 * from a styled XML attribute and is set once when the view is built. Each tap flips the checked
 * state, shows or hides the icon, and then calls the listener. The setters return the view so
 * calls can be chained.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;



public class SettingPickItemView extends LinearLayout implements View.OnClickListener {

    public interface OnPickItemClickListener {
        void onPickItemClick(SettingPickItemView view);
    }

    private boolean checked;
    private View contentView;
    private OnPickItemClickListener listener;

    public SettingPickItemView(Context context) {
        this(context, null);
    }

    public SettingPickItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Reads the title only from the styled attribute at index 0. When that attribute is absent,
     * the title stays empty.
     */
    public SettingPickItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        String itemTitle = "";
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingPickItemView);

        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            if (attr == 0) {
                itemTitle = a.getString(attr);
            }
        }
        // The TypedArray must be recycled once its values have been read.
        a.recycle();

        // With attachToRoot set to true, inflate returns this view, so contentView is the row
        // itself and the click listener covers the whole row.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_setting_pick_item, this, true);
        ((TextView) findViewById(R.id.setting_pick_item_title_tv)).setText(itemTitle);

        // Every row starts unchecked with the icon hidden.
        setChecked(false);
        contentView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The state flips before the listener runs, so isChecked already returns the new value
        // inside onPickItemClick.
        setChecked(!checked);
        if (listener != null) listener.onPickItemClick(this);
    }

    public SettingPickItemView setOnPickItemClickListener(OnPickItemClickListener listener) {
        // A listener is stored only while none is set, and later calls leave the first one in
        // place.
        if (this.listener == null) {
            this.listener = listener;
        }
        return this;
    }

    public SettingPickItemView setChecked(boolean isChecked) {
        this.checked = isChecked;
        // GONE removes the icon from the layout instead of leaving an empty gap.
        contentView.findViewById(R.id.setting_pick_item_check_iv).setVisibility(checked ? VISIBLE : GONE);
        return this;
    }


    public boolean isChecked() {
        return checked;
    }
}
