/*
 * Maps a people-attribute capability response, read by Gson with snake_case keys for most lists,
 * into an ordered list of filter groups. Each list feeds one group, except sleeve lengths, which
 * share a group ahead of upper cloth types, and accessory, an integer bit mask of which only the
 * lowest bit is read.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class PeopleAttrCapabilityRespBean(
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
    val accessory: Int
) {
    /**
     * Every group is added even when its source list is null, so the result always has seven
     * entries in fixed order: gender, hair length, upper cloth type, upper cloth color, lower
     * cloth type, lower cloth color, accessory.
     */
    fun toPeopleFilterBeanList(): ArrayList<PeopleFilterBean> {

        val peopleFilterBeanList = arrayListOf<PeopleFilterBean>().apply {
            PeopleFilterBean(PeopleFilterBean.FilterType.GENDER).let {
                gender?.forEach { item ->
                    it.addFilterListItem(item.toString())
                }
                add(it)
            }
            PeopleFilterBean(PeopleFilterBean.FilterType.HAIR_LENGTH).let {
                hairLength?.forEach { item ->
                    it.addFilterListItem(item.toString())
                }
                add(it)
            }
            PeopleFilterBean(PeopleFilterBean.FilterType.UPPER_CLOTH_TYPE).let {
                // Records how many leading items of this group are sleeve lengths, set before any
                // item is added; for example two sleeve values and three types give size 2 out of
                // five items, and a null list gives 0.
                it.setSleeveLengthSize(sleeveLength?.size ?: 0)
                sleeveLength?.forEach { item ->
                    it.addFilterListItem(item.toString())
                }
                upperClothType?.forEach { item ->
                    it.addFilterListItem(item.toString())
                }
                add(it)
            }
            PeopleFilterBean(PeopleFilterBean.FilterType.UPPER_CLOTH_COLOR).let {
                upperClothColor?.forEach { item ->
                    it.addFilterListItem(item.toString())
                }
                add(it)
            }
            PeopleFilterBean(PeopleFilterBean.FilterType.LOWER_CLOTH_TYPE).let {
                lowerClothType?.forEach { item ->
                    it.addFilterListItem(item.toString())
                }
                add(it)
            }
            PeopleFilterBean(PeopleFilterBean.FilterType.LOWER_CLOTH_COLOR).let {
                lowerClothColor?.forEach { item ->
                    it.addFilterListItem(item.toString())
                }
                add(it)
            }
            PeopleFilterBean(PeopleFilterBean.FilterType.ACCESSORY).let {
                // The infix and binds tighter than the comparison, so only bit 0x01 is tested:
                // accessory 3 adds the bag item, while accessory 2 leaves the group empty.
                if (accessory and 0x01 > 0  ){
                    it.addFilterListItem("accessory_bag")
                }

                add(it)
            }
        }
        return peopleFilterBeanList
    }
}
