package com.jaltatia.devmanager.ui.devicelist

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.devicelist2.DeviceDragCallback
import app.devicelist2.DeviceListView
import app.devicelist2.DeviceListView2
import app.devicelist2.DeviceListView3
import app.devicelist2.DeviceMenuPopup
import app.devicelist2.DeviceMorePopup
import app.devicelist2.GroupDeviceListViewModel
import app.devicelist2.LightSceneAdapter
import com.jaltatia.busevent.BusEvent
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean
import com.jaltatia.tplibcomm.ui.view.devicecover.DeviceListCover
import com.melsaro.ipc.R
import devicelist.getDeviceListManager
import events.LinkageRefreshEvent
import kotlinx.coroutines.CoroutineScope
import linkage.ui.LinkageAdapter
import linkage.ui.LinkageDragCallback
import linkage.ui.LinkageListCallback
import ui.devicelist2.DeviceListItemHolder

/**
 * One group's page of the home tab (DeviceListPagerAdapter's pages in DeviceListAllFragment): the
 * devices of the group at the index in its arguments, from the host's groups, each as a cover card;
 * a tap or a long tap goes to the host (DeviceListView3), and the card's more button opens the
 * device's quick actions (DeviceMorePopup; a router's menu, DeviceMenuPopup) with the host as its
 * listener. The group's scenes come first, two cards a row (LinkageAdapter): a tap runs the scene
 * and the card's menu offers its quick entry and editing, both handled by the host. A scene card
 * held down is dragged to another scene's place (LinkageDragCallback, over the page's own scene
 * list); when it is let go the host leaves the scene list's edit mode, which saves the new order.
 * The device cards follow a header and a title row; a card held down is dragged to another card's
 * place (DeviceDragCallback, over the view model's device list): the drag is the host's sort mode,
 * and when the card is let go the host leaves it, which sends the new order to the cloud.
 * A smart lock's card tells its lock's state (a warning state in red); a smart light's tells whether
 * it is on and lists its light scenes, the one it is in marked, a tap on one setting it (the host's
 * onLightSceneClicked).
 */
class DeviceListSingleFragment : Fragment(), DeviceListView2 {

    override val viewModel: GroupDeviceListViewModel by lazy {
        ViewModelProvider(this)[GroupDeviceListViewModel::class.java]
    }

    private var recyclerView: RecyclerView? = null
    private var morePopup: PopupWindow? = null
    private val adapter = DeviceAdapter()
    /** The cards as DeviceDragCallback reads them: none selected, the group's devices after the title row. */
    private val deviceItems = object : DeviceListView {
        override val title: String get() = ""
        override val devices: MutableList<DeviceForList> get() = adapter.devices
        override val onlineDevices: MutableList<DeviceForList> get() = ArrayList()
        override val selectedDevices: MutableList<DeviceForList> = ArrayList()
        override val isSelectionMode: Boolean get() = false
        override fun setLoading(boolean: Boolean) {}
        override val activity: Activity get() = requireActivity()
        override val presenter: CoroutineScope get() = viewLifecycleOwner.lifecycleScope
        override fun onItemChanged(position: Int, payload: Int) = adapter.notifyItemMoved(position, payload)
        override fun updateProgress(progress: Int, total: Int) = adapter.notifyItemRangeChanged(progress, total)
    }
    private val deviceDrag = DeviceDragCallback(deviceItems).apply {
        setSwipeListener(object : DeviceDragCallback.StateListener {
            override fun onStateChanged(active: Boolean) {
                host?.onSortModeChanged(active)
            }
        })
    }
    /** The scene list the view model published: drag moves its items, and the host saves it. */
    private var scenes: MutableList<LinkageSceneInHomeBean> = ArrayList()
    private val sceneItems = object : LinkageListCallback {
        override fun getItems(): List<LinkageSceneInHomeBean> = scenes
        override fun onItemMoved(fromPosition: Int, toPosition: Int) {
            sceneAdapter.notifyItemMoved(fromPosition, toPosition)
        }
    }
    private val sceneAdapter: LinkageAdapter = LinkageAdapter(callback = sceneItems)
    private val sceneDrag = LinkageDragCallback(sceneItems).apply {
        setStateListener(object : LinkageDragCallback.OnStateChangeListener {
            override fun onStateChanged(isDragging: Boolean) {
                host?.onLinkageListModeChanged(isDragging)
            }
        })
    }

    /** The home's scenes were read again from the cloud: this page takes its room's anew. */
    private val sceneRefresh = object : BusEvent<LinkageRefreshEvent> {
        override fun onReceiveEvent(event: LinkageRefreshEvent) {
            if (view != null) syncCurrentList()
        }
    }

    private val host: DeviceListView3?
        get() = parentFragment as? DeviceListView3 ?: activity as? DeviceListView3

    override val positionRange: Pair<Int, Int>
        get() {
            val manager = recyclerView?.layoutManager as? LinearLayoutManager ?: return Pair(-1, -1)
            return Pair(manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition())
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_device_list_single, container, false)
        recyclerView = view.findViewById<RecyclerView>(R.id.device_list_single_rv).also {
            it.layoutManager = GridLayoutManager(requireContext(), 2).apply {
                // A scene takes half a row, a device card a whole one.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int = if (position < scenes.size) 1 else 2
                }
            }
            it.adapter = ConcatAdapter(sceneAdapter, adapter)
            ItemTouchHelper(sceneDrag).attachToRecyclerView(it)
            ItemTouchHelper(deviceDrag).attachToRecyclerView(it)
        }
        sceneAdapter.setFragmentManager(parentFragmentManager)
        sceneAdapter.setClickListener(host)
        sceneAdapter.setEditListener(host)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.position = arguments?.getInt("extra_device_list_group_index", 0) ?: 0
        viewModel.observeDevices(viewLifecycleOwner) { adapter.show(it.first) }
        viewModel.observeScenes(viewLifecycleOwner) {
            scenes = it.first as? ArrayList<LinkageSceneInHomeBean> ?: ArrayList(it.first)
            sceneAdapter.notifyDataSetChanged()
        }
        BaseApplication.getInstance().busManager.register(LinkageRefreshEvent::class.java, sceneRefresh)
        syncCurrentList()
    }

    /**
     * Takes the group at this page's index from the host again and reloads its devices.
     */
    fun syncLoadedData(devListVer: Any?) {
        syncCurrentList(devListVer)
    }

    override fun syncCurrentList(params: Any?) {
        viewModel.group = host?.viewModel?.groups?.getOrNull(viewModel.position)
        viewModel.refresh(params)
    }

    /**
     * Closes the device's popup this page last opened from a card, if one is open.
     */
    override fun dismissMoreMenu() {
        morePopup?.dismiss()
        morePopup = null
    }

    override fun onDestroyView() {
        BaseApplication.getInstance().busManager.unregister(LinkageRefreshEvent::class.java, sceneRefresh)
        recyclerView = null
        super.onDestroyView()
    }

    /** An empty header row and the title row, then the cards: the rows DeviceDragCallback counts. */
    private inner class DeviceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /** The view model's list itself, which a drag reorders and the host saves. */
        var devices: MutableList<DeviceForList> = ArrayList()

        fun show(list: List<DeviceForList>) {
            devices = list as? MutableList<DeviceForList> ?: ArrayList(list)
            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int): Int = minOf(position, 2)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                0 -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_empty_layout, parent, false)) {}
                1 -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.device_list_title_item, parent, false).also {
                    (it as TextView).setText(R.string.device_list_single_devices_title)
                }) {}
                else -> DeviceHolder(inflater.inflate(R.layout.item_device_list_single, parent, false))
            }
        }

        override fun getItemCount(): Int = if (devices.isEmpty()) 0 else devices.size + 2

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder !is DeviceHolder) return
            val device = devices[position - 2]
            holder.cover.updateDevice(device)
            holder.name.text = device.getAlias()
            bindState(holder, device)
            holder.itemView.setOnClickListener { host?.onBeanClicked(device) }
            holder.itemView.setOnLongClickListener { host?.onBeanLongClicked(device) ?: false }
            // A router's card opens the router menu; every other device's card opens its quick
            // actions for the whole device.
            holder.more.setOnClickListener { anchor ->
                val listener = host ?: return@setOnClickListener
                if (device.isRouter()) {
                    morePopup = DeviceMenuPopup(anchor.context, device, listener).apply {
                        itemCount = (contentView as ViewGroup).children.count { it.visibility == View.VISIBLE }
                    }.also { it.showAsDropDown(anchor) }
                } else {
                    morePopup = DeviceMorePopup(anchor.context, device, listener).also { it.showAsDropDown(anchor) }
                }
            }
        }
    }

    private fun bindState(holder: DeviceHolder, device: DeviceForList) {
        val isLight = device.isSmartLight() || device.isSmartLightGroup()
        holder.state.visibility = if (device.isSmartLock() || isLight) View.VISIBLE else View.GONE
        holder.scenes.visibility = View.GONE
        if (device.isSmartLock()) {
            val lock = device.smartLockInfo
            holder.state.text = lock.lockStatusDesc
            holder.state.setTextColor(holder.state.context.getColor(
                if (lock.isWarning) R.color.device_card_state_warning else R.color.device_card_state_normal))
        } else if (isLight) {
            holder.state.text = getString(if (device.getLightStatus()) R.string.device_card_light_on else R.string.device_card_light_off)
            holder.state.setTextColor(holder.state.context.getColor(R.color.device_card_state_normal))
            val scenes = getDeviceListManager().getLightSceneList(device.deviceUuid).orEmpty()
            if (scenes.isNotEmpty()) {
                holder.scenes.visibility = View.VISIBLE
                holder.sceneAdapter.setUseAlternateIcons(device.isSmartLightGroup())
                holder.sceneAdapter.setSelectedSceneId(getDeviceListManager().getDeviceModelName(device.deviceUuid))
                holder.sceneAdapter.setOnSceneClickListener(object : LightSceneAdapter.SceneClickListener {
                    override fun onSceneClick(scene: LightSceneBean) {
                        host?.onLightSceneClicked(device, scene)
                    }
                })
                holder.sceneAdapter.setData(ArrayList(scenes))
            }
        }
    }

    private class DeviceHolder(view: View) : DeviceListItemHolder(view) {
        val cover: DeviceListCover = view.findViewById(R.id.device_list_single_cover)
        val name: TextView = view.findViewById(R.id.device_list_single_name)
        val more: View = view.findViewById(R.id.device_list_single_more)
        val state: TextView = view.findViewById(R.id.device_list_single_state)
        val scenes: RecyclerView = view.findViewById(R.id.device_list_single_scenes)
        val sceneAdapter = LightSceneAdapter(view.context, R.layout.item_light_scene)

        init {
            scenes.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            scenes.adapter = sceneAdapter
        }
    }
}
