/*
 * Routes share requests to the app's share helper. Calling share installs a share callback on the
 * shared FavoriteShareManager. That callback converts a video, information item or product into a
 * platform, URL, title, description and thumbnail. The call then registers analytics callbacks for
 * the same activity and stores the supplied activity hooks. The remaining functions read the
 * stored auto-play preference as a label resource, and obtainShareContent returns the same value.
 */
package discover

import android.app.Activity
import android.content.Context
import app.favorite.FavoriteShareManager
import app.share.ShareHelper as BaseShareHelper
import app.videolist.MobileDataPolicy
import app.videolist.fromOrdinal
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdiscover.entity.InformationItem
import com.jaltatia.tpdiscover.entity.Product
import com.jaltatia.tpdiscover.entity.SharePlatform
import com.jaltatia.tpdiscover.entity.VideoListItem
import com.jaltatia.tplibcomm.bean.SharePlatformBean
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity

object ShareHelper {
        /**
         * Only four platforms map one-to-one. Every other SharePlatform value is shared as a
         * copied link.
         */
        private fun SharePlatform.toPlatformBean(): SharePlatformBean {
            return when (this) {
                SharePlatform.QQ -> SharePlatformBean.QQ
                SharePlatform.WECHAT -> SharePlatformBean.WECHAT
                SharePlatform.WETCHA_CIRCLE -> SharePlatformBean.WETCHA_CIRCLE
                SharePlatform.SINA -> SharePlatformBean.SINA
                else -> SharePlatformBean.COPY_LINK
            }
        }

        fun hideShare(activity: Activity) {
            FavoriteShareManager.openFavoriteList(activity)
        }

        fun share(baseActivity: CommonBaseActivity<*>,callback: FavoriteShareManager.ActivityHooks) {
            // A new helper is built on each share call and captured by the callback, so shares go
            // through the activity most recently passed in.
            val helper = BaseShareHelper(baseActivity, true)
            FavoriteShareManager
                .shareCallback = (object : FavoriteShareManager.ShareCallback {

                    // A null item is ignored, and a single space is sent as the description for
                    // videos and information items.
                    override fun onVideoShared(item: VideoListItem?, platform: SharePlatform) {
                        item?.let {
                            helper.shareToPlatform(
                                platform.toPlatformBean(),
                                it.videoUrl,
                                it.title,
                                " ",
                                it.thumbnail
                            )
                        }
                    }

                    override fun onInformationShared(
                        item: InformationItem?,
                        platform: SharePlatform
                    ) {
                        item?.let {
                            helper.shareToPlatform(
                                platform.toPlatformBean(),
                                it.informationUrl,
                                it.title,
                                " ",
                                if (it.thumbnails.isEmpty()) "" else {
                                    it.thumbnails[0]
                                }
                            )
                        }
                    }

                    override fun onProductShared(
                        product: Product?,
                        platform: SharePlatform
                    ) {
                        product?.let {
                            // Products send their model as the description.
                            helper.shareToPlatform(
                                platform.toPlatformBean(),
                                it.productUrl,
                                it.productName,
                                it.productModel,
                                it.thumbnail
                            )
                        }
                    }
                })
            // The share callback, the analytics callbacks and the activity hooks all go to the
            // same shared manager, so a later call from another activity assigns new ones built on
            // it.
            baseActivity.registerTracking()
            FavoriteShareManager.activityHooks = callback
        }

        fun getAutoPlayModeStringRes(context: Context): Int {
            // The preference is stored as an int and converted by fromOrdinal. A missing value
            // reads as 0.
            return when (SPUtils.getInt(context, "sp_auto_play_mode",0).fromOrdinal()) {
                MobileDataPolicy.DISABLE -> R.string.auto_play_mode_disable
                MobileDataPolicy.ONLY_WIFI -> R.string.auto_play_mode_only_wifi
                MobileDataPolicy.BOTH -> R.string.auto_play_mode_both
            }
        }

        // The names MainActivity and the Me tab call these by.
        fun openDiscover(baseActivity: CommonBaseActivity<*>, callback: FavoriteShareManager.ActivityHooks) =
            share(baseActivity, callback)

        fun obtainShareContent(context: Context): Int = getAutoPlayModeStringRes(context)
    }
