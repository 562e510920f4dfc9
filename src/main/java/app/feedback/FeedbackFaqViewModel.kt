/*
 * Fetches the feedback question list for an optional keyword and splits it into seven per-category
 * LiveData lists plus a FaqState. loadFaqs clears the shared allProblems buffer, tags the call
 * with a fresh request number and hands a handler to MineManagerImpl. A successful response that
 * is still current fills the buffer and runs splitByCategory, which publishes every category list
 * before faqState turns SHOW_RESULT. Observers reach the lists through the getters, which return
 * the mutable LiveData itself.
 */
package app.feedback

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import com.melsaro.ipc.R.string as StringIds
import callbacks.ResponseHandler
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.FeedbackProblemBean
import com.jaltatia.tplibcomm.bean.FeedbackProblemType
import mine.manager.MineManagerImpl

/**
 * @description: 常见问题界面viewModel
 */
class FeedbackFaqViewModel : BaseViewModel2() {

    /**
     * Set to SHOW_RESULT only after all seven category lists are published, or to NET_ERROR on a
     * non-zero error code; it stays unset until the first current response arrives.
     */
    private val faqState = MutableLiveData<FaqState>()

    private val generalFaqs = MutableLiveData<List<FeedbackProblemBean>>()
    private val ipcFaqs = MutableLiveData<List<FeedbackProblemBean>>()
    private val nvrFaqs = MutableLiveData<List<FeedbackProblemBean>>()
    private val smartLockFaqs = MutableLiveData<List<FeedbackProblemBean>>()
    private val doorbellFaqs = MutableLiveData<List<FeedbackProblemBean>>()
    private val routerFaqs = MutableLiveData<List<FeedbackProblemBean>>()
    private val robotFaqs = MutableLiveData<List<FeedbackProblemBean>>()

    /**
     * Scratch buffer for the latest response; it is cleared at the start of each loadFaqs call and
     * read only by splitByCategory.
     */
    private val allProblems = ArrayList<FeedbackProblemBean>()
    /**
     * Incremented by each loadFaqs call; each handler captures its own value, so only the newest
     * call's response is applied.
     */
    private var latestRequest = 0

    fun getFaqState(): MutableLiveData<FaqState> = faqState
    fun getGeneralFaqs(): MutableLiveData<List<FeedbackProblemBean>> = generalFaqs
    fun getIpcFaqs(): MutableLiveData<List<FeedbackProblemBean>> = ipcFaqs
    fun getNvrFaqs(): MutableLiveData<List<FeedbackProblemBean>> = nvrFaqs
    fun getRobotFaqs(): MutableLiveData<List<FeedbackProblemBean>> = robotFaqs
    fun getRouterFaqs(): MutableLiveData<List<FeedbackProblemBean>> = routerFaqs
    fun getSmartLockFaqs(): MutableLiveData<List<FeedbackProblemBean>> = smartLockFaqs
    fun getDoorbellFaqs(): MutableLiveData<List<FeedbackProblemBean>> = doorbellFaqs

    fun loadFaqs(keyword: String? = null) {
        allProblems.clear()
        val request = ++latestRequest
        MineManagerImpl.requestFeedbackQuestionList(
            viewModelScope,
            keyword,
            object : ResponseHandler<List<FeedbackProblemBean>> {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onResponse(
                    errorCode: Int,
                    res: List<FeedbackProblemBean>,
                    error: String
                ) {
                    updateBaseUIState(dismissLoading = true)
                    // Drops stale responses: if loadFaqs runs twice, the first handler holds
                    // request 1 while latestRequest is 2, so its data is ignored, though loading
                    // is still dismissed above.
                    if (request != latestRequest) return
                    if (errorCode == 0) {
                        allProblems.addAll(res)
                        splitByCategory()
                        faqState.value = FaqState.SHOW_RESULT
                    } else {
                        faqState.value = FaqState.NET_ERROR
                    }
                }
            })
    }

    private fun splitByCategory() {
        val general: ArrayList<FeedbackProblemBean> = ArrayList()
        val ipc: ArrayList<FeedbackProblemBean> = ArrayList()
        val nvr: ArrayList<FeedbackProblemBean> = ArrayList()
        val smartLock: ArrayList<FeedbackProblemBean> = ArrayList()
        val doorbell: ArrayList<FeedbackProblemBean> = ArrayList()
        val router: ArrayList<FeedbackProblemBean> = ArrayList()
        val robot: ArrayList<FeedbackProblemBean> = ArrayList()

        for (bean in allProblems) {
            // Beans whose faqType matches none of the seven types, including MORE, are dropped.
            when (bean.faqType) {
                FeedbackProblemType.GENERAL.type -> general.add(bean)
                FeedbackProblemType.IPC.type -> ipc.add(bean)
                FeedbackProblemType.NVR.type -> nvr.add(bean)
                FeedbackProblemType.SMART_LOCK.type -> smartLock.add(bean)
                FeedbackProblemType.DOORBELL.type -> doorbell.add(bean)
                FeedbackProblemType.ROUTER.type -> router.add(bean)
                FeedbackProblemType.ROBOT.type -> robot.add(bean)
            }
        }

        // One shared MORE entry, labelled from the app's string resources, is appended last to
        // every list, so a category with no matches still publishes a one-item list.
        val footerSpec = FeedbackProblemBean(
            FeedbackProblemType.MORE.type,
            BaseApplication.BASEINSTANCE.getString(StringIds.mine_question_type_more),
            ""
        )
        general.add(footerSpec)
        ipc.add(footerSpec)
        nvr.add(footerSpec)
        smartLock.add(footerSpec)
        doorbell.add(footerSpec)
        router.add(footerSpec)
        robot.add(footerSpec)

        generalFaqs.value = general
        ipcFaqs.value = ipc
        nvrFaqs.value = nvr
        smartLockFaqs.value = smartLock
        doorbellFaqs.value = doorbell
        routerFaqs.value = router
        robotFaqs.value = robot

    }
    /**
     * NET_ERROR covers any non-zero errorCode from the handler, not only network failures.
     */
    enum class FaqState {
        NET_ERROR, SHOW_RESULT
    }
}
