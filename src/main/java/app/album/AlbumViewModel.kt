/*
 * Backs the album screen: it exposes migration, delete and cloud-storage results as read-only
 * LiveData and uses loadState to drop repeated album loads. Album loading runs a migration first
 * when AlbumManagerImpl needs one, then loads data on the IO dispatcher. Results are published on
 * the main thread. Failures in the launched coroutines go to one shared exception handler, which
 * restores loadState and dismisses the loading UI.
 */
package app.album

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.services.ServiceHolder
import callbacks.ResponseHandler
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpalbumimplmodule.core.AlbumManagerImpl
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumViewModel : BaseViewModel2() {

    /**
     * Only loadAlbumData reads this state. LOADING lasts from the start of a load until its result
     * or error has been handled on the main thread.
     */
    enum class LoadState {
        LOADING,
        SHOW_RESULT;
    }

    // 加载中时忽略重复的加载请求
    var loadState = LoadState.SHOW_RESULT

    /**
     * These are written through .value and exposed through the read-only getters below. The two
     * counts are always set inside a Dispatchers.Main block.
     */
    private val _migrationCount = MutableLiveData<Int>()
    private val _deleteCount = MutableLiveData<Int>()
    private val _cloudStorageInfo = MutableLiveData<CloudStorageServiceInfo>()

    val migrationCount: LiveData<Int> get() = _migrationCount
    val deleteCount: LiveData<Int> get() = _deleteCount
    val cloudStorageInfo: LiveData<CloudStorageServiceInfo> get() = _cloudStorageInfo

    /**
     * Built on first use without locking. Its handler switches to Main and resets loadState to
     * SHOW_RESULT; without that reset, every later loadAlbumData call after a failure would return
     * early.
     */
    private val _exceptionHandler = lazy(LazyThreadSafetyMode.NONE) {
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, throwable: Throwable) {
                viewModelScope.launch(Dispatchers.Main) {
                    loadState = LoadState.SHOW_RESULT
                    updateBaseUIState(dismissLoading = true)
                    throwable.printStackTrace()
                }
            }
        }
    }
    val exceptionHandler: CoroutineExceptionHandler by _exceptionHandler

    fun isDownloadSuccessRemindEnabled(context: Context) =
        SPUtils.getBoolean(context, "/downloadSuccessRemind", false)

    /**
     * Turning the reminder off also sets the save-completed state to false. Turning it on leaves
     * that state unchanged.
     */
    fun setDownloadSuccessRemind(context: Context, isEnabled: Boolean) {
        SPUtils.putBoolean(context, "/downloadSuccessRemind", isEnabled)
        if (!isEnabled) {
            AlbumManagerImpl.getSaveCompletedState().value = false
        }
    }

    /**
     * An errorCode of 0 means success, but a null info is ignored. Any other code is shown as a
     * toast with the network error text.
     */
    fun requestCloudStorageInfo() {
        ServiceHolder.serviceService.cloudReqCloudStorageDetail(viewModelScope) { errorCode, info ->
            if (errorCode == 0) {
                info?.let {
                    _cloudStorageInfo.value = info
                }
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    /**
     * Shows loading with loadingMsg, computes the count on IO, then dismisses loading and
     * publishes the count on Main. If the computation throws, the exception handler dismisses
     * loading and deleteCount keeps its old value.
     */
    fun deleteItems(sectionArray: IntArray, indexArray: IntArray, loadingMsg: String?) {
        updateBaseUIState(loadingMsg)
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            val count = AlbumManagerImpl.compareIntArrays(sectionArray, indexArray)
            withContext(Dispatchers.Main) {
                updateBaseUIState(dismissLoading = true)
                _deleteCount.value = count
            }
        }
    }

    fun loadAlbumData() {
        if (loadState == LoadState.LOADING) {
            return
        }
        // This is set before the migration check, so a call made during migration or loading
        // returns early.
        loadState = LoadState.LOADING
        val manager = AlbumManagerImpl
        if (manager.needsMigration()) {
            manager.startMigration(viewModelScope, object : ResponseHandler<String> {
                override fun onRequest() {
                    updateBaseUIState("")
                }

                // The data load runs whatever errorCode is returned, so albums still load after a
                // failed migration.
                override fun onResponse(errorCode: Int, res: String, error: String) {
                    updateBaseUIState(dismissLoading = true)
                    reqAlbumDataAfterMigration()
                }
            })
        } else {
            reqAlbumDataAfterMigration()
        }
    }

    /**
     * The only normal path that ends LOADING: the load result is published as migrationCount and
     * loadState is reset in the same main-thread block.
     */
    private fun reqAlbumDataAfterMigration() {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            val count = AlbumManagerImpl.loadData()
            withContext(Dispatchers.Main) {
                loadState = LoadState.SHOW_RESULT
                _migrationCount.value = count
            }
        }
    }
}
