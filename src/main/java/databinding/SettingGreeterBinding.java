/*
 * Wraps the root LinearLayout of the setting_greeter layout so a page can inflate or bind it and
 * then find its own views under getRoot(); no child view is looked up or checked here, and bind
 * only casts the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding of the greeter page (setting_greeter); its views are looked up by the page.
 */
public final class SettingGreeterBinding implements ViewBinding {
    public final LinearLayout rootView;

    public SettingGreeterBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingGreeterBinding bind(View rootView) {
        return new SettingGreeterBinding((LinearLayout) rootView);
    }

    public static SettingGreeterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingGreeterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout params that fit it; attaching is done
        // below, so attachToParent true with a null parent makes addView throw.
        View root = inflater.inflate(R.layout.setting_greeter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
