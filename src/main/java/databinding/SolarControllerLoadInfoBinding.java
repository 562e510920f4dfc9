/*
 * Binds the load info page inflated from devset_power_solar_load_info. The page has a name input
 * and three type options, each a LinearLayout paired with a selection ImageView. bind finds the
 * seven children in a set order and keeps the id being tried. On the first null it leaves the
 * block and throws a NullPointerException naming that id. Only when all seven are found does it
 * cast the given view to LinearLayout and build the binding. Nothing here marks a type as chosen,
 * because the binding holds references only.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.melsaro.ipc.R;

/**
 * Binding for a solar controller load's info page: its name and its type (ball, gun, speaker).
 */
public final class SolarControllerLoadInfoBinding implements ViewBinding {
    /**
     * The root is taken by a cast in bind, so a root of another type fails with a
     * ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TPCommonEditTextCombine nameInput;

    /**
     * Each type option has a layout and a select image, looked up by separate ids, so the layout
     * must contain all six. The binding links a layout to its image only through the field names.
     */
    @NonNull
    public final LinearLayout solarControllerLoadInfoTypeBallLayout;

    @NonNull
    public final ImageView solarControllerLoadInfoTypeBallSelectIv;

    @NonNull
    public final LinearLayout solarControllerLoadInfoTypeGunLayout;

    @NonNull
    public final ImageView solarControllerLoadInfoTypeGunSelectIv;

    @NonNull
    public final LinearLayout solarControllerLoadInfoTypeSpeakerLayout;

    @NonNull
    public final ImageView solarControllerLoadInfoTypeSpeakerSelectIv;

    /**
     * The constructor is public, so a binding can be built without lookups. It stores the
     * arguments as given and checks none of them.
     */
    public SolarControllerLoadInfoBinding(
            @NonNull LinearLayout rootView,
            @NonNull TPCommonEditTextCombine nameInput,
            @NonNull LinearLayout solarControllerLoadInfoTypeBallLayout,
            @NonNull ImageView solarControllerLoadInfoTypeBallSelectIv,
            @NonNull LinearLayout solarControllerLoadInfoTypeGunLayout,
            @NonNull ImageView solarControllerLoadInfoTypeGunSelectIv,
            @NonNull LinearLayout solarControllerLoadInfoTypeSpeakerLayout,
            @NonNull ImageView solarControllerLoadInfoTypeSpeakerSelectIv) {
        this.rootView = rootView;
        this.nameInput = nameInput;
        this.solarControllerLoadInfoTypeBallLayout = solarControllerLoadInfoTypeBallLayout;
        this.solarControllerLoadInfoTypeBallSelectIv = solarControllerLoadInfoTypeBallSelectIv;
        this.solarControllerLoadInfoTypeGunLayout = solarControllerLoadInfoTypeGunLayout;
        this.solarControllerLoadInfoTypeGunSelectIv = solarControllerLoadInfoTypeGunSelectIv;
        this.solarControllerLoadInfoTypeSpeakerLayout = solarControllerLoadInfoTypeSpeakerLayout;
        this.solarControllerLoadInfoTypeSpeakerSelectIv = solarControllerLoadInfoTypeSpeakerSelectIv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SolarControllerLoadInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no container layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SolarControllerLoadInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout inflated here is devset_power_solar_load_info. If it is replaced, the new
        // layout must contain all seven ids that bind looks up.
        View root = inflater.inflate(R.layout.devset_power_solar_load_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SolarControllerLoadInfoBinding bind(@NonNull View view) {
        // id is updated before each lookup, so the message below names the view that failed.
        int id;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            // The ids use the power_solar_load_ prefix while the field names do not. Each found
            // view reaches its field only by its position in the constructor call below.
            id = R.id.power_solar_load_name_input;
            TPCommonEditTextCombine nameInput = ViewBindings.findChildViewById(view, id);
            if (nameInput == null) {
                break missingId;
            }

            id = R.id.power_solar_load_type_ball_layout;
            LinearLayout solarControllerLoadInfoTypeBallLayout = ViewBindings.findChildViewById(view, id);
            if (solarControllerLoadInfoTypeBallLayout == null) {
                break missingId;
            }

            id = R.id.power_solar_load_type_ball_select_iv;
            ImageView solarControllerLoadInfoTypeBallSelectIv = ViewBindings.findChildViewById(view, id);
            if (solarControllerLoadInfoTypeBallSelectIv == null) {
                break missingId;
            }

            id = R.id.power_solar_load_type_gun_layout;
            LinearLayout solarControllerLoadInfoTypeGunLayout = ViewBindings.findChildViewById(view, id);
            if (solarControllerLoadInfoTypeGunLayout == null) {
                break missingId;
            }

            id = R.id.power_solar_load_type_gun_select_iv;
            ImageView solarControllerLoadInfoTypeGunSelectIv = ViewBindings.findChildViewById(view, id);
            if (solarControllerLoadInfoTypeGunSelectIv == null) {
                break missingId;
            }

            id = R.id.power_solar_load_type_speaker_layout;
            LinearLayout solarControllerLoadInfoTypeSpeakerLayout = ViewBindings.findChildViewById(view, id);
            if (solarControllerLoadInfoTypeSpeakerLayout == null) {
                break missingId;
            }

            id = R.id.power_solar_load_type_speaker_select_iv;
            ImageView solarControllerLoadInfoTypeSpeakerSelectIv = ViewBindings.findChildViewById(view, id);
            if (solarControllerLoadInfoTypeSpeakerSelectIv == null) {
                break missingId;
            }

            // The argument order must match the constructor's parameter order. Several parameters
            // share a type, so a swap would compile but bind the wrong view.
            return new SolarControllerLoadInfoBinding((LinearLayout) view, nameInput, solarControllerLoadInfoTypeBallLayout, solarControllerLoadInfoTypeBallSelectIv, solarControllerLoadInfoTypeGunLayout, solarControllerLoadInfoTypeGunSelectIv, solarControllerLoadInfoTypeSpeakerLayout, solarControllerLoadInfoTypeSpeakerSelectIv);
        }
        // Example: if power_solar_load_type_gun_select_iv is absent, the four earlier lookups have
        // succeeded, id holds that id, and the two speaker lookups never run. The message ends in
        // id/power_solar_load_type_gun_select_iv.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
