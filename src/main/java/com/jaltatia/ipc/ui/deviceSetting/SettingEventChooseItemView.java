/*
 * Custom list row that inflates an icon, a title and a selection check mark into itself, reads the
 * icon and title resource ids from its styled attributes, and lets callers show or hide the whole
 * row or just the check mark. The row is made clickable so it can take click listeners.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.AppResources;

public class SettingEventChooseItemView extends RelativeLayout {
    private ImageView selectedIv;

    public SettingEventChooseItemView(Context context) {
        // Chains to the three-argument constructor with no attributes and default style 0.
        this(context, null);
    }

    public SettingEventChooseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingEventChooseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_setting_event_choose_item, this, true);

        // 获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.ChartStyleables.SettingEventChooseItemView);
        int fgIcon = 0, fontTitle = 0;
        if (a != null) {
            // Indexes 0 and 1 follow the attribute order of the styleable array; a missing
            // attribute defaults to 0.
            fgIcon = a.getResourceId(0, 0);
            fontTitle = a.getResourceId(1, 0);
            a.recycle();
        }

        // 布局元素
        ImageView eventIv = (ImageView) findViewById(R.id.setting_event_iv);
        TextView titleTv = (TextView) findViewById(R.id.setting_event_title_tv);
        selectedIv = (ImageView) findViewById(R.id.setting_event_item_selected_iv);

        // Set even when the id is 0, which leaves the icon empty.
        eventIv.setImageResource(fgIcon);
        // The title is set only for a non-zero id, so the layout's own text stays otherwise.
        if (fontTitle != 0) {
            titleTv.setText(fontTitle);
        }

        setClickable(true);
    }

    public void setItemVisibility(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isItemVisible() {
        return getVisibility() == VISIBLE;
    }

    public void setItemSelectedIvVisibility(boolean select) {
        selectedIv.setVisibility(select ? VISIBLE : GONE);
    }
}
