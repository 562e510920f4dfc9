/*
 * Process-wide list of observers whose onDeviceAddSuccess is called, one after another, each time
 * notifyDeviceAddSuccess runs.
 */
package app.device

import android.database.Observable
import com.jaltatia.log.TPLog

/**
 * 设备添加成功的被观察者
 */
object DeviceAddSuccessObservable : Observable<DeviceAddSuccessObservable.Observer>() {
    interface Observer {
        fun onDeviceAddSuccess()
    }

    private val TAG: String = DeviceAddSuccessObservable::class.java.name

    override fun registerObserver(observer: Observer) {
        try {
            super.registerObserver(observer)
        } catch (e: IllegalStateException) {
            TPLog.e(TAG,"the observer is register, no need register again")
        }
    }

    fun notifyDeviceAddSuccess() {
        for (observer in mObservers) {
            observer.onDeviceAddSuccess()
        }
    }

}
