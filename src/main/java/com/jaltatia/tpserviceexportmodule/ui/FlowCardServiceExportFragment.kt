/*
 * Abstract base fragment with a view model and a view binding; subclasses must implement onResult
 * to receive the outcome and command of flow-card service code.
 */
package com.jaltatia.tpserviceexportmodule.ui

import androidx.viewbinding.ViewBinding
import app.base.viewmodel.BaseViewModel2
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment

abstract class FlowCardServiceExportFragment<VM: BaseViewModel2,VB: ViewBinding>: BaseVMFragment<VM, VB>() {
    companion object {
        private val TAG = FlowCardServiceExportFragment::class.java.simpleName
        /**
         * Returns the class's simple name, computed once when the companion loads.
         */
        fun getTag():String{
            return TAG
        }
    }
    /**
     * 流量卡服务代码执行结果
     * **/
    abstract fun onResult(result: Boolean, cmd: String)
}
