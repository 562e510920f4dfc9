/*
 * Wraps activity_add_custom_ringtone and exposes its root, title bar, RecyclerView and confirm
 * TextView as final fields. The inflate overloads create the view tree and hand it to bind, which
 * checks three required children in turn and throws at the first one missing, so a returned
 * binding never carries a null view.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the layout activity_add_custom_ringtone: the doorbell's add-custom-ringtone screen
 * (title bar, the list of audio files, the confirm button).
 */
public final class ActivityAddCustomRingtoneBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final RecyclerView ringtoneRv;

    @NonNull
    public final TextView confirmTv;

    /**
     * Private; the four views arrive from bind in field order and are stored as given.
     */
    private ActivityAddCustomRingtoneBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull RecyclerView ringtoneRv, @NonNull TextView confirmTv) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.ringtoneRv = ringtoneRv;
        this.confirmTv = confirmTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddCustomRingtoneBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root is neither attached nor given layout params from one; the caller
        // places it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddCustomRingtoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_add_custom_ringtone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddCustomRingtoneBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out here, skipping the constructor, with id left at the id that
        // failed.
        missingId:
        {
            id = R.id.add_ringtone_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.ringtone_rv;
            RecyclerView ringtoneRv = ViewBindings.findChildViewById(rootView, id);
            if (ringtoneRv == null) {
                break missingId;
            }
            // Third and last lookup; with the title bar and list present but no confirm view, for
            // example, the exception names confirm_tv.
            id = R.id.confirm_tv;
            TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
            if (confirmTv == null) {
                break missingId;
            }
            // A root that is not a LinearLayout throws ClassCastException at this cast.
            return new ActivityAddCustomRingtoneBinding((LinearLayout) rootView, titleBar, ringtoneRv, confirmTv);
        }
        // Produces the package:type/entry name for the failing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
