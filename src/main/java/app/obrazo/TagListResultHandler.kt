/*
 * Parses a tag list response into DalraNiaManagerImpl state, then reports the code together with
 * the stored list. On code 0 it stores the list and finds the manual and auto collect tags by
 * name. Their ids go to setLastFileTime and setFirstFileTime, and maxTagNumber becomes the page
 * size.
 */
package app.obrazo

import app.utils.CommonHelper
import com.jaltatia.filelistplaybackimpl.bean.TagListBean
import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo

import java.util.ArrayList

class TagListResultHandler(private val callback: (Int, ArrayList<DalraNiaTagInfo>?) -> Unit) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(p1: Pair<Int, String>) {
        if (p1.first == 0) {
            CommonHelper.fromJson(p1.second, TagListBean::class.java)?.let { bean ->
                bean.tagList?.let { list ->
                    DalraNiaManagerImpl.setTagInfoList(list)
                    // find picks the first tag whose name matches, so with duplicate names the
                    // first one's id wins. A missing tag or a null tagId leaves the stored time
                    // unchanged.
                    name@ run {
                        list.find { it.tagName == DalraNiaManagerImpl.getManualCollectTag() }
                            ?.let { tag ->
                                tag.tagId?.let { DalraNiaManagerImpl.setLastFileTime(it.toLong()) }
                            }
                    }
                    name@ run {
                        list.find { it.tagName == DalraNiaManagerImpl.getAutoCollectTag() }
                            ?.let { tag ->
                                tag.tagId?.let { DalraNiaManagerImpl.setFirstFileTime(it.toLong()) }
                            }
                    }
                }
                // This is applied even when tagList is null.
                bean.maxTagNumber?.let { DalraNiaManagerImpl.setPageSize(it.toInt()) }
            }
        }
        // This runs for every code, so a failed or unparseable response hands the callback
        // whatever list was stored earlier.
        callback.invoke(p1.first, DalraNiaManagerImpl.getTagInfoList())
    }
}
