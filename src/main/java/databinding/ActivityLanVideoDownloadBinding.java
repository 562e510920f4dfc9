/*
 * Holds only the root LinearLayout of the LAN video download layout; no child views are looked up
 * or checked, so bind succeeds for any LinearLayout root.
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
 * Binding for the layout activity_lan_video_download: the download of the chosen LAN recordings (progress, result, the failed list and the album); its views are looked up by id.
 */
public final class ActivityLanVideoDownloadBinding implements ViewBinding {
    /**
     * Public and also returned by getRoot, so callers reach the same instance either way.
     */
    @NonNull
    public final LinearLayout rootView;

    private ActivityLanVideoDownloadBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLanVideoDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLanVideoDownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind receives the layout root; with attachToParent true, parent
        // must be non-null.
        View root = inflater.inflate(R.layout.activity_lan_video_download, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLanVideoDownloadBinding bind(@NonNull View rootView) {
        // No lookups: any LinearLayout binds, and a root of another class throws
        // ClassCastException.
        return new ActivityLanVideoDownloadBinding((LinearLayout) rootView);
    }
}
