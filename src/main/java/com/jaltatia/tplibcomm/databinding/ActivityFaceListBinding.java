/*
 * Gives callers direct references to the views of activity_face_list without per-view lookups.
 * Both inflate overloads end in bind, which can also be called on a view inflated elsewhere. bind
 * finds each required child by id in a fixed order and builds the binding only if every one
 * exists. The first missing id is reported by resource name in a NullPointerException. The binding
 * holds nothing but its final view fields.
 */
package com.jaltatia.tplibcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_face_list, the layout its callers share: title bar, refreshable device list with a sticky group header and confirm button, the device-name editor with its buttons, and the motor toast text.
 */
public final class ActivityFaceListBinding implements ViewBinding {
    /**
     * Root of the layout. bind casts its argument to LinearLayout, so the root has to be one.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final FrameLayout stickyHeaderContainer;

    @NonNull
    public final RecyclerView deviceRecyclerView;

    @NonNull
    public final TextView confirmButton;

    @NonNull
    public final FrameLayout deviceNameFl;

    @NonNull
    public final TextView nicknameValueTv;

    @NonNull
    public final EditText nicknameValueEdt;

    @NonNull
    public final TextView nicknameClearTv;

    @NonNull
    public final TextView recommendNameTv;

    @NonNull
    public final TextView cancelBtnTv;

    @NonNull
    public final TextView applyBtnTv;

    @NonNull
    public final TextView motorToastTipsTv;

    /**
     * Private, with bind as the only caller. bind passes only views it has found, so every field
     * stays non-null for the binding's lifetime.
     */
    private ActivityFaceListBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull FrameLayout stickyHeaderContainer, @NonNull RecyclerView deviceRecyclerView, @NonNull TextView confirmButton, @NonNull FrameLayout deviceNameFl, @NonNull TextView nicknameValueTv, @NonNull EditText nicknameValueEdt, @NonNull TextView nicknameClearTv, @NonNull TextView recommendNameTv, @NonNull TextView cancelBtnTv, @NonNull TextView applyBtnTv, @NonNull TextView motorToastTipsTv) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.swipeRefresh = swipeRefresh;
        this.stickyHeaderContainer = stickyHeaderContainer;
        this.deviceRecyclerView = deviceRecyclerView;
        this.confirmButton = confirmButton;
        this.deviceNameFl = deviceNameFl;
        this.nicknameValueTv = nicknameValueTv;
        this.nicknameValueEdt = nicknameValueEdt;
        this.nicknameClearTv = nicknameClearTv;
        this.recommendNameTv = recommendNameTv;
        this.cancelBtnTv = cancelBtnTv;
        this.applyBtnTv = applyBtnTv;
        this.motorToastTipsTv = motorToastTipsTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Returns the root for the caller to place, for example through setContentView. The
        // binding itself attaches it only in the three-argument inflate.
        return rootView;
    }

    @NonNull
    public static ActivityFaceListBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root gets no parent layout params and is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFaceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes the parent but attachToRoot false, so the parent only supplies layout params; the
        // add, if any, follows.
        View root = inflater.inflate(R.layout.activity_face_list, parent, false);
        // Attaches only when asked and a parent exists. With attachToParent true and a null
        // parent, the root is left unattached and is still returned bound, without throwing.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // bind gets the inflated root, so lookups search below it and not from the parent.
        return bind(root);
    }

    @NonNull
    public static ActivityFaceListBinding bind(@NonNull View rootView) {
        // id starts at the first lookup and is updated before each next one, so at any break it
        // names the view that was not found.
        int id = R.id.titleBar;
        // Each null lookup breaks out of this block to the error path; only a full pass reaches
        // the return inside it.
        missingId:
        {
            // The lookup searches the root's children by id; null means the inflated layout lacks
            // that view.
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.swipeRefresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }
            id = R.id.stickyHeaderContainer;
            FrameLayout stickyHeaderContainer = ViewBindings.findChildViewById(rootView, id);
            if (stickyHeaderContainer == null) {
                break missingId;
            }
            id = R.id.deviceRecyclerView;
            RecyclerView deviceRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (deviceRecyclerView == null) {
                break missingId;
            }
            id = R.id.confirmButton;
            TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }
            id = R.id.deviceNameFl;
            FrameLayout deviceNameFl = ViewBindings.findChildViewById(rootView, id);
            if (deviceNameFl == null) {
                break missingId;
            }
            id = R.id.nicknameValueTv;
            TextView nicknameValueTv = ViewBindings.findChildViewById(rootView, id);
            if (nicknameValueTv == null) {
                break missingId;
            }
            id = R.id.nicknameValueEdt;
            EditText nicknameValueEdt = ViewBindings.findChildViewById(rootView, id);
            if (nicknameValueEdt == null) {
                break missingId;
            }
            id = R.id.nicknameClearTv;
            TextView nicknameClearTv = ViewBindings.findChildViewById(rootView, id);
            if (nicknameClearTv == null) {
                break missingId;
            }
            id = R.id.recommendNameTv;
            TextView recommendNameTv = ViewBindings.findChildViewById(rootView, id);
            if (recommendNameTv == null) {
                break missingId;
            }
            id = R.id.cancelBtnTv;
            TextView cancelBtnTv = ViewBindings.findChildViewById(rootView, id);
            if (cancelBtnTv == null) {
                break missingId;
            }
            id = R.id.applyBtnTv;
            TextView applyBtnTv = ViewBindings.findChildViewById(rootView, id);
            if (applyBtnTv == null) {
                break missingId;
            }
            id = R.id.motorToastTipsTv;
            TextView motorToastTipsTv = ViewBindings.findChildViewById(rootView, id);
            if (motorToastTipsTv == null) {
                break missingId;
            }
            // All thirteen lookups have succeeded here. The cast throws ClassCastException if the
            // root is not a LinearLayout.
            return new ActivityFaceListBinding((LinearLayout) rootView, titleBar, swipeRefresh, stickyHeaderContainer, deviceRecyclerView, confirmButton, deviceNameFl, nicknameValueTv, nicknameValueEdt, nicknameClearTv, recommendNameTv, cancelBtnTv, applyBtnTv, motorToastTipsTv);
        }
        // Only reached after a break. getResourceName gives package:type/entry, so a layout
        // lacking motorToastTipsTv yields a message ending in id/motorToastTipsTv after the
        // package name.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning a partial binding because all view fields are declared
        // non-null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
