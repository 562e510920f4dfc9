/*
 * Wraps an inflated storage_card_info root as a ViewBinding with no child lookups: inflate builds
 * the tree and passes it to bind, which only casts the root to LinearLayout.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the storage card info layout storage_card_info; its callers look their views up by id, so it holds the root.
 */
public final class StorageCardInfoBinding implements ViewBinding {
    public final LinearLayout rootView;

    public StorageCardInfoBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The cast is unchecked, so a root that is not a LinearLayout throws ClassCastException here.
     */
    public static StorageCardInfoBinding bind(View rootView) {
        return new StorageCardInfoBinding((LinearLayout) rootView);
    }

    public static StorageCardInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static StorageCardInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching, so the parent only supplies layout
        // params; addView below attaches the root and needs a non-null parent when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.storage_card_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
