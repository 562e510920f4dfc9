/*
 * Wraps one inflated song row. inflate creates sheet_music_item, and bind resolves its title and
 * action views, throwing a NullPointerException that names the first one missing.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the layout sheet_music_item: a song row: its name and its action button.
 */
public final class SheetMusicItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView actionButton;

    /**
     * Private, so bind is the only way to get an instance, and every instance has both views.
     */
    private SheetMusicItemBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull TextView actionButton) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SheetMusicItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent for layout params but attach false, so it returns the row
        // itself. addView then attaches it when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.sheet_music_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SheetMusicItemBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so after a break it names the missing view. The
        // block's only other exit is the return.
        int id;
        missingId:
        {
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.action_button;
            TextView actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            return new SheetMusicItemBinding((LinearLayout) rootView, titleText, actionButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
