/*
 * Binds activity_app_boot and exposes its LinearLayout root, progress image and loading text.
 * Inflate produces the view tree and bind resolves both children by id, returning a binding only
 * when both are found and throwing a NullPointerException that names the missing id otherwise.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for activity_app_boot: its root and the views its callers use, all required.
 */
public final class ActivityAppBootBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView progressImage;
    @NonNull
    public final TextView loadingText;

    /**
     * Private; instances exist only after bind has found every child.
     */
    private ActivityAppBootBinding(@NonNull LinearLayout rootView, @NonNull ImageView progressImage, @NonNull TextView loadingText) {
        this.rootView = rootView;
        this.progressImage = progressImage;
        this.loadingText = loadingText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAppBootBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAppBootBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_app_boot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAppBootBinding bind(@NonNull View rootView) {
        // id starts at the first view's id so the throw below can name it when that first lookup
        // fails.
        int id = R.id.app_boot_progress_iv;
        missingId:
        {
            ImageView progressImage = ViewBindings.findChildViewById(rootView, id);
            if (progressImage == null) {
                break missingId;
            }

            // Reassigned before the second lookup, so a missing loading text reports
            // app_boot_loading_tv instead of the image's id.
            id = R.id.app_boot_loading_tv;
            TextView loadingText = ViewBindings.findChildViewById(rootView, id);
            if (loadingText == null) {
                break missingId;
            }

            // The cast runs after both lookups; a non-LinearLayout root throws ClassCastException.
            return new ActivityAppBootBinding((LinearLayout) rootView, progressImage, loadingText);
        }
        // Reached only through a break; converts id into its package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
