/*
 * Maps this module's layout resource ids to their generated binding classes so the data binding
 * framework can create a binding for an inflated view. The static table turns each framework
 * layout id into a local number from 1 to 11. getDataBinder switches on that number, checks the
 * root view's tag and constructs the matching binding. Layouts not in the table yield null, which
 * leaves them to the mappers returned by collectDependencies.
 */
package com.jaltatia.tpdevicesettingimplmodule;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.filter.codes.LayoutRes;

import app.binding5.PowerDisplayBinding;
import app.binding5.FragmentSolarControllerStatusStatisticsBinding;
import app.binding5.FragmentSettingOsdInfoBinding;
import app.binding5.FragmentSongListBinding;
import app.binding5.FragmentMusicListBinding;
import app.binding5.ItemAiPlugBinding;
import app.binding5.ActivityDeviceMusicPlayBinding;
import app.binding5.FragmentPirDetectionBinding;
import app.binding5.FragmentSettingVideoStreamInfoBinding;
import app.binding5.FragmentPirDetectionDistanceBinding;
import app.binding5.FragmentSolarControllerDataStatisticsBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keyed by layout resource id, with a local number as the value. The local numbers start at 1
   * because SparseIntArray.get returns 0 for a missing key, and 0 is what marks a layout as not
   * handled here.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(11);

  static {
    // Each local number here must match a case in getDataBinder, so adding a layout means adding
    // both an entry and a case.
    layoutIds.put(LayoutRes.ACTIVITY_DEVICE_MUSIC_PLAY, 1);
    // This layout is bound by PowerDisplayBinding, not by a class named after the layout.
    layoutIds.put(LayoutRes.FRAGMENT_LOW_POWER_BATTERY, 2);
    layoutIds.put(LayoutRes.FRAGMENT_MUSIC_LIST, 3);
    layoutIds.put(LayoutRes.FRAGMENT_PIR_DETECTION, 4);
    layoutIds.put(LayoutRes.FRAGMENT_PIR_DETECTION_DISTANCE, 5);
    layoutIds.put(LayoutRes.FRAGMENT_SETTING_OSD_INFO, 6);
    layoutIds.put(LayoutRes.FRAGMENT_SETTING_VIDEO_STREAM_INFO, 7);
    layoutIds.put(LayoutRes.FRAGMENT_SOLAR_CONTROLLER_DATA_STATISTICS, 8);
    layoutIds.put(LayoutRes.FRAGMENT_SOLAR_CONTROLLER_STATUS_STATISTICS, 9);
    layoutIds.put(LayoutRes.FRAGMENT_SONG_LIST, 10);
    layoutIds.put(LayoutRes.ITEM_AI_PLUG, 11);
  }

  /**
   * Returns the base adapters mapper and then the tplibcomm module's mapper, so the framework can
   * consult them for layouts this mapper returns null for.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.jaltatia.tplibcomm.DataBinderMapperImpl());
    return result;
  }

  /**
   * Looks up the local number for layoutId. For example, LayoutRes.FRAGMENT_MUSIC_LIST gives 3, so
   * a view tagged "layout/fragment_music_list_0" gets a new FragmentMusicListBinding. An unknown
   * layoutId gives 0, and the method returns null without reading the view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout, a root view without a tag is an error and raises a RuntimeException
      // instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must be exactly this layout's tag string. Any other tag raises an
          // IllegalArgumentException whose message includes the received tag; the same pattern
          // holds in every case below.
          if("layout/activity_device_music_play_0".equals(tag)) {
            return new ActivityDeviceMusicPlayBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_device_music_play is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/fragment_low_power_battery_0".equals(tag)) {
            return new PowerDisplayBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_low_power_battery is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/fragment_music_list_0".equals(tag)) {
            return new FragmentMusicListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_music_list is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/fragment_pir_detection_0".equals(tag)) {
            return new FragmentPirDetectionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pir_detection is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/fragment_pir_detection_distance_0".equals(tag)) {
            return new FragmentPirDetectionDistanceBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pir_detection_distance is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/fragment_setting_osd_info_0".equals(tag)) {
            return new FragmentSettingOsdInfoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting_osd_info is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/fragment_setting_video_stream_info_0".equals(tag)) {
            return new FragmentSettingVideoStreamInfoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting_video_stream_info is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/fragment_solar_controller_data_statistics_0".equals(tag)) {
            return new FragmentSolarControllerDataStatisticsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_solar_controller_data_statistics is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/fragment_solar_controller_status_statistics_0".equals(tag)) {
            return new FragmentSolarControllerStatusStatisticsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_solar_controller_status_statistics is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/fragment_song_list_0".equals(tag)) {
            return new FragmentSongListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_song_list is invalid. Received: " + tag);
        }
        case  11: {
          if("layout/item_ai_plug_0".equals(tag)) {
            return new ItemAiPlugBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_ai_plug is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in layoutIds, since each of the eleven cases either
    // returns or throws.
    return null;
  }

  /**
   * Overload for a binding made from several root views. A null or empty array returns null, and
   * for a known layout the first view must carry a tag or a RuntimeException is thrown. Every path
   * that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
