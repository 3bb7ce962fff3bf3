/*
 * Shows a parent menu's extras as a list of cards with title, summary, image and badges, and
 * decides what a tap on a card does. onCreateViewHolder loads the fonts into adapter fields, and
 * onBindViewHolder later reads them when it styles the text. bind runs at the end of each
 * onBindViewHolder. It sets the lock icon from the parent's TVOD state and attaches the click
 * handlers. A tap sends trailers to trailer playback, "link" items to the link handler, and
 * anything else to navigateToPlayExtraVideo. That method either plays the video through the host
 * activity or opens InterstitialActivity, using the lock flag that bind stored.
 */
package core2.maz.com.core2.ui.themes.interstitial.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.maz.customLayouts.image.MazImageView

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.Mode
import core2.maz.com.core2.utills.getPrimaryFontColor
import core2.maz.com.core2.utills.setBadges
import core2.maz.com.core2.utills.navigateToPlayTrailer
import core2.maz.com.core2.utills.handleSelectedLink
import core2.maz.com.core2.utills.isHideInterstitialBeforeVideoPlay
import core2.maz.com.core2.utills.createMapData
import core2.maz.com.core2.utills.shouldDisableCornerRadius
import core2.maz.com.core2.utills.isTVODLocked
import core2.maz.com.core2.utills.setColorFilterForImageView

import java.io.Serializable
import java.util.ArrayList

/**
 * context is cast to Activity for badges, links and launching, so it must be an Activity;
 * parentMenu drives the lock state and interstitial decisions for every row.
 */
class ExtrasItemAdapter(private var context: Context?,
                        private var menus: ArrayList<Menu>?,
                        private var parentMenu: Menu?,
                        private var mazIdIdentifier: String?) : RecyclerView.Adapter<ExtrasItemAdapter.MainViewHolder>() {

    /**
     * Both stay null until the first view holder is created, and binding only overrides the
     * layout's font when they are set.
     */
    private var primaryFontTypeface: Typeface? = null
    private var secondaryFontTypeface: Typeface? = null
    /**
     * One flag is shared by all rows and is recomputed on every bind. It depends only on
     * parentMenu, so every row gets the same value while the parent's access is unchanged.
     */
    private var isParentLocked = false;

    /**
     * A null list shows zero rows instead of failing.
     */
    override fun getItemCount(): Int {
        menus?.let {
            return it.size
        }
        return 0
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val menu: Menu? = menus?.get(position)
        // The cast holds because onCreateViewHolder only ever returns ExtrasViewHolder.
        val viewHolder: ExtrasViewHolder = holder as ExtrasViewHolder
        viewHolder.extrasEpisodeTitle.text = menu?.title
        if (primaryFontTypeface != null) {
            viewHolder.extrasEpisodeTitle.typeface = primaryFontTypeface
        }
        // The subtitle below also uses the primary font color, not a secondary one.
        viewHolder.extrasEpisodeTitle.setTextColor(CachingManager.getColor(getPrimaryFontColor()))

        viewHolder.extrasEpisodeSubtitle.text = menu?.summary
        if (secondaryFontTypeface != null) {
            viewHolder.extrasEpisodeSubtitle.typeface = secondaryFontTypeface
        }
        viewHolder.extrasEpisodeSubtitle.setTextColor(CachingManager.getColor(getPrimaryFontColor()) )

        viewHolder.extrasFeedImage.loadImage(menu?.image)
        viewHolder.bind(position)

        // Badges are drawn only when the menu and its badgeIds are both non-null.
        menu?.let {
            it.badgeIds?.let {
                setBadges(it, viewHolder.mainConstraintLayout, viewHolder.cardViewExtrasImage, context as Activity)
            }
        }
    }

    /**
     * Each new holder reloads both typefaces into the shared fields, so they are ready before the
     * first bind reads them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        return ExtrasViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_extras_item, parent, false)).apply {
            primaryFontTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context))
            secondaryFontTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(context))

        }
    }

    /**
     * Open base type so the adapter signature can host other holder kinds, though only
     * ExtrasViewHolder is created.
     */
    open class MainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Declared inner so it can read the adapter's menus, parentMenu, context and lock flag.
     */
    inner class ExtrasViewHolder(itemView: View) : MainViewHolder(itemView) {
        var extrasEpisodeTitle = itemView.findViewById<AppCompatTextView>(R.id.extrasEpisodeTitle)
        var mainConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.mainConstraintLayout)
        var extrasEpisodeSubtitle = itemView.findViewById<AppCompatTextView>(R.id.extrasEpisodeSubtitle)
        var extrasFeedImage = itemView.findViewById<MazImageView>(R.id.extrasFeedImage)
        var cardViewExtrasImage = itemView.findViewById<CardView>(R.id.cardViewExtrasImage)
        var ivLock = itemView.findViewById<ImageView>(R.id.ivLock)

        /**
         * Reads the menu again from the adapter list by position, so it must follow
         * onBindViewHolder for the same position.
         */
        fun bind(position: Int) {
            val menu: Menu? = menus?.get(position)
            // The radius is only ever set to zero here and is never put back.
            if (shouldDisableCornerRadius()) {
                cardViewExtrasImage.setRadius(0f)
            }

            // Locked only in a TVOD app when the parent has an access bundle and isTVODLocked
            // reports true; a missing parent or bundle means unlocked.
            isParentLocked = (parentMenu != null && AppConstants.isTvodApp() && parentMenu?.menuAccess != null && parentMenu?.menuAccess?.menuAccessBundleModel != null && isTVODLocked(parentMenu))
            if (isParentLocked) {
                // Trailers stay playable even when the parent is locked
                if (!context?.getString(R.string.trailer).equals(menu?.catalog, true)) {
                    // The lock overlay is tinted with the feed's secondary color.
                    val color = CachingManager.getColor(CachingManager.getAppFeed().secondaryColor)
                    setColorFilterForImageView(ivLock, color, Mode.SRC_IN)
                    ivLock.visibility = View.VISIBLE
                } else {
                    ivLock.visibility = View.GONE
                }
            } else {
                ivLock.visibility = View.GONE
            }

            // The offline check covers both the row layout and the image view.
            ThemeUtils.checkForOffline(menu?.identifier, menu?.type, mainConstraintLayout, cardViewExtrasImage, null, null, extrasFeedImage as ImageView?, null)

            // The trailer test comes first and compares the catalog with the localized "trailer"
            // string, ignoring case, so a trailer whose type is "link" still plays as a trailer.
            mainConstraintLayout.setOnClickListener {
                if(context?.getString(R.string.trailer).equals(menu?.catalog, true)){
                    navigateToPlayTrailer(menu, position, context, mazIdIdentifier?:"")
                }else if ("link" == menu?.type) {
                    // Assumes every "link" menu is an Item; any other Menu subtype fails this
                    // cast.
                    handleSelectedLink(menu as Item, context as Activity)
                } else {
                    navigateToPlayExtraVideo(menu, position)
                }
            }

            // Tapping the image is routed exactly like tapping the row.
            extrasFeedImage.setOnClickListener {
                if(context?.getString(R.string.trailer).equals(menu?.catalog, true)){
                    navigateToPlayTrailer(menu, position, context, mazIdIdentifier?:"")
                }else if ("link" == menu?.type) {
                    handleSelectedLink(menu as Item, context as Activity)
                } else {
                    navigateToPlayExtraVideo(menu, position)
                }
            }
        }

        /**
         * Outside a TVOD app, or when the skip check returns false, this opens
         * InterstitialActivity, but only while the device is online.
         */
        private fun navigateToPlayExtraVideo(menu: Menu?, position: Int) {
            if(context != null && AppConstants.isTvodApp()) {
                // The showInterstitial flag comes from the parent's own parent when AppFeedManager
                // finds one, and from parentMenu otherwise. For example, for a season under a
                // show, the show's flag is used.
                if (isHideInterstitialBeforeVideoPlay(menu, if(AppFeedManager.getParent(parentMenu?.identifier) != null) AppFeedManager.getParent(parentMenu?.identifier)?.showInterstitial else parentMenu?.showInterstitial)) {
                    if(context is MainActivity && menu != null) {
                        (context as MainActivity).checkParentalLockAndPlayVideo(
                            null,
                            0,
                            createMapData(
                                menu,
                                0,
                                false,
                                false,
                                mazIdIdentifier?:"",
                                Int.MIN_VALUE,
                                false,
                                false,
                                true,
                                false))

                    }
                    // This is checked separately from the MainActivity case, and a null menu skips
                    // both playback calls.
                    if(context is InterstitialActivity && menu != null) {
                        (context as InterstitialActivity).checkParentalLockAndPlayVideo(
                            null,
                            0,
                            createMapData(
                                menu,
                                0,
                                false,
                                false,
                                mazIdIdentifier?:"",
                                Int.MIN_VALUE,
                                false,
                                false,
                                true,
                                false))
                    }

                    // Returns even when the context is neither host activity, so in that case no
                    // interstitial is opened as a fallback.
                    return
                }
            }

            // With no connection a tap does nothing.
            if (AppUtils.isInternetAvailableOnDevice()) {
                val intent = Intent(context, InterstitialActivity::class.java)
                intent.putExtra("event_type", "row_click")
                intent.putExtra("menu", menu as Serializable?)
                // Sends the shared lock flag computed during the latest bind.
                intent.putExtra("isExtrasLocked", isParentLocked)
                intent.putExtra("isComingFromExtra", true)
                intent.putExtra("keyExtrasParent", parentMenu as Serializable?)
                intent.putExtra("isComingFromInterstitialExtra", true)
                intent.putExtra("position", position)
                (context as Activity).startActivity(intent)
            }
        }
    }
}
