/*
 * Gives setting fragments a view model and a fixed startup order. onViewCreated creates the view
 * model, then optionally makes this fragment the lifecycle owner of a data binding, then copies
 * ids and the device from the host activity. After that it calls initData, initView and
 * startObserve, in that order, before the superclass's onViewCreated. Subclasses can therefore
 * overwrite synced values in initData and rely on objects built there in initView. The base
 * observers map uiState to loading and toast calls, loadingState to the activity state, and
 * progress to finishing the activity.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding
import app.robot.RobotBaseViewModel

abstract class RobotSettingBaseVMFragment<VM : RobotBaseViewModel, VB : ViewBinding>(
    private val bindingEnabled: Boolean = false
) : RobotSettingInfoFragment<VB>(){
    lateinit var viewModel: VM
    companion object {
        private val TAG = RobotSettingBaseVMFragment::class.java.simpleName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // viewModel is lateinit, so subclasses must not touch it before onViewCreated.
        viewModel = createViewModel()
        // Off by default; even when it is on, the lifecycle owner is set only if the binding is a
        // ViewDataBinding.
        if (bindingEnabled) {
            (binding as? ViewDataBinding)?.apply {
                lifecycleOwner = this@RobotSettingBaseVMFragment
            }
        }
        syncActivityData()
        initData()
        initView()
        startObserve()
        super.onViewCreated(view, savedInstanceState)
    }
    fun syncActivityData() {
        settingActivity?.let { baseActivity ->
            viewModel.apply {
                devId = baseActivity.deviceId
                channelId = baseActivity.channelId
                // The activity's listType is stored as mapId here; subclasses may replace it in
                // initData.
                mapId = baseActivity.listType
                baseActivity.device?.let {
                    device = it
                }
            }
        }
    }
    abstract fun initData()
    abstract fun initView()
    abstract fun createViewModel(): VM
    open fun startObserve() {
        viewModel.uiState.observe(viewLifecycleOwner) { state->
            state.getShowLoadingMsg()?.let { showLoading(it) }
            if (state.isDismissLoading()) dismissLoading()
            state.getShowToastMsg()?.let { showToast(it) }
        }
        viewModel.loadingState.observe(viewLifecycleOwner) { loading ->
            setActivityState(loading)
        }
        // A true value closes the whole host activity, not only this fragment.
        viewModel.progress.observe(viewLifecycleOwner) { closePage->
            if (closePage){
                activity?.finish()
            }
        }
    }
}
