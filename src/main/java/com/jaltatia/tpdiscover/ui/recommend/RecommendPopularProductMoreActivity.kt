/*
 * Lists popular products from HomeViewModel vertically, with a back button and an error view that
 * reloads when tapped. initView5 attaches the adapter and starts loadHomeData, and
 * observeViewModel passes each productsLiveData emission to the adapter. showLoading and
 * dismissLoading switch between the list, the error view and the empty view. The activity also
 * times each stay between resume and pause, and lets AppRecoveryUtils take over onCreate and
 * onDestroy.
 */
package com.jaltatia.tpdiscover.ui.recommend

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.tpdiscover.R
import com.jaltatia.tpdiscover.ui.base.BaseDiscoverActivity
import com.jaltatia.util.TPViewUtils
import databinding.RecommendPopularProductMoreBinding
import app.favorite.FavoriteShareManager
import app.discover.video.HomeViewModel
import app.discover.video.PopularProductAdapter
import app.utils.AppRecoveryUtils
import app.track.TrackProxy
import app.dialog2.ResultViewModel

class RecommendPopularProductMoreActivity : BaseDiscoverActivity<HomeViewModel, RecommendPopularProductMoreBinding>() {

    /**
     * Assigned in initView5; the observer writes through a safe call, since the adapter may still
     * be null.
     */
    private var adapter: PopularProductAdapter? = null

    override fun createViewModel() = ViewModelProvider(this).get(HomeViewModel::class.java)

    override fun initData2(savedInstanceState: Bundle?) {

    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.run {
            TPViewUtils.setOnClickListenerTo(this@RecommendPopularProductMoreActivity, backButton, errorView)

            recyclerView.also {
                adapter = PopularProductAdapter(this@RecommendPopularProductMoreActivity, carousel = true).apply {
                    it.adapter = this
                }
                it.layoutManager = LinearLayoutManager(this@RecommendPopularProductMoreActivity, LinearLayoutManager.VERTICAL, false)
                it.setHasFixedSize(true)
            }

            // The request starts after the adapter is attached, so products coming back through
            // productsLiveData have a list to fill.
            loadData()

            ContextCompat.getDrawable(this@RecommendPopularProductMoreActivity, R.drawable.no_foreground)?.apply {
                TPViewUtils.setForeground(this, errorView)
            }
        }
    }

    fun loadData() {
        viewModel.loadHomeData()
    }

    override fun createBinding(): RecommendPopularProductMoreBinding {
        return RecommendPopularProductMoreBinding.inflate(layoutInflater)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.productsLiveData.observe(this) { products ->
            adapter?.setProducts(products)
        }
    }

    override fun dismissLoading(result: Boolean, isError: Boolean) {
        binding.run {
            loadingView.hide()

            if (result) {
                recyclerView.visibility = View.VISIBLE
                errorView.visibility = View.GONE
            } else {
                recyclerView.visibility = View.GONE
                errorView.visibility = View.VISIBLE
                // On failure, the error view and the empty view are both shown.
                emptyView.visibility = View.VISIBLE
            }
        }
    }

    override fun onResultState(state: ResultViewModel.ResultState) {

    }

    override fun showLoading(refresh: Boolean) {
        binding.run {
            recyclerView.visibility = View.GONE
            errorView.visibility = View.VISIBLE
            errorView.visibility = View.GONE
            emptyView.visibility = View.GONE

            loadingView.show()
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        if (v == binding.backButton) {
            onBackPressed()
        } else if (v == binding.errorView) {
            loadData()
        }
    }

    private var resumedAt = 0L

    override fun onPause() {
        super.onPause()
        // 本次停留时长（秒）
        val l = (System.currentTimeMillis() - resumedAt) / 1000
        // Integer division truncates, so 2999 ms gives 2. The call is skipped when no listener is
        // set.
        FavoriteShareManager.favoriteListener?.onFavoriteDelete(l)
    }

    override fun onResume() {
        resumedAt = System.currentTimeMillis()
        super.onResume()
    }

    private var redirected = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // When this returns true, super.onCreate is skipped and the result is kept for onDestroy.
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // If restoreActivityState returns true, super.onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) {
            return
        }
        super.onDestroy()
    }

    companion object Launcher {
        fun launch(activity: Activity, fragment: Fragment) {
            Intent(activity, RecommendPopularProductMoreActivity::class.java)
                .apply {
                    // Started through the fragment with request code 1, so the result returns to
                    // that fragment's onActivityResult.
                    fragment.startActivityForResult(this, 1)
                }
        }
    }
}
