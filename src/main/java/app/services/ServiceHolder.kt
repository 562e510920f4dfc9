/*
 * Resolves the account and service implementations through ARouter paths on first access and
 * caches them. A null or wrongly typed result throws at that access, and a later access tries
 * again.
 */
package app.services

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tpserviceexportmodule.service.ServiceService

internal object ServiceHolder {

    private val accountServiceHolder = lazy {
        ARouter.getInstance().build("/Account/AccountService").navigation() as AccountService
    }
    private val serviceServiceHolder = lazy {
        ARouter.getInstance().build("/Service/ServiceService").navigation() as ServiceService
    }

    val accountService: AccountService by accountServiceHolder
    val serviceService: ServiceService by serviceServiceHolder
}
