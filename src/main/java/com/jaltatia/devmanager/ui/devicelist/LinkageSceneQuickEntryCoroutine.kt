/*
 * Looks up the scene by its id, runs a conflict check for the current user, and passes the second
 * part of the result to the dialog's options only when the first part is 0.
 */
package com.jaltatia.devmanager.ui.devicelist

import com.jaltatia.devmanager.ui.linkagelist.LinkageListQuickEntryDialog
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean
import devicelist.ServiceLocator
import devicelist.getDeviceListManager

suspend fun linkageSceneQuickEntryCoroutine(
    linkageSceneInHomeBean: LinkageSceneInHomeBean,
    sceneQuickDialogFragment: LinkageListQuickEntryDialog
) {
    // An unknown scene id ends the coroutine early and leaves the dialog options untouched.
    val currentContextBean =
        ServiceLocator.accessLinkageListService()
            .getLinkageScene(linkageSceneInHomeBean.id)
            ?: return
    val result = ServiceLocator.accessLinkageListService().checkSceneConflict(
        getDeviceListManager().getCurrentUserName(),
        currentContextBean.id
    )
    // A nonzero first value is dropped silently, so no error reaches the dialog.
    if (result.first == 0) {
        sceneQuickDialogFragment.updateOptions(result.second)
    }
}
