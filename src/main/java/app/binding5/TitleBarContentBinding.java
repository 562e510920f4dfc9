/*
 * Binds the title_bar_content layout. inflate builds it, bind finds four LinearLayout sections, a
 * TextView and a TitleBar below the ConstraintLayout root, and the constructor stores them. A
 * missing id makes bind throw rather than return a holder.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

public final class TitleBarContentBinding implements ViewBinding {

  /**
   * bind casts its argument to this type, so the layout root must be a ConstraintLayout.
   */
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

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent.
   */
  public static TitleBarContentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TitleBarContentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root. The addView below does the
    // attaching when asked, and it needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.title_bar_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the six children in field order and returns a holder only if all of them are found.
   */
  public static TitleBarContentBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // A null lookup breaks here with id holding that view's id. Example: if title_text is missing,
    // the four sections are found, id becomes title_text, and the exception names it without
    // checking title_bar.
    missingId: {
      id = R.id.section_top;
      LinearLayout sectionTop = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionTop == null) {
        break missingId;
      }

      id = R.id.section_middle;
      LinearLayout sectionMiddle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionMiddle == null) {
        break missingId;
      }

      id = R.id.section_bottom;
      LinearLayout sectionBottom = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionBottom == null) {
        break missingId;
      }

      id = R.id.section_footer;
      LinearLayout sectionFooter = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionFooter == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new TitleBarContentBinding((ConstraintLayout) rootView, sectionTop, sectionMiddle,
          sectionBottom, sectionFooter, titleText, titleBar);
    }
    // Resolves the int id to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
