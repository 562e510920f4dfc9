/*
 * Maps task names to constructors of StartupTask subclasses and serves as the anchors TaskCreator,
 * so each lookup builds a fresh task instance. Names are split into high-priority, low-priority
 * and after-granted groups, each exposed as an insertion-ordered key set. All groups are also
 * merged into one lookup table for createTask.
 */
package app.startup2

import com.effective.android.anchors.task.Task
import com.effective.android.anchors.task.TaskCreator

object StartupTaskRegistry : TaskCreator {

    /**
     * Linked maps keep declaration order, so priorityHighNames lists names in the order written
     * here; each value is a lambda, so no task object exists until createTask invokes it.
     */
    private val priorityHighCreators: LinkedHashMap<String, () -> StartupTask> = linkedMapOf(
        Pair("task_init_dns_cache_db", { DnsCacheDbInitTask() }),
        Pair("task_init_device_info_storage", { DeviceInfoStorageInitTask() }),
        Pair("task_init_network", { NetworkInitTask() }),
        Pair("task_init_download_transfer_context", { DownloadTransferContextInitTask() }),
        Pair("task_init_url_manager", { UrlManagerInitTask() }),
        Pair("task_init_tplog", { TpLogInitTask() }),
        Pair("task_init_notification_manager", { NotificationChannelTask() }),
        Pair("task_init_rn_plugin_manager", { RnPluginInitTask() }),
        Pair("task_init_router_repository", { RouterRepositoryInitTask() }),
        Pair("task_set_client_info", { ClientInfoTask() }),
        Pair("task_set_time_zone_sync", { TimeZoneSyncTask() }),
        Pair("task_init_tpwlog", { TpwLogInitTask() }),
        Pair("task_apply_multi_version_configs", { MultiVersionConfigTask() }),
        Pair("task_init_pipe_manager", { PipeManagerInitTask() })
    )

    val priorityHighNames = priorityHighCreators.keys

    private val priorityLowCreators: LinkedHashMap<String, () -> StartupTask> = linkedMapOf(
        Pair("task_init_cellular_remind", { CellularRemindInitTask() }),
        Pair("task_init_decode_mode", { DecodeModeInitTask() }),
        Pair("task_init_album_manager", { AlbumManagerInitTask() }),
        Pair("task_init_weather_repository", { WeatherRepositoryInitTask() }),
        Pair("task_set_audio_model_path", { AudioModelPathTask() }),
        Pair("task_init_umeng_share", { UmengShareInitTask() })
    )

    val priorityLowNames = priorityLowCreators.keys

    private val afterGrantedCreators: LinkedHashMap<String, () -> StartupTask> = linkedMapOf(
        Pair("task_rename_app_file_name", { RenameAppFileNameTask() }),
        Pair("task_start_data_record", { DataRecordStartTask() }),
        Pair("task_init_module", { ModuleInitTask() }),
        Pair("task_init_download_service", { DownloadServiceInitTask() }),
        Pair("task_init_crash_report", { CrashReportInitTask() }),
        Pair("task_track_exception_launch", { ExceptionLaunchTrackTask() }),
        Pair("task_register_download_login_status_change", { DownloadLoginStatusTask() }),
        Pair("task_post_terminal_info", { PostTerminalInfoTask() }),
        Pair("task_get_ntp_time", { NtpTimeTask() }),
        Pair("task_init_network_receiver", { NetworkReceiverInitTask() }),
        Pair("task_init_home_receiver", { HomeReceiverInitTask() }),
        Pair("task_init_bridge_web_view", { BridgeWebViewInitTask() })
    )

    val afterGrantedNames = afterGrantedCreators.keys

    /**
     * task_default goes in first, then putAll adds the three groups in order; a name repeated in a
     * later group would replace the earlier constructor but keep its original position.
     */
    private val taskCreators: LinkedHashMap<String, () -> StartupTask> = linkedMapOf<String, () -> StartupTask>(
        Pair("task_default", { DefaultTask() })
    ).apply {
        putAll(priorityHighCreators)
        putAll(priorityLowCreators)
        putAll(afterGrantedCreators)
    }
    val taskNames = taskCreators.keys

    override fun createTask(taskName: String): Task {
        // An unknown name does not fail: createTask("task_x") falls back to a new DefaultTask, the
        // same type registered under task_default.
        return taskCreators[taskName]?.invoke() ?: DefaultTask()
    }
}
