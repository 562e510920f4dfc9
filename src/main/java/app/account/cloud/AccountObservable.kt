package app.account.cloud

import android.database.Observable
import com.jaltatia.log.TPLog
import devicelist.callback.OrderUpdateCallback

/**
 * 类描述：帐号变更Observable
 */
object AccountObservable : Observable<OrderUpdateCallback>() {
    private val TAG = AccountObservable::class.java.name
    /**
     * 通知所有监听者帐号变更
     */
    fun notifyAccountChanged(isLogin: Boolean, account: String, token: String) {
        // Observable guards mObservers with this lock; the loop runs over a copy, so a callback
        // may register or unregister observers.
        synchronized(mObservers) {
            for (cb in mObservers.toList()) {
                cb.onAccountChanged(isLogin, account, token)
            }
        }
    }

    /**
     * The base class throws IllegalStateException on a repeat registration; here it is logged and
     * ignored.
     */
    override fun registerObserver(callback: OrderUpdateCallback) {
        try {
            super.registerObserver(callback)
        } catch (e: IllegalStateException) {
            TPLog.e(TAG, "the observer is register, no need register again")
        }
    }
}
