/*
 * Binds the clip view layout: a RelativeLayout root, a cancel ImageView, a confirm ImageView and a
 * ClipViewLayout. Both inflate overloads inflate the layout and hand its root to bind, which looks
 * up the three children in order and throws a NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.filelistplaybackimpl.facemanage.ClipViewLayout;
import com.melsaro.ipc.R;

public final class ClipViewBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView leftImage;

    @NonNull
    public final ImageView rightImage;

    @NonNull
    public final ClipViewLayout cvl;

    public ClipViewBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ImageView leftImage,
            @NonNull ImageView rightImage,
            @NonNull ClipViewLayout cvl
    ) {
        this.rootView = rootView;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.cvl = cvl;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ClipViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater ignores the root element's layout_ attributes, and
        // the result is never attached to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ClipViewBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating with attachToRoot false returns the inflated root itself, which bind needs,
        // while parent can still supply layout params; attachment is then done by addView. A true
        // attachToParent with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.clip_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ClipViewBinding bind(@NonNull View rootView) {
        // Lookups run cancel image, OK image, clip layout; id always holds the one being searched,
        // so the error below names the view that failed.
        int id = R.id.iv_clip_cancel;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            ImageView leftImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (leftImage == null) {
                break missingId;
            }

            id = R.id.iv_clip_ok;
            ImageView rightImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (rightImage == null) {
                break missingId;
            }

            id = R.id.clip_view_layout;
            ClipViewLayout cvl = (ClipViewLayout) ViewBindings.findChildViewById(rootView, id);
            if (cvl == null) {
                break missingId;
            }

            return new ClipViewBinding(
                    (RelativeLayout) rootView,
                    leftImage,
                    rightImage,
                    cvl
            );
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
