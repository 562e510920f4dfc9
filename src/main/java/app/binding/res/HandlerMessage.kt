/*
 * Six message-kind constants; their declaration order fixes each constant's ordinal.
 */
package app.binding.res

enum class HandlerMessage{
    HANDLE_INSTALL_WAIT_TIME,
    HANDLE_UPDATE_DOWNLOAD_PROGRESS,
    HANDLE_UPDATE_PROGRESS,
    HANDLE_CHECK_NEW_VER,
    HANDLE_ACTION_STEP_ONE_SUC,
    HANDLE_ACTION_STEP_TWO_SUC,
}
