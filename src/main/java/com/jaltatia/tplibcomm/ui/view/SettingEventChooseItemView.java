/*
 * Inflates a setting row with an event icon, an event-type label and a selection mark, taking the
 * icon and the label from the eventIcon and eventType XML attributes. Callers toggle the mark with
 * setItemSelectedIvVisibility and show or hide the whole row with setItemVisibility, which uses
 * GONE so a hidden row takes no space.
 */
package com.jaltatia.tplibcomm.ui.view;


import com.melsaro.ipc.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SettingEventChooseItemView extends RelativeLayout {

    public final ImageView selectedIcon;

    public SettingEventChooseItemView(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so no default style attribute is applied.
        this(context, attrs, 0);
    }

    public SettingEventChooseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_setting_event_choose_item, this, true);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingEventChooseItemView);
        int iconId = array.getResourceId(R.styleable.SettingEventChooseItemView_eventIcon, 0);
        // Without eventType in XML the id stays 0, which is no string resource: the text is left empty.
        int eventTypeId = array.getResourceId(R.styleable.SettingEventChooseItemView_eventType, 0);
        array.recycle();

        ImageView iconIv = findViewById(R.id.event_icon_iv);
        TextView typeTV = findViewById(R.id.event_type_tv);
        selectedIcon = findViewById(R.id.event_selected_iv);

        iconIv.setImageResource(iconId);
        if (eventTypeId != 0) {
            typeTV.setText(eventTypeId);
        }

        // Made clickable so the row takes touch events and a click listener set by a caller can
        // fire.
        setClickable(true);
    }

    public boolean isItemVisible() {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return getVisibility() == VISIBLE;
    }

    public void setItemSelectedIvVisibility(boolean selected) {
        selectedIcon.setVisibility(selected ? VISIBLE : GONE);
    }

    public void setItemVisibility(boolean visible) {
        this.setVisibility(visible ? VISIBLE : GONE);
    }
}
