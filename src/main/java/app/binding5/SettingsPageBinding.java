/*
 * Binds the settings_page_items layout. inflate builds it and passes the root to bind, which looks
 * up sixteen children by id in the same order as the fields: five LinearLayout groups and eleven
 * SettingItemView items. Only after all are found does bind call the constructor, and the
 * resulting holder just exposes those references and the root. The lookups stop at the first
 * missing id, which goes into the message of a NullPointerException, so no holder with a null
 * field leaves bind.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.SettingItemView;

import com.melsaro.ipc.R;

/**
 * Holds the views of settings_page_items: five groups and eleven setting items. Binding fails if any of
 * them is absent.
 */
public final class SettingsPageBinding implements ViewBinding {

  /**
   * bind casts its argument to LinearLayout, so the layout root must be one, or the cast throws
   * before any holder is built.
   */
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

  /**
   * Plain assignment of each reference, with no checks; bind verifies that every argument is
   * non-null before calling this.
   */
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

  /**
   * Returns the root passed to the constructor, typed as LinearLayout.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, parent receives the new root through addView and must be non-null.
   */
  public static SettingsPageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root, not parent; parent only
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.settings_page_items, parent, false);
    if (attachToParent) {
      // Adding after inflation means bind always receives the layout's own root.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All sixteen lookups must succeed for a holder to be returned; the first failure ends the
   * search.
   */
  public static SettingsPageBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // A break jumps to the error path with id left at the lookup that failed. Example: if
    // item_third is missing, group_first, item_first, item_second and group_second are found, id
    // is then set to item_third and that lookup returns null. The exception names item_third, and
    // later ids are never checked.
    missingId: {
      id = R.id.group_first;
      // findChildViewById searches the descendants of rootView; each cast relies on the layout
      // declaring that id on a view of the cast type.
      LinearLayout groupFirst = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (groupFirst == null) {
        break missingId;
      }

      id = R.id.item_first;
      SettingItemView itemFirst = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (itemFirst == null) {
        break missingId;
      }

      id = R.id.item_second;
      SettingItemView itemSecond = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (itemSecond == null) {
        break missingId;
      }

      id = R.id.group_second;
      LinearLayout groupSecond = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (groupSecond == null) {
        break missingId;
      }

      id = R.id.item_third;
      SettingItemView itemThird = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (itemThird == null) {
        break missingId;
      }

      id = R.id.group_third;
      LinearLayout groupThird = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (groupThird == null) {
        break missingId;
      }

      id = R.id.item_fourth;
      SettingItemView itemFourth = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (itemFourth == null) {
        break missingId;
      }

      id = R.id.item_fifth;
      SettingItemView itemFifth = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (itemFifth == null) {
        break missingId;
      }

      id = R.id.item_sixth;
      SettingItemView itemSixth = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (itemSixth == null) {
        break missingId;
      }

      id = R.id.item_seventh;
      SettingItemView itemSeventh = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (itemSeventh == null) {
        break missingId;
      }

      id = R.id.item_eighth;
      SettingItemView itemEighth = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (itemEighth == null) {
        break missingId;
      }

      id = R.id.group_fourth;
      LinearLayout groupFourth = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (groupFourth == null) {
        break missingId;
      }

      id = R.id.item_ninth;
      SettingItemView itemNinth = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (itemNinth == null) {
        break missingId;
      }

      id = R.id.group_fifth;
      LinearLayout groupFifth = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (groupFifth == null) {
        break missingId;
      }

      id = R.id.item_tenth;
      SettingItemView itemTenth = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (itemTenth == null) {
        break missingId;
      }

      id = R.id.item_eleventh;
      SettingItemView itemEleventh = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (itemEleventh == null) {
        break missingId;
      }

      // Only reached when no check broke out, so every argument here is non-null.
      return new SettingsPageBinding((LinearLayout) rootView, groupFirst, itemFirst, itemSecond,
          groupSecond, itemThird, groupThird, itemFourth, itemFifth, itemSixth, itemSeventh,
          itemEighth, groupFourth, itemNinth, groupFifth, itemTenth, itemEleventh);
    }
    // The resource name is used instead of the raw int so that the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
