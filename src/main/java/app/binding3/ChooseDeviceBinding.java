/*
 * Binds cloudsvc_choose_device to a title bar, a RecyclerView and a confirm Button. The inflate
 * overloads create the tree, attach it only if asked, and pass the root to bind. bind checks the
 * three ids in order and either builds the binding with all of them or throws naming the first
 * absent one.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binds cloudsvc_choose_device, the flow card devices to choose: title bar, the devices' list and the confirm button.
 */
public final class ChooseDeviceBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar cdaChooseDeviceTitleBarTb;

    @NonNull
    public final RecyclerView cdaChooseDeviceList;

    @NonNull
    public final Button cdaChooseDeviceConfirmBtn;

    /**
     * Arguments follow the lookup order in bind: title bar, list, confirm button.
     */
    private ChooseDeviceBinding(@NonNull LinearLayout rootView, @NonNull TitleBar cdaChooseDeviceTitleBarTb, @NonNull RecyclerView cdaChooseDeviceList, @NonNull Button cdaChooseDeviceConfirmBtn) {
        this.rootView = rootView;
        this.cdaChooseDeviceTitleBarTb = cdaChooseDeviceTitleBarTb;
        this.cdaChooseDeviceList = cdaChooseDeviceList;
        this.cdaChooseDeviceConfirmBtn = cdaChooseDeviceConfirmBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChooseDeviceBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Reassigning id before each search is what lets the shared throw below report the
            // right view. For example, a layout without the button throws naming
            // cda_choose_device_confirm_btn after the first two lookups succeed.
            id = R.id.cda_choose_device_title_bar_tb;
            TitleBar cdaChooseDeviceTitleBarTb = ViewBindings.findChildViewById(rootView, id);
            if (cdaChooseDeviceTitleBarTb == null) {
                break missingId;
            }
            id = R.id.cda_choose_device_list;
            RecyclerView cdaChooseDeviceList = ViewBindings.findChildViewById(rootView, id);
            if (cdaChooseDeviceList == null) {
                break missingId;
            }
            id = R.id.cda_choose_device_confirm_btn;
            Button cdaChooseDeviceConfirmBtn = ViewBindings.findChildViewById(rootView, id);
            if (cdaChooseDeviceConfirmBtn == null) {
                break missingId;
            }
            return new ChooseDeviceBinding((LinearLayout) rootView, cdaChooseDeviceTitleBarTb, cdaChooseDeviceList, cdaChooseDeviceConfirmBtn);
        }
        // Only reached through a break; the successful path returns inside the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ChooseDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent is the view group the root is added to. The root is
     * added after inflation and before binding, so bind sees it already attached.
     */
    @NonNull
    public static ChooseDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cloudsvc_choose_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
