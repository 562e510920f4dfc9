/*
 * Holds contact details; name defaults to empty and all other fields to null, so construction
 * needs no arguments.
 */
package com.jaltatia.tplibcomm.bean

data class ContactBean (
    val name: String = "",
    val mobileList:ArrayList<String>? = null,
    val workMobileList:ArrayList<String>? = null,
    val emailList:ArrayList<String>? = null,
    val companyList:ArrayList<String>? = null,
    val address: String? = null,
    val photoResId: Int ? = null,
)
