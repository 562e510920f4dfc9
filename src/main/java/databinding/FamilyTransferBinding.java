/*
 * Inflates or wraps the family transfer layout and keeps typed references to its title bar and
 * list. Both inflate overloads end in bind. bind finds the two children in order and throws with
 * the first missing one's resource name, so no binding is built with a view unset.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the family transfer screen (title bar and the list of the other homes).
 */
public final class FamilyTransferBinding implements ViewBinding {
    /**
     * Private, unlike the two view fields; callers reach the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final RecyclerView recyclerView;

    private FamilyTransferBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FamilyTransferBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FamilyTransferBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that bind receives this layout's root rather than the parent. The
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.family_transfer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FamilyTransferBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each search, so a break leaves it holding the id that was not
        // found. The title bar is checked first; if both views are missing, the message names
        // family_transfer_title_bar.
        missingId:
        {
            id = R.id.family_transfer_title_bar;
            // findChildViewById is generic, so a view with this id of another type throws
            // ClassCastException at the assignment.
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.family_transfer_recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root; otherwise it throws ClassCastException.
            return new FamilyTransferBinding((LinearLayout) rootView, titleBar, recyclerView);
        }
        // The id is turned into its package:type/entry name so the message shows which view is
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
