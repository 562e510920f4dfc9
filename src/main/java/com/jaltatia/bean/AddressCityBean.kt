/*
 * Holds one city from the address JSON; the JSON keys "name" and "county" map to cityName and
 * districtList.
 */
package com.jaltatia.bean

import com.google.gson.annotations.SerializedName

data class AddressCityBean (
    @SerializedName("name")var cityName:String = "",
    var longitude : String = "",
    var dimension : String = "",
    @SerializedName("county") var districtList : ArrayList<AddressCountyBean> = arrayListOf()
)
