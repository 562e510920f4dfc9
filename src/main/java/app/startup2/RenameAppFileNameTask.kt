package app.startup2

/**
 * The app folder's renaming after permissions are settled. The app's folders
 * (StoragePaths) have had one name only, so no older folder is left to rename; only the task's
 * duration is recorded.
 */
class RenameAppFileNameTask : StartupTask("task_rename_app_file_name", false) {
    override fun execute(name: String) {
    }
}
