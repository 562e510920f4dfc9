package com.jaltatia.tplibcomm.ui.fragment.base

import android.os.Bundle
import app.base.viewmodel.BaseView
import app.base.viewmodel.BaseViewModel

/**
 * Base class of Fragment whose interface [IView] must be implemented by the Fragment itself
 * Fragment 基类，IView 接口必须由 Fragment 自身实现
 */
abstract class BaseContractFragment<IView: BaseView, VM: BaseViewModel, DB: androidx.viewbinding.ViewBinding> : BaseVMFragment<VM, DB>(false) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses must return this from checkIViewInstance; any other instance makes onCreate
        // throw IllegalArgumentException after super.onCreate has run.
        if (checkIViewInstance() != this) {
            throw java.lang.IllegalArgumentException("IView instance must be this Fragment itself!")
        }
    }

    abstract fun checkIViewInstance(): IView

}
