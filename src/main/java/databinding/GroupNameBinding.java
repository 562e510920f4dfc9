/*
 * Gives typed access to the group name screen from the layout group_name: the title bar, the
 * combined edit text and the hint label. inflate builds the layout and passes the root to bind.
 * bind resolves the three children in order and throws naming the first one missing. Otherwise it
 * builds the binding through the private constructor, so each field of a returned binding is
 * non-null.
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
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the group name screen (title bar, name input and its hint).
 */
public final class GroupNameBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar groupNameTitleBar;

    @NonNull
    public final TPCommonEditTextCombine groupNameEditText;

    @NonNull
    public final TextView groupNameHintTv;

    /**
     * Only bind calls this, after its null checks.
     */
    private GroupNameBinding(@NonNull LinearLayout rootView, @NonNull TitleBar groupNameTitleBar, @NonNull TPCommonEditTextCombine groupNameEditText, @NonNull TextView groupNameHintTv) {
        this.rootView = rootView;
        this.groupNameTitleBar = groupNameTitleBar;
        this.groupNameEditText = groupNameEditText;
        this.groupNameHintTv = groupNameHintTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GroupNameBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing a null parent and false: the root is returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GroupNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view the layout root; with attach true the inflater would
        // return parent. A null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.group_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupNameBinding bind(@NonNull View rootView) {
        // Keeps the last id tried so the error names the missing view.
        int id;
        missingId:
        {
            // The title bar is checked first. If the title bar and the hint are both missing, only
            // group_name_title_bar is reported.
            id = R.id.group_name_title_bar;
            TitleBar groupNameTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (groupNameTitleBar == null) {
                break missingId;
            }

            id = R.id.group_name_edit_text;
            TPCommonEditTextCombine groupNameEditText = ViewBindings.findChildViewById(rootView, id);
            if (groupNameEditText == null) {
                break missingId;
            }

            id = R.id.group_name_hint_tv;
            TextView groupNameHintTv = ViewBindings.findChildViewById(rootView, id);
            if (groupNameHintTv == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all three lookups pass.
            return new GroupNameBinding((LinearLayout) rootView, groupNameTitleBar, groupNameEditText, groupNameHintTv);
        }
        // getResourceName yields the package:id/name form, for example ending in
        // id/group_name_hint_tv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
