/*
 * Shows queued media uploads as an expandable list whose group headers are keyed by list status
 * (uploading, uploaded, failed), with file rows under each expanded header. The adapter keeps its
 * own list of copied groups, and the base adapter reads it through getGroupItem and getGroupCount;
 * the base class's mExpandGroupSet decides which headers show their files. Callers push whole
 * snapshots through replaceData, replaceDataWithUploadGroup or mergeData, or move and remove
 * single files, and user actions go back out through UploadActionListener. Row positions are
 * computed as the header position plus the child index plus one. Progress and checkbox updates use
 * payloads so only those views are rebound.
 */
package app.devicelist2

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.jaltatia.devmanager.ui.bean.NVRMediaUploadFileGroupInfo
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadFileInfo
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadFileStatus
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadListStatus
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.imageview.ScaledImageView
import com.jaltatia.uifoundation.list.adapter.BaseExpandableRecyclerViewAdapter
import com.jaltatia.uifoundation.progressbar.DownloadProgressBar
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPTransformUtils
import com.jaltatia.util.TPViewUtils

import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as ResourceIds

/**
 * The constructor copies each incoming group, so replacing list entries in the caller's list later
 * does not change the rows shown here.
 */
class UploadFileAdapter(data: MutableList<NVRMediaUploadFileGroupInfo>, private val listener: UploadActionListener) :
    BaseExpandableRecyclerViewAdapter<NVRMediaUploadFileGroupInfo, UploadFileAdapter.GroupViewHolder, UploadFileAdapter.FileViewHolder>() {

    /**
     * Holds the groups in display order; every lookup, position calculation and group count reads
     * this list.
     */
    private val groups = mutableListOf<NVRMediaUploadFileGroupInfo>()
    /**
     * Controls checkbox visibility, whether the action container and the retry-all action show,
     * whether a child click calls onDeleteFile, and whether the file menu or failed-icon click
     * respond.
     */
    private var editMode = false

    init {
        // Only child clicks do anything here; headers toggle through the container click listener
        // set in bindGroupHeader.
        setListener(object :
            ExpandableRecyclerViewOnClickListener<NVRMediaUploadFileGroupInfo> {
            override fun onGroupClicked(groupInfo: NVRMediaUploadFileGroupInfo) {
            }

            override fun onGroupLongClicked(groupInfo: NVRMediaUploadFileGroupInfo): Boolean {
                return true
            }

            override fun onGroupExpandStatusChange(
                groupInfo: NVRMediaUploadFileGroupInfo,
                isExpand: Boolean
            ) {
            }

            override fun onInterceptGroupExpandEvent(
                groupInfo: NVRMediaUploadFileGroupInfo,
                isExpand: Boolean
            ): Boolean {
                return true
            }

            override fun onChildClicked(groupInfo: NVRMediaUploadFileGroupInfo, childIndex: Int) {
                // getFileOrNull guards against a childIndex that no longer matches the group's
                // file list.
                val item = groupInfo.getFileOrNull(index = childIndex)
                // A click only reaches onDeleteFile in edit mode and for files that report
                // canBeDeleted; outside edit mode the click is ignored.
                if (item != null && isEditMode() && item.canBeDeleted()) {
                    listener.onDeleteFile(item)
                }
            }

        })
        groups.clear()
        data.forEach { groups.add(it.copy()) }
        // Every group starts expanded.
        mExpandGroupSet.addAll(groups)
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup): GroupViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.upload_group_title, parent, false)
        return GroupViewHolder(view)
    }

    class GroupViewHolder(itemView: View) :
        BaseExpandableRecyclerViewAdapter.BaseGroupViewHolderTemplate(itemView) {
        private val container = itemView.findViewById<LinearLayout>(IdRes.groupContainer)
        private val titleView = itemView.findViewById<TextView>(IdRes.groupTitle)
        private val actionView = itemView.findViewById<TextView>(IdRes.groupAction)
        private val arrowView = itemView.findViewById<ImageView>(IdRes.groupArrow)

        fun getActionView(): TextView? = actionView

        fun getArrowView(): ImageView? = arrowView

        fun getTitleView(): TextView? = titleView

        fun getContainer(): LinearLayout? = container
    }

    override fun onCreateChildViewHolder(parent: ViewGroup): FileViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.upload_file_info_item, parent, false)
        return FileViewHolder(view)
    }

    class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView = itemView.findViewById<TextView>(IdRes.fileName)
        private val statusView = itemView.findViewById<TextView>(IdRes.fileStatus)
        private val thumbnailView = itemView.findViewById<ScaledImageView>(IdRes.fileThumbnail)
        private val durationView = itemView.findViewById<TextView>(IdRes.fileDuration)
        private val checkView = itemView.findViewById<ImageView>(IdRes.fileCheck)
        private val actionContainer = itemView.findViewById<LinearLayout>(IdRes.fileActionLayout)
        private val progressBar = itemView.findViewById<DownloadProgressBar>(IdRes.fileProgress)
        private val statusIcon = itemView.findViewById<ImageView>(IdRes.fileStatusIcon)
        private val pendingView = itemView.findViewById<TextView>(IdRes.filePending)
        var touchRawX = 0f
        var touchRawY = 0f

        fun getCheckView(): ImageView? = checkView

        fun getThumbnailView(): ScaledImageView? = thumbnailView

        fun getDurationView(): TextView? = durationView

        fun getStatusView(): TextView? = statusView

        fun getNameView(): TextView? = nameView

        fun getProgressBar(): DownloadProgressBar? = progressBar

        fun getStatusIcon(): ImageView? = statusIcon

        fun getActionContainer(): LinearLayout? = actionContainer

        fun getPendingView(): TextView? = pendingView

    }

    /**
     * Resets edit mode before the refresh, so all checkboxes hide after a replacement; the
     * expanded set is left unchanged.
     */
    fun replaceData(data: MutableList<NVRMediaUploadFileGroupInfo>) {
        editMode = false
        groups.clear()
        data.forEach { groups.add(it.copy()) }
        notifyDataSetChanged()
    }

    /**
     * The uploading group is always put in the expanded set; when the new data has none, a fresh
     * empty uploading group is created for the set only and is not added to groups.
     */
    fun replaceDataWithUploadGroup(data: MutableList<NVRMediaUploadFileGroupInfo>) {
        groups.clear()
        data.forEach { groups.add(it.copy()) }
        var uploadingGroup = groups.find { it.listStatus == NVRMediaUploadListStatus.UPLOADING }
        if (uploadingGroup == null) {
            uploadingGroup =
                NVRMediaUploadFileGroupInfo(NVRMediaUploadListStatus.UPLOADING, mutableListOf())
        }
        if (!mExpandGroupSet.contains(uploadingGroup)) {
            mExpandGroupSet.add(uploadingGroup)
        }
        notifyDataSetChanged()
    }

    /**
     * Only groups whose status was absent from the previous snapshot are newly expanded; groups
     * that already existed keep their current expand state.
     */
    fun mergeData(data: MutableList<NVRMediaUploadFileGroupInfo>) {
        val oldGroups = groups.toList()
        groups.clear()
        data.forEach { groups.add(it.copy()) }
        groups.forEach { newGroup ->
            val oldGroup = oldGroups.find { it.listStatus == newGroup.listStatus }
            if (oldGroup == null) {
                // newly added group
                mExpandGroupSet.add(newGroup)
            }
        }
        notifyDataSetChanged()
    }

    fun setEditMode(isEdit: Boolean) {
        editMode = isEdit
        refreshCheckboxes()
    }

    fun isEditMode(): Boolean = editMode

    /**
     * Notify only checkbox views to refresh
     */
    fun refreshCheckboxes() {
        // Every row, headers included, gets CHECK_PAYLOAD; file rows handle it in the payload
        // overload of onBindChildViewHolder without a full rebind.
        notifyItemRangeChanged(0, itemCount, CHECK_PAYLOAD)
    }

    /**
     * Does nothing outside edit mode, since checkboxes are hidden then. Example: header at adapter
     * position 4 and file at index 2 gives position 4 + 2 + 1 = 7.
     */
    fun refreshFileCheckbox(fileInfo: NVRMediaUploadFileInfo) {
        if(!editMode) {
            return
        }
        val group = findGroupOfFile(fileInfo) ?: return
        val offsetIndex = group.fileList.indexOf(fileInfo)
        notifyItemChanged(getPosition(getGroupIndex(group)) + offsetIndex + 1, CHECK_PAYLOAD)
    }

    fun notifyFileChanged(fileInfo: NVRMediaUploadFileInfo) {
        // findGroupOfFile confirms the file is in a group, so indexOf cannot return -1 below.
        val group = findGroupOfFile(fileInfo) ?: return
        val offsetIndex = group.fileList.indexOf(fileInfo)
        // PROGRESS_PAYLOAD makes the row refresh only its progress bar, size text and checkbox.
        notifyItemChanged(getPosition(getGroupIndex(group)) + offsetIndex + 1, PROGRESS_PAYLOAD)
    }

    /**
     * Adds the file to the target group before removing it from the old one, then drops empty
     * groups and rebinds everything. If the file is already in the target group, add appends it
     * and remove takes the first occurrence, so the file moves to the end of that group.
     */
    fun moveFileToStatus(fileInfo: NVRMediaUploadFileInfo, status: NVRMediaUploadListStatus) {
        val oldGroup = findGroupOfFile(fileInfo) ?: return
        var newGroup = findGroupByStatus(status)
        if (newGroup == null) {
            newGroup = NVRMediaUploadFileGroupInfo(status, mutableListOf())
        }
        if (!groups.contains(newGroup)) {
            // Keeps the order uploading, uploaded, failed; a status outside these three creates no
            // list entry.
            when (newGroup.listStatus) {
                NVRMediaUploadListStatus.UPLOADING -> groups.add(0, newGroup)
                NVRMediaUploadListStatus.UPLOADED -> {
                    val uploadingGroup = findGroupByStatus(NVRMediaUploadListStatus.UPLOADING)
                    if (uploadingGroup != null) {
                        // Index 1 places the uploaded group right after the uploading group, which
                        // this branch always puts first.
                        groups.add(1, newGroup)
                    }
                    if (uploadingGroup == null) {
                        groups.add(0, newGroup)
                    }
                }

                NVRMediaUploadListStatus.FAILED -> groups.add(newGroup)
                else -> {}
            }
            // 分组加了就直接展开
            mExpandGroupSet.add(newGroup)
        }
        newGroup.fileList.add(fileInfo)
        oldGroup.fileList.remove(fileInfo)
        sortGroups()
        notifyDataSetChanged()
    }

    /**
     * Only removes groups with no files; it does not reorder anything.
     */
    fun sortGroups() {
        groups.removeAll { it.fileList.isEmpty() }
    }

    fun removeFile(fileInfo: NVRMediaUploadFileInfo) {
        val group = findGroupOfFile(fileInfo) ?: return
        // Both positions are taken before the file is removed, because indexOf would return -1
        // afterwards. Example: header at 3 and file at index 0 gives row 4.
        val groupPos = getPosition(getGroupIndex(group))
        val position = groupPos + group.fileList.indexOf(fileInfo) + 1
        group.fileList.remove(fileInfo)
        sortGroups()
        // The group's last file takes its header with it; otherwise the header is rebound so its
        // count reflects the removal.
        if (group.fileList.isEmpty()) {
            // Two rows are removed: the header and the one file row it still showed.
            notifyItemRangeRemoved(groupPos, 2)
        } else {
            notifyItemRemoved(position)
            notifyItemChanged(groupPos)
        }
    }

    fun findGroupOfFile(fileInfo: NVRMediaUploadFileInfo): NVRMediaUploadFileGroupInfo? {
        // Returns the first group whose list contains the file, matched by the file type's equals.
        return groups.find { it.fileList.contains(fileInfo) }
    }

    fun findGroupByStatus(status: NVRMediaUploadListStatus): NVRMediaUploadFileGroupInfo? {
        return groups.find { it.listStatus == status }
    }

    override fun onBindGroupViewHolder(
        holder: GroupViewHolder,
        groupInfo: NVRMediaUploadFileGroupInfo,
        isExpand: Boolean
    ) {
        bindGroupHeader(holder, groupInfo, isExpand)
    }

    /**
     * Empty groups get a hidden header so no title with a zero count is shown.
     */
    fun bindGroupHeader(
        holder: GroupViewHolder,
        groupInfo: NVRMediaUploadFileGroupInfo,
        isExpand: Boolean
    ) {
        if (groupInfo.fileList.isEmpty()) {
            holder.itemView.visibility = View.GONE
            return
        }
        val context = BaseApplication.getInstance()
        val statusText = when (groupInfo.listStatus) {
            NVRMediaUploadListStatus.UPLOADING -> context.getString(ResourceIds.uploadingGroup)
            NVRMediaUploadListStatus.UPLOADED -> context.getString(ResourceIds.uploadedGroup)
            NVRMediaUploadListStatus.FAILED -> context.getString(ResourceIds.failedGroup)
        }
        holder.getTitleView()?.let {
            it.text =
                context.getString(ResourceIds.groupTitleFormat, statusText, groupInfo.childCount)
        }
        holder.getArrowView()?.setImageDrawable(
            ContextCompat.getDrawable(
                context, if (isExpand)
                    DrawableIds.arrowExpanded
                else
                    DrawableIds.arrowCollapsed
            )
        )
        // isExpand is the state captured at bind time, so the listener gets the state from before
        // the toggle; the group index is looked up again on each click.
        holder.getContainer()?.setOnClickListener {
            if (isExpand) {
                foldGroup(groups.indexOf(groupInfo))
            } else {
                expandGroup(groups.indexOf(groupInfo))
            }
            listener.onGroupToggled(groupInfo, isExpand)
        }
        if (groupInfo.listStatus == NVRMediaUploadListStatus.FAILED) {
            // True when at least one failed file is still present; if none is, retrying makes no
            // sense and the action stays hidden.
            val hasExist = groupInfo.fileList.any { !it.isFileNotExist() }
            if(!hasExist) {
                holder.getActionView()?.visibility = View.GONE
                return
            }
            holder.getActionView()?.let {
                // Retry-all is hidden while editing so it does not compete with selection.
                it.visibility = if (editMode) View.GONE else View.VISIBLE
                it.text = it.context.getString(ResourceIds.retryAllFailed)
                it.setOnClickListener {
                    listener.onRetryAllFailed()
                }
            }
        } else {
            holder.getActionView()?.visibility = View.GONE
        }
    }

    override fun onBindChildViewHolder(
        holder: FileViewHolder,
        groupInfo: NVRMediaUploadFileGroupInfo,
        childIndex: Int
    ) {
        // Rows with no file or no media return early and keep whatever the recycled holder showed
        // before.
        val fileInfo = groupInfo.getFileOrNull(index = childIndex) ?: return
        val mediaInfo = fileInfo.media ?: return
        holder.getNameView()?.text = mediaInfo.name
        // only media type 3 shows a duration
        if (mediaInfo.mediaType == 3) {
            holder.getDurationView()?.apply {
                this.visibility = View.VISIBLE
                // The duration is integer-divided by 1000 before formatting, e.g. 125400 becomes
                // 125.
                this.text = TPTimeUtils.getDurationStringWithChineseUnit(mediaInfo.duration.toInt() / 1000)
            }
        } else {
            holder.getDurationView()?.visibility = View.GONE
        }
        bindFileStatus(holder, fileInfo)
        updateCheckbox(holder, fileInfo)
        bindItemListeners(holder, fileInfo)
        // Must run before bindStatusViews, which hides the action container again for uploaded
        // files.
        holder.getActionContainer()?.visibility = if(editMode) View.GONE else View.VISIBLE
        bindStatusViews(holder, fileInfo)
        val path = mediaInfo.path

        // Loads the thumbnail from the media path and shows the error drawable when loading fails.
        TPImageLoaderUtil.getInstance().loadImg(
            BaseApplication.getInstance(),

            path, holder.getThumbnailView(),
            TPImageLoaderOptions().setErrPic(
                ContextCompat.getDrawable(
                    BaseApplication.getInstance(),
                    DrawableIds.thumbnailError
                )
            )
        )
    }

    override fun onBindChildViewHolder(
        holder: FileViewHolder,
        groupInfo: NVRMediaUploadFileGroupInfo,
        childIndex: Int,
        payloads: List<Any>
    ) {
        // An empty payload list means a full rebind.
        if(payloads.isEmpty()) {
            onBindChildViewHolder(holder, groupInfo, childIndex)
            return
        }
        val fileInfo = groupInfo.getFileOrNull(index = childIndex) ?: return
        // When both payloads are queued, only the checkbox branch runs, because this is an if/else
        // chain.
        if(payloads.contains(CHECK_PAYLOAD)) {
            updateCheckbox(holder, fileInfo)
            // Uploaded files hide the action container here as well, matching bindStatusViews.
            holder.getActionContainer()?.visibility = if(editMode || fileInfo.status == NVRMediaUploadFileStatus.UPLOADED) View.GONE else View.VISIBLE
        } else if(payloads.contains(PROGRESS_PAYLOAD)) {
            // A progress update assumes the file is uploading, so the pending label and status
            // icon are hidden and the bar is shown.
            TPViewUtils.setVisibility(View.GONE, holder.getStatusIcon(), holder.getPendingView())
            updateProgress(holder, fileInfo.calPercent())
            holder.getStatusView()?.apply {
                // A missing media size shows as 0 bytes instead of skipping the text.
                this.text = BaseApplication.getInstance().getString(ResourceIds.uploadProgressFormat, TPTransformUtils.getSizeStringFromBytes(fileInfo.uploadedSize.toDouble()), TPTransformUtils.getSizeStringFromBytes(fileInfo.media?.size?.toDouble() ?: 0.0))
            }
            updateCheckbox(holder, fileInfo)
        }
    }

    /**
     * Sets the progress bar, pending label and status icon for each file status; uploaded rows
     * only hide the action container here.
     */
    private fun bindStatusViews(holder: FileViewHolder, fileInfo: NVRMediaUploadFileInfo) {
        when (fileInfo.status) {
            NVRMediaUploadFileStatus.WAITING -> {
                updateProgress(holder, 0)
                holder.getStatusIcon()?.visibility = View.GONE
                holder.getPendingView()?.visibility = View.VISIBLE
            }

            NVRMediaUploadFileStatus.UPLOADING -> {
                updateProgress(holder, fileInfo.calPercent())
                TPViewUtils.setVisibility(View.GONE, holder.getStatusIcon(), holder.getPendingView())
            }

            NVRMediaUploadFileStatus.FAILED -> {
                holder.getStatusIcon()?.let { iv ->
                    iv.setOnClickListener {
                        // The failed icon calls onFileClick only outside edit mode; in edit mode
                        // the tap does nothing.
                        if (!editMode) {
                            listener.onFileClick(fileInfo)
                        }
                    }
                    // The icon is hidden for files flagged as missing, since there is nothing to
                    // act on.
                    iv.visibility = if(fileInfo.isFileNotExist()) View.GONE else View.VISIBLE
                }
                TPViewUtils.setVisibility(View.GONE, holder.getProgressBar(), holder.getPendingView())
            }

            NVRMediaUploadFileStatus.UPLOADED -> {
                holder.getActionContainer()?.visibility = View.GONE
            }

            else -> {}
        }
    }

    /**
     * Every call makes the bar visible and clears its bitmap, so callers hide the bar themselves
     * when it is not wanted.
     */
    private fun updateProgress(holder: FileViewHolder, progress: Int) {
        holder.getProgressBar()?.apply {
            visibility = View.VISIBLE
            setProgress(progress)
            setBitmap(null)
        }
    }

    /**
     * Failed rows show the error name in the error colour, uploaded rows show the total size, and
     * all other statuses show uploaded/total sizes in the normal colour.
     */
    private fun bindFileStatus(
        holder: FileViewHolder,
        fileInfo: NVRMediaUploadFileInfo
    ) {
        val mediaInfo = fileInfo.media ?: return
        holder.getStatusView()?.let { statusView ->
            when (fileInfo.status) {
                NVRMediaUploadFileStatus.FAILED -> {
                    statusView.text = fileInfo.errorName
                    statusView.setTextColor(
                        statusView.context.getColor(ColorRes.errorText)
                    )
                }

                NVRMediaUploadFileStatus.UPLOADED -> {
                    statusView.text = TPTransformUtils.getSizeStringFromBytes(mediaInfo.size.toDouble())
                    statusView.setTextColor(
                        statusView.context.getColor(ColorRes.normalText)
                    )
                }

                else -> {
                    statusView.text = statusView.context.getString(
                        ResourceIds.uploadProgressFormat,
                        TPTransformUtils.getSizeStringFromBytes(fileInfo.uploadedSize.toDouble()),
                        TPTransformUtils.getSizeStringFromBytes(mediaInfo.size.toDouble())
                    )
                    statusView.setTextColor(
                        statusView.context.getColor(ColorRes.normalText)
                    )
                }
            }
        }
    }

    private fun updateCheckbox(
        holder: FileViewHolder,
        fileInfo: NVRMediaUploadFileInfo
    ) {
        holder.getCheckView()?.let { iv ->
            iv.visibility = if (editMode) View.VISIBLE else View.GONE
            val checked = fileInfo.isChecked
            // Only failed and waiting files get a checked or unchecked image; every other status
            // shows the disabled image whatever isChecked says.
            val resId = when (fileInfo.status) {
                NVRMediaUploadFileStatus.FAILED, NVRMediaUploadFileStatus.WAITING -> if (checked) {
                    DrawableIds.checkboxChecked
                } else {
                    DrawableIds.checkboxUnchecked
                }

                else -> DrawableIds.checkboxDisabled
            }
            iv.setImageDrawable(ContextCompat.getDrawable(iv.context, resId))
        }
    }

    private fun bindItemListeners(
        holder: FileViewHolder,
        fileInfo: NVRMediaUploadFileInfo
    ) {
        // Records the raw touch-down point so the long-press menu can open where the finger
        // landed; returning false lets normal click handling go on.
        holder.itemView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                holder.touchRawX = event.rawX
                holder.touchRawY = event.rawY
            }
            false
        }
        holder.itemView.setOnLongClickListener { v ->
            if (!editMode) {
                // The menu opens only outside edit mode and for files that report canBeDeleted.
                if (v is ViewGroup && fileInfo.canBeDeleted()) {
                    listener.showFileMenu(
                        v,
                        fileInfo,
                        holder.touchRawX.toInt(),
                        holder.touchRawY.toInt()
                    )
                }
            }
            // Returns false, so the long press is reported as not consumed.
            false
        }
    }

    /**
     * Receives the menu request, retry-all, per-file delete and click, and group toggle events.
     */
    interface UploadActionListener {
        fun showFileMenu(
            parent: ViewGroup,
            fileInfo: NVRMediaUploadFileInfo,
            touchX: Int,
            touchY: Int
        )

        fun onRetryAllFailed()

        fun onDeleteFile(fileInfo: NVRMediaUploadFileInfo)

        fun onGroupToggled(groupInfo: NVRMediaUploadFileGroupInfo, isExpand: Boolean)

        fun onFileClick(fileInfo: NVRMediaUploadFileInfo)
    }

    companion object {
        /**
         * Each payload is a distinct object, so payload checks match by identity and the two
         * cannot be confused.
         */
        private val CHECK_PAYLOAD = Any()
        private val PROGRESS_PAYLOAD = Any()
    }

    override fun getGroupItem(groupIndex: Int): NVRMediaUploadFileGroupInfo {
        // An out-of-range index returns a new default group instead of throwing.
        return groupIndex.takeIf { it >= 0 && it <= groups.lastIndex }?.let { groups[it] } ?: NVRMediaUploadFileGroupInfo()
    }

    override fun getGroupCount(): Int = groups.size

    /**
     * Returns the adapter's live list typed as read-only, so later changes made by the adapter
     * show through it.
     */
    fun getGroups(): List<NVRMediaUploadFileGroupInfo> = groups

}
