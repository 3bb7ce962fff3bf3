/*
 * Shows downloaded seasons as collapsible rows, each holding a nested vertical list of that
 * season's episodes. Whether a season is expanded is kept in the host fragment's
 * seasonExpandedMap, keyed by season cid, rather than in the holders, so it survives recycling and
 * rebinding; a missing entry counts as expanded. Each bind builds a fresh child adapter, layout
 * manager and swipe helper for the row. Arrow taps update the map and the icon at once, then post
 * the visibility change on the shared main-thread handler with the holder as its token. The
 * fragment passed in must be a DownloadsSeriesFragment, because binds and taps cast it.
 */
package core2.maz.com.core2.ui.themes.downloads

import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.HandlerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.utills.Mode
import core2.maz.com.core2.utills.setColorFilterForImageView

class DownloadSeasonParentAdapter(
    var fragmentActivity: FragmentActivity?,
    private var menus: ArrayList<Menu>?,
    private val fragment: Fragment,
    private val sectionIdentifier: Int,
    private val mazIdIdentifier: String,
    private val primaryTypeface: Typeface?,
    private val secondaryTypeface: Typeface?,
    private val plcInterstitialController: PLCInterstitialController? = null

) :
    RecyclerView.Adapter<DownloadSeasonParentAdapter.SeasonGroupViewHolder>() {

    /**
     * Holds only the child adapter made by the most recent bind, whichever row that was; every
     * bind overwrites it.
     */
    private var downloadSeasonChildAdapter: DownloadSeasonChildAdapter? = null
    /**
     * Main-looper handler used by every row; each post is tagged with its holder so one row's
     * pending change can be cancelled alone.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * @see Adapter.onCreateViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonGroupViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.season_group_title_layout, parent, false)
        return SeasonGroupViewHolder(view)
    }

    /**
     * @see Adapter.onBindViewHolder
     */
    override fun onBindViewHolder(holder: SeasonGroupViewHolder, position: Int) {

        // A null list yields a null season here, but getItemCount reports zero rows then, so
        // binding does not happen.
        val apiSeason: Menu? = menus?.get(position)

        holder.seasonTitle.text = apiSeason?.title
        // Only an explicit false collapses; a cid with no entry gives null and expands. A season
        // whose episode list is null skips this step and keeps the visibility left by the holder's
        // previous bind.
        apiSeason?.menus?.let { episodes ->
            if ((fragment as DownloadsSeriesFragment).seasonExpandedMap[apiSeason.cid] == false) {
                holder.rvSeasonsEpisodes.visibility = View.GONE
            } else {
                holder.rvSeasonsEpisodes.visibility = View.VISIBLE
            }
        }

        // A new child adapter per bind keeps a recycled holder from showing the episodes of the
        // season it held before.
        downloadSeasonChildAdapter = DownloadSeasonChildAdapter(
            fragmentActivity,
            apiSeason,
            apiSeason?.menus,
            fragment,
            sectionIdentifier,
            mazIdIdentifier,
            primaryTypeface,
            secondaryTypeface,
            plcInterstitialController
        )

        holder.rvSeasonsEpisodes.layoutManager = LinearLayoutManager(
            fragmentActivity,
            LinearLayoutManager.VERTICAL,
            false
        )

        holder.rvSeasonsEpisodes.adapter = downloadSeasonChildAdapter

        // The arrow follows the visibility just set: down when expanded, up when collapsed. With a
        // null fragmentActivity the drawable is null, which clears the icon.
        if (holder.rvSeasonsEpisodes.visibility == View.VISIBLE) {
            holder.ivArrow.setImageDrawable(
                fragmentActivity?.let {
                    AppCompatResources.getDrawable(
                        it,
                        R.drawable.down_arrow
                    )
                }
            )
        } else {
            holder.ivArrow.setImageDrawable(
                fragmentActivity?.let {
                    AppCompatResources.getDrawable(
                        it,
                        R.drawable.up_arrow
                    )
                }
            )
        }

        holder.ivArrow.setOnClickListener {
            // The handler is shared by every row, so only this row's pending show or hide is
            // dropped.
            handler.removeCallbacksAndMessages(holder)
            // Visibility changes 50 ms after the map and arrow do, so the toggle reads the stored
            // state rather than the visibility.
            if ((fragment as DownloadsSeriesFragment).seasonExpandedMap[apiSeason?.cid] != false) {
                // Storing false means any later bind of this season, after scrolling or a data
                // change, keeps the row collapsed.
                fragment.seasonExpandedMap[apiSeason?.cid] =
                    false
                holder.ivArrow.setImageDrawable(
                    fragmentActivity?.let {
                        AppCompatResources.getDrawable(
                            it,
                            R.drawable.up_arrow
                        )
                    }
                )
                // Passing the holder as token lets the next tap cancel this post. Two taps within
                // 50 ms: the first posts GONE, the second cancels it and posts VISIBLE, so the row
                // ends expanded and the map holds true.
                HandlerCompat.postDelayed(handler, {
                    holder.rvSeasonsEpisodes.visibility = View.GONE
                }, holder, 50)

            } else {
                fragment.seasonExpandedMap[apiSeason?.cid] =
                    true
                holder.ivArrow.setImageDrawable(
                    fragmentActivity?.let {
                        AppCompatResources.getDrawable(
                            it,
                            R.drawable.down_arrow
                        )
                    }
                )
                HandlerCompat.postDelayed(handler, {
                    holder.rvSeasonsEpisodes.visibility = View.VISIBLE
                }, holder, 50)

            }
        }
        // A fresh ItemTouchHelper is attached to the episode list on every bind, replacing the
        // one from the previous bind when the holder is rebound.
        val swipeHandler = object : SwipeHandler(apiSeason, this, fragmentActivity) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        }
        // Without this detach, every rebind would leave the previous helper still attached to the
        // same episode list alongside the new one.
        holder.itemTouchHelper?.attachToRecyclerView(null)
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(holder.rvSeasonsEpisodes)
        holder.itemTouchHelper = itemTouchHelper
    }

    /**
     * @see Adapter.getItemCount
     */
    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        menus?.let { list -> return list.size }
        return 0
    }


    inner class SeasonGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var seasonTitle: TextView = itemView.findViewById(R.id.seasonTitle)
        var clSeriesGroup: ConstraintLayout = itemView.findViewById(R.id.clSeriesGroup)
        var rvSeasonsEpisodes: RecyclerView = itemView.findViewById(R.id.rvSeasonsEpisodes)
        var ivArrow: ImageView = itemView.findViewById(R.id.ivArrow)
        /**
         * Remembers the helper attached by the last bind so the next bind can detach it.
         */
        var itemTouchHelper: ItemTouchHelper? = null

        /**
         * Colours are set once when the holder is created, not on each bind, so a theme change
         * reaches only holders created afterwards. With a null fragmentActivity no colour is
         * applied and the layout defaults remain.
         */
        init {
            seasonTitle.typeface = primaryTypeface
            fragmentActivity?.let {
                if (CachingManager.download.isDarkTheme) {
                    seasonTitle.setTextColor(Color.parseColor("#f9f9f9"))
                    ivArrow.setColorFilterForImageView(Color.parseColor("#f9f9f9"), Mode.SRC_ATOP)
                } else {
                    seasonTitle.setTextColor(ContextCompat.getColor(it, R.color.black))
                    ivArrow.setColorFilterForImageView(ContextCompat.getColor(it, R.color.black), Mode.SRC_ATOP)
                }
            }
        }
    }

}
