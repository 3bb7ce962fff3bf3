// Stand-in for the NPAW analytics plugin (not served by any registry here): holds the one plugin of the app.
package com.npaw

object NpawPluginProvider {
    private var plugin: NpawPlugin? = null

    /** Creates the plugin for [accountCode], or returns the one already there. */
    @JvmStatic
    fun initialize(accountCode: String): NpawPlugin =
        plugin ?: NpawPlugin(accountCode).also { plugin = it }

    /** The plugin, or null before [initialize] and after [destroy]. */
    @JvmStatic
    fun getInstance(): NpawPlugin? = plugin

    /** Ends the app session and drops the plugin. */
    @JvmStatic
    fun destroy() {
        plugin?.appAnalytics?.end()
        plugin = null
    }
}
