/*
 * Wraps a nullable map from string keys to Int state values.
 */
package core2.maz.com.core2.data.api.responsemodel

import java.util.HashMap

data class DownloadStateMapModel(
    val downloadStateMap: HashMap<String, Int>?
)
