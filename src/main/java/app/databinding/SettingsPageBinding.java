/*
 * Binds a settings page whose ConstraintLayout root mixes plain views, two custom check boxes, a
 * title bar, a seek bar, a RecyclerView and four nested parts that get their own bindings. For
 * each nested part bind first finds the container view by id and then passes it to that part's own
 * bind, which checks the part's children. The root is cast once and stored both as rootView and
 * containerLayout, so those two fields refer to the same object. inflate loads
 * LayoutRes.settings_page and delegates to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;

import app.res.IdRes;
import app.res.LayoutRes;
import common.databinding.OverlayBinding;

public final class SettingsPageBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    /**
     * Kept as an uncast View; bind only requires that some view with IdRes.headerViewId exists.
     */
    public final View headerView;

    /**
     * Built from the view with IdRes.headerRowId, not from headerView; that row's title, icon and
     * detail must all exist or TitleIconBinding.bind throws.
     */
    public final TitleIconBinding headerBinding;

    /**
     * Holds the ThreeTextItemBinding bound from the view with IdRes.threeTextItemId; that child
     * must contain the three text views ThreeTextItemBinding.bind looks for.
     */
    public final ThreeTextItemBinding inflate;

    public final LinearLayout contentLayout;

    public final TextView titleView;

    /**
     * Same object as rootView, because bind casts the root once and passes that reference for both
     * constructor parameters.
     */
    public final ConstraintLayout containerLayout;

    public final ImageView iconView;

    public final TextView nameView;

    /**
     * OverlayBinding.bind runs on the view found under IdRes.switchRowId during this bind, so
     * whatever it requires of that view must hold here too.
     */
    public final OverlayBinding switchRowBinding;

    public final SeekBar seekBar;

    public final RelativeLayout actionLayout;

    public final RecyclerView recyclerView;

    public final TextView emptyView;

    public final TitleBar titleBar;

    public final TPSettingCheckBox enableCheckBox;

    public final FrameLayout frameLayout;

    public final ImageView arrowView;

    public final ImageView statusIcon;

    /**
     * Wraps the view found under IdRes.footerId through FooterBinding.bind, which also runs during
     * this bind.
     */
    public final FooterBinding footerBinding;

    public final TPSettingCheckBox secondCheckBox;

    public SettingsPageBinding(ConstraintLayout rootView, View headerView, TitleIconBinding headerBinding, ThreeTextItemBinding inflate, LinearLayout contentLayout, TextView titleView, ConstraintLayout containerLayout, ImageView iconView, TextView nameView, OverlayBinding switchRowBinding, SeekBar seekBar, RelativeLayout actionLayout, RecyclerView recyclerView, TextView emptyView, TitleBar titleBar, TPSettingCheckBox enableCheckBox, FrameLayout frameLayout, ImageView arrowView, ImageView statusIcon, FooterBinding footerBinding, TPSettingCheckBox secondCheckBox) {
        this.rootView = rootView;
        this.headerView = headerView;
        this.headerBinding = headerBinding;
        this.inflate = inflate;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.containerLayout = containerLayout;
        this.iconView = iconView;
        this.nameView = nameView;
        this.switchRowBinding = switchRowBinding;
        this.seekBar = seekBar;
        this.actionLayout = actionLayout;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.titleBar = titleBar;
        this.enableCheckBox = enableCheckBox;
        this.frameLayout = frameLayout;
        this.arrowView = arrowView;
        this.statusIcon = statusIcon;
        this.footerBinding = footerBinding;
        this.secondCheckBox = secondCheckBox;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups run in field order, with each nested binding built straight after its container is
     * found; a failure inside TitleIconBinding.bind or ThreeTextItemBinding.bind propagates out
     * unchanged, naming the id missing inside that nested row rather than one of this page's ids.
     */
    public static SettingsPageBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = IdRes.headerViewId;
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }
            id = IdRes.headerRowId;
            View headerRow = ViewBindings.findChildViewById(rootView, id);
            if (headerRow == null) {
                break missingId;
            }
            // Runs before the three-text lookup, so a header row lacking its icon fails here even
            // if later ids are also missing.
            TitleIconBinding headerBinding = TitleIconBinding.bind(headerRow);
            id = IdRes.threeTextItemId;
            View threeTextItem = ViewBindings.findChildViewById(rootView, id);
            if (threeTextItem == null) {
                break missingId;
            }
            ThreeTextItemBinding inflate = ThreeTextItemBinding.bind(threeTextItem);
            id = IdRes.contentLayoutId;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = IdRes.titleViewId;
            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            // The cast sits mid-chain: a root that is not a ConstraintLayout gets past the header,
            // nested rows, content layout and title view, then fails here with ClassCastException
            // before iconViewId is checked.
            ConstraintLayout containerLayout = (ConstraintLayout) rootView;
            id = IdRes.iconViewId;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            id = IdRes.nameViewId;
            TextView nameView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (nameView == null) {
                break missingId;
            }
            id = IdRes.switchRowId;
            View switchRow = ViewBindings.findChildViewById(rootView, id);
            if (switchRow == null) {
                break missingId;
            }
            OverlayBinding switchRowBinding = OverlayBinding.bind(switchRow);
            id = IdRes.seekBarId;
            SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }
            id = IdRes.actionLayoutId;
            RelativeLayout actionLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null) {
                break missingId;
            }
            id = IdRes.recyclerViewId;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = IdRes.emptyViewId;
            TextView emptyView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }
            id = IdRes.settingsTitleBarId;
            TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = IdRes.enableCheckBoxId;
            TPSettingCheckBox enableCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(rootView, id);
            if (enableCheckBox == null) {
                break missingId;
            }
            id = IdRes.frameLayoutId;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }
            id = IdRes.arrowViewId;
            ImageView arrowView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (arrowView == null) {
                break missingId;
            }
            id = IdRes.statusIconId;
            ImageView statusIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (statusIcon == null) {
                break missingId;
            }
            id = IdRes.footerId;
            View footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }
            FooterBinding footerBinding = FooterBinding.bind(footerView);
            id = IdRes.secondCheckBoxId;
            TPSettingCheckBox secondCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(rootView, id);
            if (secondCheckBox == null) {
                break missingId;
            }
            // containerLayout fills both the root parameter and the containerLayout parameter.
            return new SettingsPageBinding(containerLayout, headerView, headerBinding, inflate, contentLayout, titleView, containerLayout, iconView, nameView, switchRowBinding, seekBar, actionLayout, recyclerView, emptyView, titleBar, enableCheckBox, frameLayout, arrowView, statusIcon, footerBinding, secondCheckBox);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * No parent and no attach; the caller must add the returned root to a hierarchy itself.
     */
    public static SettingsPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false so bind sees the layout root rather than the parent; a true
     * flag then adds it to parent, which must be non-null.
     */
    public static SettingsPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean dataBindingComponent) {
        View root = inflater.inflate(LayoutRes.settings_page, parent, false);
        if (dataBindingComponent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
