/*
 * Shows a device's media upload files as a grouped, scrollable list, with an edit mode for
 * checking and deleting files and a pinned header for the group at the top. Intent extras feed the
 * device id and the chosen media into NvrMediaUploadViewModel. The view model's groups build the
 * UploadFileAdapter, and currentFileLiveData moves each file between the uploading, uploaded and
 * failed groups as its status changes. initView5 uses the adapter created in initData2, and the
 * StickyHeader is built from that same adapter. Each scroll, group toggle and list change calls
 * updateStickyHeader, which rebinds the pinned header and shifts it.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadFileGroupInfo
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadFileInfo
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadFileStatus
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadListStatus
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadTaskStatus
import com.jaltatia.filemanager.MultiMediaBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.dialog.findDialog
import com.jaltatia.uifoundation.dialog.showByManager
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import databinding.ItemSeekBinding
import app.devicelist2.NvrMediaUploadViewModel
import app.devicelist2.UploadFileAdapter
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy

class NVRMediaUploadActivity :
    BaseVMActivity<NvrMediaUploadViewModel, ItemSeekBinding>(false),
    UploadFileAdapter.UploadActionListener {

    companion object {
        val TAG: String = NVRMediaUploadActivity::class.java.simpleName

        /**
         * The selection list may be null; initData2 then uses an empty list, but only when the
         * task is READY.
         */
        fun start(fragment: Fragment, deviceId: String, fileList: ArrayList<out Parcelable>?) {
            val intent = Intent(fragment.context, NVRMediaUploadActivity::class.java).apply {
                putExtra("extra_device_id", deviceId)
                putParcelableArrayListExtra("extra_select_media_list", fileList)
            }
            fragment.startActivity(intent)
        }
    }

    private var adapter: UploadFileAdapter? = null
    private var stickyHeader: StickyHeader? = null
    private var layoutManager: LinearLayoutManager? = null
    private var popupWindow: FingertipPopupWindow? = null

    /**
     * Set in onCreate from tryRecoverActivity; when true, onCreate returns before super.onCreate,
     * and the same flag is passed to restoreActivityState in onDestroy.
     */
    private var intercepted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // When intercepted, neither super.onCreate nor startTaskIfReady runs for this instance.
        intercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (intercepted) {
            return
        }

        super.onCreate(savedInstanceState)
        viewModel.startTaskIfReady()
    }

    override fun onDestroy() {
        // A true result skips super.onDestroy, matching the early return in onCreate.
        if (AppRecoveryUtils.restoreActivityState(this, intercepted)) {
            return
        }

        super.onDestroy()
    }

    override fun createViewModel(): NvrMediaUploadViewModel {
        return ViewModelProvider(this).get(NvrMediaUploadViewModel::class.java)
    }

    override fun createBinding(): ItemSeekBinding {
        return ItemSeekBinding.inflate(layoutInflater)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing extra leaves the view model with an empty device id.
        val deviceId = intent.getStringExtra("extra_device_id") ?: ""
        viewModel.deviceId = deviceId

        // Only a READY task takes the media from the intent. A COMPLETE task is retried, and any
        // other status keeps what the view model already holds, so the same intent is not added
        // twice.
        when (viewModel.taskStatus) {
            NVRMediaUploadTaskStatus.READY -> {
                val fileList = intent.getParcelableArrayListExtra<MultiMediaBean>("extra_select_media_list")
                    ?: ArrayList()
                viewModel.addMedia(fileList)
            }

            NVRMediaUploadTaskStatus.COMPLETE -> {
                viewModel.retryTask()
            }

            else -> {}
        }

        viewModel.loadFileGroups()
        // The adapter shares viewModel.fileGroups, so it must be built after loadFileGroups. If it
        // is null, no StickyHeader is made and updateStickyHeader returns early.
        adapter = UploadFileAdapter(viewModel.fileGroups, this)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.nvrMediaUploadDeleteBtn.setOnClickListener(this)

        stickyHeader = adapter?.let { StickyHeader(binding.nvrMediaUploadStickyHeader, this, it) }
        setupDefaultTitleBar()

        layoutManager = LinearLayoutManager(this)
        binding.nvrMediaUploadRecyclerView.run {
            layoutManager = this@NVRMediaUploadActivity.layoutManager
            // With no item animator, rows moved between groups are redrawn at once without
            // animation, so the header position read on the next scroll matches the layout.
            itemAnimator = null
            adapter = this@NVRMediaUploadActivity.adapter
            // Every scroll, in either direction, re-evaluates which group header is pinned and how
            // far it is pushed up.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    onListScrolled()
                }
            })
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // currentFileLiveData is nullable, so nothing is observed when it is null, and null file
        // values are ignored.
        viewModel.currentFileLiveData?.observe(this) { fileInfo ->
            fileInfo?.let { updateForFileStatus(fileInfo) }
        }

        // The count is only applied in edit mode. It enables the delete button, retitles any
        // confirm dialog already open under the shared tag, and dismisses that dialog when the
        // count falls to 0.
        viewModel.deleteCountLiveData.observe(this) { count ->
            adapter?.let { adapter ->
                if (adapter.isEditMode()) {
                    binding.nvrMediaUploadDeleteBtn.isEnabled = count > 0
                    val dialog = findDialog(this, supportFragmentManager, "tag_dialog_nvr_upload_delete_confirm") as? TipsDialog
                    dialog?.updateTitle(getString(StringRes.nvr_upload_delete_title, count))
                    if (count == 0) {
                        dialog?.dismiss()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // firstResume starts true, so the refresh below runs only when the page is resumed again,
        // not on first show.
        if (firstResume) {
            firstResume = false
        } else {
            // Refresh the file states when the page is shown again.
            adapter?.mergeData(viewModel.fileGroups)
            viewModel.updateDeleteCount()
            updateActionBar()
            updateStickyHeader()
        }
    }

    override fun onBackPressed() {
        val adapter = this.adapter
        // Outside edit mode, the completed task is restarted and the page closes. In edit mode, or
        // with no adapter, back only clears the checks and leaves edit mode.
        if (adapter != null && !adapter.isEditMode()) {
            viewModel.restartCompletedTask()
            super.onBackPressed()
        } else {
            viewModel.setAllChecked(false)
            adapter?.setEditMode(false)
            updateActionBar()
            binding.nvrMediaUploadBottomBar.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            IdRes.nvr_media_upload_delete_btn -> {
                // The title uses the current delete count, or 0 before any value is posted. Button
                // ids 1 and 2 are matched in onDeleteConfirmed, and the tag is the one
                // observeViewModel looks up.
                val dialog = TipsDialog.newInstance(getString(StringRes.nvr_upload_delete_title, viewModel.deleteCountLiveData.value ?: 0), null, true, false)
                    .addButton(1, getString(StringRes.common_cancel))
                    .addButton(2, getString(StringRes.common_delete), ColorRes.dialog_delete_text)
                    .setOnClickListener { which, dialog ->
                        onDeleteConfirmed(which, dialog)
                    }
                dialog.showByManager(this, supportFragmentManager, "tag_dialog_nvr_upload_delete_confirm", false)
            }
        }
    }

    /**
     * A tapped file is added to the view model's task and moved to the UPLOADING group in the
     * list.
     */
    override fun onFileClick(fileInfo: NVRMediaUploadFileInfo) {
        viewModel.addFile(fileInfo)
        adapter?.moveFileToStatus(fileInfo, NVRMediaUploadListStatus.UPLOADING)
        updateStickyHeader()
    }

    override fun showFileMenu(itemView: ViewGroup, fileInfo: NVRMediaUploadFileInfo, x: Int, y: Int) {
        val contentView = LayoutInflater.from(this).inflate(LayoutRes.layout_upload_file_menu, itemView, false)
        val deleteBg = contentView.findViewById<View>(IdRes.popup_menu_delete)

        // The previous menu is closed first, so at most one file menu is open at a time.
        popupWindow?.dismiss()
        popupWindow = FingertipPopupWindow(this, contentView, itemView, x, y)
        deleteBg?.apply {
            background = TPViewUtils.getRectangularShape(resources.getDimensionPixelOffset(DimenRes.popup_menu_corner_radius), ContextCompat.getColor(this@NVRMediaUploadActivity, ColorRes.popup_menu_bg))
            setOnClickListener { onDeleteItemClicked(fileInfo, it) }
        }
    }

    /**
     * The failed files are requeued, and the adapter's upload group is replaced with the view
     * model's groups.
     */
    override fun onRetryAllFailed() {
        viewModel.retryFailedFiles()
        adapter?.replaceDataWithUploadGroup(viewModel.fileGroups)
        updateStickyHeader()
    }

    /**
     * Deleting in edit mode only toggles the file's check; files are removed later in
     * onDeleteConfirmed.
     */
    override fun onDeleteFile(fileInfo: NVRMediaUploadFileInfo) {
        viewModel.toggleChecked(fileInfo)
        adapter?.refreshFileCheckbox(fileInfo)
        updateActionBar()
    }

    override fun onGroupToggled(groupInfo: NVRMediaUploadFileGroupInfo, isExpanded: Boolean) {
        updateStickyHeader()
    }

    private fun updateForFileStatus(fileInfo: NVRMediaUploadFileInfo) {
        // Files without media are ignored. UPLOADED and FAILED move the file to another group and
        // close any open file menu. UPLOADING only redraws the row and refreshes the delete count.
        if (fileInfo.media != null) {
            when (fileInfo.status) {
                NVRMediaUploadFileStatus.UPLOADED -> {
                    adapter?.moveFileToStatus(fileInfo, NVRMediaUploadListStatus.UPLOADED)
                    updateStickyHeader()
                    popupWindow?.dismiss()
                }

                NVRMediaUploadFileStatus.UPLOADING -> {
                    adapter?.notifyFileChanged(fileInfo)
                    viewModel.updateDeleteCount()
                    updateActionBar()
                }

                NVRMediaUploadFileStatus.FAILED -> {
                    adapter?.moveFileToStatus(fileInfo, NVRMediaUploadListStatus.FAILED)
                    viewModel.updateDeleteCount()
                    updateActionBar()
                    updateStickyHeader()
                    popupWindow?.dismiss()
                }

                else -> {}
            }
        }
    }

    // Action bar methods.
    private fun setupDefaultTitleBar() {
        binding.nvrMediaUploadTitleBar.run {
            updateCenterText(getString(StringRes.nvr_upload_list_title))
            leftIv.visibility = View.VISIBLE
            leftTv.visibility = View.GONE
            updateLeftImage { onBackClicked(it) }

            // With no deletable files, the edit action is shown in the disabled color and cannot
            // be clicked.
            val rightTextColor = if (viewModel.getDeletableCount() == 0) {
                ContextCompat.getColor(this@NVRMediaUploadActivity, ColorRes.title_bar_text_disabled)
            } else {
                ContextCompat.getColor(this@NVRMediaUploadActivity, ColorRes.title_bar_text_enabled)
            }
            updateRightText(getString(StringRes.nvr_upload_action_bar_edit), rightTextColor) { onEditClicked(it) }
            rightText.isEnabled = viewModel.getDeletableCount() > 0
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun onEditClicked(view: View) {
        // Checks are cleared on entry, so the delete button starts disabled until
        // deleteCountLiveData reports a count above 0.
        viewModel.setAllChecked(false)
        adapter?.setEditMode(true)
        binding.nvrMediaUploadBottomBar.visibility = View.VISIBLE
        binding.nvrMediaUploadDeleteBtn.isEnabled = false
        updateActionBar()
        updateStickyHeader()
    }

    private fun updateActionBar() {
        val adapter = this.adapter
        if (adapter != null && adapter.isEditMode()) {
            // Edit mode.
            binding.nvrMediaUploadTitleBar.run {
                updateCenterText(getString(StringRes.nvr_upload_action_bar_edit_selected, viewModel.deleteCountLiveData.value ?: 0))
                leftIv.visibility = View.GONE
                updateLeftText(getString(StringRes.common_cancel)) { onCancelEditClicked(it) }

                if (viewModel.isAllDeletableChecked()) {
                    val rightTextColor = if (viewModel.getDeletableCount() == 0) {
                        ContextCompat.getColor(this@NVRMediaUploadActivity, ColorRes.title_bar_text_disabled)
                    } else {
                        ContextCompat.getColor(this@NVRMediaUploadActivity, ColorRes.title_bar_text_enabled)
                    }
                    updateRightText(getString(StringRes.common_select_all), rightTextColor) { onSelectAllClicked(it) }
                } else {
                    updateRightText(getString(StringRes.common_deselect_all)) { onDeselectAllClicked(it) }
                }
                // The select action is disabled while nothing can be deleted.
                rightText.isEnabled = viewModel.getDeletableCount() > 0
            }
        } else {
            // Default mode.
            setupDefaultTitleBar()
        }
    }

    private fun onSelectAllClicked(view: View) {
        viewModel.setAllChecked(true)
        adapter?.refreshCheckboxes()
        updateActionBar()
    }

    private fun onDeselectAllClicked(view: View) {
        viewModel.setAllChecked(false)
        adapter?.refreshCheckboxes()
        updateActionBar()
    }

    private fun onCancelEditClicked(view: View) {
        viewModel.setAllChecked(false)
        adapter?.setEditMode(false)
        setupDefaultTitleBar()
        updateStickyHeader()
        binding.nvrMediaUploadBottomBar.visibility = View.GONE
    }

    // Delete confirm dialog methods.
    private fun onDeleteConfirmed(which: Int, dialog: TipsDialog) {
        dialog.dismiss()
        // 2 is the delete button id added in onClick; any other button only closes the dialog.
        if (which == 2) {
            viewModel.clearFiles()
            adapter?.replaceData(viewModel.fileGroups)
            updateActionBar()
            updateStickyHeader()
            binding.nvrMediaUploadBottomBar.visibility = View.GONE
            showToast2(getString(StringRes.nvr_upload_delete_toast))

            // When no files remain, onBackPressed is called after the list has been cleared.
            if (viewModel.getFileCount() == 0) {
                onBackPressed()
            }
        }
    }

    // Menu popup window methods.
    private fun onDeleteItemClicked(fileInfo: NVRMediaUploadFileInfo, view: View) {
        // Files failing canBeDeleted are left alone, but the menu is still closed and the header
        // refreshed.
        if (fileInfo.canBeDeleted()){
            viewModel.deleteFile(fileInfo)
            adapter?.removeFile(fileInfo)
            showToast2(getString(StringRes.nvr_upload_delete_toast))

            if (viewModel.getFileCount() == 0) {
                onBackPressed()
            }
        }

        popupWindow?.dismiss()
        updateStickyHeader()
    }

    // Sticky header methods.
    class StickyHeader(
        val barViewGroup: ViewGroup,
        private val context: Context,
        private val adapter: UploadFileAdapter
    ) {
        /**
         * Wraps barViewGroup itself, so bindGroupHeader draws straight into the overlay.
         */
        private var headerViewHolder: UploadFileAdapter.GroupViewHolder? = null

        private var currentGroup: NVRMediaUploadFileGroupInfo? = null

        init {
            setUp()
        }

        /**
         * Replaces the overlay's views with a fresh header layout, fixes its height and binds the
         * first group if there is one. It runs once from init.
         */
        fun setUp() {
            barViewGroup.removeAllViews()
            LayoutInflater.from(context).inflate(LayoutRes.layout_upload_group_header, barViewGroup)
            barViewGroup.layoutParams.height = context.resources.getDimensionPixelOffset(DimenRes.upload_group_header_height)
            headerViewHolder = UploadFileAdapter.GroupViewHolder(barViewGroup)

            adapter.getGroups().firstOrNull()?.also {
                bindGroup(it)
            }
        }

        fun refreshVisibility() {
            val group = currentGroup
            // A non-expandable current group leaves the header as it is. A null group gives
            // indexOf -1, which is passed to isGroupExpand.
            if (group != null && !group.isExpandable()) {
                return
            }

            val isExpand = adapter.isGroupExpand(adapter.getGroups().indexOf(group))
            // Three cases: a visible header over a collapsed group is hidden; a visible header
            // over an expanded group is rebound; a hidden header over an expanded group is shown
            // again by applyExpandState.
            if (barViewGroup.visibility == View.VISIBLE && !isExpand) {
                barViewGroup.visibility = View.GONE
            } else if (barViewGroup.visibility == View.VISIBLE) {
                if (headerViewHolder != null && group != null) {
                    adapter.bindGroupHeader(headerViewHolder!!, group, true)
                }
            } else if (isExpand) {
                applyExpandState()
            }
        }

        fun bindGroup(group: NVRMediaUploadFileGroupInfo?) {
            // An empty group counts as no group, so the header is hidden and the current group
            // cleared.
            val newGroup = group?.takeIf { it.fileList.isNotEmpty() }

            if (newGroup == null) {
                barViewGroup.visibility = View.GONE
                this@StickyHeader.currentGroup = null
                return
            }

            // The identity check avoids rebinding the same group on every scroll; only its
            // visibility is refreshed.
            if (newGroup === currentGroup) {
                refreshVisibility()
                return
            }

            this@StickyHeader.currentGroup = group
            applyExpandState()
        }


        fun applyExpandState() {
            // The header is hidden when there is no holder, no group, or the group cannot expand.
            if (headerViewHolder == null || currentGroup == null || !currentGroup!!.isExpandable()) {
                barViewGroup.visibility = View.GONE
                return
            }

            val isExpand = adapter.isGroupExpand(adapter.getGroups().indexOf(currentGroup))
            // The header shows only while its group is expanded, and it is rebound either way so
            // its contents stay current.
            barViewGroup.visibility = if (!isExpand) View.GONE else View.VISIBLE
            adapter.bindGroupHeader(headerViewHolder!!, currentGroup!!, true)
        }
    }

    private var firstResume = true

    private fun updateStickyHeader() {
        // findFirstVisibleItemPosition gives -1 on an empty list; getGroupPosition maps a list
        // position to a group index, and a negative index hides the header.
        val first = layoutManager?.findFirstVisibleItemPosition() ?: return
        val flatPos = adapter?.getGroupPosition(first) ?: return
        val partialSticky = stickyHeader ?: return
        val hasGroups = !adapter?.getGroups().isNullOrEmpty()

        if (hasGroups && flatPos >= 0) {
            partialSticky.bindGroup(adapter?.getGroupItem(flatPos))
            val last = layoutManager?.findLastVisibleItemPosition() ?: return
            // The header is pushed up only when at least two rows are visible and the next row
            // belongs to another group; otherwise it is reset to its resting place.
            if (last != first && adapter?.getGroupPosition(first + 1) != flatPos) {
                val nextView = layoutManager?.findViewByPosition(first + 1)
                if (nextView != null) {
                    // Push the header up while the next group's header reaches it.
                    val offset = nextView.top - partialSticky.barViewGroup.height - resources.getDimensionPixelSize(DimenRes.upload_group_header_margin)
                    partialSticky.barViewGroup.translationY = 0.coerceAtMost(offset).toFloat()
                }
            } else {
                partialSticky.barViewGroup.translationY = 0f
            }
        } else {
            // With no groups, or no group at the top, the header is hidden.
            partialSticky.bindGroup(null)
        }
    }

    private fun onListScrolled() {
        updateStickyHeader()
    }
}
