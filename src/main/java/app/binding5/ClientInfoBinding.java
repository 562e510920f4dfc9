/*
 * Wraps the client info layout's root as a LinearLayout with no child fields. The constructor is
 * public, so a caller can wrap a root it already has without going through bind.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the connecting clients layout client_info; its callers look their views up by id, so it holds the root.
 */
public final class ClientInfoBinding implements ViewBinding {
    public final LinearLayout rootView;

    public ClientInfoBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ClientInfoBinding bind(View rootView) {
        // Casts without checks: a root of another type throws a ClassCastException, and null
        // passes through as a null field.
        return new ClientInfoBinding((LinearLayout) rootView);
    }

    public static ClientInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ClientInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Added to parent by hand only when asked, so the returned root is the layout's own;
        // parent must then be non-null.
        View root = inflater.inflate(R.layout.client_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
