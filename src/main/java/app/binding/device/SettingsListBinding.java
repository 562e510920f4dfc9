/*
 * Connects the views of the settings_list layout to typed fields: a LinearLayout root and twelve
 * children in three groups named first, second and third. inflate creates the layout unattached,
 * optionally adds it to the parent, and hands it to bind. bind looks up each child by id in a
 * fixed order and constructs the binding only when all twelve are found. The binding holds
 * references only and keeps no other state.
 */
package app.binding.device;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;


import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingsListBinding implements ViewBinding {
    /**
     * Root of the layout; bind casts the view it receives to LinearLayout, so the layout's top
     * element must be one.
     */
    public final LinearLayout rootView;
    /**
     * The twelve child fields form three groups of four (icon, item, title, subtitle) in the same
     * order bind looks them up and the constructor takes them.
     */
    public final ImageView firstIcon;
    public final ConstraintLayout firstItem;
    public final TextView firstTitle;
    public final TextView firstSubtitle;
    public final ImageView secondIcon;
    public final ConstraintLayout secondItem;
    public final TextView secondTitle;
    public final TextView secondSubtitle;
    public final ImageView thirdIcon;
    public final ConstraintLayout thirdItem;
    public final TextView thirdTitle;
    public final TextView thirdSubtitle;

    public SettingsListBinding(LinearLayout rootView, ImageView firstIcon, ConstraintLayout firstItem, TextView firstTitle,
                                TextView firstSubtitle, ImageView secondIcon, ConstraintLayout secondItem, TextView secondTitle,
                                TextView secondSubtitle, ImageView thirdIcon, ConstraintLayout thirdItem, TextView thirdTitle,
                                TextView thirdSubtitle) {
        this.rootView = rootView;
        this.firstIcon = firstIcon;
        this.firstItem = firstItem;
        this.firstTitle = firstTitle;
        this.firstSubtitle = firstSubtitle;
        this.secondIcon = secondIcon;
        this.secondItem = secondItem;
        this.secondTitle = secondTitle;
        this.secondSubtitle = secondSubtitle;
        this.thirdIcon = thirdIcon;
        this.thirdItem = thirdItem;
        this.thirdTitle = thirdTitle;
        this.thirdSubtitle = thirdSubtitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups are chained, so each one runs only if every earlier view was found, and i keeps the
     * id of the last lookup. Example: if settings_second_subtitle is absent, the six views before
     * it are found, the chain stops, and the exception names settings_second_subtitle while the
     * third group is never searched.
     */
    public static SettingsListBinding bind(View rootView) {
        int i = R.id.settings_first_icon;
        // findChildViewById searches beneath rootView and returns null rather than throwing when
        // the id is absent; a view of another class would fail at this cast.
        ImageView firstIcon = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (firstIcon != null) {
            i = R.id.settings_first_item;
            ConstraintLayout firstItem = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
            if (firstItem != null) {
                i = R.id.settings_first_title;
                TextView firstTitle = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (firstTitle != null) {
                    i = R.id.settings_first_subtitle;
                    TextView firstSubtitle = (TextView) ViewBindings.findChildViewById(rootView, i);
                    if (firstSubtitle != null) {
                        i = R.id.settings_second_icon;
                        ImageView secondIcon = (ImageView) ViewBindings.findChildViewById(rootView, i);
                        if (secondIcon != null) {
                            i = R.id.settings_second_item;
                            ConstraintLayout secondItem = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                            if (secondItem != null) {
                                i = R.id.settings_second_title;
                                TextView secondTitle = (TextView) ViewBindings.findChildViewById(rootView, i);
                                if (secondTitle != null) {
                                    i = R.id.settings_second_subtitle;
                                    TextView secondSubtitle = (TextView) ViewBindings.findChildViewById(rootView, i);
                                    if (secondSubtitle != null) {
                                        i = R.id.settings_third_icon;
                                        ImageView thirdIcon = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                        if (thirdIcon != null) {
                                            i = R.id.settings_third_item;
                                            ConstraintLayout thirdItem = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                            if (thirdItem != null) {
                                                i = R.id.settings_third_title;
                                                TextView thirdTitle = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                if (thirdTitle != null) {
                                                    i = R.id.settings_third_subtitle;
                                                    TextView thirdSubtitle = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                    if (thirdSubtitle != null) {
                                                        // Reached only when all twelve lookups succeeded; a
                                                        // root that is not a LinearLayout throws
                                                        // ClassCastException here.
                                                        return new SettingsListBinding((LinearLayout) rootView, firstIcon, firstItem, firstTitle,
                                                                firstSubtitle, secondIcon, secondItem, secondTitle,
                                                                secondSubtitle, thirdIcon, thirdItem, thirdTitle, thirdSubtitle);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Converts the failing id into its resource name so the message points at the missing
        // view; reached only when a lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    /**
     * The parent is passed with attachToRoot false so it can supply layout parameters while
     * attachment stays under this method's control. The parent must be non-null when
     * attachToParent is true, since addView is called on it. The view is bound only after it has
     * been added.
     */
    public static SettingsListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.settings_list, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
