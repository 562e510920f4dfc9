/*
 * A labeled auto-complete input built from an inflated layout. It has a left text and icon, a
 * ClearAutoCompleteTextView with a clear button, an expandable pack-up icon, an underline and a
 * bottom hint line. Most setters forward to the inner text view, so listeners, adapter and text
 * handling all live there. Three styles recolor the left label and underline from color resources
 * resolved with a caller-supplied Context: normal, focus and warning. setHintMsg, setAlertMsg and
 * dismissHintMsg also manage the bottom hint line. The bind helpers show or hide a child depending
 * on whether text or an icon is supplied.
 */
package com.jaltatia.uifoundation.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatia.uifoundation.R;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.list.adapter.AutoCompleteAdapter;
import com.jaltatia.uifoundation.textview.ClearAutoCompleteTextView;
import com.jaltatia.util.TPViewUtils;

import androidx.core.content.ContextCompat;

public class AutoCompleteView extends LinearLayout{
    /**
     * These are resource ids. Each use resolves them to actual colors through
     * ContextCompat.getColor with the caller's Context.
     */
    private static final int underlineNormalColor = R.color.underline_edittext_underline_normal;
    private static final int underlineFocusColor = R.color.underline_edittext_underline_focus;
    private static final int underlineAlertColor = R.color.underline_edittext_underline_alert;

    private static final int redColor = R.color.red;
    private static final int black28Color = R.color.black_28;

    private static final int textBlack87Color = R.color.text_black_87;

    private static final int themeHighlightColor = R.color.theme_highlight_on_bright_bg;
    /**
     * The alert label color is the same resource as redColor.
     */
    private static final int alertHintColor = redColor;

    private ImageView leftHintIv;
    private TextView leftHintTv;
    private ClearAutoCompleteTextView autoCompleteTextView;
    private TextView bottomHintTv;
    private ImageView packUpIv;

    private View underlineView;

    /**
     * setMode is the only code that reads this, so setParentContext has to be called before
     * setMode.
     */
    private Context parentContext;

    private View rootView;

    public AutoCompleteView(Context context) {
        this(context, null);
    }

    public AutoCompleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoCompleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(getInflateID(), this, true);
        leftHintTv = rootView.findViewById(R.id.auto_complete_left_tv);
        leftHintIv = rootView.findViewById(R.id.auto_complete_left_iv);
        autoCompleteTextView = rootView.findViewById(R.id.auto_complete_tv);
        packUpIv = rootView.findViewById(R.id.auto_complete_right_packup_iv);
        underlineView = rootView.findViewById(R.id.auto_complete_underline_view);
        // inflate with attachToRoot true returns this layout itself, so rootView.findViewById and
        // findViewById search the same tree.
        bottomHintTv = findViewById(R.id.auto_complete_bottom_tv);
    }

    public int getInflateID() {
        return R.layout.view_auto_complete;
    }

    public void setValidator(TPEditTextValidator tpEditTextValidator) {

    }

    public boolean getFocused() {
        return autoCompleteTextView.isFocused();
    }

    public TextView getLeftHintTv() {
        return leftHintTv;
    }

    public ImageView getPackUpIv() {
        return packUpIv;
    }

    public void setParentContext(Context parentContext) {
        this.parentContext = parentContext;
    }

    /**
     * Mode 0 maps to normal, 1 to focus and 2 to warning. Any other value leaves the styling
     * unchanged.
     */
    private void setMode(int mode) {
        switch (mode) {
            case 2:
                setWarningMode(parentContext);
                break;
            case 1:
                setFocusMode(parentContext);
                break;
            case 0:
                setNormalMode(parentContext);
                break;
            default: break;
        }
    }

    /**
     * Normal and focus modes hide the bottom hint and refresh the clear button drawable. Warning
     * mode only recolors, so its bottom text must be made visible elsewhere, for example through
     * setAlertMsg.
     */
    public void setNormalMode(Context context) {
        setLeftHintTvColor(ContextCompat.getColor(context, textBlack87Color));
        setUnderLineColor(ContextCompat.getColor(context, underlineNormalColor));
        bottomHintTv.setVisibility(View.GONE);

        autoCompleteTextView.updateClearBtnDrawable();
    }

    public void setFocusMode(Context context) {
        setLeftHintTvColor(ContextCompat.getColor(context, themeHighlightColor));
        setUnderLineColor(ContextCompat.getColor(context, underlineFocusColor));
        bottomHintTv.setVisibility(View.GONE);

        autoCompleteTextView.updateClearBtnDrawable();
    }

    public void setWarningMode(Context context) {
        setUnderLineColor(ContextCompat.getColor(context, underlineAlertColor));
        setLeftHintTvColor(ContextCompat.getColor(context, alertHintColor));
        setUnderHintTvColor(ContextCompat.getColor(context, redColor));
    }

    public void setUnderHintTvColor(int underHintTvColor) {
        TPViewUtils.setTextColor(bottomHintTv, underHintTvColor);
    }

    public void setPackUpIvVisibility(int packUpIvVisibility) {
        packUpIv.setVisibility(packUpIvVisibility);
    }

    /**
     * Takes a drawable resource id, unlike the color setters, which take resolved color values.
     */
    public void setPackUpIv(int packUpIv) {
        this.packUpIv.setImageResource(packUpIv);
    }

    public void setLeftHintIvVisibility(int leftHintIvVisibility) {
        TPViewUtils.setVisibility(leftHintIvVisibility, leftHintIv);
    }

    public void setLeftHintTvVisibility(int leftHintTvVisibility) {
        TPViewUtils.setVisibility(leftHintTvVisibility, leftHintTv);
    }

    /**
     * Expects a resolved color value, as returned by ContextCompat.getCompatColor, not a resource
     * id.
     */
    public void setLeftHintTvColor(int colorResId) {
        TPViewUtils.setTextColor(leftHintTv, colorResId);
    }

    public void setText(CharSequence text) {
        autoCompleteTextView.setText(text);
    }

    public void setSelection(int index) {
        autoCompleteTextView.setSelection(index);
    }

    public void setUnderLineVisibility(int visibility) {
        underlineView.setVisibility(visibility);
    }

    public void setUnderLineColor(int color) {
        underlineView.setBackgroundColor(color);
    }

    public void setInputType(int type) {
        autoCompleteTextView.setInputType(type);
    }

    public void setImeOptions(int imeOptions) {
        autoCompleteTextView.setImeOptions(imeOptions);
    }

    public void setUnderHintText(String underHintText) {
        bottomHintTv.setText(underHintText);
    }

    public ClearAutoCompleteTextView getAutoCompleteTextView() {
        return autoCompleteTextView;
    }

    /**
     * hintId is a string resource, while color is a resolved color value.
     */
    public void setHint(int hintId, int color) {
        autoCompleteTextView.setHintTextColor(color);
        autoCompleteTextView.setHint(hintId);
    }

    public void setTextChangeLister(TextWatcher textWatcher) {
        autoCompleteTextView.addTextChangedListener(textWatcher);
    }

    /**
     * Touch and focus listeners are attached to the inner text view, not to this container.
     * Callbacks therefore report events on the text field.
     */
    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        autoCompleteTextView.setOnTouchListener(onTouchListener);
    }

    public void setOnEdictorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        autoCompleteTextView.setOnEditorActionListener(onEditorActionListener);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        autoCompleteTextView.setOnFocusChangeListener(onFocusChangeListener);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemClickListener listener) {
        autoCompleteTextView.setOnItemClickListener(listener);
    }

    public void setTextThreshold(int threshold) {
        autoCompleteTextView.setThreshold(threshold);
    }

    public void setAdapter(AutoCompleteAdapter adapter) {
        autoCompleteTextView.setAdapter(adapter);
    }

    public void showDropDown() {
       autoCompleteTextView.showDropDown();
    }

    /**
     * Returns this so that update calls can be chained.
     */
    public AutoCompleteView updatePackUpIv(int packUpIconRes, View.OnClickListener listener) {
        bindIcon(packUpIv, packUpIconRes, listener);
        return this;
    }

    /**
     * A positive iconRes shows the icon, sets its image and attaches the listener. Zero or a
     * negative value only hides it and leaves any earlier listener in place.
     */
    private void bindIcon(ImageView target, int iconRes, View.OnClickListener listener) {
        if (iconRes > 0) {
            TPViewUtils.setVisibility(View.VISIBLE, target);
            TPViewUtils.setImageSource(target, iconRes);
            TPViewUtils.setOnClickListenerTo(listener, target);
        } else {
            TPViewUtils.setVisibility(View.GONE, target);
        }
    }

    public AutoCompleteView updateLeftHintTv(String text, int textColor) {
        bindText(leftHintTv, text, textColor);
        return this;
    }

    /**
     * Changes only the drawable. Visibility stays as set by setLeftHintIvVisibility.
     */
    public AutoCompleteView updateLeftHintIv(int iconRes) {
        leftHintIv.setImageResource(iconRes);
        return this;
    }

    private void bindText(TextView target, String text, int textColor) {
        bindTextWithClick(target, text, textColor, null);
    }

    /**
     * Null or empty text hides the target. Otherwise the listener is set (null when called through
     * bindText), the view is shown and the text is applied. A textColor of 0 keeps the current
     * color. For example, bindText(bottomHintTv, "", red) just hides the bottom line.
     */
    private void bindTextWithClick(TextView target, String text, int textColor, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            TPViewUtils.setVisibility(View.GONE, target);
        } else {
            TPViewUtils.setOnClickListenerTo(listener, target);
            TPViewUtils.setVisibility(View.VISIBLE, target);
            TPViewUtils.setText(target, text);
            if (textColor != 0) {
                TPViewUtils.setTextColor(target, textColor);
            }
        }
    }

    /**
     * Always applies the normal label and underline colors, whatever the current focus. An empty
     * message hides the bottom line but the recoloring still happens.
     */
    public void setHintMsg(String message, Context context) {
        // 设置提示
        bindText(bottomHintTv, message, ContextCompat.getColor(context, black28Color));
        setUnderLineColor(ContextCompat.getColor(context, underlineNormalColor));
        setLeftHintTvColor(ContextCompat.getColor(context, textBlack87Color));
    }

    /**
     * Mirrors setHintMsg with red bottom text and the alert underline and label colors.
     */
    public void setAlertMsg(String message, Context context) {
        // 设置警报
        bindText(bottomHintTv, message, ContextCompat.getColor(context, redColor));
        setUnderLineColor(ContextCompat.getColor(context, underlineAlertColor));
        setLeftHintTvColor(ContextCompat.getColor(context, alertHintColor));
    }

    /**
     * Uses the same colors as setFocusMode or setNormalMode, chosen by current focus, but does not
     * refresh the clear button drawable.
     */
    public void dismissHintMsg(Context context) {
        // 取消提示
        bottomHintTv.setVisibility(View.GONE);
        if (autoCompleteTextView.isFocused()) {
            setLeftHintTvColor(ContextCompat.getColor(context, themeHighlightColor));
            setUnderLineColor(ContextCompat.getColor(context, underlineFocusColor));
        } else {
            setLeftHintTvColor(ContextCompat.getColor(context, textBlack87Color));
            setUnderLineColor(ContextCompat.getColor(context, underlineNormalColor));
        }
    }

    public String getText() {
        return autoCompleteTextView.getText().toString();
    }

    /**
     * Focus is cleared only when the field holds it, and a redraw is requested either way.
     */
    public void handleNotFocus() {
        if (getFocused()) {
            autoCompleteTextView.clearFocus();
        }
        invalidate();
    }
}
