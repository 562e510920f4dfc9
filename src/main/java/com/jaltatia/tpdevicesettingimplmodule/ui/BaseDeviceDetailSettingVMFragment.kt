/*
 * Base class for device-setting fragments that pair a binding with a SettingBaseViewModel.
 * onViewCreated creates the view model, copies values from the host activity into it, runs the
 * subclass initData and initView hooks, and then subscribes to three LiveData streams. Those
 * streams drive the loading dialog, toasts, the activity-level loading indicator and closing the
 * activity, so subclasses only need to push state into the view model.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding
import app.base.viewmodel.BaseViewModel2
import com.jaltatia.uifoundation.view.SettingItemView
import devicesetting.viewmodel.SettingBaseViewModel

/**
 *  detail base settings fragment with view binding
 */
abstract class BaseDeviceDetailSettingVMFragment<VM : SettingBaseViewModel, VB : ViewBinding>(protected val useDataBinding: Boolean = true) :
    BaseModifyDeviceSettingInfoFragment<VB>() {
    protected lateinit var viewModel: VM

    companion object {
        val TAG: String = BaseDeviceDetailSettingVMFragment::class.java.simpleName
    }

    /**
     * create viewModel instances
     */
    protected abstract fun createViewModel(): VM

    /**
     * initialize data
     */
    protected abstract fun initData()

    /**
     * initialize view related setting
     */
    protected abstract fun initView()

    /**
     * Order matters: viewModel must exist before setupViewModel and the subclass hooks use it, and
     * the observers are attached before super.onViewCreated runs. The fragment becomes the
     * data-binding lifecycle owner only when useDataBinding is true and the binding really is a
     * ViewDataBinding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = createViewModel()
        if (useDataBinding) {
            (binding as? ViewDataBinding)?.lifecycleOwner = this
        }
        setupViewModel()
        initData()
        initView()
        startObserve()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * observe the viewModel state
     */
    open fun startObserve() {
        viewModel.uiState.observe(viewLifecycleOwner, ::handleLoadingState)
        viewModel.getEnabledLiveData().observe(viewLifecycleOwner, ::applyFlag)
        viewModel.getFlagLiveData().observe(viewLifecycleOwner, ::finishOnTrue)
    }

    /**
     * Runs before initData, so subclass hooks already see these three values on the view model.
     */
    protected fun setupViewModel() {
        viewModel.selectedDeviceId = settingActivity.mLastRequestTime
        viewModel.channelIndex = settingActivity.channelId
        viewModel.streamIndex = settingActivity.listType
    }

    /**
     * One state can carry several actions, and they run in the order show, dismiss, toast. A state
     * with both a loading message and the dismiss flag therefore ends with the dialog closed.
     */
    private fun handleLoadingState(state: BaseViewModel2.BaseUIModel) {
        with(state) {
            getShowLoadingMsg()?.let {
                showLoading(it)
            }

            if (isDismissLoading()) dismissLoading()
            getShowToastMsg()?.let {
                showToast(it)
            }
        }
    }

    protected fun setItemClickListeners(
        listener: SettingItemView.OnItemViewClickListener,
        vararg items: SettingItemView?
    ) {
        items.forEach {
            it?.setOnItemViewClickListener(listener)
        }
    }

    private fun applyFlag(enabled: Boolean) {
        setActivityLoading(enabled)
    }

    /**
     * activity is null once the fragment is detached, and finishing is then skipped.
     */
    private fun finishOnTrue(finishFlag: Boolean) {
        if (finishFlag) {
            activity?.finish()
        }
    }
}
