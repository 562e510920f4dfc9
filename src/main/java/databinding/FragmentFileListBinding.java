/*
 * Binds the file list layout: a LinearLayout root holding a RecyclerView of files and a
 * SectionAxisBar. bind fills both fields with plain findViewById calls. The inflate overloads
 * inflate the layout unattached, attach it on request, and delegate to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jaltatia.uifoundation.view.sectionaxisbar.SectionAxisBar;
import com.melsaro.ipc.R;

/** Binding for fragment_file_list: the list of files and the day's section bar. */
public final class FragmentFileListBinding implements ViewBinding {
    /**
     * The fields carry no nullability annotations, and bind does not check them, so they may be
     * null.
     */
    public final LinearLayout rootView;

    public final RecyclerView fileRecyclerView;

    public final SectionAxisBar sectionAxisBar;

    public FragmentFileListBinding(LinearLayout rootView, RecyclerView fileRecyclerView, SectionAxisBar sectionAxisBar) {
        this.rootView = rootView;
        this.fileRecyclerView = fileRecyclerView;
        this.sectionAxisBar = sectionAxisBar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentFileListBinding bind(View rootView) {
        // findViewById returns null when an id is absent, and that null is stored as is, with no
        // exception; callers must not assume that either child exists.
        return new FragmentFileListBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.fileListRecyclerView), rootView.findViewById(R.id.fileListSectionAxisBar));
    }

    public static FragmentFileListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentFileListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        View root = inflater.inflate(R.layout.fragment_file_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
