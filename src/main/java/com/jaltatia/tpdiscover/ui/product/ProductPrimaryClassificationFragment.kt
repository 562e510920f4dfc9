package com.jaltatia.tpdiscover.ui.product

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.jaltatia.tpdiscover.R
import com.jaltatia.tpdiscover.ui.base.BaseDiscoverFragment
import com.jaltatia.tpdiscover.ui.widget.TPSmartRefreshHeader
import com.jaltatia.tplibcomm.ui.activity.ReadWebViewActivity
import com.jaltatia.util.TPViewUtils
import databinding.ProductPrimaryBinding
import app.track.TrackProxy

class ProductPrimaryClassificationFragment : BaseDiscoverFragment<ProductPrimaryBinding>(),
    View.OnClickListener {
    /**
     * Set on a main-frame load error and reset in onPageStarted, so it covers only the current
     * load.
     */
    private var loadFailed = false

    /**
     * initData, pull-to-refresh and a tap on the error view all load through here. showLoading
     * runs first, so the loading view is up before a client callback can dismiss it.
     */
    fun reloadPage() {
        showLoading(true)
        binding?.webView?.loadUrl("")
    }

    override fun initVB(inflater: LayoutInflater, parent: ViewGroup?): ProductPrimaryBinding {
        return ProductPrimaryBinding.inflate(inflater, parent, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        reloadPage()
    }

    /**
     * isError is not read here; result alone picks the visible view. Both refresh finishers are
     * called, so the spinner stops whether the load came from a pull or a tap.
     */
    override fun dismissLoading(result: Boolean, isError: Boolean) {
        rootView ?: return
        with(binding) {
            this?.loadingView?.hide()
            this?.refreshLayout?.finishLoadMore()
            this?.refreshLayout?.finishRefresh(true)
            if (result) {
                TPViewUtils.setVisibility(View.VISIBLE, this?.webView)
                TPViewUtils.setVisibility(
                    View.GONE,
                    this?.errorView,
                    this?.loadingView
                )
            } else {
                TPViewUtils.setVisibility(View.VISIBLE, this?.errorView)
                TPViewUtils.setVisibility(
                    View.GONE,
                    this?.webView,
                    this?.loadingView
                )
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding?.webView?.apply {
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // Progress still reaches 100 after a failed load, so the flag keeps the error
                    // view set by onReceivedError on screen.
                    if (newProgress == 100 && !loadFailed) {
                        dismissLoading(true, false)
                    }
                }
            }

            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String?) {
                    super.onPageFinished(view, url)
                    //向原生交互，处理跳转事件
                    val js =
                            "javascript:var android = window.android = { openNewLink : _openNewLink }; " +
                            "function _openNewLink(message)  {" +
                            "window.location.href       = \"js://openNewLink?arg1=\" + encodeURIComponent(message.url);" +
                            "}"

                    view.loadUrl(js)
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    loadFailed = false
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val uri = request?.url ?: return false
                    return if (uri.scheme == "js" && uri.authority == "openNewLink") {
                        // 取第一个查询参数作为要打开的链接
                        val names = uri.queryParameterNames.toTypedArray()

                        val url = if (names.isNotEmpty()) uri.getQueryParameter(names[0]) ?: "" else ""
                        activity?.let { ReadWebViewActivity.launch(it, url) }
                        true
                    } else {
                        //保持正常跳转
                        super.shouldOverrideUrlLoading(view, request)
                    }
                }

                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError,
                ) {
                    super.onReceivedError(view, request, error)
                    // Failed sub-resources such as images are ignored; only a failed main document
                    // switches to the error view.
                    if (!request.isForMainFrame) return
                    loadFailed = true
                    dismissLoading(result = false, isError = true)
                }
            }

            with(settings) {
                useWideViewPort = true
                javaScriptEnabled = true
                loadWithOverviewMode = true
                setSupportZoom(false)
                builtInZoomControls = false
                displayZoomControls = false
            }
        }

        rootView?.also {
            binding?.refreshLayout?.apply {
                setRefreshHeader(TPSmartRefreshHeader(context))
                setOnRefreshListener { reloadPage() }
            }
            TPViewUtils.setOnClickListenerTo(this, binding?.errorView)
            ContextCompat.getDrawable(it.context, R.drawable.no_foreground)?.apply {
                TPViewUtils.setForeground(this, binding?.errorView)
            }
        }
    }

    override fun showLoading(refresh: Boolean) {
        rootView ?: return
        with(binding) {
            // 下拉刷新中时不显示加载视图
            if (this?.refreshLayout?.isRefreshing == true) {
                return
            }
            // Hides the page and the error view before showing the loading view, so only one of
            // the three is visible.
            TPViewUtils.setVisibility(
                View.GONE,
                this?.webView,
                this?.errorView
            )
            TPViewUtils.setVisibility(
                View.VISIBLE,
                this?.loadingView
            )
            this?.loadingView?.show()
        }
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        if (v == binding?.errorView) {
            reloadPage()
        }
    }

    companion object Factory {
        fun create(): ProductPrimaryClassificationFragment {
            return ProductPrimaryClassificationFragment()
        }
    }
}
