/*
 * Wraps the footer root and the two child views its callers need, found by id in bind, which
 * throws instead of returning a binding with a view missing.
 */
package common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding of the message page's footer, the notification
 * hint (MainPageBinding.footerLayout, res/layout/message_footer_notify.xml) with its close icon and
 * setting button, the views its callers use.
 */
public final class IncludedFooterBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView messageNotifyCloseIv;
    @NonNull
    public final TextView messageNotifySettingBtn;

    private IncludedFooterBinding(@NonNull View rootView, @NonNull ImageView messageNotifyCloseIv,
            @NonNull TextView messageNotifySettingBtn) {
        this.rootView = rootView;
        this.messageNotifyCloseIv = messageNotifyCloseIv;
        this.messageNotifySettingBtn = messageNotifySettingBtn;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * id always holds the last id looked up, so the exception names the view that came back null:
     * a found close icon and a missing setting button give the setting button's resource name. The
     * views are checked in order, so only the first missing one is reported.
     */
    @NonNull
    public static IncludedFooterBinding bind(@NonNull View view) {
        int id = R.id.message_notify_close_iv;
        ImageView close = ViewBindings.findChildViewById(view, id);
        if (close != null) {
            id = R.id.message_notify_setting_btn;
            TextView setting = ViewBindings.findChildViewById(view, id);
            if (setting != null) {
                return new IncludedFooterBinding(view, close, setting);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
