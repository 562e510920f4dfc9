/*
 * Publishes a single UI state made of a loading message, a flag that closes the loading box and a
 * toast message, bundled in BaseUIModel and exposed as uiState. updateBaseUIState sets the state
 * directly and so needs the main thread. updateLoadingStatus and finishLoading post it, which
 * works from any thread. The class also records when the view model has been cleared, so callers
 * can check isCleared before acting.
 */
package app.base.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel2 : ViewModel() {

    /**
     * Behaves like a data class: equality, hash and text form all use the three fields.
     */
    class BaseUIModel(
        private val showLoadingMsg: String? = null,
        private val dismissLoading: Boolean = false,
        private val showToastMsg: String? = null
    ) {
        fun isDismissLoading() = dismissLoading

        fun getShowLoadingMsg() = showLoadingMsg

        fun getShowToastMsg() = showToastMsg

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BaseUIModel) return false

            if (showLoadingMsg != other.showLoadingMsg) return false
            if (dismissLoading != other.dismissLoading) return false
            if (showToastMsg != other.showToastMsg) return false

            return true
        }

        override fun hashCode(): Int {
            // Same scheme as a data class hash; for (null, true, null) the result is 31 * (31 * 0
            // + 1) + 0 = 31.
            var result = showLoadingMsg?.hashCode() ?: 0
            result = 31 * result + (if (dismissLoading) 1 else 0)
            result = 31 * result + (showToastMsg?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "BaseUIModel(showLoadingMsg=$showLoadingMsg, dismissLoading=$dismissLoading, showToastMsg=$showToastMsg)"
        }


    }

    private val mutableUiState = MutableLiveData<BaseUIModel>()
    val uiState: LiveData<BaseUIModel> get() = mutableUiState

    private val errors = MutableLiveData<Throwable>()

    private var cleared = false

    override fun onCleared() {
        // Set before the parent's clearing, so subclasses that call super first already see
        // isCleared true during their own cleanup.
        cleared = true
        super.onCleared()
    }

    fun isCleared(): Boolean = cleared

    fun updateBaseUIState(
        showLoadingMsg: String? = null, dismissLoading: Boolean = false,
        showToastMsg: String? = null
    ) {
        mutableUiState.value = BaseUIModel(showLoadingMsg, dismissLoading, showToastMsg)
    }

    /**
     * The same state from any thread (the add-device view models report it from their request
     * callbacks): a loading message, the loading box closed, a toast.
     */
    fun updateLoadingStatus(loadingText: String? = null, isFinished: Boolean = false, toastText: String? = null) {
        // postValue delivers on the main thread later; if several values are posted before then,
        // only the last reaches observers.
        mutableUiState.postValue(BaseUIModel(loadingText, isFinished, toastText))
    }

    /** Ends a load: the loading box closes when asked or when an error message is shown as a toast. */
    fun finishLoading(errorMsg: String? = null, hideLoading: Boolean = false) {
        // finishLoading("timeout") gives (null, true, "timeout"); finishLoading() gives (null,
        // false, null).
        updateLoadingStatus(null, hideLoading || errorMsg != null, errorMsg)
    }
}
