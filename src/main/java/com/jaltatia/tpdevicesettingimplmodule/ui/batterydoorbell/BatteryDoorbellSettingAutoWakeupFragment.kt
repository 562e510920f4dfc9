/*
 * Shows the automatic wake-up settings of a battery doorbell panel: four switch rows that turn
 * event codes on and off, and a screen-duration row that opens a bottom dialog of light-off modes.
 * Switch taps edit the fragment's selectedTypes list and send the whole list through
 * savePanelConfig. Dialog rows save either advancedLightOffMode or lightOffMode, depending on
 * whether the device supports a light-off mode list. The view model's LiveData drives what is
 * shown: the lightOnEvents observer replaces selectedTypes and sets each switch, and two light-off
 * observers set the duration row's right-hand text.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding5.FragmentBatteryDoorbellAutoWakeupBinding
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import app.ringtone.PanelSettingViewModel
import app.utils.showPirDetectTips
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LightOffModeListItem
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils

class BatteryDoorbellSettingAutoWakeupFragment : BaseDeviceDetailSettingVMFragment<PanelSettingViewModel, FragmentBatteryDoorbellAutoWakeupBinding>(false),
    SettingItemView.OnItemViewClickListener {

    /**
     * One dialog instance is created with the fragment and reused on every open. Each show runs
     * the view-holder callback again, which builds a fresh adapter, and the adapter's row clicks
     * dismiss this same instance.
     */
    private val screenDurationDialog = CustomLayoutDialog.init()

    /**
     * Declared inner so that rows can read the fragment's viewModel and reach screenDurationDialog
     * and showSwitchTipsDialog. It is only created inside showScreenDurationDialog.
     */
    private inner class LightOffModeAdapter(context: Context, layoutId: Int) :
            BaseRecyclerAdapter<LightOffModeListItem>(context, layoutId) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
            return BaseRecyclerViewHolder(LayoutInflater.from(context)
                    .inflate(layoutRes, parent, false))
        }

        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            if (position >= itemCount) {
                return
            }
            val type = items[position].type
            val timeTextView = holder.getView<TextView>(IdRes.screen_duration_tv)
            val timeSelectImageView = holder.getView<ImageView>(IdRes.screen_duration_iv)
            val timeLayout = holder.getView<View>(IdRes.screen_duration_layout)
            TPViewUtils.setText(timeTextView, items[position].name)
            // With a light-off mode list, the tick shows on the row whose type equals
            // advancedLightOffMode. Otherwise lightOffMode is a Boolean and the tick shows where
            // it equals type == 1. For example, lightOffMode true ticks the type 1 row and false
            // ticks the type 0 row.
            TPViewUtils.setVisibility(
                if (viewModel.getDevice().isSupportLightOffModeList) {
                    if (viewModel.getAdvancedLightOffMode().value?.equals(type) == true) View.VISIBLE else View.GONE
                } else if (viewModel.getLightOffMode().value == (type == 1)) View.VISIBLE else View.GONE,
                timeSelectImageView
            )
            // The dialog is dismissed before the choice is checked, so it closes even when the
            // picked row is already the current mode and nothing is saved.
            timeLayout.setOnClickListener { view: View? ->
                screenDurationDialog.dismiss()
                // The position is read again at click time instead of using the bound position,
                // because the list may have changed after binding. A row no longer in the adapter
                // is ignored.
                val currentPosition = holder.adapterPosition
                if (currentPosition == RecyclerView.NO_POSITION || currentPosition >= itemCount) {
                    return@setOnClickListener
                }
                val chooseType =  this.items[currentPosition].type
                // List devices keep the choice as a type in advancedLightOffMode. Other devices
                // keep a Boolean in lightOffMode, compared here as chooseType == 1.
                if (viewModel.getDevice().isSupportLightOffModeList) {
                    val currentType = viewModel.getAdvancedLightOffMode().value
                    if (currentType != chooseType) {
                        if (chooseType == 0) {// 先弹窗提示，确认后再切换
                            showSwitchTipsDialog(true)
                        } else {
                            viewModel.savePanelConfig(advancedLightOffMode = chooseType)
                        }
                    }
                } else {
                    if (viewModel.getLightOffMode().value != (chooseType == 1)) {
                        if (chooseType == 1) {// 先弹窗提示，确认后再切换
                            showSwitchTipsDialog(false)
                        } else {
                            viewModel.savePanelConfig(lightOffMode = chooseType)
                        }
                    }
                }
            }
        }

    }

    /**
     * Holds the enabled wake-up event codes, 1 to 4 for the four switches. Each lightOnEvents
     * emission replaces it, and switch taps mutate it in place before it is sent whole to
     * savePanelConfig.
     */
    private var  selectedTypes = arrayListOf<Int>()
    /**
     * Read once when the fragment is constructed. If SettingManagerContext returns null, the list
     * is empty, so the list-mode dialog shows no rows and the advanced observer never sets text.
     */
    private val lightOffModeList = SettingManagerContext.getPanelLightOffModeList()?.lightOffModeList
        ?: arrayListOf()

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?) = FragmentBatteryDoorbellAutoWakeupBinding.inflate(inflater, container, false)

    /**
     * Both capability and config are refreshed when data is first set up. refreshData later
     * repeats only the config refresh, passing false.
     */
    override fun initData() {
        viewModel.refreshPanelCapability()
        viewModel.refreshPanelConfig()
    }

    override fun initView() {
        setupTitleBar()
        setupSettingItems()
    }

    override fun createViewModel() = ViewModelProvider(this).get(PanelSettingViewModel::class.java)


    override fun refreshData() {
        super.refreshData()
        viewModel.refreshPanelConfig(false)
    }

    private fun setupTitleBar() {
        titleBar.apply {
            updateCenterText(getString(StringRes.battery_doorbell_auto_wakeup))
            updateLeftImage(ResourceIds.titlebar_back) {
                settingActivity.finish()
            }
        }
    }

    private fun setupSettingItems() {
        // Each switch row is shown only when the panel capability reports support for that wake-up
        // trigger. All rows report clicks to this fragment.
        viewModel.getPanelCapability().apply {
            binding?.passByItem?.setSingleLineWithSwitchStyle()?.setOnItemViewClickListener(this@BatteryDoorbellSettingAutoWakeupFragment)?.setVisibility(if (isSupportPassByAutoWakeup()) View.VISIBLE else View.GONE)
            binding?.lingerItem?.setSingleLineWithSwitchStyle()?.setOnItemViewClickListener(this@BatteryDoorbellSettingAutoWakeupFragment)?.setVisibility(if (isSupportLingerAutoWakeup()) View.VISIBLE else View.GONE)
            binding?.doorbellCallItem?.setSingleLineWithSwitchStyle()?.setOnItemViewClickListener(this@BatteryDoorbellSettingAutoWakeupFragment)?.setVisibility(if (isSupportDoorbellCallAutoWakeup()) View.VISIBLE else View.GONE)
            binding?.disassembleItem?.setSingleLineWithSwitchStyle()?.setOnItemViewClickListener(this@BatteryDoorbellSettingAutoWakeupFragment)?.setVisibility(if (isSupportDisassembleAutoWakeup()) View.VISIBLE else View.GONE)
            // The duration row has no switch style. It is shown based on the device flag
            // isSupportLightOnDuration instead of the panel capability.
            binding?.screenDurationItem?.setOnItemViewClickListener(this@BatteryDoorbellSettingAutoWakeupFragment)?.setVisibility(if (!viewModel.getDevice().isSupportLightOnDuration) View.GONE else View.VISIBLE)
        }
    }

    private fun showScreenDurationDialog() {
        screenDurationDialog.setLayoutId(LayoutRes.dialog_screen_duration)
            .setConvertViewHolder({ viewHolder: CustomLayoutDialogViewHolder, baseDialog: BaseCustomLayoutDialog? ->
                viewHolder.setOnClickListener(IdRes.screen_duration_close_btn) { view: View? -> screenDurationDialog.dismiss() }
                // Devices with a light-off mode list show the list read at construction. Other
                // devices get two fixed entries, type 0 (ten seconds) and type 1 (off when the
                // person leaves), which match the Boolean lightOffMode.
                val lightOffModeList = if (viewModel.getDevice().isSupportLightOffModeList) {
                    this.lightOffModeList
                } else {
                    arrayListOf(
                        LightOffModeListItem(
                            0,
                            getString(StringRes.screen_duration_ten_second)
                        ),
                        LightOffModeListItem(
                            1,
                            getString(StringRes.screen_on_off_when_person_leave)
                        )
                    )
                }

                // The list is bound only when the dialog is attached to an activity, whose context
                // feeds the adapter and the layout manager.
                screenDurationDialog.activity?.let {
                    val recyclerView =
                        viewHolder.getView<RecyclerView>(IdRes.screen_duration_recycler_view)
                    val screenDurationAdapter = LightOffModeAdapter(it, LayoutRes.item_screen_duration)
                    screenDurationAdapter.setData(lightOffModeList)
                    recyclerView.layoutManager = LinearLayoutManager(it)
                    recyclerView.adapter = screenDurationAdapter
                }
            }).setDimAmount(0.3f).setShowBottom(true).show(childFragmentManager)
    }

    override fun startObserve() {
        super.startObserve()
        // A copy is taken so that later switch taps do not change the list held by the LiveData.
        viewModel.getLightOnEvents().observe(viewLifecycleOwner) { newList ->
            selectedTypes = ArrayList(newList)
            binding?.passByItem?.updateSwitchStatus(newList.contains(1)) // 过车
            binding?.lingerItem?.updateSwitchStatus(newList.contains(2)) // 逗留
            binding?.disassembleItem?.updateSwitchStatus(newList.contains(3)) // 拆除
            binding?.doorbellCallItem?.updateSwitchStatus(newList.contains(4)) // 门铃呼叫
        }
        viewModel.getOnline().observe(viewLifecycleOwner) { online ->
            if (online) {
                showPirDetectTips(requireFragmentManager(), tag + "_work_next_time_dialog", viewModel.isPirDetectionSupported())
            }
        }
        // Both light-off observers write the duration row's text. This one picks between two fixed
        // strings based on the Boolean value.
        viewModel.getLightOffMode().observe(viewLifecycleOwner) {
            binding?.screenDurationItem?.updateRightTv(
                getString(if (it) StringRes.screen_on_off_when_person_leave else StringRes.screen_duration_ten_second)
            )
        }
        // Looks up the name by type in lightOffModeList. If no item has the emitted type, the text
        // is left as it was.
        viewModel.getAdvancedLightOffMode().observe(viewLifecycleOwner) { type ->
            lightOffModeList.find { item ->
                item.type == type
            }?.name?.let {
                binding?.screenDurationItem?.updateRightTv(
                    it
                )
            }
        }
    }

    override fun onItemSwitchClicked(itemView: SettingItemView) {
        // Maps the tapped switch row to the event code that the lightOnEvents observer checks. Any
        // other view yields 0.
        val index = when (itemView) {
            binding?.passByItem -> {
                1
            }
            binding?.lingerItem -> {
                2
            }
            binding?.disassembleItem -> {
                3
            }
            binding?.doorbellCallItem -> {
                4
            }
            else -> {
                0
            }
        }
        // Turning a code off saves at once. Turning on pass-by (1) or linger (2) waits for the
        // confirmation dialog, while disassemble (3) and doorbell call (4) are added and saved at
        // once. For example, with [3] selected, tapping linger leaves the list at [3] until Enable
        // is pressed, then saves [3, 2].
        if (selectedTypes.contains(index)) {
            selectedTypes.remove(index)
            viewModel.savePanelConfig(lightOnEvents = selectedTypes)
        } else {
            if (index == 1 || index == 2) {
                showAddModeTipsDialog(index)
            } else {
                selectedTypes.add(index)
                viewModel.savePanelConfig(lightOnEvents = selectedTypes)
            }
        }
    }

    override fun onItemViewClicked(itemView: SettingItemView) {
        when (itemView) {
            binding?.screenDurationItem -> {
                showScreenDurationDialog()
            }
            else -> {
            }
        }
    }

    /**
     * Used by both dialog modes. On confirm (button id 2) it saves the type that triggered it:
     * advancedLightOffMode 0 in list mode, or lightOffMode 1 otherwise. Cancel saves nothing.
     */
    private fun showSwitchTipsDialog(isAdvancedMode: Boolean) {
        TipsDialog.newInstance(getString(StringRes.screen_duration_switch_tips), "", false, false)
            .addButton(1, getString(StringRes.common_cancel))
            .addButton(2, getString(StringRes.common_confirm))
            .setOnClickListener { dialogId,tipsDialog ->
                tipsDialog.dismiss()
                if (dialogId == 2) {
                    if (isAdvancedMode) {
                        viewModel.savePanelConfig(advancedLightOffMode = 0)
                    } else {
                        viewModel.savePanelConfig(lightOffMode = 1)
                    }
                }
            }
            .show(childFragmentManager)
    }

    private fun showAddModeTipsDialog(modeIndex:Int){
        // Uses the fragment's fragmentManager rather than childFragmentManager. If that manager is
        // null, no dialog appears and the code is not added. Only button id 2 adds modeIndex and
        // saves.
        fragmentManager?.also {
            TipsDialog.newInstance(getString(StringRes.auto_wakeup_enable_tips), "", false, false)
                .addButton(1, getString(StringRes.common_cancel))
                .addButton(2, getString(StringRes.common_enable))
                .setOnClickListener{ dialogId,tipsDialog ->
                    tipsDialog.dismiss()
                    if (dialogId == 2) {
                        selectedTypes.add(modeIndex)
                        viewModel.savePanelConfig(lightOnEvents = selectedTypes)
                    }

                }.show(it, this@BatteryDoorbellSettingAutoWakeupFragment.tag)
        }
    }
}
