/*
 * Gives typed access to thirteen child views of one layout, spanning text views, linear, relative
 * and constraint layouts, a RecyclerView, an image view and two TitleBar views. inflate builds the
 * tree with the inflater, attaches it to a parent only on request, and delegates to bind. bind
 * looks up every id in a fixed order and builds the binding only when all of them resolve. A
 * missing id ends the sequence and is reported by its resource name in a NullPointerException;
 * otherwise the constructor stores each view in a final field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

import com.jaltatia.uifoundation.view.TitleBar;

public final class ListScreenBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView titleText;

  public final LinearLayout headerLayout;

  public final TextView summaryText;

  public final RecyclerView itemList;

  public final LinearLayout footerLayout;

  /**
   * One of two TitleBar fields, each filled from its own id (listScreenTitleBar here,
   * listScreenToolbar for toolbar), so they refer to different views.
   */
  public final TitleBar titleBar;

  public final ImageView bannerImage;

  public final TextView subtitleText;

  public final TextView actionText;

  public final TextView badgeText;

  public final ConstraintLayout contentLayout;

  public final TitleBar toolbar;

  public final RelativeLayout emptyPanel;

  /**
   * Stores arguments without checks; calling it directly with null views skips the guarantee that
   * bind provides.
   */
  public ListScreenBinding(
      ConstraintLayout rootViewValue,
      TextView titleTextValue,
      LinearLayout headerLayoutValue,
      TextView summaryTextValue,
      RecyclerView itemListValue,
      LinearLayout footerLayoutValue,
      TitleBar titleBarValue,
      ImageView bannerImageValue,
      TextView subtitleTextValue,
      TextView actionTextValue,
      TextView badgeTextValue,
      ConstraintLayout contentLayoutValue,
      TitleBar toolbarValue,
      RelativeLayout emptyPanelValue) {
    this.rootView = rootViewValue;
    this.titleText = titleTextValue;
    this.headerLayout = headerLayoutValue;
    this.summaryText = summaryTextValue;
    this.itemList = itemListValue;
    this.footerLayout = footerLayoutValue;
    this.titleBar = titleBarValue;
    this.bannerImage = bannerImageValue;
    this.subtitleText = subtitleTextValue;
    this.actionText = actionTextValue;
    this.badgeText = badgeTextValue;
    this.contentLayout = contentLayoutValue;
    this.toolbar = toolbarValue;
    this.emptyPanel = emptyPanelValue;
  }

  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  /**
   * Inflates without a parent, which leaves the root unattached and without parent layout
   * parameters.
   */
  public static ListScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root itself, which is what bind and
    // getRoot need; the optional attach happens on the next lines.
    View root = inflater.inflate(R.layout.list_screen, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ListScreenBinding bind(View rootView) {
    // Holds the id under test; its last value is what the exception below reports.
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      id = R.id.listScreenTitleText;
      // Each lookup casts explicitly, so a view of the wrong class under an id throws
      // ClassCastException at the cast rather than being reported as missing.
      TextView titleTextValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTextValue == null) {
        break missingId;
      }

      id = R.id.listScreenHeaderLayout;
      LinearLayout headerLayoutValue = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayoutValue == null) {
        break missingId;
      }

      id = R.id.listScreenSummaryText;
      TextView summaryTextValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (summaryTextValue == null) {
        break missingId;
      }

      id = R.id.listScreenItemList;
      RecyclerView itemListValue = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (itemListValue == null) {
        break missingId;
      }

      id = R.id.listScreenFooterLayout;
      LinearLayout footerLayoutValue = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayoutValue == null) {
        break missingId;
      }

      id = R.id.listScreenTitleBar;
      TitleBar titleBarValue = (TitleBar) ViewBindings.findChildViewById(rootView, id);
      if (titleBarValue == null) {
        break missingId;
      }

      id = R.id.listScreenBannerImage;
      ImageView bannerImageValue = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bannerImageValue == null) {
        break missingId;
      }

      id = R.id.listScreenSubtitleText;
      TextView subtitleTextValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextValue == null) {
        break missingId;
      }

      id = R.id.listScreenActionText;
      TextView actionTextValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionTextValue == null) {
        break missingId;
      }

      id = R.id.listScreenBadgeText;
      TextView badgeTextValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (badgeTextValue == null) {
        break missingId;
      }

      id = R.id.listScreenContentLayout;
      ConstraintLayout contentLayoutValue = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayoutValue == null) {
        break missingId;
      }

      id = R.id.listScreenToolbar;
      TitleBar toolbarValue = (TitleBar) ViewBindings.findChildViewById(rootView, id);
      if (toolbarValue == null) {
        break missingId;
      }

      id = R.id.listScreenEmptyPanel;
      RelativeLayout emptyPanelValue = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyPanelValue == null) {
        break missingId;
      }

      // Only reached once all thirteen views are found; the ConstraintLayout cast on the root is
      // the final precondition.
      return new ListScreenBinding((ConstraintLayout) rootView, titleTextValue, headerLayoutValue,
          summaryTextValue, itemListValue, footerLayoutValue, titleBarValue, bannerImageValue,
          subtitleTextValue, actionTextValue, badgeTextValue, contentLayoutValue, toolbarValue,
          emptyPanelValue);
    }
    // Example: if listScreenFooterLayout is absent, the four earlier lookups succeed, id holds the
    // footer id, and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
