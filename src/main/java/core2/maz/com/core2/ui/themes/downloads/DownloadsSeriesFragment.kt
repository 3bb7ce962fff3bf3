/*
 * Shows the downloaded seasons and episodes of one series in a vertical list, and keeps that list
 * in line with the download state while the screen is shown. The arguments supply the season list
 * and ids. filterDownloadList then prunes episodes missing from AppFeedManager.downloadStateMap,
 * drops seasons left empty and seeds each season's default expanded state, after which setUpViews
 * builds a DownloadSeasonParentAdapter over that list. Two local broadcast receivers, registered
 * from onStart or onResume and unregistered in onStop, re-run the pruning and either refresh or
 * rebuild the adapter. Parental lock callbacks either play the clicked download directly or open
 * ParentalLockActivity, whose result under request code 100 can then start playback.
 */
package core2.maz.com.core2.ui.themes.downloads

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.DownloadFeedManager
import core2.maz.com.core2.data.api.responsemodel.Download
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.features.parentallock.ParentalLockActivity
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.ui.fragments.ParentBaseFragment
import core2.maz.com.core2.utills.deleteDownloadsTVOD
import core2.maz.com.core2.utills.navigateToPlayNormalVideos

class DownloadsSeriesFragment : ParentBaseFragment(), PLCInterstitialController.ParentalLockUtilsCallback {

    /**
     * Bound in onViewCreated and null before that, so every access uses safe calls; delayed
     * adapter refreshes are posted on it.
     */
    var rvSeasonEpisodes: RecyclerView? = null
    private var secondaryTypeface: Typeface? = null
    private var primaryTypeface: Typeface? = null
    /**
     * Read from CachingManager.download in onViewCreated; only its isDarkTheme flag is used,
     * choosing a black or white background.
     */
    private var downloadHash: Download? = null
    private var clParentLayout: ConstraintLayout? = null
    /**
     * Season list for this series, where each entry's menus holds its episodes; filterDownloadList
     * removes from it in place and setUpViews hands it to each new adapter.
     */
    private var menus: ArrayList<Menu>? = null

    private var parent: Menu? = null
    /**
     * Copied from the parent fragment in parseBundle and passed to the adapter, to playback and to
     * MainActivity.hideBanner.
     */
    private var sectionIdentifier: Int = 0
    internal var seriesExpandableAdapter: DownloadSeasonParentAdapter? = null

    private var mazIdIdentifier: String = ""
    private var seriesID: String = ""
    private var title: String? = ""
    /**
     * Keyed by season cid; filterDownloadList writes an entry only when the key is missing, so a
     * value already in the map survives later filter passes.
     */
    var seasonExpandedMap: HashMap<String?, Boolean> = HashMap()
    private var plcInterstitialController: PLCInterstitialController? = null

    /**
     * Shared by onStart and onResume so the two receivers are registered once per start; onStop
     * clears it.
     */
    private var isBroadCastRegistered: Boolean = false
    /**
     * Prunes the list at once on each progress broadcast but delays the adapter refresh by 1000
     * ms; if the RecyclerView is null no refresh is posted.
     */
    private val downloadProgressReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            filterDownloadList()
            rvSeasonEpisodes?.postDelayed({
                seriesExpandableAdapter?.notifyDataSetChanged()
            }, 1000)
        }
    }
    /**
     * Reloads the saved downloads list and takes the season list of the entry whose cid equals
     * seriesID; if none matches, menus keeps its old value. Either way it prunes and builds a new
     * adapter, and a ClassCastException or NullPointerException is only printed.
     */
    private val newItemsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val menuList = DownloadFeedManager.readDownloadsList() ?: ArrayList()
                for (m in menuList) {
                    if (m.cid == seriesID) {
                        menus = m.menus
                        break
                    }
                }
                filterDownloadList()
                setUpViews()
            } catch (cc: ClassCastException) {
                cc.printStackTrace()
            } catch (npe: NullPointerException) {
                npe.printStackTrace()
            }

        }
    }

    /**
     * Example: a season with episodes A, B and C, where only A and C are in downloadStateMap,
     * loses B, which is then passed to deleteDownloadsTVOD. The season stays with 2 episodes and,
     * if new to seasonExpandedMap, starts expanded since 2 <= 5. Nothing happens when menus is
     * null.
     */
    internal fun filterDownloadList() {
        // drop episodes that are no longer in the download state map and delete them, then drop empty seasons
        menus?.let { listOfMenus ->
            var menusToDelete: ArrayList<Menu> = ArrayList()
            // Explicit iterators allow removal during the walk; removing inside a for-each loop
            // would throw ConcurrentModificationException.
            val iterator: MutableIterator<Menu> = listOfMenus.iterator()
            while (iterator.hasNext()) {
                val menu = iterator.next()
                // A season whose menus is null is skipped entirely, so it stays in the list and
                // gets no expanded-state entry.
                if (menu?.menus != null) {
                    val iterator1 = menu.menus.iterator()
                    while (iterator1.hasNext()) {
                        val m = iterator1.next()
                        if (!AppFeedManager.downloadStateMap.containsKey(m?.cid)) {
                            menusToDelete.add(m)
                            iterator1.remove()
                        }
                    }

                    if (menu.menus != null && menu.menus.isEmpty()) {
                        iterator.remove()
                    } else {
                        if (!seasonExpandedMap.containsKey(menu.cid)) {
                            // When the first season's catalog is "LimitedSeries", ignoring case,
                            // every new season starts expanded; otherwise 5 or fewer episodes
                            // start expanded and 6 or more start collapsed.
                            if (menus!!.size > 0 && menus?.get(0)?.catalog.equals("LimitedSeries", ignoreCase = true)) {
                                seasonExpandedMap[menu.cid] = true
                            } else {
                                seasonExpandedMap[menu.cid] = menu.menus.size <= 5
                            }
                        }
                    }
                }
            }
            // Deletion runs once, with the removed episodes gathered from all seasons, and only
            // when at least one was removed.
            if (menusToDelete.isNotEmpty()) {
                deleteDownloadsTVOD(activity, menusToDelete, false)
            }
            // Runs on every pass over the pruned list, even when nothing was removed.
            DownloadFeedManager.generateDownloadItemMapSeriesLevel(listOfMenus)
        }
    }

    /**
     * The cast of parentFragment to BaseFragment throws if the parent is of another type or
     * absent; "list" of another type leaves menus null through as?.
     */
    private fun parseBundle() {
        if (arguments != null) {
            if (requireArguments().getSerializable(
                    "list"
                )
                != null
            ) {
                menus = requireArguments().getSerializable(
                    "list"
                ) as? ArrayList<Menu>
            }
            // A missing argument becomes the text "null" through toString rather than an empty
            // string.
            mazIdIdentifier = requireArguments().getString("parentId").toString()
            seriesID = requireArguments().getString("articleId").toString()

            parent = AppFeedManager.getItem(
                requireArguments().getString("parentId")
            )
            sectionIdentifier = (parentFragment as BaseFragment).sectionIdentifier

            title = requireArguments().getString("title")
        }
    }

    /**
     * Plays whatever DownloadFeedManager.clickedMenuDownloadSection holds at call time as a
     * one-item list; if it is null, the list is empty and null is passed as the item.
     */
    private fun playVideo() {
        var menuTest = ArrayList<Menu>()
        if (DownloadFeedManager.clickedMenuDownloadSection != null) {
            menuTest.add(DownloadFeedManager.clickedMenuDownloadSection ?: Menu())
        }
        // The index is that item's position within the downloads, looked up by
        // DownloadFeedManager.
        val index = DownloadFeedManager.getIndexOfMenuInDownloads(DownloadFeedManager.clickedMenuDownloadSection)

        navigateToPlayNormalVideos(
            activity,
            menuTest,
            DownloadFeedManager.clickedMenuDownloadSection,
            index,
            mazIdIdentifier,
            false,
            false,
            false,
            sectionIdentifier,
            false,
            true,
            true
        )
    }

    /**
     * Both receivers use the activity's LocalBroadcastManager, so only broadcasts sent through
     * that manager in this process reach them; with no activity, nothing is registered.
     */
    private fun registerDownloadProgressReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.maz.progress_update_receiver")
        activity?.let { LocalBroadcastManager.getInstance(it).registerReceiver(downloadProgressReceiver, intentFilter) }
        activity?.let { LocalBroadcastManager.getInstance(it).registerReceiver(newItemsReceiver, IntentFilter("action_new_items")) }
    }

    /**
     * Creates a new adapter on every call instead of updating the old one;
     * plcInterstitialController must already exist, which is why onViewCreated creates it first.
     */
    private fun setUpViews() {
        if (downloadHash != null && downloadHash!!.isDarkTheme) {
            clParentLayout?.setBackgroundColor(Color.BLACK)
        } else {
            clParentLayout?.setBackgroundColor(Color.WHITE)
        }

        seriesExpandableAdapter = DownloadSeasonParentAdapter(
            activity,
            menus,
            this@DownloadsSeriesFragment,
            sectionIdentifier,
            mazIdIdentifier,
            primaryTypeface,
            secondaryTypeface,plcInterstitialController
        )

        rvSeasonEpisodes?.adapter = seriesExpandableAdapter
        rvSeasonEpisodes?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Only RESULT_OK with request code 100 and non-null data is handled; an extra of 1 plays the
     * clicked video, and any other value, including the default 0 for a missing extra, does
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null) {
            val result: Int = data.getIntExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 0)

            when (result) {
                1 -> playVideo()
                else -> {}
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        (this.activity as MainActivity?)?.hideBanner(sectionIdentifier)
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.downloads_series_fragment_layout,
            container,
            false
        )
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Pruning runs before the emptiness check, so a series whose last episode disappeared closes
     * as soon as the screen resumes.
     */
    override fun onResume() {
        super.onResume()

        (this.activity as MainActivity?)?.hideBanner(sectionIdentifier)
        if (!isBroadCastRegistered) {
            registerDownloadProgressReceiver()
            isBroadCastRegistered = true
        }

        filterDownloadList()

        rvSeasonEpisodes?.postDelayed({
            seriesExpandableAdapter?.notifyDataSetChanged()
        }, 1000)


        // nothing left in this series, leave the screen
        if (menus?.isEmpty() == true) {
            (activity as MainActivity).onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()
        if (!isBroadCastRegistered) {
            registerDownloadProgressReceiver()
            isBroadCastRegistered = true
        }
    }

    /**
     * Clearing the flag lets the next onStart register the receivers again.
     */
    override fun onStop() {
        super.onStop()
        isBroadCastRegistered = false
        activity?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(downloadProgressReceiver) }
        activity?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(newItemsReceiver) }
    }


    /**
     * Order matters: fonts, theme and the controller must be set before setUpViews, and
     * parseBundle fills menus before filterDownloadList seeds seasonExpandedMap for the adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        primaryTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context))
        secondaryTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(context))
        downloadHash = CachingManager.download
        plcInterstitialController= PLCInterstitialController(this)
        clParentLayout = view.findViewById(R.id.clParentLayout)
        rvSeasonEpisodes = view.findViewById(R.id.rvSeasonEpisodes)

        parseBundle()

        filterDownloadList()

        setUpViews()
    }

    /**
     * Shows a short toast and takes no other action.
     */
    override fun parentalLockFailedCall() {
        Toast.makeText(activity, getString(R.string.text_no_data_from_server), Toast.LENGTH_SHORT).show()
    }

    /**
     * Action 1 plays at once. Actions 15 and 16 open ParentalLockActivity with that flow key under
     * request code 100, and 15 also adds an ACTIVITY_RESULT_ACTION extra. The outcome returns to
     * onActivityResult, and any other value does nothing.
     */
    override fun parentalLockSuccessCall(action: Int) {
        when(action){
            16->{
                val parentalLockActivityIntent = Intent(activity, ParentalLockActivity::class.java)
                parentalLockActivityIntent.putExtra(
                    "PARENTAL_LOCK_ACTIVITY_FLOW_KEY",
                    16
                )
                startActivityForResult(parentalLockActivityIntent, 100)
            }
            1->{
                playVideo()
            }
            15->{
                val parentalLockActivityIntent = Intent(activity, ParentalLockActivity::class.java)
                parentalLockActivityIntent.putExtra(
                    "PARENTAL_LOCK_ACTIVITY_FLOW_KEY",
                    15
                )
                parentalLockActivityIntent.putExtra(
                    "ACTIVITY_RESULT_ACTION",
                    "PLAY_VIDEO_STRING"
                )
                startActivityForResult(parentalLockActivityIntent, 100)
            }
        }
    }

    /**
     * Hides the banner on every visibility change, as onResume and onConfigurationChanged also do.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        (this.activity as MainActivity?)?.hideBanner(sectionIdentifier)
    }
}
