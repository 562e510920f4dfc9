/*
 * Connects the views of the device_info layout to typed fields so callers can use them without
 * repeated lookups. inflate creates the layout unattached, optionally adds it to the parent, and
 * then passes it to bind. bind looks up each of the ten child views by id in a fixed order and
 * builds the binding only when every one is found. The resulting object only holds view
 * references; it keeps no other state and changes nothing in the views.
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

import com.jaltatia.uifoundation.imageview.RoundImageView;


import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeviceInfoBinding implements ViewBinding {
    /**
     * Root of the layout; bind casts the view it receives to ConstraintLayout, so the layout's top
     * element must be one.
     */
    public final ConstraintLayout rootView;
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    public final ConstraintLayout cardLayout;
    public final ImageView iconImage;
    public final RoundImageView avatarImage;
    public final LinearLayout bottomLayout;
    public final TextView bottomText;
    public final LinearLayout footerLayout;
    public final TextView footerText;

    public DeviceInfoBinding(ConstraintLayout rootView, TextView firstText, TextView secondText, TextView thirdText,
                              ConstraintLayout cardLayout, ImageView iconImage, RoundImageView avatarImage,
                              LinearLayout bottomLayout, TextView bottomText, LinearLayout footerLayout, TextView footerText) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.cardLayout = cardLayout;
        this.iconImage = iconImage;
        this.avatarImage = avatarImage;
        this.bottomLayout = bottomLayout;
        this.bottomText = bottomText;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Each lookup runs only after the previous view was found, and i always holds the id tried
     * last, so on failure i names the first missing view. For example, if the third text view is
     * absent, the chain stops there, the exception reports device_info_third_text, and the views
     * after it are never searched.
     */
    public static DeviceInfoBinding bind(View rootView) {
        int i = R.id.device_info_first_text;
        // findChildViewById searches beneath rootView and returns null when no view has the id; a
        // view of the wrong class fails at this cast instead.
        TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, i);
        if (firstText != null) {
            i = R.id.device_info_second_text;
            TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (secondText != null) {
                i = R.id.device_info_third_text;
                TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (thirdText != null) {
                    i = R.id.device_info_card_layout;
                    ConstraintLayout cardLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                    if (cardLayout != null) {
                        i = R.id.device_info_icon;
                        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
                        if (iconImage != null) {
                            i = R.id.device_info_avatar;
                            RoundImageView avatarImage = (RoundImageView) ViewBindings.findChildViewById(rootView, i);
                            if (avatarImage != null) {
                                i = R.id.device_info_bottom_layout;
                                LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                if (bottomLayout != null) {
                                    i = R.id.device_info_bottom_text;
                                    TextView bottomText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                    if (bottomText != null) {
                                        i = R.id.device_info_footer_layout;
                                        LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                        if (footerLayout != null) {
                                            i = R.id.device_info_footer_text;
                                            TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                            if (footerText != null) {
                                                // Reached only when all ten lookups succeeded;
                                                // rootView must be a ConstraintLayout or this cast
                                                // throws ClassCastException.
                                                return new DeviceInfoBinding((ConstraintLayout) rootView, firstText, secondText, thirdText,
                                                        cardLayout, iconImage, avatarImage, bottomLayout, bottomText, footerLayout, footerText);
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
        // The resource name makes the message readable where the raw integer id would not be; this
        // line is reached only through a failed lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    /**
     * Inflating with attachToRoot false lets the parent supply layout parameters for the new root
     * while attachment is decided here. When attachToParent is true the parent must not be null,
     * because addView is called on it. Binding happens after the add, so a missing child still
     * throws even though the view is already in the parent.
     */
    public static DeviceInfoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.device_info, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
