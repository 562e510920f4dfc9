/*
 * Binds a LinearLayout with four setting check boxes, two icons and two frames to public typed
 * fields. The static bind method looks the eight children up by id in a fixed order and stops at
 * the first one not found. If all are found, it passes them to the constructor, which copies each
 * into its field.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TPSettingCheckBox;

import com.melsaro.ipc.R;

public final class CheckBoxLayoutBinding implements ViewBinding {

        public final LinearLayout root;
    public final TPSettingCheckBox checkBox1;
    public final TPSettingCheckBox checkBox2;
    public final TPSettingCheckBox checkBox3;
    public final TPSettingCheckBox checkBox4;
    /**
     * Same object as root once bound, so children added or removed through this field change the
     * root directly.
     */
    public final LinearLayout contentLayout;
    public final ImageView icon1;
        public final ImageView icon2;
    public final FrameLayout frame1;
    public final  FrameLayout frame2;

    public CheckBoxLayoutBinding(LinearLayout root1, ImageView icon11, LinearLayout contentLayout1,
                         TPSettingCheckBox checkBox11, TPSettingCheckBox checkBox21, ImageView icon21,
                         TPSettingCheckBox checkBox31, FrameLayout frame11,
                         TPSettingCheckBox checkBox41,  FrameLayout frame21) {
            root = root1;
            this.contentLayout = contentLayout1;
        this.checkBox1 = checkBox11;
        this.checkBox2 = checkBox21;
        this.checkBox3 = checkBox31;
        this.checkBox4 = checkBox41;
        this.icon1 = icon11;
        this.icon2 = icon21;
        this.frame1 = frame11;
        this.frame2 = frame21;
        }

        @Override
        public LinearLayout getRoot() {
            return root;
        }

        /**
         * rootView must be a LinearLayout. The cast runs only after the icon lookup succeeds, so a
         * wrong root type shows up as ClassCastException, while a missing child shows up as
         * NullPointerException.
         */
        public static CheckBoxLayoutBinding bind(View rootView) {
            // Each lookup assigns its id here inline, so when a lookup returns null this holds
            // exactly that id for the error message. The first lookup always runs, so the variable
            // is definitely assigned at the throw.
            int id;
            ImageView icon1 = ViewBindings.findChildViewById(rootView, id = R.id.icon);
            if (icon1 != null) {
                // 根布局同时作为内容布局
                LinearLayout layout = (LinearLayout) rootView;
                TPSettingCheckBox checkBox1 = ViewBindings.findChildViewById(rootView, id = R.id.checkBox1);
                if (checkBox1 != null) {
                TPSettingCheckBox checkBox2 = ViewBindings.findChildViewById(rootView, id = R.id.checkBox2);
                if (checkBox2 != null) {
                    ImageView icon2 = ViewBindings.findChildViewById(rootView, id = R.id.icon2);
                    if (icon2 != null){
                        TPSettingCheckBox checkBox3 = ViewBindings.findChildViewById(rootView, id = R.id.checkBox3);
                        if (checkBox3 != null) {
                            FrameLayout frameLayout1  =ViewBindings.findChildViewById(rootView, id = R.id.frame1);
                            if (frameLayout1  != null) {
                                TPSettingCheckBox checkBox4 = ViewBindings.findChildViewById(rootView, id = R.id.checkBox4);
                                if (checkBox4 != null) {
                                    FrameLayout frameLayout2  =ViewBindings.findChildViewById(rootView, id = R.id.frame2);
                                     if (frameLayout2  != null){
                                    // Arguments follow the constructor's order, not the field
                                    // order: icon1 is second, contentLayout third and icon2 sixth.
                                    // Several arguments share a type, so a swap would still
                                    // compile and bind the wrong view.
                                    return new CheckBoxLayoutBinding((LinearLayout) rootView, icon1, layout, checkBox1, checkBox2, icon2
                                            ,  checkBox3, frameLayout1,checkBox4, frameLayout2 );
                            }
                                }
                            }
                        }
                    }
                }
                }
            }
            // Reached only after a null lookup. getResourceName turns that id into a
            // package:type/entry name, e.g. one ending in id/frame2 when only frame2 is missing.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
}
