/*
 * Builds the SIM card management screen: a list of the device's cards, a row for picking the card
 * in use and a smart-switch toggle. initData asks the view model for device, SIM and flow card
 * info and builds SimCardAdapter from whatever is already loaded, and initView wires the list and
 * both setting rows to that state. startObserve listens to the view model's save, select and
 * update LiveData and redraws labels, the switch, the adapter data and visibility from SettingUtil
 * and SettingManagerContext, not from the emitted values. A card change goes through an online
 * check, a picker, a confirmation and, when the view model reports a flow card service, a second
 * warning before devReqSetSIMCardSelected is sent.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.SimCardAdapter
import app.binding5.RecyclerSettingBinding
import app.filter.codes.ServiceLocator
import com.melsaro.ipc.R
import app.flowcard3.hasActiveOrStartedSpecialPackage
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.SIMCardInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils
import com.jaltatia.tpdevicesettingimplmodule.ui.viewmodel.SettingSIMCardManageViewModel as SimCardManageViewModel
import androidx.core.content.ContextCompat

class SettingSIMCardManageFragment : BaseDeviceDetailSettingVMFragment<SimCardManageViewModel, RecyclerSettingBinding>(false),
    SettingItemView.OnItemViewClickListener, SimCardAdapter.OnRechargeClickListener {
    /**
     * Built in initData only when the view model has device info; otherwise it stays null, and
     * every use goes through ?. so the list shows no cards and update events skip it.
     */
    private var simCardAdapter: SimCardAdapter? = null

    override fun refreshData() {
        // Called without the true flag that initData passes on the first load.
        viewModel.reqGetSIMCardAllInfo()
    }

    override fun onRecharge(cardIndex: Int) {
        // cardIndex is ignored; every recharge tap uses the single viewModel.flowCardInfo.
        goToAddSimCard()
    }

    /**
     * Hides the description text and item layout only when the external slot is empty and the
     * device lacks two built-in SIMs. Example: no external card and one built-in SIM gives GONE;
     * an inserted external card alone gives VISIBLE.
     */
    private fun updateSimViewsVisibility() {
        var visibility = View.VISIBLE
        if (!SettingUtil.findSimCard("external").slotInsert && !SettingUtil.hasTwoBuiltinSim()) {
            visibility = View.GONE
        }
        TPViewUtils.setVisibility(visibility, binding?.descriptionText, binding?.itemLayout)
    }

    override fun startObserve() {
        super.startObserve()
        // On success the switch is re-read from SettingManagerContext rather than set from the
        // emitted value; on failure the not-ready dialog is shown and the switch is left
        // unchanged.
        viewModel.saveStatus.observe(
            this
        ) { status ->
            if (status) {
                binding?.secondSettingItem?.updateSwitchStatus(SettingManagerContext.isSimCardSmartSwitchOn())
            } else {
                showSimNotReadyDialog()
            }
        }
        // A successful selection only refreshes the in-use card label; the card list itself is
        // refreshed by the update observer.
        viewModel.getSelectStatus().observe(
            this
        ) { status ->
            if (status) {
                binding?.firstSettingItem?.updateRightTv(SettingUtil.getInUseCardText(R.string.device_setting_sim_card_title))
            }
        }
        // With null deviceInfo the adapter update is skipped, but the label and visibility are
        // still refreshed.
        viewModel.getUpdateStatus().observe(this
        ) { status ->
            if (status) {
                val cardInfo = viewModel.deviceInfo
                if (cardInfo != null) {
                    simCardAdapter?.updateData(viewModel.getSimCardMap(), cardInfo)
                }
                binding?.firstSettingItem?.updateRightTv(SettingUtil.getInUseCardText(R.string.device_setting_sim_card_title))
                updateSimViewsVisibility()
            }
        }
    }

    private fun initTitleBar() {
        titleBar.updateCenterText(getString(R.string.setting_sim_card_manage))
        titleBar.updateDividerVisibility(View.VISIBLE)
        // The back image closes the whole host activity, not only this fragment.
        titleBar.updateLeftImage { settingActivity.finish() }
    }

    /**
     * Opens the cloud device page for the current flow card while it holds fewer than 6 packages.
     * Example: 5 packages opens the page; 6 or more shows the toast, with 6 formatted into the
     * message.
     */
    private fun goToAddSimCard() {
        if (viewModel.flowCardInfo.packageList.size < 6) {
            ServiceLocator.getServiceService().gotoCloudDevicePage(
                requireActivity(),
                deviceForSetting.getDevID(),
                listType,
                viewModel.flowCardInfo.iccID,
                false,
                viewModel.flowCardInfo.supplier
            )
        } else {
            showToast(getString(R.string.set_sim_card_activate_exceed_max_package, 6))
        }
    }

    private fun showCardSelectDialog() {
        // Selection starts at the card in use. Confirm dismisses first and continues only when a
        // different card was picked, so confirming the current card just closes the sheet.
        CustomLayoutDialog.init().setLayoutId(R.layout.setting_sim_card_select_dialog)
            .setConvertViewHolder { holder, dialogFragment ->
                val simCardSelectAdapter = CardSelectAdapter(viewModel.getSimCardMap())
                val cardRl = holder.getView(R.id.simCardRv) as RecyclerView
                cardRl.layoutManager = LinearLayoutManager(cardRl.context)
                cardRl.adapter = simCardSelectAdapter
                cardRl.addItemDecoration(
                    TPDividerItemDecoration(
                        activity,
                        1, ContextCompat.getDrawable(
                            requireContext(), R.drawable.sim_card_select_divider
                        )
                    ).apply {
                        // No divider is drawn under the last card row.
                        setLastItemDividerVisible(false)
                    }
                )

                holder.setOnClickListener(R.id.bottom_dialog_cancel_btn) { dialogFragment.dismiss() }

                holder.setOnClickListener(R.id.bottom_dialog_confirm_btn) {
                    dialogFragment.dismiss()
                    val selectedCardIndex = simCardSelectAdapter.getSelectedCardIndex()
                    if (selectedCardIndex != SettingUtil.findSimCard("inUse").cardIndex) {
                        showSwitchCardConfirm(selectedCardIndex)
                    }
                }
            }.setDimAmount(0.3f)
            .setShowBottom(true)
            .show(childFragmentManager)
    }

    private fun showSimNotReadyDialog() {
        // Shown when the view model reports that saving the smart-switch state failed.
        TipsDialog.newInstance(getString(R.string.device_setting_sim_card_out_of_use), null, false, false)
            .addButton(2, getString(R.string.common_known))
            .setOnClickListener { _, dialog -> dialog.dismiss() }
            .show(
                childFragmentManager
            )
    }

    private fun buildSelectedCardTip(selectedCardIndex: Int): String {
        // The wording depends on the card that is not in use: a flow card with an active or
        // started special package gets the package warning, any other card the linked-service
        // warning, each formatted with the selected index.
        return if (SettingUtil.findSimCard("unUse").flowCardInfoBean.hasActiveOrStartedSpecialPackage()) {
            getString(R.string.device_setting_change_sim_card_has_active_package, selectedCardIndex)
        } else {
            getString(R.string.device_setting_change_sim_card_has_linked_service, selectedCardIndex)
        }
    }

    private fun showSwitchCardDialog(selectedCardIndex: Int) {
        // Second warning, reached only when the view model reports a flow card service; only
        // button 2 (change SIM) sends the request.
        TipsDialog.newInstance(buildSelectedCardTip(selectedCardIndex), null, false, false)
            .addButton(2, getString(R.string.device_setting_sim_card_change_sim))
            .addButton(1, getString(R.string.common_cancel))
            .setOnClickListener { which, dialog ->
                dialog.dismiss()
                if (which == 2) {
                    viewModel.devReqSetSIMCardSelected(selectedCardIndex)
                }
            }
            .show(childFragmentManager)
    }

    /**
     * Replaces the card picker when the device is offline.
     */
    private fun showNoNetworkDialog() {
        TipsDialog.newInstance(getString(R.string.device_setting_change_sim_card_device_offline), null, false, false)
            .addButton(2, getString(R.string.common_known))
            .setOnClickListener { _, dialog ->
                dialog.dismiss()
            }
            .show(
                childFragmentManager
            )
    }

    private fun showSwitchCardConfirm(selectedCardIndex: Int) {
        // First confirmation after a different card is picked. Button 2 sends the request at once,
        // or, when the view model reports a flow card service, first opens the second warning;
        // button 1 drops the change.
        TipsDialog.newInstance(getString(R.string.device_setting_change_sim_card_tip), null, false, false)
            .addButton(2, getString(R.string.common_confirm))
            .addButton(1, getString(R.string.common_cancel))
            .setOnClickListener { which, dialog ->
                dialog.dismiss()
                if (which == 2) {
                    if (viewModel.hasFlowCardService()) {
                        showSwitchCardDialog(selectedCardIndex)
                    } else {
                        viewModel.devReqSetSIMCardSelected(selectedCardIndex)
                    }
                }
            }
            .show(
                childFragmentManager
            )
    }

    /**
     * Only turning the switch on is confirmed here; button 2 saves true and the switch redraw
     * waits for the saveStatus observer.
     */
    private fun showSmartSwitchDialog() {
        TipsDialog.newInstance(
            getString(R.string.device_setting_sim_card_smart_change_sim),
            getString(R.string.device_setting_sim_card_smart_change_sim_tips),
            false,
            false
        )
            .addButton(2, getString(R.string.iot_camera_theme_manager_enable))
            .addButton(1, getString(R.string.common_cancel))
            .setOnClickListener { which, dialog ->
                dialog.dismiss()
                if (which == 2) {
                    viewModel.saveSimCardState(true)
                }
            }.show(
                childFragmentManager
            )
    }

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): RecyclerSettingBinding {
        return RecyclerSettingBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): SimCardManageViewModel {
        // Scoped to this fragment, so the view model lives in the fragment's own ViewModelStore.
        return ViewModelProvider(this)[SimCardManageViewModel::class.java]
    }

    override fun initData() {
        // Refreshes device info before reading deviceInfo below; the adapter is built from the SIM
        // map as it stands now, and later results reach it through the update observer.
        viewModel.updateDeviceInfo()
        viewModel.reqGetSIMCardAllInfo(true)
        viewModel.getFlowCardInfo()
        val cardInfo = viewModel.deviceInfo
        if (cardInfo != null) {
            simCardAdapter =
                SimCardAdapter(viewModel.getSimCardMap(), cardInfo)
        } else {
            simCardAdapter = null
        }

        simCardAdapter?.setOnRechargeClickListener(this)
    }

    override fun initView() {
        initTitleBar()
        binding?.recyclerView?.let { rv ->
            rv.layoutManager = LinearLayoutManager(rv.context)
            // Takes whatever initData built, including null.
            rv.adapter = simCardAdapter
            // Keeps the spacing decoration from being added twice when initView runs again on the
            // same RecyclerView.
            if (rv.itemDecorationCount == 0) {
                rv.addItemDecoration(SimCardItemDecoration())
            }
        }
        updateSimViewsVisibility()
        binding?.firstSettingItem?.let { firstItem ->
            firstItem.setOnItemViewClickListener(this)
            firstItem.updateRightTv(
                SettingUtil.getInUseCardText(R.string.device_setting_sim_card_title)
            )
            // The card picker row appears only for multi-SIM devices that also support reading the
            // SIM configuration.
            firstItem.visibility =
                if (viewModel.deviceInfo
                        ?.isMultipleSIMCardDevice == true && viewModel.deviceInfo?.isSupportGetSIMConfig == true
                ) View.VISIBLE else View.GONE
        }
        binding?.secondSettingItem?.let { secondItem ->
            secondItem.setTwoLineWithSwitchStyle()
            secondItem.updateSwitchStatus(SettingManagerContext.isSimCardSmartSwitchOn())
            secondItem.setOnItemViewClickListener(this)
            // The smart-switch row appears only when the device supports smart switching.
            secondItem.visibility =
                if (viewModel.deviceInfo
                        ?.isSupportSIMCardSmartSwitch == true
                ) View.VISIBLE else View.GONE
        }
    }

    override fun onItemViewClicked(item: SettingItemView?) {
        // Only the picker row reacts to row taps; the smart-switch row reacts through
        // onItemSwitchClicked.
        if (item == binding?.firstSettingItem) {
            onCardSelectClicked()
        }
    }

    override fun onItemSwitchClicked(item: SettingItemView?) {
        if (item == binding?.secondSettingItem) {
            // Turning the switch off saves at once, while turning it on needs confirmation; in
            // both cases the switch redraws from the saveStatus result.
            if (SettingManagerContext.isSimCardSmartSwitchOn()) {
                viewModel.saveSimCardState(false)
            } else {
                showSmartSwitchDialog()
            }
        }
    }

    private fun onCardSelectClicked() {
        if (deviceForSetting.isOnline()) {
            showCardSelectDialog()
        } else {
            showNoNetworkDialog()
        }
    }

    /**
     * Single-choice list over the card map. The choice stays local until the confirm button reads
     * getSelectedCardIndex.
     */
    private inner class CardSelectAdapter(private var simCardInfoMap: Map<Int, SIMCardInfoBean>) :
        RecyclerView.Adapter<CardSelectAdapter.CardViewHolder>() {

        private var selectedCardIndex: Int = 0

        fun getSelectedCardIndex(): Int {
            return selectedCardIndex
        }

        init {
            // The card in use starts out checked when the sheet opens.
            selectedCardIndex = SettingUtil.findSimCard("inUse").cardIndex
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): CardViewHolder {
            return CardViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.setting_sim_card_manage_card_select_layout,
                    parent,
                    false
                )
            )
        }

        /**
         * Row position p binds map key p + 1; if that key is missing the row keeps its inflated
         * layout text and no click listener. With two built-in SIMs the description is the slot
         * number, otherwise the card type text.
         */
        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            // Card indexes in the map start at 1
            simCardInfoMap[position + 1]?.let { simCardInfoBean ->
                holder.getNameView().text =
                    getString(R.string.device_setting_sim_card_title, simCardInfoBean.cardIndex)
                if (SettingUtil.hasTwoBuiltinSim()) {
                    TPViewUtils.setText(
                        holder.getDescriptionView(),
                        context?.getString(
                            R.string.device_setting_sim_card_slot,
                            simCardInfoBean.cardIndex
                        )
                    )
                } else {
                    TPViewUtils.setText(
                        holder.getDescriptionView(),
                        SettingUtil.getCardTypeDescription(simCardInfoBean.type)
                    )
                }
                holder.getSelectIcon().visibility = if (simCardInfoBean.cardIndex != selectedCardIndex) View.GONE else View.VISIBLE
                holder.itemView.setOnClickListener {
                    // Tapping the checked row does nothing; any other row becomes selected and a
                    // full rebind moves the check icon.
                    if (selectedCardIndex != simCardInfoBean.cardIndex) {
                        selectedCardIndex = simCardInfoBean.cardIndex
                        notifyDataSetChanged()
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            // Rows bind fully only when the keys run from 1 to size. Example: keys {1, 2} give
            // positions 0 and 1, which look up keys 1 and 2.
            return simCardInfoMap.size
        }

        /**
         * Looks up the three row views once per inflated row, so binding does no findViewById
         * calls.
         */
        inner class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val simCardNameTv: TextView = view.findViewById(R.id.sim_card_name_tv)
            private val simCardDescriptionTv: TextView =
                view.findViewById(R.id.sim_card_description_tv)
            private val simCardSelectIv: ImageView = view.findViewById(R.id.sim_card_select_iv)

            fun getNameView(): TextView {
                return simCardNameTv
            }

            fun getDescriptionView(): TextView {
                return simCardDescriptionTv
            }

            fun getSelectIcon(): ImageView {
                return simCardSelectIv
            }
        }
    }
}
