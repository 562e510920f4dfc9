/*
 * Binds the joystick control layout to public typed fields: a RelativeLayout root holding a
 * JoyStick, a RoundProgressBar, eight icons, three text views and two nested containers. inflate
 * builds the tree from R.layout.joystick_layout and passes the root to bind, which looks up
 * fifteen children by id in a fixed order and constructs the binding only when all are found.
 * Field names are generic, and the ids link them to the layout: icon1, label1 and progressBar are
 * found by motor_reset ids, while rootLayout, icon2 to icon4 and label2 are found by cloud_speed
 * ids.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import com.jaltatia.uifoundation.view.JoyStick;

import com.melsaro.ipc.R;

    public final class JoystickLayoutBinding implements ViewBinding {

        public final RelativeLayout root;
        /**
         * Child RelativeLayout found by R.id.controlLayout. It is a different view from root even
         * though both are RelativeLayouts.
         */
        public final RelativeLayout controlLayout;
        public final ImageView icon1;
        public final TextView statusText;
        /**
         * A child ConstraintLayout found by R.id.cloud_speed_container; the binding's root is the
         * separate root field.
         */
        public final ConstraintLayout rootLayout;
        public final ImageView icon2;
        public final ImageView icon3;
        public final ImageView icon4;
        public final ImageView icon5;
        public final TextView label1;
        public final TextView label2;
        public final ImageView icon6;
        public final ImageView icon7;
        public final RoundProgressBar progressBar;
        public final ImageView icon8;
        public final JoyStick joyStick;

        /**
         * Parameter order differs from field order and mixes types, e.g. joyStick sits between
         * icon81 and label11. bind passes views positionally in this order, so a swap between two
         * ImageView or two TextView arguments would compile and bind the wrong views.
         */
        public JoystickLayoutBinding(RelativeLayout root1, ImageView icon11,
                ConstraintLayout rootLayout1, ImageView icon21, ImageView icon31, ImageView icon41,
                ImageView icon51, ImageView icon61, ImageView icon71, ImageView icon81,
                JoyStick joyStick, TextView label11,TextView label21, RelativeLayout controlLayout1,
                RoundProgressBar progressBar1, TextView statusText1) {
            root = root1;
            controlLayout = controlLayout1;
            icon1 = icon11;
            statusText = statusText1;
            rootLayout = rootLayout1;
            icon2 = icon21;
            icon3 = icon31;
            icon4 = icon41;
            icon5 = icon51;
            label1 = label11;
            label2 = label21;
            icon6 = icon61;
            icon7 = icon71;
            progressBar = progressBar1;
            icon8 = icon81;
            this.joyStick = joyStick;
        }

        @Override
        public RelativeLayout getRoot() {
            return root;
        }

        /**
         * Each found view unlocks the next lookup, so the first missing child stops the search and
         * is the one reported. For example, if icon4 (R.id.cloud_speed_divider) is absent, icon5
         * onward are never searched and the message names cloud_speed_divider.
         */
        public static JoystickLayoutBinding bind(View rootView) {
            // Assigned inline by each lookup. The first lookup always runs, so id is definitely
            // assigned where the error path reads it.
            int id;
            ImageView icon1 = ViewBindings.findChildViewById(rootView, id = R.id.motor_reset_btn);
            if (icon1 != null) {
                ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id = R.id.cloud_speed_container);
                if (rootLayout != null) {
                    ImageView icon2 = ViewBindings.findChildViewById(rootView, id = R.id.cloud_speed_up_iv);
                    if (icon2 != null) {
                        ImageView icon3 = ViewBindings.findChildViewById(rootView, id = R.id.cloud_speed_down_iv);
                        if (icon3 != null) {
                            ImageView icon4 = ViewBindings.findChildViewById(rootView, id = R.id.cloud_speed_divider);
                            if (icon4 != null) {
                                ImageView icon5 = ViewBindings.findChildViewById(rootView, id = R.id.joystickIcon5);
                                if (icon5 != null) {
                                    ImageView icon6 = ViewBindings.findChildViewById(rootView, id = R.id.joystickIcon6);
                                    if (icon6 != null) {
                                        ImageView icon7 = ViewBindings.findChildViewById(rootView, id = R.id.joystickIcon7);
                                        if (icon7 != null) {
                                            ImageView icon8 = ViewBindings.findChildViewById(rootView, id = R.id.joystickIcon8);
                                            if (icon8 != null) {
                                                JoyStick joyStick = ViewBindings.findChildViewById(rootView, id = R.id.joy_stick);
                                                if (joyStick != null) {
                                                    TextView label1 = ViewBindings.findChildViewById(rootView, id = R.id.motor_reset_tv);
                                                    if (label1 != null) {
                                                        TextView label2 = ViewBindings.findChildViewById(rootView, id = R.id.cloud_speed_tv);
                                                        if (label2 != null) {
                                                            RelativeLayout controlLayout = ViewBindings.findChildViewById(rootView, id = R.id.controlLayout);
                                                            if (controlLayout != null) {
                                                                RoundProgressBar progressBar = ViewBindings.findChildViewById(rootView, id = R.id.motor_reset_progress_bar);
                                                                if (progressBar != null) {
                                                                    TextView statusText = ViewBindings.findChildViewById(rootView, id = R.id.joystickStatusText);
                                                                    if (statusText != null) {
                                                                        // The cast of rootView to RelativeLayout happens
                                                                        // only here, so a root of another type throws
                                                                        // ClassCastException only when all fifteen children
                                                                        // exist.
                                                                        return new JoystickLayoutBinding((RelativeLayout) rootView, icon1, rootLayout, icon2, icon3, icon4, icon5, icon6, icon7,icon8, joyStick, label1,label2, controlLayout, progressBar, statusText);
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
            }
            // Reached only through a null lookup, with id still holding that lookup's id.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }


        public static JoystickLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
            // Passing false keeps the return value as the inflated root rather than parent, while
            // a non-null parent still supplies layout params. Attaching happens below.
            View root = inflater.inflate(R.layout.joystick_layout, parent, false);
            // parent must be non-null when attachToParent is true, since addView is called on it.
            if (attachToParent) {
                parent.addView(root);
            }
            return bind(root);
        }
}
