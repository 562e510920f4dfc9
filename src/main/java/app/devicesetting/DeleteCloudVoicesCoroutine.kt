/*
 * Passes the file ID list to rawDevReqDeleteGreeterFile and returns its Int result.
 */
package app.devicesetting

class DeleteCloudVoicesCoroutine (
    private val fileIdList: List<String>
) {
    suspend operator fun invoke(): Int = rawDevReqDeleteGreeterFile(fileIdList)
}
