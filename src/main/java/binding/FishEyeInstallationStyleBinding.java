/*
 * Wraps the root LinearLayout of fish_eye_installation_style and exposes nothing else, leaving
 * view lookups by id to callers. The inflate methods build the view tree from the layout and end
 * in bind, which only casts the root.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the fish-eye installation style layout fish_eye_installation_style; its callers look their views up by id, so it holds the root.
 */
public final class FishEyeInstallationStyleBinding implements ViewBinding {
    public final LinearLayout rootView;

    /**
     * Public, so any LinearLayout can be wrapped directly, without inflating the layout.
     */
    public FishEyeInstallationStyleBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FishEyeInstallationStyleBinding bind(View rootView) {
        return new FishEyeInstallationStyleBinding((LinearLayout) rootView);
    }

    public static FishEyeInstallationStyleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FishEyeInstallationStyleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that this call returns the root rather than the parent. The root
        // is added afterwards only when attachToParent is true, which then needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.fish_eye_installation_style, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
