package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the layout fragment_setting_smart_mark_box_layout (the smart frame page: its switch and the frame choices); its page looks its views up by id, so it holds the root.
 */
public final class FragmentSettingSmartMarkBoxLayoutBinding implements ViewBinding {
    public final LinearLayout rootView;

    public FragmentSettingSmartMarkBoxLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSettingSmartMarkBoxLayoutBinding bind(View rootView) {
        return new FragmentSettingSmartMarkBoxLayoutBinding((LinearLayout) rootView);
    }

    public static FragmentSettingSmartMarkBoxLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_setting_smart_mark_box_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
