/*
 * Shows, before sharing, the permissions a smart-home device grants, and lets the user send the
 * share on to friends. initData reads the entry type and device from the intent and builds the
 * list of permission labels from the device's permission bits. initViews then fills the title bar,
 * the ownership-based description, the fixed list and a disabled setting row, so initData must run
 * first. The title bar's Send action goes through a mobile-binding check before it opens the
 * friend picker. A request-827 result of 1 is passed back to this screen's caller.
 */
package com.jaltatia.tpshareimplmodule.ui

import com.melsaro.ipc.R

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.resources.ShareDeviceUtils
import shareentry.ShareEntryType
import app.ui.binding.ActivityShareSettingPermissionSmartHomeBinding
import app.utils.AppRecoveryUtils
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder

class ShareSettingPermissionSmartHomeActivity : CommonBaseActivity<ActivityShareSettingPermissionSmartHomeBinding>() {

    /**
     * Set from the intent in initData and read by updateDescription, getPermissionNames and
     * shareToFriends.
     */
    private var shareDevice: ShareDeviceBean? = null
    private var entryType: ShareEntryType? = null
    private var permissionAdapter: PermissionAdapter? = null

    /**
     * Kept from onCreate so onDestroy can pass it back to AppRecoveryUtils.
     */
    private var redirected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        // On a redirect, super.onCreate, setContentView and all view setup are skipped.
        if (redirected){
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // initData runs first, because initViews reads shareDevice and permissionAdapter.
        initData()
        initViews()
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, redirected)){
            return
        }
        super.onDestroy()
    }

    override fun initView() {

    }

    override fun createBinding(): ActivityShareSettingPermissionSmartHomeBinding {
        return ActivityShareSettingPermissionSmartHomeBinding.inflate(layoutInflater)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //请求827返回结果1时，回传结果1并关闭当前页面
        if ((resultCode == 1) && (requestCode == 827)) {
            setResult(1, Intent())
            finish()
        }
    }

    /**
     * A null device gives an empty list. Labels are added in the order the bits are tested, not in
     * bit order. For permissions 0x41, the list is the bind label followed by the manage-device
     * label.
     */
    private fun getPermissionNames(shareDevice: ShareDeviceBean?): ArrayList<String> {
        val permissionNames = ArrayList<String>()
        val shareDeviceBean = shareDevice ?: return permissionNames
        val permissions = shareDeviceBean.permissions
        if (permissions and 0x40 > 0) {
            permissionNames.add(getString(R.string.share_setting_item_bind))
        }
        if (permissions and 0x400 > 0) {
            permissionNames.add(getString(R.string.share_setting_item_ble_bind))
        }
        if (permissions and 0x80 > 0) {
            // Bit 0x80 adds the unshare label for a shared device, or else the unbind label for an
            // owned one. If the device is neither, it adds nothing.
            if (ShareDeviceUtils.isSharedDevice(shareDeviceBean)) {
                permissionNames.add(getString(R.string.share_setting_item_unshare))
            } else if (ShareDeviceUtils.isOwnedDevice(shareDeviceBean)) {
                permissionNames.add(getString(R.string.share_setting_item_unbind))
            }
        }
        //module share
        if (permissions and 0x100 > 0) {
            // Bit 0x100 adds two labels.
            permissionNames.add(getString(R.string.share_device_setting))
            permissionNames.add(getString(R.string.share_permission_setting_module_item))
        }
        if (permissions and 0x200 > 0) {
            permissionNames.add(getString(R.string.share_setting_item_control))
        }
        if (permissions and 1 > 0) {
            permissionNames.add(getString(R.string.share_setting_item_manage_device))
        }
        if (permissions and 8 > 0) {
            permissionNames.add(getString(R.string.share_setting_item_manage_plan))
        }
        if (permissions and 2 > 0) {
            permissionNames.add(getString(R.string.share_setting_item_manage_member))
        }
        if (permissions and 4 > 0) {
            permissionNames.add(getString(R.string.share_setting_item_manage_home_base_permission))
        }
        return permissionNames
    }

    private fun initData() {
        entryType = intent.getSerializableExtra("share_entry_type") as? ShareEntryType
        shareDevice = intent.getParcelableExtra("share_common_device_bean")
        // The adapter is filled here, before initPermissionRecyclerView attaches it.
        permissionAdapter = PermissionAdapter(this, R.layout.item_share_setting_permission)
        permissionAdapter?.setData(getPermissionNames(shareDevice))
    }

    private fun initViews() {
        initTitleBar()
        updateDescription()
        initPermissionRecyclerView()
        initSettingItem()
    }

    private fun initTitleBar() {
        binding.shareTitleBar.apply {
            updateCenterText(getString(R.string.share_setting_permission_title), true, ContextCompat.getColor(context, R.color.style_text_black), null)
            updateLeftImage {
                finish()
            }
            updateRightText(getString(R.string.common_send), ContextCompat.getColor(this@ShareSettingPermissionSmartHomeActivity, R.color.content_button_text_green)) {
                shareToFriends()
            }
        }
    }

    private fun updateDescription() {
        // The checks run in order: owned, then managed, then shared. The first match picks the
        // text, and if none match the text is empty.
        binding.shareDescriptionTv.text = when {
            ShareDeviceUtils.isOwnedDevice(shareDevice) -> getString(R.string.share_from_share_permission_to_apply_friend_for_transfer_permission)
            ShareDeviceUtils.isManagedDevice(shareDevice) -> getString(R.string.share_from_share_permission_to_apply_friend_for_manage_permission)
            ShareDeviceUtils.isSharedDevice(shareDevice) -> getString(R.string.share_from_share_permission_to_apply_friend_for_permission)
            else -> ""
        }
    }

    private fun initPermissionRecyclerView() {
        binding.sharePermissionRecyclerView.apply {
            // Vertical scrolling is turned off for this list's layout manager.
            layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean = false
            }
            adapter = permissionAdapter
        }
    }

    private fun initSettingItem() {
        binding.shareSettingItem.apply {
            updateTitleTv(getString(R.string.share_to_share_setting_item_title))
            // Passes 0 for the right-hand arrow image, and the row ignores clicks.
            updateRightNextIv(0)
            isClickable = false
        }
    }

    private fun shareToFriends() {
        // The lambda opens the friend picker with the entry type and device. Whether and when it
        // runs is decided by checkBindMobileAndVerify.
        ShareManagerImpl.instance.checkBindMobileAndVerify(scope, this, null) {
            com.jaltatia.tpshareimplmodule.ui.ShareToFriendsActivity.startShareToFriendsForResult(this, entryType, shareDevice)
        }
    }

    private inner class PermissionAdapter constructor(context: Context, layoutId: Int) :
        BaseRecyclerAdapter<String>(context, layoutId) {
        /**
         * Each row shows one permission label and does not respond to clicks.
         */
        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val textView = holder.getView<TextView>(R.id.share_setting_permission_tv)
            textView.text = items[position]
            holder.itemView.isClickable = false
        }
    }

    companion object {
        private val TAG = ShareSettingPermissionSmartHomeActivity::class.java.simpleName

        @JvmStatic
        fun launchForResult(
            activity: Activity,
            entryType: ShareEntryType,
            shareDeviceBean: ShareDeviceBean?
        ) {
            // Launches with request code 828, carrying the entry type and device under the keys
            // initData reads.
            val intent = Intent(activity, ShareSettingPermissionSmartHomeActivity::class.java)
            intent.putExtra("share_entry_type", entryType)
            intent.putExtra("share_common_device_bean", shareDeviceBean)
            activity.startActivityForResult(intent, 828)
        }
    }
}
