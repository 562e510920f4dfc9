/*
 * Lets the user reorder one device's channels by dragging list rows, then save or reset that
 * order. start() packs the device id, list type and keyword into the intent, and initData2 hands
 * them to the view model before asking it to refresh. Each device emission from the view model
 * runs onDeviceUpdated, which rebuilds `channels`, the list the adapter binds. An ItemTouchHelper
 * is built around the adapter, and moveItem reorders `channels` and refills `sortedChannelIds`.
 * Save persists those ids, Reset persists an empty list, and every exit returns RESULT_FIRST_USER.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.devicelist.getSortedChannels
import app.devicelist.saveChannelSortOrder
import app.devicelist2.ChannelListViewModel
import app.devicelist2.NvrChannelSortCallback
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringIds
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.bean.ChannelForCover
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tplibcomm.ui.view.devicecover.ChannelCover
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.util.TPViewUtils
import devicelist.ServiceLocator
import devicelist.getDeviceListManager
import databinding.ChannelSortBinding
import androidx.core.content.ContextCompat

class NVRChannelListSortActivity :
    BaseVMActivity<ChannelListViewModel, ChannelSortBinding>() {

    /**
     * Latest device from the view model's live data. While it is null, onDeviceUpdated yields an
     * empty list and Reset, Save and moveItem write no sort order.
     */
    private var device: DeviceForList? = null
    /**
     * Nullable because it is only created in initView5. A device update that arrives earlier just
     * replaces `channels` without a refresh.
     */
    private var adapter: ChannelSortAdapter? = null
    /**
     * Rows call startDrag on this helper from their touch listener, so it must be attached before
     * any drag can begin.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    // onCreate 时是否已交由恢复逻辑处理，onDestroy 时据此决定是否跳过
    private var redirected: Boolean = false

    // 界面用的
    private var channels: MutableList<ChannelForList> = ArrayList()

    // 接口数据用的
    private val sortedChannelIds = ArrayList<Int>()

    /**
     * Builds a fresh list and swaps the field reference instead of mutating the old list. The
     * adapter reads the outer `channels` field on every bind and count, so the swap takes effect
     * on the next notify.
     */
    private fun onDeviceUpdated(deviceForList: DeviceForList?) {
        device = deviceForList

        val mutableList = mutableListOf<ChannelForList>()
        device?.apply {
            mutableList.addAll(
                getSortedChannels(
                    this,
                    viewModel.getChannelList()
                )
            )
        }
        // For example, a null device leaves mutableList empty, so the list shows zero rows.
        channels = mutableList

        adapter?.notifyDataSetChanged()
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing id becomes an empty string, so the view model is never given null here.
        val id = intent.getStringExtra("extra_cloud_device_id") ?: ""
        viewModel.setDeviceId(id)

        // The list-type extra becomes the channel index. getStatusTextId treats 1 specially, and
        // any nonzero value enables the unbind check in binding.
        val channelIndex = intent.getIntExtra("extra_list_type", 0)
        viewModel.setChannelIndex(channelIndex)

        val keyword = intent.getStringExtra("extra_group_id")
        viewModel.setKeyword(keyword)

        // Runs only after the id, index and keyword are all set, so the refresh uses all three.
        viewModel.refreshChannels()
    }

    override fun initView5(savedInstanceState: Bundle?) {

        binding.titleBar.apply {
            // Both title bar images are cleared so that only the Cancel and Reset texts show, and
            // the activity receives their clicks.
            updateLeftImage(0, null)
            updateRightImage(0, null)
            updateLeftText(getString(StringIds.common_cancel), this@NVRChannelListSortActivity)
            updateRightText(getString(StringIds.common_reset), this@NVRChannelListSortActivity)
            updateCenterText(getString(StringIds.nvr_channel_list_sort_title))
        }

        adapter = ChannelSortAdapter()
        binding.recyclerView.apply {
            adapter = this@NVRChannelListSortActivity.adapter
            layoutManager = LinearLayoutManager(this.context)
        }
        // The drag callback wraps this adapter instance, so the adapter must be created first.
        itemTouchHelper = this@NVRChannelListSortActivity.adapter?.let { ItemTouchHelper(NvrChannelSortCallback(it)) }
        itemTouchHelper?.attachToRecyclerView(binding.recyclerView)

        // The activity is registered as the click listener for the bottom bar. onClick then
        // dispatches by view id.
        TPViewUtils.setOnClickListenerTo(this, binding.bottomBar)

        if (!SPUtils.getBoolean(this, "channel_list_item_sort_guide", false)) {
            // The flag is written before the popup is shown, so the guide appears at most once per
            // stored preference, even if the popup is dismissed at once.
            SPUtils.putBoolean(this, "channel_list_item_sort_guide", true)
            CommonHelper.showImagePopup(
                this,
                binding.titleBar,
                0,
                0,
                Gravity.TOP or Gravity.END,
                DrawableIds.channelSortGuide,
                null
            )
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // This observer is the only caller of onDeviceUpdated, so the list stays empty until the
        // live data emits.
        viewModel.getDeviceLiveData().observe(this) { onDeviceUpdated(it) }
    }

    override fun onBackPressed() {
        // The result code is the same whether or not anything was saved, because Save also
        // finishes through this method.
        setResult(RESULT_FIRST_USER, Intent())
        finish()
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            IdRes.btnReset -> {
                // Restores the view model's list directly, without getSortedChannels. Clearing
                // sortedChannelIds means a later Save writes nothing more. The empty order is
                // persisted immediately, and the screen stays open.
                channels.clear()
                channels.addAll(viewModel.getChannelList())
                sortedChannelIds.clear()
                adapter?.notifyDataSetChanged()
                device?.apply {
                    saveChannelSortOrder(this, viewModel.getChannelIndex(), ArrayList())
                }
            }

            IdRes.btnBack -> onBackPressed()

            // sortedChannelIds is filled only by moveItem. If nothing was dragged, Save leaves the
            // stored order as it is.
            IdRes.btnSave -> {
                if (sortedChannelIds.isNotEmpty()) device?.apply {
                    saveChannelSortOrder(this, viewModel.getChannelIndex(), sortedChannelIds)
                }
                onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The recovery check runs before super.onCreate. When it redirects, super.onCreate and the
        // whole view and data setup are skipped.
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) {
            return
        }
        super.onDestroy()
    }

    override fun createBinding(): ChannelSortBinding {
        return ChannelSortBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): ChannelListViewModel {
        return ViewModelProvider(this)[ChannelListViewModel::class.java]
    }

    /**
     * Binds rows from the outer `channels` list with a single view type. Its count is that list's
     * size.
     */
    inner class ChannelSortAdapter : BaseRecyclerViewAdapter<ChannelViewHolder>() {
        override fun onBindCustomizeViewHolder(holder: ChannelViewHolder, position: Int) {
            val channel = channels[position]

            holder.run {

                // Reset to visible on every bind because rows are recycled. It is hidden again
                // below if none of its three children is visible.
                statusLayout.visibility = View.VISIBLE
                // 是否显示通道状态
                if (channel.isActive()) {
                    statusView?.visibility = View.VISIBLE
                    val channelStatusDrawable: Drawable? = if (channel.isOnline()) {
                        ContextCompat.getDrawable(
                            this@NVRChannelListSortActivity,
                            DrawableIds.channelOnline
                        )
                    } else {
                        ContextCompat.getDrawable(
                            this@NVRChannelListSortActivity,
                            DrawableIds.channelOffline
                        )
                    }
                    statusView?.setCompoundDrawablesWithIntrinsicBounds(
                        channelStatusDrawable,
                        null,
                        null,
                        null
                    )
                    // The text comes from getStatusTextId, and the icon is chosen only by online
                    // state.
                    statusView?.setText(getStatusTextId(channel))
                } else {
                    statusView?.visibility = View.GONE
                }

                // 是否隐藏通道
                aliasView.text = channel.getAlias()
                hideView.visibility =
                    if (channel.isHidden()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                // 设置通道的封面图
                channelCover?.setCover(
                    channel,
                    device?.isSupportDeposit() ?: false,
                    device?.isSleep() ?: false
                )

                // 设置在线通道是否已经解绑
                val isShowUnbindText = if (ServiceLocator.accessAccountService().isLoggedIn()
                    && viewModel.getChannelIndex() != 0
                    && channel.isOnline() && channel.isActive()
                ) {
                    // Checked only when the user is logged in, the index is nonzero, and the
                    // channel is online and active. The text shows when the lookup by the
                    // channel's device id and type 0 returns a deviceID of -1.
                    getDeviceListManager().getDeviceByIdAndType(channel.getDeviceId(), 0).deviceID == -1L
                } else false

                unbindView.visibility = if (isShowUnbindText) {
                    View.VISIBLE
                } else View.GONE

                // 三项都不显示时隐藏状态布局
                if (unbindView.visibility == View.GONE && hideView.visibility == View.GONE && statusView?.visibility == View.GONE) {
                    statusLayout.visibility = View.GONE
                }

                // 手指移动时开始拖动
                itemView.setOnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_MOVE) {
                        itemTouchHelper?.startDrag(holder)
                    }
                    false
                }
                TPViewUtils.setImageSource(
                    settingIcon,
                    DrawableIds.channelSortIcon
                )
            }
        }

        override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
            return ChannelViewHolder(
                LayoutInflater.from(parent.context).inflate(LayoutRes.channel_item, parent, false)
            )
        }

        override fun getCount(): Int {
            return channels.size
        }

        override fun getViewType(position: Int): Int {
            return 0
        }

        /**
         * Index 1 with an online channel gives the remote-added hint only when the device supports
         * remote play and the channel is dev-remote-added-only; otherwise it gives online. Every
         * other index gives plain online or offline.
         */
        fun getStatusTextId(channelForList: ChannelForList): Int {
            return when (viewModel.getChannelIndex()) {
                1 ->
                    if (channelForList.isOnline()) {
                        if (device != null && device!!.isSupportRemotePlay && channelForList.isDevRemoteAddedOnly()) {
                            StringIds.channel_remote_added_channel_hint
                        } else StringIds.common_online
                    } else StringIds.common_offline

                else -> if (channelForList.isOnline()) StringIds.common_online else StringIds.common_offline
            }
        }

        /**
         * Only the upper bounds are checked. For example, with [A,B,C], moveItem(2,0) removes C
         * and reinserts it, giving [C,A,B], and then the row move is notified.
         */
        fun moveItem(from: Int, to: Int) {
            if (from < itemCount && to < itemCount) {
                val moved = channels.removeAt(from)
                channels.add(to, moved)
                notifyItemMoved(from, to)

                device?.run {
                    // 修改通道顺序的时候，如果是拥有所有通道，就直接导入通道
                    if (channels.size == this.childCount) {
                        sortedChannelIds.clear()

                        // Each ChannelForList is read as a ChannelForCover to get its channel id.
                        for (channelForCover: ChannelForCover in channels) {
                            sortedChannelIds.add(channelForCover.getChannelID())
                        }
                    } else {

                        // 如果是按着指定的keyword存在的通道的话，就将其他 通道 也加入到 新的顺序中
                        val mutableListOf: MutableList<ChannelForList> = mutableListOf()
                        // The shown list is only a subset here. The device's full sorted child
                        // list is rebuilt, and the whole reordered list is saved.
                        mutableListOf.addAll(getSortedChannels(this, this.children))

                        // Both indices are checked against the full list. Out of range,
                        // sortedChannelIds keeps its previous contents.
                        if (to < mutableListOf.size && from < mutableListOf.size) {

                            // 从大的序列那取出出指定通道的index
                            val removeIndex = mutableListOf.indexOf(channels[from])
                            val addIndex = mutableListOf.indexOf(channels[to])

                            val channel = mutableListOf.removeAt(removeIndex)
                            mutableListOf.add(addIndex, channel)

                            sortedChannelIds.clear()

                            for (channelForCover: ChannelForCover in mutableListOf) {
                                sortedChannelIds.add(channelForCover.getChannelID())
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The status and cover views use safe casts, so they are null when the layout lacks them or
     * they have another type; every bind guards them with `?.`. The other views must exist in the
     * layout.
     */
    class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val aliasView: TextView = itemView.findViewById(IdRes.channelAliasTv)
        val statusView: TextView? = itemView.findViewById<View>(IdRes.channelStatusTv) as? TextView
        val channelCover: ChannelCover? = itemView.findViewById<View>(IdRes.channelCover) as? ChannelCover
        val hideView: TextView = itemView.findViewById(IdRes.channelHideTv)
        val dividerLine: View = itemView.findViewById(IdRes.channelDividerLine)
        val addIcon: ImageView = itemView.findViewById(IdRes.displayNewAddChannelIv)
        val unbindView: TextView = itemView.findViewById(IdRes.displayChannelUnbindTv)
        val statusLayout: LinearLayout = itemView.findViewById(IdRes.channelStatusLayout)
        val settingIcon: ImageView = itemView.findViewById(IdRes.channelSettingIv)

        /**
         * Runs once per holder rather than per bind. It sets hint size 12 and hides the cover's
         * play and status icons.
         */
        init {
            channelCover?.apply {
                setHintSize(12)
                setPlayIconVisible(false)

                setStatusIconVisible(false)
            }
        }
    }

    /**
     * The extras use the same keys initData2 reads, and the keyword may be null. With
     * CLEAR_TOP|SINGLE_TOP, an existing instance is reused, and the result returns under request
     * code 702.
     */
    companion object Launcher {
        @JvmStatic
        fun start(activity: Activity, devID: String, listType: Int, keyword: String?) {
            Intent(activity, NVRChannelListSortActivity::class.java).run {
                setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("extra_cloud_device_id", devID)
                putExtra("extra_list_type", listType)
                putExtra("extra_group_id", keyword)
                activity.startActivityForResult(this, 702)
            }
        }
    }
}
