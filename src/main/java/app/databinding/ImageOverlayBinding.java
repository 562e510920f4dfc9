/*
 * Wraps an already inflated root and its single image view; there is no inflate, and bind either
 * returns the binding or throws with the image id's name.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

public final class ImageOverlayBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView image;

  public ImageOverlayBinding(
      ConstraintLayout rootViewValue,
      ImageView imageValue) {
    this.rootView = rootViewValue;
    this.image = imageValue;
  }

  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  public static ImageOverlayBinding bind(View rootView) {
    // A null lookup goes straight to the exception with this id's resource name, and a root that
    // is not a ConstraintLayout fails the cast on return.
    int id = R.id.imageOverlayImage;
    ImageView imageValue = (ImageView) ViewBindings.findChildViewById(rootView, id);
    if (imageValue == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ImageOverlayBinding((ConstraintLayout) rootView, imageValue);
  }
}
