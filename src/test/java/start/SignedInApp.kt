package start

import android.app.Activity
import android.view.View
import com.jaltatia.superapp.ui.main.MainActivity
import org.junit.Assert.assertTrue

/**
 * The program from its start with an account signed in on the stand-in cloud of [servers]: the
 * tests of the home list, messages, the Me tab's tools and scenes drive its screens through [screens].
 */
internal class SignedInApp(private val servers: StartServers) {
    val cloud get() = servers.cloud
    val screens = Screens()
    val name = "owner@example.com"

    /** Saves the account on the phone and starts the program on the main screen, signed in. */
    fun start(): MainActivity {
        saveAccount(cloud, name)
        return screens.startMain()
    }

    /** Taps the main screen's tab (device_list, message, discover, mine). */
    fun tab(main: MainActivity, tab: String) {
        val id = main.resources.getIdentifier("main_activity_tab_${tab}_layout", "id", main.packageName)
        assertTrue(tab, main.findViewById<View>(id).performClick())
        screens.run(500)
    }

    /** Presses the visible text of the string resource, then lets the screens run. */
    fun press(stringName: String, millis: Long = 500) {
        assertTrue("$stringName on ${screens.top()?.let { screens.texts(it.window.decorView) }}", screens.pressWhenShown(screens.string(stringName)))
        screens.run(millis)
    }

    /** Lets the program run, in real time too, until the top screen passes the check or 5 s pass. */
    fun runUntil(check: (Activity?) -> Boolean) {
        screens.until(5000) { check(screens.top()) }
    }
}
