/*
 * Gives callers the four views of the time-lapse home hint layout through final fields, so they
 * need no id lookups of their own. inflate builds the view tree from time_lapse_home_hint and
 * hands it to bind; a caller that already has the tree can call bind directly. bind either finds
 * every view and calls the private constructor, or throws, so a built instance never holds a null
 * field. getRoot returns the same root LinearLayout that bind was given.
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
import com.melsaro.ipc.R;

/**
 * Binding for time_lapse_home_hint: the time-lapse home's empty-album view and its storage message with the SD card button.
 */
public final class TimeLapseHomeHintBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot, which narrows the ViewBinding return type to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout emptyView;

    @NonNull
    public final LinearLayout messageLayout;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView checkSdcardButton;

    private TimeLapseHomeHintBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout emptyView, @NonNull LinearLayout messageLayout, @NonNull TextView hintText, @NonNull TextView checkSdcardButton) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.messageLayout = messageLayout;
        this.hintText = hintText;
        this.checkSdcardButton = checkSdcardButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimeLapseHomeHintBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimeLapseHomeHintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater size the root with the
        // parent's layout params, while the check below does the attaching. A true attachToParent
        // with a null parent fails at addView.
        View root = inflater.inflate(R.layout.time_lapse_home_hint, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by its id; a missing one throws with the id's name. */
    @NonNull
    public static TimeLapseHomeHintBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. After a break it names the first missing view,
        // because the lookups run top to bottom.
        int id;
        missingId: {
            id = R.id.time_lapse_hint_empty_view;
            LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }
            id = R.id.time_lapse_hint_message_layout;
            LinearLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
            if (messageLayout == null) {
                break missingId;
            }
            id = R.id.time_lapse_hint_text;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }
            id = R.id.time_lapse_hint_check_sdcard_btn;
            TextView checkSdcardButton = ViewBindings.findChildViewById(rootView, id);
            if (checkSdcardButton == null) {
                break missingId;
            }
            // The cast needs a LinearLayout root. Any other root type fails here with a
            // ClassCastException, even after every lookup has succeeded.
            return new TimeLapseHomeHintBinding((LinearLayout) rootView, emptyView, messageLayout, hintText, checkSdcardButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
