/*
 * Gives activities that use a ResultViewModel the loading and result handling. Each resultState
 * value is turned into a showLoading or dismissLoading call, and then every state, including the
 * ones the when ignores, is passed to onResultState. Subclasses implement the three abstract
 * hooks.
 */
package com.jaltatia.tpdiscover.ui.base

import androidx.viewbinding.ViewBinding
import app.dialog2.ResultViewModel
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity

abstract class BaseDiscoverActivity<VM : ResultViewModel, VB : ViewBinding> : BaseVMActivity<VM, VB>() {
    /**
     * 隐藏/显示加载框
     */
    fun setLoading(showBackground: Boolean) {
        setImmersive(showBackground)
    }

    /**
     * 加载完毕,执行动画
     */
    abstract fun dismissLoading(showResult: Boolean, isError: Boolean = false)

    /**
     * 开始播放加载中动画
     */
    abstract fun showLoading(isErrorReloading: Boolean = false)


    abstract fun onResultState(state: ResultViewModel.ResultState)


    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.resultState.observe(this) {
            when (it) {
                ResultViewModel.ResultState.NO_RESULT -> {
                    dismissLoading(false)
                }
                ResultViewModel.ResultState.SHOW_RESULT -> {
                    dismissLoading(true)
                }
                ResultViewModel.ResultState.LOADING -> {
                    showLoading()
                }
                // A reload after an error reuses the loading animation with isErrorReloading =
                // true. NET_ERROR instead dismisses with no result and isError = true.
                ResultViewModel.ResultState.ERROR_RELOADING -> {
                    showLoading(true)
                }
                ResultViewModel.ResultState.NET_ERROR -> {
                    dismissLoading(false,true)
                }
                else -> {}

            }

            // Runs after the loading hooks, so a subclass sees the view already updated for this
            // state.
            onResultState(it)
        }
    }

}
