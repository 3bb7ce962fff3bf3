/*
 * Shows a list of purchase options and reports taps through the callback, passing the tapped row's
 * adapter position. Each item's typeID serves as its view type, so one grouping chooses both the
 * row layout and the holder: 920 and 922 use the multi-line row, 921 and 923 use the single-line
 * row, and any other id uses the default row. Each holder's bind reads dataList at the given
 * position, sets text from the model, and colors the text and button backgrounds with theme colors
 * from CachingManager. It applies secondaryTypeface when one is given.
 */
package core2.maz.com.core2.ui.themes.interstitial

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.responsemodel.MorePurchaseModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.utills.convertEventUTCTimeToLocalRegionTime
import core2.maz.com.core2.utills.getPrimaryButtonColor
import core2.maz.com.core2.utills.getPrimaryButtonTitleColor
import core2.maz.com.core2.utills.getPrimaryFontColor
import core2.maz.com.core2.utills.getSecondaryButtonColor
import core2.maz.com.core2.utills.getSecondaryButtonTitleColor
import core2.maz.com.core2.utills.getTVODLocalizeBundlePrice

/**
 * The callback receives only a position, so the caller has to look the option up in its own copy
 * of the list.
 */
internal class MorePurchaseOptionsAdapter(
    private var dataList: List<MorePurchaseModel>,
    private var secondaryTypeface: Typeface?,
    private var callback: (callbackValue: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private val feedData: Feed? = CachingManager.getAppFeed()

    override fun getItemCount(): Int = dataList.size

    override fun getItemViewType(position: Int): Int {
        // A null typeID maps to 0, which falls into the else branches in both onCreateViewHolder
        // and onBindViewHolder and gets the default row.
        return dataList[position].typeID ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These branches must group ids exactly as onCreateViewHolder does; if they differ, the
        // holder cast here throws ClassCastException.
        when(dataList[position].typeID){
            920,922 ->{
                val morePurchaseOptionsMultipleViewHolder:MorePurchaseOptionsMultipleViewHolder = holder as MorePurchaseOptionsMultipleViewHolder
                morePurchaseOptionsMultipleViewHolder.bind(position)
            }
            921,923 ->{
                val morePurchaseOptionsSingleViewHolder:MorePurchaseOptionsSingleViewHolder = holder as MorePurchaseOptionsSingleViewHolder
                morePurchaseOptionsSingleViewHolder.bind(position)
            }
            else -> {
                val morePurchaseOptionsDefaultViewHolder:MorePurchaseOptionsDefaultViewHolder = holder as MorePurchaseOptionsDefaultViewHolder
                morePurchaseOptionsDefaultViewHolder.bind(position)
            }

        }
    }


    /**
     * identifier is the view type returned by getItemViewType, which is the item's typeID.
     */
    override fun onCreateViewHolder(parent: ViewGroup, identifier: Int): RecyclerView.ViewHolder {

       when (identifier) {
           920, 922->{
               val viewHolderItem = LayoutInflater.from(parent.context).inflate(R.layout.more_purchase_options_multiple_item, parent, false)
               return MorePurchaseOptionsMultipleViewHolder(viewHolderItem)
           }
           921, 923->{
               val viewHolderItem = LayoutInflater.from(parent.context).inflate(R.layout.more_purchase_options_single_item, parent, false)
               return MorePurchaseOptionsSingleViewHolder(viewHolderItem)
           }
           else -> {
               val viewHolderItem = LayoutInflater.from(parent.context).inflate(R.layout.more_purchase_options_default_item, parent, false)
               return MorePurchaseOptionsDefaultViewHolder(viewHolderItem)
           }
       }
    }

    internal inner class MorePurchaseOptionsDefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val morePurchaseDefaultTV:TextView = itemView.findViewById(R.id.morePurchaseDefaultTV)
        val morePurchaseLLDefaultView:LinearLayout = itemView.findViewById(R.id.morePurchaseLLDefaultView)
        init {
            morePurchaseLLDefaultView.setOnClickListener {
                // adapterPosition is read when the click happens, so it follows later changes to
                // the list; it is NO_POSITION (-1) while the holder has no bound position.
                callback(adapterPosition)
            }
        }

        fun bind(position: Int){
            val model: MorePurchaseModel = dataList[position]
            morePurchaseDefaultTV.text = model.typeName
            // The !! means CachingManager must resolve this theme color, or bind throws.
            morePurchaseDefaultTV.setTextColor(CachingManager.getColor(getSecondaryButtonTitleColor())!!)
            // The row layout's background must be a GradientDrawable for this cast to succeed;
            // setColor then fills that drawable with the secondary button color.
            val shape = morePurchaseLLDefaultView.background as GradientDrawable
            shape.setColor(CachingManager.getColor(getSecondaryButtonColor())!!)
            morePurchaseLLDefaultView.visibility = View.VISIBLE
            secondaryTypeface?.let {  morePurchaseDefaultTV.typeface = it }
        }
    }

    internal inner class MorePurchaseOptionsMultipleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val morePurchaseMultipleItemHeadingTV:TextView = itemView.findViewById(R.id.morePurchaseMultipleItemHeadingTV)
        val morePurchaseMultipleUpperTV:TextView = itemView.findViewById(R.id.morePurchaseMultipleUpperTV)
        val morePurchaseMultipleLowerTV:TextView = itemView.findViewById(R.id.morePurchaseMultipleLowerTV)
        val morePurchaseLLWithMultipleView:LinearLayout = itemView.findViewById(R.id.morePurchaseLLWithMultipleView)

        init {
            morePurchaseLLWithMultipleView.setOnClickListener {
                callback(adapterPosition)
            }
        }

        fun bind(position: Int){
            val model: MorePurchaseModel = dataList[position]
            morePurchaseMultipleItemHeadingTV.text = model.typeName
            morePurchaseMultipleItemHeadingTV.setTextColor(CachingManager.getColor(getPrimaryFontColor())!!)
            // The upper line joins the title and the localized bundle price with a space; for
            // example, the title "Final" gives "Final " followed by the price string.
            var upperText = model.title + " " + getTVODLocalizeBundlePrice(model.iap)
            morePurchaseMultipleUpperTV.text = upperText
            morePurchaseMultipleUpperTV.setTextColor(CachingManager.getColor(getPrimaryButtonTitleColor())!!)
            var lowerText: String?
            if(model.typeID != 920) {
                lowerText = convertEventUTCTimeToLocalRegionTime(model.eventStartTime)
            }else{
                lowerText = model.rentalDurationText
            }

            // A null or empty lower text hides the view instead of leaving a blank line.
            if(!TextUtils.isEmpty(lowerText)) {
                morePurchaseMultipleLowerTV.text = lowerText
            }else{
                morePurchaseMultipleLowerTV.visibility = View.GONE
            }
            morePurchaseMultipleLowerTV.setTextColor(CachingManager.getColor(getPrimaryButtonTitleColor())!!)
            // Here the heading's visibility depends on the title being non-empty, even though the
            // heading shows typeName.
            if((model.title != null) && (model.title!!.isNotEmpty())){
                morePurchaseMultipleItemHeadingTV.visibility = View.VISIBLE
            }
            val shape = morePurchaseLLWithMultipleView.background as GradientDrawable
            shape.setColor(CachingManager.getColor(getPrimaryButtonColor())!!)
            morePurchaseLLWithMultipleView.visibility = View.VISIBLE
            // When secondaryTypeface is null, the three text views keep the fonts set in the
            // layout.
            secondaryTypeface?.let {
                morePurchaseMultipleItemHeadingTV.typeface = it
                morePurchaseMultipleUpperTV.typeface = it
                morePurchaseMultipleLowerTV.typeface = it
            }
        }
    }

    internal inner class MorePurchaseOptionsSingleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val morePurchaseSingleItemHeadingTV:TextView = itemView.findViewById(R.id.morePurchaseSingleItemHeadingTV)
        val morePurchaseSingleTV:TextView = itemView.findViewById(R.id.morePurchaseSingleTV)
        val morePurchaseLLWithSingleView:LinearLayout = itemView.findViewById(R.id.morePurchaseLLWithSingleView)

        init {
            morePurchaseLLWithSingleView.setOnClickListener {
                callback(adapterPosition)
            }
        }

        fun bind(position: Int){
            val model: MorePurchaseModel = dataList[position]
            morePurchaseSingleItemHeadingTV.text = model.typeName
            morePurchaseSingleItemHeadingTV.setTextColor(CachingManager.getColor(getPrimaryFontColor())!!)
            // Only type 923 adds the localized bundle price after the title; 921 shows the title
            // alone.
            if(model.typeID != 923) {
                morePurchaseSingleTV.text = model.title
            }else{
                val singleText = model.title + " " + getTVODLocalizeBundlePrice(model.iap)
                morePurchaseSingleTV.text = singleText
            }
            morePurchaseSingleTV.setTextColor(CachingManager.getColor(getPrimaryButtonTitleColor())!!)
            // In this row the heading's visibility depends on typeName, which is the text the
            // heading shows.
            if((model.typeName != null) && (model.typeName!!.isNotEmpty())){
                morePurchaseSingleItemHeadingTV.visibility = View.VISIBLE
            }
            // The same cast needs a GradientDrawable background in the single-item layout; it is
            // filled with the primary button color.
            val shape = morePurchaseLLWithSingleView.background as GradientDrawable
            shape.setColor(CachingManager.getColor(getPrimaryButtonColor())!!)
            morePurchaseLLWithSingleView.visibility = View.VISIBLE
            secondaryTypeface?.let {
                morePurchaseSingleItemHeadingTV.typeface = it
                morePurchaseSingleTV.typeface = it
            }
        }
    }


}
