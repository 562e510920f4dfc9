/*
 * Binds the relative_amplify layout, whose root is a RelativeLayout, so getRoot and the
 * constructor take that type. inflate produces the root detached, and bind resolves seven required
 * children in order, building the binding only when all are present. Field names do not follow the
 * ids they hold, so the id assigned just before each lookup is the reliable guide to which view a
 * field refers to.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.view.sectionaxisbar.SectionAxisAmplifyBar;

import com.melsaro.ipc.R;

public final class RelativeAmplifyBinding implements ViewBinding {
    public final RelativeLayout rootView;

    /**
     * Fields map to ids as follows: this one to selected_count_tv, rlDetailFirstSection to
     * bottom_layout, tvHintDetailFirstSectionTraffic to insufficient_space_tip, sabDetail to
     * section_axis_bar, flFragment to file_center_fl_container, tvHintDetailFirstSectionValueInfo
     * to operation_btn and tbDetailTitle to title_bar.
     */
    public final TextView tvHintDetailFirstSectionText;

    public final RelativeLayout rlDetailFirstSection;

    public final TextView tvHintDetailFirstSectionTraffic;

    public final SectionAxisAmplifyBar sabDetail;

    public final FrameLayout flFragment;

    public final TextView tvHintDetailFirstSectionValueInfo;

    public final TitleBar tbDetailTitle;

    public RelativeAmplifyBinding(RelativeLayout rootView, TextView tvHintDetailFirstSectionText,
            RelativeLayout rlDetailFirstSection, TextView tvHintDetailFirstSectionTraffic,
            SectionAxisAmplifyBar sabDetail, FrameLayout flFragment,
            TextView tvHintDetailFirstSectionValueInfo, TitleBar tbDetailTitle) {
        this.rootView = rootView;
        this.tvHintDetailFirstSectionText = tvHintDetailFirstSectionText;
        this.rlDetailFirstSection = rlDetailFirstSection;
        this.tvHintDetailFirstSectionTraffic = tvHintDetailFirstSectionTraffic;
        this.sabDetail = sabDetail;
        this.flFragment = flFragment;
        this.tvHintDetailFirstSectionValueInfo = tvHintDetailFirstSectionValueInfo;
        this.tbDetailTitle = tbDetailTitle;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Uses a null parent and no attach, so no parent layout params reach the root.
     */
    public static RelativeAmplifyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RelativeAmplifyBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Detached inflation keeps root as the RelativeLayout itself; inflating with attach true
        // would return the parent instead. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.relative_amplify, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RelativeAmplifyBinding bind(View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        // Each miss breaks out with id still holding the id just tried. For example, with
        // section_axis_bar absent the message names section_axis_bar, and
        // file_center_fl_container, operation_btn and title_bar are never checked.
        missingId: {
            id = R.id.selected_count_tv;
            TextView tvHintDetailFirstSectionText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvHintDetailFirstSectionText == null) {
                break missingId;
            }

            id = R.id.bottom_layout;
            RelativeLayout rlDetailFirstSection = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlDetailFirstSection == null) {
                break missingId;
            }

            id = R.id.insufficient_space_tip;
            TextView tvHintDetailFirstSectionTraffic = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvHintDetailFirstSectionTraffic == null) {
                break missingId;
            }

            id = R.id.section_axis_bar;
            SectionAxisAmplifyBar sabDetail = (SectionAxisAmplifyBar) ViewBindings.findChildViewById(rootView, id);
            if (sabDetail == null) {
                break missingId;
            }

            id = R.id.file_center_fl_container;
            FrameLayout flFragment = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (flFragment == null) {
                break missingId;
            }

            id = R.id.operation_btn;
            TextView tvHintDetailFirstSectionValueInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvHintDetailFirstSectionValueInfo == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar tbDetailTitle = (TitleBar) ViewBindings.findChildViewById(rootView, id);
            if (tbDetailTitle == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout; a root of a different class throws
            // ClassCastException.
            return new RelativeAmplifyBinding((RelativeLayout) rootView,
                    tvHintDetailFirstSectionText, rlDetailFirstSection, tvHintDetailFirstSectionTraffic,
                    sabDetail, flFragment, tvHintDetailFirstSectionValueInfo, tbDetailTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
