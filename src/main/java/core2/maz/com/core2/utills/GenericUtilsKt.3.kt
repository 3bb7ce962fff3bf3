package core2.maz.com.core2.utills

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentActivity
import coil.request.CachePolicy
import coil.request.ImageRequest
import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.DownloadActionItemModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.LiveVideoPlayActivity
import core2.maz.com.core2.ui.themes.downloads.DownloadActionsBottomSheet

fun ImageView.loadUrl(url: String) {
    // New Request object for Coil
    val request = ImageRequest.Builder(this.context)
      .crossfade(true)
      .data(url)
      .memoryCachePolicy(CachePolicy.ENABLED)
      .target(this)
      .build()

    // If the image loader is not set, no request is made and the view keeps its current content.
    MyApplication.imageLoader?.enqueue(request)
}

/**
 * Records a playback time per cid, but only for cids that have an entry in the download state map.
 */
fun logDownloadedItemPlayback(cid: String?, updateTimestamp: Boolean) {
    if (cid == null)
        return

    if (AppFeedManager.downloadStateMap == null)
        return

    if (!AppFeedManager.downloadStateMap.containsKey(cid))
        return

    var downloadItemPlayModel = PersistentManager.getDownloadItemPlayModel()

    if (downloadItemPlayModel == null)
        downloadItemPlayModel = HashMap()

    // The first playback of a cid always records the current time; later playbacks overwrite it
    // only when updateTimestamp is true.
    if (downloadItemPlayModel.containsKey(cid)) {
        if (updateTimestamp)
            downloadItemPlayModel[cid] = System.currentTimeMillis()
    } else {
        downloadItemPlayModel[cid] = System.currentTimeMillis()
    }

    // The whole map is written back even when nothing changed.
    PersistentManager.setDownloadItemPlayModel(downloadItemPlayModel)
}

fun logVelsarixActivityTrack(menu: Menu?, parent: Menu?) {
}


fun navigateToLiveVideoPlayActivity(
    activity: Activity?,
    menu: Menu?,
    position: Int? = Integer.MIN_VALUE,
    sectionIdentifier: Int? = Integer.MIN_VALUE,
    isComingFromSearch: Boolean? = false,
    isComingFromSave: Boolean? = false,
    isBackPressPerform: Boolean? = false,
    isComingFromInterstitialExtra: Boolean?,
    isWatchOrPlayVideo: Boolean? = false,
    isFromSection: Boolean? = false
) {
    // When a cast session is connected, playback goes to the cast device and the activity is never
    // opened.
    if (isChromeCastConnected()) {
        var menus: ArrayList<Menu>? = ArrayList()

        var isContentFake = false

        // Live content casts just this menu. Anything else casts the menus returned for its
        // identifier and is flagged as fake content.
        if (!AppUtils.isEmpty(menu?.type) && "live".equals(
                menu?.type,
                ignoreCase = true
            )
        ) {
            isContentFake = false
            if (menu != null) menus?.add(menu)
        } else {
            isContentFake = true
            menus = AppFeedManager.getMenus(menu?.identifier)
        }

        // The list is copied into a new ArrayList, and a null result from getMenus becomes an
        // empty list.
        launchVideoOnChromecastDevice(
            if (menus != null) ArrayList(menus) else ArrayList(),
            0,
            0,
            isContentFake,
            false
        )
        return
    }

    val intent = Intent(activity, LiveVideoPlayActivity::class.java)
    val bundle = Bundle()
    var menus: ArrayList<Menu>? =
        ArrayList()
    menus?.clear()
    var pos = position

    // Integer.MIN_VALUE is the "not given" default and maps to 0. A null position stays null here
    // and becomes 0 when written to the bundle.
    if (position != null) {
        if (position == Integer.MIN_VALUE) {
            pos = 0
        }
    }

    var sec = sectionIdentifier

    // Same rule as position: the MIN_VALUE default becomes 0, and null falls through to 0 at
    // putInt.
    sec = if (sectionIdentifier!=null && sectionIdentifier == Integer.MIN_VALUE){
            0
    } else sectionIdentifier

    // Live content starts at the first entry; other content keeps the requested position
    if ("live".equals(menu?.type, ignoreCase = true)) {
        // Safe because type can only equal "live" when menu is non-null, since menu?.type is null
        // otherwise.
        menus?.add(menu!!)
        pos = 0
    } else {
        menus = AppFeedManager.getMenus(menu?.identifier)
    }
    // All values travel inside one bundle under "live_video_bundle" rather than as separate intent
    // extras.
    bundle.putSerializable("menus", menus)
    bundle.putSerializable("menu", menu)
    bundle.putInt("position", pos ?: 0)
    bundle.putInt("section_identifier", sec ?: 0)
    bundle.putBoolean("isSearch", isComingFromSearch ?: false)
    bundle.putBoolean("isWatchOrPlayVideo", isWatchOrPlayVideo ?: false)
    bundle.putBoolean("isSave", isComingFromSave ?: false)
    bundle.putBoolean("isComingFromInterstitialExtra", isComingFromInterstitialExtra ?: false)
    bundle.putBoolean("isFromSection", isFromSection ?: false)
    intent.putExtra("live_video_bundle", bundle)
    // A null activity means nothing is started.
    intent.let { activity?.startActivity(it) }
}

fun navigateToPlayNormalVideos(
    activity: Activity? = null,
    menus: ArrayList<Menu>? = null,
    menu: Menu? = null,
    position: Int? = Integer.MIN_VALUE,
    mazIdIdentifier: String? = null,
    isComingFromSave: Boolean? = false,
    isComingFromSearch: Boolean? = false,
    isDeepLinking: Boolean? = false,
    sectionIdentifier: Int? = Integer.MIN_VALUE,
    isComingFromInterstitialExtra: Boolean? = false,
    isWatchOrPlayVideo: Boolean? = false,
    isComingFromDownloads: Boolean? = false
) {

    // The MIN_VALUE default becomes 0; a null position stays null.
    var positionFinal = position
    if (position != null &&
        position == Integer.MIN_VALUE
    ) {
        positionFinal = 0
    }


    if (isChromeCastConnected()) {

        // An "extra" item is cast alone, resuming from its remembered spot, instead of casting the
        // whole list.
        if ("extra".equals(
                menu?.catalog,
                ignoreCase = true
            ) && menu != null
        ) {
            val menus: ArrayList<Menu> = ArrayList()
            val selectedMenu = menu
            menus.add(selectedMenu)
            launchVideoOnChromecastDevice(
                menus = menus,
                rememberSpotVideoPos = RememberSpot.getInstance(activity)
                    .getCurrentTimeInSeconds(selectedMenu).toInt(),
                currentPos = 0,
                isFake = false,
                false
            )
        } else {
            // Position must be a valid index into menus here, or the list lookup for the
            // remembered spot throws; a null menus list sends null to RememberSpot and on to the
            // cast call.
            launchVideoOnChromecastDevice(
                menus = menus,
                rememberSpotVideoPos = RememberSpot.getInstance(activity)
                    .getCurrentTimeInSeconds(
                        if (menus != null) {
                            menus[positionFinal ?: 0]
                        } else null
                    ).toInt(),
                currentPos = positionFinal,
                isFake = false,
                false
            )
        }
        return
    }


    val intent = Intent(activity, getPlayerActivity())


    intent.putExtra("menu", menu)
    intent.putExtra("identifier", menu?.identifier)
    intent.putExtra("mazIdFeedIdentifier", mazIdIdentifier ?: "")
    intent.putExtra("is_trailer", false)
    intent.putExtra("position", positionFinal)
    intent.putExtra("isSearch", isComingFromSearch ?: false )
    intent.putExtra("isSave", isComingFromSave ?: false )
    intent.putExtra("isWatchOrPlayVideo", isWatchOrPlayVideo ?: false)
    intent.putExtra("is_coming_from_downloads", isComingFromDownloads)
    intent.putExtra("isComingFromInterstitialExtra", isComingFromInterstitialExtra ?: false)

    activity?.startActivity(intent)

}

fun navigateToPlayTrailer(
    menu: Menu?,
    position: Int? = Integer.MIN_VALUE,
    context: Context?,
    mazIdIdentifier: String? = null
) {
    // Without a context nothing happens, not even casting.
    context ?: return

    if (isChromeCastConnected()) {

        val menus: ArrayList<Menu> = ArrayList()

        // A menu whose catalog is "trailer" is itself the trailer; any other menu supplies its
        // trailer field, which may be null.
        val item = if ("trailer".equals(
                menu?.catalog,
                ignoreCase = true
            )
        ) menu as Item? else menu?.trailer

        // Only these fields are copied into a fresh Menu for casting; anything else on the source
        // item is dropped.
        val trailerItem = Menu()
        trailerItem.identifier = item?.identifier
        trailerItem.title = item?.title
        trailerItem.cid = item?.cid
        trailerItem.countries = item?.countries
        trailerItem.catalog = item?.catalog
        trailerItem.type = item?.type
        trailerItem.duration = item?.duration
        trailerItem.contentUrl = item?.contentUrl

        // A null menu sends an empty list to the cast device.
        if (menu != null) {
            menus.add(trailerItem)
        }

        launchVideoOnChromecastDevice(menus, 0, 0, false, false)
        return
    }

    val intent = Intent(context, getPlayerActivity())
    if (menu != null) {
        intent.putExtra("menu", menu)
    }
    intent.putExtra("identifier", menu?.identifier)

    intent.putExtra("is_trailer", true)
    intent.putExtra("mazIdFeedIdentifier", mazIdIdentifier)
    // Unlike the normal-video path, position is passed on as given, so it can still be
    // Integer.MIN_VALUE.
    intent.putExtra("position", position)

    // On a cellular connection with a configured warning, the player starts only after the user
    // confirms in the alert. This path casts context to Activity, so a non-Activity context fails
    // here.
    if (!AppUtils.isEmpty(CachingManager.getAppFeed()) && CachingManager.getAppFeed()?.extras != null && CachingManager.getAppFeed()?.extras?.cellularPlaybackWarning != null && isConnectedToCellular(
            context
        )
    ) {
        val playbackMsgs = getCellularPlaybackWarningTitleAndMessage()

        UiUtil.showPreCellularAlertActivity(
            context as Activity,
            playbackMsgs.first, playbackMsgs.second,
            menu, position ?: Integer.MIN_VALUE,
            object : DialogClickInterface {
                override fun onPositiveClick() {
                    (context as Activity).startActivity(intent)
                }
            })
        return
    }

    context.startActivity(intent)
}

fun navigateToPlayVideoWithoutInterstitial(
    activity: Activity?,
    menus: ArrayList<Menu>?,
    menu: Menu?,
    position: Int? = Integer.MIN_VALUE,
    mazIdIdentifier: String?,
    isComingFromSave: Boolean? = false,
    isComingFromSearch: Boolean? = false,
    isDeepLinking: Boolean? = false,
    sectionIdentifier: Int? = Integer.MIN_VALUE,
    isComingFromInterstitialExtra: Boolean? = false,
    isWatchOrPlayVideo: Boolean? = false
) {
    // Only "vid", "live" and "fake" types navigate. A null menu or any other type does nothing.
    when (menu?.type) {
        "vid" -> {
            navigateToPlayNormalVideos(
                activity,
                menus,
                menu,
                position,
                mazIdIdentifier,
                isComingFromSave,
                isComingFromSearch,
                isDeepLinking,
                sectionIdentifier,
                isComingFromInterstitialExtra,
                isWatchOrPlayVideo
            )
        }

        "live", "fake" -> {
            // isBackPressPerform is always false from here, and isFromSection keeps its default.
            navigateToLiveVideoPlayActivity(
                activity,
                menu,
                position,
                sectionIdentifier,
                isComingFromSearch,
                isComingFromSave,
                false,
                isComingFromInterstitialExtra,
                isWatchOrPlayVideo
            )
        }
    }
}

/**
 * Action ids passed to the sheet: 0 watch, 1 trailer, 2 details, 5 remove, 7 dismiss. The other
 * sheets reuse 3 pause, 4 resume and 6 cancel, so ids must stay consistent across all of them.
 */
fun openBottomSheetForDownloadedItemSection(
    fragmentActivity: FragmentActivity,
    menu: Menu?,
    plcInterstitialController: PLCInterstitialController? = null
) {
    val downloadActionItemModels: ArrayList<DownloadActionItemModel> = ArrayList()

    // Offline, only completed downloads can be watched
    if (AppUtils.isInternetAvailableOnDevice() ||
        AppFeedManager.downloadStateMap[menu?.cid] == 1004
    ) {
        downloadActionItemModels.add(
            DownloadActionItemModel(
                fragmentActivity.getString(R.string.kWatchNow),
                AppCompatResources.getDrawable(fragmentActivity, R.drawable.watch_play),
                0
            )
        )
    }

    // The trailer option needs both a connection and a trailer on the menu.
    if (AppUtils.isInternetAvailableOnDevice() && menu?.trailer != null)
        downloadActionItemModels.add(
            DownloadActionItemModel(
                fragmentActivity.getString(R.string.watch) + " " + fragmentActivity.getString(
                    R.string.trailer
                ),
                AppCompatResources.getDrawable(fragmentActivity, R.drawable.ic_watch_trailer),
                1
            )
        )

    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.kViewDetails),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_info_up),
            2
        )
    )
    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.remove_download),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_delete),
            5
        )
    )


    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.kDismiss),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_dismiss),
            7
        )
    )
    val downloadActionsBottomSheet =
        DownloadActionsBottomSheet(
            menu,
            true,
            downloadActionItemModels,
            plcInterstitialController = plcInterstitialController
        )
    // The class name is used as the fragment tag for every download sheet.
    downloadActionsBottomSheet.show(
        fragmentActivity.supportFragmentManager,
        DownloadActionsBottomSheet::class.java.getName()
    )
}

/**
 * Download theme sheet offering only remove (5) and dismiss (7).
 */
fun openBottomSheetForDownloadedItemTheme(
    fragmentActivity: FragmentActivity,
    menu: Menu?,
    isDownloadSection: Boolean
) {
    val downloadActionItemModels: ArrayList<DownloadActionItemModel> = ArrayList()

    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.remove_download),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_delete),
            5
        )
    )

    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.kDismiss),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_dismiss),
            7
        )
    )
    val downloadActionsBottomSheet =
        DownloadActionsBottomSheet(menu, isDownloadSection, downloadActionItemModels)
    downloadActionsBottomSheet.show(
        fragmentActivity.supportFragmentManager,
        DownloadActionsBottomSheet::class.java.getName()
    )
}

/**
 * Paused download: resume (4), cancel (6) and dismiss (7).
 */
fun openBottomSheetForPausedItem(
    fragmentActivity: FragmentActivity,
    menu: Menu?,
    isDownloadSection: Boolean
) {
    val downloadActionItemModels: ArrayList<DownloadActionItemModel> = ArrayList()


    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.resume_download),
            AppCompatResources.getDrawable(
                fragmentActivity,
                R.drawable.tvod_download_resume_2
            ),
            4
        )
    )
    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.cancel_download),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_delete),
            6
        )
    )
    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.kDismiss),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_dismiss),
            7
        )
    )
    val downloadActionsBottomSheet =
        DownloadActionsBottomSheet(menu, isDownloadSection, downloadActionItemModels)
    downloadActionsBottomSheet.show(
        fragmentActivity.supportFragmentManager,
        DownloadActionsBottomSheet::class.java.getName()
    )
}

/**
 * Active download: pause (3), cancel (6) and dismiss (7). The sheet is always opened with the
 * section flag set to true.
 */
fun openBottomSheetForResumedItem(
    fragmentActivity: FragmentActivity,
    menu: Menu?,
) {
    val downloadActionItemModels: ArrayList<DownloadActionItemModel> = ArrayList()

    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.kPause) + " " + fragmentActivity.getString(R.string.kDownload),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_pause),
            3
        )
    )
    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.cancel_download),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_delete),
            6
        )
    )
    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.kDismiss),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_dismiss),
            7
        )
    )
    val downloadActionsBottomSheet =
        DownloadActionsBottomSheet(menu, true, downloadActionItemModels)
    downloadActionsBottomSheet.show(
        fragmentActivity.supportFragmentManager,
        DownloadActionsBottomSheet::class.java.getName()
    )
}
