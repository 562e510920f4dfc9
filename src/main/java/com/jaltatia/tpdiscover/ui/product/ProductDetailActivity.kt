/*
 * Shows one product's web page in an embedded web view, with back, share and favorite buttons and
 * a no-network area that retries the load. The product comes in as a parcelable extra put there by
 * launch; initData2 takes its URL and initView5 starts the load through reloadWebView and
 * showLoading. The web view host callbacks onPageStarted, onPageFinished and onPageLoadResult then
 * enable or disable the buttons and, through dismissLoading, switch between the web view, the
 * loading container and the no-network container. The favorite state is kept in the favorite
 * button's selected flag and saved through the view model, and onResume and onPause measure a stay
 * time that is reported through FavoriteShareManager.
 */
package com.jaltatia.tpdiscover.ui.product

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tpdiscover.bean.isFavoriteProduct
import com.jaltatia.tpdiscover.entity.Product
import com.jaltatia.tpdiscover.ui.base.BaseDiscoverActivity
import com.jaltatia.tpdiscover.ui.web.TPDiscoverWebView
import com.jaltatia.tpdiscover.ui.web.TPDiscoverWebViewManager
import com.jaltatia.util.TPViewUtils
import databinding.ProductDetailBinding
import app.dialog.ShareDialog
import discover.R
import app.favorite.FavoriteShareManager
import app.utils.AppRecoveryUtils
import app.track.TrackProxy
import app.discover.list.ProductListViewModel
import app.dialog2.ResultViewModel
import app.util.centerInParent
import app.util.setViewsEnabled
import webview.WebViewHost

class ProductDetailActivity : BaseDiscoverActivity<ProductListViewModel, ProductDetailBinding>(), WebViewHost {
    companion object {
        @JvmStatic
        fun launch(activity: Activity, product: Product){
            val intent = Intent(activity, ProductDetailActivity::class.java)
            intent.putExtra("product_bean", product)
            activity.startActivity(intent)
        }
    }

    private var product: Product? = null

    /**
     * Built from the title and URL of the last finished page, so sharing after in-page navigation
     * shares that page instead of the launched product.
     */
    private var webProduct: Product? = null
    private var shareDialog: ShareDialog? = null

    private var productUrl: String = ""

    /**
     * Set in onResume; onPause subtracts it from the current time to get the stay time.
     */
    private var startTime = 0L
    /**
     * True when the recovery helper took over onCreate; onDestroy passes it on to
     * restoreActivityState.
     */
    private var isIntercepted: Boolean = false

    override fun createBinding(): ProductDetailBinding {
        return ProductDetailBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): ProductListViewModel {
        val viewModel = ViewModelProvider(this).get(ProductListViewModel::class.java)
        return viewModel
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // With a missing extra or one that is not a Product, product stays null and the URL is
        // empty; favorite saving and the stay-time reports are then skipped.
        product = intent.getParcelableExtra<Parcelable>("product_bean") as? Product
        productUrl = product?.productUrl ?: ""
    }

    override fun initView5(savedInstanceState: Bundle?) {
        TPDiscoverWebViewManager.attach(this)
        shareDialog = ShareDialog(this, false, ShareDialog.ShowType.PRODUCT)
        reloadWebView()

        TPViewUtils.setOnClickListenerTo(this, binding.productDetailBackBtn, binding.productDetailShareBtn,
                binding.productDetailFavorBtn, binding.productDetailNoNetworkContainer)

        val currentProduct = product
        // Starts selected only when a product is present and already stored as a favorite.
        binding.productDetailFavorBtn.isSelected = currentProduct != null && isFavoriteProduct(this, currentProduct.id)

        binding.productDetailLoadingView.centerInParent(binding.productDetailLoadingContainer)
        binding.productDetailNoNetworkLl.centerInParent(binding.productDetailNoNetworkContainer)

        val foreground = ContextCompat.getDrawable(this, R.drawable.discover_foreground)
        if (foreground != null) {
            TPViewUtils.setForeground(foreground, binding.productDetailBackBtn, binding.productDetailFavorBtn, binding.productDetailShareBtn,
                    binding.productDetailNoNetworkContainer)
        }

    }

    /**
     * Also runs when the no-network container is clicked, so a retry restarts the load from the
     * product URL.
     */
    fun reloadWebView() {
        showLoading()
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when(v) {
            binding.productDetailBackBtn -> {
                finish()
            }

            binding.productDetailFavorBtn -> {
                // The flag is flipped first, so the view model receives the new state.
                binding.productDetailFavorBtn.isSelected = !binding.productDetailFavorBtn.isSelected
                product?.let{ viewModel.saveFavoriteWithToast(this, it, binding.productDetailFavorBtn.isSelected) }
            }

            binding.productDetailShareBtn -> {
                // History in the web view means the user has left the product page, so the share
                // dialog gets the page built in onPageFinished.
                if (binding.productDetailWv.canGoBack()) {
                    shareDialog?.setItems(product = webProduct)
                } else {
                    shareDialog?.setItems(product = product)
                }
                shareDialog?.show()
            }
            binding.productDetailNoNetworkContainer -> reloadWebView()
        }
    }

    override fun onBackPressed() {
        if (binding.productDetailWv.canGoBack()) {
            binding.productDetailWv.goBack()
        } else {
            finish()
            // With no web history left, the current selected state is saved again, this time
            // without a toast.
            product?.let{ viewModel.saveFavorite(this, it, binding.productDetailFavorBtn.isSelected) }
        }
    }

    override fun dismissLoading(isSuccess: Boolean, clearHistory: Boolean) {
        binding.productDetailLoadingView.hide()
        if (isSuccess) {
            binding.productDetailWv.isVisible = true
            binding.productDetailNoNetworkContainer.isGone = true
            binding.productDetailLoadingContainer.isGone = true
        } else {
            binding.productDetailWv.isGone = true
            binding.productDetailNoNetworkContainer.isVisible = true
            binding.productDetailLoadingContainer.isGone = true
        }
    }

    override fun showLoading(useWebTheme: Boolean) {
        // Invisible rather than gone, so the web view keeps its layout space while the loading
        // container covers it.
        binding.productDetailWv.isInvisible = true
        val urlToLoad = productUrl
        binding.productDetailWv.loadDiscoverUrl(urlToLoad)
        binding.productDetailLoadingContainer.isVisible = true
        binding.productDetailNoNetworkContainer.isGone = true
        binding.productDetailLoadingView.show()
    }

    override fun onResultState(state: ResultViewModel.ResultState) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The recovery helper may take over creation, in which case the activity is not set up
        isIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (isIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isIntercepted)) {
            return
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        binding.productDetailWv.onPause()

        val startTime2 = startTime
        val currentTime = System.currentTimeMillis()
        // Integer division truncates to whole seconds, e.g. resumed at 10000 ms and paused at
        // 12500 ms gives 2.
        val stayTime = (currentTime - startTime2) / 1000
        val shareManager = FavoriteShareManager
        // A position of zero or more sends the stay time to the favorite listener with that
        // position; otherwise it goes to the report callback with the source id and name. Nothing
        // is sent when the chosen listener or the product is null.
        if (shareManager.position >= 0) {
            shareManager.favoriteListener?.let{
                val prod = product
                if (prod != null) {
                    it.onFavoriteUpdate(prod.productModel, prod.id, shareManager.position, prod.productUrl, stayTime)
                }
            }
        } else {
            shareManager.reportCallback?.let{
                val prod = product
                if (prod != null) {
                    it.onReportEvent(shareManager.sourceId, shareManager.sourceName, prod.id, prod.productName, prod.productModel, prod.productUrl, stayTime)
                }
            }
        }
        // The source is reset and the web view destroyed only when the activity is finishing; an
        // ordinary pause keeps both for onResume.
        if (isFinishing) {
            shareManager.resetSource()
            binding.productDetailWv.destroy()
        }
    }

    override fun onResume() {
        startTime = System.currentTimeMillis()
        super.onResume()
        binding.productDetailWv.onResume()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        superOnConfigurationChanged(newConfig)
    }

    override fun observeViewModel() {
    }

    override fun getDiscoverWebView(): TPDiscoverWebView
            = binding.productDetailWv

    override fun onPageStarted(view: WebView?, url: String?) {
        // Favorite and share stay disabled while a page is loading.
        setViewsEnabled(false, binding.productDetailFavorBtn, binding.productDetailShareBtn)
    }

    override fun onPageFinished(url: String, title: String) {
        setViewsEnabled(true, binding.productDetailShareBtn)
        // Favorite is enabled only on the first page, since it applies to the launched product and
        // not to pages reached from it.
        val isFirstPage = !getDiscoverWebView().canGoBack()
        setViewsEnabled(isFirstPage, binding.productDetailFavorBtn)
        webProduct = Product(productName = title, productUrl = url)
    }

    override fun onPageLoadResult(isSuccess: Boolean) {
        // Passes only the success flag, so clearHistory takes its default.
        dismissLoading(isSuccess)
    }

}
