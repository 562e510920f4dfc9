/*
 * A settings row built from layout_setting_item: a left title and optional subtitle, an optional
 * left icon, and on the right a text, a dynamic icon, a next arrow or an animated switch. XML
 * attributes supply the starting texts, a tag for the switch and whether the whole row is
 * clickable. Fluent setters each return the view, show or hide sub-views and pick single-line or
 * double-line mode. onMeasure turns that mode into a 44 dp or 60 dp height when the parent does
 * not fix the height. Row clicks and switch clicks go to one ItemClickListener.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.k;
import android.support.annotation.p;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.common.AnimationSwitch;
import com.jaltatia.ipc.AppResources;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SettingItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Row heights in dp applied by onMeasure, and the two mode values they belong to.
     */
    public static final int SINGLE_LINE_HEIGHT_DP = 44;
    public static final int DOUBLE_LINE_HEIGHT_DP = 60;
    public static final int MODE_SINGLE = 0;
    public static final int MODE_DOUBLE = 1;

    /**
     * Holds what inflate returns with attachToRoot true, which is this view itself, so row clicks
     * arrive with v equal to this.
     */
    private View contentView;
    /**
     * Texts read from XML only; the setters that take no title reuse them, and no setter updates
     * them.
     */
    private String leftTopText;
    private String leftBottomText;
    private String switchTag;
    /**
     * Whether the row itself gets this view as its click listener; defaults to true.
     */
    private boolean clickable;

    /**
     * MODE_SINGLE or MODE_DOUBLE; it starts at 0, the single-line height.
     */
    private int mode;

    private ItemClickListener listener;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute indices 0 to 3 map to top text, bottom text, switch tag and clickable;
        // clickable is read before the loop so it is true when the attribute is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.ChartStyleables.SettingItemView);
        clickable = ta.getBoolean(3, true);
        int temp;
        for (int i = 0; i < ta.getIndexCount(); i++) {
            temp = ta.getIndex(i);
            switch (temp) {
                case 0:
                    leftTopText = ta.getString(temp);
                    break;
                case 1:
                    leftBottomText = ta.getString(temp);
                    break;
                case 2:
                    switchTag = ta.getString(temp);
                    break;
                case 3:
                    clickable = ta.getBoolean(temp, true);
                    break;
                default:
                    break;
            }
        }
        // Recycled once every attribute is read; the array cannot be used after this.
        ta.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.layout_setting_item, this, true);
        setBackground(getResources().getDrawable(R.drawable.selector_common_list_bg));

        // Empty XML texts leave their views hidden.
        setTextOrHide((TextView) findViewById(R.id.item_left_top_tv), leftTopText, 0);
        setTextOrHide((TextView) findViewById(R.id.item_left_bottom_tv), leftBottomText, 0);
        if (clickable) {
            contentView.setOnClickListener(this);
        }

        // A null or empty tag leaves the switch untagged.
        if (switchTag != null && !switchTag.isEmpty()) {
            findViewById(R.id.item_right_switch).setTag(switchTag);
        }

    }

    /**
     * Only a height spec that is not EXACTLY is replaced, so a fixed layout_height wins. E.g. a
     * double-line row with wrap_content is measured at 60 dp converted to pixels. A mode other
     * than 0 or 1 leaves the spec unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            if (mode == MODE_DOUBLE) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenUtils.dpToPx(DOUBLE_LINE_HEIGHT_DP, getContext()), MeasureSpec.EXACTLY);
            } else if (mode == MODE_SINGLE) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenUtils.dpToPx(SINGLE_LINE_HEIGHT_DP, getContext()), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A disabled row shows the disable layer over its content and an enabled row hides it;
     * ViewUtils enables or disables both the row and the switch.
     */
    public SettingItemView setEnabledState(boolean enabled) {
        ViewUtils.setEnabled(enabled, contentView, contentView.findViewById(R.id.item_right_switch));
        ViewUtils.setVisibility(enabled ? View.GONE : View.VISIBLE, contentView.findViewById(R.id.disable_layer_view));
        return this;
    }

    /**
     * requestLayout makes onMeasure apply the height for the new mode.
     */
    public SettingItemView setItemMode(int itemMode) {
        this.mode = itemMode;
        requestLayout();
        return this;
    }

    /**
     * Keeps the XML top text as the title and puts text into the right text view, in single-line
     * mode with the arrow shown.
     */
    public SettingItemView setLeftTopText(String text) {
        setSingleLineInfo(leftTopText, text, 0);
        return this;
    }

    /**
     * Lays out a title-plus-value row: hides the subtitle, shows the right text and arrow, and
     * uses the single-line height. A rightTextColor of 0 keeps the current color.
     */
    public SettingItemView setSingleLineInfo(String leftText, String rightText, @k int rightTextColor) {
        setTextOrHide((TextView) findViewById(R.id.item_left_top_tv), leftText, 0);
        setLeftBottomVisible(false);

        setTextOrHide((TextView) findViewById(R.id.item_right_tv), rightText, rightTextColor);
        setRightTextVisible(true);
        setNextArrowVisible(true);
        setItemMode(MODE_SINGLE);
        return this;
    }

    /**
     * Keeps both XML texts and shows detailText on the right in double-line mode.
     */
    public SettingItemView setDetailText(String detailText) {
        setDoubleLineInfo(leftTopText, leftBottomText, detailText, 0);
        return this;
    }

    /**
     * Like setSingleLineInfo but with a subtitle and the 60 dp height. The subtitle view is made
     * visible after setTextOrHide, so an empty subtitle leaves it visible with its previous text.
     */
    public SettingItemView setDoubleLineInfo(String leftTopText, String leftBottomText, String rightText, @k int rightTextColor) {
        setTextOrHide((TextView) findViewById(R.id.item_left_top_tv), leftTopText, 0);
        setTextOrHide((TextView) findViewById(R.id.item_left_bottom_tv), leftBottomText, 0);
        setLeftBottomVisible(true);

        setTextOrHide((TextView) findViewById(R.id.item_right_tv), rightText, rightTextColor);
        setRightTextVisible(true);
        setNextArrowVisible(true);
        setItemMode(MODE_DOUBLE);
        return this;
    }

    /**
     * Switch row that uses the XML top text as its title.
     */
    public SettingItemView setSwitchItemChecked(boolean checked) {
        setSwitchInfo(leftTopText, checked);
        return this;
    }

    /**
     * Turns the row into a title-and-switch row: shows the switch, sets its state through
     * setCheckedDelayed and routes its clicks to onClick. It also hides the arrow and right text
     * and uses the single-line height.
     */
    public SettingItemView setSwitchInfo(String leftText, boolean checked) {
        setTextOrHide((TextView) findViewById(R.id.item_left_top_tv), leftText, 0);
        setLeftBottomVisible(false);
        AnimationSwitch animationSwitch = (AnimationSwitch) findViewById(R.id.item_right_switch);
        animationSwitch.setVisibility(VISIBLE);
        animationSwitch.setCheckedDelayed(checked);
        animationSwitch.setOnClickListener(this);
        setNextArrowVisible(false);
        setRightTextVisible(false);
        setItemMode(MODE_SINGLE);
        return this;
    }

    /**
     * Switch row with both XML texts as title and detail.
     */
    public SettingItemView setDetailSwitch(boolean checked) {
        setSwitchWithDetail(leftTopText, leftBottomText, checked);
        return this;
    }

    /**
     * Double-line form of setSwitchInfo; as in setDoubleLineInfo, the subtitle view stays visible
     * even when detail is empty.
     */
    public SettingItemView setSwitchWithDetail(String title, String detail, boolean checked) {
        setTextOrHide((TextView) findViewById(R.id.item_left_top_tv), title, 0);
        setTextOrHide((TextView) findViewById(R.id.item_left_bottom_tv), detail, 0);
        setLeftBottomVisible(true);

        AnimationSwitch animationSwitch = (AnimationSwitch) findViewById(R.id.item_right_switch);
        animationSwitch.setVisibility(VISIBLE);
        animationSwitch.setCheckedDelayed(checked);
        animationSwitch.setOnClickListener(this);
        setNextArrowVisible(false);
        setRightTextVisible(false);
        setItemMode(MODE_DOUBLE);
        return this;
    }

    public SettingItemView setNextArrowVisible(boolean visible) {
        findViewById(R.id.item_right_next_iv).setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public SettingItemView setRightTextVisible(boolean visible) {
        findViewById(R.id.item_right_tv).setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public SettingItemView setLeftBottomVisible(boolean visible) {
        findViewById(R.id.item_left_bottom_tv).setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public SettingItemView setLeftBottomText(String text) {
        setTextOrHide((TextView) findViewById(R.id.item_left_bottom_tv), text, 0);
        return this;
    }

    /**
     * Changes the state through animateSwitch instead of setCheckedDelayed. Unlike setSwitchInfo
     * it attaches no click listener and leaves texts and mode alone.
     */
    public SettingItemView setSwitchChecked(boolean checked) {
        AnimationSwitch animationSwitch = (AnimationSwitch) findViewById(R.id.item_right_switch);
        animationSwitch.setVisibility(VISIBLE);
        animationSwitch.animateSwitch(checked);
        return this;
    }

    /**
     * Hiding the arrow pins the right text to the parent's right and end edges with a 12 dp
     * margin. Showing the arrow again only makes it visible, so those layout rules stay in place.
     */
    public SettingItemView setNextArrowAndRightLayout(boolean nextArrowVisible) {
        findViewById(R.id.item_right_next_iv).setVisibility(nextArrowVisible ? View.VISIBLE : View.GONE);
        if (!nextArrowVisible) {
            TextView rightTv = (TextView) findViewById(R.id.item_right_tv);
            LayoutParams rightParams = (LayoutParams) rightTv.getLayoutParams();
            rightParams.rightMargin = ScreenUtils.dpToPx(12, getContext());
            rightParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
            rightParams.addRule(ALIGN_PARENT_END, TRUE);
            rightTv.setLayoutParams(rightParams);
            requestLayout();
        }
        return this;
    }

    public ImageView getRightNextIv() {
        return (ImageView) findViewById(R.id.item_right_next_iv);
    }

    public SettingItemView setNextArrowIcon(@p int arrowIconRes) {
        ViewUtils.setImageSource((ImageView) findViewById(R.id.item_right_next_iv), arrowIconRes);
        return this;
    }

    public SettingItemView setDynamicIcon(@p int iconRes) {
        ViewUtils.setImageSource((ImageView) findViewById(R.id.item_right_dynamic_iv), iconRes);
        return this;
    }

    public SettingItemView setDynamicIconVisible(boolean visible) {
        findViewById(R.id.item_right_dynamic_iv).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SettingItemView setRightText(String text) {
        setRightTextWithColor(text, 0);
        return this;
    }

    public SettingItemView setRightTextSize(int textSizeDp) {
        ((TextView) findViewById(R.id.item_right_tv)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        return this;
    }

    /**
     * Background and padding are applied even when str is empty and the text is hidden. paddingH
     * goes on left and right and paddingV on top and bottom, in pixels as passed.
     */
    public SettingItemView setRightTextBackground(String str, @k int color, int paddingH, int paddingV, GradientDrawable background) {
        TextView tv = (TextView) findViewById(R.id.item_right_tv);
        if (TextUtils.isEmpty(str)) {
            ViewUtils.setVisibility(View.GONE, tv);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, tv);
            ViewUtils.setText(tv, str);
            if (color != 0) {
                ViewUtils.setTextColor(tv, color);
            }
        }
        tv.setBackground(background);
        tv.setPadding(paddingH, paddingV, paddingH, paddingV);
        return this;
    }

    public SettingItemView setRightTextWithColor(String text, @k int color) {
        setTextOrHide((TextView) findViewById(R.id.item_right_tv), text, color);
        return this;

    }

    /**
     * A resId of 0 hides the whole icon container instead of setting an image.
     */
    public SettingItemView setLeftIcon(int resId) {
        LinearLayout leftIvLayout = (LinearLayout) findViewById(R.id.item_left_iv_container_layout);
        if (resId == 0) {
            leftIvLayout.setVisibility(GONE);
        } else {
            leftIvLayout.setVisibility(VISIBLE);
            ImageView leftIv = (ImageView) findViewById(R.id.item_left_iv);
            leftIv.setImageResource(resId);
        }
        return this;
    }

    /**
     * Null or empty text hides the view and keeps its old text; a color of 0 keeps the current
     * text color.
     */
    private void setTextOrHide(TextView textView, String text, int color) {
        if (TextUtils.isEmpty(text)) {
            ViewUtils.setVisibility(View.GONE, textView);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, textView);
            ViewUtils.setText(textView, text);
            if (color != 0) {
                ViewUtils.setTextColor(textView, color);
            }
        }
    }

    /**
     * Switch clicks reach here only after a switch setter has attached this listener, and row
     * clicks only when clickable was true. Without a listener, both are dropped.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_right_switch) {
            if (listener != null) {
                listener.onSwitchClick(this);
            }
        } else if (v == contentView) {
            if (listener != null) {
                listener.onItemClick(this);
            }
        }
    }

    /**
     * Only the first non-null listener is kept and later calls are ignored; a null argument
     * changes nothing.
     */
    public SettingItemView setOnItemClickListener(ItemClickListener itemClickListener) {
        if (listener == null) {
            this.listener = itemClickListener;
        }
        return this;
    }

    /**
     * Source-only marker annotation with no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType {
    }

    /**
     * Receives the clicked row, with separate calls for the row body and the switch.
     */
    public interface ItemClickListener {
        void onItemClick(SettingItemView item);

        void onSwitchClick(SettingItemView item);
    }

}
