package bootstrap

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter

/**
 * What the application sets up as soon as its base context is attached, before onCreate: the
 * router, so that every screen and service reached by a route path (the route tables under
 * com.alibaba.android.arouter.routes) can be found from then on.
 */
object ApplicationInitializer {

    @JvmStatic
    fun init(application: Application) {
        ARouter.init(application)
    }
}
