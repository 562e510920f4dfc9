/*
 * Wraps an inflated activity_nvr_activate_chm_result layout, exposing the root LinearLayout and
 * nine child views as public final fields for the result screen. Both inflate methods inflate that
 * layout and hand the root to bind. bind looks every view up by id and builds the instance in a
 * single constructor call. It does no per-view checks; each findViewById result is passed straight
 * to the constructor.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_nvr_activate_chm_result (the channels' activation result): the title bar, the failed and activated tabs, the list's title, Select all, the list, its empty view and Retry.
 */
public final class DeviceSettingHelper implements ViewBinding {
    /**
     * Public here, so callers can read the root directly; getRoot returns the same object.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView failTabTv;

    @NonNull
    public final TextView successTabTv;

    @NonNull
    public final TextView listTitleTv;

    @NonNull
    public final LinearLayout selectAllLayout;

    @NonNull
    public final CheckBox selectAllCb;

    @NonNull
    public final RecyclerView channelRv;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final Button retryBtn;

    /**
     * Private, so callers go through bind or inflate; the arguments are stored in the order
     * received.
     */
    private DeviceSettingHelper(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView failTabTv, @NonNull TextView successTabTv, @NonNull TextView listTitleTv, @NonNull LinearLayout selectAllLayout, @NonNull CheckBox selectAllCb, @NonNull RecyclerView channelRv, @NonNull TextView emptyView, @NonNull Button retryBtn) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.failTabTv = failTabTv;
        this.successTabTv = successTabTv;
        this.listTitleTv = listTitleTv;
        this.selectAllLayout = selectAllLayout;
        this.selectAllCb = selectAllCb;
        this.channelRv = channelRv;
        this.emptyView = emptyView;
        this.retryBtn = retryBtn;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceSettingHelper inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceSettingHelper inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so that this call returns the root rather than the
        // parent. It is added to the parent only when attachToParent is true, which then requires
        // a non-null parent.
        View root = inflater.inflate(R.layout.activity_nvr_activate_chm_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceSettingHelper bind(@NonNull View rootView) {
        // findViewById searches the root and all its descendants and returns the first match. The
        // results are passed by position, so the order of these lookups must match the
        // constructor's parameters, title bar first and retry button last. Each generic return
        // type is inferred from its parameter, so no casts are written.
        return new DeviceSettingHelper((LinearLayout) rootView,
                rootView.findViewById(R.id.title_bar),
                rootView.findViewById(R.id.nvr_activate_chm_fail_tab_tv),
                rootView.findViewById(R.id.nvr_activate_chm_success_tab_tv),
                rootView.findViewById(R.id.nvr_activate_chm_list_title_tv),
                rootView.findViewById(R.id.nvr_activate_chm_select_all_layout),
                rootView.findViewById(R.id.nvr_activate_chm_select_all_cb),
                rootView.findViewById(R.id.nvr_activate_chm_rv),
                rootView.findViewById(R.id.nvr_activate_chm_empty_tv),
                rootView.findViewById(R.id.nvr_activate_chm_retry_btn));
    }
}
