package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

/**
 * maxNum takes the SerializedName key "max_cnt"; id, gender and accessory have none. A null filter list
 * differs from an empty one in equality.
 */
data class GetPictureListReqBean(
    val id: String? = null,
    @SerializedName("start_time")
    val startTime: String,
    @SerializedName("end_time")
    val endTime: String,
    @SerializedName("start_index")
    val startIndex: String? = null,
    @SerializedName("max_cnt")
    val maxNum: String? = null,
    val gender: ArrayList<String>? = null,
    @SerializedName("hair_length")
    val hairLength: ArrayList<String>? = null,
    @SerializedName("upper_cloth_color")
    val upperClothColor: ArrayList<String>? = null,
    @SerializedName("lower_cloth_color")
    val lowerClothColor: ArrayList<String>? = null,
    @SerializedName("upper_cloth_type")
    val upperClothType: ArrayList<String>? = null,
    @SerializedName("lower_cloth_type")
    val lowerClothType: ArrayList<String>? = null,
    val accessory: ArrayList<String>? = null
)
