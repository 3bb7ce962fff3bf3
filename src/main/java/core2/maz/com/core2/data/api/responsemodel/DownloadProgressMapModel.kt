/*
 * Wraps a nullable map from string keys to Int progress values.
 */
package core2.maz.com.core2.data.api.responsemodel

import java.util.HashMap

data class DownloadProgressMapModel(
    val progressMap: HashMap<String, Int>?
)
