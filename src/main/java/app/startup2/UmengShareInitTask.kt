/*
 * Asynchronous startup task that builds key and secret pairs for WeChat, QQ, Sina and DingTalk,
 * then hands them to TPUmengShare.preInit along with an app key and a channel.
 */
package app.startup2

import com.melsaro.ipc.R
import com.jaltatia.share.TPUmengShare
import com.jaltatia.share.bean.TP_SHARE_MEDIA
import com.jaltatia.share.bean.UMKeySecretBean

class UmengShareInitTask : StartupTask("task_init_umeng_share", true) {
    override fun execute(name: String) {
        val mediaInfo = HashMap<TP_SHARE_MEDIA, UMKeySecretBean>(4)
        mediaInfo[TP_SHARE_MEDIA.WEIXIN] = UMKeySecretBean("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        // The QQ id comes from a string resource with every "tencent" substring removed, so
        // "tencent123" becomes "123".
        mediaInfo[TP_SHARE_MEDIA.QQ] = UMKeySecretBean(
            application.getString(R.string.qqshare_appid).replace("tencent", ""),
            "YOUR_QQ_APP_KEY"
        )
        mediaInfo[TP_SHARE_MEDIA.SINA] = UMKeySecretBean(
            "YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sna.whalecloud.com/sina2/callback"
        )
        mediaInfo[TP_SHARE_MEDIA.DINGTALK] = UMKeySecretBean("", "")

        TPUmengShare.getInstance().preInit(
            application, "YOUR_UMENG_APP_KEY", "umeng", mediaInfo
        )
    }
}
