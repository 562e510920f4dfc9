/*
 * Wraps the root of fragment_setting_sdcard_record without resolving any child views, so bind
 * never fails on a missing id and only casts the root. inflate builds the layout and adds it to
 * parent only when asked.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the SD card record layout fragment_setting_sdcard_record; its callers look their views up by id, so it holds the root.
 */
public final class FragmentSettingSdcardRecordBinding implements ViewBinding {
    public final LinearLayout rootView;

    public FragmentSettingSdcardRecordBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A root that is not a LinearLayout throws ClassCastException here.
     */
    public static FragmentSettingSdcardRecordBinding bind(View rootView) {
        return new FragmentSettingSdcardRecordBinding((LinearLayout) rootView);
    }

    public static FragmentSettingSdcardRecordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentSettingSdcardRecordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view the layout root; attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.fragment_setting_sdcard_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
