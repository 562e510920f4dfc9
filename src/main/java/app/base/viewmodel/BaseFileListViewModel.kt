/*
 * Holds the file items shown on a screen and replaces them either at once on the caller's thread
 * or in the background. Both paths clear and refill the same items list, then publish it through
 * dataState wrapped in UpdateDataInfo, whose flag tells observers which path produced it. The
 * async path runs the supplied loader on a single-thread dispatcher and switches to the main
 * thread before touching items. Items is therefore written only on the main thread, as long as the
 * sync path is also called there.
 */
package app.base.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.bean.FileListItemBean
import com.jaltatia.thread.TPThreadUtils
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseFileListViewModel<T : FileListItemBean> : BaseViewModel2() {

    companion object {
        private const val TAG = "BaseFileListViewModel"
    }

    /**
     * Numbers each async task so its start and finish log lines can be matched.
     */
    private val updateCounter = AtomicInteger(0)

    protected val mutableDataState = MutableLiveData<UpdateDataInfo<T>>()
    val dataState: LiveData<UpdateDataInfo<T>> get() = mutableDataState

    val items = arrayListOf<T>()

    var currentItem: T? = null

    var lastUpdateTime: Long = 0L

    /**
     * A full one-slot LinkedBlockingQueue makes DiscardOldestPolicy drop the oldest waiting task.
     * So during a burst of updates, at most the running loader and the newest waiting one survive.
     */
    private val dispatcher: ExecutorCoroutineDispatcher by lazy {
        // 创建一个线程数量为1的线程池，且不会由于长时间空闲导致线程池释放
        TPThreadUtils.createDispatcherByThreadPool(1, 1, 0L, TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(1), "UpdateFileListData", ThreadPoolExecutor.DiscardOldestPolicy())
    }

    override fun onCleared() {
        super.onCleared()
        dispatcher.cancel()
        dispatcher.close()
    }

    private fun updateDataAsync(updateData: () -> List<T>) {
        val taskName = "updateData${updateCounter.getAndIncrement()}"
        TPLog.d(TAG, "updateDataAsync task $taskName")
        viewModelScope.launch(dispatcher + CoroutineName(taskName)) {
            // 在后台线程进行耗时操作，并将完成后的结果返回给调用者
            val getListData = updateData.invoke()

            withContext(Dispatchers.Main) {
                items.clear()
                items.addAll(getListData)
                // The same items instance is sent each time, so observers that keep it see later
                // refills.
                mutableDataState.value = UpdateDataInfo(items, false)
                TPLog.d(TAG, "updateDataAsync task $taskName finish")
            }
        }
    }

    fun updateData(sync: Boolean, dataUpdater: () -> List<T>) {
        if (sync) {
            items.clear()
            items.addAll(dataUpdater.invoke())
            // LiveData's value setter must run on the main thread, so sync updates have to be made
            // from there.
            mutableDataState.value = UpdateDataInfo(items, true)
        } else {
            updateDataAsync(dataUpdater)
        }
    }
}
