/*
 * Binds the channel name layout: a LinearLayout root holding a RecyclerView and a tips TextView.
 * bind looks up the list first and the tips text second. It throws a NullPointerException naming
 * the first id it cannot find, so a returned binding always has both fields set.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the layout channel_name: the channel name list.
 */
public final class ChannelNameBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView nameTipsView;

    private ChannelNameBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull TextView nameTipsView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.nameTipsView = nameTipsView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChannelNameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChannelNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the root, not the parent, is returned; with attachToParent true,
        // a null parent makes addView throw.
        View root = inflater.inflate(R.layout.channel_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChannelNameBinding bind(@NonNull View rootView) {
        // The id being looked up, kept outside the block so the throw can name it after a break.
        int id;
        missingId:
        {
            // Checked first: if both views were absent, the message would name recyclerView.
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.name_tips_tv;
            TextView nameTipsView = ViewBindings.findChildViewById(rootView, id);
            if (nameTipsView == null) {
                break missingId;
            }
            // A root of any type but LinearLayout fails this cast with a ClassCastException.
            return new ChannelNameBinding((LinearLayout) rootView, recyclerView, nameTipsView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
