package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.res.IdRes;
import app.res.LayoutRes;

import com.jaltatia.uifoundation.view.TitleBar;

/**
 * Holds the gallery screen's views. All eighteen children are required, and each field is assigned
 * once from bind.
 */
public final class GalleryBinding implements d1.a_2 {
  public final ConstraintLayout rootView;

  public final ImageView leftIcon;

  public final ImageView rightIcon;

  public final ImageView centerIcon;

  public final FrameLayout photoFrame;

  public final LinearLayout rowLayout;

  public final TextView titleText;

  public final TextView subtitleText;

  public final LinearLayout bottomRow;

  public final TextView countText;

  public final ConstraintLayout container;

  public final RecyclerView gridList;

  public final ImageView thumbnailImage;

  public final TitleBar titleBar;

  public final LinearLayout menuLayout;

  public final TextView menuText;

  public final TextView menuHintText;

  public final FrameLayout overlayFrame;

  public final View shadeView;

  public GalleryBinding(
      ConstraintLayout rootViewValue,
      ImageView leftIconValue,
      ImageView rightIconValue,
      ImageView centerIconValue,
      FrameLayout photoFrameValue,
      LinearLayout rowLayoutValue,
      TextView titleTextValue,
      TextView subtitleTextValue,
      LinearLayout bottomRowValue,
      TextView countTextValue,
      ConstraintLayout containerValue,
      RecyclerView gridListValue,
      ImageView thumbnailImageValue,
      TitleBar titleBarValue,
      LinearLayout menuLayoutValue,
      TextView menuTextValue,
      TextView menuHintTextValue,
      FrameLayout overlayFrameValue,
      View shadeViewValue) {
    this.rootView = rootViewValue;
    this.leftIcon = leftIconValue;
    this.rightIcon = rightIconValue;
    this.centerIcon = centerIconValue;
    this.photoFrame = photoFrameValue;
    this.rowLayout = rowLayoutValue;
    this.titleText = titleTextValue;
    this.subtitleText = subtitleTextValue;
    this.bottomRow = bottomRowValue;
    this.countText = countTextValue;
    this.container = containerValue;
    this.gridList = gridListValue;
    this.thumbnailImage = thumbnailImageValue;
    this.titleBar = titleBarValue;
    this.menuLayout = menuLayoutValue;
    this.menuText = menuTextValue;
    this.menuHintText = menuHintTextValue;
    this.overlayFrame = overlayFrameValue;
    this.shadeView = shadeViewValue;
  }

  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  /**
   * Inflates with no parent, so root layout params from the XML are not resolved against a
   * container.
   */
  public static GalleryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GalleryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done below, and only when
    // attachToParent is true.
    View root = inflater.inflate(LayoutRes.gallery, parent, false);
    if (attachToParent) {
      // Passing a null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, so only the first missing view in this sequence appears in the
   * exception. Reordering the blocks changes the reported id.
   */
  public static GalleryBinding bind(View rootView) {
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      id = IdRes.galleryLeftIcon;
      ImageView leftIconValue = (ImageView) d1.b_2.a(rootView, id);
      if (leftIconValue == null) {
        break missingId;
      }
      id = IdRes.galleryRightIcon;
      ImageView rightIconValue = (ImageView) d1.b_2.a(rootView, id);
      if (rightIconValue == null) {
        break missingId;
      }
      id = IdRes.galleryCenterIcon;
      ImageView centerIconValue = (ImageView) d1.b_2.a(rootView, id);
      if (centerIconValue == null) {
        break missingId;
      }
      id = IdRes.galleryPhotoFrame;
      FrameLayout photoFrameValue = (FrameLayout) d1.b_2.a(rootView, id);
      if (photoFrameValue == null) {
        break missingId;
      }
      id = IdRes.galleryRowLayout;
      LinearLayout rowLayoutValue = (LinearLayout) d1.b_2.a(rootView, id);
      if (rowLayoutValue == null) {
        break missingId;
      }
      id = IdRes.galleryTitleText;
      TextView titleTextValue = (TextView) d1.b_2.a(rootView, id);
      if (titleTextValue == null) {
        break missingId;
      }
      id = IdRes.gallerySubtitleText;
      TextView subtitleTextValue = (TextView) d1.b_2.a(rootView, id);
      if (subtitleTextValue == null) {
        break missingId;
      }
      id = IdRes.galleryBottomRow;
      LinearLayout bottomRowValue = (LinearLayout) d1.b_2.a(rootView, id);
      if (bottomRowValue == null) {
        break missingId;
      }
      id = IdRes.galleryCountText;
      TextView countTextValue = (TextView) d1.b_2.a(rootView, id);
      if (countTextValue == null) {
        break missingId;
      }
      // container is a ConstraintLayout found under its own id. It is a separate child from the
      // root, which is cast to ConstraintLayout at the end.
      id = IdRes.galleryContainer;
      ConstraintLayout containerValue = (ConstraintLayout) d1.b_2.a(rootView, id);
      if (containerValue == null) {
        break missingId;
      }
      id = IdRes.galleryGridList;
      RecyclerView gridListValue = (RecyclerView) d1.b_2.a(rootView, id);
      if (gridListValue == null) {
        break missingId;
      }
      id = IdRes.galleryThumbnailImage;
      ImageView thumbnailImageValue = (ImageView) d1.b_2.a(rootView, id);
      if (thumbnailImageValue == null) {
        break missingId;
      }
      id = IdRes.galleryTitleBar;
      // titleBar is a TitleBar. A view of another type under this id fails the cast with
      // ClassCastException rather than the missing-view error.
      TitleBar titleBarValue = (TitleBar) d1.b_2.a(rootView, id);
      if (titleBarValue == null) {
        break missingId;
      }
      id = IdRes.galleryMenuLayout;
      LinearLayout menuLayoutValue = (LinearLayout) d1.b_2.a(rootView, id);
      if (menuLayoutValue == null) {
        break missingId;
      }
      id = IdRes.galleryMenuText;
      TextView menuTextValue = (TextView) d1.b_2.a(rootView, id);
      if (menuTextValue == null) {
        break missingId;
      }
      id = IdRes.galleryMenuHintText;
      TextView menuHintTextValue = (TextView) d1.b_2.a(rootView, id);
      if (menuHintTextValue == null) {
        break missingId;
      }
      id = IdRes.galleryOverlayFrame;
      FrameLayout overlayFrameValue = (FrameLayout) d1.b_2.a(rootView, id);
      if (overlayFrameValue == null) {
        break missingId;
      }
      // The shade view is kept untyped, so any widget under this id is accepted without a cast.
      id = IdRes.galleryShadeView;
      View shadeViewView = d1.b_2.a(rootView, id);
      if (shadeViewView == null) {
        break missingId;
      }
      // shadeViewValue is the same reference as shadeViewView, under a final name.
      final View shadeViewValue = shadeViewView;

      // The root itself must be a ConstraintLayout. Otherwise this throws ClassCastException after
      // all eighteen lookups have passed.
      return new GalleryBinding((ConstraintLayout) rootView, leftIconValue, rightIconValue,
          centerIconValue, photoFrameValue, rowLayoutValue, titleTextValue, subtitleTextValue,
          bottomRowValue, countTextValue, containerValue, gridListValue, thumbnailImageValue,
          titleBarValue, menuLayoutValue, menuTextValue, menuHintTextValue, overlayFrameValue,
          shadeViewValue);
    }
    // id holds the lookup that came back null, and getResourceName formats it as
    // "package:type/name". An id with no resource entry makes getResourceName throw
    // NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
