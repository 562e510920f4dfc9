/*
 * Binds the views of one inflated layout to typed final fields, so callers reach them without
 * repeated lookups. Control enters through inflate, which builds the view tree, attaches it to a
 * parent only if asked, and hands the root to bind; bind can also be called directly on a root
 * inflated elsewhere. bind resolves each id in turn and stops at the first one that yields no
 * view, throwing with that id's resource name. Otherwise it passes every view to the constructor.
 * The instance keeps no other state, and getRoot returns the same root that bind received.
 */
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Holds the cloud collection screen's views (layout gallery): the title bar, the header with its
 * title, sub title and used size, the two tabs, the tag row with its filter, date and tag-manage
 * buttons, the list container, and the date panel with its shade. Each field is assigned once from
 * bind.
 */
public final class GalleryBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout; a root of any other type fails that cast
   * before this object exists.
   */
  public final ConstraintLayout rootView;

  public final TitleBar titleBar;

  public final ImageView uiBack;

  public final TextView uiMenu;

  public final TextView uiTitle;

  public final TextView uiMenuHint;

  public final LinearLayout headerMenu;

  public final TextView tabDeviceList;

  public final TextView tabTime;

  public final LinearLayout headerContent;

  public final RecyclerView uiTagList;

  public final ImageView uiDelete;

  public final ImageView btnSelectAll;

  public final ImageView ivDate;

  public final FrameLayout recycleList;

  public final FrameLayout fragmentTabHost;

  public final View shadeView;

  public final LinearLayout bottomBar;

  public final FrameLayout bottomList;

  /**
   * Only stores its arguments and checks none of them for null, so the non-null guarantee comes
   * from bind, not from this constructor.
   */
  public GalleryBinding(
      ConstraintLayout rootViewValue,
      TitleBar titleBarValue,
      ImageView uiBackValue,
      TextView uiMenuValue,
      TextView uiTitleValue,
      TextView uiMenuHintValue,
      LinearLayout headerMenuValue,
      TextView tabDeviceListValue,
      TextView tabTimeValue,
      LinearLayout headerContentValue,
      RecyclerView uiTagListValue,
      ImageView uiDeleteValue,
      ImageView btnSelectAllValue,
      ImageView ivDateValue,
      FrameLayout recycleListValue,
      FrameLayout fragmentTabHostValue,
      View shadeViewValue,
      LinearLayout bottomBarValue,
      FrameLayout bottomListValue) {
    this.rootView = rootViewValue;
    this.titleBar = titleBarValue;
    this.uiBack = uiBackValue;
    this.uiMenu = uiMenuValue;
    this.uiTitle = uiTitleValue;
    this.uiMenuHint = uiMenuHintValue;
    this.headerMenu = headerMenuValue;
    this.tabDeviceList = tabDeviceListValue;
    this.tabTime = tabTimeValue;
    this.headerContent = headerContentValue;
    this.uiTagList = uiTagListValue;
    this.uiDelete = uiDeleteValue;
    this.btnSelectAll = btnSelectAllValue;
    this.ivDate = ivDateValue;
    this.recycleList = recycleListValue;
    this.fragmentTabHost = fragmentTabHostValue;
    this.shadeView = shadeViewValue;
    this.bottomBar = bottomBarValue;
    this.bottomList = bottomListValue;
  }

  /**
   * Returns the same root object this binding was built from, so it can be added to a parent
   * directly.
   */
  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment; the caller must add getRoot to a
   * hierarchy itself.
   */
  public static GalleryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GalleryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the call returns the layout's own root
    // rather than the parent, which is what bind needs; parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.gallery, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, so only the first missing view in this sequence appears in the
   * exception.
   */
  public static GalleryBinding bind(View rootView) {
    // Written before every lookup, so after a break it still names the view that was not found;
    // for example, if ui_back is absent the block exits with id equal to R.id.ui_back even though
    // title_bar was found.
    int id;
    missingId: {
      id = R.id.title_bar;
      // The generic lookup infers TitleBar from the assignment, so a view of another type under
      // this id fails with ClassCastException instead of reaching the missing-id path.
      TitleBar titleBarValue = ViewBindings.findChildViewById(rootView, id);
      if (titleBarValue == null) {
        break missingId;
      }
      id = R.id.ui_back;
      ImageView uiBackValue = ViewBindings.findChildViewById(rootView, id);
      if (uiBackValue == null) {
        break missingId;
      }
      id = R.id.ui_menu;
      TextView uiMenuValue = ViewBindings.findChildViewById(rootView, id);
      if (uiMenuValue == null) {
        break missingId;
      }
      id = R.id.ui_title;
      TextView uiTitleValue = ViewBindings.findChildViewById(rootView, id);
      if (uiTitleValue == null) {
        break missingId;
      }
      id = R.id.ui_menu_hint;
      TextView uiMenuHintValue = ViewBindings.findChildViewById(rootView, id);
      if (uiMenuHintValue == null) {
        break missingId;
      }
      id = R.id.header_menu;
      LinearLayout headerMenuValue = ViewBindings.findChildViewById(rootView, id);
      if (headerMenuValue == null) {
        break missingId;
      }
      id = R.id.tab_device_list;
      TextView tabDeviceListValue = ViewBindings.findChildViewById(rootView, id);
      if (tabDeviceListValue == null) {
        break missingId;
      }
      id = R.id.tab_time;
      TextView tabTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (tabTimeValue == null) {
        break missingId;
      }
      id = R.id.header_content;
      LinearLayout headerContentValue = ViewBindings.findChildViewById(rootView, id);
      if (headerContentValue == null) {
        break missingId;
      }
      id = R.id.ui_tag_list;
      RecyclerView uiTagListValue = ViewBindings.findChildViewById(rootView, id);
      if (uiTagListValue == null) {
        break missingId;
      }
      id = R.id.ui_delete;
      ImageView uiDeleteValue = ViewBindings.findChildViewById(rootView, id);
      if (uiDeleteValue == null) {
        break missingId;
      }
      id = R.id.btn_select_all;
      ImageView btnSelectAllValue = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAllValue == null) {
        break missingId;
      }
      id = R.id.iv_date;
      ImageView ivDateValue = ViewBindings.findChildViewById(rootView, id);
      if (ivDateValue == null) {
        break missingId;
      }
      id = R.id.recycle_list;
      FrameLayout recycleListValue = ViewBindings.findChildViewById(rootView, id);
      if (recycleListValue == null) {
        break missingId;
      }
      id = R.id.fragment_tab_host;
      FrameLayout fragmentTabHostValue = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTabHostValue == null) {
        break missingId;
      }
      id = R.id.shade_view;
      View shadeViewValue = ViewBindings.findChildViewById(rootView, id);
      if (shadeViewValue == null) {
        break missingId;
      }
      id = R.id.bottom_bar;
      LinearLayout bottomBarValue = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarValue == null) {
        break missingId;
      }
      id = R.id.bottom_list;
      FrameLayout bottomListValue = ViewBindings.findChildViewById(rootView, id);
      if (bottomListValue == null) {
        break missingId;
      }
      // Reached only when all eighteen lookups returned views; the root cast is the last check,
      // and a root that is not a ConstraintLayout throws ClassCastException here.
      return new GalleryBinding((ConstraintLayout) rootView, titleBarValue, uiBackValue,
          uiMenuValue, uiTitleValue, uiMenuHintValue, headerMenuValue, tabDeviceListValue,
          tabTimeValue, headerContentValue, uiTagListValue, uiDeleteValue, btnSelectAllValue,
          ivDateValue, recycleListValue, fragmentTabHostValue, shadeViewValue, bottomBarValue,
          bottomListValue);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so bind never yields a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
