/*
 * Declares the information requests: a list fetch by type, with an optional page and a limit that
 * defaults to Int.MAX_VALUE, plus a popular-information fetch.
 */
package discover.repo

import callbacks.ResponseHandler
import com.jaltatia.tpdiscover.bean.InfoBeanListResult
import com.jaltatia.tpdiscover.entity.PopularInformation
import kotlinx.coroutines.CoroutineScope

interface InformationRepo {
    /**
     * The pageSize default of Int.MAX_VALUE asks for every item when no limit is given.
     */
    fun reqGetInformationList(
        scope: CoroutineScope,
        type: String,
        page: Int? = null,
        pageSize: Int = Int.MAX_VALUE,
        callback: ResponseHandler<InfoBeanListResult?>,
    )

    /**
     * thông tin thịnh hành
     */
    fun reqGetPopularInformation(
        scope: CoroutineScope,
        callback: ResponseHandler<List<PopularInformation>?>,
    )
}
