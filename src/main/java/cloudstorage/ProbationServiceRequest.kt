/*
 * Suspending wrapper that defers to CloudStorageServiceManagerImpl.openProbationServiceBridge with
 * its three constructor values.
 */
package cloudstorage

class ProbationServiceRequest(private val devId: String, private val type: Int,private val channel: Int) {
    suspend operator fun invoke(): Pair<Int, String> {
         return CloudStorageServiceManagerImpl.openProbationServiceBridge(devId,type,channel)
    }

}
