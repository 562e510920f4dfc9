/*
 * Inflates or wraps the setting_ipc_warning_voice_type layout and holds typed references to its
 * two option rows and their check images. Either inflate overload produces the root view and hands
 * it to bind. bind looks the four children up in a fixed order and builds the binding only when
 * every one of them exists; otherwise it throws, naming the first absent id. The constructor is
 * private, so callers obtain an instance only through inflate or bind.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the layout setting_ipc_warning_voice_type: the two warning voice types, each with its check mark.
 */
public final class SettingIPCWarningVoiceTypeBinding implements ViewBinding {
    /**
     * bind casts the view it receives to LinearLayout, so a root of any other type fails there
     * with a ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    /**
     * Filled from the view with id alarmTypeZeroOption; alarmTypeOptionSecond likewise comes from
     * alarmTypeOneOption.
     */
    @NonNull
    public final RelativeLayout alarmTypeOptionFirst;

    @NonNull
    public final ImageView alarmTypeZeroCheck;

    @NonNull
    public final RelativeLayout alarmTypeOptionSecond;

    @NonNull
    public final ImageView alarmTypeOneCheck;

    private SettingIPCWarningVoiceTypeBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout alarmTypeOptionFirst, @NonNull ImageView alarmTypeZeroCheck, @NonNull RelativeLayout alarmTypeOptionSecond, @NonNull ImageView alarmTypeOneCheck) {
        this.rootView = rootView;
        this.alarmTypeOptionFirst = alarmTypeOptionFirst;
        this.alarmTypeZeroCheck = alarmTypeZeroCheck;
        this.alarmTypeOptionSecond = alarmTypeOptionSecond;
        this.alarmTypeOneCheck = alarmTypeOneCheck;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and leaves the root detached; the caller must add getRoot() to a
     * hierarchy itself.
     */
    @NonNull
    public static SettingIPCWarningVoiceTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingIPCWarningVoiceTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false so the inflater can build layout params
        // from it while the root stays unattached; attaching happens below only on request.
        View root = inflater.inflate(R.layout.setting_ipc_warning_voice_type, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingIPCWarningVoiceTypeBinding bind(@NonNull View rootView) {
        // Holds the id currently being sought, so that after a break the exception can name
        // exactly the view that was absent.
        int id;
        missingId:
        {
            id = R.id.alarmTypeZeroOption;
            RelativeLayout alarmTypeOptionFirst = ViewBindings.findChildViewById(rootView, id);
            if (alarmTypeOptionFirst == null) {
                break missingId;
            }
            id = R.id.alarmTypeZeroCheck;
            ImageView alarmTypeZeroCheck = ViewBindings.findChildViewById(rootView, id);
            if (alarmTypeZeroCheck == null) {
                break missingId;
            }
            id = R.id.alarmTypeOneOption;
            RelativeLayout alarmTypeOptionSecond = ViewBindings.findChildViewById(rootView, id);
            if (alarmTypeOptionSecond == null) {
                break missingId;
            }
            id = R.id.alarmTypeOneCheck;
            ImageView alarmTypeOneCheck = ViewBindings.findChildViewById(rootView, id);
            if (alarmTypeOneCheck == null) {
                break missingId;
            }
            return new SettingIPCWarningVoiceTypeBinding((LinearLayout) rootView, alarmTypeOptionFirst, alarmTypeZeroCheck, alarmTypeOptionSecond, alarmTypeOneCheck);
        }
        // Reached only through a break. For example, if alarmTypeZeroOption exists but
        // alarmTypeZeroCheck does not, id still holds alarmTypeZeroCheck and that resource name
        // goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
