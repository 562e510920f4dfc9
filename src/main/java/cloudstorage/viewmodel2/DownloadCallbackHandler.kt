/*
 * Tallies download results for a batch of items and posts a DownloadResultBean for each callback
 * with code 0 or 2; other codes do nothing. The two counters are IntRef boxes passed in by the
 * caller, so every holder of the same boxes sees the same running totals. Only once the totals
 * reach the item count does the posted bean carry real counts; before that it carries zeros.
 */
package cloudstorage.viewmodel2

import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem
import com.jaltatia.filelistplaybackimpl.bean.DownloadResultBean
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tplibcomm.app.BaseApplication
import kotlin.jvm.internal.Ref
import playback.cache.PlaybackDataCache

/**
 * 下载回调处理器 - 处理下载完成后的统计和回调
 */
class DownloadCallbackHandler(
    private val savedCount: Ref.IntRef,
    private val viewModel: CloudStorageViewModel,
    private val otherCount: Ref.IntRef,
    private val items: ArrayList<CloudStorageDownloadItem>
) : DownloadCallbackWithID {
    override fun onCallback(code: Int, type: Int, id: Long, currentPath: String, position: Long) {
        // 状态 2：保存到相册；状态 0：计入其他
        if (code == 0 || code == 2) {
            run {
                if (code == 2) {
                    savedCount.element += 1
                    // Looks up the cached cloud record for the view model's device and channel;
                    // when none matches, the device type and MAC passed to the album save are
                    // null.
                    val item = PlaybackDataCache.cloudRecords.find {
                        it.deviceId == viewModel.deviceId && it.channelId == viewModel.channelId
                    }
                    viewModel.albumService.localAlbumSaveFile(
                        currentPath, 2, viewModel.deviceInfo.getDevID(),
                        viewModel.channelId, viewModel.deviceInfo.isSupportPrivacyCover(), true, false,
                        item?.deviceType, item?.deviceMac
                    )
                } else {
                    otherCount.element += 1
                }
                // Example: with 3 items, two code-2 callbacks and one code-0 callback reach 3 on
                // the last call and post (2, 1); the first two calls post (0, 0).
                if (savedCount.element + otherCount.element >= items.size) {
                    // Forces saved plus other to equal the item count; for example, 2 items with
                    // saved 1 and other 2 set other to 1.
                    otherCount.element = items.size - savedCount.element
                    BaseApplication.instance.busManager.postEvent(DownloadResultBean(savedCount.element, otherCount.element))
                } else {
                    BaseApplication.instance.busManager.postEvent(DownloadResultBean(0, 0))
                }
            }
        }
    }
}
