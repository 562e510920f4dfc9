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

import app.res.IdRes;
import app.res.LayoutRes;

import com.jaltatia.uifoundation.view.TitleBar;

/**
 * Holds fourteen required views. titleBar and toolbar are both TitleBar, so they differ only by
 * the id they were found under; keep the two ids apart.
 */
public final class ListScreenBinding implements d1.a_2 {
  public final ConstraintLayout rootView;

  public final TextView titleText;

  public final LinearLayout headerLayout;

  public final TextView summaryText;

  public final RecyclerView itemList;

  public final LinearLayout footerLayout;

  public final TitleBar titleBar;

  public final ImageView bannerImage;

  public final TextView subtitleText;

  public final TextView actionText;

  public final TextView badgeText;

  public final ConstraintLayout contentLayout;

  public final TitleBar toolbar;

  public final RelativeLayout emptyPanel;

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
   * Inflates with no parent, so root layout params from the XML are not resolved against a
   * container.
   */
  public static ListScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attachment happens below, and only when
    // requested.
    View root = inflater.inflate(LayoutRes.listScreen, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order. When several views are missing, only the first one in this
   * sequence is named in the exception.
   */
  public static ListScreenBinding bind(View rootView) {
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      id = IdRes.listScreenTitleText;
      TextView titleTextValue = (TextView) d1.b_2.a(rootView, id);
      if (titleTextValue == null) {
        break missingId;
      }

      id = IdRes.listScreenHeaderLayout;
      LinearLayout headerLayoutValue = (LinearLayout) d1.b_2.a(rootView, id);
      if (headerLayoutValue == null) {
        break missingId;
      }

      id = IdRes.listScreenSummaryText;
      TextView summaryTextValue = (TextView) d1.b_2.a(rootView, id);
      if (summaryTextValue == null) {
        break missingId;
      }

      id = IdRes.listScreenItemList;
      RecyclerView itemListValue = (RecyclerView) d1.b_2.a(rootView, id);
      if (itemListValue == null) {
        break missingId;
      }

      id = IdRes.listScreenFooterLayout;
      LinearLayout footerLayoutValue = (LinearLayout) d1.b_2.a(rootView, id);
      if (footerLayoutValue == null) {
        break missingId;
      }

      id = IdRes.listScreenTitleBar;
      TitleBar titleBarValue = (TitleBar) d1.b_2.a(rootView, id);
      if (titleBarValue == null) {
        break missingId;
      }

      id = IdRes.listScreenBannerImage;
      ImageView bannerImageValue = (ImageView) d1.b_2.a(rootView, id);
      if (bannerImageValue == null) {
        break missingId;
      }

      id = IdRes.listScreenSubtitleText;
      TextView subtitleTextValue = (TextView) d1.b_2.a(rootView, id);
      if (subtitleTextValue == null) {
        break missingId;
      }

      id = IdRes.listScreenActionText;
      TextView actionTextValue = (TextView) d1.b_2.a(rootView, id);
      if (actionTextValue == null) {
        break missingId;
      }

      id = IdRes.listScreenBadgeText;
      TextView badgeTextValue = (TextView) d1.b_2.a(rootView, id);
      if (badgeTextValue == null) {
        break missingId;
      }

      id = IdRes.listScreenContentLayout;
      ConstraintLayout contentLayoutValue = (ConstraintLayout) d1.b_2.a(rootView, id);
      if (contentLayoutValue == null) {
        break missingId;
      }

      id = IdRes.listScreenToolbar;
      TitleBar toolbarValue = (TitleBar) d1.b_2.a(rootView, id);
      if (toolbarValue == null) {
        break missingId;
      }

      id = IdRes.listScreenEmptyPanel;
      RelativeLayout emptyPanelValue = (RelativeLayout) d1.b_2.a(rootView, id);
      if (emptyPanelValue == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this throws ClassCastException after all fourteen
      // lookups have passed.
      return new ListScreenBinding((ConstraintLayout) rootView, titleTextValue, headerLayoutValue,
          summaryTextValue, itemListValue, footerLayoutValue, titleBarValue, bannerImageValue,
          subtitleTextValue, actionTextValue, badgeTextValue, contentLayoutValue, toolbarValue,
          emptyPanelValue);
    }
    // id holds the failed lookup, which getResourceName formats as "package:type/name". An unknown
    // id makes getResourceName throw NotFoundException instead of this NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
