/*
 * Binds the security_tester_wifi_empty layout: an ImageView and four TextViews
 * (securitytester_wifi_empty_iv, securitytester_wifi_empty_tv, appSetting, locationSetting,
 * wifiHelp) under a LinearLayout root. It can be inflated on its own. RobotMapBinding.bind also
 * builds one from the included view in its own tree. The constructor is private, so instances come
 * only from inflate or bind.
 */
package viewbinding;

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
import com.melsaro.ipc.R;

/**
 * Binding for security_tester_wifi_empty (installer mode's Wi-Fi list when no tester Wi-Fi is found): its picture,
 * its text and the entries to the app's settings, the location settings and the help.
 */
public final class SecurityTesterWifiEmptyBinding implements ViewBinding {
    /**
     * This field is private; callers read the root through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView emptyIv;

    @NonNull
    public final TextView emptyTv;

    @NonNull
    public final TextView permissionSettingTv;

    @NonNull
    public final TextView locationSettingTv;

    @NonNull
    public final TextView helpTv;

    private SecurityTesterWifiEmptyBinding(@NonNull LinearLayout rootView, @NonNull ImageView emptyIv, @NonNull TextView emptyTv,
            @NonNull TextView permissionSettingTv, @NonNull TextView locationSettingTv, @NonNull TextView helpTv) {
        this.rootView = rootView;
        this.emptyIv = emptyIv;
        this.emptyTv = emptyTv;
        this.permissionSettingTv = permissionSettingTv;
        this.locationSettingTv = locationSettingTv;
        this.helpTv = helpTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SecurityTesterWifiEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent gives layout parameters; the root is attached only when attachToParent is true,
     * which then needs a non-null parent.
     */
    @NonNull
    public static SecurityTesterWifiEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.security_tester_wifi_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SecurityTesterWifiEmptyBinding bind(@NonNull View rootView) {
        // The root is cast first, then the five ids are resolved in argument order. The first
        // missing one throws and stops the rest, so a root from another layout fails at the cast
        // before any lookup.
        return new SecurityTesterWifiEmptyBinding((LinearLayout) rootView,
                required(rootView, R.id.securitytester_wifi_empty_iv), required(rootView, R.id.securitytester_wifi_empty_tv),
                required(rootView, R.id.appSetting), required(rootView, R.id.locationSetting), required(rootView, R.id.wifiHelp));
    }

    /**
     * Only a null lookup result is checked here. Because T follows the parameter it is passed to,
     * a type mismatch shows up as a ClassCastException at the call site instead.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
