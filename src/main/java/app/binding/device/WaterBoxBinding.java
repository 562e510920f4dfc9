/*
 * Inflates or wraps the water_box layout and exposes its title bar, a water state image and two
 * text views. inflate builds the view tree and hands it to bind. bind looks up each view in turn
 * and either returns a binding holding all four or throws naming the first view it could not find.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** View binding of layout water_box: the views its callers use. */
public final class WaterBoxBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textWaterState;

    @NonNull
    public final TextView textWaterScale;

    @NonNull
    public final ImageView ivWaterState;

    @NonNull
    public final TitleBar titleBar;

    /**
     * The parameters come in a different order from the field declarations. Each is assigned by
     * name, so only the argument order at the call in bind has to match this signature.
     */
    private WaterBoxBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull ImageView ivWaterState, @NonNull TextView textWaterScale, @NonNull TextView textWaterState) {
        this.textWaterState = textWaterState;
        this.textWaterScale = textWaterScale;
        this.ivWaterState = ivWaterState;
        this.rootView = rootView;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WaterBoxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WaterBoxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.water_box, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WaterBoxBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run title bar, image, scale text, state text and stop at the first null. A
        // layout lacking both texts therefore fails on text_water_scale.
        missingId:
        {
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.iv_water_state;
            ImageView ivWaterState = ViewBindings.findChildViewById(rootView, id);
            if (ivWaterState == null) {
                break missingId;
            }
            id = R.id.text_water_scale;
            TextView textWaterScale = ViewBindings.findChildViewById(rootView, id);
            if (textWaterScale == null) {
                break missingId;
            }
            id = R.id.text_water_state;
            TextView textWaterState = ViewBindings.findChildViewById(rootView, id);
            if (textWaterState == null) {
                break missingId;
            }
            // The cast assumes the layout's root is a LinearLayout. Any other root type throws
            // ClassCastException here instead of the missing-view message.
            return new WaterBoxBinding((LinearLayout) rootView, titleBar, ivWaterState, textWaterScale, textWaterState);
        }
        // getResourceName gives the full "package:type/entry" form, so a missing title bar reports
        // "Missing required view with ID: com.melsaro.ipc:id/title_bar".
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
