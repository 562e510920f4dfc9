package start

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.account.cloud.AccountManagerImpl
import callbacks.ResponseHandler
import com.jaltatia.datepicker.BaseMonthView
import com.jaltatia.storage.SPUtils
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicelist.callback.DeviceOperationCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import metrics.LoginEventType
import com.jaltatia.tpnetworkutil.CloudServerSetting
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import stubs.agreements.AgreementServer
import stubs.cloud.CloudServer
import java.time.Duration
import java.time.Instant
import java.util.Calendar

/**
 * A start test's servers: the stand-in cloud and agreement server on free ports, and the clock at the
 * wall clock (Robolectric's starts near zero, and a stored account's token age is read against it).
 * Afterwards it signs out (the router's services outlive a test) and stops them.
 */
class StartServers : ExternalResource() {
    lateinit var cloud: CloudServer
    private lateinit var agreements: AgreementServer

    override fun before() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli()))
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        agreements = AgreementServer.start(0, 1)
        System.setProperty("ipc.agreement.url", agreements.url())
    }

    override fun after() {
        if (AccountManagerImpl.isRemembered()) {
            answer { AccountManagerImpl.requestLogout(it, false) }
        }
        cloud.stop()
        agreements.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        System.clearProperty("ipc.agreement.url")
        TPNetworkContext.setToken("")
    }
}

/**
 * Lets the main looper run until the answer comes (the cloud answers on a worker thread): up to 10 s
 * of real waiting (the looper's clock, which System.currentTimeMillis reads, runs ahead of it).
 */
fun <T> await(answer: () -> T?): T {
    var waited = 0L
    while (answer() == null && waited < 10000) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
        waited += 10
    }
    return answer() ?: error("no answer")
}

/** The code an account request answers with. */
fun answer(request: (ResponseHandler<String>) -> Unit): Int {
    var answer: Int? = null
    request(object : ResponseHandler<String> {
        override fun onResponse(code: Int, response: String, message: String) {
            answer = code
        }
    })
    return await { answer }
}

/** Registers the account in the cloud through the app's account requests. */
fun registerAccount(cloud: CloudServer, name: String, password: String = "secret1") {
    answer { AccountManagerImpl.queryUserInfo(name, it) }
    assertEquals(0, answer { AccountManagerImpl.requestEmailCode(name, password, cloud.verificationCode(name)!!, it) })
}

/**
 * Registers the account and signs it in once, which saves it on the phone: the start signs it in
 * with the saved token. The token stays set, so the work this sign-in sets off (in a JVM that ran
 * earlier tests, their screens and the app's managers still answer it) is not refused as expired.
 */
fun saveAccount(cloud: CloudServer, name: String) {
    registerAccount(cloud, name)
    var signedIn: Int? = null
    AccountManagerImpl.loginWithVeriCode(name, "secret1", "", false, LoginEventType.MANUAL_LOGIN, false,
        object : DeviceOperationCallback {
            override fun onSuccess(jsonData: String) {
                signedIn = 0
            }

            override fun onFailure(errorCode: Int, errorMessage: String) {
                signedIn = errorCode
            }
        })
    assertEquals(0, await { signedIn })
    SPUtils.putBoolean(RuntimeEnvironment.getApplication(), "user_protocol_update_wl", false)
}

/**
 * Registers the account and signs it in once through WeChat (the chat app's code for the WeChat user
 * bound to it, taken by the app's WeChat sign-in), which saves it on the phone as a WeChat sign-in:
 * the start signs it in again as one.
 */
fun saveWechatAccount(cloud: CloudServer, name: String) {
    registerAccount(cloud, name)
    var signedIn: Int? = null
    AccountManagerImpl.authorizeWithCode(CoroutineScope(Dispatchers.Main), cloud.wechatCode(name),
        object : DeviceOperationCallback {
            override fun onSuccess(jsonData: String) {
                signedIn = 0
            }

            override fun onFailure(errorCode: Int, errorMessage: String) {
                signedIn = errorCode
            }
        })
    assertEquals(0, await { signedIn })
    SPUtils.putBoolean(RuntimeEnvironment.getApplication(), "user_protocol_update_wl", false)
}

/**
 * From the start to the main screen: agreeing on a first start, or the saved account's sign-in.
 * The app's integrity check (no signed package here) stays in force: its dialog, whose buttons end
 * the app, is closed without them, and the jobs begin behind it.
 */
internal fun Screens.startMain(): MainActivity {
    launch()
    var waited = 0L
    while (top() !is MainActivity && waited < 10000) {
        press(string("account_protocol_agree"))
        run(500)
        Thread.sleep(20)
        waited += 20
    }
    run(1000)
    closeIntegrityDialog()
    return top() as MainActivity
}

/** Closes the integrity check's dialog (shown each time the main screen comes back) without its buttons. */
internal fun Screens.closeIntegrityDialog() {
    dialogs(top()).filter { texts(it.window!!.decorView).any { t -> t.endsWith(": " + string("push_upgrade_title")) } }
        .forEach { it.dismiss() }
    run(200)
}

/**
 * Presses the text once the screen shows it: a loading dialog covers the screen while the cloud answers.
 * Counts up to 5 s of real waiting (the looper's clock runs ahead of the threads that answer).
 */
internal fun Screens.pressWhenShown(text: String): Boolean {
    var waited = 0L
    while (!press(text)) {
        if (waited > 5000) return false
        run(100)
        Thread.sleep(10)
        waited += 10
    }
    return true
}

/**
 * Runs the main looper until done holds: up to ms of real waiting (the looper's clock runs ahead of
 * the threads that answer). Whether it holds.
 */
internal fun Screens.until(ms: Long = 10000, done: () -> Boolean): Boolean {
    var waited = 0L
    while (!done()) {
        if (waited >= ms) return false
        run(100)
        Thread.sleep(10)
        waited += 10
    }
    return true
}

/** Taps a day of the shown date picker's month view, where it draws that day. */
internal fun Screens.tapDay(day: Calendar) {
    val views = ArrayList<BaseMonthView>()
    fun collect(v: View) {
        if (v is BaseMonthView && v.isShown) views.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
    }
    collect(top()!!.window.decorView)
    fun field(view: BaseMonthView, name: String): Int =
        BaseMonthView::class.java.getDeclaredField(name).apply { isAccessible = true }.getInt(view)
    val month = views.first { field(it, "mYear") == day.get(Calendar.YEAR) && field(it, "mMonth") == day.get(Calendar.MONTH) }
    for (y in 0 until month.height step 8) for (x in 0 until month.width step 8) {
        if (month.getDayFromLocation(x.toFloat(), y.toFloat()) == day.get(Calendar.DAY_OF_MONTH)) {
            val now = SystemClock.uptimeMillis()
            month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0))
            month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x.toFloat(), y.toFloat(), 0))
            run(500)
            return
        }
    }
    throw AssertionError("day ${day.get(Calendar.DAY_OF_MONTH)} not drawn")
}
