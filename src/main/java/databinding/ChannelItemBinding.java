/*
 * Binds one list row whose root is a LinearLayout: a ChannelCover, a detail layout with name, IP,
 * MAC and brand/port texts, a new tag, a settings image and a bottom space view. bind looks up the
 * nine views in a fixed order and stops at the first one it cannot find, throwing
 * NullPointerException with that view's resource name. A returned binding therefore has every
 * field set. inflate creates the row from tester_ipc_channel_item and passes it through the same
 * bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.tplibcomm.ui.view.devicecover.ChannelCover;
import com.melsaro.ipc.R;

/**
 * Binding for tester_ipc_channel_item (a camera of the tester's list): cover, name, IP, MAC, brand and port, new tag, settings button and the last row's bottom space.
 */
public final class ChannelItemBinding implements ViewBinding {
    /**
     * Private here, so callers reach the row's root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ChannelCover coverView;

    @NonNull
    public final LinearLayout detailLayout;

    @NonNull
    public final TextView nameTv;

    @NonNull
    public final TextView ipTv;

    @NonNull
    public final TextView macTv;

    @NonNull
    public final TextView brandPortTv;

    @NonNull
    public final TextView newTagTv;

    @NonNull
    public final ImageView settingBtn;

    @NonNull
    public final View bottomSpace;

    private ChannelItemBinding(@NonNull LinearLayout rootView, @NonNull ChannelCover coverView, @NonNull LinearLayout detailLayout, @NonNull TextView nameTv, @NonNull TextView ipTv, @NonNull TextView macTv, @NonNull TextView brandPortTv, @NonNull TextView newTagTv, @NonNull ImageView settingBtn, @NonNull View bottomSpace) {
        this.rootView = rootView;
        this.coverView = coverView;
        this.detailLayout = detailLayout;
        this.nameTv = nameTv;
        this.ipTv = ipTv;
        this.macTv = macTv;
        this.brandPortTv = brandPortTv;
        this.newTagTv = newTagTv;
        this.settingBtn = settingBtn;
        this.bottomSpace = bottomSpace;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChannelItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChannelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies the layout params for the row's root. The row is added to parent
        // only when attachToParent is true, which then requires parent to be non-null.
        View root = inflater.inflate(R.layout.tester_ipc_channel_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChannelItemBinding bind(@NonNull View rootView) {
        // ViewBindings.findChildViewById searches the root's descendants but never matches the
        // root itself. It returns null when none has the id, and also when the root is not a
        // ViewGroup.
        ChannelCover coverView = ViewBindings.findChildViewById(rootView, R.id.tester_ipc_item_cover);
        if (coverView == null) {
            // getResourceName turns the numeric id into its package:type/name form for the
            // message. The lookups run in declaration order: if both the name and IP views were
            // absent, cover and detail would pass and the exception would name
            // tester_ipc_item_name.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_ipc_item_cover));
        }
        LinearLayout detailLayout = ViewBindings.findChildViewById(rootView, R.id.tester_ipc_item_detail);
        if (detailLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_ipc_item_detail));
        }
        TextView nameTv = ViewBindings.findChildViewById(rootView, R.id.tester_ipc_item_name);
        if (nameTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_ipc_item_name));
        }
        TextView ipTv = ViewBindings.findChildViewById(rootView, R.id.tester_ipc_item_ip);
        if (ipTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_ipc_item_ip));
        }
        TextView macTv = ViewBindings.findChildViewById(rootView, R.id.tester_ipc_item_mac);
        if (macTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_ipc_item_mac));
        }
        TextView brandPortTv = ViewBindings.findChildViewById(rootView, R.id.tester_ipc_item_brand_port);
        if (brandPortTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_ipc_item_brand_port));
        }
        TextView newTagTv = ViewBindings.findChildViewById(rootView, R.id.tester_ipc_item_new_tag);
        if (newTagTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_ipc_item_new_tag));
        }
        ImageView settingBtn = ViewBindings.findChildViewById(rootView, R.id.tester_ipc_item_setting);
        if (settingBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_ipc_item_setting));
        }
        // bottomSpace is held as a plain View, so any view type under this id is accepted.
        View bottomSpace = ViewBindings.findChildViewById(rootView, R.id.tester_ipc_item_bottom_space);
        if (bottomSpace == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_ipc_item_bottom_space));
        }
        // Reached only after all nine lookups succeed; the root cast still throws
        // ClassCastException if the root is not a LinearLayout.
        return new ChannelItemBinding((LinearLayout) rootView, coverView, detailLayout, nameTv, ipTv, macTv, brandPortTv, newTagTv, settingBtn, bottomSpace);
    }
}
