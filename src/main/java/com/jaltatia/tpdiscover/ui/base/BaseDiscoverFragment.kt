/*
 * Base fragment that maps ResultViewModel states to showLoading and dismissLoading the same way as
 * the activity base, but with no per-state hook afterwards. The view model is scoped to the
 * fragment itself. The fragment also records how long it stayed resumed: onMyResume stamps the
 * start, and onMyPause turns the gap into seconds.
 */
package com.jaltatia.tpdiscover.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.dialog2.ResultViewModel
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment

abstract class BaseDiscoverFragment<VB : ViewBinding>  : BaseVMFragment<ResultViewModel, VB>() {

    /**
     * Milliseconds from System.currentTimeMillis at the last onMyResume. It stays 0 until the
     * first resume.
     */
    private var startTime = 0L
    var rootView: View? = null
    //停留时长
    var stayTimeInterval = 0L

    abstract fun showLoading(isErrorReloading: Boolean = false)

    abstract fun dismissLoading(showResult: Boolean, isError: Boolean = false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps the view that the base class builds so subclasses can reach it via rootView.
        rootView = super.onCreateView(inflater, container, savedInstanceState)
        return rootView
    }

    override fun onMyPause() {
        super.onMyPause()
        stayTimeInterval = (System.currentTimeMillis() - startTime) / 1000
    }

    override fun onMyResume() {
        super.onMyResume()
        startTime = System.currentTimeMillis()
    }


    override fun startObserve() {
        super.startObserve()
        // Bound to viewLifecycleOwner rather than the fragment, so the observer follows the
        // fragment's view lifecycle.
        viewModel.resultState.observe(viewLifecycleOwner) {
            when (it) {
                ResultViewModel.ResultState.NO_RESULT -> {
                    dismissLoading(false)
                }
                ResultViewModel.ResultState.SHOW_RESULT -> {
                    dismissLoading(true)
                }
                ResultViewModel.ResultState.LOADING -> {
                    showLoading()
                }
                ResultViewModel.ResultState.ERROR_RELOADING -> {
                    showLoading(true)
                }
                ResultViewModel.ResultState.NET_ERROR -> {
                    dismissLoading(false,true)
                }
                else -> {}
            }
        }

    }

    override fun initVM(): ResultViewModel {
        // ViewModelProvider(this) scopes the view model to this fragment, so the host activity and
        // sibling fragments do not share it.
        return ViewModelProvider(this).get(ResultViewModel::class.java)
    }
}
