/*
 * Binds a settings LinearLayout to public typed fields: a title text, seven setting check boxes,
 * five icons and a RelativeLayout container. The static bind method resolves the fourteen children
 * by id in a fixed order, interleaving check boxes and icons. It constructs the binding only if
 * every child is found; otherwise it throws a NullPointerException naming the first missing id.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TPSettingCheckBox;

import com.melsaro.ipc.R;

public final class SettingsLayoutBinding implements ViewBinding {

    /**
     * The view passed to bind. bind casts it to LinearLayout, so the layout's root must be one.
     */
    public final LinearLayout root;
    public final TPSettingCheckBox checkBox1;
    public final TPSettingCheckBox checkBox2;
    public final TPSettingCheckBox checkBox3;
    public final TPSettingCheckBox checkBox4;
    public final TPSettingCheckBox checkBox5;
    public final TPSettingCheckBox checkBox6;
    public final TPSettingCheckBox checkBox7;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;
    /**
     * A RelativeLayout child found by R.id.checkBoxLayout and looked up third, between checkBox1
     * and checkBox2.
     */
    public final RelativeLayout checkBoxLayout;
    public final  TextView titleText;

    /**
     * Parameters follow bind's lookup order rather than field order, with seven TPSettingCheckBox
     * and five ImageView arguments interleaved. A swap between two of the same type would compile
     * and bind the wrong views.
     */
    public SettingsLayoutBinding(LinearLayout root1, TextView titleText1, TPSettingCheckBox checkBox1,
            RelativeLayout checkBoxLayout1, TPSettingCheckBox checkBox2, TPSettingCheckBox checkBox3,
            TPSettingCheckBox checkBox4, ImageView icon1, TPSettingCheckBox checkBox5,
            TPSettingCheckBox checkBox6, ImageView icon2, ImageView icon3, ImageView icon4,
            TPSettingCheckBox checkBox7, ImageView icon5) {
        root = root1;
        this.checkBox1 = checkBox1;
        this.checkBoxLayout = checkBoxLayout1;
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.checkBox4 = checkBox4;
        this.icon1 = icon1;
        this.checkBox5 = checkBox5;
        this.checkBox6 = checkBox6;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.checkBox7 = checkBox7;
        this.icon5 = icon5;
        this.titleText = titleText1;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }


    public static SettingsLayoutBinding bind(View rootView) {
        // Each lookup assigns its id here inline. The first always runs, so at the throw it holds
        // the id of the lookup that returned null.
        int id;
        // Lookups are nested so each runs only if the previous one found its view. For example, if
        // settingsIcon2 is missing, the last four lookups never run and the message names
        // settingsIcon2.
        TextView titleText = ViewBindings.findChildViewById(rootView, id = R.id.settingsTitleText);
        if (titleText != null) {
        TPSettingCheckBox checkBox1 = ViewBindings.findChildViewById(rootView, id = R.id.settingsCheckBox1);
        if (checkBox1 != null) {
        RelativeLayout checkBoxLayout = ViewBindings.findChildViewById(rootView, id = R.id.checkBoxLayout);
        if (checkBoxLayout != null) {
        TPSettingCheckBox checkBox2 = ViewBindings.findChildViewById(rootView, id = R.id.settingsCheckBox2);
        if (checkBox2 != null) {
        TPSettingCheckBox checkBox3 = ViewBindings.findChildViewById(rootView, id = R.id.settingsCheckBox3);
        if (checkBox3 != null) {
        TPSettingCheckBox checkBox4 = ViewBindings.findChildViewById(rootView, id = R.id.settingsCheckBox4);
        if (checkBox4 != null) {
        ImageView icon1 = ViewBindings.findChildViewById(rootView, id = R.id.settingsIcon1);
        if (icon1 != null) {
        TPSettingCheckBox checkBox5 = ViewBindings.findChildViewById(rootView, id = R.id.settingsCheckBox5);
        if (checkBox5 != null) {
        TPSettingCheckBox checkBox6 = ViewBindings.findChildViewById(rootView, id = R.id.settingsCheckBox6);
        if (checkBox6 != null) {
        ImageView icon2 = ViewBindings.findChildViewById(rootView, id = R.id.settingsIcon2);
        if (icon2 != null) {
        ImageView icon3 = ViewBindings.findChildViewById(rootView, id = R.id.settingsIcon3);
        if (icon3 != null) {
        ImageView icon4 = ViewBindings.findChildViewById(rootView, id = R.id.settingsIcon4);
        if (icon4 != null) {
        TPSettingCheckBox checkBox7 = ViewBindings.findChildViewById(rootView, id = R.id.settingsCheckBox7);
        if (checkBox7 != null) {
        ImageView icon5 = ViewBindings.findChildViewById(rootView, id = R.id.settingsIcon5);
        if (icon5 != null) {
            // The LinearLayout cast comes only after all fourteen lookups succeed, so a wrong root
            // type surfaces as ClassCastException rather than the missing-view error.
            return new SettingsLayoutBinding((LinearLayout) rootView, titleText, checkBox1, checkBoxLayout, checkBox2,
                    checkBox3, checkBox4, icon1, checkBox5, checkBox6, icon2, icon3, icon4, checkBox7, icon5);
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
        }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
