/*
 * Gives typed access to the six child views of the forced_removal layout plus its LinearLayout
 * root. Instances come only from bind, since the constructor is private; inflate creates the view
 * tree and passes its root to bind. bind looks the views up in the order title bar, image, state
 * text, on, off and next buttons. It throws a NullPointerException naming the first one absent.
 */
package app.binding5;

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
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the layout forced_removal: the device-add step for the doorbell's forced-removal alarm (its picture, state, the turn on and off buttons and next).
 */
public final class ForcedRemovalBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar forcedRemovalTitleBar;

    @NonNull
    public final ImageView forcedRemovalIv;

    @NonNull
    public final TextView forcedRemovalStateTv;

    @NonNull
    public final TextView forcedRemovalOpenBtn;

    @NonNull
    public final TextView forcedRemovalCloseBtn;

    @NonNull
    public final TextView forcedRemovalNextBtn;

    /**
     * Private, so every instance passes through bind's null checks and each field holds a view
     * actually found in the layout.
     */
    private ForcedRemovalBinding(@NonNull LinearLayout rootView, @NonNull TitleBar forcedRemovalTitleBar, @NonNull ImageView forcedRemovalIv, @NonNull TextView forcedRemovalStateTv, @NonNull TextView forcedRemovalOpenBtn, @NonNull TextView forcedRemovalCloseBtn, @NonNull TextView forcedRemovalNextBtn) {
        this.rootView = rootView;
        this.forcedRemovalTitleBar = forcedRemovalTitleBar;
        this.forcedRemovalIv = forcedRemovalIv;
        this.forcedRemovalStateTv = forcedRemovalStateTv;
        this.forcedRemovalOpenBtn = forcedRemovalOpenBtn;
        this.forcedRemovalCloseBtn = forcedRemovalCloseBtn;
        this.forcedRemovalNextBtn = forcedRemovalNextBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ForcedRemovalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ForcedRemovalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; adding the root to it happens afterwards
        // and requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.forced_removal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ForcedRemovalBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so a break leaves it naming the view that failed.
        int id;
        missingId:
        {
            // The title bar is checked first; if the root is not a ViewGroup, findChildViewById
            // finds nothing and this is the id reported.
            id = R.id.forced_removal_title_bar;
            TitleBar forcedRemovalTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (forcedRemovalTitleBar == null) {
                break missingId;
            }
            id = R.id.forced_removal_iv;
            ImageView forcedRemovalIv = ViewBindings.findChildViewById(rootView, id);
            if (forcedRemovalIv == null) {
                break missingId;
            }
            id = R.id.forced_removal_state_tv;
            TextView forcedRemovalStateTv = ViewBindings.findChildViewById(rootView, id);
            if (forcedRemovalStateTv == null) {
                break missingId;
            }
            id = R.id.forced_removal_open_btn;
            TextView forcedRemovalOpenBtn = ViewBindings.findChildViewById(rootView, id);
            if (forcedRemovalOpenBtn == null) {
                break missingId;
            }
            id = R.id.forced_removal_close_btn;
            TextView forcedRemovalCloseBtn = ViewBindings.findChildViewById(rootView, id);
            if (forcedRemovalCloseBtn == null) {
                break missingId;
            }
            id = R.id.forced_removal_next_btn;
            TextView forcedRemovalNextBtn = ViewBindings.findChildViewById(rootView, id);
            if (forcedRemovalNextBtn == null) {
                break missingId;
            }
            // Reached only when all six lookups succeeded; the root cast throws ClassCastException
            // if the layout's root is not a LinearLayout.
            return new ForcedRemovalBinding((LinearLayout) rootView, forcedRemovalTitleBar, forcedRemovalIv, forcedRemovalStateTv, forcedRemovalOpenBtn, forcedRemovalCloseBtn, forcedRemovalNextBtn);
        }
        // Reached only through a break; for a missing state text the message ends in
        // id/forced_removal_state_tv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
