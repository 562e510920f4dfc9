/*
 * Wraps the fragment_image_preview layout as a binding that holds only its root LinearLayout,
 * which stays private and is reached through getRoot. The inflate overloads inflate the view
 * unattached and then bind it. bind casts the root without resolving any children.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melsaro.ipc.R;

/**
 * Binding for fragment_image_preview (ImagePreviewFragment): one zoomable picture, found by id by the fragment.
 */
public final class FragmentImagePreviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private FragmentImagePreviewBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentImagePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_image_preview, parent, false);
        // Unlike a bare attachToParent check, this also requires a parent, so a true flag with a
        // null parent just returns an unattached view instead of throwing.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentImagePreviewBinding bind(@NonNull View rootView) {
        // The only failure path is a ClassCastException when the root is not a LinearLayout.
        return new FragmentImagePreviewBinding((LinearLayout) rootView);
    }
}
