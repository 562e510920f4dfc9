/*
 * Binds activity_app_guide, exposing its LinearLayout root and one required TextView. bind runs
 * the single lookup; if the view is found it builds the binding, otherwise it throws a
 * NullPointerException naming the id.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for activity_app_guide: its root and the views its callers use, all required.
 */
public final class ActivityAppGuideBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView guideButton;

    private ActivityAppGuideBinding(@NonNull LinearLayout rootView, @NonNull TextView guideButton) {
        this.rootView = rootView;
        this.guideButton = guideButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAppGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAppGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach; with attachToParent true, the addView below needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_app_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAppGuideBinding bind(@NonNull View rootView) {
        // With a single lookup, id never changes, so any failure reports app_guide_btn.
        int id = R.id.app_guide_btn;
        missingId:
        {
            TextView guideButton = ViewBindings.findChildViewById(rootView, id);
            if (guideButton == null) {
                break missingId;
            }

            // The root cast is the second possible failure: a root of another type throws
            // ClassCastException.
            return new ActivityAppGuideBinding((LinearLayout) rootView, guideButton);
        }
        // getResourceName gives the package:type/entry form of the id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
