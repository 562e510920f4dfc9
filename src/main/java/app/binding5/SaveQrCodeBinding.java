/*
 * Wraps the save_qr_code layout's LinearLayout root; both inflate overloads end in bind, which
 * casts and stores the root without looking up any child view.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the device QR code layout save_qr_code; its callers look their views up by id, so it holds the root.
 */
public final class SaveQrCodeBinding implements ViewBinding {
    public final LinearLayout rootView;

    public SaveQrCodeBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SaveQrCodeBinding bind(View rootView) {
        return new SaveQrCodeBinding((LinearLayout) rootView);
    }

    public static SaveQrCodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation always passes false to the inflater, so the parent only supplies layout
     * parameters; the root is attached by addView when asked, which then needs a non-null parent.
     */
    public static SaveQrCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.save_qr_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
