/*
 * Gives the setting_about_device screen typed, final fields for its model, MAC, IP, user name,
 * port and TUMS views and their container rows. inflate builds the tree and passes it to bind,
 * which looks up eleven views in a fixed order. bind throws with the resource name of the first
 * one it cannot find, and only after all eleven are present does it build the instance through the
 * private constructor. Unlike some sibling bindings, the root field is public.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for the layout setting_about_device: the device's model, MAC, IP, user name, port and TUMS rows.
 */
public final class SettingAboutDeviceBinding implements ViewBinding {
    /**
     * The root is public here, so it can be read directly as well as through getRoot, and both
     * give the same LinearLayout.
     */
    @NonNull
    public final LinearLayout rootView;

    /**
     * The model, IP, port and TUMS rows are held as LinearLayouts alongside the text views they
     * contain. This lets a row be handled as a whole, separately from its text.
     */
    @NonNull
    public final LinearLayout modelLayout;

    @NonNull
    public final TextView modelText;

    @NonNull
    public final TextView macText;

    @NonNull
    public final LinearLayout ipLayout;

    @NonNull
    public final TextView ipText;

    @NonNull
    public final TextView userNameText;

    @NonNull
    public final LinearLayout portLayout;

    @NonNull
    public final TextView portText;

    /**
     * hideRow is looked up like the other rows and must exist for bind to succeed.
     */
    @NonNull
    public final LinearLayout hideRow;

    @NonNull
    public final LinearLayout tumsLayout;

    @NonNull
    public final SettingItemView tumsItem;

    private SettingAboutDeviceBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout modelLayout, @NonNull TextView modelText, @NonNull TextView macText, @NonNull LinearLayout ipLayout, @NonNull TextView ipText, @NonNull TextView userNameText, @NonNull LinearLayout portLayout, @NonNull TextView portText, @NonNull LinearLayout hideRow, @NonNull LinearLayout tumsLayout, @NonNull SettingItemView tumsItem) {
        this.rootView = rootView;
        this.modelLayout = modelLayout;
        this.modelText = modelText;
        this.macText = macText;
        this.ipLayout = ipLayout;
        this.ipText = ipText;
        this.userNameText = userNameText;
        this.portLayout = portLayout;
        this.portText = portText;
        this.hideRow = hideRow;
        this.tumsLayout = tumsLayout;
        this.tumsItem = tumsItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingAboutDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingAboutDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach the view. The addView below does that, and it needs a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.setting_about_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingAboutDeviceBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each lookup, so after a break it holds the missing view's id. The
        // lookups run from the model row to the TUMS item, so with several views absent the
        // earliest is reported.
        missingId:
        {
            id = R.id.modelLayout;
            LinearLayout modelLayout = ViewBindings.findChildViewById(rootView, id);
            if (modelLayout == null) {
                break missingId;
            }
            id = R.id.modelText;
            TextView modelText = ViewBindings.findChildViewById(rootView, id);
            if (modelText == null) {
                break missingId;
            }
            id = R.id.macText;
            TextView macText = ViewBindings.findChildViewById(rootView, id);
            if (macText == null) {
                break missingId;
            }
            id = R.id.ipLayout;
            LinearLayout ipLayout = ViewBindings.findChildViewById(rootView, id);
            if (ipLayout == null) {
                break missingId;
            }
            id = R.id.ipText;
            TextView ipText = ViewBindings.findChildViewById(rootView, id);
            if (ipText == null) {
                break missingId;
            }
            id = R.id.userNameText;
            TextView userNameText = ViewBindings.findChildViewById(rootView, id);
            if (userNameText == null) {
                break missingId;
            }
            // The port row's id is aboutDevicePortLayout, not portLayout. If the id is renamed in
            // the layout, this line must change too, or every bind call will throw here.
            id = R.id.aboutDevicePortLayout;
            LinearLayout portLayout = ViewBindings.findChildViewById(rootView, id);
            if (portLayout == null) {
                break missingId;
            }
            id = R.id.portText;
            TextView portText = ViewBindings.findChildViewById(rootView, id);
            if (portText == null) {
                break missingId;
            }
            id = R.id.hideRow;
            LinearLayout hideRow = ViewBindings.findChildViewById(rootView, id);
            if (hideRow == null) {
                break missingId;
            }
            id = R.id.tumsLayout;
            LinearLayout tumsLayout = ViewBindings.findChildViewById(rootView, id);
            if (tumsLayout == null) {
                break missingId;
            }
            // The TUMS item is found by aboutDeviceTumsItem and stored in tumsItem. It is the last
            // check, so the message names it only when every earlier view exists.
            id = R.id.aboutDeviceTumsItem;
            SettingItemView tumsItem = ViewBindings.findChildViewById(rootView, id);
            if (tumsItem == null) {
                break missingId;
            }
            // This line is reached only after all eleven lookups succeed. Casting the root throws
            // ClassCastException if the tree's top view is not a LinearLayout.
            return new SettingAboutDeviceBinding((LinearLayout) rootView, modelLayout, modelText, macText, ipLayout, ipText, userNameText, portLayout, portText, hideRow, tumsLayout, tumsItem);
        }
        // Turns the failed id into a readable name of the form package:id/entry. For example, a
        // missing MAC text yields one ending in id/macText, which is placed in the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
