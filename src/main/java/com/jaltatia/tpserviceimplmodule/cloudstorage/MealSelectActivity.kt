/*
 * Starts the meal selection screen and gives callers a set of launch helpers. Each helper builds
 * an explicit Intent, fills its own subset of string-keyed extras, and starts this activity. The
 * screen itself comes from BaseMealSelectActivity, which gets its layout through createBinding;
 * this class adds only that binding and a recovery guard around onCreate and onDestroy. Every
 * helper that uses startActivityForResult passes request code 1609, so callers can tell this
 * screen's result apart by that code alone. The extra keys are repeated as literals in every
 * helper, so renaming a key means changing each helper and the code that reads the intent
 * together.
 */
package com.jaltatia.tpserviceimplmodule.cloudstorage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.binding3.MealSelectBinding
import app.utils.AppRecoveryUtils
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBeanForChooseDevice

class MealSelectActivity : BaseMealSelectActivity<MealSelectBinding>() {
    
    /**
     * Set once in onCreate from AppRecoveryUtils.tryRecoverActivity and read back in onDestroy.
     * When it is true, super.onCreate never ran, so the base class never set up this instance.
     */
    var intercepted = false
    
    /**
     * This is a named companion, so Kotlin callers write MealSelectActivity.launchX while Java
     * callers must write MealSelectActivity.Launcher.launchX.
     */
    companion object Launcher {
        /**
         * Passes the service info object as a single extra instead of separate device and channel
         * fields, and starts the screen without expecting a result.
         */
        fun launchWithServiceInfo(activity: Activity, serviceInfo: CloudStorageServiceInfo?) {
            val intent = Intent(activity, MealSelectActivity::class.java)
            intent.putExtra("extra_service_info", serviceInfo)
            activity.startActivity(intent)
        }
        
        fun launchWithDevice(activity: Activity, deviceId: String?, channelId: Int, serviceType: Int) {
            val intent = Intent(activity, MealSelectActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_service_type", serviceType)
            activity.startActivity(intent)
        }
        
        fun launchWithProduct(activity: Activity, deviceId: String?, channelId: Int, serviceType: Int, productId: Int) {
            val intent = Intent(activity, MealSelectActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_service_type", serviceType)
            intent.putExtra("extra_product_id", productId)
            activity.startActivity(intent)
        }
        
        /**
         * Batch launchers set extra_is_batch to true and pass a list under extra_device_infos
         * instead of a single device id. This one adds the AI-assistant support flag, while
         * launchBatchForPresent adds extra_is_show_present instead.
         */
        fun launchBatchForAiAssistant(activity: Activity, deviceInfoList: ArrayList<CloudStorageServiceInfo>?, serviceType: Int, isAllSupportAiAssistant: Boolean) {
            val intent = Intent(activity, MealSelectActivity::class.java)
            intent.putParcelableArrayListExtra("extra_device_infos", deviceInfoList)
            intent.putExtra("extra_service_type", serviceType)
            intent.putExtra("extra_is_batch", true)
            intent.putExtra("extra_is_all_support_ai_assistant", isAllSupportAiAssistant)
            activity.startActivity(intent)
        }
        
        fun launchBatchForPresent(activity: Activity, deviceInfoList: ArrayList<CloudStorageServiceInfo>?, serviceType: Int, isPresent: Boolean) {
            val intent = Intent(activity, MealSelectActivity::class.java)
            intent.putParcelableArrayListExtra("extra_device_infos", deviceInfoList)
            intent.putExtra("extra_service_type", serviceType)
            intent.putExtra("extra_is_batch", true)
            intent.putExtra("extra_is_show_present", isPresent)
            activity.startActivity(intent)
        }
        
        /**
         * Hard-codes extra_service_type to 6 rather than taking it from the caller, and records
         * the smart-cloud choice. SmartCloudServiceUpgradeActivity calls this with isSmartCloud
         * set to true.
         */
        fun launchSmartCloudStorage(activity: Activity, deviceId: String?, channelId: Int, isSmartCloud: Boolean) {
            val intent = Intent(activity, MealSelectActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_choose_smart_cloud_storage", isSmartCloud)
            intent.putExtra("extra_service_type", 6)
            activity.startActivity(intent)
        }
        
        /**
         * Uses a fixed service type of 9 plus the card's iccid. It starts for result with code
         * 1609, so the calling activity's onActivityResult receives the outcome.
         */
        fun launchFlowCardForResult(activity: Activity, deviceId: String?, channelId: Int, iccid: String?) {
            val intent = Intent(activity, MealSelectActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_service_type", 9)
            intent.putExtra("extra_flow_card_iccid", iccid)
            activity.startActivityForResult(intent, 1609)
        }
        
        /**
         * Same extras as launchFlowCardForResult, with the supplier type added.
         */
        fun launchFlowCardWithSupplier(activity: Activity, deviceId: String?, channelId: Int, iccid: String?, supplierType: String?) {
            val intent = Intent(activity, MealSelectActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_service_type", 9)
            intent.putExtra("extra_flow_card_iccid", iccid)
            intent.putExtra("extra_flow_card_supplier_type", supplierType)
            activity.startActivityForResult(intent, 1609)
        }
        
        /**
         * Batch flow-card variant. The caller picks the service type, and the list travels under
         * extra_flow_card_infos, a key separate from the device-info batch key.
         */
        fun launchBatchFlowCards(activity: Activity, flowCardInfoList: ArrayList<FlowCardInfoBeanForChooseDevice>?, serviceType: Int) {
            val intent = Intent(activity, MealSelectActivity::class.java)
            intent.putParcelableArrayListExtra("extra_flow_card_infos", flowCardInfoList)
            intent.putExtra("extra_service_type", serviceType)
            intent.putExtra("extra_is_batch", true)
            activity.startActivityForResult(intent, 1609)
        }
        
        /**
         * Unlike the two single-card flow-card launchers above, this one fixes the service type at
         * 8, not 9.
         */
        fun launchFlowCardWithIgnore(activity: Activity, deviceId: String?, channelId: Int, iccid: String?, isIgnore: Boolean, supplierType: String?) {
            val intent = Intent(activity, MealSelectActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_service_type", 8)
            intent.putExtra("extra_flow_card_iccid", iccid)
            intent.putExtra("extra_flow_card_show_ignore", isIgnore)
            intent.putExtra("extra_flow_card_supplier_type", supplierType)
            activity.startActivityForResult(intent, 1609)
        }
        
        /**
         * Same extras as launchFlowCardWithIgnore, with the show-all-packages flag added.
         */
        fun launchFlowCardShowAllPackages(activity: Activity, deviceId: String?, channelId: Int, iccid: String?, isIgnore: Boolean, supplierType: String?, showAll: Boolean) {
            val intent = Intent(activity, MealSelectActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_service_type", 8)
            intent.putExtra("extra_flow_card_iccid", iccid)
            intent.putExtra("extra_flow_card_show_ignore", isIgnore)
            intent.putExtra("extra_flow_card_supplier_type", supplierType)
            intent.putExtra("extra_flow_card_is_show_all_package", showAll)
            activity.startActivityForResult(intent, 1609)
        }
        
        /**
         * Fixes the service type at 10. It also carries the bind id, the product id, and a
         * caller-supplied Long timestamp under extra_flow_card_start_time_stamp.
         */
        fun launchFlowCardWithBinding(activity: Activity, deviceId: String?, channelId: Int, iccid: String?, bindId: String?, productId: Int, apiStartTime: Long) {
            val intent = Intent(activity, MealSelectActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_service_type", 10)
            intent.putExtra("extra_flow_card_iccid", iccid)
            intent.putExtra("extra_flow_card_bindid", bindId)
            intent.putExtra("extra_product_id", productId)
            intent.putExtra("extra_flow_card_start_time_stamp", apiStartTime)
            activity.startActivityForResult(intent, 1609)
        }
        
        /**
         * activity serves only as the Context for the Intent; the launch goes through fragment.
         * The result with code 1609 therefore comes back to the fragment's onActivityResult, not
         * the activity's.
         */
        fun launchFromFragment(activity: Activity?, fragment: Fragment, deviceId: String?, channelId: Int, serviceType: Int, autoFinish: Boolean) {
            val intent = Intent(activity, MealSelectActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_service_type", serviceType)
            intent.putExtra("extra_auto_finish_meal_select", autoFinish)
            fragment.startActivityForResult(intent, 1609)
        }
        
        fun launchForResult(activity: Activity, deviceId: String?, channelId: Int, serviceType: Int) {
            val intent = Intent(activity, MealSelectActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_service_type", serviceType)
            activity.startActivityForResult(intent, 1609)
        }
        
        fun launchWithAutoFinish(activity: Activity, deviceId: String?, channelId: Int, serviceType: Int, autoFinish: Boolean) {
            val intent = Intent(activity, MealSelectActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_service_type", serviceType)
            intent.putExtra("extra_auto_finish_meal_select", autoFinish)
            activity.startActivityForResult(intent, 1609)
        }
        
        /**
         * Starts without expecting a result, even though it takes a device id and service type
         * like the result-returning launchers.
         */
        fun launchWithPageType(activity: Activity, deviceId: String?, channelId: Int, serviceType: Int, pageType: Int) {
            val intent = Intent(activity, MealSelectActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_service_type", serviceType)
            intent.putExtra("extra_service_page_type", pageType)
            activity.startActivity(intent)
        }
        
        /**
         * CLEAR_TOP with SINGLE_TOP means that, if an instance already sits in the task, the
         * activities above it are removed and that instance receives this intent in onNewIntent
         * instead of being recreated. The only extra set is extra_to_finish, with the value true.
         */
        fun launchToFinish(activity: Activity) {
            val intent = Intent(activity, MealSelectActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("extra_to_finish", true)
            activity.startActivity(intent)
        }
    }
    
    /**
     * Supplies the view binding the base class asks for, inflated with this activity's
     * layoutInflater.
     */
    override fun createBinding(): MealSelectBinding {
        return MealSelectBinding.inflate(layoutInflater)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // The recovery check runs before super.onCreate. On true, the method returns at once and
        // skips all base setup, and the flag is kept for onDestroy.
        this.intercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (this.intercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }
    
    override fun onDestroy() {
        // Passes the stored flag back to the recovery helper. When restoreActivityState returns
        // true, super.onDestroy is skipped, matching the skipped super.onCreate.
        if (AppRecoveryUtils.restoreActivityState(this, this.intercepted)) {
            return
        }
        super.onDestroy()
    }
}
