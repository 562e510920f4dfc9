/*
 * Inflates or wraps the familiar people's page and exposes four of its views as public fields.
 * inflate builds the tree detached and passes the root to bind. bind fills every field with plain
 * findViewById calls and checks none of them, so it never reports a missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for face_list, the familiar people's page: its title bar, the hint, the count of people
 * and their grid.
 */
public final class FaceListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView hintTextView;
    @NonNull
    public final TextView countText;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Private, so instances come only from bind, either directly or through inflate.
     */
    private FaceListBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView hintTextView,
                            @NonNull TextView countText, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.hintTextView = hintTextView;
        this.countText = countText;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FaceListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FaceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the parent only supplies layout params and bind gets the
        // layout's own root. A non-null parent is needed when attachToParent is true.
        View root = inflater.inflate(R.layout.face_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FaceListBinding bind(@NonNull View rootView) {
        // findViewById returns null when no view in the tree has the id, so a missing view leaves
        // its field null instead of throwing here. A view of the wrong type throws
        // ClassCastException when passed, and a root that is not a LinearLayout fails its cast.
        return new FaceListBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.face_list_title_bar),
                rootView.findViewById(R.id.face_list_hint_tv),
                rootView.findViewById(R.id.face_list_count_tv),
                rootView.findViewById(R.id.face_list_recycler_view));
    }
}
