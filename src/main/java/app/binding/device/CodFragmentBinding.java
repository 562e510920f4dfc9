/*
 * Binds the cod_fragment layout to four required SettingItemView rows (each, twice, thrice and
 * never) under a LinearLayout root. Both inflate overloads end in bind, which looks the rows up in
 * that order. If a row is absent, bind throws a NullPointerException naming the first one it could
 * not find. The class holds references only and sets no value or listener on any row.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/** View binding of layout cod_fragment: the views its callers use. */
public final class CodFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SettingItemView robotSettingCodEachItem;

    @NonNull
    public final SettingItemView robotSettingCodTwiceItem;

    @NonNull
    public final SettingItemView robotSettingCodThriceItem;

    @NonNull
    public final SettingItemView robotSettingCodNeverItem;

    /**
     * Private; bind is the only path here, so all four rows are non-null in every instance.
     */
    private CodFragmentBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView robotSettingCodEachItem, @NonNull SettingItemView robotSettingCodTwiceItem, @NonNull SettingItemView robotSettingCodThriceItem, @NonNull SettingItemView robotSettingCodNeverItem) {
        this.rootView = rootView;
        this.robotSettingCodEachItem = robotSettingCodEachItem;
        this.robotSettingCodTwiceItem = robotSettingCodTwiceItem;
        this.robotSettingCodThriceItem = robotSettingCodThriceItem;
        this.robotSettingCodNeverItem = robotSettingCodNeverItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CodFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent gives the root its layout params while attachToRoot stays false. addView then
     * attaches the root, so bind receives the root rather than the parent. parent must be non-null
     * if attachToParent is true.
     */
    @NonNull
    public static CodFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cod_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CodFragmentBinding bind(@NonNull View rootView) {
        // id follows each lookup, so a break leaves it on the row that was not found.
        int id;
        missingId:
        {
            id = R.id.robot_setting_cod_each_item;
            SettingItemView robotSettingCodEachItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingCodEachItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_cod_twice_item;
            SettingItemView robotSettingCodTwiceItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingCodTwiceItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_cod_thrice_item;
            SettingItemView robotSettingCodThriceItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingCodThriceItem == null) {
                break missingId;
            }
            // Example: with the first three rows present and robot_setting_cod_never_item absent,
            // this lookup returns null. The break skips the return, and the exception names that
            // id.
            id = R.id.robot_setting_cod_never_item;
            SettingItemView robotSettingCodNeverItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingCodNeverItem == null) {
                break missingId;
            }
            // The cast to LinearLayout requires the layout's root element to be a LinearLayout; it
            // runs only after all four rows were found.
            return new CodFragmentBinding((LinearLayout) rootView, robotSettingCodEachItem, robotSettingCodTwiceItem, robotSettingCodThriceItem, robotSettingCodNeverItem);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
