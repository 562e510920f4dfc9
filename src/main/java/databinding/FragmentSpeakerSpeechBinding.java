/*
 * Gives typed access to the root of nvr_speaker_speech and to its batch operation entry. bind
 * resolves that single child and throws naming its id if it is absent; otherwise it wraps the root
 * as a LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for layout nvr_speaker_speech (the views its screen uses).
 */
public final class FragmentSpeakerSpeechBinding implements ViewBinding {
    /**
     * Private, so callers reach the root only through getRoot().
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as plain View, so callers get only View methods without a cast.
     */
    @NonNull
    public final View batchOperationEntry;

    private FragmentSpeakerSpeechBinding(@NonNull LinearLayout rootView, @NonNull View batchOperationEntry) {
        this.rootView = rootView;
        this.batchOperationEntry = batchOperationEntry;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSpeakerSpeechBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSpeakerSpeechBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view the layout root for bind; attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.nvr_speaker_speech, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSpeakerSpeechBinding bind(@NonNull View rootView) {
        // With only one lookup, a failure always reports batchOperationEntry.
        int id;
        missingId:
        {
            id = R.id.batchOperationEntry;
            View batchOperationEntry = ViewBindings.findChildViewById(rootView, id);
            if (batchOperationEntry == null) {
                break missingId;
            }

            // The LinearLayout cast runs only after the child is found.
            return new FragmentSpeakerSpeechBinding((LinearLayout) rootView, batchOperationEntry);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
