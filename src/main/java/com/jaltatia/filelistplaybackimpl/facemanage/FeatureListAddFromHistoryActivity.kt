/*
 * Lets the user pick up to ten face pictures from visitor history or from an album list, shown as
 * a five-column grid where each pick gets a numbered badge in tap order. onCreate reads the launch
 * extras, builds the views and loads the list. Loading either takes sorted visitors from
 * FaceVisitorRepository directly or requests an events page and drops pictures the caller already
 * chose. Selection lives in mSelectedList, which holds positions into persons and is shared by the
 * adapter and the result builders. The title bar's right button either uploads the picks for the
 * current face id or returns paths and ids to the caller through setResult.
 */
package com.jaltatia.filelistplaybackimpl.facemanage

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import app.track.TrackProxy
import app.common.DeviceTypeNames
import app.obrazo.FaceVisitorRepository
import callbacks.ResponseHandler
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.filelistplaybackimpl.bean.FeaturePicInfo
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.uifoundation.imageview.RoundImageView
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.progressbar.RoundProgressBar
import com.jaltatia.util.TPViewUtils
import device2.FaceCapabilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

open class FeatureListAddFromHistoryActivity : FaceListAddFromHistoryActivity() {

    var selectBar: RelativeLayout? = null
    var progressBar: RoundProgressBar? = null
    var errorLayout: LinearLayout? = null
    var emptyLayout: RelativeLayout? = null
    var emptyTextView: TextView? = null
    private var countTextView: TextView? = null
    private var hintTextView: TextView? = null
    private var featureAdapter: FeatureSelectAdapter? = null

    /**
     * Positions into persons, kept in the order they were tapped; an entry's index in this list is
     * the badge rank shown on that item.
     */
    var mSelectedList = ArrayList<Int>()
    /**
     * Picture paths the caller already chose; read only when no face id is set, and entries are
     * consumed as loadFeatures matches them.
     */
    private var selectedPaths = ArrayList<String>()
    /**
     * Pictures the person already has; the remaining quota is 10 minus this value.
     */
    private var featureCount = 0
    private var mDevSubType = -1
    private var createBlocked = false
    /**
     * The value "-1" is the sentinel isCurrentFaceIdSet checks for "no followed person".
     */
    private var currentFaceId = "-1"

    /**
     * Partial-bind payload that makes the adapter redraw only the badge; it is matched with ==,
     * which for a plain Any is identity.
     */
    val selectionPayload = Any()
    val deviceInfoService: DeviceInfoServiceForCloudStorage = ARouter.getInstance().build("/DevInfoManager/DevInfoForCloudStorage").navigation() as DeviceInfoServiceForCloudStorage
    /**
     * Lazy, so the query uses cloudDeviceId, channelId and listType as set by readIntentExtras,
     * which runs before getCapability is first called in initViews.
     */
    private val capabilityLazy = lazy {
        deviceInfoService.getCloudStorageDevice(cloudDeviceId, channelId, listType)
    }

    inner class FeatureSelectAdapter(context: Context, layoutRes: Int) : FollowedPersonAdapter(context, layoutRes) {

        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val person = items[position]
            val imageView = holder.getView<RoundImageView>(IdRes.face_image_iv)
            val indicator = holder.getView<ImageView>(IdRes.select_index_iv)
            imageView.setImageResource(DrawableRes.face_default)
            loadItemImage(holder, position)
            indicator.visibility = View.VISIBLE
            // An unselected item has indexOf -1, which maps to the empty badge.
            indicator.setImageResource(getSelectIconRes(mSelectedList.indexOf(position)))
            // Items that can no longer be selected are covered by a mask
            TPViewUtils.setVisibility(
                if (getRemainingCount() > getCheckedCount() || person.isChecked) View.GONE else View.VISIBLE,
                holder.getView<View>(IdRes.unselectable_mask_view)
            )
            holder.itemView.setOnClickListener { toggleSelection(this, person, position, indicator, it) }
        }

        /**
         * Once the limit is reached only unselecting is allowed; with 2 remaining and 2 checked,
         * tapping an unchecked item returns here unchanged.
         */
        private fun toggleSelection(adapter: FeatureSelectAdapter, person: FollowedPersonBean, position: Int, indicator: ImageView, view: View) {
            if (getRemainingCount() <= adapter.getCheckedCount() && !person.isChecked) {
                return
            }
            person.isChecked = !person.isChecked
            var refreshAll = false
            if (person.isChecked) {
                mSelectedList.add(position)
                // Reaching the limit sends the loadLock payload to every item, which masks all
                // unchecked ones.
                if (getRemainingCount() == adapter.getCheckedCount()) {
                    adapter.refreshAllItems(false)
                }
            } else {
                // Measured before removal, because removing drops the checked count below the
                // limit and this fact would be lost.
                refreshAll = getRemainingCount() == adapter.getCheckedCount()
                // Example: mSelectedList [4, 7, 2], unselect 7: changeIndex is 1, the list becomes
                // [4, 2], and item 2 is redrawn to show badge 2 instead of 3.
                var changeIndex = mSelectedList.indexOf(position)
                mSelectedList.remove(position)
                // Items after the removed one shift their selection index
                for (index in changeIndex until mSelectedList.size) {
                    adapter.notifyItemChanged(mSelectedList[changeIndex++], selectionPayload)
                }
                if (refreshAll) {
                    adapter.refreshAllItems(true)
                }
            }
            // Enables the right title button only while at least one item is picked.
            updateSelectionCount(adapter.getCheckedCount())
            indicator.setImageResource(getSelectIconRes(mSelectedList.indexOf(position)))
        }

        override fun loadImageInto(holder: BaseRecyclerViewHolder, path: String) {
            super.loadImageInto(holder, path)
            // Remembers the path loaded for this row; finishWithSelection later returns it as the
            // picture path.
            persons[holder.adapterPosition].cachedImagePath = path
        }

        /**
         * true sends checkedPayload, which hides every mask; false sends loadLock, which masks
         * items that are not checked.
         */
        fun refreshAllItems(isAdd: Boolean) {
            for (index in 0 until itemCount) {
                notifyItemChanged(index, if (isAdd) checkedPayload else loadLock)
            }
        }

        /**
         * Counting from mSelectedList keeps the limit checks and the badge ranks on one source.
         */
        override fun getCheckedCount(): Int = mSelectedList.size

        override fun convert(holder: BaseRecyclerViewHolder, position: Int, payloads: List<Any>) {
            super.convert(holder, position, payloads)
            if (payloads.isNotEmpty()) {
                for (payload in payloads) {
                    if (payload == loadLock || payload == checkedPayload) {
                        TPViewUtils.setVisibility(if (items[position].isChecked || payload == checkedPayload) View.GONE else View.VISIBLE, holder.getView<View>(IdRes.unselectable_mask_view))
                    } else if (payload == selectionPayload) {
                        holder.getView<ImageView>(IdRes.select_index_iv).setImageResource(getSelectIconRes(mSelectedList.indexOf(position)))
                    }
                }
            }
        }
    }

    companion object {
        val activityClass = FeatureListAddFromHistoryActivity::class.java

        fun launch(
            activity: Activity,
            deviceId: String,
            channelId: Int,
            listType: Int,
            albumType: Int,
            followedPersonId: String,
            featureCount: Int,
            deviceType: Int,
            selectedPaths: ArrayList<String>?,
        ) {
            val intent = Intent(activity, FeatureListAddFromHistoryActivity::class.java)
            intent.putExtra("extra_cloud_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_face_album_type", albumType)
            intent.putExtra("extra_current_face_id", followedPersonId)
            intent.putExtra("extra_face_feature_num", featureCount)
            intent.putExtra("extra_device_type", deviceType)
            intent.putExtra("extra_face_feature_selected_path_list", selectedPaths)
            // The extra keys must match those in readIntentExtras; the caller gets the result
            // under request code 2003.
            activity.startActivityForResult(intent, 2003)
        }
    }

    /**
     * Ranks 0 to 9 map to badges 1 to 10; -1 or any higher rank shows the empty badge.
     */
    private fun getSelectIconRes(i: Int): Int {
        return when (i) {
            0 -> DrawableRes.select_index_1
            1 -> DrawableRes.select_index_2
            2 -> DrawableRes.select_index_3
            3 -> DrawableRes.select_index_4
            4 -> DrawableRes.select_index_5
            5 -> DrawableRes.select_index_6
            6 -> DrawableRes.select_index_7
            7 -> DrawableRes.select_index_8
            8 -> DrawableRes.select_index_9
            9 -> DrawableRes.select_index_10
            else -> DrawableRes.select_index_none
        }
    }

    override fun getRemainingCount(): Int {
        // Example: featureCount 7 leaves 3 picks; a value above 10 gives a negative quota, so the
        // guard in toggleSelection blocks every pick.
        return 10 - featureCount
    }

    /**
     * A missing album type defaults to 1, which isAlbumMode treats as album mode; a missing face
     * id becomes "", which isCurrentFaceIdSet treats as set.
     */
    override fun readIntentExtras() {
        cloudDeviceId = intent.getStringExtra("extra_cloud_device_id")
        channelId = intent.getIntExtra("extra_channel_id", -1)
        listType = intent.getIntExtra("extra_list_type", -1)
        albumType = intent.getIntExtra("extra_face_album_type", 1)
        featureCount = intent.getIntExtra("extra_face_feature_num", 0)
        mDevSubType = intent.getIntExtra("extra_device_type", -1)
        currentFaceId = intent.getStringExtra("extra_current_face_id") ?: ""
        if (!isCurrentFaceIdSet()) {
            selectedPaths = intent.getStringArrayListExtra("extra_face_feature_selected_path_list") ?: ArrayList()
        }
    }

    /**
     * Must run after readIntentExtras, since the title, hint and quota text depend on the extras
     * and capability. The right button starts disabled until something is picked.
     */
    private fun initViews() {
        titleBar = findViewById(IdRes.title_bar)
        if (getCapability().isSupportPeopleVisitFollow()) {
            titleBar.updateCenterText(getString(StringRes.title_visitor_follow))
        } else {
            titleBar.updateCenterText(getString(StringRes.title_feature_list))
        }
        titleBar.updateLeftText(getString(StringRes.title_bar_left_text), this)
        TPViewUtils.setVisibility(View.GONE, titleBar.leftIv)
        titleBar.updateRightTextWithBg(getString(StringRes.title_bar_right_text), ContextCompat.getColor(this, ColorRes.title_bar_right_bg), this)
        titleBar.setRightTextEnable(false)
        recyclerView = findViewById(IdRes.face_list_recycler_view)
        recyclerView.layoutManager = GridLayoutManager(this, 5)
        featureAdapter = FeatureSelectAdapter(this, LayoutRes.feature_list_item)
        featureAdapter!!.setData(persons)
        recyclerView.adapter = featureAdapter
        countTextView = findViewById(IdRes.remaining_count_tv)
        hintTextView = findViewById(IdRes.hint_tv)
        countTextView?.text = getString(StringRes.remaining_count_format, 10 - featureCount)
        hintTextView?.text = if (getCapability().isSmartLock()) getString(StringRes.hint_smart_lock) else getString(StringRes.hint)
        emptyLayout = findViewById(IdRes.empty_layout)
        selectBar = findViewById(IdRes.loading_layout)
        progressBar = selectBar?.findViewById(IdRes.loading_progress_bar)
        errorLayout = selectBar?.findViewById(IdRes.load_fail_layout)
        selectBar?.let {
            TPViewUtils.setOnClickListenerTo(this, it.findViewById(IdRes.reload_btn))
        }
    }

    fun getCapability(): FaceCapabilities {
        // Throws if the device service returned null for this device.
        return capabilityLazy.value!!
    }

    /**
     * Open hook; onCreate and the reload button both load through it, so subclasses can change
     * loading.
     */
    open fun reloadFeatures() {
        loadFeatures()
    }

    @SuppressLint("NewApi")
    fun loadFeatures() {
        // Shows the loading layout without hiding the grid, then clears persons before refilling
        // it.
        showLoadingState()
        persons.clear()
        // Album mode is filled synchronously from the repository with no network request.
        if (isAlbumMode()) {
            persons.addAll(FaceVisitorRepository.sortVisitorsByStartTime())
            updateViewState()
            return
        }
        // The face id is sent only when set; the -1L arguments are passed as the time bounds, and
        // the callback runs on the main dispatcher.
        FaceVisitorRepository.reloadEventsPage(cloudDeviceId, channelId, if (isCurrentFaceIdSet()) currentFaceId else null, -1L, -1L,
            CoroutineScope(Dispatchers.Main), null,
            object : ResponseHandler<String> {
                override fun onResponse(code: Int, res: String, error: String) {
                    if (code == 0) {
                        for (visitor in FaceVisitorRepository.copyVisitors()) {
                            // Visitors already picked as features are skipped; paths are compared without the signed query
                            if (isCurrentFaceIdSet() || !isCurrentFaceIdSet() && !selectedPaths.remove(visitor.path.split("?Expires")[0])) {
                                persons.add(visitor)
                            }
                        }
                        updateViewState()
                    } else {
                        // Failure shows the error text and the reload layout instead of the list.
                        showToast2(error)
                        showErrorState()
                    }
                }
            })
    }

    /**
     * Hides the loading layout, then shows either the empty layout or the grid.
     */
    private fun updateViewState() {
        hideSelectBar()
        if (persons.isEmpty()) {
            showEmptyState()
        } else {
            showList()
        }
    }

    /**
     * Both empty-state buttons are routed through onClick to finishWithSelection with types 0 and
     * 1.
     */
    private fun showEmptyState() {
        emptyLayout?.visibility = View.VISIBLE
        setHintVisible(false)
        val buttonLeft = emptyLayout?.findViewById<TextView>(IdRes.empty_left_btn)
        val buttonRight = emptyLayout?.findViewById<TextView>(IdRes.empty_right_btn)
        TPViewUtils.setVisibility(View.VISIBLE, buttonLeft, buttonRight)
        TPViewUtils.setOnClickListenerTo(this, buttonLeft, buttonRight)
        emptyLayout?.findViewById<TextView>(IdRes.empty_hint_tv)?.text = if (getCapability().isSmartLock()) getString(StringRes.empty_hint_smart_lock) else getString(StringRes.empty_hint)
    }

    fun hideSelectBar() {
        TPViewUtils.setVisibility(View.GONE, selectBar)
    }

    fun showList() {
        emptyLayout?.visibility = View.GONE
        setHintVisible(true)
    }

    private fun isCurrentFaceIdSet(): Boolean {
        return currentFaceId != "-1"
    }

    override fun updateSelectionCount(count: Int) {
        titleBar.setRightTextEnable(count > 0)
    }

    /**
     * Keeps the loading layout visible but swaps its progress bar for the error layout with the
     * reload button, and hides the grid.
     */
    fun showErrorState() {
        TPViewUtils.setVisibility(View.VISIBLE, selectBar, errorLayout)
        TPViewUtils.setVisibility(View.GONE, progressBar)
        setHintVisible(false)
    }

    fun showLoadingState() {
        TPViewUtils.setVisibility(View.VISIBLE, selectBar, progressBar)
        TPViewUtils.setVisibility(View.GONE, errorLayout)
    }

    fun setHintVisible(visible: Boolean) {
        TPViewUtils.setVisibility(if (visible) View.VISIBLE else View.GONE, countTextView, hintTextView, recyclerView)
    }

    fun isAlbumMode(): Boolean {
        // Type 0 is history mode; any other value is album mode.
        return albumType != 0
    }

    /**
     * Type 2 returns the picked pictures in tap order. Types 0 and 1 come from the empty-state
     * buttons and carry only the type. History mode also adds visitor ids and URLs, index-aligned
     * with the paths.
     */
    fun finishWithSelection(resultType: Int) {
        val intent = Intent()
        intent.putExtra("extra_feature_resource_type", resultType)
        if (resultType == 2) {
            val resultPaths = ArrayList<String?>()
            if (isAlbumMode()) {
                for (selectedIndex in mSelectedList) {
                    resultPaths.add(persons[selectedIndex].cachedImagePath)
                }
            } else {
                val idList = ArrayList<String?>()
                val pathList = ArrayList<String?>()
                for (selectedIndex in mSelectedList) {
                    resultPaths.add(persons[selectedIndex].cachedImagePath)
                    idList.add(persons[selectedIndex].visitorId)
                    pathList.add(persons[selectedIndex].path)
                }
                intent.putExtra("extra_visitore_id_list", ArrayList(idList))
                intent.putExtra("extra_visitor_url_list", ArrayList(pathList))
            }
            intent.putExtra("extra_feature_path_list", ArrayList(resultPaths))
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Builds one FeaturePicInfo per pick in tap order, URL-decoding each path as UTF-8. It uploads
     * them for currentFaceId and uses the device type name derived from mDevSubType.
     */
    open fun submitSelection() {
        val list = ArrayList<FeaturePicInfo>()
        for (selectedIndex in mSelectedList) {
            list.add(FeaturePicInfo(persons[selectedIndex].visitorId, picUrl = URLDecoder.decode(persons[selectedIndex].path, StandardCharsets.UTF_8.name()), secretKeyId = persons[selectedIndex].secretKeyId))
        }
        FaceVisitorRepository.addFacePictures(cloudDeviceId, channelId, currentFaceId, DeviceTypeNames.getDeviceTypeName(mDevSubType), list,
            CoroutineScope(Dispatchers.Main),
            object : ResponseHandler<String> {
                override fun onResponse(code: Int, res: String, error: String) {
                    dismissLoading()
                    if (code == 0) {
                        finishWithResult(true)
                    } else {
                        finishWithResult(false, error)
                    }
                }

                override fun onRequest() {
                    // Shows the loading indicator when the request starts; the response handler
                    // dismisses it.
                    showLoadingText("")
                }
            })
    }

    fun trySubmitToAlbum() {
        // Only history mode uploads, so in album mode with a face id set the right button does
        // nothing.
        if (albumType == 0) {
            submitSelection()
        }
    }

    /**
     * Returns RESULT_OK with type 2 whether or not the upload worked; on failure the error is only
     * shown as a toast first.
     */
    private fun finishWithResult(success: Boolean, message: String? = null) {
        dismissLoading()
        if (!success) {
            showToast2(message)
        }
        val intent = Intent()
        intent.putExtra("extra_feature_resource_type", 2)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            IdRes.title_bar_left_tv -> finish()
            // With a face id the picks are uploaded here; without one they are handed back to the
            // caller.
            IdRes.title_bar_right_tv -> if (isCurrentFaceIdSet()) {
                trySubmitToAlbum()
            } else {
                finishWithSelection(2)
            }
            IdRes.reload_btn -> reloadFeatures()
            IdRes.empty_left_btn -> finishWithSelection(0)
            IdRes.empty_right_btn -> finishWithSelection(1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery handles the launch, onCreate returns before setting up views; onDestroy
        // receives this flag.
        createBlocked = AppRecoveryUtils.tryRecoverActivity(this)
        if (createBlocked) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_feature_list_add_from_history)
        // The order matters: the extras feed the views and the capability lookup, and loading
        // needs the views.
        readIntentExtras()
        initViews()
        reloadFeatures()
    }

    override fun onDestroy() {
        // Uses the flag from onCreate; when this returns true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, createBlocked)) {
            return
        }
        super.onDestroy()
    }
}
