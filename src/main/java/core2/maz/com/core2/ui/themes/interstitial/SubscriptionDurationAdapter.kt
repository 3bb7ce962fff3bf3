/*
 * Shows subscription duration choices in a RecyclerView. Each row shows a price followed by a
 * duration, plus an optional free-trial line, and is colored with the primary button colors from
 * CachingManager. onBindViewHolder picks the Amazon or Google bind method from a global flag, and
 * both methods take the same steps on the same three views. A tap on a row hands that row's
 * adapter position to the caller's callback, which can use it to index durationDataList.
 */
package core2.maz.com.core2.ui.themes.interstitial

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.SubscriptionsMetaData
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.getPrimaryButtonColor
import core2.maz.com.core2.utills.getPrimaryButtonTitleColor
import core2.maz.com.core2.utills.getTVODLocalizeBundlePrice

/**
 * durationDataList is read by position in both bind methods. A null secondaryTypeface leaves the
 * layout's own typeface on the text views.
 */
class SubscriptionDurationAdapter(
        private var durationDataList: List<SubscriptionsMetaData>,
        private var secondaryTypeface: Typeface?,
        private var onItemClickEvent: (Int) -> Unit,
        private val mContext: Context
) : RecyclerView.Adapter<SubscriptionDurationAdapter.SubscriptionDurationViewHolder>() {


    override fun getItemCount(): Int {
        return durationDataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionDurationViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself; attaching it
        // here would give the view two parents.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.subscribe_duration_options_multiple_item, parent, false)
        return SubscriptionDurationViewHolder(itemView)

    }

    /**
     * The platform branch is chosen again on every bind from AppConstants.isAmazon, not once when
     * the adapter is created.
     */
    override fun onBindViewHolder(holder: SubscriptionDurationViewHolder, position: Int) {
        if (AppConstants.isAmazon)
            holder.bindAmazonPlatformData(position)
        else
            holder.bindGooglePlatformData(position)
    }


    inner class SubscriptionDurationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val subscribeDurationLLWithMultipleView: LinearLayout = itemView.findViewById(R.id.subscribeDurationLLWithMultipleView)
        val subscribeDurationMultipleUpperTV: TextView = itemView.findViewById(R.id.subscribeDurationMultipleUpperTV)
        val subscribeDurationMultipleLowerTV: TextView = itemView.findViewById(R.id.subscribeDurationMultipleLowerTV)

        init {
            // The listener is set once per holder, and adapterPosition is read at click time, so
            // the position stays current after the list changes. If the holder is no longer bound,
            // RecyclerView reports NO_POSITION (-1) and that value reaches the callback.
            subscribeDurationLLWithMultipleView.setOnClickListener { onItemClickEvent.invoke(adapterPosition) }
        }

        fun bindAmazonPlatformData(position: Int) {
            val subscription = durationDataList[position]

            // The price string and the duration string are joined with no separator, and a null
            // duration is passed on as 0.
            subscribeDurationMultipleUpperTV.text = getTVODLocalizeBundlePrice(subscription.iap) + AppUtils.getDurationStringForSubscriptionDuration(mContext, subscription.duration
                    ?: 0)

            subscribeDurationMultipleUpperTV.setTextColor(CachingManager.getColor(getPrimaryButtonTitleColor()))
            // A null or zero trial hides the lower line. Setting GONE matters because recycled
            // holders would otherwise keep the text from an earlier row that had a trial.
            if ((subscription.freeTrial ?: 0) > 0) {
                val startsWith = mContext.getString(R.string.kISStartsWith)
                val freePeriod = AppUtils.getFreeTrialPeriod(subscription.freeTrial ?: 0, mContext)
                // A literal "%s" in the localized string is swapped for the period text;
                // String.format is not used. For example, freeTrial 7 puts getFreeTrialPeriod(7,
                // mContext) in place of "%s".
                subscribeDurationMultipleLowerTV.text = startsWith.replace("%s", freePeriod, false)
                subscribeDurationMultipleLowerTV.setTextColor(CachingManager.getColor(getPrimaryButtonTitleColor()))
                subscribeDurationMultipleLowerTV.visibility = View.VISIBLE
            } else {
                subscribeDurationMultipleLowerTV.visibility = View.GONE
            }

            (subscribeDurationLLWithMultipleView.background as GradientDrawable).setColor(CachingManager.getColor(getPrimaryButtonColor()))

            // The typeface is set only when one was supplied. It is the same for every row, so
            // recycled views never need it reset.
            secondaryTypeface?.let {
                subscribeDurationMultipleUpperTV.typeface = it
                subscribeDurationMultipleLowerTV.typeface = it
            }
        }

        /**
         * This method fills the same views the same way as bindAmazonPlatformData, including the
         * rule that a missing trial hides the lower line.
         */
        fun bindGooglePlatformData(position: Int) {
            val subscription = durationDataList[position]

            subscribeDurationMultipleUpperTV.text = getTVODLocalizeBundlePrice(subscription.iap) + AppUtils.getDurationStringForSubscriptionDuration(mContext, subscription.duration
                    ?: 0)

            subscribeDurationMultipleUpperTV.setTextColor(CachingManager.getColor(getPrimaryButtonTitleColor()))
            if ((subscription.freeTrial ?: 0) > 0) {
                val startsWith = mContext.getString(R.string.kISStartsWith)
                val freePeriod = AppUtils.getFreeTrialPeriod(subscription.freeTrial ?: 0, mContext)
                subscribeDurationMultipleLowerTV.text = startsWith.replace("%s", freePeriod, false)
                subscribeDurationMultipleLowerTV.setTextColor(CachingManager.getColor(getPrimaryButtonTitleColor()))
                subscribeDurationMultipleLowerTV.visibility = View.VISIBLE
            } else {
                subscribeDurationMultipleLowerTV.visibility = View.GONE
            }

            (subscribeDurationLLWithMultipleView.background as GradientDrawable).setColor(CachingManager.getColor(getPrimaryButtonColor()))

            // As in the Amazon path, a null typeface leaves both text views with whatever typeface
            // they already have.
            secondaryTypeface?.let {
                subscribeDurationMultipleUpperTV.typeface = it
                subscribeDurationMultipleLowerTV.typeface = it
            }

        }
    }
}
