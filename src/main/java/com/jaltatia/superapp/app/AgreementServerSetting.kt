package com.jaltatia.superapp.app

/**
 * Where the user agreement, the privacy policy and their index are fetched from: the system
 * property ipc.agreement.url (scheme, host and port of this machine's agreement server), read at
 * each fetch. Without it the agreement index is asked of the loopback port 18481.
 */
object AgreementServerSetting {

    const val PROPERTY = "ipc.agreement.url"

    const val DEFAULT_URL = "http://127.0.0.1:18481"

    @JvmStatic
    fun baseUrl(): String = System.getProperty(PROPERTY)?.trim()?.trimEnd('/')
        ?.takeIf { it.isNotEmpty() } ?: DEFAULT_URL
}
