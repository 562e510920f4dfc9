/*
 * Binds a LinearLayout root holding a TitleBar and two LinearLayout children to public fields.
 * inflate builds the tree from R.layout.chart_guide. bind looks up the three children in order and
 * throws a NullPointerException naming the first one missing.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.R;

import com.jaltatia.uifoundation.view.TitleBar;


public  final class TitleBarLayoutBinding implements ViewBinding {

        public final LinearLayout root;
        public final TitleBar titleBar;
        public final LinearLayout contentLayout;
        public final LinearLayout footerLayout;

        public TitleBarLayoutBinding(LinearLayout root1, TitleBar titleBar1,
                LinearLayout contentLayout1, LinearLayout footerLayout1) {
            root = root1;
            titleBar = titleBar1;
            contentLayout = contentLayout1;
            footerLayout = footerLayout1;
        }

        @Override
        public LinearLayout getRoot() {
            return root;
        }


        /**
         * Shortcut with a null parent and no attachment, so the root gets no layout params from a
         * parent.
         */
        public static TitleBarLayoutBinding inflate(LayoutInflater inflater) {
            return inflate(inflater, null, false);
        }


        public static TitleBarLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
            // Passing false returns the inflated root rather than parent. Attachment is manual, so
            // parent must be non-null when attachToParent is true.
            View root = inflater.inflate(R.layout.chart_guide, parent, false);
            if (attachToParent) {
                parent.addView(root);
            }
            return bind(root);
        }

        /**
         * The id variable records each lookup inline so the error names the failing one, e.g.
         * R.id.footerLayout when only the footer is missing. The LinearLayout cast runs only after
         * all three children are found.
         */
        public static TitleBarLayoutBinding bind(View rootView) {
            int id;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id = R.id.title_bar);
            if (titleBar != null) {
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id = R.id.pageContentLayout);
            if (contentLayout != null) {
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id = R.id.footerLayout);
            if (footerLayout != null) {
                return new TitleBarLayoutBinding((LinearLayout) rootView, titleBar,
                contentLayout, footerLayout);
            }
            }
            }
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
}
