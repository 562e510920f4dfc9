/*
 * Holds the attribute values a device reports it can filter people captures by, grouped per
 * category, along with an album version string. Gson fills these fields from the response.
 * toPeopleFilterBeanList turns the data into one filter bean per category in a fixed order, so the
 * filter UI can be built from it.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the response leaves that
 * category null rather than empty.
 */
data class PeopleCaptureAttrCapabilityRespBean(
    @SerializedName("people_album_ver")
    val peopleAlbumVer: String? = null,
    @SerializedName("people_album_attr_gender")
    val gender: ArrayList<String>? = null,
    @SerializedName("people_album_attr_hair_length")
    val hairLength: ArrayList<String>? = null,
    @SerializedName("people_album_attr_upper_cloth_color")
    val upperClothColor: ArrayList<String>? = null,
    @SerializedName("people_album_attr_lower_cloth_color")
    val lowerClothColor: ArrayList<String>? = null,
    @SerializedName("people_album_attr_upper_cloth_type")
    val upperClothType: ArrayList<String>? = null,
    @SerializedName("people_album_attr_lower_cloth_type")
    val lowerClothType: ArrayList<String>? = null,
    @SerializedName("people_album_attr_accessory")
    val accessory: ArrayList<String>? = null
) {
    /**
     * Always returns exactly seven beans: gender, hair length, upper type, upper color, lower
     * type, lower color, accessories. A null or empty category still adds a bean with no items, so
     * callers can rely on each position. For each garment, type comes before color, unlike the
     * order the fields are declared in. peopleAlbumVer is not carried into the result.
     */
    fun toPeopleFilterBeanList(): ArrayList<PeopleFilterBean>{
        val peopleFilterBeanList = ArrayList<PeopleFilterBean>()
        val genderFiledBean = PeopleFilterBean(PeopleFilterBean.FilterType.GENDER)
        // Values are added in response order, and duplicates are passed to addFilterListItem as
        // they are.
        gender?.forEach{ genderFiledBean.addFilterListItem(it) }
        peopleFilterBeanList.add(genderFiledBean)

        val hairLengthFiledBean = PeopleFilterBean(PeopleFilterBean.FilterType.HAIR_LENGTH)
        hairLength?.forEach{ hairLengthFiledBean.addFilterListItem(it) }
        peopleFilterBeanList.add(hairLengthFiledBean)


        val upperClothTypeFiledBean = PeopleFilterBean(PeopleFilterBean.FilterType.UPPER_CLOTH_TYPE)
        upperClothType?.forEach{ upperClothTypeFiledBean.addFilterListItem(it) }
        peopleFilterBeanList.add(upperClothTypeFiledBean)

        val upperClothColorFiledBean = PeopleFilterBean(PeopleFilterBean.FilterType.UPPER_CLOTH_COLOR)
        upperClothColor?.forEach{ upperClothColorFiledBean.addFilterListItem(it) }
        peopleFilterBeanList.add(upperClothColorFiledBean)

        val lowerClothTypeFiledBean = PeopleFilterBean(PeopleFilterBean.FilterType.LOWER_CLOTH_TYPE)
        lowerClothType?.forEach{ lowerClothTypeFiledBean.addFilterListItem(it) }
        peopleFilterBeanList.add(lowerClothTypeFiledBean)

        val lowerClothColorFiledBean = PeopleFilterBean(PeopleFilterBean.FilterType.LOWER_CLOTH_COLOR)
        lowerClothColor?.forEach{ lowerClothColorFiledBean.addFilterListItem(it) }
        peopleFilterBeanList.add(lowerClothColorFiledBean)

        val accessoriesFiledBean = PeopleFilterBean(PeopleFilterBean.FilterType.ACCESSORIES)
        accessory?.forEach{ accessoriesFiledBean.addFilterListItem(it) }
        peopleFilterBeanList.add(accessoriesFiledBean)

        return peopleFilterBeanList
    }
}
