/*
 * Shows a dialog on the right side where the user toggles four content types, then confirms or
 * dismisses. Each DalraNiaFilterBean in typeList carries a select flag. restoreSelection reads
 * these flags to seed the checkboxes, and toggleType flips them in place. updateTypeSelection
 * keeps the checkbox images and the selectedTypes set in step. Confirming passes selectedTypes to
 * the SelectionListener, while a tap on the overlay mask clears the set first. The binding lives
 * from createView until onDestroyView, and the checkbox images change only while it is set.
 */
package com.jaltatia.filelistplaybackimpl.dalrania

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.jaltatia.filelistplaybackimpl.bean.DalraNiaFilterBean
import com.jaltatia.filelistplaybackimpl.bean.DalraNiaTypeBean
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.uifoundation.dialog.BaseDialog
import com.jaltatia.util.TPViewUtils
import app.databinding.CheckBoxItemBinding
import app.databinding.QuadSectionBinding
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import com.melsaro.ipc.R.style as StyleRes
import app.track.TrackProxy

/**
 * Side panel for picking cloud space types. toggleType flips the select flag on the given
 * DalraNiaFilterBean objects, so the caller's list reflects changes even if no confirm happens.
 */
class DalraNiaTypePickerDialog(private val typeList: List<DalraNiaFilterBean>) : BaseDialog(),
    View.OnClickListener {

    /**
     * The set handed over is the dialog's own selectedTypes instance, not a copy.
     */
    interface SelectionListener {
        fun onSelectionConfirmed(selectedTypes: Set<DalraNiaTypeBean>)
    }

    companion object {
    }

    /**
     * Cleared in onCreate and refilled from typeList by restoreSelection each time the view is
     * created.
     */
    private val selectedTypes = mutableSetOf<DalraNiaTypeBean>()
    private var binding: QuadSectionBinding? = null

    private var listener: SelectionListener? = null

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            IdRes.viewOverlayMask -> {
                // A tap on the mask reports an empty set to the listener, then closes the dialog.
                selectedTypes.clear()
                listener?.onSelectionConfirmed(selectedTypes)
                dismiss()
            }
            IdRes.confirmButton -> {
                listener?.onSelectionConfirmed(selectedTypes)
                dismiss()
            }
            // Each row maps to one type string, and updateTypeSelection recognizes the same four
            // strings.
            IdRes.dalraNiaTypePickerCloudLayout -> toggleType("videoFromCloud")
            IdRes.dalraNiaTypePickerSdLayout -> toggleType("videoFromSD")
            IdRes.dalraNiaTypePickerHdLayout -> toggleType("videoFromHD")
            IdRes.dalraNiaTypePickerMessageLayout -> toggleType("msgFromCloud")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedTypes.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        TrackProxy.hideFragment(this)
        super.onPause()
    }

    override fun onResume() {
        TrackProxy.showFragment(this)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is set in createView. If it is null, the rows get no captions or click
        // handling, yet restoreSelection still runs below.
        binding?.run {
            bindTypeItems(
                arrayListOf(
                    dalraNiaTypePickerCloudLayout,
                    dalraNiaTypePickerSdLayout,
                    dalraNiaTypePickerHdLayout,
                    dalraNiaTypePickerMessageLayout
                )
            )
            TPViewUtils.setOnClickListenerTo(
                this@DalraNiaTypePickerDialog,
                label2, label1,
                dalraNiaTypePickerCloudLayout.root,
                dalraNiaTypePickerSdLayout.root,
                dalraNiaTypePickerHdLayout.root,
                dalraNiaTypePickerMessageLayout.root
            )
        }
        // Runs after the rows are set up, so selected types switch their checkbox to the checked
        // image. Without a binding it still fills selectedTypes but changes no images.
        restoreSelection()
    }

    override fun setLayoutParams(dialog: Dialog?) {
        dialog?.window?.apply {
            setGravity(Gravity.RIGHT)
            val layoutParams = attributes
            layoutParams.dimAmount = 0.4f
            // Width is the screen width minus the margin dimension: a 1080 px screen with a 120 px
            // margin gives 960 px. With no attached activity the width is 0.
            layoutParams.width =
                activity?.let {
                    TPScreenUtils.getScreenSize(it)[0] - resources.getDimension(
                        DimenRes.cloud_space_tag_picker_dialog_margin
                    )
                }?.toInt() ?: 0
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.windowAnimations = StyleRes.DialogRightAnimation
            val decorView = decorView
            decorView.setPadding(0, 0, 0, 0)
            attributes = layoutParams
            // The transparent background lets only the inflated layout draw, while the 0.4 dim
            // covers the rest of the screen.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Rows are matched by root view id; a row with any other id keeps its caption but still gets
     * the checkbox images.
     */
    fun bindTypeItems(itemBindings: ArrayList<CheckBoxItemBinding>) {
        itemBindings.forEach { itemBinding ->
            when (itemBinding.root.id) {
                IdRes.dalraNiaTypePickerCloudLayout -> TPViewUtils.setText(
                    itemBinding.captionText,
                    StringRes.cloud_space_type_cloud
                )
                IdRes.dalraNiaTypePickerSdLayout -> TPViewUtils.setText(
                    itemBinding.captionText,
                    StringRes.cloud_space_type_sd
                )
                IdRes.dalraNiaTypePickerHdLayout -> TPViewUtils.setText(
                    itemBinding.captionText,
                    StringRes.cloud_space_type_hd
                )
                IdRes.dalraNiaTypePickerMessageLayout -> TPViewUtils.setText(
                    itemBinding.captionText,
                    StringRes.cloud_space_type_message
                )
            }
            itemBinding.checkBox.setSrc(
                DrawableRes.checkbox_unchecked,
                DrawableRes.checkbox_checked,
                DrawableRes.checkbox_unchecked
            )
        }
    }

    fun restoreSelection() {
        typeList.forEach { filterType ->
            if (filterType.select) {
                updateTypeSelection(filterType.typeBean, true)
            }
        }
    }

    fun toggleType(type: String) {
        // Every entry whose type matches is flipped, so duplicate types in typeList each toggle.
        typeList.forEach { filterType ->
            if (filterType.typeBean.type == type) {
                filterType.select = !filterType.select
                updateTypeSelection(filterType.typeBean, filterType.select)
            }
        }
    }

    fun setSelectionListener(selectionListener: SelectionListener?) {
        listener = selectionListener
    }

    private fun updateTypeSelection(filterType: DalraNiaTypeBean, isSelected: Boolean) {
        // An unknown type string returns early, leaving both the image and selectedTypes
        // untouched.
        val imageView = when (filterType.type) {
            "videoFromCloud" -> binding?.dalraNiaTypePickerCloudLayout?.checkBox
            "videoFromSD" -> binding?.dalraNiaTypePickerSdLayout?.checkBox
            "videoFromHD" -> binding?.dalraNiaTypePickerHdLayout?.checkBox
            "msgFromCloud" -> binding?.dalraNiaTypePickerMessageLayout?.checkBox
            else -> return
        }

        if (isSelected) {
            imageView?.setImageResource(DrawableRes.checkbox_checked)
            selectedTypes.add(filterType)
        } else {
            imageView?.setImageResource(DrawableRes.checkbox_unchecked)
            // Removal is by equals through the iterator; since selectedTypes is a set, at most one
            // element matches.
            selectedTypes.iterator().run {
                while (hasNext()) {
                    if (next() == filterType) {
                        remove()
                    }
                }
            }
        }
    }

    override fun createView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?
    ): View? {
        // Stored for onViewCreated and the selection helpers, and cleared again in onDestroyView.
        binding = QuadSectionBinding.inflate(layoutInflater, container, false)
        return binding?.root
    }

    override fun getCanceledOnTouchOutside() = true

}
