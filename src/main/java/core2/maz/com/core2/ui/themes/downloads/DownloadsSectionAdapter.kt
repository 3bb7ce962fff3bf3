/*
 * Shows downloaded videos and downloaded series as rows of one RecyclerView list, and routes taps
 * on each row to playback, unlock, series drill-down or bottom-sheet actions. The `menus` list
 * decides the view type: a catalog of series or LimitedSeries makes a section row, and anything
 * else makes a video row. Both row types are bound by `onBindViewHolder`. It builds each row from
 * three sources: the shared `AppFeedManager.downloadStateMap` and `progressMap`, the per-item
 * details in `PersistentManager`, and the `.mp4` files under the external `.Videos` folder. Holder
 * styling happens once, when the holder is created. Per-row state is worked out on each bind and
 * captured by the click listeners, so every rebind replaces them with fresh values.
 */
package core2.maz.com.core2.ui.themes.downloads

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.maz.customLayouts.image.MazImageView

import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.DownloadFeedManager
import core2.maz.com.core2.data.api.responsemodel.DownloadingDetailsModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.offline.DownloadVideo
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.FileSizeConvertor
import core2.maz.com.core2.utills.ImageCoverHandler
import core2.maz.com.core2.utills.Mode
import core2.maz.com.core2.utills.getDownloadIconTVOD
import core2.maz.com.core2.utills.getExpiresOnDate
import core2.maz.com.core2.utills.isDownloadedFileExpired
import core2.maz.com.core2.utills.isShowPlayIcon
import core2.maz.com.core2.utills.isTVODLocked
import core2.maz.com.core2.utills.openBottomSheetForDownloadedItemSection
import core2.maz.com.core2.utills.openBottomSheetForDownloadedItemTheme
import core2.maz.com.core2.utills.openBottomSheetForPausedItem
import core2.maz.com.core2.utills.openBottomSheetForSeriesCompletedItem
import core2.maz.com.core2.utills.presentExpiredOrNotAvailableRegionPopUp
import core2.maz.com.core2.utills.setColorFilterForImageView

import java.io.File
import java.io.Serializable

/**
 * The adapter keeps the caller's `menus` list itself rather than a copy, so `removeAt` changes
 * that same list. `sectionIdentifier` and `mazIdIdentifier` are passed through unchanged to series
 * drill-down and to the series bottom sheet.
 */
class DownloadsSectionAdapter(
    private val fragmentActivity: FragmentActivity?,
    private var menus: ArrayList<Menu?>?,
    private var fragment: Fragment,
    private var sectionIdentifier: Int,
    private var mazIdIdentifier: String,
    private var plcInterstitialController: PLCInterstitialController? = null
) : RecyclerView.Adapter<DownloadsSectionAdapter.DownloadedContentViewHolder>() {

    /**
     * A null list counts as empty, so the RecyclerView then shows no rows.
     */
    override fun getItemCount(): Int {
        return menus?.size ?: 0
    }


    /**
     * The catalog match ignores case, so "SERIES" and "limitedseries" also give SECTION. A null
     * menu or null catalog gives VIDEO, because the nullable `equals` returns false.
     */
    override fun getItemViewType(position: Int): Int {
        val isLimitedSeriesOrSeries =
            menus?.get(position)?.catalog.equals("series", true) || menus?.get(position)?.catalog.equals(
                "LimitedSeries",
                true
            )


        return if (isLimitedSeriesOrSeries) {
            SECTION
        } else {
            VIDEO
        }
    }

    /**
     * Binds one row in stages, and each later stage may override the visibility or text set by an
     * earlier one. The order is: file size, download progress, locked, expired or expiring soon,
     * artwork, action icon, then not-available-in-region, which runs last and so wins.
     */
    override fun onBindViewHolder(holder: DownloadedContentViewHolder, position: Int) {
        val menu: Menu? = menus?.get(position)

        // This cast always succeeds, because `onCreateViewHolder` only ever builds
        // `DownloadedVideoViewHolder`, whatever the view type.
        val holderVideo = holder as DownloadedVideoViewHolder

        val viewType = getItemViewType(position)
        val isSection = viewType == SECTION

        // The status colour and visibility are reset here because holders are recycled. A holder
        // last used for a region-blocked row would otherwise keep that row's other colour on
        // `tvFileStatus` and `ivInfo`.
        holderVideo.ivDownloadStatus.visibility = View.VISIBLE
        holderVideo.ivInfo.visibility = View.VISIBLE
        holderVideo.tvFileStatus.setTextColor(Color.parseColor("#eb3e3f"))
        setColorFilterForImageView(
            holderVideo.ivInfo,
            Color.parseColor("#eb3e3f"),
            Mode.SRC_ATOP
        )
        holderVideo.videoTitle.text = menu?.title
        val totalSize: Long

        // Shared by both branches. In the series branch, it ends up holding the details of the
        // last episode visited, and the "Downloading" text further down reads from it.
        var downloadingDetailsModel: DownloadingDetailsModel? = null

        var isTVODLocked = false

        // A series row adds up the size of every episode in every season, in bytes. For example,
        // one season with episode A recorded at 100 MB and episode B with no record but a 50 MB
        // file on disk shows 150 MB.
        if (isSection) {
            val downloadedContentMenu: ArrayList<Menu?>? = menu?.menus
            totalSize = if (downloadedContentMenu != null) {
                var size = 0L

                for (season in downloadedContentMenu) {
                    // `!!` makes a null season entry throw here.
                    val episodes = season!!.menus
                    if (episodes != null) {
                        for (episode in episodes) {
                            downloadingDetailsModel = PersistentManager.getDownloadingDetailsModel(episode?.cid)
                            if (downloadingDetailsModel != null) {
                                size += downloadingDetailsModel.fileSize
                            } else {
                                // With no persisted record, the size falls back to the length of
                                // the downloaded file. A missing file adds 0.
                                val videoFile = FileManager.getFileOnExternalDirectory(
                                    ".Videos" + File.separator + episode?.cid + ".mp4"
                                )
                                size += videoFile?.length() ?: 0L
                            }
                        }
                    }
                }
                // The duration slot shows the season count instead of a running time. Exactly one
                // season uses the singular string, and 0 or 2+ use the plural.
                if (downloadedContentMenu.size == 1) {
                    holderVideo.videoDuration.text =
                        "${downloadedContentMenu.size} ${fragmentActivity?.getString(R.string.kSeason)}"
                } else {
                    holderVideo.videoDuration.text =
                        "${downloadedContentMenu.size} ${fragmentActivity?.getString(R.string.kSeasons)}"
                }
                size
            } else {
                downloadingDetailsModel = null
                0L
            }

        } else {

            val isFileExist =
                FileManager.checkIfFolderExistsOnExternalDirectory(".Videos" + File.separator + menu?.cid + ".mp4")
            // A video row whose `.mp4` is missing is hidden with GONE, but it stays in the list
            // and is still counted in `getItemCount`.
            if (!isFileExist) {
                holderVideo.mainConstraintLayout.visibility = View.GONE
            } else {
                holderVideo.mainConstraintLayout.visibility = View.VISIBLE
            }
            isTVODLocked = isTVODLocked(menu)
            downloadingDetailsModel =
                PersistentManager.getDownloadingDetailsModel(menu?.cid)
            // The persisted file size is preferred over the on-disk length, so a partial download
            // shows its full expected size.
            totalSize = if (downloadingDetailsModel != null) {
                downloadingDetailsModel.fileSize
            } else {
                val mainFile = FileManager.getFileOnExternalDirectory(
                    ".Videos" + File.separator + menu?.cid + ".mp4"
                )
                mainFile?.length() ?: 0L
            }

            holderVideo.videoDuration.text =
                AppUtils.formatDuration(menu?.duration, fragmentActivity)
        }

        holderVideo.videoFileSize.text = FileSizeConvertor.getSize(totalSize)

        if (isTVODLocked) {
            holderVideo.ivLock.visibility = View.VISIBLE
        } else {
            holderVideo.ivLock.visibility = View.GONE
        }

        // The progress text and bar appear only for items that have a state in `downloadStateMap`
        // that is not completed, such as ongoing or paused. Items with no state, and completed
        // items, hide both.
        if (!AppFeedManager.downloadStateMap.containsKey(menu?.cid)) {
            holderVideo.videoFileStatus.visibility = View.GONE
            holderVideo.downloadingProgress.visibility = View.GONE
        } else {
            val state = AppFeedManager.downloadStateMap[menu?.cid]
            if (state != null && state == DOWNLOAD_STATE_COMPLETED) {
                holderVideo.videoFileStatus.visibility = View.GONE
                holderVideo.downloadingProgress.visibility = View.GONE
            } else {
                holderVideo.clFileStatus.visibility = View.GONE
                holderVideo.videoFileStatus.visibility = View.VISIBLE
                holderVideo.downloadingProgress.visibility = View.VISIBLE
                // Bytes received out of total bytes, each formatted by `FileSizeConvertor`, with 0
                // when no details model exists. The bar itself reads `progressMap` instead, so the
                // two values can come from different sources.
                holderVideo.videoFileStatus.text = "${fragmentActivity?.resources?.getString(R.string.kDownloading)}... (${
                    FileSizeConvertor.getSize(
                        downloadingDetailsModel?.progress ?: 0
                    )
                } of ${FileSizeConvertor.getSize(downloadingDetailsModel?.fileSize ?: 0)})"
                holderVideo.downloadingProgress.progress =
                    AppFeedManager.progressMap[menu?.cid] ?: 0
            }
        }

        // Locked items swap the options and download icons for a "Locked" status label. Items that
        // are not locked clear that label here, even if the progress stage above touched it.
        if (isTVODLocked) {
            holderVideo.ivDotOptions.visibility = View.GONE
            holderVideo.ivDownloadStatus.visibility = View.GONE
            holderVideo.clFileStatus.visibility = View.VISIBLE
            holderVideo.tvFileStatus.text = fragmentActivity?.resources?.getString(R.string.kLocked)
        } else {
            holderVideo.clFileStatus.visibility = View.GONE
            holderVideo.ivDotOptions.visibility = View.VISIBLE
        }

        // This only starts as true for completed downloads. The next block narrows it with the
        // actual expiry check, so pending or unknown items are never treated as expired.
        var isTVODExpired: Boolean = if (!AppFeedManager.downloadStateMap.containsKey(menu?.cid)) {
            false
        } else {
            val state = AppFeedManager.downloadStateMap[menu?.cid]
            if (state == null || state != DOWNLOAD_STATE_COMPLETED) {
                false
            } else {
                true
            }
        }

        if (isTVODExpired) {
            isTVODExpired = menu != null && isDownloadedFileExpired(menu)
            if (isTVODExpired) {
                holderVideo.ivDotOptions.visibility = View.GONE
                holderVideo.ivDownloadStatus.visibility = View.GONE
                holderVideo.clFileStatus.visibility = View.VISIBLE
                holderVideo.tvFileStatus.text =
                    fragmentActivity?.resources?.getString(R.string.kExpired)
            } else {
                // The lock stage already set the locked label and hid the options. Re-showing the
                // options here would undo that for a locked item.
                if (!isTVODLocked) {
                    holderVideo.clFileStatus.visibility = View.GONE
                    holderVideo.ivDotOptions.visibility = View.VISIBLE
                }
                // `expires_at` is read in seconds and scaled to milliseconds. 0 means no expiry,
                // and nothing is shown.
                var expirationTime = 0L
                if (menu != null) {
                    expirationTime = menu.expires_at
                }
                if (expirationTime != 0L) {
                    // A download that expires in fewer than 30 days, which is 2,592,000,000 ms,
                    // gets a grey "Expires on" label with no info icon. For example, 10 days left
                    // gives a diff of about 864,000,000 ms, so the label shows; 40 days left shows
                    // nothing.
                    val diff = (expirationTime * 1000) - System.currentTimeMillis()
                    val thirtyDays = 30.toLong() * 24 * 60 * 60 * 1000
                    if (diff < thirtyDays) {
                        holderVideo.clFileStatus.visibility = View.VISIBLE
                        holderVideo.ivInfo.visibility = View.GONE
                        holderVideo.tvFileStatus.setTextColor(Color.parseColor("#bbbbbb"))
                        holderVideo.tvFileStatus.text =
                            "${fragmentActivity?.resources?.getString(R.string.kExpiresOn)} ${
                                getExpiresOnDate(
                                    expirationTime
                                )
                            }"
                    }
                }
            }
        }


        //LoadingImg to MazImageView
        if (menu?.previewImage is String) {
            // A preview image is used only when `previewImage` really is a String, together with
            // its own `previewSizes`. Otherwise the regular `image` and `sizes` are used.
            val sizes = menu.previewSizes
            val image = menu.previewImage as String
            ImageCoverHandler.loadImage(
                image,
                ImageCoverHandler.getBestImageUrl(sizes, 160, image),
                holderVideo.itemFeedImage
            )
        } else {
            ImageCoverHandler.loadImage(
                menu?.image,
                ImageCoverHandler.getBestImageUrl(menu?.sizes, 160, menu?.image),
                holderVideo.itemFeedImage
            )
        }
        holderVideo.itemFeedImage.contentDescription = menu?.imageAltTag

        // Section rows show an arrow that leads to the series screen. Video rows show an icon
        // chosen by `getDownloadIconTVOD` for the item.
        if (isSection) {
            holderVideo.ivDownloadStatus.setImageDrawable(
                fragmentActivity?.let {
                    AppCompatResources.getDrawable(
                        it,
                        R.drawable.ic_right_arrow
                    )
                }
            )
        } else {
            holderVideo.ivDownloadStatus.setImageDrawable(
                getDownloadIconTVOD(
                    fragmentActivity,
                    menu
                )
            )
        }

        // The play overlay is for video rows only, and only when `isShowPlayIcon` allows it.
        if (isShowPlayIcon() && !isSection) {
            holderVideo.ivPlay.visibility = View.VISIBLE
        } else {
            holderVideo.ivPlay.visibility = View.GONE
        }

        // From here on `menu` is used as non-null, and a null entry throws. Region blocking runs
        // last, so it overrides the lock and expiry labels and recolours the status text and info
        // icon.
        if (menu!!.isNotAvailableInYourRegion) {
            holderVideo.ivDotOptions.visibility = View.GONE
            holderVideo.ivDownloadStatus.visibility = View.GONE
            holderVideo.ivInfo.visibility = View.VISIBLE
            holderVideo.clFileStatus.visibility = View.VISIBLE
            holderVideo.tvFileStatus.text =
                fragmentActivity?.resources?.getString(R.string.kNotAvailableInYourRegion)
            holderVideo.tvFileStatus.setTextColor(Color.parseColor("#EB8B47"))
            setColorFilterForImageView(
                holderVideo.ivInfo,
                Color.parseColor("#EB8B47"),
                Mode.SRC_ATOP
            )
        }

        // The listeners capture this bind's `isSection`, `isTVODLocked` and `isTVODExpired`
        // values. Locked videos open `InterstitialActivity` with the item and its downloads index.
        // Unlocked videos play only when completed, not expired and allowed in the region. Series
        // rows open the series list inside the parent `BaseFragment`.
        holderVideo.mainConstraintLayout.setOnClickListener {
            if (!isSection) {
                if (!isTVODLocked) {
                    if (!isTVODExpired && !menu.isNotAvailableInYourRegion) {
                        if (AppFeedManager.downloadStateMap.containsKey(menu.cid)) {
                            val state = AppFeedManager.downloadStateMap[menu.cid]
                            if (state != null && state == DOWNLOAD_STATE_COMPLETED) {
                                // The clicked menu is recorded in `DownloadFeedManager` before
                                // playback is handed to the parental-lock controller. When that
                                // controller is null, nothing plays.
                                DownloadFeedManager.setClickedMenuDownloadSection(menu)

                                plcInterstitialController?.onPlayButtonClick(menu)

                            }
                        }
                    }
                } else {
                    val intent = Intent(fragmentActivity, InterstitialActivity::class.java)
                    intent.putExtra("menu", menu as Serializable)
                    intent.putExtra("position", DownloadFeedManager.getIndexOfMenuInDownloads(menu))
                    intent.putExtra("is_coming_from_downloads", true)
                    fragmentActivity?.startActivity(intent)
                }
            } else {
                if (!menu!!.isNotAvailableInYourRegion) {
                    (fragment.parentFragment as BaseFragment)
                        ?.replaceFragment(
                            menu.title,
                            sectionIdentifier,
                            menu.menus,
                            "downloadSeries",
                            mazIdIdentifier,
                            sectionIdentifier,
                            menu,
                            fragment.activity as MainActivity,
                            menu.cid,
                            null
                        )
                }
            }
        }

        // The popup reason follows a fixed priority: region block first, then expiry, then lock.
        // An info tap on a row with none of these does nothing.
        holderVideo.ivInfo.setOnClickListener {

            if (menu!!.isNotAvailableInYourRegion) {
                presentExpiredOrNotAvailableRegionPopUp(
                    fragmentActivity,
                    false,
                    false,
                    menu.isNotAvailableInYourRegion
                )


            } else if (isTVODExpired) {
                presentExpiredOrNotAvailableRegionPopUp(
                    fragmentActivity,
                    false,
                    isTVODExpired,
                    menu.isNotAvailableInYourRegion
                )

            } else if (isTVODLocked) {
                presentExpiredOrNotAvailableRegionPopUp(
                    fragmentActivity,
                    isTVODLocked,
                    false,
                    menu.isNotAvailableInYourRegion
                )

            }
        }

        // Series rows navigate like a row tap, but pass `menu.identifier` as the identifier
        // argument. For video rows, the action depends on the download state.
        holderVideo.ivDownloadStatus.setOnClickListener {
            if (isSection) {

                (fragment.parentFragment as BaseFragment)
                    ?.replaceFragment(
                        menu.title,
                        sectionIdentifier,
                        menu.menus,
                        "downloadSeries",
                        mazIdIdentifier,
                        sectionIdentifier,
                        menu,
                        fragment.activity as MainActivity,
                        menu.identifier,
                        null
                    )

            } else {
                if (AppFeedManager.downloadStateMap.containsKey(menu.cid)) {
                    val state = AppFeedManager.downloadStateMap[menu.cid]
                    // An ongoing download is paused through a new `DownloadVideo` instance, using
                    // empty strings when the id or URL is null.
                    if (state != null && state == DOWNLOAD_ONGOING) {
                        DownloadVideo(fragmentActivity, menu.identifier ?: "", menu.contentUrl ?: "")
                            .pauseTvodDownload()
                    } else if (state == null || state != DOWNLOAD_PAUSED) {
                        if (state != null && state == DOWNLOAD_STATE_COMPLETED) {
                            openBottomSheetForDownloadedItemTheme(
                                fragmentActivity!!, menu, true
                            )
                        }

                    } else {
                        openBottomSheetForPausedItem(fragmentActivity!!, menu, true)
                    }
                }
            }
        }

        // For a series, the first episode across all seasons is picked: any episode when the
        // device is online, otherwise the first completed one. When offline with nothing
        // completed, `activeSeries` stays null and is still passed to the sheet.
        holderVideo.ivDotOptions.setOnClickListener {
            if (isSection) {
                var activeSeries: Menu? = null
                menu.menus?.forEach {
                    it.menus?.forEach { nestedmenu ->
                        if (activeSeries == null) {
                            if (AppUtils.isInternetAvailableOnDevice() || AppFeedManager.downloadStateMap[nestedmenu.cid] == DOWNLOAD_STATE_COMPLETED) {
                                activeSeries = nestedmenu
                            }
                        }
                    }
                }
                // The lambda parameter named `fragment` shadows the adapter's field, which is why
                // the field is reached through `this.fragment`.
                fragmentActivity?.let { fragment ->
                    openBottomSheetForSeriesCompletedItem(
                        fragment,
                        menu,
                        activeSeries,
                        this.fragment,
                        sectionIdentifier,
                        mazIdIdentifier, plcInterstitialController
                    )
                }
            } else {
                // Paused, ongoing and completed videos all open the same downloaded-item sheet.
                // Items with no state, or any other code, get no sheet.
                if (AppFeedManager.downloadStateMap.containsKey(menu.cid)) {
                    val state = AppFeedManager.downloadStateMap[menu.cid]
                    if (state != null && state == DOWNLOAD_PAUSED) {
                        fragmentActivity?.let {
                            openBottomSheetForDownloadedItemSection(
                                fragmentActivity,
                                menu,
                                plcInterstitialController
                            )
                        }
                    } else if (state == null || state != DOWNLOAD_ONGOING) {
                        if (state != null && state == DOWNLOAD_STATE_COMPLETED) {
                            fragmentActivity?.let {
                                openBottomSheetForDownloadedItemSection(
                                    fragmentActivity,
                                    menu,
                                    plcInterstitialController
                                )
                            }
                        }
                    } else {
                        fragmentActivity?.let {
                            openBottomSheetForDownloadedItemSection(
                                fragmentActivity,
                                menu,
                                plcInterstitialController
                            )
                        }
                    }
                }
            }
        }

    }

    /**
     * Both view types inflate the same layout into the same holder class. Only the binding logic
     * tells the two row types apart.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DownloadedContentViewHolder {
        return if (viewType == SECTION) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_download_video_item, parent, false)
            DownloadedVideoViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_download_video_item, parent, false)
            DownloadedVideoViewHolder(view)
        }
    }

    /**
     * Removes the item from the shared `menus` list and animates just that row away. The position
     * must be valid for the current list, or `removeAt` throws.
     */
    fun removeAt(position: Int) {
        menus?.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * An open base class so the adapter can be typed on a common holder.
     */
    open class DownloadedContentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * An inner class so that `init` can read the adapter's `fragmentActivity` for fonts and
     * resource colours. Styling is applied once per created holder, not on each bind.
     */
    inner class DownloadedVideoViewHolder(itemView: View) : DownloadedContentViewHolder(itemView) {
        var mainConstraintLayout: ConstraintLayout =
            itemView.findViewById(R.id.mainConstraintLayout)
        var clFileStatus: ConstraintLayout = itemView.findViewById(R.id.clFileStatus)
        var tvFileStatus: TextView = itemView.findViewById(R.id.tvFileStatus)
        var ivInfo: ImageView = itemView.findViewById(R.id.ivInfo)
        var itemFeedImage: MazImageView = itemView.findViewById(R.id.itemFeedImage)
        var ivPlay: ImageView = itemView.findViewById(R.id.ivPlay)
        var ivLock: ImageView = itemView.findViewById(R.id.ivLock)
        var ivDotOptions: ImageView = itemView.findViewById(R.id.ivDotOptions)
        var ivDownloadStatus: ImageView = itemView.findViewById(R.id.ivDownloadStatus)
        var videoTitle: TextView = itemView.findViewById(R.id.videoTitle)
        var videoDuration: TextView = itemView.findViewById(R.id.videoDuration)
        var videoFileSize: TextView = itemView.findViewById(R.id.videoFileSize)
        var videoFileStatus: TextView = itemView.findViewById(R.id.videoFileStatus)
        var downloadingProgress: ProgressBar = itemView.findViewById(R.id.downloadingProgress)

        init {

            // The primary colour tints the progress bar in the light theme. The secondary colour
            // tints the lock icon.
            val intThemeColor = CachingManager.getColor(
                CachingManager.getAppFeed().primaryColor
            )

            val intThemeColor2 = CachingManager.getColor(
               CachingManager.getAppFeed().secondaryColor
            )

            // The title uses the primary font, and the duration, size and status texts use the
            // secondary font.
            val listingTitleFont = FontManger.getTypeface(
                FontManger.getPrimaryFontName(fragmentActivity)
            )

            val listingTitleFont2 = FontManger.getTypeface(
                FontManger.getSecondaryFontName(fragmentActivity)
            )


            videoTitle.typeface = listingTitleFont
            videoDuration.typeface = listingTitleFont2
            videoFileSize.typeface = listingTitleFont2
            videoFileStatus.typeface = listingTitleFont2

            // Without an activity, no colours are applied, because the light theme's colours are
            // resolved through it. Fonts are still set above.
            if (fragmentActivity != null) {

                // The download section's `isDarkTheme` flag picks fixed hex colours for the dark
                // palette, or resource colours and the app's primary colour for the light one.
                if (CachingManager.getDownload().isDarkTheme) {
                    videoTitle.setTextColor(Color.parseColor("#f9f9f9"))
                    videoDuration.setTextColor(Color.parseColor("#bbbbbb"))
                    videoFileSize.setTextColor(Color.parseColor("#bbbbbb"))
                    videoFileStatus.setTextColor(Color.parseColor("#bbbbbb"))
                    setColorFilterForImageView(
                        ivDotOptions,
                        Color.parseColor("#bbbbbb"),
                        Mode.SRC_ATOP
                    )
                    setColorFilterForImageView(
                        ivDownloadStatus,
                        Color.parseColor("#bbbbbb"),
                        Mode.SRC_ATOP
                    )
                    downloadingProgress.progressTintList =
                        ColorStateList.valueOf(Color.parseColor("#f4dd5c"))
                    mainConstraintLayout.setBackgroundColor(Color.parseColor("#191919"))

                } else {
                    videoTitle.setTextColor(ContextCompat.getColor(fragmentActivity, R.color.black))
                    videoDuration.setTextColor(
                        ContextCompat.getColor(
                            fragmentActivity,
                            R.color.txt_grey
                        )
                    )
                    videoFileSize.setTextColor(
                        ContextCompat.getColor(
                            fragmentActivity,
                            R.color.txt_grey
                        )
                    )
                    videoFileStatus.setTextColor(
                        ContextCompat.getColor(
                            fragmentActivity,
                            R.color.txt_grey
                        )
                    )
                    setColorFilterForImageView(
                        ivDotOptions,
                        ContextCompat.getColor(fragmentActivity, R.color.txt_grey),
                        Mode.SRC_ATOP
                    )
                    setColorFilterForImageView(
                        ivDownloadStatus,
                        ContextCompat.getColor(fragmentActivity, R.color.txt_grey),
                        Mode.SRC_ATOP
                    )
                    downloadingProgress.progressTintList = ColorStateList.valueOf(intThemeColor)
                    mainConstraintLayout.setBackgroundColor(Color.parseColor("#DEDCE4"))
                }

                // These colours apply to both themes. `onBindViewHolder` resets the `tvFileStatus`
                // and `ivInfo` colours again on every bind, because the region branch changes
                // them.
                downloadingProgress.setBackgroundColor(Color.parseColor("#bbbbbb"))
                tvFileStatus.setTextColor(Color.parseColor("#eb3e3f"))
                setColorFilterForImageView(
                    ivInfo,
                    Color.parseColor("#eb3e3f"),
                    Mode.SRC_ATOP
                )
                // `SRC_IN` is used here, unlike the `SRC_ATOP` tints used elsewhere in this class.
                setColorFilterForImageView(
                    ivLock,
                    intThemeColor2,
                    Mode.SRC_IN
                )
            }
        }
    }

    /**
     * VIDEO and SECTION are the view types from `getItemViewType`. The other three are the
     * download-state codes compared against the values in `AppFeedManager.downloadStateMap`.
     */
    companion object {
        private const val VIDEO = 1
        private const val SECTION = 2
        private const val DOWNLOAD_PAUSED = 1003
        private const val DOWNLOAD_ONGOING = 1002
        private const val DOWNLOAD_STATE_COMPLETED = 1004
    }
}
