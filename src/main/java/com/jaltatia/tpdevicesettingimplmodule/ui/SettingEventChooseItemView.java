/*
 * Clickable row for choosing an event type. It inflates its own layout into itself and sets the
 * icon and label from the eventIcon and eventType XML attributes. It also exposes a selected-mark
 * image that callers show or hide.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;

public class SettingEventChooseItemView extends RelativeLayout {
    public final ImageView itemSelectedIv;

    public SettingEventChooseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this RelativeLayout,
     * so the findViewById calls below resolve against it.
     */
    public SettingEventChooseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_setting_event_choose_item, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingEventChooseItemView);
        int imgId = 0;
        int textId = 0;
        // Both attributes default to 0 when absent.
        if (typedArray != null) {
            imgId = typedArray.getResourceId(R.styleable.SettingEventChooseItemView_eventIcon, 0);
            textId = typedArray.getResourceId(R.styleable.SettingEventChooseItemView_eventType, 0);
            typedArray.recycle();
        }
        ImageView imageView = findViewById(R.id.event_icon_iv);
        TextView textView = findViewById(R.id.event_type_tv);
        itemSelectedIv = findViewById(R.id.event_selected_iv);

        imageView.setImageResource(imgId);
        // The label is set only for a real resource id, so an absent eventType keeps the layout's
        // own text.
        if (textId != 0) {
            textView.setText(textId);
        }

        // Makes the row itself respond to clicks, not only its child views.
        setClickable(true);
    }

    /**
     * INVISIBLE and GONE both count as not visible.
     */
    public boolean isItemVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void setItemSelectedIvVisibility(boolean visible) {
        this.itemSelectedIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden row takes no space.
     */
    public void setItemVisibility(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
