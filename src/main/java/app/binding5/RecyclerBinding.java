/*
 * Binds the recycler layout, a LinearLayout root with one required RecyclerView exposed as
 * rvContent. inflate creates the layout and optionally attaches it, then bind looks up the list
 * and throws if it is absent.
 */
package app.binding5;

import com.melsaro.ipc.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


public final class RecyclerBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvContent;

    public RecyclerBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvContent) {
        this.rootView = rootView;
        this.rvContent = rvContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.recycler, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerBinding bind(@NonNull View rootView) {
        // The list is looked up by R.id.rv_list although the field is named rvContent, so the
        // missing-view message names rv_list.
        final int rv_list = R.id.rv_list;
        RecyclerView rvContent = ViewBindings.findChildViewById(rootView, rv_list);
        if (rvContent == null) {
            final String resourceName = rootView.getResources().getResourceName(rv_list);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The root must be a LinearLayout; any other root type fails this cast.
        return new RecyclerBinding((LinearLayout) rootView, rvContent);
    }
}
