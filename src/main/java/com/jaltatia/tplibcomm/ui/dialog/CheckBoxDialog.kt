/*
 * Shows a dialog with a title, a tappable check row, and confirm and cancel buttons, with all four
 * texts passed through create and kept in the fragment arguments. createView reads those arguments
 * into the views and sends all three clickable views to onClick, which tells them apart by looking
 * each id up again in the current view. Tapping the check row flips the checked flag and its icon
 * and reports the change to the listener. Confirm and cancel only forward to the listener and do
 * not dismiss the dialog themselves.
 */
package com.jaltatia.tplibcomm.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jaltatia.uifoundation.dialog.BaseDialog

import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutIds

class CheckBoxDialog : BaseDialog(), View.OnClickListener {

    companion object {
        private const val BUNDLE_KEY_TITLE_TEXT = "bundle_key_title_text"
        private const val BUNDLE_KEY_CHECK_TEXT = "bundle_key_check_text"
        private const val BUNDLE_KEY_CONFIRM_TEXT = "bundle_key_confirm_text"
        private const val BUNDLE_KEY_CANCEL_TEXT = "bundle_key_cancel_text"

        /**
         * The texts go into a Bundle set as the fragment arguments rather than into fields, so
         * createView can read them back when the fragment is created again from saved state.
         */
        fun create(titleText: String, checkText: String, confirmText: String, cancelText: String): CheckBoxDialog {
            val args = Bundle()
            args.putString(BUNDLE_KEY_TITLE_TEXT, titleText)
            args.putString(BUNDLE_KEY_CHECK_TEXT, checkText)
            args.putString(BUNDLE_KEY_CONFIRM_TEXT, confirmText)
            args.putString(BUNDLE_KEY_CANCEL_TEXT, cancelText)
            val checkBoxDialog = CheckBoxDialog()
            checkBoxDialog.arguments = args
            return checkBoxDialog
        }
    }

    /**
     * Starts false on every new instance and is not saved anywhere, so the checked state does not
     * carry over when the dialog is recreated.
     */
    private var checked: Boolean = false
    private var checkIcon: ImageView? = null

    /**
     * Unlike the texts, this is held only in this instance, so a recreated dialog has no listener
     * until setListener is called again; setListener returns this for chaining.
     */
    private var listener: CheckBoxListener? = null

    fun isChecked(): Boolean {
        return checked
    }

    fun setListener(listener: CheckBoxListener): CheckBoxDialog {
        this.listener = listener
        return this
    }

    interface CheckBoxListener {

        fun onChecked()

        fun onUnchecked()

        fun onConfirm()

        fun onCancel()
    }

    override fun getCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(LayoutIds.check_box_dialog, container, false)
        val titleText: TextView = view.findViewById(IdRes.check_box_title_tv)
        val checkLayout: LinearLayout = view.findViewById(IdRes.check_box_check_layout)
        val checkText: TextView = view.findViewById(IdRes.check_box_check_tv)
        checkIcon = view.findViewById(IdRes.check_box_check_iv)
        val confirmText: TextView = view.findViewById(IdRes.check_box_confirm_tv)
        val cancelText: TextView = view.findViewById(IdRes.check_box_cancel_tv)
        arguments?.also {
            titleText.text = it.getString(BUNDLE_KEY_TITLE_TEXT)
            checkText.text = it.getString(BUNDLE_KEY_CHECK_TEXT)
            confirmText.text = it.getString(BUNDLE_KEY_CONFIRM_TEXT)
            cancelText.text = it.getString(BUNDLE_KEY_CANCEL_TEXT)
        }
        checkLayout.setOnClickListener(this)
        confirmText.setOnClickListener(this)
        cancelText.setOnClickListener(this)
        return view
    }

    override fun onClick(v: View?) {
        view?.also {
            val checkLayout: LinearLayout? = it.findViewById(IdRes.check_box_check_layout)
            if (v == checkLayout) {
                // The icon and callback follow the old value, before the flip below, so
                // isChecked() still returns the previous state while onChecked or onUnchecked
                // runs.
                if (checked) {
                    checkIcon?.setImageResource(DrawableIds.check_box_unchecked)
                    listener?.onUnchecked()
                } else {
                    checkIcon?.setImageResource(DrawableIds.check_box_checked)
                    listener?.onChecked()
                }
                checked = !checked
            } else if (v == it.findViewById<TextView>(IdRes.check_box_confirm_tv)) {
                listener?.onConfirm()
            } else if (v == it.findViewById<TextView>(IdRes.check_box_cancel_tv)) {
                listener?.onCancel()
            }
        }
    }
}
