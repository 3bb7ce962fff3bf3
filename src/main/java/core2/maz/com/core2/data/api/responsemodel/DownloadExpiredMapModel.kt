/*
 * Wraps a nullable map from string keys to Menu objects, so callers must handle a null map.
 */
package core2.maz.com.core2.data.api.responsemodel

import core2.maz.com.core2.data.model.Menu
import java.util.HashMap

data class DownloadExpiredMapModel(
    val expiredItemMap: HashMap<String, Menu>?
)
