/*
 * Makes the given account the current account of the shared CloudLoginContext instance whenever
 * save is called.
 */
package com.jaltatia.tpaccountimplmodule

import com.jaltatia.tpaccountimplmodule.bean.AccountInfoBean

private class BizTokenSaver(
    private val accountInfoBean: AccountInfoBean
) {
    fun save() {
        CloudLoginContext.setCurrentAccountStatic(
            CloudLoginContext.instance,
            accountInfoBean
        )
    }
}
