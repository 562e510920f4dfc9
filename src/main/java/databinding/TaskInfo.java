/*
 * Binds the robot_setting_name layout's root LinearLayout to its clearable name input, tip text
 * and title bar. inflate builds the layout and passes its root to bind. bind finds the three
 * children in that order, and the first one missing throws a NullPointerException naming its id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.jaltatia.uifoundation.edittext.ClearEditText;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** View binding of layout robot_setting_name: the views its callers use. */
public final class TaskInfo implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ClearEditText nameInput;

    @NonNull
    public final TextView nameTip;

    @NonNull
    public final TitleBar titleBar;

    /**
     * Private, so instances come only from bind with all three views found.
     */
    private TaskInfo(@NonNull LinearLayout rootView, @NonNull ClearEditText nameInput, @NonNull TextView nameTip, @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.nameInput = nameInput;
        this.nameTip = nameTip;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TaskInfo inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TaskInfo inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout params; attaching happens separately so
        // that root is the layout root itself.
        View root = inflater.inflate(R.layout.robot_setting_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TaskInfo bind(@NonNull View rootView) {
        // Keeps the last id tried so the error message can name the missing one.
        int id;
        missingId:
        {
            id = R.id.name_input;
            ClearEditText nameInput = ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }
            id = R.id.name_tip;
            TextView nameTip = ViewBindings.findChildViewById(rootView, id);
            if (nameTip == null) {
                break missingId;
            }
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            // Requires the inflated root to be a LinearLayout; otherwise this cast throws
            // ClassCastException.
            return new TaskInfo((LinearLayout) rootView, nameInput, nameTip, titleBar);
        }
        // getResourceName gives the full resource name of the id that broke out of the block.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
