/*
 * Binds the constraint_header layout to typed fields: a ConstraintLayout root, an included header
 * held as its own RobotSteerViewModel binding, two ImageViews, a LinearLayout, a second
 * ConstraintLayout and three TextViews. Either inflate overload ends in bind. bind resolves the
 * children in declaration order and stops at the first absent id with a NullPointerException that
 * names it. The object holds references only, so each inflation yields a separate binding over its
 * own view tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

public final class ConstraintHeaderBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Not a plain view: this is a binding built by RobotSteerViewModel.bind over the included view
     * found under header_include.
     */
    @NonNull
    public final RobotSteerViewModel headerBinding;

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final ImageView shareImage;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView detailText;

    /**
     * Found by id header_footer_layout below the root and distinct from rootLayout; footerText
     * holds header_footer_text.
     */
    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final TextView footerText;

    public ConstraintHeaderBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull RobotSteerViewModel headerBinding, @NonNull ImageView backImage,
            @NonNull ImageView shareImage, @NonNull LinearLayout infoLayout,
            @NonNull TextView nameText, @NonNull TextView detailText,
            @NonNull ConstraintLayout footerLayout, @NonNull TextView footerText) {
        this.rootLayout = rootLayout;
        this.headerBinding = headerBinding;
        this.backImage = backImage;
        this.shareImage = shareImage;
        this.infoLayout = infoLayout;
        this.nameText = nameText;
        this.detailText = detailText;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ConstraintHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a detached tree; with no parent, the root's layout_ attributes are not turned
        // into layout parameters until some container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConstraintHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.constraint_header, parent, false);
        if (attachToParent) {
            // attachToParent set to true requires a non-null parent; the view is added with the
            // parameters generated during inflation.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstraintHeaderBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        missingId: {
            id = R.id.header_include;
            // Looked up as a plain View, because an included layout's root carries the include
            // tag's id; its typed children come from the nested bind call below.
            View headerBinding = ViewBindings.findChildViewById(rootView, id);
            if (headerBinding == null) {
                break missingId;
            }
            // The nested bind runs before the remaining lookups, so if it throws, that exception
            // leaves this method as is and the later ids are never checked.
            RobotSteerViewModel binding_headerBinding = RobotSteerViewModel.bind(headerBinding);

            id = R.id.header_back_image;
            ImageView backImage = ViewBindings.findChildViewById(rootView, id);
            if (backImage == null) {
                break missingId;
            }

            id = R.id.header_share_image;
            ImageView shareImage = ViewBindings.findChildViewById(rootView, id);
            if (shareImage == null) {
                break missingId;
            }

            id = R.id.header_info_layout;
            LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = R.id.header_name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.header_detail_text;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = R.id.header_footer_layout;
            ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.header_footer_text;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so the layout must keep a ConstraintLayout at
            // its top; the nested binding is stored, not the raw included view.
            return new ConstraintHeaderBinding((ConstraintLayout) rootView, binding_headerBinding, backImage, shareImage, infoLayout,
                    nameText, detailText, footerLayout, footerText);
        }
        // On a miss, id still holds the last id tried; for example, if backImage was found but
        // header_share_image is absent, the message ends with the resource name of
        // header_share_image.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
