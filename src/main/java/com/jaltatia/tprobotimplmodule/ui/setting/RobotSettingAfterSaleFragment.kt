/*
 * Shows an after-sales screen with one hotline row, whose right-hand text is the hotline number.
 * Tapping that row opens a bottom dialog, and its negative button closes the dialog and asks the
 * settings activity to dial the number. The fragment is the listener for its own row clicks. The
 * companion functions hold the dialog binding and dial steps, and they take the fragment and
 * dialog as arguments rather than capturing them.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jaltatia.tprobotimplmodule.R
import com.jaltatia.tprobotimplmodule.databinding.RobotSettingAfterSaleBinding
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder
import com.jaltatia.uifoundation.view.SettingItemView

class RobotSettingAfterSaleFragment : RobotSettingInfoFragment<RobotSettingAfterSaleBinding>(),
    SettingItemView.OnItemViewClickListener {
    override fun isTitleBarEnabled(): Boolean {
        return false
    }

    /**
     * Registers this fragment as the row's click listener, which routes taps into
     * onItemViewClicked; without it the dialog is never opened.
     */
    fun setupHotlineItem(){
        binding?.let {
            it.hotlineItem?.apply {
                updateRightTv(
                getString(R.string.robot_setting_hot_line_number),
                ContextCompat.getColor(context, R.color.commonActiveComponentNormalColor)
                )
                updateRightNextIv(0)
                setOnItemViewClickListener(this@RobotSettingAfterSaleFragment)
            }
        }
    }
    fun setupTitleBar(){
        titleBar?.apply {
            updateCenterText(getString(R.string.robot_setting_after_sales_service), true, ContextCompat.getColor(context, R.color.commonPrimaryTextColor), null)
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): RobotSettingAfterSaleBinding {
        return RobotSettingAfterSaleBinding.inflate(inflater, container, false)
    }

    fun initView(){
        setupTitleBar()
        setupHotlineItem()
    }

    /**
     * The hotline row has no switch, so switch clicks are ignored.
     */
    override fun onItemSwitchClicked(settingItem: SettingItemView) {
        // do nothing
    }

    /**
     * Compares against the bound hotline row, so clicks from any other SettingItemView, or clicks
     * arriving when binding is null, do nothing.
     */
    override fun onItemViewClicked(settingItem: SettingItemView) {
        if (settingItem == binding?.hotlineItem) showHotlineDialog()
    }

    /**
     * The layout and view-holder callback are set before show. If init() returns null or no
     * fragmentManager is attached, nothing is shown.
     */
    fun showHotlineDialog(){
        val dialog = CustomLayoutDialog.init()?.apply {
            setLayoutId(R.layout.robot_setting_hotline_dialog)
            setConvertViewHolder { viewHolder, baseDialog ->
                bindDialogView(this, this@RobotSettingAfterSaleFragment, viewHolder, baseDialog)
            }
        }
        val manager = fragmentManager
        if (manager != null && dialog != null) {
            dialog.show(manager, TAG)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        super.onViewCreated(view, savedInstanceState)
    }

    companion object{
        /**
         * Runs as the dialog's view-holder callback. It sets the title text and colours it only
         * when settingActivity is non-null, wires negative_tv to callHotline, and places the
         * dialog at the bottom with a 0.3 dim.
         */
        fun bindDialogView(layoutDialog: CustomLayoutDialog,
                           fragment: RobotSettingAfterSaleFragment,
                           viewHolder: CustomLayoutDialogViewHolder,
                           baseDialog: BaseCustomLayoutDialog){
            viewHolder.getView<TextView>(R.id.title_tv).apply {
                text = layoutDialog.getString(R.string.robot_setting_dial)
                fragment.settingActivity?.let { activity ->
                    setTextColor(ContextCompat.getColor(activity, R.color.commonPrimaryTextColor))
                }
            }
            viewHolder.setOnClickListener(R.id.negative_tv) { view -> callHotline(baseDialog, fragment, layoutDialog, view) }
            layoutDialog.apply {
                setShowBottom(true)
                setDimAmount(0.3f)
            }
        }
        /**
         * Dismisses the dialog first, then dials the hotline string from resources through
         * settingActivity. When settingActivity is null the dialog still closes but no dial
         * happens.
         */
        fun callHotline(baseDialog: BaseCustomLayoutDialog,
                        fragment: RobotSettingAfterSaleFragment,
                        layoutDialog: CustomLayoutDialog,
                        view: View) {
            baseDialog.dismiss()
            fragment.settingActivity?.run {
                dialHotLine(layoutDialog.getString(R.string.tel_robot_hotline))
            }
        }
    }
}
