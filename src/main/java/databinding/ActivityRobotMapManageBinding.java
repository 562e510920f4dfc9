/*
 * Gives typed access to the views of layout activity_robot_map_manage. Both inflate overloads
 * build the view tree and pass it to bind. bind looks up the house type item, the map list, the
 * title bar and the add-map button, in that order, and creates an instance only when all four are
 * found. The instance keeps the root and those four references and changes nothing in the views.
 * If any view is missing, bind throws a NullPointerException naming that resource, and nothing is
 * built.
 */
package databinding;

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
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** View binding of layout activity_robot_map_manage: the views its callers use. */
public final class ActivityRobotMapManageBinding implements ViewBinding {
    /**
     * The root of the inflated tree, exposed through getRoot. The cast in bind requires the
     * layout's root element to be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SettingItemView houseTypeItem;

    @NonNull
    public final RecyclerView mapListRecyclerView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final Button addMapButton;

    /**
     * The constructor is private, so instances come only from bind, which has already checked
     * every argument.
     */
    private ActivityRobotMapManageBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView houseTypeItem, @NonNull RecyclerView mapListRecyclerView, @NonNull TitleBar titleBar, @NonNull Button addMapButton) {
        this.rootView = rootView;
        this.houseTypeItem = houseTypeItem;
        this.mapListRecyclerView = mapListRecyclerView;
        this.titleBar = titleBar;
        this.addMapButton = addMapButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRobotMapManageBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and no attaching, the root gets no layout params from a container and
        // comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRobotMapManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always given false, so it uses parent only for layout params and never
        // attaches. The addView below does the attaching. With attachToParent true, parent must be
        // non-null or addView throws.
        View root = inflater.inflate(R.layout.activity_robot_map_manage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRobotMapManageBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this labeled block while id still holds the id just
        // searched, so only the first missing view is reported. For example, if title_bar is
        // absent, the message names title_bar and add_map_button is never looked up.
        missingId:
        {
            id = R.id.house_type_item;
            SettingItemView houseTypeItem = ViewBindings.findChildViewById(rootView, id);
            if (houseTypeItem == null) {
                break missingId;
            }
            id = R.id.map_list_recycler_view;
            RecyclerView mapListRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (mapListRecyclerView == null) {
                break missingId;
            }
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.add_map_button;
            Button addMapButton = ViewBindings.findChildViewById(rootView, id);
            if (addMapButton == null) {
                break missingId;
            }
            // This cast throws ClassCastException if the root is not a LinearLayout.
            return new ActivityRobotMapManageBinding((LinearLayout) rootView, houseTypeItem, mapListRecyclerView, titleBar, addMapButton);
        }
        // getResourceName turns the int id into its readable resource name, of the form
        // package:id/entry, for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
