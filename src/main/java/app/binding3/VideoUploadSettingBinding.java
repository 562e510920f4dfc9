/*
 * Provides the root of activity_video_upload_setting, either freshly inflated or an existing view,
 * through getRoot; it finds no children, so bind fails only if the root is not a LinearLayout.
 * Both inflate overloads end in bind.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import android.widget.LinearLayout;
import com.melsaro.ipc.R;

/**
 * Binding for activity_video_upload_setting: the cloud upload switch and its upload time row; the
 * screen looks up its views by id.
 */
public final class VideoUploadSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private VideoUploadSettingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoUploadSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoUploadSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the parent only shapes layout params; attaching is left to the
        // addView below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_video_upload_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoUploadSettingBinding bind(@NonNull View rootView) {
        // Wraps the given view without any id lookup; the cast requires a LinearLayout root.
        return new VideoUploadSettingBinding((LinearLayout) rootView);
    }
}
