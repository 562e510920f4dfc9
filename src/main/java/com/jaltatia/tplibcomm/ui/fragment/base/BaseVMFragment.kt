/*
 * Base fragment that creates its view model when the view is created, then runs data setup, view
 * setup and observation in that order before the parent's onViewCreated. Observers are tied to the
 * view lifecycle, and uiState drives loading indicators and toasts.
 */
package com.jaltatia.tplibcomm.ui.fragment.base

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import app.base.viewmodel.BaseViewModel2

/**
 * 绑定 ViewModel 的 Fragment 基类
 */
abstract class BaseVMFragment<VM : BaseViewModel2, DB: androidx.viewbinding.ViewBinding>(private val isDataBinding: Boolean = false) : CommonBaseFragment<DB>() {

    lateinit var viewModel: VM
        private set

    /**
     * Check this before reading viewModel outside the view setup, since a lateinit read before
     * onViewCreated throws.
     */
    fun isViewModelInitialized(): Boolean = this::viewModel.isInitialized

    abstract fun initVM(): VM

    abstract fun initData(savedInstanceState: Bundle?)

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned first so that initData, initView and startObserve can all use it.
        viewModel = initVM()
        if (isDataBinding) {
            (binding as? ViewDataBinding)?.lifecycleOwner = viewLifecycleOwner
        }
        initData(savedInstanceState)
        initView(savedInstanceState)
        startObserve()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * 订阅 VM 层数据的方法，挂载生命周期
     */
    open fun startObserve() {
        // Subclasses that override startObserve must call super to keep the loading and toast
        // handling.
        viewModel.uiState.observe(viewLifecycleOwner) { uiNotifyModel ->
            //显示Loading
            uiNotifyModel.getShowLoadingMsg()?.let {
                showLoading(it)
            }
            //关闭Loading
            if (uiNotifyModel.isDismissLoading()) {
                dismissLoading()
            }
            //弹出Toast
            uiNotifyModel.getShowToastMsg()?.let {
                showToast(it)
            }
        }
    }
}
