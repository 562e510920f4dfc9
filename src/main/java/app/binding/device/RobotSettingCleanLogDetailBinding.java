/*
 * Holds typed references to a detail screen: a map container, a spinning image, a loading view,
 * two retry views, a state icon and a set of text views for result values. inflate creates the
 * tree and passes it to bind. bind resolves all fifteen child views by id and returns a binding
 * only when every one exists; otherwise it throws, naming the first one missing. The field list
 * puts mapContainer near the top, but the constructor and bind both take it last, so any change to
 * the views must keep bind's call matching the constructor's parameter order.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout robot_setting_clean_log_detail: the views its callers use. */
public final class RobotSettingCleanLogDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Declared right after rootView but passed as the constructor's last argument and looked up
     * last in bind.
     */
    @NonNull
    public final FrameLayout mapContainer;

    /**
     * Fields typed View expose only View methods; callers needing a subtype must cast.
     */
    @NonNull
    public final View viewBottomDivider;

    @NonNull
    public final ImageView mSpinView;

    /**
     * Typed TextView, so bind's lookup throws ClassCastException if the view at layout_map_tips is
     * any other class.
     */
    @NonNull
    public final TextView layoutMapTips;

    @NonNull
    public final View pbLoading;

    @NonNull
    public final View btnRetry;

    @NonNull
    public final View btnTryAgain;

    @NonNull
    public final ImageView ivCleanState;

    @NonNull
    public final TextView tvCleanResultTips;

    @NonNull
    public final TextView tvCleanModeValue;

    @NonNull
    public final TextView tvCleanAreaValue;

    @NonNull
    public final TextView tvCleanMethodValue;

    @NonNull
    public final TextView tvCleanTimeValue;

    @NonNull
    public final TextView tvStartModeValue;

    @NonNull
    public final TextView tvBarrierValue;

    /**
     * bind's call must follow this parameter order; seven TextView parameters sit side by side, so
     * swapping two still compiles and silently binds the wrong values.
     */
    private RobotSettingCleanLogDetailBinding(@NonNull LinearLayout rootView, @NonNull View viewBottomDivider, @NonNull ImageView mSpinView, @NonNull TextView layoutMapTips, @NonNull View pbLoading, @NonNull View btnRetry, @NonNull View btnTryAgain, @NonNull ImageView ivCleanState, @NonNull TextView tvCleanResultTips, @NonNull TextView tvCleanModeValue, @NonNull TextView tvCleanAreaValue, @NonNull TextView tvCleanMethodValue, @NonNull TextView tvCleanTimeValue, @NonNull TextView tvStartModeValue, @NonNull TextView tvBarrierValue, @NonNull FrameLayout mapContainer) {
        // Assignment order has no effect; every field is final and set once before the constructor
        // returns.
        this.mapContainer = mapContainer;
        this.rootView = rootView;
        this.viewBottomDivider = viewBottomDivider;
        this.mSpinView = mSpinView;
        this.layoutMapTips = layoutMapTips;
        this.pbLoading = pbLoading;
        this.btnRetry = btnRetry;
        this.btnTryAgain = btnTryAgain;
        this.ivCleanState = ivCleanState;
        this.tvCleanResultTips = tvCleanResultTips;
        this.tvCleanModeValue = tvCleanModeValue;
        this.tvCleanAreaValue = tvCleanAreaValue;
        this.tvCleanMethodValue = tvCleanMethodValue;
        this.tvCleanTimeValue = tvCleanTimeValue;
        this.tvStartModeValue = tvStartModeValue;
        this.tvBarrierValue = tvBarrierValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotSettingCleanLogDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotSettingCleanLogDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the result is the layout's own LinearLayout root;
        // attaching here would make inflate return parent, and bind's cast and lookups would then
        // run on the wrong view.
        View root = inflater.inflate(R.layout.robot_setting_clean_log_detail, parent, false);
        // With attachToParent true the parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotSettingCleanLogDetailBinding bind(@NonNull View rootView) {
        // Carries the id of the current lookup out of the labeled block to the error path.
        int id;
        missingId:
        {
            // Each lookup searches below rootView, not rootView itself; the first null result
            // breaks out, so later views go unchecked.
            id = R.id.view_bottom_divider;
            View viewBottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewBottomDivider == null) {
                break missingId;
            }
            id = R.id.m_spin_view;
            ImageView mSpinView = ViewBindings.findChildViewById(rootView, id);
            if (mSpinView == null) {
                break missingId;
            }
            id = R.id.layout_map_tips;
            TextView layoutMapTips = ViewBindings.findChildViewById(rootView, id);
            if (layoutMapTips == null) {
                break missingId;
            }
            id = R.id.pb_loading;
            View pbLoading = ViewBindings.findChildViewById(rootView, id);
            if (pbLoading == null) {
                break missingId;
            }
            id = R.id.btn_retry;
            View btnRetry = ViewBindings.findChildViewById(rootView, id);
            if (btnRetry == null) {
                break missingId;
            }
            id = R.id.btn_try_again;
            View btnTryAgain = ViewBindings.findChildViewById(rootView, id);
            if (btnTryAgain == null) {
                break missingId;
            }
            id = R.id.iv_clean_state;
            ImageView ivCleanState = ViewBindings.findChildViewById(rootView, id);
            if (ivCleanState == null) {
                break missingId;
            }
            id = R.id.tv_clean_result_tips;
            TextView tvCleanResultTips = ViewBindings.findChildViewById(rootView, id);
            if (tvCleanResultTips == null) {
                break missingId;
            }
            id = R.id.tv_clean_mode_value;
            TextView tvCleanModeValue = ViewBindings.findChildViewById(rootView, id);
            if (tvCleanModeValue == null) {
                break missingId;
            }
            id = R.id.tv_clean_area_value;
            TextView tvCleanAreaValue = ViewBindings.findChildViewById(rootView, id);
            if (tvCleanAreaValue == null) {
                break missingId;
            }
            id = R.id.tv_clean_method_value;
            TextView tvCleanMethodValue = ViewBindings.findChildViewById(rootView, id);
            if (tvCleanMethodValue == null) {
                break missingId;
            }
            id = R.id.tv_clean_time_value;
            TextView tvCleanTimeValue = ViewBindings.findChildViewById(rootView, id);
            if (tvCleanTimeValue == null) {
                break missingId;
            }
            id = R.id.tv_start_mode_value;
            TextView tvStartModeValue = ViewBindings.findChildViewById(rootView, id);
            if (tvStartModeValue == null) {
                break missingId;
            }
            id = R.id.tv_barrier_value;
            TextView tvBarrierValue = ViewBindings.findChildViewById(rootView, id);
            if (tvBarrierValue == null) {
                break missingId;
            }
            // Checked last, so when the map container and any earlier view are both missing, the
            // error names the earlier one.
            id = R.id.map_container;
            FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
            if (mapContainer == null) {
                break missingId;
            }
            // Argument order mirrors the constructor, not the field list.
            return new RobotSettingCleanLogDetailBinding((LinearLayout) rootView, viewBottomDivider, mSpinView, layoutMapTips, pbLoading, btnRetry, btnTryAgain, ivCleanState, tvCleanResultTips, tvCleanModeValue, tvCleanAreaValue, tvCleanMethodValue, tvCleanTimeValue, tvStartModeValue, tvBarrierValue, mapContainer);
        }
        // Example: a layout lacking btn_retry stops the block right after pb_loading succeeds; id
        // holds R.id.btn_retry, and the message names that resource.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
