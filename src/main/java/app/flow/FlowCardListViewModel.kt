/*
 * Builds a list of choose-device card entries copied from every card in FlowCardCache, once, when
 * the view model is constructed. Each entry gets the same two leading flag arguments, false and
 * true, and copies its other fields by name. The list is only filled at construction, so cards
 * added to the cache afterwards are not in it.
 */
package app.flow

import app.base.viewmodel.BaseViewModel2
import app.flowcard2.FlowCardCache
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBeanForChooseDevice

class FlowCardListViewModel : BaseViewModel2() {

    val cardList = ArrayList<FlowCardInfoBeanForChooseDevice>().apply {
        addAll(
            FlowCardCache.getInstance().allCards.map {
                FlowCardInfoBeanForChooseDevice(
                    false,
                    true,
                    supplier = it.supplier,
                    orientation = it.orientation,
                    speedLimit = it.speedLimit,
                    hasFreePackage = it.hasFreePackage,
                    cloudDeviceId = it.cloudDeviceId,
                    errorCode = it.errorCode,
                    iccID = it.iccID,
                    isTPCard = it.isTPCard,
                    cardNum = it.cardNum,
                    isCertification = it.isCertification,
                    deviceCategory = it.deviceCategory,
                    packageList = it.packageList,
                    bagList = it.bagList
                )
            }
        )
    }

}
