/*
 * Binds the linkage fragment layout under a LinearLayout root: a title bar, a pull-to-refresh
 * layout, a RecyclerView, a second LinearLayout, a text and a guide image. inflate builds the view
 * tree and calls bind. bind fetches the six children by id in declaration order, casts each to its
 * expected type and throws as soon as one is absent. Callers read the views through the public
 * final fields; the public constructor can also fill those fields directly, with no lookup at all.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for linkage_fragment.xml.
 */
public final class LinkageFragmentBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final TitleBar title;
    public final SmartRefreshLayout fragmentLinkageRefreshLayout;
    public final RecyclerView rvLinkage;
    public final LinearLayout linkageListLoginView;
    public final TextView tvLinkGoHome;
    public final ImageView linkageFragmentGuideIv;

    public LinkageFragmentBinding(LinearLayout rootview, TitleBar title, SmartRefreshLayout fragmentLinkageRefreshLayout, RecyclerView rvLinkage, LinearLayout linkageListLoginView, TextView tvLinkGoHome, ImageView linkageFragmentGuideIv) {
        this.rootview = rootview;
        this.title = title;
        this.fragmentLinkageRefreshLayout = fragmentLinkageRefreshLayout;
        this.rvLinkage = rvLinkage;
        this.linkageListLoginView = linkageListLoginView;
        this.tvLinkGoHome = tvLinkGoHome;
        this.linkageFragmentGuideIv = linkageFragmentGuideIv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    /**
     * Shortcut for inflating with no container and no attach.
     */
    public static LinkageFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The container is passed to the inflater only for layout parameters. Attaching is done by
     * addView, so attach true with a null container throws.
     */
    public static LinkageFragmentBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.linkage_fragment, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    /**
     * Each lookup reuses id_id and child, and the null check runs before the cast. A missing view
     * gives a NullPointerException naming its resource, and a view of another type gives a
     * ClassCastException.
     */
    public static LinkageFragmentBinding bind(View view) {
        int id_id;
        View child;
        id_id = R.id.linkage_title_bar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // The view with id linkage_title_bar is stored in the field title, so the field name and
        // the id differ.
        TitleBar title = (TitleBar) child;
        id_id = R.id.fragment_linkage_refresh_layout;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        SmartRefreshLayout fragmentLinkageRefreshLayout = (SmartRefreshLayout) child;
        id_id = R.id.rv_linkage;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        RecyclerView rvLinkage = (RecyclerView) child;
        id_id = R.id.linkage_list_login_view;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        LinearLayout linkageListLoginView = (LinearLayout) child;
        id_id = R.id.tv_link_go_home;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView tvLinkGoHome = (TextView) child;
        id_id = R.id.linkage_fragment_guide_iv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        ImageView linkageFragmentGuideIv = (ImageView) child;
        // Arguments must follow the constructor's parameter order. Several share a type, such as
        // the two LinearLayouts (root and linkageListLoginView), so a swap would still compile.
        return new LinkageFragmentBinding((LinearLayout) view, title, fragmentLinkageRefreshLayout, rvLinkage, linkageListLoginView, tvLinkGoHome, linkageFragmentGuideIv);
    }
}
