/*
 * Shows the episodes of one series season as RecyclerView rows, each with a title, summary, image,
 * badges, an optional lock icon and tap handling. Entries come from a list of ItemNAd; ad entries
 * get blank text and no tap listeners. onCreateViewHolder inflates a row and resolves the fonts,
 * and onBindViewHolder fills in the text and image before calling the holder's bind. bind sets the
 * lock icon, the offline state, the tap routing and the square-or-default image size. A tap opens
 * a trailer, opens a link, plays through the host activity's parental-lock check, or starts
 * InterstitialActivity for a result.
 */
package core2.maz.com.core2.ui.themes.series.adapter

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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.maz.customLayouts.image.MazImageView
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.activities.SearchActivity
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity
import core2.maz.com.core2.ui.themes.search.SearchFragment
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.Mode
import core2.maz.com.core2.utills.createMapData
import core2.maz.com.core2.utills.handleSelectedLink
import core2.maz.com.core2.utills.isHideInterstitialBeforeVideoPlay
import core2.maz.com.core2.utills.isTVODLocked
import core2.maz.com.core2.utills.navigateToPlayTrailer
import core2.maz.com.core2.utills.primaryFontColor
import core2.maz.com.core2.utills.setBadges
import core2.maz.com.core2.utills.setColorFilterForImageView
import core2.maz.com.core2.utills.shouldDisableCornerRadius
import java.util.ArrayList

/**
 * menus is the only source of rows: rows and taps read it by position, and addPageItems appends to
 * this same list, so the caller's list grows too. If menus is null there are no rows and
 * addPageItems does nothing. parentMenu only decides the thumbnail orientation. sectionIdentifier,
 * seriesSeasonPosition, mazIdIdentifier and isComingFromSave are only passed on to playback or the
 * interstitial.
 */
class SeriesItemAdapter(
    private val context: Context,
    private val menus: ArrayList<ItemNAd>?,
    private val fragment: Fragment,
    private val sectionIdentifier: Int,
    private val isComingFromSave: Boolean,
    private val mazIdIdentifier: String,
    private val seriesSeasonPosition: Int,
    private val parentMenu: Menu
) : RecyclerView.Adapter<SeriesItemAdapter.MainViewHolder>() {

    /**
     * Both typefaces stay null until the first onCreateViewHolder, and while null the text keeps
     * whatever typeface the layout gives it.
     */
    private var primaryFontTypeface: Typeface? = null
    private var secondaryFontTypeface: Typeface? = null
    /**
     * Shared by all holders: each bind overwrites it for its own row and reads it straight away in
     * the same call.
     */
    private var isParentLocked = false


    /**
     * Appends a page and reports only the new range. For example, 10 existing rows and 5 new ones
     * insert positions 10 to 14. If either list is null, nothing is added or reported.
     */
    fun addPageItems(menuList: ArrayList<ItemNAd>?) {
        if (menus != null && menuList != null) {
            val startPosition = menus.size
            menus.addAll(menuList)
            notifyItemRangeInserted(startPosition, menuList.size)
        }
    }

    override fun getItemCount(): Int {
        return menus?.size ?: 0
    }

    override fun onBindViewHolder(mainHolder: MainViewHolder, position: Int) {

        // Entries not flagged as DFP ads are cast to Menu. Ads give a null menu, so the title,
        // summary and image below are set to null.
        val itemNAd = menus?.get(position)
        val menu = if (!itemNAd!!.isDfpAd) {
            itemNAd as Menu
        } else {
            null
        }

        // onCreateViewHolder only ever returns SeriesViewHolder, so this cast matches every holder
        // this adapter creates.
        val holder = mainHolder as SeriesViewHolder
        holder.seriesEpisodeTitle.text = menu?.title
        primaryFontTypeface?.let {
            holder.seriesEpisodeTitle.typeface = primaryFontTypeface
        }
        // The colour comes from the cache on every bind, so the current primary font colour is
        // used each time.
        holder.seriesEpisodeTitle.setTextColor(CachingManager.getColor(primaryFontColor))
        holder.seriesEpisodeSubtitle.text = menu?.summary
        secondaryFontTypeface?.let {
            holder.seriesEpisodeSubtitle.typeface = secondaryFontTypeface
        }
        holder.seriesEpisodeSubtitle.setTextColor(CachingManager.getColor(primaryFontColor))
        holder.seriesFeedImage.loadImage(
            menu?.image,
        )

        // bind runs after the text is set and works out the lock, taps and sizing for this same
        // position.
        holder.bind(position)

        // Badges are added only when the entry has badge IDs, so ad rows skip this.
        menu?.badgeIds?.let {
            setBadges(
                it,
                holder.mainConstraintLayout,
                holder.cardViewSeriesImage,
                fragment.activity
            )
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_series_item,
                parent, false)
        // The fonts are looked up again on every inflate and stored in the shared fields that
        // onBindViewHolder reads.
        primaryFontTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context))
        secondaryFontTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(context))
        return SeriesViewHolder(view)
    }

    /**
     * Base holder type for the adapter. itemView must not be null, because it is force-unwrapped.
     */
    open class MainViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    inner class SeriesViewHolder(itemView: View) : MainViewHolder(itemView) {
        var seriesEpisodeTitle: AppCompatTextView =
            itemView.findViewById(R.id.seriesEpisodeTitle)
        var mainConstraintLayout: ConstraintLayout =
            itemView.findViewById(R.id.mainConstraintLayout)
        var seriesEpisodeSubtitle: AppCompatTextView =
            itemView.findViewById(R.id.seriesEpisodeSubtitle)
        var seriesFeedImage: MazImageView = itemView.findViewById(R.id.seriesFeedImage)
        var cardViewSeriesImage: CardView =
            itemView.findViewById(R.id.cardViewSeriesImage)
        var ivLock: ImageView =
            itemView.findViewById(R.id.ivLock)
        /**
         * The default sizes are read from the freshly inflated layout before any bind changes
         * them. This lets bind put a recycled square row back to its layout size.
         */
        private val defaultImageWidth = seriesFeedImage.layoutParams.width
        private val defaultImageHeight = seriesFeedImage.layoutParams.height
        private val defaultCardWidth = cardViewSeriesImage.layoutParams.width
        private val defaultCardHeight = cardViewSeriesImage.layoutParams.height

        fun bind(position: Int) {

            // Any entry that is not a Menu is handled like an ad row: no lock and no tap
            // listeners.
            val menu = menus?.get(position) as? Menu
            if (menu == null) {
                // An ad row has no episode, so a recycled row drops the previous one's lock and taps.
                ivLock.visibility = View.GONE
                mainConstraintLayout.setOnClickListener(null)
                seriesFeedImage.setOnClickListener(null)
                return
            }
            // When corner radius is disabled, the image card is drawn with square corners.
            if (shouldDisableCornerRadius())
                cardViewSeriesImage.radius = 0f

            // The lock is only worked out in TVOD apps; in other apps rows never show it.
            if (AppConstants.isTvodApp) {
                isParentLocked = isTVODLocked(menu)
            } else {
                isParentLocked = false
            }
            if (isParentLocked) {
                // The lock icon is tinted in the app's secondary colour.
                setColorFilterForImageView(
                    ivLock,
                    CachingManager.getColor(CachingManager.appFeed.secondaryColor),
                    mode = Mode.SRC_IN
                )
                ivLock.visibility = View.VISIBLE
            } else {
                ivLock.visibility = View.GONE
            }

            // Passes the row's identifier, type and views to ThemeUtils.checkForOffline; the null
            // arguments are for views this row does not have.
            ThemeUtils.checkForOffline(
                menu.identifier, menu.type,
                mainConstraintLayout, cardViewSeriesImage,null,null,seriesFeedImage,null
            )

            // A row tap does nothing without internet. If the catalog matches the trailer string
            // resource, ignoring case, the trailer plays. Otherwise a "link" type goes to
            // handleSelectedLink, which needs context to be an Activity and the menu to be an
            // Item, and everything else goes to navigateToPlayEpisode.
            mainConstraintLayout.setOnClickListener {
                if (AppUtils.isInternetAvailableOnDevice()) {
                    if (context.getString(R.string.trailer)
                            .equals(other = menu.catalog, ignoreCase = true)
                    ) {
                        navigateToPlayTrailer(
                            menu,
                            position,
                            context,
                            mazIdIdentifier
                        )
                    } else {
                        if ("link".equals(menu.type, ignoreCase = true)) {
                            handleSelectedLink(menu as Item, context as Activity)
                        } else {
                            navigateToPlayEpisode(menu, position)
                        }
                    }
                }
            }


            // The image gets the same routing as the row, so tapping the image acts the same as
            // tapping the row.
            seriesFeedImage.setOnClickListener {
                if (AppUtils.isInternetAvailableOnDevice()) {
                    if (context.getString(R.string.trailer)
                            .equals(other = menu.catalog, ignoreCase = true)
                    ) {
                        navigateToPlayTrailer(
                            menu,
                            position,
                            context,
                            mazIdIdentifier
                        )
                    } else {
                        if ("link".equals(menu.type, ignoreCase = true)) {
                            handleSelectedLink(menu as Item, context as Activity)
                        } else {
                            navigateToPlayEpisode(menu, position)
                        }
                    }
                }
            }

            // Orientation code 3 is the square case: the image and its card are both set to
            // AppUtils.dipToPixels of 90. Any other code puts back the sizes captured when the
            // holder was created.
            val isSquare = menu.getThumbnailOrientationCode(parentMenu) == 3
            val sp90Width = AppUtils.dipToPixels(context, 90f).toInt()
            val sp90Height = AppUtils.dipToPixels(context, 90f).toInt()
            val layoutParams = seriesFeedImage.layoutParams
            layoutParams.width = if (isSquare) sp90Width else defaultImageWidth
            layoutParams.height = if (isSquare) sp90Height else defaultImageHeight
            seriesFeedImage.layoutParams = layoutParams

            // The card gets the same size as the image, so the card and image stay in step for
            // both square and default rows.
            val layoutParamsCardView = cardViewSeriesImage.layoutParams
            layoutParamsCardView.width = if (isSquare) sp90Width else defaultCardWidth
            layoutParamsCardView.height = if (isSquare) sp90Height else defaultCardHeight
            cardViewSeriesImage.layoutParams = layoutParamsCardView

        }

        /**
         * Plays directly only when the fragment has an activity, the app is TVOD and
         * isHideInterstitialBeforeVideoPlay is true for this menu and its parent's
         * showInterstitial. Otherwise InterstitialActivity is opened.
         */
        private fun navigateToPlayEpisode(menu: Menu, position: Int) {
            if (fragment.activity != null && AppConstants.isTvodApp &&
                isHideInterstitialBeforeVideoPlay(
                    menu,
                    AppFeedManager.getParent(
                        menu.identifier
                    )?.showInterstitial
                )
            ) {

                // The tap counts as coming from search if the host activity is SearchActivity or
                // the fragment's grandparent is a SearchFragment.
                var isComingFromSearch = false
                if (fragment.activity is SearchActivity) {
                    isComingFromSearch = true
                } else if (!AppUtils.isEmpty(fragment.parentFragment?.parentFragment) &&
                    fragment.parentFragment?.parentFragment is SearchFragment
                ) {
                    isComingFromSearch = true
                }

                // Only a MainActivity or SearchActivity host starts playback here; with any other
                // host this path does nothing. The map data uses position 0, not the row position.
                if (fragment.activity is MainActivity && menu != null)
                    (fragment.activity as MainActivity).checkParentalLockAndPlayVideo(
                        null,
                        0,
                        createMapData(
                            menu,
                            0,
                            isComingFromSave,
                            false,
                            mazIdIdentifier,
                            sectionIdentifier,
                            false,
                            isComingFromSearch,
                            false,
                            false
                        )
                    )

                if (fragment.activity is SearchActivity && menu != null)
                    (fragment.activity as SearchActivity).checkParentalLockAndPlayVideo(
                        null,
                        0,
                        createMapData(
                            menu,
                            0,
                            isComingFromSave,
                            false,
                            mazIdIdentifier,
                            sectionIdentifier,
                            false,
                            isComingFromSearch,
                            false,
                            false
                        )
                    )
            } else {
                (context as Activity).startActivityForResult(
                    Intent(context, InterstitialActivity::class.java).apply {
                        // Pass the required data
                        putExtra("menus", if (AppConstants.isTvodApp) arrayListOf() else menus)
                        // The "menus" extra above is an empty list in TVOD apps and the full row
                        // list otherwise. The activity is started with request code 95, so the
                        // result comes back to the host activity's result handling.
                        putExtra("event_type", "row_click")
                        putExtra("menu", menu)
                        putExtra("position", position)
                        // The season position is passed with the row position so that both can be
                        // read from the interstitial intent.
                        putExtra("season_position", seriesSeasonPosition)

                        // The search check is repeated here because this branch does not run the
                        // check in the direct-play branch.
                        var isComingFromSearch = false
                        // Determine if the navigation is coming from a search context
                        if (fragment.activity is SearchActivity) {
                            isComingFromSearch = true
                        } else if (!AppUtils.isEmpty(fragment.parentFragment?.parentFragment) &&
                            fragment.parentFragment?.parentFragment is SearchFragment
                        ) {
                            isComingFromSearch = true
                        }

                        // The flag is only added when the navigation comes from a search context
                        if (isComingFromSearch) {
                            putExtra("is_coming_from_search", true)
                        }
                    }, 95
                )
            }
        }


    }
}
