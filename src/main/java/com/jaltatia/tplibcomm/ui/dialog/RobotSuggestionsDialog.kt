/*
 * Text-only suggestion dialog. newInstance stores a title, three tips and a button label in the
 * arguments bundle under fixed keys, and createView reads them back into the matching views. The
 * operate button notifies the listener and then dismisses; the close button only dismisses. Clicks
 * and fragment visibility are reported to TrackProxy.
 */
package com.jaltatia.tplibcomm.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import com.jaltatia.uifoundation.dialog.BaseDialog
import com.jaltatia.util.TPViewUtils

/**
 *description：用来弹出一些使用建议弹窗，里面只是文本
 */
open class RobotSuggestionsDialog : BaseDialog(), View.OnClickListener {

    companion object {
        fun newInstance(
            titleText: String,
            tipsFirstText: String,
            tipsSecondText: String,
            tipsThirdText: String,
            operateText: String
        ): RobotSuggestionsDialog {
            val bundle = Bundle()
            // These keys must match the ones read in createView. Any mismatch leaves the
            // corresponding view without its text.
            bundle.putString("bundle_key_title_text", titleText)
            bundle.putString("bundle_key_tips_first_text", tipsFirstText)
            bundle.putString("bundle_key_tips_second_text", tipsSecondText)
            bundle.putString("bundle_key_tips_third_text", tipsThirdText)
            bundle.putString("bundle_key_operate_btn_text", operateText)

            val dialog = RobotSuggestionsDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    private var listener: OperateListener? = null
    /**
     * Returns the dialog itself so it can be chained straight after newInstance.
     */
    fun setOperateListener(listener: OperateListener): RobotSuggestionsDialog {
        this.listener = listener
        return this
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView = inflater.inflate(LayoutIds.robot_suggestions_dialog, container, false)
        val deviceTitle: TextView = rootView.findViewById(ViewIds.suggestionsTitleTv)
        val firstTips: TextView = rootView.findViewById(ViewIds.suggestionsTips1Tv)
        val secondTips: TextView = rootView.findViewById(ViewIds.suggestionsTips2Tv)
        val thirdTips: TextView = rootView.findViewById(ViewIds.suggestionsTips3Tv)
        val operateBtn: TextView = rootView.findViewById(ViewIds.suggestionsOperateBtn)
        val exitBtn: TextView = rootView.findViewById(ViewIds.suggestionsCloseBtn)


        // When the dialog has no arguments, for example when created without newInstance, no texts
        // are set and the layout's own text stays.
        arguments?.run {
            TPViewUtils.setText(deviceTitle, getString("bundle_key_title_text"))
            TPViewUtils.setText(firstTips, getString("bundle_key_tips_first_text"))
            TPViewUtils.setText(secondTips, getString("bundle_key_tips_second_text"))
            TPViewUtils.setText(thirdTips, getString("bundle_key_tips_third_text"))
            TPViewUtils.setText(operateBtn, getString("bundle_key_operate_btn_text"))
        }
        TPViewUtils.setOnClickListenerTo(this, operateBtn, exitBtn)
        return rootView
    }

    interface OperateListener {
        fun onOperate()
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)

        when (v?.id) {
            ViewIds.suggestionsOperateBtn -> {
                listener?.onOperate()
                dismiss()
            }
            // Closing does not notify the listener; only the operate button does.
            ViewIds.suggestionsCloseBtn -> {
                dismiss()
            }
        }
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

}
