package app.ui.binding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Typed handle to an included item of R.layout.title_bar_list, whose root must be a LinearLayout.
 * Its callers find the item's children by id themselves.
 */
public final class IncludedItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public IncludedItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludedItemBinding bind(@NonNull View rootView) {
        return new IncludedItemBinding((LinearLayout) rootView);
    }
}
