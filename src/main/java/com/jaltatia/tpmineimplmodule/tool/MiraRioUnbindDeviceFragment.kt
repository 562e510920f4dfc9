/*
 * Shows the user's devices in a list for unbinding, one at a time from a row button or in bulk
 * from a footer checkbox and button. DeviceListViewModel holds the state, and three LiveData
 * observers push it into the UI: uiState3 drives the title bar and footer, sortMode drives the
 * footer checkbox, and deviceList refills the shared devices list. The inner adapter reads and
 * writes each device's selectedMask directly and reports selection changes back to the view model
 * through setSortMode. Deletion goes through a confirmation dialog and, if the terminal is not yet
 * verified, a verification step before deleteSelected runs.
 */
package com.jaltatia.tpmineimplmodule.tool

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tplibcomm.bean.DeviceForCover
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.TPViewUtils
import app.utils.CommonHelper
import viewbinding.ListPageBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import mine.MineModuleContext
import com.melsaro.ipc.R.string as StringIds
import app.mirario.DeviceListViewModel
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import app.track.TrackProxy

@PageRecord(name = "DeviceUnbind")
class MiraRioUnbindDeviceFragment : BaseVMFragment<DeviceListViewModel, ListPageBinding>(true), View.OnClickListener{
    /**
     * Null when the host activity is not a MiraRioManagerActivity; the title bar, colors and
     * layout manager all depend on it, so they are skipped in that case.
     */
    private var managerActivity: MiraRioManagerActivity? = null
    private var titleBar: TitleBar? = null
    private var rightTextView: TextView? = null
    private var adapter: UnbindDeviceAdapter? = null
    /**
     * The adapter keeps no copy of its data and indexes this list directly, so it must be changed
     * in place and followed by a notify call.
     */
    private val devices = mutableListOf<DeviceForList>()

    override fun initData(savedInstanceState: Bundle?) {
        // Set here and read by initView; if initView runs while this is still null, the title bar
        // is never set up.
        managerActivity = activity as? MiraRioManagerActivity
        adapter = UnbindDeviceAdapter()
        viewModel.loadDevices()
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding?.viewModel = viewModel
        titleBar = managerActivity?.titleBar
        setupTitleBar()
        binding?.recyclerView?.apply {
            adapter = this@MiraRioUnbindDeviceFragment.adapter
            this.layoutManager = LinearLayoutManager(managerActivity)
        }
        binding?.let {
            TPViewUtils.setOnClickListenerTo(this, it.imageView, it.firstTextView, it.secondTextView)
        }
        // Called after the title bar exists so the first uiState3 update can style rightTextView.
        viewModel.updateSelectableState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Deletes only when all three values match; a missing intent or extra falls back to -1, so
        // nothing is deleted.
        if (requestCode == 205) {
            if (resultCode == 1) {
                val verifyType = data?.getIntExtra(
                    "extra_terminal_bind_verify_type",
                    -1
                ) ?: -1
                if (verifyType == 3) {
                    viewModel.deleteSelected()
                }
            }
        }
    }

    /**
     * Compared by identity against the bound views and the title bar's right text, which
     * setupTitleBar registered with this fragment as listener.
     */
    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        if (view === binding?.firstTextView || view === binding?.imageView){
            viewModel.toggleSortMode()
        } else if (view === binding?.secondTextView) {
            // The footer button starts a bulk delete: isSingle is false, so the selected devices
            // are used rather than one id.
            showUnbindDialog("", false)
        } else if (view === rightTextView) {
            viewModel.onSelectAllToggled()
        }
    }

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ListPageBinding {
        return ListPageBinding.inflate(inflater, container, false)
    }

    override fun initVM(): DeviceListViewModel {
        return ViewModelProvider(this).get(DeviceListViewModel::class.java)
    }

    override fun startObserve() {
        super.startObserve()
        // Each flag in the state is applied on its own, so one update can restyle the title,
        // refresh the list and finish a deletion together.
        viewModel.uiState3.observe(viewLifecycleOwner) { state ->
            if (state.updateTitleRightTv) {
                managerActivity?.let {
                    // The right text gets the disabled color while selectable is true and the
                    // normal color otherwise, matching the clickable flag set below.
                    rightTextView?.setTextColor(
                        if (viewModel.selectable.get() == true) {
                            ContextCompat.getColor(it, ColorRes.text_disabled)
                        } else {
                            ContextCompat.getColor(it, ColorRes.title_right_text)
                        }
                    )
                }
                // Shows the cancel label while everything is selected, so the same button toggles
                // select-all off again.
                rightTextView?.text =
                    if (viewModel.selectedAll.get() == true) {
                        getString(StringIds.cancel)
                    } else {
                        getString(StringIds.title_right_select)
                    }
                rightTextView?.isClickable = viewModel.selectable.get() == false
            }
            if (state.updateListData) {
                adapter?.notifyDataSetChanged()
            }
            if (state.onModifyListSuccess) {
                // A successful change only stores the refresh result; the activity is not finished
                // here.
                returnWithRefresh()
            }
            setFooterVisible(state.showBottomTabLayout)
        }

        // Selection state: 0 = none selected, 1 = all selected, otherwise partially selected
        viewModel.sortMode.observe(viewLifecycleOwner) { mode ->
            binding?.let {
                when (mode) {
                    0 -> {
                        it.imageView.setImageResource(DrawableRes.checkbox_unchecked)
                        it.secondTextView.isClickable = false
                        managerActivity?.let { a ->
                            it.secondTextView.setTextColor(ContextCompat.getColor(a, ColorRes.text_disabled))
                        }
                    }
                    1 -> {
                        it.imageView.setImageResource(DrawableRes.checkbox_checked)
                        it.secondTextView.isClickable = true
                        managerActivity?.let { a ->
                            it.secondTextView.setTextColor(ContextCompat.getColor(a, ColorRes.footer_text_enabled))
                        }
                    }
                    else -> {
                        it.imageView.setImageResource(DrawableRes.checkbox_unchecked)
                        it.secondTextView.isClickable = true
                        managerActivity?.let { a ->
                            it.secondTextView.setTextColor(ContextCompat.getColor(a, ColorRes.footer_text_enabled))
                        }
                    }
                }
            }
        }
        // Replaces the contents rather than the reference because the adapter reads this exact
        // list object.
        viewModel.deviceList.observe(viewLifecycleOwner) { list ->
            devices.clear()
            devices.addAll(list)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Mutates the activity's shared title bar, so it must run after managerActivity is known.
     */
    private fun setupTitleBar() {
        titleBar?.let { bar ->
            bar.updateCenterText(getString(StringIds.unbind_device_title))
                ?.updateLeftImage(DrawableRes.title_back) {
                    managerActivity?.finish()
                }
        }
        managerActivity?.let { activity ->
            titleBar?.updateRightText(
                getString(StringIds.title_right_select),
                ContextCompat.getColor(activity, ColorRes.title_right_text),
                this
            )
        }
        // Looked up after updateRightText so onClick can match the clicked view against this exact
        // instance.
        rightTextView = titleBar?.getRightText() as? TextView
    }

    /**
     * The id and mode are only written to the view model once the user confirms with button tag 2;
     * tag 1 just closes the dialog.
     */
    private fun showUnbindDialog(deviceId: String, isSingle: Boolean) {
        activity?.supportFragmentManager?.let { fm ->
            TipsDialog.newInstance(
                getString(StringIds.unbind_dialog_title),
                getString(StringIds.unbind_dialog_content),
                true, false
            )
                .addButton(1, getString(StringIds.cancel))
                .addButton(2, getString(StringIds.unbind_confirm))
                .setOnClickListener { tag, dialog ->
                    dialog.dismiss()
                    if (tag == 2) {
                        // Stored before either delete path so that deleteSelected, whether it runs
                        // now or later from onActivityResult, acts on this choice.
                        viewModel.setSelectedDeviceId(deviceId)
                        viewModel.setSingleDeleteMode(isSingle)
                        if (MineModuleContext.getInstance().isTerminalBindVerified()){
                            viewModel.deleteSelected()
                        } else {
                            // Without prior terminal verification, the view model handles the
                            // check and deletion, using the fragment and TAG it is given.
                            viewModel.verifySecurityAndDelete(this, TAG)
                        }
                    }
                }
                .show(fm, TAG)
        }
    }

    private fun setFooterVisible(show: Boolean) {
        binding?.relativeLayout?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Sets result code 1 with both refresh flags so the caller can reload its settings and device
     * list.
     */
    private fun returnWithRefresh() {
        val intent = Intent().apply {
            putExtra("setting_need_refresh", true)
            putExtra("devicelist_refresh", true)
        }
        activity?.setResult(1, intent)
    }

    /**
     * Inner Adapter class for device list.
     */
    inner class UnbindDeviceAdapter : RecyclerView.Adapter<UnbindDeviceAdapter.UnbindDeviceViewHolder>() {

        /**
         * Holders are recycled, so the preview's default background and scale type are captured
         * once at creation.
         */
        inner class UnbindDeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var nameText: TextView = view.findViewById(IdRes.device_name_tv)
            var divider: View = view.findViewById(IdRes.divider_view)
            var itemLayout: View = view.findViewById(IdRes.itemView_relativeLayout)
            var previewImage: ImageView = view.findViewById(IdRes.recorder_preview_iv)
            val defaultPreviewBackground: Drawable? = previewImage.background
            val defaultPreviewScaleType: ImageView.ScaleType = previewImage.scaleType
            var selectedIcon: ImageView = view.findViewById(IdRes.device_selected_iv)
            var unbindButton: TextView = view.findViewById(IdRes.unbind_device_btn)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnbindDeviceViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutRes.item_unbind_device, parent, false)
            return UnbindDeviceViewHolder(view)
        }

        override fun onBindViewHolder(holder: UnbindDeviceViewHolder, position: Int) {
            // Restores the defaults first, because bindCover changes the background and scale type
            // only for fisheye or corridor covers and would otherwise leak them into reused rows.
            holder.previewImage.background = holder.defaultPreviewBackground
            holder.previewImage.scaleType = holder.defaultPreviewScaleType
            bindCover(position, devices[position].coverUri, holder.previewImage)
            bindName(position, holder.nameText)

            // The first row has no divider above it.
            holder.divider.visibility = if (position > 0) View.VISIBLE else View.GONE
            val sortMode = viewModel.sortMode.value

            // Under select-all every row shows a checkbox and hides its unbind button; otherwise
            // the reverse.
            if (viewModel.selectedAll.get() == true) {
                holder.unbindButton.visibility = View.GONE
                holder.selectedIcon.visibility = View.VISIBLE
            } else {
                holder.unbindButton.visibility = View.VISIBLE
                holder.selectedIcon.visibility = View.GONE
            }

            // Bulk modes 0 and 1 overwrite the bound device's mask, so a footer toggle reaches
            // each device when its row is bound; any other mode leaves the per-device mask as the
            // user set it.
            when (sortMode) {
                1 -> {
                    holder.selectedIcon.setImageResource(DrawableRes.checkbox_checked)
                    devices[position].selectedMask = 1
                }
                0 -> {
                    holder.selectedIcon.setImageResource(DrawableRes.checkbox_unchecked)
                    devices[position].selectedMask = 0
                }
                else -> {
                    if (devices[position].selectedMask == 0) {
                        holder.selectedIcon.setImageResource(DrawableRes.checkbox_unchecked)
                    } else if (devices[position].selectedMask == 1) {
                        holder.selectedIcon.setImageResource(DrawableRes.checkbox_checked)
                    }
                }
            }

            holder.unbindButton.setOnClickListener {
                // Reads the holder's current position at click time instead of the captured one,
                // since the list can change between binding and the click.
                val adapterPosition = holder.adapterPosition
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                val deviceInfo = devices[adapterPosition]
                showUnbindDialog(deviceInfo.getCloudDeviceID(), true)
            }

            holder.itemLayout.setOnClickListener {
                val adapterPosition = holder.adapterPosition
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                // Flips the mask between 0 and 1, then derives the bulk mode from the whole list.
                // With three devices, two selected, tapping the third gives state 1, so
                // setSortMode(1); unselecting one from three selected gives state 2. Masks other
                // than 0 or 1 are left untouched.
                if (devices[adapterPosition].selectedMask == 0) {
                    devices[adapterPosition].selectedMask = 1
                    if (this.getSelectionState() == 1) {
                        viewModel.setSortMode(1)
                    } else {
                        viewModel.setSortMode(2)
                    }
                } else if (devices[adapterPosition].selectedMask == 1) {
                    devices[adapterPosition].selectedMask = 0
                    if (this.getSelectionState() == 0) {
                        viewModel.setSortMode(0)
                    } else {
                        viewModel.setSortMode(2)
                    }
                }
                // Rebinds every row, so icons follow the new masks and the mode that the observer
                // is about to apply.
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int {
            return devices.size
        }

        /**
         * Determine the global selection state of all devices
         * @return 0 = none selected, 1 = all selected, 2 = partially selected
         */
        fun getSelectionState(): Int {
            // Masks other than 0 or 1 count toward neither total, so any such device yields 2.
            // Masks [1, 0, 1] give 2; an empty list gives 0, because 0 unselected equals size 0.
            var selectedCount = 0
            var unselectedCount = 0
            for (i in devices.indices) {
                if (devices[i].selectedMask == 0) unselectedCount++
                if (devices[i].selectedMask == 1) selectedCount++
            }
            return when {
                unselectedCount == devices.size -> 0
                selectedCount == devices.size -> 1
                else -> 2
            }
        }

        fun bindName(position: Int, textView: TextView) {
            // Smart lights take their name from the device list service, reached through ARouter
            // by path; if it returns no entry, the row's own alias is used.
            if (devices[position].isSmartLight()) {
                val deviceService = ARouter.getInstance()
                    .build("/DeviceListManager/ServicePath")
                    .navigation() as DeviceListService
                val deviceForCover = deviceService.getDeviceByAlias(
                    devices[position].deviceUuid
                )
                TPViewUtils.setText(textView, deviceForCover?.getAlias() ?: devices[position].getAlias())
            } else {
                TPViewUtils.setText(textView, devices[position].getAlias())
            }
        }

        fun bindCover(position: Int, coverUri: String?, imageView: ImageView) {
            // Null and empty cover URIs both fall back to a built-in icon.
            if (TextUtils.isEmpty(coverUri)) {
                if (devices[position].isPanelSwitch()) {
                    val deviceService = ARouter.getInstance()
                        .build("/DeviceListManager/ServicePath")
                        .navigation() as DeviceListService
                    // Panel switches show the multi icon only for more than one tag; a single tag,
                    // no tags or a null result all give the single icon.
                    val tags = deviceService.getDeviceTags(devices[position].deviceUuid)
                    tags?.let { t ->
                        imageView.setImageResource(
                            if (t.size > 1) DrawableRes.panel_switch_multi else DrawableRes.panel_switch_single
                        )
                    } ?: imageView.setImageResource(DrawableRes.panel_switch_single)
                } else {
                    imageView.setImageResource(CommonHelper.getCoverIconRes(devices[position]))
                }
            } else {
                // Assigning an element of devices to DeviceForCover compiles only because
                // DeviceForList is a DeviceForCover; getOrNull skips styling for an out-of-range
                // position.
                val devForCover: DeviceForCover? = devices.getOrNull(position)
                devForCover?.let { forCover ->
                    if (forCover.isSupportFishEye() || forCover.isSupportCorridor()) {
                        managerActivity?.let { a ->
                            imageView.setBackgroundColor(ContextCompat.getColor(a, ColorRes.cover_background))
                        }
                        // Fisheye covers fill and crop the view; corridor-only covers are fitted
                        // whole over the background color.
                        imageView.scaleType = if (forCover.isSupportFishEye())
                            ImageView.ScaleType.CENTER_CROP
                        else
                            ImageView.ScaleType.FIT_CENTER
                    }
                }
                imageView.setImageURI(Uri.parse(coverUri))
            }
        }
    }
}
