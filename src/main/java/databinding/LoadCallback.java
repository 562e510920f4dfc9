/*
 * Binds the robot_fast_map_guide layout, exposing a start button, a pass button and a title bar
 * under a LinearLayout root. inflate builds the view tree and passes it to bind, which looks up
 * the three children in that order and throws for the first one that is missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** View binding of layout robot_fast_map_guide: the views its callers use. */
public final class LoadCallback implements ViewBinding {
    /**
     * Private, unlike the child fields, so callers reach the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonStart;

    @NonNull
    public final Button buttonPass;

    @NonNull
    public final TitleBar titleBar;

    private LoadCallback(@NonNull LinearLayout rootView, @NonNull Button buttonStart, @NonNull Button buttonPass, @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.buttonStart = buttonStart;
        this.buttonPass = buttonPass;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadCallback inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadCallback inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only. Attaching happens through addView, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.robot_fast_map_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadCallback bind(@NonNull View rootView) {
        int id;
        // A break leaves this block with id still set to the view that was not found. For example,
        // it names button_pass when button_start exists but button_pass does not.
        missingId:
        {
            id = R.id.button_start;
            Button buttonStart = ViewBindings.findChildViewById(rootView, id);
            if (buttonStart == null) {
                break missingId;
            }
            id = R.id.button_pass;
            Button buttonPass = ViewBindings.findChildViewById(rootView, id);
            if (buttonPass == null) {
                break missingId;
            }
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new LoadCallback((LinearLayout) rootView, buttonStart, buttonPass, titleBar);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
