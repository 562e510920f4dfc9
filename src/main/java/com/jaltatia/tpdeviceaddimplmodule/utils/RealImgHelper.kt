/*
 * Looks up a product's picture URL from a cloud service, downloads remote images and loads
 * drawables, URLs or GIFs into ImageViews. A URL lookup runs in a fixed order: it reports loading,
 * serializes a one-model ProductRequest, submits it through RequestExecutor, then reads the
 * picture of the first ProductModel in the reply. Downloads run on the IO dispatcher and report
 * back on Main. The view helpers do nothing when given a null view, and all loads use memory cache
 * with disk cache off.
 */
package com.jaltatia.tpdeviceaddimplmodule.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.melsaro.ipc.R.anim as AnimRes
import callbacks.RequestExecutor
import com.google.gson.reflect.TypeToken
import com.jaltatia.gson.TPGson
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.core.content.ContextCompat
import java.io.File

/**
 * Stateless singleton: TAG is the only field, so calls from different screens share nothing.
 */
object RealImgHelper {
    private val TAG = RealImgHelper::class.java.simpleName

    interface ImgUrlCallback {
        fun onUrlReceived(url: String)
        fun onLoadFail()
        fun onLoading()
    }

    interface DownloadCallback2 {
        fun onDownloadFail()
        fun onSuccess(file: File)
    }

    /**
     * Exposed as a static method to Java callers.
     */
    @JvmStatic
    fun loadRealImgUrl(productModel: String?, callback: ImgUrlCallback) {
        // Fired first, so callers always see loading before either outcome, even when failure
        // follows at once.
        callback.onLoading()

        // A null model is still sent, as a one-element list holding null.
        val req = ProductRequest(listOf(productModel))
        var requestBody = TPGson.toJson(req)
        // If serialization yields nothing, fail at once without touching the network.
        if (requestBody.isNullOrEmpty()) {
            callback.onLoadFail()
        } else {
            TPLog.d(TAG, "requestBody: $requestBody")

            // On success, the second element of the result is parsed as a ProductModel list. Only
            // index 0 is read; an empty or null list, or a null picture, becomes "" and is routed
            // to onLoadFail.
            RequestExecutor.executeRequest(
                block = {
                    TPNetworkContext.submitCloudRequestWithSubUrl(
                        url = "/discovery/product/intro",
                        subUrl = "",
                        body = requestBody,
                        serviceName = "service.shoppingCloud",
                        needAuth = true,
                        requestType = TPNetworkContext.RequestType.PRODUCT_INTRO.value
                    )
                },
                onSuccess = {
                    val pictureUrl = TPGson.fromJson<ArrayList<ProductModel>>(it.second, object : TypeToken<ArrayList<ProductModel>>(){}.type).let { list ->
                        if (!list.isNullOrEmpty()) list[0].picture ?: "" else ""
                    }
                    if (pictureUrl.isNotEmpty()) {
                        TPLog.d(TAG, "pictureUrl: $pictureUrl")
                        callback.onUrlReceived(pictureUrl)
                    } else {
                        callback.onLoadFail()
                    }
                },
                onFailure = {
                    callback.onLoadFail()
                }
            )
        }
    }

    /**
     * The coroutine is launched in the caller's scope, so cancelling that scope also abandons the
     * download and its callback.
     */
    fun downloadRealImg(uiScope: CoroutineScope, url: String, callback: DownloadCallback2) {
        uiScope.launch(Dispatchers.IO) {
            val file = TPImageLoaderUtil.getInstance().downloadImg(BaseApplication.getInstance(), url)
            // Switches back to Main so callbacks may touch views; a null file means the download
            // failed.
            withContext(Dispatchers.Main) {
                file?.let {
                    callback.onSuccess(it)
                } ?: run {
                    callback.onDownloadFail()
                }
            }
        }
    }

    fun loadImage(view: ImageView?, resId: Int, isGif: Boolean) {
        view?.let {
            TPImageLoaderUtil.getInstance().loadImg(
                BaseApplication.getInstance(), resId, view, TPImageLoaderOptions().setMemoryCache(true).setDiskCache(false).setGif(isGif)
            )
        }
    }

    /**
     * With no URL, resId is loaded directly. With a URL, resId becomes the error picture shown if
     * that load fails.
     */
    fun loadImageFromUrl(view: ImageView?, resId: Int, url: String?) {
        view?.let {
            if (url == null) {
                TPImageLoaderUtil.getInstance().loadImg(
                    BaseApplication.getInstance(), resId, view, TPImageLoaderOptions().setMemoryCache(true).setDiskCache(false)
                )
            } else {
                TPImageLoaderUtil.getInstance().loadImg(
                    BaseApplication.getInstance(), url, view, TPImageLoaderOptions().setErrPic(ContextCompat.getDrawable(BaseApplication.getInstance(), resId)).setMemoryCache(true).setDiskCache(false)
                )
            }
        }
    }

    /**
     * A resId of 0 means "no GIF". INVISIBLE keeps the view's layout space, unlike the GONE used
     * in toggleAnimatedVisibility.
     */
    fun showGif(view: ImageView?, resId: Int) {
        if (view != null) {
            if (resId != 0) {
                view.visibility = View.VISIBLE
                TPImageLoaderUtil.getInstance().loadImg(
                    BaseApplication.getInstance(),
                    resId,
                    view,
                    TPImageLoaderOptions().setMemoryCache(true).setDiskCache(false).setGif(true))
            } else {
                view.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Showing attaches and starts a fresh rotation each time. Hiding cancels and detaches any
     * running animation, then removes the view from layout.
     */
    fun toggleAnimatedVisibility(view: ImageView?, visible: Boolean) {
        val rotateAnim: Animation
        if (view != null) {
            if (visible) {
                rotateAnim = AnimationUtils.loadAnimation(BaseApplication.getInstance(), AnimRes.rotate_circle)
                view.visibility = View.VISIBLE
                view.animation = rotateAnim
                rotateAnim.start()
            } else {
                view.animation?.let {
                    it.cancel()
                    view.animation = null
                }
                view.visibility = View.GONE
            }
        }
    }

    data class ProductRequest(
        val productModels: List<String?>? = null // 产品型号列表
    )

    /**
     * Element of the reply list; only picture is read in this object.
     */
    data class ProductModel(
        val productName: String? = null, // 产品名称
        val productModel: String? = null, // 产品型号
        val spotlight: String? = null, // 产品亮点
        val picture: String? = null // 图片链接
    )

}
