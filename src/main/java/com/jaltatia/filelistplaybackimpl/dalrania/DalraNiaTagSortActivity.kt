/*
 * Lets the user reorder a list of tags by dragging, then saves the new order. The tag list arrives
 * as a parcelable extra, is sorted by its order field and shown in a RecyclerView. An
 * ItemTouchHelper driven by TagDragCallback rearranges tagList in place through
 * TagAdapter.moveItem. Tapping the right title text turns tagList's current sequence into 1-based
 * TagOrderBean entries and passes them to the view model. When the view model's order LiveData
 * reports true, the activity sets result code 1 and finishes.
 */
package com.jaltatia.filelistplaybackimpl.dalrania

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.filelistplaybackimpl.bean.TagOrderBean
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils
import app.ui.binding3.RecyclerTitleBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper
import dalrania.TagOrderViewModel

class DalraNiaTagSortActivity : BaseVMActivity<TagOrderViewModel, RecyclerTitleBinding>() {
    /**
     * Assigned in initView5 once the RecyclerView exists; the adapter's touch listener uses it to
     * start drags by hand.
     */
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * True when AppRecoveryUtils takes over in onCreate; onDestroy passes it back so that both
     * lifecycle methods skip the base class together.
     */
    private var blocked = false

    /**
     * Shared by the adapter, the drag callback and the save action; its sequence at save time
     * decides each tag's saved position.
     */
    private var tagList = arrayListOf<DalraNiaTagInfo>()
    private val tagAdapter = TagAdapter(this, LayoutRes.cloud_space_tag_sort_item)

    companion object {

        // The caller's result handler sees request code 2404, with result code 1 after a
        // successful save.
        fun start(activity: Activity, tagInfoList: ArrayList<DalraNiaTagInfo>) {
            val intent = Intent(activity, DalraNiaTagSortActivity::class.java)
            intent.putExtra("extra_tag_info_list", tagInfoList)
            activity.startActivityForResult(intent, 2404)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery handles the activity, super.onCreate is not called at all.
        blocked = AppRecoveryUtils.tryRecoverActivity(this)
        if (blocked) return
        super.onCreate(savedInstanceState)
    }

    override fun createBinding() = RecyclerTitleBinding.inflate(layoutInflater)

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing extra falls back to an empty list, which gives an empty screen and an empty
        // save.
        tagList = intent.getParcelableArrayListExtra("extra_tag_info_list") ?: arrayListOf()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        with(binding.titleBar) {
            updateLeftImage(-1, null)
            updateCenterText(getString(StringRes.cloud_space_tag_sort_title))
            updateLeftText(getString(StringRes.common_cancel)) { finish() }
            updateRightText(
                getString(StringRes.common_done),
                getColor(ColorRes.title_bar_right_text)
            ) {
                // Positions are 1-based, so tags A, B, C in that order give (A,1), (B,2), (C,3). A
                // tag with a null id is skipped but still uses up its index, so the tags after it
                // keep their on-screen positions.
                val orderList = ArrayList<TagOrderBean>()
                tagList.forEachIndexed { index, tagInfo ->
                    tagInfo.tagId?.toLong()?.let {
                        TagOrderBean(it, index + 1).run {
                            orderList.add(this)
                        }
                    }
                }
                viewModel.saveTagOrder(orderList)
            }
        }

        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(this@DalraNiaTagSortActivity)
            adapter = tagAdapter
            // setData sorts tagList itself in place by order, so the drag moves and the save both
            // work on that sorted sequence.
            tagAdapter.setData(tagList)
            // Long-press drag is turned off in the callback, so drags begin only from the touch
            // listener set in convert.
            itemTouchHelper = ItemTouchHelper(TagDragCallback()).apply {
                attachToRecyclerView(this@with)
            }
        }

        // The drag-to-sort guide is shown only once
        if (!SPUtils.getBoolean(this, "cloud_space_tag_item_sort_guide", false)) {
            // The flag is written before the popup is shown, so the guide is not shown again even
            // if this screen closes at once.
            SPUtils.putBoolean(this, "cloud_space_tag_item_sort_guide", true)
            CommonHelper.showImagePopup(
                this,
                binding.titleBar,
                0,
                TPScreenUtils.dp2px(-12),
                Gravity.END or Gravity.BOTTOM,
                DrawableRes.cloud_space_tag_sort_guide,
                null
            )
        }

    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Only a true value closes the screen; false leaves it open with the current order.
        viewModel.order.observe(this) {
            if (it) {
                setResult(1)
                finish()
            }
        }
    }

    override fun createViewModel() = ViewModelProvider(this).get(
        TagOrderViewModel::class.java
    )

    override fun onDestroy() {
        // Mirrors the early return in onCreate, so a recovered activity also skips
        // super.onDestroy.
        if (AppRecoveryUtils.restoreActivityState(this, blocked)) return
        super.onDestroy()
    }

    inner class TagAdapter(context: Context, layoutId: Int) :
        BaseRecyclerAdapter<DalraNiaTagInfo>(context, layoutId) {

        override fun setData(list: MutableList<DalraNiaTagInfo>?) {
            // sortBy is stable, so tags with equal order keep their incoming sequence. A null
            // list passes through as null.
            list?.sortBy { it.order }
            super.setData(list)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
            return BaseRecyclerViewHolder(
                LayoutInflater.from(context).inflate(layoutRes, parent, false)
            )
        }

        override fun convert(holder: BaseRecyclerViewHolder?, position: Int) {
            // Positions outside the item list bind nothing.
            if (position !in items.indices) {
                return
            }
            val tagItem = items[position]
            holder?.let {
                TPViewUtils.setText(
                    it.getView<TextView>(IdRes.cloud_space_tag_sort_item_name_tv),
                    tagItem.tagName
                )
                TPViewUtils.setText(
                    it.getView<TextView>(IdRes.cloud_space_tag_sort_item_file_count_tv),
                    getString(StringRes.cloud_space_tag_file_count, tagItem.tagCount)
                )
                // Dragging starts as soon as the finger moves on an item
                it.itemView.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_MOVE) {
                        itemTouchHelper?.startDrag(holder)
                    }
                    // Returning false leaves the touch event unconsumed, so the view's normal
                    // touch handling still runs.
                    return@setOnTouchListener false
                }
            }
        }

        fun moveItem(fromPosition: Int, toPosition: Int) {
            // Out-of-range positions are ignored, for example -1 (RecyclerView.NO_POSITION) from a
            // holder that is no longer bound.
            if (fromPosition !in 0 until items.size || toPosition !in 0 until items.size) {
                return
            }
            // Remove, then insert: moving from 0 to 2 in [A, B, C] gives [B, C, A].
            val tag = tagList.removeAt(fromPosition)
            tagList.add(toPosition, tag)
            notifyItemMoved(fromPosition, toPosition)
        }
    }

    inner class TagDragCallback : ItemTouchHelper.Callback() {

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // Only vertical dragging is allowed; the swipe flags are 0, so no swipe is ever
            // started.
            return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Returning true tells ItemTouchHelper the move was applied, so the drag carries on
            // from the new position.
            tagAdapter.moveItem(viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return true
        }

        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // Resets the elevation that onSelectedChanged raised, once the drag ends.
            viewHolder.itemView.translationZ = 0f
        }

        override fun onSelectedChanged(
            viewHolder: RecyclerView.ViewHolder?,
            actionState: Int
        ) {
            super.onSelectedChanged(viewHolder, actionState)
            // Any non-idle state lifts the item by drag_item_elevation, and falls back to 0 if the
            // view has no resources.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder?.itemView?.translationZ =
                    viewHolder?.itemView?.resources?.getDimensionPixelOffset(DimenRes.drag_item_elevation)
                        ?.toFloat() ?: 0f
            }
        }
    }
}
