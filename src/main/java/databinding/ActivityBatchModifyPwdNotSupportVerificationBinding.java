/*
 * Binds activity_batch_modify_pwd_not_support_verification, keeping its LinearLayout root, a
 * TitleBar and a RecyclerView. Both inflate overloads inflate the layout and pass the root to
 * bind. bind checks title_bar and then recycler_view, and throws an exception naming the first id
 * it cannot find, so a binding always holds both views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.jaltatia.uifoundation.view.TitleBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the layout activity_batch_modify_pwd_not_support_verification: the devices of a batch password change that can't be verified with a code.
 */
public final class ActivityBatchModifyPwdNotSupportVerificationBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final RecyclerView recyclerView;

    private ActivityBatchModifyPwdNotSupportVerificationBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull RecyclerView recyclerView) {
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
    public static ActivityBatchModifyPwdNotSupportVerificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBatchModifyPwdNotSupportVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the parent only shapes the root's layout params; attaching
        // happens below if asked.
        View root = inflater.inflate(R.layout.activity_batch_modify_pwd_not_support_verification, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBatchModifyPwdNotSupportVerificationBinding bind(@NonNull View rootView) {
        // Keeps the id under check so the message after the block names the view that was absent.
        int id;
        missingId:
        {
            id = R.id.title_bar;
            // findChildViewById searches below the root, so an id set on the root itself is not
            // matched.
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // The only normal return; the root must be a LinearLayout, or the cast throws a
            // ClassCastException.
            return new ActivityBatchModifyPwdNotSupportVerificationBinding((LinearLayout) rootView, titleBar, recyclerView);
        }
        // getResourceName yields the full package:type/name form, and throws
        // Resources.NotFoundException for an unknown id.
        String missingId = rootView.getResources().getResourceName(id);
        // If both views are missing, the check stops at title_bar, and that id is the only one
        // named.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
