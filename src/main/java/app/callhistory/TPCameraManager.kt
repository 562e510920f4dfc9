/*
 * Wraps Camera2 in one shared instance that picks a front or back camera, opens it, starts a
 * preview session on caller-supplied surfaces and passes each frame to one registered
 * CameraListener. The caller drives each step: openCamera caches preview sizes and AE frame-rate
 * ranges and reports onCameraReady, the device arrives through onCameraOpened, and the caller
 * hands it to createCaptureSession, which starts a repeating preview request. chooseOptimalSize
 * and selectFpsRange read the values cached by openCamera. Frames from an ImageReader given to
 * attachImageListener reach the listener under a lock and are closed afterwards.
 */
package app.callhistory

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.Looper
import android.util.Range
import android.util.Size
import android.view.Surface
import com.jaltatia.log.TPLog
import java.nio.ByteBuffer
import kotlin.math.absoluteValue

class TPCameraManager private constructor(context: Context) {

    companion object {
        private val TAG = TPCameraManager::class.java.simpleName
        /**
         * Holds the one shared instance; the context passed to the first getInstance call is the
         * one used, and later contexts are ignored.
         */
        private var INSTANCE: TPCameraManager? = null

        @Synchronized
        fun getInstance(context: Context): TPCameraManager {
            if (INSTANCE == null) INSTANCE =
                TPCameraManager(context)
            return INSTANCE as TPCameraManager
        }

        /**
         * Sends onSwitchPrepare to the current listener before dropping the instance, so the next
         * getInstance builds a new manager with no listener and no cached characteristics.
         */
        @Synchronized
        fun release() {
            INSTANCE?.apply { notifyBeforeSwitch() }
            INSTANCE = null
        }
    }

    interface CameraListener {
        //镜头关闭
        fun onCameraClosed()

        //会话建立后
        fun onSessionConfigured(session: CameraCaptureSession)

        //镜头参数就绪
        fun onCameraReady()

        //会话建立失败
        fun onSessionConfigureFailed(session: CameraCaptureSession)

        //镜头异常
        fun onCameraError(cameraDevice: CameraDevice)

        //镜头断开连接
        fun onCameraDisconnected(cameraDevice: CameraDevice)

        //镜头打开后
        fun onCameraOpened(cameraDevice: CameraDevice)

        //预览开始
        fun onPreviewStarted()

        //镜头数据采样
        fun onImageCaptured(tsUs: Long, image: Image)

        //监听器准备切换镜头
        fun onSwitchPrepare()

        //没有可用镜头
        fun onNoCameraAvailable()
    }

    private val cameraManager: CameraManager?
    private val mainHandler: Handler
    /**
     * Only one listener is kept; a later setListener call replaces the earlier one.
     */
    private var listener: CameraListener? = null
    private val lock = Any()
    /**
     * Filled by openCamera from the stream configuration map; it stays null until then, and
     * chooseOptimalSize returns null while it is null.
     */
    private var supportedPreviewSizes: Array<Size>? = null
    /**
     * Cached AE target frame-rate ranges for the chosen camera; selectFpsRange falls back to a
     * fixed range when this is null.
     */
    private var aeFpsRanges: Array<out Range<Int>>?  = null
    private var preferFrontCamera: Boolean = true // 是否前置优先
    private var hasFrontCamera = false // 是否拥有前置
    private var hasBackCamera = false // 是否拥有后置
    /**
     * Set just after the open request is issued and cleared in each StateCallback branch, so it is
     * true only while an open is pending.
     */
    private var cameraOpen = false // 是否正在打开摄像头

    init {
        cameraManager =
            context.getSystemService(Context.CAMERA_SERVICE) as? CameraManager
        mainHandler = Handler(Looper.getMainLooper())
    }

    fun setListener(listener: CameraListener) {
        this.listener = listener
    }

    //打开摄像头
    @SuppressLint("MissingPermission")
    fun openCamera(preferFront: Boolean? = null) {
        // 是否优先使用前置镜头
        preferFrontCamera = preferFront ?: preferFrontCamera
        // The camera characteristics lookup and the open call can throw; each caught type is
        // handled in its own branch below.
        try {
            //获取摄像头ID
            val cameraIds = cameraManager?.cameraIdList
            // An empty or missing id list sets both availability flags to false, which also fires
            // onNoCameraAvailable.
            if (cameraIds.isNullOrEmpty()) {
                updateCameraAvailability(false, false)
                return
            }
            // The code treats id "1" as the front camera and "0" as the back one; a device that
            // lists neither ends at the bare return below.
            cameraManager?.cameraIdList?.apply {
                // 更新可用镜头
                updateCameraAvailability(any { it == "1" }, any { it == "0" })
            }
            // Example: with ids "0" and "1" and preferFrontCamera false, id 0 is chosen; with only
            // "1" listed, id 1 is chosen whatever the preference is.
            var cameraId: Int = if (hasFrontCamera && hasBackCamera) {
                // 当前后镜头可用时，根据用户选择选择镜头
                if (preferFrontCamera) 1 else 0
            } else if (hasFrontCamera || hasBackCamera) {
                // 当前后镜头仅存在其一时，选择存在的镜头
                if (hasFrontCamera) 1 else 0
            } else return

            //获取当前摄像头的相机特征
            cameraManager?.apply {
                val characteristics = getCameraCharacteristics(cameraId.toString())
                val cameraCharacteristics = characteristics
                val map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                // 获取预览大小
                supportedPreviewSizes = map?.getOutputSizes(SurfaceTexture::class.java)
                // 获取可用的自动曝光目标帧速率范围
                aeFpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES) // Returns the range of frame rates supported by the internal automatic exposure (AE) algorithm
            }
            // Fires before the open request, so a listener can call chooseOptimalSize and
            // selectFpsRange here with the fresh characteristics.
            listener?.onCameraReady()

            // While an earlier open is still pending, the characteristics are refreshed and
            // onCameraReady fires, but no second open is issued.
            if (cameraOpen) return

            // These callbacks are posted to the main looper through mainHandler; each one clears
            // the pending flag before it notifies the listener.
            cameraManager?.openCamera(cameraId.toString(), object : CameraDevice.StateCallback() {
                override fun onOpened(cameraDevice: CameraDevice) {
                    cameraOpen = false
                    listener?.onCameraOpened(cameraDevice)
                }

                override fun onDisconnected(cameraDevice: CameraDevice) {
                    cameraOpen = false
                    listener?.onCameraDisconnected(cameraDevice)
                }

                override fun onError(cameraDevice: CameraDevice, error: Int) {
                    cameraOpen = false
                    listener?.onCameraError(cameraDevice)
                }
            }, mainHandler)

            cameraOpen = true

        } catch (ca: CameraAccessException) {
            // Access and permission failures are logged and reported as no available camera.
            TPLog.e(TAG, "Access camera error while opening")
            // CameraAccessException and SecurityException both report onNoCameraAvailable;
            // IllegalArgumentException, such as for an unknown id, is only logged.
            listener?.onNoCameraAvailable()
        } catch (il: IllegalArgumentException) {
            TPLog.e(TAG, "Illegal argument for no available camera on device")
        } catch (se: SecurityException) {
            TPLog.e(TAG, "Does not have permission to access the camera")
            listener?.onNoCameraAvailable()
        }
    }

    fun notifyBeforeSwitch() {
        listener?.onSwitchPrepare()
    }

    /**
     * Does nothing unless both cameras were found by the last openCamera call; otherwise it flips
     * the preference and reopens, with listeners warned first.
     */
    fun switchCamera() {
        if (hasFrontCamera && hasBackCamera) {
            notifyBeforeSwitch()
            preferFrontCamera = !preferFrontCamera
            openCamera(preferFrontCamera)
        }
    }

    /**
     * Also called on the empty-list path of openCamera, where both arguments are false and the
     * listener is told that no camera exists.
     */
    private fun updateCameraAvailability(hasFront: Boolean, hasBack: Boolean) {
        hasFrontCamera = hasFront
        hasBackCamera = hasBack
        if (!hasFront && !hasBack) listener?.onNoCameraAvailable()
    }

    //创建管道流
    @SuppressLint("MissingPermission")
    fun createCaptureSession(cameraDevice: CameraDevice, surfaces: List<Surface>, fps: Int) {
        // An empty surface list returns at once, with no session and no callback.
        if (surfaces.isNullOrEmpty()) return
        try {
            cameraDevice.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {
                override fun onConfigureFailed(session: CameraCaptureSession) {
                    listener?.onSessionConfigureFailed(session)
                }
                // The session is reported first, then the preview request is built so that it
                // targets every surface given to the session.
                override fun onConfigured(session: CameraCaptureSession) {
                    listener?.onSessionConfigured(session)
                    try {
                    //创建一个构建器来捕获连续模式下拍摄的图像，仅用于相机预览功能
                    val builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                    // 设置输出surface
                    surfaces.forEach { surface -> builder.addTarget(surface) }
                    // 设置自动对焦模式为 CONTROL_AF_MODE_CONTINUOUS_PICTURE：为拍照设计的连续自动对焦模式
                    builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                    //  设置自动曝光模式 CONTROL_AE_MODE_ON_AUTO_FLASH：自动曝光，并在光线不足时自动使用闪光灯
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)
                    // 设置帧率范围
                    builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, selectFpsRange(fps))
                    // 构造重复进行的请求
                    val captureRequest = builder.build()
                    // 设置预览回调------
                    // 通过使用setRepeatingRequest，我们不断接收图像（连续视频帧）
                    session.setRepeatingRequest(captureRequest, null, null)
                    listener?.onPreviewStarted()
                    } catch (ca: CameraAccessException) {
                        TPLog.e(TAG, "Access camera error while starting preview")
                        // A failure to start the preview is reported as a configure failure, so
                        // the listener handles both the same way.
                        listener?.onSessionConfigureFailed(session)
                    } catch (ise: IllegalStateException) {
                        TPLog.e(TAG, "Camera closed while starting preview")
                        listener?.onSessionConfigureFailed(session)
                    }
                }
            }, null)
        } catch (ca: CameraAccessException) {
            TPLog.e(TAG, "Access camera error while creating pipe line")
        }
    }

    /**
     * Orders ranges by lower bound only; ranges with equal lower bounds keep their relative order.
     */
    internal class RangeLowerComparator : Comparator<Range<Int>> {
        override fun compare(first: Range<Int>, second: Range<Int>): Int = first.lower.compareTo(second.lower)
    }

    // 获取合适的帧率范围
    fun selectFpsRange(fps: Int): Range<Int> {
        // Keeps ranges whose upper bound is at most fps and takes the one with the highest lower
        // bound. Example: ranges [15,15], [7,30], [24,24] and fps 24 leave [15,15] and [24,24],
        // and [24,24] is returned.
        aeFpsRanges?.apply {
            filter {
                 // 遍历取出upper ≤ fps的Range<Int>
                 it.upper <= fps
            }.sortedWith(RangeLowerComparator()).apply {
                // 取下限最大的范围
                if(!isNullOrEmpty()) return this.last()
            }
        }
        // 如果没有，锁定这个fps.
        return Range(fps, fps)
    }

    // 选择与容器宽高比最接近的预览分辨率
    fun chooseOptimalSize(containerSize: Size): Size? {
        // A zero container dimension returns null, which also keeps the ratio below from dividing
        // by zero.
        if (containerSize.width == 0 || containerSize.height == 0) return null
        var size: Size? = null
        val sizes = supportedPreviewSizes ?: return size
        // Returns null when no listener is set, even if sizes are cached.
        listener ?: return size
        val ratio = containerSize.width.toFloat() / containerSize.height
        var delta = Float.MAX_VALUE

        // Keeps the size whose width-to-height ratio is closest to the container's. Example: for a
        // 1080x1920 container (0.5625), 1920x1080 (1.78) loses to 720x1280, which matches exactly
        // and is returned at once.
        for (cSize in sizes) {
            // A size with a zero dimension ends the search and returns the best size found before
            // it.
            if (cSize.width == 0 || cSize.height == 0) return size
            val cRatio = cSize.width.toFloat() / cSize.height
            val cDelta = (cRatio - ratio).absoluteValue
            if (cDelta < delta) {
                size = cSize
                delta = cDelta
            }
            if (ratio == cRatio) return cSize
        }
        return size
    }

    // 关闭摄像头
    fun closeCamera(cameraDevice: CameraDevice, session: CameraCaptureSession?, reader: ImageReader?) {
        // Closes nothing while an open request is still pending.
        if (cameraOpen) return
        try {
            // The device, the session and the reader are closed in that order, and the listener is
            // notified only if none of these calls throws.
            cameraDevice.close()
            session?.close()
            reader?.close()
            listener?.onCameraClosed()
        } catch (ca: CameraAccessException) {
            TPLog.e(TAG, "Access camera error while closing")
        }
    }

    //YUV转换----
    fun convertImageToYuv(image: Image): ArrayList<ByteArray> {
        val planes = image.planes
        val width = image.width
        val height = image.height
        // Assumes 4:2:0 subsampling: a 640x480 frame gives 307200 luma bytes and 76800 bytes for
        // each chroma array.
        val ySize = width * height
        val uvSize = ySize / 4
        val nv21 = ByteArray(ySize)
        val u = ByteArray(uvSize)
        val v = ByteArray(uvSize)
        var yIndex = 0
        var uIndex = 0
        var vIndex = 0
        var pos: Int
        var rowStart: Int
        val planesSize: Int = planes.size
        for (i in 0 until planesSize) {
            val pixelStride: Int = planes[i].pixelStride
            val rowStride: Int = planes[i].rowStride
            val buffer: ByteBuffer = planes[i].buffer
            // Copies the whole plane buffer, padding included, so that the stride-based offsets
            // below can index it directly.
            val bytes = ByteArray(buffer.capacity())
            buffer.get(bytes)
            when (i) {
                0 -> {
                    // Copies width bytes from each row and moves ahead by rowStride, which drops
                    // any padding at the end of each row.
                    rowStart = 0
                    for (row in 0 until height) {
                        // 输入，输入开始位置，输出，偏移量，输入复制数目
                        System.arraycopy(bytes, rowStart, nv21, yIndex, width)
                        rowStart += rowStride
                        yIndex += width
                    }
                }
                1 -> {
                    pos = 0
                    // Reads one byte every pixelStride. Example: with pixelStride 2 and rowStride
                    // 640 on a 640-wide frame, 320 samples move pos to 640, and the skip adds 640
                    // - 640 = 0.
                    for (row in 0 until height / 2) {
                        for (col in 0 until width / 2) {
                            u[uIndex++] = bytes[pos]
                            pos += pixelStride
                        }
                        // 跳过行尾剩余的字节
                        when (pixelStride) {
                            // Strides other than 1 and 2 add no skip at the end of each row.
                            1 -> pos += rowStride - width / 2
                            2 -> pos += rowStride - width
                        }
                    }
                }
                2 -> {
                    pos = 0
                    for (row in 0 until height / 2) {
                        for (col in 0 until width / 2) {
                            v[vIndex++] = bytes[pos]
                            pos += pixelStride
                        }
                        // 跳过行尾剩余的字节
                        when (pixelStride) {
                            1 -> pos += rowStride - width / 2
                            2 -> pos += rowStride - width
                        }
                    }
                }
            }
        }
        // Returns the luma bytes, then the U bytes, then the V bytes as three separate arrays.
        return arrayListOf(nv21, u, v)
    }

    /**
     * Runs on the main looper, because attachImageListener registers it with mainHandler.
     */
    private inner class ImageAvailableListener : ImageReader.OnImageAvailableListener {
        override fun onImageAvailable(reader: ImageReader) {
            // 从阅读器中获取下一张图像。
            var img: Image? = null
            img = reader.acquireNextImage()
            // 尝试处理抓取到的图片，并关闭，这样下一张图片就可以进入（展示）处理流程。
            if (img != null) {
                // Gives the time in microseconds from the wall clock when the frame is taken from
                // the reader.
                val timestamp = System.currentTimeMillis() * 1000
                // The image is closed right after the listener returns, so the listener must copy
                // any data it needs before then, for example with convertImageToYuv.
                synchronized(lock) {
                    listener?.onImageCaptured(timestamp, img)
                    img!!.close()
                }
            }
        }
    }

    // 为ImageReader绑定监听器，开始接收要处理的图像
    fun attachImageListener(reader: ImageReader?) {
        // A null reader is ignored and no listener is attached.
        if (reader != null) {
            reader.setOnImageAvailableListener(ImageAvailableListener(), mainHandler)
        }
    }

}
