/*
 * Wraps the inflated fragment_cloud_storage_downloading layout as a binding that holds only its
 * root LinearLayout. The inflate overloads create the view and then call bind. bind casts the root
 * without looking up any children, and getRoot returns it.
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
 * Binding for fragment_cloud_storage_downloading: its root (the fragment looks its views up by id).
 */
public final class FragmentCloudStorageDownloadingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private FragmentCloudStorageDownloadingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCloudStorageDownloadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCloudStorageDownloadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated without attaching it; attaching happens below only when
        // attachToParent is true, and in that case parent must not be null.
        View root = inflater.inflate(R.layout.fragment_cloud_storage_downloading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCloudStorageDownloadingBinding bind(@NonNull View rootView) {
        // No child views are resolved, so the only failure here is a ClassCastException when the
        // root is not a LinearLayout.
        return new FragmentCloudStorageDownloadingBinding((LinearLayout) rootView);
    }
}
