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
 * Binding for activity_image_preview (ImagePreviewActivity): the pager of picked images, the top bar with back and select, and the thumbnail strip with the confirm button, found by id by the activity.
 */
public final class ActivityImagePreviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityImagePreviewBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_image_preview, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityImagePreviewBinding bind(@NonNull View rootView) {
        return new ActivityImagePreviewBinding((LinearLayout) rootView);
    }
}
