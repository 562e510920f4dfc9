/*
 * Wraps the ConstraintLayout root of the record_download layout and exposes no child views, so
 * bind does no id lookups and cannot fail for a missing view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.melsaro.ipc.R;

/**
 * Binding for the layout record_download: the record download screen (its views are looked up
 * by id).
 */
public final class RecordDownloadBinding implements ViewBinding {
    /**
     * Public here, unlike the private roots of the other bindings in this package, and also
     * returned by getRoot.
     */
    @NonNull
    public final ConstraintLayout rootView;

    private RecordDownloadBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecordDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecordDownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; the view joins the parent through addView
        // below, and only when attachToParent is set.
        View root = inflater.inflate(R.layout.record_download, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecordDownloadBinding bind(@NonNull View rootView) {
        // The only check is this cast: a root that is not a ConstraintLayout throws
        // ClassCastException.
        return new RecordDownloadBinding((ConstraintLayout) rootView);
    }
}
