package devicesetting.viewmodel

import app.devicesetting.RequestCallback
import app.devicesetting.RequestCallback2
import app.devicesetting.WeatherForecastCallback
import com.jaltatia.deviceinfoliststorage.DevResponse

/*
 * The recorder check's requests' callbacks, in the form NVRDetectViewModel hands them to the
 * setting repository: each hears one outcome, with the recorder's error code where it failed.
 */

/** The recorder's answer to stopping the check run. */
abstract class StopDetectCallback : RequestCallback {
    abstract fun onStopDetect(errorCode: Int)

    override fun onRequest() {}

    override fun onSuccess() = onStopDetect(0)

    override fun onFailure() = onStopDetect(-1)
}

/** The recorder's answer to a fix of one finding (codec, record, IP conflict). */
abstract class OptimizeRequestCallback : RequestCallback {
    abstract fun onOptimizeSuccess()

    abstract fun onOptimize(errorCode: Int)

    override fun onRequest() {}

    override fun onSuccess() = onOptimizeSuccess()

    override fun onFailure() = onOptimize(-1)
}

/** Turns on H.265 and smart coding on the channels that lack them. */
abstract class ChnCodecOptimizeCallback : OptimizeRequestCallback()

/** Turns on the channels' record plans and recording. */
abstract class ChnRecordOptimizeCallback : OptimizeRequestCallback()

/** Gives the recorder a free address in place of the conflicting one. */
abstract class OptimizeIpConflictCallback : OptimizeRequestCallback()

/** The recorder's answer to adding a channel's camera again. */
abstract class ReAddIpcCallback : RequestCallback {
    abstract fun onReAddIpcSuccess()

    abstract fun onReAddIpc(errorCode: Int)

    override fun onRequest() {}

    override fun onSuccess() = onReAddIpcSuccess()

    override fun onFailure() = onReAddIpc(-1)
}

/** The recorder's answer to checking one item again. */
abstract class StartDetectItemCallback {
    abstract fun onStartDetectItem(item: Int, errorCode: Int)
}

/** The recorder's answer to formatting one disk. */
abstract class DetectItemResultCallback : RequestCallback2 {
    abstract fun onResult(errorCode: Int)

    override fun onRequest() {}

    override fun onResponse(devResponse: DevResponse) = onResult(devResponse.error)

    override fun onErrorCode(errorCode: Int) = onResult(errorCode)
}

/** The end of one firmware upgrade: 0 once it is installed. */
abstract class FirmwareUpgradeCallback : WeatherForecastCallback {
    abstract fun onFinish(errorCode: Int)

    override fun onSuccess() = onFinish(0)

    override fun onError(error: Int) = onFinish(error)

    override fun onProgress(index: Int, count: Int) {}

    override fun onLoading() {}

    override fun onFinish() {}
}
