/*
 * Wraps one inflated screen so callers get typed references to a title bar, a text view, a list, a
 * loading view and a result view without repeated lookups. Either inflate overload builds the view
 * tree and hands it to bind. bind can also wrap a tree inflated elsewhere; it resolves the five
 * views by id and returns a binding only when every one was found.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** View binding of layout robot_setting_barrier_feedback_type: the views its callers use. */
public final class RobotSettingBarrierFeedbackTypeBinding implements ViewBinding {
    /**
     * The same object bind received, cast to LinearLayout; a root of another type throws
     * ClassCastException before any binding exists.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnBarrierType;

    @NonNull
    public final RecyclerView rvBarrierType;

    @NonNull
    public final View pbLoading;

    @NonNull
    public final View ivResult;

    @NonNull
    public final TitleBar titleBar;

    private RobotSettingBarrierFeedbackTypeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBarrierType, @NonNull RecyclerView rvBarrierType, @NonNull View pbLoading, @NonNull View ivResult, @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.btnBarrierType = btnBarrierType;
        this.rvBarrierType = rvBarrierType;
        this.pbLoading = pbLoading;
        this.ivResult = ivResult;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotSettingBarrierFeedbackTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotSettingBarrierFeedbackTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the new root rather than parent, while parent
        // still supplies layout params; when attachToParent is true the parent must be non-null,
        // since addView is called on it.
        View root = inflater.inflate(R.layout.robot_setting_barrier_feedback_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotSettingBarrierFeedbackTypeBinding bind(@NonNull View rootView) {
        // id keeps the id being tried; a null lookup breaks out of the block with id still naming
        // that view, so the message reports the first absent view in the order below.
        int id;
        missingId:
        {
            id = R.id.btn_barrier_type;
            // The result type is inferred from the target variable, so a view of another class at
            // this id throws ClassCastException rather than returning null.
            TextView btnBarrierType = ViewBindings.findChildViewById(rootView, id);
            if (btnBarrierType == null) {
                break missingId;
            }
            id = R.id.rv_barrier_type;
            RecyclerView rvBarrierType = ViewBindings.findChildViewById(rootView, id);
            if (rvBarrierType == null) {
                break missingId;
            }
            id = R.id.pb_loading;
            View pbLoading = ViewBindings.findChildViewById(rootView, id);
            if (pbLoading == null) {
                break missingId;
            }
            id = R.id.iv_result;
            View ivResult = ViewBindings.findChildViewById(rootView, id);
            if (ivResult == null) {
                break missingId;
            }
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            return new RobotSettingBarrierFeedbackTypeBinding((LinearLayout) rootView, btnBarrierType, rvBarrierType, pbLoading, ivResult, titleBar);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
