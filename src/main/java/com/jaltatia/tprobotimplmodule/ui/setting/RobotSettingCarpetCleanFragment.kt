/*
 * Shows the carpet-cleaning settings screen with three toggle rows (avoid, pressurize and mop
 * raise) backed by RobotSettingCarpetCleanViewModel. initView routes each row's clicks to this
 * fragment and hides any row the robot's capability lacks, while initData asks the view model to
 * load the current values. Observers of the three LiveData booleans push values into the row
 * switches, and turning carpet avoid on also hides the pressurize and mop raise rows. A click
 * reads the current LiveData value and asks the view model to store its inverse; the fragment
 * updates no switch itself on click, so rows change only when the LiveData emits.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.tprobotimplmodule.R
import com.jaltatia.util.TPViewUtils
import viewmodel.RobotSettingCarpetCleanViewModel

class RobotSettingCarpetCleanFragment : RobotSettingBaseVMFragment<RobotSettingCarpetCleanViewModel, ViewBinding>(false), SettingItemView.OnItemViewClickListener {

    // 布局文件
    fun getLayoutResId(): Int {
        return R.layout.robot_setting_carpet
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        // Inflates without attaching to the container, then wraps the root in a lambda ViewBinding
        // so the base class gets a binding whose getRoot returns this view.
        val root = inflater.inflate(getLayoutResId(), container, false)
        return ViewBinding { root }
    }

    // 初始化数据
    override fun initData() {
        viewModel.loadData()
    }

    // 初始化视图
    override fun initView() {
        setupTitleBar()

        // All three switch icons start unselected and hidden. Taps reach onItemViewClicked, and
        // the observers later set the shown state.
        requireView().findViewById<SettingItemView>(R.id.robot_setting_carpet_avoid_item).setOnItemViewClickListener(this)
        requireView().findViewById<SettingItemView>(R.id.robot_setting_carpet_pressurize_item).setOnItemViewClickListener(this)
        requireView().findViewById<SettingItemView>(R.id.robot_setting_carpet_mop_raise_item).setOnItemViewClickListener(this)

        // Rows set GONE here are never shown again by this fragment, because the carpet avoid
        // observer only touches rows whose support flag is true.
        val capability = viewModel.getCapability()
        if (!capability.isSupportCarpetAvoid) {
            TPViewUtils.setVisibility(View.GONE, requireView().findViewById<SettingItemView>(R.id.robot_setting_carpet_avoid_item))
        }
        if (!capability.isSupportCarpetPressurize) {
            TPViewUtils.setVisibility(View.GONE, requireView().findViewById<SettingItemView>(R.id.robot_setting_carpet_pressurize_item))
        }
        if (!capability.isSupportCarpetMopRaise) {
            TPViewUtils.setVisibility(View.GONE, requireView().findViewById<SettingItemView>(R.id.robot_setting_carpet_mop_raise_item))
        }
    }
    fun setupTitleBar() {
        val titleBar = titleBar
        // titleBar may be null, in which case no title is set.
        titleBar?.run {
            updateCenterText(getString(R.string.robot_control_carpet_avoid),true, ContextCompat.getColor(context, R.color.textprimary_reverse),null)
        }
    }

    // 创建ViewModel
    override fun createViewModel(): RobotSettingCarpetCleanViewModel {
        return ViewModelProvider(this).get(RobotSettingCarpetCleanViewModel::class.java)
    }

    // 观察LiveData
    override fun startObserve() {
        super.startObserve()
        viewModel.carpetAvoidEnabled.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                val capability = viewModel.getCapability()

                requireView().findViewById<SettingItemView>(R.id.robot_setting_carpet_avoid_item).initSwitchStatus(t)
                // When avoid is on (t true) the pressurize and mop raise rows are hidden, and when
                // it is off they are shown again; an unsupported row is skipped so it keeps the
                // GONE set in initView.
                if (capability.isSupportCarpetPressurize) {
                    requireView().findViewById<SettingItemView>(R.id.robot_setting_carpet_pressurize_item).visibility = if (!t) View.VISIBLE else View.GONE
                }
                if (capability.isSupportCarpetMopRaise) {
                    requireView().findViewById<SettingItemView>(R.id.robot_setting_carpet_mop_raise_item).visibility = if (!t) View.VISIBLE else View.GONE
                }
            }
        })
        viewModel.carpetPressurizeEnabled.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                requireView().findViewById<SettingItemView>(R.id.robot_setting_carpet_pressurize_item).initSwitchStatus(t)
            }
        })
        viewModel.carpetMopRaiseEnabled.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                requireView().findViewById<SettingItemView>(R.id.robot_setting_carpet_mop_raise_item).initSwitchStatus(t)
            }
        })
    }

    /**
     * Switch taps are unused; every toggle goes through onItemViewClicked.
     */
    override fun onItemSwitchClicked(view: SettingItemView) {}

    /**
     * Rows are matched by reference against the views looked up by id; a view that matches none of
     * the three is ignored.
     */
    override fun onItemViewClicked(view: SettingItemView) {
        when 
        {
            view == requireView().findViewById<SettingItemView>(R.id.robot_setting_carpet_avoid_item) -> 
            {
                // A value not yet loaded counts as false, so a tap before loading sends true; a
                // current value of true sends false.
                val isEnabled = viewModel.carpetAvoidEnabled.value ?: false
                viewModel.setCarpetAvoidEnabled(!isEnabled)
            }
            view == requireView().findViewById<SettingItemView>(R.id.robot_setting_carpet_pressurize_item) -> 
            {
                val isEnabled = viewModel.carpetPressurizeEnabled.value ?: false
                viewModel.setCarpetPressurizeEnabled(!isEnabled)
            }
            view == requireView().findViewById<SettingItemView>(R.id.robot_setting_carpet_mop_raise_item) -> 
            {
                val isEnabled = viewModel.carpetMopRaiseEnabled.value ?: false
                viewModel.setCarpetMopRaiseEnabled(!isEnabled)
            }
        }
    }

}
