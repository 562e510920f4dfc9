/*
 * Binds layout nvr_speaker_set_name to its clearable name input, title bar and hint text. inflate
 * creates the tree and passes it to bind. bind looks the three views up in order and constructs an
 * instance only when each is found; otherwise it throws a NullPointerException naming the first
 * missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.edittext.ClearEditText;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for layout nvr_speaker_set_name (the views its screen uses).
 */
public final class ActivitySpeakerSetNameBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ClearEditText nameEdit;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView hintText;

    /**
     * Private; bind calls it only after all three lookups return non-null.
     */
    private ActivitySpeakerSetNameBinding(@NonNull LinearLayout rootView, @NonNull ClearEditText nameEdit, @NonNull TitleBar titleBar, @NonNull TextView hintText) {
        this.rootView = rootView;
        this.nameEdit = nameEdit;
        this.titleBar = titleBar;
        this.hintText = hintText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySpeakerSetNameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySpeakerSetNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by the explicit addView, not the inflater; it needs a non-null parent
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.nvr_speaker_set_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySpeakerSetNameBinding bind(@NonNull View rootView) {
        int id;
        // A null result breaks out with id unchanged. For example, if nameEdit is found but
        // titleBar is not, the message names titleBar and hintText is skipped.
        missingId:
        {
            id = R.id.nameEdit;
            ClearEditText nameEdit = ViewBindings.findChildViewById(rootView, id);
            if (nameEdit == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.hintText;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new ActivitySpeakerSetNameBinding((LinearLayout) rootView, nameEdit, titleBar, hintText);
        }
        // The local variable shares its name with the block label. Java keeps labels and variables
        // in separate namespaces, so here the name means the resource name string.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
