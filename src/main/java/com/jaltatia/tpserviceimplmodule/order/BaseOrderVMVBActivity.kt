package com.jaltatia.tpserviceimplmodule.order

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import app.base.viewmodel.BaseViewModel2

/**
 * An order screen (OrderBaseActivity's pay flow) with a view model: the view model exists before
 * initView, the request tags are collected before either init step, and the model's loading and
 * toast state is shown once the views are set up.
 */
abstract class BaseOrderVMVBActivity<VM : BaseViewModel2, VB : ViewBinding> : OrderBaseActivity<VB>() {

    lateinit var viewModel: VM

    /** Tags of the requests this screen starts, cancelled together when it closes. */
    val requestTags: MutableList<String> get() = stringList

    abstract fun createViewModel(): VM

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData(savedInstanceState: Bundle?)

    open fun initRequestTags() {
        initView()
    }

    open fun observeViewModel() {
        viewModel.uiState.observe(this) {
            it.getShowLoadingMsg()?.let { msg -> showLoadingText(msg) }
            if (it.isDismissLoading()) {
                dismissLoading()
            }
            it.getShowToastMsg()?.let { msg -> showToast2(msg) }
        }
    }

    /** CommonBaseActivity's own hook: the view-model steps run from onCreate instead. */
    override fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = createViewModel()
        setContentView(binding.root)
        initRequestTags()
        initView(savedInstanceState)
        initData(savedInstanceState)
        observeViewModel()
    }
}
