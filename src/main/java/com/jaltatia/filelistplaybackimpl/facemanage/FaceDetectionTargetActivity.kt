/*
 * Shows a device channel's faces in a four-column grid, lets the user tick the ones that should
 * trigger notifications, and hands the ticked names back to the caller. The launch helpers put the
 * device id, channel, list type and album type into the intent, and readIntentExtras reads them
 * back during onCreate. reloadFeatures then chooses a loader by album type, and both loaders fill
 * the shared persons list before showFaceList builds the adapter. The activity and its inner
 * adapter share the mSelectedList indexes, which are checked against initialSelectedIndexes to
 * decide whether the title bar's confirm text is enabled.
 */
package com.jaltatia.filelistplaybackimpl.facemanage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.FaceWatchedRespBean
import com.jaltatia.filelistplaybackimpl.bean.VisitorNotifyConfigBean
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.imageview.RoundImageView
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import app.track.TrackProxy
import app.obrazo.DevRequestCallback
import app.obrazo.FaceVisitorRepository
import playback.cache.PlaybackDataCache
import callbacks.ResponseHandler
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Screen for picking notification targets; the selection, list and title bar fields it uses come
 * from FeatureListAddFromHistoryActivity.
 */
open class FaceDetectionTargetActivity : FeatureListAddFromHistoryActivity() {

    // --- Launch helpers ---

    companion object {
        /**
         * Passed to the visitor repository as the tag for the detail request.
         */
        private val TAG = FaceDetectionTargetActivity::class.java.simpleName

        /**
         * Both helpers set the same four extras and start this screen with request code 2004, so
         * callers can match the result whether they launch it from a fragment or an activity.
         */
        fun launchFromFragment(fragment: Fragment, cloudDeviceID: String, channelId: Int, listType: Int,
                              albumType: Int) {
            val intent = Intent(fragment.activity, FaceDetectionTargetActivity::class.java)
            intent.putExtra("extra_cloud_device_id", cloudDeviceID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_face_album_type", albumType)
            fragment.startActivityForResult(intent, 2004)
        }

        fun launchFromActivity(activity: Activity, cloudDeviceID: String, channelId: Int, listType: Int,
                              albumType: Int) {
            val intent = Intent(activity, FaceDetectionTargetActivity::class.java)
            intent.putExtra("extra_cloud_device_id", cloudDeviceID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_face_album_type", albumType)
            activity.startActivityForResult(intent, 2004)
        }
    }

    // --- Fields ---

    private val deviceSettingService: DeviceSettingService =
        ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService
    private var notifySwitchLayout: LinearLayout? = null
    private var descriptionText: TextView? = null
    private var selectedCountText: TextView? = null
    /**
     * True when AppRecoveryUtils took over this launch; it makes onCreate stop before setting up
     * views and is passed on to onDestroy.
     */
    private var isBlocked: Boolean = false
    private var faceAdapter: FaceTargetAdapter? = null

    private var addButton: TextView? = null
    private var primaryHint: TextView? = null
    private var secondaryHint: TextView? = null

    // Indexes that were already selected when the list was loaded
    private var initialSelectedIndexes = ArrayList<Int>()

    // --- Lifecycle ---

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery reports a block, the method returns before super.onCreate, the layout and
        // the intent extras are set up.
        isBlocked = AppRecoveryUtils.tryRecoverActivity(this)
        if (isBlocked) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_face_detection_target)
        readIntentExtras()
        initViews()
    }

    override fun onDestroy() {
        // If restoreActivityState returns true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isBlocked)) {
            return
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A child screen started with 2005 only passes on its success code. One started with 2007
        // always marks this screen's result as 1 and reloads, whatever its own result code was.
        if (requestCode == 2005 && resultCode == 1) {
            setResult(1)
        } else if (requestCode == 2007) {
            setResult(1)
            reloadFeatures()
        }
    }

    override fun onBackPressed() {
        // Finishes without setting a result here, so only a result already set by onActivityResult
        // reaches the caller.
        finish()
    }

    // --- View Binding & Data Loading ---

    private fun initViews() {
        this.titleBar = findViewById(IdRes.title_bar)

        // Title choice: people-visit-follow plus smart lock uses the lock title,
        // people-visit-follow alone uses the familiar-face title, and anything else uses the
        // generic face-detection title.
        if (getCapability().isSupportPeopleVisitFollow()) {
            if (getCapability().isSmartLock()) {
                titleBar.updateCenterText(getString(StringRes.smart_lock_notify_target_title))
            } else {
                titleBar.updateCenterText(getString(StringRes.familiar_face_notify_target_title))
            }
        } else {
            titleBar.updateCenterText(getString(StringRes.face_detection_target_title))
        }

        titleBar.updateLeftImage(DrawableRes.icon_new_back_ic, View.OnClickListener { onBackPressed() })
        // At first the right text uses this activity as its click listener. onClick has no branch
        // for it, so confirming only works after updateSelectionCount swaps in confirmSelection.
        titleBar.updateRightText(
            getString(StringRes.close_cloudstorage_btn),
            ContextCompat.getColor(this, ColorRes.primary_accent_color),
            this
        )

        this.emptyLayout = findViewById(IdRes.empty_layout)
        this.emptyTextView = emptyLayout?.findViewById(IdRes.empty_text_view)
        TPViewUtils.setText(
            emptyTextView,
            if (getCapability().isSupportPeopleVisitFollow()) StringRes.list_face_empty_text else StringRes.list_face_add_face_empty_text
        )

        this.selectBar = findViewById(IdRes.load_state_layout)
        this.progressBar = selectBar?.findViewById(IdRes.load_progress_bar)
        this.errorLayout = selectBar?.findViewById(IdRes.load_fail_layout)

        this.addButton = findViewById(IdRes.add_face_text_view)
        if (getCapability().isSupportPeopleVisitFollow()) {
            addButton?.text = getString(StringRes.list_face_add_from_album)
        }

        val loadStateView = selectBar
        if (loadStateView != null) {
            // The add button and the reload view inside the load-state layout share onClick, so
            // the listener is set only when that layout exists.
            TPViewUtils.setOnClickListenerTo(this, addButton, loadStateView.findViewById<View>(IdRes.load_fail_reload_view))
        }
        this.recyclerView = findViewById(IdRes.face_recycler_view)
        this.primaryHint = findViewById(IdRes.face_hint_text_view)
        this.secondaryHint = findViewById(IdRes.face_sub_hint_text_view)
        this.notifySwitchLayout = findViewById(IdRes.notify_switch_layout)
        this.descriptionText = findViewById(IdRes.notify_desc_text_view)
        this.selectedCountText = findViewById(IdRes.notify_count_text_view)

        val doorbellCapability = deviceSettingService.getDoorbellCapability(
            cloudDeviceId, listType, channelId
        )

        // In people-visit-follow mode the two hints are hidden and the description and
        // selected-count lines are shown. The notify switch row appears only when the doorbell
        // lacks its own message-notify switch and the device is not a smart lock. In the other
        // mode the hints and switch row are shown instead.
        if (getCapability().isSupportPeopleVisitFollow()) {
            TPViewUtils.setVisibility(View.GONE, primaryHint, secondaryHint)
            val bean = doorbellCapability
            TPViewUtils.setVisibility(
                if (bean.isSupportMsgNotifySwitch || getCapability().isSmartLock()) View.GONE else View.VISIBLE,
                notifySwitchLayout
            )
            TPViewUtils.setVisibility(View.VISIBLE, descriptionText)
            if (getCapability().isSmartLock()) {
                descriptionText?.text = getString(StringRes.smart_lock_notify_target_desc)
            } else {
                descriptionText?.text = getString(StringRes.familiar_face_notify_target_desc)
            }
            TPViewUtils.setVisibility(View.VISIBLE, selectedCountText)
            // Starts the count line at zero until a loader reports the real selection.
            updateCountText(0)
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, primaryHint, secondaryHint, notifySwitchLayout)
            TPViewUtils.setVisibility(View.GONE, descriptionText, selectedCountText)
        }
    }

    override fun readIntentExtras() {
        this.cloudDeviceId = intent.getStringExtra("extra_cloud_device_id")
        // Defaults when an extra is missing: channel and list type -1, album type 1, which sends
        // reloadFeatures down the watched-faces path.
        this.channelId = intent.getIntExtra("extra_channel_id", -1)
        this.listType = intent.getIntExtra("extra_list_type", -1)
        this.albumType = intent.getIntExtra("extra_face_album_type", 1)
    }

    override fun reloadFeatures() {
        // Album type 0 selects the visitor-detail loader and any other value selects the
        // watched-list loader; submitSelection uses the same split.
        if (albumType == 0) {
            loadAvailableFaces()
        } else {
            loadWatchedFaces()
        }
    }

    /**
     * Loads visitor details on an IO coroutine scope. onRequest shows the loading state, and
     * onResponse rebuilds the list and selection with reqid 0 meaning success.
     */
    fun loadAvailableFaces() {
        FaceVisitorRepository.loadVisitorDetail(
            cloudDeviceId, channelId,
            CoroutineScope(Dispatchers.IO),
            null,
            object : ResponseHandler<String> {
                override fun onResponse(reqid: Int, responseBean: String, error: String) {
                    // The view and selection updates below run on the UI thread; not through the
                    // list view, which onCreate replaces after the request starts (a post to the
                    // replaced view never runs).
                    runOnUiThread {
                        hideSelectBar()
                        if (reqid == 0) {
                            // clear() empties the previous list object in place before the cache
                            // field points to the repository's new list, so anyone still holding
                            // the old reference sees it empty.
                            PlaybackDataCache.followedPersonsSelected.clear()
                            PlaybackDataCache.followedPersonsSelected = FaceVisitorRepository.getFollowedVisitors()
                            persons = PlaybackDataCache.followedPersonsSelected
                            mSelectedList.clear()
                            initialSelectedIndexes.clear()
                            // Faces already marked as reminded start checked. Their indexes go
                            // into both mSelectedList and initialSelectedIndexes, so
                            // hasSelectionChanged starts out false. For example, reminded faces at
                            // 0 and 2 give [0, 2] in both lists and a count of 2.
                            persons.forEachIndexed { index, bean ->
                                if (bean.isReminded) {
                                    mSelectedList.add(index)
                                    initialSelectedIndexes.add(index)
                                    bean.isChecked = true
                                }
                            }
                            updateCountText(mSelectedList.size)
                            showFaceList()
                        } else {
                            showErrorState()
                        }
                    }
                }

                override fun onRequest() {
                    showLoadingState()
                }
            },
            TAG
        )
    }

    /**
     * Requests the watched-face list. The response data is parsed as FaceWatchedRespBean, and
     * persons is taken from the repository's watched faces rather than from the parsed body.
     */
    fun loadWatchedFaces() {
        FaceVisitorRepository.requestFaceWatchedList(
            cloudDeviceId, channelId, listType,
            (object : DevRequestCallback {
                override fun onDevResponse(bean: DevResponse) {
                    hideSelectBar()
                    val watchedBean = TPGson.fromJson(bean.data, FaceWatchedRespBean::class.java)
                    // Success needs a parsed bean with a non-null errorCode equal to 0. A body
                    // that fails to parse (null bean) or any other code shows the error state.
                    if (watchedBean?.errorCode != null && watchedBean.errorCode == 0) {
                        PlaybackDataCache.followedPersons = FaceVisitorRepository.getWatchedFaces()
                        persons = PlaybackDataCache.followedPersons
                        updateCountText(mSelectedList.size)
                        showFaceList()
                    } else {
                        showErrorState()
                    }
                }

                override fun onRequest() {
                    showLoadingState()
                }
            })
        )
    }

    // --- UI Helpers ---

    fun showEmptyState() {
        TPViewUtils.setVisibility(View.VISIBLE, emptyLayout)
        // Hides the list and the empty layout's sub view, and clears the right title text so there
        // is nothing to confirm.
        TPViewUtils.setVisibility(View.GONE, recyclerView, emptyLayout?.findViewById(IdRes.empty_sub_view))
        titleBar.updateRightText("")
    }

    private fun updateCountText(count: Int) {
        // Formats the selected-count string with the given number. Callers pass either 0 or the
        // current size of mSelectedList.
        selectedCountText?.text = getString(StringRes.family_member_set_notify_selected_count_text, count)
    }

    open fun showFaceList() {
        // With no faces, the empty state replaces the grid and no adapter is made.
        if (persons.isEmpty()) {
            showEmptyState()
            return
        }
        TPViewUtils.setVisibility(View.GONE, emptyLayout)
        TPViewUtils.setVisibility(View.VISIBLE, recyclerView)
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        // A new adapter is built on each call, so every reload rebinds all rows from persons.
        faceAdapter = FaceTargetAdapter(this, LayoutRes.item_face_detection_target).also { it.setData(persons) }
        recyclerView.adapter = faceAdapter
        // The argument is ignored by the override; the call refreshes the confirm text from the
        // current selection.
        updateSelectionCount(0)
        updateCountText(mSelectedList.size)
    }

    fun confirmSelection() {
        submitSelection()
    }

    override fun submitSelection() {
        if (albumType == 0) {
            submitAddFaces()
        } else {
            submitAlbumSelection()
        }
    }

    fun submitAddFaces() {
        val notifyConfigBeanList = ArrayList<VisitorNotifyConfigBean>()
        // Sends one entry for every listed face, not only the changed ones: selected indexes get
        // value 0 and the rest get 1. For example, three faces with only index 1 selected give
        // (id0, 1), (id1, 0), (id2, 1).
        persons.forEachIndexed { index, personBean ->
            notifyConfigBeanList.add(
                VisitorNotifyConfigBean(
                    personBean.getFollowedID(),
                    if (mSelectedList.contains(index)) 0 else 1
                )
            )
        }
        FaceVisitorRepository.updateVisitorNotifyConfig(
            cloudDeviceId, channelId, notifyConfigBeanList,
            CoroutineScope(Dispatchers.IO),
            object : ResponseHandler<String> {
                override fun onResponse(errorCode: Int, responseBean: String, error: String) {
                    dismissLoading()
                    // Toasts are posted to the UI thread because this callback may arrive on the
                    // IO scope. On errorCode 0 the screen returns the selection and finishes; on
                    // any other code it shows the network error message for that code and stays
                    // open.
                    if (errorCode == 0) {
                        runOnUiThread { showToast(getString(StringRes.family_member_set_notify_success_toast_text)) }
                        returnSelection()
                    } else {
                        runOnUiThread { showToast(TPNetworkContext.getErrorMessage(errorCode)) }
                    }
                }

                override fun onRequest() {
                    showLoading("")
                }
            }
        )
    }

    /**
     * Compares the two index lists as sets: a different size, or an initial index missing from the
     * current list, counts as a change. For example, initial [0, 2] against current [2, 0] gives
     * false, and against [0, 3] gives true.
     */
    fun hasSelectionChanged(): Boolean {
        val selectedIndexes = mSelectedList
        if (this.initialSelectedIndexes.size != selectedIndexes.size) return true
        for (i in this.initialSelectedIndexes) {
            if (!selectedIndexes.contains(i)) return true
        }
        return false
    }

    fun submitAlbumSelection() {
        // No implementation
    }

    private fun returnSelection() {
        // Names are collected in the order their indexes were added to mSelectedList, not in list
        // order.
        val names = ArrayList<String>()
        for (index in mSelectedList) {
            names.add(persons[index].name)
        }
        val data = Intent()
        data.putStringArrayListExtra(
            "extra_face_detectino_target",
            ArrayList(names)
        )
        // Result code 1 with the names list under the extra key is what the launching screen
        // receives from the 2004 request.
        setResult(1, data)
        finish()
    }

    override fun updateSelectionCount(count: Int) {
        // The confirm text is accent-coloured and enabled only when the selection differs from the
        // loaded one; otherwise it is greyed and disabled. Its click listener is replaced with
        // confirmSelection on every call.
        val hasChanged = hasSelectionChanged()
        val textColor = if (hasChanged) ColorRes.primary_accent_color else ColorRes.common_text_disable_second_color
        titleBar.updateRightText(
            getString(StringRes.close_cloudstorage_btn),
            ContextCompat.getColor(this, textColor),
            View.OnClickListener { confirmSelection() }
        )
        titleBar.setRightTextEnable(hasChanged)
    }

    // --- OnClickListener implementation ---

    override fun onClick(v: View) {
        // Every click is tracked before it is dispatched by view id.
        TrackProxy.trackClick(v)
        when (v.id) {
            IdRes.add_face_text_view -> {
                // The add button opens the familiar-face list in people-visit-follow mode and the
                // followed-face list otherwise, passing on the same device, channel, list type and
                // album type.
                if (getCapability().isSupportPeopleVisitFollow()) {
                    FamiliarFaceListActivity.launch(this, cloudDeviceId, channelId, listType, albumType)
                } else {
                    FollowedFaceListActivity.launch(this, cloudDeviceId, channelId, listType, albumType)
                }
            }
            IdRes.load_fail_reload_view -> {
                reloadFeatures()
            }
        }
    }

    // --- Inner adapter ---

    open inner class FaceTargetAdapter(context: Context, layoutResId: Int) :
        FollowedPersonAdapter(context, layoutResId) {

        /**
         * The checked count is the size of the activity's selection list, not a count of isChecked
         * flags in the adapter's items.
         */
        override fun getCheckedCount(): Int {
            return mSelectedList.size
        }

        /**
         * Flips the bean's checked flag and adds or removes its position in the activity's
         * selection. It then refreshes the confirm state, refreshes the count line only in
         * people-visit-follow mode, and redraws the tick icon directly without rebinding the row.
         */
        private fun toggleItem(bean: FollowedPersonBean, activity: FaceDetectionTargetActivity, position: Int, ivSelect: ImageView) {
            bean.isChecked = !bean.isChecked
            if (bean.isChecked) {
                activity.mSelectedList.add(position)
            } else {
                activity.mSelectedList.remove(position)
            }
            activity.updateSelectionCount(getCheckedCount())
            if (activity.getCapability().isSupportPeopleVisitFollow()) {
                activity.updateCountText(getCheckedCount())
            }
            ivSelect.setImageResource(if (bean.isChecked) DrawableRes.ic_generic_select else DrawableRes.ic_generic_unselect)
        }

        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val person = items[position]
            val ivAvatar = holder.getView(IdRes.face_avatar_iv) as RoundImageView
            val ivSelect = holder.getView(IdRes.face_select_iv) as ImageView
            TPViewUtils.setText(holder.getView(IdRes.face_name_tv) as TextView?, person.name)
            // Shows the default face first so a recycled row does not keep the previous avatar
            // while loadItemImage runs.
            ivAvatar.setImageResource(DrawableRes.default_face)
            loadItemImage(holder, position)
            TPViewUtils.setVisibility(View.VISIBLE, ivSelect)
            ivSelect.setImageResource(if (person.isChecked) DrawableRes.ic_generic_select else DrawableRes.ic_generic_unselect)
            // The click handler keeps the position and icon view from bind time, so a tap toggles
            // the item that was bound at that position.
            holder.itemView.setOnClickListener { toggleItem(person, this@FaceDetectionTargetActivity, position, ivSelect) }
        }

        override fun convert(holder: BaseRecyclerViewHolder, position: Int, payloads: List<Any>) {
            super.convert(holder, position, payloads)
            if (payloads.isNotEmpty()) {
                for (payload in payloads) {
                    // A payload equal to downloadLock forces the tick icon to the selected image.
                    // It does not change isChecked or mSelectedList.
                    if (payload == downloadLock) {
                        val ivSelect = holder.getView(IdRes.face_select_iv) as ImageView
                        ivSelect.setImageResource(DrawableRes.ic_generic_select)
                    }
                }
            }
        }
    }
}
