/*
 * Binds the nvr_audio_dialog layout: a TouchButton for talking, a cancel text and a status text
 * under a LinearLayout root. inflate creates the view tree and calls bind. bind checks the three
 * children in that order and either builds the binding or throws for the first missing id.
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
import com.jaltatia.uifoundation.button.TouchButton;
import com.melsaro.ipc.R;

/**
 * Binding for layout nvr_audio_dialog (the views its screen uses).
 */
public final class NVRAudioBinding implements ViewBinding {
    /**
     * Private, so getRoot is the only way to reach the root.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TouchButton talkButton;

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final TextView statusText;

    private NVRAudioBinding(@NonNull LinearLayout rootView, @NonNull TouchButton talkButton, @NonNull TextView cancelButton, @NonNull TextView statusText) {
        this.rootView = rootView;
        this.talkButton = talkButton;
        this.cancelButton = cancelButton;
        this.statusText = statusText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NVRAudioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NVRAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only. addView attaches afterwards and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.nvr_audio_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NVRAudioBinding bind(@NonNull View rootView) {
        int id;
        // After a break, id names the absent view. For example, it names statusText when
        // talkButton and cancelButton are found but statusText is not.
        missingId:
        {
            id = R.id.talkButton;
            TouchButton talkButton = ViewBindings.findChildViewById(rootView, id);
            if (talkButton == null) {
                break missingId;
            }

            id = R.id.cancelButton;
            TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException at this cast, even after
            // all three lookups have passed.
            return new NVRAudioBinding((LinearLayout) rootView, talkButton, cancelButton, statusText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
