/*
 * Gives typed references to the children of the detail_panel layout. Each inflate overload
 * inflates the layout detached and hands the root to bind. bind looks up six required children in
 * a fixed order and builds the instance only if every lookup succeeds. A missing child ends bind
 * with a NullPointerException that names that child's resource id, so an instance made through
 * bind never holds a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;

import com.melsaro.ipc.R;

public final class DetailPanelBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final LinearLayout sectionOne;

    public final TextView label1;

    public final TextView label2;

    public final RecyclerView recyclerView;

    public final LinearLayout sectionTwo;

    public final TitleBar titleBar;

    /**
     * Stores its arguments without any null check; the non-null guarantee holds only for instances
     * made by bind.
     */
    public DetailPanelBinding(ConstraintLayout rootView, LinearLayout sectionOne,
            TextView label1, TextView label2,
            RecyclerView recyclerView, LinearLayout sectionTwo,
            TitleBar titleBar) {
        this.rootView = rootView;
        this.sectionOne = sectionOne;
        this.label1 = label1;
        this.label2 = label2;
        this.recyclerView = recyclerView;
        this.sectionTwo = sectionTwo;
        this.titleBar = titleBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DetailPanelBinding inflate(LayoutInflater inflater) {
        // With a null parent the inflater applies no parent layout params to the root, and nothing
        // is attached.
        return inflate(inflater, null, false);
    }

    public static DetailPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root, which bind needs;
        // inflating attached would return the parent instead. The parent, when given, still
        // supplies layout params. A true attachToParent with a null parent fails at addView with a
        // NullPointerException.
        View root = inflater.inflate(R.layout.detail_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DetailPanelBinding bind(View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        // If both tv_eigth_password_error and rv_eigth_sleep_period are absent, the exception
        // names only tv_eigth_password_error, since the block is left at the first miss.
        missingId: {
            id = R.id.ll_eigth_long_period_login;
            LinearLayout sectionOne = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (sectionOne == null) {
                break missingId;
            }

            id = R.id.tv_eigth_password_error;
            TextView label1 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label1 == null) {
                break missingId;
            }

            id = R.id.tv_eigth_system_busy_hint;
            TextView label2 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label2 == null) {
                break missingId;
            }

            id = R.id.rv_eigth_sleep_period;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.ll_eigth_secondary_head_label;
            LinearLayout sectionTwo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (sectionTwo == null) {
                break missingId;
            }

            id = R.id.tb_eigth_title;
            TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            return new DetailPanelBinding((ConstraintLayout) rootView, sectionOne,
                    label1, label2, recyclerView,
                    sectionTwo, titleBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
