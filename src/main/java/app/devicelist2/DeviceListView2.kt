/*
 * View contract: a list view model, a position pair, menu dismissal and list syncing.
 */
package app.devicelist2

import app.base.viewmodel.BaseView

interface DeviceListView2 : BaseView{
    val viewModel: DeviceListViewModel
    val positionRange: Pair<Int, Int>
    fun dismissMoreMenu()
    fun syncCurrentList(params: Any? = null)
}
