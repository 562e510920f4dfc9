/*
 * Binds the fragment_setting_mesh_call layout to six typed children under a LinearLayout root:
 * three SettingItemView rows, a LinearLayout block, an image and a text view. inflate produces the
 * root and hands it to bind. bind resolves the children in the constructor's order within a
 * labeled block. A missing child breaks out to an exception naming its id; otherwise every field
 * is filled and non-null.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for fragment_setting_mesh_call: the mesh call entry that folds out its picture and
 * description, then the two items below it.
 */
public final class SettingMeshCallBinding implements ViewBinding {
    /**
     * bind casts the root to LinearLayout, so another root type fails with ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView firstItem;

    /**
     * Found under header_block. The avatar and label are looked up from the root, not from this
     * block, so bind does not check that they sit inside it.
     */
    @NonNull
    public final LinearLayout headerBlock;

    @NonNull
    public final ImageView avatarIcon;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final SettingItemView secondItem;

    @NonNull
    public final SettingItemView thirdItem;

    /**
     * Public, so the binding can also be built from views found elsewhere, without bind's checks.
     */
    public SettingMeshCallBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView firstItem,
            @NonNull LinearLayout headerBlock,
            @NonNull ImageView avatarIcon,
            @NonNull TextView labelOne,
            @NonNull SettingItemView secondItem,
            @NonNull SettingItemView thirdItem
    ) {
        this.rootView = rootView;
        this.firstItem = firstItem;
        this.headerBlock = headerBlock;
        this.avatarIcon = avatarIcon;
        this.labelOne = labelOne;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and returns a detached root.
     */
    @NonNull
    public static SettingMeshCallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingMeshCallBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // With attach false, the parent only shapes the root's layout params; adding it is handled
        // below.
        View root = inflater.inflate(R.layout.fragment_setting_mesh_call, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingMeshCallBinding bind(@NonNull View rootView) {
        // Tracks the id being searched, so the exception below can report the first absent view.
        int id;
        missingId:
        {
            id = R.id.first_item;
            SettingItemView firstItem = ViewBindings.findChildViewById(rootView, id);
            if (firstItem == null) {
                break missingId;
            }
            id = R.id.header_block;
            LinearLayout headerBlock = ViewBindings.findChildViewById(rootView, id);
            if (headerBlock == null) {
                break missingId;
            }
            id = R.id.avatar_icon;
            ImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
            if (avatarIcon == null) {
                break missingId;
            }
            id = R.id.label_one;
            TextView labelOne = ViewBindings.findChildViewById(rootView, id);
            if (labelOne == null) {
                break missingId;
            }
            id = R.id.second_item;
            SettingItemView secondItem = ViewBindings.findChildViewById(rootView, id);
            if (secondItem == null) {
                break missingId;
            }
            id = R.id.third_item;
            SettingItemView thirdItem = ViewBindings.findChildViewById(rootView, id);
            if (thirdItem == null) {
                break missingId;
            }
            // All six lookups succeeded; the root is cast to LinearLayout only at this point.
            return new SettingMeshCallBinding((LinearLayout) rootView, firstItem, headerBlock, avatarIcon, labelOne, secondItem, thirdItem);
        }
        // The local String missingId shares its name with the block label. Labels and variables
        // live in separate namespaces in Java, so this compiles.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
