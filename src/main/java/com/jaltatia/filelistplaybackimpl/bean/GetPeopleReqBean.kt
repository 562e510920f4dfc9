/*
 * Describes a people query over a time window, with optional paging and attribute filters in which
 * each attribute takes a list of string values; Gson writes most fields under snake_case keys.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

/**
 * Only the two time bounds are required. Gender and accessory have no annotation, so Gson uses
 * their property names as keys, and with Gson's default settings null fields are left out of the
 * JSON.
 */
data class GetPeopleReqBean(
    @SerializedName("start_time")
    val startTime: String,
    @SerializedName("end_time")
    val endTime: String,
    @SerializedName("start_index")
    val startIndex: Int? = null,
    @SerializedName("max_num")
    val maxNum: Int? = null,
    val gender: ArrayList<String>? = null,
    @SerializedName("hair_length")
    val hairLength: ArrayList<String>? = null,
    @SerializedName("upper_cloth_color")
    val upperClothColor: ArrayList<String>? = null,
    @SerializedName("lower_cloth_color")
    val lowerClothColor: ArrayList<String>? = null,
    @SerializedName("sleeve_length")
    val sleeveLength: ArrayList<String>? = null,
    @SerializedName("upper_cloth_type")
    val upperClothType: ArrayList<String>? = null,
    @SerializedName("lower_cloth_type")
    val lowerClothType: ArrayList<String>? = null,
    val accessory: Int? = null,
    @SerializedName("people_id")
    val peopleId: String? = null
)
