/*
 * Resolves the share service by its ARouter path on every invoke; the companion's single instance
 * serves as a reusable provider function.
 */
package com.jaltatia.tpplayimplement.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpshareexportmodule.ShareService

internal class ShareServiceLazy : () -> ShareService {
    override operator fun invoke(): ShareService {
        return ARouter.getInstance().build("/Share/ShareService")
            .navigation() as ShareService
    }

    companion object {
        val instance = ShareServiceLazy()
    }
}
