/*
 * Gives typed access to the views of the ring type settings screen. inflate creates the
 * fragment_setting_ring_type layout and passes its root to bind. bind looks up five child views by
 * id in a fixed order. It either builds the binding or throws an exception that names the first id
 * it could not find. The root must be a NestedScrollView because bind casts it, and the final
 * fields keep the same view objects for the life of the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for fragment_setting_ring_type: the ring type list, then the custom ringtone title,
 * divider, list and add entry.
 */
public final class FragmentSettingRingTypeBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;

    @NonNull
    public final RecyclerView ringTypeRecyclerView;

    @NonNull
    public final LinearLayout customRingtoneTitleLayout;

    @NonNull
    public final View customRingtoneDivider;

    @NonNull
    public final RecyclerView customRingtoneRecyclerView;

    @NonNull
    public final LinearLayout addCustomRingtoneLayout;

    /**
     * Stores the views as given without checking them; bind is the path that verifies each one
     * exists before calling this.
     */
    public FragmentSettingRingTypeBinding(
            @NonNull NestedScrollView rootView,
            @NonNull RecyclerView ringTypeRecyclerView,
            @NonNull LinearLayout customRingtoneTitleLayout,
            @NonNull View customRingtoneDivider,
            @NonNull RecyclerView customRingtoneRecyclerView,
            @NonNull LinearLayout addCustomRingtoneLayout
    ) {
        this.rootView = rootView;
        this.ringTypeRecyclerView = ringTypeRecyclerView;
        this.customRingtoneTitleLayout = customRingtoneTitleLayout;
        this.customRingtoneDivider = customRingtoneDivider;
        this.customRingtoneRecyclerView = customRingtoneRecyclerView;
        this.addCustomRingtoneLayout = addCustomRingtoneLayout;
    }

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached; the caller must add getRoot() itself.
     */
    @NonNull
    public static FragmentSettingRingTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingRingTypeBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing parent with false lets the inflater use the parent's layout params, while the
        // attach happens on the next step only when asked. Calling with attachToParent true and a
        // null parent fails at addView.
        View root = inflater.inflate(R.layout.fragment_setting_ring_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingRingTypeBinding bind(@NonNull View rootView) {
        // id always holds the last id tried, so after a break it names the view that was missing.
        int id;
        missingId:
        {
            // Lookups run in field order. If both the ring type list and the divider are absent,
            // the error names ring_type_recycler_view, because the first null breaks out.
            id = R.id.ring_type_recycler_view;
            RecyclerView ringTypeRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (ringTypeRecyclerView == null) {
                break missingId;
            }
            id = R.id.custom_ringtone_title_layout;
            LinearLayout customRingtoneTitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (customRingtoneTitleLayout == null) {
                break missingId;
            }
            id = R.id.custom_ringtone_divider;
            View customRingtoneDivider = ViewBindings.findChildViewById(rootView, id);
            if (customRingtoneDivider == null) {
                break missingId;
            }
            id = R.id.custom_ringtone_recycler_view;
            RecyclerView customRingtoneRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (customRingtoneRecyclerView == null) {
                break missingId;
            }
            id = R.id.add_custom_ringtone_layout;
            LinearLayout addCustomRingtoneLayout = ViewBindings.findChildViewById(rootView, id);
            if (addCustomRingtoneLayout == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the root is not a NestedScrollView; it runs
            // only after all five lookups have succeeded.
            return new FragmentSettingRingTypeBinding((NestedScrollView) rootView, ringTypeRecyclerView, customRingtoneTitleLayout, customRingtoneDivider, customRingtoneRecyclerView, addCustomRingtoneLayout);
        }
        // getResourceName gives a name of the form package:id/entry, so when the divider is absent
        // the message ends in id/custom_ringtone_divider.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
