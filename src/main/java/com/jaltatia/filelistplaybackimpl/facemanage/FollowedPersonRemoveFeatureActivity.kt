/*
 * Lets the user tick face feature pictures of one followed person in a five-column grid and
 * returns the ticked positions. onCreate sets the layout, readIntentExtras fills persons and the
 * edit flag, and initViews builds the title bar and the grid. Each tap toggles a position in the
 * inherited mSelectedList and enables or disables the confirm button to match. On confirm, edit
 * mode first deletes the pictures on the server through FaceVisitorRepository and returns only if
 * that succeeds; outside edit mode the positions are returned at once.
 */
package com.jaltatia.filelistplaybackimpl.facemanage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.FacePictureInfo
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.uifoundation.imageview.RoundImageView
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.TPViewUtils
import app.utils.AppRecoveryUtils
import app.obrazo.FaceVisitorRepository
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

open class FollowedPersonRemoveFeatureActivity : FaceDetectionTargetActivity() {
    private var removeAdapter: RemoveFeatureAdapter? = null
    /**
     * True when the caller's bundle asks for edit mode. It makes confirm delete on the server and
     * stops the user from selecting every feature.
     */
    private var isEditMode = false
    private var followedPersonId: String? = null
    private var isRecovered = false

    companion object {
        fun launch(
            activity: Activity,
            deviceId: String,
            channelId: Int,
            listType: Int,
            albumType: Int,
            bundle: Bundle
        ) {
            val intent = Intent(activity, FollowedPersonRemoveFeatureActivity::class.java)
            intent.putExtra("extra_cloud_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_face_album_type", albumType)
            intent.putExtra("setting_followed_visitor_BUNDLE", bundle)
            // Starts the screen under request code 2006. The bundle carries the edit flag, the
            // person id and the feature list, which readIntentExtras reads back.
            activity.startActivityForResult(intent, 2006)
        }
    }

    /**
     * Does nothing here, because the features come only from the intent's bundle.
     */
    override fun reloadFeatures() {}

    /**
     * Missing extras fall back to -1 for channel and list type and to 1 for album type. Without
     * the bundle the screen is not in edit mode, the person id is null and persons is empty.
     */
    override fun readIntentExtras() {
        this.cloudDeviceId = getIntent().getStringExtra("extra_cloud_device_id")
        this.channelId = getIntent().getIntExtra("extra_channel_id", -1)
        this.listType = getIntent().getIntExtra("extra_list_type", -1)
        this.albumType = getIntent().getIntExtra("extra_face_album_type", 1)
        val bundleExtra =
            getIntent().getBundleExtra("setting_followed_visitor_BUNDLE")
        this.isEditMode =
            bundleExtra?.getBoolean("setting_followed_visitor_is_edit", false) ?: false
        this.followedPersonId = bundleExtra?.getString("setting_followed_visitor_ID", "")
        val parcelableArrayList =
            bundleExtra?.getParcelableArrayList<FollowedPersonBean>("setting_followed_visitor_feature_list")
        this.persons = parcelableArrayList ?: ArrayList()
    }

    open fun initViews() {
        this.titleBar = findViewById(IdRes.remove_feature_title_bar) as TitleBar
        this.titleBar.updateCenterText(getString(StringRes.remove_feature_title))
        // The back icon is removed and replaced by a cancel text that finishes without setResult,
        // so the caller gets RESULT_CANCELED.
        this.titleBar.updateLeftImage(-1, null as View.OnClickListener?)
        this.titleBar.updateLeftText(getString(StringRes.remove_feature_cancel)) { finish() }
        updateRightButton()
        showFaceList()
    }

    /**
     * Called at start and after every toggle. It registers the text, color and listener again, and
     * the button is enabled only when at least one position is ticked.
     */
    private fun updateRightButton() {
        val isEnabled = mSelectedList.size > 0
        this.titleBar.updateRightText(
            getString(StringRes.remove_feature_confirm),
            ContextCompat.getColor(
                this,
                if (isEnabled) ColorRes.title_text_enabled else ColorRes.title_text_disabled
            )
        ) { confirmRemove() }
        this.titleBar.setRightTextEnable(isEnabled)
    }

    override fun showFaceList() {
        this.recyclerView = findViewById(IdRes.remove_feature_recycler_view) as RecyclerView
        this.recyclerView.setLayoutManager(GridLayoutManager(this, 5))
        this.removeAdapter = RemoveFeatureAdapter(this, LayoutRes.item_face_feature)
        removeAdapter!!.setData(this.persons)
        this.recyclerView.setAdapter(removeAdapter)
    }

    /**
     * In edit mode each selected position becomes a FacePictureInfo made of the person id and that
     * feature's pictureID. A loading text is shown while the request runs. Code 0 returns the
     * result; any other code shows the error as a toast and keeps the selection so the user can
     * try again.
     */
    open fun confirmRemove() {
        if (this.isEditMode) {
            val list = ArrayList<FacePictureInfo>()
            // Selected positions index into persons, so the order of selection does not matter
            // here.
            for (idx in mSelectedList) {
                list.add(
                    FacePictureInfo(
                        this.followedPersonId,
                        persons[idx].pictureID
                    )
                )
            }
            FaceVisitorRepository.deleteFacePictures(
                this.cloudDeviceId,
                this.channelId,
                list,
                CoroutineScope(Dispatchers.Main),
                object : ResponseHandler<String> {
                    override fun onResponse(code: Int, res: String, error: String) {
                        dismissLoading()
                        if (code == 0) {
                            finishWithRemovedFeatures()
                        } else {
                            showToast2(error)
                        }
                    }

                    override fun onRequest() {
                        showLoadingText("")
                    }
                })
        } else {
            finishWithRemovedFeatures()
        }
    }

    /**
     * Sorting returns positions in list order whatever the tap order: ticking 3 and then 1 returns
     * [1, 3]. The list goes back with RESULT_OK (-1) under setting_removed_feature_list.
     */
    open fun finishWithRemovedFeatures() {
        val resultIntent = Intent()
        mSelectedList.sort()
        resultIntent.putIntegerArrayListExtra("setting_removed_feature_list", mSelectedList)
        setResult(-1, resultIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        this.isRecovered = AppRecoveryUtils.tryRecoverActivity(this)
        // When recovery succeeded, the layout, extras and views are all skipped.
        if (!this.isRecovered) {
            super.onCreate(savedInstanceState)
            // The layout must be set before initViews looks up views. Extras must be read before
            // it, because showFaceList binds persons.
            setContentView(LayoutRes.activity_followed_person_remove_feature)
            readIntentExtras()
            initViews()
        }
    }

    override fun onDestroy() {
        // Mirrors onCreate: super.onDestroy is skipped when restoreActivityState returns true.
        if (AppRecoveryUtils.restoreActivityState(this, this.isRecovered)) {
            return
        }
        super.onDestroy()
    }

    /**
     * Declared inner so that binding and taps can read and change the activity's mSelectedList and
     * isEditMode directly.
     */
    inner class RemoveFeatureAdapter(
        context: Context,
        layoutId: Int
    ) : FaceTargetAdapter(
        context,
        layoutId
    ) {

        /**
         * Each bind sets the placeholder first. It then starts a download through loadItemImage
         * when no cached path is known, or loads the cached file otherwise. The tick icon is taken
         * from mSelectedList on every bind, so recycled views show the right state, and the click
         * listener captures the position i of this bind.
         */
        override fun convert(baseRecyclerViewHolder: BaseRecyclerViewHolder, i: Int) {
            val item: FollowedPersonBean = items[i]
            val imageView =
                baseRecyclerViewHolder.itemView.findViewById(IdRes.face_feature_mask_iv) as ImageView
            val roundImageView =
                baseRecyclerViewHolder.getView(IdRes.face_feature_iv) as RoundImageView
            val selectImage =
                baseRecyclerViewHolder.getView(IdRes.face_feature_select_iv) as ImageView
            roundImageView.setImageResource(DrawableRes.face_default_placeholder)
            TPViewUtils.setVisibility(0, imageView)
            if (item.cachedImagePath == null || item.cachedImagePath!!.length == 0) {
                loadItemImage(baseRecyclerViewHolder, i)
            } else {
                loadImageInto(baseRecyclerViewHolder, item.cachedImagePath)
            }
            TPViewUtils.setVisibility(0, selectImage)
            selectImage.setImageResource(
                if (this@FollowedPersonRemoveFeatureActivity.mSelectedList.contains(i)) DrawableRes.face_feature_selected else DrawableRes.face_feature_unselected
            )
            baseRecyclerViewHolder.itemView.setOnClickListener {
                toggleItem(i, selectImage)
            }
        }

        /**
         * remove(position) treats the Int as an element, so it removes that position value rather
         * than the entry at that index. In edit mode with 4 features and 3 already ticked, ticking
         * the fourth is refused with a toast.
         */
        private fun toggleItem(position: Int, selectImage: ImageView) {
            if (!this@FollowedPersonRemoveFeatureActivity.mSelectedList.contains(position)) {
                // In edit mode at least one feature has to remain
                if (this@FollowedPersonRemoveFeatureActivity.isEditMode && this@FollowedPersonRemoveFeatureActivity.mSelectedList.size == items.size - 1) {
                    this@FollowedPersonRemoveFeatureActivity.showToast2(
                        getString(
                            StringRes.remove_feature_keep_one_tip
                        )
                    )
                    return
                }
                this@FollowedPersonRemoveFeatureActivity.mSelectedList.add(position)
                selectImage.setImageResource(DrawableRes.face_feature_selected)
            } else {
                this@FollowedPersonRemoveFeatureActivity.mSelectedList.remove(position)
                selectImage.setImageResource(DrawableRes.face_feature_unselected)
            }
            this@FollowedPersonRemoveFeatureActivity.updateRightButton()
        }
    }
}
