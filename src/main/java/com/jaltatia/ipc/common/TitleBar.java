/*
 * A reusable title bar view that inflates its own child layout and exposes chainable setters for
 * the left, center and right slots, plus a second right icon, a red dot and a divider. Each setter
 * looks its child up by id on every call and passes it to one of three private binders. bindImage
 * shows or hides an ImageView depending on whether a drawable id was given. bindText and
 * bindClickableText show or hide a TextView depending on whether the text is empty. Height is
 * forced to a fixed dimension unless the parent demands an exact size.
 */
package com.jaltatia.ipc.common;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;

public class TitleBar extends RelativeLayout {
    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's children become direct children of this
        // RelativeLayout and the later findViewById calls can reach them. This runs inside the
        // super constructor chain, so an override of getInflateID cannot rely on subclass fields,
        // which are not yet set.
        LayoutInflater.from(context).inflate(getInflateID(), this, true);
        setTitleBarColor(getResources().getColor(R.color.title_bar_background));
    }

    protected int getInflateID() {
        return R.layout.view_title_bar;
    }

    /**
     * Returns this so calls can be chained, as in every other setter here that returns TitleBar.
     */
    public TitleBar setTitleBarColor(@ColorInt int color) {
        setBackgroundColor(color);
        return this;
    }

    public TitleBar setTitleBarBackground(@DrawableRes int id) {
        setBackgroundResource(id);
        return this;
    }

    // Uses the default title bar height unless the parent requires an exact height
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For AT_MOST or UNSPECIFIED, such as wrap_content inside a vertical LinearLayout, the
        // height is replaced by an EXACTLY spec of common_title_bar_height. An EXACTLY spec, such
        // as a fixed height or match_parent under a sized parent, passes through unchanged.
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        if (modeHeight != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelOffset(R.dimen.common_title_bar_height), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public TitleBar setLeftBackClickListener(@NonNull View.OnClickListener listener) {
        // The back icon gets the dark selector when ScreenUtils reports a dark icon style and the
        // light one otherwise, so it stays visible against the status bar style.
        ImageView ivLeft = (ImageView) findViewById(R.id.title_bar_left_back_iv);
        if (ScreenUtils.isDarkIconStyle(getContext())) {
            bindImage(ivLeft, R.drawable.selector_titlebar_back_dark, listener);
        } else {
            bindImage(ivLeft, R.drawable.selector_titlebar_back_light, listener);
        }
        return this;
    }

    public TitleBar setLeftImage(int res, @Nullable View.OnClickListener listener) {
        bindImage((ImageView) findViewById(R.id.title_bar_left_back_iv), res, listener);
        return this;
    }

    public ImageView getLeftIv(){
        return (ImageView) findViewById(R.id.title_bar_left_back_iv);
    }

    public TextView getLeftTv(){
        return (TextView) findViewById(R.id.title_bar_left_tv);
    }

    public TitleBar setLeftText(String text) {
        // A color of 0 means "leave the current text color", so this only sets or hides the text.
        return setLeftTextColor(text, 0);
    }

    public TitleBar setLeftTextColor(String text, int color) {
        bindText((TextView) findViewById(R.id.title_bar_left_tv), text, color);
        return this;
    }

    public TitleBar setLeftTextClickListener(String text, View.OnClickListener listener) {
        bindClickableText((TextView) findViewById(R.id.title_bar_left_tv), text, 0, listener);
        return this;
    }

    public TitleBar setLeftTextColorAndListener(String text, int res, View.OnClickListener listener) {
        bindClickableText((TextView) findViewById(R.id.title_bar_left_tv), text, res, listener);
        return this;
    }

    /**
     * These toggles return void, so they end a setter chain rather than continue it.
     */
    public void setLeftTextClickable(boolean clickable){
        findViewById(R.id.title_bar_left_tv).setClickable(clickable);
    }

    public void setLeftImageClickable(boolean clickable){
        findViewById(R.id.title_bar_left_back_iv).setClickable(clickable);
    }

    public TitleBar setCenterText(String text) {
        return setCenterTextColorAndListener(text, 0, null);
    }

    public TitleBar setCenterTextClickListener(String text, View.OnClickListener listener) {
        return setCenterTextColorAndListener(text, 0, listener);
    }

    public TitleBar setCenterTextColor(String text, @ColorInt int res) {
        return setCenterTextColorAndListener(text, res, null);
    }

    public TitleBar setCenterTextColorAndListener(String text, @ColorInt int res, View.OnClickListener listener) {
        // Every centre text path through here turns fake bold on. Only a direct call to
        // setCenterBoldText with false clears it.
        return setCenterBoldText(text, true, res, listener);
    }

    public TitleBar setCenterBoldText(String text, boolean isBold, @ColorInt int res, View.OnClickListener listener) {
        TextView tvCenter = (TextView) findViewById(R.id.title_bar_center_tv);
        // Fake bold is set on the Paint, so it stays in effect for later text until it is changed
        // again.
        tvCenter.getPaint().setFakeBoldText(isBold);
        bindClickableText(tvCenter, text, res, listener);
        return this;
    }

    public TitleBar setCenterImage(int res, @Nullable View.OnClickListener listener) {
        bindImage((ImageView) findViewById(R.id.title_bar_center_iv), res, listener);
        return this;
    }

    public TitleBar setCenterImageVisible(boolean isVisible){
        ((ImageView)findViewById(R.id.title_bar_center_iv)).setVisibility(isVisible?VISIBLE:GONE);
        return this;
    }

    public TitleBar setCenterTextDrawables(@DrawableRes int leftResId, @DrawableRes int rightResId){
        ((TextView)findViewById(R.id.title_bar_center_tv)).setCompoundDrawablesWithIntrinsicBounds(leftResId, 0, rightResId, 0);
        return this;
    }

    public TitleBar setCenterSubText(String text) {
        return setCenterSubTextColor(text, 0);
    }

    public TitleBar setCenterSubTextColor(String text, int res) {
        bindText((TextView) findViewById(R.id.title_bar_center_sub_tv), text, res);
        return this;
    }

    public View getRightText(){
        return findViewById(R.id.title_bar_right_tv);
    }

    public View getRightImage(){
        return findViewById(R.id.title_bar_right_iv);
    }

    public TitleBar setRightImage(int res, @Nullable View.OnClickListener listener) {
        bindImage((ImageView) findViewById(R.id.title_bar_right_iv), res, listener);
        return this;
    }

    public TitleBar setSecondRightImage(int res, @Nullable View.OnClickListener listener) {
        bindImage((ImageView) findViewById(R.id.title_bar_second_right_iv), res, listener);
        return this;
    }

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public TitleBar setRedDotVisible(int visibility) {
        ((ImageView) findViewById(R.id.title_bar_red_dot_iv)).setVisibility(visibility);
        return this;
    }

    public TitleBar setRightText(String text) {
        return setRightTextColor(text, 0);
    }

    public TitleBar setRightTextColor(String text, int res) {
        bindText((TextView) findViewById(R.id.title_bar_right_tv), text, res);
        return this;
    }

    public TitleBar setRightTextClickListener(String text, View.OnClickListener listener) {
        bindClickableText((TextView) findViewById(R.id.title_bar_right_tv), text, 0, listener);
        return this;
    }

    public TitleBar setRightTextColorAndListener(String text, @ColorInt int res, View.OnClickListener listener) {
        bindClickableText((TextView) findViewById(R.id.title_bar_right_tv), text, res, listener);
        return this;
    }

    public void setRightTextSize(int dp){
        TextView rightTv = (TextView) findViewById(R.id.title_bar_right_tv);
        // The size is read as dp, so it scales with screen density. For example, 14 gives 14dp.
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public void setRightTextClickable(boolean clickable){
        findViewById(R.id.title_bar_right_tv).setClickable(clickable);
    }

    public void setRightTextEnable(boolean enable){
        findViewById(R.id.title_bar_right_tv).setEnabled(enable);
    }

    public TitleBar setDividerVisible(int visibility) {
        ViewUtils.setVisibility(visibility, new View[]{findViewById(R.id.title_bar_divider_iv)});
        return this;
    }

    /**
     * A res of 0 or below hides the image. Because the listener is only set when the image is
     * shown, hiding leaves whatever listener was set before.
     */
    private void bindImage(ImageView imageView, int res, @Nullable View.OnClickListener listener) {
        if (res > 0) {
            // 0 and 8 are the View.VISIBLE and View.GONE constants.
            ViewUtils.setVisibility(0, new View[]{imageView});
            ViewUtils.setImageResource(imageView, res);
            ViewUtils.setOnClickListener(listener, new View[]{imageView});
        } else {
            ViewUtils.setVisibility(8, new View[]{imageView});
        }
    }

    private void bindText(TextView textView, String text, @ColorInt int res) {
        bindClickableText(textView, text, res, null);
    }

    private void bindClickableText(TextView textView, String text, @ColorInt int res, View.OnClickListener listener) {
        // Null or empty text hides the view. Any earlier text, color and listener are left as they
        // were and reappear if the view is shown again without being reset.
        if (TextUtils.isEmpty(text)) {
            ViewUtils.setVisibility(8, new View[]{textView});
        } else {
            // The listener is applied before the view is shown, so a hidden view never becomes
            // visible with a stale listener still bound from this call.
            ViewUtils.setOnClickListener(listener, new View[]{textView});
            ViewUtils.setVisibility(0, new View[]{textView});
            ViewUtils.setText(textView, text);

            // A color of 0 is the "keep current color" marker, so a fully transparent color (also
            // 0) cannot be applied through this path. For example, setRightText("Save") keeps the
            // layout's default color.
            if (res != 0) {
                ViewUtils.setTextColor(textView, res);
            }
        }
    }
}
