/*
 * Submits the poster cloud request under service.shoppingCloud and returns its result code and
 * response text.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext

suspend fun cloudPosterRequest(): Pair<Int, String> =
    TPNetworkContext.submitCloudRequestWithSubUrl("/cloudstorage/poster", "", "", "service.shoppingCloud")
