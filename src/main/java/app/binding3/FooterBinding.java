package app.binding3;

import com.melsaro.ipc.R;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the included footer layout: its root, the footer's tip text and its link
 * (title). The tip and link are looked up in the root and are null where the included layout has
 * none.
 */
public final class FooterBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @Nullable
    public final TextView tipText;

    @Nullable
    public final TextView title;

    private FooterBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.tipText = rootView.findViewById(R.id.footer_tip_text);
        this.title = rootView.findViewById(R.id.footer_title);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FooterBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new FooterBinding(rootView);
    }
}
