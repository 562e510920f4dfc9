/*
 * Lets the user search help questions: on setup it asks the view model for a hot-question list and
 * shows it in a RecyclerView, and each submitted or typed query goes to the same view model. Three
 * LiveData streams drive the screen: hot problems and search results refill the adapter, and the
 * search state picks which of the list, hot title, no-result, network-error and reload views are
 * visible. The query field keeps the last text so the reload button can repeat it, and tapping a
 * row opens that problem's link in a web view. When the recovery helper claims onCreate, base
 * setup is skipped, and onDestroy hands the same flag back to the helper.
 */
package com.jaltatia.tpmineimplmodule.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.upgradefeedback.FeedbackSearchAdapter
import com.jaltatia.tplibcomm.bean.FeedbackProblemBean
import com.jaltatia.tplibcomm.ui.activity.ReadWebViewActivity
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import app.feedback.FeedbackProblemViewModel
import com.melsaro.ipc.R.anim as AnimRes
import com.melsaro.ipc.R.string as StringIds
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import viewbinding.MineQuestionSearchBinding

class MineQuestionSearchActivity :
    BaseVMActivity<FeedbackProblemViewModel, MineQuestionSearchBinding>() {

    // onCreate 是否被拦截
    private var blocked = false

    /**
     * Last query sent to the view model; the empty string stands for hot-list mode, and the reload
     * button and search-result updates both read it.
     */
    private var query = ""

    /**
     * Null until initRecyclerView runs; updates made through safe calls do nothing while it is
     * still null.
     */
    private var adapter: FeedbackSearchAdapter? = null

    companion object {
        // 用于启动带转场动画的活动的方法
        fun startWithTransition(activity: Activity, shareView: View) {
            val intent = Intent(activity, MineQuestionSearchActivity::class.java)
            // The shared element is matched with the view in this screen that carries the same
            // transition name string.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity,
                shareView,
                activity.getString(StringIds.searchTransitionName)
            )
            activity.startActivity(intent, options.toBundle())
        }
    }

    /**
     * Observers use this activity as lifecycle owner, so callbacks stop once it is destroyed.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        getSearchViewModel(this).let { vm ->
            vm.getHotProblems().observe(this) { problems ->
                updateQuestions(this, problems)
            }
            vm.getSearchResults().observe(this) { results ->
                updateSearchResults(this, results)
            }
            vm.getSearchState().observe(this) { state ->
                updateStateViews(this, state)
            }
        }
    }

    /**
     * The result is not returned here but arrives through the hot-problems observer.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        getSearchViewModel(this).loadHotProblems()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.mineQuestionBackView.setOnClickListener(this)
        binding.mineQuestionReloadLayout.setOnClickListener(this)
        initSearchView()
        initRecyclerView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the helper returns true, returning before super.onCreate skips all base class setup
        // for this instance.
        blocked = AppRecoveryUtils.tryRecoverActivity(this)
        if (blocked) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // The helper sees whether onCreate was blocked; a true result skips super.onDestroy.
        if (AppRecoveryUtils.restoreActivityState(this, blocked)) {
            return
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Finishing after the transition plays the shared element animation back toward the
        // launching screen.
        supportFinishAfterTransition()
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        if (v == binding.mineQuestionBackView) {
            onBackPressed()
        } else if (v == binding.mineQuestionReloadLayout) {
            // Reload hides the error view, starts the spinner and repeats the last query;
            // updateStateViews stops the spinner when the next state arrives.
            binding.mineQuestionNetErrorView.visibility = View.GONE
            showReloadAnimation(binding.mineQuestionReloadIv, true)
            performSearch(query)
        }
    }

    private fun getSearchViewModel(mineQuestionSearchActivity: MineQuestionSearchActivity): FeedbackProblemViewModel {
        return viewModel
    }

    /**
     * Empty or null text returns to the hot list: with nothing cached it reloads from the view
     * model, otherwise the cached list is shown at once. Example: "" with 5 cached hot problems
     * puts those 5 in the adapter and sets HOT, which shows the title and list.
     */
    private fun performSearch(query: String?) {
        if (query.isNullOrEmpty()) {
            if (getSearchViewModel(this).getHotProblemsValue().isEmpty()) {
                getSearchViewModel(this).loadHotProblems()
            } else {
                adapter?.updateResults(getSearchViewModel(this).getHotProblemsValue())
                getSearchViewModel(this).setSearchState(FeedbackProblemViewModel.SearchState.HOT)
            }
            // Cleared so that a later reload also falls back to the hot list.
            this.query = ""
        } else {
            getSearchViewModel(this).searchProblems(query)
            this.query = query
        }
    }

    /**
     * Hiding cancels and detaches the animation as well as hiding the view, so the spinner is not
     * left running.
     */
    private fun showReloadAnimation(iv: ImageView, show: Boolean) {
        if (show) {
            val loadAnimation = AnimationUtils.loadAnimation(this, AnimRes.attrId)
            iv.visibility = View.VISIBLE
            iv.animation = loadAnimation
            loadAnimation.start()
        } else {
            iv.animation?.cancel()
            iv.animation = null
            iv.visibility = View.GONE
        }
    }

    private fun initRecyclerView() {
        // Starts with whatever search results the view model already holds.
        adapter = FeedbackSearchAdapter(
            this,
            viewModel.getSearchResultsValue()
        ).apply {
            setListener(object : FeedbackSearchAdapter.OnProblemClickListener {
                override fun onProblemClick(problem: FeedbackProblemBean) {
                    ReadWebViewActivity.launch(
                        this@MineQuestionSearchActivity,
                        problem.faqLink,
                        problem.faqTitle
                    )
                }
            })
        }
        binding.mineQuestionRecyclerView.adapter = adapter
        binding.mineQuestionRecyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    private fun initSearchView() {
        binding.mineQuestionSearchView.apply {
            this.queryHint = getString(StringIds.questionSearchHint)
            requestFocus()
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                //点击搜索按钮时触发此事件
                override fun onQueryTextSubmit(submitText: String?): Boolean {
                    performSearch(submitText)
                    // Returning true marks the submit as handled, so SearchView skips its default
                    // submit action.
                    return true
                }

                //在搜索框输入文本时触发此事件
                override fun onQueryTextChange(newText: String?): Boolean {
                    // Every change, including clearing to "", calls searchProblems directly rather
                    // than performSearch, so an empty box does not switch to the hot list from
                    // here.
                    newText?.let { text ->
                        getSearchViewModel(this@MineQuestionSearchActivity).searchProblems(text)
                        this@MineQuestionSearchActivity.query = text
                    }
                    // Returning false leaves SearchView's default handling of text changes in
                    // place.
                    return false
                }

            })
        }
    }

    override fun createBinding(): MineQuestionSearchBinding {
        return MineQuestionSearchBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): FeedbackProblemViewModel {
        // Scoped to this activity, so the same instance survives configuration changes.
        return ViewModelProvider(this).get(FeedbackProblemViewModel::class.java)
    }

    private fun updateQuestions(context: MineQuestionSearchActivity, questions: List<FeedbackProblemBean>) {
        context.adapter?.updateResults(questions.toMutableList())
    }

    private fun updateSearchResults(
        context: MineQuestionSearchActivity,
        results: List<FeedbackProblemBean>
    ) {
        // The current query is passed along with the results.
        context.adapter?.updateResults(results.toMutableList(), context.query)
    }

    private fun updateStateViews(
        context: MineQuestionSearchActivity,
        state: FeedbackProblemViewModel.SearchState?
    ) {
        // Every state view is hidden and the spinner stopped first, so each state shows only its
        // own views; a null state leaves all of them hidden.
        context.binding.mineQuestionNoResultView.visibility = View.GONE
        context.binding.mineQuestionHotTitleView.visibility = View.GONE
        context.binding.mineQuestionRecyclerView.visibility = View.GONE
        context.binding.mineQuestionReloadLayout.visibility = View.GONE
        context.binding.mineQuestionNetErrorView.visibility = View.GONE
        context.showReloadAnimation(context.binding.mineQuestionReloadIv, false)
        when (state) {
            FeedbackProblemViewModel.SearchState.SHOW_RESULT -> {
                context.binding.mineQuestionRecyclerView.visibility = View.VISIBLE
            }

            FeedbackProblemViewModel.SearchState.NO_RESULT -> context.binding.mineQuestionNoResultView.visibility =
                View.VISIBLE

            FeedbackProblemViewModel.SearchState.HOT -> {
                context.binding.mineQuestionHotTitleView.visibility = View.VISIBLE
                context.binding.mineQuestionRecyclerView.visibility = View.VISIBLE
            }

            // A network error shows the reload control, whose click runs the last query again.
            FeedbackProblemViewModel.SearchState.NET_ERROR -> {
                context.binding.mineQuestionNetErrorView.visibility = View.VISIBLE
                context.binding.mineQuestionReloadLayout.visibility = View.VISIBLE
            }

            else -> {}
        }
    }
}
