package com.jaltatia.devmanager.ui.devicelist

import com.jaltatia.devmanager.ui.linkagelist.LinkageListQuickEntryDialog
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean

class LinkageSceneQuickEntryCallback(
    private val bean: LinkageSceneInHomeBean,
    private val fragment: DeviceListAllFragment
) : LinkageListQuickEntryDialog.QuickEntryListener {

    override fun onToggle(isOn: Boolean) {
        fragment.viewModel.updateSceneOption(bean, isOn)
    }

    override fun onRemove() {
        // Adds or removes the scene based on its current favorite flag, then refreshes the
        // fragment so the list reflects it.
        if (!bean.isBelongToFavorite) {
            fragment.viewModel.addSceneToFavorite(bean)
        } else {
            fragment.viewModel.removeSceneFromFavorite(bean)
        }
        fragment.onRefresh()
    }
}
