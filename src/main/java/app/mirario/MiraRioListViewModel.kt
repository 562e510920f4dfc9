/*
 * Backs a settings list screen whose bindable fields hold hint string resource ids, a formatted
 * cache size and whether caching is enabled. Each update method refreshes one field from settings,
 * services or the native file manager. clearCache and reqPluginClear drive the shared loading and
 * toast state from BaseViewModel2, while updateCacheFileSize measures cache folders on the IO
 * dispatcher. The class is its own main-dispatcher CoroutineScope, and onCleared cancels it so
 * pending size calculations stop with the ViewModel. Until an update method runs, each field keeps
 * its init default.
 */
package app.mirario

import android.Manifest
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.common.StoragePaths
import app.plugin.PluginLauncher
import app.router.ServiceRouter
import com.melsaro.ipc.R.string as StringIds
import com.jaltatia.applibs.util.TPFileManagerJNI
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.storage.SPUtils
import com.jaltatia.storage.StorageUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.util.TPTransformUtils
import discover.ShareHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import settings.AppSettings

/**
 * The delegated CoroutineScope gives launch() a Main-dispatcher scope separate from
 * viewModelScope, and only onCleared cancels it.
 */
class MiraRioListViewModel : BaseViewModel2(), CoroutineScope by CoroutineScope(Dispatchers.Main) {
    private val cacheSizeText: ObservableField<kotlin.String>
    private val navEvents: MutableLiveData<ToResetPwdUiModel>
    private val listHintRes: ObservableField<Int?>
    private val cacheHintRes: ObservableField<Int?>
    private val clearHintRes: ObservableField<Int?>
    private val emptyHintRes: ObservableField<Int?>
    private val cacheEnabled: ObservableField<Boolean?>

    /**
     * Defaults before any update: the cache size is formatted with 0, the list and clear hints
     * show stateOn, and caching is disabled.
     */
    init {
        cacheSizeText = ObservableField(
            BaseApplication.BASEINST.getResources()
                .getString(StringIds.cacheSizeFormat, 0)
        )
        this.listHintRes = ObservableField(
            StringIds.stateOn
        )
        this.cacheHintRes = ObservableField(
            StringIds.shareContentDefault
        )
        this.clearHintRes = ObservableField(
            StringIds.stateOn
        )
        this.emptyHintRes = ObservableField(
            StringIds.emptyHintDefault
        )
        this.cacheEnabled = ObservableField(false)
        navEvents = MutableLiveData()
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the delegated scope, since viewModelScope is cancelled separately by the base
        // ViewModel.
        cancel()
    }

    fun refreshCacheEnabled() {
        // Caching shows as enabled only while an account is logged in.
        cacheEnabled.set(ServiceRouter.accountService.isLoggedIn())
    }

    fun getEmptyHintRes(): ObservableField<Int?> {
        return emptyHintRes
    }

    fun getCacheSizeText(): ObservableField<kotlin.String> {
        return cacheSizeText
    }

    fun getCacheEnabled(): ObservableField<Boolean?> {
        return cacheEnabled
    }

    fun getListHintRes(): ObservableField<Int?> {
        return listHintRes
    }

    fun getClearHintRes(): ObservableField<Int?> {
        return clearHintRes
    }

    fun getNavEvents(): LiveData<ToResetPwdUiModel> {
        return navEvents
    }

    fun getCacheHintRes(): ObservableField<Int?> {
        return cacheHintRes

    }

    /**
     * 清理图片及视频缓存,清理的是GIF文件夹、playback文件夹以及分享视频文件夹
     */
    fun clearCache() {
        // The internal GIF and playback folders and the shared-video cache folder are always
        // deleted. The external GIF folder is added only when both storage permissions are
        // granted.
        val dirPaths: MutableList<kotlin.String> = arrayListOf(
            StoragePaths.APP_DIR + "/GIF",
            StoragePaths.APP_DIR + "/playback",
            IPCAppBaseConstants.CACHE_SHARE_VIDEO_FOLDER
        )

        //当应用拥有存储卡读写权限的时候,同时清理外部目录下的GIF文件夹
        if (hasPermissions(
                BaseApplication.BASEINST,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            dirPaths.add(StoragePaths.EXTERNAL_APP_DIR + "/GIF")
        }

        val filePaths: MutableList<kotlin.String> = ArrayList<kotlin.String>()

        //清理过一次之后,标志位就被置为false,下次进入清理缓存界面的时候,不需要再拼接目录了
        if (SPUtils.getBoolean(
                BaseApplication.BASEINST,
                "mine_tool_clear_invalid_cover_cache",
                true
            )
        ) {
            filePaths.add(StoragePaths.COVER_CACHE_DIR)
        }

        // The native call reports through the callback. Start shows loading with an empty message.
        // Success hides it, toasts, resets the shown size to 0 and clears the cover-cache flag.
        // Failure only hides loading and toasts.
        TPFileManagerJNI.fileManagerReqDelFiles(
            dirPaths.toTypedArray<kotlin.String>(),
            filePaths.toTypedArray<kotlin.String>(),
            object : TPFileManagerJNI.FileOperateCallback {
                override fun onOperateStart() {
                    this@MiraRioListViewModel.updateLoadingStatus(
                        loadingMsg = ""
                    )
                }

                override fun onOperateSuccess() {
                    this@MiraRioListViewModel.updateLoadingStatus(
                        hideLoading = true,
                        toastMsg = BaseApplication.BASEINST.getString(StringIds.clearCacheSuccess)
                    )
                    // The size text is reset to the 0 format rather than measured again.
                    cacheSizeText.set(
                        BaseApplication.BASEINST.getResources().getString(
                            StringIds.cacheSizeFormat, 0
                        )
                    )

                    //清理成功之后，置标志位为false,下次进来这个界面不再拼接封面缓存目录
                    SPUtils.putBoolean(
                        BaseApplication.BASEINST,
                        "mine_tool_clear_invalid_cover_cache",
                        false
                    )
                }

                override fun onOperateFail() {
                    this@MiraRioListViewModel.updateLoadingStatus(
                        hideLoading = true,
                        toastMsg = BaseApplication.BASEINST.getString(StringIds.clearCacheFailed)
                    )
                }
            })
    }

    /**
     * 清理插件缓存
     */
    fun reqPluginClear() {
        // Loading is shown before the callback is registered and is hidden only by one of the
        // callbacks below. They run their UI updates through viewModelScope so they land on the
        // main thread.
        updateLoadingStatus(loadingMsg = "")
        PluginLauncher.registerPluginCallback(object : PluginLauncher.PluginCallback {
            override fun onClearCompleted() {
                viewModelScope.launch {
                    this@MiraRioListViewModel.updateLoadingStatus(
                        hideLoading = true,
                        toastMsg = BaseApplication.BASEINST.getString(StringIds.clearPluginCompleted)
                    )
                }
            }

            override fun onClearFailed(resCode: Int) {
                viewModelScope.launch {
                    this@MiraRioListViewModel.updateLoadingStatus(
                        hideLoading = true,
                        toastMsg = BaseApplication.BASEINST.getString(StringIds.clearPluginFailed)
                    )
                }
            }
        })
    }

    fun updateEmptyHint() {
        // Tips state 0 selects the secondary empty hint and 1 the default one. Any other value
        // leaves the current hint unchanged.
        val status =
            ServiceRouter.deviceSettingService.getTipsState()
        when (status) {
            0 -> this@MiraRioListViewModel.emptyHintRes.set(
                StringIds.emptyHintSecondary
            )

            1 -> this@MiraRioListViewModel.emptyHintRes.set(
                StringIds.emptyHintDefault
            )

            else -> {}
        }
    }

    fun updateCacheFileSize() {
        // Runs on the IO dispatcher so the native size queries stay off the main thread, and the
        // result is set on the ObservableField from that IO thread.
        launch(Dispatchers.IO){
            var cacheFileSize = 0L
            // A negative result counts as zero, so an error in one folder does not cancel the
            // others. For example, GIF -1 and playback 2048 give 2048 so far.
            val gifSize =
                TPFileManagerJNI.fileManagerGetDirFilesSize(StoragePaths.APP_DIR + "/GIF")
            if (gifSize < 0) {//其他错误,底层返回负数
                cacheFileSize += 0
            } else {
                cacheFileSize += gifSize
            }

            val playbackSize =
                TPFileManagerJNI.fileManagerGetDirFilesSize(StoragePaths.APP_DIR + "/playback")

            if (playbackSize < 0) {//其他错误,底层返回负数
                cacheFileSize += 0
            } else {
                cacheFileSize += playbackSize
            }

            //同时会读取外部目录下GIF文件夹
            if (hasPermissions(
                    BaseApplication.BASEINST,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                //累加外部目录下GIF文件夹的大小
                val externalGifSize =
                    TPFileManagerJNI.fileManagerGetDirFilesSize(StoragePaths.EXTERNAL_APP_DIR + "/GIF")

                // Here and for filecache, only positive sizes are added, which also skips zero and
                // error results.
                if (externalGifSize > 0) {
                    cacheFileSize += externalGifSize
                }
            }
            //累加缓存文件路径下面的文件大小
            val cacheDirectory = StorageUtils.getCacheDirectory(
                BaseApplication.BASEINST
            )
            // getCacheDirectory may return null, in which case the filecache folder is skipped.
            if (cacheDirectory != null) {
                val fileCacheSize = TPFileManagerJNI.fileManagerGetDirFilesSize(
                    cacheDirectory.absolutePath + "/filecache"
                )
                if (fileCacheSize > 0) {
                    cacheFileSize += fileCacheSize
                }
            }

            // The checks above already keep each part non-negative, and this keeps the formatter
            // input at zero or more.
            if (cacheFileSize < 0) {
                cacheFileSize = 0
            }
            // For example, playback 2048, external GIF 1000, a GIF error and no cache directory
            // give 3048 bytes, formatted by getSizeStringFromBytes.
            cacheSizeText.set(
                TPTransformUtils.getSizeStringFromBytes(cacheFileSize)
            )
        }
    }

    fun updateListHint() {
        // Decode mode 1 shows stateOn, and every other mode shows stateOff.
        if (settings.AppSettings.getDecodeMode() == 1) {
            this@MiraRioListViewModel.listHintRes.set(
                StringIds.stateOn
            )
        } else {
            this@MiraRioListViewModel.listHintRes.set(
                StringIds.stateOff
            )
        }
    }

    fun updateClearHint() {
        // Reflects the time-zone sync setting as the on or off label.
        if (settings.AppSettings.isTimeZoneSyncEnabled()) {
            this@MiraRioListViewModel.clearHintRes.set(
                StringIds.stateOn
            )
        } else {
            this@MiraRioListViewModel.clearHintRes.set(
                StringIds.stateOff
            )
        }
    }

    fun updateCacheHint() {
        // The share helper's result is stored directly as the cache hint resource id.
        val obtainShareContent = ShareHelper.obtainShareContent(
            BaseApplication.BASEINST
        )
        cacheHintRes.set(obtainShareContent)
    }
}
