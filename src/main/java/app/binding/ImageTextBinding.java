/*
 * Binds the device_reset_image_text layout, a RelativeLayout holding an icon, a title, a button
 * and a second text. inflate creates the tree and calls bind. bind resolves the four children in
 * order and throws at the first absent one, so the constructor only ever receives found views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

public final class ImageTextBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final TextView subtitleText;

    public ImageTextBinding(@NonNull RelativeLayout root, @NonNull ImageView iconImage, @NonNull TextView titleText, @NonNull Button actionButton, @NonNull TextView subtitleText) {
        this.root = root;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Passes parent for layout params but never lets the inflater attach; the root is added here
     * instead, which requires a non-null parent when attachToParent is true.
     */
    @NonNull
    public static ImageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_reset_image_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookup order is iconImage, titleText, actionButton, then subtitleText, and that order
     * fixes which id fills which field. Example: if the button's view is missing, the first two
     * lookups pass and id holds R.id.s8 when the block is left, so the message shows that resource
     * name.
     */
    @NonNull
    public static ImageTextBinding bind(@NonNull View rootView) {
        int id;
        // Leaves the block with the id of the first missing view.
        missingId: {
            id = R.id.T4;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.U4;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.s8;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.u8;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // The root must be a RelativeLayout for this cast to succeed.
            return new ImageTextBinding((RelativeLayout) rootView, iconImage, titleText, actionButton, subtitleText);
        }
        // Resolves the failing id to its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
