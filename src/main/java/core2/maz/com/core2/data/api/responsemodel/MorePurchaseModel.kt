/*
 * Models one purchase option with its rental and event time windows, optional in-app purchase data
 * and a metadata list.
 */
package core2.maz.com.core2.data.api.responsemodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An unset typeID defaults to Integer.MIN_VALUE, not null, and both rental times default to zero.
 */
@Parcelize
data class MorePurchaseModel(
    var typeID: Int? = Integer.MIN_VALUE,
    var typeName: String? = null,
    var identifier: String? = null,
    var title: String? = null,
    var isDefault: Boolean = false,
    var rentalStartTime: Long? = 0,
    var rentalFinishTime: Long? = 0,
    var eventStartTime: String? = null,
    var eventEndTime: String? = null,
    var iap: IAPDataModel? = null,
    var metaData: List<SubscriptionsMetaData>? = null,
    var rentalDurationText: String? = null
) : Parcelable
