/*
 * A configurable title bar. The constructor inflates the layout returned by getInflateID into this
 * RelativeLayout and sets the default background. Each update method then looks up a child by id
 * on every call and changes its text, image, color, visibility or click listener. Text slots go
 * through applyTextItem (text and color) or applyStyledText (also size and listener). Image slots
 * go through applyImageItem, which hides the image for a non-positive resource id. No field holds
 * a child reference, so the ids in the inflated layout are the only state the methods share, and
 * most update methods return this so calls can be chained.
 */
package com.jaltatia.uifoundation.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.R;
import com.jaltatia.util.TPViewUtils;

import androidx.core.content.ContextCompat;

public class TitleBar extends RelativeLayout {

    /**
     * Left and right text use 17 and the center title uses 16; both values go through dp2px, and
     * applyStyledText applies the result in pixel units.
     */
    private static final int DEFAULT_TEXT_SIZE = 17;
    private static final int DEFAULT_TITLE_TEXT_SIZE = 16;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this view,
     * where every later findViewById call looks for them; the default background color is then set
     * on this view itself.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getInflateID(), this, true);
        updateBackground(ContextCompat.getColor(context, R.color.title_bar_background));
    }

    /**
     * Called from the constructor, so an override in a subclass runs before that subclass's own
     * field initializers. The returned layout must hold every id the update methods look up,
     * because several of them use the lookup result directly.
     */
    public int getInflateID() {
        return R.layout.view_title_bar;
    }

    /**
     * 更换整个控制栏背景色
     */
    public TitleBar updateBackground(@ColorInt int background) {
        setBackgroundColor(background);
        return this;
    }

    /**
     * 更换整个控制栏背景资源
     */
    public TitleBar updateBackgroundResource(@DrawableRes int drawable) {
        setBackgroundResource(drawable);
        return this;
    }

    /**
     * visibility is passed through as a View visibility constant such as View.VISIBLE or
     * View.GONE.
     */
    public TitleBar updateDividerVisibility(int visibility) {
        TPViewUtils.setVisibility(visibility, findViewById(R.id.title_bar_divider_iv));
        return this;
    }

    // ****************** center text ***************

    /**
     * 更换中部表头文字
     */
    public TitleBar updateCenterText(String centerText) {
        return updateCenterText(centerText, (View.OnClickListener) null);
    }

    /**
     * 更换中部表头文字
     */
    public TitleBar updateCenterText(String centerText, @ColorInt int color) {
        return updateCenterText(centerText, color, null);
    }

    /**
     * 更换中部表头文字
     */
    public TitleBar updateCenterText(String centerText, View.OnClickListener listener) {
        // Defaults to bold text and color 0, which applyStyledText treats as keeping the current
        // color.
        return updateCenterText(centerText, true, 0, listener);
    }

    /**
     * 更换中部表头文字
     */
    public TitleBar updateCenterText(String centerText, @ColorInt int color, View.OnClickListener listener) {
        return updateCenterText(centerText, true, color, listener);
    }

    /**
     * 更换中部表头文字
     */
    public TitleBar updateCenterText(String text, boolean blod, @ColorInt int textColor, View.OnClickListener listener) {
        // Full form behind the other center text overloads. Fake bold is set on the paint before
        // the text is handled, so the flag is applied even when empty text hides the view.
        TextView centerTextView = findViewById(R.id.title_bar_center_tv);
        centerTextView.getPaint().setFakeBoldText(blod);
        applyStyledText(centerTextView, text, textColor, TPScreenUtils.dp2px(DEFAULT_TITLE_TEXT_SIZE), listener);
        return this;
    }

    /**
     * 更换中部表头副标题文字
     */
    public TitleBar updateCenterSubText(CharSequence centerSubText) {
        return updateCenterSubText(centerSubText, 0);
    }

    /**
     * 更换中部表头副标题文字
     */
    public TitleBar updateCenterSubText(CharSequence centerSubText, @ColorInt int textColor) {
        // Unlike the center title, the subtitle only gets text and color; its size and click
        // listener stay as they were.
        applyTextItem(findViewById(R.id.title_bar_center_sub_tv), centerSubText, textColor);
        return this;
    }

    /**
     * 更换中部表头文字颜色
     */
    public TitleBar updateCenterTextColor(@ColorInt int color) {
        TPViewUtils.setTextColor(findViewById(R.id.title_bar_center_tv), color);
        return this;
    }

    public TitleBar updateCenterTextDecorations(@DrawableRes int left, @DrawableRes int right) {
        TextView centerTv = findViewById(R.id.title_bar_center_tv);
        // Resource ids go to the left and right sides; 0 means no drawable on that side, and top
        // and bottom are always cleared.
        centerTv.setCompoundDrawablesWithIntrinsicBounds(left, 0, right, 0);
        return this;
    }

    public TitleBar updateCenterImage(@DrawableRes int drawable, View.OnClickListener listener) {
        ImageView centerImgView = findViewById(R.id.title_bar_center_iv);
        applyImageItem(centerImgView, drawable, listener);
        return this;
    }

    public TitleBar updateCenterImageVisible(boolean visible) {
        ImageView centerImgView = findViewById(R.id.title_bar_center_iv);
        // Only visibility changes; a hidden image keeps its drawable and listener, so showing it
        // again brings back the state last set by updateCenterImage.
        TPViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, centerImgView);
        return this;
    }


    /**
     * 更换左边表头文字
     */
    public TitleBar updateLeftText(String text) {
        return updateLeftText(text, 0);
    }

    /**
     * 应用文本项的统一布局/可见性更新处理
     */
    private void applyTextItem(TextView textView, CharSequence text, int textColor) {
        // 设置文本，自动控制可见性
        if (TextUtils.isEmpty(text)) {
            // Null or empty text hides the view and leaves its old text in place. A color of 0
            // keeps the current color, so fully transparent black cannot be set this way. Size and
            // click listener are never touched here.
            TPViewUtils.setVisibility(View.GONE, textView);
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, textView);
            TPViewUtils.setText(textView, text);
            if (textColor != 0) {
                TPViewUtils.setTextColor(textView, textColor);
            }
        }
    }

    /**
     * 应用图片项的统一布局/可见性更新处理
     */
    private void applyImageItem(ImageView imageView, int drawable, OnClickListener onClickListener) {
        // Any positive resource id shows the image, sets it and attaches the listener; 0 or a
        // negative id hides it without clearing the earlier image or listener.
        if (drawable > 0) {
            TPViewUtils.setVisibility(View.VISIBLE, imageView);
            TPViewUtils.setImageSource(imageView, drawable);
            TPViewUtils.setOnClickListenerTo(onClickListener, imageView);
        } else {
            TPViewUtils.setVisibility(View.GONE, imageView);
        }
    }

    /**
     * 更换左边表头文字
     */
    public TitleBar updateLeftText(String text, @ColorInt int textColor) {
        // Text and color only; the size and listener of the left text keep whatever an earlier
        // call set.
        applyTextItem(findViewById(R.id.title_bar_left_tv), text, textColor);
        return this;
    }

    /**
     * 更换左边表头文字
     */
    public TitleBar updateLeftText(String text, View.OnClickListener listener) {
        TextView leftTextView = findViewById(R.id.title_bar_left_tv);
        // Left and right text default to DEFAULT_TEXT_SIZE, which is larger than the center
        // title's size.
        applyStyledText(leftTextView, text, 0, TPScreenUtils.dp2px(DEFAULT_TEXT_SIZE), listener);
        return this;
    }

    /**
     * 更换左边表头文字
     */
    public TitleBar updateLeftText(String text, @ColorInt int textColor, View.OnClickListener listener) {
        TextView leftTextView = findViewById(R.id.title_bar_left_tv);
        applyStyledText(leftTextView, text, textColor, TPScreenUtils.dp2px(DEFAULT_TEXT_SIZE), listener);
        return this;
    }

    /**
     * 更换左边表头文字
     */
    public TitleBar updateLeftText(String text, @ColorInt int textColor, int sizePixel, View.OnClickListener listener) {
        // sizePixel is applied as a raw pixel size, not converted from dp.
        applyStyledText(findViewById(R.id.title_bar_left_tv), text, textColor, sizePixel, listener);
        return this;
    }


    /**
     * 更换右边表头文字
     */
    public TitleBar updateRightText(String text) {
        return updateRightText(text, 0);
    }
    /**
     * 设置右侧红点可见性
     */
    public TitleBar updateRightRedDot(int visibility) {
        // visibility is a View visibility constant applied as given.
        ImageView rightRedDot = findViewById(R.id.title_bar_red_dot_iv);
        TPViewUtils.setVisibility(visibility, rightRedDot);
        return this;
    }

    /**
     * 更换右边表头文字
     */
    public TitleBar updateRightText(String text, @ColorInt int textColor) {
        TextView textView = findViewById(R.id.title_bar_right_tv);
        applyTextItem(textView, text, textColor);
        return this;
    }

    /**
     * 更换右表头操作按钮文字
     */
    public TitleBar updateRightText(String text, View.OnClickListener listener) {
        TextView rightTextView = findViewById(R.id.title_bar_right_tv);
        applyStyledText(rightTextView, text, 0, TPScreenUtils.dp2px(DEFAULT_TEXT_SIZE), listener);
        return this;
    }

    public void updateRightTextSize(int size) {
        TextView rightTextView = findViewById(R.id.title_bar_right_tv);
        // Uses dp units, while applyStyledText sets size in pixels; any later right-text call that
        // goes through applyStyledText replaces this size.
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setRightTextEnable(boolean enable) {
        // A disabled view does not deliver clicks to the listener set by updateRightText.
        findViewById(R.id.title_bar_right_tv).setEnabled(enable);
    }

    /**
     * 更换右表头操作按钮文字
     */
    public TitleBar updateRightText(String text, @ColorInt int textColor, View.OnClickListener listener) {
        TextView rightTextView = findViewById(R.id.title_bar_right_tv);
        applyStyledText(rightTextView, text, textColor, TPScreenUtils.dp2px(DEFAULT_TEXT_SIZE), listener);
        return this;
    }

    public TitleBar updateRightTextWithBg(String text, @ColorInt int textColor, View.OnClickListener listener) {
        TextView rightTextView = findViewById(R.id.title_bar_right_tv);
        // Same text setup as the listener overload of updateRightText. The rounded background and
        // 8 dp right margin added here persist, because the other right-text methods never reset
        // background or margins.
        applyStyledText(rightTextView, text, textColor, TPScreenUtils.dp2px(DEFAULT_TEXT_SIZE), listener);
        rightTextView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selector_theme_color_corners_6));
        // The cast requires the right text view's layout params to be RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams lp = (LayoutParams) rightTextView.getLayoutParams();
        lp.rightMargin = TPScreenUtils.dp2px(8, getContext());
        rightTextView.setLayoutParams(lp);
        return this;
    }

    /**
     * 更新右部表头文字颜色
     */
    public TitleBar updateRightText(@ColorInt int color) {
        // Int-only overload: changes the color alone and leaves text and visibility unchanged.
        TextView rightTextView = findViewById(R.id.title_bar_right_tv);
        TPViewUtils.setTextColor(rightTextView, color);
        return this;
    }

    /**
     * 更换表头右图
     */
    public TitleBar updateRightImage(@DrawableRes int drawable, View.OnClickListener listener) {
        ImageView rightImgView = findViewById(R.id.title_bar_right_iv);
        applyImageItem(rightImgView, drawable, listener);
        return this;
    }

    /**
     * 更换表头左图
     */
    public TitleBar updateLeftImage(@DrawableRes int drawable, View.OnClickListener listener) {
        ImageView leftImage = findViewById(R.id.title_bar_left_back_iv);
        applyImageItem(leftImage, drawable, listener);
        return this;
    }

    /**
     * 更换表头左图
     */
    public TitleBar updateLeftImage(Drawable drawable) {
        ImageView leftImage = findViewById(R.id.title_bar_left_back_iv);
        // Sets the drawable only; visibility and listener stay as they were, unlike the
        // resource-id overload.
        TPViewUtils.setImageDrawable(leftImage, drawable);
        return this;
    }

    /**
     * 更换表头最左图
     */
    public TitleBar updateLeftImage(View.OnClickListener listener) {
        ImageView leftImage = findViewById(R.id.title_bar_left_back_iv);
        // Orientation is read at call time, so the dark or light back icon reflects the
        // orientation when this is called.
        if (TPScreenUtils.isLandscape(getContext())) {
            applyImageItem(leftImage, R.drawable.selector_title_bar_back_dark, listener);
        } else {
            applyImageItem(leftImage, R.drawable.selector_title_bar_back_light, listener);
        }
        return this;
    }

    /**
     * 根据参数应用通用的文字样式设置
     */
    private void applyStyledText(TextView textView, String text, @ColorInt int textColor, int sizePixel, OnClickListener listener) {
        // Null or empty text hides the view and skips everything else, including the listener, so
        // an old listener stays attached. Otherwise the listener is set before the view is shown,
        // and a textColor of 0 keeps the current color. Example: updateRightText("Done", listener)
        // arrives with textColor 0 and the size from DEFAULT_TEXT_SIZE, so only text, size,
        // listener and visibility change.
        if (TextUtils.isEmpty(text)) {
            TPViewUtils.setVisibility(View.GONE, textView);
        } else {
            TPViewUtils.setOnClickListenerTo(listener, textView);
            TPViewUtils.setVisibility(View.VISIBLE, textView);
            if (textView != null) {
                // Pixel units match callers that pass dp2px results or an explicit pixel size.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePixel);
            }
            TPViewUtils.setText(textView, text);
            if (textColor != 0) {
                TPViewUtils.setTextColor(textView, textColor);
            }
        }
    }

    /***
     * 设置右表头图可见性
     * **/
    public TitleBar updateRightImageVisibility(int visibility) {
        TPViewUtils.setVisibility(visibility, (ImageView) findViewById(R.id.title_bar_right_iv));
        return this;
    }

    /**
     * 设置左侧是否点击
     */
    public void setLeftTextClickable(boolean clickable) {
        // Only clickability changes; the attached listener is kept.
        findViewById(R.id.title_bar_left_tv).setClickable(clickable);
    }

    /**
     * 设置左侧是否点击
     */
    public void setLeftImageClickable(boolean clickable) {
        findViewById(R.id.title_bar_left_back_iv).setClickable(clickable);
    }

    /**
     * 设置右侧是否点击
     */
    public void setRightTextClickable(boolean clickable) {
        findViewById(R.id.title_bar_right_tv).setClickable(clickable);
    }

    /**
     * 获取右部文字控件
     */
    public View getRightText() {
        // The getters return the live child views, so callers can change them in ways the update
        // methods do not cover.
        return findViewById(R.id.title_bar_right_tv);
    }

    /**
     * 获取右部图片控件
     */
    public View getRightImage() {
        return findViewById(R.id.title_bar_right_iv);
    }

    /**
     * 获取第二张右部图片控件
     */
    public View getSecondRightImage() {
        return findViewById(R.id.title_bar_second_right_iv);
    }

    /**
     * 获取左边返回键图片控件
     */
    public ImageView getLeftIv() {
        return findViewById(R.id.title_bar_left_back_iv);
    }


    /**
     * 获取左边返回键文字控件
     */
    public TextView getLeftTv() {
        return findViewById(R.id.title_bar_left_tv);
    }

    /**
     * 更换右部第二操作按钮为图片
     */
    public TitleBar updateAdditionalRightImage(@DrawableRes int drawable, View.OnClickListener listener) {
        // Works like updateRightImage for the second right slot: a positive id shows the image
        // with the listener, otherwise it is hidden.
        ImageView rightImgView = findViewById(R.id.title_bar_second_right_iv);
        applyImageItem(rightImgView, drawable, listener);
        return this;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the parent leaves the height open (AT_MOST or UNSPECIFIED, for example
        // wrap_content), the height is forced to exactly dp2px(44); an EXACTLY spec, such as a
        // fixed height in the layout, is kept.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY ?
                View.MeasureSpec.makeMeasureSpec(TPScreenUtils.dp2px(44), View.MeasureSpec.EXACTLY) : heightMeasureSpec);
    }
}
