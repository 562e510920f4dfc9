/*
 * Gives typed access to the input_dialog layout, a FrameLayout root holding one AppCompatEditText.
 * bind looks the edit text up by id; if it is absent, control falls out of the labeled block to a
 * throw that names that id. Both inflate overloads end in bind, so every instance has its edit
 * text present.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the comment input dialog.
 */
public final class InputDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatEditText inputEditText;

    /**
     * Private, so instances come only from bind, after the edit text has been found.
     */
    private InputDialogBinding(@NonNull FrameLayout rootView, @NonNull AppCompatEditText inputEditText) {
        this.rootView = rootView;
        this.inputEditText = inputEditText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InputDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InputDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching; addView below then attaches, and it needs a non-null parent
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.input_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InputDialogBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this labeled block is the only way to reach the throw below, and id then
        // holds the id whose lookup failed.
        missingId:
        {
            id = R.id.input_edit_text;
            AppCompatEditText inputEditText = ViewBindings.findChildViewById(rootView, id);
            if (inputEditText == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a FrameLayout; any other root type fails here
            // with a ClassCastException.
            return new InputDialogBinding((FrameLayout) rootView, inputEditText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
