package app.dialog2

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2

/**
 * The view model of the Discover screens: resultState tells the screen what to show (loading, the
 * result, no result, a network error, or a search page's recommendation/other state).
 */
open class ResultViewModel : BaseViewModel2() {

    enum class ResultState {
        LOADING,
        ERROR_RELOADING,
        SHOW_RESULT,
        NO_RESULT,
        NET_ERROR,
        RECOMMEND,
        OTHER
    }

    val resultState = MutableLiveData<ResultState>()

    /** Asks the screen to show toastMsg. */
    fun showToast(toastMsg: String) {
        updateBaseUIState(showToastMsg = toastMsg)
    }
}
