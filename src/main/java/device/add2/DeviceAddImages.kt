/*
 * Loads a device model's picture into an ImageView, first from a per-model JPEG cache under the
 * app's storage root. If there is no cached file, it asks RealImgHelper for the picture's URL,
 * downloads it and copies the download into that cache path. ImageLoadCallback receives the URL
 * lookup's outcome and hands the download to ImageCopyCallback. Each ending, whether cached,
 * downloaded or failed, goes through showDeviceImage, which stops the loading animation, loads the
 * image and shows the optional GIF.
 */
package device.add2

import android.widget.ImageView
import app.common.StoragePaths
import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdeviceaddimplmodule.utils.RealImgHelper
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * The device image loading of DeviceAddUtils (its getImageCachePath, loadDeviceImage with its
 * callbacks, and showDeviceImage), on its own so that the device-add service loads device images
 * without the rest of DeviceAddUtils.
 */
object DeviceAddImages {
    /**
     * The path is the image folder plus the model and an optional index suffix. For example, model
     * "abc" with index 2 gives ".../image/abc_2.jpg", and a null index gives ".../image/abc.jpg".
     * The result is an empty string when the folder neither exists nor can be created.
     */
    fun getImageCachePath(deviceModel: String, imageIndex: Int?): String {
        val cacheDir = StoragePaths.APP_ROOT + File.separator + "image"
        var dir: File = File(cacheDir)
        val existsOrCreated: Boolean = dir.exists() || dir.mkdirs()
        if (!existsOrCreated) {
            return ""
        }
        var suffix: String = ""
        if (imageIndex != null) {
            suffix = "_" + imageIndex
        }
        return cacheDir + File.separator + deviceModel + suffix + ".jpg"
    }

    /**
     * 加载设备图片：优先使用本地缓存，否则获取真实图片并缓存
     */
    fun loadDeviceImage(
        scope: CoroutineScope,
        deviceModel: String,
        deviceIv: ImageView,
        resId: Int,
        imageIndex: Int?,
        loadingView: ImageView? = null,
        gifView: ImageView? = null,
        gifResId: Int? = null
    ) {
        val cachePath = getImageCachePath(deviceModel, imageIndex)
        // An empty path means nothing can be cached, so only the resource image is shown, with no
        // lookup or download.
        if (cachePath.isEmpty()) {
            showDeviceImage(deviceIv, resId, loadingView, gifView, gifResId)
            return
        }
        val file = File(cachePath)
        // Any existing file at the path is treated as the finished image and passed on as
        // imagePath.
        if (file.exists()) {
            showDeviceImage(deviceIv, resId, loadingView, gifView, gifResId, cachePath)
            return
        }
        RealImgHelper.loadRealImgUrl(
            deviceModel,
            ImageLoadCallback(loadingView, deviceIv, resId, gifView, gifResId, imageIndex, scope, file, cachePath)
        )
    }

    class ImageLoadCallback(
        private val loadingView: ImageView?,
        private val deviceIv: ImageView,
        private val resId: Int,
        private val gifView: ImageView?,
        private val gifResId: Int?,
        private val imageIndex: Int?, // 图片索引（null 代表没有）
        private val scope: CoroutineScope,
        private val file: File,
        private val cachePath: String
    ) : RealImgHelper.ImgUrlCallback {

        /**
         * Without a loading view, the resource image is shown at once while the URL lookup goes
         * on.
         */
        override fun onLoading() {
            // 使用loadingView参数来显示加载动画
            loadingView?.let {
                RealImgHelper.toggleAnimatedVisibility(it, true)
            } ?: run {
                // 如果没有提供loadingView，直接显示设备图片
                showDeviceImage(
                    deviceIv,
                    resId,
                    loadingView = null,
                    gifView,
                    gifResId
                )
            }
        }

        override fun onUrlReceived(imgUrl: String) {
            // The index also sets the requested width: index 100 asks the server for a resize to
            // dp2px(100) pixels.
            val imgUrlFinal: String = if (imageIndex != null) {
                // 生成带参数的URL
                "${imgUrl}?image_process=resize,w_${TPScreenUtils.dp2px(imageIndex)}"
            } else {
                imgUrl
            }
            // 使用完整的URL后参数
            val callback = ImageCopyCallback(
                file,
                deviceIv,
                resId,
                loadingView,
                gifView,
                gifResId,
                cachePath
            )
            RealImgHelper.downloadRealImg(scope, imgUrlFinal, callback)
        }

        override fun onLoadFail() {
            // 加载失败：停止UI
            showDeviceImage(deviceIv, resId, loadingView, gifView, gifResId)
        }

        class ImageCopyCallback(
            private val targetFile: File,
            private val deviceIv: ImageView,
            private val resId: Int,
            private val loadingView: ImageView?,
            private val gifView: ImageView?,
            private val gifResId: Int?,
            private val cachePath: String
        ) : RealImgHelper.DownloadCallback2 {
            /**
             * The download is copied to the cache file before it is shown, so the next load of
             * this model and index takes the cached branch.
             */
            override fun onSuccess(file: File) {
                // 下载成功：复制文件并停止UI
                TPFileUtils.copyFile(file, targetFile)
                showDeviceImage(
                    deviceIv = deviceIv,
                    resId = resId,
                    loadingView = loadingView,
                    gifView = gifView,
                    gifResId = gifResId,
                    imagePath = cachePath
                )
            }

            override fun onDownloadFail() {
                // 下载失败：停止UI
                showDeviceImage(deviceIv, resId, loadingView, gifView, gifResId)
            }
        }
    }

    /**
     * imagePath is null on every path where no cached file is available, and then only resId is
     * passed for the image. The GIF is shown only when gifResId is given.
     */
    fun showDeviceImage(
        deviceIv: ImageView,
        resId: Int,
        loadingView: ImageView? = null,
        gifView: ImageView? = null,
        gifResId: Int? = null,
        imagePath: String? = null
    ) {
        // 结束loadingView的加载状态
        loadingView?.let {
            RealImgHelper.toggleAnimatedVisibility(it, false)
        }

        // 加载设备图片
        RealImgHelper.loadImageFromUrl(deviceIv, resId, imagePath)

        // 显示GIF（如果提供了gifResId）
        gifResId?.let {
            RealImgHelper.showGif(gifView, gifResId)
        }
    }
}
