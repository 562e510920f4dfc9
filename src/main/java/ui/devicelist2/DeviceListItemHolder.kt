/*
 * Holds, for one device row, the views of two alternative layouts, a detailed one and a thumbnail
 * one, each looked up by id once when the holder is built. The get…(isThumbNailMode) functions
 * return the thumbnail view when the flag is true and the detailed view otherwise, so binding code
 * fills a shared field for either mode with one call. Each field has findViewById's platform type,
 * so an id missing from the inflated layout leaves null there, and it fails only where a caller
 * uses it without a check.
 */
package ui.devicelist2

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.helper.widget.Flow
import androidx.recyclerview.widget.RecyclerView

import com.jaltatia.devmanager.ui.common.DeviceGridCover
import com.jaltatia.devmanager.ui.devicelist.widget.DeviceListCloudRouterDetailView

import com.melsaro.ipc.R.id as IdRes

open class DeviceListItemHolder(itemView : View) : DeviceBaseHolder(itemView) {
    /**
     * These are the roots of the two modes. Nothing in this class switches their visibility, so
     * callers choose which one shows and then use the matching getters.
     */
    val detailedLayout = itemView.findViewById<ViewGroup>(IdRes.device_list_detailed_layout)
    val thumbLayout = itemView.findViewById<ViewGroup>(IdRes.device_list_thumb_layout)

    /**
     * This is the detailed-mode cover; getCoverView returns it when the flag is false and
     * thumbCoverView when it is true.
     */
    val coverView = itemView.findViewById<DeviceGridCover>(IdRes.device_list_item_cover_view)
    /**
     * No thumbnail-mode field pairs with this nested list, nor with cloudRouterDetail below.
     */
    val nvrCoverList = itemView.findViewById<RecyclerView>(IdRes.device_list_item_nvr_cover_list)
    val syncPreviewIv = itemView.findViewById<ImageView>(IdRes.device_list_item_sync_preview_iv)
    val realIv = itemView.findViewById<ImageView>(IdRes.device_list_item_real_iv)
    val foldUpIv = itemView.findViewById<ImageView>(IdRes.device_list_item_fold_up)
    val settingIv = itemView.findViewById<ImageView>(IdRes.device_list_item_setting_iv)
    val nameTv = itemView.findViewById<TextView>(IdRes.device_list_item_name_tv)
    val shareTv = itemView.findViewById<TextView>(IdRes.device_list_item_share_tv)
    val sdcardIv = itemView.findViewById<ImageView>(IdRes.device_list_item_sdcard_iv)
    val cloudRouterDetail = itemView.findViewById<DeviceListCloudRouterDetailView>(IdRes.device_list_item_cloud_router_detail)
    val hyfiExtTv = itemView.findViewById<TextView>(IdRes.device_list_item_hyfi_ext_tv)
    /**
     * The light-scenes group and its nested list exist only in the detailed set, and no mode
     * getter covers them.
     */
    val lightScenesLayout = itemView.findViewById<ViewGroup>(IdRes.item_light_scenes_layout)
    val lightScenesList = itemView.findViewById<RecyclerView>(IdRes.item_light_scenes_list)
    val onlineTv = itemView.findViewById<TextView>(IdRes.device_list_item_online_tv)
    val locationTv = itemView.findViewById<TextView>(IdRes.device_list_item_location_tv)
    val flowLayout = itemView.findViewById<Flow>(IdRes.device_list_item_flow_layout)
    val smartHardwareLayout = itemView.findViewById<View>(IdRes.device_list_item_smart_hardware_layout)
    /**
     * getSmartHardwareLayout covers only smartHardwareLayout. The normal, offline and unbind
     * groups, their texts, the suffix images and the divider have no thumbnail counterparts, so
     * callers read these fields directly.
     */
    val hardwareNormalLayout = itemView.findViewById<View>(IdRes.smart_hardware_normal_layout)
    val batteryTv = itemView.findViewById<TextView>(IdRes.smart_hardware_battery_tv)
    val statusTv = itemView.findViewById<TextView>(IdRes.smart_hardware_status_tv)
    val offlineLayout = itemView.findViewById<View>(IdRes.smart_hardware_offline_layout)
    val offlineTimeTv = itemView.findViewById<TextView>(IdRes.smart_hardware_offline_time_tv)
    val offlineHelpTv = itemView.findViewById<TextView>(IdRes.smart_hardware_offline_help_tv)
    val unbindLayout = itemView.findViewById<View>(IdRes.smart_hardware_unbind_layout)
    val addDeviceTv = itemView.findViewById<TextView>(IdRes.smart_hardware_add_device_tv)
    val batteryHintTv = itemView.findViewById<TextView>(IdRes.smart_hardware_battery_hint_tv)
    val statusHintTv = itemView.findViewById<TextView>(IdRes.smart_hardware_status_hint_tv)
    val suffix1 = itemView.findViewById<ImageView>(IdRes.smart_hardware_suffix_1)
    val suffix2 = itemView.findViewById<ImageView>(IdRes.smart_hardware_suffix_2)
    val deviceStatusTv = itemView.findViewById<TextView>(IdRes.smart_device_status_tv)
    /**
     * This is the detailed-mode switch that getSwitchIvForMode returns when the flag is false.
     */
    val switchIv = itemView.findViewById<ImageView>(IdRes.device_list_item_switch)
    val deviceStatusHintTv = itemView.findViewById<TextView>(IdRes.smart_device_status_hint_tv)
    val smartHardwareDivider = itemView.findViewById<View>(IdRes.smart_hardware_divider)

    /**
     * These are the thumbnail-mode views. Twelve of them pair with a detailed field through the
     * getters below. The other seven are thumbTerminalTv, thumbBatteryTv, thumbStatusTv,
     * thumbShareIv and the three to-set views, and they are read directly.
     */
    val thumbCoverView = itemView.findViewById<DeviceGridCover>(IdRes.device_list_item_thumb_cover_view)
    val thumbRealIv = itemView.findViewById<ImageView>(IdRes.device_list_item_thumb_real_iv)
    val thumbExpandIv = itemView.findViewById<ImageView>(IdRes.device_list_item_thumb_expand)
    val thumbSettingIv = itemView.findViewById<ImageView>(IdRes.device_list_item_thumb_setting_iv)
    val thumbNameTv = itemView.findViewById<TextView>(IdRes.device_list_item_thumb_name_tv)
    val thumbHyfiExtTv = itemView.findViewById<TextView>(IdRes.device_list_item_thumb_hyfi_ext_tv)
    val thumbTerminalTv = itemView.findViewById<TextView>(IdRes.device_list_item_thumb_terminal_tv)
    val thumbSdcardIv = itemView.findViewById<ImageView>(IdRes.device_list_item_thumb_sdcard_iv)
    val thumbSmartHardwareLayout = itemView.findViewById<View>(IdRes.device_list_item_thumb_smart_hardware_layout)
    val thumbOnlineTv = itemView.findViewById<TextView>(IdRes.device_list_item_thumb_online_tv)
    val thumbLocationTv = itemView.findViewById<TextView>(IdRes.device_list_item_thumb_location_tv)
    /**
     * batteryTv and statusTv have detailed-mode twins, but no getter pairs them, so callers pick
     * between the two fields themselves.
     */
    val thumbBatteryTv = itemView.findViewById<TextView>(IdRes.device_list_item_thumb_battery_tv)
    val thumbStatusTv = itemView.findViewById<TextView>(IdRes.device_list_item_thumb_status_tv)
    val thumbShareTv = itemView.findViewById<TextView>(IdRes.device_list_item_thumb_share_tv)
    val thumbShareIv = itemView.findViewById<ImageView>(IdRes.device_list_item_thumb_share_iv)
    /**
     * The three to-set views exist only in thumbnail mode, with no detailed counterpart.
     */
    val thumbToSetLayout = itemView.findViewById<ViewGroup>(IdRes.device_list_item_thumb_to_set_ll)
    val thumbToSetTv = itemView.findViewById<TextView>(IdRes.device_list_item_thumb_to_set_tv)
    val thumbSwitchIv = itemView.findViewById<ImageView>(IdRes.device_list_item_thumb_switch)
    val thumbToSetIv = itemView.findViewById<ImageView>(IdRes.device_list_item_thumb_to_set_iv)

    // pick the thumbnail-mode view or the detailed-mode one
    fun  getSwitchIvForMode(isThumbNailMode : Boolean) = if(isThumbNailMode) thumbSwitchIv else switchIv
    /**
     * foldUpIv pairs with thumbExpandIv. This is the one getter whose two views differ in name by
     * more than the thumb prefix.
     */
    fun getFoldUpIv(isThumbNailMode: Boolean) = if (isThumbNailMode) thumbExpandIv else foldUpIv
    /**
     * For example, getCoverView(true) gives thumbCoverView and getCoverView(false) gives
     * coverView. A null field is returned unchecked.
     */
    fun getCoverView(isThumbNailMode: Boolean) = if (isThumbNailMode) thumbCoverView else coverView
    fun getNameTv(isThumbNailMode: Boolean) = if (isThumbNailMode) thumbNameTv else nameTv
    fun getRealIv(isThumbNailMode: Boolean) = if (isThumbNailMode) thumbRealIv else realIv
    fun getHyfiExtTv(isThumbNailMode: Boolean) = if (isThumbNailMode) thumbHyfiExtTv else hyfiExtTv
    fun getSdcardIv(isThumbNailMode: Boolean) = if (isThumbNailMode) thumbSdcardIv else sdcardIv
    fun getSettingIv(isThumbNailMode: Boolean) = if (isThumbNailMode) thumbSettingIv else settingIv
    /**
     * This returns a plain View in either mode, so callers can toggle the group but reach no child
     * fields through it.
     */
    fun getSmartHardwareLayout(isThumbNailMode: Boolean) = if (isThumbNailMode) thumbSmartHardwareLayout else smartHardwareLayout
    fun getLocationTv(isThumbNailMode: Boolean) = if (isThumbNailMode) thumbLocationTv else locationTv
    fun getOnlineTv(isThumbNailMode: Boolean) = if (isThumbNailMode) thumbOnlineTv else onlineTv
    /**
     * Only the share text is paired here. The thumbnail share icon thumbShareIv has no detailed
     * twin and no getter.
     */
    fun getShareTvForMode(isThumbNailMode: Boolean) = if (isThumbNailMode) thumbShareTv else shareTv

}
