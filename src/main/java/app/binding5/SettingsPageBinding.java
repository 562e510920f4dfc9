package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltatia.uifoundation.view.SettingItemView;

import app.filter.codes.IdRes;
import app.filter.codes.LayoutRes;

/**
 * Holds the views of settings_page: five groups and eleven setting items. Binding fails if any of
 * them is absent.
 */
public final class SettingsPageBinding implements d1.a_2 {

  public final LinearLayout rootView;

  public final LinearLayout groupFirst;

  public final SettingItemView itemFirst;

  public final SettingItemView itemSecond;

  public final LinearLayout groupSecond;

  public final SettingItemView itemThird;

  public final LinearLayout groupThird;

  public final SettingItemView itemFourth;

  public final SettingItemView itemFifth;

  public final SettingItemView itemSixth;

  public final SettingItemView itemSeventh;

  public final SettingItemView itemEighth;

  public final LinearLayout groupFourth;

  public final SettingItemView itemNinth;

  public final LinearLayout groupFifth;

  public final SettingItemView itemTenth;

  public final SettingItemView itemEleventh;

  public SettingsPageBinding(
      LinearLayout rootView,
      LinearLayout groupFirst,
      SettingItemView itemFirst,
      SettingItemView itemSecond,
      LinearLayout groupSecond,
      SettingItemView itemThird,
      LinearLayout groupThird,
      SettingItemView itemFourth,
      SettingItemView itemFifth,
      SettingItemView itemSixth,
      SettingItemView itemSeventh,
      SettingItemView itemEighth,
      LinearLayout groupFourth,
      SettingItemView itemNinth,
      LinearLayout groupFifth,
      SettingItemView itemTenth,
      SettingItemView itemEleventh) {
    this.rootView = rootView;
    this.groupFirst = groupFirst;
    this.itemFirst = itemFirst;
    this.itemSecond = itemSecond;
    this.groupSecond = groupSecond;
    this.itemThird = itemThird;
    this.groupThird = groupThird;
    this.itemFourth = itemFourth;
    this.itemFifth = itemFifth;
    this.itemSixth = itemSixth;
    this.itemSeventh = itemSeventh;
    this.itemEighth = itemEighth;
    this.groupFourth = groupFourth;
    this.itemNinth = itemNinth;
    this.groupFifth = groupFifth;
    this.itemTenth = itemTenth;
    this.itemEleventh = itemEleventh;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * There is no parentless overload here. parent may be null only when attachToParent is false.
   */
  public static SettingsPageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached and adding by hand keeps the inflated root as the view that bind
    // inspects, rather than the parent.
    View root = inflater.inflate(LayoutRes.settings_page, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SettingsPageBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // The lookups run in field order. Only the first missing id is reported, and the lookups after
    // it never run.
    missingId: {
      id = IdRes.group_first;
      // A view that has the right id but a different type throws ClassCastException instead of the
      // missing-view error.
      LinearLayout groupFirst = (LinearLayout) d1.b_2.a(rootView, id);
      if (groupFirst == null) {
        break missingId;
      }

      id = IdRes.item_first;
      SettingItemView itemFirst = (SettingItemView) d1.b_2.a(rootView, id);
      if (itemFirst == null) {
        break missingId;
      }

      id = IdRes.item_second;
      SettingItemView itemSecond = (SettingItemView) d1.b_2.a(rootView, id);
      if (itemSecond == null) {
        break missingId;
      }

      id = IdRes.group_second;
      LinearLayout groupSecond = (LinearLayout) d1.b_2.a(rootView, id);
      if (groupSecond == null) {
        break missingId;
      }

      id = IdRes.item_third;
      SettingItemView itemThird = (SettingItemView) d1.b_2.a(rootView, id);
      if (itemThird == null) {
        break missingId;
      }

      id = IdRes.group_third;
      LinearLayout groupThird = (LinearLayout) d1.b_2.a(rootView, id);
      if (groupThird == null) {
        break missingId;
      }

      id = IdRes.item_fourth;
      SettingItemView itemFourth = (SettingItemView) d1.b_2.a(rootView, id);
      if (itemFourth == null) {
        break missingId;
      }

      id = IdRes.item_fifth;
      SettingItemView itemFifth = (SettingItemView) d1.b_2.a(rootView, id);
      if (itemFifth == null) {
        break missingId;
      }

      id = IdRes.item_sixth;
      SettingItemView itemSixth = (SettingItemView) d1.b_2.a(rootView, id);
      if (itemSixth == null) {
        break missingId;
      }

      id = IdRes.item_seventh;
      SettingItemView itemSeventh = (SettingItemView) d1.b_2.a(rootView, id);
      if (itemSeventh == null) {
        break missingId;
      }

      id = IdRes.item_eighth;
      SettingItemView itemEighth = (SettingItemView) d1.b_2.a(rootView, id);
      if (itemEighth == null) {
        break missingId;
      }

      id = IdRes.group_fourth;
      LinearLayout groupFourth = (LinearLayout) d1.b_2.a(rootView, id);
      if (groupFourth == null) {
        break missingId;
      }

      id = IdRes.item_ninth;
      SettingItemView itemNinth = (SettingItemView) d1.b_2.a(rootView, id);
      if (itemNinth == null) {
        break missingId;
      }

      id = IdRes.group_fifth;
      LinearLayout groupFifth = (LinearLayout) d1.b_2.a(rootView, id);
      if (groupFifth == null) {
        break missingId;
      }

      id = IdRes.item_tenth;
      SettingItemView itemTenth = (SettingItemView) d1.b_2.a(rootView, id);
      if (itemTenth == null) {
        break missingId;
      }

      id = IdRes.item_eleventh;
      SettingItemView itemEleventh = (SettingItemView) d1.b_2.a(rootView, id);
      if (itemEleventh == null) {
        break missingId;
      }

      // The root must be a LinearLayout. The arguments must follow the constructor's order
      // exactly, and since most of them share the SettingItemView type, swapping two still
      // compiles and binds the wrong item.
      return new SettingsPageBinding((LinearLayout) rootView, groupFirst, itemFirst, itemSecond,
          groupSecond, itemThird, groupThird, itemFourth, itemFifth, itemSixth, itemSeventh,
          itemEighth, groupFourth, itemNinth, groupFifth, itemTenth, itemEleventh);
    }
    // The message carries the full resource name of the missing view, which the id alone would not
    // show.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
