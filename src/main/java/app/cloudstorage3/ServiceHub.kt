/*
 * Lazily resolves router-provided services and a WeChat API handle on first access, holds shared
 * mutable flags for the cloud storage screens, and tracks coroutine jobs grouped by tag. Jobs
 * registered with addJob can later be cancelled by tag through cancelJobs, which also cancels
 * RequestExecutor requests under the same names. All state here is plain mutable fields with no
 * synchronization.
 */
package app.cloudstorage3

import app.flowcard3.ConfigMode
import app.push.listener.BaseApi
import callbacks.RequestExecutor
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tpaccountexportmodule.router.StartAccountActivity
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpfilelistplaybackexport.router.FileListService
import com.jaltatia.tpmsgexport.core.MessageService
import com.jaltatia.tpserviceexportmodule.service.DevInfoServiceForService
import com.jaltatia.tpshareexportmodule.ShareService
import com.jaltatia.tplibcomm.app.BaseApplication
import kotlinx.coroutines.Job

/** cloudstorage3 服务集线器. */
object ServiceHub : BaseApi {
    /**
     * Returns the object itself, so instance and ServiceHub are the same reference.
     */
    val instance: ServiceHub get() = this

    // 懒加载所有 ARouter 服务
    val devInfoService: DevInfoServiceForService by lazy {
        // Each lazy service navigates only on first read and caches the cast result; if the route
        // yields null or another type the cast throws, and the next read tries again.
        ARouter.getInstance().build("/DevInfoManager/DevInfoForService").navigation() as DevInfoServiceForService
    }
    val deviceListService: DeviceListService by lazy {
        ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation() as DeviceListService
    }
    val accountService: AccountService by lazy {
        ARouter.getInstance().build("/Account/AccountService").navigation() as AccountService
    }
    val deviceSettingService: DeviceSettingService by lazy {
        ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService
    }
    val shareService: ShareService by lazy {
        ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
    }
    val fileListService: FileListService by lazy {
        ARouter.getInstance().build("/CloudStorage/ServicePath").navigation() as FileListService
    }
    val messageService: MessageService by lazy {
        ARouter.getInstance().build("/MessageManager/ServicePath").navigation() as MessageService
    }
    val startAccountActivity: StartAccountActivity by lazy {
        ARouter.getInstance().build("/Account/StartActivityService").navigation() as StartAccountActivity
    }
    val wxApi: IWXAPI by lazy {
        // Built from the application context with a null app ID argument.
        WXAPIFactory.createWXAPI(BaseApplication.getApplication(), null)
    }

    // 业务状态
    var tabIndex: Int = -1
    /**
     * The initial -1 makes this false; only a tabIndex of exactly 1 gives true.
     */
    val isFirstTab: Boolean get() = tabIndex == 1
    /**
     * Evaluated once when the object initializes, so later shop URL changes apply only if url is
     * reassigned.
     */
    var url: String = CloudServiceHelper.getShopUrl() + "/flowcard/rechargelistv3"
    var running = false
    var paused = false
    var enabled = false
    var synced = false
    val pendingIds = mutableListOf<Int>()
    var visible = false
    var streamType: ConfigMode = ConfigMode.COMMON
    var cached = false
    var primary = false
    var secondary = false
    var forced = false
    var connected = false
    var loaded = false
    var initialized = false
    var ready = false
    var devMode = false

    // 协程任务追踪
    private val jobsByTag = mutableMapOf<String, MutableList<Job>>()
    fun addJob(tag: String, job: Job) {
        // Prunes finished jobs before adding, e.g. tag list [done, active] plus new becomes
        // [active, new], so lists don't grow without bound.
        jobsByTag.getOrPut(tag) { mutableListOf() }.apply { removeAll { it.isCompleted } }.add(job)
    }

    // BaseApi 实现
    override fun cancelJobs(jobName: List<String>) {
        RequestExecutor.cancelRequests(jobName)
        // Unknown tags are skipped; cancelled jobs stay listed until a later addJob on that tag
        // prunes them.
        jobName.forEach { jobsByTag[it]?.forEach { job -> job.cancel() } }
    }
}
