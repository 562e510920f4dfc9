/*
 * Binds a layout built from a NestedScrollView, text views, two RecyclerViews, linear, constraint
 * and relative layouts, a SettingItemView, a TitleBar, two plain View separators and one included
 * sub-layout that gets its own binding. inflate creates the tree from LayoutRes.settingsScroll,
 * optionally attaches it, and hands the root to bind. bind resolves twenty-three ids from IdRes in
 * a fixed order through d1.b_2.a, leaves at the first null result, and throws with that id's
 * resource name. The last id is not kept as a raw view: its view is passed to
 * IncludedItemBinding.bind and the resulting nested binding is stored.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.res.IdRes;
import app.res.LayoutRes;

import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;

import sharedbinding.IncludedItemBinding;

/**
 * Declares d1.a_2 as its interface; getRoot below is marked as overriding a member of it.
 */
public final class SettingsScrollBinding implements d1.a_2 {
  public final ConstraintLayout rootView;

  public final TextView labelText;

  public final SettingItemView settingItem;

  public final TextView descriptionText;

  public final LinearLayout sectionLayout;

  public final RecyclerView itemList;

  public final RecyclerView extraItemList;

  public final TextView valueText;

  public final TextView captionText;

  public final LinearLayout groupLayout;

  /**
   * Typed as plain View, so bind stores the lookup result without a cast; separator works the same
   * way.
   */
  public final View divider;

  public final TextView hintText;

  public final NestedScrollView scrollView;

  public final TitleBar titleBar;

  public final ConstraintLayout panelLayout;

  public final TextView statusText;

  public final TextView detailText;

  public final TextView noteText;

  public final View separator;

  public final TextView primaryText;

  public final TextView secondaryText;

  public final TextView tertiaryText;

  public final RelativeLayout overlayLayout;

  /**
   * A nested binding rather than a view, built by bind from the view found under
   * IdRes.settingsScrollBottomBinding.
   */
  public final IncludedItemBinding bottomBinding;

  /**
   * Assigns all twenty-four arguments (the root plus twenty-three children) as given, without null
   * checks.
   */
  public SettingsScrollBinding(
      ConstraintLayout rootViewValue,
      TextView labelTextValue,
      SettingItemView settingItemValue,
      TextView descriptionTextValue,
      LinearLayout sectionLayoutValue,
      RecyclerView itemListValue,
      RecyclerView extraItemListValue,
      TextView valueTextValue,
      TextView captionTextValue,
      LinearLayout groupLayoutValue,
      View dividerValue,
      TextView hintTextValue,
      NestedScrollView scrollViewValue,
      TitleBar titleBarValue,
      ConstraintLayout panelLayoutValue,
      TextView statusTextValue,
      TextView detailTextValue,
      TextView noteTextValue,
      View separatorValue,
      TextView primaryTextValue,
      TextView secondaryTextValue,
      TextView tertiaryTextValue,
      RelativeLayout overlayLayoutValue,
      IncludedItemBinding bottomBindingValue) {
    this.rootView = rootViewValue;
    this.labelText = labelTextValue;
    this.settingItem = settingItemValue;
    this.descriptionText = descriptionTextValue;
    this.sectionLayout = sectionLayoutValue;
    this.itemList = itemListValue;
    this.extraItemList = extraItemListValue;
    this.valueText = valueTextValue;
    this.captionText = captionTextValue;
    this.groupLayout = groupLayoutValue;
    this.divider = dividerValue;
    this.hintText = hintTextValue;
    this.scrollView = scrollViewValue;
    this.titleBar = titleBarValue;
    this.panelLayout = panelLayoutValue;
    this.statusText = statusTextValue;
    this.detailText = detailTextValue;
    this.noteText = noteTextValue;
    this.separator = separatorValue;
    this.primaryText = primaryTextValue;
    this.secondaryText = secondaryTextValue;
    this.tertiaryText = tertiaryTextValue;
    this.overlayLayout = overlayLayoutValue;
    this.bottomBinding = bottomBindingValue;
  }

  /**
   * Returns the root this binding was bound from; inflate callers use it to reach the inflated
   * tree.
   */
  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  /**
   * Passes a null parent and no attachment, so the caller is free to add the returned root
   * anywhere.
   */
  public static SettingsScrollBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SettingsScrollBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the return value is the layout's own root; the layout
    // id comes from LayoutRes rather than R.
    View root = inflater.inflate(LayoutRes.settingsScroll, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SettingsScrollBinding bind(View rootView) {
    // Declared outside the labeled block so its value survives the break.
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      id = IdRes.settingsScrollLabelText;
      // Each result is cast to the field's widget type right away, so a view of another class
      // under the id throws ClassCastException instead of taking the missing-id path.
      TextView labelTextValue = (TextView) d1.b_2.a(rootView, id);
      if (labelTextValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollSettingItem;
      SettingItemView settingItemValue = (SettingItemView) d1.b_2.a(rootView, id);
      if (settingItemValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollDescriptionText;
      TextView descriptionTextValue = (TextView) d1.b_2.a(rootView, id);
      if (descriptionTextValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollSectionLayout;
      LinearLayout sectionLayoutValue = (LinearLayout) d1.b_2.a(rootView, id);
      if (sectionLayoutValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollItemList;
      RecyclerView itemListValue = (RecyclerView) d1.b_2.a(rootView, id);
      if (itemListValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollExtraItemList;
      RecyclerView extraItemListValue = (RecyclerView) d1.b_2.a(rootView, id);
      if (extraItemListValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollValueText;
      TextView valueTextValue = (TextView) d1.b_2.a(rootView, id);
      if (valueTextValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollCaptionText;
      TextView captionTextValue = (TextView) d1.b_2.a(rootView, id);
      if (captionTextValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollGroupLayout;
      LinearLayout groupLayoutValue = (LinearLayout) d1.b_2.a(rootView, id);
      if (groupLayoutValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollDivider;
      // No cast is needed for a plain View; the result is assigned to a final local before the
      // next lookup.
      View dividerView = d1.b_2.a(rootView, id);
      if (dividerView == null) {
        break missingId;
      }
      final View dividerValue = dividerView;
      id = IdRes.settingsScrollHintText;
      TextView hintTextValue = (TextView) d1.b_2.a(rootView, id);
      if (hintTextValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollScrollView;
      NestedScrollView scrollViewValue = (NestedScrollView) d1.b_2.a(rootView, id);
      if (scrollViewValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollTitleBar;
      TitleBar titleBarValue = (TitleBar) d1.b_2.a(rootView, id);
      if (titleBarValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollPanelLayout;
      ConstraintLayout panelLayoutValue = (ConstraintLayout) d1.b_2.a(rootView, id);
      if (panelLayoutValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollStatusText;
      TextView statusTextValue = (TextView) d1.b_2.a(rootView, id);
      if (statusTextValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollDetailText;
      TextView detailTextValue = (TextView) d1.b_2.a(rootView, id);
      if (detailTextValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollNoteText;
      TextView noteTextValue = (TextView) d1.b_2.a(rootView, id);
      if (noteTextValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollSeparator;
      View separatorView = d1.b_2.a(rootView, id);
      if (separatorView == null) {
        break missingId;
      }
      final View separatorValue = separatorView;
      id = IdRes.settingsScrollPrimaryText;
      TextView primaryTextValue = (TextView) d1.b_2.a(rootView, id);
      if (primaryTextValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollSecondaryText;
      TextView secondaryTextValue = (TextView) d1.b_2.a(rootView, id);
      if (secondaryTextValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollTertiaryText;
      TextView tertiaryTextValue = (TextView) d1.b_2.a(rootView, id);
      if (tertiaryTextValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollOverlayLayout;
      RelativeLayout overlayLayoutValue = (RelativeLayout) d1.b_2.a(rootView, id);
      if (overlayLayoutValue == null) {
        break missingId;
      }
      id = IdRes.settingsScrollBottomBinding;
      // Only a null result sends control to the missing-id message; a found view goes on to
      // IncludedItemBinding.bind.
      View bottomBindingView = d1.b_2.a(rootView, id);
      if (bottomBindingView == null) {
        break missingId;
      }
      // The included layout is bound by its own class; anything thrown inside that call is not
      // caught here and leaves this method unchanged, without the missing-id message below.
      IncludedItemBinding bottomBindingValue = IncludedItemBinding.bind(bottomBindingView);

      // Reached only after all twenty-three lookups and the nested bind succeed; the root must be
      // a ConstraintLayout or the cast throws.
      return new SettingsScrollBinding((ConstraintLayout) rootView, labelTextValue, settingItemValue,
          descriptionTextValue, sectionLayoutValue, itemListValue, extraItemListValue, valueTextValue,
          captionTextValue, groupLayoutValue, dividerValue, hintTextValue, scrollViewValue,
          titleBarValue, panelLayoutValue, statusTextValue, detailTextValue, noteTextValue,
          separatorValue, primaryTextValue, secondaryTextValue, tertiaryTextValue, overlayLayoutValue,
          bottomBindingValue);
    }
    // id still holds the last id assigned, which is the one whose lookup returned null; for
    // example, a missing hint text reports settingsScrollHintText after ten successful lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
