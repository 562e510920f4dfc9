package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltatia.uifoundation.view.TitleBar;

import app.filter.codes.IdRes;
import app.filter.codes.LayoutRes;

/**
 * Holds the views of title_bar_content. Binding fails if any of the six child views is absent.
 */
public final class TitleBarContentBinding implements d1.a_2 {

  public final ConstraintLayout rootView;

  public final LinearLayout sectionTop;

  public final LinearLayout sectionMiddle;

  public final LinearLayout sectionBottom;

  public final LinearLayout sectionFooter;

  public final TextView titleText;

  public final TitleBar titleBar;

  public TitleBarContentBinding(
      ConstraintLayout rootView,
      LinearLayout sectionTop,
      LinearLayout sectionMiddle,
      LinearLayout sectionBottom,
      LinearLayout sectionFooter,
      TextView titleText,
      TitleBar titleBar) {
    this.rootView = rootView;
    this.sectionTop = sectionTop;
    this.sectionMiddle = sectionMiddle;
    this.sectionBottom = sectionBottom;
    this.sectionFooter = sectionFooter;
    this.titleText = titleText;
    this.titleBar = titleBar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TitleBarContentBinding inflate(LayoutInflater inflater) {
    // With no parent, layout params declared on the XML root are not applied to the inflated view.
    return inflate(inflater, null, false);
  }

  public static TitleBarContentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand, so bind receives the
    // inflated root rather than the parent.
    View root = inflater.inflate(LayoutRes.title_bar_content, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static TitleBarContentBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // The lookup order decides which id is reported when several views are missing. Lookups after
    // the first missing one never run.
    missingId: {
      id = IdRes.section_top;
      LinearLayout sectionTop = (LinearLayout) d1.b_2.a(rootView, id);
      if (sectionTop == null) {
        break missingId;
      }

      id = IdRes.section_middle;
      LinearLayout sectionMiddle = (LinearLayout) d1.b_2.a(rootView, id);
      if (sectionMiddle == null) {
        break missingId;
      }

      id = IdRes.section_bottom;
      LinearLayout sectionBottom = (LinearLayout) d1.b_2.a(rootView, id);
      if (sectionBottom == null) {
        break missingId;
      }

      id = IdRes.section_footer;
      LinearLayout sectionFooter = (LinearLayout) d1.b_2.a(rootView, id);
      if (sectionFooter == null) {
        break missingId;
      }

      id = IdRes.title_text;
      TextView titleText = (TextView) d1.b_2.a(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdRes.title_bar;
      TitleBar titleBar = (TitleBar) d1.b_2.a(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Any other root type throws
      // ClassCastException.
      return new TitleBarContentBinding((ConstraintLayout) rootView, sectionTop, sectionMiddle,
          sectionBottom, sectionFooter, titleText, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
