/*
 * Wraps the inflated fragment_setting_bind_wechat layout and holds only its ScrollView root. bind
 * looks up no children, so a missing id never makes it fail; it needs only a non-null root of the
 * right type.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for fragment_setting_bind_wechat: its page looks its views up by id, so only the root is
 * held.
 */
public final class FragmentSettingBindWeChatBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    public FragmentSettingBindWeChatBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingBindWeChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingBindWeChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent only supplies layout params here; attaching happens in the next lines, so bind
        // gets the root itself.
        View root = inflater.inflate(R.layout.fragment_setting_bind_wechat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingBindWeChatBinding bind(@NonNull View rootView) {
        // An explicit check, because the @NonNull annotation does not stop a null at run time; the
        // message names the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The cast throws ClassCastException if the root is not a ScrollView.
        return new FragmentSettingBindWeChatBinding((ScrollView) rootView);
    }
}
