/*
 * Adapts a plain Kotlin function into a LoadDevListCallBack, forwarding each status change integer
 * unchanged.
 */
package devicelist

import com.jaltatia.deviceinfoliststorage.LoadDevListCallBack

internal class LoadDevListCallbackAdapter(private val callback: (Int) -> Unit): LoadDevListCallBack {
    override fun onLoadDevListStatusChange(status: Int) {
        callback(status)
    }
}
