/*
 * Starts the application and checks that the router resolves account services and a login screen
 * by path.
 */
package bootstrap

import android.app.Application
import app.router.ServiceRouter
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpaccountimplmodule.AccountServiceImp
import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl
import com.jaltatia.tpaccountimplmodule.ui.AccountLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RouterStartTest {

    @Test
    fun theStartsRouterReachesServicesAndScreensByPath() {
        val app = RuntimeEnvironment.getApplication() as Application
        // Initialisation sets up the router, so it must come before any lookup.
        ApplicationInitializer.init(app)

        // The ServiceRouter fields resolve to the account module's implementation classes.
        assertTrue(ServiceRouter.accountService is AccountServiceImp)
        assertTrue(ServiceRouter.startAccountActivity is StartAccountActivityImpl)

        // Navigation uses the application as context. The Robolectric shadow records the started
        // intent, so its target class can be compared.
        ARouter.getInstance().build("/Account/AccountLoginActivity").navigation(app)
        assertEquals(AccountLoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
