/*
 * Shows the user's downloaded videos as a list, or an empty-state panel styled from cached
 * download settings when nothing is left. On view creation and on each resume, filterDownloadList
 * reloads the stored downloads tree, prunes entries and deletes their files, and
 * handleViewsVisibility then switches between the list and the empty panel. setUpViews builds the
 * adapter over the shared menus list and attaches swipe-to-delete. Two local broadcast receivers,
 * registered from onStart or onResume until onStop, refresh the screen when progress updates or
 * new items arrive. Parental-lock callbacks either play the clicked download directly or open
 * ParentalLockActivity, whose result under request code 100 starts playback.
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
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.DownloadFeedManager
import core2.maz.com.core2.data.api.responsemodel.Download
import core2.maz.com.core2.data.api.responsemodel.GetDownloadsModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout
import core2.maz.com.core2.features.offline.DownloadVideo
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.features.parentallock.ParentalLockActivity
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.ui.fragments.ParentBaseFragment
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.SwipeToDeleteCallback
import core2.maz.com.core2.utills.deleteDownloadsTVOD
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.navigateToPlayNormalVideos

import java.io.File
import kotlin.math.abs

class DownloadsSectionFragment : ParentBaseFragment(), SwipeRefreshLayout.OnRefreshListener, PLCInterstitialController.ParentalLockUtilsCallback {

    private var clParentLayout: ConstraintLayout? = null
    private var ivDownload: ImageView? = null
    private var textNoItemTitle: TextView? = null
    private var textNoItemBody: TextView? = null
    private var fragmentContainer: FrameLayout? = null
    private var llEmptyDownloads: LinearLayout? = null
    /**
     * Downloads tree last read by filterDownloadList, which replaces it on every call. setUpViews
     * hands this same list to the adapter, so the adapter keeps the list from the most recent
     * setUpViews.
     */
    private var menus: ArrayList<Menu>? = null
    var recyclerView: RecyclerView? = null
    /**
     * Cached download settings loaded in onViewCreated. They supply the empty-state texts, the
     * icon and text colors, and the dark-theme flag used for the background.
     */
    private var downloadHash: Download? = null
    var downloadsSectionAdapter: DownloadsSectionAdapter? = null
    private var parent: Menu? = null
    /**
     * Copied from the parent fragment in parseBundle, then passed to banner hiding, the adapter
     * and playback.
     */
    private var sectionIdentifier: Int = 0
    private var mazIdIdentifier: String = ""
    private var title: String? = ""
    private var primaryTypeface: Typeface? = null
    private var secondaryTypeface: Typeface? = null
    private var plcInterstitialController: PLCInterstitialController? = null
    private var swipeRefreshLayout: MazSwipeRefreshLayout? = null
    /**
     * Both onStart and onResume register the receivers, so this flag stops a second registration.
     * onStop clears it.
     */
    private var isBroadCastRegistered: Boolean = false


    /**
     * Re-filters and toggles the views at once, then redraws the adapter one second later so the
     * rows pick up the new progress.
     */
    private val downloadProgressReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            handleViewsVisibility()
            recyclerView?.postDelayed({
                downloadsSectionAdapter?.notifyDataSetChanged()
            }, 1000)
        }
    }
    /**
     * Also rebuilds the adapter through setUpViews. Cast and null errors raised while doing so are
     * printed and swallowed, so the broadcast never crashes the app.
     */
    private val newItemsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                handleViewsVisibility()
                setUpViews()
            } catch (e: ClassCastException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Walks the tree on three levels: parent, submenu and child. A parent without a menus list is
     * handled as a single item. A submenu without a menus list is kept as it is. Every item that
     * is dropped is queued in listMenus, so a TVOD delete can run on all of them at the end.
     */
    private fun filterDownloadList() {
        // Remove not active downloads
        menus = DownloadFeedManager.readDownloadsList()
        // Map of expired downloads keyed by cid. Each value carries the cid, identifier,
        // contentUrl and title that the file deletion below needs.
        val mapDownloadExpired =
            PersistentManager.getDownloadExpiredMapModel()
        if (menus != null) {
            val listMenus = ArrayList<Menu>()
            val parentMenuIterator = menus!!.iterator()
            while (parentMenuIterator.hasNext()) {
                val parentMenu = parentMenuIterator.next()
                if (parentMenu?.menus != null) {
                    val subMenuIterator = parentMenu.menus.iterator()
                    while (subMenuIterator.hasNext()) {
                        val submenu = subMenuIterator.next()
                        if (submenu?.menus != null) {
                            val childMenuIterator = submenu.menus.iterator()
                            while (childMenuIterator.hasNext()) {
                                val childMenu = childMenuIterator.next()
                                var childRemoved = false
                                if (mapDownloadExpired != null) {
                                    if (mapDownloadExpired.containsKey(childMenu?.cid)) {
                                        val mapDownloadItemPlay = PersistentManager.getDownloadItemPlayModel() // This will have list of downloads played
                                        val timeDifference = if (mapDownloadItemPlay.containsKey(childMenu.cid)) {
                                            mapDownloadItemPlay[childMenu.cid]
                                        } else {
                                            null
                                        }
                                        // The stored play time is compared with the current time,
                                        // and abs makes the order of the two times irrelevant.
                                        // Example: a stored value of 1000 with a current time of
                                        // 2592001500 gives 2592000500, which is above the limit,
                                        // so the child is removed.
                                        if (timeDifference != null && (abs(timeDifference - System.currentTimeMillis()) > 2592000000L) ) {
                                            // Add here to delete list
                                            listMenus.add(childMenu)
                                            childMenuIterator.remove()
                                            childRemoved = true
                                        } else {
                                            // Inside the limit, the entry leaves the local expired
                                            // map, so its file is not deleted further below.
                                            mapDownloadExpired.remove(childMenu?.cid)
                                        }
                                    }
                                }
                                // Any child that downloadStateMap does not track is also dropped.
                                // The childRemoved check stops a child already removed above from
                                // being queued a second time.
                                if (!childRemoved && !AppFeedManager.downloadStateMap.containsKey(childMenu?.cid)) {
                                    listMenus.add(childMenu)
                                    childMenuIterator.remove()
                                }
                            }
                        }
                        // A submenu whose children were all removed is dropped, and a parent left
                        // empty by that is dropped in turn.
                        if (submenu?.menus != null && submenu.menus.isEmpty()) {
                            subMenuIterator.remove()
                        }
                    }
                    if (parentMenu.menus != null && parentMenu.menus.isEmpty()) {
                        parentMenuIterator.remove()
                    }
                } else {
                    var parentRemoved = false
                    if (mapDownloadExpired != null) {
                        if (mapDownloadExpired.containsKey(parentMenu?.cid)) {
                            val mapDownloadItemPlay = PersistentManager.getDownloadItemPlayModel() // This will have list of downloads played
                            val timeDifference = if (mapDownloadItemPlay.containsKey(parentMenu?.cid)) {
                                mapDownloadItemPlay[parentMenu?.cid]
                            } else {
                                null
                            }
                            // Same play-time test as for children, applied to a parent that is a
                            // single item.
                            if (timeDifference != null && (abs(timeDifference - System.currentTimeMillis()) > 2592000000L)) {
                                // Add here to delete list
                                listMenus.add(parentMenu)
                                parentMenuIterator.remove()
                                parentRemoved = true
                            } else {
                                mapDownloadExpired.remove(parentMenu?.cid)
                            }
                        }
                    }
                    if (!parentRemoved && !AppFeedManager.downloadStateMap.containsKey(parentMenu?.cid)) {
                        listMenus.add(parentMenu)
                        parentMenuIterator.remove()
                    }
                }
            }
            // The entries still left are those past the limit plus expired keys never found in the
            // tree. Each one is removed, the smaller map is saved, and the file is deleted only
            // when its .mp4 exists under .Videos.
            if (mapDownloadExpired != null && mapDownloadExpired.size > 0) {
                    val mapIterator = mapDownloadExpired.entries.iterator()
                    while (mapIterator.hasNext()) {
                    val downloadMenuData = mapIterator.next()
                    mapIterator.remove()
                    PersistentManager
                        .setDownloadExpiredMapModel(mapDownloadExpired)

                    if (FileManager.checkIfFolderExistsOnExternalDirectory(".Videos" + File.separator + downloadMenuData.value.cid + ".mp4")) {
                        DownloadVideo(activity, downloadMenuData.value.identifier,
                                downloadMenuData.value.contentUrl).deleteFile()
                        GoogleAnalyaticHandler.logEventToGA("Downloads", "Delete Download", downloadMenuData.value?.title, downloadMenuData.value?.contentUrl, "")
                    }
                }

            }
            // Every queued menu, whether expired or untracked, is passed in a single call.
            if (listMenus.isNotEmpty()) {
                deleteDownloadsTVOD(activity, listMenus, false)
            }
            // Rebuilds the item lookup from the pruned tree, so later index lookups match what is
            // shown.
            DownloadFeedManager.generateDownloadItemMapParentLevel(menus)
        } else {
            // No local downloads list: request it for a logged in TVOD user
            if (AppUtils.isTvodUserLoggedIn()) {
                // With no stored list at all, nothing is pruned. A logged-in TVOD user instead
                // triggers a server request built from the saved signature info.
                TvodApiManager.getDownloadsList(GetDownloadsModel(PersistentManager.getSignatureInfo().locale_id, PersistentManager.getSignatureInfo().getAppLanguage(), 1))
            }
        }
    }

    /**
     * Runs filterDownloadList again first, so the choice between list and empty panel uses the
     * latest tree. A null or empty tree shows the empty panel.
     */
    internal fun handleViewsVisibility() {
        filterDownloadList()
        if (menus != null && menus!!.isNotEmpty()) {
            llEmptyDownloads?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        } else {
            recyclerView?.visibility = View.GONE
            llEmptyDownloads?.visibility = View.VISIBLE

            textNoItemTitle?.text = downloadHash?.itemTitle
            textNoItemBody?.text = downloadHash?.itemText

            // Every downloadHash access is null-safe, so a missing cache still leaves the empty
            // panel visible.
            ivDownload?.drawable?.setTint(CachingManager.getColor(downloadHash?.itemIconColor))
            textNoItemTitle?.setTextColor(CachingManager.getColor(downloadHash?.itemTitleColor))
            textNoItemBody?.setTextColor(CachingManager.getColor(downloadHash?.itemTextColor))

        }

    }


    /**
     * Needs the inflated view, so it must run after onCreateView. If it does not, every reference
     * stays null and the later calls do nothing.
     */
    private fun initViews() {
        clParentLayout = view?.findViewById(R.id.clParentLayout)
        ivDownload = view?.findViewById(R.id.ivDownload)
        textNoItemTitle = view?.findViewById(R.id.textNoItemTitle)
        textNoItemBody = view?.findViewById(R.id.textNoItemBody)
        recyclerView = view?.findViewById(R.id.recyclerView)
        llEmptyDownloads = view?.findViewById(R.id.llEmptyDownloads)
        fragmentContainer = view?.findViewById(R.id.fragmentContainer)
        swipeRefreshLayout = view?.findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.setOnRefreshListener(this)
    }

    /**
     * Without arguments, the defaults stay: sectionIdentifier 0, an empty mazIdIdentifier and an
     * empty title.
     */
    private fun parseBundle() {
        if (arguments != null) {
            // A missing "parentId" becomes the literal text "null" through toString.
            mazIdIdentifier = requireArguments().getString("parentId").toString()//PARENT ID
            parent = AppFeedManager.getItem(requireArguments().getString("parentId"))
            // Requires the parent fragment to be a BaseFragment. Any other parent throws here.
            sectionIdentifier = (parentFragment as BaseFragment).sectionIdentifier
            title = requireArguments().getString("title")
        }
    }

    /**
     * Plays only the clicked download. When DownloadFeedManager has no clicked menu, the list
     * stays empty and a null menu is passed on.
     */
    private fun playVideo() {
        val list = ArrayList<Menu>()
        if (DownloadFeedManager.getClickedMenuDownloadSection() != null) {
            list.add(DownloadFeedManager.getClickedMenuDownloadSection() ?: Menu())
        }
        // Play the clicked download
        navigateToPlayNormalVideos(activity as Activity?, list,
                DownloadFeedManager.getClickedMenuDownloadSection(),
                DownloadFeedManager.getIndexOfMenuInDownloads(DownloadFeedManager.getClickedMenuDownloadSection()),
                mazIdIdentifier, false, false, false, sectionIdentifier,
                false, true, true)
    }

    private fun registerDownloadProgressReceiver() {
        val intentFilter = IntentFilter()
        // The progress action and "action_new_items" go to separate receivers, which onStop
        // unregisters as a pair.
        intentFilter.addAction("com.maz.progress_update_receiver") //Progress bar updater
        activity?.let { LocalBroadcastManager.getInstance(it).registerReceiver(downloadProgressReceiver, intentFilter) }
        activity?.let { LocalBroadcastManager.getInstance(it).registerReceiver(newItemsReceiver, IntentFilter("action_new_items")) }
    }


    /**
     * Builds a new adapter on every call, which is why the new-items receiver can use it to rebind
     * fresh data.
     */
    private fun setUpViews() {
        if (downloadHash != null && downloadHash?.isDarkTheme == true)
            clParentLayout?.setBackgroundColor(Color.BLACK)
        else
            clParentLayout?.setBackgroundColor(Color.WHITE)

        // The cast reuses the same list object, so menus and the adapter see the same list.
        downloadsSectionAdapter = DownloadsSectionAdapter(activity, menus as ArrayList<Menu?>?, this, sectionIdentifier, mazIdIdentifier, plcInterstitialController)
        // Attach the adapter to the recyclerview to populate items
        recyclerView?.adapter = downloadsSectionAdapter
        // Set layout manager to position the items
        recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        // Swipe to delete..
        // Call attachToRecyclerView() on the ItemTouchHelper to attach it to the RecyclerView:
        val swipeHandler = object : SwipeToDeleteCallback(context) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Guards against a swiped position that lies outside menus, for example after
                // menus was replaced with a shorter list.
                if (menus != null && viewHolder.bindingAdapterPosition < menus!!.size) {
                    val menuDownloadSection = menus?.get(viewHolder.bindingAdapterPosition)
                    if (menuDownloadSection != null) {
                        DownloadVideo(this@DownloadsSectionFragment.context, menuDownloadSection.identifier
                                ?: "", menuDownloadSection.contentUrl ?: "").deleteFile()
                        GoogleAnalyaticHandler.logEventToGA("Downloads", "Delete Download", menuDownloadSection.title, menuDownloadSection.contentUrl, "")
                        // The file is deleted and the event logged before the adapter row is
                        // removed, while the position still points at the same item.
                        downloadsSectionAdapter?.removeAt(viewHolder.bindingAdapterPosition)
                    }
                }
            }
        }

        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Request code 100 comes from parentalLockSuccessCall. Playback starts only on RESULT_OK with
     * the result-action extra equal to 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                100 -> {
                    if (data != null && data.getIntExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 0) == 1) {
                        playVideo()
                    }
                }
            }
        }
    }

    /**
     * Hides the banner for this section before the default configuration handling runs.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        (activity as MainActivity?)?.hideBanner(sectionIdentifier)
        super.onConfigurationChanged(newConfig)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.downloads_section_fragment_layout, container, false)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Only ends the spinner after one second, and the list stays as it was.
     */
    override fun onRefresh() {
        // Nothing to reload here; only stop the refresh indicator
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            swipeRefreshLayout?.isRefreshing = false
        }, 1000)
    }

    /**
     * Registers the receivers again if onStop cleared them, then refreshes the list and redraws
     * the adapter after 500 ms.
     */
    override fun onResume() {
        super.onResume()
        if (!isBroadCastRegistered) {
            registerDownloadProgressReceiver()
            isBroadCastRegistered = true
        }
        (activity as MainActivity?)?.hideBanner(sectionIdentifier)
        filterDownloadList()
        handleViewsVisibility()
        recyclerView?.postDelayed({
            downloadsSectionAdapter?.notifyDataSetChanged()
        }, 500)
    }

    override fun onStart() {
        super.onStart()
        if (!isBroadCastRegistered) {
            registerDownloadProgressReceiver()
            isBroadCastRegistered = true
        }
    }

    /**
     * Clears the flag first, so the next onStart or onResume registers both receivers again.
     */
    override fun onStop() {
        super.onStop()
        isBroadCastRegistered = false
        activity?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(downloadProgressReceiver) }
        activity?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(newItemsReceiver) }
    }

    /**
     * The order of calls matters here. downloadHash and plcInterstitialController must exist
     * before setUpViews and handleViewsVisibility use them, filterDownloadList fills menus,
     * parseBundle sets sectionIdentifier for the adapter, and initViews finds recyclerView before
     * the adapter is attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        primaryTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context))
        secondaryTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(context))
        downloadHash = CachingManager.getDownload()
        plcInterstitialController = PLCInterstitialController(this)
        filterDownloadList()
        parseBundle()
        initViews()
        setUpViews()
        handleViewsVisibility()
    }

    /**
     * Shows a short no-data toast and leaves the screen as it is.
     */
    override fun parentalLockFailedCall() {
        Toast.makeText(activity, getString(R.string.text_no_data_from_server), Toast.LENGTH_SHORT).show()
    }

    /**
     * Action 1 plays at once. Actions 15 and 16 open ParentalLockActivity with that flow key, and
     * only 15 also passes an activity-result action. Any other value does nothing.
     */
    override fun parentalLockSuccessCall(action: Int) {
        when (action) {
            1 -> {
                playVideo()
            }
            15 -> {
                val intentPLPS = Intent(activity, ParentalLockActivity::class.java)
                intentPLPS.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 15)
                intentPLPS.putExtra("ACTIVITY_RESULT_ACTION", "PLAY_VIDEO_STRING")
                startActivityForResult(intentPLPS, 100)
            }
            16 -> {
                val intentPLPS = Intent(activity, ParentalLockActivity::class.java)
                intentPLPS.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 16)
                startActivityForResult(intentPLPS, 100)
            }
        }
    }

    /**
     * Hides the banner whenever the visibility hint changes, whether the fragment becomes visible
     * or hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        (activity as MainActivity?)?.hideBanner(sectionIdentifier)
    }
}
