/*
 * Keeps the root view it was given and offers setters that find a child by id through the
 * inherited getView, change it and return the holder so calls can be chained; an id whose view is
 * not found is skipped without error.
 */
package com.jaltatia.uifoundation.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;

import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;

/**
 * The views of a custom layout dialog (or of a list item built the same way), looked up by id
 * once and kept.
 */
public class CustomLayoutDialogViewHolder extends BaseRecyclerViewHolder {

    /**
     * The same view is passed to the superclass constructor; it is kept here so callers can reach
     * the whole layout through getmConvertView.
     */
    private final View mConvertView;

    public CustomLayoutDialogViewHolder(View convertView) {
        super(convertView);
        mConvertView = convertView;
    }

    public static CustomLayoutDialogViewHolder create(View convertView) {
        return new CustomLayoutDialogViewHolder(convertView);
    }

    public View getmConvertView() {
        return mConvertView;
    }

    public CustomLayoutDialogViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public CustomLayoutDialogViewHolder setText(@IdRes int viewId, CharSequence text) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    public CustomLayoutDialogViewHolder setTextColor(@IdRes int viewId, @ColorInt int color) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setTextColor(color);
        }
        return this;
    }

    /** Sets the visibility of every view given. */
    public CustomLayoutDialogViewHolder setVisibility(int visibility, @IdRes int... viewIds) {
        // An empty id list changes nothing, and each id is looked up on its own, so one missing
        // view does not stop the rest.
        for (int id : viewIds) {
            View view = getView(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
        return this;
    }
}
