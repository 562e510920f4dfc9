/*
 * Declares the contract a device list screen implements: item, router, cloud storage and linkage
 * callbacks combined with group selection, sort mode, scroll, refresh and pager state.
 */
package app.devicelist2

import app.base.viewmodel.BaseView
import linkage.ui.LinkageAdapter

interface DeviceListView3 : BaseView, DeviceItemActionListener, RouterDeviceListener, CloudStorageRefreshListener,
    LinkageAdapter.ActionListener, LinkageAdapter.ClickListener {

    fun onLinkageListModeChanged(enabled: Boolean)

    fun onClickedMoveInGroup(groupId: String)

    val viewModel: BaseGroupViewModel

    fun onGroupSelected(position: Int)

    val pagerCurrentItem: Int

    val pagerOffScreenLimit: Int

    fun onSortModeChanged(enabled: Boolean)

    fun onDeviceListScroll()

    fun onRefresh()
}
