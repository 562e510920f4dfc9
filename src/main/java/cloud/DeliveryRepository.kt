/*
 * Every request method calls callback.onRequest first, then hands RequestExecutor the tag, a
 * lambda that posts to the shop cloud, a result handler and an error handler. In the result
 * handler, code 0 means success; any other code goes to the callback with an empty payload and
 * TPNetworkContext's message for that code. A thrown error becomes code -1 with the throwable's
 * message. The handlers keep CloudOrderManager.deliveryList in step with what the cloud answered,
 * so getDelivery only reads that cache; toBean and toDelivery convert between the cloud's Delivery
 * and the screen's ReceiptDeliveryBean.
 */
package cloud

import callbacks.RequestExecutor
import callbacks.ResponseHandler
import cloudstorage.CloudOrderManager
import com.google.gson.reflect.TypeToken
import com.jaltatia.bean.AddressProvinceBean
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.ReceiptAddressProvinceBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.Delivery
import com.jaltatia.tpserviceimplmodule.bean.DeliveryListResponse
import com.jaltatia.tpserviceimplmodule.bean.DeliveryResponseBean
import com.jaltatia.tpserviceimplmodule.bean.ReceiptDeliveryBean
import org.json.JSONObject
import java.io.File

/**
 * The account's postal addresses for paper invoices, kept by the shop cloud (/api/v2/delivery):
 * listed, added, changed and deleted there. Each answer refreshes CloudOrderManager.deliveryList,
 * where the receipt screen looks a delivery up by its id. Also reads the region list (provinces,
 * cities, districts) from the address file.
 */
class DeliveryRepository private constructor() {

    /**
     * The private constructor leaves instance as the only object this class makes.
     */
    companion object {
        /**
         * Exposes instance to Java as a static field, so Java reads DeliveryRepository.instance
         * without a getter.
         */
        @JvmField
        val instance = DeliveryRepository()

        /**
         * Every call here posts to this sub-URL and service; only the method name ("getList",
         * "add", "modify", "delete") and the body change.
         */
        private const val SUB_URL = "/api/v2/delivery"
        private const val SERVICE = "service.shoppingCloud"
    }

    /**
     * Never touches the network: returns null until requestDeliveries or saveDelivery has put a
     * delivery with this id into the cache.
     */
    fun getDelivery(deliveryId: Int): ReceiptDeliveryBean? = CloudOrderManager.getDeliveryById(deliveryId)

    fun requestDeliveries(callback: ResponseHandler<ArrayList<ReceiptDeliveryBean>>, tag: String) {
        callback.onRequest()
        RequestExecutor.enqueue(tag, {
            // The list request needs no parameters, so its body is an empty JSON object.
            TPNetworkContext.submitCloudReqWithSubUrl(SUB_URL, "getList", JSONObject().toString(), SERVICE)
        }, { result: Pair<Int, String> ->
            if (result.first == 0) {
                // A response that does not parse, or has no deliveryList, leaves this list empty,
                // and it is still reported with code 0.
                val list = ArrayList<ReceiptDeliveryBean>()
                TPGson.fromJson(result.second, DeliveryListResponse::class.java)?.deliveryList?.forEach {
                    list.add(toBean(it))
                }
                // The cache is replaced wholesale, so deliveries removed on another client drop
                // out here too; an empty answer empties the cache.
                CloudOrderManager.deliveryList.clear()
                CloudOrderManager.deliveryList.addAll(list)
                callback.onResponse(0, list, "")
            } else {
                // On a failure code the cache is left as it was.
                callback.onResponse(result.first, ArrayList(), TPNetworkContext.getErrorMessage(result.first, 4))
            }
        }, { callback.onResponse(-1, ArrayList(), it.message ?: "") })
    }

    /**
     * Same body as editDelivery; only the cloud method differs.
     */
    fun addDelivery(delivery: ReceiptDeliveryBean, callback: ResponseHandler<ArrayList<ReceiptDeliveryBean>>, tag: String) {
        saveDelivery("add", delivery, callback, tag)
    }

    fun editDelivery(delivery: ReceiptDeliveryBean, callback: ResponseHandler<ArrayList<ReceiptDeliveryBean>>, tag: String) {
        saveDelivery("modify", delivery, callback, tag)
    }

    /**
     * Answers with a one-item list: the delivery as the cloud stored it, with its id.
     */
    private fun saveDelivery(method: String, delivery: ReceiptDeliveryBean,
                             callback: ResponseHandler<ArrayList<ReceiptDeliveryBean>>, tag: String) {
        callback.onRequest()
        // The delivery is serialized by TPGson and parsed back into a JSONObject so it nests as an
        // object under "delivery" rather than as a quoted string.
        val body = JSONObject().put("delivery", JSONObject(TPGson.toJson(toDelivery(delivery))))
        RequestExecutor.enqueue(tag, {
            TPNetworkContext.submitCloudReqWithSubUrl(SUB_URL, method, body.toString(), SERVICE)
        }, { result: Pair<Int, String> ->
            val saved = if (result.first == 0) TPGson.fromJson(result.second, DeliveryResponseBean::class.java)?.delivery else null
            // saved is null both on a failure code and on a code-0 answer that carries no
            // delivery.
            if (saved != null) {
                val bean = toBean(saved)
                // Removing by id before adding makes an edit replace the old entry, while a new id
                // is only appended. Example: cache ids 3, 5; an edit of 5 gives 3, 5 with the
                // edited 5 now last.
                CloudOrderManager.deliveryList.removeAll { it.deliveryId == bean.deliveryId }
                CloudOrderManager.deliveryList.add(bean)
                callback.onResponse(0, arrayListOf(bean), "")
            } else {
                // A code-0 answer without a delivery is turned into -1, so the caller never sees
                // success with an empty list; e.g. (0, "{}") reports -1 and the message for -1.
                val code = if (result.first == 0) -1 else result.first
                callback.onResponse(code, ArrayList(), TPNetworkContext.getErrorMessage(code, 4))
            }
        }, { callback.onResponse(-1, ArrayList(), it.message ?: "") })
    }

    fun deleteDelivery(deliveryId: Int, callback: ResponseHandler<String>, tag: String) {
        callback.onRequest()
        // The cloud identifies the delivery by "id" alone.
        val body = JSONObject().put("id", deliveryId)
        RequestExecutor.enqueue(tag, {
            TPNetworkContext.submitCloudReqWithSubUrl(SUB_URL, "delete", body.toString(), SERVICE)
        }, { result: Pair<Int, String> ->
            if (result.first == 0) {
                // The local entry goes only after the cloud confirms; the raw response body is
                // passed through as the payload.
                CloudOrderManager.deliveryList.removeAll { it.deliveryId == deliveryId }
                callback.onResponse(0, result.second, "")
            } else {
                callback.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first, 4))
            }
        }, { callback.onResponse(-1, "", it.message ?: "") })
    }

    /**
     * The provinces of the address file at path, each with its cities and their districts; an
     * unreadable file gives none.
     */
    fun loadProvinces(path: String): ArrayList<ReceiptAddressProvinceBean> {
        val provinces = ArrayList<ReceiptAddressProvinceBean>()
        val file = File(path)
        // A missing file returns the empty list before any read is tried.
        if (!file.exists()) {
            return provinces
        }
        // The TypeToken keeps the element type, which a plain class literal would lose to generic
        // erasure; a null result leaves provinces empty.
        val list = TPGson.fromJson<ArrayList<AddressProvinceBean>?>(file.readText(),
            object : TypeToken<ArrayList<AddressProvinceBean>>() {}.type)
        list?.forEach { province ->
            val cities = ArrayList<ReceiptAddressProvinceBean.ReceiptAddressCity>()
            // Each city keeps its name and its districts' countyName values, in file order.
            province.cityList.forEach { city ->
                cities.add(ReceiptAddressProvinceBean.ReceiptAddressCity(city.cityName,
                    city.districtList.mapTo(ArrayList()) { it.countyName }))
            }
            provinces.add(ReceiptAddressProvinceBean(province.provinceName, cities))
        }
        return provinces
    }

    /**
     * ReceiptDeliveryBean takes (name, region, address, phone, id) while Delivery takes (id, name,
     * phone, region, address); any field change must follow each constructor's own order.
     */
    private fun toBean(delivery: Delivery) =
        ReceiptDeliveryBean(delivery.name, delivery.region, delivery.address, delivery.phone, delivery.id)

    private fun toDelivery(bean: ReceiptDeliveryBean) =
        Delivery(bean.deliveryId, bean.name, bean.phone, bean.region, bean.address)
}
