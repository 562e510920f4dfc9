/*
 * On any thrown failure, calls back with -1 and the list from DalraNiaManager.getTagInfoList; the
 * throwable is ignored.
 */
package app.obrazo

import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo

class DalraNiaTagsErrorHandler(private val callback: (result: Int, tagsList: ArrayList<DalraNiaTagInfo>?) -> Unit) :
    ((Throwable) -> Unit) {
    override fun invoke(it: Throwable) {
        callback.invoke(-1, DalraNiaManager.getTagInfoList())
    }
}
