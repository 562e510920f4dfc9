/*
 * Runs the upgrade, feedback and password-recovery flows for the "mine" screens from one shared
 * object, and forwards device image, info and status queries to router services.
 * cloudReqCheckNewestAppVersion stores the parsed reply in newestAppVersion and posts its error
 * code to appUpgradeStatus. The dialog, download and version-compare methods all return early
 * while that field is null, so the check has to finish before they can act. "No longer remind"
 * choices are kept as boolean keys through SPUtils, built from the version code. Feedback
 * questions are fetched page by page into one list that the callback receives.
 */
package mine.manager

import com.jaltatia.tpmineimplmodule.mine.manager.UpgradeDeviceInfo

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.StoragePaths
import app.daltavel.DeviceTypeBean
import app.push.listener.BaseApi
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import app.router.ServiceRouter
import com.melsaro.ipc.R.string as StringIds
import app.utils.CommonHelper
import callback.LoadingCallback
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.google.gson.reflect.TypeToken
import com.jaltatia.apkdownload.ApkDownloadCallback
import com.jaltatia.apkdownload.ApkDownloadManager
import com.jaltatia.devicelistmanagerexport.bean.FwListBatchInfoBean
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.phone.system.TPSystemUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.AccountRegisterBean
import com.jaltatia.tplibcomm.bean.FeedbackProblemBean
import com.jaltatia.tplibcomm.bean.FeedbackProblemRequestBean
import com.jaltatia.tplibcomm.bean.FeedbackProblemResponse
import com.jaltatia.tplibcomm.bean.IPCAppVersionInfo
import com.jaltatia.tplibcomm.bean.NewestAppVersionWithPlatform
import com.jaltatia.tplibcomm.bean.PasswordBean
import com.jaltatia.tplibcomm.bean.RequestResetBean
import com.jaltatia.tplibcomm.bean.ResetPassBean
import com.jaltatia.tplibcomm.bean.SendSMSBean
import com.jaltatia.tplibcomm.bean.VerifyBean
import com.jaltatia.tplibcomm.bean.getFeedbackDomain
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudReqCommonBean
import com.jaltatia.uifoundation.dialog.TipsDialog
import java.io.File
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import ui.upgradefeedback.ErrorMessages

object MineManagerImpl : DeviceImageLoader, BaseApi {

    /**
     * Used both as the log tag and as the fragment tag when upgrade dialogs are shown.
     */
    private val TAG: String = MineManagerImpl::class.java.simpleName

    /**
     * Written by cloudReqCheckNewestAppVersion, which also writes null when the reply fails to
     * parse, and by clearNewestAppVersion. While it is null, every upgrade method here returns
     * without acting.
     */
    var newestAppVersion: IPCAppVersionInfo? = null
    /**
     * Set true once checkAndShowUpgradeDialog gets past its early returns, and set false when the
     * notice dialog or the per-account reminder dialog is clicked.
     */
    private var upgradeDialogShowing = false

    /**
     * Zero-based page index for the feedback request. requestFeedbackQuestionList resets it to 0,
     * and cloudReqFeedbackQuestionList then moves it forward one page at a time.
     */
    private var feedbackPageIndex: Int = 0

    /**
     * Gets each version check's result code: the reply's code, or -1 when the request throws. It
     * uses postValue because the value is set from the request's completion lambdas rather than
     * from a known main-thread call.
     */
    private val upgradeStatus = MutableLiveData<Int>()

    /**
     * Collects the questions from all pages of one feedback request. The callback gets this same
     * list object, not a copy, and the next request clears it.
     */
    private val feedbackProblems: MutableList<FeedbackProblemBean> = ArrayList()

    /**
     * Read-only view of upgradeStatus, so observers cannot post codes themselves.
     */
    val appUpgradeStatus: LiveData<Int>
        get() = upgradeStatus


    /**
     * Passes the scope, target size, image view and fallback drawable id to the device-add service
     * unchanged.
     */
    override fun loadDeviceImg(
        scope: CoroutineScope,
        deviceId: Long,
        width: Int,
        height: Int,
        deviceIv: ImageView,
        defaultId: Int
    ) {
        ServiceRouter.deviceAddService
            .showDeviceImage(scope, deviceId, width, height, deviceIv, defaultId)
    }


    /**
     * Shows an upgrade dialog only when the stored version code is above the installed one. Level
     * 2000, the level the check flags as a forced upgrade, gets a single Upgrade now button. Level
     * 1000 gets Later and Now buttons. Any other level shows nothing, although the showing flag is
     * still set.
     */
    fun checkAndShowUpgradeDialog(
        activity: AppCompatActivity,
        newOnly: Boolean,
        remind: Boolean
    ) {
        val upgradeVersion = newestAppVersion ?: return
        // Equal version codes also stop here, so a reply describing the installed build never
        // opens a dialog.
        if (upgradeVersion.getAppVersionCode() <= TPAppsUtils.getAppVersionCode(activity)) {
            return
        }

        // With newOnly set, a version whose needNotify is 0 is skipped even when it is newer.
        if (newOnly && upgradeVersion.needNotify == 0) {
            return
        }

        // Key per version code. For example, code 305 gives "app_upgrade_mind_key_305", which is
        // shared by this dialog and showUpgradeReminderDialog.
        val mindKey = "app_upgrade_mind_key_" + upgradeVersion.getAppVersionCode()
        // The forced case ignores remind and the stored key, so it appears on every call while a
        // newer version exists.
        if (upgradeVersion.getAppUpgradeLevel() == 2000) {
            // The only button added is id 2, so a click reaches onUpgradeNoticeClick with which ==
            // 2 and starts the download.
            TipsDialog.newInstance(
                activity.getString(StringIds.newVersionTitle),
                upgradeVersion.versionLog,
                false, false
            )
                .addButton(2, activity.getString(StringIds.upgradeNow))
                .setOnClickListener { which, dialog ->
                    onUpgradeNoticeClick(activity, which, dialog)
                }
                .show(activity.supportFragmentManager, TAG)
        } else if (upgradeVersion.getAppUpgradeLevel() == 1000 && (!remind || SPUtils.getBoolean(activity, mindKey, true))) {
            // The checkbox label is given only when remind is true. With remind false the dialog
            // shows each time and the key is never consulted.
            val dialog = TipsDialog.newInstance(
                activity.getString(StringIds.newVersionTitle),
                upgradeVersion.versionLog,
                if (remind) activity.getString(StringIds.noLongerRemind) else null,
                false, false
            )
                .addButton(1, activity.getString(StringIds.upgradeLater))
                .addButton(2, activity.getString(StringIds.upgradeNow))
            // The checkbox drawable is only needed when a checkbox label was supplied above.
            if (remind) {
                dialog.setCheckBoxResId(DrawableRes.checkboxSelector)
            }
            // The outer dialog value is captured so onUpgradeRemindClick can read its checkbox
            // state; clickedDialog is the instance passed by the click that gets dismissed.
            dialog.setOnClickListener { which, clickedDialog ->
                onUpgradeRemindClick(
                    activity, dialog, mindKey, which, clickedDialog
                )
            }
                .setUpdateCheckBoxStatusListener { onCheckBoxUpdated(dialog) }
                .show(activity.supportFragmentManager, TAG)
        }
        // Reached for every level, including ones where no dialog was created above.
        upgradeDialogShowing = true
    }


    /**
     * Opened from onDownloadCancel. Button 1 keeps the download going, and button 2 cancels it
     * and, at level 2000, exits the app.
     */
    private fun showUpgradeDialog(activity: AppCompatActivity) {
        val verInfo = newestAppVersion ?: return
        // Taken from the application, so the click handler acts on the same shared manager that
        // downloadAndInstallApk set up.
        val downloadManager = BaseApplication.BASEINSTANCE.apkDownloadManager

        TipsDialog.newInstance(
            activity.getString(StringIds.upgradeTipTitle),
            activity.getString(StringIds.cancelDownloadMessage),
            false, false
        )
            .addButton(1, activity.getString(StringIds.continueDownload))
            .addButton(2, activity.getString(StringIds.cancelDownload))
            .setOnClickListener { which, dialog ->
                onDownloadDialogClick(
                    downloadManager, verInfo, which, dialog
                )
            }
            .show(activity.supportFragmentManager, activity.localClassName)
    }


    /**
     * Downloads the APK for newestAppVersion through the application's shared download manager.
     * The callback tracks an event, launches the installer and, for a forced version, ends the
     * process after handing over to the installer.
     */
    fun downloadAndInstallApk(activity: AppCompatActivity) {
        val versionInfo = newestAppVersion ?: return
        val manager = BaseApplication.BASEINSTANCE.apkDownloadManager
        // Assigning the callback replaces any earlier one on the shared manager, so only the most
        // recent caller's activity gets install and cancel events.
        manager.apkDownloadCallback = object : ApkDownloadCallback {
            override fun onApkInstall(intent: Intent) {
                val hashMap: MutableMap<String, String> = HashMap(1)
                hashMap["AppVersion"] =
                    TPAppsUtils.getAppVersionCode(activity).toString()
                val actionName = activity.getString(StringIds.upgradeEnidPreviousVersion)
                // Records the version code being replaced under "AppVersion" before the installer
                // starts.
                DataRecordUtils.trackCustomEventWithPath(actionName, "", hashMap)
                // The installer intent may have no handler. That case is only logged, and the
                // forced-exit check below still runs.
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    TPLog.e(TAG, e.toString())
                }
                // At level 2000 the app re-runs the application's onInit and then ends the process
                // with status 0, so the old build does not stay in use.
                if (versionInfo.getAppUpgradeLevel() == 2000) {
                    BaseApplication.BASEINSTANCE.onInit()
                    exitProcess(0)
                }
            }

            // Cancelling the download brings up the continue/cancel dialog instead of dropping the
            // upgrade silently.
            override fun onDownloadCancel() {
                showUpgradeDialog(activity)
            }
        }
        // For example, versionName "2.4.1" gives DOWNLOAD/<apkFileName>-2.4.1.apk, so each version
        // downloads to its own file name.
        val saveFilePath: String = StoragePaths.DOWNLOAD + File.separator +
                activity.getString(StringIds.apkFileName) + "-" + versionInfo.versionName + ".apk"
        manager.downloadApk(activity, versionInfo.appUrl, saveFilePath)
    }


    /**
     * Compares against the application context's installed version code, so it can be called
     * without an activity. It returns false when no check result is stored.
     */
    fun hasNewerAppVersion(): Boolean {
        val info: IPCAppVersionInfo = newestAppVersion ?: return false
        return info.getAppVersionCode() > TPAppsUtils.getAppVersionCode(BaseApplication.BASEINSTANCE)
    }


    /**
     * Follow-up reminder that appears only after the user ticked "no longer remind" for this
     * version, and only when match is true. Its own "no longer remind" button stores a per-account
     * key, so each account sees it until it opts out.
     */
    fun showUpgradeReminderDialog(activity: AppCompatActivity, match: Boolean) {
        if (!hasNewerAppVersion() || newestAppVersion == null) {
            return
        }

        val mindKey = "app_upgrade_mind_key_" + newestAppVersion?.getAppVersionCode()
        // The global key defaults to true when never written. This dialog therefore stays hidden
        // until onUpgradeRemindClick has stored false for this version.
        if (SPUtils.getBoolean(activity, mindKey, true)) {
            return
        }

        val accountService = ServiceRouter.accountService
        // For example, "app_upgrade_mind_key_305_" followed by the current account name, so the
        // choice is stored separately for each account.
        val mindKeyWithName = mindKey + "_" + accountService.getAccountName()
        if (match && SPUtils.getBoolean(activity, mindKeyWithName, true)) {
            // Upgrade now (id 2) is added first and given a button text color resource; button 1
            // only records the opt-out.
            TipsDialog.newInstance(
                activity.getString(StringIds.upgradeTipTitle),
                activity.getString(StringIds.upgradeReminderMessage),
                false, false
            )
                .addButton(2, activity.getString(StringIds.upgradeNow), ColorRes.upgradeButtonText)
                .addButton(1, activity.getString(StringIds.noLongerRemind))
                .setOnClickListener { which, dialog ->
                    onMindKeyDialogClick(
                        activity, mindKeyWithName, which, dialog
                    )
                }
                .show(activity.supportFragmentManager, TAG)
        }
    }


    /**
     * After this, every upgrade dialog and download method returns at once until another check
     * stores a result.
     */
    fun clearNewestAppVersion() {
        newestAppVersion = null
    }


    /**
     * Sends the package name, installed version code, the platform literal "ANDROID", the
     * formatted system version, the account name and the phone ABI under the tag
     * "tag_check_newest_version", which can be passed to cancelJobs. The parsed reply replaces
     * newestAppVersion, even with null when parsing fails.
     */
    fun cloudReqCheckNewestAppVersion(
        tStatusUpdate: ResponseHandler<String>?
    ) {
        // The caller hears onRequest before any request data is gathered.
        tStatusUpdate?.onRequest()
        val context: Context = BaseApplication.BASEINSTANCE
        val packageName = TPAppsUtils.getAppPackageName(context)
        val verCode = TPAppsUtils.getAppVersionCode(context)
        val verName = CommonHelper.formatVersion(TPSystemUtils.getSystemVersion())
        // Nullable because there may be no signed-in account; it is sent as is.
        val cloudUsername: String? = ServiceRouter.accountService.getAccountName()
        val abi = TPSystemUtils.getPhoneABI()

        val request = NewestAppVersionWithPlatform(
            packageName,
            verCode,
            "ANDROID",
            verName,
            cloudUsername,
            abi
        )
        // The response path posts the reply's code both to upgradeStatus and to tStatusUpdate. The
        // error path reports -1 with the exception message to both.
        RequestExecutor.executeRequest("tag_check_newest_version", onAsyncCall = {
            TPNetworkContext.submitCloudReqWithSubUrl(
                "/biz/v1/",
                "getNewestAppVersionWithPlatform",
                request
            )
        }, onResponse = { pair ->
            val upgradeInfo = TPGson.fromJson(pair.second, IPCAppVersionInfo::class.java)
            if (upgradeInfo != null) {
                // The size and force flag go to the download manager only when the reply parses,
                // so a failed parse keeps its earlier settings.
                BaseApplication.BASEINSTANCE.apkDownloadManager.setApkSize(
                    upgradeInfo.getAppSize())
                // For example, a reply with level 2000 sets the force flag to true, and level 1000
                // sets it to false.
                BaseApplication.BASEINSTANCE.apkDownloadManager.setIsForceUpgrade(
                    upgradeInfo.getAppUpgradeLevel() == 2000
                )
            }

            newestAppVersion = upgradeInfo

            upgradeStatus.postValue(pair.first)
            tStatusUpdate?.onResponse(pair.first, "", TPNetworkContext.getErrorMessage(pair.first))
        }, onError = {
            upgradeStatus.postValue(-1)
            tStatusUpdate?.onResponse(
                -1,
                "",
                it.message.toString()
            )
        })
    }


    // Fetches the feedback questions page by page until the last page has been added
    private suspend fun cloudReqFeedbackQuestionList(
        appName: String,
        problemType: String?
    ): Int {
        // Only the current page index changes between calls; the other item fields stay fixed as
        // null, the problem type and 0.
        val requestBean = FeedbackProblemRequestBean(
            params = FeedbackProblemRequestBean.FeedbackProblemItem(
                appName, null, problemType, feedbackPageIndex, 0
            )
        )

        // Sends the bean as JSON to the feedback domain. If serialization gives null, an empty
        // body is sent instead.
        val (errCode, json) = TPNetworkContext.submitCloudRequestWithSubUrl(
            "/feedback",
            "",
            TPGson.toJson(requestBean)
                    ?: "",
            domain = getFeedbackDomain()
        )
        // A network failure ends the paging here. Pages already added stay in feedbackProblems, so
        // the callback can receive a partial list.
        if (errCode != 0) {
            return errCode
        }

        // A reply that cannot be parsed ends the paging with -1.
        val response =
            TPGson.fromJson(
                json,
                FeedbackProblemResponse::class.java
            ) ?: return -1
        // The server's currentIndex overrides the local counter before the next page is worked
        // out.
        feedbackPageIndex = response.currentIndex
        feedbackProblems.addAll(response.appFaqList)


        // totalNum is compared as a page count. For example, with totalNum 3, pages 0, 1 and 2 are
        // fetched, and at currentIndex 2 the sum 2 + 1 >= 3 returns 0.
        if (feedbackPageIndex + 1 >= response.totalNum) {
            return errCode
        } else {
            // Each remaining page adds one nested suspend call before the error code returns to
            // the top.
            feedbackPageIndex++
            return cloudReqFeedbackQuestionList(appName, problemType)
        }
    }


    /**
     * Fetches the hot question list in the caller's scope. A reply that does not parse reaches the
     * callback as an empty list with the reply's code, and a thrown error gives -1 with an empty
     * list.
     */
    fun cloudReqGetHotQuestionList(
        scope: CoroutineScope,
        callback: ResponseHandler<List<FeedbackProblemBean>>
    ) {
        // A TypeToken carries the generic List element type to Gson, which would otherwise lose it
        // at runtime.
        RequestExecutor.executeRequestWithScope(scope = scope,
            onAsyncCall = {
                TPNetworkContext.submitCloudRequestWithSubUrl(
                    "https://shop.example/discovery/faq/hotFaqList",
                    "",
                    "",
                    "service.shoppingCloud",
                    isFullUrl = true
                )
            },
            onResponse = { pair ->
                val type = object :
                    TypeToken<List<FeedbackProblemBean>>() {}.type
                val questionList: List<FeedbackProblemBean> = TPGson.fromJson(
                    pair.second,
                    type
                ) ?: emptyList()
                callback.onResponse(
                    pair.first, questionList,
                    TPNetworkContext.getErrorMessage(pair.first)
                )
            },
            onError = { err ->
                callback.onResponse(
                    -1, emptyList(),
                    err.toString()
                )
            }
        )
    }


    /**
     * Asks the device-list service for firmware info on the given cloud device ids and converts
     * each item to UpgradeDeviceInfo. The error code and message are passed through unchanged.
     */
    fun fetchUpgradeDeviceInfo(
        scope: CoroutineScope,
        cloudDeviceIDs: List<String>,
        callback: ResponseHandler<List<UpgradeDeviceInfo>?>
    ) {
        val deviceListService = ServiceRouter.deviceListService
        deviceListService.queryRemoteFwListBatch(scope, cloudDeviceIDs,
            object : ResponseHandler<List<FwListBatchInfoBean>> {
                override fun onResponse(
                    errCode: Int,
                    result: List<FwListBatchInfoBean>,
                    errMsg: String
                ) {
                    var batchResult: MutableList<UpgradeDeviceInfo>? = null
                    if (result != null) {
                        batchResult = java.util.ArrayList<UpgradeDeviceInfo>()
                        // Items whose conversion returns null are dropped. For example, three
                        // results with one unconvertible item produce a list of two.
                        for (item in result) {
                            item.toUpgradeDeviceInfo()
                                ?.let { batchResult.add(it) }
                        }
                    }
                    callback.onResponse(errCode, batchResult, errMsg)
                }

                // Forwards the start signal so the caller can show its loading state.
                override fun onRequest() {
                    callback.onRequest()
                }
            })
    }


    /**
     * Passes the scope, device, channel and callback to the device-setting service unchanged.
     */
    fun queryDeviceInfo(
        scope: CoroutineScope,
        deviceId: Long,
        channelId: Int,
        callback: (String) -> Unit
    ) {
        val deviceSettingService = ServiceRouter.deviceSettingService
        deviceSettingService.reqDeviceInfo(scope, deviceId, channelId, callback)
    }


    fun queryDeviceVersion(
        devID: String,
        channelId: Int,
        callback: LoadingCallback
    ) {
        val deviceListService = ServiceRouter.deviceListService
        deviceListService.requestRemoveDevice(devID, channelId, callback)
    }

    fun queryDeviceVersionList(
        devIDArray: ArrayList<String>,
        channelId: Int,
        callback: LoadingCallback
    ) {
        val deviceListService = ServiceRouter.deviceListService
        deviceListService.removeDevices(devIDArray, channelId, callback)
    }


    /**
     * Builds the firmware-upgrade failure text. Negative codes are mapped to a reason, which is
     * then placed inside the firmwareUpgradeFailReason format string.
     */
    fun getErrorDescription(
        errorCode: Int,
        deviceId: Long,
        channelId: Int
    ): String {
        var errorDescription: String
        val context: Context = BaseApplication.BASEINSTANCE

        // Zero and positive codes return the generic failure string with no reason, and skip the
        // device lookup.
        if (errorCode >= 0) {
            return context.getString(StringIds.firmwareUpgradeFail)
        }
        val deviceListService = ServiceRouter.deviceListService
        // The device is looked up for every negative code, although only -20571 uses it.
        val deviceBeanInfo = deviceListService.getDeviceById(deviceId, channelId)
        // Codes -110, -111 and -112 have their own strings. Any other negative code uses the
        // network layer's message.
        when (errorCode) {
            -112 -> errorDescription =
                context.getString(StringIds.upgradeFailDeviceOffline)

            -111 -> errorDescription =
                context.getString(StringIds.upgradeFailDeviceLocation)

            -110 -> errorDescription =
                context.getString(StringIds.upgradeFailInvalidValue)

            -20571 -> if (deviceBeanInfo.getSubType() == 11) {
                // Only devices with subtype 11 get the OTA-upgrading text for -20571; other
                // devices fall back to the network message.
                errorDescription = context.getString(StringIds.upgradeFailOtaUpgrading)
            } else {
                errorDescription = TPNetworkContext.getErrorMessage(errorCode)
            }

            else -> errorDescription = TPNetworkContext.getErrorMessage(errorCode)
        }
        // For example, -112 gives the offline string, which is then wrapped as the reason in
        // firmwareUpgradeFailReason.
        errorDescription = context.getString(StringIds.firmwareUpgradeFailReason, errorDescription)

        return errorDescription
    }


    /**
     * Maps a device status code to a label and background pair. Statuses 0 and 1 share the
     * off-site style, and any unlisted status gives DeviceTypeBean(0, 0), with no resource ids.
     */
    fun getDeviceStatusStyle(status: Int): DeviceTypeBean {
        return when (status) {
            -1 -> DeviceTypeBean(StringIds.statusUnbind, DrawableRes.statusUnbindBg)
            0, 1 -> DeviceTypeBean(StringIds.statusOffSite, DrawableRes.statusOffSiteBg)
            7 -> DeviceTypeBean(StringIds.statusProxyOffSite, DrawableRes.statusProxyOffSiteBg)
            9 -> DeviceTypeBean(StringIds.statusLanUnused, DrawableRes.statusLanUnusedBg)
            12 -> DeviceTypeBean(StringIds.statusUpgrading, DrawableRes.statusUpgradingBg)
            13 -> DeviceTypeBean(StringIds.statusLanUsed, DrawableRes.statusLanUsedBg)
            else -> DeviceTypeBean(0, 0)
        }
    }

    /**
     * 请求问题类型列表
     *
     * @param queryStr 问题类型
     * @param callback 请求问题回调的接口
     */
    fun requestFeedbackQuestionList(
        scope: CoroutineScope,
        queryStr: String?,
        callback: ResponseHandler<List<FeedbackProblemBean>>
    ) {
        // onRequest fires before the shared list is cleared.
        callback.onRequest()

        // Clearing and resetting here, before the async call, makes cloudReqFeedbackQuestionList
        // start from page 0 with an empty list.
        feedbackProblems.clear()
        feedbackPageIndex = 0

        // The app name is read once from resources and then sent with every page.
        val appName = BaseApplication.BASEINSTANCE.getString(StringIds.feedback_app_name)
        // On response, errCode is the paging result: 0, the first non-zero network code, or -1 for
        // an unparseable page. Both paths hand the callback the shared list as it stands.
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            onAsyncCall = {
                cloudReqFeedbackQuestionList(appName, queryStr)
            },
            onResponse =
                { errCode ->
                    callback.onResponse(
                        errCode,
                        feedbackProblems,
                        TPNetworkContext.getErrorMessage(errCode)
                    )
                },
            onError =
                { err ->
                    callback.onResponse(
                        -1,
                        feedbackProblems,
                        err.message.toString()
                    )
                })

    }

    /*
    *
    * 校验找回密码时的验证码
    *
    * @param phone 用户手机号
    *
    * @param verifyCode 验证码
    *
    * @param callback 回调接口
    *
    */
    fun serviceReqFindPasswordCheckVerifyCode(
        phone: String,
        verifyCode: String,
        callback: ResponseHandler<String>
    ) {
        // The password-recovery calls all follow the same pattern: onRequest, a CloudReqCommonBean
        // naming the action, then a request to "service.findPwdCloud" with error text taken from
        // ErrorMessages.
        callback.onRequest()

        val verifyBean = VerifyBean(phone, verifyCode)
        // The action name "verify" tells the recovery service which step this bean belongs to.
        val commonBean = CloudReqCommonBean("verify", verifyBean)
        RequestExecutor.executeRequest(
            onAsyncCall = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "",
                    "",
                    commonBean,
                    "service.findPwdCloud"
                )
            },
            onResponse =
                { pair ->
                    callback.onResponse(
                        pair.first,
                        "",
                        ErrorMessages.getErrorMessage(pair.first)
                    )
                },
            onError = { err ->
                callback.onResponse(
                    -1,
                    "",
                    err.message.toString()
                )
            })
    }

    /*
    *
    * 请求找回密码
    *
    * @param phone 用户手机号
    *
    * @param callback 回调接口
    *
    */
    fun serviceReqFindPwdRequestReset(
        phone: String,
        callback: ResponseCallback<String>
    ) {
        // This callback takes four values. On response the first is 0 and the second is the
        // reply's code; on error the first is -1 and the second is 0.
        callback.onRequest()

        val requestResetBean = RequestResetBean(phone)
        // The action "requestReset" carries only the phone number.
        val commonBean = CloudReqCommonBean("requestReset", requestResetBean)
        RequestExecutor.executeRequest(
            onAsyncCall = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "",
                    "",
                    commonBean,
                    "service.findPwdCloud"
                )
            },
            onResponse =
                { pair ->
                    callback.onResponse(
                        0,
                        pair.first,
                        "",
                        ErrorMessages.getErrorMessage(pair.first)
                    )
                },
            onError =
                { err ->
                    callback.onResponse(
                        -1,
                        0,
                        "",
                        err.message.toString()
                    )
                })
    }

    /*
    *
    * 重置密码
    *
    * @param phone 用户手机号
    *
    * @param securityCode 验证码
    *
    * @param callback 回调接口
    *
    */
    fun serviceReqFindPasswordResetPassword(
        phone: String,
        securityCode: String,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()

        val resetPassBean = ResetPassBean(phone, securityCode)
        // The action "resetPass" sends the phone number together with the security code.
        val commonBean = CloudReqCommonBean("resetPass", resetPassBean)
        RequestExecutor.executeRequest(
            onAsyncCall = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "",
                    "",
                    commonBean,
                    "service.findPwdCloud"
                )
            },
            onResponse =
                { pair ->
                    val passwordBean =
                        (TPGson.fromJson(pair.second, PasswordBean::class.java))

                    val uPassword = passwordBean?.uPassword ?: ""
                    callback.onResponse(
                        pair.first,
                        uPassword,
                        ErrorMessages.getErrorMessage(pair.first)
                    )
                },
            onError = { err ->
                callback.onResponse(
                    -1,
                    "",
                    err.message.toString()
                )
            })
    }

    /*
    *
    * 发送验证码
    *
    * @param phone 用户手机号
    *
    * @param callback 回调接口
    *
    */
    fun serviceReqFindPasswordSendVerifyCode(
        phone: String,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()

        val sendSMSBean = SendSMSBean(phone)
        // The action "sendSMS" carries only the phone number; this response forwards just the code
        // and its error text.
        val commonBean = CloudReqCommonBean("sendSMS", sendSMSBean)

        RequestExecutor.executeRequest(
            onAsyncCall = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "",
                    "",
                    commonBean,
                    "service.findPwdCloud"
                )
            },
            onResponse =
                { pair ->
                    callback.onResponse(
                        pair.first,
                        "",
                        ErrorMessages.getErrorMessage(pair.first)
                    )
                },
            onError =
                { err ->
                    callback.onResponse(
                        -1,
                        "",
                        err.message.toString()
                    )
                })
    }

    /*
    *
    * 注册找回密码
    *
    * @param phone 用户手机号
    *
    * @param name 用户名字
    *
    * @param company 公司
    *
    * @param address 地址
    *
    * @param type 类型
    *
    * @param callback 回调接口
    *
    */
    fun serviceReqFindPasswordRegister(
        phone: String,
        name: String,
        company: String,
        address: String,
        type: String,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()

        val accountRegisterBean = AccountRegisterBean(phone, name, company, address, type)
        // The action "register" sends phone, name, company, address and type together in one bean.
        val commonBean = CloudReqCommonBean("register", accountRegisterBean)

        RequestExecutor.executeRequest(
            onAsyncCall = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "",
                    "",
                    commonBean,
                    "service.findPwdCloud"
                )
            },
            onResponse =
                { pair ->
                    callback.onResponse(
                        pair.first,
                        "",
                        ErrorMessages.getErrorMessage(pair.first)
                    )
                },
            onError =
                { err ->
                    callback.onResponse(
                        -1,
                        "",
                        err.message.toString()
                    )
                })
    }


    /**
     * Forwards the tags, such as "tag_check_newest_version", to RequestExecutor for cancelling.
     */
    override fun cancelJobs(jobName: List<String>) {
        RequestExecutor.obCancelRequestsByTag(jobName)
    }


    /**
     * Button 2 cancels the shared download and, at level 2000, re-runs onInit and exits before the
     * dismiss below can run. Button 1 only dismisses, which leaves the download running.
     */
    private fun onDownloadDialogClick(
        downloadManager: ApkDownloadManager,
        verInfo: IPCAppVersionInfo,
        which: Int,
        dialog: TipsDialog
    ) {
        if (which == 2) {
            downloadManager.cancelDownload()
            if (verInfo.getAppUpgradeLevel() == 2000) {
                BaseApplication.BASEINSTANCE.onInit()
                exitProcess(0)
            }
        }
        dialog.dismiss()
    }

    /**
     * Dismisses first and clears the showing flag, then starts the download when Upgrade now (id
     * 2) was chosen.
     */
    private fun onUpgradeNoticeClick(
        activity: AppCompatActivity,
        which: Int,
        dialog: TipsDialog
    ) {
        upgradeDialogShowing = false
        dialog.dismiss()
        if (which == 2) {
            downloadAndInstallApk(activity)
        }
    }

    /**
     * Any button other than 2 writes false to the per-account key, which hides
     * showUpgradeReminderDialog for that account from then on.
     */
    private fun onMindKeyDialogClick(
        activity: AppCompatActivity,
        mindKey: String,
        which: Int,
        dialog: TipsDialog
    ) {
        upgradeDialogShowing = false
        dialog.dismiss()
        if (which == 2) {
            downloadAndInstallApk(activity)
        } else {
            SPUtils.putBoolean(activity, mindKey, false)
        }
    }

    /**
     * Lets the dialog redraw its own checkbox when the user toggles it.
     */
    private fun onCheckBoxUpdated(dialog: TipsDialog) {
        dialog.updateCheckBoxStatus()
    }

    /**
     * The checkbox state is stored whichever button was pressed. For example, ticking the box and
     * tapping Upgrade now both starts the download and writes false to the version key.
     */
    private fun onUpgradeRemindClick(
        activity: AppCompatActivity,
        dialog: TipsDialog, mindKey: String, which: Int, clickedDialog: TipsDialog
    ) {
        clickedDialog.dismiss()
        if (which == 2) {
            downloadAndInstallApk(activity)
        }
        if (dialog.checkBoxStatus) {
            SPUtils.putBoolean(activity, mindKey, false)
        }
    }
}
