/*
 * Shows one information item's web page in a WebView, with a title bar and a bottom bar for
 * favorite, thumb-up, comment and repost, plus a "more" share sheet. The launchers put the item in
 * the intent. initData2 reads it and recomputes its favorite and thumb-up flags from the item's
 * URL, and initView5 builds the dialogs and starts loading the page. Clicks flip flags on
 * informationItem and hand them to the view model. observeViewModel routes the results back into
 * onFavorStateChanged and onThumbUpStateChanged, which update the bottom bar and the more dialog
 * together. onPause reports the seconds spent on the page to either a favorite listener or an
 * exposure callback.
 */
package com.jaltatia.tpdiscover.ui.information

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.jaltatia.tpdiscover.bean.isFavoriteInfo
import com.jaltatia.tpdiscover.bean.isItemThumbUp
import com.jaltatia.tpdiscover.entity.InformationItem
import com.jaltatia.tpdiscover.ui.base.BaseDiscoverActivity
import com.jaltatia.tpdiscover.ui.web.TPDiscoverWebView
import com.jaltatia.tpdiscover.ui.web.TPDiscoverWebViewManager
import com.jaltatia.util.TPViewUtils
import databinding.InformationDetailBinding
import app.dialog.ActionSheetDialog
import app.dialog.CommentDialog
import app.dialog.ShareDialog
import discover.R
import app.util.centerInParent
import app.util.setViewsEnabled
import app.favorite.FavoriteShareManager
import app.utils.AppRecoveryUtils
import app.dialog2.ResultViewModel
import app.track.TrackProxy
import information.ui.InformationViewModel
import webview.WebViewHost

class InformationDetailActivity :
    BaseDiscoverActivity<InformationViewModel, InformationDetailBinding>(), WebViewHost,
    View.OnTouchListener {
    /**
     * Four launchers that all put the item under "info_bean". The comment variants also set
     * "info_from_comment", which makes onResume open the comment dialog once.
     */
    companion object {
        fun launchFromFragment(
            activity: Activity,
            fragment: Fragment,
            informationItem: InformationItem
        ) {
            // Started through the fragment, not the activity; the activity argument only serves as
            // the Intent's context.
            fragment.startActivity(
                Intent(
                    activity,
                    InformationDetailActivity::class.java
                ).apply {
                    putExtra("info_bean", informationItem)
                })
        }

        @JvmStatic
        fun launch(activity: Activity, informationItem: InformationItem) {
            activity.startActivity(
                Intent(activity, InformationDetailActivity::class.java).apply {
                    putExtra("info_bean", informationItem)
                })
        }

        fun launchCommentFromFragment(
            activity: Activity,
            fragment: Fragment,
            informationItem: InformationItem
        ) {
            fragment.startActivity(
                Intent(
                    activity,
                    InformationDetailActivity::class.java
                ).apply {
                    putExtra("info_bean", informationItem)
                    putExtra("info_from_comment", true)
                })
        }

        fun launchComment(activity: Activity, informationItem: InformationItem) {
            activity.startActivity(
                Intent(activity, InformationDetailActivity::class.java).apply {
                    putExtra("info_bean", informationItem)
                    putExtra("info_from_comment", true)
                })
        }
    }

    private var gestureDetector: GestureDetector? = null
    /**
     * Set in onResume and read in onPause to measure how long the page stayed in front.
     */
    private var startTime: Long = 0
    private var informationItem: InformationItem? = null
    /**
     * Built in onReceivedError from the failing page's title and URL. It is shared instead of
     * informationItem once the WebView has moved away from the first page.
     */
    private var webItem: InformationItem? = null
    private var commentDialog: CommentDialog? = null
    private var repostDialog: ShareDialog? = null
    private var moreDialog: ShareDialog? = null
    private var tipDialog: ActionSheetDialog? = null
    /**
     * Read once in onResume, then cleared so later resumes do not reopen the comment dialog.
     */
    private var fromComment: Boolean = false
    private var createIntercepted: Boolean = false

    /**
     * Shows localThumbUps, which counts the user's own thumb-up on top of the server count.
     * Example: thumbUps 4 with isthumbUp true gives 5. A zero count shows the information_no_count
     * text instead of "0". Runs at start and whenever the more dialog is dismissed.
     */
    private fun refreshCounts() {
        informationItem?.let { item ->
            binding.informationDetailBottomBar.commonFavoriteTv.isSelected = item.isFavor
            binding.informationDetailBottomBar.commonThumbUpTv.isSelected = item.isthumbUp
            item.localThumbUps = if (item.isthumbUp) (item.thumbUps + 1) else item.thumbUps
            TPViewUtils.setText(
                binding.informationDetailBottomBar.commonThumbUpTv,
                if (item.localThumbUps == 0) getString(R.string.information_no_count) else item.localThumbUps.toString()
            )
            TPViewUtils.setText(
                binding.informationDetailBottomBar.commonCommentTv,
                if (item.comments == 0) getString(R.string.information_no_count) else item.comments.toString()
            )
        }
    }

    /**
     * The more dialog mirrors the bottom bar's favorite and thumb-up actions on the same
     * informationItem. Its dismiss listener calls refreshCounts, so toggles made inside the dialog
     * reach the bottom bar when it closes.
     */
    private fun initDialogs() {
        commentDialog = CommentDialog(this, scope, CommentDialog.ShowType.INFO)
        repostDialog =
            ShareDialog(this, false, ShareDialog.ShowType.INFO).setItems(informationItem)
        moreDialog = ShareDialog(this, true, ShareDialog.ShowType.INFO).setItems(informationItem)
        moreDialog?.binding?.shareForMoreThumpUpIv?.isSelected = informationItem?.isthumbUp ?: false
        moreDialog?.binding?.shareForMoreFavoriteIv?.isSelected = informationItem?.isFavor ?: false
        moreDialog?.setOnDismissListener { refreshCounts() }
        moreDialog?.binding?.shareForMoreFavoriteIv?.setOnClickListener {
            // Flips the flag first, then saves the new value; the result arrives through
            // favorResult.
            informationItem?.let { s ->
                s.isFavor = !s.isFavor
                viewModel.saveFavorite(this, s, s.isFavor)
            }
        }
        moreDialog?.binding?.shareForMoreThumpUpIv?.setOnClickListener {
            toggleThumbUp()
        }
    }

    override fun getDiscoverWebView(): TPDiscoverWebView = binding.informationDetailWv

    override fun createBinding(): InformationDetailBinding =
        InformationDetailBinding.inflate(layoutInflater)

    override fun createViewModel(): InformationViewModel =
        ViewModelProvider(this).get(InformationViewModel::class.java)

    override fun setProgressVisible(visible: Boolean) {
        super<WebViewHost>.setProgressVisible(visible)
        dismissLoading(visible)
    }

    override fun isRefreshEnabled(): Boolean = true

    override fun isDiscoverMode(): Boolean = true

    override fun getProgressBar(): ProgressBar = binding.informationDetailPrgbar

    /**
     * The operation type follows the new state. A false flag becomes true and sends "THUMBUP"; a
     * true flag becomes false and sends "CANCELTHUMBUP". The result returns through thumbUpResult.
     */
    private fun toggleThumbUp() {
        informationItem?.let { s ->
            s.isthumbUp = !s.isthumbUp
            val type = if (s.isthumbUp) "THUMBUP" else "CANCELTHUMBUP"
            viewModel.sendOperation(this, s, type, s.id)
        }
    }

    /**
     * The result flag sets the selected state of both favorite views at once and picks the toast
     * text.
     */
    fun onFavorStateChanged(sucess: Boolean) {
        TPViewUtils.setSelected(
            sucess,
            moreDialog?.binding?.shareForMoreFavoriteIv,
            binding.informationDetailBottomBar.commonFavoriteTv
        )
        showToast(if (sucess) getString(R.string.button_favor_succeed) else getString(R.string.button_cancel_favor_succeed))
    }

    /**
     * Nothing changes on a false result. On success the count text uses the localThumbUps last
     * computed by refreshCounts, and both thumb-up views take the item's current flag.
     */
    fun onThumbUpStateChanged(sucess: Boolean) {
        if (sucess) {
            informationItem?.let { item ->
                TPViewUtils.setText(
                    binding.informationDetailBottomBar.commonThumbUpTv,
                    if (item.localThumbUps == 0) getString(R.string.information_no_count) else item.localThumbUps.toString()
                )
                TPViewUtils.setSelected(
                    item.isthumbUp,
                    binding.informationDetailBottomBar.commonThumbUpTv,
                    moreDialog?.binding?.shareForMoreThumpUpIv
                )
            }
        }
    }

    override fun onResultState(state: ResultViewModel.ResultState) {

    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.favorResult.observe(this) {
            onFavorStateChanged(it)
        }
        viewModel.thumbUpResult.observe(this) {
            onThumbUpStateChanged(it)
        }
    }

    override fun onPageFinished(webview: WebView, url: String) {
        setViewsEnabled(
            false,
            binding.informationDetailMoreIv,
            binding.informationDetailBottomBar.commonRepostTv
        )
        setBottomBarEnabled(false)
    }

    /**
     * When the hooks exist and report the tab disabled, a tip sheet is shown instead of the
     * comment dialog. It is created on first use and reused afterwards.
     */
    private fun showShareDialog() {
        val callback = FavoriteShareManager.activityHooks
        if (callback != null && !callback.isTabEnabled()) {
            if (tipDialog == null) {
                tipDialog = ActionSheetDialog(this)
            }
            tipDialog?.show()
        } else {
            // The comment dialog is bound again on each call with the current token and item.
            commentDialog?.bind(
                FavoriteShareManager.activityHooks?.getToken() ?: "", informationItem
            )?.show()
        }

    }

    /**
     * Covers both the bottom bar and the matching icons in the more dialog, so the two stay in the
     * same enabled state.
     */
    private fun setBottomBarEnabled(enable: Boolean) {
        setViewsEnabled(
            enable,
            binding.informationDetailBottomBar.commonFavoriteTv,
            binding.informationDetailBottomBar.commonThumbUpTv,
            binding.informationDetailBottomBar.commonCommentTv
        )
        moreDialog?.binding?.apply {
            setViewsEnabled(enable, shareForMoreFavoriteIv, shareForMoreThumpUpIv)
        }
    }

    override fun onReceivedError(url: String, title: String) {
        setViewsEnabled(
            true,
            binding.informationDetailMoreIv,
            binding.informationDetailBottomBar.commonRepostTv
        )
        // Kept so the more and repost actions can share the page that failed instead of the
        // original article.
        webItem = InformationItem(title = title, informationUrl = url)
        // The bottom bar is enabled only while the WebView has no back history, that is, while it
        // is still on the item's own page.
        setBottomBarEnabled(!getDiscoverWebView().canGoBack())
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // Falls back to an empty InformationItem when the extra is missing, so the later non-null
        // assertions hold.
        informationItem =
            intent.getParcelableExtra("info_bean") ?: InformationItem()
        // Any flags carried in the parcel are overwritten with values looked up by the item's URL.
        informationItem!!.isFavor = isFavoriteInfo(this, informationItem!!.informationUrl)
        informationItem!!.isthumbUp = isItemThumbUp(
            this,
            informationItem!!.informationUrl,
            "thumbup_info_history"
        )
        fromComment = intent.getBooleanExtra("info_from_comment", false)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        // The dialogs capture informationItem through setItems, so this must run after it is set.
        initDialogs()
        // Called before showLoading, which loads the page into the WebView.
        TPDiscoverWebViewManager.attach(this)
        showLoading()

        refreshCounts()
        TPViewUtils.setOnClickListenerTo(
            this,
            binding.informationDetailBackIv,
            binding.informationDetailMoreIv,
            binding.informationDetailNoNetworkContainer,
            binding.informationDetailBottomBar.commonCommentTv,
            binding.informationDetailBottomBar.commonFavoriteTv,
            binding.informationDetailBottomBar.commonRepostTv,
            binding.informationDetailBottomBar.commonThumbUpTv
        )
        binding.informationDetailNoNetworkLl.centerInParent(binding.informationDetailNoNetworkContainer)
        binding.informationDetailLoadingView.centerInParent(binding.informationDetailLoadingContainer)
        // onDown returns true so the detector keeps receiving the touch stream it needs to
        // recognize a double tap.
        gestureDetector =
            GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent): Boolean = true

                // Double tap on the title bar scrolls the page back to the top
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    binding.informationDetailWv.scrollTo(0, 0)
                    return true
                }
            })
        binding.informationDetailTitleBar.setOnTouchListener(this)

        ContextCompat.getDrawable(this, R.drawable.ripple_button)?.let {
            TPViewUtils.setForeground(
                it,
                binding.informationDetailBackIv,
                binding.informationDetailMoreIv,
                binding.informationDetailNoNetworkContainer,
                binding.informationDetailBottomBar.commonFavoriteTv,
                binding.informationDetailBottomBar.commonRepostTv,
                binding.informationDetailBottomBar.commonCommentTv,
                binding.informationDetailBottomBar.commonThumbUpTv
            )
        }

    }

    /**
     * Open dialogs close first in a fixed order: repost, more, then comment. Only after that does
     * back navigate the WebView's history, and only with no history left does it finish the
     * activity.
     */
    override fun onBackPressed() {
        when {
            repostDialog?.isShowing == true -> repostDialog?.dismiss()

            moreDialog?.isShowing == true -> moreDialog?.dismiss()

            commentDialog?.isShowing == true -> commentDialog?.dismiss()

            binding.informationDetailWv.canGoBack() -> binding.informationDetailWv.goBack()

            else -> finish()
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)

        when (v) {
            binding.informationDetailBackIv -> {
                finish()
            }

            // The shared item switches to webItem when the WebView has back history. The favorite
            // and thumb-up icons still reflect informationItem either way.
            binding.informationDetailMoreIv -> {
                moreDialog?.let { dialog ->
                    if (binding.informationDetailWv.canGoBack()) {
                        dialog.setItems(webItem)
                    } else {
                        dialog.setItems(informationItem)
                    }
                    dialog.binding.shareForMoreFavoriteIv.isSelected = informationItem?.isFavor ?: false
                    dialog.binding.shareForMoreThumpUpIv.isSelected = informationItem?.isthumbUp ?: false
                    dialog.show()
                }
            }

            // Tapping the no-network area retries by running the full loading sequence again.
            binding.informationDetailNoNetworkContainer -> showLoading()
            binding.informationDetailBottomBar.commonCommentTv -> showShareDialog()

            binding.informationDetailBottomBar.commonFavoriteTv -> {
                informationItem?.let { s ->
                    s.isFavor = !s.isFavor
                    viewModel.saveFavorite(this, s, s.isFavor)
                }
            }

            binding.informationDetailBottomBar.commonRepostTv -> {
                // Same choice as the more dialog: webItem after in-page navigation, otherwise the
                // launched item.
                if (binding.informationDetailWv.canGoBack()) {
                    repostDialog?.setItems(webItem)
                } else {
                    repostDialog?.setItems(informationItem)
                }
                repostDialog?.show()
            }

            binding.informationDetailBottomBar.commonThumbUpTv -> toggleThumbUp()
        }
    }

    /**
     * The spinner is hidden in both branches. Each branch then shows either the page with its more
     * button and bottom bar, or the no-network container with those hidden.
     */
    override fun dismissLoading(hasError: Boolean, waiting: Boolean) {
        binding.informationDetailLoadingView.hide()
        if (hasError) {
            TPViewUtils.setVisibility(
                View.VISIBLE,
                binding.informationDetailMoreIv,
                binding.informationDetailBottomBarLayout,
                binding.informationDetailWv
            )
            TPViewUtils.setVisibility(
                View.GONE,
                binding.informationDetailNoNetworkContainer,
                binding.informationDetailLoadingContainer
            )
        } else {
            TPViewUtils.setVisibility(
                View.VISIBLE,
                binding.informationDetailNoNetworkContainer
            )
            TPViewUtils.setVisibility(
                View.INVISIBLE,
                binding.informationDetailWv
            )
            TPViewUtils.setVisibility(
                View.GONE,
                binding.informationDetailLoadingContainer,
                binding.informationDetailMoreIv,
                binding.informationDetailBottomBarLayout
            )
        }
    }

    /**
     * Hides the page, the no-network view, the more button and the bottom bar behind the loading
     * container, then reloads the item's URL.
     */
    override fun showLoading(isBackground: Boolean) {
        TPViewUtils.setVisibility(
            View.VISIBLE,
            binding.informationDetailLoadingContainer
        )
        TPViewUtils.setVisibility(
            View.INVISIBLE,
            binding.informationDetailWv
        )
        TPViewUtils.setVisibility(
            View.GONE,
            binding.informationDetailNoNetworkContainer,
            binding.informationDetailMoreIv,
            binding.informationDetailBottomBarLayout
        )
        binding.informationDetailLoadingView.show()
        informationItem?.let {
            // With no URL, the early return leaves showLoading with the loading view still visible
            // and nothing loaded.
            binding.informationDetailWv.loadPage(it.informationUrl ?: return)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        superOnConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery intercepts creation, super.onCreate is skipped. The flag is kept so
        // onDestroy can pass it to restoreActivityState.
        createIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (createIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        // Taken before super.onResume so the timing covers the whole time the activity is resumed.
        startTime = System.currentTimeMillis()
        super.onResume()
        if (fromComment) {
            showShareDialog()
        }
        fromComment = false
        binding.informationDetailWv.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.informationDetailWv.onPause()
        // Whole seconds from integer division; for example 125,400 ms gives 125.
        val timeTotal = (System.currentTimeMillis() - startTime) / 1000

        val manager = FavoriteShareManager
        // A non-negative position sends the time to the favorite listener along with that
        // position. Otherwise the exposure callback receives a label instead.
        if (manager.position >= 0) {

            informationItem?.let { item ->
                manager.favoriteListener?.onFavoriteAdd(
                    item.title,
                    item.id,
                    manager.position,
                    item.informationUrl,
                    timeTotal
                )
            }
        } else {
            var st = ""
            // Finds the item's type in the category array and takes the labelType entry at the
            // same index. With no match the label stays empty; if several entries match, the last
            // one wins.
            resources.getStringArray(R.array.category).forEachIndexed { index, s ->
                if (TextUtils.equals(s, informationItem?.type)) {
                    st = resources.getStringArray(R.array.labelType)[index]
                }
            }

            informationItem?.let { item ->
                FavoriteShareManager.exposureCallback?.onExposure(
                    item.title,
                    item.id,
                    st,
                    item.informationUrl,
                    timeTotal
                )
            }
        }

        // Only when the activity is closing is the WebView destroyed and the shared position reset
        // to -1, so the next page reports through the exposure path unless a new position is set.
        if (isFinishing) {
            binding.informationDetailWv.destroy()
            FavoriteShareManager.position = -1
        }
    }

    override fun onDestroy() {
        // When this returns true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, createIntercepted)) {
            return
        }
        super.onDestroy()
    }


    /**
     * performClick runs before the event goes to the gesture detector. The detector's result
     * decides whether the title bar consumes the touch, and the touch is not consumed when no
     * detector exists yet.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        v?.performClick()
        return gestureDetector?.onTouchEvent(event) ?: false
    }


}
