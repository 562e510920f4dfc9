/*
 * Binds the fragment_battery_doorbell_expose_level layout, whose LinearLayout root holds a single
 * CustomSeekBar. inflate creates the tree and calls bind. bind looks up the seek bar by id and
 * throws a NullPointerException naming that id if it is absent.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.seekbar.CustomSeekBar;
import com.melsaro.ipc.R;

/**
 * Binding for fragment_battery_doorbell_expose_level: the battery doorbell's exposure level seek
 * bar.
 */
public final class FragmentBatteryDoorbellExposeLevelBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final CustomSeekBar exposeLevelSeekBar;

    public FragmentBatteryDoorbellExposeLevelBinding(
            @NonNull LinearLayout rootView,
            @NonNull CustomSeekBar exposeLevelSeekBar
    ) {
        this.rootView = rootView;
        this.exposeLevelSeekBar = exposeLevelSeekBar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBatteryDoorbellExposeLevelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBatteryDoorbellExposeLevelBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // When given a parent, the inflater uses it only for the root's layout params. Attaching
        // happens through addView, so an attachToParent of true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_battery_doorbell_expose_level, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBatteryDoorbellExposeLevelBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // With only one lookup, a failure here can only report expose_level_seek_bar.
            id = R.id.expose_level_seek_bar;
            CustomSeekBar exposeLevelSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (exposeLevelSeekBar == null) {
                break missingId;
            }
            // Casting the root assumes the layout's top element is a LinearLayout; otherwise a
            // ClassCastException is thrown.
            return new FragmentBatteryDoorbellExposeLevelBinding((LinearLayout) rootView, exposeLevelSeekBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
