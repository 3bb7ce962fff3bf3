// Stand-in for the NPAW CDN balancer (not served by any registry here): holds the one balancer of the app.
package com.npaw

import com.npaw.balancer.NPAWBalancer
import okhttp3.OkHttpClient

object NpawBalancerProvider {
    private var instance: NPAWBalancer? = null

    /** Creates the balancer, or returns the one already there. */
    @JvmStatic
    fun initialize(client: OkHttpClient = OkHttpClient()): NPAWBalancer =
        instance ?: NPAWBalancer(client).also { instance = it }

    /** The balancer, or null before [initialize]. */
    @JvmStatic
    fun getInstance(): NPAWBalancer? = instance
}
