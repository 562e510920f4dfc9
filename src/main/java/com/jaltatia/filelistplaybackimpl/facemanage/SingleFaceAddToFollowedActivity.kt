/*
 * Lets the user pick one followed person from a grid and attach the face picture passed in by the
 * caller to that person, then returns the result to the caller. launch starts the screen for a
 * result with device, channel, list type, album type and the face bean. onCreate reads those
 * extras and builds the title bar, and showFaceList fills a five-column grid from persons. Tapping
 * a row toggles a single selection stored in selectedIndex and enables confirm, which calls
 * submitAddFace. On a successful request, returnResult reads the same selectedIndex to report the
 * chosen person.
 */
package com.jaltatia.filelistplaybackimpl.facemanage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import callbacks.ResponseHandler
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.filelistplaybackimpl.bean.FeaturePicInfo
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.uifoundation.imageview.RoundImageView
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils
import app.common.DeviceTypeNames
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import com.melsaro.ipc.R
import app.utils.AppRecoveryUtils
import app.obrazo.FaceVisitorRepository

class SingleFaceAddToFollowedActivity : FaceDetectionTargetActivity() {

    private var followedFaceAdapter: FollowedFaceAdapter? = null
    private var currentFace: FollowedPersonBean? = null
    /**
     * Set when AppRecoveryUtils took over in onCreate, and handed back to it in onDestroy.
     */
    private var recovered = false
    /**
     * Position in persons of the one selected row, or -1 when none is selected; the adapter writes
     * it and submitAddFace and returnResult read it.
     */
    private var selectedIndex = -1

    /**
     * Resolved on first use, which is initViews during onCreate; the !! throws if the service has
     * no channel for these ids.
     */
    private val deviceForCloudStorage by lazy {
        deviceInfoService.getCloudStorageChannel(cloudDeviceId, channelId, listType)!!
    }

    /** The payload that redraws only a row's select icon, as unselected. */
    private val changePayload = Any()

    inner class FollowedFaceAdapter(context: Context, layoutId: Int) :
        FaceTargetAdapter(context, layoutId) {

        // Does a full bind of a row; because holders are recycled, the text style and select icon
        // are set again on every bind.
        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val item = items[position] as FollowedPersonBean

            val image = holder.getView(R.id.iv_item) as RoundImageView
            val selectImage = holder.getView(R.id.iv_select) as ImageView
            val name = holder.getView(R.id.tv_name) as TextView

            TPViewUtils.setVisibility(View.VISIBLE, name)
            name.setBackgroundResource(0)
            name.setTextSize(12f)
            name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            TPViewUtils.setText(name, item.name)
            image.setImageResource(R.drawable.icsmart_img_headlike_70)

            loadItemImage(holder, position)

            TPViewUtils.setVisibility(View.VISIBLE, selectImage)
            // Derives the icon from selectedIndex rather than the holder, so a recycled holder
            // never keeps another row's check mark.
            selectImage.setImageResource(
                if (selectedIndex == position) R.drawable.cbox_checked_selector
                else R.drawable.bg_gray_circle_white_stroke_transparent_fill
            )

            // The listener captures the position at bind time, and that position is what
            // selectedIndex stores.
            holder.itemView.setOnClickListener { v: View? ->
                if (selectedIndex == position) {
                    selectedIndex = -1
                    selectImage.setImageResource(R.drawable.bg_gray_circle_white_stroke_transparent_fill)
                    updateRightButton(false)
                } else {
                    // Only one row may be checked; for example, with row 2 selected and row 5
                    // tapped, row 2 gets a payload rebind that resets its icon, then selectedIndex
                    // becomes 5.
                    if (selectedIndex != -1) {
                        notifyItemChanged(selectedIndex, changePayload)
                    }
                    selectedIndex = position
                    selectImage.setImageResource(R.drawable.cbox_checked_selector)
                    updateRightButton(true)
                }
            }
        }

        // Reports the outer activity's mSelectedList size, not whether selectedIndex is set.
        override fun getCheckedCount(): Int {
            return this@SingleFaceAddToFollowedActivity.mSelectedList.size
        }

        // Handles partial rebinds; only the exact changePayload instance matches, since a plain
        // Any compares by identity.
        override fun convert(holder: BaseRecyclerViewHolder, position: Int, payloads: List<Any>) {
            super.convert(holder, position, payloads)
            if (payloads.isNotEmpty()) {
                for (payload in payloads) {
                    if (payload == changePayload) {
                        val selectImage = holder.getView(R.id.iv_select) as ImageView
                        selectImage.setImageResource(R.drawable.bg_gray_circle_white_stroke_transparent_fill)
                    }
                }
            }
        }
    }

    private fun submitAddFace() {
        // readIntentExtras falls back to an empty bean, so this is non-null once onCreate has run.
        // persons[selectedIndex] relies on confirm being enabled only while an item is selected.
        if (currentFace != null) {
            // Captured so the callback uses the person chosen at submit time even if selectedIndex
            // changes while the request runs.
            val index = selectedIndex
            // Sends one picture entry, with its path URL-decoded as UTF-8, on an IO coroutine
            // scope.
            FaceVisitorRepository.addFacePictures(
                cloudDeviceId,
                channelId,
                persons[index].followedID,
                DeviceTypeNames.getDeviceTypeName(deviceForCloudStorage.getSubType()),
                arrayListOf(
                    FeaturePicInfo(
                        currentFace!!.visitorId,
                        null,
                        URLDecoder.decode(currentFace!!.getPath(), StandardCharsets.UTF_8.name()),
                        currentFace!!.secretKeyId
                    )
                ),
                CoroutineScope(Dispatchers.IO),
                object : ResponseHandler<String> {
                    override fun onResponse(errorCode: Int, res: String, error: String) {
                        hideSelectBar()
                        if (errorCode == 0) {
                            // The new cover path is the server response, or the person's existing
                            // path when the response is empty.
                            currentFace!!.path = if (res.isEmpty()) persons[index].path else res
                            // Puts the selection back to the submitted row so returnResult reads
                            // that same person.
                            selectedIndex = index
                            returnResult()
                        } else {
                            showToast(error)
                        }
                    }

                    override fun onRequest() {
                        // Called as the request starts, to show loading until onResponse hides the
                        // select bar.
                        showLoadingState()
                    }
                }
            )
        }
    }

    /**
     * Packs the follow status, name, cover path and id of persons[selectedIndex] into RESULT_OK
     * and closes; selectedIndex must be a valid position here.
     */
    private fun returnResult() {
        val intent = Intent()
        intent.putExtra("extra_update_person_follow_status", true)
        intent.putExtra("extra_update_person_follow_name", persons[selectedIndex].name)
        intent.putExtra("extra_update_person_follow_cover", currentFace?.path)
        intent.putExtra("extra_update_person_follow_id", persons[selectedIndex].followedID)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Recolors the confirm text and registers its click again, while setRightTextEnable decides
     * whether that click is accepted.
     */
    private fun updateRightButton(isSelected: Boolean) {
        titleBar.updateRightText(
            getString(R.string.confirm),
            ContextCompat.getColor(
                this@SingleFaceAddToFollowedActivity,
                if (isSelected) R.color.title_bar_right_text_enabled else R.color.title_bar_right_text_disabled
            )
        ) { v: View? -> submitAddFace() }
        titleBar.setRightTextEnable(isSelected)
    }

    /**
     * Missing channel and list type default to -1, the album type defaults to 1, and a missing
     * face becomes an empty bean.
     */
    override fun readIntentExtras() {
        cloudDeviceId = intent.getStringExtra("extra_cloud_device_id")
        channelId = intent.getIntExtra("extra_channel_id", -1)
        listType = intent.getIntExtra("extra_list_type", -1)
        albumType = intent.getIntExtra("extra_face_album_type", 1)
        currentFace = intent.getParcelableExtra<FollowedPersonBean>(
            "setting_current_face"
        ) ?: FollowedPersonBean()
    }

    fun initViews() {
        titleBar = findViewById(R.id.title_bar)

        // Picks the people-specific title only when the cloud storage channel supports following
        // visiting people.
        if (deviceForCloudStorage.isSupportPeopleVisitFollow()) {
            titleBar.updateCenterText(getString(R.string.face_add_to_followed_people_title))
        } else {
            titleBar.updateCenterText(getString(R.string.face_add_to_followed_title))
        }

        titleBar.updateLeftImage(-1, null)
        titleBar.updateLeftText(getString(R.string.cancel)) { v: View? -> finish() }
        // Confirm starts disabled until a row is selected.
        updateRightButton(false)

        emptyLayout = findViewById(R.id.empty_layout)
        selectBar = findViewById(R.id.bottom_select_bar)

        // Both are searched for only inside the select bar, so they stay null when that bar is
        // absent.
        progressBar = selectBar?.findViewById(R.id.progress_bar)
        errorLayout = selectBar?.findViewById(R.id.error_layout)

        recyclerView = findViewById(R.id.rv_face_list)
    }

    override fun showFaceList() {
        // With no persons, no adapter or layout manager is set.
        if (persons.isEmpty()) {
            // 显示空布局
            showEmptyState()
            return
        }

        recyclerView.layoutManager = GridLayoutManager(this, 5)
        followedFaceAdapter = FollowedFaceAdapter(this, R.layout.item_face_image)
        followedFaceAdapter!!.setData(persons)
        recyclerView.adapter = followedFaceAdapter
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // When the recovery helper handles this launch, super.onCreate and all setup are skipped.
        recovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (recovered) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_detection_target)
        readIntentExtras()
        initViews()
    }

    public override fun onDestroy() {
        // The recovery helper may take over destruction, in which case super.onDestroy is not
        // called.
        if (AppRecoveryUtils.restoreActivityState(this, recovered)) {
            return
        }
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun launch(
            activity: Activity, deviceId: String, channelId: Int, listType: Int, albumType: Int, singleFace: FollowedPersonBean
        ) {
            val intent = Intent(activity, SingleFaceAddToFollowedActivity::class.java)
            intent.putExtra("extra_cloud_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_face_album_type", albumType)
            intent.putExtra("setting_current_face", singleFace)
            // The caller receives the extras set by returnResult in onActivityResult under request
            // code 2002.
            activity.startActivityForResult(intent, 2002)
        }
    }
}
