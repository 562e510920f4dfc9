/*
 * Inflates display_add_no_dev_tip and keeps only its root LinearLayout, so callers find the child
 * views themselves by id on getRoot(). The one-argument inflate delegates to the three-argument
 * form, which inflates the layout and then hands the root to bind.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for display_add_no_dev_tip (help when a display finds no camera): its root;
 * the screen looks up its views by id.
 */
public final class DisplayAddNoDevTipBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private DisplayAddNoDevTipBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DisplayAddNoDevTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DisplayAddNoDevTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the inflated root, not the parent, comes back. When
        // attachToParent is true the root is then added by hand, so parent must be non-null in
        // that case.
        View root = inflater.inflate(R.layout.display_add_no_dev_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DisplayAddNoDevTipBinding bind(@NonNull View rootView) {
        // Does no lookups. The only check is the cast, which throws ClassCastException for a root
        // that is not a LinearLayout.
        return new DisplayAddNoDevTipBinding((LinearLayout) rootView);
    }
}
