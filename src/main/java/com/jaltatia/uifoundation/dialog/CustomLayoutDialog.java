package com.jaltatia.uifoundation.dialog;

import androidx.annotation.LayoutRes;

/**
 * A BaseCustomLayoutDialog set up by calls instead of a subclass: the layout (setLayoutId) and a
 * listener that binds its views (setConvertViewHolder). Subclasses may instead override
 * intLayoutId and bind their views themselves. The listener is not kept across recreation.
 */
public class CustomLayoutDialog extends BaseCustomLayoutDialog {

    public interface CustomLayoutDialogConvertListener {
        void convertView(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dialog);
    }

    private CustomLayoutDialogConvertListener convertListener;

    public static CustomLayoutDialog init() {
        return new CustomLayoutDialog();
    }

    public static CustomLayoutDialog newInstance() {
        return new CustomLayoutDialog();
    }

    public static CustomLayoutDialog create() {
        return new CustomLayoutDialog();
    }

    public static CustomLayoutDialog applyWindowParams() {
        return new CustomLayoutDialog();
    }

    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dialog) {
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }

    public CustomLayoutDialog setLayoutId(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public CustomLayoutDialog setConvertViewHolder(CustomLayoutDialogConvertListener listener) {
        this.convertListener = listener;
        return this;
    }
}
