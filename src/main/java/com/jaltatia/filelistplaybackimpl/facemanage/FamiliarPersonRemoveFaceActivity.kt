package com.jaltatia.filelistplaybackimpl.facemanage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.R
import app.utils.AppRecoveryUtils
import app.obrazo.FaceVisitorRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Activity for removing familiar faces
 */
class FamiliarPersonRemoveFaceActivity : FollowedPersonRemoveFeatureActivity() {
    /**
     * Handle successful face removal
     * Sets result and finishes activity
     */
    override fun finishWithRemovedFeatures() {
        // Read by FamiliarFaceListActivity.onActivityResult for request code 2008 to show the
        // delete-success toast.
        val intent = Intent()
        intent.putExtra("setting_delete_success", true)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Initialize views and set the title
     */
    override fun initViews() {
        super.initViews()
        titleBar.updateCenterText(getString(R.string.setting_familiar_delete_face))
    }

    private var isRestricted = false

    /**
     * Same recovery guard as the list screen: a restricted launch skips super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Stop here when AppRecoveryUtils takes over this activity
        isRestricted = AppRecoveryUtils.tryRecoverActivity(this)
        
        if (isRestricted) {
            return
        }
        
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Skip the normal teardown when AppRecoveryUtils handles it
        if (AppRecoveryUtils.restoreActivityState(this, isRestricted)) {
            return
        }
        
        super.onDestroy()
    }

    override fun confirmRemove() {
        var visitors = ArrayList<String>()
        // Each selected index points into persons. With nothing selected, an empty list is still
        // sent.
        mSelectedList.forEach {
            visitors.add(persons[it].visitorId.toString())
        }
        FaceVisitorRepository.deleteFaces(cloudDeviceId, channelId, visitors, CoroutineScope(Dispatchers.Main), object: ResponseHandler<String>{
            override fun onResponse(code: Int, res: String, error: String) {
                dismissLoading()
                // Only code 0 counts as success. Any other code shows the returned error text and
                // keeps the screen open.
                if (code == 0) {
                    finishWithRemovedFeatures()
                } else {
                    showToast2(error)
                }
            }
            override fun onRequest() {
                // The loading indicator is shown with empty text. Both response paths dismiss it.
                showLoadingText("")
            }
        })
    }

    /**
     * Factory method for launching this activity
     *
     * @param activity Parent activity
     * @param deviceId Device ID
     * @param channelId Channel ID
     * @param listType List type
     * @param bundle Data bundle containing feature list
     */
    companion object {
        fun launch(
            activity: Activity, deviceId: String, channelId: Int, listType: Int, bundle: Bundle
        ) {
            val intent = Intent(activity, FamiliarPersonRemoveFaceActivity::class.java)
            intent.putExtra("extra_cloud_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            // The caller's bundle is nested under this key, with the feature list inside it under
            // "setting_followed_visitor_feature_list".
            intent.putExtra("setting_followed_visitor_BUNDLE", bundle)
            activity.startActivityForResult(intent, 2008)
        }
    }
}
