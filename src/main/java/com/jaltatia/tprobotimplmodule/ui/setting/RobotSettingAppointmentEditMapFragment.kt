/*
 * Lets the user choose the map an appointment uses and which of that map's areas it covers, then
 * returns the choice to the hosting settings activity. The choice is either the default row or one
 * row from a loaded map list. On the first resume the view model loads the map list. Its observer
 * downloads the chosen map, that observer loads the map's areas, and the area observer starts
 * multi-area selection in the child map fragment. The default row and the list rows share
 * selectedCheckBox and selectedPosition, hiding the old tick before showing the new one.
 * setResultRefresh packs the map ID and area IDs into the result, and onBackPressed refuses to
 * leave while a list map is chosen with no area ticked.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.device.RobotSettingAppointmentEditMapBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.string as ResourceIds
import com.melsaro.ipc.R.id as ViewIds
import app.robot.RobotAppointmentViewModel
import com.jaltatia.tprobotimplmodule.bean.RobotMapManageBean
import com.jaltatia.tprobotimplmodule.ui.RobotMapFragment
import com.jaltatia.tprobotimplmodule.ui.widget.RobotMapManageView
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import androidx.core.content.ContextCompat

internal class RobotSettingAppointmentEditMapFragment :
    RobotSettingBaseVMFragment<RobotAppointmentViewModel, RobotSettingAppointmentEditMapBinding>(false) {

    /**
     * The tick icon now shown. Both the default row and the list rows swap it, and they compare it
     * by identity so a click on the row that is already chosen is ignored.
     */
    private var selectedCheckBox: ImageView? = null

    /**
     * Index into mapList of the chosen map, or -1 when the default row is chosen; each read of
     * mapList through it is first checked against the list size.
     */
    private var selectedPosition = -1

    /**
     * Area IDs to preselect once the areas arrive; replaced from the arguments and cleared
     * whenever a different map row is chosen.
     */
    private var selectedAreaIds = arrayListOf<Int>()

    private var mapList = arrayListOf<RobotMapManageBean>()

    private var mapAdapter: MapListAdapter? = null

    /**
     * Child fragment that draws the map and holds the live area selection; the result and the back
     * check read ticked areas from it, not from selectedAreaIds.
     */
    private val mapFragment = RobotMapFragment.newInstance()

    private var mapListLoaded = false

    override fun isTitleBarEnabled() = false

    /**
     * Map and area extras are added only when the default row is chosen or at least one area is
     * ticked. Example: position 2 in a list of 5 maps sends mapList[2].mapID, while position -1,
     * or a position outside the list, sends the fixed value 127.
     */
    override fun setResultRefresh() {
        val intent = Intent()
        intent.putExtra("setting_need_refresh", true)
        if (mapFragment.getSelectMapAreaIDs().size > 0 || selectedPosition == -1) {
            val mapId =
                if (selectedPosition != -1) {
                    if (mapList.size > selectedPosition && selectedPosition >= 0) {
                        mapList[selectedPosition].mapID
                    } else
                        127
                } else
                    127
            intent.putExtra("extra_appointment_bean_edit_map_id", mapId)
            val selectAreaIds = mapFragment.getSelectMapAreaIDs()
            // Area IDs are sent only for a list map with fewer than all its areas ticked. With
            // every area ticked, or with the default row, an empty list is sent instead.
            if (selectedPosition != -1 && selectAreaIds.size < mapFragment.getAreaViewCount())
                intent.putExtra("extra_appointment_bean_edit_map_selected_area_id", selectAreaIds)
            else
                intent.putExtra("extra_appointment_bean_edit_map_selected_area_id", arrayListOf<Int>())
        }

        // Result code 1 is set on every call, with or without the map extras.
        settingActivity?.setResult(1, intent)
    }

    /**
     * Reads the starting position and preselected areas from the arguments; a missing list keeps
     * the empty one. With the default row chosen, its tick is shown and the area section is
     * hidden.
     */
    override fun initData() {
        arguments?.let {
            selectedPosition = it.getInt("extra_appointment_bean_edit_map_position", -1)
        }
        arguments?.let {
            val selectedAreaIds = it.getIntegerArrayList("extra_appointment_bean_edit_map_selected_area_id")
            if (selectedAreaIds != null)
                this.selectedAreaIds = selectedAreaIds
        }

        binding?.let {
            if (selectedPosition == -1) {
                selectedCheckBox = it.defaultMapCheckboxIv
                it.defaultMapCheckboxIv.visibility = View.VISIBLE
                it.areaSelectLayout.visibility = View.GONE
            } else
                it.areaSelectLayout.visibility = View.VISIBLE
        }
    }

    override fun initView() {
        // Adds the map fragment under a tag built from this fragment's TAG and the map fragment's
        // own tag.
        childFragmentManager.beginTransaction().apply {
            this.add(ViewIds.map_fragment_container, mapFragment, TAG + RobotMapFragment.getTag())
            commit()
        }

        titleBar?.let {
            it.updateCenterText(getString(ResourceIds.appointment_edit_map_title), ContextCompat.getColor(it.context,
                ColorRes.title_text_color))
        }

        // Only the default row gets a listener here; list rows get theirs in
        // MapListAdapter.convert.
        binding?.let { vb ->
            vb.defaultMapLayout.setOnClickListener { onMapSelectClick(vb, it) }
            if (selectedPosition != -1) {
                vb.defaultMapCheckboxIv.visibility = View.GONE
            }
            vb.selectAllTv.setOnClickListener { onSelectAllClick(it) }
        }

        // The bottom bar stays hidden while the default row is chosen and is shown once a list row
        // is picked.
        if (selectedPosition == -1)
            setBottomBarVisible(false)

        initRecyclerView()
    }

    /**
     * Shows a tip and returns false when a list map is chosen and no area is ticked; otherwise it
     * returns true. The default row never blocks.
     */
    override fun onBackPressed(): Boolean {
        if (mapFragment.getSelectMapAreaIDs().size <= 0 && selectedPosition != -1) {
            showToast(getString(ResourceIds.no_area_selected_tip))
            return false
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // The map list is loaded on the first resume only, so area ticks made by the user are
        // kept when the screen returns.
        if (!mapListLoaded) {
            mapListLoaded = true
            viewModel.loadMapManageList()
        }
    }

    private fun initRecyclerView() {
        // Stays null when the fragment has no context, and the list then gets no adapter.
        mapAdapter = context?.let { MapListAdapter(it, LayoutIds.appointment_edit_map_item) }

        mapAdapter?.setData(mapList)
        binding?.run {
            mapListRv.apply {
                // List is laid out without vertical scrolling of its own
                layoutManager = object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                adapter = mapAdapter
            }
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): RobotSettingAppointmentEditMapBinding {
        return RobotSettingAppointmentEditMapBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): RobotAppointmentViewModel {
        return ViewModelProvider(this)[RobotAppointmentViewModel::class.java]
    }

    /**
     * The three observers below form a chain: map list, then downloaded map frame, then that map's
     * areas.
     */
    override fun startObserve() {
        super.startObserve()
        // 更新地图区域
        viewModel.mapAreaList.observe(viewLifecycleOwner) { areas ->
            mapFragment.startMultiAreaSelect(areas, selectedAreaIds, object : RobotMapManageView.SelectListener {
                // The select callback is always given Int.MAX_VALUE, then the select-all label is
                // refreshed from the new tick count.
                override fun onSelect(select: (Int) -> Unit) {
                    select(Int.MAX_VALUE)
                    updateTitleText()
                }

            })
            // The all-selected text is set when nothing was preselected or the preselection has as
            // many IDs as the map has areas; otherwise the label keeps its current text.
            if (selectedAreaIds.isEmpty() || areas.size == selectedAreaIds.size)
                binding?.selectAllTv?.text = getString(ResourceIds.all_areas_selected)
        }

        // 更新地图列表
        viewModel.mapManageBeanList.observe(viewLifecycleOwner) {
            mapList = it
            mapAdapter?.setData(mapList)
            // The map is downloaded only when the position fits the new list. Example: position 3
            // with a 3-item list downloads nothing.
            if (selectedPosition != -1 && it.size > selectedPosition && selectedPosition >= 0)
                viewModel.downloadMap(mapList[selectedPosition].mapID)
        }

        viewModel.currentMapBean.observe(viewLifecycleOwner) {
            // Area picking is switched off before the new frame is drawn; the areas requested next
            // start multi-area selection again.
            mapFragment.setAllowAreaSelect(false)
            mapFragment.updateMapFrame(it, false)
            if (selectedPosition != -1) {
                if (mapList.size > selectedPosition && selectedPosition >= 0)
                    viewModel.loadMapAreas(mapList[selectedPosition].mapID)
            }
        }
    }

    private fun setBottomBarVisible(isVisible: Boolean) {
        binding?.bottomBar?.visibility = if (isVisible) View.VISIBLE else View.GONE
        // The map fragment draws no border around its map view (its layout holds only the map),
        // so there is no border to hide here.
    }

    /**
     * Equal ticked and area counts give the all-selected text; any other count gives the partial
     * text. Example: 2 of 5 gives partial, and 0 of 0 gives all-selected.
     */
    private fun updateTitleText() {
        mapFragment.apply {
            this@RobotSettingAppointmentEditMapFragment.binding?.selectAllTv?.text =
                if (getSelectMapAreaIDs().size == getAreaViewCount())
                    getString(ResourceIds.all_areas_selected)
                else
                    getString(ResourceIds.areas_partially_selected)
        }
    }

    /**
     * Choosing the default row hides the old tick, sets the position to -1, and clears the
     * preselected areas. It also hides the bottom bar and the area section. Clicking it again
     * while it is chosen does nothing.
     */
    private fun onMapSelectClick(vb: RobotSettingAppointmentEditMapBinding, it: View) {
        if (selectedCheckBox != vb.defaultMapCheckboxIv) {
            selectedCheckBox?.visibility = View.GONE
            selectedCheckBox = vb.defaultMapCheckboxIv
            selectedCheckBox?.visibility = View.VISIBLE
            selectedPosition = -1
            setBottomBarVisible(false)
            selectedAreaIds.clear()
            vb.areaSelectLayout.visibility = View.GONE
        }
    }

    /**
     * Acts as a toggle: when every area is ticked they are cleared, otherwise resetAreaSelect is
     * called with multi-area selection on. The label is refreshed either way.
     */
    private fun onSelectAllClick(it: View?) {
        mapFragment.apply {
            if (getSelectMapAreaIDs().size == getAreaViewCount()) {
                clearAreaSelection()
            } else {
                resetAreaSelect(areaSelectEnable = true, selectSingleArea = false)
            }
        }

        updateTitleText()
    }

    companion object {}

    /**
     * Inner class so each row can read and change the fragment's shared selection state.
     */
    inner class MapListAdapter(context: Context, layoutId: Int) :
        BaseRecyclerAdapter<RobotMapManageBean>(context, layoutId) {
        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val data = items[position]

            (holder.getView(ViewIds.appointment_edit_map_tv) as TextView).text = data.mapName
            val selectedView = holder.getView(ViewIds.appointment_edit_map_checkbox_iv) as ImageView
            // Choosing a new row clears the preselected areas, moves the tick and stores the
            // position. It then downloads that map, whose observers go on to load its areas.
            holder.itemView.setOnClickListener {
                if (selectedCheckBox != selectedView) {
                    setBottomBarVisible(true)
                    selectedAreaIds.clear()
                    selectedCheckBox?.visibility = View.GONE
                    selectedCheckBox = selectedView
                    selectedCheckBox?.visibility = View.VISIBLE
                    selectedPosition = position
                    viewModel.downloadMap(mapList[position].mapID)
                    binding?.areaSelectLayout?.visibility = View.VISIBLE
                }
            }
            // While no tick is set, the row at the starting position takes it on bind, so a map
            // position passed in the arguments shows its tick when the list first arrives.
            if (selectedCheckBox == null && selectedPosition == position) {
                selectedCheckBox = selectedView
                selectedCheckBox?.visibility = View.VISIBLE
            }
        }
    }

}
