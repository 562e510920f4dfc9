/*
 * Wraps an optional CetInfoGet payload in a Method subclass constructed with "get".
 */
package com.jaltatia.tpmsgimplmodule.bean

data class CetGet(val cet: CetInfoGet?) : Method("get")
