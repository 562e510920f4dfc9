package com.jaltatia.tpnetworkutil

/**
 * The cloud's address: scheme, host and port of the server that every cloud request goes to.
 * It is the system property ipc.cloud.url, read when a request is made, and defaults to the
 * stand-in cloud server on loopback (stubs/java/stubs/cloud/CloudServer.java, port 18480).
 */
object CloudServerSetting {

    const val PROPERTY = "ipc.cloud.url"

    const val DEFAULT_URL = "http://127.0.0.1:18480"

    fun baseUrl(): String = System.getProperty(PROPERTY)?.trim()?.trimEnd('/')
        ?.takeIf { it.isNotEmpty() } ?: DEFAULT_URL
}
