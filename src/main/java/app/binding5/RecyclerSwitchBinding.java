/*
 * Binds the recycler_switch layout: a LinearLayout root holding a RecyclerView, a container, a
 * switch row, an AnimationSwitch and an empty-state text view. inflate creates the layout without
 * letting the inflater attach it, attaches it itself when asked, and passes the root to bind. bind
 * resolves all five children or throws, naming the first one missing.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.AnimationSwitch;

import com.melsaro.ipc.R;

public final class RecyclerSwitchBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvContent;

    @NonNull
    public final LinearLayout clContainer;

    @NonNull
    public final RelativeLayout clSwitch;

    @NonNull
    public final TextView tvEmpty;

    @NonNull
    public final AnimationSwitch switchToggle;

    public RecyclerSwitchBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvContent,
                                 @NonNull LinearLayout clContainer, @NonNull RelativeLayout clSwitch,
                                 @NonNull TextView tvEmpty, @NonNull AnimationSwitch switchToggle) {
        this.rootView = rootView;
        this.rvContent = rvContent;
        this.clContainer = clContainer;
        this.clSwitch = clSwitch;
        this.tvEmpty = tvEmpty;
        this.switchToggle = switchToggle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater's own attach flag is always false, so the returned view is the layout root.
        // parent still provides layout parameters, and when attachToParent is true it must be
        // non-null for addView.
        View root = inflater.inflate(R.layout.recycler_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerSwitchBinding bind(@NonNull View rootView) {
        // Lookups run in the order rv_content, cl_container, cl_switch, tv_empty, switch_toggle,
        // and id is overwritten before each. If cl_switch is missing, id stays R.id.cl_switch, the
        // message names it, and the later views are never looked up.
        int id = R.id.rv_content;
        RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
        if (rvContent != null) {
            id = R.id.cl_container;
            LinearLayout clContainer = ViewBindings.findChildViewById(rootView, id);
            if (clContainer != null) {
                id = R.id.cl_switch;
                RelativeLayout clSwitch = ViewBindings.findChildViewById(rootView, id);
                if (clSwitch != null) {
                    id = R.id.tv_empty;
                    TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
                    if (tvEmpty != null) {
                        id = R.id.switch_toggle;
                        AnimationSwitch switchToggle = ViewBindings.findChildViewById(rootView, id);
                        if (switchToggle != null) {
                            // Reached only after all five views are found; the root must be a
                            // LinearLayout for the cast to succeed.
                            return new RecyclerSwitchBinding((LinearLayout) rootView, rvContent, clContainer,
                                    clSwitch, tvEmpty, switchToggle);
                        }
                    }
                }
            }
        }
        final String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
