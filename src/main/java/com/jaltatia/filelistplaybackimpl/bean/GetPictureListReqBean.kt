package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * maxNum takes the c_2 key "max_cnt"; id, gender and accessory have none. A null filter list
 * differs from an empty one in equality.
 */
data class GetPictureListReqBean(
    val id: String? = null,
    @c_2("start_time")
    val startTime: String,
    @c_2("end_time")
    val endTime: String,
    @c_2("start_index")
    val startIndex: String? = null,
    @c_2("max_cnt")
    val maxNum: String? = null,
    val gender: ArrayList<String>? = null,
    @c_2("hair_length")
    val hairLength: ArrayList<String>? = null,
    @c_2("upper_cloth_color")
    val upperClothColor: ArrayList<String>? = null,
    @c_2("lower_cloth_color")
    val lowerClothColor: ArrayList<String>? = null,
    @c_2("upper_cloth_type")
    val upperClothType: ArrayList<String>? = null,
    @c_2("lower_cloth_type")
    val lowerClothType: ArrayList<String>? = null,
    val accessory: ArrayList<String>? = null
)
