/*
 * Groups a list of LinkageRuleListBean entries with an errcode integer and a nextPrimKey integer.
 */
package com.jaltatia.tplinkageimplmodule.bean

data class LinkageRuleList(
    val errcode: Int,
    val data: List<LinkageRuleListBean>,
    val nextPrimKey: Int
)
