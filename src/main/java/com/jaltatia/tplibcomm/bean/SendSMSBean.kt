/*
 * Carries one nullable phone number for an SMS send request, which is null when unset.
 */
package com.jaltatia.tplibcomm.bean

data class SendSMSBean(val uPhone: String? = null)
