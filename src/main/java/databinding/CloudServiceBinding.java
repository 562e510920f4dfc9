/*
 * Binds robot_map_edit_set_area, a map area edit screen with a LinearLayout root. It holds an edit
 * tools view, an area list, an area-name tag frame, merge, add and delete controls built as
 * LinearLayouts with their own texts, select cancel and confirm buttons, confirm and rename
 * buttons for area info, and texts for area info and names. bind checks all nineteen child views
 * in a fixed order inside one labelled block and throws NullPointerException naming the first
 * missing one, so a returned binding has every field set. inflate creates the tree and goes
 * through the same bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout robot_map_edit_set_area: the views its callers use. */
public final class CloudServiceBinding implements ViewBinding {
    /**
     * Private; callers get the root through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Held as a plain View, so the lookup accepts any view type with this id. The same holds for
     * both constraint layout fields below.
     */
    @NonNull
    public final View layoutMapEditTools;

    @NonNull
    public final RecyclerView layoutMapAreaEditList;

    @NonNull
    public final Button buttonReturn;

    @NonNull
    public final FrameLayout layoutAreaNameTags;

    /**
     * Merge, add and delete are LinearLayouts, not Buttons. Each has its own text field
     * (textMergeArea, textAddArea, textDeleteArea), found separately by id.
     */
    @NonNull
    public final LinearLayout buttonMergeArea;

    @NonNull
    public final LinearLayout buttonAddArea;

    @NonNull
    public final LinearLayout buttonDeleteArea;

    @NonNull
    public final Button buttonCancelSelect;

    @NonNull
    public final Button buttonConfirmSelect;

    @NonNull
    public final Button buttonConfirmMapAreaInfo;

    @NonNull
    public final Button buttonRenameAreaInfo;

    @NonNull
    public final View constraintLayoutSelectAreaInfo;

    @NonNull
    public final TextView textViewMapAreaInfo;

    @NonNull
    public final TextView textCustomAreaName;

    @NonNull
    public final TextView textNoAreaName;

    @NonNull
    public final View constraintLayout;

    @NonNull
    public final TextView textMergeArea;

    @NonNull
    public final TextView textAddArea;

    @NonNull
    public final TextView textDeleteArea;

    /**
     * Stores views that bind has already checked; bind is its only caller.
     */
    private CloudServiceBinding(@NonNull LinearLayout rootView, @NonNull View layoutMapEditTools, @NonNull RecyclerView layoutMapAreaEditList, @NonNull Button buttonReturn, @NonNull FrameLayout layoutAreaNameTags, @NonNull LinearLayout buttonMergeArea, @NonNull LinearLayout buttonAddArea, @NonNull LinearLayout buttonDeleteArea, @NonNull Button buttonCancelSelect, @NonNull Button buttonConfirmSelect, @NonNull Button buttonConfirmMapAreaInfo, @NonNull Button buttonRenameAreaInfo, @NonNull View constraintLayoutSelectAreaInfo, @NonNull TextView textViewMapAreaInfo, @NonNull TextView textCustomAreaName, @NonNull TextView textNoAreaName, @NonNull View constraintLayout, @NonNull TextView textMergeArea, @NonNull TextView textAddArea, @NonNull TextView textDeleteArea) {
        this.rootView = rootView;
        this.layoutMapEditTools = layoutMapEditTools;
        this.layoutMapAreaEditList = layoutMapAreaEditList;
        this.buttonReturn = buttonReturn;
        this.layoutAreaNameTags = layoutAreaNameTags;
        this.buttonMergeArea = buttonMergeArea;
        this.buttonAddArea = buttonAddArea;
        this.buttonDeleteArea = buttonDeleteArea;
        this.buttonCancelSelect = buttonCancelSelect;
        this.buttonConfirmSelect = buttonConfirmSelect;
        this.buttonConfirmMapAreaInfo = buttonConfirmMapAreaInfo;
        this.buttonRenameAreaInfo = buttonRenameAreaInfo;
        this.constraintLayoutSelectAreaInfo = constraintLayoutSelectAreaInfo;
        this.textViewMapAreaInfo = textViewMapAreaInfo;
        this.textCustomAreaName = textCustomAreaName;
        this.textNoAreaName = textNoAreaName;
        this.constraintLayout = constraintLayout;
        this.textMergeArea = textMergeArea;
        this.textAddArea = textAddArea;
        this.textDeleteArea = textDeleteArea;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CloudServiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CloudServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached and then calling addView gives the root layout params from parent
        // while adding it only once. With attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.robot_map_edit_set_area, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CloudServiceBinding bind(@NonNull View rootView) {
        // Set before each of the nineteen lookups, so after a break it names the view that was not
        // found.
        int id;
        // The only normal exit from this block is the return at its end. Every failed lookup
        // breaks out to the shared throw below.
        missingId:
        {
            id = R.id.layout_map_edit_tools;
            // findChildViewById searches below the root, never the root itself. It returns null
            // when no descendant has the id or when the root is not a ViewGroup.
            View layoutMapEditTools = ViewBindings.findChildViewById(rootView, id);
            if (layoutMapEditTools == null) {
                // Lookups after a failed one never run, so a layout missing several views reports
                // only the earliest in this order.
                break missingId;
            }
            id = R.id.layout_map_area_edit_list;
            RecyclerView layoutMapAreaEditList = ViewBindings.findChildViewById(rootView, id);
            if (layoutMapAreaEditList == null) {
                break missingId;
            }
            id = R.id.button_return;
            Button buttonReturn = ViewBindings.findChildViewById(rootView, id);
            if (buttonReturn == null) {
                break missingId;
            }
            id = R.id.layout_area_name_tags;
            FrameLayout layoutAreaNameTags = ViewBindings.findChildViewById(rootView, id);
            if (layoutAreaNameTags == null) {
                break missingId;
            }
            id = R.id.button_merge_area;
            LinearLayout buttonMergeArea = ViewBindings.findChildViewById(rootView, id);
            if (buttonMergeArea == null) {
                break missingId;
            }
            id = R.id.button_add_area;
            LinearLayout buttonAddArea = ViewBindings.findChildViewById(rootView, id);
            if (buttonAddArea == null) {
                break missingId;
            }
            id = R.id.button_delete_area;
            LinearLayout buttonDeleteArea = ViewBindings.findChildViewById(rootView, id);
            if (buttonDeleteArea == null) {
                break missingId;
            }
            id = R.id.button_cancel_select;
            Button buttonCancelSelect = ViewBindings.findChildViewById(rootView, id);
            if (buttonCancelSelect == null) {
                break missingId;
            }
            id = R.id.button_confirm_select;
            Button buttonConfirmSelect = ViewBindings.findChildViewById(rootView, id);
            if (buttonConfirmSelect == null) {
                break missingId;
            }
            id = R.id.button_confirm_map_area_info;
            Button buttonConfirmMapAreaInfo = ViewBindings.findChildViewById(rootView, id);
            if (buttonConfirmMapAreaInfo == null) {
                break missingId;
            }
            id = R.id.button_rename_area_info;
            Button buttonRenameAreaInfo = ViewBindings.findChildViewById(rootView, id);
            if (buttonRenameAreaInfo == null) {
                break missingId;
            }
            id = R.id.constraint_layout_select_area_info;
            // Another plain View lookup: its class is not checked, only that a view with this id
            // exists.
            View constraintLayoutSelectAreaInfo = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayoutSelectAreaInfo == null) {
                break missingId;
            }
            id = R.id.text_view_map_area_info;
            TextView textViewMapAreaInfo = ViewBindings.findChildViewById(rootView, id);
            if (textViewMapAreaInfo == null) {
                break missingId;
            }
            id = R.id.text_custom_area_name;
            TextView textCustomAreaName = ViewBindings.findChildViewById(rootView, id);
            if (textCustomAreaName == null) {
                break missingId;
            }
            id = R.id.text_no_area_name;
            TextView textNoAreaName = ViewBindings.findChildViewById(rootView, id);
            if (textNoAreaName == null) {
                break missingId;
            }
            id = R.id.constraint_layout;
            View constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }
            id = R.id.text_merge_area;
            TextView textMergeArea = ViewBindings.findChildViewById(rootView, id);
            if (textMergeArea == null) {
                break missingId;
            }
            id = R.id.text_add_area;
            TextView textAddArea = ViewBindings.findChildViewById(rootView, id);
            if (textAddArea == null) {
                break missingId;
            }
            id = R.id.text_delete_area;
            TextView textDeleteArea = ViewBindings.findChildViewById(rootView, id);
            if (textDeleteArea == null) {
                break missingId;
            }
            // Reached only when all nineteen lookups succeeded; the root cast still throws
            // ClassCastException if the root is not a LinearLayout. The arguments follow the
            // constructor's field order.
            return new CloudServiceBinding((LinearLayout) rootView, layoutMapEditTools, layoutMapAreaEditList, buttonReturn, layoutAreaNameTags, buttonMergeArea, buttonAddArea, buttonDeleteArea, buttonCancelSelect, buttonConfirmSelect, buttonConfirmMapAreaInfo, buttonRenameAreaInfo, constraintLayoutSelectAreaInfo, textViewMapAreaInfo, textCustomAreaName, textNoAreaName, constraintLayout, textMergeArea, textAddArea, textDeleteArea);
        }
        // Example: if both text_no_area_name and text_delete_area are absent, the fourteen lookups
        // before text_no_area_name pass and the chain breaks there. The message is then the fixed
        // prefix followed by text_no_area_name's full resource name, and text_delete_area is never
        // checked.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
