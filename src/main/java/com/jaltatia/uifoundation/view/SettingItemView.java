/*
 * Builds one settings row: a left title, an optional subtitle and icons, and on the right a text,
 * an arrow, a dynamic icon or an animated switch. The constructor reads the XML attributes,
 * inflates the row layout into this view and shows or hides the title and subtitle. The public
 * methods then change these child views on demand, and each returns this so calls can be chained.
 * Clicks are reported through OnItemViewClickListener: a click on the whole row calls
 * onItemViewClicked, and a click on the switch calls onItemSwitchClicked.
 */
package com.jaltatia.uifoundation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.R;
import com.jaltatia.util.TPViewUtils;

import androidx.core.content.ContextCompat;

/**
 * The view implements OnClickListener itself, so the row and the switch share one onClick that
 * sorts events by source.
 */
public class SettingItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Read from the isItemClickable attribute, default true; when false, the constructor never
     * registers a row click listener, so onItemViewClicked is never fired.
     */
    private boolean itemClickable;

    /**
     * Title and subtitle as given in XML; only the constructor assigns these, so the no-argument
     * style overloads always reapply the XML text, not text set later through updateTitleTv or
     * updateSubTitleTv.
     */
    private String titleText = null;
    private String subTitleText = null;
    /**
     * Optional string from the switch_tag attribute, copied onto the switch view's tag when
     * non-empty.
     */
    private String switchTag = null;

    /**
     * At most one listener is held; see setOnItemViewClickListener for when a new one is accepted.
     */
    private OnItemViewClickListener itemViewClickListener;

    /**
     * Holds the result of inflate with attachToRoot true, which is this view itself, so comparing
     * against it in onClick detects clicks on the whole row.
     */
    private final View rootView;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read before inflation; types.recycle() must stay after the last read, or
        // later reads fail on the recycled array.
        TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        itemClickable = types.getBoolean(R.styleable.SettingItemView_isItemClickable, true);
        // Walks only the attributes set in XML, so fields for absent attributes keep their null
        // defaults and itemClickable keeps the default read just above.
        for (int i = 0; i < types.getIndexCount(); i++) {
            int itemIndex = types.getIndex(i);
            if (itemIndex == R.styleable.SettingItemView_titleText) {
                titleText = types.getString(itemIndex);
            } else if (itemIndex == R.styleable.SettingItemView_subTitleText) {
                subTitleText = types.getString(itemIndex);
            } else if (itemIndex == R.styleable.SettingItemView_switch_tag) {
                switchTag = types.getString(itemIndex);
            } else if (itemIndex == R.styleable.SettingItemView_isItemClickable) {
                itemClickable = types.getBoolean(itemIndex, true);
            }
        }
        // subTitleLines defaults to 1 and is applied as the subtitle's max line count; for
        // example, a value of 3 lets a long subtitle wrap onto three lines before it is cut.
        int subTitleLines = types.getInt(R.styleable.SettingItemView_subTitleLines, 1);
        types.recycle();
        rootView = LayoutInflater.from(context).inflate(R.layout.view_setting_item, this, true);
        // Replaces any background from the XML style with the common list selector.
        setBackground(ContextCompat.getDrawable(context, R.drawable.selector_common_list_bg));

        setTextOrHide((TextView) findViewById(R.id.setting_item_left_top_tv), titleText,0);
        TextView subTitleTv = (TextView) findViewById(R.id.setting_item_left_bottom_tv);
        // Single-line mode is turned off first so that the max line count set on the next line
        // takes effect.
        subTitleTv.setSingleLine(false);
        subTitleTv.setMaxLines(subTitleLines);
        // An empty or missing subtitle attribute leaves the subtitle GONE, so a one-line row
        // collapses to the title alone.
        setTextOrHide(subTitleTv, subTitleText,0);
        if (itemClickable) {
            rootView.setOnClickListener(this);
        }
        if (switchTag != null && !switchTag.isEmpty()) {
            findViewById(R.id.setting_item_right_switch).setTag(switchTag);
        }
    }

    /**
     * Sets the text before choosing visibility, so a hidden view still holds the new text.
     * TextUtils.isEmpty treats null and "" alike and hides the view. textColor 0 means the current
     * color is kept; a non-zero color int is applied only when the text is shown.
     */
    private void setTextOrHide(TextView view, String text,int textColor) {
        TPViewUtils.setText(view,text);
        if (TextUtils.isEmpty(text)) {
            TPViewUtils.setVisibility(View.GONE, view);
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, view);

            if(textColor!=0)  {
                TPViewUtils.setTextColor(view, textColor);
            }
        }
    }

    /**
     * Same rules as the String version, but takes a SpannableString so styled spans reach the
     * TextView.
     */
    private void setTextOrHide(TextView view, SpannableString text,int textColor) {
        TPViewUtils.setText(view,text);
        if (TextUtils.isEmpty(text)) {
            TPViewUtils.setVisibility(View.GONE, view);
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, view);

            if(textColor!=0) {
                TPViewUtils.setTextColor(view, textColor);
            }
        }
    }

    /**
     * Passes color 0, so the right text keeps its current color.
     */
    public SettingItemView updateRightTv(String text){
        return updateRightTv(text,0);
    }

    public SettingItemView updateRightTv(String text,int textColor){
        TextView rightTextView = (TextView) findViewById(R.id.setting_item_right_tv);
        setTextOrHide(rightTextView, text,textColor);
        return this;
    }

    /**
     * The size is read as dip units; for example, 14 gives 14dp text, scaled by screen density.
     */
    public SettingItemView updateRightTvTextSize(int textSize){
        TextView rightTextView = (TextView) findViewById(R.id.setting_item_right_tv);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
        return this;
    }

    /**
     * The margin is given in dp, converted to pixels and applied to both the top and the bottom;
     * the cast assumes the right text's layout params are MarginLayoutParams.
     */
    public SettingItemView updateRightTvSingleLineStyle(boolean isSingleLine,int gravity,int marginDp){
        TextView rightTextView = (TextView) findViewById(R.id.setting_item_right_tv);
        rightTextView.setSingleLine(isSingleLine);
        rightTextView.setGravity(gravity);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rightTextView.getLayoutParams();
        layoutParams.topMargin = TPScreenUtils.dp2px(marginDp,getContext());
        layoutParams.bottomMargin = TPScreenUtils.dp2px(marginDp,getContext());
        rightTextView.setLayoutParams(layoutParams);

        return this;
    }

    /**
     * Reads whatever text the right view holds, even when it is hidden, because setTextOrHide
     * writes the text before it hides the view.
     */
    public String getRightText() {
        TextView rightTextView = (TextView) findViewById(R.id.setting_item_right_tv);
        return rightTextView.getText().toString();
    }

    /**
     * Makes the switch visible and sets its checked state through initAnimationSwitch;
     * updateSwitchStatus calls startSwitchAnimation instead.
     */
    public SettingItemView initSwitchStatus(boolean isChecked){
        AnimationSwitch animationSwitch = (AnimationSwitch) findViewById(R.id.setting_item_right_switch);
        animationSwitch.setVisibility(View.VISIBLE);
        animationSwitch.initAnimationSwitch(isChecked);
        return this;
    }

    /**
     * Makes the same calls as initSwitchStatus.
     */
    public SettingItemView postUpdateSwitchStatus(boolean isChecked) {
        AnimationSwitch animationSwitch = (AnimationSwitch) findViewById(R.id.setting_item_right_switch);
        animationSwitch.setVisibility(View.VISIBLE);
        animationSwitch.initAnimationSwitch(isChecked);
        return this;
    }

    public SettingItemView updateSwitchStatus(boolean isChecked) {
        AnimationSwitch animationSwitch = (AnimationSwitch) findViewById(R.id.setting_item_right_switch);
        animationSwitch.setVisibility(View.VISIBLE);
        animationSwitch.startSwitchAnimation(isChecked);
        return this;
    }

    /**
     * A new listener is accepted only while none is held; once one is set, later calls are ignored
     * until clearOnItemViewClickListener resets the field.
     */
    public SettingItemView setOnItemViewClickListener(OnItemViewClickListener itemViewClickListener) {
        if (null == this.itemViewClickListener) {
            this.itemViewClickListener = itemViewClickListener;
        }
        return this;
    }

    /**
     *
     * @param drawable 左下角小图标，为null时隐藏
     * @param rightText 右侧文字，为空时隐藏
     * @param rightTextColor 右侧文字颜色，为0时不设置
     * @return SettingItemView
     */
    public SettingItemView setTwoLineWithLeftIvAndRightTextStyle(String titleText, Drawable drawable, String rightText, int rightTextColor){


        // Sets the title from the argument, not from the XML field, and hides it when the argument
        // is empty.
        TextView topTv = (TextView) findViewById(R.id.setting_item_left_top_tv);
        setTextOrHide(topTv,titleText,0);

        setSubTitleTvVisible(false);

        // A null drawable hides the small left icon below the title.
        updateLeftIvDrawable(drawable);

        // The right text uses the given color unless that color is 0, and the arrow is shown after
        // it.
        TextView rightTextView = (TextView) findViewById(R.id.setting_item_right_tv);
        setTextOrHide(rightTextView,rightText,rightTextColor);
        setRightTvVisible(true);

        setRightNextIvVisible(true);

        return this;
    }

    /**
     * Reuses the XML title and color 0, so only the right text changes from what XML gave.
     */
    public SettingItemView setSingleLineWithRightTextStyle(String rightText) {
        setSingleLineWithRightTextStyle(titleText, rightText,0);
        return this;
    }

    /**
     * Lays out one line: title, hidden subtitle, right text and arrow.
     */
    public SettingItemView setSingleLineWithRightTextStyle(String titleText, String rightText,int textColor) {
        TextView topTv = (TextView) findViewById(R.id.setting_item_left_top_tv);
        setTextOrHide(topTv,titleText,0);

        setSubTitleTvVisible(false);

        TextView rightTextView = (TextView) findViewById(R.id.setting_item_right_tv);
        setTextOrHide(rightTextView,rightText,textColor);
        setRightTvVisible(true);

        setRightNextIvVisible(true);
        return this;
    }


    /**
     * Reuses the XML title and subtitle with color 0.
     */
    public SettingItemView setTwoLineWithRightTextStyle(String rightText){
        setTwoLineWithRightTextStyle(titleText,subTitleText,rightText,0);
        return this;
    }

    /**
     * Lays out two lines: title over subtitle, with right text and arrow.
     */
    public SettingItemView setTwoLineWithRightTextStyle(String titleText, String subTitleText, String rightText,int textColor) {
        TextView topTv = (TextView) findViewById(R.id.setting_item_left_top_tv);
        setTextOrHide(topTv,titleText,0);

        TextView bottomTv = (TextView) findViewById(R.id.setting_item_left_bottom_tv);
        setTextOrHide(bottomTv,subTitleText,0);

        setSubTitleTvVisible(true);

        TextView rightTextView = (TextView) findViewById(R.id.setting_item_right_tv);
        setTextOrHide(rightTextView,rightText ,textColor);
        setRightTvVisible(true);

        setRightNextIvVisible(true);
        return this;
    }

    /**
     * Passes a null state, which leaves the switch's checked state as it was.
     */
    public SettingItemView setSingleLineWithSwitchStyle(){
        setSingleLineWithSwitchStyle(titleText,null);
        return this;
    }

    public SettingItemView setSingleLineWithSwitchStyle(boolean isChecked){
        setSingleLineWithSwitchStyle(titleText,isChecked);
        return this;
    }

    public SettingItemView setSingleLineWithSwitchStyle(String text){
        setSingleLineWithSwitchStyle(text,null);
        return this;
    }

    /**
     * Boolean is boxed so that null can mean "keep the current switch state". Registering this as
     * the switch's click listener is what sends switch taps to onItemSwitchClicked; the arrow and
     * the right text are hidden because the switch takes their place.
     */
    public SettingItemView setSingleLineWithSwitchStyle(String titleText, Boolean isChecked) {
        setTextOrHide((TextView) findViewById(R.id.setting_item_left_top_tv),titleText,0);

        setSubTitleTvVisible(false);

        AnimationSwitch animationSwitch = (AnimationSwitch) findViewById(R.id.setting_item_right_switch);
        animationSwitch.setVisibility(VISIBLE);
        if(isChecked!=null) {
            animationSwitch.initAnimationSwitch(isChecked);
        }
        animationSwitch.setOnClickListener(this);
        setRightNextIvVisible(false);
        setRightTvVisible(false);
        return this;
    }

    /**
     * The SpannableString overload keeps text styling in the subtitle.
     */
    public SettingItemView updateSubTitleTv(SpannableString text){
        TextView tv = (TextView) findViewById(R.id.setting_item_left_bottom_tv);
        setTextOrHide(tv,text,0);
        return this;
    }

    public SettingItemView updateSubTitleTv(String text,int textColor){
        TextView tv = (TextView) findViewById(R.id.setting_item_left_bottom_tv);
        setTextOrHide(tv,text,textColor);
        return this;
    }

    public SettingItemView updateSubTitleTv(String text){
        TextView tv = (TextView) findViewById(R.id.setting_item_left_bottom_tv);
        setTextOrHide(tv,text,0);
        return this;
    }




    /**
     * Changes only the subtitle's background, not its text or visibility.
     */
    public SettingItemView updateSubTitleBackground(Drawable background){
        TPViewUtils.setBackground((TextView) findViewById(R.id.setting_item_left_bottom_tv), background);
        return this;
    }

    /**
     * Reuses the XML title and subtitle and leaves the switch state unchanged.
     */
    public SettingItemView setTwoLineWithSwitchStyle(){
        setTwoLineWithSwitchStyle(titleText,subTitleText,null);
        return this;
    }

    public SettingItemView setTwoLineWithSwitchStyle(boolean isChecked){
        setTwoLineWithSwitchStyle(titleText,subTitleText,isChecked);
        return this;
    }

    /**
     * The two-line form of setSingleLineWithSwitchStyle: it sets the title and the subtitle and
     * forces the subtitle visible.
     */
    public SettingItemView setTwoLineWithSwitchStyle(String titleText, String subTitleText, Boolean isChecked) {
        setTextOrHide((TextView) findViewById(R.id.setting_item_left_top_tv),titleText,0);
        setTextOrHide((TextView) findViewById(R.id.setting_item_left_bottom_tv),subTitleText,0);
        setSubTitleTvVisible(true);

        AnimationSwitch animationSwitch = (AnimationSwitch) findViewById(R.id.setting_item_right_switch);
        animationSwitch.setVisibility(VISIBLE);
        if(isChecked!=null){
            animationSwitch.initAnimationSwitch(isChecked);
        }
        animationSwitch.setOnClickListener(this);
        setRightNextIvVisible(false);
        setRightTvVisible(false);
        return this;
    }

    /**
     * Changes only visibility; the text and the margins stay as they were.
     */
    public SettingItemView setRightTvVisible(boolean show) {
        TextView rightTextView = (TextView) findViewById(R.id.setting_item_right_tv);
        rightTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Besides toggling the arrow, it moves the right text's right margin: 12dp when the arrow is
     * hidden, so the text keeps a gap from the edge, and 4dp when it is shown, so the text sits
     * close to the arrow. requestLayout makes the new margin take effect.
     */
    public SettingItemView setNextIvVisibility(boolean show) {
        ImageView nextIv = (ImageView) findViewById(R.id.setting_item_right_next_iv);
        nextIv.setVisibility(show ? View.VISIBLE : View.GONE);

        TextView rightTextView = (TextView) findViewById(R.id.setting_item_right_tv);
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams)rightTextView.getLayoutParams();
        if(!show){
            layoutParams.rightMargin = TPScreenUtils.dp2px(12,getContext());
        }else {
            layoutParams.rightMargin = TPScreenUtils.dp2px(4,getContext());
        }
        rightTextView.setLayoutParams(layoutParams);

        requestLayout();
        return this;
    }

    /**
     * Unlike setNextIvVisibility, this leaves the right text's margin unchanged; the style methods
     * use this form.
     */
    public SettingItemView setRightNextIvVisible(boolean show) {
        ImageView nextIv = (ImageView) findViewById(R.id.setting_item_right_next_iv);
        nextIv.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SettingItemView updateRightNextIv(int resId){
        TPViewUtils.setImageSource((ImageView) findViewById(R.id.setting_item_right_next_iv),resId);
        return this;
    }

    public SettingItemView setSubTitleTvVisible(boolean show) {
        TextView bottomTextView = (TextView) findViewById(R.id.setting_item_left_bottom_tv);
        bottomTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Overrides the max-lines setup from the constructor when single-line mode is switched on.
     */
    public SettingItemView setSubTitleTvSingleLine(boolean isSingleLine){
        TextView bottomTextView = (TextView) findViewById(R.id.setting_item_left_bottom_tv);
        bottomTextView.setSingleLine(isSingleLine);
        return this;
    }

    public ImageView getRightNextIv() {
        return (ImageView) findViewById(R.id.setting_item_right_next_iv);
    }

    /**
     * Because rootView is this view, disabling it disables the whole row along with the switch. A
     * disabled row shows the full-row mask view; enabling hides it again.
     */
    public SettingItemView setEnable(boolean isEnable) {
        TPViewUtils.setEnabled(isEnable, rootView, rootView.findViewById(R.id.setting_item_right_switch));
        TPViewUtils.setVisibility(isEnable ? View.GONE : View.VISIBLE,
                rootView.findViewById(R.id.setting_item_disable_mask_view));
        return this;
    }

    /**
     * Enables or disables only the switch and toggles the mask over the right-side views, so the
     * rest of the row keeps its state.
     */
    public SettingItemView setSwitchEnable(boolean isEnable) {
        TPViewUtils.setEnabled(isEnable, (AnimationSwitch) findViewById(R.id.setting_item_right_switch));
        TPViewUtils.setVisibility(isEnable ? View.GONE : View.VISIBLE,
                findViewById(R.id.setting_item_right_views_disable_mask_view));
        return this;
    }

    public SettingItemView updateBackground(Drawable background) {
        setBackground(background);
        return this;
    }

    /**
     * Only changes the background when a context is available; otherwise the current background is
     * kept.
     */
    public SettingItemView updateBackgroundWithVerticalDivider(){
        if(getContext()!=null){
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.layerlist_white_cell_with_vertical_divider));
        }
        return this;
    }

    /**
     * Takes a resource id, where 0 means "no icon" and hides the whole icon container. This is the
     * left icon inside the container, a different view from the small icon that
     * updateLeftIvDrawable sets.
     */
    public SettingItemView updateLeftIv(int drawable) {
        LinearLayout leftIvContainerLayout = (LinearLayout) findViewById(R.id.setting_item_left_iv_container_layout);
        if (drawable == 0) {
            leftIvContainerLayout.setVisibility(View.GONE);
        } else {
            leftIvContainerLayout.setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.setting_item_left_iv)).setImageResource(drawable);
        }
        return this;
    }

    public SettingItemView updateLeftIvDrawable( Drawable drawable){
        ImageView leftIv = (ImageView) findViewById(R.id.setting_item_left_bottom_iv);
        if(drawable==null){
            TPViewUtils.setVisibility(View.GONE, leftIv);
        }else {
            TPViewUtils.setVisibility(View.VISIBLE, leftIv);
            TPViewUtils.setImageDrawable(leftIv, drawable);
        }

        return this;
    }

    /**
     * Width and height are in dp and are converted before they are written into the image's layout
     * params.
     */
    public SettingItemView updateLeftIvSize(int width,int height) {
        ImageView imageView = (ImageView) findViewById(R.id.setting_item_left_iv);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = TPScreenUtils.dp2px(width);
        layoutParams.height = TPScreenUtils.dp2px(height);
        imageView.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * Same effect as updateTitleTv; an empty string hides the title.
     */
    public SettingItemView updateLeftTopTv(String text) {
        TextView topTextView = (TextView) findViewById(R.id.setting_item_left_top_tv);
        setTextOrHide(topTextView,text,0);
        return this;
    }

    public TextView getTitleTv(){
       return (TextView) findViewById(R.id.setting_item_left_top_tv);
    }

    public SettingItemView updateTitleTv(String title){
        setTextOrHide((TextView)findViewById(R.id.setting_item_left_top_tv),title,0);
        return this;
    }

    /**
     * Text beside the title, following the same hide-on-empty and color-0 rules.
     */
    public SettingItemView updateTitleRightTv(String text,int textColor) {
        TextView rightTv = (TextView) findViewById(R.id.setting_item_title_right_tv);
        setTextOrHide(rightTv,text,textColor);
        return this;
    }

    /**
     * All three sizes are in dp; the size is applied even when the drawable is null and the icon
     * ends up hidden.
     */
    public SettingItemView updateTitleRightDrawable(int width,int height,int marginLeft,Drawable drawable,View.OnClickListener onClickListener) {

        ImageView imageView = (ImageView) findViewById(R.id.setting_item_title_right_iv);
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) imageView.getLayoutParams();
        layoutParams.leftMargin = TPScreenUtils.dp2px(marginLeft,getContext());
        layoutParams.width = TPScreenUtils.dp2px(width,getContext());
        layoutParams.height = TPScreenUtils.dp2px(height,getContext());
        imageView.setLayoutParams(layoutParams);

        updateTitleRightDrawable(drawable,onClickListener);
        return this;
    }



    /**
     * The listener is attached only when both the drawable and the listener are non-null, so a
     * null listener leaves any earlier listener in place.
     */
    public SettingItemView updateTitleRightDrawable(Drawable drawable,View.OnClickListener onClickListener) {
        ImageView rightIv = (ImageView) findViewById(R.id.setting_item_title_right_iv);
        if(drawable==null){
            TPViewUtils.setVisibility(View.GONE, rightIv);
        }else {
            TPViewUtils.setVisibility(View.VISIBLE, rightIv);
            TPViewUtils.setImageDrawable(rightIv, drawable);

            if(onClickListener!=null){
                TPViewUtils.setOnClickListenerTo(onClickListener,rightIv);
            }
        }

        return this;
    }

    /**
     * Same as the two-argument form but never touches the click listener.
     */
    public SettingItemView updateTitleRightDrawable(Drawable drawable) {
        ImageView rightIv = (ImageView) findViewById(R.id.setting_item_title_right_iv);
        if(drawable==null){
            TPViewUtils.setVisibility(View.GONE, rightIv);
        }else {
            TPViewUtils.setVisibility(View.VISIBLE, rightIv);
            TPViewUtils.setImageDrawable(rightIv, drawable);
        }

        return this;
    }

    /**
     * Unlike setTextOrHide, the text is written only when non-empty, so an empty value hides the
     * view and leaves the old text. The background and the padding are applied in every case, and
     * the padding goes in as raw pixels; for example, 8 and 4 give 8px left and right and 4px top
     * and bottom.
     */
    public SettingItemView updateRightTvWithSpecifiedBackground(String rightText,int textColor,int paddingHorizontal,int paddingVertical,GradientDrawable drawable) {

        TextView rightTv = (TextView) findViewById(R.id.setting_item_right_tv);
        if (TextUtils.isEmpty(rightText)) {
            TPViewUtils.setVisibility(View.GONE, rightTv);
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, rightTv);
            TPViewUtils.setText(rightTv, rightText);

            if(textColor!=0) {
                TPViewUtils.setTextColor(rightTv, textColor);
            }
        }

        rightTv.setBackground(drawable);
        rightTv.setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical);
        return this;
    }

    /**
     * Sets the image only; visibility is controlled separately by updateRightDynamicIvVisibility.
     */
    public SettingItemView updateRightDynamicIv(int drawable) {
        ImageView dynamicIv = (ImageView) findViewById(R.id.setting_item_right_dynamic_iv);
        TPViewUtils.setImageSource(dynamicIv, drawable);
        return this;
    }

    public SettingItemView updateRightDynamicIvVisibility(boolean isVisible) {
        ImageView dynamicIv = (ImageView) findViewById(R.id.setting_item_right_dynamic_iv);
        dynamicIv.setVisibility(isVisible?VISIBLE:GONE);
        return this;
    }

    /**
     * Clearing the field is what lets setOnItemViewClickListener accept a new listener.
     */
    public void clearOnItemViewClickListener() {
        itemViewClickListener = null;
    }

    /**
     * The switch id is checked first, so a switch tap fires only onItemSwitchClicked. Switch taps
     * arrive only after a switch style method has registered this listener, and row taps only when
     * itemClickable was true at construction. With no listener held, clicks are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_item_right_switch) {
            if (null != itemViewClickListener) {
                itemViewClickListener.onItemSwitchClicked(this);
            }
        } else if (v == rootView) {
            if (null != itemViewClickListener) {
                itemViewClickListener.onItemViewClicked(this);
            }
        }
    }

    /**
     * Callback for both click kinds; each call passes this row so one listener can serve several
     * rows.
     */
    public interface OnItemViewClickListener {
        void onItemViewClicked(SettingItemView settingItemView);

        void onItemSwitchClicked(SettingItemView settingItemView);
    }


}
