/*
 * Inflates the nvr_discover_camera layout, or wraps a root already inflated, and resolves fourteen
 * child views by id into public final fields. bind looks them up one at a time in field order and
 * stops at the first that is missing. It then throws a NullPointerException with that id's
 * resource name, so a returned binding has every field set. The root itself must be a FrameLayout,
 * which bind casts without a check.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.jaltatia.uifoundation.view.TitleBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for nvr_discover_camera (discovering the cameras on a recorder's network: the status, select all, the list, its help and the per-camera panel), with the views its screen uses.
 */
public final class NvrDiscoverCameraBinding implements ViewBinding {
    /**
     * The same object bind received, cast to FrameLayout; getRoot hands out this reference.
     */
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TitleBar nvrDiscoverCameraTitle;

    @NonNull
    public final TextView nvrDiscoverCameraStatus;

    /**
     * Bound to nvr_discover_camera_select_all; the check box with id
     * nvr_discover_camera_select_all_cb is a separate field and a separate required lookup.
     */
    @NonNull
    public final LinearLayout nvrDiscoverCameraSelectAll;

    @NonNull
    public final CheckBox nvrDiscoverCameraSelectAllCb;

    /**
     * Bound to the id swipe_refresh, which has no nvr_discover_camera prefix; the lookup takes the
     * first view under the root found with that id.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final RecyclerView nvrDiscoverCameraList;

    @NonNull
    public final LinearLayout vsHelpNo;

    @NonNull
    public final TextView mvHelpInfo;

    @NonNull
    public final Button nvrDiscoverCameraConfirm;

    @NonNull
    public final Button deviceListHelp;

    /**
     * Declared as plain View, so bind accepts any view class with id
     * nvr_discover_camera_popup_mask, while every other field needs its declared type.
     */
    @NonNull
    public final View nvrDiscoverCameraPopupMask;

    @NonNull
    public final LinearLayout nvrDiscoverCameraControlPopup;

    @NonNull
    public final TextView nvrDiscoverCameraReconfigIp;

    @NonNull
    public final TextView nvrDiscoverCameraOpenPage;

    /**
     * Private and called only from bind after all fourteen lookups succeeded, so no argument
     * reaching it is null.
     */
    private NvrDiscoverCameraBinding(@NonNull FrameLayout rootView, @NonNull TitleBar nvrDiscoverCameraTitle, @NonNull TextView nvrDiscoverCameraStatus, @NonNull LinearLayout nvrDiscoverCameraSelectAll, @NonNull CheckBox nvrDiscoverCameraSelectAllCb, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView nvrDiscoverCameraList, @NonNull LinearLayout vsHelpNo, @NonNull TextView mvHelpInfo, @NonNull Button nvrDiscoverCameraConfirm, @NonNull Button deviceListHelp, @NonNull View nvrDiscoverCameraPopupMask, @NonNull LinearLayout nvrDiscoverCameraControlPopup, @NonNull TextView nvrDiscoverCameraReconfigIp, @NonNull TextView nvrDiscoverCameraOpenPage) {
        this.rootView = rootView;
        this.nvrDiscoverCameraTitle = nvrDiscoverCameraTitle;
        this.nvrDiscoverCameraStatus = nvrDiscoverCameraStatus;
        this.nvrDiscoverCameraSelectAll = nvrDiscoverCameraSelectAll;
        this.nvrDiscoverCameraSelectAllCb = nvrDiscoverCameraSelectAllCb;
        this.swipeRefresh = swipeRefresh;
        this.nvrDiscoverCameraList = nvrDiscoverCameraList;
        this.vsHelpNo = vsHelpNo;
        this.mvHelpInfo = mvHelpInfo;
        this.nvrDiscoverCameraConfirm = nvrDiscoverCameraConfirm;
        this.deviceListHelp = deviceListHelp;
        this.nvrDiscoverCameraPopupMask = nvrDiscoverCameraPopupMask;
        this.nvrDiscoverCameraControlPopup = nvrDiscoverCameraControlPopup;
        this.nvrDiscoverCameraReconfigIp = nvrDiscoverCameraReconfigIp;
        this.nvrDiscoverCameraOpenPage = nvrDiscoverCameraOpenPage;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent and no attaching.
     */
    @NonNull
    public static NvrDiscoverCameraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NvrDiscoverCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not passed on, because inflate with true would return the parent
        // rather than the new root. The new root is added by hand below, and the parent, when
        // given, still supplies its layout params.
        View root = inflater.inflate(R.layout.nvr_discover_camera, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NvrDiscoverCameraBinding bind(@NonNull View rootView) {
        // Set before every lookup, so after a break it still holds the id that was not found.
        int id;
        // Labelled block: a break leaves it and skips the return; control cannot fall off its end
        // because its last statement returns.
        missingId: {
            id = R.id.nvr_discover_camera_title;
            // ViewBindings.findChildViewById searches the root's child views, not the root itself.
            // Its result is cast to the variable's type, so a view of the wrong class fails with
            // ClassCastException instead of the NullPointerException below.
            TitleBar nvrDiscoverCameraTitle = ViewBindings.findChildViewById(rootView, id);
            if (nvrDiscoverCameraTitle == null) {
                break missingId;
            }
            id = R.id.nvr_discover_camera_status;
            TextView nvrDiscoverCameraStatus = ViewBindings.findChildViewById(rootView, id);
            if (nvrDiscoverCameraStatus == null) {
                break missingId;
            }
            id = R.id.nvr_discover_camera_select_all;
            LinearLayout nvrDiscoverCameraSelectAll = ViewBindings.findChildViewById(rootView, id);
            if (nvrDiscoverCameraSelectAll == null) {
                break missingId;
            }
            id = R.id.nvr_discover_camera_select_all_cb;
            CheckBox nvrDiscoverCameraSelectAllCb = ViewBindings.findChildViewById(rootView, id);
            if (nvrDiscoverCameraSelectAllCb == null) {
                break missingId;
            }
            // Order of lookups decides the report. If swipe_refresh and nvr_discover_camera_list
            // were both absent, the message names swipe_refresh, found missing first, and the list
            // is never looked up.
            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }
            id = R.id.nvr_discover_camera_list;
            RecyclerView nvrDiscoverCameraList = ViewBindings.findChildViewById(rootView, id);
            if (nvrDiscoverCameraList == null) {
                break missingId;
            }
            id = R.id.vs_help_no;
            LinearLayout vsHelpNo = ViewBindings.findChildViewById(rootView, id);
            if (vsHelpNo == null) {
                break missingId;
            }
            id = R.id.mv_help_info;
            TextView mvHelpInfo = ViewBindings.findChildViewById(rootView, id);
            if (mvHelpInfo == null) {
                break missingId;
            }
            id = R.id.nvr_discover_camera_confirm;
            Button nvrDiscoverCameraConfirm = ViewBindings.findChildViewById(rootView, id);
            if (nvrDiscoverCameraConfirm == null) {
                break missingId;
            }
            id = R.id.device_list_help;
            Button deviceListHelp = ViewBindings.findChildViewById(rootView, id);
            if (deviceListHelp == null) {
                break missingId;
            }
            id = R.id.nvr_discover_camera_popup_mask;
            View nvrDiscoverCameraPopupMask = ViewBindings.findChildViewById(rootView, id);
            if (nvrDiscoverCameraPopupMask == null) {
                break missingId;
            }
            id = R.id.nvr_discover_camera_control_popup;
            LinearLayout nvrDiscoverCameraControlPopup = ViewBindings.findChildViewById(rootView, id);
            if (nvrDiscoverCameraControlPopup == null) {
                break missingId;
            }
            id = R.id.nvr_discover_camera_reconfig_ip;
            TextView nvrDiscoverCameraReconfigIp = ViewBindings.findChildViewById(rootView, id);
            if (nvrDiscoverCameraReconfigIp == null) {
                break missingId;
            }
            id = R.id.nvr_discover_camera_open_page;
            TextView nvrDiscoverCameraOpenPage = ViewBindings.findChildViewById(rootView, id);
            if (nvrDiscoverCameraOpenPage == null) {
                break missingId;
            }
            // Arguments follow the constructor's parameter order; swapping two of the same type,
            // such as the two Buttons or two TextViews, would still compile.
            return new NvrDiscoverCameraBinding((FrameLayout) rootView, nvrDiscoverCameraTitle, nvrDiscoverCameraStatus, nvrDiscoverCameraSelectAll, nvrDiscoverCameraSelectAllCb, swipeRefresh, nvrDiscoverCameraList, vsHelpNo, mvHelpInfo, nvrDiscoverCameraConfirm, deviceListHelp, nvrDiscoverCameraPopupMask, nvrDiscoverCameraControlPopup, nvrDiscoverCameraReconfigIp, nvrDiscoverCameraOpenPage);
        }
        // Reached only after a break; getResourceName gives the id's package:type/name form for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
