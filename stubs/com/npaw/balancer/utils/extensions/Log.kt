// Stand-in for the NPAW CDN balancer's logging (not served by any registry here): the balancer's logger.
package com.npaw.balancer.utils.extensions

import com.npaw.shared.extensions.Log as SharedLog

object Log {
    private val balancerLogger = SharedLog.logger("NpawBalancer")

    val SharedLog.balancer: SharedLog.Logger
        get() = balancerLogger
}
