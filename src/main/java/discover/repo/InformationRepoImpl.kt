/*
 * Implements InformationRepo over submitDiscoverRequestWithCallback, parsing each string reply
 * with TPGson. Neither method checks the code before parsing, unlike the comment list, so the code
 * and error are the only signal of failure.
 */
package discover.repo

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdiscover.bean.InfoBeanListResult
import com.jaltatia.tpdiscover.bean.InfoListRequestParams
import com.jaltatia.tpdiscover.bean.PopularInfoBeanListResult
import com.jaltatia.tpdiscover.bean.submitDiscoverRequestWithCallback
import com.jaltatia.tpdiscover.entity.PopularInformation
import kotlinx.coroutines.CoroutineScope

internal object InformationRepoImpl : InformationRepo {

    override fun reqGetInformationList(
        scope: CoroutineScope,
        type: String,
        page: Int?,
        pageSize: Int,
        callback: ResponseHandler<InfoBeanListResult?>
    ) {
        // page is sent as id and pageSize as limit; the interface default for pageSize therefore
        // requests the whole list.
        submitDiscoverRequestWithCallback(
            scope,
            method = "information/getList",
            InfoListRequestParams(
                type = type,
                id = page,
                limit = pageSize,
            ),
            object : ResponseHandler<String> {
                override fun onResponse(code: Int, res: String, error: String) {
                    // The reply is parsed whatever the code is, so callers read the code and error
                    // to tell success from failure.
                    callback.onResponse(
                        code,
                        TPGson.fromJson(res, InfoBeanListResult::class.java),
                        error,
                    )
                }
            }
        )
    }

    override fun reqGetPopularInformation(
        scope: CoroutineScope,
        callback: ResponseHandler<List<PopularInformation>?>
    ) {
        // The popular request sends no parameter bean, only the method path.
        submitDiscoverRequestWithCallback(
            scope,
            method = "recommend/information",
            null,
            object : ResponseHandler<String> {
                override fun onResponse(code: Int, res: String, error: String) {
                    // Only the information list inside the parsed wrapper reaches the callback;
                    // the ?. gives null when the parse yields null.
                    callback.onResponse(
                        code,
                        TPGson.fromJson(res, PopularInfoBeanListResult::class.java)?.information,
                        error,
                    )
                }
            }
        )
    }
}
