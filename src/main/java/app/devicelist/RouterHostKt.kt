package app.devicelist

import android.widget.ImageView
import android.widget.TextView
import com.jaltatia.tplibcomm.bean.RouterHostInfo
import com.melsaro.ipc.R
import kotlinx.coroutines.CoroutineScope

/**
 * A host's name on a router card: its alias, else its host name, else its MAC.
 */
fun setHostNameText(textView: TextView, host: RouterHostInfo) {
    textView.text = host.deviceAlias.ifEmpty { host.hostname.ifEmpty { host.mac } }
}

/**
 * A host's brand picture; no brand pictures are kept here, so every host shows the plain host icon.
 */
@Suppress("UNUSED_PARAMETER")
fun loadCachedBrandImg(imageView: ImageView, host: RouterHostInfo, scope: CoroutineScope) {
    imageView.setImageResource(R.drawable.cloud_router_host_default)
}
