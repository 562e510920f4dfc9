/*
 * Shows a tips dialog with a title, a body, an optional checkbox line and up to three text
 * buttons. The factory methods and addButton store texts, colors and the cancel flags in the
 * fragment arguments. Typefaces, ellipsizing, listeners and style flags are kept in fields, and
 * they take effect only if they are set before createView runs. createView reads both sources,
 * inflates one of two layouts and binds each view. Taps come back through onClick, which reports a
 * button index to the registered listener or dismisses the dialog when there is none.
 */
package com.jaltatia.uifoundation.dialog;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.IntDef;
import androidx.fragment.app.FragmentManager;

import com.jaltatia.log.TPLog;
import com.jaltatia.uifoundation.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import androidx.core.content.ContextCompat;

public class TipsDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = "TipsDialog";

    /**
     * Limits int parameters to the three button indexes at lint time only; at run time any int
     * still reaches the switches, and their default branches ignore it.
     */
    @IntDef(value = {BUTTON_NEUTRAL, BUTTON_CANCEL, BUTTON_CONFIRM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TipsDialogButtonIndex {
    }

    public static final int BUTTON_NEUTRAL = 0;

    public static final int BUTTON_CANCEL = 1;

    public static final int BUTTON_CONFIRM = 2;

    /**
     * Chooses the layout in createView; RIGHT_VERTICAL also hides the sub-content line whatever
     * its text.
     */
    public static final int BUTTON_STYLE_NORMAL = 0;
    public static final int BUTTON_STYLE_RIGHT_VERTICAL = 1;

    /**
     * Set by setLongContent; it makes the body scroll inside its own view.
     */
    private boolean longContent;

    private TipsDialogUpdateViewListener updateViewListener;

    private TipsDialogUpdateCheckBoxStatusListener updateCheckBoxStatusListener;

    private TextView titleView;
    private TextView contentView;

    private View subContentLayout;
    private TextView subContentView;
    private CheckBox subContentCheckBox;

    private TextView neutralButton;
    private TextView cancelButton;
    private TextView confirmButton;

    private TipsDialogOnClickListener onClickListener;

    /**
     * Applied to the title in createView; it stays bold unless setTitleTextStyle replaced it
     * first.
     */
    private Typeface titleTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
    /**
     * Per-button typeface and ellipsize come from addButton and are kept only in these fields, not
     * in the arguments; null means bindButton keeps its own default.
     */
    private Typeface neutralButtonTypeface;
    private Typeface cancelButtonTypeface;
    private Typeface confirmButtonTypeface;

    private TruncateAt neutralButtonEllipsize;
    private TruncateAt cancelButtonEllipsize;
    private TruncateAt confirmButtonEllipsize;

    private int buttonStyle = BUTTON_STYLE_NORMAL;

    /**
     * Drawable resource for the checkbox button; 0 keeps the drawable from the layout.
     */
    private int checkBoxResId = 0;

    /**
     * Called from createView after the body text is bound and before the buttons are, so it can
     * adjust the body through updateContent or updateColorContent.
     */
    public interface TipsDialogUpdateViewListener {
        void onUpdateContent();
    }

    /**
     * When set, a tap on the sub-content text calls this instead of toggling the checkbox.
     */
    public interface TipsDialogUpdateCheckBoxStatusListener {
        void onUpdateCheckBoxStatus();
    }


    /**
     * Receives the tapped button index; once a listener is registered the dialog no longer
     * dismisses itself on button taps, so the listener has to dismiss it.
     */
    public interface TipsDialogOnClickListener {
        void onButtonClickListener(@TipsDialogButtonIndex int buttonIndex, TipsDialog dialog);
    }

    /**
     * Packs the texts and both cancel flags into a fresh arguments Bundle; the sub-content key
     * stays absent, so the checkbox line is hidden.
     */
    public static TipsDialog newInstance(CharSequence title, CharSequence content,
                             boolean cancelable, boolean cancelableOnTouchOutside) {
        Bundle bundle = new Bundle();
        bundle.putCharSequence("bundle_key_title", title);
        bundle.putCharSequence("bundle_key_content", content);
        bundle.putBoolean("bundle_key_cancelable", cancelable);
        bundle.putBoolean("bundle_key_cancelable_on_touch_outside", cancelableOnTouchOutside);
        TipsDialog dialog = new TipsDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Same as the four-argument factory plus a sub-content text, which shows the checkbox line
     * when it is non-empty and the style is not RIGHT_VERTICAL.
     */
    public static TipsDialog newInstance(CharSequence title, CharSequence content, CharSequence subContent,
                             boolean cancelable, boolean cancelableOnTouchOutside) {
        Bundle bundle = new Bundle();
        bundle.putCharSequence("bundle_key_title", title);
        bundle.putCharSequence("bundle_key_content", content);
        bundle.putCharSequence("bundle_key_sub_content", subContent);
        bundle.putBoolean("bundle_key_cancelable", cancelable);
        bundle.putBoolean("bundle_key_cancelable_on_touch_outside", cancelableOnTouchOutside);
        TipsDialog dialog = new TipsDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Hides the view on null or empty text; otherwise sets the text and, for a SpannableString,
     * installs LinkMovementMethod so clickable spans react to taps. Nothing here makes a hidden
     * view visible again.
     */
    private void setTextOrHide(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            if (text instanceof SpannableString) {
                view.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * content view area of general tips dialog
     */
    @SuppressWarnings({"ConstantConditions"})
    @SuppressLint("StringFormatMatches")
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // The layout is picked from buttonStyle at creation, so setButtonStyle has to be called
        // before the view is created.
        View root = inflater.inflate(buttonStyle == BUTTON_STYLE_RIGHT_VERTICAL ? R.layout.dialog_tips_right_vertical_button : R.layout.dialog_tips,
                container, false);
        View dividerBar = root.findViewById(R.id.dialog_button_divider);
        Bundle bundle = getArguments();
        titleView = root.findViewById(R.id.dialog_tips_title_tv);
        titleView.setTypeface(titleTypeface);
        setTextOrHide(titleView, bundle != null ? bundle.getCharSequence("bundle_key_title", null) : null);
        contentView = root.findViewById(R.id.dialog_tips_content_tv);
        contentView.setTextColor(ContextCompat.getColor(requireContext(),
                R.color.black_80));
        subContentLayout = root.findViewById(R.id.dialog_tips_sub_content_layout);
        subContentView = root.findViewById(R.id.dialog_tips_sub_content_tv);
        subContentView.setOnClickListener(this);
        subContentCheckBox = root.findViewById(R.id.dialog_tips_sub_content_checkbox);
        // 0 is the unset marker and leaves the drawable from the layout.
        if (checkBoxResId != 0) {
            subContentCheckBox.setButtonDrawable(checkBoxResId);
        }
        bindSubContent(subContentLayout, subContentView, subContentCheckBox,
                bundle != null ? bundle.getCharSequence("bundle_key_sub_content", null) : null);
        // Set before the text so a plain body keeps ScrollingMovementMethod; a SpannableString
        // body gets LinkMovementMethod from setTextOrHide, which still scrolls because it extends
        // ScrollingMovementMethod.
        if (longContent) {
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        setTextOrHide(contentView, bundle != null ? bundle.getCharSequence("bundle_key_content", null) : null);
        if (updateViewListener != null) {
            updateViewListener.onUpdateContent();
        }

        neutralButton = root.findViewById(R.id.dialog_select_neutral_tv);
        cancelButton = root.findViewById(R.id.dialog_select_cancel_tv);
        confirmButton = root.findViewById(R.id.dialog_select_confirm_tv);
        // With arguments, each button shows only if addButton stored text for it, and the divider
        // is made visible even when no button has text. Without arguments all three buttons are
        // hidden and the divider keeps its visibility from the layout.
        if (bundle != null) {
            dividerBar.setVisibility(View.VISIBLE);
            bindButton(neutralButton, bundle.getString("bundle_key_first_text", null),
                    bundle.getInt("bundle_key_first_text_color", 0), neutralButtonTypeface, neutralButtonEllipsize);
            bindButton(cancelButton, bundle.getString("bundle_key_second_text", null),
                    bundle.getInt("bundle_key_second_text_color", 0), cancelButtonTypeface, cancelButtonEllipsize);
            bindButton(confirmButton, bundle.getString("bundle_key_third_text", null),
                    bundle.getInt("bundle_key_third_text_color", 0), confirmButtonTypeface, confirmButtonEllipsize);
        } else {
            bindButton(neutralButton, null, 0, neutralButtonTypeface, neutralButtonEllipsize);
            bindButton(cancelButton, null, 0, cancelButtonTypeface, cancelButtonEllipsize);
            bindButton(confirmButton, null, 0, confirmButtonTypeface, confirmButtonEllipsize);
        }
        return root;
    }

    @Override
    public boolean getCancelable() {
        // With no arguments, or no stored flag, the dialog is not cancelable.
        return getArguments() != null && getArguments().getBoolean("bundle_key_cancelable", false);
    }

    @Override
    public boolean getCanceledOnTouchOutside() {
        // Uses the same default as getCancelable: false when the arguments or the key are missing.
        return getArguments() != null && getArguments().getBoolean("bundle_key_cancelable_on_touch_outside", false);
    }

    @SuppressWarnings("UnusedReturnValue")
    public TipsDialog addButton(@TipsDialogButtonIndex int button, String content) {
        // Confirm defaults to dialog_tips_button_blue and the other buttons to 0. For example,
        // addButton(BUTTON_CONFIRM, "OK") binds blue bold text, and addButton(BUTTON_CANCEL,
        // "Cancel") binds black_80 text in normal weight.
        return addButton(button, content, button == BUTTON_CONFIRM ? R.color.dialog_tips_button_blue : 0);
    }

    public TipsDialog addButton(@TipsDialogButtonIndex int button, String content, @ColorRes int color) {
        return addButton(button, content, color, null);
    }


    public TipsDialog addButton(@TipsDialogButtonIndex int button, String content, @ColorRes int color, Typeface typeface) {
        return addButton(button, content, color, typeface, null);
    }

    /**
     * Maps the index to its first, second or third keys and stores the typeface and ellipsize in
     * that button's fields; an unknown index returns at once and changes nothing.
     */
    public TipsDialog addButton(@TipsDialogButtonIndex int button, String content, @ColorRes int color, Typeface typeface, TruncateAt ellipsize) {
        Bundle bundle = getArguments();
        String colorBundleKey;
        String contentBundleKey;
        switch (button) {
            case BUTTON_NEUTRAL:
                colorBundleKey = "bundle_key_first_text_color";
                contentBundleKey = "bundle_key_first_text";
                neutralButtonTypeface = typeface;
                neutralButtonEllipsize = ellipsize;
                break;
            case BUTTON_CANCEL:
                colorBundleKey = "bundle_key_second_text_color";
                contentBundleKey = "bundle_key_second_text";
                cancelButtonTypeface = typeface;
                cancelButtonEllipsize = ellipsize;
                break;
            case BUTTON_CONFIRM:
                colorBundleKey = "bundle_key_third_text_color";
                contentBundleKey = "bundle_key_third_text";
                confirmButtonTypeface = typeface;
                confirmButtonEllipsize = ellipsize;
                break;
            default:
                return this;
        }

        // Text and color are written only when arguments exist. On an instance without arguments
        // they are stored nowhere and the button stays hidden, although its typeface and ellipsize
        // are still kept.
        if (bundle != null) {
            bundle.putInt(colorBundleKey, color);
            bundle.putString(contentBundleKey, content);
        }
        setArguments(bundle);
        return this;
    }

    @SuppressWarnings("ConstantConditions")
    private void bindButton(TextView button, String content, @ColorRes int colorResId, Typeface typeface, TruncateAt ellipsize) {
        // A button with no text is hidden and gets no click listener, so it can never reach
        // onClick.
        if (TextUtils.isEmpty(content)) {
            button.setVisibility(View.GONE);
        } else {
            button.setTextColor(colorResId == 0 ? ContextCompat.getColor(requireContext(),
                    R.color.black_80) : ContextCompat.getColor(requireContext(), colorResId));
            button.setText(content);
            // The weight follows the color: 0 gives black_80 in normal weight, and any other color
            // gives bold. A non-null typeface then overrides that choice.
            button.setTypeface(Typeface.defaultFromStyle(colorResId == 0 ? Typeface.NORMAL : Typeface.BOLD));
            if (typeface != null) {
                button.setTypeface(typeface);
            }
            if (ellipsize != null) {
                button.setEllipsize(ellipsize);
            }
            button.setOnClickListener(this);
        }
    }

    private void bindSubContent(View subContentView, TextView subContentTextView, CheckBox subContentCheckBox, CharSequence text) {
        // The RIGHT_VERTICAL layout never shows the checkbox line, even when there is text.
        if ((buttonStyle == BUTTON_STYLE_RIGHT_VERTICAL) || TextUtils.isEmpty(text)) {
            subContentView.setVisibility(View.GONE);
        } else {
            subContentView.setVisibility(View.VISIBLE);
            subContentTextView.setText(text);
            // Each bind starts unchecked, so no checked state carries over from an earlier view.
            subContentCheckBox.setChecked(false);
            if (text instanceof SpannableString) {
                subContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Only affects the movement method set in createView, so it must be called before the view is
     * created.
     */
    public TipsDialog setLongContent() {
        longContent = true;
        return this;
    }

    @Override
    public void onClick(View view) {
        // In this class only the three buttons and the sub-content text register this listener;
        // the last branch just logs any other id.
        int id = view.getId();
        if (id == R.id.dialog_select_neutral_tv) {
            notifyButtonClick(BUTTON_NEUTRAL, this);
        } else if (id == R.id.dialog_select_cancel_tv) {
            notifyButtonClick(BUTTON_CANCEL, this);
        } else if (id == R.id.dialog_select_confirm_tv) {
            notifyButtonClick(BUTTON_CONFIRM, this);
        } else if (id == R.id.dialog_tips_sub_content_tv) {
            // A registered listener handles the tap in place of the toggle.
            if (updateCheckBoxStatusListener != null) {
                updateCheckBoxStatusListener.onUpdateCheckBoxStatus();
            } else {
                updateCheckBoxStatus();
            }
        } else {
            TPLog.d(TAG, "uncaught onclick event from View : " + view.getId());
        }
    }

    /**
     * These updaters do nothing before createView, while the view fields are still null. They
     * change the text only, so a view hidden for empty text stays hidden.
     */
    public void updateColorContent(SpannableString content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void updateContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void updateTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Without a listener every button simply dismisses the dialog; with one, the listener decides
     * what happens, including whether to dismiss.
     */
    private void notifyButtonClick(@TipsDialogButtonIndex int index, TipsDialog dialog) {
        if (onClickListener != null) {
            onClickListener.onButtonClickListener(index, dialog);
        } else {
            dismiss();
        }
    }

    public TipsDialog setUpdateViewListener(TipsDialogUpdateViewListener updateViewListener) {
        this.updateViewListener = updateViewListener;
        return this;
    }

    public TipsDialog setUpdateCheckBoxStatusListener(TipsDialogUpdateCheckBoxStatusListener listener) {
        this.updateCheckBoxStatusListener = listener;
        return this;
    }

    public TipsDialog setOnClickListener(TipsDialogOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public TipsDialog setTitleTextStyle(Typeface typeface) {
        this.titleTypeface = typeface;
        return this;
    }

    /**
     * Takes BUTTON_STYLE_NORMAL or BUTTON_STYLE_RIGHT_VERTICAL; any other value gets the normal
     * layout. It must be called before createView.
     */
    public TipsDialog setButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
        return this;
    }

    /**
     * Read only in createView, so it must be set before the view is created; unlike the other
     * setters it does not return this.
     */
    public void setCheckBoxResId(int checkBoxResId) {
        this.checkBoxResId = checkBoxResId;
    }

    /**
     * set button status
     * @param buttonIndex BUTTON_NEUTRAL/BUTTON_CANCEL/BUTTON_CONFIRM
     * @param enabled the status of button
     */
    public void setButtonEnabled(@TipsDialogButtonIndex int buttonIndex, boolean enabled) {
        // Uses the view fields directly, so createView must have run first; an unknown index does
        // nothing.
        switch (buttonIndex) {
            case BUTTON_NEUTRAL:
                neutralButton.setEnabled(enabled);
                break;
            case BUTTON_CANCEL:
                cancelButton.setEnabled(enabled);
                break;
            case BUTTON_CONFIRM:
                confirmButton.setEnabled(enabled);
                break;
            default:
                break;
        }
    }

    /**
     * update specific button text
     * @param buttonIndex BUTTON_NEUTRAL/BUTTON_CANCEL/BUTTON_CONFIRM
     * @param content the text to show
     * @param colorResId the color of text, 0 for default color
     * @param bold if the text show use {@link Typeface#BOLD} or {@link Typeface#NORMAL}
     */
    public void updateButtonText(@TipsDialogButtonIndex int buttonIndex, String content, @ColorRes int colorResId, boolean bold) {
        // Resolves the color once, with 0 mapping to black_80 as in bindButton. Unlike bindButton,
        // the weight comes from the flag, visibility is left as it is and no click listener is
        // attached, so a button hidden at bind time stays hidden.
        int colorTextId = colorResId == 0 ? ContextCompat.getColor(requireContext(),
                R.color.black_80) : ContextCompat.getColor(requireContext(), colorResId);
        switch (buttonIndex) {
            case BUTTON_NEUTRAL:
                neutralButton.setText(content);
                neutralButton.setTextColor(colorTextId);
                neutralButton.setTypeface(Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL));
                break;
            case BUTTON_CANCEL:
                cancelButton.setText(content);
                cancelButton.setTextColor(colorTextId);
                cancelButton.setTypeface(Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL));
                break;
            case BUTTON_CONFIRM:
                confirmButton.setText(content);
                confirmButton.setTextColor(colorTextId);
                confirmButton.setTypeface(Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL));
                break;
            default:
                break;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // super.show can throw IllegalStateException, for example after the host's state has been
        // saved; the error is logged and the dialog is not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            TPLog.e(TAG, e.toString());
        }
    }

    /**
     * update checkbox status
     */
    public void updateCheckBoxStatus() {
        // Flips the checkbox and needs createView to have run; a tap on the sub-content text uses
        // it unless an update listener is set.
        subContentCheckBox.setChecked(!subContentCheckBox.isChecked());
    }

    public boolean getCheckBoxStatus() {
        return subContentCheckBox.isChecked();
    }
}
