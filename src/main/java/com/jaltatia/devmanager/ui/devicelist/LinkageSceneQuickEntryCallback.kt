/*
 * Quick-entry listener bound to one linkage scene: toggling sets the scene's enabled state through
 * the fragment's view model, and removing flips the scene's membership in the favorite group.
 */
package com.jaltatia.devmanager.ui.devicelist

import com.jaltatia.devmanager.ui.linkagelist.LinkageListQuickEntryDialog
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean

class LinkageSceneQuickEntryCallback(
    private val bean: LinkageSceneInHomeBean,
    private val fragment: DeviceListAllFragment
) : LinkageListQuickEntryDialog.QuickEntryListener {

    override fun onToggle(isOn: Boolean) {
        fragment.viewModel.setSceneEnabled(bean, isOn)
    }

    override fun onRemove() {
        // isBelongToFavorite picks the direction: a scene outside the group is added, and a scene
        // inside it is removed; the fragment refreshes in both cases.
        if (!bean.isBelongToFavorite) {
            fragment.viewModel.addSceneToGroup(bean)
        } else {
            fragment.viewModel.removeSceneFromGroup(bean)
        }
        fragment.onRefresh()
    }
}
