// Stand-in for the NPAW CDN balancer (not served by any registry here): the balancer as the app sees it.
package com.npaw.balancer

import okhttp3.OkHttpClient

class NPAWBalancer(client: OkHttpClient) {
    val balancer = Balancer(client)

    fun destroy() {
        balancer.destroy()
    }
}
