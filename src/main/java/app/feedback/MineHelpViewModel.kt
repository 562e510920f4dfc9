/*
 * Loads feedback FAQ entries from the cloud page by page, sorts them into three LiveData lists by
 * type, and submits user feedback with attached files. requestFeedbackProblemList resets the
 * shared page index and accumulator, then runs the recursive page fetch through RequestExecutor.
 * When that returns 0, it groups the entries and shows results; any error code or exception
 * switches viewState to NET_ERROR. cloudReqUploadFeedback hands everything to TPDownloadManager,
 * and its callback clears local media state and posts the callback id only when the status is 0.
 */
package app.feedback

import com.jaltatia.foundation.ScreenUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import callbacks.RequestExecutor
import app.base.viewmodel.BaseViewModel2
import app.router.ServiceRouter
import app.utils.CommonHelper
import com.jaltatia.filemanager.MultiMediaBean
import com.jaltatia.tpdownloader.DownloadCallback
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DeviceModelFeedbackBean
import com.jaltatia.tplibcomm.bean.FeedbackProblemBean
import com.jaltatia.tplibcomm.bean.FeedbackProblemRequestBean
import com.jaltatia.tplibcomm.bean.FeedbackProblemResponse
import com.jaltatia.tplibcomm.bean.FeedbackProblemTypeForMercury
import com.jaltatia.tplibcomm.bean.getFeedbackDomain
import com.jaltatia.tpnetworkutil.TPNetworkContext
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class MineHelpViewModel : BaseViewModel2() {
    enum class UiState {
        NET_ERROR,
        SHOW_RESULT
    }

    /**
     * Set to SHOW_RESULT in init, so observers see a result state before any request runs.
     */
    val viewState = MutableLiveData<UiState>()
    val hotProblems = MutableLiveData<List<FeedbackProblemBean>>()
    val skillProblems = MutableLiveData<List<FeedbackProblemBean>>()
    val otherProblems = MutableLiveData<List<FeedbackProblemBean>>()

    /**
     * Page index sent with each request; it is overwritten by the server's value and then advanced
     * by one per extra page.
     */
    private var currentIndex = 0
    /**
     * Accumulates entries across all pages of one load and is cleared only at the start of
     * requestFeedbackProblemList.
     */
    private val allProblems: MutableList<FeedbackProblemBean> = mutableListOf()

    val uploadResult = MutableLiveData<Int>()
    val multiMediaList = ArrayList<MultiMediaBean>()
    val filePathList = ArrayList<String>()
    /**
     * Reset to 0 after a successful upload; nothing shown here increments it.
     */
    var uploadCount = 0

    init {
        viewState.value = UiState.SHOW_RESULT
    }

    /**
     * Fetches one page, appends its entries, then recurses until the last page is reached. It
     * returns 0 on success, the network error code, or -1 when the response can't be parsed. If a
     * later page fails, entries from earlier pages stay in allProblems. Example with totalNum 3:
     * index 0 gives 1 < 3, index 1 gives 2 < 3, and index 2 gives 3 >= 3, so it stops after three
     * requests.
     */
    private suspend fun cloudReqFeedbackQuestionList(appName: String): Int {
        val requestJsonStr = CommonHelper.toJson(
            FeedbackProblemRequestBean(
                params = FeedbackProblemRequestBean.FeedbackProblemItem(appName, null, null, currentIndex, 0)
            )
        )
        // A null JSON result is sent as an empty body.
        val pair = TPNetworkContext.submitCloudRequestWithSubUrl(
            "/feedback",
            "",
            requestJsonStr ?: "",
            feedbackDomain = getFeedbackDomain()
        )
        if (pair.first != 0) {
            return pair.first
        }

        val cloudResponse =
            CommonHelper.fromJson(pair.second, FeedbackProblemResponse::class.java) ?: return -1
        // Uses the server's index rather than the local one, so the next page follows what the
        // server reports.
        currentIndex = cloudResponse.currentIndex
        allProblems.addAll(cloudResponse.appFaqList)
        // Keep requesting the next page until the last one has been loaded
        return if (currentIndex + 1 >= cloudResponse.totalNum) {
            // Always 0 here, because nonzero codes returned earlier.
            pair.first

        } else {
            currentIndex += 1
            cloudReqFeedbackQuestionList(appName)
        }
    }

    fun isLoggedIn(): Boolean = ServiceRouter.accountService.isLoggedIn()

    fun requestFeedbackProblemList(appName: String) {
        updateBaseUIState("")
        // Clearing before paging keeps repeated loads from duplicating entries.
        allProblems.clear()
        currentIndex = 0
        RequestExecutor.executeRequest(
            null,
            viewModelScope,
            { cloudReqFeedbackQuestionList(appName) },
            { errCode ->
                updateBaseUIState(null, true, null)
                // Zero is the success code from the recursive fetch; any other value becomes a
                // displayed error message.
                if (errCode == 0) {
                    groupProblemsByType()
                    viewState.value = UiState.SHOW_RESULT
                } else {
                    updateBaseUIState(null, true, TPNetworkContext.getErrorMessage(errCode))
                    viewState.value = UiState.NET_ERROR
                }
            },
            { it ->
                updateBaseUIState(null, true, it.message)
                viewState.value = UiState.NET_ERROR
            }
        )
    }

    /**
     * Entries whose faqType matches none of the three types are dropped. All three lists are
     * published even when empty.
     */
    fun groupProblemsByType() {

        val hotProblem = ArrayList<FeedbackProblemBean>()
        val skillProblem = ArrayList<FeedbackProblemBean>()
        val otherProblem = ArrayList<FeedbackProblemBean>()
        allProblems.forEach {
            if (it.faqType == FeedbackProblemTypeForMercury.HOT.type) {
                hotProblem.add(it)
            } else if (it.faqType == FeedbackProblemTypeForMercury.SKILL.type) {
                skillProblem.add(it)
            } else if (it.faqType == FeedbackProblemTypeForMercury.OTHER.type) {
                otherProblem.add(it)
            }
        }
        hotProblems.value = hotProblem
        skillProblems.value = skillProblem
        otherProblems.value = otherProblem
    }

    fun cloudReqUploadFeedback(
        appName: String,
        msg: String,
        filePathList: ArrayList<String>,
        feedbackType: String,
        phoneNumber: String,
        platform: String,
        platformVer: String,
        appVer: String,
        primaryLabel: String,
        secondaryLabedls: ArrayList<String>,
        deviceModels: ArrayList<DeviceModelFeedbackBean>,
        dialogText: String?,
        succeededTip: String?,
        errorTip: String?,
    ) {
        // Shows a loading state with dialogText while the upload runs.
        updateBaseUIState(dialogText)
        // Without a token, an empty authorization string is sent.
        val authorization = ServiceRouter.accountService.getToken().orEmpty()
        val androidId = ScreenUtils.getTerminalUuid(BaseApplication.BASEINSTANCE)
        TPDownloadManager.sendFeedbackWithImages(
            appName,
            msg,
            authorization,
            filePathList,
            feedbackType,
            deviceModels,
            phoneNumber,
            platform,
            platformVer,
            appVer,
            androidId,
            primaryLabel,
            secondaryLabedls,
            object : DownloadCallback {
                override fun onCallback(id: Int, status: Int, read: Long, currentPath: String) {
                    // Moves to the main dispatcher so the UI state updates and the LiveData value
                    // assignment run on the main thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        // Status 0 is success; any other status only shows errorTip and leaves the
                        // media and path lists untouched.
                        if (status == 0) {
                            updateBaseUIState(null, true, succeededTip)
                            uploadCount = 0
                            multiMediaList.clear()
                            // Deletes files listed in the ViewModel's own filePathList property,
                            // not in the parameter of the same name.
                            this@MineHelpViewModel.filePathList.forEach {
                                val file = File(it)
                                if (file.exists()) {
                                    file.delete()
                                }
                            }
                            this@MineHelpViewModel.filePathList.clear()
                            // Observers receive the callback id as the upload result.
                            uploadResult.value = id
                        } else {
                            updateBaseUIState(null, true, errorTip)
                        }
                    }
                }
            })

    }

}
