/*
 * Sorts light scenes by descending order because the arguments are swapped, so orders 1, 3, 2
 * become 3, 2, 1.
 */
package devicelist

import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean

class LightSceneOrderComparator : Comparator<LightSceneBean> {

    override fun compare(first: LightSceneBean, second: LightSceneBean): Int {
        return compareValues(second.order, first.order)
    }
}
