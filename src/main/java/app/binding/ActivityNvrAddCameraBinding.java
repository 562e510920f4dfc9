/*
 * Collects the root LinearLayout of activity_nvr_add_camera and sixteen child views into one
 * object: a title bar, a loading block with image, progress bar and text, a tip block, a tab row
 * with two tabs and a hint, a select-all row with its check box, a RecyclerView, an empty-state
 * block with its text, and a button. The inflate overloads inflate the layout and then call bind,
 * which is the only place a binding is constructed. bind looks the children up in a fixed order
 * inside one labelled block and either returns a fully filled binding or throws, so no field is
 * ever null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.jaltatia.uifoundation.view.TitleBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for activity_nvr_add_camera (the recorder adding the cameras: progress, tabs, the result list and next), with the views its screen uses.
 */
public final class ActivityNvrAddCameraBinding implements ViewBinding {
    /**
     * Public, unlike the private root in several other bindings here; it is assigned once and is
     * the same object getRoot returns.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar nvrAddCameraTitleBar;

    @NonNull
    public final LinearLayout nvrAddCameraLoadingLayout;

    @NonNull
    public final ImageView nvrAddCameraLoadingIv;

    @NonNull
    public final ProgressBar nvrAddCameraProgressBar;

    @NonNull
    public final TextView nvrAddCameraLoadingTv;

    @NonNull
    public final LinearLayout nvrAddCameraTipLayout;

    @NonNull
    public final LinearLayout nvrAddCameraTabLayout;

    @NonNull
    public final TextView nvrAddCameraAllTab;

    @NonNull
    public final TextView nvrAddCameraForeignTab;

    @NonNull
    public final TextView nvrAddCameraForeignHintTv;

    @NonNull
    public final LinearLayout nvrAddCameraSelectAllLayout;

    @NonNull
    public final CheckBox nvrAddCameraSelectAllCb;

    @NonNull
    public final RecyclerView nvrAddCameraRecyclerView;

    @NonNull
    public final LinearLayout nvrAddCameraEmptyLayout;

    @NonNull
    public final TextView nvrAddCameraEmptyTv;

    @NonNull
    public final Button nvrAddCameraNextTv;

    /**
     * Private, so a binding comes only from bind, which passes non-null views in the declared
     * parameter order; a new view has to be added here, to the fields and to bind at matching
     * positions.
     */
    private ActivityNvrAddCameraBinding(@NonNull LinearLayout rootView, @NonNull TitleBar nvrAddCameraTitleBar, @NonNull LinearLayout nvrAddCameraLoadingLayout, @NonNull ImageView nvrAddCameraLoadingIv, @NonNull ProgressBar nvrAddCameraProgressBar, @NonNull TextView nvrAddCameraLoadingTv, @NonNull LinearLayout nvrAddCameraTipLayout, @NonNull LinearLayout nvrAddCameraTabLayout, @NonNull TextView nvrAddCameraAllTab, @NonNull TextView nvrAddCameraForeignTab, @NonNull TextView nvrAddCameraForeignHintTv, @NonNull LinearLayout nvrAddCameraSelectAllLayout, @NonNull CheckBox nvrAddCameraSelectAllCb, @NonNull RecyclerView nvrAddCameraRecyclerView, @NonNull LinearLayout nvrAddCameraEmptyLayout, @NonNull TextView nvrAddCameraEmptyTv, @NonNull Button nvrAddCameraNextTv) {
        this.rootView = rootView;
        this.nvrAddCameraTitleBar = nvrAddCameraTitleBar;
        this.nvrAddCameraLoadingLayout = nvrAddCameraLoadingLayout;
        this.nvrAddCameraLoadingIv = nvrAddCameraLoadingIv;
        this.nvrAddCameraProgressBar = nvrAddCameraProgressBar;
        this.nvrAddCameraLoadingTv = nvrAddCameraLoadingTv;
        this.nvrAddCameraTipLayout = nvrAddCameraTipLayout;
        this.nvrAddCameraTabLayout = nvrAddCameraTabLayout;
        this.nvrAddCameraAllTab = nvrAddCameraAllTab;
        this.nvrAddCameraForeignTab = nvrAddCameraForeignTab;
        this.nvrAddCameraForeignHintTv = nvrAddCameraForeignHintTv;
        this.nvrAddCameraSelectAllLayout = nvrAddCameraSelectAllLayout;
        this.nvrAddCameraSelectAllCb = nvrAddCameraSelectAllCb;
        this.nvrAddCameraRecyclerView = nvrAddCameraRecyclerView;
        this.nvrAddCameraEmptyLayout = nvrAddCameraEmptyLayout;
        this.nvrAddCameraEmptyTv = nvrAddCameraEmptyTv;
        this.nvrAddCameraNextTv = nvrAddCameraNextTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNvrAddCameraBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and no attach; the caller decides where the root goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNvrAddCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params; attaching is left to addView below, and
        // a null parent with attach true throws there.
        View root = inflater.inflate(R.layout.activity_nvr_add_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNvrAddCameraBinding bind(@NonNull View rootView) {
        // Declared outside the block so that after a break it still holds the id of the lookup
        // that failed.
        int id;
        // Each failed lookup breaks out of this label to the single throw below instead of
        // repeating the throw sixteen times; control never falls off the end of the block because
        // the block ends in a return.
        missingId: {
            // id is set before every lookup; for example, if all views up to the tab row exist but
            // nvr_add_camera_all_tab does not, id holds that value at the break and the message
            // names it.
            id = R.id.nvr_add_camera_title_bar;
            TitleBar nvrAddCameraTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (nvrAddCameraTitleBar == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_loading_layout;
            LinearLayout nvrAddCameraLoadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (nvrAddCameraLoadingLayout == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_loading_iv;
            ImageView nvrAddCameraLoadingIv = ViewBindings.findChildViewById(rootView, id);
            if (nvrAddCameraLoadingIv == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_progress_bar;
            ProgressBar nvrAddCameraProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (nvrAddCameraProgressBar == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_loading_tv;
            TextView nvrAddCameraLoadingTv = ViewBindings.findChildViewById(rootView, id);
            if (nvrAddCameraLoadingTv == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_tip_layout;
            LinearLayout nvrAddCameraTipLayout = ViewBindings.findChildViewById(rootView, id);
            if (nvrAddCameraTipLayout == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_tab_layout;
            LinearLayout nvrAddCameraTabLayout = ViewBindings.findChildViewById(rootView, id);
            if (nvrAddCameraTabLayout == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_all_tab;
            TextView nvrAddCameraAllTab = ViewBindings.findChildViewById(rootView, id);
            if (nvrAddCameraAllTab == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_foreign_tab;
            TextView nvrAddCameraForeignTab = ViewBindings.findChildViewById(rootView, id);
            if (nvrAddCameraForeignTab == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_foreign_hint_tv;
            TextView nvrAddCameraForeignHintTv = ViewBindings.findChildViewById(rootView, id);
            if (nvrAddCameraForeignHintTv == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_select_all_layout;
            LinearLayout nvrAddCameraSelectAllLayout = ViewBindings.findChildViewById(rootView, id);
            if (nvrAddCameraSelectAllLayout == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_select_all_cb;
            CheckBox nvrAddCameraSelectAllCb = ViewBindings.findChildViewById(rootView, id);
            if (nvrAddCameraSelectAllCb == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_recycler_view;
            // The RecyclerView is found like any other view; this binding sets neither its adapter
            // nor its layout manager.
            RecyclerView nvrAddCameraRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (nvrAddCameraRecyclerView == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_empty_layout;
            LinearLayout nvrAddCameraEmptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (nvrAddCameraEmptyLayout == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_empty_tv;
            TextView nvrAddCameraEmptyTv = ViewBindings.findChildViewById(rootView, id);
            if (nvrAddCameraEmptyTv == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_next_tv;
            // The local type is Button, so the view with this id must be a Button or a subclass,
            // or the assignment throws ClassCastException.
            Button nvrAddCameraNextTv = ViewBindings.findChildViewById(rootView, id);
            if (nvrAddCameraNextTv == null) {
                break missingId;
            }
            // All sixteen lookups succeeded; the root cast still throws ClassCastException if the
            // layout's root is not a LinearLayout.
            return new ActivityNvrAddCameraBinding((LinearLayout) rootView, nvrAddCameraTitleBar, nvrAddCameraLoadingLayout, nvrAddCameraLoadingIv, nvrAddCameraProgressBar, nvrAddCameraLoadingTv, nvrAddCameraTipLayout, nvrAddCameraTabLayout, nvrAddCameraAllTab, nvrAddCameraForeignTab, nvrAddCameraForeignHintTv, nvrAddCameraSelectAllLayout, nvrAddCameraSelectAllCb, nvrAddCameraRecyclerView, nvrAddCameraEmptyLayout, nvrAddCameraEmptyTv, nvrAddCameraNextTv);
        }
        // getResourceName turns the numeric id into its package:type/name form so the message is
        // readable; it runs only on the failure path.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
