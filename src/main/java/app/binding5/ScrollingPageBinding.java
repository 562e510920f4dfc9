/*
 * Wraps the scrolling_page layout in a typed holder of its views. inflate builds the tree and
 * passes its root to bind. bind finds thirteen child views by id in a fixed order and hands them,
 * with the root, to the constructor. The holder only stores these references, which callers read
 * through its fields and getRoot. If any id finds no view, bind throws an exception naming that id
 * instead of returning a partly filled holder.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.uifoundation.view.SettingItemView;

import com.melsaro.ipc.R;

/**
 * Every field is final and set once in the constructor, so a holder keeps pointing at the views of
 * the one tree it was bound from.
 */
public final class ScrollingPageBinding implements androidx.viewbinding.ViewBinding {

  /**
   * bind casts the view it receives to this type, so a root of another type fails with
   * ClassCastException before any holder exists.
   */
  public final NestedScrollView rootView;

  public final SettingItemView settingItem;

  public final ImageView imageFirst;

  public final RelativeLayout layoutFirst;

  public final TextView textFirst;

  public final RelativeLayout layoutSecond;

  public final LinearLayout linearLayout;

  public final RecyclerView recyclerView;

  public final ImageView imageSecond;

  public final RelativeLayout layoutThird;

  public final TextView textSecond;

  public final ImageView imageThird;

  public final RelativeLayout layoutFourth;

  public final TextView textThird;

  /**
   * Stores the references as given, without null checks; bind checks each one before calling it.
   */
  public ScrollingPageBinding(
      NestedScrollView rootView,
      SettingItemView settingItem,
      ImageView imageFirst,
      RelativeLayout layoutFirst,
      TextView textFirst,
      RelativeLayout layoutSecond,
      LinearLayout linearLayout,
      RecyclerView recyclerView,
      ImageView imageSecond,
      RelativeLayout layoutThird,
      TextView textSecond,
      ImageView imageThird,
      RelativeLayout layoutFourth,
      TextView textThird) {
    this.rootView = rootView;
    this.settingItem = settingItem;
    this.imageFirst = imageFirst;
    this.layoutFirst = layoutFirst;
    this.textFirst = textFirst;
    this.layoutSecond = layoutSecond;
    this.linearLayout = linearLayout;
    this.recyclerView = recyclerView;
    this.imageSecond = imageSecond;
    this.layoutThird = layoutThird;
    this.textSecond = textSecond;
    this.imageThird = imageThird;
    this.layoutFourth = layoutFourth;
    this.textThird = textThird;
  }

  @Override
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent is dereferenced, so it must not be null in that case.
   */
  public static ScrollingPageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than
    // parent, while parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.scrolling_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a holder only when all thirteen lookups succeed; otherwise throws NullPointerException
   * naming the first id that was missing.
   */
  public static ScrollingPageBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Any failed lookup breaks out past the return to the error path, with id still holding the
    // failed id. Example: if alarm_setting_rl is absent, the two lookups before it succeed, id
    // becomes alarm_setting_rl, the check breaks, and the message names that resource.
    missingId: {
      id = R.id.alarm_setting_cb;
      // findChildViewById searches below rootView; the cast assumes the id sits on a view of this
      // type in the layout.
      SettingItemView settingItem = (SettingItemView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (settingItem == null) {
        break missingId;
      }

      id = R.id.alarm_setting_arrow;
      ImageView imageFirst = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = R.id.alarm_setting_rl;
      RelativeLayout layoutFirst = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutFirst == null) {
        break missingId;
      }

      id = R.id.alarm_setting_tv;
      TextView textFirst = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.detection_list_header;
      RelativeLayout layoutSecond = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutSecond == null) {
        break missingId;
      }

      id = R.id.detection_list_container;
      LinearLayout linearLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.detection_list_rv;
      RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.sound_alarm_arrow;
      ImageView imageSecond = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageSecond == null) {
        break missingId;
      }

      id = R.id.sound_alarm_rl;
      RelativeLayout layoutThird = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutThird == null) {
        break missingId;
      }

      id = R.id.sound_alarm_tv;
      TextView textSecond = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.plan_warning_arrow;
      ImageView imageThird = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageThird == null) {
        break missingId;
      }

      id = R.id.plan_warning_rl;
      RelativeLayout layoutFourth = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutFourth == null) {
        break missingId;
      }

      id = R.id.plan_warning_tv;
      TextView textThird = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view.
      return new ScrollingPageBinding((NestedScrollView) rootView, settingItem, imageFirst,
          layoutFirst, textFirst, layoutSecond, linearLayout, recyclerView, imageSecond,
          layoutThird, textSecond, imageThird, layoutFourth, textThird);
    }
    // getResourceName turns the int id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
