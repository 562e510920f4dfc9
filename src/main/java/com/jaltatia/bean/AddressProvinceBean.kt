/*
 * Models a province with its nested cities and counties, and loads the whole province list from a
 * raw JSON resource. getAddressList reads the file as text, parses it into generic JSON objects,
 * and then maps each object to a province bean. It is an instance method, so a caller needs some
 * instance, even an empty one.
 */
package com.jaltatia.bean

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.gson.TPGson

data class AddressProvinceBean (
    @SerializedName("name") var provinceName:String = "",
    var longitude : String = "",
    var dimension : String = "",
    @SerializedName("city") var cityList : ArrayList<AddressCityBean> = arrayListOf()
) {
    //获取地址列表
    @Suppress("UNCHECKED_CAST")
    fun getAddressList(context: Context): ArrayList<AddressProvinceBean> {
        val fileString = TPFileUtils.getResRawJsonFileToString(context, R.raw.bean_address)
        val addressList = ArrayList<AddressProvinceBean>()
        // Parsing into JsonObject elements first lets each element be converted on its own. A null
        // parse result leaves the returned list empty.
        val gsonList = TPGson.fromJson<ArrayList<JsonObject>?>(fileString, object : TypeToken<ArrayList<JsonObject>>() {}.type)
        gsonList?.forEach {
            // An element that maps to null is replaced by an empty default province, so the output
            // keeps one entry per JSON element.
            val item = TPGson.fromJson(it.toString(), AddressProvinceBean::class.java) ?: AddressProvinceBean()
            addressList.add(item)
        }
        return addressList
    }
}
