/*
 * Inflates cloudsvc_meal_select_switch, optionally adds the unattached root to the parent, then
 * calls bind. bind resolves the four children in a fixed order and either builds the binding over
 * the ConstraintLayout root or throws, naming the first id it could not find.
 */
package binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltatia.tplibcomm.ui.view.SwitchModeView;
import com.jaltatia.tplibcomm.ui.view.viewpager.ScrollControlViewPager;
import com.jaltatia.uifoundation.view.TitleBar;

/**
 * Binds cloudsvc_meal_select_switch: the plan shop with a common/smart switch (title bar, mode
 * switch, the transfer text and the pager of the two shop pages), all required.
 */
public final class SettingAIPlugUpgradeActivityBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TitleBar mealSelectTitleBar;

    @NonNull
    public final SwitchModeView mealSelectSwitchModeView;

    @NonNull
    public final TextView mealSelectTransferTv;

    @NonNull
    public final ScrollControlViewPager mealSelectViewPager;

    private SettingAIPlugUpgradeActivityBinding(@NonNull ConstraintLayout rootView, @NonNull TitleBar mealSelectTitleBar, @NonNull SwitchModeView mealSelectSwitchModeView, @NonNull TextView mealSelectTransferTv, @NonNull ScrollControlViewPager mealSelectViewPager) {
        this.rootView = rootView;
        this.mealSelectTitleBar = mealSelectTitleBar;
        this.mealSelectSwitchModeView = mealSelectSwitchModeView;
        this.mealSelectTransferTv = mealSelectTransferTv;
        this.mealSelectViewPager = mealSelectViewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingAIPlugUpgradeActivityBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The ids mix the camelCase mealSelectTitleBar with snake_case entries; each must
            // match the layout's id spelling exactly, or the lookup returns null and bind throws.
            id = R.id.mealSelectTitleBar;
            // The explicit casts only restate the type findChildViewById is asked for; a view of a
            // different class under this id fails with ClassCastException rather than returning
            // null.
            TitleBar mealSelectTitleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
            if (mealSelectTitleBar == null) {
                break missingId;
            }
            id = R.id.meal_select_switch_mode_view;
            SwitchModeView mealSelectSwitchModeView = (SwitchModeView) ViewBindings.findChildViewById(rootView, id);
            if (mealSelectSwitchModeView == null) {
                break missingId;
            }
            id = R.id.meal_select_transfer_tv;
            TextView mealSelectTransferTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mealSelectTransferTv == null) {
                break missingId;
            }
            id = R.id.meal_select_view_pager;
            ScrollControlViewPager mealSelectViewPager = (ScrollControlViewPager) ViewBindings.findChildViewById(rootView, id);
            if (mealSelectViewPager == null) {
                break missingId;
            }
            return new SettingAIPlugUpgradeActivityBinding((ConstraintLayout) rootView, mealSelectTitleBar, mealSelectSwitchModeView, mealSelectTransferTv, mealSelectViewPager);
        }
        // The local String named missingId does not clash with the label above, since Java keeps
        // statement labels in a separate namespace from variables.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SettingAIPlugUpgradeActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingAIPlugUpgradeActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the ConstraintLayout root get layout params
        // from the parent without being added twice when attachToParent is true.
        View root = inflater.inflate(R.layout.cloudsvc_meal_select_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
