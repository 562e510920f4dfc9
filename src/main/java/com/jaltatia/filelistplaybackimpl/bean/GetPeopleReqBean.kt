package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only startTime and endTime are required; paging and filter fields default to null. The filter
 * lists are mutable, and copy() shares them with the original.
 */
data class GetPeopleReqBean(
    @c_2("start_time")
    val startTime: String,
    @c_2("end_time")
    val endTime: String,
    @c_2("start_index")
    val startIndex: Int? = null,
    @c_2("max_num")
    val maxNum: Int? = null,
    val gender: ArrayList<String>? = null,
    @c_2("hair_length")
    val hairLength: ArrayList<String>? = null,
    @c_2("upper_cloth_color")
    val upperClothColor: ArrayList<String>? = null,
    @c_2("lower_cloth_color")
    val lowerClothColor: ArrayList<String>? = null,
    @c_2("sleeve_length")
    val sleeveLength: ArrayList<String>? = null,
    @c_2("upper_cloth_type")
    val upperClothType: ArrayList<String>? = null,
    @c_2("lower_cloth_type")
    val lowerClothType: ArrayList<String>? = null,
    val accessory: Int? = null,
    @c_2("people_id")
    val peopleId: String? = null
)
