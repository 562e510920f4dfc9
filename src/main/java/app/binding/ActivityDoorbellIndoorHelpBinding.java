/*
 * Wraps the inflated activity_doorbell_indoor_help layout in an object that holds its root
 * LinearLayout and two child views, so a screen can reach them as fields. Either inflate overload
 * builds the view tree and passes it to bind, which looks up the title bar and then the text view
 * and fails as a whole if either is absent. Once the constructor has run, every field is final and
 * non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_doorbell_indoor_help (help when the indoor chime won't pair): the title bar and the contact-support button.
 */
public final class ActivityDoorbellIndoorHelpBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar vTitleBar;

    @NonNull
    public final TextView tvNext;

    private ActivityDoorbellIndoorHelpBinding(@NonNull LinearLayout rootView, @NonNull TitleBar vTitleBar, @NonNull TextView tvNext) {
        this.rootView = rootView;
        this.vTitleBar = vTitleBar;
        this.tvNext = tvNext;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDoorbellIndoorHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDoorbellIndoorHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, even when the caller asks to attach, so the parent only
        // supplies layout params; the branch below does the attaching, and a true flag with a null
        // parent throws at addView.
        View root = inflater.inflate(R.layout.activity_doorbell_indoor_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDoorbellIndoorHelpBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so the throw names the first absent view: a present
        // title bar with no contact text reports doorbell_indoor_help_contact_tv.
        int id = R.id.doorbell_indoor_help_title_bar;
        TitleBar vTitleBar = ViewBindings.findChildViewById(rootView, id);
        if (vTitleBar != null) {
            id = R.id.doorbell_indoor_help_contact_tv;
            TextView tvNext = ViewBindings.findChildViewById(rootView, id);
            if (tvNext != null) {
                return new ActivityDoorbellIndoorHelpBinding((LinearLayout) rootView, vTitleBar, tvNext);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
