/*
 * Binds the image_text layout: an icon ImageView and four TextViews under a ConstraintLayout root.
 * inflate creates the tree from R.layout.image_text and passes its root to bind. bind finds the
 * five children in a fixed order and builds the holder only if all are present, otherwise throwing
 * with the first missing id's resource name.
 */
package app.binding3;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;


public final class ImageTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView iconText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView extraText;

    public ImageTextBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImage, @NonNull TextView iconText, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView extraText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.iconText = iconText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.extraText = extraText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageTextBinding bind(@NonNull View rootView) {
        int id;
        // The block is left either by returning a holder or by breaking out with id set to the
        // view that was not found.
        missingId:
        {
            id = R.id.image_text_icon;
            // Null means no descendant of rootView has this id. A view of another type makes the
            // cast throw instead.
            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage != null) {
                id = R.id.image_text_icon_text;
                TextView iconText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (iconText != null) {
                    id = R.id.image_text_title;
                    TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        id = R.id.image_text_subtitle;
                        TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (subtitleText != null) {
                            id = R.id.image_text_extra;
                            TextView extraText = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (extraText != null) {
                                // All five lookups passed. The root must be a ConstraintLayout for
                                // this cast.
                                return new ImageTextBinding((ConstraintLayout) rootView, iconImage, iconText, titleText, subtitleText, extraText);
                            }
                        }
                    }
                }
            }
            // For example, if image_text_subtitle is absent, the icon, icon text and title were
            // found and the message names image_text_subtitle.
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ImageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but unattached gives correct layout params. When attachToParent is
        // true, parent must not be null.
        View root = inflater.inflate(R.layout.image_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
