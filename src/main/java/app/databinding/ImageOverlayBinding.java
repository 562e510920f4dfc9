package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.IdRes;

/**
 * Has no inflate method, so callers must supply a root that has already been inflated.
 */
public final class ImageOverlayBinding implements d1.a_2 {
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

  /**
   * Only the image view is required. When it is missing, this throws before the root is cast to
   * ConstraintLayout.
   */
  public static ImageOverlayBinding bind(View rootView) {
    int id = IdRes.imageOverlayImage;
    ImageView imageValue = (ImageView) d1.b_2.a(rootView, id);
    if (imageValue == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ImageOverlayBinding((ConstraintLayout) rootView, imageValue);
  }
}
