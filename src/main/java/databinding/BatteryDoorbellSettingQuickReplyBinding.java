/*
 * Binds battery_doorbell_setting_quick_reply to its NestedScrollView root and three required
 * children, looked up in this order: a RecyclerView, a TextView and a second RecyclerView. bind
 * checks them in turn and throws a NullPointerException naming the first missing id. inflate
 * builds the tree and defers to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for battery_doorbell_setting_quick_reply: the system quick replies, then the custom
 * section's title and list.
 */
public final class BatteryDoorbellSettingQuickReplyBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;

    @NonNull
    public final RecyclerView systemRecyclerView;

    @NonNull
    public final TextView customSectionView;

    @NonNull
    public final RecyclerView customRecyclerView;

    /**
     * Public, so a binding can also be built without bind's lookups. Callers doing so take on the
     * non-null rule that bind otherwise checks.
     */
    public BatteryDoorbellSettingQuickReplyBinding(
            @NonNull NestedScrollView rootView,
            @NonNull RecyclerView systemRecyclerView,
            @NonNull TextView customSectionView,
            @NonNull RecyclerView customRecyclerView
    ) {
        this.rootView = rootView;
        this.systemRecyclerView = systemRecyclerView;
        this.customSectionView = customSectionView;
        this.customRecyclerView = customRecyclerView;
    }

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static BatteryDoorbellSettingQuickReplyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BatteryDoorbellSettingQuickReplyBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated with attachToRoot false and added to parent manually when attachToParent is
        // true; attaching with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.battery_doorbell_setting_quick_reply, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BatteryDoorbellSettingQuickReplyBinding bind(@NonNull View rootView) {
        // Keeps the id of the current lookup so the code after the labeled block can name the view
        // that was not found.
        int id;
        missingId:
        {
            // Example: if custom_section_view is missing, system_recycler_view is found first, the
            // break leaves id at custom_section_view, and custom_recycler_view is not searched.
            id = R.id.system_recycler_view;
            RecyclerView systemRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (systemRecyclerView == null) {
                break missingId;
            }
            id = R.id.custom_section_view;
            TextView customSectionView = ViewBindings.findChildViewById(rootView, id);
            if (customSectionView == null) {
                break missingId;
            }
            id = R.id.custom_recycler_view;
            RecyclerView customRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (customRecyclerView == null) {
                break missingId;
            }
            // The cast to NestedScrollView runs only after the three lookups, so a wrong root type
            // surfaces as ClassCastException, not as the missing-view error.
            return new BatteryDoorbellSettingQuickReplyBinding((NestedScrollView) rootView, systemRecyclerView, customSectionView, customRecyclerView);
        }
        // Reached only by a break; turns the stored id into its package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
