/*
 * Exposes the title bar, failure title text and tips RecyclerView of the setting_connect_wifi_fail
 * layout, whether inflated here or handed in. bind looks each view up with plain findViewById and
 * passes whatever each lookup returns straight to the constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.jaltatia.uifoundation.view.TitleBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for setting_connect_wifi_fail: its root and the views its callers use.
 */
public final class SettingConnectWiFiFailBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView failTitleText;

    @NonNull
    public final RecyclerView failTipsRecyclerView;

    private SettingConnectWiFiFailBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView failTitleText, @NonNull RecyclerView failTipsRecyclerView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.failTitleText = failTitleText;
        this.failTipsRecyclerView = failTipsRecyclerView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingConnectWiFiFailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingConnectWiFiFailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, supplies layout params only. addView below attaches the root and
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.setting_connect_wifi_fail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingConnectWiFiFailBinding bind(@NonNull View rootView) {
        // findViewById checks the root itself and then its whole subtree, and returns null for an
        // id it cannot find. These results are not checked here, so callers receive exactly what
        // each lookup returned.
        TitleBar titleBar = rootView.findViewById(R.id.setting_connect_wifi_fail_title_bar);
        TextView failTitleText = rootView.findViewById(R.id.setting_connect_wifi_fail_title_text);
        RecyclerView failTipsRecyclerView = rootView.findViewById(R.id.setting_connect_wifi_fail_tips_rv);
        // The root is cast to LinearLayout, so a different root type throws ClassCastException.
        return new SettingConnectWiFiFailBinding((LinearLayout) rootView, titleBar, failTitleText, failTipsRecyclerView);
    }
}
