package app.utils

/**
 * Where the app's help and bridge pages (buildWebBundle) are fetched from: the system property
 * ipc.help.url (scheme, host and port of this machine's page server), read at each opening.
 * Without it the pages are asked of the help site.
 */
object HelpPageSetting {

    const val PROPERTY = "ipc.help.url"

    const val DEFAULT_URL = "https://help-pages.example"

    @JvmStatic
    fun baseUrl(): String = System.getProperty(PROPERTY)?.trim()?.trimEnd('/')
        ?.takeIf { it.isNotEmpty() } ?: DEFAULT_URL
}
