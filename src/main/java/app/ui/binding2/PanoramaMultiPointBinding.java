/*
 * Inflates or wraps the panorama_multi_point layout and exposes its preset list, title bar,
 * PanoramaMultiPointView and scroll view as typed fields over a LinearLayout root. Both inflate
 * overloads end in bind. bind looks up each child with ViewBindings.findChildViewById and throws a
 * NullPointerException naming the first id it cannot find. The one-argument inflate passes no
 * parent and never attaches.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.tpplayimplement.ui.preview.panorama.PanoramaMultiPointView;
import com.jaltatia.uifoundation.view.TitleBar;

/**
 * {@link R.layout#panorama_multi_point} 对应的 ViewBinding。
 */
public final class PanoramaMultiPointBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    /**
     * This field is found under R.id.presetList, so the field name and the id differ.
     */
    public final RecyclerView recyclerView;
    public final TitleBar titleBar;
    public final PanoramaMultiPointView panoramaView;
    public final ScrollView scrollView;

    public PanoramaMultiPointBinding(LinearLayout rootLayout,
                                     RecyclerView recyclerView,
                                     TitleBar titleBar,
                                     PanoramaMultiPointView panoramaView,
                                     ScrollView scrollView) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
        this.panoramaView = panoramaView;
        this.scrollView = scrollView;
    }

    public static PanoramaMultiPointBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated with attachToParent forced to false, and the root is added by hand
     * afterwards. This way the parent still supplies layout params while bind runs on the new root
     * itself. When attachToParent is true, parent must be non-null, because addView is called on
     * it.
     */
    public static PanoramaMultiPointBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.panorama_multi_point, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks run in the order presetList, titleBar, panoramaMultiPointView, panorama_scroll_view.
     * The root cast to LinearLayout comes last and throws ClassCastException for any other root
     * type.
     */
    public static PanoramaMultiPointBinding bind(View view) {
        int recyclerId = R.id.presetList;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, recyclerId);
        if (recyclerView == null) {
            throw missingView(view, recyclerId);
        }
        int titleId = R.id.titleBar;
        TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(view, titleId);
        if (titleBar == null) {
            throw missingView(view, titleId);
        }
        int panoramaId = R.id.panoramaMultiPointView;
        PanoramaMultiPointView panoramaView = (PanoramaMultiPointView) ViewBindings.findChildViewById(view, panoramaId);
        if (panoramaView == null) {
            throw missingView(view, panoramaId);
        }
        int scrollId = R.id.panorama_scroll_view;
        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, scrollId);
        if (scrollView == null) {
            throw missingView(view, scrollId);
        }
        return new PanoramaMultiPointBinding((LinearLayout) view, recyclerView, titleBar, panoramaView, scrollView);
    }

    /**
     * Builds the exception without throwing it. getResourceName gives the id's full resource name
     * for the message and throws Resources.NotFoundException for an id the resources lack.
     */
    private static NullPointerException missingView(View view, int id) {
        String name = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
