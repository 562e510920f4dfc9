/*
 * Shows a flow card's status screen and routes its actions. newInstance4 packs the arguments,
 * initData copies them into fields and the view model, and initView wires click targets and the
 * list before asking the view model for card info and upgradeable items. Each card info delivered
 * through infoLiveData is stored in the list adapter and then drives refreshViews. refreshViews
 * picks an active or inactive style from the adapter's package lists, and the active style then
 * splits on isLandscape into two layouts that show and hide the same shared views. Clicks, the
 * purchase action and the two dialogs all end in view-model calls or activity launches.
 */
package com.jaltatia.tpserviceimplmodule.flowcard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.tpserviceimplmodule.databinding.StatusListBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.decoration.DashedLineDecoration
import app.flow.FlowCardInfoViewModel
import app.flowcard.FlowCardMyMenuAdapter
import app.flowcard2.formatDateRange
import app.flowcard2.getSizeLeadingPart
import app.flowcard2.getSizeTrailingPart
import app.flowcard3.allPackagesSpecial
import app.flowcard3.formatDateString
import app.flowcard3.formatIccId
import app.flowcard3.getLatestEndDateOverall
import app.flowcard3.getTotalPackageCount
import app.flowcard3.hasActiveSecondaryPackage
import app.flowcard3.hasActiveSpecialPackage
import app.flowcard3.hasLifeTimePackage
import app.flowcard3.isLandscapePage as isLandscape
import app.track.TrackProxy
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tpserviceexportmodule.bean.FlowPackageInfoBean
import com.jaltatia.tpserviceexportmodule.ui.FlowCardServiceExportFragment
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceAgreementActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealSelectActivity
import com.jaltatia.tpserviceimplmodule.order.OrderActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils

@Route(path = "/Service/FlowCardServiceFragment")
class FlowCardServiceFragment : FlowCardServiceExportFragment<FlowCardInfoViewModel, StatusListBinding>(), View.OnClickListener, FlowCardMyMenuAdapter.CardMenuListener {

    /**
     * Passed to fetchCardInfo and to the to-be-used package screen; false when the argument is
     * absent.
     */
    var cloudRefresh = false

    var showOrderLayout = false

    /**
     * Used for the meal-selection and package screens, while cloudDeviceId feeds the view-model
     * fetch, the device lookup and the ICC sync.
     */
    var deviceId = ""

    /**
     * Stays -1 when no channel argument was supplied.
     */
    var channelId = -1

    var cloudDeviceId = ""

    /**
     * The adapter also holds the current card info, and refreshViews and the style methods read
     * every package list from it, so it must be updated before refreshViews runs.
     */
    private val dataStore = FlowCardMyMenuAdapter(this)

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): StatusListBinding {
        return StatusListBinding.inflate(inflater, container, false)
    }

    override fun initVM(): FlowCardInfoViewModel {
        return ViewModelProvider(this).get(FlowCardInfoViewModel::class.java)
    }

    /**
     * Reads the same bundle keys that newInstance4 writes; missing arguments become empty strings,
     * -1 or false. initView reads showOrderLayout, cloudRefresh and cloudDeviceId, so these fields
     * must be set before it runs.
     */
    override fun initData(bundle: Bundle?) {
        deviceId = arguments?.getString("extra_device_id").orEmpty()
        channelId = arguments?.getInt("extra_channel_id", -1) ?: -1
        cloudDeviceId = arguments?.getString("extra_cloud_device_id").orEmpty()
        cloudRefresh = arguments?.getBoolean("extra_cloud_refresh", false) ?: false
        showOrderLayout = arguments?.getBoolean("need_show_order_layout", false) ?: false
        // The selected ICC id and the builtin flag go straight to the view model rather than into
        // fields.
        viewModel.selectedIccId = arguments?.getString("extra_icc_id").orEmpty()
        viewModel.builtin = arguments?.getBoolean("extra_show_builtin_card", false) ?: false
    }

    override fun initView(bundle: Bundle?) {
        // Both sections start hidden and are revealed by refreshViews once the first card info
        // arrives.
        TPViewUtils.setVisibility(View.GONE, binding?.footerLayout, binding?.linearLayout)
        TPViewUtils.setVisibility(if (showOrderLayout) View.VISIBLE else View.GONE, binding?.bottomContainer)
        // All of these views share onClick; bagLayout's listener is set again, or cleared, by
        // applyFlowCardLayout.
        TPViewUtils.setOnClickListenerTo(this, binding?.titleText, binding?.emptyText, binding?.footerText,
            binding?.emptyBinding?.packageLayout, binding?.emptyBinding?.bagLayout, binding?.emptyBinding?.orderLayout,
            binding?.emptyBinding?.iccidText, binding?.bottomLayout
        )
        binding?.recyclerView?.run {
            layoutManager = LinearLayoutManager(activity)
            (layoutManager as LinearLayoutManager).orientation = RecyclerView.VERTICAL
            adapter = dataStore
            addItemDecoration(DashedLineDecoration())
            isFocusable = false
        }
        // The result comes back through infoLiveData, which startObserve observes.
        viewModel.fetchCardInfo(cloudRefresh, cloudDeviceId)
        viewModel.loadUpgradeableItems()
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        // Each branch compares the clicked view with a binding view; when the binding is null
        // those entries are null and cannot match the non-null v.
        when (v) {
            binding?.titleText -> activity?.run {
                MealSelectActivity.launchFlowCardWithSupplier(
                    this, this@FlowCardServiceFragment.deviceId, channelId,
                    viewModel.infoLiveData.getValue()?.iccID.orEmpty(),
                    viewModel.infoLiveData.getValue()?.supplier.orEmpty()
                )
            }
            binding?.emptyText -> handleCardAction()
            binding?.emptyBinding?.packageLayout -> activity?.run {
                FlowCardPackageToBeUsedActivity.startForResult(
                    this, this@FlowCardServiceFragment.deviceId, channelId, cloudDeviceId,
                    viewModel.infoLiveData.getValue()?.iccID.orEmpty(),
                    cloudRefresh
                )
            }
            binding?.emptyBinding?.bagLayout -> activity?.run {
                // Falls back to a default FlowCardInfoBean when no card info has arrived yet.
                FlowCardPackageUsedActivity.start(this, viewModel.infoLiveData.getValue() ?: FlowCardInfoBean())
            }
            binding?.footerText -> {
                // The integer code passed depends only on whether the adapter's card info reports
                // isLandscape.
                CloudServiceAgreementActivity.startFromFragment(this,
                    if (dataStore.cardInfo.isLandscape()) 8
                    else 7
                )
            }
            binding?.emptyBinding?.orderLayout -> activity?.run {
                ServiceHub.instance.deviceSettingService.startFlowCardInfo(this, cloudDeviceId, channelId)
            }
            binding?.emptyBinding?.iccidText -> {
                // If the service is missing or is not a ClipboardManager, nothing is copied and no
                // toast is shown.
                val clipBoard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                val clip = ClipData.newPlainText("clipboard_iccid", viewModel.infoLiveData.getValue()?.iccID ?: "")
                clipBoard?.let {
                    clipBoard.setPrimaryClip(clip)
                    showToast(resources.getString(StringRes.copy_success))
                }
            }
            (binding?.bottomLayout ?: null) -> {
                activity?.let { OrderActivity.startOrderReturning(it, 0, -2, true) }
            }
        }
    }

    override fun startObserve() {
        super.startObserve()

        // The adapter is given the new bean before refreshViews runs, because every view decision
        // reads the adapter's state.
        viewModel.infoLiveData.observe(viewLifecycleOwner) { bean ->
            dataStore.cardInfo = bean
            refreshViews()
        }
        // A toast appears only when the loading state is true; false is ignored.
        viewModel.loadingState.observe(viewLifecycleOwner) { state ->
            if (state) showToast(getString(StringRes.flow_card_toast))
        }
    }

    private fun refreshViews() {
        // Revealed only on the first refresh, when both sections are still in the GONE state set
        // by initView.
        if (binding?.footerLayout?.visibility == View.GONE && binding?.linearLayout?.visibility == View.GONE) {
            TPViewUtils.setVisibility(View.VISIBLE, binding?.footerLayout, binding?.linearLayout)
        }
        binding?.emptyBinding?.cardTitleText?.text = getString(StringRes.flow_card_iccid_title, dataStore.cardInfo.formatIccId())
        // The status section shows when the adapter has either visible or active packages.
        val visible = dataStore.visiblePackages.isNotEmpty() || dataStore.activePackages.isNotEmpty()
        TPViewUtils.setVisibility(if (visible) View.VISIBLE else View.GONE, binding?.statusBinding?.root)
        // The inactive style needs both lists to be empty; for example, an empty allPackages with
        // one active package still gets the active style.
        if (dataStore.allPackages.isEmpty() && dataStore.activePackages.isEmpty()) {
            binding?.emptyBinding?.statusText?.text = getString(StringRes.flow_card_status_inactive)
            applyInactiveStyle()
        } else {
            binding?.emptyBinding?.statusText?.text = getString(StringRes.flow_card_status_active)
            applyActiveStyle()
        }
        // Set again on every refresh, so the action area always leads to handleCardAction.
        binding?.emptyBinding?.actionLayout?.setOnClickListener { onPurchaseClick(it) }
    }

    private fun applyActiveStyle() {
        binding?.emptyBinding?.statusBackground?.setBackgroundResource(DrawableRes.flow_card_status_bg_active)
        binding?.emptyBinding?.cardTitleText?.setTextColor(ContextCompat.getColor(BaseApplication.appContext, ColorRes.flow_card_text_active))
        binding?.emptyBinding?.cardIcon?.setImageResource(DrawableRes.flow_card_icon_active)
        binding?.emptyBinding?.statusText?.setTextColor(ContextCompat.getColor(BaseApplication.appContext, ColorRes.flow_card_text_active))
        // The list and action area are shown first because the layout chosen next may hide
        // actionLayout again, so this order decides what stays visible.
        TPViewUtils.setVisibility(View.VISIBLE, binding?.recyclerView, binding?.emptyBinding?.actionLayout)
        if (dataStore.cardInfo.isLandscape()) applyFlowCardLayout()
        else applyNoFlowLayout()
        val bean = dataStore.selectedPackage
        // The selected package's remaining size is split into a trailing part and a leading
        // number, and the length of that number then picks the font size.
        binding?.emptyBinding?.remainFlowText?.text = bean.remainFlowSize.getSizeTrailingPart()
        binding?.emptyBinding?.remainNumberText?.text = bean.remainFlowSize.getSizeLeadingPart()
        setNumberTextSize(binding?.emptyBinding?.remainNumberText?.text ?: "")
        binding?.emptyBinding?.actionLayout?.setBackgroundResource(DrawableRes.flow_card_action_bg_active)
        binding?.emptyBinding?.arrowIcon?.setImageResource(DrawableRes.flow_card_arrow_active)
        TPViewUtils.setTextColor(binding?.emptyBinding?.iccidText, ContextCompat.getColor(BaseApplication.appContext, ColorRes.flow_card_text_active))
    }

    private fun applyInactiveStyle() {
        binding?.emptyBinding?.statusBackground?.setBackgroundResource(DrawableRes.flow_card_status_bg_inactive)
        binding?.emptyBinding?.cardTitleText?.setTextColor(ContextCompat.getColor(BaseApplication.appContext, ColorRes.flow_card_text_inactive))
        binding?.emptyBinding?.cardIcon?.setImageResource(DrawableRes.flow_card_icon_inactive)
        binding?.emptyBinding?.statusText?.setTextColor(ContextCompat.getColor(BaseApplication.appContext, ColorRes.flow_card_text_inactive))
        // Hides the active-package block, the list, the title and both package entry points.
        TPViewUtils.setVisibility(View.GONE, binding?.emptyBinding?.activeLayout, binding?.recyclerView,
            binding?.titleText, binding?.emptyBinding?.packageLayout, binding?.emptyBinding?.bagLayout
        )
        binding?.emptyBinding?.actionLayout?.setBackgroundResource(DrawableRes.flow_card_action_bg_inactive)
        binding?.emptyBinding?.arrowIcon?.setImageResource(DrawableRes.flow_card_arrow_inactive)
        TPViewUtils.setTextColor(binding?.emptyBinding?.iccidText, ContextCompat.getColor(BaseApplication.appContext, ColorRes.flow_card_text_inactive))
        // With isLandscape and no free package, the device-dependent action label goes to both
        // actionText and emptyText; otherwise only actionText gets the free label and emptyText is
        // left unchanged.
        if (dataStore.cardInfo.isLandscape() && !dataStore.cardInfo.hasFreePackage) {
            TPViewUtils.setText(binding?.emptyBinding?.actionText, getString(getActionStringRes()))
            TPViewUtils.setText(binding?.emptyText, getString(getActionStringRes()))
        } else {
            TPViewUtils.setText(binding?.emptyBinding?.actionText, getString(StringRes.flow_card_action_free))
        }
    }

    private fun applyNoFlowLayout() {
        // The bag entry is always hidden in this layout.
        TPViewUtils.setVisibility(View.GONE, binding?.emptyBinding?.bagLayout)
        // An active special package hides the active block and title, and actionLayout is hidden
        // too when all packages are special.
        if (dataStore.cardInfo.hasActiveSpecialPackage()) {
            TPViewUtils.setVisibility(View.GONE, binding?.emptyBinding?.activeLayout, binding?.titleText)
            if (dataStore.cardInfo.allPackagesSpecial()) {
                TPViewUtils.setVisibility(View.GONE, binding?.emptyBinding?.actionLayout)
            }
        } else TPViewUtils.setVisibility(View.VISIBLE, binding?.emptyBinding?.activeLayout, binding?.titleText)
        // The package entry shows only when there are active packages, and its count is the size
        // of the adapter's active list.
        if (dataStore.activePackages.isEmpty()) {
            binding?.emptyBinding?.packageLayout?.visibility = View.GONE
        } else {
            binding?.emptyBinding?.packageLayout?.visibility = View.VISIBLE
            binding?.emptyBinding?.countText?.text = dataStore.activePackages.size.toString()
        }
    }

    private fun applyFlowCardLayout() {
        val bean = dataStore.cardInfo
        // The package entry and title are always hidden in this layout, and the active block is
        // hidden when an active secondary package exists.
        TPViewUtils.setVisibility(View.GONE, binding?.emptyBinding?.packageLayout, binding?.titleText)
        TPViewUtils.setVisibility(if (bean.hasActiveSecondaryPackage()) View.GONE else View.VISIBLE, binding?.emptyBinding?.activeLayout)
        // The bag entry follows the adapter's allPackages, but the count shown comes from the
        // bean's getTotalPackageCount.
        if (dataStore.allPackages.isEmpty()) {
            TPViewUtils.setVisibility(View.GONE, binding?.emptyBinding?.bagLayout)
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, binding?.emptyBinding?.bagLayout)
            binding?.emptyBinding?.packageCountText?.text = bean.getTotalPackageCount().toString()
        }
        // Attached again on every refresh because a single lifetime package clears it below.
        binding?.emptyBinding?.bagLayout?.setOnClickListener(this)
        // A lifetime package removes the purchase actions; when it is the only package, the arrow
        // and the bag click are removed as well.
        if (bean.hasLifeTimePackage()) {
            TPViewUtils.setVisibility(View.GONE, binding?.emptyBinding?.actionLayout, binding?.emptyText)
            if (bean.getTotalPackageCount() == 1) {
                TPViewUtils.setVisibility(View.GONE, binding?.emptyBinding?.actionLayout, binding?.emptyText, binding?.emptyBinding?.arrowRightIcon)
                binding?.emptyBinding?.bagLayout?.setOnClickListener(null)
            }
        } else if (!bean.hasFreePackage) {
            if (bean.packageList.isEmpty() && bean.bagList.isEmpty()) {
                TPViewUtils.setText(binding?.emptyBinding?.actionText, getString(getActionStringRes()))
            } else {
                TPViewUtils.setVisibility(View.GONE, binding?.emptyBinding?.actionLayout)
            }
            TPViewUtils.setText(binding?.emptyText, getString(getActionStringRes()))
        } else {
            TPViewUtils.setText(binding?.emptyBinding?.actionText, getString(StringRes.flow_card_action_free))
            TPViewUtils.setText(binding?.emptyText, getString(StringRes.flow_card_action_free))
        }
        // For example, one package plus one bag gives 2 > 1, so without a lifetime package the
        // subtitle shows the latest end date across all of them.
        if ((bean.packageList.size + bean.bagList.size) > 1 && !bean.hasLifeTimePackage()) {
            TPViewUtils.setVisibility(View.VISIBLE, binding?.subtitleText)
            TPViewUtils.setText(binding?.subtitleText, getString(StringRes.flow_card_end_date, bean.getLatestEndDateOverall().formatDateString()))
        } else {
            TPViewUtils.setVisibility(View.GONE, binding?.subtitleText)
        }
    }

    /**
     * Looks up the device by cloudDeviceId and returns the solar-controller label for such
     * devices, otherwise the default label.
     */
    fun getActionStringRes(): Int {
        if (ServiceHub.instance.deviceListService.getDevice(cloudDeviceId).isSolarController()) {
            return StringRes.flow_card_action_solar
        } else {
            return StringRes.flow_card_action_default
        }
    }

    /**
     * Does nothing until card info exists. The checks run in order and the first match returns, so
     * six or more packages always end in the limit toast, even when the card could be bound.
     */
    fun handleCardAction() {
        viewModel.infoLiveData.getValue()?.run {
            if (packageList.size >= 6) {
                showToast(getString(StringRes.flow_card_package_limit, 6))
                return
            }
            // With isLandscape and no free package, the card is bound to the device instead of
            // opening a purchase screen.
            if (isLandscape() && !hasFreePackage) {
                viewModel.bindCardToDevice(cloudDeviceId, channelId)
                return
            }
            // An active secondary package needs confirmation first, and the dialog result leads to
            // openMealSelect.
            if (hasActiveSecondaryPackage()) {
                showConfirmDialog(this)
                return
            }
            openMealSelect(this)
        }
    }

    fun showConfirmDialog(bean: FlowCardInfoBean) {
        // Button id 2 is the confirm action and id 1 is cancel; onMealDialogResult acts only on id
        // 2.
        TipsDialog.newInstance(getString(StringRes.flow_card_confirm_title), getString(StringRes.flow_card_confirm_content), false, false)
            .addButton(2, getString(StringRes.flow_card_confirm_button))
            .addButton(1, getString(StringRes.common_cancel))
            .setOnClickListener { id, dialog -> onMealDialogResult(bean, id, dialog) }
            .show(childFragmentManager, TAG)
    }

    fun openMealSelect(bean: FlowCardInfoBean) {
        activity?.run {
            // The ICC id comes from the current live data, while the supplier comes from the bean
            // passed in.
            MealSelectActivity.launchFlowCardWithIgnore(
                this, this@FlowCardServiceFragment.deviceId, channelId,
                viewModel.infoLiveData.getValue()?.iccID.orEmpty(),
                false,
                bean.supplier
            )
        }
    }

    /**
     * Refetches with the flags supplied by the caller rather than the fragment's own fields.
     */
    override fun onResult(cloudRefresh: Boolean, cloudDeviceId: String) {
        viewModel.fetchCardInfo(cloudRefresh, cloudDeviceId)
    }

    private fun onMealDialogResult(bean: FlowCardInfoBean, id: Int, dialog: TipsDialog) {
        // The dialog is dismissed for either button, and only id 2 continues to meal selection.
        dialog.dismiss()
        if (2 == id) openMealSelect(bean)
    }

    override fun onCancelAutoRenew(bean: FlowPackageInfoBean) {
        activity?.run {
            // The message includes the package name and its renew date as formatted by
            // formatDateRange; cancel keeps id 1 and the confirming button uses id 2.
            TipsDialog.newInstance(
                getString(StringRes.flow_card_cancel_renew),
                getString(StringRes.flow_card_cancel_renew_content, bean.packageName, formatDateRange(this, bean.renewDate)),
                true,
                false
            )
                .addButton(1, getString(StringRes.common_cancel))
                .addButton(2, getString(StringRes.flow_card_cancel_renew))
                .setOnClickListener { id, dialog -> onRenewDialogResult(id, dialog) }
                .show(childFragmentManager)
        }
    }

    private fun onRenewDialogResult(id: Int, dialog: TipsDialog) {
        dialog.dismiss()
        // Only the confirming button triggers an ICC info sync for cloudDeviceId; cancel just
        // closes the dialog.
        if (id == 2) {
            viewModel.syncIccInfo(cloudDeviceId)
        }
    }

    fun setNumberTextSize(number: CharSequence) {
        // More than five characters shrinks both number views, so "123.45" (six characters) gets
        // 28dp and "12.5" gets 34dp.
        if (number.length > 5) {
            binding?.emptyBinding?.remainNumberText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
            binding?.emptyBinding?.countText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
        } else {
            binding?.emptyBinding?.remainNumberText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f)
            binding?.emptyBinding?.countText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f)
        }
    }

    private fun onPurchaseClick(v: View) {
        // Forwards the action-area click to the same logic as the empty-state button.
        handleCardAction()
    }

    companion object {

        /**
         * Writes the bundle keys that initData reads; a fragment created without these arguments
         * gets the empty, -1 and false defaults.
         */
        fun newInstance4(deviceID: String, channelID: Int, cloudDeviceID: String, cloudRefreshSign: Boolean,
                         needShowOrderLayout: Boolean, iccId: String, showBuiltin: Boolean
        ): FlowCardServiceFragment {
            val flowCardServiceFragment = FlowCardServiceFragment()
            val bundle = Bundle()
            bundle.putString("extra_device_id", deviceID)
            bundle.putInt("extra_channel_id", channelID)
            bundle.putString("extra_cloud_device_id", cloudDeviceID)
            bundle.putBoolean("extra_cloud_refresh", cloudRefreshSign)
            bundle.putBoolean("need_show_order_layout", needShowOrderLayout)
            bundle.putString("extra_icc_id", iccId)
            bundle.putBoolean("extra_show_builtin_card", showBuiltin)
            flowCardServiceFragment.arguments = bundle
            return flowCardServiceFragment
        }
    }
}
