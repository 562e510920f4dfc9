/*
 * Wraps the inflated fragment_setting_apply_to_other_channels layout and keeps its root and the
 * one RecyclerView found under it. inflate builds the views and passes them to bind, which checks
 * that the RecyclerView exists and otherwise throws with the id's resource name.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the layout fragment_setting_apply_to_other_channels: the channel list.
 */
public final class FragmentSettingApplyToOtherChannelsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Private, so bind is the only way to make one, and the RecyclerView is always the one found
     * under the root.
     */
    private FragmentSettingApplyToOtherChannelsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingApplyToOtherChannelsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingApplyToOtherChannelsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only; attaching is left to addView below, so bind gets the
        // inflated root and not parent.
        View root = inflater.inflate(R.layout.fragment_setting_apply_to_other_channels, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingApplyToOtherChannelsBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets a failed lookup break out past the return. id keeps the id that
        // was last tried, so the throw below reports it.
        missingId:
        {
            id = R.id.apply_to_other_channels_recyclerview;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            return new FragmentSettingApplyToOtherChannelsBinding((LinearLayout) rootView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
