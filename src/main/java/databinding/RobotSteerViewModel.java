/*
 * Wraps an inflated activity_pet_detection_about tree so callers reach its root LinearLayout and
 * title bar as public fields. Both inflate overloads create the tree and hand it to bind, and bind
 * can also wrap a tree the caller already has.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_pet_detection_about: the pet detection about page's title bar.
 */
public final class RobotSteerViewModel implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar petDetectionAboutTitleBar;

    private RobotSteerViewModel(@NonNull LinearLayout rootView, @NonNull TitleBar petDetectionAboutTitleBar) {
        this.rootView = rootView;
        this.petDetectionAboutTitleBar = petDetectionAboutTitleBar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotSteerViewModel inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotSteerViewModel inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets attachToParent false, so the parent only supplies layout parameters.
        // Attaching is left to the addView below, which needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_pet_detection_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotSteerViewModel bind(@NonNull View rootView) {
        // The title bar is found with a plain findViewById, and the result goes straight to the
        // constructor with no missing-view check.
        TitleBar titleBar = rootView.findViewById(R.id.pet_detection_about_title_bar);
        return new RobotSteerViewModel((LinearLayout) rootView, titleBar);
    }
}
