/*
 * Defines the contract for a fragment that exports a robot map region. Subclasses take an export
 * format and region, hold completion and boolean result callbacks, and start or cancel the export.
 */
package com.jaltatia.tprobotexportmodule.ui

import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment

import androidx.viewbinding.ViewBinding

import app.base.viewmodel.BaseViewModel2

abstract class RobotMapControlExportFragment<VM : BaseViewModel2, VB : ViewBinding> : BaseVMFragment<VM, VB>() {
    abstract fun startExport()

    abstract fun cancelExport()

    abstract fun setOnCompleteCallback(onCompleteCallback: (() -> Unit)?)

    abstract fun setOnResultCallback(onResultCallback: ((boolean: Boolean) -> Unit)?)

    abstract fun setExportFormat(exportFormat: Int)

    abstract fun getExportRegion(): FloatArray?

    abstract fun setExportRegion(region: FloatArray?)
}
