package com.jaltatia.foundation.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melsaro.ipc.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * A dialog with a title, a message and a row of buttons. Each button has a number (1 usually
 * cancels, 2 confirms); a tap on it goes to the click listener with that number, or closes the
 * dialog when there is no listener.
 */
public class TipsDialog extends BaseDialog {
    public static final String TAG = TipsDialog.class.getSimpleName();
    private static final String KEY_TITLE = "tips_title";
    private static final String KEY_CONTENT = "tips_content";
    private static final String KEY_CANCELABLE = "tips_cancelable";
    private static final String KEY_CANCELABLE_ON_TOUCH_OUTSIDE = "tips_cancelable_outside";
    private static final int BUTTON_CONFIRM = 2;

    private final Map<Integer, ButtonSpec> buttons = new TreeMap<>();
    private ButtonClickListener buttonClickListener;
    private OnShowListener onShowListener;
    private OnViewCreatedListener onViewCreatedListener;
    private boolean buttonsHidden;
    private CharSequence title;
    private CharSequence message;
    private TextView titleView;
    private TextView messageView;

    public static TipsDialog newInstance(CharSequence title, CharSequence content, boolean cancelable,
                                         boolean cancelableOnTouchOutside) {
        Bundle args = new Bundle();
        args.putCharSequence(KEY_TITLE, title);
        args.putCharSequence(KEY_CONTENT, content);
        args.putBoolean(KEY_CANCELABLE, cancelable);
        args.putBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
        TipsDialog dialog = new TipsDialog();
        dialog.setArguments(args);
        dialog.title = title;
        dialog.message = content;
        return dialog;
    }

    // ---- buttons ----

    public TipsDialog addButton(int which, String text) {
        buttons.put(which, new ButtonSpec(text, 0));
        return this;
    }

    public TipsDialog addButton(int which, String text, int colorRes) {
        buttons.put(which, new ButtonSpec(text, colorRes));
        return this;
    }

    public TipsDialog setButton(int which, String text) {
        return addButton(which, text);
    }

    public TipsDialog addColoredButton(int which, String text, int colorRes) {
        return addButton(which, text, colorRes);
    }

    public TipsDialog addColorButton(int which, String text, int colorRes) {
        return addButton(which, text, colorRes);
    }

    public TipsDialog addButtonWithColor(int which, String text, int colorRes) {
        return addButton(which, text, colorRes);
    }

    /**
     * Shows the dialog without its button row.
     */
    public TipsDialog hideButtons() {
        buttonsHidden = true;
        return this;
    }

    // ---- listeners ----

    public TipsDialog setButtonClickListener(ButtonClickListener listener) {
        buttonClickListener = listener;
        return this;
    }

    public TipsDialog setOnClickListener(ButtonClickListener listener) {
        return setButtonClickListener(listener);
    }

    public TipsDialog setOnButtonClickListener(ButtonClickListener listener) {
        return setButtonClickListener(listener);
    }

    public TipsDialog setOnShowListener(OnShowListener listener) {
        onShowListener = listener;
        return this;
    }

    public TipsDialog setOnViewCreatedListener(OnViewCreatedListener listener) {
        onViewCreatedListener = listener;
        return this;
    }

    // ---- texts ----

    public TipsDialog setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            bindText(titleView, title);
        }
        return this;
    }

    public TipsDialog setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            bindText(messageView, message);
        }
        return this;
    }

    private static void bindText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    // ---- view ----

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.base_dialog_tips, container, false);
        titleView = view.findViewById(R.id.base_tips_title);
        messageView = view.findViewById(R.id.base_tips_message);
        Bundle args = getArguments();
        if (title == null && args != null) {
            title = args.getCharSequence(KEY_TITLE);
        }
        if (message == null && args != null) {
            message = args.getCharSequence(KEY_CONTENT);
        }
        bindText(titleView, title);
        bindText(messageView, message);
        LinearLayout buttonRow = view.findViewById(R.id.base_tips_buttons);
        buttonRow.setVisibility(buttonsHidden || buttons.isEmpty() ? View.GONE : View.VISIBLE);
        for (Map.Entry<Integer, ButtonSpec> entry : buttons.entrySet()) {
            final int which = entry.getKey();
            ButtonSpec spec = entry.getValue();
            TextView button = (TextView) inflater.inflate(R.layout.base_dialog_tips_button, buttonRow, false);
            button.setText(spec.text);
            int colorRes = spec.colorRes != 0 ? spec.colorRes
                    : which == BUTTON_CONFIRM ? R.color.base_dialog_confirm : R.color.base_dialog_cancel;
            button.setTextColor(ContextCompat.getColor(inflater.getContext(), colorRes));
            button.setOnClickListener(v -> onButtonClicked(which));
            buttonRow.addView(button);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (onViewCreatedListener != null) {
            onViewCreatedListener.onViewCreated();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (onShowListener != null) {
            onShowListener.onShow();
        }
    }

    private void onButtonClicked(int which) {
        if (buttonClickListener != null) {
            buttonClickListener.onButtonClickListener(which, this);
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected boolean isDialogCancelable() {
        return getArguments() != null && getArguments().getBoolean(KEY_CANCELABLE, false);
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return getArguments() != null && getArguments().getBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, false);
    }

    private static final class ButtonSpec {
        final String text;
        final int colorRes;

        ButtonSpec(String text, int colorRes) {
            this.text = text;
            this.colorRes = colorRes;
        }
    }

    /**
     * Told which button (by its number) was tapped.
     */
    public interface ButtonClickListener {
        void onButtonClickListener(int which, TipsDialog dialog);
    }

    public interface TipsDialogListener extends ButtonClickListener {
    }

    public interface OnButtonClickListener extends ButtonClickListener {
    }

    public interface OnShowListener {
        void onShow();
    }

    public interface OnViewCreatedListener {
        void onViewCreated();
    }
}
