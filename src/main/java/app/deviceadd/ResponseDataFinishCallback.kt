package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse

class ResponseDataFinishCallback(private val callback: FinishCallback)
    : ((DevResponse) -> Unit) {
    override fun invoke(p1: DevResponse) {
        // Data is forwarded only when error is 0; otherwise it is replaced by "".
        if (p1.error == 0) {
            callback.onFinish(p1.error, p1.data)
        } else {
            callback.onFinish(p1.error, "")
        }
    }
}
