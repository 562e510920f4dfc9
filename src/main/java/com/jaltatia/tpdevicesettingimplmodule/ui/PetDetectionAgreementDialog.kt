/*
 * Asks the user to accept the pet detection agreement. The agree button is enabled only while the
 * checkbox has been toggled on, and pressing it calls the Listener kept in the companion object.
 * Because that listener is static, it is shared by every instance, must be set before agree is
 * pressed, and is cleared when any instance is destroyed. Clicks on the checkbox, cancel and agree
 * views all go through onClick, which dispatches by view ID and records analytics events.
 * Lifecycle callbacks report the dialog's visibility to TrackProxy.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.CommonHelper
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.uifoundation.dialog.BaseDialog
import com.jaltatia.util.TPViewUtils

class PetDetectionAgreementDialog : BaseDialog(), View.OnClickListener {

    // 同意按钮的回调，通过 setListener(...) 或链式 with(...) 设置
    interface Listener {
        fun onAgree(dialog: PetDetectionAgreementDialog?)
    }

    val TAG = PetDetectionAgreementDialog::class.java.simpleName
    var rootView: View? = null
    var checkBox: CheckBox? = null
    var cancelView: TextView? = null
    var agreeView: TextView? = null
    var linkTextView: TextView? = null
    /**
     * Tracked separately from the CheckBox; each checkbox click flips it and pushes the value to
     * the view and to the agree button.
     */
    var isChecked = false

    companion object {

        @JvmStatic
        fun newInstance() = PetDetectionAgreementDialog()

        // 保存回调
        private var listener: Listener? = null

        fun setListener(l: Listener?) {
            listener = l
        }

        // 链式方式：设置回调后返回 Companion
        @JvmStatic
        fun with(l: Listener) = Companion.apply { setListener(l) }
    }

    override fun getCanceledOnTouchOutside(): Boolean = false

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        rootView = inflater.inflate(LayoutRes.dialog_pet_detection_agreement, container, false)
        checkBox = rootView?.findViewById(IdRes.warningDialogCheckBox)
        cancelView = rootView?.findViewById(IdRes.warningDialogCommonCancelBtn)
        agreeView = rootView?.findViewById(IdRes.warningDialogOKBtn)
        linkTextView = rootView?.findViewById(IdRes.warningDialogCheckBoxHyperlinkTv)

        TPViewUtils.setOnClickListenerTo(this, checkBox, cancelView, agreeView)
        linkTextView?.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight keeps the link text from being tinted when tapped.
        linkTextView?.highlightColor = 0
        linkTextView?.text = CommonHelper.makeStorageAgreementText(
            getActivity(), getString(StringRes.pet_agreement_content)
        )

        // Transparent window background, so only what the inflated layout draws is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return rootView
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        val id = v.id
        when (id) {
            IdRes.warningDialogCommonCancelBtn -> dismiss()
            IdRes.warningDialogCheckBox -> {
                isChecked = !isChecked
                checkBox?.isChecked = isChecked
                agreeView?.isEnabled = isChecked
                // The event is recorded only when the box turns on, not when it turns off.
                if (isChecked) {
                    val activity = getActivity() as? Activity
                    activity?.let {
                        val spm = getString(StringRes.pet_agreement_enid_read)
                        DataRecordUtils.trackEntranceClick(spm, it, HashMap())
                    }
                }
            }
            IdRes.warningDialogOKBtn -> {
                // This branch does not dismiss the dialog itself; the agree event is recorded
                // after the listener returns.
                listener?.onAgree(this)
                val activity = getActivity() as? Activity
                activity?.let {
                    val spm = getString(StringRes.pet_agreement_enid_agree)
                    DataRecordUtils.trackEntranceClick(spm, it, HashMap())
                }
            }
        }
    }

    override fun onPause() {
        TrackProxy.hideFragment(this)
        super.onPause()
    }

    override fun onResume() {
        TrackProxy.showFragment(this)
        super.onResume()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onDestroy() {
        // Releases the shared listener so it holds no reference to the caller; a new instance
        // needs setListener again.
        listener = null
        super.onDestroy()
    }
}
