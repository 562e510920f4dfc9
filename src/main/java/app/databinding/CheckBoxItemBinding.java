/*
 * Binds a checkbox row: a LinearLayout root holding a TPSettingCheckBox and a caption TextView.
 * bind checks the checkbox first, then the text, and throws at the first one absent; missingId
 * only builds the exception so each caller can throw it, which lets the compiler see that the
 * branch ends.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.melsaro.ipc.R;

public final class CheckBoxItemBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TPSettingCheckBox checkBox;
    public final TextView captionText;

    public CheckBoxItemBinding(@NonNull LinearLayout rootView,
                               @NonNull com.jaltatia.uifoundation.view.TPSettingCheckBox checkBox,
                               @NonNull TextView text) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.captionText = text;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CheckBoxItemBinding bind(@NonNull View root) {
        int id_checkbox = R.id.check_box_item_check_box;
        int id_text = R.id.check_box_item_text;

        // findChildViewById is generic, so the target type is inferred from the variable; a view
        // of another type with this id fails with ClassCastException at this assignment.
        TPSettingCheckBox checkBox = ViewBindings.findChildViewById(root, id_checkbox);
        if (checkBox == null) {
            throw missingId(root, id_checkbox);
        }

        TextView text = ViewBindings.findChildViewById(root, id_text);
        if (text == null) {
            throw missingId(root, id_text);
        }
        return new CheckBoxItemBinding((LinearLayout) root, checkBox, text);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        // getResourceName turns the numeric id into its full resource name for the message.
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
