/*
 * Shows the user's tags in a list and switches between a normal mode and a manage mode in which
 * custom tags can be multi-selected and deleted. The view model's tags LiveData drives every
 * refresh: each emission resets the screen to normal mode and hands the list to TagAdapter, which
 * sorts it by order. Row clicks either toggle membership in selectedTags (manage mode) or open a
 * rename/delete sheet (normal mode). updateTitleBar rebuilds the title bar and bottom buttons from
 * manageMode, allSelected and selectedTags, so it must run after any of them change. Create,
 * rename and delete go through the view model.
 */
package com.jaltatia.filelistplaybackimpl.dalrania

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DetailPanelBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import app.obrazo.DalraNiaManager
import dalrania.CloudTagViewModel
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder
import com.jaltatia.uifoundation.dialog.PicEditTextDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.dialog.showByManager
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils

class DalraNiaTagManageActivity : BaseVMActivity<CloudTagViewModel, DetailPanelBinding>() {
    private var manageMode: Boolean = false
    private var allSelected: Boolean = false
    private var isRedirected: Boolean = false
    /**
     * Both labels are read once at construction and compared by text against tag names, so the two
     * built-in tags are recognized by their display name rather than by id.
     */
    private val manualCollectLabel: String =
        BaseApplication.instance.getString(StringRes.cloud_space_tag_manual_collect)
    private val autoCollectLabel: String =
        BaseApplication.instance.getString(StringRes.cloud_space_tag_auto_collect)
    /**
     * Cleared and rebuilt by setManageMode; toggled one row at a time by onTagSelected. Membership
     * relies on DalraNiaTagInfo equality.
     */
    private val selectedTags = mutableSetOf<DalraNiaTagInfo>()
    private val tagAdapter: TagAdapter
    /**
     * A null name is not equal to either label, so it counts as custom.
     */
    private fun isCustomTag(tag: String?): Boolean {
        return tag != manualCollectLabel && tag != autoCollectLabel
    }

    inner class TagAdapter(context: Context, layoutId: Int) :
        BaseRecyclerAdapter<DalraNiaTagInfo>(context, layoutId) {

        override fun setData(data: List<DalraNiaTagInfo>?) {
            // Sorting happens before the base adapter stores the list, e.g. orders 3, 1, 2 become
            // 1, 2, 3; a null list is passed through unsorted.
            super.setData(data?.sortedBy { it.order })
        }

        override fun convert(holder: BaseRecyclerViewHolder?, position: Int) {
            // Positions outside the current items are ignored so a stale bind cannot index past
            // the list.
            if (position >= 0 && position < items.size) {
                val item = items[position]
                holder?.let { viewHolder ->
                    val checkbox = viewHolder.getView<CheckBox>(IdRes.cloud_space_tag_manage_item_tag_selector_cb)
                    val tagName = viewHolder.getView<TextView>(IdRes.cloud_space_tag_manage_item_tag_name_tv)
                    val tagCount = viewHolder.getView<TextView>(IdRes.cloud_space_tag_manage_item_tag_file_count_tv)
                    val editIcon = viewHolder.getView<ImageView>(IdRes.cloud_space_tag_manage_item_tag_name_iv)
                    val topDivider = viewHolder.getView<View>(IdRes.cloud_space_tag_manage_item_top_divider_line)
                    val bottomDivider = viewHolder.getView<View>(IdRes.cloud_space_tag_manage_item_bottom_divider_line)
                    // 手动收藏和自动收藏标签不可点击
                    val isClickable = isCustomTag(item.tagName)
                    // Built-in tags are disabled in both modes, which is why select-all and the
                    // full-selection count leave them out.
                    TPViewUtils.setEnabled(isClickable, viewHolder.itemView, checkbox)
                    if (manageMode) {
                        // In manage mode the top divider is hidden only on the first row and the
                        // bottom divider shown only on the last, so dividers separate rows without
                        // doubling.
                        TPViewUtils.setVisibility(if (position == 0) View.GONE else View.VISIBLE, topDivider)
                        TPViewUtils.setVisibility(if (position == itemCount - 1) View.VISIBLE else View.GONE, bottomDivider)
                        TPViewUtils.setVisibility(View.VISIBLE, checkbox)
                        TPViewUtils.setVisibility(View.GONE, editIcon)
                        // Rows are recycled, so the checkbox is restored from selectedTags on
                        // every bind instead of keeping a previous row's state.
                        checkbox.isChecked = selectedTags.contains(item)
                    } else {
                        TPViewUtils.setVisibility(View.GONE, topDivider)
                        TPViewUtils.setVisibility(View.VISIBLE, bottomDivider)
                        TPViewUtils.setVisibility(View.GONE, checkbox)
                        TPViewUtils.setVisibility(if (isClickable) View.VISIBLE else View.GONE, editIcon)
                        // Unchecking here stops a row bound earlier in manage mode from carrying a
                        // checked box into normal mode.
                        checkbox.isChecked = false
                    }
                    TPViewUtils.setText(tagName, item.tagName)
                    TPViewUtils.setText(tagCount, getString(StringRes.cloud_space_tag_file_count, item.tagCount))
                    // The listener is replaced on each bind and captures this bind's item; rows
                    // without a tag id ignore clicks.
                    viewHolder.itemView.setOnClickListener {
                        if (viewHolder.adapterPosition >= 0 && viewHolder.adapterPosition < items.size) {
                            val id = item.tagId ?: return@setOnClickListener
                            if (manageMode) {     //从标签管理模式
                                val checkBox: CheckBox = viewHolder.getView(IdRes.cloud_space_tag_manage_item_tag_selector_cb)
                                // The tag is re-read at the holder's current position rather than
                                // the captured item, so a moved row toggles the tag it now shows.
                                onTagSelected(checkBox, items[viewHolder.adapterPosition])
                            } else {   //从普通模式
                                // A missing name is passed as empty text, which becomes the rename
                                // dialog's starting text.
                                showTagOperationDialog(id, item.tagName ?: "")
                            }
                        }
                    }
                }
            }
        }

        /**
         * Toggles the tag in selectedTags and the box together, then refreshes the title bar so
         * the selected count and delete button follow.
         */
        fun onTagSelected(box: CheckBox, tag: DalraNiaTagInfo) {
            val tagCount = viewModel.tags.value?.size ?: 0
            if (selectedTags.contains(tag)) { //已经选中
                selectedTags.remove(tag)
                box.isChecked = false
                allSelected = false
            } else {    //未选中
                selectedTags.add(tag)
                box.isChecked = true
                // The list counts as fully selected when the selection is two short of it, leaving
                // out the two rows isCustomTag rejects; e.g. with 5 tags, selecting 3 gives 3 + 2
                // == 5, so the left button switches to unselect-all.
                allSelected = selectedTags.size + 2 == tagCount
            }
            updateTitleBar()
        }

        /**
         * Inflates without attaching because the RecyclerView attaches the row itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
            return BaseRecyclerViewHolder(
                LayoutInflater.from(context).inflate(layoutRes, parent, false)
            )
        }
    }

    init {
        // The adapter is built at construction because tagAdapter is a val with no initializer;
        // inflation only happens later when rows are requested.
        tagAdapter = TagAdapter(this, LayoutRes.listitem_cloud_space_tag_manage)
    }

    override fun createViewModel(): CloudTagViewModel {
        return ViewModelProvider(this).get(CloudTagViewModel::class.java)
    }

    override fun createBinding(): DetailPanelBinding {
        return DetailPanelBinding.inflate(layoutInflater)
    }

    /**
     * label1 carries the tag limit hint filled with DalraNiaManager.pageSize; sectionTwo and
     * label2 route their clicks to onClick.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        updateTitleBar()
        val rv: RecyclerView = binding.recyclerView
        val mLayoutManager = LinearLayoutManager(this)
        rv.layoutManager = mLayoutManager
        rv.adapter = tagAdapter
        TPViewUtils.setText(binding.label1, getString(StringRes.cloud_space_tag_max_count_hint, DalraNiaManager.pageSize))
        TPViewUtils.setOnClickListenerTo(this, binding.sectionTwo, binding.label2)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // The result arrives through the tags observer, not as a return value.
        viewModel.loadTags()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.tags.observe(this) {
            // Every new list, whether from the first load, a reload or a change made in the view
            // model, drops the selection and returns to normal mode.
            setManageMode(false, false)
        }
    }

    /**
     * Resets the selection on every call; with all set, only custom tags are added. If tags have
     * not loaded yet, only the two flags change and neither the list nor the title bar is redrawn.
     */
    fun setManageMode(enable: Boolean, all: Boolean) {
        manageMode = enable
        allSelected = all
        val tags = viewModel.tags.value
        if (tags != null) {
            selectedTags.clear()
            if (allSelected) {
                selectedTags.addAll(tags.filter { isCustomTag(it.tagName) })
            }
            updateTitleBar()
            tagAdapter.setData(tags)
        }
    }

    /**
     * Each branch resets the title bar first, so switching modes never leaves the other mode's
     * buttons or listeners behind.
     */
    private fun updateTitleBar() {
        if (manageMode) {   //标签管理模式
            with(binding.titleBar) {
                //重置标题栏
                updateDividerVisibility(View.GONE)
                updateLeftImage(-1, null)
                updateRightImage(-1, null)
                updateCenterText(getString(StringRes.cloud_space_tag_selected_count, selectedTags.size))
                //全选标签按钮
                val leftText = if (allSelected) getString(StringRes.cloud_space_unselect_all) else getString(StringRes.cloud_space_select_all)
                updateLeftText(leftText) {
                    // Select-all and unselect-all both re-enter manage mode, which rebuilds
                    // selectedTags from scratch instead of editing it.
                    setManageMode(true, !allSelected)
                }
                //完成标签按钮
                val rightText = getString(StringRes.cloud_space_finish)
                updateRightText(rightText) {
                    setManageMode(false, false)
                }
            }

            //对下方两个按钮初始状态赋值
            TPViewUtils.setVisibility(View.GONE, binding.sectionTwo)
            //删除标签
            TPViewUtils.setText(binding.label2, StringRes.cloud_space_delete_tag)
            TPViewUtils.setBackgroundResource(binding.label2, DrawableRes.selector_delete_btn_bg)
            // Delete stays disabled until at least one tag is selected.
            TPViewUtils.setEnabled(selectedTags.size > 0, binding.label2)
            TPViewUtils.setVisibility(View.GONE, binding.label1)
        } else {    //标签管理普通模式
            with(binding.titleBar) {
                //重置标题栏
                updateDividerVisibility(View.VISIBLE)
                updateLeftText("")
                updateRightText("")
                //标签管理标题
                updateCenterText(getString(StringRes.cloud_space_tag_manage))
                //左返回键
                updateLeftImage(DrawableRes.title_bar_back) {
                    // onBackPressed closes the screen, so no result is set here.
                    onBackPressed()
                }
                //右删除键，进入标签管理模式
                updateRightImage(DrawableRes.title_bar_delete) {
                    // Entering manage mode starts with nothing selected.
                    setManageMode(true, false)
                }
            }
            TPViewUtils.setVisibility(View.VISIBLE, binding.sectionTwo)
            TPViewUtils.setText(binding.label2, StringRes.cloud_space_custom_tag)
            TPViewUtils.setBackgroundResource(binding.label2, DrawableRes.selector_confirm_btn_bg)
            val tagSize = viewModel.tags.value?.size ?: 0
            //描述栏提示
            if (tagSize < DalraNiaManager.pageSize) {
                TPViewUtils.setVisibility(View.GONE, binding.label1);
                TPViewUtils.setEnabled(true, binding.label2)   //添加标签
            } else {
                TPViewUtils.setVisibility(View.VISIBLE, binding.label1)
                TPViewUtils.setEnabled(false, binding.label2)
            }
            //删除按钮置灰
            TPViewUtils.setEnabled(tagSize > 2, binding.titleBar.rightImage)
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        if (v == binding.sectionTwo) {     //重新排序
            val tags = viewModel.tags.value
            // A null list is sent as an empty list so the sort screen always gets a value.
            DalraNiaTagSortActivity.start(this, tags ?: ArrayList())
        } else if (v == binding.label2) {  //添加自定义标签/删除标签操作
            //根据当前模式区分按钮功能
            if (manageMode) {   //删除按钮
                // Tags without an id are dropped, so fewer ids than selected rows can reach the
                // dialog.
                val ids = selectedTags.mapNotNull { it.tagId }
                showDeleteTagDialog(ArrayList(ids))
            } else {   //添加自定义标签:自定义标签弹窗
                showNamedTagDialog(false)
            }
        }
    }

    /**
     * Only request 2404 together with result 1 reloads the tags; any other return leaves the
     * current list and mode unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //从重排序完成界面返回应用更新后的顺序
        if (resultCode == 1
            && requestCode == 2404
        ) {
            // The reload arrives through the tags observer, which also leaves manage mode.
            viewModel.loadTags()
        }
    }

    /**
     * Shared by the manage-mode delete button and the single-tag sheet. Button 2 deletes and
     * button 1 cancels; the dialog is dismissed first and only id 2 calls deleteTags.
     */
    private fun showDeleteTagDialog(tagIds: ArrayList<Long>) {
        val bottomHintDialog = TipsDialog.newInstance(
            getString(StringRes.cloud_space_delete_tag_hint),
            null, false, false
        )
            .addButton(
                2,
                getString(StringRes.common_delete),
                ColorRes.red_text
            )
            .addButton(1, getString(StringRes.common_cancel))
            .setOnClickListener { id: Int, bindingView: TipsDialog ->
                bindingView.dismiss()
                if (id == 2) {
                    viewModel.deleteTags(tagIds)
                }
            }
        bottomHintDialog.showByManager(
            this, supportFragmentManager,
            "delete_tag_hint_dialog_tag", false
        )
    }

    /**
     * One dialog serves both creating and renaming; isRenamed picks the title and which view model
     * call runs on confirm. Existing tag names are handed to the dialog along with the old name as
     * starting text.
     */
    private fun showNamedTagDialog(
        isRenamed: Boolean,
        editingTagId: Long? = null, oldName: String = ""
    ) {
        val tags = viewModel.tags.value.orEmpty()
        val tagNames = ArrayList<String>().apply {
            tags.forEach { tag ->
                tag.tagName?.let { add(it) }
            }
        }
        val tittle = if (isRenamed) StringRes.cloud_space_rename_tag_tittle else StringRes.cloud_space_custom_tag
        val namedTagDialog =
            CommonWithPicEditTextDialog.newWithTagList(
                getString(tittle), false, false, 18,
                null, oldName, tagNames
            )
                .setOnConfirmClickListener { bindingView: PicEditTextDialog ->
                    bindingView.dismiss()
                    val newTagName = bindingView.editText.text
                    if (isRenamed) {
                        // A rename without an id does nothing after the dialog closes.
                        editingTagId?.let { id ->
                            viewModel.renameTag(newTagName, id)
                        }
                    } else {
                        viewModel.createTag(newTagName)
                    }
                }

        namedTagDialog.showByManager(
            this, supportFragmentManager,
            "named_tag_dialog_tag", false
        )
    }

    /**
     * Bottom sheet for one tag in normal mode: rename opens the name dialog with the current name,
     * delete opens the delete dialog with a one-item list, and cancel just closes.
     */
    private fun showTagOperationDialog(
        editingTagId: Long, oldName: String
    ) {
        CustomLayoutDialog.init()
            .setLayoutId(LayoutRes.dialog_cloud_space_tag_operation)
            .setConvertViewHolder { holder: CustomLayoutDialogViewHolder, dialog: BaseCustomLayoutDialog ->
                holder.setOnClickListener(IdRes.tag_operation_rename_tv) {
                    dialog.dismiss()
                    showNamedTagDialog(true, editingTagId, oldName)
                }
                holder.setOnClickListener(IdRes.tag_operation_delete_tv) {
                    dialog.dismiss()
                    showDeleteTagDialog(
                        arrayListOf(editingTagId)
                    )
                }
                holder.setOnClickListener(IdRes.tag_operation_cancel_tv) {
                    dialog.dismiss()
                }
            }
            .setDimAmount(0.3f)
            .setShowBottom(true)
            .showByManager(this, supportFragmentManager, "bottom_operation_dialog_tag", false)
    }

    companion object {
        /**
         * Starts this screen for a result with request code 2403.
         */
        fun start(hostActivity: Activity) {
            hostActivity.startActivityForResult(
                Intent(hostActivity, DalraNiaTagManageActivity::class.java),
                2403
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery redirects, onCreate returns before super.onCreate, so none of the base
        // setup runs.
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) {
            return
        }
        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        // The redirect flag from onCreate is passed back here; when restoreActivityState returns
        // true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)){
            return
        }
        super.onDestroy()
    }
}
