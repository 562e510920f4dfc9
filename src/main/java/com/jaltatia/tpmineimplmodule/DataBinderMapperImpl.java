/*
 * Turns a layout resource id and an inflated root view into the generated binding class for four
 * layouts of this module. INTERNAL_LAYOUT_ID_LOOKUP maps each layout id to a local constant.
 * getDataBinder switches on that constant and checks the root view's tag against the expected
 * "layout/<name>_0" string before constructing the binding. Layout ids missing from the table
 * yield null, and collectDependencies names the two other mappers that are consulted alongside
 * this one.
 */
package com.jaltatia.tpmineimplmodule;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.router.LayoutRes;

import viewbinding.FragmentMiraRioUnbindDeviceBinding;
import viewbinding.ActivityMiraRioRegisterAccountBinding;
import viewbinding.ActivityToolListBinding;
import viewbinding.FragmentMiraRioFlowRemindBinding;

@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYMINETOOLREGISTERACCOUNT = 1;

  private static final int LAYOUT_ACTIVITYTOOLLIST = 2;

  private static final int LAYOUT_FRAGMENTMINETOOLFLOWREMIND = 3;

  private static final int LAYOUT_FRAGMENTMINETOOLUNBINDDEVICE = 4;

  /**
   * The capacity of 4 matches the four entries put in the static block.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_mine_tool_register_account, LAYOUT_ACTIVITYMINETOOLREGISTERACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_tool_list, LAYOUT_ACTIVITYTOOLLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_mine_tool_flow_remind, LAYOUT_FRAGMENTMINETOOLFLOWREMIND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_mine_tool_unbind_device, LAYOUT_FRAGMENTMINETOOLUNBINDDEVICE);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.jaltatia.tplibcomm.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: the id of activity_tool_list maps to 2, and a root view tagged
    // "layout/activity_tool_list_0" yields an ActivityToolListBinding.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A mapped layout whose root view has no tag cannot be matched to its string, so this path
      // throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMINETOOLREGISTERACCOUNT: {
          // equals is called on the literal, so a tag that is not this exact String fails the
          // comparison and reaches the exception.
          if ("layout/activity_mine_tool_register_account_0".equals(tag)) {
            return new ActivityMiraRioRegisterAccountBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mine_tool_register_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTOOLLIST: {
          if ("layout/activity_tool_list_0".equals(tag)) {
            return new ActivityToolListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tool_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINETOOLFLOWREMIND: {
          if ("layout/fragment_mine_tool_flow_remind_0".equals(tag)) {
            return new FragmentMiraRioFlowRemindBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mine_tool_flow_remind is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINETOOLUNBINDDEVICE: {
          if ("layout/fragment_mine_tool_unbind_device_0".equals(tag)) {
            return new FragmentMiraRioUnbindDeviceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mine_tool_unbind_device is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The multi-root variant returns null in every case; it throws only when a mapped layout's
    // first view has no tag.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
